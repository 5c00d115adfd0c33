/*
 * Abstract base for named model elements run through execute(); construction marks each instance
 * non-destructable and preserved.
 */
package xj.model.uml;

public abstract class Action extends NamedElement {

    public Action() {
	this(null);
    }

    public Action(String name) {
	super(name);

	destructable = false;
	preserved = true;
    }

    public abstract void execute();

    public String toString() {
	return "Action: " + "name=" + name;
    }

    public Object clone() throws CloneNotSupportedException {
	Action clone = (Action) super.clone();

	return clone;
    }
}
