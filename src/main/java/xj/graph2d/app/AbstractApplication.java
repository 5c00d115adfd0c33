/*
 * Base JFrame for the drawing application, carrying its identity strings, XML namespace, mode
 * flags and a DrawToolkit. The identity fields are static, so every instance and every subclass
 * reads the same values; only the namespace, flags and toolkit belong to each instance. Tool
 * lookups and registrations delegate to the toolkit. Until setDrawToolkit supplies one, getTool
 * returns null and both addTool variants do nothing.
 */
package xj.graph2d.app;

import java.io.File;

import javax.swing.JFrame;

import xj.graph2d.Application;
import xj.graph2d.DrawTool;
import xj.graph2d.DrawToolkit;

public abstract class AbstractApplication extends JFrame implements Application {

    /**
     * No method in this class assigns these, so their getters return null until something else
     * sets them.
     */
    protected static String appName = null;
    protected static String version = null;
    protected static String revision = null;
    protected static String build = null;
    protected static String releaseDate = null;
    protected static String appDir = null;
    protected String namespaceURI = null;
    protected String namespacePrefix = null;
    protected boolean projectMode = false;
    /**
     * Project mode starts off and single-document mode on; this class offers getters for them
     * only.
     */
    protected boolean singleDocumentMode = true;

    protected DrawToolkit toolkit;

    public AbstractApplication() {
        super();
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDir() {
        return appDir;
    }

    public String getDefaultDir() {
        String defaultDir = null;
        String userHome = System.getProperty("user.home");

        // Joins the user's home and appDir with the platform separator, e.g. /home/u and graph2d
        // give /home/u/graph2d.
        defaultDir = userHome + File.separator + appDir;
        return defaultDir;
    }

    public String getVersion() {
        return version;
    }

    public String getBuild() {
        return build;
    }

    public String getRevision() {
        return revision;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    /*
     * Sets the XML namespace URI and prefix of the application
     */
    public void setNamespace(String uri, String prefix) {
        namespaceURI = uri;
        namespacePrefix = prefix;
    }

    public String getNamespaceURI() {
        return namespaceURI;
    }

    public String getNamespacePrefix() {
        return namespacePrefix;
    }

    public boolean isProjectMode() {
        return projectMode;
    }

    public boolean isSingleDocumentMode() {
        return singleDocumentMode;
    }

    public void setDrawToolkit(DrawToolkit toolkit) {
        this.toolkit = toolkit;
    }

    public DrawToolkit getDrawToolkit() {
        return toolkit;
    }

    public DrawTool getTool(String name) {
        if (toolkit != null) {
            return toolkit.getTool(name);
        }
        return null;
    }

    /**
     * A null tool or an unset toolkit makes this and the named variant a no-op.
     */
    public void addTool(DrawTool dt) {
        if (toolkit != null && dt != null) {
            toolkit.addTool(dt);
        }
    }

    public void addTool(String name, DrawTool dt) {
        if (toolkit != null && dt != null) {
            toolkit.addTool(name, dt);
        }
    }

}
