package xj.graph2d.graph;

import java.awt.geom.Point2D;
import java.io.PrintWriter;

/**
 * A graph edge between a source and a destination node. The edge is not entered in the nodes'
 * edge sets here; Subgraph.addEdge does that.
 */
public class AbstractGraphEdge
	extends AbstractGraphComponent
	implements GraphEdge, GraphConstants {

	/**
	 * Creates an anonymous edge with no end nodes.
	 */
	public AbstractGraphEdge() {
		super(EDGE);
	}

	/**
	 * Creates an anonymous edge from source to destination.
	 */
	public AbstractGraphEdge(GraphNode source, GraphNode destination) {
		super(EDGE);
		this.source = source;
		this.destination = destination;
	}

	@Override
	public int getType() { return EDGE; }

	@Override
	public boolean isEdge() { return true; }

	public GraphNode getSource() { return source; }

	public GraphNode getDestination() { return destination; }

	public void setSource(GraphNode n) { source = n; }

	public void setDestination(GraphNode n) { destination = n; }

	/**
	 * An edge is a hyper edge when one of its ends is a hyper node.
	 */
	public boolean isHyperEdge() {
		return source instanceof HyperGraphNode || destination instanceof HyperGraphNode;
	}

	public int getEdgeType() { return edgeType; }

	public void setEdgeType(int edgeType) { this.edgeType = edgeType; }

	public boolean isDirected() { return directed; }

	public void setDirected(boolean directed) { this.directed = directed; }

	public void setEnds(Point2D start, Point2D end) {
		end1 = start;
		end2 = end;
	}

	public Point2D getEnd1() { return end1; }

	public Point2D getEnd2() { return end2; }

	/**
	 * Each end goes where the line between the two node centers leaves the box of its node. An
	 * end whose node has no center is left as it is; without a crossing the end is the center.
	 */
	public void adjustEnds() {
		Point2D c1 = (source != null ? source.getCenter() : null);
		Point2D c2 = (destination != null ? destination.getCenter() : null);
		if (c1 != null) {
			Point2D p = null;
			if (c2 != null)
				p = Geometry.intersectionRectLine(source.getULCorner(), source.getLRCorner(), c1, c2);
			end1 = (p != null ? p : c1);
		}
		if (c2 != null) {
			Point2D p = null;
			if (c1 != null)
				p = Geometry.intersectionRectLine(destination.getULCorner(), destination.getLRCorner(), c2, c1);
			end2 = (p != null ? p : c2);
		}
	}

	public String getSourcePort() { return sourcePort; }

	public String getDestinationPort() { return destinationPort; }

	public void setSourcePort(String p) { sourcePort = p; }

	public void setDestinationPort(String p) { destinationPort = p; }

	public void setSourceConnector(Connector c) { sourceConnector = c; }

	public Connector getSourceConnector() { return sourceConnector; }

	public void setDestinationConnector(Connector c) { destinationConnector = c; }

	public Connector getDestinationConnector() { return destinationConnector; }

	/**
	 * The edge in DOT form, "a -> b", or "a -- b" when undirected. A missing end is written "-".
	 */
	public String getEdgeString() {
		return nodeString(source) + (directed ? " -> " : " -- ") + nodeString(destination);
	}

	private static String nodeString(GraphNode n) {
		if (n == null)
			return "-";
		return GraphUtilities.canonString(n.getName() != null ? n.getName() : n.getId());
	}

	@Override
	public String toString() { return getEdgeString(); }

	public void printEdge(PrintWriter pw) { printElement(pw); }

	/**
	 * Returns the default component name prefix, "e", preceded by prefix if one is set.
	 */
	@Override
	protected String getDefaultNamePrefix() {
		return (prefix != null ? prefix + "e" : "e");
	}

	@Override
	protected int getNextId() { return _id++; }

	/**
	 * ID used in assigning a unique, internal name.
	 */
	protected static int _id = 1;

	protected GraphNode source;

	protected GraphNode destination;

	protected int edgeType;

	protected boolean directed = true;

	protected Point2D end1;

	protected Point2D end2;

	protected String sourcePort;

	protected String destinationPort;

	protected Connector sourceConnector;

	protected Connector destinationConnector;
}
