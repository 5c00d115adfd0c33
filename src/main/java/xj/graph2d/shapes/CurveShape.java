package xj.graph2d.shapes;

import java.awt.geom.Point2D;

import xj.graph2d.DrawShape;
import xj.graph2d.OpenShape;

/**
 * This interface specifies the basic characteristics of a curve shape. 
 */
public interface CurveShape extends OpenShape, DrawShape {

	/**
	 * This returns the location of control point 1. 
	 */
	Point2D getCtr1();

	/**
	 * This returns the location of control point 2. 
	 */
	Point2D getCtr2();

	/**
	 * This sets the location of control point 1. 
	 */
	void setCtr1(float x, float y);

	/**
	 * This sets the location of control point 2. 
	 */
	void setCtr2(float x, float y);

	/**
	 * This sets the points of the curve. 
	 */
	void setPoints(float x1, float y1, float x2, float y2);

	/**
	 * This sets the points of the curve. 
	 */
	void setPoints(float x1, float y1, float x2, float y2, float px1, float py1);

	/**
	 * This sets the points of the curve. 
	 */
	void setPoints(float x1, float y1, float x2, float y2, float ex1, float ey1, float ex2, float ey2);

	/**
	 * This translates end1 by the specified offsets, adjusting the curve. 
	 */
	void moveEnd1Adj(float dx, float dy);

	/**
	 * This translates end2 by the specified offsets, adjusting the curve. 
	 */
	void moveEnd2Adj(float dx, float dy);

	/**
	 * This translates control point 1 by the specified offsets.
	 */
	void moveCtr1(float dx, float dy);

	/**
	 * This translates control point 2 by the specified offsets.
	 */
	void moveCtr2(float dx, float dy);

	/**
	 * This sets the end-point coordinates of this drawing shape and adjusts the control points. 
	 */
	@Override
	void setEndsAdj(float x1, float y1, float x2, float y2);

	/**
	 * This sets the end-point coordinates of this drawing shape and adjusts the control points 
	 * if the flag is true. 
	 * @param adjustControls	If this is true, then the control points are adjusted.
	 */
	void setEndsAdj(float x1, float y1, float x2, float y2, boolean adjustControls);

	/**
	 * This scales the control points.    
	 */
	void scaleControlPoints(float scaleX, float scaleY, float scaleW, float scaleH);
}
