/*
 * Implements cut, copy and paste of the selected shape of the app's document. The clipboard is the
 * shape field, a reference taken at cut or copy time; cloning happens only at paste, so each paste
 * calls clone again. doc, view and canvas are captured from the app at construction and must be
 * refreshed with resetDocView after the app switches document or view, otherwise operations act on
 * the old ones.
 */
package xj.graph2d.app;

import xj.graph2d.CloneManager;
import xj.graph2d.DrawAttr;
import xj.graph2d.DrawCanvas;
import xj.graph2d.DrawShape;
import xj.graph2d.GraphDocument;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;
import xj.graph2d.command.RemoveShapeCommand;
import xj.graph2d.tools.PasteTool;

/**
 * <p>Title: EditManager</p>
 * <p>Description: Manages all editing (or clipboard) functions such as cut/copy/paste</p>
 */

public class EditManager {
    protected DrawApp app;
    protected SimpleDrawDocument doc;
    protected SimpleDrawView view;
    protected DrawCanvas canvas;
    /**
     * Shape last cut or copied; null until then, and paste does nothing while it is null.
     */
    protected DrawShape shape;
    /**
     * When true, a pasted shape gets da.clone() instead of the same DrawAttr reference as its
     * source.
     */
    protected boolean cloneDrawAttr = true;
    protected PasteTool pasteTool;

    protected final static boolean debug = false;

    public EditManager(DrawApp app) {
        this.app = app;
        doc = app.getDoc();
        view = app.getView();
        canvas = view.getCanvas();
        pasteTool = new PasteTool();
    }

    /**
     * Refreshes doc, view and canvas from the app.
     */
    public void resetDocView() {
        if (app != null) {
            doc = app.getDoc();
            view = app.getView();
            canvas = view.getCanvas();
        }
    }

    public void cut() {
        // Without a selection the clipboard keeps its previous shape.
        DrawShape selectedShape = doc.getSelectedShape();
        if (selectedShape != null) {
            shape = selectedShape;
            RemoveShapeCommand cmd = new RemoveShapeCommand(view, doc, shape);
            // Removal runs as a RemoveShapeCommand through the document's executeCommand instead
            // of altering the shape list directly.
            doc.executeCommand(cmd);
        }
    }

    public void copy() {
        DrawShape selectedShape = doc.getSelectedShape();
        if (selectedShape != null) {
            shape = selectedShape;
        }
    }

    public void paste() {
        if (shape != null) {
            DrawShape selectedShape = doc.getSelectedShape();
            // Clears the selection and repaints the previously selected shape so it is redrawn
            // unselected.
            doc.setSelectedShape(null);
            canvas.repaintShape(selectedShape);

            GraphDocument graphDoc = null;
            if (doc instanceof GraphDocument) {
                graphDoc = (GraphDocument) doc;
            }

            if (graphDoc != null) {
                // The clone is bracketed by a CloneManager session only for graph documents;
                // endSession receives that document after the paste tool starts.
                CloneManager.startSession();
            }

            DrawShape ns = (DrawShape) shape.clone();
            DrawAttr da = shape.getDrawAttr();
            if (da != null && cloneDrawAttr) da = (DrawAttr) da.clone();
            ns.setDrawAttr(da);

            pasteTool.startPaste(view, ns);
            if (graphDoc != null) {
                CloneManager.endSession(graphDoc);

                // A pasted edge is detached from the source and destination it was cloned with, so
                // it enters the graph unconnected.
                if (ns instanceof GraphEdgeBase) {
                    GraphEdgeBase ge = (GraphEdgeBase) ns;
                    if (ge.getSource() != null) {
                        graphDoc.disconnectSource(ge);
                    }
                    if (ge.getDestination() != null) {
                        graphDoc.disconnectDestination(ge);
                    }
                }
            }

            view.setSpecialTool(pasteTool);
        }
    }
}
