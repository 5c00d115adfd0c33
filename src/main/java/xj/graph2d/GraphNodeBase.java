package xj.graph2d;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.PrintWriter;
import java.util.Set;

import org.w3c.dom.Element;

import xj.graph2d.graph.AbstractGraphNode;
import xj.graph2d.graph.AbstractHyperGraphNode;
import xj.graph2d.graph.Connector;
import xj.graph2d.graph.Dimension2DFloat;
import xj.graph2d.graph.Geometry;
import xj.graph2d.graph.Graph;
import xj.graph2d.graph.GraphConstants;
import xj.graph2d.graph.GraphNode;
import xj.graph2d.util.Point2DFloat;
import xj.graph2d.util.XMLUtil;
import xj.lang.CodeWriter;

/**
 * A graph node shape that has a graph component as
 * its model helper. It implements various display
 * and interaction methods.
 */

public abstract class GraphNodeBase
    extends GraphComponentShape
    implements GraphNode
{
    /** a degenerate dimension of a zero size */
    public static final Dimension2D zeroDimension = new Dimension2DFloat (0f, 0f);

    /**
     * This is the padding used when placing the template shape and when pushing sub nodes back
     * inside.
     */
    protected static final int tpadx = 10;
    protected static final int tpady = 10;

    /**
     * This margin is added on each side of the content in fitContentDimension.
     */
    protected float nodePad = 5f;

    /** whether to allow the label to be outside of the node or not */
    protected boolean allowLabelOutside = false;

    /** whether edge offsets are allowed */
    protected boolean allowEdgeOffset = true;

    /** whether to locate on boundary */
    protected boolean onBoundary = false;

    /** label position mode */
    protected int labelPosition = LABEL_POSITION_DEFAULT;

    /** boundary location position mode */
    protected int boundaryPosition = BOUNDARY_POSITION_DEFAULT;

    /** listener attached to label subshapes */
    protected LabelListener labelListener = null;

    public static final int LABEL_POSITION_DEFAULT = 0;
    public static final int LABEL_POSITION_CENTER = LABEL_POSITION_DEFAULT;
    public static final int LABEL_POSITION_ABOVE_TOP = 0x01;

    public static final int BOUNDARY_POSITION_DEFAULT = 0;
    public static final int BOUNDARY_POSITION_EAST = 0x01;
    public static final int BOUNDARY_POSITION_WEST = 0x02;
    public static final int BOUNDARY_POSITION_NORTH = 0x03;
    public static final int BOUNDARY_POSITION_SOUTH = 0x04;
    public static final int BOUNDARY_POSITION_EAST_WEST = 0x05;
    public static final int BOUNDARY_POSITION_NORTH_SOUTH = 0x06;

    /**
     * Each OUTSIDE value is the matching inside value plus 10. Modes are compared as exact values,
     * so they cannot be combined as flags.
     */
    public static final int BOUNDARY_POSITION_OUTSIDE = 10;
    public static final int BOUNDARY_POSITION_OUTSIDE_EAST = 11;
    public static final int BOUNDARY_POSITION_OUTSIDE_WEST = 12;
    public static final int BOUNDARY_POSITION_OUTSIDE_NORTH = 13;
    public static final int BOUNDARY_POSITION_OUTSIDE_SOUTH = 14;
    public static final int BOUNDARY_POSITION_OUTSIDE_EAST_WEST = 15;
    public static final int BOUNDARY_POSITION_OUTSIDE_NORTH_SOUTH = 16;


    protected GraphNodeBase ()
    {
        super (-1);

        // default to clip subshapes
        clipSubshapes = true;

        acceptLabel = true;
        allowEdgeOffset = true;
        onBoundary = false;
    }


    protected GraphNodeBase (int type)
    {
        super (type);

        // default to clip subshapes
        clipSubshapes = true;

        acceptLabel = true;
        allowEdgeOffset = true;
        onBoundary = false;
    }


    protected GraphNodeBase (boolean hyper)
    {
        super (hyper ? GraphConstants.NODE : -1);

        // default to clip subshapes
        clipSubshapes = true;

        acceptLabel = true;
        allowEdgeOffset = true;
        onBoundary = false;
    }


    protected GraphNodeBase (String name)
    {
        super (GraphConstants.NODE);

        // The name goes straight to the component, not through the setName override, so no resize
        // or edge layout happens during construction.
        comp.setName (name);

        // default to clip subshapes
        clipSubshapes = true;

        acceptLabel = true;
        allowEdgeOffset = true;
        onBoundary = false;
    } // GraphNodeBase


    /**
     * Initializes the component: a hyper graph node when subshapes
     * are accepted, a plain graph node otherwise.
     */

    public void initComponent (String id)
    {
        // Whether the component is hyper depends on acceptSubshape at the time of this call.
        if (acceptSubshape)
            comp = new AbstractHyperGraphNode ();
        else
            comp = new AbstractGraphNode ();

        if (comp != null && id != null)
            comp.setId (id);
    }


    public void copyTo (DrawShapeBase dst)
    {
        super.copyTo (dst);

        if (dst instanceof GraphNodeBase) {
            GraphNodeBase dn = (GraphNodeBase) dst;

            dn.nodePad = nodePad;

            dn.allowEdgeOffset = allowEdgeOffset;
            dn.onBoundary = onBoundary;

            dn.labelPosition = labelPosition;
            dn.allowLabelOutside = allowLabelOutside;

            dn.boundaryPosition = boundaryPosition;

            // When this node has no listener, dst keeps its own. A listener that cannot be cloned
            // leaves dst with none.
            if (labelListener != null) {
                try {
                    dn.setLabelListener ((LabelListener) labelListener.clone ());
                }
                catch (CloneNotSupportedException ex) {
                    dn.labelListener = null;
                }
            } // if
        } // if
    } // copyTo


    /**
     * Fills the outline shape of this node as a hint.
     */

    public void drawOverHint (Graphics2D g2d)
    {
        Shape s = getOutlineShape ();
        if (s != null)
            g2d.fill (s);
    }


    /**
     * @param p the hint point
     * @return the intersection with the node outline, or null if p is null
     */

    public Point2D intersect (Point2D p)
    {
        return intersect (p, 0, 0);
    }


    /**
     * @param p the hint point
     * @param offx x offset added to the node center
     * @param offy y offset added to the node center
     * @return the intersection of the line between p and the (offset) center
     * with the node outline, or null if p is null
     */

    public Point2D intersect (Point2D p, float offx, float offy)
    {
        if (p != null) {
            Point2D q = getCenter ();
            // In this class getCenter builds a new point on every call, so shifting q does not
            // move the node.
            q.setLocation (q.getX () + offx, q.getY () + offy);
            if (isInside (p) == PointOutside) {
                // hint position p is inside this node
                Point2D ip = Geometry.intersectionRectLine (getULCorner (), getLRCorner (), p, q);

                // if the node has a template shape, also check its bounding box
                // and use the intersection closer to p
                DrawShape ds = findTemplateShape ();
                if (ds != null) {
                    Point2D ul = ds.getEnd1 ();
                    Point2D lr = ds.getEnd2 ();
                    Point2D src = Geometry.intersectionRectLine (ul, lr, p, q);
                    // The template intersection replaces ip only when it lies within the template
                    // box and is closer to p.
                    if (src != null && Geometry.inBox (src, ul, lr)) {
                        double hintDist = Geometry.distance (p, ip);
                        double srcDist = Geometry.distance (p, src);
                        if (srcDist < hintDist)
                            ip = src;
                    } // if src intersects with template
                } // if this node has TemplateShape

                return ip;
            } // if within this node shape
            else {
                // The end points are passed in the opposite order from the inside branch, with the
                // centre first and p second.
                return Geometry.intersectionRectLine (getULCorner (), getLRCorner (), q, p);
            } // else outside
        } // if p valid

        return null;
    } // intersect


    /**
     * @param px x coordinate to test
     * @param py y coordinate to test
     * @return 256 when the point is not reported inside, otherwise 0
     */

    public int isOnHotSpot (float px, float py)
    {
        // Any isInside result other than 65536 maps to 256, and 65536 maps to 0.
        if (isInside (px, py) != PointOutside)
            return HOTSPOT_NODE_LABEL;
        else
            return HOTSPOT_NONE;
    }

    /**
     * Returns the content bounds of this node. Default behavior returns
     * just the label bounds.
     * @see #getLabelShape()
     */

    public Dimension2D getContentDimension ()
    {
        Label label = findLabel ();
        if (label != null) {
            // The label already exists here. Its text is refreshed from the name and repositioned
            // before its bounds are measured.
            setLabel (); // set name, if needed
            Rectangle2D labBounds = label.getBounds ();
            float w = (float) labBounds.getWidth ();
            float h = (float) labBounds.getHeight ();
            return new Dimension2DFloat (w, h);
        }
        // This instance is shared by all nodes, so callers must not resize the returned dimension.
        return zeroDimension; // no label, no need to pad
    }


    public float getNodePad ()
    {
        return nodePad;
    }


    public void setNodePad (float p)
    {
        nodePad = p;
    }

    /**
     * Returns the preferred dimension of the graphics, including padding.
     */

    public Dimension2D fitContentDimension ()
    {
        // get the label or content bounds
        Dimension2D labDim = getContentDimension ();
        float w = 0, h = 0;
        if (labDim != null) {
            w = (float) labDim.getWidth ();
            h = (float) labDim.getHeight ();
        }
        // add margins of nodePad on each side
        w += 2 * nodePad;
        h += 2 * nodePad;

        return new Dimension2DFloat (w, h);
    }


    /**
     * @return true when it's allowed to position the label outside
     * this node bounds.
     */

    public boolean isAllowLabelOutside ()
    {
        return allowLabelOutside;
    }


    public void setAllowLabelOutside (boolean v)
    {
        allowLabelOutside = v;
    }


    public boolean isAllowEdgeOffset ()
    {
        return allowEdgeOffset;
    }


    public void setAllowEdgeOffset (boolean allowEdgeOffset)
    {
        this.allowEdgeOffset = allowEdgeOffset;
    }


    /**
     * Returns whether this node is placed at boundary positions
     * of its parent node or not.
     */

    public boolean isOnBoundary ()
    {
        return onBoundary;
    }


    public void setOnBoundary (boolean onBoundary)
    {
        this.onBoundary = onBoundary;
    }

    /**
     * @return the display text of the label, or an empty string if there is no label
     */

    public String getNodeDisplayName ()
    {
        Label label = getLabelShape ();
        if (label != null)
            return label.getDisplayText ();
        else
            return "";
    }


    public boolean hasLabel ()
    {
        Label l = findLabel ();
        boolean yes = l != null;
        return yes;
    }


    public String getLabel ()
    {
        return getLabelString ();
    }


    public void setLabel (String content)
    {
        setLabelString (content);
    }


    /**
     * @return the node label string, or null if not set
     */

    public String getLabelString ()
    {
        Label l = findLabel ();
        if (l != null)
            return l.getText ();
        else
            return null;
    }


    public void setLabelString (String content)
    {
        // make new label shape, if yet unavailable
        Label l = findLabel ();
        if (l == null) {
            TextShape text = new TextShape (content);
            // The listener is attached only when a label is created. Setting new text on an
            // existing label leaves its listeners as they are.
            if (labelListener != null)
                text.addLabelListener (labelListener);

            l = text;
            l.setRole (ROLE_NODE_LABEL);
            addShape (l);
        }
        else
            l.setText (content);

        positionLabel ();
    }


    /**
     * @return the label removed, or null if previous label was not found
     */

    public Label removeLabel ()
    {
        Label l = findLabel ();
        if (l != null) {
            // The offset is cleared so that a removed label added back through setLabel (label) is
            // centred by positionLabel.
            l.setOffset (0, 0); // don't want to keep the offset, just set to center
            removeShape (l);
        }
        return l;
    }


    /**
     * @param i label number index
     * @return the label removed, or null if previous label was not found
     */

    public Label removeLabel (int i)
    {
        Label l = findLabel (i);
        if (l != null) {
            l.setOffset (0, 0); // don't want to keep the offset, just set to center
            removeShape (l);
        }
        return l;
    }


    public void setLabel (Label label)
    {
        setLabel (label, false);
    }


    /**
     * Replaces the current label with the given one. Label shape
     * attributes and ownership are not changed, the label is
     * just added as a subshape.
     *
     * @param label label shape to set, or null to remove label
     * @param setCentered whether to compute the label offset from its
     * current position instead of positioning it by its offset
     */

    public void setLabel (Label label, boolean setCentered)
    {
        // Only the first label findLabel returns is removed.
        removeLabel (); // remove current label

        if (label != null) {
            if (labelListener != null)
                label.addLabelListener (labelListener);

            addShape (label); // just add subshape, don't change attr or owner

            if (setCentered)
                setLabelOffset ();
            else
                positionLabel ();
        }
    } // setLabel


    public Label getLabelShape ()
    {
        return findLabel ();
    }


    /**
     * Sets the label shape to the center of this node.
     *
     * @see #setLabelOffset()
     */

    public void resetLabelOffset ()
    {
        Label label = findLabel ();
        if (label != null) {
            label.setOffset (0, 0);
            positionLabel ();
        }
    }


    /**
     * Moves the label shape by a given offset factor.
     *
     * @param offx offset which is usually within [-1, +1],
     * zero means within node bounds.
     * @param offy see offx
     */

    public void moveLabelOffset (float offx, float offy)
    {
        Label label = findLabel ();
        if (label != null)
            label.adjustOffset (offx, offy);
    }


    public void setLabelOffset (int i)
    {
        Label label = findLabel (i);
        if (label == null)
            return;

        setLabelOffset ();
    }


    /**
     * Computes the label offset from its current position within the node bounds.
     *
     * @see #moveLabelOffset(float, float)
     * @see #resetLabelOffset()
     */

    public void setLabelOffset ()
    {
        // Min and abs normalize the ends, so either corner may be p1.
        setLabelOffset ((float) Math.min (p1.getX (), p2.getX ()), (float) Math.min (p1.getY (), p2.getY ()),
                        (float) Math.abs (p1.getX () - p2.getX ()), (float) Math.abs (p1.getY () - p2.getY ()));
    }


    /**
     * Sets the label offset as within the given node bounds.
     *
     * @param p the node bounds
     */
    protected void setLabelOffset (Rectangle2D p)
    {
        // no empty bounds
        if (p == null)
            return;

        setLabelOffset ((float) p.getX (), (float) p.getY (), (float) p.getWidth (), (float) p.getHeight ());
    }


    protected void setLabelOffset (float xf, float yf, float wf, float hf)
    {
        Label label = findLabel ();
        if (label == null)
            return;

        Rectangle2D labBounds = label.getBounds ();
        float x = (float) labBounds.getX ();
        float y = (float) labBounds.getY ();
        float w = (float) labBounds.getWidth ();
        float h = (float) labBounds.getHeight ();

        // move the label within node bounds unless it may be outside
        boolean doOutside = allowLabelOutside;
        if (!doOutside) {
            boolean clipped = false;
            if (x < xf) {
                x = xf;
                clipped = true;
            } // if
            // This test runs after the left test, so a label wider than the node ends up aligned
            // to the right edge. Its x is then left of xf.
            if (x + w > xf + wf) {
                x = xf + wf - w;
                clipped = true;
            } // if

            if (y < yf) {
                y = yf;
                clipped = true;
            } // if
            if (y + h > yf + hf) {
                y = yf + hf - h;
                clipped = true;
            } // if

            // The label position is written back only when a side was clamped. The offset below is
            // computed from the clamped x and y either way.
            if (clipped)
                label.setPosition (x, y);

        } // if !allowLabelOutside

        // set offset within (-1:+1) square
        // the deviation from the center should be within the same range
        float offx = 0, offy = 0;
        // The offset is the label centre's distance from the node centre divided by half the node
        // size. For a node at x 0 with width 100 and a label at x 60 with width 20: (120 + 20 -
        // 100) / 100 = 0.4. A zero width or height leaves that offset at 0 instead of dividing by
        // zero.
        if (wf != 0)
            offx = (x * 2 + w - (xf * 2 + wf)) / wf;
        if (hf != 0)
            offy = (y * 2 + h - (yf * 2 + hf)) / hf;

        label.setOffset (offx, offy);
    }


    /**
     * Finds the node label in the container shape subshapes.
     *
     * @return the first subshape having one of the node label roles
     * and being a label, or null.
     */

    protected Label findLabel ()
    {
        // The order of NODE_LABEL_ROLES decides which label is found first. A subshape in a role
        // that is not a Label is passed over, and the next role is tried.
        int i, cnt = NODE_LABEL_ROLES.length;
        DrawShape ds;
        for (i = 0; i < cnt; i++) {
            // look for the subshape having this role
            ds = findInRole (NODE_LABEL_ROLES [i]);
            if (ds instanceof Label)
                return (Label) ds;
        } // for role

        return null;
    } // findLabel


    /**
     * Sets the label from the node name, if the name is not null.
     */

    protected void setLabel ()
    {
        String name = getName ();
        if (name != null)
            setLabelString (name);
    }


    /**
     * Sets the label position mode for this node
     * @param posMode one of LABEL_POSITION_* constants
     */

    public void setLabelPosition (int posMode)
    {
        labelPosition = posMode;
    }


    public int getLabelPosition ()
    {
        return labelPosition;
    }



    /**
     * Sets the boundary positioning mode for this node
     * @param posMode one of BOUNDARY_POSITION_* constants
     */

    public void setBoundaryPosition (int posMode)
    {
        boundaryPosition = posMode;
    }


    public int getBoundaryPosition ()
    {
        return boundaryPosition;
    }


    /**
     * @param i ignored - supports just one label
     */

    public void positionLabel (int i)
    {
        positionLabel ();
    }


    /**
     * Updates the label position, according to the label current offsets.
     * Requires up to date node shape bounds to position the label in.
     *
     * @see #setLabelOffset()
     */

    protected void positionLabel ()
    {
        Label label = findLabel ();
        if (label == null)
            return; // no label - no need to position

        // PositionShape reads the label's bounds, so both the node and the label bounds must exist
        // before this point.
        if (bounds == null)
            calculateBounds ();

        if (label.getBounds () == null)
            label.calculateBounds ();

        float minx = (float) Math.min (p1.getX (), p2.getX ());
        float miny = (float) Math.min (p1.getY (), p2.getY ());
        float ws = (float) Math.abs (p1.getX () - p2.getX ());
        float hs = (float) Math.abs (p1.getY () - p2.getY ());

        // In this mode the label's stored offset is not used.
        if (labelPosition == LABEL_POSITION_ABOVE_TOP)
            positionShape (label, minx, miny, ws, hs, 1, 0, nodePad, nodePad, false);
        else
            positionShape (label, minx, miny, ws, hs, label.getOffset ());
    }


    /**
     * Updates label position within the given bounds.
     *
     * @param rect
     */

    protected void positionLabel (Rectangle2D rect)
    {
        Label label = findLabel ();
        if (label == null || rect == null)
            return;

        positionShape (label, rect, label.getOffset ());
    }


    protected void positionLabel (float minx, float miny, float ws, float hs)
    {
        Label label = findLabel ();
        if (label == null)
            return;

        positionShape (label, minx, miny, ws, hs, label.getOffset ());
    }


    /**
     * Arranges the content shape within the given node frame.
     * The shape is centered in the frame and moved by the offsets,
     * which are relative to half the frame size.
     *
     * @param shape shape to be positioned
     * @param x frame left
     * @param y frame top
     * @param w frame width
     * @param h frame height
     * @param offx x offset from center
     * @param offy y offset from center
     */

    public void positionShape (DrawShape shape, float x, float y, float w, float h, float offx, float offy)
    {
        if (shape == null)
            return;

        Rectangle2D labBounds = shape.getBounds ();
        float ws = (float) labBounds.getWidth ();
        float hs = (float) labBounds.getHeight ();

        // cap offsets within node area, unless a label may be outside
        if (!(shape instanceof Label) || !allowLabelOutside) {
            // These caps keep the shape centre within the frame.
            if (offx < -1)
                offx = -1f;
            if (offx > 1)
                offx = 1f;

            if (offy < -1)
                offy = -1f;
            if (offy > 1)
                offy = 1f;
        } // if !allowLabelOutside

        // This is the inverse of the offset formula in setLabelOffset. For frame x 0, w 100, shape
        // width 20 and offx 0.4: 0 + 40 + 20 = 60, which puts the shape centre at 70. An offset of
        // +1 or -1 centres the shape on the frame edge, so half of it lies outside.
        x += (w - ws) / 2 + (offx * w / 2);
        y += (h - hs) / 2 + (offy * h / 2);

        shape.setPosition (x, y);
    } // positionShape


    /**
     * Lays out the label, the sub nodes and the boundary nodes.
     */

    public void layoutComponents ()
    {
        positionLabel ();

        positionSubNodes ();

        positionBoundaryNodes ();
    } // layoutComponents


    /**
     * Tests whether the given subshape is the one {@link #findLabel()} returns.
     */

    public boolean isLabel (DrawShape ds)
    {
        Label label = findLabel ();
        // A null ds is never the label.
        return ds != null && ds == label;
    }


    public LabelListener getLabelListener ()
    {
        return labelListener;
    }


    /**
     * Sets the label event listener that will be added to
     * new label subshapes.
     */

    public void setLabelListener (LabelListener l)
    {
        // Labels that already exist do not get this listener. A ModelLabelListener receives the
        // model listener this node holds at the time of the call.
        labelListener = l;
        if (l instanceof ModelLabelListener) {
            ModelLabelListener ml = (ModelLabelListener) l;
            ml.setModelListener (modelListener);
        }
    }


    /**
     * Replaces any previous template shapes with the given one.
     *
     * @param s the child shape to template
     */

    public void setTemplateShape (DrawShape s)
    {
        if (s == null)
            return;

        // remove previous templates
        DrawShape tmp;
        // FindInRole is queried again after each removal, so every shape in the template role
        // goes, not only the first.
        for (tmp = findInRole (ROLE_NODE_TEMPLATE); tmp != null; tmp = findInRole (ROLE_NODE_TEMPLATE))
            removeShape (tmp);

        // The role of s is overwritten, whatever it was before.
        s.setRole (ROLE_NODE_TEMPLATE);
        addShape (s);
    } // setTemplateShape


    /**
     * @return the template subshape or null if not found
     */

    public DrawShape findTemplateShape ()
    {
        return findInRole (ROLE_NODE_TEMPLATE);
    }


    public void removeTemplateShape ()
    {
        DrawShape ts = findInRole (ROLE_NODE_TEMPLATE);
        if (ts != null)
            removeShape (ts);
    }


    /**
     * Moves the template shape to the upper edge of this node.
     */

    public void positionTemplateShape ()
    {
        DrawShape ts = findInRole (ROLE_NODE_TEMPLATE);
        if (ts == null)
            return;

        float minx = (float) Math.min (p1.getX (), p2.getX ());
        float miny = (float) Math.min (p1.getY (), p2.getY ());
        float ws = (float) Math.abs (p2.getX () - p1.getX ());
        float hs = (float) Math.abs (p2.getY () - p1.getY ());

        // End1 is taken as the template's upper left corner.
        Point2D p = ts.getEnd1 ();
        float x = (float) p.getX ();
        float y = (float) p.getY ();
        float tpw = ts.getShapeWidth ();
        float tph = ts.getShapeHeight ();

        // move relative to the ORIGIN, so that's x1, y1!
        float dx = 0, dy = 0;

        // large templates start at the node middle, small ones
        // stick out past the right edge
        if (tpw > ws / 2 + tpadx)
            dx = minx + ws / 2 - x;
        else
            dx = minx + ws + tpadx - tpw - x;

        // A template taller than hs / 2 + tpady ends at the node middle. A shorter one starts
        // tpady above the node top.
        if (tph > hs / 2 + tpady)
            dy = miny + hs / 2 - tph - y;
        else
            dy = miny - tpady - y;

        ts.move (dx, dy);
    } // positionTemplateShape


    /**
     * The template shape and boundary nodes are never clipped.
     */

    public boolean isSubShapeClipped (DrawShape s)
    {
        if (s != null) {
            if (s.getRole () == ROLE_NODE_TEMPLATE || (s instanceof GraphNodeBase && ((GraphNodeBase) s).isOnBoundary ()))
                return false;
            else
                return true;
        } // if (s != null)
        return true;
    }


    /**
     * Positions the visible sub nodes having the "onBoundary" flag.
     */

    public void positionBoundaryNodes ()
    {
        if (subshapes == null)
            return;

        int i, cnt = subshapes.size ();
        DrawShape ds;
        GraphNodeBase gn;
        for (i = 0; i < cnt; i++) {
            ds = (DrawShape) subshapes.get (i);

            if (!ds.isVisible ())
                continue;

            if (ds instanceof GraphNodeBase) {
                gn = (GraphNodeBase) ds;
                if (gn.isOnBoundary ())
                    positionNodeOnBoundary (gn);
            } // if subnode
        } // for
    } // positionBoundaryNodes


    /**
     * Moves the given node onto (or just outside) a side of this node,
     * as chosen by the boundary position mode.
     */

    public void positionNodeOnBoundary (GraphNodeBase node)
    {
        if (node == null || !node.isOnBoundary ())
            return;

        float dx = 0, dy = 0;

        Point2D nodeCenter = node.getCenter ();
        float nx = (float) nodeCenter.getX ();
        float ny = (float) nodeCenter.getY ();
        float nw = node.getShapeWidth ();
        float nh = node.getShapeHeight ();

        // the bounds of this shape, top is minimum y
        float x1 = (float) Math.min (p1.getX (), p2.getX ());
        float y1 = (float) Math.min (p1.getY (), p2.getY ());
        float x2 = (float) Math.max (p1.getX (), p2.getX ());
        float y2 = (float) Math.max (p1.getY (), p2.getY ());
        float te = Math.abs (x2 - nx);
        float tw = Math.abs (x1 - nx);
        float tn = Math.abs (y1 - ny);
        float ts = Math.abs (y2 - ny);

        if (boundaryPosition == BOUNDARY_POSITION_DEFAULT) {
            // find the closest side
            float minDist = Math.min (Math.min (te, tw), Math.min (tn, ts));
            // Ties between sides are resolved in the order east, west, north, south. Only the
            // coordinate across the chosen side changes.
            if (minDist == te)
                dx = x2 - nx;
            else if (minDist == tw)
                dx = x1 - nx;
            else if (minDist == tn)
                dy = y1 - ny;
            else if (minDist == ts)
                dy = y2 - ny;
        } // if default position
        else if (boundaryPosition == BOUNDARY_POSITION_EAST)
            dx = x2 - nx;
        else if (boundaryPosition == BOUNDARY_POSITION_WEST)
            dx = x1 - nx;
        else if (boundaryPosition == BOUNDARY_POSITION_NORTH)
            dy = y1 - ny;
        else if (boundaryPosition == BOUNDARY_POSITION_SOUTH)
            dy = y2 - ny;
        else if (boundaryPosition == BOUNDARY_POSITION_EAST_WEST) {
            // Equal distances go west. For NORTH_SOUTH below, equal distances go south.
            if (te < tw)
                dx = x2 - nx;
            else
                dx = x1 - nx;
        }
        else if (boundaryPosition == BOUNDARY_POSITION_NORTH_SOUTH) {
            if (tn < ts)
                dy = y1 - ny;
            else
                dy = y2 - ny;
        }
        else if (boundaryPosition == BOUNDARY_POSITION_OUTSIDE) {
            // find the closest side and place the node just outside it
            float minDist = Math.min (Math.min (te, tw), Math.min (tn, ts));
            // The outside modes add half the node size, so the node's edge touches the side. With
            // x2 100 and nw 20 the centre goes to 110, so the node spans 100 to 120.
            if (minDist == te)
                dx = x2 + nw / 2f - nx;
            else if (minDist == tw)
                dx = x1 - nw / 2f - nx;
            else if (minDist == tn)
                dy = y1 - nh / 2f - ny;
            else if (minDist == ts)
                dy = y2 + nh / 2f - ny;
        } // if outside
        else if (boundaryPosition == BOUNDARY_POSITION_OUTSIDE_EAST)
            dx = x2 + nw / 2f - nx;
        else if (boundaryPosition == BOUNDARY_POSITION_OUTSIDE_WEST)
            dx = x1 - nw / 2f - nx;
        else if (boundaryPosition == BOUNDARY_POSITION_OUTSIDE_NORTH)
            dy = y1 - nh / 2f - ny;
        else if (boundaryPosition == BOUNDARY_POSITION_OUTSIDE_SOUTH)
            dy = y2 + nh / 2f - ny;
        else if (boundaryPosition == BOUNDARY_POSITION_OUTSIDE_EAST_WEST) {
            if (te < tw)
                dx = x2 + nw / 2f - nx;
            else
                dx = x1 - nw / 2f - nx;
        }
        else if (boundaryPosition == BOUNDARY_POSITION_OUTSIDE_NORTH_SOUTH) {
            if (tn < ts)
                dy = y1 - nh / 2f - ny;
            else
                dy = y2 + nh / 2f - ny;
        }

        // Edges are laid out again only when the node actually moves. Any mode value not listed
        // leaves the node where it is.
        if (dx != 0 || dy != 0) {
            node.move (dx, dy);
            node.layoutAdjacentEdges ();
        }
    }


    public void positionSubNodes ()
    {
        if (subshapes == null)
            return;

        int i, cnt = subshapes.size ();
        DrawShape ds;
        GraphNodeBase gn;
        for (i = 0; i < cnt; i++) {
            ds = (DrawShape) subshapes.get (i);

            if (!ds.isVisible ())
                continue;

            if (ds instanceof GraphNodeBase) {
                gn = (GraphNodeBase) ds;
                // Boundary nodes and the template role shape are skipped here. Boundary nodes are
                // placed by positionBoundaryNodes.
                if (!gn.isOnBoundary () && gn.getRole () != ROLE_NODE_TEMPLATE)
                    positionSubNode (gn);
            } // if subnode
        } // for
    } // positionSubNodes


    /**
     * Tests if the given node is inside the boundaries, and if not shifts
     * it inside with a padding of tpadx / tpady.
     *
     * @param node the child node to adjust, that is not on the boundary
     */

    public void positionSubNode (GraphNodeBase node)
    {
        if (node == null || node.isOnBoundary ())
            return;

        float x1 = (float) Math.min (p1.getX (), p2.getX ());
        float y1 = (float) Math.min (p1.getY (), p2.getY ());
        float x2 = (float) Math.max (p1.getX (), p2.getX ());
        float y2 = (float) Math.max (p1.getY (), p2.getY ());

        Rectangle2D rect = node.getBounds ();
        float xf1 = (float) rect.getX ();
        float yf1 = (float) rect.getY ();
        float wf = (float) rect.getWidth ();
        float hf = (float) rect.getHeight ();

        float dx = 0, dy = 0;

        // Only one side per axis is corrected, and the padding is applied only when shifting. With
        // parent 0..100, a node at -5 with width 30 moves by 15 to 10..40. A node at 80 with width
        // 30 moves by -20 to 60..90. A node already inside keeps its place even if it sits closer
        // than tpadx to the edge.
        if (xf1 < x1)
            dx = x1 + tpadx - xf1;
        else if (xf1 + wf > x2)
            dx = x2 - (xf1 + wf) - tpadx;

        if (yf1 < y1)
            dy = y1 + tpady - yf1;
        else if (yf1 + hf > y2)
            dy = y2 - (yf1 + hf) - tpady;

        if (dx != 0 || dy != 0) {
            node.move (dx, dy);
            node.layoutAdjacentEdges ();
        }
    } // positionSubNode


    /**
     * Overridden to also position the template shape.
     */

    public void doLayout ()
    {
        super.doLayout ();
        positionTemplateShape ();
    }


    /////////////////////////////////////////////////////////////////////////
    /////////////////////////////// Managing XML ////////////////////////////
    /////////////////////////////////////////////////////////////////////////

    protected void writeXMLElements (CodeWriter cw, int sublevel, String localNSPref)
    {
        if (cw == null)
            return;

        super.writeXMLElements (cw, sublevel, localNSPref);

        String elem = getPrefixedName ("GraphNode", localNSPref);
        // These attribute names must match the ones read in processXMLElement.
        cw.println ("<" + elem + ' ' +
                    XMLUtil.getXMLAttributeString ("pad", Float.valueOf (nodePad)) + ' ' +
                    XMLUtil.getXMLAttributeString ("label", Boolean.valueOf (acceptLabel)) + ' ' +
                    XMLUtil.getXMLAttributeString ("outside", Boolean.valueOf (allowLabelOutside)) + ' ' +
                    XMLUtil.getXMLAttributeString ("offset", Boolean.valueOf (allowEdgeOffset)) + ' ' +
                    XMLUtil.getXMLAttributeString ("boundary", Boolean.valueOf (onBoundary)) + ' ' +
                    XMLUtil.getXMLAttributeString ("bpos", Integer.valueOf (boundaryPosition)) + ' ' +
                    XMLUtil.getXMLAttributeString ("pos", Integer.valueOf (labelPosition)) +
                    "/>");
    } // writeXMLElements


    protected void processXMLElement (Element elem, String localNSPref)
    {
        if (elem == null)
            return;

        String lname = elem.getLocalName ();
        // Only the local name is compared, so any prefix matches.
        if ("GraphNode".equals (lname)) {
            String attVal = elem.getAttribute ("pad");
            try {
                // A missing or unparsable number keeps the current value. A boolean attribute
                // reads false unless it equals "true", ignoring case.
                nodePad = Float.parseFloat (attVal);
            }
            catch (NumberFormatException ex) { }

            acceptLabel = Boolean.valueOf (elem.getAttribute ("label")).booleanValue ();
            allowLabelOutside = Boolean.valueOf (elem.getAttribute ("outside")).booleanValue ();
            allowEdgeOffset = Boolean.valueOf (elem.getAttribute ("offset")).booleanValue ();
            onBoundary = Boolean.valueOf (elem.getAttribute ("boundary")).booleanValue ();

            attVal = elem.getAttribute ("pos");
            try {
                labelPosition = Integer.parseInt (attVal);
            }
            catch (NumberFormatException ex) { }

            attVal = elem.getAttribute ("bpos");
            try {
                boundaryPosition = Integer.parseInt (attVal);
            }
            catch (NumberFormatException ex) { }
        } // if
        else
            super.processXMLElement (elem, localNSPref);
    } // processXMLElement


    /** Sets node name, must call adjustContent to reset bounds */

    public void setName (String name)
    {
        super.setName (name);
        // The name is set first so that fitContentDimension measures the label holding the new
        // name.
        adjustContent ();
    }


    public void adjustContent ()
    {
        float x = (float) Math.min (p1.getX (), p2.getX ());
        float y = (float) Math.min (p1.getY (), p2.getY ());

        // grow the shape so the content and padding fit
        float wf = (float) Math.abs (p1.getX () - p2.getX ());
        float hf = (float) Math.abs (p1.getY () - p2.getY ());
        Dimension2D reqDim = fitContentDimension ();
        if (reqDim != null) {
            // Growth is split evenly on both sides, so the centre stays put. A 40x20 node needing
            // 60x22 gets ends from (x-10, y-1) to (x+50, y+21).
            float ddw = (float) reqDim.getWidth () - wf;
            float ddh = (float) reqDim.getHeight () - hf;
            // we can't shrink the shape - only grow it!
            if (ddw < 0)
                ddw = 0;
            if (ddh < 0)
                ddh = 0;
            if (ddw > 0 || ddh > 0)
                setEnds (x - ddw / 2, y - ddh / 2, x + wf + ddw / 2, y + hf + ddh / 2);
        }

        // Adjacent edges are laid out even when the size did not change.
        layoutAdjacentEdges ();
    }


    /**
     * Updates the adjacent edge shapes of this node.
     */

    public void layoutAdjacentEdges ()
    {
        Graph g = getGraph ();
        if (g instanceof GraphDocument) {
            GraphDocument gd = (GraphDocument) g;
            gd.layoutAdjacentEdges (this);
        }
    } // layoutAdjacentEdges


    public int getType ()
    {
        // This is 1 whatever type was passed to the constructor.
        return 1;
    }


    public boolean isNode ()
    {
        return true; // since we are a graph node implementation
    }


    public Point2D getULCorner ()
    {
        // This returns the p1 field itself, so changing the returned point changes this node.
        return p1;
    }


    public Point2D getLRCorner ()
    {
        return p2;
    }


    public Point2D getCenter ()
    {
        // Null ends give (0, 0). A new point is returned on every call, so callers may change it
        // freely.
        Point2D p = new Point2DFloat (0, 0);

        if (p1 == null || p2 == null)
            return p;
        p.setLocation ((p1.getX () + p2.getX ()) / 2, (p1.getY () + p2.getY ()) / 2);
        return p;
    }


    public void setLocation (Point2D p)
    {
        // receives UL corner
        setPosition (p);
    }


    public void setLocation (double x, double y)
    {
        // receives UL corner
        setPosition ((float) x, (float) y);
    }


    public Dimension2D getSize ()
    {
        return new Dimension2DFloat ((float) bounds.getWidth (), (float) bounds.getHeight ());
    }


    public void setSize (double width, double height)
    {
        // P1 stays fixed, and p2 is placed width and height away from it.
        setEnds ((float) p1.getX (), (float) p1.getY (),
                 (float) (p1.getX () + width), (float) (p1.getY () + height));
    }


    public void setMovable (boolean v)
    { }


    public String toString ()
    {
        if (comp != null)
            return comp.getName () + ' ' + bounds;
        else
            return super.toString ();
    }


    ///////////////////////////////////////////////////////
    /////////////// interface GraphNode ///////////////////
    ///////////////////////////////////////////////////////

    public int getNodeType ()
    {
        // When comp is not a GraphNode, the getters here return 0 or null and the setters do
        // nothing.
        if (comp instanceof GraphNode)
            return ((GraphNode) comp).getNodeType ();
        else
            return 0;
    }


    public void setNodeType (int n)
    {
        if (comp instanceof GraphNode)
            ((GraphNode) comp).setNodeType (n);
    }


    public int getCount ()
    {
        if (comp instanceof GraphNode)
            return ((GraphNode) comp).getCount ();
        else
            return 0;
    }


    public void setCount (int n)
    {
        if (comp instanceof GraphNode)
            ((GraphNode) comp).setCount (n);
    }


    public int getHeight ()
    {
        if (comp instanceof GraphNode)
            return ((GraphNode) comp).getHeight ();
        else
            return 0;
    }


    public void setHeight (int n)
    {
        if (comp instanceof GraphNode)
            ((GraphNode) comp).setHeight (n);
    }


    public void move (double x, double y)
    {
        super.move ((float) x, (float) y);
    }


    public void move (float x, float y)
    {
        super.move (x, y);
    }


    /**
     * @return the connectors of the node component, or null
     */

    public Set getConnectors ()
    {
        if (comp instanceof GraphNode)
            return ((GraphNode) comp).getConnectors ();
        else
            return null;
    }


    /**
     * Adds the connector to the node component.
     *
     * @param c the connector
     */

    public void addConnector (Connector c)
    {
        if (comp instanceof GraphNode)
            ((GraphNode) comp).addConnector (c);
    }


    /**
     * Removes the connector from the node component.
     */

    public void removeConnector (Connector c)
    {
        if (comp instanceof GraphNode)
            ((GraphNode) comp).removeConnector (c);
    }


    public Set leavingEdges ()
    {
        if (comp instanceof GraphNode)
            return ((GraphNode) comp).leavingEdges ();
        else
            return null;
    }


    public Set arrivingEdges ()
    {
        if (comp instanceof GraphNode)
            return ((GraphNode) comp).arrivingEdges ();
        else
            return null;
    }


    public int getDegree ()
    {
        if (comp instanceof GraphNode)
            return ((GraphNode) comp).getDegree ();
        else
            return 0;
    }


    public int getInDegree ()
    {
        if (comp instanceof GraphNode)
            return ((GraphNode) comp).getInDegree ();
        else
            return 0;
    }


    public int getOutDegree ()
    {
        if (comp instanceof GraphNode)
            return ((GraphNode) comp).getOutDegree ();
        else
            return 0;
    }


    public void printNode (PrintWriter writer)
    {
        if (comp instanceof GraphNode)
            ((GraphNode) comp).printNode (writer);
    }

}
