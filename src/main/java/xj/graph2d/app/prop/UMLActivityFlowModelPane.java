package xj.graph2d.app.prop;

import xj.graph2d.app.DrawApp;
import xj.graph2d.app.Main;

/**
 * UMLActivityFlowModelPane - UML activity flow model pane.
 */
public class UMLActivityFlowModelPane extends UMLBasicModelPane
{
	/**
	 * condition (guard) field of the flow.
	 */
	protected ModelPropertiesPane.NameField condition = new ModelPropertiesPane.NameField("condition", Main.getResourceString("Condition.text"));

	/**
	 * Constructs an UMLActivityFlowModelPane.
	 */
	public UMLActivityFlowModelPane(DrawApp app)
	{
		super(app);
		// The condition row goes in before the basic fields, and the filler is added last.
		addRow(condition);
		addBasicFields();
		addFiller();
	}
}
