package xj.graph2d.shapes;

import java.awt.Graphics2D;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

import xj.graph2d.DrawAttr;
import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeBase;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.SelfLoop;

/**
 * This is a cubic curve shape used as a self loop. Both control points are placed
 * 'height' units beyond the end points, on the side given by the direction.
 */
public class CubicCurveSelfLoop extends CubicCurveShape implements SelfLoop, ShapeConstants {

	/**
	 * This is the distance of the control points from the end points. 
	 */
	protected float height;

	/**
	 * This identifies the side on which the loop extends: 1000 above, 1001 right,
	 * 1002 below, 1003 left.
	 */
	protected int direction;

	/**
	 * When false, adjustEnds recomputes both control points from height and direction after every
	 * end move, which replaces any hand-placed control points.
	 */
	protected boolean adjustable = true;

	protected static final boolean debug = false;

	/**
	 * This constructs a self loop with the specified end points, height and direction.
	 */
	public CubicCurveSelfLoop(float x1, float y1, float x2, float y2, float height, int direction) {
		this(x1, y1, x2, y2, height, direction, false);
	}

	/**
	 * This constructs a self loop with the specified end points, height and direction.
	 */
	public CubicCurveSelfLoop(float x1, float y1, float x2, float y2, float height, int direction, boolean composite) {
		super(x1, y1, x2, y2, composite);

		allowSelfLoop = true;
		// The curve type is stored only for copies and the "ctype" XML attribute. The control
		// points of this class never come from it, because adjustControlPoints is empty here.
		setCurveType(C_SHAPE_CURVE);

		this.height = height;
		this.direction = direction;

		float cx1 = x1;
		float cy1 = y1;
		float cx2 = x2;
		float cy2 = y2;

		// Both control points go the same distance beyond the outermost end, on the chosen side.
		// Example: ends (10,50) and (30,40) with direction 1000 and height 20 give controls
		// (10,20) and (30,20). Any other direction leaves the controls on the ends, so the loop is
		// a straight segment.
		if (direction == NORTH) {
			cy1 = cy2 = Math.min(y1, y2) - height;
		} else if (direction == SOUTH) {
			cy1 = cy2 = Math.max(y1, y2) + height;
		} else if (direction == EAST) {
			cx1 = cx2 = Math.max(x1, x2) + height;
		} else if (direction == WEST) {
			cx1 = cx2 = Math.min(x1, x2) - height;
		}
		ctr1.setLocation(cx1, cy1);
		ctr2.setLocation(cx2, cy2);

		// Clearing the cached curve makes the next draw rebuild it from the new control points.
		curve = null;
		calculateBounds();
	}

	/**
	 * This constructs a cubic curve self loop with a height of 20 extending upwards. 
	 * No point locations are specified. 
	 */
	public CubicCurveSelfLoop(boolean composite) {
		this(20.0f, NORTH, composite);
	}

	/**
	 * This constructs a cubic curve self loop. No point locations are specified. 
	 */
	public CubicCurveSelfLoop(float height, int direction, boolean composite) {
		// The super constructor calls adjustControlPoints, which does nothing here. All four
		// points therefore stay where the super constructor put them until adjustSelfLoop runs on
		// real ends.
		super(0.0f, 0.0f, 0.0f, 0.0f, composite);
		allowSelfLoop = true;
		setCurveType(C_SHAPE_CURVE);
		this.height = height;
		this.direction = direction;
	}

	// ------------------------------------------------
	// DrawingShape implementation
	// ------------------------------------------------

	/**
	 * This creates a new cubic curve self loop object and copies features of this object into it. 
	 * If the 'cloneSubs' flag is true, then this also clones child shapes.  
	 */
	@Override
	public DrawShape cloneDrawShape(boolean cloneSubs) {
		// The constructor derives the control points from height and direction rather than taking
		// ctr1 and ctr2. copyTo then transfers the attributes.
		CubicCurveSelfLoop newShape = new CubicCurveSelfLoop((float) p1.getX(), (float) p1.getY(), (float) p2.getX(), (float) p2.getY(), height, direction, comp != null);
		copyTo(newShape);
		cloneSubshapes(newShape, cloneSubs);
		cloneModel(newShape);
		return newShape;
	}

	/**
	 * This is used to create an instance of this same class. This
	 * does not copy the attributes. 
	 */
	@Override
	public DrawShape makeInstance() {
		return new CubicCurveSelfLoop(height, direction, comp != null);
	}

	/**
	 * This copies the attributes of this object to the specified shape
	 * object, including the height and direction if it is a self loop. 
	 */
	@Override
	public void copyTo(DrawShapeBase sh) {
		if (sh != null) {
			super.copyTo(sh);
			if (sh instanceof CubicCurveSelfLoop) {
				CubicCurveSelfLoop cs = (CubicCurveSelfLoop) sh;
				cs.height = this.height;
				cs.direction = this.direction;
			}
		}
	}

	/**
	 * This returns if this shape is made up of orthogonal lines. 
	 */
	@Override
	public boolean isOrthogonal() {
		return false;
	}

	// ------------------------------------------------
	// SelfLoop implementation
	// ------------------------------------------------
	/**
	 * This returns if this shape is one-sided. 
	 */
	@Override
	public boolean isOneSided() {
		return true;
	}

	/**
	 * This returns the direction in which this shape extends.
	 */
	@Override
	public int getDirection() {
		return this.direction;
	}

	/**
	 * This sets the direction in which this shape extends.
	 */
	@Override
	public void setDirection(int direction) {
		// Only the field changes; the control points move only when adjustSelfLoop runs.
		this.direction = direction;
	}

	/**
	 * This returns the extending distance of the loop.
	 */
	@Override
	public float getHeight() {
		return this.height;
	}

	/**
	 * This sets the extending distance of the loop.
	 */
	@Override
	public void setHeight(float height) {
		// As with setDirection, the control points move only when adjustSelfLoop runs.
		this.height = height;
	}

	/**
	 * This always returns 0.
	 */
	@Override
	public float getWidth() {
		return 0.0f;
	}

	/**
	 * The width is not used by this shape.
	 */
	@Override
	public void setWidth(float width) {
	}

	/**
	 * This indicates if the control points are 'adjustable'. If not, the control points
	 * are recalculated from the direction and height whenever the ends are adjusted. 
	 */
	@Override
	public boolean isAdjustable() {
		return adjustable;
	}

	/**
	 * This sets if the control points are 'adjustable'. If not, the control points
	 * are recalculated from the direction and height whenever the ends are adjusted. 
	 */
	@Override
	public void setAdjustable(boolean flag) {
		this.adjustable = flag;
	}

	// ------------------------------------------------
	// CurveShape implementation
	// ------------------------------------------------

	/**
	 * This draws the outline of the loop, using the specified end-points. 
	 * The loop is drawn with the pen color of this shape. Arrows are not drawn.
	 */
	@Override
	public void drawOutline(Graphics2D g, float x1, float y1, float x2, float y2) {
		// Control points come from the given ends, height and direction, as in the constructor.
		// The stored ctr1, ctr2 and curve type are not used.
		float cx1 = x1;
		float cy1 = y1;
		float cx2 = x2;
		float cy2 = y2;

		if (direction == NORTH) {
			cy1 = cy2 = Math.min(y1, y2) - height;
		} else if (direction == SOUTH) {
			cy1 = cy2 = Math.max(y1, y2) + height;
		} else if (direction == EAST) {
			cx1 = cx2 = Math.max(x1, x2) + height;
		} else if (direction == WEST) {
			cx1 = cx2 = Math.min(x1, x2) - height;
		}

		DrawAttr attr = getDrawAttr();
		if (attr != null) {
			g.setColor(attr.getPenColor());
		} else {
			g.setColor(DrawAttr.getDefaultPenColor());
		}
		g.draw(new CubicCurve2D.Float(x1, y1, cx1, cy1, cx2, cy2, x2, y2));
	}

	/**
	 * This sets the direction of this shape to the side of the given bounds
	 * nearest to the midpoint of the end points.
	 */
	@Override
	public void adjustDirection(Rectangle2D b, float x1, float y1, float x2, float y2) {
		// A null bounds leaves the direction unchanged. The control points are never recomputed
		// here.
		if (b != null) {
			float bx = (float) b.getX();
			float by = (float) b.getY();
			float bw = (float) b.getWidth();
			float bh = (float) b.getHeight();
			// From here on, bw is the right edge and bh the bottom edge, not a width and a height.
			bw += bx;
			bh += by;

			float dx = Math.abs(x1 - x2);
			float dy = Math.abs(y1 - y2);
			float mx = (x2 + x1) / 2;
			float my = (y2 + y1) / 2;
			// Ends spread at least as far across as down, including coincident ends, get a loop
			// above or below; the rest get one to the left or right. Example: bounds (0,0,100,60)
			// with ends (20,10) and (80,10) give dx 60 and dy 0. Then my is 10, which is 10 from
			// the top and 50 from the bottom, so the direction becomes 1000. Equal distances
			// choose 1002 or 1001.
			if (dx >= dy) {
				// vertical direction
				if (Math.abs(my - by) < Math.abs(my - bh)) {
					direction = NORTH;
				} else {
					direction = SOUTH;
				}
			} else {
				// horizontal direction
				if (Math.abs(mx - bx) < Math.abs(mx - bw)) {
					direction = WEST;
				} else {
					direction = EAST;
				}
			}
		}
	}

	/**
	 * This recalculates the control points from the current end points,
	 * direction and height. 
	 */
	@Override
	public void adjustSelfLoop() {
		// If either end is null nothing changes, including the cached curve and the bounds.
		Point2D p1 = getEnd1();
		Point2D p2 = getEnd2();

		if (p1 != null && p2 != null) {
			float x1 = (float) p1.getX();
			float y1 = (float) p1.getY();
			float x2 = (float) p2.getX();
			float y2 = (float) p2.getY();

			float cx1 = x1;
			float cy1 = y1;
			float cx2 = x2;
			float cy2 = y2;

			if (direction == NORTH) {
				cy1 = cy2 = Math.min(y1, y2) - height;
			} else if (direction == SOUTH) {
				cy1 = cy2 = Math.max(y1, y2) + height;
			} else if (direction == EAST) {
				cx1 = cx2 = Math.max(x1, x2) + height;
			} else if (direction == WEST) {
				cx1 = cx2 = Math.min(x1, x2) - height;
			}

			ctr1.setLocation(cx1, cy1);
			ctr2.setLocation(cx2, cy2);

			curve = null;
			calculateBounds();
		}
	}

	// ------------------------------------------------
	// XMLSupport implementation
	// ------------------------------------------------

	/**
	 * This returns a map object containing attribute name-value pairs 
	 * used to write this object into XML. 
	 */
	@Override
	protected Map<String, Object> getXMLAttributes() {
		Map<String, Object> prop = super.getXMLAttributes();
		if (prop == null) {
			prop = new HashMap<>();
		}
		prop.put("height", height);
		prop.put("direction", direction);
		return prop;
	}

	/**
	 * This sets object attributes from the provided XML element. 
	 * If the provided element is null, no change is made.  
	 */
	@Override
	protected void processXMLAttributes(Element ele) {
		if (ele != null) {
			super.processXMLAttributes(ele);
			// A missing attribute yields an empty string, which parseFloat rejects, so the current
			// height is kept; the same holds for direction. The control points are not recomputed
			// from the loaded values.
			String val = ele.getAttribute("height");
			try {
				height = Float.parseFloat(val);
			} catch (NumberFormatException nfe) {
			}
			val = ele.getAttribute("direction");
			try {
				direction = Integer.parseInt(val);
			} catch (NumberFormatException nfe) {
			}
		}
	}

	/**
	 * Being empty, this keeps the loop's control points when the super constructors or setEndsAdj
	 * call it. The inherited version would replace them with points derived from the curve type,
	 * and it would run before height and direction are set.
	 */
	@Override
	public void adjustControlPoints() {
	}

	@Override
	public void adjustEnds(GraphNodeBase startObj, GraphNodeBase endObj, boolean adjustControls) {
		// The super call places the ends on the nodes and, when adjustControls is true, shifts
		// each control point with its end. The recomputation below then replaces those shifted
		// positions.
		super.adjustEnds(startObj, endObj, adjustControls);
		if (!adjustable) {
			adjustSelfLoop();
		}
	}
}
