/*
 * Builds the tool palette for UML class diagrams: class boxes, generalization and realization
 * edges, provided and required interface symbols, aggregation, composition, association and
 * dependency edges, and notes. makeTemplate builds each prototype shape and styles it through the
 * style keys declared below. Where relevant it attaches a UML model object and a model listener,
 * then wraps the result in a TemplateToolButton added to this template. Popup variants point at an
 * already added base tool by its name and supply only a small image shape. initTools links the
 * popup and icon name tables to the class and edge tools under keys formed from this template's
 * name.
 */
package xj.graph2d.template;

import java.util.Map;

import xj.graph2d.ArrowAttr;
import xj.graph2d.DrawAttr;
import xj.graph2d.DrawShape;
import xj.graph2d.EllipseShape;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.Group;
import xj.graph2d.LineShape;
import xj.graph2d.TextShape;
import xj.graph2d.shapes.BoxLabel;
import xj.graph2d.shapes.GraphEdgeShape;
import xj.graph2d.shapes.OrthogonalLineShape;
import xj.graph2d.shapes.OrthogonalSelfLoop;
import xj.graph2d.shapes.OrthogonalSelfLoop4;
import xj.graph2d.shapes.PolyLineShape;
import xj.graph2d.shapes.ShapeConstants;
import xj.graph2d.shapes.ShapeIcon;
import xj.graph2d.template.uml.ClassShape;
import xj.graph2d.template.uml.UMLAssociationModelListener;
import xj.graph2d.template.uml.UMLClassModelListener;
import xj.graph2d.template.uml.UMLInterfaceModelListener;
import xj.graph2d.template.uml.UMLUtil;
import xj.model.uml.Navigability;
import xj.model.uml.UMLAssociation;
import xj.model.uml.UMLClass;
import xj.model.uml.UMLInterface;

public class UMLClassDiagramTemplate extends UMLTemplate {
    /**
     * Icon names offered as shape choices for each class tool; addClassIcons registers icons under
     * exactly these two names.
     */
    static String classShapeIconNames[] = new String[] {
        "Class1-Icon",
        "Class2-Icon"
    };

    /**
     * Four rows of popup tool names attached to every class node tool. The first row's leading
     * entry is null. The last two rows list the same edge kinds, but as variants 1/2 and 3/4,
     * which makeTemplate builds with opposite onTail flags for the same drawn direction.
     */
    static String classNodeEdgeToolNames[][] = new String[][] {
        {
            null,
            "Generalization5-Popup",
            "Realization5-Popup"
        },
        { "Generalization6-Popup", "Realization6-Popup" },
        {
            "Aggregation1-Popup", "Aggregation2-Popup",
            "Composition1-Popup", "Composition2-Popup",
            "Association1-Popup", "Association2-Popup", "Association3-Popup",
            "Generalization1-Popup", "Generalization2-Popup",
            "Realization1-Popup", "Realization2-Popup"
        },
        {
            "Aggregation3-Popup", "Aggregation4-Popup",
            "Composition3-Popup", "Composition4-Popup",
            "Association1-Popup", "Association4-Popup", "Association5-Popup",
            "Generalization3-Popup", "Generalization4-Popup",
            "Realization3-Popup", "Realization4-Popup"
        }
    };

    /**
     * The single row names the four class tools that makeTemplate creates with addClassTemplate.
     */
    static String classDiagramGapToolNames[][] = new String[][] {
        { "Class1", "Class2", "Class3", "Class4", }
    };
    /**
     * Edge shape choices; makeTemplate builds a straight, a zigzag polyline and an orthogonal
     * image under these names.
     */
    static String[] assocShapeIconNames = new String[] {
        "Association-Shape1", "Association-Shape2", "Association-Shape3",
    };

    // Styles
    public static final String CLASS_FG = "template.UMLClassDiagram.Class.fg";
    public static final String CLASS_BG = "template.UMLClassDiagram.Class.bg";
    public static final String ACTIVE_CLASS_FG = "template.UMLClassDiagram.ActiveClass.fg";
    public static final String ACTIVE_CLASS_BG = "template.UMLClassDiagram.ActiveClass.bg";
    public static final String ABSTRACT_CLASS_FG = "template.UMLClassDiagram.AbstractClass.fg";
    public static final String ABSTRACT_CLASS_BG = "template.UMLClassDiagram.AbstractClass.bg";
    public static final String INTERFACE_FG = "template.UMLClassDiagram.Interface.fg";
    public static final String INTERFACE_BG = "template.UMLClassDiagram.Interface.bg";
    public static final String CLASS_NAME_FONT = "template.UMLClassDiagram.ClassName.font";
    public static final String ABSTRACT_CLASSNAME_FONT = "template.UMLClassDiagram.AbstractClassName.font";
    public static final String INTERFACE_NAME_FONT = "template.UMLClassDiagram.InterfaceName.font";
    public static final String ATTRIBUTE_FONT = "template.UMLClassDiagram.Attribute.font";
    public static final String STATIC_ATTRIBUTE_FONT = "template.UMLClassDiagram.StaticAttribute.font";
    public static final String OPERATION_FONT = "template.UMLClassDiagram.Operation.font";
    public static final String STATIC_OPERATION_FONT = "template.UMLClassDiagram.StaticOperation.font";
    public static final String ABSTRACT_OPERATION_FONT = "template.UMLClassDiagram.AbstractOperation.font";
    public static final String CLASS_NAME_COLOR = "template.UMLClassDiagram.ClassName.color";
    public static final String ABSTRACT_CLASSNAME_COLOR = "template.UMLClassDiagram.AbstractClassName.color";
    public static final String INTERFACE_NAME_COLOR = "template.UMLClassDiagram.InterfaceName.color";
    public static final String ATTRIBUTE_COLOR = "template.UMLClassDiagram.Attribute.color";
    public static final String STATIC_ATTRIBUTE_COLOR = "template.UMLClassDiagram.StaticAttribute.color";
    public static final String OPERATION_COLOR = "template.UMLClassDiagram.Operation.color";
    public static final String STATIC_OPERATION_COLOR = "template.UMLClassDiagram.StaticOperation.color";
    public static final String ABSTRACT_OPERATION_COLOR = "template.UMLClassDiagram.AbstractOperation.color";
    /**
     * Icon keys; in this file only ATTRIBUTE_ICON and OPERATION_ICON are passed on, as the default
     * icons for the attribute and operation compartments.
     */
    public static final String CLASS_ICON = "classIcon";
    public static final String ABSTRACT_CLASS_ICON = "classAbsIcon";
    public static final String INTERFACE_ICON = "intfIcon";
    public static final String ATTRIBUTE_ICON = "defaultAttributeIcon";
    public static final String PUBLIC_ATTRIBUTE_ICON = "publicAttributeIcon";
    public static final String PROTECTED_ATTRIBUTE_ICON = "protectedAttributeIcon";
    public static final String PRIVATE_ATTRIBUTE_ICON = "privateAttributeIcon";
    public static final String OPERATION_ICON = "defaultOperationIcon";
    public static final String PUBLIC_OPERATION_ICON = "publicOperationIcon";
    public static final String PROTECTED_OPERATION_ICON = "protectedOperationIcon";
    public static final String PRIVATE_OPERATION_ICON = "privateOperationIcon";
    public static final String GENERALIZATION_COLOR = "template.UMLClassDiagram.Generalization.color";
    public static final String INTERFACE_PROVIDE_COLOR = "template.UMLClassDiagram.InterfaceProvide.color";
    public static final String INTERFACE_REQUIRED_COLOR = "template.UMLClassDiagram.InterfaceRequired.color";
    public static final String ASSOCIATION_COLOR = "template.UMLClassDiagram.Association.color";
    public static final String ASSOCIATION_LABEL_FONT = "template.UMLClassDiagram.AssociationLabel.font";
    public static final String ASSOCIATION_LABEL_COLOR = "template.UMLClassDiagram.AssociationLabel.color";
    public static final String DEPENDENCY_COLOR = "template.UMLClassDiagram.Dependency.color";

    /**
     * Each of the four class tools gets the same popup table and the same shape icon list, keyed
     * by this template's name plus the tool name, such as name + ".Class1". Only the five
     * association-like edge tools get the association shape choices.
     */
    public void initTools() {
        addNodeToolNames(name + ".Class1", classNodeEdgeToolNames);
        addNodeToolNames(name + ".Class2", classNodeEdgeToolNames);
        addNodeToolNames(name + ".Class3", classNodeEdgeToolNames);
        addNodeToolNames(name + ".Class4", classNodeEdgeToolNames);
        addShapeToolNames(name + ".Class1", classShapeIconNames);
        addShapeToolNames(name + ".Class2", classShapeIconNames);
        addShapeToolNames(name + ".Class3", classShapeIconNames);
        addShapeToolNames(name + ".Class4", classShapeIconNames);

        addEdgeToolNames(name + ".Aggregation", assocShapeIconNames);
        addEdgeToolNames(name + ".Composition", assocShapeIconNames);
        addEdgeToolNames(name + ".Association1", assocShapeIconNames);
        addEdgeToolNames(name + ".Association2", assocShapeIconNames);
        addEdgeToolNames(name + ".Association3", assocShapeIconNames);
    }

    /**
     * Returns the shared static table itself, so callers see the live array rather than a copy
     * made here.
     */
    public String[][] getGapToolNames() {
        return classDiagramGapToolNames;
    }

    /**
     * The order is fixed here: ClassShape styling comes first, then the four class tools, then
     * their icons, then each base edge tool followed by its popup variants. Every popup refers
     * back to a base name added earlier in this method.
     */
    public void makeTemplate(Map icons) {
        // Class
        ClassShape.initStyle(icons, this);
        // Class1 and Class3 are compartmented boxes, 100x130 and 120x130. Class2 and Class4 are
        // plain boxes, 100x30 and 120x30. Class3 and Class4 are active classes. None of the four
        // is generic.
        addClassTemplate("Class1", false, false, false, 100.0f, 130.0f, icons);
        addClassTemplate("Class2", true, false, false, 100.0f, 30.0f, icons);
        addClassTemplate("Class3", false, true, false, 120.0f, 130.0f, icons);
        addClassTemplate("Class4", true, true, false, 120.0f, 30.0f, icons);
        addClassIcons();

        // Generalization
        LineShape template35 = new LineShape(0.0f, 50.0f, 50.0f, 0.0f);
        // The base generalization tool pairs a diagonal GraphEdgeShape from (0,50) to (50,0) with
        // a separate LineShape image of the same geometry, on a 36x24 button.
        addGeneralizationTemplate("Generalization", new GraphEdgeShape(0.0f, 50.0f, 50.0f, 0.0f), template35, 36, 24, false, GENERALIZATION_COLOR);
        // Popups reuse the base "Generalization" by name with a 25x10 image and type 1. Variants 1
        // and 2 draw the line left-to-right and right-to-left; 3 and 4 repeat those directions
        // with the second flag inverted. Variants 5 and 6 are vertical on a 16x20 button.
        addGeneralizationTemplate("Generalization1-Popup", "Generalization", new LineShape(0.0f, 10.0f, 40.0f, 10.0f), 25, 10, false, true, GENERALIZATION_COLOR, 1);
        addGeneralizationTemplate("Generalization2-Popup", "Generalization", new LineShape(40.0f, 10.0f, 0.0f, 10.0f), 25, 10, false, false, GENERALIZATION_COLOR, 1);
        addGeneralizationTemplate("Generalization3-Popup", "Generalization", new LineShape(0.0f, 10.0f, 40.0f, 10.0f), 25, 10, false, false, GENERALIZATION_COLOR, 1);
        addGeneralizationTemplate("Generalization4-Popup", "Generalization", new LineShape(40.0f, 10.0f, 0.0f, 10.0f), 25, 10, false, true, GENERALIZATION_COLOR, 1);
        addGeneralizationTemplate("Generalization5-Popup", "Generalization", new LineShape(10.0f, 40.0f, 10.0f, 0.0f), 16, 20, false, false, GENERALIZATION_COLOR, 1);
        addGeneralizationTemplate("Generalization6-Popup", "Generalization", new LineShape(10.0f, 40.0f, 10.0f, 0.0f), 16, 20, false, true, GENERALIZATION_COLOR, 1);

        // Realization
        LineShape template36 = new LineShape(0.0f, 50.0f, 50.0f, 0.0f);
        // Realization is built the same way as generalization, with the realization flag set to
        // true and the same GENERALIZATION_COLOR key.
        addGeneralizationTemplate("Realization", new GraphEdgeShape(0.0f, 50.0f, 50.0f, 0.0f), template36, 36, 24, true, GENERALIZATION_COLOR);

        addGeneralizationTemplate("Realization1-Popup", "Realization", new LineShape(0.0f, 10.0f, 40.0f, 10.0f), 25, 10, true, true, GENERALIZATION_COLOR, 1);
        addGeneralizationTemplate("Realization2-Popup", "Realization", new LineShape(40.0f, 10.0f, 0.0f, 10.0f), 25, 10, true, false, GENERALIZATION_COLOR, 1);
        addGeneralizationTemplate("Realization3-Popup", "Realization", new LineShape(0.0f, 10.0f, 40.0f, 10.0f), 25, 10, true, false, GENERALIZATION_COLOR, 1);
        addGeneralizationTemplate("Realization4-Popup", "Realization", new LineShape(40.0f, 10.0f, 0.0f, 10.0f), 25, 10, true, true, GENERALIZATION_COLOR, 1);
        addGeneralizationTemplate("Realization5-Popup", "Realization", new LineShape(10.0f, 40.0f, 10.0f, 0.0f), 16, 20, true, false, GENERALIZATION_COLOR, 1);
        addGeneralizationTemplate("Realization6-Popup", "Realization", new LineShape(10.0f, 40.0f, 10.0f, 0.0f), 16, 20, true, true, GENERALIZATION_COLOR, 1);

        // Both interface tools use a 16x16 symbol at x 10, y 0, so their stems run from (18,16)
        // down to (18,64).
        addInterfaceProvideTemplate("Interface", 10.0f, 0.0f, 16.0f, 16.0f, INTERFACE_PROVIDE_COLOR);
        addInterfaceRequiredTemplate("Interface2", 10.0f, 0.0f, 16.0f, 16.0f, INTERFACE_REQUIRED_COLOR);
        // Aggregation & Composition
        addAggregationTemplate("Aggregation", false, ASSOCIATION_COLOR);
        addAggregationTemplate("Composition", true, ASSOCIATION_COLOR);

        // Aggregation popups follow the same direction and flag pattern as the generalization
        // popups: variants 1 and 4 pass onTail true, variants 2 and 3 pass false.
        addAggregationTemplate("Aggregation1-Popup", "Aggregation", new LineShape(0.0f, 10.0f, 40.0f, 10.0f), 25, 10, false, true, ASSOCIATION_COLOR, 1);
        addAggregationTemplate("Aggregation2-Popup", "Aggregation", new LineShape(40.0f, 10.0f, 0.0f, 10.0f), 25, 10, false, false, ASSOCIATION_COLOR, 1);
        addAggregationTemplate("Aggregation3-Popup", "Aggregation", new LineShape(0.0f, 10.0f, 40.0f, 10.0f), 25, 10, false, false, ASSOCIATION_COLOR, 1);
        addAggregationTemplate("Aggregation4-Popup", "Aggregation", new LineShape(40.0f, 10.0f, 0.0f, 10.0f), 25, 10, false, true, ASSOCIATION_COLOR, 1);

        addAggregationTemplate("Composition1-Popup", "Composition", new LineShape(0.0f, 10.0f, 40.0f, 10.0f), 25, 10, true, true, ASSOCIATION_COLOR, 1);
        addAggregationTemplate("Composition2-Popup", "Composition", new LineShape(40.0f, 10.0f, 0.0f, 10.0f), 25, 10, true, false, ASSOCIATION_COLOR, 1);
        addAggregationTemplate("Composition3-Popup", "Composition", new LineShape(0.0f, 10.0f, 40.0f, 10.0f), 25, 10, true, false, ASSOCIATION_COLOR, 1);
        addAggregationTemplate("Composition4-Popup", "Composition", new LineShape(40.0f, 10.0f, 0.0f, 10.0f), 25, 10, true, true, ASSOCIATION_COLOR, 1);

        // Association
        addAssociationTemplate("Association1", null, null, ASSOCIATION_COLOR);
        addAssociationTemplate("Association2", Navigability.Navigable, null, ASSOCIATION_COLOR);

        // Association2 through Association5 popups all use the base "Association2", each with its
        // own navigability pair and direction flag.
        addAssociationTemplate("Association1-Popup", "Association1", new LineShape(0.0f, 10.0f, 40.0f, 10.0f), 25, 10, null, null, false, ASSOCIATION_COLOR, 1);
        addAssociationTemplate("Association2-Popup", "Association2", new LineShape(0.0f, 10.0f, 40.0f, 10.0f), 25, 10, Navigability.Navigable, null, true, ASSOCIATION_COLOR, 1);
        addAssociationTemplate("Association3-Popup", "Association2", new LineShape(40.0f, 10.0f, 0.0f, 10.0f), 25, 10, Navigability.Navigable, null, false, ASSOCIATION_COLOR, 1);
        addAssociationTemplate("Association4-Popup", "Association2", new LineShape(0.0f, 10.0f, 40.0f, 10.0f), 25, 10, null, Navigability.Navigable, true, ASSOCIATION_COLOR, 1);
        addAssociationTemplate("Association5-Popup", "Association2", new LineShape(40.0f, 10.0f, 0.0f, 10.0f), 25, 10, null, Navigability.Navigable, false, ASSOCIATION_COLOR, 1);

        // A two-point edge from (0,80) to (100,20). calculateBounds runs after addPoint so the
        // bounds include the added point.
        GraphEdgeShape template31 = new GraphEdgeShape(true, 0.0f, 80.0f);
        template31.addPoint(100.0f, 20.0f);
        template31.calculateBounds();

        // Orthogonal counterpart with the same two points, passed with template31 as the
        // alternative shape of Association3.
        OrthogonalLineShape template32 = new OrthogonalLineShape(0.0f, 80.0f);
        template32.addPoint(100.0f, 20.0f);
        template32.calculateBounds();
        addAssociationTemplate("Association3", template31, template32, null, null, ASSOCIATION_COLOR);

        // Registers the three edge-shape icons named in assocShapeIconNames. Each one is 25x10,
        // and bounds are recomputed after the last point is added.
        addAssociationShapeTemplate("Association-Shape1", new LineShape(0.0f, 10.0f, 40.0f, 10.0f), ASSOCIATION_COLOR, 25, 10);
        PolyLineShape template34 = new PolyLineShape(0.0f, 5.0f);
        template34.addPoint(5.0f, 10.0f);
        template34.addPoint(12.0f, 0.0f);
        template34.addPoint(20.0f, 5.0f);
        template34.calculateBounds();
        addAssociationShapeTemplate("Association-Shape2", template34, ASSOCIATION_COLOR, 25, 10);
        OrthogonalLineShape template25 = new OrthogonalLineShape(0.0f, 10.0f);
        template25.addPoint(10.0f, 5.0f);
        template25.addPoint(20.0f, 0.0f);
        template25.calculateBounds();
        addAssociationShapeTemplate("Association-Shape3", template25, ASSOCIATION_COLOR, 25, 10);

        // Association4 and Association5 each pair a GraphEdgeShape with an orthogonal self-loop
        // shape built from the same coordinates. They differ in the ShapeConstants direction,
        // NORTH_EAST versus NORTH.
        GraphEdgeShape template33 = new GraphEdgeShape(true, false, 0.0f, 50.0f, 50.0f, 100.0f, 30.0f, 30.0f, ShapeConstants.NORTH_EAST);
        template33.calculateBounds();
        OrthogonalSelfLoop4 template26 = new OrthogonalSelfLoop4(0.0f, 50.0f, 50.0f, 100.0f, 30.0f, 30.0f, ShapeConstants.NORTH_EAST);
        template26.calculateBounds();
        addAssociationTemplate("Association4", template33, template26, null, null, ASSOCIATION_COLOR);

        GraphEdgeShape template28 = new GraphEdgeShape(true, true, 30.0f, 50.0f, 70.0f, 50.0f, 0.0f, 30.0f, ShapeConstants.NORTH);
        template28.calculateBounds();
        OrthogonalSelfLoop template27 = new OrthogonalSelfLoop(30.0f, 50.0f, 70.0f, 50.0f, 30.0f, ShapeConstants.NORTH);
        template27.calculateBounds();
        addAssociationTemplate("Association5", template28, template27, null, null, ASSOCIATION_COLOR);

        // Dependency
        addDependencyTemplate("Dependency", DEPENDENCY_COLOR);

        // Notes1 takes "Link", the name of the notes link tool added on the next lines.
        addNotesTemplate("Notes1", true, "Link");
        addNotesTemplate("Notes2", false);
        addNotesLinkTemplate("Link", new LineShape(0.0f, 20.0f, 50.0f, 20.0f));
    }

    /**
     * Convenience form with no icon map. The title and the compartments are then built from plain
     * text with no icons.
     */
    protected void addClassTemplate(String name, boolean bPlain, boolean bActive, boolean bGeneric,
            float w, float h) {
        addClassTemplate(name, bPlain, bActive, bGeneric, w, h, null);
    }

    /**
     * Builds two class shapes of size w by h. template2 is the working prototype and receives the
     * title, model, listener and compartments; template3 only gets drawing attributes and serves
     * as the button image. bPlain selects a single box, otherwise compartments at fractions 0.2
     * and 0.4. bActive is copied onto both shapes and the UMLClass model. bGeneric adds a
     * template-parameter shape.
     */
    protected void addClassTemplate(String name, boolean bPlain, boolean bActive, boolean bGeneric,
            float w, float h, Map icons) {
        ClassShape template2;
        ClassShape template3;

        // A plain class has no compartment dividers; the other branch passes the fractions 0.2 and
        // 0.4 to each ClassShape constructor.
        if (bPlain) {
            template2 = new ClassShape(0.0f, 0.0f, w, h);
            template3 = new ClassShape(0.0f, 0.0f, w, h);
        } else {
            float[] shape = {0.2f, 0.4f};
            template2 = new ClassShape(0.0f, 0.0f, w, h, shape);
            template3 = new ClassShape(0.0f, 0.0f, w, h, shape);
        }

        // Both shapes get colours for the class, abstract class, interface and active-class
        // drawing attributes. template3 sets its class colours through setNodeColor, while
        // template2 sets them on getDrawAttrClass.
        setNodeAttr(template3);
        setNodeColor(template3, CLASS_FG, CLASS_BG);
        setColor(template3.getDrawAttrAbstractClass(), ABSTRACT_CLASS_FG, ABSTRACT_CLASS_BG);
        setColor(template3.getDrawAttrInterface(), INTERFACE_FG, INTERFACE_BG);
        setColor(template3.getDrawAttrActiveClass(), ACTIVE_CLASS_FG, ACTIVE_CLASS_BG);

        setNodeAttr(template2);
        setColor(template2.getDrawAttrClass(), CLASS_FG, CLASS_BG);
        setColor(template2.getDrawAttrAbstractClass(), ABSTRACT_CLASS_FG, ABSTRACT_CLASS_BG);
        setColor(template2.getDrawAttrInterface(), INTERFACE_FG, INTERFACE_BG);
        setColor(template2.getDrawAttrActiveClass(), ACTIVE_CLASS_FG, ACTIVE_CLASS_BG);

        template2.setActive(bActive);
        template3.setActive(bActive);

        // For w 100 the generic shape's first argument is 100/2 + 10 = 60, and its second is 18;
        // only template2 receives it.
        if (bGeneric) {
            DrawShape template4 = makeGenericTemplateShape(w / 2.0f + 10.0f, 18.0f);
            template2.setTemplateShape(template4);
        }

        // The stereotype text is wrapped in the guillemets « and », with its own font and colour
        // keys, and becomes the second part of the header.
        TextShape template5 = makeContentText(null, "stereotype",
                "\u00ab",
                "\u00bb",
                true,
                "template.UMLDiagram.Stereptype.font",
                "template.UMLDiagram.Stereotype.color");

        BoxLabel titleGroup;

        // Icons appear in the title only when useIconInLabel() is true and a map was passed.
        // Otherwise the title is plain text under the same font and colour keys.
        if (useIconInLabel() && icons != null) {
            titleGroup = UMLUtil.makeHeader(makeTitleLabel("ClassName", icons, CLASS_NAME_FONT, CLASS_NAME_COLOR), template5);
        } else {
            titleGroup = UMLUtil.makeHeader(makeTitleText("ClassName", CLASS_NAME_FONT, CLASS_NAME_COLOR), template5);
        }

        template2.setLabel(DrawShape.ROLE_NODE_TITLE_LABEL, titleGroup);
        // Sub-shapes can't be dropped into the class box, and scaling skips sub-shapes and the
        // gutter; the two scale flags are combined with a bitwise OR.
        template2.setAcceptSubshape(false);

        template2.setScaleMode(DrawShape.SCALE_EXCLUDE_SUBSHAPE | DrawShape.SCALE_EXCLUDE_GUTTER);
        // The model's active flag mirrors bActive, so shape and model agree from the start.
        UMLClass template6 = new UMLClass();
        template6.setActive(bActive);
        template2.setModel(template6);
        // The listener gets the icon map only when useIconInLabel() is true; the map may still be
        // null if none was passed.
        template2.setModelListener(new UMLClassModelListener(useIconInLabel() ? icons : null, this));

        BoxLabel template7;
        BoxLabel template8;
        // Uses the same icon condition as the title. When it fails, both compartments are built
        // with null icon map and null default icon.
        if (useIconInLabel() && icons != null) {
            template7 = makeContentGroup("attribute", icons, ATTRIBUTE_ICON, ATTRIBUTE_FONT, ATTRIBUTE_COLOR);
            template8 = makeContentGroup("operation", icons, OPERATION_ICON, OPERATION_FONT, OPERATION_COLOR);
        } else {
            template7 = makeContentGroup("attribute", null, null, ATTRIBUTE_FONT, ATTRIBUTE_COLOR);
            template8 = makeContentGroup("operation", null, null, OPERATION_FONT, OPERATION_COLOR);
        }

        // Compartments are installed before doLayout so that layout measures title, attributes and
        // operations together. The button is 36x30.
        template2.initAttributeOperation(template7, template8);
        template2.doLayout();
        add(new TemplateToolButton(name, template2, template3, 36, 30, false, true));
    }

    /**
     * Builds the two palette icons named in classShapeIconNames: a plain 30x10 box and a 30x30 box
     * with compartments at 0.2 and 0.4, each drawn as a 20x20 ShapeIcon.
     */
    protected void addClassIcons() {
        ClassShape icon1 = new ClassShape(0.0f, 0.0f, 30.0f, 10.0f);
        setNodeAttr(icon1);
        setNodeColor(icon1, CLASS_FG, CLASS_BG);
        putIcon("Class1-Icon", new ShapeIcon(icon1, 20, 20));

        float[] fs = {0.2f, 0.4f};
        ClassShape icon2 = new ClassShape(0.0f, 0.0f, 30.0f, 30.0f, fs);
        setNodeAttr(icon2);
        setNodeColor(icon2, CLASS_FG, CLASS_BG);
        putIcon("Class2-Icon", new ShapeIcon(icon2, 20, 20));
    }

    /**
     * Builds a lollipop: a vertical stem from the bottom centre of a circle to four circle-heights
     * below its top. For x 10, y 0, w 16, h 16 the stem runs from (18,16) to (18,64) and the
     * circle spans (10,0) to (26,16). The dropped prototype is a Group of stem plus circle; the
     * button image shape0 is just the stem with a 16-size hollow dot.
     */
    protected void addInterfaceProvideTemplate(String name, float x, float y, float w, float h, String color) {
        LineShape shape0 = new LineShape(x + w / 2.0f, y + h, x + w / 2.0f, y + 4.0f * h);
        setLineAttr(shape0, DrawAttr.SOLID_LINE, null, 0, ArrowAttr.ArrowType.HollowDot, 16);
        if (color != null) {
            setPenColor(shape0, color);
        }

        // The stem inside the group carries no arrow, because the real EllipseShape draws the
        // circle. It accepts no label.
        LineShape shape1 = new LineShape(x + w / 2.0f, y + h, x + w / 2.0f, y + 4.0f * h);
        setLineAttr(shape1, DrawAttr.SOLID_LINE, null, 0, null, 0);
        shape1.setDisplayName("Interface Provided");
        shape1.setAcceptLabel(false);

        // The circle is fixed in size and can't be detached or offset by edges. Labels may sit
        // outside it and sub-shapes aren't clipped.
        EllipseShape icon = new EllipseShape(x, y, x + w, y + h);
        setNodeAttr(icon);
        icon.setDisplayName("Interface");
        icon.setResizable(false);
        icon.setDetachable(false);
        icon.setAllowEdgeOffset(false);
        icon.setAllowLabelOutside(true);
        icon.setClipSubShapes(false);

        if (color != null) {
            setPenColor(shape1, color);
            setPenColor(icon, color);
        }

        // Both parts are initialised before being grouped.
        shape1.initComponent();
        icon.initComponent();

        Group template29 = new Group(true);
        template29.addShape(shape1);
        template29.addShape(icon);

        // Only the circle carries the UMLInterface model and its listener; the stem in the group
        // has no model.
        icon.setModel(new UMLInterface());
        icon.setModelListener(new UMLInterfaceModelListener());
        add(new TemplateToolButton(name, template29, shape0, 36, 30, false, true));
    }

    /**
     * Builds the required-interface socket: the same stem geometry as the lollipop, with a 22-size
     * half-circle in the first arrow slot. The prototype and the image differ only in that the
     * prototype accepts no label. No model is attached.
     */
    protected void addInterfaceRequiredTemplate(String name, float x, float y, float w, float h, String color) {
        LineShape shape0 = new LineShape(x + w / 2.0f, y + h, x + w / 2.0f, y + 4.0f * h);
        setLineAttr(shape0, DrawAttr.SOLID_LINE, ArrowAttr.ArrowType.HalfCircle, 22, null, 0);
        if (color != null) {
            setPenColor(shape0, color);
        }

        LineShape shape1 = new LineShape(x + w / 2.0f, y + h, x + w / 2.0f, y + 4.0f * h);
        setLineAttr(shape1, DrawAttr.SOLID_LINE, ArrowAttr.ArrowType.HalfCircle, 22, null, 0); // Interface Annotation Required
        shape1.setAcceptLabel(false);
        if (color != null) {
            setPenColor(shape1, color);
        }

        add(new TemplateToolButton(name, shape0, shape1, 36, 30, false, true));
    }

    /**
     * The overloads below all funnel into the nine-argument form. The defaults are a 36x24 button,
     * onTail false, type 0 and no colour unless one is given.
     */
    protected void addAggregationTemplate(String name, boolean bComposite) {
        addAggregationTemplate(name, null, null, bComposite, null);
    }

    protected void addAggregationTemplate(String name, boolean bComposite, String color) {
        addAggregationTemplate(name, null, null, bComposite, color);
    }

    protected void addAggregationTemplate(String name, GraphEdgeBase baseShape, boolean bComposite) {
        addAggregationTemplate(name, baseShape, null, bComposite, null);
    }

    protected void addAggregationTemplate(String name, GraphEdgeBase baseShape, boolean bComposite, String color) {
        addAggregationTemplate(name, baseShape, null, bComposite, color);
    }

    /**
     * Adds an aggregation or composition tool.
     * If baseShape is null, a default straight base line and tool shape are created.
     */
    protected void addAggregationTemplate(String name, GraphEdgeBase baseShape, DrawShape shape, boolean bComposite) {
        addAggregationTemplate(name, baseShape, shape, bComposite, null);
    }

    protected void addAggregationTemplate(String name, GraphEdgeBase baseShape, DrawShape shape, boolean bComposite, String color) {
        addAggregationTemplate(name, baseShape, shape, 36, 24, bComposite, color, 0);
    }

    protected void addAggregationTemplate(String name, GraphEdgeBase baseShape, DrawShape shape, int w, int h, boolean bComposite, String color, int type) {
        addAggregationTemplate(name, baseShape, shape, w, h, bComposite, false, color, type);
    }

    /**
     * A null baseShape replaces both baseShape and shape with a straight edge from (0,20) to
     * (50,20), discarding any shape passed in. The diamond goes in the second arrow slot at size
     * 10, filled for composition and hollow for aggregation.
     */
    protected void addAggregationTemplate(String name, GraphEdgeBase baseShape, DrawShape shape, int w, int h, boolean bComposite, boolean onTail, String color, int type) {
        if (baseShape == null) {
            baseShape = new GraphEdgeShape(0.0f, 20.0f, 50.0f, 20.0f);
            shape = new LineShape(0.0f, 20.0f, 50.0f, 20.0f);
        }

        setLineAttr(baseShape, DrawAttr.SOLID_LINE, null, 0, bComposite ? ArrowAttr.ArrowType.FilledDiamond : ArrowAttr.ArrowType.HollowDiamond, 10);
        if (color != null) {
            setPenColor(baseShape, color);
        }

        // The model's association type follows bComposite, so the listener sees Composition or
        // Aggregation to match the drawn diamond.
        baseShape.setModel(new UMLAssociation(bComposite ? UMLAssociation.AssociationType.Composition : UMLAssociation.AssociationType.Aggregation));
        baseShape.setModelListener(new UMLAssociationModelListener(this));

        // With an image shape, the button shows that shape and drops baseShape. Without one, the
        // button is built from baseShape alone.
        if (shape != null) {
            setLineAttr(shape, DrawAttr.SOLID_LINE, null, 0, bComposite ? ArrowAttr.ArrowType.FilledDiamond : ArrowAttr.ArrowType.HollowDiamond, 10);
            if (color != null) {
                setPenColor(shape, color);
            }

            add(new TemplateToolButton(name, baseShape, shape, w, h, false, true, TemplateToolButton.DEFAULT_TOOL, onTail, type));
        } else {
            add(new TemplateToolButton(name, baseShape, w, h, false, true, TemplateToolButton.DEFAULT_TOOL, onTail, type));
        }
    }

    /**
     * Adds a popup that refers to a base tool by name instead of holding an edge of its own. The
     * image gets the same diamond styling. A null shape adds no button at all.
     */
    protected void addAggregationTemplate(String name, String baseName, DrawShape shape, int w, int h, boolean bComposite, boolean onTail, String color, int type) {
        if (shape != null) {
            setLineAttr(shape, DrawAttr.SOLID_LINE, null, 0, bComposite ? ArrowAttr.ArrowType.FilledDiamond : ArrowAttr.ArrowType.HollowDiamond, 10);
            if (color != null) {
                setPenColor(shape, color);
            }

            add(new TemplateToolButton(name, baseName, shape, w, h, false, true, TemplateToolButton.DEFAULT_TOOL, onTail, type));
        }
    }

    /**
     * Adds no stereotypes, because the body is empty.
     */
    public void addDefaultStereotypes() {
    }
}
