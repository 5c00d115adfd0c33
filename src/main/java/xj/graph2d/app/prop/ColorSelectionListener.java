/*
 * Toolbar action that lets the user pick the pen color. It opens a shared ColorSelectionPanel
 * seeded with the view's current pen color. On confirmation it updates the view's draw attributes
 * and the toolbar icon, and also updates the selected shape, if there is one, through an undoable
 * command.
 */
package xj.graph2d.app.prop;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;

import xj.graph2d.DrawAttr;
import xj.graph2d.DrawShape;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;
import xj.graph2d.app.DrawAction;
import xj.graph2d.app.DrawApp;
import xj.graph2d.app.Resources;
import xj.graph2d.command.SetAttrCommand;

public class ColorSelectionListener extends DrawAction implements ActionListener {

    /**
     * Set only if the registered "colorIcon" is a ColorIcon; otherwise it stays null and the icon
     * update is skipped.
     */
    protected ColorIcon icon = null;
    protected DrawAttr attr = null;
    /**
     * Created on first use and reused afterwards, so later calls only reseed its color.
     */
    protected ColorSelectionPanel dialog = null;


    protected void init() {
        Icon ic = DrawApp.getIcon("colorIcon");
        if (ic instanceof ColorIcon)
            icon = (ColorIcon)ic;
    }


    public void actionPerformed(ActionEvent e) {

        SimpleDrawDocument doc = main.getDoc();
        SimpleDrawView view = main.getView();

        // The view's attributes are the default for new shapes; without them there is nothing to
        // edit, so the method returns before any dialog is shown.
        attr = view.getDrawAttr();
        if (attr == null) return;


        if (dialog == null)
            dialog = new ColorSelectionPanel(main, Resources.getResourceString("ColorDialog.title"), attr.getPenColor());
        else 
            dialog.setColor(attr.getPenColor());


        AbstractButton comp = null;

        if (source instanceof AbstractButton)
            comp = (AbstractButton)source;

        // Blocks until the user closes the option dialog; true means the choice was confirmed.
        boolean r = dialog.showOptionDialog();

        if (comp != null)
            comp.setSelected(false);

        if (r && attr != null) {
            attr.setPenColor(dialog.getColor());

            if (icon != null) {
                icon.setColor(dialog.getColor());
                if (comp != null)
                    comp.repaint();
            }


            if (doc != null) {
                DrawShape m = doc.getSelectedShape();
                if (m != null) {
                    DrawAttr a = m.getDrawAttr();

                    if (a != null) {
                        // The command is added before the pen color is changed, so it is recorded
                        // while the shape still has its old attributes.
                        doc.addCommand(new SetAttrCommand(view, doc, m));

                        a.setPenColor(dialog.getColor());
                        
                        // Bounds are recalculated before the repaint so the canvas repaints the
                        // shape's updated extent.
                        m.calculateBounds();
                        view.getCanvas().repaintShape(m);
                    }
                }
           }
        }
    }

}
