package xj.graph2d.template.uml;

import xj.graph2d.AbstractModelListener;
import xj.graph2d.DrawShape;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.Label;
import xj.model.uml.UMLInterface;

/**
 * Listener class that links a UMLInterface object to a node shape.
 */
public class UMLInterfaceModelListener extends AbstractModelListener {
    // ------------------------------------------------------------------------------------------

    /** Constructor */
    public UMLInterfaceModelListener() {
        super();
    }

    /** Constructor */
    public UMLInterfaceModelListener(Object model, DrawShape shape) {
        super(model, shape);
    }

    // ------------------------------------------------

    /** Update the model based on the contents of the shape objects. */
    @Override
    public void updateModel() {
        // Any other shape or model type is ignored.
        if (shape instanceof GraphNodeBase && model instanceof UMLInterface) {
            GraphNodeBase node = (GraphNodeBase) shape;
            UMLInterface obj = (UMLInterface) model;

            String value = node.getLabel();
            // A null label keeps the model's current name instead of clearing it.
            if (value != null) {
                obj.setName(value);
            }
        }
    }

    // ------------------------------------------------

    /** Update the shape with the contents of the model objects. */
    @Override
    public void updateShape() {
        if (shape instanceof GraphNodeBase && model instanceof UMLInterface) {
            GraphNodeBase node = (GraphNodeBase) shape;
            UMLInterface obj = (UMLInterface) model;

            String value = obj.getName();
            // A null model name leaves the node label and its settings unchanged.
            if (value != null) {
                node.setLabel(value);

                // These settings come after setLabel so they reach the label shape it holds. The
                // name label is made non-detachable.
                Label lb = node.getLabelShape();
                lb.setDetachable(false);
                lb.setDisplayName("Name");
            }
        }
    }

}
