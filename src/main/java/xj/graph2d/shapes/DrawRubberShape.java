package xj.graph2d.shapes;

import xj.graph2d.DrawShapeBase;
import xj.graph2d.RubberShape;

/**
 * A RubberShape is a DrawShape that can have its shape geometrically modified by directly
 * manipulating selection handles. For example, you might have a rectangle or an ellipse
 * where you can grab one of the edge points and move it to make the shape wider.
 */
public abstract class DrawRubberShape extends DrawShapeBase implements RubberShape {

    /**
     * Protected, since only concrete subclasses are created. It just runs the DrawShapeBase
     * constructor.
     */
    protected DrawRubberShape() {
        super();
    }

}
