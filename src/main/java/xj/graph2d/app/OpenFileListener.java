/*
 * Lets the user pick a drawing file and opens it through main, taking the file format from the
 * filter chosen in the dialog. The JFileChooser is created and configured on the first action and
 * reused afterwards. In single-document mode the user is first offered a chance to save the
 * current file. Load failures are passed to main.reportOpenFileError.
 */
package xj.graph2d.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import xj.graph2d.DocumentException;
import xj.graph2d.util.ExtensionFileFilter;

class OpenFileListener extends DrawAction implements ActionListener {

    JFileChooser chooser = null;

    public OpenFileListener() {}

    public void init() {
    }

    /**
     * Requires chooser to be non-null. It adds each non-null filter that main supports and starts
     * the chooser in main's default directory.
     */
    public void initFileChooser() {
        FileFilter[] filters = main.getSupportedFileFilters();
        if (filters != null) {
            for (FileFilter filter: filters) {
                if (filter != null) chooser.addChoosableFileFilter(filter);
            }
        }
        chooser.setCurrentDirectory(new File(main.getDefaultDir()));
        String title = Main.getResourceString("OpenFileDialog.title");
        chooser.setDialogTitle(title);
    }

    /** open a file chosen by the user. */
    public void actionPerformed(ActionEvent e) {
        if (chooser == null) {
            chooser = new JFileChooser();
            initFileChooser();
        }
        boolean save = true;
        if (main.isSingleDocumentMode()) {
            save = main.saveCurrentFileDialog("OpenFileDialog");
        }
        if (!save) return; // cancel
        // Rescans before each showing because the chooser is reused and the directory may have
        // changed since it was last open.
        chooser.rescanCurrentDirectory();
        int returnVal = chooser.showOpenDialog(null);
        if (returnVal != JFileChooser.APPROVE_OPTION) return; // cancel
        File file = chooser.getSelectedFile();
        if (file == null) return; // cancel
        String filename = file.getAbsolutePath();
        if (file.isFile()) {
            // The file type defaults to unknown. An ExtensionFileFilter carries its own type, and
            // any other filter is matched by its exact description text, so a description not
            // listed here leaves the type unknown.
            int type = DrawApp.UNKNOWN_FILE_TYPE;
            FileFilter filter = chooser.getFileFilter();
            if (filter instanceof ExtensionFileFilter) {
                type = ((ExtensionFileFilter)filter).getFileType();
            }
            else if (filter != null) {
                String descr = filter.getDescription();
                if ("Draw files (*.dml)".equals(descr)) {
                    type = DrawApp.DEFAULT_FILE_TYPE;
                }
                else if ("XML files (*.xml)".equals(descr)) {
                    type = DrawApp.XML_FILE_TYPE;
                }
                else if ("Draw serialization files (*.dse)".equals(descr)) {
                    type = DrawApp.SERIALIZATION_FILE_TYPE;
                }
            }
            try {
                main.setCurrentFilename(filename);
                main.openFile(filename, type);
            }
            catch (IOException ioe) {
                main.reportOpenFileError(filename, ioe.getMessage());
            }
            catch (DocumentException de) {
                main.reportOpenFileError(filename, de.getMessage());
            }
        }
        else { // file doesn't exist
            // This branch also covers a path that exists but is a directory, since isFile is false
            // for it.
            String message = "File not found: " + filename;
            JOptionPane.showMessageDialog(main, message, "Open File Error", JOptionPane.ERROR_MESSAGE);
        }
    }

}
