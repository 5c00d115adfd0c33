package xj.util.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

/** icon to represent a colored square, eg for a swatch, or for a line example in a legend */
public class ColoredSquare implements Icon {

    protected Color color;
    protected Dimension dim;

    public final static Color defaultColor = Color.red;
    public final static Dimension defaultDim = new Dimension(12,12);

    /** given color, default size */
    public ColoredSquare(Color col) { this(col, null); }
    /** given color, given size */
    public ColoredSquare(Color col, int w, int h) { this(col, new Dimension(w,h)); }
    /** given color, given size */
    public ColoredSquare(Color col, Dimension dim) {
        this.color = col;
        this.dim = dim;
        // A null color or size falls back to the class defaults, so the constructors never leave a
        // null for painting or the size getters.
        if (this.color == null) this.color = defaultColor;
        // Squares built without a size all share this one defaultDim object.
        if (this.dim == null) this.dim = defaultDim;
    }

    public Color getColor() { return color; }
    public void setColor(Color col) { color = col; }

    /** method implements Icon interface */
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // The caller's Graphics color is saved here and restored after the fill, so later drawing
        // on the same Graphics keeps its color.
        Color oldCol = g.getColor();
        g.setColor(color);
        // Filled as a raised 3D rectangle exactly as large as the reported icon width and height.
        g.fill3DRect(x,y,getIconWidth(),getIconHeight(),true);
        g.setColor(oldCol);
    }

    @Override
    public int getIconWidth() { return dim.width; }

    @Override
    public int getIconHeight() { return dim.height; }

}
