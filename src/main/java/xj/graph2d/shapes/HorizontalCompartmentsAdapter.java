package xj.graph2d.shapes;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.StringTokenizer;

import org.w3c.dom.Element;

import xj.graph2d.DrawAttr;
import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeBase;
import xj.graph2d.DrawShapeConstants;
import xj.graph2d.RectangleShape;
import xj.graph2d.StrokeMap;
import xj.graph2d.util.XMLUtil;
import xj.lang.CodeWriter;

/**
 Provides a default implementation of {@link HorizontalCompartments}.
 */
public class HorizontalCompartmentsAdapter
	implements HorizontalCompartments, DrawShapeConstants, Serializable
{
	protected DrawShape owner;
	/**
	 * Each entry is the fraction of the owner's height taken by one compartment, not a cumulative
	 * position. The compartment after the last divider gets whatever remains of 1. For example
	 * {0.25, 0.5} on a height of 200 gives compartments 50, 100 and 50 high.
	 */
	protected float dividers[];			// dividers in per cent of height
	protected Compartments.DividerLineMode lineMode;
	protected int lineStyle;
	protected boolean highlight = false;
	protected float minCompartmentHeight = 4;
	protected boolean compartmentNumberFixed = false;
	protected boolean scaleTopCompartment = true;

	public HorizontalCompartmentsAdapter(DrawShape owner)
	{
		super();
		this.owner = owner;
	}

	public Object clone()
	{
		// The clone shares the owner, and its minCompartmentHeight keeps the default.
		HorizontalCompartmentsAdapter clonedShape = new HorizontalCompartmentsAdapter(owner);
		copyDividers(clonedShape);
		return clonedShape;
	}

	public void copyDividers(HorizontalCompartmentsAdapter dst)
	{
		if (dst != null && dividers != null)
		{
			// copy arrays
			int nDividerComponents = dividers.length;
			// A fresh array so the copy and this instance do not share divider entries.
			float ndiv[] = new float[nDividerComponents];
			for (int i=0; i<nDividerComponents; i++)
				ndiv[i] = dividers[i];
			dst.setHorizontalDividers(ndiv);
		}
		dst.lineMode = lineMode;
		dst.lineStyle = lineStyle;
		dst.highlight = highlight;
		dst.scaleTopCompartment = scaleTopCompartment;
		dst.compartmentNumberFixed = compartmentNumberFixed;
	}

	/**
	 Sets the divider line mode and the dash style.
	 This attributes are applied when the compartments are drawn.
	 If should redraw the shape after the style changed.
	 @param mode
	 @param style
	 @see #setHorizontalDividers
	 @see DrawShapeConstants
	 */
	public void setDividerStyle(Compartments.DividerLineMode mode, int style)
	{
		this.lineMode = mode;
		this.lineStyle = style;
	}

	/**
	 Sets whether the compartments are high-lighted when the compartment are drawn.
	 @param highlight true - high-light the compartments, false - normal drawing
	 */
	public void setHighLightCompartments(boolean highlight)
	{
		this.highlight = highlight;
	}

	public boolean isHighLightCompartments()
	{
		return highlight;
	}

	public DrawShape getOwner() 
	{
		return owner;
	}

	public void setOwner(DrawShape owner){
		this.owner = owner;
	}
	
	// dividers
	/**
	 Gets array of dividers - fractions of the shape's height defining the
	 vertical positions of the dividers.
	 @return array of divider positions
	 @see #setHorizontalDividers(float[])
	 */
	public float[] getHorizontalDividers()
	{ return dividers; };
	/**
	 Sets array of dividers - fractions of the shape's height defining the
	 vertical positions of the dividers.
	 @param divider array of divider positions
	 @see #getHorizontalDividers
	 */
	public void setHorizontalDividers(float[] divider)
	{
		// Stores the array itself, so later changes by the caller alter the compartments.
		dividers = divider;
	}

	/**
	 Gets number of horizontal compartments.
	 @return number of horizontal compartments
	 */
	public int getNumberOfHorizontalCompartments()
	{
		// One more compartment than dividers.
		return (dividers != null) ? dividers.length + 1 : 1;
	}
	
	/**
	 Gets height of specified compartment.
	 @param i index of compartment
	 @return height of compartment in shape coordinates (pixels)
	 @see #getHorizontalCompartmentTop(int)
	 */
	public float getHorizontalCompartmentHeight(int i)
	{
		// Index dividers.length means the last compartment. Any index gives 0 when there are no
		// dividers.
		if (dividers == null || i < 0 || i > dividers.length)
			return 0;

		Point2D end1 = owner.getEnd1(), end2 = owner.getEnd2();
		float h = (float)Math.abs(end1.getY() - end2.getY());

		if (i < dividers.length)
		{
			return h * dividers[i];
		}
		else
		{
			// last compartment
			float unassignedH = 0;
			for (int j=0; j<dividers.length; j++)
				unassignedH += dividers[j];
			return h * (1 - unassignedH);	// fraction of unassigned space at end of height
		}
	}
	
	/**
	 Gets top of specified compartment.
	 @param i index of compartment
	 @return top of compartment in shape coordinates
	 @see #getHorizontalCompartmentHeight(int)
	 */
	public float getHorizontalCompartmentTop(int i)
	{
		// Offsets are relative to the owner's top. Compartment 0, and any index out of range,
		// start at 0. For example {0.25, 0.5} with height 200 gives 150 for compartment 2.
		if (dividers == null || i <= 0 || i > dividers.length)
		{
			return 0;
		}
		Point2D end1 = owner.getEnd1(), end2 = owner.getEnd2();
		float height = (float)Math.abs(end1.getY() - end2.getY());

		float top = 0;
		for (int j=0; j<i; j++)
		{
			top += dividers[j] * height;
		}

		return top;
	}
	
	/**
	 Adjust dividers after the height of the parent has changed.
	 @param deltaHeight the height difference
	 @param bigger if true - parent height grew, false - parent height became smaller
	 */
	public void adjustHorizontalDividers(float deltaHeight, boolean bigger)
	{
		int nDividerComponents;
		// Only runs when the top compartment does not scale with the owner. Height is read from
		// the owner as it is at call time.
		if ((deltaHeight != 0) && 
			(dividers != null) && ((nDividerComponents = dividers.length) > 0) &&
			(! scaleTopCompartment))
		{
			Point2D end1 = owner.getEnd1(), end2 = owner.getEnd2();
			float top = (float)Math.min(end1.getY(), end2.getY());
			float height = (float)Math.abs(end1.getY() - end2.getY());

			float newDiv;

			// calculate new division for the top compartment
			newDiv = dividers[0];
			// Scales the top fraction by the relative height change while the other fractions stay
			// as they are. For example 0.2 with height 100 and delta 50 grown becomes 0.3.
			if (bigger)
				newDiv += newDiv * deltaHeight/height;
			else
				newDiv -= newDiv * deltaHeight/height;
			// The compartments below the top must keep at least minCompartmentHeight each.
			// Otherwise the top is cut to leave exactly that room.
			if ((height - newDiv * height) >= nDividerComponents * minCompartmentHeight)
				dividers[0] = newDiv;
			else
				dividers[0] = (height - nDividerComponents * minCompartmentHeight) / height;
		}
	}

	/**
	 Move specified horizontal divider.
	 The divider is moved no only to specified delta but it distributes
	 the moved amount of free space to dividers below.
	 The divider cannot be moved beyond the top or bottom of the compartment
	 it is moved away from.
	 @param i index of the moved divider
	 @param deltaY amount of movement
	 */
	public void moveHorizontalDivider(int i, float deltaY)
	{
		if (owner == null || dividers == null)
		{
			return;
		}
		int nDividerComponents = dividers.length;
		if (i < 0 || i > nDividerComponents - 1)
		{
			return;
		}

		Point2D end1 = owner.getEnd1(), end2 = owner.getEnd2();
		float top = (float)Math.min(end1.getY(), end2.getY());
		float height = (float)Math.abs(end1.getY() - end2.getY());
		float fac;

		// try minCompartmentHeight 
		fac = deltaY/height;
		// Grows or shrinks the compartment above divider i by deltaY. If it would fall below
		// minCompartmentHeight, it is pinned at that height and fac becomes the shift actually
		// applied.
		if ((dividers[i] + fac) * height >= minCompartmentHeight)
			dividers[i] += fac;
		else
		{
			// limit moving above
			fac = minCompartmentHeight/height - dividers[i];
			dividers[i] = minCompartmentHeight/height;
		}

		float y1 = 0, y2;	// y-cord of selected divider
		
		// calculate y from top of div[j-1] to div[j] for j < i
		for (int j=0; j<i; j++)
		{
			y1 += dividers[j] * height;
		}

		// i is the divider id we are moving
		// we move free space after i-th divider over dividers below it

		fac = fac/(nDividerComponents - i + 1);
		y2 = y1;
		boolean moved = true;
		

		// redistribute free space over dividers below moved
		for (int j=i; j<nDividerComponents; j++)
		{
			if (j > i && moved)
			{
				dividers[j] -= fac;

				if (dividers[j] * height < minCompartmentHeight)
				{
					dividers[j] = minCompartmentHeight/height;
					break;
				}
			}

			// check limit
			float y2Limit = height - (nDividerComponents - j) * minCompartmentHeight;
			// Leaves room for the compartments still below divider j, each at least
			// minCompartmentHeight high. y2 is the running offset of the top of compartment j.
			if ((y2 + dividers[j] * height) > y2Limit)
			{ 
				dividers[j] = (y2Limit - y2)/height;
			}
			y2 += dividers[j] * height;
		}
	}

	/**
	 Add dividers to the shape.
	 If the shape already has dividers and the specified fraction of
	 shape's height is less than 1, the fraction amount of height is
	 inserted at the specified position and the height of the other
	 compartment change proportionally.
	 If the shape already has dividers and the specified fraction of
	 shape's height is 1 or more, the specified height fraction
	 is split in half and each half assigned to the compartment
	 above and below the position.
	 If the shape does not have dividers and the specified insertion
	 position is 0, a new divider is added in the middle of the shape.
	 For all other cases the new divider is not added.
	 @param i index of inserted divider
	 @param height fraction of shape's height where the divider is inserted
	 */
	public void addHorizontalDivider(int i, float height)
	{
		if (height > 0 && height < 1)
		{
			if (dividers != null)
			{
				int nDividerComponents = dividers.length;
				if (i < 0 || i > nDividerComponents)
				{
					return;
				}

				// The other compartments are scaled by 1 - height so the fractions still add up as
				// before. For example {0.5} with height 0.2 inserted at 0 gives {0.2, 0.4},
				// leaving 0.4 for the last compartment.
				float otherHeight = 1 - height;
				float[] newDividers = new float[nDividerComponents + 1];
				for (int j=0; j <= nDividerComponents; j++)
				{
					if (j < i)
					{
						newDividers[j] = dividers[j] * otherHeight;
					}
					else if (j == i)
					{
						newDividers[j] = height;
					}
					else
					{
						newDividers[j] = dividers[j-1] * otherHeight;
					}
				}
				dividers = newDividers;
			}
			else
			{
				if (i == 0)
				{
					dividers = new float[1];
					dividers[0] = height;
				}
			}
		}
		else
		{
			if (dividers != null)
			{
				// split the selected compartment to make room for the new divider
				int nDividerComponents = dividers.length;
				if (i < 0 || i > nDividerComponents)
				{
					return;
				}
				float total = 0;

				float[] newDividers = new float[nDividerComponents + 1];
				for (int j=0; j <= nDividerComponents; j++)
				{
					if (j < i)
					{
						newDividers[j] = dividers[j];
						total += dividers[j];
					}
					else if (j == i)
					{
						// Splitting an inner compartment gives each half of it. Splitting the last
						// one halves the space left after all entries, since total then holds
						// their sum. For example {0.6} split at 1 gives {0.6, 0.2} with 0.2 left
						// at the end.
						if (j < nDividerComponents)
						{
							// split selected in half
							newDividers[i] = newDividers[i+1] = dividers[i]/2;
						}
						else
						{
							// last compartment - split unassigned portion
							newDividers[i] = (1 - total)/2;
						}
						// Skips the slot already filled by the second half, so the remaining old
						// entries shift down by one.
						j++;
						
					}
					else
					{
						newDividers[j] = dividers[j-1];
					}
				}
				dividers = newDividers;
			}
			else
			{
				if (i == 0)
				{
					dividers = new float[1];
					dividers[0] = (float).5;	// middle
				}
			}
		}
	}
	
	/**
	 Remove selected divider and merge compartments below and above it.
	 @param i index of the deleted divider
	 */
	public void removeHorizontalDivider(int i)
	{
		if (dividers == null)
		{
			return;
		}

		int nDividerComponents = dividers.length;
		if (i < 0 || i >= nDividerComponents)
		{
			return;
		}

		float[] newDividers = null;
		if (nDividerComponents > 1)
		{
			newDividers = new float[nDividerComponents-1];
			// The remaining entries are scaled up so the removed compartment's share is handed out
			// proportionally. For example {0.2, 0.3} removing 0: k = 1.25, giving {0.375}, and the
			// last compartment becomes 0.625. With only one divider the result is null, a single
			// compartment.
			float k = 1 / (1 - dividers[i]);

			for (int j=0; j<nDividerComponents-1; j++)
			{
				if (j < i)
				{
					newDividers[j] = dividers[j] * k;
				}
				else
				{
					newDividers[j] = dividers[j+1] * k;
				}
			}
		}

		dividers = newDividers;
	}

	/**
	 Draw horizontal dividers of the shape.
	 The the dividers are drawn with the graphics context's paint.
	 @param g graphics context
	 @see #drawHorizontalDividers(Graphics2D, float, float, float, float)
	 */
	public void drawHorizontalDividers(Graphics2D g)
	{
		if (owner == null || dividers == null)
		{
			return;
		}

		// first, find out if we need to skip gutter area

		Point2D end1 = owner.getEnd1(), end2 = owner.getEnd2();
		float x = (float)Math.min(end1.getX(), end2.getX());
		float y = (float)Math.min(end1.getY(), end2.getY());
		float h = (float)Math.abs(end1.getY() - end2.getY());
		float w = (float)Math.abs(end1.getX() - end2.getX());

		int gutterWidth = 0;
		if (owner instanceof RectangleShape)
		{
			RectangleShape rshape = (RectangleShape)owner;
			if (rshape.isShowVerticalGutter())
				gutterWidth = rshape.getGutterWidth();
		}
		
		// If both gutters would use up the whole width, dividers span the full width instead.
		if (w <= 2 * gutterWidth)
		{
			// do not show gutter
			gutterWidth = 0;
		}

		drawHorizontalDividers(g, x + gutterWidth, y, w - 2 * gutterWidth, h);
	}

	/**
	 Draw horizontal dividers of the shape at the specified position and size.
	 The division lines are drawn with the graphics context's paint.
	 @param g graphics context
	 @param x x-position
	 @param y y-position
	 @param w width
	 @param h height
	 */
	public void drawHorizontalDividers(Graphics2D g, float x, float y, float w, float h)
	{
		if (dividers == null)
		{
			return;
		}

		int nDividerComponents = dividers.length;

		float y1 = 0;	// y-cord of selected divider

		if (lineMode == Compartments.DividerLineMode.Default)
		{
			// draw division lines in shape's outline color (default)
			for (int j=0; j<nDividerComponents; j++)
			{
				y1 += dividers[j] * h;
				// Lines lying on the top or bottom edge are not drawn.
				if (y1 > 0 && y1 < h)
				{
					g.draw(new Line2D.Float(x, y + y1, x + w, y + y1));
				}
			}
		}
		else
		{
			// draw division lines in specified style width and dash style
			DrawAttr attr = owner.getDrawAttr();
			Stroke divStroke = null, oldStroke;
			StrokeMap strokeMap = StrokeMap.getInstance();

			// Without draw attributes a 1 pixel square-capped, mitered pen is used.
			if (attr != null)
			{
				// get new stroke
				divStroke = strokeMap.findStroke(
						attr.getPenSize(), attr.getLineCap(), attr.getLineJoin(),
						lineStyle);
			}
			else
				divStroke = strokeMap.findStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, lineStyle);
		
			oldStroke = null;
			for (int j=0; j<nDividerComponents; j++)
			{
				// The dash stroke is switched on before the first line for EveryLine and before
				// the second for EveryLineExceptFirst, so in that mode the first line keeps the
				// current stroke. Any other mode, including null, draws every line with the
				// current stroke.
				if ((lineMode == Compartments.DividerLineMode.EveryLine && j == 0) ||
					(lineMode == Compartments.DividerLineMode.EveryLineExceptFirst && j == 1))
				{
					if (divStroke != null)
					{
						// save current pen atributes and change dashing to new style
						oldStroke = g.getStroke();
						g.setStroke(divStroke);
					}
				}

				y1 += dividers[j] * h;
				if (y1 > 0 && y1 < h)
				{
					g.draw(new Line2D.Float(x, y + y1, x + w, y + y1));
				}
			}
			// Restores the caller's stroke only if it was changed.
			if (oldStroke != null && divStroke != null)
				g.setStroke(oldStroke);
		}
	}

	/**
	 Fills the compartments with alternating colors.
	 Method has no effect when the compartments have no owner
	 or the graphics context is null.
	 @param g graphics context
	 @param color color filling compartments
	 @param x x-position
	 @param y y-position
	 @param w width
	 @param h height
	 */
	public void drawHighLightCompartments(Graphics2D g, Color color, float x, float y, float w, float h)
	{
		if (owner == null || g == null)
		{
			return;
		}

		if (color == null)
		{
			color = g.getColor();
		}

		if (dividers != null)
		{
			// alternate color on odd/even compartments
			float[] rgba = color.getComponents(null);
			// The alternate color darkens red, green and blue to 80% and keeps alpha. Even
			// compartments use the given color, odd ones the darker one. The graphics color is
			// left at the last fill color.
			for (int i=0; i<3; i++)
				rgba[i] *= (float).8;
			Color altColor = new Color(rgba[0],rgba[1],rgba[2],rgba[3]);
			
			int nDividerComponents = dividers.length;
		
			float y1, yn;	// y-cord of selected divider

			y1 = y;
			for (int j=0; j<=nDividerComponents; j++)
			{
				// The last band always reaches the shape's bottom, whatever the entries add up to.
				if (j < nDividerComponents)
				{
					yn = y1 + dividers[j] * h;
				}
				else
				{
					// draw last compartment to the bottom of the shape
					yn = y + h;
				}
				// fill rectangle with even/odd color
				if ((j % 2) == 0)
					g.setColor(color);
				else
					g.setColor(altColor);
				g.fill(new Rectangle2D.Float(x, y1, w, yn - y1));
				y1 = yn;
			}
		}
		else
		{
			// one compartment only
			g.setColor(color);
			g.fill(new Rectangle2D.Float(x, y, w, h));
		}
	}

	/**
	 Draw a rectangle frame at horizontal division lines around x axis
	 of the compartmented shape.
	 @param g graphics context
	 @param markerSize size of the frame's side
	 @param showMarker draw rectangles filled only if true
	 @param pen color of the frame
	 */
	public void drawFrame(Graphics2D g, float markerSize, boolean showMarker, Color pen)
	{
		if (owner == null || dividers == null)
		{
			return;
		}

		Point2D end1 = owner.getEnd1(), end2 = owner.getEnd2();
		float x = (float)Math.min(end1.getX(), end2.getX());
		float y = (float)Math.min(end1.getY(), end2.getY());
		float w = (float)Math.abs(end1.getX() - end2.getX());
		float h = (float)Math.abs(end1.getY() - end2.getY());

		// markers are centered on the division lines
		float halfMarkerSize = markerSize/2;

		int nDividerComponents = dividers.length;

		float y1 = 0;	// y-cord of selected divider

		g.setColor(pen);

		// draw a marker at each division line
		for (int j=0; j<nDividerComponents; j++)
		{
			y1 += dividers[j] * h;
			// Markers are centered horizontally and on each line, and a line at or below the
			// bottom gets none. The graphics color is left set to pen.
			if (y1 < h)
			{
				Rectangle2D.Float div = new Rectangle2D.Float(x + w/2 - halfMarkerSize,
					y + y1 - halfMarkerSize,
					markerSize, markerSize);
				if (showMarker)
					g.fill(div);
				else
					g.draw(div);	// paint contour only
			}
		}
	}

	/**
	 Find a divider near point x,y in shape coordinates.
	 Method returns -1 if the point is not over the shape.
	 @param x x-coordinate of the point to be tested
	 @param y y-coordinate of the point to be tested
	 @return divider or compartment code combined with its index
	 */
	public int onHorizontalDivider(float x, float y)
	{
		int i = -1;
		if (owner != null)
		{
			Point2D end1 = owner.getEnd1(), end2 = owner.getEnd2();
			float x1 = (float)Math.min(end1.getX(), end2.getX());
			float w = (float)Math.abs(end1.getX() - end2.getX());
			float y1 = (float)Math.min(end1.getY(), end2.getY());
			float h = (float)Math.abs(end1.getY() - end2.getY());

			// check if point is on a shape
			boolean on = x >= x1 -2 && x <= x1 + w + 2 && y >= y1 -2 && y <= y1 + h + 2/*tolerance*/;
			// Accepts points up to 2 pixels outside the bounds. Such points map to the first or
			// last compartment.
			if (on)
			{
				if (dividers != null)
				{
					int k = 0, nDividerComponents = dividers.length;
					float y2 = 0;	// y-y1 cord of selected divider

					// find a divider point is near
					for (int j=0; j<nDividerComponents; j++, k++)
					{
						y2 += dividers[j] * h;
						// The divider test comes before the compartment test, so a point within 2
						// pixels above a line counts as on the divider. Divider hits return
						// 0x600000 + j, compartment hits 0x610000 + j.
						if (Math.abs(y1 + y2 - y) <= 2)
						{
							// point is on the divider
							return PointOnHorizontalDivider + j;
						}
						if (y < y1 + y2)
						{
							// point is in the compartment above the divider
							return PointInHorizontalCompartment + j;
						}
					}
					// k equals the number of dividers here, the index of the last compartment.
					i = PointInHorizontalCompartment + k;	// last compartment
				}
				else
				{
					i = PointInHorizontalCompartment;	// whole shape - no div
				}
			}
		}
		return i;
	}

	/**
	 Find which compartment of this compartmented shape the shape
	 specified by its center point belongs to.
	 Method returns -1 if the point is not inside the top and
	 bottom bounds of the shape.
	 @param shape the shape to be tested
	 @return index of the compartment the specified point is in
	 */
	public int inHorizontalCompartment(DrawShape shape)
	{
		if (shape == null || owner == null)
		{
			return -1;
		}

		Point2D center = shape.getCenterPosition();
		float x = (float)center.getX(), y = (float)center.getY();	// center of another shape to drop on
		
		Point2D end1 = owner.getEnd1(), end2 = owner.getEnd2();
		float x1 = (float)Math.min(end1.getX(), end2.getX());
		float y1 = (float)Math.min(end1.getY(), end2.getY());
		float h = (float)Math.abs(end1.getY() - end2.getY());
		float w = (float)Math.abs(end1.getX() - end2.getX());

		// check if point is on a shape
		boolean on = x >= x1 -2 && x <= x1 + w + 2 && y >= y1 -2 && y <= y1 + h + 2/*tolerance*/;
		// Same 2 pixel tolerance as onHorizontalDivider. A center just above the top gives 0 and
		// one just below the bottom gives the last index.
		if (on)
		{
			if (dividers != null)
			{
				int nDividerComponents = dividers.length;
				float y2 = 0;	// y-y1 cord of selected divider

				// find the compartment the point is in
				for (int j=0; j<nDividerComponents; j++)
				{
					y2 += dividers[j] * h;
					if (y < y1 + y2)
					{
						// return division index in the array
						return j;
					}
				}
				return nDividerComponents;	// last compartment
			}

			return 0;	// no dividers - one compartment
		}
		return -1;
	}

	/**
	 Get whether number of compartments is fixed or not.
	 Example of non-fixed compartment number is a table
	 whose number of rows grows with its height.
	 @return true - number of compartments is fixed, false - not fixed
	 */
	public boolean isNumberOfHorizontalCompartmentsFixed()
	{ return compartmentNumberFixed; }

	/**
	 Set whether number of compartments is fixed or not.
	 Example of non-fixed compartment number is a table
	 whose number of rows grows with its height.
	 @param fix true - number of compartments is fixed, false - not fixed
	 */
	public void setNumberOfHorizontalCompartmentsFixed(boolean fix)
	{ compartmentNumberFixed = fix; }

	/**
	 Returns true if size of the comp top cell is adjusted
	 automatically.
	 If the top cell height adjusts automatically, all other
	 compartments change their height following the change in
	 top cell height.
	 @return true if top cell adjust automatically
	 */
	public boolean isScaleTopCompartment()
	{
		return scaleTopCompartment;
	}

	/**
	 Sets to true if size of the comp top cell is adjusted
	 automatically.
	 If the top cell height adjusts automatically, all other
	 compartments change their height following the change in
	 top cell height.
	 @param scaleTop true sets the top cell adjust automatically
	 */
	public void setScaleTopCompartment(boolean scaleTop)
	{
		scaleTopCompartment = scaleTop;
	}
	
	public void writeXML(CodeWriter cw, String nsprefix)
	{
		if (cw == null)
			return;

		String xmlName = DrawShapeBase.getPrefixedName("Dividers", nsprefix);
		if (dividers != null)
		{
			int nDividerComponents = dividers.length;
			cw.print("<" + xmlName + ' ' +
				XMLUtil.getXMLAttributeString("ndiv", nDividerComponents) +
				' ' + XMLUtil.getXMLAttributeString("fixed", compartmentNumberFixed) +
				' ' + XMLUtil.getXMLAttributeString("scaleTop", scaleTopCompartment) +
				' ' + XMLUtil.getXMLAttributeString("mode", lineMode) +
				' ' + XMLUtil.getXMLAttributeString("style", lineStyle) + ">");
			for (int i=0; i<nDividerComponents; i++)
			{
				if (i > 0)
					cw.print(" ");
				cw.print(Float.toString(dividers[i]));
			}
			cw.println("</" + xmlName + ">");
		}
		else
		{
			// With no dividers the element is written empty, with ndiv 0 and the same flags,
			// mode and style.
			cw.println("<" + xmlName + ' ' + XMLUtil.getXMLAttributeString("ndiv", 0) +
				' ' + XMLUtil.getXMLAttributeString("fixed", compartmentNumberFixed) +
				' ' + XMLUtil.getXMLAttributeString("scaleTop", scaleTopCompartment) +
				' ' + XMLUtil.getXMLAttributeString("mode", lineMode) +
				' ' + XMLUtil.getXMLAttributeString("style", lineStyle) + "/>");
		}
	}

	public void setAttrFromXML(Element el, String ns)
	{
		if (el != null)
		{
			String elNS = el.getNamespaceURI();
			// A null ns accepts an element from any namespace. A mismatch leaves every field
			// unchanged.
			if (ns != null && ! ns.equals(elNS))
				return;

			int nDividerComponents;
			String s = el.getAttribute("ndiv");
			try {
				nDividerComponents = Integer.parseInt(s);
			} catch (NumberFormatException ex) {
				// An absent or unparsable count clears the dividers.
				nDividerComponents = 0;
			}
			if (nDividerComponents > 0)
			{
				// Entries with no token or an unparsable one stay 0.
				dividers = new float[nDividerComponents];
				String dl = XMLUtil.getTextChildNodeValue(el);
				StringTokenizer st = new StringTokenizer(dl, " ");
				for (int i=0; i<nDividerComponents && st.hasMoreTokens(); i++)
				{
					String tok = st.nextToken();
					if (tok != null && tok.length() > 0)
					{
						try
						{
							dividers[i] = Float.parseFloat(tok);
						} catch (NumberFormatException ex)
						{
						}
					}
				}
			}
			else
				dividers = null;
			
			s = el.getAttribute("fixed");
			try {
				compartmentNumberFixed = Boolean.valueOf(s).booleanValue();
			} catch (IllegalArgumentException ex)
			{
			}
			s = el.getAttribute("scaleTop");
			try {
				scaleTopCompartment = Boolean.valueOf(s).booleanValue();
			} catch (IllegalArgumentException ex)
			{
			}
			s = el.getAttribute("mode");
			try {
				lineMode = Enum.valueOf(Compartments.DividerLineMode.class, s);
			} catch (IllegalArgumentException ex)
			{
			}
			s = el.getAttribute("style");
			try {
				lineStyle = Integer.parseInt(s);
			} catch (NumberFormatException ex)
			{
			}
		}
	}
}
