package xj.graph2d;

import java.awt.geom.Point2D;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Node;

import xj.graph2d.graph.AbstractGraphNode;
import xj.graph2d.graph.AbstractHyperGraphNode;
import xj.graph2d.graph.GraphConstants;
import xj.graph2d.graph.GraphEdge;
import xj.graph2d.graph.GraphNode;
import xj.graph2d.graph.HyperGraphNode;
import xj.graph2d.graph.Subgraph;
import xj.lang.CodeWriter;

/**
 * A graph node that cross links to an underlining graph object.
 * It delegates actions to the underlining graph and behaves like
 * a node in the underlining graph when external objects connect
 * to it.
 */
public abstract class GraphHyperNodeBase extends GraphNodeBase implements HyperGraphNode, TwoEndsShape {

    /**
     * The cross linked graph.
     */
    protected HyperGraphNode graph;

    /**
     * Constructs a hyper node that does not hold other components.
     */
    protected GraphHyperNodeBase() {
        // Passes the same value the boolean constructor uses when sub shapes are not accepted.
        super(-1);
    }

    /**
     * Constructs a hyper node, optionally accepts other components.
     */
    protected GraphHyperNodeBase(boolean acceptSubshape) {
        // Accepting sub shapes passes 4 to the superclass, otherwise -1.
        super (acceptSubshape ? GraphConstants.HYPERNODE : -1);
    }
    
    /**
     * Constructs a hyper node of a specified type.
     * @param type the node type.
     */
    protected GraphHyperNodeBase(int type) {
        super(type);
    }
    
    /**
     * Initializes the underlining graph.
     */
    protected void initComponent(int type) {
        // The superclass creates comp first. graph is set only when comp is a HyperGraphNode and
        // stays null otherwise. With graph null, every delegating method below returns its
        // fallback: false, 0 or null, or true for isExpanded and isEmpty.
        super.initComponent(type);
        if (comp instanceof HyperGraphNode) {
            graph = (HyperGraphNode)comp;
            // Every cross linked graph made on this path accepts dangling and duplicate edges.
            // addShape and addEdge(GraphEdge) read the duplicate flag back from the graph.
            graph.setAllowDanglingEdges(true);
            graph.setAllowDuplicateEdges(true);
        }
    }

    /**
     * Initializes the underlining graph.
     */
    public void initComponent(String id) {
        // Only a node that accepts sub shapes gets a cross linked graph here. The other branch
        // replaces comp but leaves graph as it was. Unlike initComponent(int), this path does not
        // change the dangling or duplicate edge flags.
        if (acceptSubshape) {
            AbstractHyperGraphNode g = new AbstractHyperGraphNode();
            comp = g;
            graph = g;
        }
        else {
            comp = new AbstractGraphNode();
        }
        // A null id leaves the component's id unset.
        if (comp != null && id != null) {
            comp.setId(id);
        }
    }

    /**
     * Checks if this node has a cross linked graph.
     */
    public boolean isHyperNode() {
        return graph != null;
    }

    /**
     * Hyper nodes are edge sensitive.
     */
    public boolean isEdgeSensitive() {
        return true;
    }
    
    /**
     * Hyper nodes are corner sensitive.
     */
    public boolean isCornorSensitive() {
        return true;
    }
    
    /**
     * Adds a sub shape. If this node has a cross linked graph, the method
     * adds the subshape into the graph.
     * @param shape the sub shape.
     * @param updateDrawRect if true, update the draw rectangle.
     * @return the index of the sub shape holder in the sub shape
     *      list, or -1 if the shape cannot be inserted.
     */
    public int addShape(DrawShape shape, boolean updateDrawRect) {
        // The shape is registered in the cross linked graph before it joins the sub shape list, so
        // a node or edge already has its graph and subgraph set when the superclass inserts it.
        // Shapes that are neither nodes nor edges only go into the list.
        if (shape  != null) {
            if (graph != null) {
                if (shape instanceof GraphNode) {
                    addNode((GraphNode)shape);
                }
                else if (shape instanceof GraphEdge) {
                    addEdge((GraphEdge)shape, isAllowDuplicateEdges());
                }
            }
            // The result reflects only the sub shape list; a failed add to the graph does not stop
            // the insertion.
            return super.addShape(shape, updateDrawRect);
        }
        return -1;
    }

    /**
     * Inserts a sub shape at a location in the sub shape list.
     * @param shape the sub shape.
     * @param index the insertion location.
     * @param updateDrawRect if true, update the draw rectangle.
     */
    public void insertShapeAt(DrawShape shape, int index, boolean updateDrawRect) {
        if (shape  != null) {
            if (graph != null) {
                if (shape instanceof GraphNode) {
                    addNode((GraphNode)shape);
                }
                else if (shape instanceof GraphEdge) {
                    // Duplicates are always allowed here, whatever isAllowDuplicateEdges()
                    // returns, whereas addShape honours that flag.
                    addEdge((GraphEdge)shape, true);
                }
            }
            super.insertShapeAt(shape, index, updateDrawRect);
        }
    }

    /**
     * Removes and return the shape at a location in the sub shape list.
     * @param index the location of the removed shape in the shape list.
     * @see #getSubshapes
     */
    public DrawShape removeShape(int index) {
        // The shape leaves the sub shape list first. A null result leaves the cross linked graph
        // untouched.
        DrawShape shape = super.removeShape(index);
        if (shape  != null && graph != null) {
            if (shape instanceof GraphNode) {
                removeNode((GraphNode)shape);
            }
            else if (shape instanceof GraphEdge) {
                removeEdge((GraphEdge)shape);
            }
        }
        return shape;
    }

    /**
     * Removes a shape.
     * @return true if an object has been removed.
     */
    public boolean removeShape(DrawShape shape) {
        return removeShape(shape, true);
    }

    /**
     * Removes a shape. 
     * @param shape the shape.
     * @param removeEdge passed on when the removed shape is a node.
     * @return true if the shape is removed.
     */
    public boolean removeShape(DrawShape shape, boolean removeEdge) {
        if (shape != null) {
            if (graph != null) {
                if (shape instanceof GraphNode) {
                    // Graph removal comes before list removal, and the return value reports only
                    // whether the sub shape list held the shape.
                    removeNode((GraphNode)shape, removeEdge);
                }
                else if (shape instanceof GraphEdge) {
                    removeEdge((GraphEdge)shape);
                }
            }
            return super.removeShape(shape);
        }
        return false;
    }
    
    /**
     * Removes all the sub shapes.
     */
    public void removeAllShapes() {
        if (subshapes != null) {
            DrawShape shape;
            // Walks the list from last to first, detaching each shape's parent and removing it
            // from the cross linked graph, then clears the list once at the end. Nodes go through
            // removeNode(node), which passes true as the removeEdge flag.
            for (int i = subshapes.size()-1; i >=0; i--) {
                shape = (DrawShape)subshapes.get(i);
                if (shape != null) {
                    shape.setParent(null);
                    if (graph != null) {
                        if (shape instanceof GraphNode) {
                            removeNode((GraphNode)shape);
                        }
                        else if (shape instanceof GraphEdge) {
                            removeEdge((GraphEdge)shape);
                        }
                    }
                }
            }
            subshapes.clear();
        }
    }

    /**
     * Checks if this node is expanded, i.e., showing.
     * If this is a hyper node, the method asks
     * the cross linked graph.
     */
    public boolean isExpanded() {
        // Without a cross linked graph the node always counts as expanded, and expand and collapse
        // do nothing.
        if (graph != null) {
            return graph.isExpanded();
        }
        return true;
    }

    /**
     * Expands this node, i.e., show. If this is a
     * hyper node, the method expands the cross linked
     * graph.
     */
    public void expand() {
        if (graph != null) {
            graph.expand();
        }
    }

    /**
     * Collapses this node, i.e., hide. If this is a
     * hyper node, the method collapses the cross linked
     * graph.
     */
    public void collapse() {
        if (graph != null) {
            graph.collapse();
        }
    }
    
    /**
     * Adds a node.
     */
    public boolean addNode(GraphNode node) {
        boolean added = false;
        if (graph != null) {
            // The node's graph and subgraph are set even when graph.addNode returns false. Its
            // graph becomes this node's getGraph(), not the cross linked graph, and its subgraph
            // becomes this node.
            added = graph.addNode(node);
            node.setGraph(getGraph());
            node.setSubgraph(this);
        }
        return added;
    }

    /**
     * Removes a node.
     */
    public boolean removeNode(GraphNode node) {
        return removeNode(node, true);
    }
    
    /**
     * Removes a node.
     * @param node the node.
     * @param removeEdge passed on to the cross linked graph.
     */
    public boolean removeNode(GraphNode node, boolean removeEdge) {
        if (graph != null) {
            return graph.removeNode(node, removeEdge);
        }
        return false;
    }

    /**
     * Removes a node by name
     */
    public GraphNode removeNode(String nodeID) {
        return removeNode(nodeID, true);
    }

    /**
     * @param nodeID the name of the node.
     * @param remove if true, remove node from graph.
     *      Otherwise do not remove it.
     */
    public GraphNode removeNode(String nodeID, boolean remove) {
        if (graph != null) {
            return graph.removeNode(nodeID, remove);
        }
        return null;
    }

    /**
     * Adds an edge.
     * @param allowDuplicate whether duplicate edges are allowed.
     */
    public boolean addEdge(GraphEdge edge, boolean allowDuplicate) {
        boolean added = false;
        if (graph != null) {
            // As in addNode, the edge's graph and subgraph are set whatever graph.addEdge returns.
            added = graph.addEdge(edge, allowDuplicate);
            edge.setGraph(getGraph());
            edge.setSubgraph(this);
        }
        return added;
    }

    /**
     * Adds an edge, using the duplicate edge flag of this node.
     */
    public boolean addEdge(GraphEdge edge) {
        return addEdge(edge, isAllowDuplicateEdges());
    }

    /**
     * Removes an edge.
     * @return true if the edge is removed.
     */
    public boolean removeEdge(GraphEdge edge) {
        if (graph != null) {
            return graph.removeEdge(edge);
        }
        return false;
    }

    /**
     * Removes an edge by name. 
     */
    public GraphEdge removeEdge(String edgeID) {
        if (graph != null) {
            return graph.removeEdge(edgeID);
        }
        return null;
    }

    /**
     * Disconnect the destination of an edge.
     * @return the node frome which the destination has been
     *  disconnected, or null if the edge has no destination.
     */
    public GraphNode disconnectDestination(GraphEdge edge) {
        if (graph != null) {
            return graph.disconnectDestination(edge);
        }
        return null;
    }

    /**
     * Disconnect the source of an edge.
     * @return the node frome which the source has been
     *  disconnected, or null if the edge has no source.
     */
    public GraphNode disconnectSource(GraphEdge edge) {
        if (graph != null) {
            return graph.disconnectSource(edge);
        }
        return null;
    }

    /**
     * Connects the destination of an edge to a node.
     * @param node the node. If <code>null</code> disconnects
     *  the destination from the previous connecting node.
     */
    public void connectDestination(GraphEdge edge, GraphNode node) {
        if (graph != null) {
            graph.connectDestination(edge, node);
        }
    }

    /**
     * Connects the source of an edge to a node.
     * @param node the node. If <code>null</code> disconnects
     *  the source from the previous connecting node.
     */
    public void connectSource(GraphEdge edge, GraphNode node) {
        if (graph != null) {
            graph.connectSource(edge, node);
        }
    }

    /**
     * Checks if this hyper node allows dangling edges.
     * It returns false if the cross linked graph is <code>null</code>.
     */
    public boolean isAllowDanglingEdges() {
        if (graph != null) {
            return graph.isAllowDanglingEdges();
        }
        return false;
    }
    
    /**
     * Sets dangling edge flag.
     */
    public void setAllowDanglingEdges(boolean allow) {
        if (graph  != null) {
            graph.setAllowDanglingEdges(allow);
        }
    }
        
    /**
     * Checks if this hyper node allows duplicate edges.
     * It returns false if the cross linked graph is <code>null</code>.
     */
    public boolean isAllowDuplicateEdges() {
        if (graph != null) {
            return graph.isAllowDuplicateEdges();
        }
        return false;
    }
    
    /**
     * Sets duplicate edge flag for this hyper node.
     */
    public void setAllowDuplicateEdges(boolean allow) {
        if (graph  != null) {
            graph.setAllowDuplicateEdges(allow);
        }
    }

    /**
     * Removes all the nodes.
     */
    public void removeAllNodes() {
        if (graph != null) {
            graph.removeAllNodes();
        }
    }

    /**
     * Returns the number of nodes.
     */
    public int getNumberOfNodes() {
        if (graph != null) {
            return graph.getNumberOfNodes();
        }
        return 0;
    }
    
    /**
     * Returns the number of edges.
     */
    public int getNumberOfEdges() {
        if (graph != null) {
            return graph.getNumberOfEdges();
        }
        return 0;
    }
    
    /**
     * Checks if all nodes and edges are removed.
     */
    public boolean isEmpty() {
        if (graph != null) {
            return graph.isEmpty();
        }
        return true;
    }

    /**
     * Adds a sub graph.
     */
    public boolean addSubgraph(Subgraph subgraph) {
        if (graph != null) {
            return graph.addSubgraph(subgraph);
        }
        return false;
    }
    
    /**
     * Removes a sub graph.
     */
    public boolean removeSubgraph(Subgraph subgraph) {
        if (graph != null) {
            return graph.removeSubgraph(subgraph);
        }
        return false;
    }
    
    /**
     * Removes a sub graph.
     */
    public boolean removeSubgraph(String name) {
        if (graph != null) {
            return graph.removeSubgraph(name);
        }
        return false;
    }
    
    /**
     * Checks if a graph contains a node.
     */
    public boolean containsNode(GraphNode node) {
        if (graph != null) {
            return graph.containsNode(node);
        }
        return false;
    }

    /**
     * Checks if a graph contains an edge.
     */
    public boolean containsEdge(GraphEdge edge) {
        if (graph != null) {
            return graph.containsEdge(edge);
        }
        return false;
    }
    
    /**
     * Returns all the nodes of the cross linked graph,
     * including nodes in sub graphs.
     */
    public Set allSubnodes() {
        // Returns null, not an empty set, when there is no cross linked graph. The iterator and
        // edge-set queries below follow the same rule, so callers must check for null before use.
        if (graph != null) {
            return graph.allSubnodes();
        }
        return null;
    }
        
    /**
     * Checks if a graph contains a node,
     * including nodes in sub graphs.
     */
    public boolean containsSubnode(GraphNode node) {
        if (graph != null) {
            return graph.containsSubnode(node);
        }
        return false;
    }
    
    /**
     * Returns a node with a specified name.
     */
    public GraphNode findNodeByName(String name) {
        if (graph != null) {
            return graph.findNodeByName(name);
        }
        return null;
    }
    
    /**
     * Returns a node with a specified name.
     * @param localonly if true, does not include search nodes in
     * child graphs.
     */
    public GraphNode findNodeByName(String name, boolean localonly) {
        if (graph != null) {
            return graph.findNodeByName(name, localonly);
        }
        return null;
    }

    /**
     * Returns edge with a specified name.
     */
    public GraphEdge findEdgeByName(String name) {
        if (graph != null) {
            return graph.findEdgeByName(name);
        }
        return null;
    }

    /**
     * Returns edge with a specified name.
     * @param localonly if true, does not include search edges in
     * child graphs.
     */
    public GraphEdge findEdgeByName(String name, boolean localonly) {
        if (graph != null) {
            return graph.findEdgeByName(name, localonly);
        }
        return null;
    }
    
    /**
     * Returns subgraph with a specified name.
     */
    public Subgraph findSubgraphByName(String name) {
        if (graph != null) {
            return graph.findSubgraphByName(name);
        }
        return null;
    }
    
    /**
     * Returns subgraph with a specified name.
     * @param searchSub if true, searchs in all child graphs.
     */
    public Subgraph findSubgraphByName(String name, boolean searchSub) {
        if (graph != null) {
            return graph.findSubgraphByName(name, searchSub);
        }
        return null;
    }

    /**
     * Returns an iterator of all the nodes.
     */
    public Iterator nodes() {
        if (graph != null) {
            return graph.nodes();
        }
        return null;
    }
    
    /**
     * Returns an iterator of all the edges.
     */
    public Iterator edges() {
        if (graph != null) {
            return graph.edges();
        }
        return null;
    }
    
    /**
     * Returns an iterator of all the sub graphs.
     */
    public Iterator subgraphs() {
        if (graph != null) {
            return graph.subgraphs();
        }
        return null;
    }
    
    /**
     * Finds all the edges leaving a node.
     */
    public Set leavingEdges(GraphNode node) {
        if (graph != null) {
            return graph.leavingEdges(node);
        }
        return null;
    }
    
    /**
     * Finds edges leaving a node.
     * @param edgeType the edge type.
     */
    public Set leavingEdges(GraphNode node, int edgeType) {
        if (graph != null) {
            return graph.leavingEdges(node, edgeType);
        }
        return null;
    }

    /**
     * Finds all the edges arriving at a node.
     */
    public Set arrivingEdges(GraphNode node) {
        if (graph != null) {
            return graph.arrivingEdges(node);
        }
        return null;
    }
    
    /**
     * Finds edges arriving at a node.
     * @param edgeType the edge type.
     */
    public Set arrivingEdges(GraphNode node, int edgeType) {
        if (graph != null) {
            return graph.arrivingEdges(node, edgeType);
        }
        return null;
    }
    
    /**
     * Returns degree of a node, i.e., the number of
     * edges connected to it.
     */
    public int getDegree(GraphNode node) {
        if (graph != null) {
            return graph.getDegree(node);
        }
        return 0;
    }
    
    /**
     * Returns in-degree of a node, i.e., the number of
     * edges pointing to it.
     */
    public int getInDegree(GraphNode node) {
        if (graph != null) {
            return graph.getInDegree(node);
        }
        return 0;
    }
    
    /**
     * Returns out-degree of a node, i.e., the number of
     * edges pointing out  from it.
     */
    public int getOutDegree(GraphNode node) {
        if (graph != null) {
            return graph.getOutDegree(node);
        }
        return 0;
    }
    
    /**
     * Finds the node from a graph that contains or is
     * closed to a specified point.
     */
    public GraphNode searchNode(Point2D p) {
        if (graph != null) {
            return graph.searchNode(p);
        }
        return null;
    }
    
    /**
     * Changes position to new location.
     * @param aX the translation in the X direction.
     * @param aY the translation in the Y direction.
     */
    public void move(double aX, double aY) {
        // Narrows both translations to float and forwards to the float version.
        super.move((float)aX, (float)aY);
    }
    
    /**
     * Changes position to new location.
     * @param aX the translation in the X direction.
     * @param aY the translation in the Y direction.
     */
    public void move(float aX, float aY) {
        super.move(aX, aY);
    }
    
    /**
     * Sets an attribute to the cross linked node.
     */
    public void setNodeAttribute(String name, Object v) {
        if (graph != null) {
            graph.setNodeAttribute(name, v);
        }
    }

    /**
     * Removes an attribute from the cross linked node.
     */
    public void removeNodeAttribute(String name) {
        if (graph != null) {
            graph.removeNodeAttribute(name);
        }
    }
    
    /**
     * Gets the value of an attribute from the cross linked node.
     */
    public Object getNodeAttribute(String name) {
        if (graph != null) {
            return graph.getNodeAttribute(name);
        }
        return null;
    }
    
    /**
     * Sets an attribute to the cross linked graph edge. 
     */
    public void setEdgeAttribute(String name, Object v) {
        if (graph != null) {
            graph.setEdgeAttribute(name, v);
        }
   }

    /**
     * Removed an attribute from the cross linked graph edge.
     */
    public void removeEdgeAttribute(String name) {
        if (graph != null) {
            graph.removeEdgeAttribute(name);
        }
    }

    /**
     * Gets the value of an attribute from the cross linked graph edge.
     */
    public Object getEdgeAttribute(String name) {
        if (graph != null) {
            return graph.getEdgeAttribute(name);
        }
        return null;
    }
    
    /**
     * Prints all graph components of the cross linked graph
     * to an output writer. 
     * @param out the output writer.
     */
    public void printSubgraph(PrintWriter out) {
        if (graph != null){
            graph.printSubgraph(out);
        }
    }

    /**
     * System prints all graph components of the cross linked graph
     * to an output writer. 
     * @param indent the number of indents.
     */
    public void printSubgraph(int indent) {
        if (graph != null){
            graph.printSubgraph(indent);
        }
    }
    
    /**
     * Writes the cross linked graph in the XML format.
     */
    public void writeSubgraphXML(CodeWriter code, String prefix) {
        if (graph != null){
            graph.writeSubgraphXML(code, prefix);
        }
    }

    /**
     * Reads a list of graph components from a XML node in a document.
     * The XML node should have a tagname that matches the name.
     */
    public void buildSubgraphFromXML(Node node, String nameSpace, Map idMap) {
        if (graph != null){
            graph.buildSubgraphFromXML(node, nameSpace, idMap);
        }
    }
    
    /**
     * Sets the parent document and graph of swim
     * that contains this hyper node to all components
     * in this hyper node.
     * @param aGraphDoc the new parent document.
     */
    public void setParentOfGraphComponents(GraphDocument aGraphDoc) {
        // Only GraphComponentShape sub shapes are updated: each gets this node as its subgraph and
        // aGraphDoc as its graph. Nested hyper nodes are handled recursively, so the whole tree
        // ends up with one document.
        if (subshapes != null) {
            DrawShape hostShape;
            for (int i = subshapes.size()-1; i >= 0; i--) {
                hostShape = (DrawShape)subshapes.get(i);
                if (hostShape instanceof GraphComponentShape) {
                    GraphComponentShape c = (GraphComponentShape)hostShape;
                    c.setSubgraph(this);
                    c.setGraph(aGraphDoc);
                    if (hostShape instanceof GraphHyperNodeBase) {
                        GraphHyperNodeBase hyper = (GraphHyperNodeBase)hostShape;
                        hyper.setParentOfGraphComponents(aGraphDoc);
                    }
                }
            }
        }
    }
    
    /**
     * Layouts all the edges.
     */
    public void layoutEdges() {
        if (graph == null) {
            return;
        }
        // Only edges of the cross linked graph that are GraphEdgeBase instances are laid out;
        // others are skipped.
        Iterator itr = graph.edges();
        GraphEdge edge;
        while (itr.hasNext()) {
            edge = (GraphEdge)itr.next();
            if (edge instanceof GraphEdgeBase) {
                ((GraphEdgeBase)edge).doLayout();
            }
        }
    }
}
