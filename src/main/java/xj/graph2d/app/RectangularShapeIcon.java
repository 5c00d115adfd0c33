/*
 * Paints a small RectangularShape of a given shape type as a Swing icon. setShape builds the shape
 * and fits it inside the icon, using a margin that depends on the type. paintIcon shifts the shape
 * to the icon's position, draws it in black with antialiasing and no shadow, then shifts it back.
 */
package xj.graph2d.app;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

import xj.graph2d.shapes.RectangularShape;
import xj.graph2d.shapes.ShapeConstants;

/**
 * Icon drawing a RectangularShape of the given shape type
 */
public class RectangularShapeIcon
	implements Icon
{
	protected int width, height;
	protected Dimension dim;

	protected RectangularShape rshape;

	/**
	 * No shape is set here, so paintIcon draws nothing until setShape is called.
	 */
	public RectangularShapeIcon() {
		width = 16;
		height = 16;
		dim = new Dimension(width, height);
	}

	public RectangularShapeIcon(int type) {
		this(type, 16, 16);
	}

	public RectangularShapeIcon(int type, int w, int h) {
		width = w;
		height = h;
		setShape(type);
	}

	public void setShape(int type) {
		rshape = new RectangularShape(type);
		dim = new Dimension(width, height);
		// margins around the shape depend on the shape type
		int w = 1, h = 2;
		switch (rshape.getShapeType()) {
			case ShapeConstants.ACTOR_SHAPE:
				w = 2;
				h = 0;
				break;
			case ShapeConstants.DIAMOND_SHAPE:
			case ShapeConstants.OCTAGON_SHAPE:
				w = 2;
				h = 2;
				break;
			default:
				break;
		}
		rshape.setEnds(w, h,
									 width-2*w, height-2*h);
	}

	public RectangularShape getShape() {
		return rshape;
	}

	/**
	 * implement javax.swing.Icon interface
	 */
	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (rshape == null)
			return;

		Graphics2D g2 = (Graphics2D) g;
		// The caller's colour is saved here and restored after drawing.
		Color c1 = g2.getColor();
		g2.setColor(Color.black);

		// The move is undone after drawing, so repeated paints do not add up offsets.
		rshape.move(x, y);
		rshape.setShadow(false, true);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
												RenderingHints.VALUE_ANTIALIAS_ON);
		rshape.drawShape(g2);
		rshape.move(-x, -y);

		g2.setColor(c1);
	}


	/**
	 * implement javax.swing.Icon interface
	 */
	public int getIconWidth() {
		return dim.width;
	}

	/**
	 * implement javax.swing.Icon interface
	 */
	public int getIconHeight() {
		return dim.height;
	}
}
