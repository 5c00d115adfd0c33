package xj.graph2d.graph;

//-----------------------------------------------------------------------------
// An interface which is used to apply functionality to the nodes of a
// data structure.
//-----------------------------------------------------------------------------
public interface NodeAction {
    /**
     * Called for each node that is visited during the tree depth/breadth
     * first search.
     *
     * @param node - a <code>GraphNode</code> instance.
     * @return A flag to decide how the visit/search process continues.
     * Value true means to proceed normally. Value false means stop iteration
     * in case of recursion or stop the execution of the outer looping
     * if the visitor is called from an explicit visiting loop.
     */
    boolean visit(GraphNode node);
}
