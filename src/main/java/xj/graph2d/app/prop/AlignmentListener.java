/*
 * Maps the AlignLeft, AlignCenter and AlignRight toggle buttons to a numeric alignment. It applies
 * that value to the view's default when updateSystemAttr is set, and to the box group tied to the
 * current selection. The group change is recorded as an undoable command before the group is
 * modified, realigned and repainted.
 */
package xj.graph2d.app.prop;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

import xj.graph2d.BoxGroup;
import xj.graph2d.DrawShape;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;
import xj.graph2d.TextShape;
import xj.graph2d.command.AlignmentCommand;

/**
 * Sets the text alignment of the view and of the selected box group
 */
public class AlignmentListener extends AttrListener implements ActionListener {

  /**
   * Default constructor
   */
  public AlignmentListener() {
  }

  @Override
  public void actionPerformed(ActionEvent ev) {
    if (ev != null) {
      Object obj = ev.getSource();
      if (obj != null && obj instanceof JToggleButton) {
        JToggleButton mi = (JToggleButton) obj;
        SimpleDrawView view = main.getView();
        SimpleDrawDocument doc = main.getDoc();
        String actionCmd = mi.getActionCommand();
        // Codes used: 2 for left, 0 for center, 4 for right. Any other command keeps -1, which is
        // still passed to view.setAlignment but skips the box group update.
        int align = -1; // no selection by default
        if ("AlignLeft".equals(actionCmd)) {
          align = 2; // left
        } else if ("AlignCenter".equals(actionCmd)) {
          align = 0; // center
        } else if ("AlignRight".equals(actionCmd)) {
          align = 4; // right
        }
        if (updateSystemAttr) {
          view.setAlignment(align);
        }

        // Set the alignment setting if the currently selected shape is a BoxGroup
        BoxGroup boxGroup = null;
        // A selected TextShape counts through its parent, so selecting text inside a box group
        // aligns the whole group.
        DrawShape selectedShape = doc.getSelectedShape();
        if (selectedShape instanceof TextShape) {
          DrawShape parent = selectedShape.getParent();
          if (parent instanceof BoxGroup) {
            boxGroup = (BoxGroup) parent;
          }
        } else if (selectedShape instanceof BoxGroup) {
          boxGroup = (BoxGroup) selectedShape;
        }
        if (boxGroup != null) {
          if (align != -1) {
            // record an undoable alignment command
            doc.addCommand(new AlignmentCommand(view, doc, boxGroup));
            boxGroup.setAlignment(align);
            boxGroup.align();

            view.getCanvas().repaintShape(boxGroup, true);
          }
        }
      }
    }
  }
}
