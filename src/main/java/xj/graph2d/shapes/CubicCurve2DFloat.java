package xj.graph2d.shapes;

import java.awt.geom.CubicCurve2D;

/**
 * Cubic curve segment in float coordinates, drawn and cached as the outline of CubicCurveShape.
 */
public class CubicCurve2DFloat extends CubicCurve2D.Float {

    private static final long serialVersionUID = 1L;

    /**
     * @param x1 start point x
     * @param y1 start point y
     * @param ctrlx1 first control point x
     * @param ctrly1 first control point y
     * @param ctrlx2 second control point x
     * @param ctrly2 second control point y
     * @param x2 end point x
     * @param y2 end point y
     */
    public CubicCurve2DFloat(float x1, float y1, float ctrlx1, float ctrly1,
                             float ctrlx2, float ctrly2, float x2, float y2) {
        super(x1, y1, ctrlx1, ctrly1, ctrlx2, ctrly2, x2, y2);
    }
}
