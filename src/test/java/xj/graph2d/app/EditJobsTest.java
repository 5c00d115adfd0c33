/*
 * Drives undo and redo, cut, copy, paste, delete, align and group in a running GraphApp through
 * Gestures, which selects tools and fires menu items, mouse and key events on the window. Each
 * test starts from an emptied document, so shape counts and indices count from zero, and it checks
 * the document's count, selection, positions and edge connections. classesJoined builds a class
 * diagram with two classes and an association; findItem searches a pop-up menu for an item.
 */
package xj.graph2d.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import xj.graph2d.Document.DocumentType;
import xj.graph2d.DrawShape;
import xj.graph2d.GraphDocument;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.Group;
import xj.graph2d.SimpleDrawDocument;
import xj.meta.AssociationElement;

/**
 * In the GraphApp window: undo and redo, cut/copy/paste/delete, align, group and
 * ungroup, run from the Edit menu, the tool bar and the canvas.
 */
public class EditJobsTest {

	/**
	 * Started once and shared by all tests.
	 */
	static GraphApp app;
	/**
	 * Sends tool choices, menu items, mouse and key events to the app's window.
	 */
	static Gestures ui;
	/**
	 * The document of the current test, read after it is emptied.
	 */
	SimpleDrawDocument doc;

	@BeforeClass
	public static void start() throws Exception {
		app = AppTestSupport.startGraphApp();
		ui = new Gestures(app);
	}

	@Before
	public void emptyDocument() throws Exception {
		ui.emptyDocument();
		doc = app.getDoc();
	}

	// ---- undo and redo ----

	@Test
	public void undoAndRedoFromTheEditMenu() throws Exception {
		// Adds a node centred at (100, 100); one command on the undo stack.
		GraphNodeBase node = ui.node(100, 100);
		assertEquals(1, doc.count());
		// After one command Undo is enabled and Redo is not; each step below flips them.
		assertTrue(app.menus.get("Undo").isEnabled());
		assertFalse(app.menus.get("Redo").isEnabled());

		ui.item("Undo");
		assertEquals(0, doc.count());
		assertFalse(app.menus.get("Undo").isEnabled());
		assertTrue(app.menus.get("Redo").isEnabled());

		ui.item("Redo");
		assertEquals(1, doc.count());
		// Redo restores the same node object, not a copy.
		assertSame(node, doc.get(0));
		assertTrue(app.menus.get("Undo").isEnabled());
		assertFalse(app.menus.get("Redo").isEnabled());
	}

	@Test
	public void undoAndRedoAMoveOfTheSelectTool() throws Exception {
		GraphNodeBase node = ui.node(100, 100);
		ui.tool("Point");
		// Dragging from the centre by (60, 30) moves it from (100, 100) to (160, 130).
		ui.drag(100, 100, 160, 130, 0);
		assertEquals(160, node.getCenter().getX(), 0.01);

		ui.item("Undo");
		assertEquals(100, node.getCenter().getX(), 0.01);
		assertEquals(100, node.getCenter().getY(), 0.01);
		ui.item("Redo");
		assertEquals(130, node.getCenter().getY(), 0.01);
	}

	@Test
	public void redoOfAnAddedEdgeJoinsItsEndsAgain() throws Exception {
		GraphNodeBase a = ui.node(60, 100);
		GraphNodeBase b = ui.node(260, 100);
		// A straight edge between the nodes, then a polyline edge with a bend at (160, 130), ended
		// by the right press over b.
		GraphEdgeBase line = ui.edge(60, 100, 260, 100);
		ui.tool("PolyLineEdge");
		ui.click(60, 100, 0);
		ui.mouse(MouseEvent.MOUSE_MOVED, 160, 130, 0);
		ui.click(160, 130, 0);
		ui.mouse(MouseEvent.MOUSE_MOVED, 260, 100, 0);
		ui.rightPress(260, 100, false);
		// Index 3: the two nodes, the line, then the polyline.
		GraphEdgeBase poly = (GraphEdgeBase) doc.get(3);

		// Two undos remove both edges and leave the two nodes.
		ui.item("Undo");
		ui.item("Undo");
		assertEquals(2, doc.count());
		ui.item("Redo");
		ui.item("Redo");
		// After the redos both edges join the same node objects again.
		for (GraphEdgeBase e : new GraphEdgeBase[] { line, poly }) {
			assertSame(a, e.getSource());
			assertSame(b, e.getDestination());
		}
	}

	@Test
	public void undoOfADeleteJoinsTheNodesEdgesAgainAndRedoCutsThem() throws Exception {
		GraphEdgeBase assoc = classesJoined();
		GraphNodeBase b = (GraphNodeBase) assoc.getDestination();
		AssociationElement model = (AssociationElement) assoc.getModel();
		// The click selects the second class; deleting it leaves 2 shapes, the first class and the
		// association.
		ui.click(400, 100, 0);
		ui.key(KeyEvent.VK_DELETE);
		assertEquals(2, doc.count());

		ui.item("Undo");
		assertSame(b, assoc.getDestination());
		assertTrue(b.arrivingEdges().contains(assoc));
		// Undo also restores the model: the association's right element is b's model again.
		assertSame(b.getModel(), model.getRightElement());
		ui.item("Redo");
		assertNull(assoc.getDestination());
		assertFalse(b.arrivingEdges().contains(assoc));
	}

	// ---- cut, copy, paste, delete ----

	@Test
	public void deletedClassLeavesNoAssociationEndNamingIt() throws Exception {
		GraphEdgeBase assoc = classesJoined();
		ui.click(400, 100, 0);
		ui.key(KeyEvent.VK_DELETE);
		// In the model, deleting the class clears the association's right end and keeps the left
		// one.
		assertNull(((AssociationElement) assoc.getModel()).getRightElement());
		assertNotNull(((AssociationElement) assoc.getModel()).getLeftElement());
	}

	@Test
	public void copyAndPastePlacesAClone() throws Exception {
		GraphNodeBase node = ui.node(100, 100);
		ui.click(100, 100, 0);
		// A click on the node with the current tool selects it.
		assertSame(node, doc.getSelectedShape());

		ui.item("Copy");
		ui.item("Paste");
		// the pasted clone follows the mouse until a click drops it
		ui.mouse(MouseEvent.MOUSE_MOVED, 250, 200, 0);
		ui.click(250, 200, 0);

		assertEquals(2, doc.count());
		DrawShape pasted = doc.get(1);
		assertNotSame(node, pasted);
		assertTrue(pasted instanceof GraphNodeBase);
		// The dropped clone is centred within 15 pixels of the click, and the original stays at x
		// 100.
		assertEquals(250, pasted.getBounds().getCenterX(), 15);
		assertEquals(100, node.getCenter().getX(), 0.01);
		// the Delete key removes the dropped clone, which is the selection now
		ui.key(KeyEvent.VK_DELETE);
		assertEquals(1, doc.count());
		assertSame(node, doc.get(0));
		// The first undo brings back the clone, the second removes the paste, leaving the original
		// alone.
		ui.item("Undo");
		ui.item("Undo");
		assertEquals(1, doc.count());
	}

	@Test
	public void cutRemovesAndPasteBringsBack() throws Exception {
		ui.node(100, 100);
		ui.click(100, 100, 0);
		ui.item("Cut");
		assertEquals(0, doc.count());

		ui.item("Paste");
		ui.click(150, 150, 0);
		assertEquals(1, doc.count());
	}

	@Test
	public void deleteButtonAndDeleteKeyRemoveTheSelection() throws Exception {
		ui.node(100, 100);
		GraphNodeBase other = ui.node(300, 100);
		ui.click(100, 100, 0);
		// The main tool bar's Delete button, clicked on the event thread.
		final AbstractButton delete = (AbstractButton) app.findToolButton("mainToolbar", "Delete");
		AppTestSupport.onEDT(() -> delete.doClick(0));
		assertEquals(1, doc.count());
		assertSame(other, doc.get(0));

		ui.click(300, 100, 0);
		ui.key(KeyEvent.VK_DELETE);
		assertEquals(0, doc.count());
		// Undo brings back the same object.
		ui.item("Undo");
		assertSame(other, doc.get(0));
	}

	@Test
	public void cutWithNothingSelectedChangesNothing() throws Exception {
		ui.node(100, 100);
		// A click on empty canvas clears the selection.
		ui.click(400, 400, 0);
		assertNull(doc.getSelectedShape());
		// Cut with no selection adds no command: the single undo removes the node itself and
		// leaves Undo disabled.
		ui.item("Cut");
		assertEquals(1, doc.count());
		ui.item("Undo");
		assertEquals(0, doc.count());
		assertFalse(app.menus.get("Undo").isEnabled());
	}

	// ---- align ----

	@Test
	public void alignMenusLineUpTheSelectedNodes() throws Exception {
		GraphNodeBase a = ui.node(100, 100);
		GraphNodeBase b = ui.node(300, 160);
		ui.tool("Point");
		// Shift-clicks add each node to the selection.
		ui.click(100, 100, InputEvent.SHIFT_DOWN_MASK);
		ui.click(300, 160, InputEvent.SHIFT_DOWN_MASK);
		assertEquals(2, doc.getSelectionSet().size());

		// Top makes the top edges equal; Left then makes the left edges equal.
		ui.item("Top");
		assertEquals(a.getBounds().getY(), b.getBounds().getY(), 0.01);

		ui.item("Left");
		assertEquals(a.getBounds().getX(), b.getBounds().getX(), 0.01);
	}

	@Test
	public void alignMenuAndCanvasPopupStraightenAnEdge() throws Exception {
		GraphNodeBase a = ui.node(100, 100);
		GraphNodeBase b = ui.node(300, 160);
		GraphEdgeBase edge = ui.edge(100, 100, 300, 160);
		assertSame(a, edge.getSource());
		assertSame(b, edge.getDestination());

		// The edge's middle point, where a click hits the edge and not a node.
		Point2D mid = Gestures.middle(edge);
		ui.click((int) mid.getX(), (int) mid.getY(), 0);
		assertSame(edge, doc.getSelectedShape());
		// With the edge selected, Center under AlignHorizontal lines up its nodes' centres, so the
		// edge runs level.
		ui.menu("AlignHorizontal", "Center");
		assertEquals(a.getCenter().getY(), b.getCenter().getY(), 0.01);
		assertEquals(edge.getEnd1().getY(), edge.getEnd2().getY(), 0.01);

		// the edge's pop-up: Align ends / Left
		mid = Gestures.middle(edge);
		// The right press over the edge opens its pop-up; findItem finds the item with action
		// command "Left".
		ui.rightPress((int) mid.getX(), (int) mid.getY(), true);
		final JMenuItem left = findItem(Gestures.showingPopup(), "Left");
		assertNotNull(left);
		ui.click(left);
		// After Left the nodes share a left edge and the edge's ends share an x.
		assertEquals(a.getBounds().getX(), b.getBounds().getX(), 0.01);
		assertEquals(edge.getEnd1().getX(), edge.getEnd2().getX(), 0.01);
	}

	@Test
	public void alignLeavesASingleNodeAndOnlyMovesNodes() throws Exception {
		GraphNodeBase a = ui.node(100, 100);
		GraphNodeBase b = ui.node(300, 160);
		GraphNodeBase c = ui.node(200, 300);
		GraphEdgeBase edge = ui.edge(100, 100, 300, 160);
		ui.tool("Point");
		ui.click(200, 300, 0);
		// Left with only one node selected leaves it at x 200.
		ui.item("Left");
		assertEquals(200, c.getCenter().getX(), 0.01);

		// three shapes selected, one an edge: the two nodes are aligned
		ui.click(100, 100, InputEvent.SHIFT_DOWN_MASK);
		ui.click(300, 160, InputEvent.SHIFT_DOWN_MASK);
		Point2D mid = Gestures.middle(edge);
		ui.click((int) mid.getX(), (int) mid.getY(), InputEvent.SHIFT_DOWN_MASK);
		assertEquals(3, doc.getSelectionSet().size());
		// Bottom lines up the two selected nodes; c is not selected and stays at y 300.
		ui.item("Bottom");
		assertEquals(a.getBounds().getMaxY(), b.getBounds().getMaxY(), 0.01);
		assertEquals(300, c.getCenter().getY(), 0.01);
	}

	// ---- group and ungroup ----

	@Test
	public void groupToolGroupsMovesAndUngroups() throws Exception {
		GraphNodeBase a = ui.node(100, 100);
		GraphNodeBase b = ui.node(200, 150);
		ui.node(400, 400);

		ui.tool("Group");
		// The box from (60, 60) to (240, 200) holds the nodes at (100, 100) and (200, 150) but not
		// the one at (400, 400).
		ui.drag(60, 60, 240, 200, 0);
		Group group = doc.getGroup();
		assertNotNull(group);
		assertEquals(2, group.getShapeCount());
		assertSame(group, a.getParent());
		assertSame(group, b.getParent());
		assertEquals(1, doc.count());

		ui.item("Undo");
		assertNull(doc.getGroup());
		assertEquals(3, doc.count());
		ui.item("Redo");
		assertSame(group, doc.getGroup());

		// dragging inside the group moves both nodes
		double ax = a.getBounds().getX();
		double bx = b.getBounds().getX();
		// The drag starts inside the group and moves it 30 to the right.
		ui.drag(150, 130, 180, 130, 0);
		assertEquals(ax + 30, a.getBounds().getX(), 0.01);
		assertEquals(bx + 30, b.getBounds().getX(), 0.01);

		// a click outside the group ungroups it
		ui.click(500, 50, 0);
		assertNull(doc.getGroup());
		assertEquals(3, doc.count());
		assertNull(a.getParent());
	}

	@Test
	public void deleteKeyOfTheGroupToolRemovesTheGroup() throws Exception {
		ui.node(100, 100);
		ui.node(200, 150);
		ui.tool("Group");
		// A click on empty canvas with the group tool makes no group.
		ui.click(300, 300, 0);
		assertNull(doc.getGroup());

		ui.drag(60, 60, 240, 200, 0);
		Group group = doc.getGroup();
		// Delete removes the group together with its two nodes, so the document is empty.
		ui.key(KeyEvent.VK_DELETE);
		assertNull(doc.getGroup());
		assertEquals(0, doc.count());
		ui.item("Undo");
		assertSame(group, doc.getGroup());
	}

	@Test
	public void pastingACopiedGroupAddsItsShapesOneByOne() throws Exception {
		GraphNodeBase a = ui.node(100, 100);
		GraphNodeBase b = ui.node(200, 150);
		ui.edge(100, 100, 200, 150);
		ui.tool("Group");
		ui.drag(60, 60, 240, 200, 0);
		// The new group is the selection that Copy takes.
		assertSame(doc.getGroup(), doc.getSelectedShape());

		ui.item("Copy");
		ui.item("Paste");
		// The pasted copy follows the mouse until the click drops it at (100, 400).
		ui.mouse(MouseEvent.MOUSE_MOVED, 100, 400, 0);
		ui.click(100, 400, 0);
		assertEquals(3, doc.count());
		// The pasted shapes are new objects with no parent, and the new group holds all three.
		assertNotSame(a, doc.get(0));
		assertNull(doc.get(0).getParent());
		assertEquals(3, doc.getGroup().getShapeCount());
		// the copied edge joins the copied nodes
		GraphEdgeBase edge = (GraphEdgeBase) doc.get(2);
		assertSame(doc.get(0), edge.getSource());
		assertSame(doc.get(1), edge.getDestination());
		// The copy's edge is not linked to the original nodes.
		assertFalse(a.leavingEdges().contains(edge));
		assertFalse(b.arrivingEdges().contains(edge));

		// One undo removes the whole paste.
		ui.item("Undo");
		assertEquals(0, doc.count());
	}

	// ---- helpers ----

	/** The document made a class diagram, with classes at (100, 100) and (400, 100) joined by "Association 1". */
	GraphEdgeBase classesJoined() throws Exception {
		// The type and the model are set on the event thread so the class tools make model
		// elements.
		AppTestSupport.onEDT(() -> {
			doc.setDocumentType(DocumentType.UML_Class_Diagram);
			((GraphDocument) doc).initModel();
		});
		ui.tool("UMLClassDiagram.Class1");
		ui.click(100, 100, 0);
		ui.tool("UMLClassDiagram.Class1");
		ui.click(400, 100, 0);
		ui.tool("UMLClassDiagram.Association1");
		// Dragging the association tool from the first class to the second joins them.
		ui.drag(100, 100, 400, 100, 0);
		GraphEdgeBase assoc = (GraphEdgeBase) doc.get(2);
		// The association is the third shape, and its destination is the second class.
		assertSame(doc.get(1), assoc.getDestination());
		return assoc;
	}

	/**
	 * Depth-first walk of the sub-elements; it matches plain items, not menus, by action command,
	 * and returns null for a null parent or when nothing matches.
	 */
	static JMenuItem findItem(MenuElement parent, String command) {
		if (parent != null) {
			for (MenuElement m : parent.getSubElements()) {
				if (m instanceof JMenuItem && !(m instanceof JMenu)
						&& command.equals(((JMenuItem) m).getActionCommand())) {
					return (JMenuItem) m;
				}
				JMenuItem found = findItem(m, command);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
