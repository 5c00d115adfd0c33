package xj.graph2d.command;

import xj.graph2d.BoxGroup;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;

/**
 * AlignmentCommand - command for changing BoxGroup's an alignment.
 */
public class AlignmentCommand extends DeltaCommand
{
	/**
	 * BoxGroup to undo.
	 */
	protected BoxGroup box;

	/**
	 * Start alignment.
	 */
	protected int start = -1;

	/**
     * End alignment.
     */
	protected int end = -1;
	
	/**
	 * Constructor.
	 *
	 * @param view document view.
	 * @param doc model document.
	 * @param box box group to align.
	 */
	public AlignmentCommand(SimpleDrawView view, SimpleDrawDocument doc, BoxGroup box)
	{
		super(view, doc, box);
		this.box = box;
		// start holds the alignment at construction, before any change.
		start = box.getAlignment();
	}
	
	/**
	 * Executes the command.
	 */
	protected void forward()
	{
	    // end is -1 until the first undo, so the first execute leaves the alignment as is. A redo
	    // applies what undo recorded.
	    if (end != -1)
        {
	    box.setAlignment(end);
	    box.align();
	    box.calculateBounds();
        }
	}
	
	/**
	 * Undoes the command.
	 */
	protected void backward()
	{	   
        // The current alignment is recorded so a later redo can apply it again.
        end = box.getAlignment();    
        
        if (start != -1)
        {
	        box.setAlignment(start);
	        box.align();
	        box.calculateBounds();
        }
	}
}
