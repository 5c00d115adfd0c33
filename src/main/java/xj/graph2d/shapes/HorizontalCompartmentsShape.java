package xj.graph2d.shapes;

import xj.graph2d.DrawShape;

/**
 A shape with horizontal compartments, each of which can hold a shape.
 */
public interface HorizontalCompartmentsShape
	extends HorizontalCompartments, DrawShape
{
	/**
	 Sets the shape in the specified compartment.
	 @param shape the shape floating in the compartments
	 @param compartment compartment's number
	 @see #getShapeInCompartment
	 */
	public void setShapeInCompartment(DrawShape shape, int compartment);
	
	/**
	 Removes the shape from the specified compartment.
	 @param compartment compartment index
	 @see #setShapeInCompartment(DrawShape, int)
	 */
	public DrawShape removeShapeInCompartment(int compartment);

	/**
	 Sets the divider line mode and the dash style.
	 This attributes are applied when the compartments are drawn.
	 If should redraw the shape after the style changed.
	 @param mode
	 @param style
	 @see #setHorizontalDividers
	 */
	public void setDividerStyle(Compartments.DividerLineMode mode, int style);

	// children
	/**
	 Gets the shape in the specified compartment.
	 @param compNum compartment index
	 @return the shape in the specified compartment
	 @see #setShapeInCompartment
	 */
	public DrawShape getShapeInCompartment(int compNum);	
}
