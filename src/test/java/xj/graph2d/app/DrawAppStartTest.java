/*
 * Starts DrawApp and checks that its window shows with more than five menus, the main tool bar,
 * tool buttons in the first template panel, a visible status bar, and an "Oval" tool in the view's
 * toolkit.
 */
package xj.graph2d.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JToggleButton;

import org.jdesktop.swingx.JXStatusBar;
import org.junit.Test;

/**
 * DrawApp behind the licence check opens its window with the tools of
 * its own toolkit.
 */
public class DrawAppStartTest {

	@Test
	public void windowOpensWithMenusPalettesAndItsToolkit() throws Exception {
		DrawApp app = AppTestSupport.startDrawApp();
		assertTrue(app.isShowing());
		assertTrue(app.getJMenuBar().getMenuCount() > 5);
		assertNotNull(app.getToolBar("mainToolbar"));
		// The first TemplatePanel must hold at least one toggle button.
		assertFalse(GraphAppStartTest.find(
				GraphAppStartTest.find(app.getContentPane(), TemplatePanel.class).get(0),
				JToggleButton.class).isEmpty());
		assertTrue(GraphAppStartTest.find(app.getContentPane(), JXStatusBar.class).get(0).isShowing());
		assertNotNull(app.getView().getDrawToolkit().getTool("Oval"));
	}
}
