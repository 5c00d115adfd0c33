/*
 * Builds a test palette from twelve shape kinds, adding four styled variants of each, so 48
 * buttons in the order of the names array. For each name makeShape is called four times because
 * addButton replaces the shape's DrawAttr and the button keeps the shape itself; sharing one shape
 * would leave all four buttons with the last variant's styling.
 */
package xj.graph2d.template;

import java.awt.Color;
import java.util.Map;

import javax.swing.Icon;

import xj.graph2d.ArrowAttr;
import xj.graph2d.DrawAttr;
import xj.graph2d.DrawShapeBase;
import xj.graph2d.OpenShape;
import xj.graph2d.shapes.CircleShape;

public class TestTemplate extends Template {
	static String[] names = {
				"Line", "QuadCurve", "CubicCurve", "PolyLine", "PolyCurve",
				"Orthline", "Rectangle", "Ellipse",	"RoundRectangle", "Circle",
				"Polygon", "Text" };


	public TestTemplate() { }

    public void makeTemplate(Map<String,Icon> icons) {
		for (int i = 0; i < names.length; i++) {
			// The variant number runs 0 to 3 and selects the style switch in addButton.
			addButton(names[i], makeShape(names[i]), 0/*0~3*/);
			addButton(names[i], makeShape(names[i]), 1);
			addButton(names[i], makeShape(names[i]), 2);
			addButton(names[i], makeShape(names[i]), 3);
		}
	}

	/**
	 * Returns null for a name it does not recognise, and addButton then skips that name without
	 * adding a button.
	 */
	protected DrawShapeBase makeShape(String name) {
		DrawShapeBase shape = null;
		if("Line".equals(name)) {
			shape = new xj.graph2d.LineShape(0,0,100,100);
		}
		else if("QuadCurve".equals(name)) {
			shape = new xj.graph2d.shapes.QuadCurveShape(0,0,100,100,100,0);
		}
		else if("CubicCurve".equals(name)) {
			shape = new xj.graph2d.shapes.CubicCurveShape(0,0,100,100,20,0,80,100);
		}
		else if("Rectangle".equals(name)) {
			shape = new xj.graph2d.RectangleShape(0,0,100,80);
		}
		else if("Ellipse".equals(name)) {
			shape = new xj.graph2d.EllipseShape(0,0,100,80);
		}
		else if("RoundRectangle".equals(name)) {
			shape = new xj.graph2d.shapes.RoundRectangleShape(0,0,100,80);
		}
		else if("Circle".equals(name)) {
			shape = new CircleShape(50,50,50);
		}
		else if("Text".equals(name)) {
			xj.graph2d.TextShape ts = new xj.graph2d.TextShape();
			ts.setPrompt("Click to type");
			shape = ts;
		}
		else if("Polygon".equals(name)) {
			xj.graph2d.shapes.PolygonShape poly = new xj.graph2d.shapes.PolygonShape(50,0);
			poly.addPoint(100,30);
			poly.addPoint(80,100);
			poly.addPoint(20,100);
			poly.addPoint(0,30);
			// calculateBounds is called only after the last point has been added.
			poly.calculateBounds();
			shape = poly;
		}
		else if("PolyLine".equals(name)) {
			xj.graph2d.shapes.PolyLineShape poly = new xj.graph2d.shapes.PolyLineShape(0,0);
			poly.addPoint(50,25);
			poly.addPoint(20,50);
			poly.addPoint(40,100);
			poly.addPoint(100,70);
			poly.calculateBounds();
			shape = poly;
		}
		else if("PolyCurve".equals(name)) {
			xj.graph2d.shapes.PolyCurveShape poly = new xj.graph2d.shapes.PolyCurveShape(0,0);
			poly.addPoint(90,30);
			poly.addPoint(10,60);
			poly.addPoint(100,90);
			// Control points are adjusted before calculateBounds is called on the finished curve.
			poly.adjustControlPoints();
			poly.calculateBounds();
			shape = poly;
		}
		else if("Orthline".equals(name)) {
			xj.graph2d.shapes.OrthogonalLineShape poly = new xj.graph2d.shapes.OrthogonalLineShape(20,0);
			poly.addPoint(50,25);
			poly.addPoint(100,30);
			poly.addPoint(60,60);
			poly.addPoint(0,70);
			poly.addPoint(100,100);
			poly.calculateBounds();
			shape = poly;
		}
		return shape;
	}

	protected void addButton(String name, DrawShapeBase shape, int type) {
		if (name != null && shape != null) {
			String buttonName = name;
			DrawAttr attr = new DrawAttr();
			shape.setDrawAttr(attr);
			// Type 0 matches no case, so it keeps the fresh default DrawAttr and the bare name;
			// for example Line with type 2 becomes Line-green with a dashed pen of size 3.
			switch(type) {
				case 1:
					attr.setPenColor(Color.BLUE);
					buttonName += "-blue";
					break;
				case 2:
					attr.setPenColor(Color.GREEN);
					attr.setPenSize(3);
					attr.setLineStyle(DrawAttr.DASHED_LINE);
					buttonName += "-green";
					break;
				case 3:
					attr.setPenColor(Color.RED);
					attr.setPenSize(2);
					// Open shapes get a hollow triangle of size 16 as the first arrow argument and
					// a filled diamond of size 12 as the second; any other shape gets an orange
					// fill instead.
					if (shape instanceof OpenShape)	{
						OpenShape dcs = (OpenShape) shape;
						ArrowAttr suffix = new ArrowAttr();
						ArrowAttr prefix = new ArrowAttr();
						suffix.setType(ArrowAttr.ArrowType.HollowTriangle);
						suffix.setSize(16);
						prefix.setType(ArrowAttr.ArrowType.FilledDiamond);
						prefix.setSize(12);
						dcs.addArrows(suffix,prefix);
					} else {
						attr.setFillColor(Color.ORANGE);
						shape.setFilled(true);
					}
					buttonName += "-red";
					break;
			}
			// Every variant becomes a 24-by-24, unselected, enabled tool-panel button that also
			// uses the same shape as its icon.
			add(new xj.graph2d.template.TemplateToolButton(buttonName, shape, 24, 24, false, true));
		}

	}
}
