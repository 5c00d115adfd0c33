/*
 * Saves the current document under its current file name. Both failure types are reported the same
 * way, as a status message and in an error dialog that names the file.
 */
package xj.graph2d.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JOptionPane;

import xj.graph2d.DocumentException;

class SaveFileListener
	extends DrawAction
	implements ActionListener
{
	public SaveFileListener() {
		super();
	}

	public void actionPerformed(ActionEvent e) {
		try {
			main.saveFile();
		}
		catch (IOException ex) {
			String errmsg = "Save file error: " + main.getCurrentFilename();
			String msg = ex.getMessage();
			main.displayMessage(errmsg);
			JOptionPane.showMessageDialog(main,
																		errmsg + "\n" + msg,
																		"Save File Error",
																	  JOptionPane.ERROR_MESSAGE);
		}
		catch (DocumentException ex) {
			String errmsg = "Save file error: " + main.getCurrentFilename();
			String msg = ex.getMessage();
			main.displayMessage(errmsg);
			JOptionPane.showMessageDialog(main,
																		errmsg + "\n" + msg,
																		"Save File Error",
																	  JOptionPane.ERROR_MESSAGE);
		}
	}
}
