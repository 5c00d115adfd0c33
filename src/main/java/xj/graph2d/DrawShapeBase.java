/*
 * Base behavior for drawable shapes: two end points p1 and p2 span the shape, and the class keeps
 * cached bounds and frame bounds, an optional rotation transform, display and editing flags, an
 * optional list of child shapes, and links to a model element and its listener. Geometry
 * operations (move, setEnds, setEndsAdj, moveCorner, moveEdge, setRotationAngle) change the end
 * points and then call calculateBounds, whose results drive hit testing in isInside and
 * repainting. drawShape picks a color and stroke from the hint, rotates the graphics about
 * getRotationAnchor, calls the subclass draw, then paints effects, subshapes and frames before
 * restoring the graphics state. Cloning runs copyTo, cloneSubshapes and cloneModel in that order
 * on an empty instance from makeInstance. XML output writes a class-named element with base child
 * elements; reading applies attributes and child elements, then calculateBounds, doLayout and
 * calculateBounds again.
 */
package xj.graph2d;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.apache.batik.ext.awt.RadialGradientPaint;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import xj.graph2d.shapes.PolyShape;
import xj.graph2d.util.DrawingUtilities;
import xj.graph2d.util.Point2DFloat;
import xj.graph2d.util.Rectangle2DFloat;
import xj.graph2d.util.XMLUtil;
import xj.lang.CodeWriter;
import xj.meta.ModelElement;
import xj.meta.ModelRepository;

/**
 * Abstract base class that implements some basic shape behaviors.
 */
public abstract class DrawShapeBase implements DrawShape {
    /**
     * First end point; with p2 it spans the shape's rectangle. normalize and setEnds leave p1 at
     * the top-left, but moveEnd1, moveCorner and moveEdge can leave the two points in either
     * order, so geometry code takes the min and max of both. getEnd1 and getPosition hand out this
     * very object.
     */
    protected Point2D p1;
    protected Point2D p2;
    /**
     * Drawing attributes owned by this shape. When null, getDrawAttr falls back to the parent's,
     * so a child without its own attributes draws with the enclosing shape's pen and colors.
     */
    protected DrawAttr attr;
    /**
     * Arrow decorations at the two ends; whenever one is assigned through a setter, copyTo or XML
     * reading, its owner is set to this shape.
     */
    protected Arrow head;
    protected Arrow tail;
    protected boolean filled = false;
    protected boolean shadow = false;
    /**
     * Drop shadow width in pixels; drawShape skips the shadow when it is zero or less even if
     * shadow is set. scale multiplies it by the smaller ratio and floors it, so 3 scaled by 0.3
     * becomes 0.
     */
    protected int shadowWidth = 3;
    protected boolean blured = false;
    protected boolean fixedRatio = false; 
    protected boolean editable = true;
    /**
     * When true, calculateBounds and setBounds reserve 20 extra pixels above the shape for the
     * rotation handle, and isInside and drawFrame consider the handle for Rotatable shapes.
     */
    protected boolean allowRotation = true;
    /**
     * When true, moveCorner and moveEdge move the opposite side by the negated delta, so the shape
     * resizes about its center: dragging the east edge 10 to the right moves x2 by +10 and x1 by
     * -10, widening it by 20.
     */
    protected boolean symetricResize = true;
    protected boolean visible = true;
    protected boolean movable = true;
    protected boolean sticky = false;
    protected boolean scalable = true;
    protected boolean resizable = true;
    protected boolean searchable = true;
    /**
     * An atomic shape is a single hit target: searchSubShapes returns null for it and does not
     * descend into its children. setBaseAttrFromXML also reads SubShapes only for non-atomic
     * shapes or shapes without a template name.
     */
    protected boolean atomic = true;
    /**
     * When true, canMoveX and canMoveY return the requested delta without clamping it to the
     * parent node's bounds.
     */
    protected boolean detachable = true;
    protected boolean needFrameRect = true;
    /**
     * Enclosing shape. addShape and insertShapeAt set it, the removal methods clear it, and
     * getDrawAttr, getRotationAnchor, isDescendantOf and moveNotify follow it upward.
     */
    protected DrawShape parent = null;
    /**
     * Bit flags for scaling; scaleSubshapes tests SCALE_EXCLUDE_SUBSHAPE to move children without
     * resizing them. writeXMLBase always writes it as the "scale" attribute.
     */
    protected int scaleMode = SCALE_DEFAULT;
    protected String name;
    protected String roleName;
    protected String templateName;
    protected String displayName;
    protected String annotation;
    /**
     * -1 means unset for role, flag and deco: writeXMLBase writes a Role element only for a
     * non-negative role, and writes deco and flag only when they differ from -1.
     */
    protected int role = -1;
    protected int flag = -1;
    protected int deco = -1;
    /**
     * Model element this shape shows; setModel removes the previous element from the
     * ModelRepository before replacing it.
     */
    protected ModelElement model;
    protected ModelListener modelListener;

    /**
     * Cached area of the shape and its visible subshapes, padded by half the pen width; recomputed
     * by calculateBounds and returned by getBounds as the same object, not a copy.
     */
    protected Rectangle2D bounds;
    /**
     * bounds grown by margins for selection marks and the rotation handle. It serves as the
     * repaint rectangle and as the outer PointInBounds zone in isInside.
     */
    protected Rectangle2D framebounds;
    /**
     * Text cursor end: 0 for the left end, 1 for the right end. setCursor(int) resets any other
     * value to 0, and incCursor and decCursor stop at the ends.
     */
    protected int cursor = 0;
    protected boolean showcursor = false;
    protected boolean showborder = true;

    /**
     * Children in drawing order: later entries are painted on top, which is why searchSubShapes
     * scans from the end. It stays null until the first child is added unless the constructor was
     * called with subshape true, and most methods treat null as having no children.
     */
    protected List<DrawShape> subshapes = null;
    protected DrawShape selectedSubshape = null;
    protected boolean clipSubshapes = false;
    /**
     * When false, cloneSubshapes skips children that isLabel reports as labels.
     */
    protected boolean cloneLabel = true;
    protected boolean acceptSubshape = false;

    /**
     * Rotation angle in radians. Zero means unrotated, and then at and inv are both null.
     */
    protected float angle;
    /**
     * Rotation about the origin and its inverse. drawShape applies at around the rotation anchor,
     * while isInside, moveCorner and moveEdge map points or drag deltas back through inv into the
     * unrotated frame.
     */
    protected AffineTransform at = null;
    protected AffineTransform inv = null;

    /**
     * Static, so one value is shared by every shape instance.
     */
    protected static int drawOutlineMode = DRAW_OUTLINE_REAL;

    /**
     * Shared switch for cloneModel: true deep-copies the model with clone, false creates an empty
     * instance of the same model class.
     */
    protected static boolean cloneModel = true;
    /**
     * Shared builder that makeShapeFromXML delegates to.
     */
    protected static DrawShapeXMLBuilder xmlBuilder = new DrawShapeXMLBuilder();

    protected static final boolean debug = false;
    /**
     * When set through setDebugDrawFrame, drawShape also outlines framebounds and bounds in two
     * debug colors.
     */
    protected static boolean debug_drawframe = false;

    /**
     * Copy all shape properties and attributes to another one.
     * The copied shape has no subshapes or model.
     * @param target another DrawShapeBase instance that receives the cloned attributes.
     */
    @Override
    public void copyTo(DrawShapeBase target) {
        // A null target is ignored. Points and rectangles are written into the target's own
        // objects with setLocation and setRect instead of sharing references, so later edits to
        // one shape do not move the other; the target's p1, p2, bounds and framebounds must
        // already exist, which both constructors ensure.
        if (target != null) {
            target.p1.setLocation(p1);
            target.p2.setLocation(p2);
            target.bounds.setRect(bounds);
            target.framebounds.setRect(framebounds);
            // Each arrow is cloned and re-owned so the copy reports the target as its owner. When
            // this shape has no arrow, the target keeps whatever arrow it already had.
            if (head != null) {
                target.head = (Arrow) head.clone();
                target.head.setOwner(target);
            }
            if (tail != null) {
                target.tail = (Arrow) tail.clone();
                target.tail.setOwner(target);
            }
            target.filled = filled;
            target.shadow = shadow;
            target.shadowWidth = shadowWidth;
            target.blured = blured;
            target.fixedRatio = fixedRatio;
            target.name = name; 
            target.roleName = roleName;
            target.templateName = templateName;
            target.displayName = displayName;
            target.annotation = annotation;
            target.role = role;
            target.flag = flag;
            target.deco = deco;
            target.detachable = detachable;
            target.editable = editable;
            target.allowRotation = allowRotation;
            target.symetricResize = symetricResize;
            target.visible = visible;
            target.movable = movable;
            target.sticky = sticky;
            target.scalable = scalable;
            target.scaleMode = scaleMode;
            target.resizable = resizable;
            target.searchable = searchable;
            target.atomic = atomic;
            target.needFrameRect = needFrameRect;
            // With no attributes here, the target keeps its existing attributes rather than being
            // cleared.
            if (attr != null) {
                target.attr = (DrawAttr) attr.clone();
            }
            target.cursor = cursor;
            target.showcursor = showcursor;
            target.showborder = showborder;
            target.cloneLabel = cloneLabel;
            target.clipSubshapes = clipSubshapes;
            target.acceptSubshape = acceptSubshape;
        }
    }

    /**
     * Clone the model of this shape. 
     * This is for subclasses to copy the model to the target shape.
     */
    public void cloneModel(DrawShapeBase target) {
        // Assigns the target a model derived from this one. With cloneModel true the model is
        // cloned, and if cloning is refused the two shapes share the same model object. With it
        // false a new empty instance of the model's class is made by reflection; a failure there
        // only prints and leaves target.model unchanged.
        if (target != null) {
            if (model != null) {
                if (cloneModel) {
                    try {
                        target.model = (ModelElement) model.clone();
                    }
                    catch (CloneNotSupportedException ex) {
                        System.err.println("DrawShapeBase.copyTo(): clone model exception: " + ex);
                        target.model = model;
                    }
                }
                else {
                    try {
                        target.model = (ModelElement) model.getClass().newInstance();
                    }
                    catch (InstantiationException ex) {
                        System.err.println("DrawShapeBase.copyTo(): new model exception: " + ex);
                    }
                    catch (IllegalAccessException ex) {
                        System.err.println("DrawShapeBase.copyTo(): new model exception: " + ex);
                    }
                }
                // The target is registered with CloneManager under the source model's id,
                // whichever branch ran above.
                CloneManager.addShape(model.getId(), target);
            }
            // The listener is cloned and attached through setModelListener, which binds it to
            // target.model, so the model must be assigned first. If cloning fails the target ends
            // up with no listener.
            if (modelListener != null) {
                try {
                    target.setModelListener((ModelListener) modelListener.clone());
                }
                catch (CloneNotSupportedException ex) {
                    target.modelListener = null;
                }
            }
        }
    }

    /**
     * Clone subshapes of this shape. 
     * This is for subclasses to copy subshapes to the target shape.
     * The parameter cloneComponents will be passed to clone subshapes.
     */
    protected void cloneSubshapes(DrawShapeBase target, boolean cloneComponents) {
        // Appends clones to the target's children, creating its list if needed. A child is skipped
        // when it is null, when it is a GraphComponentShape and cloneComponents is false, or when
        // isLabel reports it and cloneLabel is false; the rest are cloned recursively with the
        // same flag.
        if (target != null && subshapes != null) {
            if (target.subshapes == null) {
                target.subshapes = new ArrayList<DrawShape>();
            }
            int len = subshapes.size();
            for (int x = 0; x < len; x++) {
                DrawShape shape = (DrawShape) subshapes.get(x);
                if (shape != null &&
                    (cloneComponents || !(shape instanceof GraphComponentShape)) &&
                    (! isLabel(shape) || isCloneLabel())) {
                    // addShape sets each clone's parent to the target, so the cloned tree points
                    // back to the new shape rather than to this one.
                    target.addShape((DrawShape) shape.cloneDrawShape(cloneComponents));
                }
            }
        }
    }

    /**
     * Clones this shape. Calls cloneDrawShape(true).
     */ 
    @Override
    public Object clone() {
        return cloneDrawShape(true);
    }

    /**
     * Duplicates (deep clone) this shape.
     * @param cloneComponents true: subshapes that are GraphComponentShape are cloned as well,
     * false: they are skipped.
     */
    @Override
    public DrawShape cloneDrawShape(boolean cloneComponents) {
        // makeInstance supplies an empty instance of the concrete class. If that instance is not a
        // DrawShapeBase it is returned with nothing copied; otherwise properties, then children,
        // then the model are copied.
        DrawShape result = makeInstance();
        if (result instanceof DrawShapeBase) {
            DrawShapeBase target = (DrawShapeBase) result;
            copyTo(target);
            cloneSubshapes(target, cloneComponents);
            cloneModel(target);
        }
        return result;
    }

    /**
     * Swap end points so that p1 is the upper left and p2 the lower right corner.
     */
    @Override
    public void normalize() {
       // Example: p1=(50,10) and p2=(20,40) become p1=(20,10) and p2=(50,40). Coordinates pass
       // through float, so double values lose precision.
       float x1 = (float) Math.min(p1.getX(), p2.getX());
       float x2 = (float) Math.max(p1.getX(), p2.getX());
       float y1 = (float) Math.min(p1.getY(), p2.getY());
       float y2 = (float) Math.max(p1.getY(), p2.getY());
       p1.setLocation(x1, y1);
       p2.setLocation(x2, y2);
    }

    /* Get the list of shapes from this shape. Return null when there is no subshapes. */  
    @Override
    public List<DrawShape> getShapes() {
        // The list itself is returned, not a copy, so adding to it directly bypasses setParent.
        return subshapes;
    }

    /**
     * Adds a subshape to this shape.
     * Equivalent to addShape(s, false).
     * @return Index of the added shape.
     */
    @Override
    public int addShape(DrawShape s) {
        return addShape(s, false);
    }

    /**
     * Adds a subshape to this shape and selects it when argument select is true.
     * @return Index of the added shape.
     */
    @Override
    public int addShape(DrawShape s, boolean select) {
        // A null shape is ignored and gives -1. There is no duplicate check, and s is not removed
        // from any earlier parent's list. The returned index is the last position, which is where
        // the new shape went.
        if (s != null) {
            if (subshapes == null) {
                subshapes = new ArrayList<DrawShape>();
            }
            s.setParent(this);
            subshapes.add(s);
            if (select) {
                setSelectedSubShape(s);
            }
            return subshapes.size() - 1 ;
        }
        return -1;
    }

    /**
     * Inserts without selecting.
     */
    @Override
    public void insertShapeAt(DrawShape s, int index) {
        insertShapeAt(s, index, false);
    }

    @Override
    public void insertShapeAt(DrawShape s, int index, boolean select) {
        // The index is clamped into 0..size: with two children, -3 inserts at the front and 99
        // appends at position 2. Unlike addShape, no index is returned.
        if (s != null) {
            if (subshapes == null) {
                subshapes = new ArrayList<DrawShape>();
            }
            int len = subshapes.size();
            if (index < 0) {
                index = 0;
            }
            if (index > len) {
                index = len;
            }
            subshapes.add(index, s);
            s.setParent(this);
            // A child with no attributes of its own now resolves getDrawAttr through this new
            // parent, so its bounds are recomputed here.
            if (s.getThisDrawAttr() == null && getDrawAttr() != null) { // the subshape inherits the parent's
                s.calculateBounds();                                    // draw attributes
            }
            if (select) {
                setSelectedSubShape(s);
            }
        }
    }

    /** Retrieves the index of a subshape. Return negative if the shape is not in the list. */
    @Override
    public int indexOfShape(DrawShape shape) {
        // Relies on List.indexOf, which compares with equals; a null shape or no child list gives
        // -1.
        if (shape != null && subshapes != null) {
            return subshapes.indexOf(shape);
        }
        return -1;
    }

    /**
     * Remove a subshape.
     * @return The removed shape, null when the given index is invalid.
     */
    @Override
    public DrawShape removeShape(int x) {
        // An out-of-range index returns null instead of throwing. The parent link is cleared
        // before the child leaves the list.
        if (subshapes != null && x >= 0 && x < subshapes.size()) {
            DrawShape result = subshapes.get(x);
            result.setParent(null);
            subshapes.remove(x);
            return result;
        }
        return null;
    }

    @Override
    public DrawShape getShape(int x) {
        if (subshapes != null && x >= 0 && x < subshapes.size()) {
            return subshapes.get(x);
        }
        return null;
    }

    /** Remove a subshape. Return true successful. */
    @Override
    public boolean removeShape(DrawShape s) {
        // List.remove drops only the first matching entry when the same shape was added twice.
        if (s != null && subshapes != null && subshapes.contains(s)) {
            s.setParent(null);
            subshapes.remove(s);
            return true;
        }
        return false;
    }

    /** Remove all subshapes. */
    @Override
    public void removeAllShapes() {
        if (subshapes != null) {
            // Every child's parent link is cleared. The emptied list is kept, so getShapes
            // afterwards returns an empty list, not null.
            for (int x = subshapes.size() - 1; x >= 0; x--) {
                DrawShape shape = (DrawShape) subshapes.get(x);
                if (shape != null) {
                    shape.setParent(null);
                }
            }
            subshapes.clear();
        }
    }

    /* Get the shape count. */  
    @Override
    public int getShapeCount() {
        if (subshapes != null) return subshapes.size();
        return 0;
    }

    /* Return null when there is no subshapes.*/  
    @Override
    public ListIterator<DrawShape> allShapes() {
        // A live iterator over the list; removing through it does not clear the removed child's
        // parent.
        if (subshapes != null) return subshapes.listIterator();
        return null;
    }

    /** Find the first subshape in the specified role. Return null when could not find. */
    @Override
    public DrawShape findInRole(int role) {
        // Returns the first match in list order. Child entries must be non-null here, since
        // getRole is called on each. A search for -1 matches children that never had a role
        // assigned.
        if (subshapes != null) {
            int count = subshapes.size();
            for (int x = 0; x < count; x++) {
                DrawShape shape = subshapes.get(x); 
                if (shape.getRole() == role) {
                    return shape;
                }
            }
        }
        return null;
    }

    /** Find the first subshape in the specified role. Return null when could not find. */
    @Override
    public DrawShape findInRole(String rName) {
        // Comparison is rName.equals, so children whose role name is null never match, and a null
        // rName returns null.
        if (rName != null && subshapes != null) {
            int count = subshapes.size();
            for (int x = 0; x < count; x++) {
                DrawShape shape = subshapes.get(x); 
                if (rName.equals(shape.getRoleName())) {
                    return shape;
                }
            }
        }
        return null;
    }

    /** Find all subshapes in the specified role. Return null when there are no subshapes. */
    @Override
    public List<DrawShape> findAllInRole(int role) {
        // Gives an empty list when children exist but none match; null only when there is no child
        // list.
        if (subshapes != null) {
            List<DrawShape> result = new ArrayList<DrawShape>();
            int count = subshapes.size();
            for (int x = 0; x < count; x++) {
                DrawShape shape = subshapes.get(x); 
                if (shape.getRole() == role) {
                    result.add(shape);
                }
            }
            return result;
        }
        return null;
    }

    /** Find all subshapes in the specified role. Return null when there are no subshapes. */
    @Override
    public List<DrawShape> findAllInRole(String rName) {
        // Also returns null when rName is null.
        if (rName != null && subshapes != null) {
            List<DrawShape> result = new ArrayList<DrawShape>();
            int count = subshapes.size();
            for (int x = 0; x < count; x++) {
                DrawShape shape = subshapes.get(x); 
                if (rName.equals(shape.getRoleName())) {
                    result.add(shape);
                }
            }
            return result;
        }
        return null;
    }
    
    /**
     * When clip is set, subshapes are drawn clipped to the end rectangle of this shape.
     */
    @Override
    public boolean isClipSubShapes() {
        return clipSubshapes;
    }

    @Override
    public void setClipSubShapes(boolean clip) {
        clipSubshapes = clip;
    }

    @Override
    public boolean isSubShapeClipped(DrawShape shape) {
        // Reports every child as clipped, so drawSubShapes' second, unclipped pass draws nothing
        // unless a subclass overrides this.
        return true;
    }

    @Override
    public boolean isDescendantOf(DrawShape shape) {
       // Walks the parent chain starting at this shape's parent, so a shape is not its own
       // descendant and a null argument gives false. searchSubShapes uses this to skip the whole
       // subtree under skipShape.
       if (shape != null) {
           DrawShape ancestor = getParent();
           while (ancestor != null) {
               if (ancestor == shape) {
                   return true;
               }
               ancestor = ancestor.getParent();
           }
       } 
       return false;
    }
    
    @Override
    public boolean isCloneLabel() {
        return cloneLabel;
    }

    @Override
    public void setCloneLabel(boolean b) {
        cloneLabel = b;
    }

    /** Returns true if the argument is a label and should follow this shape */ 
    @Override
    public boolean isLabel(DrawShape shape) {
        // No child counts as a label here, so cloneLabel has no effect unless a subclass overrides
        // this.
        return false;
    }

    /**
     * Finds the first visible subshape (also views as sibling in the same level) covered a given point.
     *
     * @param point the location of the point to be tested.
     * @return result packs the found subshape if successful or null if not found. If found, result is
     * packed with the pos value.
     */
    @Override
    public DrawShapeSearch.Result searchSubShapes(Point2D point) {
        return searchSubShapes(point, null, false);
    }

    /**
     * Finds the first visible subshape (also views as sibling in the same level) covered a given point.
     * The searching will skip over the given draw shape.
     *
     * @param point the location of the point to be tested.
     * @param skipShape shape to skip over.
     * @return result packs the found subshape if successful or null if not found. If found, result is
     * packed with the pos value.
     */
    @Override
    public DrawShapeSearch.Result searchSubShapes(Point2D point, DrawShape skipShape) {
        return searchSubShapes(point, skipShape, false);
    }

    /**
     * This method finds the first visible subshape (also views as sibling in the same level) covered a given point.
     * The searching will skip over the given draw shape.
     *
     * @param point the location of the point to be tested.
     * @param skipShape shape to skip over.
     * @param excludeOpen true will exclude shapes that is a subclass of OpenShape
     * @return result packs the found subshape if successful or null if not found. If found, result is
     * packed with the pos value.
     */
    @Override
    public DrawShapeSearch.Result searchSubShapes(Point2D point, DrawShape skipShape,
                                                  boolean excludeOpen) {
        // Atomic shapes, shapes with no child list and a null point all give null.
        DrawShapeSearch.Result result = null;
        if (isAtomic() || subshapes == null || point == null) return result;
        int pos = PointOutside;
        // Scans from the last child, which drawSubShapes paints last and therefore on top, so the
        // topmost hit wins.
        for (int x = subshapes.size() - 1; x >= 0; x--) { // search from top
            DrawShape shape = (DrawShape) subshapes.get(x);
            if (shape != null && shape.isVisible() && shape.isSearchable()
                && shape != skipShape && ! shape.isDescendantOf(skipShape)
                && !(excludeOpen && shape instanceof OpenShape)) {
                // Position code from the child's isInside, e.g. an edge or corner code,
                // PointInside or PointInBounds.
                pos = shape.isInside(point);
                if (pos != PointOutside) {
                    // A non-atomic child is searched first so the deepest hit is preferred over
                    // the child itself.
                    if (!shape.isAtomic()) { // search further for child
                        result = shape.searchSubShapes(point, skipShape, excludeOpen);
                    }
                    // A child hit only in its frame margin is not returned for itself: a point
                    // three pixels outside its end rectangle but inside framebounds yields
                    // PointInBounds, so the child counts only if one of its own children matched,
                    // and otherwise the scan moves to lower siblings.
                    if (result == null && pos != PointInBounds) {
                        result = new DrawShapeSearch.Result(shape, pos);
                    }
                    // Stops at the first child that produced a result.
                    if (result != null) {
                        break;
                    }
                }
            }
        }
        return result;
    }

    /* Returns the current selected subshape. Return null when there is no selected subshape.*/
    @Override
    public DrawShape getSelectedSubShape() {
        return selectedSubshape;
    }

    /* Sets the current selected subshape */
    @Override
    public void setSelectedSubShape(DrawShape s) {
        selectedSubshape = s;
    }

    @Override
    public boolean isFilled() {
        return filled;
    }

    @Override
    public void setFilled(boolean fl) {
        filled = fl;
    }

    /** Gets the pixel size of the cusion of this draw shape, two pixels.  */
    public static float getCusionSize() { return 2; }

    @Override
    public boolean isShadow() {
        return shadow;
    }

    @Override
    public void setShadow(boolean v) {
        shadow = v;
    }

    @Override
    public int getShadowWidth() {
        return shadowWidth;
    }

    @Override
    public void setShadow(boolean v, int width) {
        shadow = v;
        shadowWidth = width;
    }

    @Override
    public void setShadow(boolean v, boolean recursive) {
        // With recursive true the whole subtree gets the flag; shadowWidth is left unchanged
        // everywhere.
        shadow = v;
        if (recursive && subshapes != null) {
            int count = subshapes.size();
            for (int x = 0; x < count; x++) {
                DrawShape ds = subshapes.get(x);
                ds.setShadow(v, true);
            }
        }
    }

    @Override
    public boolean isFixedRatio() {
        return fixedRatio;
    }

    @Override
    public void setFixedRatio(boolean v) {
        fixedRatio = v;
    }

    @Override
    public boolean isBlured() {
        return blured;
    }

    @Override
    public void setBlured(boolean v) {
        blured = v;
    }

    @Override
    public DrawShape getParent() {
        return parent;
    }

    @Override
    public void setParent(DrawShape p) {
        parent = p;
    }

    @Override
    public boolean isEditable() {
        return editable;
    }

    @Override
    public void setEditable(boolean b) {
        editable = b;
    }

    @Override
    public boolean isAllowRotation() {
        return allowRotation;
    }

    @Override
    public void setAllowRotation(boolean b) {
        allowRotation = b;
    }

    @Override
    public boolean isSymetricResize() {
        return symetricResize;
    }

    @Override
    public void setSymetricResize(boolean b) {
        symetricResize = b;
    }

    /** Returns the point that is used to rotate this shape. */
    @Override
    public java.awt.geom.Point2D getRotationAnchor() {
        // A child defers to its parent, so every shape in a tree rotates about the root's anchor.
        // The root uses the center of its end rectangle: p1=(10,20) and p2=(50,60) give (30,40).
        DrawShape parent = getParent();
        if (parent != null) return parent.getRotationAnchor();
        float x1 = (float) Math.min(p1.getX(), p2.getX());
        float y1 = (float) Math.min(p1.getY(), p2.getY());
        float x2 = (float) Math.max(p1.getX(), p2.getX());
        float y2 = (float) Math.max(p1.getY(), p2.getY());
        return new Point2D.Float((x1+x2)/2, (y1+y2)/2);
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean b) {
        visible = b;
    }

    @Override
    public boolean isAtomic() {
        return atomic;
    }

    @Override
    public void setAtomic(boolean b) {
        atomic = b;
    }

    @Override
    public boolean isDetachable() {
        return detachable;
    }

    @Override
    public void setDetachable(boolean b) {
        detachable = b;
    }

    @Override
    public boolean isAcceptSubshape() {
        return acceptSubshape;
    }

    @Override
    public void setAcceptSubshape(boolean b) {
        acceptSubshape = b;
    }

    /** Returns true if this shape accepts the given shape as its subshape */
    @Override
    public boolean isAcceptSubshape(DrawShape childshape) {
        // Besides the flag, a null child is refused.
        return (acceptSubshape && childshape != null);
    }

    /** Returns true if this shape is a compound shape. */
    @Override
    public boolean isCompound() { return false; }

    /** Returns true if this shape responds to mouse being on the edges. */
    @Override
    public boolean isEdgeSensitive() { return false; }
    
    /** Returns true if this shape responds to mouse being on the corners. */
    @Override
    public boolean isCornorSensitive() { return false; }

    @Override
    public boolean isMovable() {
        return movable;
    }
 
    @Override
    public void setMovable(boolean b) {
        movable = b;
    }

    @Override
    public boolean isSticky() {
        return sticky;
    }
 
    @Override
    public void setSticky(boolean b) {
        sticky = b;
    }

    @Override
    public boolean isScalable() {
        return scalable;
    }
 
    @Override
    public void setScalable(boolean b) {
        scalable = b;
    }

    @Override
    public int getScaleMode() {
        return scaleMode;
    }
 
    @Override
    public void setScaleMode(int mode) {
        scaleMode = mode;
    }

    /** Check if can move shape in x direction return value when it can. */
    @Override
    public float canMoveX(float dx) {
        // Returns the horizontal movement actually allowed. A non-movable shape gets 0. The
        // request passes unchanged when there is no parent, the parent is not a GraphNodeBase, the
        // shape is detachable, or it is a Label and the parent allows labels outside; otherwise
        // the move is clamped so the bounds stay inside the parent's bounds.
        if (! isMovable()) return 0;
        DrawShape parent = getParent();
        if (parent == null || ! (parent instanceof GraphNodeBase) || isDetachable()) return dx;
        GraphNodeBase parentNode = (GraphNodeBase) parent;
        if (this instanceof Label && parentNode.isAllowLabelOutside()) return dx;
        Rectangle2D parentFrame = parent.getBounds();
        float parentX = (float) parentFrame.getX();
        float parentWidth = (float) parentFrame.getWidth();
        Rectangle2D myFrame = getBounds();
        float myX = (float) myFrame.getX();
        float myWidth = (float) myFrame.getWidth();
        if (dx < 0) { // move left 
            if (myX + dx < parentX) { // reached parent's left edge, return adjusted dx
                dx = parentX - myX;
            }
        }
        else if (dx > 0) { // move right 
            if (myX + myWidth + dx > parentX + parentWidth) { // reached parent's right edge
                // Example: parent x=0, width=100; this x=80, width=15; dx=10 reaches 105, so dx
                // becomes 100-80-15=5. A shape already past the edge can get the opposite sign:
                // x=-5 and dx=-3 gives dx=5.
                dx = parentX + parentWidth - myX - myWidth;
            }
        } // when dx == 0, keep it 0
        return dx;
    }

    /** Check if can move shape in y direction return value when it can. */
    @Override
    public float canMoveY(float dy) {
        // Same clamping as canMoveX in the vertical direction, with one extra rule: a
        // non-detachable shape in the ROLE_NODE_TEMPLATE role never moves vertically, while a
        // detachable one returns before that check and moves freely.
        if (! isMovable()) return 0;
        DrawShape parent = getParent();
        if (parent == null || ! (parent instanceof GraphNodeBase) || isDetachable()) return dy;
        if (getRole() == ROLE_NODE_TEMPLATE) return 0; // shapes in this role do not move vertically
        GraphNodeBase parentNode = (GraphNodeBase) parent;
        if (this instanceof Label && parentNode.isAllowLabelOutside()) return dy;
        Rectangle2D parentFrame = parent.getBounds();
        float parentY = (float) parentFrame.getY();
        float parentHeight = (float) parentFrame.getHeight();
        Rectangle2D myFrame = getBounds();
        float myY = (float) myFrame.getY();
        float myHeight = (float) myFrame.getHeight();
        if (dy < 0) { // move up 
            if (myY + dy < parentY) { // reached top
                // Example: parent y=0, height=50; this y=10; dy=-15 would reach -5, so dy becomes
                // 0-10=-10.
                dy = parentY - myY;
            }
        }
        else if (dy > 0) { // move down 
            if (myY + myHeight + dy > parentY + parentHeight) { // reached bottom
                dy = parentY + parentHeight - myY - myHeight;
            }
        } // when dy == 0, keep it 0
        return dy;
    }

    @Override
    public boolean isResizable() {
        return resizable;
    }
 
    @Override
    public void setResizable(boolean b) {
        resizable = b;
    }

    @Override
    public boolean isSearchable() {
        return searchable;
    }
 
    @Override
    public void setSearchable(boolean b) {
        searchable = b;
    }

    @Override
    public Rectangle2D getBounds() {
        // The cached rectangle itself is returned; changing it changes this shape's bounds.
        return bounds;
    }

    @Override
    public boolean isZeroSize() {
        // An OpenShape is zero-size only when both ends coincide; a closed shape is zero-size when
        // either its width or its height is zero. A horizontal segment (0,5)-(30,5) is therefore
        // not zero-size as an OpenShape but is as a closed shape.
        double x1 = p1.getX();
        double y1 = p1.getY();
        double x2 = p2.getX();
        double y2 = p2.getY();
        if (this instanceof OpenShape) {
            return x1 == x2 && y1 == y2;
        }
        else {
            return x1 == x2 || y1 == y2;
        }
    }

    /** Returns the rectangle of this shape that needs to be repainted when it is redrawn. */
    @Override
    public Rectangle2D getRepaintRect() {
        // Same object as getFrameBounds returns.
        return framebounds;
    }

    /**
     * Gets the frame bounds of this shape, which include the margin for the selection frame
     * and the rotation handle.
     */
    @Override
    public Rectangle2D getFrameBounds() {
        return framebounds;
    }

    @Override
    public DrawAttr getDrawAttr() {
        // Recurses up the parent chain until some shape has its own attributes; the result is null
        // when none in the chain has any.
        if (attr == null && parent != null) {
            return parent.getDrawAttr();
        }
        else {
            return attr;
        }
    }

    @Override
    public DrawAttr getThisDrawAttr() {
        return attr;
    }

    @Override
    public void setDrawAttr(DrawAttr a) {
        attr = a;
    }

    /*------------------------------------
     *  Cursor methods
     *  cursor 0: left end, 1: right end
     *------------------------------------ */
    @Override
    public int getCursor() {
        return cursor;
    }
    
    @Override
    public Point2D getCursorPosition() {
        if (cursor == 0) {
            return new Point2DFloat((float) p1.getX(), (float) p2.getY());
        }
        else {
            return new Point2DFloat((float) p2.getX(), (float) p2.getY());
        }
    }

    @Override
    public DrawShape findLeftMostShape() {
        return this;
    }

    @Override
    public DrawShape findRightMostShape() {
        return this;
    }

    // move cursor to the left end
    @Override
    public DrawShape setCursorLeftEnd() {
        cursor = 0;
        return this;
    }

    // move cursor to the right end
    @Override
    public DrawShape setCursorRightEnd() {
        cursor = 1;
        return this;
    }
    
    @Override
    public DrawShape setCursor(int pos) {
        // Values other than 0 and 1 reset the cursor to the left end, e.g. 2 gives 0.
        if (pos >= 0 && pos <= 1) {
            cursor = pos;
        }
        else {
            cursor = 0;
        }
        return this;
    }

    @Override
    public DrawShape setCursor(Point2D p) {
        if (p != null) {
            // The left half including the exact middle selects the left end: with bounds x=10 and
            // width 40 the middle is 30, so x=30 gives 0 and x=31 gives 1. A null point leaves the
            // cursor as it was.
            if (p.getX() <= bounds.getX() + bounds.getWidth() / 2) {
                cursor = 0;
            }
            else {
                cursor = 1;
            }
        }
        return this;
    }

    @Override
    public void incCursor() {
        // Saturates at the right end; calling it again at 1 has no effect.
        if (cursor == 0) {
            cursor = cursor + 1;
        }
    }
    
    @Override
    public void decCursor() {
        // Saturates at the left end.
        if (cursor == 1) {
            cursor = cursor - 1;
        }
    }

    @Override
    public void showCursor(boolean show) {
        showcursor = show;
    }

    public boolean isShowCursor() {
        return showcursor;
    }

    @Override
    public void showBorder(boolean show) {
        showborder = show;
    }

    @Override
    public boolean isShowBorder() {
        return showborder;
    }

    /*------------------------------------
     *  end of cursor methods 
     *------------------------------------ */

    /** Draw this shape. */
    @Override
    public void drawShape(java.awt.Graphics2D g) {
       drawShape(g, DRAW_DEFAULT);
    }

    /* Draw this shape, framed when it is the target. */
    @Override
    public void drawShape(java.awt.Graphics2D g, DrawShape target) {
       drawShape(g, (target == this) ? DRAW_SELECTED : DRAW_DEFAULT, target, null);
    }
    
    /* Draw this shape, framed when it is the target. */
    @Override
    public void drawShape(java.awt.Graphics2D g, DrawShape target, Set<DrawShape> group) {
       drawShape(g, (target == this) ? DRAW_SELECTED : DRAW_DEFAULT, target, group);
    }
    
    /* Draw this shape. */
    @Override
    public void drawShape(java.awt.Graphics2D g, int hint) {
       drawShape(g, hint, null, null);
    }
    
    /* Draw this shape. */
    @Override
    public void drawShape(java.awt.Graphics2D g, int hint, DrawShape target) {
       drawShape(g, hint, target, null);
    }
    
    /* Draw this shape. */
    @Override
    public void drawShape(java.awt.Graphics2D g, int hint, DrawShape target, Set<DrawShape> group) {
        // Printing skips degenerate shapes entirely, including their subshapes.
        if (hint == DRAW_PRINT && isZeroSize()) return;
        boolean isline = (this instanceof OpenShape);
        DrawAttr drawAttr = getDrawAttr();
        Color newcolor = null;
        Stroke newstroke = null;
        Color oldcolor = null;
        Stroke oldstroke = null;
        
        // For ordinary hints the pen color comes from the insertion color, the resolved
        // attributes, or the default pen color, in that order. A stroke is chosen only when
        // attributes exist; otherwise the stroke already on g stays in use.
        if (hint != DRAW_OVER_HINT && hint != DRAW_GRAPH_OVER_HINT && hint != DRAW_HOTSPOT_HINT) {
            if (hint == DRAW_INSERTION_HINT) {
                newcolor = DrawShapeBase.insertionHintColor;
            }
            else if (drawAttr != null) {
                newcolor = drawAttr.getPenColor();
            }
            else {
                newcolor = DrawAttr.getDefaultPenColor();
            }
            if (drawAttr != null) {
                StrokeMap strokeMap = StrokeMap.getInstance();
                newstroke = strokeMap.findStroke(drawAttr.getPenSize(), drawAttr.getLineCap(), 
                                                 drawAttr.getLineJoin(), drawAttr.getLineStyle());
            }
        }
        else {
            // Hover and hotspot hints use a highlight color and a stroke 4 pixels wider than the
            // pen, or 5 without attributes, so the highlight shows around the normal outline: pen
            // size 2 gives stroke 6.
            if ((hint == DRAW_GRAPH_OVER_HINT) && (this instanceof GraphNodeBase)) {
                newcolor = DrawShapeBase.overColorGraphNode;
            }
            else if (hint == DRAW_HOTSPOT_HINT) {
                newcolor = DrawShapeBase.hotspotColor;
            }
            else {
                newcolor = DrawShapeBase.overColor;
            }
            StrokeMap strokeMap = StrokeMap.getInstance();
            if (drawAttr != null) {
                newstroke = strokeMap.findStroke(drawAttr.getPenSize()+4, drawAttr.getLineCap(), 
                                                 drawAttr.getLineJoin(), drawAttr.getLineStyle());
            }
            else {
                newstroke = strokeMap.findStroke(5);
            }
        }
        
        // Rotation is applied about the anchor by translating to it, rotating and translating
        // back, because at rotates about the origin. The anchor is truncated to int, so fractional
        // parts are dropped.
        AffineTransform origTransform = null;
        if (at != null) {
            origTransform = g.getTransform(); // save original transform to be restored later
            // Translate to anchor point, then rotate 
            Point2D point = getRotationAnchor();
            int x = (int) point.getX();
            int y = (int) point.getY();
            g.translate(x, y);
            g.transform(at);
            g.translate(-x, -y);
        }
        // The current color and stroke are remembered only when they are replaced, and restored at
        // the end.
        if (newcolor != null) {oldcolor = g.getColor(); g.setColor(newcolor);}
        if (newstroke != null) {oldstroke = g.getStroke(); g.setStroke(newstroke);}

        // Ordinary hints call the subclass draw; hover and hotspot hints go through drawOverHint.
        if (hint != DRAW_OVER_HINT && hint != DRAW_GRAPH_OVER_HINT && hint != DRAW_HOTSPOT_HINT) {
           draw(g);
        }
        else {
           drawOverHint(g);
        }
        if (hint == DRAW_HOTSPOT_HINT) {
           drawHotSpots(g);
        }

        // Shadow and blur are painted after the body from getOutlineShape; the last-but-one
        // argument tells the helpers whether the outline is closed, which is false for an
        // OpenShape.
        if (shadow && shadowWidth > 0) {
            DrawingUtilities.drawDropShadow(g, getOutlineShape(), ! isline, shadowWidth);
        }
        if (blured) {
            DrawingUtilities.paintBlurFrame(g, getOutlineShape(), ! isline);
        }

        // Children are drawn for every hint except the hotspot hint. Only the print hint is passed
        // down; every other hint becomes DRAW_DEFAULT so a hover highlight does not spread to
        // children, while target and group still let a selected child draw its own frame.
        if (hint != DRAW_HOTSPOT_HINT) {
            drawSubShapes(g, (hint == DRAW_PRINT) ? DRAW_PRINT : DRAW_DEFAULT, target, group);
        }

        // The selection frame is drawn while the rotation is still in effect, so its marks turn
        // with the shape.
        if (hint == DRAW_SELECTED || this == target) {
            drawFrame(g);
        }
        if (group != null && group.contains(this)) {
            DrawingUtilities.drawGroupFrame(g, getBounds(), true);
        }
        
        // The transform is restored before the debug frames, since calculateBounds already stores
        // bounds and framebounds as axis-aligned page rectangles around the rotated shape.
        if (origTransform != null) g.setTransform(origTransform);
        
        if (debug_drawframe) {
            DrawingUtilities.drawFrame(g, framebounds, debugFrameColor1, null, false);
            DrawingUtilities.drawFrame(g, bounds, debugFrameColor2, null, false);
        }

        // Color and stroke are restored last, after children and frames have finished.
        if (oldcolor != null) g.setColor(oldcolor);
        if (oldstroke != null && newstroke != null) g.setStroke(oldstroke);
    }

    /**
     * Uses this shape's own attributes, not ones inherited through getDrawAttr.
     */
    protected void fillBackground(java.awt.Graphics2D g, float x, float y, float w, float h, Shape s) {
       fillBackground(g, attr, x, y, w, h, s);
    }

    /**
     * Fills s with a gradient paint when both gradient colors are set, otherwise with the plain
     * fill color; when attr is null, s is filled with whatever color g already has. Setting the
     * original color at the end also replaces any gradient paint left on g.
     */
    protected static void fillBackground(java.awt.Graphics2D g, DrawAttr attr, 
                                  float x, float y, float w, float h, Shape s) {
      Color orig = g.getColor();
      Color fillColor  = null;
      Color fillColor1 = null;
      Color fillColor2 = null;
      if (attr != null) {
      fillColor  = attr.getFillColor();
      fillColor1 = attr.getGradientColor1();
      fillColor2 = attr.getGradientColor2();
      if (fillColor1 != null && fillColor2 != null) {
         int gradient = attr.getGradientMode(); 
         Paint paint = null; 
         float[] stops  = new float[] {0.0f, 1.0f};
         Color[] colors = new Color[] {fillColor1, fillColor2};
         Point2D center = null;
         boolean reflection = attr.isGradientReflect(); 
         // Gradient modes whose values fall between RADIAL_GRADIENT_CENTER and
         // RADIAL_GRADIENT_LOWER_RIGHT produce a radial paint; every other mode is linear.
         if (gradient >= DrawAttr.RADIAL_GRADIENT_CENTER && gradient <= DrawAttr.RADIAL_GRADIENT_LOWER_RIGHT) { // Radial
             Point2D focal  = null;
             // The radius is the rectangle's diagonal: w=30 and h=40 give 50. A corner center
             // therefore reaches the opposite corner, while the central case halves it to 25,
             // which reaches each corner from the middle.
             float  radius = (float) Math.sqrt(h * h + w * w);
             switch (gradient) {
             case DrawAttr.RADIAL_GRADIENT_UPPER_LEFT: { // top left
                  center = new Point2D.Float(x, y);
                  focal  = new Point2D.Float(x + w, y + h);
                  break;
             }
             case DrawAttr.RADIAL_GRADIENT_UPPER_RIGHT: { // top right
                  center = new Point2D.Float(x + w, y);
                  focal  = new Point2D.Float(x, y + h);
                  break;
             }
             case DrawAttr.RADIAL_GRADIENT_LOWER_LEFT: { // bottom left
                  center = new Point2D.Float(x, y + h);
                  focal  = new Point2D.Float(x + w, y);
                  break;
             }
             case DrawAttr.RADIAL_GRADIENT_LOWER_RIGHT: { // bottom right
                  center = new Point2D.Float(x + w, y + h);
                  focal  = new Point2D.Float(x, y);
                  break;
             }
             default: {                 // central
                  center = new Point2D.Float(x + w / 2.0f, y + h / 2.0f);
                  focal  = new Point2D.Float(x, y);
                  radius = radius / 2.0f;
             }
             } // end of switch
             paint = new RadialGradientPaint(center, radius, stops, colors);
         }
         else { // Linear
                 Point2D start = null;
                 Point2D end   = null;
                 // With reflection the gradient ends halfway and the cyclic GradientPaint repeats
                 // back and forth: for top-to-bottom with h=100, color 1 sits at y, color 2 at
                 // y+50, and color 1 again at y+100.
                 if (reflection) {
                     switch (gradient) {
                     case DrawAttr.LINEAR_GRADIENT_TOP_TO_BOTTOM: {
                          start = new Point2D.Float(x, y);
                          end   = new Point2D.Float(x, y + h / 2); 
                          break;
                     }
                     case DrawAttr.LINEAR_GRADIENT_DIAGNAL_DOWN: {
                          start = new Point2D.Float(x, y);
                          end   = new Point2D.Float(x + w / 2, y + h / 2); 
                          break;
                     }
                     case DrawAttr.LINEAR_GRADIENT_DIAGNAL_UP: {
                          start = new Point2D.Float(x, y + h);
                          end   = new Point2D.Float(x + w / 2, y + h / 2); 
                          break;
                     }
                     default: {
                          start = new Point2D.Float(x, y);
                          end   = new Point2D.Float(x + w / 2, y); 
                     }
                     }
                     paint = new GradientPaint(start, fillColor1, end, fillColor2, true);
                 }
                 else {
                     // Without reflection the gradient spans the whole width or height; beyond its
                     // end points the acyclic paint holds the end colors.
                     switch (gradient) {
                     case DrawAttr.LINEAR_GRADIENT_TOP_TO_BOTTOM: {
                          start = new Point2D.Float(x, y);
                          end   = new Point2D.Float(x, y + h); 
                          break;
                     }
                     case DrawAttr.LINEAR_GRADIENT_DIAGNAL_DOWN: {
                          start = new Point2D.Float(x, y);
                          end   = new Point2D.Float(x + w, y + h); 
                          break;
                     }
                     case DrawAttr.LINEAR_GRADIENT_DIAGNAL_UP: {
                          start = new Point2D.Float(x, y + h);
                          end   = new Point2D.Float(x + w, y); 
                          break;
                     }
                     // Any other linear mode runs left to right.
                     default: {
                          start = new Point2D.Float(x, y);
                          end   = new Point2D.Float(x + w, y);
                     }
                     }
                     paint = new GradientPaint(start, fillColor1, end, fillColor2);
                 }
         }
         g.setPaint(paint);
      }
      else {
          g.setColor(fillColor);
      }
      } // attr != null
      g.fill(s);
      g.setColor(orig);
    }

    /* Draw Hotspots when editing */
    protected void drawHotSpots(java.awt.Graphics2D g) { }

    /** Returns a rect at the x=min(x1,x), y=min(y1,y) width=|x1-x2|, height=|y1-y2|
     *  of this shape. */
    protected Rectangle2D getEndRect() {
        // Always normalized regardless of the order of p1 and p2, and a new object each call.
        float x = (float) Math.min(p1.getX(), p2.getX());
        float y = (float) Math.min(p1.getY(), p2.getY());
        float w = (float) Math.abs(p1.getX() - p2.getX());
        float h = (float) Math.abs(p1.getY() - p2.getY());
        return new Rectangle2DFloat(x, y, w, h);
    }

    /* Draw subshapes */
    @Override
    public void drawSubShapes(java.awt.Graphics2D g, int hint, DrawShape target, Set<DrawShape> group) {
        // When clipping is on, the clip is set to the end rectangle, replacing any clip already on
        // g, and afterwards cleared to none.
        if (subshapes != null) {
            if (clipSubshapes) {
               g.setClip(getEndRect());
            }
            int count = subshapes.size();
            for (int x = 0; x < count; x++) {
                DrawShape ds = (DrawShape) subshapes.get(x);
                // First pass: every visible child, or when clipping only those isSubShapeClipped
                // accepts.
                if (ds.isVisible() && (! clipSubshapes || isSubShapeClipped(ds))) {
                   ds.drawShape(g, hint, target, group);
                }
            }
            // Second pass draws the children not accepted for clipping, unclipped and on top of
            // the clipped ones.
            if (clipSubshapes) { // restore clip
               g.setClip(null);
               // draw shapes not clipped
               for (int x = 0; x < count; x++) {
                   DrawShape ds = (DrawShape) subshapes.get(x);
                   if (ds.isVisible() && ! isSubShapeClipped(ds)) {
                      ds.drawShape(g, hint, target, group);
                   }
               }
            }
        }
    }
    
    /* Draw this shape only (beware it does not draw children) */
    @Override
    public abstract void draw(java.awt.Graphics2D g);
    
    /**
     * By default the hover rendering is the normal draw using the highlight color and wider stroke
     * that drawShape already set.
     */
    public void drawOverHint(java.awt.Graphics2D g) {
       draw(g);
    }

    /** Draws the text cursor of this shape */
    @Override
    public void drawCursor(java.awt.Graphics2D g) {
        // Draws a full-height vertical line at the left edge, or one pixel inside the right edge:
        // with bounds x=10 and width 40 the right-end cursor sits at x=49.
        float x1 = 0;
        if (cursor == 1) {
            x1 = (float) (bounds.getX() + bounds.getWidth() - 1.0);
        }
        else {
            x1 = (float) bounds.getX();       
        }
        float y1 = (float) bounds.getY(); 
        Color oldcolor = g.getColor();
        g.setColor(DrawShapeBase.cursorcolor);
        g.draw(new Line2D.Float(x1, y1, x1, y1 + (float) bounds.getHeight()));
        g.setColor(oldcolor);
    }

    @Override
    public int isInside(Point2D p) {
       if (p != null) {
           return isInside((float) p.getX(), (float) p.getY());
       }
       else {
           return PointOutside;
       }
    }
    
    /** 
     * Returns the position code of point (x, y) relative to this shape: outside, on the frame,
     * inside, on an edge or corner, or on the rotation handle.
     */        
    @Override
    public int isInside(float x, float y) {
        int result = PointOutside; // outside
        
        // on frame
        float bx = (float) framebounds.getX();
        float by = (float) framebounds.getY();
        float bx2 = (float) (framebounds.getX() + framebounds.getWidth());
        float by2 = (float) (framebounds.getY() + framebounds.getHeight());
        // A point within 2 pixels of framebounds yields PointInBounds; that result stands unless
        // one of the tests below finds something more specific.
        if (x >= bx - 2 && x <= bx2 + 2 && y >= by - 2 && y <= by2 + 2) {
           result = PointInBounds;
        }

        // The end rectangle is normalized, and its center is kept for undoing the rotation.
        float x1 = (float) Math.min(p1.getX(), p2.getX());
        float y1 = (float) Math.min(p1.getY(), p2.getY());
        float x2 = (float) Math.max(p1.getX(), p2.getX());
        float y2 = (float) Math.max(p1.getY(), p2.getY());

        float cx = (x1 + x2) / 2;
        float cy = (y1 + y2) / 2;
        float inx = x; 
        float iny = y; 
        
        // Rectangles thinner than 6 pixels are widened by 2 on each side so thin shapes can still
        // be hit: a horizontal line at y=5 becomes 3..7, and with the further 2-pixel tolerance
        // below a click anywhere from y=1 to y=9 counts.
        if (x2 - x1 < 6) {
           x1 = x1 - 2;
           x2 = x2 + 2;
        }
        if (y2 - y1 < 6) {
           y1 = y1 - 2;
           y2 = y2 + 2;
        }

        // For a rotated shape the point is rotated back through inv about the end-rectangle
        // center, so the tests below work on the unrotated rectangle. Without an inverse the point
        // is tested as given.
        if (at != null) { // find the point as if it has not been rotated
            float orgin[] = new float[2];
            orgin[0] = inx - cx;
            orgin[1] = iny - cy;
            float target[] = new float[2];
            if (inv != null) {
               inv.transform(orgin, 0, target, 0, 1);
               inx = target[0] + cx;
               iny = target[1] + cy;
            }
        }
        // Inside the padded rectangle the result is at least PointInside, refined by which sides
        // lie within 2 pixels, corners taking precedence over edges. For a rectangle
        // (0,0)-(100,50): (1,49) gives PointSWCorner, (50,1) gives PointNorthEdge, and (50,25)
        // stays PointInside.
        if (inx >= x1 - 2 && inx <= x2 + 2 && iny >= y1 - 2 && iny <= y2 + 2) {
           result = PointInside; // inside
           // edge parts of inside
           float a = Math.abs(inx - x1);
           float b = Math.abs(inx - x2);
           float c = Math.abs(iny - y1);
           float d = Math.abs(iny - y2);
           if (a <= 2) { // Left
               if (c <= 2) {
                   result  = PointNWCorner;
               }
               else if (d <= 2) {
                   result  = PointSWCorner;
               }
               else {
                   result = PointWestEdge;
               }
           }
           else if (b <= 2) {  // Right
               if (c <= 2) { // Top
                   result  = PointNECorner;
               }
               else if (d <= 2) { // Down
                   result  = PointSECorner;
               }
               else {
                   result = PointEastEdge;
               }
           }
           else {
               if (c <= 2) { // Top
                   result = PointNorthEdge;
               }
               else if (d <= 2) { // Down
                   result = PointSouthEdge;
               }
           }
        }
        else if (this instanceof Rotatable && allowRotation &&
                 isNearPoint(inx, iny, (x1+x2)/2, y1 - 20)) {
            // on the rotation handle
            result = PointOnRotationHandle;
        }
        
        // The rotation-handle test runs only when the point missed the padded rectangle, and
        // matches within 2 pixels of the spot 20 pixels above the top center, e.g. (50,-20) for
        // the rectangle above; it applies only to Rotatable shapes with rotation allowed.
        return result;
    }

    @Override
    public boolean isOutside(Point2D p) {
       if (p != null) {
           return isOutside((float) p.getX(), (float) p.getY());
       }
       else {
           return true;
       }
    }
    
    /** Check if a given point is outside of this shape */
    @Override
    public boolean isOutside(float x, float y) {
        // Uses bounds rather than framebounds with a 5-pixel tolerance, so it is not simply the
        // opposite of isInside: with bounds (0,0,100,50), x=104 is not outside but x=106 is.
        float x1 = (float) bounds.getX();
        float y1 = (float) bounds.getY();
        float x2 = (float) (bounds.getX() + bounds.getWidth());
        float y2 = (float) (bounds.getY() + bounds.getHeight());
        int size = 5;
        if (x < x1 - size || x > x2 + size || y < y1 - size || y > y2 + size) {
            return true;
        }
        return false;
    }

    @Override
    public int isOnHotSpot(Point2D p) {
       // A null point gives HOTSPOT_NONE.
       if (p != null) {
           return isOnHotSpot((float) p.getX(), (float) p.getY());
       }
       else {
           return HOTSPOT_NONE;
       }
    }
    
    /** check if (x,y) is on a hotspot of this shape, return hotspot code. */
    @Override
    public int isOnHotSpot(float x, float y) { return HOTSPOT_NONE; }

    /** Check if point (x, y) is near point (px, py) within 20 pixels.  */
    public boolean isNearHotSpot(float px, float py, float x, float y) {
        // Tests a 40-by-40 square around (px, py), not a circle: dx=15 and dy=18 count as near.
        float dx = Math.abs(x - px);
        float dy = Math.abs(y - py);
        return (dx <= 20 && dy <= 20);
    }

    /** Check if point (x, y) is near point (px, py) within two pixels apart.  */
    public boolean isNearPoint(float x, float y, float px, float py) {
        // Tests a square of 2 pixels on each side, the same tolerance isInside uses for edges and
        // the rotation handle.
        float dx = Math.abs(px - x);
        float dy = Math.abs(py - y);
        return (dx <= 2 && dy <= 2);
    }

    /** Check if (x, y) is within two pixels of the line through p1 and p2.  */
    public boolean isNearLine(Point2D p1, Point2D p2, float x, float y) {
        // ptLineDist measures to the infinite line through the two points, so a point far beyond
        // either end but on the extended line still counts as near. Both point parameters hide the
        // fields of the same names.
        if (p1 != null && p2 != null) {
          Line2D.Float l = new Line2D.Float(p1, p2);
          double distance = l.ptLineDist(x, y);
          return distance <= 2.0;
        }
        return false;
    }

    @Override
    public void drawOutline(java.awt.Graphics2D g, float x1, float y1, float x2, float y2) {
        // The coordinates are ignored here; the whole shape is drawn with the default hint.
        drawShape(g);
    }

    /** Draw the outline of this shape along its ends. */
    @Override
    public void drawOutline(java.awt.Graphics2D g) {
        // x2 and y2 come out as the maxima of the two ends, so the outline always receives a
        // normalized rectangle.
        float x1 = (float) Math.min(p1.getX(), p2.getX());
        float y1 = (float) Math.min(p1.getY(), p2.getY());
        float x2 = x1 + (float) Math.abs(p1.getX() - p2.getX());
        float y2 = y1 + (float) Math.abs(p1.getY() - p2.getY());
        drawOutline(g, x1, y1, x2, y2);
    }

    /** Draw the outline of subshapes along the ends of their parent. */ 
    @Override
    public void drawSubShapesOutline(java.awt.Graphics2D g) {
        // Clipping is applied the same way as in drawSubShapes, but every visible child is drawn
        // in one pass with no unclipped second pass.
        if (subshapes != null) {
            if (clipSubshapes) {
               g.setClip(getEndRect());
            }
            int count = subshapes.size();
            for (int x = 0; x < count; x++) {
                DrawShape ds = (DrawShape) subshapes.get(x);
                if (ds.isVisible()) ds.drawOutline(g);
            }
            if (clipSubshapes) { // restore clip
               g.setClip(null);
            }
        }
    }
    
    @Override
    public void drawFrame(java.awt.Graphics2D g) {
        // The mark size comes from the resolved pen size, which is 1 when no attributes are found.
        int penSize = 1;
        DrawAttr drawAttr = getDrawAttr();
        if (drawAttr != null) {
            penSize = drawAttr.penSize;
        }
        g.setStroke(markStroke);
        int half = DrawingUtilities.getMarkSize(penSize);

        Color framecolor = DrawShapeBase.defaultFrameColor; 
        // The rotation handle is drawn only for Rotatable shapes with rotation allowed, matching
        // the handle test in isInside.
        DrawingUtilities.drawRectFrame(g, p1, p2, needFrameRect, true, 
                                       (this instanceof Rotatable) && allowRotation,
                                       false, half, framecolor, anchorColor);
        // The subclass hook receives the same mark size as the frame.
        drawFrameEx(g, half, false, DrawShapeBase.defaultFrameColor);
    }

    public void drawFrameEx(java.awt.Graphics2D g, float size, boolean filled, Color color) {
        // more could be done by subclass
    }

	/** Get the bounds of this shape. Return a rect with frame in form of
	 *  x, y , width - right x-left x, h - bottom y-top y. 
	 */
    @Override
    public Rectangle2D getBoundingRect() {
        // Covers only the two end points, without subshapes or pen padding, unlike bounds.
        float w = (float) Math.abs(p2.getX() - p1.getX());
        float h = (float) Math.abs(p2.getY() - p1.getY());
        float x = (float) Math.min(p1.getX(), p2.getX());
        float y = (float) Math.min(p1.getY(), p2.getY());
        return new Rectangle2D.Float(x, y, w, h);
    }
    
    /** Get the outline of this shape. Return the shape.  */
    @Override
    public Shape getOutlineShape() {
        // The default outline is the end rectangle; drawShape uses it for the drop shadow and
        // blur.
        float w = (float) Math.abs(p2.getX() - p1.getX());
        float h = (float) Math.abs(p2.getY() - p1.getY());
        float x = (float) Math.min(p1.getX(), p2.getX());
        float y = (float) Math.min(p1.getY(), p2.getY());
        return new Rectangle2D.Float(x, y, w, h);
    }

    /** Adjust bounds adding width of the pens. */ 
    @Override
    public void adjustBounds() {
        // Grows bounds by half the pen width on each side, and framebounds by that plus 5 more:
        // pen size 4 turns bounds (10,10,100,50) into (8,8,104,54) and grows framebounds by 7 per
        // side. Only the shape's own attributes count, with width 1 as default.
        if (bounds != null) {
            float width = 1;
            if (attr != null) width = attr.penSize;
            bounds.setRect((float) bounds.getX() - width / 2, (float) bounds.getY() - width / 2,
                           (float) bounds.getWidth() + width, (float) bounds.getHeight() + width);
            if (framebounds != null) {
                framebounds.setRect((float) framebounds.getX() - width / 2 - 5,
                                    (float) framebounds.getY() - width / 2 - 5,
                                    (float) framebounds.getWidth() + width + 10,
                                    (float) framebounds.getHeight() + width + 10);
            }
        }
    }

    /** Sets the two end points of this shape */
    @Override
    public void setEnds(Point2D p1, Point2D p2) {
        // Ignored unless both points are given.
        if (p1 != null && p2 != null) {
            setEnds((float) p1.getX(), (float) p1.getY(), (float) p2.getX(), (float) p2.getY());
        }
    }

    /** Returns the position (first end point) of this shape. */
    @Override
    public Point2D getPosition() {
        // Returns p1 itself, not a copy.
        return p1;
    }
    
    /** Setting (first end) position to another point. */
    @Override
    public void setPosition(Point2D p) {
        if (p != null) setPosition((float) p.getX(), (float) p.getY());
    }
    
    /** Setting (first end) position to another point. */
    @Override
    public void setPosition(float x, float y) {
        // Translates the whole shape, children included, so that p1 lands on (x, y); when p1 is
        // not the top-left corner the position still refers to p1.
        move(x - (float) p1.getX(), y - (float) p1.getY());
    }
    
    /** Set the center of this shape to another point. */
    @Override
    public void setCenterPosition(Point2D p) {
        if (p != null) setCenterPosition((float) p.getX(), (float) p.getY());
    }
    
    /** Set the center of this shape to another point. */
    @Override
    public void setCenterPosition(float x, float y) {
        // Example: p1=(0,0) and p2=(40,20) have center (20,10), so a new center of (100,100) moves
        // everything by (80,90).
        float w = (float) Math.abs(p2.getX() - p1.getX());
        float h = (float) Math.abs(p2.getY() - p1.getY());
        float X = (float) Math.min(p1.getX(), p2.getX()) + w / 2;
        float Y = (float) Math.min(p1.getY(), p2.getY()) + h / 2;
        move(x - X, y - Y);
    }
    
    /** Get the center of this shape. */
    @Override
    public Point2D getCenterPosition() {
        float w = (float) Math.abs(p2.getX() - p1.getX());
        float h = (float) Math.abs(p2.getY() - p1.getY());
        float x = (float) Math.min(p1.getX(), p2.getX());
        float y = (float) Math.min(p1.getY(), p2.getY());
        return new Point2DFloat(x + w / 2, y + h / 2);
    }
    
    /* Move. */
    @Override
    public void move(float dx, float dy) {
        // Both ends and every child are translated by the same delta, each child updating its own
        // bounds; this shape's bounds are computed last so the union includes the moved children.
        p1.setLocation(p1.getX() + dx, p1.getY() + dy);
        p2.setLocation(p2.getX() + dx, p2.getY() + dy);
        if (subshapes != null) {
            int count = subshapes.size();
            for (int x = 0; x < count; x++) {
                DrawShape ds = (DrawShape) subshapes.get(x);
                ds.move(dx, dy);
            }
        }
        calculateBounds();
    }

    @Override
    public void moveNotify(float dx, float dy) {
        // After moving, the parent is told through componentMoved, a no-op in this class.
        move(dx, dy);
        if (parent != null) {
            parent.componentMoved(this, dx, dy);
        }
    }

    @Override
    public Point2D getEnd1() {
        return p1;
    }
    
    @Override
    public Point2D getEnd2() {
        return p2;
    }

    @Override
    public float getShapeWidth() {
        return (float) Math.abs(p1.getX() - p2.getX());
    }
    
    @Override
    public float getShapeHeight() {
        return (float) Math.abs(p1.getY() - p2.getY());
    }

    /** Sets the two end points of this shape and normalize. */
    @Override
    public void setEnds(float x1, float y1, float x2, float y2) {
        // calculateBounds uses min and max, so it gives the same result before or after normalize.
        // Children are neither moved nor scaled here, unlike setEndsAdj.
        p1.setLocation(x1, y1);
        p2.setLocation(x2, y2);
        calculateBounds();
        normalize();
    }

    /**
     * Scale subshapes when should follow. When subshapes scale followed, its relative relations
     * should still be kept. 100x100 parent and 10x10 18,20 top left child, 10x10 90,90 bottom right
     * child. When parent scaled to 200,200, subshapes scaled as 20x20 36,40 top left, 20x20 180,180
     * bottom right.
     */
    public void scaleSubshapes(float x1, float y1, float x2, float y2) {
        // Maps each child from the old normalized end rectangle onto the new one given by the
        // arguments, using separate x and y ratios.
        float oldP1X = (float) Math.min(p1.getX(), p2.getX());
        float oldP1Y = (float) Math.min(p1.getY(), p2.getY());
        float oldP2X = (float) Math.max(p1.getX(), p2.getX());
        float oldP2Y = (float) Math.max(p1.getY(), p2.getY());
        float newP1X = Math.min(x1, x2);
        float newP1Y = Math.min(y1, y2);
        float ratio_x = 1.0f;
        float ratio_y = 1.0f;
        // When the new rectangle collapses to a single point both ratios are 0 and every child
        // collapses onto that point.
        if (x1 == x2 && y1 == y2) {
            ratio_x = ratio_y = 0;
        }
        else {
            // An old width or height of zero keeps that ratio at 1 to avoid dividing by zero: old
            // width 0 and new width 30 leave the children's x offsets unchanged.
            if (oldP2X != oldP1X) {
                ratio_x = Math.abs(x2 - x1) / (oldP2X - oldP1X);
            }
            if (oldP2Y != oldP1Y) {
                ratio_y = Math.abs(y2 - y1) / (oldP2Y - oldP1Y);
            }
        }
            
        // calc new location and size for parent
        float newX1 = newP1X + ((float) p1.getX() - oldP1X) * ratio_x;
        float newY1 = newP1Y + ((float) p1.getY() - oldP1Y) * ratio_y;
        float newX2 = newP1X + ((float) p2.getX() - oldP1X) * ratio_x;
        float newY2 = newP1Y + ((float) p2.getY() - oldP1Y) * ratio_y;

        if (subshapes != null) {
            int count = subshapes.size();
            for (int x = 0; x < count; x++) {
                DrawShape ds = (DrawShape) subshapes.get(x);
                Point2D oldShapeP1 = ds.getEnd1();
                Point2D oldShapeP2 = ds.getEnd2();
                float oldShapeX1 = (float) oldShapeP1.getX();
                float oldShapeY1 = (float) oldShapeP1.getY();
                float oldShapeX2 = (float) oldShapeP2.getX();
                float oldShapeY2 = (float) oldShapeP2.getY(); 
                // Each child coordinate keeps its relative offset: old parent x 100..200 resized
                // to 0..300 gives ratio 3, so a child at x=120 moves to (120-100)*3+0=60.
                float newShapeX1 = ((float) oldShapeX1 - oldP1X) * ratio_x + newP1X;
                float newShapeY1 = ((float) oldShapeY1 - oldP1Y) * ratio_y + newP1Y;
                float newShapeX2 = ((float) oldShapeX2 - oldP1X) * ratio_x + newP1X;
                float newShapeY2 = ((float) oldShapeY2 - oldP1Y) * ratio_y + newP1Y;
                // With SCALE_EXCLUDE_SUBSHAPE only the child's top-left is mapped and its original
                // width and height are kept.
                if ((scaleMode & SCALE_EXCLUDE_SUBSHAPE) != 0) { // keep the size of subshapes
                    newShapeX2 = newShapeX1 + (oldShapeX2 - oldShapeX1);
                    newShapeY2 = newShapeY1 + (oldShapeY2 - oldShapeY1);
                }
                // setEndsAdj recurses, so grandchildren are scaled by the child in turn.
                ds.setEndsAdj(newShapeX1, newShapeY1, newShapeX2, newShapeY2);
            }
        }
        
        // call scaleEx(ratio_x, ratio_y) for sublcasses to handle text, images etc. 
        // note pen size is not handled here
        scaleEx(ratio_x, ratio_y);   
    } 
    
    /**
     * Sets the two end points of this shape, adjust subshapes and normalize.
     * If subshapes should follow, they should be moved and scaled accordingly, 
     * inside the method of scaleSubshapes().
     */
    @Override
    public void setEndsAdj(float x1, float y1, float x2, float y2) {
        // Children are scaled first because scaleSubshapes reads the old p1 and p2 to compute the
        // ratios; setting the ends first would make both ratios 1.
        scaleSubshapes(x1, y1, x2, y2); 
        p1.setLocation(x1, y1);
        p2.setLocation(x2, y2);
        calculateBounds();
        normalize();
    }

    /**
     * Scale extra objects (not caused by subshapes) such as text, images, etc. 
     * To be overridden by subclasses.
     */
    protected void scaleEx(float ratiox, float ratioy) { }

    /**
     * Stretch this shape and adjust subshapes accordingly.
     * Subshapes are moved and scaled using scaleSubshapes().
     */
    @Override
    public void scale(float ratiox, float ratioy) {
        // Keeps the top-left corner fixed: ends (10,10)-(110,60) with ratios 2 and 0.5 become
        // (10,10)-(210,35), with children scaled to match.
        float x1 = (float) Math.min(p1.getX(), p2.getX());
        float y1 = (float) Math.min(p1.getY(), p2.getY());
        setEndsAdj(x1, y1, x1 + (float) Math.abs(p2.getX() - p1.getX()) * ratiox,
                   y1 + (float) Math.abs(p2.getY() - p1.getY()) * ratioy);
        float y = Math.min(ratiox, ratioy);
        shadowWidth = (int) Math.floor(shadowWidth * y);
        // need to change pen size by subclasses 
    }

    @Override
    public void scaleEnds(float x1, float y1, float x2, float y2) {
        // Same as setEndsAdj, so children scale with the new ends.
        setEndsAdj(x1, y1, x2, y2);
    }

    @Override
    public void setEnd1(float x, float y) {
        // Converted to a delta so the compound re-layout in moveEnd1 runs.
        moveEnd1(x - (float) p1.getX(), y - (float) p1.getY());
    }

    @Override
    public void setEnd2(float x, float y) {
        moveEnd2(x - (float) p2.getX(), y - (float) p2.getY());
    }

    /** Moves end1 of this shape. */
    @Override
    public void moveEnd1(float dx, float dy) {
        // No normalize here, so dragging past p2 leaves the points swapped; bounds stay correct
        // since calculateBounds uses min and max. For compound shapes, fitComponents resets p1 and
        // p2 to the union of the components, which can override the moved point.
        p1.setLocation(p1.getX() + dx, p1.getY() + dy);
        if (this.isCompound()) { // resize this frame for compound shape
            CompoundDrawShape container = (CompoundDrawShape) this;
            container.doLayout();
            container.fitComponents();
        }
        calculateBounds();
    }
    
    /** Moves end2 of this shape. */
    @Override
    public void moveEnd2(float dx, float dy) {
        p2.setLocation(p2.getX() + dx, p2.getY() + dy);
        if (this.isCompound()) { // resize this frame for compound shape
            CompoundDrawShape container = (CompoundDrawShape) this;
            container.doLayout();
            container.fitComponents();
        }
        calculateBounds();
    }

    /** Moves the corner. This is for resizing this shape. */
    @Override
    public void moveCorner(int corner, float dx, float dy) {
        // Subshapes follow by default.
        moveCorner(corner, dx, dy, true);
    }

    /**
     * Moves the corner. This is for resizing this shape.
     * @param moveSubshapes When moveSubshapes is true, subshapes will be move accordingly.
     */
    @Override
    public void moveCorner(int corner, float dx, float dy, boolean moveSubshapes) {
        // For a rotated shape the drag delta is rotated back into the unrotated frame: with a
        // 90-degree rotation a screen drag of (10,0) becomes (0,-10), changing the unrotated
        // height.
        if (at != null) {
            float orgin[] = new float[2];
            orgin[0] = dx;
            orgin[1] = dy;
            float target[] = new float[2];
            if (inv != null) {
               inv.transform(orgin, 0, target, 0, 1);
               dx = target[0];
               dy = target[1];
            }
        }
        float x1 = (float) p1.getX();
        float y1 = (float) p1.getY();
        float x2 = (float) p2.getX();
        float y2 = (float) p2.getY();
        // The cases treat p1 as top-left and p2 as bottom-right. With symetricResize a north-east
        // drag of (5,-5) moves x2 by +5 and x1 by -5, y1 by -5 and y2 by +5, growing the shape
        // about its center.
        switch (corner) {
        case PointNWCorner: { // top left
             x1 = x1 + dx;
             y1 = y1 + dy;
             if (symetricResize) {
                 x2 = x2 - dx;
                 y2 = y2 - dy;
             }
             break;
        }
        case PointNECorner: { // top right
             if (symetricResize) {
                 x1 = x1 - dx;
                 y1 = y1 + dy;
                 x2 = x2 + dx;
                 y2 = y2 - dy;
             }
             else {
                 y1 = y1 + dy;
                 x2 = x2 + dx;
             }
             break;
        }
        case PointSWCorner: { // bottom left
             if (symetricResize) {
                 x1 = x1 + dx;
                 y1 = y1 - dy;
                 x2 = x2 - dx;
                 y2 = y2 + dy;
             }
             else {
                 x1 = x1 + dx;
                 y2 = y2 + dy;
             }
             break;
        }
        case PointSECorner: { // bottom right
             x2 = x2 + dx;
             y2 = y2 + dy;
             if (symetricResize) {
                 x1 = x1 - dx;
                 y1 = y1 - dy;
             }
             break;
        }
        } // end of switch
        // Children are scaled before p1 and p2 change because scaleSubshapes needs the old ends;
        // this is skipped for shapes without children.
        if (moveSubshapes && getShapeCount() > 0) { 
           scaleSubshapes(x1, y1, x2, y2);
        }
        p1.setLocation(x1, y1);
        p2.setLocation(x2, y2);
        // No normalize, so dragging a corner across the opposite one leaves the points swapped.
        calculateBounds();
    }

    /** Scale components of this shape around the rotation anchor and re-layout them. */
    public void scaleComponents(float ratiox, float ratioy) {
        // Each child's ends are scaled about this shape's rotation anchor: with anchor (50,50) and
        // ratio 2, an end at (60,40) moves to (70,30). setEnds does not scale grandchildren, and
        // layoutComponents then repositions the children.
        if (subshapes != null) {
            Point2D anchor = getRotationAnchor();
            float cx = (float) anchor.getX();
            float cy = (float) anchor.getY();
            int count = subshapes.size();
            for (int x = 0; x < count; x++) {
                DrawShape ds = (DrawShape) subshapes.get(x);
                Point2D pt1 = ds.getEnd1();
                Point2D pt2 = ds.getEnd2();
                ds.setEnds((((float) pt1.getX() - cx) * ratiox) + cx, 
                           (((float) pt1.getY() - cy) * ratioy) + cy,
                           (((float) pt2.getX() - cx) * ratiox) + cx, 
                           (((float) pt2.getY() - cy) * ratioy) + cy);
            }
            // re-layout label and connectors after moving components
            layoutComponents(); 
        }
    }

    @Override
    public void moveEdge(int edge, float dx, float dy) {
        // Unlike moveCorner, subshapes do not follow by default.
        moveEdge(edge, dx, dy, false);
    }

    /**
     * Moves an edge. This is for resizing this shape.
     * @param moveSubshapes When moveSubshapes is true, subshapes will be scaled accordingly.
     */ 
    @Override
    public void moveEdge(int edge, float dx, float dy, boolean moveSubshapes) {
        if (at != null) { // rotation angle
            float orgin[] = new float[2];
            orgin[0] = dx;
            orgin[1] = dy;
            float target[] = new float[2];
            if (inv != null) {
               inv.transform(orgin, 0, target, 0, 1);
               dx = target[0];
               dy = target[1];
            }
        }
        float x1 = (float) p1.getX();
        float y1 = (float) p1.getY();
        float x2 = (float) p2.getX();
        float y2 = (float) p2.getY();
        // Each edge changes one coordinate; with symetricResize the opposite side moves the other
        // way by the same amount.
        switch (edge) {
        case PointWestEdge: { // left
             x1 = x1 + dx; 
             if (symetricResize) x2 = x2 - dx;
             break;
        }
        case PointNorthEdge: { // top
             y1 = y1 + dy;
             if (symetricResize) y2 = y2 - dy; 
             break;
        }
        case PointEastEdge: { // right
             x2 = x2 + dx; 
             if (symetricResize) x1 = x1 - dx; 
             break;
        }
        case PointSouthEdge: { // bottom
             y2 = y2 + dy;
             if (symetricResize) y1 = y1 - dy; 
             break;
        }
        } // end of switch
        // As in moveCorner, children are scaled before the ends change.
        if (moveSubshapes && getShapeCount() > 0) { 
           scaleSubshapes(x1, y1, x2, y2);
        }
        p1.setLocation(x1, y1);
        p2.setLocation(x2, y2);
        calculateBounds();
    }
    
    /** Sizes this shape by moving its circumference to another point. Only for subclasses of OpenShape. */ 
    @Override
    public void moveCircumference(float x, float y) {
    // each open shape need implements this method for resizing
    }

    public Arrow getHeadArrow() {
        return head;
    }
    
    public Arrow getTailArrow() {
        return tail;
    }

    /**
     * The owner is set so the arrow refers back to this shape; null removes the arrow.
     */
    public void setHeadArrow(Arrow a) {
        head = a;
        if (a != null) {
            a.setOwner(this);
        }
    }
    
    public void setTailArrow(Arrow a) {
        tail = a;
        if (a != null) {
            a.setOwner(this);
        }
    }

    /**
     * Empty hook.
     */
    public void setArrowPosition() {
    }
   
    public void setTailArrow(ArrowAttr term) {
        // Only an OpenShape accepts arrows from attributes; any other shape ignores the call and
        // keeps its current tail. A null term removes the tail.
        if (this instanceof OpenShape) {
            if (term != null) {
                tail = new Arrow(term);
                tail.setOwner(this);
            }
            else {
                tail = null;
            }
        }
    }
   
    public void setHeadArrow(ArrowAttr term) {
        // Same rule as setTailArrow for the head end.
        if (this instanceof OpenShape) {
            if (term != null) {
                head = new Arrow(term);
                head.setOwner(this);
            }
            else {
                head = null;
            }
        }
    }
    
    /**
     * Sets the tail first, then the head.
     */
    public void addArrows(ArrowAttr h, ArrowAttr t) {
        setTailArrow(t);
        setHeadArrow(h);
    }

    /**
     * This is called to recalculate the bounds of the shape, e.g. when the component text is changed.
     */
    @Override
    public void recalculateBounds() {
        calculateBounds();
    }

    @Override
    public void setBounds(float x, float y, float width, float height) {
        // The frame starts 2 pixels left and above, plus 20 more above when rotation is allowed;
        // adjustBounds then adds pen padding to both rectangles and a further 5-pixel margin to
        // the frame.
        bounds.setRect(x, y, width, height);
        int extra = allowRotation ? 20 : 0;
        framebounds.setRect(x - 2, y - 2 - extra, 
                            width + 2, height + 2 + extra);
        adjustBounds();
    }

    public Rectangle2D getSubshapeBounds() {
        // Union of the bounds of visible children; null when there is no child list or it is
        // empty. When children exist but none is visible, an empty rectangle at the origin is
        // returned instead of null.
        Rectangle2D bounds2 = null;
        Rectangle2D values = null;
        if (subshapes != null) {
           int count = subshapes.size();
           if (count > 0) {
              boolean firstTime = true;
              bounds2 = new Rectangle2DFloat();
              for (int x = 0; x < count; x++) {
                  DrawShape ds = (DrawShape) subshapes.get(x);
                  if (ds.isVisible()) {
                      values = ds.getBounds();
                      if (firstTime) {
                          // The first visible child's bounds are copied into a new rectangle so
                          // the unions below do not alter that child's own bounds.
                          bounds2.setRect((float) values.getX(), (float) values.getY(),
                                          (float) values.getWidth(), (float) values.getHeight());
                          firstTime = false;
                      }
                      else {
                          Rectangle2D.union(bounds2, values, bounds2);
                      }
                  }
              }
           }
        }

        return bounds2;
    }

    /** Calculate bounds for this shape and its subshapes. */
    @Override
    public void calculateBounds() {
        // Recomputes bounds and framebounds from the end points, the visible children and the
        // rotation, then pads both through adjustBounds.
        float ext1 = allowRotation ? 20 : 0; // room for the rotation handle
 
        float x1 = (float) Math.min(p1.getX(), p2.getX());
        float y1 = (float) Math.min(p1.getY(), p2.getY());
        float x2 = (float) Math.max(p1.getX(), p2.getX());
        float y2 = (float) Math.max(p1.getY(), p2.getY());
        // The end rectangle, then joined with the children's bounds when there are any.
        bounds.setRect(x1, y1, x2 - x1, y2 - y1);
        if (subshapes != null && subshapes.size() > 0) {
            Rectangle2D bounds2 = getSubshapeBounds();
            if (bounds2 != null) {
                Rectangle2D.union(bounds, bounds2, bounds);
            }
        }
        
        x1 = (float) bounds.getX();
        y1 = (float) bounds.getY();
        float w1 = (float) bounds.getWidth();
        float h1 = (float) bounds.getHeight();
        float cx = x1 + w1 / 2;
        float cy = y1 + h1 / 2;

        // Unrotated case: a 2-pixel margin on every side plus the handle room above, so bounds
        // (10,30,100,50) with rotation allowed give framebounds (8,8,104,74) before adjustBounds.
        if (at == null) {
           // take frame width into account. To prevent handles being partially off visible area.
           framebounds.setRect(x1 - 2, y1 - ext1 - 2, 
                               w1 + 4, h1 + ext1 + 4);
        }
        else {
           // Rotated case: the four corners of bounds, centered on the origin, fill slots 0..3,
           // and the same corners with the top raised by the handle room fill slots 4..7. All
           // eight points are rotated by at and later shifted back by the center.
           float orgin[] = new float[16];
           orgin[0] = -w1 / 2; orgin[1] = -h1 / 2; 
           orgin[2] = -w1 / 2; orgin[3] = h1 / 2; 
           orgin[4] = w1 / 2; orgin[5] = -h1 / 2; 
           orgin[6] = w1 / 2; orgin[7] = h1 / 2; 

           orgin[8] = -w1 / 2; orgin[9] = -h1 / 2-ext1; 
           orgin[10] = -w1 / 2; orgin[11] = h1 / 2; 
           orgin[12] = w1 / 2; orgin[13] = -h1 / 2-ext1; 
           orgin[14] = w1 / 2; orgin[15] = h1 / 2; 
           float target[] = new float[16];
           at.transform(orgin, 0, target, 0, 8);
           
           float small[] = new float[2];
           float large[] = new float[2];
           small[0] = target[0];
           small[1] = target[1];
           large[0] = small[0];
           large[1] = small[1];
           // Axis-aligned extent of the first four rotated corners.
           for (int x = 1; x <= 3; x++) {
               float xx = target[x*2];
               float yy = target[x*2+1];
               small[0] = Math.min(xx, small[0]);
               large[0] = Math.max(xx, large[0]);
               small[1] = Math.min(yy, small[1]);
               large[1] = Math.max(yy, large[1]);
           }
           
           // bounds becomes that extent plus 1 pixel: a 100 by 50 shape rotated 90 degrees spans x
           // -25..25 and y -50..50, giving width 51 and height 101.
           bounds.setRect(cx + small[0] - 1.0f, cy + small[1] - 1.0f, 
                          large[0] - small[0] + 1.0f, large[1] - small[1] + 1.0f);
           
           float small2[] = new float[2];
           float large2[] = new float[2];
           small2[0] = target[8];
           small2[1] = target[9];
           large2[0] = small2[0];
           large2[1] = small2[1];
           // Extent of the second set, whose first point in slots 8 and 9 seeds the minimum and
           // maximum.
           for (int x = 5; x <= 7; x++) {
               float xx = target[x*2];
               float yy = target[x*2+1];
               small2[0] = Math.min(xx, small2[0]);
               large2[0] = Math.max(xx, large2[0]);
               small2[1] = Math.min(yy, small2[1]);
               large2[1] = Math.max(yy, large2[1]);
           }

           // The frame gets the same extent with an extra 2-pixel margin on each side.
           framebounds.setRect(cx + small2[0] - 1.0f - 2, 
                               cy + small2[1] - 1.0f - 2, 
                               large2[0] - small2[0] + 1.0f + 4, 
                               large2[1] - small2[1] + 1.0f + 4);
        }

        // Pen padding and the frame margin are applied last in both cases.
        adjustBounds();
    }

    /** Returns the rotation matrix. Null when no rotation */
    @Override
    public AffineTransform getTransform() {
        // The matrix itself, or null when the angle is zero.
        return at;
    }

    @Override
    public float getRotationAngle() {
        return angle;
    }

    /**
     * Sets the rotation angle (theta) in an Affine Transform.
     * @param radians The angle of rotation in radians
     */
    @Override
    public void setRotationAngle(float radians) {
        // A nonzero angle reuses or creates at and sets it to that rotation, then caches the
        // inverse; if no inverse can be made, inv is null and hit tests and resizing use
        // untransformed values. Zero clears both. Bounds are recomputed since the rotated extent
        // differs.
        angle = radians;
        if (angle != 0) {
            if (at == null) {
                at = new AffineTransform();
            }
            at.setToRotation(radians);
            try {
                inv = at.createInverse();
            }
            catch (Exception ex) {
                inv = null;
            }
        }
        else { // angle == 0
            inv = null;
            at = null;
        }
        // update bounds for the new rotation
        calculateBounds(); 
    }

    @Override
    public void setToRotation(float x, float y) {
        // The angle from the anchor to the pointer is shifted by a quarter turn, and values at or
        // above a full turn wrap back once: 7.0 radians becomes about 0.717.
        Point2D point = getRotationAnchor();
        float theta = (float) DrawingUtilities.calculateRotationAngle((float) point.getX(), 
                                                                      (float) point.getY(), x, y);
        theta = theta + (float) (Math.PI/2); 
        if (theta >= (float) (2 * Math.PI)) {
            theta = theta - (float) (2 * Math.PI); 
        }
        setRotationAngle(theta);
    }

    @Override
    public String toString() {
        return "DrawShape: " + this.getClass().getName() + 
               " bounds=" + bounds + " p1=" + p1 + " p2=" + p2 +
               " visible=" + visible + " editable=" + editable +
               " attr=" + attr;
    }

    @Override
    public String getName() {
        // Falls back to the fully qualified class name when no name is set.
        if (name != null) {
            return name;
        }
        else {
            return this.getClass().getName();
        }
    }
    
    @Override
    public void setName(String s) {
        name = s;
    }

    @Override
    public String getRoleName() {
        return roleName;
    }
    
    @Override
    public void setRoleName(String s) {
        roleName = s;
    }

    @Override
    public String getTemplateName() {
        return templateName;
    }
    
    @Override
    public void setTemplateName(String s) {
        templateName = s;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }
    
    @Override
    public void setDisplayName(String s) {
        displayName = s;
    }

    @Override
    public String getAnnotation() {
        return annotation;
    }
    
    @Override
    public void setAnnotation(String s) {
        annotation = s;
    }
    
    @Override
    public int getRole() {
        return role;
    }
    
    @Override
    public void setRole(int r) {
        role = r;
    }
    
    @Override
    public int getFlag() {
        return flag;
    }
    
    @Override
    public void setFlag(int f) {
        flag = f;
    }
    
    @Override
    public int getDeco() {
        return deco;
    }
    
    @Override
    public void setDeco(int d) {
        deco = d;
    }
    
    @Override
    public ModelElement getModel() {
        return model;
    }

    @Override
    public void setModel(ModelElement e) {
        // The previous model is removed from the repository before the new one is stored, and an
        // attached listener is re-bound to the new model and this shape.
        if (model != null) {
            ModelRepository.getInstance().removeElement(model);
        }
        model = e;
        if (modelListener != null) {
            modelListener.set(model, this);
        }
    }

    @Override
    public ModelListener getModelListener() {
        return modelListener;
    }
    
    @Override
    public void setModelListener(ModelListener listener) {
        // The listener is bound right away to the current model, which may be null.
        modelListener = listener;
        if (modelListener != null) {
            modelListener.set(model, this);
        }
    }
    
    @Override
    public String getBoundsString() {
        // Coordinates are truncated to int, e.g. 10.7 becomes 10.
        return "[" + (int) bounds.getX() + ", " + (int) bounds.getY() + 
               ", " + (int) bounds.getWidth() + ", " + (int) bounds.getHeight() + "]";
    }

    /* Calculate the union component bounds for this parent.  */ 
    public void calculateComponentBounds() {
        // Bounds come from the visible children only, ignoring this shape's own ends; the returned
        // rectangle object itself becomes bounds. Without children bounds become (0,0,0,0). The
        // frame always reserves 20 pixels above, whatever allowRotation says, and adjustBounds is
        // not applied.
        Rectangle2D bounds2 = getSubshapeBounds();
        if (bounds2 != null) {
            bounds = bounds2;
        }
        else {
            bounds.setRect(0, 0, 0, 0);
        }
        framebounds.setRect(bounds.getX() - 2, bounds.getY() - 2 - 20,
                            bounds.getWidth() + 4, bounds.getHeight() + 4 + 20);
    }
 
    /* Resize parent according to its components  */ 
    @Override
    public void fitComponents() {
        // The ends are set to the children's union so the shape wraps its components exactly;
        // calculateBounds is not called.
        calculateComponentBounds();
        p1.setLocation((float) bounds.getX(), (float) bounds.getY()); 
        p2.setLocation((float) (bounds.getX() + bounds.getWidth()), 
                       (float) (bounds.getY() + bounds.getHeight()));
    }
    
    /**
     * Hook for reacting when a child moves through moveNotify; does nothing here.
     */
    @Override
    public void componentMoved(DrawShape comp, float dx, float dy) {
    }
    
    /* Layout subshapes. Does nothing by default. */ 
    @Override
    public void layoutComponents() {
    }
    
    /* Public version of layoutComponents(). */
    @Override
    public void doLayout() {
        // Delegates to layoutComponents.
        layoutComponents();
    }

    /** Positions this shape inside another, similiar to container layout manager */
    public void positionShape(DrawShape innerShape, Rectangle2D r) {
        // Centers the inner shape in r with no extra offset.
        if (innerShape != null && r != null) {
            positionShape(innerShape, (float) r.getX(), (float) r.getY(), 
                          (float) r.getWidth(), (float) r.getHeight(), 0.0f, 0.0f);
        }
    }
    
    /** Positions this shape inside another, similiar to container layout manager */
    public void positionShape(DrawShape innerShape, Rectangle2D r, Offset ofs) {
        // Offset values are used as fractional shifts; a null offset centers the shape.
        if (innerShape != null && r != null) {
            float x = (float) r.getX();
            float y = (float) r.getY();
            float w = (float) r.getWidth();
            float h = (float) r.getHeight();
            float hgap = 0;
            float vgap = 0;
            if (ofs != null) {
                hgap = ofs.dx;
                vgap = ofs.dy;
            }
            positionShape(innerShape, x, y, w, h, hgap, vgap);
        }
    }
    
    /** Positions this shape inside another, similiar to container layout manager */
    public void positionShape(DrawShape innerShape, float x, float y, float width, float height) {
        if (innerShape != null) {
            positionShape(innerShape, x, y, width, height, 0.0f, 0.0f);
        }
    }
    
    /** Positions this shape inside another, similiar to container layout manager */
    public void positionShape(DrawShape innerShape, float x, float y, float width, float height, Offset ofs) {
        if (innerShape != null) {
            float hgap = 0;
            float vgap = 0;
            if (ofs != null) {
                hgap = ofs.dx;
                vgap = ofs.dy;
            }
            positionShape(innerShape, x, y, width, height, hgap, vgap);
        }
    }

    /** 
     * Positions this shape inside another, similiar to container layout manager.
     * @param innerShape shape to be positioned.
     * @param x left corner.
     * @param y top corner.
     * @param width of frame.
     * @param height of frame.
     * @param hgap Additional offset (movement) to the horizontal axis, clamped to [-1, 1], relative to half the width.
     * @param vgap Additional offset (movement) to the vertical axis, clamped to [-1, 1], relative to half the height.
     */
    public void positionShape(DrawShape innerShape, float x, float y, float width, float height, 
                              float hgap, float vgap) {
        // Centers the inner shape in the frame by its bounds size, then shifts it by the clamped
        // gaps times half the frame size. Frame (0,0,100,40), inner 20x10, hgap 0.5 and vgap 0
        // give dx=0+40+25=65 and dy=0+15=15; setPosition then moves the inner shape's p1 there.
        if (innerShape != null) {
            Rectangle2D inner = innerShape.getBounds();
            float w2 = (float) inner.getWidth();
            float h2 = (float) inner.getHeight();
            float hdiff = width - w2;
            float vdiff = height - h2;
            if (hgap < -1) hgap = -1;
            if (hgap > 1) hgap = 1;
            if (vgap < -1) vgap = -1;
            if (vgap > 1) vgap = 1;
            float dx = x + hdiff/2 + hgap * width/2;
            float dy = y + vdiff/2 + vgap * height/2;
            innerShape.setPosition(dx, dy);
        }
    }

    /** Positions this shape inside another, similiar to container layout manager */
    public void positionShape(DrawShape innerShape, float x, float y, 
                              float width, float height, int valign, int halign) {
        // Passes zero gaps and places the shape inside the frame.
        positionShape(innerShape, x, y, width, height, valign, halign, 0, 0, true);
    }
    
    /**
     * Positions this shape relative to a frame, similiar to container layout manager. 
     * @param innerShape shape to be positioned.
     * @param x left corner.
     * @param y top corner
     * @param width of frame.
     * @param height of frame.
     * @param valign vertical alignment: 1 top, 3 bottom, other centered.
     * @param halign horizontal alignment: 2 left, 4 right, other centered.
     * @param vgap vertical gap used with top or bottom alignment.
     * @param hgap horizontal gap used with left or right alignment.
     * @param inside true places the shape inside the frame, false places it outside next to the aligned side.
     */
    public void positionShape(DrawShape innerShape, float x, float y, float width, float height, 
                              int valign, int halign, float vgap, float hgap, boolean inside) {
        // dx and dy are offsets from the frame's top-left that end up as the inner shape's new p1.
        if (innerShape == null) return;
        
        Rectangle2D inner = innerShape.getBounds();
        float w2 = (float) inner.getWidth();
        float h2 = (float) inner.getHeight();
        float offset_hor = (width - w2); 
        float offset_ver = (height - h2);
        float dx;
        float dy;
        
        // Inside placement: frame (0,0,100,40) with a 20x10 inner shape, valign 3 with vgap 2
        // gives dy=30-2=28, and halign 4 with hgap 5 gives dx=80-5=75, so p1 goes to (75,28).
        if (inside) { 
            switch (valign) {
            case 1: // top
                dy = vgap;
                break;
            case 3: // bottom
                dy = offset_ver - vgap;
                break;
            default:
                dy = offset_ver / 2;
            }
            switch (halign) {
            case 2: // left
                dx = hgap;
                break;
            case 4: // right
                dx = offset_hor - hgap;
                break;
            default:
                dx = offset_hor / 2;
            }
        }
        else {
            // Outside placement puts the shape beyond the chosen side: above means its bottom sits
            // vgap over the top, so a 10-high shape with vgap 2 gets dy=-12; unaligned axes stay
            // centered.
            switch (valign) {
            case 1: // above
                dy = -h2 - vgap;
                break;
            case 3: // below
                dy = height + vgap;
                break;
            default:
                dy = offset_ver / 2;
            }
            switch (halign) {
            case 2: // left of the frame
                dx = -w2 - hgap;
                break;
            case 4: // right of the frame
                dx = width + hgap;
                break;
            default:
                dx = offset_hor / 2;
            }
        }

        innerShape.setPosition(x + dx, y + dy);
    }

    protected String getXMLElementName() {
        // Simple class name: a class named pkg.Shape gives "Shape".
        String className = getClass().getName();
        int n = className.lastIndexOf('.');
        if (n >= 0) {
           return className.substring(n + 1);
        }
        else {
           return className;
        }
    }
    
    protected Map<String, Object> getXMLAttributes() {
        // A HashMap, so the order of attributes in the output is not fixed; subclasses can add
        // entries to the returned map.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("filled", filled);
        map.put("shadow", shadow);
        map.put("shadowWidth", shadowWidth);
        map.put("blured", blured);
        map.put("showBorder", showborder);
        return map;
    }
    
    protected void writeXMLElements(CodeWriter writer, int tab, String namespacePrefix) {
        // to be overridden by subclasses
    }

    /**
     * Writes xml format of all properties of this object (shape) into the code writter.
     * @param namespacePrefix could be null, or a prefix string.
     */
    @Override
    public void writeXML(CodeWriter writer, int tab, String namespacePrefix) {
        // Writes the opening tag with the attributes from getXMLAttributes, then the base child
        // elements, then subclass elements, then the closing tag; indentInc before the opening tag
        // and thisIndentDec before the closing tag indent the contents one level.
        if (writer != null) {
            String elementName = getPrefixedName(getXMLElementName(), namespacePrefix);
            writer.indentInc();
            writer.print("<" + elementName);
            Map<String, Object> attrMap = getXMLAttributes();
            if (attrMap != null && attrMap.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, Object> entry : attrMap.entrySet()) {
                    String attrName = entry.getKey();
                    Object attrValue = entry.getValue();
                    String str = XMLUtil.getXMLAttributeString(attrName, attrValue);
                    sb.append(' ').append(str);
                }
                writer.print(sb.toString());
            }
            writer.println(">"); 
            // Compound shapes do not get their subshapes written by writeXMLBase here.
            writeXMLBase(writer, tab, namespacePrefix, ! (this instanceof CompoundDrawShape));
            writeXMLElements(writer, tab, namespacePrefix);
            writer.thisIndentDec();
            writer.println("</" + elementName + ">"); 
        }
    }

    /**
     * Creates a DrawShape instance from an XML node (Element).
     * @param elem the DOM node
     * @return DrawShapeBase subclass instance, or null if it could not be built.
     */
    public static DrawShapeBase makeShapeFromXML(Element elem) {
        // No namespace filtering is applied.
        return makeShapeFromXML(elem, null);
    }

    /**
     * Creates a DrawShape instance from an XML node (Element), with specified namespace when
     * parsing subshapes.
     *
     * @param elem the DOM node
     * @param namespace null: without namespace, other: parse with namespace.
     * @return DrawShapeBase subclass instance, or null on errors.
     */
    public static DrawShapeBase makeShapeFromXML(Element elem, String namespace) {
        // Gives null when the element is null or no builder is set.
        if (elem != null && xmlBuilder != null) { 
            return xmlBuilder.buildShape(elem, namespace);
        }
        return null;
    }

    /** With colon in case prefix is not null or empty, used for xml namespace qualifier */
    public static String getPrefixedName(String name, String namespacePrefix) {
        // ("Ends", "g") gives "g:Ends"; a null or empty prefix leaves the name unchanged.
        if (namespacePrefix != null && namespacePrefix.length() > 0) {
            return namespacePrefix + ':' + name;
        }
        return name;
    }

    /**
     * Indent 0, no prefix, subshapes included.
     */
    protected void writeXMLBase(CodeWriter writer) {
        writeXMLBase(writer, 0, null, true);
    }

    protected void writeXMLBase(CodeWriter writer, boolean includeSubShapes) {
        writeXMLBase(writer, 0, null, includeSubShapes);
    }

    protected void writeXMLBase(CodeWriter writer, String namespacePrefix) {
        writeXMLBase(writer, 0, namespacePrefix);
    }

    protected void writeXMLBase(CodeWriter writer, int tab, String namespacePrefix) {
        writeXMLBase(writer, tab, namespacePrefix, true);
    }

    /**
     * Writes, in this order: Name, Template, Display, Role, Annotation, Ends, Transform, the
     * drawing attributes, Head, Tail, Attributes, the model reference and SubShapes. Each optional
     * element is written only when its value is set.
     */
    protected void writeXMLBase(CodeWriter writer, int tab, String namespacePrefix, boolean includeSubShapes) {
        if (writer != null) {
            if (name != null) {
                String elementName = getPrefixedName("Name", namespacePrefix);
                writer.println("<" + elementName + ">" +name + "</" + elementName + ">");
            }
            if (templateName != null) {
                String elementName = getPrefixedName("Template", namespacePrefix);
                writer.println("<" + elementName + ">" +templateName + "</" + elementName + ">");
            }
            if (displayName != null) {
                String elementName = getPrefixedName("Display", namespacePrefix);
                writer.println("<" + elementName + ">" +displayName + "</" + elementName + ">");
            }
            // A role name with role -1 is not written at all.
            if (role >= 0) {
                // store the role ID in the Role element's "role" attribute, store the role name as text
                // that DrawShape.getRoleName() returns.
                String elementName = getPrefixedName("Role", namespacePrefix);
                String str = XMLUtil.getXMLAttributeString("role", role); 
                if (roleName != null) {
                    writer.println("<" + elementName + ' ' + str + ">" +roleName + "</" + elementName + ">");
                }
                else {
                    writer.println("<" + elementName + ' ' + str + "/>");
                }
            }
            if (annotation != null) {
                String elementName = getPrefixedName("Annotation", namespacePrefix);
                writer.println("<" + elementName + ">" +annotation + "</" + elementName + ">");
            }
            // don't store end points for PolyShape
            if (!(this instanceof PolyShape) && p1 != null && p2 != null) {
                String elementName = getPrefixedName("Ends", namespacePrefix);
                String str1 = XMLUtil.getXMLAttributeString("x1", p1.getX()); 
                String str2 = XMLUtil.getXMLAttributeString("y1", p1.getY()); 
                String str3 = XMLUtil.getXMLAttributeString("x2", p2.getX()); 
                String str4 = XMLUtil.getXMLAttributeString("y2", p2.getY()); 
                writer.println("<" + elementName + ' ' + str1 + ' ' + str2 + ' ' + str3 + ' ' + str4 + "/>");
            }
            // store the rotation angle
            if (angle != 0) {
                String elementName = getPrefixedName("Transform", namespacePrefix);
                String str1 = XMLUtil.getXMLAttributeString("a", angle); 
                writer.println("<" + elementName + ' ' + str1 + "/>");
            }
            // store all basic display attributes
            if (attr != null) {
                attr.writeXML(writer, namespacePrefix);
            }
            // store arrow heads
            if (head != null) {
                String head2 = getPrefixedName("Head", namespacePrefix);
                writer.indentInc();
                writer.println("<" + head2 + ">");
                head.writeXML(writer, namespacePrefix);
                writer.thisIndentDec();
                writer.println("</" + head2 + ">");
            }
            if (tail != null) {
                String tail2 = getPrefixedName("Tail", namespacePrefix);
                writer.indentInc();
                writer.println("<" + tail2 + ">");
                tail.writeXML(writer, namespacePrefix);
                writer.thisIndentDec();
                writer.println("</" + tail2 + ">");
            }
            // Only values differing from the field defaults are written, e.g. visible only when
            // false and sticky only when true; scale is always written. Reading leaves missing
            // values at whatever the shape already holds.
            String elementName = getPrefixedName("Attributes", namespacePrefix);
            writer.println("<" + elementName + ' ' +
                ((! visible) ? XMLUtil.getXMLAttributeString("visible", visible) + ' ' : "") +
                ((! editable) ? XMLUtil.getXMLAttributeString("editable", editable) + ' ' : "") +
                ((sticky) ? XMLUtil.getXMLAttributeString("sticky", sticky) + ' ' : "") +
                ((acceptSubshape) ? XMLUtil.getXMLAttributeString("acceptSubshape", acceptSubshape) + ' ' : "") +
                ((! movable) ? XMLUtil.getXMLAttributeString("movable", movable) + ' ' : "") +
                ((! scalable) ? XMLUtil.getXMLAttributeString("scalable", scalable) + ' ' : "") +
                ((! resizable) ? XMLUtil.getXMLAttributeString("resizable", resizable) + ' ' : "") +
                ((! detachable) ? XMLUtil.getXMLAttributeString("detachable", detachable) + ' ' : "") +
                ((! allowRotation) ? XMLUtil.getXMLAttributeString("rotation", allowRotation) + ' ' : "") +
                ((! symetricResize) ? XMLUtil.getXMLAttributeString("symetric", symetricResize) + ' ' : "") +
                ((deco != -1) ? XMLUtil.getXMLAttributeString("deco", deco) + ' ' : "") +
                ((flag != -1) ? XMLUtil.getXMLAttributeString("flag", flag) + ' ' : "") +
                (XMLUtil.getXMLAttributeString("scale", scaleMode)) + "/>");

            // Only a refid reference is written here; stereotypes and tags are written by
            // writeXMLModelAttributes.
            writeXMLModelRef(writer, tab, namespacePrefix);

            // write out subshapes
            if (includeSubShapes) {
                writeXMLSubShapes(writer, tab, namespacePrefix);
            }
        }
    }

    /**
     * Restores all properties of an object from an XML Element.
     */
    public void setAttrFromXML(Element elem) {
        // No namespace filtering is applied.
        setAttrFromXML(elem, null);
    }

    protected void processXMLAttributes(Element elem) { 
        if (elem != null) {
            // Boolean.valueOf gives true only for the text true, ignoring case, so any other or
            // absent value sets filled, shadow and blured to false; showBorder stays true unless
            // explicitly given.
            filled = Boolean.valueOf(elem.getAttribute("filled"));
            shadow = Boolean.valueOf(elem.getAttribute("shadow"));
            blured = Boolean.valueOf(elem.getAttribute("blured"));
            String value = elem.getAttribute("showBorder");
            if (value != null && value.length() > 0) {
                showborder = Boolean.valueOf(value);
            }
            else {
                showborder = true;
            }
        }
    }

    /**
     * Hook for child elements this class does not recognize.
     */
    protected void processXMLElement(Element elem, String namespace) { }

    /** Recursively creates all objects and sets them up from XML. */ 
    @Override
    public void setAttrFromXML(Element elem, String namespace) {
        if (elem != null) {
            // Properties first, then children, then layout, with bounds last so they include the
            // laid-out subshapes. The bounds are also taken before the layout, which starts from
            // them (a box group stacks its subshapes from its top).
            processXMLAttributes(elem);
            setBaseAttrFromXML(elem, namespace);
            calculateBounds();
            doLayout();
            calculateBounds();
        }
    }

    protected void setBaseAttrFromXML(Element elem, String namespace) {
        if (elem == null) return;
        // Only direct element children are read. A null namespace accepts every element; otherwise
        // the namespace URI must match exactly.
        NodeList nodeList = elem.getChildNodes();
        Node node;
        String elementName;
        if (nodeList != null) {
            int count = nodeList.getLength();
            for (int x = 0; x < count; x++) {
                node = nodeList.item(x);
                if (node.getNodeType() != Node.ELEMENT_NODE) {
                   continue;
                }
                Element elem2 = (Element) node;
                elementName = elem2.getLocalName();

                String ns = elem2.getNamespaceURI();
                if (namespace == null || namespace.equals(ns)) {
                if ("Name".equals(elementName)) {
                    name = XMLUtil.getTextChildNodeValue(elem2);
                }
                else if ("Display".equals(elementName)) {
                    displayName = XMLUtil.getTextChildNodeValue(elem2);
                    // A Display element with no text gives an empty name rather than null.
                    if (displayName == null) displayName = "";
                }
                else if ("Role".equals(elementName)) {
                    // A missing, malformed or negative role value keeps the current role, while
                    // the role name is still read from the text.
                    String value = elem2.getAttribute("role");
                    try {
                        int role2 = Integer.parseInt(value); 
                        if (role2 >= 0) role = role2; // only set role ID when positive
                    } 
                    catch (NumberFormatException ex) { }
                    roleName = XMLUtil.getTextChildNodeValue(elem2);
                }
                else if ("Annotation".equals(elementName)) {
                    annotation = XMLUtil.getTextChildNodeValue(elem2);
                }
                else if ("Ends".equals(elementName)) {
                    // Ends go through setEndsInit, which by default scales any children already
                    // present along with the new ends; if any of the four values is malformed none
                    // is applied.
                    if (!(this instanceof PolyShape)) { // don't set end points from xml for PolyShape
                    String value1 = elem2.getAttribute("x1");
                    String value2 = elem2.getAttribute("y1");
                    String value3 = elem2.getAttribute("x2");
                    String value4 = elem2.getAttribute("y2");
                    try {
                        setEndsInit(Float.parseFloat(value1), Float.parseFloat(value2), 
                                    Float.parseFloat(value3), Float.parseFloat(value4));
                    }
                    catch (NumberFormatException ex) { }
                    }
                }
                else if ("Bound".equals(elementName)) {
                    // ignored
                }
                else if ("Transform".equals(elementName)) {
                    // A nonzero angle takes effect at once and recomputes bounds.
                    String value = elem2.getAttribute("a");
                    try {
                        float angle2 = Float.parseFloat(value); 
                        if (angle2 != 0) setRotationAngle(angle2);
                    } 
                    catch (NumberFormatException ex) { }
                }
                else if ("Color".equals(elementName) || "FillColor".equals(elementName) || 
                        "GradientColor1".equals(elementName) || "GradientColor2".equals(elementName) ||
                        "Gradient".equals(elementName) || "Line".equals(elementName) || 
                        "Font".equals(elementName)) {
                    // All the display-attribute elements feed one DrawAttr, created on the first
                    // of them and updated by each in turn.
                    if (attr == null) {
                        attr = new DrawAttr();
                    }
                    attr.setAttrFromXML(elem2);
                }
                else if ("Head".equals(elementName)) {
                    // add arrow head
                    NodeList nodeList2 = elem2.getChildNodes();
                    // The last Arrow child wins; other elements inside Head are ignored.
                    if (nodeList2 != null) {
                        int count2 = nodeList2.getLength();
                        for (int x2 = 0; x2 < count2; x2++) {
                            Node node2 = nodeList2.item(x2);
                            ns = node2.getNamespaceURI();
                            if (node2.getNodeType() != Node.ELEMENT_NODE || 
                                ! (namespace == null || namespace.equals(ns))) {
                                continue;
                            }
                            elementName = node2.getLocalName();  
                            if ("Arrow".equals(elementName)) { 
                                head = new Arrow(); 
                                head.setOwner(this);
                                head.setAttrFromXML((Element) node2);
                            }
                        }
                    }
                }
                else if ("Tail".equals(elementName)) {
                    // add arrow tail
                    NodeList nodeList2 = elem2.getChildNodes();
                    // Same handling as Head for the tail arrow.
                    if (nodeList2 != null) {
                        int count2 = nodeList2.getLength();
                        for (int x2 = 0; x2 < count2; x2++) {
                            Node node2 = nodeList2.item(x2);
                            ns = node2.getNamespaceURI();
                            if (node2.getNodeType() != Node.ELEMENT_NODE || 
                                ! (namespace == null || namespace.equals(ns))) {
                                continue;
                            }
                            elementName = node2.getLocalName();  
                            if ("Arrow".equals(elementName)) { 
                                tail = new Arrow(); 
                                tail.setOwner(this);
                                tail.setAttrFromXML((Element) node2);
                            }
                        }
                    }
                }
                else if ("Attributes".equals(elementName)) {
                    // Each flag changes only when its attribute is present and non-empty. A
                    // missing or malformed scale fails to parse and keeps the current scaleMode.
                    String tmp = elem2.getAttribute("visible");
                    if (tmp != null && tmp.length() > 0) visible = Boolean.valueOf(tmp);
                    tmp = elem2.getAttribute("movable");
                    if (tmp != null && tmp.length() > 0) movable = Boolean.valueOf(tmp);
                    tmp = elem2.getAttribute("sticky");
                    if (tmp != null && tmp.length() > 0) sticky = Boolean.valueOf(tmp);
                    tmp = elem2.getAttribute("acceptSubshape");
                    if (tmp != null && tmp.length() > 0) acceptSubshape = Boolean.valueOf(tmp);
                    tmp = elem2.getAttribute("editable");
                    if (tmp != null && tmp.length() > 0) editable = Boolean.valueOf(tmp);
                    tmp = elem2.getAttribute("rotation");
                    if (tmp != null && tmp.length() > 0) allowRotation = Boolean.valueOf(tmp);
                    tmp = elem2.getAttribute("symetric");
                    if (tmp != null && tmp.length() > 0) symetricResize = Boolean.valueOf(tmp);
                    tmp = elem2.getAttribute("scalable");
                    if (tmp != null && tmp.length() > 0) scalable = Boolean.valueOf(tmp);
                    tmp = elem2.getAttribute("resizable");
                    if (tmp != null && tmp.length() > 0) resizable = Boolean.valueOf(tmp);
                    tmp = elem2.getAttribute("detachable");
                    if (tmp != null && tmp.length() > 0) detachable = Boolean.valueOf(tmp);
                    tmp = elem2.getAttribute("deco");
                    if (tmp != null && tmp.length() > 0) {
                        try {
                            deco = Integer.parseInt(tmp);
                        } 
                        catch (NumberFormatException ex) { }
                    }
                    tmp = elem2.getAttribute("flag");
                    if (tmp != null && tmp.length() > 0) {
                        try {
                            flag = Integer.parseInt(tmp);
                        } 
                        catch (NumberFormatException ex) { }
                    }
                    tmp = elem2.getAttribute("scale");
                    try {
                        scaleMode = Integer.parseInt(tmp);
                    } 
                    catch (NumberFormatException ex) { }
                }
                else if ("Model".equals(elementName)) {
                    // A refid looks the model up in the repository and installs it through
                    // setModel. Without a refid, stereotypes and tags are loaded into the model
                    // already present; with no model they are ignored.
                    String refid = elem2.getAttribute("refid");
                    if (refid != null && refid.length() > 0) {
                        setModel(ModelRepository.getInstance().getElement(refid));
                    }
                    else if (model != null) { // load stereotypes and tags into the model
                        NodeList anodeList2 = elem2.getChildNodes();
                        if (anodeList2 != null) {
                            int acount2 = anodeList2.getLength();
                            for (int ax2 = 0; ax2 < acount2; ax2++) {
                                Node anode2 = anodeList2.item(ax2);
                                ns = anode2.getNamespaceURI();
                                if (anode2.getNodeType() != Node.ELEMENT_NODE || 
                                    ! (namespace == null || namespace.equals(ns))) {
                                    continue;
                                }
                                Element aelem2 = (Element) anode2;
                                String avalue, aelementName;
                                aelementName = aelem2.getLocalName();  
                                if ("Stereotype".equals(aelementName)) { 
                                    avalue = aelem2.getAttribute("name");
                                    model.addStereotype(avalue);
                                }
                                else if ("Tag".equals(aelementName)) {
                                    String avalue1 = aelem2.getAttribute("name"); 
                                    String avalue2 = aelem2.getAttribute("value"); 
                                    model.setTagValue(avalue1, avalue2);
                                }
                            }
                        }
                    }
                }
                else if ("SubShapes".equals(elementName)) {
                    // Each child element is built through makeShapeFromXML; a Label carrying a
                    // role under a GraphComponentShape is attached with setLabel instead of
                    // joining the child list.
                    if (templateName == null || !atomic) {
                        NodeList nodeList2 = elem2.getChildNodes();
                        if (nodeList2 != null) {
                            int count2 = nodeList2.getLength();
                            for (int x2 = 0; x2 < count2; x2++) {
                                Node node2 = nodeList2.item(x2);
                                ns = node2.getNamespaceURI();
                                if (node2.getNodeType() != Node.ELEMENT_NODE || 
                                    ! (namespace == null || namespace.equals(ns))) {
                                    continue;
                                }
                                DrawShape shape = DrawShapeBase.makeShapeFromXML((Element) node2, namespace);
                                if (shape != null) {
                                    if (shape.getRole() >= 0 && shape instanceof Label && this instanceof GraphComponentShape) {
                                        Label l = (Label) shape;
                                        ((GraphComponentShape) this).setLabel(shape.getRole(), l);
                                    }
                                    else {
                                        addShape(shape);
                                    }
                                }
                            }
                        }
                    }
                }
                else {
                    // Unrecognized elements go to the subclass hook.
                    processXMLElement(elem2, namespace);
                }
                } // matched namespace
            } // end of for 
        }
    }
    
    /**
     * Sets the two end points of this shape when read from XML. Subclasses may override.
     */
    public void setEndsInit(float x1, float y1, float x2, float y2) {
        // Routes through setEndsAdj, so children are scaled to the new ends.
        setEndsAdj(x1, y1, x2, y2);
    }

    public void writeXMLModelRef(CodeWriter writer, int tab, String namespacePrefix) {
        if (writer != null) {
            if (model != null) {
                String elementName = getPrefixedName("Model", namespacePrefix);
                // Only the model's id is stored; reading resolves it through ModelRepository.
                String str = XMLUtil.getXMLAttributeString("refid", model.getId()); 
                writer.println("<" + elementName + ' ' + str + "/>");
            }
        }
    }

    /** Writes model stereotypes and tags. */
    public void writeXMLModelAttributes(CodeWriter writer, int tab, String namespacePrefix) {
        // A Model element is written only when the model has stereotypes or tags; this is the form
        // the reader loads into an existing model when no refid is given.
        if (writer != null) {
            if (model != null) {
                // if has stereotype or tags, store
                boolean hasStereotypes = false;
                Set<String> stereotypes = model.getStereotypes();
                Map<String, String> tagList = model.getTags(); 
                if (stereotypes != null && !stereotypes.isEmpty()) {
                    hasStereotypes = true;
                }
                if (tagList != null && !tagList.isEmpty()) {
                    hasStereotypes = true;
                }
                if (hasStereotypes) {
                    String elementName = getPrefixedName("Model", namespacePrefix);
                    writer.indentInc();
                    writer.println("<" + elementName + ">");
                    if (stereotypes != null && !stereotypes.isEmpty()) { // write stereotypes
                        String stereotypeString = getPrefixedName("Stereotype", namespacePrefix);
                        for (String stereotype : stereotypes) {
                            String str = XMLUtil.getXMLAttributeString("name", stereotype); 
                            writer.println("<" + stereotypeString + ' ' + str + "/>");
                        }
                    }
                    if (tagList != null && !tagList.isEmpty()) { // write tags
                        String tagString = getPrefixedName("Tag", namespacePrefix);
                        for (Map.Entry<String, String> entry : tagList.entrySet()) {
                            String tag = entry.getKey();
                            String value = entry.getValue();
                            String str1 = XMLUtil.getXMLAttributeString("name", tag); 
                            String str2 = XMLUtil.getXMLAttributeString("value", value); 
                            writer.println("<" + tagString + ' ' + str1 + ' ' + str2 + "/>");
                        }
                    }
                    writer.thisIndentDec();
                    writer.println("</" + elementName + ">");
                }
            }
        }
    }

    /**
     * A null list writes nothing; an empty list writes a self-closing SubShapes element, which
     * reads back as no children.
     */
    public void writeXMLSubShapes(CodeWriter writer, int tab, String namespacePrefix) {
        if (writer != null) {
            if (subshapes != null) {
                String elementName = getPrefixedName("SubShapes", namespacePrefix);
                int count = subshapes.size();
                if (count > 0) {
                    writer.indentInc();
                    writer.println("<" + elementName + ">");
                    for (int x = 0; x < count; x++) {
                        DrawShape ds = (DrawShape) subshapes.get(x);
                        if (ds != null) {
                            ds.writeXML(writer, tab, namespacePrefix);
                        }
                    }
                    writer.thisIndentDec();
                    writer.println("</" + elementName + ">");
                }
                else {
                    writer.println("<" + elementName + "/>");
                }
            }
        }
    }

    /** Add subshapes from xml. */
    public void addSubShapesFromXML(Element elem, String namespace) {
        // Only SubShapes children are used, and their own namespace is not checked; each shape
        // inside is built and appended with addShape. arrangeSubshapes and doLayout then run even
        // if nothing was added.
        if (elem != null) {
            NodeList nodeList = elem.getChildNodes();
            Node node;
            String elementName;
            if (nodeList != null) {
                int count = nodeList.getLength();
                for (int x = 0; x < count; x++) {
                    node = nodeList.item(x);
                    if (node.getNodeType() != Node.ELEMENT_NODE) continue;
                    elementName = node.getLocalName();
                    if ("SubShapes".equals(elementName)) {
                        NodeList nodeList2 = node.getChildNodes();
                        if (nodeList2 != null) {
                            int count2 = nodeList2.getLength();
                            for (int x2 = 0; x2 < count2; x2++) {
                                Node node2 = nodeList2.item(x2);
                                String ns = node2.getNamespaceURI();
                                if (node2.getNodeType() != Node.ELEMENT_NODE || 
                                    ! (namespace == null || namespace.equals(ns))) {
                                    continue;
                                }
                                DrawShapeBase shape = makeShapeFromXML((Element) node2, namespace);
                                if (shape != null) {
                                    addShape(shape);
                                }
                            }
                        }
                    }
                }
                arrangeSubshapes();
                doLayout();
            }
        }
    }
    
    /**
     * Empty hook run before doLayout when subshapes are added from XML.
     */
    protected void arrangeSubshapes() {
    }

    protected void writeXMLFont(CodeWriter writer) {
        writeXMLFont(writer, null);
    }
    
    /**
     * Writes nothing when the shape has no attributes of its own.
     */
    protected void writeXMLFont(CodeWriter writer, String namespacePrefix) {
        if (writer != null && attr != null) {
            attr.writeXMLFont(writer, namespacePrefix);
        }
    }

    protected static void writeXMLPoints(CodeWriter writer, List<Point2D> pointList) {
        writeXMLPoints(writer, pointList, null);
    }
    
    /**
     * Points are written in list order as x and y attributes; the list must not contain null
     * entries.
     */
    protected static void writeXMLPoints(CodeWriter writer, List<Point2D> pointList, String namespacePrefix) {
        if (writer != null && pointList != null) {
            String elementName = getPrefixedName("Points", namespacePrefix);
            writer.indentInc();
            writer.println("<" + elementName + ">"); 
            int count = pointList.size();
            String pointName = getPrefixedName("Point", namespacePrefix);
            for (int x = 0; x < count; x++) {
               Point2D point = pointList.get(x);
               String str2 = XMLUtil.getXMLAttributeString("x", point.getX()); 
               String str3 = XMLUtil.getXMLAttributeString("y", point.getY()); 
               writer.println("<" + pointName + ' ' + str2 + ' ' + str3 + "/>"); 
            }
            writer.thisIndentDec();
            writer.println("</" + elementName + ">"); 
        }
    }

    /**
     * Creates the shape without a child list.
     */
    protected DrawShapeBase() {
        this(false);
    }

    /**
     * Allocates the point and rectangle objects that copyTo and the geometry methods write into;
     * subshape true also creates an empty child list.
     */
    protected DrawShapeBase(boolean subshape) {
        bounds = new Rectangle2DFloat();
        framebounds = new Rectangle2DFloat();
        p1 = new Point2DFloat();
        p2 = new Point2DFloat();
        if (subshape) {
            subshapes = new ArrayList<DrawShape>();
        }
    }

    protected static int getDrawOutlineMode() { return drawOutlineMode; }
    /**
     * Affects all shapes at once, since the mode is static.
     */
    protected static void setDrawOutlineMode(int newMode) {
        drawOutlineMode = newMode;
    }

    /**
     * Turns the debug outlines in drawShape on or off for every shape.
     */
    public static void setDebugDrawFrame(boolean flag) {
        debug_drawframe = flag;
    }
}
