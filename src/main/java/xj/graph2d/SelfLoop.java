/*
 * Declares the contract for arcs that form self-loops: orientation flags, a direction and size
 * that can be read and set, an adjustable flag, and two adjust methods whose effects
 * implementations define.
 */
package xj.graph2d;

import java.awt.geom.Rectangle2D;

/** Interface defining Arcs that form self-loops */

public interface SelfLoop {

  public boolean isOrthogonal();

  public boolean isOneSided();

  public int getDirection();

  public void setDirection(int i);

  public float getHeight();

  public void setHeight(float f);

  public float getWidth();

  public void setWidth(float w);

  public boolean isAdjustable();

  public void setAdjustable(boolean b);

  public void adjustDirection(Rectangle2D aRect, float x, float y, float tx, float ty);

  public void adjustSelfLoop();

}
