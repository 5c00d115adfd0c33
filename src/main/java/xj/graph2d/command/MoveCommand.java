/*
 * Undoable translation of a shape by the inherited x, y offset; backward moves it by the negated
 * offset, and a zero offset is not significant.
 */
package xj.graph2d.command;

import xj.graph2d.DrawShape;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;

// 移动
public class MoveCommand extends DeltaCommand {

	public MoveCommand(SimpleDrawView view, SimpleDrawDocument doc, DrawShape shape) {
		super(view, doc, shape);
	}

	protected void forward() {
		shape.move(x, y);
	}

	protected void backward() {
		shape.move(-x, -y);
	}

	public boolean isSignificant() {
		return x != 0 || y != 0;
	}
}
