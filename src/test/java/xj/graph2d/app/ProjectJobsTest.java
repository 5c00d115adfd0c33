/*
 * Runs the Project menu of one shared GraphApp through its items, answering each dialog with a
 * timer and filling fields or choosing files through a consumer. Projects are written under
 * AppTestSupport.home and read back into new Project objects. describe turns a project tree into a
 * string, so the tests compare structure and shape counts instead of objects. Projects made by
 * earlier tests stay in the ProjectManager, so each test makes its own through newProject and
 * finds projects by name. Calls that touch the window or models run on the event thread through
 * onEDT or edt.
 */
package xj.graph2d.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.function.Consumer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.BeforeClass;
import org.junit.Test;

import xj.graph2d.Document;
import xj.graph2d.RectangleShape;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.tree.ProjectTreeNode;
import xj.model.uml.UMLModel;

/**
 * Projects through the Project menu of GraphApp in project
 * mode, written under the temporary home and read back.
 */
public class ProjectJobsTest {

	/**
	 * Started once. Every test adds projects to this same window and project manager.
	 */
	static GraphApp app;
	static ProjectManager pm;

	/**
	 * Like Runnable but allowed to throw checked exceptions, so load calls can be passed as
	 * lambdas.
	 */
	interface Job {
		void run() throws Exception;
	}

	@BeforeClass
	public static void start() throws Exception {
		app = AppTestSupport.startGraphApp();
		pm = app.getProjectManager();
	}

	/** Runs the job on the event thread, as the window runs its actions. */
	static void edt(final Job job) throws Exception {
		// The exception is caught on the event thread and rethrown here, so the test sees the
		// original checked type, such as ProjectException or IOException.
		final Exception[] thrown = new Exception[1];
		AppTestSupport.onEDT(() -> {
			try {
				job.run();
			} catch (Exception e) {
				thrown[0] = e;
			}
		});
		if (thrown[0] != null) {
			throw thrown[0];
		}
	}

	/** Clicks the menu item of that name, answering its dialogs with the button. */
	static void click(String menuItem, String button, Consumer<JDialog> fill) throws Exception {
		final JMenuItem mi = (JMenuItem) app.menus.get(menuItem);
		assertNotNull(menuItem, mi);
		Timer timer = AppTestSupport.answerDialogs(button, fill);
		try {
			AppTestSupport.onEDT(() -> mi.doClick(0));
		} finally {
			// Stopped even if the click throws, so the timer cannot answer dialogs of a later
			// step.
			timer.cancel();
		}
	}

	/** Clicks the menu item, choosing the file in its file chooser with the button. */
	static void choose(String menuItem, String button, final File file) throws Exception {
		click(menuItem, button, d -> {
			JFileChooser chooser = AppTestSupport.find(d, JFileChooser.class);
			// Only the chooser dialog is filled. Any other dialog, such as an error, is just
			// answered with the button.
			if (chooser != null) {
				chooser.setSelectedFile(file);
			}
		});
	}

	/** Project > New Project with the dialog's proposals; gives the new, current project. */
	static Project newProject() throws Exception {
		// With no fill the dialog's proposed name and properties are accepted. NewProject makes
		// the new project current, which is why the current project is returned.
		click("NewProject", "OK", null);
		return pm.getCurrentProject();
	}

	/** The project's folders and items, with each open diagram's number of shapes. */
	static String describe(ProjectFolder folder) {
		// Builds a form such as "{ Model[UML_Model]{ ClassDiagram1:UML_Class_Diagram:1 } }".
		// Folders add their type and their contents in braces. Documents add their type and shape
		// count, or "closed" when no document is loaded.
		StringBuilder sb = new StringBuilder("{");
		for (Iterator<ProjectItem> it = folder.allItems(); it.hasNext();) {
			ProjectItem item = it.next();
			sb.append(' ').append(item.getName());
			if (item instanceof ProjectFolder) {
				sb.append('[').append(((ProjectFolder) item).getFolderType()).append(']')
						.append(describe((ProjectFolder) item));
			} else {
				SimpleDrawDocument doc = item.getDocument();
				sb.append(':').append(item.getType()).append(':')
						.append(doc == null ? "closed" : String.valueOf(doc.count()));
			}
		}
		return sb.append(" }").toString();
	}

	/** Reads the project file into a new project, as DrawApp.loadProject does. */
	static Project readBack(final File file) throws Exception {
		assertTrue(file.getPath(), file.isFile());
		// A new Project object not registered with the window's manager, reading from the file's
		// folder so that relative item paths resolve.
		final Project p = new Project(app);
		p.setWorkingDir(file.getParent());
		edt(() -> p.loadProjectFromPath(file.getPath()));
		return p;
	}

	/** The project's row in the tree is as wide as its text. */
	static void assertRowShowsAll(final Project p) throws Exception {
		AppTestSupport.onEDT(() -> {
			JTree tree = app.getProjectTree();
			for (int row = 0; row < tree.getRowCount(); row++) {
				ProjectTreeNode node = (ProjectTreeNode) tree.getPathForRow(row).getLastPathComponent();
				if (node.getProjectItem() == p) {
					// The renderer's preferred width for the node's current text, compared with
					// the width of the laid-out row. A renamed project whose row kept its old
					// width would fail.
					Component text = tree.getCellRenderer().getTreeCellRendererComponent(tree, node,
							false, true, false, row, false);
					assertTrue(node.toString(), tree.getRowBounds(row).width >= text.getPreferredSize().width);
					return;
				}
			}
			fail("no row for " + p.getName());
		});
	}

	static File projectFile(Project p) {
		// Where SaveProject writes: the working directory plus the project name and the project
		// suffix.
		return new File(p.getWorkingDir(), p.getName() + "." + Project.PROJECT_FILE_SUFFIX);
	}

	@Test
	public void newProjectWithPropertiesAndADiagramOfEachType() throws Exception {
		Project p = newProject();
		assertEquals(ProjectType.UML, p.getProjectType());
		assertTrue(p.getModel() instanceof UMLModel);
		ProjectItem first = p.findItem("ClassDiagram1");
		// One shape, so the read-back must show a count of 1 for this diagram.
		first.getDocument().add(new RectangleShape(10, 10, 60, 40));

		for (int i = 0; i < Document.DocumentTypeNames.length; i++) {
			final int index = i;
			// One new item per document type, chosen by its index in the dialog's type combo box.
			click("NewProjectItem", "OK", d -> AppTestSupport.find(d, JComboBox.class).setSelectedIndex(index));
		}
		// Project > Project Properties edits the current project; its fields are name, title, author...
		click("ProjectProperties", "OK", d -> Gestures.all(d, JTextField.class).get(1).setText("Demo title"));
		// No button given, since a successful save asks nothing.
		click("SaveProject", null, null);

		Project back = readBack(projectFile(p));
		assertEquals(ProjectType.UML, back.getProjectType());
		assertEquals("Demo title", back.getTitle());
		assertEquals(describe(p), describe(back));
		String items = describe(back);
		for (String name : Document.DocumentTypeNames) {
			String type = Document.toDocumentType(name).toString();
			// Each new diagram is written empty and read back with 0 shapes.
			assertTrue(type + " in " + items, items.contains(":" + type + ":0"));
		}
		assertTrue(items, items.contains("Model[UML_Model]{ ClassDiagram1:UML_Class_Diagram:1 }"));
	}

	@Test
	public void openProjectOpenRecentAndReopenFromTheProfile() throws Exception {
		Project p = newProject();
		String name = p.getName();
		p.findItem("ClassDiagram1").getDocument().add(new RectangleShape(10, 10, 60, 40));
		click("SaveProject", null, null);
		String shape = describe(p);
		File file = projectFile(p);
		click("CloseProject", null, null);
		// Closing removes the project from the manager, so the later finds prove that it was
		// loaded again.
		assertNull(pm.findProject(name));

		choose("OpenProject", "Open", file);
		Project opened = pm.findProject(name);
		assertEquals(shape, describe(opened));
		click("CloseProject", null, null);

		JMenu recent = (JMenu) app.menus.get("OpenRecentProject");
		// The most recent project is the first item of Open Recent.
		assertEquals(name, recent.getItem(0).getText());
		AppTestSupport.onEDT(() -> recent.getItem(0).doClick(0));
		assertEquals(shape, describe(pm.findProject(name)));

		// the profile written at exit lists the open projects, which the start opens again
		app.userProfile.saveUserConfig();
		click("CloseProject", null, null);
		app.userProfile.processUserConfig();
		edt(() -> app.loadInitialProjects());
		assertEquals(shape, describe(pm.findProject(name)));
	}

	@Test
	public void saveAsAndProjectArchivesGiveBackTheSameProject() throws Exception {
		Project p = newProject();
		String name = p.getName();
		p.findItem("ClassDiagram1").getDocument().add(new RectangleShape(10, 10, 60, 40));
		// a use case diagram beside the Model folder
		click("NewProjectItem", "OK", d -> AppTestSupport.find(d, JComboBox.class).setSelectedIndex(2));
		String shape = describe(p);
		assertTrue(shape, shape.contains("UseCaseDiagram1:UML_Use_Case_Diagram:0"));
		File dir = Files.createTempDirectory(AppTestSupport.home.toPath(), "saveas").toFile();

		// The chooser is given the name without a suffix. The project file gets ".vmp", and its
		// diagrams go into a folder of the same name.
		choose("SaveProjectAs", "Save Project", new File(dir, name));
		assertEquals(shape, describe(readBack(new File(dir, name + ".vmp"))));
		assertTrue(new File(dir, name + "/Model/ClassDiagram1.vml").isFile());

		// Written beside the project as name.par. Entries are relative to the project folder, and
		// the project file inside is always named Project.vmp.
		click("SaveProjectArchive", null, null);
		try (JarFile jar = new JarFile(new File(dir, name + ".par"))) {
			assertNotNull(jar.getEntry("Project.vmp"));
			assertNotNull(jar.getEntry("Model/ClassDiagram1.vml"));
			assertNotNull(jar.getEntry("UseCaseDiagram1.vml"));
		}

		File archive = new File(Files.createTempDirectory(AppTestSupport.home.toPath(), "par").toFile(), "Copy.par");
		choose("SaveProjectArchiveAs", "Save Archive", archive);
		// Opening the archive unpacks it into a folder named after the archive ("Copy") beside it,
		// and the project takes that name.
		choose("OpenProjectArchive", "Open", archive);
		Project back = pm.findProject("Copy");
		assertEquals(shape, describe(back));
		assertTrue(new File(archive.getParent(), "Copy/Model/ClassDiagram1.vml").isFile());
	}

	@Test
	public void saveProjectAsTakesTheChosenName() throws Exception {
		Project p = newProject();
		p.findItem("ClassDiagram1").getDocument().add(new RectangleShape(10, 10, 60, 40));
		String shape = describe(p);
		String name = "SavedAs" + p.getName();
		File dir = Files.createTempDirectory(AppTestSupport.home.toPath(), "saveas").toFile();
		choose("SaveProjectAs", "Save Project", new File(dir, name));
		// Save As renames the open project to the chosen name, and its tree row must widen to fit.
		assertEquals(name, p.getName());
		assertRowShowsAll(p);
		assertEquals(shape, describe(readBack(new File(dir, name + ".vmp"))));
		assertTrue(new File(dir, name + "/Model/ClassDiagram1.vml").isFile());
	}

	@Test
	public void aProjectSavedElsewhereAndRenamedComesBackAtTheNextStart() throws Exception {
		Project p = newProject();
		p.findItem("ClassDiagram1").getDocument().add(new RectangleShape(10, 10, 60, 40));
		String shape = describe(p);
		File dir = Files.createTempDirectory(AppTestSupport.home.toPath(), "elsewhere").toFile();
		choose("SaveProjectAs", "Save Project", new File(dir, p.getName()));
		String name = "Renamed" + p.getName();
		// Renamed after Save As, so the profile must record the new name together with the other
		// folder.
		click("RenameProject", "OK", d -> AppTestSupport.find(d, JTextField.class).setText(name));
		click("SaveProject", null, null);

		app.userProfile.saveUserConfig();
		click("CloseProject", null, null);
		app.userProfile.processUserConfig();
		edt(() -> app.loadInitialProjects());
		Project back = pm.findProject(name);
		assertNotNull(name, back);
		// The reopened project keeps the folder it was saved to instead of a default location.
		assertEquals(dir.getPath(), back.getWorkingDir());
		assertEquals(shape, describe(back));
	}

	@Test
	public void renameCopyAndCloseProject() throws Exception {
		Project p = newProject();
		p.findItem("ClassDiagram1").getDocument().add(new RectangleShape(10, 10, 60, 40));
		String shape = describe(p);
		String name = "Renamed" + p.getName();
		click("RenameProject", "OK", d -> AppTestSupport.find(d, JTextField.class).setText(name));
		assertEquals(name, p.getName());
		assertRowShowsAll(p);
		click("SaveProject", null, null);
		assertEquals(shape, describe(readBack(projectFile(p))));

		// the copy's dialog proposes a free name; its documents are cloned through temp files, then deleted
		List<String> before = Arrays.asList(new File(".").list());
		click("CopyProject", "OK", d -> AppTestSupport.find(d, JTextField.class).setText("CopyOf" + name));
		// The copy's temporary files must not be left in the current directory.
		assertEquals(before, Arrays.asList(new File(".").list()));
		Project copy = pm.findProject("CopyOf" + name);
		assertEquals(shape, describe(copy));
		assertEquals(shape, describe(readBack(projectFile(copy))));
		// The copy is written into the same working directory as the original.
		assertEquals(p.getWorkingDir(), copy.getWorkingDir());

		// as a click on its row in the tree makes it current
		pm.setCurrentProject(p);
		int tabs = app.tabbedPane.getTabCount();
		click("CloseProject", null, null);
		assertNull(pm.findProject(name));
		// Closing the project closes the tab of its open class diagram and removes its view.
		assertEquals(tabs - 1, app.tabbedPane.getTabCount());
		assertEquals(-1, app.findViewTab(p.findItem("ClassDiagram1").getDocument()));
	}

	@Test
	public void aCopyOfAProjectTakesTheFileOfAClosedDiagram() throws Exception {
		Project p = newProject();
		ProjectItem diagram = p.findItem("ClassDiagram1");
		diagram.getDocument().add(new RectangleShape(10, 10, 60, 40));
		click("SaveProject", null, null);
		// Closing the tab unloads the document, so the copy must read the diagram from the saved
		// file.
		AppTestSupport.onEDT(() -> app.closeTab(diagram.getDocument()));
		assertFalse(diagram.isOpen());

		click("CopyProject", "OK", d -> AppTestSupport.find(d, JTextField.class).setText("CopyOf" + p.getName()));
		Project copy = pm.findProject("CopyOf" + p.getName());
		assertEquals(describe(p), describe(copy));
		// The copied diagram still holds the one shape from the file.
		assertTrue(describe(copy), describe(copy).contains("ClassDiagram1:UML_Class_Diagram:1"));
		assertEquals(describe(copy), describe(readBack(projectFile(copy))));
	}

	@Test
	public void aDiagramOrACopyUnderATakenNameIsRefused() throws Exception {
		Project p = newProject();
		click("SaveProject", null, null);
		int items = count(p);
		List<String> titles = new ArrayList<String>();
		// a new diagram in the Model folder, named as the file of the diagram already there
		pm.setCurrentItem(p.allItems().next());
		click("NewProjectItem", "OK", d -> {
			// add always returns true, so only the first dialog, the New Project Item dialog, gets
			// the taken file name. The second dialog is the error and is only recorded.
			if (titles.add(d.getTitle()) && titles.size() == 1) {
				AppTestSupport.find(d, JTextField.class).setText("ClassDiagram1.vml");
			}
		});
		assertEquals("the dialog and its error", 2, titles.size());
		// No item was added under the taken name.
		assertEquals(items, count(p));

		int projects = pm.getNumOfProjects();
		// A copy named like the original project is refused, so the number of projects stays the
		// same.
		click("CopyProject", "OK", d -> AppTestSupport.find(d, JTextField.class).setText(p.getName()));
		assertEquals(projects, pm.getNumOfProjects());
	}

	static int count(ProjectFolder f) {
		int n = 0;
		for (Iterator<ProjectItem> it = f.allItems(); it.hasNext();) {
			ProjectItem item = it.next();
			// A folder counts as one plus its contents. For example, a Model folder holding one
			// diagram counts 2.
			n += (item instanceof ProjectFolder) ? 1 + count((ProjectFolder) item) : 1;
		}
		return n;
	}

	@Test
	public void aFileThatIsNoProjectOrIsGoneIsNotOpened() throws Exception {
		int projects = pm.getNumOfProjects();
		File other = new File(AppTestSupport.home, "Other.vmp");
		// Well-formed XML whose root is in another namespace, so it is not a project file.
		Files.write(other.toPath(), "<?xml version=\"1.0\"?><Model xmlns=\"urn:x\"/>".getBytes("UTF-8"));
		// Covers both a file that is not a project and a file that does not exist. Each gives the
		// chooser and then one error dialog.
		for (File file : new File[] { other, new File(AppTestSupport.home, "Gone.vmp") }) {
			List<String> titles = new ArrayList<String>();
			click("OpenProject", "Open", d -> {
				titles.add(d.getTitle());
				JFileChooser chooser = AppTestSupport.find(d, JFileChooser.class);
				if (chooser != null) {
					chooser.setSelectedFile(file);
				}
			});
			assertEquals(Arrays.asList("Open Project", "Load Project Error"), titles);
		}
		try {
			// Called directly, the load reports the namespace in a ProjectException instead of
			// showing a dialog.
			edt(() -> app.loadProject(other.getPath()));
			fail("no project");
		} catch (ProjectException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("wrong namespace"));
		}
		assertEquals(projects, pm.getNumOfProjects());

		// a recent project whose file has gone since is reported
		Project p = newProject();
		click("SaveProject", null, null);
		final File file = projectFile(p);
		click("CloseProject", null, null);
		// Loaded once so that the file is first in the recent list before it is deleted.
		edt(() -> app.loadProject(file.getPath()));
		click("CloseProject", null, null);
		assertTrue(file.delete());
		List<String> titles = new ArrayList<String>();
		JMenu recent = (JMenu) app.menus.get("OpenRecentProject");
		Timer timer = AppTestSupport.answerDialogs("OK", d -> titles.add(d.getTitle()));
		try {
			AppTestSupport.onEDT(() -> recent.getItem(0).doClick(0));
		} finally {
			timer.cancel();
		}
		// The recent item whose file is gone shows the error dialog and opens no project.
		assertEquals(Arrays.asList("Load Project Error"), titles);
		assertNull(pm.findProject(p.getName()));
	}

	@Test
	public void aProjectFileThatCannotBeWrittenIsReported() throws Exception {
		Project p = newProject();
		// a folder stands where the project file goes
		File file = projectFile(p);
		// Removes any file left at that path, so mkdir can put a folder there and the write must
		// fail.
		file.delete();
		assertTrue(file.mkdir());
		List<String> titles = new ArrayList<String>();
		click("SaveProject", "OK", d -> titles.add(d.getTitle()));
		assertEquals(Arrays.asList("Save Project Error"), titles);
		// The folder is removed so that later runs can write a project file there.
		file.delete();
	}

	@Test
	public void aNewProjectsPropertiesAreInItsFirstSavedFile() throws Exception {
		// The title set in the New Project dialog must already be in the project file written when
		// the project is made, with no explicit save.
		click("NewProject", "OK", d -> Gestures.all(d, JTextField.class).get(1).setText("First title"));
		assertEquals("First title", readBack(projectFile(pm.getCurrentProject())).getTitle());
	}

	@Test
	public void namesWithMarkupCharactersAreSavedAndReadBack() throws Exception {
		Project p = newProject();
		ProjectItem item = p.findItem("ClassDiagram1");
		edt(() -> {
			// A quote, an ampersand and angle brackets in folder and item names must be escaped in
			// the project file and read back unchanged.
			item.getParent().setName("Model \"A\"");
			item.setName("Orders & <Items>");
		});
		click("SaveProject", null, null);
		assertEquals(describe(p), describe(readBack(projectFile(p))));
	}

	@Test
	public void anItemWhoseFileIsBrokenKeepsItsPropertiesWhenItsProjectIsRead() throws Exception {
		Project p = newProject();
		ProjectItem item = p.findItem("ClassDiagram1");
		item.setAuthor("Ann");
		click("SaveProject", null, null);
		// Only the diagram's own file is spoiled. The item's properties come from the project
		// file, so they must still load.
		Files.write(new File(item.getDocumentFullPath()).toPath(), "not a diagram".getBytes("UTF-8"));
		assertEquals("Ann", readBack(projectFile(p)).findItem("ClassDiagram1").getAuthor());
	}

	@Test
	public void anArchiveEntryOutsideTheProjectFolderIsRefused() throws Exception {
		final File archive = new File(Files.createTempDirectory(AppTestSupport.home.toPath(), "bad").toFile(), "Bad.par");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(archive))) {
			out.putNextEntry(new JarEntry("Project.vmp"));
			// An entry whose path climbs above the folder the archive unpacks into.
			out.putNextEntry(new JarEntry("../Evil.vml"));
			out.write("x".getBytes("UTF-8"));
		}
		try {
			edt(() -> app.loadProjectArchive(archive.getPath()));
			fail("entry outside the folder");
		} catch (IOException e) {
			// The archive is refused with an IOException naming the bad entry.
			assertTrue(e.getMessage(), e.getMessage().contains("Invalid archive entry"));
		}
		// Nothing was written next to the archive's folder, and no project was opened.
		assertFalse(new File(archive.getParentFile().getParentFile(), "Evil.vml").exists());
		assertNull(pm.findProject("Bad"));
	}
}
