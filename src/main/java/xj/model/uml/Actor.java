package xj.model.uml;

/**
 * An external user of a model element
 * 
 */
public class Actor extends NamedElement {

    public Actor() {
	this(null);
    }

    public Actor(String name) {
	super(name);
	// Actors are marked non-destructable; clone adds nothing beyond the superclass copy.
	destructable = false;
    }

    public String toString() {
	return "Actor: " + "name=" + name;
    }

    /*
     * Cloneable methods
     */

    public Object clone() throws CloneNotSupportedException {
	Actor clone = (Actor) super.clone();

	return clone;
    }
}
