package xj.graph2d.template.uml;

import xj.graph2d.AbstractModelListener;
import xj.graph2d.DrawShape;
import xj.graph2d.GraphNodeBase;
import xj.model.uml.Actor;

/**
 * model listener property: name, stereotypes
 */

public class UMLActorModelListener extends AbstractModelListener {
	public UMLActorModelListener() {
	}

	/**
	 * @param model model paired with this listener
	 * @param shape whose text attributes are to be set
	 */
	public UMLActorModelListener(Object model, DrawShape shape) {
		super(model, shape);
	}

	
	/**
	 * updates model from graph shape
	 */
	@Override
	public void updateModel() {
		if (shape instanceof GraphNodeBase && model instanceof Actor) {
			final GraphNodeBase shape2 = (GraphNodeBase) shape;
			final Actor source =  (Actor) model;
			
			String name = UMLUtil.getName(shape2, DrawShape.ROLE_NODE_LABEL);
			String stereotypes = UMLUtil.getStereotypes(shape2, DrawShape.ROLE_NODE_LABEL);
			// The name is updated only when non-null, but stereotypes are set even when null.
			if (name!=null) {
				source.setName(name);
			}
			source.setStereotypes(stereotypes);
		}
	}

	/**
	 * updates shape from model source
	 */
	@Override
	public void updateShape() {
		if (shape instanceof GraphNodeBase && model instanceof Actor) {
			final GraphNodeBase shape2 = (GraphNodeBase) shape;
			final Actor source = (Actor)model;
			
			String name = source.getName();
			String stereotypes = source.getStereotypeString();
			// Writes to the same label position updateModel reads, passing null values through.
			UMLUtil.setName(shape2,DrawShape.ROLE_NODE_LABEL,name);
			UMLUtil.setStereotypes(shape2,DrawShape.ROLE_NODE_LABEL,stereotypes);
		}
	}
}
