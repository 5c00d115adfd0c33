package xj.graph2d.template.uml;

import xj.graph2d.DrawShape;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.Label;
import xj.graph2d.template.UMLTemplate;
import xj.model.uml.ActivityFlow;

/**
 * model listener of an ActivityFlow edge: mediates the flow
 * condition and the displayed "condition" label.
 *
 */
public class UMLActivityFlowModelListener extends UMLAbstractModelListener {
	public UMLActivityFlowModelListener() {
	}

	/**
	 * @param template used to make label texts; may be null
	 */
	public UMLActivityFlowModelListener(UMLTemplate template) {
		this(null, null, template);
	}

	/**
	 * @param model model paired with this listener
	 * @param shape to which this listener is attached
	 */
	public UMLActivityFlowModelListener(Object model, DrawShape shape,
		UMLTemplate template)
	{
		super(model, shape, template);
	}

	
	/**
	 * updates model condition from the condition label, without its brackets
	 */
	@Override
	public void updateModel() {
		if (shape instanceof GraphEdgeBase && model instanceof ActivityFlow) {
			final GraphEdgeBase shape2 = (GraphEdgeBase) shape;
			final ActivityFlow source =  (ActivityFlow) model;
			
			// Reads the same label position that updateShape writes.
			String condition = shape2.getLabel(DrawShape.ROLE_EDGE_LABEL);
			if (condition != null) {
				// "[x > 0]" and "[x > 0" both become "x > 0". Text without '[' is stored as is,
				// untrimmed.
				int m = condition.indexOf('[');
				if (m>=0) {
					int n = condition.indexOf(']', m);
					if (n>m) {
						condition = condition.substring(m+1, n).trim();
					} else {
						condition = condition.substring(m+1).trim();
					}
				}
				// A missing label leaves the model condition unchanged.
				source.setCondition(condition);
			}
		}
	}

	/**
	 * updates condition label from model condition
	 */
	@Override
	public void updateShape() {
		if (shape instanceof GraphEdgeBase && model instanceof ActivityFlow) {
			final GraphEdgeBase shape2 = (GraphEdgeBase) shape;
			
			final ActivityFlow source = (ActivityFlow)model;
			String condition = source.getCondition();
			// A null condition leaves the label as is. An empty one yields "[]", which keeps the
			// label.
			if (condition != null) {
				// label with brackets
				Label label = this.setLabel(shape2,
						DrawShape.ROLE_EDGE_LABEL,"[" + condition + "]",
						"condition", true,
						"template.UMLActivityDiagram.Flow.font",
						"template.UMLActivityDiagram.Flow.color");
				if (label!=null) {
					label.setDisplayName("Condition");
				}
			}
		}
	}

}
