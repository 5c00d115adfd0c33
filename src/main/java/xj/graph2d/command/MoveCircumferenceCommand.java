/*
 * Undoable move of a shape's circumference point. Forward passes the start point plus the
 * inherited x, y offset, and backward passes the start point alone; start (10, 20) with offset (5,
 * -3) gives (15, 17).
 */
package xj.graph2d.command;

import xj.graph2d.DrawShape;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;

// 移动对象的周界
public class MoveCircumferenceCommand extends DeltaCommand {
	protected float startx;
	protected float starty;

	public MoveCircumferenceCommand(SimpleDrawView view, SimpleDrawDocument doc, DrawShape shape,
			float startx, float starty) {
		super(view, doc, shape);
		this.startx = startx;
		this.starty = starty;
	}

	protected void forward() {
		shape.moveCircumference(startx + x, starty + y);
	}

	protected void backward() {
		shape.moveCircumference(startx, starty);
	}
}
