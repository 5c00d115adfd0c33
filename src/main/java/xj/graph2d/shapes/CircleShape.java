/*
 * A circle shape stored as a center point (c1) and a point on its circumference (c2), with the
 * radius derived from their distance and the inherited corner points p1 and p2 kept as the
 * bounding square. setCircle is the one step that keeps radius, c1, c2, p1, p2 and the bounds
 * consistent; the constructors, copyTo, setEnds, setEndsAdj and moveCircumference all go through
 * it, while move shifts c1 and c2 itself before delegating. Drawing, hit testing and intersection
 * all work from the center and the radius. XML persistence writes the radius as an attribute and
 * the two points as child elements, and restores each of them separately.
 */
package xj.graph2d.shapes;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

import xj.graph2d.DrawAttr;
import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeBase;
import xj.graph2d.TwoEndsNodeShape;
import xj.graph2d.graph.Geometry;
import xj.graph2d.util.DrawingUtilities;
import xj.graph2d.util.Point2DFloat;
import xj.graph2d.util.XMLUtil;
import xj.lang.CodeWriter;

/** This class defines a circle given by its center and a point on its circumference.
 */
public class CircleShape extends TwoEndsNodeShape
{
  /**
   * After setCircle this equals the distance from c1 to c2; XML loading can set the two
   * independently.
   */
  protected float radius;
  protected Point2D c1; //center coordinates
  protected Point2D c2; //coordinates on the circumference

  public CircleShape()
  {
    this(false);
  }
  
  /**
   * Both points start at their default location and the radius stays 0 until a setCircle call.
   */
  public CircleShape(boolean comps)
  {
    super(comps);
    allowRotation = false;
    c1 = new Point2DFloat();
    c2 = new Point2DFloat();
  }
  
  public CircleShape(float x, float y, float radius)
  {
    this(x, y, radius, false, false);
  }
  
  public CircleShape(float x, float y, float radius, boolean filled)
  {
    this(x, y, radius, filled, false);
  }
  
  public CircleShape(float x, float y, float radius, boolean filled, boolean comps)
  {
    super(comps);
    this.radius = radius;
    this.filled = filled;
    allowRotation = false;
    c1 = new Point2DFloat();
    c2 = new Point2DFloat();
    // setCircle recomputes the radius from the circumference point at x + radius, so the earlier
    // assignment is overwritten with the same value.
    setCircle(x, y, radius);
  }
  
  public CircleShape(float x1, float y1, float x2, float y2)
  {
    this(x1, y1, x2, y2, false, false);
  }
  
  public CircleShape(float x1, float y1, float x2, float y2, boolean filled)
  {
    this(x1, y1, x2, y2, filled, false);
  }
  
  public CircleShape(float x1, float y1, float x2, float y2, boolean filled, boolean comps)
  {
    super(comps);
    allowRotation = false;
    this.filled = filled;
    c1 = new Point2DFloat();
    c2 = new Point2DFloat();
    setCircle(x1, y1, x2, y2);
  }
  
  public void copyTo(DrawShapeBase newshape)
  {
    super.copyTo(newshape);
    if (newshape instanceof CircleShape)
    {
      ((CircleShape)newshape).setCircle((float)c1.getX(), (float)c1.getY(), (float)c2.getX(), (float)c2.getY());
    }
  }

  public DrawShape makeInstance()
  {
    // The copy gets components only when this shape has a comp.
    return new CircleShape(comp != null);
  }
  
  public String getName()
  {
    return "Circle";
  }
  
  public float getX()
  {
    return (float)c1.getX();
  }
  
  public float getY()
  {
    return (float)c1.getY();
  }
  
  public float getRadius()
  {
    return radius;
  }
  
  public void setCircle(float x, float y, float radius)
  {
    // The circumference point goes to the right of the center: (10, 20, 5) stores c2 as (15, 20).
    setCircle(x, y, x+radius, y);
  }
  
  /**
   * Example: center (0, 0) and point (3, 4) give radius 5, p1 at (-5, -5) and p2 at (5, 5);
   * calculateBounds runs after the corners are set.
   */
  public void setCircle(float x, float y, float x1, float y1)
  {
    float xdiff = x1-x;
    float ydiff = y1-y;
    radius = (float)Math.sqrt(xdiff*xdiff+ydiff*ydiff);
    c1.setLocation(x, y);
    c2.setLocation(x1, y1);
    p1.setLocation(x-radius, y-radius);
    p2.setLocation(x+radius, y+radius);
    calculateBounds();
  }

  public void setEnds(float x1, float y1, float x2, float y2)
  {
    // The center is the box midpoint and the radius is half the box width; the height is ignored.
    // Box (0, 0) to (10, 6) gives center (5, 3), radius 5 and a bounding square from (0, -2) to
    // (10, 8).
    float xc = (x1+x2)/2;
    float yc = (y1+y2)/2;
    setCircle(xc, yc, xc+Math.abs(x2-x1)/2, yc);
  }

  public void setEndsAdj(float x1, float y1, float x2, float y2)
  {
    // Subshapes are scaled to the requested box before the circle is recomputed from it.
    scaleSubshapes(x1, y1, x2, y2);
    float xc = (x1+x2)/2;
    float yc = (y1+y2)/2;
    setCircle(xc, yc, xc+Math.abs(x2-x1)/2, yc);
  }

  public void move(float dx, float dy)
  {
    // c1 and c2 belong to this class, so they are shifted here before the inherited move.
    c1.setLocation(c1.getX()+dx, c1.getY()+dy);
    c2.setLocation(c2.getX()+dx, c2.getY()+dy);
    super.move(dx, dy);
  }

  public void normalize()
  {
  }
  
  public boolean isEdgeSensitive()
  {
    return false;
  }
  
  public boolean isCornorSensitive()
  {
    return false;
  }
  
  public void moveCircumference(float x1, float y1)
  {
    // The center stays fixed and the radius becomes the distance to the new point.
    setCircle((float)c1.getX(), (float)c1.getY(), x1, y1); 
  }
  
  public void draw(Graphics2D g2)
  {
    float x = (float)c1.getX();
    float y = (float)c1.getY();
    Ellipse2D.Float circle = new Ellipse2D.Float(x-radius, y-radius, radius+radius, radius+radius);
    if (filled)
    {
      //fill the circle
      fillBackground(g2, x-radius, y-radius, radius+radius, radius+radius, circle);
      //draw boundary if shown
      if (showborder) g2.draw(circle);
    }
    else g2.draw(circle);
  }
  
  /**
   * Previews a circle during a drag, with (x1, y1) as center and (x2, y2) on the circumference;
   * the filled center mark has a side of pen size plus 4, so pen 1 gives a 5 by 5 square centered
   * on (x1, y1).
   */
  public void drawOutline(Graphics2D g2, float x1, float y1, float x2, float y2)
  {
    DrawAttr attr = getDrawAttr();
    int weight = 1;
    if (attr != null)
    {
      g2.setColor(attr.getPenColor());
      weight = attr.getPenSize();
    }
    else
    {
      g2.setColor(DrawAttr.getDefaultPenColor());
    }
    int endsweight = weight+4;
    float w = endsweight/2.0f;
    //draw circle
    float xdiff = x2-x1;
    float ydiff = y2-y1;
    float radius = (float)Math.sqrt((xdiff*xdiff+ydiff*ydiff));
    g2.draw(new Ellipse2D.Float(x1-radius, y1-radius, radius+radius, radius+radius));
    //draw center
    Color col = g2.getColor();
    g2.setColor(anchorColor);
    g2.fill(new Rectangle2D.Float(x1-w, y1-w, endsweight, endsweight));
    //draw circumference line
    Stroke stroke = g2.getStroke();
    g2.setStroke(ctrStroke);
    g2.draw(new Line2D.Float(x1, y1, x2, y2));
    g2.setStroke(stroke);
    // Color and stroke are restored so later drawing is unaffected.
    g2.setColor(col);
  }

  public Shape getOutlineShape()
  {
    float x = (float)c1.getX();
    float y = (float)c1.getY();
    return new Ellipse2D.Float(x-radius, y-radius, radius+radius, radius+radius);
  }

  public void drawFrame(Graphics2D g2)
  {
    int weight = 1;
    DrawAttr attr = getDrawAttr();
    if (attr != null) weight = attr.getPenSize();
    // Mark size scales with pen size; w is half of it, so the center mark is centered on c1.
    int ms = DrawingUtilities.getMarkSize(weight);
    float w = ms/2.0f;
    float x = (float)c1.getX();
    float y = (float)c1.getY();
    // markStroke stays set after the frame is drawn; only the radius line's stroke is swapped and
    // restored.
    g2.setStroke(markStroke);
    DrawingUtilities.drawRectFrame(g2, p1, p2, needFrameRect, false, false, false, ms, defaultFrameColor, anchorColor);
    Color col = g2.getColor();
    g2.setColor(anchorColor);
    //draw center
    g2.draw(new Rectangle2D.Float(x-w, y-w, ms, ms));
    //draw radius
    Stroke stroke = g2.getStroke();
    g2.setStroke(ctrStroke);
    g2.draw(new Line2D.Float(x, y, (float)c2.getX(), (float)c2.getY()));
    g2.setStroke(stroke);
    g2.setColor(col);
  }
  
  public int isInside(Point2D pt)
  {
    if (pt != null) return isInside((float)pt.getX(), (float)pt.getY());
    return PointOutside; //outside
  }
  
  //returns 65536 when outside, 131072 when inside, 3145728 when on the border
  public int isInside(float x, float y)
  {
    // A band of 2 on each side of the radius counts as the circumference, and radii below 3 are
    // enlarged by 2 first. With radius 10, a distance of 9 is on the circumference, 7 is inside
    // and 12.5 is outside; with radius 1 the test uses 3, so a distance of 0.5 is inside.
    int retcode = PointOutside;
    float c1x = (float)c1.getX();
    float c1y = (float)c1.getY();
    float xdiff = x-c1x;
    float ydiff = y-c1y;
    float c1d = (float)Math.sqrt(xdiff*xdiff+ydiff*ydiff);
    float rr = radius;
    if (rr < 3) rr += 2;
    if (c1d <= rr+2)
    {
      if (c1d >= rr-2) retcode = PointOnCircumference;
      else retcode = PointInside;
    }
    return retcode;
  }
  
  public Point2D intersect(Point2D pt, float dx, float dy)
  {
    if (pt != null)
    {
      // The center is shifted by (dx, dy), and the outside point is always passed first, so the
      // line runs from outside toward inside.
      Point2D cpt = getCenter();
      cpt.setLocation(cpt.getX()+dx, cpt.getY()+dy);
      if (isInside(pt) == PointOutside) return Geometry.intersectionEllipseLine(getULCorner(), getLRCorner(), pt, cpt);
      else return Geometry.intersectionEllipseLine(getULCorner(), getLRCorner(), cpt, pt);
    }
    return null;
  }
  
  //xml support on drawshapes
  
  protected Map<String, Object> getXMLAttributes()
  {
    Map<String, Object> attrs = super.getXMLAttributes();
    if (attrs == null) attrs = new HashMap<String, Object>();
    // Stored as a boxed Float alongside the superclass attributes.
    attrs.put("r", radius);
    return attrs;
  }
  
  protected void writeXMLElements(CodeWriter writer, int indent, String nspref)
  {
    if (writer != null)
    {
      super.writeXMLElements(writer, indent, nspref);
      // Center and Circumference elements carry the exact points, so a reload restores the
      // circumference direction and not only the radius.
      if (c1 != null)
      {
        String name = getPrefixedName("Center", nspref);
        writer.println("<" + name + ' ' + XMLUtil.getXMLAttributeString("x", c1.getX()) + ' ' +
                XMLUtil.getXMLAttributeString("y", c1.getY()) + "/>");
      }
      if (c2 != null)
      {
        String name = getPrefixedName("Circumference", nspref);
        writer.println("<" + name + ' ' + XMLUtil.getXMLAttributeString("x", c2.getX()) + ' ' +
                XMLUtil.getXMLAttributeString("y", c2.getY()) + "/>");
      }
    }
  }
  
  protected void processXMLAttributes(Element xmle)
  {
    if (xmle != null)
    {
      super.processXMLAttributes(xmle);
      // A missing or non-numeric value leaves the radius unchanged; setCircle is not called while
      // loading, so radius and points stand as read.
      try { radius = Float.parseFloat(xmle.getAttribute("r")); }
      catch (NumberFormatException nfex) {}
    }
  }
  
  protected void processXMLElement(Element xmle, String nspref)
  {
    if (xmle != null)
    {
      // Matched by local name, so any namespace prefix is accepted; other elements go to the
      // superclass.
      String name = xmle.getLocalName();
      if ("Center".equals(name))
      {
        String strx = xmle.getAttribute("x");
        String stry = xmle.getAttribute("y");
        try
        {
          float x = Float.parseFloat(strx);
          float y = Float.parseFloat(stry);
          c1.setLocation(x, y);
        }
        catch (NumberFormatException nfex) {}
      }
      else if ("Circumference".equals(name))
      {
        String strx = xmle.getAttribute("x");
        String stry = xmle.getAttribute("y");
        try
        {
          float x = Float.parseFloat(strx);
          float y = Float.parseFloat(stry);
          c2.setLocation(x, y);
        }
        catch (NumberFormatException nfex) {}
      }
      else super.processXMLElement(xmle, nspref);
    }
  }
}
