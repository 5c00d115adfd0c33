/*
 * Asks for a file name and format and saves the current document there. The chooser is built on
 * first use with the supported file filters, the default directory and a title, and it preselects
 * the current file name each time. The selected filter decides the file type and the extension,
 * which replaces the one typed. Save errors appear both as a status message and in an error
 * dialog.
 */
package xj.graph2d.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import xj.graph2d.Document;
import xj.graph2d.DocumentException;
import xj.graph2d.util.ExtensionFileFilter;

class SaveAsFileListener
	extends DrawAction
	implements ActionListener
{
	JFileChooser chooser = null;

	public SaveAsFileListener() {
		super();
	}

	public void init() {
	}

	/**
	 * Needs chooser to exist already; saveAs creates it just before calling this.
	 */
	public void initFileChooser() {
		FileFilter filters[] = main.getSupportedFileFilters();
		if (filters != null) {
			for (FileFilter f : filters) {
				if (f != null) {
					chooser.addChoosableFileFilter(f);
				}
			}
		}
		chooser.setCurrentDirectory(new File(main.getDefaultDir()));
		chooser.setDialogTitle(Main.getResourceString("SaveFileDialog.title"));
	}

	public void actionPerformed(ActionEvent e) {
		saveAs();
	}

	public void saveAs() {
		if (chooser == null) {
			chooser = new JFileChooser();
			initFileChooser();
		}
		chooser.rescanCurrentDirectory();
		// Preselects the normalized current file name, so Save As starts from it.
		String filename = main.normalizeFilename(main.getCurrentFilename());
		chooser.setSelectedFile(new File(filename));
		int status = chooser.showDialog(null, Main.getResourceString("SaveAs.text"));
		if (status == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			if (file == null) {
				return;
			}
			String path = file.getAbsolutePath();
			if (!file.isDirectory()) {
				String extension = null;
				FileFilter ff = chooser.getFileFilter();
				int fileType = DrawApp.UNKNOWN_FILE_TYPE;

				// An ExtensionFileFilter carries its own file type and extension.
				if (ff instanceof ExtensionFileFilter) {
					ExtensionFileFilter eff = (ExtensionFileFilter) ff;
					fileType = eff.getFileType();
					extension = eff.getExtension();
				}
				else
				if (ff != null) {
					String descr = ff.getDescription();
					if ("Draw files (*.dml)".equals(descr)) {
						fileType = DrawApp.DEFAULT_FILE_TYPE;
					}
					else
					if ("XML files (*.xml)".equals(descr)) {
						fileType = DrawApp.XML_FILE_TYPE;
					}
					else
					if ("Draw serialization files (*.dse)".equals(descr)) {
						fileType = DrawApp.SERIALIZATION_FILE_TYPE;
					}
					extension = DrawApp.getExtension(fileType);
				}

				String filepath = Document.setFileExtension(path, extension);
				// save to file
				main.setCurrentFilename(filepath);
				try {
					main.saveFileAs(filepath, fileType);
				}
				catch (IOException ex) {
					String errmsg = "Save file error: " + filepath;
					String msg = ex.getMessage();
					main.displayMessage(errmsg);
					JOptionPane.showMessageDialog(main,
																				errmsg + "\n" + msg,
																				"Save File Error",
																			  JOptionPane.ERROR_MESSAGE);
				}
				catch (DocumentException ex) {
					String errmsg = "Save file error: " + filepath;
					String msg = ex.getMessage();
					main.displayMessage(errmsg);
					JOptionPane.showMessageDialog(main,
																				errmsg + "\n" + msg,
																				"Save File Error",
																			  JOptionPane.ERROR_MESSAGE);
				}
			}
			else {
				// A directory cannot be saved to, so it is only reported and nothing is written.
				String msg = path + " is a directory";
				JOptionPane.showMessageDialog(main,
																			msg,
																			"Save File Error",
																		  JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
