/*
 * Adds two 24 by 24 compound-shape buttons: a rotatable group of a rectangle next to an ellipse,
 * and an atomic group of two nested ellipses. For each group, the children are added first and
 * fitComponents is called before the group is wrapped in a button.
 */
package xj.graph2d.template;

import java.util.Map;

import xj.graph2d.CompoundDrawShape;
import xj.graph2d.EllipseShape;
import xj.graph2d.RectangleShape;
import xj.graph2d.shapes.RotatableCompoundDrawShape;

/**
 * Template for Compound
 */
public class CompoundTemplate extends Template {

  public CompoundTemplate() {
  }

  public void makeTemplate(Map userData) {
    RotatableCompoundDrawShape g2d = new RotatableCompoundDrawShape();
    g2d.setName("Compound-1");
    g2d.addShape(new RectangleShape(0, 0, 50, 100));
    g2d.addShape(new EllipseShape(50, 10, 100, 90));
    g2d.fitComponents();
    TemplateToolButton type1 = new TemplateToolButton("Compound-1", g2d, 24, 24, false, true);
    this.add(type1);

    // --------------------------
    CompoundDrawShape g2d2 = new CompoundDrawShape();
    g2d2.setName("Compound-2");
    g2d2.setAtomic(true);
    g2d2.addShape(new EllipseShape(0, 0, 40, 40));
    // The inner ellipse lies within the outer 0 to 40 one, and the extra true flag is passed to
    // EllipseShape as it is.
    g2d2.addShape(new EllipseShape(10, 10, 30, 30, true));
    g2d2.fitComponents();
    TemplateToolButton type2 = new TemplateToolButton("Compound-2", g2d2, 24, 24, false, true);
    this.add(type2);
  }
}
