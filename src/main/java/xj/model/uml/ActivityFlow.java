/*
 * Connects two activity nodes and carries an optional guard condition, which is kept both in a
 * field and in the element's attribute map via setAttribute.
 */
package xj.model.uml;

/**
 * A directed relationship between two steps in an ActivityDiagram
 * 
 */
public class ActivityFlow extends ConstrainedAssociationElement {

    protected String condition;

    public ActivityFlow() {
	this(null, null);
    }

    public ActivityFlow(ActivityNode in, ActivityNode out) {
	super(in, out);
    }

    public String getCondition() {
	return condition;
    }

    public void setCondition(String condition) {
	this.condition = condition;
	setAttribute("condition", condition);
    }

    /*
     * Cloneable methods
     */

    public Object clone() throws CloneNotSupportedException {
	ActivityFlow clone = (ActivityFlow) super.clone();

	// Going through the setter writes the copy's attribute entry as well as its field.
	clone.setCondition(condition);

	return clone;
    }
}
