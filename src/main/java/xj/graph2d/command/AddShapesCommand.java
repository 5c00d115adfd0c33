package xj.graph2d.command;

import java.util.Iterator;

import xj.graph2d.CompoundDrawShape;
import xj.graph2d.DrawShape;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;

/**
 * AddShapesCommand - command for adding a CompoundDrawShape to a document.
 */
public class AddShapesCommand extends AbstractCommand
{
	/**
	 * The shape containing a list of shapes to be added.
	 */
	protected CompoundDrawShape shapes;

	/**
	 * Constructor.
	 *
	 * @param view document view.
	 * @param doc model document.
	 * @param shapes shapes to be added.
	 */
	public AddShapesCommand(SimpleDrawView view, SimpleDrawDocument doc, CompoundDrawShape shapes)
	{
		super(view, doc);
		this.shapes = shapes;
	}

	/**
	 * Executes the command.
	 */
	public void execute()
	{
		if (shapes != null)
		{
			DrawShape sel = doc.getSelectedShape();
			doc.setSelectedShape(null);
			canvas.repaintShape(sel);

			// The compound itself is never added to the document, only its children.
			Iterator iter = shapes.allShapes();
			while (iter.hasNext())
			{
				DrawShape shape = (DrawShape)iter.next();
				// The parent is cleared so each shape is added as a top-level shape of the
				// document.
				shape.setParent(null);
				doc.add(shape);
			}
			// Bounds are recomputed before the combined area is repainted.
			shapes.calculateBounds();
			canvas.repaintRect(shapes.getBounds());
		}
	}

	/**
	 * Undoes the command.
	 */
	public void undo()
	{
		if (shapes != null)
		{
			Iterator iter = shapes.allShapes();
			while (iter.hasNext())
			{
				DrawShape shape = (DrawShape)iter.next();
				doc.remove(shape);
			}
			// The same combined area is repainted on undo to erase the removed shapes.
			shapes.calculateBounds();
			canvas.repaintRect(shapes.getBounds());
		}
	}
}
