/*
 * On a menu-item event, prints the item's command and adds font sample texts to the current
 * document. It covers five logical fonts, four sizes and plain and italic styles, 40 shapes in
 * all, then repaints the canvas.
 */
package xj.graph2d.app;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

import xj.graph2d.DrawAttr;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;
import xj.graph2d.TextShape;
import xj.graph2d.util.Point2DFloat;

/** Adds font sample texts to the current drawing.
 */
public class TestListener extends DrawAction implements ActionListener
{
    public void actionPerformed( ActionEvent ev )
    {
	if ( ev != null ){
	    Object obj = ev.getSource();
	    if ( obj != null && obj instanceof JMenuItem ){
		JMenuItem mi = (JMenuItem)obj;
		SimpleDrawView view = main.getView();
		SimpleDrawDocument doc = main.getDoc();

		String cmdName = mi.getActionCommand();
		System.out.println( "TestListener: " + cmdName );


		// (1) Add Text to Drawing.
		if ( true ){

		    String[] fontName = { "Dialog", "DialogInput", "Monospaced", "SansSerif", "Serif" };
		    int[] fontStyle = { Font.PLAIN, Font.ITALIC, };
		    int[] fontSize = { 8, 10, 12, 24 };

		    float px = 10f, py = 0f;
		    TextShape txt;
		    DrawAttr da;
		    
		    for ( int fi = 0; fi < fontName.length; fi++ ){
			for ( int si = 0; si < fontSize.length; si++ ){
			    // Each size gets its own row, moved down by 1.5 times the size. For Dialog, 8pt
			    // sits at y=12, 10pt at 27, 12pt at 45 and 24pt at 81.
			    py += 1.5 * (float)fontSize[si];

			    px = 10f;
			    // Plain and italic samples of a row sit at x=10 and x=130.
			    for ( int sj = 0; sj < fontStyle.length; sj++ ){

				txt = new TextShape( fontName[fi] + " " + fontSize[si] + "pt" );
				da = new DrawAttr();
				da.setFont( fontName[fi], fontStyle[sj], fontSize[si] );
				txt.setDrawAttr( da );

				// The shape is added to the document before its position is set.
				doc.add( txt );
				txt.setPosition( new Point2DFloat( px, py ) );

				px += 120f;
			    }
			}
			// Adds an extra 20-unit gap between font groups, so DialogInput starts at
			// y=101+12=113.
			py += 20f;
		    }
		    
		    view.getCanvas().repaint();
		}




	    }
	}
    }
}
