/*
 * Shows a dialog for the current view's grid settings: whether the grid is on, its size and its
 * line style. actionPerformed builds one TitledDialogPanel around a GridOptionPanel on first use
 * and reuses it. setOption copies the view's grid state into the radio buttons, and applyOption
 * writes the selection back and refreshes the view. BgImageOptionPanel offers a background tile
 * chosen by name from the static bgnames and bgimages arrays and applies the matching image to the
 * view.
 */
package xj.graph2d.app;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import xj.graph2d.SimpleDrawView;
import xj.graph2d.dialog.DialogPanel;
import xj.graph2d.dialog.TitledDialogPanel;
import xj.gui.ResourceLoader;

public class OptionListener extends DrawAction implements ActionListener {

    /**
     * Parallel to bgimages: the name at each index labels the image at the same index, so both
     * arrays must keep the same order and length.
     */
    protected static String[] bgnames =  new String[] {
        "none",
        "alexdoe"
    };

    /**
     * The entry at index 0 is null, so choosing the first name removes the background image. The
     * images are loaded when the class is initialized.
     */
    protected static Image[] bgimages = new Image[] {
        null,
        ResourceLoader.loadImage("tiles/alexdoe")
    };

    protected TitledDialogPanel gridOptionDialog = null;
    protected GridOptionPanel gridOptionPanel = null;
    /**
     * Initialized false and not changed here, so the header, text and icon are computed but the
     * title pane text is not set.
     */
    protected boolean showTitlePane = false;

    public OptionListener() {
    }

    public void actionPerformed(ActionEvent e) {
        // Built once and reused; the resource strings and icon are read only on this first call.
        if (gridOptionDialog == null) {
            String title = Resources.getResourceString("BackgroundDialog.title");
            String header = Resources.getResourceString("GridDialog.header");
            String[] text = new String[] {
                Resources.getResourceString("GridDialog.text1"),
                Resources.getResourceString("GridDialog.text2")
            };
            DialogPanel[] panels = new DialogPanel[1];
            gridOptionPanel = new GridOptionPanel(null);
            panels[0] = gridOptionPanel;
            Icon icon = DrawApp.getIcon("PrefWizIcon");
            gridOptionDialog =
                new TitledDialogPanel(main, 2, null, panels);
            gridOptionDialog.setTitle(title);
            if (showTitlePane) {
                gridOptionDialog.setTitlePaneText(header, text, icon);
            }
        }
        // Runs on every call, so the radio buttons reflect the view as it is when the dialog
        // opens.
        gridOptionDialog.setOptions();
        gridOptionDialog.showOptionDialog();
    } // end actionPerformed()

    class GridOptionPanel extends DialogPanel {
        /**
         * Each pair below sits in its own ButtonGroup, so at most one of on/off, small/large and
         * solid/dashed can be selected at a time.
         */
        protected JRadioButton gridOn;
        protected JRadioButton gridOff;
        protected JRadioButton gridSmall;
        protected JRadioButton gridLarge;
        protected JRadioButton gridDot;
        protected JRadioButton gridLine;
        protected JRadioButton gridDash;

        public GridOptionPanel(String flags) {
            super(flags);
            JLabel onOffLabel = new JLabel(Resources.getResourceString("GridOnOff.text"));
            onOffLabel.setVerticalAlignment(SwingConstants.TOP);
            JPanel onOffPanel = new JPanel();
            onOffPanel.setLayout(new BoxLayout(onOffPanel, BoxLayout.X_AXIS));
            gridOn = new JRadioButton(Resources.getResourceString("On.text"));
            gridOff = new JRadioButton(Resources.getResourceString("Off.text"));
            ButtonGroup onOffGroup = new ButtonGroup();
            onOffGroup.add(gridOn);
            onOffGroup.add(gridOff);
            onOffPanel.add(gridOn);
            onOffPanel.add(gridOff);

            JLabel sizeLabel = new JLabel(Resources.getResourceString("GridSize.text"));
            sizeLabel.setVerticalAlignment(SwingConstants.TOP);
            JPanel sizePanel = new JPanel();
            sizePanel.setLayout(new BoxLayout(sizePanel, BoxLayout.X_AXIS));
            gridSmall = new JRadioButton(Resources.getResourceString("Small.text"));
            gridLarge = new JRadioButton(Resources.getResourceString("Large.text"));
            ButtonGroup sizeGroup = new ButtonGroup();
            sizeGroup.add(gridSmall);
            sizeGroup.add(gridLarge);
            sizePanel.add(gridSmall);
            sizePanel.add(gridLarge);

            JLabel lineLabel = new JLabel(Resources.getResourceString("GridLine.text"));
            lineLabel.setVerticalAlignment(SwingConstants.TOP);
            JPanel linePanel = new JPanel();
            // The line styles stack vertically, while the on/off and size choices run
            // horizontally.
            linePanel.setLayout(new BoxLayout(linePanel, BoxLayout.Y_AXIS));
            gridLine = new JRadioButton(Resources.getResourceString("SolidLine.text"));
            gridDash = new JRadioButton(Resources.getResourceString("DashedLine.text"));
            ButtonGroup lineGroup = new ButtonGroup();
            lineGroup.add(gridLine);
            lineGroup.add(gridDash);
            linePanel.add(gridLine);
            linePanel.add(gridDash);

            addRow(onOffLabel, onOffPanel);
            addRow(sizeLabel, sizePanel);
            addRow(lineLabel, linePanel);
            setPreferredSize(new Dimension(250, 150));
            // Loads the current view state right away, so main must already have a view when the
            // panel is built.
            setOption();
        } // end constructor

        /**
         * Selects the button that matches the view's on flag, grid size and grid type. A size or
         * type other than the two offered values matches neither button.
         */
        public void setOption() {
            SimpleDrawView view = main.getView();
            boolean isGridOn = view.isGridOn();
            gridOn.setSelected(isGridOn);
            gridOff.setSelected(!isGridOn);
            int size = view.getGridSize();
            gridSmall.setSelected(size == SimpleDrawView.GRID_SMALL);
            gridLarge.setSelected(size == SimpleDrawView.GRID_LARGE);
            int type = view.getGridType();
            gridLine.setSelected(type == SimpleDrawView.GRID_SOLID_LINE);
            gridDash.setSelected(type == SimpleDrawView.GRID_DASHED_LINE);
        } // end setOption()

        /**
         * When the grid is on, a size with neither button selected is applied as GRID_CUSTOM, and
         * a line style with neither selected as GRID_DOT. When it is off, only the on flag
         * changes, and size and type are left as they were. The view is refreshed in both cases.
         */
        public void applyOption() {
            SimpleDrawView view = main.getView();
            if (gridOn.isSelected()) {
                view.setGridOn(true);
                if (gridSmall.isSelected()) {
                    view.setGridSize(SimpleDrawView.GRID_SMALL);
                }
                else if (gridLarge.isSelected()) {
                    view.setGridSize(SimpleDrawView.GRID_LARGE);
                }
                else {
                    view.setGridSize(SimpleDrawView.GRID_CUSTOM);
                }
                if (gridLine.isSelected()) {
                    view.setGridType(SimpleDrawView.GRID_SOLID_LINE);
                }
                else if (gridDash.isSelected()) {
                    view.setGridType(SimpleDrawView.GRID_DASHED_LINE);
                }
                else {
                    view.setGridType(SimpleDrawView.GRID_DOT);
                }
            }
            else {
                view.setGridOn(false);
            }
            view.refresh();
        } // end applyOption()

    } // end class GridOptionPanel

    /**
     * Lists each name in bgnames in order, so the combo index lines up with bgimages.
     */
    class BgImageOptionPanel extends DialogPanel {
        protected JComboBox imageChoice;

        public BgImageOptionPanel(String flags) {
            super(flags);
            JLabel imageLabel = new JLabel(Resources.getResourceString("BackgroundImage.text") + " ");
            imageChoice = new JComboBox();
            for (int i = 0; i < bgnames.length; i++) {
                imageChoice.addItem(bgnames[i]);
            }
            addRow(imageLabel, imageChoice);
            setOption();
        } // end constructor

        /**
         * apply changes when user presses apply or ok.
         */
        public void applyOption() {
            SimpleDrawView view = main.getView();
            view.setBackgroundImage(getSelectedImage());
            view.refresh();
        } // end applyOption

        /**
         * Returns the image at the combo's selected index. It returns null when nothing is
         * selected (index -1), when the index falls outside bgimages, or for index 0, whose entry
         * is null.
         */
        public Image getSelectedImage() {
            int index = imageChoice.getSelectedIndex();
            if (index < 0 || index >= bgimages.length) return null;
            return bgimages[index];
        }

    } // end class BgImageOptionPanel

}
