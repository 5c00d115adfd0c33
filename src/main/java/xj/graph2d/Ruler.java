/*
 * Paints a strip of tick marks and numeric labels beside a DrawCanvas. The ticks are scaled by the
 * view's scale factor and shifted by the start value set through setStart, which also triggers a
 * repaint. ScrollCanvas creates one ruler per orientation and updates its start when scrolling. In
 * paint, the document unit picks the tick spacing and labels, and vertical rulers are drawn in a
 * rotated frame so one loop serves both orientations.
 */
package xj.graph2d;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

/** Simple horizontal/vertical ruler with optional annotations. */
public class Ruler extends JComponent {
  public static final int HORIZONTAL = 0;
  public static final int VERTICAL   = 1;

  /**
   * Shared by every ruler instance; paint installs it before measuring label widths.
   */
  static final Font labelFont = new Font("SansSerif", Font.PLAIN, 10);

  protected int orientation;
  protected ScrollCanvas scrollcanvas;
  protected DrawCanvas canvas;
  protected View view;
  protected float start = 0f;

  public Ruler(int o, ScrollCanvas s) {
    super();
    orientation = o;
    scrollcanvas = s;
    if (s != null) {
      canvas = s.getCanvas();
      if (canvas != null) {
        view = canvas.getView();
      }
    }
  }

  public void setStart(float pos) {
    start = pos;
    repaint();
  }

  public float getStart() {
    return start;
  }

  public void paint(Graphics g) {
    Dimension d = getSize();

    Graphics2D g2 = (Graphics2D)g;
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setFont(labelFont);
    FontMetrics metrics = g2.getFontMetrics();

    g2.clipRect(0, 0, d.width, d.height);
    g2.setColor(Color.orange);
    g2.fill3DRect(0, 0, d.width, d.height, true);
    g2.setColor(Color.black);

    // The canvas or view may not exist yet when the constructor runs, so paint looks them up again
    // until both are found.
    if (view == null && scrollcanvas != null) {
      canvas = scrollcanvas.getCanvas();
      if (canvas != null) {
        view = canvas.getView();
      }
    }
    if (canvas != null && view != null) {
      float scaleFactor = view.getScaleFactor();

      int unit = view.getDocument().getUnit();
      // Unscaled distance between adjacent ticks and the number of ticks per major tick; for
      // example, inches use 18 units with every 4th tick major.
      float trueInc = 10f;
      int nDivision = 5;
      if (unit == Document.UNIT_CM) {
        trueInc = 7f;
        nDivision = 4;
      }
      else if (unit == Document.UNIT_INCH) {
        trueInc = 18f;
        nDivision = 4;
      }

      Rectangle2D rrect = canvas.getVirtualCanvasRectangle();
      float canvasW = (float)rrect.getWidth();
      float canvasH = (float)rrect.getHeight();
      AffineTransform rtf = new AffineTransform();
      float max;
      int y0;
      if (orientation == HORIZONTAL) {
        rtf.translate(-start*scaleFactor, 0);
        max = canvasW*scaleFactor;
        y0 = d.height-1;
      }
      else {
        // Rotating by -90 degrees turns the drawing x axis into screen y pointing upward. That is
        // why offsets decrease below and why y0 comes from the width, placing the ticks along the
        // right edge.
        rtf.rotate(-Math.PI/2);
        rtf.translate(start*scaleFactor, 0);
        max = canvasH*scaleFactor;
        y0 = d.width-1;
      }
      g2.transform(rtf);
      float offset = 0f;
      // Taking the absolute value lets one bound stop the loop whether offsets grow (horizontal)
      // or shrink (vertical).
      for (int j = 0; Math.abs(offset) <= max; j++) {
        int s = Math.round(offset);
        int length = 5;
        if (j%nDivision==0) {
          length = 8;
          // at small scales label only every incr-th major tick
          int incr = 1;
          if (scaleFactor < 1) {
            // Example: a scale of 0.4 gives incr 2, so with nDivision 5 only every 10th tick is
            // labelled.
            incr = (int)Math.floor(1/scaleFactor);
          }
          if (j%(nDivision*incr) == 0) {
            String s2;
            if (unit == Document.UNIT_PIXEL) {
              // For any unit other than cm or inch, trueInc is 10, so j*10 is the tick's unscaled
              // position. Otherwise integer division by 4 is used, so j=8 prints "2".
              s2 = Integer.toString(j*10);
            }
            else {
              s2 = Integer.toString(j/4);
            }
            g2.drawString(s2, s-metrics.stringWidth(s2)/2,
                y0-length-1);
          }
        }
        g2.drawLine(s, y0, s, y0-length);
        if (orientation == HORIZONTAL) {
          offset += trueInc * scaleFactor;
        }
        else {
          offset -= trueInc * scaleFactor;
        }
      }
    }
  }

}
