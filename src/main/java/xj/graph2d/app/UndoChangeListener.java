/*
 * Keeps the Undo and Redo menu items in step with an UndoManager: both start disabled, and each
 * change event from an UndoManager enables them according to whether an undo or redo command
 * exists and passes the manager's changed flag to main.setChanged. A null menu item is skipped,
 * and events from other sources are ignored.
 */
package xj.graph2d.app;

import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import xj.graph2d.UndoManager;

class UndoChangeListener extends DrawAction implements ChangeListener
{

	UndoChangeListener(JMenuItem menuItemUndo, JMenuItem menuItemRedo)
	{
		super();

		this.menuItemUndo = menuItemUndo;
		this.menuItemRedo = menuItemRedo;

		if(menuItemUndo != null)
		{
			menuItemUndo.setEnabled(false);
		}

		if(menuItemRedo != null)
		{
			menuItemRedo.setEnabled(false);
		}
	}

	public void stateChanged(ChangeEvent e)
	{
		if(e != null)
		{
			Object source = e.getSource();
			if(source instanceof UndoManager)
			{
				UndoManager undoManager = (UndoManager)source;

				if(menuItemUndo != null)
				{
					menuItemUndo.setEnabled(undoManager.hasUndoCommand());
				}

				if(menuItemRedo != null)
				{
					menuItemRedo.setEnabled(undoManager.hasRedoCommand());
				}

				main.setChanged(undoManager.isChanged());
			}
		}
	}

	protected JMenuItem menuItemUndo;
	protected JMenuItem menuItemRedo;
}
