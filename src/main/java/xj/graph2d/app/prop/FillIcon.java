package xj.graph2d.app.prop;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import xj.graph2d.DrawAttr;
import xj.graph2d.RectangleShape;
import xj.graph2d.shapes.ShapeIcon;

/**
 * Supply an icon for illustrating fill attributes.
 *
 */
public class FillIcon extends ShapeIcon {

  public FillIcon() {
    this(16, 16, false);
  }

  public FillIcon(int w, int h) {
    this(w, h, false);
  }

  /**
   * fill sets whether the rectangle's own border is shown, not whether it is filled.
   */
  public FillIcon(int w, int h, boolean fill) {
    super(new RectangleShape(0.0f, 0.0f, w, h), w, h);
    shape.showBorder(fill);
  }

  /** Set selection option for filling Rectangle Region. */
  public void setFilled(boolean f) {
    if (shape != null)
      shape.setFilled(f);
  }


  /** Modify this rectangle to reflect filled and draw attributes */
  public void setDrawAttr(boolean f, xj.graph2d.DrawAttr attr) {
    setFilled(f);
    setDrawAttr(attr);
  }

  public void setDrawAttr(xj.graph2d.DrawAttr attr) {
    if (attr != null && shape != null) {
      DrawAttr myAttr = shape.getDrawAttr();
      // Values go into the icon's existing DrawAttr. Nothing happens if either attribute is null.
      if (myAttr != null) attr.copyDrawAttr(myAttr);
    }
  }

  /** Paint the icon and surrounding border */
  public void paintIcon(Component c, Graphics g, int x, int y) {
  
    // draw the bounding rectangle
    super.paintIcon(c, g, x, y);
    
    // add a light border when the shape's own border is not shown
    boolean filled = shape.isShowBorder();
    // With the shape border hidden, a light gray outline is drawn instead. draw3DRect covers
    // width+1 pixels, so a 16x16 icon gets a 17x17 outline.
    if (!filled) {
	   Color orig = g.getColor();
	   g.setColor(Color.lightGray);
	   g.draw3DRect(x, y, iconWidth, iconHeight, false);
	   g.setColor(orig);
	 }
  }
}
