/*
 * Fills a palette with one tool button for each name in names, and each button holds a prototype
 * shape that makeShape builds in a 0 to 100 coordinate space. makeShape chooses the shape by
 * comparing the name with each known label. It then gives the shape fresh drawing attributes and
 * the pen colour keyed by NODE_FG, and graph nodes also get node attributes and foreground and
 * background colours. Buttons are 36 wide: 30 tall for closed shapes and 24 for open ones.
 */
package xj.graph2d.template;

import java.util.Map;

import xj.graph2d.DrawAttr;
import xj.graph2d.DrawShapeBase;
import xj.graph2d.EllipseShape;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.LineShape;
import xj.graph2d.OpenShape;
import xj.graph2d.RectangleShape;
import xj.graph2d.shapes.CircleShape;
import xj.graph2d.shapes.CompartmentalRectangleShape;
import xj.graph2d.shapes.CubicCurveShape;
import xj.graph2d.shapes.OrthogonalLineShape;
import xj.graph2d.shapes.PolyCurveShape;
import xj.graph2d.shapes.PolyLineShape;
import xj.graph2d.shapes.PolygonShape;
import xj.graph2d.shapes.QuadCurveShape;
import xj.graph2d.shapes.RectangularShape;
import xj.graph2d.shapes.RoundRectangleShape;
import xj.graph2d.shapes.ShapeConstants;

/**
 * Template for Basic
 */
public class BasicTemplate extends Template {

  /**
   * Buttons are added in this order, and each name must match a branch in makeShape.
   */
  static String[] names = {
    "Line", "QuadCurve", "CubicCurve",
    "PolyLine", "PolyCurve", "Orthline",
    "Triangle", "RightTriangle", "Diamond", "Rectangle", "Ellipse", "RoundRectangle",
    "Circle", 
    "Pentagon", "Hexagon", "Octagon",
    "Polygon"};

  /**
   * Keys passed to Template's colour setters, not colours themselves.
   */
  public static final String NODE_FG = "template.Basic.fg";
  public static final String NODE_BG = "template.Basic.bg";

  public void makeTemplate(Map userData) {
    for (int i = 0; i < names.length; i++) {
      DrawShapeBase shape = makeShape(names[i]);

      int width = 36;
      int height = 30;
      // Open shapes such as lines and curves get a shorter button.
      if (shape instanceof OpenShape) height = 24;
      TemplateToolButton tmp = new TemplateToolButton(names[i], shape, width, height, false, true);
      this.add(tmp);
    }
  }

  protected DrawShapeBase makeShape(String name) {
    // A name that matches no branch leaves shape null, and the setDrawAttr call below then throws
    // a NullPointerException.
    DrawShapeBase shape = null;
    // shape type codes for RectangularShape; 1000 is the north direction
    if ("Line".equals(name)) shape = new LineShape(0, 0, 100, 100);
    else if ("QuadCurve".equals(name)) shape = new QuadCurveShape(0, 0, 100, 100, 100, 0);
    else if ("CubicCurve".equals(name)) shape = new CubicCurveShape(0, 20, 100, 80, 40, 0, 60, 100);
    else if ("Rectangle".equals(name)) shape = new RectangleShape(0, 0, 100, 80);
    else if ("Ellipse".equals(name)) shape = new EllipseShape(0, 0, 100, 80);
    else if ("RoundRectangle".equals(name)) shape = new RoundRectangleShape(0, 0, 100, 80);
    else if ("Circle".equals(name)) shape = new CircleShape(50, 50, 50);
    else if ("Triangle".equals(name)) shape = new RectangularShape(ShapeConstants.TRIANGLE_SHAPE, ShapeConstants.NORTH, 0, 0, 100, 70);
    else if ("RightTriangle".equals(name)) shape = new RectangularShape(ShapeConstants.RIGHT_TRIANGLE_SHAPE, ShapeConstants.NORTH, 0, 0, 100, 80);
    else if ("Diamond".equals(name)) shape = new RectangularShape(ShapeConstants.DIAMOND_SHAPE, ShapeConstants.NORTH, 0, 0, 100, 100);
    else if ("Pentagon".equals(name)) shape = new RectangularShape(ShapeConstants.PENTAGON_SHAPE, ShapeConstants.NORTH, 0, 0, 100, 100);
    else if ("Hexagon".equals(name)) shape = new RectangularShape(ShapeConstants.HEXAGON_SHAPE, ShapeConstants.NORTH, 0, 0, 100, 100);
    else if ("Octagon".equals(name)) shape = new RectangularShape(ShapeConstants.OCTAGON_SHAPE, ShapeConstants.NORTH, 0, 0, 100, 100);
    else if ("3-Compartment".equals(name)) 
    {
      // The two ratios are handed to the compartment box, which also has rotation disabled and
      // symmetric resizing turned off.
      float[] ratios = { 0.2f, 0.4f };
      shape = new CompartmentalRectangleShape(0, 0, 80, 100, ratios);
      shape.setAllowRotation(false);
      shape.setSymetricResize(false);
    }
    else if ("Polygon".equals(name)) {
      // Five vertices run from the top centre (50,0) around to (0,30), and bounds are recomputed
      // only after the last point is added.
      PolygonShape poly = new PolygonShape(50, 0);
      poly.addPoint(100, 30);
      poly.addPoint(80, 100);
      poly.addPoint(20, 100);
      poly.addPoint(0, 30);
      poly.calculateBounds();
      shape = poly;
    }
    else if ("PolyLine".equals(name)) {
      PolyLineShape polyline = new PolyLineShape(50, 0);
      polyline.addPoint(0, 25);
      polyline.addPoint(0, 70);
      polyline.addPoint(50, 100);
      polyline.calculateBounds();
      shape = polyline;
    }
    else if ("PolyCurve".equals(name)) {
      // Control points are adjusted once all three points are in, and only then are bounds
      // computed.
      PolyCurveShape curve = new PolyCurveShape(60, 0.0f);
      curve.addPoint(0, 50);
      curve.addPoint(100, 100);
      curve.adjustControlPoints();
      curve.calculateBounds();
      shape = curve;
    }
    else if ("Orthline".equals(name)) {
      OrthogonalLineShape orthline = new OrthogonalLineShape(50, 0.0f);
      orthline.addPoint(25, 25);
      orthline.addPoint(0, 50);
      orthline.addPoint(25, 75);
      orthline.addPoint(50, 100);
      orthline.calculateBounds();
      shape = orthline;
    }

    // Each shape gets its own new DrawAttr, so no two buttons share an attribute object.
    shape.setDrawAttr(new DrawAttr());
    setPenColor(shape, NODE_FG);
    // Only graph nodes get node attributes and fill colours; every other shape keeps just the pen
    // colour.
    if (shape instanceof GraphNodeBase) {
      setNodeAttr(shape);
      setNodeColor(shape, NODE_FG, NODE_BG);
    }
    return shape;
  }
}
