package xj.graph2d.graph;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Static helpers over a Graph. With towardsRoots or towardsLeafs true, edges are read as pointing
 * from child to parent; with false, from parent to child. A negative mark together with a null
 * clip selects plain degree checks. Otherwise edges come from the mark overloads, and with a clip
 * only edges whose other end is in the clip count.
 */
public class GraphUtilities {

    /**
     * Determines if a characteristic i.e. direction can describe a latent
     * tree structure on this mesh.
     */
    public static boolean isTree(Graph graph, boolean towardsRoots) {
        return isTree(graph, null, towardsRoots, -1);
    }

    public static boolean isTree(Graph graph, boolean towardsRoots, int mark) {
        return isTree(graph, null, towardsRoots, mark);
    }

    /**
     * Only roots are counted. Returns false as soon as a second root appears, and false for a null
     * or empty graph.
     */
    public static boolean isTree(Graph graph, Set<? extends GraphNode> clip, boolean towardsRoots, int mark) {
        int roots = 0;
        boolean answer = false;

        if (graph != null) {
            Iterator nodes = graph.nodes();
            while (nodes.hasNext()) {
                if (isRoot(graph, (GraphNode) nodes.next(), clip, towardsRoots, mark))
                    roots++;

                // there is more than one root
                if (roots > 1)
                    return false;
            }

            answer = (roots == 1);
        }

        return answer;
    }

    public static boolean isLeaf(Graph graph, GraphNode node, boolean towardsLeafs) {
        return isLeaf(graph, node, null, towardsLeafs, -1);
    }

    public static boolean isLeaf(Graph graph, GraphNode node, boolean towardsLeafs, int mark) {
        return isLeaf(graph, node, null, towardsLeafs, mark);
    }

    public static boolean isLeaf(Graph graph, GraphNode node, Set<? extends GraphNode> clip, boolean towardsLeafs, int mark) {
        if (graph == null)
            return false;
        else if ((mark < 0) && (clip == null)) {
            int degree;

            if (towardsLeafs)
                degree = graph.getInDegree(node);
            else
                degree = graph.getOutDegree(node);

            return degree == 0;
        } else {
            Set edgeSet;

            // get arriving or leaving edges according to the direction
            // regardless of the existence of the other peer (leaving or
            // arriving) edges in the mark channel
            if (towardsLeafs)
                edgeSet = graph.arrivingEdges(node, mark);
            else
                edgeSet = graph.leavingEdges(node, mark);

            // if we already haven't found a potential child
            // there is no point to continue
            if (edgeSet.size() == 0)
                return true;
            else if (clip == null)
                return false;
            else {
                // if the other end is present in the given clip set
                Iterator edges = edgeSet.iterator();
                while (edges.hasNext()) {
                    GraphEdge edge = (GraphEdge) edges.next();
                    GraphNode other;

                    if (towardsLeafs)
                        other = edge.getSource();
                    else
                        other = edge.getDestination();

                    // An edge with no node at the other end, or one outside the clip, never stops
                    // the node from being a leaf.
                    if (other != null)
                        if (clip.contains(other))
                            return false;
                }
            }
        }

        return true;
    }

    /**
     * Returns true if the given node is a root node in regards to the given
     * direction i.e. the node has no edges leading further in that direction.
     * Actual degrees of the node do not mean anything unless they are
     * inspected in regards to the direction and a clip set or mark.
     */
    public static boolean isRoot(Graph g, GraphNode node, boolean towardsRoots) {
        return isRoot(g, node, null, towardsRoots, -1);
    }

    public static boolean isRoot(Graph g, GraphNode node, boolean towardsRoots, int mark) {
        return isRoot(g, node, null, towardsRoots, mark);
    }

    public static boolean isRoot(Graph graph, GraphNode node, Set<? extends GraphNode> clip, boolean towardsRoots, int mark) {
        if (graph == null)
            return false;
        else if ((mark < 0) && (clip == null)) {
            int degree;

            if (towardsRoots)
                degree = graph.getOutDegree(node);
            else
                degree = graph.getInDegree(node);

            return degree == 0;
        } else {
            Set edgeSet;

            if (towardsRoots)
                edgeSet = graph.leavingEdges(node, mark);
            else
                edgeSet = graph.arrivingEdges(node, mark);

            // if we already haven't found a potential parent
            // there is no point to continue
            if (edgeSet.size() == 0)
                return true;
            else if (clip == null)
                return false;
            else {
                // if the other end is present in the given clip set
                Iterator edges = edgeSet.iterator();
                while (edges.hasNext()) {
                    GraphEdge edge = (GraphEdge) edges.next();
                    GraphNode other;

                    if (towardsRoots)
                        other = edge.getDestination();
                    else
                        other = edge.getSource();

                    // Edges with no node at the other end, or whose other end is outside the clip,
                    // are ignored.
                    if (other != null)
                        if (clip.contains(other))
                            return false;
                }
            }
        }

        return true;
    }

    /**
     * Finds the first root node of a forest. This method also can be used many times
     * to gather all roots. The <code>mark</code> parameter is used to discern visited
     * roots from unvisited roots.
     *
     * @param towardsRoots - direction in which roots are searched
     * @param mark         - the mark which denotes if a node is visited or not
     * @return first root node
     */
    public static GraphNode findRoot(Graph g, boolean towardsRoots, int mark) {
        return findRoot(g, null, towardsRoots, mark, -1);
    }

    public static GraphNode findRoot(Graph g, boolean towardsRoots, int mark, int edgeMark) {
        return findRoot(g, null, towardsRoots, mark, edgeMark);
    }

    /**
     * Returns the first node, in clip or graph iteration order, that is not set in mark and is a
     * root under edgeMark. Callers looping over roots must set mark on each returned node, or the
     * same node comes back forever.
     */
    public static GraphNode findRoot(Graph g, Set<? extends GraphNode> clip, boolean towardsRoots, int mark, int edgeMark) {
        if (g != null) {
            Iterator iterator;

            if (clip != null)
                iterator = clip.iterator();
            else
                iterator = g.nodes();

            while (iterator.hasNext()) {
                GraphNode node = (GraphNode) iterator.next();

                if (!node.getMark(mark) && isRoot(g, node, clip, towardsRoots, edgeMark))
                    return node;
            }
        }

        return null;
    }

    public static List<Cluster> makeClusters(Graph g, GraphNode startNode, boolean towardsRoots, int mark) {
        return makeClusters(g, startNode, null, towardsRoots, mark, -1);
    }

    public static List<Cluster> makeClusters(Graph g, GraphNode startNode, boolean towardsRoots, int mark, int linkMark) {
        return makeClusters(g, startNode, null, towardsRoots, mark, linkMark);
    }

    /**
     * Each cluster is one root plus its unvisited descendants. startNode, when given, seeds the
     * first cluster whether or not it is a root. Marks set here are not cleared, so the caller
     * clears them before a fresh run. Returns null only for a null graph, and an empty list when
     * no unmarked root exists.
     */
    public static List<Cluster> makeClusters(Graph g, GraphNode startNode, Set<? extends GraphNode> clip, boolean towardsRoots, int mark, int linkMark) {
        if (g != null) {
            List list = new ArrayList();
            Cluster cluster;
            GraphNode node = startNode;

            if (node == null)
                node = findRoot(g, clip, towardsRoots, mark, linkMark);

            while (node != null) {
                cluster = new Cluster();
                cluster.setHeight(getCluster(g, node, clip, cluster, towardsRoots, mark, linkMark));
                cluster.setRoot(node);
                list.add(cluster);

                // Terminates because getCluster marks the root, so findRoot moves on.
                node = findRoot(g, clip, towardsRoots, mark, linkMark);
            }

            return list;
        }

        return null;
    }

    /**
     * Adds the node and its unvisited descendants to the cluster, storing
     * counts and heights in the nodes, and returns the height of the node.
     */
    protected static int getCluster(Graph g, GraphNode node, Set<? extends GraphNode> clip, Cluster cluster, boolean towardsRoots, int mark, int linkMark) {
        // A node with no counted children has height 1, and a parent has 1 plus its tallest child.
        // Count is 1 plus the counts of children first reached from this node. Example: a root
        // with two leaf children gets height 2 and count 3, each leaf height 1 and count 1.
        int maxHeight = 0, height = 0;

        if ((node != null) && (cluster != null)) {
            cluster.add(node);

            // Marked before descending, so a cycle back to this node stops instead of recursing
            // forever.
            node.setMark(mark, true);
            maxHeight = 1;

            Set edgeSet = null;
            int count = 0;

            if (towardsRoots)
                edgeSet = g.arrivingEdges(node, linkMark);
            else
                edgeSet = g.leavingEdges(node, linkMark);

            if ((edgeSet != null) && (edgeSet.size() > 0)) {
                Iterator edges = edgeSet.iterator();

                while (edges.hasNext()) {
                    GraphEdge edge = (GraphEdge) edges.next();
                    GraphNode node2;

                    if (towardsRoots)
                        node2 = edge.getSource();
                    else
                        node2 = edge.getDestination();

                    // Children outside a given clip are skipped.
                    if (node2 != null && !(clip != null && !clip.contains(node2)))
                        if (!node2.getMark(mark)) {
                            height = getCluster(g, node2, clip, cluster, towardsRoots, mark, linkMark);

                            if ((height + 1) > maxHeight)
                                maxHeight = height + 1;

                            // the count values stored in the child nodes are
                            // already computed by the recursive call
                            count += node2.getCount();
                        } else {
                            // Reads whatever height was stored earlier. A node still on the
                            // current path has not had its height set in this pass.
                            height = node2.getHeight();

                            if ((height + 1) > maxHeight)
                                maxHeight = height + 1;

                            // a pre-marked node is either a visited one or an invalid addition
                            // we don't increase the count value since the child is not
                            // valid
                        }
                }

                node.setCount(count + 1);
            } else
                node.setCount(1);

            node.setHeight(maxHeight);
        }

        return maxHeight;
    }

    /**
     * A cluster is linear iff each node in it has only one link.
     */
    public static boolean isClusterLinear(Graph g, Cluster cl, boolean towardsRoots, int mark) {
        // Walks from the root, following the single link at each node. Returns true on reaching a
        // node with no link in the direction, and false at the first node with two or more. Also
        // false for a null graph or cluster. Here mark is passed as the edge mark.
        if ((g != null) && (cl != null)) {
            GraphNode node = cl.getRoot();
            Set edgeSet;
            Set visited = new HashSet();

            while (node != null) {
                if (!visited.add(node))
                    return false;
                if (towardsRoots)
                    edgeSet = g.arrivingEdges(node, mark);
                else
                    edgeSet = g.leavingEdges(node, mark);

                if (edgeSet != null) {
                    int edgeCount = edgeSet.size();

                    if (edgeCount == 0)
                        return true;

                    if (edgeCount > 1)
                        return false;

                    GraphEdge edge = (GraphEdge) edgeSet.iterator().next();

                    if (towardsRoots)
                        node = edge.getSource();
                    else
                        node = edge.getDestination();
                }
            }
        }
        return false;
    }

    /**
     * Finds the pair of the given node if it exists in this mesh. A pair is
     * the only adjacent node of the given node, provided that the given node
     * is also the only adjacent node of the pair.
     *
     * @return the pair node or <code>null</code> if one does not exist.
     */
    public static GraphNode findPair(Graph g, GraphNode node, int edgeMark) {
        // Adjacency counts distinct nodes, so several edges between the same two nodes still make
        // a pair. A node whose only edge is a loop to itself is returned as its own pair.
        if ((g != null) && (node != null)) {
            Set adjacentSet = getAdjacentNodes(g, node, edgeMark);

            GraphNode adjacent;

            if ((adjacentSet != null) && (adjacentSet.size() == 1) &&
                    (adjacent = (GraphNode) adjacentSet.iterator().next()) != null) {
                adjacentSet = getAdjacentNodes(g, adjacent, edgeMark);

                if ((adjacentSet != null) && (adjacentSet.size() == 1) &&
                        (node == (GraphNode) adjacentSet.iterator().next()))
                    return adjacent;
            }
        }

        return null;
    }

    /**
     * Constructs a set of the adjacent nodes of the given node. All of them are
     * connected by either an arriving or leaving edge to the given node.
     */
    public static Set<GraphNode> getAdjacentNodes(Graph g, GraphNode node, int edgeMark) {
        if ((g != null) && (node != null)) {
            // A HashSet, so a neighbour linked by several edges, in either direction, appears
            // once.
            Set adjacentSet = new HashSet();

            Set edgeSet = g.arrivingEdges(node, edgeMark);
            Iterator iterator;
            GraphNode adjacent;

            if (edgeSet != null) {
                iterator = edgeSet.iterator();

                while (iterator.hasNext()) {
                    adjacent = ((GraphEdge) iterator.next()).getSource();
                    adjacentSet.add(adjacent);
                }
            }

            edgeSet = g.leavingEdges(node, edgeMark);

            if (edgeSet != null) {
                iterator = edgeSet.iterator();

                while (iterator.hasNext()) {
                    adjacent = ((GraphEdge) iterator.next()).getDestination();
                    adjacentSet.add(adjacent);
                }
            }

            return adjacentSet;
        }

        return null;
    }

    //----- Some utility methods for the Graph Writers

    /**
     * Puts a string into a canonical form. If the string is a dot id then it
     * is printed as is. Otherwise it is enclosed into quotes.
     *
     * @param value - the string to be identified
     * @return the given string in canonical form
     */
    public static String canonString(String value) {
        // Examples: x1 stays x1, a-b becomes "a-b", node becomes "node", and null or empty gives
        // two quote characters.
        int len;

        if ((value == null) || ((len = value.length()) == 0))
            return "\"\"";

        // Room for a few escapes and the two enclosing quotes.
        StringBuilder text = new StringBuilder(len + 8);

        boolean quoted = false;
        char chars[] = value.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            // Every embedded quote is escaped and forces quoting, even after quoting was already
            // decided.
            if (chars[i] == '"') {
                text.append('\\');
                quoted = true;
            } else if (quoted == false) {
                if (!id_char(chars[i]))
                    quoted = true;
            }

            text.append(chars[i]);
        }

        // None of the listed keywords is longer than 8 characters, so longer strings skip the
        // case-insensitive keyword test.
        if ((quoted == false) && (value.length() <= 8)) {
            value = value.toLowerCase();

            if (value.equals("node") ||
                    value.equals("edge") ||
                    value.equals("graph") ||
                    value.equals("digraph") ||
                    value.equals("subgraph") ||
                    value.equals("strict"))
                quoted = true;
        }

        if (quoted) {
            text.append('"');
            // The opening quote goes in last, so the escaping loop never sees it.
            text.insert(0, '"');
        }

        return text.toString();
    }

    /*
     * Returns true if the character is a valid dot identifier character
     */
    public static boolean id_char(char c) {
        // Accepts identifier-start characters other than Character type 26, plus digits. Any other
        // character makes canonString quote the value. A digit is accepted in any position, first
        // included.
        if ((Character.isJavaIdentifierStart(c) && (Character.getType(c) != 26)) || Character.isDigit(c))
            return true;

        return false;
    }
}
