/*
 * Edits a model element's stereotype set through a button that opens a StereotypeDialog instead of
 * an inline editor. Pressing the button copies the model's current and available stereotypes into
 * the dialog's StereotypePanel. The dialog's Ok then calls updateModelValue, which writes the
 * panel's right-hand list back to the model and rebuilds the button's tool tip. The panel
 * reference is filled in by the panel's own constructor during dialog creation, so it stays null
 * when the no-argument constructor is used.
 */
package xj.graph2d.app.prop;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JFrame;

import xj.graph2d.app.Main;
import xj.meta.StereotypeManager;
import xj.model.uml.NamedElement;

/**
 * A field that can only edit a stereotype value. This is a highly specialized
 * ModelPropertyField, which uses a dialog instead of a normal editor box.
 * It requires additional resources such as a dialog window.
 */
public class StereotypeField extends ModelPropertyField
{
  public StereotypeField()
  {
  }

  public StereotypeField(JFrame owner)
  {
    super(Main.getResourceString("Stereotypes.text"));

    JButton b = makeEditButton(Main.getResourceString("Stereotypes.edit.text"));
    b.setToolTipText(Main.getResourceString("Stereotypes.edit.tip"));
    stereotypeDialog = new StereotypeDialog(owner,
        Main.getResourceString("Stereotypes.dialog.title"),
        this);

    b.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // The lists are refreshed from the model before showing, so the dialog does not show a
          // selection left from an earlier element or a cancelled edit.
          updateEditorValue();
          stereotypeDialog.showDialog();
        }
      }
      );
    setEditor(b);
  }

  /**
   * Update the tool tip to show the current stereotypes.
   */
  protected void updateTips()
  {
    if (editor != null)
    {
      if (model != null)
      {
        Set<String> stereotypes = model.getStereotypes();
        if (stereotypes != null)
        {
          // For a set holding entity and table the tip reads «entity, table» or «table, entity»,
          // following the set's iteration order; an empty set gives just the two guillemets.
          StringBuilder builder = new StringBuilder("\u00AB");
          Iterator it = stereotypes.iterator();
          boolean first = true;
          while (it.hasNext())
          {
            if (first) first = false;
            else builder.append(", ");
            builder.append((String) it.next());
          }
          builder.append("\u00BB");

          String text = "<html><body bgcolor='white'><b>Stereotypes</b><br>" +
              "&nbsp;&nbsp" +
              builder.toString() + "</body></html>";

          editor.setToolTipText(text);
        }
        else
        {
          editor.setToolTipText(Main.getResourceString("Stereotypes.edit.tip"));
        }
      }
      else
      {
        editor.setToolTipText(Main.getResourceString("Stereotypes.edit.tip"));
      }
    }
  }

  /**
   * Update the editor value from the model.
   */
  public void updateEditorValue()
  {
    if (model != null)
    {
      Set<String> stereotypes = model.getStereotypes();

      StereotypeManager mgr = StereotypeManager.getInstance();
      // Available stereotypes are looked up by the model's class name first, falling back to the
      // shape's template name only when that gives null and a shape is set.
      Set<String> options = mgr.getAvailableStereotypes(model.getClass().getName());
      if (options == null && shape != null)
      {
        options = mgr.getAvailableStereotypes(shape.getTemplateName());
      }
      stereotypePanel.setStereotypes(options, stereotypes);
    }

    if (stereotypeDialog != null && model != null)
    {
      String owner = null;
      String ownerID = null;
      if (model instanceof NamedElement) owner = ((NamedElement) model).getName();

      if (owner == null || owner.length() == 0) owner = "<unnamed>";

      ownerID = "[" + model.getElementName() + "]";
      stereotypeDialog.setTopTitle("Steteotypes of", owner, ownerID);
    }

  }

  public void updateModelValue()
  {
    if (model != null)
    {
      Set<String> stereotypes = stereotypePanel.getStereotypes();
      // The model receives a fresh set built from the right list, so repeated entries there
      // collapse to one.
      model.setStereotypes(stereotypes);
      updateTips();
    }
  }

  protected StereotypeDialog stereotypeDialog;

  protected StereotypePanel stereotypePanel;
}
