/*
 * Handles drawing option menu items for the app's current view: two checkbox items toggle
 * antialiasing and fractional metrics, and four plain items set a light gray to blue linear
 * gradient on the view's draw attributes in one of four directions. The view is looked up on every
 * event, so the options follow whichever view main holds at that moment. Commands other than these
 * six are ignored.
 */
package xj.graph2d.app;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

import xj.graph2d.DrawAttr;
import xj.graph2d.FontMap;
import xj.graph2d.SimpleDrawView;

/**
 * Title:        Draw Option Listener
 * Description:  Draw Option Listener
 */

class DrawOptionListener
    extends DrawAction
    implements ActionListener {

    public void actionPerformed(ActionEvent e) {
        // Printed on every event, before the command is examined.
        System.out.println("DrawOptionListener");
        SimpleDrawView view = main.getView();
        Object src = e.getSource();
        // JCheckBoxMenuItem extends JMenuItem, so this test must come before the JMenuItem branch
        // or checkbox items would fall into it.
        if (src instanceof JCheckBoxMenuItem) {
            JCheckBoxMenuItem cb = (JCheckBoxMenuItem) src;
            String cmd = cb.getActionCommand();
            if ("AntiAliasing".equals(cmd)) {
                // The checkbox's new state is applied directly, so a checked item turns
                // antialiasing on.
                view.setUseAntialias(cb.getState());
            } else if ("FractionalMetrics".equals(cmd)) {
                boolean state = cb.getState();
                view.setFractionalMetrics(state);
                // FontMap is also called statically with the same state, so the setting is not
                // held by this view alone.
                FontMap.setFontRendingContext(state);
            }
        } else if (src instanceof JMenuItem) {
            JMenuItem mi = (JMenuItem) src;
            String cmd = mi.getActionCommand();
            if ("SetGradientPaint".equals(cmd)) {
                System.out.println("DrawOptionListener: SetGradientPaint");
                DrawAttr da = view.getDrawAttr();
                // Without draw attributes the command has no effect.
                if (da != null) {
                    da.setGradientColor1(Color.lightGray);
                    da.setGradientColor2(Color.blue);
                    // The four gradient commands differ only in this mode constant; both colors
                    // are the same in each.
                    da.setGradientMode(DrawAttr.LINEAR_GRADIENT_LEFT_TO_RIGHT);
                }
            } else if ("SetGradientPaint2".equals(cmd)) {
                System.out.println("DrawOptionListener: SetGradientPaint2");
                DrawAttr da = view.getDrawAttr();
                if (da != null) {
                    da.setGradientColor1(Color.lightGray);
                    da.setGradientColor2(Color.blue);
                    da.setGradientMode(DrawAttr.LINEAR_GRADIENT_TOP_TO_BOTTOM);
                }
            } else if ("SetGradientPaint3".equals(cmd)) {
                System.out.println("DrawOptionListener: SetGradientPaint3");
                DrawAttr da = view.getDrawAttr();
                if (da != null) {
                    da.setGradientColor1(Color.lightGray);
                    da.setGradientColor2(Color.blue);
                    da.setGradientMode(DrawAttr.LINEAR_GRADIENT_DIAGNAL_DOWN);
                }
            } else if ("SetGradientPaint4".equals(cmd)) {
                System.out.println("DrawOptionListener: SetGradientPaint4");
                DrawAttr da = view.getDrawAttr();
                if (da != null) {
                    da.setGradientColor1(Color.lightGray);
                    da.setGradientColor2(Color.blue);
                    da.setGradientMode(DrawAttr.LINEAR_GRADIENT_DIAGNAL_UP);
                }
            }
        }
    }
}
