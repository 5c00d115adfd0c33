package xj.graph2d.app.prop;

import javax.swing.Icon;

import xj.graph2d.ArrowAttr;

/**
 * The icon interface specific to arrows
 */
public interface ArrowIcon extends Icon {

  /**
   * Popup buttons read the type back through getArrowType to learn which arrow was chosen.
   */
  public void setArrowType(ArrowAttr.ArrowType arrowType);
  public ArrowAttr.ArrowType getArrowType();
}
