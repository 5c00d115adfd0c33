package xj.graph2d;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import xj.graph2d.util.DrawingUtilities;

/**
 * Module of subshapes with a rectangular frame.
 */
public class RectangularGroup extends Group {

  public RectangularGroup() {
    // No attribute. Uses defaults.
  }

  /**
   * Make a clone of the same type.
   */
  public DrawShape makeInstance() {
    // A fresh group with default attributes. Subshapes are not copied here.
    return new RectangularGroup();
  }

  /**
   * Draw the shape.
   */
  public void draw(Graphics2D g) {
    super.draw(g);
    if (drawGroupFrame) {
      DrawingUtilities.drawGroupFrame(g, bounds, true);
    }
  }

  /**
   * Draw the outline of the shape.
   */
  public void drawOutline(Graphics2D g) {
    super.drawOutline(g);
    if (drawGroupFrame) {
      DrawingUtilities.drawGroupFrame(g, bounds, false);
    }
  }

  public void drawFrame(Graphics2D g) {
    int w = 1;
    DrawAttr attr = getDrawAttr();
    if (attr != null) {
      // The frame is drawn 4 wider than the pen, or 1 + 4 when there are no attributes.
      w = attr.penSize;
    }
    DrawingUtilities.drawRectFrame(g, bounds, needFrameRect,
				     w + 4, groupFrameColor);
  }

  /**
   * Reset the bounding rectangle and move handles.
   */
  public void setBounds(float x, float y, float w, float h) {
    super.setBounds(x, y, w, h);
    // Keeps the two end handles on the corners of the new bounds.
    p1.setLocation(x, y);
    p2.setLocation(x + w, y + h);
  }

  /**
   * Check if the group contains a subshape.
   * @param s the <code>Drawshape</code> to be checked.
   * @return true if the the shape is in the group.
   */
  public boolean contains(DrawShape s) {
    if (s != null) {
      Rectangle2D r = s.getBounds();
      double x = r.getX();
      double y = r.getY();
      double w = r.getWidth();
      double h = r.getHeight();
      // Rectangle2D.contains(x, y, w, h) is false for an empty test rectangle, so flat shapes such
      // as straight lines are tested by their two end corners instead.
      if (w == 0d || h == 0d) {
        return bounds.contains(x, y) && bounds.contains(x + w, y + h);
      }
      return bounds.contains(x, y, w, h);
    }
    return false;
  }
}
