/*
 * Routes the Cut, Copy and Paste menu commands to the matching DrawApp methods; events from other
 * sources and any other command do nothing.
 */
package xj.graph2d.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * Title:        EditListener
 * Description:  Edit Listener
 */

class EditListener
    extends DrawAction
    implements ActionListener {

    public void actionPerformed(ActionEvent e) {
        if (e != null) {
            Object src = e.getSource();
            // The action command, not the item's label, decides the operation.
            if (src != null && src instanceof JMenuItem) {
                String cmd = ( (JMenuItem) src).getActionCommand();
                if ("Cut".equals(cmd)) {
                    main.cut();
                } else if ("Copy".equals(cmd)) {
                    main.copy();
                } else if ("Paste".equals(cmd)) {
                    main.paste();
                }
            }
        }
    }
}
