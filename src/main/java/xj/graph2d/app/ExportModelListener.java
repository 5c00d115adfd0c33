/*
 * Writes the model of the current graph document to an XML file the user picks. The chooser is
 * built once with the app's XML filter and preselects the current filename after
 * normalizeFilename, and the chosen path gets the filter's extension before
 * GraphDocument.exportModel writes it. Documents that are not GraphDocuments export nothing and
 * show no dialog.
 */
package xj.graph2d.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

import xj.graph2d.GraphDocument;
import xj.graph2d.SimpleDrawDocument;
import xj.gui.ResourceManager;

/**
 * <p>Title: ExportModelListener</p>
 * <p>Description: Exports to a model file.</p>
 */

class ExportModelListener
    extends DrawAction
    implements ActionListener {

    JFileChooser chooser = null;

    public ExportModelListener() {
    }

    public void init() {
    }

    public void actionPerformed(ActionEvent e) {
        export();
    }

    public void export() {
        if (chooser == null) {
            chooser = new JFileChooser();
            // The chooser and its filter are kept across exports.
            chooser.addChoosableFileFilter(DrawApp.xmlFileFilter);
            chooser.setCurrentDirectory(new File(main.getDefaultDir()));
        }
        SimpleDrawDocument doc = main.getDoc();
        if (doc instanceof GraphDocument) {
            GraphDocument sgdoc = (GraphDocument) doc;

            ResourceManager rm = Main.getResourceManager();
            chooser.rescanCurrentDirectory();
            File file = new File(main.normalizeFilename(main.getCurrentFilename()));
            chooser.setSelectedFile(file);
            int result = chooser.showDialog(null, rm.getResourceString("ExportModel.text"));
            if (result == JFileChooser.APPROVE_OPTION) {
                file = chooser.getSelectedFile();
                // Cancelling, or choosing a directory, writes nothing.
                if (file != null && !file.isDirectory()) {
                    String filename = chooser.getSelectedFile().
                        getAbsolutePath();
                    int type;
                    type = DrawApp.XML_FILE_TYPE;
                    String ext;
                    ext = DrawApp.xmlFileFilter.getExtension();
                    // Check extension.
                    String ext0 = null;
                    int i = filename.lastIndexOf('.');
                    // If the filter's extension is xml: a.txt becomes a.xml, a.XML stays as is, a
                    // becomes a.xml, and a name ending in a dot such as a. fails the second bound
                    // and becomes a..xml; a dot before the last separator is ignored.
                    if (i > filename.lastIndexOf(File.separator) &&
                        i < filename.length() - 1) {
                        ext0 = filename.substring(i + 1).toLowerCase();
                    }
                    if (ext != null) {
                        if (ext0 != null) {
                            if (!ext.equals(ext0)) {
                                filename = filename.substring(0, i) + "." +
                                    ext;
                            }
                        } else {
                            filename += "." + ext;
                        }
                    }
                    sgdoc.exportModel(filename, true);
                }
            }
        }
    }
}
