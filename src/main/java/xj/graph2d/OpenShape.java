package xj.graph2d;

/** interface for shapes with header and tail arrow.
 *  @see xj.graph2d.TwoEndsEdgeShape
 */
public interface OpenShape {

  /** Updates the arrows drawing.  This can be called outside paint().
   *  For example, during an animation where we modify one of the edge
   *  endpoints.
   */
  public void setArrowPosition();

  /**
   * Arrows are supplied as ArrowAttr, while the getters return Arrow objects.
   */
  public void addArrows(ArrowAttr head, ArrowAttr tail);
  public void setTailArrow(ArrowAttr arrow);
  public void setHeadArrow(ArrowAttr arrow);

  /** Get head arrow */
  public Arrow getHeadArrow();

  /** Get tail arrow */
  public Arrow getTailArrow();
}
