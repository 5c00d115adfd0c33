package xj.graph2d.command;

import java.awt.geom.Rectangle2D;

import xj.graph2d.DrawShape;
import xj.graph2d.GraphDocument;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.GraphView;

/**
 * AddEdgeCommand - command for adding an edge to a graph document.
 */
public class AddEdgeCommand extends AbstractCommand
{
	/**
	 * Edge to be added.
	 */
	protected GraphEdgeBase shape;

	/**
	 * Graph document.
	 */
	protected GraphDocument graph;
	
	/**
	 * Constructor.
	 *
	 * @param view document view.
	 * @param doc graph document.
	 * @param shape edge to add.
	 */
	public AddEdgeCommand(GraphView view, GraphDocument doc, GraphEdgeBase shape)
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
			// The selection is cleared and its old area repainted before the edge is added.
			doc.setSelectedShape(null);
			canvas.repaintShape(sel);

			// The result of addEdge is ignored, and the whole canvas repaints either way.
			if (graph.addEdge(shape, true)){}
			// The edge's ends are joined by its aux actions, on the first execution and on redo.
			auxForward();

			canvas.repaint();
		}
	}
	
	/**
	 * Undoes the command.
	 */
	public void undo()
	{
		if (shape != null)
		{			
			auxBackward();
			graph.removeEdge(shape);
			// The edge's repaint area is read after removal and repainted to erase it.
			Rectangle2D rect = shape.getRepaintRect();
			canvas.repaintRect(rect, true, true);
		}
	}
}
