/*
 * Spreads nodes out by repeated force passes: each node is nudged by the summed pull or push of
 * every other node, as computed by force, and passes stop once no node moves more than 5 units or
 * after maxIteration passes. Moves are applied at once, so later nodes in a pass see earlier
 * nodes' new centers. doLayout handles the whole graph, then shifts it to a 50-unit top-left
 * margin and reroutes edges through inherited helpers; relaxNode runs the same loop for one node,
 * optionally frozen along an axis.
 */
package xj.graph2d.graph;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.Set;

public class GraphForceLayout extends GraphSimpleLayout {

	// constants
	final static int maxIteration = 50;
	/**
	 * Centers are kept within 0..maxXRange by 0..maxYRange, and each step is capped at maxXForce
	 * and maxYForce per axis.
	 */
	final static int maxYRange = 800;
	final static int maxXRange = 1200;
	final static int maxYForce = 20;
	final static int maxXForce = 20;


    /**
     * Spacing added to the two node sizes to form the rest length rep in force; forceFactor
     * divides the spring force of connected pairs.
     */
    protected double neutualDistance = 50;
    protected double forceFactor = 10;

    public GraphForceLayout (Graph g) { super (g); }

    public void doLayout() {
       	if (graph == null)	return;
	
		// do layout
		int count=0;
      	boolean settled = false;
		// settled is cleared whenever any node moves more than 5 units in a pass, so a pass with
		// only small moves ends the loop.
		while (!settled && count < maxIteration) {
			count++;
			settled = true;

            Iterator iter = graph.nodes();
            while (iter.hasNext()) {
                GraphNode v = (GraphNode)iter.next();
                if (v == null) continue;

                Point2D vc = v.getCenter();
                double xforce = 0;
				double yforce = 0;

                Iterator iter2 = graph.nodes();
                while(iter2.hasNext()) {
                    GraphNode w = (GraphNode) iter2.next();
                    if (w == null || v == w) continue;
                    Point2D wc = w.getCenter();

                    // modify force by neutual/natural distance
                    double force = force(v, w);
					if (vc != null && wc != null) {
	                    double distance = Geometry.distance(vc, wc);
	                    double x = wc.getX() - vc.getX();
	                    double y = wc.getY() - vc.getY();
	                    // Coinciding centers give no direction, so a unit vector at angle(w, v),
	                    // pointing from v toward w or random, replaces the division by zero.
	                    if (distance == 0) {
	                        double a = angle(w, v);
	                        x = Math.cos(a);
	                        y = Math.sin(a);
	                        distance = 1;
	                    }
	                    // Positive force pulls v toward w and negative pushes it away, projected
	                    // onto the unit vector from v to w.
	                    xforce += force*x/distance;
	                    yforce += force*y/distance;
					}
                }

                // truncate toward zero
                double xnudge = (int)xforce;
                double ynudge = (int)yforce;
                // stay in display
                double vx = vc.getX();
                double vy = vc.getY();
				if (vc != null) {
                    if (xnudge < -vx) xnudge = -vx;
                    if (xnudge > maxXRange-vx) xnudge = maxXRange-vx;
                    if (ynudge < -vy) ynudge = -vy;
                    if (ynudge > maxYRange-vy) ynudge = maxYRange - vy;
                }
                // stabilize too many moves
                if (xnudge < -maxXForce) xnudge = -maxXForce;
                if (xnudge > maxXForce) xnudge = maxXForce;
                if (ynudge < -maxYForce) ynudge = -maxYForce;
                if (ynudge > maxYForce) ynudge = maxYForce;

				v.move(xnudge, ynudge);
                if(Math.abs(xnudge) > 5 || Math.abs(ynudge) > 5)
                    settled = false;
			}
        }

        // Shifts the finished layout so the smallest upper-left corner lands at (50, 50), then
        // recomputes edge ends for the new positions.
        setTopLeftMargin(50, 50);
		layoutEdges();
    }

    /**
     * Same force loop restricted to v, so only v moves; noXMove or noYMove zero that axis after
     * clamping, and since settling checks the zeroed nudges, a frozen axis never keeps the loop
     * running.
     */
    public void relaxNode(GraphNode v, boolean noXMove, boolean noYMove) {
	    if (graph == null || v == null)	return;
        int count=0;
        boolean settled = false;
        Point2D vc = v.getCenter();
        while (!settled && count < maxIteration) {
            count++;
            settled = true;
            vc = v.getCenter();
            double xforce = 0;
            double yforce = 0;

            Iterator iter2 = graph.nodes();
            while(iter2.hasNext()) {
                GraphNode w = (GraphNode) iter2.next();
                if (w == null || v == w) continue;
                Point2D wc = w.getCenter();

                // modify force by neutual/natural distance
                double force = force(v, w);
                if (vc != null && wc != null) {
                    double distance = Geometry.distance(vc, wc);
                    double x = wc.getX() - vc.getX();
                    double y = wc.getY() - vc.getY();
                    if (distance == 0) {
                        double a = angle(w, v);
                        x = Math.cos(a);
                        y = Math.sin(a);
                        distance = 1;
                    }
                    xforce += force*x/distance;
                    yforce += force*y/distance;
                }
            }

			// truncate toward zero
			double xnudge = (int)xforce;
			double ynudge = (int)yforce;
			// stay in display
			double vx = vc.getX();
			double vy = vc.getY();
			if (vc != null) {
				if (xnudge < -vx) xnudge = -vx;
				if (xnudge > maxXRange-vx) xnudge = maxXRange-vx;
				if (ynudge < -vy) ynudge = -vy;
				if (ynudge > maxYRange-vy) ynudge = maxYRange - vy;
			}
			// stabilize too many moves
			if (xnudge < -maxXForce) xnudge = -maxXForce;
			if (xnudge > maxXForce) xnudge = maxXForce;
			if (ynudge < -maxYForce) ynudge = -maxYForce;
			if (ynudge > maxYForce) ynudge = maxYForce;

			if (noXMove) xnudge = 0;
			if (noYMove) ynudge = 0;
			
			v.move(xnudge, ynudge);
            if(Math.abs(xnudge) > 5 || Math.abs(ynudge) > 5)
                settled = false;
        }
    }
	
	// Utilities
    protected double angle(GraphNode n1, GraphNode n2) {
		if (n1 != null && n2 != null) {
	        Point2D p1 = n1.getCenter();
	        Point2D p2 = n2.getCenter();
	        // angle of the vector from n2 to n1
	        double dy = 0;
	        double dx = 0;
	        if (p1 != null && p2 != null) {
	            dx = p1.getX() - p2.getX();
	            dy = p1.getY() - p2.getY();
	        }
	        if (dx != 0 || dy != 0)
	            return Math.atan2(dy, dx);
		}
        // random if on top of eachother
        return Math.random() * (2*Math.PI) - Math.PI;
    }

    /**
     * Looks for an edge between v and w in either direction, first among v's leaving edges, then
     * among its arriving ones, so the layout treats the graph as undirected.
     */
    protected GraphEdge hasEdge(GraphNode v, GraphNode w) {
	        if(v == null || w == null) return null;
			Set edges = graph.leavingEdges(v);
	        if (edges != null) {
				GraphEdge e;
				Iterator iter = edges.iterator();
	            while (iter.hasNext()) {
					e = (GraphEdge)iter.next();
					if (e != null && e.getDestination() == w)
						return e;
				}
			}

			edges = graph.arrivingEdges(v);
			if (edges != null) {
				GraphEdge e;
				Iterator iter = edges.iterator();
	            while (iter.hasNext()) {
					e = (GraphEdge)iter.next();
					if (e != null && e.getSource() == w)
						return (e);
				}
            }
            return null;
    }

	//// individual force
	protected double force (GraphNode n1, GraphNode n2) {
		// Rest length rep is the larger side of n1 plus the larger side of n2 plus
		// neutualDistance; e.g. 30x20 and 40x40 boxes give 30 + 40 + 50 = 120, and closer than
		// rep/2 (60) the pair repels with -rep whether or not an edge joins them.
		if (n1==null || n2==null) return 0;

		double distance = Geometry.distance(n1.getCenter(), n2.getCenter());

		// border overlap
		Dimension2D d1 = n1.getSize();
		Dimension2D d2 = n2.getSize();

		double s1 = Math.max(d1.getWidth(), d1.getHeight());
		double s2 = Math.max(d2.getWidth(), d2.getHeight());
		double rep = s1+s2+neutualDistance;

		if (distance < rep/2)
			return -rep; // broke the border

		double r = rep - distance;
		GraphEdge edge = hasEdge(n1, n2);
		// For connected pairs force is (rep - distance)² / forceFactor times the edge and both
		// node weights, negative inside rep: with unit weights distance 100 gives -40 (push apart)
		// and distance 150 gives +90 (pull together); unconnected pairs get -1/(rep - distance)²,
		// e.g. -0.0025 at distance 100.
		double force = r*r; 
        if (edge != null) {
            if(r != 0) {
                force /= forceFactor;
                force = force * edge.getWeight() * n1.getWeight() * n2.getWeight();
				if (distance<rep)
					force = -force;
             	return force;
			}
       	} else {
        // node to node force is higher so everything will spread out
         	return -(1/force);
       	}

		// Reached only for a connected pair exactly at the rest length, where r is 0.
		return 0;
	}
}
