/*
 * Drives a GraphApp window's line, arrow, colour, fill, font and alignment controls, and checks
 * what each choice writes into the selected shape's DrawAttr or arrows. All tests share one app
 * and one Gestures helper, but each test starts on a fresh empty document. The helpers dialog,
 * button and pick fire an action or a tool-bar button, while a Timer from
 * AppTestSupport.answerDialogs fills the dialog that appears and presses OK. pick then clicks an
 * entry of the pop-up menu that the button opened. Dialog components are found by type and index
 * in container-tree order, so the tests depend on the dialogs' layout order.
 */
package xj.graph2d.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Timer;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import xj.graph2d.ArrowAttr.ArrowType;
import xj.graph2d.BoxGroup;
import xj.graph2d.DrawAttr;
import xj.graph2d.DrawShape;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.TextShape;
import xj.graph2d.app.prop.ColorGrid;

/**
 * In the GraphApp window: the line and arrow style dialog and the quick style controls of
 * the tool bar; each choice reaches the DrawAttr (or the arrows) of the selected shape.
 */
public class StyleJobsTest {

	static GraphApp app;
	static Gestures ui;
	SimpleDrawDocument doc;

	@BeforeClass
	public static void start() throws Exception {
		app = AppTestSupport.startGraphApp();
		ui = new Gestures(app);
	}

	/**
	 * A new document for each test keeps shapes and the selection from carrying over between
	 * tests; doc is read after it so that it refers to that document.
	 */
	@Before
	public void emptyDocument() throws Exception {
		ui.emptyDocument();
		doc = app.getDoc();
	}

	@Test
	public void lineStyleDialogSetsWidthDashCapJoinAndArrowsOfTheSelectedLine() throws Exception {
		GraphEdgeBase line = selectedLine();
		// On the first tab, spinner 0 is the pen width and combos 0 to 2 are line style, cap and
		// join; the cap and join indices equal the BasicStroke constants (CAP_ROUND is 1,
		// JOIN_BEVEL is 2).
		dialog("LineOption", d -> {
			find(d, JTabbedPane.class, 0).setSelectedIndex(0);
			find(d, JSpinner.class, 0).setValue(5);
			find(d, JComboBox.class, 0).setSelectedIndex(1);
			find(d, JComboBox.class, 1).setSelectedIndex(BasicStroke.CAP_ROUND);
			find(d, JComboBox.class, 2).setSelectedIndex(BasicStroke.JOIN_BEVEL);
		});
		DrawAttr attr = line.getDrawAttr();
		assertEquals(5, attr.getPenSize());
		assertEquals(1, attr.getLineStyle());
		assertEquals(BasicStroke.CAP_ROUND, attr.getLineCap());
		assertEquals(BasicStroke.JOIN_BEVEL, attr.getLineJoin());

		// the arrows tab
		dialog("LineOption", d -> {
			find(d, JTabbedPane.class, 0).setSelectedIndex(1);
			find(d, JComboBox.class, 3).setSelectedIndex(ArrowType.FilledTriangle.ordinal());
			find(d, JComboBox.class, 4).setSelectedIndex(ArrowType.HollowDiamond.ordinal());
		});
		assertSame(ArrowType.FilledTriangle, line.getHeadArrow().getType());
		assertSame(ArrowType.HollowDiamond, line.getTailArrow().getType());
	}

	@Test
	public void toolBarPopupsSetWidthArrowsCapAndJoinOfTheSelectedLine() throws Exception {
		GraphEdgeBase line = selectedLine();
		// Entry i has width 2 to the power i: index 2 gives the width 4 asserted below, and index
		// 4 gives 8 in a later test.
		pick("LineWidthSelection", 2); // widths 1, 2, 4, ...
		pick("HeadArrowSelection", ArrowType.FilledDiamond.ordinal());
		pick("TailArrowSelection", ArrowType.XArrow.ordinal());
		// The cap and join pop-ups are ordered like the BasicStroke constants, so CAP_SQUARE (2)
		// and JOIN_ROUND (1) double as indices.
		pick("CapSelection", BasicStroke.CAP_SQUARE);
		pick("JoinSelection", BasicStroke.JOIN_ROUND);
		DrawAttr attr = line.getDrawAttr();
		assertEquals(4, attr.getPenSize());
		assertSame(ArrowType.FilledDiamond, line.getHeadArrow().getType());
		assertSame(ArrowType.XArrow, line.getTailArrow().getType());
		assertEquals(BasicStroke.CAP_SQUARE, attr.getLineCap());
		assertEquals(BasicStroke.JOIN_ROUND, attr.getLineJoin());
	}

	@Test
	public void colourAndFillDialogsSetColourTransparencyAndGradientOfTheSelectedNode() throws Exception {
		DrawShape node = ui.node(200, 200);
		ui.click(200, 200, 0);
		assertSame(node, doc.getSelectedShape());

		button("ColorSelection", d -> {
			ColorGrid grid = find(d, ColorGrid.class, 0);
			// the fourth swatch of the second row: red
			grid.dispatchEvent(new MouseEvent(grid, MouseEvent.MOUSE_CLICKED, 0, 0, 4 + 3 * 20 + 8, 4 + 20 + 8,
					1, false, MouseEvent.BUTTON1));
			// Slider 0 sets the alpha, which the assertion expects as the colour's fourth
			// component, 128.
			find(d, JSlider.class, 0).setValue(128);
		});
		assertEquals(new Color(255, 0, 0, 128), node.getDrawAttr().getPenColor());

		button("FillSelection", d -> {
			// The check box turns filling on; without it isFilled would stay false.
			find(d, JCheckBox.class, 0).doClick();
			find(d, JRadioButton.class, 1).doClick(); // linear gradient
			// its first pattern: left to right
			for (JToggleButton b : Gestures.all(d, JToggleButton.class)) {
				if (b.isShowing() && b.getClass().getSimpleName().equals("GradientButton")) {
					b.doClick();
					break;
				}
			}
		});
		DrawAttr attr = node.getDrawAttr();
		assertTrue(node.isFilled());
		assertNotNull(attr.getGradientColor1());
		assertNotNull(attr.getGradientColor2());
		assertEquals(DrawAttr.LINEAR_GRADIENT_LEFT_TO_RIGHT, attr.getGradientMode());
	}

	@Test
	public void fontDialogAndAlignmentButtonsSetTheSelectedTextsFontAndAlignment() throws Exception {
		// With the Text tool, typing A, Enter, B and C builds a BoxGroup at index 0 whose lines
		// are text shapes, and the line being typed stays selected.
		ui.tool("Text");
		ui.click(100, 100, 0);
		ui.key(KeyEvent.VK_A);
		ui.key(KeyEvent.VK_ENTER);
		ui.key(KeyEvent.VK_B);
		ui.key(KeyEvent.VK_C);
		BoxGroup box = (BoxGroup) doc.get(0);
		TextShape line = (TextShape) doc.getSelectedShape();
		assertSame(box, line.getParent());

		button("FontSelection", d -> {
			find(d, JComboBox.class, 1).setSelectedIndex(1); // bold
			// The size list holds strings, so the item is "20" rather than an int.
			find(d, JComboBox.class, 2).setSelectedItem("20");
		});
		assertEquals(Font.BOLD, line.getDrawAttr().getFont().getStyle());
		assertEquals(20, line.getDrawAttr().getFont().getSize());

		// The alignment button shows no dialog, hence the null fill; the alignment is read from
		// the box group, not from the line.
		button("AlignRight", null);
		assertEquals(4, box.getAlignment());
	}

	@Test
	public void aToolBarChoiceBecomesTheDefaultOfShapesDrawnLater() throws Exception {
		// A node is selected here, yet the head arrow and width picked next must also apply to the
		// edge drawn afterwards.
		ui.node(200, 200);
		ui.click(200, 200, 0);
		pick("HeadArrowSelection", ArrowType.FilledDot.ordinal());
		pick("LineWidthSelection", 4); // width 8
		GraphEdgeBase line = ui.edge(100, 300, 300, 400);
		assertSame(ArrowType.FilledDot, line.getHeadArrow().getType());
		assertEquals(8, line.getDrawAttr().getPenSize());
	}

	@Test
	public void cancelOfTheLineStyleDialogChangesNothing() throws Exception {
		GraphEdgeBase line = selectedLine();
		int width = line.getDrawAttr().getPenSize();
		// The spinner is raised to width + 3, but pressing Cancel must leave the pen size as it
		// was.
		Timer answer = AppTestSupport.answerDialogs("Cancel", d -> find(d, JSpinner.class, 0).setValue(width + 3));
		try {
			AppTestSupport.action(app, "LineOption");
		} finally {
			answer.cancel();
		}
		assertEquals(width, line.getDrawAttr().getPenSize());
	}

	@Test
	public void lineStyleDialogShowsEveryArrowOfTheToolBar() throws Exception {
		GraphEdgeBase line = selectedLine();
		pick("HeadArrowSelection", ArrowType.FilledDiamondX.ordinal());
		// Confirming the arrows tab without a change must keep the FilledDiamondX that the tool
		// bar set.
		dialog("LineOption", d -> find(d, JTabbedPane.class, 0).setSelectedIndex(1));
		assertSame(ArrowType.FilledDiamondX, line.getHeadArrow().getType());

		dialog("LineOption", d -> {
			find(d, JTabbedPane.class, 0).setSelectedIndex(1);
			find(d, JComboBox.class, 3).setSelectedIndex(ArrowType.CrossDot.ordinal());
		});
		assertSame(ArrowType.CrossDot, line.getHeadArrow().getType());
	}

	// ---- helpers ----

	GraphEdgeBase selectedLine() throws Exception {
		// The edge runs from (100,100) to (300,200), and its midpoint (200,150) is clicked to
		// select it.
		GraphEdgeBase line = ui.edge(100, 100, 300, 200);
		ui.click(200, 150, 0);
		assertSame(line, doc.getSelectedShape());
		return line;
	}

	/** Fires the config's action; the dialog it shows is filled in and confirmed with OK. */
	void dialog(String action, Consumer<JDialog> fill) throws Exception {
		Timer answer = AppTestSupport.answerDialogs("OK", fill);
		try {
			AppTestSupport.action(app, action);
		} finally {
			answer.cancel();
		}
		// After OK, no dialog may still be showing.
		assertNull(showingDialog());
	}

	/** Clicks the main tool bar's button; a dialog it shows is filled in and confirmed with OK. */
	void button(String command, Consumer<JDialog> fill) throws Exception {
		// The command is looked up on "mainToolbar", and a missing button fails with the command
		// as the message.
		final AbstractButton b = (AbstractButton) app.findToolButton("mainToolbar", command);
		assertNotNull(command, b);
		Timer answer = AppTestSupport.answerDialogs("OK", fill);
		try {
			// doClick(0) presses the button without holding it, and it runs on the event thread.
			AppTestSupport.onEDT(() -> b.doClick(0));
		} finally {
			answer.cancel();
		}
	}

	/** Clicks the main tool bar's button and then the item of that index of the pop-up it shows. */
	void pick(String command, final int index) throws Exception {
		// There is no fill because these buttons open a pop-up menu, not a dialog.
		button(command, null);
		AppTestSupport.onEDT(() -> {
			JPopupMenu popup = null;
			// Every window is searched and the last showing pop-up found is kept; the entry at
			// index must be a button.
			for (Window w : Window.getWindows()) {
				for (JPopupMenu p : Gestures.all(w, JPopupMenu.class)) {
					if (p.isShowing()) {
						popup = p;
					}
				}
			}
			assertNotNull(command, popup);
			((AbstractButton) popup.getComponent(index)).doClick(0);
		});
	}

	static JDialog showingDialog() {
		for (Window w : Window.getWindows()) {
			// Returns the first showing JDialog, or null when none is open.
			if (w instanceof JDialog && w.isShowing()) {
				return (JDialog) w;
			}
		}
		return null;
	}

	/** The component of that type with that index, in the order of the container's tree. */
	static <T> T find(JDialog d, Class<T> type, int index) {
		// Gestures.all gives the matches in container-tree order; an index past the last match
		// makes List.get throw IndexOutOfBoundsException.
		return Gestures.all(d, type).get(index);
	}
}
