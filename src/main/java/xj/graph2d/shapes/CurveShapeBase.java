/*
 * Base for curved graph edges: the two ends p1 and p2 come from the superclass, the optional
 * control points are ctr1 and ctr2, and subclasses build the drawable outline into the cached
 * curve in makeCurve. The move, setEndsAdj and adjustEnds methods update the points, set curve to
 * null and then call calculateBounds, which rebuilds the curve if needed and derives bounds and
 * framebounds from it. Scaling methods map points relative to the top-left of the current bounds.
 * Control points are written to XML and read back as CurveCtr1 and CurveCtr2 elements with x and y
 * attributes, and isOnCurveBoundary supports hit testing against the curve outline.
 */
package xj.graph2d.shapes;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.w3c.dom.Element;

import xj.graph2d.DrawShapeBase;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.util.Point2DFloat;
import xj.graph2d.util.XMLUtil;
import xj.lang.CodeWriter;

/**
 * Subclasses must assign curve inside makeCurve, because calculateBounds calls getBounds on it
 * right after makeCurve returns.
 */
public abstract class CurveShapeBase extends GraphEdgeBase implements CurveShape {

    /**
     * Delegates with addHandles false, and rotation is turned off in both constructors.
     */
    protected CurveShapeBase() {
        this(false);
        allowRotation = false;
    }

    protected CurveShapeBase(boolean addHandles) {
        super(addHandles);
        allowRotation = false;
    }

    @Override
    public void copyTo(DrawShapeBase other) {
        if(other == null)
            return;

        // Control points go through setCtr1 and setCtr2, so the target keeps its own point objects
        // and only their coordinates are copied; a null control point in the source clears the one
        // in the target.
        super.copyTo(other);
        if(other instanceof CurveShapeBase) {
            CurveShapeBase that = (CurveShapeBase) other;
            if(this.ctr1 != null)
                that.setCtr1((float) this.ctr1.getX(), (float) this.ctr1.getY());
            else
                that.ctr1 = null;

            if(this.ctr2 != null)
                that.setCtr2((float) this.ctr2.getX(), (float) this.ctr2.getY());
            else
                that.ctr2 = null;
        }
    }

    @Override
    public String getName() {
        return "Curve";
    }

    protected abstract void makeCurve();

    @Override
    public void normalize() {
    }

    /**
     * A null control point means the curve has no such control point.
     */
    protected Point2D ctr1;
    protected Point2D ctr2;
    /**
     * Cached outline; null marks it stale, so the next calculateBounds call rebuilds it through
     * makeCurve.
     */
    protected Shape curve;

    @Override
    public Point2D getCtr1() {
        return ctr1;
    }

    @Override
    public Point2D getCtr2() {
        return ctr2;
    }

    /**
     * Reuses an existing point object instead of replacing it; it neither clears curve nor
     * recalculates bounds.
     */
    @Override
    public void setCtr1(float x, float y) {
        if(ctr1 == null)
            ctr1 = new Point2DFloat(x,y);
        else
            ctr1.setLocation(x, y);
    }

    @Override
    public void setCtr2(float x, float y) {
        if(ctr2 == null)
            ctr2 = new Point2DFloat(x,y);
        else
            ctr2.setLocation(x, y);
    }

    /**
     * Sets only the ends; control points, curve and bounds are left untouched.
     */
    @Override
    public void setPoints(float x1, float y1, float x2, float y2) {
        p1.setLocation(x1,y1);
        p2.setLocation(x2,y2);
    }

    @Override
    public void setPoints(float x1, float y1, float x2, float y2,
                          float cx1, float cy1) {
        p1.setLocation(x1,y1);
        p2.setLocation(x2,y2);
        setCtr1(cx1, cy1);
    }

    @Override
    public void setPoints(float x1, float y1, float x2, float y2,
                          float cx1, float cy1, float cx2, float cy2) {
        p1.setLocation(x1,y1);
        p2.setLocation(x2,y2);
        setCtr1(cx1, cy1);
        setCtr2(cx2, cy2);
    }

    @Override
    public void moveEnd1(float dx, float dy) {
        p1.setLocation(p1.getX() + dx, p1.getY() + dy);
        curve = null;
        calculateBounds();
    }

    @Override
    public void moveEnd2(float dx, float dy) {
        p2.setLocation(p2.getX() + dx, p2.getY() + dy);
        curve = null;
        calculateBounds();
    }

    /**
     * Unlike moveEnd1, this calls adjustControlPoints after moving the end, so the rebuilt curve
     * uses the adjusted control points.
     */
    @Override
    public void moveEnd1Adj(float dx, float dy) {
        p1.setLocation(p1.getX() + dx, p1.getY() + dy);
        adjustControlPoints();
        curve = null;
        calculateBounds();
    }

    @Override
    public void moveEnd2Adj(float dx, float dy) {
        p2.setLocation(p2.getX() + dx, p2.getY() + dy);
        adjustControlPoints();
        curve = null;
        calculateBounds();
    }

    /**
     * With no control point yet, the deltas become its absolute position: moveCtr1(5, 3) on a null
     * ctr1 puts it at (5, 3).
     */
    @Override
    public void moveCtr1(float dx, float dy) {
        if(ctr1 != null) {
            ctr1.setLocation(ctr1.getX() + dx, ctr1.getY() + dy);
        } else {
            ctr1 = new Point2DFloat(dx,dy);
        }
        curve = null;
        calculateBounds();
    }

    @Override
    public void moveCtr2(float dx, float dy) {
        if(ctr2 != null) {
            ctr2.setLocation(ctr2.getX() + dx, ctr2.getY() + dy);
        } else {
            ctr2 = new Point2DFloat(dx,dy);
        }
        curve = null;
        calculateBounds();
    }

    @Override
    public void move(float dx, float dy) {
        p1.setLocation(p1.getX() + dx, p1.getY() + dy);
        p2.setLocation(p2.getX() + dx, p2.getY() + dy);
        if(ctr1 != null) {
            ctr1.setLocation(ctr1.getX() + dx, ctr1.getY() + dy);
        }
        if(ctr2 != null) {
            ctr2.setLocation(ctr2.getX() + dx, ctr2.getY() + dy);
        }
        curve = null;
        calculateBounds();
    }

    @Override
    public void setEndsAdj(float x1, float y1, float x2, float y2, boolean adjust) {
        // Map the control points from the old bounds onto the new ends.
        if(adjust)
            scaleControlPoints(x1,y1,x2,y2);
        // The ends change only after scaleControlPoints has run, because it reads the bounds,
        // which still reflect the old ends at that point.
        p1.setLocation(x1,y1);
        p2.setLocation(x2,y2);

        curve = null;
        calculateBounds();
    }

    /**
     * Each control point keeps its offset from the old bounds origin, scaled by the signed new
     * extent divided by the old extent, and is re-anchored at (x1, y1). Example: bounds at x 0
     * with width 100, x1 10 and x2 60 give sx 0.5, so a control x of 40 becomes 10 + 40 * 0.5 =
     * 30. If x2 is less than x1, sx is negative and the control points mirror.
     */
    @Override
    public void scaleControlPoints(float x1, float y1, float x2, float y2) {
        float ox = (float) bounds.getX();
        float oy = (float) bounds.getY();
        float w1 = (float) bounds.getWidth();
        float h1 = (float) bounds.getHeight();

        float sx = 1F;
        float sy = 1F;

        // Equal new coordinates collapse every control point onto x1, while a zero old width
        // leaves the factor at 1.
        if(x1 == x2) {
            sx = 0F;
        } else if(w1 != 0) {
            sx = (x2 - x1)/w1;
        }

        if (y1 == y2) {
            sy = 0F;
        } else if(h1 != 0) {
            sy = (y2 - y1)/h1;
        }

        if(ctr1 != null) {
            float c1x = (float) ctr1.getX();
            float c1y = (float) ctr1.getY();
            ctr1.setLocation(x1 + (c1x - ox)*sx, y1 + (c1y - oy)*sy);
        }

        if(ctr2 != null) {
            float c2x = (float) ctr2.getX();
            float c2y = (float) ctr2.getY();
            ctr2.setLocation(x1 + (c2x - ox)*sx, y1 + (c2y - oy)*sy);
        }
    }

    @Override
    public void setEndsAdj(float x1, float y1, float x2, float y2) {
        p1.setLocation(x1,y1);
        p2.setLocation(x2,y2);
        adjustControlPoints();

        curve = null;
        calculateBounds();
    }

    @Override
    public void scaleEnds(float x1, float y1, float x2, float y2) {
        // Scales by the ratio of the new absolute size to the old size, then shifts the old origin
        // to the new top-left corner. Example: old bounds (10, 10, 100, 50) and new ends (20, 30)
        // to (220, 80) give scale(2, 1) followed by move(10, 20).
        float xNew = Math.min(x1, x2);
        float yNew = Math.min(y1, y2);
        float xOld = (float) bounds.getX();
        float yOld = (float) bounds.getY();
        float w1 = (float) bounds.getWidth();
        float h1 = (float) bounds.getHeight();
        float w2 = Math.abs(x2 - x1);
        float h2 = Math.abs(y2 - y1);
        // A zero old width or height keeps that axis at factor 1 instead of dividing by zero.
        scale(w1 != 0 ? w2/w1 : 1F, h1 != 0 ? h2/h1 : 1F);
        move(xNew - xOld, yNew - yOld);
    }

    @Override
    public void scale(float sx, float sy) {
        // All points are scaled about the top-left of the current bounds. Neither curve nor bounds
        // is refreshed here, and scaleEnds gets that refresh from the move it calls next.
        float xOld = (float) bounds.getX();
        float yOld = (float) bounds.getY();
        float p1x = (float) p1.getX();
        float p1y = (float) p1.getY();
        float p2x = (float) p2.getX();
        float p2y = (float) p2.getY();
        float x1 = xOld + (p1x - xOld)*sx;
        float y1 = yOld + (p1y - yOld)*sy;
        float x2 = xOld + (p2x - xOld)*sx;
        float y2 = yOld + (p2y - yOld)*sy;
        p1.setLocation(x1,y1);
        p2.setLocation(x2,y2);

        if(ctr1 != null) {
            float cx1 = (float) ctr1.getX();
            float cy1 = (float) ctr1.getY();
            ctr1.setLocation(xOld + (cx1 - xOld)*sx, yOld + (cy1 - yOld)*sy);
        }

        if(ctr2 != null) {
            float cx2 = (float) ctr2.getX();
            float cy2 = (float) ctr2.getY();
            ctr2.setLocation(xOld + (cx2 - xOld)*sx, yOld + (cy2 - yOld)*sy);
        }
    }

    @Override
    public int isInside(Point2D pt) {
        // A null point counts as outside; any other point goes to the float overload.
        if(pt != null)
            return isInside((float) pt.getX(), (float) pt.getY());
        else
            return PointOutside; // outside
    }
    
    @Override
    public float getShapeWidth() {
        return (float) bounds.getWidth();
    }

    @Override
    public float getShapeHeight() {
        return (float) bounds.getHeight();
    }

    @Override
    public Shape getOutlineShape() {
        return curve;
    }

    @Override
    public void calculateBounds() {
        if(curve == null){
            // Rebuilds the outline only when some change has cleared the cached curve.
            makeCurve();
        }
        // getBounds returns an integer rectangle that encloses the curve, so the bounds are whole
        // numbers before any subshape union.
        bounds.setRect(curve.getBounds());
        if(subshapes != null && subshapes.size() > 0) {
            Rectangle2D tmprect = getSubshapeBounds();
            if(tmprect != null)
                Rectangle2D.union(bounds, tmprect, bounds);
        }

        // Add a 2 pixel margin for some redraw slop.
        framebounds.setRect(bounds.getX()-2d, bounds.getY()-2d,
                bounds.getWidth()+4d, bounds.getHeight()+4d);

        // Additional bounds adjustment stuff.
        adjustBounds();
    }

    @Override
    public void adjustEnds(GraphNodeBase node1, GraphNodeBase node2, boolean side) {
        // The superclass repositions the ends first, so the curve must be cleared afterwards for
        // calculateBounds to rebuild it from the new ends.
        super.adjustEnds(node1, node2, side); // GraphEdgeBase adjusts the ends.
        // Regenerate curve & set bounds.
        curve = null;
        calculateBounds();
    }

    @Override
    protected void writeXMLElements(CodeWriter cw, int indent, String ns) {
        if(cw == null)
            return;

        // Superclass elements come first; then each non-null control point is written as one empty
        // element whose name carries the namespace prefix.
        super.writeXMLElements(cw, indent, ns);
        if(ctr1 != null) {
            String classname = "CurveCtr1";
            String elemType = getPrefixedName(classname, ns);
            String sdata = elemType + ' ' +
            XMLUtil.getXMLAttributeString("x", ctr1.getX()) + ' ' +
            XMLUtil.getXMLAttributeString("y", ctr1.getY()) + "/>"
            ;
            cw.println("<" + sdata);
        }

        if(ctr2 != null) {
            String classname = "CurveCtr2";
            String elemType = getPrefixedName(classname, ns);
            String sdata = elemType + ' ' +
            XMLUtil.getXMLAttributeString("x", ctr2.getX()) + ' ' +
            XMLUtil.getXMLAttributeString("y", ctr2.getY()) + "/>"
            ;
            cw.println("<" + sdata);
        }
    }

    @Override
    protected void processXMLElement(Element e, String ns) {
        if(e == null)
            return;

        // Matching uses only the local name, so the namespace of the element is not checked.
        String elemName = e.getLocalName();
        if("CurveCtr1".equals(elemName) || "CurveCtr2".equals(elemName)) {
            String sx = e.getAttribute("x");
            String sy = e.getAttribute("y");
            // If x or y fails to parse, including a missing attribute, the control point stays
            // unchanged, but curve is still cleared.
            try {
                float x = Float.parseFloat(sx);
                float y = Float.parseFloat(sy);
                if("CurveCtr1".equals(elemName)) {
                    setCtr1(x,y);
                } else {
                    setCtr2(x,y);
                }
            } catch(NumberFormatException nfe) {
            }
            curve = null;
        } else {
            // Any element other than CurveCtr1 or CurveCtr2 goes to the superclass.
            super.processXMLElement(e, ns);
        }
    }

    /**
     * Decides whether a point lies near the curve outline, using selPad as the tolerance. The
     * point must be inside the curve shape but not deep inside it, meaning not all four corners of
     * the square at plus or minus selPad are inside. Points more than 1.5 * selPad from the
     * infinite line through the ends are accepted. Points closer to that line are accepted only if
     * they are within 2 * selPad of a tangent line from an end to its control point. With selPad
     * 3, these thresholds are 3, 4.5 and 6.
     */
    protected boolean isOnCurveBoundary(float tx, float ty, float selPad) {
        if(curve == null || !curve.contains(tx, ty))
            return false;

        if(curve.contains(tx - selPad, ty - selPad) &&
            curve.contains(tx - selPad, ty + selPad) &&
            curve.contains(tx + selPad, ty - selPad) &&
            curve.contains(tx + selPad, ty + selPad))
            return false;

        // Line2D.ptLineDist measures distance to the infinite line, not to the segment.
        Line2D chord = new Line2D.Float(p1, p2);
        // Points away from the chord are accepted without further checks.
        if(chord.ptLineDist(tx, ty) > 1.5 * selPad) {
            return true;
        }

        // With only ctr1 set, both tangent lines run from the ends to that single control point.
        if(ctr2 == null) { // Using just control pt 1.
            Line2D end1Ln = new Line2D.Float(p1, ctr1);
            Line2D end2Ln = new Line2D.Float(p2, ctr1);
            double end1Dist = end1Ln.ptLineDist(tx, ty);
            double end2Dist = end2Ln.ptLineDist(tx, ty);
            // If both tangent lines are outside scope, say no.
            if(end1Dist > selPad * 2f && end2Dist > selPad * 2f)
                return false;

            return true;
        } else {
            Line2D end1Ln = new Line2D.Float(p1, ctr1);
            Line2D end2Ln = new Line2D.Float(p2, ctr2);
            double end1Dist = end1Ln.ptLineDist(tx, ty);
            double end2Dist = end2Ln.ptLineDist(tx, ty);
            // If both tangent lines are outside scope, say no.
            if(end1Dist > selPad * 2f && end2Dist > selPad * 2f)
                return false;
            else
                return true;
        }

    }
}
