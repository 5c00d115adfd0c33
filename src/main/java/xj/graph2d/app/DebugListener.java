/*
 * Removes the menu stored under Debug in main.menus from the menu bar, then revalidates and
 * repaints the bar.
 */
package xj.graph2d.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;

class DebugListener extends DrawAction implements ActionListener {

    public void actionPerformed(ActionEvent e) {
        JMenu debugMenu = (JMenu) main.menus.get("Debug");
        main.menuBar.remove(debugMenu);
        main.menuBar.revalidate();
        main.menuBar.repaint();
    }
}
