/*
 * Menu action that saves the current project through the main window's saveProject.
 */
package xj.graph2d.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveProjectListener
	extends DrawAction
	implements ActionListener
{
	public SaveProjectListener() {
		super();
	}

	public void actionPerformed(ActionEvent e) {
		main.saveProject();
	}
}
