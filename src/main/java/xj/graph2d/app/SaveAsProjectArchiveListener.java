/*
 * Asks where to save the current project as an archive and writes it there with a par extension.
 * The chooser is made on first use with the project archive filter, the default directory and a
 * title, and is reused after that. Choosing a directory only shows an error.
 */
package xj.graph2d.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import xj.graph2d.Document;

class SaveAsProjectArchiveListener
	extends DrawAction
	implements ActionListener
{
	JFileChooser chooser = null;

	public SaveAsProjectArchiveListener() {
		super();
	}

	public void init() {
	}

	public void actionPerformed(ActionEvent e) {
		saveArchive();
	}

	public void saveArchive() {
		if (chooser == null) {
			chooser = new JFileChooser();
			chooser.addChoosableFileFilter(DrawApp.projectArchiveFileFilter);
			chooser.setCurrentDirectory(new File(main.getDefaultDir()));
			String title = Main.getResourceString("SaveProjectArchiveDialog.title");
			chooser.setDialogTitle(title);
		}
		// Rescans so that files written since the last use are listed.
		chooser.rescanCurrentDirectory();
		String opttext = Main.getResourceString("SaveAsProjectArchive.text");
		// The dialog is owned by the main window, and its approve button shows the resource text.
		int status = chooser.showDialog(main, opttext);
		if (status == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			// Approving with no file selected does nothing.
			if (file == null) {
				return;
			}
			String path = file.getAbsolutePath();
			if (!file.isDirectory()) {
				String filename = path;
				// replace the extension part with the "par" extension
				String filepath = Document.setFileExtension(filename, "par");
				// save project archive to file
				main.saveProjectArchive(filepath);
			}
			else {
				String msg = path + " is a directory";
				JOptionPane.showMessageDialog(main,
																			msg,
																			"Save Project Archive Error",
																		  JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
