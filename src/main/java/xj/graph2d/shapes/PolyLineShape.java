package xj.graph2d.shapes;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import xj.graph2d.DrawAttr;
import xj.graph2d.DrawShape;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.OpenShape;
import xj.graph2d.util.DrawingUtilities;
import xj.graph2d.util.Point2DFloat;
import xj.lang.CodeWriter;

/**
 * Polyline.
 */


public class PolyLineShape extends GraphEdgeBase
 implements PolyShape, OpenShape {

  /**
   * Default constructor
   */
  public PolyLineShape() {
    this(false);
    allowRotation=false;
  }

  /**
   * Constructor with hasHeader parameter
   */
  public PolyLineShape(boolean hasHeader) {
    super(hasHeader);
    allowRotation=false;
    // The adapter holds all point data and is created right after super(), so every point delegate
    // depends on this constructor having run.
    adapter = new PolyShapeAdapter(this, false);
  }

  /**
   * Constructor with initial point
   */
  public PolyLineShape(float x, float y) {
    this(x, y, false);
    allowRotation=false;
  }

  /**
   * Constructor with initial point and hasHeader parameter
   */
  public PolyLineShape(float x, float y, boolean hasHeader) {
    this(hasHeader);
    allowRotation=false;
    // The start and the super ends are both set at (x, y), giving a zero-length line until more
    // points are added.
    setStart(x, y);
    super.setEnds(x, y, x, y);
  }

  /**
   * Clone this Drawshape
   * @param withIO is cloned from IO
   */
  public DrawShape cloneDrawShape(boolean withIO) {
    // makeInstance keeps the header setting (comp != null). Points are copied last, after the
    // generic attributes and subshapes.
    PolyLineShape ds = (PolyLineShape)makeInstance();
    copyTo(ds);
    cloneSubshapes(ds, withIO);
    cloneModel(ds);
    copyPointsTo(ds);
    return ds;
  }

  public DrawShape makeInstance() { return new PolyLineShape(comp != null); }
  public String getName() { return "Polyline"; }

 
  public boolean isEdgeSensitive() { return false; }

  public boolean isCornorSensitive() { return false; }

  /**
   * Scale first and/or last point along specified line, usually
   * vertical or horizontal line relative to the anchor
   * @param x first point
   * @param y first point
   * @param x2 last point
   * @param y2 last point
   */
  public void scaleFirstLast(float x, float y, float x2, float y2) {
    scaleFirstLast(x, y, x2, y2, false);
  }

  /**
   * Scale first and/or last point along specified line, usually
   * vertical or horizontal line relative to the anchor
   * @param x first point
   * @param y first point
   * @param x2 last point
   * @param y2 last point
   * @param constrained indicates the constraint should be applied
   */
  public void scaleFirstLast(float x, float y, float x2, float y2,
			     boolean constrained) {
    adapter.scaleFirstLast(x, y, x2, y2, null, constrained);
  }

  /**
   * Implements DrawOutline
   */
  public void drawOutline(Graphics2D g2d, float x, float y, float w, float h) {
    // Without a DrawAttr, the default pen color is used.
    DrawAttr da=this.getDrawAttr();
    if (da!=null) {
      g2d.setColor(da.getPenColor());
    }
    else {
      g2d.setColor(DrawAttr.getDefaultPenColor());
    }
    // This draws one straight segment, not the polyline's points.
    g2d.draw(new Line2D.Float(x, y, w, h));
  }

  /**
   * Draw itself
   */
  public void draw(Graphics2D g2d) {
    if (head != null || tail != null) {
      setArrowPosition();
    }

    // The point count includes the anchor. getPoint(i) returns offsets from the anchor, so only
    // count-1 segments exist and each is converted to absolute coordinates by adding x0 and y0.
    int npoints = adapter.getNumberOfPoints()-1;
    float x0 = adapter.getX();
    float y0 = adapter.getY();
    float drawLineX0 = x0, drawLineY0 = y0;
    float drawLineX = drawLineX0, drawLineY = drawLineY0;
    GeneralPath tp = new GeneralPath(GeneralPath.WIND_EVEN_ODD, npoints);

    // With only the anchor there is no segment, and nothing is drawn, not even the arrows.
    if (npoints > 0) {
      tp.moveTo(x0, y0);
      for (int i = 0; i < npoints; i++) {
        Point2D p = adapter.getPoint(i);
        if (p != null) {
	  float x = drawLineX, y = drawLineY;		// previous point
	  float dLX = (float)p.getX()+x0, dLY = (float)p.getY()+y0;
	  float x1 = dLX, y1 = dLY;

          // The tail is drawn only when it is shorter than the first segment, and the path then
          // starts at the tail's getTailPosition() instead of the anchor, so the line does not
          // show through the arrow.
          if (i == 0 && tail != null &&
              tail.getWidth() <
              Point2D.distance(x, y, x1, y1)) {
            tail.draw(g2d);
            Point2D shape_end = tail.getTailPosition();
            x = (float)shape_end.getX(); y = (float)shape_end.getY();
	    tp.moveTo(x, y);
          }

          // A single-segment line is both first and last, so the head test measures from the
          // tail's position when a tail was drawn, not from the anchor.
          if (i == npoints-1 && head != null &&
              head.getWidth() <
              Point2D.distance(x, y, x1, y1)) {
            head.draw(g2d);
            Point2D shape_end = head.getTailPosition();
            x1 = (float)shape_end.getX(); y1 = (float)shape_end.getY();
          }
	  tp.lineTo(x1, y1);
	  // Store the unclipped vertex so the next segment's start and its length test use the real
	  // bend point, not a head or tail position.
	  drawLineX = dLX; drawLineY = dLY; // draw line points save
        }
      }
      g2d.draw(tp);			// draw using general path
    }
  }

  public Shape getOutlineShape() {
    return makePolyLine();
  }

  /**
   * The outline path ignores arrow clipping and always starts with moveTo at the anchor, so an
   * anchor-only line gives a path with no segments.
   */
  protected GeneralPath makePolyLine() {
    int npoints = adapter.getNumberOfPoints()-1;
    float x0 = adapter.getX(), y0 = adapter.getY();
    GeneralPath tp = new GeneralPath(GeneralPath.WIND_EVEN_ODD, npoints);

    tp.moveTo(x0, y0);
    for (int i = 0; i < npoints; i++) {
      Point2D p = adapter.getPoint(i);
      if (p != null) {
	float dLX = (float)p.getX()+x0, dLY = (float)p.getY()+y0;
	tp.lineTo(dLX, dLY);
      }
    }
    return tp;
  }

  public void setArrowPosition() {
    int npoints = adapter.getNumberOfPoints()-1;
    if (npoints >= 1) {
      float x0 = adapter.getX(), y0 = adapter.getY();
      Point2D p = adapter.getPoint(0);
      float x1 = (float)p.getX()+x0, y1 = (float)p.getY()+y0;
      p = adapter.getPoint(npoints-1);
      float x = (float)p.getX()+x0, y = (float)p.getY()+y0;
      float x0_ = x0, y0_ = y0;
      // The head angle uses the vertex before the last one. For a single segment that vertex is
      // the anchor.
      if (npoints > 1) {
        p = adapter.getPoint(npoints-2);
        x0_ = (float)p.getX()+x0; y0_ = (float)p.getY()+y0;
      }

      if (head != null) {
        head.setPosition(x, y);
        head.setAngle((float)DrawingUtilities.
                      calculateRotationAngle(x, y, x0_, y0_));
      }
      if (tail != null) {
        // The tail sits on the anchor and is angled toward the first offset point.
        tail.setPosition(x0, y0);
        tail.setAngle((float)DrawingUtilities.
                      calculateRotationAngle(x0, y0, x1, y1));
      }
    }
  }

  /* Set first and last points */
  public void setFirstLast(float x, float y, float x2, float y2) {
    float x0 = (float)getX(), y0 =  (float)getY();
    // The new first point is absolute, so it is turned into a delta from the current anchor.
    adapter.moveStartOnly(x-x0, y-y0);
    // An anchor-only line has no last point to set, so a second point is added instead.
    if (adapter.getNumberOfPoints() == 1) {
      adapter.addPoint(x2, y2, true);
    }
    else {
      adapter.setLast(x2, y2);
    }
    adapter.calculateBounds();
  }

  public Point2D getEnd1() { return adapter.getAnchorPoint(); }

  public Point2D getEnd2() { return adapter.getLastPoint(); }

  /**
   * Move the linked ends of a line to a new position
   * @param src Source node to be attached to
   * @param dest Destination node to be attached to
   * @param moveSrcEnd move tail position of the edge as source node moved
   */
  public void adjustEnds(GraphNodeBase src, GraphNodeBase dest, boolean moveSrcEnd) {
    Point2D endsIntersect = null;
    Point2D headIntersect = null;

    float x1 = adapter.getX(), y1 = adapter.getY();

    float intersectX = x1, intersectY = y1;
    float headX = intersectX, headY = intersectY;
    int npoints=this.adapter.getNumberOfPoints();
    // With bend points, each end's intersection is aimed at its nearest interior vertex: offset 0
    // for the source and offset npoints-3, the vertex before the last, for the destination.
    if(npoints>2){
	    Point2D ps0=adapter.getPoint(0);
    	Point2DFloat psr=new Point2DFloat((float)ps0.getX()+x1, (float)ps0.getY()+y1);
	    Point2D ps=adapter.getPoint(npoints-3);
	    Point2DFloat pse=new Point2DFloat((float)ps.getX()+x1, (float)ps.getY()+y1);
 	if (src != null) {
        endsIntersect = src.intersect(psr, tailOffset.dx*src.getShapeWidth(), tailOffset.dy*src.getShapeHeight());
    }
    if (endsIntersect != null) {
        intersectX = (float)endsIntersect.getX();
        intersectY = (float)endsIntersect.getY();
    }
    if (dest != null) {
        headIntersect = dest.intersect(pse, headOffset.dx*dest.getShapeWidth(), headOffset.dy*dest.getShapeHeight());
    }
    if (headIntersect != null) {
        headX = (float)headIntersect.getX();
        headY = (float)headIntersect.getY();
    } else {
        Point2D pe = adapter.getLastPoint();
        headX = (float)pe.getX();
        headY = (float)pe.getY();
    }
    }else{
    	Point2D pe=adapter.getLastPoint();
    	Point2D psr=pe;
    	Point2DFloat pse=new Point2DFloat(x1, y1);
    	if (src != null) {
            endsIntersect = src.intersect(psr, tailOffset.dx*src.getShapeWidth(), tailOffset.dy*src.getShapeHeight());
        }
        if (endsIntersect != null) {
            intersectX = (float)endsIntersect.getX();
            intersectY = (float)endsIntersect.getY();
        }
        if (dest != null) {
            headIntersect = dest.intersect(pse, headOffset.dx*dest.getShapeWidth(), headOffset.dy*dest.getShapeHeight());
        }
        if (headIntersect != null) {
            headX = (float)headIntersect.getX();
            headY = (float)headIntersect.getY();
        } else {
            Point2D pp = adapter.getLastPoint();
            headX = (float)pp.getX();
            headY = (float)pp.getY();
        }
    }

    // A self-loop (src == dest) or an explicit source move always goes through setFirst. Otherwise
    // setFirstOnly is used.
    if (src == dest || moveSrcEnd) {
      adapter.setFirst(intersectX, intersectY);
    }
    else {
      adapter.setFirstOnly(intersectX, intersectY);
    }
    adapter.setLast(headX, headY);

    /* By pass bounds caching so that the bounds are forced to be recalculated */
    adapter.invalidateBounds();
    calculateBounds();
  }

  /**
   * String representation of this Drawshape
   */
  public String toString() {
    return super.toString() + "\ncomp=" +comp+ "\n" + adapter.toString();
  }

  /**
   * String representation of this Drawshape, used in inspector view
   */
  public String detailString() {
    return super.detailString() + "\n  points=" + adapter.toString();
  }

  public float getX() { return adapter.getX(); }
  public float getY() { return adapter.getY(); }

  public void setFirst(float x, float y) { adapter.setFirst(x, y); }
  public void setStart(float x, float y) { adapter.setStart(x, y); }

  /* Handling of points */
  public void addPoint() { adapter.addPoint(); }

  public void addPoint(float x_on_line, float y_on_line) {
    adapter.addPoint(x_on_line, y_on_line);
  }

  public void addPoint(float x_on_line, float y_on_line,
		       boolean increment_anchor) {
    adapter.addPoint(x_on_line, y_on_line, increment_anchor);
  }

  public void moveStartOnly(float x_on_line, float y_on_line) {
    adapter.moveStartOnly(x_on_line, y_on_line);
  }

  public void moveVertex(int npoint, float x_on_line, float y_on_line) {
    adapter.moveVertex(npoint, x_on_line, y_on_line);
  }

  public void setPoint(int npoint, float x_on_line, float y_on_line) {
    adapter.setPoint(npoint, x_on_line, y_on_line);
  }

  public Point2D getPoint(int npoint) {
    return adapter.getPoint(npoint);
  }

  public void addPoint(int npoint, float x_on_line, float y_on_line) {
    adapter.addPoint(npoint, x_on_line, y_on_line);
  }

  public void addPoint(int npoint, float x_on_line, float y_on_line,
		       boolean increment_anchor) {
    adapter.addPoint(npoint, x_on_line, y_on_line, increment_anchor);
  }

  public void removePoint(int npoint) { adapter.removePoint(npoint); }
  public void setLast(float x_on_line, float y_on_line) {
    adapter.setLast(x_on_line, y_on_line); }

  public void drawPolyLine(Graphics2D g2d) {
    adapter.drawPolyLine(g2d);
  }

  public Point2D getLast() { return adapter.getLast(); }

  public int getNumberOfPoints() {
    return adapter.getNumberOfPoints();
  }

  /**
   * Move the shape to a relative position which measured from
   * the original position.
   * @param x relative horizontal position to original point
   * @param y relative vertical position to original point
   */
  public void move(float x, float y ) {
    // The adapter moves the points before the base class moves its own state.
    adapter.move(x, y);
    super.move(x, y);
  }

  public void drawFrame(Graphics2D g2d){
    adapter.drawFrame(g2d, true, comp!=null);
  }

  public void scale( float xFactor, float yFactor ) {
    adapter.scale(xFactor, yFactor);
  }

  public void setEndsAdj(float x0, float y0, float width, float height) {
    adapter.setEndsAdj(x0, y0, width, height);
  }

  public float getShapeWidth() { return (float)bounds.getWidth(); }
  public float getShapeHeight() { return (float)bounds.getHeight(); }

  public int isInside(float x, float y) {
    return adapter.isInside(x, y);
  }

  public void calculateBounds() {
    // The adapter bounds are recalculated before the base class calculation. getShapeWidth and
    // getShapeHeight read the resulting bounds.
    adapter.calculateBounds();
    super.calculateBounds();
  }

  /**
   * Save shape attributes into a Map
   * @return HashMap which hold the shape attributes
   */
  protected Map<String, Object> getXMLAttributes() {
    //set generic attributes
    Map<String, Object> attrbt=super.getXMLAttributes();
    if(attrbt == null) attrbt=new HashMap<String, Object>();
    //set own attributes
    attrbt.put( "x", adapter.getX() );
    attrbt.put( "y", adapter.getY() );
    return attrbt;
  }

  /**
   * Save extra XML elements such as point tag.
   * @param writer Writer which write string to a medium.
   * @param encoding Encoding code.
   * @param indentStep Indent step spaces.
   */
  protected void writeXMLElements(CodeWriter writer, int indentStep,
				  String encoding) {
    // A null writer writes nothing, not even the inherited elements.
    if (writer == null) { return; }
    super.writeXMLElements(writer, indentStep, encoding);

    writeXMLPoints(writer, adapter.getPoints(), encoding);
  }

  /**
   * Process attributes from a XML Element
   * @param xAttributes xml element
   */
  protected void processXMLAttributes(Element xAttributes) {
    if (xAttributes == null) return;
    super.processXMLAttributes(xAttributes);

    String value_x = xAttributes.getAttribute( "x" );
    String value_y = xAttributes.getAttribute( "y" );
    // A non-numeric x or y is ignored and the anchor keeps its current value.
    try {
      float x_val = Float.parseFloat(value_x);
      float y_val = Float.parseFloat(value_y);
      adapter.setFirst(x_val, y_val);
    }
    catch (NumberFormatException e) {
    }
  }

  /**
   * Process child node
   * @param currentElement Current element to be processed
   * @param encoding Encoding of current element, not used
   */
  protected void processXMLElement(Element currentElement, String encoding) {
    if (currentElement != null) {
      // Only a "Points" child goes to the adapter. Every other element is left to the base class.
      if ("Points".equals(currentElement.getLocalName())) {
        adapter.setAttrFromXML(currentElement, encoding);
      }
      else {
        super.processXMLElement(currentElement, encoding);
      }
    }
  }

  public List getPoints() { return adapter.getPoints(); }
  public void copyPointsTo(PolyShape shape) { adapter.copyPointsTo(shape); }

  protected PolyShapeAdapter adapter;
  protected static final boolean debug = false;
}
