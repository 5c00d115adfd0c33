/*
 * Shows HTML in a frame: an HTMLPane fills the center and a right-aligned bar at the bottom holds
 * any extra components followed by a Close button. The URL, text and scrolling methods pass
 * straight to the pane. Closing, by the button or the window's close box, only hides the frame, so
 * it can be shown again with its content kept.
 */
package xj.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class HTMLFrame extends JFrame {

    protected HTMLPane html;

    public HTMLFrame(String title) {
        this(title, null);
    }

    public HTMLFrame(String title, JComponent[] additions) {
        super(title);
        getContentPane().setLayout(new BorderLayout());
        JPanel xp = new JPanel();
        xp.setLayout(new FlowLayout(FlowLayout.RIGHT));
        // Null entries are skipped; the 6-pixel strut before Close is added whenever the array
        // itself is non-null.
        if (additions != null) {
            int len = additions.length;
            for (int i = 0; i < len; i++) {
                if (additions[i] != null) {
                    xp.add(additions[i]);
                }
            }
            xp.add(Box.createHorizontalStrut(6));
        }
        JButton jb = new JButton("Close");
        xp.add(jb);
        jb.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                close();
            }
        });
        html = new HTMLPane();
        getContentPane().add(html, BorderLayout.CENTER);
        getContentPane().add(xp, BorderLayout.SOUTH);
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        setSize(600, 400);
        // center on screen
        Toolkit tk = Toolkit.getDefaultToolkit();
        Dimension d = tk.getScreenSize();
        // Puts the 600 by 400 frame's center at the screen's center by subtracting half its size.
        setLocation(d.width / 2 - 300, d.height / 2 - 200);
    }

    public void setResourceURL(String url) {
        html.setResourceURL(url);
    }

    public void setURL(String url) {
        html.setURL(url);
    }

    public void setURL(URL url) {
        html.setURL(url);
    }

    public void scrollToReference(String s) {
        html.scrollToReference(s);
    }

    public void setText(String text) {
        html.setText(text);
    }

    /**
     * The page's text is shown in the font. A null font is ignored, leaving the current font.
     */
    public void setHTMLFont(Font font) {
        if (html != null && font != null) {
            // An HTML editor pane draws with its style sheet's fonts unless
            // HONOR_DISPLAY_PROPERTIES is set, so the property is set before setFont for the font
            // to take effect.
            html.html.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
            html.html.setFont(font);
        }
    }

    public void close() {
        setVisible(false);
    }
}
