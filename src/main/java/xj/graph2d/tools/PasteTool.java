package xj.graph2d.tools;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Observer;

import xj.graph2d.BoxGroup;
import xj.graph2d.Command;
import xj.graph2d.DrawShape;
import xj.graph2d.GraphComponentShape;
import xj.graph2d.GraphDocument;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.GraphView;
import xj.graph2d.Group;
import xj.graph2d.Label;
import xj.graph2d.command.AddNodeCommand;
import xj.graph2d.command.AddShapeCommand;
import xj.graph2d.command.LabelAuxAction;
import xj.graph2d.command.PasteGroupCommand;
import xj.graph2d.command.SubshapeAuxAction;

/**
  PasteTool implements a paste tool for SimpleDraw applications.
  Primarily intended for pasting shapes when they are moved back
  into an application window.
 
*/
public class PasteTool extends SimpleDrawTool  {
  /**
   * The shape being pasted. It is set by startPaste and cleared when the left button is released.
   * While it is null, every mouse handler here does nothing.
   */
  protected DrawShape shape;
  protected static final String MSGKEY_1 = "PasteTool.message.1";
  protected static final String MSGKEY_2 = "PasteTool.message.2";

  protected static final boolean debug = false;

  /**
   * Binds the tool to the observer's view, then moves the shape so its end1 lands on the current
   * mouse location. The shape is stored even when the observer is not a view. In that case the
   * other handlers still return early, because view is null.
   */
  public void startPaste(Observer observer, DrawShape s) {
    start(observer);
    shape = s;
    if ((s == null) || (view == null)) return;

    view.displayHelpMessage(MSGKEY_1);

    // Place the object at the current mouse location
    Point2D mouse = canvas.getMouseLocation();
    // If the canvas reports no mouse location, the shape keeps its position and prev is left
    // unchanged.
    if (mouse != null) {
      float x = (float) mouse.getX();
      float y = (float) mouse.getY();

      Point2D end1 = shape.getEnd1();
      // Example: end1 at (10,20) and mouse at (110,50) moves the shape by (100,30).
      shape.move((float)(x - end1.getX()), (float)(y - end1.getY()));
      canvas.clearRepaintShapes();
      canvas.addRepaintShape(shape);
      canvas.repaint();
      // prev is the anchor from which the next mouseMoved measures its delta.
      prev = mouse;
    }
  }

  // Note: mouseButtonDown is not used
  public void mouseDragged(Observer observer, Point p, int modifiers) {
    // No button state is tracked, so a drag moves the shape exactly like a plain move.
    mouseMoved(observer, p, modifiers);
  }

  /**
   * Moves the shape by the pointer's offset since prev. Example: prev (100,30) and pointer
   * (105,28) give moveNotify(5,-2). prev must already be set by startPaste or mouseEntered.
   */
  public void mouseMoved(Observer observer, Point p, int modifiers) {
    if (shape == null || view == null) return;

    displayLocation(p);
    view.displayHelpMessage(MSGKEY_2);

    Point2D pt = view.physicalToVirtual(p);

    float x = (float) pt.getX();
    float y = (float) pt.getY();

    float dx = (float) (x - prev.getX());
    float dy = (float) (y - prev.getY());

    shape.moveNotify(dx, dy);
    prev = pt;
    canvas.repaint();
  }

  /**
   * Commits the paste with one command chosen by the shape's kind, then leaves paste mode.
   */
  public void mouseLButtonReleased(Observer observer, Point p, int modifiers) {
    if (shape == null || view == null) return;

    Point2D pt = view.physicalToVirtual(p);

    // Put the object in the right places
    Command command;

    // BoxGroup is tested first, so a BoxGroup is added whole even if it is also a Group.
    if (shape instanceof BoxGroup) {
      // Just paste in the BoxGroup.
      command = new AddShapeCommand(view, doc, shape);
    }
    else if (shape instanceof Group) {
      // Paste each shape inside the group as a separate object.
      command = new PasteGroupCommand(view, doc, (Group) shape);
    }
    else if (graphMode && (doc instanceof GraphDocument) && (view instanceof GraphView)) {
      GraphDocument g = (GraphDocument) doc;
      GraphView v = (GraphView) view;

      if (shape instanceof GraphNodeBase) {
        GraphNodeBase n = (GraphNodeBase) shape;
        command = new AddNodeCommand(v, g, n);
      }
      else {
        command = new AddShapeCommand(view, doc, shape);

        // Only labels with the ROLE_LABEL role bit set may attach to another shape's hot spot.
        if (shape instanceof Label && (shape.getRole() & ROLE_LABEL) != 0) {
          // Check to see if the label is dropped on a hot spot of another shape
          Label l = (Label) shape;
          GraphComponentShape c = g.searchHotSpot(pt);

          if (c != null) {
            // The label is attached immediately, before the command runs. The aux action records
            // the component, the new label, the replaced label and the hot spot together with the
            // add.
            int hotSpot = GraphComponentShape.hotspotToRole(c.isOnHotSpot(pt));
            Label old = c.getLabelShape(hotSpot);
            c.setLabel(hotSpot, l);
            if (old != null) {
              // Notify the document that the replaced label was removed
              doc.shapeRemoved(old);
            }
            command.addAuxAction(
              new LabelAuxAction(doc, null, c, l, old, -1, hotSpot, LabelAuxAction.ATTACH_LABEL));
          }
        }
      }
    }
    else {
      // See if it is dropped on a shape that accepts subshapes
      command = new AddShapeCommand(view, doc, shape);

      // If the drop point hits a shape that accepts subshapes, the aux action records the pasted
      // shape as its subshape.
      DrawShape sub = doc.search(pt, shape);
      if (sub != null && sub.isAcceptSubshape()) {
        command.addAuxAction(
          new SubshapeAuxAction(doc, null, sub, shape, SubshapeAuxAction.ATTACH_SUBSHAPE));
      }
    }

    // Exactly one command is executed, whichever branch built it.
    doc.executeCommand(command);

    canvas.clearRepaintShapes();
    canvas.repaint();

    // Clearing the shape makes any later mouse events no-ops until the next startPaste.
    shape = null;
    view.setSpecialTool(null);
  }

  /** Paste the object into the selected screen.
   *  Setup so that the object tracks the mouse movement.
   */
  public void mouseEntered(Observer observer, Point p, int modifiers) {
    // Re-anchors end1 at the entry point and resets prev, so the first move inside the window does
    // not jump.
    if (shape == null || view == null) return;

    Point2D pt = view.physicalToVirtual(p);
    float x = (float) pt.getX();
    float y = (float) pt.getY();

    Point2D end1 = shape.getEnd1();
    float dx = (float) (x - end1.getX());
    float dy = (float) (y - end1.getY());

    shape.move(dx, dy);
    canvas.clearRepaintShapes();
    canvas.addRepaintShape(shape);
    canvas.repaint();
    prev = pt;
  }
}
