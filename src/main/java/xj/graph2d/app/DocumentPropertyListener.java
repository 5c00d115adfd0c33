/*
 * Opens a dialog that shows a drawing document's properties and lets the user edit its title,
 * author, organization and description. actionPerformed builds the dialog around a single
 * DocumentOptionPanel on the first call and reuses it afterwards, calling setOptions and
 * showOptionDialog each time. The panel reads and writes whatever document getDocument returns at
 * that moment, so a subclass that overrides getDocument redirects both filling and applying.
 * setOption copies document values into the widgets, and applyOption copies the four editable
 * fields back.
 */
package xj.graph2d.app;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.dialog.DialogPanel;
import xj.graph2d.dialog.TitledDialogPanel;

/**
 * <p>Title: Document Property Listener</p>
 * <p>Description: Document Property Listener
 */

public class DocumentPropertyListener
    extends DrawAction
    implements ActionListener {

    /**
     * Built by the first actionPerformed and kept for later calls; null until then.
     */
    protected TitledDialogPanel documentOptionDialog = null;
    /**
     * Assigned in the same step as the dialog that holds it.
     */
    protected DocumentOptionPanel documentPanel = null;

    /**
     * The document the dialog shows and edits: the one main currently holds.
     */
    public SimpleDrawDocument getDocument() {
        return main.getDoc();
    }

    public void actionPerformed(ActionEvent e) {
        // Construction happens once; the DocumentOptionPanel constructor already calls setOption,
        // so getDocument must be answerable at this point, for example with the project item
        // already set in EditProjectItemListener.
        if (documentOptionDialog == null) {
            String title = Main.getResourceString("DocumentDialog.title");
            String header = Main.getResourceString("DocumentDialog.header");
            String[] description = new String[2];
            description[0] = Main.getResourceString("DocumentDialog.text1");
            description[1] = Main.getResourceString("DocumentDialog.text2");
            Icon icon = DrawApp.getIcon("NewWizIcon");
            DialogPanel[] panels = new DialogPanel[1];
            panels[0] = documentPanel = new DocumentOptionPanel(null);
            documentOptionDialog =
                new TitledDialogPanel(main, 2,
                                      null, panels);
            documentOptionDialog.setTitle(title);
            documentOptionDialog.setTitlePaneText(header, description, icon);
        }
        // Called on every action, not only when the dialog is first built, before the dialog is
        // shown.
        documentOptionDialog.setOptions();
        documentOptionDialog.showOptionDialog();
    }

    class DocumentOptionPanel extends DialogPanel {
        protected JTextField nameField;
        protected JComboBox typeField;
        protected JTextField authorField;
        protected JTextField titleField;
        protected JTextField orgField;
        protected JTextArea descField;
        protected JLabel ctimeLabel;
        protected JLabel mtimeLabel;

        public DocumentOptionPanel(String title) {
            super(title);

            JLabel nameLabel = new JLabel(Main.getResourceString("ProjectItemName.text") + " ");
            nameField = new JTextField();
            // Name and type are shown disabled, and applyOption never writes them back.
            nameField.setEnabled(false);

            JLabel typeLabel = new JLabel(Main.getResourceString("ProjectItemType.text") + " ");
            typeField = new JComboBox();
            // The item strings must equal the document type's text with underscores turned into
            // spaces, or setOption cannot select them.
            typeField.addItem("UML Class Diagram");
            typeField.addItem("UML Package Diagram");
            typeField.addItem("UML Use Case Diagram");
            typeField.addItem("UML State Diagram");
            typeField.addItem("UML Sequence Diagram");
            typeField.addItem("UML Activity Diagram");
            typeField.setEnabled(false);

            JLabel authorLabel = new JLabel(Main.getResourceString("Author.text") + " ");
            authorField = new JTextField();

            JLabel titleLabel = new JLabel(Main.getResourceString("Title.text") + " ");
            titleField = new JTextField();

            JLabel orgLabel = new JLabel(Main.getResourceString("Organization.text") + " ");
            orgField = new JTextField();

            JLabel descLabel = new JLabel(Main.getResourceString("Description.text") + " ");
            descLabel.setVerticalAlignment(SwingConstants.TOP);
            // Four rows by forty columns, placed in a scroll pane below so longer descriptions
            // scroll.
            descField = new JTextArea(4, 40);
            descField.setBorder(BorderFactory.createEtchedBorder());

            JLabel ctimeTitleLabel = new JLabel(Main.getResourceString("Create.text") + " ");
            ctimeLabel = new JLabel();

            JLabel mtimeTitleLabel = new JLabel(Main.getResourceString("LastModified.text") + " ");
            mtimeLabel = new JLabel();

            // Rows appear in call order, so title comes before author here although the widgets
            // are created in the other order.
            addRow(nameLabel, nameField);
            addRow(typeLabel, typeField);
            addRow(titleLabel, titleField);
            addRow(authorLabel, authorField);
            addRow(orgLabel, orgField);
            addRow(descLabel, new JScrollPane(descField));
            addRow(ctimeTitleLabel, ctimeLabel);
            addRow(mtimeTitleLabel, mtimeLabel);
            setPreferredSize(new Dimension(400, 330));
            // Fills the widgets from the document right away, before the panel is placed in a
            // dialog.
            setOption();
        }

        public void setOption() {
            SimpleDrawDocument doc = getDocument();
            // With no document the widgets keep their previous contents.
            if (doc != null) {
                String name = doc.getName();
                // For example a type whose toString is UML_State_Diagram becomes UML State
                // Diagram, the fourth combo item; a string that matches no item leaves the
                // uneditable combo's selection unchanged.
                String type =
                    doc.getDocumentType().toString().replaceAll("_", " ");
                String title = doc.getTitle();
                String author = doc.getAuthor();
                String org = doc.getOrganization();
                String desc = doc.getDescription();

                nameField.setText(name);
                typeField.setSelectedItem(type);
                authorField.setText(author);
                titleField.setText(title);
                orgField.setText(org);
                descField.setText(desc);
                // The times are passed to Date as millisecond values and shown in Date's default
                // toString format.
                ctimeLabel.setText(new Date(doc.getCreationTime()).toString());
                mtimeLabel.setText(new Date(doc.getLastModificationTime()).
                                   toString());
            }
        }

        public void applyOption() {
            SimpleDrawDocument doc = getDocument();
            // With no document nothing is changed.
            if (doc != null) {
                String title = titleField.getText();
                String author = authorField.getText();
                String org = orgField.getText();
                String desc = descField.getText();
                doc.setAuthor(author);
                doc.setTitle(title);
                doc.setOrganization(org);
                doc.setDescription(desc);
            }
        }

        /**
         * Asks the outer listener on every call, so a subclass such as EditProjectItemListener
         * chooses the document.
         */
        public SimpleDrawDocument getDocument() {
            return DocumentPropertyListener.this.getDocument();
        }
    }
}
