package xj.graph2d.command;

import java.awt.geom.Rectangle2D;

import xj.graph2d.DrawShape;
import xj.graph2d.GraphDocument;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.GraphView;

/**
 * AddNodeCommand - command for adding a node to a graph document.
 */
public class AddNodeCommand extends AbstractCommand
{
	/**
	 * Node to be added.
	 */
	protected GraphNodeBase shape;

	/**
	 * Graph document.
	 */
	protected GraphDocument graph;
	
	/**
	 * Constructor.
	 *
	 * @param view document view.
	 * @param doc graph document.
	 * @param shape node to add.
	 */
	public AddNodeCommand(GraphView view, GraphDocument doc, GraphNodeBase shape)
	{
		super(view, doc);
		this.shape = shape;
		this.graph = doc;
	}

	/**
	 * Executes the command.
	 */
	public void execute()
	{
		if (shape != null)
		{
			DrawShape sel = doc.getSelectedShape();
			// The selection is cleared and its old area repainted before the node is added.
			doc.setSelectedShape(null);
			canvas.repaintShape(sel);

			graph.addNode(shape);

			canvas.repaintShape(shape);
		}
	}

	/**
	 * Undoes the command.
	 */
	public void undo()
	{
		if (shape != null)
		{			
			graph.removeNode(shape);
			// The node's bounds after removal give the area to clear.
			Rectangle2D rect = shape.getBounds();
			canvas.repaintRect(rect, true, true);
		}
	}
}
