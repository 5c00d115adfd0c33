/*
 * Swing parts of the constraint editor: a title header above a ConstraintPanel with Cancel and Ok
 * buttons. The panel is deactivated on every path that leaves the dialog: Ok through
 * ConstraintField.updateModelValue, Cancel directly, and the window close box through a window
 * listener.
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Modal editor for one ConstraintField. Ok saves the selected constraint and updates the shape;
 * Cancel, or closing the window, hides the dialog and deactivates the panel without saving.
 */
class ConstraintDialog extends JDialog implements ActionListener {

    protected ConstraintField field;
    protected ConstraintPanel constraintPanel;
    protected JButton okButton, cancelButton;
    protected TitleComponent titleLabel;
    
    /**
     * The dialog is modal and kept above other windows; the default size of 450 by 300 can be
     * changed through ConstraintField.setDialogSize.
     */
    public ConstraintDialog(Frame owner, String title, ConstraintField f) {
        
        super(owner, title, true);

        setAlwaysOnTop(true);

        field = f;

        getContentPane().setLayout(new BorderLayout());

        JPanel center = new JPanel();

        center.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        center.setLayout(new BorderLayout());
        
        getContentPane().add(center, BorderLayout.CENTER);

        titleLabel = new TitleComponent();

        titleLabel.setNameStyle(Font.ITALIC);
        titleLabel.setNameColor(new Color(0, 0, 128)); // dark blue
        titleLabel.setElementColor(new Color(0, 128, 0)); // dark green

        getContentPane().add(titleLabel, BorderLayout.NORTH);
        
        constraintPanel = new ConstraintPanel(f);
        
        center.add(constraintPanel, BorderLayout.CENTER);

        JPanel tmp = new JPanel();
        tmp.setLayout(new FlowLayout(FlowLayout.RIGHT));

        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);
        tmp.add(cancelButton);
        okButton = new JButton("Ok");
        okButton.addActionListener(this);
        tmp.add(okButton);

        center.add(tmp, BorderLayout.SOUTH);


        setSize(450, 300);

        // Closing the window does not go through actionPerformed, so the panel is deactivated here
        // as well.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                constraintPanel.deactivate();
            }
        });
    }


    /**
     * Centers the dialog on the screen at its current size; since the dialog is modal, setVisible
     * blocks until it is hidden.
     */
    public void showDialog() {

        Dimension mySize = getSize();
        Toolkit toolKit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolKit.getScreenSize();
        setLocation(screenSize.width / 2 - mySize.width / 2, 
                    screenSize.height / 2 - mySize.height / 2);
        setVisible(true);
    }


    public void actionPerformed(ActionEvent e) {

        if (e.getSource() == okButton) {
            if (field != null) {
                // Saves before hiding; ConstraintField.updateModelValue also deactivates the
                // panel, so that is not repeated on this branch.
                field.updateModelValue();
                field.updateShape();
            }
            setVisible(false);
        } else {
            setVisible(false);
            constraintPanel.deactivate();
        }
    }


    /**
     * Has no effect unless both the panel and the title component exist.
     */
    public void setTopTitle(String prefix, String parentName, String parentType) {
        if (constraintPanel != null && titleLabel != null) {
            constraintPanel.setBorder(BorderFactory.createEtchedBorder());
            titleLabel.setTitle(prefix, parentName, parentType);
        }
    }
}
