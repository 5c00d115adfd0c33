package xj.graph2d.command;

import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;
import xj.graph2d.shapes.PolyShape;

/**
 * AddVertexCommand - command for adding a vertex to a PolyShape object.
 */
public class AddVertexCommand extends DeltaCommand
{
	/**
	 * Position to add the vertex in the vertex list.
	 */
	protected int pos;
	
	/**
	 * Constructor.
	 *
	 * @param view document view.
	 * @param doc model document.
	 * @param shape PolyShape.
	 * @param pos position to add the vertex.
	 * @param x x position, relative to shape origin.
	 * @param y y position, relative to shape origin.
	 */
	public AddVertexCommand(SimpleDrawView view, SimpleDrawDocument doc, PolyShape shape, int pos, float x, float y)
	{
		super(view, doc, shape);
		this.pos = pos;
		// x and y reuse DeltaCommand's delta fields to hold the vertex position, relative to the
		// shape origin.
		this.x = x;
		this.y = y;
	}
	
	/**
	 * Executes the command.
	 */
	protected void forward()
	{		
		((PolyShape)shape).addPoint(pos, x, y);
	}
	
	/**
	 * Undoes the command.
	 */
	protected void backward()
	{		
		((PolyShape)shape).removePoint(pos);
	}
}
