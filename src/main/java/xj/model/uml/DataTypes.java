package xj.model.uml;

import java.util.HashSet;
import java.util.Set;

public class DataTypes {

	/**
	 * Lookups are case-sensitive, which is why both the primitive and the wrapper spelling of each
	 * name are listed.
	 */
	private static String[] primitiveTypeNames = {
		"String",	//character string
		"boolean",	//boolean value
		"Boolean",	//boolean wrapper class
		"char",		//single character
		"Character",	//single character wrapper class
		"byte",		//single byte value
		"Byte",		//single byte wrapper class
		"int",		//integer value
		"Integer",	//integer wrapper class
		"long",		//long integer value
		"Long",		//long integer wrapper class
		"short",	//short integer value
		"Short",	//short integer wrapper class
		"double",	//double-precision falating-point number
		"Double",	//double-precision falating-point wrapper class
		"float",	//single-precision falating-point value 
		"Float",	//single-precision falating-point wrapper class
		"Decimal"	//fixed decimal value
	};
	
	/**
	 * These are plain strings, matched by exact spelling only.
	 */
	private static String[] predefinedTypeNames = {
		"Object",	//object
		"Date",		//date (month-day-year)
		"Time",		//time (hour-min-sec)
		"DateTime",	//date-time (month-day-year hour-min-sec)
		"Timestamp",	//time stamp
		"Collection",	//collection of generic objects
		"List",		//collection of generic objects in fifo list form
		"Set",		//collection of generic objects in dictionary form
		"Map",		//hash map
		"Document",	//XML document
		"URI",		//URI identifying a resource
		"URL",		//URL identifying a resource
		"File",		//file
		"Money",	//currency
		"Blob",		//generic binary large object
		"Clob"		//generic character large object
	};

	/**
	 * Both sets are filled once, when the class is loaded. They are public and mutable, so any
	 * change made at runtime is seen by every caller of the lookup methods.
	 */
	public static Set<String> primitiveTypes;
	public static Set<String> predefinedTypes;
	
	static {
		primitiveTypes = new HashSet<String>();
		for (int i = 0; i < primitiveTypeNames.length; ++i) {
			primitiveTypes.add(primitiveTypeNames[i]);
		}
		predefinedTypes = new HashSet<String>();
		for (int i = 0; i < predefinedTypeNames.length; ++i) {
			predefinedTypes.add(predefinedTypeNames[i]);
		}
	}

	/**
	 * Returns false for null and for any name not spelled exactly as listed.
	 */
	public static boolean isPrimitiveType(String s) {
		return primitiveTypes.contains(s);
	}
	
	public static boolean isPredefinedType(String s) {
		return predefinedTypes.contains(s);
	}
}
