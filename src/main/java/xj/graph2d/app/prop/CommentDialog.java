/*
 * A modal editor for one CommentField's text. It shows a header title over a CommentPanel with
 * Cancel and Ok buttons. Ok writes the panel contents into the model and refreshes the shape
 * through the field; Cancel or closing the window just hides the dialog and leaves the model
 * untouched.
 */
package xj.graph2d.app.prop;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

class CommentDialog extends JDialog implements ActionListener {

    protected CommentField field;
    protected CommentPanel commentPanel;
    protected JButton okButton, cancelButton;
    protected TitleComponent titleLabel;
    
    /**
     * Creating the CommentPanel with f links the panel back into f's commentPanel field, so the
     * field and this dialog share one panel.
     */
    public CommentDialog(Frame owner, String title, CommentField f) {
        super(owner, title, true);

        setAlwaysOnTop(true);

        field = f;

        getContentPane().setLayout(new BorderLayout());

        JPanel center = new JPanel();

        center.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        center.setLayout(new BorderLayout());
        
        getContentPane().add(center, BorderLayout.CENTER);

        commentPanel = new CommentPanel(f);

        center.add(commentPanel, BorderLayout.CENTER);

        titleLabel = new TitleComponent();

        titleLabel.setNameStyle(Font.ITALIC);
        titleLabel.setNameColor(new Color(0, 0, 128)); // dark blue
        titleLabel.setElementColor(new Color(0, 128, 0)); // dark green

        getContentPane().add(titleLabel, BorderLayout.NORTH);
        
        JPanel tmp = new JPanel();
        tmp.setLayout(new FlowLayout(FlowLayout.RIGHT));

        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);
        tmp.add(cancelButton);
        okButton = new JButton("Ok");
        okButton.addActionListener(this);
        tmp.add(okButton);

        center.add(tmp, BorderLayout.SOUTH);


        setSize(400, 250);
    }


    /**
     * Centers the dialog on the screen using its current size, so a size set by setDialogSize
     * applies. Because the dialog is modal, setVisible blocks until it is hidden.
     */
    public void showDialog() {

        Dimension mySize = getSize();
        Toolkit toolKit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolKit.getScreenSize();
        setLocation(screenSize.width / 2 - mySize.width / 2, 
                    screenSize.height / 2 - mySize.height / 2);
        setVisible(true);
    }


    /**
     * Does nothing until both the panel and the title component exist. Otherwise it adds an etched
     * border around the panel and sets the three-part heading.
     */
    public void setTopTitle(String prefix, String parentName, String parentType) {
        if (commentPanel != null && titleLabel != null) {
            commentPanel.setBorder(BorderFactory.createEtchedBorder());
            titleLabel.setTitle(prefix, parentName, parentType);
        }
    }


    /**
     * Only the Ok button saves: the model is updated before the shape so the shape redraws from
     * the new comment. Any other source, meaning Cancel, just hides the dialog.
     */
    public void actionPerformed(ActionEvent e) {

        if (e.getSource() == okButton) {
            if (field != null) {
                field.updateModelValue();
                field.updateShape();
            }
            setVisible(false);
        } else {
            setVisible(false);
        }
    }

} // class CommentDialog
