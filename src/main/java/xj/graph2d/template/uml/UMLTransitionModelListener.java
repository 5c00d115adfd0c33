package xj.graph2d.template.uml;

import xj.graph2d.DrawShape;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.Label;
import xj.graph2d.TextShape;
import xj.graph2d.shapes.BoxLabel;
import xj.graph2d.template.UMLTemplate;
import xj.model.uml.Transition;

/** Model listener for Transition model and view objects.
*/


public class UMLTransitionModelListener extends UMLAbstractModelListener
{
	/** Prompt strings. The prompt strings are used in the BoxLabel to identify its
		contents when splitLabel() is called. They separately identify event,
		guard condition and the action.
	*/

	static String[] prompt = {"event", "guard", "action"};
	/**
	 * Index-aligned with prompt. The event has no delimiters, the guard is wrapped in "[" and "]",
	 * and the action follows "/".
	 */
	static String[] prefix = {null, "[", "/"};
	static String[] suffix = {null,"]", null};


	/**
	 * Distinct bits that match the masks tested in showLabel, so a selection is their sum. hide
	 * and show expect a single one of these values.
	 */
	public static final int EVENT_MENU = 1;
	public static final int GUARD_MENU = 2;
	public static final int ACTION_MENU = 4;


	/** Default constructor. */

	public UMLTransitionModelListener()
	{
	}


	/** Constructor sets the template. The template sets the font and color. It should
		be a view listener so there should not be a model or a shape set in the
		constructor.
		@param template the template
	*/
	public UMLTransitionModelListener(UMLTemplate template)
	{
		this(null, null, template);
	}


	/** Constructor sets the template. The template sets the font and color.
		@param model the model
		@param shape the shape
		@param template the template
	*/
	public UMLTransitionModelListener(Object model, DrawShape shape, UMLTemplate template)
	{
		super(model, shape, template);
	}


	/** Update the model when the shape changes. */
	public void updateModel()
	{
		if(shape instanceof GraphEdgeBase && model instanceof Transition)
			{
			GraphEdgeBase edge = (GraphEdgeBase)shape;
			Transition transition = (Transition)model;

			// 4608 is the label role used by every method in this class. Reading and writing must
			// use the same value.
			Label label = edge.getLabelShape(DrawShape.ROLE_EDGE_LABEL);
			String event = null;
			String guard = null;
			String action = null;

			if(label instanceof TextShape)
				{
				// The label is a single text of the form event[guard]/action, where
				// the guard and the action are optional.
				String labelString = label.getText();

				if(labelString != null)
					{
					// Example: "ev[g]/act" gives event "ev", guard "g", action "act". "ev[g] act"
					// gives action "act". "ev[g" gives guard "g" and a null action.
					int index0 = labelString.indexOf('[');
					int slash = labelString.indexOf('/');
					if(index0 >= 0 && (slash < 0 || index0 < slash))
						{
						event = labelString.substring(0, index0).trim();
						int index1 = labelString.indexOf(']', index0);
						if(index1 > index0)
							{
							guard = labelString.substring(index0 + 1, index1).trim();
							int index2 = labelString.indexOf('/', index1);
							if(index2 > index1)
								{
								action = labelString.substring(index2 + 1).trim();
								}
							else
								{
								// No slash, the rest is taken as the action
								action = labelString.substring(index1 + 1).trim();
								}
							}
						else
							{
							// No closing bracket, the rest is taken as the guard
							guard = labelString.substring(index0 + 1).trim();
							}
						}
					else
						{
						// Event and action with no guard

						index0 = labelString.indexOf('/');
						if(index0 >= 0)
							{
							event = labelString.substring(0, index0).trim();
							action = labelString.substring(index0 + 1).trim();
							}
						else
							{
							// Event only
							event = labelString.trim();
							}
						}
					}

				// All three are always written. Parts missing from the text, or all of them when
				// the text is null, become null in the model.
				transition.setEvent(event);
				transition.setGuard(guard);
				transition.setAction(action);
				}
			else if(label instanceof BoxLabel)
				{
				// The label is a BoxLabel with the prompt strings set.

				BoxLabel box = (BoxLabel)label;
				// Only fields present in the box are copied. Fields the box lacks keep their model
				// values.
				int count = box.getShapeCount();

				for(int i = 0; i < count; ++i)
					{
					Object temp = box.getShape(i);
					if(temp instanceof TextShape)
						{
						TextShape shape = (TextShape)temp;
						String value = shape.getPrompt();

						if(prompt[0].equals(value)) transition.setEvent(shape.getText());
						else if(prompt[1].equals(value)) transition.setGuard(shape.getText());
						else if(prompt[2].equals(value)) transition.setAction(shape.getText());
						}
					}
				}
			}
	}


	/** Update the shape when the model changes. */
	public void updateShape()
	{
		if(shape instanceof GraphEdgeBase && model instanceof Transition)
			{
			GraphEdgeBase edge = (GraphEdgeBase)shape;
			Transition transition = (Transition)model;

			String event = transition.getEvent();
			String guard = transition.getGuard();
			String action = transition.getAction();

			Label label = edge.getLabelShape(DrawShape.ROLE_EDGE_LABEL);
			// A missing or single-text label is replaced by one merged text. A box is updated
			// field by field, and its layout is kept.
			if(label == null || label instanceof TextShape)
				{
				// Use a single text shape for the label.
				String prompt = "event";
				boolean multiLine = false;
				label = setLabel(edge, DrawShape.ROLE_EDGE_LABEL, makeLabel(event, guard, action), prompt, multiLine,

				"template.UMLStateDiagram.Transition.font",
				"template.UMLStateDiagram.Transition.text.color");
				
				if(label != null) label.setDisplayName("Trigger");
				}
			else if(label instanceof BoxLabel)
				{
				BoxLabel box = (BoxLabel)label;
				int count = box.getShapeCount();

				for(int i = 0; i < count; ++i)
					{
					Object o = box.getShape(i);
					if(o instanceof TextShape)
						{
						TextShape shape = (TextShape)o;
						String value = shape.getPrompt();

						if(prompt[0].equals(value)) shape.setText(event);
						else if(prompt[1].equals(value)) shape.setText(guard);
						else if(prompt[2].equals(value)) shape.setText(action);
						}
					}
				}
			}
	}


	/** Creates a label from the event, guard condition and action. The method checks
		for null and creates a suitable label string.

		@return the label string
	*/
	static String makeLabel(String event, String guard, String action)
	{
		// Example: ("ev", "g", null) gives "ev[g]", and (null, "", "a") gives "/a". Empty parts
		// add no delimiter.
		String label = event;
		if(label == null) label = "";
		if(guard != null && guard.length() > 0) label += "[" + guard + "]";
		if(action != null && action.length() > 0) label += "/" + action;
		return label;
	}


	/** Make the label a box with separate prompts for the event, guard and action.
		@param showPrompts set true to include the prompts
	*/
	public void splitLabel(boolean showPrompts)
	{
		if(shape instanceof GraphEdgeBase && model instanceof Transition)
			{
			GraphEdgeBase edge = (GraphEdgeBase)shape;
			Transition transition = (Transition)model;

			// Allocate a single array of label strings. An empty guard or action is
			// set to null.

			String[] s = new String[3];

			s[0] = transition.getEvent();

			String guard = transition.getGuard();
			if(guard != null && guard.length() > 0) s[1] = guard;
			else s[1] = null;

			String action = transition.getAction();
			if(action != null && action.length() > 0) s[2] = action;
			else s[2] = null;

			// The boolean is passed on as a 1 or 0 flag.
			Label label = setLabel(edge, DrawShape.ROLE_EDGE_LABEL, showPrompts ? 1 : 0, s, prompt, prefix, suffix,

			"template.UMLStateDiagram.Transition.font",
			"template.UMLStateDiagram.Transition.text.color");
			if(label != null) label.setDisplayName("Trigger");
			}
	}


	/** Make the label a single shape and merge the event, guard and action into a
		single label string.
	*/
	public void mergeLabel()
	{
		if(shape instanceof GraphEdgeBase && model instanceof Transition)
			{
			GraphEdgeBase edge = (GraphEdgeBase)shape;
			Transition transition = (Transition)model;
			String prompt = "event";

			String event = transition.getEvent();
			String guard = transition.getGuard();
			String action = transition.getAction();

			boolean multiLine = false;
			Label label = setLabel(edge, DrawShape.ROLE_EDGE_LABEL, makeLabel(event, guard, action), prompt, multiLine,

			"template.UMLStateDiagram.Transition.font",
			"template.UMLStateDiagram.Transition.text.color");
			
			if(label != null) label.setDisplayName("Trigger");
			}
	}


	/** Hide event or guard condition or action component of the transition label.
		The menu used symbols from this class.

		@param menu allows display selection
	*/
	public void hide(int menu)
	{
		if(shape instanceof GraphEdgeBase && model instanceof Transition)
			{
			GraphEdgeBase edge = (GraphEdgeBase)shape;
			Transition transition = (Transition)model;

			String event = transition.getEvent();
			String guard = transition.getGuard();
			String action = transition.getAction();

			Label label = edge.getLabelShape(DrawShape.ROLE_EDGE_LABEL);

			if(label instanceof BoxLabel)
				{
				// Get a count to estimate the text field count. Also get a selection
				// mask that reflects the text fields set.
				BoxLabel box = (BoxLabel)label;
				// Only a box label is changed; a single-text label is left as it is.
				int count = box.getShapeCount();

				// The mask holds the fields present minus the hidden one. Example: event, guard
				// and action with hide(GUARD_MENU) give selected 5 and 2 fields. A combined menu
				// value such as 3 never equals a single bit, so nothing is hidden.
				int selected = 0;
				int estimatedFields = 0;

				for(int i = 0; i < count; ++i)
					{
					Object temp = box.getShape(i);
					if(temp instanceof TextShape)
						{
						TextShape shape = (TextShape)temp;
						String value = shape.getPrompt();

						if(prompt[0].equals(value))
							{
							if(menu != EVENT_MENU)
								{
								selected += EVENT_MENU;
								estimatedFields += 1;
								}
							}
						else if(prompt[1].equals(value))
							{
							if(menu != GUARD_MENU)
								{
								selected += GUARD_MENU;
								estimatedFields += 1;
								}
							}
						else if(prompt[2].equals(value))
							{
							if(menu != ACTION_MENU)
								{
								selected += ACTION_MENU;
								estimatedFields += 1;
								}
							}
						}
					}

				showLabel(selected, estimatedFields, edge, event, guard, action);
				}
			}
	}


	/** Show event or guard condition or action component of the transition label.
		The menu used symbols from this class.

		@param menu allows display selection
	*/
	public void show(int menu)
	{
		if(shape instanceof GraphEdgeBase && model instanceof Transition)
			{
			GraphEdgeBase edge = (GraphEdgeBase)shape;
			Transition transition = (Transition)model;

			String event = transition.getEvent();
			String guard = transition.getGuard();
			String action = transition.getAction();

			Label label = edge.getLabelShape(DrawShape.ROLE_EDGE_LABEL);

			if(label instanceof BoxLabel)
				{
				// Get a count to estimate the text field count. Also get a selection
				// mask that reflects the text fields set.
				BoxLabel box = (BoxLabel)label;
				int count = box.getShapeCount();

				int selected = 0;
				int estimatedFields = 0;

				for(int i = 0; i < count; ++i)
					{
					Object temp = box.getShape(i);
					if(temp instanceof TextShape)
						{
						TextShape shape = (TextShape)temp;
						String value = shape.getPrompt();

						if(prompt[0].equals(value))
							{
							estimatedFields += 1;
							selected += EVENT_MENU;
							}
						else if(prompt[1].equals(value))
							{
							estimatedFields += 1;
							selected += GUARD_MENU;
							}
						else if(prompt[2].equals(value))
							{
							estimatedFields += 1;
							selected += ACTION_MENU;
							}
						}
					}

				// The bit is added only when it is absent, so showing a visible field rebuilds the
				// same box. Example: event and action (5, 2) with show(GUARD_MENU) give 7 and 3
				// fields.
				if((selected & menu) == 0)
					{
					selected += menu;
					estimatedFields += 1;
					}

				showLabel(selected, estimatedFields, edge, event, guard, action);
				}
			}
	}


	/** Set the label as a box holding the selected transition properties.
	*/
	protected void showLabel(int selected, int estimatedFields, GraphEdgeBase edge, String event, String guard, String action)
	{
		// The arrays are sized by the caller's count, which must equal the number of bits set in
		// selected. The count variable is then reused as the fill index.
		String[] s = new String[estimatedFields];
		String[] p = new String[estimatedFields];
		String[] b = new String[estimatedFields];
		String[] f = new String[estimatedFields];
		estimatedFields = 0;

		// Fields always come out in event, guard, action order, whatever their order was in the
		// old box.
		if((selected & EVENT_MENU) != 0)
			{
			s[estimatedFields] = event;
			p[estimatedFields] = prompt[0];
			b[estimatedFields] = prefix[0];
			f[estimatedFields] = suffix[0];
			estimatedFields += 1;
			}

		if((selected & GUARD_MENU) != 0)
			{
			s[estimatedFields] = guard;
			p[estimatedFields] = prompt[1];
			b[estimatedFields] = prefix[1];
			f[estimatedFields] = suffix[1];
			estimatedFields += 1;
			}

		if((selected & ACTION_MENU) != 0)
			{
			s[estimatedFields] = action;
			p[estimatedFields] = prompt[2];
			b[estimatedFields] = prefix[2];
			f[estimatedFields] = suffix[2];
			estimatedFields += 1;
			}

		// A rebuilt box always shows its prompts.
		boolean showPrompts = true;
		Label label = setLabel(edge, DrawShape.ROLE_EDGE_LABEL, showPrompts ? 1 : 0, s, p, b, f,

		"template.UMLStateDiagram.Transition.font",
		"template.UMLStateDiagram.Transition.text.color");
		if(label != null) label.setDisplayName("Trigger");
	}
}
