package xj.graph2d.graph;

import java.awt.geom.Point2D;
import java.io.PrintWriter;

/**
 * Graph edge interface.
 */

public interface GraphEdge extends GraphComponent {

    /** return (tail/source) node of this edge. */
    public GraphNode getSource();

    /** return (head/destination) node of this edge. */
    public GraphNode getDestination();

    /** set (tail/source) node. */
    public void setSource(GraphNode n);

    /** set (head/destination) node. */
    public void setDestination(GraphNode n);

	// EdgeTypes
	public boolean isHyperEdge();
	public int getEdgeType();
	public void setEdgeType(int edgeType);
	/**
	 * The searches in GraphAlgorithms always walk from source to destination through leaving
	 * edges, whatever this flag says.
	 */
	public boolean isDirected();
	public void setDirected (boolean directed);

	/// edge drawing
	public void setEnds(Point2D start, Point2D end);
	public Point2D getEnd1();
	public Point2D getEnd2();
    /**
     * GraphSimpleLayout.layoutEdges calls this on every edge after nodes move, to recompute the
     * drawn end points.
     */
    public void adjustEnds();
	public String getSourcePort();
	public String getDestinationPort();
	public void setSourcePort(String p);
	public void setDestinationPort(String p);
    public void setSourceConnector(Connector c);
	public Connector getSourceConnector();
    public void setDestinationConnector(Connector c);
	public Connector getDestinationConnector ();

    public String getEdgeString();
    public void printEdge(PrintWriter wr);
}
