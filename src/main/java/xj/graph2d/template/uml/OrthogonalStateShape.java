/*
 * Draws a UML state split into stacked regions, optionally topped by an action compartment,
 * reusing the compound-state title, action box and layout machinery. The main shape's horizontal
 * compartments hold both: when the action compartment is shown it is compartment 0 and region n is
 * compartment n+1, so every region method shifts its index by one on that flag. Divider arrays
 * hold each compartment's share of the main shape's height, and the show and hide methods rescale
 * them while growing or shrinking the shape by the action compartment's height.
 */
package xj.graph2d.template.uml;

import xj.graph2d.DrawAttr;
import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeBase;
import xj.graph2d.RectangleShape;
import xj.graph2d.shapes.CompartmentalRoundRectangleShape;
import xj.graph2d.shapes.Compartments;
import xj.graph2d.shapes.HorizontalCompartmentsShape;
import xj.meta.ModelElement;
import xj.model.uml.State;

/**
 * Complex state with regions.
 */
public class OrthogonalStateShape extends CompoundStateShape implements StateShape {
	
	/** Constructor without parameters.
	 */
	public OrthogonalStateShape() {
		super();
	}
	/**
	 * Creates an orthogonal state with two regions and no action compartment.
	 * @param x1
	 * @param y1
	 * @param w
	 * @param h
	 */
	public OrthogonalStateShape(float x1, float y1, float w, float h) {
		this(x1,y1,w,h,false,false);
		
	}
	/**
	 * @param x1
	 * @param y1
	 * @param w
	 * @param h
	 * @param cloneComponents
	 */
	public OrthogonalStateShape(float x1, float y1, float w, float h, boolean cloneComponents) {
		this(x1,y1,w,h,false,cloneComponents);
		
	}
	
	/**
	 * @param x1
	 * @param y1
	 * @param w
	 * @param h
	 * @param actioncompartment
	 * @param cloneComponents
	 */
	public OrthogonalStateShape(float x1, float y1, float w, float h, 
			boolean actioncompartment,boolean cloneComponents) {
		
		// The main shape is TITLE_HEIGHT shorter than h because the title sits above it; dividers
		// {0.2,0.4} give an action compartment plus two regions, {0.5} two equal regions.
		super(new CompartmentalRoundRectangleShape(x1, y1, w, h-TITLE_HEIGHT, 
				actioncompartment?new float[] { 0.2f,0.4f }:new float[] {0.5f}),
				
				new RectangleShape(x1,y1,0.3f*w,TITLE_HEIGHT),
				x1,y1,w,h,cloneComponents);
		HorizontalCompartmentsShape comps = ((HorizontalCompartmentsShape)mainShape);
		// Undoes the fixed compartment count set by the superclass constructor so regions can be
		// added or removed later.
		comps.setNumberOfHorizontalCompartmentsFixed(false);
		comps.setScaleTopCompartment(false);
		// Uses dashed region lines, choosing EveryLineExceptFirst when the top compartment holds
		// actions.
		comps.setDividerStyle(actioncompartment?
				Compartments.DividerLineMode.EveryLineExceptFirst:
					Compartments.DividerLineMode.EveryLine,DrawAttr.DASHED_LINE);
		// Must be reassigned here: the superclass constructor sets the flag whenever there is more
		// than one compartment, which a plain two-region state also has.
		actionCompartmentShown=actioncompartment;
	}
	/**
	 * @param main the main part of the shape
	 * @param rect the title rectangle
	 * @param x1 start (end1) of the shape
	 * @param y1 start (end1) of the shape
	 * @param x2 width of the shape
	 * @param y2 height of the shape
	 */
	public OrthogonalStateShape(HorizontalCompartmentsShape main,RectangleShape rect,
			float x1,float y1,float x2,float y2) {
		this(main,rect,false,x1,y1,x2,y2,false);
	}
	public OrthogonalStateShape(HorizontalCompartmentsShape main,RectangleShape rect,
			boolean actioncompartment,float x1,float y1,float x2,float y2) {
		this(main,rect,actioncompartment,x1,y1,x2,y2,false);
	}
	public OrthogonalStateShape(HorizontalCompartmentsShape main,RectangleShape rect,
			boolean actioncompartment,float x1,float y1,float x2,float y2,boolean cloneComponents) {
		super(main,rect,x1,y1,x2,y2,cloneComponents);
		// Settings apply only when a main shape is given; with null, the flag keeps whatever the
		// superclass constructor left.
		if (main!=null) {
			main.setNumberOfHorizontalCompartmentsFixed(false);
			main.setScaleTopCompartment(false);
			main.setDividerStyle(actioncompartment?
					Compartments.DividerLineMode.EveryLineExceptFirst:
						Compartments.DividerLineMode.EveryLine,DrawAttr.DASHED_LINE);
			actionCompartmentShown=actioncompartment;
		}
	}
	
	
	/* (non-Javadoc)
	 * @see xj.graph2d.DrawShape#makeInstance()
	 */
	@Override
	public DrawShape makeInstance() {
		// Corner points are normalized so the copy gets its top-left origin and a non-negative
		// width and height; unlike the parent, the copy also keeps the action-compartment flag.
		float x1 = (float) p1.getX();
		float y1 = (float) p1.getY();
		float x2 = (float) p2.getX();
		float y2 = (float) p2.getY();
		float x = java.lang.Math.min(x1, x2);
		float y = java.lang.Math.min(y1, y2);
		float w = java.lang.Math.abs(x2 - x1);
		float h = java.lang.Math.abs(y2 - y1);
		return new OrthogonalStateShape(
				mainShape==null?(HorizontalCompartmentsShape) mainShape:(HorizontalCompartmentsShape) mainShape.clone(),
						titleShape==null?(RectangleShape) titleShape:(RectangleShape) titleShape.clone(),
								actionCompartmentShown,x, y, w, h,comp != null);
	}
	
	@Override
	public void copyTo(DrawShapeBase shape) {
		super.copyTo(shape);
		if (shape instanceof OrthogonalStateShape) {
		}
	}
	public int getNumberOfRegions() {
		HorizontalCompartmentsShape comps = ((HorizontalCompartmentsShape)mainShape);
		int regions = comps.getNumberOfHorizontalCompartments();
		// The action compartment is not a region, so it is not counted.
		if (actionCompartmentShown) --regions;
		return regions;
	}
	/**
	 * @param nr region number
	 * @return top of region <code>nr</code>.
	 */
	public float getRegionTop(int nr) {
		HorizontalCompartmentsShape comps = ((HorizontalCompartmentsShape)mainShape);
		// Adds the title height to the compartment top, which the title raises.
		float h=titleShape.getShapeHeight();
		if (actionCompartmentShown) {
			++nr;
		}
		return comps.getHorizontalCompartmentTop(nr)+h;
	}
	/**
	 * @param nr region number
	 * @return height of region <code>nr</code>.
	 */
	public float getRegionHeight(int nr) {
		HorizontalCompartmentsShape comps = ((HorizontalCompartmentsShape)mainShape);
		if (actionCompartmentShown) {
			++nr;
		}
		return comps.getHorizontalCompartmentHeight(nr);
	}
	/**
	 * @param regions number of regions to set. This will update the layout.
	 */
	public void setNumberOfRegions(int regions) {
		HorizontalCompartmentsShape comps = ((HorizontalCompartmentsShape)mainShape);
		int regs = comps.getNumberOfHorizontalCompartments();
		if (actionCompartmentShown) --regs;
		// The dividers are rebuilt only when the count changes, so existing custom heights survive
		// a call with the same number; regions must be at least one. Example: 3 regions give
		// {1/3,1/3} without actions, or {0.2,0.267,0.267} with them.
		if (regions!=regs) {
			float[] divs;
			if (actionCompartmentShown) {
				divs = new float[regions];
				float resth = 0.8f/regions;
				divs[0] = 0.2f;
				for (int i=1;i<regions;++i) {
					divs[i]=resth;
				}
			} else {
				divs = new float[regions-1];
				float resth = 1.0f/regions;
				for (int i=0;i<regions-1;++i) {
					divs[i]=resth;
				}
			}
			comps.setHorizontalDividers(divs);
		}
	}
	/**
	 * @param divs heights divs.
	 */
	public void setRegionByHeight(float[] divs) {
		// Heights are absolute and become shares of their sum plus any action compartment height;
		// the last region takes the remainder. Example: action height 50, divs {100,50}: totalh
		// 200, dividers {0.25,0.5}, so the last region gets 0.25.
		if (divs!=null && divs.length>0) {
			int regions = divs.length;
			HorizontalCompartmentsShape comps = ((HorizontalCompartmentsShape)mainShape);
			float startOfRegions = 0;
			float totalh=0;
			if (actionCompartmentShown) {
				startOfRegions = totalh = comps.getHorizontalCompartmentHeight(0);
			}
			for (int i=0;i<regions;++i) {
				totalh+=divs[i];
			}
			float[] divs1;
			if (actionCompartmentShown) {
				divs1 = new float[regions];
				divs1[0] = startOfRegions/totalh;
				for (int i=0;i<regions-1;++i) {
					divs1[i+1] = divs[i]/totalh;
				}
			} else {
				divs1 = new float[regions-1];
				for (int i=0;i<regions-1;++i) {
					divs1[i] = divs[i]/totalh;
				}
			}
			comps.setHorizontalDividers(divs1);
		}
	}
	/**
	 * @param shape
	 * @return the number of the regions <code>shape</code> belongs to. The shape needs to be within 
	 * the state bounds.
	 */
	public int inRegion(DrawShape shape) {
		if (shape==null) return -1;
		HorizontalCompartmentsShape comps = ((HorizontalCompartmentsShape)mainShape);
		int reg = comps.inHorizontalCompartment(shape);
		if (reg==-1) return -1;
		// Compartment 0 maps to 0 whether it is the action compartment or the first region; later
		// compartments shift down by one when actions are shown.
		return actionCompartmentShown && reg>0?reg-1:reg;
	}
	
	@Override
	public void showActionCompartment() {
		if (actionCompartmentShown) return;
		else {
			actionCompartmentShown=true;
		}
		ModelElement melem = this.getModel();
		if (melem instanceof State) {
			// Runs before the layout work because setActions may create or replace actionBox,
			// which the branches below depend on.
			this.setActions((State)melem);
		}
		HorizontalCompartmentsShape main = ((HorizontalCompartmentsShape)mainShape);
		main.setDividerStyle(Compartments.DividerLineMode.EveryLineExceptFirst,DrawAttr.DASHED_LINE);
		float[] oldDivs = main.getHorizontalDividers();
		
		float h = main.getShapeHeight();
		float[] divs=null;
		if (actionBox!=null) {
			actionBox.setVisible(true);
			
			// The shape grows by the box height plus 10, and old shares are scaled to the new
			// total. Example: h 200, box height 30: x 40, tot 240, the first share 40/240 and an
			// old 0.5 becomes 0.5*200/240, about 0.417.
			float x = actionBox.getShapeHeight()+10;
			float tot = h+x;
			if (oldDivs!=null && oldDivs.length>0) {
				int l = oldDivs.length;
				divs = new float[l+1];
				divs[0] = x/(tot);
				for (int i=1;i<=l;++i) {
					divs[i] = oldDivs[i-1]*h/tot;
				}
			} else {
				divs = new float[] { x/tot };
			}
			moveSubshapes(0,x);
			this.moveEnd2(0,x);
		} else {
			// Without an action box the top compartment gets 0.2 and the old region shares shrink
			// to 80 percent, while the shape grows by a quarter of its height.
			if (oldDivs!=null && oldDivs.length>0) {
				int l = oldDivs.length;
				divs = new float[l+1];
				divs[0] = 0.2f;
				for (int i=1;i<=l;++i) {
					divs[i] = oldDivs[i-1]*0.8f;
				}
			} else {
				divs = new float[] { 0.2f };
			}
			moveSubshapes(0,0.25f*h);
			this.moveEnd2(0,0.25f*h);
		}
		
		main.setHorizontalDividers(divs);
		
		if (actionBox!=null) {
			// The box is placed after the new dividers are set, so compartment 0's height already
			// reflects the added space.
			float yy = main.getHorizontalCompartmentHeight(0);
			float x1 = (float)main.getEnd1().getX()+5;
			float y1 = (float)main.getEnd1().getY()+5;
			float width = main.getShapeWidth();
			actionBox.doLayout();
			positionShape(actionBox,x1,y1,width,yy,ACTION_ROLE,2);
		}
		doLayout();
		
	}
	
	@Override
	public void hideActionCompartment() {
		if (actionCompartmentShown) {
			HorizontalCompartmentsShape main = ((HorizontalCompartmentsShape)mainShape);
			main.setDividerStyle(Compartments.DividerLineMode.EveryLine,DrawAttr.DASHED_LINE);
			if (actionBox!=null) {
				this.removeShape(actionBox);
				actionBox.setVisible(false);
			}
			float h = main.getShapeHeight();
			float x=0;
			float[] oldDivs = main.getHorizontalDividers();
			float[] divs =  null;
			// With one divider or none, divs stays null and the compartments lose their dividers.
			// Example: shares {0.2,0.4}, h 250: the shape shrinks by 50 and r 1.25 turns the
			// remaining share into 0.5.
			if (oldDivs!=null && oldDivs.length>1) {
				x=-h*oldDivs[0];
				int l = oldDivs.length;
				divs = new float[l-1];
				float r = (float)1.0/(1-oldDivs[0]);
				for (int i=1;i<l;++i) {
					divs[i-1] = oldDivs[i]*r;
				}
			}
			main.setHorizontalDividers(divs);
			moveSubshapes(0,x);
			this.moveEnd2(0,x);
			doLayout();
		}
		// Cleared even when already false, so the flag always ends false.
		actionCompartmentShown=false;
	}

	@Override
	public String toString() {
		return "OrthogonalStateShape "+getStateName();
	}
	
}
