package xj.graph2d.shapes;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

import xj.graph2d.DrawShape;
import xj.graph2d.Label;
import xj.graph2d.RectangleShape;
import xj.graph2d.graph.Dimension2DFloat;
import xj.graph2d.graph.Geometry;
import xj.graph2d.util.Point2DFloat;

/** 
RectangularShape represents a shape that is contained in a rect.<p>

The outline is taken from the relative points of the shape type and
is mirrored or rotated according to the direction.
*/
public class RectangularShape extends RectangleShape implements ShapeConstants {

    //record to hold shape type
    protected int shapeType;

    //record to hold direction
    protected int direction;

    protected Shape outlineShape = null;  //reference to the shape outline

    /**
    Empty constructor; shape type 0, direction 1000, not composite
    */
    public RectangularShape() {
        this(BOX_SHAPE, NORTH, false);
    }

    /**
    Constructor with the given shape type, direction 1000, not composite
    */
    public RectangularShape(int shapeType) {
        this(shapeType, NORTH, false);
    }

    /**
    @param shapeType one of the shape type constants
    @param dir the orientation of the shape
    @param composite true is this is a composite element
    */
    public RectangularShape(int shapeType, int dir, boolean composite) {
        super(false, composite);
        this.shapeType = shapeType;
        direction = dir;

        //shape types 17 and 18 do not clip their subshapes
        clipSubshapes = (shapeType != ACTOR_SHAPE && shapeType != TERMINAL_SHAPE);
    }

    /**
    @param shapeType one of the shape type constants
    @param dir the orientation of the shape
    @param x the x coord
    @param y the y coord
    @param w the width
    @param h the height
    */
    public RectangularShape(int shapeType, int dir, float x, float y, float w, float h) {
        this(shapeType, dir, x, y, w, h, false);
    }

    /**
    @param shapeType one of the shape type constants
    @param dir the orientation of the shape
    @param x the x coord
    @param y the y coord
    @param w the width
    @param h the height
    @param composite true is this is a composite element
    */
    public RectangularShape(int shapeType, int dir, float x, float y, float w, float h, boolean composite) {
        super(x, y, w, h, false, composite);
        this.shapeType = shapeType;
        direction = dir;

        //shape types 17 and 18 do not clip their subshapes
        clipSubshapes = (shapeType != ACTOR_SHAPE && shapeType != TERMINAL_SHAPE);
    }

    @Override
    public DrawShape makeInstance() {
        // Only type, direction and the composite flag carry over. Geometry and content are not
        // copied.
        return new RectangularShape(shapeType, direction, comp != null);
    }

    /** return the shape key name given an index */
    public static String toShapeKey(int i) {
        if (i >= 0 && i < shapeKeys.length)
            return shapeKeys[i];
        return null;
    }

    /** return the shape index given a shape key */
    public static int toShapeType(String key) {
        // Returns -1 for null or an unknown key, which is also the index toShapeKey rejects.
        if (key != null)
            for (int i = 0; i < shapeKeys.length; i++)
                if (key.equals(shapeKeys[i]))
                    return i;
        return -1;
    }

    @Override
    public String getName() {
        if (shapeType >= 0 && shapeType < shapeKeys.length) 
            return shapeKeys[shapeType];
        return "RectangularShape";
    }

    /** return the shape type constant */
    public int getShapeType() {
        return shapeType;
    }

    /** set the shape type constant */
    public void setShapeType(int sh) {
        shapeType = sh;
        //shape types 17 and 18 do not clip their subshapes
        clipSubshapes = (shapeType != ACTOR_SHAPE && shapeType != TERMINAL_SHAPE);
        // The label is placed before the content is adjusted, since both type and direction change
        // the label position.
        positionLabel();
        adjustContent();
    }
   
    /** return the orientation constant */
    public int getDirection() {
        return direction;
    }

    /** set the orientation constant */
    public void setDirection(int dir) {
        direction = dir;
        positionLabel();
        adjustContent();
    }
 
    //Compute the bounding points of this shape, taking direction into account
    protected Point2D[] getBoundingPoints() {
        if (shapeType < 0 || shapeType >= points.length)
            return null;
        // points[shapeType] is a flat x,y list, so its length must be even. Each pair yields one
        // corner, so 8 values give 4 points.
        int npt = points[shapeType].length;
        int npt2 = npt/2;
        // min and abs let p1 and p2 be any two opposite corners.
        float minx = (float)Math.min(p1.getX(), p2.getX());
        float miny = (float)Math.min(p1.getY(), p2.getY());
        float w = (float)Math.abs(p1.getX() - p2.getX());
        float h = (float)Math.abs(p1.getY() - p2.getY());

        Point2D[] pts = new Point2D[npt2]; 
        for(int i=0;i<npt;i+=2) {
            float x = points[shapeType][i];
            float y = points[shapeType][i+1];
            // The direction transform must match the one in drawBase exactly, or intersect() will
            // clip edges against a different polygon than the one drawn. Directions other than
            // 1001, 1002 and 1003, including 1000, leave the relative point unchanged.
            if (direction == SOUTH) {
                //mirror vertically
                y = 1f-y;
            }
            else if (direction == EAST) {
                //swap the axes, except for shape types 2 and 15, then mirror horizontally
                if (shapeType != RIGHT_TRIANGLE_SHAPE && shapeType != DBOX_SHAPE) {
                    float tmp = x;
                    x = y;
                    y = tmp;
                }
                x = 1f -x;
            }
            else if (direction == WEST) {
                //swap the axes
                float tmp = x;
                x = y;
                y = tmp;
            }
            pts[i/2] = new Point2DFloat((float)(minx + x*w), (float)(miny + y*h));
        }
        return pts;
    }
     
    /** 
    Draw the rect shapes; need to compute adjusted points for this shape first.
    */
    @Override
    public void draw(Graphics2D g) {
        drawBase(g, false);
    }

    @Override
    public void drawOutline(Graphics2D g) {
        drawBase(g, true);
    }

    public void drawBase(Graphics2D g, boolean drawOnly) {
        if (shapeType < 0 || shapeType >= points.length)
            return;
        int npt = points[shapeType].length;
        int npt2 = npt/2;
        float minx = (float)Math.min(p1.getX(), p2.getX());
        float miny = (float)Math.min(p1.getY(), p2.getY());
        float w = (float)Math.abs(p1.getX() - p2.getX());
        float h = (float)Math.abs(p1.getY() - p2.getY());

        float[] x = new float[npt2];
        float[] y = new float[npt2];
        for(int i=0;i<npt;i+=2) {
            float px = points[shapeType][i];
            float py = points[shapeType][i+1];
            // Worked example for the relative point (0.2, 0.1): direction 1002 gives (0.2, 0.9).
            // Direction 1001 swaps to (0.1, 0.2) and then mirrors x, giving (0.9, 0.2). For types
            // 2 and 15 it only mirrors x, giving (0.8, 0.1). Direction 1003 gives (0.1, 0.2).
            if (direction == SOUTH) {
                //mirror vertically
                py = 1f-py;
            }
            else if (direction == EAST) {
                //swap the axes, except for shape types 2 and 15, then mirror horizontally
                if (shapeType != RIGHT_TRIANGLE_SHAPE && shapeType != DBOX_SHAPE) {
                    float tmp = px;
                    px = py;
                    py = tmp;
                }
                px = 1f - px;
            }
            else if (direction == WEST) {
                //swap the axes
                float tmp = px;
                px = py;
                py = tmp;
            }
            // Relative points are scaled into the box. With minx 10, w 200 and px 0.25, x is 10 +
            // 50 = 60.
            x[i/2] = minx + (w*px);
            y[i/2] = miny + (h*py);
        }

        //draw polygon shapes
        if (shapeType <= OCTAGON_SHAPE) {
            GeneralPath gp = new GeneralPath(GeneralPath.WIND_EVEN_ODD, npt2);
            gp.moveTo(x[0], y[0]);
            for(int i=1;i<npt2;i++) 
                gp.lineTo(x[i], y[i]);
            gp.closePath();
            // drawOutline passes drawOnly true, so it never fills and always draws the path. A
            // filled shape draws its border only when showborder is set.
            if (filled && !drawOnly) {
                fillBackground(g, minx, miny, w, h, gp);
                if (showborder)
                    g.draw(gp);
            }
            else 
                g.draw(gp);
            outlineShape = gp;
        }
        else if (shapeType == ACTOR_SHAPE) {
            // Points 0 and 1 are opposite corners of the ellipse's box, so their order does not
            // matter.
            Ellipse2D.Float ellip = new Ellipse2D.Float(Math.min(x[0], x[1]), 
                                                        Math.min(y[0], y[1]), 
                                                        Math.abs(x[1] - x[0]), 
                                                        Math.abs(y[1] - y[0]));

            GeneralPath gp = new GeneralPath();
            //first the line segments
            gp.moveTo(x[2], y[2]);
            gp.lineTo(x[3], y[3]);
            gp.lineTo(x[4], y[4]);
            gp.moveTo(x[3], y[3]);
            gp.lineTo(x[5], y[5]);
            gp.moveTo(x[6], y[6]);
            gp.lineTo(x[7], y[7]);

            //next the ellipse
            gp.moveTo(x[2], y[2]);
            // The ellipse is appended as its own subpath, not joined to the line segments.
            gp.append(ellip, false);

            // Type 17 always draws its path, even when filled and without showborder.
            if (filled && !drawOnly)
                fillBackground(g, minx, miny, w, h, gp);
            g.draw(gp);
            // Open line segments enclose no area, so the outline kept for type 17 is the stroked
            // area of the path, made with the stroke set on g at draw time.
            outlineShape = g.getStroke().createStrokedShape(gp);
        }
        else if (shapeType == TERMINAL_SHAPE) {
           GeneralPath gp = new GeneralPath();
           gp.moveTo(x[0], y[0]);
           for(int i=1;i<=5;i++) 
               gp.lineTo(x[i], y[i]);
           gp.closePath();
            if (filled && !drawOnly) {
                fillBackground(g, minx, miny, w, h, gp);
                if (showborder)
                    g.draw(gp);
            }
            else
                g.draw(gp);
            // Only the closed six-point path becomes the outline. The cross line and the rounded
            // rect are drawn but not kept.
            outlineShape = gp;
            g.draw(new Line2D.Float(x[1], y[1], x[4], y[4]));

            //draw a rounded rect between points 6 and 7
            g.draw(new RoundRectangle2D.Float(Math.min(x[6], x[7]), 
                                              Math.min(y[6], y[7]), 
                                              Math.abs(x[6] - x[7]),
                                              Math.abs(y[6] - y[7]), 
                                              Math.abs(x[6] - x[7])/6f, 
                                              Math.abs(y[6] - y[7])/6f));
        }
        else if (shapeType == NOTES_SHAPE) {
            GeneralPath gp = new GeneralPath();
            gp.moveTo(x[0], y[0]);
            for(int i=1;i<=4;i++) 
                gp.lineTo(x[i], y[i]);
            gp.closePath();
            if (filled && !drawOnly) {
                fillBackground(g, minx, miny, w, h, gp);
                if (showborder)
                    g.draw(gp);
            }
            else
                g.draw(gp);
            outlineShape = gp;

            g.draw(new Line2D.Float(x[5], y[5], x[6], y[6]));
            g.draw(new Line2D.Float(x[6], y[6], x[7], y[7]));
        }
        else if (shapeType == DBOX_SHAPE) {
            GeneralPath gp = new GeneralPath();
            gp.moveTo(x[0], y[0]);
            for(int i=1;i<=5;i++) 
                gp.lineTo(x[i], y[i]);
            gp.closePath();
            if (filled && !drawOnly) {
                fillBackground(g, minx, miny, w, h, gp);
                if (showborder)
                    g.draw(gp);
            }
            else
                g.draw(gp);
            outlineShape = gp;

            // Point 6 is joined to corners 0, 4 and 2 of the outline.
            g.draw(new Line2D.Float(x[0], y[0], x[6], y[6]));
            g.draw(new Line2D.Float(x[6], y[6], x[4], y[4]));
            g.draw(new Line2D.Float(x[6], y[6], x[2], y[2]));
        }
        else {
            // Type 14, and any type past 18 that the table still covers, is drawn as the plain
            // bounding rectangle, which is also stored as the outline.
            Rectangle2D.Float rect = new Rectangle2D.Float(minx, miny, w, h);
            g.draw(rect);
            outlineShape = rect;
        }
    }

    /** return the outline shape */
    @Override
    public Shape getOutlineShape() {
        // Holds whatever the last drawBase stored. Before any draw it is null, and the bounding
        // rect is used instead.
        if (outlineShape != null)
            return outlineShape;
        return super.getBoundingRect();
    }

    /** 
    Find the intersection point of the outline of this shape with the line between
    a point and the center of the shape moved by an offset.
    @param pt a valid anchor point
    @param dx the x offset of the center
    @param dy the y offset of the center
    @return the intersection point
    */
    @Override
    public Point2D intersect(Point2D pt, float dx, float dy) {
        if (pt == null)
            return null;
        Point2D point = null; 
        if (shapeType >= 0 && shapeType <= points.length) { 
            // Returns null for a type outside the points table, which also ends in
            // super.intersect.
            Point2D[] bpoints = getBoundingPoints();
            if (bpoints != null) {
                // Only the closed outline takes part in clipping. Type 15 uses points 0 to 5,
                // since point 6 is the hub of its inner lines. Type 16 uses points 0 to 4, since
                // points 5 to 7 are its inner polyline. Any other type leaves ptlen at 0 and falls
                // back to super.intersect.
                int ptlen = 0; 
                if (shapeType <= OCTAGON_SHAPE)
                    ptlen = bpoints.length;
                else if (shapeType == DBOX_SHAPE) 
                  ptlen = 6;
                else if (shapeType == NOTES_SHAPE) 
                  ptlen = 5;
                if (ptlen > 0) {
                    Point2D center = getCenter();
                    // The center is moved by the offset before use, so the line aims at the
                    // shifted center.
                    center.setLocation(center.getX()+dx, center.getY()+dy);
                    // The segment direction passed to the polygon test depends on whether the
                    // anchor's hit test is 65536: the anchor goes first in that case, and the
                    // center goes first otherwise.
                    if (isInside(pt) == PointOutside) 
                        point = Geometry.intersectionPolygonLine(bpoints, ptlen, pt, center); 
                    else 
                        point = Geometry.intersectionPolygonLine(bpoints, ptlen, center, pt); 
                }
            }
        }
        if (point != null)
            return point;
        return super.intersect(pt, dx, dy);
    }

    //==============================
    //Default size management 
    //==============================

    /** Calculate the dimension of the shape needed to fit its content */
    @Override
    public Dimension2D fitContentDimension() { 
        Dimension2D dim = getContentDimension();
        float w = 0f;
        float h = 0f;
        if (dim != null) {
            w = (float)dim.getWidth();
            h = (float)dim.getHeight();
        }
      
        switch (shapeType) {
        case TRIANGLE_SHAPE:
        case RIGHT_TRIANGLE_SHAPE:
        case DIAMOND_SHAPE:
            // Types 1 to 3 double the content and add the pad only once. Content 40x20 with
            // nodePad 5 gives 85x45.
            return new Dimension2DFloat((2f*w)+nodePad, (2f*h)+nodePad);

        case TRAPEZOID_SHAPE:
        case PARALLELOGRAM_SHAPE:
            switch (direction) {
            case NORTH:
            case EAST:
            case SOUTH:
            case WEST:
                // A box 20% larger than the content on both axes: 40 / 0.8 = 50, plus two pads.
                return new Dimension2DFloat((w/0.8f)+(2f*nodePad), (h/0.8f)+(2f*nodePad));
            default:
                break;
            }
            break;

        case HOUSE_SHAPE:
        case PENTAGON_SHAPE:
            // Only the axis the direction points along is enlarged. Directions 1000 and 1002 grow
            // the height, while 1001 and 1003 grow the width.
            switch (direction) {
            case NORTH:
            case SOUTH:
                return new Dimension2DFloat(w+(2f*nodePad), (h/0.8f)+(2f*nodePad));
            case EAST:
            case WEST:
                return new Dimension2DFloat((w/0.8f)+(2f*nodePad), h+(2f*nodePad));
            default:
                break;
            }
            break;

        case CAVE_SHAPE:
            switch (direction) {
            case NORTH:
            case SOUTH:
                return new Dimension2DFloat(w+(2f*nodePad), (h/0.8f)+(2f*nodePad));
            case EAST:
            case WEST:
                // Type 7 needs 30% extra width when turned sideways, but only 20% extra height
                // upright.
                return new Dimension2DFloat((w/0.7f)+(2f*nodePad), h+(2f*nodePad));
            default:
                break;
            }
            break;

        case HEXAGON_SHAPE:
            switch (direction) {
            case NORTH:
            case EAST:
            case SOUTH:
            case WEST:
                return new Dimension2DFloat((w/0.8f)+(2f*nodePad), h+(2f*nodePad));
            default:
                break;
            }
            break;

        case OCTAGON_SHAPE:
            switch (direction) {
            case NORTH:
            case EAST:
            case SOUTH:
            case WEST:
                // Content 45 wide gives 45 / 0.9 = 50, plus two pads.
                return new Dimension2DFloat((w/0.9f)+(2f*nodePad), h+(2f*nodePad));
            default:
                break;
            }
            break;

        case DBOX_SHAPE:
            switch (direction) {
            case NORTH:
            case EAST:
            case SOUTH:
            case WEST:
                return new Dimension2DFloat((w/0.8f)+(2f*nodePad), (h/0.8f)+(2f*nodePad));
            default:
                // Unlike the other types, type 15 with an unknown direction gets the doubled size
                // rather than the plain padded size.
                return new Dimension2DFloat((2f*w)+nodePad, (2f*h)+nodePad);
            }

        //no fitted dimension for these shapes
        case ACTOR_SHAPE:
        case TERMINAL_SHAPE:
            // Callers get null for these types, not a size.
            return null; 

        default:
            break;
        }
        // With no content dimension, w and h stay 0, so the result is a box of two pads each way.
        return new Dimension2DFloat(w+(2f*nodePad), h+(2f*nodePad));
    }

    /** 
    Position the label according to shape type and direction.
    Most shapes center the label; shapes 17 and 18 put it below the shape.
    */
    @Override
    protected void positionLabel() {
        Label ld = findLabel();
        if (ld != null) {
            float x = (float)Math.min(p1.getX(), p2.getX());
            float y = (float)Math.min(p1.getY(), p2.getY());
            float w = (float)Math.abs(p1.getX() - p2.getX());
            float h = (float)Math.abs(p1.getY() - p2.getY());
            Rectangle2D bounds = ld.getBounds();
            float lablew = (float)bounds.getWidth(); 
            float labelh = (float)bounds.getHeight(); 

            // For cases with inner direction switches, an unknown direction leaves the label where
            // it was.
            switch (shapeType) {
            case TRIANGLE_SHAPE:
                switch (direction) {
                case NORTH:
                    // Centered in the lower half. With h 100 and a label 20 high, the top is at
                    // y+65, so the label spans 65 to 85 inside 50 to 100.
                    ld.setPosition(x+((w-lablew)/2f), y+(h/2f)+((h/2f-labelh)/2f));
                    break;
                case EAST:
                    ld.setPosition(x+(w/2f)-((w/2f+lablew)/2f), y+((h-labelh)/2f));
                    break;
                case SOUTH:
                    // Centered in the upper half. With h 100 and a label 20 high, the top is at
                    // y+15, spanning 15 to 35.
                    ld.setPosition(x+((w-lablew)/2f), y+(h/2f)-((h/2f+labelh)/2f));
                    break;
                case WEST:
                    ld.setPosition(x+(w/2f)+((w/2f-lablew)/2f), y+((h-labelh)/2f));
                    break;
                default:
                    break;
                }
                break;

            case DIAMOND_SHAPE:
                ld.setPosition(x+((w-lablew)/2f), y+((h-labelh)/2f));
                break;

            case TRAPEZOID_SHAPE:
            case HOUSE_SHAPE:
                switch (direction) {
                case NORTH:
                    // Centered on 60% of the height. With h 100 and a label 20 high, the top is at
                    // y+50.
                    ld.setPosition(x+((w-lablew)/2f), y+(((h*1.2f)-labelh)/2f));
                    break;
                case EAST:
                    ld.setPosition(x+(((w*0.8f)-lablew)/2f), y+((h-labelh)/2f));
                    break;
                case SOUTH:
                    ld.setPosition(x+((w-lablew)/2f), y+(((h*0.8f)-labelh)/2f));
                    break;
                case WEST:
                    ld.setPosition(x+(((w*1.2f)-lablew)/2f), y+((h-labelh)/2f));
                    break; 
                default:
                    break;
                }
                break;

            case PARALLELOGRAM_SHAPE:
            case HEXAGON_SHAPE:
                switch (direction) {
                case NORTH:
                case EAST:
                case SOUTH:
                case WEST:
                    ld.setPosition(x+(((w*0.8f)-lablew)/2f)+(w*0.1f), y+((h-labelh)/2f));
                    break;
                default:
                    break;
                }
                break;

            case CAVE_SHAPE:
                switch (direction) {
                case NORTH:
                    ld.setPosition(x+((w-lablew)/2f), y+(((h*1.2f)-labelh)/2f));
                    break;
                case EAST:
                    ld.setPosition(x+(((w*0.7f)-lablew)/2f), y+((h-labelh)/2f));
                    break;
                case SOUTH:
                    ld.setPosition(x+((w-lablew)/2f), y+(((h*0.8f)-labelh)/2f));
                    break;
                case WEST:
                    ld.setPosition(x+(((w*1.3f)-lablew)/2f), y+((h-labelh)/2f));
                    break; 
                default:
                    break;
                }
                break;

            case OCTAGON_SHAPE:
                switch (direction) {
                case NORTH:
                case EAST:
                case SOUTH:
                case WEST: 
                    ld.setPosition(x+(((w*0.9f)-lablew)/2f)+(w*0.05f), y+((h-labelh)/2f));
                    break;
                default:
                    break;
                }
                break;

            case DBOX_SHAPE:
                switch (direction) {
                case NORTH:
                    ld.setPosition(x+(((w*0.8f)-lablew)/2f), y+(((h*1.2f)-labelh)/2f));
                    break;
                case EAST:
                    ld.setPosition(x+(((w*0.8f)-lablew)/2f), y+(((h*0.8f)-labelh)/2f));
                    break;
                case SOUTH:
                    ld.setPosition(x+(((w*0.8f)-lablew)/2f), y+(((h*0.8f)-labelh)/2f));
                    break;
                case WEST:
                    ld.setPosition(x+(((w*1.2f)-lablew)/2f), y+(((h*0.8f)-labelh)/2f));
                    break; 
                default:
                    break;
                }
                break;

            //give a pad from the upper left corner
            case NOTES_SHAPE:
                ld.setPosition(x+nodePad, y+nodePad);
                break;

            //center just below the shape
            case ACTOR_SHAPE:
            case TERMINAL_SHAPE:
                ld.setPosition(x+((w-lablew)/2f), y+h+nodePad);
                break;

            default:
                ld.setPosition(x+((w-lablew)/2f), y+((h-labelh)/2f));
                break;
            }
        }
    }

    /** 
    Determine if the coordinates fall inside the shape. For shape types 17 and 18,
    a hit inside the frame bounds is reported as 16777216.
    @param x the x coord
    @param y the y coord 
    @return one of the hittest values from DrawShape
    */
    @Override
    public int isInside(float x, float y) {
        int hitType = super.isInside(x, y);
        // Only a 65536 hit on type 17 or 18 that also falls inside framebounds is promoted to
        // 16777216. All other results pass through unchanged.
        if (hitType == PointOutside && (shapeType == ACTOR_SHAPE || shapeType == TERMINAL_SHAPE) && framebounds != null && framebounds.contains(x, y))
            hitType = PointInBounds;
        return hitType;
    }

    /** 
    Return the upper left corner; shape types 17 and 18 use their bounds
    @return the point
    */
    @Override
    public Point2D getULCorner() {
        // This returns p1 itself, so changing the result moves the shape. Types 17 and 18 get a
        // new point built from bounds.
        if ((shapeType != ACTOR_SHAPE && shapeType != TERMINAL_SHAPE) || bounds == null)
            return p1;
        return new Point2DFloat((float)bounds.getX(), (float)bounds.getY());
    }

    /** 
    Return the lower right corner; shape types 17 and 18 use their bounds
    @return the point
    */
    @Override
    public Point2D getLRCorner() {
        if ((shapeType != ACTOR_SHAPE && shapeType != TERMINAL_SHAPE) || bounds == null)
            return p2;
        return new Point2DFloat((float)(bounds.getX()+bounds.getWidth()), (float)(bounds.getY()+bounds.getHeight()));
    }

    //==============================
    //XML 
    //==============================

    @Override
    protected Map<String, Object> getXMLAttributes() {
        Map<String, Object> attributes = super.getXMLAttributes();
        if (attributes == null)
            attributes = new HashMap<>();

        //put type and direction
        attributes.put("type", shapeType);
        attributes.put("direction", direction);
        return attributes;
    }

    /** Process the document elements for xml input */
    @Override
    protected void processXMLAttributes(Element e) {
        if (e != null) {
            super.processXMLAttributes(e);

            String typeval = e.getAttribute("type");
            try {
                // An absent or non-integer attribute throws here, and the current value is kept.
                // No range check is made, so an out-of-range type draws nothing and names itself
                // "RectangularShape".
                shapeType = Integer.parseInt(typeval);
                //shape types 17 and 18 do not clip their subshapes
                clipSubshapes = (shapeType != ACTOR_SHAPE && shapeType != TERMINAL_SHAPE);
            }
            catch (NumberFormatException ne) {}

            String dirval = e.getAttribute("direction");
            try {
                direction = Integer.parseInt(dirval);
            }
            catch (NumberFormatException ne) {}
        }
    }
}
