package xj.graph2d.app.prop;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * A grid of colour swatches. Clicking a swatch tells every ColorChangeListener its colour.
 * Row i of the colour array is row i of the grid.
 */
public class ColorGrid extends JComponent {

    /**
     * Told of the colour of the swatch the user clicked.
     */
    public interface ColorChangeListener {
        void colorChanged(Color c);
    }

    protected int cellWidth, cellHeight;
    protected int hgap, vgap;
    protected Color[][] colors;
    protected List<ColorChangeListener> listeners = new ArrayList<ColorChangeListener>();

    /**
     * @param cellWidth  width of a swatch
     * @param cellHeight height of a swatch
     * @param hgap       horizontal space around swatches
     * @param vgap       vertical space around swatches
     * @param colors     the swatches, by row
     */
    public ColorGrid(int cellWidth, int cellHeight, int hgap, int vgap, Color[][] colors) {
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.hgap = hgap;
        this.vgap = vgap;
        this.colors = colors;

        int rows = colors.length;
        int cols = 0;
        for (int i = 0; i < rows; i++)
            cols = Math.max(cols, colors[i].length);
        Dimension dim = new Dimension(hgap + cols * (cellWidth + hgap), vgap + rows * (cellHeight + vgap));
        setPreferredSize(dim);
        setMinimumSize(dim);

        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                Color c = getColorAt(e.getX(), e.getY());
                if (c != null)
                    fireColorChanged(c);
            }
        });
    }

    public void addColorChangeListener(ColorChangeListener l) {
        listeners.add(l);
    }

    /**
     * The colour of the swatch at (x, y), or null in a gap or outside the grid.
     */
    protected Color getColorAt(int x, int y) {
        int col = (x - hgap) / (cellWidth + hgap);
        int row = (y - vgap) / (cellHeight + vgap);
        if (x < hgap || y < vgap || row >= colors.length || col >= colors[row].length)
            return null;
        // A point in the gap right of or below a swatch belongs to no swatch.
        if ((x - hgap) % (cellWidth + hgap) >= cellWidth || (y - vgap) % (cellHeight + vgap) >= cellHeight)
            return null;
        return colors[row][col];
    }

    protected void fireColorChanged(Color c) {
        for (ColorChangeListener l : listeners)
            l.colorChanged(c);
    }

    protected void paintComponent(Graphics g) {
        Color oldC = g.getColor();
        for (int row = 0; row < colors.length; row++) {
            for (int col = 0; col < colors[row].length; col++) {
                int x = hgap + col * (cellWidth + hgap);
                int y = vgap + row * (cellHeight + vgap);
                g.setColor(colors[row][col]);
                g.fillRect(x, y, cellWidth, cellHeight);
                g.setColor(Color.gray);
                g.drawRect(x, y, cellWidth - 1, cellHeight - 1);
            }
        }
        g.setColor(oldC);
    }

}
