package xj.graph2d.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseFileListener extends DrawAction implements ActionListener {

    /**
     * The handler is empty, so this action has no effect.
     */
    public void actionPerformed(ActionEvent e) {
    }
}
