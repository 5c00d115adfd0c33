/*
 * Adds a 24 by 24 button for every pair of type t from 0 to 15 and direction d from NORTH to WEST.
 * Each button holds a 50 by 30 RectangularShape and is named "Rect", then t, a space and d.
 */
package xj.graph2d.template;

import java.util.Map;

import xj.graph2d.shapes.RectangularShape;
import xj.graph2d.shapes.ShapeConstants;

/**
 * Template for rectangular shapes
 */
public class RectangleTemplate extends Template {

  public RectangleTemplate() {}

  public void makeTemplate(Map userData) {
    for (int t = 0; t <= 15; t++) {
      for (int d = ShapeConstants.NORTH; d <= ShapeConstants.WEST; d++) {
        RectangularShape P1 = new RectangularShape(t, d, 0, 0, 50, 30);
        TemplateToolButton tmp = new TemplateToolButton("Rect"+t+" "+d, P1, 24, 24, t == 0 && d == 0, true);
        this.add(tmp);
      }
    }
  }
}
