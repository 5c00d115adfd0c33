package xj.graph2d.app.prop;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
  The gradient button panel
**/
class GPanel extends JPanel {

/**
  Gradient buttons
**/
protected GradientButton [] buttons;


/**
  Constructor
**/
GPanel() {
 setPreferredSize(new Dimension(150, 50));
 }


/**
  Set the attribute of the buttons
**/
public void setAttribute(boolean filled, boolean plain,
 Color color1, Color color2) {

 // With no buttons this does nothing.
 if (buttons != null) {
  for (int i = 0; i < buttons.length; i++) {

   // set filled
   buttons[i].shape.setFilled(filled);

   // set gradient on button
   if (plain) {
    // Plain means both gradient colours are null.
    buttons[i].attr.setGradientColor1(null);
    buttons[i].attr.setGradientColor2(null);
   }
   else {
    buttons[i].attr.setGradientColor1(color1);
    buttons[i].attr.setGradientColor2(color2);
   }

   // repaint
   buttons[i].repaint();
  }
 }
}


}//end GPanel
