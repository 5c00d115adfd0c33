/*
 * Static helpers for tree layout: finding a node's children while marking tree and cross edges,
 * ordering children so the biggest stand in the middle, moving a subtree along its tree edges,
 * collecting edges between two nodes and reading a node's name for comparisons. moveSubTree
 * follows the TREE_EDGE marks that getSubTrees sets, so a subtree is moved only after it has been
 * laid out.
 */
package xj.graph2d.layout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import xj.graph2d.GraphDocument;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.graph.Graph;
import xj.graph2d.graph.GraphEdge;
import xj.graph2d.graph.GraphNode;
import xj.graph2d.graph.GraphUtilities;
import xj.graph2d.template.uml.ClassShape;
import xj.graph2d.template.uml.StateShape;
import xj.meta.ModelElement;
import xj.model.uml.State;

public class LayoutUtil {
    /**
     * Mark indexes for setMark and getMark; LAYOUT and CLUSTER are used on nodes, while TREE_EDGE
     * and CROSS_EDGE are set on edges by getSubTrees.
     */
    public static final int LAYOUT = 10;
    public static final int CLUSTER = 11;
    public static final int TREE_EDGE = 12;
    public static final int BACK_EDGE = 13;
    public static final int CROSS_EDGE = 14;

    protected static GraphNodeBase[] getSubTrees(
        GraphDocument graph, GraphNodeBase base, boolean inverted, int markIndex)
    {
        return getSubTrees(graph, base, null, inverted, markIndex);
    }

    /**
     * Children are the sources of arriving edges when inverted, and otherwise the destinations of
     * leaving edges, limited to avail when it is not null. A child already marked LAYOUT is left
     * out and its edge marked CROSS_EDGE, while the rest get TREE_EDGE. Null rather than an empty
     * array comes back when nothing remains, and callers treat that as a leaf.
     */
    protected static GraphNodeBase[] getSubTrees(GraphDocument graph,
        GraphNodeBase base, Set<GraphNodeBase> avail, boolean inverted, int markIndex)
    {
        if(graph == null || base == null) {
            return null;
        }
        Set<GraphEdge> edges = null;
        if(inverted) {
            edges = graph.arrivingEdges(base, markIndex);
        }
        else {
            edges = graph.leavingEdges(base, markIndex);
        }
        int edgeCount = edges.size();
        if(edgeCount <= 0) {
            return null;
        }
        List<GraphNodeBase> subtrees = new ArrayList<GraphNodeBase>(edgeCount);
        int i=0;
        Iterator<GraphEdge> it = edges.iterator();
        while(it.hasNext()) {
            GraphEdge edge = it.next();
            GraphNode obj = (inverted)? edge.getSource() : edge.getDestination();
            if(obj instanceof GraphNodeBase) {
                GraphNodeBase node = (GraphNodeBase)obj;
                if(avail == null || avail.contains(node)) {
                    if(!node.getMark(LAYOUT)) {
                        subtrees.add(node);
                        edge.setMark(LayoutUtil.TREE_EDGE, true);
                    }
                    else {
                        edge.setMark(LayoutUtil.CROSS_EDGE, true);
                    }
                }
            }
            i++;
        }
        int sCount = subtrees.size();
        if(sCount > 0) {
            GraphNodeBase[] rts = new GraphNodeBase[sCount];
            for(int h=0; h<sCount; h++) {
                rts[h] = subtrees.get(h);
            }
            return rts;
        }
        else {
            return null;
        }
    }

    protected static void sortSubTrees(GraphNodeBase[] subtrees, Comparator comparator) {
        if(subtrees == null || comparator == null || subtrees.length <= 1) {
            return;
        }
        // Arrays.sort on objects is stable, so children the comparator ties keep their edge-set
        // order.
        Arrays.sort(subtrees, comparator);
    }

    // In the case that each subtree has different number
    // of children, bigger subtrees should be in the middle
    protected static void arrangeSubTrees(GraphNodeBase[] subtrees) {
        if(subtrees == null) {
            return;
        }
        int length = subtrees.length;
        if(length <= 1) {
            return;
        }
        // The copy is needed because the loops overwrite entries of subtrees that are still to be
        // read.
        GraphNodeBase[] org = new GraphNodeBase[length];
        for(int i=0; i<length; i++) {
            org[i] = subtrees[i];
        }
        int middle = length/2;
        // Children sorted biggest first spread outward from the middle: A B C D becomes C A B D,
        // and A B C D E becomes D B A C E.
        if(length%2 == 0) { // even number
            for(int i=0; i<middle; i++) {
                subtrees[middle-i-1] = org[2*i];
                subtrees[middle+i] = org[2*i+1];
            }
        }
        else { // odd number
            subtrees[middle] = org[0];
            for(int i=1; i<=middle; i++) {
                subtrees[middle-i] = org[2*i-1];
                subtrees[middle+i] = org[2*i];
            }
        }
    }

    /**
     * Moves node and recurses only along edges marked TREE_EDGE; at each leaf param.bottom grows
     * to pady below the leaf's lower edge and never shrinks, even on an upward move.
     */
    protected static void moveSubTree(Graph graph, GraphNodeBase node,
        LayoutParam param, float x, float y, float padx, float pady, boolean inverted, int markIndex)
    {
        if(graph == null || node == null) {
            return;
        }
        node.move(x, y);
        if(GraphUtilities.isLeaf(graph, node, inverted, markIndex)) {
            float nbottom = (float)node.getLRCorner().getY();
            if(nbottom + pady > param.bottom) {
                param.bottom = nbottom + pady;
            }
        }
        else {
            Set edges = null;
            if(inverted) {
                edges = graph.arrivingEdges(node, markIndex);
            }
            else {
                edges = graph.leavingEdges(node, markIndex);
            }
            Iterator<GraphEdge>  it = edges.iterator();
            while(it.hasNext()) {
                GraphEdge edge = it.next();
                if(!edge.getMark(LayoutUtil.TREE_EDGE)) {
                    continue;
                }
                GraphNodeBase subnode = null;
                if(inverted) {
                    subnode = (GraphNodeBase)edge.getSource();
                }
                else {
                    subnode = (GraphNodeBase)edge.getDestination();
                }
                moveSubTree(graph, subnode, param, x, y, padx, pady, inverted, markIndex);
            }
        }
    }

    /**
     * Collects edges either way between obj1 and obj2; null input gives null, otherwise a possibly
     * empty set, and non-GraphEdgeBase edges are ignored.
     */
    public static Set<GraphEdgeBase> edgesBetween(GraphNode obj1, GraphNode obj2) {
        Set<GraphEdgeBase> rts = null;
        if(obj1 == null|| obj2 == null) {
            return rts;
        }
        rts = new HashSet<GraphEdgeBase>();
        Set edges = obj1.leavingEdges();
        if(edges != null) {
            Iterator it = edges.iterator();
            while(it.hasNext()) {
                Object obj = it.next();
                if(!(obj instanceof GraphEdgeBase)) {
                    continue;
                }
                GraphEdgeBase edge = (GraphEdgeBase)obj;
                if(edge.getDestination() == obj2) {
                    rts.add(edge);
                }
            }
        }
        edges = obj1.arrivingEdges();
        if(edges != null) {
            Iterator it = edges.iterator();
            while(it.hasNext()) {
                Object obj = it.next();
                if(!(obj instanceof GraphEdgeBase)) {
                    continue;
                }
                GraphEdgeBase edge = (GraphEdgeBase)obj;
                if(edge.getSource() == obj2) {
                    rts.add(edge);
                }
            }
        }

        return rts;
    }

    /**
     * Tie-break key for the comparators: the class name, the state name, or the type of a State
     * model; null when none applies.
     */
    static String  getNodeName(GraphNodeBase n) {
        String key = null;
        if(n instanceof ClassShape) {
            key = ((ClassShape)n).getClassName();
        }
        else if(n instanceof StateShape) {
            key = ((StateShape)n).getStateName();
        }
        else {
            ModelElement m = n.getModel();
            if(m instanceof State) {
                State.StateType t = ((State)m).getType();
                if(t != null) {
                    key = t.toString();
                }
            }
        }

        return key;
    }

}
