package xj.graph2d.dialog;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

/**
 * OptionDialogPanel with an optional title block above one option panel,
 * or above several option panels shown as tabs.
 *
 */
public class TitledDialogPanel extends OptionDialogPanel {

// Member variables ----------------------------------------------------

    /** Title panel */
    protected TitlePane titlePane = null;

    /** ChangeListener for the pane callbacks */
    protected ChangeListener listener;

    /** Preference panels to add as tabs to the dialog */
    protected DialogPanel[] options;

    /** Tabbed pane if multiple tabs needed */
    protected JTabbedPane tabbedPane = null;

// Member methods ------------------------------------------------------

    /**
     * Creates a dialog box with the specified JFrame as the parent
     * and the specified style.
     *
     * @param owner the JFrame containing the dialog box
     * @param style the JOptionPane style for the dialog box
     * @param listener the ChangeListener that listens for changes in
     * the values on the preference panels
     * @param options the preference panels shown in the dialog box
     */
    public TitledDialogPanel(JFrame owner, int style,
                                ChangeListener listener,
                                DialogPanel[] options) {
        // The title stays "Dialog", the default from OptionDialogPanel.
        super(owner, style);

        this.listener = listener;
        this.options = options;
        // BorderLayout keeps the options in "Center" and any title pane added later in "North".
        setLayout(new BorderLayout());

        if ((options != null) && (options.length > 0)) {
            // A single panel is shown directly, without a tab strip, and tabbedPane stays null.
            if (options.length == 1) {
                if (options[0] != null) {
                    add(options[0], "Center");
                    options[0].setListener(listener);
                }
            } else {
                tabbedPane = new JTabbedPane();
                add(tabbedPane, "Center");
                for (int i = 0; i < options.length; i++) {
                    // Null entries are skipped, so they never get a tab or the listener.
                    if (options[i] != null) {
                        tabbedPane.addTab(options[i].getName(), options[i]);
                        // Each panel's applyOption fires its change events to this listener.
                        options[i].setListener(listener);
                   }
                }
            }
        }
    }

    /**
     * Populates the prefererence panels with the current option values
     *
     * @see #applyOptions
     */
    public void setOptions() {
        if (options != null) {
            for (int i = 0; i < options.length; i++) {
                // Null entries are skipped, as they were in the constructor.
                if (options[i] != null)
                    options[i].setOption();
            }
        }
    }

    /**
     * Sets the title panes to the specified text with a null icon.
     * If no title pane was defined, it will be added to the north position.
     *
     * @param header the new header name
     * @param lines the String array of lines.
     */
    public void setTitlePaneText(String header, String[] lines) {
        setTitlePaneText(header, lines, null);
    }

    /**
     * Sets the title panes to the specified text and icon.
     * If no title pane was defined, it will be added to the north position.
     *
     * @param header the new header name
     * @param lines the String array of lines.
     * @param icon the new icon
     */
    public void setTitlePaneText(String header, String[] lines, Icon icon) {
        // The pane is created and added only once. Later calls just replace its text.
        if (titlePane == null) {
            titlePane = new TitlePane();
            add(titlePane, "North");
        }
        titlePane.setText(header, lines);
        // A null icon leaves the pane's current icon unchanged.
        if (icon != null)
            titlePane.setIcon(icon);
    }

    /**
     * Places the values from the single panel, or from the selected tab,
     * onto the controlled objects.
     */
    @Override
    public void applyOptions() {
        // With several tabs, only the selected tab's panel is applied. The other tabs' controls
        // are ignored.
        if ((options != null) && (options.length == 1)) {
            if (options[0] != null)
                options[0].applyOption();
        } else
        if (tabbedPane != null) {
            Component selectedTab = tabbedPane.getSelectedComponent();
            // The selected component is one of the DialogPanels added in the constructor, or null
            // when no tab exists.
            if (selectedTab instanceof DialogPanel)
                ((DialogPanel) selectedTab).applyOption();
        }
    }
}
