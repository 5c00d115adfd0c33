/*
 * Orders sibling subtrees biggest first: by getCount(), then getHeight(), then node width and
 * height, all descending, and last by name ascending with named nodes first; arrangeSubTrees then
 * moves the front entries to the middle.
 */
package xj.graph2d.layout;

import java.awt.geom.Dimension2D;
import java.util.Comparator;

import xj.graph2d.GraphNodeBase;

class SubTreeComparator implements Comparator{
    // the one who is more complicated comes in front
    public int compare(Object o1, Object o2) {
        // Null or non-GraphNodeBase arguments compare equal, and sizes are truncated to int, so
        // widths 80.3 and 80.9 tie.
        if(o1 == null || !(o1 instanceof GraphNodeBase) ||
                o2 == null || !(o2 instanceof GraphNodeBase)) {
            return 0;
        }
        GraphNodeBase n1 = (GraphNodeBase)o1;
        GraphNodeBase n2 = (GraphNodeBase)o2;
        int count1 = n1.getCount();
        int count2 = n2.getCount();
        if(count1 != count2) {
            return count2 - count1;
        }
        int theight1 = n1.getHeight();
        int theight2 = n2.getHeight();
        if(theight1 != theight2) {
            return theight2 - theight1;
        }
        Dimension2D size1 = n1.getSize();
        Dimension2D size2 = n2.getSize();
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
            return key2 == null ? -1 : key1.compareTo(key2);
        }
        else if(key2 != null) {
            return 1;
        }
        return 0;
    }
}
