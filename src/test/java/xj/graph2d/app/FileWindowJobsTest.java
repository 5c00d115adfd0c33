/*
 * Drives the File menu's New Window and Exit items through the shared GraphApp and its list of
 * frames, DrawApp.frames. Each click runs on the event thread while a timer answers the dialogs
 * that appear with a chosen button and records their titles. The single test runs in order: it
 * opens a second frame, exits that frame, refuses to exit a modified document, and then exits the
 * last frame. The last step ends the program, and the test catches that through the exception
 * thrown by the exit hook.
 */
package xj.graph2d.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.function.Consumer;

import javax.swing.JDialog;

import org.junit.BeforeClass;
import org.junit.Test;

import xj.graph2d.RectangleShape;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.command.AddShapeCommand;

/**
 * In GraphApp: New Window opens a second frame; Exit closes a
 * frame, and in the last one asks to save, saves the user profile and ends.
 */
public class FileWindowJobsTest {

	/**
	 * Started once for the class by start and shared by the test, so the frame count it checks
	 * starts from this one window.
	 */
	static GraphApp app;

	@BeforeClass
	public static void start() throws Exception {
		app = AppTestSupport.startGraphApp();
	}

	/** Clicks the frame's menu item, pressing the button in the dialogs shown. */
	static List<String> click(final DrawApp frame, final String item, String button) throws Exception {
		// Filled by the dialog consumer on the timer's side and read after the click returns.
		final List<String> titles = new ArrayList<String>();
		Timer t = AppTestSupport.answerDialogs(button, new Consumer<JDialog>() {
			public void accept(JDialog d) {
				titles.add(d.getTitle());
			}
		});
		try {
			AppTestSupport.onEDT(new Runnable() {
				public void run() {
					frame.menus.get(item).doClick(0);
				}
			});
		} finally {
			// Cancelled in finally so the answering timer stops even when the click throws, for
			// example when Exit ends the program.
			t.cancel();
		}
		return titles;
	}

	@Test
	public void newWindowOpensAFrameAndExitAsksToSaveSavesTheProfileAndEnds() throws Exception {
		// New Window asks nothing, so no button is given for its dialogs.
		click(app, "NewWindow", null);
		assertEquals(2, DrawApp.frames.size());
		DrawApp window = DrawApp.frames.get(1);
		assertTrue(window instanceof GraphApp);
		assertTrue(window.isShowing());
		// A new window gets its own document rather than sharing the first frame's.
		assertNotSame(app.getDoc(), window.getDoc());

		// Exiting a frame that is not the last closes and disposes it and removes it from
		// DrawApp.frames, leaving one frame.
		click(window, "Exit", "No");
		assertFalse(window.isDisplayable());
		assertEquals(1, DrawApp.frames.size());

		// A shape is added through a command so that the document counts as changed and Exit must
		// ask before closing.
		final SimpleDrawDocument doc = app.getDoc();
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				doc.executeCommand(new AddShapeCommand(app.getView(), doc, new RectangleShape(10, 10, 50, 50)));
			}
		});
		// Cancel on the single "Exit" dialog keeps the modified last frame open.
		assertEquals("[Exit]", click(app, "Exit", "Cancel").toString());
		assertEquals(1, DrawApp.frames.size());

		File profile = new File(AppTestSupport.home, app.getAppDir() + "/.avm/config.xml");
		// Deleted first, so the file found after exit can only have been written by the exit
		// itself.
		profile.delete();
		try {
			// "No" declines saving, and the last frame's exit then reaches the program's exit. The
			// test hook throws ExitCalled for that, which comes back wrapped in the
			// InvocationTargetException from the event-thread call.
			click(app, "Exit", "No");
			fail("no exit");
		} catch (InvocationTargetException e) {
			assertTrue(e.getCause() instanceof AppTestSupport.ExitCalled);
		}
		assertTrue(profile.isFile());
		assertEquals(0, DrawApp.frames.size());
	}
}
