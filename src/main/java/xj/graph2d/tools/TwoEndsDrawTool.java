package xj.graph2d.tools;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Observer;

import xj.graph2d.Document;
import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeBase;
import xj.graph2d.DrawShapeFactory;
import xj.graph2d.GraphDocument;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.GraphView;
import xj.graph2d.OpenShape;
import xj.graph2d.SelfLoop;
import xj.graph2d.command.AddEdgeCommand;
import xj.graph2d.command.AddShapeCommand;
import xj.graph2d.command.EdgeAuxAction;
import xj.graph2d.graph.GraphNode;
import xj.graph2d.util.Point2DFloat;

/**
 * A drawing tool that uses two ends drawing.
 * It can be used for SelfLoop, ArcLine and other tools that
 * connect two end points.
 *
 */
public class TwoEndsDrawTool extends SimpleDrawTool {

    /**
     * Press point in virtual coordinates. On release with reverseEnds set, it is swapped with the
     * release point, so it only holds the press point again after the next press.
     */
    protected Point2D start;

    /**
     * Prototype shape, reshaped live while dragging. Release adds a clone of it, so this instance
     * is reused for every drawing.
     */
    protected DrawShape shape;

    // a shape key string to initialize resource
    protected String shapeKey;

    // is the start of the shape connected to a node ?
    protected GraphNodeBase src0 = null;

    // a reference to the SelfLoop instance
    protected SelfLoop loop = null;

    // reverse start and end ?
    protected boolean reverseEnds = false;

    // message keys
    protected static final String MSGKEY_1 = "Tool.message.1";
    protected static final String MSGKEY_2 = "Tool.message.2";

    /**
     * Constructor.
     */
    public TwoEndsDrawTool(DrawShape shape) {
        // Defaults: draw attribute mode 1, ends not reversed, no help message key.
        this(shape, USE_SYSTEM_DRAW_ATTR, false, null);
    }

    /**
     * Constructor.
     */
    public TwoEndsDrawTool(DrawShape shape, int cloneDrawAttrMode) {
        this(shape, cloneDrawAttrMode, false, null);
    }

    /**
     * Constructor.
     */
    public TwoEndsDrawTool(DrawShape shape, int cloneDrawAttrMode, String shapeKey) {
        this(shape, cloneDrawAttrMode, false, shapeKey);
    }

    /**
     * Constructor.
     */
    public TwoEndsDrawTool(DrawShape shape, int cloneDrawAttrMode,
                           boolean reverseEnds, String shapeKey) {
        super(cloneDrawAttrMode);
        this.shape = shape;
        this.reverseEnds = reverseEnds;
        this.shapeKey = shapeKey;
    }

    /**
     * Set reverseEnds flag.
     */
    public void setReverseEnds(boolean reverseEnds) {
        this.reverseEnds = reverseEnds;
    }

    /**
     * Is reverseEnds set ?
     */
    public boolean isReverseEnds() {
        return reverseEnds;
    }

    @Override
    public void mouseLButtonPressed(Observer obs, Point at, int modifiers) {

        mouseButtonDown = true;
        start(obs);

        // Cleared on every press so a node or loop found by an earlier drawing is not reused.
        src0 = null;
        loop = null;

        if (shape != null && view != null) {

            Graphics2D g2D = canvas.getGraphics2D();
            canvas.setTransform(g2D);

            // deselect the currently selected shape
            DrawShape currentShape = doc.getSelectedShape();
            doc.setSelectedShape(null);
            canvas.repaintShape(currentShape);

            canvas.setEditingMode(true);

            // start drawing
            prev = view.physicalToVirtual(at);

            float x = (float) prev.getX();
            float y = (float) prev.getY();

            // set start and prev ( = anchor)
            start = new Point2DFloat(x, y);

            // Modes 1 and 2 copy the view's current draw attributes onto the prototype before it
            // is previewed.
            if (cloneDrawAttrMode == USE_SYSTEM_DRAW_ATTR
                    || cloneDrawAttrMode == CLONE_SYSTEM_DRAW_ATTR) {
                shape.setDrawAttr(view.getDrawAttr());
            }

            // check if this tool draws SelfLoop
            checkSelfLoop();

            // Runs after checkSelfLoop so src0 is already known. Both ends sit on the press point,
            // giving a zero-length shape until the first drag.
            adjustShape(shape, x, y, x, y);

            // Repaint the region of shape and bounds
            canvas.clearRepaintShapes();
            canvas.addRepaintShape(shape);

            canvas.repaint();

            g2D.dispose();
        }

    }

    /**
     * Mouse dragged event.
     */
    @Override
    public void mouseDragged(Observer obs, Point at, int modifiers) {

        if (mouseButtonDown && shape != null && view != null) {

            displayLocation(at);

            // display help message [shapeKey]Tool.message.2 = ...
            if (shapeKey != null) {
                view.displayHelpMessage(shapeKey + MSGKEY_2);
            }

            Graphics2D g2D = canvas.getGraphics2D();

            // virtual coordinates
            Point2D end = view.physicalToVirtual(at);
            float startX = 0;
            float startY = 0;
            float endX = 0;
            float endY = 0;

            // The names are swapped in the else branch. Without reversal the shape runs from the
            // press point to the cursor; with reversal it runs from the cursor to the press point.
            if (reverseEnds) {
                startX = (float) start.getX();
                startY = (float) start.getY();
                endX = (float) end.getX();
                endY = (float) end.getY();
            } else {
                endX = (float) start.getX();
                endY = (float) start.getY();
                startX = (float) end.getX();
                startY = (float) end.getY();
            }

            // Turns the loop to face away from the source node's bounds, based on where the cursor
            // is now.
            if (src0 != null && loop != null) {
                loop.adjustDirection(src0.getBounds(), endX, endY, startX, startY);
            }
            adjustShape(shape, endX, endY, startX, startY);

            canvas.repaint();

            prev = end;

            g2D.dispose();
        }

    }

    /**
     * Mouse left button released event.
     */
    @Override
    public void mouseLButtonReleased(Observer obs, Point at, int modifiers) {

        if (mouseButtonDown && shape != null && this.view != null) {

            canvas.setEditingMode(false);

            // virtual coordinates
            Point2D end = this.view.physicalToVirtual(at);
            // Swapping here also changes the start field, so the node searches below use the same
            // direction the edge was drawn in.
            if (reverseEnds) {
                Point2D temp = end;
                end = start;
                start = temp;
            }

            float startX = (float) start.getX();
            float startY = (float) start.getY();
            float endX = (float) end.getX();
            float endY = (float) end.getY();

            // if the shape is zero size, nothing is done for this tool.
            if (isZeroSizedShape(startX, startY, endX, endY)) {
                //nothing is done on canvas for zero-sized shapes
            } else {
                // The clone becomes the document shape and the prototype stays free for the next
                // drawing.
                DrawShapeBase newShape = DrawShapeFactory.cloneDrawShape(shape, view,
                        cloneDrawAttrMode);

                adjustShape(newShape, startX, startY, endX, endY);

                // drawing mode ?
                AddEdgeCommand newCommand = null;
                // An edge is only created when every graph condition holds. Otherwise the shape is
                // added as a plain shape below.
                if ((graphMode == true) && (shape instanceof GraphEdgeBase)
                        && (doc instanceof GraphDocument)
                        && (doc.getDocumentType() != Document.DocumentType.Generic_Diagram)
                        && (view instanceof GraphView)) {

                    GraphEdgeBase edge = (GraphEdgeBase) newShape;
                    GraphDocument graphDoc = (GraphDocument) doc;
                    GraphView graphView = (GraphView) view;

                    // Create a command object and execute addition
                    AddEdgeCommand command = new AddEdgeCommand(graphView, graphDoc, edge);

                    // connect nodes if start and end points are within nodes
                    GraphNode startNode = graphDoc.searchNode(start);
                    GraphNode endNode = graphDoc.searchNode(end);
                    if (startNode != null) {
                        command.addAuxAction(new EdgeAuxAction(graphDoc, edge, startNode,
                                EdgeAuxAction.EDGE_SOURCE, EdgeAuxAction.EDGE_CONNECTION));
                    }
                    if (endNode != null) {
                        command.addAuxAction(new EdgeAuxAction(graphDoc, edge, endNode,
                                EdgeAuxAction.EDGE_DESTINATION, EdgeAuxAction.EDGE_CONNECTION));
                    }
                    // The edge is added to the document before it is connected to nodes, on redo too.
                    this.doc.executeCommand(command);
                    newCommand = command;

                    // Recomputed after connecting, so the control points and ends follow the
                    // attached nodes.
                    edge.adjustControlPoints();
                    edge.adjustEnds();
                }

                // Create a command object and execute addition
                if (newCommand == null) {
                    AddShapeCommand command =
                            new AddShapeCommand(this.view, this.doc, newShape);
                    this.doc.executeCommand(command);
                }

                // The next tool gets a synthetic press and release at the same point with no
                // modifiers.
                if (switchTool != null) {
                    switchTool();

                    // automatically start a new drawing tool
                    switchTool.mouseLButtonPressed(obs, at, 0);
                    switchTool.mouseLButtonReleased(obs, at, 0);
                }

            }

            canvas.clearRepaintShapes();
            canvas.repaint();
        }

        // Reset even when nothing was drawn, so a later drag without a press does nothing.
        mouseButtonDown = false;

    }

    /**
     * Set ends to shape. This method can be overriden for sub-classes.
     */
    protected void adjustShape(DrawShape shape, float startX, float startY, float endX, float endY) {
        // SelfLoop shapes are turned away from the source node only when the press landed on a
        // node.
        if (shape != null) {
            shape.setEnds(startX, startY, endX, endY);

            if (shape instanceof SelfLoop) {
                SelfLoop selfLoop = (SelfLoop) shape;
                if (src0 != null) {
                    selfLoop.adjustDirection(src0.getBounds(), startX, startY, endX, endY);
                }
                selfLoop.adjustSelfLoop();
            }
        }
    }

    /**
     * Check if the shape at the current state has zero size.
     *
     * @return true if the shape has zero size
     */
    private boolean isZeroSizedShape(float startX, float startY, float endX, float endY) {
        if (shape != null
                && startX != Float.NaN && startY != Float.NaN
                && endX != Float.NaN && endY != Float.NaN) {

            // Open shapes count as empty only if both sides are under 1 unit; other shapes count
            // as empty if either side is. Example: a drag from (10,10) to (10.5,40) keeps an open
            // line (dy 30) but drops a rectangle (dx 0.5).
            if (shape instanceof OpenShape) {
                return (Math.abs(endX - startX) < 1 && Math.abs(endY - startY) < 1);
            } else {
                return (Math.abs(endX - startX) < 1 || Math.abs(endY - startY) < 1);
            }
        } else {
            return true;
        }
    }

    /**
     * Mouse exited event.
     */
    @Override
    public void mouseExited(Observer obs, Point at, int modifiers) {
        if (view != null && shape != null) {

            // repaint the area of shape
            canvas.clearRepaintShapes();
            canvas.repaint();
        }
    }

    /**
     * Mouse right button pressed event.
     */
    @Override
    public void mouseRButtonPressed(Observer obs, Point at, int modifiers) {

        start(obs);

        // Selection is only cleared when no left-button drawing is in progress.
        if (!mouseButtonDown && view != null) {

            Graphics2D g2D = canvas.getGraphics2D();

            DrawShape currentShape = doc.getSelectedShape();
            if (currentShape != null) {
                doc.setSelectedShape(null);
                canvas.repaintShape(currentShape, true);
            }

            g2D.dispose();
        }

    }

    /**
     * Called by the default behaviour of pop-up mouse drag event.
     */
    @Override
    public void popupTriggered(Observer obs, Point at, int modifiers) {
        if (view != null && shape != null) {
            // repaint the area of shape
            canvas.clearRepaintShapes();
            canvas.repaint();
        }

        // automatically switch to the next tool
        if (switchTool != null) {
            switchTool();
        }
    }

    /**
     * Mouse moved event.
     */
    @Override
    public void mouseMoved(Observer obs, Point at, int modifiers) {
        // Set physical coordinate texts of the view to the status label
        if (view != null) {
            displayLocation(at);

            // display help message [shapeKey]Tool.message.1 = ...
            if (shapeKey != null) {
                view.displayHelpMessage(shapeKey + MSGKEY_1);
            }
        }

    }

    /**
     * Check if this tool draws SelfLoop.
     */
    protected void checkSelfLoop() {
        // check if this tool draws SelfLoop
        if (this.graphMode && shape instanceof GraphEdgeBase
                && this.doc instanceof GraphDocument) {

            // Uses start, so it must run after start is set for this press. src0 stays null when
            // the press is not on a GraphNodeBase.
            GraphNode src = ((GraphDocument) this.doc).searchNode(start);
            if (src instanceof GraphNodeBase) {
                src0 = (GraphNodeBase) src;
            }

            // loop is set only when the prototype itself is a SelfLoop.
            if (shape instanceof SelfLoop) {
                loop = (SelfLoop) shape;
            }
        }
    }
}
