package xj.graph2d.tools;

import java.awt.Point;
import java.util.Observer;

/**
 * A tool that forwards mouse events to a wrapped tool.
 */

class NodeEdgeTool extends SimpleDrawTool {
    /** The tool the events are forwarded to. */
    SimpleDrawTool tool;

    /**
     * compl may be null; every handler then does nothing.
     */
    NodeEdgeTool(SimpleDrawTool compl) {
        tool = compl;
    }
    
    /**
		Start the wrapped tool by telling it the mouse button has
		been pressed.
	*/
	
	public void startTool(Observer source, Point point, int flags) {
		if (tool != null)
  			tool.mouseLButtonPressed(source, point, flags);
	}
    
    // A move is forwarded as a drag.
    @Override
    public void mouseMoved(Observer source, Point point, int flags)
    {
		// After startTool has simulated a press, plain moves are treated as drags, so the wrapped
		// tool keeps tracking without a button held.
		if (tool != null)
  			tool.mouseDragged(source, point, flags);
	}
	
    @Override
    public void mouseDragged(Observer source, Point point, int flags)
    {
		if (tool != null)
  			tool.mouseDragged(source, point, flags);
	}

    @Override
    public void mouseLButtonReleased(Observer source, Point point, int flags)
    {
		if (tool != null)
  			tool.mouseLButtonReleased(source, point, flags);
	}

    @Override
    public void popupTriggered(Observer source, Point point, int flags)
    {
		if (tool != null) {
       		canvas.clearRepaintShapes();
			canvas.repaint();
			// The preview is cleared before the wrapped tool switches.
			tool.switchTool();
       	}
	}
}
