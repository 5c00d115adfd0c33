/*
 * Builds the UML activity diagram tool palette. makeTemplate creates the node, region, flow, note
 * and link templates and registers each one as a TemplateToolButton through add. initTools
 * attaches flow popup tool name tables to node buttons, keyed by the template name. Node templates
 * go through addNodeTemplate, which picks a shape by ActivityType, applies colors and fonts named
 * by the string constants, and attaches an ActivityNode model and listener. Base flow templates
 * get an ActivityFlow model. Popup flow templates only style a display shape and name a base flow
 * button, and makeTemplate adds each base flow before its popup variants.
 */
package xj.graph2d.template;

import java.util.Map;

import xj.graph2d.ArrowAttr;
import xj.graph2d.CompoundDrawShape;
import xj.graph2d.DrawAttr;
import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeBase;
import xj.graph2d.EllipseShape;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.LineShape;
import xj.graph2d.RectangleShape;
import xj.graph2d.TextShape;
import xj.graph2d.shapes.CubicCurveShape;
import xj.graph2d.shapes.GraphEdgeShape;
import xj.graph2d.shapes.OrthogonalLineShape;
import xj.graph2d.shapes.QuadCurveShape;
import xj.graph2d.shapes.RectangularShape;
import xj.graph2d.shapes.RoundRectangleShape;
import xj.graph2d.shapes.ShapeConstants;
import xj.graph2d.template.uml.UMLActivityFlowModelListener;
import xj.graph2d.template.uml.UMLActivityNodeModelListener;
import xj.model.uml.ActivityFlow;
import xj.model.uml.ActivityNode;

/**
UML活动图模板类，该类将活动图的模板定义/实例化过程封装在内部
@see xj.graph2d.template.UMLTemplate
 */
public class UMLActivityDiagramTemplate extends UMLTemplate{
/**
 * Four rows of four node tool names, returned as-is by getGapToolNames.
 */
static String activityDiagramGapToolNames[][]={
	{"Object1","Object2","Action","DataStore"},
	{"ForkNode","ForkNodeH","JoinNode","JoinNodeH"},
	{"AcceptEvent1","AcceptEvent2","SendEvent","FinalFlow"},
	{"InitialNode","FinalNode","Decision","MergeNode"},
}; 
/**
 * Popup flow tools offered on ordinary nodes: all eight straight-line Flow1 variants and all eight
 * curved Flow2 variants, with the two kinds interleaved in each row.
 */
static String activityNodeEdgeToolNames[][]={
	{"Flow1-1-Popup","Flow1-2-Popup","Flow2-1-Popup","Flow2-2-Popup"},
	{"Flow1-3-Popup","Flow1-4-Popup","Flow2-3-Popup","Flow2-4-Popup"},
	{"Flow1-5-Popup","Flow1-6-Popup","Flow2-5-Popup","Flow2-6-Popup"},
	{"Flow1-7-Popup","Flow1-8-Popup","Flow2-7-Popup","Flow2-8-Popup"}
};
/**
 * Used only for InitialNode. It holds variants 1, 4, 6 and 7, which are exactly the ones
 * makeTemplate registers with addThis false.
 */
static String initActivityNodeEdgeToolNames[][]={
	{"Flow1-1-Popup","Flow2-1-Popup"},
	{"Flow1-4-Popup","Flow2-4-Popup"},
	{"Flow1-6-Popup","Flow2-6-Popup"},
	{"Flow1-7-Popup","Flow2-7-Popup"}
};
/**
 * Used for FinalNode and FinalFlow. It holds variants 2, 3, 5 and 8, which are exactly the ones
 * registered with addThis true.
 */
static String finalActivityNodeEdgeToolNames[][]={
	{"Flow1-2-Popup","Flow2-2-Popup"},
	{"Flow1-3-Popup","Flow2-3-Popup"},
	{"Flow1-5-Popup","Flow2-5-Popup"},
	{"Flow1-8-Popup","Flow2-8-Popup"}
};
/**
 * Names passed to setPenColor, setNodeBgColor, setNodeColor and makeTitleText to choose the colors
 * and fonts of each kind of node and flow.
 */
public static final String ACCEPT_BG="template.UMLActivityDiagram.AcceptEvent.bg";
public static final String SEND_BG="template.UMLActivityDiagram.SendEvent.bg";
public static final String ACTION_FG="template.UMLActivityDiagram.Action.fg";
public static final String ACTION_BG="template.UMLActivityDiagram.Action.bg";
public static final String DATA_FG="template.UMLActivityDiagram.DataStore.fg";
public static final String DATA_BG="template.UMLActivityDiagram.DataStore.bg";
public static final String OBJECT_FG="template.UMLActivityDiagram.Object.fg";
public static final String OBJECT_BG="template.UMLActivityDiagram.Object.bg";
public static final String FINAL_NODE_BG="template.UMLActivityDiagram.FinalNode.bg";
public static final String DECISION_BG="template.UMLActivityDiagram.Decision.bg";
public static final String FINAL_FLOW_BG="template.UMLActivityDiagram.FinalFlow.bg";
public static final String INIT_NODE_BG="template.UMLActivityDiagram.InitialNode.bg";
public static final String FORK_BG="template.UMLActivityDiagram.ForkNode.bg";
public static final String JOIN_BG="template.UMLActivityDiagram.JoinNode.bg";
public static final String MERGE_BG="template.UMLActivityDiagram.MergeNode.bg";
public static final String REGION_FG="template.UMLActivityDiagram.Region.fg";
public static final String REGION_BG="template.UMLActivityDiagram.Region.bg";
public static final String NODE_FONT="template.UMLActivityDiagram.Node.font";
public static final String NODE_COLOR="template.UMLActivityDiagram.Node.color";
public static final String FLOW_FONT="template.UMLActivityDiagram.Flow.font";
public static final String FLOW_COLOR="template.UMLActivityDiagram.Flow.color";

@Override
public String[][]getGapToolNames(){
	// The same static array is returned to every caller.
	return activityDiagramGapToolNames;
}
/**
初始化活动节点/边工具的悬浮弹出工具名表
 */
@Override
public void initTools(){
	//add tools for popup menu
	addNodeToolNames(name+".AcceptEvent1",activityNodeEdgeToolNames);
	// Keys are the template name plus a dot plus the node tool name, matching the names in
	// activityDiagramGapToolNames.
	addNodeToolNames(name+".AcceptEvent2",activityNodeEdgeToolNames);
	addNodeToolNames(name+".SendEvent",activityNodeEdgeToolNames);
	addNodeToolNames(name+".Action",activityNodeEdgeToolNames);
	addNodeToolNames(name+".DataStore",activityNodeEdgeToolNames);
	addNodeToolNames(name+".Decision",activityNodeEdgeToolNames);
	addNodeToolNames(name+".ForkNode",activityNodeEdgeToolNames);
	addNodeToolNames(name+".ForkNodeH",activityNodeEdgeToolNames);
	addNodeToolNames(name+".JoinNode",activityNodeEdgeToolNames);
	addNodeToolNames(name+".JoinNodeH",activityNodeEdgeToolNames);
	addNodeToolNames(name+".MergeNode",activityNodeEdgeToolNames);
	addNodeToolNames(name+".Object1",activityNodeEdgeToolNames);
	addNodeToolNames(name+".Object2",activityNodeEdgeToolNames);
	// InitialNode and the two final kinds get the narrower two-column tables. Region and the notes
	// get no popup table.
	addNodeToolNames(name+".InitialNode",initActivityNodeEdgeToolNames);
	addNodeToolNames(name+".FinalNode",finalActivityNodeEdgeToolNames);
	addNodeToolNames(name+".FinalFlow",finalActivityNodeEdgeToolNames);
}
/**
 * Order matters here: Flow1 and Flow2 are added before the popup variants that name them as their
 * base button.
 */
@Override
public void makeTemplate(Map pathMap){
	//make ActivityTemplates
	addNodeTemplate("AcceptEvent1",ActivityNode.ActivityType.Accept_Event,false,0.0f,0.0f,50.0f,30.0f);
	// AcceptEvent2 passes isSimple true, so addNodeTemplate gives it the small bow-tie shape with
	// no label and no alternate button shape.
	addNodeTemplate("AcceptEvent2",ActivityNode.ActivityType.Accept_Event,true,0.0f,0.0f,20.0f,20.0f);
	addNodeTemplate("SendEvent",ActivityNode.ActivityType.Send_Event,0.0f,0.0f,50.0f,30.0f);
	addNodeTemplate("Action",ActivityNode.ActivityType.Computation,0.0f,0.0f,70.0f,30.0f);
	addNodeTemplate("DataStore",ActivityNode.ActivityType.DataStore,0.0f,0.0f,70.0f,30.0f);
	// These three small circles start at 10,10 instead of the origin. Their 15x15 size also sets
	// the inset of the Terminate cross.
	addNodeTemplate("InitialNode",ActivityNode.ActivityType.Initial,10.0f,10.0f,15.0f,15.0f);
	addNodeTemplate("FinalNode",ActivityNode.ActivityType.Final,10.0f,10.0f,15.0f,15.0f);
	addNodeTemplate("FinalFlow",ActivityNode.ActivityType.Terminate,10.0f,10.0f,15.0f,15.0f);
	addNodeTemplate("Decision",ActivityNode.ActivityType.Decision,0.0f,0.0f,16.0f,16.0f);
	addNodeTemplate("MergeNode",ActivityNode.ActivityType.Merge,0.0f,0.0f,16.0f,16.0f);
	// The vertical bar is 15x60 and the H form is 60x15. addNodeTemplate fixes the width of the
	// first and the height of the second.
	addNodeTemplate("ForkNode",ActivityNode.ActivityType.Fork,0.0f,0.0f,15.0f,60.0f);
	addNodeTemplate("ForkNodeH",ActivityNode.ActivityType.Fork,0.0f,0.0f,60.0f,15.0f);
	addNodeTemplate("JoinNode",ActivityNode.ActivityType.Join,0.0f,0.0f,15.0f,60.0f);
	addNodeTemplate("JoinNodeH",ActivityNode.ActivityType.Join,0.0f,0.0f,60.0f,15.0f);
	addNodeTemplate("Object1",ActivityNode.ActivityType.Object,false,0.0f,0.0f,100.0f,70.0f);
	addNodeTemplate("Object2",ActivityNode.ActivityType.Object,true,0.0f,0.0f,100.0f,70.0f);
	//add activity region
	RoundRectangleShape reg=new RoundRectangleShape(0.0f,0.0f,200.0f,150.0f,20.0f,20.0f);
	// The pen color, background and line width are set on reg after the button is built from it.
	add(new TemplateToolButton("Region",setNodeAttr(reg,DrawAttr.DASHED_LINE),36,30,false,true));
	setPenColor(reg,REGION_FG);
	setNodeBgColor(reg,REGION_BG);
	setLineWidth(reg,2);
	//set simple flow template
	GraphEdgeShape link=null;
	LineShape line=null;
	QuadCurveShape quad=null;
	CubicCurveShape arc=null;
	OrthogonalLineShape oline=null;
	// The edge and its display line share the same coordinates: a 50-unit horizontal segment at
	// y=20.
	line=new LineShape(0.0f,20.0f,50.0f,20.0f);
	link=new GraphEdgeShape(0.0f,20.0f,50.0f,20.0f);
	addFlowTemplate("Flow1",link,line);
	//different link start/end anchor selection
	line=new LineShape(10.0f,40.0f,10.0f,0.0f);
	// Vertical 40-unit lines suit the 16x20 buttons for variants 1 to 4, and horizontal lines suit
	// the 25x10 buttons for variants 5 to 8. Pairs with the same geometry, such as 1-1 and 1-3,
	// differ only in the addThis flag.
	addFlowTemplate("Flow1-1-Popup","Flow1",line,16,20,false,FLOW_COLOR,1);
	line=new LineShape(10.0f,0.0f,10.0f,40.0f);
	addFlowTemplate("Flow1-2-Popup","Flow1",line,16,20,true,FLOW_COLOR,1);
	line=new LineShape(10.0f,40.0f,10.0f,0.0f);
	addFlowTemplate("Flow1-3-Popup","Flow1",line,16,20,true,FLOW_COLOR,1);
	line=new LineShape(10.0f,0.0f,10.0f,40.0f);
	addFlowTemplate("Flow1-4-Popup","Flow1",line,16,20,false,FLOW_COLOR,1);
	line=new LineShape(0.0f,10.0f,40.0f,10.0f);
	addFlowTemplate("Flow1-5-Popup","Flow1",line,25,10,true,FLOW_COLOR,1);
	line=new LineShape(40.0f,10.0f,0.0f,10.0f);
	addFlowTemplate("Flow1-6-Popup","Flow1",line,25,10,false,FLOW_COLOR,1);
	line=new LineShape(0.0f,10.0f,40.0f,10.0f);
	addFlowTemplate("Flow1-7-Popup","Flow1",line,25,10,false,FLOW_COLOR,1);
	line=new LineShape(40.0f,10.0f,0.0f,10.0f);
	addFlowTemplate("Flow1-8-Popup","Flow1",line,25,10,true,FLOW_COLOR,1);
	// Flow2 uses the same six quadratic-curve coordinates for the edge and for its display shape.
	quad=new QuadCurveShape(0.0f,24.0f,48.0f,0.0f,12.0f,0.0f);
	link=new GraphEdgeShape(0.0f,24.0f,48.0f,0.0f,12.0f,0.0f);
	addFlowTemplate("Flow2",link,quad);
	//different link start/end anchor selection
	quad=new QuadCurveShape(0.0f,48.0f,24.0f,0.0f,0.0f,12.0f);
	// The curved popups follow the same pattern as the Flow1 ones: identical curves in pairs, told
	// apart by addThis.
	addFlowTemplate("Flow2-1-Popup","Flow2",quad,16,20,false,FLOW_COLOR,1);
	quad=new QuadCurveShape(0.0f,0.0f,24.0f,48.0f,24.0f,12.0f);
	addFlowTemplate("Flow2-2-Popup","Flow2",quad,16,20,true,FLOW_COLOR,1);
	quad=new QuadCurveShape(0.0f,48.0f,24.0f,0.0f,0.0f,12.0f);
	addFlowTemplate("Flow2-3-Popup","Flow2",quad,16,20,true,FLOW_COLOR,1);
	quad=new QuadCurveShape(0.0f,0.0f,24.0f,48.0f,24.0f,12.0f);
	addFlowTemplate("Flow2-4-Popup","Flow2",quad,16,20,false,FLOW_COLOR,1);
	quad=new QuadCurveShape(0.0f,24.0f,48.0f,0.0f,12.0f,0.0f);
	addFlowTemplate("Flow2-5-Popup","Flow2",quad,24,12,true,FLOW_COLOR,1);
	quad=new QuadCurveShape(48.0f,24.0f,0.0f,0.0f,36.0f,0.0f);
	addFlowTemplate("Flow2-6-Popup","Flow2",quad,24,12,false,FLOW_COLOR,1);
	quad=new QuadCurveShape(0.0f,24.0f,48.0f,0.0f,12.0f,0.0f);
	addFlowTemplate("Flow2-7-Popup","Flow2",quad,24,12,false,FLOW_COLOR,1);
	quad=new QuadCurveShape(48.0f,24.0f,0.0f,0.0f,36.0f,0.0f);
	addFlowTemplate("Flow2-8-Popup","Flow2",quad,24,12,true,FLOW_COLOR,1);
	arc=new CubicCurveShape(0.0f,24.0f,48.0f,24.0f,12.0f,0.0f,36.0f,0.0f);
	link=new GraphEdgeShape(0.0f,24.0f,48.0f,24.0f,12.0f,0.0f,36.0f,0.0f);
	// The curve type is set only on the edge. The display arc keeps its own default.
	link.setCurveType(CubicCurveShape.C_SHAPE_CURVE);
	addFlowTemplate("Flow10",link,arc);
	arc=new CubicCurveShape(0.0f,48.0f,48.0f,0.0f,36.0f,36.0f,12.0f,12.0f);
	link=new GraphEdgeShape(0.0f,48.0f,48.0f,0.0f,36.0f,36.0f,12.0f,12.0f);
	addFlowTemplate("Flow3",link,arc);
	//add orthogonal line draw shape and edge
	oline=new OrthogonalLineShape(false,50.0f,0.0f);
	oline.addPoint(0.0f,50.0f);
	oline.addPoint(50.0f,100.0f);
	oline.setRoundCorner(true);
	oline.calculateBounds();
	link=new GraphEdgeShape(false,50.0f,0.0f);
	link.addPoint(0.0f,50.0f);
	link.addPoint(50.0f,100.0f);
	link.setRoundCorner(true);
	link.calculateBounds();
	// Only Flow4 uses a 36x30 button. The other orthogonal flows use the 36x24 default.
	addFlowTemplate("Flow4",link,oline,36,30);
	oline=new OrthogonalLineShape(0.0f,50.0f);
	oline.addPoint(50.0f,0.0f);
	oline.addPoint(100.0f,50.0f);
	oline.setRoundCorner(true);
	oline.calculateBounds();
	link=new GraphEdgeShape(true,0.0f,50.0f);
	link.addPoint(50.0f,0.0f);
	link.addPoint(100.0f,50.0f);
	link.setRoundCorner(true);
	link.calculateBounds();
	addFlowTemplate("Flow5",link,oline);
	oline=new OrthogonalLineShape(0.0f,80.0f);
	oline.addPoint(100.0f,20.0f);
	oline.setRoundCorner(true);
	oline.calculateBounds();
	link=new GraphEdgeShape(true,0.0f,80.0f);
	link.addPoint(100.0f,20.0f);
	link.setRoundCorner(true);
	link.calculateBounds();
	addFlowTemplate("Flow6",link,oline);
	oline=new OrthogonalLineShape(false,0.0f,80.0f);
	oline.addPoint(80.0f,0.0f);
	oline.setRoundCorner(true);
	oline.calculateBounds();
	link=new GraphEdgeShape(false,0.0f,80.0f);
	link.addPoint(80.0f,0.0f);
	link.setRoundCorner(true);
	link.calculateBounds();
	addFlowTemplate("Flow7",link,oline);
	// Notes1 is given the name of the Link template added below.
	addNotesTemplate("Notes1",true,"Link");
	addNotesTemplate("Notes2",false);
	// The note link uses the same straight geometry as Flow1 but goes through addNotesLinkTemplate
	// instead, so it gets no ActivityFlow model.
	addNotesLinkTemplate("Link",new LineShape(0.0f,20.0f,50.0f,20.0f));
}
/**
 * 增加活动节点模板（默认非简化形式）
 * @param btnName String 活动节点按钮模板名称
 * @param type ActivityNode.ActivityType 活动节点类型
 * @param x float
 * @param y float
 * @param width float
 * @param height float
 */
protected void addNodeTemplate(String btnName,ActivityNode.ActivityType type,float x,float y,float width,float height){
	// Delegates with isSimple false, so the full shape is used for types that have a simple form.
	addNodeTemplate(btnName,type,false,x,y,width,height);
}
/**
增加活动节点模板
@param btnName String 活动节点按钮模板名称
@param type ActivityNode.ActivityType 活动节点类型
@param isSimple boolean 是否使用简化形式
@param x float
@param y float
@param width float
@param height float
 */
protected void addNodeTemplate(String btnName,ActivityNode.ActivityType type,boolean isSimple,float x,float y,float width,float height){
	// The inset of the Terminate cross lines. Only that case uses these values.
	float ex;
	float ey;
	// The button defaults to 36x18. Computation, Object, DataStore, Fork and Join raise the height
	// to 30.
	int btnWidth=36;
	int btnHeight=18;
	// node is the template shape that carries the model. node1, when set, is a separate shape that
	// the button displays; otherwise the button is built from node alone.
	GraphNodeBase node=null;
	DrawShapeBase node1=null;
	EllipseShape ellp;
	CompoundDrawShape cmp;
	TextShape text;
	// The outer switch groups the five small fixed-size types so they share the settings that
	// follow the inner switch.
	switch(type){
	case Decision:
	case Merge:
	case Initial:
	case Final:
	case Terminate:
		switch(type){
		case Decision:
			// The diamond is drawn with RectangularShape and has no border. Merge builds the same
			// shape and differs only in its color key.
			node=new RectangularShape(ShapeConstants.DIAMOND_SHAPE,ShapeConstants.NORTH,x,y,x+width,y+height);
			node.showBorder(false);
			setNodeAttr(node);
			setNodeBgColor(node,DECISION_BG,true);
			break;
		case Merge:
			node=new RectangularShape(ShapeConstants.DIAMOND_SHAPE,ShapeConstants.NORTH,x,y,x+width,y+height);
			node.showBorder(false);
			setNodeAttr(node);
			setNodeBgColor(node,MERGE_BG,true);
			break;
		case Initial:
			node=new EllipseShape(x,y,x+width,y+height,true);
			setNodeAttr(node);
			setNodeBgColor(node,INIT_NODE_BG,true);
			break;
		case Final:
			node=new EllipseShape(x,y,x+width,y+height);
			// Final sets its pen color and background from the same key, and its filled flag is
			// cleared after the color calls.
			node.setDeco(1001);
			setNodeAttr(node);
			setPenColor(node,FINAL_NODE_BG);
			setNodeBgColor(node,FINAL_NODE_BG,true);
			node.setFilled(false);
			break;
		case Terminate:
			// Each line is inset 13% of the size. For the 15x15 template at 10,10, ex is 1.95, so
			// the lines run from 11.95,11.95 to 23.05,23.05 and from 11.95,23.05 to 23.05,11.95.
			ex=width*0.13f;
			ey=height*0.13f;
			node=new EllipseShape(x,y,x+width,y+height,true);
			node.addShape(new LineShape(x+ex,y+ey,x+width-ex,y+height-ey));
			node.addShape(new LineShape(x+ex,y+height-ey,x+width-ex,y+ey));
			setNodeAttr(node);
			setNodeBgColor(node,FINAL_FLOW_BG,true);
			// The button uses a separate atomic compound that repeats the circle and the two
			// crossing lines, resized by fitComponents.
			cmp=new CompoundDrawShape();
			cmp.setName(btnName);
			cmp.setAtomic(true);
			ellp=new EllipseShape(x,y,x+width,y+height,true);
			setNodeAttr(ellp);
			setNodeBgColor(ellp,FINAL_FLOW_BG);
			cmp.addShape(ellp);
			cmp.addShape(new LineShape(x+ex,y+ey,x+width-ex,y+height-ey));
			cmp.addShape(new LineShape(x+ex,y+height-ey,x+width-ex,y+ey));
			cmp.fitComponents();
			node1=cmp;
			break;
		default:
			break;
		}
		//common initial settings
		node.setFixedRatio(true);
		node.setResizable(false);
		node.setAtomic(true);
		node.setAcceptSubshape(false);
		break;
	case Computation:
		// node1 is a plain copy for the button. Only node gets the "activity" label, its display
		// name and the scale mode.
		btnHeight=30;
		node1=new RoundRectangleShape(x,y,x+width,y+height);
		setNodeAttr(node1);
		setNodeColor(node1,ACTION_FG,ACTION_BG);
		node=new RoundRectangleShape(x,y,x+width,y+height);
		setNodeAttr(node);
		setNodeColor(node,ACTION_FG,ACTION_BG);
		text=makeTitleText("activity",NODE_FONT,NODE_COLOR);
		text.setDisplayName("Activity");
		node.setLabel(DrawShape.ROLE_NODE_LABEL,text);
		node.setAcceptSubshape(false);
		node.setScaleMode(DrawShape.SCALE_EXCLUDE_SUBSHAPE);
		break;
	case Object:
		btnHeight=30;
		// Object2 (isSimple) uses a plain rectangle. Object1 uses a rectangle rounded by 20.
		if(isSimple){
			node=new RectangleShape(x,y,x+width,y+height);
			node1=new RectangleShape(x,y,x+width,y+height);
		}
		else{
			node=new RoundRectangleShape(x,y,x+width,y+height,20.0f,20.0f);
			node1=new RoundRectangleShape(x,y,x+width,y+height,20.0f,20.0f);
		}
		setNodeAttr(node1);
		setNodeColor(node1,OBJECT_FG,OBJECT_BG);
		setNodeAttr(node);
		setNodeColor(node,OBJECT_FG,OBJECT_BG);
		text=makeTitleText("object",NODE_FONT,NODE_COLOR);
		text.setDisplayName("Object");
		node.setLabel(DrawShape.ROLE_NODE_LABEL,text);
		node.setAcceptSubshape(false);
		node.setScaleMode(DrawShape.SCALE_EXCLUDE_SUBSHAPE);
		break;
	case DataStore:
		btnHeight=30;
		// Same structure as Computation, with a square-cornered rectangle and the data colors.
		node1=new RectangleShape(x,y,x+width,y+height);
		setNodeAttr(node1);
		setNodeColor(node1,DATA_FG,DATA_BG);
		node=new RectangleShape(x,y,x+width,y+height);
		setNodeAttr(node);
		setNodeColor(node,DATA_FG,DATA_BG);
		text=makeTitleText("data",NODE_FONT,NODE_COLOR);
		text.setDisplayName("Data");
		node.setLabel(DrawShape.ROLE_NODE_LABEL,text);
		node.setAcceptSubshape(false);
		node.setScaleMode(DrawShape.SCALE_EXCLUDE_SUBSHAPE);
		break;
	case Fork:
	case Join:
		btnHeight=30;
		// A bar narrower than it is tall gets a fixed width; otherwise, squares included, it gets
		// a fixed height. For example, 15x60 fixes the width and 60x15 fixes the height.
		RectangleShape rbar=new RectangleShape(x,y,x+width,y+height,true);
		if(width<height)
			rbar.setFixedWidth(true);
		else
			rbar.setFixedHeight(true);
		node=rbar;
		node.showBorder(false);
		setNodeAttr(node);
		// Fork and Join share this code and differ only in the color key. They get no label and no
		// node1.
		setNodeBgColor(node,type==ActivityNode.ActivityType.Fork?FORK_BG:JOIN_BG,true);
		break;
	case Accept_Event:
		// The simple bow-tie form gets no node1 and no label. The cave form gets both, but its
		// label gets no display name, unlike the other labeled nodes.
		if(isSimple){
			node=new RectangularShape(ShapeConstants.BOW_TIE_SHAPE,ShapeConstants.NORTH,x,y,x+width,y+height);
		}
		else{
			node=new RectangularShape(ShapeConstants.CAVE_SHAPE,ShapeConstants.WEST,x,y,x+width,y+height);
			node1=new RectangularShape(ShapeConstants.CAVE_SHAPE,ShapeConstants.WEST,x,y,x+width,y+height);
		}
		setNodeAttr(node);
		setNodeBgColor(node,ACCEPT_BG);
		if(!isSimple){
			setNodeAttr(node1);
			setNodeBgColor(node1,ACCEPT_BG);
			node.setLabel(DrawShape.ROLE_NODE_LABEL,makeTitleText("event",NODE_FONT,NODE_COLOR));
		}
		node.setAcceptSubshape(false);
		node.setScaleMode(DrawShape.SCALE_EXCLUDE_SUBSHAPE);
		break;
	case Send_Event:
		// The house shape points east. It is built twice so the button has its own copy.
		node=new RectangularShape(ShapeConstants.HOUSE_SHAPE,ShapeConstants.EAST,x,y,x+width,y+height);
		node1=new RectangularShape(ShapeConstants.HOUSE_SHAPE,ShapeConstants.EAST,x,y,x+width,y+height);
		setNodeAttr(node);
		setNodeBgColor(node,SEND_BG);
		setNodeAttr(node1);
		setNodeBgColor(node1,SEND_BG);
		text=makeTitleText("event",NODE_FONT,NODE_COLOR);
		text.setDisplayName("Event");
		node.setLabel(DrawShape.ROLE_NODE_LABEL,text);
		node.setAcceptSubshape(false);
		node.setScaleMode(DrawShape.SCALE_EXCLUDE_SUBSHAPE);
		break;
	// Any other type leaves node null, so nothing is added.
	default:
		break;
	}
	//add node to template
	if(node!=null){
		// Each template gets a new model and a new listener of its own.
		node.setModel(new ActivityNode(type));
		node.setModelListener(new UMLActivityNodeModelListener());
		if(node1!=null){
			add(new TemplateToolButton(btnName,node,node1,btnWidth,btnHeight,false,true));
		}
		else{
			add(new TemplateToolButton(btnName,node,btnWidth,btnHeight,false,true));
		}
	}
}
/**
 * 增加活动流边模板(缺省尺寸)
 * @param btnName String 边模板名称
 * @param edge GraphEdgeBase 离屏边
 */
protected void addFlowTemplate(String btnName,GraphEdgeBase edge){
	// With no display shape given, the button is built from the edge alone.
	addFlowTemplate(btnName,edge,null,36,24);
}
/**
 * 增加活动流边模板(缺省尺寸)
 * @param btnName String 边模板名称
 * @param edge GraphEdgeBase 离屏边
 * @param flowShape DrawShape 按钮显示形
 */
protected void addFlowTemplate(String btnName,GraphEdgeBase edge,DrawShape flowShape){
	// Uses the default 36x24 button size.
	addFlowTemplate(btnName,edge,flowShape,36,24);
}
/**
 * 增加活动流边模板(给定尺寸)
 * @param btnName String 边模板名称
 * @param edge GraphEdgeBase 离屏边
 * @param flowShape DrawShape 按钮显示形
 * @param btnWidth int
 * @param btnHeight int
 */
protected void addFlowTemplate(String btnName,GraphEdgeBase edge,DrawShape flowShape,int btnWidth,int btnHeight){
	// A null edge adds nothing and raises no error.
	if(edge!=null){
		// The edge gets a solid line with a filled-triangle arrow of size 8 and the flow color.
		setLineAttr(edge,DrawAttr.SOLID_LINE,ArrowAttr.ArrowType.FilledTriangle,8,null,0);
		setPenColor(edge,FLOW_COLOR);
		edge.setModel(new ActivityFlow());
		// The listener receives this template.
		edge.setModelListener(new UMLActivityFlowModelListener(this));
		if(flowShape!=null){
			// The display shape gets the same line and arrow style, so the button looks like the
			// edge it creates.
			setLineAttr(flowShape,DrawAttr.SOLID_LINE,ArrowAttr.ArrowType.FilledTriangle,8,null,0);
			setPenColor(flowShape,FLOW_COLOR);
			add(new TemplateToolButton(btnName,edge,flowShape,btnWidth,btnHeight,false,true));
		}
		else{
			add(new TemplateToolButton(btnName,edge,btnWidth,btnHeight,false,true));
		}
	}
}
/**
 * 增加基于已有流按钮的弹出边模板
 * @param btnName String 边模板名称
 * @param baseFlowBtnName String 基于含连接边功能按钮名称
 * @param edge DrawShape 按钮显示形
 * @param btnWidth int
 * @param btnHeight int
 * @param addThis boolean 工具按钮选项
 * @param color String 画笔颜色
 * @param anchorMode int 锚点模式
 */
protected void addFlowTemplate(String btnName,String baseFlowBtnName,DrawShape edge,int btnWidth,int btnHeight,boolean addThis,String color,int anchorMode){
	// Unlike the base overloads, no model or listener is attached here. The button refers to the
	// base flow by name, and the caller chooses the pen color; every caller in makeTemplate passes
	// FLOW_COLOR.
	if(edge!=null){
		setLineAttr(edge,DrawAttr.SOLID_LINE,ArrowAttr.ArrowType.FilledTriangle,8,null,0);
		setPenColor(edge,color);
		// DEFAULT_TOOL is passed as the tool mode, along with the caller's addThis flag and anchor
		// mode.
		add(new TemplateToolButton(btnName,baseFlowBtnName,edge,btnWidth,btnHeight,false,true,TemplateToolButton.DEFAULT_TOOL,addThis,anchorMode));
	}
}
}
