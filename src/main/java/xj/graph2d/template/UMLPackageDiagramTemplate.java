/*
 * Builds the tool palette for package diagrams on top of the class-diagram template. It registers
 * two package node templates, a class, dependency and realization edges with popup variants, and
 * notes with their link. initTools attaches the popup edge groups to both package tools, and
 * getGapToolNames supplies the gap tool row. Each popup variant names a base template
 * ("Dependency1" or "Realization") that makeTemplate registers just before it. The color and font
 * constants are resource keys handed to the inherited styling helpers.
 */
package xj.graph2d.template;

import java.util.Map;

import xj.graph2d.DrawShape;
import xj.graph2d.LineShape;
import xj.graph2d.RectangleShape;
import xj.graph2d.TextShape;
import xj.graph2d.shapes.BoxLabel;
import xj.graph2d.shapes.GraphEdgeShape;
import xj.graph2d.shapes.OrthogonalLineShape;
import xj.graph2d.shapes.TitledShape;
import xj.graph2d.template.uml.UMLPackageModelListener;
import xj.graph2d.template.uml.UMLUtil;
import xj.model.uml.UMLAssociation;
import xj.model.uml.UMLPackage;

public class UMLPackageDiagramTemplate extends UMLClassDiagramTemplate
{
    /**
     * Each inner array is one group of edge tools offered from a package node. Every name must
     * match a template registered in makeTemplate, or the group would point at nothing.
     */
    static String[][] packageNodeEdgeToolNames = new String[][] { new String[] { "Realization1-Popup" },
            new String[] { "Realization2-Popup" }, new String[] { "Dependency1-Popup", "Dependency2-Popup" },
            new String[] { "Dependency3-Popup", "Dependency4-Popup" } };

    /**
     * A single row of gap tools. Package2, Package1 and Class are all registered in makeTemplate.
     */
    static String[][] packageDiagramGapToolNames = new String[][] {
            new String[] { "Package2", "Package1", "Class" } };

    /**
     * These are lookup keys for colors and fonts, not the values themselves.
     */
    public static final String PACKAGE_BG = "template.UMLPackageDiagram.Package.bg";
    public static final String PACKAGE_FG = "template.UMLPackageDiagram.Package.fg";
    public static final String PACKAGE_DEPENDENCY_COLOR = "template.UMLPackageDiagram.Dependency.color";
    public static final String PACKAGE_REALIZATION_COLOR = "template.UMLPackageDiagram.Realization.color";
    public static final String PACKAGE_NAME_FONT = "template.UMLPackageDiagram.PackageName.font";
    public static final String PACKAGE_NAME_COLOR = "template.UMLPackageDiagram.PackageName.color";

    public UMLPackageDiagramTemplate()
    {

    }

    @Override
    public void initTools()
    {
        // The tool key is the inherited template name plus the node template name. It must match
        // the names passed to addPackageTemplate.
        addNodeToolNames(name + ".Package1", packageNodeEdgeToolNames);
        addNodeToolNames(name + ".Package2", packageNodeEdgeToolNames);
    }

    @Override
    public String[][] getGapToolNames()
    {
        return packageDiagramGapToolNames;
    }

    @Override
    public void makeTemplate(Map iconMap)
    {
        // Package1 is small (100x75, tab 40x15) and labeled, so it refuses nested shapes. Package2
        // is larger (200x150, tab 70x25), carries its header in the tab and accepts nested shapes.
        addPackageTemplate("Package1", true, 100, 75, 40, 15);
        addPackageTemplate("Package2", false, 200, 150, 70, 25);
        addClassTemplate("Class", true, false, false, 100, 30, iconMap);

        // Dependency
        addDependencyTemplate("Dependency1", new GraphEdgeShape(0, 20, 50, 20), new LineShape(0, 20, 50, 20),
                UMLAssociation.AssociationType.Dependency, PACKAGE_DEPENDENCY_COLOR);
        // The four dependency popups cover both line directions (0→40 and 40→0) crossed with both
        // values of the boolean argument. All of them reuse the Dependency1 base.
        addDependencyTemplate("Dependency1-Popup", "Dependency1", new LineShape(0, 10, 40, 10, true), 25, 10, true,
                PACKAGE_DEPENDENCY_COLOR, 1);
        addDependencyTemplate("Dependency2-Popup", "Dependency1", new LineShape(40, 10, 0, 10, true), 25, 10, false,
                PACKAGE_DEPENDENCY_COLOR, 1);
        addDependencyTemplate("Dependency3-Popup", "Dependency1", new LineShape(0, 10, 40, 10, true), 25, 10, false,
                PACKAGE_DEPENDENCY_COLOR, 1);
        addDependencyTemplate("Dependency4-Popup", "Dependency1", new LineShape(40, 10, 0, 10, true), 25, 10, true,
                PACKAGE_DEPENDENCY_COLOR, 1);

        // Dependency2 is an orthogonal edge from (0,80) to (100,20). calculateBounds runs after
        // addPoint so that the bounds include the added end point.
        GraphEdgeShape graphEdgeShape = new GraphEdgeShape(true, 0, 80);
        graphEdgeShape.addPoint(100, 20);
        graphEdgeShape.calculateBounds();
        OrthogonalLineShape lineShape = new OrthogonalLineShape(0, 80);
        lineShape.addPoint(100, 20);
        lineShape.calculateBounds();
        addDependencyTemplate("Dependency2", graphEdgeShape, lineShape, UMLAssociation.AssociationType.Dependency,
                PACKAGE_DEPENDENCY_COLOR);

        // Dependency3 repeats this with the boolean set to false and an end point of (80,0). The
        // graph edge and the line get the same points.
        graphEdgeShape = new GraphEdgeShape(false, 0, 80);
        graphEdgeShape.addPoint(80, 0);
        graphEdgeShape.calculateBounds();
        lineShape = new OrthogonalLineShape(false, 0, 80);
        lineShape.addPoint(80, 0);
        lineShape.calculateBounds();
        addDependencyTemplate("Dependency3", graphEdgeShape, lineShape, UMLAssociation.AssociationType.Dependency,
                PACKAGE_DEPENDENCY_COLOR);

        // Realization
        addGeneralizationTemplate("Realization", new GraphEdgeShape(0, 20, 50, 20), new LineShape(0, 20, 50, 20), 36,
                24, true, PACKAGE_REALIZATION_COLOR);
        // Both realization popups use the same vertical line from (10,40) up to (10,0). They
        // differ only in the last boolean before the color key.
        addGeneralizationTemplate("Realization1-Popup", "Realization", new LineShape(10, 40, 10, 0), 16, 20, true,
                false, PACKAGE_REALIZATION_COLOR, 1);
        addGeneralizationTemplate("Realization2-Popup", "Realization", new LineShape(10, 40, 10, 0), 16, 20, true,
                true, PACKAGE_REALIZATION_COLOR, 1);

        // Note
        addNotesTemplate("Notes1", true, "Link");
        // Notes1 refers to the "Link" template, which is registered on the next line.
        addNotesTemplate("Notes2", false);
        addNotesLinkTemplate("Link", new LineShape(0, 20, 50, 20));
    }

    protected void addPackageTemplate(String templateName, boolean packageLabel, float w1, float h1, float w2, float h2)
    {
        // Passing a null icon map always sends the header down the text-title branch below.
        addPackageTemplate(templateName, packageLabel, w1, h1, w2, h2, null);
    }

    protected void addPackageTemplate(String templateName, boolean packageLabel, float w1, float h1, float w2, float h2,
                                      Map iconMap)
    {
        int packageScaleMode = DrawShape.SCALE_EXCLUDE_SUBSHAPE;

        // Two identical titled shapes are built. packageShape1 becomes the button's preview, while
        // packageShape carries the label, the model and the listener. The body height is h1 - h2,
        // with the tab above its top-left corner. For Package1 that gives a 100x60 body under a
        // 40x15 tab, inside 100x75 bounds.
        TitledShape packageShape1 = new TitledShape(new RectangleShape(0, 0, w1, h1 - h2), new RectangleShape(0, 0, w2,
                h2), TitledShape.ABOVE_TOP_LEFT, 0, 0, w1, h1);
        setNodeAttr(packageShape1);
        setNodeColor(packageShape1, PACKAGE_FG, PACKAGE_BG);

        TitledShape packageShape = new TitledShape(new RectangleShape(0, 0, w1, h1 - h2), new RectangleShape(0, 0, w2,
                h2), TitledShape.ABOVE_TOP_LEFT, 0, 0, w1, h1);
        setNodeAttr(packageShape);
        setNodeColor(packageShape, PACKAGE_FG, PACKAGE_BG);

        TextShape stereotypeText = makeContentText(null, "stereotype", "\u00ab", "\u00bb", true,
                "template.UMLDiagram.Stereptype.font", "template.UMLDiagram.Stereotype.color");
        stereotypeText.setDisplayName("Stereotypes");

        BoxLabel label = null;

        // An icon title is used only when the style asks for icons and a map was supplied.
        // Otherwise a plain "package" title text is made.
        if (useIconInLabel() && iconMap != null)
        {
            label = UMLUtil.makeHeader(makeTitleLabel("package", iconMap, PACKAGE_NAME_FONT, PACKAGE_NAME_COLOR),
                    stereotypeText);
        }
        else
        {
            TextShape titleNameText = makeTitleText("package", PACKAGE_NAME_FONT, PACKAGE_NAME_COLOR);
            titleNameText.setDisplayName("Package name");
            label = UMLUtil.makeHeader(titleNameText, stereotypeText);
        }

        // A labeled package gets the header as its node label. Otherwise the header goes into the
        // title role, which here is the tab.
        int pos = packageLabel ? DrawShape.ROLE_NODE_LABEL : DrawShape.ROLE_NODE_TITLE_LABEL;
        packageShape.setLabel(pos, label);
        packageShape.setDisplayName("Package");
        // Only title-tab packages (packageLabel false) accept nested shapes.
        packageShape.setAcceptSubshape(!packageLabel);

        packageShape.setScaleMode(packageScaleMode);
        packageShape.setModel(new UMLPackage());
        packageShape.setModelListener(new UMLPackageModelListener());

        int selectionThrehold = 36;
        // The second number given to the button is 16 for the labeled variant and 30 for the
        // container variant.
        int previewHeight = packageLabel ? 16 : 30;
        TemplateToolButton button = new TemplateToolButton(templateName, packageShape, packageShape1,
                selectionThrehold, previewHeight, false, true);
        add(button);
    }
}
