/*
 * Menu action that passes the closing of the current project to main.closeCurrentProject.
 */
package xj.graph2d.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseProjectListener extends DrawAction implements ActionListener {

    public void actionPerformed(ActionEvent e) {
        main.closeCurrentProject();
    }

}
