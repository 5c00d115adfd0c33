/*
 * Builds an orthogonal self-loop whose path runs from the start point through two bend points to
 * the end point, around a corner placed outside the box spanned by the two ends. The corner lies
 * width to the side and height above or below the ends, with the side chosen by direction. Values
 * at or above INVERSE_DIRECTION swap which coordinate each bend borrows from the corner.
 * adjustDirection picks a direction from the end positions and parent bounds, and adjustSelfLoop
 * rebuilds the bends in place from width, height and direction.
 */
package xj.graph2d.shapes;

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
 * Orthogonal Self Loop built from line segments through two bend points.
 */
public class OrthogonalSelfLoop4 extends OrthogonalLineShape implements SelfLoop, ShapeConstants
{
	/**
	 * Vertical distance from the ends' topmost (north) or bottommost (south) y to the corner;
	 * width does the same horizontally from the rightmost (east) or leftmost (west) x.
	 */
	protected float		height;

	protected float		width;

	/**
	 * Matched against the four diagonal constants, plain or offset by INVERSE_DIRECTION; a value
	 * matching none leaves the corner at the ends' midpoint.
	 */
	protected int		direction;

	protected boolean	adjustable	= true;

	public OrthogonalSelfLoop4(float x1, float y1, float x2, float y2, float w, float h, int d)
	{
		this(x1, y1, x2, y2, w, h, d, false);
	}

	public OrthogonalSelfLoop4(float x1, float y1, float x2, float y2, float w, float h, int d, boolean fixed)
	{
		// The superclass receives true exactly when startV below is false.
		super((d < INVERSE_DIRECTION), x1, y1, fixed);
		allowSelfLoop = true;
		height = h;
		width = w;
		direction = d;

		// Set the bend point to be the biggest deviation from a straight line
		float xx = (x1 + x2) / 2.0F;
		float yy = (y1 + y2) / 2.0F;
		boolean startV = d >= INVERSE_DIRECTION;

		// Example: ends (0,0) and (10,10) with w = h = 20 and NORTH_EAST give the corner xx = 10 +
		// 20 = 30, yy = 0 - 20 = -20.
		switch (d)
		{
		case NORTH_EAST:
		case INVERSE_DIRECTION + NORTH_EAST:
			xx = Math.max(x1, x2) + w;
			yy = Math.min(y1, y2) - h;
			break;

		case NORTH_WEST:
		case INVERSE_DIRECTION + NORTH_WEST:
			xx = Math.min(x1, x2) - w;
			yy = Math.min(y1, y2) - h;
			break;

		case SOUTH_EAST:
		case INVERSE_DIRECTION + SOUTH_EAST:
			xx = Math.max(x1, x2) + w;
			yy = Math.max(y1, y2) + h;
			break;

		case SOUTH_WEST:
		case INVERSE_DIRECTION + SOUTH_WEST:
			xx = Math.min(x1, x2) - w;
			yy = Math.max(y1, y2) + h;
			break;
		}

		// create a 3-point line
		float x = x1;
		float y = y1;
		// If startV is false the first bend is ((x1 + xx) / 2, yy), here (15, -20); if true it is
		// (xx, (y1 + yy) / 2).
		if (startV)
		{
			x = xx;
			y = (y1 + yy) / 2.0F;
		}
		else
		{
			x = (x1 + xx) / 2.0F;
			y = yy;
		}
		addPoint(x, y);

		// The second bend mirrors the first toward the end point, here (xx, (y2 + yy) / 2) = (30,
		// -5).
		if (startV)
		{
			x = (x2 + xx) / 2.0F;
			y = yy;
		}
		else
		{
			x = xx;
			y = (y2 + yy) / 2.0F;
		}
		addPoint(x, y);

		// The end point goes last, so the bends are points 1 and 2, which adjustSelfLoop
		// overwrites with setPoint.
		addPoint(x2, y2);
	}

	public OrthogonalSelfLoop4(boolean fixed)
	{
		this(20, 20, NORTH, fixed);
	}

	/**
	 * Adds no points of its own; makeInstance and the boolean-only constructor build shapes this
	 * way.
	 */
	public OrthogonalSelfLoop4(float w, float h, int d, boolean fixed)
	{
		super(true, fixed);
		allowSelfLoop = true;
		height = h;
		width = w;
		direction = d;
	}

	@Override
	public DrawShape makeInstance()
	{
		// The copy is fixed exactly when comp is set, and takes width, height and direction but no
		// points.
		return new OrthogonalSelfLoop4(width, height, direction, comp != null);
	}

	@Override
	public void copyTo(DrawShapeBase base)
	{
		if (base != null)
		{
			super.copyTo(base);
			if (base instanceof OrthogonalSelfLoop4)
			{
				OrthogonalSelfLoop4 newShape = (OrthogonalSelfLoop4) base;
				newShape.height = height;
				newShape.width = width;
				newShape.direction = direction;
			}
		}

	}

	@Override
	public boolean isOrthogonal()
	{
		return true;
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

	/*
	 * Recalculate direction from the end points and the parent bounds.
	 */
	@Override
	public void adjustDirection(Rectangle2D pBounds, float x1, float y1, float x2, float y2)
	{
		// isEast holds when the ends' midpoint lies left of the parent's centre while x1 < x2, or
		// at or right of it otherwise; without parent bounds it stays false.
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

		// Example: ends (0,0) and (10,10) give NORTH_EAST with null bounds, or INVERSE_DIRECTION +
		// SOUTH_WEST when isEast holds.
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

		// The flag is false exactly when an INVERSE_DIRECTION value was chosen, matching the
		// constructor's superclass argument.
		setStartVertical(!isEast);

	}

	/**
	 * Recompute the bend points from the width and height.
	 */
	@Override
	public void adjustSelfLoop()
	{
		// Same geometry as the coordinate constructor, but the bends replace points 1 and 2 and
		// the current ends are kept; with no second end nothing changes.
		float x1 = getX();
		float y1 = getY();
		Point2D end2 = getEnd2();
		if (end2 != null)
		{
			float x2 = (float) end2.getX();
			float y2 = (float) end2.getY();
			float xx = (x1 + x2) / 2.0F;
			float yy = (y1 + y2) / 2.0F;
			boolean startV = direction >= INVERSE_DIRECTION;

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

			// create a 3-point line
			float x = x1;
			float y = y1;
			if (startV)
			{
				x = xx;
				y = (y1 + yy) / 2.0F;
			}
			else
			{
				x = (x1 + xx) / 2.0F;
				y = yy;
			}

			setPoint(1, x, y);

			if (startV)
			{
				x = (x2 + xx) / 2.0F;
				y = yy;
			}
			else
			{
				x = xx;
				y = (y2 + yy) / 2.0F;
			}

			setPoint(2, x, y);

			adapter.invalidateBounds();
			calculateBounds();

		}
	}

	@Override
	public void adjustEnds(GraphNodeBase n1, GraphNodeBase n2, boolean constrain)
	{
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
			// Each attribute parses on its own; one that fails to parse leaves that field at its
			// current value while the others still load.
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
