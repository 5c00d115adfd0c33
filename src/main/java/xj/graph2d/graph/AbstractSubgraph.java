/*
 * Keeps a subgraph's nodes, edges and nested subgraphs in membership sets, with name-keyed maps
 * beside them for lookup by name. Adding an element records this subgraph as its owner. Edges are
 * tied to nodes through each node's leaving and arriving edge sets, and the add, remove, connect
 * and disconnect methods keep those sets in step with each edge's source and destination. Name
 * searches check the local maps first and can recurse into nested subgraphs. The contents can be
 * printed as dot-style text, dumped as a debug listing, written as XML through a CodeWriter, and
 * rebuilt from a DOM tree whose id attributes are resolved through a caller-supplied map of
 * already-built objects.
 */
package xj.graph2d.graph;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import xj.lang.CodeWriter;

// A graph component holding nodes, edges and nested subgraphs.

public class AbstractSubgraph extends AbstractGraphComponent implements Subgraph,
             GraphConstants {

  /**
   * Static, so one counter is shared by every instance of this class and its subclasses; getNextId
   * hands out its values starting at 1.
   */
  protected static int _id = 1;

  /**
   * When false, addEdge rejects an edge whose source or destination is null. disconnectSource and
   * disconnectDestination also do nothing and return null.
   */
  protected boolean allowDanglingEdges  = false;

  // Flag to indicate if duplicate edges are allowed between the same pair of nodes.
  protected boolean allowDuplicateEdges = false;

  /**
   * Key/value stores kept per subgraph, one for node attributes and one for edge attributes. Every
   * constructor allocates both, and each accessor checks for null, so a subclass that nulls them
   * turns the accessors into no-ops.
   */
  protected Map<String, Object> nodeAttributes = null;
  protected Map<String, Object> edgeAttributes = null;

  /**
   * The sets decide membership, the counts, iteration and every print or write routine. Elements
   * are only reached by name through the maps below.
   */
  protected Set<GraphNode> nodeSet     = new HashSet<GraphNode> ();
  protected Set<GraphEdge> edgeSet     = new HashSet<GraphEdge> ();
  protected Set<Subgraph>  subgraphSet = new HashSet<Subgraph> ();

  /**
   * Only named elements get a map entry, so an unnamed node or edge is a member but cannot be
   * found by name. If two elements share a name, the later one replaces the earlier map entry,
   * while both stay in the set.
   */
  protected Map<String, GraphNode> nodeMap     = new HashMap<String, GraphNode> ();
  protected Map<String, GraphEdge> edgeMap     = new HashMap<String, GraphEdge> ();
  protected Map<String, Subgraph>  subgraphMap = new HashMap<String, Subgraph> ();

  /**
   * Each constructor passes the SUBGRAPH type code to the superclass and then allocates the two
   * attribute maps.
   */
  public AbstractSubgraph() {
    super(SUBGRAPH);
    nodeAttributes = new HashMap<String, Object> ();
    edgeAttributes = new HashMap<String, Object> ();
  }

  public AbstractSubgraph(String name) {
    super(SUBGRAPH, name);
    nodeAttributes = new HashMap<String, Object> ();
    edgeAttributes = new HashMap<String, Object> ();
  }

  public AbstractSubgraph(Subgraph parent) {
    super(SUBGRAPH, parent);
    nodeAttributes = new HashMap<String, Object> ();
    edgeAttributes = new HashMap<String, Object> ();
  }

  public AbstractSubgraph(Subgraph parent, String name) {
    super(SUBGRAPH, parent, name);
    nodeAttributes = new HashMap<String, Object> ();
    edgeAttributes = new HashMap<String, Object> ();
  }

  public int getType() {
    return SUBGRAPH;
  }

  public boolean isSubgraph() {
    return true;
  }

  /**
   * The owner is set and the name is indexed even when the node is already a member. In that case
   * the set rejects the duplicate and the method returns false. A null node also returns false.
   */
  public boolean addNode(GraphNode node) {
    boolean ret = false;

    if (node != null) {
      // Mark the node as belonged to this subgraph.
      node.setSubgraph(this);

      String name = node.getName();
      if (name != null) {
        nodeMap.put(name, node);
      }

      ret = nodeSet.add(node);
    }
    return ret;
  }

  public boolean removeNode(GraphNode node) {
    return removeNode(node, true);
  }

  /**
   * Returns true for any non-null node, whether or not it was a member. With removeEdges, each
   * leaving edge loses its source and each arriving edge loses its destination, then the node's
   * own edge sets are emptied. The edges themselves stay in edgeSet and in the other endpoint's
   * edge set, so they are left dangling rather than removed.
   */
  public boolean removeNode(GraphNode node, boolean removeEdges) {

    if (node != null) {

      String name = node.getName();
      if (name != null) {
        // Removes whatever entry is stored under this name, which is this node only if it was the
        // last one indexed under that name.
        nodeMap.remove(name);
      }

      if (removeEdges) {
        // Remove edges associated with the node.
        // Set the incoming and outgoing edges to null and clear the edge set.
        Set lv = node.leavingEdges();

        if (lv != null) {
          Iterator iter = lv.iterator();
          while (iter.hasNext()) {
            GraphEdge e = (GraphEdge) iter.next();
            e.setSource(null);
          }
          // The set is cleared only after the loop finishes, because clearing it while the
          // iterator is still walking it would break the iteration.
          lv.clear();
        }

        Set av = node.arrivingEdges();

        if (av != null) {
          Iterator iter = av.iterator();
          while (iter.hasNext()) {
            GraphEdge e = (GraphEdge) iter.next();
            e.setDestination(null);
          }
          av.clear();
        }
      }

      // Remove node from the node set.
      nodeSet.remove(node);

      return true;
    }

    return false;
  }

  public GraphNode removeNode(String name) {
    return removeNode(name, true);
  }

  /**
   * Looks only in this subgraph's own map, not in nested ones, and returns the node it found (now
   * removed) or null.
   */
  public GraphNode removeNode(String name, boolean removeEdges) {
    GraphNode node = null;

    if (name != null) {
      node = findNodeByName(name);
      if (node != null) {
        removeNode(node, removeEdges);
      }
    }

    return node;
  }

  /**
   * If a parallel edge already exists, the method will return false,
   * and the incident relation is not created.
   * If a dangling edge is to added when executing this method, the
   * allowDanglingEdges flag should be set to true.
   */
  public boolean addEdge(GraphEdge edge) {
    return addEdge(edge, allowDuplicateEdges);
  }

  /**
   * The owner is set and the name is indexed before the dangling and duplicate checks. As a
   * result, an edge rejected by either check still points to this subgraph and can still be found
   * by name.
   */
  public boolean addEdge(GraphEdge edge, boolean allowDuplicateEdges) {

    if (edge != null) {

      // Mark the edge as belonged to this subgraph.
      edge.setSubgraph(this);

      String name = edge.getName();
      if (name != null) {
        edgeMap.put(name, edge);
      }

      // Get the source and destination of the edge.
      GraphNode source      = edge.getSource(),
                destination = edge.getDestination();

      // Check for null-nodes (dangling edge). If there are null-nodes,
      // the allowDanglingEdges flag must have been set, otherwise, no edge
      // will be added.
      if (!allowDanglingEdges && (source == null || destination == null)) {
        return false;
      }

      // Add the source and destination nodes to the graph if they are not in.
      // Don't add the node if it is already a member of a subgraph.
      if (source != null && source.getSubgraph() == null && !containsNode(source)) {
        addNode(source);
      }

      if (destination != null && destination.getSubgraph() == null && !containsNode(destination) ) {
        addNode(destination);
      }

      // Check if the edge is a duplicate. If so, return false.
      if (allowDuplicateEdges == false) {
        boolean dup = false;

        for (GraphEdge e : edgeSet) {
          if (e != null) {
            GraphNode s = e.getSource(),
                      d = e.getDestination();

            if (source == s && destination == d) {
              dup = true;
              break;
            }
          }
        }

        if (dup) return false;
      }

      // Add the edge to the leaving and arriving edge set.
      edge.setSubgraph(this);
      // The edge is linked into the endpoints' edge sets before it joins edgeSet. An edge rejected
      // earlier never reaches either node's sets.
      if (source != null) {
        Set sl = source.leavingEdges();
        if (sl != null) {
          sl.add(edge);
        }
      }

      if (destination != null) {
        Set ad = destination.arrivingEdges();
        if (ad != null) {
          ad.add(edge);
        }
      }

      // Add the edge to the edge set.
      return edgeSet.add(edge);
    }

    return false;
  }

  /**
   * Unlinks the edge from both endpoints and then nulls both ends, leaving the edge fully
   * detached. The return value reports whether it was a member of edgeSet.
   */
  public boolean removeEdge(GraphEdge edge) {
    if (edge != null) {
      String name = edge.getName();
      if (name != null) {
        edgeMap.remove(name);
      }

      GraphNode source      = edge.getSource(),
                destination = edge.getDestination();

      if (source != null) {
        Set sl = source.leavingEdges();
        if (sl != null) {
          sl.remove(edge);
        }
        edge.setSource(null);
      }

      if (destination != null) {
        Set ad = destination.arrivingEdges();
        if (ad != null) {
          ad.remove(edge);
        }

        edge.setDestination(null);
      }

      return edgeSet.remove(edge);
    }

    return false;
  }

  /**
   * Works only when dangling edges are allowed. The edge stays in edgeSet with a null destination,
   * and the old destination is returned (null if it had none) so a caller can reconnect it later.
   */
  public GraphNode disconnectDestination(GraphEdge edge) {
    if (allowDanglingEdges && edge != null) {

      // Get the destination node of the edge.
      GraphNode destination = edge.getDestination();

      // Remove the edge from the arriving edge set and
      // set the destination node of the edge to null.
      if (destination != null) {
        Set ad = destination.arrivingEdges();
        if (ad != null) {
          ad.remove(edge);
        }
      }

      edge.setDestination(null);

      // Return destination of the edge.
      return destination;
    }

    return null;
  }

  /**
   * Mirror of disconnectDestination for the source end, with the same allowDanglingEdges gate and
   * the same return of the old node.
   */
  public GraphNode disconnectSource(GraphEdge edge) {
    if (allowDanglingEdges && edge != null) {

      // Get the source node of the edge.
      GraphNode source = edge.getSource();

      // Remove the edge from the leaving edge set.
      // set the source node of the edge to null.
      if (source != null) {
        Set sl = source.leavingEdges();
        if (sl != null) {
          sl.remove(edge);
        }
      }

      edge.setSource(null);

      // Return source of the edge.
      return source;
    }

    return null;
  }

  /**
   * Nothing is detached from the edge's current destination. Calling disconnectDestination first
   * keeps the old node's arriving set from still listing this edge.
   */
  public void connectDestination(GraphEdge edge, GraphNode node) {
    // Don't check if the edge is already connected to another node.
    if (edge != null && node != null) {
      // Add the edge to the destination node's arriving edge set.
      Set ad = node.arrivingEdges();
      if (ad != null) {
        ad.add(edge);
      }

      edge.setDestination(node);
    }
  }

  /**
   * Like connectDestination, this assumes the source end is already free; any previous source's
   * leaving set is left untouched.
   */
  public void connectSource(GraphEdge edge, GraphNode node) {
    // Don't check if the edge is already connected to another node.
    if (edge != null && node != null) {
      // Add the edge to the source node's leaving edge set.
      Set sl = node.leavingEdges();
      if (sl != null) {
        sl.add(edge);
      }

      edge.setSource(node);
    }
  }

  /**
   * Looks only in the local map, so a name that lives only in a nested subgraph returns null and
   * nothing is removed.
   */
  public GraphEdge removeEdge(String name) {
    GraphEdge edge = null;

    if (name != null) {
      edge = findEdgeByName(name);
      if (edge != null) {
        removeEdge(edge);
      }
    }

    return edge;
  }

  /**
   * Only the node and edge sets are cleared. The name maps, subgraphSet and the links between
   * nodes and edges are not touched.
   */
  public void removeAllNodes() {
    nodeSet.clear();
    edgeSet.clear();
  }

  public int getNumberOfNodes() {
    return nodeSet.size();
  }

  public int getNumberOfEdges() {
    return edgeSet.size();
  }

  /**
   * Nested subgraphs in subgraphSet are not counted. A subgraph holding only nested subgraphs
   * reports empty, and writeSubgraphXML then writes it as a self-closing element without them.
   */
  public boolean isEmpty() {
    return nodeSet.size() == 0 && edgeSet.size() == 0;
  }

  /**
   * Makes this subgraph the child's parent through setSubgraph, and returns false if the child was
   * already in the set.
   */
  public boolean addSubgraph(Subgraph subgraph) {
    if (subgraph != null) {
      subgraph.setSubgraph(this);

      String name = subgraph.getName();
      if (name != null) {
        subgraphMap.put(name, subgraph);
      }

      // Add the subgraph to the subgraph set.
      return subgraphSet.add(subgraph);
    }

    return false;
  }

  /**
   * The child's parent link is not cleared here; only the map entry and set membership go.
   */
  public boolean removeSubgraph(Subgraph subgraph) {
    if (subgraph != null) {
      String name = subgraph.getName();
      if (name != null) {
        subgraphMap.remove(name);
      }

      // Remove the subgraph from the subgraph set.
      return subgraphSet.remove(subgraph);
    }

    return false;
  }

  public boolean removeSubgraph(String name) {
    if (name != null) {
      Subgraph subgraph = findSubgraphByName(name);
      if (subgraph != null) {
        return removeSubgraph(subgraph);
      }
    }

    return false;
  }

  public boolean containsNode(GraphNode node) {
    if (node != null) {
      return nodeSet.contains(node);
    }

    return false;
  }

  public boolean containsEdge(GraphEdge edge) {
    if (edge != null) {
      return edgeSet.contains(edge);
    }

    return false;
  }

  public Set<GraphNode> allSubnodes() {
    return getAllSubnodes(this, null);
  }

  /**
   * Recurses through member nodes that are themselves Subgraph instances (hypernodes), not through
   * subgraphSet. For example, nodes A and H, where H contains B and C, give {A, H, B, C}. All
   * levels share the same accumulating set, which is created on the first call.
   */
  protected static Set<GraphNode> getAllSubnodes(Subgraph sg, Set<GraphNode> set) {
    if (sg != null) {
      if (set == null) {
        set = new HashSet<GraphNode> ();
      }

      Iterator iter = sg.nodes();
      if (iter != null) {
        while (iter.hasNext()) {
          GraphNode node = (GraphNode) iter.next();
          set.add(node);
          if (node instanceof Subgraph) {
            getAllSubnodes((Subgraph) node, set);
          }
        }
      }
    }

    return set;
  }

  public boolean containsSubnode(GraphNode node) {
    return containsSubnode(this, node);
  }

  /**
   * Depth-first search by reference through member nodes and any nodes nested in hypernode
   * members. It stops at the first match.
   */
  protected static boolean containsSubnode(Subgraph sg, GraphNode node) {
    if (sg != null && node != null) {
      Iterator iter = sg.nodes();
      if (iter != null) {
        while (iter.hasNext()) {
          GraphNode gn = (GraphNode) iter.next();
          if (gn == node) {
            return true;
          }

          if (gn instanceof Subgraph) {
            if (containsSubnode((Subgraph) gn, node)) {
              return true;
            }
          }
        }
      }
    }

    return false;
  }

  public GraphNode findNodeByName(String name) {
    return findNodeByName(name, false);
  }

  /**
   * The local map is checked first. The instanceof test also covers a missing key, because null
   * fails it. With recursive set, each child in subgraphSet is searched in HashSet order. If two
   * children both hold the name, which one is returned is not fixed.
   */
  public GraphNode findNodeByName(String name, boolean recursive) {
    // Find the node from the node map.
    if (name != null) {
      Object value = nodeMap.get(name);
      if (value instanceof GraphNode) {
        return (GraphNode) value;
      }
    }

    if (recursive && subgraphSet != null) {
      for (Subgraph sg : subgraphSet) {
         GraphNode node = sg.findNodeByName(name, true);
         if (node != null) {
           return node;
         }
      }
    }

    return null;
  }

  public GraphEdge findEdgeByName(String name) {
    return findEdgeByName(name, false);
  }

  /**
   * Same two-stage lookup as findNodeByName, applied to the edge maps.
   */
  public GraphEdge findEdgeByName(String name, boolean recursive) {
// Find the edge from the edge map.
    if (name != null) {
      Object value = edgeMap.get(name);
      if (value instanceof GraphEdge) {
        return (GraphEdge) value;
      }
    }

    if (recursive && subgraphSet != null) {
      for (Subgraph sg : subgraphSet) {
         GraphEdge edge = sg.findEdgeByName(name, true);
         if (edge != null) {
           return edge;
         }
      }
    }

    return null;
  }

  public Subgraph findSubgraphByName(String name) {
    return findSubgraphByName(name, false);
  }

  /**
   * Same two-stage lookup, applied to the subgraph maps. A child can match by its own name in the
   * parent's map before the search goes deeper.
   */
  public Subgraph findSubgraphByName(String name, boolean recursive) {
  // Find the subgraph from the subgraph map.
    if (name != null) {
      Object value = subgraphMap.get(name);
      if (value instanceof Subgraph) {
        return (Subgraph) value;
      }
    }

    if (recursive && subgraphSet != null) {
      for (Subgraph sg : subgraphSet) {
         Subgraph sg_ = sg.findSubgraphByName(name, true);
         if (sg_ != null) {
           return sg_;
         }
      }
    }

    return null;
  }

  public Iterator<GraphNode> nodes() {
    return nodeSet.iterator();
  }

  public Iterator<GraphEdge> edges() {
    return edgeSet.iterator();
  }

  public Iterator<Subgraph> subgraphs() {
    return subgraphSet.iterator();
  }

  /**
   * Returns whatever set the node itself returns, so this adds nothing beyond the null check.
   */
  public Set<GraphEdge> leavingEdges(GraphNode n) {
    if (n != null)
      return n.leavingEdges();

    return null;
  }

  /**
   * Builds a new filtered set. A negative edgeType keeps every edge, otherwise only edges whose
   * getEdgeType() equals it; for example, type 2 keeps only the type-2 edges. Returns null for a
   * null node or a null edge set, and an empty set when nothing matches.
   */
  public Set<GraphEdge> leavingEdges(GraphNode n, int edgeType) {
    Set<GraphEdge> ret = null;

    if (n != null) {
      Set ld = n.leavingEdges();
      if (ld != null) {
        ret = new HashSet<GraphEdge> ();
        for (GraphEdge edge : (Set<GraphEdge>) ld) {
          if (edgeType < 0 || edgeType == edge.getEdgeType()) {
            ret.add(edge);
          }
        }
      }
    }

    return ret;
  }

  public Set<GraphEdge> arrivingEdges(GraphNode n) {
    if (n != null)
      return n.arrivingEdges();

    return null;
  }

  /**
   * Same filtering as the leaving-edge version, applied to the node's arriving edges.
   */
  public Set<GraphEdge> arrivingEdges(GraphNode n, int edgeType) {
    Set<GraphEdge> ret = null;

    if (n != null) {
      Set ad = n.arrivingEdges();
      if (ad != null) {
        ret = new HashSet<GraphEdge> ();
        for (GraphEdge edge : (Set<GraphEdge>) ad) {
          if (edgeType < 0 || edgeType == edge.getEdgeType()) {
            ret.add(edge);
          }
        }
      }
    }

    return ret;
  }

  /**
   * The three degree methods delegate to the node and return 0 for a null node.
   */
  public int getDegree(GraphNode n) {
    if (n != null)
      return n.getDegree();

    return 0;
  }

  public int getInDegree(GraphNode n) {
    if (n != null)
      return n.getInDegree();

    return 0;
  }

  public int getOutDegree(GraphNode n) {
    if (n != null)
      return n.getOutDegree();

    return 0;
  }

  /**
   * Returns the first member node whose isInside result is anything other than PointOutside.
   * Iteration follows HashSet order, so with overlapping nodes the pick is not fixed. Nodes inside
   * hypernodes and nested subgraphs are not searched.
   */
  public GraphNode searchNode(Point2D pt) {
    GraphNode ret = null;

    for (GraphNode n : nodeSet) {
      if (n != null && n.isInside(pt) != PointOutside) {
        ret = n;
        break;
      }
    }

    return ret;
  }

  /**
   * Shifts only the direct member nodes by (dx, dy); edges and subgraphSet members are not moved
   * here.
   */
  public void move(double dx, double dy) {
    for (GraphNode n : nodeSet) {
      n.move(dx, dy);
    }
  }

  /**
   * Unions each member node's rectangle, built from its upper-left corner and size, in float
   * precision. For example, (0,0,10,10) and (20,5,5,5) give (0,0,25,10). With no nodes the result
   * is a zero-size rectangle at the origin. Nested subgraphs in subgraphSet are not included.
   */
  public Rectangle2D getBounds() {
    Rectangle2D.Float   ret    = null;
    Iterator            iter   = nodes();
    Point2D             ptUL;
    Dimension2D         size;
    Rectangle2D.Float   r2d,
                        nr2d;

    while (iter.hasNext()) {
      GraphNode n = (GraphNode) iter.next();
      if (n != null) {
        ptUL = n.getULCorner();
        size = n.getSize();

        nr2d = new Rectangle2D.Float(
                           (float) ptUL.getX(),
                           (float) ptUL.getY(),
                           (float) size.getWidth(),
                           (float) size.getHeight());
        if (ret == null) {
          ret = nr2d;
        } else {
          r2d = ret;
          // The destination is the same object as the first source. Rectangle2D.union allows this,
          // so ret grows in place.
          Rectangle2D.union(r2d, nr2d, r2d);
        }
      }
    }

    if (ret != null) {
      return ret;
    } else {
      return new Rectangle2D.Float(0.0f, 0.0f, 0.0f, 0.0f);
    }
  }

  /**
   * Null keys are ignored, while null values are stored as given.
   */
  public void setNodeAttribute(String key, Object value) {
    if (key != null && nodeAttributes != null) {
      nodeAttributes.put(key, value);
    }
  }

  public void removeNodeAttribute(String key) {
    if (key != null && nodeAttributes != null) {
      nodeAttributes.remove(key);
    }
  }

  public Object getNodeAttribute(String key) {
    if (key != null && nodeAttributes != null) {
      return nodeAttributes.get(key);
    }

    return null;
  }

  public void setEdgeAttribute(String key, Object value) {
    if (key != null && edgeAttributes != null) {
      edgeAttributes.put(key, value);
    }
  }

  public void removeEdgeAttribute(String key) {
    if (key != null && edgeAttributes != null) {
      edgeAttributes.remove(key);
    }
  }

  public Object getEdgeAttribute(String key) {
    if (key != null && edgeAttributes != null) {
      return edgeAttributes.get(key);
    }

    return null;
  }

  /**
   * Writes dot-style text. A subgraph with no parent writes the graph header, with "strict" and
   * "digraph" or "graph" taken from the owning Graph. Nested subgraphs write either a bare brace
   * block (names starting with "_anonymous_") or a named subgraph block. Contents follow in the
   * order nodes, edges, nested subgraphs.
   */
  public void printSubgraph(PrintWriter pw) {
    Graph g = getGraph();

    // The indent is captured before incrementIndent, so the closing brace lines up with the
    // opening line while the contents sit one level deeper.
    String indentStr = new String(g.getIndent()); // Just to be safe lets clone
                                                  // the string.
    // Check the top-level of the graph.  If not, the graph is a subgraph and
    // we just need to output the start of the subgraph and increment the indent.
    if (getSubgraph() == null) {
      pw.println(indentStr + (g.isStrict() ? "strict " : "") +
        (g.isDirected() ? "digraph" : "graph") + " " + g.toString() + " {");
    } else {
      if (getName().startsWith("_anonymous_")) {
        pw.println(indentStr + "{");
      } else {
        pw.println(indentStr + "subgraph " + toString() + " {");
      }
    }

    g.incrementIndent();

    // Print the nodes, edges and the subgraphs of the graph.
    if (nodeSet != null && !nodeSet.isEmpty()) {
      Iterator nodesIter = nodes();
      while (nodesIter.hasNext()) {
        GraphNode gn = (GraphNode) nodesIter.next();
        gn.printNode(pw);
      }
    }

    if (edgeSet != null && !edgeSet.isEmpty()) {
      Iterator edgesIter = edges();
      while (edgesIter.hasNext()) {
        GraphEdge ge = (GraphEdge) edgesIter.next();
        ge.printEdge(pw);
      }
    }
    if (subgraphSet != null && !subgraphSet.isEmpty()) {
      Iterator subIter = subgraphs();
      while (subIter.hasNext()) {
        Subgraph s = (Subgraph) subIter.next();
        s.printSubgraph(pw);
      }
    }

    g.decrementIndent();
    pw.println(indentStr + "}");
  }

  /**
   * Builds a string of state spaces; for example, 3 gives "   ". Zero or a negative value gives
   * "".
   */
  private String makePad(int state) {
    String pad = "";
    if (state > 0) {
      for (int i = 0; i < state; i++) {
        pad += ' ';
      }
    }

    return pad;
  }

  /**
   * Debug dump to standard output, indented by level spaces. It prints a vertex-id line, an edge
   * line as id=edge string, then one line per node with its out and in edge ids and parent id. It
   * recurses into hypernodes and subgraphSet members at level + 1. A node line looks like "n1: out
   * [e1,e2] in [] parent=g1".
   */
  public void printSubgraph(int level) {
    String pad = makePad(level);

      String v_str = "V = {";
      String e_str = "E = {";

    boolean isFirst = true;
    for (Iterator iter = nodes(); iter.hasNext(); ) {
      if (!isFirst) v_str += ", ";
      else          isFirst = false;

      GraphNode n = (GraphNode) iter.next();
      v_str += n.getId();
    }

    isFirst = true;
    for (Iterator iter = edges(); iter.hasNext(); ) {
      if (!isFirst) e_str += ", ";
      else          isFirst = false;

      GraphEdge e = (GraphEdge) iter.next();
      e_str += e.getId() + "=" + e.getEdgeString();
    }

    System.out.println(pad + v_str + "}");
    System.out.println(pad + e_str + "}");

    for (Iterator iter = nodes(); iter.hasNext(); ) {
      GraphNode n = (GraphNode) iter.next();
      String n_str = n.getId() + ": out ";
      Set ad = null;
      Set ld = null;

      // The "-" marker appears only when the node returns a null set; an empty set prints "[]".
      if ((ld = leavingEdges(n)) != null) {
        n_str = n_str + "[";
        isFirst = true;
        for (Iterator edgeIter = ld.iterator(); edgeIter.hasNext(); ) {
          if (!isFirst) n_str += ",";
          else          isFirst = false;

          GraphEdge edge = (GraphEdge) edgeIter.next();
          n_str += edge.getId();
        }

        n_str = n_str + "] ";
      } else {
        n_str = n_str + "- ";
      }

      n_str = n_str + "in ";

      if ((ad = arrivingEdges(n)) != null) {
        n_str = n_str + "[";
        isFirst = true;
        for (Iterator edgeIter = ad.iterator(); edgeIter.hasNext(); ) {
          if (!isFirst) n_str += ",";
          else          isFirst =false;

          GraphEdge edge = (GraphEdge) edgeIter.next();
          n_str += edge.getId();
        }

        n_str += "]";
      } else {
        n_str += "-";
      }

      Subgraph sg = n.getSubgraph();
      n_str += " parent=" + (sg == null ? "null" : sg.getId());

      if (n instanceof HyperGraphNode) {
        n_str += " hypernode";
      }

      System.out.println(pad + n_str);

      if (n instanceof HyperGraphNode) {
        ((HyperGraphNode) n).printSubgraph(level + 1);
      }
    }

    for (Iterator iter = subgraphs(); iter.hasNext(); ) {
      Subgraph sg = (Subgraph) iter.next();
      System.out.println(pad + "subgraph " + sg.getId());

      sg.printSubgraph(level + 1);
    }
  }

  /**
   * For example, ("Node", "ns") gives "ns:Node". A null or empty prefix returns the name
   * unchanged.
   */
  public static String getPrefixedName(String name, String prefix) {
    if (prefix != null && prefix.length() > 0) {
      return prefix + ":" + name;
    }

    return name;
  }

  /**
   * Writes a Subgraph element with its id. Inside it come a Nodes block, where each node lists its
   * OutEdges and InEdges by refid and any non-empty hypernode nests its own Subgraph element, then
   * an Edges block with src/des ids, then each nested subgraph. buildSubgraphFromXML reads back
   * this layout.
   */
  public void writeSubgraphXML(CodeWriter cw, String prefix) {
    if (cw != null) {
      String sgName = getPrefixedName("Subgraph", prefix);

      if (isEmpty()) {
        cw.println("<" + sgName + " id=\"" + getId() + "\"/>");
        return;
      }

      // Each indentInc before an opening tag is paired with a thisIndentDec before the matching
      // closing tag. The pairs must stay balanced for later output to indent correctly.
      cw.indentInc();
      cw.println("<" + sgName + " id=\"" + getId() + "\">");

      String nodeName  = getPrefixedName("Node",  prefix),
             edgeName  = getPrefixedName("Edge",  prefix),
             nodesName = getPrefixedName("Nodes", prefix);

      // Print the nodes, edges and the subgraphs of the graph.
      if (getNumberOfNodes() > 0) {
        cw.indentInc();
        cw.println("<" + nodesName + ">");

        Iterator iter = nodes();
        while (iter.hasNext()) {
          Object obj = iter.next();
          if (!(obj instanceof GraphNode)) {
            continue;
          }

          GraphNode gn = (GraphNode) obj;
          String id  = gn.getId();
          // Nodes without an id are skipped entirely, since neither their element nor references
          // to them could be matched on reading.
          if (id == null) {
            continue;
          }

          // If the graph node is a hypergraph node, it may have
          // some subnodes or subedges in it.
          HyperGraphNode hgn = null;

          if (gn instanceof HyperGraphNode) {
            hgn = (HyperGraphNode) gn;
          }

          // A node is written self-closing when it has no edges and is not a non-empty hypernode.
          // For example, an isolated plain node gives <Node id="n1"/>.
          if (getDegree(gn) == 0 && (hgn == null || (hgn != null && hgn.isEmpty()))) {
            cw.println("<" + nodeName + " id=\"" + id + "\"/>");
          } else {
            cw.indentInc();
            cw.println("<" + nodeName + " id=\"" + id + "\">");
            String oedgesName   = getPrefixedName("OutEdges", prefix);

            Set leaving = leavingEdges(gn);
            if (leaving != null && leaving.size() > 0) {
              Iterator edgesIter = leaving.iterator();
              cw.indentInc();
              cw.println("<" + oedgesName + ">");

              while (edgesIter.hasNext()) {
                GraphEdge ge = (GraphEdge) edgesIter.next();
                if (ge == null) {
                  continue;
                }

                cw.println("<" + edgeName + " refid=\"" + ge.getId() + "\"/>");
              }

              cw.thisIndentDec();
              cw.println("</" + oedgesName + ">");
            }

            String iedgesName    = getPrefixedName("InEdges",    prefix);

            Set arriving = arrivingEdges(gn);
            if (arriving != null && arriving.size() > 0) {
              Iterator edgesIter = arriving.iterator();
              cw.indentInc();
              cw.println("<" + iedgesName + ">");

              while (edgesIter.hasNext()) {
                GraphEdge ge = (GraphEdge) edgesIter.next();
                if (ge == null) {
                  continue;
                }

                cw.println("<" + edgeName + " refid=\"" + ge.getId() + "\"/>");
              }

              cw.thisIndentDec();
              cw.println("</" + iedgesName + ">");
            }

            if (hgn != null && !hgn.isEmpty()) {
              hgn.writeSubgraphXML(cw, prefix);
            }

            cw.thisIndentDec();
            cw.println("</" + nodeName + ">");
          }
        }

        cw.thisIndentDec();
        cw.println("</" + nodesName + ">");
      }

      if (getNumberOfEdges() > 0) {
        cw.indentInc();
        String edgesName = getPrefixedName("Edges", prefix);
        cw.println("<" + edgesName + ">");

        Iterator iter = edges();
        while (iter.hasNext()) {
          Object obj = iter.next();
          if (!(obj instanceof GraphEdge)) {
            continue;
          }

          GraphEdge ge = (GraphEdge) obj;
          String    id = ge.getId();
          if (id == null || ge == null) {
            continue;
          }

          GraphNode source      = ge.getSource();
          GraphNode destination = ge.getDestination();

          // A missing endpoint is written as "-" in src or des, so dangling edges survive the
          // write.
          cw.print("<" + edgeName + " id=\"" + id);

          if (source != null) {
            cw.print("\" src=\"" + source.getId());
          } else {
            cw.print("\" src=\"" + "-");
          }

          if (destination != null) {
            cw.print("\" des=\"" + destination.getId());
          } else {
            cw.print("\" des=\"-");
          }

          cw.println("\"/>");
        }

        cw.thisIndentDec();
        cw.println("</" + edgesName + ">");
      }

      // Nested subgraphs are written inside this element, after the Edges block.
      if (subgraphSet.size() > 0) {
        Iterator iter = subgraphs();
        while (iter.hasNext()) {
          Subgraph sg = (Subgraph) iter.next();
          sg.writeSubgraphXML(cw, prefix);
        }
      }

      cw.thisIndentDec();
      cw.println("</" + sgName + ">");
    }
  }

  /**
   * Rebuilds membership from the layout writeSubgraphXML produces. Only element children are read,
   * and when nameSpace is non-null only those in that namespace. Ids are looked up in idMap, which
   * must already hold the node, edge and subgraph objects; ids not found are skipped. OutEdges and
   * InEdges are not read, because adjacency is rebuilt from each Edge's src and des through
   * addEdge.
   */
  public void buildSubgraphFromXML(Node domNode, String nameSpace,
                                   Map<String, Object> idMap) {
    if (domNode == null || idMap == null) {
      return;
    }

    NodeList nodesNodeList = domNode.getChildNodes();

    if (nodesNodeList != null) {
      int size = nodesNodeList.getLength();
      for (int i = 0; i < size; i++) {
        Node child = nodesNodeList.item(i);

        String ns = child.getNamespaceURI();
        if (child.getNodeType() != Node.ELEMENT_NODE ||
            (nameSpace != null && !nameSpace.equals(ns))) {
          continue;
        }

        Element element = null;

        if ("Nodes".equals(child.getLocalName())) {
          // Parse the graph nodes and subgraphs in this subgraph.
          NodeList nodeList = child.getChildNodes();
          if (nodeList != null) {
            int siz = nodeList.getLength();
            for (int j = 0; j < siz; j++) {
              Node iNode = nodeList.item(j);
              ns         = iNode.getNamespaceURI();

              if (iNode.getNodeType() != Node.ELEMENT_NODE ||
                  (nameSpace != null && !nameSpace.equals(ns))) {
                continue;
              }

              if ("Node".equals(iNode.getLocalName())) {
                element = (Element) iNode;

                String id  = element.getAttribute("id");
                Object obj = idMap.get(id);

                GraphNode gn = null;
                if (obj instanceof GraphNode) {
                  gn = (GraphNode) obj;
                  addNode(gn);
                }

                // Potential subgraph node. Check to see if it
                // has a subgraph in it.
                NodeList subgraphList = null;

                // A Subgraph element inside a Node is built into that node only when the node is a
                // Subgraph. The node's id is then set from the element's id attribute.
                if ((subgraphList = iNode.getChildNodes()) != null) {
                  int sgSiz = subgraphList.getLength();
                  for (int k = 0; k < sgSiz; k++) {
                    Node sgNode = subgraphList.item(k);
                    ns = sgNode.getNamespaceURI();
                    if (sgNode.getNodeType() != Node.ELEMENT_NODE ||
                        (nameSpace != null && !nameSpace.equals(ns))) {
                      continue;
                    }

                    if ("Subgraph".equals(sgNode.getLocalName())) {
                      if (gn instanceof Subgraph) {
                        Subgraph sg  = (Subgraph) gn;
                        sg.buildSubgraphFromXML(sgNode, nameSpace, idMap);
                        element = (Element) sgNode;
                        sg.setId(element.getAttribute("id"));
                      }
                    }
                  }
                }
              }
            }
          }
        }

// Parse the edges of the subgraph.
        else if ("Edges".equals(child.getLocalName())) {
          NodeList nodeList = child.getChildNodes();
          if (nodeList != null) {
            int size2 = nodeList.getLength();
            for (int j = 0; j < size2; j++) {
              Node iNode = nodeList.item(j);
              ns         = iNode.getNamespaceURI();

              if (iNode.getNodeType() != Node.ELEMENT_NODE ||
                  (nameSpace != null && !nameSpace.equals(ns))) {
                continue;
              }

              if ("Edge".equals(iNode.getLocalName())) {
                element = (Element) iNode;

                String id = element.getAttribute("id");
                Object obj = idMap.get(id);
                if (obj instanceof GraphEdge) {
                  GraphEdge edge = (GraphEdge) obj;

                  Object sobj  = null;
                  Object dobj  = null;

                  // A "-" or unknown src or des finds no node in idMap, so that endpoint keeps
                  // whatever the edge already had.
                  sobj = idMap.get(element.getAttribute("src"));
                  if (sobj instanceof GraphNode) {
                    edge.setSource((GraphNode) sobj);
                  }

                  dobj = idMap.get(element.getAttribute("des"));
                  if (dobj instanceof GraphNode) {
                    edge.setDestination((GraphNode) dobj);
                  }

                  // Goes through the default addEdge, so the current allowDanglingEdges and
                  // allowDuplicateEdges settings decide whether the edge is kept. Endpoints
                  // without an owner are added as members here too.
                  addEdge(edge);
                }
              }
            }
          }
        }

        // Parse the subgraphs in this subgraph.
        else if ("Subgraph".equals(child.getLocalName())) {
          if (child.getNodeType() == Node.ELEMENT_NODE) {
            element = (Element) child;

            Object obj = idMap.get(element.getAttribute("id"));
            if (obj instanceof Subgraph) {
              Subgraph sg = (Subgraph) obj;
              // The nested subgraph is filled before it is attached, so addSubgraph indexes it
              // under its final name.
              sg.buildSubgraphFromXML(child, nameSpace, idMap);
              addSubgraph(sg);
            }
          }
        }
      }
    }
  }

  public boolean isAllowDanglingEdges() {
    return allowDanglingEdges;
  }

  /**
   * Changing this flag affects later addEdge and disconnect calls only; edges already present are
   * not rechecked.
   */
  public void setAllowDanglingEdges(boolean flag) {
    allowDanglingEdges = flag;
  }

  public boolean isAllowDuplicateEdges() {
    return allowDuplicateEdges;
  }

  /**
   * This sets the default used by the one-argument addEdge; the two-argument form ignores it.
   */
  public void setAllowDuplicateEdges(boolean flag) {
    allowDuplicateEdges = flag;
  }

  /**
   * Appends "g" to the inherited prefix; for example, prefix "a" gives "ag" and a null prefix
   * gives "g".
   */
  protected String getDefaultNamePrefix() {
    return (prefix != null ? prefix + "g" : "g");
  }

  /**
   * Post-increment returns the current value, then advances it: the first call in the process
   * returns 1 and the next returns 2, counted across all instances.
   */
  protected int getNextId() {
    return _id++;
  }
}
