package xj.meta;

import java.io.Serializable;
import java.util.UUID;

/**
 * Comman functions of a model element.
 */
public abstract class AbstractElement implements Serializable {

	/**
	 * Chosen once per instance. super.clone() copies it, so a clone keeps this UUID.
	 */
	protected final UUID uuid = UUID.randomUUID();

	static protected String idPrefix = "e";

	/**
	 * Shared by all elements of every subclass, so ids are numbered across all of them.
	 */
	static private int id_ = 1;

	/** An identifier of the element. */
	protected String id = idPrefix + nextId();

	@Override
	public Object clone() throws java.lang.CloneNotSupportedException {
		AbstractElement copy = (AbstractElement) super.clone();
		// A clone gets a fresh id but keeps the original's uuid.
		copy.id = idPrefix + nextId();
		return copy;
	}

	public UUID getUUID() {
		return uuid;
	}

	/**
	 * Get the identity of the element.
	 * 
	 * @return The identity of the element.
	 */
	public String getId() {
		return this.id;
	}

	/**
	 * Set the identity of the element.
	 * 
	 * @param id
	 *            The identity of the element.
	 */
	public void setId(String id) {
		this.id = id;
	}

	protected AbstractElement() {
	}

	/**
	 * A null prefix is ignored. A new prefix applies only to ids made afterwards.
	 */
	static public void setPrefix(String prefix) {
		if (prefix != null) {
			idPrefix = prefix;
		}
	}

	/**
	 * Get a new id with the current prefix.
	 * 
	 * @return new id
	 */
	public String getNextId() {
		// Each call uses up a number from the shared counter.
		return idPrefix + nextId();
	}

	protected int nextId() {
		return id_++;
	}
}
