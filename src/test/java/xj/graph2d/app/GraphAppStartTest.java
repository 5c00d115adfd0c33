/*
 * Checks the GraphApp window built once by AppTestSupport. Every MenuItem of the bundled
 * configuration that names an action must sit in the menu bar with that exact listener instance.
 * The main tool bar, template palette, project trees, property pane and status bar must be
 * showing. The static embedding accessors must return this window and its parts, and the window
 * must hide on discard and show again on reload. The tests compare menu wiring by pairing each
 * item's command with the identity hash of its listeners, so a listener that was copied or newly
 * made would not match.
 */
package xj.graph2d.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jdesktop.swingx.JXStatusBar;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import xj.graph2d.app.prop.TabbedAttributePane;
import xj.graph2d.tree.TabbedProjectPanel;
import xj.model.uml.ClassDiagram;

/**
 * GraphApp behind the licence check, built by its embedding
 * entry InitializeDrawApp, which shows no splash screen.
 */
public class GraphAppStartTest {

	/**
	 * Shared by all tests of the class. The embedding test hides it and then shows it again, so it
	 * ends visible for the others.
	 */
	static GraphApp app;

	@BeforeClass
	public static void start() throws Exception {
		app = AppTestSupport.startGraphApp();
	}

	/**
	 * Namespace-aware parsing is needed so that getElementsByTagNameNS with the "*" wildcard
	 * matches MenuItem elements in whatever namespace the file declares.
	 */
	static Document config() throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(
				GraphAppStartTest.class.getResourceAsStream("/config/draw/VisualModelerConfig.xml"));
	}

	/**
	 * Walks the tree depth first and returns the matches in component order. The container passed
	 * in is itself never included, only its descendants.
	 */
	static <T> List<T> find(Container c, Class<T> cls) {
		List<T> list = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (cls.isInstance(child)) {
				list.add(cls.cast(child));
			}
			if (child instanceof Container) {
				list.addAll(find((Container) child, cls));
			}
		}
		return list;
	}

	/** Each menu item of the menu bar, with its command and listeners. */
	static void items(Component c, List<String> out) {
		// A JMenu keeps its entries in its pop-up, so they are reached through getMenuComponents
		// rather than getComponents.
		if (c instanceof JMenu) {
			for (Component child : ((JMenu) c).getMenuComponents()) {
				items(child, out);
			}
		} else if (c instanceof JMenuItem) {
			JMenuItem mi = (JMenuItem) c;
			// Items without text, such as separators, are skipped. One string per listener is
			// added, so an item with two listeners appears twice.
			if (mi.getText() != null) {
				for (ActionListener l : mi.getActionListeners()) {
					out.add(mi.getActionCommand() + " " + System.identityHashCode(l));
				}
			}
		}
	}

	@Test
	public void everyMenuItemOfTheConfigIsInTheMenuBarWithItsAction() throws Exception {
		List<String> inMenuBar = new ArrayList<String>();
		for (int i = 0; i < app.getJMenuBar().getMenuCount(); i++) {
			items(app.getJMenuBar().getMenu(i), inMenuBar);
		}
		// Every MenuItem element in the config, including those in submenus.
		NodeList items = config().getElementsByTagNameNS("*", "MenuItem");
		int wired = 0;
		for (int i = 0; i < items.getLength(); i++) {
			Element e = (Element) items.item(i);
			String action = e.getAttribute("action");
			// An empty action attribute means the item fires no config action, so it is not
			// counted.
			if (action.length() > 0) {
				// Built the same way as in items, command name plus the identity hash of the
				// shared action, so the match proves both the item and the listener instance.
				String item = e.getAttribute("name") + " "
						+ System.identityHashCode(DrawApp.getAction(action));
				assertTrue(item, inMenuBar.contains(item));
				wired++;
			}
		}
		// Guards against a config that wires almost nothing passing the loop above trivially.
		assertTrue(wired > 60);
	}

	@Test
	public void toolbarPalettesTreesPropertiesAndStatusBarAreShown() throws Exception {
		JComponent tb = app.getToolBar("mainToolbar");
		assertTrue(tb instanceof JToolBar && tb.isShowing());
		List<String> commands = new ArrayList<String>();
		// Every button below the tool bar, including buttons nested in sub-panels.
		for (AbstractButton b : find(tb, AbstractButton.class)) {
			commands.add(b.getActionCommand());
		}
		assertTrue(commands.toString(), commands.containsAll(Arrays.asList("LineWidthSelection",
				"TailArrowSelection", "HeadArrowSelection", "CapSelection", "JoinSelection")));

		Container content = app.getContentPane();
		// The first template palette must hold at least one tool toggle button.
		assertFalse(find(find(content, TemplatePanel.class).get(0), JToggleButton.class).isEmpty());
		assertTrue(find(content, TabbedProjectPanel.class).get(0).isShowing());
		assertTrue(find(content, TabbedAttributePane.class).get(0).isShowing());
		assertTrue(find(content, JXStatusBar.class).get(0).isShowing());
	}

	@Test
	public void embeddingEntryBuildsTheFrameWithoutSplash() {
		// The embedding entry leaves splashScreen unset.
		assertNull(DrawApp.splashScreen);
		assertSame(app, GraphApp.getDrawApp());
		assertSame(app.getJMenuBar(), GraphApp.getDrawAppMenuBar());
		assertTrue("center", SwingUtilities.isDescendingFrom(GraphApp.getCenter(), app.getContentPane()));
		assertTrue("root " + GraphApp.getRoot(), GraphApp.getRoot() instanceof ClassDiagram);
		// Discard hides the frame without disposing it, so reload can show the same window again.
		// The frame count stays at one.
		GraphApp.discardDrawApp();
		assertFalse(app.isVisible());
		GraphApp.reloadDrawApp();
		assertTrue(app.isVisible());
		assertEquals(1, DrawApp.frames.size());
	}
}
