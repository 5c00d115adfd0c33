/*
 * Drives the running GraphApp window through the Gestures helper: each test picks a tool by name,
 * sends clicks, drags, key strokes or right presses to the canvas, and then checks the shapes in
 * the app's document, such as their classes, bounds, selection, arrows, rotation or connected
 * ends. The application is started once for the class and shared by every test. The per-test setup
 * therefore empties the document, clears both kinds of selection, resets the document type to a
 * UML class diagram and returns to the Point tool. Every count and shape index the tests check
 * assumes that reset has already run.
 */
package xj.graph2d.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.MenuSelectionManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import xj.graph2d.Arrow;
import xj.graph2d.Document;
import xj.graph2d.DrawShape;
import xj.graph2d.EllipseShape;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.LineShape;
import xj.graph2d.RectangleShape;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.TextShape;
import xj.graph2d.app.AppTestSupport;
import xj.graph2d.app.Gestures;
import xj.graph2d.app.GraphApp;
import xj.graph2d.shapes.CircleShape;
import xj.graph2d.shapes.CubicCurveShape;
import xj.graph2d.shapes.ImageShape;
import xj.graph2d.shapes.OrthogonalLineShape;
import xj.graph2d.shapes.PolyCurveShape;
import xj.graph2d.shapes.PolyLineShape;
import xj.graph2d.shapes.PolygonShape;
import xj.graph2d.shapes.QuadCurveShape;
import xj.graph2d.shapes.RectangularShape;
import xj.graph2d.shapes.RoundRectangleShape;
import xj.graph2d.shapes.SVGShape;

/**
 * In the GraphApp window: the point tool (select, move, resize, rotate, text in
 * place, the canvas pop-up), the shape and connector tools of GraphApp.initToolkit, inserted
 * pictures, and the hover shortcuts. Tools are chosen as their buttons choose them, and the
 * canvas gets the mouse and key events the window system sends.
 */
public class DrawingToolsTest {

	/**
	 * Shared by all tests because start runs once per class, so every test works on this same
	 * window and document.
	 */
	static GraphApp app;
	static Gestures ui;
	/**
	 * Read after the reset in emptyDocument, so each test finds its shapes from index zero upward,
	 * in the order they were placed.
	 */
	SimpleDrawDocument doc;

	@BeforeClass
	public static void start() throws Exception {
		app = AppTestSupport.startGraphApp();
		ui = new Gestures(app);
	}

	@Before
	public void emptyDocument() throws Exception {
		// The reset runs on the event thread and clears the single selection and the selection set
		// along with the shapes, so no test starts with a selection left over from the previous
		// one.
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				app.getDoc().setSelectedShape(null);
				app.getDoc().clearSelectionSet();
				app.getDoc().removeAll();
				// Resets the type that edgeToolsConnectTheNodesAtTheirEnds switches to a flow
				// chart, so the hover test always starts on a class diagram.
				app.getDoc().setDocumentType(Document.DocumentType.UML_Class_Diagram);
			}
		});
		// Returning to Point means every test starts from the selection tool, whichever tool the
		// previous test chose last.
		ui.tool("Point");
		doc = app.getDoc();
	}

	// ---- the tools of GraphApp.initToolkit ----

	@Test
	public void everyShapeAndConnectorToolPlacesItsShape() throws Exception {
		// The insertion order matters here, because the i-th tool's shape must be doc.get(i);
		// there are 22 tools in all, and the ten outline nodes all expect RectangularShape.
		Map<String, Class<?>> tools = new LinkedHashMap<String, Class<?>>();
		tools.put("LineEdge", LineShape.class);
		tools.put("ArcEdge", QuadCurveShape.class);
		tools.put("CurveEdge", CubicCurveShape.class);
		tools.put("PolyLineEdge", PolyLineShape.class);
		tools.put("PolyCurveEdge", PolyCurveShape.class);
		tools.put("OrthogonalEdge", OrthogonalLineShape.class);
		tools.put("Polygon", PolygonShape.class);
		tools.put("RectNode", RectangleShape.class);
		tools.put("EllipseNode", EllipseShape.class);
		tools.put("RoundRectNode", RoundRectangleShape.class);
		tools.put("Circle", CircleShape.class);
		for (String node : new String[] { "Actor", "DBox", "Triangle", "Diamond", "Trapezoid",
				"Parallelogram", "House", "Cave", "Hexagon", "Octagon" }) {
			tools.put(node, RectangularShape.class);
		}
		tools.put("Text", TextShape.class);

		int i = 0;
		for (Map.Entry<String, Class<?>> t : tools.entrySet()) {
			String name = t.getKey();
			// Lays the tools out in a grid of six columns 75 apart and rows 100 apart; for i = 7
			// (RectNode) the point is (40 + 1*75, 40 + 1*100) = (115, 140).
			int x = 40 + (i % 6) * 75;
			int y = 40 + (i / 6) * 100;
			ui.tool(name);
			// Tools whose names start with Poly or Orth, Polygon included, are drawn with ui.poly;
			// the last check expects the PolyLineEdge drawn this way to have three points.
			if (name.startsWith("Poly") || name.startsWith("Orth")) {
				ui.poly(x, y);
			} else if (name.endsWith("Edge")) {
				// Other edges need a drag with some length, 40 by 50 pixels here, because a plain
				// click leaves a line without length.
				ui.drag(x, y, x + 40, y + 50, 0);
			} else if (name.equals("Text")) {
				// A text is placed by a click and gets its characters by typing; a text left empty
				// would be dropped, as a later test shows.
				ui.click(x, y, 0);
				ui.type("Hi");
			} else {
				ui.click(x, y, 0);
			}
			// Each tool must add exactly one shape, so the count becomes i + 1, and the shape's
			// bounds must touch a 4 by 4 box around the starting point.
			assertEquals(name, i + 1, doc.count());
			DrawShape shape = doc.get(i);
			assertSame(name, t.getValue(), shape.getClass());
			assertTrue(name + " " + shape.getBounds(), shape.getBounds().intersects(x - 2, y - 2, 4, 4));
			i++;
		}
		// Text is the last entry, so it sits at index i - 1, and PolyLineEdge is the fourth entry,
		// at index 3.
		assertEquals("Hi", ((TextShape) doc.get(i - 1)).getText());
		assertEquals(3, ((PolyLineShape) doc.get(3)).getNumberOfPoints());
	}

	@Test
	public void everyEnabledInsertItemChoosesAToolOfGraphApp() throws Exception {
		// The helper returns how many enabled insert items it chose, and the test fixes that count
		// at 24, which differs from the 22 tools above.
		assertEquals(24, ui.chooseEachInsertTool());
	}

	@Test
	public void edgeToolsConnectTheNodesAtTheirEnds() throws Exception {
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				// Switched for this test only; the next test's setup sets the class diagram type
				// again.
				app.getDoc().setDocumentType(Document.DocumentType.Flow_Chart_Diagram);
			}
		});
		// Each pair of nodes sits on its own row, 80 pixels below the previous one, so the new
		// edge ends only on the two new nodes.
		int y = 60;
		for (String name : new String[] { "LineEdge", "ArcEdge", "CurveEdge", "PolyLineEdge", "PolyCurveEdge",
				"OrthogonalEdge" }) {
			ui.tool("RectNode");
			ui.click(60, y, 0);
			ui.tool("RectNode");
			ui.click(260, y, 0);
			ui.tool(name);
			// Multi-point edges start with a click on the left node, bend at (160, y + 30) and end
			// with a right press on the right node, with the pointer moved before each step.
			if (name.startsWith("Poly") || name.startsWith("Orth")) {
				ui.click(60, y, 0);
				ui.mouse(MouseEvent.MOUSE_MOVED, 160, y + 30, 0);
				ui.click(160, y + 30, 0);
				ui.mouse(MouseEvent.MOUSE_MOVED, 260, y, 0);
				ui.rightPress(260, y, false);
			} else {
				ui.drag(60, y, 260, y, 0);
			}
			// Each round adds two nodes and then an edge, so the edge is last and its source and
			// destination are the two shapes just before it.
			int n = doc.count();
			GraphEdgeBase edge = (GraphEdgeBase) doc.get(n - 1);
			assertSame(name, doc.get(n - 3), edge.getSource());
			assertSame(name, doc.get(n - 2), edge.getDestination());
			y += 80;
		}
	}

	@Test
	public void aLineWithoutLengthAndATextWithoutCharactersAreDropped() throws Exception {
		// A click without a drag gives a line without length, and a text click without typing
		// gives an empty text; one shape still counts after the text click, and choosing Point
		// leaves none.
		ui.tool("LineEdge");
		ui.click(100, 100, 0);
		ui.tool("Text");
		ui.click(200, 200, 0);
		assertEquals(1, doc.count());
		ui.tool("Point");
		assertEquals(0, doc.count());
	}

	@Test
	public void textToolStartsNewTextAfterAnotherToolWasUsed() throws Exception {
		// After the detour through Point, "two" must go into a second shape rather than extend
		// "one".
		ui.tool("Text");
		ui.click(100, 100, 0);
		ui.type("one");
		ui.tool("Point");
		ui.tool("Text");
		ui.click(100, 300, 0);
		ui.type("two");
		assertEquals(2, doc.count());
		assertEquals("two", ((TextShape) doc.get(1)).getText());
	}

	// ---- the point tool ----

	@Test
	public void pointToolSelectsMovesResizesAndRotates() throws Exception {
		ui.tool("EllipseNode");
		ui.click(200, 200, 0);
		ui.tool("Point");
		DrawShape node = doc.get(0);
		ui.click(200, 200, 0);
		assertSame(node, doc.getSelectedShape());

		// The ellipse was placed by a click at (200, 200), so a drag of (40, 30) from there must
		// leave its centre at (240, 230).
		ui.drag(200, 200, 240, 230, 0);
		assertEquals(240, node.getCenterPosition().getX(), 0.01);
		assertEquals(230, node.getCenterPosition().getY(), 0.01);

		Rectangle2D b = node.getBounds();
		float width = (float) b.getWidth();
		// The point half a unit inside the bottom-right corner is converted with ui.physical to
		// the pixel where the press is sent; a 10-pixel drag from there must widen the shape by
		// more than 10.
		Point corner = ui.physical(b.getMaxX() - 0.5, b.getMaxY() - 0.5);
		ui.drag(corner.x, corner.y, corner.x + 10, corner.y + 10, 0);
		assertTrue(node.getBounds().getWidth() > width + 10);

		assertEquals(0, node.getRotationAngle(), 0);
		b = node.getBounds();
		// The press goes 20 units above the top centre; since the angle starts at exactly 0, any
		// nonzero angle afterwards shows that the shape rotated.
		Point handle = ui.physical(b.getCenterX(), b.getMinY() - 20);
		ui.drag(handle.x, handle.y, handle.x + 40, handle.y + 20, 0);
		assertTrue(node.getRotationAngle() != 0);
	}

	@Test
	public void pointToolEditsTextInPlace() throws Exception {
		ui.tool("Text");
		ui.click(100, 100, 0);
		ui.type("abc");
		ui.tool("Point");
		TextShape text = (TextShape) doc.get(0);
		Rectangle2D b = text.getBounds();
		// The press lands 1 unit inside the left edge, before the first character, so the typed X
		// gives "Xabc" and backspace then removes that X again.
		Point start = ui.physical(b.getMinX() + 1, b.getCenterY());
		ui.click(start.x, start.y, 0);
		assertSame(text, doc.getSelectedShape());
		ui.type("X");
		assertEquals("Xabc", text.getText());
		ui.key(KeyEvent.VK_BACK_SPACE);
		assertEquals("abc", text.getText());
	}

	@Test
	public void shiftClickAddsToTheSelection() throws Exception {
		ui.tool("RectNode");
		ui.click(100, 100, 0);
		ui.tool("RectNode");
		ui.click(300, 100, 0);
		ui.tool("Point");
		// Both clicks carry Shift, the first one too; the Shift click on empty canvas at (400,
		// 400) must empty the set.
		ui.click(100, 100, InputEvent.SHIFT_DOWN_MASK);
		ui.click(300, 100, InputEvent.SHIFT_DOWN_MASK);
		assertEquals(2, doc.getSelectionSet().size());
		assertTrue(doc.getSelectionSet().contains(doc.get(0)));
		assertTrue(doc.getSelectionSet().contains(doc.get(1)));
		ui.click(400, 400, InputEvent.SHIFT_DOWN_MASK);
		assertTrue(doc.getSelectionSet().isEmpty());
	}

	@Test
	public void canvasPopupMenuOfAnEdgeReversesIt() throws Exception {
		ui.tool("LineEdge");
		ui.drag(100, 100, 300, 200, 0);
		GraphEdgeBase edge = (GraphEdgeBase) doc.get(0);
		ui.tool("Point");
		// Pressed at (200, 150), the midpoint of the line from (100, 100) to (300, 200), so the
		// press hits the edge and not the canvas.
		ui.rightPress(200, 150, true);
		JMenuItem reverse = Gestures.item(Gestures.showingPopup(), "Reverse Direction");
		assertNotNull(reverse);
		Arrow head = edge.getHeadArrow();
		Arrow tail = edge.getTailArrow();
		// The head and tail arrows must be different objects, or the swap checked below could not
		// be told apart from no change.
		assertFalse(head == tail);
		ui.click(reverse);
		assertSame(tail, edge.getHeadArrow());
		assertSame(head, edge.getTailArrow());

		// on empty canvas there is no pop-up
		MenuSelectionManager.defaultManager().clearSelectedPath();
		// The selected menu path was cleared first, so showingPopup can only find a pop-up opened
		// by this press.
		ui.rightPress(400, 400, true);
		assertNull(Gestures.showingPopup());
	}

	// ---- pictures ----

	@Test
	public void insertedImageAndSvgPictureArePlacedWhereClicked() throws Exception {
		// A blank 30 by 20 PNG and a 50 by 40 SVG are written under the test home to be chosen as
		// files.
		File png = new File(AppTestSupport.home, "picture.png");
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);
		File svg = new File(AppTestSupport.home, "picture.svg");
		Files.write(svg.toPath(), ("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"50\" height=\"40\">"
				+ "<rect width=\"50\" height=\"40\" fill=\"red\"/></svg>").getBytes("UTF-8"));

		// After choose, a click places the picture centred on the click point, and the image keeps
		// its 30-pixel width between its two ends.
		ui.choose(png, "ImageShape");
		ui.click(100, 100, 0);
		ui.choose(svg, "SVGShape");
		ui.click(300, 300, 0);

		assertEquals(2, doc.count());
		assertSame(ImageShape.class, doc.get(0).getClass());
		assertEquals(new Point2D.Float(100, 100), doc.get(0).getCenterPosition());
		assertEquals(30, doc.get(0).getEnd2().getX() - doc.get(0).getEnd1().getX(), 0.01);
		assertSame(SVGShape.class, doc.get(1).getClass());
		assertEquals(new Point2D.Float(300, 300), doc.get(1).getCenterPosition());
	}

	@Test
	public void aFileThatIsNoPictureInsertsNothing() throws Exception {
		// The file has a .png name but plain text content, so the click after choosing it must add
		// no shape.
		File notImage = new File(AppTestSupport.home, "text.png");
		Files.write(notImage.toPath(), "no picture".getBytes("UTF-8"));
		ui.choose(notImage, "ImageShape");
		ui.click(100, 100, 0);
		assertEquals(0, doc.count());
	}

	// ---- hover shortcuts ----

	@Test
	public void hoverShortcutOfAClassDrawsAnEdgeToAnotherClass() throws Exception {
		// Two class nodes 280 pixels apart; the next test checks that a plain rectangle, which has
		// no model, gets no shortcuts.
		ui.tool("UMLClassDiagram.Class1");
		ui.click(120, 150, 0);
		ui.tool("UMLClassDiagram.Class1");
		ui.click(400, 150, 0);
		ui.tool("Point");
		DrawShape a = doc.get(0);
		DrawShape b = doc.get(1);

		// The pointer comes toward the right edge from 20 pixels to its left and stops 3 units
		// inside it, which must make the hover pop-up appear.
		Point right = ui.physical(a.getBounds().getMaxX() - 3, a.getBounds().getCenterY());
		ui.mouse(MouseEvent.MOUSE_MOVED, right.x - 20, right.y, 0);
		ui.mouse(MouseEvent.MOUSE_MOVED, right.x, right.y, 0);
		HoverPopupManager hover = app.getHoverPopupManager();
		assertTrue(hover.isPopupVisible());

		// the pointer goes onto the shortcut's button and clicks it
		final JButton shortcut = (JButton) hover.popup.getComponent(0);
		// getLocationOnScreen needs a component that is showing, so the test waits up to 5
		// seconds, polling every 50 ms, before it reads the button's place.
		long end = System.currentTimeMillis() + 5000;
		while (!shortcut.isShowing() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		Point onButton = shortcut.getLocationOnScreen();
		// A real pointer move onto the button, followed by waitForIdle, comes before the click.
		Robot robot = new Robot();
		robot.mouseMove(onButton.x + 3, onButton.y + 3);
		robot.waitForIdle();
		ui.click(shortcut);
		// The shortcut switches to NodeEdgeTool, and moving to and clicking the second class's
		// centre must then end an edge from a to b as the third shape.
		assertTrue(app.getView().getCurrentTool() instanceof NodeEdgeTool);

		Point target = ui.physical(b.getCenterPosition().getX(), b.getCenterPosition().getY());
		ui.mouse(MouseEvent.MOUSE_MOVED, target.x, target.y, 0);
		ui.click(target.x, target.y, 0);
		assertEquals(3, doc.count());
		GraphEdgeBase edge = (GraphEdgeBase) doc.get(2);
		assertSame(a, edge.getSource());
		assertSame(b, edge.getDestination());
	}

	@Test
	public void aShapeWithoutModelHasNoHoverShortcuts() throws Exception {
		// A plain RectNode: hovering 1 unit inside its right edge must show no pop-up.
		ui.tool("RectNode");
		ui.click(200, 200, 0);
		ui.tool("Point");
		Rectangle2D b = doc.get(0).getBounds();
		Point right = ui.physical(b.getMaxX() - 1, b.getCenterY());
		ui.mouse(MouseEvent.MOUSE_MOVED, right.x, right.y, 0);
		assertFalse(app.getHoverPopupManager().isPopupVisible());
	}
}
