/*
 * Builds the tool palette for a UML state diagram editor. makeTemplate first calls
 * UMLStateUtil.initStyle with the environment map, then creates prototype shapes for state nodes,
 * transitions and notes, and registers each one through add as a TemplateToolButton. initTools
 * links each state template's qualified name to a grid of popup transition tools for that node,
 * and getGapToolNames supplies the grid of tools for empty canvas. Each state builder makes two
 * shapes with the same geometry. The one called ndt carries the header label, model and model
 * listener; the plain one called st is passed to the button alongside it. Colours and fonts are
 * looked up through the string style keys declared at the end of the class.
 */
package xj.graph2d.template;

import java.util.Map;

import xj.graph2d.ArrowAttr;
import xj.graph2d.CompoundDrawShape;
import xj.graph2d.DrawAttr;
import xj.graph2d.DrawShape;
import xj.graph2d.EllipseShape;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.LineShape;
import xj.graph2d.TextShape;
import xj.graph2d.shapes.BoxLabel;
import xj.graph2d.shapes.CubicCurveSelfLoop;
import xj.graph2d.shapes.CubicCurveShape;
import xj.graph2d.shapes.GraphEdgeShape;
import xj.graph2d.shapes.OrthogonalLineShape;
import xj.graph2d.shapes.PolyCurveSelfLoop;
import xj.graph2d.shapes.QuadCurveShape;
import xj.graph2d.shapes.RectangularShape;
import xj.graph2d.shapes.ShapeConstants;
import xj.graph2d.template.uml.CompoundStateShape;
import xj.graph2d.template.uml.OrthogonalStateShape;
import xj.graph2d.template.uml.SimpleStateShape;
import xj.graph2d.template.uml.UMLStateModelListener;
import xj.graph2d.template.uml.UMLStateUtil;
import xj.graph2d.template.uml.UMLTransitionModelListener;
import xj.graph2d.template.uml.UMLUtil;
import xj.model.uml.HyperState;
import xj.model.uml.OrthogonalState;
import xj.model.uml.State;
import xj.model.uml.State.StateType;
import xj.model.uml.StateMachine;
import xj.model.uml.SubmachineState;
import xj.model.uml.Transition;

public class UMLStateDiagramTemplate extends UMLTemplate
{
	/**
	 * A 4x4 grid of popup transition tools for ordinary state nodes. Every name matches a popup
	 * template registered in makeTemplate. Each row holds two straight Transition1 popups and the
	 * two Transition2 popups with the same suffixes. Within each family, the two popups of a row
	 * differ in line direction and in the inverted flag.
	 */
	static String[][] stateNodeEdgeToolNames = 
	{
		{ "Transition1-1-Popup", "Transition1-2-Popup", "Transition2-1-Popup", "Transition2-2-Popup" },
		{ "Transition1-3-Popup", "Transition1-4-Popup", "Transition2-3-Popup", "Transition2-4-Popup" },
		{ "Transition1-5-Popup", "Transition1-6-Popup", "Transition2-5-Popup", "Transition2-6-Popup" },
		{ "Transition1-7-Popup", "Transition1-8-Popup", "Transition2-7-Popup", "Transition2-8-Popup" }
	};

	/**
	 * Holds only popups registered with inverted false (1-1, 1-4, 1-6, 1-7 and their Transition2
	 * twins). initTools uses this grid for the initial, entry and both history templates.
	 */
	static String[][] initStateNodeEdgeToolNames = 
	{
		{ "Transition1-1-Popup", "Transition2-1-Popup" },
		{ "Transition1-4-Popup", "Transition2-4-Popup" },
		{ "Transition1-6-Popup", "Transition2-6-Popup" },
		{ "Transition1-7-Popup", "Transition2-7-Popup" }
	};

	/**
	 * The complement of the grid above: every popup listed here is registered with inverted true.
	 * initTools uses it for the final and exit templates.
	 */
	static String[][] finalStateNodeEdgeToolNames =	
	{
		{ "Transition1-2-Popup", "Transition2-2-Popup" },
		{ "Transition1-3-Popup", "Transition2-3-Popup" },
		{ "Transition1-5-Popup", "Transition2-5-Popup" },
		{ "Transition1-8-Popup", "Transition2-8-Popup" }
	};

	/**
	 * Shown when the user works in empty diagram space. Its 16 names are the node templates added
	 * in makeTemplate, from the state machine down to the choice pseudostate.
	 */
	static String[][] stateDiagramGapToolNames = 
	{
		{ "StateMachine", "State1", "State2", "State3" },
		{ "CompoundState1", "CompoundState2", "OrthogonalState1", "OrthogonalState2" }, 
		{ "InitialState", "EntryState", "ExitState", "FinalState" },
		{ "DeepHistory", "ShallowHistory", "JunctionState", "ChoiceState" }
	};
	
	/**
	 * Keys are the inherited template name plus "." plus the node template name, such as name +
	 * ".State1". StateMachine, JunctionState and ChoiceState get no popup grid here.
	 */
	@Override
	public void initTools()
	{
		addNodeToolNames(name + ".State1", stateNodeEdgeToolNames);
		addNodeToolNames(name + ".State2", stateNodeEdgeToolNames);
		addNodeToolNames(name + ".State3", stateNodeEdgeToolNames);
		addNodeToolNames(name + ".CompoundState1", stateNodeEdgeToolNames);
		addNodeToolNames(name + ".CompoundState2", stateNodeEdgeToolNames);
		addNodeToolNames(name + ".OrthogonalState1", stateNodeEdgeToolNames);
		addNodeToolNames(name + ".OrthogonalState2", stateNodeEdgeToolNames);
		addNodeToolNames(name + ".InitialState", initStateNodeEdgeToolNames);
		addNodeToolNames(name + ".FinalState", finalStateNodeEdgeToolNames);
		addNodeToolNames(name + ".EntryState", initStateNodeEdgeToolNames);
		addNodeToolNames(name + ".ExitState", finalStateNodeEdgeToolNames);
		addNodeToolNames(name + ".DeepHistory", initStateNodeEdgeToolNames);
		addNodeToolNames(name + ".ShallowHistory", initStateNodeEdgeToolNames);
	}

	@Override
	public String[][] getGapToolNames()
	{
		return stateDiagramGapToolNames;
	}
	
	/**
	 * initStyle runs before any template is built, so the style keys used by the builders are set
	 * by then. Pseudostates use addStateTemplate's x, y, w, h arguments. For example, InitialState
	 * is a 15x15 ellipse at (10,10), and the junction and choice states are 20x20 shapes at the
	 * origin.
	 */
	@Override
	public void makeTemplate(Map env)
	{
		UMLStateUtil.initStyle(env, this);

		addStateMachineTemplate("StateMachine", 300, 200);
		addSimpleStateTemplate("State1", false, 70, 20);
		addSimpleStateTemplate("State2", true, 100, 50);
		addSubmachineStateTemplate("State3", 130, 40);
		addHyperStateTemplate("CompoundState1", false, 200, 200);
		addHyperStateTemplate("CompoundState2", true, 200, 200);
		addOrthogonalStateTemplate("OrthogonalState1", false, 200, 200);
		addOrthogonalStateTemplate("OrthogonalState2", true, 200, 200);
		addStateTemplate("InitialState", StateType.Initial_State, 10, 10, 15, 15);
		addStateTemplate("FinalState", StateType.Final_State, 10, 10, 15, 15);
		addStateTemplate("EntryState", StateType.Entry_Point, 10, 10, 15, 15);
		addStateTemplate("ExitState", StateType.Exit_Point, 10, 10, 15, 15);
		addStateTemplate("DeepHistory", StateType.Deep_History_State, 10, 10, 20, 20);
		addStateTemplate("ShallowHistory", StateType.Shallow_History_State, 10, 10, 20, 20);
		addStateTemplate("JunctionState", StateType.Junction_State, 0, 0, 20, 20);
		addStateTemplate("ChoiceState", StateType.Decision_State, 0, 0, 20, 20);

 		//
		//  Transition Templates
		//
		LineShape ld1 = new LineShape(0, 20, 50, 20);
		// Straight base transition from (0,20) to (50,20). The matching LineShape is what the
		// button draws. Through the three-argument overload the button size defaults to 36x24.
		addTransitionTemplate("Transition1", new GraphEdgeShape(0, 20, 50, 20), ld1);
		// Popups do not build an edge of their own; they name "Transition1" as their reference.
		// Vertical lines get a 16x20 button and horizontal lines get a 25x10 button. Each popup
		// passes TRANSITION_COLOR and curve type 1.
		addTransitionTemplate("Transition1-1-Popup", "Transition1", new LineShape(10, 40, 10, 0), 16, 20, false, TRANSITION_COLOR, 1);
		addTransitionTemplate("Transition1-2-Popup", "Transition1", new LineShape(10, 0, 10, 40), 16, 20, true, TRANSITION_COLOR, 1);
		addTransitionTemplate("Transition1-3-Popup", "Transition1", new LineShape(10, 40, 10, 0), 16, 20, true, TRANSITION_COLOR, 1);
		addTransitionTemplate("Transition1-4-Popup", "Transition1", new LineShape(10, 0, 10, 40), 16, 20, false, TRANSITION_COLOR, 1);
		addTransitionTemplate("Transition1-5-Popup", "Transition1", new LineShape(0, 10, 40, 10), 25, 10, true, TRANSITION_COLOR, 1);
		addTransitionTemplate("Transition1-6-Popup", "Transition1", new LineShape(40, 10, 0, 10), 25, 10, false, TRANSITION_COLOR, 1);
		addTransitionTemplate("Transition1-7-Popup", "Transition1", new LineShape(0, 10, 40, 10), 25, 10, false, TRANSITION_COLOR, 1);
		addTransitionTemplate("Transition1-8-Popup", "Transition1", new LineShape(40, 10, 0, 10), 25, 10, true, TRANSITION_COLOR, 1);

		// Quadratic base transition. The edge and the preview curve share the same six
		// coordinates, and the explicit 36x24 size equals the default.
		QuadCurveShape ld2 = new QuadCurveShape(0, 24, 48, 0, 12, 0);
		addTransitionTemplate("Transition2", new GraphEdgeShape(0, 24, 48, 0, 12, 0), ld2, 36, 24);
		// The curved popups mirror the straight ones: same inverted flags, sizes 16x20 and 24x12,
		// and reference "Transition2".
		addTransitionTemplate("Transition2-1-Popup", "Transition2", new QuadCurveShape(0, 48, 24, 0, 0, 12), 16, 20, false, TRANSITION_COLOR, 1);
		addTransitionTemplate("Transition2-2-Popup", "Transition2", new QuadCurveShape(0, 0, 24, 48, 24, 12), 16, 20, true, TRANSITION_COLOR, 1);
		addTransitionTemplate("Transition2-3-Popup", "Transition2", new QuadCurveShape(0, 48, 24, 0, 0, 12), 16, 20, true, TRANSITION_COLOR, 1);
		addTransitionTemplate("Transition2-4-Popup", "Transition2", new QuadCurveShape(0, 0, 24, 48, 24, 12), 16, 20, false, TRANSITION_COLOR, 1);
		addTransitionTemplate("Transition2-5-Popup", "Transition2", new QuadCurveShape(0, 24, 48, 0, 12, 0), 24, 12, true, TRANSITION_COLOR, 1);
		addTransitionTemplate("Transition2-6-Popup", "Transition2", new QuadCurveShape(48, 24, 0, 0, 36, 0), 24, 12, false, TRANSITION_COLOR, 1);
		addTransitionTemplate("Transition2-7-Popup", "Transition2", new QuadCurveShape(0, 24, 48, 0, 12, 0), 24, 12, false, TRANSITION_COLOR, 1);
		addTransitionTemplate("Transition2-8-Popup", "Transition2", new QuadCurveShape(48, 24, 0, 0, 36, 0), 24, 12, true, TRANSITION_COLOR, 1);

		// setCurveType(C_SHAPE_CURVE) is applied to the edge only; the preview CubicCurveShape
		// keeps whatever curve type it has by default.
		CubicCurveShape ld10 = new CubicCurveShape(0, 24, 48, 24, 12, 0, 36, 0);
		GraphEdgeShape ldla10 = new GraphEdgeShape(0, 24, 48, 24, 12, 0, 36, 0);
		ldla10.setCurveType(CubicCurveShape.C_SHAPE_CURVE);
		addTransitionTemplate("Transition10", ldla10, ld10);

		CubicCurveShape ld3 = new CubicCurveShape(0, 48, 48, 0, 36, 36, 12, 12);
		addTransitionTemplate("Transition3", new GraphEdgeShape(0, 48, 48, 0, 36, 36, 12, 12), ld3);

		// calculateBounds is called on the self-loop preview before it is handed to the button.
		// The edge is built from the same points and the NORTH_EAST direction.
		PolyCurveSelfLoop ld4 = new PolyCurveSelfLoop(0, 24, 24, 48, 28, 28, ShapeConstants.NORTH_EAST);
		ld4.calculateBounds();
		addTransitionTemplate("Transition4", new GraphEdgeShape(false, false, 0, 24, 24, 48, 28, 28, ShapeConstants.NORTH_EAST), ld4);

		// The self-loop edge is built from eight coordinates plus NORTH, while its preview curve
		// takes six.
		CubicCurveSelfLoop ld5 = new CubicCurveSelfLoop(0, 50, 30, 50, 30, ShapeConstants.NORTH);
		addTransitionTemplate("Transition5", new GraphEdgeShape(false, true, 0, 50, 30, 50, 0, 30, ShapeConstants.NORTH), ld5);

		// Each orthogonal transition is built twice with identical points: an OrthogonalLineShape
		// for the preview and a GraphEdgeShape for the edge. calculateBounds comes after every
		// addPoint and setRoundCorner, so the bounds cover the final path. For example,
		// Transition6 runs (50,0) -> (0,50) -> (50,100).
		OrthogonalLineShape ld6 = new OrthogonalLineShape(false, 50, 0);
		ld6.addPoint(0, 50);
		ld6.addPoint(50, 100);
		ld6.setRoundCorner(true);
		ld6.calculateBounds();
		GraphEdgeShape ld6a = new GraphEdgeShape(false, 50, 0);
		// Transitions 6 and 7 enable self loops on the edge; transitions 8 and 9 never call
		// setAllowSelfLoop.
		ld6a.setAllowSelfLoop(true);
		ld6a.addPoint(0, 50);
		ld6a.addPoint(50, 100);
		ld6a.setRoundCorner(true);
		ld6a.calculateBounds();
		// Transition6 is the only orthogonal button with a 36x30 size; the other three get 36x24
		// from the overload.
		addTransitionTemplate("Transition6", ld6a, ld6, 36, 30);

		OrthogonalLineShape ld7 = new OrthogonalLineShape(0, 50);
		ld7.addPoint(50, 0);
		ld7.addPoint(100, 50);
		ld7.setRoundCorner(true);
		ld7.calculateBounds();
		GraphEdgeShape ld7a = new GraphEdgeShape(true, 0, 50);
		ld7a.setAllowSelfLoop(true);
		ld7a.addPoint(50, 0);
		ld7a.addPoint(100, 50);
		ld7a.setRoundCorner(true);
		ld7a.calculateBounds();
		addTransitionTemplate("Transition7", ld7a, ld7);

		OrthogonalLineShape ld8 = new OrthogonalLineShape(0, 80);
		ld8.addPoint(100, 20);
		ld8.setRoundCorner(true);
		ld8.calculateBounds();
		GraphEdgeShape ld8a = new GraphEdgeShape(true, 0, 80);
		ld8a.addPoint(100, 20);
		ld8a.setRoundCorner(true);
		ld8a.calculateBounds();
		addTransitionTemplate("Transition8", ld8a, ld8);

		OrthogonalLineShape ld9 = new OrthogonalLineShape(false, 0, 80);
		ld9.addPoint(80, 0);
		ld9.setRoundCorner(true);
		ld9.calculateBounds();
		GraphEdgeShape ld9a = new GraphEdgeShape(false, 0, 80);
		ld9a.addPoint(80, 0);
		ld9a.setRoundCorner(true);
		ld9a.calculateBounds();
		addTransitionTemplate("Transition9", ld9a, ld9);

		// Notes1 is passed "Link", the name of the note-link template created just below; Notes2
		// gets no link.
		addNotesTemplate("Notes1", true, "Link");
		addNotesTemplate("Notes2", false);
		addNotesLinkTemplate("Link", new LineShape(0, 20, 50, 20));
	}

	/**
	 * The state machine frame is a CompoundStateShape built with flags (false, true, false). Only
	 * ndt gets the title header, accepts subshapes, and holds a StateMachine model with a
	 * UMLStateModelListener. st receives only attributes and colours.
	 */
	protected void addStateMachineTemplate(String name, float w, float h)
	{
		CompoundStateShape st = new CompoundStateShape(0, 0, w, h, false, true, false);
		CompoundStateShape ndt = new CompoundStateShape(0, 0, w, h, false, true, false);
		setNodeAttr(ndt);
		setNodeColor(ndt, STATE_FG, STATE_MACHINE_BG);
		setNodeAttr(st);
		setNodeColor(st, STATE_FG, STATE_MACHINE_BG);
		TextShape n = makeTitleText("StateMachine", STATE_NAME_FONT, STATE_NAME_COLOR);
		n.setDisplayName("Name");
		n.setAllowRotation(false);

		TextShape s = makeContentText(null, "stereotype", "\u00ab", "\u00bb", true, "template.UMLDiagram.Stereptype.font", "template.UMLDiagram.Stereotype.color");

		// The header stacks the name text with the stereotype text and becomes the node's title
		// label.
		BoxLabel header = UMLUtil.makeHeader(n, s);
		ndt.setLabel(DrawShape.ROLE_NODE_TITLE_LABEL, header);

		ndt.setAcceptSubshape(true);
		// SCALE_EXCLUDE_SUBSHAPE is set for every state container in this class, so nested shapes
		// are kept out of the node's scaling.
		ndt.setScaleMode(DrawShape.SCALE_EXCLUDE_SUBSHAPE);
		ndt.setModel(new StateMachine());
		ndt.setModelListener(new UMLStateModelListener());
		add(new TemplateToolButton(name, ndt, st, 36, 30, false, true));
	}

	//  Simple State Template
	protected void addSimpleStateTemplate(String name, boolean historyState, float w, float h)
	{
		// When historyState is true, both shapes are built with the dash pattern {0.4f}.
		// makeTemplate sets the flag only for State2.
		SimpleStateShape st = null;
		SimpleStateShape ndt = null;
		if(historyState)
		{
			float[] dash = 
			{ 0.4f };
			ndt = new SimpleStateShape(0, 0, w, h, dash);
			st = new SimpleStateShape(0, 0, w, h, dash);
		}
		else
		{
			ndt = new SimpleStateShape(0, 0, w, h);
			st = new SimpleStateShape(0, 0, w, h);
		}
		setNodeAttr(st);
		setNodeColor(st, STATE_FG, STATE_BG);
		setNodeAttr(ndt);
		setNodeColor(ndt, STATE_FG, STATE_BG);

		TextShape n = makeTitleText("State", STATE_NAME_FONT, STATE_NAME_COLOR);
		n.setDisplayName("Name");
		n.setAllowRotation(false);

		TextShape sr = makeContentText(null, "stereotype", "\u00ab", "\u00bb", true, "template.UMLDiagram.Stereptype.font", "template.UMLDiagram.Stereotype.color");
		BoxLabel header = null;
		// While allowMultiLineName is true (its initial value), the name is wrapped in a
		// BoxLabel(1, 0) and may span several lines. Otherwise the bare name text goes into the
		// header. Only this builder checks the flag.
		if(allowMultiLineName)
		{
			BoxLabel b = new BoxLabel(1, 0);
			b.addShape(n);
			n.setAllowMultiLine(true);
			header = UMLUtil.makeHeader(b, sr);
		}
		else
			header = UMLUtil.makeHeader(n, sr);
		ndt.setLabel(DrawShape.ROLE_NODE_TITLE_LABEL, header);

		// A simple state refuses nested shapes, unlike the submachine, compound and orthogonal
		// builders. Its model is a State of type Simple_State.
		ndt.setAcceptSubshape(false);
		ndt.setScaleMode(DrawShape.SCALE_EXCLUDE_SUBSHAPE);
		ndt.setModel(new State(StateType.Simple_State));
		ndt.setModelListener(new UMLStateModelListener());
		// The "action" content group is attached before doLayout, so the layout includes both the
		// header and the action area.
		ndt
			.initAction(makeContentGroup("action", null, null, ACTION_FONT, ACTION_COLOR));
		ndt.doLayout();

		add(new TemplateToolButton(name, ndt, st, 36, 30, false, true));
	}

	//  Submachine State Template
	protected void addSubmachineStateTemplate(String name, float w, float h)
	{
		// Same construction as a simple state, but the title reads "Name : Submachine" with
		// display name "Submachine". The node accepts subshapes and its model is a
		// SubmachineState.
		SimpleStateShape ndt = new SimpleStateShape(0, 0, w, h);
		SimpleStateShape st = new SimpleStateShape(0, 0, w, h);
		setNodeAttr(st);
		setNodeColor(st, STATE_FG, STATE_BG);
		setNodeAttr(ndt);
		setNodeColor(ndt, STATE_FG, STATE_BG);

		TextShape n = makeTitleText("Name : Submachine", STATE_NAME_FONT, STATE_NAME_COLOR);
		n.setDisplayName("Submachine");
		n.setAllowRotation(false);

		TextShape ct = null;

		ct = makeContentText(null, "stereotype", "\u00ab", "\u00bb", true, "template.UMLDiagram.Stereptype.font", "template.UMLDiagram.Stereotype.color");
		BoxLabel header = UMLUtil.makeHeader(n, ct);

		ndt.setLabel(DrawShape.ROLE_NODE_TITLE_LABEL, header);

		ndt.setAcceptSubshape(true);
		ndt.setScaleMode(DrawShape.SCALE_EXCLUDE_SUBSHAPE);
		ndt.setModel(new SubmachineState());
		ndt.setModelListener(new UMLStateModelListener());
		ndt.initAction(makeContentGroup("action", null, null, ACTION_FONT, ACTION_COLOR));
		ndt.doLayout();
		add(new TemplateToolButton(name, ndt, st, 36, 30, false, true));
	}

	// Hyper State Template
	protected void addHyperStateTemplate(String name, boolean junctionState, float w, float h)
	{
		// junctionState is passed straight to the CompoundStateShape constructor and is true only
		// for CompoundState2. The model is a HyperState, and the colour comes from
		// COMPOUND_STATE_BG.
		CompoundStateShape st = new CompoundStateShape(0, 0, w, h, junctionState, false);
		CompoundStateShape ndt = new CompoundStateShape(0, 0, w, h, junctionState, false);
		setNodeAttr(st);
		setNodeColor(st, STATE_FG, COMPOUND_STATE_BG);
		setNodeAttr(ndt);
		setNodeColor(ndt, STATE_FG, COMPOUND_STATE_BG);
		TextShape n = makeTitleText("State", STATE_NAME_FONT, STATE_NAME_COLOR);
		n.setDisplayName("Name");
		n.setAllowRotation(false);

		TextShape ct = null;

		ct = makeContentText(null, "stereotype", "\u00ab", "\u00bb", true, "template.UMLDiagram.Stereptype.font", "template.UMLDiagram.Stereotype.color");
		BoxLabel header = UMLUtil.makeHeader(n, ct);

		ndt.setLabel(DrawShape.ROLE_NODE_TITLE_LABEL, header);

		ndt.setAcceptSubshape(true);
		ndt.setScaleMode(DrawShape.SCALE_EXCLUDE_SUBSHAPE);
		ndt.setModel(new HyperState());
		ndt.setModelListener(new UMLStateModelListener());
		ndt.initAction(makeContentGroup("action", null, null, ACTION_FONT, ACTION_COLOR));
		ndt.doLayout();
		add(new TemplateToolButton(name, ndt, st, 36, 30, false, true));
	}

	//  Orthogonal State Template
	protected void addOrthogonalStateTemplate(String name, boolean junctionState, float w, float h)
	{
		// Identical steps to the compound builder, except for the OrthogonalStateShape class, the
		// ORTHOGONAL_STATE_BG colour and the OrthogonalState model.
		OrthogonalStateShape st = new OrthogonalStateShape(0, 0, w, h, junctionState, false);
		OrthogonalStateShape ndt = new OrthogonalStateShape(0, 0, w, h, junctionState, false);
		setNodeAttr(st);
		setNodeColor(st, STATE_FG, ORTHOGONAL_STATE_BG);
		setNodeAttr(ndt);
		setNodeColor(ndt, STATE_FG, ORTHOGONAL_STATE_BG);
		TextShape n = makeTitleText("State", STATE_NAME_FONT, STATE_NAME_COLOR);
		n.setDisplayName("Name");
		n.setAllowRotation(false);

		TextShape ct = null;

		ct = makeContentText(null, "stereotype", "\u00ab", "\u00bb", true, "template.UMLDiagram.Stereptype.font", "template.UMLDiagram.Stereotype.color");
		BoxLabel header = UMLUtil.makeHeader(n, ct);

		ndt.setLabel(DrawShape.ROLE_NODE_TITLE_LABEL, header);

		ndt.setAcceptSubshape(true);
		ndt.setScaleMode(DrawShape.SCALE_EXCLUDE_SUBSHAPE);
		ndt.setModel(new OrthogonalState());
		ndt.setModelListener(new UMLStateModelListener());
		ndt.initAction(makeContentGroup("action", null, null, ACTION_FONT, ACTION_COLOR));
		ndt.doLayout();
		add(new TemplateToolButton(name, ndt, st, 36, 30, false, true));
	}

	//  State Templates
	protected void addStateTemplate(String name, StateType sType, float x, float y, float w, float h)
	{
		addStateTemplate(name, sType, false, x, y, w, h);
	}

	/**
	 * For pseudostate kinds it builds one fixed-size shape ni and registers it at the end.
	 * Composite kinds are handed to their dedicated builders, which return early and ignore x and
	 * y.
	 */
	protected void addStateTemplate(String name, StateType sType, boolean junctionState, float x, float y, float w, float h)
	{
		GraphNodeBase ni = null;
		GraphNodeBase nj = null;
		CompoundDrawShape nj1 = null;
		DrawShape nj2 = null;
		DrawShape nj3 = null;

		// Size of the palette button for pseudostates. It stays 36x18 because the pseudostate
		// branch reassigns the same values.
		int w1 = 36, h1 = 18;

		int labelpos = DrawShape.ROLE_NODE_LABEL;
		switch(sType)
		{
			case Initial_State:
			case Final_State:
			case Shallow_History_State:
			case Deep_History_State:
			case Decision_State: // Decision State is also called Choice State
			case Junction_State:
			case Entry_Point:
			case Exit_Point:
			case Terminate_Point:
			{
				w1 = 36;
				h1 = 18;
				switch(sType)
				{
					case Initial_State:
						// Initial and junction states are the same borderless ellipse built with
						// the true flag; only their background key differs.
						ni = new EllipseShape(x, y, x + w, y + h, true);
						ni.showBorder(false);
						setNodeAttr(ni);
						setNodeBgColor(ni, INITIAL_STATE_BG, true);
						break;
					case Final_State:
						// A final state is an unfilled ellipse with decoration 1001. Its pen
						// colour and background both use FINAL_STATE_BG.
						ni = new EllipseShape(x, y, x + w, y + h);
						ni.setDeco(1001);
						setNodeAttr(ni);
						setNodeBgColor(ni, FINAL_STATE_BG, true);
						setPenColor(ni, FINAL_STATE_BG);
						ni.setFilled(false);
						break;
					case Shallow_History_State:
					case Deep_History_State:
						// The label is placed relative to the ellipse. For example, DeepHistory
						// with x=10 and w=20 puts "H*" at 10 + 20*0.15 = 13. ShallowHistory puts
						// "H" at 10 + 20*0.3 = 16. Both use y = 10 + 20*0.75 = 25.
						float xa = x + w * (sType == StateType.Deep_History_State ? 0.15f : 0.3f);
						float ya = y + h * 0.75f;
						String hText = sType == StateType.Deep_History_State ? "H*" : "H";
						ni = new EllipseShape(x, y, x + w, y + h);
						setNodeAttr(ni);
						// Both history kinds take their background from DEEP_HISTORY_STATE_BG.
						setNodeBgColor(ni, DEEP_HISTORY_STATE_BG, true);
						ni.addShape(setNodeAttr(new TextShape(xa, ya, hText)));
						// Besides ni, an atomic CompoundDrawShape with its own ellipse and text is
						// built. fitComponents sizes it around them, and it becomes nj1, the
						// second shape handed to the button.
						CompoundDrawShape ndt = new CompoundDrawShape();
						ndt.setName(name);
						ndt.setAtomic(true);
						EllipseShape es = null;
						ndt.addShape(setNodeAttr(es = new EllipseShape(x, y, x + w, y + h)));
						ndt.addShape(setNodeAttr(new TextShape(xa, ya, hText)));
						setNodeBgColor(es, DEEP_HISTORY_STATE_BG, true);
						ndt.fitComponents();
						nj1 = ndt;
						break;
					case Decision_State:
						// A choice state is a borderless diamond facing NORTH.
						ni = new RectangularShape(ShapeConstants.DIAMOND_SHAPE, ShapeConstants.NORTH, x, y, x + w, y + h);
						ni.showBorder(false);
						setNodeAttr(ni);
						setNodeBgColor(ni, CHOICE_STATE_BG, true);
						break;
					case Junction_State:
						ni = new EllipseShape(x, y, x + w, y + h, true);
						ni.showBorder(false);
						setNodeAttr(ni);
						setNodeBgColor(ni, JUNCTION_STATE_BG, true);
						break;
					// Entry and exit points sit on the boundary of their parent. Their label may
					// lie outside the shape, and their subshapes are not clipped.
					case Entry_Point:
						ni = new EllipseShape(x, y, x + w, y + h, true);
						setNodeAttr(ni);
						setNodeBgColor(ni, ENTRY_STATE_BG, true);
						ni.setOnBoundary(true);
						ni.setAllowLabelOutside(true);
						ni.setClipSubShapes(false);
						break;
					case Exit_Point:
						ni = new EllipseShape(x, y, x + w, y + h, true);
						// The exit point differs from the entry point only by decoration 1000 and
						// its background key.
						ni.setDeco(1000);
						setNodeAttr(ni);
						setNodeBgColor(ni, EXIT_STATE_BG, true);
						ni.setOnBoundary(true);
						ni.setAllowLabelOutside(true);
						ni.setClipSubShapes(false);
						break;
				}
				// Every pseudostate reaching here keeps its aspect ratio, cannot be resized,
				// accepts no subshapes and has no edge offset. Only entry and exit points are left
				// non-atomic.
				ni.setFixedRatio(true);
				ni.setResizable(false);

				if(sType == StateType.Entry_Point || sType == StateType.Exit_Point)
					ni.setAtomic(false);
				else
					ni.setAtomic(true);
				ni.setAcceptSubshape(false);
				ni.setAllowEdgeOffset(false);
				break;
			}
			// These kinds delegate with w and h only. The junctionState argument is not passed on;
			// the compound and orthogonal builders always get false.
			case State_Machine:
				addStateMachineTemplate(name, w, h);
				return;
			case Simple_State:
				addSimpleStateTemplate(name, false, w, h);
				return;
			case Hyper_State:
				addHyperStateTemplate(name, false, w, h);
				return;
			case Submachine_State:
				addSubmachineStateTemplate(name, w, h);
				return;
			case Orthogonal_State:
				addOrthogonalStateTemplate(name, false, w, h);
				return;
		}
		// The pseudostate kinds that reach this switch fall to the default branch, so their model
		// is a State built from sType.
		if(ni != null)
		{
			State m = null;
			switch(sType)
			{
				case Hyper_State:
				case Submachine_State:
					m = new HyperState();
					break;
				case Orthogonal_State:
					m = new OrthogonalState();
					break;
				default:
					m = new State(sType);
					break;
			}
			if(m != null)
			{
				ni.setModel(m);
				ni.setModelListener(new UMLStateModelListener());
			}
			// History states register ni together with the separately built nj1. The others
			// register ni alone. Either way the button is w1 by h1.
			if(nj1 != null)
				add(new TemplateToolButton(name, ni, nj1, w1, h1, false, true));
			else
				add(new TemplateToolButton(name, ni, w1, h1, false, true));
		}
	}

	/**
	 * The overloads chain from edge only, to a null preview line, to a default 36x24 button.
	 */
	protected void addTransitionTemplate(String templateName, GraphEdgeBase edge)
	{
		addTransitionTemplate(templateName, edge, null);
	}

	protected void addTransitionTemplate(String templateName, GraphEdgeBase edge, DrawShape lineShape)
	{
		addTransitionTemplate(templateName, edge, lineShape, 36, 24);
	}

	protected void addTransitionTemplate(String templateName, GraphEdgeBase edge, DrawShape lineShape, int w, int h)
	{
		// A null edge adds nothing. Otherwise the edge gets a solid line, a FilledTriangle arrow
		// with size argument 8, and TRANSITION_COLOR. It also gets a fresh Transition model and a
		// listener that holds this template.
		if(edge == null)
			return;
		setLineAttr(edge, DrawAttr.SOLID_LINE, ArrowAttr.ArrowType.FilledTriangle, 8, null, 0);
		setPenColor(edge, TRANSITION_COLOR);

		edge.setModel(new Transition());
		edge.setModelListener(new UMLTransitionModelListener(this));
		// A preview line gets the same line style but no model. Without one, the button is made
		// from the edge alone.
		if(lineShape != null)
		{
			setLineAttr(lineShape, DrawAttr.SOLID_LINE, ArrowAttr.ArrowType.FilledTriangle, 8, null, 0);
			setPenColor(lineShape, TRANSITION_COLOR);
			add(new TemplateToolButton(templateName, edge, lineShape, w, h, false, true));
		}
		else
			add(new TemplateToolButton(templateName, edge, w, h, false, true));
	}

	/**
	 * Popup variants carry no edge or model of their own; ref names the template they stand for.
	 * Only the preview line is styled, using the given colour key. A null line adds nothing.
	 */
	protected void addTransitionTemplate(String templateName, String ref, DrawShape lineShape, int w, int h, boolean inverted,
		String color, int curveType)
	{
		if(lineShape == null)
			return;
		setLineAttr(lineShape, DrawAttr.SOLID_LINE, ArrowAttr.ArrowType.FilledTriangle, 8, null, 0);
		setPenColor(lineShape, color);

		// The button is created with DEFAULT_TOOL, and the inverted flag and curve type are passed
		// through unchanged.
		add(new TemplateToolButton(templateName, ref, lineShape, w, h, false, true, TemplateToolButton.DEFAULT_TOOL, inverted, curveType));
	}
	/**
	 * Read only by addSimpleStateTemplate; true lets simple state names wrap onto several lines.
	 */
	protected boolean allowMultiLineName = true;

	//
	//  Style Attributes
	//  All attributes start with "template.UMLStateDiagram".
	//
	public static final String STATE_MACHINE_BG = "template.UMLStateDiagram.StateMachine.bg";

	public static final String STATE_MACHINE_FG = "template.UMLStateDiagram.StateMachine.fg";

	/**
	 * State node builders pass STATE_FG as the foreground and one of the background keys below.
	 * The key strings are resolved by the inherited colour and font helpers.
	 */
	public static final String STATE_FG = "template.UMLStateDiagram.State.fg";

	public static final String STATE_BG = "template.UMLStateDiagram.State.bg";

	public static final String COMPOUND_STATE_BG = "template.UMLStateDiagram.CompoundState.bg";

	public static final String ORTHOGONAL_STATE_BG = "template.UMLStateDiagram.OrthogonalState.bg";

	public static final String STATE_NAME_FONT = "template.UMLStateDiagram.StateName.font";

	public static final String STATE_NAME_COLOR = "template.UMLStateDiagram.StateName.color";

	public static final String TRANSITION_FONT = "template.UMLStateDiagram.Transition.font";

	/**
	 * The pen colour of every base transition edge and its preview line, and the colour every
	 * popup template is given.
	 */
	public static final String TRANSITION_COLOR = "template.UMLStateDiagram.Transition.color";

	public static final String TRANSITION_TEXT_COLOR = "template.UMLStateDiagram.Transition.text.color";

	public static final String ACTION_FONT = "template.UMLStateDiagram.Action.font";

	public static final String ACTION_COLOR = "template.UMLStateDiagram.Action.color";

	/**
	 * Background keys for pseudostates, applied through setNodeBgColor in addStateTemplate.
	 */
	public static final String INITIAL_STATE_BG = "template.UMLStateDiagram.InitialState.bg";

	public static final String ENTRY_STATE_BG = "template.UMLStateDiagram.EntryState.bg";

	public static final String EXIT_STATE_BG = "template.UMLStateDiagram.ExitState.bg";

	public static final String FINAL_STATE_BG = "template.UMLStateDiagram.FinalState.bg";

	public static final String HISTORY_STATE_BG = "template.UMLStateDiagram.HistoryState.bg";

	public static final String DEEP_HISTORY_STATE_BG = "template.UMLStateDiagram.DeepHistoryState.bg";

	public static final String JUNCTION_STATE_BG = "template.UMLStateDiagram.JunctionState.bg";

	public static final String CHOICE_STATE_BG = "template.UMLStateDiagram.ChoiceState.bg";

}
