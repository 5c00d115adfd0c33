/*
 * A modal JDialog owned by a DrawApp window that registers itself as an ActionListener; its
 * handler reads the event source and does nothing further with it.
 */
package xj.graph2d.app.prop;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import xj.graph2d.app.DrawApp;

public class ClassAttributesDialog extends JDialog implements ActionListener {

    /**
     * The third argument to the JDialog constructor makes the dialog modal.
     */
    public ClassAttributesDialog(DrawApp owner, String title) {
        super(owner, title, true);
    }


    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
    }
}
