/*
 * Builds the flow-chart palette in a fixed order: circle, ellipse and rounded rectangle, then the
 * north-only shapes, then each shape in shapesAll in all four directions, then connector lines and
 * curves. Every shape passes through setAttr. For open shapes it adds a filled-triangle arrow and
 * the NODE_FG pen colour; closed shapes get rotation off, symmetric resizing off and node colours.
 * Closed shapes sit on 36 by 30 buttons and connectors on 36 by 24.
 */
package xj.graph2d.template;

import java.util.Map;

import xj.graph2d.ArrowAttr;
import xj.graph2d.DrawAttr;
import xj.graph2d.DrawShape;
import xj.graph2d.EllipseShape;
import xj.graph2d.LineShape;
import xj.graph2d.OpenShape;
import xj.graph2d.shapes.CircleShape;
import xj.graph2d.shapes.CubicCurveShape;
import xj.graph2d.shapes.OrthogonalLineShape;
import xj.graph2d.shapes.QuadCurveShape;
import xj.graph2d.shapes.RectangularShape;
import xj.graph2d.shapes.RoundRectangleShape;
import xj.graph2d.shapes.ShapeConstants;

/**
 * Template for FlowChart.
 */
public class FlowChartTemplate extends Template {

  // RectangularShape type codes, matching namesNorth
  static int[] shapesNorth = {
    ShapeConstants.BOX_SHAPE, ShapeConstants.DIAMOND_SHAPE, ShapeConstants.PARALLELOGRAM_SHAPE, ShapeConstants.HEXAGON_SHAPE, ShapeConstants.OCTAGON_SHAPE };

  /**
   * Must match shapesNorth in length and order, so index i pairs a type code with its button name.
   */
  static String[] namesNorth = { "Rectangle", "Diamond", "Parallelogram", "Hexagon", "Octagon" };

  // RectangularShape type codes, matching namesAll
  static int[] shapesAll = {
    ShapeConstants.TRIANGLE_SHAPE, ShapeConstants.RIGHT_TRIANGLE_SHAPE,
    ShapeConstants.TRAPEZOID_SHAPE, ShapeConstants.HOUSE_SHAPE, ShapeConstants.CAVE_SHAPE, ShapeConstants.PENTAGON_SHAPE };

  /**
   * Must match shapesAll in length and order, so index i pairs a type code with its button name.
   */
  static String[] namesAll = { "Triangle", "RightTriangle", "Trapezoid", "House", "Cave", "Pentagon" };

  public static final String NODE_FG = "template.FlowChart.fg";
  public static final String NODE_BG = "template.FlowChart.bg";

  /**
   * Maps a direction constant to the lower-case suffix used in button names; any other value gives
   * null.
   */
  public static String getSuffix(int direction) 
  {
    switch (direction)
    {
    	case ShapeConstants.NORTH: return "north";
    	case ShapeConstants.EAST: return "east";
    	case ShapeConstants.SOUTH: return "south";
    	case ShapeConstants.WEST: return "west";
    	default: return null;
    }
  }

  public FlowChartTemplate() {}

  public void makeTemplate(Map userData) {
    int width = 36;
    int height = 30;

    RectangularShape shape = null;
    CircleShape circle = new CircleShape(50, 50, 50);
    String namec = "Circle";
    TemplateToolButton tmp = new TemplateToolButton(namec, setAttr(circle), width, height, false, true);
    this.add(tmp);

    EllipseShape ellipse = new EllipseShape(0, 0, 100, 60);
    String namee = "Ellipse";
    tmp = new TemplateToolButton(namee, setAttr(ellipse), width, height, false, true);
    this.add(tmp);
    RoundRectangleShape roundrectangle = new RoundRectangleShape(0, 0, 100, 60);
    String namerr = "RoundRectangle";
    tmp = new TemplateToolButton(namerr, setAttr(roundrectangle), width, height, false, true);
    this.add(tmp);

    for (int i = 0; i < shapesNorth.length; i++) {
      shape = new RectangularShape(shapesNorth[i], ShapeConstants.NORTH, 0, 0, 100, 60);
      tmp = new TemplateToolButton(namesNorth[i], setAttr(shape), width, height, false, true);
      this.add(tmp);
    }

    // directions 1000..1003: north, east, south, west
    for (int i = 0; i < shapesAll.length; i++) {
      // Each step gets a non-null suffix only because NORTH through WEST are consecutive, with
      // NORTH lowest. Six shapes times four directions give 24 buttons, with names such as
      // "Trapezoid.east".
      for (int direction = ShapeConstants.NORTH; direction <= ShapeConstants.WEST; direction++) {
        shape = new RectangularShape(shapesAll[i], direction, 0, 0, 100, 60);
        tmp = new TemplateToolButton(namesAll[i] + "." + getSuffix(direction), setAttr(shape), width, height, false, true);
        this.add(tmp);
      }
    }

    // Connectors below use the shorter 24-pixel button.
    width = 36;
    height = 24;

    LineShape lineShape = new LineShape(0, 0, 100, 100);
    tmp = new TemplateToolButton("Line", setAttr(lineShape), width, height, false, true);
    this.add(tmp);
    QuadCurveShape quadcurve = new QuadCurveShape(0, 70, 100, 30, 30, 0);
    tmp = new TemplateToolButton("Curve1", setAttr(quadcurve), width, height, false, true);
    this.add(tmp);
    CubicCurveShape cubiccurve = new CubicCurveShape(0, 70, 100, 30, 20, 20, 80, 80);
    tmp = new TemplateToolButton("Curve2", setAttr(cubiccurve), width, height, false, true);
    this.add(tmp);
    // Each orthogonal connector starts at the point given to its constructor, takes further
    // points, and has its bounds recomputed before it is wrapped in a button.
    OrthogonalLineShape orthline1 = new OrthogonalLineShape(false, 60, 0);
    orthline1.addPoint(0, 50);
    orthline1.addPoint(60, 100);
    orthline1.calculateBounds();
    tmp = new TemplateToolButton("VLine", setAttr(orthline1), width, height, false, true);
    this.add(tmp);
    OrthogonalLineShape orthline2 = new OrthogonalLineShape(0, 50);
    orthline2.addPoint(50, 0);
    orthline2.addPoint(100, 50);
    orthline2.calculateBounds();
    tmp = new TemplateToolButton("HLine", setAttr(orthline2), width, height, false, true);
    this.add(tmp);
    // PolyLine1 and PolyLine2 are orthogonal lines with just one added point each.
    OrthogonalLineShape polyline1 = new OrthogonalLineShape(0, 80);
    polyline1.addPoint(100, 20);
    polyline1.calculateBounds();
    tmp = new TemplateToolButton("PolyLine1", setAttr(polyline1), width, height, false, true);
    this.add(tmp);
    OrthogonalLineShape polyline2 = new OrthogonalLineShape(false, 0, 80);
    polyline2.addPoint(80, 0);
    polyline2.calculateBounds();
    tmp = new TemplateToolButton("PolyLine2", setAttr(polyline2), width, height, false, true);
    this.add(tmp);
  }

  protected DrawShape setAttr(DrawShape shape) {
    // A null shape is returned unchanged.
    if (shape != null) {
      shape.setDrawAttr(new DrawAttr());

      if (shape instanceof OpenShape) {
        OpenShape open = (OpenShape) shape;
        ArrowAttr arrowAttr = new ArrowAttr();
        // Open shapes get a single 12-point filled-triangle arrow, with null in the second arrow
        // argument.
        arrowAttr.setType(ArrowAttr.ArrowType.FilledTriangle);
        arrowAttr.setSize(12f);
        open.addArrows(arrowAttr, null);
        setPenColor(shape, NODE_FG);
      }
      else {
        // Closed shapes cannot be rotated, and symmetric resizing is turned off.
        shape.setAllowRotation(false);
        shape.setSymetricResize(false);
        setNodeAttr(shape);
        setNodeColor(shape, NODE_FG, NODE_BG);
      }

    }
    return shape;
  }
}
