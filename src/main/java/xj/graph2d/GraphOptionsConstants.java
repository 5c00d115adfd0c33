package xj.graph2d;

import java.awt.Color;

/**
 * Defines default graph attributes.
 */
public interface GraphOptionsConstants {
    /**
     * Default directed edge representation.
     */
    static final int EDGE_DEFAULT       = 100;   
    /**
     * Edge drawn with a point
     */
    static final int EDGE_POINT         = 101;  
    /**
     * Edge drawn with an arrow
     */
    static final int EDGE_ARROW         = 102;  
    /**
     * Edge drawn with a filled triangle
     */
    static final int EDGE_FILLED_TRIANGLE   = 103;   
    /**
     * Edge drawn with an open triangle
     */
    static final int EDGE_OPEN_TRIANGLE = 104;  
    /**
     * Edge drawn with a filled diamond
     */
    static final int EDGE_FILLED_DIAMOND    = 105;  
    /**
     * Edge drawn with an open diamond
     */
    static final int EDGE_OPEN_DIAMOND  = 106;   

    /**
     * The default arrow size an edge should have
     */
    static final int defaultArrowSize = 3;
    
    /**
     * The default point size an edge should have
     */
    static final int defaultPointSize = 4;
    
    /**
     * The default triangle size an edge should have
     */
    static final int defaultTriangleSize = 6;
    
    /**
     * The default diamond size an edge should have
     */
    static final int defaultDiamondSize = 4;
    
    /**
     * Edge is drawn with a solid line
     */
    static final int EDGE_SOLID_LINE    = 200;  
    /**
     * Edge is drawn with a dash line
     */
    static final int EDGE_DASHED_LINE   = 201;  
        
    /**
     * Default node representation.
     */
    static final int NODE_DEFAULT   = 0;            
    /**
     * Node is drawn 3-dimensionally
     */
    static final int NODE_3D        = 1;           
    /**
     * Node is drawn as a box
     */
    static final int NODE_BOX       = 2;          
    /**
     * Node is drawn with a drop shadow
     */
    static final int NODE_SHADED    = 16;           
    /**
     * Default shadow color for default drop shadow 
     */
    static final Color defaultShadeColor = Color.lightGray;                 
}
