/*
 * Routes menu actions by command: "Undo" calls main.undoCommand and "Redo" calls main.redoCommand;
 * sources that are not menu items, and any other command, are ignored.
 */
package xj.graph2d.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

class UndoRedoListener extends DrawAction implements ActionListener
{
	UndoRedoListener()
	{
		super();
	}

	public void actionPerformed(ActionEvent e)
	{
		if(e != null)
		{
			Object source = e.getSource();

			if(source != null && source instanceof JMenuItem)
			{
				JMenuItem menuItem = (JMenuItem)source;
				String actionCommand = menuItem.getActionCommand();
				if("Undo".equals(actionCommand))
				{
					main.undoCommand();
				}
				else if("Redo".equals(actionCommand))
				{
					main.redoCommand();
				}
			}
		}
	}
}
