package xj.graph2d;

/**
 * Turns every label change into a model update; which label changed is not passed on.
 */
public class ModelLabelListener
  implements LabelListener {

  protected ModelListener modelListener;

  public ModelLabelListener() {
  }

  public ModelLabelListener(ModelListener listener) {
    this.modelListener = listener;
  }

  /**
   * Shallow copy: the clone shares the same ModelListener.
   */
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /** Sets the model listener notified on label changes. */
  public void setModelListener(ModelListener listener) {
    modelListener = listener;
  }

  /** Implementation of labelChanged in LabelListener */
  public void labelChanged(Label l) {
    // Does nothing for a null label or while no model listener is set.
    if (l != null && modelListener != null) {
      modelListener.updateModel();
    }
  }
}
