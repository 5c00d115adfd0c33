package xj.graph2d.template.uml;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeBase;
import xj.graph2d.Label;
import xj.graph2d.shapes.BoxLabel;
import xj.graph2d.shapes.CompartmentalRoundRectangleShape;
import xj.meta.ModelElement;
import xj.model.uml.State;

/**
 * 
 * DrawShape of a State of a state chart having compartments:
 * a header (name, stereotypes) and an optional action compartment.
 *
 */
public class SimpleStateShape extends CompartmentalRoundRectangleShape
	implements StateShape {
	/**
	 * Decides whether compartment 1 holds the action box. It is set by the constructors from
	 * dividers, by show/hideActionCompartment and by the "showAction" XML attribute. getActionBox,
	 * setActionBox and arrangeShapes all check it.
	 */
	protected boolean actionCompartmentShown;
	// action shape, kept in compartment 1 while the action compartment is shown
	protected BoxLabel actionBox;
	/**
	 * makes a state with no action compartment shown
	 */
	public SimpleStateShape() {
		super();
		// Every constructor applies these same two adapter settings, so a new constructor must
		// repeat them.
		adapter.setNumberOfHorizontalCompartmentsFixed(true);
		adapter.setScaleTopCompartment(false);
	}
	/**
	 * makes a state with no action compartment shown
	 * @param background: whether to fill shape
	 */
	public SimpleStateShape(boolean background) {
		super(background);
		adapter.setNumberOfHorizontalCompartmentsFixed(true);
		adapter.setScaleTopCompartment(false);
	}

	/**
	 * makes a state shape with horizontal compartments as specified by dividers.
	 * The action compartment is shown if there are more than one divider.
	 * @param dividers may be null
	 * @param background
	 */
	public SimpleStateShape(float[]dividers,boolean background,
		boolean compartmented)
	{
		super(dividers, background, compartmented);
		adapter.setNumberOfHorizontalCompartmentsFixed(true);
		adapter.setScaleTopCompartment(false);
		// This constructor shows the action compartment only for more than one divider. The
		// positional constructor below needs just one.
		if (dividers!=null && dividers.length>1) {
			actionCompartmentShown = true;
		} else {
			actionCompartmentShown = false;
		}
	}
	
	/**
	 * makes a simple state shape at x,y with given size and no dividers
	 */
	public SimpleStateShape(float x, float y, float width, float height)
	{
		this(x, y, width, height, null);
	}
	
	/**
	 * makes shape upper left corner at x,y, given size, with
	 * horizontal compartments as specified by dividers.
	 * The action compartment is shown if there is at least one divider.
	 */
	public SimpleStateShape(float x, float y, float width, float height, float []dividers)
	{
		super(x, y, width, height, dividers);
		adapter.setNumberOfHorizontalCompartmentsFixed(true);
		adapter.setScaleTopCompartment(false);
		if (dividers!=null && dividers.length>0) {
			actionCompartmentShown = true;
		} else {
			actionCompartmentShown = false;
		}
	}
	/**
	 * @return a StateShape
	 */
	@Override
	public DrawShape makeInstance() {
		// The copy starts with null dividers, so its action compartment is hidden; copyTo then
		// carries the flag over.
		SimpleStateShape shape = new SimpleStateShape(
			null, filled, comp!=null);
		return shape;
	}

	/**
	 * copies attributes of shape
	 */
	@Override
	public void copyTo(DrawShapeBase shape) {
		super.copyTo(shape);
		// Only the flag is copied here. The copy's actionBox is set in cloneSubshapes.
		if (shape instanceof SimpleStateShape) {
			((SimpleStateShape) shape).actionCompartmentShown = this.actionCompartmentShown;
		}
	}
	/**
	 * clones subshapes and resets the action box of the copy
	 */
	@Override
	protected void cloneSubshapes(DrawShapeBase shape, boolean deep) {
		// After the subshapes are cloned, the copy's actionBox must refer to its own compartment-1
		// shape, not to this shape's box.
		super.cloneSubshapes(shape, deep);
		if (shape instanceof SimpleStateShape) {
			((SimpleStateShape)shape).actionBox =
				(BoxLabel)((SimpleStateShape)shape).getShapeInCompartment(1);
		}
	}

	/**
	 * 
	 * @return name of state for display in navigation tree
	 */
	@Override
	public String getNodeDisplayName() {
		return getStateName();
	}
	/**
	 * @return name of state; see UMLUtil.getName
	 */
	@Override
	public String getStateName() {
		return UMLUtil.getName(this);
	}
	/**
	 * sets name of state, see UMLUtil.setName
	 * @param name
	 */
	@Override
	public void setStateName(String name) {
		UMLUtil.setName(this, name);
		// A new name can change the header size, so the shape is laid out again.
		doLayout();
	}

	@Override
	public String getStateStereotypes() {
		return UMLUtil.getStereotypes(this);
	}

	@Override
	public void setStateStereotypes(String stereotypes) {
		UMLUtil.setStereotypes(this, stereotypes);
	}
	/**
	 * whether shape is accepted as a subshape
	 * @param shape
	 * @return
	 * <pre>
	 * Submachine_State accepts only Entry_Point and Exit_Point
	 * </pre>
	 */
	@Override
	public boolean isAcceptSubshape(DrawShape shape) {
		// A null shape is never accepted.
		if (shape == null) {
			return acceptSubshape && shape!=null;
		}
		ModelElement modelState = getModel();
		ModelElement m = shape.getModel();
		if (modelState instanceof State && m instanceof State) {
			State state =  (State)modelState;
			State s = (State)m;
			// For a submachine state this check overrides acceptSubshape both ways.
			if (state.getType() == State.StateType.Submachine_State) {
				State.StateType t = s.getType();
				if (t == State.StateType.Entry_Point ||t == State.StateType.Exit_Point) {
					return true;
				} else {
					return false;
				}
			}
		}
		// Non-State models and non-submachine states fall back to the acceptSubshape flag.
		return acceptSubshape && shape!=null;
	}

	@Override
	public void getActions(State source) {
		if (source!=null && actionCompartmentShown) {
			BoxLabel box = getActionBox();
			UMLStateUtil.getActions(source, box);
		}
	}

	/**
	 * if source is not null and action compartment is shown, sets action lines from source
	 * into a BoxLabel; inserts it into action compartment
	 * @param source
	 */
	@Override
	public void setActions(State source) {
		if (source!=null && actionCompartmentShown) {
			BoxLabel box = getActionBox(); 
			BoxLabel newbox = UMLStateUtil.setActions(source, box);
			// Only a box returned when none existed is installed; an existing box is not
			// reinstalled.
			if (box==null) {
				this.setActionBox(newbox);
			}
			this.doLayout();
		}
	}


	
	/**
	 * loads header of shape
	 * see UMLUtil.initHeader
	 * @param name shape containing name label
	 * @param stereotype may be null
	 */
	public void initStateHeader(Label name, Label stereotype) {
		UMLUtil.initHeader(this, name, stereotype);
	}
	
	/**
	 * inserts action shape in compartment 1
	 * @param box: if not null
	 */
	@Override
	public void initAction(BoxLabel box) {
		actionBox = box;
		// A null box only clears the field. The layout still runs.
		if (actionBox !=null) {
			actionBox.setDisplayName("Action");
			this.setShapeInCompartment(actionBox, 1);
			actionBox.setVisible(actionCompartmentShown);
		}
		doLayout ();
	}

	/**
	 * @return whether action compartment is shown (dividers, text)
	 */
	public boolean isActionCompartmentShown() {
		return actionCompartmentShown;
	}
	
	/**
	 * show action compartment (dividers, text) if not already shown
	 */
	public void showActionCompartment() {
		if (!actionCompartmentShown)
		{
			actionCompartmentShown = true;
			float[] dividers = null;
			float height = this.getShapeHeight();
			if (actionBox != null) {
				actionBox.setVisible(true);
				// get height of actions and add it to compartment divider spec
				float actionHeight = actionBox.getShapeHeight() + 10;
				dividers = new float[1];
				dividers[0] = height/(height+actionHeight);
				this.moveEnd2(0, actionHeight);
			} else {
				// With no box, height 40 grows by 100 to 140, and the divider puts the header at
				// 56.
				dividers = new float[1];
				dividers[0] = 0.40f;
				this.moveEnd2(0, height * 2.5f);
			}
			// The divider is set before the box is placed, so compartment 1 exists.
			this.setHorizontalDividers(dividers);
			if (actionBox!= null) {
				this.setShapeInCompartment(actionBox, 1);
			}
			// fitCompartments then recomputes the divider and size from the contents, replacing
			// the estimate above.
			this.arrangeShapes();
			this.fitCompartments();
			this.doLayout();
		}
	}
	
	
	/**
	 * hide action compartment (dividers, text) if shown
	 */
	public void hideActionCompartment() {
		if (actionCompartmentShown)
		{
			// The removed box stays in actionBox, hidden, so showActionCompartment can restore it
			// and reuse its height.
			actionBox = (BoxLabel)removeShapeInCompartment(1);
			if (actionBox != null) {
				actionBox.setVisible(false);
			}
			float height = getShapeHeight();
			float dheight = 0;
			float []dividers = getHorizontalDividers();
			if (dividers!=null) {
				// The shape shrinks by the part below the divider. Height 100 with divider 0.6
				// gives -40.
				dheight = -height* (1 - dividers[0]);
			}
			setHorizontalDividers(null);
			moveEnd2(0, dheight);
			this.doLayout();
		}
		actionCompartmentShown = false;
	}

	/**
	 * expand compartments to fit shapes and set dividers
	 */
	public void fitCompartments() {
		fitCompartments(true);
	}

	/*** 
	 * @param sizeToFitName if true then the shape width is never reduced
	 */
	public void fitCompartments(boolean sizeToFitName) {
		this.arrangeShapes();
		final int compartments = this.getNumberOfHorizontalCompartments();
		final float oldHeight = this.getShapeHeight();
		final float oldWidth = this.getShapeWidth();
		float newWidth = oldWidth;
		float newHeight = oldHeight;
		// Padding of 10 is added to the name box in both directions. Without a name box the header
		// is 10 by 10.
		float p4height = 10;  // padding
		float p3height = 10;
		float p3width = 10;
		
		// obtain height and width of name shape 
		BoxLabel namebox = (BoxLabel)getLabelShape(ROLE_NODE_TITLE_LABEL);
		if (namebox!=null) {  
			p3height = namebox.getShapeHeight() + p4height;
			p3width = namebox.getShapeWidth() + p3width;
		}
	
		// With one compartment the shape is sized to the header alone.
		if (compartments == 1) {
			newWidth = p3width;
			newHeight = p3height;
		} else if (compartments > 1) {
			// The box contents are refreshed from the model before being measured.
			if (actionBox!=null) {
				ModelElement state = this.getModel();
				if (state instanceof State) {
					this.setActions( (State)state);
				}
				float height2 = actionBox.getShapeHeight() + 10;
				float width2 = actionBox.getShapeWidth() + 10;
				newHeight = p3height + height2;
				newWidth = Math.max(p3width, width2);
			} 
		
			// Example: header 30 and action box 50 give newHeight 80 and divider 0.375. With no
			// action box the height is kept and the divider is p3height/oldHeight.
			float[] d = new float[1];
			d[0] = p3height/newHeight; // fraction of height taken by the header
			this.setHorizontalDividers(d);
		}
		float dx = newWidth-oldWidth;
		// The width shrinks only when sizeToFitName is false; the height always follows the
		// contents.
		if (sizeToFitName && dx < 0) {
			dx = 0;
		}
		float dy = newHeight-oldHeight;
		
		moveEnd2(dx, dy);
		this.doLayout();
	}

	/**
	 * @return "SimpleStateShape name"
	 */
	@Override
	public String toString() {
		final String name = "SimpleStateShape " + this.getStateName();
		return name;
	}
	/**
	 * returns a set of attributes for this shape
	 */
	@Override
	protected Map<String, Object> getXMLAttributes() {
		Map<String, Object>attr = super.getXMLAttributes();
		if (attr == null) {
			attr = new HashMap<String, Object>();
		}
		attr.put("showAction", Boolean.valueOf(actionCompartmentShown));
		return attr;
	}

	/**
	 * @param nShapeElt: xml element representing this shape
	 */
	@Override
	protected void processXMLAttributes(Element nShapeElt) {
		if (nShapeElt == null) return;
		super.processXMLAttributes(nShapeElt);
		
		String showaction = nShapeElt.getAttribute("showAction");
		// Only a case-insensitive "true" shows the compartment; an absent attribute reads as
		// false.
		actionCompartmentShown = (Boolean.valueOf(showaction)).booleanValue();
		if (!actionCompartmentShown) {
			// Like hideActionCompartment, this keeps the detached box hidden in actionBox.
			actionBox = (BoxLabel)this.removeShapeInCompartment(1);
			if (actionBox != null) {
				actionBox.setVisible(false);
			}
		}
	}
	/**
	 * if the action compartment is shown, takes the action box from compartment 1
	 */
	public void arrangeShapes() {
		if (actionCompartmentShown) {
			// While hidden, actionBox keeps the detached box and is not refreshed.
			actionBox = (BoxLabel)this.getShapeInCompartment(1);
		}
	}
	
	/**
	 * @return boxlabel in compartment 1 provided actionCompartmentShown is true
	 * else null
	 */
	public BoxLabel getActionBox() {
		if (actionCompartmentShown) {
			// Reads compartment 1 directly, not the actionBox field.
			return (BoxLabel)(this.getShapeInCompartment(1));
		}
		return null;
	}

	/**
	 * inserts box in compartment 1 provided actionCompartmentShown is true
	 * @param box
	 */
	public void setActionBox(BoxLabel box) {
		// A null box or a hidden compartment is silently ignored.
		if (box!=null && actionCompartmentShown) {
			this.setShapeInCompartment(box, 1);
		}
	}
}
