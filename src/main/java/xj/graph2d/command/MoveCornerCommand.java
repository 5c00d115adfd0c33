/*
 * Undoable drag of the corner chosen by pos by the inherited x, y offset, with scaleSubshapes
 * passed on to moveCorner. Undo drags the same corner by the negated offset, and a zero offset is
 * not significant.
 */
package xj.graph2d.command;

import xj.graph2d.DrawShape;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;

// 移动对象的角
public class MoveCornerCommand extends DeltaCommand {

	protected int pos;
	protected boolean scaleSubshapes;

	public MoveCornerCommand(SimpleDrawView view, SimpleDrawDocument doc, DrawShape shape,
			int pos, boolean scaleSubshapes) {
		super(view, doc, shape);
		this.pos = pos;
		this.scaleSubshapes = scaleSubshapes;
	}

	protected void forward() {
		shape.moveCorner(pos, x, y, scaleSubshapes);
	}

	protected void backward() {
		shape.moveCorner(pos, -x, -y, scaleSubshapes);
	}

	public boolean isSignificant() {
		return x != 0 || y != 0;
	}
}
