/*
 * Menu action that asks the main window's view to refresh itself when triggered.
 */
package xj.graph2d.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener
	extends DrawAction
	implements ActionListener
{
	public RefreshListener() {
		super();
	}

	public void actionPerformed(ActionEvent e) {
		main.getView().refresh();
	}
}
