/*
 * Collects the constants shared by shapes, the factory and the search: packed hit-test codes,
 * hotspot types, drawing-attribute modes, scale and draw options, role and flag values, and common
 * sizes, angles, colours and strokes. Any class implementing DrawShape gets them in scope, and
 * DrawShapeSearch imports them statically.
 */
package xj.graph2d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

/**
*  <p> <code>DrawShapeConstants</code> holds constants used by
*  <code>DrawShape</code> and others. </p>
*
*/

public interface DrawShapeConstants {

    //
    // HitResult
    //
    //  higher 16-bit define hit positions, lower-16 bit defines 
    //  hotspot types
    //

    public static final int HIGH_MASK = 0xFF_FF_00_00;
    /**
     * A hit result keeps its position code in the upper 16 bits and a hotspot type in the lower
     * 16, so masking recovers each part. For example, PointNorthEdge | HOTSPOT_NODE_LABEL is
     * 0x00110100. Its HIGH_MASK part is 0x00110000 and its LOW_MASK part is 0x0100.
     */
    public static final int LOW_MASK = 0x00_00_FF_FF;

    /**
     * DrawShapeSearch treats PointOutside as a miss; any other code counts as a hit of some kind.
     */
    public static final int PointOutside = 0x00_01_00_00;
    public static final int PointInside = 0x00_02_00_00;
    /**
     * PointInBounds occupies a bit of its own above the other position codes. DrawShapeSearch
     * never reports a shape whose only hit is PointInBounds, but it still searches that shape's
     * sub-shapes.
     */
    public static final int PointInBounds = 0x01_00_00_00;
    /**
     * Position codes are grouped by the third byte: 0x1x for edges, 0x2x for corners and ends,
     * 0x3x for circumference and curves, 0x4x for poly shapes, 0x5x for string baseline and
     * rotation handle, and 0x6x for dividers and compartments. The search compares exact masked
     * values, so PointOnEdge and PointNorthEdge are separate codes, not a family and member.
     */
    public static final int PointOnEdge = 0x00_10_00_00;
    public static final int PointNorthEdge = 0x00_11_00_00;
    public static final int PointSouthEdge = 0x00_12_00_00;
    public static final int PointEastEdge = 0x00_13_00_00;
    public static final int PointWestEdge = 0x00_14_00_00;
    public static final int PointOnCorner = 0x00_20_00_00;
    public static final int PointNECorner = 0x00_21_00_00;
    public static final int PointNWCorner = 0x00_22_00_00;
    public static final int PointSECorner = 0x00_23_00_00;
    public static final int PointSWCorner = 0x00_24_00_00;
    public static final int PointOnEnd = 0x00_25_00_00;
    public static final int PointOnCircumference = 0x00_30_00_00;
    public static final int PointOnCurve = 0x00_31_00_00;
    public static final int PointOnCurveEndPoint = 0x00_32_00_00;
    public static final int PointOnCurveCtrPoint = 0x00_33_00_00;
    public static final int PointOnPolyShapeVertex = 0x00_40_00_00;
    public static final int PointOnPolyShapeEdge = 0x00_41_00_00;
    public static final int PointOnPolyCurveCtrPoint = 0x00_42_00_00;
    public static final int PointOnStringBaselineStart = 0x00_50_00_00;
    public static final int PointOnStringBaselineEnd = 0x00_51_00_00;
    public static final int PointOnHorizontalDivider = 0x00_60_00_00;
    public static final int PointInHorizontalCompartment = 0x00_61_00_00;
    public static final int PointOnVerticalDivider = 0x00_62_00_00;
    public static final int PointInVerticalCompartment = 0x00_63_00_00;
    public static final int PointOnRotationHandle = 0x00_52_00_00;

    /**
     * These two codes sit in the low half, unlike the position codes above.
     */
    public static final int PointGraphEdgeSource = 0x00_00_00_00;
    public static final int PointGraphEdgeDestination = 0x00_00_00_01;

    //
    // HotSpot Types : 0xFFFF upper 8 bits for regions
    //

    public static final int HOTSPOT_SIZE = 20;

    /**
     * Hotspot types fill the low 16 bits. The upper byte names the region, 0x01 for node labels
     * and 0x02 for edge labels, and the lower byte picks the label within it. For example,
     * HOTSPOT_EDGE_HEAD_LABEL is region 0x02, variant 0x02.
     */
    public static final int HOTSPOT_NONE = 0x00_00;

    public static final int HOTSPOT_NODE_LABEL = 0x01_00;
    public static final int HOTSPOT_NODE_LABEL2 = 0x01_01;
    public static final int HOTSPOT_NODE_LABEL3 = 0x01_02;
    public static final int HOTSPOT_NODE_LABEL4 = 0x01_04;
    public static final int HOTSPOT_NODE_LABEL5 = 0x01_08;
    public static final int HOTSPOT_EDGE_LABEL = 0x02_00;
    public static final int HOTSPOT_EDGE_TAIL_LABEL = 0x02_01;
    public static final int HOTSPOT_EDGE_HEAD_LABEL = 0x02_02;
    public static final int HOTSPOT_EDGE_TAIL_LABEL2 = 0x02_04;
    public static final int HOTSPOT_EDGE_HEAD_LABEL2 = 0x02_08;


    //
    // DrawAttr Types
    //

    public static final int NO_DRAW_ATTR = 0;     // no draw attribute set
    /**
     * DrawShapeFactory.cloneDrawAttr switches on these values. The USE_ modes hand over the same
     * DrawAttr object, and the CLONE_ modes a copy, or a fresh DrawAttr when there is none.
     * NO_DRAW_ATTR matches no case, so the clone keeps whatever attribute it already had.
     */
    public static final int USE_SYSTEM_DRAW_ATTR = 1;     // use the view's attribute as is
    public static final int CLONE_SYSTEM_DRAW_ATTR = 2;     // clone the view's attribute
    public static final int USE_PROTOTYPE_DRAW_ATTR = 17;     // use prototype attribute as is
    public static final int CLONE_PROTOTYPE_DRAW_ATTR = 18;     // clone prototype attribute

    // 
    // Scale mode
    //   Default : shape scale itself, entire subtree if scale sub-shapes
    //             is true.
    //
    public static final int SCALE_DEFAULT = 0;
    /**
     * The two non-default scale modes are distinct single bits, 2 and 4.
     */
    public static final int SCALE_EXCLUDE_SUBSHAPE = 2;
    public static final int SCALE_EXCLUDE_GUTTER = 4;

    // 
    // Shape Draw Options
    //   Default : shape as normal.
    //

    public static final int DRAW_DEFAULT = 0;
    public static final int DRAW_SELECTED = 1;
    public static final int DRAW_PRINT = 2;

    /**
     * The hint options count upward from DRAW_OVER_HINT, so they occupy 16 to 19 and stay apart
     * from DRAW_DEFAULT, DRAW_SELECTED and DRAW_PRINT.
     */
    public static final int DRAW_OVER_HINT = 16;
    public static final int DRAW_GRAPH_OVER_HINT = DRAW_OVER_HINT + 1;
    public static final int DRAW_INSERTION_HINT = DRAW_OVER_HINT + 2;
    public static final int DRAW_HOTSPOT_HINT = DRAW_OVER_HINT + 3;

    /**
     * The outline options are 256 and 257, above every other draw option.
     */
    public static final int DRAW_OUTLINE_FAST = 256;
    public static final int DRAW_OUTLINE_REAL = 257;

    public static final int WRITE_XML_DEFAULT = 0;
    public static final int WRITE_XML_TEMPLATE = 1;

    // Role / Flag / Deco
    //   role defines the shape function, it is typically from the
    //   viewing perspective, say a table, a Table Caption is still a
    //   node, a node's label is a node label, although it is also a
    //   atomic shape.
    //   flag defines data meaning of the shape, say owner, table name.
    //   deco defines appearance pattern of the shape, mainly icon.

    // shape roles
    public static final int ROLE_DEFAULT = 0;
    /**
     * ROLE_PLACEHOLDER and ROLE_LABEL are separate bits, and every label role adds an offset to
     * ROLE_LABEL. For example, ROLE_NODE_LABEL2 is 0x1000 + 0x102 = 0x1102, node labels run from
     * 0x1100 to 0x1105, and edge labels run from 0x1200 to 0x1204.
     */
    public static final int ROLE_PLACEHOLDER = 0x2000;
    public static final int ROLE_LABEL = 0x1000;
    public static final int ROLE_NODE_TITLE_LABEL = ROLE_LABEL + 0x100;
    public static final int ROLE_NODE_LABEL = ROLE_LABEL + 0x101;
    public static final int ROLE_NODE_LABEL2 = ROLE_LABEL + 0x102;
    public static final int ROLE_NODE_LABEL3 = ROLE_LABEL + 0x103;
    public static final int ROLE_NODE_LABEL4 = ROLE_LABEL + 0x104;
    public static final int ROLE_NODE_LABEL5 = ROLE_LABEL + 0x105;

    public static final int ROLE_NODE_TEMPLATE = ROLE_LABEL + 0x110;

    public static final int ROLE_EDGE_LABEL = ROLE_LABEL + 0x200;
    public static final int ROLE_EDGE_TAIL_LABEL = ROLE_LABEL + 0x201;
    public static final int ROLE_EDGE_TAIL_LABEL2 = ROLE_LABEL + 0x202;
    public static final int ROLE_EDGE_HEAD_LABEL = ROLE_LABEL + 0x203;
    public static final int ROLE_EDGE_HEAD_LABEL2 = ROLE_LABEL + 0x204;

    /**
     * Both role arrays list the plain ROLE_LABEL first and then the specific label roles;
     * ROLE_NODE_TEMPLATE is not among the node entries.
     */
    public static final int[] NODE_LABEL_ROLES
            = {ROLE_LABEL, ROLE_NODE_LABEL, ROLE_NODE_TITLE_LABEL,
                ROLE_NODE_LABEL2, ROLE_NODE_LABEL3, ROLE_NODE_LABEL4, ROLE_NODE_LABEL5};

    public static final int[] EDGE_LABEL_ROLES
            = {ROLE_LABEL, ROLE_EDGE_LABEL, ROLE_EDGE_TAIL_LABEL, ROLE_EDGE_TAIL_LABEL2, ROLE_EDGE_HEAD_LABEL, ROLE_EDGE_HEAD_LABEL2};

    // shape flags
    public static final int FLAG_FIXED_ON_EDGE = 0x1;

    // shape graphical properties
    public static final float d = 2.0f;
    public static final int framePad = 5;
    public static final int handleLength = 20;
    public static final int COMPARTMENT_ROLE_BASE = 0;
    public static final int cpadx = 5;
    public static final int cpady = 5;
    /**
     * Angles are in radians and stored as float: ANGLE_360 is 2π and ANGLE_90 is π/2.
     */
    public static final float ANGLE_360 = (float) (2 * Math.PI);
    public static final float ANGLE_90 = (float) (Math.PI / 2.0);

    // Colors
    public static final Color shadeColor = new Color(168, 168, 168, 128);
    /**
     * These colours use the four-argument Color constructor, whose last value is alpha, so 128
     * draws about half transparent and 200 mostly opaque.
     */
    public static final Color anchorColor = new Color(255, 0, 0, 128);
    public static final Color edgeSourceColor = new Color(0, 128, 0, 200);
    public static final Color edgeDestinationColor = new Color(128, 0, 0, 200);
    public static final Color defaultFrameColor = new Color(0, 0, 128, 128);
    public static final boolean frameMarkFilled = false;
    public static final Color debugFrameColor1 = new Color(0, 128, 128, 128);
    public static final Color debugFrameColor2 = new Color(128, 0, 128, 128);
    /**
     * ctrStroke is a one-unit dashed line, 3 on and 3 off, while markStroke is solid and
     * groupStroke below uses a 2-and-2 dash. BasicStroke and Color objects are immutable, so one
     * static instance can serve every shape.
     */
    public static final Stroke ctrStroke = new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f, new float[]{3.0f, 3.0f}, 0.0f);
    public static final Stroke markStroke = new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER);
    public static final Color cursorcolor = Color.lightGray;

    public static final Stroke groupStroke = new BasicStroke(1.0f,
            BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f, new float[]{2.0f, 2.0f}, 0.0f);
    public static final Color groupColor = new Color(255, 255, 200, 128);
    public static final Color overColor = new Color(200, 255, 200, 128);

    public static final Color overColorGraphNode = new Color(255, 200, 255, 128);
    public static final Color hotspotColor = new Color(255, 200, 200, 128);
    public static final Color insertionHintColor = new Color(200, 200, 155,  128);
    public static final Color waterMarkColor = new Color(200, 200, 200, 128);

}
