package xj.graph2d;

import java.io.Serializable;

/** Class that specifies an (x,y) offset. */
public class Offset implements Serializable {

  /** Horizontal offset (in PIXELS). */
  public float dx = 0.0F;

  /** Vertical offset (in PIXELS). */
  public float dy = 0.0F;

  /** Class Constructor */
  public Offset() {
  }

  /** Copy constructor */
  public Offset(Offset offset) {
    // A null source leaves the copy at (0,0) instead of failing.
    if (offset != null) {
      dx = offset.dx;
      dy = offset.dy;
    }
  }

  /** Class Constructor */
  public Offset(float dx, float dy) {
     this.dx = dx;
     this.dy = dy;
  }

  /** Sets the offset.
   *  @param dx Horizontal offset (in pixels).
   *  @param dy Vertical offset (in pixels).
   */
  public void set(float dx, float dy) {
    this.dx = dx;
    this.dy = dy;
  }

  /**
   * Format is <dx,dy>, e.g. <3.0,-2.5>.
   */
  public String toString() {
    return ("<" + dx + "," + dy + ">");
  }
}
