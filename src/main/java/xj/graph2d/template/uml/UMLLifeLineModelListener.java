package xj.graph2d.template.uml;

import xj.graph2d.AbstractModelListener;
import xj.graph2d.DrawShape;
import xj.graph2d.GraphEdgeBase;
import xj.model.uml.LifeLine;

/**
 * Listener that pairs a LifeLine model with an edge shape. Its updates check for a GraphEdgeBase
 * shape and a LifeLine model.
 */
public class UMLLifeLineModelListener extends AbstractModelListener {
    // ------------------------------------------------------------------------------------------

    /** Constructor */
    public UMLLifeLineModelListener() {
        super();
    }

    /** Constructor */
    public UMLLifeLineModelListener(Object model, DrawShape shape) {
        super(model, shape);
    }

    // ------------------------------------------------

    /** Update the model based on the contents of the shape objects. */
    @Override
    public void updateModel() {
        if (shape instanceof GraphEdgeBase && model instanceof LifeLine) {
        }
    }

    // ------------------------------------------------

    /** Update the shape with the contents of the model objects. */
    @Override
    public void updateShape() {
        if (shape instanceof GraphEdgeBase && model instanceof LifeLine) {
        }
    }

}
