/*
 * Lays out a DrawCanvas with optional rulers plus a horizontal and a vertical JScrollBar, and
 * keeps the scrollbars, rulers and canvas viewport in step. doLayout sizes every child by hand,
 * sets the scrollbar ranges from the canvas's physical size and clamps the viewport to the virtual
 * canvas. The adjustment listener turns scrollbar moves into viewport moves, while
 * setScrollPosition drives the other way. curX and curY hold the last scrollbar values seen.
 * listenerActive is cleared whenever this class sets scrollbar values itself, so those changes are
 * not fed back into the viewport.
 */
package xj.graph2d;

import java.awt.AWTError;
import java.awt.Adjustable;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JScrollBar;
import javax.swing.UIManager;

import xj.graph2d.util.Point2DFloat;

/**
 * Scrollable AWT {@link java.awt.Container} for DrawCanvas.
 */
public class ScrollCanvas extends Container {
  public static final int SCROLLBARS_AS_NEEDED = 0;
  public static final int SCROLLBARS_ALWAYS = 1;
  public static final int SCROLLBARS_NEVER = 2;

  public static final int RULER_HEIGHT = 20;
  protected boolean showMargin = false;
  protected boolean showRuler = false;

  private Ruler hruler;
  private Ruler vruler;

  private int scrollbarDisplayPolicy;
  private JScrollBar vAdjustable, hAdjustable;
  private DrawCanvas canvas;
  /**
   * Space reserved for each visible scrollbar; the static block replaces it with the
   * look-and-feel's ScrollBar.width when that value is an Integer.
   */
  private static int SCROLLBAR_WIDTH = 12;
  private static int SCROLL_CANVAS_MARGIN = 20;

  /**
   * Cleared while this class sets scrollbar values, so the listener ignores the events that
   * result.
   */
  protected boolean listenerActive = true;
  /**
   * Last known scrollbar values in physical pixels; the listener measures each move against them.
   */
  protected int curX;
  protected int curY;

  protected static final boolean debug = false;

  static {
    Object o = UIManager.get("ScrollBar.width");
    if (o != null && o instanceof Integer) {
      SCROLLBAR_WIDTH = ((Integer)o).intValue();
    }
  }

  public ScrollCanvas(DrawCanvas canvas) {
    this(SCROLLBARS_AS_NEEDED, canvas);
  }

  public ScrollCanvas(int scrollbarsDisplayPolicy,
        DrawCanvas canvas) {

    // A null layout leaves all positioning to doLayout, and setLayout below throws so no manager
    // can replace it.
    super.setLayout(null);

    switch (scrollbarsDisplayPolicy) {
    case SCROLLBARS_AS_NEEDED:
    case SCROLLBARS_ALWAYS:
    case SCROLLBARS_NEVER:
      this.scrollbarDisplayPolicy = scrollbarsDisplayPolicy;
      break;
    default:
      throw new IllegalArgumentException("illegal scrollbar display policy");
    }

    ScrollCanvasListener l = new ScrollCanvasListener();
    vAdjustable = new JScrollBar(JScrollBar.VERTICAL);
    hAdjustable = new JScrollBar(JScrollBar.HORIZONTAL);
    vAdjustable.addAdjustmentListener(l);
    hAdjustable.addAdjustmentListener(l);

    hruler = new Ruler(Ruler.HORIZONTAL, this);
    vruler = new Ruler(Ruler.VERTICAL, this);

    if (canvas != null) {
      this.canvas = canvas;
      // Back link so the canvas can reach this container.
      canvas.scrollcanvas = this;
      add(canvas);
    }

    add(vAdjustable);
    add(hAdjustable);
    add(hruler);
    add(vruler);
  }

  public DrawCanvas getCanvas() {
    return canvas;
  }

  public int getScrollbarDisplayPolicy() {
    return scrollbarDisplayPolicy;
  }

  public Dimension getCanvasSize() {
    return canvas.getSize();
  }

  public int getHScrollbarHeight() {
    return hAdjustable.getSize().height;
  }

  public int getVScrollbarWidth() {
    return vAdjustable.getSize().width;
  }

  public Adjustable getVAdjustable() {
    return vAdjustable;
  }

  public Adjustable getHAdjustable() {
    return hAdjustable;
  }

  public boolean isShowMargin() {
    return showMargin;
  }

  public void setShowMargin(boolean b) {
    showMargin = b;
  }

  public boolean isShowRuler() {
    return showRuler;
  }

  public void setShowRuler(boolean b) {
    if (showRuler != b) {
      showRuler = b;
      // Showing or hiding rulers changes the space left for the canvas, so layout is redone at
      // once.
      doLayout();
    }
  }

  public void setScrollPosition(float x, float y, boolean create) {
    setScrollPosition(x, y);
    if (create) {
      // The viewport itself moves only when create is set; otherwise only the scrollbars and
      // rulers change.
      canvas.setViewportLocation(x, y, false);
    }
  }

  public void setScrollPosition(float x, float y) {
    Point2D.Float pt = new Point2D.Float(x, y);
    // The virtual point is converted to physical pixels and added to curX and curY, and those sums
    // become the scrollbar values. The rulers receive the virtual coordinates unchanged.
    Point pnt = canvas.virtualToPhysical(pt);
    listenerActive = false;
    curX += pnt.x;
    curY += pnt.y;
    hAdjustable.setValue(curX);
    vAdjustable.setValue(curY);
    hruler.setStart(x);
    vruler.setStart(y);
    listenerActive = true;
  }

  public void setScrollPosition(Point2D p) {
    if (p != null) {
      setScrollPosition((float)p.getX(), (float)p.getY());
    }
  }

  public Point2D getScrollPosition() {
    // Returns the raw scrollbar values, which are physical pixels, not the virtual coordinates
    // that setScrollPosition accepts.
    return new Point2DFloat(hAdjustable.getValue(), vAdjustable.getValue());
  }

  public final void setLayout(LayoutManager mgr) {
    throw new java.awt.AWTError("ScrollCanvas controls layout");
  }

  protected void adjust() {
    doLayout();
  }

  /**
   * Fit existing window contents when container resized.
   */
  public void doLayout() {
    // must be called after container reshaped
    Dimension d = getSize();
    // A zero or negative size occurs before the container is shown; layout is skipped until a real
    // size arrives.
    if (d.width <= 0 || d.height <= 0) {
      return;              // silent fail when invisible
    }
    Rectangle2D vcanvas = canvas.getVirtualCanvasRectangle();
    Rectangle pcanvas = canvas.virtualToPhysical(vcanvas);

    Insets insets = getInsets();

    boolean needVScroll, needHScroll;
    switch (scrollbarDisplayPolicy) {
    case SCROLLBARS_AS_NEEDED:
      // The as-needed policy compares the interior size against the canvas's physical size.
      needVScroll = (d.height - insets.top - insets.bottom < pcanvas.height);
      needHScroll = (d.width - insets.left - insets.right < pcanvas.width);
      break;
    case SCROLLBARS_ALWAYS:
      needVScroll = true;
      needHScroll = true;
      break;
    case SCROLLBARS_NEVER:
      needVScroll = false;
      needHScroll = false;
      break;
    default:
      throw new IllegalArgumentException("illegal scrollbar display policy");
    }
    int realScrollbarWidth = (needVScroll ? SCROLLBAR_WIDTH : 0);
    int realScrollbarHeight = (needHScroll ? SCROLLBAR_WIDTH : 0);
    int rulerWidth = (showRuler ? RULER_HEIGHT : 0);
    int rulerHeight = (showRuler ? RULER_HEIGHT : 0);

    // Example: a 400x300 container with no insets, rulers shown and both scrollbars 12 wide gives
    // the canvas bounds (20, 20, 368, 268).
    int canvasX = insets.left + rulerWidth;
    int canvasY = insets.top + rulerHeight;
    int canvasW = d.width - insets.left - insets.right
                  - realScrollbarWidth - rulerWidth;
    int canvasH = d.height - insets.top - insets.bottom
                  - realScrollbarHeight - rulerHeight;

    // resize canvas
    canvas.setBounds(canvasX, canvasY, canvasW, canvasH);
    // show/hide scrollbars
    hAdjustable.setVisible(needHScroll);
    vAdjustable.setVisible(needVScroll);
    // reposition scrollbars
    if (needHScroll) {
      hAdjustable.setBounds(canvasX, canvasY+canvasH, canvasW,
             realScrollbarHeight);
    }
    if (needVScroll) {
      vAdjustable.setBounds(canvasX+canvasW, canvasY,
             realScrollbarWidth, canvasH);
    }
    if (showRuler) {
      hruler.setBounds(canvasX, canvasY-rulerHeight, canvasW, rulerHeight);
      vruler.setBounds(canvasX-rulerWidth, canvasY, rulerWidth, canvasH);
    }
    // The scroll range is at least the visible extent, so a canvas smaller than the window still
    // yields a valid range.
    int maxAdjustableWidth = Math.max(pcanvas.width, canvasW);
    int maxAdjustableHeight = Math.max(pcanvas.height, canvasH);
    // set the view location in case of resize
    Rectangle2D vrect = canvas.getViewportRectangle();

    float x = (float)vrect.getX();
    float y = (float)vrect.getY();
    Point2D viewpoint = canvas.getViewportLocation();
    Point pviewpoint = canvas.virtualToPhysical(viewpoint);
    curX = pviewpoint.x - pcanvas.x;
    curY = pviewpoint.y - pcanvas.y;
    // If the viewport runs past the right edge of the virtual canvas, it is pulled back to end at
    // that edge and the scrollbar is set to its maximum position.
    if (x + vrect.getWidth() > vcanvas.getX() + vcanvas.getWidth()) {
      x = (float)(vcanvas.getX()+vcanvas.getWidth() - vrect.getWidth());
      curX = maxAdjustableWidth - canvasW;
    }
    if (y + vrect.getHeight() > vcanvas.getY() + vcanvas.getHeight()) {
      y = (float)(vcanvas.getY()+vcanvas.getHeight() - vrect.getHeight());
      curY = maxAdjustableHeight - canvasH;
    }
    // The left and top clamps run after the right and bottom ones, so the canvas origin wins when
    // both apply.
    if (x < vcanvas.getX()) {
      x = (float)vcanvas.getX();
      curX = 0;
      hruler.setStart(0);
    }
    if (y < vcanvas.getY()) {
      y = (float)vcanvas.getY();
      curY = 0;
      vruler.setStart(0);
    }
    int marginX = (showMargin ? SCROLL_CANVAS_MARGIN : 0);
    // A viewport wider than the whole canvas is shifted left by half the excess to centre the
    // canvas, and the margin is dropped. For example, a viewport 500 wide over a canvas 300 wide
    // at x 0 moves x to -100.
    if (vrect.getWidth() > vcanvas.getWidth()) {
      x = (float)(x - (vrect.getWidth() - vcanvas.getWidth())/2);
      marginX = 0;
      hruler.setStart(x);
    }
    int marginY = (showMargin ? SCROLL_CANVAS_MARGIN : 0);
    if (vrect.getHeight() > vcanvas.getHeight()) {
      y = (float)(y - (vrect.getHeight() - vcanvas.getHeight())/2);
      marginY = 0;
      vruler.setStart(y);
    }
    canvas.setViewportLocation(x, y, false);

    // Setting ranges and extents can fire adjustment events, so the listener is muted until all
    // values are in place.
    listenerActive = false;

    // With showMargin, each range grows by SCROLL_CANVAS_MARGIN at both ends, allowing scrolling
    // 20 pixels beyond the canvas.
    hAdjustable.setMinimum(0-marginX);
    vAdjustable.setMinimum(0-marginY);
    hAdjustable.setMaximum(maxAdjustableWidth+marginX);
    vAdjustable.setMaximum(maxAdjustableHeight+marginY);
    vAdjustable.setVisibleAmount(canvasH);
    hAdjustable.setVisibleAmount(canvasW);
    vAdjustable.setUnitIncrement(10);
    hAdjustable.setUnitIncrement(10);
    // One block step moves half the visible extent.
    vAdjustable.setBlockIncrement(canvasH/2);
    hAdjustable.setBlockIncrement(canvasW/2);

    listenerActive = true;

    repaint();
    canvas.repaint();
  }

  class ScrollCanvasListener implements AdjustmentListener {
    Point loc = new Point();

    public void adjustmentValueChanged(AdjustmentEvent evt) {
      if (!listenerActive) {
	return;
      }
      Adjustable source = evt.getAdjustable();
      int val = evt.getValue();

      // loc holds the change on both bars since the last event, not the absolute position. curX
      // and curY are then updated so the next event is measured from here.
      loc.x = hAdjustable.getValue() - curX;
      loc.y = vAdjustable.getValue() - curY;
      curX = hAdjustable.getValue();
      curY = vAdjustable.getValue();
      // The change is converted through physicalToVirtual, and the result goes to
      // setViewportLocation and to both rulers.
      Point2D p = canvas.physicalToVirtual(loc);
      float x = (float)p.getX();
      float y = (float)p.getY();
      canvas.setViewportLocation(x, y, false);
      hruler.setStart(x);
      vruler.setStart(y);
    }
  }

}
