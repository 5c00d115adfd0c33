/*
 * Drives the GraphApp canvas with synthetic mouse and key events and then reads the UML model that
 * constructModel rebuilds from the drawing. Each event and each model rebuild is dispatched on the
 * event dispatch thread through AppTestSupport.onEDT. diagram opens a new document and selects its
 * palette, tool presses a palette button, and place, connect, click, type and drag turn
 * coordinates into pressed, dragged and released events. diagram must have set doc before any of
 * those helpers run. New shapes are found by comparing the document's top-level shape list before
 * and after a gesture, so a shape that lands inside another shows up as no new top-level shape.
 */
package xj.graph2d.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;

import org.junit.BeforeClass;
import org.junit.Test;

import xj.graph2d.Document.DocumentType;
import xj.graph2d.DrawShape;
import xj.graph2d.GraphDocument;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.TextShape;
import xj.graph2d.app.AppTestSupport;
import xj.graph2d.app.GraphApp;
import xj.graph2d.app.ToolPanel;
import xj.graph2d.template.uml.ClassShape;
import xj.graph2d.template.uml.LifeLineShape;
import xj.meta.ModelElement;
import xj.model.uml.ActivityDiagram;
import xj.model.uml.ActivityFlow;
import xj.model.uml.ActivityNode;
import xj.model.uml.Actor;
import xj.model.uml.ClassDiagram;
import xj.model.uml.ExecutionOccurance;
import xj.model.uml.LifeLine;
import xj.model.uml.NamedElement;
import xj.model.uml.SequenceDiagram;
import xj.model.uml.State;
import xj.model.uml.StateDiagram;
import xj.model.uml.Transition;
import xj.model.uml.UMLAssociation;
import xj.model.uml.UMLClass;
import xj.model.uml.UMLMessage;
import xj.model.uml.UMLPackage;
import xj.model.uml.UseCase;
import xj.model.uml.UseCaseDiagram;

/**
 * In the GraphApp window: a new diagram shows its palette, every palette button places
 * its shape with its tool on the canvas, edges join the nodes, and the model listeners put the
 * drawing into the diagram's UML model; then the model after a rename and a delete.
 */
public class DiagramJobsTest {

	/**
	 * Started once in start and shared by every test, so tests run one after another in the same
	 * window.
	 */
	static GraphApp app;
	/**
	 * The document of the latest diagram call; every gesture helper and model() read it, so it
	 * must be set first.
	 */
	GraphDocument doc;

	@BeforeClass
	public static void start() throws Exception {
		app = AppTestSupport.startGraphApp();
	}

	// ---- class diagram ----

	@Test
	public void classDiagramHoldsClassesWithAttributesOperationsAndAssociations() throws Exception {
		// The palette check runs in a diagram of its own, made before the one the assertions use,
		// so the shapes it leaves out of place don't enter the model read below.
		everyButtonPlacesItsShape(DocumentType.UML_Class_Diagram, "UML - Class");

		diagram(DocumentType.UML_Class_Diagram, "UML - Class");
		ClassShape order = (ClassShape) place("Class1", 150, 150);
		ClassShape line = (ClassShape) place("Class1", 450, 150);
		type(firstText(order), "Order");
		// Compartment 1 takes the attribute text and compartment 2 the operation text; the model
		// splits "id : int" into the name "id" and the type "int", as the asserts below check.
		type(firstText(order.getShapeInCompartment(1)), "id : int");
		type(firstText(order.getShapeInCompartment(2)), "total() : double");
		GraphEdgeBase assoc = connect("Association1", order, line);

		// model() rebuilds the model from the drawing, so the texts typed above are visible to the
		// asserts that follow.
		ClassDiagram model = (ClassDiagram) model();
		UMLClass c = model.findClassByName("Order");
		assertSame(order.getModel(), c);
		assertEquals(1, c.getAttributes().size());
		assertEquals("id", c.getAttributes().get(0).getName());
		assertEquals("int", c.getAttributes().get(0).getType());
		assertEquals("total", c.getOperations().get(0).getName());
		// Two classes: the second one is placed but never named.
		assertEquals(2, model.getClasses().size());
		UMLAssociation a = (UMLAssociation) assoc.getModel();
		assertTrue(model.getUMLAssociations().contains(a));
		assertSame(c, a.getLeftElement());
		assertSame(line.getModel(), a.getRightElement());
	}

	// ---- package diagram ----

	@Test
	public void packageDiagramNestsClassesInPackagesAndJoinsThemByDependencies() throws Exception {
		everyButtonPlacesItsShape(DocumentType.UML_Package_Diagram, "UML - Package");

		diagram(DocumentType.UML_Package_Diagram, "UML - Package");
		DrawShape client = place("Package1", 550, 250);
		DrawShape supplier = place("Package2", 250, 250);
		// The Class tool clicked inside Package2, which was placed at (250, 250), adds no
		// top-level shape, so place returns null; the class becomes the package's last subshape,
		// which the next line picks up.
		assertNull("dropped into the package", place("Class", 250, 280));
		DrawShape cls = supplier.getShapes().get(supplier.getShapeCount() - 1);
		// A point 15 units inside the package's lower left corner, away from the centre where the
		// class was dropped, so the dependency ends on the package itself.
		Point2D corner = new Point2D.Double(supplier.getBounds().getX() + 15, supplier.getBounds().getMaxY() - 15);
		GraphEdgeBase dep = (GraphEdgeBase) connect("Dependency1", client.getCenterPosition(), corner);
		assertSame(supplier, dep.getDestination());

		ClassDiagram model = (ClassDiagram) model();
		assertEquals(2, model.getUMLPackages().size());
		assertTrue(((UMLPackage) supplier.getModel()).getUMLClasses().contains(cls.getModel()));
		// The nested class belongs to its package, so the diagram's own class list stays empty.
		assertTrue(model.getClasses().isEmpty());
		UMLAssociation d = (UMLAssociation) dep.getModel();
		assertEquals(UMLAssociation.AssociationType.Dependency, d.getType());
		assertSame(client.getModel(), d.getLeftElement());
		assertSame(supplier.getModel(), d.getRightElement());
	}

	// ---- use case diagram ----

	@Test
	public void useCaseDiagramHoldsActorsUseCasesAndTheirAssociations() throws Exception {
		everyButtonPlacesItsShape(DocumentType.UML_Use_Case_Diagram, "UML - Use Case");

		diagram(DocumentType.UML_Use_Case_Diagram, "UML - Use Case");
		DrawShape actor = place("Actor1", 100, 150);
		DrawShape useCase = place("UseCase", 350, 150);
		GraphEdgeBase assoc = connect("Association", actor, useCase);

		UseCaseDiagram model = (UseCaseDiagram) model();
		assertTrue(actor.getModel() instanceof Actor);
		assertTrue(useCase.getModel() instanceof UseCase);
		assertTrue(model.getOwnedElements().contains(actor.getModel()));
		assertTrue(model.getOwnedElements().contains(useCase.getModel()));
		UMLAssociation a = (UMLAssociation) assoc.getModel();
		assertTrue(model.getUMLAssociations().contains(a));
		assertSame(actor.getModel(), a.getLeftElement());
		assertSame(useCase.getModel(), a.getRightElement());
	}

	// ---- sequence diagram ----

	@Test
	public void sequenceDiagramHoldsLifelinesExecutionsAndMessages() throws Exception {
		everyButtonPlacesItsShape(DocumentType.UML_Sequence_Diagram, "UML - Sequence");

		diagram(DocumentType.UML_Sequence_Diagram, "UML - Sequence");
		// place returns only the first new top-level shape, so the loop below collects the
		// lifelines from the document instead.
		place("LifeLine2", 150, 100);
		place("LifeLine2", 400, 100);
		List<LifeLineShape> lifelines = new ArrayList<LifeLineShape>();
		for (DrawShape s : doc.getShapes()) {
			if (s instanceof LifeLineShape) {
				lifelines.add((LifeLineShape) s);
			}
		}
		assertEquals(2, lifelines.size());
		DrawShape[] executions = new DrawShape[2];
		for (int i = 0; i < 2; i++) {
			LifeLineShape l = lifelines.get(i);
			assertNotNull("the object heads its lifeline", l.getSource());
			// place takes canvas pixels while getCenterPosition is in virtual coordinates, so the
			// centre is converted before the Execution tool clicks on the lifeline.
			Point p = physical(l.getCenterPosition());
			assertNull("dropped onto the lifeline", place("Execution", p.x, p.y));
			// The dropped execution becomes the lifeline's last subshape.
			executions[i] = l.getShapes().get(l.getShapeCount() - 1);
		}
		GraphEdgeBase message = connect("Message1", executions[0], executions[1]);

		SequenceDiagram model = (SequenceDiagram) model();
		// Two objects and two lifelines: one pair for each LifeLine2 placement.
		assertEquals(2, model.getUMLObjects().size());
		assertEquals(2, model.getLifeLines().size());
		LifeLine first = (LifeLine) lifelines.get(0).getModel();
		assertTrue(first.getExecutionOccurances().contains(executions[0].getModel()));
		assertTrue(executions[0].getModel() instanceof ExecutionOccurance);
		assertEquals(1, model.getUMLMessages().size());
		UMLMessage m = model.getUMLMessages().get(0);
		assertSame(message.getModel(), m);
		assertSame(executions[0].getModel(), m.getLeftElement());
		assertSame(executions[1].getModel(), m.getRightElement());
	}

	// ---- state diagram ----

	@Test
	public void stateDiagramHoldsStatesAndTheirTransitions() throws Exception {
		everyButtonPlacesItsShape(DocumentType.UML_State_Diagram, "UML - State");

		diagram(DocumentType.UML_State_Diagram, "UML - State");
		DrawShape initial = place("InitialState", 100, 100);
		DrawShape idle = place("State1", 250, 100);
		DrawShape busy = place("State1", 450, 100);
		GraphEdgeBase start = connect("Transition1", initial, idle);
		GraphEdgeBase go = connect("Transition1", idle, busy);

		StateDiagram model = (StateDiagram) model();
		// The initial state counts among the three states, and its transition is one of the two.
		assertEquals(3, model.getStates().size());
		assertEquals(State.StateType.Initial_State, ((State) initial.getModel()).getType());
		assertEquals(2, model.getTransitions().size());
		Transition t = (Transition) go.getModel();
		assertTrue(model.getTransitions().contains(t));
		assertSame(idle.getModel(), t.getLeftElement());
		assertSame(busy.getModel(), t.getRightElement());
		assertSame(initial.getModel(), ((Transition) start.getModel()).getLeftElement());
		// an action with brackets is no guard when the label is read back
		t.setEvent("ev");
		// updateShape writes event and action into the edge's label, and updateModel parses that
		// label back into event, guard and action, so the asserts below test the parse.
		t.setAction("a[0] = 1");
		go.getModelListener().updateShape();
		go.getModelListener().updateModel();
		assertEquals("ev", t.getEvent());
		assertNull(t.getGuard());
		assertEquals("a[0] = 1", t.getAction());
		// the history states offer the transition pop-ups of the other start states
		assertNotNull(Template.getNodeToolNames("UMLStateDiagram.DeepHistory"));
		// getNodeToolNames must return a list, not null, for both history state templates.
		assertNotNull(Template.getNodeToolNames("UMLStateDiagram.ShallowHistory"));
	}

	// ---- activity diagram ----

	@Test
	public void activityDiagramHoldsNodesAndFlows() throws Exception {
		everyButtonPlacesItsShape(DocumentType.UML_Activity_Diagram, "UML - Activity");

		diagram(DocumentType.UML_Activity_Diagram, "UML - Activity");
		DrawShape initial = place("InitialNode", 100, 100);
		DrawShape action = place("Action", 300, 100);
		DrawShape end = place("FinalNode", 500, 100);
		connect("Flow1", initial, action);
		GraphEdgeBase flow = connect("Flow1", action, end);

		ActivityDiagram model = (ActivityDiagram) model();
		// Three nodes, namely initial, action and final, and both flows are counted.
		assertEquals(3, model.getActivityNodes().size());
		assertTrue(model.getActivityNodes().contains(action.getModel()));
		assertEquals(ActivityNode.ActivityType.Initial, ((ActivityNode) initial.getModel()).getType());
		assertEquals(2, model.getActivityFlows().size());
		ActivityFlow f = (ActivityFlow) flow.getModel();
		assertSame(action.getModel(), f.getLeftElement());
		assertSame(end.getModel(), f.getRightElement());
	}

	// ---- flow chart ----

	@Test
	public void flowChartJoinsItsNodesWithoutAModel() throws Exception {
		everyButtonPlacesItsShape(DocumentType.Flow_Chart_Diagram, "Flow Chart");

		diagram(DocumentType.Flow_Chart_Diagram, "Flow Chart");
		DrawShape box = place("Rectangle", 100, 150);
		DrawShape choice = place("Diamond", 350, 150);
		GraphEdgeBase line = connect("Line", box, choice);
		assertSame(box, line.getSource());
		assertSame(choice, line.getDestination());
		// A flow chart's edges still join their source and destination shapes, but the document
		// builds no model.
		assertNull(doc.getModel());
	}

	// ---- the generic templates ----

	@Test
	public void genericTemplatesPlaceTheirShapesUnjoined() throws Exception {
		everyButtonPlacesItsShape(DocumentType.Generic_Diagram, "Generic Diagram");
		// Each of these four palettes has no document type of its own, so diagram picks it by name
		// in a fresh generic diagram.
		for (String palette : new String[] { "Simple Graph", "Rectangles", "Polygons", "Compound Shapes" }) {
			everyButtonPlacesItsShape(DocumentType.Generic_Diagram, palette);
		}

		diagram(DocumentType.Generic_Diagram, "Generic Diagram");
		DrawShape a = place("Rectangle", 100, 150);
		DrawShape b = place("Ellipse", 350, 150);
		// The point form of connect is used because the generic line need not be a GraphEdgeBase;
		// the assert accepts a plain shape or an edge with no source.
		DrawShape line = connect("Line", a.getCenterPosition(), b.getCenterPosition());
		assertFalse("generic diagrams join nothing", line instanceof GraphEdgeBase
				&& ((GraphEdgeBase) line).getSource() != null);
		assertNull(doc.getModel());
	}

	// ---- the refused ends and subnodes ----

	@Test
	public void refusedConnectionsLeaveTheirEndLoose() throws Exception {
		diagram(DocumentType.UML_Class_Diagram, "UML - Class");
		DrawShape cls = place("Class1", 150, 150);
		DrawShape note = place("Notes2", 450, 150);
		// The point form is used because the two-shape form would assert that the note became the
		// destination.
		GraphEdgeBase assoc = (GraphEdgeBase) connect("Association1", cls.getCenterPosition(), note.getCenterPosition());
		assertSame(cls, assoc.getSource());
		assertNull("an association does not reach a note", assoc.getDestination());
		assertNull(((UMLAssociation) assoc.getModel()).getRightElement());
		// A Link edge does join the class and the note, and after model() the note's element is
		// owned by the class's element.
		connect("Link", cls, note);
		model();
		assertSame("the linked note belongs to the class", cls.getModel(), note.getModel().getOwner());

		diagram(DocumentType.UML_State_Diagram, "UML - State");
		DrawShape state = place("State1", 250, 100);
		Rectangle2D r = state.getBounds();
		// Both ends lie 8 units inside the state's left and right sides on its centre line; a
		// straight drag within one state is not taken as a self loop, so the destination stays
		// null.
		GraphEdgeBase loop = (GraphEdgeBase) connect("Transition1", new Point2D.Double(r.getX() + 8, r.getCenterY()),
				new Point2D.Double(r.getMaxX() - 8, r.getCenterY()));
		assertSame(state, loop.getSource());
		assertNull("a straight transition is no self loop", loop.getDestination());

		diagram(DocumentType.UML_Package_Diagram, "UML - Package");
		place("Package2", 250, 250);
		// A note dropped on a package is refused as a subnode, so it stays at top level and place
		// returns it rather than null.
		assertNotNull("a note stays beside the package", place("Notes2", 250, 250));
	}

	// ---- the model after a rename and a delete ----

	@Test
	public void renamedNodesRenameTheirElements() throws Exception {
		diagram(DocumentType.UML_Use_Case_Diagram, "UML - Use Case");
		DrawShape actor = place("Actor1", 100, 150);
		DrawShape useCase = place("UseCase", 350, 150);
		type(firstText(actor), "Clerk");
		type(firstText(useCase), "Pay");
		model();
		assertEquals("Clerk", ((NamedElement) actor.getModel()).getName());
		assertEquals("Pay", ((NamedElement) useCase.getModel()).getName());
		// Clicking the name again starts editing; END moves the caret to the end of the text, so
		// the typed "ment" turns "Pay" into "Payment".
		click(firstText(useCase).getCenterPosition());
		key(KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED);
		keys("ment");
		model();
		assertEquals("Payment", ((NamedElement) useCase.getModel()).getName());

		diagram(DocumentType.UML_State_Diagram, "UML - State");
		DrawShape state = place("State1", 250, 100);
		type(firstText(state), "Idle");
		// The only state in this fresh diagram is the first one the iterator yields.
		assertEquals("Idle", ((NamedElement) ((StateDiagram) model()).getStates().iterator().next()).getName());

		diagram(DocumentType.UML_Activity_Diagram, "UML - Activity");
		DrawShape action = place("Action", 300, 100);
		type(firstText(action), "Check");
		model();
		assertEquals("Check", ((NamedElement) action.getModel()).getName());
	}

	@Test
	public void deletedShapesLeaveTheModel() throws Exception {
		diagram(DocumentType.UML_Class_Diagram, "UML - Class");
		DrawShape a = place("Class1", 150, 150);
		DrawShape b = place("Class1", 450, 150);
		GraphEdgeBase assoc = connect("Association1", a, b);
		assertEquals(2, ((ClassDiagram) model()).getClasses().size());

		// the Delete key on the selected class
		click(b.getCenterPosition());
		// The click selected b, so the Delete key acts on it.
		assertSame(b, doc.getSelectedShape());
		key(KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED);
		ClassDiagram model = (ClassDiagram) model();
		assertEquals(1, model.getClasses().size());
		assertFalse(model.getClasses().contains(b.getModel()));
		// Deleting the node removes its class from the model but leaves the edge in the document,
		// with its destination cleared and its association still in the model.
		assertNull("the association now dangles", assoc.getDestination());
		assertTrue(model.getUMLAssociations().contains(assoc.getModel()));

		// the Delete button of the tool bar on the selected association
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				// Selected directly rather than by a click, which leaves no doubt about which
				// shape is hit.
				doc.setSelectedShape(assoc);
			}
		});
		// This button only carries the action command "Delete" for the ToolSelection action.
		JButton delete = new JButton();
		delete.setActionCommand("Delete");
		AppTestSupport.action(delete, "ToolSelection");
		assertFalse(doc.getShapes().contains(assoc));
		// Once the edge is gone, the rebuilt model has no association left.
		assertTrue(((ClassDiagram) model()).getUMLAssociations().isEmpty());
	}

	// ---- the window's gestures ----

	/** A new diagram, as the new diagram dialog makes it; the palette shows its template. */
	void diagram(final DocumentType type, String palette) throws Exception {
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				app.newProjectItem(null, type);
			}
		});
		// app.getDoc returns the document that newProjectItem made current, and the assert then
		// checks its type.
		doc = (GraphDocument) app.getDoc();
		assertEquals(type, doc.getDocumentType());
		final ToolPanel panel = app.getTemplatePanel().getCurrentToolPanel();
		if (!palette.equals(panel.getDisplayName())) {
			// a template of no document type of its own is picked in the palette's list
			AppTestSupport.onEDT(new Runnable() {
				public void run() {
					app.getTemplatePanel().getChoiceComboBox().setSelectedItem(palette);
				}
			});
		}
		// Checked on both paths, so a palette name missing from the list fails here.
		assertEquals(palette, app.getTemplatePanel().getCurrentToolPanel().getDisplayName());
	}

	/** The palette's buttons. */
	static List<AbstractButton> buttons() {
		// The current tool panel must hold only buttons; any other component would make the cast
		// throw ClassCastException.
		List<AbstractButton> buttons = new ArrayList<AbstractButton>();
		for (Component c : app.getTemplatePanel().getCurrentToolPanel().getComponents()) {
			buttons.add((AbstractButton) c);
		}
		return buttons;
	}

	/** The palette button of that tool, pressed: ToolSelectionListener makes its tool current. */
	void tool(String name) throws Exception {
		ToolPanel panel = app.getTemplatePanel().getCurrentToolPanel();
		for (final AbstractButton b : buttons()) {
			// Action commands have the form template name, dot, tool name;
			// everyButtonPlacesItsShape strips everything up to the first dot to get the name
			// back.
			if (b.getActionCommand().equals(panel.getTemplateName() + "." + name)) {
				AppTestSupport.onEDT(new Runnable() {
					public void run() {
						b.doClick();
					}
				});
				// The button is clicked on the EDT, and the view's current tool must then be the
				// tool registered under the same command.
				assertSame(app.getTool(b.getActionCommand()), app.getView().getCurrentTool());
				return;
			}
		}
		// Reached only when no button matched, so a misspelt tool name fails the test here.
		fail("no palette button " + name);
	}

	/** In a new diagram, each palette button with its tool on the canvas adds shapes. */
	void everyButtonPlacesItsShape(DocumentType type, String palette) throws Exception {
		diagram(type, palette);
		List<AbstractButton> buttons = buttons();
		for (int i = 0; i < buttons.size(); i++) {
			String command = buttons.get(i).getActionCommand();
			// For example, a command "T.Rect" gives the tool name "Rect".
			tool(command.substring(command.indexOf('.') + 1));
			// count includes nested shapes, so a shape that drops into another one still counts as
			// placed.
			int before = count(doc.getShapes());
			// Six columns and rows 130 pixels apart; for example, button i = 7 starts at x = 80 +
			// 1*130 = 210 and y = 80 + 1*130 = 210.
			int x = 80 + (i % 6) * 130;
			int y = 80 + (i / 6) * 130;
			// A 40 by 30 drag: a press, two drag events and a release.
			drag(x, y, x + 40, y + 30);
			assertTrue(command + " places its shape", count(doc.getShapes()) > before);
		}
	}

	static int count(List<DrawShape> shapes) {
		int n = 0;
		if (shapes != null) {
			for (DrawShape s : shapes) {
				// Each shape counts itself plus, recursively, all of its subshapes; a null list
				// counts as zero.
				n += 1 + count(s.getShapes());
			}
		}
		return n;
	}

	/** A click with that tool; the new top-level shape, or null when it went into another. */
	DrawShape place(String name, int x, int y) throws Exception {
		tool(name);
		// Snapshot of the top-level list before the click; removeAll afterwards leaves only the
		// shapes added at top level.
		List<DrawShape> before = new ArrayList<DrawShape>(doc.getShapes());
		mouse(MouseEvent.MOUSE_PRESSED, x, y);
		mouse(MouseEvent.MOUSE_RELEASED, x, y);
		List<DrawShape> added = new ArrayList<DrawShape>(doc.getShapes());
		added.removeAll(before);
		// Null when nothing new appeared at top level, either because the shape went into a
		// container or because nothing was placed.
		return added.isEmpty() ? null : added.get(0);
	}

	GraphEdgeBase connect(String name, DrawShape from, DrawShape to) throws Exception {
		// The centres are in virtual coordinates, and the point form converts them to canvas
		// pixels before dragging.
		GraphEdgeBase edge = (GraphEdgeBase) connect(name, from.getCenterPosition(), to.getCenterPosition());
		assertSame(name + " source", from, edge.getSource());
		assertSame(name + " destination", to, edge.getDestination());
		return edge;
	}

	/** A drag with that edge tool; the new shape. */
	DrawShape connect(String name, Point2D from, Point2D to) throws Exception {
		tool(name);
		List<DrawShape> before = new ArrayList<DrawShape>(doc.getShapes());
		Point p = physical(from);
		Point q = physical(to);
		drag(p.x, p.y, q.x, q.y);
		List<DrawShape> added = new ArrayList<DrawShape>(doc.getShapes());
		added.removeAll(before);
		// Exactly one new top-level shape must appear, which fails a drag that makes nothing or
		// more than one shape.
		assertEquals(name, 1, added.size());
		return added.get(0);
	}

	/** The first text of a shape that its user edits in place. */
	static TextShape firstText(DrawShape shape) {
		// Depth first: each child is returned if it is visible, editable text, and otherwise its
		// own subtree is searched before moving on to the next child; null if nothing matches.
		if (shape.getShapes() != null) {
			for (DrawShape s : shape.getShapes()) {
				if (s instanceof TextShape && s.isVisible() && s.isEditable()) {
					return (TextShape) s;
				}
				TextShape t = firstText(s);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** A click on the text with the select tool, then typed keys: the text edited in place. */
	void type(TextShape text, String keys) throws Exception {
		click(text.getCenterPosition());
		// The click must select the text itself, otherwise the keys that follow would go
		// elsewhere.
		assertSame(text, doc.getSelectedShape());
		keys(keys);
	}

	void keys(String keys) throws Exception {
		for (char ch : keys.toCharArray()) {
			// Each character is sent with the extended key code mapped from it and the character
			// itself as keyChar.
			key(KeyEvent.getExtendedKeyCodeForChar(ch), ch);
		}
	}

	/** The diagram's model, built from the drawing as the model tree and the exports build it. */
	ModelElement model() throws Exception {
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				// Runs on the EDT after the queued gestures, so the rebuilt model reflects every
				// event dispatched so far.
				doc.constructModel();
			}
		});
		return doc.getModel();
	}

	Point physical(Point2D p) {
		return app.getView().getCanvas().virtualToPhysical(p);
	}

	void click(Point2D p) throws Exception {
		Point q = physical(p);
		mouse(MouseEvent.MOUSE_PRESSED, q.x, q.y);
		mouse(MouseEvent.MOUSE_RELEASED, q.x, q.y);
	}

	void drag(int x1, int y1, int x2, int y2) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, x1, y1);
		mouse(MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2);
		mouse(MouseEvent.MOUSE_DRAGGED, x2, y2);
		mouse(MouseEvent.MOUSE_RELEASED, x2, y2);
	}

	void mouse(final int id, final int x, final int y) throws Exception {
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				Component c = app.getView().getCanvas();
				// Pressed and dragged events carry BUTTON1_DOWN_MASK; the release carries no
				// modifier because the button is up by then.
				int down = id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
				// Every event uses click count 1 and button 1, and dispatchEvent delivers it to
				// the canvas's listeners.
				c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), down, x, y, 1, false,
						MouseEvent.BUTTON1));
			}
		});
	}

	void key(final int code, final char ch) throws Exception {
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				Component c = app.getView().getCanvas();
				// Only KEY_PRESSED is dispatched, with no modifiers; the typed character travels
				// as keyChar.
				c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, ch));
			}
		});
	}
}
