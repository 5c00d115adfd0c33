package xj.graph2d;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

/**
 * Ellipse inscribed in the box spanned by the two end points p1 and p2, given in either order.
 */
public class EllipseShape extends TwoEndsNodeShape implements Rotatable {

  public EllipseShape() {
    this(false);
  }

  public EllipseShape(boolean filled) {
    this(filled, false);
  }

  public EllipseShape(boolean filled, boolean comps) {
    super(comps);
    this.needFrameRect = false;
    this.filled = filled;
  }

  public EllipseShape(float x1, float y1, float x2, float y2) {
    this(x1, y1, x2, y2, false);
  }

  public EllipseShape(float x1, float y1, float x2, float y2,
		      boolean filled) {
    this(x1, y1, x2, y2, filled, false);
  }

  public EllipseShape(float x1, float y1, float x2, float y2,
		      boolean filled, boolean comps) {
    super(comps);
    this.filled = filled;
    this.needFrameRect = false;
    setEnds(x1, y1, x2, y2);
  }

  public DrawShape makeInstance() {
    // Only the fill flag and the clone mode are set here; copyTo carries over the rest.
    return new EllipseShape(filled, fullCloneMode && (comp != null));
  }

  public void draw(Graphics2D g) {
    // The ends may come in any order; the ellipse fills their normalized box.
    float x = (float)Math.min(p1.getX(), p2.getX());
    float y = (float)Math.min(p1.getY(), p2.getY());
    float w = (float)Math.abs(p1.getX() - p2.getX());
    float h = (float)Math.abs(p1.getY() - p2.getY());
    Ellipse2D.Float e = new Ellipse2D.Float(x, y, w, h);
    if (filled) {
      fillBackground(g, x, y, w, h, e);
      if (showborder) {
	g.draw(e);
      }
    }
    else if (showborder) {
      g.draw(e);
    }
  }
}
