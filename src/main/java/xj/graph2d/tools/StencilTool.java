/*
 * Lets the user pick a shape in a stencil panel's view and turn it into the active drawing tool. A
 * left press clears the old selection, searches the document at the point, and selects the hit
 * shape. Before selecting, it climbs from a group or a non-detachable text to the first ancestor
 * that is neither. Dragging with the button held scrolls the view instead of moving anything. When
 * the mouse leaves with a shape selected, the shape's annotation names a tool; that tool is looked
 * up in the app's toolkit or built from a clone of the shape, and then made the view's current
 * tool. A right-click popup edits, creates or deletes stencils.
 */
package xj.graph2d.tools;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.util.Observer;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeFactory;
import xj.graph2d.DrawShapeSearch;
import xj.graph2d.DrawTool;
import xj.graph2d.DrawToolkit;
import xj.graph2d.Group;
import xj.graph2d.SimpleDrawView;
import xj.graph2d.TextShape;
import xj.graph2d.app.DrawApp;
import xj.graph2d.app.Main;
import xj.graph2d.app.StencilPanel;
import xj.graph2d.app.ToolPanel;

/** Used by StencilPanel. */

public class StencilTool extends SimpleDrawTool {

  /**
   * Built lazily by the first popupTriggered that has a view, then reused for every later popup.
   */
  JPopupMenu popup = null;

  protected DrawApp main;
  protected StencilPanel stencilPanel;

  /** The shape picked by the last left-button press, or null */
  protected DrawShape selectedShape;
  /**
   * Last physical mouse point; mouseDragged measures each scroll step from it.
   */
  protected Point mousePosition;
  /**
   * Position code from the search result of the last press that selected a shape.
   */
  protected int pos;

  /** true when mouse button pressed */
  protected boolean mouseButtonDown = false;

  /**
   * Static, so all instances share one counter; each generated tool name takes the next value,
   * starting at 1000.
   */
  protected static int count = 1000;

  // ----------------------------------------------------------------

  public StencilTool(DrawApp main, StencilPanel stencilPanel) {
    this.main = main;
    this.stencilPanel = stencilPanel;
  }

  /** Sets selectedShape. */
  public void mouseLButtonPressed(Observer source, Point mousePosition,
      int stateMask) {
    start(source);
    selectedShape = null;
    this.mousePosition = mousePosition;
    mouseButtonDown = true;
    if (view != null) {
      // The document is searched in virtual coordinates, so the physical point is converted first.
      Point2D p2 = view.physicalToVirtual(mousePosition);
      DrawShape previousSelectedShape = doc.getSelectedShape();
      // The old selection is cleared and repainted even when nothing is hit, so a press on empty
      // space deselects.
      if (previousSelectedShape != null) {
        doc.setSelectedShape(null); // remove the selection
        canvas.repaintShape(previousSelectedShape, true);
      }
      DrawShapeSearch.Result result = doc.search(p2);
      if (result != null) {
        if (result.shape != null) {
          // A hit reported as PointOutside is ignored and leaves selectedShape null.
          if (result.position != PointOutside) {
            selectedShape = result.shape;
            // if selectedShape is a group, TextShape etc, promote to the first non-group ancestor
            DrawShape ancestor = selectedShape.getParent();
            // Because && binds tighter than ||, this loops on any Group or on a TextShape that is
            // not detachable; detachable text stays selected. For example, a non-detachable label
            // in a group climbs label, then group, then the group's parent. If the chain runs out,
            // selectedShape ends null and the selection stays cleared.
            while (selectedShape != null
                && (selectedShape instanceof Group
                    || selectedShape instanceof TextShape
                    && !((TextShape) selectedShape).isDetachable())) {
              selectedShape = ancestor;
              ancestor = (selectedShape != null) ? selectedShape.getParent() : null;
            }
            pos = result.position;
            doc.setSelectedShape(selectedShape);
          }
        }
      }
      canvas.repaint();
    }
  }

  /** Starts this tool if needed and sets the cursor according to the shape under the mouse. */
  public void mouseMoved(Observer source, Point mousePosition, int stateMask) {
    if (view == null) {
      start(source);
    }
    // The cursor is updated only while no button is down; during a press, motion goes to
    // mouseDragged.
    if (view != null && !mouseButtonDown) {
      Point2D p2 = view.physicalToVirtual(mousePosition);
      DrawShapeSearch.Result result = doc.search(p2);
      if (result != null && result.shape != null
          && result.position != PointOutside) {
        canvas.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      }
      else {
        canvas.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    }
  }

  public void mouseDragged(Observer source, Point mousePosition, int stateMask) {
    // The new point is stored before the check so the next drag measures from this event. For
    // example, previous (50,40) and current (60,40) give moveScrollPosition(-10, 0). The value is
    // null until a press or popup has set it.
    Point previousMousePosition = this.mousePosition;
    this.mousePosition = mousePosition;
    if (view != null && mouseButtonDown && previousMousePosition != null) {
      view.moveScrollPosition(previousMousePosition.x - mousePosition.x,
          previousMousePosition.y - mousePosition.y);
      canvas.repaint();
    }
  }

  /** Set mouseButtonDown to false */
  public void mouseLButtonReleased(Observer source, Point mousePosition,
      int stateMask) {
    mouseButtonDown = false;
  }

  public void mouseEntered(Observer source, Point p, int stateMask) {
    // Entering the view drops any selection and button state left from an earlier visit.
    start(source);
    selectedShape = null;
    mouseButtonDown = false;
    canvas.repaint();
  }

  /** Switch to the tool that draws the stencil's shape. */
  public void mouseExited(Observer source, Point p, int stateMask) {
    mouseButtonDown = false;
    if (main != null && stencilPanel != null && selectedShape != null) {
      DrawToolkit toolkit = main.getDrawToolkit();
      // The annotation serves as the tool name; a generated name is written back to the shape, so
      // later exits with the same shape find the same tool.
      String toolName = selectedShape.getAnnotation();
      if (toolName == null) {
        toolName = newStencilTempName();
        selectedShape.setAnnotation(toolName);
      }
      // This local shadows the inherited view field and refers to the main application's view, not
      // the stencil's.
      SimpleDrawView view = main.getView();
      DrawTool newTool = toolkit.getTool(toolName);
      // With no tool under that name, the shape is cloned as a prototype using
      // CLONE_PROTOTYPE_DRAW_ATTR. The clone's annotation is cleared, and the new tool is
      // registered so the next lookup finds it.
      if (newTool == null) {
        DrawShape prototype = DrawShapeFactory.cloneDrawShape(selectedShape,
            view, CLONE_PROTOTYPE_DRAW_ATTR, false);
        prototype.setAnnotation(null);
        newTool = ToolPanel.makeShapeTool(prototype, toolName, main);
        main.addTool(toolName, newTool);
      }
      view.setCurrentTool(newTool);
    }
  }

  /** Shows a popup menu to edit, create or delete stencils. */
  public void popupTriggered(Observer source, Point p, int stateMask) {
    mousePosition = p;
    mouseButtonDown = false;
    selectedShape = null;
    if (view != null) {
      if (popup == null) {
        popup = new JPopupMenu();
        ActionListener actionListener = new ActionListener() {
          public void actionPerformed(ActionEvent ae) {
            Object target = ae.getSource();
            if (target instanceof JMenuItem) {
              JMenuItem menuItem = (JMenuItem)target;
              String actionName = menuItem.getActionCommand();
              // Each item is told apart by its action command. Edit and delete act on the panel's
              // current stencil, not on the shape under the mouse.
              if ("edit".equals(actionName)) {
                stencilPanel.editCurrentStencil();
              } else if ("delete".equals(actionName)) {
                stencilPanel.deleteCurrentStencil();
              } else if ("new".equals(actionName)) {
                main.newStencil();
              }
            }
          }
        };
        JMenuItem item;

        item = new JMenuItem(Main.getResourceString("EditStencil.text"));
        item.setActionCommand("edit");
        item.addActionListener(actionListener);
        popup.add(item);

        item = new JMenuItem(Main.getResourceString("NewStencil.text"));
        item.setActionCommand("new");
        item.addActionListener(actionListener);
        popup.add(item);

        item = new JMenuItem(Main.getResourceString("DeleteStencil.text"));
        item.setActionCommand("delete");
        item.addActionListener(actionListener);
        popup.add(item);
      }
      // Shown at the trigger point, in the view's coordinates.
      popup.show(view, mousePosition.x, mousePosition.y);
    }
  }

  /**
   * Example: current stencil "Basic" with count at 1000 gives "Basic-1000" and leaves count at
   * 1001. Fixed prefixes are used when the stencil name or the panel is null.
   */
  String newStencilTempName() {
    String stencilName;
    if (stencilPanel != null) {
      String currentStencilName = stencilPanel.getCurrentStencilName();
      if (currentStencilName != null) {
        stencilName = currentStencilName + "-" + (count++);
      } else {
        stencilName = "Default1" + "-" + (count++);
      }
    } else {
      stencilName = "Default2" + "-" + (count++);
    }
    return stencilName;
  }

}
