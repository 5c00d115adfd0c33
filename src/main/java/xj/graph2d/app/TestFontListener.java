/*
 * Opens a modal information dialog, owned by main, that shows a FontPanel inside a scroll pane
 * with a preferred size of 500 by 500 pixels.
 */
package xj.graph2d.app;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/** Shows a font sample panel in a dialog.
 */
public class TestFontListener extends DrawAction implements ActionListener
{
    public void actionPerformed( ActionEvent ev )
    {
	FontPanel fp = new FontPanel();
	JScrollPane jsp = new JScrollPane( fp );
	jsp.setPreferredSize( new Dimension( 500, 500 ) );
	JOptionPane.showMessageDialog( main, jsp, "Test Fonts", JOptionPane.INFORMATION_MESSAGE );

    }
}
