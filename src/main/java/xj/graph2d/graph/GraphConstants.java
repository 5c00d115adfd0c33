package xj.graph2d.graph;

import xj.graph2d.DrawShapeConstants;

/**
 * A group of constants for Graph.
 */

public interface GraphConstants extends DrawShapeConstants {

    /**
     * The type codes are distinct single bits, so they can be combined and tested with bitwise
     * masks.
     */
    public static final int NODE = 0x0001;
	public static final int EDGE = 0x0002;
	public static final int HYPERNODE = 0x0004;
	public static final int SUBGRAPH = 0x0008;

	// system - delimiter, linefeed etc.
	public static final int SYSTEM = 0x0010;

	/** prefix for anonymous graph components. */
	public static final String ANONYMOUS_PREFIX = "_anonymous_";


	//// XGMML tags
	public static final String XGMML_GRAPH_TAG = "graph";
	public static final String XGMML_NODE_TAG = "node";
	public static final String XGMML_EDGE_TAG = "edge";
	public static final String XGMML_ATT_TAG = "att";
}
