package xj.graph2d.app.prop;

import xj.graph2d.app.DrawApp;
import xj.graph2d.app.Main;

/**
 * UMLActivityNodeModelPane - UML activity node model pane (computation, object, data store,
 * accept event and send event nodes).
 */
public class UMLActivityNodeModelPane extends UMLBasicModelPane
{
	/**
	 * node name field.
	 */
	protected ModelPropertiesPane.NameField nodeName = new ModelPropertiesPane.NameField("name", Main.getResourceString("Name.text"));

	/**
	 * Constructs an UMLActivityNodeModelPane.
	 */
	public UMLActivityNodeModelPane(DrawApp app)
	{
		super(app);
		// The name row goes in before the basic fields, and the filler is added last.
		addRow(nodeName);
		addBasicFields();
		addFiller();
	}
}
