/*
 * Writes the current project's UML model as XMI to a file the user picks. It reuses
 * ExportProjectModelListener: chooseFile proposes the project's file in its working directory and
 * forces the XMI extension, and constructModel rebuilds the project package's diagrams from its
 * open graph documents before ModelRepository writes it. With no project, or a cancelled dialog,
 * nothing is written.
 */
package xj.graph2d.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JFileChooser;

import xj.meta.ModelElement;
import xj.meta.ModelRepository;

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

    public void actionPerformed(ActionEvent e) {
        export();
    }

    public void export() {
        if (chooser == null) {
            chooser = new JFileChooser();
            // Built once per listener and kept, with the XMI filter taken from GraphApp.
            chooser.addChoosableFileFilter(GraphApp.xmiFileFilter);
            chooser.setCurrentDirectory(new File(main.getDefaultDir()));
        }
        ProjectManager manager = main.getProjectManager();
        Project project = (manager != null) ? manager.getCurrentProject() : null;
        String filename = ExportProjectModelListener.chooseFile(chooser, project,
            GraphApp.xmiFileFilter.getExtension(), Main.getResourceString("ExportProjectXMI.text"));
        if (filename != null) {
            // This replaces the diagrams held in the project's package, so the project model
            // itself changes before writing.
            ModelElement model = ExportProjectModelListener.constructModel(project);
            try {
                PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(filename)));
                try {
                    ModelRepository.getInstance().exportXMI(pw, model);
                } finally {
                    pw.close();
                }
                // PrintWriter keeps write errors internal, so checkError after close turns them
                // into an IOException that reaches the message below.
                if (pw.checkError()) throw new IOException(filename);
            } catch (IOException | RuntimeException ex) {
                // Runtime failures during export are reported the same way as I/O failures.
                main.displayMessage(Main.getResourceString("WriteFileFail.message") + " " + filename);
            }
        }
    }
}
