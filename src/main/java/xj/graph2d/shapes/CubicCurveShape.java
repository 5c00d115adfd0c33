package xj.graph2d.shapes;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

import xj.graph2d.DrawAttr;
import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeBase;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.util.DrawingUtilities;
import xj.graph2d.util.Point2DFloat;

/**
 * This is a cubic curve shape which has two end points and two control points. 
 */
public class CubicCurveShape extends CurveShapeBase {

    /**
     * Any value other than C_SHAPE_CURVE, C_SHAPE_CURVE_INVERSE or S_SHAPE_CURVE_INVERSE falls to
     * the S-shape branch in adjustControlPoints and drawOutline.
     */
    public static final int S_SHAPE_CURVE = 0;
    public static final int S_SHAPE_CURVE_INVERSE = 1;
    public static final int C_SHAPE_CURVE = 16;
    public static final int C_SHAPE_CURVE_INVERSE = 17;

    /**
     * This identifies the cubic curve type.
     */
    protected int curveType = S_SHAPE_CURVE;

    /**
     * This constructs a shape object with no points. 
     */
    public CubicCurveShape() {
        this(false);
    }

    /**
     * This constructs a shape object with no points. 
     */
    public CubicCurveShape(boolean composite) {
        super(composite);
        // This path skips the nine-argument constructor, so the control points are created here,
        // and nothing derives them from end points.
        this.ctr1 = new Point2DFloat();
        this.ctr2 = new Point2DFloat();
    }

    /**
     * This constructs a curve shape with the specified end points.  
     */
    public CubicCurveShape(float x1, float y1, float x2, float y2) {
        this(x1, y1, x2, y2, 0.0f, 0.0f, 0.0f, 0.0f, false);
        // Runs after the points are set, so the controls are derived from them. The call
        // dispatches to any subclass override, which runs before that subclass's own constructor
        // body.
        adjustControlPoints();
    }

    /**
     * This constructs a curve shape with the specified points.  
     */
    public CubicCurveShape(float x1, float y1, float x2, float y2, float cx1, float cy1, float cx2, float cy2) {
        this(x1, y1, x2, y2, cx1, cy1, cx2, cy2, false);
    }

    /**
     * This constructs a curve shape with the specified end points.  
     */
    public CubicCurveShape(float x1, float y1, float x2, float y2, boolean composite) {
        this(x1, y1, x2, y2, 0.0f, 0.0f, 0.0f, 0.0f, composite);
        // As above, a subclass override runs here before the subclass's fields are assigned.
        adjustControlPoints();
    }

    /**
     * This constructs a curve shape with the specified points.  
     */
    public CubicCurveShape(float x1, float y1, float x2, float y2, float cx1, float cy1, float cx2, float cy2, boolean composite) {
        super(composite);

        p1.setLocation(x1, y1);
        p2.setLocation(x2, y2);
        ctr1 = new Point2DFloat(cx1, cy1);
        ctr2 = new Point2DFloat(cx2, cy2);
        calculateBounds();
    }

    // ------------------------------------------------
    // DrawingShape implementation
    // ------------------------------------------------
    /**
     * This is used to create an instance of this same class. This
     * does not copy the attributes. 
     */
    @Override
    public DrawShape makeInstance() {
        return new CubicCurveShape(comp != null);
    }

    /**
     * This creates a new shape object and copies the features of this object into it. 
     * If the 'cloneSubs' flag is true, then this also clones child shapes.  
     */
    @Override
    public DrawShape cloneDrawShape(boolean cloneSubs) {
        // Passing the current control points keeps a hand-edited shape, because this constructor
        // does not call adjustControlPoints.
        CubicCurveShape newShp = new CubicCurveShape((float) p1.getX(), (float) p1.getY(), (float) p2.getX(), (float) p2.getY(), (float) ctr1.getX(), (float) ctr1.getY(), (float) ctr2.getX(), (float) ctr2.getY(), comp != null);
        copyTo(newShp);
        cloneSubshapes(newShp, cloneSubs);
        cloneModel(newShp);
        return newShp;
    }

    /**
     * This copies the attributes of this object to the specified shape
     * object, including the curve type if it is a cubic curve.
     */
    @Override
    public void copyTo(DrawShapeBase obj) {
        if (obj != null) {
            super.copyTo(obj);
            if (obj instanceof CubicCurveShape) {
                ((CubicCurveShape) obj).curveType = this.curveType;
            }
        }
    }

    /**
     * This provides a readable name for this shape object. 
     */
    @Override
    public String getName() {
        return "Cubic curve";
    }

    // ------------------------------------------------
    // OpenShape implementation
    // ------------------------------------------------
    /**
     * This returns the type of curve.
     */
    public int getCurveType() {
        return this.curveType;
    }

    /**
     * This sets the type of curve.
     */
    public void setCurveType(int type) {
        this.curveType = type;
    }

    /**
     * This translates end1 and control point 1 by the specified offsets. 
     */
    @Override
    public void moveEnd1Adj(float dx, float dy) {
        // Moving the end and its control point by the same offset keeps the curve's direction at
        // that end unchanged.
        p1.setLocation(p1.getX() + dx, p1.getY() + dy);
        if (ctr1 != null) {
            ctr1.setLocation(ctr1.getX() + dx, ctr1.getY() + dy);
        }
        // Every change to a point must clear curve. Otherwise draw reuses the non-null curve and
        // shows the old shape.
        curve = null;
        calculateBounds();
    }

    /**
     * This translates end2 and control point 2 by the specified offsets. 
     */
    @Override
    public void moveEnd2Adj(float dx, float dy) {
        p2.setLocation(p2.getX() + dx, p2.getY() + dy);
        if (ctr2 != null) {
            ctr2.setLocation(ctr2.getX() + dx, ctr2.getY() + dy);
        }
        curve = null;
        calculateBounds();
    }

    // ------------------------------------------------
    // DrawShapeBase implementation
    // ------------------------------------------------
    /**
     * This draws this shape.
     * <p>
     * Arrows are drawn if they exist (not null).
     * </p> 
     */
    @Override
    public void draw(Graphics2D g) {
        if (head == null && tail == null) {
            if (curve == null) {
                makeCurve();
            }
            g.draw(curve);
        } else {
            // Arrows are positioned from the current points first. The curve is then drawn to each
            // arrow's tail position instead of to the end point, using the stored control points,
            // and the cached curve is not used.
            setArrowPosition();

            float x1 = (float) p1.getX();
            float y1 = (float) p1.getY();
            float cx1 = (float) ctr1.getX();
            float cy1 = (float) ctr1.getY();
            float cx2 = (float) ctr2.getX();
            float cy2 = (float) ctr2.getY();
            float x2 = (float) p2.getX();
            float y2 = (float) p2.getY();
            Point2D.distance(x1, y1, x2, y2);

            if (head != null) {
                head.draw(g);
                Point2D pt = head.getTailPosition();
                x2 = (float) pt.getX();
                y2 = (float) pt.getY();
            }
            if (tail != null) {
                tail.draw(g);
                Point2D pt = tail.getTailPosition();
                x1 = (float) pt.getX();
                y1 = (float) pt.getY();
            }

            g.draw(new CubicCurve2D.Float(x1, y1, cx1, cy1, cx2, cy2, x2, y2));
        }
    }

    /**
     * This draws the outline of the curve, using the specified end-points and 
     * control points derived from the curve type. The curve is drawn with the pen 
     * color of this shape. Arrows are not drawn.
     */
    @Override
    public void drawOutline(Graphics2D g, float x1, float y1, float x2, float y2) {
        float cx1 = 0.0f;
        float cy1 = 0.0f;
        float cx2 = 0.0f;
        float cy2 = 0.0f;

        // These are the same formulas as adjustControlPoints, applied to the given ends; the
        // stored control points are ignored.
        if (curveType == C_SHAPE_CURVE) {
            cx1 = x1 + (y2 - y1);
            cy1 = y1 + (x2 - x1);
            cx2 = x2 + (y2 - y1);
            cy2 = y2 + (x2 - x1);
        } else if (curveType == C_SHAPE_CURVE_INVERSE) {
            cx1 = x1 - (y2 - y1);
            cy1 = y1 - (x2 - x1);
            cx2 = x2 - (y2 - y1);
            cy2 = y2 - (x2 - x1);
        } else if (curveType == S_SHAPE_CURVE_INVERSE) {
            // mirror of the default S-shape curve
            cx1 = (x1 + x2) / 2.0f - (x2 - x1) / 4.0f;
            cy1 = (y1 + y2) / 2.0f + (y2 - y1) / 4.0f;
            cx2 = (x1 + x2) / 2.0f + (x2 - x1) / 4.0f;
            cy2 = (y1 + y2) / 2.0f - (y2 - y1) / 4.0f;
        } else {
            // default curve is a S-shape curve
            cx1 = (x1 + x2) / 2.0f + (x2 - x1) / 4.0f;
            cy1 = (y1 + y2) / 2.0f - (y2 - y1) / 4.0f;
            cx2 = (x1 + x2) / 2.0f - (x2 - x1) / 4.0f;
            cy2 = (y1 + y2) / 2.0f + (y2 - y1) / 4.0f;
        }

        DrawAttr attr = getDrawAttr();
        if (attr != null) {
            g.setColor(attr.getPenColor());
        } else {
            g.setColor(DrawAttr.getDefaultPenColor());
        }
        g.draw(new CubicCurve2D.Float(x1, y1, cx1, cy1, cx2, cy2, x2, y2));
    }

    /**
     * This draws the shape frame, showing the end points, the control points
     * and the lines between them.  
     */
    @Override
    public void drawFrame(Graphics2D g) {
        int penSize = 1;
        DrawAttr attr = getDrawAttr();
        if (attr != null) {
            penSize = attr.getPenSize();
        }
        int ms = DrawingUtilities.getMarkSize(penSize);
        // Half the mark size centres each handle circle on its point.
        float offset = ms / 2.0f;

        float x1 = (float) p1.getX();
        float y1 = (float) p1.getY();
        float cx1 = (float) ctr1.getX();
        float cy1 = (float) ctr1.getY();
        float cx2 = (float) ctr2.getX();
        float cy2 = (float) ctr2.getY();
        float x2 = (float) p2.getX();
        float y2 = (float) p2.getY();

        // Colour and stroke are restored at the end, so the caller's graphics state is unchanged.
        Color color = g.getColor();
        Stroke stroke = g.getStroke();

        g.setColor(anchorColor);
        g.setStroke(markStroke);
        g.draw(new Ellipse2D.Float(cx1 - offset, cy1 - offset, ms, ms));
        g.draw(new Ellipse2D.Float(cx2 - offset, cy2 - offset, ms, ms));

        g.setStroke(ctrStroke);
        g.draw(new Line2D.Float(cx1, cy1, x1, y1));
        g.draw(new Line2D.Float(cx2, cy2, x2, y2));

        g.setStroke(markStroke);
        g.setColor(edgeSourceColor);
        g.draw(new Ellipse2D.Float(x1 - offset, y1 - offset, ms, ms));
        g.setColor(edgeDestinationColor);
        g.draw(new Ellipse2D.Float(x2 - offset, y2 - offset, ms, ms));

        g.setColor(color);
        g.setStroke(stroke);
    }

    /**
     * This sets the end points of the drawing shape.
     */
    @Override
    public void setEnds(float x1, float y1, float x2, float y2) {
        // Only the end points change. The control points, the cached curve and the bounds are left
        // to the caller, as adjustEnds does after calling this.
        p1.setLocation(x1, y1);
        p2.setLocation(x2, y2);
    }

    /**
     * This sets the end points of the drawing shape, recalculates the control points 
     * from the curve type and recalculates the bounds. 
     */
    @Override
    public void setEndsAdj(float x1, float y1, float x2, float y2) {
        p1.setLocation(x1, y1);
        p2.setLocation(x2, y2);
        // Where a subclass makes adjustControlPoints empty, the two lines below are what still
        // clear the cached curve and recompute the bounds.
        adjustControlPoints();
        curve = null;
        calculateBounds();
    }

    /**
     * This returns the position of the given point with respect to the shape: 
     * outside, on an end point or control point handle, on the curve, or inside the bounds. 
     */
    @Override
    public int isInside(float x, float y) {
        // The hit tolerance is 2 units plus half the pen size for pens wider than 1, using integer
        // division: a pen of 5 gives 2 + 2 = 4.
        float dist = 2.0f;
        if (attr != null) {
            int sz = attr.getPenSize();
            if (sz > 1) {
                dist += sz / 2;
            }
        }

        int loc = PointOutside;
        double px, py;

        px = bounds.getX();
        py = bounds.getY();
        double pw = bounds.getX() + bounds.getWidth();
        double ph = bounds.getY() + bounds.getHeight();

        // The cheap box test, widened by the tolerance on every side, runs first; the point and
        // curve tests run only inside it.
        if (x >= px - dist && x <= pw + dist && y >= py - dist && y <= ph + dist) {
            loc = PointInBounds;
            // Handles are tested in this order and the first match wins, so an end point takes
            // priority over a control point at the same spot.
            if (isNearPoint((float) p1.getX(), (float) p1.getY(), x, y)) {
                loc = PointOnCurveEndPoint;
            } else if (isNearPoint((float) p2.getX(), (float) p2.getY(), x, y)) {
                loc = PointOnCurveEndPoint + 1;
            } else if (ctr1 != null && isNearPoint((float) ctr1.getX(), (float) ctr1.getY(), x, y)) {
                loc = PointOnCurveCtrPoint;
            } else if (ctr2 != null && isNearPoint((float) ctr2.getX(), (float) ctr2.getY(), x, y)) {
                loc = PointOnCurveCtrPoint + 1;
            } else if (isOnCurveBoundary(x, y, dist)) {
                loc = PointOnCurve;
            }
        }
        return loc;
    }

    /**
     * This sets the arrow positions at the end points, angled towards the 
     * neighbouring control points. 
     */
    @Override
    public void setArrowPosition() {
        float x1 = (float) p1.getX();
        float y1 = (float) p1.getY();
        float cx1 = (float) ctr1.getX();
        float cy1 = (float) ctr1.getY();
        float cx2 = (float) ctr2.getX();
        float cy2 = (float) ctr2.getY();
        float x2 = (float) p2.getX();
        float y2 = (float) p2.getY();

        // The head sits on end 2 and the tail on end 1. Each angle is taken toward the
        // neighbouring control point, which for a cubic curve is the tangent direction at that
        // end.
        if (head != null) {
            head.setPosition(x2, y2);
            double angle = DrawingUtilities.calculateRotationAngle(x2, y2, cx2, cy2);
            head.setAngle((float) angle);
        }
        if (tail != null) {
            tail.setPosition(x1, y1);
            double angle = DrawingUtilities.calculateRotationAngle(x1, y1, cx1, cy1);
            tail.setAngle((float) angle);
        }
    }

    /**
     * This sets the control points from the end points according to the curve type. 
     */
    @Override
    public void adjustControlPoints() {
        float x1 = (float) p1.getX();
        float y1 = (float) p1.getY();
        float x2 = (float) p2.getX();
        float y2 = (float) p2.getY();

        float cx1 = 0.0f;
        float cy1 = 0.0f;
        float cx2 = 0.0f;
        float cy2 = 0.0f;

        // Example for ends (0,0) and (40,20): C_SHAPE_CURVE gives controls (20,40) and (60,60),
        // the inverse gives (-20,-40) and (20,-20), and the default S shape gives (30,5) and
        // (10,15). Coincident ends put every control point on them.
        if (curveType == C_SHAPE_CURVE) {
            cx1 = x1 + (y2 - y1);
            cy1 = y1 + (x2 - x1);
            cx2 = x2 + (y2 - y1);
            cy2 = y2 + (x2 - x1);
        } else if (curveType == C_SHAPE_CURVE_INVERSE) {
            // control points on the opposite side of C_SHAPE_CURVE
            cx1 = x1 - (y2 - y1);
            cy1 = y1 - (x2 - x1);
            cx2 = x2 - (y2 - y1);
            cy2 = y2 - (x2 - x1);
        } else if (curveType == S_SHAPE_CURVE_INVERSE) {
            // mirror of the default S-shape curve
            cx1 = (x1 + x2) / 2.0f - (x2 - x1) / 4.0f;
            cy1 = (y1 + y2) / 2.0f + (y2 - y1) / 4.0f;
            cx2 = (x1 + x2) / 2.0f + (x2 - x1) / 4.0f;
            cy2 = (y1 + y2) / 2.0f - (y2 - y1) / 4.0f;
        } else {
            // default curve is a S-shape curve
            cx1 = (x1 + x2) / 2.0f + (x2 - x1) / 4.0f;
            cy1 = (y1 + y2) / 2.0f - (y2 - y1) / 4.0f;
            cx2 = (x1 + x2) / 2.0f - (x2 - x1) / 4.0f;
            cy2 = (y1 + y2) / 2.0f + (y2 - y1) / 4.0f;
        }

        setCtr1(cx1, cy1);
        setCtr2(cx2, cy2);
        curve = null;
        calculateBounds();
    }

    /**
     * This adjusts the end points of the shape to attach to the specified 
     * nodes. A null node leaves the corresponding end point unchanged.
     * <p>
     * If the flag is true, the control points are moved together with the end points, 
     * so that the curve keeps its shape. 
     * </p>
     */
    @Override
    public void adjustEnds(GraphNodeBase sourceObj, GraphNodeBase destinationObj, boolean focusFlag) {
        Point2D end1 = null;
        Point2D end2 = null;

        if (sourceObj != null) {
            // The node is intersected toward the control point, not toward the other end. The
            // stored offsets are multiplied by the node's width and height.
            end1 = sourceObj.intersect(ctr1, (tailOffset.dx) * sourceObj.getShapeWidth(), (tailOffset.dy) * sourceObj.getShapeHeight());
        } else {
            // A null node leaves that end where it is.
            end1 = p1;
        }

        if (destinationObj != null) {
            end2 = destinationObj.intersect(ctr2, (headOffset.dx) * destinationObj.getShapeWidth(), (headOffset.dy) * destinationObj.getShapeHeight());
        } else {
            end2 = p2;
        }

        // If an intersection returns null, neither end moves, but the curve and bounds are still
        // refreshed below.
        if (end1 != null && end2 != null) {
            float x1 = (float) end1.getX();
            float y1 = (float) end1.getY();
            float x2 = (float) end2.getX();
            float y2 = (float) end2.getY();

            if (focusFlag) {
                // Each control point is shifted by its end's movement, measured against p1 and p2
                // before setEnds overwrites them, so this block must stay before setEnds.
                float cx1 = (float) ctr1.getX();
                float cy1 = (float) ctr1.getY();
                float cx2 = (float) ctr2.getX();
                float cy2 = (float) ctr2.getY();
                float px1 = (float) p1.getX();
                float py1 = (float) p1.getY();
                float px2 = (float) p2.getX();
                float py2 = (float) p2.getY();

                ctr1.setLocation(cx1 + (x1 - px1), cy1 + (y1 - py1));
                ctr2.setLocation(cx2 + (x2 - px2), cy2 + (y2 - py2));
            }

            setEnds(x1, y1, x2, y2);
        }
        curve = null;
        calculateBounds();
    }

    /**
     * This creates the curve object drawn in the draw() method from the end points 
     * and control points, if it has not already been created. 
     */
    @Override
    protected void makeCurve() {
        if (curve == null) {
            float x1 = (float) p1.getX();
            float y1 = (float) p1.getY();
            float cx1 = (float) ctr1.getX();
            float cy1 = (float) ctr1.getY();
            float cx2 = (float) ctr2.getX();
            float cy2 = (float) ctr2.getY();
            float x2 = (float) p2.getX();
            float y2 = (float) p2.getY();
            curve = new CubicCurve2DFloat(x1, y1, cx1, cy1, cx2, cy2, x2, y2);
        }
    }

    // ------------------------------------------------
    // XMLSupport implementation
    // ------------------------------------------------
    /**
     * This returns a map object containing attribute name-value pairs 
     * used to write this object into XML. 
     */
    @Override
    protected Map<String, Object> getXMLAttributes() {
        Map<String, Object> prop = super.getXMLAttributes();
        if (prop == null) {
            prop = new HashMap<>();
        }
        // Stored as an Integer under "ctype", which processXMLAttributes reads back.
        prop.put("ctype", curveType);
        return prop;
    }

    /**
     * This sets object attributes from the provided XML element. 
     * If the provided element is null, no change is made.  
     */
    @Override
    protected void processXMLAttributes(Element ele) {
        if (ele != null) {
            super.processXMLAttributes(ele);

            // A missing or non-numeric value keeps the current curve type, and the control points
            // are not recomputed from the loaded type.
            String val = ele.getAttribute("ctype");
            try {
                this.curveType = Integer.parseInt(val);
            } catch (NumberFormatException nfe) {
            }
        }
    }
}
