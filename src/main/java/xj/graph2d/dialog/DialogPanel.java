package xj.graph2d.dialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import xj.gui.DialogLayout;

/**
 * Virtual class for a panel for a dialog set of tabs.
 * Generally, each panel in the set will be a nested element of a
 * DialogLayout.
 *
 */
public class DialogPanel extends JPanel {
// Member variables ----------------------------------------------------

    /** Name of the option group to appear as the tab name */
    protected String name;

    /** Listener for options that are directly applied. */
    protected ChangeListener listener;

    /** Dimension of panel.
     * This should be specified on the derived class's constructor.
     */
    protected Dimension dim = defaultDim;
    /** Dimension of panel.
     * This can be specified on the derived class's constructor.
     */
    protected Dimension minDim = defaultMinDim;

    /** Initial dimension of panel. */
    private static Dimension defaultDim = new Dimension(300, 200);
    /** Initial minimum dimension of panel. */
    private static Dimension defaultMinDim = new Dimension(200, 100);

// Member methods ------------------------------------------------------

    /**
     * Creates a new empty DialogPanel to be the named tab
     *
     * @param name the name of the dialog panel appearing on the tab
     */
    public DialogPanel(String name) {
        // No title and no column grouping.
        this(name, null, false);
    }

    /**
     * Creates a new empty DialogPanel to be the named tab,
     * with a titled border.
     *
     * @param name the name of the dialog panel appearing on the tab
     * @param title the name on the titled border appearing on the tab
     */
    public DialogPanel(String name, String title) {
        this(name, title, false);
    }

    /**
     * Creates a new empty DialogPanel to be the named tab
     *
     * @param name the name of the dialog panel appearing on the tab
     * @param groupColumns true if items in the same column should be
     * grouped together in a panel.
     * @see DialogLayout#DialogLayout(int mode)
     */
    public DialogPanel(String name, boolean groupColumns) {
        this(name, null, groupColumns);
    }

    /**
     * Creates a new empty DialogPanel.
     *
     * @param name the name of the dialog panel appearing on the tab
     * @param title the name on the titled border appearing on the tab
     * @param groupColumns true if items in the same column should be
     * grouped together in a panel.
     * @see DialogLayout#DialogLayout(int mode)
     */
    public DialogPanel(String name, String title, boolean groupColumns) {
        // The stored name is what getName returns, and TitledDialogPanel uses it as the tab label.
        this.name = name;
        // true passes 2 to DialogLayout(int mode). false uses the no-argument constructor.
        if (groupColumns)
            setLayout(new DialogLayout(DialogLayout.STRETCH_CENTER));
        else
            setLayout(new DialogLayout());

        if (title != null)
            setBorder(BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(), title));
        else
            setBorder(BorderFactory.createEtchedBorder());
    }

    /**
     * Creates a new empty DialogPanel
     *
     * @param name the name of the dialog panel appearing on the tab
     * @param manager a Layoutmanager for the contents of this panel.
     */
    public DialogPanel(String name, LayoutManager manager) {
        // The given manager replaces DialogLayout, so the "Left"/"Center"/"Right" constraints in
        // addRow must make sense to it.
        this.name = name;
        setLayout(manager);
        setBorder(BorderFactory.createEtchedBorder());
    }

    /**
     * Adds a row of components to this panel.
     * The left-hand component is a label for the next item
     * The right-hand component is specific element of the row.
     *
     * @param left the label
     * @param right non-label element
     */
    public void addRow(Component left, Component right) {
        // The constraint strings are read by the panel's layout manager.
        add(left, "Left");
        add(right, "Center");
    }

    /**
     * Adds a row of components to this panel.
     * The left-hand component is a label for the item
     * The middle component is a specific element of the row.
     * The right-hand panel can be anything appropriate, like a reset button.
     *
     * @param left the label
     * @param middle non-label element
     * @param right the right hand panel
     */
    public void addRow(Component left, Component middle,
                            Component right) {
        add(left, "Left");
        add(middle, "Center");
        add(right, "Right");
    }

    /**
     * Adds a single centered component as a row to this panel.
     *
     * @param item the component of the row
     */
    public void addRow(Component item) {
        // A single component is placed in the "Center" slot, with nothing in the label column.
        add(item, "Center");
    }

    /**
     * Returns the name associated with this option panel
     *
     * @return the name of the panel
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Sets the ChangeListener on the control panel,
     * in case options are applied directly from the GUI.
     *
     * @param listener on the control panel
     */
    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Virtual function that populates the panel's controls with the option
     * values.  Derived class should override this as appropriate.
     */
    public void setOption() {
    }

    /**
     * Virtual function that gets the option values from the panel's
     * controls and applies them.  Derived class should override
     * this as appropriate.
     *
     * Default implementation fires a change state event, so that
     * the listener can respond appropriately.
     */
    public void applyOption() {
        // With no listener set, applying options does nothing.
        if (listener != null)
            listener.stateChanged(new ChangeEvent(this));
    }

    /**
     * Sets the name associated with this option panel
     *
     * @param name the new name of the panel
     */
    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the preferred size of the panel.
     *
     * @see Component#getPreferredSize
     */
    @Override
    public Dimension getPreferredSize() {
        // The stored object is returned without a copy. Panels still on the default share one
        // static Dimension, so changing it affects all of them.
        return dim;
    }

    /**
     * Gets the minimum size of the panel.
     *
     * @see Component#getMinimumSize
     */
    @Override
    public Dimension getMinimumSize() {
        return minDim;
    }

    /**
     * Sets the preferred size of the panel.
     *
     * @see java.awt.Component#getPreferredSize
     */
    @Override
    public void setPreferredSize(Dimension dim) {
        // The size is kept only in this field. The superclass is not told, and getPreferredSize
        // returns this field.
        this.dim = dim;
    }

    /**
     * Sets the minimum size of the panel.
     *
     * @see java.awt.Component#getMinimumSize
     */
    @Override
    public void setMinimumSize(Dimension dim) {
        // As with setPreferredSize, only the field is updated, and getMinimumSize reads it back.
        this.minDim = dim;
    }
}
