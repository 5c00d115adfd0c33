package xj.graph2d.template.uml;

import xj.graph2d.AbstractModelListener;
import xj.graph2d.DrawShape;
import xj.graph2d.GraphNodeBase;
import xj.model.uml.UMLSystem;

/** Model listener for System model and view objects in the UML Use Case Diagram.
*/


public class UMLSystemModelListener extends AbstractModelListener
{
	/** Default constructor. */

	public UMLSystemModelListener()
	{
	}


	/** Constructor sets the model and the shape.
		@param model the model
		@param shape the shape
	*/
	public UMLSystemModelListener(Object model, DrawShape shape)
	{
		super(model, shape);
	}


	/** Update the model when the shape changes. */
	public void updateModel()
	{
		if(shape instanceof GraphNodeBase && model instanceof UMLSystem)
			{
			GraphNodeBase node = (GraphNodeBase)shape;
			UMLSystem system = (UMLSystem)model;

			String label = node.getLabel();
			// A null label keeps the current model name.
			if(label != null) system.setName(label);
			}
	}


	/** Update the shape when the model changes. */
	public void updateShape()
	{
		if(shape instanceof GraphNodeBase && model instanceof UMLSystem)
			{
			GraphNodeBase node = (GraphNodeBase)shape;
			UMLSystem system = (UMLSystem)model;
			String name = system.getName();
			// A null name leaves the existing label alone; it is not removed as in the boundary
			// listener.
			if(name != null) node.setLabel(name);
			}
	}
}
