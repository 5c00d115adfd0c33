package xj.graph2d.app.prop;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;

import javax.swing.Icon;

import xj.graph2d.DrawAttr;
import xj.graph2d.FontAttr;
import xj.graph2d.FontMap;

/**
 * Provide an icon class for displaying character icon.
 * This may be used in font or text buttons to display
 * an icon with distinctive style of a specific font.
 */
public class FontIcon implements Icon {

  protected Dimension dim;
  protected int fontSize = 16;
  protected String fontName = "SansSerif";
  protected int fontStyle = Font.BOLD;
  protected String string;

  /**
   * One font map shared by all icons.
   */
  protected static FontMap fontmap = FontMap.getInstance();

  /**
   * Constructor for the icon icon.
   */
  public FontIcon(int w, int h, String s) {
    this.dim = new Dimension(w, h);
    string = s;
  }

  /**
   * Default icon: 24x16 showing "Aa" in bold SansSerif size 16.
   */
  public FontIcon() {
    this.dim = new Dimension(24, 16);
    string = "Aa";
  }

  public String getFontName() { return fontName; }
  public void setFontName(String fName) { fontName = fName; }

  public int getFontStyle() { return fontStyle; }
  public void setFontStyle(int fStyle) { fontStyle = fStyle; }

  public int getFontSize() { return fontSize;}
  public void setFontSize(int fSize) { fontSize = fSize; }

  /**
   * A null FontAttr leaves name, style and size unchanged.
   */
  public void setFont(FontAttr fa) {
    if (fa != null) {
      fontName = fa.fontName;
      fontStyle = fa.fontStyle;
      fontSize = fa.fontSize;
    }
  }

  /**
   * Draw the string centered in the icon.
   */
  public void paintIcon(Component c, Graphics g, int x, int y) {
    Graphics2D g2 = (Graphics2D) g;
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);

    // Clip to the icon bounds so oversized text cannot paint outside them. The clip and the
    // colour are restored afterwards.
    Shape origClip = g2.getClip();
    g2.clipRect(x, y, dim.width, dim.height);
    Color orig = g2.getColor();
    g2.setColor(DrawAttr.defaultPenColor);
    // The font is looked up by name, style and size in the shared map, not created per paint.
    int fntIndex = fontmap.findFont(fontName, fontStyle, fontSize);
    g2.setFont(fontmap.getFont(fntIndex));
    FontMetrics fm = g2.getFontMetrics();

    int w2 = fm.stringWidth(string);
    // Centred horizontally; the baseline is lifted by 2 pixels and by half the spare height. For
    // 24x16 and size 12: baseline y+16-2-2 = y+12. Text wider than 24 gets a negative offset and
    // is clipped.
    g2.drawString(string, x + (dim.width-w2)/2,
        y + dim.height - 2 - (dim.height - fontSize)/2);

    g2.setColor(orig);
    g2.setClip(origClip);
  }

  public int getIconWidth() { return dim.width; }
  public int getIconHeight() { return dim.height; }
}
