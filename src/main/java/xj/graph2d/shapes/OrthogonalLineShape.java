package xj.graph2d.shapes;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeBase;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.util.DrawingUtilities;
import xj.graph2d.util.Point2DFloat;

/**
 * Orthogonal line has floating point coordinates of points stored
 * in an indexed fashion, horizontal and vertical positions for each
 * trace segment are alternating. The orientation of the first segment
 * is determined by a boolean flag startVertical. 
 */
public class OrthogonalLineShape extends PolyLineShape {
	/**
	 * Default curve corner arch height
	 */
	public static final float DEFAULT_ARC_HEIGHT = 8;
	
	/**
	 * Default curve corner arch width
	 */
	public static final float DEFAULT_ARC_WIDTH = 8;
	
	/**
	 * Minimum curve corner arch height
	 */
	public static final float MINIMUM_ARC_HEIGHT = 4;
	
	/**
	 * Minimum curve corner arch width
	 */
	public static final float MINIMUM_ARC_WIDTH = 4;
	
	/**
	 * Flag indicating the orientation of the first segment
	 */
	protected boolean startVertical = true;
	
	
	/**
	 * Flag indicating whether to round corners
	 */
	protected boolean roundCorner = false;

	/**
	 * Curve corner arch height
	 */
	protected float arcHeight = DEFAULT_ARC_HEIGHT;
	
	/**
	 * Curve corner arch width
	 */
	protected float arcWidth = DEFAULT_ARC_WIDTH;
	
	protected final static boolean debug=false;
	public OrthogonalLineShape() {
		this(true, false);
	}
	
	public OrthogonalLineShape(float x, float y) {
		this(true, x, y, false);
	}

	/**
	 * Constructor which creates a composite shape or not
	 * 
	 * @param composite
	 */
	public OrthogonalLineShape(boolean composite) {
		this(true, composite);
	}
	
	/**
	 * 
	 * @param startVertical
	 * @param x
	 * @param y
	 */
	public OrthogonalLineShape(boolean startVertical, float x, float y) {
		this(startVertical, x, y, false);
	}
	
	public OrthogonalLineShape(boolean startVertical, boolean composite) {
		super(composite);
		this.startVertical = startVertical;
	}
	
	public OrthogonalLineShape(boolean startVertical, float x, float y, boolean composite) {
		super(x, y, composite);
		this.startVertical = startVertical;
	}

	public DrawShape makeInstance() {
		return new OrthogonalLineShape(startVertical, comp != null);
	}

	public void copyTo(DrawShapeBase ds) {
		if (ds != null) {
			super.copyTo(ds);
			if (ds instanceof OrthogonalLineShape) {
				OrthogonalLineShape dst = (OrthogonalLineShape) ds;
				dst.startVertical = startVertical;
				dst.roundCorner = roundCorner;
				dst.arcHeight = arcHeight;
				dst.arcWidth = arcWidth;
			}
		}
	}

	public String getName() {
		return "Orthogonal line";
	}

	public boolean isStartVertical() {
		return startVertical;
	}

	public void setStartVertical(boolean startVertical) {
		this.startVertical = startVertical;
	}

	public boolean isRoundCorner() {
		return roundCorner;
	}

	public void setRoundCorner(boolean roundCorner) {
		this.roundCorner = roundCorner;
	}

	public float getArcWidth() {
		return arcWidth;
	}

	public float getArcHeight() {
		return arcHeight;
	}

	public void setArcWidth(float arcWidth) {
		this.arcWidth = arcWidth;
	}

	public void setArcHeight(float arcHeight) {
		this.arcHeight = arcHeight;
	}

	public void setArc(float arcWidth, float arcHeight) {
		this.arcWidth = arcWidth;
		this.arcHeight = arcHeight;
	}

	/**
	 * Draw this orthogonal line together with its arrows
	 * 
	 * @param g2d
	 */
	public void draw(Graphics2D g2d) {
		makePolyLine(g2d);
	}
	
	/**
	 * Builds the path as xa/ya: index 0 is the start, 1..n are the corners and n+1 is the final
	 * end, so both arrays hold n+2 entries. Arrows are drawn here as a side effect when g2d is not
	 * null.
	 */
	protected Shape makePolyLine(Graphics2D g2d) {
		int n;
		float x0, y0; // absolute coordinates of the source (root) point 
		float x1, y1; // absolute coordinates of the next point
		float lex, ley; // last end point
		float sx, sy; // current starting point
		float ex, ey; // current end point
		boolean h; // current trace orientation

		// position the arrows at the line ends
		if (head != null || tail != null)
			setArrowPosition();
	
		// Points other than the root are stored as offsets from (x0, y0), so each is added to the
		// root below.
		n = adapter.getNumberOfPoints() - 1;
		x0 = lex = adapter.getX();
		y0 = ley = adapter.getY();
	
		float xa[], ya[];
		xa = new float[n+2];
		ya = new float[n+2];
		xa[0] = x0;
		ya[0] = y0;
	
		Point2D p;
	
		h = startVertical;	
		for (int i = 0; i < n; i++) {
			p = adapter.getPoint(i);
			if (p != null) {
				x1 = (float) p.getX() + x0;
				y1 = (float) p.getY() + y0;
	
				sx = lex;
				sy = ley;
				ex = x1;
				ey = y1;
	
				// The line is pulled back to the tail arrow only when the arrow is shorter than
				// the first segment, so a short segment is never turned around.
				if (i == 0 && tail != null && tail.getWidth() < Point2D.distance(sx, sy, ex, ey)) {
					if (g2d != null)
						tail.draw(g2d);
					p = tail.getTailPosition();
					sx = (float) p.getX();
					sy = (float) p.getY();
					// Only the coordinate along the first segment's direction moves, so the
					// segment stays axis-aligned.
					if (h) {
						xa[0] = x0;
						ya[0] = sy;
					}
					else { 
						xa[0] = sx;
						ya[0] = y0;
					}
				}
	
				if (i == n - 1 && head != null && head.getWidth() < Point2D.distance(sx, sy, ex, ey)) {
					if (g2d != null)
						head.draw(g2d);
					p = head.getTailPosition();
					ex = (float) p.getX();
					ey = (float) p.getY();
				}
	
				// Each corner takes one coordinate from the previous point and one from the next,
				// chosen by the alternating orientation h.
				if (h)
					// a vertical segment keeps the previous x coordinate
					xa[i+1] = lex; 
				else {
					// a horizontal segment ends at the current x coordinate
					xa[i+1] = ex;
				}
	
				if (h) 
					ya[i+1] = ey;
				else
					// a horizontal segment keeps the previous y coordinate
					ya[i+1] = ley;
	
				if (i == n - 1) {
					xa[n+1] = ex;
					ya[n+1] = ey;
				}
	
				lex = x1;
				ley = y1;
				h = !h;
			}
		}
	
		GeneralPath gp;
		// Second pass: h restarts at startVertical so it matches the orientation used when the
		// corners were built.
		gp = new GeneralPath(GeneralPath.WIND_EVEN_ODD, n);
		gp.moveTo(xa[0], ya[0]);
		float aw, ah;
		float x, y;
		float sa, sb;
		float cx, cy;
		float da, db;
		h = startVertical;
		for (int i = 1; i <= n + 1; i++) {
			if (roundCorner && i <= n) {
				x = xa[i];
				y = ya[i];
				
				sx = ex = x;
				sy = ey = y;
				cx = x;
				cy = y;
	
				aw = arcWidth;
				ah = arcHeight;
				if (h) {
					// The arc is clamped to half of each adjacent segment so the arcs at both ends
					// of a segment cannot overlap; a 10-long segment with arcWidth 8 gives aw = 5.
					da = Math.abs(x - xa[i+1]) / 2;
					db = Math.abs(y - ya[i-1]) / 2;
					if (da < arcWidth)
						aw = da;
					if (db < arcHeight)
						ah = db;
					// The signs point from the corner back toward the previous point and on toward
					// the next, so the curve starts and ends on the segments.
					sa = y < ya[i-1] ? 1 : -1;
					sy = cy + sa * ah;
					sb = x < xa[i+1] ? 1 : -1;
					ex = cx + sb * aw;
				}
				else {
					da = Math.abs(x - xa[i-1]) / 2;
					db = Math.abs(y - ya[i+1]) / 2;
					if (da < arcWidth)
						aw = da;
					if (db < arcHeight)
						ah = db;
					sa = x < xa[i-1] ? 1 : -1;
					sx = cx + sa * aw;
					sb = y < ya[i+1] ? 1 : -1;
					ey = cy + sb * ah;
				}
	
				// A zero-length neighbouring segment gives a zero arc size; the corner is then
				// drawn sharp.
				if (ah > 0 && aw > 0) {
					gp.lineTo(sx, sy);
					gp.quadTo(cx, cy, ex, ey);
				}
				else
					gp.lineTo(cx, cy);
			}
			else
				gp.lineTo(xa[i], ya[i]);
	
			h = !h;
		}
	
		if (g2d != null)
			g2d.draw(gp);
		return gp;
	}

	/**
	 * Get the outline shape for this orthogonal polyline
	 * 
	 * @return Shape
	 */
	public Shape getOutlineShape() {
		return makePolyLine(null);
	}

	/**
	 * Starts vertically when the last point is farther off vertically than horizontally; equal
	 * distances give a horizontal start.
	 */
	public void adjustOrientation() {
		Point2D p;
		p = getLast();
		if (Math.abs(p.getX()) < Math.abs(p.getY()))
			startVertical = true;
		else
			startVertical = false;
	}
	
	public void normalize() {
		super.normalize();

		// adjust points to hold orthogonal layout 
		normalizePoints();
	}
	
	/**
	 * Re-compute mid coordinates for each corner to
	 * make orthogonal orientation valid
	 */
	public void normalizePoints() {
		// Moves each corner to the middle of its span so segments stay axis-aligned after ends
		// move; with ley = 0 and sy = 40 the corner gets y = 20. The first corner is never
		// rewritten.
		int n;
		float x0, y0; // absolute coordinates of the source (root) point 
		float x1, y1; // absolute coordinates of the next point
		float lex, ley; // last end point
		float sx, sy; // current starting point
		float ex, ey; // current end point
		boolean h; // current trace orientation
		Point2D p;		
	
		n = adapter.getNumberOfPoints() - 1;
		x0 = lex = adapter.getX();
		y0 = ley = adapter.getY();
	
		h = startVertical;
	
		for (int i = 0; i < n; i++) {
			p = adapter.getPoint(i);
			if (p != null) {
				x1 = (float) p.getX() + x0;
				y1 = (float) p.getY() + y0;					
	
				ex = x1;
				ey = y1;
	
				if (h) {
					sx = lex;
					sy = ey;
					if (i > 0)
						adapter.setPoint(i, sx, (ley + sy) / 2);
				}
				else {
					sx = ex;
					sy = ley;
					if (i > 0)
						adapter.setPoint(i, (lex + sx) / 2, sy);
				}
	
				lex = sx;
				ley = sy;
				h = !h;
			}
		}
	}

	/**
	 * Corners are re-centred after every vertex move so the orthogonal layout holds.
	 */
	public void moveVertex(int i, float dx, float dy) {		
		adapter.moveVertex(i, dx, dy);
		normalizePoints();
	}

	/**
	 * Set the position and angle of the arrows at the line ends
	 */
	public void setArrowPosition() {
		int n;
		float x0, y0; // absolute coordinates of the source (root) point 
		float lex, ley; // last point
		float ex, ey; // first corner point after the tail
		float fx, fy; // corner point preceding the head
		boolean h; // current trace orientation
		Point2D p;		
	
		h = startVertical;
	
		n = adapter.getNumberOfPoints() - 1;
		if (n >= 1) {
			x0 = lex = adapter.getX();
			y0 = ley = adapter.getY();
		
			p = adapter.getPoint(0);
			if (h) {
				ex = x0;
				ey = (float) p.getY() + y0;
			}
			else {
				ex = (float) p.getX() + x0;
				ey = y0;
			}
			p = adapter.getPoint(n - 1);
			lex = (float) p.getX() + x0;
			ley = (float) p.getY() + y0;
		
			if (n <= 1) {
				if (h) {
					fx = x0;
					fy = ley;
				}
				else {
					fx = lex;
					fy = y0;
				}
			}
			else {
				p = adapter.getPoint(n - 2);
				// Evaluates as h ^ (n % 2 == 0), i.e. the orientation flips with the parity of the
				// point count.
				if (h ^ n % 2 == 0) {
					fx = (float) p.getX() + x0;
					fy = ley;
				}
				else {
					fx = lex;
					fy = (float) p.getY() + y0;
				}
			}
		
			if (head != null) {
				head.setPosition(lex, ley);
				head.setAngle((float) DrawingUtilities.calculateRotationAngle(lex, ley, fx, fy));
			}
		
			if (tail != null) {
				tail.setPosition(x0, y0);
				tail.setAngle((float) DrawingUtilities.calculateRotationAngle(x0, y0, ex, ey));
			}
		}
	}
	
	/**
	 * In case of a move of the edge source or target node,
	 * adjust the position of the end points if required to
	 * hold the orthogonal shape of the edge
	 * 
	 * @param sourceNode
	 * @param targetNode
	 * @param checkOffset
	 */
	public void adjustEnds(GraphNodeBase sourceNode, GraphNodeBase targetNode, boolean checkOffset) {
		Point2D first, last; // current end points
		Point2D p, p1; // new end points
		Point2D pn; // one but last point
		boolean h; // orientation of the last segment
		float x0, y0; // base point coordinates
		float nx, ny; // interim start point coordinates
		float px, py; // interim end point coordinates
		float fx, fy; // first point coordinates
		float x, y; // last point coordinates
	
		int n;
	
		n = adapter.getNumberOfPoints() - 1;
		// h is the orientation of the last segment, derived from startVertical and the parity of
		// n.
		if (n % 2 == 0)
			h = startVertical;
		else
			h = !startVertical;
	
		first = adapter.getFirstPoint();
		last = adapter.getLastPoint();
		x0 = getX();
		y0 = getY();
		fx = (float) first.getX();
		fy = (float) first.getY();
		x = (float) last.getX();
		y = (float) last.getY();
	
		// a and b are guide points next to each end; the node intersections are aimed at them so
		// the ends meet the nodes along the first and last segments.
		if (n > 1) {
			pn = adapter.getPoint(0);
		
			if (startVertical) {
				nx = fx;
				ny = (float) pn.getY() + y0;
			}
			else {
				nx = (float) pn.getX() + x0;
				ny = fy;
			}
		
			if (n <= 1) {
				px = nx;
				py = ny;
			}
			else {
				pn = adapter.getPoint(n - 2);
				if (h) {
					px = x;
					py = (float) pn.getY() + y0;
				}
				else {
					px = (float) pn.getX() + x0;
					py = y;
				}
			}
		}
		else {
			if (startVertical) {
				nx = fx;
				ny = y;
			}
			else {
				nx = x;
				ny = fy;
			}
			px = nx;
			py = ny;
		}
	
		Point2DFloat a, b;
		a = new Point2DFloat(nx, ny);
		b = new Point2DFloat(px, py);

		// The stored offsets are fractions of the node size and are scaled to the node's current
		// width and height.
		if (sourceNode != null)
			p = sourceNode.intersect(a, tailOffset.dx * sourceNode.getShapeWidth(), tailOffset.dy * sourceNode.getShapeHeight());
		else
			p = first;
		
		if (targetNode != null)
			p1 = targetNode.intersect(b, headOffset.dx * targetNode.getShapeWidth(), headOffset.dy * targetNode.getShapeHeight());
		else
			p1 = last;
		
		// If either intersection fails, both ends are put back to their previous positions so the
		// edge is not left half-moved.
		if (p != null && p1 != null) {
			adapter.setFirstOnly((float) p.getX(), (float) p.getY());
			adapter.setLast((float) p1.getX(), (float) p1.getY());
		}
		else {
			adapter.setFirstOnly(fx, fy);
			adapter.setLast(x, y);
		}
	
		// Corners are re-centred before the bounds are recomputed, because the bounds depend on
		// them.
		normalizePoints();
		adapter.invalidateBounds();
		calculateBounds();
	}
		
	/**
	 * Test if the given absolute position point is inside the shape
	 * 
	 * @param p
	 * @return int   result code
	 */
	public int isInside(Point2D p) {
		if (p != null)
			return isInside((float) p.getX(), (float) p.getY());
		// point outside
		return PointOutside;
	}

	/**
	 * Test if the absolute position coordinates given as a float x, y pair
	 * is inside the shape
	 * 
	 * @param px
	 * @param py
	 * @return int   result code
	 */
	public int isInside(float px, float py) {
		// result codes: 65536 outside, 16777216 inside,
		// 4194304 + index on a vertex, 4259840 + index on an edge
		int res = PointOutside;
		float left, top, right, bottom;
	
		left = (float) bounds.getX();
		top = (float) bounds.getY();	
		right = (float) (bounds.getX() + bounds.getWidth());
		bottom = (float) (bounds.getY() + bounds.getHeight());
		// The bounds test allows 2 units of slack so thin lines can still be picked.
		if (px >= left-2 && px <= right+2 && py >= top-2 && py <= bottom+2) {
			res = PointInBounds;
			// Vertices are tested before edges, so a hit on a corner reports the vertex rather
			// than the edge.
			int i = adapter.onVertex(px, py);
			if (i >= 0)
				res = PointOnPolyShapeVertex + i;
			else {
				i = onEdge(px, py);
				if (i >= 0)
					res = PointOnPolyShapeEdge + i;
			}
		}
		return res;
	}

	/**
	 * Test if the absolute position coordinates given as the x, y pair
	 * is within 2.0 of an edge of the shape
	 * 
	 * @param px
	 * @param py
	 * @return int   index of the edge, or -1
	 */
	protected int onEdge(float px, float py) {
		int res = -1;
		int n;
		float x0, y0; // absolute coordinates of the source (root) point 
		float x1, y1; // absolute coordinates of the next point
		float lsx, lsy; // end point of the last segment
		float lex, ley; // previous point
		float sx, sy; // current starting point
		float ex, ey; // current end point
		boolean h; // current trace orientation
		Point2D p;
		Line2D line;
		
		n = adapter.getNumberOfPoints() - 1;
		x0 = lsx = lex = adapter.getX();
		y0 = lsy = ley = adapter.getY();
		h = startVertical;
	
		for (int i = 0; i < n; i++) {
			p = adapter.getPoint(i);
			if (p != null) {
				x1 = (float) p.getX() + x0;
				y1 = (float) p.getY() + y0;
	
				sx = lsx;
				sy = lsy;
				ex = x1;
				ey = y1;
	
				// Hit testing uses the same arrow shortening as drawing, so picks match what is
				// drawn.
				if (i == 0 && tail != null && tail.getWidth() < Point2D.distance(sx, sy, ex, ey)) {
					p = tail.getTailPosition();
					if (h) 
						sy = (float) p.getY();
					else
						sx = (float) p.getX();
				}
	
				if (i == n - 1 && head != null && head.getWidth() < Point2D.distance(sx, sy, ex, ey)) {
					p = head.getTailPosition();
					x1 = ex = (float) p.getX();
					y1 = ey = (float) p.getY();
				}
	
				if (h)
					// a vertical segment keeps the previous x coordinate
					ex = lex; 
				else 
					// a horizontal segment keeps the previous y coordinate
					ey = ley;
	
				lsx = ex;
				lsy = ey;
				line = new Line2D.Float(sx, sy, ex, ey);
				// The box test is needed because ptLineDist measures to the infinite line, not to
				// the segment.
				if (px >= Math.min(sx, ex)-2 && px <= Math.max(sx, ex)+2 && py >= Math.min(sy, ey)-2 && py <= Math.max(sy, ey)+2
					&& line.ptLineDist(px, py) <= 2) {
					res = i;
					break;
				}
	
				// The last segment, from the last corner to the end point, is reported as index n.
				if (i == n - 1) {
					// last segment;
					ex = x1;
					ey = y1;
	
					line = new Line2D.Float(lsx, lsy, ex, ey);
					if (px >= Math.min(lsx, ex)-2 && px <= Math.max(lsx, ex)+2 && py >= Math.min(lsy, ey)-2 && py <= Math.max(lsy, ey)+2
						&& line.ptLineDist(px, py) <= 2) {
						res = n;
						break;
					}
				}
	
				lex = x1;
				ley = y1;
				h = !h;
			}
		}
	
		return res;
	}

	/**
	 * Get non standard xml attributes of this shape.
	 * 
	 * @return Map  
	 */
	protected Map<String, Object> getXMLAttributes() {
		Map<String, Object> xml_attrs = super.getXMLAttributes();
		if (xml_attrs == null)
			xml_attrs = new HashMap<String, Object>();
		xml_attrs.put("startVertical", Boolean.valueOf(startVertical));
		xml_attrs.put("roundCorner", Boolean.valueOf(roundCorner));
		xml_attrs.put("arch", Float.valueOf(arcHeight));
		xml_attrs.put("arcw", Float.valueOf(arcWidth));
		return xml_attrs;
	}

	/**
	 * Extract non-standard attributes of this shape from the given element.
	 * 
	 * @param e the XML element to process
	 */
	protected void processXMLAttributes(Element e) {
		if (e != null) {
			super.processXMLAttributes(e);
	
			String a;
			a = e.getAttribute("startVertical");
			// An empty or absent attribute keeps the current value. For the flags, any text other
			// than "true" (ignoring case) reads as false.
			if (a != null && a.length() > 0) {
				try {
					startVertical = Boolean.valueOf(a).booleanValue();
				} catch (NumberFormatException nfe) {}
			}
			a = e.getAttribute("roundCorner");
			if (a != null && a.length() > 0) {
				try {
					roundCorner = Boolean.valueOf(a).booleanValue();
				} catch (NumberFormatException nfe) {}
			}	
			a = e.getAttribute("arch");
			if (a != null && a.length() > 0) {
				try {
					arcHeight = Float.parseFloat(a);
				} catch (NumberFormatException nfe) {}
			}
			a = e.getAttribute("arcw");
			if (a != null && a.length() > 0) {
				try {
					arcWidth = Float.parseFloat(a);
				} catch (NumberFormatException nfe) {}
			}
		}
	}
}
