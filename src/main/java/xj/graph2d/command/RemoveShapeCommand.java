/*
 * Undoable removal of one shape, handled one of three ways that execute records for undo. If the
 * shape is the document's current group, only the group setting is cleared. A top-level shape is
 * removed from the document; for a graph node, its leaving and arriving edges are first recorded
 * as disconnection actions. A child shape is taken out of its parent at index pos, and the parent
 * is laid out again. Undo picks its branch from isSelectedGroup and parent.
 */
package xj.graph2d.command;

import java.awt.geom.Rectangle2D;

import xj.graph2d.DrawShape;
import xj.graph2d.GraphDocument;
import xj.graph2d.Group;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;
import xj.graph2d.TextShape;
import xj.graph2d.graph.GraphEdge;
import xj.graph2d.graph.GraphNode;

public class RemoveShapeCommand extends AbstractCommand {

	protected DrawShape shape;
	/**
	 * parent stays null and pos stays -1 unless execute finds a parent, and undo chooses its
	 * branch from these values.
	 */
	protected DrawShape parent = null;
	protected boolean isSelectedGroup = false;
	protected int pos = -1;

	public RemoveShapeCommand(SimpleDrawView view, SimpleDrawDocument doc, DrawShape shape) {
		super(view, doc);
		this.shape = shape;
	}

	public void execute() {
		if (shape != null) {
			Rectangle2D rect = null;
			if (shape instanceof Group && doc.getGroup() == shape) {
				rect = shape.getRepaintRect();
				doc.setGroup(null);
				isSelectedGroup = true;
			} else {
				parent = shape.getParent();

				if (parent == null) {
					// The node's edge ends, which the removal cuts, are recorded once, so that undo
					// joins them to it again.
					if (auxActions == null && doc instanceof GraphDocument && shape instanceof GraphNode) {
						GraphNode node = (GraphNode) shape;
						for (GraphEdge e : node.leavingEdges())
							addAuxAction(new EdgeAuxAction((GraphDocument) doc, e, node,
									EdgeAuxAction.EDGE_SOURCE, EdgeAuxAction.EDGE_DISCONNECTION));
						for (GraphEdge e : node.arrivingEdges())
							addAuxAction(new EdgeAuxAction((GraphDocument) doc, e, node,
									EdgeAuxAction.EDGE_DESTINATION, EdgeAuxAction.EDGE_DISCONNECTION));
					}
					doc.remove(shape);
					rect = shape.getRepaintRect();
				} else {
					rect = parent.getRepaintRect();
					pos = parent.indexOfShape(shape);
					if (pos >= 0) {
						// A copy is kept because the parent's rectangle is read before the child
						// is removed and the parent is laid out again.
						rect = (Rectangle2D) rect.clone();
						parent.removeShape(pos);
						doc.shapeRemoved(shape);
						if (shape instanceof TextShape) {
							TextShape ts = (TextShape) shape;
							TextShape tl = ts.getNextLine();
							// The next text line is moved to the removed line's first end, taking
							// the removed line's place.
							if (tl != null) {
								tl.setPosition(ts.getEnd1(), true);
							}
						}
						parent.doLayout();
					}
				}

			}
			canvas.repaintRect(rect, true, true);
		}
	}

	public void undo() {
		if (shape != null) {
			DrawShape oldselect = doc.getSelectedShape();
			doc.setSelectedShape(null);
			canvas.repaintShape(oldselect);
			if (isSelectedGroup) {
				doc.setGroup((Group) shape);
				canvas.repaintShape(shape);

			} else if (parent == null) {
				doc.add(shape, true);
				// The recorded edge actions are played back only after the node is back in the
				// document.
				auxBackward();
				canvas.repaintShape(shape);

			} else {
				// pos of -1 here means execute did not find the child in its parent, so undo
				// appends it instead of inserting it.
				if (pos == -1)
					pos = parent.addShape(shape);
				else
					parent.insertShapeAt(shape, pos);

				if (shape instanceof TextShape) {
					TextShape ts = (TextShape) shape;
					ts.setPosition(ts.getEnd1(), true);
				}
				doc.shapeAdded(shape);
				parent.doLayout();
				canvas.repaintShape(parent);
			}
		}
	}
}
