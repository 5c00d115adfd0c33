/*
 * Undoable change of an open shape's head and tail arrows, stored as copies of their attributes.
 * The constructor copies the arrows as they stand before the change. The first backward copies the
 * arrows as they stand then, as the end state, before restoring the start copies, so forward has
 * nothing to apply until backward has run once. A missing arrow is stored as null and set back as
 * null. For a shape that is not an OpenShape, forward and backward do nothing.
 */
package xj.graph2d.command;

import xj.graph2d.Arrow;
import xj.graph2d.ArrowAttr;
import xj.graph2d.DrawShape;
import xj.graph2d.OpenShape;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;

public class SetArrowsCommand extends DeltaCommand {

	protected OpenShape oshape;
	/**
	 * Set by the first backward, so later undos keep the end state captured then and do not copy
	 * it again.
	 */
	protected boolean undone = false;
	protected ArrowAttr startTail = null;
	protected ArrowAttr startHead = null;
	protected ArrowAttr endTail = null;
	protected ArrowAttr endHead = null;

	public SetArrowsCommand(SimpleDrawView view, SimpleDrawDocument doc, DrawShape shape) {
		super(view, doc, shape);
		if (shape instanceof OpenShape) {
			oshape = (OpenShape) shape;
			Arrow headArrow = oshape.getHeadArrow();
			Arrow tailArrow = oshape.getTailArrow();
			if (tailArrow != null) {
				ArrowAttr aattr = new ArrowAttr();
				tailArrow.copyArrowAttr(aattr);
				startTail = aattr;
			}
			if (headArrow != null) {
				ArrowAttr aattr = new ArrowAttr();
				headArrow.copyArrowAttr(aattr);
				startHead = aattr;
			}
		}
	}

	protected void forward() {
		if (oshape != null) {
			oshape.setTailArrow(endTail);
			oshape.setHeadArrow(endHead);
			shape.calculateBounds();
		}
	}

	protected void backward() {
		if (oshape != null) {
			if (!undone) {
				Arrow headArrow = oshape.getHeadArrow();
				Arrow tailArrow = oshape.getTailArrow();
				if (tailArrow != null) {
					ArrowAttr aattr = new ArrowAttr();
					tailArrow.copyArrowAttr(aattr);
					endTail = aattr;
				}
				if (headArrow != null) {
					ArrowAttr aattr = new ArrowAttr();
					headArrow.copyArrowAttr(aattr);
					endHead = aattr;
				}
				undone = true;
			}
			oshape.setTailArrow(startTail);
			oshape.setHeadArrow(startHead);
			shape.calculateBounds();
		}
	}
}
