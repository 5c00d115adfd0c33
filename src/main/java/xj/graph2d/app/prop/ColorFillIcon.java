/*
 * A 16 by 16 Swing icon showing a pen color over a fill color as two overlapping raised squares,
 * with both colors settable so a toolbar button can preview the current drawing attributes.
 */
package xj.graph2d.app.prop;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

import xj.graph2d.DrawAttr;

public class ColorFillIcon implements Icon {

    protected Dimension dim = new Dimension(16, 16);
    /**
     * Both colors start from the DrawAttr defaults that are current when the icon is constructed.
     */
    protected Color penColor = DrawAttr.getDefaultPenColor(),
                    fillColor = DrawAttr.getDefaultFillColor();

    public ColorFillIcon() {
    }

    public Color getPenColor() {
        return penColor;
    }

    public Color getFillColor() {
        return fillColor;
    }

    public void setPenColor(Color newColor) {
        penColor = newColor;
    }

    public void setFillColor(Color newColor) {
        fillColor = newColor;
    }

    /**
     * Draws the fill square first, offset by 4 pixels, and then the pen square at the origin on
     * top, so the pen color sits at the upper left. Both squares are 12 pixels, so 4 + 12 = 16
     * stays inside the icon size. The caller's color is restored afterwards.
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {

        Color oldC = g.getColor();
        
        g.setColor(fillColor);
        g.fill3DRect(x+4, y+4, 12, 12, true);
        
        g.setColor(penColor);
        g.fill3DRect(x, y, 12, 12, true);
        
        g.setColor(oldC);
    }

    public int getIconWidth() {
        return dim.width;
    }


    public int getIconHeight() {
        return dim.height;
    }

} // class ColorFillIcon
