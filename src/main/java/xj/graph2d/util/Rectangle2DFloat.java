/*
 * A Rectangle2D whose position and size are held in four public float fields, with Rectangle2D
 * supplying the geometry built on the four getters. Every setter narrows its input to float and
 * the getters widen the values back to double. The intersection and union helpers pick a result
 * type that matches the argument.
 */
package xj.graph2d.util;

import java.awt.geom.Rectangle2D;
import java.io.Serializable;

public class Rectangle2DFloat extends Rectangle2D implements Serializable {

  public float x;
  public float y;
  public float width;
  public float height;

  /**
   * Leaves all four fields at 0, which isEmpty reports as empty.
   */
  public Rectangle2DFloat() {
  }

  public Rectangle2DFloat(float x, float y, float width, float height) {
    this.setRect(x,y,width,height);
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public double getWidth() {
    return width;
  }

  public double getHeight() {
    return height;
  }

  public boolean isEmpty() {
    // A zero or negative width or height counts as empty.
    return (width <= 0.0 || height <= 0.0);
  }

  public void setRect(float x, float y, float w, float h) {
    this.x = x;
    this.y = y;
    this.width = w;
    this.height = h;
  }

  public void setRect(double x, double y, double w, double h) {
    this.x = (float)x;
    this.y = (float)y;
    this.width = (float)w;
    this.height = (float)h;
  }

  public void setRect(Rectangle2D r) {
    this.x = (float)r.getX();
    this.y = (float)r.getY();
    this.width = (float)r.getWidth();
    this.height = (float)r.getHeight();
  }

  /**
   * A point on an edge counts as inside, e.g. with x=10 and width=5, px 15 sets no horizontal bit
   * and px 16 sets OUT_RIGHT; a zero or negative width sets both horizontal bits for every point,
   * and height works the same way.
   */
  public int outcode(double px, double py) {
    int out = 0;
    if (this.width <= 0) {
      out |= OUT_LEFT | OUT_RIGHT;
    } else if (px < this.x) {
      out |= OUT_LEFT;
    } else if (px > this.x + (double)this.width) {
      out |= OUT_RIGHT;
    }
    if (this.height <= 0) {
      out |= OUT_TOP | OUT_BOTTOM;
    } else if (py < this.y) {
      out |= OUT_TOP;
    } else if (py > this.y + (double)this.height) {
      out |= OUT_BOTTOM;
    }
    return out;
  }

  public Rectangle2D getBounds2D() {
    // Returns a new copy, so changing the result doesn't change this rectangle.
    return new Rectangle2DFloat(this.x, this.y, this.width, this.height);
  }

  public Rectangle2D createIntersection(Rectangle2D r) {
    Rectangle2D dest;
    // The result type follows r: Rectangle2DFloat for Rectangle2DFloat, Rectangle2D.Float for
    // Rectangle2D.Float, and double precision otherwise. For rectangles that don't overlap, the
    // intersection gets a negative width or height, which isEmpty reports as empty.
    if (r instanceof Rectangle2DFloat) dest = new Rectangle2DFloat();
    else if (r instanceof Rectangle2D.Float) dest = new Rectangle2D.Float();
    else dest = new Rectangle2D.Double();
    Rectangle2D.intersect(this, r, dest);
    return dest;
  }

  public Rectangle2D createUnion(Rectangle2D r) {
    Rectangle2D dest;
    if (r instanceof Rectangle2DFloat) dest = new Rectangle2DFloat();
    else if (r instanceof Rectangle2D.Float) dest = new Rectangle2D.Float();
    else dest = new Rectangle2D.Double();
    Rectangle2D.union(this, r, dest);
    return dest;
  }

  public String toString() {
    return getClass().getName()
        + "[x=" + x +
        ",y=" + this.y +
        ",w=" + this.width +
        ",h=" + this.height + "]";
  }

}
