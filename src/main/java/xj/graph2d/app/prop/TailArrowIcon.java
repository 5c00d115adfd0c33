package xj.graph2d.app.prop;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import xj.graph2d.DrawAttr;

/**
 * This class is a subclass of Icon, which draw an arrow icon showing
 * different arrow tail types. It is HeadArrowIcon mirrored: the arrow sits at
 * the left edge and points left.
 */
public class TailArrowIcon extends HeadArrowIcon {

	public TailArrowIcon() {
		// Angle 0 points the arrow left; paintIcon only moves the arrow's position.
		arrow.setAngle(0f);
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		Color gc = g2.getColor();
		g2.setColor(DrawAttr.defaultPenColor);

		float mid_y = y + dim.height / 2f;
		// Arrow placed at the left edge, vertically centred.
		arrow.setPosition(x, mid_y);
		Point2D pt = arrow.getTailPosition();
		arrow.draw(g2);
		// The shaft runs from the arrow's tail to the right edge.
		g2.draw(new Line2D.Float((float) pt.getX(), mid_y, x + dim.width, mid_y));
		g2.setColor(gc);
	}

} // end of class
