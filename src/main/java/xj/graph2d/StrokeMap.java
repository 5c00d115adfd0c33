package xj.graph2d;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.util.HashMap;
import java.util.Map;

/** A map class for mapping stroke attributes to a Stroke 
 General policy of stroke design is as follows:
 - stroke type: [A] solid pen, [B] dash pen
 - stroke width: set width parameter
 - stroke join and cap: set by parameters
 - max miter length: set by 10.0F
 */
public class StrokeMap{
    /** Static instance */
    protected static StrokeMap theInstance = null;

    /** Map for easy look up of strokes.
     attribute data class member is used as key of look up table.
     */
    protected Map<StrokeAttr, Stroke> map;

    /** Dash pattern. Dash pattern is modified according to line width.*/
    protected static final float[][] dashPatterns = {
        null,
        { 8.0F, 6.0F },
        { 8.0F, 2.0F, 2.0F, 2.0F },
        { 8.0F, 2.0F, 2.0F, 2.0F, 2.0F, 2.0F },
        { 2.0F, 2.0F }
    };

    /** True for debugging */
    protected static final boolean debug = false;

    //****   methods   ****//

    /** singleton getter method of 
    StrokeMap class */
    public static StrokeMap getInstance(){
        // The single instance is created on first use and shared by every later call.
        if(theInstance==null){
            theInstance = new StrokeMap();
        }
        return theInstance;
    }
    //*********  data class  *************

    /** A data class to classify stroke */
    public static class StrokeAttr{

        //**** data members ****//
        public int width; ///< Width
        public int cap; ///< Cap type (BasicStroke.CAP_BUTT,CAP_SQUARE,CAP_ROUND)
        public int join; ///< Join type (BasicStroke.JOIN_ROUND,JOIN_BEVEL,JOIN_MITER)
        /**
         * Style indexes dashPatterns, so only 0 to 4 are valid; any other value throws an
         * ArrayIndexOutOfBoundsException. Style 0 has no pattern and is handled as solid.
         */
        public int style; ///< Style=0:solid, otherwise index of dash pattern

        //**** methods ****//

        public StrokeAttr(int width,int cap,int join,int style){
            this.width = width;
            this.cap = cap;
            this.join = join;
            this.style = style;
        }

        /** Gives hash code with stroke attributes*/
        @Override
        public int hashCode(){
            // Each field is packed into its own byte. Width 2, cap 2, join 0, style 1 gives
            // 0x02020001. Larger values overlap and only cause collisions, since equals compares
            // every field.
            return (width<<24)+(cap<<16)+(join<<8)+style;
        }

        /** Examines if target object equals to this.
         Returns false if the target is null or not a StrokeAttr.
         Otherwise, returns true if all attributes equal to each others,
         false otherwise.
         @param target
         */
        @Override
        public boolean equals(Object target){
            if(target==null||!(target instanceof StrokeAttr)){
                return false;
            }
            StrokeAttr attr = (StrokeAttr)target;
            return (width==attr.width&&cap==attr.cap&&join==attr.join&&style==attr.style);
        }
    }

    //****** constructor ********//

    /** Default constructor. */
    protected StrokeMap(){
        map = new HashMap<>();
    }

    /** Find solid Stroke of specified width parameter.
     CAP_SQUARE and JOIN_MITER are used.

     @param width
     */
    public Stroke findStroke(int width){
        return findStroke(width,BasicStroke.CAP_SQUARE,BasicStroke.JOIN_MITER,0);
    }

    /** Find solid Stroke of specified width parameter, cap and join style.

     @param width
     @param cap
     @param join
     */
    public Stroke findStroke(int width,int cap,int join){
        return findStroke(width,cap,join,0);
    }

    /** Find Stroke of specified width parameter and style.
     MITER_LIMIT is fixed to MITER_LIMIT=10.0F.
     Style parameter selects a dash pattern from dashPatterns;
     for widths above 1 each interval is lengthened by width-1.

     @param width Stroke width.
     @param cap Cap type. One of BasicStroke.CAP_BUTT,CAP_SQUARE,CAP_ROUND
     @param join Join type. One of BasicStroke.JOIN_ROUND, JOIN_BEVEL, JOIN_MITER
     @param style Style of stroke. 0(solid),1-4:dash pattern
     */
    public Stroke findStroke(int width,int cap,int join,int style){
        // A key is built for each call. Equal attributes reuse the cached stroke. The map keeps
        // one entry per distinct combination and is never cleared.
        StrokeAttr attr = new StrokeAttr(width,cap,join,style);
        Object obj = map.get(attr);
        if(obj instanceof Stroke){
            if(debug)System.out.println("StrokeMap.findStroke(): reuse: width="+width+" cap="+cap+" join="+join+" style="+style);
            return (Stroke)obj;
        }
        Stroke stroke; ///< Stroke object
        if(style==0){ ///< solid stroke
            if(debug)System.out.println("StrokeMap.findStroke(): solid stroke:"+width);
            // The solid constructor uses BasicStroke's default miter limit of 10, matching the
            // dashed strokes.
            stroke = new BasicStroke(width,cap,join);
        }else{ ///< dash pen
            float[] dasharray = null;
            // Width 0 or 1 uses the pattern lengths as they stand.
            if(width<=1){
                dasharray = dashPatterns[style];
                stroke = new BasicStroke((float)width,cap,join,10.0F,dasharray,0.0F);
            }else{ ///< width parameter >1
                //*** modify the dash array interval according to the line width
                int nElements = dashPatterns[style].length;
                dasharray = new float[nElements];
                for(int i=0;i<nElements;i++){
                    // Every dash and gap grows by width-1. Width 3 with style 1 turns {8,6} into
                    // {10,8}.
                    dasharray[i] = dashPatterns[style][i]+width-1.0F;
                }
                stroke = new BasicStroke((float)width,cap,join,10.0F,dasharray,0.0F);
            }
        }
        // The stroke is cached under the same key, so later lookups with equal attributes return
        // this instance.
        map.put(attr,stroke);
        if(debug)System.out.println("StrokeMap.findStroke(): New stroke: width="+width+" cap="+cap+" join="+join+" style="+style);
        return stroke;
    }
}
