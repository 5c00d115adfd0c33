/*
 * Maps the subtype of a UMLAssociation to its edge's main label, shown between guillemets.
 * updateModel removes the surrounding guillemets from the label text and stores the result as the
 * subtype. updateShape writes the subtype back through the inherited setLabel with the guillemets
 * as prefix and suffix, choosing the colour key by association type. Both act only for a
 * GraphEdgeBase shape and a UMLAssociation model.
 */
package xj.graph2d.template.uml;

import xj.graph2d.DrawShape;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.template.UMLTemplate;
import xj.model.uml.UMLAssociation;

/**
 * Listener class that links the subtype of a dependency UMLAssociation to the label of its edge shape.
 */
public class UMLDependencyModelListener extends UMLAbstractModelListener {
    // ------------------------------------------------
    /** Constructor */
    public UMLDependencyModelListener() {
        super();
    }

    /** Constructor */
    public UMLDependencyModelListener(UMLTemplate template) {
        // Leaves model and shape null, so the update methods do nothing until both are set.
        this(null, null, template);
    }

    /**
     * Constructor
     */
    public UMLDependencyModelListener(Object model, DrawShape shape, UMLTemplate template) {
        super(model, shape, template);
    }

    // ------------------------------------------------

    /** Update the model based on the contents of the shape objects. */
    @Override
    public void updateModel() {
        if (shape instanceof GraphEdgeBase && model instanceof UMLAssociation) {
            GraphEdgeBase edge = (GraphEdgeBase) shape;
            UMLAssociation assoc = (UMLAssociation) model;

            // Strip the guillemets around the label text
            String type = edge.getLabel(DrawShape.ROLE_EDGE_LABEL);
            // Both marks must be present for any stripping. For example, "«use»" (length 5)
            // becomes "use" and "«»" becomes "". Text missing either mark is stored as is. A null
            // label sets the subtype to null.
            if (type != null) {
                int length = type.length();
                if (length >= 2 && type.charAt(0) == '\u00ab' && type.charAt(length - 1) == '\u00bb') {
                    type = type.substring(1, length - 1);
                }
            }
            assoc.setSubtype(type);
        }
    }

    // ------------------------------------------------

    /** Update the shape with the contents of the model objects. */
    @Override
    public void updateShape() {
        if (shape instanceof GraphEdgeBase && model instanceof UMLAssociation) {
            GraphEdgeBase edge = (GraphEdgeBase) shape;
            UMLAssociation assoc = (UMLAssociation) model;

            UMLAssociation.AssociationType atype = assoc.getType();
            String subtype = assoc.getSubtype();
            String fontname;
            String colorname;
            // Only the colour key differs between use-case and other dependencies; the font key is
            // the same.
            if (atype == UMLAssociation.AssociationType.UseCaseDependency) {
                fontname = "template.UMLClassDiagram.AssociationLabel.font";
                colorname = "template.UMLUseCaseDiagram.Dependency.color";
            } else {
                fontname = "template.UMLClassDiagram.AssociationLabel.font";
                colorname = "template.UMLClassDiagram.AssociationLabel.color";
            }
            // The guillemets passed here are the same pair updateModel strips, so a round trip
            // leaves the model holding the bare subtype.
            setLabel(edge, DrawShape.ROLE_EDGE_LABEL, subtype, "type", "\u00ab", "\u00bb", false, fontname, colorname);
        }
    }

}
