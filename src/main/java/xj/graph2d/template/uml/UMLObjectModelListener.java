/*
 * Keeps a UMLObject model and a node label of the form "name : classname" in step. updateModel
 * splits the label at its first colon into a name and a class name. updateShape joins them back
 * into one label. Both act only for a GraphNodeBase shape and a UMLObject model.
 */
package xj.graph2d.template.uml;

import xj.graph2d.AbstractModelListener;
import xj.graph2d.DrawShape;
import xj.graph2d.GraphNodeBase;
import xj.model.uml.UMLObject;

/**
 * Listener class that links a UMLObject model to a node shape.
 */
public class UMLObjectModelListener extends AbstractModelListener {

    // ------------------------------------------------------------------------------------------

    /** Constructor */
    public UMLObjectModelListener() {
        super();
    }

    /** Constructor */
    public UMLObjectModelListener(UMLObject object, DrawShape shape) {
        // The model is typed as UMLObject here, while the no-argument constructor leaves it unset.
        super(object, shape);
    }

    // ------------------------------------------------

    /** Update the model based on the contents of the shape objects. */
    @Override
    public void updateModel() {
        if (shape instanceof GraphNodeBase && model instanceof UMLObject) {
            GraphNodeBase node = (GraphNodeBase) shape;
            UMLObject obj = (UMLObject) model;

            // The label has the form "name : classname"
            String name = null;
            String classname = null;
            String value = node.getLabel();
            if (value != null) {
                int index = value.indexOf(':');
                if (index >= 0) {
                    name = value.substring(0, index).trim();
                    classname = value.substring(index + 1).trim();
                } else {
                    name = value.trim();
                }
            }
            // Both fields are always written, so a null label clears both name and class name.
            obj.setName(name);
            obj.setClassname(classname);
        }
    }

    // ------------------------------------------------

    /** Update the shape with the contents of the model objects. */
    @Override
    public void updateShape() {
        if (shape instanceof GraphNodeBase && model instanceof UMLObject) {
            GraphNodeBase node = (GraphNodeBase) shape;
            UMLObject obj = (UMLObject) model;

            String name = obj.getName();
            String classname = obj.getClassname();

            // Name only gives "o1", and both give "o1 : Order". Class only gives " : Order", with
            // a leading space, which updateModel reads back as name "". If both are null, a null
            // label is set.
            String value = null;
            if (name != null) {
                value = name;
                if (classname != null) {
                    value += " : " + classname;
                }
            } else if (classname != null) {
                value = " : " + classname;
            }

            node.setLabel(value);
        }
    }

}
