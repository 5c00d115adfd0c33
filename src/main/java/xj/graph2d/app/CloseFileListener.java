package xj.graph2d.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseFileListener extends DrawAction implements ActionListener {

    /**
     * Closes the tab of the current document as its tab close button does: the last tab stays,
     * and a changed document is offered for saving first.
     */
    public void actionPerformed(ActionEvent e) {
        main.closeTab(main.getDoc());
    }
}
