/*
 * Menu action that asks main to open a new tab; the event itself is not inspected.
 */
package xj.graph2d.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewTabListener extends DrawAction implements ActionListener {

    public NewTabListener() {}

    /** new tab */
    public void actionPerformed(ActionEvent e) {
        main.newTab();
    }
}
