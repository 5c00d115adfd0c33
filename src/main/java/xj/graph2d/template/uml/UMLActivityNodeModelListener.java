package xj.graph2d.template.uml;

import xj.graph2d.AbstractModelListener;
import xj.graph2d.DrawShape;
import xj.graph2d.GraphNodeBase;
import xj.model.uml.ActivityNode;

/**
 * Mirrors the node's label and the ActivityNode name in both directions.
 */
public class UMLActivityNodeModelListener extends AbstractModelListener {
	public UMLActivityNodeModelListener() {
	}

	/**
	 * @param model model paired with this listener
	 * @param shape whose text attributes are to be set
	 */
	public UMLActivityNodeModelListener(Object model, DrawShape shape) {
		super(model, shape);
	}

	
	/**
	 * updates model from graph shape
	 */
	@Override
	public void updateModel() {
		if (shape instanceof GraphNodeBase && model instanceof ActivityNode) {
			final GraphNodeBase shape2 = (GraphNodeBase) shape;
			final ActivityNode source =  (ActivityNode) model;
			
			String label = shape2.getLabel();
			// A null label leaves the name unchanged. Likewise a null name leaves the label
			// unchanged.
			if (label==null) return;
			source.setName(label);
		}
	}

	/**
	 * updates shape from model source
	 */
	@Override
	public void updateShape() {
		if (shape instanceof GraphNodeBase && model instanceof ActivityNode) {
			final GraphNodeBase shape2 = (GraphNodeBase) shape;
			
			final ActivityNode source = (ActivityNode)model;
			String condition = source.getName();
			if (condition == null) return;
			shape2.setLabel(condition);
		}
	}
}
