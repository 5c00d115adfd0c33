/*
 * Keeps a straight two-point edge, optionally locked to vertical or horizontal, and draws it with
 * optional head and tail arrows. The lock is applied when ends are set, when a corner is dragged
 * and when a rubber-band outline is drawn, and XML attributes carry the two flags. Ends are p1
 * (tail side) and p2 (head side); moveCorner and setEnds finish with calculateBounds, or
 * super.setEnds, so the bounds used by isInside track the ends.
 */
package xj.graph2d;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

import xj.graph2d.graph.GraphNode;
import xj.graph2d.util.DrawingUtilities;

/**
  Class to hold a line <code>DrawShape</code>. A line can be
  constrained to be horizontal or vertical.
*/
public class LineShape
  extends TwoEndsEdgeShape {

  /** Sets if the line will be vertical */
  protected boolean vertical = false;

  /** Sets if the line will be horizontal */
  protected boolean horizontal = false;

  /**
   * Rotation is turned off after the superclass constructor runs, in every constructor.
   */
  public LineShape() {
    super(false);
    allowRotation = false;
  }

  public LineShape(float x1, float y1, float x2, float y2) {
    super(false);
    setEnds(x1, y1, x2, y2);
    allowRotation = false;
  }

  public LineShape(boolean fullClone) {
    super(fullClone);
    allowRotation = false;
  }

  public LineShape(float x1, float y1, float x2, float y2, boolean fullClone) {
    super(fullClone);
    setEnds(x1, y1, x2, y2);
    allowRotation = false;
  }

  public String getName() { return "Line"; }

  /**
   * The copy is made in full clone mode only when this line is in that mode and comp is non-null.
   */
  public DrawShape makeInstance() {
    return new LineShape(fullCloneMode && comp != null);
  }

  public void copyTo(DrawShapeBase r) {
    if (r != null) {
      super.copyTo(r);
      if (r instanceof LineShape) {
	LineShape ls = (LineShape) r;
	ls.vertical   = vertical;
	ls.horizontal = horizontal;
      }
    }
  }

  public boolean isVertical() {
    return vertical;
  }

  public void setVertical(boolean bb) {
    vertical = bb;
  }

  public boolean isHorizontal() {
    return horizontal;
  }

  public void setHorizontal(boolean bb) {
    horizontal = bb;
  }

  public boolean isEdgeSensitive() { return false; }
  public boolean isCornorSensitive() { return true; }
  public void normalize() {}

  /**
   * Under a lock, the end attached to a node keeps its coordinate and the free end snaps to it;
   * with both or neither attached, p2 follows p1. Example: vertical, destination set, no source,
   * setEnds(10,0,30,50) gives (30,0)-(30,50).
   */
  public void setEnds(float x1, float y1, float x2, float y2) {
    GraphNode src = getSource();
    GraphNode dst = getDestination();

    if (vertical) {
      if (dst == null) x2 = x1;
      else if (src == null) x1 = x2;
      else x2 = x1;
    }

    if (horizontal) {
      if (dst == null) y2 = y1;
      else if (src == null) y1 = y2;
      else y2 = y1;
    }

    super.setEnds(x1,y1,x2,y2);
  }

  public void moveCorner(int pos, float dx, float dy) {
    moveCorner(pos,dx,dy,true);
  }

  public void moveCorner(int pos, float dx, float dy, boolean scale){

    System.out.println("LineShape.moveCorner()"
		       + " pos=" + pos
		       + " dx=" + dx
		       + " dy=" + dy
		       + " vertical=" + vertical
		       + " horizontal=" + horizontal
		       );
    switch (pos) {
    // The NE and SE handles move p2; under a lock p1 moves along only in the locked axis so the
    // line stays straight, and the tail end, which has then also moved, gets its offset adjusted.
    case PointNECorner:
    case PointSECorner:
      p2.setLocation((float)p2.getX() + dx, (float)p2.getY() + dy);
      if (vertical) p1.setLocation((float)p1.getX() + dx, (float)p1.getY());
      else
	if (horizontal) p1.setLocation((float)p1.getX(), (float)p1.getY() + dy);
      if (vertical || horizontal) adjustTailOffset();
      break;
    // The NW and SW handles move p1; the mirror case, adjusting the head offset when p2 is dragged
    // along.
    case PointNWCorner:
    case PointSWCorner:
      p1.setLocation((float)p1.getX() + dx, (float)p1.getY() + dy);
      if (vertical) p2.setLocation((float)p2.getX() + dx, (float)p2.getY());
      else
	if (horizontal)p2.setLocation((float)p2.getX(), (float)p2.getY() + dy);
      if (vertical || horizontal) adjustHeadOffset();
      break;
    }
    calculateBounds();
  }

  /**
   * Scales both ends about the minimum x and minimum y of the two ends. Example: p1=(10,20),
   * p2=(30,60), sx=2, sy=0.5 keeps p1 and moves p2 to (50,40).
   */
  public void scale(float sx, float sy) {
    float x1 = Math.min((float)p1.getX(), (float)p2.getX());
    float y1 = Math.min((float)p1.getY(), (float)p2.getY());
    float x2 = (float)p1.getX();
    float y2 = (float)p1.getY();
    float x3 = (float)p2.getX();
    float y3 = (float)p2.getY();

    x2 = x1 + (x2 - x1)*sx;
    y2 = y1 + (y2 - y1)*sy;
    x3 = x1 + (x3 - x1)*sx;
    y3 = y1 + (y3 - y1)*sy;

   p1.setLocation(x2,y2);
    p2.setLocation(x3,y3);
  }

	public void draw(Graphics2D g) {
    if (head == null && tail == null) {
      g.draw(new Line2D.Float(p1,p2));
    } else {
      setArrowPosition();
      float x1 = (float)p1.getX();
      float y1 = (float)p1.getY();
      float x2 = (float)p2.getX();
      float y2 = (float)p2.getY();

      // An arrow is drawn only if it fits the line: the head needs width below the length df, the
      // tail below what the head leaves. Example: length 10 and head width 12 skip the head, reset
      // ds to 0 and run the line to p2.
      double df = Point2D.distance(x1,y1,x2,y2);
      double du,ds = 0.0;
      if (head != null) {
        ds = head.getWidth();
        if (ds < df) {
					head.draw(g);
					Point2D pp = head.getTailPosition();
					// The line stops at the arrow's tail position, not at the end point, so it
					// does not cross the arrowhead.
					x2 = (float)pp.getX();
					y2 = (float)pp.getY();
				} else ds = 0.0;
      }
      if (tail != null) {
				du = tail.getWidth();
				if (du < (df - ds)) {
					tail.draw(g);
					Point2D pp = tail.getTailPosition();
					x1 = (float)pp.getX();
					y1 = (float)pp.getY();
				}
      }
      g.draw(new Line2D.Float(x1,y1,x2,y2));
    }
  }

  /**
   * Draws the rubber-band line while dragging, snapping the second point to the first under a lock
   * so the preview matches what setEnds will store.
   */
  public void drawOutline(Graphics2D g, float x1, float y1, float x2, float y2){
    DrawAttr a = getDrawAttr();
    if (a != null) {
      g.setColor(a.getPenColor());
    } else {
      g.setColor(DrawAttr.getDefaultPenColor());
    }

    if (vertical) x2 = x1;
    if (horizontal) y2 = y1;
    g.draw(new Line2D.Float(x1,y1,x2,y2));
  }

  public void drawFrame(Graphics2D g){
    int penSize = 1;
    DrawAttr attr = getDrawAttr();
    if (attr != null) penSize = attr.penSize;
    // Mark size grows with the pen size; the last two flags mark which ends are attached to a
    // node.
    int sze = DrawingUtilities.getMarkSize(penSize);
    g.setStroke(markStroke);
    DrawingUtilities.drawLineFrame(g, p1,p2,
				   sze, true, true,
				   getSource() != null,
				   getDestination() != null);
  }

  /** Return shape of line */
  public Shape getOutlineShape() {
    return new Line2D.Float(p1,p2);
  }
  public void setArrowPosition() {
    setArrowPosition((float)p1.getX(), (float)p1.getY(),
		     (float)p2.getX(), (float)p2.getY());
  }

  /**
   * Places the head at (x2,y2) and the tail at (x1,y1), each angled from its own end toward the
   * other end.
   */
  public void setArrowPosition(float x1, float y1, float x2, float y2){
    if (head != null) {
      head.setPosition(x2, y2);
      double angle = DrawingUtilities.calculateRotationAngle(x2,y2,x1,y1);
      head.setAngle((float)angle);
    }
    if (tail != null) {
      tail.setPosition(x1, y1);
      double angle = DrawingUtilities.calculateRotationAngle(x1,y1,x2,y2);
      tail.setAngle((float)angle);
    }
  }

  public int isInside(Point2D p) {
    if (p != null) {
      return isInside((float)p.getX(), (float)p.getY());
    }
    return PointOutside;
  }

  public float getWidthSensitivity() {
    return 2.0F;
  }

  /** Hit test; the result is a location code plus the index of the
   *  end point (0 or 1) when an end point is hit. */
  public int isInside(float x, float y) {
    // Tolerance is 2 plus half the pen size in integer division when the pen is wider than 1; a
    // pen of 5 gives 2+2=4.
    float sensitive = getWidthSensitivity();

    if (attr != null && attr.penSize > 1) {
      sensitive += (attr.penSize / 2);
    }

    int ret = PointOutside;
    int w = 0;
    double hx1 = bounds.getX();
    double hy1 = bounds.getY();
    double hx2 = bounds.getX() + bounds.getWidth();
    double hy2 = bounds.getY() + bounds.getHeight();
    // Quick reject using the bounds grown by the tolerance on each side.
    if (x < (hx1 - sensitive) ||
	x > (hx2 + sensitive) ||
	y < (hy1 - sensitive) ||
	y > (hy2 + sensitive)) {
      return ret;
    }
    ret = PointInBounds;

    // ptLineDist measures to the infinite line, but the bounds test above keeps hits near the
    // segment.
    double d12 = (new Line2D.Float(p1,p2)).ptLineDist(x,y);
    if (d12 <= sensitive) {
      ret = PointInside;
      double dx1,dy1,dx2,dy2;
      dx1 = Math.abs(x - p1.getX());
      dy1 = Math.abs(y - p1.getY());
      dx2 = Math.abs(x - p2.getX());
      dy2 = Math.abs(y - p2.getY());
      // An end counts as hit within a square of half-side tolerance around it; p1 is tested first,
      // so it wins when the two ends are close.
      if (dx1 <= sensitive && dy1 <= sensitive) {
	w = 0;
	ret = PointOnEnd;
      }
      else if (dx2 <= sensitive && dy2 <= sensitive) {
	w = 1;
	ret = PointOnEnd;
      }
    }
    // For an end hit the result is PointOnEnd plus 0 for p1 or 1 for p2; other cases add 0.
    return w + ret;
  }

  protected Map<String,Object> getXMLAttributes() {
    Map<String,Object> map = super.getXMLAttributes();
    if (map == null) map = new HashMap<String,Object>();

    map.put("vertical",   vertical);
    map.put("horizontal", horizontal);

    return map;
  }

  protected void processXMLAttributes(Element element) {
    if (element == null) return;

    super.processXMLAttributes(element);

    // false will result if value is null.
    vertical   = Boolean.valueOf(element.getAttribute("vertical")).booleanValue();
    horizontal = Boolean.valueOf(element.getAttribute("horizontal")).booleanValue();
  }
}
