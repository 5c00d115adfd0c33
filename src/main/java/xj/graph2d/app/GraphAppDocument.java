/*
 * Holds a graph document tied to one GraphApp, starting with the XML file type. makeDocument and
 * makeView return a document and a view of the same kind, bound to the same app. openFile clears
 * the current contents and then picks a loader by file type, using the filename's extension when
 * the given type is not a known constant. saveFile reconciles the filename's extension with the
 * type's extension, updates the app's current filename, and marks the undo history as saved only
 * when the write succeeds.
 */
package xj.graph2d.app;

import java.io.IOException;

import xj.graph2d.DocumentException;
import xj.graph2d.GraphDocument;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;

/**
 * Custom Document for GraphApp.
 * 
 */
public class GraphAppDocument extends GraphDocument {

    protected GraphApp frame;

    private static final boolean debug = false;

    /**
     * frame is kept so that new documents, views and filename updates all refer back to this same
     * app.
     */
    public GraphAppDocument(GraphApp parent) {
        super(parent);
        frame = parent;
        filetype = XML_FILE_TYPE;
    }

    /**
     * Make empty document of the same type as THIS.
     *
     */
    public SimpleDrawDocument makeDocument() {
        return new GraphAppDocument(frame);
    }

    public SimpleDrawView makeView() {
        return new GraphAppView(frame, this);
    }

    /**
     * Open file.
     */
    public void openFile(String filename, int filetype)
            throws IOException, DocumentException {
        // A null filename does nothing. Otherwise undo history, shapes and group are cleared
        // before loading, so a load that fails leaves an empty document marked changed.
        if (filename != null) {
            resetUndoManager();
            setChanged();
            shapes.clear();
            group = null;

            // The extension is taken after the last dot and lower-cased, so "a/b.GML" gives "gml"
            // and XML_FILE_TYPE. A leading dot or a trailing dot gives no extension, the type
            // stays unknown, and no loader runs.
            if ((filetype != DEFAULT_FILE_TYPE)
                    && (filetype != SERIALIZATION_FILE_TYPE)
                    && (filetype != XML_FILE_TYPE)
                    && (filetype != XML_STENCIL_FILE_TYPE)) {
                int dotIndex = filename.lastIndexOf('.');
                if ((dotIndex > 0) && (dotIndex < (filename.length() - 1))) {
                    filetype = GraphApp.getFiletype(filename.substring(dotIndex + 1).toLowerCase());
                }
            }

            // Default and XML types both go through openXMLFile, and a false result is only
            // printed. The serialization path rethrows its IOException and wraps
            // ClassNotFoundException in an IOException.
            if (filetype == DEFAULT_FILE_TYPE) {
                if (!openXMLFile(filename)) {
                    System.out.println("Unable to load file: " + filename);
                }
            } else if (filetype == SERIALIZATION_FILE_TYPE) {
                try {
                    openSerializedFile(filename);
                } catch (IOException e) {
                    System.out.println("Unable to open file: " + filename);
                    e.printStackTrace();
                    throw e;
                } catch (ClassNotFoundException e) {
                    System.out.println("" + e);
                    e.printStackTrace();
                    throw new IOException("Unable to open file: " + filename, e);
                }
            } else if ((filetype == XML_FILE_TYPE)
                    || (filetype == XML_STENCIL_FILE_TYPE)) {
                if (!openXMLFile(filename)) {
                    System.out.println("Unable to load file: " + filename);
                }
            }
        }
    }

    /**
     * get extension to associate with current filetype.
     */
    public String getExtension(int filetype) {
        // XML maps to "vml" and stencil to "sml"; every other type is delegated to
        // DrawApp.getExtension.
        if (filetype == XML_FILE_TYPE) {
            return GraphApp.modelFileExtension;
        } else if (filetype == XML_STENCIL_FILE_TYPE) {
            return "sml";
        } else {
            return DrawApp.getExtension(filetype);
        }
    }

    /**
     * write contents to filename.
     */
    public boolean saveFile(String filename, int filetype, boolean asXML)
            throws IOException, DocumentException {
        // Worked cases for XML_FILE_TYPE: "d" becomes "d.vml", "d.vml" is kept, and "d.gml"
        // becomes "d.gml.vml" because the extensions differ. When getExtension gives null, the
        // type is taken from the filename's own extension instead.
        boolean success = false;

        if (filename != null) {
            String ext1 = getExtension(filetype);
            String ext2 = null;
            int dotIndex = filename.lastIndexOf('.');
            if ((dotIndex > 0) && (dotIndex < (filename.length() - 1))) {
                ext2 = filename.substring(dotIndex + 1).toLowerCase();
            }

            if (ext1 != null) {
                if (ext2 != null) {
                    if (!ext1.equals(ext2)) {
                        filename = filename + "." + ext1;
                        frame.setCurrentFilename(filename);
                    }
                } else {
                    filename = filename + "." + ext1;
                    frame.setCurrentFilename(filename);
                }
            } else if (ext2 != null) {
                filetype = GraphApp.getFiletype(ext2);
            }
            // The document name is set from the adjusted filename before writing, whether or not
            // the write then succeeds.
            setFilename(filename);

            if (filetype == DEFAULT_FILE_TYPE) {
                success = saveXMLFile(filename, asXML);
            } else if (filetype == SERIALIZATION_FILE_TYPE) {
                success = saveSerializedFile(filename, asXML);
            } else if ((filetype == XML_FILE_TYPE)
                    || (filetype == XML_STENCIL_FILE_TYPE)) {
                success = saveXMLFile(filename, asXML);
            }

            // Only a successful write resets the undo manager's saved point and syncs the app's
            // changed flag with it.
            if (success) {
                undoManager.save();
                frame.setChanged(undoManager.isChanged());
            }
        }
        return success;
    }

}
