/*
 * Calls UMLDiagramConnectionChecker's static checks on bare shapes that carry only a model
 * element. joins builds a generic edge and a rectangle node and asks whether the edge may start at
 * the node and whether it may end there. Both answers must agree, and that answer is returned.
 * nests asks whether one rectangle node may take another as a subnode. The tests pair document
 * types and diagrams with edge and node elements from the same diagram or from others.
 */
package xj.graph2d.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import xj.graph2d.Document.DocumentType;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.RectangleShape;
import xj.graph2d.shapes.GraphEdgeShape;
import xj.meta.ModelElement;
import xj.model.uml.ActivityDiagram;
import xj.model.uml.ActivityFlow;
import xj.model.uml.ActivityNode;
import xj.model.uml.ClassDiagram;
import xj.model.uml.ExecutionOccurance;
import xj.model.uml.HyperState;
import xj.model.uml.LifeLine;
import xj.model.uml.Note;
import xj.model.uml.SequenceDiagram;
import xj.model.uml.State;
import xj.model.uml.StateDiagram;
import xj.model.uml.StateMachine;
import xj.model.uml.Transition;
import xj.model.uml.UMLAssociation;
import xj.model.uml.UMLAssociation.AssociationType;
import xj.model.uml.UMLClass;
import xj.model.uml.UMLDiagram;
import xj.model.uml.UMLMessage;
import xj.model.uml.UMLObject;
import xj.model.uml.UMLPackage;

/**
 * The rules GraphDocument asks UMLDiagramConnectionChecker for when an edge end is dropped on a
 * node, or a node on another: each diagram joins only its own edges and nodes, only a notes link
 * reaches a note, and only containers take subnodes.
 */
public class UMLDiagramConnectionCheckerTest {

	static boolean joins(DocumentType type, UMLDiagram diagram, ModelElement edgeModel, ModelElement nodeModel) {
		// Only the model elements vary between calls; the shapes' sizes are fixed.
		GraphEdgeBase edge = new GraphEdgeShape(0, 0, 50, 50);
		edge.setModel(edgeModel);
		GraphNodeBase node = new RectangleShape(0, 0, 50, 30);
		node.setModel(nodeModel);
		boolean source = UMLDiagramConnectionChecker.checkConnectSource(type, diagram, edge, node);
		// Source and destination must agree, so a rule that let only one end attach fails this
		// assertion instead of returning.
		assertEquals(source, UMLDiagramConnectionChecker.checkConnectDestination(type, diagram, edge, node));
		return source;
	}

	static boolean nests(DocumentType type, UMLDiagram diagram, ModelElement parentModel, ModelElement childModel) {
		GraphNodeBase parent = new RectangleShape(0, 0, 200, 150);
		parent.setModel(parentModel);
		GraphNodeBase child = new RectangleShape(0, 0, 50, 30);
		// Parent 200 by 150 and child 50 by 30, both at the origin, so the child lies within the
		// parent's bounds.
		child.setModel(childModel);
		return UMLDiagramConnectionChecker.checkAcceptSubnode(type, diagram, parent, child);
	}

	static UMLAssociation association(AssociationType type) {
		return new UMLAssociation(type);
	}

	@Test
	public void eachDiagramJoinsItsOwnEdgesToItsOwnNodes() {
		DocumentType c = DocumentType.UML_Class_Diagram;
		assertTrue(joins(c, new ClassDiagram(), association(AssociationType.Association), new UMLClass()));
		assertTrue(joins(c, new ClassDiagram(), association(AssociationType.Generalization), new UMLClass()));
		assertTrue(joins(DocumentType.UML_Package_Diagram, new ClassDiagram(),
				association(AssociationType.Dependency), new UMLPackage()));
		assertTrue(joins(DocumentType.UML_State_Diagram, new StateDiagram(), new Transition(), new State()));
		assertTrue(joins(DocumentType.UML_Activity_Diagram, new ActivityDiagram(), new ActivityFlow(),
				new ActivityNode()));
		assertTrue(joins(DocumentType.UML_Sequence_Diagram, new SequenceDiagram(), new UMLMessage(),
				new ExecutionOccurance()));
		// In a sequence diagram a lifeline is an edge model, and the object is the node it joins.
		assertTrue(joins(DocumentType.UML_Sequence_Diagram, new SequenceDiagram(), new LifeLine(), new UMLObject()));
	}

	@Test
	public void edgesAndNodesOfOtherDiagramsAreRefused() {
		assertFalse(joins(DocumentType.UML_Class_Diagram, new ClassDiagram(), new Transition(), new UMLClass()));
		assertFalse(joins(DocumentType.UML_Class_Diagram, new ClassDiagram(),
				association(AssociationType.Association), new State()));
		assertFalse(joins(DocumentType.UML_State_Diagram, new StateDiagram(),
				association(AssociationType.Association), new State()));
		assertFalse(joins(DocumentType.UML_State_Diagram, new StateDiagram(), new Transition(), new UMLClass()));
		assertFalse(joins(DocumentType.UML_Activity_Diagram, new ActivityDiagram(), new Transition(),
				new ActivityNode()));
		assertFalse(joins(DocumentType.UML_Sequence_Diagram, new SequenceDiagram(),
				association(AssociationType.Association), new UMLObject()));
		assertFalse(joins(DocumentType.UML_Sequence_Diagram, new SequenceDiagram(), new UMLMessage(), new State()));
	}

	@Test
	public void onlyANotesLinkReachesANote() {
		UMLDiagram[] diagrams = { new ClassDiagram(), new StateDiagram(), new ActivityDiagram(), new SequenceDiagram() };
		ModelElement[] edges = { association(AssociationType.Association), new Transition(), new ActivityFlow(),
				new UMLMessage() };
		for (int i = 0; i < diagrams.length; i++) {
			// Each diagram's own edge is refused at a note under the generic UML_Diagram type,
			// while a Notes_Link is accepted in all four diagrams.
			assertFalse(joins(DocumentType.UML_Diagram, diagrams[i], edges[i], new Note()));
			assertTrue(joins(DocumentType.UML_Diagram, diagrams[i], association(AssociationType.Notes_Link), new Note()));
		}
	}

	@Test
	public void onlyContainersTakeSubnodes() {
		DocumentType p = DocumentType.UML_Package_Diagram;
		assertTrue(nests(p, new ClassDiagram(), new UMLPackage(), new UMLClass()));
		assertTrue(nests(p, new ClassDiagram(), new UMLPackage(), new UMLPackage()));
		assertFalse(nests(p, new ClassDiagram(), new UMLPackage(), new Note()));
		// A class is no container, not even for another class.
		assertFalse(nests(p, new ClassDiagram(), new UMLClass(), new UMLClass()));
		DocumentType s = DocumentType.UML_State_Diagram;
		assertTrue(nests(s, new StateDiagram(), new StateMachine(), new State()));
		assertTrue(nests(s, new StateDiagram(), new HyperState(), new State()));
		// A simple state takes no subnode, unlike a state machine or a hyper state.
		assertFalse(nests(s, new StateDiagram(), new State(State.StateType.Simple_State), new State()));
		// With a null diagram, even a state machine is refused.
		assertFalse(nests(s, null, new StateMachine(), new State()));
	}
}
