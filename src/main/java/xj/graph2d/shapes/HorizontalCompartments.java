package xj.graph2d.shapes;

import xj.graph2d.DrawShape;

/**
 * A <i>HorizontalCompartments</i> is a compartmentalized shape in which the compartments are
 * stacked one above the other. The boundary of each compartment is defined by horizontal lines
 * (dividers).
 */
public interface HorizontalCompartments extends Compartments {

    /**
     * Move a horizontal divider.
     *
     * @param div int specifying which divider to move (the number of the divider).
     * @param pos float designating the new position of the divider.
     */
    public void moveHorizontalDivider(int div, float pos);

    /**
     * Set the vertical positions of the dividers.
     * @param a array of floats designating divider positions.
     */
    public void setHorizontalDividers(float[] a);

    /**
     * Get the vertical positions of the dividers.
     * @return an array of divider positions.
     */
    public float[] getHorizontalDividers();

    /**
     * Get the number of compartments.
     * @return the number of horizontal compartments.
     */
    public int getNumberOfHorizontalCompartments();

    /**
     * Get the height of a particular compartment.
     * @param i integer designating compartment number 0..n-1.
     * @return The height of compartment <code>i</code>.
     */
    public float getHorizontalCompartmentHeight(int i);

    /**
     * Get the top of a particular compartment.
     *
     * @param i integer designating compartment number 0..n-1.
     * @return The top position of compartment <code>i</code>.
     */
    public float getHorizontalCompartmentTop(int i);

    /**
     * Given a DrawShape, determine which of the horizontal compartments it is in.
     * @param shape A DrawShape or null.
     * @return the compartment position of the shape.
     */
    public int inHorizontalCompartment(DrawShape shape);

    /**
     * @return true if the number of horizontal compartments is fixed.
     */
    public boolean isNumberOfHorizontalCompartmentsFixed();

    /**
     * @param b set true if the number of horizontal compartments is fixed.
     */
    public void setNumberOfHorizontalCompartmentsFixed(boolean b);

    /**
     * @return true if the top compartment is scaled.
     */
    public boolean isScaleTopCompartment();

    /**
     * @param b control whether the top compartment is scaled.
     */
    public void setScaleTopCompartment(boolean b);

    /**
     * Add a horizontal divider.
     *
     * @param div int specifying where to insert the divider (the number of the divider).
     * @param pos float designating position of the divider.
     */
    public void addHorizontalDivider(int div, float pos);

    /**
     * Remove a horizontal divider.
     *
     * @param div int specifying which divider to remove (the number of the divider).
     */
    public void removeHorizontalDivider(int div);

    /**
     * Adjust the horizontal dividers.
     * @param pos position used for the adjustment.
     * @param flag adjustment option.
     */
    public void adjustHorizontalDividers(float pos, boolean flag);

    /**
     * Set the line mode used for drawing the dividers, along with the line style of the dividers.
     */
    public void setDividerStyle(Compartments.DividerLineMode mode, int style);
    /**
     * Turn compartment highlighting on or off.
     */
    public void setHighLightCompartments(boolean flag);
}
