package xj.graph2d.app.prop;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

import xj.graph2d.app.Main;
import xj.graph2d.table.FeatureTableEntry;
import xj.model.uml.NamedElement;

/**
 * Edits the tagged values (tag = value) of a model element, as LinkField does for its links.
 */
public class TagField
    extends FeatureListField
{
    static FeatureTableEntry proto = new TagEntry();

    public TagField() {
	super();
	if (editor != null) {
	    editor.setToolTipText(Main.getResourceString("Tags.edit.tip"));
	}
    }
	
    public TagField(JFrame parent) {
	super(parent,  Main.getResourceString("Tags.text"), 
	      Main.getResourceString("Tags.dialog.title"),
	      false, false);
	if (editor != null) {
	    editor.setToolTipText(Main.getResourceString("Tags.edit.tip"));
	}
    }

    /**
     * Shows the model's tags as an HTML tooltip, one "tag = value" line each. With no model or no
     * tags, the plain resource tip is used instead.
     */
    protected void updateTips() {
	if (editor != null) {
	    Map<String, String> tags = (model != null) ? model.getTags() : null;
	    if (tags == null || tags.isEmpty()) {
		editor.setToolTipText(Main.getResourceString("Tags.edit.tip"));
	    } else {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : tags.entrySet()) {
		    sb.append("&nbsp;&nbsp;");
		    sb.append(e.getKey() + " = " + e.getValue());
		    sb.append("<br>");
		}
		editor.setToolTipText("<html><body bgcolor='white'><b>Tags</b><br>" + 
				      sb.toString() + 
				      "</body></html>");
	    }
	}
    }

    /** copy the model value to the editor value */
    public void updateEditorValue() {
	// get the new table data
	List data = featurePanel.getEntries();
	// The panel's own list is cleared and refilled, then handed back through setEntries.
	if (data != null)
	    data.clear();		// clear it out

	if (data == null)
	    data = new ArrayList();

	if (model != null) {
	    Map<String, String> tags = model.getTags();
	    if (tags != null) {
		for (Map.Entry<String, String> e : tags.entrySet()) {
		    data.add(new TagEntry(e.getKey(), e.getValue()));
		}
	    }
	}
	
	// A blank row is added so the table always has a row to edit. updateModelValue drops it again
	// because its tag and value are null.
	if (data.isEmpty()) {	// add at least one
	    data.add(makeNewEntry());
	}
		
	featurePanel.setEntries(data);

	if (featureDialog != null) { 
	    String name = null;

	    if (model instanceof NamedElement) {
		name = ((NamedElement)model).getName();
	    }
	    if (name == null || name.length() == 0)
		name = "<unnamed>";

	    featurePanel.setTableTitle("Tags of", name,
				       "[" + (model != null ? model.getElementName() : "") + "]");
	}
    }

    /** copy the editor value back into the model value */
    public void updateModelValue() {
	// traverse the table and remove / add to the list
	List entries = featurePanel.getEntries();
	if (model != null) {
	    // All existing tags are removed first, so the table contents fully replace the model's
	    // tags.
	    model.removeAllTags();

	    if (entries != null) {
		for (Iterator it = entries.iterator(); it.hasNext(); ) {
		    FeatureTableEntry entry = (FeatureTableEntry)it.next();
		    String	tag = null;
		    String	value = null;

		    if (entry instanceof TagEntry) {
			TagEntry tentry = (TagEntry)entry;
			tag = tentry.getName();
			value = tentry.getValue();
		    }
		    // Rows with a missing or empty tag or value are skipped rather than stored.
		    if (tag == null || value == null
			|| tag.length() <= 0 || value.length() <= 0){
			continue;
		    }
		    model.setTagValue(tag, value);
		}
	    }
	    // Refresh the tooltip so it lists the tags just written.
	    updateTips();
	}
    }

    public FeatureTableEntry getPrototype() {
	return proto;
    }

    public FeatureTableEntry makeNewEntry() {
	return new TagEntry();
    }

    /**
     * One row of the tags table: a LinkEntry whose reference column holds the tag's value.
     */
    static class TagEntry
	extends LinkEntry
    {
	public static final String columnNames[] = {"Tag", "Value", "Delete"};
	public static final String columnTips[] = {
	    "Name of the tag",
	    "Value of the tag",
	    "Delete the marked tag"
	};

	/** new empty entry */
	public TagEntry() {
	}

	/** new filled entry */
	public TagEntry(String tag, String value) {
	    super(tag, value);
	}

	public String getColumnName(int col) {
	    if (col >= columnNames.length || col < 0)
		return null;
	    else 
		return columnNames[col];
	}

	public String getColumnTip(int col) {
	    if (col >= columnTips.length || col < 0)
		return null;
	    else 
		return columnTips[col];
	}

	public String getValue() {
	    return reference;
	}
    }
}
