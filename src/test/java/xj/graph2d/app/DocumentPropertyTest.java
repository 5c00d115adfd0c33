/*
 * Checks the document properties dialog of a running GraphApp. The dialog is modal, so its menu
 * action is posted to the event thread and the test thread polls the windows for the dialog's
 * panel. Fields are filled on the event thread and a button is pressed; the document's title,
 * author, organisation and description are then checked, as is the reopened dialog and an XML
 * write and read back.
 */
package xj.graph2d.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import xj.graph2d.Document.DocumentType;
import xj.graph2d.GraphDocument;
import xj.graph2d.SimpleDrawDocument;
import xj.lang.CodeWriter;

/**
 * The document properties dialog (DocumentPropertyListener) of the
 * running GraphApp window.
 */
public class DocumentPropertyTest {

	/**
	 * Started once and shared by both tests.
	 */
	static GraphApp app;

	@BeforeClass
	public static void start() throws Exception {
		app = AppTestSupport.startGraphApp();
	}

	/** Fires the menu's action later (its dialog is modal) and returns the dialog's panel. */
	static DocumentPropertyListener.DocumentOptionPanel open() throws Exception {
		// Posted rather than run directly: showing the modal dialog blocks until it closes, and
		// the test thread must stay free to find and press its buttons.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					AppTestSupport.action(app, "DocumentProperty");
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		// Polls every 50 ms for up to ten seconds, then fails.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				// Only showing dialogs are searched; the first that contains the panel wins.
				if (w instanceof JDialog && w.isShowing()) {
					DocumentPropertyListener.DocumentOptionPanel p = find((Container) w);
					if (p != null) {
						return p;
					}
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no document properties dialog");
	}

	/**
	 * Depth-first search of the component tree; returns the first panel found, or null.
	 */
	static DocumentPropertyListener.DocumentOptionPanel find(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof DocumentPropertyListener.DocumentOptionPanel) {
				return (DocumentPropertyListener.DocumentOptionPanel) child;
			}
			if (child instanceof Container) {
				DocumentPropertyListener.DocumentOptionPanel p = find((Container) child);
				if (p != null) {
					return p;
				}
			}
		}
		return null;
	}

	/** Presses a button of the panel's dialog and lets the dialog's caller run on. */
	static void press(final Component panel, final String text) throws Exception {
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				AppTestSupport.findButton(SwingUtilities.getWindowAncestor(panel), text).doClick();
			}
		});
		// A second, empty round trip on the event thread, so work posted while the click was
		// handled has run before the test checks the document.
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
			}
		});
	}

	static void fill(final DocumentPropertyListener.DocumentOptionPanel p, final String title, final String author)
			throws Exception {
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				p.titleField.setText(title);
				p.authorField.setText(author);
				// The organisation and the description get fixed values; only the title and the
				// author vary between tests.
				p.orgField.setText("Shop Inc.");
				p.descField.setText("Orders and payments");
			}
		});
	}

	/** A new diagram in the project, as NewProjectItemListener makes it for the chosen type. */
	static void newDiagram(final DocumentType type) throws Exception {
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				// Makes a new project item of the given type; the tests then read it as the app's
				// current document.
				app.newProjectItem(null, type);
			}
		});
	}

	@Test
	public void propertiesEnteredInTheDialogAreKeptAndSavedWithTheDocument() throws Exception {
		newDiagram(DocumentType.UML_Class_Diagram);
		SimpleDrawDocument doc = app.getDoc();
		DocumentPropertyListener.DocumentOptionPanel p = open();
		// The dialog shows the current document's name and the label of its type.
		assertEquals(doc.getName(), p.nameField.getText());
		assertEquals("UML Class Diagram", p.typeField.getSelectedItem());
		fill(p, "Order model", "j7c");
		press(p, "OK");

		assertEquals("Order model", doc.getTitle());
		assertEquals("j7c", doc.getAuthor());
		assertEquals("Shop Inc.", doc.getOrganization());
		assertEquals("Orders and payments", doc.getDescription());

		// shown again when the dialog is reopened
		p = open();
		assertEquals("Order model", p.titleField.getText());
		press(p, "Cancel");

		// written with the document and read back
		File file = File.createTempFile("props", ".vml");
		file.deleteOnExit();
		// Written as UTF-8; close flushes the writer before the file is read back.
		CodeWriter cw = new CodeWriter(new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8")));
		doc.writeXML(cw);
		cw.close();
		GraphDocument back = new GraphDocument();
		// openXMLFile reports success with true; the properties must survive the round trip.
		assertTrue(back.openXMLFile(file.getPath()));
		assertEquals("Order model", back.getTitle());
		assertEquals("j7c", back.getAuthor());
		assertEquals("Orders and payments", back.getDescription());
	}

	@Test
	public void cancelLeavesTheDocumentAndTheDialogFollowsTheCurrentDocument() throws Exception {
		newDiagram(DocumentType.UML_State_Diagram);
		SimpleDrawDocument doc = app.getDoc();
		DocumentPropertyListener.DocumentOptionPanel p = open();
		assertEquals(doc.getName(), p.nameField.getText());
		assertEquals("UML State Diagram", p.typeField.getSelectedItem());
		fill(p, "Not kept", "nobody");
		press(p, "Cancel");
		// A new diagram has no title or author, so null shows that Cancel stored nothing from the
		// filled fields.
		assertNull(doc.getTitle());
		assertNull(doc.getAuthor());
	}
}
