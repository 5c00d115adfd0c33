package xj.graph2d.graph;

/**
 * A connector owned by a graph node or a graph edge.
 */
public class Connector {
    /** Graph node that owns this connector. */
    protected GraphNode ownerNode;
    /** Graph edge that owns this connector. */
    protected GraphEdge ownerEdge;

    /**
     * The two owners are independent fields; setting one never clears the other, so both or
     * neither may be set.
     */
    public GraphNode getOwnerNode() { return ownerNode; }

    public void setOwnerNode(GraphNode ownerNode) { this.ownerNode = ownerNode; }

    public GraphEdge getOwnerEdge() { return ownerEdge; }

    public void setOwnerEdge(GraphEdge ownerEdge) { this.ownerEdge = ownerEdge; }
}
