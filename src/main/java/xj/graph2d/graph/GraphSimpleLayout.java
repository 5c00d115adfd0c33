/*
 * Base layout that leaves nodes where they are and only recomputes edge end points through
 * adjustEnds; subclasses such as GraphForceLayout reuse its edge pass and its margin shift.
 */
package xj.graph2d.graph;

import java.awt.geom.Point2D;
import java.util.Iterator;

public class GraphSimpleLayout implements GraphLayoutManager {

	protected Graph graph;

    public GraphSimpleLayout(Graph g) {graph = g; }

    public void doLayout() { layoutEdges(); }

    public void layoutEdges() {
        if (graph == null)	return;
        Iterator iter = graph.edges();
        while (iter.hasNext()) {
			GraphEdge e = (GraphEdge)iter.next();
			if (e != null)
        		e.adjustEnds();
		}
    }

	protected static void moveNodeTo(GraphNode v, double x, double y) {
		if (v==null) return;
		Point2D xy = v.getCenter();
		if (xy!=null)	
			v.move(x-xy.getX(), y-xy.getY());
	}

    /**
     * Finds the smallest upper-left x and y over all nodes, then moves the whole graph so that
     * point lands at (left, top); e.g. a minimum of (120, 80) with margins of 50 gives a shift of
     * (-70, -30).
     */
    protected void setTopLeftMargin(double top, double left) {
        if (graph == null)	return;
        double x1 = Integer.MAX_VALUE;;
        double y1 = Integer.MAX_VALUE;;
        Iterator iter = graph.nodes();
        while (iter.hasNext()) {
            GraphNode v = (GraphNode)iter.next();
            Point2D p = v.getULCorner(); 
            x1 = Math.min(x1, p.getX());
            y1 = Math.min(y1, p.getY());
        }
  
        // shift all
        graph.move(left - x1, top - y1);	// shift all nodes and edges
    }

	public static class DoubleRef {
		public double val;
		public DoubleRef(double v) { val=v; }
	}
}
