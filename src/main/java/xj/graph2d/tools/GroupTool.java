/*
 * Turns one press, drag and release into one of two gestures, chosen by where the press lands. A
 * press inside the body of the document's current group takes that group out of the document and
 * drags it, relaying adjacent edges in graph documents, and collects the motion into one move
 * command that release registers after putting the group back and selecting it. A press anywhere
 * else dissolves any current group and rubber-bands the reusable temporary rectangle; release then
 * builds a normalized group and executes a group command with the dissolved one. The fields carry
 * this state across the three calls, and Delete removes the current group.
 */
package xj.graph2d.tools;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.util.Observer;
import java.util.Set;

import xj.graph2d.GraphDocument;
import xj.graph2d.Group;
import xj.graph2d.RectangularGroup;
import xj.graph2d.command.DeltaCommand;
import xj.graph2d.command.GroupCommand;
import xj.graph2d.command.MoveCommand;
import xj.graph2d.command.RemoveShapeCommand;
import xj.graph2d.util.Point2DFloat;

/**
 * A group tool. Press inside the current group to move it, drag outside a
 * group to draw the rect of a new group. This tool can operate on both graph
 * and diagram documents.
 */

public class GroupTool extends SimpleDrawTool {
    /**
     * Press point in virtual coordinates, fixed for the whole gesture; it anchors the rubber band,
     * and release compares it with the end point to skip zero-size rectangles.
     */
    protected Point2D start;
    /**
     * Reused for every rubber band and shown only as a repaint shape; release builds a fresh group
     * instead of adding this one.
     */
    protected RectangularGroup tempGroup;
    /**
     * Non-null only while an existing group is being moved, which is what sends drag and release
     * down the move branch instead of the rectangle branch.
     */
    protected Group group;
    /**
     * Group dissolved at press time in rectangle mode, passed to the group command along with the
     * new group; null when no group existed.
     */
    protected Group prevGroup;
    protected GraphDocument graph;
    /**
     * Edges touching any shape of the moved group, collected only for graph documents so they can
     * be laid out again after each step.
     */
    protected Set adjacentEdges;
    /** Whether we are editing a graph */
    protected boolean editingGraph;

    /**
     * Created at the first drag step, so a press and release without motion registers no move
     * command; cleared once handed to the document.
     */
    protected DeltaCommand command = null;

    protected static final String MSGKEY_1 = "GroupTool.message.1";
    protected static final String MSGKEY_2 = "GroupTool.message.2";
    protected static final String MSGKEY_3 = "GroupTool.message.3";
    protected static final String MSGKEY_4 = "GroupTool.message.4";
	protected static final boolean debug = false;

    public GroupTool() {
        tempGroup = new RectangularGroup();
    }

    @Override
    public void mouseLButtonPressed(Observer source, Point point, int flags) {
        mouseButtonDown = true;
        adjacentEdges = null;
        editingGraph = false;
        graph = null;
        start(source);
        if (view != null) {
            if (doc instanceof GraphDocument) {
                graph = (GraphDocument) doc;
                editingGraph = true;
            }
            Graphics2D g2 = canvas.getGraphics2D();
            canvas.setRenderingHints(g2);
			canvas.setTransform(g2);
			canvas.clearRepaintShapes();

            // Updated on every drag so each step moves by the distance since the last event, not
            // since the press.
            prev = view.physicalToVirtual(point);
			start = new Point2DFloat((float)prev.getX(),(float)prev.getY());
			// Deselect the current shape.
			if (doc.getSelectedShape() != null) {
				doc.setSelectedShape(null);
			}
            Group curGroup = doc.getGroup();
            prevGroup = null;
            // PointInside: pressed within the body of the group
            if (curGroup != null && curGroup.isInside(prev) == PointInside) {
                view.displayHelpMessage(MSGKEY_3);
                group = curGroup;
				// Move the adjacent edges along with the nodes.
				if (editingGraph) {
					adjacentEdges = GraphDocument.allAdjacentEdges(group.allShapes());
				}
				group.getRepaintRect();
                // The group is detached while it moves; release restores it with setGroup.
                doc.setGroup(null);
				canvas.addRepaintShape(group);
            }
            else {
                view.displayHelpMessage(MSGKEY_2);
                group = null;
                // The rubber band starts as a zero-size rectangle at the press point.
                tempGroup.setBounds((float) start.getX(), (float) start.getY(),
                                    0, 0);
                if (curGroup != null) {
                	curGroup.getBounds();
                    // The current group is dissolved before a new one is drawn.
                    prevGroup = doc.ungroup();
                }
                canvas.addRepaintShape(tempGroup);
            }
            canvas.repaint();
            g2.dispose();
        }
    }

    @Override
    public void mouseDragged(Observer source, Point point, int flags) {
        if (mouseButtonDown && view != null) {
            displayLocation(point);
            Graphics2D g2 = canvas.getGraphics2D();
			canvas.setRenderingHints(g2);
			canvas.setTransform(g2);
			Point2D pt = view.physicalToVirtual(point);
			if (group != null) {
                // Drag the group
                float currx = (float) pt.getX();
                float curry = (float) pt.getY();
                // With prev at (10,10) and the pointer at (13,8), dx is 3 and dy is -2; prev then
                // becomes (13,8), so the next step is measured from there.
                float dx = (float) (currx - prev.getX());
                float dy = (float) (curry - prev.getY());
                group.moveNotify(dx, dy);
				if (editingGraph && adjacentEdges != null) {
					GraphDocument.layoutEdges(adjacentEdges);
				}
				if (command == null) {
					command = new MoveCommand(view, doc, group);
				}
				// The same command accumulates every step, so undo reverses the whole drag at
				// once.
				command.move(dx, dy);
            }
            else {
                // Draw the group rect.
            	setGroupRect(start, pt);
            }
            canvas.repaint();
            prev = pt;
            g2.dispose();
        }
    }

    @Override
    public void mouseLButtonReleased(Observer source, Point point, int flags) {
		if (mouseButtonDown && view != null) {
            Point2D pt = view.physicalToVirtual(point);
			Graphics2D g2 = canvas.getGraphics2D();
			canvas.setRenderingHints(g2);
			canvas.setTransform(g2);
			if (group != null) {
                // End drag of group
                doc.setGroup(group);
                // Select the group.
                doc.setSelectedShape(group);
				if (command != null) {
                    // Group has been moved. Register a move command.
					doc.addCommand(command);
					command = null;
				}
            }
            else {
                // End drawing a group rect.
                if (!start.equals(pt)) {
                    // The rect is not zero sized.
					float x = (float) start.getX();
					float y = (float) start.getY();
					float cx = (float) pt.getX();
					float cy = (float) pt.getY();
                    Group nG = new RectangularGroup();
                    // Normalize so the rect has a non-negative size.
                    nG.setBounds(Math.min(x, cx), Math.min(y, cy),
                                 Math.abs(cx - x), Math.abs(cy - y));
                    // The group is formed first, then the group command is executed with the
                    // previous group.
                    doc.makeGroup(nG, true);
                    GroupCommand command = new GroupCommand(view, doc, nG, prevGroup);
                    doc.executeCommand(command);
                }
                canvas.clearRepaintShapes();
                canvas.repaint();
                g2.dispose();
            }
        }
        // Cleared even when there is no view, so later drags without a new press are ignored.
        mouseButtonDown = false;
    }

    @Override
    public void mouseMoved(Observer source, Point point, int flags) {
        if (view != null) {
            displayLocation(point);
            Point2D pt = view.physicalToVirtual(point);
            Group g = doc.getGroup();
            if (g != null) {
                // PointInside: within the body of the group
                if (g.isInside(pt) == PointInside) {
                    view.displayHelpMessage(MSGKEY_3);
                    canvas.setCursor(Cursor.getPredefinedCursor(
                        Cursor.MOVE_CURSOR));
                }
                else {
                    view.displayHelpMessage(MSGKEY_4);
                    canvas.setCursor(Cursor.getPredefinedCursor(
                        Cursor.DEFAULT_CURSOR));
                }
            }
            else {
                view.displayHelpMessage(MSGKEY_1);
                canvas.setCursor(Cursor.getPredefinedCursor(
                    Cursor.DEFAULT_CURSOR));
            }
        }
    }

    @Override
    public void mouseEntered(Observer source, Point point, int flags) {
        start(source);
    }

    @Override
    public void keyPressed(Observer observer, int keyChar, int keyCode, int modifiers) {
		// Delete removes the whole current group through an undoable command and does nothing when
		// no group exists.
		if (keyCode == KeyEvent.VK_DELETE) {
			Group g = doc.getGroup();
			if (g != null) {
				RemoveShapeCommand command = new RemoveShapeCommand(view, doc, g);
				doc.executeCommand(command);
			}
		}
    }

	/**
	 * Keeps the rubber band's size non-negative whichever way the pointer moves. For first (50,40)
	 * and second (20,60), rectX is -30, so the left edge becomes 20 and the width 30, while rectY
	 * stays 20. The bounds become (20,40,30,20).
	 */
	protected void setGroupRect(Point2D first, Point2D second) {
		if (first != null && second != null && tempGroup != null) {
			float f1 = (float) first.getX();
			float f2 = (float) first.getY();
			float s1 = (float) second.getX();
			float s2 = (float) second.getY();		
			float rectX = s1 - f1;
			float rectY = s2 - f2;
			if (rectX < 0) {
				f1 = s1;
				rectX = - rectX;
			}
			if (rectY < 0) {
				f2 = s2;
				rectY = - rectY;
			}
			tempGroup.setBounds(f1, f2, rectX, rectY);
		}
	}
}
