package xj.gui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Small helpers for windows and resources.
 */
public class Utilities {

  /**
   * Moves the component to the middle of the screen; call it after the size is set (pack).
   */
  public static void centerComponent(Component c) {
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension size = c.getSize();
    c.setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
  }

  /**
   * Shows the wait cursor over the component while on is true, the default cursor otherwise.
   */
  public static void setCursorOnWait(Component c, boolean on) {
    c.setCursor(on ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor());
  }

  /**
   * Loads an image resource, looked up through the given class ("/icons/a.gif" is absolute on
   * the classpath). If there is no such resource the name is used as a file path, which gives
   * an empty icon when that file does not exist either; null is never returned.
   */
  public static ImageIcon getIcon(String name, Class cls) {
    URL url = cls.getResource(name);
    if (url != null) {
      return new ImageIcon(url);
    }
    System.out.println("Utilities.getIcon: resource not found: " + name);
    return new ImageIcon(name);
  }

}
