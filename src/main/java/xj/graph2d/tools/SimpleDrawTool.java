package xj.graph2d.tools;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Observer;

import javax.swing.AbstractButton;

import xj.graph2d.DrawCanvas;
import xj.graph2d.DrawShapeConstants;
import xj.graph2d.DrawToolAdapter;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;

/**
 * SimpleDrawTool provides the basic characteristics needed for most
 * tools.
 */
public abstract class SimpleDrawTool extends DrawToolAdapter
  implements DrawShapeConstants {

  protected boolean mouseButtonDown = false;
  protected Point2D prev;
  /**
   * start sets view, doc and canvas together or clears all three, so a null view check covers all
   * of them.
   */
  protected SimpleDrawView view;
  protected SimpleDrawDocument doc;
  protected DrawCanvas canvas;
  /**
   * Stays 0 with the no-argument constructor; it is passed to DrawShapeFactory when shapes are
   * cloned.
   */
  protected int cloneDrawAttrMode = 0;
  protected SimpleDrawTool switchTool = null;
  protected AbstractButton toolButton = null;
  protected boolean graphMode = false;
  protected static final boolean debug = false;

  protected SimpleDrawTool() {
  }

  /**
   * Creates a SimpleDrawTool with the specified clone draw attribute mode
   * @param mode the way to set the attributes for the cloned shape
   */
  protected SimpleDrawTool(int mode) {
    cloneDrawAttrMode = mode;
  }

  /** Startup based on the observer */
  public void start(Observer observer) {
    // Any observer that is not a SimpleDrawView unbinds the tool, so handlers guarded by view
    // return early.
    if (observer instanceof SimpleDrawView) {
      view = (SimpleDrawView) observer;
      doc = view.getSimpleDrawDocument();
      canvas = view.getCanvas();
    }
    else {
      view = null;
      doc = null;
      canvas = null;
    }
  }

  /** Cleanup */
  public void end() {
    view = null;
    doc = null;
    canvas = null;
  }

  /** Check if the tool should consider operating in graph mode
      (based on the specific view when the operation is applied).
  */
  public boolean isGraphMode() {
    return graphMode;
  }

  public void setGraphMode(boolean mode) {
    graphMode = mode;
  }

  /** Start the tool on the view when the mouse enters the window */
  public void mouseEntered(Observer observer, Point p, int modifiers) {
    start(observer);
  }

  public void mouseDragged(Observer observer, Point p, int modifiers) {
    if (view != null)
      displayLocation(p);
  }

  public void mouseMoved(Observer observer, Point p, int modifiers) {
    if (view != null)
      displayLocation(p);
  }

  /**
   * Return the tool to switch to after drawing
   */
  public SimpleDrawTool getSwitchTool() {
    return switchTool;
  }

  /** Set the tool to switch to after finish drawing */
  public void setSwitchTool(SimpleDrawTool newTool) {
    switchTool = newTool;
  }

  /** Set the toolButton for this tool */
  public void setToolButton(AbstractButton t) {
    toolButton = t;
  }

  /** Return the toolButton for this tool */
  public AbstractButton getToolButton() {
    return toolButton;
  }

  /** Get the view for this tool */
  public SimpleDrawView getView() {
    return view;
  }

  /** Helper to switch to the requested tool and adjust the toolButton */
  protected void switchTool() {
    // Requires a bound view; switchTool is only called while the tool is started.
    if (switchTool != null) {
      view.setCurrentTool(switchTool);

      AbstractButton t = switchTool.getToolButton();
      // Selects the new tool's button so the toolbar matches the active tool.
      if (t != null)
        t.setSelected(true);
    }
  }

  /** Helper function to display mouse's logical location */
  protected void displayLocation(Point p) {
    if (view != null) {
      // The location is shown in virtual coordinates, not screen pixels.
      Point2D pt = view.physicalToVirtual(p);
      view.displayLocation((float) pt.getX(), (float) pt.getY());
    }
  }
}
