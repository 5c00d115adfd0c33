/*
 * Edits a model element's links in a dialog table of LinkEntry rows. updateEditorValue copies each
 * link of the model into a row, and updateModelValue replaces all of the model's links with the
 * rows that have both a name and a reference. After that write-back, updateTips rebuilds the
 * editor's tooltip as an HTML list of the links.
 */
package xj.graph2d.app.prop;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;

import xj.graph2d.app.Main;
import xj.graph2d.table.FeatureTableEntry;
import xj.meta.Link;
import xj.model.uml.NamedElement;

public class LinkField
    extends FeatureListField
{
    /**
     * Created empty and shared by every LinkField through getPrototype.
     */
    static FeatureTableEntry proto = new LinkEntry();

    public LinkField() {
	super();
	if (editor != null) {
	    editor.setToolTipText(Main.getResourceString("Links.edit.tip"));
	}
    }
	
    public LinkField(JFrame parent) {
	super(parent,  Main.getResourceString("Links.text"), 
	      Main.getResourceString("Links.dialog.title"),
	      false, false);
	if (editor != null) {
	    editor.setToolTipText(Main.getResourceString("Links.edit.tip"));
	}
    }

    /**
     * With links present, the tip is an HTML block: two links give a bold "Links" heading and then
     * two lines, each indented and holding "name: link". With no model, no set or an empty set, it
     * falls back to the fixed resource text.
     */
    protected void updateTips() {
	String ss;
	    
	if (editor != null) {
	    if (model != null) {
		Set feats = model.getLinks(); 
		    
		if (feats == null || feats.isEmpty()) {
		    editor.setToolTipText(Main.getResourceString("Links.edit.tip"));
		} else {
		    StringBuilder sb = new StringBuilder();
		    for (Iterator iter = feats.iterator(); iter.hasNext();) {
			sb.append("&nbsp;&nbsp;");
			Link p = (Link)iter.next();
			sb.append(p.getName() + ": " + p.getLink());
			sb.append("<br>");
		    }			    
		    ss = "<html><body bgcolor='white'><b>Links</b><br>" + 
			sb.toString() + 
			"</body></html>";
		    editor.setToolTipText(ss);
		}
	    } else {
		editor.setToolTipText(Main.getResourceString("Links.edit.tip"));
	    }
	}
    }

    /** copy the model value to the editor value */
    public void updateEditorValue() {
	// get the new table data
	List data = featurePanel.getEntries();
	// The panel's own list is emptied and refilled in place; a fresh list is made only when the
	// panel has none.
	if (data != null)
	    data.clear();		// clear it out

	if (data == null)
	    data = new ArrayList();

	if (model != null) {
	    Set links = model.getLinks();
	    if (links != null) {
		for (Iterator it = links.iterator(); it.hasNext();) {
		    Link link = (Link)it.next();
		    data.add(new LinkEntry(link.getName(), link.getLink()));
		}
	    }
	}
	
	// A blank row is added so the table always has a row to type into.
	if (data.isEmpty()) {	// add at least one
	    data.add(makeNewEntry());
	}
		
	featurePanel.setEntries(data);

	if (featureDialog != null) { 
	    String name = null;
	    String text = null;

	    if (model instanceof NamedElement) {
		name = ((NamedElement)model).getName();
	    }
	    // Empty or missing names show as a placeholder in the table title.
	    if (name == null || name.length() == 0)
		name = "<unnamed>";

	    text = (model != null) ? "[" + model.getElementName() + "]" : "";
	    featurePanel.setTableTitle("Links of", name,
				       text);
	}
    }

    /** copy the editor value back into the model value */
    public void updateModelValue() {
	// traverse the table and remove / add to the list
	List entries = featurePanel.getEntries();
	if (model != null) {
	    // Every link is removed first, so the table rows become the complete new link set.
	    model.removeAllLinks();

	    if (entries != null) {
		for (Iterator it = entries.iterator(); it.hasNext(); ) {
		    FeatureTableEntry entry = (FeatureTableEntry)it.next();
		    String	name = null;
		    String	link = null;

		    if (entry instanceof LinkEntry) {
			LinkEntry fentry = (LinkEntry)entry;
			name = fentry.getName();
			link = fentry.getReference();
		    }
		    // Rows lacking either field are dropped: rows ("a","x") and ("","y") leave only the
		    // link a to x.
		    if (name == null || link == null
			|| name.length() <= 0 || link.length() <= 0){
			continue;
		    }
		    model.addLink(name, link);

		}
	    }
	    // The tooltip is refreshed only after the model has been rewritten, so it lists the stored
	    // links.
	    updateTips();
	}
    }

    public FeatureTableEntry getPrototype() {
	return proto;
    }

    public FeatureTableEntry makeNewEntry() {
	return new LinkEntry();
    }
}
