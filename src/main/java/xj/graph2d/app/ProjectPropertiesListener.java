/*
 * Shows one dialog that either creates a new project or edits the current project's properties.
 * actionPerformed builds the dialog and its single ProjectOptionPanel on first use, then sets the
 * shared newProject flag from the action command ("NewProject" means create, any other command
 * means edit). It then switches the title and header text and enables the name field only when
 * creating. The panel's setOption fills its fields from the current project, or with a fresh name
 * and blanks when creating. applyOption either builds, registers, initialises and saves a new
 * project, or renames the current one, and in both cases copies the type and metadata onto the
 * project.
 */
package xj.graph2d.app;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import xj.graph2d.DocumentException;
import xj.graph2d.dialog.DialogPanel;
import xj.graph2d.dialog.TitledDialogPanel;
import xj.gui.ResourceManager;

public class ProjectPropertiesListener extends DrawAction implements ActionListener {
    protected TitledDialogPanel projectOptionDialog = null;
    protected ProjectOptionPanel projectPanel = null;
    /**
     * Read by the inner panel's setOption and applyOption, so actionPerformed sets it before
     * setOptions and showOptionDialog run.
     */
    protected boolean newProject = false;
    protected String newProjectDialogTitle;
    protected String newProjectHeader;
    protected String[] newProjectText;
    protected String editProjectDialogTitle;
    protected String editProjectHeader;
    protected String[] editProjectText;
    protected Icon icon;

    /**
     * Loads both text sets once; actionPerformed picks between them on each call, so these stay
     * null until init has run.
     */
    protected void init() {
        ResourceManager rm = Main.getResourceManager();
        newProjectDialogTitle = rm.getResourceString("NewProjectDialog.title");
        newProjectHeader = rm.getResourceString("NewProjectDialog.header");
        newProjectText = new String[] {
           rm.getResourceString("NewProjectDialog.text1"),
           rm.getResourceString("NewProjectDialog.text2")
        };

        editProjectDialogTitle = rm.getResourceString("EditProjectDialog.title");
        editProjectHeader = rm.getResourceString("EditProjectDialog.header");
        editProjectText = new String[] {
           rm.getResourceString("EditProjectDialog.text1"),
           rm.getResourceString("EditProjectDialog.text2")
        };
        icon = DrawApp.getIcon("NewProjectWizIcon");
    }

    public void actionPerformed(ActionEvent event) {
        Main.getResourceManager();
        if (projectOptionDialog == null) {
            DialogPanel[] options = new DialogPanel[1];
            projectPanel = new ProjectOptionPanel(null);
            options[0] = projectPanel;

            projectOptionDialog = new TitledDialogPanel(main,
                    2, null, options);
        }
        // Any command other than "NewProject", including null, opens the dialog in edit mode.
        String cmd = event.getActionCommand();
        if ("NewProject".equals(cmd)) {
            newProject = true;
            projectOptionDialog.setTitle(newProjectDialogTitle);
            projectOptionDialog.setTitlePaneText(newProjectHeader,
                    newProjectText, icon);
        }
        else {
            newProject = false;
            projectOptionDialog.setTitle(editProjectDialogTitle);
            projectOptionDialog.setTitlePaneText(editProjectHeader,
                    editProjectText, icon);
        }
        // An existing project's name cannot be typed over in edit mode; it is editable only when
        // creating.
        projectPanel.nameField.setEnabled(newProject);
        projectOptionDialog.setOptions();
        projectOptionDialog.showOptionDialog();
    }


    /**
     * Non-static inner class that reads the outer newProject flag and main frame.
     */
    class ProjectOptionPanel extends DialogPanel {
        protected JTextField nameField;
        protected JComboBox typeField;
        protected JTextField authorField;
        protected JTextField titleField;
        protected JTextField orgField;
        protected JTextArea descriptionField;
        protected JLabel ctimeLabel;

        public ProjectOptionPanel(String title) {
            super(title);
            ResourceManager rm = Main.getResourceManager();

            JLabel nameLabel = new JLabel(rm.getResourceString("ProjectName.text")+" ");
            nameField = new JTextField();

            JLabel typeLabel = new JLabel(rm.getResourceString("ProjectType.text")+" ");
            typeField = new JComboBox();
            // The combo holds ProjectType values themselves, so applyOption can cast the selection
            // back; index 0 is UML, which new projects start with.
            typeField.addItem(ProjectType.UML);
            typeField.addItem(ProjectType.Default);

            JLabel authorLabel = new JLabel(rm.getResourceString("Author.text")+" ");
            authorField = new JTextField();

            JLabel titleLabel = new JLabel(rm.getResourceString("Title.text")+" ");
            titleField = new JTextField();

            JLabel orgLabel = new JLabel(rm.getResourceString("Organization.text")+" ");
            orgField = new JTextField();

            JLabel descLabel = new JLabel(rm.getResourceString("Description.text")+" ");
            descLabel.setVerticalAlignment(JLabel.TOP);
            descriptionField = new JTextArea(4, 40);
            descriptionField.setBorder(BorderFactory.createEtchedBorder());

            JLabel ctimeTextLabel = new JLabel(rm.getResourceString("Create.text")+" ");
            ctimeLabel = new JLabel();

            addRow(nameLabel, nameField);
            addRow(typeLabel, typeField);
            addRow(titleLabel, titleField);
            addRow(authorLabel, authorField);
            addRow(orgLabel, orgField);
            addRow(descLabel, new JScrollPane(descriptionField));
            addRow(ctimeTextLabel, ctimeLabel);

            setPreferredSize(new Dimension(400, 300));
            // On the first use this runs before actionPerformed sets newProject, so it takes the
            // flag's previous value, which is false.
            setOption();
        }

        public void setOption() {

            ProjectManager pm = main.getProjectManager();
            Project current = pm.getCurrentProject();
            // With no current project the create-style defaults are shown even in edit mode.
            if ((current != null) && !newProject) {
                String name = current.getName();
                ProjectType type = current.getProjectType();
                String title = current.getTitle();
                String author = current.getAuthor();
                String org = current.getOrganization();
                String desc = current.getDescription();
                nameField.setText(name);
                typeField.setSelectedItem(type);
                authorField.setText(author);
                titleField.setText(title);
                orgField.setText(org);
                descriptionField.setText(desc);
                ctimeLabel.setText(new Date(current.getCreationTime()).toString());
            }
            else {
                // Suggests the first free name "Project1", "Project2" and so on, checked against
                // open projects and files in the default directory.
                nameField.setText(pm.getNewProjectName(null));
                typeField.setSelectedIndex(0);
                authorField.setText(null);
                titleField.setText(null);
                orgField.setText(null);
                descriptionField.setText(null);
                // Shows the current time for display only; this value is never stored on the
                // project.
                ctimeLabel.setText(new Date().toString());
            }
        }

        public void applyOption() {
            ProjectManager pm = main.getProjectManager();
            Project current = pm.getCurrentProject();
            String name = nameField.getText();
            String title = titleField.getText();
            String author = authorField.getText();
            String org = orgField.getText();
            String desc = descriptionField.getText();
            // Safe as a cast because the combo only ever holds ProjectType entries.
            ProjectType type = (ProjectType) typeField.getSelectedItem();

            // Creates a project when creating was requested or when there is no current project to
            // edit.
            if ((current == null) || newProject) {
                current = new Project(main, name, type);
                if (type == ProjectType.UML) {
                    // A UML project gets a "Model" folder, added without notification because the
                    // project is not registered yet, plus a first diagram named from the default
                    // item name and type.
                    ProjectFolder model = new ProjectFolder("Model", ProjectFolder.Type.UML_Model);
                    pm.addProjectItem(model, current, false);
                    main.newProjectItem(model, 
                                        model.getNewItemName(pm.getDefaultItemName()),
                                        pm.getDefaultItemType());
                }
                // Registers the project, which also makes it current and notifies the listener.
                pm.addProject(current);
                if (main != null) {
                    main.initProjectModel(current);
                    // The default directory is used as both default and working directory, so the
                    // save below writes the project file there.
                    current.setDefaultDir(main.getDefaultDir());
                    current.setWorkingDir(main.getDefaultDir());
                    current.setAuthor(author);
                    current.setTitle(title);
                    current.setOrganization(org);
                    current.setDescription(desc);
                    try {
                        // A failed save is reported to the user, but the project stays registered
                        // and current.
                        current.saveProject();
                    } catch (IOException e) {
                        String errorMsg = "Save project error: " + name;
                        String exceptionMsg = e.getMessage();
                        main.displayMessage(errorMsg);
                        JOptionPane.showMessageDialog(this,
                                                      errorMsg + "\n" + exceptionMsg,
                                                      "Save Project Error",
                                                      JOptionPane.ERROR_MESSAGE);
                    } catch (DocumentException e) {
                        String errorMsg = "Save project error: " + name;
                        String exceptionMsg = e.getMessage();
                        main.displayMessage(errorMsg);
                        JOptionPane.showMessageDialog(this,
                                                      errorMsg + "\n" + exceptionMsg,
                                                      "Save Project Error",
                                                      JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
            else {
                if (!name.equals(current.getName())) {
                    // A rename also resets the project path to the new name plus the suffix, for
                    // example "Demo" becomes "Demo." followed by PROJECT_FILE_SUFFIX.
                    current.setProjectPath(name + "." + Project.PROJECT_FILE_SUFFIX);
                }
                current.setName(name);
            }
           		// Runs for both branches; for a new project these repeat the values set before the
           		// save, and the type is applied after it.
           		current.setProjectType(type);
           		current.setAuthor(author);
           		current.setTitle(title);
           		current.setOrganization(org);
           		current.setDescription(desc);
        }
    }
}
