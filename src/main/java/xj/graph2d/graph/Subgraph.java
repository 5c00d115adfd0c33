package xj.graph2d.graph;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Node;

import xj.lang.CodeWriter;

/**
 * A mesh of nodes, edges and nested subgraphs. The traversal helpers in GraphUtilities read its
 * structure through nodes(), the edge sets and the degree methods.
 */
public interface Subgraph extends GraphComponent {

    public boolean addNode(GraphNode node);

    public boolean removeNode(GraphNode node);

    public GraphNode removeNode(String id);

    public boolean removeNode(GraphNode node, boolean bothWays);

    public GraphNode removeNode(String id, boolean bothWays);

    //----- edge operations

    /**
     * Parameter <code>connect</code> requests the method to connect this
     * edge to its source and destination nodes.
     */
    public boolean addEdge(GraphEdge edge, boolean connect);

    public boolean addEdge(GraphEdge edge);

    public boolean removeEdge(GraphEdge edge);

    public GraphEdge removeEdge(String id);

    public GraphNode disconnectDestination(GraphEdge edge);

    public GraphNode disconnectSource(GraphEdge edge);

    public void connectDestination(GraphEdge edge, GraphNode node);

    public void connectSource(GraphEdge edge, GraphNode node);

    //----- properties of a mesh

    /**
     * Tells if dangling edges are allowed in this mesh.
     */
    public boolean isAllowDanglingEdges();

    public void setAllowDanglingEdges(boolean danglingEdges);

    public boolean isAllowDuplicateEdges();

    public void setAllowDuplicateEdges(boolean duplicateEdges);

    public void removeAllNodes();

    public int getNumberOfNodes();

    public int getNumberOfEdges();

    public boolean isEmpty();

    //----- subgraph operations

    public boolean addSubgraph(Subgraph subgraph);

    public boolean removeSubgraph(Subgraph subgraph);

    public boolean removeSubgraph(String id);

    public boolean containsNode(GraphNode node);

    public boolean containsEdge(GraphEdge edge);

    public Set<GraphNode> allSubnodes();

    public boolean containsSubnode(GraphNode node);

    //----- node operations

    public GraphNode findNodeByName(String name);

    public GraphNode findNodeByName(String name, boolean deep);

    public GraphEdge findEdgeByName(String name);

    public GraphEdge findEdgeByName(String name, boolean deep);

    public Subgraph findSubgraphByName(String name);

    public Subgraph findSubgraphByName(String name, boolean deep);

    /**
     * Iteration order decides which root findRoot returns first, and so the order trees are laid
     * out in.
     */
    public Iterator<GraphNode> nodes();

    //----- edge operations

    public Iterator<GraphEdge> edges();

    public Iterator<Subgraph> subgraphs();

    /**
     * GraphTreeLayout reads children from the unmarked edge sets: sources of arriving edges or
     * destinations of leaving ones.
     */
    public Set<GraphEdge> leavingEdges(GraphNode node);

    /**
     * The mark overloads are used whenever a mark or clip applies. They are also called with a
     * negative mark when only a clip is given.
     */
    public Set<GraphEdge> leavingEdges(GraphNode node, int mark);

    public Set<GraphEdge> arrivingEdges(GraphNode node);

    public Set<GraphEdge> arrivingEdges(GraphNode node, int mark);

    public int getDegree(GraphNode node);

    /**
     * With no mark or clip, isLeaf and isRoot decide from these two counts alone. Zero means
     * nothing further in that direction.
     */
    public int getInDegree(GraphNode node);

    public int getOutDegree(GraphNode node);

    // search methods

    /**
     * Searches the given point in this mesh and returns the first node which is
     * hit by it.
     *
     * @param p - the point to search for.
     * @return <code>null</code> if no nodes are found or a node found.
     */
    public GraphNode searchNode(Point2D p);

    //----- geometry

    public void move(double dx, double dy);

    public Rectangle2D getBounds();

    //----- global node and edge attributes, also properties of the mesh

    /**
     * Sets the default value of an attribute of the nodes. This default value
     * is used in all cases where the node does not have this attribute already
     * defined.
     */
    public void setNodeAttribute(String name, Object value);

    public void removeNodeAttribute(String name);

    public Object getNodeAttribute(String name);

    /**
     * Defines the default value of an attribute of the edges.
     */
    public void setEdgeAttribute(String name, Object value);

    public void removeEdgeAttribute(String name);

    public Object getEdgeAttribute(String name);

    /**
     * Writes the current state of this mesh in the given
     * <code>PrintWriter</code>.
     */
    public void printSubgraph(PrintWriter out);

    public void printSubgraph(int level);

    //----- io methods

    public void writeSubgraphXML(CodeWriter writer, String prefix);

    public void buildSubgraphFromXML(Node node, String nameSpace, Map<String, Object> idMap);

}
