package xj.graph2d;

/** Implemented by classes that need to be notified when changes occur
 *  on the <code>TextLabel</code>.  For example, since zoom changes
 *  can affect values displayed on <code>Label</code>'s, the Model
 *  <code>DrawShape</code> subclasses required to interact with the
 *  <code>TextLabel</code> object can be notified when the View
 *  changes zoom.
 *  @see TextLabel
 */
public interface ModelListener
  extends Cloneable {

  /**
   * Public so clones can be made through the interface type. ModelLabelListener calls updateModel
   * for every label change it receives.
   */
  public Object clone() throws CloneNotSupportedException;

  /** Called internally by the <code>TextLabel</code> to request the
   *  text be changed according to the value expressed by Object.
   */
  public void set(Object obj, DrawShape s);

  /** Called internally by the <code>TextLabel</code> to initialize
   *  the information displayed there.
   */
  public void initModel();

  /** Called internally by the <code>TextLabel</code> to update
   *  the model.
   */
  public void updateModel();

  /** Called internally by the <code>TextLabel</code> when the size of
   *  the value displayed has changed. So the <code>TextLabel</code>
   *  object can be moved to the correct place, its size should be
   *  proportional to the length of the value.
   */
  public void updateShape();
}
