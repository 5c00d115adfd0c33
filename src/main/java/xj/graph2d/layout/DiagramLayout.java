/*
 * Base for diagram layouts, holding the document to arrange, the width at which rows wrap, and the
 * comparators and node attribute key shared by subclasses.
 */
package xj.graph2d.layout;

import java.io.Serializable;
import java.util.Comparator;

import xj.graph2d.GraphDocument;
import xj.graph2d.graph.GraphSimpleLayout;

public abstract class DiagramLayout extends GraphSimpleLayout{
    protected GraphDocument graph;
    protected float maxWidth = 800;
    public static final String LAYOUT_NODE_ATTR = "Layout1";

    protected static final Comparator clusterComparator = new ClusterComparator();
    protected static final Comparator treeComparator = new SubTreeComparator();

    public DiagramLayout(GraphDocument samp){
        super(samp);
        this.graph = samp;
        if(samp != null) {
            // The wrap width follows the canvas width; with a null document the default 800 stays.
            maxWidth = samp.getCanvasWidth();
        }
    }
    public DiagramLayout(GraphDocument samp, float width){
        super(samp);
        this.graph = samp;
        this.maxWidth = width;
    }
    public void setMaxWidth(float width){
        this.maxWidth = width;
    }

    /**
     * Value stored under LAYOUT_NODE_ATTR, telling whether a node lies on the left or right outer
     * edge of its tree.
     */
    static class NodeInfo implements Serializable {
        boolean leftmost = false;
        boolean rightmost = false;
        NodeInfo(boolean left, boolean right) {
            leftmost = left;
            rightmost = right;
        }
        public String toString() {
            return "left: " + leftmost + " right: " + rightmost;
        }
    }

}
