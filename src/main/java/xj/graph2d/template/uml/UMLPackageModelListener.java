package xj.graph2d.template.uml;

import xj.graph2d.AbstractModelListener;
import xj.graph2d.DrawShape;
import xj.graph2d.GraphNodeBase;
import xj.model.uml.UMLPackage;

/**
 * Listener class that links a UMLPackage object to a node shape with respect to the name and stereotypes.
 */
public class UMLPackageModelListener extends AbstractModelListener {
    // ------------------------------------------------------------------------------------------

    /** Constructor */
    public UMLPackageModelListener() {
        super();
    }

    /** Constructor */
    public UMLPackageModelListener(Object model, DrawShape shape) {
        super(model, shape);
    }

    // ------------------------------------------------

    /** Update the model based on the contents of the shape objects. */
    @Override
    public void updateModel() {
        if (shape instanceof GraphNodeBase && model instanceof UMLPackage) {
            GraphNodeBase node = (GraphNodeBase) shape;
            UMLPackage s = (UMLPackage) model;

            // The label kind depends on whether the node accepts subshapes. updateShape chooses it
            // the same way, so both directions use the same label.
            int labelkind = node.isAcceptSubshape() ? DrawShape.ROLE_NODE_TITLE_LABEL : DrawShape.ROLE_NODE_LABEL;
            String name = UMLUtil.getName(node, labelkind);

            // Get the stereotypes
            String stereotypes = UMLUtil.getStereotypes(node, labelkind);

            // Take whatever values we got from the shape, overwriting whatever is in the model
            if (name != null) {
                // A null name keeps the model's name, but stereotypes are always overwritten, even
                // with null.
                s.setName(name);
            }
            s.setStereotypes(stereotypes);
        }
    }

    // ------------------------------------------------

    /** Update the shape with the contents of the model objects. */
    @Override
    public void updateShape() {
        if (shape instanceof GraphNodeBase && model instanceof UMLPackage) {
            GraphNodeBase node = (GraphNodeBase) shape;
            UMLPackage s = (UMLPackage) model;

            String name = s.getName();
            String stereotypes = s.getStereotypeString();

            int labelkind = node.isAcceptSubshape() ? DrawShape.ROLE_NODE_TITLE_LABEL : DrawShape.ROLE_NODE_LABEL;
            // A null name keeps the node's current name; stereotypes are always written.
            if (name != null) {
                UMLUtil.setName(node, labelkind, name);
            }
            UMLUtil.setStereotypes(node, labelkind, stereotypes);
        }
    }

}
