package xj.graph2d.app.prop;

/**
 * Listening to the head arrow button, and pop up of head arrow options
 */
public class HeadArrowSelectionListener extends ArrowSelectionListener {

	public HeadArrowSelectionListener() {
		// Passes 1 and the icon key "headArrowIcon" to the shared arrow selection logic.
		super(1, "headArrowIcon");
	}

} // end of class
