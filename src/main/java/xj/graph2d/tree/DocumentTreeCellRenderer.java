/*
 * Renders each row of the shape and project trees using one reused JLabel. The label's text and
 * tooltip come from the node, and its icon is chosen by node class and, for shape nodes, by the
 * shape's kind. Icons are fetched once, by fixed keys, from the map given to the constructor. A
 * missing key or a null map leaves that icon null, so the row shows none. The returned component
 * is this label itself, refilled on every call rather than created per row.
 */
package xj.graph2d.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

import xj.graph2d.CompoundDrawShape;
import xj.graph2d.Document;
import xj.graph2d.DrawShape;
import xj.graph2d.EllipseShape;
import xj.graph2d.LineShape;
import xj.graph2d.RectangleShape;
import xj.graph2d.TextShape;
import xj.graph2d.shapes.BoxLabel;
import xj.graph2d.shapes.CircleShape;
import xj.graph2d.shapes.CubicCurveShape;
import xj.graph2d.shapes.OrthogonalLineShape;
import xj.graph2d.shapes.PolyCurveShape;
import xj.graph2d.shapes.PolyLineShape;
import xj.graph2d.shapes.PolygonShape;
import xj.graph2d.shapes.QuadCurveShape;
import xj.graph2d.shapes.RectangularShape;
import xj.graph2d.shapes.RoundRectangleShape;
import xj.graph2d.shapes.ScribbleShape;
import xj.graph2d.shapes.ShapeIcon;
import xj.gui.TreeNodeToolTips;

public class DocumentTreeCellRenderer extends JLabel
    implements TreeCellRenderer
{
    /**
     * Created in a static block, so a failure to build the font is swallowed and leaves the field
     * null.
     */
    protected static Font defaultFont;

    static {
	try {
	    defaultFont = new Font("Serif", Font.PLAIN, 12);
	}
	catch (Exception e) {}
    }

    /**
     * These colors are read from the look and feel once, when the class loads, so a later
     * look-and-feel change does not reach these constants.
     */
    protected static final Color selectedBackgroundColor =
	UIManager.getColor( "Tree.selectionBackground" );
    protected static final Color textSelectionColor =
	UIManager.getColor( "Tree.selectionForeground" );
    protected static final Color textNonSelectionColor =
	UIManager.getColor( "Tree.textForeground" );

    protected Icon homeIcon;
    protected Icon docIcon;
    protected Icon projIcon;
    protected Icon umlProjIcon;
    protected Icon folderIcon;
    protected Icon lineIcon;
    protected Icon arcIcon;
    protected Icon curveIcon;
    protected Icon filledRectIcon;
    protected Icon rectIcon;
    protected Icon filledRoundRectIcon;
    protected Icon roundRectIcon;
    protected Icon ovalIcon;
    protected Icon filledOvalIcon;
    protected Icon circleIcon;
    protected Icon polygonIcon;
    protected Icon polylineIcon;
    protected Icon scribbleIcon;
    protected Icon textIcon;
    protected Icon polycurveIcon;
    protected Icon orthlineIcon;
    protected Icon imageIcon;

    protected Icon classDiagramIcon;
    protected Icon packageDiagramIcon;
    protected Icon useCaseDiagramIcon;
    protected Icon sequenceDiagramIcon;
    protected Icon stateDiagramIcon;
    protected Icon activityDiagramIcon;

    protected boolean selected;
    /**
     * Kept after construction for the keys looked up per row: shape template names and
     * RectangularShape names.
     */
    protected Map<String,Icon> icons;
    /**
     * One shared icon, pointed at the current RectangleShape at 16 by 16 each time such a row is
     * drawn.
     */
    protected ShapeIcon shapeIcon = new ShapeIcon();

    /**
     * A null map leaves every icon field null.
     */
    public DocumentTreeCellRenderer( Map<String,Icon> icons ) {
	this.icons = icons;
	if (icons != null) {
	    homeIcon = icons.get( "homeIcon" );
	    projIcon = icons.get( "projIcon" );
	    umlProjIcon = icons.get( "UMLLogo" );
	    docIcon = icons.get( "docIcon" );
	    folderIcon = icons.get( "folderIcon" );
	    // The diagram icons reuse the key of one element of each UML diagram kind, such as
	    // UMLClassDiagram.Class1.
	    classDiagramIcon = icons.get( "UMLClassDiagram.Class1");
	    packageDiagramIcon = icons.get( "UMLPackageDiagram.Package1");
	    useCaseDiagramIcon = icons.get( "UMLUseCaseDiagram.UseCase");
	    sequenceDiagramIcon = icons.get( "UMLSequenceDiagram.Object");
	    stateDiagramIcon = icons.get( "UMLStateDiagram.StateMachine");
	    activityDiagramIcon = icons.get( "UMLActivityDiagram.SendEvent");
	    lineIcon = icons.get( "lineIcon" );
	    arcIcon = icons.get( "arcIcon" );
	    curveIcon = icons.get( "curveIcon" );
	    filledRectIcon = icons.get( "filledRectIcon" );
	    rectIcon = icons.get( "rectIcon" );
	    filledRoundRectIcon = icons.get( "filledRoundRectIcon" );
	    roundRectIcon = icons.get( "roundRectIcon" );
	    ovalIcon = icons.get( "ovalIcon" );
	    filledOvalIcon = icons.get( "filledOvalIcon" );
	    circleIcon = icons.get( "circleIcon" );
	    polygonIcon = icons.get( "polygonIcon" );
	    polylineIcon = icons.get( "polylineIcon" );
	    scribbleIcon = icons.get( "scribbleIcon" );
	    // The text icon uses the key jdeTextIcon, not one of the form textIcon.
	    textIcon = icons.get( "jdeTextIcon" );
	    polycurveIcon = icons.get( "polycurveIcon" );
	    orthlineIcon = icons.get( "orthlineIcon" );
	    imageIcon = icons.get( "imageIcon" );
	}
    }

    public Component getTreeCellRendererComponent( JTree tree, Object value,
						   boolean isSelected, boolean isExpanded,
						   boolean leaf, int row, boolean hasFocus )
    {
	// A null value gives an empty label and tooltip.
	String stringValue = (value == null) ? "" : value.toString();
	setText( stringValue );

	// Nodes implementing TreeNodeToolTips supply their own tip; any other node reuses the label
	// text.
	if (value instanceof TreeNodeToolTips) {
	    String tip = ((TreeNodeToolTips)value).getTip();
	    setToolTipText( tip );
	}
	else {
	    setToolTipText( stringValue );
	}

	// The node class picks the icon; the checks are exclusive, and a node of any other class gets
	// no icon.
	if ( value instanceof DocumentTreeNode ) {
	    setIcon( docIcon );
	}
	else if (value instanceof GraphTreeNode) {
	    setIcon( folderIcon );
	}
	else if (value instanceof ProjectTreeNode) {
	    ProjectTreeNode ptn = (ProjectTreeNode)value;
	    switch (ptn.getNodeType()) {
	    case ProjectTreeNode.PROJECT_ROOT:
		setIcon( homeIcon );
		break;
	    case ProjectTreeNode.PROJECT:
		setIcon( projIcon );
		break;
	    case ProjectTreeNode.PROJECT_FOLDER:
		setIcon( folderIcon );
		break;
	    case ProjectTreeNode.PROJECT_ITEM:
		// Project items get an icon by document type; types other than the six UML diagram types
		// use the plain document icon.
		Document.DocumentType type = ptn.getProjectItem().getType();
		switch (type) {
		case UML_Class_Diagram:
		    setIcon( classDiagramIcon );
		    break;
		case UML_Package_Diagram:
		    setIcon( packageDiagramIcon );
		    break;
		case UML_Use_Case_Diagram:
		    setIcon( useCaseDiagramIcon );
		    break;
		case UML_State_Diagram:
		    setIcon( stateDiagramIcon );
		    break;
		case UML_Sequence_Diagram:
		    setIcon( sequenceDiagramIcon );
		    break;
		case UML_Activity_Diagram:
		    setIcon( activityDiagramIcon );
		    break;
		default:
		    setIcon( docIcon );
		    break;
		}
		break;
	    case ProjectTreeNode.UML_PROJECT:
		setIcon( projIcon );
		break;
	    }
	}
	else if (value instanceof DrawShapeTreeNode) {
	    DrawShapeTreeNode dstn = (DrawShapeTreeNode)value;
	    DrawShape shape = dstn.getShape();
	    if (shape != null) {
		// A text shape gets the text icon only when it has neither a display name nor a template
		// name; otherwise it gets no icon.
		if (shape instanceof TextShape) {
		    TextShape textShape = (TextShape)shape;
		    String s = textShape.getDisplayName();
		    String name = textShape.getTemplateName();
		    if ( (s == null) && (name == null) ) {
			setIcon( textIcon );
		    }
		    else {
			setIcon( null );
		    }
		}
		else if (shape instanceof BoxLabel) {
		    BoxLabel label = (BoxLabel)shape;
		    // A BoxLabel supplies its own icon.
		    setIcon( label.getIcon() );
		}
		else {
		    // If we have a template icon, show it.
		    Icon icon = getTemplateIcon( shape );
		    // A template icon takes precedence over the class-based icons. The instanceof chain
		    // below is tried in order and the first match sets the icon, so a subclass listed
		    // after its superclass never reaches its own branch.
		    if (icon != null) {
			setIcon( icon );
		    }
		    else if ( shape instanceof CompoundDrawShape ) {
			setIcon( folderIcon );
		    }
		    else if (shape instanceof LineShape) {
			setIcon( lineIcon );
		    }
		    else if (shape instanceof RectangularShape) {
			RectangularShape rshape = (RectangularShape)shape;
			// The icon key is the shape's name plus Icon; for example, a shape named hexagon looks
			// up hexagonIcon.
			String name = rshape.getName() + "Icon";
			Icon icon2 = icons.get( name );
			setIcon( icon2 );
		    }
		    else if (shape instanceof RoundRectangleShape) {
			// Filled and outlined shapes use separate icons.
			if (shape.isFilled()) {
			    setIcon( filledRoundRectIcon );
			}
			else {
			    setIcon( roundRectIcon );
			}
		    }
		    else if (shape instanceof EllipseShape) {
			if (shape.isFilled()) {
			    setIcon( filledOvalIcon );
			}
			else {
			    setIcon( ovalIcon );
			}
		    }
		    else if ( shape instanceof RectangleShape ) {
			// Plain rectangles get an icon drawn from the shape itself rather than one taken from
			// the map.
			shapeIcon.setShapeIcon( shape, 16, 16 );
			setIcon( shapeIcon );
		    }
		    else if (shape instanceof QuadCurveShape) {
			setIcon( arcIcon );
		    }
		    else if (shape instanceof CubicCurveShape) {
			setIcon( curveIcon );
		    }
		    else if (shape instanceof CircleShape) {
			setIcon( circleIcon );
		    }
		    else if (shape instanceof PolygonShape) {
			setIcon( polygonIcon );
		    }
		    else if (shape instanceof PolyCurveShape) {
			setIcon( polycurveIcon );
		    }
		    else if (shape instanceof OrthogonalLineShape) {
			setIcon( orthlineIcon );
		    }
		    else if (shape instanceof PolyLineShape) {
			setIcon( polylineIcon );
		    }
		    else if (shape instanceof ScribbleShape) {
			setIcon( scribbleIcon );
		    }
		}
	    }
	}
	else {
	    setIcon( null );
	}

	// Unselected rows stay transparent, so the selection background shows only when the row is
	// selected, although the background color is set either way.
	selected = isSelected;
	setForeground( selected ? textSelectionColor : textNonSelectionColor );
	setBackground( selectedBackgroundColor );
	setOpaque( selected );

	return this;
    }

    /**
     * Returns the icon keyed by the shape's template name, or null when the shape, its template
     * name or the map is null, or when the key is absent.
     */
    protected Icon getTemplateIcon( DrawShape shape )
    {
	Icon icon = null;
	if (shape != null) {
	    String name = shape.getTemplateName();
	    if (name != null && icons != null) {
		icon = icons.get( name );
	    }
	}

	return icon;
    }
}
