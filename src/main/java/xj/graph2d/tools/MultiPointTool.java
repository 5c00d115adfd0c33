package xj.graph2d.tools;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.util.Observer;

import xj.graph2d.DrawTool;

/**
	A "multipoint" tool that encompasses both the PointTool and
	the SelectionTool. The SelectionTool is used when the user
	presses the mouse with Shift but not Ctrl down. With Ctrl and
	Shift down, events go to the view's last tool.
*/

public class MultiPointTool extends SimpleDrawTool {
	protected PointTool pointTool;
	protected SelectionTool selTool;
	protected TextTool textTool;
	
	/**
	 * Set by a Shift press without Ctrl and cleared by a Shift release without Ctrl. While set,
	 * drags do not reach the point tool, and entering, exiting and keys are not forwarded.
	 */
	protected boolean inSelection = false;
	/**
	 * Set by a Ctrl-Shift move, so the first move without both keys sends mouseExited to the last
	 * tool once.
	 */
	protected boolean ctrlShiftDown = false;
	/**
	 * Cached copy of the view's last tool, used when the view reports none or reports this tool.
	 */
	protected DrawTool lastTool = null;

	protected static final boolean debug = false;

	public MultiPointTool() {
		this(null, null);
	}

	/**
	 * Null arguments are replaced by new tools. The point tool always gets a new TextTool.
	 */
	public MultiPointTool(PointTool pttool, SelectionTool selTool) {
		if (pttool != null) {
			this.pointTool = pttool;
		}
		else {
			this.pointTool = new PointTool();
		}
		if (selTool != null) {
			this.selTool = selTool;
		}
		else {
			this.selTool = new SelectionTool();
		}
		textTool = new TextTool(CLONE_PROTOTYPE_DRAW_ATTR);
		pointTool.setTextTool(textTool);
	}

	/**
		Shift without Ctrl dispatches to the selection tool, Ctrl-Shift
		to the view's last tool, everything else to the point tool.
	*/

	@Override
	public void mouseLButtonPressed(Observer source, Point point, int flags) {
		if ((flags & InputEvent.SHIFT_DOWN_MASK) != 0) {
			if ((flags & InputEvent.CTRL_DOWN_MASK) == 0) {
			// If Shift but not Ctrl is down, selection tool.
				inSelection = true;
				selTool.mouseLButtonPressed(source, point, flags);
			}
			else {
				// Both are down, pass the event to the view's last tool.
				start(source);
				if (view != null) {
					DrawTool lt1 = view.getLastTool();
					// This tool is never cached or called as the last tool, which would dispatch
					// back into itself.
					if (lt1 != null && lt1 != this) {
						this.lastTool = lt1;
					}
					else {
						lt1 = this.lastTool;
					}
					if (lt1 != null && lt1 != this) {
						lt1.mouseLButtonPressed(source, point, flags);
					}
				}
			}
		}
		else {
			pointTool.mouseLButtonPressed(source, point, flags);
		}
	}

	@Override
	public void mouseDragged(Observer source, Point point, int flags) {
		if ((flags & InputEvent.SHIFT_DOWN_MASK) != 0) {
			if ((flags & InputEvent.CTRL_DOWN_MASK) == 0) {
			// If Shift but not Ctrl is down, selection tool.
				if (!inSelection) {
					pointTool.mouseDragged(source, point, flags);
				}
				// Else a selection is in progress. See description
				// in mouseLButtonReleased().
			}
			else {
				// Drag and release reuse the tool cached at press time and do not query the view
				// again.
				if (lastTool != null && lastTool != this) {
					lastTool.mouseDragged(source, point, flags);
				}
			}
		}
		else {
			pointTool.mouseDragged(source, point, flags);
		}
	}

	@Override
	public void mouseLButtonReleased(Observer source, Point point, int flags) {
		if ((flags & InputEvent.SHIFT_DOWN_MASK) != 0) {
			if ((flags & InputEvent.CTRL_DOWN_MASK) == 0) {
			// If Shift but not Ctrl is down, selection tool.
				if (!inSelection) {
					pointTool.mouseLButtonReleased(source, point, flags);
				}
				// Cleared on every Shift release without Ctrl, whether or not a selection was
				// started.
				inSelection = false;
				// Else a selection is in progress; it is entered
				// at mouseLButtonPressed(), exited at mouseLButtonReleased();
				// No need to dispatch to pointTool here.
			}
			else {
				if (lastTool != null && lastTool != this) {
					lastTool.mouseLButtonReleased(source, point, flags);
				}
			}
		}
		else if (inSelection) {
			inSelection = false;
		}
		else {
			pointTool.mouseLButtonReleased(source, point, flags);
		}
	}

	@Override
	public void mouseMoved(Observer source, Point point, int flags) {
		if ((flags & InputEvent.SHIFT_DOWN_MASK) != 0 && 
			(flags & InputEvent.CTRL_DOWN_MASK) != 0) {
			// Ctrl-Shift moved, pass the event to the view's last tool.
			start(source);
			if (view != null) {
				DrawTool lt1 = view.getLastTool();
                if (lt1 != null && lt1 != this) {
					this.lastTool = lt1;
                }
				else {
					lt1 = this.lastTool;
				}

				if (lt1 != null && lt1 != this) {
					// Simulate dragging while button 1 is down.
					if ((flags & InputEvent.BUTTON1_DOWN_MASK) != 0) {
						lt1.mouseDragged(source, point, flags);
					}
					else {
						lt1.mouseMoved(source, point, flags);
					}
				}
				ctrlShiftDown = true;
			}
		}
		else {
			// Only fires when leaving Ctrl-Shift and no selection is in progress.
			if (!inSelection && ctrlShiftDown) {
				// Means user lifted Ctrl-Shift. Let the last tool exit. 
				if (view != null) {
					DrawTool lt1 = view.getLastTool();
					if (lt1 != null && lt1 != this) {
						this.lastTool = lt1;
					}
					else {
						lt1 = this.lastTool;
					}
					if (lt1 != null && lt1 != this) {
						lt1.mouseExited(source, point, flags);
					}
				}
			}
			// Move the pointTool mouse so it follows the mouse.
			pointTool.mouseMoved(source, point, flags);
			// Cleared here so the exit is sent only once.
			ctrlShiftDown = false;
		}
	}

	@Override
	public void mouseLButtonDoubleClicked(Observer source, Point point, int flags) {
		pointTool.mouseLButtonDoubleClicked(source, point, flags);
	}

	@Override
	public void mouseRButtonDoubleClicked(Observer source, Point point, int flags) {
		pointTool.mouseRButtonDoubleClicked(source, point, flags);
	}

	@Override
	public void mouseRButtonPressed(Observer source, Point point, int flags) {
		pointTool.mouseRButtonPressed(source, point, flags);
	}

	@Override
	public void mouseRButtonReleased(Observer source, Point point, int flags) {
		pointTool.mouseRButtonReleased(source, point, flags);
	}

	@Override
	public void popupTriggered(Observer source, Point point, int flags) {
		pointTool.popupTriggered(source, point, flags);
	}

	@Override
	public void mouseEntered(Observer source, Point point, int flags) {
		if (!inSelection) {
			pointTool.mouseEntered(source, point, flags);
		}
	}

	@Override
	public void mouseExited(Observer source, Point point, int flags) {
		if (!inSelection) {
			pointTool.mouseExited(source, point, flags);
		}
	}

	@Override
	public void keyPressed(Observer observer, int keyChar, int keyCode, int modifiers) {
		if (!inSelection) {
			pointTool.keyPressed(observer, keyChar, keyCode, modifiers);
		}
	}

	/**
		Get the tool that deals with the "point" mode.
	*/

	public PointTool getPointTool() {
		return pointTool;
	}

}
