/*
 * Composes two child shapes, a main body and a title, inside one graph node's bounding box.
 * positionTitle derives both children's corners from the node's corners p1/p2 and titlePosition,
 * clamps the title size, and records the divider offsets that isInside and inHorizontalCompartment
 * use for hit tests. calculateBounds and setEndsAdj both call positionTitle, so any change of the
 * box lays the children out again. Compartment queries count the title as compartment 0 and pass
 * higher indices, minus one, to the main shape when it implements HorizontalCompartments. XML
 * output stores the position and dividers as attributes and each child inside a MainShape or
 * TitleShape wrapper element, which reading uses to rebuild or update the children.
 */
package xj.graph2d.shapes;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import xj.graph2d.DrawAttr;
import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeBase;
import xj.graph2d.GraphHyperNodeBase;
import xj.graph2d.Label;
import xj.graph2d.graph.Geometry;
import xj.lang.CodeWriter;

public class TitledShape extends GraphHyperNodeBase implements HorizontalCompartments, VerticalCompartments {

    /**
     * The body shape. The constructor marks it not movable and atomic; setMainShape does not.
     */
    protected DrawShape mainShape;
    /**
     * The title shape, placed by positionTitle at one corner of the box or of the main shape.
     */
    protected DrawShape titleShape;
    /**
     * One of the eight position constants below; switch and bit tests on it read no other value.
     */
    protected int titlePosition;

    /**
     * Offsets from the box's top-left corner, set by positionTitle: hTitleDivider reaches the
     * title's horizontal edge that faces the main shape, vTitleDivider its inner vertical edge.
     * For a bottom title in a 100-high box with a 20-high title, hTitleDivider is 80.
     */
    protected float hTitleDivider;
    protected float vTitleDivider;
    /**
     * Title size limits. positionTitle reads a value in (0, 1] as a fraction of the box's height
     * or width and any other value as an absolute size. The defaults give at least 4 units and at
     * most 30% of the height, and at least 4 units and at most the full width.
     */
    protected float titleMinimumHeight = 4;
    protected float titleMaximumHeight = 0.30f;
    protected float titleMinimumWidth = 4;
    protected float titleMaximumWidth = 1.0f;

    /**
     * Value 1 selects the right side and value 4 the bottom, which drawFrameEx and the divider
     * moves test as bits. positionTitle shrinks the main shape out of the title's way for
     * ABOVE_TOP and UNDER_BOTTOM, and lays the title over a full-size main shape for UNDER_TOP and
     * ABOVE_BOTTOM.
     */
    public static final int ABOVE_TOP_LEFT = 0;
    public static final int ABOVE_TOP_RIGHT = 1;
    public static final int UNDER_TOP_LEFT = 2;
    public static final int UNDER_TOP_RIGHT = 3;
    public static final int ABOVE_BOTTOM_LEFT = 4;
    public static final int ABOVE_BOTTOM_RIGHT = 5;
    public static final int UNDER_BOTTOM_LEFT = 6;
    public static final int UNDER_BOTTOM_RIGHT = 7;

    /**
     * Builds an empty node with no children, position ABOVE_TOP_LEFT, zero-size ends and no
     * compartments.
     */
    public TitledShape() {
        this(null, null, 0, 0, 0, 0, 0, false );
    }

    public TitledShape(DrawShape main, DrawShape title, int pos,
                       float x1, float y1, float x2, float y2) {
        this(main, title, pos, x1, y1, x2, y2, false);
    }
    /**
     * The flag goes to the superclass, and makeInstance passes it as comp != null. Children are
     * marked not movable and atomic, and setEnds runs last, after the children and position fields
     * have been assigned.
     */
    public TitledShape(DrawShape main, DrawShape title, int pos,
                       float x1, float y1, float x2, float y2, boolean compartmens ) {
        super(compartmens);
        mainShape = main;
        titleShape = title;
        titlePosition = pos;
        if( main != null ) {
            main.setMovable(false);
            main.setAtomic(true);
        }
        if( title != null ) {
            title.setMovable(false);
            title.setAtomic(true);
        }
        setEnds(x1, y1, x2, y2);
    }

    /**
     * Clones each non-null child and copies the current corners and compartment flag. The title
     * size limits are carried over by copyTo, not by this constructor call.
     */
    public DrawShape makeInstance() {
        return new TitledShape( (mainShape != null ? (DrawShape)mainShape.clone() : mainShape),
                                (titleShape !=null ? (DrawShape)titleShape.clone() : titleShape),
                                titlePosition, (float)p1.getX(), (float)p1.getY(),
                               (float)p2.getX(), (float)p2.getY(), comp != null );
    }

    /**
     * Copies only the four title size limits. The children and position reach a copy through the
     * constructor call in makeInstance.
     */
    public void copyTo(DrawShapeBase shape) {
        super.copyTo(shape);
        if( shape instanceof TitledShape ) {
            TitledShape cp = (TitledShape)shape;
            cp.titleMinimumHeight = this.titleMinimumHeight;
            cp.titleMinimumWidth = this.titleMinimumWidth;
            cp.titleMaximumHeight = this.titleMaximumHeight;
            cp.titleMaximumWidth = this.titleMaximumWidth;
        }
    }

    /**
     * Replaces the title without repositioning it or changing its movable or atomic flags. Calling
     * calculateBounds afterwards runs positionTitle.
     */
    public void setTitleShape( DrawShape shape ) {
        titleShape = shape;
    }

    public DrawShape getTitleShape() {
        return titleShape;
    }

    public void setMainShape( DrawShape shape ) {
        mainShape = shape;
    }

    public DrawShape getMainShape() {
        return mainShape;
    }

    public void setTitlePosition( int pos ) {
        titlePosition = pos;
    }

    public int getTitlePosition() {
        return titlePosition;
    }

    /**
     * Arguments are height first, then width, and follow the fraction-or-absolute rule of the
     * limit fields.
     */
    public void setMinimumTitleSize( float height, float width ) {
        titleMinimumHeight = height;
        titleMinimumWidth = width;
    }

    public void setMaximumTitleSize( float height, float width ) {
        titleMaximumHeight = height;
        titleMaximumWidth = width;
    }

    /**
     * The flag goes to the node and to each child that exists, so all three share it.
     */
    public void setFilled( boolean flag ) {
        super.setFilled(flag);
        if (mainShape != null) {
            mainShape.setFilled(flag);
        }
        if (titleShape != null) {
            titleShape.setFilled(flag);
        }
    }
    /**
     * Set draw attributes for this shape.
     * @param attr DrawAttr instance with draw attributes.
     */
    public void setDrawAttr(DrawAttr attr) {
        // The same attribute object is handed to the node and to both children.
        super.setDrawAttr(attr);
        if (mainShape != null) {
            mainShape.setDrawAttr(attr);
        }
        if (titleShape != null) {
            titleShape.setDrawAttr(attr);
        }
    }
    /**
     * getName
     *
     * @return Shape Object name.
     */
    public String getName() { return "TitledShape"; }

    /**
     * When the title overlays the main shape, the main outline already covers it. When the title
     * sits outside, both outlines are appended as separate subpaths. Any other position value
     * falls back to the superclass outline.
     */
    public Shape getOutlineShape() {
        if( titlePosition == UNDER_TOP_LEFT ||
           titlePosition == UNDER_TOP_RIGHT ||
           titlePosition == ABOVE_BOTTOM_LEFT ||
           titlePosition == ABOVE_BOTTOM_RIGHT ) {
            return mainShape.getOutlineShape();
        } else if( titlePosition == ABOVE_TOP_LEFT ||
                  titlePosition == ABOVE_TOP_RIGHT ||
                  titlePosition == UNDER_BOTTOM_LEFT ||
                  titlePosition == UNDER_BOTTOM_RIGHT ) {
            GeneralPath shape = new GeneralPath();
            shape.append( mainShape.getOutlineShape(), false );
            shape.append( titleShape.getOutlineShape(), false );
            return shape;
        } else {
            return super.getOutlineShape();
        }
    }

    /**
     * Draws two square handles on the title's inner edges, then the main shape's divider frame
     * when it has compartments. For a top-left title at (10, 20), 40 wide and 16 high, handle1
     * sits at (30, 36), the middle of its bottom edge, and handle2 at (50, 28), the middle of its
     * right edge.
     */
    public void drawFrameEx(final Graphics2D g, float pointSize, final boolean fill,
                              final Color lineColor) {
        if( titleShape != null ) {
            float x1 = (float)titleShape.getEnd1().getX(), x2;
            float y1 = (float)titleShape.getEnd1().getY(), y2;
            float height = titleShape.getShapeHeight();
            float width = titleShape.getShapeWidth();
            // Bottom titles keep y1 on the title's top edge, which faces the main shape. Top
            // titles move y1 to the bottom edge. In both cases y2 lands halfway up the title.
            if( (titlePosition & 4) != 0 ) {
                y1 += 0;
                y2 = y1 + height / 2;
            } else {
                y1 += height;
                y2 = y1 - height / 2;
            }
            // x1 always becomes the title's horizontal centre; x2 becomes the left edge for right
            // titles and the right edge for left titles, which is the edge facing the rest of the
            // box.
            if( (titlePosition & 1) != 0 ) {
                x1 += width / 2;
                x2 = x1 - width / 2;
            } else {
                x1 += width / 2;
                x2 = x1 + width / 2;
            }
            g.setColor(lineColor);

            // Each handle is a pointSize square centred on its point.
            float ps = pointSize / 2;
            Rectangle2D.Float handle1 = new Rectangle2D.Float( x1 - ps, y1 - ps, pointSize, pointSize);
            Rectangle2D.Float handle2 = new Rectangle2D.Float( x2 - ps, y2 - ps, pointSize, pointSize);

            if (fill) {
                g.fill(handle1);
                g.fill(handle2);
            }
            else {
                g.draw(handle1);
                g.draw(handle2);
            }
        }
        // The superclass frame is not drawn here; only the main shape's own frame is added, and
        // only when it has compartments.
        if( mainShape instanceof HorizontalCompartments ) {
            ((DrawShapeBase)mainShape).drawFrameEx( g, pointSize, fill, lineColor );
        }
    }

    /**
     * Move object shape by a specified offset.
     *
     * @param dx X offset to add.
     * @param dy Y offset to add.
     */
    public void move( float dx, float dy ) {
        // The children are moved explicitly even though they are marked not movable, then the
        // node's own corners move by the same offset.
        if( mainShape != null ) {
            mainShape.move( dx, dy );
        }
        if( titleShape != null ) {
            titleShape.move( dx, dy );
        }
        super.move( dx, dy );
    }

    public void adjustHorizontalDividers( float v, boolean regroup ) {
    }

    /**
     * The box is resized first. A purely horizontal drag (dy == 0) leaves the main shape's
     * dividers alone. A drag on a north corner tells the main shape the change came from its upper
     * side; then every part is laid out again.
     */
    public void moveCorner(final int corner, final float dx, final float dy, final boolean dropped) {
        super.moveCorner(corner,dx,dy,dropped);
        if( mainShape instanceof HorizontalCompartments && dy != 0 ) {
            boolean upper = ( corner == PointNWCorner || corner == PointNECorner );
            ((HorizontalCompartments)mainShape).adjustHorizontalDividers( dy, upper );
            doLayout();
        }
    }

    /**
     * The same as moveCorner, with the upper side meaning the north edge.
     */
    public void moveEdge( final int corner, final float dx, final float dy, final boolean dropped ) {
        super.moveEdge( corner, dx, dy, dropped );
        if( mainShape instanceof HorizontalCompartments && dy != 0 ) {
            ((HorizontalCompartments)mainShape).adjustHorizontalDividers( dy, (corner == PointNorthEdge) );
            doLayout();
        }
    }

    /**
     * The title adds one compartment. A main shape with 3 compartments gives 4; a plain main shape
     * gives 2.
     */
    public int getNumberOfHorizontalCompartments() {
        if( mainShape instanceof HorizontalCompartments ) {
            return ((HorizontalCompartments)mainShape).getNumberOfHorizontalCompartments() + 1;
        } else {
            return 2;
        }
    }

    /**
     * Index 0 is the title. With a compartmented main shape, index 2 maps to its compartment 1.
     * With a plain one, index 1 is the whole main height and any higher index gives 0.
     */
    public float getHorizontalCompartmentHeight(int compartment) {
        if( compartment == 0 ) {
            return titleShape.getShapeHeight();
        } else if( mainShape instanceof HorizontalCompartments ) {
            return ((HorizontalCompartments)mainShape).getHorizontalCompartmentHeight( compartment - 1 );
        } else if( compartment == 1 ) {
            return (float)mainShape.getShapeHeight();
        } else {
            return 0;
        }
    }

    /**
     * Offsets are measured from the top of the box and assume the title is stacked above the main
     * compartments; titlePosition is not consulted. With a title 20 high and main compartments 30
     * and 40 high, compartment 3 starts at 20 + 30 + 40 = 90.
     */
    public float getHorizontalCompartmentTop( int compartment ) {
        if( compartment > 0 ) {
            float top = titleShape.getShapeHeight();
            if( mainShape instanceof HorizontalCompartments ) {
                for( int i = 0; i < compartment - 1; i++ ) {
                    top += ((HorizontalCompartments)mainShape).getHorizontalCompartmentHeight( i );
                }
            } else if( compartment != 1 ) {
                top = 0;
            }
            return top;
        } else {
            return 0;
        }
    }

    /**
     * A plain main shape has a fixed count, so the node reports true.
     */
    public boolean isNumberOfHorizontalCompartmentsFixed() {
        if( mainShape instanceof HorizontalCompartments ) {
            return((HorizontalCompartments)mainShape).isNumberOfHorizontalCompartmentsFixed();
        } else {
            return true;
        }
    }

    public void setNumberOfHorizontalCompartmentsFixed(final boolean fixed ) {
        if( mainShape instanceof HorizontalCompartments ) {
            ((HorizontalCompartments)mainShape).setNumberOfHorizontalCompartmentsFixed( fixed );
        }
    }

    public boolean isScaleTopCompartment() {
        return false;
    }
    public void setScaleTopCompartment( boolean flag ) {
    }

    public void setHorizontalDividers( float[] dividers ) {
    }
    public float[] getHorizontalDividers( ) {
        return null;
    }

    /**
     * Index 0 is the title's divider and is ignored; other indices are shifted down by one into
     * the main shape.
     */
    public void addHorizontalDivider(int index, float pos) {
        if( index > 0 && mainShape instanceof HorizontalCompartments ) {
            ((HorizontalCompartments)mainShape).addHorizontalDivider( index - 1, pos );
        }
    }
    public void removeHorizontalDivider(int index) {
        if( index > 0 && mainShape instanceof HorizontalCompartments ) {
            ((HorizontalCompartments)mainShape).removeHorizontalDivider( index - 1 );
        }
    }

    /**
     * Divider 0 resizes the title along the edge that faces the main shape. A bottom title moves
     * its top edge by dy, and a top title moves its bottom edge. calculateBounds then re-clamps
     * the size, so in a 100-high box a 20-high top title dragged by 15 is limited to 30. Other
     * indices go to the main shape, shifted down by one.
     */
    public void moveHorizontalDivider(int index, float dy) {
        if( index == 0 ) {
            if( titleShape != null ) {
                float x1 = (float)titleShape.getEnd1().getX();
                float y1 = (float)titleShape.getEnd1().getY();
                float height = titleShape.getShapeHeight();
                float width = titleShape.getShapeWidth();
                if( (titlePosition & 4) != 0 ) {
                    titleShape.setEnds( x1, y1+dy, x1+width, y1+height );
                } else {
                    titleShape.setEnds( x1, y1, x1+width, y1+(height+dy) );
                }
                calculateBounds();
            }
        } else if( mainShape instanceof HorizontalCompartments ) {
            ((HorizontalCompartments)mainShape).moveHorizontalDivider( index - 1, dy );
        }
    }

    /**
     * The index is ignored because there is only one vertical divider. A right title moves its
     * left edge by dx and a left title its right edge, and calculateBounds then re-clamps the
     * width.
     */
    public void moveVerticalDivider(int index, float dx) {
        if( titleShape != null ) {
            float x1 = (float)titleShape.getEnd1().getX();
            float y1 = (float)titleShape.getEnd1().getY();
            float height = titleShape.getShapeHeight();
            float width = titleShape.getShapeWidth();
            if( (titlePosition & 1) != 0 ) {
                titleShape.setEnds( x1+dx, y1, x1+width, y1+height );
            } else {
                titleShape.setEnds( x1, y1, x1+(width+dx), y1+height );
            }
            calculateBounds();
        }
    }

    public void setVerticalDividers( float[] dividers ) {
    }
    public float[] getVerticalDividers( ) {
        return null;
    }
    /**
     * One column for the title and one for the rest of the box, fixed by
     * isNumberOfVerticalCompartmentsFixed.
     */
    public int getNumberOfVerticalCompartments() {
        return 2;
    }
    public void addVerticalDivider(int index, float pos) {
    }
    public void removeVerticalDivider(int index) {
    }
    /**
     * Tests the shape's centre against the box with a 2-unit margin; here top holds the smallest x
     * and left the smallest y. Inside the box, 1 means the centre lies right of the title's right
     * edge and 0 means it does not. A null shape or a centre outside the box gives -1.
     */
    public int inVerticalCompartment( DrawShape shape ) {
        if( shape != null ) {
            Point2D ctr = shape.getCenterPosition();
            float x = (float)ctr.getX();
            float y = (float)ctr.getY();
            float top = (float)Math.min( p1.getX(), p2.getX() );
            float left = (float)Math.min( p1.getY(), p2.getY() );
            float height = (float)Math.abs(p1.getY() - p2.getY());
            float width = (float)Math.abs(p1.getX() - p2.getX());
            if( x >= top - 2 && x <= top + width + 2 && y >= left - 2 && y <= left + height + 2  ) {
                if( titleShape == null ) {
                    return 0;
                } else {
                    if( x > (float)titleShape.getEnd1().getX() + titleShape.getShapeWidth() ) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Return true if number of compartments are fixed, i.e. can not be added to,
     * removed or rearranged, false if it is possible to do these operations.
     */
    public boolean isNumberOfVerticalCompartmentsFixed() {
        return true;
    }

    /**
     * Uses the same box test as inVerticalCompartment. A centre above the line at hTitleDivider
     * below the box top is in compartment 0. Otherwise it is in the main shape's compartment plus
     * one, or in 1 for a plain main shape.
     */
    public int inHorizontalCompartment( DrawShape shape ) {
        if( shape != null ) {
            Point2D ctr = shape.getCenterPosition();
            float x = (float)ctr.getX();
            float y = (float)ctr.getY();
            float top = (float)Math.min( p1.getX(), p2.getX() );
            float left = (float)Math.min( p1.getY(), p2.getY() );
            float height = (float)Math.abs(p1.getY() - p2.getY());
            float width = (float)Math.abs(p1.getX() - p2.getX());
            if( x >= top - 2 && x <= top + width + 2 && y >= left - 2 && y <= left + height + 2  ) {
                if( y < left + hTitleDivider ) {
                    return 0;
                } else {
                    if( mainShape instanceof HorizontalCompartments ) {
                        return ((HorizontalCompartments)mainShape).inHorizontalCompartment( shape ) + 1;
                    } else {
                        return 1;
                    }
                }
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    public void setDividerStyle( DividerLineMode mode, int style ) {
    }
    public void setHighLightCompartments( boolean flag ) {
    }

    /**
     * Only points the superclass reports as inside are refined. The vertical divider is hit within
     * 2 units of left + vTitleDivider and only within the title's vertical span. The horizontal
     * divider is hit within 2 units of top + hTitleDivider at any x. Other points go to the main
     * shape, and adding 1 to its result shifts the index carried beside HIGH_MASK past the title
     * compartment.
     */
    public int isInside(float x, float y) {
        int flag = super.isInside( x, y );
        if( flag == PointInside && titleShape != null ) {
            // try to hit compartment borders.
            float dist = Math.abs((float)Math.min(p1.getX(), p2.getX()) + vTitleDivider - x);
            final float y2 = (float)titleShape.getEnd1().getY();
            final float y3 = (float)titleShape.getEnd2().getY();
            final float miny = Math.min( y2, y3 );
            final float maxy = Math.max( y2, y3 );

            // Proximity test to segment borders.
            if ((dist <= 2) && ( y >= miny ) && ( y <= maxy )) {
                flag = PointOnVerticalDivider;
            } else {
                dist = Math.abs((float)Math.min(p1.getY(), p2.getY()) + hTitleDivider - y);

                // Proximity test to segment borders.
                if (dist <= 2) {
                    flag = PointOnHorizontalDivider;
                }
                else if( mainShape instanceof HorizontalCompartments ) {
                    int i = mainShape.isInside( x, y );
                    int mask = i & HIGH_MASK;
                    if( mask == PointOnHorizontalDivider || mask == PointInHorizontalCompartment ) {
                        flag = i + 1;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Scales each child by the ratio of new to old box size, so a 100x50 box set to 200x50 scales
     * by 2 and 1. A zero old width or height makes the float division give infinity or NaN.
     * positionTitle then re-places both children inside the new corners.
     */
    public void setEndsAdj( float x1, float y1, float x2, float y2 ) {
        float oldw = (float)Math.abs(p1.getX() - p2.getX());
        float oldh = (float)Math.abs(p1.getY() - p2.getY());
        float width = Math.abs(x1 - x2);
        float height = Math.abs(y1 - y2);
        final float xs = width / oldw;
        final float ys = height / oldh;

        if( mainShape != null ) {
            mainShape.scale( xs, ys );
        }
        if( titleShape != null ) {
            titleShape.scale( xs, ys );
        }
        super.setEndsAdj( x1, y1, x2, y2 );
        positionTitle();
    }

    /**
     * Draws only the children, main first, so the title paints over the main shape where the two
     * overlap.
     */
    public void draw( Graphics2D canvas ) {
        if( mainShape != null ) {
            mainShape.draw( canvas );
        }
        if( titleShape != null ) {
            titleShape.draw( canvas );
        }
    }

    /**
     * The main shape's sub-shape outlines come right after its own outline; the node's own
     * sub-shapes are outlined last.
     */
    public void drawOutline( Graphics2D canvas ) {
        if( mainShape != null ) {
            mainShape.drawOutline( canvas );
            mainShape.drawSubShapesOutline( canvas );
        }
        if( titleShape != null ) {
            titleShape.drawOutline( canvas );
        }
        drawSubShapesOutline( canvas );
    }

    public void drawSubShapes( final Graphics2D canvas, int n, DrawShape selectedShape, Set<DrawShape> selectedShapes ) {
        super.drawSubShapes( canvas, n, selectedShape, selectedShapes );
        if( mainShape != null ) {
            mainShape.drawSubShapes( canvas, n, selectedShape, selectedShapes );
        }
    }

    /**
     * Re-running calculateBounds after an end moves lays the children out again inside the new
     * corners.
     */
    public void moveEnd1( float dx, float dy ){
        super.moveEnd1( dx, dy );
        calculateBounds();
    }
    public void moveEnd2( float dx, float dy ){
        super.moveEnd2( dx, dy );
        calculateBounds();
    }

    /**
     * Does nothing without a main shape. The corners are normalised so x1, y1 is the top-left
     * corner. A round rectangle's half arc width is kept between the title and the side edge so
     * the title stays clear of the rounded corner. The maximum clamp follows the minimum clamp, so
     * it wins when the limits conflict.
     */
    protected void positionTitle() {
        if( mainShape != null ) {
            float x1 = (float)Math.min( p1.getX(), p2.getX() );
            float y1 = (float)Math.min( p1.getY(), p2.getY() );
            float x2 = (float)Math.max( p1.getX(), p2.getX() );
            float y2 = (float)Math.max( p1.getY(), p2.getY() );
            float height = y2 - y1;
            float width = x2 - x1;
            float dist = 0;
            if( mainShape instanceof RoundRectangleShape ) {
                dist = ((RoundRectangleShape)mainShape).getArcWidth() / 2;
            }
            if( titleShape != null ) {
                float height1 = titleShape.getShapeHeight();
                float width1 = titleShape.getShapeWidth();
                float minHeight = titleMinimumHeight;
                float maxHeight = titleMaximumHeight;
                float minWidth = titleMinimumWidth;
                float maxWidth = titleMaximumWidth;
                // Calculate size for no more than specified percentage.
                if( minHeight <= 1 && minHeight > 0 ) minHeight *= height;
                if( maxHeight <= 1 && maxHeight > 0 ) maxHeight *= height;
                if( minWidth <= 1 && minWidth > 0 ) minWidth *= width;
                if( maxWidth <= 1 && maxWidth > 0 ) maxWidth *= width;
                // Calculate divider size according to title shape size.
                if( height1 < minHeight ) height1 = minHeight;
                if( height1 > maxHeight ) height1 = maxHeight;
                if( width1 < minWidth ) width1 = minWidth;
                if( width1 > maxWidth ) width1 = maxWidth;

                // Example: box 200x100, title 60x50, default limits give height1 30 and width1 60.
                // ABOVE_TOP_LEFT then puts the title at (x1, y1, x1+60, y1+30) and the main shape
                // from y1+30 down, with dividers 30 and 60. Any other position value moves neither
                // child and leaves the dividers as they were.
                switch( titlePosition ) {
                    case ABOVE_TOP_LEFT:
                        titleShape.setEnds( x1 + dist, y1, x1 + dist + width1, y1 + height1 );
                        mainShape.setEnds( x1, y1 + height1, x2, y2 );
                        hTitleDivider = height1;
                        vTitleDivider = width1 + dist;
                        break;
                    case ABOVE_TOP_RIGHT:
                        titleShape.setEnds( x2 - dist - width1, y1, x2 - dist, y1 + height1 );
                        mainShape.setEnds( x1, y1 + height1, x2, y2 );
                        hTitleDivider = height1;
                        vTitleDivider = width - width1 - dist;
                        break;
                    case UNDER_TOP_LEFT:
                        titleShape.setEnds( x1 + dist, y1, x1 + dist + width1, y1 + height1 );
                        mainShape.setEnds( x1, y1, x2, y2 );
                        hTitleDivider = height1;
                        vTitleDivider = width1 + dist;
                        break;
                    case UNDER_TOP_RIGHT:
                        titleShape.setEnds( x2 - dist - width1, y1, x2 - dist, y1 + height1 );
                        mainShape.setEnds( x1, y1, x2, y2 );
                        hTitleDivider = height1;
                        vTitleDivider = width - width1 - dist;
                        break;
                    case ABOVE_BOTTOM_LEFT:
                        titleShape.setEnds( x1 + dist, y2 - height1, x1 + dist + width1, y2 );
                        mainShape.setEnds( x1, y1, x2, y2 );
                        hTitleDivider = height - height1;
                        vTitleDivider = width1 + dist;
                        break;
                    case ABOVE_BOTTOM_RIGHT:
                        titleShape.setEnds( x2 - dist - width1,  y2 - height1, x2 - dist, y2 );
                        mainShape.setEnds( x1, y1, x2, y2 );
                        hTitleDivider = height - height1;
                        vTitleDivider = width - width1 - dist;
                        break;
                    case UNDER_BOTTOM_LEFT:
                        titleShape.setEnds( x1 + dist, y2 - height1, x1 + dist + width1, y2 );
                        mainShape.setEnds( x1, y1, x2, y2 - height1 );
                        hTitleDivider = height - height1;
                        vTitleDivider = width1 + dist;
                        break;
                    case UNDER_BOTTOM_RIGHT:
                        titleShape.setEnds( x2 - dist - width1,  y2 - height1, x2 - dist, y2 );
                        mainShape.setEnds( x1, y1, x2, y2 - height1 );
                        hTitleDivider = height - height1;
                        vTitleDivider = width - width1 - dist;
                        break;
                }
            } else {
                // With no title, the main shape fills the whole box.
                mainShape.setEnds( x1, y1, x2, y2 );
            }
        }
    }

    /**
     * Children are positioned before the superclass computes the node's bounds.
     */
    public void calculateBounds() {
        positionTitle();
        super.calculateBounds();
    }

    /**
     * The offset is measured from the bounds matching the label's role: the title for a title
     * label, the main shape for a node label, the whole node otherwise.
     */
    public void setLabelOffset() {
        Label l = findLabel();
        if( l != null ) {
            if( l.getRole() == ROLE_NODE_TITLE_LABEL ) {
                setLabelOffset( titleShape.getBounds() );
            } else if( l.getRole() == ROLE_NODE_LABEL ) {
                setLabelOffset( mainShape.getBounds() );
            } else {
                setLabelOffset( bounds );
            }
        }
    }
    /**
     * Uses the same role-to-bounds choice as setLabelOffset, so the offset and the placement
     * agree.
     */
    protected void positionLabel() {
        Label l = findLabel();
        if( l != null ) {
            if( l.getRole() == ROLE_NODE_TITLE_LABEL ) {
                positionLabel( titleShape.getBounds() );
            } else if( l.getRole() == ROLE_NODE_LABEL ) {
                positionLabel( mainShape.getBounds() );
            } else {
                positionLabel( bounds );
            }
        }
    }

    
    public Point2D intersect( final Point2D p ) {
        return intersect( p, 0, 0 );
    }
    /**
     * Intersects the line from p to the centre, shifted by dx and dy, with the node's border. When
     * the title sits outside the main shape, both rectangles are tried. An outside point gets the
     * nearer hit. For a point inside the node but outside the main shape, the main hit is used.
     * Any other inside point gets the farther hit. Other layouts use the whole box.
     */
    public Point2D intersect( final Point2D p, float dx, float dy) {
        if( p != null ) {
            Point2D c = getCenter();
            c.setLocation( c.getX() + dx, c.getY() + dy );
            if( titlePosition == ABOVE_TOP_LEFT ||
                titlePosition == ABOVE_TOP_RIGHT ||
                titlePosition == UNDER_BOTTOM_LEFT ||
                titlePosition == UNDER_BOTTOM_RIGHT ) {
                Point2D main = Geometry.intersectionRectLine( mainShape.getEnd1(), mainShape.getEnd2(), p, c );
                Point2D title = Geometry.intersectionRectLine( titleShape.getEnd1(), titleShape.getEnd2(), p, c );
                if( main != null && title != null ) {
                    double d1 = Geometry.distance( p, main );
                    double d2 = Geometry.distance( p, title );
                    if( isInside( p ) == PointOutside ) {
                        if( d2 < d1 ) return title;
                        else return main;
                    } else {
                        if( mainShape.isInside( p ) == PointOutside ) return main;
                        if( d2 < d1 ) return main;
                        else return title;
                    }
                } else if( main != null ) {
                    return main;
                } else {
                    return title;
                }
            } else {
                return Geometry.intersectionRectLine( getULCorner(), getLRCorner(), p, c );
            }
        } else {
            return null;
        }
    }

    /**
     * Both children are laid out before the node itself.
     */
    public void doLayout() {
        if( titleShape != null ) titleShape.doLayout();
        if( mainShape != null ) mainShape.doLayout();
        super.doLayout();
    }

    /**
     * Adds pos, hdiv and vdiv to the superclass attributes, starting a new map if the superclass
     * gave none.
     */
    protected Map<String, Object> getXMLAttributes() {
        Map<String, Object> attrs = super.getXMLAttributes();
        if( attrs == null ) attrs = new HashMap<String, Object>();
        attrs.put( "pos", titlePosition );
        attrs.put( "hdiv", hTitleDivider );
        attrs.put( "vdiv", vTitleDivider );
        return attrs;
    }

    /**
     * Both wrapper elements are always written, left empty when the child is null, so the reader
     * meets the same structure either way.
     */
    protected void writeXMLElements( CodeWriter cw, int options, String namespace ) {
        if( cw != null ) {
            super.writeXMLElements( cw, options, namespace );
            String qName = getPrefixedName("MainShape", namespace);
            cw.indentInc();
            cw.println( "<" + qName + ">" );
            if( mainShape != null ) {
                mainShape.writeXML( cw, options, namespace );
            }
            cw.thisIndentDec();
            cw.println( "</" + qName + ">" );

            qName = getPrefixedName("TitleShape", namespace);
            cw.indentInc();
            cw.println( "<" + qName + ">" );
            if( titleShape != null ) {
                titleShape.writeXML( cw, options, namespace );
            }
            cw.thisIndentDec();
            cw.println( "</" + qName + ">" );
        }
    }
    /**
     * A missing attribute comes back as an empty string, which fails to parse. The
     * NumberFormatException is caught, so a missing or non-numeric value leaves the current field
     * unchanged.
     */
    protected void processXMLAttributes(Element element) {
        if( element != null ) {
            super.processXMLAttributes( element );
            String attr = element.getAttribute("pos");
            try {
                titlePosition = Integer.parseInt( attr );
            } catch( NumberFormatException ex ) {
            }
            attr = element.getAttribute("hdiv");
            try {
                hTitleDivider = Float.parseFloat( attr );
            } catch( NumberFormatException ex ) {
            }
            attr = element.getAttribute("vdiv");
            try {
                vTitleDivider = Float.parseFloat( attr );
            } catch( NumberFormatException ex ) {
            }
        }
    }

    /**
     * Inside a MainShape or TitleShape wrapper, each child element in the given namespace, or any
     * namespace when that is null, is read. The first such element creates the shape if none
     * exists, and later ones only update its attributes. Any other element goes to the superclass.
     */
    protected void processXMLElement(Element element, String namespace ) {
        if( element != null ) {
            String name = element.getLocalName();
            if( "MainShape".equals( name ) || "TitleShape".equals( name ) ) {
                NodeList nl = element.getChildNodes();
                if( nl != null ) {
                    int count = nl.getLength();
                    for( int i=0; i<count; i++ ) {
                        Node node = nl.item(i);
                        String namespaceURI = node.getNamespaceURI();
                        if( node.getNodeType() == Node.ELEMENT_NODE && (namespace == null || namespace.equals(namespaceURI)) ) {
                            if( "MainShape".equals( name ) ) {
                                if( mainShape == null ) {
                                    mainShape = makeShapeFromXML( (Element)node, namespace );
                                } else {
                                    mainShape.setAttrFromXML( (Element)node, namespace );
                                }
                            } else {
                                if( titleShape == null ) {
                                    titleShape = makeShapeFromXML( (Element)node, namespace );
                                } else {
                                    titleShape.setAttrFromXML( (Element)node, namespace );
                                }
                            }
                        }
                    }
                }
            } else {
                super.processXMLElement(element,namespace);
            }
        }
    }
}
