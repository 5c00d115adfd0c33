/*
 * Maps each built-in polygon shape to an integer code, a string key and a vertex row, all kept
 * aligned by index. Each code from 0 to 18 indexes both shapeKeys and points, so the three tables
 * must stay in the same order. Each points row is a flat list of x,y pairs between 0 and 1. The
 * rotation constants start at 1000, so their range never overlaps the shape codes.
 */
package xj.graph2d.shapes;

/**
 * Defines built-in shape labels and key constants
 */
public interface ShapeConstants {

	/* The shape constants must be in the same order as their
	 * corresponding values in the shapeKeys array.
	 */

	public static final int BOX_SHAPE = 0;
	/**
	 * Example: code 1 selects shapeKeys[1], which is "Triangle", and points[1], which is {0,1,
	 * .5,0, 1,1}. That row read as pairs gives the vertices (0,1), (0.5,0) and (1,1).
	 */
	public static final int TRIANGLE_SHAPE = 1;
	public static final int RIGHT_TRIANGLE_SHAPE = 2;
	public static final int DIAMOND_SHAPE = 3;
	public static final int TRAPEZOID_SHAPE = 4;
	public static final int PARALLELOGRAM_SHAPE = 5;
	public static final int HOUSE_SHAPE = 6;
	public static final int CAVE_SHAPE = 7;
	public static final int BOW_TIE_SHAPE = 8;
	public static final int BRIDGE_SHAPE = 9;
	public static final int PENTAGON_SHAPE = 10;
	public static final int PENTAGON2_SHAPE = 11;
	public static final int HEXAGON_SHAPE = 12;
	public static final int OCTAGON_SHAPE = 13;
	/**
	 * The points row at this index holds only two pairs, (0,0) and (1,1), unlike the polygon rows.
	 */
	public static final int DEFAULT_RECT_SHAPE = 14;
	public static final int DBOX_SHAPE = 15;
	public static final int NOTES_SHAPE = 16;
	public static final int ACTOR_SHAPE = 17;
	/**
	 * This is the highest code, so each table has 19 entries. A new shape needs the next code, 19,
	 * and a matching entry appended to both shapeKeys and points.
	 */
	public static final int TERMINAL_SHAPE = 18;

	/**
	 * These keys are the strings stored in shapeKeys at each shape's code position. Some of them
	 * contain spaces, such as "Right Triangle" and "Bow Tie".
	 */
	public static final String BOX_KEY = "Box";
	public static final String TRIANGLE_KEY = "Triangle";
	public static final String RIGHT_TRIANGLE_KEY = "Right Triangle";
	public static final String DIAMOND_KEY = "Diamond";
	public static final String TRAPEZOID_KEY = "Trapezoid";
	public static final String PARALLELOGRAM_KEY = "Parallelogram";
	public static final String HOUSE_KEY = "House";
	public static final String CAVE_KEY = "Cave";
	public static final String BOW_TIE_KEY = "Bow Tie";
	public static final String BRIDGE_KEY = "Bridge";
	public static final String PENTAGON_KEY = "Pentagon";
	public static final String PENTAGON2_KEY = "Pentagon2";
	public static final String HEXAGON_KEY = "Hexagon";
	public static final String OCTAGON_KEY = "Octagon";
	/**
	 * The key here is "Default" rather than a name built from the constant, so a lookup by string
	 * must use this exact value.
	 */
	public static final String DEFAULT_RECT_KEY = "Default";
	public static final String DBOX_KEY = "DBox";
	public static final String NOTES_KEY = "Notes";
	public static final String ACTOR_KEY = "Actor";
	public static final String TERMINAL_KEY = "Terminal";

	/* The shape keys, indexed by the shape constants above.
	 */
	public static final String[] shapeKeys =  { BOX_KEY, TRIANGLE_KEY,
		RIGHT_TRIANGLE_KEY, DIAMOND_KEY, TRAPEZOID_KEY,
		PARALLELOGRAM_KEY, HOUSE_KEY, CAVE_KEY, BOW_TIE_KEY,
		BRIDGE_KEY, PENTAGON_KEY, PENTAGON2_KEY, HEXAGON_KEY,
		OCTAGON_KEY, DEFAULT_RECT_KEY, DBOX_KEY, NOTES_KEY,
		ACTOR_KEY, TERMINAL_KEY 
	};

	/**
	 * Constants for rotation.
	 */
	public static final int NORTH = 1000;
	/**
	 * The compass directions run in order from 1000 to 1007 with no gaps. This holds the four main
	 * directions first and then the four diagonals.
	 */
	public static final int EAST = 1001;
	public static final int SOUTH = 1002;
	public static final int WEST = 1003;
	public static final int NORTH_EAST = 1004;
	public static final int NORTH_WEST = 1005;
	public static final int SOUTH_EAST = 1006;
	public static final int SOUTH_WEST = 1007;
	/**
	 * INVERSE_DIRECTION sits at 2000, apart from both the direction block and the shape codes.
	 */
	public static final int INVERSE_DIRECTION = 2000;

	/**
	 * points defining pre-defined polygon shapes
	 */
	public static final float[][] points = {
		{ 0, 0, 1, 0, 1, 1, 0, 1 },     // Box 
		{ 0, 1, (float) .5, 0, 1, 1 },  // Triangle
		{ 0, 0, 1, 0, 1, 1 },           // Right Triangle

		{ (float) .5, 0, 
			1, (float) .5, 
			(float) .5, 1, 
			0, (float) .5 },        // Diamond

		{ (float) .2, 0, 
			(float).8, 0,       
			1, 1, 
			0, 1 },                 // Trapezoid

		{ (float) .2, 0, 
			1, 0,       
			(float) .8, 1, 
			0, 1 },                 // Parallelogram

		{ 0, (float) .30, 
			(float) .5, 0, 
			1, (float) .30, 
			1, 1, 
			0, 1 },                 // House 

		{ 0, 0, 
			(float) .5, (float) .3, 
			1, 0, 
			1, 1, 
			0, 1 },                 // Cave

		{ 0, 0, 
			1, 0, 
			0, 1, 
			1, 1 },                 // Bow Tie

		{ 0, (float) .3, 
			(float) .5, 0, 
			1, (float) .3, 
			1, 1, 
			(float) .5, (float) .7, 
			0, 1 },                 // Bridge      

		{ 0, (float) .40, 
			(float) .5, 0, 
			1, (float) .40, 
			(float) .80, 1, 
			(float) .20, 1 },       // Pentagon

		{ 0, 0, 
			(float) .80, 0, 
			1, (float) .50, 
			1, 1, 
			0, 1 },                 // Pentagon2
		{ 0, (float) .50, 
			(float) .30, 0, 
			(float) .70, 0, 
			1, (float) .50, 
			(float) .70, 1, 
			(float) .30, 1 },       // Hexagon

		{ 0, (float) .30, 
			(float) .30, 0, 
			(float) .70, 0, 
			1, (float) .30, 
			1, (float) .70, 
			(float) .70, 1, 
			(float) .30, 1, 
			0, (float) .70 },       // Octagon  

		{ 0, 0, 
			1, 1 },                 // Default	  

		{ 0, (float) .20, 
			(float) .2, 0, 
			1, 0, 
			1, (float) .8, 
			(float) .8, 1, 
			0, 1, 
			(float) .8, (float) .20 },   // DBox

		{ (float).80, 0, 
			1, (float) .2, 
			1, 1, 
			0, 1, 
			0, 0, 
			(float).80, 0, 
			(float).80, (float) .2,
			1, (float) .2 },        // Notes	

		{ (float).35, 0, 
			(float).65, (float) .3,
			(float).5, (float) .3,
			(float).5, (float) .6,
			0, 1,
			1, 1, 
			0, (float).45,
			1, (float).45 }, 	// Actor

		{ (float).1, 0, 
			(float).1, (float) .8,
			0, 1,
			1, 1, 
			(float).9, (float).8, 
			(float).9, 0, 
			(float).2, (float).1, 
			(float).8, (float) .7 } // Terminal
	};
}
