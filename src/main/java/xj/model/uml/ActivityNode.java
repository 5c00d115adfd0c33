/*
 * Named activity-diagram element tagged with an ActivityType. setType keeps the field and the
 * attribute map entry in step, and the constructors without a type argument use Computation.
 */
package xj.model.uml;

/**
 * A general or specific element that can be interacted with in an activity
 * diagram. Generally, a named activity.
 * 
 */
public class ActivityNode extends NamedElement {

    public static enum ActivityType {

	Computation, Object, DataStore, Decision, Merge, Fork, Join, Initial, Final, Terminate, Accept_Event, Send_Event
    }

    protected ActivityType type;

    public ActivityNode() {
	this(null, ActivityType.Computation);
    }

    public ActivityNode(String name) {
	this(name, ActivityType.Computation);
    }

    public ActivityNode(ActivityType type) {
	this(null, type);
    }

    public ActivityNode(String name, ActivityType type) {
	super(name);
	// Called from the constructor, so the attribute map has a "type" entry from the start, even
	// when the type is null.
	setType(type);

	destructable = false;
    }

    public ActivityType getType() {
	return type;
    }

    public void setType(ActivityType type) {
	this.type = type;
	setAttribute("type", type);
    }

    public String toString() {
	return "ActivityNode: " + "name=" + name;
    }

    /*
     * Cloneable methods
     */

    public Object clone() throws CloneNotSupportedException {
	ActivityNode clone = (ActivityNode) super.clone();

	// Re-applied through the setter so the copy's attribute entry matches its field.
	clone.setType(type);

	return clone;
    }
}
