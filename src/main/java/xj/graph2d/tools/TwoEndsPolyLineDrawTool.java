/*
 * Previews and places poly shapes (polylines, curves, self-loops) dragged between two points. A
 * press records the start point, finds any source node through checkSelfLoop, and draws an outline
 * clone of the template shape in XOR mode. Each drag erases the old outline by drawing it again,
 * rebuilds it from the template's points with the new first and last points, and draws it anew, so
 * a drag needs the outline a press created. Release is inherited from TwoEndsDrawTool, which
 * clones the template and calls the adjustShape override here.
 */
package xj.graph2d.tools;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Observer;

import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeFactory;
import xj.graph2d.SelfLoop;
import xj.graph2d.shapes.OrthogonalLineShape;
import xj.graph2d.shapes.PolyCurveShape;
import xj.graph2d.shapes.PolyShape;
import xj.graph2d.util.Point2DFloat;

/**
 * A polyline drawing tool that uses two ends drawing.
 * It can be used for PolyLine, PolyCurve and other tools that
 * connect two end points.
 *
 */
public class TwoEndsPolyLineDrawTool extends TwoEndsDrawTool {

    /**
     * Same object as the inherited shape field, because the constructor passes it to super as
     * well.
     */
    protected PolyShape polyline;

    // polyline currently used for drawing outline
    protected PolyShape outline;

    protected static final boolean debug = false;

    /**
     * Constructor.
     */
    public TwoEndsPolyLineDrawTool(PolyShape polyline) {
        this(polyline, USE_SYSTEM_DRAW_ATTR, false, null);
    }

    /**
     * Constructor.
     */
    public TwoEndsPolyLineDrawTool(PolyShape polyline, int cloneDrawAttrMode) {
        this(polyline, cloneDrawAttrMode, false, null);
    }

    /**
     * Constructor.
     */
    public TwoEndsPolyLineDrawTool(PolyShape polyline, int cloneDrawAttrMode, String shapeKey) {
        this(polyline, cloneDrawAttrMode, false, shapeKey);
    }

    /**
     * Constructor.
     */
    public TwoEndsPolyLineDrawTool(PolyShape polyline, int cloneDrawAttrMode,
                                   boolean reverseEnds, String shapeKey) {
        // Both shape and polyline end up holding this one object; polyline keeps the
        // PolyShape-typed view of it.
        super(polyline, cloneDrawAttrMode, reverseEnds, shapeKey);
        this.polyline = polyline;
    }

    /**
     * Unlike the superclass version, this leaves the template's ends alone and does not repaint;
     * it only draws an XOR preview outline.
     */
    @Override
    public void mouseLButtonPressed(Observer obs, Point at, int modifiers) {

        mouseButtonDown = true;
        start(obs);

        if (polyline != null && view != null) {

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

            // The attributes go onto the template before it is cloned, so the outline made below
            // starts from them.
            if (cloneDrawAttrMode == USE_SYSTEM_DRAW_ATTR
                    || cloneDrawAttrMode == CLONE_SYSTEM_DRAW_ATTR) {
                shape.setDrawAttr(view.getDrawAttr());
            }

            // check if this tool draws SelfLoop
            checkSelfLoop();

            // draw the shape with XOR mode
            g2D.setXORMode(view.getBackgroundColor());

            // The cast holds because the template came in as a PolyShape; scaling both ends to the
            // press point gives the first outline, which the first drag erases.
            outline = (PolyShape) DrawShapeFactory.cloneDrawShape(shape, view, cloneDrawAttrMode);
            outline.scaleFirstLast(x, y, x, y);

            // In XOR mode, drawing the same outline twice restores the pixels underneath; that is
            // how each drag erases the previous frame.
            outline.drawShape(g2D);

            // restore paint mode
            g2D.setPaintMode();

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
            Point2D end = view.physicalToVirtual(at);

            // draw the shape with XOR mode
            g2D.setXORMode(view.getBackgroundColor());

            // The transform is set before erasing so the erased outline lands exactly where it was
            // drawn.
            canvas.setTransform(g2D);
             // erase last shape
            outline.drawShape(g2D);

            // With reverseEnds false, (endX, endY) holds the press point and (x, y) the drag
            // point, so the press point becomes the first point; e.g. press (10,10), drag (50,20)
            // gives first (10,10), last (50,20). With reverseEnds true the order flips, matching
            // the swap the superclass does on release.
            float x;
            float y;
            float endX;
            float endY;

            // reverse start and end ?
            if (reverseEnds) {
                x = (float)start.getX();
                y = (float)start.getY();
                endX = (float)end.getX();
                endY = (float)end.getY();
            } else {
                endX = (float)start.getX();
                endY = (float)start.getY();
                x = (float)end.getX();
                y = (float)end.getY();
            }

            ((PolyShape) shape).copyPointsTo(outline);

            // The template's points are copied in first, so each frame is scaled from the template
            // rather than from the previous frame.
            outline.scaleFirstLast(endX, endY, x, y);
            adjustOutline(endX, endY, x, y);

            outline.drawShape(g2D);

            g2D.setPaintMode();
            prev = end;

            g2D.dispose();
        }

    }

    /**
     * Called by the default behaviour of pop-up mouse drag event.
     */
    @Override
    public void popupTriggered(Observer obs, Point at, int modifiers) {
        // The repaint redraws the canvas, leaving the XOR outline behind.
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
     * Adjust outline to support SelfLoop.
     */
    private void adjustOutline(float startX, float startY, float endX, float endY) {
        // Mirrors adjustShape but acts on the outline; with no source node, null bounds go to
        // adjustDirection.
        if (outline instanceof SelfLoop) {
            SelfLoop selfLoop = (SelfLoop) outline;
            selfLoop.adjustDirection(src0 != null? src0.getBounds() : null, startX, startY, endX, endY);
            selfLoop.adjustSelfLoop();
        }
        // After the ends move, curve control points are recomputed and orthogonal lines are
        // normalized.
        if (outline instanceof PolyCurveShape) {
            ((PolyCurveShape) outline).adjustControlPoints();
        } else if (outline instanceof OrthogonalLineShape) {
            ((OrthogonalLineShape) outline).normalizePoints();
        }
    }

    /**
     * A method overridden from the super-class to set the
     * actual SelfLoop shape.
     */
    @Override
    protected void adjustShape(DrawShape shape, float startX, float startY, float endX, float endY) {
        // The superclass release calls this on the new clone, so the placed shape gets the same
        // scaling, self-loop and curve adjustments as the outline.
        if (shape instanceof PolyShape) {

            PolyShape polyLine = (PolyShape) shape;
            polyLine.scaleFirstLast(startX, startY, endX, endY);

            // support SelfLoop
            if (polyLine instanceof SelfLoop) {

                SelfLoop selfLoop = (SelfLoop) polyLine;
                selfLoop.adjustDirection(src0 != null? src0.getBounds() : null, startX, startY, endX, endY);
                selfLoop.adjustSelfLoop();
            }
            if (polyLine instanceof PolyCurveShape) {
                ((PolyCurveShape)polyLine).adjustControlPoints();
            } else if (polyLine instanceof OrthogonalLineShape) {
                ((OrthogonalLineShape)polyLine).normalizePoints();
            }
        } else if (shape != null) {
            // Shapes that are not poly shapes only get their two ends set.
            shape.setEnds(startX, startY, endX, endY);
        }
    }
}
