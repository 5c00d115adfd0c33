/*
 * Undoable drag of one end of a line shape: pos picks end 1 or end 2, which moves by the inherited
 * x, y offset, and undo moves it back by the negated offset. Any other pos does nothing. The codes
 * share the values 101 and 102 with MoveCurveCommand's end codes.
 */
package xj.graph2d.command;

import xj.graph2d.DrawShape;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;

// 移动线性对象
public class MoveLineEndCommand extends DeltaCommand {
	public final static int LINE_END_1 = 101;
	public final static int LINE_END_2 = 102;

	protected int pos;

	public MoveLineEndCommand(SimpleDrawView view, SimpleDrawDocument doc, DrawShape shape, int pos) {
		super(view, doc, shape);
		this.pos = pos;
	}

	protected void forward() {
		switch (pos) {
			case LINE_END_1:
				shape.moveEnd1(x, y);
				break;
			case LINE_END_2:
				shape.moveEnd2(x, y);
				break;
		}
	}

	protected void backward() {
		switch (pos) {
			case LINE_END_1:
				shape.moveEnd1(-x, -y);
				break;
			case LINE_END_2:
				shape.moveEnd2(-x, -y);
				break;
		}
	}
}
