/*
 * Handles clicks on tool buttons: the button's action command, which ToolPanel sets to the
 * template-qualified shape name, selects the view's current tool, except "Delete", which calls
 * main.cut() instead. In both cases a help message keyed "<command>.message" is then shown.
 */
package xj.graph2d.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

import xj.graph2d.SimpleDrawView;

public class ToolSelectionListener extends DrawAction implements ActionListener
{
	public ToolSelectionListener()
	{
		super();
	}

	public void actionPerformed(ActionEvent e)
	{
		if(e != null)
		{
			Object source = e.getSource();
			if(source != null && source instanceof AbstractButton)
			{
				AbstractButton button = (AbstractButton)source;
				SimpleDrawView view = main.getView();
				String actionCommand = button.getActionCommand();
				if("Delete".equals(actionCommand))
				{
					// Delete removes the selected shapes through cut()
					main.cut();
				}
				else
				{
					view.setCurrentTool(actionCommand);
				}
				main.displayHelpMessage(actionCommand + ".message");
			}
		}
	}
}
