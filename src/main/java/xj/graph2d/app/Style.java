/*
 * Exposes four font constants, all set once at class load to a fresh JLabel's default font, so
 * they share one Font instance.
 */
package xj.graph2d.app;

import java.awt.Font;

import javax.swing.JLabel;

public class Style {

    public final static Font font10pt;

    public final static Font font;
    public final static Font editorFont;
    public final static Font titleFont;

    static {
	JLabel lbl = new JLabel();
	Font f = lbl.getFont();

	font10pt = f;
	font = f;
	editorFont = f;
	titleFont = f;
    }

}
