package xj.graph2d.shapes;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;

import xj.graph2d.DrawAttr;
import xj.graph2d.DrawShape;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.util.DrawingUtilities;
import xj.graph2d.util.Point2DFloat;

/**
 * A quadratic curve, defined by two end points and one control point.
 * Moving control point changes curve.
 *
 */
public class QuadCurveShape extends CurveShapeBase
{

	/**
	 * Default constructor.
	 */
	public QuadCurveShape ()
	{
		this(false);
	}

	/**
	 * Constructor
	 * @param isComposite whether shape is composite
	 */
	public QuadCurveShape (boolean isComposite)
	{
		super(isComposite);
		// The control point exists but is not placed from the ends; adjustControlPoints or
		// setEndsAdj does that.
		ctr1 = new Point2DFloat();
	}

	/**
	 * Constructor
	 * @param x1	x coordinate of start
	 * @param y1	y coordinate of start
	 * @param x2	x coordinate of end
	 * @param y2	y coordinate of end
	 * @param cx	x coordinate of control point
	 * @param cy	y coordinate of control point
	 */
	public QuadCurveShape (float x1, float y1, float x2, float y2, float cx, float cy)
	{
		this(x1, y1, x2, y2, cx, cy, false);
	}

	/**
	 * Constructor
	 * @param x1			x coordinate of start
	 * @param y1			y coordinate of start
	 * @param x2			x coordinate of end
	 * @param y2			y coordinate of end
	 * @param cx			x coordinate of control point
	 * @param cy			y coordinate of control point
	 * @param isComposite	whether shape is composite
	 */
	public QuadCurveShape (float x1, float y1, float x2, float y2, float cx, float cy, boolean isComposite)
	{
		super(isComposite);
		p1.setLocation(x1, y1);
		p2.setLocation(x2, y2);
		ctr1 = new Point2DFloat(cx, cy);
		// Bounds are valid as soon as the shape is built.
		calculateBounds();
	}

	/**
	 * Returns a new instance of this Shape
	 * @return a new instance of this Shape
	 * @see xj.graph2d.DrawShape#makeInstance()
	 */
	public DrawShape makeInstance ()
	{
		return new QuadCurveShape((comp != null));
	}

	/**
	 * Returns the copy of this shape.
	 * @param copySubshapes whether subshapes are copied too
	 * @return the copy of this shape.
	 * @see xj.graph2d.DrawShape#cloneDrawShape(boolean)
	 */
	public DrawShape cloneDrawShape (boolean copySubshapes)
	{
		// Passing the end and control points keeps the copy's shape; makeInstance alone would not
		// keep them.
		QuadCurveShape theShape = new QuadCurveShape(
		  (float)p1.getX(), (float)p1.getY(),
			(float)p2.getX(), (float)p2.getY(),
			(float)ctr1.getX(), (float)ctr1.getY(),
			(comp != null));
		copyTo(theShape);
		cloneSubshapes(theShape, copySubshapes);
		cloneModel(theShape);
		return theShape;
	}
	/**
	 * Get name of DrawShape
	 * @return a descriptive name for the shape
	 * @see xj.graph2d.DrawShape#getName()
	 */
	public String getName ()
	{
		return "Quadratic curve";
	}

	/**
	 * Move the begin-point of the shape by the given deltas.
	 *
	 * @param dx	x delta to move by
	 * @param dy	y delta to move by
	 * @see ConnectionShape#moveEnd1Adj(float, float)
	 */
	public void moveEnd1Adj (float dx, float dy)
	{
		p1.setLocation(p1.getX()+dx, p1.getY()+dy);
		// Clearing the cached curve makes the next draw rebuild it. The control point stays where
		// it is.
		curve = null;
		calculateBounds();
	}

	/**
	 * Move the end-point of the shape by the given deltas.
	 *
	 * @param dx	x delta to move by
	 * @param dy	y delta to move by
	 * @see ConnectionShape#moveEnd2Adj(float, float)
	 */
	public void moveEnd2Adj (float dx, float dy)
	{
		p2.setLocation(p2.getX()+dx, p2.getY()+dy);
		curve = null;
		calculateBounds();
	}

	/**
	 * Draws the shape onto the screen using the contained attributes.
	 * @param g		Graphics2D to draw with
	 * @see xj.graph2d.DrawShape#draw(Graphics2D)
	 */
	public void draw (Graphics2D g)
	{
		// With arrows the curve is built fresh and shortened to meet them, so the cached curve is
		// not used.
		if (head != null || tail != null)
		{
			// we need to figure out where to put arrow
			setArrowPosition();
			// Arrows are positioned before drawing so their tail positions match the current ends.
			float
				x1, y1, cx, cy, x2, y2;
			x1 = (float) p1.getX();
			y1 = (float) p1.getY();
			cx = (float) ctr1.getX();
			cy = (float) ctr1.getY();
			x2 = (float) p2.getX();
			y2 = (float) p2.getY();
			Point2D.distance(x1, y1, x2, y2);
			if (head != null)
			{
				// draw head at p2, & adjust curve to meet it.
				Point2D pnt;
				head.draw(g);
				pnt = head.getTailPosition();
				x2 = (float) pnt.getX();
				y2 = (float) pnt.getY();
			}
			if (tail != null)
			{
				// draw tail, adjust line to meet it.
				Point2D pnt;
				tail.draw(g);
				pnt = tail.getTailPosition();
				x1 = (float) pnt.getX();
				y1 = (float) pnt.getY();
			}
			// The control point is unchanged, so only the ends move to the arrow bases.
			g.draw(new QuadCurve2DFloat(x1, y1, cx, cy, x2, y2));
		}
		else
		{
			if (curve == null)
				makeCurve();
			g.draw(curve);
		}
	}

	/**
	 * We just draw a curve that bulges a little bit in a given direction.
	 * We set the color first, but pass new coordinates.
	 * @param g		Graphics to draw with
	 * @param x1 	x start
	 * @param y1 	y start
	 * @param x2	x end
	 * @param y2	y end
	 * @see xj.graph2d.DrawShape#drawOutline(Graphics2D, float, float, float, float)
	 */
	public void drawOutline(Graphics2D g, float x1, float y1, float x2, float y2)
	{
		float cx, cy;
		// The midpoint shifted by a quarter of (dx, -dy). From (0,0) to (8,4), the control point
		// is (4+2, 2-1) = (6,1).
		cx = (x1+x2)/2.0f + (x2-x1)/4.0f;
		cy = (y1+y2)/2.0f - (y2-y1)/4.0f;
   		DrawAttr attr = getDrawAttr();
		if (attr != null)
			g.setColor(attr.getPenColor());
		else
			g.setColor(DrawAttr.getDefaultPenColor ());
		g.draw(new QuadCurve2D.Float(x1, y1, cx, cy, x2, y2));
	}

	/**
	 * Draw a frame around this shape.
	 * Way to draw a frame to indicate shape is selected.
	 * This draws markers at the endpoints.
	 */
	public void drawFrame (Graphics2D g)
	{
		float cx, cy, x1, y1, x2, y2;
		int penSize = 1;
		DrawAttr attr = getDrawAttr();
		if (attr != null)
			penSize = attr.getPenSize();
		if (ctr1 == null)
			adjustControlPoints();

		int psize = DrawingUtilities.getMarkSize(penSize);
		// Half the mark size centres each circle on its point; a size of 6 starts the oval 3 units
		// left and up.
		float _psize = (float)psize/2;
    x1 = (float) p1.getX();
    y1 = (float) p1.getY();
    cx = (float) ctr1.getX();
    cy = (float) ctr1.getY();
    x2 = (float) p2.getX();
    y2 = (float) p2.getY();

		// The caller's color and stroke are saved here and restored at the end.
		Color color = g.getColor();
		Stroke stroke = g.getStroke();
		g.setColor(anchorColor);
		g.setStroke(markStroke);
		Shape oval = new Ellipse2D.Float(cx-_psize, cy-_psize, psize, psize);
		g.draw(oval);

		g.setStroke(ctrStroke);
		// now link handle to arrows.
		g.draw(new Line2D.Float(cx, cy, x1, y1));
		g.draw(new Line2D.Float(cx, cy, x2, y2));

		g.setStroke(markStroke);
		g.setColor(edgeSourceColor);
		oval = new Ellipse2D.Float(x1-_psize, y1-_psize, psize, psize); // circle at beginning
		g.draw(oval);
		g.setColor(edgeDestinationColor);
		oval = new Ellipse2D.Float(x2-_psize, y2-_psize, psize, psize); // circle at end
		g.draw(oval);
		g.setColor(color);
		g.setStroke(stroke);
	}
	/**
	 * Set end points of shape.
	 *
	 * @param x1	x start
	 * @param y1	y start
	 * @param x2	x end
	 * @param y2	y end
	 * @see ConnectionShape#setEnds(float, float, float, float)
	 */
	public void setEnds (float x1, float y1, float x2, float y2)
	{
		// Neither the cached curve nor the bounds are reset here; adjustEnds resets both after
		// calling this.
		p1.setLocation(x1, y1);
		p2.setLocation(x2, y2);
	}

	/**
	 * Set end points of shape and adjust control points
	 *
	 * @param x1	x start
	 * @param y1	y start
	 * @param x2	x end
	 * @param y2	y end
	 */
	public void setEndsAdj (float x1, float y1, float x2, float y2)
	{
		p1.setLocation(x1, y1);
		p2.setLocation(x2, y2);
		// Any control point placed by the user is replaced by one derived from the new ends.
		adjustControlPoints(); // set the control points
		curve = null;
		calculateBounds();
	}

	/**
	 * Determine is a given point is inside this shape and which region.
	 * Mouse event goes into shape.
	 * Returns codes that identify region of shape that point is in
	 * @param x	x coordinate
	 * @param y	y coordinate
	 * @return ShapeRegion that includes x,y coordinate.
	 * @see DrawShape#isInside(float, float)
	 */
	public int isInside (float x, float y)
	{
    double x1, y1, x2, y2;
		float psize1;
		// The hit tolerance grows by half the pen size for pens wider than 1, using integer
		// division: pen 5 gives 2+2 = 4.
		psize1 = 2;

		if (attr != null)
		{
			int penSize = attr.getPenSize();
			if (penSize > 1)
				psize1 += penSize/2;
		}
		int result = PointOutside;
    x1 = bounds.getX();	// start point
    x2 = bounds.getX() + bounds.getWidth(); // end point
    y1 = bounds.getY(); // start point
    y2 = bounds.getY() + bounds.getHeight(); // end point
		// A point outside the bounds grown by the tolerance returns at once, with no further
		// tests.
		if (x < x1-psize1 || x > x2+psize1 || y < y1-psize1 || y > y2+psize1)
			return result;
		else
			result = PointInBounds;
    x1 = p1.getX();	// start point
    y1 = p1.getY(); // start point
    x2 = p2.getX();	// end point
    y2 = p2.getY(); // end point

		// The tests run in priority order (start, end, control point, then the curve itself), and
		// the first match wins.
		if (isNearPoint((float)x1, (float)y1, x, y))
			result = PointOnCurveEndPoint;
		else if (isNearPoint((float)x2, (float)y2, x, y))
			result = PointOnCurveEndPoint + 1;
		else if (ctr1 != null && isNearPoint((float)ctr1.getX(), (float)ctr1.getY(),  x, y))
			result = PointOnCurveCtrPoint;
		else if (isOnCurveBoundary(x, y, psize1))
			result = PointOnCurve;
		return result;
	}

	/**
	 * Set the arrow location & direction.
	 */
	public void setArrowPosition ()
	{
		if (ctr1 == null)
			adjustControlPoints();
		float
			x1, y1, cx, cy, x2, y2;
		x1 = (float) p1.getX();
		y1 = (float) p1.getY();
		cx = (float) ctr1.getX();
		cy = (float) ctr1.getY();
		x2 = (float) p2.getX();
		y2 = (float) p2.getY();
		if (head != null)
		{
			head.setPosition(x2, y2);
			// A quadratic curve leaves each end along the line to its control point, so arrows are
			// angled toward it.
			head.setAngle((float)DrawingUtilities.calculateRotationAngle(x2, y2, cx, cy));
		}
		if (tail != null)
		{
			tail.setPosition(x1, y1);
			tail.setAngle((float)DrawingUtilities.calculateRotationAngle(x1, y1, cx, cy));
		}
	}

	/**
	 * Move control points.
	 * This needs to be called when the ends are changed.
	 */
	public void adjustControlPoints ()
	{
		float
			x1, y1, cx, cy, x2, y2;
		x1 = (float) p1.getX();
		y1 = (float) p1.getY();
		x2 = (float) p2.getX();
		y2 = (float) p2.getY();
		// This is the same bulge rule as drawOutline, so a fresh curve matches its outline
		// preview.
		cx = (x1+x2)/2.0f + (x2-x1)/4.0f;
		cy = (y1+y2)/2.0f - (y2-y1)/4.0f;
		setCtr1(cx, cy);
		curve = null;
		calculateBounds();
	}

	/**
	 * Adjust endpoints of arc to shapes.
	 * We adjust the size and points.
	 * @param tailShape
	 * @param headShape
	 * @param moveCtrl indicate if control point should be moved
	 * @see xj.graph2d.shapes.ConnectionShape#adjustEnds(GraphNodeBase, GraphNodeBase, boolean)
	 */
	public void adjustEnds (
		  GraphNodeBase tailShape, GraphNodeBase headShape, boolean moveCtrl)
	{
		// set ctr1 first, then set others
		if (ctr1 == null)
			adjustControlPoints(); // this sets ctr1

		// now set endpoints
		Point2D start = null, end = null;
		// pass control point to shape.
		if (tailShape != null)
			start = tailShape.intersect(ctr1, tailOffset.dx*tailShape.getShapeWidth(),
																				tailOffset.dy*tailShape.getShapeHeight());
		else
			start = p1;
		// The offsets are fractions of the shape's width and height.
		if (headShape != null)
			end = headShape.intersect(ctr1, headOffset.dx*headShape.getShapeWidth(),
																			headOffset.dy*headShape.getShapeHeight());
		else
			end = p2;
		float
			x1, y1, cx, cy, x2, y2;

		// If either intersection fails, the ends stay as they are, but the cache and bounds are
		// still reset below.
		if (start != null && end != null)
		{
			// allow for control point
			x1 = (float) start.getX();
			y1 = (float) start.getY();
			x2 = (float) end.getX();
			y2 = (float) end.getY();
			// The control point moves by the average of the two end moves. Ends moving by (4,0)
			// and (0,6) shift it by (2,3).
			if (moveCtrl)
			{
				float newX, newY;
				cx = (float) ctr1.getX();
				cy = (float) ctr1.getY();
				// get amount of 1st move, this is applied to ctr 1 to move it
				newX = x1 - (float) p1.getX();
				newY = y1 - (float) p1.getY();
				// get amount of 2nd move, , this is applied to ctr 1 to move it
				newX = (newX + (x2 - (float) p2.getX()))/2;
				newY = (newY + (y2 - (float) p2.getY()))/2;
				// apply them to ctr 1
				ctr1.setLocation(cx+newX, cy+newY);
			}
			setEnds(x1, y1, x2, y2);
		}
		curve = null;
		calculateBounds();
	}

	/**
	 * Makes the curve shape from our points.
	 */
	protected void makeCurve()
	{
		float
			x1, y1, cx, cy, x2, y2;
		// The curve is built only once and reused until a change sets it to null.
		if (curve == null)
		{
			if (ctr1 == null)
				adjustControlPoints();

			x1 = (float) p1.getX();
			y1 = (float) p1.getY();
			cx = (float) ctr1.getX();
			cy = (float) ctr1.getY();
			x2 = (float) p2.getX();
			y2 = (float) p2.getY();
			curve = new QuadCurve2DFloat(x1, y1, cx, cy, x2, y2);
		}
	}

}
