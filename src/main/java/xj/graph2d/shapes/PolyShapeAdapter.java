/*
 * Stores a polyline or polygon as an absolute start point (x, y) plus a list of vertex offsets
 * relative to that start, and carries out the editing, scaling, drawing and hit testing of those
 * vertices for an owning DrawShape. Vertex number 0 is the start point and vertex k is list entry
 * k - 1, so an edit either moves the start alone, which shifts the whole figure, or adjusts the
 * offsets to keep the other vertices fixed. Most edits clear isBoundValid; calculateBounds then
 * rebuilds the cached integer Polygon through makePolygon and passes the float extent back to the
 * owner via setEnds. isInside first checks the owner's bounds, then tests vertices, edges and, for
 * polygons, the interior.
 */
package xj.graph2d.shapes;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import xj.graph2d.DrawAttr;
import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeConstants;
import xj.graph2d.util.DrawingUtilities;
import xj.graph2d.util.Point2DFloat;

/**
 * The adapter for the polyline and polygon.
 */
public class PolyShapeAdapter
  implements PolyShapeBase, DrawShapeConstants, Serializable
{
  /**
   * The shape this adapter serves. It supplies the pen size and bounds used for marks and hit
   * testing, and it receives the recomputed extent from makePolygon. It may be null, in which case
   * those steps are skipped.
   */
  protected DrawShape owner;
  /**
   * Selects square rather than round vertex marks and a closed hit test that counts the closing
   * edge and the interior. It also decides whether makePolygon builds a Polygon.
   */
  protected boolean   isPolygon;
  /**
   * Absolute coordinates of the start point (vertex 0); every entry in points is stored relative
   * to it.
   */
  protected float     x, y;
  /**
   * Offsets of vertices 1..n from (x, y): vertex k is points.get(k - 1), and its absolute position
   * is (x + p.getX(), y + p.getY()). getPoints and getLast hand out these live objects.
   */
  protected List<Point2D> points;
  /**
   * Integer-truncated copy of the vertices, used only for interior tests; it stays null for
   * polylines.
   */
  protected Polygon   polygon;
  /**
   * Cleared by edits; while it is false, calculateBounds rebuilds the polygon and the owner's
   * extent.
   */
  protected boolean   isBoundValid = false;
  protected final static boolean debug = false;

  /**
   * Create the object.
   */
  public PolyShapeAdapter(DrawShape owner, boolean isPolygon)
  {
    this.owner   = owner;
    this.isPolygon = isPolygon;
    // Starts with only the start point at the origin and no further vertices.
    this.x = this.y = 0.0F;
    points = new ArrayList<Point2D>();
  }

  /**
   * retrieves the start point.
   */
  public float getX() { return x; }
  public float getY() { return y; }

  /**
   * Set the first point
   */
  @Override
  public void setFirst(float px, float py)
  {
    // Only the start moves; the offsets are kept, so every vertex shifts by the same amount.
    // Bounds are not invalidated here.
    x = px;
    y = py;
  }

  /**
   * Repositions the start and drops all other vertices, leaving a one-point shape.
   */
  @Override
  public void setStart(float px, float py)
  {
    x = px;
    y = py;
    if (points.size() > 0)
      points.clear();
  }

  public void setFirstOnly(float px, float py)
  {
    // Moves the start to (px, py) while keeping the other vertices at their absolute positions, by
    // reducing each offset by the start's movement. Example: start x = 10 with offset 5 (vertex at
    // 15); setFirstOnly(12, y) gives dx = 2 and offset 3, so the vertex stays at 15. Bounds are
    // not invalidated.
    float dx = px - x;
    float dy = py - y;
    x = px;
    y = py;
    if (points != null)
    {
      int count = points.size();
      for (int i = 0; i < count; i++)
      {
        Point2D p = points.get(i);
        p.setLocation(p.getX() - dx, p.getY() - dy);
      }
    }
  }

  /**
   * Appends a new vertex on top of the current last vertex by copying its offset, or at the start
   * point when the list is empty. Nothing is added if the last entry is null.
   */
  @Override
  public void addPoint()
  {
    int count = points.size();
    if (count > 0)
    {
      Point2D p0 = points.get(count - 1);
      if (p0 != null)
        points.add(new Point2DFloat((float)p0.getX(), (float)p0.getY()));
    }
    else
      points.add(new Point2DFloat(0, 0));
  }

  @Override
  public void addPoint(float px, float py)
  {
    addPoint(px, py, true);
  }

  /**
   * With is_adj true the coordinates are absolute and are converted to an offset from the start;
   * with false they are stored unchanged as an offset.
   */
  @Override
  public void addPoint(float px, float py, boolean is_adj)
  {
    if (is_adj)
      points.add(new Point2DFloat(px - x, py - y));
    else
      points.add(new Point2DFloat(px, py));
    isBoundValid = false;
  }

  /**
   * Applies the same compensation as setFirstOnly, but by a delta, and then rebuilds bounds at
   * once so the owner sees the new extent.
   */
  @Override
  public void moveStartOnly(float dx, float dy)
  {
    x += dx;
    y += dy;

    if (points != null)
    {
      int count = points.size();
      for(int i = 0; i < count; i++)
      {
        Point2D p = points.get(i);
        p.setLocation(p.getX() - dx, p.getY() - dy);
      }
    }
    isBoundValid = false;
    calculateBounds();
  }

  /**
   * Vertex 0 goes through moveStartOnly so the other vertices stay put, and vertices 1..size shift
   * their own offset. Any other index changes nothing but still triggers the rebuild.
   */
  @Override
  public void moveVertex(int targetIndex, float dx, float dy)
  {
    if (targetIndex == 0)
      moveStartOnly(dx, dy);
    else if ((targetIndex >= 1) && (targetIndex <= points.size()))
    {
      Point2D p = points.get(targetIndex - 1);
      p.setLocation(p.getX() + dx, p.getY() + dy);
    }
    isBoundValid = false;
    calculateBounds();
  }

  /**
   * Moves the start by (dx, dy) while holding the last vertex at its absolute position, by
   * rescaling all offsets through scaleFirstLast. Does nothing when only the start point exists.
   */
  public void moveStartAdj(float dx, float dy)
  {
    int count = points.size();
    if (count > 0)
    {
      float x1 = x;
      float y1 = y;
      Point2D p0 = points.get(count - 1);
      scaleFirstLast(x1 + dx, y1 + dy,
                     x1 + (float)p0.getX(), y1 + (float)p0.getY(), null);
    }
  }

  /**
   * Moves only the absolute position of the last vertex by (dx, dy). The start stays fixed and the
   * intermediate vertices stretch proportionally.
   */
  public void moveLastAdj(float dx, float dy)
  {
    int count = points.size();
    if (count > 0)
    {
      float x1 = x;
      float y1 = y;
      Point2D p0 = points.get(count - 1);
      scaleFirstLast(x1, y1,
                     x1 + (float)p0.getX() + dx, y1 + (float)p0.getY() + dy, null);
    }
  }

  /**
   * For vertex 0 the start is replaced without adjusting the offsets, so the whole figure moves
   * with it. Other indices store the absolute point as an offset. Out-of-range indices are
   * ignored, and bounds are not invalidated.
   */
  @Override
  public void setPoint(int targetIndex, float px, float py)
  {
    if (targetIndex == 0 )
    {
      x = px;
      y = py;
    }
    else if ((targetIndex >= 1) && (targetIndex <= points.size()))
      points.get(targetIndex - 1).setLocation(px - x, py - y);
  }

  /**
   * Unlike setPoint, the index here is a list index (vertex number minus one). The returned object
   * is the live relative offset, so changing it moves the vertex.
   */
  @Override
  public Point2D getPoint (int targetIndex)
  {
    if ((targetIndex >= 0) && (targetIndex < points.size()))
      return ((Point2D)points.get(targetIndex));
    else
      return (null);
  }

  /**
   * Returns the internal list itself; changes made through it do not clear isBoundValid.
   */
  @Override
  public List<Point2D> getPoints ()
  {
    return (points);
  }

  @Override
  public void addPoint(int targetIndex, float px, float py)
  {
    addPoint(targetIndex, px, py, true);
  }

  /**
   * With is_abs true the point is converted from absolute coordinates. targetIndex is a list
   * position: indices past the end append, and negative indices are ignored.
   */
  @Override
  public void addPoint(int targetIndex, float px, float py, boolean is_abs)
  {
    if (targetIndex >= 0)
    {
      Point2DFloat p;
      if (is_abs)
        p = new Point2DFloat(px - x, py - y);
      else
        p = new Point2DFloat(px, py);
      if ( targetIndex < points.size())
        points.add(targetIndex, p);
      else
        points.add(p);
      isBoundValid = false;
    }
  }

  /**
   * Takes a list index, not a vertex number; out-of-range indices remove nothing.
   */
  @Override
  public void removePoint(int targetIndex)
  {
    if ((targetIndex >= 0) && (targetIndex < points.size()))
      points.remove(targetIndex);
    isBoundValid = false;
  }

  /**
   * With at least one offset, the last vertex is placed at the absolute point. With none, the
   * start itself is the last point and is moved.
   */
  @Override
  public void setLast(float px, float py)
  {
    int count = points.size();
    if (count > 0)
      points.get(count - 1).setLocation(px - x, py - y);
    else
    {
      x = px;
      y = py;
    }
    isBoundValid = false;
  }

  /**
   * Form without extra points that also rebuilds bounds, which the five-argument form leaves to
   * its caller.
   */
  public void setEndsAdj(float nx0, float ny0, float nx1, float ny1)
  {
    setEndsAdj(nx0, ny0, nx1, ny1, null);
    isBoundValid = false;
    calculateBounds();
  }

  /**
   * Fits the figure into the box spanned by the corners (nx0, ny0) and (nx1, ny1), scaling each
   * axis by new size over old size and anchoring at the new top-left. ipoints are absolute points
   * mapped the same way. Example: an old x range of 0..10 and new corners at x 100 and 120 give
   * factor 2, so a start at 0 maps to 100 and a vertex at 10 maps to 120, with offset 20.
   */
  public void setEndsAdj(float nx0, float ny0, float nx1, float ny1,
                         Point2D ipoints[])
  {
    float minX = x;
    float maxX = x;
    float minY = y;
    float maxY = y;
    float xa, ya, px, tmp1, tmp2;
    Point2D p;
    // 外接枠を縮尺しながら新外接枠に合わせる
    if (owner instanceof PolyCurveShape)
    {
      // For PolyCurveShape owners, the owner's own bounds serve as the source box instead of the
      // vertex extent.
      Rectangle2D rbound = owner.getBounds();
      minX = (float)rbound.getX();
      minY = (float)rbound.getY();
      maxX = (float)(rbound.getX() + rbound.getWidth());
      maxY = (float)(rbound.getY() + rbound.getHeight());
    }
    else if (points != null)
    {
      int count = points.size();
      // The source box is the extent of the start and all non-null vertices in absolute
      // coordinates.
      for (int i = 1; i <= count; i++)
      {
        p = points.get(i - 1);
        if (p != null)
        {
          px = (float)p.getX() + x;
          ya    = (float)p.getY() + y;
          if (px < minX) minX = px;
          if (px > maxX) maxX = px;
          if (ya < minY) minY = ya;
          if (ya > maxY) maxY = ya;
        }
      }
    }
    xa = Math.min(nx0, nx1);
    ya = Math.min(ny0, ny1);

    float ax = 1.0F;
    float ay = 1.0F;
    // Coincident corners use factor 0, collapsing every point onto that corner.
    if ((nx0 == nx1) && (ny0 == ny1))
    {
      ax = 0.0F;
      ay = 0.0F;
    }
    else
    { // 元の外接枠ゼロで、新外接枠に広がる場合または外接枠が変化する場合
      // A zero-width or zero-height source keeps factor 1 on that axis, so the figure is only
      // translated there.
      if (maxX != minX)
        ax = Math.abs(nx1 - nx0) / (maxX - minX);
      if (maxY != minY)
        ay = Math.abs(ny1 - ny0) / (maxY - minY);
    }

    // New absolute start; the offsets are then recomputed against it so each vertex lands at its
    // mapped absolute position.
    float xn = xa + (x - minX) * ax;
    float yn = ya + (y - minY) * ay;
    if (points != null)
    {
      int count = points.size();
      for (int i = 1; i <= count; i++)
      {
        p = points.get(i - 1);
        if (p != null)
        {
          tmp1 = xa + ((float)p.getX() + x - minX) * ax;
          tmp2 = ya + ((float)p.getY() + y - minY) * ay;
          p.setLocation(tmp1 - xn, tmp2 - yn);
        }
      }
    }
    if (ipoints != null)
    {
      for (int i = 0; i < ipoints.length; i++)
      {
        p = ipoints[i];
        if (p != null)
        {
          tmp1 = xa + ((float)p.getX() - minX) * ax;
          tmp2 = ya + ((float)p.getY() - minY) * ay;
          // Interpolation points stay in absolute coordinates.
          p.setLocation(tmp1, tmp2);
        }
      }
    }
    x = xn;
    y = yn;
  }

  /**
   * Scale the shape relative to the top-left corner of its bounds.
   * @param ax horizontal scale
   * @param ay vertical scale
   */
  public void scale(float ax, float ay)
  {
    // Scales about the top-left of the extent of the start and vertices, so that corner stays
    // fixed. Example: start (10, 10) with offset (10, 0) and ax = 2 gives minX = 10; the start
    // stays at 10, the vertex at 20 moves to 30, and its offset becomes 20.
    float minX = x;
    float minY = y;
    float maxX = x;
    float maxY = y;

    float ax0 = x;
    float ay0 = y;
    Point2D p;
    float px, py;
    float xa, ya;
    if (points != null)
    {
      int count = points.size();
      for (int i = 1; i <= count; i++)
      {
        p = points.get(i - 1);
        if (p != null)
        {
          xa = (float)p.getX() + x;
          ya = (float)p.getY() + y;
          if (xa < minX) minX = xa;
          if (xa > maxX) maxX = xa;
          if (ya < minY) minY = ya;
          if (ya > maxY) maxY = ya;
        }
      }
    }

    // New start position after scaling; the offsets below are re-expressed relative to it.
    float xn0 = minX + (x - minX) * ax;
    float yn0 = minY + (y - minY) * ay;
    if (points != null)
    {
      int count = points.size();
      for (int i = 1; i <= count; i++)
      {
        p = points.get(i - 1);
        if (p != null)
        {
          // 原点を外接枠の左上に移して縮尺
          xa = (float)p.getX() + ax0;
          ya = (float)p.getY() + ay0;
          px = minX + (xa - minX) * ax;
          py = minY + (ya - minY) * ay;
          // 元の原点に戻す
          p.setLocation(px - xn0, py - yn0);
        }
      }
    }
    x = xn0;
    y = yn0;
    isBoundValid = false;
    calculateBounds();
  }

  /**
   * Scale the points of a polygon or polyline based on the coordinates of the start and end points.
   * @param xa the X-coordinate of the first anchor point
   * @param ya the Y-coordinate of the first anchor point
   * @param xb the X-coordinate of the second anchor point
   * @param yb the Y-coordinate of the second anchor point
   */
  @Override
  public void scaleFirstLast(float xa, float ya, float xb, float yb)
  {
    scaleFirstLast(xa, ya, xb, yb, null, false);
  }

  @Override
  public void scaleFirstLast(float xa, float ya, float xb, float yb,
                             boolean is_constrained)
  {
    scaleFirstLast(xa, ya, xb, yb, null, is_constrained);
  }

  /**
   * Scale the points of a polygon or polyline based on the coordinates of the start and end points.
   * @param xa the X-coordinate of the first anchor point
   * @param ya the Y-coordinate of the first anchor point
   * @param xb the X-coordinate of the second anchor point
   * @param yb the Y-coordinate of the second anchor point
   * @param intPt array of points for interpolation, not included in the first/last anchor points
   */
  public void scaleFirstLast(float xa, float ya, float xb, float yb,
                             Point2D[] intPt)
  {
    scaleFirstLast(xa, ya, xb, yb, intPt, false);
  }

  /**
   * Scale the points of a polygon or polyline based on the coordinates of the start and end points.
   * @param xa the X-coordinate of the first anchor point
   * @param ya the Y-coordinate of the first anchor point
   * @param xb the X-coordinate of the second anchor point
   * @param yb the Y-coordinate of the second anchor point
   * @param intPts array of points for interpolation, not included in the first/last anchor points
   * @param is_constrained snap towards the origin point during scaling if scaling exceeds the original graph
   *
   */
  public void scaleFirstLast(float xa, float ya, float xb, float yb,
                             Point2D[] intPts, boolean is_constrained)
  {
    float ax, ay;
    float tmpX, tmpY;
    float xa2, ya2;
    Point2D p;

    // Maps the start to (xa, ya) and the last vertex to (xb, yb). On each axis, every offset is
    // scaled by the ratio of the new end delta to the old last offset. Example: last offset (10,
    // 5) and new delta (20, 5) give ax = 2 and ay = 1, so an offset (4, 2) becomes (8, 2). With no
    // offsets, only the start moves.
    int count = points.size();
    if (count > 0)
    {
      // Range between 0 and the new end delta on each axis. With is_constrained, an intermediate
      // vertex scaled outside this range falls back to its old offset.
      float xa1 = Math.min(0.0F, xb - xa);
      float xb1 = Math.max(0.0F, xb - xa);
      float ya1 = Math.min(0.0F, yb - ya);
      float yb1 = Math.max(0.0F, yb - ya);

      // The old start is needed to convert the absolute interpolation points to offsets.
      float ax0 = x;
      float ay0 = y;
      p = points.get(count - 1);
      float xc0 = (float)p.getX();
      float yc0 = (float)p.getY();

      ax = 1.0F;
      ay = 1.0F;
      if ((xa == xb) && (ya == yb))
      {
        ax = 0.0F;
        ay = 0.0F;
      }
      // 元の終点がゼロで、新しい終点に広がる場合が処理できない
      else
      {
        // A zero old offset on an axis leaves factor 1 there; when the new delta on that axis is
        // nonzero, the linear spreading below takes over.
        if (xc0 != 0.0F)
          ax = (xb - xa) / xc0;
        if (yc0 != 0.0F)
          ay = (yb - ya) / yc0;
      }

      if (points != null)
      {
        for (int i = 1; i <= count; i++)
        {
          p = points.get(i - 1);
          if (p != null)
          {
            xa2 = (float)p.getX();
            ya2 = (float)p.getY();
            tmpX = ax * xa2;
            tmpY = ay * ya2;
            // 元の終点がゼロで、新しい終点に広がる場合
            if ((xc0 == 0.0F) && ((xb - xa) != 0.0F))
              tmpX = xa2 + (float)(xb - xa) * (float)i / (float)count;
            if ((yc0 == 0.0F) && ((yb - ya) != 0.0F))
              tmpY = ya2 + (float)(yb - ya) * (float)i / (float)count;
            // The last vertex is exempt, so it always reaches (xb, yb). A rejected value keeps the
            // old offset, negated when the factor is negative (a flipped axis).
            if (is_constrained && (i != count))
            {
              if ((tmpX < xa1) || (tmpX > xb1))
                tmpX = xa2 * ((ax >= 0.0F)? 1: -1);
              if ((tmpY < ya1) || (tmpY > yb1))
                tmpY = ya2 * ((ay >= 0.0F)? 1: -1);
            }
            p.setLocation(tmpX, tmpY);
          }
        }
      }
      // 補間する
      if (intPts != null)
      {
        for (int i = 0; i < intPts.length; i++)
        {
          p = intPts[i];
          if (p != null)
          {
            xa2 = (float)p.getX();
            ya2 = (float)p.getY();
            // intPts are absolute: each is made relative to the old start, scaled, and placed
            // relative to the new start at the end.
            tmpX = (xa2 - ax0) * ax;
            tmpY = (ya2 - ay0) * ay;
            // 元の終点がゼロで、新しい終点に広がる場合
            if ((xc0 == 0.0F) && ((xb - xa) != 0.0F))
              tmpX = (xa2 - ax0) + (float)(xb - xa) * (float)i / (float)count;
            if ((yc0 == 0.0F) && ((yb - ya) != 0.0F))
              tmpY = (ya2 - ay0) + (float)(yb - ya) * (float)i / (float)count;
            if (is_constrained)
            {
              if ((tmpX < xa1) || (tmpX > xb1))
                tmpX = (xa2 - ax0) * ((ax >= 0.0F)? 1: -1);
              if ((tmpY < ya1) || (tmpY > yb1))
                tmpY = (ya2 - ay0) * ((ay >= 0.0F)? 1: -1);
            }
            p.setLocation(xa + tmpX, ya + tmpY);
          }
        }
      }
    }
    // The start is set even when there are no offsets, so a one-point shape simply moves.
    x = xa;
    y = ya;
    isBoundValid = false;
    calculateBounds();
  }

  public void scaleEnds(float xa, float ya, float xb, float yb, Point2D[] intPts) {}

  /**
   * Draws open segments from the start through each vertex in order. Null entries are skipped, and
   * the next segment starts from the last drawn point. No closing edge is drawn here, even for
   * polygons.
   */
  @Override
  public void drawPolyLine(Graphics2D g2d)
  {
    if (points != null)
    {
      int count = points.size();
      float xa = x;
      float ya = y;
      for (int i = 0; i < count; i++)
      {
        Point2D p = points.get(i);
        if (p != null)
        {
          float xb = (float)p.getX() + x;
          float yb = (float)p.getY() + y;
          g2d.draw(new Line2D.Float(xa, ya, xb, yb));
          xa = xb;
          ya = yb;
        }
      }
    }
  }

  /**
   * Both methods return a fresh copy of the absolute start, so callers cannot move the shape
   * through it.
   */
  public Point2D getAnchorPoint()
  {
    return new Point2DFloat(x, y);
  }

  public Point2D getFirstPoint()
  {
    return new Point2DFloat(x, y);
  }

  /**
   * Returns an absolute copy of the last vertex, or null when only the start exists; getLast, by
   * contrast, returns the live relative offset.
   */
  public Point2D getLastPoint()
  {
    Point2D last = null;
    int count = points.size();
    if (count > 0)
    {
      last = points.get(count - 1);
      last = new Point2DFloat(x + (float)last.getX(), y + (float)last.getY());
    }
    return last;
  }

  @Override
  public Point2D getLast()
  {
    int count = points.size();
    if (count > 0)
      return points.get(count - 1);
    else
      return null;
  }

  /**
   * Adds one for the start point, which is not in the list.
   */
  @Override
  public int getNumberOfPoints() { return points.size() + 1; }

  /**
   * Translates the whole figure, since the offsets are relative to the start; bounds are only
   * invalidated, not rebuilt.
   */
  public void move(float dx, float dy)
  {
    x += dx;
    y += dy;
    isBoundValid = false;
  }


  /**
   * Draws plain marks with neither endpoint highlighted.
   */
  public void drawFrame(Graphics2D g2d)
  {
    drawFrame(g2d, false, false);
  }

  /**
   * Draw the vertex marks of the polyline or polygon
   */
  public void drawFrame(Graphics2D g2d, boolean is_source,
                        boolean is_destination)
  {
    // The pen size defaults to 1 when there is no owner or draw attribute. The mark size follows
    // from it, and each mark is centred on its vertex using half that size.
    int   penSize = 1;
    float sizeH;
    Color paint_bk;
    Shape renderShape;
    Stroke stroke_bk;


    DrawAttr da = null;
    if (owner != null)
      da = owner.getDrawAttr();
    if (da != null) penSize = da.getPenSize();
    int mSize = DrawingUtilities.getMarkSize(penSize);
    sizeH = (float)mSize / 2.0F;
    // The current color and stroke are saved here and restored at the end, so the caller's
    // graphics state is unchanged.
    paint_bk = g2d.getColor();
    stroke_bk = g2d.getStroke();
    g2d.setStroke(markStroke);
    // Source highlighting applies only to polylines; polygons always draw the start in the default
    // frame color.
    if (isPolygon)
      g2d.setColor(defaultFrameColor);
    else if (is_source)
      g2d.setColor(edgeSourceColor);
    else
      g2d.setColor(defaultFrameColor);
    if (isPolygon)
      renderShape = new Rectangle2D.Float(x - sizeH, y - sizeH, mSize, mSize);
    else
      renderShape = new Ellipse2D.Float(x - sizeH, y - sizeH, mSize, mSize);
    g2d.draw(renderShape);
    int count = points.size();

    g2d.setColor(defaultFrameColor);
    for(int i = 0; i < count; i++)
    {
      Point2D p = points.get(i);
      if (p != null)
      {
        float px = (float)p.getX() + x;
        float py = (float)p.getY() + y;
        // The destination color is set only on the final iteration, so no other mark is drawn in
        // it.
        if ((i == (count - 1)) && is_destination)
          g2d.setColor(edgeDestinationColor);
        if (isPolygon)
          renderShape = new Rectangle2D.Float(px - sizeH, py - sizeH,
                                              mSize, mSize);
        else
          renderShape = new Ellipse2D.Float(px - sizeH, py - sizeH,
                                            mSize, mSize);
        g2d.draw(renderShape);
      }
    }
    g2d.setColor(paint_bk);
    g2d.setStroke(stroke_bk);
  }

  public int isInside(Point2D pp)
  {
    // A null point counts as outside.
    if (pp != null)
      return (isInside((float)pp.getX(), (float)pp.getY()));
    else
      return (PointOutside);
  }

  /**
   * Hit test. Returns 65536 when outside the bounds, 4194304 + vertex index
   * on a vertex, 4259840 + edge index on an edge, 131072 inside a polygon
   * and 16777216 elsewhere within the bounds.
   */
  public int isInside(float px0, float py0)
  {
    // Without an owner there are no bounds to test, so the result stays PointOutside.
    int onCode = PointOutside;
    float margin = 2.0F;
    float px1, py1, px2, py2;
    int   onVertex, onEdge;
    if (owner != null)
    {
      DrawAttr da = owner.getDrawAttr();
      if (da != null)
      {
        int penSize = da.getPenSize();
        // The tolerance widens by half the pen size using integer division: pen 5 gives 2 + 2 = 4.
        if (penSize > 1) margin += (float)(penSize / 2);
      }
      Rectangle2D bounds = owner.getBounds();
      px1 = (float)bounds.getX();
      py1 = (float)bounds.getY();
      px2 = (float)(bounds.getX() + bounds.getWidth());
      py2 = (float)(bounds.getY() + bounds.getHeight());

      if ((px0 >= px1 - margin) && (px0 <= px2 + margin) &&
          (py0 >= py1 - margin) && (py0 <= py2 + margin))
      {
        onCode = PointInBounds;
        // Vertices take precedence over edges, and edges over the interior.
        onVertex = onVertex(px0, py0);
        if (onVertex >= 0)
          onCode = PointOnPolyShapeVertex + onVertex;
        else
        {
          onEdge = onEdge(px0, py0);
          if (onEdge >= 0)
          {
            // onEdge reports the closing edge back to the start as index points.size(). Polylines
            // have no such edge, so that case stays PointInBounds.
            if (isPolygon)
              onCode = PointOnPolyShapeEdge + onEdge;
            else if (onEdge < points.size())
              onCode = PointOnPolyShapeEdge + onEdge;
          }
          else if (isPolygon)
          {
            // The polygon is built lazily if no bounds rebuild has created it yet.
            if (polygon == null) makePolygon();
            if (polygon.contains((double)px0, (double)py0))
              onCode = PointInside;
          }
        }
      }
    }
    return (onCode);
  }

  public void invalidateBounds()
  {
    isBoundValid = false;
  }

  /**
   * Adjust the size and position
   */
  public void calculateBounds()
  {
    // Does nothing while bounds are valid, so callers must invalidate first for a change to reach
    // the owner.
    if (!(isBoundValid)) makePolygon();
  }

  /**
   * Set the management information from the XML
   */
  public void setAttrFromXML(Element elem)
  {
    setAttrFromXML(elem, null);
  }

  /**
   * Set the management information from the XML
   */
  public void setAttrFromXML(Element elem, String url)
  {
    // Only an element named Points is read. It replaces the whole offset list and leaves the start
    // point unchanged.
    if ((elem != null) && "Points".equals(elem.getLocalName()))
    {
     points.clear();
      NodeList pointNodes = elem.getChildNodes();
      Node pt;
      Element pelem;
      if (pointNodes != null)
      {
        int count = pointNodes.getLength();
        for (int i = 0; i < count; i++)
        {
          pt = pointNodes.item(i);
          if (pt.getNodeType() == Node.ELEMENT_NODE)
          {
            if ("Point".equals(pt.getLocalName()))
            {
              pelem = (Element)pt;
              String str1 = pelem.getAttribute("x");
              String str2 = pelem.getAttribute("y");
              try
              {
                float px = Float.parseFloat(str1);
                float py = Float.parseFloat(str2);
                // Coordinates are stored as offsets from the start, without conversion.
                points.add(new Point2DFloat(px, py));
              }
              catch(NumberFormatException e)
              {
                // points with malformed coordinates are skipped
              }
            }
          }
        }
      }
      // Rebuilds so the owner's extent matches the loaded points.
      isBoundValid = false;
      calculateBounds();
    }
  }

  /**
   * Check if (px0, py0) lies within ± 2 of an anchor point
   * @param px0 the X-coordinate of the point in the world coordinates
   * @param py0 the Y-coordinate of the point in the world coordinates
   * @return the anchor point number (0 is the start point), or -1 if none
   */
  protected int onVertex(float px0, float py0)
  {
    // The start matches only if no later vertex does, because a match on any later vertex returns
    // at once. A vertex lying on the start therefore reports its own number rather than 0.
    int result = -1;
    if ((px0 >= (x - 2.0)) && (px0 <= (x + 2.0)) &&
        (py0 >= (y - 2.0)) && (py0 <= (y + 2.0)))
       result = 0;
    int count = points.size();
    Point2D p;
    float px, py;
    for(int i = 0; i < count; i++)
    {
      p = points.get(i);
      if (p != null)
      {
        px = (float)p.getX() + x;
        py = (float)p.getY() + y;
        // The tolerance is a square box, not a circle: a point 2 away on both axes still matches.
        if ((px0 >= (px - 2.0)) && (px0 <= (px + 2.0)) &&
            (py0 >= (py - 2.0)) && (py0 <= (py + 2.0)))
          return (i + 1);
      }
    }
    return (result);
  }

  /**
   * Check if (px0, py0) lies within 2 of an edge
   * @param px0 the X-coordinate of the point in the world coordinates
   * @param py0 the Y-coordinate of the point in the world coordinates
   * @return the edge index, the number of points for the edge back to the start point, or -1 if none
   */
  protected int onEdge(float px0, float py0)
  {
    float minX, minY, maxX, maxY;
    int result = -1;
    int count = points.size();
    float px, py;
    float prevX = x;
    float prevY = y;
    Point2D p;
    // Segment i joins the previous point to vertex i + 1 and is reported as index i.
    for(int i = 0; i < count; i++)
    {
      p = points.get(i);
      if (p != null)
      {
        px = (float)p.getX() + x;
        py = (float)p.getY() + y;
        if (px < prevX)
        {
          minX = px;
          maxX = prevX;
        }
        else
        {
          minX = prevX;
          maxX = px;
        }
        if (py < prevY)
        {
          minY = py;
          maxY = prevY;
        }
        else
        {
          minY = prevY;
          maxY = py;
        }
        // ptLineDist measures to the infinite line, so the padded bounding box of the segment is
        // needed to reject points beyond its ends. Example: for segment (0,0)-(10,0), the point
        // (5,1) is at distance 1 and inside the box, giving index 0.
        if ((px0 >= (minX - 2.0)) && (px0 <= (maxX + 2.0)) &&
            (py0 >= (minY - 2.0)) && (py0 <= (maxY + 2.0)) &&
            new Line2D.Float(prevX, prevY, px, py).ptLineDist(px0, py0) <= 2.0)
        {
          result = i;
          break;
        }
        prevX = px;
        prevY = py;
      }
    }
    // After a full loop, prev is the last vertex, so this tests the closing edge from it back to
    // the start and reports count on a match.
    if (x < prevX)
    {
      minX = x;
      maxX = prevX;
    }
    else
    {
      minX = prevX;
      maxX = x;
    }
    if (y < prevY)
    {
      minY = y;
      maxY = prevY;
    }
    else
    {
      minY = prevY;
      maxY = y;
    }
    if ((px0 >= (minX - 2.0)) && (px0 <= (maxX + 2.0)) &&
        (py0 >= (minY - 2.0)) && (py0 <= (maxY + 2.0)) &&
        new Line2D.Float(prevX, prevY, x, y).ptLineDist(px0, py0) <= 2.0)
      result = count;
    return (result);
  }

  /**
   * Creating a polygon
   */
  protected void makePolygon()
  {
    int i;
    float px, py;
    // Cleared first so a polyline never keeps a stale polygon.
    polygon = null;
    if (points != null)
    {
      int count = points.size();
      int xArray[] = new int[count + 1];
      int yArray[] = new int[count + 1];
      float minX = x;
      float maxX = x;
      float minY = y;
      float maxY = y;
      Point2D p;

      // Polygon coordinates are truncated to int (3.7 becomes 3), while the extent passed to the
      // owner keeps float precision.
      xArray[0] = (int)x;
      yArray[0] = (int)y;
      for(i = 1; i <= count; i++)
      {
        p = points.get(i - 1);
        if (p != null)
        {
          px = (float)p.getX() + x;
          py = (float)p.getY() + y;
          xArray[i] = (int)px;
          yArray[i] = (int)py;
          if (px < minX) minX = px;
          if (px > maxX) maxX = px;
          if (py < minY) minY = py;
          if (py > maxY) maxY = py;
        }
      }
      // Set before the owner callback, so any calculateBounds call made during setEnds returns
      // without rebuilding.
      isBoundValid = true;
      if (isPolygon)
        polygon = new Polygon(xArray, yArray, count + 1);

      // The owner receives the top-left and bottom-right corners of the absolute vertex extent.
      if (owner != null) owner.setEnds(minX, minY, maxX, maxY);
    }
  }

  /**
   * A Points object from the source is copied to the target.
   * @param target object to set the value.
   */
  @Override
  public void copyPointsTo (PolyShape target)
  {
    // setStart clears the target's points first. The offsets are then added with is_adj false so
    // they stay relative, reproducing the same absolute vertices around the same start.
    if (target != null)
    {
      target.setStart(x, y);
      int count = points.size();
      for (int i = 0; i < count; i++)
      {
        Point2D p = points.get(i);
        target.addPoint((float)p.getX(), (float)p.getY(), false);
      }
    }
  }

  @Override
  public String toString()
  {
    // Prints the absolute coordinates of the start and of each vertex in order.
    StringBuilder buff = new StringBuilder("[(" + x + "," + y + ")");
    int count = points.size();
    for (int i = 0; i < count; i++)
    {
      Point2D p = points.get(i);
      buff.append(" (" + (x + (float)p.getX()) + "," + (y + (float)p.getY()) + ")");
    }
    buff.append("]");
    return (buff.toString());
  }
}
