/*
 * Tests the project tree of a running GraphApp by building mouse events on tree rows, dispatching
 * them on the event thread and clicking entries of the pop-up each event opens. While an entry
 * runs, a timer from AppTestSupport answers its dialogs with a given button, and an optional
 * callback fills the dialog first. Each test creates a new project through the default project's
 * New Project entry, then adds, moves, copies, renames, closes or deletes folders and diagrams,
 * and checks the model, the tree nodes, the open view tabs and the files on disk. readBack loads
 * the saved project file into a new Project and describe renders it as a brace string, so the
 * expected strings compare what was actually written.
 */
package xj.graph2d.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

import xj.graph2d.RectangleShape;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.app.AppTestSupport;
import xj.graph2d.app.Gestures;
import xj.graph2d.app.GraphApp;
import xj.graph2d.app.Project;
import xj.graph2d.app.ProjectFolder;
import xj.graph2d.app.ProjectItem;
import xj.graph2d.app.ProjectManager;

/**
 * The project tree of GraphApp and its pop-up menus, pressed with the
 * right button as the user does; the projects are saved under the temporary
 * home and read back.
 */
public class ProjectPaneTest {

	/**
	 * These are fetched once for the class; pane is the manager's project listener, cast to
	 * ProjectPane so that tree nodes can be looked up by item.
	 */
	static GraphApp app;
	static ProjectManager pm;
	static JTree tree;
	static ProjectPane pane;

	@BeforeClass
	public static void start() throws Exception {
		app = AppTestSupport.startGraphApp();
		pm = app.getProjectManager();
		tree = app.getProjectTree();
		pane = (ProjectPane) pm.getProjectListener();
	}

	/** A mouse event on the item's row; on the event thread. */
	static MouseEvent mouse(int id, ProjectItem item, int button) {
		// The node lookup fails the test with the item's name if the item has no row.
		ProjectTreeNode node = pane.findTreeNode(item);
		assertNotNull(item.getName(), node);
		TreePath path = new TreePath(node.getPath());
		// scrollPathToVisible expands and scrolls to the row, so getPathBounds has a shown row to
		// measure; the event goes to the middle of that row.
		tree.scrollPathToVisible(path);
		Rectangle r = tree.getPathBounds(path);
		// BUTTON3 gets the right-button mask, and any other button, NOBUTTON included, gets the
		// left-button mask; the click count is 1 and popupTrigger is false.
		int mask = (button == MouseEvent.BUTTON3) ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
		return new MouseEvent(tree, id, System.currentTimeMillis(), mask,
				r.x + r.width / 2, r.y + r.height / 2, 1, false, button);
	}

	static JMenuItem find(MenuElement menu, String text) {
		// Searches depth first through the sub-elements, so entries inside submenus are found too;
		// the first match in that order wins, and null means there is none.
		for (MenuElement e : menu.getSubElements()) {
			if (e instanceof JMenuItem && text.equals(((JMenuItem) e).getText())) {
				return (JMenuItem) e;
			}
			JMenuItem found = find(e, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks the entry of the pop-up shown by the mouse event, answering its dialogs with the button. */
	static void popup(final Supplier<MouseEvent> event, final String entry, String button, Consumer<JDialog> fill)
			throws Exception {
		// The dialog-answering timer starts before the event and is cancelled in finally, even
		// when an assertion fails, so it cannot answer dialogs of a later step.
		Timer timer = AppTestSupport.answerDialogs(button, fill);
		try {
			// Dispatching the event, reading the shown pop-up and clicking the entry all happen in
			// one event-thread task; the pop-up is the first element of the MenuSelectionManager's
			// selected path.
			AppTestSupport.onEDT(() -> {
				tree.dispatchEvent(event.get());
				MenuSelectionManager msm = MenuSelectionManager.defaultManager();
				MenuElement[] shown = msm.getSelectedPath();
				assertTrue("a pop-up", shown.length > 0);
				JMenuItem mi = find(shown[0], entry);
				// The path is cleared before the null check, so the menu closes even when the
				// entry is missing; doClick(0) fires the item without a press delay.
				msm.clearSelectedPath();
				assertNotNull(entry, mi);
				mi.doClick(0);
			});
		} finally {
			timer.cancel();
		}
	}

	/** Right-clicks the item's row and clicks the entry of its pop-up menu. */
	static void popup(ProjectItem item, String entry, String button, Consumer<JDialog> fill) throws Exception {
		// The row gets a right-button press, which opens the item's own pop-up.
		popup(() -> mouse(MouseEvent.MOUSE_PRESSED, item, MouseEvent.BUTTON3), entry, button, fill);
	}

	static void popup(ProjectItem item, String entry) throws Exception {
		popup(item, entry, null, null);
	}

	/** New Project from the default project's pop-up, with the dialog's proposals. */
	static Project newProject() throws Exception {
		// Answers the New Project dialog with OK and keeps its proposed values; the new project
		// becomes the current one, and it must have a tree node.
		popup(pm.getDefaultProject(), "New Project", "OK", null);
		Project p = pm.getCurrentProject();
		assertNotNull(pane.findTreeNode(p));
		return p;
	}

	static ProjectItem child(ProjectFolder folder, String name) {
		// Looks only at the folder's direct items, returns the first whose name matches, and
		// returns null when none does.
		for (Iterator<ProjectItem> it = folder.allItems(); it.hasNext();) {
			ProjectItem item = it.next();
			if (name.equals(item.getName())) {
				return item;
			}
		}
		return null;
	}

	/** The folders and items of the project file, read as DrawApp.loadProject reads it. */
	static String readBack(Project p) throws Exception {
		// The project file is <name>.vmp in the working directory; it is loaded on the event
		// thread, and any exception is carried out through the array and rethrown on the test
		// thread.
		final File file = new File(p.getWorkingDir(), p.getName() + ".vmp");
		final Project back = new Project(app);
		back.setWorkingDir(p.getWorkingDir());
		final Exception[] thrown = new Exception[1];
		AppTestSupport.onEDT(() -> {
			try {
				back.loadProjectFromPath(file.getPath());
			} catch (Exception e) {
				thrown[0] = e;
			}
		});
		if (thrown[0] != null) {
			throw thrown[0];
		}
		return describe(back);
	}

	static String describe(ProjectFolder folder) {
		// Each item is written as a space and its name, followed by its own braces for a folder,
		// or by a colon and the shape count ("closed" when no document is loaded); a Model folder
		// holding one diagram of one shape gives "{ Model{ ClassDiagram1:1 } }".
		StringBuilder sb = new StringBuilder("{");
		for (Iterator<ProjectItem> it = folder.allItems(); it.hasNext();) {
			ProjectItem item = it.next();
			sb.append(' ').append(item.getName());
			if (item instanceof ProjectFolder) {
				sb.append(describe((ProjectFolder) item));
			} else {
				sb.append(':').append(item.getDocument() == null ? "closed" : item.getDocument().count());
			}
		}
		return sb.append(" }").toString();
	}

	@Test
	public void popupAddsMovesCopiesAndDeletesFoldersAndItems() throws Exception {
		Project p = newProject();
		ProjectFolder model = (ProjectFolder) child(p, "Model");
		ProjectItem classDiagram = child(model, "ClassDiagram1");
		// The single rectangle gives this diagram a count of 1, which the final read-back shows as
		// ClassDiagram1:1.
		classDiagram.getDocument().add(new RectangleShape(10, 10, 60, 40));

		popup(p, "Folder");
		ProjectFolder folder = (ProjectFolder) child(p, "Folder1");
		popup(folder, "UML Use Case Diagram");
		ProjectItem useCase = child(folder, "UseCaseDiagram1");
		assertTrue(app.findViewTab(useCase.getDocument()) >= 0);

		// A move takes two steps: the item's Move entry, then Move Here in the pop-up of a
		// mouse-moved event over the target folder.
		popup(classDiagram, "Move ClassDiagram1");
		popup(() -> mouse(MouseEvent.MOUSE_MOVED, folder, MouseEvent.NOBUTTON), "Move Here", null, null);
		assertEquals(folder, classDiagram.getParent());
		// appended in the tree, as in the folder
		assertEquals(1, pane.findTreeNode(folder).getIndex(pane.findTreeNode(classDiagram)));

		// the copy's document is cloned through a temp file in the working directory, then deleted
		List<String> before = Arrays.asList(new File(".").list());
		popup(useCase, "Copy UseCaseDiagram1");
		popup(() -> mouse(MouseEvent.MOUSE_MOVED, model, MouseEvent.NOBUTTON), "Copy Here", null, null);
		// The directory listing must be the same after the copy as before it, so no temporary file
		// is left behind.
		assertEquals(before, Arrays.asList(new File(".").list()));
		ProjectItem copy = child(model, "UseCaseDiagram1");
		assertNotNull(copy);
		assertTrue(app.findViewTab(copy.getDocument()) >= 0);
		assertEquals(pane.findTreeNode(folder), pane.findTreeNode(classDiagram).getParent());
		assertEquals(pane.findTreeNode(model), pane.findTreeNode(copy).getParent());

		// Saving writes the copy's file, so the delete below can be checked to remove that file
		// from disk and close its tab.
		popup(p, "Save Project " + p.getName());
		File copyFile = copy.getDocumentFile();
		assertTrue(copyFile.isFile());
		popup(copy, "Delete UseCaseDiagram1", "Yes", null);
		assertFalse(copyFile.exists());
		assertEquals(-1, app.findViewTab(copy.getDocument()));
		// Model is now empty, and Folder1 holds the new use case diagram first and the moved class
		// diagram, with its one shape, second.
		assertEquals("{ Model{ } Folder1{ UseCaseDiagram1:0 ClassDiagram1:1 } }", readBack(p));
	}

	/**
	 * The timeout fails the test if the move onto the folder's own subfolder does not return.
	 */
	@Test(timeout = 20000)
	public void aFolderMovedOntoItsOwnSubfolderStaysWhereItIs() throws Exception {
		Project p = newProject();
		popup(p, "Folder");
		ProjectFolder folder = (ProjectFolder) child(p, "Folder1");
		popup(folder, "Folder");
		// child searches only folder's own items, so this finds the inner Folder1 and not the
		// outer one.
		ProjectFolder sub = (ProjectFolder) child(folder, "Folder1");
		popup(folder, "Move Folder Folder1");
		popup(() -> mouse(MouseEvent.MOUSE_MOVED, sub, MouseEvent.NOBUTTON), "Move Here", null, null);
		assertEquals(p, folder.getParent());
		assertEquals(folder, sub.getParent());
		assertEquals(pane.findTreeNode(p), pane.findTreeNode(folder).getParent());
	}

	@Test
	public void popupDialogsEditTheChosenItemAndRenameItAndItsFolder() throws Exception {
		Project p = newProject();
		ProjectFolder model = (ProjectFolder) child(p, "Model");
		ProjectItem classDiagram = child(model, "ClassDiagram1");
		popup(model, "UML Use Case Diagram");
		// The use case diagram was opened last, so the current document is not the class diagram,
		// and setting the class diagram's title must leave the current document untitled.
		SimpleDrawDocument current = app.getDoc();
		assertNotSame(classDiagram.getDocument(), current);

		// the fields are name, title, author and organisation
		popup(classDiagram, "Properties of ClassDiagram1", "OK", d -> Gestures.all(d, JTextField.class).get(1).setText("Chosen"));
		assertEquals("Chosen", classDiagram.getDocument().getTitle());
		assertNull(current.getTitle());

		popup(classDiagram, "Rename ClassDiagram1", "OK", d -> Gestures.all(d, JTextField.class).get(0).setText("Classes"));
		assertEquals("Classes", classDiagram.getName());
		assertEquals("Classes [UML Class Diagram]", pane.findTreeNode(classDiagram).toString());
		// Renaming also renames the diagram's file, to Model/Classes.vml under the project path.
		assertTrue(new File(p.getFullPath(), "Model/Classes.vml").isFile());

		popup(model, "Rename Folder Model", "OK", d -> Gestures.all(d, JTextField.class).get(0).setText("Diagrams"));
		assertEquals("Diagrams [UML Model]", pane.findTreeNode(model).toString());
		// The saved project file must hold both the renamed folder and the renamed diagram.
		assertEquals("{ Diagrams{ Classes:0 UseCaseDiagram1:0 } }", readBack(p));
	}

	@Test
	public void popupClosesAndOpensAnItemAndClosesTheProject() throws Exception {
		Project p = newProject();
		ProjectItem classDiagram = child((ProjectFolder) child(p, "Model"), "ClassDiagram1");
		classDiagram.getDocument().add(new RectangleShape(10, 10, 60, 40));
		// Saved first so that reopening can read the one-shape diagram back from its file; the
		// close dialog is answered No.
		popup(p, "Save Project " + p.getName());

		SimpleDrawDocument doc = classDiagram.getDocument();
		popup(classDiagram, "Close ClassDiagram1", "No", null);
		assertFalse(classDiagram.isOpen());
		assertEquals(-1, app.findViewTab(doc));

		popup(classDiagram, "Open ClassDiagram1");
		assertEquals(1, classDiagram.getDocument().count());
		assertTrue(app.findViewTab(classDiagram.getDocument()) >= 0);

		popup(p, "Close Project " + p.getName());
		assertFalse(pm.containsProject(p));
		assertNull(pane.findTreeNode(p));
		assertEquals(-1, app.findViewTab(classDiagram.getDocument()));
	}

	@Test
	public void popupCopiesAClosedItemFromItsFile() throws Exception {
		Project p = newProject();
		ProjectFolder model = (ProjectFolder) child(p, "Model");
		ProjectItem classDiagram = child(model, "ClassDiagram1");
		classDiagram.getDocument().add(new RectangleShape(10, 10, 60, 40));
		popup(p, "Save Project " + p.getName());
		// Copying a closed item must read its document from the saved file, so the copy must hold
		// the rectangle too.
		popup(classDiagram, "Close ClassDiagram1", "No", null);
		assertFalse(classDiagram.isOpen());

		popup(classDiagram, "Copy ClassDiagram1");
		popup(() -> mouse(MouseEvent.MOUSE_MOVED, p, MouseEvent.NOBUTTON), "Copy Here", null, null);
		ProjectItem copy = child(p, "ClassDiagram1");
		assertEquals(1, copy.getDocument().count());
		assertTrue(app.findViewTab(copy.getDocument()) >= 0);
		popup(p, "Save Project " + p.getName());
		// The copy lands at the project's top level, next to Model, with the same name and one
		// shape.
		assertEquals("{ Model{ ClassDiagram1:1 } ClassDiagram1:1 }", readBack(p));
	}

	@Test
	public void popupRefusesTakenNamesAndKeepsAnItemWhoseDeleteIsDeclined() throws Exception {
		Project p = newProject();
		ProjectFolder model = (ProjectFolder) child(p, "Model");
		ProjectItem classDiagram = child(model, "ClassDiagram1");
		popup(model, "UML Use Case Diagram");
		popup(p, "Folder");
		ProjectFolder folder = (ProjectFolder) child(p, "Folder1");
		popup(p, "Save Project " + p.getName());

		List<String> titles = new ArrayList<String>();
		popup(classDiagram, "Rename ClassDiagram1", "OK", d -> {
			// List.add always returns true, so only the size matters: just the first dialog, the
			// properties of ClassDiagram1, gets the taken name.
			if (titles.add(d.getTitle()) && titles.size() == 1) {
				Gestures.all(d, JTextField.class).get(0).setText("UseCaseDiagram1");
			}
		});
		popup(folder, "Rename Folder Folder1", "OK", d -> {
			// The third dialog overall is the folder's properties, which get the taken name Model.
			if (titles.add(d.getTitle()) && titles.size() == 3) {
				Gestures.all(d, JTextField.class).get(0).setText("Model");
			}
		});
		// Each taken name brings a second dialog, titled Move or Move Folder and answered OK, and
		// afterwards both names are unchanged.
		assertEquals(Arrays.asList("Diagram Properties", "Move", "Folder Properties", "Move Folder"), titles);
		assertEquals("ClassDiagram1", classDiagram.getName());
		assertEquals("Folder1", folder.getName());

		// Answering No to the delete keeps the item in Model and its file on disk.
		popup(classDiagram, "Delete ClassDiagram1", "No", null);
		assertEquals(model, classDiagram.getParent());
		assertTrue(classDiagram.getDocumentFile().isFile());
	}

	@Test
	public void aRenameOrDeleteWhoseProjectCannotBeSavedIsReported() throws Exception {
		Project p = newProject();
		ProjectFolder model = (ProjectFolder) child(p, "Model");
		// the project file cannot be written while a folder stands in its place
		File file = new File(p.getWorkingDir(), p.getName() + ".vmp");
		// The file is deleted and a directory is made at its path; mkdir must succeed, or the test
		// would not show the failed save.
		file.delete();
		assertTrue(file.mkdir());

		// Each failed save shows a Save Project Error dialog, once after the rename's properties
		// dialog and once after the delete confirmation, four titles in all.
		List<String> titles = new ArrayList<String>();
		popup(model, "Rename Folder Model", "OK", d -> {
			if (titles.add(d.getTitle()) && titles.size() == 1) {
				Gestures.all(d, JTextField.class).get(0).setText("Diagrams");
			}
		});
		popup(child(model, "ClassDiagram1"), "Delete ClassDiagram1", "Yes", d -> titles.add(d.getTitle()));
		assertEquals(Arrays.asList("Folder Properties", "Save Project Error", "Delete Item", "Save Project Error"),
				titles);
		// Removes the directory that stood in place of the project file.
		file.delete();
	}
}
