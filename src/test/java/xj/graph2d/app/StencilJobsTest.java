/*
 * Drives a DrawApp window through its stencil features using synthetic mouse events and answered
 * dialogs. The class setup writes stencil files into a stencils folder under the test home before
 * the app starts, so loading at start-up finds them. All tests then share the one app and the one
 * Gestures helper that setup creates. Dialogs are answered by a Timer from
 * AppTestSupport.answerDialogs, which is cancelled once the triggering action returns. Events are
 * dispatched on the event thread through AppTestSupport.onEDT.
 */
package xj.graph2d.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Timer;

import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import xj.graph2d.DrawCanvas;
import xj.graph2d.DrawShape;
import xj.graph2d.RectangleShape;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.View;

/**
 * In the DrawApp window: the stencils of ~/<appDir>/stencils are loaded at start, a new
 * stencil is drawn and saved into the stencil panel, and a shape is dragged from a stencil onto
 * the canvas.
 */
public class StencilJobsTest {

	static DrawApp app;
	static Gestures ui;
	static File stencilDir;

	@BeforeClass
	public static void start() throws Exception {
		AppTestSupport.prepare();
		DrawApp.startLogger();
		// This must be the stencils folder that the app reads at start; mkdirs also creates the
		// missing parent folders under the test home.
		stencilDir = new File(AppTestSupport.home, DrawApp.appDir + File.separator + "stencils");
		stencilDir.mkdirs();
		// The file holds one rectangle from (0,0) to (40,30), the shape that the drag test later
		// drops on the canvas.
		write("Shapes.sml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<Document xmlns=\"http://www.aesthsoft.com/VisualModeler\" type=\"Generic_Diagram\">\n"
				+ " <Shapes>\n  <RectangleShape>\n   <Ends x1=\"0.0\" y1=\"0.0\" x2=\"40.0\" y2=\"30.0\"/>\n"
				+ "  </RectangleShape>\n </Shapes>\n</Document>\n");
		// A copy of Shapes.sml gives a second loadable stencil, which the next-button check needs.
		write("More.sml", new String(Files.readAllBytes(new File(stencilDir, "Shapes.sml").toPath()), "UTF-8"));
		// The XML here is unterminated, and the first test expects this stencil to be absent from
		// app.stencils after start.
		write("Broken.sml", "<Document");
		DrawApp.startApp(new String[0], false);
		// The window is built on the event thread after startApp, so the files above must already
		// exist at this point.
		AppTestSupport.onEDT(() -> {
			app = new DrawApp();
			app.setFrame();
		});
		ui = new Gestures(app);
	}

	@Test
	public void stencilsOfTheHomeFolderAreLoadedAtStart() throws Exception {
		assertTrue(app.stencils.containsKey("Shapes"));
		assertFalse(app.stencils.containsKey("Broken"));
		// Stencils are keyed by file name without ".sml", so "Shapes.sml" becomes "Shapes".
		SimpleDrawDocument shapes = (SimpleDrawDocument) app.stencils.get("Shapes").getDocument();
		assertEquals(1, shapes.count());
		assertSame(RectangleShape.class, shapes.get(0).getClass());

		// the panel's next button shows the other stencil
		String first = app.stencilPanel.getCurrentStencilName();
		assertTrue(app.stencilPanel.nextButton.isShowing());
		// With at least Shapes and More loaded, the click has another stencil to switch to.
		AppTestSupport.onEDT(() -> app.stencilPanel.nextButton.doClick());
		assertNotEquals(first, app.stencilPanel.getCurrentStencilName());
	}

	@Test
	public void aShapeDraggedFromAStencilIsPlacedOnTheCanvas() throws Exception {
		View stencil = app.stencils.get("Shapes");
		DrawShape shape = ((SimpleDrawDocument) stencil.getDocument()).get(0);
		// Mouse events carry pixel positions, so the shape's virtual centre is mapped onto the
		// stencil canvas.
		Point p = stencil.virtualToPhysical(shape.getCenterPosition());
		DrawCanvas from = stencil.getCanvas();
		mouse(from, MouseEvent.MOUSE_PRESSED, p.x, p.y, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
		// Leaving the stencil canvas above its top edge (y = -5) while button 1 is held is what
		// starts the drag out of it.
		mouse(from, MouseEvent.MOUSE_EXITED, p.x, -5, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.NOBUTTON);

		SimpleDrawDocument doc = app.getDoc();
		// The shapes are counted before the drop, so the dropped shape is expected at index count.
		int count = doc.count();
		DrawCanvas to = app.getCanvas();
		mouse(to, MouseEvent.MOUSE_ENTERED, 200, 150, 0, MouseEvent.NOBUTTON);
		// Entering, moving and clicking at (200, 150) on the main canvas drops the shape there; it
		// must keep the stencil shape's width and be centred at x 200.
		ui.mouse(MouseEvent.MOUSE_MOVED, 200, 150, 0);
		ui.click(200, 150, 0);
		assertEquals(count + 1, doc.count());
		DrawShape placed = doc.get(count);
		assertSame(RectangleShape.class, placed.getClass());
		assertEquals(shape.getBounds().getWidth(), placed.getBounds().getWidth(), 0.01);
		assertEquals(200, placed.getCenterPosition().getX(), 0.01);
	}

	@Test
	public void newStencilIsSavedIntoTheStencilsFolderAndShownInThePanel() throws Exception {
		newStencil("Mine");
		SimpleDrawDocument doc = app.getDoc();
		assertEquals("Mine", doc.getName());
		assertTrue(app.getView().isStencilMode());
		ui.tool("Rect");
		// The rectangle is drawn in stencil mode, so saving writes Mine.sml into the stencils
		// folder and adds it to the panel.
		ui.drag(100, 100, 160, 140, 0);
		AppTestSupport.action(app, "SaveFile");

		assertTrue(new File(stencilDir, "Mine.sml").isFile());
		assertEquals("Mine", app.stencilPanel.getCurrentStencilName());
		SimpleDrawDocument mine = (SimpleDrawDocument) app.stencils.get("Mine").getDocument();
		assertEquals(1, mine.count());
		assertSame(RectangleShape.class, mine.get(0).getClass());
	}

	@Test
	public void aNewStencilMayNotTakeTheNameOfAnother() throws Exception {
		SimpleDrawDocument doc = app.getDoc();
		// The name "Shapes" is taken; the helper also confirms the error message, and the current
		// document must stay the same object.
		newStencil("Shapes");
		assertSame(doc, app.getDoc());
	}

	// ---- helpers ----

	/** New Stencil from the menu: the dialog gets the name and OK (so does an error message). */
	void newStencil(final String name) throws Exception {
		// Only the name dialog has a text field; a dialog without one, such as an error message,
		// gets OK pressed unchanged.
		Timer answer = AppTestSupport.answerDialogs("OK", d -> {
			List<JTextField> fields = Gestures.all(d, JTextField.class);
			if (!fields.isEmpty()) {
				fields.get(0).setText(name);
			}
		});
		try {
			AppTestSupport.action(app, "NewStencil");
		} finally {
			// The timer is cancelled in finally so it stops answering dialogs even when the action
			// throws.
			answer.cancel();
		}
	}

	static void mouse(final DrawCanvas c, final int id, final int x, final int y, final int mods, final int button)
			throws Exception {
		// The event is dispatched straight to the canvas on the event thread, with a click count
		// of 1 and no pop-up trigger.
		AppTestSupport.onEDT(() -> c.dispatchEvent(
				new MouseEvent(c, id, System.currentTimeMillis(), mods, x, y, 1, false, button)));
	}

	static void write(String name, String text) throws Exception {
		// Files.write truncates an existing file, so each run overwrites the stencils of an
		// earlier run.
		Files.write(new File(stencilDir, name).toPath(), text.getBytes("UTF-8"));
	}
}
