/*
 * Draws a self-loop as a curve from the start point through one corner point to the end point,
 * shaped by two control points. The corner lies width beyond the ends' leftmost or rightmost x and
 * height beyond their topmost or bottommost y, on the side named by direction. Each control point
 * pairs one end's coordinate with the corner's. adjustSelfLoop rebuilds corner and control points
 * and runs before every outline draw, while setEndsAdj rescales width and height when the ends
 * move.
 */
package xj.graph2d.shapes;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeBase;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.SelfLoop;

// ----------------------------------------------------------------------
/**
 * Self loop drawn as a curve.
 */
public class PolyCurveSelfLoop extends PolyCurveShape implements SelfLoop, ShapeConstants
{
	/**
	 * Vertical offset of the corner beyond the ends; width is the horizontal offset. setEndsAdj
	 * rescales both, and coincident ends reduce them to zero.
	 */
	protected float		height;

	protected float		width;

	/**
	 * Diagonal constant, optionally plus INVERSE_DIRECTION; values at or above INVERSE_DIRECTION
	 * swap which coordinates the control points borrow from the corner.
	 */
	protected int		direction;

	protected boolean	adjustable	= true;

	protected static final boolean debug = false;
	
	/**
	 * Constructor
	 * 
	 * @param x1
	 *            initial x coordinate
	 * @param y1
	 *            initial y coordinate
	 * @param x2
	 *            final x coordinate
	 * @param y2
	 *            final y coordinate
	 * @param width
	 *            loop width
	 * @param height
	 *            loop height
	 * @param direction
	 *            loop direction
	 */
	public PolyCurveSelfLoop(float x1, float y1, float x2, float y2, float width, float height, int direction)
	{
		this(x1, y1, x2, y2, width, height, direction, false);
	}

	/**
	 * Constructor
	 * 
	 * @param x1
	 *            initial x coordinate
	 * @param y1
	 *            initial y coordinate
	 * @param x2
	 *            final x coordinate
	 * @param y2
	 *            final y coordinate
	 * @param width
	 *            loop width
	 * @param height
	 *            loop height
	 * @param direction
	 *            loop direction
	 * @param fixed
	 *            fixed flag
	 */
	public PolyCurveSelfLoop(float x1, float y1, float x2, float y2, float width, float height, int direction,
			boolean fixed)
	{
		super(x1, y1, fixed);
		allowSelfLoop = true;

		this.height = height;
		this.width = width;
		this.direction = direction;

		// Set the bend point to be the biggest deviation from a straight line
		float xx = (x1 + x2) / 2.0F;
		float yy = (y1 + y2) / 2.0F;
		boolean startV = direction >= INVERSE_DIRECTION; // start vertical

		// Example: ends (0,0) and (10,10), width = height = 20 and NORTH_EAST give the corner (30,
		// -20); a direction matching no case leaves it at the midpoint (5, 5).
		switch (direction)
		{
		case NORTH_EAST:
		case INVERSE_DIRECTION + NORTH_EAST:
			xx = Math.max(x1, x2) + width;
			yy = Math.min(y1, y2) - height;
			break;

		case NORTH_WEST:
		case INVERSE_DIRECTION + NORTH_WEST:
			xx = Math.min(x1, x2) - width;
			yy = Math.min(y1, y2) - height;
			break;

		case SOUTH_EAST:
		case INVERSE_DIRECTION + SOUTH_EAST:
			xx = Math.max(x1, x2) + width;
			yy = Math.max(y1, y2) + height;
			break;

		case SOUTH_WEST:
		case INVERSE_DIRECTION + SOUTH_WEST:
			xx = Math.min(x1, x2) - width;
			yy = Math.max(y1, y2) + height;
			break;
		}

		// The corner is the only interior point, and adjustSelfLoop later replaces it as point 1.
		addPoint(xx, yy);

		addPoint(x2, y2);

		float ctr1x = x1;
		float ctr1y = y1;
		float ctr2x = x2;
		float ctr2y = y2;

		// With the example, if startV is false ctr1 = (x1, yy) = (0, -20) and ctr2 = (xx, y2) =
		// (30, 10); if true they become (30, 0) and (10, -20).
		if (startV)
		{
			ctr1x = xx;
			ctr1y = y1;
			ctr2x = x2;
			ctr2y = yy;
		}
		else
		{
			ctr1x = x1;
			ctr1y = yy;
			ctr2x = xx;
			ctr2y = y2;
		}

		setCtr1(ctr1x, ctr1y); // default locations for control points
		setCtr2(ctr2x, ctr2y);
	}

	/**
	 * Delegates with width and height 20 and NORTH; the delegate adds no points itself.
	 */
	public PolyCurveSelfLoop(boolean fixed)
	{
		this(20, 20, NORTH, fixed);
	}

	public PolyCurveSelfLoop(float w, float h, int direction, boolean fixed)
	{
		super(fixed);
		allowSelfLoop = true;
		this.height = h;
		this.width = w;
		this.direction = direction;
	}

	@Override
	public DrawShape makeInstance()
	{
		// The copy is fixed exactly when comp is set and takes width, height and direction but no
		// points.
		return new PolyCurveSelfLoop(width, height, direction, comp != null);
	}

	@Override
	public void copyTo(DrawShapeBase base)
	{
		if (base != null)
		{
			super.copyTo(base);
			if (base instanceof PolyCurveSelfLoop)
			{
				PolyCurveSelfLoop newShape = (PolyCurveSelfLoop) base;
				newShape.height = height;
				newShape.width = width;
				newShape.direction = direction;
			}
		}

	}

	@Override
	public boolean isOrthogonal()
	{
		return false;
	}

	@Override
	public boolean isOneSided()
	{
		return false;
	}

	@Override
	public int getDirection()
	{
		return direction;
	}

	@Override
	public void setDirection(int d)
	{
		this.direction = d;
	}

	@Override
	public float getHeight()
	{
		return height;
	}

	@Override
	public void setHeight(float h)
	{
		this.height = h;
	}

	@Override
	public float getWidth()
	{
		return width;
	}

	@Override
	public void setWidth(float w)
	{
		this.width = w;
	}

	@Override
	public boolean isAdjustable()
	{
		return adjustable;
	}

	@Override
	public void setAdjustable(boolean b)
	{
		adjustable = b;
	}

	@Override
	public void drawOutline(Graphics2D g, float x, float y, float w1, float h1)
	{
		// Recomputes corner and control points from the current ends on every outline draw, so the
		// outline follows end moves even while adjustable is true.
		adjustSelfLoop();
		drawShape(g);
	}

	@Override
	public void adjustDirection(Rectangle2D pBounds, float x1, float y1, float x2, float y2)
	{
		// isEast follows the same midpoint test as OrthogonalSelfLoop4 and stays false without
		// parent bounds.
		boolean isEast = false;
		if (pBounds != null)
		{
			float pminx = (float) pBounds.getX();
			float pmint = (float) pBounds.getY();
			float width = (float) pBounds.getWidth();
			float height = (float) pBounds.getHeight();
			// midpoint of parent's shape x-axis
			float midx = pminx + ((width) / 2);

			if (x1 < x2)
			{
				if (((x1 + x2) / 2) < midx) // midpoint is within the left half
											// of parent
				{
					isEast = true;
				}
			}
			else
			{
				if (((x1 + x2) / 2) >= midx)
				{
					isEast = true;
				}
			}

		} // ~ the parent bounds is not null

		// Only direction changes here; adjustSelfLoop derives startV from it, so no separate flag
		// is set.
		if (y1 < y2)
		{
			if (x1 < x2)
			{
				this.direction = isEast ? INVERSE_DIRECTION + SOUTH_WEST : NORTH_EAST;
			}
			else
			{
				this.direction = isEast ? INVERSE_DIRECTION + SOUTH_EAST : NORTH_WEST;
			}
		}
		else
		// start drawn from lower than end
		{
			if (x1 < x2)
			{
				this.direction = isEast ? INVERSE_DIRECTION + NORTH_WEST : SOUTH_EAST;
			}
			else
			{
				this.direction = isEast ? INVERSE_DIRECTION + NORTH_EAST : SOUTH_WEST;
			}
		}

	}

	@Override
	public void adjustSelfLoop()
	{

		// Uses the current start and end; with no second end the curve is left untouched.
		float x1 = getX();
		float y1 = getY();
		Point2D end2 = getEnd2();

		if (end2 != null)
		{
			float x2 = (float) end2.getX();
			float y2 = (float) end2.getY();

			float xx = (x1 + x2) / 2.0F;
			float yy = (y1 + y2) / 2.0F;
			boolean startV = direction >= INVERSE_DIRECTION; // startV

			switch (direction)
			{
			case NORTH_EAST:
			case INVERSE_DIRECTION + NORTH_EAST:
				xx = Math.max(x1, x2) + width;
				yy = Math.min(y1, y2) - height;
				break;

			case NORTH_WEST:
			case INVERSE_DIRECTION + NORTH_WEST:
				xx = Math.min(x1, x2) - width;
				yy = Math.min(y1, y2) - height;
				break;

			case SOUTH_EAST:
			case INVERSE_DIRECTION + SOUTH_EAST:
				xx = Math.max(x1, x2) + width;
				yy = Math.max(y1, y2) + height;
				break;

			case SOUTH_WEST:
			case INVERSE_DIRECTION + SOUTH_WEST:
				xx = Math.min(x1, x2) - width;
				yy = Math.max(y1, y2) + height;
				break;
			}

			float ctr1x = x1;
			float ctr1y = y1;
			float ctr2x = x2;
			float ctr2y = y2;

			if (startV)
			{
				ctr1x = xx;
				ctr1y = y1;
				ctr2x = x2;
				ctr2y = yy;
			}
			else
			{
				ctr1x = x1;
				ctr1y = yy;
				ctr2x = xx;
				ctr2y = y2;
			}

			// Point 1 is the corner added by the coordinate constructor, and the control points
			// follow the same startV rule used there.
			setPoint(1, xx, yy);
			setCtr1(ctr1x, ctr1y);
			setCtr2(ctr2x, ctr2y);

			adapter.invalidateBounds();
			calculateBounds();

		}

	} // ~ adjustSelfLoop

	@Override
	public void setEndsAdj(float x1, float y1, float x2, float y2)
	{
		// The old bounds are read before super.setEndsAdj runs, so width and height scale by the
		// ratio of the new end span to the current shape extent.
		float rminx = (float) bounds.getX();
		float rmint = (float) bounds.getY();
		float rmaxx = (float) (bounds.getX() + bounds.getWidth());
		float rmaxt = (float) (bounds.getY() + bounds.getHeight());

		float xmin = Math.min(x1, x2);
		float ymin = Math.min(y1, y2);

		float ratiox = 1.0F;
		float ratioy = 1.0F;

		// coincident ends collapse the loop
		if (x1 == x2 && y1 == y2)
		{
			// Both ratios drop to zero, and since scaling multiplies, width and height stay zero
			// after any later call.
			ratiox = 0.0F;
			ratioy = 0.0F;
		}
		else
		{

			// An axis with zero extent keeps ratio 1 instead of dividing by zero. Example: bounds
			// 40 wide and new ends 20 apart in x give ratiox = 0.5, halving width.
			if (rmaxx != rminx)
			{
				ratiox = (float) (Math.abs(x2 - x1) / (rmaxx - rminx));
			}

			if (rmaxt != rmint)
			{
				ratioy = (float) (Math.abs(y2 - y1) / (rmaxt - rmint));
			}
		}
		width = width * ratiox;
		height = height * ratioy;

		super.setEndsAdj(x1, y1, x2, y2);
	}

	/**
	 * Left empty so the control points come only from the constructor and adjustSelfLoop.
	 */
	@Override
	public void adjustControlPoints()
	{
		// Don't adjust points
	}

	@Override
	public void adjustEnds(GraphNodeBase n1, GraphNodeBase n2, boolean constrain)
	{
		// The superclass moves the ends first; when adjustable is false the loop is then rebuilt
		// from the new positions.
		super.adjustEnds(n1, n2, constrain);

		// recalculate the loop points
		if (!adjustable)
			adjustSelfLoop();
	}

	// ----------------------------------------------------------------------
	// Protected Methods
	// ----------------------------------------------------------------------

	@Override
	protected Map<String, Object> getXMLAttributes()
	{
		Map<String, Object> map = super.getXMLAttributes();
		if (map == null)
			map = new HashMap<>();
		map.put("height", height);
		map.put("width", width);
		map.put("direction", direction);
		return map;
	}

	@Override
	protected void processXMLAttributes(Element element)
	{
		if (element != null)
		{
			super.processXMLAttributes(element);
			// Each attribute parses independently; a value that fails to parse keeps the field's
			// current setting.
			String s = element.getAttribute("height");
			try
			{
				height = Float.parseFloat(s);
			}
			catch (NumberFormatException ex)
			{
			}
			s = element.getAttribute("width");
			try
			{
				width = Float.parseFloat(s);
			}
			catch (NumberFormatException ex)
			{
			}
			s = element.getAttribute("direction");
			try
			{
				direction = Integer.parseInt(s);
			}
			catch (NumberFormatException ex)
			{
			}
		}
	}
}
