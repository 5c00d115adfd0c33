/*
 * Hosts a FeatureListPanel in a modal, always-on-top dialog of 500 by 300 pixels. Shorter
 * constructors default to a child panel, no wrap and no list type, and the panel gets this dialog
 * so its buttons can hide it.
 */
package xj.graph2d.app.prop;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JFrame;

class FeatureListDialog extends JDialog {

  protected FeatureListPanel featurePanel;

  /**
   * Construct dialog for selecting a set of features.
   */
  public FeatureListDialog(JFrame parent, String title,
    FeatureListField f) {
    this(parent, title, f, true, false, null);
  }

  public FeatureListDialog(JFrame parent, String title,
    FeatureListField f, boolean addChildPanel, boolean finish) {
    this(parent, title, f, addChildPanel, finish, null);
  }

  public FeatureListDialog(JFrame parent, String title,
    FeatureListField f, boolean addChildPanel, boolean finish,
    String listType) {

    super(parent, title, true);
    setAlwaysOnTop(true);

    featurePanel = new FeatureListPanel(this, f, addChildPanel, finish, listType);

    // get the layout
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(featurePanel, BorderLayout.CENTER);
    setSize(500, 300);
  }

  public void showDialog() {
    // display centered on screen
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension sz = this.getSize();
    // The constructor already set the size, so getSize gives the offsets: on a 1920 by 1080
    // screen, a 500 by 300 dialog lands at (710, 390).
    setLocation(d.width/2 - sz.width/2, d.height/2 - sz.height/2);
    // Because the dialog is modal, this call blocks until the panel hides it.
    setVisible(true);
  }
}
