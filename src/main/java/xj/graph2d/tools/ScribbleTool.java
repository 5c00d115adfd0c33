/*
 * Draws freehand strokes: a left press clones the prototype into a new shape, each drag appends
 * the pointer's virtual position and paints the new segment straight onto the canvas graphics, and
 * release adds the finished shape to the document through an undoable AddShapeCommand. The
 * mouseButtonDown flag ties the press, drag and release handlers together, and start(observer)
 * sets the shared view, doc and canvas fields. A right press only clears the current selection.
 */
package xj.graph2d.tools;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Observer;

import xj.graph2d.DrawAttr;
import xj.graph2d.DrawCanvas;
import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeFactory;
import xj.graph2d.command.AddShapeCommand;
import xj.graph2d.shapes.ScribbleShape;

/**
  ScribbleTool implements a scribble tool for SimpleDraw applications.
  (Scribble tool is just the polyline tool with no rubberbanding effect.)
 
*/
public class ScribbleTool extends SimpleDrawTool {
  /**
   * shape is the stroke in progress, made on each left press; proto is the template cloned for
   * every stroke.
   */
  protected ScribbleShape shape, proto;
  protected static final String MSGKEY_1 = "ScribbleTool.message.1";

  public ScribbleTool() {
    this(null, USE_SYSTEM_DRAW_ATTR);
  }

  public ScribbleTool(int mode) {
    this(null, mode);
  }

  public ScribbleTool(ScribbleShape s) {
    this(s, USE_SYSTEM_DRAW_ATTR);
  }

  /** Scribble tool for a scribble shape prototype with
   *  the specified mode of setting attributes.
   */
  public ScribbleTool(ScribbleShape s, int mode) {
    super(mode);
    // A null prototype falls back to a fresh ScribbleShape, so proto is never null when a press
    // clones it.
    if (s != null)
      proto = s;
    else
      proto = new ScribbleShape();
 }

  public void mouseLButtonPressed(Observer observer, Point p, int modifiers) {
    // The flag is set even if no view is found; drag and release check view themselves before
    // using shape.
    mouseButtonDown = true;
    start(observer);

    if (view == null) return;

    view.displayHelpMessage(MSGKEY_1);

    Graphics2D g = canvas.getGraphics2D();
    canvas.setTransform(g);

    // Deselect currently selected object.
    DrawShape old = doc.getSelectedShape();
    doc.setSelectedShape(null);
    canvas.repaintShape(old);

    canvas.setEditingMode(true);

    // Start a new shape.
    prev = view.physicalToVirtual(p);

    // Each stroke gets its own clone, with attributes set by the mode given to the constructor.
    shape = (ScribbleShape) DrawShapeFactory.cloneDrawShape(proto, view, cloneDrawAttrMode);
    shape.appendPoint(prev);

    g.dispose();
  }

  public void mouseDragged(Observer observer, Point p, int modifiers) {
    if (!mouseButtonDown || view == null) return;

    displayLocation(p);

    Graphics2D g = canvas.getGraphics2D();
    canvas.setTransform(g);
    DrawAttr a = view.getDrawAttr();
    if (a != null) g.setColor(a.getPenColor());

    Point2D pt = view.physicalToVirtual(p);
    // The segment is drawn directly, not through repaint: with prev (10,10) and pt (12,15), that
    // line is drawn, the point is stored, and pt becomes prev.
    g.draw(new Line2D.Float(prev, pt));
    shape.appendPoint(pt);
    prev = pt;
    g.dispose();
  }

  public void mouseLButtonReleased(Observer observer, Point p, int modifiers) {
    AddShapeCommand command;

    if (mouseButtonDown && (view != null)) {
      // Add the object to the document and repaint
      DrawCanvas c = view.getCanvas();
      c.setEditingMode(false);

      shape.calculateBounds();
      Rectangle2D r = shape.getBounds();

      // A stroke under 1 unit wide or high, such as a perfectly level line, is not added;
      // repainting its shape erases the ink already drawn.
      if (r.getWidth() >= 1.0 && r.getHeight() >= 1.0) {
        c.repaintRect(r);
        command = new AddShapeCommand(view, doc, shape);
        doc.executeCommand(command);
      } else {
        c.repaintShape(shape);
      }
    }

    // Cleared in every case, so drags after release are ignored until the next press.
    mouseButtonDown = false;
  }

  public void mouseRButtonPressed(Observer observer, Point p, int modifiers) {
    start(observer);
    if (view == null) return;

    Graphics2D g = canvas.getGraphics2D();

    // Only deselects; no shape is started by the right button.
    DrawShape old = doc.getSelectedShape();
    if (old != null) {
      doc.setSelectedShape(null);
      canvas.repaintShape(old, true);
    }
    g.dispose();
 }
}
