package xj.graph2d.command;

import java.awt.geom.Point2D;

import xj.graph2d.GraphDocument;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.GraphView;
import xj.graph2d.ModelListener;
import xj.graph2d.shapes.GraphEdgeShape;
import xj.graph2d.shapes.OrthogonalLineShape;
import xj.graph2d.shapes.PolyCurveShape;
import xj.graph2d.shapes.PolyShape;

/**
 * ChangeEdgeShapeCommand - command for changing the shape of an edge.
 */
public class ChangeEdgeShapeCommand extends AbstractCommand
{
	/**
	 * Edge.
	 */
	protected GraphEdgeShape edge;
	
	/**
	 * New shape.
	 */
	protected GraphEdgeBase newShape;

	/**
	 * Old shape.
	 */	
	protected GraphEdgeBase oldShape;

	/**
	 * Graph document.
	 */
	protected GraphDocument graph;
		
	/**
	 * Constructor.
	 *
	 * @param view graph view.
	 * @param doc graph document.
	 * @param edge edge to change.
	 * @param shape edge shape.
	 */
	public ChangeEdgeShapeCommand(GraphView view, GraphDocument doc, GraphEdgeShape edge, GraphEdgeBase shape)
	{
		super(view, doc);
		this.edge = edge;
		newShape = shape;
		// oldShape is taken at construction. If edge is null it stays null and undo does nothing.
		if(edge != null)
		{
			oldShape = edge.getEdgeShape();
		}
		this.graph = doc;
	}

	/**
	 * Executes the command.
	 */	
	public void execute()
	{	
		doChangeEdgeShape(newShape);	
	}
	
	/**
	 * Undoes the command.
	 */
	public void undo()
	{
		doChangeEdgeShape(oldShape);
	}
			
	/**
	 * Performs the actual work of change shape.
	 */
	void doChangeEdgeShape(GraphEdgeBase shape)
	{
		// A null edge or null shape makes execute and undo do nothing.
		if (edge != null && shape != null)
		{
			// The end points are read before the swap so the new shape keeps the same ends.
			Point2D p1 = edge.getEnd1();
			Point2D p2 = edge.getEnd2();
			float x1 = (float)p1.getX();
			float y1 = (float)p1.getY();
			float x2 = (float)p2.getX();
			float y2 = (float)p2.getY();

			edge.setEdgeShape(shape);

			if (shape instanceof PolyShape)
			{
				PolyShape poly = (PolyShape)shape;
				// Poly shapes are rescaled so their first and last points fall on the old ends.
				// Curves then adjust control points and orthogonal lines normalize their points.
				poly.scaleFirstLast(x1, y1, x2, y2);
				if(poly instanceof PolyCurveShape)
				{
					((PolyCurveShape)poly).adjustControlPoints();
				}
				else if(poly instanceof OrthogonalLineShape)
				{
					((OrthogonalLineShape)poly).normalizePoints();
				}
			}
			else
			{
				// Shapes that are not poly shapes take the old ends directly.
				edge.setEnds(x1, y1, x2, y2);
			}

			edge.adjustEnds();
			ModelListener listener = edge.getModelListener();
			if (listener != null)
			{
				// The model listener is told of the change after the ends are adjusted.
				listener.updateShape();
			}
			canvas.repaint();
		}	
	}	
}
