package xj.graph2d.graph;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A top-level graph: a subgraph with the graph flags, a layout manager and the indent used when
 * printing.
 */
public class AbstractGraph extends AbstractSubgraph implements Graph {

	/** Printed as "digraph" when true, as "graph" otherwise. */
	protected boolean directed = true;

	protected boolean strict = false;

	protected GraphLayoutManager layoutManager;

	/** Current indent of the printed output. */
	protected String indent = "";

	/** Added by incrementIndent and taken off by decrementIndent. */
	protected static final String INDENT_STEP = "  ";

	/**
	 * Creates an anonymous graph. A top-level graph is its own graph, so printSubgraph takes the
	 * indent and the flags from here.
	 */
	public AbstractGraph() {
		super();
		graph = this;
	}

	public boolean isDirected() { return directed; }

	public void setDirected(boolean directed) { this.directed = directed; }

	public boolean isStrict() { return strict; }

	public void setStrict(boolean strict) { this.strict = strict; }

	/**
	 * True when n2 can be reached from n1 along leaving edges, or along edges either way when the
	 * graph is undirected. A node reaches itself.
	 */
	public boolean isReachable(GraphNode n1, GraphNode n2) {
		if (n1 == null || n2 == null)
			return false;
		Set<GraphNode> visited = new HashSet<GraphNode>();
		List<GraphNode> stack = new ArrayList<GraphNode>();
		stack.add(n1);
		while (!stack.isEmpty()) {
			GraphNode n = stack.remove(stack.size() - 1);
			if (n == n2)
				return true;
			if (!visited.add(n))
				continue;
			Set<GraphEdge> edges = n.leavingEdges();
			if (edges != null) {
				for (GraphEdge e : edges) {
					if (e.getDestination() != null)
						stack.add(e.getDestination());
				}
			}
			edges = n.arrivingEdges();
			if (!directed && edges != null) {
				for (GraphEdge e : edges) {
					if (e.getSource() != null)
						stack.add(e.getSource());
				}
			}
		}
		return false;
	}

	public void setGraphLayoutManager(GraphLayoutManager lm) { layoutManager = lm; }

	public GraphLayoutManager getGraphLayoutManager() { return layoutManager; }

	/**
	 * Hands on to the layout manager; does nothing without one.
	 */
	public void doLayout() {
		if (layoutManager != null)
			layoutManager.doLayout();
	}

	public void layoutEdges() {
		if (layoutManager != null)
			layoutManager.layoutEdges();
	}

	public String getIndent() { return indent; }

	public void incrementIndent() { indent += INDENT_STEP; }

	public void decrementIndent() {
		if (indent.length() >= INDENT_STEP.length())
			indent = indent.substring(INDENT_STEP.length());
	}

	/**
	 * Prints the graph in DOT syntax to standard output.
	 */
	public void print() {
		printGraph(System.out);
	}

	public void printGraph(PrintWriter wr) {
		printSubgraph(wr);
		wr.flush();
	}

	/**
	 * The stream is flushed, not closed.
	 */
	public void printGraph(OutputStream os) {
		printGraph(new PrintWriter(os));
	}
}
