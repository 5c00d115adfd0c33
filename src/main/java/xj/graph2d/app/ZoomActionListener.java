package xj.graph2d.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * The zoom action: zooms the view in or out
 */
class ZoomActionListener extends DrawAction implements ActionListener {
  /**
   * called by the menu items 'ZoomIn' and 'ZoomOut'
   */
  public void actionPerformed(ActionEvent ev) {
    // Only menu item events are handled; any other source or action command does nothing.
    if (ev != null) {
      Object obj = ev.getSource();
      if (obj != null && obj instanceof JMenuItem) {
        JMenuItem mi = (JMenuItem) obj;
        main.getView();
        String actionCmd = mi.getActionCommand();
        if ("ZoomIn".equals(actionCmd)) {
          main.zoom(true);
        } else if ("ZoomOut".equals(actionCmd)) {
          main.zoom(false);
        }
      }
    }
  }
}
