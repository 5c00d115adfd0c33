/*
 * Undoable drag of the polygon vertex at index pos by the inherited x, y offset; backward moves
 * the vertex at the same index by the negated offset.
 */
package xj.graph2d.command;

import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;
import xj.graph2d.shapes.PolyShape;

// 移动多边形顶点
public class MoveVertexCommand extends DeltaCommand {
	protected int pos;

	public MoveVertexCommand(SimpleDrawView view, SimpleDrawDocument doc, PolyShape shape, int pos) {
		super(view, doc, shape);
		this.pos = pos;
	}

	protected void forward() {
		((PolyShape) shape).moveVertex(pos, x, y);
	}

	protected void backward() {
		((PolyShape) shape).moveVertex(pos, -x, -y);
	}
}
