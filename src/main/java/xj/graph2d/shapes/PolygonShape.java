package xj.graph2d.shapes;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import xj.graph2d.DrawShape;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.graph.Geometry;
import xj.graph2d.util.Point2DFloat;
import xj.lang.CodeWriter;

/**
 * Implementation of a PolyShape as a DrawShape.
 *
 */
public class PolygonShape extends GraphNodeBase
							implements PolyShape
{
	protected PolyShapeAdapter adapter;

	/**
	 * Default constructor.
	 */
	public PolygonShape ()
	{
		this(false, false);
	}

	/**
	 * Constructor
	 * @param isFilled whether shape is filled
	 */
	public PolygonShape (boolean isFilled)
	{
		this(isFilled, false);
	}

	/**
	 * Constructor
	 * @param isFilled	  whether shape is filled
	 * @param isComposite whether shape is composite
	 */
	public PolygonShape (boolean isFilled, boolean isComposite)
	{
		// Rotation is turned off for polygons.
		super(isComposite);
		allowRotation = false;
		filled = isFilled;
		// Vertices live in the adapter, and the PolyShape methods below delegate to it.
		adapter = new PolyShapeAdapter(this, true);
	}

	/**
	 * Constructor
	 * @param x	x coordinate of shape
	 * @param y	y coordinate of shape
	 */
	public PolygonShape (float x, float y)
	{
		this(x, y, false, false);
	}

	/**
	 * Constructor
	 * @param x				x coordinate of shape
	 * @param y				y coordinate of shape
	 * @param isFilled		whether shape is filled
	 */
	public PolygonShape (float x, float y, boolean isFilled)
	{
		this(x, y, isFilled, false);
	}

	/**
	 * Constructor
	 * @param x				x coordinate of shape
	 * @param y				y coordinate of shape
	 * @param isFilled		whether shape is filled
	 * @param isComposite	whether shape is composite
	 */
	public PolygonShape (float x, float y, boolean isFilled, boolean isComposite)
	{
		super(isComposite);
		allowRotation = false;
		filled = isFilled;
		adapter = new PolyShapeAdapter(this, true);
		adapter.setFirst(x, y);
		// Both ends start on the first vertex, a zero-size box, until more points are added.
		setEnds(x, y, x, y);
	}

	/**
	 * Create a copy of this Shape.
	 * @return copy of this Shape
	 * @see xj.graph2d.DrawShape#cloneDrawShape(boolean)
	 */
	public DrawShape cloneDrawShape (boolean copySubshapes)
	{
		// makeInstance carries over the filled flag and whether the shape is composite.
		PolygonShape theShape = (PolygonShape)makeInstance();
		copyTo(theShape);
		cloneSubshapes(theShape, copySubshapes);
		cloneModel(theShape);
		// Vertices are not part of copyTo, so the adapter copies them into the clone separately.
		copyPointsTo(theShape);
		return theShape;
	}

	/**
	 * Method makeInstance.
	 * @return DrawShape
	 * @see xj.graph2d.DrawShape#makeInstance()
	 */
	public DrawShape makeInstance ()
	{
		// A non-null comp marks a composite shape.
		return new PolygonShape(filled, (comp != null));
	}
	/**
	 * Get name of DrawShape
	 * @return a descriptive name for the shape
	 * @see xj.graph2d.DrawShape#getName()
	 */
	public String getName ()
	{
		return "Polygon";
	}
	/**
	 * Indicates if shape can be a connection endpoint for arcs.
	 * A polygon always returns false.
	 * @return whether shape can be a connection endpoint
	 */
	public boolean isEdgeSensitive()
	{
		return false;
	}
	/**
	 * Indicate if the arc is connected to other than a sensitive point.
	 * @return whether arc is not connected to edge sensitive point
	 */
	public boolean isCornorSensitive()
	{
		return false;
	}
	/**
	 * Get the bounding points for this shape.
	 */
	protected Point2D[] getBoundingPoints()
	{
		// The count includes the start point, so offsets run from getPoint(0) to getPoint(len-2).
		int len = adapter.getNumberOfPoints();
		Point2D[] polyPoints = new Point2D[len];
		GeneralPath poly = new GeneralPath(GeneralPath.WIND_EVEN_ODD, len);
		float hdx, hdy, dx, dy;
		float	px0	= adapter.getX(),
					py0	= adapter.getY();

		// 1st point is the start point itself
		polyPoints[0] = new Point2DFloat(px0, py0);
		// Slot i holds offset i-1 added to the start. For example, start (10,20) and offset (5,-3)
		// give (15,17).
		for (int i = 1; i < len; i++)
		{
			// the other points are relative to the start point
			Point2D apoint = adapter.getPoint(i-1);
			// A null offset is skipped, so its slot in the array stays null.
			if (apoint == null)
				continue;
			hdx = (float)(apoint.getX());
			hdy = (float)(apoint.getY());
			dx = px0 + hdx;
			dy = py0 + hdy;
			polyPoints[i] = new Point2DFloat(dx, dy);
		}
		return polyPoints;
	}


	/**
	 * Construct the polygon
	 */
	protected GeneralPath makePolygon ()
	{
		// The count includes the start point, so this is the number of offsets, one lineTo each.
		// Four points give a moveTo and three lineTo calls.
		int len = adapter.getNumberOfPoints()-1;
		// now we build the polygon
		GeneralPath poly = new GeneralPath(GeneralPath.WIND_EVEN_ODD, len);
		float fx, fy, hdx, hdy, dx, dy;
		float	px0	= adapter.getX(),
					py0	= adapter.getY();
		fx = px0;
		fy = py0;
		poly.moveTo(fx, fy);

		for (int i = 0; i < len; i++)
		{
			// the other points are relative to the start point
			Point2D apoint = adapter.getPoint(i);
			if (apoint == null)
				continue;
			hdx = (float)(apoint.getX());
			hdy = (float)(apoint.getY());
			dx = px0 + hdx;
			dy = py0 + hdy;
			poly.lineTo(dx, dy);
		}
		// This joins the last vertex back to the start, so the first point is never repeated in
		// the list.
		poly.closePath();
		return poly;
	}

	/**
	 * Draws the shape using its rectangular bounds as its frame
	 * @param g		Graphics to draw with
	 */
	public void draw(Graphics2D g)
	{
		// Hard to handle position of polygon now.
		// Go with the area between start and end points.
		GeneralPath poly = makePolygon();
		// The background box is taken from the two end points, whatever their order. p1 (30,10)
		// and p2 (10,40) give x 10, y 10, w 20, h 30.
		float	px	= (float) Math.min(p1.getX(), p2.getX()),
				py	= (float) Math.min(p1.getY(), p2.getY()),
				w	= (float) Math.abs(p1.getX()-p2.getX()),
				h	= (float) Math.abs(p1.getY()-p2.getY());
		// A filled polygon gets a border only when showborder is set; an unfilled one is always
		// outlined.
		if (filled)
		{
			fillBackground (g, px, py, w, h, poly);
			if (showborder)
			{
				g.draw(poly);
			}
		}
		else
			g.draw(poly);
	}

	/**
	 * Gets the shape to be drawn.
	 * @return Shape to be drawn
	 */
	public Shape getOutlineShape()
	{
		return makePolygon();
	}

	/**
	 * Calculate a point on an edge of this shape's outline that is
	 * along a line from that point to a given one.
	 * @param end		one point to draw line to
	 * @param adjX	adjustment to x for bounds for the outline shape
	 * @param adjY	adjustment to y for bounds for the outline shape
	 * @return a point on this shape's outline
	 */
	public Point2D intersect (Point2D end, float adjX, float adjY)
	{
		if (end == null)
			return null;
		// Stays null when there is no line from the centre that meets the outline.
		Point2D ipoint = null;
		// get points of the polygon
		Point2D[] polyPoints = getBoundingPoints();
		if (polyPoints != null)
		{
			int len = polyPoints.length;
			// we need to set-up and find a point inside the polygon
			Point2D pnt = getCenter();
			// The adjustment moves the inner point off the centre, so connections to one shape can
			// land at different places on the outline.
			pnt.setLocation(pnt.getX()+adjX, pnt.getY()+adjY);
			// Which end of the line is passed first depends on the region code isInside reports
			// for end.
			if (isInside(end) == PointOutside)
				ipoint = Geometry.intersectionPolygonLine(polyPoints, len, end, pnt);
			else
				ipoint = Geometry.intersectionPolygonLine(polyPoints, len, pnt, end);
		}
		// If no point is found on the polygon, the base class computes the intersection instead.
		if (ipoint != null)
			return ipoint;
		else
			return super.intersect(end, adjX, adjY);
	}

	/**
	 * Method getXMLAttributes.
	 * @return Map of attributes and their values
	 */
	protected Map<String,Object> getXMLAttributes()
	{
		Map<String,Object> xmlas = super.getXMLAttributes();
		// The base class may return no map, so a new one is made.
		if (xmlas == null)
			xmlas = new HashMap<String,Object>();
		// Only the start point is an attribute; the other vertices are written as elements by
		// writeXMLElements.
		xmlas.put("x", adapter.getX());
		xmlas.put("y", adapter.getY());
		xmlas.put("filled", filled);
		xmlas.put("showBorder", showborder);
		return xmlas;
	}

	/**
	 * Write XML elements.
	 *
	 * @param out		the writer to use
	 * @param level		current level of indentation
	 * @param ns		XML Namespace to use; may be null
	 * @see GraphNodeBase#writeXMLElements(CodeWriter, int, String)
	 */
	protected void writeXMLElements (CodeWriter out, int level, String ns)
	{
		if (out == null)
			return;
		super.writeXMLElements (out, level, ns);
		writeXMLPoints(out, adapter.getPoints(), ns);
	}

	/**
	 * Init the shape object from XML attributes.
	 * @param elem Element with attributes to process
	 * @see GraphNodeBase#processXMLAttributes(Element)
	 */
	protected void processXMLAttributes (Element elem)
	{
		if (elem == null)
			return;

		// Base attributes are read first, then this shape's start point and flags.
		super.processXMLAttributes(elem);
		String sx = elem.getAttribute("x");
		String sy = elem.getAttribute("y");
		// If either coordinate does not parse as a float, the start point keeps its current value.
		try
		{
			float x = Float.parseFloat(sx);
			float y = Float.parseFloat(sy);
			adapter.setFirst(x, y);
		}
		catch (NumberFormatException exp)
		{
		}

		// Boolean.valueOf is true only for "true" in any case, so a missing or other value gives
		// false.
		filled = (Boolean.valueOf(elem.getAttribute("filled"))).booleanValue();
		showborder = (Boolean.valueOf(elem.getAttribute("showBorder"))).booleanValue();
	}

	/**
	 * Process XML elements.
	 *
	 * @param child		the element to process
	 * @param ns		the namespace to use
	 * @see GraphNodeBase#processXMLElement(Element, String)
	 */
	protected void processXMLElement (Element child, String ns)
	{
		if (child == null)
			return;
		// Without namespace support getLocalName is null, and such elements go to the base class.
		String type = child.getLocalName ();
		if ("Points".equals(type))
		{
			adapter.setAttrFromXML(child, ns);
		}
		else
			super.processXMLElement(child, ns);
	}

	///////////   PolyShape interface methods

	/**
	 * Get x coordinate of shape.
	 * @return x coordinate
	 */
	public float getX () {	return adapter.getX();		}
	/**
	 * Get y coordinate of shape.
	 * @return y coordinate
	 */
	public float getY () {	return adapter.getY();		}
	/**
	 * Set start point of shape.
	 * @param x	x coordinate
	 * @param y	y coordinate
	 */
	public void setFirst (float x, float y) {	adapter.setFirst(x, y);	}
	/**
	 * Adjust start point of shape without adjusting other points.
	 *
	 * @param x		new x coordinate
	 * @param y		new y coordinate
	 */
	public void setStart (float x, float y)	{	adapter.setStart(x, y);	}
	/**
	 * Add located point to shape.
	 */
	public void addPoint ()	{	adapter.addPoint();	}
	/**
	 * Add located point to shape.
	 * @param x	x coordinate
	 * @param y	y coordinate
	 */
	public void addPoint (float x, float y)	{	adapter.addPoint(x, y);	}
	/**
	 * Add located point to shape.
	 * @param x	x coordinate
	 * @param y	y coordinate
	 * @param calculateBounds whether bounds are recalculated
	 */
	public void addPoint (float x, float y, boolean calculateBounds)
	{	adapter.addPoint(x, y, calculateBounds);	}
	/**
	 * Move shape start triggered by start point.
	 *
	 * @param dx		desired delta x
	 * @param dy		desired delta y
	 */
	public void moveStartOnly (float dx, float dy)
	{	adapter.moveStartOnly(dx, dy);	}
	/**
	 * Move shape vertex specifying which one.
	 *
	 * @param which		the point to be moved (>= 0)
	 * @param dx		desired delta x
	 * @param dy		desired delta y
	 */
	public void moveVertex (int which, float dx, float dy)
	{	adapter.moveVertex(which, dx, dy);	}
	/**
	 * Set a specific point.
	 *
	 * @param which		the point to be set (>= 0)
	 * @param x		new x coordinate
	 * @param y		new y coordinate
	 * @see PolyShape#getPoint(int which)
	 */
	public void setPoint (int which, float x, float y)
	{	adapter.setPoint(which, x, y);	}
	/**
	 * Get a specific point.
	 *
	 * @param which		which point to retrieve
	 * @see PolyShape#setPoint(int which, float x, float y)
	 */
	public Point2D getPoint (int which) {	return adapter.getPoint(which);	}
	/**
	 * Add located point to shape at specific index.
	 * param which		which point to add point to
	 * param x			new x coordinate
	 * param y			new y coordinate
	 */
	public void addPoint (int which, float x, float y)
	{	adapter.addPoint(which, x, y);	}
	/**
	 * Add located point to shape at specific index.
	 * param which	which point to add point to
	 * param x		new x coordinate
	 * param y		new y coordinate
	 * param calculateBounds whether bounds are recalculated
	 */
	public void addPoint (int which, float x, float y, boolean calculateBounds)
	{	adapter.addPoint(which, x, y, calculateBounds);	}
	/**
	 * Remove point from shape at specific index.
	 * Only done while the shape has more than 2 points.
	 * param which	the index of the point to remove
	 */
	public void removePoint (int which)
	{	if (adapter.getNumberOfPoints() > 2)  adapter.removePoint(which);	}
	/**
	 * Set last point of shape.
	 *
	 * @param dx desired x
	 * @param dy desired y
	 */
	public void setLast (float dx, float dy)
	{	adapter.setLast(dx, dy);	}
	/**
	 * Scale shape according to scale factors.
	 * @param sx	scale x
	 * @param sy	scale y
	 */
	public void scale (float sx, float sy) {	adapter.scale(sx, sy);	}
	/**
	 * Set end points of shape.
	 * @param x1	x start
	 * @param y1	y start
	 * @param x2	x end
	 * @param y2	y end
	 */
	public void setEndsAdj (float x1, float y1, float x2, float y2)
	{	adapter.setEndsAdj(x1, y1, x2, y2);	}
	/**
	 * Draws a line the length of the polyshape.
	 * This is useful while input/edit of polyshape is getting done.
	 * @param g	Graphics to draw with
	 */
    public void drawPolyLine(Graphics2D g)
    {   adapter.drawPolyLine(g);  }
	/**
	 * Get the last point of shape.
	 */
	public Point2D getLast ()		{	return adapter.getLast();	}
	/**
	 * Get number of points of shape.
	 */
	public int getNumberOfPoints ()	{	return adapter.getNumberOfPoints();	}
	/**
	 * Move shape by offsets and adjust bounds.
	 *
	 * @param dx amount to move by in x
	 * @param dy amount to move by in y
	 */
	public void move (float dx, float dy)
	{	adapter.move(dx, dy);		super.move(dx, dy);	}
	/**
	 * Draw a frame around this shape.
	 */
	public void drawFrame (Graphics2D g)
	{	adapter.drawFrame(g);	}
	/**
	 * Determine if xy mouse-point is in this shape.
	 * Returns codes that identify region of shape that point is in.
	 * @param x	x coordinate
	 * @param y	y coordinate
	 * @return ShapeRegion that includes x,y coordinate
	 */
	public int isInside (float x, float y)
	{	return adapter.isInside(x, y);	}
	/**
	 * Determine if xy mouse-point is in this shape.
	 * Returns codes that identify region of shape that point is in
	 * @param p		Point2D to check
	 * @return ShapeRegion that includes x,y coordinate.
	 */
	public int isInside (Point2D p)
	{	return adapter.isInside(p);	}
	/**
	 * Calculate bounds of object.
	 */
	public void calculateBounds ()
	{	adapter.calculateBounds();	super.calculateBounds();	}
	/**
	 * Return the points for external handling.
	 */
	public List getPoints ()	{	return adapter.getPoints();	}
	/**
	 * Copy this shape's point to the given one.
	 *
	 * @param pshp		the shape to copy to
	 * @see PolyShape#getNumberOfPoints()
	 */
	public void copyPointsTo (PolyShape pshp)
	{	adapter.copyPointsTo(pshp);	}
	/**
	 * Scale shape points to bounding box defined by points.
	 * This assumes 2 points define a box.
	 * @param sx1	new x1 coordinate
	 * @param sy1	new y1 coordinate
	 * @param sx2	new x2 coordinate
	 * @param sy2	new y2 coordinate
	 */
	public void scaleFirstLast (float sx1, float sy1, float sx2, float sy2)
	{
		// The constraint is off for this overload.
		scaleFirstLast(sx1, sy1, sx2, sy2, false);
	}
	/**
	 * Scale shape points to bounding box defined by points.
	 * @param sx1	new x1 coordinate
	 * @param sy1	new y1 coordinate
	 * @param sx2	new x2 coordinate
	 * @param sy2	new y2 coordinate
	 * @param constrained whether the constraint should be applied
	 */
	public void scaleFirstLast (float sx1, float sy1, float sx2, float sy2, boolean constrained)
	{
		// Delegates to the adapter, passing null for its fourth argument.
		adapter.scaleFirstLast(sx1, sy1, sx2, sy2, null, constrained);
	}

	public String toString ()
	{
		// Base description followed by the adapter's point data.
		return super.toString() + " " + adapter.toString();
	}

}
