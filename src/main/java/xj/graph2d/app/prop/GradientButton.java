package xj.graph2d.app.prop;

import javax.swing.JToggleButton;

import xj.graph2d.DrawAttr;
import xj.graph2d.DrawShape;

/**
  The gradient button
**/
class GradientButton extends JToggleButton {

/**
  The icon
**/
FillIcon icon;

/**
  The draw shape
**/
DrawShape shape;

/**
  The draw attribute
**/
DrawAttr attr;

/**
  Constructor
**/
GradientButton() {

 // create icon and draw component
 icon = new FillIcon(30, 20);
 // The shape and attribute come from the icon, so changes made through GPanel show in the icon.
 shape = icon.getDrawShape();
 shape.setFilled(true);
 attr = icon.getDrawAttr();
 setIcon(icon);
 }
}//end GradientButton
