package xj.graph2d.template.uml;

import xj.graph2d.AbstractModelListener;
import xj.graph2d.DrawShape;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.Label;
import xj.graph2d.TextShape;
import xj.graph2d.template.UMLTemplate;
import xj.model.uml.UMLSystemBoundary;

/** Model listener for System Boundary model and view objects in the UML Use Case Diagram.
*/


public class UMLSystemBoundaryModelListener extends AbstractModelListener
{
	/** The template sets the font and color */

	protected UMLTemplate template = null;

	/** Default constructor. */

	public UMLSystemBoundaryModelListener()
	{
	}


	/** Constructor sets the template. The template sets the font and color. It should
		be a view listener so there should not be a model or a shape set in the
		constructor.
		@param template the template
	*/
	public UMLSystemBoundaryModelListener(UMLTemplate template)
	{
		// No model or shape is bound here, so the instance can act as a view listener.
		this(null, null, template);
	}


	/** Constructor sets the template. The template sets the font and color.
		@param model the model
		@param shape the shape
		@param template the template
	*/
	public UMLSystemBoundaryModelListener(Object model, DrawShape shape, UMLTemplate template)
	{
		super(model, shape);
		this.template = template;
	}


	/** Update the model when the shape changes. */
	public void updateModel()
	{
		if(shape instanceof GraphNodeBase && model instanceof UMLSystemBoundary)
			{
			if(debug == true) System.out.println("UMLSystemBoundaryModelListener.updateModel()");

			GraphNodeBase node = (GraphNodeBase)shape;
			UMLSystemBoundary boundary = (UMLSystemBoundary)model;

			String label = node.getLabel();
			// A null label leaves the model name unchanged; an empty label is copied as is.
			if(label != null) boundary.setName(label);
			}
	}


	/** Update the shape when the model changes. */
	public void updateShape()
	{
		if(shape instanceof GraphNodeBase && model instanceof UMLSystemBoundary)
			{
			if(debug == true) System.out.println("UMLSystemBoundaryModelListener.updateShape()");

			GraphNodeBase node = (GraphNodeBase)shape;
			UMLSystemBoundary boundary = (UMLSystemBoundary)model;

			// A null or empty name removes the label shape instead of showing empty text.
			setLabel(node, boundary.getName());
			}
	}


	/** Utility function sets the template element in the box
	*/
	protected void setLabel(GraphNodeBase node, String text)
	{
		if(node == null) return;
		Label label = node.getLabelShape();

		if(label != null)
			{
			if(text != null && text.length() > 0)
				{
				label.setText(text);
				node.doLayout();
				}
			else
				{
				// Clearing the text removes the label rather than keeping an empty shape.
				node.removeLabel();
				}
			}
		else if(text != null && text.length() > 0)
			{
			TextShape shape = null;
			String prompt = "System";
			boolean multiLine = true;

			if(template != null)
				{
				shape = template.makeContentText(text, prompt, multiLine,

				"template.UMLUseCaseDiagram.Boundary.font",
				"template.UMLUseCaseDiagram.Boundary.color");
				// Only the template-made shape needs this. The fallback branch below sets its own
				// flags.
				shape.setMovable(false);
				}
			else
				{
				shape = new TextShape(text);
				shape.setPrompt(prompt);

				shape.setAllowMultiLine(multiLine);
				shape.setDetachable(false);
				shape.setSticky(true);
				shape.setAllowRotation(false);
				shape.setScalable(false);
				shape.showCursor(true);
				}

			// This is the same role value that the use case listener passes to UMLUtil for the
			// name.
			shape.setRole(DrawShape.ROLE_NODE_LABEL);
			shape.setDisplayName("Name");
			node.setLabel(shape);
			}
	}
}
