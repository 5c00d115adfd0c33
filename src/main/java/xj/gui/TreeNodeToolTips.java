package xj.gui;

/**
    Object with a tool tip string.
*/
public interface TreeNodeToolTips {

    /** Gets the tip display string. */
    public String getTip();

}
