/*
 * Drives the running GraphApp through its Swing components. Each test opens a new diagram and
 * places shapes by clicking palette buttons and dispatching mouse events on the canvas. It then
 * edits the Attributes panel's model cards, feature dialogs and visual property pane, and checks
 * that the edits reach the UML model and the drawn shape. The helpers wrap each Swing step in a
 * run on the event thread. The exception is open, which clicks through invokeLater because a modal
 * dialog blocks the caller that shows it, and then polls the window list. All tests share one app
 * started once, and every test begins with newDiagram before placing anything.
 */
package xj.graph2d.app.prop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

import xj.graph2d.Document.DocumentType;
import xj.graph2d.DrawShape;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.Label;
import xj.graph2d.app.AppTestSupport;
import xj.graph2d.app.GraphApp;
import xj.graph2d.app.TemplatePanel;
import xj.graph2d.template.uml.ClassShape;
import xj.graph2d.template.uml.UMLUtil;
import xj.model.uml.ActivityFlow;
import xj.model.uml.ActivityNode;
import xj.model.uml.Actor;
import xj.model.uml.Attribute;
import xj.model.uml.Multiplicity;
import xj.model.uml.Operation;
import xj.model.uml.UMLClass;
import xj.model.uml.Visibility;

/**
 * The shape property pane and the UML element properties of
 * the Attributes panel, edited in the running GraphApp window.
 */
public class PropertyPaneJobsTest {

	/**
	 * Shared by every test; set once in start and never replaced.
	 */
	static GraphApp app;

	@BeforeClass
	public static void start() throws Exception {
		app = AppTestSupport.startGraphApp();
	}

	// ---------------------------------------------------------------- helpers

	static <T> T onEDT(final Callable<T> c) throws Exception {
		// The callable's result and any Exception it throws, checked or unchecked, are carried
		// back from the event thread through these holders and rethrown here on the calling
		// thread; an Error such as a failed assert is not caught here and is left to
		// AppTestSupport.onEDT.
		final AtomicReference<T> r = new AtomicReference<T>();
		final Exception[] ex = new Exception[1];
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				try {
					r.set(c.call());
				} catch (Exception e) {
					ex[0] = e;
				}
			}
		});
		if (ex[0] != null) {
			throw ex[0];
		}
		// Null when the callable returned null.
		return r.get();
	}

	/**
	 * A depth-first walk: each match is listed before the matches inside it, in child order, and c
	 * itself is never tested, only its descendants.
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

	/** A new diagram in the project, as NewProjectItemListener makes it for the chosen type. */
	static void newDiagram(final DocumentType type) throws Exception {
		// The diagram is made on the event thread; the later helpers work on app.getDoc() and
		// app.getView(), which the tests expect to be this new diagram.
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				app.newProjectItem(null, type);
			}
		});
	}

	/** Picks a palette button of a template and clicks the canvas with it, as the user does. */
	static DrawShape place(final String template, final String command, final int x, final int y) throws Exception {
		return onEDT(new Callable<DrawShape>() {
			public DrawShape call() {
				TemplatePanel tp = find(app.getContentPane(), TemplatePanel.class).get(0);
				tp.selectTemplate(template);
				// Every toggle button whose action command matches is clicked; if none matches,
				// the press below uses whatever tool was already active.
				for (JToggleButton b : find(tp, JToggleButton.class)) {
					if (command.equals(b.getActionCommand())) {
						b.doClick();
					}
				}
				// Equal start and end points make press send no drag, so this is a plain click.
				press(x, y, x, y);
				// a node starts with its label selected for typing: take the node
				DrawShape s = app.getDoc().getSelectedShape();
				// Climbs from the selected shape to the first one that has a model, stopping at a
				// shape without a parent, so the result can still be model-less, or null when
				// nothing is selected.
				while (s != null && s.getModel() == null && s.getParent() != null) {
					s = s.getParent();
				}
				return s;
			}
		});
	}

	/**
	 * Must be called on the event thread, as every caller does. All three events share one
	 * timestamp, and the drag is sent only when the end point differs, so (x, y, x, y) is a click
	 * and (70, 88, 270, 88) is a 200-pixel drag to the right.
	 */
	static void press(int x, int y, int x2, int y2) {
		JComponent c = app.getView().getCanvas();
		long t = System.currentTimeMillis();
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
				MouseEvent.BUTTON1));
		if (x2 != x || y2 != y) {
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, t, InputEvent.BUTTON1_DOWN_MASK, x2, y2, 1,
					false, MouseEvent.BUTTON1));
		}
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, 0, x2, y2, 1, false, MouseEvent.BUTTON1));
	}

	/** The card the model pane shows for the selected shape. */
	static PropertiesPane modelCard() throws Exception {
		// The first visible child of the model pane's panel is taken as the shown card; the result
		// is null when no child is visible or when the visible one is not a PropertiesPane.
		return onEDT(new Callable<PropertiesPane>() {
			public PropertiesPane call() {
				ModelPropertiesPane mp = app.getModelPropertiesPane();
				for (Component c : mp.panel.getComponents()) {
					if (c.isVisible()) {
						return c instanceof PropertiesPane ? (PropertiesPane) c : null;
					}
				}
				return null;
			}
		});
	}

	static void type(final ModelPropertyField field, final String text) throws Exception {
		// The text is set straight on the field's editor, which must be a text component or the
		// cast throws; the tests read the model right after, so they rely on the field writing
		// through on each change.
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				((JTextComponent) field.getEditor()).setText(text);
			}
		});
	}

	/** Clicks a button later (its dialog is modal) and waits for a dialog of that class. */
	static <T extends JDialog> T open(final AbstractButton b, Class<T> cls) throws Exception {
		// Returns the dialog found by the three-argument open, cast to the requested class.
		return cls.cast(open(b, cls, null));
	}

	/** Waits for a dialog of that class, or (content not null) for one showing that content. */
	static JDialog open(final AbstractButton b, Class<? extends JDialog> cls, Class<?> content) throws Exception {
		// invokeLater lets this thread go on to poll while the modal dialog's show call blocks the
		// event thread's click.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
		// Polls every 50 ms for up to 10 seconds and returns the first showing window of the
		// class, throwing an AssertionError if none appears in time.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				if (cls.isInstance(w) && w.isShowing()
						&& (content == null || !find((Container) w, content).isEmpty())) {
					return (JDialog) w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + cls.getSimpleName() + " shown");
	}

	static void click(final Container c, final String text) throws Exception {
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				// The button is looked up by its text; the assert message names that text when no
				// button has it.
				AbstractButton b = AppTestSupport.findButton(c, text);
				assertNotNull(text, b);
				b.doClick();
			}
		});
		// lets a closed modal dialog's caller run on before the test goes on
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
			}
		});
	}

	/** Types a value into a table cell through the cell's editor. */
	static void edit(final JTable table, final int row, final int col, final Object value) throws Exception {
		// editCellAt must start an edit or the assert fails. The value goes in as text for a text
		// field, as the selected item for a combo box, or as a Boolean for a check box; any other
		// editor gets nothing before editing is stopped.
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				assertTrue(table.editCellAt(row, col));
				Component ed = table.getEditorComponent();
				if (ed instanceof JTextField) {
					((JTextField) ed).setText(value.toString());
				} else if (ed instanceof JComboBox) {
					((JComboBox) ed).setSelectedItem(value);
				} else if (ed instanceof AbstractButton) {
					((AbstractButton) ed).setSelected((Boolean) value);
				}
				if (table.isEditing()) { // a combo box stops editing by itself
					table.getCellEditor().stopCellEditing();
				}
			}
		});
	}

	/** The texts shown in a compartment of a class shape (an empty one keeps a blank label). */
	static List<String> compartment(ClassShape shape, int i) {
		// The tests use compartment 1 for attributes and 2 for operations. Labels with null or
		// empty text are skipped, so a compartment with only its blank label gives an empty list.
		List<String> texts = new ArrayList<String>();
		for (Iterator<DrawShape> it = shape.getShapeInCompartment(i).allShapes(); it.hasNext();) {
			DrawShape s = it.next();
			if (s instanceof Label && ((Label) s).getText() != null && ((Label) s).getText().length() > 0) {
				texts.add(((Label) s).getText());
			}
		}
		return texts;
	}

	// ---------------------------------------------------------------- UML element properties

	@Test
	public void classNameAndAttributeTableReachTheModelAndTheDrawing() throws Exception {
		newDiagram(DocumentType.UML_Class_Diagram);
		final ClassShape shape = (ClassShape) place("UML - Class", "UMLClassDiagram.Class1", 100, 100);
		// The cast assumes the shown card is the class card; a null card passes the cast and is
		// caught by the next assert.
		UMLClassModelPane pane = (UMLClassModelPane) modelCard();
		assertNotNull(pane);
		UMLClass cls = (UMLClass) shape.getModel();

		// The model and the shape are checked right after typing, so the name field must write
		// through on each text change.
		type(pane.className, "Order");
		assertEquals("Order", cls.getName());
		assertEquals("Order", shape.getClassName());

		// The attributes property's editor is a button that opens the feature list dialog; the
		// table already has a row 0 to edit before any row is added.
		FeatureListDialog dialog = open((AbstractButton) pane.attributes.getEditor(), FeatureListDialog.class);
		JTable table = dialog.featurePanel.table;
		edit(table, 0, UMLAttributeEntry.NAME_COLUMN, "count");
		edit(table, 0, UMLAttributeEntry.TYPE_COLUMN, "int");
		edit(table, 0, UMLAttributeEntry.VISIBILITY_COLUMN, "private");
		edit(table, 0, UMLAttributeEntry.MULTIPLICITY_COLUMN, "0..*");
		// Done writes the rows back and closes the dialog, as the next asserts check.
		click(dialog, "Done");

		assertFalse(dialog.isShowing());
		assertEquals(1, cls.getAttributes().size());
		Attribute a = cls.getAttributes().get(0);
		assertEquals("count", a.getName());
		assertEquals("int", a.getType());
		assertSame(Visibility.Private, a.getVisibility());
		// The expected multiplicity is parsed from the same text, so this compares parsed values,
		// not strings.
		assertEquals(Multiplicity.toMultiplicity("0..*"), a.getMultiplicity());
		assertEquals(1, compartment(shape, 1).size());
		assertTrue(compartment(shape, 1).toString(), compartment(shape, 1).get(0).contains("count"));
	}

	@Test
	public void operationParametersTypedInTheTableAndInTheParameterTabReachTheOperation() throws Exception {
		newDiagram(DocumentType.UML_Class_Diagram);
		final ClassShape shape = (ClassShape) place("UML - Class", "UMLClassDiagram.Class1", 100, 300);
		UMLClassModelPane pane = (UMLClassModelPane) modelCard();
		UMLClass cls = (UMLClass) shape.getModel();

		FeatureListDialog dialog = open((AbstractButton) pane.operations.getEditor(), FeatureListDialog.class);
		FeatureListPanel panel = dialog.featurePanel;
		edit(panel.table, 0, UMLOperationEntry.NAME_COLUMN, "add");
		edit(panel.table, 0, UMLOperationEntry.TYPE_COLUMN, "boolean");
		// The parameter text is parsed into the Parameters tab table, one row per parameter.
		edit(panel.table, 0, UMLOperationEntry.PARAMETERS_COLUMN, "(int a, String b)");
		// the Parameters tab lists what the text gave; its type column is edited there
		assertEquals(2, panel.parameterPanel.table.getRowCount());
		// Row 1 is b; its type changes from String to long in the tab, and the operation's
		// parameter text follows.
		edit(panel.parameterPanel.table, 1, UMLParameterEntry.TYPE_COLUMN, "long");
		click(dialog, "Done");

		assertEquals(1, cls.getOperations().size());
		Operation op = cls.getOperations().get(0);
		assertEquals("add", op.getName());
		assertEquals("boolean", op.getType());
		assertEquals("(int a, long b)", op.getParametersString());
		assertEquals(1, compartment(shape, 2).size());
		assertTrue(compartment(shape, 2).toString(), compartment(shape, 2).get(0).contains("add(int a, long b)"));
	}

	@Test
	public void stereotypesTagsConstraintsCommentsAndLinksReachTheModel() throws Exception {
		newDiagram(DocumentType.UML_Class_Diagram);
		final ClassShape shape = (ClassShape) place("UML - Class", "UMLClassDiagram.Class1", 300, 100);
		final UMLClassModelPane pane = (UMLClassModelPane) modelCard();
		UMLClass cls = (UMLClass) shape.getModel();

		final StereotypeDialog sd = open((AbstractButton) pane.stereotypes.getEditor(), StereotypeDialog.class);
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				sd.stereotypePanel.newStereotypeField.setText("entity");
			}
		});
		// Selected and then Ok is the order in which the typed name ends up as a stereotype of the
		// class.
		click(sd, "Selected");
		click(sd, "Ok");
		assertTrue(cls.hasStereotype("entity"));
		assertTrue(shape.getClassStereotypes(), shape.getClassStereotypes().contains("entity"));

		FeatureListDialog td = open((AbstractButton) pane.tags.getEditor(), FeatureListDialog.class);
		// Columns 0 and 1 of the tags table hold the tag's name and value, as the check of
		// getTagValue("author") shows.
		edit(td.featurePanel.table, 0, 0, "author");
		edit(td.featurePanel.table, 0, 1, "j");
		click(td, "Done");
		assertEquals("j", cls.getTagValue("author"));

		final ConstraintDialog cd = open((AbstractButton) pane.constraints.getEditor(), ConstraintDialog.class);
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				cd.constraintPanel.name.setSelectedItem("positive");
				cd.constraintPanel.lang.setSelectedItem("OCL");
				cd.constraintPanel.body.setText("count >= 0");
			}
		});
		click(cd, "Ok");
		assertEquals("count >= 0", cls.getConstraint("positive").getBody());
		assertEquals("OCL", cls.getConstraint("positive").getLang());
		// text left when the window is closed is not written when the dialog opens again
		open((AbstractButton) pane.constraints.getEditor(), ConstraintDialog.class);
		// cd is the dialog object from the first open; the steps here rely on the button showing
		// that same instance again.
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				cd.constraintPanel.body.setText("abandoned");
				cd.dispatchEvent(new WindowEvent(cd, WindowEvent.WINDOW_CLOSING));
			}
		});
		// After the window is closed, the dialog is opened a third time and cancelled; the stored
		// body must still be the text committed with Ok.
		click(open((AbstractButton) pane.constraints.getEditor(), ConstraintDialog.class), "Cancel");
		assertEquals("count >= 0", cls.getConstraint("positive").getBody());

		final CommentDialog md = open((AbstractButton) pane.comments.getEditor(), CommentDialog.class);
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				md.commentPanel.body.setText("An order of the shop");
			}
		});
		click(md, "Ok");
		assertEquals("An order of the shop", cls.getCommentText());

		FeatureListDialog ld = open((AbstractButton) pane.links.getEditor(), FeatureListDialog.class);
		// Columns 0 and 1 of the links table hold the link's name and its target text.
		edit(ld.featurePanel.table, 0, 0, "spec");
		edit(ld.featurePanel.table, 0, 1, "http://example.org/order");
		click(ld, "Done");
		assertEquals("http://example.org/order", cls.getLink("spec").getLink());
	}

	@Test
	public void actorNameReachesTheModelAndTheDrawing() throws Exception {
		newDiagram(DocumentType.UML_Use_Case_Diagram);
		DrawShape shape = place("UML - Use Case", "UMLUseCaseDiagram.Actor1", 100, 100);
		PropertiesPane card = modelCard();
		assertTrue(String.valueOf(card), card instanceof UMLActorModelPane);

		type(((UMLActorModelPane) card).actorName, "Customer");
		assertEquals("Customer", ((Actor) shape.getModel()).getName());
		// The name is read back from the drawn node as well as from the model.
		assertEquals("Customer", UMLUtil.getName((GraphNodeBase) shape, 4353));
	}

	/**
	 * A second Action node right of the one at (100, 100), a flow dragged from the first to the
	 * second, then the flow clicked with the selection tool.
	 */
	static GraphEdgeBase drawFlow() throws Exception {
		// The second node sits 200 pixels right of the first at (100, 100); the flow button is
		// looked up in the already selected activity template, so the first node must have been
		// placed with place on that template.
		place("UML - Activity", "UMLActivityDiagram.Action", 300, 100);
		return onEDT(new Callable<GraphEdgeBase>() {
			public GraphEdgeBase call() {
				TemplatePanel tp = find(app.getContentPane(), TemplatePanel.class).get(0);
				for (JToggleButton b : find(tp, JToggleButton.class)) {
					if ("UMLActivityDiagram.Flow1".equals(b.getActionCommand())) {
						b.doClick();
					}
				}
				// The drag runs from (70, 88) to (270, 88): the same point beside the label,
				// shifted by the 200 pixels between the two nodes.
				press(70, 88, 270, 88);
				GraphEdgeBase edge = null;
				// The last edge in the document's shape list is taken as the new flow; with no
				// edge, getBounds below throws.
				for (DrawShape s : app.getDoc().getShapes()) {
					if (s instanceof GraphEdgeBase) {
						edge = (GraphEdgeBase) s;
					}
				}
				Rectangle2D r = edge.getBounds();
				// A click with no drag at the centre of the edge's bounds; the assert checks that
				// this selects the edge.
				press((int) r.getCenterX(), (int) r.getCenterY(), (int) r.getCenterX(), (int) r.getCenterY());
				assertSame(edge, app.getDoc().getSelectedShape());
				return edge;
			}
		});
	}

	@Test
	public void activityNodeNameAndFlowConditionReachTheModelAndTheDrawing() throws Exception {
		newDiagram(DocumentType.UML_Activity_Diagram);
		DrawShape node = place("UML - Activity", "UMLActivityDiagram.Action", 100, 100);
		PropertiesPane card = modelCard();
		assertTrue(String.valueOf(card), card instanceof UMLActivityNodeModelPane);
		type(((UMLActivityNodeModelPane) card).nodeName, "Pay");
		assertEquals("Pay", ((ActivityNode) node.getModel()).getName());
		// The node's label shows the name typed into the card.
		assertEquals("Pay", ((GraphNodeBase) node).getLabel());

		GraphEdgeBase flow = drawFlow();
		card = modelCard();
		assertTrue(String.valueOf(card), card instanceof UMLActivityFlowModelPane);
		type(((UMLActivityFlowModelPane) card).condition, "paid");
		assertEquals("paid", ((ActivityFlow) flow.getModel()).getCondition());
		// The drawing shows the condition in brackets: "paid" is drawn as "[paid]".
		assertEquals("[paid]", flow.getLabel(4608));
	}

	@Test
	public void tableRowsAreParsedAndCheckedWhenWrittenBack() throws Exception {
		newDiagram(DocumentType.UML_Class_Diagram);
		final ClassShape shape = (ClassShape) place("UML - Class", "UMLClassDiagram.Class1", 100, 100);
		UMLClassModelPane pane = (UMLClassModelPane) modelCard();
		UMLClass cls = (UMLClass) shape.getModel();

		// a row left without a name is dropped; multiplicity text is parsed (a lower bound above
		// the upper one raises the upper); a blank visibility is the default one
		FeatureListDialog dialog = open((AbstractButton) pane.attributes.getEditor(), FeatureListDialog.class);
		JTable table = dialog.featurePanel.table;
		edit(table, 0, UMLAttributeEntry.NAME_COLUMN, "items");
		// The lower bound 3 is above the upper bound 1, so the stored multiplicity reads back as
		// the single bound "3".
		edit(table, 0, UMLAttributeEntry.MULTIPLICITY_COLUMN, "3..1");
		edit(table, 0, UMLAttributeEntry.VISIBILITY_COLUMN, "");
		click(dialog, "Add Attribute");
		// Row 1 is given a type but no name, which is why only one attribute is left after Done.
		edit(table, 1, UMLAttributeEntry.TYPE_COLUMN, "int");
		click(dialog, "Done");
		assertEquals(1, cls.getAttributes().size());
		assertEquals("3", cls.getAttributes().get(0).getMultiplicity().toString());
		assertSame(Visibility.Default, cls.getAttributes().get(0).getVisibility());

		// a row marked in the Delete column goes with the Delete button
		dialog = open((AbstractButton) pane.attributes.getEditor(), FeatureListDialog.class);
		// The Delete column takes a Boolean through its check box editor.
		edit(dialog.featurePanel.table, 0, UMLAttributeEntry.DELETE_COLUMN, Boolean.TRUE);
		click(dialog, "Delete Attribute");
		click(dialog, "Done");
		assertTrue(cls.getAttributes().isEmpty());
		// With the only attribute gone, the attribute compartment keeps just its blank label and
		// the list is empty.
		assertTrue(compartment(shape, 1).isEmpty());

		// parameter text: a piece without a name gives no parameter, an operation without a
		// name is dropped
		dialog = open((AbstractButton) pane.operations.getEditor(), FeatureListDialog.class);
		table = dialog.featurePanel.table;
		edit(table, 0, UMLOperationEntry.NAME_COLUMN, "size");
		// The first piece "int" has no name and gives no parameter, so "(int, String s)" is stored
		// as "(String s)".
		edit(table, 0, UMLOperationEntry.PARAMETERS_COLUMN, "(int, String s)");
		click(dialog, "Add Operation");
		// Row 1 has parameters but no name, so it is dropped and one operation remains.
		edit(table, 1, UMLOperationEntry.PARAMETERS_COLUMN, "(int n)");
		click(dialog, "Done");
		assertEquals(1, cls.getOperations().size());
		assertEquals("(String s)", cls.getOperations().get(0).getParametersString());

		// a press on a header sorts by its column, also after the column is dragged elsewhere
		dialog = open((AbstractButton) pane.attributes.getEditor(), FeatureListDialog.class);
		// Both rows are typed in, the type column is moved to view position 0, and a press at (5,
		// 5) lands on that column's header. Sorting by type puts "boolean" before "int", so b
		// becomes model row 0.
		final JTable rows = dialog.featurePanel.table;
		edit(rows, 0, UMLAttributeEntry.NAME_COLUMN, "a");
		edit(rows, 0, UMLAttributeEntry.TYPE_COLUMN, "int");
		click(dialog, "Add Attribute");
		edit(rows, 1, UMLAttributeEntry.NAME_COLUMN, "b");
		edit(rows, 1, UMLAttributeEntry.TYPE_COLUMN, "boolean");
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				// Before the move, view and model column indexes are equal, so TYPE_COLUMN also
				// names the view column here.
				rows.getColumnModel().moveColumn(UMLAttributeEntry.TYPE_COLUMN, 0);
				JTableHeader header = rows.getTableHeader();
				header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false,
						MouseEvent.BUTTON1));
			}
		});
		assertEquals("b", rows.getModel().getValueAt(0, UMLAttributeEntry.NAME_COLUMN));
		click(dialog, "Done");
	}

	// ---------------------------------------------------------------- shape property pane

	static DrawShapePropertyPane visualPane() throws Exception {
		// Selects the visual tab so the shape property pane is showing, then returns the app's
		// single pane.
		return onEDT(new Callable<DrawShapePropertyPane>() {
			public DrawShapePropertyPane call() {
				TabbedAttributePane tabs = find(app.getContentPane(), TabbedAttributePane.class).get(0);
				tabs.tabbedPane.setSelectedIndex(TabbedAttributePane.VISUAL_PANE);
				return app.getDrawShapePropertyPane();
			}
		});
	}

	@Test
	public void visualAttributesEditedInThePaneReachTheShape() throws Exception {
		newDiagram(DocumentType.UML_Class_Diagram);
		final DrawShape shape = place("UML - Class", "UMLClassDiagram.Class1", 100, 100);
		final DrawShapePropertyPane pane = visualPane();
		// The placed class shape must be the pane's current shape once the visual tab is shown.
		assertSame(shape, pane.curShape);
		assertTrue(pane.attrValues[DrawShapePropertyPane.ATTR_LINE_WIDTH].isEnabled());

		// The starting fill is saved so the check below holds whether the shape started filled or
		// not.
		final boolean filled = shape.isFilled();
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				pane.lineWidthSpinner.setValue(3);
				pane.filledCheckBox.doClick();
			}
		});
		// The spinner value 3 must reach the shape's pen size.
		assertEquals(3, shape.getDrawAttr().getPenSize());
		assertEquals(!filled, shape.isFilled());

		// the pen colour: a swatch of the colour grid, then OK
		final JDialog dialog = open((AbstractButton) pane.attrValues[DrawShapePropertyPane.ATTR_PEN_COLOR],
				JDialog.class, ColorSelectionPanel.class);
		// The grid click lands at x = 4 + 60 + 5 = 69 and y = 4 + 20 + 5 = 29, a swatch the test
		// expects to be red.
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				ColorGrid grid = find(dialog, ColorGrid.class).get(0);
				grid.dispatchEvent(new MouseEvent(grid, MouseEvent.MOUSE_CLICKED, 0, 0, 4 + 3 * 20 + 5,
						4 + 1 * 20 + 5, 1, false, MouseEvent.BUTTON1));
				// made half transparent, then opaque again
				JSlider transparency = find(dialog, JSlider.class).get(0);
				transparency.setValue(128);
				transparency.setValue(255);
			}
		});
		click(dialog, "OK");
		// OK writes the chosen colour to the shape and to the pane's pen colour icon.
		assertEquals(Color.red, shape.getDrawAttr().getPenColor());
		assertEquals(Color.red, pane.penColorIcon.getColor());
	}

	@Test
	public void rowsFollowTheKindOfShapeAndAnArrowSizeGivesTheFlowAnArrow() throws Exception {
		newDiagram(DocumentType.UML_Activity_Diagram);
		final DrawShape node = place("UML - Activity", "UMLActivityDiagram.Action", 100, 100);
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				press(70, 88, 70, 88); // the node, beside its label
			}
		});
		final DrawShapePropertyPane pane = visualPane();
		assertSame(node, pane.curShape);
		// For a node, the line width row is enabled while the head size and font rows are not.
		assertTrue(pane.attrValues[DrawShapePropertyPane.ATTR_LINE_WIDTH].isEnabled());
		assertFalse(pane.attrValues[DrawShapePropertyPane.ATTR_HEAD_SIZE].isEnabled());
		assertFalse(pane.attrValues[DrawShapePropertyPane.ATTR_FONT].isEnabled());

		final GraphEdgeBase flow = drawFlow();
		// Called again only to show the visual tab; the pane object stays the same, so pane still
		// follows the selection.
		visualPane();
		assertSame(flow, pane.curShape);
		assertTrue(pane.attrValues[DrawShapePropertyPane.ATTR_HEAD_SIZE].isEnabled());
		// The flow starts with no tail arrow, and a tail size of 24 creates one of that size.
		assertNull(flow.getTailArrow());
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				pane.tailSize.setValue(24);
			}
		});
		assertNotNull(flow.getTailArrow());
		assertEquals(24f, flow.getTailArrow().getSize(), 0f);

		// an empty place of the canvas: nothing selected, every row disabled
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				press(400, 400, 400, 400);
			}
		});
		assertNull(pane.curShape);
		// Every row of attrValues must be disabled once nothing is selected.
		for (JComponent c : pane.attrValues) {
			assertFalse(c.isEnabled());
		}
	}
}
