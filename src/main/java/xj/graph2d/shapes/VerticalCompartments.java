package xj.graph2d.shapes;

import xj.graph2d.DrawShape;

/**
 * Defines the interface for all graph components that 
 * support vertical compartments.
 */
public interface VerticalCompartments extends Compartments {
	
	/**
	 * Moves a vertical compartment divider.
	 * @param index the index location of the vertical compartment divider in the vertical_dividers
	 * @param offset the amount to move the vertical compartment divider that horizontally intersects at index.
	 */
	public void moveVerticalDivider(int index, float offset);
	
	/**
	 * Sets the fixed locations of the vertical compartment divider.
	 * @param dividers a float array of vertical compartment dividers.
	 */
	public void setVerticalDividers(float[] dividers);
	
	/**
	 * Retrieves the fixed locations of the vertical compartment dividers.
	 * @return a float array. 
	 * @see #setVerticalDividers(float[])
	 */
	public float[] getVerticalDividers();
	
	/**
	 * Retrieves this compartmented shape's total number of the compartments that are defined.
	 * @return the number of compartments that are defined.
	 */
	public int getNumberOfVerticalCompartments();

	/**
	 * Retrieves which vertical compartment the supplied shape lies in.
	 * @param child a shape.
	 * @return an integer between zero and {@link #getNumberOfVerticalCompartments}.
	 * @see #getNumberOfVerticalCompartments.
	 */
	public int inVerticalCompartment(DrawShape child);

	/**
	 * Determines whether the number of compartments can be changed.
	 * @return true if the number of compartments must be fixed.
	 */
	public boolean isNumberOfVerticalCompartmentsFixed();
	/**
	 * These methods change how many vertical dividers exist. isNumberOfVerticalCompartmentsFixed
	 * reports whether that count may change.
	 */
	public void addVerticalDivider(int index, float offset);
	public void removeVerticalDivider(int index);
}
