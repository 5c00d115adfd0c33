/*
 * Turns a graph node into a container for a nested graph. A node is constructed with a Subgraph,
 * or makes an empty one, and then forwards nearly every graph operation (adding and removing nodes
 * and edges, lookups, degree queries, attributes, printing and XML) to that subgraph. When the
 * subgraph is null, each forwarding method returns false, null, 0 or true for isEmpty instead of
 * failing. Dangling- and duplicate-edge policy is read from and written to the inherited graph
 * field rather than the subgraph. The expanded flag is only stored and read here; no forwarding
 * method checks it.
 */
package xj.graph2d.graph;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Node;

import xj.lang.CodeWriter;

public class AbstractHyperGraphNode
	extends AbstractGraphNode
	implements HyperGraphNode
	{

/**
 * The implicit superclass constructor has already run, so the inherited id can be read here; an
 * AbstractSubgraph is given the same id as this node. Other Subgraph implementations are stored
 * without an id change, and a null subgraph leaves every forwarding method on its fallback path.
 */
public AbstractHyperGraphNode(Subgraph subgraph) {
 this.subgraph = subgraph;
 if(subgraph instanceof AbstractSubgraph) {
  ((AbstractSubgraph)subgraph).setId(id);
 }
}

/**
 * Creating an empty AbstractSubgraph means a node built this way always has a forwarding target,
 * so the null fallbacks below are not reached unless subgraph is later cleared.
 */
public AbstractHyperGraphNode() {
 AbstractSubgraph sg = new AbstractSubgraph();
 sg.setId(id);
 subgraph = sg;
}

@Override
public boolean isExpanded() { return expanded; }

/**
 * Only flips the flag; the subgraph's contents stay the same whether expanded or collapsed.
 */
@Override
public void expand() { if(!expanded) expanded = true; }

@Override
public void collapse() { if(expanded) expanded = false; }

@Override
public boolean addNode(GraphNode n) {
 if(subgraph != null) return subgraph.addNode(n);
 else return false;
}

@Override
public boolean removeNode(GraphNode n) {
 if(subgraph != null) return subgraph.removeNode(n);
 else return false;
}

@Override
public boolean removeNode(GraphNode n, boolean recursion) {
 if(subgraph != null) return subgraph.removeNode(n,recursion);
 else return false;
}

@Override
public GraphNode removeNode(String name) {
 if(subgraph != null) return subgraph.removeNode(name);
 else return null;
}

@Override
public GraphNode removeNode(String name, boolean recursion) {
 if(subgraph != null) return subgraph.removeNode(name,recursion);
 else return null;
}

/**
 * The one-argument form passes connect as false, so the subgraph receives the edge without being
 * asked to connect it.
 */
@Override
public boolean addEdge(GraphEdge e) { return addEdge(e,false); }

@Override
public boolean addEdge(GraphEdge e, boolean connect) {
 if(subgraph != null) return subgraph.addEdge(e,connect);
 else return false;
}

@Override
public boolean removeEdge(GraphEdge e) {
 if(subgraph != null)
  return subgraph.removeEdge(e);
 return false;
}

@Override
public GraphEdge removeEdge(String name) {
 if(subgraph != null)
  return subgraph.removeEdge(name);
 return null;
}

@Override
public GraphNode disconnectDestination(GraphEdge e) {
 if(subgraph != null)
  return subgraph.disconnectDestination(e);
 return null;
}

@Override
public GraphNode disconnectSource(GraphEdge e) {
 if(subgraph != null)
  return subgraph.disconnectSource(e);
 return null;
}

@Override
public void connectDestination(GraphEdge e, GraphNode n) {
 if(subgraph != null)
  subgraph.connectDestination(e,n);
}

@Override
public void connectSource(GraphEdge e, GraphNode n) {
 if(subgraph != null)
  subgraph.connectSource(e,n); 
}

/**
 * Without a parent graph, dangling edges are reported as not allowed, and the setter below
 * silently does nothing.
 */
@Override
public boolean isAllowDanglingEdges() {
 if(graph != null)
  return graph.isAllowDanglingEdges();
 return false;
}

@Override
public void setAllowDanglingEdges(boolean dangling) {
 if(graph != null)
  graph.setAllowDanglingEdges(dangling);
}

@Override
public boolean isAllowDuplicateEdges() {
 if(graph != null)
  return graph.isAllowDuplicateEdges();
 return false;
}

@Override
public void setAllowDuplicateEdges(boolean allow) {
 if(graph != null)
  graph.setAllowDuplicateEdges(allow);
}

@Override
public void removeAllNodes() {
 if(subgraph != null)
  subgraph.removeAllNodes();
}

@Override
public int getNumberOfNodes() {
 if(subgraph != null)
  return subgraph.getNumberOfNodes();
 return 0;
}

@Override
public int getNumberOfEdges() {
 if(subgraph != null)
  return subgraph.getNumberOfEdges();
 return 0;
}

/**
 * A missing subgraph counts as empty, which also keeps writeSubgraphXML from writing anything.
 */
@Override
public boolean isEmpty() {
 if(subgraph != null)
  return subgraph.isEmpty();
 return true;
}

@Override
public boolean addSubgraph(Subgraph g) {
 if(subgraph != null)
  return subgraph.addSubgraph(g);
 return false;
}

@Override
public boolean removeSubgraph(Subgraph g) {
 if(subgraph != null)
  return subgraph.removeSubgraph(g);
 return false;
}

@Override
public boolean removeSubgraph(String name) {
 if(subgraph != null)
  return subgraph.removeSubgraph(name);
 return false;
}

@Override
public boolean containsNode(GraphNode n) { 
 if(subgraph != null)
  return subgraph.containsNode(n);
 return false;
}

@Override
public boolean containsEdge(GraphEdge e) { 
 if(subgraph != null)
  return subgraph.containsEdge(e);
 return false;
}

/**
 * Callers must check for null, since a node without a subgraph yields null here and from the
 * iterator methods rather than an empty set or iterator.
 */
@Override
public Set<GraphNode> allSubnodes() { 
 if(subgraph != null)
  return subgraph.allSubnodes();
 return null;
}

@Override
public boolean containsSubnode(GraphNode n) { 
 if(subgraph != null)
  return subgraph.containsSubnode(n);
 return false;
}

@Override
public GraphNode findNodeByName(String name) {
 if(subgraph != null)
  return subgraph.findNodeByName(name);
 return null;
}

@Override
public GraphNode findNodeByName(String name, boolean recursion) {
 if(subgraph != null)
  return subgraph.findNodeByName(name,recursion);
 return null;
}

@Override
public GraphEdge findEdgeByName(String name) {
 if(subgraph != null)
  return subgraph.findEdgeByName(name);
 return null;
}

@Override
public GraphEdge findEdgeByName(String name, boolean recursion) {
 if(subgraph != null)
  return subgraph.findEdgeByName(name,recursion);
 return null;
}

@Override
public Subgraph findSubgraphByName(String name) {
 if(subgraph != null)
  return subgraph.findSubgraphByName(name);
 return null;
}

@Override
public Subgraph findSubgraphByName(String name, boolean recursion) {
 if(subgraph != null)
  return subgraph.findSubgraphByName(name,recursion);
 return null;
}

@Override
public Iterator<GraphNode> nodes() {
 if(subgraph != null)
  return subgraph.nodes();
 return null;
}

@Override
public Iterator<GraphEdge> edges() {
 if(subgraph != null)
  return subgraph.edges();
 return null;
}

@Override
public Iterator<Subgraph> subgraphs() {
 if(subgraph != null)
  return subgraph.subgraphs();
 return null;
}

/**
 * Returns the subgraph's set of edges that leave node n.
 */
 @Override
 public Set<GraphEdge> leavingEdges(GraphNode n) {
  // The argument form asks the subgraph about node n, whereas the inherited leavingEdges() with no
  // argument returns this node's own leavingEdgeSet.
  if(subgraph != null)
   return subgraph.leavingEdges(n);
  return null;
 }

@Override
public Set<GraphEdge> leavingEdges(GraphNode n, int type) {
  if(subgraph != null)
   return subgraph.leavingEdges(n,type);
 return null;
}

/**
 * Returns the subgraph's set of edges that arrive at node n.
 */
 @Override
 public Set<GraphEdge> arrivingEdges(GraphNode n) {
  if(subgraph != null)
   return subgraph.arrivingEdges(n);
  return null;
 }

 @Override
 public Set<GraphEdge> arrivingEdges(GraphNode n, int type) {
  if(subgraph != null)
   return subgraph.arrivingEdges(n,type);
  return null;
 }
 
/**
 * Returns the degree of a node.
 */
 @Override
 public int getDegree(GraphNode node) {
  // Counts edges of the given node within the subgraph; the inherited no-argument getDegree()
  // instead sums this node's own arriving and leaving edge sets.
  if(subgraph != null)
   return subgraph.getDegree(node);
  return 0;
 }

/**
 * Returns the in-degree of a node, i.e. the number of arrivingEdges.
 */
 @Override
 public int getInDegree(GraphNode node) {
  if(subgraph != null)
   return subgraph.getInDegree(node);
  return 0;
 }

/**
 * Returns the out-degree of a node, i.e. the number of leavingEdges.
 */
 @Override
 public int getOutDegree(GraphNode node) {
  if(subgraph != null)
   return subgraph.getOutDegree(node);
  return 0;
 }

/**
 * Searches the subgraph for a node at the given point.
 */
 @Override
 public GraphNode searchNode(Point2D p) {
  // Searches inside the subgraph, not against this node's own rectangle as the inherited isInside
  // does.
  if(subgraph != null)
   return subgraph.searchNode(p);
  return null;
 }

/**
 * Moves the subgraph by dx, dy.
 */
 public void move(int dx, int dy) {
  // This int overload moves the whole subgraph; a call with double arguments resolves to the
  // inherited move instead, which shifts only this node's centre and only when it is movable.
  if(subgraph != null)
   subgraph.move(dx,dy);
 }

/**
 * The bounds come from the subgraph's contents, not from this node's own centre and size used by
 * getULCorner and getLRCorner.
 */
@Override
public Rectangle2D getBounds() {
 if(subgraph != null)
  return subgraph.getBounds();
 return null;
}

 /**
  * The key and value go to the subgraph's node-attribute handling, not to this node's own
  * attributes.
  */
 @Override
 public void setNodeAttribute(String key, Object value) {
  if(subgraph != null)
   subgraph.setNodeAttribute(key,value);
 }

@Override
public void removeNodeAttribute(String key) {
  if(subgraph != null)
   subgraph.removeNodeAttribute(key);
 }

@Override
public Object getNodeAttribute(String key) {
  if(subgraph != null)
   return subgraph.getNodeAttribute(key);
  return null;
 }

 @Override
 public void setEdgeAttribute(String key, Object value) {
  if(subgraph != null)
   subgraph.setEdgeAttribute(key,value);
 }

@Override
public void removeEdgeAttribute(String key) {
  if(subgraph != null)
   subgraph.removeEdgeAttribute(key);
 }

@Override
public Object getEdgeAttribute(String key) {
  if(subgraph != null)
   return subgraph.getEdgeAttribute(key);
  return null;
 }

@Override
public void printSubgraph(PrintWriter pw) {
 if(subgraph != null)
  subgraph.printSubgraph(pw);
}

@Override
public void printSubgraph(int indent) {
 if(subgraph != null)
  subgraph.printSubgraph(indent);
}

@Override
public void writeSubgraphXML(CodeWriter cw, String prefix) {
 // An empty subgraph is skipped, so nothing is written for a node whose nested graph has no
 // contents.
 if(subgraph != null && !subgraph.isEmpty())
  subgraph.writeSubgraphXML(cw,prefix);
}
 
@Override
public void buildSubgraphFromXML(Node node, String nameSpace, Map<String, Object> idMap) {
 // The idMap is passed through unchanged, so the subgraph's XML reader receives the same table the
 // caller supplied.
 if(subgraph != null)
  subgraph.buildSubgraphFromXML(node,nameSpace,idMap);
}

/**
 * Target of all forwarding; set by the constructors and possibly null when the Subgraph
 * constructor was given null.
 */
protected Subgraph subgraph;

/**
 * Starts false, so a new node is collapsed until expand is called.
 */
protected boolean expanded;

}
