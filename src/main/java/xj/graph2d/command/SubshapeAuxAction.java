package xj.graph2d.command;

import xj.graph2d.Command;
import xj.graph2d.DrawShape;
import xj.graph2d.SimpleDrawDocument;

/**
 * Command to attach/detach a shape from a parent
 * <p>
 * Note: A shape needs to be unparented before it can be attached to a
 * new parent. If fromParent is null, then the shape is assumed to
 * be in the top level of the document.
 *
 */

public class SubshapeAuxAction implements Command.AuxAction {
    /**
     * Any other action value makes both forward() and backward() do nothing.
     */
    public static final int ATTACH_SUBSHAPE = 1;
    public static final int DETACH_SUBSHAPE = 2;
    public static final int DETACH_ATTACH_SUBSHAPE = 3;

// Member variables ----------------------------------------------------

    /** Document in which the shape is.  */
    SimpleDrawDocument doc;
    /** Parent shape to remove the shape from. */
    DrawShape fromParent;
    /** Parent shape to add the shape to. */
    DrawShape toParent;
    /** Subshape to attach or remove. */
    DrawShape shape;

    /** Action represented by this command: ATTACH, DETACH or both. */
    int action;

// Member methods ------------------------------------------------------

    /**
     * Creates a new SubshapeAuxAction
     *
     * @param doc the document to manage
     * @param fromParent the parent from which to remove the shape
     * (if any), or null
     * @param toParent the parent to which the shape should be
     * added, or null
     * @param shape the shape to manage parentage of
     * @param action code of the action to take when
     * <code>forward()</code> is called
     *
     * @see #ATTACH_SUBSHAPE
     * @see #DETACH_SUBSHAPE
     * @see #DETACH_ATTACH_SUBSHAPE
     */
    public SubshapeAuxAction(SimpleDrawDocument doc,
                                DrawShape fromParent, DrawShape toParent,
                                DrawShape shape, int action) {
        this.doc = doc;
        this.fromParent = fromParent;
        this.toParent = toParent;
        this.shape = shape;
        this.action = action;
    }

    /**
      * Performs the action specified in the constructor.
      *
      */
    @Override
    public void forward() {
        // With no document or no shape, both directions do nothing, so a half-built action can
        // still sit in a command safely.
        if (doc == null || shape == null)
            return;
        shape.getRepaintRect();

        // Each branch requires the parents it uses to be non-null, and otherwise does nothing, so
        // the undo in backward() stays the exact mirror.
        switch (action) {
            case ATTACH_SUBSHAPE:
                // Attach this shape.
                if (toParent != null) {
                    // Per the class note, an attached shape starts at the top level, so it leaves
                    // the document list before going under toParent and is never in both.
                    doc.remove(shape);
                    toParent.addShape(shape);
                    doc.shapeAdded(shape);
                }
                break;

            case DETACH_SUBSHAPE:
                // Detach this shape.
                if (fromParent != null) {
                    // The reverse of attach: leave the parent, notify the document, then return to
                    // the top level.
                    fromParent.removeShape(shape);
                    doc.shapeRemoved(shape);
                    doc.add(shape);
                }
                break;

            case DETACH_ATTACH_SUBSHAPE:
                // Detach this shape from its parent and attach to a new parent.
                if ((toParent != null) && (fromParent != null)) {
                    // The shape moves between parents without ever passing through the top level.
                    fromParent.removeShape(shape);
                    doc.shapeRemoved(shape);
                    toParent.addShape(shape);
                    doc.shapeAdded(shape);
                }
                break;
        }
    }

    /**
      * Undoes the action specified in the constructor.
      *
      */
    @Override
    public void backward() {
        if (doc == null || shape == null)
            return;
        shape.getRepaintRect();

        switch (action) {
            case ATTACH_SUBSHAPE:
                // Undo attach this shape by detaching it.
                if (toParent != null) {
                    // Undo runs the forward steps in reverse order, so after forward() then
                    // backward() the shape is back where it started.
                    toParent.removeShape(shape);
                    doc.shapeRemoved(shape);
                    doc.add(shape);
                }
                break;

            case DETACH_SUBSHAPE:
                // Undo detach this shape by reattaching it.
                if (fromParent != null) {
                    doc.remove(shape);
                    fromParent.addShape(shape);
                    doc.shapeAdded(shape);
                }
                break;

            case DETACH_ATTACH_SUBSHAPE:
                // Undo detach this shape from its parent and attach to a new parent
                // by also detaching from the new parent and reattaching to the original parent.
                if ((toParent != null) && (fromParent != null)) {
                    // The shape moves from toParent back to fromParent.
                    toParent.removeShape(shape);
                    doc.shapeRemoved(shape);
                    fromParent.addShape(shape);
                    doc.shapeAdded(shape);
                }
                break;
        }
    }

    /**
     * Returns true if this command must be executed after other commands.
     *
     * @return always true
     *
     * @see xj.graph2d.Command.AuxAction#isAlwaysAfter
     */
    @Override
    public boolean isAlwaysAfter() {
        // The same value is returned for every action code.
        return true;
    }
}
