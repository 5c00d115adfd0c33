/*
 * Shows a properties dialog for one project item and renames the item when the dialog is applied.
 * actionPerformed builds a TitledDialogPanel holding a single ProjectItemOptionPanel on first use,
 * then reuses it and refreshes its title, header text and name label on every call. The inner
 * panel reads the outer `item` field, so setProjectItem has to be called before the dialog is
 * shown. setOption copies the metadata of a SimpleDrawDocument into the fields, and every field
 * except the name is disabled. applyOption checks for a file-name clash in the parent folder,
 * renames the item, updates the document's filename, window title and tree label, then saves the
 * project and deletes the old file.
 */
package xj.graph2d.app;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import xj.graph2d.Document;
import xj.graph2d.DocumentException;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.dialog.DialogPanel;
import xj.graph2d.dialog.TitledDialogPanel;
import xj.gui.ResourceManager;

/**
 * Action that opens the item properties dialog; it relies on the inherited `main` frame for dialog
 * ownership, document extensions and listener access.
 */
public class ProjectItemPropertiesListener extends DrawAction implements ActionListener {
    /**
     * Built lazily on the first actionPerformed and then reused for every later item.
     */
    protected TitledDialogPanel projectItemOptionDialog = null;
    /**
     * Same lifetime as the dialog; actionPerformed reaches through it to the panel's name label.
     */
    protected ProjectItemOptionPanel projectItemPanel = null;
    protected String projectItemDialogTitle;
    protected String projectItemHeader;
    protected String[] projectItemText;
    protected String projectItemName;
    protected Icon projectItemIcon;
    /**
     * Item being shown; both panel methods do nothing while it is null.
     */
    protected ProjectItem item;

    /**
     * Loads the dialog strings and icon; actionPerformed pushes these fields into the dialog, so
     * they stay null until init has run.
     */
    protected void init()
    {
        ResourceManager rm = Main.getResourceManager();
        projectItemDialogTitle = rm.getResourceString("ProjectItemDialog.title");
        projectItemName = rm.getResourceString("ProjectItemName.text");
        projectItemHeader = rm.getResourceString("ProjectItemDialog.header");
        projectItemText = new String[] {
           rm.getResourceString("ProjectItemDialog.text1"),
           rm.getResourceString("ProjectItemDialog.text2")
        };
        projectItemIcon = DrawApp.getIcon("NewWizIcon");
    }

    public void setProjectItem(ProjectItem item)
    {
        this.item = item;
    }

    public void actionPerformed(ActionEvent event)
    {
        if (projectItemOptionDialog == null) {
            Main.getResourceManager();

            DialogPanel[] options = new DialogPanel[1];
            // A null title is passed because the outer dialog supplies the title and header
            // through setTitle and setTitlePaneText.
            projectItemPanel = new ProjectItemOptionPanel(null);
            options[0] = projectItemPanel;

            projectItemOptionDialog = new TitledDialogPanel(main,
                2, null, options);
        }
        // Reapplied on each call because the label text comes from the outer class rather than
        // from the panel's own resource lookup.
        projectItemPanel.nameLabel.setText(projectItemName);
        projectItemOptionDialog.setTitle(projectItemDialogTitle);
        projectItemOptionDialog.setTitlePaneText(projectItemHeader,
            projectItemText, projectItemIcon);
        // Called before showOptionDialog so the panel's contents are prepared before the dialog
        // appears.
        projectItemOptionDialog.setOptions();
        projectItemOptionDialog.showOptionDialog();
    }

    /**
     * Non-static inner class, so it reads the outer `item` and `main` directly instead of taking
     * them as arguments.
     */
    class ProjectItemOptionPanel extends DialogPanel {
        protected JTextField nameField;
        protected JLabel nameLabel;
        protected JComboBox typeField;
        protected JTextField authorField;
        protected JTextField titleField;
        protected JTextField orgField;
        protected JTextArea descriptionField;
        protected JLabel ctimeLabel;
        protected JLabel mtimeLabel;

        public ProjectItemOptionPanel(String title) {
            super(title);
            ResourceManager rm = Main.getResourceManager();

            nameLabel = new JLabel(rm.getResourceString("ProjectItemName.text")+" ");
            nameField = new JTextField();

            JLabel typeLabel = new JLabel(rm.getResourceString("ProjectItemType.text")+" ");
            typeField = new JComboBox();
            // Display strings that must match the document type name with underscores turned into
            // spaces, for example UML_Class_Diagram becomes "UML Class Diagram"; on this
            // non-editable combo, a type with no match leaves the previous selection.
            typeField.addItem("UML Class Diagram");
            typeField.addItem("UML Package Diagram");
            typeField.addItem("UML Use Case Diagram");
            typeField.addItem("UML State Diagram");
            typeField.addItem("UML Sequence Diagram");
            typeField.addItem("UML Activity Diagram");
            // Only the name is editable, so applyOption reads nothing back from the disabled
            // fields.
            typeField.setEnabled(false);

            JLabel authorLabel = new JLabel(rm.getResourceString("Author.text")+" ");
            authorField = new JTextField();
            authorField.setEnabled(false);

            JLabel titleLabel = new JLabel(rm.getResourceString("Title.text")+" ");
            titleField = new JTextField();
            titleField.setEnabled(false);

            JLabel orgLabel = new JLabel(rm.getResourceString("Organization.text")+" ");
            orgField = new JTextField();
            orgField.setEnabled(false);

            JLabel descLabel = new JLabel(rm.getResourceString("Description.text")+" ");
            descLabel.setVerticalAlignment(JLabel.TOP);
            // Four rows by forty columns; the scroll pane added below handles longer descriptions.
            descriptionField = new JTextArea(4, 40);
            descriptionField.setBorder(BorderFactory.createEtchedBorder());
            descriptionField.setEnabled(false);

            JLabel ctimeTextLabel = new JLabel(rm.getResourceString("Create.text")+" ");
            ctimeLabel = new JLabel();

            JLabel mtimeTextLabel = new JLabel(rm.getResourceString("LastModified.text")+" ");
            mtimeLabel = new JLabel();

            addRow(nameLabel, nameField);
            addRow(typeLabel, typeField);
            addRow(titleLabel, titleField);
            addRow(authorLabel, authorField);
            addRow(orgLabel, orgField);
            addRow(descLabel, new JScrollPane(descriptionField));
            addRow(ctimeTextLabel, ctimeLabel);
            addRow(mtimeTextLabel, mtimeLabel);

            // Fixed preferred size of 400 by 370 fits the eight rows added above.
            setPreferredSize(new Dimension(400, 370));
            // Filling the fields here only shows data if setProjectItem was called before the
            // first actionPerformed.
            setOption();
        }

        /**
         * Documents that are not SimpleDrawDocument leave the fields as they were, which can be
         * the values of an earlier item.
         */
        public void setOption()
        {
            if (item != null) {
                Document doc = item.getDocument();
                if (doc instanceof SimpleDrawDocument) {
                    SimpleDrawDocument sdoc = (SimpleDrawDocument) doc;
                    String name = sdoc.getName();
                    String type = doc.getDocumentType().toString().replaceAll("_", " ");
                    String title = sdoc.getTitle();
                    String author = sdoc.getAuthor();
                    String org = sdoc.getOrganization();
                    String desc = sdoc.getDescription();
                    nameField.setText(name);
                    typeField.setSelectedItem(type);
                    authorField.setText(author);
                    titleField.setText(title);
                    orgField.setText(org);
                    descriptionField.setText(desc);
                    // Creation and modification times are millisecond timestamps, turned into Date
                    // strings for display.
                    ctimeLabel.setText((new Date(sdoc.getCreationTime())).toString());
                    mtimeLabel.setText((new Date(sdoc.getLastModificationTime())).toString());
                }
            }
        }

        /**
         * Works only when the entered name differs from the current one; an unchanged name does no
         * file check, rename or save.
         */
        public void applyOption()
        {
            if (item != null) {
                boolean nameExists = false;
                String itemName = nameField.getText();
                if ((itemName != null) &&
                    !itemName.equals(item.getName())) {

                    // Builds the target path the renamed item would have: parent path, separator,
                    // new name, and for non-folders a dot plus the document extension for the
                    // item's type; a folder is checked as a bare directory path.
                    ProjectFolder parent = item.getParent();
                    if (parent != null) {
                        String parentName = parent.getFullPath();
                        String fname = parentName + File.separator + itemName;
                        if (!(item instanceof ProjectFolder)) {
                            String ext = "."+main.getDocumentExtension(item.getType());
                            fname += ext;
                        }
                        // With no parent folder nameExists stays false, so the rename goes ahead
                        // with no clash check.
                        nameExists = (new File(fname)).exists();
                    }
                    if (nameExists) {

                        ResourceManager rm = Main.getResourceManager();
                        String errorTitle = rm.getResourceString("MoveItem.Error.title");
                        String errorMessage = rm.getResourceString("MoveItem.Error.message");
                        // Fills the message pattern's arguments {0} and {1} with the new name and
                        // the parent folder's name.
                        errorMessage = MessageFormat.format(errorMessage,
                                                            itemName, parent.getName());
                        JOptionPane.showMessageDialog(main,
                                    errorMessage,
                                    errorTitle,
                                    JOptionPane.ERROR_MESSAGE);
                    }
                    else {
                        //delete doc
                        String path = item.getDocumentFullPath();
                        // The old path is captured before setName, because getDocumentFullPath
                        // returns the new path once the name has changed; f keeps the old location
                        // for deletion after saving.
                        File f = new File(path);
                        item.setName(itemName);

                        //update doc name
                        path = item.getDocumentFullPath();

                        Project project = item.getOwner();
                        // The document filename is stored relative to the project's working
                        // directory, not as the absolute path.
                        String relPath = Project.getRelativePath(project.getWorkingDir(), path);
                        Document doc = item.getDocument();
                        if (doc instanceof SimpleDrawDocument) {
                            SimpleDrawDocument sdoc = (SimpleDrawDocument) doc;
                            sdoc.setFilename(relPath);
                            // Refreshes the window title so it shows the new filename at once.
                            main.updateDocumentTitle(sdoc);
                        }

                        //update tree node label
                        main.getProjectListener().projectItemRenamed(item);

                        // The old file is deleted only after a successful save. Save failures are
                        // printed to standard error and reported to the user.
                        try {
                            project.saveProject();
                            f.delete();
                        }
                        catch (IOException e) {
                            System.err.println(e);
                            showSaveError(e);
                        }
                        catch (DocumentException e) {
                            System.err.println(e);
                            showSaveError(e);
                        }
                    }
                }
            }
        }

        /**
         * Reports a save failure in two places: a short message through main.displayMessage and a
         * dialog that also shows the exception text.
         */
        private void showSaveError(Exception e)
        {
            String msg = "Save project error: " + item.getOwner().getName();
            main.displayMessage(msg);
            JOptionPane.showMessageDialog(main, msg + "\n" + e.getMessage(),
                        "Save Project Error", JOptionPane.ERROR_MESSAGE);
        }

    }
}
