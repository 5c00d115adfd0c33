/*
 * Undoable drag of the edge chosen by pos by the inherited x, y offset, with scaleSubshapes passed
 * on to moveEdge. Undo drags the same edge by the negated offset, and a zero offset is not
 * significant.
 */
package xj.graph2d.command;

import xj.graph2d.DrawShape;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;

// 移动一个对象的边
public class MoveEdgeCommand extends DeltaCommand {
	protected int pos;
	protected boolean scaleSubshapes;

	public MoveEdgeCommand(SimpleDrawView view, SimpleDrawDocument doc, DrawShape shape,
			int pos, boolean scaleSubshapes) {
		super(view, doc, shape);
		this.pos = pos;
		this.scaleSubshapes = scaleSubshapes;
	}

	protected void forward() {
		shape.moveEdge(pos, x, y, scaleSubshapes);
	}

	protected void backward() {
		shape.moveEdge(pos, -x, -y, scaleSubshapes);
	}

	public boolean isSignificant() {
		return x != 0 || y != 0;
	}
}
