package xj.graph2d.graph;

/** 

Specifies methods for dealing with attribute data.

*/

public interface AttributeHandler {

/**
 * Returns a code representing a datatype.
 */
 public int attributeType(int componentType, String attributeName);

/**
 * Converts objects of some datatype into a string.
 */
 public String convertValue(int type, String key, Object value, int depth);

/**
 * Converts a string into an object or simple datatype.
 */
 public Object convertStringValue(int componentType, String attributeName, String attributeString, int attributeType);

/**
 * Returns a copy of an object value.
 */
 public Object copyValue(int componentType, String attributeName, Object attributeValue, int attributeType);
 
}
