package xj.graph2d.template.uml;

import xj.graph2d.AbstractModelListener;
import xj.graph2d.DrawShape;
import xj.graph2d.GraphEdgeBase;
import xj.model.uml.ExecutionOccurance;

/**
 * Listener that pairs an ExecutionOccurance model with an edge shape. Its updates check for a
 * GraphEdgeBase shape and an ExecutionOccurance model.
 */
public class UMLExecutionOccuranceModelListener extends AbstractModelListener {
    
    // ------------------------------------------------------------------------------------------
    
    /** Constructor */
    public UMLExecutionOccuranceModelListener() {
        super();
    }

    /** Constructor */
    public UMLExecutionOccuranceModelListener(Object model, DrawShape shape) {
        super(model, shape);
    }

    // ------------------------------------------------

    /** Update the model based on the contents of the shape objects. */
    @Override
    public void updateModel() {
        if (shape instanceof GraphEdgeBase && model instanceof ExecutionOccurance) {
        }
    }

    // ------------------------------------------------

    /** Update the shape with the contents of the model objects. */
    @Override
    public void updateShape() {
        if (shape instanceof GraphEdgeBase && model instanceof ExecutionOccurance) {
        }
    }

}
