/*
 * Builds the tool palette for a use case diagram: actor, use case and system boundary nodes,
 * dependency, association and extension edges, and notes with their link. Each node tool pairs a
 * node shape, which carries the label, model object and model listener, with a plainer shape drawn
 * on the button, and wraps both in a TemplateToolButton passed to add. The static name tables
 * group edge tool names per node kind and list the gap tools, and initTools registers them under
 * keys built from the inherited template name. Each name in those tables matches a tool that
 * makeTemplate adds, and each popup tool is added after the base tool it names.
 */
package xj.graph2d.template;

import java.util.Map;

import javax.swing.Icon;

import xj.graph2d.DrawShape;
import xj.graph2d.EllipseShape;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.LineShape;
import xj.graph2d.RectangleShape;
import xj.graph2d.TextShape;
import xj.graph2d.shapes.BoxLabel;
import xj.graph2d.shapes.GraphEdgeShape;
import xj.graph2d.shapes.IconShape;
import xj.graph2d.shapes.RectangularShape;
import xj.graph2d.shapes.ShapeConstants;
import xj.graph2d.template.uml.UMLActorModelListener;
import xj.graph2d.template.uml.UMLSystemBoundaryModelListener;
import xj.graph2d.template.uml.UMLUseCaseModelListener;
import xj.graph2d.template.uml.UMLUtil;
import xj.model.uml.Actor;
import xj.model.uml.UMLAssociation;
import xj.model.uml.UMLSystemBoundary;
import xj.model.uml.UseCase;

public class UMLUseCaseDiagramTemplate extends UMLTemplate {
	static {
		// Four groups per node kind; the use case groups offer both dependency directions next to
		// the association, while the actor groups offer only the association and the two extension
		// variants.
		useCaseNodeEdgeToolNames = new String[][]
			{{"Extension1-Popup"}, {"Extension2-Popup"},
			{"Association1-Popup", "Dependency1-Popup", "Dependency2-Popup"},
			{"Association1-Popup", "Dependency3-Popup", "Dependency4-Popup"}};
			
		actorNodeEdgeToolNames = new String[][]
			{{"Extension1-Popup"}, {"Extension2-Popup"},
			{"Association1-Popup"},
			{"Association1-Popup"}};
		
		// One group whose names match the node tools added in makeTemplate: "UseCase", "Actor1",
		// "Actor2" and "Boundary".
		useCaseDiagramGapToolNames = new String[][] {{"UseCase", "Actor1", "Actor2", "Boundary"}};
	} 
	
	/**
	 * Actor1 and Actor2 share one table, so editing actorNodeEdgeToolNames changes the popups of
	 * both actor kinds.
	 */
	public void initTools() {
    	addNodeToolNames(name + ".UseCase", useCaseNodeEdgeToolNames);
		addNodeToolNames(name + ".Actor1", actorNodeEdgeToolNames);
		addNodeToolNames(name + ".Actor2", actorNodeEdgeToolNames);
	}
	
    public String[][] getGapToolNames() {
    	return useCaseDiagramGapToolNames;
    }
	
    /**
     * These declarations carry no initializer, so the values assigned in the static block above
     * are kept; static initializers run in text order, so adding "= null" here would wipe them.
     */
    static String[][] useCaseNodeEdgeToolNames;
	static String[][] actorNodeEdgeToolNames;
	static String[][] useCaseDiagramGapToolNames;
	
    /**
     * Keys handed to the color, font and title helpers; ACTOR_ICON is instead the key of the entry
     * read from the icon map.
     */
    public static final String ACTOR1_FG = "template.UMLUseCaseDiagram.Actor1.fg";
    public static final String ACTOR1_BG = "template.UMLUseCaseDiagram.Actor1.bg";
    public static final String ACTOR1_FONT = "template.UMLUseCaseDiagram.Actor1.font";
    public static final String ACTOR1_COLOR = "template.UMLUseCaseDiagram.Actor1.color";
    public static final String ACTOR2_FG = "template.UMLUseCaseDiagram.Actor2.fg";
    public static final String ACTOR2_BG = "template.UMLUseCaseDiagram.Actor2.bg";
    public static final String ACTOR2_FONT = "template.UMLUseCaseDiagram.Actor2.font";
    public static final String ACTOR2_COLOR = "template.UMLUseCaseDiagram.Actor2.color";
    public static final String ACTOR_ICON = "terminalIcon";
    public static final String USE_CASE_BG = "template.UMLUseCaseDiagram.UseCase.bg";
    public static final String USE_CASE_FG = "template.UMLUseCaseDiagram.UseCase.fg";
    public static final String USE_CASE_FONT = "template.UMLUseCaseDiagram.UseCase.font";
    public static final String USE_CASE_COLOR = "template.UMLUseCaseDiagram.UseCase.color";
    public static final String USE_CASE_DEPENDENCY_COLOR = "template.UMLUseCaseDiagram.Dependency.color";
    public static final String USE_CASE_ASSOCIATION_COLOR = "template.UMLUseCaseDiagram.Association.color";	
    public static final String EXTENSION_COLOR = "template.UMLUseCaseDiagram.Extension.color";	
    public static final String BOUNDARY_FG = "template.UMLUseCaseDiagram.Boundary.fg";
    public static final String BOUNDARY_BG = "template.UMLUseCaseDiagram.Boundary.bg";
    public static final String BOUNDARY_FONT = "template.UMLUseCaseDiagram.Boundary.font";
    public static final String BOUNDARY_COLOR = "template.UMLUseCaseDiagram.Boundary.color";	

    /**
     * The node shape a and the button shape a1 are built side by side with the same figure; w and
     * h give the button size, fw and fh the figure size. Actor2 uses a terminal figure of 50x40
     * and a button height of 24, and Actor1 uses an actor figure of 30x50 with the default 36x30
     * button.
     */
    protected void addActorTemplate(String name, Map terminalIcon, boolean isActor2) {
        DrawShape a1;
        GraphNodeBase a;
        int w = 36, h = 30;
        int fw, fh;
        String fg, bg, font, color;
        
        if (isActor2) {
        	fg = ACTOR2_FG;
        	bg = ACTOR2_BG;
        	font = ACTOR2_FONT;
        	color = ACTOR2_COLOR;
        	fw = 50;
        	fh = 40;
        	h = 24;
        } else {
	        fg = ACTOR1_FG;
	        bg = ACTOR1_BG;
	        font = ACTOR1_FONT;
	        color = ACTOR1_COLOR;        
	        fw = 30;
	        fh = 50;
        }
        
        // With a map, both shapes are IconShapes from its ACTOR_ICON entry, which is cast to Icon,
        // so any other value type throws ClassCastException; without a map, RectangularShapes are
        // used.
        if (terminalIcon != null) {
	        a1 = new xj.graph2d.shapes.IconShape((Icon) terminalIcon.get(ACTOR_ICON));
	        a1.showBorder(false);
	        a1.setAllowRotation(false);
	        
	        a = new xj.graph2d.shapes.IconShape((Icon) terminalIcon.get(ACTOR_ICON));
	        a.showBorder(false);
	        a.setAllowRotation(false);
	        
        } else {
        	// figure type of the actor shape
        	int ft = ShapeConstants.ACTOR_SHAPE;
        	if (isActor2) {
        		ft = ShapeConstants.TERMINAL_SHAPE;
        	}
        	
        	a1 = new RectangularShape(ft, ShapeConstants.NORTH, 0f, 0f, fw, fh);
            setNodeAttr(a1);
            setLineWidth(a1, 3);
            setPenColor(a1, fg);
        	
        	a = new RectangularShape(ft, ShapeConstants.NORTH, 0f, 0f, fw, fh);
            setNodeAttr(a);
            // The button figure always uses width 3, but an Actor2 node is drawn with width 2.
            setLineWidth(a, isActor2 ? 2 : 3);
            setPenColor(a, fg);
        }
        
        // The stereotype text is shown between guillemets and sits in the header next to the
        // title.
        TextShape stereo = makeContentText(null, "stereotype", "\u00AB", "\u00BB", true, 
        		"template.UMLDiagram.Stereptype.font", "template.UMLDiagram.Stereotype.color");
        stereo.setDisplayName("Stereotypes");
        
        BoxLabel header;
        // The icon label needs both the useIconInLabel setting and a non-null map; otherwise the
        // header gets a plain title text named "Name".
        if (useIconInLabel() && terminalIcon != null) {
        	BoxLabel icon = makeTitleLabel("Actor", terminalIcon, font, color);
        	header = UMLUtil.makeHeader(icon, stereo);
        } else {
        	TextShape title = makeTitleText("Actor", font, color);
        	title.setDisplayName("Name");
        	header = UMLUtil.makeHeader(title, stereo); 
        }
        
        // Only the node shape a gets the header, model and listener; a1 is only the picture on the
        // button.
        a.setLabel(DrawShape.ROLE_NODE_LABEL, header);
        
        a.setAcceptSubshape(false);
        a.setScaleMode(DrawShape.SCALE_EXCLUDE_SUBSHAPE);
        a.setModel(new Actor());
        a.setModelListener(new UMLActorModelListener());
       
        add(new TemplateToolButton(name,  a, a1, w, h, false, true));
    }
    
    /**
     * Passing no map means the header always uses the plain title text.
     */
    protected void addUseCaseTemplate(String name) {
    	addUseCaseTemplate(name, null);
    }
    
    /**
     * Both ellipses are 100x70, one for the node and one for the 36x30 button; as with actors,
     * only the node gets the header, the UseCase model and its listener.
     */
    protected void addUseCaseTemplate(String name, Map terminalIcon) {
    	int w = 36, h = 30;
    	EllipseShape a1 = new EllipseShape(0, 0, 100, 70);
    	setNodeAttr(a1);
    	setNodeColor(a1, USE_CASE_FG, USE_CASE_BG);
    	
    	EllipseShape node = new EllipseShape(0, 0, 100, 70);
    	setNodeAttr(node);
    	setNodeColor(node, USE_CASE_FG, USE_CASE_BG);
    	
        TextShape stereo = makeContentText(null, "stereotype", "\u00AB", "\u00BB", true, 
        		"template.UMLDiagram.Stereptype.font", "template.UMLDiagram.Stereotype.color");
        stereo.setDisplayName("Stereotypes");
    	
    	BoxLabel header;
        if (useIconInLabel() && terminalIcon != null) {
        	BoxLabel icon = makeTitleLabel("Name", terminalIcon, USE_CASE_FONT, USE_CASE_COLOR);
        	header = UMLUtil.makeHeader(icon, stereo);
        } else {
        	TextShape n = makeTitleText("Name", USE_CASE_FONT, USE_CASE_COLOR);
        	n.setDisplayName("Name");
        	header = UMLUtil.makeHeader(n, stereo); 
        }
        
		node.setLabel(DrawShape.ROLE_NODE_LABEL, header);
        node.setAcceptSubshape(false);
        node.setScaleMode(DrawShape.SCALE_EXCLUDE_SUBSHAPE);
        node.setModel(new UseCase());
        node.setModelListener(new UMLUseCaseModelListener());
        
        TemplateToolButton b = new TemplateToolButton(name, node, a1, w, h, false, true);
        add(b);
    }
    
	/**
	 * Unlike the actor and use case nodes, the boundary accepts subshapes, draws its label above
	 * its top edge and does not clip its subshapes. One 200x160 rectangle serves as both node and
	 * button image, and its listener is given this template.
	 */
	protected void addSystemBoundaryTemplate(String name) {
		RectangleShape aContent = new RectangleShape(0, 0, 200, 160);
		setNodeAttr(aContent);
		setLineWidth(aContent, 2);
		setPenColor(aContent, BOUNDARY_FG);
		setNodeBgColor(aContent, BOUNDARY_BG);
        aContent.setAcceptSubshape(true);
        aContent.setLabelPosition(GraphNodeBase.LABEL_POSITION_ABOVE_TOP);
        aContent.setScaleMode(DrawShape.SCALE_EXCLUDE_SUBSHAPE);
        aContent.setClipSubShapes(false);
        aContent.setModel(new UMLSystemBoundary());
        aContent.setModelListener(new UMLSystemBoundaryModelListener(this));
        TemplateToolButton b = new TemplateToolButton(name, aContent, 36, 30, false, true); 
        add(b);
    }
    
    public void makeTemplate(Map terminalIcon) {
    	addActorTemplate("Actor1", null, false);
    	addActorTemplate("Actor2", null, true);
    	addUseCaseTemplate("UseCase");
    	
    	// The base Dependency tool uses this line as its button image; line is replaced by a new
    	// LineShape before the Extension tool, so the two base tools do not share one instance.
    	LineShape line = new LineShape(0f, 20f, 50f, 20f);

        // Dependency
        addDependencyTemplate("Dependency", new GraphEdgeShape(0, 20, 50, 20), line, UMLAssociation.AssociationType.UseCaseDependency, USE_CASE_DEPENDENCY_COLOR);
        // The four popups combine line direction and the boolean flag: 1 runs left to right with
        // true, 2 right to left with false, 3 left to right with false, 4 right to left with true;
        // the use case table pairs 1 with 2 and 3 with 4.
        addDependencyTemplate("Dependency1-Popup", "Dependency", 
                  new LineShape(0f, 10f, 40f, 10f, true), 25, 10, UMLAssociation.AssociationType.UseCaseDependency, true, USE_CASE_DEPENDENCY_COLOR, 1);
        addDependencyTemplate("Dependency2-Popup", "Dependency", 
                  new LineShape(40f, 10f, 0f, 10f, true), 25, 10, UMLAssociation.AssociationType.UseCaseDependency, false, USE_CASE_DEPENDENCY_COLOR, 1);
        addDependencyTemplate("Dependency3-Popup", "Dependency", 
                  new LineShape(0f, 10f, 40f, 10f, true), 25, 10, UMLAssociation.AssociationType.UseCaseDependency, false, USE_CASE_DEPENDENCY_COLOR, 1);
        addDependencyTemplate("Dependency4-Popup", "Dependency", 
                  new LineShape(40f, 10f, 0f, 10f, true), 25, 10, UMLAssociation.AssociationType.UseCaseDependency, true, USE_CASE_DEPENDENCY_COLOR, 1);
        
        // Association
        addAssociationTemplate("Association", null, null, USE_CASE_ASSOCIATION_COLOR);
        // This single popup appears in the third and fourth groups of both the use case and actor
        // tables.
        addAssociationTemplate("Association1-Popup", "Association", new LineShape(0f, 10f, 40f, 10f, true), 25, 10, null, null, false, USE_CASE_ASSOCIATION_COLOR, 1);
        
        // Generalization
        line = new LineShape(0f, 20f, 50f, 20f);
        // Both extension popups use the same vertical line from y=40 up to y=0 on a 16x20 button
        // and differ only in their second boolean.
        addGeneralizationTemplate("Extension", new GraphEdgeShape(0, 20, 50, 20), line, 36, 24, false, EXTENSION_COLOR);
        addGeneralizationTemplate("Extension1-Popup", "Extension",
                                  new LineShape(10f, 40f, 10f, 0f), 16, 20, false, false, EXTENSION_COLOR, 1);
        addGeneralizationTemplate("Extension2-Popup", "Extension",
                                  new LineShape(10f, 40f, 10f, 0f), 16, 20, false, true, EXTENSION_COLOR, 1);
        addSystemBoundaryTemplate("Boundary");
        
        // Two notes tools that differ only in their boolean argument, followed by a link tool
        // drawn as a horizontal line.
        addNotesTemplate("Notes1", true);
        addNotesTemplate("Notes2", false);
        
        addNotesLinkTemplate("Link", new LineShape(0f, 20f, 50f, 20f));
    }
}
