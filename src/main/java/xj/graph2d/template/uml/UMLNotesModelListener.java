package xj.graph2d.template.uml;

import xj.graph2d.AbstractModelListener;
import xj.graph2d.DrawShape;
import xj.graph2d.GraphNodeBase;
import xj.model.uml.Note;

/**
 * Listener class that connects the shape and model objects for a UMLNotes shape.
 */
public class UMLNotesModelListener extends AbstractModelListener {

    // ------------------------------------------------------------------------------------------

    /** Constructor */
    public UMLNotesModelListener() {
        super();
    }

    /** Constructor */
    public UMLNotesModelListener(Object model, DrawShape shape) {
        super(model, shape);
    }

    // ------------------------------------------------

    /** Update the model based on the contents of the shape objects. */
    @Override
    public void updateModel() {
        // Only a GraphNodeBase paired with a Note is synchronized.
        if (shape instanceof GraphNodeBase && model instanceof Note) {
            GraphNodeBase node = (GraphNodeBase) shape;
            Note note = (Note) model;

            // Update the note contents
            String value = node.getLabel();
            // A null label keeps the note's current text.
            if (value != null) {
                note.setText(value);
            }
        }
    }

    // ------------------------------------------------

    /** Update the shape with the contents of the model objects. */
    @Override
    public void updateShape() {
        if (shape instanceof GraphNodeBase && model instanceof Note) {
            GraphNodeBase node = (GraphNodeBase) shape;
            Note note = (Note) model;

            // Update the note contents
            String value = note.getText();
            // A null note text leaves the node label as it was, so the two can differ until the
            // note has text.
            if (value != null) {
                node.setLabel(value);
            }
        }
    }

}
