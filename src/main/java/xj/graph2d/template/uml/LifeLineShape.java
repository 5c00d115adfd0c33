package xj.graph2d.template.uml;

import java.util.Iterator;

import xj.graph2d.DrawShape;
import xj.graph2d.LineShape;
import xj.graph2d.RectangleShape;

/** This class is a subclass of LineShape for drawing the life line of an object in the UML sequence diagram.
 *
 */
public class LifeLineShape extends LineShape {
    
    
    /** Constructor without parameters.
     */
    public LifeLineShape() {
        this(false);
    }
    /** constructor for LifeLineShape, specifying the x position and the y start point and endpoint.
     */
    public LifeLineShape(float x1,float y1,float y2) {
        this(x1,y1,y2,false);
    }
    
    public LifeLineShape(boolean cloneComponents) {
        super(cloneComponents);
        // Both constructors make the line vertical and let it hold the rectangles placed by
        // layoutComponents.
        setVertical(true);
        setAcceptSubshape(true);
    }
    public LifeLineShape(float x1,float y1,float y2, boolean cloneComponents) {
        // x1 is used for both ends so the line starts vertical.
        super(x1,y1,x1,y2,cloneComponents);
        setVertical(true);
        setAcceptSubshape(true);
    }
    
    /* (non-Javadoc)
     * @see xj.graph2d.DrawShape#makeInstance()
     */
    @Override
    public DrawShape makeInstance() {
        // Components are cloned only in full clone mode and only when a component exists.
        return new LifeLineShape(fullCloneMode && comp!=null);
    }
    /**
     * When the component is moved, the subshapes are laid out again.
     */
    @Override
    public void componentMoved(DrawShape comp,float gdx,float gdy) {
        // The deltas are ignored; every subshape is laid out again.
        this.layoutComponents();
    }
    
    /** for this LifeLineShape, the boundary width for checking is 10 pixels
     */
    @Override
    public float getWidthSensitivity() {
        return 10.0f;
    }
    
    /** Centers rectangular subshapes on the line, keeping them within its vertical extent.
     */
    @Override
    public void layoutComponents() {
        if (subshapes==null) return;
        Iterator iter = subshapes.iterator();
        if (iter==null) return;
        while (iter.hasNext()) {
            RectangleShape rect;
            DrawShape sh = (DrawShape)iter.next();
            // Only RectangleShape subshapes are moved, and they are centred on the line's x.
            if ((sh instanceof RectangleShape)) {
                rect = (RectangleShape) sh;
                
                float x = (float)p1.getX();
                float y1 = (float)java.lang.Math.min(p1.getY(),p2.getY());
                float y2 = (float)java.lang.Math.max(p1.getY(),p2.getY());
                
                float dh = (float)rect.getBounds().getHeight();
                float y = (float)rect.getCenterPosition().getY();
                
                // Clamps the centre so the rectangle stays between the line's ends; a rectangle
                // taller than the line ends up aligned to the top end. Example: for a line from 0
                // to 100, a rectangle of height 20 centred at 95 moves to 90.
                if (y+dh/2>y2) y = y2 - dh/2;
                if (y-dh/2<y1) y = y1 + dh/2;
                rect.setCenterPosition(x,y);
            }
        }
    }
    
}
