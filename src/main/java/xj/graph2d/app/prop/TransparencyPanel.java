package xj.graph2d.app.prop;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeListener;

import xj.graph2d.app.Resources;

/**
 * A labelled slider for the alpha of a colour, from 0 (fully transparent) to 255 (opaque).
 */
public class TransparencyPanel extends JPanel {

    protected JSlider slider;

    public TransparencyPanel() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JLabel label = new JLabel(" " + Resources.getResourceString("Transparency.text") + " ");
        add(label, BorderLayout.WEST);

        // Starts opaque.
        slider = new JSlider(JSlider.HORIZONTAL, 0, 255, 255);
        add(slider, BorderLayout.CENTER);
    }

    /**
     * The listener is told of every move of the slider, and of setValue.
     */
    public void addChangeListener(ChangeListener l) {
        slider.addChangeListener(l);
    }

    /**
     * The alpha value, 0 to 255.
     */
    public int getValue() {
        return slider.getValue();
    }

    public void setValue(int value) {
        slider.setValue(value);
    }

}
