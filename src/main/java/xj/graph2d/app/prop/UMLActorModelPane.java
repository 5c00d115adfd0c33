package xj.graph2d.app.prop;

import xj.graph2d.app.DrawApp;
import xj.graph2d.app.Main;

/**
 * UMLActorModelPane - UML actor model pane.
 */
public class UMLActorModelPane extends UMLBasicModelPane
{
	/**
	 * actor name field.
	 */
	protected ModelPropertiesPane.NameField actorName = new ModelPropertiesPane.NameField("name", Main.getResourceString("ActorName.text"));

	/**
	 * Constructs an UMLActorModelPane.
	 */
	public UMLActorModelPane(DrawApp app)
	{
		super(app);
		// The name row goes in before the basic fields, and the filler is added last.
		addRow(actorName);
		addBasicFields();
		addFiller();
	}
}
