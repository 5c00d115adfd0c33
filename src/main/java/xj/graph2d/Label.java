package xj.graph2d;

/**
 * A text shape placed at an offset from its parent. Display text and stored text are read through
 * separate methods. Listeners registered here are notified through fireLabelChanged.
 */
public interface Label extends DrawShape {

    /**
     * Gets the text to display.
     */
    public String getDisplayText();
    
    /**
     * Gets the text of this label.
     */
    public String getText();

    /**
     * Sets the text of this label.
     * @param t the new text.
     */
    public void setText(String t);

    /**
     * Gets the offset of this label.
     */
    public Offset getOffset();

    /**
     * Sets the offset of this label.
     *
     * @param ptr the offset.
     */
    public void setOffset(Offset ptr);

    /**
     * Sets the offset between this label and its parent.
     *
     * @param x the x-offset.
     * @param y the y-offset.
     */
    public void setOffset(float x, float y);

    /**
     * Adjusts the offset by the specified distance along each axis.
     *
     * @param dx the distance to move along the x axis.
     * @param dy the distance to move along the y axis.
     */
    public void adjustOffset(float dx, float dy);

    /**
     * Gets the width of this text label.
     */
    public int getWidth();

    /**
     * Gets the height of this text label.
     */
    public int getHeight();

    /**
     * Checks if this text is a label or not.
     */
    public boolean isLabel();

    /**
     * Turn on/off is label flag to override the default value.
     */
    public void isLabel(boolean is);

    /**
     * Adds a label listener to this shape.
     *
     * @param listener the listener.
     */
    public void addLabelListener(LabelListener listener);

    /**
     * Removes a label listener from this shape.
     * @param listener the listener.
     */
    public void removeLabelListener(LabelListener listener);

    /**
     * Fires a label changed event.
     */
    public void fireLabelChanged();
}
