package xj.graph2d.graph;

import java.awt.Point;
import java.awt.geom.Point2D;

import xj.graph2d.util.DrawingUtilities;
import xj.graph2d.util.Point2DFloat;

/**
 * The Geometry class contains static methods that handle common
 * geometric calculations such as distances, line intersections,
 * and closest points.
 */
public class Geometry
{

    /**
     * Direction used by the eight-argument ellipse method; it equals ANY_QUADRANT.
     */
    public final static int DEFAULT_MODE = 0;

    /** Constant representing no quadrant direction in which to
        look for line-ellipse intersections. Use this mode when
        there isn't a fixed direction you want to look for the
        intersection point. */
    public final static int ANY_QUADRANT = 0;

    /** Constant representing the upper right quadrant direction in which to
        look for line-ellipse intersections. */
    public final static int UPPER_RIGHT_QUADRANT = 1;

    /** Constant representing the upper left quadrant direction in which to
        look for line-ellipse intersections. */
    public final static int UPPER_LEFT_QUADRANT = 2;

    /** Constant representing the lower left quadrant direction in which to
        look for line-ellipse intersections. */
    public final static int LOWER_LEFT_QUADRANT = 3;

    /** Constant representing the lower right quadrant direction in which to
        look for line-ellipse intersections. */
    public final static int LOWER_RIGHT_QUADRANT = 4;

    /**
     * A null point gives NaN rather than an exception; the Point2D overload does the same.
     */
    public static double distance(Point p1, Point p2) {
        if(p1!=null && p2!=null) {
            return distance(p1.x, p1.y, p2.x, p2.y);
        } else {
            return Double.NaN;
        }
    }

    public static double distance(Point2D p1, Point2D p2) {
        if(p1!=null && p2!=null) {
            return distance(p1.getX(), p1.getY(), p2.getX(), p2.getY());
        } else {
            return Double.NaN;
        }
    }

    /**
     * Squares are computed in int, so the result is exact only while dx*dx+dy*dy fits in an int.
     */
    public static double distance(int x1, int y1, int x2, int y2) {
        return Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
    }

    public static double distance(double x1, double y1, double x2, double y2) {
        return Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
    }

    public static Point intersection(Point x1, Point x2, Point y1, Point y2) {
        if(x1!=null && x2!=null && y1!=null && y2!=null) {
            Point2D int2D = intersection(x1.x,x1.y, x2.x,x2.y, y1.x,y1.y, y2.x,y2.y);
            if(int2D!=null) {
                // The cast truncates toward zero, e.g. (2.9,-0.5) becomes (2,0).
                return new Point( (int) int2D.getX(), (int) int2D.getY() );
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public static Point2D intersection(Point2D x1, Point2D x2, Point2D y1, Point2D y2) {
        if(x1!=null && x2!=null && y1!=null && y2!=null) {
            return intersection(x1.getX(),x1.getY(), x2.getX(),x2.getY(), y1.getX(),y1.getY(), y2.getX(),y2.getY());
        } else {
            return null;
        }
    }

    /**
     * Intersection of the infinite lines through (x1,y1)-(x2,y2) and (x3,y3)-(x4,y4), or null when
     * the slopes are equal. Vertical and horizontal lines are handled first; a vertical line gives
     * an infinite slope in Java, not an exception.
     */
    public static Point2D intersection(double x1, double y1, double x2, double y2,
                                       double x3, double y3, double x4, double y4)
    {
        // break up line representation y = mx+b or x=c into the coefficients of the constants
        double m1 = (y2-y1)/(x2-x1);
        double m2 = (y4-y3)/(x4-x3);
        if(x1==x2) {
            if(x3==x4) {
                return null;
            }
            double x = x1;
            double y = m2*(x-x3)+y3;
            return new Point2DFloat((float)x, (float)y);
        } else if(y1==y2) {
            if(y3==y4) {
                return null;
            }
            double y = y1;
            double x = (y-y3)/m2+x3;
            return new Point2DFloat((float)x, (float)y);
        } else if(x3==x4) {
            double x = x3;
            double y = m1*(x-x1)+y1;
            return new Point2DFloat((float)x, (float)y);
        } else if(y3==y4) {
            double y = y3;
            double x = (y-y1)/m1+x1;
            return new Point2DFloat((float)x, (float)y);
        } else if(m1==m2) {
            return null;
        }
        // Both lines are written as m*x - y = m*x0 - y0 and solved by Cramer's rule; det equals
        // m2-m1, nonzero since equal slopes returned above. Example: (0,0)-(2,2) and (0,2)-(2,0)
        // give m1=1, m2=-1, det=-2 and the point (1,1).
        double a1=m1, b1=-1.0;
        double c1 = (m1*x1-1.0*y1);
        double a2=m2, b2=-1.0;
        double c2 = (m2*x3-1.0*y3);
        double det = (a1*b2-a2*b1);
        double x = (c1*b2-c2*b1)/det;
        double y = (a1*c2-a2*c1)/det;
        return new Point2DFloat((float)x, (float)y);
    }

    public static boolean inBox(Point p, Point b1, Point b2) {
        if(p!=null && b1!=null && b2!=null) {
            return inBox(p.x, p.y, b1.x, b1.y, b2.x, b2.y);
        } else {
            return false;
        }
    }

    public static boolean inBox(Point2D p, Point2D b1, Point2D b2) {
        if(p!=null && b1!=null && b2!=null) {
            return inBox(p.getX(), p.getY(), b1.getX(), b1.getY(), b2.getX(), b2.getY());
        } else {
            return false;
        }
    }

    /** Checks whether (px,py) lies in the box spanned by (x1,y1) and (x2,y2), with a tolerance of 1. */
    public static boolean inBox(double px, double py, double x1, double y1, double x2, double y2) {
        // The one-unit margin lets points pushed slightly out by float rounding still count, and
        // gives a flat box some height: (0,0)-(10,0) accepts y from -1 to 1.
        double minx = Math.min(x1,x2)-1;
        double maxx = Math.max(x1,x2)+1;
        double miny = Math.min(y1,y2)-1;
        double maxy = Math.max(y1,y2)+1;
        return px>=minx && px<=maxx && py>=miny && py<=maxy;
    }

    /** Returns intersection point of two lines iff that point is between the two endpoints in both lines. */
    public static Point intersectionWithin(Point x1, Point x2, Point y1, Point y2) {
        if(x1!=null && x2!=null && y1!=null && y2!=null) {
            Point2D int2D = intersectionWithin(x1.x,x1.y, x2.x,x2.y, y1.x,y1.y, y2.x,y2.y);
            if(int2D!=null) {
                return new Point( (int) int2D.getX(), (int) int2D.getY() );
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /** Returns intersection point of two lines iff that point is between the two endpoints in both lines. */
    public static Point2D intersectionWithin(Point2D x1, Point2D x2, Point2D y1, Point2D y2) {
        if(x1!=null && x2!=null && y1!=null && y2!=null) {
            return intersectionWithin(x1.getX(),x1.getY(), x2.getX(),x2.getY(), y1.getX(),y1.getY(), y2.getX(),y2.getY());
        } else {
            return null;
        }
    }

    /** Returns intersection point of two lines iff that point is between the two endpoints in both lines. */
    public static Point2D intersectionWithin(double x1, double y1, double x2, double y2,
                                             double x3, double y3, double x4, double y4)
    {
        // Both boxes must contain the point, so it lies on both segments within the one-unit
        // tolerance.
        Point2D res = intersection(x1,y1,x2,y2,x3,y3,x4,y4);
        if(res!=null && inBox(res.getX(),res.getY(),x1,y1,x2,y2) && inBox(res.getX(),res.getY(),x3,y3,x4,y4)) {
            return res;
        } else {
            return null;
        }
    }

    /** Returns intersection point of two lines iff that point is within the bounding box of the first line segment. */
    public static Point2D intersectionWithinRect(double x1, double y1, double x2, double y2,
                                                 double x3, double y3, double x4, double y4)
    {
        // Only the first segment's box is tested; the second line is treated as infinite.
        Point2D res = intersection(x1,y1,x2,y2,x3,y3,x4,y4);
        if(res!=null && Geometry.inBox(res.getX(),res.getY(),x1,y1,x2,y2)) {
            return res;
        } else {
            return null;
        }
    }

    public static Point intersectionRectLine(Point b1, Point b2, Point p1, Point p2) {
        if(b1!=null && b2!=null && p1!=null && p2!=null) {
            Point2D int2D = intersectionRectLine(b1.x,b1.y, b2.x,b2.y, p1.x,p1.y, p2.x,p2.y);
            if(int2D!=null) {
                return new Point( (int) int2D.getX(), (int) int2D.getY() );
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public static Point2D intersectionRectLine(Point2D b1, Point2D b2, Point2D p1, Point2D p2) {
        if(b1!=null && b2!=null && p1!=null && p2!=null) {
            return intersectionRectLine(b1.getX(),b1.getY(), b2.getX(),b2.getY(), p1.getX(),p1.getY(), p2.getX(),p2.getY());
        } else {
            return null;
        }
    }

    /**
     * Where the segment p1-p2, or failing that its extended line, crosses a side of the box,
     * choosing the hit nearest p1. Example: box (0,0)-(10,10) and segment (5,5)-(15,5) give (10,5)
     * on the right side. Null when even the extended line misses every side.
     */
    public static Point2D intersectionRectLine(double bx1, double by1,
                                               double bx2, double by2,
                                               double px1, double py1, double px2, double py2) {
        Point2D result = null;
        double minDist =0;

        // Check for intersections of the line segment with all sides of the rect.
        Point2D temp = intersectionWithin(bx1,by1, bx2,by1, px1,py1, px2,py2);
        if(temp!=null) {
            result = temp;
            minDist = distance(temp.getX(),temp.getY(), px1,py1);
        }

        temp = intersectionWithin(bx1,by2, bx2,by2, px1,py1, px2,py2);
        if(temp!=null) {
            double dist = distance(temp.getX(),temp.getY(), px1,py1);
            if(result==null || dist<minDist) {
                result = temp;
                minDist = dist;
            }
        }

        temp = intersectionWithin(bx1,by1, bx1,by2, px1,py1, px2,py2);
        if(temp!=null) {
            double dist = distance(temp.getX(),temp.getY(), px1,py1);
            if(result==null || dist<minDist) {
                result = temp;
                minDist = dist;
            }
        }

        temp = intersectionWithin(bx2,by1, bx2,by2, px1,py1, px2,py2);
        if(temp!=null) {
            double dist = distance(temp.getX(),temp.getY(), px1,py1);
            if(result==null || dist<minDist) {
                result = temp;
                minDist = dist;
            }
        }

        // Segment hits win over extended-line hits even when one of the latter is nearer p1.
        if(result!=null) {
            return result;
        }

        // Check for intersections of the extended line with all sides of the rect.
        temp = intersectionWithinRect(bx1,by1, bx2,by1, px1,py1, px2,py2);
        if(temp!=null) {
            result = temp;
            minDist = distance(temp.getX(),temp.getY(), px1,py1);
        }

        temp = intersectionWithinRect(bx1,by2, bx2,by2, px1,py1, px2,py2);
        if(temp!=null) {
            double dist = distance(temp.getX(),temp.getY(), px1,py1);
            if(result==null || dist<minDist) {
                result = temp;
                minDist = dist;
            }
        }

        temp = intersectionWithinRect(bx1,by1, bx1,by2, px1,py1, px2,py2);
        if(temp!=null) {
            double dist = distance(temp.getX(),temp.getY(), px1,py1);
            if(result==null || dist<minDist) {
                result = temp;
                minDist = dist;
            }
        }

        temp = intersectionWithinRect(bx2,by1, bx2,by2, px1,py1, px2,py2);
        if(temp!=null) {
            double dist = distance(temp.getX(),temp.getY(), px1,py1);
            if(result==null || dist<minDist) {
                result = temp;
                minDist = dist;
            }
        }
        return result;
    }

    public static Point2D intersectionEllipseLine(Point2D bx, Point2D by, Point2D p) {
        if(bx!=null && by!=null && p!=null) {
            // Coordinates are narrowed to float before the calculation.
            return Geometry.intersectionEllipseLine((float)bx.getX(), (float)bx.getY(),
                                                    (float)by.getX(), (float)by.getY(), (float)p.getX(), (float)p.getY());
        } else {
            return null;
        }
    }

    public static Point2D intersectionEllipseLine(Point2D bx, Point2D by, Point2D p1, Point2D p2) {
        if(bx!=null && by!=null && p1!=null && p2!=null) {
            return Geometry.intersectionEllipseLine((float)bx.getX(), (float)bx.getY(),
                                                    (float)by.getX(), (float)by.getY(),
                                                    (float)p1.getX(), (float)p1.getY(),
                                                    (float)p2.getX(), (float)p2.getY());
        } else {
            return null;
        }
    }

    /**
     * Returns the point on an ellipse in the direction from the center
     * of the ellipse to a specified point p.
     * The ellipse is inscribed in the rectangle with the corners (bx1,by1) and (bx2,by2).
     * @param bx1 x coordinate of one corner of the rectangle.
     * @param by1 y coordinate of one corner of the rectangle.
     * @param bx2 x coordinate of the opposite corner of the rectangle.
     * @param by2 y coordinate of the opposite corner of the rectangle.
     * @param p_x x coordinate of the target point.
     * @param p_y y coordinate of the target point.
     * @return the point on the ellipse towards the target point.
     */
    public static Point2D intersectionEllipseLine(float bx1, float by1, float bx2, float by2, float p_x, float p_y)
    {
        // Calculate ellipse center
        float h = (bx1+bx2)/2;
        float k = (by1+by2)/2;
        // Calculate ellipse radius
        float a = Math.abs(bx1-bx2)/2;
        float b = Math.abs(by1-by2)/2;
        float x = 0;
        float y = 0;
        // The angle goes into the ellipse's parametric form, so the result always lies on the
        // ellipse. Example: box (0,0)-(20,10) gives centre (10,5), a=10, b=5, and an angle of 0
        // gives (20,5).
        float r = (float) DrawingUtilities.calculateRotationAngle(h,k,p_x,p_y);
        r = (float) Math.atan2(a*Math.sin(r), b*Math.cos(r));
        x = h+a*(float)Math.cos(r);
        y = k+b*(float)Math.sin(r);
        return new Point2DFloat(x, y);
    }

    /**
     * Returns the intersection point between an ellipse and the line through l1 and l2.
     * The ellipse is inscribed in the rectangle with the corners (bx1,by1) and (bx2,by2).
     * Of the two intersection points, the one closest to l1 is returned.
     */
    public static Point2D intersectionEllipseLine(float bx1, float by1,
                                                  float bx2, float by2,
                                                  float l1_x, float l1_y,
                                                  float l2_x, float l2_y)
    {
        return intersectionEllipseLine(bx1,by1,bx2,by2,l1_x,l1_y,l2_x,l2_y,DEFAULT_MODE);
    }

    /**
     * Returns the intersection point between an ellipse and the line through l1 and l2.
     * The ellipse is inscribed in the rectangle with the corners (bx1,by1) and (bx2,by2).
     * If exactly one of the two intersection points lies in the given quadrant (relative
     * to the ellipse center), that one is returned; otherwise the one closest to l1.
     * @param direction one of the quadrant constants.
     */
    public static Point2D intersectionEllipseLine(float bx1, float by1, float bx2, float by2,
                                                  float l1_x, float l1_y, float l2_x, float l2_y, int direction)
    {
        // Coincident points define no line, so the point itself is returned even when it is off
        // the ellipse.
        if(l1_x==l2_x && l1_y==l2_y) {
            // Two input points are equal, so return that point
            return new Point2DFloat(l1_x, l1_y);
        }
        float a, b, h, k, originalInterceptX, originalInterceptY, temp;
        // Calculate ellipse center
        h = (bx1+bx2)/2;
        k = (by1+by2)/2;
        // Calculate ellipse radius
        a = Math.abs(bx1-bx2)/2;
        b = Math.abs(by1-by2)/2;
        // Original line coordinates from the center
        originalInterceptX = l1_x-h;
        // From here on coordinates are relative to the centre; the quadrant test and the distances
        // use these shifted values.
        originalInterceptY = l1_y-k;
        float ex, ey, x_intercept1, y_intercept1, x_intercept2, y_intercept2;
        ex = 0; ey = 0; x_intercept1 = 0; y_intercept1 = 0; x_intercept2 = 0; y_intercept2 = 0;
        // Calc squared values for later use
        float a_squared = a*a, b_squared = b*b, x, y, aLineSeg, bLineSeg, cLineSeg;
        // Vertical line through the centre: the vertex at k+b or k-b is picked by the sign of l1's
        // y offset, or of l2's when l1 is the centre.
        if (originalInterceptX == 0 && (l2_x-h)==0) {
            // Line intersects two points on the y axis,
            //    assign intercepts to the top and bottom of the ellipse
            ex = 0;
            if(originalInterceptY!=0) {
                if(originalInterceptY > 0) {
                    ey = b;
                } else {
                    ey = -1*b;
                }
            } else {
                if((l2_y-k) > 0) {
                    ey = b;
                } else {
                    ey = -1*b;
                }
            }
            // Adjust coordinates
            x_intercept1 = ex+h;
            y_intercept1 = ey+k;
            return new Point2DFloat(x_intercept1, y_intercept1);
        } else {
            // Vertical line: calculate the intercept from the ellipse's equation
            if(originalInterceptX == (l2_x-h)) {
                x = originalInterceptX;
                // Solve ellipses equation (x^2/a^2) + (y^2/b^2) = 1 for y
                y = (float) Math.sqrt((1-(float)Math.pow((double)originalInterceptX,(double)2)/a_squared)*b_squared);
                temp = (originalInterceptY!=0) ? originalInterceptY : (l2_y-k);
                // Calculate the correct sign of y
                if(inQuadrant(x, y, direction)!=inQuadrant(x, -y, direction) ? !inQuadrant(x, y, direction) : temp<0) {
                    y = -1*y;
                }
                x_intercept1 = x+h;
                y_intercept1 = y+k;
                return new Point2DFloat(x_intercept1, y_intercept1);
            }
        }
        // General case: using the slope intercept form of a line (y=mx+b) calculate the slope (m) and the y intercept (b)
        float slope =((l2_y-k)-originalInterceptY)/((l2_x-h)-originalInterceptX);
        float yIntercept = (l2_y-k)-(slope*(l2_x-h));
        // Create the three terms in the quadratic equation solution for solving the point of intersection
        aLineSeg = (1/a_squared)+((slope*slope)/b_squared);
        bLineSeg = (2*slope*yIntercept)/(b_squared);
        cLineSeg = ((yIntercept*yIntercept)/b_squared)-1;
        float discriminant = (float) Math.sqrt(bLineSeg*bLineSeg - 4*aLineSeg*cLineSeg);
        // Get the two intercepts
        x_intercept1 = (-1*bLineSeg+discriminant)/(2*aLineSeg);
        x_intercept2 = (-1*bLineSeg-discriminant)/(2*aLineSeg);
        y_intercept1 = slope*x_intercept1+yIntercept;
        y_intercept2 = slope*x_intercept2+yIntercept;
        // Determine if either solution is in the correct direction
        boolean intercept1InRightDir = inQuadrant(x_intercept1,y_intercept1,direction);
        boolean intercept2InRightDir = inQuadrant(x_intercept2,y_intercept2,direction);
        boolean useFirstIntercept = true;
        // Both points are in same direction
        if ((intercept1InRightDir && intercept2InRightDir) || (!intercept1InRightDir && !intercept2InRightDir)) {
            // Determine which point is closest to the first line point
            double dist1, dist2;
            dist1 = distance(originalInterceptX,originalInterceptY,x_intercept1,y_intercept1);
            dist2 = distance(originalInterceptX,originalInterceptY,x_intercept2,y_intercept2);
            if(dist1 > dist2) {
                // Intercept 2 is closer, so we'll use that one
                useFirstIntercept = false;
            }
        } else if (intercept1InRightDir && !intercept2InRightDir) {//The first point is in the correct direction
            useFirstIntercept = true;
        } else if (!intercept1InRightDir && intercept2InRightDir) {// The second point is in the correct direction
            useFirstIntercept = false;
        }
        if (useFirstIntercept) {
            return new Point2DFloat(x_intercept1+h, y_intercept1+k);
        } else {
            return new Point2DFloat(x_intercept2+h, y_intercept2+k);
        }
    }

    public static boolean inQuadrant(Point2D p, int quadrant) {
        if(p!=null) {
            return inQuadrant(p.getX(), p.getY(), quadrant);
        } else {
            return false;
        }
    }

    public static boolean inQuadrant(double x, double y, int quadrant) {
        // ANY_QUADRANT accepts every point, the centre included.
        if(quadrant==ANY_QUADRANT) {
            return true;
        }
        int targXSign = 0;
        int targYSign = 0;
        switch(quadrant) {
          case UPPER_RIGHT_QUADRANT:
              targXSign= 1; targYSign= 1;
              break;
          case UPPER_LEFT_QUADRANT:
              targXSign=-1; targYSign= 1;
              break;
          case LOWER_LEFT_QUADRANT:
              targXSign=-1; targYSign=-1;
              break;
          case LOWER_RIGHT_QUADRANT:
              targXSign= 1; targYSign=-1;
              break;
        }
        // Check the sign of x and y
        if (sign(x) == targXSign && sign(y) == targYSign) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * NaN is neither 0 nor greater, so it yields -1.
     */
    public static int sign(double val) { return val==0 ? 0 : val>0 ? 1 : -1; }

    public static Point2D intersectionPolygonLine(Point2D polygon[], Point2D tx, Point2D ty) {
        if(polygon!=null && tx!=null && ty!=null) {
            return intersectionPolygonLine(polygon, polygon.length, tx, ty);
        } else {
            return null;
        }
    }

    /** polygon[0] is not necessarily the same as polygon[end-1]. */
    public static Point2D intersectionPolygonLine(Point2D polygon[], int polylen, Point2D tx, Point2D ty) {
        // With non-null arguments polylen must be at least 1: at 0, polygon[polylen-1] throws
        // ArrayIndexOutOfBoundsException. Only the first polylen points are used, plus the closing
        // edge from the last back to the first.
        if(polygon!=null && polylen<=polygon.length && tx!=null && ty!=null) {
            double p1x = tx.getX();
            double p1y = tx.getY();
            double p2x = ty.getX();
            double p2y = ty.getY();
            Point2D temp = null;

            // First search for points within polygon line segments
            // and point-line intersections that are inside the line segment formed by p1 p2.
            for(int i=1; i<polylen; i++) {
                if(polygon[i-1]!=null && polygon[i]!=null) {
                    temp = Geometry.intersectionWithin(polygon[i-1].getX(),polygon[i-1].getY(),
                                                       polygon[i  ].getX(),polygon[i  ].getY(),
                                                       p1x,p1y, p2x,p2y);
                    if(temp!=null) {
                        return temp;
                    }
                }
            }
            if(polygon[polylen-1]!=null && polygon[0]!=null) {
                temp = Geometry.intersectionWithin(polygon[polylen-1].getX(),polygon[polylen-1].getY(),
                                                   polygon[0]      .getX(),polygon[0]      .getY(),
                                                   p1x,p1y, p2x,p2y);
                if(temp!=null) {
                    return temp;
                }
            }

            // Second search for intersections within the bounding box of a polygon edge, closest to p1.
            Point2D res = null;
            double resdist=0;
            for(int i=1; i<polylen; i++) {
                if(polygon[i-1]!=null && polygon[i]!=null) {
                    temp = Geometry.intersectionWithinRect(polygon[i-1].getX(),polygon[i-1].getY(),
                                                           polygon[i  ].getX(),polygon[i  ].getY(),
                                                           p1x,p1y, p2x,p2y);
                    if(temp!=null) {
                        double dist = Geometry.distance(temp.getX(),temp.getY(), p1x,p1y);
                        if(res==null || dist<resdist) {
                            res = temp;
                            resdist = dist;
                        }
                    }
                }
            }
            if(polygon[polylen-1]!=null && polygon[0]!=null) {
                temp = Geometry.intersectionWithinRect(polygon[polylen-1].getX(),polygon[polylen-1].getY(),
                                                       polygon[0      ].getX(),polygon[0      ].getY(),
                                                       p1x,p1y, p2x,p2y);
                if(temp!=null) {
                    double dist = Geometry.distance(temp.getX(),temp.getY(), p1x,p1y);
                    if(res==null || dist<resdist) {
                        res = temp;
                        resdist = dist;
                    }
                }
            }
            if(res!=null) {
                return res;
            }

            // Then if no other results, check any and all line-point intersections.
            for(int i=1; i<polylen; i++) {
                if(polygon[i-1]!=null && polygon[i]!=null) {
                    temp = Geometry.intersection(polygon[i-1].getX(),polygon[i-1].getY(),
                                                 polygon[i  ].getX(),polygon[i  ].getY(),
                                                 p1x,p1y, p2x,p2y);
                    if(temp!=null) {
                        double dist = Geometry.distance(temp.getX(),temp.getY(), p1x,p1y);
                        if(res==null || dist<resdist) {
                            res = temp;
                            resdist = dist;
                        }
                    }
                }
            }
            if(polygon[polylen-1]!=null && polygon[0]!=null) {
                temp = Geometry.intersection(polygon[polylen-1].getX(),polygon[polylen-1].getY(),
                                             polygon[0      ].getX(),polygon[0      ].getY(),
                                             p1x,p1y, p2x,p2y);
                if(temp!=null) {
                    double dist = Geometry.distance(temp.getX(),temp.getY(), p1x,p1y);
                    if(res==null || dist<resdist) {
                        res = temp;
                        resdist = dist;
                    }
                }
            }
            return res;
        } else {
            return null;
        }
    }
}
