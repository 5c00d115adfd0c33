package xj.gui;

/** A collection of constants related to Sun Microsystems'
    Java Look and Feel guidelines. <p>

    Constants so far are:
    * Width of the standard dialog margin.
    * Height of the footer separation space in a dialog.
    * Gap between a field and its label.
    * Gap between elements in a row.
*/



public interface JavaLookAndFeelConstants
{


    // Layout Margins and Separation Space ////////////////////////////////////////


    /** The margin inset at the edges of each dialog.
        This value is used by layout objects, such as <code>DialogLayout
        </code>, to control the margins of a component's display area. */
    public final static int DIALOG_MARGIN = 12;


    /** The vertical space separating the footer row from the rows above
        it. */
    public final static int DIALOG_FOOTER_SEP = 17;


    /** Standard horizontal gap between a field (<code>textfield<code>,
        <code>combindbox</code>, etc.) and its label. It is
        used to separate components. */
    public final static int DIALOG_LABEL_GAP = 12;


    /** The gap between elements in a non-label row, and between rows.
        It separates, for example, the buttons in the footer of the
        dialog. */
    public final static int DIALOG_ELEMENT_GAP = 11;


}
