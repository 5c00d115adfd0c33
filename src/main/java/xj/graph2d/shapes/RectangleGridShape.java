/*
 * Draws and lays out a rectangle whose interior is split into bands stacked top to bottom, on top
 * of the horizontal dividers the superclass handles. The band boundaries are stored as fractions
 * of the height in a VerticalCompartmentsAdapter, which also draws them, hit-tests them and reads
 * and writes them as XML. Compartment i has vdividers[i] times the height, and the last
 * compartment takes whatever height is left. The content of a compartment is the subshape whose
 * role is COMPARTMENT_ROLE_BASE plus its index. Every divider change is followed by doLayout,
 * which places the template shape, then the label, then each compartment's content.
 */
package xj.graph2d.shapes;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Set;

import org.w3c.dom.Element;

import xj.graph2d.BoxGroup;
import xj.graph2d.DrawAttr;
import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeBase;
import xj.graph2d.Label;
import xj.graph2d.util.Rectangle2DFloat;
import xj.lang.CodeWriter;

/**
 * A rectangular shape that is divided into a number of horizontal and vertical compartments.
 */
public class RectangleGridShape extends CompartmentalRectangleShape implements VerticalCompartments {

    /**
     * Holds the divider fractions and the behaviour tied to them. Field initializers run only
     * after the superclass constructor returns, so the adapter exists by the time the constructors
     * below call setVerticalDividers.
     */
    protected VerticalCompartmentsAdapter vadapter = new VerticalCompartmentsAdapter(this);

    /**
     * With a base of 0, the roles 0 through vn mark compartment contents. drawSubShapes relies on
     * this range to skip those shapes in its second pass.
     */
    protected static final int COMPARTMENT_ROLE_BASE = 0;

    /**
     * Inner padding in pixels, applied to each side of compartment content by
     * positionCompartmentContent. It is used only when the compartment is wider, or for cpady
     * taller, than 10.
     */
    protected static final int cpadx = 5;
    protected static final int cpady = 5;

    //*********************************************************
    // Constructors
    //*********************************************************

    public RectangleGridShape() {
        // Creates the shape with no dividers of either kind, unfilled, and without a template
        // compartment.
        this(null, null, false);
    }

    public RectangleGridShape(boolean withTemplateComp) {
        this(null, null, false, withTemplateComp);
    }

    public RectangleGridShape(float dividers[], float vdividers[]) {
        this(dividers, vdividers, false);
    }

    public RectangleGridShape(float dividers[], float vdividers[], boolean fill) {
        this(dividers, vdividers, fill, false);
    }

    public RectangleGridShape(float dividers[], float vdividers[], boolean fill, boolean withTemplateComp) {
        // The superclass keeps the horizontal dividers, and the vertical ones are handed to the
        // adapter afterwards.
        super(dividers, fill, withTemplateComp);
        vadapter.setVerticalDividers(vdividers);
    }

    public RectangleGridShape(float startx, float starty, float endx, float endy,
                              float dividers[], float vdividers[]) {
        this(startx, starty, endx, endy, dividers, vdividers, false);
    }

    public RectangleGridShape(float startx, float starty, float endx, float endy,
                              float dividers[], float vdividers[], boolean fill) {
        this(startx, starty, endx, endy, dividers, vdividers, fill, false);
    }

    public RectangleGridShape(float startx, float starty, float endx, float endy,
                              float hdividers[], float vdividers[],
                              boolean fill, boolean withTemplateComp) {
        super(startx, starty, endx, endy, hdividers, fill, withTemplateComp);
        vadapter.setVerticalDividers(vdividers);
    }

    //******************************************************
    // Methods defined by superclass
    //******************************************************

    public DrawShape makeInstance() {
        // The new instance keeps the fill setting and whether a template compartment exists, but
        // its dividers are null; copyTo is what carries them over.
        return new RectangleGridShape(null, null, filled, (comp != null));
    }

    /**
     * Copy this shape to shape.
     */
    public void copyTo(DrawShapeBase shape) {
        super.copyTo(shape);
        // Vertical dividers are copied only when the target is also a grid shape; any other target
        // gets just the superclass state.
        if (shape instanceof RectangleGridShape) {
            RectangleGridShape si = (RectangleGridShape) shape;
            if (vadapter != null)
                vadapter.copyDividers(si.vadapter);
        }
    }

    public void draw(Graphics2D g) {
        // The dividers are drawn after the base shape so they sit on top of its fill.
        super.draw(g);
        if (vadapter != null)
            vadapter.drawVerticalDividers(g);
    }

    public void drawSubShapes(Graphics2D g, int drawEnv, DrawShape activeShape, Set<DrawShape> visited) {

        // Without vertical dividers there are no bands to clip, so the superclass drawing is used
        // as is.
        float vdividers[] = getVerticalDividers();
        if (vdividers == null) {
            super.drawSubShapes(g, drawEnv, activeShape, visited);
            return;
        }

        if (subshapes == null)
            return;

        int cnt = subshapes.size();

        float y = 0;
        float ch = 0;

        int vn = vdividers.length;

        // Band geometry comes from the normalized corners, so it works whichever way p1 and p2
        // were dragged.
        if (vn >= 1) {
            float xx = (float) Math.min(p1.getX(), p2.getX());
            float yy = (float) Math.min(p1.getY(), p2.getY());
            float hh = (float) Math.abs(p1.getY() - p2.getY());
            float ww = (float) Math.abs(p1.getX() - p2.getX());

            // draw compartment template shapes first
            for (int vi = 0; vi <= vn; ++vi) {
                // With vn dividers there are vn+1 bands. For example, vdividers {0.25, 0.5} and hh
                // 200 give bands of 50 and 100, and the last one gets 200 - 150 = 50.
                ch = (vi < vn) ? vdividers[vi] * hh : hh - y;

                DrawShape cshape = getShapeInCompartment(vi);
                if (cshape != null && cshape.isVisible()) {
                    // The clip confines each compartment's content to its own band, so overflowing
                    // content cannot paint into the neighbouring bands. setClip replaces the
                    // previous clip rather than intersecting with it.
                    g.setClip(new Rectangle2DFloat(xx, yy + y, ww, ch));
                    cshape.drawShape(g, drawEnv, activeShape, visited);
                }

                y += ch;
            }
        }

        // The clip of the last band is still set at this point. It has to be replaced by the
        // shape's end rectangle, or cleared, before the other subshapes are drawn.
        if (clipSubshapes)
            g.setClip(getEndRect());
        else
            g.setClip(null);

        // now draw all non-template shapes on top
        DrawShape alwaysTop = null;

        for (int i = 0; i < cnt; ++i) {
            DrawShape shape = subshapes.get(i);
            if (!shape.isVisible())
                continue;
            int role = shape.getRole();
            // Roles 0 to vn were already drawn in the band pass. Negative roles and roles above vn
            // fall through to normal drawing.
            if ((role >= 0) && (role <= COMPARTMENT_ROLE_BASE + vn))
                continue;
            // The node template is held back so it is painted last, above everything else. If
            // several shapes carry this role, only the last one in the list is drawn.
            if (role == ROLE_NODE_TEMPLATE)
                alwaysTop = shape;
            else
                shape.drawShape(g, drawEnv, activeShape, visited);
        }

        // The clip is cleared before the held-back template is drawn, so the template is never cut
        // off by the shape bounds.
        if (clipSubshapes)
            g.setClip(null);

        if (alwaysTop != null)
            alwaysTop.drawShape(g, drawEnv, activeShape, visited);
    }

    public void drawOutline(Graphics2D g) {
        // Uses the shape's pen colour, or the default colour when no attributes are set.
        DrawAttr attr = getDrawAttr();
        if (attr != null)
            g.setColor(attr.getPenColor());
        else
            g.setColor(DrawAttr.getDefaultPenColor());

        float x = (float) Math.min(p1.getX(), p2.getX());
        float y = (float) Math.min(p1.getY(), p2.getY());
        float w = (float) Math.abs(p1.getX() - p2.getX());
        float h = (float) Math.abs(p1.getY() - p2.getY());

        g.draw(new Rectangle2D.Float(x, y, w, h));

        // The gutter lines are drawn only when they cannot cross each other. For example,
        // gutterWidth 8 and w 100 give lines at x+8 and x+92, while at w 16 neither line is drawn.
        if (showVerticalGutter && (w > gutterWidth * 2)) {
            g.draw(new Line2D.Float(x + gutterWidth, y, x + gutterWidth, y + h));
            g.draw(new Line2D.Float(x + w - gutterWidth, y, x + w - gutterWidth, y + h));
        }

        if (vadapter != null)
            vadapter.drawVerticalDividers(g);

        drawSubShapesOutline(g);
    }

    /**
     * Draw outline of shape within the scope of the rectangle formed by
     * (startx, starty) -- (endx, endy).
     */
    public void drawOutline(Graphics2D g, float startx, float starty, float endx, float endy) {
        // Normalizes the given corners the same way the other methods normalize p1 and p2, and
        // draws the dividers inside that box instead of the shape's own.
        super.drawOutline(g, startx, starty, endx, endy);
        if (vadapter != null) {
            float xx = Math.min(startx, endx);
            float yy = Math.min(starty, endy);
            float hh = Math.abs(starty - endy);
            float ww = Math.abs(startx - endx);
            vadapter.drawVerticalDividers(g, xx, yy, ww, hh);
        }
    }

    /**
     * Draw outline of this shape with a frame of width frameWidth inside
     * the base shape.
     *
     * @param frameWidth width of the drawing frame
     * @param dash       whether the frame should be drawn as dashed or solid line
     * @param color      the color of the frame
     */
    public void drawFrameEx(Graphics2D g, float frameWidth, boolean dash, Color color) {
        // The frame is drawn entirely by the adapter; the superclass frame drawing is not called
        // here.
        if (vadapter != null)
            vadapter.drawFrame(g, frameWidth, dash, color);
    }

    public float[] getVerticalDividers() {
        if (vadapter != null)
            return vadapter.getVerticalDividers();
        return null;
    }

    public void setVerticalDividers(float[] m) {
        if (vadapter != null)
            vadapter.setVerticalDividers(m);
    }

    public int getNumberOfVerticalCompartments() {
        // Without an adapter, the whole shape counts as a single compartment.
        if (vadapter != null)
            return vadapter.getNumberOfVerticalCompartments();
        else
            return 1;
    }

    public boolean isNumberOfVerticalCompartmentsFixed() {
        if (vadapter != null)
            return vadapter.isNumberOfVerticalCompartmentsFixed();
        else
            return false;
    }

    /**
     * Returns the number of the vertical compartment that shape is located
     * in. Returns -1 if shape is not located in any compartment.
     */
    public int inVerticalCompartment(DrawShape shape) {
        if (vadapter != null)
            return vadapter.inVerticalCompartment(shape);
        else
            return -1;
    }

    /**
     * Moves the vertical divider at comp to position to
     */
    public void moveVerticalDivider(int comp, float to) {
        // Layout reruns after each divider change so that the label and the compartment contents
        // follow the new band edges. The same holds for adding and removing dividers below.
        if (vadapter != null) {
            vadapter.moveVerticalDivider(comp, to);
            doLayout();
        }
    }

    /**
     * Adds a new vertical divider to a vertical indexable compartment
     */
    public void addVerticalDivider(int comp, float to) {
        if (vadapter != null) {
            vadapter.addVerticalDivider(comp, to);
            doLayout();
        }
    }

    /**
     * Removes the vertical divider from a vertical indexable compartment
     */
    public void removeVerticalDivider(int comp) {
        if (vadapter != null) {
            vadapter.removeVerticalDivider(comp);
            doLayout();
        }
    }

    public void setShapeInCompartment(DrawShape shape, int comp) {
        // Each compartment holds at most one content shape, because any shape already in that role
        // is removed first. Passing null therefore just empties the compartment.
        int crole = COMPARTMENT_ROLE_BASE + comp;

        DrawShape dshape = findInRole(crole);
        if (dshape != null)
            removeShape(dshape);

        if (shape != null) {
            shape.setRole(crole);
            addShape(shape);
            // The new content is fitted into its band right away rather than waiting for the next
            // full layout.
            positionCompartmentContent(comp);
        }
    }

    public DrawShape removeShapeInCompartment(int comp) {
        int crole = COMPARTMENT_ROLE_BASE + comp;
        DrawShape dshape = findInRole(crole);
        if (dshape != null)
            removeShape(dshape);
        // Returns null when the compartment was empty.
        return dshape;
    }

    public DrawShape getShapeInCompartment(int comp) {
        int crole = COMPARTMENT_ROLE_BASE + comp;
        return findInRole(crole);
    }

    /**
     * Determines if location (mx, my) is within the bounds of this shape.
     * Returns the location code to indicate the spot.
     */
    public int isInside(float mx, float my) {

        int code = super.isInside(mx, my);

        // Only a plain inside hit is refined. If the point lies on a vertical divider, the
        // adapter's code replaces PointInside, and every other code from the superclass is
        // returned unchanged.
        if (code == PointInside && (vadapter != null)) {
            int vcode = vadapter.onVerticalDivider(mx, my);
            if (vcode != -1)
                code = vcode;
        }

        return code;
    }

    /**
     * Assigns value to the offset variable for label associated with this shape
     */
    public void setLabelOffset() {
        Label label = findLabel();
        if (label != null) {

            // A title label is offset against the first band only, whose height is vdividers[0]
            // times the height, and this uses the bounds rather than p1 and p2. When there are no
            // dividers, no offset is set for a title label.
            if (label.getRole() == ROLE_NODE_TITLE_LABEL) {
                float vdividers[] = vadapter.getVerticalDividers();
                if ((vdividers != null) && (vdividers.length > 0)) {
                    float xx = (float) bounds.getX();
                    float yy = (float) bounds.getY();
                    float ww = (float) bounds.getWidth();
                    float hh = (float) bounds.getHeight();
                    setLabelOffset(xx, yy, ww, vdividers[0] * hh);
                }
            } else if (label.getRole() == ROLE_NODE_LABEL)
                setLabelOffset(bounds);

            else
                setLabelOffset(bounds);
        }
    }

    protected void positionLabel() {
        Label label = findLabel();
        if (label != null) {
            if (label.getRole() == ROLE_NODE_TITLE_LABEL) {
                float xx = (float) Math.min(p1.getX(), p2.getX());
                float yy = (float) Math.min(p1.getY(), p2.getY());
                float ww = (float) Math.abs(p1.getX() - p2.getX());
                float hh = (float) Math.abs(p1.getY() - p2.getY());

                float vdividers[] = vadapter.getVerticalDividers();

                float offset = 0;
                // When the label's right edge reaches past the template shape's left edge, the
                // label is pushed down to the template's bottom. The offset is measured from the
                // top of the shape.
                DrawShape tshape = findTemplateShape();
                if (tshape != null) {
                    Rectangle2D shapeBounds = label.getBounds();
                    Rectangle2D tshapeBounds = tshape.getBounds();
                    float ty = (float) tshapeBounds.getY();
                    float tx = (float) tshapeBounds.getX();
                    float th = (float) tshapeBounds.getHeight();
                    if (((float) shapeBounds.getX() + (float) shapeBounds.getWidth()) > tx)
                        offset = ty + th - yy;
                }

                if ((vdividers != null) && (vdividers.length > 0)) {
                    float ch = vdividers[0] * hh;
                    // An offset that falls outside the first band is dropped. For example, hh 200
                    // and vdividers[0] 0.2 give ch 40; an offset of 15 places the label at yy+15
                    // with height 25, but an offset of 50 is reset to 0.
                    if ((offset < 0) || (offset > ch))
                        offset = 0;
                    positionLabel(xx, yy + offset, ww, ch - offset);
                } else {
                    if ((offset < 0) || (offset > hh))
                        offset = 0;
                    positionLabel(xx, yy + offset, ww, hh - offset);
                }
            } else if (label.getRole() == ROLE_NODE_LABEL)
                positionLabel(bounds);
            else
                positionLabel(bounds);
        }
    }

    protected void positionCompartmentContent(int comp) {
        float vdividers[] = vadapter.getVerticalDividers();

        if (vdividers != null) {

            float xx, yy, ww, hh;

            int vn = vdividers.length;
            // Valid indices run from 0 to vn, because vn dividers make vn+1 compartments. Any
            // other index is ignored.
            if ((vn <= 0) || (comp < 0) || (comp > vn))
                return;

            DrawShape cshape = getShapeInCompartment(comp);
            if (cshape == null)
                return;

            xx = (float) Math.min(p1.getX(), p2.getX());
            yy = (float) Math.min(p1.getY(), p2.getY());
            ww = (float) Math.abs(p1.getX() - p2.getX());
            hh = (float) Math.abs(p1.getY() - p2.getY());

            // The band's top is the sum of the earlier fractions. For example, with {0.25, 0.5}
            // and hh 200, comp 1 spans 50 to 150 and comp 2 (the last) spans 150 to 200.
            float sy = 0;
            for (int i = 0; i < comp; ++i)
                sy += vdividers[i] * hh;
            float ey = hh;
            if (comp < vn)
                ey = sy + vdividers[comp] * hh;

            int cgx = 0;
            // A visible gutter is removed from both the left and the right side of the content
            // area.
            if (isShowVerticalGutter()) {
                cgx = getGutterWidth();
                xx += cgx;
                ww -= 2 * cgx;
            }

            float cpx = 0, cpy = 0;
            // Padding is skipped for narrow bands so they are not shrunk to nothing. For example,
            // ww 100 becomes xx+5 and ww 90.
            if (ww > 10) {
                cpx = cpadx;
                xx += cpadx;
                ww -= cpadx * 2;
            }

            yy += sy;
            hh = ey - sy;
            // The same rule applies vertically. For example, a band of 50 becomes yy+5 and hh 40.
            if (hh > 10) {
                cpy = cpady;
                yy += cpady;
                hh -= cpady * 2;
            }

            // A BoxGroup is laid out internally first, before it is placed in the band.
            if (cshape instanceof BoxGroup) {
                ((BoxGroup) cshape).doLayout();
                positionShape(cshape, xx, yy, ww, hh, 1, 2);
            } else
                positionShape(cshape, xx, yy, ww, hh);
        }
    }

    /**
     * Does the automatic positioning of shapes (i.e. gui layout) with respect to
     * the shape's current bounds: the template shape, the label and the content
     * of each vertical compartment.
     */
    public void doLayout() {
        // The template shape goes first because positionLabel reads the template's bounds to
        // offset a title label.
        positionTemplateShape();
        positionLabel();

        // Any index past the last compartment is rejected by the bounds check in
        // positionCompartmentContent.
        int vn = vadapter.getNumberOfVerticalCompartments();
        for (int cpi = 0; cpi <= vn; ++cpi)
            positionCompartmentContent(cpi);
    }

    /**
     * write XML data for the shape within a node with the given tag
     */
    protected void writeXMLElements(CodeWriter w, int coord, String tag) {
        // A null writer produces no output. Otherwise the base elements are written first and the
        // adapter then appends the vertical divider data.
        if (w == null)
            return;
        super.writeXMLElements(w, coord, tag);
        if (vadapter != null)
            vadapter.writeXML(w, tag);
    }

    /**
     * build the shape from the xml element el. Mostly calls the base class version.
     */
    protected void processXMLElement(Element el, String tag) {
        if (el == null)
            return;
        String tagName = el.getLocalName();

        // Only the VDividers element is routed to the adapter; every other element is handled by
        // the superclass.
        if ("VDividers".equals(tagName)) {
            if (vadapter != null)
                vadapter.setAttrFromXML(el, tag);
        } else
            super.processXMLElement(el, tag);
    }
}
