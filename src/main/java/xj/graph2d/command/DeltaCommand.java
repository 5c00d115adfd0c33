package xj.graph2d.command;

import xj.graph2d.Command;
import xj.graph2d.DrawShape;
import xj.graph2d.GraphDocument;
import xj.graph2d.Group;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;
import xj.graph2d.TextShape;
import xj.graph2d.graph.GraphEdge;
import xj.graph2d.graph.GraphNode;

/**
 * DeltaCommand - base class for commands that changes the position of
 * shapes by a delta.
 */
public abstract class DeltaCommand extends AbstractCommand
{
	/**
	 * Drawn shape object.
	 */
	protected DrawShape shape;

	/**
	 * deltas
	 */
	protected float x, y;
		
	/**
	 * Constructor.
	 *
	 * @param view document view.
	 * @param doc model document.
	 * @param shape shape to move.
	 */
	public DeltaCommand(SimpleDrawView view, SimpleDrawDocument doc, DrawShape shape)
	{
		super(view, doc);
		this.shape = shape;
		// Both deltas start at zero and only grow through move.
		x = y = 0;
	}
	
	/**
	 * Adds additional amount of delta to the command.
	 */
	public void move(float x, float y)
	{
		// Deltas add up: move(3, 0) then move(2, -1) gives x = 5 and y = -1.
		this.x += x;
		this.y += y;
	}
	
	/**
	 * Returns delta x.
	 */
	public float getX()
	{
		return x;
	}
	
	/**
	 * Returns delta y.
	 */
	public float getY()
	{
		return y;
	}
	
	/**
	 * Executes the command.
	 */
	public void execute()
	{
		_execute(true);
	}
	
	/**
	 * Undo.
	 */
	public void undo()
	{
		_execute(false);
	}

	/** 
	 * Performs the actual execute/undo.
	 *
	 * @param execute if it is execute.
	 */
	private void _execute(boolean execute)
	{
		if (shape != null)
		{
			// The document's group is detached rather than hidden while it changes, and is set
			// again afterwards.
			boolean groupShape = shape == doc.getGroup();
			DrawShape parent = shape.getParent();
				
			// hide it
			if (groupShape)
			{
				doc.setGroup(null);
			}
			else
			{
				// For graph nodes, the adjacent edges are hidden as well.
				shape.setVisible(false);
				if (doc instanceof GraphDocument && shape instanceof GraphNode)
				{
					((GraphDocument)doc).setVisibleAdjacentEdges((GraphNode)shape, false, canvas);
				}
			}
			
			// The old area is repainted before the change is applied.
			canvas.repaintRect(shape.getRepaintRect(), true);
			    
			// performs the action
			if (execute)
			{
				forward();		
				auxForward();
			}
			else
			{
				// Aux actions with isAlwaysAfter false are undone before backward, and those with
				// true after it.
				auxBackward(false);
				backward();
				auxBackward(true);
			}
			
			// shows it
			if (groupShape)
			{
				doc.setGroup((Group)shape);
				canvas.repaintShape(shape);
			}
			else
			{	
				shape.setVisible(true);	
				if (doc instanceof GraphDocument)
				{
					GraphDocument gDoc = (GraphDocument)doc;
					
					if (shape instanceof GraphNode)
					{
						GraphNode node = (GraphNode)shape;
						// Adjacent edges are laid out before they are made visible again.
						gDoc.layoutAdjacentEdges(node);
						gDoc.setVisibleAdjacentEdges(node, true, canvas);
					}
					else if (shape instanceof GraphEdge)
					{
						GraphEdge edge = (GraphEdge)shape;
						edge.adjustEnds();
					}
					else if (shape instanceof TextShape)
					{
						// For text, layout runs up the whole parent chain. The chain starts from
						// the parent read before the change.
						while (parent != null)
						{
							parent.doLayout();
							parent = parent.getParent();
						}
					}
					
					// Graph documents repaint the whole canvas rather than only the shape.
					canvas.repaint();
				}
				else
				{
					canvas.repaintShape(shape);
				}
			}	
		}
	}

	/**
	 * Forwards the action. Subclass should implement this method.
	 */
	protected abstract void forward();
	
	/**
	 * Backwards the action. Subclass should implement this method.
	 */
	protected abstract void backward();

	/**
	 * Generates a string representation.
	 */
	public String toString()
	{
		String name = "";
		if (shape != null)
		{
			if (shape instanceof TextShape)
			{
				TextShape text = (TextShape)shape;
				name = text.getName() + " \"" + text.getString() + "\"";
			}
			else if (shape instanceof Group)
			{
				name = shape.toString();
			}
			else
			{
				name = shape.getName() + " " + shape.getBoundsString();	
			}
		}
		
		// The accumulated deltas and each aux action, one per line, follow the shape name.
		name += " x=" + x + " y=" + y;
		
		if (auxActions != null)
		{
			int size = auxActions.size();
			for (int i = 0; i < size; i++)
			{
				Command.AuxAction action = auxActions.get(i);
				name += "\n\t[" + action + "]";
			}
		}
		return getClass().getName() + ": " + name;
	}
}
