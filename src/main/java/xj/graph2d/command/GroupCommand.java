package xj.graph2d.command;

import java.awt.geom.Rectangle2D;

import xj.graph2d.DrawShape;
import xj.graph2d.Group;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;

/**
 * GroupCommand groups shapes into a Group object or ungroup a group.
 */
public class GroupCommand extends AbstractCommand
{
    protected Group group;
    
    protected Group prevGroup;
	
	/**
	 * Constructor.
	 *
	 * @param view document view.
	 * @param doc model document.
	 * @param group group of shapes.
	 * @param prevGroup the group before.
	 */
	public GroupCommand(SimpleDrawView view, SimpleDrawDocument doc, Group group, Group prevGroup)
	{
		super(view, doc);
		this.group = group;
		this.prevGroup = prevGroup;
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
		
			// The group is activated before it becomes the document's group.
			group.activate();
					
			// force ungroup of the previous group
			if (prevGroup != null && prevGroup == doc.getGroup())
			{
				// prevGroup is ungrouped only while it is still the document's group.
				doc.ungroup();
			}
			
			// setGroup is skipped when the group is already current.
			if (group != doc.getGroup())
			{
				doc.setGroup(group, true);
			}

			// set as selected
			doc.setSelectedShape(group);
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
			Rectangle2D rect = group.getBounds();

			// ungroup
			doc.ungroup();
			// rect was taken before ungrouping, so the group's old area is what gets repainted.
			canvas.repaintRect(rect, true);

			DrawShape sel = doc.getSelectedShape();
			doc.setSelectedShape(null);
			canvas.repaintShape(sel);

			// prevGroup becomes both the group and the selection again. Without one, nothing stays
			// selected.
			if (prevGroup != null)
			{
				prevGroup.activate();
				doc.setGroup(prevGroup, true);
				doc.setSelectedShape(prevGroup);
				rect = prevGroup.getBounds();
				canvas.repaintRect(rect, true);
			}	
		}
	}
}
