package xj.graph2d.app;

import java.io.IOException;

import xj.graph2d.DocumentException;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;

/**
 * Title:        DrawApp Document (Model)</p>
 * <p>Description:  Application dependent document class</p>
 */

public class DrawAppDocument extends SimpleDrawDocument {

    /**
     * Typed as DrawApp so that setCurrentFilename and setChanged can be called on it.
     */
    protected DrawApp frame;  // Application frame

    // Trace message.
    private static final boolean debug = false;

    /**
     * The constructor.
     */
    public DrawAppDocument(DrawApp frame) {
        super(frame);
        this.frame = frame;
        // In openFile and saveFile, types 1, 2 and 10 (stencil) use XML and type 3 uses serialization.
        filetype = XML_FILE_TYPE;
    }

    public SimpleDrawDocument makeDocument() {
        return new DrawAppDocument(frame);
    }

    public SimpleDrawView makeView() {
        return new DrawAppView(frame, this);
    }

    /**
     * Open a file to load shapes into the drawing, discarding the current shapes.
     * @param filename  The filename of the file to be loaded.
     * @param type  The file type; other types are derived from the extension.
     */
    public void openFile(String filename, int type) throws IOException,
        DocumentException {
        // Shapes, group and undo history are discarded before loading. A failed load, or a type
        // that is still unknown after the extension check, leaves an empty document marked
        // changed.
        if (filename != null) {
            resetUndoManager(); // Clear undo history.
            setChanged(); // Mark it as modified.
            shapes.clear(); // Discard old shape data.
            group = null; // Discard sub group.
            //
            // For unknown type opening file, it will check the extension.
            if (type != DEFAULT_FILE_TYPE && type != SERIALIZATION_FILE_TYPE &&
                type != XML_FILE_TYPE) {
                // Try to open it with extension.
                int i = filename.lastIndexOf('.');
                // Needs a dot that is neither the first nor the last character, e.g. "a.XML" gives
                // "xml". For ".xml" or "a." the given type is kept.
                if (i > 0 && i < filename.length() - 1) {
                    String ext = filename.substring(i + 1).toLowerCase();
                    type = DrawApp.getFiletype(ext); // Change the type.
                } // Otherwise, keep the given type.
            }
            // See what kind of file it is.
            if (type == DEFAULT_FILE_TYPE) { // Open as XML file.
                if(!openXMLFile(filename)){
                    // A false return is only printed. The caller gets no error.
                    System.out.println("Unable to load file: " + filename);
                }
            } else if (type == SERIALIZATION_FILE_TYPE) { // Open serialized file.
                // Both failures are printed and passed on to the caller as an IOException.
                try {
                    openSerializedFile(filename);
                } catch (IOException ex) {
                    System.out.println("Unable to open file: " + filename);
                    ex.printStackTrace();
                    throw ex;
                } catch (ClassNotFoundException cnfe) {
                    System.out.println(cnfe);
                    cnfe.printStackTrace();
                    throw new IOException("Unable to open file: " + filename, cnfe);
                }
            } else if(type == XML_FILE_TYPE || type == XML_STENCIL_FILE_TYPE){ // Open XML file; 10 is a stencil.
                if(!openXMLFile(filename)){
                    System.out.println("Unable to load file: " + filename);
                }
            }
        }
    }

    public String getExtension(int filetype){
        return DrawApp.getExtension(filetype);
    }

    /**
     * Save shapes to a file.
     * @param filename  The filename of the file to be saved.
     * @param overwrite a flag indicates overwrite the old file.
     * @return <code>true</code> if file is saved successfully.
     */
    public boolean saveFile(String filename, int type, boolean overwrite) throws IOException,
        DocumentException {
        // Stays false for a null filename, an unknown type or a failed write.
        boolean result = false;
        if (filename != null) {
            // Check extension.
            String ext = getExtension(type);
            String ext0 = null;
            int i = filename.lastIndexOf('.');
            if (i > 0 && i < filename.length() - 1) {
                ext0 = filename.substring(i + 1).toLowerCase();
            }
            // If desired extension exists
            //   and they are identical,
            //     then do nothing (use the given extension).
            //   Otherwise, append the desired extension.
            // If the desired extension does not exist,
            //   then take the file type from the given extension, if any.
            if (ext != null) {
                if (ext0 != null) {
                    if (!ext.equals(ext0)) {
                        // A mismatched extension is appended, not replaced: "plan.txt" saved as a
                        // type whose extension is "xml" becomes "plan.txt.xml". The frame's
                        // current filename is updated to match.
                        filename += "." + ext;
                        frame.setCurrentFilename(filename);
                    }
                } else {
                    filename += "." + ext;
                    frame.setCurrentFilename(filename);
                }
            } else {
                if (ext0 != null) {
                    // The type comes from the filename's extension only when the given type has no
                    // extension of its own.
                    type = DrawApp.getFiletype(ext0);
                }
            }
            // Tell document the last filename.
            setFilename(filename);
            // Saving files.
            if (type == DEFAULT_FILE_TYPE) { // Save as XML file.
                result = saveXMLFile(filename, overwrite);
            } else if (type == SERIALIZATION_FILE_TYPE) { // Save serialized file.
                result = saveSerializedFile(filename, overwrite);
            } else if(type == XML_FILE_TYPE || type == XML_STENCIL_FILE_TYPE){
                result = saveXMLFile(filename, overwrite);
            } else {
                System.out.println("DrawAppDocument.saveFile() unknown filetype: " + type);
            }
            // The document is marked saved only on success, so a failed save leaves the frame's
            // changed state as it was.
            if (result) {
                undoManager.save(); // Mark that operation is saved.
                frame.setChanged(undoManager.isChanged());
            }
        }
        return result;
    }
}
