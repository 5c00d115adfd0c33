/*
 * Modal dialog that hosts a StereotypePanel for one StereotypeField, with a title strip above and
 * Cancel and Ok buttons below. The field opens it through showDialog after refreshing the panel.
 * Ok pushes the panel's selection back through the field before hiding. Cancel only hides, so
 * edits made in the lists never reach the model.
 */
package xj.graph2d.app.prop;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 *  Dialog to show and set Stereotype attributes
 */
class StereotypeDialog extends JDialog implements ActionListener
{
  public StereotypeDialog(JFrame owner, String title, StereotypeField f)
  {
    super(owner, title, true);
    setAlwaysOnTop(true);
    field = f;

    getContentPane().setLayout(new BorderLayout());
    // Building the panel with the field makes the panel register itself as the field's
    // stereotypePanel, so the field can only read or fill the lists once this dialog exists.
    stereotypePanel = new StereotypePanel(f);
    getContentPane().add(stereotypePanel, BorderLayout.CENTER);

    titleLabel = new TitleComponent();
    titleLabel.setNameStyle(2);
    titleLabel.setNameColor(new Color(0,0,128));
    titleLabel.setElementColor(new Color(0,128,0));
    getContentPane().add(titleLabel, BorderLayout.NORTH);

    JPanel buttonsPanel = new JPanel();
    buttonsPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
    buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

    cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(this);
    buttonsPanel.add(cancelButton);

    okButton = new JButton("Ok");
    okButton.addActionListener(this);
    buttonsPanel.add(okButton);

    getContentPane().add(buttonsPanel, BorderLayout.SOUTH);

    setSize(WIDTH, HEIGHT);
  }

  public void setTopTitle(String label, String owner, String ownerID)
  {
    if (stereotypePanel != null && titleLabel != null)
    {
      stereotypePanel.setBorder(BorderFactory.createEtchedBorder());
      titleLabel.setTitle(label, owner, ownerID);
    }
  }

  public void showDialog()
  {
    // Center the dialog
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension size = this.getSize();
    // Centers against the whole screen rather than the owner frame; for a 1920 by 1080 screen and
    // the 500 by 300 size set in the constructor this gives x = 710, y = 390.
    int x = dim.width / 2 - size.width / 2;
    int y = dim.height / 2 - size.height / 2;
    setLocation(x, y);

    setVisible(true);
  }

  /**
   * Handle any make and dismiss actions in the dialog box.
   */
  public void actionPerformed(ActionEvent e)
  {
    Object src = e.getSource();
    if (src == okButton)
    {
      if (field != null)
      {
        // The model is written first and the shape second, so updateShape runs only after the new
        // stereotype set is already in the model.
        field.updateModelValue();
        field.updateShape();
      }
      setVisible(false);
    }

    // the cancel button dismisses the dialog without changes
    else if (src == cancelButton)
    {
      setVisible(false);
    }
  }

  protected StereotypeField field;
  protected StereotypePanel stereotypePanel;
  protected JButton okButton;
  protected JButton cancelButton;
  protected JButton addButton;
  protected TitleComponent titleLabel;

  private static final int WIDTH = 500;
  private static final int HEIGHT = 300;
}
