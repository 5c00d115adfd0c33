/*
 * Turns the generic drawing app into a graph and UML diagram editor. It registers shape prototypes
 * with the shared DrawShapeFactory and UML model class names with ModelBuilder. It then fills a
 * DrawToolkit with edge, node, text and image tools, and each tool switches back to one shared
 * point tool. initDocView pairs a GraphAppDocument with a GraphAppView. getFiletype and
 * getExtension map file extensions to the file type constants that GraphAppDocument uses. The
 * static accessors all read the single frame that main or InitializeDrawApp creates, so one of
 * those two must run first.
 */
package xj.graph2d.app;

import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import xj.graph2d.BoxGroup;
import xj.graph2d.CompoundDrawShape;
import xj.graph2d.DrawShapeConstants;
import xj.graph2d.DrawShapeFactory;
import xj.graph2d.DrawToolkit;
import xj.graph2d.EllipseShape;
import xj.graph2d.GraphDocument;
import xj.graph2d.Group;
import xj.graph2d.LineShape;
import xj.graph2d.RectangleShape;
import xj.graph2d.RectangularGroup;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.TextShape;
import xj.graph2d.shapes.BoxLabel;
import xj.graph2d.shapes.CircleShape;
import xj.graph2d.shapes.CompartmentalRectangleShape;
import xj.graph2d.shapes.CompartmentalRoundRectangleShape;
import xj.graph2d.shapes.CubicCurveSelfLoop;
import xj.graph2d.shapes.CubicCurveShape;
import xj.graph2d.shapes.DisjointGroup;
import xj.graph2d.shapes.GraphEdgeShape;
import xj.graph2d.shapes.IconShape;
import xj.graph2d.shapes.ImageShape;
import xj.graph2d.shapes.OrthogonalLineShape;
import xj.graph2d.shapes.OrthogonalSelfLoop;
import xj.graph2d.shapes.OrthogonalSelfLoop4;
import xj.graph2d.shapes.PolyCurveSelfLoop;
import xj.graph2d.shapes.PolyCurveShape;
import xj.graph2d.shapes.PolyLineShape;
import xj.graph2d.shapes.PolygonShape;
import xj.graph2d.shapes.QuadCurveShape;
import xj.graph2d.shapes.RectangularShape;
import xj.graph2d.shapes.RegularPolygonShape;
import xj.graph2d.shapes.RotatableCompoundDrawShape;
import xj.graph2d.shapes.RoundRectangleShape;
import xj.graph2d.shapes.SVGShape;
import xj.graph2d.shapes.ScalableCompoundDrawShape;
import xj.graph2d.shapes.ScribbleShape;
import xj.graph2d.shapes.ShapeConstants;
import xj.graph2d.template.uml.LifeLineShape;
import xj.graph2d.tools.CurveTool;
import xj.graph2d.tools.GraphEdgeTool;
import xj.graph2d.tools.GraphNodeTool;
import xj.graph2d.tools.GraphPolyEdgeTool;
import xj.graph2d.tools.GroupTool;
import xj.graph2d.tools.MultiPointTool;
import xj.graph2d.tools.OnePointShapeTool;
import xj.graph2d.tools.PolyShapeDrawTool;
import xj.graph2d.tools.SelectionTool;
import xj.graph2d.tools.SimpleDrawTool;
import xj.graph2d.tools.TextTool;
import xj.graph2d.tools.UMLPointTool;
import xj.graph2d.util.ExtensionFileFilter;
import xj.graph2d.util.XMLUtil;
import xj.meta.ModelBuilder;
import xj.meta.ModelElement;
import xj.meta.StereotypeManager;
import xj.xml.ErrorMessageHandler;

/**
 * Graph drawing program that extends DrawApp.
 *
 * @see DrawApp
 */
public class GraphApp extends DrawApp {

    /**
     * Fully qualified model class names that initDrawShapeFactory hands to
     * ModelBuilder.addElements; a name added here is registered only when a non-null factory is
     * passed to that method.
     */
    protected static String[] modelClasses = { "xj.model.uml.Action",
            "xj.model.uml.ActivityDiagram", "xj.model.uml.ActivityFlow",
            "xj.model.uml.ActivityNode", "xj.model.uml.Actor",
            "xj.model.uml.Attribute", "xj.model.uml.BasicModelElement",
            "xj.model.uml.ClassDiagram", "xj.model.uml.Classifier", "xj.model.uml.Comment",
            "xj.model.uml.ConstrainedAssociationElement",
            "xj.model.uml.Constraint", "xj.model.uml.ExecutionOccurance",
            "xj.model.uml.Feature", "xj.model.uml.HyperState",
            "xj.model.uml.LifeLine", "xj.model.uml.MessageNode",
            "xj.model.uml.NamedElement", "xj.model.uml.Note",
            "xj.model.uml.Operation", "xj.model.uml.OrthogonalState",
            "xj.model.uml.OrthogonalRegion", "xj.model.uml.Parameter",
            "xj.model.uml.SequenceDiagram", "xj.model.uml.SequenceNode", 
            "xj.model.uml.StateDiagram", "xj.model.uml.StateMachine",
            "xj.model.uml.State", "xj.model.uml.SubmachineState",
            "xj.model.uml.TemplateArgument", "xj.model.uml.TemplateParameter",
            "xj.model.uml.Transition", "xj.model.uml.UMLAssociationEnd",
            "xj.model.uml.UMLAssociation", "xj.model.uml.UMLClass",
            "xj.model.uml.UMLDiagram", "xj.model.uml.UMLInterface",
            "xj.model.uml.UMLMessage", "xj.model.uml.UMLModel",
            "xj.model.uml.UMLObject", "xj.model.uml.UMLPackage",
            "xj.model.uml.UMLSystemBoundary",
            "xj.model.uml.UMLSystem", "xj.model.uml.UseCaseDiagram",
            "xj.model.uml.UseCase",
            "xj.meta.AssociationElement", "xj.meta.ReferenceElement"
    };

    /**
     * Name pairs handed to ModelBuilder.addAdderNames; several element names can share one second
     * name, as all five diagram kinds here pair with "UMLDiagram".
     */
    protected static String[][] adderNames = { 
            { "ActivityDiagram", "UMLDiagram" },
            { "ClassDiagram", "UMLDiagram" },
            { "SequenceDiagram", "UMLDiagram" }, 
            { "StateDiagram", "UMLDiagram" },   
            { "UseCaseDiagram", "UMLDiagram" },  
            { "HyperState", "State" },
            { "OrthogonalState", "State" }, 
            { "StateMachine", "State" },
            { "OrthogonalRegion", "Region" },
            { "UMLSystemBoundary", "System" }
    };

    public static final String graphFileExtension = "gml";
    public static final String modelFileExtension = "vml";
    public static final String xmiFileExtension = "xmi";

    public static final String graphFileDescription = "Graph files (*.gml)";
    public static final String modelFileDescription = "Visual Modeler files (*.vml)";
    public static final String xmiFileDescription = "XML Metadata Interchange files (*.xmi)";

    /**
     * All three filters tag their files as XML_FILE_TYPE, so choosing any of them leads to the XML
     * load and save paths.
     */
    public static final ExtensionFileFilter graphFileFilter = new ExtensionFileFilter(
            graphFileExtension, graphFileDescription, XML_FILE_TYPE);
    public static final ExtensionFileFilter modelFileFilter = new ExtensionFileFilter(
            modelFileExtension, modelFileDescription, XML_FILE_TYPE);
    public static final ExtensionFileFilter xmiFileFilter = new ExtensionFileFilter(
            xmiFileExtension, xmiFileDescription, XML_FILE_TYPE);

    /**
     * Only the vml filter is offered through getSupportedFileFilters; the gml and xmi filters are
     * declared but not put in this array.
     */
    protected static final FileFilter[] graphFileFilters = { modelFileFilter };

    /**
     * Single application instance, set by main or InitializeDrawApp; every static accessor below
     * dereferences it and would throw NullPointerException if neither has run.
     */
    private static GraphApp frame;

    public static final boolean debug = false;

    /**
     * A null owner gives a top-level application rather than one owned by another GraphApp.
     */
    public GraphApp() {
        this(null);
    }

    public GraphApp(GraphApp owner) {
        super(owner);
    }

    /**
     * Initialize Document and View.
     */
    protected void initDocView() {
        // The view is built on the same GraphAppDocument instance stored in doc, so edits made
        // through the view reach the document the app saves.
        GraphAppDocument d = new GraphAppDocument(this);
        doc = d;
        view = new GraphAppView(this, d);
        view.setShowRuler(showRuler);
    }

    /**
     * Initialize Document and View with specified Document.
     */
    protected void initDocView(SimpleDrawDocument l) {
        // A supplied document chooses its own view type through makeView; null falls back to a
        // fresh GraphAppDocument and GraphAppView.
        if (l != null) {
            doc = l;
            view = doc.makeView();
            view.setShowRuler(showRuler);
        } else {
            initDocView();
        }
    }

    /**
     * Initialize Draw Shape Factory.
     */
    protected void initDrawShapeFactory(DrawShapeFactory f) {
        // Prototypes are keyed by name, and initToolkit later fetches "PolygonShape", "ImageShape"
        // and "SVGShape" by these keys and casts them, so renaming a key here breaks those tools.
        // A null factory skips both the prototypes and the ModelBuilder registration at the end.
        if (f != null) {
            f.addPrototype("LineShape", new LineShape(true));
            f.addPrototype("RectangleShape", new RectangleShape(false, true));
            f.addPrototype("FilledRectangleShape", new RectangleShape(true, true));
            f.addPrototype("RoundRectangleShape", new RoundRectangleShape(false, true));
            f.addPrototype("FilledRoundRectangleShape", new RoundRectangleShape(true, true));
            f.addPrototype("EllipseShape", new EllipseShape(false, true));
            f.addPrototype("FilledEllipseShape", new EllipseShape(true, true));
            f.addPrototype("CircleShape", new CircleShape(true));
            f.addPrototype("ScribbleShape", new ScribbleShape());
            f.addPrototype("PolygonShape", new PolygonShape(false, true));
            f.addPrototype("PolyLineShape", new PolyLineShape(true));
            f.addPrototype("QuadCurveShape", new QuadCurveShape(true));
            f.addPrototype("CubicCurveShape", new CubicCurveShape(true));
            f.addPrototype("CubicCurveSelfLoop", new CubicCurveSelfLoop(true));
            f.addPrototype("PolyCurveShape", new PolyCurveShape(true));
            f.addPrototype("PolyCurveSelfLoop", new PolyCurveSelfLoop(true));
            f.addPrototype("OrthogonalLineShape", new OrthogonalLineShape(true));
            f.addPrototype("OrthogonalSelfLoop", new OrthogonalSelfLoop(true));
            f.addPrototype("OrthogonalSelfLoop4", new OrthogonalSelfLoop4(true));
            f.addPrototype("CompartmentalRectangleShape", new CompartmentalRectangleShape(true));
            f.addPrototype("CompartmentalRoundRectangleShape", new CompartmentalRoundRectangleShape(true));
            f.addPrototype("GraphEdgeShape", new GraphEdgeShape(true));

            TextShape t;
            // The TextShape is kept in t so that cursor display can be switched on for the
            // registered prototype itself.
            f.addPrototype("TextShape", t = new TextShape());
            t.showCursor(true);
            // "TextBox" and "BoxGroup" are two keys, each with its own BoxGroup instance.
            f.addPrototype("TextBox", new BoxGroup());
            f.addPrototype("ImageShape", new ImageShape());
            f.addPrototype("SVGShape", new SVGShape());
            f.addPrototype("IconShape", new IconShape());

            f.addPrototype("RectangularShape", new RectangularShape());
            f.addPrototype("RegularPolygonShape", new RegularPolygonShape());
            f.addPrototype("CompoundDrawShape", new CompoundDrawShape());
            f.addPrototype("Group", new Group());
            f.addPrototype("BoxGroup", new BoxGroup());
            f.addPrototype("BoxLabel", new BoxLabel());
            f.addPrototype("RectangularGroup", new RectangularGroup());
            f.addPrototype("DisjointGroup", new DisjointGroup());
            f.addPrototype("ScalableCompoundDrawShape", new ScalableCompoundDrawShape());
            f.addPrototype("RotatableCompoundDrawShape", new RotatableCompoundDrawShape());
            f.addPrototype("LifeLineShape", new LifeLineShape(true));

            // Model registration sits inside the null check, so it happens only together with the
            // prototype registration.
            ModelBuilder.addElements(modelClasses);
            ModelBuilder.addAdderNames(adderNames);
        }
    }

    /**
     * Adds t under label l only when a toolkit exists and t is non-null. A non-null st becomes t's
     * switch tool, which is how each drawing tool returns to the point tool.
     */
    public void addTool(String l, SimpleDrawTool t, SimpleDrawTool st) {
        if ((toolkit != null) && (t != null)) {
            if (st != null) {
                t.setSwitchTool(st);
            }
            toolkit.addTool(l, t);
        }
    }

    /**
     * Initialize toolkit.
     */
    protected void initToolkit() {
        toolkit = new DrawToolkit(512);
        DrawShapeFactory f = DrawShapeFactory.getInstance();

        // Must come before the tools below, because the Polygon, ImageTool and SVGTool entries
        // read prototypes that this call registers.
        initDrawShapeFactory(f);

        // The point tool combines UMLPointTool with SelectionTool, and it is passed as the switch
        // tool for every later drawing tool.
        MultiPointTool pointTool = new MultiPointTool(new UMLPointTool(), new SelectionTool());
        addTool("Point", pointTool);
        addTool("Group", new GroupTool());

        // Straight edges use GraphEdgeTool, single-curve edges use CurveTool, and multi-segment
        // edges use GraphPolyEdgeTool. All of them take a fresh template shape and the
        // CLONE_SYSTEM_DRAW_ATTR setting.
        addTool("LineEdge", new GraphEdgeTool(
                new LineShape(true), DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR, "LineEdge"),
                pointTool);
        addTool("ArcEdge", new CurveTool(new QuadCurveShape(true), DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR,
                "ArcEdge"), pointTool);
        addTool("CurveEdge", new CurveTool(new CubicCurveShape(true), DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR,
                "CurveEdge"), pointTool);
        // CurveTool starts outside graph mode; the curve edges connect to nodes like the others.
        ((SimpleDrawTool) toolkit.getTool("ArcEdge")).setGraphMode(true);
        ((SimpleDrawTool) toolkit.getTool("CurveEdge")).setGraphMode(true);

        addTool("PolyLineEdge", new GraphPolyEdgeTool(new PolyLineShape(true),
                DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR, "PolyLineEdge"), pointTool);
        addTool("PolyCurveEdge", new GraphPolyEdgeTool(new PolyCurveShape(true),
                DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR, "PolyCurveEdge"), pointTool);
        addTool("OrthogonalEdge", new GraphPolyEdgeTool(
                new OrthogonalLineShape(true), DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR, "OrthogonalEdge"), pointTool);
        // Unlike the edge tools, Polygon takes its template from the factory prototype instead of
        // building a new shape.
        addTool("Polygon", new PolyShapeDrawTool(
                (PolygonShape) f.getPrototype("PolygonShape"), DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR, "Polygon"), pointTool);

        // Node tools take template shapes placed at 0,0 with fixed extents, for example 20 by 30
        // for RectNode and 30 by 20 for EllipseNode.
        addTool("RectNode", new GraphNodeTool(new RectangleShape(0, 0, 20, 30,
                false, true), DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR), pointTool);
        addTool("EllipseNode", new GraphNodeTool(new EllipseShape(0, 0, 30, 20,
                false, true), DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR), pointTool);
        addTool("RoundRectNode", new GraphNodeTool(new RoundRectangleShape(0, 0,
                40, 60, false, true), DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR), pointTool);
        addTool("Circle", new GraphNodeTool(new CircleShape(0, 0, 30,
                false, true), DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR), pointTool);
        // The RectangularShape nodes differ only in their ShapeConstants kind and extents, and
        // each is built with the NORTH orientation.
        addTool("Actor", new GraphNodeTool(new RectangularShape(ShapeConstants.ACTOR_SHAPE,
                ShapeConstants.NORTH,
                0, 0, 30, 40, true), DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR), pointTool);
        addTool("DBox", new GraphNodeTool(new RectangularShape(ShapeConstants.DBOX_SHAPE,
                ShapeConstants.NORTH,
                0, 0, 40, 30, true), DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR), pointTool);
        addTool("Triangle", new GraphNodeTool(new RectangularShape(ShapeConstants.TRIANGLE_SHAPE,
                ShapeConstants.NORTH,
                0, 0, 20, 20, true), DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR), pointTool);
        addTool("Diamond", new GraphNodeTool(new RectangularShape(ShapeConstants.DIAMOND_SHAPE,
                ShapeConstants.NORTH,
                0, 0, 20, 20, true), DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR), pointTool);
        addTool("Trapezoid", new GraphNodeTool(new RectangularShape(ShapeConstants.TRAPEZOID_SHAPE,
                ShapeConstants.NORTH,
                0, 0, 20, 20, true), DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR), pointTool);
        addTool("Parallelogram", new GraphNodeTool(new RectangularShape(ShapeConstants.PARALLELOGRAM_SHAPE,
                ShapeConstants.NORTH,
                0, 0, 20, 20, true), DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR), pointTool);
        addTool("House", new GraphNodeTool(new RectangularShape(ShapeConstants.HOUSE_SHAPE,
                ShapeConstants.NORTH,
                0, 0, 20, 20, true), DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR), pointTool);
        addTool("Cave", new GraphNodeTool(new RectangularShape(ShapeConstants.CAVE_SHAPE,
                ShapeConstants.NORTH,
                0, 0, 20, 20, true), DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR), pointTool);
        addTool("Hexagon", new GraphNodeTool(new RectangularShape(ShapeConstants.HEXAGON_SHAPE,
                ShapeConstants.NORTH,
                0, 0, 20, 20, true), DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR), pointTool);
        addTool("Octagon", new GraphNodeTool(new RectangularShape(ShapeConstants.OCTAGON_SHAPE,
                ShapeConstants.NORTH,
                0, 0, 20, 20, true), DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR), pointTool);

        // Text and the one-point image and SVG tools also switch back to the point tool.
        addTool("Text", new TextTool(DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR), pointTool);
        addTool("ImageTool", new OnePointShapeTool((ImageShape) f.getPrototype("ImageShape"), DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR), pointTool);
        addTool("SVGTool", new OnePointShapeTool((SVGShape) f.getPrototype("SVGShape"), DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR), pointTool);

        // This dereferences view, so initDocView must already have run. "Point" starts as the
        // current tool.
        view.setDrawToolkit(toolkit);
        toolkit.setCurrentTool("Point", view);
    }

    /**
     * Exports only when the document is a GraphDocument; for any other document type the call does
     * nothing.
     */
    protected void exportModel(String filename) {
        if (doc instanceof GraphDocument) {
            ((GraphDocument) doc).exportModel(filename, true);
        }
    }

    /**
     * Same guard as exportModel; a non-graph document produces no XMI output.
     */
    protected void exportXMI(String filename) {
        if (doc instanceof GraphDocument) {
            ((GraphDocument) doc).exportXMI(filename, true);
        }
    }

    /**
     * Reads an XML file whose root is Stereotypes and registers each Stereotype child with
     * StereotypeManager. For example, <Stereotype element="A" name="B"/> becomes
     * addAvailableStereotype("A", "B"). Read and parse failures are printed to standard error
     * rather than thrown.
     */
    public void loadStereotypes(String filename) {
        try {
            Object b = null;
            // try to open file
            FileInputStream f = new FileInputStream(filename);
            Document doc = null;

            if (f != null) {
                ErrorMessageHandler eh = new ErrorMessageHandler(filename);

                try {
                    // The third argument is false, and the stream is closed in the finally block
                    // even when parsing throws.
                    doc = XMLUtil.parseXMLDocument(f, eh, false);
                } finally {
                    f.close();
                }

                // check if parsing was successful
                if (eh.hasErrorOrWarning()) {
                }
            }

            if (doc != null) {
                Element de = doc.getDocumentElement();

                // strip all white space so we can walk through the collection
                XMLUtil.stripWhiteSpace(de);

                // Files with any other root element name, or with an empty root, register nothing.
                if ("Stereotypes".equals(de.getLocalName()) && de.hasChildNodes()) {
                    StereotypeManager sm = StereotypeManager.getInstance();
                    NodeList l = de.getChildNodes();

                    if (l != null) {
                        int i, len = l.getLength();

                        for (i = 0; i < len; i++) {
                            Node n = l.item(i);

                            // Only element nodes are examined, so comments and processing
                            // instructions among the children are passed over.
                            if (n.getNodeType() == Node.ELEMENT_NODE) {
                                Element e = (Element) n;

                                if ("Stereotype".equals(e.getLocalName())) {
                                    String elementClassName = e.getAttribute("element");
                                    String stereotypeClassName = e.getAttribute("name");

                                    // Under DOM rules getAttribute returns an empty string for a
                                    // missing attribute, so the length checks drop entries that
                                    // lack either attribute.
                                    if ((elementClassName != null)
                                            && (elementClassName.length() > 0)
                                            && (stereotypeClassName != null)
                                            && (stereotypeClassName.length() > 0)) {
                                        sm.addAvailableStereotype(elementClassName, stereotypeClassName);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            // Also reached when the file does not exist, because the FileInputStream constructor
            // throws FileNotFoundException.
            System.err.println("Error reading file " + filename
                    + ": " + e.getMessage());
        } catch (SAXParseException ex) {
            System.err.println("Error " + filename + ":" + ex.getMessage());
        } catch (SAXException ex) {
            System.err.println("Error " + filename + ":" + ex.getMessage());
        }
    }

    /**
     * Get document extension.
     */
    public String getDocumentExtension(xj.graph2d.Document.DocumentType type) {
        // The type argument is ignored, so every document type gets "vml".
        return modelFileExtension;
    }

    /**
     * Get supported file filters.
     */
    protected FileFilter[] getSupportedFileFilters() {
        // Returns the one-element array holding the vml filter.
        return graphFileFilters;
    }

    /* returns file type for the given extension. */
    public static int getFiletype(String extension) {
        // The comparison is case-sensitive, so callers lower-case first. For example, "gml" gives
        // XML_FILE_TYPE, "dse" gives SERIALIZATION_FILE_TYPE, and "png" stays UNKNOWN_FILE_TYPE.
        int type = UNKNOWN_FILE_TYPE;

        if (extension != null) {
            if ("dml".equals(extension)) {
                type = DEFAULT_FILE_TYPE;
            } else if ("xml".equals(extension)
                    || graphFileExtension.equals(extension)
                    || modelFileExtension.equals(extension)) {
                type = XML_FILE_TYPE;
            } else if ("dse".equals(extension)) {
                type = SERIALIZATION_FILE_TYPE;
            }
        }

        return type;
    }

    /**
     * get the extension to associate with the given filetype.
     */
    public static String getExtension(int filetype) {
        // XML_FILE_TYPE maps back to "vml", not "gml", so gml → XML → vml does not round-trip. Any
        // type other than the three checked returns null.
        String extension = null;
        if (filetype == DEFAULT_FILE_TYPE) {
            extension = "dml";
        } else if (filetype == XML_FILE_TYPE) {
            extension = modelFileExtension;
        } else if (filetype == SERIALIZATION_FILE_TYPE) {
            extension = "dse";
        }
        return extension;
    }

    /**
     * invokeAndWait blocks until the constructor finishes on the event dispatch thread, so frame
     * is set before startAutoSave uses it. setFrame is only queued, so hideSplashScreen can run
     * before the frame is built.
     */
    public static void main(String[] args) throws Exception {
        startLogger();
        startApp(args);
        // Build the application object on the event dispatch thread too.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame = new GraphApp();
            }
        });
        splashScreen.setProgress(100);
        startAutoSave(frame);
        // Build the frame on the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                frame.setFrame();
            }
        });
        hideSplashScreen();
    }

    /**
     * Alternative start-up for embedding. It builds the app on the calling thread, passes false as
     * startApp's second argument, and calls initializeFrame instead of setFrame.
     */
    public static void InitializeDrawApp(String[] args) {
        startLogger();
        startApp(args, false);
        frame = new GraphApp();
        frame.initializeFrame();
    }

    public static GraphApp getDrawApp() {
        return frame;
    }

    /**
     * Hides the frame without clearing the static reference, so reloadDrawApp can show the same
     * instance again.
     */
    public static void discardDrawApp() {
        frame.hideDrawFrame();
    }

    public static void reloadDrawApp() {
        frame.showDrawFrame();
    }

    /**
     * These accessors hand out the menu bar, centre component, tool bar and status bar of the
     * single frame for placement elsewhere.
     */
    public static JMenuBar getDrawAppMenuBar() {
        return frame.getDrawMenuBar();
    }

    public static JComponent getCenter() {
        return frame.getCenterComponent();
    }

    public static JToolBar getTop() {
        return frame.getToolBar();
    }

    public static JComponent getBottom() {
        return frame.getStatusBar();
    }

    /**
     * Returns the model of the current document, or null when that document is not a
     * GraphDocument.
     */
    public static ModelElement getRoot() {
        ModelElement model = null;
        SimpleDrawDocument doc = frame.getDoc();

        if (doc instanceof GraphDocument) {
            model = ((GraphDocument) doc).getModel();
        }
        return model;
    }

    public static SimpleDrawDocument getRootDocument() {
        return frame.getDoc();
    }

}
