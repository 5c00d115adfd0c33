/*
 * Orders clusters for layout, largest first: by node count, then getHeight(), then root width and
 * root height, all descending, then by root name ascending with named roots before unnamed ones.
 */
package xj.graph2d.layout;

import java.awt.geom.Dimension2D;
import java.util.Comparator;

import xj.graph2d.GraphNodeBase;
import xj.graph2d.graph.Cluster;

class ClusterComparator implements Comparator {
    public int compare(Object o1, Object o2) {
        // Anything that is not a Cluster, including null, compares equal, as does a pair with a
        // null root below.
        if(o1 == null || !(o1 instanceof Cluster) ||
                o2 == null || !(o2 instanceof Cluster)) {
            return 0;
        }
        Cluster c1 = (Cluster)o1;
        Cluster c2 = (Cluster)o2;
        int count1 = c1.size();
        int count2 = c2.size();
        if(count1 != count2) {
            return count2 - count1;
        }
        int theight1 = c1.getHeight();
        int theight2 = c2.getHeight();
        if(theight1 != theight2) {
            return theight2 - theight1;
        }
        GraphNodeBase n1 = (GraphNodeBase)c1.getRoot();
        GraphNodeBase n2 = (GraphNodeBase)c2.getRoot();
        if(n1 == null || n2 == null) {
            return 0;
        }
        Dimension2D size1 = n1.getSize();
        Dimension2D size2 = n2.getSize();
        // Sizes are truncated to int, so root widths of 100.2 and 100.8 tie and the comparison
        // falls through to height and name.
        int height1 = (int)size1.getHeight();
        int width1 = (int)size1.getWidth();
        int height2 = (int)size2.getHeight();
        int width2 = (int)size2.getWidth();
        if(width1 != width2) {
            return width2 - width1;
        }
        if(height1 != height2) {
            return height2 - height1;
        }
        String key1 = LayoutUtil.getNodeName(n1);
        String key2 = LayoutUtil.getNodeName(n2);
        if(key1 != null) {
            return key2 != null ? key1.compareTo(key2) : -1;
        }
        else if(key2 != null) {
            return 1;
        }
        return 0;
    }
}
