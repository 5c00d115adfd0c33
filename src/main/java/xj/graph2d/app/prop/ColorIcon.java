package xj.graph2d.app.prop;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

import xj.graph2d.DrawAttr;

/**
 * Icon of one square in the pen colour, shown on the colour button of the toolbar.
 */
public class ColorIcon implements Icon {

    protected Dimension dim = new Dimension(16, 16);
    protected Color color = DrawAttr.getDefaultPenColor();

    public ColorIcon() {
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color newColor) {
        color = newColor;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        Color oldC = g.getColor();
        g.setColor(color);
        // A raised square 2 pixels inside the icon's edges.
        g.fill3DRect(x + 2, y + 2, dim.width - 4, dim.height - 4, true);
        // Restores the caller's colour so later painting with this Graphics is unaffected.
        g.setColor(oldC);
    }

    public int getIconWidth() {
        return dim.width;
    }

    public int getIconHeight() {
        return dim.height;
    }

} // class ColorIcon
