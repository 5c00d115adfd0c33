package xj.meta;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The <code>ModelRelation</code> class represents a kind of 
 * relationships (mainly associations) among model elements. 
 * This class contains a set of similar relationships.
 */
public class ModelRelation extends AbstractElement {

	/** Name of the relation */
	protected String					name;

	/**
	 * Set of {@link xj.meta.AssociationElement}
	 */
	protected Set<AssociationElement>	set;

	/**
	 * Constructor
	 */
	public ModelRelation(String name) {
		this.name = name;
		// A HashSet collapses duplicates by equals, and its iteration order is not defined.
		set = new HashSet<AssociationElement>();
	}

	/**
	 * Returns the name of this relationship.
	 * 
	 * @return the name of this relationship
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set the name of this relation.
	 * 
	 * @param name the name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Add an association into this relation.
	 * 
	 * @param association the association to be added
	 */
	public void add(AssociationElement association) {
		if (association != null) {
			set.add(association);
		}
	}

	/**
	 * Create and add an association for two model elements.
	 * 
	 * @param tail
	 *            element participating in this relationship
	 * @param head
	 *            another element participating in this relationship
	 */
	public void add(ModelElement tail, ModelElement head) {
		// Both ends must be non-null, or nothing is added. Each call builds a new
		// AssociationElement.
		if (tail != null && head != null) {
			AssociationElement association = new AssociationElement(tail, head);
			set.add(association);
		}
	}

	/**
	 * Iterate all the elements in this relationship.
	 * 
	 * @return the iterator to iterate the elements in the relationship
	 */
	public Iterator<AssociationElement> iterator() {
		// This is the set's own iterator, so removing through it changes the relation.
		return set.iterator();
	}
}
