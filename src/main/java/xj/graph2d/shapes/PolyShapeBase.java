package xj.graph2d.shapes;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.List;

/**
 * Vertex 0 is the start point; the others follow in a list. setPoint and moveVertex count the
 * start as 0, while getPoint, addPoint(int, ...) and removePoint index the list directly.
 */
public interface PolyShapeBase
{
  float getX();
  float getY();
  /**
   * Replaces only the start point. In PolyShapeAdapter the list holds offsets, so the whole shape
   * follows.
   */
  void setFirst(float px, float py);
  /**
   * Also discards every following point, leaving only the start.
   */
  void setStart(float px, float py);

  /**
   * Add a midpoint. A midpoint is placed at the same point as adjacents before it
   */
  void addPoint();

  /**
   * Midpoint or endpoint are appended to the polygon and/or polyline.
   * @param px point post X-coordinate
   * @param py point post Y-coordinate
   */
  void addPoint(float px, float py);

  /**
   * Midpoint or endpoint are appended to the polygon and/or polyline.
   * @param px post point X-coordinate, adjacent position if is_adj is false
   * @param py post point Y-coordinate, adjacent position if is_adj is false
   * @param is_adj if true, the addition is the relative target point of the starting point
   */
  void addPoint(float px, float py, boolean is_adj);

  /**
   * Move the start point
   * @param dx the amount of movement in the X direction
   * @param dy the amount of movement in the Y direction
   */
  void moveStartOnly(float dx, float dy);

  /**
   * Move the specified anchor point
   * @param targetIndex target anchor point number. 0 is the start point.
   * @param dx the amount of movement in the X direction
   * @param dy the amount of movement in the Y direction
   */
  void moveVertex(int targetIndex, float dx, float dy);

  /**
   * Set the specified anchor point
   * @param targetIndex the anchor point number, 0 is the start point
   * @param px X-coordinate
   * @param py Y-coordinate
   */
  void setPoint (int targetIndex, float px, float py);

  /**
   * Returns the specified point of the list of points following the start point
   * @param targetIndex the index in the point list
   */
  Point2D getPoint (int targetIndex);

  /**
   * get the list of the vertices
   */
  List getPoints ();

  /**
   * Add an anchor point to the specified location.
   * @param targetIndex addition position anchor point number,
   *        for 0 in front of the first anchor point.
   * @param px point post X-coordinate
   * @param py point post Y-coordinate
   */
  void addPoint (int targetIndex, float px, float py);

  /**
   * Add an anchor point to the specified location.
   * @param pointIndex addition position anchor point number,
   *        for 0 in front of the first anchor point.
   * @param px post point X-coordinate, adjacent position if is_adj is false
   * @param py post point Y-coordinate, adjacent position if is_adj is false
   * @param is_adj if true, the addition is the relative target point of the starting point
   */
  void addPoint(int pointIndex, float px, float py, boolean is_adj);

  /**
   * Copies the start point and the following points to the target.
   * @param target the shape receiving the points
   */
  void copyPointsTo(PolyShape target);

  /**
   * Remove the specified point of the list of points following the start point
   * @param targetIndex the index in the point list
   */
  void removePoint(int targetIndex);

  /**
   * Change the end point only. Does not change the number of anchor points.
   */
  void setLast(float px, float py);

  /**
   * Draw
   */
  void drawPolyLine(Graphics2D g2d);

  /**
   * Returns the final list entry, never the start. PolyShapeAdapter returns the stored offset
   * object, or null when the list is empty.
   */
  Point2D getLast();
  /**
   * Includes the start point, so in PolyShapeAdapter it is one more than getPoints().size().
   */
  int getNumberOfPoints();

  /**
   * Scale the points of a polygon or polyline based on the coordinates of the start and end points.
   * @param xa the X-coordinate of the first anchor point
   * @param ya the Y-coordinate of the first anchor point
   * @param xb the X-coordinate of the second anchor point
   * @param yb the Y-coordinate of the second anchor point
   */
  void scaleFirstLast(float xa, float ya, float xb, float yb);

  /**
   * Scale the points of a polygon or polyline based on the coordinates of the start and end points.
   * @param xa the X-coordinate of the first anchor point
   * @param ya the Y-coordinate of the first anchor point
   * @param xb the X-coordinate of the second anchor point
   * @param yb the Y-coordinate of the second anchor point
   * @param is_constrained exceeds/does not exceed the maximum/minimum coordinates of the original graph when scaling
   */
  void scaleFirstLast(float xa, float ya, float xb, float yb,
                      boolean is_constrained);

}
