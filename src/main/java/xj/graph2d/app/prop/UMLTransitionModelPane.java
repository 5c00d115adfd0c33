/*
 * Builds a property pane for a transition: after the base pane is set up, it adds event, guard and
 * action name rows, then the base pane's basic fields, then a filler.
 */
package xj.graph2d.app.prop;

import xj.graph2d.app.DrawApp;
import xj.graph2d.app.Main;

/**
 * UMLTransitionModelPane - UML transition model pane.
 */
public class UMLTransitionModelPane extends UMLBasicModelPane
{
	/**
	 * Event field.
	 */
	protected ModelPropertiesPane.NameField event = new ModelPropertiesPane.NameField("event", Main.getResourceString("Event.text"));

	/**
	 * Guard field.
	 */
	protected ModelPropertiesPane.NameField guard;

	/**
	 * Action field.
	 */
	protected ModelPropertiesPane.NameField action;
	
	/**
	 * Constructs an UMLTransitionModelPane.
	 */
	public UMLTransitionModelPane(DrawApp app)
	{
		super(app);
		// Field initializers run after super(app) returns, so the event field already exists here.
		addRow(event);
		
		guard = new ModelPropertiesPane.NameField("guard", Main.getResourceString("Guard.text"));
		addRow(guard);

		action = new ModelPropertiesPane.NameField("action", Main.getResourceString("Action.text"));
		addRow(action);
		addBasicFields();
		addFiller();
	}
}
