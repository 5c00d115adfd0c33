/*
 * Paints a horizontal sample line across the middle of the icon. The line is stroked with the
 * current width and style through StrokeMap, using butt caps and miter joins, and the previous
 * stroke and colour are restored afterwards. The default size is 32 by 16.
 */
package xj.graph2d.app.prop;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;

import javax.swing.Icon;

import xj.graph2d.DrawAttr;
import xj.graph2d.StrokeMap;

/**
 * This class is a subclass of Icon, which draw an line width icon showing
 * different line width
 */
public class LineWidthIcon implements Icon {
	protected Dimension dim = null;
	protected int width = 1;
	protected int style = 0;

	public LineWidthIcon() {
		this(32, 16);
	}

	public LineWidthIcon(int width, int height) {
		this.dim = new Dimension(width, height);
	}

	/**
	 * Widths above the icon height are clamped so the line fits vertically; e.g. setWidth(20) on a
	 * 16 pixel tall icon stores 16.
	 */
	public void setWidth(int w) {
		if (w > dim.height)
			w = dim.height;

		this.width = w;
	}

	/**
	 * The style is an index handed to StrokeMap.findStroke together with the width.
	 */
	public void setStyle(int s) {
		this.style = s;
	}

	public int getWidth() {
		return width;
	}

	public int getStyle() {
		return style;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		Graphics2D g2 = (Graphics2D) g;
		Color gc = g.getColor();
		Stroke st = g2.getStroke();

		g2.setColor(DrawAttr.defaultPenColor);
		g2.setStroke(StrokeMap.getInstance().findStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, style));

		float dy = y + dim.height / 2f;
		g2.draw(new Line2D.Float(x, dy, x + dim.width, dy));

		g2.setStroke(st);
		g2.setColor(gc);
	}

	public int getIconWidth() {
		return dim.width;
	}

	public int getIconHeight() {
		return dim.height;
	}

} // end of class
