package xj.graph2d.app;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenuItem;

import xj.graph2d.Document;
import xj.graph2d.DrawCanvas;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.SimpleDrawDocument;

/**
 * The user's gestures in a started window, for the edit and view job tests: tool buttons, menu
 * items, and mouse and key events on the canvas, all handed to the window's own listeners on the
 * event thread.
 */
class Gestures {

	final DrawApp app;

	Gestures(DrawApp app) {
		this.app = app;
	}

	/** An empty flow chart (its edges connect to nodes) in pixels, no paste pending, the Point tool. */
	void emptyDocument() throws Exception {
		AppTestSupport.onEDT(() -> {
			SimpleDrawDocument doc = app.getDoc();
			doc.setGroup(null);
			doc.setSelectedShape(null);
			doc.clearSelectionSet();
			doc.removeAll();
			doc.resetUndoManager();
			doc.getUndoManager().postChangeEvent();
			doc.setDocumentType(Document.DocumentType.Flow_Chart_Diagram);
			doc.setUnit(Document.UNIT_PIXEL);
			app.getView().setSpecialTool(null);
		});
		tool("Point");
	}

	/** A tool button of the tool bar or a template palette. */
	void tool(String command) throws Exception {
		fire(true, command, "ToolSelection");
	}

	/** A menu item with that command, firing the config's action. */
	void menu(String action, String command) throws Exception {
		fire(false, command, action);
	}

	/** The source is made on the event thread, as a Substance look demands. */
	private void fire(final boolean button, final String command, String action) throws Exception {
		final ActionListener listener = DrawApp.getAction(action);
		if (listener == null) {
			throw new AssertionError("no action " + action);
		}
		AppTestSupport.onEDT(() -> {
			AbstractButton source = button ? new JButton() : new JMenuItem();
			source.setActionCommand(command);
			listener.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, command));
		});
	}

	/** The window's own menu item, clicked. */
	void click(final JMenuItem item) throws Exception {
		AppTestSupport.onEDT(() -> item.doClick(0));
	}

	/** The window's menu item of that name (a disabled one does nothing). */
	void item(String name) throws Exception {
		click(app.menus.get(name));
	}

	GraphNodeBase node(int x, int y) throws Exception {
		tool("RectNode");
		click(x, y, 0);
		tool("Point");
		return (GraphNodeBase) app.getDoc().get(app.getDoc().count() - 1);
	}

	GraphEdgeBase edge(int x1, int y1, int x2, int y2) throws Exception {
		tool("LineEdge");
		drag(x1, y1, x2, y2, 0);
		tool("Point");
		return (GraphEdgeBase) app.getDoc().get(app.getDoc().count() - 1);
	}

	static Point2D middle(GraphEdgeBase e) {
		Point2D p1 = e.getEnd1();
		Point2D p2 = e.getEnd2();
		return new Point2D.Double((p1.getX() + p2.getX()) / 2, (p1.getY() + p2.getY()) / 2);
	}

	/** A mouse event on the canvas: pressed, dragged and released with the left button. */
	void mouse(final int id, final int x, final int y, final int mods) throws Exception {
		final boolean button = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_RELEASED
				|| id == MouseEvent.MOUSE_DRAGGED;
		final int down = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED
				? InputEvent.BUTTON1_DOWN_MASK : 0;
		dispatch(id, x, y, mods | down, false, button ? MouseEvent.BUTTON1 : MouseEvent.NOBUTTON);
	}

	void click(int x, int y, int mods) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, x, y, mods);
		mouse(MouseEvent.MOUSE_RELEASED, x, y, mods);
	}

	void drag(int x1, int y1, int x2, int y2, int mods) throws Exception {
		mouse(MouseEvent.MOUSE_MOVED, x1, y1, mods);
		mouse(MouseEvent.MOUSE_PRESSED, x1, y1, mods);
		mouse(MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2, mods);
		mouse(MouseEvent.MOUSE_DRAGGED, x2, y2, mods);
		mouse(MouseEvent.MOUSE_RELEASED, x2, y2, mods);
	}

	/** The right button pressed on the canvas: the pop-up trigger. */
	void rightPress(int x, int y) throws Exception {
		dispatch(MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON3_DOWN_MASK, true, MouseEvent.BUTTON3);
	}

	private void dispatch(final int id, final int x, final int y, final int mods, final boolean popup,
			final int button) throws Exception {
		AppTestSupport.onEDT(() -> {
			DrawCanvas c = app.getCanvas();
			c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mods, x, y, 1, popup, button));
		});
	}

	void key(final int code) throws Exception {
		AppTestSupport.onEDT(() -> {
			DrawCanvas c = app.getCanvas();
			c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, (char) code));
		});
	}

	/** Every component of that type in c and below it, c included. */
	static <T> List<T> all(Component c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(c)) {
			found.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				found.addAll(all(child, type));
			}
		}
		return found;
	}
}
