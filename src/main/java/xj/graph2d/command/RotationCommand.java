/*
 * Undoable rotation that records the shape's angle at creation and again after each move, so
 * forward and backward simply set the end angle or the start angle. When both angles are equal,
 * the command is not significant.
 */
package xj.graph2d.command;

import xj.graph2d.DrawShape;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;

// 旋转对象
public class RotationCommand extends DeltaCommand {
	protected float startAngle;
	protected float endAngle;

	public RotationCommand(SimpleDrawView view, SimpleDrawDocument doc, DrawShape shape) {
		super(view, doc, shape);
		startAngle = endAngle = shape.getRotationAngle();
	}

	public void move(float dx, float dy) {
		// The end angle is read after the base move has run, so it includes any change that move
		// made.
		super.move(dx, dy);
		endAngle = shape.getRotationAngle();
	}

	protected void forward() {
		shape.setRotationAngle(endAngle);
	}

	protected void backward() {
		shape.setRotationAngle(startAngle);
	}

	public boolean isSignificant() {
		return startAngle != endAngle;
	}
}
