package xj.graph2d.shapes;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import xj.graph2d.DrawAttr;
import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeBase;
import xj.graph2d.StrokeMap;
import xj.graph2d.util.Point2DFloat;
import xj.lang.CodeWriter;

/**
 * A free-hand shape made of connected line segments, similar to
 * a pencil scribble.
 */
public class ScribbleShape extends DrawShapeBase {
	/* The start point.  The other points are stored relative to it.
	 */
	protected Point2D start;

	/**
	 * The set of other points associated with this shape.
	 * @see #appendPoint(Point2D, boolean)
	 */
	protected List<Point2D> points = new ArrayList<>();

	/**
	 * Create a shape that is a duplicate of this shape.
	 */
	@Override
	public Object clone() {
		// The clone gets its own Point2DFloat copies of start and of every offset, so moving
		// either shape leaves the other unchanged.
		ScribbleShape s = new ScribbleShape();
		copyTo(s); // copy graph object properties
		if (start != null) {
			s.start = new Point2DFloat((float) start.getX(), (float) start.getY());
		}
		Point2D p;
		int n = points.size();
		for (int i = 0; i < n; i++) {
			p = points.get(i);
			s.points.add(new Point2DFloat((float) p.getX(),
					(float) p.getY()));
		}
		return s;
	}

	/**
	 * Return an instance of this type of shape.
	 * @return a ScribbleShape.
	 */
	@Override
	public DrawShape makeInstance() {
		return new ScribbleShape();
	}

	/**
	 * Get this shape's name.
	 * @return the String "Scribble".
	 */
	@Override
	public String getName() {
		return "Scribble";
	}	

	/**
	 * Append a point to the set of points defining the curve.
	 * The point will be added relative to the first point (start) of the curve.
	 * @param p a new point.
	 * @return this ScribbleShape.
	 */
	public ScribbleShape appendPoint(Point2D p) {
		return appendPoint(p, true);
	}

	/**
	 * Append a point to the set of points defining the curve. If relative is true,
	 * the point will be added relative to the first point (start) of the curve.
	 * Otherwise, the point will be added in absolute coordinates.
	 * @param p a new point.
	 * @param relative whether the point is relative to the first point of the curve.
	 * @return this ScribbleShape.
	 */
	public ScribbleShape appendPoint(Point2D p, boolean relative) {
		if (p != null) {
			if (start == null) {
				// The first point is stored as given and becomes the origin for all later offsets;
				// move() later changes this same object in place.
				start = p;
			} else {
				// Example: with start (10,20), appending (15,18) stores the offset (5,-2). With
				// relative false, p is stored as given, and draw() and calculateBounds() still add
				// start to it.
				if (relative) {
					p = new Point2DFloat((float) (p.getX() - start.getX()),
							(float) (p.getY() - start.getY()));
				}
				points.add(p);
			}
		}
		return this;
	}

	/**
	 * Get a point on the curve given the point's index position.
	 * @param i the index to the point.
	 * @return a point on the curve.
	 */
	public Point2D getPoint(int i) {
		// Index 0 is start and indices 1 to size map to points[i-1], which are offsets from start
		// rather than absolute positions; any other index gives null.
		if (i == 0) {
			return start;
		} else if (i >= 1 && i <= points.size()) {
			return points.get(i - 1);
		} else {
			return null;
		}
	}

	/**
	 * Get the number of points that define the curve.
	 * @return the number of points that define the curve.
	 */
	public int getPointCount() { 
		// Start is always counted, so this returns 1 even before any point has been appended.
		return points.size() + 1;
	}

	/**
	 * Move this shape.
	 * @param dx the horizontal distance to move.
	 * @param dy the vertical distance to move.  
	 */
	@Override
	public void move(float dx, float dy) {
		// Only start needs to move, because every other point is stored relative to it.
		start.setLocation(start.getX() + dx, start.getY() + dy);
		calculateBounds();
	}

	@Override
	public void setEnds(float x1, float y1, float x2, float y2) {
		p1.setLocation(x1, y1);
		p2.setLocation(x2, y2);
		// NOTE: the points defining the curve are not rescaled.
		normalize();
	}

	/**
	 * Implement drawing this shape.
	 * @param g a Graphics2D context.
	 */
	@Override
	public void drawShape(Graphics2D g) {
		DrawAttr da = getDrawAttr();
		// update attributes for drawing
		Stroke defaultStroke = null, stroke = null;
		// The caller's color is saved so it can be restored after drawing. The stroke is swapped
		// and restored only when StrokeMap finds one.
		Color drawColor = g.getColor();
		if (da != null) {
			g.setColor(da.getPenColor()); 
			stroke = StrokeMap.getInstance().findStroke(
					da.getPenSize(), da.getLineCap(), da.getLineJoin());
		} else {
			g.setColor(DrawAttr.getDefaultPenColor());
		}	

		if (stroke != null) {
			defaultStroke = g.getStroke();
			g.setStroke(stroke);
		}
		draw(g);

		g.setColor(drawColor);
		if (defaultStroke != null && stroke != null) {
			g.setStroke(defaultStroke);
		}
	}

	/**
	 * Render the visual representation of this shape into
	 * the supplied Graphics context.
	 * @param g a Graphics2D context.
	 */
	@Override
	public void draw(Graphics2D g) {
		if (start == null) {
			return;
		}
		// Each offset is turned back into an absolute point by adding start, and each segment
		// joins it to the previous point. A shape with only a start point draws nothing.
		double last_x = start.getX(), last_y = start.getY();
		double x, y;

		int n = points.size();
		Point2D p;
		for (int i = 0; i < n; i++) {
			p = points.get(i);
			x = p.getX() + start.getX();
			y = p.getY() + start.getY();
			g.draw(new Line2D.Double(last_x, last_y, x, y));
			last_x = x;
			last_y = y;
		}
	}

	/** Calculate the smallest bounding rectangle that fully
	 *  encloses the shape. When it has been determined (by
	 *  examining the set of defined points), it is stored in
	 *  this shape's bounds.
	 */
	@Override
	public void calculateBounds() {
		if (start == null) {
			bounds.setRect(0, 0, 0, 0);
			framebounds.setRect(0, 0, 0, 0);
		} else {
			// The extremes begin at 0 so that start, whose offset is (0,0), is always inside the
			// box. Example: start (10,20) with offsets (5,-2) and (-3,4) gives bounds at (7,18), 8
			// wide and 6 high.
			double x = 0, y = 0, max_x = 0, max_y = 0;
			Point2D p;
			int n = points.size();
			for (int i = 0; i < n; i++) {
				p = points.get(i);
				x = Math.min(x, p.getX());
				y = Math.min(y, p.getY());
				max_x = Math.max(max_x, p.getX());
				max_y = Math.max(max_y, p.getY());
			}
			// The ends are reset to the absolute corners of the box, so p1 and p2 follow the
			// curve.
			p1.setLocation(start.getX() + x, start.getY() + y);
			p2.setLocation(start.getX() + max_x, start.getY() + max_y);
			bounds.setRect(start.getX() + x, start.getY() + y, max_x - x, max_y - y);
			framebounds.setRect(bounds);

			adjustBounds();
		}
	}


	@Override
	protected Map<String, Object> getXMLAttributes() {
		Map attr = super.getXMLAttributes();
		if (attr == null) {
			attr = new HashMap<String, Object>();
		}
		// Only start is written as attributes. The points are written as child elements and keep
		// their stored relative values.
		attr.put("x", start.getX());
		attr.put("y", start.getY());
		return attr;
	}

	@Override
	protected void writeXMLElements(CodeWriter writer, int indent, String prefix) {
		if (writer == null) {
			return;
		}
		super.writeXMLElements(writer, indent, prefix);
		writeXMLPoints(writer, points, prefix);
	}

	@Override
	/**
	 * Read this shape's xml attributes.
	 */
	protected void processXMLAttributes(Element node) {
		if (node == null) {
			return;
		}
		super.processXMLAttributes(node);
		// read the shape's start point
		String xs = node.getAttribute("x");
		String ys = node.getAttribute("y");
		try {
			// If x or y is missing or cannot be parsed, start keeps its previous value.
			float x = (Float.valueOf(xs)).floatValue();
			float y = (Float.valueOf(ys)).floatValue();
			if (start != null) {
				start.setLocation(x, y);
			} else {
				start = new Point2DFloat(x, y);
			}
		} catch (NumberFormatException e) {}
	}

	/**
	 * Set this shape's attributes.
	 * @param node XMLNode to read points from.
	 */
	@Override
	protected void processXMLElement(Element node, String prefix) {
		if (node == null) {
			return;
		}
		String elemName = node.getLocalName();
		if ("Points".equals(elemName)) {
			NodeList list = node.getChildNodes();
			Node n;
			if (list != null) {
				int count = list.getLength();
				for (int i = 0; i < count; i++) {
					n = list.item(i);
					// Text and other non-element children are skipped. Each point is appended as
					// read, with no subtraction of start, and a point with bad numbers is dropped.
					if (n.getNodeType() == Node.ELEMENT_NODE &&        
							"Point".equals(n.getLocalName())) {
						Element pointElement = (Element) n;
						String xs = pointElement.getAttribute("x");
						String ys = pointElement.getAttribute("y");
						try {
							float x = Float.parseFloat(xs);
							float y = Float.parseFloat(ys);
							points.add(new Point2DFloat(x, y));
						} catch (NumberFormatException e) {}
					}
				}
			}
		} else {
			super.processXMLElement(node, prefix);
		}
	}
}
