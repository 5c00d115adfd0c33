/*
 * Undoable toggle of one on/off property of a shape, chosen by attrType: filled, border shown,
 * shadow or blurred. Forward and backward both invert the current value, so each cancels the other
 * only when they alternate. An attrType outside the four codes changes nothing, but bounds are
 * still recalculated.
 */
package xj.graph2d.command;

import xj.graph2d.DrawShape;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;

// 设置开关属性
public class SetBooleanCommand extends DeltaCommand {
	public static final int ATTR_FILLED = 1;
	public static final int ATTR_SHOW_BORDER = 2;
	public static final int ATTR_SHADOW = 3;
	public static final int ATTR_BLURED = 4;

	protected int attrType;

	public SetBooleanCommand(SimpleDrawView view, SimpleDrawDocument doc, DrawShape shape, int attrType) {
		super(view, doc, shape);
		this.attrType = attrType;
	}

	protected void forward() {
		if (shape != null) {
			// No value is stored; each step flips whatever value the shape holds at that moment.
			switch (attrType) {
				case ATTR_FILLED:
					shape.setFilled(!shape.isFilled());
					break;
				case ATTR_SHOW_BORDER:
					shape.showBorder(!shape.isShowBorder());
					break;
				case ATTR_SHADOW:
					shape.setShadow(!shape.isShadow());
					break;
				case ATTR_BLURED:
					shape.setBlured(!shape.isBlured());
					break;
			}
			shape.calculateBounds();
		}
	}

	protected void backward() {
		if (shape != null) {
			switch (attrType) {
				case ATTR_FILLED:
					shape.setFilled(!shape.isFilled());
					break;
				case ATTR_SHOW_BORDER:
					shape.showBorder(!shape.isShowBorder());
					break;
				case ATTR_SHADOW:
					shape.setShadow(!shape.isShadow());
					break;
				case ATTR_BLURED:
					shape.setBlured(!shape.isBlured());
					break;
			}
			shape.calculateBounds();
		}
	}
}
