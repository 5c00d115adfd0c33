package xj.graph2d.tools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

import xj.graph2d.DrawCanvas;
import xj.graph2d.app.AppTestSupport;
import xj.graph2d.app.DrawApp;

/**
 * The user's gestures on a started window for the tool tests: tool buttons, actions answered by
 * a file chooser, and the mouse and key events the window system sends to the canvas.
 */
class CanvasGestures {

	final DrawApp app;

	CanvasGestures(DrawApp app) {
		this.app = app;
	}

	/** The tool button of that command, as ToolPanel's buttons fire it. */
	void tool(final String command) throws Exception {
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				JButton button = new JButton();
				button.setActionCommand(command);
				DrawApp.getAction("ToolSelection").actionPerformed(
						new ActionEvent(button, ActionEvent.ACTION_PERFORMED, command));
			}
		});
	}

	/** Fires the action of that name with the file chooser answering with the file. */
	void choose(File file, String action) throws Exception {
		Timer answer = AppTestSupport.chooseFile(file, true, new ArrayList<String>());
		try {
			AppTestSupport.action(app, action);
		} finally {
			answer.cancel();
		}
	}

	void mouse(final int id, final int x, final int y, final int mods, final int button, final boolean popup)
			throws Exception {
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				DrawCanvas c = app.getCanvas();
				c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mods, x, y, 1, popup, button));
			}
		});
	}

	void move(int x, int y) throws Exception {
		mouse(MouseEvent.MOUSE_MOVED, x, y, 0, MouseEvent.NOBUTTON, false);
	}

	void click(int x, int y) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, false);
		mouse(MouseEvent.MOUSE_RELEASED, x, y, 0, MouseEvent.BUTTON1, false);
	}

	void shiftClick(int x, int y) throws Exception {
		int shift = InputEvent.SHIFT_DOWN_MASK;
		mouse(MouseEvent.MOUSE_PRESSED, x, y, shift | InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, false);
		mouse(MouseEvent.MOUSE_RELEASED, x, y, shift, MouseEvent.BUTTON1, false);
	}

	/** The right button pressed: it ends a poly shape, or as pop-up trigger opens the pop-up. */
	void rightPress(int x, int y, boolean popupTrigger) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON3_DOWN_MASK, MouseEvent.BUTTON3, popupTrigger);
	}

	void drag(int x1, int y1, int x2, int y2) throws Exception {
		int down = InputEvent.BUTTON1_DOWN_MASK;
		move(x1, y1);
		mouse(MouseEvent.MOUSE_PRESSED, x1, y1, down, MouseEvent.BUTTON1, false);
		mouse(MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2, down, MouseEvent.NOBUTTON, false);
		mouse(MouseEvent.MOUSE_DRAGGED, x2, y2, down, MouseEvent.NOBUTTON, false);
		mouse(MouseEvent.MOUSE_RELEASED, x2, y2, 0, MouseEvent.BUTTON1, false);
	}

	/** Three corners clicked in turn, the last one ended with the right button. */
	void poly(int x, int y) throws Exception {
		click(x, y);
		move(x + 20, y + 50);
		click(x + 20, y + 50);
		move(x + 40, y + 20);
		rightPress(x + 40, y + 20, false);
	}

	void type(final String text) throws Exception {
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				DrawCanvas c = app.getCanvas();
				for (char ch : text.toCharArray()) {
					c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
							KeyEvent.getExtendedKeyCodeForChar(ch), ch));
				}
			}
		});
	}

	void key(final int keyCode) throws Exception {
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				DrawCanvas c = app.getCanvas();
				c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode,
						KeyEvent.CHAR_UNDEFINED));
			}
		});
	}

	void click(final AbstractButton button) throws Exception {
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				button.doClick(0);
			}
		});
	}

	Point physical(double x, double y) {
		return app.getView().virtualToPhysical(new Point2D.Double(x, y));
	}

	static JPopupMenu showingPopup() {
		for (Window w : Window.getWindows()) {
			JPopupMenu p = showingPopup(w);
			if (p != null) {
				return p;
			}
		}
		return null;
	}

	static JPopupMenu showingPopup(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JPopupMenu && child.isShowing()) {
				return (JPopupMenu) child;
			}
			if (child instanceof Container) {
				JPopupMenu p = showingPopup((Container) child);
				if (p != null) {
					return p;
				}
			}
		}
		return null;
	}

	static JMenuItem item(JPopupMenu popup, String text) {
		if (popup != null) {
			for (MenuElement m : popup.getSubElements()) {
				if (m instanceof JMenuItem && text.equals(((JMenuItem) m).getText())) {
					return (JMenuItem) m;
				}
			}
		}
		return null;
	}
}
