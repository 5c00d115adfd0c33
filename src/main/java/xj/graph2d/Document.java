/*
 * Document holds one document's layout settings (canvas size, margins and measurement unit), its
 * type, name, owning Application and a single change listener, while subclasses supply the bounds
 * and the saving. Static helpers turn free-text type names into DocumentType values, map each type
 * to a default file name, a display string and an extension, and rewrite the extension of a file
 * path. Setting the type always runs initModel, a no-op hook that subclasses can override to build
 * their model for that type. Getters that depend on the application return null when none is
 * attached.
 */
package xj.graph2d;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * Base class for documents: document type, canvas size, margins and measurement unit.
 */
public abstract class Document extends Observable {

    /** Default canvas size: width = 1000 pixels */
    public static final int DEFAULT_CANVAS_WIDTH = 1000;

    /** Default canvas size: height = 800 pixels */
    public static final int DEFAULT_CANVAS_HEIGHT = 800;

    /** Default canvas/document margin: 20 pixels. */
    public static final int DEFAULT_MARGIN = 20;

    /**
     * Codes stored in unit and decoded by getUnitString, where any code other than inch or cm
     * reads as "pixel".
     */
    public static final int UNIT_PIXEL = 100;
    public static final int UNIT_INCH = 101;
    public static final int UNIT_CM = 102;

    public static final int POINTS_PER_INCH = 72;
    /**
     * 72 / 2.54 is about 28.35, truncated to 28 to fit an int, so centimetre conversions using it
     * come out slightly short.
     */
    public static final int POINTS_PER_CM = 28; // 1in = 72pt = 2.54cm

    public static final String[] DocumentTypeNames = {"UMLClass", "UMLPackage", "UMLUseCase", "UMLState",
            "UMLSequence", "UMLActivity", "FlowChart", "Default"};

    public static final String[] FolderTypeNames = {"UMLModel", "UMLPackage", "DocumentFolder"};

    /**
     * Null until setDocumentType is called; with null, getDefaultFilename returns null and
     * getDocumentTypeString returns "Unknown".
     */
    protected DocumentType doctype;

    /** Left and right margin. */
    protected float marginWidth = DEFAULT_MARGIN;

    /** Top and bottom margin. */
    protected float marginHeight = DEFAULT_MARGIN;

    /** Default canvas width is 1000 pixels. */
    protected float canvasWidth = DEFAULT_CANVAS_WIDTH;  // work area width

    /** Default canvas height is 800 pixels; work area height */
    protected float canvasHeight = DEFAULT_CANVAS_HEIGHT;

    /** Measurement unit: UNIT_PIXEL, UNIT_INCH or UNIT_CM. */
    protected int unit = Document.UNIT_PIXEL;

    protected String name; /* document name */

    /**
     * Only one listener is held; setting a new one replaces the old.
     */
    protected DocumentChangeListener listener;

    /**
     * May be null, in which case getAppName, getVersion and getReleaseDate return null.
     */
    protected Application application;

    /**
     * Shared by all documents and filled once by the static block; types missing from it fall back
     * to "vml" in getDefaultExtension.
     */
    protected static final Map<DocumentType, String> defaultExtension = new HashMap<DocumentType, String>();

    public enum DocumentType {
        Generic_Diagram,
        Flow_Chart_Diagram,
        UML_Diagram,
        UML_Class_Diagram,
        UML_Activity_Diagram,
        UML_Communication_Diagram,
        UML_Component_Diagram,
        UML_Composite_Diagram,
        UML_Deployment_Diagram,
        UML_Interaction_Diagram,
        UML_Object_Diagram,
        UML_Package_Diagram,
        UML_Sequence_Diagram,
        UML_State_Diagram,
        UML_Timimg_Diagram,
        UML_Use_Case_Diagram
    }

    /**
     * Leaves application null until setApplication is called.
     */
    protected Document() {
        this(null);
    }

    protected Document(Application app) {
        application = app;
    }

    /**
     * Underscores become spaces and case is dropped, so enum names round-trip: "UML_Class_Diagram"
     * becomes "uml class diagram", which starts with "uml" and contains "class", giving
     * UML_Class_Diagram. Null input returns Generic_Diagram.
     */
    public static DocumentType toDocumentType(String docTypeName) {
        String ds;
        if (docTypeName != null) {
            ds = docTypeName.replaceAll("_", " ").toLowerCase();
        }
        else {
            return Document.DocumentType.Generic_Diagram;
        }
        // Only the exact words "default" or "generic" match here; other strings without "uml" or a
        // flow-chart phrase also end at Generic_Diagram below.
        if (ds.equals("default") || ds.equals("generic")) {
            return Document.DocumentType.Generic_Diagram;
        }
        else if (ds.indexOf("flow chart") >= 0 || ds.indexOf("flowchart") >= 0) {
            return Document.DocumentType.Flow_Chart_Diagram;
        }
        else if (ds.startsWith("uml")) {
            if (ds.indexOf("class") > 0) {
                return Document.DocumentType.UML_Class_Diagram;
            }
            else if (ds.indexOf("activity") > 0) {
                return Document.DocumentType.UML_Activity_Diagram;
            }
            else if (ds.indexOf("communication") > 0) {
                return Document.DocumentType.UML_Communication_Diagram;
            }
            else if (ds.indexOf("component") > 0) {
                return Document.DocumentType.UML_Component_Diagram;
            }
            else if (ds.indexOf("composite") > 0) {
                return Document.DocumentType.UML_Composite_Diagram;
            }
            else if (ds.indexOf("deployment") > 0) {
                return Document.DocumentType.UML_Deployment_Diagram;
            }
            else if (ds.indexOf("interaction") > 0) {
                return Document.DocumentType.UML_Interaction_Diagram;
            }
            else if (ds.indexOf("object") > 0) {
                return Document.DocumentType.UML_Object_Diagram;
            }
            else if (ds.indexOf("package") > 0) {
                return Document.DocumentType.UML_Package_Diagram;
            }
            else if (ds.indexOf("sequence") > 0) {
                return Document.DocumentType.UML_Sequence_Diagram;
            }
            else if (ds.indexOf("state") > 0) {
                return Document.DocumentType.UML_State_Diagram;
            }
            else if (ds.indexOf("timimg") > 0) {
                return Document.DocumentType.UML_Timimg_Diagram;
            }
            else if (ds.indexOf("use case") > 0 || ds.indexOf("usecase") > 0) {
                return Document.DocumentType.UML_Use_Case_Diagram;
            }
            else {
                return Document.DocumentType.UML_Diagram;
            }
        }
        else {
            return Document.DocumentType.Generic_Diagram;
        }
    }

    /**
     * Returns a base name with no extension, or null when doctype is null.
     */
    public static String getDefaultFilename(Document.DocumentType doctype) {
        String filename = null;
        if (doctype != null) {
            switch (doctype) {
                case Generic_Diagram:
                    filename = "Diagram";
                    break;
                case Flow_Chart_Diagram:
                    filename = "FlowChart";
                    break;
                case UML_Diagram:
                    filename = "UMLDiagram";
                    break;
                case UML_Class_Diagram:
                    filename = "ClassDiagram";
                    break;
                case UML_Activity_Diagram:
                    filename = "ActivityDiagram";
                    break;
                case UML_Communication_Diagram:
                    filename = "CommunicationDiagram";
                    break;
                case UML_Component_Diagram:
                    filename = "ComponentDiagram";
                    break;
                case UML_Composite_Diagram:
                    filename = "CompositeDiagram";
                    break;
                case UML_Deployment_Diagram:
                    filename = "DeploymentDiagram";
                    break;
                case UML_Interaction_Diagram:
                    filename = "InteractionDiagram";
                    break;
                case UML_Object_Diagram:
                    filename = "ObjectDiagram";
                    break;
                case UML_Package_Diagram:
                    filename = "PackageDiagram";
                    break;
                case UML_Sequence_Diagram:
                    filename = "SequenceDiagram";
                    break;
                case UML_State_Diagram:
                    filename = "StateDiagram";
                    break;
                case UML_Timimg_Diagram:
                    filename = "TimingDiagram";
                    break;
                case UML_Use_Case_Diagram:
                    filename = "UseCaseDiagram";
                    break;
                default:
                    filename = "Diagram";
                    break;
            }
        }
        return filename;
    }

    public abstract Rectangle2D getBounds();

    /**
     * Human-readable label for menus or titles; null gives "Unknown".
     */
    public static String getDocumentTypeString(Document.DocumentType doctype) {
        if (doctype != null) {
            switch (doctype) {
                case Generic_Diagram:
                    return "Generic Diagram";
                case Flow_Chart_Diagram:
                    return "Flow Chart";
                case UML_Diagram:
                    return "UML Diagram";
                case UML_Class_Diagram:
                    return "UML Class Diagram";
                case UML_Activity_Diagram:
                    return "UML Activity Diagram";
                case UML_Communication_Diagram:
                    return "UML Communication Diagram";
                case UML_Component_Diagram:
                    return "UML Component Diagram";
                case UML_Composite_Diagram:
                    return "UML Composite Diagram";
                case UML_Deployment_Diagram:
                    return "UML Deployment Diagram";
                case UML_Interaction_Diagram:
                    return "UML Interaction Diagram";
                case UML_Object_Diagram:
                    return "UML Object Diagram";
                case UML_Package_Diagram:
                    return "UML Package Diagram";
                case UML_Sequence_Diagram:
                    return "UML Sequence Diagram";
                case UML_State_Diagram:
                    return "UML State Diagram";
                case UML_Timimg_Diagram:
                    return "UML Timing Diagram";
                case UML_Use_Case_Diagram:
                    return "UML Use Case Diagram";
                default:
                    return "Unknown";
            }
        }
        return "Unknown";
    }

    public Document.DocumentType getDocumentType() {
        return this.doctype;
    }

    /**
     * The type is stored before initModel runs so that the hook sees the new value. The hook runs
     * even when the type is unchanged.
     */
    public void setDocumentType(Document.DocumentType doctype) {
        this.doctype = doctype;
        this.initModel();
    }

    /**
     * Called by setDocumentType on every change of type.
     */
    public void initModel() {
        /* hook for subclasses to set up the model */
    }

    public float getMarginWidth() {
        return this.marginWidth;
    }

    public void setMarginWidth(float margWidth) {
        this.marginWidth = margWidth;
    }

    public float getMarginHeight() {
        return this.marginHeight;
    }

    public void setMarginHeight(float margHeight) {
        this.marginHeight = margHeight;
    }

    public float getCanvasWidth() {
        return this.canvasWidth;
    }

    public void setCanvasWidth(float width) {
        this.canvasWidth = width;
    }

    public float getCanvasHeight() {
        return this.canvasHeight;
    }

    public void setCanvasHeight(float height) {
        this.canvasHeight = height;
    }

    public int getUnit() {
        return this.unit;
    }

    public void setUnit(int u) {
        this.unit = u;
    }

    /**
     * UNIT_PIXEL and every unrecognised code share the "pixel" branch.
     */
    public static String getUnitString(int u) {
        switch (u) {
            case Document.UNIT_INCH:
                return "inch";
            case Document.UNIT_CM:
                return "cm";
            case Document.UNIT_PIXEL:
            default:
                return "pixel";
        }
    }

    /**
     * Ignores fileType and always returns "vml" here; subclasses can override it per format.
     */
    public String getExtension(int fileType) {
        return "vml";
    }

    /**
     * Every entry in defaultExtension is "vml" and missing types fall back to "vml", so the result
     * is currently "vml" for every type.
     */
    public static String getDefaultExtension(Document.DocumentType doctype) {
        String ext = null;
        if (doctype != null) {
            ext= defaultExtension.get(doctype);
        }
        if (ext != null) {
            return ext;
        }
        return "vml";
    }

    /**
     * Replaces or appends an extension. A dot counts only if it follows the last File.separator
     * and is not the final character. On a '/' platform, "a/b.txt" becomes "a/b.vml" and
     * "dir.d/file" becomes "dir.d/file.vml", because that dot lies before the separator. "file."
     * becomes "file..vml". Null in either argument returns filePath unchanged.
     */
    public static String setFileExtension(String filePath, String extName) {
        if (filePath == null || extName == null) {
            return filePath;
        }
        String ext = null;
        int i = filePath.lastIndexOf('.');
        int p = filePath.lastIndexOf(File.separator);
        if (i > p && i < filePath.length() - 1) {
            ext = filePath.substring(i + 1).toLowerCase();
        }
        if (ext != null) {
            // The existing extension is lowercased but extName is not, so "x.VML" with "vml" is
            // kept as it is, while "x.vml" with "VML" is rewritten.
            if (!extName.equals(ext)) {
                // Cuts at the dot found above and drops the old extension.
                filePath = filePath.substring(0, i) + "." + extName;
            }
        }
        else {
            filePath += "." + extName;
        }
        return filePath;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application app) {
        application = app;
    }

    public String getAppName() {
        if (application != null) {
            return application.getAppName();
        }
        return null;
    }

    public String getVersion() {
        if (application != null) {
            return application.getVersion();
        }
        return null;
    }

    public String getReleaseDate() {
        if (application != null) {
            return application.getReleaseDate();
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Replaces any previous listener; null detaches it.
     */
    public void setDocumentChangeListener(DocumentChangeListener dcl) {
        listener = dcl;
    }

    /**
     * Implemented by subclasses, which report failure through IOException or DocumentException.
     */
    public abstract boolean saveFile() throws IOException, DocumentException;

    static {
        // Runs once when the class is initialised, before any document exists.
        defaultExtension.put(DocumentType.Generic_Diagram, "vml");
        defaultExtension.put(DocumentType.UML_Class_Diagram, "vml");
        defaultExtension.put(DocumentType.UML_Diagram, "vml");
    }
}
