package xj.graph2d.dialog;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Virtual class for displaying a dialog box of options in a panel.
 * Derived class should implement {@link #applyOptions()}.
 *
 */
public class OptionDialogPanel extends JPanel {

// Member variables ----------------------------------------------------

    /** Parent of the dialog */
    protected JFrame owner;

    /** Type of option dialog box to display; defaults to
     * {@link JOptionPane#OK_CANCEL_OPTION}
     */
    protected int style = JOptionPane.OK_CANCEL_OPTION;

    /** Title to place on the dialog box */
    protected String title = "Dialog";

// Member methods ------------------------------------------------------

    /**
     * Creates a dialog box with the specified JFrame as the parent.
     * and "Dialog" as the title.  It is modal
     *
     * @param owner the JFrame containing the dialog box
     */
    public OptionDialogPanel(JFrame owner) {
        // The style stays OK_CANCEL_OPTION and the title stays "Dialog".
        this.owner = owner;
    }

    /**
     * Creates a dialog box with the specified JFrame as the parent
     * and "Dialog" as the title.  It is modal
     *
     * @param owner the JFrame containing the dialog box
     * @param style the JOptionPane style for the dialog box
     */
    public OptionDialogPanel(JFrame owner, int style) {
        this.owner = owner;
        this.style = style;
    }

    /**
     * Creates a dialog box with the specified JFrame as the parent.
     * and the specified title.  It is modal
     *
     * @param owner the JFrame containing the dialog box
     * @param title the title placed on the dialog box
     */
    public OptionDialogPanel(JFrame owner, String title) {
        this.owner = owner;
        this.title = title;
    }

    /**
     * Creates a dialog box with the specified JFrame as the parent
     * the specified style, and the specified title.  It is modal
     *
     * @param owner the JFrame containing the dialog box
     * @param style the JOptionPane style for the dialog box
     * @param title the title placed on the dialog box
     */
    public OptionDialogPanel(JFrame owner, int style, String title) {
        this.owner = owner;
        this.style = style;
        this.title = title;
    }

    /**
     * Gets the title placed on the dialog box
     *
     * @return the title placed on the dialog box
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the title placed on the dialog box
     *
     * @param title the new title to place on the dialog box
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Gets the JOptionPanel style placed on the dialog box
     *
     * @return the JOptionPanel style placed on the dialog box
     */
    public int getStyle() {
        return style;
    }

    /**
     * Sets the JOptionPanel style placed on the dialog box
     *
     * @param style the new JOptionPanel style placed on the dialog box
     */
    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Sets up the option dialog box, creates it and sets it visible
     * in a modal way.
     *
     * @return true if the dialog was confirmed and the options applied
     * @see #applyOptions
     */
    public boolean showOptionDialog() {
        // With no custom options, JOptionPane shows the standard buttons for the chosen style.
        Object[] custom = null;
        // This panel itself is the message component, so its contents fill the dialog. The call
        // blocks until the dialog is closed.
        int result = JOptionPane.showOptionDialog(owner,
                                                  this,
                                                  title,
                                                  style,
                                                  JOptionPane.PLAIN_MESSAGE,
                                                  null,
                                                  custom,
                                                  null);
        boolean status;
        // Note numerical values of OK and YES are both 0
        if ((result == JOptionPane.OK_OPTION) |
             (result == JOptionPane.YES_OPTION)) {
            // Options are applied only on confirm. Cancel, No or closing the window
            // (CLOSED_OPTION) returns false and leaves the target untouched.
            applyOptions();
            status = true;
        } else
            status = false;

        return status;
    }

    /**
     * Places the values from the OptionPanel dialog box onto the
     * controlled object. This method needs to be overriden.
     */
    public void applyOptions() {
    }
}
