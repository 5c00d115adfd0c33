package xj.graph2d.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenRecentProjectListener extends DrawAction implements ActionListener {

    public OpenRecentProjectListener() {}

    public void actionPerformed(ActionEvent e) {
    }
}
