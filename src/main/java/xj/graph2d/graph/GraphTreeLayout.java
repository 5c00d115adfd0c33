/*
 * Arranges a directed graph as a forest of trees. doLayout clears the DONE mark, then repeatedly
 * asks GraphUtilities.findRoot for an unmarked root and lays out that root's tree with
 * layoutTopDown or layoutLeftRight. Those methods recurse along child edges, mark each node DONE
 * and skip nodes already in visited. The four DoubleRef cursors are shared by reference through
 * the whole recursion: only leaves advance the cursor along the axis where siblings spread, and
 * each parent is then centred over the span its leaves took. Roots without children are parked in
 * pending and placed afterwards in a row or column past the trees, and edges are laid out last.
 */
package xj.graph2d.graph;

import java.awt.geom.Dimension2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class GraphTreeLayout extends GraphSimpleLayout {
    /**
     * Index of the node mark channel that flags a node as placed; findRoot skips nodes with it
     * set, so marking each laid-out node is what lets the root loop in doLayout end.
     */
    protected int DONE = 1;
    /**
     * True selects layoutTopDown, where trees grow downwards with siblings side by side; false
     * selects layoutLeftRight, where trees grow rightwards with siblings stacked.
     */
    protected boolean topdown;
    /**
     * False takes nodes with no arriving edges as roots and follows leaving edges to children;
     * true takes nodes with no leaving edges as roots and follows arriving edges back to their
     * sources.
     */
    protected boolean inverted;
    /**
     * Roots that turn out to be leaves on their top-level call (pos 0), i.e. nodes with no child
     * edge; doLayout places them after all trees.
     */
    protected List pending = new ArrayList();
    /**
     * Nodes already entered during the current run; a child reached again is not laid out twice.
     */
    private Set visited = new HashSet();

    //---------- constructors

    public GraphTreeLayout(Graph graph) {
        // Defaults to top-down.
        this(graph, true);
    }

    public GraphTreeLayout(Graph graph, boolean topDown) {
        // Not inverted by default.
        this(graph, topDown, false);
    }

    public GraphTreeLayout(Graph graph, boolean topDown, boolean inverted) {
        super(graph);

        this.topdown = topDown;
        this.inverted = inverted;
    }

    //---------- Layout interface

    public void doLayout() {
        if (graph == null)
            return;

        // Both collections are fields that outlive a run, so they are emptied first; otherwise
        // nodes from an earlier layout would be skipped or placed twice.
        pending.clear();
        visited.clear();

        // Clearing DONE on every node lets findRoot return each root again.
        Iterator nodes = graph.nodes();
        while (nodes.hasNext())
            ((GraphNode) nodes.next()).setMark(DONE, false);

        GraphNode roots = GraphUtilities.findRoot(graph, inverted, DONE);

        // left/right track the horizontal extent and top/bottom the vertical extent of what has
        // been placed so far.
        DoubleRef right = new DoubleRef(0.0);
        DoubleRef bottom = new DoubleRef(0.0);

        DoubleRef top = new DoubleRef(0.0);
        DoubleRef left = new DoubleRef(0.0);

        if (topdown) {
            while (roots != null) {
                // Each tree starts at y 0; left is not reset, so the next tree begins to the right
                // of the previous one.
                top.val = 0.0;

                layoutTopDown(roots, 0, top, bottom, left, right, 50, 50, inverted);

                // The root just laid out is now marked DONE, so this yields the next unmarked
                // root, or null once none remain.
                roots = GraphUtilities.findRoot(graph, inverted, DONE);

                if ((roots != null) && GraphUtilities.isLeaf(graph, roots, inverted))
                    right.val = left.val + 50.0;

                bottom.val = 0.0;
            }

            // single nodes without children are placed in a row after the trees
            nodes = pending.iterator();

            right.val = left.val + 50.0;

            while (nodes.hasNext()) {
                top.val = 0.0;

                GraphNode node = (GraphNode) nodes.next();

                Dimension2D size = node.getSize();

                // Each parked node is centred at half its size from the cursor: left 200 and a
                // 40x30 node give centre (220, 15) and move left to 290.
                double y = top.val + size.getHeight() / 2.0;

                moveNodeTo(node, left.val + size.getWidth() / 2.0, y);

                double bottom2 = top.val + size.getHeight() + 50.0;

                if (bottom2 > bottom.val)
                    bottom.val = bottom2;

                right.val = left.val + size.getWidth();

                left.val += size.getWidth();
                left.val += 50.0;

                node.setMark(DONE, true);
            }
        } else { // not topdown
            while (roots != null) {
                // Each tree starts at x 0; top keeps growing, so trees stack downwards.
                left.val = 0.0;

                layoutLeftRight(roots, 0, top, bottom, left, right, 50, 50, inverted);

                roots = GraphUtilities.findRoot(graph, inverted, DONE);

                if ((roots != null) && GraphUtilities.isLeaf(graph, roots, inverted))
                    top.val = bottom.val + 50.0;

                right.val = 0.0;
            }

            // single nodes without children are placed in a column after the trees
            nodes = pending.iterator();

            // The column of parked nodes starts one gap below the bottom of the last placed leaf.
            top.val = bottom.val + 50.0;

            while (nodes.hasNext()) {
                left.val = 0.0;

                GraphNode node = (GraphNode) nodes.next();

                Dimension2D size = node.getSize();

                double y = top.val + size.getHeight() / 2.0;

                moveNodeTo(node, left.val + size.getWidth() / 2.0, y);

                left.val += size.getWidth();
                left.val += 50.0;

                if (left.val > right.val)
                    right.val = left.val;

                bottom.val = top.val + size.getHeight();

                top.val += size.getHeight();
                top.val += 50.0;

                node.setMark(DONE, true);
            }
        }

        // Called only once every node has its position.
        setTopLeftMargin(50.0, 50.0);

        layoutEdges();
    }

    //---------- internal methods

    protected void layoutTopDown(GraphNode node, int pos,
                                 DoubleRef top, DoubleRef bottom,
                                 DoubleRef left, DoubleRef right,
                                 int hGap, int vGap,
                                 boolean towardsLeafs) {
        if ((graph == null) || (node == null))
            return;

        // Recorded before recursing, so a child reached again through another parent or a cycle is
        // skipped below instead of being laid out twice.
        visited.add(node);

        Dimension2D size = node.getSize();

        if (GraphUtilities.isLeaf(graph, node, towardsLeafs)) {
            // pos is 0 only on the call from doLayout, so a childless root is parked rather than
            // placed; recursive calls pass at least 1.
            if (pos == 0) {
                pending.add(node);
            } else {
                double x, y;
                double width2;
                double bottom2;

                // A leaf takes the next slot on the current row: left 0, width 40 and hGap 50 put
                // its centre at x 20, set right to 40 and move left to 90.
                x = left.val;
                y = top.val;

                x += size.getWidth() / 2.0;
                y += size.getHeight() / 2.0;

                moveNodeTo(node, x, y);

                // bottom keeps the lowest edge reached in this tree, gap included.
                bottom2 = top.val + size.getHeight();
                bottom2 += vGap;

                if (bottom2 > bottom.val)
                    bottom.val = bottom2;

                right.val = left.val + size.getWidth();

                width2 = size.getWidth();
                width2 += hGap;

                left.val += width2;
            }
        } else {
            Set edgeSet;
            double x;
            DoubleRef top2;

            if (towardsLeafs)
                edgeSet = graph.arrivingEdges(node);
            else
                edgeSet = graph.leavingEdges(node);

            if (edgeSet != null) {
                Iterator edges = edgeSet.iterator();

                // Start of this subtree; only leaves move left, so the children span from here to
                // the right edge of the last placed leaf.
                x = left.val;

                // All children share one row, one gap below this node, while top itself stays
                // unchanged for the parent.
                top2 = new DoubleRef(top.val + size.getHeight());
                top2.val += vGap;

                while (edges.hasNext()) {
                    GraphNode node2;
                    GraphEdge edge = (GraphEdge) edges.next();

                    if (towardsLeafs)
                        node2 = edge.getSource();
                    else
                        node2 = edge.getDestination();

                    if (visited.contains(node2))
                        continue;

                    // ++pos only has to be non-zero, so a childless child is placed instead of
                    // parked.
                    layoutTopDown(node2, ++pos, top2, bottom, left, right, hGap, vGap, towardsLeafs);
                }

                // center the parent above its children
                double y = top.val;
                y += size.getHeight() / 2.0;

                // Leaves of width 40 and 60 starting at x 0 end at right 150, so the parent centre
                // is x 75.
                x += right.val;
                x /= 2.0;

                moveNodeTo(node, x, y);
            }
        }

        // Marked even when parked in pending, so findRoot will not offer the node again.
        node.setMark(DONE, true);
    }

    protected void layoutLeftRight(GraphNode node, int pos,
                                   DoubleRef top, DoubleRef bottom,
                                   DoubleRef left, DoubleRef right,
                                   int hGap, int vGap,
                                   boolean towardsLeafs) {
        if ((graph == null) || (node == null))
            return;

        visited.add(node);

        Dimension2D size = node.getSize();

        if (GraphUtilities.isLeaf(graph, node, towardsLeafs)) {
            if (pos == 0) {
                pending.add(node);
            } else {
                double x, y;
                double right2;
                double height2;

                // Mirrors the top-down leaf: the next slot down the current column, with right
                // kept as the widest extent plus hGap and top moved down by height plus vGap.
                x = left.val;
                y = top.val;

                x += size.getWidth() / 2.0;
                y += size.getHeight() / 2.0;

                moveNodeTo(node, x, y);

                right2 = left.val + size.getWidth();
                right2 += hGap;

                if (right2 > right.val)
                    right.val = right2;

                // Set to this leaf's lower edge rather than maxed; the parent uses it as the end
                // of its children's span.
                bottom.val = top.val + size.getHeight();

                height2 = size.getHeight();
                height2 += vGap;

                top.val += height2;
            }
        } else {
            Set edgeSet;
            double y;
            DoubleRef left2;

            if (towardsLeafs)
                edgeSet = graph.arrivingEdges(node);
            else
                edgeSet = graph.leavingEdges(node);

            if (edgeSet != null) {
                Iterator edges = edgeSet.iterator();

                y = top.val;

                // Children share one column, one gap right of this node; the shared top cursor is
                // passed on, so each child subtree continues below the previous one.
                left2 = new DoubleRef(left.val + size.getWidth());
                left2.val += hGap;

                while (edges.hasNext()) {
                    GraphNode node2;
                    GraphEdge edge = (GraphEdge) edges.next();

                    if (towardsLeafs)
                        node2 = edge.getSource();
                    else
                        node2 = edge.getDestination();

                    if (visited.contains(node2))
                        continue;

                    layoutLeftRight(node2, ++pos, top, bottom, left2, right, hGap, vGap, towardsLeafs);
                }

                // center the parent beside its children
                double x = left.val;
                x += size.getWidth() / 2.0;

                // Leaves 30 and 20 high from y 0 with vGap 50 end at bottom 100, so the parent
                // centre is y 50.
                y += bottom.val;
                y /= 2.0;

                moveNodeTo(node, x, y);
            }
        }

        node.setMark(DONE, true);
    }
}
