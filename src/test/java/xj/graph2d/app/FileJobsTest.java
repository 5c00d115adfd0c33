/*
 * Drives GraphApp's File menu the way a user would: it clicks menu items on the Swing event
 * thread, and it answers the file chooser and confirmation dialogs with timers that are armed
 * before a click and cancelled once it returns. A single app is started for the whole class, so
 * tabs, recent files and project items pile up from test to test. Each test therefore counts tabs
 * relative to the count before its own action. The usual path builds a class diagram with two
 * connected classes and a text, saves it, reads it back through a fresh GraphAppDocument, Open or
 * Open Recent, and compares the result with assertSameDrawing.
 */
package xj.graph2d.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;

import org.junit.BeforeClass;
import org.junit.Test;

import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeFactory;
import xj.graph2d.GraphDocument;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.GraphView;
import xj.graph2d.RectangleShape;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.TextShape;
import xj.graph2d.command.AddEdgeCommand;
import xj.graph2d.command.AddNodeCommand;
import xj.graph2d.command.AddShapeCommand;
import xj.graph2d.graph.GraphEdge;
import xj.meta.ModelElement;
import xj.model.uml.ClassDiagram;
import xj.model.uml.UMLClass;

/**
 * GraphApp's file jobs: new document and tab, open and open
 * recent, save and save as (.vml), close, auto-save, page setup, preview and
 * print. Menu items are clicked in this frame's menu bar; the file chooser is
 * answered by choosing a file in it.
 */
public class FileJobsTest {

	/**
	 * Shared by every test and never reset, so state left by one test is seen by the next.
	 */
	static GraphApp app;

	@BeforeClass
	public static void start() throws Exception {
		app = AppTestSupport.startGraphApp();
	}

	/** Clicks the frame's menu item of that name. */
	static void click(final String name) throws Exception {
		// Items are looked up by their action name, and assertNotNull fails with that name as the
		// message when the menu has no such item.
		final JMenuItem item = app.menus.get(name);
		assertNotNull(name, item);
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				item.doClick(0);
			}
		});
	}

	/**
	 * Wraps the support helper with a throwaway title list for tests that don't check dialog
	 * titles; the filter test below treats false as the all-files filter.
	 */
	static Timer chooseFile(File file, boolean typeFilter) {
		return AppTestSupport.chooseFile(file, typeFilter, new ArrayList<String>());
	}

	/**
	 * The cast holds only while the current document is a GraphDocument, as it is after New File
	 * or an Open of a saved class diagram.
	 */
	static GraphDocument doc() {
		return (GraphDocument) app.getDoc();
	}

	static int tabs() {
		return app.getTabbedPane().getTabCount();
	}

	/** A new class diagram, made by New File as its dialog proposes it. */
	static GraphDocument newClassDiagram() throws Exception {
		// Pressing OK accepts the diagram type the New File dialog proposes. The timer is
		// cancelled afterwards so it can't answer a later dialog.
		Timer t = AppTestSupport.answerDialogs("OK");
		click("NewFile");
		t.cancel();
		return doc();
	}

	/**
	 * Draws into the current class diagram what its tools make: two classes
	 * joined by an association, and a text.
	 */
	static void drawClassesAndText() throws Exception {
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				GraphDocument doc = doc();
				GraphView view = (GraphView) app.getView();
				DrawShapeFactory f = DrawShapeFactory.getInstance();
				GraphNodeBase c1 = (GraphNodeBase) DrawShapeFactory.cloneDrawShape(
						f.getPrototype("UMLClassDiagram.Class1"), view, 0);
				c1.setCenterPosition(100, 120);
				doc.executeCommand(new AddNodeCommand(view, doc, c1));
				GraphNodeBase c2 = (GraphNodeBase) DrawShapeFactory.cloneDrawShape(
						f.getPrototype("UMLClassDiagram.Class1"), view, 0);
				c2.setCenterPosition(400, 120);
				doc.executeCommand(new AddNodeCommand(view, doc, c2));
				GraphEdgeBase edge = (GraphEdgeBase) DrawShapeFactory.cloneDrawShape(
						f.getPrototype("UMLClassDiagram.Association1"), view, 0);
				// The edge's ends are placed at the two class centres, (100,120) and (400,120),
				// before it is connected; adjustEnds then fits them to the connected nodes.
				edge.setEnds(100, 120, 400, 120);
				doc.executeCommand(new AddEdgeCommand(view, doc, edge));
				// Source and destination are connected after the edge has been added, so the edge
				// is already in the document when it is attached.
				doc.connectSource(edge, c1);
				doc.connectDestination(edge, c2);
				edge.adjustEnds();
				// The text is added as a plain shape, so it adds a fourth shape but no model
				// element.
				doc.executeCommand(new AddShapeCommand(view, doc, new TextShape(200, 300, "note")));
			}
		});
	}

	/** Same shapes with the same bounds, same graph, same model. */
	static void assertSameDrawing(GraphDocument expected, GraphDocument actual) {
		// Shapes are compared by index, so reading a file back must keep the drawing order.
		assertEquals(expected.count(), actual.count());
		for (int i = 0; i < expected.count(); i++) {
			DrawShape s = expected.get(i), r = actual.get(i);
			assertSame(s.getClass(), r.getClass());
			assertEquals(s.getBounds(), r.getBounds());
			if (s instanceof GraphEdge) {
				GraphEdge e = (GraphEdge) s, f = (GraphEdge) r;
				// Guards against an unconnected edge, which would make the find below look up
				// null.
				assertNotNull(e.getSource());
				// The source's index in the expected drawing must name the very object the read
				// edge points to, which proves that connections are rebuilt and not just
				// positions.
				assertSame(actual.get(expected.find((DrawShape) e.getSource())), f.getSource());
				assertSame(actual.get(expected.find((DrawShape) e.getDestination())), f.getDestination());
			}
		}
		assertEquals(expected.getNumberOfNodes(), actual.getNumberOfNodes());
		assertEquals(expected.getNumberOfEdges(), actual.getNumberOfEdges());
		// Only the model's type and element count are compared, not the elements themselves.
		assertTrue(actual.getModel() instanceof ClassDiagram);
		assertEquals(expected.getModel().getOwnedElements().size(),
				actual.getModel().getOwnedElements().size());
	}

	@Test
	public void newTabAndNewFileEachOpenAnEmptyDiagramInATabOfItsOwn() throws Exception {
		// Counts are taken relative to this value, since earlier tests leave their tabs open.
		int n = tabs();
		SimpleDrawDocument before = app.getDoc();
		click("NewTab");
		assertEquals(n + 1, tabs());
		assertNotSame(before, app.getDoc());
		assertEquals(0, app.getDoc().count());
		assertSame(app.getView(), app.getTabbedPane().getSelectedComponent());
		// A new tab gets a generated name of the form Untitled followed by digits and .vml.
		assertTrue(app.getCurrentFilename(), app.getCurrentFilename().matches("Untitled\\d+\\.vml"));

		GraphDocument doc = newClassDiagram();
		assertEquals(n + 2, tabs());
		assertEquals(0, doc.count());
		assertTrue(doc.getModel() instanceof ClassDiagram);
		// New File also registers the diagram as an item in the project manager.
		assertNotNull(app.getProjectManager().findItem(doc));
		assertSame(app.getView(), app.getTabbedPane().getSelectedComponent());
	}

	@Test
	public void saveAsAndSaveWriteTheDiagramThatOpenReadsBack() throws Exception {
		GraphDocument doc = newClassDiagram();
		drawClassesAndText();
		File file = new File(AppTestSupport.home, "saved.vml");
		// The chooser answer must be armed before the click, because the click opens the chooser.
		Timer t = chooseFile(file, false);
		click("SaveAsFile");
		t.cancel();
		assertTrue(file.isFile());
		// A successful save clears the changed flag and makes the chosen path the current
		// filename.
		assertFalse(doc.isDocumentChanged());
		assertEquals(file.getPath(), app.getCurrentFilename());

		// A separate document reads the file without adding a tab; the 2 is the same value that
		// saveFileAs gets elsewhere.
		GraphAppDocument back = new GraphAppDocument(app);
		back.openFile(file.getPath(), 2);
		assertSameDrawing(doc, back);
		// the two classes and their association
		int classes = 0;
		for (ModelElement m : back.getModel().getOwnedElements()) {
			classes += (m instanceof UMLClass) ? 1 : 0;
		}
		assertEquals(2, classes);
		// Three elements: the two classes plus their association. The text contributes none.
		assertEquals(3, back.getModel().getOwnedElements().size());

		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				// Adding a shape through a command marks the document changed, which the next
				// assertion checks.
				doc().executeCommand(new AddShapeCommand(app.getView(), doc(), new TextShape(50, 400, "more")));
			}
		});
		assertTrue(doc.isDocumentChanged());
		// No chooser is armed here, because Save writes to the filename already set by Save As.
		click("SaveFile");
		assertFalse(doc.isDocumentChanged());
		back = new GraphAppDocument(app);
		back.openFile(file.getPath(), 2);
		assertSameDrawing(doc, back);
	}

	@Test
	public void openAndOpenRecentShowTheSavedDiagramInANewTab() throws Exception {
		final GraphDocument doc = newClassDiagram();
		drawClassesAndText();
		final File first = new File(AppTestSupport.home, "first.vml");
		final File second = new File(AppTestSupport.home, "second.vml");
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				try {
					// what Save As does with the chosen files
					app.saveFileAs(first.getPath(), 2);
					app.saveFileAs(second.getPath(), 2);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});

		JMenuItem recent = null;
		// If several items carry the label, the last match wins.
		for (int i = 0; i < app.recentlyOpenedFilesMenu.getItemCount(); i++) {
			if ("first".equals(app.recentlyOpenedFilesMenu.getItem(i).getText())) {
				recent = app.recentlyOpenedFilesMenu.getItem(i);
			}
		}
		assertNotNull(recent);
		int n = tabs();
		final JMenuItem item = recent;
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				item.doClick(0);
			}
		});
		assertEquals(n + 1, tabs());
		assertNotSame(doc, doc());
		assertEquals("first", doc().getName());
		assertSameDrawing(doc, doc());

		// A copy is opened because Open refuses a file that is already open, as the next test
		// shows.
		File copy = new File(AppTestSupport.home, "copy.vml");
		Files.copy(first.toPath(), copy.toPath());
		Timer t = chooseFile(copy, false);
		click("OpenFile");
		t.cancel();
		assertEquals(n + 2, tabs());
		assertEquals("copy", doc().getName());
		assertSameDrawing(doc, doc());
	}

	@Test
	public void openRecentAndOpenReopenAClosedDiagramButNotAnOpenOne() throws Exception {
		GraphDocument doc = newClassDiagram();
		drawClassesAndText();
		File file = new File(AppTestSupport.home, "reopen.vml");
		// the chooser answers Save As here and Open below with the same file
		Timer t = chooseFile(file, false);
		click("SaveAsFile");
		// The diagram was just saved, so Close is expected to close it without asking.
		click("CloseFile");
		int n = tabs();
		openRecent("reopen");
		assertEquals(n + 1, tabs());
		assertEquals("reopen", doc().getName());
		assertSameDrawing(doc, doc());
		// The file is open again through Open Recent, so Open leaves the tab count unchanged and
		// reports this in the message label.
		click("OpenFile");
		t.cancel();
		assertEquals(n + 1, tabs());
		// The label text is a space, the resource message, another space and the path.
		assertEquals(" " + Resources.getResourceString("FileAlreadyOpened.message") + " " + file.getPath(),
				app.messageLabel.getText());
	}

	/** Clicks the item of that name in the Open Recent menu. */
	static void openRecent(String name) throws Exception {
		// Every item with a matching label is clicked. Nothing fails here when none matches; the
		// caller's later assertions catch that.
		for (int i = 0; i < app.recentlyOpenedFilesMenu.getItemCount(); i++) {
			if (name.equals(app.recentlyOpenedFilesMenu.getItem(i).getText())) {
				final JMenuItem item = app.recentlyOpenedFilesMenu.getItem(i);
				AppTestSupport.onEDT(() -> item.doClick(0));
			}
		}
	}

	@Test
	public void aDiagramSavedAsDseOpensAndReopensFromOpenRecentIntoTheSameDrawingGraphAndModel() throws Exception {
		GraphDocument doc = newClassDiagram();
		drawClassesAndText();
		// With the all-files filter the .dse extension decides the format, so this saves the
		// serialised form.
		File file = new File(AppTestSupport.home, "diagram.dse");
		Timer t = chooseFile(file, false);
		click("SaveAsFile");
		t.cancel();
		File copy = new File(AppTestSupport.home, "diagram2.dse");
		// Opened from a copy so that Open does not see the saved file as already open.
		Files.copy(file.toPath(), copy.toPath());
		t = chooseFile(copy, false);
		click("OpenFile");
		t.cancel();
		assertEquals("diagram2", doc().getName());
		assertSameDrawing(doc, doc());
		// closed, it comes back from Open Recent as a serialised file too
		click("CloseFile");
		openRecent("diagram2");
		assertEquals("diagram2", doc().getName());
		assertSameDrawing(doc, doc());
	}

	@Test
	public void closeAsksToSaveAChangedDiagramAndRemovesItsTab() throws Exception {
		click("NewTab");
		final SimpleDrawDocument doc = app.getDoc();
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				doc.executeCommand(new AddShapeCommand(app.getView(), doc, new RectangleShape(10, 10, 50, 50)));
			}
		});
		int n = tabs();
		// Cancel on the save prompt keeps both the tab and the current document.
		Timer t = AppTestSupport.answerDialogs("Cancel");
		click("CloseFile");
		t.cancel();
		assertEquals(n, tabs());
		assertSame(doc, app.getDoc());

		// No discards the change and closes the tab; another tab's view then becomes the current
		// one.
		t = AppTestSupport.answerDialogs("No");
		click("CloseFile");
		t.cancel();
		assertEquals(n - 1, tabs());
		assertNotSame(doc, app.getDoc());
		assertTrue(app.findViewTab(doc) < 0);
		assertSame(app.getView(), app.getTabbedPane().getSelectedComponent());
	}

	@Test
	public void yesOnClosingAChangedTabThatIsNotSelectedSavesThatTab() throws Exception {
		final GraphDocument a = newClassDiagram();
		// Both diagrams are changed, and b stays selected because it was made last.
		AppTestSupport.onEDT(() -> a.executeCommand(new AddShapeCommand(app.getView(), a, new RectangleShape(10, 10, 60, 40))));
		final GraphDocument b = newClassDiagram();
		AppTestSupport.onEDT(() -> b.executeCommand(new AddShapeCommand(app.getView(), b, new RectangleShape(10, 10, 60, 40))));
		Timer t = AppTestSupport.answerDialogs("Yes");
		// This closes a tab that is not selected. Yes must save a, not the selected b, so only a's
		// changed flag is cleared.
		AppTestSupport.onEDT(() -> app.closeTab(a));
		t.cancel();
		assertTrue(app.findViewTab(a) < 0);
		assertFalse(a.isDocumentChanged());
		assertTrue(b.isDocumentChanged());
		assertSame(b, app.getDoc());
	}

	@Test
	public void autoSaveWritesChangedDiagramsBesideTheirFile() throws Exception {
		final GraphDocument doc = newClassDiagram();
		final File file = new File(AppTestSupport.home, "auto.vml");
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				try {
					// Saving first gives the diagram a file; drawing afterwards leaves it changed,
					// so auto-save has something to write.
					app.saveFileAs(file.getPath(), 2);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		drawClassesAndText();
		File saved = autoSave(file);
		assertTrue(saved.isFile());
		GraphAppDocument back = new GraphAppDocument(app);
		back.openFile(saved.getPath(), 2);
		assertSameDrawing(doc, back);
	}

	/** Runs auto-save until it writes the copy of that file, or 10 s have passed; returns the copy. */
	static File autoSave(File file) throws Exception {
		// The copy's name is the file path with "~" appended, for example auto.vml~.
		File saved = new File(file.getPath() + "~");
		AutoSave.setInterval(1);
		DrawApp.startAutoSave(app);
		// The thread is kept in a local so that it can still be joined after stopAutoSave.
		AutoSave thread = DrawApp.auto;
		try {
			// At most 100 polls of 100 ms each, about 10 s, and the loop ends as soon as the copy
			// exists.
			for (int i = 0; i < 100 && !saved.isFile(); i++) {
				Thread.sleep(100);
			}
		} finally {
			DrawApp.stopAutoSave();
			// Waits up to 10 s for the thread to end so that it does not keep running into later
			// tests.
			thread.join(10000);
		}
		// The copy is returned even if it was never written; callers assert isFile themselves.
		return saved;
	}

	@Test
	public void autoSaveWritesAProjectDiagramBesideItsFileInTheProjectFolder() throws Exception {
		GraphDocument doc = newClassDiagram();
		// No chooser is armed: a new diagram is saved through its project item.
		click("SaveFile");
		// saved by its project item, under a name relative to the project's working dir
		File file = new File(app.getProjectManager().findItem(doc).getDocumentFullPath());
		assertTrue(file.isFile());
		assertFalse(new File(doc.getFilename()).isAbsolute());
		drawClassesAndText();
		assertTrue(autoSave(file).isFile());
	}

	/**
	 * True when every pixel equals the top-left one, that is, when the image is a single colour.
	 */
	static boolean blank(BufferedImage img) {
		int rgb = img.getRGB(0, 0);
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				if (img.getRGB(x, y) != rgb) {
					return false;
				}
			}
		}
		return true;
	}

	@Test
	public void printSendsThePagesThatPrintManagerPaintsAndPreviewShowsThem() throws Exception {
		click("NewTab");
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				// Added directly rather than by a command, so nothing is recorded for undo; the
				// view only needs something to paint.
				app.getDoc().add(new RectangleShape(100, 100, 300, 200, true));
			}
		});
		// no printer here: the job's dialogs tell so and are closed
		List<String> titles = new ArrayList<String>();
		// A null file means the timer only closes the dialogs the print job raises and records
		// their titles.
		Timer t = AppTestSupport.chooseFile(null, false, titles);
		click("Print");
		t.cancel();

		// 612 by 792 points is the paper size of a default PageFormat, US Letter at 72 points per
		// inch.
		final BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
		final int[] result = new int[1];
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				Graphics2D g = page.createGraphics();
				// The white fill means any pixel the rectangle paints differs from the corner, so
				// blank returns false.
				g.setColor(Color.white);
				g.fillRect(0, 0, 612, 792);
				// what the print job calls for its first page
				result[0] = app.getView().print(g, new PageFormat(), 0);
				g.dispose();
			}
		});
		assertEquals(Printable.PAGE_EXISTS, result[0]);
		assertFalse(blank(page));

		t = AppTestSupport.chooseFile(null, false, titles);
		click("PageSetup");
		click("PrintPreview");
		t.cancel();
		JDialog preview = null;
		// The preview is found among the showing windows by its dialog title; if several match,
		// the last wins.
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && w instanceof JDialog && "Print Preview".equals(((JDialog) w).getTitle())) {
				preview = (JDialog) w;
			}
		}
		assertNotNull(preview);
		// The preview's first JLabel carries the rendered page as an ImageIcon.
		ImageIcon icon = (ImageIcon) AppTestSupport.find(preview, JLabel.class).getIcon();
		assertFalse(blank((BufferedImage) icon.getImage()));
		final JDialog d = preview;
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				// Disposed so that the dialog does not stay open into later tests.
				d.dispose();
			}
		});
	}

	@Test
	public void openReportsAFileThatCannotBeReadAndAddsNoTab() throws Exception {
		File bad = new File(AppTestSupport.home, "bad.vml");
		// Four failures: text saved as .vml, a path that does not exist, text saved as .dse, and a
		// valid serialised list of objects that belong to no drawing.
		Files.write(bad.toPath(), "not a diagram".getBytes("UTF-8"));
		File missing = new File(AppTestSupport.home, "missing.vml");
		File corrupt = new File(AppTestSupport.home, "corrupt.dse");
		Files.write(corrupt.toPath(), "not a serialised drawing".getBytes("UTF-8"));
		// a serialised list of objects that are no part of a drawing
		File foreign = new File(AppTestSupport.home, "foreign.dse");
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(foreign))) {
			out.writeObject(new ArrayList<Object>(Arrays.asList(new File("x"))));
		}
		int n = tabs();
		List<String> titles = new ArrayList<String>();
		// Each Open gets its own chooser timer, and all of them record into the same title list.
		for (File file : new File[] { bad, missing, corrupt, foreign }) {
			Timer t = AppTestSupport.chooseFile(file, false, titles);
			click("OpenFile");
			t.cancel();
		}
		assertEquals(n, tabs());
		// Exactly one error dialog per file, in order, shows that each failure is reported once.
		assertEquals("[Open File Error, Open File Error, Open File Error, Open File Error]", titles.toString());
		// Failed opens are not added to the current project.
		assertFalse(app.getProjectManager().getCurrentProject().hasItem("bad"));
		assertFalse(app.getProjectManager().getCurrentProject().hasItem("corrupt"));
		// A failed read leaves the file's contents untouched.
		assertEquals("not a diagram", new String(Files.readAllBytes(bad.toPath()), "UTF-8"));
	}

	@Test
	public void openRecentReportsAFileThatHasGoneAndAddsNoTab() throws Exception {
		newClassDiagram();
		File file = new File(AppTestSupport.home, "gone.vml");
		Timer t = chooseFile(file, false);
		click("SaveAsFile");
		t.cancel();
		click("CloseFile");
		// The file is deleted only after its tab is closed, so its Open Recent entry points to
		// nothing.
		assertTrue(file.delete());
		int n = tabs();
		List<String> titles = new ArrayList<String>();
		// No file is chosen; the timer only closes the error dialog and records its title.
		t = AppTestSupport.chooseFile(null, false, titles);
		openRecent("gone");
		t.cancel();
		assertEquals(n, tabs());
		assertEquals("[Open File Error]", titles.toString());
	}

	@Test
	public void aFailedOpenLeavesTheSelectedTabsDiagramCurrent() throws Exception {
		click("NewTab");
		SimpleDrawDocument doc = app.getDoc();
		File bad = new File(AppTestSupport.home, "broken.vml");
		Files.write(bad.toPath(), "not a diagram".getBytes("UTF-8"));
		Timer t = AppTestSupport.chooseFile(bad, false, new ArrayList<String>());
		click("OpenFile");
		t.cancel();
		// After the failed open, the previously selected tab's document, view and filename are all
		// still current.
		assertSame(doc, app.getDoc());
		assertSame(app.getView(), app.getTabbedPane().getSelectedComponent());
		assertEquals(doc.getFilename(), app.getCurrentFilename());
	}

	@Test
	public void theFileTypeFollowsTheChosenFilterElseTheExtension() throws Exception {
		GraphDocument doc = newClassDiagram();
		drawClassesAndText();
		File plan = new File(AppTestSupport.home, "plan.txt");
		// With the type filter chosen, the filter's extension replaces .txt, so the file is
		// written as plan.vml and plan.txt never appears.
		Timer t = chooseFile(plan, true);
		click("SaveAsFile");
		t.cancel();
		File vml = new File(AppTestSupport.home, "plan.vml");
		assertFalse(plan.exists());
		assertTrue(vml.isFile());

		// with the filter that accepts all files, the type comes from the extension
		File copy = new File(AppTestSupport.home, "plan2.vml");
		Files.copy(vml.toPath(), copy.toPath());
		t = chooseFile(copy, false);
		click("OpenFile");
		t.cancel();
		assertEquals("plan2", doc().getName());
		assertSameDrawing(doc, doc());

		File notes = new File(AppTestSupport.home, "notes.txt");
		Files.copy(vml.toPath(), notes.toPath());
		// notes.txt holds the same .vml contents, but with the all-files filter the .txt extension
		// decides the type, so it opens as an empty drawing.
		t = chooseFile(notes, false);
		click("OpenFile");
		t.cancel();
		assertEquals("notes", doc().getName());
		assertEquals(0, doc().count());
	}
}
