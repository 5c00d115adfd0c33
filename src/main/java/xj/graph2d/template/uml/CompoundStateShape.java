package xj.graph2d.template.uml;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeBase;
import xj.graph2d.RectangleShape;
import xj.graph2d.shapes.BoxLabel;
import xj.graph2d.shapes.CompartmentalRectangleShape;
import xj.graph2d.shapes.CompartmentalRoundRectangleShape;
import xj.graph2d.shapes.HorizontalCompartmentsShape;
import xj.graph2d.shapes.RectangularShape;
import xj.graph2d.shapes.RoundRectangleShape;
import xj.graph2d.shapes.ShapeConstants;
import xj.graph2d.shapes.TitledShape;
import xj.meta.ModelElement;
import xj.model.uml.State;

/**
 * This shape is used as CompoundStateShape.
 * The costructors of this class depend on the HorizontalCompartmentsShape class.
 *
 */
public class CompoundStateShape extends TitledShape implements StateShape {
	///////////////////////#region Fields and constructors
	static final int ACTION_ROLE = 1;
	/**
	 * Whether the action compartment is shown
	 */
	protected boolean actionCompartmentShown;
	/**
	 * The action box of the action compartment.
	 */
	protected BoxLabel actionBox;
	/**
	 * Height of the title box built by the size-based constructors; the rounded variant also takes
	 * it off the main shape's height.
	 */
	protected final static int TITLE_HEIGHT = 20;
	protected final static int padx=5;
	protected final static int pady=5;

	/** Constructor without parameters.
	 */
	public CompoundStateShape() {
		super();
	}

	/**
	 * Creates the shape from a main shape and a title shape.
	 * @param shape
	 * @param titleShape
	 * @param x1
	 * @param y1
	 * @param x2 width
	 * @param y2 height
	 */
	public CompoundStateShape(HorizontalCompartmentsShape shape,
			DrawShape titleShape, float x1, float y1, float x2, float y2) {
		this(shape,titleShape,ABOVE_TOP_LEFT,x1, y1, x2, y2, false);
	}

	/**
	 * Creates the shape from a main shape and a title shape.
	 * @param shape
	 * @param titleShape
	 * @param x1
	 * @param y1
	 * @param x2 width
	 * @param y2 height
	 * @param cloneComponents
	 */
	public CompoundStateShape(HorizontalCompartmentsShape shape,
			DrawShape titleShape, float x1, float y1, float x2, float y2,
			boolean cloneComponents) {
		this(shape,titleShape,ABOVE_TOP_LEFT,x1, y1, x2, y2, cloneComponents);
	}

	/**
	 * Creates the shape from a main shape and a title shape with the given title position.
	 * @param shape
	 * @param titleShape
	 * @param titlePosition
	 * @param x1
	 * @param y1
	 * @param x2 width
	 * @param y2 height
	 * @param cloneComponents
	 */
	public CompoundStateShape(HorizontalCompartmentsShape shape,
			DrawShape titleShape, int titlePosition, float x1, float y1, float x2, float y2,
			boolean cloneComponents) {
		// Width and height are turned into the far corner here, so x2 and y2 of this constructor
		// are extents, not coordinates.
		super(shape,titleShape,titlePosition,x1,y1,x1+x2,y1+y2,cloneComponents);
		if (shape!=null) {
			// The compartment count is fixed and the top compartment is not scaled on resize. An
			// action compartment is assumed whenever there is more than one compartment.
			shape.setNumberOfHorizontalCompartmentsFixed(true);
			shape.setScaleTopCompartment(false);
			actionCompartmentShown = shape.getNumberOfHorizontalCompartments()>1;
		}
	}

	/**
	 * Creates a rounded state without action compartment.
	 * @param x1
	 * @param y1
	 * @param w
	 * @param h
	 */
	public CompoundStateShape(float x1, float y1, float w, float h) {
		this(x1,y1,w,h,false,false);
	}

	public CompoundStateShape(float x1, float y1, float w, float h, boolean cloneComponents) {
		this(x1,y1,w,h,false,cloneComponents);
	}

	public CompoundStateShape(float x1, float y1, float w, float h, boolean actioncompartment,
			boolean cloneComponents) {
		this(x1,y1,w,h,actioncompartment,false,cloneComponents);
	}

	/**
	 * This is the complete constructor.
	 * @param x1
	 * @param y1
	 * @param w
	 * @param h
	 * @param actioncompartment
	 * @param rectstate
	 * @param cloneComponents
	 */
	public CompoundStateShape(float x1, float y1, float w, float h, boolean actioncompartment,
			boolean rectstate,boolean cloneComponents) {
		// The rectangular variant keeps the full height h for the main shape and uses title
		// position 2. The rounded one shrinks the main shape by TITLE_HEIGHT and uses position 0.
		// With an action compartment, a single divider gives it the top fifth.
		super(
				rectstate?new CompartmentalRectangleShape(x1, y1,  w, h, actioncompartment?new float[] { 0.2f }:null):
				new CompartmentalRoundRectangleShape(x1, y1, w, h-TITLE_HEIGHT, actioncompartment?new float[] { 0.2f }:null),
				rectstate?new RectangularShape(ShapeConstants.PENTAGON2_SHAPE,ShapeConstants.SOUTH,x1,y1,0.3f*w,TITLE_HEIGHT):
				new RectangleShape(x1,y1,0.3f*w,TITLE_HEIGHT),
				rectstate?UNDER_TOP_LEFT:ABOVE_TOP_LEFT,x1,y1,x1+w,y1+h,cloneComponents);
		// Relies on both main shapes built above being HorizontalCompartmentsShape; the settings
		// match the other constructor.
		HorizontalCompartmentsShape comps = ((HorizontalCompartmentsShape)mainShape);
		comps.setNumberOfHorizontalCompartmentsFixed(true);
		comps.setScaleTopCompartment(false);
		actionCompartmentShown=actioncompartment;

	}

	/* (non-Javadoc)
	 * @see xj.graph2d.DrawShape#makeInstance()
	 */
	@Override
	public DrawShape makeInstance() {
		float x1 = (float) p1.getX();
		float y1 = (float) p1.getY();
		float x2 = (float) p2.getX();
		float y2 = (float) p2.getY();
		// Corners are normalised so width and height are never negative, whichever way the shape
		// was dragged.
		float x = Math.min(x1, x2);
		float y = Math.min(y1, y2);
		float w = Math.abs(x2 - x1);
		float h = Math.abs(y2 - y1);
		// The title must be a RectangleShape for this cast. The action flag is not passed; the
		// constructor infers it from the compartment count.
		return new CompoundStateShape(
				mainShape==null?(HorizontalCompartmentsShape) mainShape:(HorizontalCompartmentsShape) mainShape.clone(),
						titleShape==null?(RectangleShape) titleShape:(RectangleShape) titleShape.clone(),
								titlePosition,x, y, w, h,comp != null);
	}

	/* (non-Javadoc)
	 * @see xj.graph2d.DrawShapeBase#copyTo(xj.graph2d.DrawShapeBase)
	 */
	@Override
	public void copyTo(DrawShapeBase shape) {
		super.copyTo(shape);
		if (shape instanceof CompoundStateShape) {
			CompoundStateShape sh = (CompoundStateShape)shape;
			sh.actionCompartmentShown=this.actionCompartmentShown;
			// Reads the box from the copy's own role lookup rather than sharing this shape's box.
			// It is null while the compartment is hidden.
			sh.actionBox  = sh.getActionBox();
		}
	}
	/* (non-Javadoc)
	 * @see xj.graph2d.DrawShapeBase#cloneSubshapes(xj.graph2d.DrawShapeBase, boolean)
	 */
	@Override
	protected void cloneSubshapes(DrawShapeBase clone, boolean model) {
		super.cloneSubshapes(clone,model);
		if (clone instanceof CompoundStateShape) {
			((CompoundStateShape)clone).actionBox  = ((CompoundStateShape)clone).getActionBox();
		}
	}
	///////////////////////#endregion
	///////////////////////#region Model
	@Override
	public String getNodeDisplayName() {
		return getStateName();
	}

	@Override
	public String getStateName() {
		return UMLUtil.getName(this);
	}

	@Override
	public void setStateName(String name) {
		UMLUtil.setName(this,name);
		this.doLayout();
	}

	@Override
	public String getStateStereotypes() {
		return UMLUtil.getStereotypes(this);
	}

	@Override
	public void setStateStereotypes(String name) {
		UMLUtil.setStereotypes(this,name);
	}
	///////////////////////#endregion
	///////////////////////#region Actions
	/**
	 * Copies the actions of the state into the action box.
	 * @param t
	 */
	@Override
	public void getActions(State t) {
		// Nothing is copied while the compartment is hidden, since no box is attached then.
		if (t==null || !actionCompartmentShown) return;
		BoxLabel label = getActionBox();

		UMLStateUtil.getActions(t,label);
	}

	/** UMLStateUtil.setActions() with BoxLabel
	 * @param t
	 */
	@Override
	public void setActions(State t) {
		if (t!=null && actionCompartmentShown) {
			// setActions may return a different label; setActionBox then swaps it into the action
			// role and repositions it.
			BoxLabel lb = UMLStateUtil.setActions(t,actionBox);
			if (actionBox!=lb) {
				actionBox=lb;
			}
			setActionBox(lb);
			doLayout();
		}
	}
	///////////////////////#endregion
	///////////////////////#region State title and Layout
	public void adjustTitleSize() {
		System.out.println("CompoundStateShape.adjustTitleSize()");

		// Grows the title to fit the label in role 4352 plus 10 units of padding, with a minimum
		// of 10 by 10; the title never shrinks. Example: a 30x20 title with a 50x12 label becomes
		// 60x22, so its end moves by (30, 2).
		float h = getShapeHeight();
		float w = getShapeWidth();
		float h1=10;
		float w1=10;
		float h2 = titleShape.getShapeHeight();
		float w2 = titleShape.getShapeWidth();
		BoxLabel lb = (BoxLabel)this.getLabelShape(ROLE_NODE_TITLE_LABEL);
		if (lb!=null) {
			h1 = lb.getShapeHeight()+10;
			w1 = lb.getShapeWidth()+10;
		}
		float wm=Math.max(w2, w1);
		float hm=Math.max(h2, h1);

		titleShape.moveEnd2(wm-w2, hm-h2);

		if (lb!=null) {
			System.out.println("CompoundStateShape.adjustTitleSize() "+lb.getClass().getName()+" "+lb.getText()+"  "+w2+"  "+h2+"  "+w1+"  "+h1);
		}

		float xxx = 0;
		if (mainShape instanceof RoundRectangleShape) {
			xxx=((RoundRectangleShape)mainShape).getArcWidth();
		}
		// On a rounded shape the title must also clear the corner arc. Example: width 100, arc 20
		// and title 90 make the main shape 10 wider.
		if (wm>w-xxx) { // adjust center width
			mainShape.moveEnd2(wm+xxx-w,0);
		}
		positionTitle();
		this.doLayout();

	}
	///////////////////////#endregion
	///////////////////////#region Actions
	/* (non-Javadoc)
	 * @see xj.graph2d.template.uml.StateShape#isActionCompartmentShown()
	 */
	@Override
	public boolean isActionCompartmentShown() {
		return actionCompartmentShown;
	}

	/* (non-Javadoc)
	 * @see xj.graph2d.template.uml.StateShape#showActionCompartment()
	 */
	@Override
	public void showActionCompartment() {
		if (actionCompartmentShown) return;
		else {
			// The flag is set first because setActions and setActionBox do nothing while it is
			// false.
			actionCompartmentShown=true;
		}
		ModelElement melem = this.getModel();
		if (melem instanceof State) {
			this.setActions((State)melem);
		}
		HorizontalCompartmentsShape main = ((HorizontalCompartmentsShape)mainShape);
		float h = main.getShapeHeight();
		float[] divs=null;
		if (actionBox!=null) {
			actionBox.setVisible(true);

			// The shape grows by the box height plus 10, and the divider is that share of the new
			// height, so the old content keeps its size. Example: h 100 and box 15 give x 25 and
			// divider 25/125 = 0.2.
			float x = actionBox.getShapeHeight()+10;
			divs = new float[] { x/(h+x) };
			moveSubshapes(0,x);
			this.moveEnd2(0,x);
		} else {
			// Without a box the shape grows by a quarter: 0.2 of 1.25h is 0.25h, which leaves the
			// old content its full height h.
			divs = new float[] { 0.2f };
			moveSubshapes(0,0.25f*h);
			this.moveEnd2(0,0.25f*h);
		}

		main.setHorizontalDividers(divs);

		if (actionBox!=null) {
			float yy = main.getHorizontalCompartmentHeight(0);
			float x1 = (float)main.getEnd1().getX()+5;
			float y1 = (float)main.getEnd1().getY()+5;
			float width = main.getShapeWidth();
			actionBox.doLayout();
			positionShape(actionBox,x1,y1,width,yy,ACTION_ROLE,2);
		}
		doLayout();

	}

	/* (non-Javadoc)
	 * @see xj.graph2d.template.uml.StateShape#hideActionCompartment()
	 */
	@Override
	public void hideActionCompartment() {
		if (actionCompartmentShown) {
			// The box is looked up by role because the field may not point at the attached
			// subshape.
			actionBox = (BoxLabel)this.findInRole(ACTION_ROLE);
			if (actionBox!=null) {
				this.removeShape(actionBox);
				actionBox.setVisible(false);
			}
			HorizontalCompartmentsShape main = ((HorizontalCompartmentsShape)mainShape);
			float h = main.getShapeHeight();
			float x=0;
			float[] oldDivs = main.getHorizontalDividers();
			if (oldDivs!=null && oldDivs.length>0) {
				// Shrinks by the top compartment's height, undoing showActionCompartment: 0.2 of
				// 125 removes 25.
				x=-h*oldDivs[0];
			}
			main.setHorizontalDividers(null);
			moveSubshapes(0,x);
			this.moveEnd2(0,x);
			doLayout();
		}
		actionCompartmentShown=false;
	}

	@Override
	public void initAction(BoxLabel bx) {
		actionBox = bx;
		if (actionBox!=null) {
			actionBox.setDisplayName("Action");
			// The box stays attached but is only visible while the compartment is shown.
			actionBox.setVisible(actionCompartmentShown);
			this.setActionBox(actionBox);
		}
		this.doLayout();
	}
	/**
	 * @return the Action Box.
	 */
	public BoxLabel getActionBox() {
		// Returns null while hidden, even if a box is still attached in the action role.
		if (actionCompartmentShown) {
			return (BoxLabel)this.findInRole(ACTION_ROLE);
		}
		return null;
	}

	public void setActionBox(BoxLabel bx) {
		if (bx!=null && actionCompartmentShown) {
			DrawShape exdr = this.findInRole(ACTION_ROLE);
			// Any other shape holding the action role is replaced, and the box is added only if
			// not already attached. It is then fitted into the top compartment, inset 5 from its
			// corner.
			if (exdr!=null && exdr!=bx) {
				removeShape(exdr);
				exdr=null;
			}
			if (exdr==null) {
				bx.setRole(ACTION_ROLE);
				this.addShape(bx);

			}
			HorizontalCompartmentsShape main = ((HorizontalCompartmentsShape)mainShape);
			float yy = main.getHorizontalCompartmentHeight(0);
			float x1 = (float)main.getEnd1().getX()+5;
			float y1 = (float)main.getEnd1().getY()+5;
			float width = main.getShapeWidth();
			bx.doLayout();

			positionShape(bx,x1,y1,width,yy,ACTION_ROLE,2);
		}
	}
	///////////////////////#endregion
	///////////////////////#region base
	/**
	 * Moves all subshapes except the state name label.
	 */
	protected void moveSubshapes(float dx,float dy) {
		// Shapes in role 4352 stay put; this is the same role adjustTitleSize reads its label
		// from.
		if (subshapes==null) return;
		for (int sz=subshapes.size(),i=0;i<sz;i++) {
			DrawShape sh = (DrawShape)subshapes.get(i);
			if (sh.getRole()!=ROLE_NODE_TITLE_LABEL) sh.move(dx, dy);
		}
	}

	@Override
	public String toString() {
		return "CompoundStateShape "+getStateName();
	}
	///////////////////////#endregion
	///////////////////////#region XML
	/* (non-Javadoc)
	 * @see xj.graph2d.DrawShapeBase#getXMLAttributes()
	 */
	@Override
	protected Map<String,Object> getXMLAttributes() {
		Map<String,Object> map = super.getXMLAttributes();
		if (map==null) map = new HashMap<String,Object>();
		// Stored as showAction; processXMLAttributes reads it back.
		map.put("showAction",actionCompartmentShown);
		return map;
	}
	/* (non-Javadoc)
	 * @see xj.graph2d.DrawShapeBase#processXMLAttributes(org.w3c.dom.Element)
	 */
	@Override
	protected void processXMLAttributes(Element el) {
		if (el!=null) {
			super.processXMLAttributes(el);
			// Any value other than true, ignoring case, reads as false.
			actionCompartmentShown = Boolean.valueOf(el.getAttribute("showAction")).booleanValue();
		}
	}
	///////////////////////#endregion
	///////////////////////#region layout
	@Override
	public void doLayout() {
		super.doLayout();
		// The field is re-synced from the action role after every layout, so it follows the
		// attached subshape.
		actionBox = (BoxLabel)this.findInRole(ACTION_ROLE);
		if (actionBox!=null) {
			actionBox.setVisible(actionCompartmentShown);
			if (actionCompartmentShown) {
				this.setActionBox(actionBox);
			}
		}
	}
	///////////////////////#endregion
}
