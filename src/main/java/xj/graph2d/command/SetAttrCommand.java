/*
 * Undoable change of a shape's drawing attributes, using the view's attributes when the shape has
 * none. The start state is copied at construction. The end state is copied by the first backward,
 * just before the start copy is written back. Forward then copies the end state into the live
 * attributes, and bounds are recalculated after each write.
 */
package xj.graph2d.command;

import xj.graph2d.DrawAttr;
import xj.graph2d.DrawShape;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;

public class SetAttrCommand extends DeltaCommand {

	protected DrawAttr start = null;
	protected DrawAttr end = null;

	public SetAttrCommand(SimpleDrawView view, SimpleDrawDocument doc, DrawShape shape) {
		super(view, doc, shape);
		if (shape != null) {
			DrawAttr attr = shape.getDrawAttr();
			if (attr == null && view != null)
				attr = view.getDrawAttr();
			if (attr != null) {
				DrawAttr drawAttr = new DrawAttr();
				attr.copyDrawAttr(drawAttr);
				start = drawAttr;
			}
		}
	}

	protected void forward() {
		DrawAttr attr = shape.getDrawAttr();
		if (attr == null && view != null)
			attr = view.getDrawAttr();
		// Before the first backward, end is null, so forward leaves the attributes untouched.
		if (attr != null && end != null) {
			end.copyDrawAttr(attr);
			shape.calculateBounds();
		}
	}

	protected void backward() {
		DrawAttr attr = shape.getDrawAttr();
		if (attr == null && view != null)
			attr = view.getDrawAttr();
		if (end == null && attr != null) {
			DrawAttr drawAttr = new DrawAttr();
			attr.copyDrawAttr(drawAttr);
			end = drawAttr;
		}
		if (attr != null && start != null) {
			start.copyDrawAttr(attr);
			shape.calculateBounds();
		}
	}
}
