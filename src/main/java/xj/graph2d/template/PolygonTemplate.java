/*
 * Adds a 24 by 24 button for every pair of type t from 0 to 13 and direction d from NORTH to WEST.
 * Each button holds a 50 by 30 RegularPolygonShape and is named "Poly", then t, a space and d.
 */
package xj.graph2d.template;

import java.util.Map;

import xj.graph2d.shapes.RegularPolygonShape;
import xj.graph2d.shapes.ShapeConstants;

/**
 * Template for Polygons
 */
public class PolygonTemplate extends Template {

  public PolygonTemplate() {}

  public void makeTemplate(Map userData) {
    for (int t = 0; t <= 13; t++) {
      for (int d = ShapeConstants.NORTH; d <= ShapeConstants.WEST; d++) {
        RegularPolygonShape P1 = new RegularPolygonShape(0, 0, 50, 30, t, d);
        TemplateToolButton tmp = new TemplateToolButton("Poly"+t+" "+d, P1, 24, 24, t == 0 && d == 0, true);
        this.add(tmp);
      }
    }
  }
}
