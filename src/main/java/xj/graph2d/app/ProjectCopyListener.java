/*
 * Lets the user copy the current project under a new name. The dialog and its single option panel
 * are built on the first action and kept. Each later action calls setOptions and shows the same
 * dialog again. The panel's fields come from the project manager's current project. Applying the
 * panel builds a new project from clones of that project's items, saves it in the same working
 * directory and opens the saved file.
 */
package xj.graph2d.app;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import xj.graph2d.DocumentException;
import xj.graph2d.dialog.DialogPanel;
import xj.graph2d.dialog.TitledDialogPanel;
import xj.gui.ResourceManager;

/**
  Listener of the project copy event
  */
public class ProjectCopyListener extends DrawAction implements ActionListener {

   /**
    * Both are null until the first action creates them, and are reused after that.
    */
   protected TitledDialogPanel projectCopyOptionDialog = null;
   protected ProjectCopyOptionPanel projectCopyPanel = null;

   // dialog prompts
   protected String projectCopyPanelTitle;

   // dialog information
   protected String projectCopyDialogTitle;
   protected String projectCopyHeader;
   /**
    * The two lines of text shown under the header in the dialog's title pane.
    */
   protected String[] projectCopyText;

   /**
    * Reads every title and text the dialog is built with from the resource manager. It has to run
    * before the first action, or those fields are still null when the dialog is created.
    */
   protected void init() {
     // Initialize the project copy panel title
     ResourceManager rm = Main.getResourceManager();
     projectCopyPanelTitle = rm.getResourceString("ProjectCopy.title");


     // Initialize the project copy dialog information
     projectCopyDialogTitle = rm.getResourceString("ProjectCopyDialog.title");
     projectCopyHeader = rm.getResourceString("ProjectCopyDialog.header");
     projectCopyText = new String[] { rm.getResourceString("ProjectCopyDialog.text1"),
                                      rm.getResourceString("ProjectCopyDialog.text2") } ;
   }

   public void actionPerformed(ActionEvent e){
     Main.getResourceManager();

     if (projectCopyOptionDialog == null) {
	   DialogPanel panel[] = new DialogPanel[1];
	   panel[0] = projectCopyPanel = new ProjectCopyOptionPanel(projectCopyPanelTitle);

       // Create the option dialog
       projectCopyOptionDialog = new TitledDialogPanel( main,
                                            2, // option type
                                            null, // default icon
                                            panel);

       // Set the dialog title
       projectCopyOptionDialog.setTitle( projectCopyDialogTitle);

       // Set the title pane text
       projectCopyOptionDialog.setTitlePaneText(projectCopyHeader, projectCopyText);
     }
     // Set the options
     projectCopyOptionDialog.setOptions();

     // Show the option dialog
     projectCopyOptionDialog.showOptionDialog();

   }


   class ProjectCopyOptionPanel extends DialogPanel {

      protected JLabel currentNameLabel;
      protected JTextField nameField;
      protected JComboBox typeField;
      protected JLabel ctimeLabel;

      /**
       * Lays out four prompt and value rows in the order shown, then fills them once through
       * setOption.
       */
      public ProjectCopyOptionPanel(String title) {
        super(title);

        ResourceManager rm = Main.getResourceManager();
        // Prompts
        JLabel currentNamePrompt = new JLabel(rm.getResourceString("CurrentProjectName.text") + " ");
        currentNameLabel = new JLabel();

        JLabel namePrompt = new JLabel(rm.getResourceString("ProjectName.text") + " ");
        nameField = new JTextField();

        JLabel typePrompt = new JLabel(rm.getResourceString("ProjectType.text") + " ");
        typeField = new JComboBox();
        typeField.addItem(ProjectType.UML);
        typeField.addItem(ProjectType.Default);
        // The type is displayed but cannot be changed. applyOption always gives the copy the
        // source project's type.
        typeField.setEnabled(false); //do not allow for now

        JLabel ctimePrompt = new JLabel(rm.getResourceString("Create.text") + " ");
        ctimeLabel = new JLabel();

        addRow(currentNamePrompt, currentNameLabel);
        addRow(namePrompt, nameField);
        addRow(typePrompt, typeField);
        addRow(ctimePrompt, ctimeLabel);

        // Preferred size
        setPreferredSize(new Dimension(400, 200));

        // Set the current values in the record
        setOption();
      }

      /**
       * Assumes the manager has a current project. The suggested name comes from the manager
       * rather than from the current name. The creation label shows the present time, not the
       * source project's creation time.
       */
      public void setOption() {
        ProjectManager manager = main.getProjectManager();
        Project project = manager.getCurrentProject();

        String currentName = project.getName();
        ProjectType type = project.getProjectType();

        currentNameLabel.setText(currentName);

        String projectName = manager.getNewProjectName(null);
        nameField.setText(projectName);
        typeField.setSelectedItem(type);
        ctimeLabel.setText( (new Date()).toString());
      }

      /**
       * Nothing happens when the manager reports an existing project with the entered name.
       */
      public void applyOption() {
        ProjectManager manager = main.getProjectManager();
        Project project = manager.getCurrentProject();

        String name = nameField.getText();
        if (!manager.hasProject(name)) {
          // The copy gets clones of the project's folders and items and is saved beside it, as
          // save as does, under the new name; it is then opened as any project file is.
          Project copy = new Project(main, name, project.getProjectType());
          // Sharing the directories puts the copy's project file beside the source's. For example,
          // with working dir /work and name Copy, the file is /work/Copy.vmp.
          copy.setDefaultDir(project.getDefaultDir());
          copy.setWorkingDir(project.getWorkingDir());
          Iterator<ProjectItem> items = project.allItems();
          while (items.hasNext()) {
            copy.addItem(items.next().cloneProjectItem());
          }
          // The copy has no project path, so getProjectFilename returns the name plus ".vmp". This
          // matches the file saveProject writes into the working directory.
          String filename = copy.getWorkingDir() + File.separator + copy.getProjectFilename();
          // saveProject writes the documents and the project file only when an application is set,
          // which the constructor did with main. Reloading through main makes the copy an open
          // project.
          try {
            copy.saveProject();
            main.loadProject(filename);
          } catch (IOException e) {
            // Each of the three failure types is reported the same way, with the file path and the
            // exception message.
            main.reportOpenProjectError(filename, e.getMessage());
          } catch (ProjectException e) {
            main.reportOpenProjectError(filename, e.getMessage());
          } catch (DocumentException e) {
            main.reportOpenProjectError(filename, e.getMessage());
          }
        }
      }
   }
}
