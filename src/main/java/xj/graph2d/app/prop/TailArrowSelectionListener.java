package xj.graph2d.app.prop;

/**
 * Listening to the tail arrow button, and pop up of tail arrow options
 */
public class TailArrowSelectionListener extends ArrowSelectionListener {

	public TailArrowSelectionListener() {
		// Passes 0 and the icon key "tailArrowIcon" to the shared arrow selection logic.
		super(TAIL_ARROW, "tailArrowIcon");
	}

} // end of class
