package xj.graph2d.app.prop;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;

import javax.swing.Icon;

import xj.graph2d.DrawAttr;

/**
 * The cap icon
 */
public class CapIcon implements Icon {
  /**
   * the simple stroke for thin line
   */
  protected static final Stroke simpleStroke = new BasicStroke(1.0f,
    BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
  /**
   * the thick stroke that has a butt cap
   */
  protected static final Stroke buttStroke = new BasicStroke(9.0f,
    BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
  /**
   * the thick stroke that has a round cap
   */
  protected static final Stroke roundStroke = new BasicStroke(9.0f,
    BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER);
  /**
   * the thick stroke that has a square cap
   */
  protected static final Stroke squareStroke = new BasicStroke(9.0f,
    BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);
  /**
   * Holds one of the BasicStroke cap constants; any other value draws with whatever stroke the
   * Graphics already has.
   */
  protected int cap = BasicStroke.CAP_BUTT; // default Cap.
  protected int width = 16;
  protected int height = 16;
  // colors: background
  protected Color bg = DrawAttr.defaultPenColor;
  /**
   * The thin yellow line drawn over the thick one marks where the line ends, so the overhang of
   * the cap shows.
   */
  protected Color fg = Color.yellow;

  /**
   * Default constructor
   */
  public CapIcon() {
  }

  public CapIcon(int iw, int ih) {
    width = iw;
    height = ih;
  }

  public void setCapType(int type) {
    cap = type;
  }

  public int getCapType() {
    return cap;
  }

  /**
   * Paint the cap icon
   */
  public void paintIcon(Component c, Graphics g, int x, int y) {
    Graphics2D g2 = (Graphics2D) g;
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
      RenderingHints.VALUE_ANTIALIAS_ON);
    Shape clip = g2.getClip();
    // Keeps the 9-pixel stroke and its cap inside the icon area; the previous clip is restored at
    // the end.
    g2.clipRect(x, y, width, height);
    // save current settings
    Color fgc = g2.getColor();
    Stroke st = g2.getStroke();
    // set colors of this shape
    g2.setColor(bg);
    switch (cap) {
      case BasicStroke.CAP_BUTT:
        g2.setStroke(buttStroke);
        break;
      case BasicStroke.CAP_ROUND:
        g2.setStroke(roundStroke);
        break;
      case BasicStroke.CAP_SQUARE:
        g2.setStroke(squareStroke);
        break;
      default:
        break;
    }

    // Example: y 0 and height 16 give cy 7; the line runs from x to x + 8, half the icon width.
    int cy = y + (height - 1) / 2;
    Line2D line = new Line2D.Float(x, cy, x + width / 2, cy);
    g2.draw(line);

    g2.setColor(fg);
    g2.setStroke(simpleStroke);
    line = new Line2D.Float(x, cy, x + width / 2, cy);
    g2.draw(line);

    // restore the modified settings
    g2.setStroke(st);
    g2.setColor(fgc);
    g2.setClip(clip);
  }

  public int getIconWidth() {
    return width;
  }

  public int getIconHeight() {
    return height;
  }
}
