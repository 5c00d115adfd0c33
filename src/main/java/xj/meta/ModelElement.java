package xj.meta;

import java.io.PrintWriter;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * The <code>ModelElement</code> interface declares the basic 
 * properties of a model element.
 */
public interface ModelElement extends Mark, Cloneable {

	/**
	 * Returns a deep copy of this model element.
	 * 
	 * @see java.lang.Object#clone()
	 */
	public Object clone() throws CloneNotSupportedException;

	/**
	 * Returns the UUID of this model element.
	 * 
	 * @return the UUID of this element
	 */
	public UUID getUUID();

	/**
	 * Returns the ID of this model element.
	 * 
	 * @return the ID of this element
	 */
	public String getId();

	/**
	 * Sets the ID of this model element.
	 * 
	 * @param id
	 *            the ID to be set
	 */
	public void setId(String id);

	/**
	 * Returns the name of this model element.
	 * 
	 * @return the name of this element
	 */
	public String getElementName();

	/**
	 * Sets the name of this model element.
	 * 
	 * @param name
	 *            the new name of this element
	 */
	public void setElementName(String name);

	/**
	 * Returns the role of this element in the owner context.
	 * 
	 * @return the role of this element in its owner
	 */
	public String getRole();

	/**
	 * Sets the role or relationship in which this element is related to its
	 * owner.
	 * 
	 * @param role
	 *            the role name to set
	 */
	public void setRole(String role);

	/**
	 * Returns the all role names of owned elements within this model element.
	 * 
	 * @return all role names as a set
	 */
	public Set<String> getRoleNames();

	/**
	 * Returns the owner of this element.
	 * 
	 * @return the owner of this element
	 */
	public ModelElement getOwner();

	/**
	 * Sets the owner of this model element.
	 * 
	 * @param owner
	 *            the owner model element of this model element
	 */
	public void setOwner(ModelElement owner);

	/**
	 * Returns all the elements owned by this model element.
	 * 
	 * @return a list of all owned elements or null if none
	 */
	public List<ModelElement> getOwnedElements();

	/**
	 * Adds an owned model element without role.
	 * 
	 * @param ownedElement
	 *      the model element to be added
	 */
	public void addOwnedElement(ModelElement ownedElement);

	/**
	 * Add an owned model element with a specified role.
	 * 
	 * @param ownedElement
	 *            an owned element
	 * @param role the role of the element for two elements related 
	 *        class.
	 */
	public void addOwnedElement(ModelElement ownedElement, String role);

	/**
	 * Add all elements in the given collection as owned elements in this
	 * element and set their role as the specified role.
	 * 
	 * @param role the role of the element for the elements.
	 * @param ownedElements
	 *            a collection of elements to be added
	 */
	public void setOwnedElements(String role, List<ModelElement> ownedElements);

	/**
	 * Adds a single owned element with the specified role for this element.
	 * If the role already exists for some existing elements, the new element
	 * will be used to repace the existing one.
	 * 
	 * @param role the role of the element for the owned element.
	 * @param ownedElement
	 *            an owned element
	 */
	public void setOwnedElement(String role, ModelElement ownedElement);
	
	/**
	 * Removes an owned element and also resets its owner
	 * to null.
	 * 
	 * @param ownedElement
	 *            an existing owned element
	 */
	public void removeOwnedElement(ModelElement ownedElement);

	/**
	 * Remove all owned elements of a specified role.
	 * 
	 * @param role
	 *            the role of the owned elements to be removed
	 */
	public void removeOwnedElements(String role);

	/**
	 *	对模型元素进行解构。 
	 */
	public void deconstruct();

	/**
	 * @return Returns the destructable.
	 */
	public boolean isDestructable();

	/**
	 * @param destructable The destructable to set.
	 */
	public void setDestructable(boolean destructable);

	/**
	 * @return Returns the preserved.
	 */
	public boolean isPreserved();

	/**
	 * @param preserved The preserved to set.
	 */
	public void setPreserved(boolean preserved);

	/**
	 * Returns all projected elements within this element with the specified role.
	 * 
	 * @param role
	 *            the role of the projected elements
	 * @return the collection of all specified projected elements
	 */
	public List<ModelElement> getElements(String role);

	/**
	 * Check if elem is a child element of this element.
	 * 
	 * @param elem
	 *            the element to be checked, if it's a child of this element
	 * @return true if this element is a child of this element otherwise false
	 */
	public boolean isChild(ModelElement elem);

	/**
	 * Check if elem is an descendant element of this element.
	 * 
	 * @param elem
	 *            the element to be checked if it's an descendant of this
	 *            element
	 * @return true if this element is an descendant of this element otherwise
	 *         false
	 */
	public boolean isDescendant(ModelElement elem);

	/**
	 * Check if elem is an ancestor element of this element.
	 * 
	 * @param elem
	 *            the element to be checked, if it's an ancestor of this element
	 * @return true if this element is an ancestor of this element otherwise
	 *         false
	 */
	public boolean isAncestor(ModelElement elem);

	/**
	 * Return the value of a specified attribute of this element.
	 * 
	 * @param attrName
	 *            the name of the attribute
	 * @return the value of the specified attribute
	 */
	public Object getAttribute(String attrName);

	/**
	 * Sets an attribute value for the specified name.
	 * This is a convenient method for getting
	 * the desired value.
	 * 
	 * @param attrName
	 *            attribute name
	 * @param value
	 *            attribute value
	 */
	public void setAttribute(String attrName, Object value);

	/**
	 * Returns all attribute names in this element.
	 * 
	 * @return the attribute keys in this element
	 */
	public Set<String> getAllAttirbuteNames();

	/**
	 * Return all annotations associated with this element.
	 * 
	 * @return a set of annotations associated with this element
	 */
	public Set<Annotation> getAnnotations();

	/**
	 * Add annotations to this model element.
	 * 
	 * @param annotations a collection of annotations
	 */
	public void addAnnotations(List<Annotation> annotations);

	/**
	 * Add an annotation to this model element.
	 * 
	 * @param annotation an annotation
	 */
	public void addAnnotation(Annotation annotation);

	/**
	 * Returns the annotation with the specified name.
	 * 
	 * @param name name of the annotation
	 * @return the annotation object with the specified name or null if the annotation is not found
	 */
	public Annotation getAnnotation(String name);

	/**
	 * Remove a specified annotation.
	 * 
	 * @param name of the annotation
	 */
	public void removeAnnotation(String name);

	/**
	 * Return all links associated with this element.
	 * 
	 * @return a set of links associated with this element
	 */
	public Set<Link> getLinks();

	/**
	 * Add links to this model element.
	 * 
	 * @param links a collection of links
	 */
	public void addLinks(List<Link> links);

	/**
	 * Add a link to this model element.
	 * 
	 * @param link a link
	 */
	public void addLink(Link link);

	/**
	 * Create a link and add it.
	 * 
	 * @param name name of the link
	 * @param uri URI of the link
	 */
	public void addLink(String name, String uri);

	/**
	 * Returns the link with the specified name.
	 * 
	 * @param name name of the link
	 * @return the link object with the specified name or null if the link is not found
	 */
	public Link getLink(String name);

	/**
	 * Remove a specified link.
	 * 
	 * @param name of the link
	 */
	public void removeLink(String name);

	/**
	 * Remove all links.
	 */
	public void removeAllLinks();

	/**
	 * Export model element as XML text to the specified PrintWriter.
	 * 
	 * @param writer
	 *            The PrintWriter used for exporting
	 * @param indent
	 *            The initial indentation
	 */
	public void exportXML(PrintWriter writer, int indent);

	/**
	 * Export model element as XML text with the specified prefix to its tag
	 * to the specified PrintWriter.
	 * 
	 * @param writer
	 *            The PrintWriter used for exporting
	 * @param indent
	 *            The number of spaces per level in the document
	 * @param prefix
	 *            The name space prefix of this element
	 */
	public void exportXML(PrintWriter writer, int indent, String prefix);

	/**
	 * Returns the all role names of owned elements within this model element.
	 * 
	 * @return all role names as a set
	 */
	public Set<String> getAllRoleNames();
	
	/**
	 * Get an element specified by the index.
	 * 
	 * @param index the index of the element
	 * @return the element specified by the index
	 */
	public ModelElement getOwnedElement(int index);

	/**
	 * Add all elements in the given collection as owned elements in this
	 * element and set their role as the specified role.
	 * 
	 * @param role the role of the element for the elements.
	 * @param ownedElements
	 *            a collection of elements to be added
	 */
	public void addOwnedElements(String role, List<ModelElement> ownedElements);

	/**
	 * Tests whether an owned element exists in this model element.
	 * 
	 * @param ownedElement
	 *            an owned element
	 */
	public boolean hasOwnedElement(ModelElement ownedElement);

	/**
	 * Tests whether an owned element exists in this model element.
	 * 
	 * @param role
	 *            role of an owned element
	 */
	public boolean hasOwnedElement(String role);

	/**
	 * Insert an element before the index-th element.
	 * 
	 * @param ownedElement
	 *            an owned element
	 * @param role the role of the element for two elements related 
	 * @param index the position to insert at
	 */
	public void insertOwnedElementAt(ModelElement ownedElement, String role, int index);

	/**
	 * Replace a specified owned element with a new element.
	 * 
	 * @param role the role of the element for two elements related 
	 * @param oldElement the owned element to be removed
	 * @param newElement the new owned element to be added
	 */
	public void replaceOwnedElement(String role, ModelElement oldElement, ModelElement newElement);

	/**
	 * Replace the owned element with the specified role in this element with a new element in the same position.
	 * 
	 * @param newElement the new element to replace the old element
	 * @param role the role of the old element
	 */
	public void replaceOwnedElement(ModelElement newElement, String role);

	/**
	 * Replace the indexed owned element counting elements with the specified role name in this element with a new element in the same position.
	 * 
	 * @param role the role of the replaced element
	 * @param newElement the new element to replace the indexed element
	 * @param index the index counting all elements with this role name
	 */
	public void replaceOwnedElement(String role, ModelElement newElement, int index);

	/**
	 * Removes an attribute from the collection of attributes on this element.  If no attribute previously
	 * exists with that name, this method does nothing.
	 * 
	 * @param attrName 
	 * 		  the name of the attribute to be removed
	 */
	public void removeAttribute(String attrName);


	/**
	 * Return the hierarchical level of this modeling element.
	 * 
	 * <p>For simple element such as value or attribute, its level is 0, 
	 * 	for simple enumeration = 0 + 1 = 1;
	 * 	for composite enumeration = 1 + 1 = 2;
	 * 	for interface or class = class + 1 = 2 or 3;
	 * 	for package >= 5.
	 *  
	 * @return the level of the hierarchical element: 
	 * 1 for enumeration, 2 for relation or class
	 */
	public int getLevel();

	/**
	 * Returns the role of this element it the ownerelement.
	 * 
	 * @return the role of the element for the ownerelement context.
	 */
	public String getRoleInOwner();
		
	/**
	 * @return Returns the meta-model extension property.
	 */
	public boolean getShowMetaDetail();

	/**
	 * @param showMetaDetail The meta-model extension property to set.
	 */
	public void setShowMetaDetail(boolean showMetaDetail);
	
	/**
	 * @return Returns the mark.
	 */
	public Mark getMark();

	/**
	 * @param mark The mark to set.
	 */
	public void setMark(Mark mark);

	/**
	 * Visits this element and its owned elements by the given visitor and an
	 * optional context object. If this method is called as a top-level entry
	 * and additional context object, pass null for the context parameter.
	 * 
	 * This method visits in Pre-Order, which visits the first argument and then
	 * visits its owned elements in a defined, consistent order
	 * 
	 * @param visitor The visitor of this element
	 * @param context A context object or null if not used
	 */
	public void visitPreOrder(ModelElementVisitor visitor, Object context);

	/**
	 * Visits this element and its owned elements by the given visitor and an
	 * optional context object. If this method is called as a top-level entry
	 * and additional context object, pass null for the context parameter.
	 * 
	 * This method visits in Pre-Order, which visits the first argument and then
	 * visits its owned elements in a defined, consistent order
	 * 
	 * @param visitor The visitor of this element
	 * @param context A context object or null if not used
	 * @param recursive True for visiting recursively
	 */
	public void visitPreOrder(ModelElementVisitor visitor, Object context, boolean recursive);

	/**
	 * Visits this element and its owned elements by the given visitor and an
	 * optional context object. If this method is called as a top-level entry
	 * and additional context object, pass null for the context parameter.
	 * 
	 * This method visits in Post-Order, which visits in some defined order 
	 * and visits the first argument. 
	 * 
	 * @param visitor The visitor of this element
	 * @param context A context object or null if not used
	 */
	public void visitPostOrder(ModelElementVisitor visitor, Object context);

	/**
	 * Accept the given visitor with an optional context object.
	 * This method is used for double dispatch and applied via a given visitor
	 * to this element with an (optional) context object.
	 * 
	 * @param visitor The visitor of this element
	 * @param context A context object or null if not used
	 * @return The return value which depends on the function of the visitor
	 */
	public Object accept(ModelElementVisitor visitor, Object context);

}
