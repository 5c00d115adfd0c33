/*
 * Draws shapes in DrawApp, saves them through the Save As dialog and opens each saved file into a
 * new tab, comparing shapes by class and bounds. A timer answers each file dialog with the chosen
 * file, and the file's extension picks the format. Both tests draw the text shape fourth, which
 * assertSameShapes relies on.
 */
package xj.graph2d.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Timer;

import org.junit.BeforeClass;
import org.junit.Test;

import xj.graph2d.DrawShape;
import xj.graph2d.EllipseShape;
import xj.graph2d.LineShape;
import xj.graph2d.RectangleShape;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;
import xj.graph2d.TextShape;
import xj.graph2d.command.AddShapeCommand;

/**
 * In DrawApp: a drawing saved as .dml (XML type 1), .xml (XML
 * type 2) and .dse (serialised, type 3) opens into the same shapes.
 */
public class DrawAppFileJobsTest {

	/**
	 * Started once and shared by both tests.
	 */
	static DrawApp app;

	@BeforeClass
	public static void start() throws Exception {
		app = AppTestSupport.startDrawApp();
	}

	/** Chooses the file in the dialog of the frame's menu item of that name. */
	static void chooseIn(String item, File file, boolean typeFilter) throws Exception {
		// The timer answers the file chooser with the file, using the type filter when asked; it
		// is cancelled in finally so it cannot answer a later dialog.
		Timer t = AppTestSupport.chooseFile(file, typeFilter, new ArrayList<String>());
		try {
			// doClick(0) fires the item without a press delay.
			app.menus.get(item).doClick(0);
		} finally {
			t.cancel();
		}
	}

	/**
	 * Shapes are compared in order, so the opened file must keep the drawing order; index 3 must
	 * be the text shape.
	 */
	static void assertSameShapes(SimpleDrawDocument expected, SimpleDrawDocument actual) {
		assertEquals(expected.count(), actual.count());
		for (int i = 0; i < expected.count(); i++) {
			DrawShape s = expected.get(i), r = actual.get(i);
			assertSame(s.getClass(), r.getClass());
			assertEquals(s.getBounds(), r.getBounds());
		}
		assertEquals("text", ((TextShape) actual.get(3)).getText());
	}

	@Test
	public void drawingSavedAsDmlXmlAndDseOpensIntoTheSameShapes() throws Exception {
		final SimpleDrawDocument doc = app.getDoc();
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				SimpleDrawView view = app.getView();
				doc.executeCommand(new AddShapeCommand(view, doc, new RectangleShape(10, 10, 80, 60)));
				doc.executeCommand(new AddShapeCommand(view, doc, new EllipseShape(200, 100, 260, 140, true)));
				doc.executeCommand(new AddShapeCommand(view, doc, new LineShape(80, 60, 200, 100)));
				doc.executeCommand(new AddShapeCommand(view, doc, new TextShape(100, 300, "text")));
			}
		});
		// The extensions pick the format: serialised for .dse, XML for .xml and .dml.
		File dse = new File(AppTestSupport.home, "one.dse");
		File xml = new File(AppTestSupport.home, "two.xml");
		File dml = new File(AppTestSupport.home, "three.dml");
		chooseIn("SaveAsFile", dse, false);
		chooseIn("SaveAsFile", xml, false);
		// Only the .dml is saved with the chooser's type filter.
		chooseIn("SaveAsFile", dml, true);
		assertTrue(dse.isFile() && xml.isFile() && dml.isFile());
		// The .xml file holds XML with a Document element.
		assertTrue(new String(Files.readAllBytes(xml.toPath()), "UTF-8").contains("<Document"));

		File copy = new File(AppTestSupport.home, "four.dml");
		// A copy of the .dml, opened with the type filter like its save.
		Files.copy(dml.toPath(), copy.toPath());
		for (File file : new File[] { dse, xml, copy }) {
			int n = app.getTabbedPane().getTabCount();
			chooseIn("OpenFile", file, file == copy);
			// Each open adds exactly one tab, and its document is not the drawn one.
			assertEquals(file.getName(), n + 1, app.getTabbedPane().getTabCount());
			assertNotSame(doc, app.getDoc());
			// The new document's name is derived from the file name.
			assertEquals(SimpleDrawDocument.getNameFromFilename(file.getName()), app.getDoc().getName());
			assertSameShapes(doc, app.getDoc());
		}
	}

	@Test
	public void shapesOfTheTemplateToolsSavedAsDseOpenIntoTheSameShapes() throws Exception {
		// A new tab, so the earlier test's shapes are not in this document.
		AppTestSupport.onEDT(() -> app.menus.get("NewTab").doClick(0));
		SimpleDrawDocument doc = app.getDoc();
		Gestures ui = new Gestures(app);
		ui.tool("Basic.Rectangle");
		ui.drag(20, 20, 100, 80, 0);
		ui.tool("Basic.Ellipse");
		ui.drag(200, 100, 260, 160, 0);
		ui.tool("Basic.Line");
		ui.drag(100, 80, 200, 100, 0);
		ui.tool("Text");
		ui.click(100, 300, 0);
		ui.type("text");
		// Back to the select tool before saving.
		ui.tool("Point");
		File dse = new File(AppTestSupport.home, "tools.dse");
		chooseIn("SaveAsFile", dse, false);
		File copy = new File(AppTestSupport.home, "tools2.dse");
		Files.copy(dse.toPath(), copy.toPath());
		chooseIn("OpenFile", copy, false);
		// "tools2" comes from the file name tools2.dse.
		assertEquals("tools2", app.getDoc().getName());
		assertSameShapes(doc, app.getDoc());
	}
}
