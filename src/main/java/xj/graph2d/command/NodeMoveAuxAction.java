/*
 * Auxiliary step that tells a graph node it moved by dx, dy and then lays out the edges attached
 * to it again. Backward reports the opposite move (-dx, -dy) and repeats the edge layout. A null
 * graph or node makes both steps do nothing.
 */
package xj.graph2d.command;

import xj.graph2d.Command;
import xj.graph2d.GraphDocument;
import xj.graph2d.GraphNodeBase;

public class NodeMoveAuxAction implements Command.AuxAction {

	GraphDocument graph;
	GraphNodeBase node;
	float dx;
	float dy;

	public NodeMoveAuxAction(GraphDocument graph, GraphNodeBase node, float dx, float dy) {
		this.graph = graph;
		this.node = node;
		this.dx = dx;
		this.dy = dy;
	}

	public void forward() {
		if (graph == null || node == null)
			return;
		node.moveNotify(dx, dy);
		graph.layoutAdjacentEdges(node);
	}

	public void backward() {
		if (graph == null || node == null)
			return;
		node.moveNotify(-dx, -dy);
		graph.layoutAdjacentEdges(node);
	}

	public boolean isAlwaysAfter() {
		return false;
	}

	public String toString() {
		return "NodeMoveAuxAction: dx=" + dx + " dy=" + dy;
	}
}
