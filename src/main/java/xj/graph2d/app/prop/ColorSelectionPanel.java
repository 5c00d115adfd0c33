/*
 * A color picker panel shown as an option dialog. The user can pick from a fixed grid, open the
 * full JColorChooser, or revert to a default color, while a transparency slider sets alpha. Every
 * path goes through colorChanged, which combines the chosen RGB with the slider's alpha, stores
 * the result in color and refreshes the preview square. Callers seed the panel with setColor and
 * read the result with getColor.
 */
package xj.graph2d.app.prop;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import xj.graph2d.app.Resources;
import xj.graph2d.dialog.OptionDialogPanel;
import xj.util.swing.ColoredSquare;

public class ColorSelectionPanel extends OptionDialogPanel implements ActionListener,
                                                              ColorGrid.ColorChangeListener, ChangeListener {
    
    /**
     * Two rows of eight swatches. The first row uses the AWT named colors; the second mixes named
     * colors with three explicit RGB values.
     */
    public static Color[][] colorgrid = {
                                         {                         
                                             Color.white,            
                                             Color.lightGray,
                                             Color.darkGray,
                                             Color.black,
                                             Color.gray,
                                             Color.blue,
                                             Color.cyan,
                                             Color.green,
                                         },
                                         {                         
                                             Color.yellow,           
                                             Color.orange,               
                                             Color.pink,             
                                             Color.red,              
                                             Color.magenta,
                                             new Color(230, 230, 250), // lavender
                                             new Color(0, 0, 128),     // dark blue
                                             new Color(64, 224, 208),  // turquoise
                                         }
                                        };


    /**
     * color is the working result returned by getColor; defaultColor is what the default button
     * restores.
     */
    protected Color color, defaultColor;
    protected ColoredSquare colorIcon;
    protected JLabel colorLabel;
    protected JButton moreColorButton;
    protected JButton defaultButton;
    protected TransparencyPanel transPanel;
    protected ColorGrid colorGrid;
    protected JColorChooser chooser = new JColorChooser();


    /**
     * With no separate default, the default button restores the starting color.
     */
    public ColorSelectionPanel(JFrame frame, String title, Color color) {
        this(frame, title, color, color);
    }

    
    public ColorSelectionPanel(JFrame frame, String title, Color color, Color defaultColor) {
    
        // Layout: the swatch grid on the west, the More and Default buttons in the middle, the
        // transparency panel below them, and a preview square in the center region.
        super(frame, title);

        this.color = color;
        this.defaultColor = defaultColor;

        setLayout(new BorderLayout());

        JPanel center = new JPanel();
        center.setLayout(new BorderLayout());

        JPanel pickPanel = new JPanel();
        pickPanel.setBorder(BorderFactory.createEtchedBorder());
        pickPanel.setLayout(new BorderLayout());

        JLabel pickLabel = new JLabel(" " + Resources.getResourceString("PickColor.text") + " "); 
        pickLabel.setHorizontalAlignment(JLabel.CENTER);
        
        pickPanel.add(pickLabel, BorderLayout.NORTH);

        colorGrid = new ColorGrid(16, 16, 4, 4, colorgrid);
        colorGrid.addColorChangeListener(this);
        
        pickPanel.add(colorGrid, BorderLayout.CENTER);
        
        center.add(pickPanel, BorderLayout.WEST);

        JPanel choicePanel = new JPanel();
        choicePanel.setLayout(new BoxLayout(choicePanel, BoxLayout.Y_AXIS));
        choicePanel.add(Box.createRigidArea(new Dimension(30, 10)));

        moreColorButton = new JButton(Resources.getResourceString("MoreColors.text"));
        moreColorButton.addActionListener(this);
        choicePanel.add(moreColorButton);
        
        choicePanel.add(Box.createRigidArea(new Dimension(30, 10)));

        defaultButton = new JButton(Resources.getResourceString("DefaultColor.text"));
        defaultButton.addActionListener(this);
        choicePanel.add(defaultButton);

        center.add(choicePanel, BorderLayout.CENTER);
        
        transPanel = new TransparencyPanel();
        
        transPanel.addChangeListener(this);

        center.add(transPanel, BorderLayout.SOUTH);
        
        add(center, BorderLayout.NORTH);
        
        JPanel previewPanel = new JPanel();
        previewPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        // The preview square is 80 by 40 and is recolored in place by colorChanged.
        colorIcon = new ColoredSquare(color, 80, 40);
        colorLabel = new JLabel(colorIcon);
        previewPanel.setLayout(new BorderLayout());
        JLabel previewLabel = new JLabel(" " + Resources.getResourceString("ColorPreview.text") + " ");

        previewLabel.setHorizontalAlignment(JLabel.CENTER);

        previewPanel.add(previewLabel, BorderLayout.NORTH);
        previewPanel.add(colorLabel, BorderLayout.CENTER);
        
        add(previewPanel, BorderLayout.CENTER);

        setPreferredSize(new Dimension(300, 200));
    }


    public Color getColor() { return color; }


    /**
     * colorChanged first combines c with the old slider alpha; the assignment then replaces that
     * result with c itself, and c's own alpha is copied into the slider. For example, c =
     * (0,0,255,128) leaves color exactly c and the slider at 128.
     */
    public void setColor(Color c) {
        colorChanged(c);
        color = c;

        int alpha = color.getAlpha();
        transPanel.setValue(alpha);
        
        colorIcon.setColor(c);
        colorLabel.repaint();
    }


    /**
     * Fired when the transparency slider moves. new Color(int) ignores the alpha byte, so the
     * current color is made opaque first and then gets the new slider alpha. For example,
     * (255,0,0,128) with the slider at 200 becomes (255,0,0,200).
     */
    public void stateChanged(ChangeEvent event) {
        colorChanged(new Color(color.getRGB()));
    }


    /**
     * At alpha 255, c is kept as given, including any alpha it already carries. Otherwise the RGB
     * of c is combined with the slider alpha.
     */
    public void colorChanged(Color c) {
        int alpha = transPanel.getValue();
        if (alpha == 255) 
            color = c;
        else 
            color = new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);

        colorIcon.setColor(color);
        colorLabel.repaint();
    }


    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();

        if (source == moreColorButton) {
            // Modal chooser seeded with the current color; it returns null when cancelled, and
            // that leaves the color unchanged.
            Color c = JColorChooser.showDialog(null, 
                                               Resources.getResourceString("ColorChooser.title"), 
                                               color);

            if (c != null) 
                colorChanged(c);

        }
        else if (source == defaultButton) {
            // The slider is reset to opaque first so colorChanged keeps defaultColor as given
            // instead of blending it with the old alpha.
            transPanel.setValue(255);
            colorChanged(defaultColor);
        }
    }

}
