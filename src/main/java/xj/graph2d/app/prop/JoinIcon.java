/*
 * Paints a preview of a line join type: a caret shape drawn with a 9 pixel stroke in the chosen
 * join, overlaid with its 1 pixel yellow centre line. Drawing is clipped to the icon's bounds,
 * since the wide stroke and a miter point can reach past them. The clip, stroke and colour are
 * restored afterwards.
 */
package xj.graph2d.app.prop;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

import javax.swing.Icon;

import xj.graph2d.DrawAttr;

/**
 * This class is a subclass of Icon, which draw an icon showing the line join
 * types
 */
public class JoinIcon implements Icon {
	/*
	 * These are the four strokes that we can draw with.
	 */

	protected static final Stroke simpleStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
	protected static final Stroke miterStroke = new BasicStroke(9f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
	protected static final Stroke bevelStroke = new BasicStroke(9f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
	protected static final Stroke roundStroke = new BasicStroke(9f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);

	protected int width = 16;
	protected int height = 16;
	protected Color bg = Color.black;
	protected Color fg = Color.yellow;
	/**
	 * Holds a BasicStroke join constant; any other value leaves the current stroke in place when
	 * painting.
	 */
	protected int join = BasicStroke.JOIN_MITER;

	public JoinIcon() {
	}

	public JoinIcon(int w, int h) {
		this.width = w;
		this.height = h;
	}

	public void setJoinType(int j) {
		this.join = j;
	}

	public int getJoinType() {
		return join;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Shape clip = g2.getClip();
		g2.clipRect(x, y, width, height);
		Color gc = g2.getColor();
		Stroke s = g2.getStroke();
		g2.setColor(DrawAttr.defaultPenColor);

		switch (join) {
		case BasicStroke.JOIN_BEVEL:
			g2.setStroke(bevelStroke);
			break;
		case BasicStroke.JOIN_MITER:
			g2.setStroke(miterStroke);
			break;
		case BasicStroke.JOIN_ROUND:
			g2.setStroke(roundStroke);
			break;
		default:
			break;
		}

		// For a 16 by 16 icon at (0,0), the path runs from (0,15) up to (7,7) and down to (15,15),
		// so the join sits at the apex.
		int curX = x;
		int curY = y + height - 1;
		int startX = x + (width - 1) / 2;
		int startY = y + (height - 1) / 2;
		int endX = x + width - 1;
		int endY = y + height - 1;

		GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 2);
		path.moveTo(curX, curY);
		path.lineTo(startX, startY);
		path.lineTo(endX, endY);
		g2.draw(path);

		// Redrawing the same path thinly shows where the centre line lies inside the thick stroke.
		g2.setColor(Color.yellow);
		g2.setStroke(simpleStroke);
		g2.draw(path);

		g2.setStroke(s);
		g2.setColor(gc);
		g2.setClip(clip);
	}

	public int getIconWidth() {
		return width;
	}

	public int getIconHeight() {
		return height;
	}

} // end of class
