package xj.graph2d;

/** Implemented by classes that need to be notified when changes occur
 *  on the <code>Label</code> or the <code>Label</code>'s parent
 *  <code>DrawShape</code>.
 *  @see DrawShapeBase
 *  @see Label
 */
public interface LabelListener
  extends Cloneable {

  /**
   * Redeclared public so listeners can be cloned through this interface type.
   */
  public Object clone() throws CloneNotSupportedException;

  /** Specifies labels that have changed (e.g. size). */
  public void labelChanged(Label l);
}
