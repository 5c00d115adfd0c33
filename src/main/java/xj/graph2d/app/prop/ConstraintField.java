/*
 * A property row that edits the named constraints of a model element. Its button loads the
 * constraint names and the current constraint into a ConstraintPanel, then opens a modal
 * ConstraintDialog. As the selected name changes, the edits for the name being left are written
 * and the newly selected constraint is read. Ok writes the current one, deactivates the panel and
 * rebuilds the tooltip.
 */
package xj.graph2d.app.prop;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JButton;

import xj.graph2d.app.Main;
import xj.model.uml.BasicModelElement;
import xj.model.uml.Constraint;
import xj.model.uml.NamedElement;

public class ConstraintField extends ModelPropertyField implements ItemListener {


    protected ConstraintDialog constraintDialog;
    protected ConstraintPanel constraintPanel;


    public ConstraintField() {
    }
    
    
    public ConstraintField(Frame owner) {
        
        super("constraint", Main.getResourceString("Constraints.text"));
        
        JButton button = makeEditButton(Main.getResourceString("Constraints.edit.text"));
        button.setToolTipText(Main.getResourceString("Constraints.edit.tip"));
        
        // The dialog receives this field and builds the shared ConstraintPanel.
        constraintDialog = new ConstraintDialog(owner, Main.getResourceString("Constraints.dialog.title"), this);


        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateEditorValue();
                constraintDialog.showDialog();
            }
        });
        
        setEditor(button);
    }


    public void setDialogSize(int width, int height) {
        if (constraintDialog != null)
            constraintDialog.setSize(width, height);
    }


    /**
     * Builds the tooltip as an HTML ordered list with one item per constraint. Each item shows a
     * red bold name ("unnamed" if empty), the language in italics, and the body with & escaped
     * first and then < and >, and newlines turned into <br>. Names whose lookup returns null are
     * skipped.
     */
    protected void updateTips() {
        if (editor != null) {        

            StringBuilder buf = new StringBuilder();

            if (model instanceof BasicModelElement) {

                BasicModelElement me = (BasicModelElement)model;

                Set<String> names = me.getConstraintNames();

                if (names != null) {
                    
                    buf.append("<ol>");
                
                    for (String name : names) {

                        Constraint c = me.getConstraint(name);

                        if (c != null) {

                            String lang = c.getLang();
                            String body = c.getBody();

                            buf.append("<li><font color='red'><b>");
                            buf.append(name != null && name.length() > 0 ? name : "unnamed");
                            buf.append("</b></font>&nbsp;<i>");
                            buf.append(lang);
                            buf.append("</i><br>");
                            buf.append(body.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replaceAll("\n", "<br>"));
                            buf.append("</li>");
                        }
                    }

                    buf.append("</ol>");
                }
            }
  
            String tip = "<html><body bgcolor='white'><b>Constraints</b>" + 
                         buf.toString() +
                         "</body></html>";

            editor.setToolTipText(tip);
        }
    }


    public void updateEditorValue() {

        if (model instanceof BasicModelElement) {

            BasicModelElement me = (BasicModelElement)model;

            // The names are set before the current name is read, so readConstraint loads whichever
            // constraint the panel now selects.
            constraintPanel.setNames(me.getConstraintNames());
            String name = constraintPanel.getConstraintName();
            constraintPanel.readConstraint(me, name);
        }

        if (constraintDialog != null && model != null) {

            String name = null;
            Icon icon = null;

            if (model instanceof NamedElement) {
                NamedElement me = (NamedElement)model;
                name = me.getName();
            }

            if (name == null || name.length() == 0)
                name = "<unnamed>";
            
            String type = "[" + model.getElementName() + "]";

            // The heading takes the element's name, or "<unnamed>", followed by its element name
            // in brackets.
            constraintDialog.setTopTitle("Contraints of", name, type);
        }

    }


    /**
     * Writes the constraint under the currently selected name, then deactivates the panel, then
     * rebuilds the tooltip from the updated model.
     */
    public void updateModelValue() {

        constraintPanel.writeConstraint(constraintPanel.getConstraintName());
        constraintPanel.deactivate();
        updateTips();
    }

    
    /**
     * On a selection change, the name being deselected has its edits written back, and the name
     * being selected is then loaded into the panel. A null event is ignored.
     */
    public void itemStateChanged(ItemEvent e) {

        if (e != null) {
            
            String item = (String)e.getItem();

            if (e.getStateChange() == ItemEvent.DESELECTED)
                constraintPanel.writeConstraint(item);
            else
                constraintPanel.readConstraint(item);
        }
    }
}
