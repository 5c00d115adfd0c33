package xj.graph2d.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

/**
 * <p>Title: ExportProjectXMIListener</p>
 * <p>Description: Exports to a XMI file.</p>
 */

class ExportProjectXMIListener
    extends DrawAction
    implements ActionListener {

    JFileChooser chooser = null;

    public ExportProjectXMIListener() {
    }

    public void init() {
    }

    /**
     * The event is ignored; all work goes through export.
     */
    public void actionPerformed(ActionEvent e) {
        export();
    }

    public void export() {
    }
}
