/*
 * Fills the tool bar with two 24-by-24, unselected, enabled tool-panel buttons, LineEdge then
 * RectNode, each wrapping one shape.
 */
package xj.graph2d.template;

import java.util.Map;

import javax.swing.Icon;

import xj.graph2d.LineShape;
import xj.graph2d.RectangleShape;

/**
Template with two shapes: LineEdge & RectNode.
*/
public class SimpleGraphTemplate extends Template {

	public SimpleGraphTemplate() {}

    public void makeTemplate(Map<String,Icon> icons) {
		LineShape line = new LineShape(0, 0, 50, 50, true);
		TemplateToolButton button = new TemplateToolButton("LineEdge", line, 24, 24, false, true);
		this.add(button);

		RectangleShape rect = new RectangleShape(0, 0, 30, 20, false, true);
		// Reusing the variable is harmless because add has already stored the first button in the
		// tool list.
		button = new TemplateToolButton("RectNode", rect, 24, 24, false, true);
		this.add(button);
	}

}
