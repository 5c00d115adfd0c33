/*
 * Moves a label between a parent shape and the document's top level as an undoable auxiliary step:
 * forward applies the action chosen by action, and backward reverses it. ATTACH_LABEL takes a free
 * label onto toParent at toRole and displaces any oldLabel there. DETACH_LABEL pulls it off
 * fromParent and adds it to the document. DETACH_ATTACH_LABEL moves it straight from fromParent to
 * toParent. Each label leaving or joining a parent is reported through shapeRemoved or shapeAdded.
 * Forward overwrites fromRole in both detach cases, so backward relies on forward having run
 * first.
 */
package xj.graph2d.command;

import xj.graph2d.Command;
import xj.graph2d.GraphComponentShape;
import xj.graph2d.Label;
import xj.graph2d.SimpleDrawDocument;

public class LabelAuxAction implements Command.AuxAction {

	final static public int ATTACH_LABEL = 1;
	final static public int DETACH_LABEL = 2;
	final static public int DETACH_ATTACH_LABEL = 3;

	SimpleDrawDocument doc;
	GraphComponentShape fromParent;
	GraphComponentShape toParent;
	Label label;
	Label oldLabel;
	int action;
	int fromRole;
	int toRole;

	public LabelAuxAction(SimpleDrawDocument doc,
			GraphComponentShape fromParent,
			GraphComponentShape toParent,
			Label label, Label oldLabel,
			int fromRole, int toRole, int action) {

		this.doc = doc;
		this.fromParent = fromParent;
		this.toParent = toParent;
		this.label = label;
		this.oldLabel = oldLabel;
		this.fromRole = fromRole;
		this.toRole = toRole;
		this.action = action;
	}

	public void forward() {
		if (doc == null || label == null)
			return;

		label.getRepaintRect();

		switch (action) {
			case ATTACH_LABEL:
				if (toParent != null) {
					doc.remove(label);
					toParent.setLabel(toRole, label);
					if (oldLabel != null) {
						doc.shapeRemoved(oldLabel);
					}
					doc.shapeAdded(label);
				}
				break;
			case DETACH_LABEL:
				if (fromParent != null) {
					// The role is read from the label itself rather than taken from the
					// constructor, so backward at the setLabel call puts the label back in the
					// same slot.
					fromRole = label.getRole();
					fromParent.removeLabel(fromRole);
					doc.shapeRemoved(label);
					doc.add(label);
				}
				break;
			case DETACH_ATTACH_LABEL:
				if (toParent != null && fromParent != null) {
					fromRole = label.getRole();
					fromParent.removeLabel(fromRole);
					doc.shapeRemoved(label);
					toParent.setLabel(toRole, label);
					if (oldLabel != null) {
						doc.shapeRemoved(oldLabel);
					}
					doc.shapeAdded(label);
				}
				break;
		}
	}

	public void backward() {
		if (doc == null || label == null)
			return;

		label.getRepaintRect();

		switch (action) {
			case ATTACH_LABEL:
				if (toParent != null) {
					// Undo runs forward in reverse: the label goes back to the document's top
					// level, and any label it displaced is set again at toRole.
					toParent.removeLabel(toRole);
					doc.shapeRemoved(label);
					doc.add(label);
					if (oldLabel != null) {
						toParent.setLabel(toRole, oldLabel);
						doc.shapeAdded(oldLabel);
					}
				}
				break;
			case DETACH_LABEL:
				if (fromParent != null) {
					doc.remove(label);
					fromParent.setLabel(fromRole, label);
					doc.shapeAdded(label);
				}
				break;
			case DETACH_ATTACH_LABEL:
				if (toParent != null && fromParent != null) {
					toParent.removeLabel(toRole);
					doc.shapeRemoved(label);
					if (oldLabel != null) {
						toParent.setLabel(toRole, oldLabel);
						doc.shapeAdded(oldLabel);
					}
					fromParent.setLabel(fromRole, label);
					doc.shapeAdded(label);
				}
				break;
		}
	}

	public boolean isAlwaysAfter() {
		return true;
	}
}
