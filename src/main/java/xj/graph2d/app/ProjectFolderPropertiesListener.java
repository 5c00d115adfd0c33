/*
 * Lets the user edit a project folder's name and description in an OK/Cancel dialog.
 * setProjectFolder chooses the folder, and actionPerformed builds the dialog on first use, then
 * resets its labels and title pane and shows it. The inner panel copies between its text fields
 * and the shared item field, and the title, header and icon it shows come from init, so they stay
 * null until init has run. A rename checks the parent directory for a clash, deletes the file at
 * the old document path, renames the folder, updates the tree and saves the owning project.
 */
package xj.graph2d.app;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import xj.graph2d.DocumentException;
import xj.graph2d.dialog.DialogPanel;
import xj.graph2d.dialog.TitledDialogPanel;
import xj.gui.ResourceManager;

/**
 * This listener shows a dialog to edit the properties of a project folder.
 */
public class ProjectFolderPropertiesListener 
extends DrawAction 
implements ActionListener 
{
	protected TitledDialogPanel projectFolderOptionDialog = null;
	protected ProjectFolderOptionPanel projectFolderPanel = null;
	protected String projectFolderDialogTitle;
	protected String projectFolderHeader;
	protected String[] projectFolderText;
	protected String projectFolderName;
	protected Icon projectFolderIcon;
	/**
	 * Folder being edited, shared with the inner panel; while it is null, setOption and
	 * applyOption do nothing.
	 */
	protected ProjectFolder item;


	/**
	 * Initialize localization.
	 */
	protected void init()
	{
		ResourceManager rm = Main.getResourceManager();
		projectFolderDialogTitle = rm.getResourceString("ProjectFolderDialog.title");
		projectFolderName = rm.getResourceString("ProjectFolderName.text");
		projectFolderHeader = rm.getResourceString("ProjectFolderDialog.header");
		projectFolderText = new String[] {
			rm.getResourceString("ProjectFolderDialog.text1"),
			rm.getResourceString("ProjectFolderDialog.text2"),
		};
		projectFolderIcon = DrawApp.getIcon("NewFolderWizIcon");
	}
	
	
	public void setProjectFolder(ProjectFolder item)
	{
		// Only stores the reference; the text fields are filled by setOption, which the panel
		// constructor calls once.
		this.item = item;
	}
	
	
	/**
	 * Shows the project folder properties dialog.
	 * @param ae the action event 
	 */
	public void actionPerformed(ActionEvent ae)
	{
		/* create dialog and dialog panels */
		if (projectFolderOptionDialog == null) {
			Main.getResourceManager();
			// The panel is assigned inside the array initializer so later calls can reach its
			// fields; the dialog is then reused on every later call.
			DialogPanel[] panels = {
				projectFolderPanel = new ProjectFolderOptionPanel(null),
			};
			projectFolderOptionDialog = new TitledDialogPanel(main, JOptionPane.OK_CANCEL_OPTION, null, panels);
		}
		// Replaces the ProjectItemName label set in the panel constructor with the folder-specific
		// text loaded by init, on every showing.
		projectFolderPanel.nameLabel.setText(projectFolderName);
		projectFolderOptionDialog.setTitle(projectFolderDialogTitle);
		projectFolderOptionDialog.setTitlePaneText(projectFolderHeader, projectFolderText, projectFolderIcon);
		projectFolderOptionDialog.setOptions();
		projectFolderOptionDialog.showOptionDialog();
	}


	class ProjectFolderOptionPanel extends DialogPanel
	{
		protected JTextField nameField;
		protected JLabel nameLabel;
		protected JTextArea descriptionField;
	
		public ProjectFolderOptionPanel(String title) 
		{
			super(title);
	
			ResourceManager rm = Main.getResourceManager();
	
			nameLabel = new JLabel(rm.getResourceString("ProjectItemName.text") + " ");
			nameField = new JTextField();
	
			/* description */
			JLabel descriptionLabel = new JLabel(rm.getResourceString("Description.text") + " ");
			descriptionLabel.setVerticalAlignment(SwingConstants.TOP);
			descriptionField = new JTextArea(4, 40);
			descriptionField.setBorder(BorderFactory.createEtchedBorder());
			
			addRow(nameLabel, nameField);
			addRow(descriptionLabel, new JScrollPane(descriptionField));
	
			setPreferredSize(new Dimension(400, 250));
			// Fills the fields from the folder set at construction time; with no folder set, both
			// stay empty.
			setOption();
		}
	
	
		/**
		 * Put the folder settings into the dialog.
		 */
		public void setOption()
		{
			if (item != null) {
				String name = item.getName();
				String description = item.getDescription();
				nameField.setText(name);
				descriptionField.setText(description);
			}
		}
	
	
		/**
		 * Apply the settings set in the dialog to the folder.
		 */
		public void applyOption()
		{
			if (item != null) {

				// Stays false for a folder with no parent, so such a folder is renamed without the
				// directory check.
				boolean renameFailed = false;
				String name = nameField.getText();
				String description = descriptionField.getText();
				item.setDescription(description);
				
				// An unchanged or null name leaves only the description applied; renaming "Docs"
				// to "Docs" skips all file work.
				if (name != null && !name.equals(item.getName())) {
					ProjectFolder parent = item.getParent();
					if (parent != null) {
						String fullPath = parent.getFullPath();
						String path = fullPath + File.separator + name;
						File itemDir = new File(path);
						// Any existing file or directory counts as a clash: with parent path /w/P
						// and name "Src", /w/P/Src is tested.
						renameFailed = itemDir.exists();
					}
					if (renameFailed) {
						ResourceManager rm = Main.getResourceManager();
						String errorTitle = rm.getResourceString("MoveFolder.Error.title");
						// parent is non-null here, because renameFailed can only become true
						// inside the parent check.
						String errorMessage = MessageFormat.format(rm.getResourceString("MoveFolder.Error.message"), name, parent.getName());
						JOptionPane.showMessageDialog(main, errorMessage, errorTitle, JOptionPane.ERROR_MESSAGE);
					} else {
						String documentPath = item.getDocumentFullPath();
						File oldFile = new File(documentPath);
						/* delete old file. this has to be done before setName()
						 * because it operates on the new path
						 */
						oldFile.delete();
						item.setName(name);
						/* save project file, because folder name has changed */
						Project project = item.getOwner();
						/* update tree */
						main.getProjectListener().projectItemRenamed(item);
						// Save errors are printed and shown, and the rename is not rolled back.
						try {
							// The project file records folder names, so it is written again after
							// the rename.
							project.saveProject();
						} catch (IOException | DocumentException ex) {
							System.err.println(ex);
							String msg = "Save project error: " + project.getName();
							main.displayMessage(msg);
							JOptionPane.showMessageDialog(main, msg + "\n" + ex.getMessage(),
									"Save Project Error", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			}
		}

			
	}


}
