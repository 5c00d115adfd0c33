package xj.graph2d;

import java.awt.Graphics2D;

/**
 * Interface defining something that prefers to be rubberbanded rather than
 * redrawn continuously when being moved around.
 */
public interface RubberShape {

  /**
   * Draw outline for rubber-banding.
   * The shape should position itself according to location of the corners.
   *
   * @param g  the Graphics2D context to draw with
   * @param x1 x of the first corner
   * @param y1 y of the first corner
   * @param x2 x of the second corner
   * @param y2 y of the second corner
   */
  public void drawOutline(Graphics2D g, float x1, float y1, float x2, float y2);

  /**
   * Draw outline for rubber-banding.
   *
   * @param g  the Graphics2D context to draw with
   */
  public void drawOutline(Graphics2D g);
}
