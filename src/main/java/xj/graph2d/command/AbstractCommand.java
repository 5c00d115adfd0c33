package xj.graph2d.command;

import java.util.ArrayList;
import java.util.List;

import xj.graph2d.Command;
import xj.graph2d.DrawCanvas;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;

/**
 * AbstractCommand - base class for all draw support commands.
 */
public abstract class AbstractCommand implements Command
{
	/**
	 * Document view.
	 */
	protected SimpleDrawView view;

	/**
	 * Model document.
	 */
	protected SimpleDrawDocument doc;

	/**
	 * Draw canvas.
	 */
	protected DrawCanvas canvas;

	/**
	 * A list of auxiliary actions.
	 */
	protected List<AuxAction> auxActions;
	
	/**
	 * Command-set flag.
	 */
	protected boolean isCommandSet = false;
	
	/**
	 * Constructor.
	 */
	protected AbstractCommand(SimpleDrawView view, SimpleDrawDocument doc)
	{
		this.doc = doc;
		this.view = view;
		// When view is null, canvas stays null, so subclasses that repaint need a non-null view.
		if (view != null)
		{
			canvas = view.getCanvas();
		}
	}
	
	/**
	 * Returns true. Subclass should override this method to return false
	 * if it is not significant.
	 *
	 * @return true.
	 */
	@Override
    public boolean isSignificant()
	{
		return true;
	}
	
	/**
	 * Adds a list of auxiliary actions.
	 *
	 * @param list list of auxiliary actions.
	 */
    public void addAuxActions(List<AuxAction> list)
	{
		// A null or empty list is ignored and does not create the list.
		if (list != null && list.size() > 0)
		{
			if (null == auxActions)
			{
				// The list is created on first use, so auxActions stays null until an action
				// arrives.
				auxActions = new ArrayList<AuxAction>(4);
			}
			
			for (AuxAction action : list)
			{
				auxActions.add(action);
			}
		}
	}

	/**
	 * Adds an auxiliary action.
	 */
	@Override
    public void addAuxAction(AuxAction action)
	{
		if (action != null)
		{
			if (null == auxActions)
			{
				auxActions = new ArrayList<AuxAction>(4);
			}
				
			auxActions.add(action);		
		}
	}
	
	/**
	 * Returns name of the class.
	 *
	 * @return class name.
	 */
	@Override
    public String toString()
	{
		return getClass().getName();
	}

	/**
	 * Executes auxiliary actions.
	 */
	protected void auxForward()
	{
		if (auxActions != null)
		{
			int size = auxActions.size();
			for (int i = 0; i < size; i++)
			{
				AuxAction action = auxActions.get(i);
				action.forward();
			}
		}
	}
	
	/**
	 * Executes auxiliary actions.
	 */
	protected void auxBackward()
	{
		if (auxActions != null)
		{
			// Aux actions are undone in reverse of the order auxForward ran them.
			for (int i = auxActions.size() - 1; i >= 0; i--)
			{
				AuxAction action = auxActions.get(i);
				action.backward();
			}
		}
	}
	
	/**
	 * Executes auxiliary actions with the same "when" condition.
	 */
	protected void auxBackward(boolean when)
	{
		if (auxActions != null)
		{
			for (int i = auxActions.size() - 1; i >= 0; i--)
			{
				AuxAction action = auxActions.get(i);
				// Only actions whose isAlwaysAfter equals when are undone, so a caller can run
				// this twice around its own backward step.
				if (action.isAlwaysAfter() == when)
				{
					action.backward();
				}
			}
		}
	}
}
