package xj.graph2d.shapes;

import java.awt.geom.QuadCurve2D;

/**
 * Quadratic curve segment in float coordinates, drawn and cached as the outline of QuadCurveShape.
 */
public class QuadCurve2DFloat extends QuadCurve2D.Float {

    private static final long serialVersionUID = 1L;

    /**
     * @param x1 start point x
     * @param y1 start point y
     * @param ctrlx control point x
     * @param ctrly control point y
     * @param x2 end point x
     * @param y2 end point y
     */
    public QuadCurve2DFloat(float x1, float y1, float ctrlx, float ctrly, float x2, float y2) {
        super(x1, y1, ctrlx, ctrly, x2, y2);
    }
}
