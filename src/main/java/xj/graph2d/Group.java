package xj.graph2d;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

/**
 * A group is a compound shape that holds a list of shapes.
 * The group can be turned to active or inactive state, and can
 * be marked as temporary.
 */
public  class Group extends CompoundDrawShape {
    
    /**
     * Flag indicating whether this is an active group.
     */
    protected boolean active = true;             
    
    /**
     * Flag indicating this group is temporary.
     */
    protected boolean temporary = false;

    /**
     * Flag indicating whether to draw the group frame or not.
     */
    protected boolean drawGroupFrame = true;
    
    /**
     * The color for drawing the group frame.
     */
    protected Color groupFrameColor = new Color(255, 200, 0, 128);

    /**
     * Constructs a group object.
     */
    public Group() {
        this(false);
    }

    /**
     * Constructs a group.
     * @param tmp a flag indicating whether the group is temporary or not.
     */
    public Group(boolean tmp) {                     
        temporary = tmp;
        fitted = false;
        active = true;
    }

    /**
     * Creates an instance of this shape using default constructor.
     * @return a new instance of this shape.
     */
    public DrawShape makeInstance() {
        return new Group();
    }

    /**
     * Copies all the attributes from this shape to the receiver.
     * A <code>receiver</code> is a shape that is constructed using
     * <code>makeInstance</code>.
     * @param receiver the receiver.
     */
    public void copyTo(DrawShapeBase receiver) {
        super.copyTo(receiver);
        if (receiver instanceof Group) {
            Group r = (Group)receiver;
            r.active = active;
            r.drawGroupFrame = drawGroupFrame;
            // Color is immutable, so sharing the same instance with the copy is enough.
            r.groupFrameColor = groupFrameColor;
            r.temporary = temporary;
        }
    }

    /**
     * Checks if the group is active.
     */
    public boolean isActive()           { return active; }

    /**
     * Activates the grouped object.
     */
    public void activate() {
        DrawShape shape;
        // Each member is re-parented to this group and made unsearchable. deactivate only clears
        // the flag and undoes neither step.
        for (Iterator itr = subshapes.iterator(); itr.hasNext(); ) {
            shape = (DrawShape)itr.next();
            shape.setParent(this);
            shape.setSearchable(false);
        }
        active = true;
    }

    /**
     * Deactivates the grouped object.
     */
    public void deactivate()            { active = false; }
    
    /**
     * Checks if the grouped object is temporary.
     */
    public boolean isTemporary() { return temporary; }

    /**
     * Turn on/off the temporary flag.
     */
    public void setTemporary(boolean tmp) { temporary = tmp; }

    /**
     * Returns if the bounding rectangle of the given shape falls within
     * that of this group.
     */
    public boolean contains(DrawShape shape) {
        if (shape != null) {
            Rectangle2D rect = shape.getBounds();
            double x = rect.getX(), y = rect.getY();
            double width = rect.getWidth(), height = rect.getHeight();
            // Rectangle2D.contains(x, y, w, h) is false whenever w or h is zero. So a flat shape,
            // such as a horizontal line 40 wide and 0 high, is tested by its two corner points
            // instead.
            if (width == 0 || height == 0)
                return  this.bounds.contains(x, y) && 
                        this.bounds.contains(x + width, y + height);
            else 
                return this.bounds.contains(x, y, width, height);
        }
        return false;
    }
}
