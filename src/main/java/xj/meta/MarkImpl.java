package xj.meta;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * MarkImpl 是对模型元素特征的一个标记。
 */
public class MarkImpl implements Mark, Serializable {
	/** 对模型元素特征的构造型标记 */
	protected Set<String>			stereotypes	= new HashSet<String>();
	/** 对模型元素特征的标签/值标记 */
	protected Map<String, String>	tags		= new HashMap<String, String>();

	/**
	 * Default constructor
	 */
	public MarkImpl() {
	}
	
	/**
	 * Returns if this mark contains some marking information.
	 * 
	 * @return true if neither tagged values nor stereotypes are available, 
	 * otherwise false. 
	 */
	@Override
	public boolean isEmptyMark() {
		return stereotypes.isEmpty() && tags.isEmpty();
	}

	/**
	 * Gets the stereotypes.
	 * 
	 * @return stereotypes
	 */
	@Override
	public Set<String> getStereotypes() {
		// Returns the live set, so changes through it alter this mark.
		return stereotypes;
	}

	/**
	 * Sets the stereotypes.
	 * 
	 * @param stereotypes
	 *            the stereotypes list to set
	 */
	@Override
	public void setStereotypes(Set<String> stereotypes) {
		// Copies into the existing set, so the caller's set is not kept; null just clears it.
		this.stereotypes.clear();
		if (stereotypes != null) {
			this.stereotypes.addAll(stereotypes);
		}
	}

	/**
	 * Adds a stereotype to the stereotype list.
	 * 
	 * @param stereotype
	 *            the stereotype to add
	 */
	@Override
	public void addStereotype(String stereotype) {
		if (stereotype != null) {
			// Null is ignored. Adding an existing stereotype leaves the set unchanged.
			stereotypes.add(stereotype);
		}
	}

	/**
	 * Removes a stereotype from the stereotype list.
	 * 
	 * @param stereotype
	 *            the stereotype to remove
	 */
	@Override
	public void removeStereotype(String stereotype) {
		if (stereotype != null) {
			stereotypes.remove(stereotype);
		}
	}

	/**
	 * Checks whether a specified stereotype is contained in the stereotype list.
	 * 
	 * @param stereotype
	 *            the stereotype name to be checked
	 * @return true if the specified stereotype is contained in the stereotype list
	 */
	@Override
	public boolean hasStereotype(String stereotype) {
		if (stereotype != null) {
			return stereotypes.contains(stereotype);
		} else {
			return false;
		}
	}

	/**
	 * Returns all tagged values.
	 * 
	 * @return the current tagged value map
	 */
	@Override
	public Map<String, String> getTags() {
		return tags;
	}

	/**
	 * Sets or replaces the current tag-values map with <code>tags</code>.
	 * 
	 * @param tags
	 *            the tagged values to set
	 */
	@Override
	public void setTags(Map<String, String> tags) {
		// Unlike setStereotypes, the given map itself is stored. Later tag changes through this
		// mark go into the caller's map. Null is stored as a new empty map.
		this.tags = (tags != null) ? tags : new HashMap<String, String>();
	}

	/**
	 * Remove all tagged values.
	 */
	@Override
	public void removeAllTags() {
		tags.clear();
	}

	/**
	 * Returns the tagged value with the specified tag.
	 * 
	 * @param tag
	 *            the tag of the tagged value
	 * @return the corresponding value or null if not found
	 */
	@Override
	public String getTagValue(String tag) {
		if (tag != null) {
			return tags.get(tag);
		} else {
			return null;
		}
	}

	/**
	 * Sets a tagged value.
	 * 
	 * @param tag
	 *            the tag of the tagged value
	 * @param value
	 *            the value of the tagged value
	 */
	@Override
	public void setTagValue(String tag, String value) {
		// A null tag or value is ignored, so a tag cannot be cleared by setting null; removeTag
		// does that.
		if (tag != null && value != null) {
			tags.put(tag, value);
		}
	}

	/**
	 * Removes the tagged value with the specified tag.
	 * 
	 * @param tag
	 *            the tag to be removed
	 */
	@Override
	public void removeTag(String tag) {
		if (tag != null) {
			tags.remove(tag);
		}
	}

	/**
	 * Returns a deep copy of this mark.
	 * 
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone shares both collections; fresh ones keep edits to the clone out of this
		// mark. The null checks guard against a missing collection.
		MarkImpl cloned = (MarkImpl) super.clone();

		// A deep copy of stereotypes
		cloned.stereotypes = new HashSet<String>();
		if (this.stereotypes != null) {
			cloned.stereotypes.addAll(this.stereotypes);
		}

		// A deep copy of tags
		cloned.tags = new HashMap<String, String>();
		if (this.tags != null) {
			Iterator<String> keys = this.tags.keySet().iterator();
			while (keys.hasNext()) {
				String tag = keys.next();
				String value = tags.get(tag);
				cloned.tags.put(tag, value);
			}
		}

		return cloned;
	}
	
}
