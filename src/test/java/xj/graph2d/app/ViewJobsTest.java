/*
 * Drives a GraphApp window's view settings: zoom, ruler, grid, canvas size, margins and unit,
 * rendering hints, look and feel, status bar, menu help and the document trees. All tests share
 * the app and the Gestures helper. Before each test a fresh document is made and the view is read
 * again from the app. Dialogs are opened from menu items while a Timer from
 * AppTestSupport.answerDialogs fills them and presses a button whose text comes from UIManager.
 * Events go through Gestures or are dispatched on the event thread.
 */
package xj.graph2d.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Timer;
import java.util.function.Consumer;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MenuDragMouseEvent;
import javax.swing.event.MenuDragMouseListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.jvnet.substance.SubstanceLookAndFeel;

import xj.graph2d.DrawAttr;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.SimpleDrawView;
import xj.graph2d.tree.DocumentTreeNode;
import xj.graph2d.tree.DrawShapeTreeNode;

/**
 * In the GraphApp window: zoom, ruler, grid and canvas options, rendering options,
 * look and feel, status bar and menu help, document trees.
 */
public class ViewJobsTest {

	static GraphApp app;
	static Gestures ui;
	SimpleDrawView view;

	@BeforeClass
	public static void start() throws Exception {
		app = AppTestSupport.startGraphApp();
		ui = new Gestures(app);
	}

	@Before
	public void emptyDocument() throws Exception {
		ui.emptyDocument();
		// The view is read after the new document is made, so it is the app's current view.
		view = app.getView();
	}

	// ---- zoom ----

	@Test
	public void zoomMenuAndZoomListScaleTheView() throws Exception {
		assertEquals(1.0f, view.getScaleFactor(), 0.001);
		ui.item("ZoomIn");
		// From 1.0, ZoomIn gives 1.25 and the zoom list follows with "125%"; two ZoomOut steps
		// then reach 0.75.
		assertEquals(1.25f, view.getScaleFactor(), 0.001);
		assertEquals("125%", app.zoomBox.getSelectedItem());
		ui.item("ZoomOut");
		ui.item("ZoomOut");
		assertEquals(0.75f, view.getScaleFactor(), 0.001);

		// Choosing a list item also scales the view: "200%" gives a factor of 2.
		zoomList("200%");
		assertEquals(2.0f, view.getScaleFactor(), 0.001);
		// a node placed at a physical point of the zoomed canvas lands at half its coordinates
		GraphNodeBase node = ui.node(400, 300);
		assertEquals(200, node.getCenter().getX(), 2);
		// The zoom is set back to 100% before the test ends.
		zoomList("100%");
	}

	@Test
	public void zoomStopsAtTheEndsOfTheList() throws Exception {
		// After twelve steps each way the factor must rest at the ends of the list, 4.0 and 0.25.
		for (int i = 0; i < 12; i++) {
			ui.item("ZoomIn");
		}
		assertEquals(4.0f, view.getScaleFactor(), 0.001);
		for (int i = 0; i < 12; i++) {
			ui.item("ZoomOut");
		}
		assertEquals(0.25f, view.getScaleFactor(), 0.001);
		zoomList("100%");
	}

	// ---- ruler, grid, canvas size, margins, units, refresh ----

	@Test
	public void rulerCheckBoxShowsAndHidesTheRuler() throws Exception {
		JCheckBoxMenuItem ruler = (JCheckBoxMenuItem) app.menus.get("ShowRuler");
		assertTrue(view.isShowRuler());
		// Each click toggles the check box item and the ruler with it, starting from shown.
		ui.click(ruler);
		assertFalse(view.isShowRuler());
		ui.click(ruler);
		assertTrue(view.isShowRuler());
		ui.click(app.menus.get("Refresh"));
	}

	@Test
	public void gridDialogSetsTheGridAndCancelKeepsIt() throws Exception {
		// The grid dialog's buttons are found by their text; "Off" turns the grid off.
		dialog("Grid", ok(), d -> click(d, "Off"));
		assertFalse(view.isGridOn());

		dialog("Grid", ok(), d -> {
			click(d, "On");
			click(d, "Small");
			click(d, "Dashed");
		});
		// "Small" gives a gap of 10, and the type read after "Dashed" is 2.
		assertTrue(view.isGridOn());
		assertEquals(10, view.getGridGap());
		assertEquals(2, view.getGridType());

		// Cancel must keep the gap of 10 set above, even though "Large" was clicked.
		dialog("Grid", cancel(), d -> click(d, "Large"));
		assertEquals(10, view.getGridGap());
	}

	@Test
	public void canvasDialogSetsSizeMarginsAndUnit() throws Exception {
		dialog("CanvasProperty", ok(), d -> {
			// In tree order, the text fields are width, height, margin width and margin height.
			List<JTextField> fields = Gestures.all(d, JTextField.class);
			fields.get(0).setText("1500");
			fields.get(1).setText("900");
			fields.get(2).setText("30");
			fields.get(3).setText("40");
		});
		assertEquals(1500, view.getVirtualCanvasRectangle().getWidth(), 0.01);
		assertEquals(900, app.getDoc().getCanvasHeight(), 0.01);
		assertEquals(30, view.getMarginWidth(), 0.01);
		assertEquals(40, view.getMarginHeight(), 0.01);

		// inch: the fields show inches (72 pixels each) and the document keeps the unit
		final String[] shown = new String[1];
		dialog("CanvasProperty", ok(), d -> {
			// Unit entry 1 is inch, and the width field then shows inches: 1500 / 72 = 20.8333,
			// shown as "20.833".
			Gestures.all(d, JComboBox.class).get(0).setSelectedIndex(1);
			shown[0] = Gestures.all(d, JTextField.class).get(0).getText();
		});
		assertEquals("20.833", shown[0]);
		// After the inch entry, the document's unit is 101.
		assertEquals(101, app.getDoc().getUnit());
		// The width passes back through the inch text, so it is checked only to within one inch,
		// 72 pixels.
		assertEquals(1500, view.getVirtualCanvasRectangle().getWidth(), 72);
		// and the status bar gives the mouse position in inches
		ui.mouse(MouseEvent.MOUSE_MOVED, 144, 72, 0);
		assertTrue(app.locationLabel.getText(), app.locationLabel.getText().contains("(2.00, 1.00)"));
	}

	@Test
	public void canvasDialogTakesTheDefaultForTextThatIsNoNumber() throws Exception {
		dialog("CanvasProperty", ok(), d -> {
			// The first unit entry is chosen, in which the fields take the virtual sizes directly,
			// as the 1200 below shows.
			Gestures.all(d, JComboBox.class).get(0).setSelectedIndex(0);
			List<JTextField> fields = Gestures.all(d, JTextField.class);
			fields.get(0).setText("1200");
			// "wide" is not a number, so the height falls back to 800.
			fields.get(1).setText("wide");
		});
		assertEquals(1200, view.getVirtualCanvasRectangle().getWidth(), 0.01);
		assertEquals(800, view.getVirtualCanvasRectangle().getHeight(), 0.01);

		// Cancel must leave the width of 1200 set above.
		dialog("CanvasProperty", cancel(),
				d -> Gestures.all(d, JTextField.class).get(0).setText("600"));
		assertEquals(1200, view.getVirtualCanvasRectangle().getWidth(), 0.01);
	}

	// ---- rendering options ----

	@Test
	public void renderingOptionsAndGradientPresets() throws Exception {
		JMenuItem aa = app.menus.get("AntiAliasing");
		JMenuItem fm = app.menus.get("FractionalMetrics");
		// Both hints start on, so the first clicks turn them off and the second clicks turn them
		// back on.
		ui.click(aa);
		ui.click(fm);
		assertFalse(view.isUseAntialias());
		assertFalse(view.isFractionalMetrics());
		ui.click(aa);
		ui.click(fm);
		assertTrue(view.isUseAntialias());
		assertTrue(view.isFractionalMetrics());

		// Preset 3 sets gradient mode 3, from light grey to blue, in the view's DrawAttr, and
		// shapes drawn later take that mode on.
		ui.click(app.menus.get("SetGradientPaint3"));
		DrawAttr da = view.getDrawAttr();
		assertEquals(3, da.getGradientMode());
		assertEquals(Color.lightGray, da.getGradientColor1());
		assertEquals(Color.blue, da.getGradientColor2());
		// shapes drawn afterwards get the preset
		GraphNodeBase node = ui.node(100, 100);
		assertEquals(3, node.getDrawAttr().getGradientMode());
	}

	// ---- look and feel ----

	@Test
	public void lookAndFeelDialogSwitchesToASubstanceSkin() throws Exception {
		// The app starts on a look and feel other than Substance.
		assertFalse(LookAndFeelManager.getInstance().isSubstanceLnF());
		final String skin = "Business Blue Steel";
		// Skins are chosen by their display name in combo 0.
		dialog("LookAndFeel", ok(),
				d -> Gestures.all(d, JComboBox.class).get(0).setSelectedItem(skin));
		assertTrue(LookAndFeelManager.getInstance().isSubstanceLnF());
		assertEquals(skin, SubstanceLookAndFeel.getCurrentSkin(app.getRootPane()).getDisplayName());
		// the window was updated to the new look
		assertTrue(app.getRootPane().getUI().getClass().getName().contains("Substance"));

		// and back to Swing's cross-platform look
		dialog("LookAndFeel", ok(),
				d -> Gestures.all(d, JComboBox.class).get(0).setSelectedItem("Metal"));
		assertEquals(UIManager.getCrossPlatformLookAndFeelClassName(),
				UIManager.getLookAndFeel().getClass().getName());
	}

	// ---- status bar and menu help ----

	@Test
	public void statusBarShowsPositionModifiedMarkInfoAndThumbnail() throws Exception {
		ui.mouse(MouseEvent.MOUSE_MOVED, 123, 45, 0);
		assertTrue(app.locationLabel.getText(), app.locationLabel.getText().contains("(123, 45)"));

		assertSame(app.unmodifiedIcon, app.changeLabel.getIcon());
		ui.node(100, 100);
		// Adding a node marks the document modified, and Undo brings the unmodified icon back.
		assertSame(app.modifiedIcon, app.changeLabel.getIcon());
		ui.item("Undo");
		assertSame(app.unmodifiedIcon, app.changeLabel.getIcon());
		// Redo brings the node back, so the information shown below counts one object.
		ui.item("Redo");

		// hovering the info label shows the document's information over the canvas
		hover((JLabel) app.statusBarLeft[3]);
		String objects = Resources.getResourceString("Objects.text") + ": 1";
		boolean shown = false;
		for (JLabel l : Gestures.all(app.getLayeredPane(), JLabel.class)) {
			shown |= l.isShowing() && objects.equals(l.getText());
		}
		assertTrue(shown);
		// and the photo label the thumbnail of the drawing
		hover((JLabel) app.statusBarLeft[4]);
		assertTrue(view.getThumbNail().isShowing());
	}

	@Test
	public void menusShowTheirHelpMessages() throws Exception {
		final JMenu edit = (JMenu) app.menus.get("Edit");
		AppTestSupport.onEDT(() -> {
			for (MenuListener l : edit.getMenuListeners()) {
				// The Edit menu's listeners are called directly, as if the menu were opened; the
				// message label then gets the menu's message after a leading space.
				l.menuSelected(new MenuEvent(edit));
			}
		});
		assertEquals(" " + Resources.getResourceString("Edit.message"), app.messageLabel.getText());

		final JMenuItem undo = app.menus.get("Undo");
		AppTestSupport.onEDT(() -> {
			// A menu-drag enter event is handed to Undo's listeners as a hover would be, and it
			// must put Undo's message into the label.
			MenuDragMouseEvent e = new MenuDragMouseEvent(undo, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false,
					new MenuElement[0], MenuSelectionManager.defaultManager());
			for (MenuDragMouseListener l : undo.getMenuDragMouseListeners()) {
				l.menuDragMouseEntered(e);
			}
		});
		assertEquals(" " + Resources.getResourceString("Undo.message"), app.messageLabel.getText());
	}

	// ---- document trees ----

	@Test
	public void documentTreesFollowTheSelectionBothWays() throws Exception {
		GraphNodeBase a = ui.node(100, 100);
		GraphNodeBase b = ui.node(300, 100);
		// Clicking b selects it, and each of the two document trees must then show b as its
		// selection.
		ui.click(300, 100, 0);
		List<JTree> trees = shapeTrees();
		assertEquals(2, trees.size());
		for (JTree tree : trees) {
			assertSame(b, shapeAt(tree.getSelectionPath()));
		}

		// a press on a's row in the tree selects a in the drawing
		final JTree tree = trees.get(0);
		AppTestSupport.onEDT(() -> {
			// The tabbed pane two levels above the tree gets its second tab selected and validated
			// before the row bounds are read.
			JTabbedPane tabs = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class,
					SwingUtilities.getAncestorOfClass(JTabbedPane.class, tree));
			tabs.setSelectedIndex(1);
			tabs.validate();
		});
		final Rectangle row = rowOf(tree, a);
		assertNotNull(row);
		// A press 5 pixels into the row, at half its height, must select a in the drawing.
		AppTestSupport.onEDT(() -> tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED,
				System.currentTimeMillis(), 0, row.x + 5, row.y + row.height / 2, 1, false, MouseEvent.BUTTON1)));
		assertSame(a, app.getDoc().getSelectedShape());

		// the selected row is drawn on the selection colour
		AppTestSupport.onEDT(() -> {
			// The tree is painted into an image to check that the row's top-right pixel has the
			// look and feel's Tree.selectionBackground colour.
			BufferedImage image = new BufferedImage(tree.getWidth(), tree.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			tree.paint(g);
			g.dispose();
			assertEquals(UIManager.getColor("Tree.selectionBackground").getRGB(),
					image.getRGB(row.x + row.width - 1, row.y));
		});
	}

	// ---- helpers ----

	static String ok() {
		// Button labels come from UIManager so that they match the option dialogs' OK and Cancel
		// texts under the current look and feel.
		return UIManager.getString("OptionPane.okButtonText");
	}

	static String cancel() {
		return UIManager.getString("OptionPane.cancelButtonText");
	}

	/** Opens the dialog of a menu item, fills it and presses button. */
	void dialog(String item, String button, Consumer<JDialog> fill) throws Exception {
		Timer timer = AppTestSupport.answerDialogs(button, fill);
		try {
			ui.item(item);
		} finally {
			// The timer is cancelled in finally so it stops answering dialogs even when the menu
			// item throws.
			timer.cancel();
		}
	}

	static void click(JDialog d, String text) {
		AppTestSupport.findButton(d, text).doClick();
	}

	void zoomList(final String item) throws Exception {
		// Setting the selected item fires the combo box's own action and item events, as a user's
		// choice would.
		AppTestSupport.onEDT(() -> app.zoomBox.setSelectedItem(item));
	}

	static void hover(final JLabel label) throws Exception {
		// Only MOUSE_ENTERED is sent, at (1, 1) with a click count of 0.
		AppTestSupport.onEDT(() -> label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_ENTERED,
				System.currentTimeMillis(), 0, 1, 1, 0, false)));
	}

	static List<JTree> shapeTrees() {
		List<JTree> trees = Gestures.all(app, JTree.class);
		// Trees whose root is not a DocumentTreeNode are dropped, which leaves only the document
		// trees.
		trees.removeIf(t -> !(t.getModel().getRoot() instanceof DocumentTreeNode));
		return trees;
	}

	static Object shapeAt(TreePath path) {
		// A null path gives null; otherwise the last path node must be a DrawShapeTreeNode.
		return path == null ? null : ((DrawShapeTreeNode) path.getLastPathComponent()).getShape();
	}

	static Rectangle rowOf(JTree tree, Object shape) {
		for (int i = 0; i < tree.getRowCount(); i++) {
			TreePath p = tree.getPathForRow(i);
			// Rows that do not hold a DrawShapeTreeNode are skipped, and shapes are matched by
			// identity; null means the shape has no visible row.
			if (p.getLastPathComponent() instanceof DrawShapeTreeNode && shapeAt(p) == shape) {
				return tree.getRowBounds(i);
			}
		}
		return null;
	}
}
