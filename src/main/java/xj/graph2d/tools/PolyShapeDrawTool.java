package xj.graph2d.tools;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Observer;

import xj.graph2d.Command;
import xj.graph2d.DrawAttr;
import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeFactory;
import xj.graph2d.GraphDocument;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.GraphView;
import xj.graph2d.OpenShape;
import xj.graph2d.command.AddEdgeCommand;
import xj.graph2d.command.AddShapeCommand;
import xj.graph2d.command.EdgeAuxAction;
import xj.graph2d.graph.GraphNode;
import xj.graph2d.shapes.OrthogonalLineShape;
import xj.graph2d.shapes.PolyCurveSelfLoop;
import xj.graph2d.shapes.PolyCurveShape;
import xj.graph2d.shapes.PolyShape;
import xj.graph2d.util.Point2DFloat;

/**
 * PolyShapeDrawTool implements a draw tool for drawing polylines
 * and curves.
 */
public class PolyShapeDrawTool extends SimpleDrawTool {
  /**
   * shape is the prototype; it is only cloned, never drawn into. newShape is the clone being drawn
   * and is null between drawings.
   */
  protected PolyShape shape;
  protected PolyShape newShape;
  protected Point2D start;
  /**
   * Counts presses after the first one; it is 0 while the first segment is drawn. Orthogonal lines
   * re-orient only while it is 0.
   */
  protected int vertexCount = 0;
  protected String shapeKey;
  protected static final String MSGKEY_1 = "Tool.message.1";
  protected static final String MSGKEY_2 = "Tool.message.2";

  protected boolean debug = false;

  /**
   * Creates a new PolyShapeDrawTool for drawing a polyshape
   * with the default attribute mode
   */
  public PolyShapeDrawTool(PolyShape shape) {
    // Mode 1 is one of the two modes (with 2) that add the view's arrow attributes when the shape
    // is finished.
    this(shape, USE_SYSTEM_DRAW_ATTR, null);
  }

  /**
   * Creates a new PolyShapeDrawTool for drawing a polyshape
   * with either generic attributes or the attributes of the shape
   *
   * @param shape the shape to be cloned and drawn by the tool
   * @param mode the way to set the attributes for the cloned shape
   */
  public PolyShapeDrawTool(PolyShape shape, int mode) {
    this(shape,mode,null);
  }

  /**
   * Creates a new PolyShapeDrawTool for drawing a polyshape
   * with either generic attributes or the attributes of the shape
   *
   * @param shape the shape to be cloned and drawn by the tool
   * @param mode the way to set the attributes for the cloned shape
   * @param shapeKey the key used to lookup resource messages for this shape
   */
  public PolyShapeDrawTool(PolyShape shape, int mode, String shapeKey) {
    super(mode);
    this.shape = shape;
    this.shapeKey = shapeKey;
  }

  /**
   * The first press starts a new clone. Each later press fixes the rubber-band point and appends a
   * fresh one.
   */
  public void mouseLButtonPressed(Observer observer, Point p, int modifiers) {
    if (debug)
      System.out.println("PolyShapeDrawTool.mouseLButtonPressed shape" + (shape==null?"==":"!=") + "null" +
        " newShape" + (newShape==null?"==":"!=") + "null");

    start(observer);
    if (shape == null || view == null) return;

    Graphics2D g = canvas.getGraphics2D();
    canvas.setTransform(g);

    prev = view.physicalToVirtual(p);

    float x = (float) prev.getX();
    float y = (float) prev.getY();

    if (newShape != null) {
      // We already have a shape.
      // Draw the previous part and add a new control point.
      vertexCount++;
      newShape.drawShape(g);
      // The appended point is the one mouseDragged moves through setLast.
      newShape.addPoint();
      adjustNewShape();
    }
    else {
      vertexCount = 0;

      // Deselect currently selected object.
      DrawShape old = doc.getSelectedShape();
      doc.setSelectedShape(null);
      // The old selection is repainted so its selection marks disappear.
      canvas.repaintShape(old);

      canvas.setEditingMode(true);

      // Start a new shape.
      start = new Point2DFloat(x, y);
      // The shape is cloned so the prototype stays unchanged for the next drawing.
      newShape = (PolyShape) DrawShapeFactory.cloneDrawShape(shape, view, cloneDrawAttrMode);
      newShape.setStart(x, y);
      // Together with setStart this gives a two-point shape whose last point follows the mouse.
      newShape.addPoint();
      adjustNewShape();

      // we show the shape while point are added, reset
      // in case repeated clicks occur
      canvas.clearRepaintShapes();
      canvas.addRepaintShape(newShape);
    }
    canvas.repaint();
    g.dispose();
  }

  /** Ends the shape being drawn on the popup menu trigger */
  public void popupTriggered(Observer observer, Point p, int modifiers) {
    if (newShape == null || view == null) return;
    mouseRButtonPressed(observer, p, modifiers);
  }

  /**
   * A right press finishes the shape. It is committed only if its bounds are at least 1 unit in
   * both width and height; otherwise it is dropped. Either way, newShape ends null.
   */
  public void mouseRButtonPressed(Observer observer, Point p, int modifiers) {
    if (debug)
      System.out.println("PolyShapeDrawTool.mouseRButtonPressed newShape" + (newShape==null?"==":"!=") + "null");

    if (newShape == null || view == null) return;

    canvas.setEditingMode(false);

    Point2D pt = view.physicalToVirtual(p);

    float x1 = (float) start.getX();
    float y1 = (float) start.getY();
    float x2 = (float) pt.getX();
    float y2 = (float) pt.getY();
    Command command = null;

    newShape.calculateBounds();
    if (newShape.getBounds().getWidth() >= 1.0 &&
          newShape.getBounds().getHeight() >= 1.0)  {
      // Arrows are added only for open shapes in attribute modes 1 and 2.
      if (newShape instanceof OpenShape &&
            (cloneDrawAttrMode == USE_SYSTEM_DRAW_ATTR ||
             cloneDrawAttrMode == CLONE_SYSTEM_DRAW_ATTR))
        ((OpenShape)newShape).addArrows(view.getHeadArrowAttr(),
                                        view.getTailArrowAttr());

      if (graphMode && (shape instanceof GraphEdgeBase) &&
        (doc instanceof GraphDocument) && (view instanceof GraphView)) {
        GraphEdgeBase e = (GraphEdgeBase) newShape;
        GraphDocument g = (GraphDocument) doc;
        GraphView v = (GraphView) view;

        // The command adds the edge to the document before it connects it to nodes, as in
        // TwoEndsDrawTool: an edge connected outside the graph is re-added without its ends.
        command = new AddEdgeCommand(v, g, e);

        // Edge ends connect to the nodes under the first press point and the finishing point. A
        // null search result leaves that end unconnected.
        GraphNode source = g.searchNode(start);
        GraphNode destination = g.searchNode(pt);

        if (source != null)
          command.addAuxAction(new EdgeAuxAction(g, e, source, EdgeAuxAction.EDGE_SOURCE,
                                                 EdgeAuxAction.EDGE_CONNECTION));
        if (destination != null)
          command.addAuxAction(new EdgeAuxAction(g, e, destination, EdgeAuxAction.EDGE_DESTINATION,
                                                 EdgeAuxAction.EDGE_CONNECTION));
        doc.executeCommand(command);

        e.adjustEnds();
      }

      // Bounds are recomputed after arrows or end adjustment may have changed the geometry.
      newShape.calculateBounds();
      // A non-null command means the edge was already added; this check keeps it from being added
      // a second time.
      if (command == null) {
        command = new AddShapeCommand(view, doc, newShape);
        doc.executeCommand(command);
      }

      // Switch to the follow-up tool and simulate a click with it
      if (switchTool != null) {
        switchTool();
        switchTool.mouseLButtonPressed(observer, p, 0);
        switchTool.mouseLButtonReleased(observer, p, 0);
      }
    }

    newShape = null;
    canvas.clearRepaintShapes();
    canvas.repaint();
  }

  // Note: For this tool, mouseButtonDown is not used.
  public void mouseDragged(Observer observer, Point p, int modifiers) {
    // Moves the rubber-band last point to the pointer. Help keys are built as shapeKey followed by
    // the message suffix, and no help text is shown when shapeKey is null.
    if (debug)
      System.out.println("PolyShapeDrawTool.mouseDragged newShape" + (newShape==null?"==":"!=") + "null");

    if (view == null) return;

    displayLocation(p);
    if (newShape != null) {
      if (shapeKey != null)
        view.displayHelpMessage(shapeKey+MSGKEY_2);
      Graphics2D g = canvas.getGraphics2D();
      DrawAttr a = view.getDrawAttr();
      if (a != null) g.setColor(a.getPenColor());

      Point2D pt = view.physicalToVirtual(p);

      canvas.setTransform(g);
      newShape.setLast((float) pt.getX(), (float) pt.getY());
      adjustNewShape();
      canvas.repaint();
      prev = pt;
      g.dispose();
    }
    else if (shapeKey != null) {
      view.displayHelpMessage(shapeKey+MSGKEY_1);
    }
  }

  /** Mouse motion is handled the same way as dragging, so run through
   *  to mouseDragged.
   */
  public void mouseMoved(Observer observer, Point p, int modifiers) {
    if (debug)
      System.out.println("PolyShapeDrawTool.mouseMoved newShape" + (newShape==null?"==":"!=") + "null");

    mouseDragged(observer, p, modifiers);
  }

  /**
   * Invoked when the mouse is entered in a component
   */
  public void mouseEntered(Observer observer, Point p, int modifiers){
    // Only rebinds to the view; an unfinished newShape is kept.
    start(observer);
  }

  /**
   * Invoked when the mouse has been exited from a component.
   */
  public void mouseExited(Observer observer, Point p, int modifiers){
  }

  /* Adjust the control points for the new shape depending
   * upon the shape type.
   */
  private void adjustNewShape() {
    // PolyCurveSelfLoop is tested first, so if it is also a PolyCurveShape it gets only
    // adjustSelfLoop.
    if (newShape instanceof PolyCurveSelfLoop) {
      PolyCurveSelfLoop loop = (PolyCurveSelfLoop) newShape;
      loop.adjustSelfLoop();
    }
    else if (newShape instanceof PolyCurveShape) {
      PolyCurveShape c = (PolyCurveShape) newShape;
      c.adjustControlPoints();
    }
    else if (newShape instanceof OrthogonalLineShape) {
      OrthogonalLineShape line = (OrthogonalLineShape) newShape;
      // Orientation is chosen only during the first segment; later segments keep it and are just
      // normalized.
      if (vertexCount < 1)
        line.adjustOrientation();
      line.normalizePoints();
    }
  }
}
