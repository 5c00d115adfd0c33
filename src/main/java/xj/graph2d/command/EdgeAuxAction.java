package xj.graph2d.command;

import xj.graph2d.Command;
import xj.graph2d.GraphDocument;
import xj.graph2d.graph.GraphEdge;
import xj.graph2d.graph.GraphNode;

/**
 * EdgeAuxAction - auxiliary commands for connecting/disconnecting
 * nodes and edges.
 */
public class EdgeAuxAction implements Command.AuxAction
{
	/**
	 * Connect.
	 */
	public static final int EDGE_CONNECTION = 1;

	/**
	 * Disconnect.
	 */
	public static final int EDGE_DISCONNECTION = 2;

	/**
	 * Source end.
	 */
	public static final int EDGE_SOURCE = 16;

	/**
	 * Destination end.
	 */
	public static final int EDGE_DESTINATION = 32;
	
	GraphDocument graph;
	GraphEdge edge;
	GraphNode node;
	int end;   // EDGE_SOURCE or EDGE_DESTINATION
	int action;
	/**
	 * Constructor. Once the Command object has forwarded, it either
	 * connects or disconnects the parameter's given node.
	 *
	 * @param graph graph document.
	 * @param edge the edge to be connected.
	 * @param node the node to connect to.
	 * @param end the end of the edge.
	 * @param action connect or disconnect.
	 */
	public EdgeAuxAction(GraphDocument graph, GraphEdge edge, GraphNode node, int end, int action)
	{
		this.graph = graph;
		this.edge = edge;
		this.node = node;
		this.end = end;
		this.action = action;
	}
	
	public void forward()
	{
		// A null graph, edge or node makes both directions do nothing, even for a disconnect that
		// does not use node.
		if (graph != null && edge != null && node != null)
		{
			if (action == EDGE_CONNECTION)
			{
				// Any end value other than EDGE_SOURCE is treated as the destination.
				if (end == EDGE_SOURCE)
					graph.connectSource(edge, node);
				else
					graph.connectDestination(edge, node);
			}
			else
			{
				// Any action value other than EDGE_CONNECTION is treated as a disconnect.
				if (end == EDGE_SOURCE)
					graph.disconnectSource(edge);
				else
					graph.disconnectDestination(edge);
			}
		}
	}
	
	public void backward()
	{
		if (graph != null && edge != null && node != null)
		{
			// backward inverts forward: it disconnects what forward connected and reconnects to
			// node what forward disconnected.
			if (action == EDGE_CONNECTION)
			{
				if (end == EDGE_SOURCE)
					graph.disconnectSource(edge);
				else
					graph.disconnectDestination(edge);
			}
			else
			{
				if (end == EDGE_SOURCE)
					graph.connectSource(edge, node);
				else
					graph.connectDestination(edge, node);
			}
		}
	}
	
	public boolean isAlwaysAfter()
	{
		// Always false, so DeltaCommand undoes these before its own backward step.
		return false;
	}	
	
	/**
	 * Generates a string representation.
	 */
	public String toString()
	{	
		return "EdgeAuxAction: " + (end==EDGE_SOURCE ? "src" : "des") + " " 
				+ (action==EDGE_CONNECTION ? "connect" : "disconnect");	
	}	
}
