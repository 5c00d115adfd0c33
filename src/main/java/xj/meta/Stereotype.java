/*
 * Holds a stereotype's name, an optional set of superclass names and a map of tag names to values.
 * Its clone copies both collections, so the copy can be changed without affecting the original.
 */
package xj.meta;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 
 * 原型类。<br>
 * 带有名称、若干超类名称以及若干标记值（键值对）。
 * 
 */
public class Stereotype implements Cloneable{

	protected String name;

	/**
	 * Stays null until the first addSuperClass, so getSuperClasses can return null.
	 */
	protected Set<String> superClasses;

	protected Map<String, String> tags;	//< tag name, value >

	/**
	 * 
	 * @param name			原型（stereotype）名称
	 */
	public Stereotype(String name) {
		tags = new HashMap<String, String>();
		this.name = name;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Set<String> getSuperClasses(){
		return superClasses;
	}
	public void addSuperClass(String className){
		if(className != null) {
			if(superClasses == null) {
				superClasses = new HashSet<String>();
			}
			superClasses.add(className);
		}
	}
	public void removeSuperClass(String className){
		if(className != null && superClasses != null) {
			superClasses.remove(className);
		}
	}
	
	public Map<String, String> getTags() {
		return tags;
	}

	/**
	 * Stores the given map itself; a null map makes removeAllTags, getTagValue, setTagValue and
	 * removeTag throw NullPointerException.
	 */
	public void setTags(Map<String, String> tags) {
		this.tags = tags;
	}
	
	public void removeAllTags() {
		this.tags.clear();
	}
	
	public String getTagValue(String tagName) {
		if(tagName != null) {
			return tags.get(tagName);
		}
		return null;
	}
	
	/**
	 * A null name or value is ignored, so a tag cannot be cleared through this method; removeTag
	 * does that.
	 */
	public void setTagValue(String tagName, String tagValue) {
		if(tagName != null && tagValue != null) {	//null 值不允许
			tags.put(tagName, tagValue);
		}
	}
	
	public void removeTag(String tagName) {
		if(tagName != null) {
			tags.remove(tagName);
		}
	}
	
	public Object clone() throws CloneNotSupportedException {
		Stereotype st = (Stereotype)super.clone();
		
		st.name = this.name;
		
		// The clone always gets a non-null superclass set, even when the original's set is still
		// null.
		st.superClasses = new HashSet<String>();
		if(superClasses != null) {
			st.superClasses.addAll(superClasses);
		}
		
		st.tags = new HashMap<String, String>();
		if(tags != null) {
			for(String tagName : tags.keySet()) {
				st.tags.put(tagName, tags.get(tagName));
			}
		}
		
		return st;
	}
	
}
