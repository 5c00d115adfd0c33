package xj.graph2d.command;

import xj.graph2d.Arrow;
import xj.graph2d.GraphDocument;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.GraphView;
import xj.graph2d.ModelListener;
import xj.meta.AssociationElement;
import xj.meta.ModelElement;

/**
 * Command to swap the two ends of a graph edge.
 * This needs to be done at the model level too.
 *
 */
public class SwapEdgeEndsCommand extends AbstractCommand {

// Member variables ----------------------------------------------------

    /**
     * The edge on which the command acts.
     */
    protected GraphEdgeBase edge;

    /**
     * The graph with the edge.
     */
    protected GraphDocument graph;

// Member methods ------------------------------------------------------

    /**
     * Creates a command to swap the ends of an edge.
     *
     * @param view the view to draw in
     * @param graph the graph with the edge
     * @param edge the edge whose ends are swapped with this command
     */
    public SwapEdgeEndsCommand(GraphView view, GraphDocument graph,
                               GraphEdgeBase edge) {
        super(view, graph);
        this.edge = edge;
        this.graph = graph;
    }

    /**
     * Swaps the edge ends
     *
     */
    @Override
    public void execute() {
        // Swapping is its own inverse, so execute and undo share one method. Running it twice
        // restores the original ends.
        doSwapEnds();
    }

    /**
     * Undoes the swaps the edge ends
     *
     */
    @Override
    public void undo() {
        doSwapEnds();
    }

    /**
     * Swap the ends of an edge.
     * This needs to be done on the model level too.
     */
    void doSwapEnds() {
        if (edge != null) {
            Arrow headArrow = edge.getHeadArrow();
            Arrow tailArrow = edge.getTailArrow();
            // The arrows always trade places, even when the model is left alone below.
            edge.setHeadArrow(tailArrow);
            edge.setTailArrow(headArrow);

            ModelElement model = edge.getModel();
            ModelListener modelListener = edge.getModelListener();
            // The model is swapped only for association models that have a listener. Other edges
            // change only their arrows.
            if (model instanceof AssociationElement &&
                   modelListener != null) {

                ((AssociationElement)model).swapEnds();
                // Rebuilds the shape from the model that was just swapped.
                modelListener.updateShape();
            }
            // Repaints whether or not the model changed.
            canvas.repaint();
        }
    }
}
