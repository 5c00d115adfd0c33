/*
 * Exports the current drawing through an image encoder chosen by the menu item's action command.
 * The app looks up the encoder and sets its view, then the file chooser offers the encoder's
 * filter and proposes the current filename with the encoder's extension. On approval the encoder
 * writes the chosen file; write failures and unknown commands become status messages.
 */
package xj.graph2d.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.filechooser.FileFilter;

import xj.graph2d.Encoder;

/**
 * <p>Title: ExportFileListener</p>
 * <p>Description: Exports to a file with a specified image format.</p>
 */

class ExportFileListener
    extends DrawAction
    implements ActionListener {

    /**
     * Created on the first action and reused, so the directory last browsed is kept between
     * exports.
     */
    JFileChooser chooser = null;

    public ExportFileListener() {
    }

    public void init() {
    }

    public void actionPerformed(ActionEvent e) {
        if (chooser == null) {
            chooser = new JFileChooser();
            chooser.setCurrentDirectory(new File(main.getDefaultDir()));
        }
        if (e != null) {
            Object src = e.getSource();
            if (src != null && src instanceof JMenuItem) {
                String cmd = ( (JMenuItem) src).getActionCommand();
                Encoder encoder = main.getEncoder(cmd);
                if (encoder != null) {
                    main.setEncoderView(encoder);
                    FileFilter filter = encoder.getFileFilter();
                    // The filter is added for this dialog only and removed after it closes, so
                    // filters of earlier formats do not pile up.
                    chooser.addChoosableFileFilter(filter);
                    String filename = main.getCurrentFilename();
                    if (filename != null) {
                        String curname = filename;
                        String ext = encoder.getFileExtension();
                        int i = curname.lastIndexOf(".");
                        // A dot counts as an extension only after the last separator: with
                        // extension png, d/pic.draw becomes d/pic.png, while a name with no dot
                        // just gets .png appended.
                        if (i > curname.lastIndexOf(File.separator)) {
                            curname = curname.substring(0, i);
                        }
                        curname += "." + ext;
                        chooser.setSelectedFile(new File(curname));
                    } else {
                        chooser.rescanCurrentDirectory();
                    }
                    int result = chooser.showDialog(null,Main.getResourceString("ExportTo.message") + " " + cmd);
                    if (result == JFileChooser.APPROVE_OPTION) {
                        File selfile = chooser.getSelectedFile();
                        // A directory selection exports nothing.
                        if (selfile != null && !selfile.isDirectory()) {
                            filename = chooser.getSelectedFile().
                                getAbsolutePath();
                            try {
                                encoder.encode(filename);
                            } catch (IOException ex) {
                                // The failure is reported as a message, not rethrown, and the
                                // filter is still removed below.
                                main.displayMessage(Main.getResourceString("WriteFileFail.message") + " " + filename);
                            }
                        }
                    }
                    chooser.removeChoosableFileFilter(filter);
                } else {
                    main.displayMessage(Main.getResourceString("ExportFail.message") + " " + cmd);
                }
            }
        }
    }
}
