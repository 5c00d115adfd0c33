package xj.graph2d.shapes;

import java.awt.Graphics2D;

import xj.graph2d.DrawShape;
import xj.graph2d.Group;
import xj.graph2d.util.DrawingUtilities;

/**
 * A Group of DrawShapes that, when group frames are on, also draws a frame
 * around each visible member.
 */
public class DisjointGroup extends Group {

    /**
     * Factory method for DisjointGroup.
     * @return a new DisjointGroup.
     */
    @Override
    public DrawShape makeInstance() {
        return new DisjointGroup();
    }

    /**
     * Member frames are drawn after the group itself, so they appear on top. Each visible member
     * gets its own frame from its bounds, and hidden members get none.
     */
    @Override
    public void draw(Graphics2D g2) {
        super.draw(g2);

        // Then draw group frames around members if so requested.
        if(drawGroupFrame) {
            int n = subshapes.size();
            for(int i=0; i<n; i++) {
                DrawShape shape = subshapes.get(i);
                if(shape.isVisible()) {
                    DrawingUtilities.drawGroupFrame(g2, shape.getBounds(), true);
                }
            }
        }

    }

    @Override
    public void drawOutline(Graphics2D g2) {
        // Same framing as draw, applied over the outline drawing.
        super.drawOutline(g2);

        // Then draw group frames around members if so requested.
        if(drawGroupFrame) {
            int n = subshapes.size();
            for(int i=0; i<n; i++) {
                DrawShape shape = subshapes.get(i);
                if(shape.isVisible()) {
                    DrawingUtilities.drawGroupFrame(g2, shape.getBounds(), true);
                }
            }
        }
    }


}
