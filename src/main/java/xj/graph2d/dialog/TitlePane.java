package xj.graph2d.dialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * A title pane which is painted with a gradient and optional icon.
 *
 */
class TitlePane extends JPanel {

// Member variables ----------------------------------------------------

    /** The header name */
    String header;

    /** An array of two lines of text. */
    String[] lines;

    /** An icon to paint on the component. */
    Icon icon;

// Member methods ------------------------------------------------------

    /**
     * Creates a new empty TitlePane with no text and no icon
     *
     */
    public TitlePane() {
        // Paints nothing but the gradient until a header, lines or an icon are set.
        this(null, null);
    }

    /**
     * Creates a new TitlePane with no icon
     *
     * @param header the header name
     * @param lines the String array of lines.
     */
    public TitlePane(String header, String[] lines) {
        this.header = header;
        this.lines = lines;
        // 200×68 leaves room for the header baseline at y=20 and the second line's 12-point
        // baseline at y=55.
        setPreferredSize(new Dimension(200, 68));
        setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    }

    /**
     * Overrides the JPanel method to create a gradient effect, and
     * add an icon.
     *
     * @param g the Graphics to paint the contents of this container
     */
    @Override
    public void paintComponent(Graphics g) {
        // Swing hands paintComponent a Graphics2D, so the cast holds for normal painting.
        Graphics2D g2d  = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        Dimension size = getSize();
        Insets insets = getInsets();
        // define a gradient paint with the predefined colors
        g2d.setPaint(new GradientPaint(0, 0, Color.white, size.width,
                        0, Color.lightGray));
        // Paint the rectangle
        g2d.fillRect(0, 0, size.width, size.height);

        // The bold and plain fonts are both derived from this base, so the sizes are fixed but the
        // font family follows the component.
        Font fontBase = g2d.getFont();

        // Draw the text
        g2d.setColor(Color.black);
        if (header != null) {
            g2d.setFont(fontBase.deriveFont(Font.BOLD, 16));
            g2d.drawString(header, 10, 20);
        }
        // A non-null array must have at least two elements, because indices 0 and 1 are read.
        // Further elements are never drawn.
        if (lines != null) {
            g2d.setFont(fontBase.deriveFont(Font.PLAIN, 12));
            if (lines[0] != null)
                g2d.drawString(lines[0], 30, 40);
            if (lines[1] != null)
                g2d.drawString(lines[1], 30, 55);
        }
        if (icon != null) {
            // right-align the icon inside the insets
            int iconWidth = icon.getIconWidth();
            // For example, a width of 200, an icon 32 wide and a right inset of 2 give x = 200 -
            // 32 - 2 - 2 = 164.
            icon.paintIcon(this, g,
                size.width - iconWidth - insets.right - 2, insets.top);
        }
    }

    /**
     * Gets the title line
     */
    public String getHeader() {
        return header;
    }
    /**
     * Sets the title line
     */
    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * Gets the descriptive text, one String array element per line
     */
    public String[] getLines() {
        return lines;
    }

    /**
     * Sets the descriptive text, one String array element per line
     */
    public void setLines(String[] lines) {
        // The array is kept as given, not copied, and is only read again on the next repaint.
        this.lines = lines;
    }

    /**
     * Sets the title and descriptive text
     */
    public void setText(String header, String[] lines) {
        this.header = header;
        this.lines = lines;
    }

    /**
     * Gets the icon
     */
    public Icon getIcon() {
        return icon;
    }

    /**
     * Sets the icon
     */
    public void setIcon(Icon icon) {
        this.icon = icon;
    }
}
