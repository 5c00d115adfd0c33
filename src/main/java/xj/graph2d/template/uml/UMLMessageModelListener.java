/*
 * Links a UMLMessage's text to the main label of an edge. updateModel copies the label text, null
 * included, into the message. updateShape writes a non-null message back through the inherited
 * setLabel with sequence-diagram font and colour keys, then names the returned label "Message".
 * Both act only for a GraphEdgeBase shape and a UMLMessage model.
 */
package xj.graph2d.template.uml;

import xj.graph2d.DrawShape;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.Label;
import xj.graph2d.template.UMLTemplate;
import xj.model.uml.UMLMessage;

/**
 * Listener class that connects a UMLMessage model to an edge shape.
 */
public class UMLMessageModelListener extends UMLAbstractModelListener {

    // ------------------------------------------------------------------------------------------

    /** Constructor */
    public UMLMessageModelListener() {
        super();
    }

    /** Constructor */
    public UMLMessageModelListener(UMLTemplate template) {
        // Leaves model and shape null, so both update methods are no-ops until they are assigned.
        this(null, null, template);
    }

    /**
     * Constructor
     */
    public UMLMessageModelListener(Object model, DrawShape shape, UMLTemplate template) {
        super(model, shape, template);
    }

    // ------------------------------------------------

    /** Update the model based on the contents of the shape objects. */
    @Override
    public void updateModel() {
        if (shape instanceof GraphEdgeBase && model instanceof UMLMessage) {
            GraphEdgeBase edge = (GraphEdgeBase) shape;
            UMLMessage msg = (UMLMessage) model;

            // Copied even when null, so an edge without a label clears the message.
            msg.setMessage(edge.getLabel(DrawShape.ROLE_EDGE_LABEL));
        }
    }

    // ------------------------------------------------

    /** Update the shape with the contents of the model objects. */
    @Override
    public void updateShape() {
        if (shape instanceof GraphEdgeBase && model instanceof UMLMessage) {
            GraphEdgeBase edge = (GraphEdgeBase) shape;
            UMLMessage msgobj = (UMLMessage) model;

            String value = msgobj.getMessage();
            // A null message leaves any existing label untouched, unlike updateModel, which copies
            // nulls.
            if (value != null) {
                Label label = setLabel(edge, DrawShape.ROLE_EDGE_LABEL, value, "message", true,
                                       "template.UMLSequenceDiagram.Message.font", "template.UMLSequenceDiagram.Message.color");
                // setLabel can return null, in which case no display name is set.
                if (label != null) {
                    label.setDisplayName("Message");
                }
            }
        }
    }

}
