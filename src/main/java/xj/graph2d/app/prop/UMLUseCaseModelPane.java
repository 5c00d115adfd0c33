package xj.graph2d.app.prop;

import xj.graph2d.app.DrawApp;
import xj.graph2d.app.Main;

/**
 * UMLUseCaseModelPane - UML use case model pane.
 */
public class UMLUseCaseModelPane extends UMLBasicModelPane
{
	/**
	 * use case name field.
	 */	
	protected ModelPropertiesPane.NameField useCaseName = new ModelPropertiesPane.NameField("name", Main.getResourceString("UseCaseName.text"));

	/**
	 * Constructs an UMLUseCaseModelPane.
	 */
	public UMLUseCaseModelPane(DrawApp app)
	{
		super(app);
		// The name row goes in before the basic fields, and the filler is added last.
		addRow(useCaseName);
		addBasicFields();
		addFiller();
	}
}
