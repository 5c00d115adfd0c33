/*
 * Contract for a node drawn as a box: corners, center and size locate it, move shifts it by a
 * delta, and node type, count and height describe its kind. It also carries a movable flag and a
 * set of connectors, alongside leaving and arriving edge sets and in, out and total degrees.
 */
package xj.graph2d.graph;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.io.PrintWriter;
import java.util.Set;

/**
 * Graph node interface.
 */

public interface GraphNode extends GraphComponent {
	// location and size, drawing box
    public Point2D getULCorner();
	public Point2D getLRCorner();
    public Point2D getCenter();
	public void setLocation(Point2D p);
	public void setLocation(double x, double y);
    public Dimension2D getSize();
    public void setSize(double w, double h);
    public int isInside(Point2D point);

	// movable?
	public boolean isMovable();
	public void setMovable (boolean b);
    /**
     * The layouts in this package position nodes through this delta move; moveNodeTo turns an
     * absolute center target into one.
     */
    public void move(double xshift, double yshift);

	// type
    public int getNodeType();
    public void setNodeType(int t);
	// count for multiple nodes
	public int getCount();
	public void setCount(int c);
	// hyper node height
	public int getHeight();
	public void setHeight(int h);

	//// edges - connectors
	public Set<Connector> getConnectors();
    public void addConnector(Connector c);
    public void removeConnector(Connector c);
	public Set<GraphEdge> leavingEdges();
    public Set<GraphEdge> arrivingEdges();
	public int getDegree();
	public int getInDegree();
	public int getOutDegree();

	public void printNode(PrintWriter wr);
}
