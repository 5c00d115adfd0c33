/*
 * Shows a one-panel dialog that lists the available look and feels and switches to the one chosen.
 * init must run first, because actionPerformed uses the localized titles and header it caches. The
 * panel fills the shared lnfs array in the same order as its combo items, so applyOption can map
 * the selected index straight to an lnfs entry.
 */
package xj.graph2d.app;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import xj.graph2d.dialog.DialogPanel;
import xj.graph2d.dialog.TitledDialogPanel;
import xj.gui.ResourceManager;

public class LookAndFeelListener extends DrawAction implements ActionListener {
    /**
     * Filled once by the panel constructor; entry i is the look and feel shown as combo item i.
     */
    LookAndFeelManager.LookAndFeel[] lnfs;

    protected TitledDialogPanel lfOptionDialog = null;
    protected LookAndFeelOptionPanel lfPanel = null;

    protected String lfPanelTitle;
    protected String lfDialogTitle;
    protected String lfHeader;
    protected String[] lfText;

    /**
     * Caches the dialog title, panel title, header and the two text lines for the title pane.
     */
    protected void init() {
        ResourceManager rm = Main.getResourceManager();

        lfPanelTitle = rm.getResourceString("LookAndFeel.title");
        lfDialogTitle = rm.getResourceString("LookAndFeelDialog.title");
        lfHeader = rm.getResourceString("LookAndFeelDialog.header");
        lfText = new String[]{rm.getResourceString("LookAndFeelDialog.text1"),
                rm.getResourceString("LookAndFeelDialog.text2")};
    }

    /**
     * Builds the dialog and its single panel on the first call and reuses them later; setOptions
     * runs before each show.
     */
    public void actionPerformed(ActionEvent e) {
        ResourceManager rm = Main.getResourceManager();

        if (lfOptionDialog == null) {
            DialogPanel[] panels = new DialogPanel[1];

            lfPanel = new LookAndFeelOptionPanel(lfPanelTitle);

            panels[0] = lfPanel;

            lfOptionDialog = new TitledDialogPanel(main, 2, 
                    null, panels);

            lfOptionDialog.setTitle(lfDialogTitle);
            lfOptionDialog.setTitlePaneText(lfHeader, lfText);
        }

        lfOptionDialog.setOptions();
        lfOptionDialog.showOptionDialog();
    }

    class LookAndFeelOptionPanel extends DialogPanel {
        protected JComboBox lfField;

        public LookAndFeelOptionPanel(String panelTitle) {
            super(panelTitle);

            ResourceManager rm = Main.getResourceManager();
            JLabel label = new JLabel(rm.getResourceString("LookAndFeel.text") + " ");

            lfField = new JComboBox();

            LookAndFeelManager lnfManager = DrawApp.getLookAndFeelManager();

            // Sized to the collection and passed to toArray, which fills an array of exactly
            // matching length in the collection's iteration order.
            lnfs = new LookAndFeelManager.LookAndFeel[lnfManager.getAvailableLookAndFeel().size()];

            lnfManager.getAvailableLookAndFeel().toArray(lnfs);

            for (int i = 0; i < lnfs.length; ++i)
                lfField.addItem(lnfs[i].getDisplayName());

            addRow(label, lfField);

            setPreferredSize(new Dimension(400, 150));

            setOption();
        }

        /**
         * Left empty, so the combo is not synced to the active look and feel; it keeps its last
         * selection, initially the first item added.
         */
        public void setOption() {
        }

        /**
         * Looks up the entry at the selected index in lnfs and passes it to the manager, relying
         * on combo order matching array order.
         */
        public void applyOption() {
            LookAndFeelManager lnfManager = DrawApp.getLookAndFeelManager();
            int index = lfField.getSelectedIndex();

            lnfManager.setLookAndFeel(lnfs[index]);
        }
    }
}
