/*
 * Defines the deployment-diagram template with a single System tool. addSystemTemplate styles two
 * separate DBOX rectangles the same way, and their fill comes from the SYSTEM_BG style option when
 * one is set. The icon copy stays bare, while the drawn copy also gets a title label, a UMLSystem
 * model with its listener, no subshapes, and scaling that excludes subshapes.
 */
package xj.graph2d.template;

import java.util.Map;

import javax.swing.Icon;

import xj.graph2d.DrawShape;
import xj.graph2d.shapes.RectangularShape;
import xj.graph2d.shapes.ShapeConstants;
import xj.graph2d.template.uml.UMLSystemModelListener;

/**
Template that defines shapes in UML Deployment Diagram.
*/
public class UMLDeploymentDiagramTemplate extends UMLTemplate {
	public static final String SYSTEM_BG = "template.UMLDeploymentDiagram.System.bg";
	public static final String SYSTEM_FONT = "template.UMLDeploymentDiagram.System.font";
	public static final String SYSTEM_COLOR = "template.UMLDeploymentDiagram.System.color";

	public void makeTemplate(Map<String,Icon> icons) {
		addSystemTemplate("System");
	}


	// ===== node shapes  =================================================
	protected void addSystemTemplate(String systemName) {
		RectangularShape iconShape = new RectangularShape(ShapeConstants.DBOX_SHAPE, ShapeConstants.NORTH, 0,0,100,70);
		// setNodeAttr installs a new DrawAttr, so it must run before setNodeBgColor or the
		// background fill would be discarded.
		this.setNodeAttr(iconShape);
		this.setNodeBgColor(iconShape, SYSTEM_BG);

		RectangularShape rect = new RectangularShape(ShapeConstants.DBOX_SHAPE, ShapeConstants.NORTH, 0,0,100,70);
		this.setNodeAttr(rect);
		this.setNodeBgColor(rect, SYSTEM_BG);
		rect.setLabel(DrawShape.ROLE_NODE_LABEL, makeTitleText("System"));
		rect.setAcceptSubshape(false);
		rect.setScaleMode(DrawShape.SCALE_EXCLUDE_SUBSHAPE);
		rect.setModel(new xj.model.uml.UMLSystem());
		rect.setModelListener(new UMLSystemModelListener());
		this.add( new xj.graph2d.template.TemplateToolButton("System", rect, iconShape, 24, 24, false, true) );
	}

}
