package xj.graph2d.graph;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**

This class holds all independent attributes of a node, edge or graph component; each attribute corresponds to a key/value pair where the key is a string and the value is some generic Object.

Attributes are implemented here internally using a HashMap.

@see #setAttribute(String, Object)
*/

public class Attributes implements Serializable {

/**
 * Creates an empty attribute set for components of the given type.
 */
 public Attributes(int type) {
  // The type is passed to every Attribute this set creates.
  this.type = type;
  attributes = new HashMap<String, Attribute>();
 }
 


/**
 * A null attribute is ignored. Otherwise only its name and value are used, and a new Attribute is
 * stored in place of the one given.
 */
public Object setAttribute(Attribute a) {
 if(a == null) {
  return null;
 }
 return setAttribute(a.getName(),a.getValue());
}

/**
 * Sets an attribute.
 * @return the previous {@link Attribute} with this name if already set, otherwise null.
 * @throws IllegalArgumentException if name is null.
 * @see #attributes
 * @see HashMap
 */
 public Object setAttribute(String name, Object value) {
	// Recreates the map if it has been set to null.
	if(attributes == null)
	 attributes = new HashMap<String, Attribute>();
  
  if(name == null) {
   throw new IllegalArgumentException("cannot set an attribute using a null name");
  }
  
  // if attribute "name" exists, return the old attribute.
  Object oldValue = attributes.get(name);

  Attribute a = new Attribute(type,name,value);
  
  // install new attribute
  attributes.put(name,a); 
  
  return oldValue;
 }

/**
 * Removes an attribute.
 * @return the {@link Attribute} that was removed, if any.
 * @see #attributes
 */
 public Attribute removeAttribute(String name) {
  // A null name returns null here rather than throwing as setAttribute does.
  if(name == null)
   return null;
  Attribute oldAttribute = null;
  if(attributes != null)
   oldAttribute = attributes.remove(name);
  return oldAttribute;
 }

/**
 * Gets an attribute.
 * @param name the name of the {@link Attribute} to be returned.
 * @return the attribute whose name is <code>name</code>, or null.
 * @see #attributes
 */
 public Attribute getAttribute(String name) {
  if(attributes == null)
   return null;
  
  return attributes.get(name);
 }
 
/**
 * Gets an attribute's value.
 * @param name the name of the {@link Attribute} whose value is returned.
 * @return the value of the attribute whose name is <code>name</code>, or null.
 * @see #attributes
 */
 public Object getAttributeValue(String name) {
  Object value = null;
  Attribute a = this.getAttribute(name);
  if(a != null)
   value = a.getValue();
  return value;
 }

public boolean hasAttributeForKey(String key) {
 if(this.getAttribute(key) == null)
  return false;
 return true;
}

/**
 * Returns null if the map is null. HashMap gives no iteration order.
 */
public Iterator<Attribute> iterator() {
 if(attributes != null)
  return attributes.values().iterator();
 return null;
}

public boolean isEmpty() {
 if(attributes != null)
  return attributes.isEmpty();
 return false;
}

protected HashMap<String, Attribute> attributes = null;

protected int type;
 
}
