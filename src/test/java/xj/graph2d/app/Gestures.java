package xj.graph2d.app;

import static org.junit.Assert.assertSame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

import xj.graph2d.Document;
import xj.graph2d.DrawCanvas;
import xj.graph2d.GraphDocument;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.SimpleDrawDocument;

/**
 * The user's gestures in a started window, for the job and tool tests: tool buttons, menu items,
 * actions answered by a file chooser, and mouse and key events on the canvas, all handed to the
 * window's own listeners on the event thread.
 */
public class Gestures {

	final DrawApp app;

	public Gestures(DrawApp app) {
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
			if (doc instanceof GraphDocument) {
				((GraphDocument) doc).initModel();
			}
			doc.setUnit(Document.UNIT_PIXEL);
			app.getView().setSpecialTool(null);
		});
		tool("Point");
	}

	/** A tool button of the tool bar or a template palette. */
	public void tool(String command) throws Exception {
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

	/** Fires the action of that name with the file chooser answering with the file. */
	public void choose(File file, String action) throws Exception {
		Timer answer = AppTestSupport.chooseFile(file, true, new ArrayList<String>());
		try {
			AppTestSupport.action(app, action);
		} finally {
			answer.cancel();
		}
	}

	/** The window's own button or menu item, clicked. */
	public void click(final AbstractButton button) throws Exception {
		AppTestSupport.onEDT(() -> button.doClick(0));
	}

	/** The window's menu item of that name (a disabled one does nothing). */
	void item(String name) throws Exception {
		click(app.menus.get(name));
	}

	/** The items of the window's menu of that name and of its submenus. */
	List<JMenuItem> items(String menu) {
		List<JMenuItem> items = new ArrayList<JMenuItem>();
		for (JMenuItem i : all(((JMenu) app.menus.get(menu)).getPopupMenu(), JMenuItem.class)) {
			items.addAll(i instanceof JMenu ? items(i.getActionCommand()) : List.of(i));
		}
		return items;
	}

	/**
	 * Clicks each enabled Insert item that chooses a tool, checks that the tool of that name
	 * is then current, and returns how many there were.
	 */
	public int chooseEachInsertTool() throws Exception {
		int tools = 0;
		for (JMenuItem item : items("Insert")) {
			if (item.isEnabled() && item.isVisible() && item.getActionListeners()[0] instanceof ToolSelectionListener) {
				click(item);
				assertSame(item.getText(), app.getView().getTool(item.getActionCommand()), app.getView().getCurrentTool());
				tools++;
			}
		}
		return tools;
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
	public void mouse(final int id, final int x, final int y, final int mods) throws Exception {
		final boolean button = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_RELEASED
				|| id == MouseEvent.MOUSE_DRAGGED;
		final int down = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED
				? InputEvent.BUTTON1_DOWN_MASK : 0;
		dispatch(id, x, y, mods | down, false, button ? MouseEvent.BUTTON1 : MouseEvent.NOBUTTON);
	}

	public void click(int x, int y, int mods) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, x, y, mods);
		mouse(MouseEvent.MOUSE_RELEASED, x, y, mods);
	}

	public void drag(int x1, int y1, int x2, int y2, int mods) throws Exception {
		mouse(MouseEvent.MOUSE_MOVED, x1, y1, mods);
		mouse(MouseEvent.MOUSE_PRESSED, x1, y1, mods);
		mouse(MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2, mods);
		mouse(MouseEvent.MOUSE_DRAGGED, x2, y2, mods);
		mouse(MouseEvent.MOUSE_RELEASED, x2, y2, mods);
	}

	/** Three corners clicked in turn, the last one ended with the right button. */
	public void poly(int x, int y) throws Exception {
		click(x, y, 0);
		mouse(MouseEvent.MOUSE_MOVED, x + 20, y + 50, 0);
		click(x + 20, y + 50, 0);
		mouse(MouseEvent.MOUSE_MOVED, x + 40, y + 20, 0);
		rightPress(x + 40, y + 20, false);
	}

	/** The right button pressed: it ends a poly shape, or as pop-up trigger opens the pop-up. */
	public void rightPress(int x, int y, boolean popupTrigger) throws Exception {
		dispatch(MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON3_DOWN_MASK, popupTrigger, MouseEvent.BUTTON3);
	}

	private void dispatch(final int id, final int x, final int y, final int mods, final boolean popup,
			final int button) throws Exception {
		AppTestSupport.onEDT(() -> {
			DrawCanvas c = app.getCanvas();
			c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mods, x, y, 1, popup, button));
		});
	}

	/** Each character pressed on the canvas in turn. */
	public void type(final String text) throws Exception {
		AppTestSupport.onEDT(() -> {
			DrawCanvas c = app.getCanvas();
			for (char ch : text.toCharArray()) {
				c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
						KeyEvent.getExtendedKeyCodeForChar(ch), ch));
			}
		});
	}

	public void key(final int code) throws Exception {
		AppTestSupport.onEDT(() -> {
			DrawCanvas c = app.getCanvas();
			c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, (char) code));
		});
	}

	/** The canvas point of that document point. */
	public Point physical(double x, double y) {
		return app.getView().virtualToPhysical(new Point2D.Double(x, y));
	}

	/** The pop-up menu showing in any window, or null. */
	public static JPopupMenu showingPopup() {
		for (Window w : Window.getWindows()) {
			for (JPopupMenu p : all(w, JPopupMenu.class)) {
				if (p.isShowing()) {
					return p;
				}
			}
		}
		return null;
	}

	/** The pop-up's item with that text, or null. */
	public static JMenuItem item(JPopupMenu popup, String text) {
		if (popup != null) {
			for (MenuElement m : popup.getSubElements()) {
				if (m instanceof JMenuItem && text.equals(((JMenuItem) m).getText())) {
					return (JMenuItem) m;
				}
			}
		}
		return null;
	}

	/** Every component of that type in c and below it, c included. */
	public static <T> List<T> all(Component c, Class<T> type) {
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
