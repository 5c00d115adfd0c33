/*
 * Undoable removal of each shape held by a compound shape. Execute removes every member from the
 * document. Undo clears and repaints the selection, then adds every member back. Both then
 * recompute the compound's bounds from its members and repaint that area.
 */
package xj.graph2d.command;

import java.util.Iterator;

import xj.graph2d.CompoundDrawShape;
import xj.graph2d.DrawShape;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;

public class RemoveShapesCommand extends AbstractCommand {

	protected CompoundDrawShape shapes;

	public RemoveShapesCommand(SimpleDrawView view, SimpleDrawDocument doc, CompoundDrawShape shapes) {
		super(view, doc);
		this.shapes = shapes;
	}

	public void execute() {
		if (shapes != null) {
			Iterator<DrawShape> i = shapes.allShapes();
			while (i.hasNext()) {
				DrawShape shape = i.next();
				doc.remove(shape);
			}
			shapes.calculateBounds();
			canvas.repaintRect(shapes.getBounds());
		}
	}

	public void undo() {
		if (shapes != null) {
			DrawShape oldselect = doc.getSelectedShape();
			doc.setSelectedShape(null);
			canvas.repaintShape(oldselect);
			Iterator<DrawShape> i = shapes.allShapes();
			while (i.hasNext()) {
				DrawShape shape = i.next();
				doc.add(shape);
			}
			shapes.calculateBounds();
			canvas.repaintRect(shapes.getBounds());
		}
	}
}
