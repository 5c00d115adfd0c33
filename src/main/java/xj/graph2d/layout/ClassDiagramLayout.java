/*
 * Lays out a class diagram as rows of trees. The graph is split into clusters along generalization
 * edges and sorted largest first. Each cluster is drawn top-down from its root and placed left to
 * right until maxWidth is reached, then on a new row below. A one-node cluster joined by an
 * association edge to a node of an earlier cluster is placed beside that node instead. One
 * LayoutParam carries the running borders through every call, while the LAYOUT mark and NodeInfo
 * attribute record which nodes are placed and where each sits in its tree.
 */
package xj.graph2d.layout;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import xj.graph2d.GraphDocument;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.graph.Cluster;
import xj.graph2d.graph.GraphNode;
import xj.graph2d.graph.GraphUtilities;
import xj.graph2d.template.UMLTemplate;
import xj.graph2d.template.uml.ClassShape;

public class ClassDiagramLayout extends xj.graph2d.layout.DiagramLayout {
    protected static final boolean debug = false;
    protected boolean topdown = true; // top to down layout
    protected boolean inverted = true;  // edge direction
    protected boolean vertical = true;  // vertical or horizontal layout
    protected boolean radian = true;  // wheel like node layout
    protected static float gap = 80;
    protected static final float padx = 20;
    /**
     * pady is the vertical space between tree levels and is also added between rows; the static
     * padx is hidden by the padx parameters of layoutCluster and layoutTopDown, to which doLayout
     * passes cpadx.
     */
    protected static final float pady = 40;
    /**
     * cpadx is the left margin and extra space between neighbouring clusters; cpady is the top
     * margin and extra space added between rows.
     */
    protected static final float cpadx = 20;
    protected static final float cpady = 20;


    public ClassDiagramLayout(GraphDocument samp){
        super(samp);
    }
    public ClassDiagramLayout(GraphDocument samp, float width) {
        super(samp, width);
    }

    public void doLayout() {
        if(graph == null) {
            return;
        }
        prepareLayout();
        List<ClusterInfo> clusters = makeClusters();
        if(clusters == null) {
            return;
        }
        int cn = clusters.size();
        LayoutParam param = new LayoutParam();
        // full stays true while the current row holds no cluster that was kept there, and it
        // decides below how an overflowing cluster is handled.
        boolean full = true;
        param.top = cpady;
        param. left = cpadx;
        float startTop = param.top;
        for(int i=0; i<cn; i++) {
            ClusterInfo clusterInfo = clusters.get(i);
            Cluster cluster = clusterInfo.cluster;
            if(cluster == null || !clusterInfo.doLayout) {
                continue;
            }
            GraphNode root = cluster.getRoot();
            if(root == null || !(root instanceof ClassShape)) {
                continue;
            }
            float originBottom = param.bottom;
            layoutCluster(clusterInfo, param, cpadx, pady, inverted, UMLTemplate.GENERALIZATION_EDGE);
            // After layoutCluster, param.left lies just right of the cluster, so this detects a
            // cluster crossing maxWidth; with maxWidth 800, a cluster ending with param.left at
            // 790 overflows because 790 + 20 >= 800.
            if(param.left + cpadx >= maxWidth) { // reach the right border
                if(!full){
                    // Clearing LAYOUT marks is needed because getSubTrees skips marked nodes;
                    // without it the second layoutCluster would treat the root as a leaf and leave
                    // its subclasses where they were.
                    unmarkCluster(clusterInfo); // remove class and pair shape marks
                    param.left = cpadx;
                    // originBottom predates this cluster, so the new row starts pady plus cpady
                    // below all earlier rows, and startTop remembers that top.
                    startTop = param.top = originBottom + pady + cpady; // move to the down layer
                    layoutCluster(clusterInfo, param, cpadx, pady, inverted, UMLTemplate.GENERALIZATION_EDGE);
                    param.top = startTop; // reset params
                    param.left += cpadx;
                    full = false;
                }
                else {
                    // The overflowing cluster is alone on its row, so it stays and the next row
                    // starts below its bottom.
                    param.left = cpadx; // down to the next layer
                    startTop = param.top = param.bottom + pady + cpady;
                }
            }
            else {
                // The cluster fits, so the next one starts on the same row top, with cpadx added
                // to the padx that layout already left after this cluster's rightmost node.
                param.top = startTop;
                param.left += cpadx;
                full = false;
            }
        }
        graph.layoutEdges(); // set edge layout parameters
    }

    /**
     * Clears LAYOUT and CLUSTER marks and the NodeInfo attribute on every node, so a repeated
     * layout does not begin with nodes that getSubTrees would skip or that carry stale
     * leftmost/rightmost flags.
     */
    protected void prepareLayout() {
        Iterator it = graph.nodes();
        while(it.hasNext()) {
            GraphNode node = (GraphNode)it.next();
            if(node == null) {
                continue;
            }
            node.setMark(LayoutUtil.LAYOUT, false);
            node.setMark(LayoutUtil.CLUSTER, false);
            node.removeAttribute(LAYOUT_NODE_ATTR);
        }
    }

    /**
     * Clusters are sorted with clusterComparator, larger first, and each is wrapped in a
     * ClusterInfo at the same index, which the pair search below relies on.
     */
    protected List<ClusterInfo> makeClusters() {
        List clusters = GraphUtilities.makeClusters(graph,
                null, inverted, LayoutUtil.CLUSTER, UMLTemplate.GENERALIZATION_EDGE);
        if(clusters != null) {
            int cn = clusters.size();
            Collections.sort(clusters, clusterComparator);
            List<ClusterInfo> rts = new ArrayList<ClusterInfo>(cn);
            for(int i=0; i<cn; i++) {
                Cluster cluster = (Cluster)clusters.get(i);
                ClusterInfo cInfo = new ClusterInfo(cluster);
                rts.add(cInfo);
                // A one-node cluster whose association partner lies in an earlier cluster is
                // attached to that cluster as a NodePair and skipped by doLayout; only earlier
                // clusters are searched, so a partner in a later cluster leaves the single node
                // laid out on its own.
                if(cluster.size() == 1) {
                    GraphNode obj = cluster.getRoot();
                    GraphNode point = GraphUtilities.findPair(
                            graph, obj, UMLTemplate.ASSOCIATION_EDGE);
                    if(point != null) {
                        Object param = null;
                        for(int h=0; h<i; h++) {
                            Cluster prior = (Cluster)clusters.get(h);
                            if(prior.contains(point)) {
                                ClusterInfo priorInfo = (ClusterInfo)rts.get(h);
                                priorInfo.addNodePair(point, obj);
                                cInfo.doLayout = false;
                            }
                        }
                    }
                }
            }
            return rts;
        }

        return null;
    }

    // layout every cluster one at a time
    // param.left is the left border of this cluster
    // param.bottom is the bottom border of this cluster
    protected void layoutCluster(
            ClusterInfo info, LayoutParam param,
            float padx, float pady,
            boolean inverted, int markIndex)
    {
        if(graph == null || info == null) {
            return;
        }
        float cleft = param.left;
        Cluster cluster = (Cluster)info.cluster;
        // The root starts with leftmost and rightmost both true, and layoutTopDown passes these
        // flags down the tree's outer edges into each node's NodeInfo.
        layoutTopDown((ClassShape)cluster.getRoot(),
                param, 0, true, true, padx, pady, inverted, markIndex);
        if(info.pairs == null) {
            return;
        }
        // node2 goes right of node1 when node1 is the root or the cluster is linear, and below
        // node1 when node1 is a leaf. Otherwise it goes right or left depending on whether node1
        // lies on the tree's right or left edge, or right of the whole cluster when it lies on
        // neither. If node1 has no NodeInfo, x2 and y2 stay 0.
        Iterator it = info.pairs.iterator();
        while(it.hasNext()) {
            boolean isRoot = false;
            NodePair pair = (NodePair)it.next();
            if(pair.node1 == cluster.getRoot()) {
                isRoot = true;
            }
            boolean isLeaf = GraphUtilities.isLeaf(
                graph, pair.node1, inverted, UMLTemplate.GENERALIZATION_EDGE);
            boolean clusterLinear = GraphUtilities.isClusterLinear(graph, cluster, inverted, UMLTemplate.GENERALIZATION_EDGE);
            Dimension2D size1 = pair.node1.getSize();
            Dimension2D size2 = pair.node2.getSize();
            Point2D corner = pair.node1.getULCorner();
            float x2 = 0, y2 = 0, nleft = 0, nbottom = 0;
            // Example: node1 at corner (100, 40), 120 wide, and node2 of 80 by 60 with gap 80 put
            // node2's center at (340, 70), its top level with node1's top, and nleft at 400 with
            // padx 20.
            if(isRoot || clusterLinear) { // move to the right at the same level
                y2 = (float)(corner.getY() + size2.getHeight()/2);
                x2 = (float)(corner.getX() + size1.getWidth() + gap + size2.getWidth()/2);
                nbottom = (float)(corner.getY() + size2.getHeight());
                nleft = (float)(corner.getX() + size1.getWidth() + gap + size2.getWidth() + padx);
            }
            else if(isLeaf) { // move down
                y2 = (float)(corner.getY() + size1.getHeight() + gap + size2.getHeight()/2);
                x2 = (float)(corner.getX() + size1.getWidth()/2);
                nbottom = (float)(corner.getY() + size1.getHeight() + gap + size2.getHeight());
                nleft = (float)(corner.getX() + size1.getWidth());
            }
            else { // non-root && non-leaf && non-cluster-linear
                NodeInfo nInfo = (NodeInfo)pair.node1.getAttribute(LAYOUT_NODE_ATTR);
                System.out.println("layoutCluster() NodeInfo: " + nInfo);
                if(nInfo != null) {
                    if(nInfo.rightmost) { // move to the right
                        y2 = (float)(corner.getY() + size2.getHeight()/2);
                        x2 = (float)(corner.getX() + size1.getWidth() + gap + size2.getWidth()/2);
                        nbottom = (float)(corner.getY() + size2.getHeight());
                        nleft = (float)(corner.getX() + size1.getWidth() + gap + size2.getWidth() + padx);
                    }
                    else if(nInfo.leftmost) { // move to the left
                        y2 = (float)(corner.getY() + size2.getHeight()/2);
                        x2 = (float)(corner.getX() - gap - size2.getWidth()/2);
                        float delta = 0;
                        // If node2 would cross the cluster's left border, the cluster and its pair
                        // nodes shift right by delta; with cleft 20, node1 left at 60, node2 100
                        // wide and gap 80, x2 is -70, delta is 140 and node2's left edge lands on
                        // 20.
                        if(x2 - size2.getWidth()/2 < cleft) {
                            delta = (float)(cleft - x2 + size2.getWidth()/2);
                            moveCluster(info, delta, 0, param);
                        }
                        x2 += delta;
                        nbottom = (float)(corner.getY() + size2.getHeight());
                        // corner was read before the shift, so delta is added to follow node1's
                        // new position.
                        nleft = (float)(corner.getX() + delta + size1.getWidth() + padx);
                    }
                    else { // move right of the cluster at the same level
                        y2 = (float)(corner.getY() + size2.getHeight()/2);
                        x2 = (float)(param.left + size2.getWidth()/2);
                        nbottom = (float)(corner.getY() + size2.getHeight());
                        nleft = (float)(param.left + size2.getWidth() + padx);
                    }
                }
            }
            // moveNodeTo takes a center point; the LAYOUT mark set next is the one unmarkCluster
            // clears.
            moveNodeTo(pair.node2, x2, y2);
            pair.node2.setMark(LayoutUtil.LAYOUT, true);
            if(nleft > param.left) {
                param.left = nleft;
            }
            if(nbottom > param.bottom) {
                param.bottom = nbottom;
            }
        }
    }

    /**
     * Recursively places the tree below base. A leaf goes at (param.left, param.top), then
     * param.left moves past it by padx and param.right becomes its right edge. An inner node first
     * lays out its children one level down, its height plus pady below its top, then is centered
     * above them.
     */
    protected void layoutTopDown(GraphNodeBase base, LayoutParam param,
        int level, boolean leftmost, boolean rightmost,
        float padx, float pady, boolean inverted, int markIndex)
    {
        if(graph == null || base == null) {
            return;
        }
        Dimension2D size = base.getSize();
        float nodeCenterX = 0, nodeCenterY = 0;
        param.adjy = param.adjx = 0;
        // boxLeft and boxTop keep where this subtree starts, because laying out the children
        // changes param.left and param.top.
        float boxLeft = param.left;
        float boxTop = param.top;
        int subtreeCount = 0;
        GraphNodeBase[] subtrees = LayoutUtil.getSubTrees(graph, base, inverted, markIndex);
        if(subtrees != null) {
            subtreeCount = subtrees.length;
        }
        if(subtreeCount == 0) { // leaf
            nodeCenterY = (float)(param.top + size.getHeight()/2);
            moveNodeTo(base, (float)(param.left + size.getWidth()/2), nodeCenterY);
            float nb = (float)(param.top + size.getHeight() + pady);
            if(nb > param.bottom) {
                param.bottom = nb;
            }
            param.right = (float)(param.left + size.getWidth());
            param.left = (float)(param.left + (size.getWidth() + padx));
        }
        else { // recursion
            // In the case that each subtree has different number
            // of children, bigger subtrees should be in the middle
            LayoutUtil.sortSubTrees(subtrees, treeComparator);
            LayoutUtil.arrangeSubTrees(subtrees);
            for(int i=0; i<subtreeCount; i++) {
                // param.top is reset for each child because a child with its own children moves it
                // a level further down.
                param.top = (float)(boxTop + size.getHeight() + pady);
                // Only the first child inherits leftmost and only the last inherits rightmost, so
                // the flags end up true just on the tree's outer left and right edges.
                layoutTopDown(subtrees[i],
                        param, level+1, leftmost && i == 0, rightmost && i == subtreeCount-1,
                        padx, pady, inverted, markIndex);
            }
            // With more than three children and radian on, outer children are raised into an arc
            // while the middle two (even count) or three (odd count) keep their row; with 4
            // children subtrees 0 and 3 rise by half of height plus pady, and with more than five
            // the outermost pair rises a full level to base's row.
            if(subtreeCount > 3 && radian) {
                int middle = subtreeCount/2;
                float cy = (float)(size.getHeight() + pady);
                float xinterval = (subtreeCount <= 5)? cy/2 : cy/(middle-1);
                float delta = -xinterval;
                if(subtreeCount%2 == 0) {
                    for(int h=1; h<middle; h++) {
                        LayoutUtil.moveSubTree(graph, subtrees[middle-h-1],
                            param, 0, delta, padx, pady, inverted, markIndex);
                        LayoutUtil.moveSubTree(graph, subtrees[middle+h],
                            param, 0, delta, padx, pady, inverted, markIndex);
                        delta -= xinterval;
                    }
                }
                else {
                    for(int h=2; h<=middle; h++) {
                        LayoutUtil.moveSubTree(graph, subtrees[middle - h],
                            param, 0, delta, padx, pady, inverted, markIndex);
                        LayoutUtil.moveSubTree(graph, subtrees[middle + h],
                            param, 0, delta, padx, pady, inverted, markIndex);
                        delta -= xinterval;
                    }
                }
            }
            float wid = (float)(size.getWidth() + 2*padx);
            nodeCenterY = (float)(boxTop + size.getHeight()/2);
            // With an even count base sits midway between the two middle children, so child
            // centers at x 100 and 260 give 180.
            if(subtreeCount%2 == 0) { // center node above child nodes
                Point2D center0 = subtrees[subtreeCount/2-1].getCenter();
                Point2D center1 = subtrees[subtreeCount/2].getCenter();
                nodeCenterX = ((float)(center0.getX() + center1.getX()))/2;
                moveNodeTo(base, nodeCenterX, nodeCenterY);
            }
            else { // center node above the central child node
                Point2D center = subtrees[subtreeCount/2].getCenter();
                nodeCenterX = (float)center.getX();
                moveNodeTo(base, nodeCenterX, nodeCenterY);
            }
            // node box wider than its children boxes
            float delta = (float)(size.getWidth() - (param.right - boxLeft));
            // delta compares base's width with the span its children used from boxLeft; a 200 wide
            // node over children spanning 120 gives delta 80, shifting the whole subtree, base
            // included, right by 40 and the borders by 80.
            if(delta > 0) {
                LayoutUtil.moveSubTree(graph, base, param, delta/2, 0,
                    padx, pady, inverted, markIndex);
                param.right += delta;
                param.left += delta;
                nodeCenterX += delta/2;
            }
            if(param.adjx > 0) {
                 param.right += param.adjx;
                param.left += param.adjx;
            }
        }
        // Marked after its children, so later getSubTrees calls skip it; layoutCluster reads the
        // NodeInfo flags when placing a paired node.
        base.setMark(LayoutUtil.LAYOUT, true);
        base.setAttribute(LAYOUT_NODE_ATTR, new NodeInfo(leftmost, rightmost));
    }

    /**
     * Clears LAYOUT on the cluster's nodes and its paired nodes so layoutCluster can run on them
     * again; edge marks stay.
     */
    protected static void unmarkCluster(ClusterInfo info) {
        if(info == null) {
            return;
        }
        Cluster cluster = info.cluster;
        if(cluster == null) {
            return;
        }
        Iterator it = cluster.iterator();
        while(it.hasNext()) {
            GraphNode node = (GraphNode)it.next();
            node.setMark(LayoutUtil.LAYOUT, false);
        }
        if(info.pairs != null) {
            it = info.pairs.iterator();
            while(it.hasNext()) {
                NodePair pair = (NodePair)it.next();
                pair.node2.setMark(LayoutUtil.LAYOUT, false);
            }
        }
    }

    /**
     * Only positive offsets widen param.left or param.bottom, so a shift left or up leaves the
     * borders unchanged.
     */
    protected static void moveCluster(
        ClusterInfo info, float x, float y, LayoutParam param)
    {
        if(info == null) {
            return;
        }
        Cluster cluster = info.cluster;
        if(cluster != null) {
            Iterator it = info.cluster.iterator();
            while(it.hasNext()) {
                GraphNode node = (GraphNode)it.next();
                if(node instanceof GraphNodeBase) {
                    ((GraphNodeBase)node).move(x, y);
                }
            }
            if(info.pairs != null) {
                it = info.pairs.iterator();
                while(it.hasNext()) {
                    NodePair pair = (NodePair)it.next();
                    if(pair.node2 instanceof GraphNodeBase) {
                        ((GraphNodeBase)(pair.node2)).move(x, y);
                    }
                }
            }
        }
        if(x > 0) {
            param.left += x;
        }
        if(y > 0) {
            param.bottom += y;
        }
    }

    /**
     * No equals or hashCode is defined, so a pairs set keeps every added NodePair separately, even
     * two with the same nodes.
     */
    static class NodePair { // node2 is placed next to node1
        GraphNode node1;
        GraphNode node2;

        NodePair(GraphNode node1, GraphNode node2) {
            this.node1 = node1;
            this.node2 = node2;
        }
    }

    static class ClusterInfo {
        Cluster cluster;
        Set<NodePair> pairs;
        boolean doLayout = true; // false if this cluster is a pair subset
        ClusterInfo(Cluster cluster) {
            this.cluster = cluster;
        }

        /**
         * Skips null nodes and a node paired with itself; node1 is the node already in the cluster
         * and node2 the one placed beside it.
         */
        void addNodePair(GraphNode node1, GraphNode node2) {
            if(node1 == null || node2 == null || node1 == node2) {
                return;
            }
            if(pairs == null) {
                pairs = new HashSet<NodePair>();
            }
            pairs.add(new NodePair(node1, node2));
        }
    }

}
