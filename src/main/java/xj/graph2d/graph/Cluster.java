/*
 * Groups graph nodes into a cluster that also records a root node and a tree height, and it can
 * move all the nodes together or compute the rectangle that covers them. Nodes live in a hash set,
 * so adding a node twice keeps one copy, and iteration order is unspecified. The root and height
 * are stored as given and are never checked against or derived from the node set. getNodeSet and
 * iterator hand out the live set, so changes made through them change the cluster itself.
 */
package xj.graph2d.graph;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class Cluster {
    /** Root node is the GraphNode at the top of the tree. */
    protected GraphNode root;
    /** The set of GraphNode objects that form this Cluster. */
    protected Set<GraphNode> nodes = new HashSet<GraphNode>();
    /** The height of this Cluster's tree structure. */
    protected int height=0;

    public int getHeight() {
        return height;
    }

    public void setHeight(int h) {
        height = h;
    }

    public int size() {
        return nodes.size();
    }

    public boolean contains(GraphNode node) {
        return nodes.contains(node);
    }

    public Set<? extends GraphNode> getNodeSet() {
        return nodes;
    }

    /** Retrieve the GraphNode that is the root of this tree.
        @return a GraphNode that is  the root of the tree.
    */
    public GraphNode getRoot() {
        return root;
    }

    public void setRoot(GraphNode r) {
        root = r;
    }

    public Iterator<GraphNode> iterator() {
        return nodes.iterator();
    }

    public void add(GraphNode n) {
        nodes.add(n);
    }

    public void remove(GraphNode n) {
        nodes.remove(n);
    }

    /**
     * Null entries are skipped, and every other node is shifted by the same offset.
     */
    public void move(int dx, int dy) {
        for(GraphNode n : nodes) {
            if(n!=null) {
                n.move(dx, dy);
            }
        }
    }

    /**
     * Builds a float rectangle for each non-null node from its upper-left corner and size, then
     * unions them. For example, nodes at (0,0) sized 10x10 and at (20,5) sized 5x5 give
     * (0,0,25,10). With no non-null nodes, the result is an empty rectangle at the origin.
     */
    public Rectangle2D getBounds() {
        Rectangle2D.Float bounds = null;
        for(GraphNode n: nodes) {
            if(n!=null) {
                Point2D pt = n.getULCorner();
                Dimension2D d = n.getSize();
                Rectangle2D.Float r = new Rectangle2D.Float((float)pt.getX(), (float)pt.getY(),
                                                            (float)d.getWidth(), (float)d.getHeight());
                if(bounds == null) {
                    bounds = r;
                } else {
                    // The union is written back into bounds, so it keeps growing without new
                    // allocations.
                    Rectangle2D.union(bounds, r, bounds);
                }
            }
        }
        if(bounds != null) {
            return bounds;
        } else {
            return new Rectangle2D.Float(0F, 0F, 0F, 0F);
        }
    }

    public String toString() {
        return "Cluster: size=" + size() + " height=" + getHeight();
    }

    /**
     * Names are separated by spaces and a trailing space is left, in hash-set order.
     */
    public String nodeNames() {
        StringBuilder sb = new StringBuilder();
        Iterator iter = nodes.iterator();
        while(iter.hasNext()) {
            GraphNode n = (GraphNode) iter.next();
            if(n!=null) {
                sb.append(n.toString()).append(" ");
            }
        }
        return sb.toString();
    }
}
