package xj.graph2d.tools;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ListIterator;
import java.util.Observer;

import xj.graph2d.Command;
import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeFactory;
import xj.graph2d.DrawShapeListener;
import xj.graph2d.GraphComponentShape;
import xj.graph2d.GraphDocument;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.GraphView;
import xj.graph2d.Group;
import xj.graph2d.Label;
import xj.graph2d.TextShape;
import xj.graph2d.command.AddNodeCommand;
import xj.graph2d.command.AddShapeCommand;
import xj.graph2d.command.LabelAuxAction;
import xj.graph2d.command.SubshapeAuxAction;
import xj.graph2d.util.Point2DFloat;

/**
	A tool for drawing any type of shape with just a click of the mouse.
	It needs to be given a DrawShape at construction time. One can also
	provide a DrawShapeListener at construction time, so it gets
	notified when the shape has been drawn, along with a reference to
	the shape object.
*/

public class OnePointShapeTool extends SimpleDrawTool
implements OnePointTool {
	protected DrawShape shape;
	protected DrawShapeListener listener;
	// Set until the shape is shown at the cursor position.
	protected boolean firstMove = true;

	public OnePointShapeTool(DrawShape shape) {
		this(shape, null, USE_SYSTEM_DRAW_ATTR);
	}

	public OnePointShapeTool(DrawShape shape, int specialkey) {
		this(shape, null, specialkey);
	}

	public OnePointShapeTool(DrawShape shape, DrawShapeListener listener) {
		this(shape, listener, USE_SYSTEM_DRAW_ATTR);
	}

	public OnePointShapeTool(DrawShape shape, DrawShapeListener listener,
	int specialkey) {
		super(specialkey);
		this.listener = listener;
		this.shape = shape;
		firstMove = true;
	}

	/**
		Set the shape to be drawn.
	*/
	
	public void setPrototype(DrawShape shape)
	{
		this.shape = shape;
		firstMove = true;
	}

	@Override
	public void mouseLButtonPressed(Observer source, Point point, int flags) {
		start(source);
		if (view != null) {
			Point2D pt = view.physicalToVirtual(point);
			doc.getSelectedShape();
			doc.setSelectedShape(null);
			shape.isAtomic();
				if (shape instanceof Group) {
					Group rg = (Group) shape;
					// A temporary group is pasted member by member, keeping each member's offset
					// from the group center. For example, group center (100,100), member center
					// (120,90) and click (10,10) place the member at (30,0).
					if (rg.isTemporary()) {
						// Paste all items in temp group using their relative
						// positions.
						Point2D gPos = rg.getCenterPosition();
						ListIterator iter = rg.allShapes();
						while (iter.hasNext()) {
							DrawShape shape2 = (DrawShape) iter.next();
							if (shape2 != null) {
								Point2D c1 = shape2.getCenterPosition();
								float xofst = (float)(c1.getX() - gPos.getX());
								float yofst = (float)(c1.getY() - gPos.getY());
								addNewShape(shape2, 
									new Point2DFloat((float)pt.getX()+xofst, 
									(float)pt.getY()+yofst));
							}
						}
					}
					else {
						// A non-temporary group is added as a single shape.
						addNewShape(rg, pt);
					}
				}
				else {
					addNewShape(shape, pt);
				}

			if (switchTool != null) {
				switchTool();
				// Emulate mouse down and up on the switched tool.
				switchTool.mouseLButtonPressed(source, point, 0);
				switchTool.mouseLButtonReleased(source, point, 0);
			}
			canvas.clearRepaintShapes();
			canvas.repaint();
		}
		firstMove = true;
	}

	protected void addNewShape(DrawShape shape, Point2D pt) {
		if (shape != null) {
			// A clone is added, so the prototype stays reusable for later clicks and as the cursor
			// preview.
			DrawShape newShape = DrawShapeFactory.cloneDrawShape(shape,
				view, cloneDrawAttrMode);
			//	TextShape must be placed specially, or result is
			//	off center.
			if (newShape instanceof TextShape) {
				((TextShape) newShape).setBasePosition(pt);
			}
			else {
				newShape.setCenterPosition(pt);
			}
			if (listener != null) {
				// The listener is notified before the zero-size check, so it also sees shapes that
				// are never added.
				listener.notify(newShape);
			}
			// Zero-sized shapes are not added and no command is executed.
			if (!newShape.isZeroSize()) {
				Command command;
				// Only do special "drawing a node in graph mode" when
				// both document and view are in graph mode.
				if (graphMode && doc instanceof GraphDocument &&
					view instanceof GraphView)
				{
					GraphDocument graphDoc = (GraphDocument) doc;
					GraphView graphView = (GraphView) view;
					// The clone being added is checked, so members of a temporary group are
					// handled by their own type.
					if (newShape instanceof GraphNodeBase) {
						// Drawing a new graph node.
						GraphNodeBase node = (GraphNodeBase) newShape;
						command = new AddNodeCommand(graphView, graphDoc, node);
					}
					else {
						command = new AddShapeCommand(view, doc, newShape);
						// ROLE_LABEL: the label is anchored at a hotspot
						if (newShape instanceof Label &&
							(newShape.getRole() & ROLE_LABEL) != 0) 
						{
							Label lab = (Label) newShape;
							// Hook label up with node or edge under dropping
							// location.
							GraphComponentShape hide = graphDoc.searchHotSpot(pt);
							if (hide != null) {
								int hrole = hide.isOnHotSpot(pt);
								hrole = GraphComponentShape.hotspotToRole(hrole);
								// Replace any existing label at this hotspot.
								Label oldLab = hide.getLabelShape(hrole);
								hide.setLabel(hrole, lab);
								if (oldLab != null) {
									doc.shapeRemoved(oldLab);
								}
								LabelAuxAction auxAction = new LabelAuxAction(
									doc, null, hide, lab, oldLab, -1, hrole, LabelAuxAction.ATTACH_LABEL);
								command.addAuxAction(auxAction);
							}
						}
					}
				}
				else {
					command = new AddShapeCommand(view, doc, newShape);
					// Search if we drop the shape at a shape that accepts it.
					DrawShape node = doc.search(pt, newShape);
					if (node != null && node.isAcceptSubshape(newShape)) {
						SubshapeAuxAction auxAction = new SubshapeAuxAction(doc, 
						null, node, newShape, SubshapeAuxAction.ATTACH_SUBSHAPE);
						command.addAuxAction(auxAction);
					}
				}
				doc.executeCommand(command);
			}
		}
	}

	@Override
	public void popupTriggered(Observer source, Point point, int flags) {
		if (view != null && shape != null) {
			canvas.clearRepaintShapes();
			canvas.repaint();
			firstMove = true;
		}
		if (switchTool != null) {
			switchTool();
		}
	}

	@Override
	public void mouseEntered(Observer source, Point point, int flags) {
		start(source);
		canvas.clearRepaintShapes();
		if (view != null && shape != null) {
			Point2D pt = view.physicalToVirtual(point);
			if (shape instanceof TextShape) {
				((TextShape) shape).setBasePosition(pt);
			}
			else {
				shape.setCenterPosition(pt);
			}
			canvas.addRepaintShape(shape);
			firstMove = false;
		}
		canvas.repaint();
	}

	@Override
	public void mouseExited(Observer source, Point point, int flags) {
		if (view != null && shape != null) {
			// Clear the repaint shape only, don't draw.
			canvas.clearRepaintShapes();
			canvas.repaint();
			firstMove = true;
		}
	}

	@Override
	public void mouseMoved(Observer source, Point point, int flags) {
		super.mouseMoved(source, point, flags);
		// Display the shape at the cursor, and register it for
		// repainting on the first move.
		if (view != null && shape != null) {
			Point2D pt = view.physicalToVirtual(point);
			if (shape instanceof TextShape) {
				((TextShape) shape).setBasePosition(pt);
			}
			else {
				shape.setCenterPosition(pt);
			}
			if (firstMove) {
				canvas.clearRepaintShapes();
				canvas.addRepaintShape(shape);
			}
			prev = pt;
			canvas.repaint();
		}
		firstMove = false;
	}

	@Override
	public void mouseDragged(Observer source, Point point, int flags) {
		super.mouseDragged(source, point, flags);
	}

	@Override
	public void mouseLButtonReleased(Observer source, Point point, int flags) {
		// Forward the release to the switched tool.
		if (switchTool != null) {
			// The switched tool already received an emulated release on press; this forwards the
			// real release as well.
			switchTool.mouseLButtonReleased(source, point, 0);
		}
	}

	@Override
	public void activate(Observer source) {
		super.activate(source);
		firstMove = true;
	}

	@Override
	public void deactivate(Observer source) {
		super.deactivate(source);
		// With view null, handlers that check view do nothing until start sets it again.
		view = null;
		firstMove = true;
	}

	public DrawShapeListener getDrawShapeListener() {
		return listener;
	}

	public void setDrawShapeListener(DrawShapeListener drawShapeListener) {
		listener = drawShapeListener;
	}
}
