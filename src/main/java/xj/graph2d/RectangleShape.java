package xj.graph2d;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Rectangle spanned by the two end points p1 and p2, given in either order. It can also draw a 3D
 * border, lock its width or height while handles are dragged, and draw two vertical gutter lines.
 */
public class RectangleShape extends TwoEndsNodeShape implements Rotatable {

  protected boolean threeD = false;
  protected boolean raised = false;

  protected boolean fixedWidth = false;
  protected boolean fixedHeight = false;

  protected boolean showVerticalGutter = false;
  protected int gutterWidth = 10;

  public RectangleShape() {
    this(false);
  }

  public RectangleShape(boolean filled) {
    this(filled, false);
  }

  public RectangleShape(boolean filled, boolean fullClone) {
    super(fullClone);
    this.needFrameRect = false;
    this.filled = filled;
  }

  public RectangleShape(float x1, float y1, float x2, float y2) {
    this(x1, y1, x2, y2, false);
  }

  public RectangleShape(float x1, float y1, float x2, float y2,
		     boolean filled) {
    this(x1, y1, x2, y2, filled, false);
  }

  public RectangleShape(float x1, float y1, float x2, float y2,
		     boolean filled, boolean fullClone) {
    super(fullClone);
    this.filled = filled;
    this.needFrameRect = false;
    setEnds(x1, y1, x2, y2);
  }

  public DrawShape makeInstance() {
    // Only the fill flag and the clone mode are set here. The other extra fields are carried over
    // by copyTo.
    return new RectangleShape(filled, fullCloneMode && (comp != null));
  }

  public void copyTo(DrawShapeBase s) {
    if (s != null) {
      super.copyTo(s);
      // Base fields are copied to any shape. The rectangle-only fields are copied only when the
      // target is also a RectangleShape.
      if (s instanceof RectangleShape) {
	RectangleShape ts = (RectangleShape)s;
	ts.threeD = threeD;
	ts.raised = raised;
	ts.fixedWidth = fixedWidth;
	ts.fixedHeight = fixedHeight;
	ts.showVerticalGutter = showVerticalGutter;
	ts.gutterWidth = gutterWidth;
      }
    }
  }

  public String getName() {
    return "Rectangle";
  }

  /**
   * Check if the shape has fixed width.
   *
   * @return true if the shape has fixed width.
   */
  public boolean isFixedWidth() {
    return fixedWidth;
  }

  /**
   * Set the shape to have fixed width.
   *
   * @param f true to set the shape to have fixed width. false otherwise.
   */
  public void setFixedWidth(boolean f) {
    fixedWidth = f;
  }

  /**
   * Check if the shape has fixed height.
   *
   * @return true if the shape has fixed height.
   */
  public boolean isFixedHeight() {
    return fixedHeight;
  }

  /**
   * Set the shape to have fixed height.
   *
   * @param f true to set the shape to have fixed height. false otherwise.
   */
  public void setFixedHeight(boolean f) {
    fixedHeight = f;
  }

  public boolean isThreeD() {
    return threeD;
  }

  public boolean isRaised() {
    return raised;
  }

  public void setThreeD(boolean threeD, boolean raised) {
    this.threeD = threeD;
    this.raised = raised;
  }

  public boolean isShowVerticalGutter() {
    return showVerticalGutter;
  }

  public void setShowVerticalGutter(boolean b) {
    showVerticalGutter = b;
  }

  public int getGutterWidth() {
    return gutterWidth;
  }

  public void setGutterWidth(int gw) {
    gutterWidth = gw;
  }

  /**
   * Overridable
   */
  protected void scaleEx(float scx, float scy) {
    // When bit 4 of scaleMode is set, the gutter keeps its width. Otherwise it scales with x and
    // is truncated, e.g. 10 * 1.55 = 15.5 becomes 15, so repeated scaling drifts downward.
    if ((scaleMode & SCALE_EXCLUDE_GUTTER) == 0) {
      gutterWidth = (int)(gutterWidth * scx);
    }
  }

  public void draw(Graphics2D g) {
    // Normalizing lets the end points come in any order. For example, p1=(50,40) and p2=(10,20)
    // give x=10, y=20, w=40, h=20.
    float x = (float)Math.min(p1.getX(), p2.getX());
    float y = (float)Math.min(p1.getY(), p2.getY());
    float w = (float)Math.abs(p1.getX() - p2.getX());
    float h = (float)Math.abs(p1.getY() - p2.getY());
    if (threeD) {
      // The 3D path truncates to int and ignores showborder and fillBackground.
      if (filled) {
	g.fill3DRect((int)x, (int)y, (int)w, (int)h, raised);
      }
      else {
	g.draw3DRect((int)x, (int)y, (int)w, (int)h, raised);
      }
    }
    else {
      Rectangle2D.Float r = new Rectangle2D.Float(x, y, w, h);
      if (filled) {
	fillBackground(g, x, y, w, h, r);
	if (showborder) {
	  g.draw(r);
	}
      }
      else if (showborder) {
	g.draw(r);
      }
    }
    if (showVerticalGutter) {
      // Gutters are drawn only when the two fit without crossing, e.g. a gutter of 10 needs w >
      // 20.
      if (w > gutterWidth * 2) {
	g.draw(new Line2D.Float(x + gutterWidth, y, x + gutterWidth, y + h));
	g.draw(new Line2D.Float(x + w - gutterWidth, y,
		x + w - gutterWidth, y + h));
      }
    }
  }

  /**
   * For rubberband drawing
   */
  public void drawOutline(Graphics2D g, float x1, float y1, float x2, float y2) {
    DrawAttr attr = getDrawAttr();
    if (attr != null) {
      g.setColor(attr.getPenColor());
    }
    else {
      g.setColor(DrawAttr.getDefaultPenColor());
    }
    float x = Math.min(x1, x2);
    float y = Math.min(y1, y2);
    float w = Math.abs(x1 - x2);
    float h = Math.abs(y1 - y2);
    g.draw(new Rectangle2D.Float(x, y, w, h));
    if (showVerticalGutter) {
      if (w > gutterWidth * 2) {
	g.draw(new Line2D.Float(x + gutterWidth, y, x + gutterWidth, y + h));
	g.draw(new Line2D.Float(x + w - gutterWidth, y,
		x + w - gutterWidth, y + h));
      }
    }
    drawSubShapesOutline(g);
  }

  /**
   * Move a corner about the original position.
   *
   * @param n   The corner to move.
   * @param dx  x distance to move
   * @param dy  y distance to move
   * @param multicorner if multiple corners moving at once
   */
  public void moveCorner(int n, float dx, float dy, boolean multicorner) {
    // Zeroing the locked component lets the handle move only along the free axis, so the fixed
    // dimension stays the same.
    if (fixedWidth) {
      dx = 0f;
    }
    if (fixedHeight) {
      dy = 0f;
    }
    super.moveCorner(n, dx, dy, multicorner);
  }

  /**
   * Move an edge about the original position.
   *
   * @param n   The edge to move.
   * @param dx  x distance to move
   * @param dy  y distance to move
   * @param multicorner if multiple corners moving at once
   */
  public void moveEdge(int n, float dx, float dy, boolean multicorner) {
    if (fixedWidth) {
      dx = 0f;
    }
    if (fixedHeight) {
      dy = 0f;
    }
    super.moveEdge(n, dx, dy, multicorner);
  }

  protected Map<String, Object> getXMLAttributes() {
    Map<String, Object> h = super.getXMLAttributes();
    // The supertype may return null, so start a fresh map.
    if (h == null) {
      h = new HashMap<String, Object>();
    }
    h.put("fixedWidth", Boolean.valueOf(fixedWidth));
    h.put("fixedHeight", Boolean.valueOf(fixedHeight));
    h.put("showVerticalGutter", Boolean.valueOf(showVerticalGutter));
    h.put("gutterWidth", Integer.valueOf(gutterWidth));
    return h;
  }

  protected void processXMLAttributes(Element e) {
    if (e != null) {
      super.processXMLAttributes(e);
      String s = e.getAttribute("fixedWidth");
      // Any value other than "true" (case ignored), including a missing attribute, clears the
      // flag.
      fixedWidth = Boolean.valueOf(s);
      s = e.getAttribute("fixedHeight");
      fixedHeight = Boolean.valueOf(s);
      s = e.getAttribute("shadowWidth");
      // A missing or unparsable number keeps the current value.
      try {
	shadowWidth = Integer.parseInt(s);
      }
      catch (NumberFormatException nfe) {
      }
      s = e.getAttribute("showVerticalGutter");
      showVerticalGutter = Boolean.valueOf(s);
      s = e.getAttribute("gutterWidth");
      try {
	gutterWidth = Integer.parseInt(s);
      }
      catch (NumberFormatException nfe) {
      }
    }
  }
}
