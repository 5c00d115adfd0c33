/*
 * Opens another application window modeled on the current one, keeping the GraphApp subclass when
 * main is one.
 */
package xj.graph2d.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewWindowListener extends DrawAction implements ActionListener {

    public NewWindowListener() {}

    /** new window */
    public void actionPerformed(ActionEvent e) {
        DrawApp app;
        // GraphApp is tested first because it is assignable to DrawApp; otherwise the new window
        // would always be built as a plain DrawApp.
        if (main instanceof GraphApp) {
            app = new GraphApp((GraphApp)main);
        }
        else {
            app = new DrawApp(main);
        }
        app.setFrame();
    }

}
