package xj.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.jdesktop.swingx.JXPanel;

public class JPanelPopup extends JXPanel
  implements Popup, Serializable {

  // the x,y location which has been passed to setParentLocation
  int desiredLocationX;
  int desiredLocationY;
  // true when the saved location is in screen coordinates
  private boolean desiredLocationOnScreen;
  // the pending automatic close timer, if any
  private transient Timer hideTimer;

  protected static final boolean debug = false;

  public JPanelPopup(){
    this(true);
  }
  /**
     Construct a popup object.
     The popup always ends up double buffered and transparent.
     @param doubleBuffered Initial opacity, overridden afterwards.
  */
  public JPanelPopup(boolean doubleBuffered) {
    // let's do everything ourselves

    setOpaque(doubleBuffered);
    setLayout(new BorderLayout());
    setDoubleBuffered(true);
    // Always transparent whatever the argument was, so the earlier setOpaque call has no lasting
    // effect. The zero-alpha background leaves only the children visible.
    setOpaque( false );
    setBackground( new Color(0,0,0,0) );
  }

  /**
     Get the popup's associated Component.
     @return the popup as a Component
  */
  public Component getComponent() {
    return this;
  }

  /**
     Add a component to the popup.
     @param comp The component to be added.
     @param constraint A constraint to be applied to the addition (usually a String).
  */
  public void addComponent(Component comp, Object constraint) {
    add(comp, constraint);
  }

  /**
     Remove a component from the popup.
     @param comp The component to be removed.
  */
  public void removeComponent(Component comp) {
    remove(comp);
  }

  /**
     update method.  This method simply calls paint.
     @param g The graphics context of the component
     to be painted.
  */
  public void update(Graphics g) {
    // Paints straight away with no separate clearing step.
    paint(g);
  }

  /**
     Resize the popup to fit the preferred size of the enclosed components
  */
  public void pack() {
    setSize(getPreferredSize());
  }

  /**
     Displays the Popup.
     @param delay Automatic close delay time (in seconds), if 0 no close timer is to be started
  */
  public void showPopup(Component owner, int delay) {
    showPopup(owner);  // show popup immediately

    if ( delay > 0 ) {   // hide popup after displaying it for delay seconds

      // The delay is in seconds, so 3 becomes 3000 ms.
      int mSeconds = delay * 1000;

      ActionListener action = new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
            hidePopup();
          }
        };

      // A one-shot timer, kept so that a later showPopup can cancel it. If the popup is already
      // hidden when it fires, hidePopup finds no parent and does nothing.
      hideTimer = new Timer(mSeconds, action);
      hideTimer.setRepeats(false);
      hideTimer.start();
    }
  }

  /**
     Displays the Popup.
  */
  public void showPopup(Component owner) {

    // first find the container to which the popup will be added
    // we need a layered pane to get the order right: subsequent popups
    // outrank previous ones
    if ( hideTimer != null ) {
      hideTimer.stop();
      hideTimer = null;
    }
    Container popupParent = null;
    // Needs an owner that already sits inside a container hierarchy. Otherwise popupParent stays
    // null.
    if ( owner != null ) {
      popupParent = owner.getParent();
    }

    for ( Container p = popupParent; p != null; p = p.getParent() ) {
      if ( p instanceof JRootPane ) { // a window (frame or applet) or an iframe
        // The root pane of an internal frame is skipped so the popup goes into the outer window's
        // layered pane and is not clipped by the internal frame.
        if ( !(p.getParent() instanceof JInternalFrame) ) {

          JRootPane root = (JRootPane) p;
          popupParent = root.getLayeredPane();

          // find the parent window, for debugging only
          for ( Container w = popupParent.getParent(); w != null; w = w.getParent() ) {
            if ( w instanceof Window ) {
              break;
            }
          }

          break;
        } else { // this is an internal frame --> continue search
          continue;
        }
      } else if ( p instanceof Window ) { // a popup, tooltip, ...
        popupParent = p;
        break;
      }
    }

    Point popupLoc;
    if ( desiredLocationOnScreen ) {
      popupLoc = new Point( desiredLocationX, desiredLocationY );
      SwingUtilities.convertPointFromScreen( popupLoc, popupParent );
    } else {
      popupLoc = SwingUtilities.convertPoint( null, desiredLocationX, desiredLocationY,
                                              popupParent );
    }
    setLocation(popupLoc.x, popupLoc.y);

    if ( popupParent instanceof JLayeredPane ) { // the desired behavior
      JLayeredPane layeredPane = (JLayeredPane)popupParent;
      // Index 0 puts the popup in front of everything else in POPUP_LAYER, so a later popup covers
      // earlier ones.
      layeredPane.add(this, JLayeredPane.POPUP_LAYER, 0);
    } else { // best probably don't use this case
      popupParent.add(this);
    }
  }

  /**
     Dismisses the Popup.
  */
  public void hidePopup() {
    Container parent = getParent();
    // The bounds are read before removal, and that area of the parent is repainted. The removed
    // panel paints nothing itself.
    Rectangle bounds = getBounds();
    if (parent != null) {
      parent.remove(this);
      parent.repaint(bounds.x, bounds.y, bounds.width, bounds.height);
    }
  }

  /**
     Returns the bounds of the Popup on the screen.  Can be used to check if a location is
     within bounds of Popup.
     @return bounds of the Popup on the screen
  */
  public Rectangle getBoundsOnScreen() {
    Container parent = getParent();
    if ( parent != null ) {
      Rectangle bounds = getBounds();
      Point loc = convertParentLocationToScreen( parent, bounds.x, bounds.y );
      bounds.x = loc.x;
      bounds.y = loc.y;
      return bounds;
    } else {
      // Thrown as an Error, not an exception, when the popup has not been added to a parent.
      throw new Error("getBoundsOnScreen called on an invisible popup");
    }
  }

  /**
     Given a location relative to the popup's parent, convert the location
     to a location using screen coordinates.
  */
  Point convertParentLocationToScreen( Container parent, int x, int y ) {
    // first find the parent window
    Window parentWindow = null;
    // The window search starts from the popup itself. The parent argument is used only for the
    // conversion.
    for ( Container p = this; p != null; p = p.getParent() ) {
      if ( p instanceof Window ) {
        parentWindow = (Window)p;
        break;
      }
    }
    if ( parentWindow != null ) {
      Rectangle parentWindowBounds = parentWindow.getBounds();
      // convert the location to a location in window coordinates
      Point windowPt = SwingUtilities.convertPoint( parent, new Point(x, y), null );
      // Window coordinates plus the window's origin: a point at (10,20) in a window at (100,50)
      // gives (110,70).
      return new Point( windowPt.x + parentWindowBounds.x, windowPt.y + parentWindowBounds.y );
    } else {
      throw new Error( "convertParentLocationToScreen: no window ancestor found" );
    }
  }

  /**
     Given a location using screen coordinates, convert the location
     to a location relative to the popup's parent.
  */
  Point convertScreenLocationToParent( Container parent, int xOnScreen, int yOnScreen ) {
    // first find the parent window
    Window parentWindow = null;
    for ( Container p = parent; p != null; p = p.getParent() ) {
      if ( p instanceof Window ) {
        parentWindow = (Window)p;
        break;
      }
    }
    if ( parentWindow != null ) {
      Point p = new Point(xOnScreen, yOnScreen);

      // convertPointFromScreen does the work. The window search only decides whether the Error is
      // thrown.
      SwingUtilities.convertPointFromScreen (p, parent);

      return p;
    } else {
      throw new Error( "convertScreenLocationToParent: no window ancestor found" );
    }
  }


  /**
     Set the location of the Popup on the screen using absolute coordinates
     @param x The x location of the Popup
     @param y The y location of the Popup
  */
  public void setLocationOnScreen( int x, int y ) {
    Container parent = getParent();
    if ( parent != null ) {
      Point parentRelativeLocation = convertScreenLocationToParent( parent, x, y );
      setLocation( parentRelativeLocation.x, parentRelativeLocation.y );
    } else {  // the popup will be added later, so --> save the location
      // Without a parent, x and y are kept as given and are only converted when showPopup runs.
      setParentLocation( null, x, y );
      desiredLocationOnScreen = true;
    }
  }

  /**
     Save a location given in coordinates within the parent, to be
     used when the Popup is shown.
     @param x The x location of the Popup
     @param y The y location of the Popup
  */
  public void setParentLocation( Container parent , int x, int y ) {
    desiredLocationOnScreen = false;
    if ( parent != null ) {
      // convert to absolute coordinates
      Point locationOnScreen =
        SwingUtilities.convertPoint( parent, x, y, null );

      desiredLocationX = locationOnScreen.x;
      desiredLocationY = locationOnScreen.y;
    } else {
      // save unconverted coordinates, do the conversion
      // only when the popup has been added to its parent
      desiredLocationX = x;
      desiredLocationY = y;
    }
  }

}
