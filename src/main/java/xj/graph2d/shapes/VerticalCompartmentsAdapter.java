/*
 * Keeps the divider positions for a shape split into side-by-side columns, storing each
 * compartment's width as a fraction of the owner's width in the dividers array, with the last
 * compartment implied by whatever remains. Divider x-positions are found by summing the fractions
 * and multiplying by the owner's current width, which is read from getEnd1/getEnd2 on each call.
 * The add, move and remove methods rewrite the array, the drawing and hit-test methods read it,
 * and writeXML/setAttrFromXML save and restore it together with the fixed flag, line mode and line
 * style. The geometry-based methods need an owner and return early or give -1 when it is null.
 */
package xj.graph2d.shapes;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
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
 * A class that can be composed into compartmented shapes, to help managing the
 * dividers between vertical compartments.
 */
public class VerticalCompartmentsAdapter implements VerticalCompartments,
		DrawShapeConstants {

	/**
	 * the shape whose compartments are managed
	 */
	protected DrawShape owner;

	/**
	 * fractional widths of the compartments
	 */
	protected float[] dividers;
	
	/** how the divider lines should be drawn */
	protected Compartments.DividerLineMode lineMode;
	/** line style used to draw divider lines */
	protected int lineStyle;
	
	/** minimal width of compartments, in the unit of points */
	protected float minCompartmentWidth = 4;
	
	/**
	 * whether the number of compartments is fixed
	 */
	protected boolean compartmentNumberFixed = false;

	/**
	 * Starts with null dividers, which counts as a single compartment, and with no line mode set.
	 */
	public VerticalCompartmentsAdapter(DrawShape owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public Object		clone()
	{
		// The copy shares the owner reference but gets its own divider array through copyDividers.
		VerticalCompartmentsAdapter dup = new VerticalCompartmentsAdapter(this.owner);
		this.copyDividers(dup);
		dup.lineMode = this.lineMode;
		dup.lineStyle = this.lineStyle;
		return dup;
	}

	/**
	 * Copies the fractions element by element so the two adapters never share one array; when this
	 * adapter has no dividers, the target's array is left as it was, but the fixed flag is copied
	 * in both cases.
	 */
	public void copyDividers(VerticalCompartmentsAdapter o) {
		if (o != null) {
			if (dividers != null) {
				int n = dividers.length;
				float[] oDividers = new float[n];
				for (int i = 0; i < n; i++)
					oDividers[i] = dividers[i];
				o.setVerticalDividers(oDividers);
			}
			o.compartmentNumberFixed = this.compartmentNumberFixed;
		}
	}
	
	public void 	setDividerStyle(Compartments.DividerLineMode aLineMode, int aLineStyle)
	{
		this.lineMode = aLineMode;
		this.lineStyle = aLineStyle;
	}

	public DrawShape getOwner() {
		return owner;
	}

	public void setOwner(DrawShape o) {
		this.owner = o;
	}

	/**
	 * @return the fractional sizes of the regions (the divider positions);
	 *         can be null (which normally means no division)
	 */
	public float[] getVerticalDividers() {
		return dividers;
	}

	/**
	 * @param dividers
	 *            the fractional sizes of the regions (the divider positions);
	 *            can be null (which normally means no division)
	 */
	public void setVerticalDividers(float[] dividers) {
		// Keeps the given reference as is, so in-place edits by moveVerticalDivider are also seen
		// by the caller's array.
		this.dividers = dividers;
	}

	public int getNumberOfVerticalCompartments() {
		// For example, dividers [0.3, 0.3] give three compartments of 30%, 30% and the remaining
		// 40%.
		if (dividers != null) return dividers.length + 1;
		return 1;
	}

	/**
	 * Moves one divider by a distance in points by enlarging or shrinking the compartment to its
	 * left, then adjusting later fractions so that no compartment becomes narrower than
	 * minCompartmentWidth. Example: width 100 and dividers [0.3, 0.3], moving index 0 by 10 gives
	 * delta 0.1 and the result [0.4, 0.2]. Divider 0 moves to 40 and divider 1 stays at 60.
	 */
	public void moveVerticalDivider(int index, float distance) {
		boolean moveAll = true;
		if (owner == null || dividers == null) return;
		int n = dividers.length;

		// Only an existing divider index is accepted; anything else leaves the array unchanged.
		if (index < 0 || index > n - 1) // doesn't move dividers that don't
			// exist
			return;

		Point2D end1 = owner.getEnd1();
		Point2D end2 = owner.getEnd2();
		float leftX = (float) Math.min(end1.getX(), end2.getX());
		float midWidth = (float) Math
				.abs(end1.getX() - end2.getX());
		float delta = (distance / midWidth);// convert in to a fractional value

		// keep the compartment at least minCompartmentWidth wide
		if ((dividers[index] + delta) * midWidth >= minCompartmentWidth) {
			dividers[index] = dividers[index] + delta;
		} else {
			// Delta is recomputed as the change that was actually applied, so the later
			// compartments make up for the clamped amount and not for the requested one.
			delta = (minCompartmentWidth / midWidth) - dividers[index];
			dividers[index] = (minCompartmentWidth / midWidth);
		}

		// if minCompartmentWidth is not respected, change the following dividers
		float startX = 0;
		for (int i = 0; i < index; i++) {
			startX += dividers[i] * midWidth;
		}

		int i = index;
		while (i < n) {
			// Because moveAll is always true, every entry after index takes the else branch, and
			// the entry at index itself only goes through the right-edge clamp below.
			if (i <= index || (i > index && !moveAll)) {

			} else {
				// Reducing each later fraction by the same delta offsets the growth of the moved
				// compartment.
				dividers[i] -= delta;

				if (dividers[i] * midWidth < minCompartmentWidth) {
					dividers[i] = minCompartmentWidth / midWidth;
					// Returns at once, so entries further right are not adjusted once one of them
					// has been clamped to the minimum.
					return;
				}
			}

			// Leaves room for the n - i compartments to the right of divider i, the final implicit
			// one included, to keep minCompartmentWidth each; with width 100, min 4 and two
			// dividers, divider 0 can reach at most 92.
			if ((startX + dividers[i] * midWidth) > (midWidth - (n - i)
					* minCompartmentWidth)){
				dividers[i] = (midWidth - (n - i) * minCompartmentWidth - startX)
						/ midWidth;
			}
			
			startX += dividers[i] * midWidth;
			
			i = i + 1;
		}
	}
	
	/**
	 * A fraction strictly between 0 and 1 inserts a compartment of that size at index and scales
	 * all the others by 1 - divider. Example: [0.5] with index 0 and 0.2 gives [0.2, 0.4], that is
	 * 20%, 40% and 40%. Any other value instead splits the compartment at index into two equal
	 * halves.
	 */
	public void addVerticalDivider(int index, float divider) {
		
		if(divider>0 && divider<1){
			// the new compartment takes the given fraction, the others are scaled down
			
			if (dividers != null) {
				int n = dividers.length;
				// index may equal n, which puts the new divider after the last existing one.
				if (index < 0 || index > n) return;

				float leftPortion = 1 - divider;
				float[] dvd = new float[n + 1];
				for (int i = 0; i <= n; i++) {
					if (i < index) {
						dvd[i] = dividers[i] * leftPortion;
						
					} else if (i == index) {
						dvd[i] = divider;
					} else {
						dvd[i] = dividers[i - 1] * leftPortion;
					}
				}
				
				dividers = dvd;
			} else if (index == 0) {	
				dividers = new float[1];
				dividers[0] = divider;
			}
		}
		else if (dividers != null) {
			
			int n = dividers.length;
			if (index < 0 || index > n) return;
			// we assume that we split the new compartment evenly
			float[] dvd = new float[n + 1];
			float buf = 0;
			for (int i = 0; i <= n; i++) {
				if (i < index) {
					dvd[i] = dividers[i];
					buf += dividers[i];
				} else if (i == index) {
					// Both halves are written here, and i is advanced so the next pass does not
					// overwrite the second half.
					if (i < n) {
						dvd[i] = dividers[i] / 2;
						dvd[i + 1] = dvd[i];
						i = i + 1;
					}
					else {
						// For the last, implicit compartment the width is 1 minus the sum of all
						// stored fractions, halved; [0.4] with index 1 gives [0.4, 0.3].
						dvd[i] = (1 - buf) / 2;
						i = i + 1;
					}
				} else {
					dvd[i] = dividers[i - 1];
				}
			}
			dividers = dvd;
		} else if (index == 0) {
			dividers = new float[1];
			dividers[0] = 0.5f;
		}
		
	}

	/**
	 * Removes a compartment's fraction and scales the rest by 1 / (1 - removed) so they again
	 * share the whole width. Example: [0.2, 0.4] with index 0 gives delta 1.25 and [0.5]. Removing
	 * the only divider leaves an empty array rather than null.
	 */
	public void removeVerticalDivider(int index) {
		if (dividers != null) {
			int n = dividers.length;
			if (index < 0 || index >= n) return;
			float delta = 1 / (1 - dividers[index]);
			float[] dvd = new float[n - 1];
			for (int i = 0; i < n - 1; i++) {
				if (i < index) {
					dvd[i] = dividers[i] * delta;
				} else {
					dvd[i] = dividers[i + 1] * delta;
				}
			}

			dividers = dvd;
		}

	}

	public void drawVerticalDividers(Graphics2D g2) {
		if ((owner == null) || (dividers == null))
			return;

		Point2D end1 = this.owner.getEnd1();
		Point2D end2 = this.owner.getEnd2();
		float x = (float) Math.min(end1.getX(), end2.getX());
		float y = (float) Math.min(end1.getY(), end2.getY());
		float h = (float) Math.abs(end1.getY() - end2.getY());
		float w = (float) Math.abs(end1.getX() - end2.getX());
		int gutterW = 0;
		// A rectangle owner that shows a vertical gutter draws its dividers inside an area
		// narrowed by the gutter width on both sides.
		if (owner instanceof RectangleShape) {
			RectangleShape rect = (RectangleShape) owner;
			if (rect.isShowVerticalGutter())
				gutterW = rect.getGutterWidth();
		}
		
		// The gutter is dropped when it would leave no positive width.
		if (w <= 2*gutterW)
			gutterW = 0;
		drawVerticalDividers(g2, x + gutterW, y, w - 2 * gutterW, h);
	}

	public void drawVerticalDividers(Graphics2D g2, float x, float y, float w,
			float h) {
		if(dividers==null)
			return;
		
		int n = dividers.length;
		float dX = 0;
		// Lines are drawn only for running positions strictly inside (0, w), so zero fractions and
		// positions that overflow the width produce no line.
		if (this.lineMode==Compartments.DividerLineMode.Default) {
			for (int i = 0; i < n; i++) {
				dX += dividers[i] * w;
				if (dX>0 && dX < w)
					g2.draw(new Line2D.Float(x + dX, y, x + dX, y + h));
			}
		}
		else
		{
			DrawAttr drawAttr = this.owner.getDrawAttr();
			Stroke oldStroke = null;
			Stroke newStroke = null;
			StrokeMap strokeMap = StrokeMap.getInstance();
			// The divider stroke uses the owner's pen size, cap and join together with lineStyle,
			// falling back to fixed values when the owner has no draw attributes.
			if (drawAttr!=null)
				newStroke = strokeMap.findStroke(drawAttr.getPenSize(), drawAttr.getLineCap(), drawAttr.getLineJoin(), this.lineStyle);
			else
				newStroke = strokeMap.findStroke(1, 2, 0, this.lineStyle);
			for (int i = 0; i < n; i++) {
				// EveryLine switches to the divider stroke before the first line, and
				// EveryLineExceptFirst only before the second, so the first divider keeps the
				// current stroke; other modes never change the stroke.
				if ((this.lineMode==Compartments.DividerLineMode.EveryLine && i==0) || (this.lineMode==Compartments.DividerLineMode.EveryLineExceptFirst && i==1)) {
					if (newStroke!=null) {
						oldStroke = g2.getStroke();
						g2.setStroke(newStroke);
					}
				}
				dX += dividers[i] * w;
				if (dX>0 && dX < w)
					g2.draw(new Line2D.Float(x + dX, y, x + dX, y + h));
			}
			// Puts back the stroke that was current before the switch.
			if (oldStroke!=null)
				if (newStroke!=null)
					g2.setStroke(oldStroke);
		}
	}

	/**
	 * Marks each divider with a square of side size, centred on the divider line at mid-height of
	 * the owner.
	 */
	public void drawFrame(Graphics2D g2, float size, boolean isFilled, Color color) {
		if (owner == null || dividers == null)
			return;
		Point2D end_1 = owner.getEnd1();
		Point2D end_2 = owner.getEnd2();
		float x = (float) Math.min(end_1.getX(), end_2.getX());
		float y = (float) Math.min(end_1.getY(), end_2.getY());
		float w = (float) Math.abs(end_1.getX() - end_2.getX());
		float h = (float) Math.abs(end_1.getY() - end_2.getY());
		float threshold = size / 2;
		int n = dividers.length;
		float dX = 0;

		Rectangle2D shape;
		g2.setColor(color);
		for (int i = 0; i < n; i++) {
			dX += dividers[i] * w;
			if (dX < w) {
				shape = new Rectangle2D.Float(x + dX - threshold, y + h / 2
						- threshold, size, size);
				if (isFilled)
					g2.fill(shape);
				else
					g2.draw(shape);
			}
		}
	}

	/**
	 * 
	 * @param x	global horizontal position of a point in canvas
	 * @param y	global vertical position of a point in canvas
	 * @return	6422528 plus the divider index if the point is on a divider,
	 * <br>	6488064 plus the index of the compartment containing the point otherwise,
	 *         <br> or -1 if the given point is out of the owner's bounding box or there are no dividers
	 */
	public int onVerticalDivider(float x, float y) {
		// Tests against the bounding box widened by 2 units on every side and treats a point
		// within 2 units of a divider as on it. The first divider to the right of the point
		// decides the compartment, and a point beyond all of them falls in compartment n.
		if (owner == null)
			return -1;
		Point2D end1 = owner.getEnd1();
		Point2D end2 = owner.getEnd2();
		float x0 = (float) Math.min(end1.getX(), end2.getX());
		float w = (float) Math.abs(end1.getX() - end2.getX());
		float y0 = (float) Math.min(end1.getY(), end2.getY());
		float h = (float) Math.abs(end1.getY() - end2.getY());

		int rc = -1;
		if (x >= x0 - 2 && x <= x0 + w + 2 && y >= y0 - 2 && y <= y0 + h + 2) {
			if (dividers != null) {
				int n = dividers.length;
				float dX = 0;

				for (int i = 0; i < n; i++) {
					dX += dividers[i] * w;
					if (Math.abs(x0 + dX - x) <= 2) {
						return PointOnVerticalDivider + i;
					} else if (x < x0 + dX) {
						return PointInVerticalCompartment + i; // on the left side of the divider
					}
				}

				rc = PointInVerticalCompartment + n; // beyond all the dividers
			}

		}
		return rc;
	}

	/**
	 * @return	the index of the vertical compartment [0...numberOfVerticalCompartments-1] that the given shape's center falls into,
	 *         or -1 if it is outside the owner
	 */
	public int inVerticalCompartment(DrawShape aShape) {
		// Works like onVerticalDivider, but uses the shape's centre and has no on-divider band.
		// When there are no dividers, any centre inside the widened box gives 0.
		int rc = -1;
		if (aShape != null) {
			if (owner != null) {
				Point2D centerPos = aShape.getCenterPosition();
				float x = (float)centerPos.getX();
				float y = (float)centerPos.getY();
						
				Point2D end1 = owner.getEnd1();
				Point2D end2 = owner.getEnd2();
				float x0 = (float) Math.min(end1.getX(), end2.getX());
				float y0 = (float) Math.min(end1.getY(), end2.getY());
				float h = (float) Math.abs(end1.getY() - end2.getY());
				float w = (float) Math.abs(end1.getX() - end2.getX());

				if (x >= x0 - 2 && x <= x0 + w + 2 && y >= y0 - 2
						&& y <= y0 + h + 2) {
					if (dividers != null) {
						int n = dividers.length;
						float dX = 0;

						for (int i = 0; i < n; i++) {
							dX += dividers[i] * w;

							if (x < x0 + dX) {
								
								return i;
							} 
						}
						rc = n;

					} else{
						rc = 0;
						
					}
						
				}
			}
		}		
		return rc;
	}	

	public boolean isNumberOfVerticalCompartmentsFixed() {
		return compartmentNumberFixed;
	}

	public void setNumberOfVerticalCompartmentsFixed(boolean b) {
		compartmentNumberFixed = b;
	}

	public void writeXML(CodeWriter out, String namespace) {
		if (out==null || dividers==null)
			return;
		// Writes one element whose attributes are the divider count, fixed flag, mode and style,
		// and whose text is the fractions separated by spaces; nothing is written when dividers is
		// null.
		String name = DrawShapeBase.getPrefixedName("VDividers", namespace);
		int n = dividers.length;
		out.print("<" + name 
				+ ' ' + XMLUtil.getXMLAttributeString("ndiv",
						Integer.valueOf(n))
				+ ' ' + XMLUtil.getXMLAttributeString("fixed",
						Boolean.valueOf(this.compartmentNumberFixed))
				+ ' ' + XMLUtil.getXMLAttributeString("mode",
								this.lineMode)
				+ ' ' + XMLUtil.getXMLAttributeString("style",
						Integer.valueOf(this.lineStyle))				
						+ ">");
		for (int i = 0; i < n; i++){
			if (i>0)
				out.print(" ");
			out.print(Float.toString(dividers[i]));
		}
		out.println("</" + name + ">");
	}

	public void setAttrFromXML(Element e, String namespace) {
		if (e == null)
			return;
		String nmspc = e.getNamespaceURI();
		// A null namespace accepts the element whatever its namespace URI is.
		if (namespace == null || namespace.equals(nmspc)) {
			int n = 0;
			{
				String attrStr = e.getAttribute("ndiv");
				try {
					n = Integer.parseInt(attrStr);
				} catch (NumberFormatException nfe) {
				}
			}
			// A missing or non-positive ndiv keeps the current dividers. Missing or unparsable
			// tokens leave 0.0 in their slots of the new array.
			if (n > 0) {
				dividers = new float[n];
				
				String text = xj.graph2d.util.XMLUtil.getTextChildNodeValue(e);
				StringTokenizer st = new StringTokenizer(text," ");
				
				for (int i = 0; i < n; i++) {
					if (st.hasMoreTokens()) {
						String tok = st.nextToken();
						if (tok!=null && tok.length()>0) {
							try {
								dividers[i] = Float.parseFloat(tok);
							} catch (NumberFormatException eFmt) {
							}	
						}				
					} else {
						break;
					}
				}				
			}
			{
				String attrStr = e.getAttribute("fixed");
				try {
					// Boolean.valueOf does not throw; an absent or unrecognised value yields
					// false.
					compartmentNumberFixed = Boolean.valueOf(attrStr).booleanValue();
				} catch (IllegalArgumentException eFmt) {
				}					
			}
			{
				String attrStr = e.getAttribute("mode");
				try {
					// DOM getAttribute returns an empty string for an absent attribute, which
					// Enum.valueOf rejects, so the previous line mode is kept.
					this.lineMode = Enum.valueOf(Compartments.DividerLineMode.class, attrStr);
				} catch (IllegalArgumentException eFmt) {
				}					
			}
			{
				String attrStr = e.getAttribute("style");
				try {
					this.lineStyle = Integer.parseInt(attrStr);
				} catch (NumberFormatException eFmt) {
				}
			}
		}
	}
}
