package xj.graph2d.shapes;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

import xj.graph2d.Arrow;
import xj.graph2d.DrawAttr;
import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeFactory;
import xj.graph2d.GraphComponentShape;
import xj.graph2d.OpenShape;
import xj.graph2d.TextShape;

/**
 * An icon for a shape.
 */
public class ShapeIcon implements Icon, Serializable {

	protected int shapeWidth, shapeHeight; 
	protected int iconWidth, iconHeight;
	protected Dimension dim;
	protected DrawShape shape;
	protected int dx, dy;

	/**
	 * This map is keyed by class name and shared by every icon. If it holds an instance for a
	 * class, every icon of that class uses that one shape object.
	 */
	protected static Map instanceMap = new HashMap();

	/**
	 * The debug flag for debugging helps.
	 */
	protected static final boolean debug = false;

	public ShapeIcon() {
	}

	public ShapeIcon(DrawShape shape) {
		this(shape, 16, 16);
	}

	public ShapeIcon(DrawShape shape, int width, int height) {
		setShapeIcon(shape, width, height);
	}

	public void setShapeIcon(DrawShape shape) {
		// The icon's current size is kept. After the no-argument constructor both sizes are 0, so
		// paintIcon draws nothing.
		setShapeIcon(shape, iconWidth, iconHeight);
	}

	public void setShapeIcon(DrawShape shape, int width, int height) {
		iconWidth = width;
		iconHeight = height;
		dim = new Dimension(iconWidth, iconHeight);
		if (shape != null) {
			this.shape = getIconInstance(shape);
			this.shape.calculateBounds();
			Rectangle2D r = this.shape.getBounds();
			float shapeWidth = (float) r.getWidth(), 
				  shapeHeight = (float) r.getHeight();
			// Leaving 1 pixel on each side, the shape is scaled by the tighter axis so it keeps
			// its proportions. Example: a 100x50 shape in a 16x16 icon gives ratio 0.14 and a size
			// of 14x7.
			float ratio = Math.min(
					(iconWidth - 2) / shapeWidth,
					(iconHeight - 2) / shapeHeight);

			this.shapeWidth = (int) (shapeWidth * ratio);
			this.shapeHeight = (int) (shapeHeight * ratio);
			// Set the reference locations of the shape.
			// These are the points in the shape that will be snapped
			// to the two end points of the shape.
			float x1 = 0, y1 = 0, x2 = this.shapeWidth, y2 = this.shapeHeight;
			// The open shape's end points are swapped here when its original direction ran
			// right-to-left or bottom-to-top, so the icon keeps that direction.
			if (this.shape instanceof OpenShape) {
				float start_x = (float) this.shape.getEnd1().getX(),
				start_y = (float) this.shape.getEnd1().getY(),
				end_x = (float) this.shape.getEnd2().getX(),
				end_y = (float) this.shape.getEnd2().getY();
				if (start_x > end_x) {
					x1 = this.shapeWidth;
					x2 = 0;
				}
				if (start_y > end_y) {
					y1 = this.shapeHeight;
					y2 = 0;
				}
			}
			// scale the shape ends
			this.shape.scaleEnds(x1, y1, x2, y2);

			// vertical and horizontal offsets to properly center the shape
			dx = (this.iconWidth - this.shapeWidth) / 2;
			// Integer halves of the leftover space center the shape. Example: 16-14 gives dx 1,
			// and 16-7 gives dy 4.
			dy = (this.iconHeight - this.shapeHeight) / 2;
			// scale pen size
			DrawAttr da = this.shape.getDrawAttr();
			if (da != null) {
				int penSize = da.getPenSize();
				// A pen size of 1 is kept as is. Larger pen sizes are scaled down but never below
				// 1.
				if (penSize > 1) {
					penSize = (int) (penSize * ratio);
					if (penSize == 0) {
						penSize = 1;
					}
					da.setPenSize(penSize);
				}
			}
			// scale arrowheads and tails
			if (this.shape instanceof OpenShape) {
				OpenShape ls = (OpenShape) this.shape;
				Arrow headArrow = ls.getHeadArrow();
				Arrow tailArrow = ls.getTailArrow();

				if (headArrow != null) {
					float size = headArrow.getSize() * ratio;
					// Arrowheads are kept at least 5 wide so they stay visible at icon scale.
					if (size < 5) {
						size = 5;
					}
					headArrow.setSize(size);
				}
				if (tailArrow != null) {
					float size = tailArrow.getSize() * ratio;
					if (size < 5) {
						size = 5;
					}
					tailArrow.setSize(size);
				}
			} else if (this.shape instanceof TextShape) {
				TextShape textShape = (TextShape) this.shape;
				String s = textShape.getString();
				// An empty text shape would draw nothing, so its prompt is shown instead.
				if (s == null || s.length() == 0) {
					textShape.setString(textShape.getPrompt());
				}
			}    	
		}
	}

	/**
	 * Draw the icon.
	 * @param component a handle to a component on which painting will take place.
	 * @param g the graphics context.
	 * @param x the horizontal position in pixels of the icon.
	 * @param y the vertical position in pixels of the icon.
	 */
	@Override
	public void paintIcon(Component component, Graphics g, int x, int y) {

		if (shape == null || iconWidth <= 0 || iconHeight <= 0) {
			return;
		} 

		Graphics2D g2d = (Graphics2D) g;
		Color color = g2d.getColor();
		Font font = g2d.getFont();
		g2d.setColor(Color.black);
		// The shape is moved into place for this paint and then moved back by the same amount, so
		// it stays at its base position between paints.
		shape.move(x + dx, y + dy); // MOVE the shape
		shape.setShadow(false, true);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		shape.drawShape(g2d);
		shape.move(-x - dx, -y - dy); // return the shape to its orig posn
		// restore graphics context
		g2d.setColor(color);
		g2d.setFont(font);
	}

	/** Returns the icon's width.
	 *
	 * @return an int specifying the fixed width of the icon.
	 */
	@Override
	public int getIconWidth() {
		return dim != null ? dim.width : 0;
	}

	/** Returns the icon's height.
	 *
	 * @return an int specifying the fixed height of the icon.
	 */
	@Override
	public int getIconHeight() {
		return dim != null ? dim.height : 0;
	}

	/**
	 * Get this icon's DrawShape.
	 * @return a DrawShape.
	 */
	public DrawShape getDrawShape() {
		return shape;
	}

	/**
	 * Get the drawing attributes associated with this icon.
	 * @return a DrawAttr, or null if there is no shape.
	 */
	public DrawAttr getDrawAttr() {
		return shape != null ? shape.getDrawAttr() : null;
	}

	protected static DrawShape getIconInstance(DrawShape o) {
		DrawShape du = null;
		if (o != null) {
			String key = o.getClass().getName();
			Object value = instanceMap.get(key); 
			if (value instanceof DrawShape) {
				du = (DrawShape) value;
			} else {
				du = cloneInstance(o, true); 
			}
			// Drawing attributes are copied from the given shape every time, including when a
			// mapped instance is reused.
			DrawShapeFactory.cloneDrawAttr(o, du, null, DrawShape.CLONE_PROTOTYPE_DRAW_ATTR);
		}
		return du;
	}

	protected static DrawShape cloneInstance(DrawShape o, boolean deep) {
		DrawShape du = null;
		if (o != null) {
			if (deep && (o instanceof GraphComponentShape)) {
				GraphComponentShape cloneable = (GraphComponentShape) o;
				// Full clone mode and label cloning are switched off only for this copy.
				// Afterwards the original shape's previous settings are put back.
				boolean cloneMode = cloneable.isFullCloneMode();
				boolean cloneLabel = cloneable.isCloneLabel();
				cloneable.setFullCloneMode(false);
				cloneable.setCloneLabel(false);
				du = (DrawShape) cloneable.clone();
				cloneable.setFullCloneMode(cloneMode);
				cloneable.setCloneLabel(cloneLabel);
			} else {
				du = (DrawShape) o.clone();
			}
		}
		return du;
	}
}
