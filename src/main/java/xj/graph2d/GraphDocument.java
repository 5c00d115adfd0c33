package xj.graph2d;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import xj.graph2d.graph.AbstractGraph;
import xj.graph2d.graph.Graph;
import xj.graph2d.graph.GraphComponent;
import xj.graph2d.graph.GraphEdge;
import xj.graph2d.graph.GraphLayoutManager;
import xj.graph2d.graph.GraphNode;
import xj.graph2d.graph.HyperGraphNode;
import xj.graph2d.graph.Subgraph;
import xj.graph2d.template.UMLDiagramConnectionChecker;
import xj.graph2d.template.uml.OrthogonalStateShape;
import xj.lang.CodeWriter;
import xj.meta.AbstractModelElement;
import xj.meta.AssociationElement;
import xj.meta.ModelBuilder;
import xj.meta.ModelElement;
import xj.meta.ModelRepository;
import xj.meta.PartitionRoot;
import xj.model.uml.ActivityDiagram;
import xj.model.uml.ClassDiagram;
import xj.model.uml.SequenceDiagram;
import xj.model.uml.StateDiagram;
import xj.model.uml.UMLDiagram;
import xj.model.uml.UMLSequenceDiagramUtil;
import xj.model.uml.UseCaseDiagram;

/**
 * This draw document is organized as a graph and implements its subgraph interface.
 * Therefore a graph document can be treated as a subgraph in a graph.
 */
public class GraphDocument extends SimpleDrawDocument implements Graph {

    protected Graph graph; // operations regarding graphs are delegated to the contained object

    // selected graph node
    protected GraphNode selectedNode;

    // This keeps all the model information about the diagram
    protected ModelElement model;

    // debug flag
    protected static final boolean debug = false;

    /**
     * Constructor with a graph object. If a graph object is not supplied, a default
     * graph implementation is used.
     */
    public GraphDocument(Graph graph, Application app) {
        super(app);
        if(graph != null) this.graph = graph;
        else this.graph = new AbstractGraph(); // default implementation

        // By default allow edges to dangle and have parallel edges
        this.graph.setAllowDanglingEdges(true);
        this.graph.setAllowDuplicateEdges(true);
    }

    public GraphDocument(Application app) {
        this(null, app);
    }

    public GraphDocument(Graph graph) {
        this(graph, null);
    }

    public GraphDocument() {
        this(null, null);
    }

    // ===============   Methods inherited from SimpleDrawDocument overriding the base methods  ===============

    /**
     * Make a new draw document. The new document will share the same application as the current one.
     */
    public SimpleDrawDocument makeDocument() {
        return new GraphDocument(application);
    }

    /**
     * Initializes a new model that corresponds to the document type.
     *
     */
    public void initModel() {
        // Package diagrams use the class diagram model. A null or unlisted document type leaves
        // the model null.
        UMLDiagram m = null;
        if(doctype != null) {
            switch(doctype) {
                case UML_Package_Diagram:
                case UML_Class_Diagram:
                    m = new ClassDiagram(name);
                    break;
                case UML_Use_Case_Diagram:
                    m = new UseCaseDiagram(name);
                    break;
                case UML_State_Diagram:
                    m = new StateDiagram(name);
                    break;
                case UML_Sequence_Diagram:
                    m = new SequenceDiagram(name);
                    break;
                case UML_Activity_Diagram:
                    m = new ActivityDiagram(name);
                    break;
            }
        }
        // Goes through setModel, so any previous model is taken out of the repository.
        setModel(m);
    }

    // ===============   Methods inherited from the Graph interface  ===============

    public int getType() { return SUBGRAPH; }

    public boolean isSubgraph() { return true; } // A graph document can be a subgraph as well

    public boolean isNode() { return false; } // Itself is not a graph node

    public boolean isEdge() { return false; } // Itself is not a graph edge

    /**
     * Get the component graph that contains the graph document.
     */
    public Graph getGraphComponent() { return graph; }

    public Graph getGraph() { return graph.getGraph(); } // same graph as the containing graph object

    // get the subgraph that contains this graph document
    public Subgraph getSubgraph() { return graph.getSubgraph(); }

    public void setGraph(Graph graph) {
        this.graph.setGraph(graph);
    }

    // set the subgraph that contains this graph document
    public void setSubgraph(Subgraph subg) {
        graph.setSubgraph(subg);
    }

    public void setAttribute(String name, Object value) { graph.setAttribute(name, value); }

    public void removeAttribute(String name) { graph.removeAttribute(name); }

    public Object getAttribute(String name) { return graph.getAttribute(name); }

    public boolean hasAttribute(String name) { return graph.hasAttribute(name); }

    public String getLabel() { return graph.getLabel(); }

    public void setLabel(String label) { graph.setLabel(label); }

    public String getName() { return graph.getName(); }

    public void setName(String name) { graph.setName(name); }

    public double getWeight() { return graph.getWeight(); }

    public void setWeight(double weight) { graph.setWeight(weight); }

    public void setMark(int mark, boolean state) { graph.setMark(mark, state); }

    public boolean getMark(int mark) { return graph.getMark(mark); }

    public void setAux(Object aux) { graph.setAux(aux); }

    public Object getAux() { return graph.getAux(); }

    public boolean isDirected() { return graph.isDirected(); }

    public void setDirected(boolean directed) { graph.setDirected(directed); }

    public boolean isStrict() { return graph.isStrict(); }

    public void setStrict(boolean strict) { graph.setStrict(strict); }

    public String getId() { return graph.getId(); }

    public void setId(String id) { graph.setId(id); }

    // add a graph node without changing its display appearance
    protected boolean addGraphNodeOnly(GraphNode node) {
        boolean ret = false;
        if(node != null) {
            ret = graph.addNode(node);
            node.setGraph(this);
            node.setSubgraph(this);
        }
        return ret;
    }

    // add a graph edge without changing its display appearance
    protected boolean addGraphEdgeOnly(GraphEdge edge, boolean allowdup) {
        boolean ret = false;
        if(edge != null) {
            ret = graph.addEdge(edge, allowdup);
            edge.setGraph(this);
            edge.setSubgraph(this);
        }
        return ret;
    }

    /**
     * The model is told about the shape before it is added to the drawing.
     */
    protected void addDrawShapeOnly(DrawShape shape, boolean select) {
        addModel(shape); // make sure the model knows about it
        super.add(shape, select);
    }

    // remove a graph node without changing its display appearance
    protected boolean removeGraphNodeOnly(GraphNode node) {
        return removeGraphNodeOnly(node, true);
    }

    // remove a graph node without changing its display appearance
    protected boolean removeGraphNodeOnly(GraphNode node, boolean removeEdge) {
        boolean ret = false;
        if(node != null) {
            ret = graph.removeNode(node, removeEdge);
        }
        return ret;
    }

    // remove a graph edge without changing its display appearance
    protected boolean removeGraphEdgeOnly(GraphEdge edge) {
        boolean ret = false;
        if(edge != null) {
            ret = graph.removeEdge(edge);
        }
        return ret;
    }

    protected void removeDrawShapeOnly(DrawShape shape) {
        super.remove(shape);
    }

    // add a node to the graph
    public boolean addNode(GraphNode node) {
        // The node goes into the graph first, and then into the drawing unselected with its model
        // element registered.
        boolean ret = false;
        if(node != null) {
            ret = graph.addNode(node);
            node.setGraph(this);
            node.setSubgraph(this);
        }
        if(node instanceof DrawShape) {
            addDrawShapeOnly((DrawShape)node, false);
        }
        return ret;
    }

    public void add(DrawShape shape, boolean select) {
        // Selection is recorded only when the graph accepted the component. Non-graph shapes are
        // still added to the model and the drawing.
        if(shape != null) {
            if(shape instanceof GraphNode) {
                if(addGraphNodeOnly((GraphNode)shape) && select)
                    selected = shape;
            } else if(shape instanceof GraphEdge) {
                if(addGraphEdgeOnly((GraphEdge)shape, isAllowDuplicateEdges()) && select)
                    selected = shape;
            }
            addModel(shape); // make sure the model knows about it
            super.add(shape, select);
        }
    }

    /**
     * Only UML diagram models are updated. The parent shape's element is the container, and a
     * shape with no parent is added with a null container.
     */
    protected void addModel(DrawShape shape) {
        if(shape != null && model instanceof UMLDiagram) {
            ModelElement m = shape.getModel();
            if(m != null) {
                UMLDiagram um = (UMLDiagram) model;
                DrawShape parent = shape.getParent();
                ModelElement pm = null;
                if(parent != null) {
                    pm = parent.getModel();
                }
                um.add(pm, m); // add the element to the model
            }
        }
    }

    public void remove(DrawShape shape) {
        remove(shape, true);
    }

    /**
     * The shape is removed from the drawing whether or not the graph removal succeeded.
     */
    public void remove(DrawShape shape, boolean removeEdge) {
        if(shape != null) {
            if(shape instanceof GraphNode) {
                // The edges are cut through the document, which clears the association ends in
                // the model too.
                if(removeEdge) {
                    for(GraphEdge e : new ArrayList<GraphEdge>(((GraphNode)shape).leavingEdges())) disconnectSource(e);
                    for(GraphEdge e : new ArrayList<GraphEdge>(((GraphNode)shape).arrivingEdges())) disconnectDestination(e);
                }
                if(removeGraphNodeOnly((GraphNode)shape, removeEdge)) { }
            } else if(shape instanceof GraphEdge) {
                if(removeGraphEdgeOnly((GraphEdge)shape)) { }
            }
            super.remove(shape);
        }
    }

    /**
     * Remove all draw shapes as well as edges and nodes.
     */
    public void removeAll() {
        // Graph nodes are cleared before the drawing's shapes.
        removeAllNodes();
        super.removeAll();
    }

    // remove a graph node and any edges connected to it
    public boolean removeNode(GraphNode node) {
        return removeNode(node, true);
    }

    // remove a graph node, if the second parameter is true, also remove edges connected to it
    public boolean removeNode(GraphNode node, boolean removeEdge) {
        // The drawing shape is removed even when the graph reports that the node was not present.
        boolean ret = false;
        if(node != null) {
            ret = graph.removeNode(node, removeEdge);
        }
        if(node instanceof DrawShape) {
            removeDrawShapeOnly((DrawShape)node);
        }
        return ret;
    }

    // remove a graph node by name
    public GraphNode removeNode(String name) {
        return removeNode(name, true);
    }

    public GraphNode removeNode(String name, boolean removeEdge) {
        GraphNode node = graph.removeNode(name, removeEdge);
        if(node instanceof DrawShape) {
            removeDrawShapeOnly((DrawShape)node);
        }
        return node;
    }

    public boolean addEdge(GraphEdge edge) {
        return addEdge(edge, isAllowDuplicateEdges());
    }

    // add an edge to the graph
    public boolean addEdge(GraphEdge edge, boolean allowdup) {
        boolean ret = false;
        if(edge != null) {
            ret = graph.addEdge(edge, allowdup);
            edge.setGraph(this);
            edge.setSubgraph(this);
        }
        if(edge instanceof DrawShape) {
            addDrawShapeOnly((DrawShape)edge, false);
        }
        return ret;
    }

    // remove an edge
    public boolean removeEdge(GraphEdge edge) {
        boolean ret = false;
        if(edge != null) {
            ret = graph.removeEdge(edge);
        }
        if(edge instanceof DrawShape) {
            removeDrawShapeOnly((DrawShape)edge);
        }
        return ret;
    }

    // replace an existing edge with the specified edge
    public void replaceEdge(DrawShape oldedge, DrawShape newedge) {
        if(oldedge != null && newedge != null && oldedge instanceof GraphEdgeBase && 
           newedge instanceof GraphEdgeBase) {
           GraphEdgeBase o = (GraphEdgeBase)oldedge;
           GraphEdgeBase n = (GraphEdgeBase)newedge;
           // disconnect the old one from the graph without changing the display
           GraphNode s = graph.disconnectSource(o);
           GraphNode d = graph.disconnectDestination(o);
           if(s != null) graph.connectSource(n,s);
           if(d != null) graph.connectDestination(n,d);
           // copy attributes
           n.setModel(o.getModel()); // copy model
           n.setEnds(o.getEnd1(), o.getEnd2());
           // modify display
           removeEdge(o);
           // addEdge uses the document's duplicate-edge setting and adds the shape unselected.
           addEdge(n);
           n.doLayout();
        }
    }

    // disconnect the destination of an edge and return the node the edge is connected to
    public GraphNode disconnectDestination(GraphEdge edge) {
        // Parent adjustment is a no-op for an edge that is now dangling. The association's right
        // element is cleared whether or not a node was attached.
        GraphNode node = graph.disconnectDestination(edge);
        edgeParentAdjustment(edge); // might have to move the edge
        if(edge instanceof GraphEdgeBase) {
            ModelElement m = ((GraphEdgeBase)edge).getModel();
            if(m instanceof AssociationElement) {
                ((AssociationElement)m).setRightElement(null);
            }
        }
        return node;
    }

    // disconnect the source of an edge and return the node the edge is connected to
    public GraphNode disconnectSource(GraphEdge edge) {
        GraphNode node = graph.disconnectSource(edge);
        edgeParentAdjustment(edge); // might have to move the edge
        if(edge instanceof GraphEdgeBase) {
            ModelElement m = ((GraphEdgeBase)edge).getModel();
            if(m instanceof AssociationElement) {
                ((AssociationElement)m).setLeftElement(null);
            }
        }
        return node;
    }

    // connect the destination of an edge to a node
    public void connectDestination(GraphEdge edge, GraphNode node) {
        if(!(node instanceof GraphNodeBase) || !(edge instanceof GraphEdgeBase)) return;
        GraphNodeBase n = (GraphNodeBase)node;
        GraphEdgeBase e = (GraphEdgeBase)edge;
        // When the checker refuses, nothing changes: the graph, the offsets and the model all stay
        // as they were.
        if(checkConnectDestination(e, n)) {
           graph.connectDestination(edge, node);
           // Parent adjustment reads both ends of the edge, so it has to run after the graph
           // connection has been made.
           edgeParentAdjustment(edge); // might have to move the edge

           Point2D ncenter = n.getCenter();
           Point2D ecenter = e.getEnd2();
           // The head position is stored relative to the node center as a fraction of the node
           // size. Center (100,50), width 40, height 20 and edge end (110,45) give (0.25, -0.25).
           float xoff = (float)(ecenter.getX() - ncenter.getX()) / n.getShapeWidth();
           float yoff = (float)(ecenter.getY() - ncenter.getY()) / n.getShapeHeight();
           e.setHeadOffset(xoff, yoff);
           // update the relevant model
           ModelElement em = e.getModel();
           ModelElement nm = n.getModel();
           if(em instanceof AssociationElement) {
               ((AssociationElement)em).setRightElement(nm);
           }
        }
    }

    // connect the source of an edge to a node
    public void connectSource(GraphEdge edge, GraphNode node) {
        if(!(node instanceof GraphNodeBase) || !(edge instanceof GraphEdgeBase)) return;
        GraphNodeBase n = (GraphNodeBase)node;
        GraphEdgeBase e = (GraphEdgeBase)edge;
        if(checkConnectSource(e, n)) {
           graph.connectSource(edge, node);
           edgeParentAdjustment(edge); // might have to move the edge

           Point2D ncenter = n.getCenter();
           Point2D ecenter = e.getEnd1();
           float xoff = (float)(ecenter.getX() - ncenter.getX()) / n.getShapeWidth();
           float yoff = (float)(ecenter.getY() - ncenter.getY()) / n.getShapeHeight();
           e.setTailOffset(xoff, yoff);
           // update the relevant model
           ModelElement em = e.getModel();
           ModelElement nm = n.getModel();
           if(em instanceof AssociationElement) {
               ((AssociationElement)em).setLeftElement(nm);
           }
        }
    }

    /**
     * Generic diagrams never accept connections. A self loop is refused unless the edge allows it,
     * and when there is no model every other connection is accepted.
     */
    protected boolean checkConnectSource(GraphEdgeBase e, GraphNodeBase n) {
        if(getDocumentType() == DocumentType.Generic_Diagram || e == null || n == null)
            return false;

        // reject a self loop unless the edge allows it
        GraphNode d = e.getDestination();
        if(d instanceof GraphNodeBase) {
            GraphNodeBase on = (GraphNodeBase)d;
            if(on == n && !e.isAllowSelfLoop()) {
                return false;
            }
        }
        if(model != null) {
            return UMLDiagramConnectionChecker.checkConnectSource(doctype, model, e, n);
        }

        return true;
    }

    protected boolean checkConnectDestination(GraphEdgeBase e, GraphNodeBase n) {
        if(getDocumentType() == DocumentType.Generic_Diagram || e == null || n == null)
            return false;

        // reject a self loop unless the edge allows it
        GraphNode s = e.getSource();
        if(s instanceof GraphNodeBase) {
            GraphNodeBase on = (GraphNodeBase)s;
            if(on == n && !e.isAllowSelfLoop()) {
                return false;
            }
        }
        if(model != null) {
            return UMLDiagramConnectionChecker.checkConnectDestination(doctype, model, e, n);
        }

        return true;
    }

    /**
     * Without a model every subnode is accepted. Otherwise the UML connection checker for the
     * document type decides.
     */
    public boolean checkAcceptSubnode(GraphNodeBase parent, GraphNodeBase subnode) {
        if(model != null) {
            return UMLDiagramConnectionChecker.checkAcceptSubnode(doctype, model, parent, subnode);
        }
        return true;
    }

    // get the list of ancestor subgraphs of a graph node
    protected static List<Subgraph> getAncestors(GraphNode node) {
        if(node != null) {
            List<Subgraph> ancestors = new ArrayList<Subgraph>();
            Subgraph parent = node.getSubgraph();
            while(parent != null) {
                 // insert at 0 since the highest ancestor should be at the beginning of the list
                ancestors.add(0, parent);
                parent = parent.getSubgraph(); // move up one level
            }
            return ancestors;
        }
        return null;
    }

    // find the closest parent subgraph of the two graph nodes
    protected static Subgraph findLeastCommonAncestor(GraphNode node1, GraphNode node2) {
        if(node1 == null || node2 == null) return null;
        // For a single node, its own subgraph is the ancestor. This is how a self loop is placed.
        if(node1 == node2) return node1.getSubgraph();
        List<Subgraph> list1 = getAncestors(node1);
        List<Subgraph> list2 = getAncestors(node2);
        if(list1 == null || list2 == null) return null;
        int len1 = list1.size();
        int len2 = list2.size();
        if(len1 <= 0 || len2 <= 0) return null;
        Subgraph ancestor = null;
        int len = Math.min(len1, len2);
        for(int i=0; i<len; i++) {
            Subgraph s1 = list1.get(i);
            Subgraph s2 = list2.get(i);
            if(s1 == s2) { // common ancestor
               ancestor = s1;
            } else {
               break;
            }
        }
        return ancestor;
    }

    /**
     * Check if an edge is in the least common ancestor subgraph of the source and destination nodes.
     * If not, move the edge to that subgraph.
     *
     */
    public void edgeParentAdjustment(GraphEdge edge) {
        if(edge == null) return;
        GraphNode s = edge.getSource();
        GraphNode d = edge.getDestination();
        if(s == null || d == null) return; // Nothing is done if the edge is dangling

        Subgraph sg = edge.getSubgraph();
        // An edge with no subgraph is compared as if it were directly under its graph.
        if(sg == null) { // edge is directly under the graph
            sg = edge.getGraph();
        }

        Subgraph ancestor = findLeastCommonAncestor(s, d);
        // A null ancestor is a valid target and sends the edge to this document.
        if(ancestor != sg) {
            moveEdgeToSubgraph(edge, sg, ancestor);
        }
    }

    /**
     * Move an edge from one parent to another, without changing the display.
     *
     * @param edge  edge to move
     * @param from  the original parent of edge
     * @param to    the new parent of edge
     */
    protected void moveEdgeToSubgraph(GraphEdge edge, Subgraph from, Subgraph to) {
        if(edge == null || to == from || !(edge instanceof GraphEdgeBase)) return;
        if(!(to == null || (to instanceof GraphDocument) || (to instanceof GraphHyperNodeBase)))
            return;
        GraphEdgeBase e = (GraphEdgeBase)edge;
        boolean removed = true;
        if(from == null) {
            removeEdge(e);
        } else if(from instanceof GraphDocument) {
            GraphDocument g = (GraphDocument)from;
            g.removeEdge(e);
        } else if(from instanceof GraphHyperNodeBase) {
            GraphHyperNodeBase g = (GraphHyperNodeBase)from;
            g.removeShape(e);
        } else {
            removed = false;
        }
        if(removed) {
            // The removal is announced before the edge is added to the new parent.
            shapeRemoved(e);

            if(to == null) {
                addEdge(e);
                shapeAdded(e);
            } else if(to instanceof GraphDocument) {
                GraphDocument g = (GraphDocument)to;
                g.addEdge(e);
            } else if(to instanceof GraphHyperNodeBase) {
                GraphHyperNodeBase g = (GraphHyperNodeBase)to;
                g.addShape(e);
                shapeAdded(e);
            }
        }
    }

    public boolean isAllowDanglingEdges() { return graph.isAllowDanglingEdges(); }

    public void setAllowDanglingEdges(boolean allow) { graph.setAllowDanglingEdges(allow); }

    public boolean isAllowDuplicateEdges() { return graph.isAllowDuplicateEdges(); }

    public void setAllowDuplicateEdges(boolean allow) { graph.setAllowDuplicateEdges(allow); }

    // remove an edge from the graph by name
    public GraphEdge removeEdge(String name) {
        GraphEdge edge = graph.removeEdge(name);
        if(edge instanceof DrawShape) {
            removeDrawShapeOnly((DrawShape)edge);
        }
        return edge;
    }

    // remove all the nodes and their edges
    public void removeAllNodes() { graph.removeAllNodes(); }

    // add a subgraph to the subgraph
    public boolean addSubgraph(Subgraph subgraph) { return graph.addSubgraph(subgraph); }

    // remove a subgraph from the subgraph
    public boolean removeSubgraph(Subgraph subgraph) { return graph.removeSubgraph(subgraph); }

    // remove a subgraph from the subgraph by name
    public boolean removeSubgraph(String name) { return graph.removeSubgraph(name); }

    // check if the graph has the specified node
    public boolean containsNode(GraphNode node) { return graph.containsNode(node); }

    // check if the graph has the specified edge
    public boolean containsEdge(GraphEdge edge) { return graph.containsEdge(edge); }

    // get the set of all subnodes, including those in the nested subgraphs
    public Set<GraphNode> allSubnodes() {
        return graph.allSubnodes();
    }

    // check if the subgraph has the specified node, including nested subgraphs
    public boolean containsSubnode(GraphNode node) { return graph.containsSubnode(node); }

    // find a node in the subgraph by name
    public GraphNode findNodeByName(String name) { return graph.findNodeByName(name); }

    // find a node in the subgraph by name, optionally including nested subgraphs
    public GraphNode findNodeByName(String name, boolean nested) { return graph.findNodeByName(name, nested); }

    // find an edge in the subgraph by name
    public GraphEdge findEdgeByName(String name) { return graph.findEdgeByName(name); }

    // find an edge in the subgraph by name, optionally including nested subgraphs
    public GraphEdge findEdgeByName(String name, boolean nested) { return graph.findEdgeByName(name, nested); }

    // find a subgraph in the subgraph by name
    public Subgraph findSubgraphByName(String name) { return graph.findSubgraphByName(name); }

    // find a subgraph in the subgraph by name, optionally including nested subgraphs
    public Subgraph findSubgraphByName(String name, boolean nested) { return graph.findSubgraphByName(name, nested); }

    // get the number of nodes in the graph
    public int getNumberOfNodes() { return graph.getNumberOfNodes(); }

    // get the number of edges in the graph
    public int getNumberOfEdges() { return graph.getNumberOfEdges(); }

    // check if the graph is empty
    public boolean isEmpty() { return graph.isEmpty(); }

    // Get an iterator of nodes contained directly underneath the subgraph
    public Iterator nodes() { return graph.nodes(); }

    // Get an iterator of edges contained directly underneath the subgraph
    public Iterator edges() { return graph.edges(); }

    // Get an iterator of subgraphs contained directly underneath the subgraph
    public Iterator subgraphs() { return graph.subgraphs(); }

    // get the set of edges starting from the specified node in the subgraph
    public Set leavingEdges(GraphNode node) { return graph.leavingEdges(node); }

    public Set leavingEdges(GraphNode node, int edgeType) { return graph.leavingEdges(node, edgeType); }

    // get the set of edges ending at the specified node in the subgraph
    public Set arrivingEdges(GraphNode node) { return graph.arrivingEdges(node); }

    public Set arrivingEdges(GraphNode node, int edgeType) { return graph.arrivingEdges(node, edgeType); }

    // Search for a graph node by hit testing over all the graph's nodes and their subnodes (if any)
    public GraphNode searchNode(Point2D p) {
        DrawShapeSearch.Result result = DrawShapeSearch.search(nodes(), p, DrawShapeSearch.GRAPH_NODE);
        if(result != null && result.shape != null) {
            // find the node to return
            DrawShape shape = result.shape;
            while(shape != null) {
                if(shape instanceof GraphNode) {
                    return (GraphNode)shape;
                }
                shape = shape.getParent();
            }
        }
        return null;
    }

    // Search for a graph edge by hit testing over all the graph's edges
    public GraphEdge searchEdge(Point2D p) {
        // Returns the first edge in iteration order that passes the isInside test, or null for a
        // null point.
        GraphEdgeBase ret = null;
        if(p != null) {
            Iterator iter = edges();
            while(iter.hasNext()) {
                Object obj = iter.next();
                if(obj instanceof GraphEdgeBase) {
                    GraphEdgeBase edge = (GraphEdgeBase)obj;
                    if(edge.isInside(p) != PointOutside) {
                       ret = edge;
                       break;
                    }
                }
            }
        }
        return ret;
    }

    // Search for a graph node hot spot by hit testing over all the graph's nodes
    public GraphNodeBase searchNodeHotSpot(Point2D p) {
        GraphNodeBase ret = null;
        if(p != null) {
            Iterator iter = nodes();
            while(iter.hasNext()) {
                Object obj = iter.next();
                if(obj instanceof GraphNodeBase) {
                    GraphNodeBase node = (GraphNodeBase)obj;
                    if(node.isOnHotSpot(p) != HOTSPOT_NONE) {
                       ret = node;
                       break;
                    }
                }
            }
        }
        return ret;
    }

    // Search for a graph edge hot spot (for connection stretching) by hit testing over all the graph's edges
    public GraphEdgeBase searchEdgeHotSpot(Point2D p) {
        GraphEdgeBase ret = null;
        if(p != null) {
            Iterator iter = edges();
            while(iter.hasNext()) {
                Object obj = iter.next();
                if(obj instanceof GraphEdgeBase) {
                    GraphEdgeBase edge = (GraphEdgeBase)obj;
                    if(edge.isOnHotSpot(p) != HOTSPOT_NONE) {
                       ret = edge;
                       break;
                    }
                }
            }
        }
        return ret;
    }

    // Search for a graph edge hot spot (for connection stretching) by hit testing over all the graph's edges
    // and nodes
    public GraphComponentShape searchHotSpot(Point2D p) {
        // Edge hot spots are checked before node hot spots, so an edge wins where both overlap.
        if(p != null) {
            GraphEdgeBase edge = searchEdgeHotSpot(p);
            if(edge != null) return edge;
            return searchNodeHotSpot(p);
        }
        return null;
    }

    // Find if two nodes are reachable from each other.
    public boolean isReachable(GraphNode node1, GraphNode node2) {
        return graph.isReachable(node1, node2);
    }

    // get the degree of a node (which is the sum of the out degree and the in degree)
    public int getDegree(GraphNode node) { return graph.getDegree(node); }

    // get the in degree of a node
    public int getInDegree(GraphNode node) { return graph.getInDegree(node); }

    // get the out degree of a node
    public int getOutDegree(GraphNode node) { return graph.getOutDegree(node); }

    /**
     * Returns the selected node if any
     *
     */
    public GraphNode getSelectedNode() { return selectedNode; }

    public void setSelectedNode(GraphNode node) { selectedNode = node; }

    // move every object in the subgraph by the specified amount
    public void move(double x, double y) {
        graph.move(x,y);
    }

    // set graph layout manager
    public void setGraphLayoutManager(GraphLayoutManager manager) {
        graph.setGraphLayoutManager(manager);
    }

    // get graph layout manager
    public GraphLayoutManager getGraphLayoutManager() {
        return graph.getGraphLayoutManager();
    }

    // notify the subgraph a component has been added to the graph
    public void shapeAdded(DrawShape shape) {
        super.shapeAdded(shape);
        // Components inside a hyper node are not added to this graph
        if(shape != null) {
            DrawShape parent = shape.getParent();
            if(shape instanceof GraphComponent && !(parent instanceof HyperGraphNode)) {
                // a node added
                if(shape instanceof GraphNode) {
                    addGraphNodeOnly((GraphNode)shape);
                } else if(shape instanceof GraphEdge) {
                    addGraphEdgeOnly((GraphEdge)shape, true);
                }
            }
        }
    }

    // layout the graph
    public void doLayout() {
        graph.doLayout();
    }

    /**
     * Only edges directly under this graph are laid out.
     */
    public void layoutEdges() {
        Iterator iter = graph.edges();
        while(iter.hasNext()) {
            GraphEdge e = (GraphEdge)iter.next();
            if(e instanceof GraphEdgeBase) {
                ((GraphEdgeBase)e).doLayout();
            }
        }
    }

    /**
     * Only the edge ends are adjusted here, with no full layout of each edge.
     */
    public void layoutAdjacentEdges(GraphNode node) {
        if(node != null) {
            Set s = node.leavingEdges();
            if(s != null) {
               for(Object obj : s) {
                   GraphEdge e = (GraphEdge)obj;
                   if(e != null) e.adjustEnds();
               }
            }
            s = node.arrivingEdges();
            if(s != null) {
               for(Object obj : s) {
                   GraphEdge e = (GraphEdge)obj;
                   if(e != null) e.adjustEnds();
               }
            }
        }
    }

    public void setVisibleAdjacentEdges(GraphNode node, boolean visible, DrawCanvas canvas) {
        if(node != null) {
            Set s = node.leavingEdges();
            if(s != null) {
                for(Object obj : s) {
                    if(obj instanceof GraphEdgeBase) {
                        GraphEdgeBase e = (GraphEdgeBase)obj;
                        e.setVisible(visible);
                        if(canvas != null) canvas.repaintRect(e.getRepaintRect(), true);
                    }
                }
            }
            s = node.arrivingEdges();
            if(s != null) {
                for(Object obj : s) {
                    if(obj instanceof GraphEdgeBase) {
                        GraphEdgeBase e = (GraphEdgeBase)obj;
                        e.setVisible(visible);
                        if(canvas != null) canvas.repaintRect(e.getRepaintRect(), true);
                    }
                }
            }
        }
    }

    public void drawAdjacentEdges(GraphNode node, java.awt.Graphics2D g) {
        drawAdjacentEdges(node, null, g);
    }

    public void drawAdjacentEdges(GraphNode node, GraphEdge edge, java.awt.Graphics2D g) {
        GraphNode source = null;
        GraphNode destination = null;
        if(edge != null) {
            source = edge.getSource();
            destination = edge.getDestination();
        }
        if(node != null) {
            Set s = node.leavingEdges();
            if(s != null) {
                for(Object obj : s) {
                    // The given edge is skipped, as is any edge joining the same two nodes in
                    // either direction. Without a given edge only the identity check applies.
                    if(obj == edge) continue;
                    if(obj instanceof GraphEdgeBase) {
                        GraphEdgeBase e = (GraphEdgeBase)obj;
                        GraphNode source2 = e.getSource();
                        GraphNode destination2 = e.getDestination();
                        if(source != null && destination != null &&
                           ((source == source2 && destination == destination2) ||
                            (source == destination2 && destination == source2)))
                            continue;
                        e.drawShape(g);
                    }
                }
            }
            s = node.arrivingEdges();
            if(s != null) {
                for(Object obj : s) {
                    if(obj == edge) continue;
                    if(obj instanceof GraphEdgeBase) {
                        GraphEdgeBase e = (GraphEdgeBase)obj;
                        GraphNode source2 = e.getSource();
                        GraphNode destination2 = e.getDestination();
                        if(source != null && destination != null &&
                           ((source == source2 && destination == destination2) ||
                            (source == destination2 && destination == source2)))
                            continue;
                        e.drawShape(g);
                    }
                }
            }
        }
    }

    public void repaintRectAdjacentEdges(GraphNode node, DrawCanvas canvas) {
        if(node == null) return;
        Set s = node.leavingEdges();
        if(s != null) {
            for(Object obj : s) {
                if(obj instanceof GraphEdgeBase) {
                    GraphEdgeBase e = (GraphEdgeBase)obj;
                    canvas.repaintRect(e.getRepaintRect(), true);
                }
            }
        }
        s = node.arrivingEdges();
        if(s != null) {
            for(Object obj : s) {
                if(obj instanceof GraphEdgeBase) {
                    GraphEdgeBase e = (GraphEdgeBase)obj;
                    canvas.repaintRect(e.getRepaintRect(), true);
                }
            }
        }
    }

    // Retrieve all the edges between two nodes
    public List<GraphEdgeBase> findAllEdgesBetween(GraphNode node1, GraphNode node2) {
        // Unlike edgesBetween, this returns an empty list for null nodes. An edge found in both
        // the leaving and arriving sets is listed twice.
        List<GraphEdgeBase> list = new ArrayList<GraphEdgeBase>();
        if(node1 != null && node2 != null) {
            Set s = node1.leavingEdges();
            if(s != null) { // from node1 to node2
                for(Object obj : s) {
                    if(obj instanceof GraphEdgeBase) {
                        GraphEdgeBase e = (GraphEdgeBase)obj;
                        if(e.getDestination() == node2) {
                            list.add(e);
                        }
                    }
                }
            }
            // Arriving edges whose source is node2 cover the opposite direction, so edges both
            // ways are returned.
            s = node1.arrivingEdges();
            if(s != null) { // from node2 to node1
                for(Object obj : s) {
                    if(obj instanceof GraphEdgeBase) {
                        GraphEdgeBase e = (GraphEdgeBase)obj;
                       if(e.getSource() == node2) {
                           list.add(e);
                       }
                   }
                }
            }
        }
        return list;
    }

    // Retrieve all the edges between two nodes
    public static Set<GraphEdgeBase> edgesBetween(GraphNode node1, GraphNode node2) {
        Set<GraphEdgeBase> s = null;
        if(node1 != null && node2 != null) {
            s = new HashSet<GraphEdgeBase>();
            Set s2 = node1.leavingEdges(); // from node1 to node2
            if(s2 != null) {
                for(Object obj : s2) {
                    if(obj instanceof GraphEdgeBase) {
                        GraphEdgeBase e = (GraphEdgeBase)obj;
                        if(e.getDestination() == node2) {
                            s.add(e);
                        }
                    }
                }
            }
            s2 = node1.arrivingEdges(); // from node2 to node1
            if(s2 != null) {
                for(Object obj : s2) {
                    if(obj instanceof GraphEdgeBase) {
                        GraphEdgeBase e = (GraphEdgeBase)obj;
                       if(e.getSource() == node2) {
                           s.add(e);
                       }
                   }
                }
            }
        }
        return s;
    }

    // Draw all the edges between two nodes, except the edge being traversed.
    public void drawEdgesBetween(GraphNode srcnode, GraphNode destnode, GraphEdge traversed_edge, java.awt.Graphics2D g) {
        if(srcnode != null && destnode != null) {
            Set s = srcnode.leavingEdges(); // from srcnode to destnode
            if(s != null) {
                for(Object obj : s) {
                    if(obj instanceof GraphEdgeBase) {
                        GraphEdgeBase e = (GraphEdgeBase)obj;
                        // Only edges between the two nodes are drawn, in both directions, except
                        // traversed_edge itself.
                        if(e.getDestination() == destnode && e != traversed_edge) {
                            e.drawShape(g);
                        }
                    }
                }
            }
            s = srcnode.arrivingEdges(); // from destnode to srcnode
            if(s != null) {
                for(Object obj : s) {
                    if(obj instanceof GraphEdgeBase) {
                        GraphEdgeBase e = (GraphEdgeBase)obj;
                       if(e.getSource() == destnode && e != traversed_edge) {
                           e.drawShape(g);
                       }
                   }
                }
            }
        }
    }

    // Retrieve all the edges adjacent to a set of nodes
    public static Set<GraphEdgeBase> allAdjacentEdges(Iterator<DrawShape> shapes) {
        if(shapes != null) {
            Set<GraphNodeBase> node_visited = new HashSet<GraphNodeBase>();
            Set<GraphEdgeBase> edge_visited = new HashSet<GraphEdgeBase>();
            while(shapes.hasNext()) {
                DrawShape shape = shapes.next();
                if(shape instanceof GraphNodeBase) {
                    allAdjacentEdges((GraphNodeBase)shape, edge_visited, node_visited); // recursively find all adjacent edges
                }
            }
            return edge_visited;
        }
        return null;
    }

    // Retrieve all the edges adjacent to a node
    public static Set<GraphEdgeBase> allAdjacentEdges(GraphNodeBase node) {
        return allAdjacentEdges(node, null, null);
    }

    // Retrieve all the edges adjacent to a node
    public static Set<GraphEdgeBase> allAdjacentEdges(GraphNodeBase node, Set<GraphEdgeBase> edge_visited) {
        return allAdjacentEdges(node, edge_visited, null);
    }

    // Retrieve all the edges (directed or undirected) adjacent to a node (recursive)
    public static Set<GraphEdgeBase> allAdjacentEdges(GraphNodeBase node, Set<GraphEdgeBase> edge_visited, Set<GraphNodeBase> node_visited) {
        // A null node returns edge_visited unchanged, which is null when no set was passed in.
        if(node == null) return edge_visited;
        // The visited check runs before the sets are created, so a caller passing null sets always
        // gets a full walk from this node.
        if(node_visited != null && node_visited.contains(node)) return edge_visited;

        // create the collections if null
        if(edge_visited == null) edge_visited = new HashSet<GraphEdgeBase>();
        if(node_visited == null) node_visited = new HashSet<GraphNodeBase>();

        node_visited.add(node);

        Set s = node.leavingEdges(); // add all out edges of the node
        if(s != null) {
            for(Object obj : s) {
                if(obj instanceof GraphEdgeBase) {
                    GraphEdgeBase e = (GraphEdgeBase)obj;
                    // An edge is added before its own recursion. Reaching it again through another
                    // node adds nothing new because the set ignores duplicates.
                    edge_visited.add(e); // add the edge
                    allAdjacentEdges(e, edge_visited, node_visited); // recursive
                }
            }
        }
        s = node.arrivingEdges(); // add all in edges of the node
        if(s != null) {
            for(Object obj : s) {
                if(obj instanceof GraphEdgeBase) {
                    GraphEdgeBase e = (GraphEdgeBase)obj;
                    edge_visited.add(e); // add the edge
                    allAdjacentEdges(e, edge_visited, node_visited); // recursive
                }
            }
        }
        // A subgraph node is expanded through its direct graph nodes. Any other node is expanded
        // through all of its contained shapes.
        if(node instanceof Subgraph) { // consider all nodes in the subgraph
            Iterator iter = ((Subgraph)node).nodes();
            if(iter != null) {
               while(iter.hasNext()) {
                   GraphNode o = (GraphNode)iter.next();
                   if(o instanceof GraphNodeBase) {
                       allAdjacentEdges((GraphNodeBase)o, edge_visited, node_visited); // recursive
                   }
               }
            }
        } else { // consider all shapes contained in the node
            Iterator iter = node.allShapes();
            if(iter != null) {
               while(iter.hasNext()) {
                   DrawShape o = (DrawShape)iter.next();
                   if(o instanceof GraphNodeBase) {
                       allAdjacentEdges((GraphNodeBase)o, edge_visited, node_visited); // recursive
                   }
               }
            }
        }
        return edge_visited;
    }

    // Retrieve all the edges adjacent to an edge (overlapped)
    public static Set allAdjacentEdges(GraphEdgeBase edge, Set edge_visited) {
        return allAdjacentEdges(edge, edge_visited, null);
    }

    // Retrieve all the edges (directed or undirected) adjacent to an edge (recursive)
    public static Set allAdjacentEdges(GraphEdgeBase edge, Set edge_visited, Set node_visited) {
        if(edge == null) return edge_visited;

        if(node_visited != null && node_visited.contains(edge)) return edge_visited;

        // create the collections if null
        if(edge_visited == null) edge_visited = new HashSet();
        if(node_visited == null) node_visited = new HashSet();

        node_visited.add(edge);

        // find the shapes that over lap with the specified edge
        Iterator iter = edge.allShapes(); // may return null
        if(iter != null) {
            while(iter.hasNext()) {
                DrawShape o = (DrawShape)iter.next();
                if(o instanceof GraphNodeBase) {
                    allAdjacentEdges((GraphNodeBase)o, edge_visited, node_visited); // recursive
                }
            }
        }
        return edge_visited;
    }

    // Set the visible attributes of a set of edges
    public static void setEdgesVisible(Set edges, boolean visible, DrawCanvas canvas) {
        // The canvas is optional. When one is given, each changed edge's area is repainted.
        if(edges != null) {
            Iterator iter = edges.iterator();
            if(iter != null) {
                while(iter.hasNext()) {
                    Object obj = iter.next();
                    if(obj instanceof GraphEdgeBase) {
                        GraphEdgeBase e = (GraphEdgeBase)obj;
                        e.setVisible(visible);
                        if(canvas != null) canvas.repaintRect(e.getRepaintRect(), true);
                    }
                }
            }
        }
    }

    // draw a set of edges
    public static void drawEdges(Set edges, java.awt.Graphics2D g) {
        if(edges != null) {
            Iterator iter = edges.iterator();
            if(iter != null) {
                while(iter.hasNext()) {
                    Object obj = iter.next();
                    if(obj instanceof GraphEdgeBase) {
                        GraphEdgeBase e = (GraphEdgeBase)obj;
                        e.drawShape(g);
                    }
                }
            }
        }
    }

    // do layout on a set of edges
    public static void layoutEdges(Set<GraphEdgeBase> edges) {
        // Every element of the set must be a GraphEdgeBase, since each one is cast without a
        // check.
        if(edges != null) {
            Iterator iter = edges.iterator();
            if(iter != null) {
                while(iter.hasNext()) {
                    GraphEdgeBase e = (GraphEdgeBase)iter.next();
                    e.doLayout();
                }
            }
        }
    }

    // set an attributes on all the nodes
    public void setNodeAttribute(String name, Object value) {
        graph.setNodeAttribute(name, value);
    }

    // remove an attribute on all the nodes
    public void removeNodeAttribute(String name) {
        graph.removeNodeAttribute(name);
    }

    // get an attribute (if exists) from one of the nodes.
    public Object getNodeAttribute(String name) {
        return graph.getNodeAttribute(name);
    }

    // set an attributes on all the edges
    public void setEdgeAttribute(String name, Object value) {
        graph.setEdgeAttribute(name, value);
    }

    // remove an attribute on all the edges
    public void removeEdgeAttribute(String name) {
        graph.removeEdgeAttribute(name);
    }

    // get an attribute (if exists) from one of the edges.
    public Object getEdgeAttribute(String name) {
        return graph.getEdgeAttribute(name);
    }

    // Print the content of the subgraph
    public void printSubgraph(java.io.PrintWriter pw) { graph.printSubgraph(pw); }

    /**
     * Debug utility for printing the graph of the document.
     *
     */
    public void print() {
        graph.print();
    }

    // Output the subgraph (for debug purpose)
    public void printSubgraph(int level) { graph.printSubgraph(level); }

    // Print the content of the graph
    public void printGraph(java.io.PrintWriter pw) { graph.printGraph(pw); }
    public void printGraph(java.io.OutputStream os) { } // dummy method

    // get the indentation space for the purpose of inspecting components
    public String getIndent() { return graph.getIndent(); }

    // increase the indentation space for the purpose of inspecting components
    public void incrementIndent() { graph.incrementIndent(); }

    // decrease the indentation space for the purpose of inspecting components
    public void decrementIndent() { graph.decrementIndent(); }

    /**
     * Align an edge by moving its end nodes so that the edge becomes vertical or horizontal.
     *
     */
    public void alignEdge(GraphEdgeBase edge, Alignment a) {
        if(edge == null) return;
        int len = 100; // gap distance between vertically/horizontally aligned nodes
        GraphNode source = edge.getSource();
        GraphNode dest = edge.getDestination();
        if(source == dest) { // self loop
            return;
        }
        if(!(source instanceof GraphNodeBase) || !(dest instanceof GraphNodeBase)) return;
        GraphNodeBase snode = (GraphNodeBase)source;
        GraphNodeBase dnode = (GraphNodeBase)dest;
        Rectangle2D srect = snode.getBounds();
        Rectangle2D drect = dnode.getBounds();
        float x1 = (float)srect.getX();
        float x2 = (float)drect.getX();
        float y1 = (float)srect.getY();
        float y2 = (float)drect.getY();
        float h1 = (float)srect.getHeight();
        float h2 = (float)drect.getHeight();
        float w1 = (float)srect.getWidth();
        float w2 = (float)drect.getWidth();
        Point2D center = snode.getCenter();
        Point2D center2 = dnode.getCenter();
        float cx1 = (float)center.getX();
        float cy1 = (float)center.getY();
        float cx2 = (float)center2.getX();
        float cy2 = (float)center2.getY();
        boolean yalign = true;
        switch(a) {
            case Left: case Right: case CenterV:
                yalign = false; break;
            case Bottom: case Top: case CenterH:
                yalign = true; break;
            case Center:
                // For Center, the axis with the larger center distance decides the direction.
                // Centers (0,0) and (300,50) give dx 300 >= dy 50, so yalign is true: the nodes
                // stay side by side and their y centers are matched.
                yalign = Math.abs(cx1 - cx2) >= Math.abs(cy1 - cy2); // which distance is farther determines y-align or x-align
                break;
        }
        // The spacing pass only sets the offset on the axis across from the alignment, and the
        // alignment switch below only sets the other axis. So neither pass overwrites the other's
        // offset.
        float offx1 = 0, offy1 = 0, offx2 = 0, offy2 = 0;
        float ncx1 = cx1, ncy1 = cy1, ncx2 = cx2, ncy2 = cy2;
        // adjust node positions to prepare for axis alignment (and ensure there is enough space between them)
        if(yalign) { // nodes side by side: ensure horizontal space
           // The minimum distance between centers is half of each width plus half of len, so the
           // borders end up 50 units apart. For example, widths 80 and 60 give a distance of 40 +
           // 30 + 50 = 120, and centers 90 apart move the right-hand node by 30.
           float dist = w1/2+w2/2+(float)len/2;
           if(cx1 <= cx2) {
              if(cx2 - cx1 < dist) {
                  offx2 = dist - (cx2 - cx1);
                  ncx1 = cx1;
                  ncx2 = cx2 + offx2;
              }
           } else {
              if(cx1 - cx2 < dist) {
                  offx1 = dist - (cx1 - cx2);
                  ncx1 = cx1 + offx1;
                  ncx2 = cx2;
              }
           }
        } else { // nodes one above the other: ensure vertical space
           float dist = h1/2+h2/2+(float)len/2;
           if(cy1 <= cy2) {
               if(cy2 - cy1 < dist) {
                   offy2 = dist-(cy2-cy1);
                   ncy1 = cy1;
                   ncy2 = cy2 + offy2;
                  }
           } else {
               if(cy1 - cy2 < dist) {
                   offy1 = dist - (cy1 - cy2);
                   ncy1 = cy1 + offy1;
                   ncy2 = cy2;
               }
           }
        }
        // the centers are updated to the positions after the move
        switch(a) {
            case Top:
                if(y1 <= y2) {
                    offy2 = y1-y2;
                    cy2 += offy2;
                } else {
                    offy1 = y2-y1;
                    cy1 += offy1;
                }
                // The shared y for the edge ends is the center of the shorter node. Once the tops
                // are equal, that y lies inside the taller node as well, so a horizontal edge hits
                // both. For example, heights 40 and 100 with tops at 0 give ncy 20, and a
                // taller-node offset of (20 - 50) / 100 = -0.3.
                if(h1 <= h2) {
                    ncy1 = ncy2 = cy1;
                } else {
                    ncy1 = ncy2 = cy2;
                }
                break;
            case Bottom:
                if(y1 + h1 <= y2 + h2) {
                    offy1 = y2+h2 - (y1+h1);
                    cy1 += offy1; // y1+offy1 = y2+h2-h1
                } else {
                    offy2 = y1+h1 - (y2+h2);
                    cy2 += offy2;
                }
                if(h1 <= h2) {
                    ncy1 = ncy2 = cy1;
                } else {
                    ncy1 = ncy2 = cy2;
                }
                break;
            case Left:
                if(x1 <= x2) {
                    offx2 = x1-x2;
                    cx2 += offx2;
                } else {
                    offx1 = x2-x1;
                    cx1 += offx1;
                }
                // As with Top, the narrower node's center x is used for both ends. Once the left
                // borders match, that x falls inside the wider node too.
                if(w1 <= w2) {
                    ncx1 = ncx2 = cx1;
                } else {
                    ncx1 = ncx2 = cx2;
                }
                break;
            case Right:
                if(x1 + w1 <= x2 + w2) {
                    offx1 = x2+w2 - (x1+w1);
                    cx1 += offx1; // x1+offx1 = x2+w2-w1
                } else {
                    offx2 = x1+w1 - (x2+w2);
                    cx2 += offx2;
                }
                if(w1 <= w2) {
                    ncx1 = ncx2 = cx1;
                } else {
                    ncx1 = ncx2 = cx2;
                }
                break;
            case CenterV:
            case CenterH:
            case Center:
                // The average center is used, so both nodes move by half the gap. Centers at y 100
                // and 200 both end at 150.
                if(yalign) { // in average of the centers of the two nodes
                    float cy = (cy1+cy2)/2;
                    offy1 = cy-cy1; offy2 = cy-cy2;
                    ncy1 = ncy2 = cy1 = cy2 = cy;
                } else {
                    float cx = (cx1+cx2)/2;
                    offx1 = cx-cx1; offx2 = cx-cx2;
                    ncx1 = ncx2 = cx1 = cx2 = cx;
                }
                break;
        }
        // The nodes move only after all offsets are known. Both calls run even when an offset is
        // 0.
        snode.moveNotify(offx1,offy1); // this moves all the attached edges as well
        dnode.moveNotify(offx2,offy2);
        // set the offsets
        if(w1 != 0 && h1 != 0)
           edge.setTailOffset((ncx1-cx1)/w1, (ncy1-cy1)/h1);
        else edge.setTailOffset(0,0);
        if(w2 != 0 && h2 != 0)
           edge.setHeadOffset((ncx2-cx2)/w2, (ncy2-cy2)/h2);
        else edge.setHeadOffset(0,0);
        // now realign the edges attached to the node
        Set visited = null;
        visited = allAdjacentEdges(snode, visited, null);
        visited = allAdjacentEdges(dnode, visited, null);
        layoutEdges(visited);
    }

    /**
     * Align two nodes vertically or horizontally by moving them.
     *
     */
    public void alignNodes(GraphNodeBase node1, GraphNodeBase node2, Alignment a) {
        if(node1 == null || node2 == null || node1 == node2) return;
        int len = 100; // gap distance between vertically/horizontally aligned nodes
        Rectangle2D srect = node1.getBounds();
        Rectangle2D drect = node2.getBounds();
        float x1 = (float)srect.getX();
        float x2 = (float)drect.getX();
        float y1 = (float)srect.getY();
        float y2 = (float)drect.getY();
        float h1 = (float)srect.getHeight();
        float h2 = (float)drect.getHeight();
        float w1 = (float)srect.getWidth();
        float w2 = (float)drect.getWidth();
        Point2D center = node1.getCenter();
        Point2D center2 = node2.getCenter();
        float cx1 = (float)center.getX();
        float cy1 = (float)center.getY();
        float cx2 = (float)center2.getX();
        float cy2 = (float)center2.getY();
        // find out whether we want to make the nodes left/right aligned
        // or top/bottom aligned
        boolean yalign = false;
        switch(a) {
            case Left: case Right:
                yalign = false; break;
            case Bottom: case Top:
                yalign = true; break;
            case Center:
                yalign = Math.abs(cx1 - cx2) >= Math.abs(cy1 - cy2); // which distance is farther determines y-align or x-align
                break;
        }
        float offx1 = 0, offy1 = 0, offx2 = 0, offy2 = 0;
        // adjust node positions to prepare for axis alignment (and ensure there is enough space between them)
        if(yalign) { // nodes side by side: ensure horizontal space
           float dist = w1/2+w2/2+(float)len/2; // width/2 + gap + width/2
           if(cx1 <= cx2) {
              if(cx2 - cx1 < dist) {
                  offx2 = dist - (cx2 - cx1);
              }
           } else {
              if(cx1 - cx2 < dist) {
                  offx1 = dist - (cx1 - cx2);
              }
           }
        } else { // nodes one above the other: ensure vertical space
           float dist = h1/2+h2/2+(float)len/2;
           if(cy1 <= cy2) {
               if(cy2 - cy1 < dist) {
                   offy2 = dist-(cy2-cy1);
                  }
           } else {
               if(cy1 - cy2 < dist) {
                   offy1 = dist - (cy1 - cy2);
               }
           }
        }
        switch(a) {
            case Top:
                if(y1 <= y2) {
                    offy2 = y1-y2;
                } else {
                    offy1 = y2-y1;
                }
                break;
            case Bottom:
                if(y1 + h1 <= y2 + h2) {
                    offy1 = y2+h2 - (y1+h1);
                } else {
                    offy2 = y1+h1 - (y2+h2);
                }
                break;
            case Left:
                if(x1 <= x2) {
                    offx2 = x1-x2;
                } else {
                    offx1 = x2-x1;
                }
                break;
            case Right:
                if(x1 + w1 <= x2 + w2) {
                    offx1 = x2+w2 - (x1+w1);
                } else {
                    offx2 = x1+w1 - (x2+w2);
                }
                break;
            case Center:
                if(yalign) { // in average of the centers of the two nodes
                    float cy = (cy1+cy2)/2;
                    offy1 = cy-cy1; offy2 = cy-cy2;
                } else {
                    float cx = (cx1+cx2)/2;
                    offx1 = cx-cx1; offx2 = cx-cx2;
                }
                break;
        }
        node1.moveNotify(offx1, offy1);  //  move the nodes as well as the attached edges
        node2.moveNotify(offx2, offy2);
        // now realign the edges attached to the node
        Set visited = null;
        visited = allAdjacentEdges(node1, visited, null);
        visited = allAdjacentEdges(node2, visited, null);
        layoutEdges(visited);
    }

    /**
     * Align a set of nodes vertically by a specified criteria. The criteria must be among
     * Left, Right and Center (in the vertical direction).
     *
     */
    public void alignNodesVertical(Set<GraphNodeBase> nodes, Alignment a) {
        if(nodes == null || nodes.size() <= 1) return;
        int n = nodes.size();
        // find the bounds of the union of the nodes
        Iterator iter = nodes.iterator();
        switch(a) {
        case Center: {
                   float center_x = 0;
                   while(iter.hasNext()) {
                       GraphNodeBase node = (GraphNodeBase)iter.next();
                       Point2D b = node.getCenter();
                       center_x += (float)b.getX();
                   }
                   // Center x values of 100, 200 and 300 average to 200, so the nodes move by 100,
                   // 0 and -100.
                   center_x = center_x/n;
                   // now move the nodes so that they are vertically aligned
                   for(GraphNodeBase node : nodes) {
                       float x;
                       Point2D b = node.getCenter();
                       x = center_x-(float)b.getX();
                       node.moveNotify(x, 0); // also move the attached edges connected to the node
                       Set visited = null;
                       visited = allAdjacentEdges(node, visited, null);
                       layoutEdges(visited);
                   }
                }
                break;
        case Left: {
                      float new_left = Float.MAX_VALUE;
                      while(iter.hasNext()) {
                          GraphNodeBase node = (GraphNodeBase)iter.next();
                          Rectangle2D b = node.getBounds();
                          new_left = Math.min(new_left, (float)b.getX());
                      }
                      // now move the nodes so they are vertically aligned
                      for(GraphNodeBase node : nodes) {
                          float x;
                          Rectangle2D b = node.getBounds();
                          x = new_left-(float)b.getX();
                          node.moveNotify(x, 0); // also move the attached edges connected to the node
                          layoutAdjacentEdges(node);
                    }
                }
                break;
        case Right: {
                        float new_right = -Float.MAX_VALUE;
                        while(iter.hasNext()) {
                            GraphNodeBase node = (GraphNodeBase)iter.next();
                            Rectangle2D b = node.getBounds();
                            new_right = Math.max(new_right, (float)b.getX()+(float)b.getWidth());
                        }
                        // now move the nodes so they are vertically aligned
                        for(GraphNodeBase node : nodes) {
                            float x;
                            Rectangle2D b = node.getBounds();
                            x = new_right-((float)b.getX()+(float)b.getWidth());
                            node.moveNotify(x, 0); // also move the attached edges connected to the node
                            layoutAdjacentEdges(node);
                        }
                    }
                    break;
        case CenterH:
        // These values move no node, but the edge pass below still runs.
        case CenterV: // don't support these yet
            break;
        }
        if(n > 1) {
            // now realign the edges between the nodes (from top to bottom)
            // sort the nodes according to their centers
            List sorted_nodes = new ArrayList(n);
            sorted_nodes.addAll(nodes);
            Collections.sort(sorted_nodes, new GraphNodeComparator(true)); // sort by the y coordinate of the center
            for(int i=0; i<n-1; i++) {
                alignEdgesBetweenNodes((GraphNodeBase)sorted_nodes.get(i), (GraphNodeBase)sorted_nodes.get(i+1), true);
            }
        }
    }

    /**
     * Align a set of nodes horizontally by a specified criteria. The criteria must be among
     * Top, Bottom and Center (in the horizontal direction).
     *
     */
    public void alignNodesHorizontal(Set<GraphNodeBase> nodes, Alignment a) {
        if(nodes == null || nodes.size() <= 1) return;
        int n = nodes.size();
        // find the bounds of the union of the nodes
        Iterator iter = nodes.iterator();
        switch(a) {
        case Top: {
                      float new_top = Float.MAX_VALUE;
                      while(iter.hasNext()) {
                          GraphNodeBase node = (GraphNodeBase)iter.next();
                          Rectangle2D b = node.getBounds();
                          new_top = Math.min(new_top, (float)b.getY());
                      }
                      // now move the nodes so they are horizontally aligned
                      for(GraphNodeBase node : nodes) {
                          float y;
                          Rectangle2D b = node.getBounds();
                          y = new_top-(float)b.getY();
                          node.moveNotify(0,y); // also move the attached edges connected to the node
                          layoutAdjacentEdges(node);
                      }
                  }
                  break;
        case Bottom: {
                        float new_bottom = -Float.MAX_VALUE;
                        while(iter.hasNext()) {
                            GraphNodeBase node = (GraphNodeBase)iter.next();
                            Rectangle2D b = node.getBounds();
                            new_bottom = Math.max(new_bottom, (float)b.getY()+(float)b.getHeight());
                        }
                        // now move the nodes so they are horizontally aligned
                        for(GraphNodeBase node : nodes) {
                            float y;
                            Rectangle2D b = node.getBounds();
                            y = new_bottom-((float)b.getY()+(float)b.getHeight());
                            node.moveNotify(0,y); // also move the attached edges connected to the node
                            layoutAdjacentEdges(node);
                        }
                   }
                   break;
        case Center: {
                   // average of the centers of the nodes
                   float new_center_y = 0;
                   while(iter.hasNext()) {
                       GraphNodeBase node = (GraphNodeBase)iter.next();
                       Point2D b = node.getCenter();
                       new_center_y += (float)b.getY();
                   }
                   new_center_y = new_center_y/n;
                   // now move the nodes so they are horizontally aligned
                   for(GraphNodeBase node : nodes) {
                       float y;
                       Point2D b = node.getCenter();
                       y = new_center_y-(float)b.getY();
                       node.moveNotify(0,y); // also move the attached edges connected to the node
                       layoutAdjacentEdges(node);
                   }
                }
                break;
        case CenterH:
        case CenterV: // don't support these yet
            break;
        }
        if(n > 1) {
            // now realign the edges between the nodes (from left to right)
            // sort the nodes according to their centers
            List sorted_nodes = new ArrayList(n);
            sorted_nodes.addAll(nodes);
            Collections.sort(sorted_nodes, new GraphNodeComparator(false)); // sort by the x coordinate of the center
            for(int i=0; i<n-1; i++) {
                alignEdgesBetweenNodes((GraphNodeBase)sorted_nodes.get(i), (GraphNodeBase)sorted_nodes.get(i+1), false);
            }
        }
    }

    /**
     * Align edges between two nodes by moving their ends to be vertical or horizontal.
     *
     * @param node1 endpoint nodes at one end of the edges
     * @param node2 endpoint nodes at the other end of the edges
     * @param yalign  whether to vertically align the edges
     *
     */
    public void alignEdgesBetweenNodes(GraphNodeBase node1, GraphNodeBase node2, boolean yalign) {
        if(node1 == null || node2 == null || node1 == node2) return;
        Set edges = edgesBetween(node1, node2);
        if(edges == null) return;
        int n = edges.size();
        if(n <= 0) return; // no edges between the pair
        Iterator iter = edges.iterator();
        Rectangle2D srect = node1.getBounds();
        Rectangle2D drect = node2.getBounds();
        float x1 = (float)srect.getX();
        float x2 = (float)drect.getX();
        float y1 = (float)srect.getY();
        float y2 = (float)drect.getY();
        float h1 = (float)srect.getHeight();
        float h2 = (float)drect.getHeight();
        float w1 = (float)srect.getWidth();
        float w2 = (float)drect.getWidth();
        Point2D center = node1.getCenter();
        Point2D center2 = node2.getCenter();
        float cx1 = (float)center.getX();
        float cy1 = (float)center.getY();
        float cx2 = (float)center2.getX();
        float cy2 = (float)center2.getY();
        // only a single edge between the nodes is aligned
        if(n == 1) {
            GraphEdgeBase e = (GraphEdgeBase)iter.next();
            GraphNode source = e.getSource();
            float ncx1 = cx1, ncy1 = cy1, ncx2 = cx2, ncy2 = cy2;
            if(yalign) { // vertically aligned
                // The narrower node's center x serves both ends, which lies inside the wider node
                // once the nodes are aligned. Widths 40 and 100 with centers 20 and 50 give a head
                // offset of (20 - 50) / 100 = -0.3.
                if(w1 <= w2) {
                    ncx1 = cx1;
                    ncx2 = cx1;
                } else {
                    ncx1 = cx2;
                    ncx2 = cx2;
                }
            } else { // horizontally aligned
                if(h1 <= h2) {
                    ncy1 = cy1;
                    ncy2 = cy1;
                } else {
                    ncy1 = cy2;
                    ncy2 = cy2;
                }
            }
            // The tail belongs to the edge's source. When node2 is the source, the computed
            // offsets are applied to the opposite ends.
            if(source == node1) {
                // set the offsets
                if(w1 != 0 && h1 != 0)
                   e.setTailOffset((ncx1-cx1)/w1, (ncy1-cy1)/h1);
                else e.setTailOffset(0,0);
                if(w2 != 0 && h2 != 0)
                   e.setHeadOffset((ncx2-cx2)/w2, (ncy2-cy2)/h2);
                else e.setHeadOffset(0,0);
            } else { // swap the order
                // set the offsets
                if(w1 != 0 && h1 != 0)
                   e.setHeadOffset((ncx1-cx1)/w1, (ncy1-cy1)/h1);
                else e.setHeadOffset(0,0);
                if(w2 != 0 && h2 != 0)
                   e.setTailOffset((ncx2-cx2)/w2, (ncy2-cy2)/h2);
                else e.setTailOffset(0,0);
            }
            e.doLayout();
        }
    }

    /**
     * Get the document model. The model is probably a UML model.
     *
     */
    public ModelElement getModel() { return model; }

    /**
     * Set the document model.
     *
     */
    public void setModel(ModelElement model) {
        if(this.model != null) { // old model not null
            ModelRepository.getInstance().removeElement(this.model);
        }
        this.model = model;
    }

    /**
     * Build the model associated to the document/diagram by deconstructing
     * the model and then reconstructing the model from the shapes of the diagram.<p>
     *
     * The base model must be a UMLDiagram object, otherwise nothing is done.
     *
     */
    public void constructModel() {
        if(this.model instanceof UMLDiagram) {
            UMLDiagram diagram = (UMLDiagram)this.model;
            this.model.deconstruct();
            // we first put each node into the model, and then the other shapes
            for(DrawShape shape : shapes) {
                if(shape instanceof GraphNodeBase) {
                    constructModel(diagram, null, shape);
                }
            }
            for(DrawShape shape : shapes) {
                if(!(shape instanceof GraphNodeBase)) {
                    constructModel(diagram, null, shape);
                }
            }
            // Timing is set only after the whole sequence diagram has been rebuilt.
            if(this.model instanceof SequenceDiagram) {
                UMLSequenceDiagramUtil.setTiming(this);
            }
        }
    }

    public void constructModel(UMLDiagram diagram, ModelElement parent, DrawShape shape) {
        constructModel(diagram, parent, shape, null);
    }

    /**
     * This is a recursive method for constructing a model element from a shape.
     *
     * @param parent  parent that the shape element belongs to
     * @param shape   the draw shape to construct the corresponding element for
     * @param region  a region number otherwise null. This is for some states
     *        of an orthogonal state. (Orthogonal regions.)
     *
     */
    public void constructModel(UMLDiagram diagram, ModelElement parent, DrawShape shape, Object region) {
        if(diagram == null || shape == null) return;
        ModelElement m = parent; // take the default parent
        ModelElement shape_model = shape.getModel();
        ModelListener listener = shape.getModelListener();
        if(shape_model != null) {
            // The listener pulls from the element first and then pushes back, so the element
            // reflects the listener's current values before it is added.
            if(listener != null) {
                listener.initModel(); // copy attributes from the model element to the model listener
                listener.updateModel(); // copy attributes from the model listener to the model element
            }
            diagram.add(parent, shape_model, region);
            m = shape_model; // change the parent model
            if(m.isDestructable()) {
                // Construct deep elements
                List shapes = shape.getShapes();
                if(shapes != null) {
                    for(Object obj : shapes) {
                        DrawShape s = (DrawShape)obj;
                        if(shape instanceof OrthogonalStateShape) {
                            int cur_region = ((OrthogonalStateShape)shape).inRegion(s);
                            // A negative region means the child is not in any region, so it is
                            // added without one.
                            if(cur_region >= 0) {
                                constructModel(diagram, m, s, cur_region);
                            } else {
                                constructModel(diagram, m, s);
                            }
                        } else {
                            constructModel(diagram, m, s);
                        }
                    }
                }
            }
        }
    }

    /**
     * Export the model associated with the document as an XML file.
     *
     */
    public boolean exportModel(String path, boolean confirm) {
        if(model != null && path != null) {
            constructModel();
            try {
                if(confirm && !checkWriteFile(path)) {
                    return false;
                }
                PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(path, StandardCharsets.UTF_8)));
                try {
                    ModelRepository.getInstance().exportXML(pw, model);
                } finally {
                    pw.close();
                }
                if(pw.checkError()) {
                    throw new IOException(path);
                }
                return true;
            } catch(IOException e) {
                System.out.println("Unable to write file: " + path);
            } catch(Exception e) {
                System.out.println("Unable to write file: " + path);
            }
        }
        return false;
    }

    /**
     * Export the model associated with the document as a xmi file.
     *
     */
    public boolean exportXMI(String path, boolean confirm) {
        if(model != null && path != null) {
            constructModel();
            try {
                if(confirm && !checkWriteFile(path)) {
                    return false;
                }
                PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(path)));
                try {
                    ModelRepository.getInstance().exportXMI(pw, model);
                } finally {
                    pw.close();
                }
                return true;
            } catch(IOException e) {
                System.out.println("Unable to write file: " + path);
            } catch(Exception e) {
                System.out.println("Unable to write file: " + path);
            }
        }
        return false;
    }

    /**
     * Dump the contents of the model and repository.
     *
     */
    public void dumpModel() {
        constructModel();

        PrintWriter pw = new PrintWriter(new OutputStreamWriter(System.out));
        int n = shapes.size();
        for(int i=0; i<n; i++) {
            DrawShape shape = shapes.get(i);
            String id = null;
            if(shape instanceof GraphNodeBase) {
                id = ((GraphNodeBase)shape).getId();
            } else if(shape instanceof GraphEdgeBase) {
                id = ((GraphEdgeBase)shape).getId();
            }
            pw.println("-- shape name: " + shape.getName() + " id: " + id);
        }
        pw.println();
        pw.println("==================== Model Dump ===============");
        pw.println("-- model: " + model.toString() + "-- dump --");
        ((AbstractModelElement)model).dump(pw, 0);
        pw.println("==================== Model Repository ===============");
        ModelRepository repository = ModelRepository.getInstance();
        repository.exportXML(pw);
        pw.flush();
        repository.dump();
    }

    // ===============  Methods inherited from XMLWriteable ===============

    // assume that currently we are in the right indentation level
    public void writeXML(CodeWriter pw, int index) throws IOException, DocumentException {
        if(pw == null) return;
        try {
            pw.println("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>");
            writeXMLDocumentHeader(pw);
            writeXMLDocumentProperties(pw);
            // A null namespace means unprefixed tags.
            writeXMLModel(pw, useDefaultNamespace?null:namespacePrefix);
            writeXMLDocumentShapes(pw, index, useDefaultNamespace?null:namespacePrefix);
            writeXMLDocumentGraph(pw, index, useDefaultNamespace?null:namespacePrefix);
            // Lowers the indent before the footer is written.
            pw.thisIndentDec();
            writeXMLDocumentFooter(pw);
        } catch(Exception ex) {
            // Every failure, including IOException, is rethrown as DocumentException.
            throw new DocumentException("Error in saving document", ex);
        }
    }

    /**
     * Write the graph of the document.
     */
    public void writeXMLDocumentGraph(CodeWriter pw, int index, String namespace) {
        if(pw == null) return;
        String tag = DrawShapeBase.getPrefixedName("Graph", namespace);
        if(graph != null) {
            pw.println("<"+tag+">");
            pw.thisIndentInc();
            graph.writeSubgraphXML(pw, namespace);
            pw.thisIndentDec();
            pw.println("</"+tag+">");
        } else {
            pw.println("<"+tag+"/>");
        }
    }

    public void writeSubgraphXML(CodeWriter pw, String namespace) {
        graph.writeSubgraphXML(pw, namespace);
    }

    public void buildSubgraphFromXML(Node node, String namespace, Map comp_map) {
        if(graph != null) {
            graph.buildSubgraphFromXML(node, namespace, comp_map);
        }
    }

    /**
     * The file holds the shapes only: their graph components are joined to this document again,
     * as after reading XML, and the model is the diagram that owns their elements.
     */
    public void openSerializedFile(String aFile) throws IOException, ClassNotFoundException {
        super.openSerializedFile(aFile);
        for(DrawShape shape : shapes) {
            if(shape instanceof GraphNode) {
                addGraphNodeOnly((GraphNode)shape);
            } else if(shape instanceof GraphEdge) {
                addGraphEdgeOnly((GraphEdge)shape, isAllowDuplicateEdges());
            }
            if(shape instanceof GraphHyperNodeBase) {
                ((GraphHyperNodeBase)shape).setParentOfGraphComponents(this);
            }
            ModelElement m = shape.getModel();
            if(m != null && m.getOwner() instanceof UMLDiagram && m.getOwner() != model) {
                setModel(m.getOwner());
            }
        }
    }

    protected void processDocumentChild(Node node, String namespace) {
        if(node == null) return;
        String node_name = node.getLocalName();
        if("Graph".equals(node_name)) { // we are interested in this
            // build a component map
            Map comp_map = new HashMap();
            for(DrawShape shape : shapes) {
                buildCompMap(shape, comp_map);
            }
            NodeList nodes = node.getChildNodes();
            if(nodes != null) {
                int n = nodes.getLength();
                for(int i=0; i<n; i++) {
                    Node child = nodes.item(i);
                    String ns = child.getNamespaceURI();
                    // If namespace exists, only check those that belong to the specified namespace;
                    // if namespace does not exists, check all the child nodes.
                    if(child.getNodeType() == Node.ELEMENT_NODE &&
                       (namespace == null || namespace.equals(ns))) {
                        String child_name = child.getLocalName();
                        if("Subgraph".equals(child_name)) {
                             // found a root subgraph
                             // Now build the subgraph
                             buildSubgraphFromXML(child, namespace, comp_map);
                        }
                    }
                    // Now fixup all the shapes
                    for(DrawShape shape : shapes) {
                        if(shape instanceof GraphComponentShape) {
                           GraphComponentShape comp = (GraphComponentShape)shape;
                           // connect graph nodes and edges
                           comp.setSubgraph(this);
                           comp.setGraph(this);
                           // fixup the parent of those group shapes
                           if(shape instanceof GraphHyperNodeBase) {
                              ((GraphHyperNodeBase)shape).setParentOfGraphComponents(this);
                           }
                        }
                    }
                }
            }
        } else if("Model".equals(node_name)) { // model info for the document
            // Retrieve partitions and create the model accordingly.
            NodeList nodes = node.getChildNodes();
            if(nodes != null) {
                int n = nodes.getLength();
                for(int i=0; i<n; i++) {
                    Node child = nodes.item(i);
                    if(child.getNodeType() == Node.ELEMENT_NODE) {
                        ModelElement root = ModelBuilder.loadElementFromXML(child);
                        ModelRepository repository = ModelRepository.getInstance();
                        if(root instanceof PartitionRoot) {
                            repository.addPartition((PartitionRoot)root);
                        }
                        repository.resolveLinks();
                        setModel(root);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Depth-first over the shape and its children. Shapes with no id are not mapped, and when two
     * share an id the one visited later wins.
     */
    protected void buildCompMap(DrawShape shape, Map comp_map) {
        if(shape == null || comp_map == null) return;
        if(shape instanceof GraphComponentShape) {
            GraphComponentShape comp = (GraphComponentShape)shape;
            String id = comp.getId();
            if(id != null) {
                comp_map.put(id, comp); // build the component mapping
            }
        }
        List shapes = shape.getShapes();
        if(shapes != null) {
            for(Object obj : shapes) {
                DrawShape s = (DrawShape)obj;
                buildCompMap(s, comp_map);
            }
        }
    }

    /**
     * The model of the diagram.
     *
     */
    public void writeXMLModel(CodeWriter pw, String namespace) {
        if(pw == null || model == null) return;
        // Rebuilds the model so the saved XML matches the shapes.
        constructModel(); // construct the model before saving

        String tag = DrawShapeBase.getPrefixedName("Model", namespace);
        pw.println("<"+tag+">");
        pw.thisIndentInc();
        PrintWriter xpw = pw.getPrintWriter();
        // The model text goes straight to the underlying PrintWriter. Flushing before and after
        // keeps it in sequence with the lines written through pw.
        xpw.flush();
        model.exportXML(xpw, 2);
        xpw.flush();
        pw.thisIndentDec();
        pw.println("</"+tag+">");
    }

    // a supporting class for sorting nodes by the position of their centers
    static class GraphNodeComparator implements Comparator<GraphNodeBase> {

        // datum of the comparator
        boolean vertical = false;

        // constructor
        public GraphNodeComparator(boolean vertical) {
            this.vertical = vertical;
        }

        // the compare method
        public int compare(GraphNodeBase node1, GraphNodeBase node2) {
            if(node1 != null && node2 != null) {
                Point2D center1 = node1.getCenter();
                Point2D center2 = node2.getCenter();
                float x1 = (float)center1.getX();
                float y1 = (float)center1.getY();
                float x2 = (float)center2.getX();
                float y2 = (float)center2.getY();
                if(vertical) { // vertical
                   if(y1 < y2) return -1;
                   else if(y1 > y2) return 1;
                   else return 0;
                } else { // horizontal
                   if(x1 < x2) return -1;
                   else if(x1 > x2) return 1;
                   else return 0;
                }
            } else {
                return 0;
            }
        }
    } // class GraphNodeComparator

    /**
     * Enumeration of graph node alignment types.
     *
     */
    public enum Alignment {
        Top, Bottom, Left, Right,  // align the top, bottom, left, right edges
        Center, CenterV, CenterH;  // align the horizontal center or vertical center

        /**
         * Exact, case-sensitive match on the constant names. Any other string, or null, returns
         * null.
         */
        public static Alignment toAlignment(String align) {
            if("Center".equals(align)) return Center;
            else if("CenterV".equals(align)) return CenterV;
            else if("CenterH".equals(align)) return CenterH;
            else if("Top".equals(align)) return Top;
            else if("Bottom".equals(align)) return Bottom;
            else if("Left".equals(align)) return Left;
            else if("Right".equals(align)) return Right;
            return null;
        }
   }
}
