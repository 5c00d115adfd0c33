/*
 * Undoable swap of an edge's head and tail arrows. Swapping twice restores the original, so
 * execute and undo run the same step and then repaint the whole canvas. A null edge makes both do
 * nothing.
 */
package xj.graph2d.command;

import xj.graph2d.Arrow;
import xj.graph2d.GraphDocument;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.GraphView;

public class ReverseEdgeCommand extends AbstractCommand {

	protected GraphEdgeBase edge;
	protected GraphDocument graph;

	public ReverseEdgeCommand(GraphView view, GraphDocument doc, GraphEdgeBase edge) {
		super(view, doc);
		this.edge = edge;
		this.graph = doc;
	}

	public void execute() {
		doReverseEdge();
	}

	public void undo() {
		doReverseEdge();
	}

	// 交换边的头尾箭头
	void doReverseEdge() {
		if (edge == null)
			return;
		Arrow headArrow = edge.getHeadArrow();
		Arrow tailArrow = edge.getTailArrow();
		edge.setHeadArrow(tailArrow);
		edge.setTailArrow(headArrow);
		canvas.repaint();
	}
}
