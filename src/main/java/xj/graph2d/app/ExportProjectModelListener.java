package xj.graph2d.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

/**
 * <p>Title: ExportProjectModelListener</p>
 * <p>Description: Exports to a model file.</p>
 */

class ExportProjectModelListener
    extends DrawAction
    implements ActionListener {

    JFileChooser chooser = null;

    public ExportProjectModelListener() {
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
