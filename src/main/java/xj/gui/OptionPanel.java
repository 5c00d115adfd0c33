/*
 * Builds a named settings page: a bordered main area for the caller's rows and a right-aligned row
 * of Apply, OK and Cancel buttons. Apply fires a ChangeEvent to the listener set by the owning
 * dialog. OK does the same, then hides the dialog and runs the dialogClosed hook. Cancel only
 * hides and runs the hook. Button text and icons can be replaced through arrays indexed by the
 * BUTTON_ constants, and the reported sizes come from fields rather than the layout.
 */
package xj.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class OptionPanel extends JPanel {

  /**
   * Indexes into buttonText and buttonIcons.
   */
  public static final int BUTTON_APPLY = 0;
  public static final int BUTTON_OK = 1;
  public static final int BUTTON_CANCEL = 2;

  /**
   * Any style value other than APPLY_OK_CANCEL leaves out the Apply button, keeping just OK and
   * Cancel.
   */
  public static final int APPLY_OK_CANCEL = 0;
  public static final int OK_CANCEL = 1;

  protected String name;
  protected ChangeListener listener;
  protected JDialog dialog;
  protected JPanel mainPanel;
  protected int buttonStyle = APPLY_OK_CANCEL;
  /**
   * These arrays are read only when they have at least three entries; a null entry keeps the
   * default text or leaves the button without an icon.
   */
  protected Icon buttonIcons[] = null;
  protected String buttonText[] = null;

  /**
   * Until setPreferredSize or setMinimumSize is called, every panel holds the same static
   * Dimension objects.
   */
  protected Dimension dim = defaultDim;
  protected Dimension minDim = defaultMinDim;

  private static Dimension defaultDim = new Dimension(300,200);
  private static Dimension defaultMinDim = new Dimension(200,100);

  public OptionPanel(String name){
    this(name, APPLY_OK_CANCEL, null, null);
  }

  public OptionPanel(String name, int buttonStyle){
    this(name, buttonStyle, null, null);
  }

  public OptionPanel(String name, int buttonStyle,
      Icon buttonIcons[], String buttonText[]){
    this.name = name;
    this.buttonStyle = buttonStyle;
    this.buttonIcons = buttonIcons;
    this.buttonText = buttonText;

    setLayout(new BorderLayout());

    mainPanel = new JPanel();
    add(mainPanel, BorderLayout.CENTER);
    mainPanel.setBorder(BorderFactory.createEtchedBorder());
    mainPanel.add(new JLabel(name), BorderLayout.NORTH);

    JPanel buttonPanel = new JPanel();
    add(buttonPanel, BorderLayout.SOUTH);
    // Buttons line up from the right with 11-pixel gaps horizontally and vertically.
    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 11, 11));
    JButton apply_b, ok_b, cancel_b;
    String txt;

    if (buttonStyle == APPLY_OK_CANCEL){
      txt = "Apply";
      // For example, {null, "Save", "Close"} gives buttons labelled Apply, Save and Close; an
      // array of length two is ignored entirely, so all labels stay default.
      if (buttonText != null && buttonText.length >= 3){
	if (buttonText[BUTTON_APPLY] != null){
	  txt = buttonText[BUTTON_APPLY];
	}
      }
      apply_b = new JButton(txt);
      if (buttonIcons != null && buttonIcons.length >= 3){
	if (buttonIcons[BUTTON_APPLY] != null){
	  apply_b.setIcon(buttonIcons[BUTTON_APPLY]);
	}
      }
      buttonPanel.add(apply_b);
      apply_b.addActionListener(new ActionListener(){
	  public void actionPerformed(ActionEvent evt){
	    applyOption();
	  }
	});
    }

    txt = "OK";
    if (buttonText != null && buttonText.length >= 3){
      if (buttonText[BUTTON_OK] != null){
	txt = buttonText[BUTTON_OK];
      }
    }
    ok_b = new JButton(txt);
    if (buttonIcons != null && buttonIcons.length >= 3){
      if (buttonIcons[BUTTON_OK] != null){
	ok_b.setIcon(buttonIcons[BUTTON_OK]);
      }
    }
    buttonPanel.add(ok_b);
    // Applying comes before hiding, so the listener sees the values while the panel is still
    // shown; setVisible(false) hides the dialog without disposing it, so it can be shown again.
    ok_b.addActionListener(new ActionListener(){
	public void actionPerformed(ActionEvent evt){
	  applyOption();
	  if (dialog != null){
	    dialog.setVisible(false);
	  }
	  dialogClosed();
	}
      });

    txt = "Cancel";
    if (buttonText != null && buttonText.length >= 3){
      if (buttonText[BUTTON_CANCEL] != null){
	txt = buttonText[BUTTON_CANCEL];
      }
    }
    cancel_b = new JButton(txt);
    if (buttonIcons != null && buttonIcons.length >= 3){
      if (buttonIcons[BUTTON_CANCEL] != null){
	cancel_b.setIcon(buttonIcons[BUTTON_CANCEL]);
      }
    }
    buttonPanel.add(cancel_b);
    // Cancel never calls applyOption, so the listener is not told about any edits made.
    cancel_b.addActionListener(new ActionListener(){
	public void actionPerformed(ActionEvent evt){
	  if (dialog != null){
	    dialog.setVisible(false);
	  }
	  dialogClosed();
	}
      });
  }

  public void addRow(Component left_c, Component center_c){
    mainPanel.add(left_c, "Left");
    mainPanel.add(center_c, BorderLayout.CENTER);
  }

  public void addRow(Component left_c, Component center_c,
      Component right_c){
    mainPanel.add(left_c, "Left");
    mainPanel.add(center_c, BorderLayout.CENTER);
    mainPanel.add(right_c, "Right");
  }

  /**
   * Overrides Component.getName to return the constructor's name, which OptionDialog uses as the
   * tab title.
   */
  public String getName(){
    return name;
  }

  public void setDialog(JDialog dialog){
    this.dialog = dialog;
  }

  public void setListener(ChangeListener listener){
    this.listener = listener;
  }

  /**
   * Empty hook that OptionDialog.setOptions calls on every panel.
   */
  public void setOption(){}

  /**
   * The event source is this panel, so one listener shared across several panels can tell which
   * one applied.
   */
  public void applyOption(){
    if (listener != null){
      listener.stateChanged(new ChangeEvent(this));
    }
  }

  /**
   * Empty hook run after both OK and Cancel, whether or not a dialog is attached.
   */
  public void dialogClosed(){}

  public int getButtonStyle(){
    return buttonStyle;
  }

  /**
   * Returning the field makes layouts always use it, 300x200 by default, whatever the contents
   * need.
   */
  public Dimension getPreferredSize(){
    return dim;
  }

  public Dimension getMinimumSize(){
    return minDim;
  }

  public void setPreferredSize(Dimension d){
    dim = d;
  }

  public void setMinimumSize(Dimension d){
    minDim = d;
  }

}
