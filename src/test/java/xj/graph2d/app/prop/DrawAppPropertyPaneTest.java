/*
 * Starts DrawApp once for the class and draws a round rectangle on its canvas by choosing the
 * palette button and dispatching a press, a drag and a release. It then checks that the app's own
 * shape property pane picks up the new shape, and that a change to the pane's arc width spinner
 * reaches the shape. The Swing work runs on the event thread through AppTestSupport.onEDT, and the
 * asserts run on the test thread once that call returns.
 */
package xj.graph2d.app.prop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JToggleButton;

import org.junit.BeforeClass;
import org.junit.Test;

import xj.graph2d.app.AppTestSupport;
import xj.graph2d.app.DrawApp;
import xj.graph2d.app.TemplatePanel;
import xj.graph2d.shapes.RoundRectangleShape;

/**
 * In DrawApp: its Attributes panel (a DrawShapePropertyPane of its
 * own) follows the drawn shape and edits it.
 */
public class DrawAppPropertyPaneTest {

	static DrawApp app;

	@BeforeClass
	public static void start() throws Exception {
		app = AppTestSupport.startDrawApp();
	}

	@Test
	public void attributesPanelShowsTheDrawnShapeAndEditsIt() throws Exception {
		// A one-element array lets the anonymous Runnable hand the drawn shape back to the test
		// thread.
		final RoundRectangleShape[] shape = new RoundRectangleShape[1];
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				TemplatePanel tp = PropertyPaneJobsTest.find(app.getContentPane(), TemplatePanel.class).get(0);
				tp.selectTemplate("Generic Diagram");
				for (JToggleButton b : PropertyPaneJobsTest.find(tp, JToggleButton.class)) {
					if ("Basic.RoundRectangle".equals(b.getActionCommand())) {
						b.doClick();
					}
				}
				JComponent c = app.getView().getCanvas();
				// The drag from (100, 100) to (200, 160) spans a box 100 wide and 60 high; the
				// release carries no button mask because the button is up by then.
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 100, 100,
						1, false, MouseEvent.BUTTON1));
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, 200, 160,
						1, false, MouseEvent.BUTTON1));
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, 200, 160, 1, false,
						MouseEvent.BUTTON1));
				// The cast fails the test if the tool left anything other than a round rectangle
				// selected.
				shape[0] = (RoundRectangleShape) app.getDoc().getSelectedShape();
			}
		});
		final DrawShapePropertyPane pane = app.getDrawShapePropertyPane();
		assertTrue(pane.isShowing());
		assertSame(shape[0], pane.curShape);
		assertTrue(pane.attrValues[DrawShapePropertyPane.ATTR_ARC_WIDTH].isEnabled());

		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				pane.arcWidth.setValue(30);
			}
		});
		// The spinner change must already be on the shape when onEDT returns, since the shape is
		// read straight away.
		assertEquals(30f, shape[0].getArcWidth(), 0f);
	}
}
