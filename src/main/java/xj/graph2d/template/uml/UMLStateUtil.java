package xj.graph2d.template.uml;

import java.util.Iterator;
import java.util.Map;

import xj.graph2d.GraphNodeBase;
import xj.graph2d.Label;
import xj.graph2d.TextShape;
import xj.graph2d.shapes.BoxLabel;
import xj.graph2d.template.UMLStateDiagramTemplate;
import xj.meta.ModelElement;
import xj.model.uml.State;

/** Helpful methods for models and shapes in the UML State Diagram.
*/


public class UMLStateUtil
{
	/**
	 * Shared by every caller because it is static; set only through initStyle. addText falls back
	 * to a plain TextShape while it is null.
	 */
	protected static UMLStateDiagramTemplate template = null;

	/** Utility function defines the actions. The action labels are interpreted to
		find entry/, exit/ and do/ actions in the list view. If no entry/ action is
		found, the first unqualified text is used as the entry/ action.
		@param state the model
		@param v the view container
	*/
	public static void getActions(State state, BoxLabel v)
	{
		// Nothing is read or changed when either argument is null.
		if(state == null || v == null) return;

		String entryAction = null;
		String exitAction = null;
		String doAction = null;

		// A later label with the same prefix overrides an earlier one. A later "entry/" label also
		// replaces an unqualified text already taken as the entry action.
		for(Iterator iter = v.allShapes(); iter.hasNext(); )
			{
			Object o = iter.next();
			if(o instanceof Label)
				{
				Label label = (Label)o;
				String text = label.getText();

				if(text.startsWith("entry/"))
					{
					// The prefix length is skipped, then the rest is trimmed: "entry/ open" gives
					// "open". The same applies to the 5 and 3 below.
					entryAction = text.substring(6).trim();
					}
				else if(text.startsWith("exit/"))
					{
					exitAction = text.substring(5).trim();
					}
				else if(text.startsWith("do/"))
					{
					doAction = text.substring(3).trim();
					}
				else if(entryAction == null)
					{
					// The first unqualified action is taken as the entry action.
					entryAction = text;
					}
				}
			}

		// Actions not found are set to null, so the model values they replace are cleared.
		state.setEntryAction(entryAction);
		state.setExitAction(exitAction);
		state.setDoAction(doAction);
	}


	/** Utility function defines the actions.
		@param state the model
		@param v the view container
	*/
	public static BoxLabel setActions(State state, BoxLabel v)
	{
		// With no state the view is returned untouched, and it may be null.
		if(state == null) return v;

		String entryAction = state.getEntryAction();
		String exitAction = state.getExitAction();
		String doAction = state.getDoAction();

		// A preexisting view is cleared, otherwise a new one is created.
		if(v != null)
			{
			v.removeAllShapes();
			}

		if(v == null)
			{
			// Only a newly created box is made unmovable; a box passed in keeps its setting.
			v = new BoxLabel(1, 2);
			v.setMovable(false);
			}

		v.setDisplayName("Action");

		boolean added = false;

		// Blank or whitespace-only actions are left out. Lines are added in entry, exit, do order,
		// each with the prefix that getActions matches.
		if(entryAction != null)
			{
			entryAction = entryAction.trim();
			if(entryAction.length() > 0)
				{
				addText(v, "entry/" + entryAction);
				added = true;
				}
			}

		if(exitAction != null)
			{
			exitAction = exitAction.trim();
			if(exitAction.length() > 0)
				{
				addText(v, "exit/" + exitAction);
				added = true;
				}
			}

		if(doAction != null)
			{
			doAction = doAction.trim();
			if(doAction.length() > 0)
				{
				addText(v, "do/" + doAction);
				added = true;
				}
			}

		// Without any action only the prompt shape is shown, when a template has been set.
		if(!added && template != null)
			{
			// This placeholder keeps the box from being empty; it is created with null text and
			// the "action" prompt.
			v.addShape(template.makeContentText(null, "action", false,

			"template.UMLStateDiagram.Action.font",
			"template.UMLStateDiagram.Action.color"));
			}

		// Layout runs once, after every shape has been added.
		v.doLayout();

		return v;
	}


	/** Utility function creates a new template element and adds it to the box
	*/
	public static void addText(BoxLabel v, String text)
	{
		if(v == null || text == null) return;

		TextShape shape = null;
		if(template != null)
			{
			shape = template.makeContentText(text, "action", false,

			"template.UMLStateDiagram.Action.font",
			"template.UMLStateDiagram.Action.color");
			}
		else
			{
			// Without a template the text gets no template font or color.
			shape = new TextShape(text);
			}

		shape.setDisplayName("Action");
		shape.setDetachable(false);
		shape.setScalable(false);
		shape.setMovable(true);
		shape.setSticky(true);
		v.addShape(shape);
	}


	/**
	 * The style map is ignored. The template is stored statically, so it applies to all later
	 * calls.
	 */
	public static void initStyle(Map style, UMLStateDiagramTemplate template) {
		UMLStateUtil.template = template;
	}


	/** Return true if the model is an initial state.
		@param shape the shape
		@return true if the model is an initial state
	*/
	public static boolean isInitialState(GraphNodeBase shape)
	{
		if(shape != null)
			{
			ModelElement model = shape.getModel();
			// A shape without a State model is never reported as initial, nor as final below.
			if(model instanceof State) return ((State)model).getType() == State.StateType.Initial_State;
			}

		return false;
	}


	/** Return true if the model is a final state.
		@param shape the shape
		@return true if the model is a final state
	*/
	public static boolean isFinalState(GraphNodeBase shape)
	{
		if(shape != null)
			{
			ModelElement model = shape.getModel();
			if(model instanceof State) return ((State)model).getType() == State.StateType.Final_State;
			}

		return false;
	}
}
