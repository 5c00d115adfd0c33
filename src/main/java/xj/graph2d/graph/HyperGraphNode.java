/*
 * Graph node that is also a subgraph and can expand or collapse.
 */
package xj.graph2d.graph;

public interface HyperGraphNode extends GraphNode, Subgraph {
    //----- behavior methods

    boolean isExpanded();

    void expand();

    void collapse();
}
