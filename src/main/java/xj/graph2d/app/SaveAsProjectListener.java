/*
 * Asks for a new project file name, preselecting the current project's normalized file name, and
 * saves the project there with a vmp extension. The chooser is created once with the project
 * filter, the default directory and a title, and is then rescanned and reused. Choosing a
 * directory only shows an error.
 */
package xj.graph2d.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import xj.graph2d.Document;

class SaveAsProjectListener
	extends DrawAction
	implements ActionListener
{
	JFileChooser chooser = null;

	public SaveAsProjectListener() {
		super();
	}

	public void init() {
	}

	public void actionPerformed(ActionEvent e) {
		saveAs();
	}

	public void saveAs() {
		if (chooser == null) {
			chooser = new JFileChooser();
			chooser.addChoosableFileFilter(DrawApp.projectFileFilter);
			chooser.setCurrentDirectory(new File(main.getDefaultDir()));
			String title = Main.getResourceString("SaveProjectDialog.title");
			chooser.setDialogTitle(title);
		}
		// Rescans so that files written since the last use are listed.
		chooser.rescanCurrentDirectory();
		String filename = main.normalizeFilename(main.getCurrentProjectFilename());
		chooser.setSelectedFile(new File(filename));
		String opttext = Main.getResourceString("SaveAsProject.text");
		int status = chooser.showDialog(main, opttext);
		if (status == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			// Approving with no file selected does nothing.
			if (file == null) {
				return;
			}
			String path = file.getAbsolutePath();
			if (!file.isDirectory()) {
				// replace the extension part with the "vmp" extension
				String filepath = Document.setFileExtension(path, "vmp");
				// save project as new file
				main.saveProjectAs(filepath);
			}
			else {
				// A directory is rejected with an error dialog, and the project is not saved.
				String msg = path + " is a directory";
				JOptionPane.showMessageDialog(main,
																			msg,
																			"Save Project Error",
																		  JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
