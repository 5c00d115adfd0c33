package xj.graph2d.shapes;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.w3c.dom.Element;

import xj.graph2d.DrawAttr;
import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeBase;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.util.DrawingUtilities;
import xj.graph2d.util.Point2DFloat;
import xj.graph2d.util.XMLUtil;
import xj.lang.CodeWriter;

/**
 * Class definition for Polycurve's:
 * Polygonal curves. This class extends the PolyLineShape class.
 * Special interactions have been added to allow the manipulation of the
 * curve control points.
 */
public class PolyCurveShape extends PolyLineShape {
	
 	/** Control points */
  	protected Point2D ctr1, ctr2;
  	/** Curve shape */
  	protected Shape curve;
  	/** Debug flag */
  	protected static final boolean debug = false;
  	
  	/** Null constructor
   	*/
  	public PolyCurveShape() {
    	this(false);
  	}

  	/**
   	* Constructor.
   	* @param xx the x co-ordinate.
   	* @param yy the y co-ordinate.
   	*/
  	public PolyCurveShape(float xx, float yy) {
  		this(xx, yy, false);
  	}

	/** 
   	* Construct a polycurve. 
   	* @param isComp true indicates that the polycurve is compound.
   	*/
	public PolyCurveShape(boolean isComp) {
		super(isComp);
	    // Both control points start at the origin until adjustControlPoints or setCtr places them.
	    ctr1 = new Point2DFloat();
	    ctr2 = new Point2DFloat();
	}
	
  	/**
   	* Construct a polycurve.
   	* @param xx the x co-ordinate.
   	* @param yy the y co-ordinate.
   	* @param isComp true indicates that the curve is compound.
   	*/
  	public PolyCurveShape(float xx, float yy, boolean isComp) {
    	super(xx, yy, isComp);
    	ctr1 = new Point2DFloat();
    	ctr2 = new Point2DFloat();
  	}

  	/** 
   	*Make an instance of DrawShape, same type as the current object. 
   	*/
  	public DrawShape makeInstance() {
    	// Only the compound flag is carried over; geometry comes from copyTo.
    	return new PolyCurveShape(comp != null);
  	}

  	/**
   	* Copy the polycurve to a target base object.
   	* @param target base object.
   	*/
  	public void copyTo(DrawShapeBase target) {
    	if (target != null) {
      		super.copyTo(target);
      		if (target instanceof PolyCurveShape) {
        		PolyCurveShape t = (PolyCurveShape)target;
        		if (ctr1 != null)
          			t.setCtr1((float)ctr1.getX(), (float)ctr1.getY());
        		if (ctr2 != null)
          			t.setCtr2((float)ctr2.getX(), (float)ctr2.getY());
      		}
    	}
  	}

  	/** 
   	*Return the curve name. 
   	* @return name string.
   	*/
  	public String getName() { 
    	return "Polycurve"; 
  	}

  	/** 
   	*Get control point #1.
   	*/
  	public Point2D getCtr1() {
    	return ctr1;
  	}

  	/**
   	* Get control point #2.
   	*/
  	public Point2D getCtr2() {
    	return ctr2;
  	}

  	/**
   	* Set control point #1.
   	* @param xx the x co-ordinate.
   	* @param yy the y co-ordinate.
   	*/
  	public void setCtr1(float xx, float yy) {
    	// Unlike moveCtr1, this does not recompute the bounds; the caller has to call
    	// calculateBounds.
    	ctr1.setLocation(xx, yy);
  	}

  	/**
   	* Set control point #2.
   	* @param xx the x co-ordinate.
   	* @param yy the y co-ordinate.
   	*/
  	public void setCtr2(float xx, float yy) {
    	ctr2.setLocation(xx, yy);
  	}

  	/**
   	* Move control point #1 by a specified amount.
   	* @param dx increment in the x direction.
   	* @param dy increment in the y direction.
   	*/
  	public void moveCtr1(float dx, float dy) {
    	ctr1.setLocation(ctr1.getX() + dx, ctr1.getY() + dy);
    	// A control point changes the curve's extent, so the bounds must be rebuilt.
    	calculateBounds();
  	}

  	/**
   	* Move control point #2 by a specified amount.
   	* @param dx increment in the x direction.
   	* @param dy increment in the y direction.
   	*/
  	public void moveCtr2(float dx, float dy) {
    	ctr2.setLocation(ctr2.getX() + dx, ctr2.getY() + dy);
    	calculateBounds();
  	}

  	/**
   	* Move/drag the polycurve by a specified amount.
   	* @param dx increment in the x direction.
   	* @param dy increment in the y direction.
   	*/
  	public void move(float dx, float dy) {
    	// The control points are absolute coordinates, not offsets from the base point, so they
    	// have to be moved here along with the rest of the shape.
    	ctr1.setLocation(ctr1.getX() + dx, ctr1.getY() + dy);
    	ctr2.setLocation(ctr2.getX() + dx, ctr2.getY() + dy);
    	super.move(dx, dy);
  	}

  	/**
   	* Adjust the control points for the polycurve.
   	*/
  	public void adjustControlPoints() {
    	int np = getNumberOfPoints();
    	float bpx = getX();
    	float bpy = getY();
    	Point2D p = getPoint(0);
    	float epx = bpx + (float)p.getX();
    	float epy = bpy + (float)p.getY();
    	// The first handle sits at the midpoint of the first segment, moved by (+dx/4, -dy/4):
    	// base (0,0) and first point (8,4) give midpoint (4,2) and ctr1 (6,1).
    	float cp1x = (bpx + epx)/2 + (epx - bpx)/4;
    	float cp1y = (bpy + epy)/2 - (epy - bpy)/4;
    	float cp2x, cp2y;
    	// With three or more points the last segment starts at the point before the last; with two
    	// points it starts at the base point.
    	if (np > 1) {
      		if (np > 2) {
        		p = getPoint(np - 3);
        		cp2x = bpx + (float)p.getX();
        		cp2y = bpy + (float)p.getY();
      		} else {
        		cp2x = bpx;
        		cp2y = bpy;
      		}
  		}	else {
    		cp2x = epx; 
    		cp2y = epy;
  		}
  		p = getLast();
  		float last_x = bpx + (float)p.getX();
  		float last_y = bpy + (float)p.getY();
  		// The second handle works the same way on the last segment with the signs swapped: from
  		// (0,0) to (8,4) it gives (4-2, 2+1) = (2,3).
  		cp2x = (cp2x + last_x)/2 - (last_x - cp2x)/4;
  		cp2y = (cp2y + last_y)/2 + (last_y - cp2y)/4;
  		ctr1.setLocation(cp1x, cp1y);
  		ctr2.setLocation(cp2x, cp2y);
	}
	
	/**
	 * Adjust the end points of a curve.
	 * @param tail the upstream node if present else null
	 * @param head the downstream node if present else null
	 * @param flag if set true then adjust control points else don't adjust control points.
	 */

  	public void adjustEnds(GraphNodeBase tail, GraphNodeBase head, boolean flag) {
    	Point2D ipoint1 = null, ipoint2 = null;
    	float ep1x, ep1y, ep2x, ep2y;
    	float bpx = adapter.getX(), bpy = adapter.getY();
    	adapter.getNumberOfPoints();
    	// Calculate the end point at the tail node.
    	if (tail != null) {
      		// The intersection is aimed at the control point, so the edge leaves the node in the
      		// direction the curve starts out.
      		ipoint1 = tail.intersect(ctr1, tailOffset.dx*tail.getShapeWidth(), 
   				tailOffset.dy*tail.getShapeHeight());
    	}
    	if (ipoint1 != null) {
      		ep1x = (float)ipoint1.getX();
      		ep1y = (float)ipoint1.getY();
    	} else {
			ep1x = bpx; 
			ep1y = bpy;
    	}
    	// Calculate the end point at the head node.
    	if (head != null) {
      		ipoint2 = head.intersect(ctr2, headOffset.dx*head.getShapeWidth(), 
      				headOffset.dy*head.getShapeHeight());
    	}
    	if (ipoint2 != null) {
      		ep2x = (float)ipoint2.getX();
      		ep2y = (float)ipoint2.getY();
    	} else {
      		Point2D p = adapter.getLastPoint();
      		ep2x = (float)p.getX();
      		ep2y = (float)p.getY();
    	}
    	// Update the first/last points in the adapter.
    	adapter.setFirstOnly(ep1x, ep1y);
    	adapter.setLast(ep2x, ep2y);
    	// Adjust the control points if requested.
    	if (flag)
      		adjustControlPoints();
    	adapter.invalidateBounds();
    	calculateBounds();
	}

  	/**
   	* Set the polycurve end-points, adjusting the control points.
   	* @param ep1x first end point x.
   	* @param ep1y first end point y.
   	* @param ep2x last end point x.
   	* @param ep2y last end point y.
   	*/
  	public void setEndsAdj(float ep1x, float ep1y, float ep2x, float ep2y) {
    	Point2D [] adj_points = new Point2D [2];
    	// The array holds ctr1 and ctr2 themselves, so any change the adapter makes to its entries
    	// lands on this shape's control points.
    	adj_points[0] = ctr1;
    	adj_points[1] = ctr2;
    	adapter.setEndsAdj(ep1x, ep1y, ep2x, ep2y, adj_points);
    	calculateBounds();
  	}

  	/**
   	* Scale the polycurve from the first end point.
   	* @param sx scaling factor in x.
   	* @param sy scaling factor in y.
   	*/
  	public void scaleFirstLast(float sx, float sy, float bpx, float bpy, boolean group) {
    	Point2D [] adj_points = new Point2D [2];
    	adj_points[0] = ctr1;
		adj_points[1] = ctr2;
    	adapter.scaleFirstLast(sx, sy, bpx, bpy, adj_points, group);
  	}

  	/**
   	* Move a vertex of the polycurve; -1 and -2 move control points #1 and #2.
   	* @param n index of the vertex.
   	* @param dx increment in the x direction.
   	* @param dy increment in the y direction.
   	*/
  	public void moveVertex(int n, float dx, float dy) {
    	if (n >= 0) {
      		int np = adapter.getNumberOfPoints();
      		// Moving an end vertex moves its handle too, so the curve keeps its shape at that end.
      		// With a single point only ctr1 follows vertex 0.
      		if (n == 0) {
        		ctr1.setLocation(ctr1.getX() + dx, ctr1.getY() + dy);
      		} else if (n == np - 1) {
        		ctr2.setLocation(ctr2.getX() + dx, ctr2.getY() + dy);
			}
      		super.moveVertex(n, dx, dy);
    	} else if (n == -1) {
      		ctr1.setLocation(ctr1.getX() + dx, ctr1.getY() + dy);
      		calculateBounds();
		} else if (n == -2) {
      		ctr2.setLocation(ctr2.getX() + dx, ctr2.getY() + dy);
      		calculateBounds();
		}
  	}

  	/**
   	* Draw the frame together with the control point marks.
   	* @param g2D graphics context.
   	*/
  	public void drawFrame(Graphics2D g2D) {
    	float bpx, bpy, ep1x, ep1y, ep2x, ep2y;
		adapter.drawFrame(g2D, true, comp != null);
      	int pen_width = 1;
      	DrawAttr attrib = getDrawAttr();
      	if (attrib != null) 
        	pen_width = attrib.getPenSize();
      	int mark_size = DrawingUtilities.getMarkSize(pen_width);
      	float marksize = (float)mark_size;
      	float side_offset = (float)(marksize/2);
      	bpx = adapter.getX();
      	bpy = adapter.getY();
      	ep1x = (float)ctr1.getX();
      	ep1y = (float)ctr1.getY();
      	ep2x = (float)ctr2.getX();
      	ep2y = (float)ctr2.getY();
      	Point2D p = adapter.getLast();
      	float last_x = bpx + (float)p.getX();
      	float last_y = bpy + (float)p.getY();
      	Color old_color = g2D.getColor();
      	Stroke old_stroke = g2D.getStroke();
      	g2D.setColor(anchorColor);
      	g2D.setStroke(markStroke);
      	// The circles are centred on the control points: a mark size of 6 gives an offset of 3.
      	g2D.draw(new Ellipse2D.Float(ep1x-side_offset, ep1y-side_offset, marksize, marksize));
      	g2D.draw(new Ellipse2D.Float(ep2x-side_offset, ep2y-side_offset, marksize, marksize));
      	g2D.setStroke(ctrStroke);
      	// Each handle line runs from a control point to the end it belongs to: ctr1 to the base
      	// point, ctr2 to the last point.
      	g2D.draw(new Line2D.Float(ep1x, ep1y, bpx, bpy));
      	g2D.draw(new Line2D.Float(ep2x, ep2y, last_x, last_y));
      	// The caller's color and stroke are restored, so the marks leave the context as they found
      	// it.
      	g2D.setColor(old_color);
      	g2D.setStroke(old_stroke);
  	}

  	/** 
   	*Draw the polycurve.
   	* @param g2D graphics context on which the polycurve is to be drawn.
   	*/
  	public void draw(Graphics2D g2D) { 
  		makePolyCurve(g2D);
  	}

    /**
   	* Make a curve and draw it if g2D is non-null.
   	* @param g2D graphics context on which the polycurve is to be drawn.
   	*/
  	public Shape makePolyCurve(Graphics2D g2D) {
    	float bpx, bpy, lastx, lasty, ep1x, ep1y, ep2x, ep2y;
    	Shape result = null;
    	// Arrows are positioned first, since the trimming below reads their tail positions; this
    	// also runs when g2D is null.
    	if (head != null || tail != null)
      		setArrowPosition();
    	int size = adapter.getNumberOfPoints() - 1;
    	bpx = adapter.getX();
    	bpy = adapter.getY();
    	lastx = bpx;
    	lasty = bpy;
    	ep1x = (float)ctr1.getX();
    	ep1y = (float)ctr1.getY();
    	ep2x = (float)ctr2.getX();
    	ep2y = (float)ctr2.getY();
    	if (size == 1) {
      		// Draw a simple Bezier curve.
      		Point2D p = adapter.getPoint(0);
      		float end_x = (float)p.getX() + bpx;
      		float end_y = (float)p.getY() + bpy;
      		double dist = Point2D.distance(bpx, bpy, end_x, end_y);
      		// An arrow is drawn and the curve cut back to its tail position only while the arrow
      		// is narrower than half the chord; a shorter curve is drawn whole with no arrowhead.
      		if (head != null && head.getWidth() < dist/2) {
        		if (g2D != null)
          			head.draw(g2D);
        		Point2D h = head.getTailPosition();
        		end_x = (float)h.getX();
        		end_y = (float)h.getY();
      		}
      		if (tail != null && tail.getWidth() < dist/2) {
        		if (g2D != null)
          			tail.draw(g2D);
        		Point2D t = tail.getTailPosition();
        		bpx = (float)t.getX();
        		bpy = (float)t.getY();
      		}
      		result = new CubicCurve2D.Float(bpx, bpy, ep1x, ep1y, ep2x, ep2y, end_x, end_y);
      		if (g2D != null)
        		g2D.draw(result);
    	} else if (size > 1) {
			float endx, endy, startx, starty, stopx, stopy;
			float cp2y, cp2x, cp1y, cp1x;
			float[] tangent_angle = calculateTangent();
			if (tangent_angle != null) {
				GeneralPath g_path = new GeneralPath(GeneralPath.WIND_EVEN_ODD, size);
				g_path.moveTo(bpx, bpy);
				// Every inner joint takes its handles from the same tangent angle, so the segments
				// on both sides of it leave in one direction and the joint stays smooth; only the
				// outer ends use ctr1 and ctr2.
				for (int i=0; i<size; i++) {
	   				Point2D p = adapter.getPoint(i);
    				if (p != null) {
      					endx = (float)p.getX() + bpx;
      					endy = (float)p.getY() + bpy;
      					startx = lastx;
      					starty = lasty;
      					stopx = endx;
      					stopy = endy;
						if (i == 0) { 
	  						cp1x = ep1x;
	  						cp1y = ep1y;
	  						// With several segments the arrow test uses the full length of the end
	  						// segment, not half of it as for a single curve.
	  						if (tail != null && tail.getWidth()<Point2D.distance(startx, starty, stopx, stopy)) {
	    						if (g2D != null) 
	      							tail.draw(g2D);
	    						Point2D t = tail.getTailPosition();
	    						startx = (float)t.getX();
	    						starty = (float)t.getY();
	    						// Starts a new subpath at the tail arrow, so the first segment
	    						// runs from there and the base point stays unconnected.
	    						g_path.moveTo(startx, starty);
	  						}
						} else {
	  						float angle = tangent_angle[i-1];
	  						// The handle length is half the smaller of the segment's x and y
	  						// extents, at least 1: from (0,0) to (10,4) it is min(10,4)/2 = 2, and
	  						// a purely horizontal segment gets 1.
	  						float d = Math.min(Math.abs(startx-stopx), Math.abs(starty-stopy));
	  						d = d/2;
	  						if (d < 1.0f)
	    						d = 1.0f;
	  						cp1x = startx + (float)Math.cos(angle)*d;
	  						cp1y = starty + (float)Math.sin(angle)*d;
						}
						if (i == size-1) { 
	  						cp2x = ep2x;
	  						cp2y = ep2y;
	  						if (head != null && head.getWidth()<Point2D.distance(startx, starty, stopx, stopy)) {
	    						if (g2D != null) 
	     	 						head.draw(g2D);
	    						Point2D h = head.getTailPosition();
	    						stopx = (float)h.getX();
	    						stopy = (float)h.getY();
	  						}
						} else {
	  						float angle = tangent_angle[i];
	  						float d = Math.min(Math.abs(startx-stopx), Math.abs(starty-stopy));
	  						d = d/2;
	  						if (d < 1.0f)
	    						d = 1.0f;
	  						cp2x = stopx - (float)Math.cos(angle)*d;
	  						cp2y = stopy - (float)Math.sin(angle)*d;
						}
						g_path.curveTo(cp1x, cp1y, cp2x, cp2y, stopx, stopy);
						// The next segment starts from the stored vertex, not from stopx/stopy, so
						// trimming the last segment for an arrow never shifts the curve.
						lastx = endx;
						lasty = endy;
	   				}
      			}
      			if (g2D != null) 
	  				g2D.draw(g_path);
      			result = g_path;
			}
    	}
    	return result;
  	}

  	/** 
   	* Return the polycurve outline.
   	*/
  	public Shape getOutlineShape() {
    	// Builds the shape without drawing, but arrows are still repositioned along the way.
    	return makePolyCurve(null);
  	}

  	/** 
   	* Determine whether (x, y) is located inside the polycurve.
   	* @param xx the x co-ordinate.
   	* @param yy the y co-ordinate.
   	*/
  	public int isInside(float xx, float yy) {
    	int result = adapter.isInside(xx, yy);
    	// Only for these two adapter results is a hit near a control point reported instead; ctr1
    	// is tested first, so it wins when both are near.
    	if ((result == PointOutside || result == PointInBounds)) {
      		if (isNearPoint((float)ctr1.getX(), (float)ctr1.getY(), xx, yy)) {
				result = PointOnPolyCurveCtrPoint + 1;
      		} else if (isNearPoint((float)ctr2.getX(), (float)ctr2.getY(), xx, yy)) {
				result = PointOnPolyCurveCtrPoint + 2;
			}
    	}
    	return result;
  	}

  	/** 
   	* Calculate the polycurve bounds.
   	*/
	public void calculateBounds() {
    	makeCurve();
    	if (curve != null) {
      		// getBounds returns the enclosing integer rectangle, so the bounds are rounded
      		// outward. When no curve exists, the bounds are left as they were.
      		bounds.setRect(curve.getBounds());
      		float bpx = (float)bounds.getX();
      		float bpy = (float)bounds.getY();
      		float width = (float)bounds.getWidth();
      		float height = (float)bounds.getHeight();
      		p1.setLocation(bpx, bpy);
      		p2.setLocation(bpx + width, bpy + height);
      		if (subshapes != null && subshapes.size() > 0) {
				Rectangle2D sbounds = getSubshapeBounds();
				if (sbounds != null)
	  				Rectangle2D.union(bounds, sbounds, bounds);
			}
      		// The frame is 2 units larger on every side: bounds (10,10,100,50) give (8,8,104,54).
      		framebounds.setRect(bounds.getX()-2, bounds.getY()-2, 
			  bounds.getWidth()+4, bounds.getHeight()+4);
      		adjustBounds();
    	}
  	}

  	/**
   	* Write out the DrawShape in XML format to the CodeWriter writer.
   	* @param writer the CodeWriter
   	* @param indentCount the number of tabulator characters used to indent the output.
   	*/
	protected void writeXMLElements(CodeWriter writer, int indentCount, String pfx) {
    	if (writer != null) {
      		super.writeXMLElements(writer, indentCount, pfx);
      		if (ctr1 != null) {
        		String tag = getPrefixedName("CurveCtr1", pfx);
        		writer.println("<"+tag+' '+XMLUtil.getXMLAttributeString("x", ctr1.getX())+' '+
            		XMLUtil.getXMLAttributeString("y", ctr1.getY())+"/>");
      		}
	  		if (ctr2 != null) {
        		String tag = getPrefixedName("CurveCtr2", pfx);
				writer.println("<"+tag+' '+XMLUtil.getXMLAttributeString("x", ctr2.getX())+' '+
	    			XMLUtil.getXMLAttributeString("y", ctr2.getY())+"/>");
      		}
    	}
  	}

  	/**
   	* Process shape specific XML elements.
   	* @param elem the DOM element.
   	* @param pfx prefix for XML tags.
   	*/
  	protected void processXMLElement(Element elem, String pfx) {
    	if (elem != null) {
      		String tag = elem.getLocalName(), svalue1, svalue2;
      		// Tags are matched by local name, without the prefix used when writing.
      		if ("CurveCtr1".equals(tag) || "CurveCtr2".equals(tag)) {
				svalue1 = elem.getAttribute("x");
				svalue2 = elem.getAttribute("y");
				try {
	  				float x = Float.parseFloat(svalue1);
	  				float y = Float.parseFloat(svalue2);
	  				if ("CurveCtr1".equals(tag)) {
	    				ctr1.setLocation(x, y);
					} else {
	    				ctr2.setLocation(x, y);
					}
				} catch(NumberFormatException e) {}
				// The cached curve is dropped so the next bounds calculation rebuilds it from the
				// new control points.
				curve = null;
      		} else {
				super.processXMLElement(elem, pfx);
			}
   		}
  	}

  	/**
   	* Calculate a tangent at each point in the polycurve.
   	*/
  	protected float[] calculateTangent() {
    	float [] tangent_angle = null;
    	int size = adapter.getNumberOfPoints() - 1;
    	if (size > 0) {
			// For n segments there are n+1 vertices and only n-1 inner ones, so 3 segments give 4
			// vertices and 2 angles. Fewer than two points return null and one segment returns an
			// empty array.
			tangent_angle = new float[size - 1];
			float[] px = new float[size + 1];
			float[] py = new float[size + 1];
			px[0] = adapter.getX();
			py[0] = adapter.getY();
			for (int i=0; i<size; i++) {
	  			Point2D p = adapter.getPoint(i);
	  			if (p != null) {
	    			px[i+1] = (float)p.getX() + px[0];
	    			py[i+1] = (float)p.getY() + py[0];
	  			}
			}
			// The angle at vertex i is the direction from vertex i-1 to vertex i+1, so it ignores
			// the vertex itself.
			for (int i=1; i<size; i++)
	  			tangent_angle[i-1] = (float)DrawingUtilities.calculateRotationAngle(px[i-1],
					py[i-1],	px[i+1], py[i+1]);
    	}
    	return tangent_angle;
  	}

  	/**
   	* Position arrows.
   	*/
  	public void setArrowPosition() {
    	int size = adapter.getNumberOfPoints() - 1;
    	if (size >= 1) {
      		float bpx = adapter.getX();
      		float bpy = adapter.getY();
      		float ep1x = (float)ctr1.getX();
      		float ep1y = (float)ctr1.getY();
      		Point2D p = adapter.getLast();
      		float last_x = bpx + (float)p.getX();
      		float last_y = bpy + (float)p.getY();
      		float ep2x = (float)ctr2.getX();
      		float ep2y = (float)ctr2.getY();
      		float angle;
	  		// Position the head arrow at the last point.
			if (head != null) {
	    		// The head points from the last point toward ctr2 and the tail from the base point
	    		// toward ctr1, along the curve's end tangents.
	    		head.setPosition(last_x, last_y);
	    		angle = (float)DrawingUtilities.calculateRotationAngle(last_x, last_y, ep2x, ep2y);
	    		head.setAngle(angle);
			}
      		if (tail != null) {
	    		tail.setPosition(bpx, bpy);
	    		angle = (float)DrawingUtilities.calculateRotationAngle(bpx, bpy, ep1x, ep1y);
	    		tail.setAngle(angle);
      		}
    	}
  	}

  	/**
   	* Build the curve shape used for the bounds calculation.
   	*/
  	protected void makeCurve() {
    	// Uses the same geometry as makePolyCurve but without arrow trimming, so the bounds cover
    	// the whole curve.
    	float [] tangent_angle = null;
    	int size = adapter.getNumberOfPoints() - 1;
    	if (size > 0 && ctr1 != null && ctr2 != null) {
      		float d, angle, bpx = adapter.getX(), bpy = adapter.getY();
      		float lastx = bpx, lasty, ep1x, ep1y, ep2x, ep2y, cp1x, cp1y, cp2x, cp2y;
      		float endx, endy, startx, starty, stopx, stopy;
      		lastx = bpx;
      		lasty = bpy;
      		ep1x = (float)ctr1.getX();
      		ep1y = (float)ctr1.getY();
      		ep2x = (float)ctr2.getX();
      		ep2y = (float)ctr2.getY();
      		if (size == 1) {
				// Draw a simple Bezier curve.
				Point2D p = adapter.getPoint(0);
				float end_x = (float)p.getX() + bpx;
				float end_y = (float)p.getY() + bpy;
				curve = new CubicCurve2D.Float(bpx, bpy, ep1x, ep1y, ep2x, ep2y,
			end_x, end_y);
      		} else if (size > 1) {
				tangent_angle = calculateTangent();
				GeneralPath g_path = new GeneralPath(GeneralPath.WIND_EVEN_ODD, size);
				g_path.moveTo(bpx, bpy);
				for (int i=0; i<size; i++) {
	  				Point2D p = adapter.getPoint(i);
	  				if (p != null) {
	    				endx = (float)p.getX() + bpx;
	    				endy = (float)p.getY() + bpy;
	    				startx = lastx;
	    				starty = lasty;
	    				stopx = endx;
	    				stopy = endy;
	    				if (i == 0) {
	      					cp1x = ep1x;
	      					cp1y = ep1y;
	    				} else {
	      					angle = tangent_angle[i - 1];
	      					d = Math.min(Math.abs(startx - stopx), Math.abs(starty - stopy));
	      					d /= 2.0f;
	      					if (d < 1.0f)
								d = 1.0f;
	      					cp1x = startx + (float)Math.cos(angle)*d;
	      					cp1y = starty + (float)Math.sin(angle)*d;
	    				}
	    				if (i == size-1) {
	      					cp2x = ep2x;
	      					cp2y = ep2y;
	    				} else {
	      					angle = tangent_angle[i];
	      					d = Math.min(Math.abs(startx-stopx), Math.abs(starty-stopy));
	      					d /= 2.0f;
	      					if (d < 1.0f)
								d = 1.0f;
		  					cp2x = stopx - (float)Math.cos(angle)*d;
		  					cp2y = stopy - (float)Math.sin(angle)*d;
	    				}
	    				g_path.curveTo(cp1x, cp1y, cp2x, cp2y, stopx, stopy);
	    				lastx = endx;
	    				lasty = endy;
	  				}
				}
				curve = g_path;
      		}
    	}
  	}

  	/** 
   	*Return a pictorial description of the polycurve. 
   	*/
 	public String toString() {
    	String result;
    	float ep1x, ep1y, ep2x, ep2y;
    	result = super.toString();
    	ep1x = (float)ctr1.getX();
    	ep1y = (float)ctr1.getY();
    	ep2x = (float)ctr2.getX();
    	ep2y = (float)ctr2.getY();
    	result += "\nctr1=("+ep1x+","+ep1y+") ctr2=("+ep2x+","+ep2y+")";
    	return result;
  	}
}
