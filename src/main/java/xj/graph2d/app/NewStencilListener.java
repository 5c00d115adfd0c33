/*
 * Shows a wizard dialog for creating a new stencil: a diagram saved with the .sml extension in a
 * stencils folder under the user's home directory. actionPerformed computes that folder and builds
 * one TitledDialogPanel with a StencilOptionPanel on first use, then reuses both. The panel
 * proposes a name through getNewStencilName, which probes the folder for the first unused numbered
 * name. On apply it checks the file again before asking main to create the stencil and copying the
 * metadata fields onto the resulting document. Its type combo reuses
 * NewProjectItemListener.DocTypeItem.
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

public class NewStencilListener extends DrawAction implements ActionListener {
    protected TitledDialogPanel stencilOptionDialog = null;
    protected StencilOptionPanel stencilPanel = null;
    /**
     * Set once on the first actionPerformed and null before that, so getNewStencilName and
     * applyOption depend on the dialog having been opened.
     */
    protected String stencilDir = null;

    public NewStencilListener() {
    }

    /**
     * Counts upward from 1, appending the number to baseName, and returns the first name whose
     * file does not exist in stencilDir. For example, if XStencil1.sml and XStencil2.sml are
     * present, base XStencil with ext .sml gives XStencil3. The returned name has no extension. A
     * null baseName becomes NewStencil, and a null ext probes the bare name. The loop ends only
     * when a free name is found.
     */
    public String getNewStencilName(String baseName, String ext) {
        if (baseName == null) baseName = "NewStencil";
        int count = 1;
        String name = baseName + count;
        while (true) {
            String fullname = stencilDir + File.separator + name;
            if (ext != null) fullname += ext;
            File file = new File(fullname);
            if (!file.exists()) return name;
            count++;
            name = baseName + count;
        }
    }

    public void actionPerformed(ActionEvent e) {
        if (stencilOptionDialog == null) {
            // The folder is built from the user.home system property, the application directory
            // from main and a fixed stencils segment.
            String username = System.getProperty("user.home");
            String appDir = main.getAppDir();
            stencilDir = username + File.separator + appDir +
                File.separator + "stencils";
            String title = Main.getResourceString("NewStencilDialog.title");
            String header = Main.getResourceString("NewStencilDialog.header");
            String[] text = new String[] {
                Main.getResourceString("NewStencilDialog.text1"),
                Main.getResourceString("NewStencilDialog.text2")
            };
            Icon icon = DrawApp.getIcon("NewWizIcon");
            DialogPanel[] panels = new DialogPanel[1];
            stencilPanel = new StencilOptionPanel(null);
            panels[0] = stencilPanel;
            stencilOptionDialog =
                new TitledDialogPanel(main, 2, null, panels);
            stencilOptionDialog.setTitle(title);
            stencilOptionDialog.setTitlePaneText(header, text, icon);
        }
        // Runs on every call, so each showing of the reused dialog gets a freshly proposed name.
        stencilOptionDialog.setOptions();
        stencilOptionDialog.showOptionDialog();
    } // end actionPerformed()

    class StencilOptionPanel extends DialogPanel {
        protected JTextField nameField;
        protected JComboBox typeField;
        protected JTextField authorField;
        protected JTextField titleField;
        protected JTextField orgField;
        protected JTextArea descriptionField;

        public StencilOptionPanel(String flags) {
            super(flags);
            JLabel nameLabel = new JLabel(Main.getResourceString("StencilName.text") + " ");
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
            JLabel typeLabel = new JLabel(Main.getResourceString("StencilType.text") + " ");
            typeField = new JComboBox();
            for (int i = 0; i < Document.DocumentTypeNames.length; i++) {
                String name = Main.getResourceString("DiagramType." +
                    Document.DocumentTypeNames[i] + ".text");
                DocumentType type =
                    Document.toDocumentType(Document.DocumentTypeNames[i]);
                // The items mirror those of the project item dialog: one per entry in
                // Document.DocumentTypeNames, shown by its localized label.
                NewProjectItemListener.DocTypeItem item = new NewProjectItemListener.DocTypeItem(name, type);
                typeField.addItem(item);
            }
            // Attached after the combo is filled so that adding items does not call setOption.
            // After that, only selection events, not deselections, recompute the name.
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
        }

        /**
         * Appends Stencil to the type's default filename and asks getNewStencilName for the first
         * free numbered variant in stencilDir with the .sml extension.
         */
        public void setOption() {
            DocumentType type = ((NewProjectItemListener.DocTypeItem)typeField.getSelectedItem()).type;
            String baseName = Document.getDefaultFilename(type) + "Stencil";
            String name = getNewStencilName(baseName, ".sml");
            nameField.setText(name);
        }

        /**
         * Trims the entered name and builds the stencil path by adding .sml, so the name is typed
         * without an extension. If that file already exists, only an error dialog appears, with
         * the name as format argument 0. Otherwise main.newStencil gets the bare name, the full
         * path and the chosen type. The title, author, organization and description are then
         * copied onto the document main.getDoc returns afterwards, if there is one.
         */
        public void applyOption() {
            String name = nameField.getText();
            if (name != null) name = name.trim();
            DocumentType type = ((NewProjectItemListener.DocTypeItem)typeField.getSelectedItem()).type;
            if (name != null) {
                String fullname = stencilDir + File.separator + name + ".sml";
                File file = new File(fullname);
                boolean exist = file.exists();
                if (exist) {
                    String title = Main.getResourceString("NewStencil.Error.title");
                    String format = Main.getResourceString("NewStencil.Error.message");
                    String message = MessageFormat.format(format, name);
                    JOptionPane.showMessageDialog(main,
                        message, title, JOptionPane.ERROR_MESSAGE);
                }
                else {
                    main.newStencil(name, fullname, type);
                    SimpleDrawDocument doc = main.getDoc();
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
                }
            }
        }

    } // end class StencilOptionPanel
} // end class NewStencilListener
