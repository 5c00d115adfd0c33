/*
 * Keeps a single borderless window showing a logo above a progress bar with a text caption.
 * startSplash builds the contents, centres the window, sets a wait cursor and shows it at 0 with
 * "Loading...". setText and setProgress then update the bar, and both depend on startSplash having
 * run first, since the bar is created there.
 */
package xj.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

public class SplashScreen extends JWindow{
  /**
   * Created eagerly when the class loads; the private constructor keeps this the only instance.
   */
  private static final SplashScreen splash =
      new SplashScreen();
  private JProgressBar progress;

  private SplashScreen(){}

  public static SplashScreen getSplashScreen(){
    return splash;
  }

  public void startSplash(String path, ImageIcon logo){
    JPanel pane = new JPanel(new BorderLayout());
    JLabel l = new JLabel(logo);
    l.setBounds(0,0,
      logo.getIconWidth(),
      logo.getIconHeight());
    pane.add(l, BorderLayout.CENTER);
    // The range 0 to 100 makes setProgress values percentages.
    progress = new JProgressBar(0,100);
    progress.setStringPainted(true);
    progress.setBackground(Color.WHITE);
    progress.setForeground(new Color(255,0,255));
    progress.setFont(new Font("Monospaced",Font.BOLD,8));
    pane.add(progress, BorderLayout.SOUTH);
    getContentPane().add(pane);
    pack();

    Utilities.centerComponent(this);
    Utilities.setCursorOnWait(this, true);
    setVisible(true);
    setProgress(0);
    setText("Loading...");
  }

  public void setText(String s){
    progress.setString(s);
  }
  public void setProgress(int n){
    progress.setValue(n);
  }

}
