package xj.graph2d.command;

import java.awt.geom.Rectangle2D;
import java.util.ListIterator;

import xj.graph2d.DrawShape;
import xj.graph2d.Group;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;

/**
 * AddGroupCommand - command for add a group to a document.
 */
public class AddGroupCommand extends AbstractCommand
{	
	protected Group group;
	protected DrawShape shape;
	protected DrawShape parent = null;
	protected int pos = -1;
	
	/**
	 * Constructor.
	 *
	 * @param view document view.
	 * @param doc model document.
	 * @param group group to add.
	 * @param parent parent shape.
	 * @param shape shape to add into group.
	 */
	public AddGroupCommand(SimpleDrawView view, SimpleDrawDocument doc, Group group, DrawShape parent, DrawShape shape)
	{
		super(view, doc);
		this.group = group;
		this.parent = parent;
		this.shape = shape;
	}
	
	/**
	 * Executes the command.
	 */
	public void execute()
	{
		if (group != null)
		{
			DrawShape sel = doc.getSelectedShape();
			doc.setSelectedShape(null);
			canvas.repaintShape(sel);

			if (shape != null)
			{
				if (parent != null)
				{
					// pos records the shape's index in parent so undo can put the children back
					// there. It stays -1 when there is no parent.
					pos = parent.indexOfShape(shape);
				}

				// If parent is null or does not hold the shape, the shape is moved from the
				// document's top level instead.
				if (parent != null && pos >= 0)
				{
					parent.removeShape(pos);
					group.addShape(shape);
					group.doLayout();
					parent.insertShapeAt(group, pos);
				}
				else
				{
					doc.remove(shape);
					group.addShape(shape);
					group.doLayout();
					doc.add(group, true);
				}
			}
		
			canvas.repaintShape(group);
		}
	}
	
	/**
	 * Undoes the command.
	 */
	public void undo()
	{
		if (group != null)
		{
			// Bounds are taken before the group is taken apart so the old area can be repainted.
			Rectangle2D rect = group.getBounds();

			// remove it from the document's shape list
			if (parent == null)
			{
				// At the top level the group is ungrouped first, then removed from the document.
				doc.ungroup(group, true);
				doc.remove(group);
			}
			else
			{
				parent.removeShape(group);

				// adds shapes back their original shape list.
				ListIterator iter = group.allShapes();
				while (iter.hasNext())
				{
					Object obj = iter.next();
					if (obj instanceof DrawShape)
					{
						// Every child goes in at pos, the index the group occupied.
						parent.insertShapeAt((DrawShape)obj, pos);
					}
				}
			}

			canvas.repaintRect(rect, true);
		}
	}
}
