package xj.graph2d.template.uml;

import xj.graph2d.AbstractModelListener;
import xj.graph2d.DrawShape;
import xj.graph2d.GraphNodeBase;
import xj.model.uml.UseCase;

/** Model listener for UseCase model and view objects.
*/


public class UMLUseCaseModelListener extends AbstractModelListener
{
	/** Default constructor. */

	public UMLUseCaseModelListener()
	{
	}


	/** Constructor sets the model and the shape.
		@param model the model
		@param shape the shape
	*/
	public UMLUseCaseModelListener(Object model, DrawShape shape)
	{
		super(model, shape);
	}


	/** Update the model when the shape changes. */
	public void updateModel()
	{
		if(shape instanceof GraphNodeBase && model instanceof UseCase)
			{
			GraphNodeBase node = (GraphNodeBase)shape;
			UseCase useCase = (UseCase)model;

			// Name and stereotypes are both read from the label with role 4353.
			String label = UMLUtil.getName(node, DrawShape.ROLE_NODE_LABEL);
			String stereotype = UMLUtil.getStereotypes(node, DrawShape.ROLE_NODE_LABEL);
			
			// The name changes only when a label is found. Stereotypes are always written, even
			// when null.
			if(label != null) useCase.setName(label);
			useCase.setStereotypes(stereotype);
			}
	}


	/** Update the shape when the model changes. */
	public void updateShape()
	{
		if(shape instanceof GraphNodeBase && model instanceof UseCase)
			{
			GraphNodeBase node = (GraphNodeBase)shape;
			UseCase useCase = (UseCase)model;

			String label = useCase.getName();
			String stereotype = useCase.getStereotypeString();
			
			// The name is pushed only when it is not null. Stereotypes are always pushed, so a
			// null stereotype string goes to UMLUtil as well.
			if(label != null) UMLUtil.setName(node, DrawShape.ROLE_NODE_LABEL, label);
			UMLUtil.setStereotypes(node, DrawShape.ROLE_NODE_LABEL, stereotype);
			}
	}
}
