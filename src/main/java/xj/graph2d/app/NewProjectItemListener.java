/*
 * Shows a wizard dialog for adding a new diagram file to a project folder, then creates the file
 * from the user's entries. actionPerformed builds one TitledDialogPanel holding a
 * ProjectItemOptionPanel on first use and reuses it afterward. The shared parent field links the
 * steps. setOption fills parent from the project manager when no caller has set it, then proposes
 * a free item name inside that folder. applyOption checks the name against the folder on disk
 * before asking main to create the item and copying the title, author, organization and
 * description onto the resulting document. DocTypeItem pairs each localized type label with its
 * DocumentType.
 */
package xj.graph2d.app;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import xj.graph2d.Document;
import xj.graph2d.Document.DocumentType;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.dialog.DialogPanel;
import xj.graph2d.dialog.TitledDialogPanel;

public class NewProjectItemListener extends DrawAction implements ActionListener {
    /**
     * Built lazily on the first actionPerformed and reused afterward; it is null until then.
     */
    protected TitledDialogPanel projectItemOptionDialog = null;
    protected ProjectItemOptionPanel projectItemPanel = null;

    public NewProjectItemListener() {}

    // the parent folder or project
    protected ProjectFolder parent;

    /**
     * Used by DrawApp.newProjectItem, which then calls actionPerformed with no event. setOption
     * picks a folder only while parent is null; a menu click clears it first.
     */
    public void setParent(ProjectFolder parent) { this.parent = parent; }

    public void actionPerformed(ActionEvent e) {
        if (e != null) {
            parent = null;
        }
        // The dialog and its panel are created only once; later calls skip straight to refreshing
        // and showing the same instance.
        if (projectItemOptionDialog == null) {
            String title = Main.getResourceString("NewProjectItemDialog.title");
            String header = Main.getResourceString("NewProjectItemDialog.header");
            String[] text = new String[] {
                Main.getResourceString("NewProjectItemDialog.text1"),
                Main.getResourceString("NewProjectItemDialog.text2")
            };
            Icon icon = DrawApp.getIcon("NewWizIcon");
            DialogPanel[] panels = new DialogPanel[1];
            projectItemPanel = new ProjectItemOptionPanel(null);
            panels[0] = projectItemPanel;
            projectItemOptionDialog =
                new TitledDialogPanel(main, 2, null, panels);
            projectItemOptionDialog.setTitle(title);
            projectItemOptionDialog.setTitlePaneText(header, text, icon);
        }
        // Runs on every call, not only the first, so the reused dialog is refreshed against the
        // current parent and selection before it is shown.
        projectItemOptionDialog.setOptions();
        projectItemOptionDialog.showOptionDialog();
    } // end actionPerformed()

    /**
     * An inner class rather than a static one, because setOption and applyOption read and write
     * the enclosing listener's parent and main.
     */
    class ProjectItemOptionPanel extends DialogPanel {
        protected JTextField nameField;
        protected JComboBox typeField;
        protected JTextField authorField;
        protected JTextField titleField;
        protected JTextField orgField;
        protected JTextArea descriptionField;

        public ProjectItemOptionPanel(String flags) {
            super(flags);
            JLabel nameLabel = new JLabel(Main.getResourceString("ProjectItemName.text") + " ");
            nameField = new JTextField();
            JLabel authorLabel = new JLabel(Main.getResourceString("Author.text") + " ");
            authorField = new JTextField();
            JLabel titleLabel = new JLabel(Main.getResourceString("Title.text") + " ");
            titleField = new JTextField();
            JLabel orgLabel = new JLabel(Main.getResourceString("Organization.text") + " ");
            orgField = new JTextField();
            JLabel descriptionLabel = new JLabel(Main.getResourceString("Description.text") + " ");
            descriptionLabel.setVerticalAlignment(SwingConstants.TOP);
            descriptionField = new JTextArea(4, 40);
            descriptionField.setBorder(BorderFactory.createEtchedBorder());
            JLabel typeLabel = new JLabel(Main.getResourceString("ProjectItemType.text") + " ");
            typeField = new JComboBox();
            for (int i = 0; i < Document.DocumentTypeNames.length; i++) {
                String name = Main.getResourceString("DiagramType." +
                    Document.DocumentTypeNames[i] + ".text");
                DocumentType type =
                    Document.toDocumentType(Document.DocumentTypeNames[i]);
                DocTypeItem item = new DocTypeItem(name, type);
                typeField.addItem(item);
            }
            // The listener is attached only after the combo is filled, so adding items does not
            // call setOption while parent may still be unset. After that, each new selection
            // proposes a fresh name for that type, and deselection events are ignored so that
            // switching types calls setOption once rather than twice.
            typeField.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (e != null && e.getStateChange() == ItemEvent.SELECTED)
                        setOption();
                }
            });
            addRow(nameLabel, nameField);
            addRow(typeLabel, typeField);
            addRow(titleLabel, titleField);
            addRow(authorLabel, authorField);
            addRow(orgLabel, orgField);
            addRow(descriptionLabel, new JScrollPane(descriptionField));
            setPreferredSize(new Dimension(400, 330));
        } // end constructor

        /**
         * Resolves the target folder only while parent is null. A selected folder is used
         * directly, a selected file gives its parent folder, and the current project is the
         * fallback when nothing is selected or the selection has no parent. The type's default
         * filename and extension then go to parent.getNewItemName for the proposed name. Only the
         * name field is rewritten; the other fields keep their text.
         */
        public void setOption() {
            if (NewProjectItemListener.this.parent == null) {
                ProjectManager projectMgr = NewProjectItemListener.this.main.getProjectManager();
                ProjectItem current = projectMgr.getCurrentItem();
                if (current != null) {
                    if (current instanceof ProjectFolder)
                        NewProjectItemListener.this.parent = (ProjectFolder)current;
                    else
                        NewProjectItemListener.this.parent = (ProjectFolder)current.getParent();
                }
                if (NewProjectItemListener.this.parent == null)
                    NewProjectItemListener.this.parent = projectMgr.getCurrentProject();
            }
            DocumentType type = ((DocTypeItem)typeField.getSelectedItem()).type;
            String baseName = Document.getDefaultFilename(type);
            // The extension for the selected type comes from main and gets a leading dot here.
            String ext = "." + NewProjectItemListener.this.main.getDocumentExtension(type);
            String name = NewProjectItemListener.this.parent.getNewItemName(baseName, ext);
            nameField.setText(name);
        } // end setOption()

        /**
         * Trims the entered name and refuses it with an error dialog when a file of that name
         * already exists in the parent folder's directory; otherwise it asks main to create the
         * item.
         */
        public void applyOption() {
            String filename = nameField.getText();
            if (filename != null) filename = filename.trim();
            DocumentType type = ((DocTypeItem)typeField.getSelectedItem()).type;
            boolean exist = false;
            if (filename != null && NewProjectItemListener.this.parent != null) {
                String parentDir = NewProjectItemListener.this.parent.getFullPath();
                // The existence test uses the name exactly as typed, joined to the parent's full
                // path with the platform separator.
                String fullname = parentDir + File.separator + filename;
                String ext = "." + NewProjectItemListener.this.main.getDocumentExtension(type);
                File file = new File(fullname);
                exist = file.exists();
            }
            // On a clash only the error is shown and nothing is created. The message format
            // receives the file name as argument 0 and the folder name as argument 1.
            if (exist) {
                String title = Main.getResourceString("NewItem.Error.title");
                String format = Main.getResourceString("NewItem.Error.message");
                String message = MessageFormat.format(format, filename,
                    NewProjectItemListener.this.parent.getName());
                JOptionPane.showMessageDialog(NewProjectItemListener.this.main,
                    message, title, JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The metadata is then applied to whatever document main.getDoc returns once
            // newProjectItem has run, and is skipped when that is null.
            NewProjectItemListener.this.main.newProjectItem(NewProjectItemListener.this.parent, filename, type);
            SimpleDrawDocument doc = NewProjectItemListener.this.main.getDoc();
            if (doc != null) {
                String title = titleField.getText();
                String author = authorField.getText();
                String org = orgField.getText();
                String description = descriptionField.getText();
                doc.setAuthor(author);
                doc.setTitle(title);
                doc.setOrganization(org);
                doc.setDescription(description);
            }
        } // end applyOption()

    } // end class ProjectItemOptionPanel

    /**
     * Static so that NewStencilListener can reuse it for its own type combo. toString returns the
     * localized label, which is what JComboBox renders, while type keeps the DocumentType that the
     * panels read back.
     */
    static class DocTypeItem {
        String display;
        DocumentType type;
        DocTypeItem(String display, DocumentType type) {
            this.display = display;
            this.type = type;
        }
        public String toString() {
            return display;
        }
    } // end class DocTypeItem

} // end class NewProjectItemListener
