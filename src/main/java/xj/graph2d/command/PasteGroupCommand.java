/*
 * Undoable paste of a group's contents. Execute clears the current selection, repaints the
 * previously selected shape, ungroups the pasted group into the document (passing false to
 * ungroup) and repaints the group. Undo removes each non-null shape the group yields from the
 * document, then repaints the group's area.
 */
package xj.graph2d.command;

import java.awt.geom.Rectangle2D;
import java.util.Iterator;

import xj.graph2d.DrawShape;
import xj.graph2d.Group;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;

public class PasteGroupCommand extends AbstractCommand {

	protected Group group;

	public PasteGroupCommand(SimpleDrawView view, SimpleDrawDocument doc, Group group) {
		super(view, doc);
		this.group = group;
	}

	public void execute() {
		if (group != null) {
			DrawShape oldselect = doc.getSelectedShape();
			doc.setSelectedShape(null);
			canvas.repaintShape(oldselect);
			doc.ungroup(group, false);
			canvas.repaintShape(group);
		}
	}

	public void undo() {
		if (group != null) {
			// The rectangle is taken before the shapes are removed, so the area they covered is
			// the one repainted.
			Rectangle2D r = group.getRepaintRect();
			Iterator<DrawShape> i = group.allShapes();
			while (i.hasNext()) {
				DrawShape shape = i.next();
				if (shape != null) {
					doc.remove(shape);
				}
			}
			canvas.repaintRect(r, true, true);
		}
	}

	public String toString() {
		return this.getClass().getName();
	}
}
