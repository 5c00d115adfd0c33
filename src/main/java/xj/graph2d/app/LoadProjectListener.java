/*
 * Opens a file chooser filtered to project files and passes the chosen file's absolute path to
 * main.loadProject. The chooser is built once and reused. An I/O, project or document exception,
 * or a selection that is not an existing regular file, is passed to main.reportOpenProjectError
 * along with the path and a message.
 */
package xj.graph2d.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;

import xj.graph2d.DocumentException;

class LoadProjectListener extends DrawAction implements ActionListener {
    /**
     * Created on the first action and kept, so the chooser keeps its browsing directory between
     * uses.
     */
    JFileChooser chooser = null;

    public LoadProjectListener() {
        super();
    }

    public void init() {
    }

    public void actionPerformed(ActionEvent e) {
        if (chooser == null) {
            chooser = new JFileChooser();
            chooser.addChoosableFileFilter(DrawApp.projectFileFilter);
            chooser.setCurrentDirectory(new File(main.getDefaultDir()));
            chooser.setDialogTitle(Main.getResourceString("OpenProjectDialog.title"));
        }

        // Scan for changed files.
        chooser.rescanCurrentDirectory();

        // Modal; anything but APPROVE_OPTION leaves the method without loading.
        int rVal = chooser.showOpenDialog(main);

        if (rVal == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();

            if (file != null) {
                String filename = file.getAbsolutePath();

                // False for a missing path or a directory; both are reported as not found.
                if (file.isFile()) {
                    try {
                        main.loadProject(filename);
                    } catch (IOException ioe) {
                        String msg = ioe.getMessage();

                        main.reportOpenProjectError(filename, msg);
                    } catch (ProjectException pe) {
                        String msg = pe.getMessage();

                        main.reportOpenProjectError(filename, msg);
                    } catch (DocumentException de) {
                        String msg = de.getMessage();

                        main.reportOpenProjectError(filename, msg);
                    }
                } else {
                    String msg = "File not found: " + filename;

                    main.reportOpenProjectError(filename, msg);
                }
            }
        }
    }
}
