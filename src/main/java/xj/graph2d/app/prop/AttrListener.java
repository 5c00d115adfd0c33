package xj.graph2d.app.prop;

import xj.graph2d.app.DrawAction;

/**
 * Base class of the attribute listeners
 */
public class AttrListener extends DrawAction {

  // flag to determine whether or not system attribute (default attribute) is updated
  protected boolean updateSystemAttr = true;

  /**
   * Default constructor
   */
  public AttrListener() {
  }

  /**
   * @return the updateSystemAttr
   */
  public boolean isUpdateSystemAttr() {
    return updateSystemAttr;
  }

  /**
   * @param updateSystemAttr the updateSystemAttr to set
   */
  public void setUpdateSystemAttr(boolean updateSystemAttr) {
    // When false, listeners change only the selected shape and leave the view's default attributes
    // as they are.
    this.updateSystemAttr = updateSystemAttr;
  }
}
