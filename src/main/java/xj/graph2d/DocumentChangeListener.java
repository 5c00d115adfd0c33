package xj.graph2d;

/**
 * Listener interface for observing document changes, such as document model changes, selection changes, and so on.
 *
 */
public interface DocumentChangeListener {

    /**
     * Shape callbacks receive the shape concerned, and the last four callbacks take no argument.
     */
    public void shapeChanged(DrawShape shape);

    public void shapeSelected(DrawShape shape);

    public void shapeAdded(DrawShape shape);

    public void shapeRemoved(DrawShape shape);

    public void selectionSetUpdated();

    public void clear();

    public void refresh();

    public void reset();
}
