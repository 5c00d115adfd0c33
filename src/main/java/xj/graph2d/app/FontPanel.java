/*
 * Shows a preview of every installed font family that can display the letter 'a'. Each family's
 * name is drawn in plain, bold and italic at 12 points, then again at 16 points. The constructor
 * filters the families and builds the 12-point fonts once; painting derives the 16-point fonts
 * each time. The preferred height grows with the number of families so that all rows fit.
 */
package xj.graph2d.app;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

class FontPanel extends JPanel
{

    String[] fontNameList;
    Font[] fontList;
    Font[] fontListBold;
    Font[] fontListItalic;

    FontPanel()
    {
        super();
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        String fontList1[] = ge.getAvailableFontFamilyNames();

        int n = fontList1.length;
        // Collects only the family names whose 12-point plain font can display 'a'; the other
        // families are dropped and never drawn.
        List list1 = new ArrayList(n);
        for(int i1 = 0; i1 < n; i1++)
        {
            // Every family name is printed to standard output, including the ones that are later
            // dropped.
            System.out.println("TestFontListener: font name="+fontList1[i1]);
            Font f = new Font(fontList1[i1], Font.PLAIN, 12);
            if( f.canDisplay('a') )
            {
                list1.add(fontList1[i1]);
            }
        }

        n = list1.size();
        this.fontNameList = new String[n];
        for(int i1 = 0; i1 < n; i1++)
        {
            this.fontNameList[i1] = (String)list1.get(i1);
        }

        // These three arrays run parallel to fontNameList, sharing its index.
        this.fontList = new Font[n];
        this.fontListBold = new Font[n];
        this.fontListItalic = new Font[n];
        for(int i1 = 0; i1 < n; i1++)
        {
            this.fontList[i1] = new Font(this.fontNameList[i1], Font.PLAIN, 12);
            this.fontListBold[i1] = new Font(this.fontNameList[i1], Font.BOLD, 12);
            this.fontListItalic[i1] = new Font(this.fontNameList[i1], Font.ITALIC, 12);
        }

    }

    @Override
    public void paintComponent(Graphics g)
    {
        Graphics2D g2 = (Graphics2D)g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        Dimension d = getSize();
        g2.setColor(Color.white);
        // The whole panel is filled with white before drawing; the superclass painting is never
        // called here.
        g2.fillRect(0, 0, d.width, d.height);

        g2.setColor(Color.black);
        int n = this.fontNameList.length;
        int x = 10;
        // y is the text baseline of the current row.
        int y = 10;
        for(int i = 0; i < n; i++)
        {
            // The three styles go in columns at x = 10, 210 and 410.
            g2.setFont(this.fontList[i]);
            g2.drawString(this.fontNameList[i], x, y);
            g2.setFont(this.fontListBold[i]);
            g2.drawString(this.fontNameList[i], x+200, y);
            g2.setFont(this.fontListItalic[i]);
            g2.drawString(this.fontNameList[i], x+400, y);

            // Each family takes two 20-pixel rows: first the 12-point row, then the 16-point row.
            y += 20;

            // The 16-point variants are derived from the plain font on every paint and are not
            // stored.
            g2.setFont(this.fontList[i].deriveFont(Font.PLAIN, 16));
            g2.drawString(this.fontNameList[i], x, y);
            g2.setFont(this.fontList[i].deriveFont(Font.BOLD, 16));
            g2.drawString(this.fontNameList[i], x+200, y);
            g2.setFont(this.fontList[i].deriveFont(Font.ITALIC, 16));
            g2.drawString(this.fontNameList[i], x+400, y);

            y += 20;
        }


    }

    @Override
    public Dimension getPreferredSize()
    {
        // Height is 40 pixels per family plus 20. With 50 families that is 2020, and the last
        // 16-point baseline falls at 40·50−10 = 1990, inside the panel.
        return new Dimension(650, 40 * this.fontNameList.length + 20);
    }

}
