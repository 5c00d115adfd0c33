/*
 * Lets the user rename the current project through a modal OK/Cancel dialog that also shows the
 * project's type and creation time as read-only fields. The first action builds the dialog and its
 * single option panel, and later actions reuse them. Every action calls setOptions and then
 * showOptionDialog. The panel's applyOption writes a changed name back to the project, rebuilds
 * its file path and tells the project listener. The dialog texts come from strings that init
 * loads, and they stay null until init runs.
 */
package xj.graph2d.app;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import xj.graph2d.dialog.DialogPanel;
import xj.graph2d.dialog.TitledDialogPanel;
import xj.gui.ResourceManager;

public class ProjectRenameListener
	extends DrawAction
	implements ActionListener
{
	/**
	 * Both stay null until the first action; the panel is created inside the same array
	 * initializer that builds the dialog, so the two are always set together.
	 */
	protected TitledDialogPanel projectRenameOptionDialog = null;
	protected ProjectRenameOptionPanel projectRenamePanel = null;

	protected String projectRenamePanelTitle;
	protected String projectRenameDialogTitle;
	protected String projectRenameHeader;
	protected String[] projectRenameText;

	/**
	 * Reads the panel title, the dialog title, the header and the two lines of title-pane text
	 * from the resource manager.
	 */
	protected void init() {
		ResourceManager mgr = Main.getResourceManager();
		projectRenamePanelTitle = mgr.getResourceString("ProjectRename.title");
		projectRenameDialogTitle = mgr.getResourceString("ProjectRenameDialog.title");
		projectRenameHeader = mgr.getResourceString("ProjectRenameDialog.header");
		projectRenameText = new String[] {
			mgr.getResourceString("ProjectRenameDialog.text1"),
			mgr.getResourceString("ProjectRenameDialog.text2")
		};
	}


	public ProjectRenameListener() {
		super();
	}

	public void actionPerformed(ActionEvent e) {
		Main.getResourceManager();

		if (projectRenameOptionDialog == null) {
			DialogPanel[] panels = {
				projectRenamePanel = new ProjectRenameOptionPanel(projectRenamePanelTitle)
			};
			int opt = JOptionPane.OK_CANCEL_OPTION;
			projectRenameOptionDialog = new TitledDialogPanel(main, opt, null, panels);
			projectRenameOptionDialog.setTitle(projectRenameDialogTitle);
			projectRenameOptionDialog.setTitlePaneText(projectRenameHeader,
																								 projectRenameText);
		}

		// put the option in the option dialog
		projectRenameOptionDialog.setOptions();
		// and show it
		projectRenameOptionDialog.showOptionDialog();
	}

	/**
	 * Inner class, so it can use the enclosing action's main field to find the current project.
	 */
	class ProjectRenameOptionPanel
		extends DialogPanel
	{
		protected JTextField nameField;
		protected JComboBox typeField;
		protected JLabel ctimeLabel;

		public ProjectRenameOptionPanel(String title) {
			super(title);
			ResourceManager mgr = Main.getResourceManager();

			JLabel nameLabel =
				new JLabel(mgr.getResourceString("ProjectName.text") + " ");
			nameField = new JTextField();
			JLabel typeLabel =
				new JLabel(mgr.getResourceString("ProjectType.text") + " ");
			typeField = new JComboBox();
			typeField.addItem(ProjectType.UML);
			typeField.addItem(ProjectType.Default);
			// Disabled: the type is shown but cannot be changed, and applyOption never reads it.
			typeField.setEnabled(false);
			JLabel ctimeKeyLabel = new JLabel(mgr.getResourceString("Create.text") + " ");
			ctimeLabel = new JLabel();

			addRow(nameLabel, nameField);
			addRow(typeLabel, typeField);
			addRow(ctimeKeyLabel, ctimeLabel);

			// Fixed preferred size of 400 by 150 pixels for the three label rows.
			Dimension dim = new Dimension(400, 150);
			setPreferredSize(dim);

			// Fills the fields from the current project right away, so they hold its values when
			// the dialog first opens.
			setOption();
		}

		public void setOption() {
			Project currentProject = main.getProjectManager().getCurrentProject();

			String name = currentProject.getName();
			ProjectType type = currentProject.getProjectType();

			nameField.setText(name);
			typeField.setSelectedItem(type);
			// getCreationTime is taken as milliseconds since the epoch, as java.util.Date expects,
			// and shown in Date's default toString format.
			ctimeLabel.setText((new Date(currentProject.getCreationTime())).toString());
		}

		/**
		 * let the option dialog call this method
		 * to set the option from the values input from the GUI
		 */
		public void applyOption() {
			Project currentProject = main.getProjectManager().getCurrentProject();
			String name = nameField.getText();
			// Nothing happens when the text equals the current name, so pressing OK without an
			// edit changes neither the path nor sends a notification.
			if (!currentProject.getName().equals(name)) {
				currentProject.setName(name);
				// The path becomes just the name plus the project suffix; a name "Demo" gives
				// "Demo." followed by PROJECT_FILE_SUFFIX.
				currentProject.setProjectPath(name + "." + Project.PROJECT_FILE_SUFFIX);
				// The listener is told only after both the name and the path are set, so it sees
				// the new values.
				main.getProjectListener().projectItemRenamed(currentProject);
			}
		}
	}

}
