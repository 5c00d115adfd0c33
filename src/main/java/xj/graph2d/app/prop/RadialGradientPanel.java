package xj.graph2d.app.prop;

import java.awt.ComponentOrientation;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;

import xj.graph2d.DrawAttr;

/**
 * RadialGradienPanel containing 5 iconic radial gradient selection buttons.
 */
class RadialGradientPanel extends GPanel
{
  /**
   * Create the radial gradient buttons and add them to the panel.
   */
  RadialGradientPanel(ActionListener l)
  {
    setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
    // A nonzero row count takes precedence in GridLayout, so the five buttons form 2 rows of 3
    // columns: three above, two below.
    setLayout(new GridLayout(2,4));
    // The array length, the loop bound and the length of gradientModes must all stay at 5.
    buttons = new GradientButton[5];
    ButtonGroup bGroup = new ButtonGroup();
    for (int i=0;i<5;i++)
    {
      buttons[i] = new GradientButton();
      // The group allows at most one gradient button to be selected at a time.
      bGroup.add(buttons[i]);
      add(buttons[i]);

      // define the appropriate gradient modes
      buttons[i].attr.setGradientMode(gradientModes[i]);
      buttons[i].attr.setGradientReflect(false);
      if (l != null) buttons[i].addActionListener(l);
    }
  }

  static final int[] gradientModes =
  {
    DrawAttr.RADIAL_GRADIENT_CENTER,
    DrawAttr.RADIAL_GRADIENT_UPPER_LEFT,
    DrawAttr.RADIAL_GRADIENT_UPPER_RIGHT,
    DrawAttr.RADIAL_GRADIENT_LOWER_LEFT,
    DrawAttr.RADIAL_GRADIENT_LOWER_RIGHT
  };
}
