package xj.graph2d.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JFileChooser;

import xj.graph2d.GraphDocument;
import xj.graph2d.SimpleDrawDocument;
import xj.meta.ModelElement;
import xj.meta.ModelRepository;
import xj.model.uml.UMLDiagram;
import xj.model.uml.UMLPackage;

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
        if (chooser == null) {
            chooser = new JFileChooser();
            chooser.addChoosableFileFilter(DrawApp.xmlFileFilter);
            chooser.setCurrentDirectory(new File(main.getDefaultDir()));
        }
        ProjectManager manager = main.getProjectManager();
        Project project = (manager != null) ? manager.getCurrentProject() : null;
        String filename = chooseFile(chooser, project, DrawApp.xmlFileFilter.getExtension(),
                                     Main.getResourceString("ExportProjectModel.text"));
        if (filename != null) {
            ModelElement model = constructModel(project);
            try {
                PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(filename, StandardCharsets.UTF_8)));
                try {
                    ModelRepository.getInstance().exportXML(pw, model);
                } finally {
                    pw.close();
                }
                if (pw.checkError()) {
                    throw new IOException();
                }
            } catch (IOException ex) {
                main.displayMessage(Main.getResourceString("WriteFileFail.message") + " " + filename);
            }
        }
    }

    /**
     * Shows the chooser for the project's export file, as the single document exports do, and
     * returns the chosen path with the extension replaced or appended; null when there is no
     * project or the dialog is cancelled.
     */
    static String chooseFile(JFileChooser chooser, Project project, String ext, String title) {
        if (project == null) {
            return null;
        }
        chooser.rescanCurrentDirectory();
        chooser.setSelectedFile(new File(project.getWorkingDir(), project.getProjectFilename()));
        int result = chooser.showDialog(null, title);
        File file = chooser.getSelectedFile();
        if (result != JFileChooser.APPROVE_OPTION || file == null || file.isDirectory()) {
            return null;
        }
        String filename = file.getAbsolutePath();
        int i = filename.lastIndexOf('.');
        if (i > filename.lastIndexOf(File.separator) && i < filename.length() - 1) {
            if (!ext.equals(filename.substring(i + 1).toLowerCase())) {
                filename = filename.substring(0, i) + "." + ext;
            }
        } else {
            filename += "." + ext;
        }
        return filename;
    }

    /**
     * Builds the project's model: its UML model gets, in place of the diagrams of an earlier
     * export, the model of each graph document of the project, rebuilt from its shapes. Returns
     * the project's model.
     */
    static ModelElement constructModel(Project project) {
        Object model = project.getModel();
        if (model instanceof UMLPackage) {
            UMLPackage pkg = (UMLPackage) model;
            for (UMLDiagram d : new ArrayList<UMLDiagram>(pkg.getDiagrams())) {
                pkg.removeUMLDiagram(d);
            }
            addDiagrams(project, pkg);
        }
        return (model instanceof ModelElement) ? (ModelElement) model : null;
    }

    /**
     * Folders are recursed into, as Project.archive does; items without an open document are
     * skipped.
     */
    static void addDiagrams(ProjectFolder folder, UMLPackage model) {
        Iterator<ProjectItem> items = folder.allItems();
        while (items.hasNext()) {
            ProjectItem item = items.next();
            if (item instanceof ProjectFolder) {
                addDiagrams((ProjectFolder) item, model);
            } else {
                SimpleDrawDocument doc = item.getDocument();
                if (doc instanceof GraphDocument) {
                    GraphDocument gdoc = (GraphDocument) doc;
                    gdoc.constructModel();
                    if (gdoc.getModel() instanceof UMLDiagram) {
                        model.addUMLDiagram((UMLDiagram) gdoc.getModel());
                    }
                }
            }
        }
    }
}
