package xj.graph2d.tools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Icon;

/** An icon which contains a colored rectangle and a string.
    Currently using fixed icon size. */

class TextIcon implements Icon {
  protected String text;
  protected Color color;
  protected Dimension dim;

  public static final Color defaultColor = Color.black;
  public static final Dimension defaultDim = new Dimension(12, 12);

  // ----------------------------------------------------------------

  /** Creates a TextIcon with the default size and color. */
  public TextIcon(String text) {
    // A null color or size is replaced by the defaults in the four-argument constructor.
    this(text, null, null);
  }

  /** Creates a TextIcon with the default size. */
  public TextIcon(String text, Color color) {
    this(text, color, null);
  }

  /** Creates a TextIcon with the indicated size and color. */
  public TextIcon(String text, Color color, int width, int height) {
    this(text, color, new Dimension(width, height));
  }

  /** Creates a TextIcon with the indicated size and color. */
  public TextIcon(String text, Color color, Dimension dim) {
    this.text = text;
    this.color = color;
    this.dim = dim;
    // After construction color and dim are never null, so the size getters can dereference dim.
    if (this.color == null) {
      this.color = defaultColor;
    }
    if (this.dim == null) {
      this.dim = defaultDim;
    }
  }

  /** Returns the color. */
  public Color getColor() {
    return color;
  }

  /** Sets the color.
   */
  public void setColor(Color color) {
    this.color = color;
  }

  /** Paint the icon. */
  public void paintIcon(Component component, Graphics g, int x, int y) {
    // The caller's color is restored afterwards. The label is always drawn in black.
    Color previousColor = g.getColor();
    g.setColor(color);
    g.fillRect(x, y, 12, 12);
    g.setColor(Color.black);
    g.setFont(new Font("SansSerif", Font.BOLD, 12));
    // Offsets place the baseline of a 12-point label inside the 12-pixel square.
    g.drawString(text, x+2, y+10);
    g.setColor(previousColor);
  }

  /** Returns the icon's width. */
  public int getIconWidth() {
    // The reported size comes from dim (12x12 by default), not from the painted square.
    return dim.width;
  }

  /** Returns the icon's height. */
  public int getIconHeight() {
    return dim.height;
  }

}
