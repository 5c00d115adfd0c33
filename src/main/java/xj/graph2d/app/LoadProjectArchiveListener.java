/*
 * Opens a file chooser filtered to project archives and passes the chosen file's absolute path to
 * main.loadProjectArchive. One chooser is created on the first action and reused, so later dialogs
 * open where the user last browsed. An I/O, project or document failure is reported in two places:
 * a status message via displayMessage and a modal error dialog that adds the exception message. A
 * selection that is not an existing regular file gets only the dialog.
 */
package xj.graph2d.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import xj.graph2d.DocumentException;

class LoadProjectArchiveListener extends DrawAction implements ActionListener {
    /**
     * Created lazily on the first action and kept afterwards.
     */
    JFileChooser chooser = null;

    public LoadProjectArchiveListener() {
        super();
    }

    /**
     * Nothing to prepare; all setup happens when the chooser is first needed.
     */
    public void init() {
    }

    public void actionPerformed(ActionEvent e) {
        if (chooser == null) {
            chooser = new JFileChooser();
            chooser.addChoosableFileFilter(DrawApp.projectArchiveFileFilter);
            chooser.setCurrentDirectory(new File(main.getDefaultDir()));
            chooser.setDialogTitle(Main.getResourceString("OpenProjectArchiveDialog.title"));
        }

        // Scan for changed files.
        chooser.rescanCurrentDirectory();

        // Blocks until the dialog closes; cancel or error returns something other than
        // APPROVE_OPTION and the method does nothing.
        int rVal = chooser.showOpenDialog(main);

        if (rVal == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();

            if (file != null) {
                String filename = file.getAbsolutePath();

                // isFile is false both for a missing path and for a directory, and both take the
                // not-found branch.
                if (file.isFile()) {
                    try {
                        main.loadProjectArchive(filename);
                    } catch (IOException ioe) {
                        String err = "Load project failed: " + filename;
                        String msg = ioe.getMessage();

                        main.displayMessage(err);

                        JOptionPane.showMessageDialog(main, err + "\n" + msg,
                                "Load Project Archive Error",
                                JOptionPane.ERROR_MESSAGE);
                    } catch (ProjectException pe) {
                        String err = "Load project failed: " + filename;
                        String msg = pe.getMessage();

                        main.displayMessage(err);

                        JOptionPane.showMessageDialog(main, err + "\n" + msg,
                                "Load Project Archive Error",
                                JOptionPane.ERROR_MESSAGE);
                    } catch (DocumentException de) {
                        String err = "Load project failed: " + filename;
                        String msg = de.getMessage();

                        main.displayMessage(err);

                        JOptionPane.showMessageDialog(main, err + "\n" + msg,
                                "Load Project Archive Error",
                                JOptionPane.ERROR_MESSAGE);
                    }
                } else {
                    // This branch shows only the dialog and does not call displayMessage.
                    String msg = "File not found: " + filename;

                    JOptionPane.showMessageDialog(main, msg,
                            "Load Project Archive Error",
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }
}
