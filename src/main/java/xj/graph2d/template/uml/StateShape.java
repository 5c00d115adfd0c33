package xj.graph2d.template.uml;

import xj.graph2d.graph.GraphNode;
import xj.graph2d.shapes.BoxLabel;
import xj.model.uml.State;

/**
 * shape of a state having an optional action compartment
 *
 */
public interface StateShape extends GraphNode {
	/**
	 * @return name of state
	 */
	public String getStateName();
	/**
	 * sets name of state
	 * @param name
	 */
	public void setStateName(String name);
	/**
	 * @see UMLUtil.getStereotypes
	 * @return stereotypes of state
	 */
	public String getStateStereotypes();
	/**
	 * sets stereotypes of state
	 * 
	 * @param stereotypes
	 * @see UMLUtil.setStereotypes
	 */
	public void setStateStereotypes(String stereotypes);
	/**
	 * reads actions from the action compartment into source
	 * @see UMLStateUtil.getActions
	 * @param source
	 */
	public void getActions(State source);
	/**
	 * puts actions of source into the action compartment
	 * @see UMLStateUtil.setActions
	 * @param source
	 */
	public void setActions(State source);

	
	/**
	 * @return whether action compartment is shown (dividers, text)
	 */
	public boolean isActionCompartmentShown();
	/**
	 * if hidden: shows action compartment
	 */
	public void showActionCompartment();
	
	
	
	/**
	 * if shown: hides action compartment
	 */
	public void hideActionCompartment();
	/**
	 * initializes action compartment to box
	 * @param box
	 */
	public void initAction(BoxLabel box);
/**
 * lays out the shape
 */
public void doLayout();

	
}
