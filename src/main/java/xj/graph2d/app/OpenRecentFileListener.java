/*
 * Reopens a file from the recent files menu. The clicked menu item's action command is the key
 * into DrawApp.recentlyOpenedFiles, and the stored FileEntry supplies both the filename and the
 * file type passed to main.openFile. Load failures are reported through main.reportOpenFileError.
 */
package xj.graph2d.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JMenuItem;

import xj.graph2d.DocumentException;

class OpenRecentFileListener extends DrawAction implements ActionListener {

    public OpenRecentFileListener() {}

    public void actionPerformed(ActionEvent e) {
        boolean save = true;
        if (main.isSingleDocumentMode()) {
            save = main.saveCurrentFileDialog("OpenFileDialog");
        }
        // Nothing happens when the save prompt is cancelled, when there is no event, when the
        // source is not a menu item or when the key maps to no FileEntry.
        if (save && e != null) {
            Object source = e.getSource();
            if (source instanceof JMenuItem) {
                JMenuItem menuItem = (JMenuItem)source;
                String filename = menuItem.getActionCommand();
                Object entryObject = DrawApp.recentlyOpenedFiles.get(filename);
                if (entryObject != null && entryObject instanceof FileEntry) {
                    FileEntry entry = (FileEntry)entryObject;
                    try {
                        main.setCurrentFilename(entry.filename);
                        main.openFile(entry.filename, entry.filetype);
                    }
                    catch (IOException ioe) {
                        main.reportOpenFileError(entry.filename, ioe.getMessage());
                    }
                    catch (DocumentException de) {
                        main.reportOpenFileError(entry.filename, de.getMessage());
                    }
                }
            }
        }
    }
}
