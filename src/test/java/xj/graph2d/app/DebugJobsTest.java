/*
 * Runs the Debug menu items of a running GraphApp against a document that holds one class node,
 * added once in the class setup. Items that print are fired while System.out is swapped for a
 * buffer, so the tests can match the printed text. The model tree frame and the font dialog are
 * found among the open windows. The last test takes the Debug menu off the menu bar of the shared
 * window.
 */
package xj.graph2d.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.awt.geom.Point2D;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import org.junit.BeforeClass;
import org.junit.Test;

import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeFactory;
import xj.graph2d.FontAttr;
import xj.graph2d.GraphDocument;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.GraphView;
import xj.graph2d.TextShape;
import xj.graph2d.command.AddNodeCommand;

/**
 * The Debug menu: model tree, model, shape and graph dumps, font
 * samples and hiding the menu.
 */
public class DebugJobsTest {

	/**
	 * Started once and shared by every test of the class.
	 */
	static GraphApp app;
	/**
	 * The one class added by start; the dumps are checked against its name, id, model id and
	 * identity hash.
	 */
	static GraphNodeBase classNode;

	/** Starts GraphApp and draws one class with the class tool's shape, as the tool does. */
	@BeforeClass
	public static void start() throws Exception {
		app = AppTestSupport.startGraphApp();
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				GraphDocument doc = (GraphDocument) app.getDoc();
				// The template's Class1 prototype is cloned into the view, so the node is a fresh
				// copy of the tool's shape.
				DrawShape prototype = app.getTemplate("UMLClassDiagram").getPrototype("Class1");
				classNode = (GraphNodeBase) DrawShapeFactory.cloneDrawShape(prototype, app.getView(), 0);
				classNode.setCenterPosition(new Point2D.Float(150, 150));
				// Added through a command executed by the document, the same path the node tool
				// takes, so the model gets the class.
				doc.executeCommand(new AddNodeCommand((GraphView) app.getView(), doc, classNode));
			}
		});
	}

	/** Fires the Debug menu item and returns what it printed. */
	static String printed(String item, String action) throws Exception {
		// The real stream is kept so the finally block can restore it even when the action throws;
		// otherwise later output would keep going to the buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Auto-flush and UTF-8, so everything printed is in the buffer and decodes with the same
		// charset below.
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			AppTestSupport.action(app.menus.get(item), action);
		} finally {
			System.setOut(out);
		}
		return buf.toString("UTF-8");
	}

	@Test
	public void showModelTreeShowsTheDiagramWithItsClass() throws Exception {
		// The item opens a frame; the search for it runs on the event thread.
		AppTestSupport.action(app.menus.get("ShowModelTree"), "ShowModelTree");
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				JFrame frame = null;
				// Only showing frames with that title count; if several match, the last one listed
				// is used.
				for (Window w : Window.getWindows()) {
					if (w instanceof JFrame && w.isShowing() && "Show Model Tree".equals(((JFrame) w).getTitle())) {
						frame = (JFrame) w;
					}
				}
				assertNotNull("no model tree", frame);
				TreeNode root = (TreeNode) HelpLicenseJobsTest.find(frame, JTree.class).getModel().getRoot();
				String id = ((GraphDocument) app.getDoc()).getModel().getId();
				// The root's label starts with the diagram model's type and id in brackets.
				assertTrue(root.toString(), root.toString().startsWith("ClassDiagram [" + id + "]"));
				List<String> children = new ArrayList<String>();
				for (int i = 0; i < root.getChildCount(); i++) {
					children.add(root.getChildAt(i).toString());
				}
				// Each class child is labelled with its model id and the id of the diagram model
				// that owns it.
				String cls = "class : UMLClass [" + classNode.getModel().getId() + "] owner=" + id;
				assertTrue(children.toString(), children.contains(cls));
				// Disposed so the frame does not stay open for the other tests.
				frame.dispose();
			}
		});
	}

	@Test
	public void printModelShapesAndGraphDumpTheDocument() throws Exception {
		String model = printed("PrintModel", "PrintModel");
		// The model dump names each shape with its id and, in the dump section, each model element
		// with its type.
		assertTrue(model, model.contains("-- shape name: " + classNode.getName() + " id: " + classNode.getId()));
		assertTrue(model, model.contains("==================== Model Dump ==============="));
		assertTrue(model, model.contains(classNode.getModel().getId() + " UMLClass"));

		String shapes = printed("PrintShapes", "PrintShapes");
		// The class is the first shape, printed with its identity hash in hex.
		assertTrue(shapes, shapes.contains("shape[0]=@" + Integer.toHexString(classNode.hashCode()) + " ClassShape"));
		assertTrue(shapes, shapes.contains("SimpleDrawDocument shapes dump end"));

		String graph = printed("PrintGraph", "PrintGraph");
		// The graph is printed in dot form, opening with the document's name.
		assertTrue(graph, graph.startsWith("digraph " + ((GraphDocument) app.getDoc()).getName() + " {"));
		// The node statement uses the canonical form of the class's id.
		assertTrue(graph, graph.contains(xj.graph2d.graph.GraphUtilities.canonString(classNode.getId()) + ";"));
	}

	@Test
	public void fontSamplesAddTextsInEachFontAndShowTheInstalledFonts() throws Exception {
		GraphDocument doc = (GraphDocument) app.getDoc();
		// Counted first so the check holds whatever earlier tests left in the document.
		int before = doc.count();
		AppTestSupport.action(app.menus.get("TestText"), "Test");
		// 5 fonts, 4 sizes, plain and italic
		assertEquals(before + 40, doc.count());
		// The last text added is Serif, italic, 24 pt, so Serif is the last font, 24 the last
		// size, and italic comes after plain.
		TextShape last = (TextShape) doc.get(doc.count() - 1);
		assertEquals("Serif 24pt", last.getText());
		FontAttr font = last.getDrawAttr().getFontAttr();
		assertEquals("Serif", font.getFontName());
		assertEquals(Font.ITALIC, font.getFontStyle());
		assertEquals(24, font.getFontSize());
		// The 40 sample texts are the last shapes, so removing from the end restores the document
		// for the other tests.
		for (int i = 0; i < 40; i++) {
			doc.remove(doc.get(doc.count() - 1));
		}

		final List<Object> shown = new ArrayList<Object>();
		// The timer presses OK in each dialog that appears, first recording its title and its
		// FontPanel; it is cancelled once the action returns.
		Timer timer = AppTestSupport.answerDialogs("OK", new java.util.function.Consumer<JDialog>() {
			public void accept(JDialog d) {
				shown.add(d.getTitle());
				shown.add(HelpLicenseJobsTest.find(d, FontPanel.class));
			}
		});
		AppTestSupport.action(app.menus.get("TestFont"), "TestFont");
		timer.cancel();
		assertEquals("Test Fonts", shown.get(0));
		FontPanel panel = (FontPanel) shown.get(1);
		assertTrue(Arrays.asList(panel.fontNameList).contains("Serif"));
		// 40 pixels per installed font plus 20; with 3 fonts that is 140.
		assertEquals(40 * panel.fontNameList.length + 20, panel.getPreferredSize().height);
	}

	@Test
	public void hideDebugTakesTheMenuOffTheMenuBar() throws Exception {
		// The menu object is kept because the check afterwards looks for that same component on
		// the bar.
		final JMenu debug = (JMenu) app.menus.get("Debug");
		assertTrue(Arrays.asList(app.menuBar.getComponents()).contains(debug));
		// The item is fired with the action command "Debug".
		AppTestSupport.action(app.menus.get("HideDebug"), "Debug");
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				List<Component> menus = Arrays.asList(app.menuBar.getComponents());
				assertFalse(menus.contains(debug));
				// laid out again, so the bar is drawn without it
				assertTrue(app.menuBar.isValid());
			}
		});
	}
}
