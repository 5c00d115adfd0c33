/*
 * Builds the small icons for the drawing tools and stores them in a caller-supplied map under
 * fixed keys. loadIcons draws one sample of each basic shape in coordinates of about 20 units,
 * wraps it in a 16 by 16 ShapeIcon, and then calls loadRectangularShapeIcons and loadImageIcons to
 * add the rest. Every shape passes through setAttr, which gives each shape the same pen color and
 * gives closed shapes a translucent left-to-right gradient fill. A null map makes each of the
 * three loaders do nothing.
 */
package xj.graph2d.app;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import xj.graph2d.DrawAttr;
import xj.graph2d.DrawShape;
import xj.graph2d.EllipseShape;
import xj.graph2d.LineShape;
import xj.graph2d.OpenShape;
import xj.graph2d.RectangleShape;
import xj.graph2d.shapes.CircleShape;
import xj.graph2d.shapes.CubicCurveShape;
import xj.graph2d.shapes.OrthogonalLineShape;
import xj.graph2d.shapes.PolyCurveShape;
import xj.graph2d.shapes.PolyLineShape;
import xj.graph2d.shapes.PolygonShape;
import xj.graph2d.shapes.QuadCurveShape;
import xj.graph2d.shapes.RoundRectangleShape;
import xj.graph2d.shapes.ShapeConstants;
import xj.graph2d.shapes.ShapeIcon;

/**
* Creates the icons used in the application's tool palette and menu.
*/
public class Icons {

    /**
     * Size in pixels passed to each ShapeIcon and RectangularShapeIcon; the shapes themselves are
     * laid out in coordinates up to 20.
     */
    static int iconWidth = 16;
    static int iconHeight = 16;
    static Color color = DrawAttr.defaultPenColor;
    /**
     * Both fill colors have alpha 64 of 255, about a quarter opaque, so icons show only a light
     * tint; bgColor1 is the plain fill and gradient start, bgColor2 the gradient end.
     */
    static Color bgColor1 = new Color(234, 234, 174, 64);
    static Color bgColor2 = new Color(202, 255, 112, 64);

    /**
    * Create the draw icons.
    */
    public static void loadIcons(Map<String, Icon> map) {
        if(null!=map) {
            // -- line shape
            LineShape ls = new LineShape(0F, 20F, 20F, 0F);
            setAttr(ls);
            map.put("lineIcon", new ShapeIcon(ls, iconWidth, iconHeight));
            // -- quad curve shape
            QuadCurveShape acs = new QuadCurveShape(0F, 20F, 20F, 0F, 0F, 0F);
            setAttr(acs);
            map.put("arcIcon", new ShapeIcon(acs, iconWidth, iconHeight));
            // -- cubic curve shape
            CubicCurveShape ccs = new CubicCurveShape(0F, 20F, 20F, 0F, 0F, 5F, 20F, 15F);
            setAttr(ccs);
            map.put("curveIcon", new ShapeIcon(ccs, iconWidth, iconHeight));
            // -- polyline shape
            PolyLineShape pls = new PolyLineShape(0F, 5F);
            pls.addPoint(5F, 20F);
            pls.addPoint(12F, 0F);
            pls.addPoint(20F, 10F);
            setAttr(pls);
            map.put("polylineIcon", new ShapeIcon(pls, iconWidth, iconHeight));
            // -- poly curve shape
            PolyCurveShape pcs = new PolyCurveShape(0F, 20F);
            pcs.addPoint(5F, 5F);
            pcs.addPoint(12F, 15F);
            pcs.addPoint(20F, 10F);
            // Bounds are recalculated only after all points and control points are set.
            pcs.setCtr1(5F, 5F);
            pcs.setCtr2(15F, 10F);
            pcs.calculateBounds();
            setAttr(pcs);
            map.put("polycurveIcon", new ShapeIcon(pcs, iconWidth, iconHeight));
            // -- orthoginal line shape
            OrthogonalLineShape ols = new OrthogonalLineShape(true, 0F, 0F);
            ols.addPoint(5F, 20F);
            ols.addPoint(12F, 12F);
            ols.addPoint(20F, 8F);
            ols.calculateBounds();
            setAttr(ols);
            map.put("orthlineIcon", new ShapeIcon(ols, iconWidth, iconHeight));
            // -- rect shape
            RectangleShape rs = new RectangleShape(0F, 0F, 20F, 16F);
            setAttr(rs);
            map.put("rectIcon", new ShapeIcon(rs, iconWidth, iconHeight));
            // -- round rect shape
            RoundRectangleShape rrs = new RoundRectangleShape(0F, 0F, 20F, 16F, 3F, 3F);
            setAttr(rrs);
            map.put("roundRectIcon", new ShapeIcon(rrs, iconWidth, iconHeight));
            // -- ellipse shape
            EllipseShape es = new EllipseShape(0F, 0F, 20F, 16F);
            setAttr(es);
            map.put("ovalIcon", new ShapeIcon(es, iconWidth, iconHeight));
            // -- circle shape
            CircleShape cs = new CircleShape(0F, 0F, 10F);
            setAttr(cs);
            map.put("circleIcon", new ShapeIcon(cs, iconWidth, iconHeight));
            // -- polygon shape
            PolygonShape ps = new PolygonShape(0F, 5F);
            ps.addPoint(5F, 0F);
            ps.addPoint(15F, 5F);
            ps.addPoint(20F, 10F);
            ps.addPoint(10F, 18F);
            ps.addPoint(0F, 15F);
            setAttr(ps);
            map.put("polygonIcon", new ShapeIcon(ps, iconWidth, iconHeight));
            // -- rectangular shapes
            loadRectangularShapeIcons(map);
            // -- image
            loadImageIcons(map);
        }
    }

    public static void loadRectangularShapeIcons(Map<String, Icon> map) {
        String key;
        RectangularShapeIcon icon;
        if(null!=map) {
            // One icon per entry in ShapeConstants.shapeKeys; the array index t is the shape type
            // handed to RectangularShapeIcon, so the order of shapeKeys decides which shape each
            // key gets. For an entry "foo" the key is "fooIcon", and a key equal to one loadIcons
            // put earlier replaces that entry in the map.
            for(int t=0; t<ShapeConstants.shapeKeys.length; t++) {
                key = ShapeConstants.shapeKeys[t] + "Icon";
                icon = new RectangularShapeIcon(t, iconWidth, iconHeight);
                // The attributes go on the icon's own shape, so it is styled the same way as the
                // shapes in loadIcons.
                setAttr(icon.getShape());
                map.put(key, icon);
            }
        }
    }

    /**
    * Applies the default icon attributes to the shape.
    * @return the given shape.
    */
    static DrawShape setAttr(DrawShape shape) {
        DrawAttr attr;
        Color startColor, endColor;
        if(null!=shape) {
            attr = shape.getDrawAttr();
            if(null==attr) {
                attr = new DrawAttr();
                shape.setDrawAttr(attr);
            }
            attr.setPenColor(color);
            // Open shapes get only the pen color; every other shape is filled and given the
            // gradient.
            if(!(shape instanceof OpenShape)) {
                shape.setFilled(true);
                attr.setFillColor(bgColor1);
                startColor = bgColor1;
                endColor = bgColor2;
                attr.setGradientColor1(startColor);
                attr.setGradientColor2(endColor);
                attr.setGradientMode(DrawAttr.LINEAR_GRADIENT_LEFT_TO_RIGHT);
            }
        }
        return shape;
    }

    /**
     * Draws the "Stencil" icon in code instead of loading a file: a 12 by 12 green square with a 4
     * by 4 white square at (2,2) and a 5-pixel yellow circle at (6,6), which ends at 11 and so
     * stays inside the image.
     */
    public static void loadImageIcons(Map<String, Icon> map) {
        if(null!=map) {
            // image
            BufferedImage img = new BufferedImage(12, 12, BufferedImage.TYPE_INT_ARGB);
            Graphics2D gc = (Graphics2D)img.getGraphics();
            gc.setColor(Color.green);
            gc.fillRect(0, 0, 12, 12);
            gc.setColor(Color.white);
            gc.fillRect(2, 2, 4, 4);
            gc.setColor(Color.yellow);
            gc.fillOval(6, 6, 5, 5);
            map.put("Stencil", new ImageIcon(img));
        }
    }

}
