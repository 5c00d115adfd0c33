/*
 * Saves the current project as an archive, calling saveProjectArchive with a null path instead of
 * a chosen one.
 */
package xj.graph2d.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveProjectArchiveListener
	extends DrawAction
	implements ActionListener
{
	public SaveProjectArchiveListener() {
		super();
	}

	public void actionPerformed(ActionEvent e) {
		main.saveProjectArchive(null);
 	}
}
