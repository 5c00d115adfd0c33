package xj.graph2d.graph;

import java.awt.geom.Dimension2D;

/** Implementation of Dimension2D storing values as float coords. */
public class Dimension2DFloat extends Dimension2D {
    /** Width storing as a float primitive. */
    protected float width;

    /** Height storing as a float primitive. */
    protected float height;

    /** Construct a Dimension equal to (0,0). */
    public Dimension2DFloat() {
    }

    /** Construct a Dimension equal to the specified (w,h) */
    public Dimension2DFloat(float w, float h) {
        width = w;
        height = h;
    }

    /**
     * Values are held as float and only widened on read.
     */
    @Override
    public double getHeight() { return height; }

    @Override
    public double getWidth() { return width; }

    @Override
    public void setSize(Dimension2D d) {
        // A null argument leaves the size unchanged.
        if(d!=null) {
            width = (float) d.getWidth();
            height = (float) d.getHeight();
        }
    }

    @Override
    public void setSize(double w, double h) {
        // Narrowed to float, so precision is lost and values beyond float range become infinite.
        width = (float) w;
        height = (float) h;
    }

    @Override
    public String toString() {
        return "["+width+"x"+height+"]";
    }
}
