package xj.graph2d.command;

import java.awt.geom.Rectangle2D;

import xj.graph2d.DrawShape;
import xj.graph2d.Group;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;
import xj.graph2d.TextShape;

/**
 * AddShapeCommand - command for add a shape to a parent shape.
 */
public class AddShapeCommand extends AbstractCommand
{
	/** shape to be added.
	 */
	protected DrawShape shape;

	/**
	 * parent of the shape.
	 */		
	protected DrawShape parent = null;

	/**
	 * position in the shape list 
	 */
	protected int pos = -1;

	/**
	 * Constructor.
	 *
	 * @param view document view.
	 * @param doc model document.
	 * @param shape shape to be added.
	 */
	public AddShapeCommand(SimpleDrawView view, SimpleDrawDocument doc, DrawShape shape)
	{
		// A null parent adds the shape at the document's top level. A pos of -1 means append.
		this(view, doc, null, shape, -1);
	}
	
	/**
	 * Constructor.
	 *
	 * @param view document view.
	 * @param doc model document.
	 * @param parent parent shape.
	 * @param shape shape to be added.
	 */
	public AddShapeCommand(SimpleDrawView view, SimpleDrawDocument doc, DrawShape parent, DrawShape shape)
	{
		this(view, doc, parent, shape, -1);
	}

	/**
	 * Constructor.
	 *
	 * @param view document view.
	 * @param doc model document.
	 * @param parent parent shape.
	 * @param shape shape to be added.
	 * @param pos position to insert.
	 */
	public AddShapeCommand(SimpleDrawView view, SimpleDrawDocument doc, DrawShape parent, DrawShape shape, int pos)
	{
		super(view, doc);
		this.shape = shape;
		this.parent = parent;
		this.pos = pos;
	}

	/**
	 * Executes the command.
	 */
	public void execute()
	{
		if (shape != null)
		{
			DrawShape sel = doc.getSelectedShape();
			doc.setSelectedShape(null);
			canvas.repaintShape(sel);

			if (parent == null)
			{
				doc.add(shape, true);
				canvas.repaintShape(shape);
			}
			else
			{
				// With pos -1 the shape is appended and its index is kept, so later runs insert at
				// that index.
				if (pos == -1)
				{
					pos = parent.addShape(shape);
				}
				else
				{
					parent.insertShapeAt(shape, pos);
				}

                // re-applies the text position after insertion
                if (shape instanceof TextShape)
                {
                    TextShape text = (TextShape)shape;
                    text.setPosition(text.getPosition(), true);
                }

				doc.shapeAdded(shape);
			        // Layout runs only after the document has been told of the new shape, and then
			        // the whole parent is repainted.
			        parent.doLayout();

				canvas.repaintShape(parent);
			}
		}
	}

	/**
	 * Undoes the command.
	 */
	public void undo()
	{
		if (shape != null)
		{
			Rectangle2D rect = null;
			
			// remove it from the document's shape list
			if (parent == null)
			{	
				doc.remove(shape);
				rect = shape.getRepaintRect();
			}
			else
			{
				rect = parent.getRepaintRect();
				// pos is refreshed from the shape's current index, so a following execute
				// reinserts it there.
				pos = parent.indexOfShape(shape);
				// If the shape is no longer in parent, nothing is removed, but rect is still
				// repainted.
				if (pos >= 0)
				{
					// A copy keeps the area from before removal for the repaint, which runs after
					// doLayout.
					rect = (Rectangle2D)rect.clone();
					parent.removeShape(pos);
					doc.shapeRemoved(shape);

                    if (shape instanceof TextShape)
                    {
						TextShape text = (TextShape)shape;
						TextShape next = text.getNextLine();
						// The next text line moves to the removed line's end1 so it takes that
						// line's place.
						if (next != null)
						{
							next.setPosition(text.getEnd1(), true);
						}
					}

				    parent.doLayout();
				}
			}
			canvas.repaintRect(rect, true, true);
		}
	}
	
	/**
	 * Returns a command name;
	 *
	 * @return command name.
	 */
	public String toString()
	{
		String name = "";
		if (shape != null)
		{
			// Text shows its string, groups use their own toString, and other shapes show name and
			// bounds.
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
		
		return getClass().getName() + ": " + name;
	}
}
