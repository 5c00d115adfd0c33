/*
 * Asks the DrawApp to exit its drawing frame when the action fires.
 */
package xj.graph2d.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Title:        ExitListener
 * Description:  Exit Listener
 */

class ExitListener
    extends DrawAction
    implements ActionListener {

    public void  actionPerformed(ActionEvent e) {
        main.exitDrawFrame();
    }
}
