package xj.graph2d.util;

import java.awt.geom.Point2D;
import java.io.Serializable;

/**
 * Stores the point as two public floats while exposing the double-based Point2D API. The no-arg
 * constructor gives (0,0).
 */
public class Point2DFloat extends Point2D implements Serializable {

  public float x;
  public float y;

  public Point2DFloat() {
  }

  public Point2DFloat(float x, float y) {
    this.x = x;
    this.y = y;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  /**
   * Narrowed to float, so double precision is lost.
   */
  public void setLocation(double x, double y) {
    this.x = (float)x;
    this.y = (float)y;
  }

  public String toString() {
    return getClass().getName() + "[" + x + ", " + y + "]";
  }

}
