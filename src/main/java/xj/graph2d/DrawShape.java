/*
 * Declares what a drawable shape must offer: a parent and child tree, drawing attributes and
 * flags, hit tests, cursor handling, moving, resizing and rotating, and reading and writing XML.
 * It extends DrawShapeConstants, so implementers see the hit codes, role values and drawing
 * options directly, and it is Serializable and Cloneable. DrawShapeSearch walks shapes through
 * isVisible, isSearchable, isInside, isAtomic, searchSubShapes and getBounds. DrawShapeFactory
 * copies prototypes through cloneDrawShape and then assigns attributes through getDrawAttr and
 * setDrawAttr.
 */
package xj.graph2d;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.w3c.dom.Element;

import xj.lang.CodeWriter;
import xj.meta.ModelElement;

/**
*  <p> <code>DrawShape</code> is an interface that supports an object capable of
*  drawing itself.  It provides a hierarchical shape structure through the
*  parent-child link.  This interface defines methods for transforming,
*  drawing and editing a shape (composite or elementary).
*/
public interface DrawShape extends DrawShapeConstants, Serializable, Cloneable
{
    // abstract factory method

    public DrawShape makeInstance ();
    /**
     * copyTo takes the concrete DrawShapeBase type rather than DrawShape, so a copy can only be
     * made into that class hierarchy.
     */
    public void copyTo (DrawShapeBase shape);

    // cloning

    public Object clone ();
    /**
     * DrawShapeFactory casts the returned clone to DrawShapeBase. An implementation that returns
     * any other type makes the factory throw ClassCastException. The factory's shorter overload
     * passes true here.
     */
    public DrawShape cloneDrawShape (boolean cloneSubShapes);

    // shape level, parent and components

    public DrawShape getParent ();
    public void setParent (DrawShape shape);

    public List<DrawShape> getShapes ();
    public int addShape (DrawShape shape);
    public int addShape (DrawShape shape,  boolean syncResource);
    public void insertShapeAt (DrawShape shape, int index);
    public void insertShapeAt (DrawShape shape, int index, boolean syncResource);
    public boolean removeShape (DrawShape shape);
    public DrawShape removeShape (int index);
    public void removeAllShapes ();
    public int getShapeCount ();
    public DrawShape getShape (int index);
    public int indexOfShape (DrawShape shape);
    /**
     * Role lookup comes in two forms. The int form takes role values such as the ROLE_ constants
     * of DrawShapeConstants, and the String form pairs with getRoleName and setRoleName.
     */
    public DrawShape findInRole (int role);
    public DrawShape findInRole (String rn);
    public List findAllInRole (int role);
    public List findAllInRole (String rn);
    public ListIterator<DrawShape> allShapes ();

    public boolean isClipSubShapes();
    public void setClipSubShapes(boolean tf);
    public boolean isSubShapeClipped(DrawShape shape);

    public boolean isDescendantOf(DrawShape shape);

    // general attributes

    public boolean isFilled ();
    public void setFilled (boolean b);

    public boolean isShadow ();
    public void setShadow (boolean b);

    public int getShadowWidth ();
    public void setShadow (boolean b, int shadowWidth);
    public void setShadow (boolean b, boolean shadowOnly);

    public boolean isFixedRatio ();
    public void setFixedRatio (boolean b);

    public boolean isBlured ();
    public void setBlured (boolean b);

    public boolean isEditable ();
    public void setEditable (boolean b);

    public boolean isAllowRotation ();
    public void setAllowRotation (boolean b);

    public Point2D getRotationAnchor ();

    public boolean isSymetricResize ();
    public void setSymetricResize (boolean b);

    /**
     * DrawShapeSearch considers a shape only when both isVisible and isSearchable return true. A
     * hidden or unsearchable shape is skipped together with all of its sub-shapes, because its
     * searchSubShapes is then never called.
     */
    public boolean isVisible ();
    public void setVisible (boolean b);

    /**
     * When isAtomic is true, DrawShapeSearch does not call searchSubShapes, so the shape is
     * reported as a whole even if it has children.
     */
    public boolean isAtomic ();
    public void setAtomic (boolean b);
    public boolean isDetachable ();
    public void setDetachable (boolean b);
    public boolean isCompound ();

    public boolean isEdgeSensitive ();
    public boolean isCornorSensitive ();

    public boolean isMovable ();
    public void setMovable (boolean b);

    public boolean isScalable ();
    public void setScalable (boolean b);
    /**
     * The values are listed under "Scale mode" in DrawShapeConstants: SCALE_DEFAULT,
     * SCALE_EXCLUDE_SUBSHAPE and SCALE_EXCLUDE_GUTTER.
     */
    public int getScaleMode ();
    public void setScaleMode (int m);

    public boolean isResizable ();
    public void setResizable (boolean b);

    public boolean isSearchable ();
    public void setSearchable (boolean b);
    /**
     * For an OpenShape, DrawShapeSearch.getOrder reads isAcceptSubshape to rank a hit. An edge
     * that accepts sub-shapes gets shape order 7, behind plain shapes at 5. One that does not
     * accept them gets 1 and wins ties of equal position rank.
     */
    public boolean isAcceptSubshape ();
    public boolean isAcceptSubshape (DrawShape shape);
    public void setAcceptSubshape (boolean accept);

    public boolean isSticky ();
    public void setSticky (boolean b);

    public float canMoveX (float x);
    public float canMoveY (float y);

    public void normalize ();

    // draw attribute

    public Rectangle2D getBounds ();
    public Rectangle2D getFrameBounds ();
    public Rectangle2D getRepaintRect ();

    /**
     * DrawShapeFactory.cloneDrawAttr reads getDrawAttr from the source shape in the prototype
     * modes. A null result leads to a new DrawAttr in the clone mode and leaves the copy unchanged
     * in the use mode.
     */
    public DrawAttr getDrawAttr ();
    public DrawAttr getThisDrawAttr ();
    /**
     * DrawShapeFactory only calls this with a non-null value. In the USE_ modes the same DrawAttr
     * object ends up held by several shapes, so changing it affects all of them.
     */
    public void setDrawAttr (DrawAttr attr);

    // cursor
    public int getCursor ();
    public Point2D getCursorPosition ();
    public DrawShape findLeftMostShape ();
    public DrawShape findRightMostShape ();
    public DrawShape setCursorLeftEnd ();
    public DrawShape setCursorRightEnd ();
    public DrawShape setCursor (int pos);
    public DrawShape setCursor (Point2D p);
    public void incCursor ();
    public void decCursor ();
    public void showBorder (boolean b);
    public boolean isShowBorder ();
    public void showCursor (boolean b);

    public boolean isCloneLabel ();
    public void setCloneLabel (boolean b);
    public boolean isLabel (DrawShape atom);

    public DrawShape getSelectedSubShape();
    public void setSelectedSubShape(DrawShape s);

    // searching

    public DrawShapeSearch.Result searchSubShapes (Point2D p);
    public DrawShapeSearch.Result searchSubShapes (Point2D p, DrawShape excluded);
    /**
     * GRAPH_NODE searches call this form with a null exclusion and skipOpen true. searchAll passes
     * its exclusion through the two-argument form.
     */
    public DrawShapeSearch.Result searchSubShapes (Point2D p, DrawShape excluded, boolean skipOpen);

    /**
     * The int is a hit code from DrawShapeConstants. DrawShapeSearch takes PointOutside as a miss,
     * never reports a bare PointInBounds, and ranks other codes by their HIGH_MASK bits.
     */
    public int isInside (Point2D p);
    public int isInside (float x, float y);
    public boolean isOutside (Point2D p);
    public boolean isOutside (float x, float y);
    public int isOnHotSpot(Point2D p);
    public int isOnHotSpot(float x, float y);

    // drawing

    public void drawShape (Graphics2D g);
    /**
     * drawOption takes the DRAW_ values of DrawShapeConstants, for example DRAW_SELECTED or
     * DRAW_PRINT.
     */
    public void drawShape (Graphics2D g, int drawOption);
    public void drawShape (Graphics2D g, DrawShape selected);
    public void drawShape (Graphics2D g, DrawShape selected, Set<DrawShape> visited);
    public void drawShape (Graphics2D g, int drawOption, DrawShape selectedSubShape);
    public void drawShape (Graphics2D g, int drawOption, DrawShape selectedSubShape, Set<DrawShape> visited);

    public void draw (Graphics2D g);
    public void drawCursor (Graphics2D g);
    public void drawOutline (Graphics2D g, float x, float y, float w, float h);
    public void drawOutline (Graphics2D g);
    public void drawFrame (Graphics2D g);
    public void drawSubShapesOutline (Graphics2D g);
    public void drawSubShapes (Graphics2D g, int drawOption, DrawShape selected, Set<DrawShape> visited);

    public Rectangle2D getBoundingRect ();
    public Shape getOutlineShape ();

    // moving, resizing, rotating

    public void adjustBounds ();

    public void setBounds (float x, float y, float w, float h);
    public void setEnds (Point2D p1, Point2D p2);
    public void setPosition (Point2D p);
    public void setPosition (float x, float y);
    public Point2D getPosition ();
    public void setCenterPosition (Point2D p);
    public void setCenterPosition (float x, float y);
    public boolean isZeroSize ();
    public Point2D getEnd1 ();
    public Point2D getEnd2 ();
    public Point2D getCenterPosition ();
    public float getShapeWidth ();
    public float getShapeHeight ();

    public void move (float dx, float dy);
    public void moveNotify (float dx, float dy);
    public void setEnds (float x1, float y1, float x2, float y2);
    public void setEndsAdj (float x1, float y1, float x2, float y2);
    public void scale (float xf, float yf);
    public void scaleEnds (float xf, float yf, float xa, float ya);
    public void setEnd1 (float x, float y);
    public void setEnd2 (float x, float y);
    public void moveEnd1 (float dx, float dy);
    public void moveEnd2 (float dx, float dy);
    public void moveCorner (int corner, float dx, float dy);
    public void moveCorner (int corner, float dx, float dy, boolean forceSymetric);
    public void moveEdge (int edge, float dx, float dy);
    public void moveEdge (int edge, float dx, float dy, boolean keepCenter);
    public void moveCircumference (float dx, float dy);

    public void recalculateBounds ();
    public void calculateBounds ();

    public AffineTransform getTransform ();
    public void setToRotation (float x, float y);
    public float getRotationAngle ();
    public void setRotationAngle (float ra);

    // xml
    public void writeXML (CodeWriter coder, int flag, String namespacePrefix);
    public void setAttrFromXML (Element xmle, String rootDir); // root dir for look up resources

    // properties

    public String getName ();
    public void setName (String name);
    public String getTemplateName ();
    public void setTemplateName (String name);
    public String getDisplayName ();
    public void setDisplayName (String name);
    public String getAnnotation ();
    public void setAnnotation (String desc);

    /**
     * Role values are the ROLE_ constants of DrawShapeConstants, and getFlag below carries FLAG_
     * values such as FLAG_FIXED_ON_EDGE.
     */
    public int getRole ();
    public void setRole (int role);
    public int getFlag ();
    public void setFlag (int flag);
    public int getDeco ();
    public void setDeco (int deco);
    public String getRoleName ();
    public void setRoleName (String name);

    public ModelElement getModel ();
    public void setModel (ModelElement md);
    public ModelListener getModelListener ();
    public void setModelListener (ModelListener l);

    public String getBoundsString ();

    // component layout
    void fitComponents();     // fit components to fit frame bounds
    void layoutComponents ();    // layout components within frames
    void componentMoved (DrawShape sh, float dx, float dy);
    void doLayout ();

}
