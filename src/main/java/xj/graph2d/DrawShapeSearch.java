/*
 * Hit-tests a sequence of shapes at a point and returns the matching shape, or every match, ranked
 * so that handles and vertices beat edges and edges beat interiors. Each visible, searchable shape
 * is asked isInside. A hit on a non-atomic shape is refined through searchSubShapes, and the shape
 * itself is reported only when no sub-shape matched and its hit is more than PointInBounds.
 * Matches are sorted by DrawShapeComparator, which ranks by getOrder and then by bounds
 * containment and size, and the first entry wins.
 */
package xj.graph2d;

import static xj.graph2d.DrawShapeConstants.*;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
*  <p>Searches shapes for those containing a position.</p>
*/

public class DrawShapeSearch {

   /**
    * Search modes: FIRST_MATCH stops at the first hit, BEST_MATCH collects and ranks all hits, and
    * GRAPH_NODE ranks like BEST_MATCH but skips open shapes.
    */
   public static final int FIRST_MATCH = 0;
   public static final int BEST_MATCH = 1;
   public static final int GRAPH_NODE = 2;

   /**
    * The comparator holds no state, so one static instance serves every search.
    */
   static DrawShapeComparator comparator = new DrawShapeComparator();

   protected static final boolean debug = false;

   public static Result search (Iterator<DrawShape> shapes, Point2D p) {

      return search (shapes, p, BEST_MATCH);
   }

/* <p>With FIRST_MATCH the first hit is returned, otherwise all hits are
  sorted and the best one is returned.  GRAPH_NODE skips open shapes.</p> */

   public static Result search (Iterator<DrawShape> shapes, Point2D p, int op) {

      // The result stays null when shapes or p is null or nothing is hit.
      Result result = null;
      if (shapes != null && p != null) {
         List matches = null;
         Result sresult = null;
         DrawShape shape;
         int mask = PointOutside;
         boolean asGraph = (op == GRAPH_NODE);
         // FIRST_MATCH leaves matches null. That is allowed because in this mode every hit returns
         // right away, before any add to the list is reached.
         if (op != FIRST_MATCH) {
            matches = new ArrayList<> (8);
         }
         while (shapes.hasNext()) {
            shape = shapes.next ();

            // In GRAPH_NODE mode a top-level OpenShape is passed over entirely, and its sub-shapes
            // are searched with skipOpen set.
            if (shape.isVisible () && shape.isSearchable () &&
                (!asGraph || !(shape instanceof OpenShape))) {
               mask = shape.isInside (p);

               // isInside is called before searchSubShapes, so children are only searched when the
               // parent itself reports some hit.
               if (mask != PointOutside) {
                  sresult = null;
                  if (!shape.isAtomic()) {

                     if (asGraph) {
                        sresult = shape.searchSubShapes (p, null, true);
                     } else {
                        sresult = shape.searchSubShapes (p);
                     }

                     if (sresult != null) {
                        if (op == FIRST_MATCH) {
                           return sresult;
                        } else {
                           matches.add (sresult);
                        }
                     }
                  }

                  // The shape's own hit is used only when no sub-shape matched. A bare
                  // PointInBounds counts as a miss for the shape itself, even though it allowed
                  // the sub-shape search above.
                  if (sresult == null && mask != PointInBounds) {
                     sresult = new DrawShapeSearch.Result (shape, mask);
                     if (op == FIRST_MATCH) {
                        return sresult;
                     } else {
                        matches.add (sresult);
                     }
                  }
               }
            }
         }

         // With FIRST_MATCH and no hit, matches is null and cnt is 0, so null is returned.
         int cnt = (matches != null) ? matches.size () : 0;

         if (cnt > 0) {
            if (cnt > 1) {
               // The comparator puts the best hit first, so element 0 is the answer.
               Collections.sort (matches, comparator);
            }

            result = (DrawShapeSearch.Result) matches.get (0);
         }

      }

      return result;
   }

/**
   Searching a list of shapes for all shapes that contains
   the position.  Besides the containing shape, this also
   provides the position relative to the shape.
*/

   public static List<Result> searchAll (Iterator shapes, Point2D p)
   {
      // Delegates with no excluded shape.
      return searchAll(shapes, p, null);
   }

/**
   Searching a list of shapes for all shapes that contains
   the position.  Besides the containing shape, this also
   provides the position relative to the shape.
*/

   public static List<Result> searchAll (Iterator<DrawShape> shapes, Point2D p, DrawShape excluded) {

      // Returns null, not an empty list, when nothing is hit. Otherwise every hit is returned in
      // best-first order.
      List matches = null;
      if (shapes != null && p != null) {
         Result sresult;
         DrawShape shape;
         int mask = PointOutside;
         while (shapes.hasNext()) {
            shape = shapes.next ();
            if (shape.isVisible () && shape.isSearchable()) {
               mask = shape.isInside (p);

               if (mask != PointOutside) {
                  sresult = null;
                  if (!shape.isAtomic()) {
                     // excluded is only handed down to searchSubShapes; a top-level shape is not
                     // checked against it here.
                     sresult = shape.searchSubShapes (p, excluded);
                     if (sresult != null) {
                        if (matches == null) {
                           matches = new ArrayList<> (8);
                        }
                        matches.add (sresult);
                     }
                  }
                  if (sresult == null && mask != PointInBounds) {
                     sresult = new Result (shape, mask);
                     if (matches == null) {
                        matches = new ArrayList<> (8);
                     }
                     matches.add (sresult);
                  }
               }
            }
         }

         if (matches != null && matches.size () > 1) {
            Collections.sort (matches, comparator);
         }
      }

      return matches;
   }

    /**
     * Tests if a hit result lies in the interior of a shape.
     */
   public static boolean isInterior(int result)
   {
       // PointInside counts as interior only as an exact value; with hotspot bits in the low half
       // it fails this test and also fails the masked tests below. The masked tests accept
       // compartments, curves and poly edges whatever their low bits, so PointOnCurve |
       // HOTSPOT_EDGE_LABEL, which is 0x00310200, masks to 0x00310000 and returns true.
       if (result == PointInside) return true;
       int highMask = result & HIGH_MASK;
       boolean inside = (highMask == PointInHorizontalCompartment || highMask == PointInVerticalCompartment ||
               highMask == PointOnCurve || highMask == PointOnPolyShapeEdge);
       return inside;
   }

    /**
     * Sorts ascending, so a smaller order from getOrder comes first. Ties in order are broken by
     * geometry: the contained shape first, then the one smaller in both sides, then the smaller
     * area. Equal bounds or equal areas compare as 0.
     */
    static class DrawShapeComparator implements Comparator<Result> {
        @Override
        public int compare (Result r1, Result r2) {
            int result = 0;
            if (r1 != null && r2 != null) {
                int o1 = DrawShapeSearch.getOrder(r1);
                int o2 = DrawShapeSearch.getOrder(r2);
                if (o1 != o2) {
                    // Orders are non-negative, so the subtraction cannot overflow even when one
                    // side is Integer.MAX_VALUE.
                    return o1 - o2; // returns: result < 0 -> r1 before r2
                } else {
                    DrawShape s1 = r1.shape;
                    DrawShape s2 = r2.shape;
                    if (s1 != null && s2 != null) {
                        // the contained shape comes first
                        Rectangle2D b1 = s1.getBounds();
                        Rectangle2D b2 = s2.getBounds();
                        if (b1.equals(b2)) {
                            return 0;
                        } else if (b1.contains(b2)) {
                            return 1;
                        } else if (b2.contains(b1)) {
                            return -1;
                        } else {
                            float w1 = (float)b1.getWidth();
                            float h1 = (float)b1.getHeight();
                            float w2 = (float)b2.getWidth();
                            float h2 = (float)b2.getHeight();

                            // When neither box contains the other, a shape larger in both width
                            // and height goes last, and otherwise the larger area does. For
                            // example, 10x40 against 20x20 compares area 400 with 400 and returns
                            // 0.
                            if (w1 > w2 && h1 > h2) {
                                return 1;
                            }
                            else if (w2 > w1 && h2 > h1) {
                                return -1;
                            } else {
                                // sort by area
                                if (w1 * h1 > w2 * h2) return 1;
                                else if (w2 * h2 > w1 * h1) return -1;
                            }
                        }
                    }
                }
            }
            return result;
        }
    }

    /**
     * Combines a position rank and a shape rank as morder * 100 + sorder, so position always
     * outweighs shape type. For example, a rotation handle on a TextShape scores 1 * 100 + 3 =
     * 103, and a point inside a plain shape scores 9 * 100 + 5 = 905. A null result or shape gets
     * Integer.MAX_VALUE and sorts last.
     */
    static int getOrder(Result r) {
        int order = Integer.MAX_VALUE;
        if (r != null) {
            DrawShape s = r.shape;
            if (s != null) {
                int result = r.position;
                int highMask = result & HIGH_MASK;
                // Position codes not listed below, such as PointOutside, keep the default rank 99
                // and sort after all listed codes.
                int morder = 99;
                switch(highMask) {

                    case PointInside:
                    case PointInHorizontalCompartment :
                    case PointInVerticalCompartment:
                        morder = 9;  // lowest
                        break;
                    case PointOnEdge:
                    case PointNorthEdge:
                    case PointSouthEdge:
                    case PointEastEdge:
                    case PointWestEdge:

                    case PointOnCircumference :
                    case PointOnCurve:

                    case PointOnPolyShapeEdge:

                    case PointOnHorizontalDivider:
                    case PointOnVerticalDivider:
                        // middle
                        morder = 5;
                        break;

                    case PointOnCorner:
                    case PointNECorner :
                    case PointNWCorner :
                    case PointSECorner :
                    case PointSWCorner :
                    case PointOnEnd :

                    case PointOnCurveEndPoint:
                    case PointOnCurveCtrPoint:

                    case PointOnPolyShapeVertex :
                    case PointOnPolyCurveCtrPoint:

                    case PointOnRotationHandle:
                        // highest
                        morder = 1;
                        break;

                    case PointOnStringBaselineStart:
                    case PointOnStringBaselineEnd:
                        // higher, text specific
                        morder = 3;  
                        break;

                }

                // shape
                int sorder;
                // Plain edges rank 1 and beat text at 3 and other shapes at 5. For example, a
                // point on an edge's curve scores 501, ahead of a node edge at 505. Edges that
                // accept sub-shapes drop to 7, behind ordinary shapes.
                if (s instanceof OpenShape) {
                    // edge
                    if (s.isAcceptSubshape()) {
                        // graph edge with subshapes
                        sorder = 7;
                    }
                    else {
                        // graph edge
                        sorder = 1;
                    }
                }
                else if (s instanceof TextShape) {
                    // label text
                    sorder = 3;
                }
                else {
                    sorder = 5;
                }

                order = morder * 100 + sorder;

            }
        }

        return order;
    }

   /**
    * A single hit: the shape found, which may be a sub-shape returned by searchSubShapes, and the
    * hit code it reported. Both fields are public and mutable.
    */
   public static class Result {

      public DrawShape shape;

      // hit position of the point relative to the shape
      public int position;

      public Result (DrawShape shape, int position) {
         this.shape = shape;
         this.position = position;
      }  

   }

}
