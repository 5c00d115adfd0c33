/*
 * Undoable deletion of the polygon point at index pos. Forward removes it, and backward inserts a
 * point at pos again using the x, y coordinates given to the constructor, which are stored in the
 * inherited offset fields.
 */
package xj.graph2d.command;

import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;
import xj.graph2d.shapes.PolyShape;

// 向多边形中删除顶点
public class RemoveVertexCommand extends DeltaCommand {
	protected int pos;

	public RemoveVertexCommand(SimpleDrawView view, SimpleDrawDocument doc, PolyShape shape,
			int pos, float x, float y) {
		super(view, doc, shape);
		this.pos = pos;
		this.x = x;
		this.y = y;
	}

	protected void forward() {
		((PolyShape) shape).removePoint(pos);
	}

	protected void backward() {
		((PolyShape) shape).addPoint(pos, x, y, false);
	}
}
