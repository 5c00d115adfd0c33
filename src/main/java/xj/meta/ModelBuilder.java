package xj.meta;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import xj.graph2d.util.XMLUtil;
import xj.model.uml.Multiplicity;

/**
 * Utility class to build ModelElements from a XML file or XML Elements using
 * reflection.
 * 
 * <p> 默认情况下，XML 文档元素的名称就是对应的元素类的简名称，类的包名称需要手工添加到 elementMap 数据结构中。
 * 此外，XML 文档中用户自定义的标记值应与元素类的某个属性名称相同，除了大小写之外。举例：
 * <pre>
 *  &lt;ClassX&gt
 *  	&lt;someAttribute&gt;value&lt;/someAttribute;
 *  &lt;/ClassX&gt
 *  
 *  &lt;relationX&gt
 *  	&lt;kind&gt;Aggregation&lt;/kind&gt;
 *  	&lt;tail name="name1" href="#ID1"/&gt;
 *  	&lt;head name="name2" href="#ID2"/&gt;
 *  &lt;/relationX&gt
 * </pre>
 * 在上面的例子中， Class 元素必须有一个参数类型为 String 的 setSomeAttribute 函数，
 * Relation 元素必须包含名为 kind 的 RelationKind 类型属性，以及名为 tail 和 head 的两个关联元素。
 */
public class ModelBuilder {

	/** Modeling element's name and the element class name */
	protected static Map<String, String>	elementMap			= new HashMap<String, String>();

	/** Tag and the method name */
	protected static Map<String, String>	adderMap			= new HashMap<String, String>();

	protected static final boolean			debug				= false;

	/**
	 * Build model elements from the specified XML file.
	 * 
	 * @param path
	 *            the pathname of the XML file to be loaded
	 * @return ModelElement
	 */
	public static ModelElement loadModelFile(String path) {
		Document xmldoc;

		if (path != null) {
			xmldoc = XMLUtil.createXMLDocument(path, false);
			if (xmldoc != null) {
				Element root = xmldoc.getDocumentElement();
				ModelElement ret = loadElementFromXML(root);

				// resolve the reference links in the model
				ModelRepository repo = ModelRepository.getInstance();
				// Links are resolved only after the whole tree is built, because a reference may
				// name an element that appears later in the file. This walks every element the
				// repository holds.
				Iterator iterator = repo.elementIterator();
				while (iterator.hasNext()) {
					ModelElement element = (ModelElement) iterator.next();
					if (element instanceof ModelReference) {
						((ModelReference) element).resolveLink();
					}
				}

				return ret;
			}
		}

		return null;
	}

	/**
	 * Builds an ModelElement from the specified XML object using reflection.
	 * 
	 * @param xmlobj
	 *            XML Object
	 * @return ModelElement or null if an error encountered
	 */
	public static ModelElement loadElementFromXML(Node xmlobj) {
		// Returns null for non-element nodes, for classes that are not ModelElements, and when the
		// class cannot be found or instantiated. In those cases attributes and children are not
		// read.
		ModelElement element = null;

		if (xmlobj == null || xmlobj.getNodeType() != Node.ELEMENT_NODE) {
			return element;
		}

		String xmlname = xmlobj.getLocalName();

		// Try to create an instance of the ModelElement
		String classname = (String) elementMap.get(xmlname);
		if (classname == null) {
			classname = xmlname;
		}

		Class elementClass = null;
		Object target = null;

		try {
			// initialize is false, so static initialization waits until newInstance.
			elementClass = Class.forName(classname, false, ModelBuilder.class.getClassLoader());
			if (ModelElement.class.isAssignableFrom(elementClass)) {
				target = elementClass.newInstance();
				element = (ModelElement) target;
			}

		} catch (ClassNotFoundException cnf) {
			cnf.printStackTrace();
		} catch (InstantiationException ie) {
			ie.printStackTrace();
		} catch (IllegalAccessException ia) {
			ia.printStackTrace();
		}

		// Set the attributes of the ModelElement
		if (element != null) {
			NamedNodeMap attributes = xmlobj.getAttributes();
			if (attributes != null) {
				int size = attributes.getLength();
				Node attrObj;
				String attrName, attrValue;
				Class attrType;

				for (int i = 0; i < size; i++) {
					attrObj = attributes.item(i);

					// Get the attribute name
					attrName = attrObj.getNodeName();

					// Get the attribute value as string
					attrValue = attrObj.getNodeValue();
					if (attrName == null || attrValue == null) {
						continue;
					}

					// Set attribute value using JavaBeans independent method
					attrType = getModelPropertyType(element, attrName);
					if (attrType != null) {
						setModelPropertyValue(element, attrName, stringToObject(attrValue, attrType));

					} // Set attribute value using set/add method
					else {
						Method adder = getAdder(elementClass, attrName, String.class);

						if (adder != null) {
							try {
								adder.invoke(element, new Object[] { attrValue });

							} catch (InvocationTargetException ite) {
								ite.printStackTrace();
							} catch (IllegalAccessException iae) {
								iae.printStackTrace();
							}
						}
					}

				} //end for
			} // End if (attributes != null)

			// Process contained elements under this xmlobj
			boolean hasChildElements = xmlobj.hasChildNodes();
			if (hasChildElements) {
				NodeList children = xmlobj.getChildNodes();
				if (children != null) {
					Node child;
					ModelElement childElement;
					String childName;

					int size = children.getLength();
					for (int i = 0; i < size; i++) {
						child = children.item(i);
						if (child.getNodeType() != Node.ELEMENT_NODE) {
							continue;
						}

						childName = child.getLocalName();

						// Registered tags become nested ModelElements, passed to a setter or adder
						// whose parameter accepts the child's runtime class.
						if (elementMap.containsKey(childName)) {
							// add the element in the element class
							childElement = loadElementFromXML(child);

							Method adder = getAdder(elementClass, childName, childElement.getClass());
							if (adder != null) {
								try {
									adder.invoke(element, new Object[] { childElement });

								} catch (InvocationTargetException ite) {
									ite.printStackTrace();
								} catch (IllegalAccessException iae) {
									iae.printStackTrace();
								}
							}

						} else if ("Stereotypes".equals(childName) || "Tags".equals(childName)) {
							// Load stereotype and user define tags defined in the mark
							NodeList list = child.getChildNodes();
							if (list != null) {
								int nSize = list.getLength();
								for (int n = 0; n < nSize; n++) {
									Node kidObj = list.item(n);
									if (kidObj.getNodeType() == Node.ELEMENT_NODE) {
										Element e = (Element) kidObj;
										String tag = e.getLocalName();

										// Only Stereotype and Tag children are read here; other
										// elements are skipped.
										if ("Stereotype".equals(tag)) {
											String stereotype = e.getAttribute("name");
											element.addStereotype(stereotype);
										} else if ("Tag".equals(tag)) {
											String tagName = e.getAttribute("name");
											String tagValue = e.getAttribute("value");
											element.setTagValue(tagName, tagValue);
										}
									}
								}
							}
						} else if ("Link".equals(childName)) {
							// Load hyperlink from child node
							if (child.getNodeType() == Node.ELEMENT_NODE) {
								Element e = (Element) child;
								String name = e.getAttribute("name");					
								String href = e.getAttribute("href");
								element.addLink(name, href);
							}
						} else {
							// add the element attribute
							Class childClass = getModelPropertyType(element, childName);
							if (childClass == null) {
								childClass = String.class;
							}

							// Text content includes the surrounding indentation. For example "\n
							// Aggregation\n" matches no enum constant and would convert to null.
							String v = child.getTextContent();
							if (v != null) {
								v = v.trim(); // must call trim()
							}
							Object value = stringToObject(v, childClass);

							// Set the value of the property
							Method adder = getAdder(elementClass, childName, childClass);
							if (adder != null) {
								try {
									adder.invoke(element, new Object[] { value });

								} catch (InvocationTargetException ite) {
									ite.printStackTrace();
								} catch (IllegalAccessException iae) {
									iae.printStackTrace();
								}

							}
						}
					}
				}

			} // End if (hasChildElements)
		}

		return element;
	}
	
	protected static String getAdderName(String propertyName, boolean isAdder) {
		// Example: "kind" gives "setKind", or "addKind" when isAdder is true.
		if (propertyName == null || propertyName.length() <= 0) {
			return null;
		}

		// Handles propertyName that starts at the first character
		String firstChar = "" + Character.toUpperCase(propertyName.charAt(0));

		String remainder = firstChar + propertyName.substring(1);

		if (isAdder) {
			return "add" + remainder;
		} else {
			return "set" + remainder;
		}
	}

	protected static Method getAdder(Class elementType, String propertyName, Class paramType) {
		if (elementType != null && paramType != null && propertyName != null && propertyName.length() > 0) {
			// Finds the actual method name and hierarchy
			String mappedStr = propertyName;
			// adderMap entries are followed as a chain: with a→b and b→c, property a resolves to
			// c. The final value is a property name; "set" or "add" is prefixed after its first
			// letter is capitalized.
			String strValue = (String) adderMap.get(mappedStr);

			while (strValue != null) {
				mappedStr = strValue;
				strValue = (String) adderMap.get(mappedStr);
			}

			// Handles propertyName that starts at the first character
			String firstChar = "" + Character.toUpperCase(mappedStr.charAt(0));

			mappedStr = firstChar + mappedStr.substring(1);

			// Tries to find the setter first
			String methodName = "set" + mappedStr;
			Method adder = getMethod(elementType, methodName, paramType);

			if (adder == null) {
				// Try to find the adder
				methodName = "add" + mappedStr;
				return getMethod(elementType, methodName, paramType);
			}

			return adder;
		}

		return null;
	}

	protected static Method getMethod(Class elementType, String methodName, Class paramType) {
		if (elementType != null && methodName != null && paramType != null) {
			// getMethods sees public methods only, inherited ones included, and the first match in
			// its order is returned.
			Method[] methods = elementType.getMethods();

			if (methods != null) {
				boolean isAdder;
				Class[] paramClasses;

				for (int j = 0; j < methods.length; j++) {
					isAdder = methodName.equals(methods[j].getName());
					if (isAdder) {
						paramClasses = methods[j].getParameterTypes();

						// The declared parameter must be a supertype of paramType. Primitive
						// parameters do not match wrapper classes: int.class is not assignable
						// from Integer.class.
						if (paramClasses != null && paramClasses.length == 1
								&& paramClasses[0].isAssignableFrom(paramType)) {
							return methods[j];
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Adds the mapping for the XML element tag name to 
	 * the ModelElement class name.
	 * 
	 * @param xmltag
	 *            XML element tag name without the namespace part if any
	 * @param classname 
	 *            the full class name of a ModelElement including the package 
	 *            name and class name.
	 */
	public static void addElement(String xmltag, String classname) {
		if (xmltag != null && classname != null) {
			elementMap.put(xmltag, classname);
		}
	}

	/**
	 * Adds the mapping for an array of XML element tag name to 
	 * the ModelElement class name. 
	 * 
	 * @param classnames
	 *           Array of class names without the namespace part if any and
	 *           corresponding to existing sub-classes of ModelElement.
	 */
	public static void addElements(String[] classnames) {
		if (classnames != null) {
			for (int i = 0; i < classnames.length; i++) {
				String classname = classnames[i];
				String tag = classname;
				// Example: "a.b.ClassX" is registered under tag "ClassX"; a name without a dot is
				// its own tag.
				int pos = tag.lastIndexOf('.');
				if (pos >= 0) {
					tag = tag.substring(pos + 1);
				}
				addElement(tag, classname);
			}
		}
	}

	/**
	 * Adds the mapping for the property name to the 
	 * setter/adder method name.
	 * 
	 * @param propertyName
	 *           name of a property in a ModelElement class
	 * @param methodName
	 *           set/add method corresponding to the specified attribute
	 */
	public static void addAdderName(String propertyName, String methodName) {
		if (propertyName != null && methodName != null) {
			adderMap.put(propertyName, methodName);
		}
	}

	/**
	 * Adds the mapping for an array of attribute methodName into 
	 * the map. Each array element is an array of two strings with 
	 * the first indicating the attribute and second indicating set/add method 
	 * name.
	 * 
	 * @param attrs
	 *           Array of class names.
	 */
	public static void addAdderNames(String[][] attrs) {
		if (attrs != null) {
			for (int i = 0; i < attrs.length; i++) {
				String[] item = attrs[i];
				// Rows with fewer than two entries are skipped, and entries past the second are
				// ignored.
				if (item != null && item.length >= 2) {
					addAdderName(item[0], (String) item[1]);
				}
			}
		}
	}

	/**
	 * Converts a string value to an object of the specified class type
	 * using the java wrapper object class.
	 * 
	 * @param str
	 *           Original string value to be converter to an object of 
	 *           a specific class type.
	 * @param datatype
	 *           Class type of the conversion target object.
	 * @return an object for the converted corresponding to the 
	 *         specified class type.
	 */
	public static Object stringToObject(String str, Class datatype) {
		// Null text or type passes through unchanged. Types not listed below also get the string
		// back.
		if (str == null || datatype == null) {
			return str;
		}

		// Boolean.valueOf gives true only for "true" in any case; any other text is false.
		if (datatype == Boolean.class || datatype == Boolean.TYPE) {
			return Boolean.valueOf(str);

		} else if (datatype == Byte.class || datatype == Byte.TYPE) {
			// The numeric parses throw NumberFormatException on bad text, and it is not caught
			// here.
			return Byte.valueOf(str);

		} else if (datatype == Character.class || datatype == Character.TYPE) {
			// An empty string becomes the zero char.
			if (str.length() > 0) {
				return Character.valueOf(str.charAt(0));
			} else {
				return Character.valueOf((char) 0);
			}

		} else if (datatype == Double.class || datatype == Double.TYPE) {
			return Double.valueOf(str);

		} else if (datatype == Float.class || datatype == Float.TYPE) {
			return Float.valueOf(str);

		} else if (datatype == Integer.class || datatype == Integer.TYPE) {
			return Integer.valueOf(str);

		} else if (datatype == Long.class || datatype == Long.TYPE) {
			return Long.valueOf(str);

		} else if (datatype == Short.class || datatype == Short.TYPE) {
			return Short.valueOf(str);

		} else if (datatype == Multiplicity.class) {
			return Multiplicity.toMultiplicity(str);

		} else if (Enum.class.isAssignableFrom(datatype)) {
			// An unknown constant name gives null instead of an exception.
			try {
				/*
				 * java.lang.Enum<T> 的 Enum.valueOf(Class<T> enumType, String name)
				 * 静态方法提供这个功能。
				 */
				return Enum.valueOf(datatype, str);
			} catch (IllegalArgumentException e) {
				return null;
			}

		} else {
			return str;
		}
	}

	/**
	 * Gets the attribute data type using reflection in JavaBean.
	 * 
	 * @param element
	 *            ModelElement to be inspected
	 * @param propertyName
	 *           Name of the property
	 * @return the class type of the property or null if not found
	 */
	public static Class getModelPropertyType(ModelElement element, String propertyName) {
		if (element == null || propertyName == null) {
			return null;
		}

		try {
			Class cls = element.getClass();
			// This PropertyDescriptor constructor needs both a getX or isX method and a setX
			// method. If either is missing it throws, null is returned, and loadElementFromXML
			// falls back to the adder path.
			PropertyDescriptor pd = new PropertyDescriptor(propertyName, cls);
			return pd.getPropertyType();

		} catch (IntrospectionException e) {
			return null;
		}
	}

	/**
	 * Gets the attribute value using reflection in JavaBean.
	 * 
	 * @param element
	 *            ModelElement to be inspected
	 * @param propertyName
	 *           Name of the property
	 * @return the property value
	 */
	public static Object getModelPropertyValue(ModelElement element, String propertyName) {
		// Reflection failures are printed and reported as null, the same as a null property value.
		if (element == null || propertyName == null) {
			return null;
		}

		try {
			Class clazz = element.getClass();
			PropertyDescriptor pd = new PropertyDescriptor(propertyName, clazz);
			Method getter = pd.getReadMethod();
			return getter.invoke(element, new Object[] {});

		} catch (IntrospectionException e) {
			e.printStackTrace();
			return null;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sets the attribute value according to the specified data type using
	 * reflection in JavaBean.
	 * 
	 * @param element
	 *            ModelElement to be inspected
	 * @param propertyName
	 *           Name of the property
	 * @param value
	 *           Value for the property to be set
	 */
	public static void setModelPropertyValue(ModelElement element, String propertyName, Object value) {
		// Failures are printed and swallowed; the caller gets no signal.
		if (element == null || propertyName == null) {
			return;
		}

		try {
			Class clazz = element.getClass();
			PropertyDescriptor pd = new PropertyDescriptor(propertyName, clazz);
			Method setter = pd.getWriteMethod();
			setter.invoke(element, new Object[] { value });

		} catch (IntrospectionException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

}
