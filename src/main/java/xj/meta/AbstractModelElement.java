/*
 * Base implementation of a model tree node, meant to be subclassed. Each element keeps an ordered
 * list of owned children, each tagged with an optional role and pointing back to its owner, plus
 * an attribute map, name-keyed annotations and links, and a Mark holding stereotypes and tags.
 * Adding an annotation also adds a stereotype of the same name, and removing the annotation
 * removes that stereotype. Construction, cloning and setId all register the element with the
 * ModelRepository singleton, unless the static initMode flag is set first. exportXML walks the
 * same tree to write nested XML, and the visitor methods walk it in pre-order or post-order.
 */
package xj.meta;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import xj.graph2d.util.XMLUtil;

public abstract class AbstractModelElement extends AbstractElement implements
		ModelElement {
	/** Owned element role name */
	protected String role;

	/** Owner */
	protected ModelElement owner;

	/** Owned elements */
	protected List<ModelElement> ownedElements = new ArrayList<ModelElement>();

	/** Attributes */
	protected Map<String, Object> attributes = new HashMap<String, Object>();

	/** Annotations */
	protected Map<String, Annotation> annotations = new HashMap<String, Annotation>();

	/** Links */
	protected Map<String, Link> links = new HashMap<String, Link>();

	/** Element name */
	protected String elementName;

	/** Destructable flag */
	protected boolean destructable = true;

	/** Mark */
	protected Mark mark = new MarkImpl();

	/** "Show model detail" flag */
	protected boolean showMetaDetail = true;

	/** Preserved flag */
	protected boolean preserved = false;

	/**
	 * An explicit name set by setElementName wins; otherwise the class name is used without its
	 * package, e.g. "xj.meta.Foo" has its last dot at index 7, giving "Foo". A class in the
	 * default package has no dot and is returned whole. The result is the XML tag written by
	 * exportXML.
	 */
	public String getElementName() {
		if (elementName != null) {
			return elementName;
		} else {
			String className = getClass().getName();
			int idx = className.lastIndexOf('.');
			if (idx >= 0) {
				return className.substring(idx + 1);
			} else {
				return className;
			}
		}
	}

	public void setElementName(String elementName) {
		this.elementName = elementName;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public ModelElement getOwner() {
		return owner;
	}

	public void setOwner(ModelElement owner) {
		this.owner = owner;
	}

	public List<ModelElement> getOwnedElements() {
		return this.ownedElements;
	}

	/**
	 * The owner is set before the element is appended, and the element's role is left as it was. A
	 * null element is ignored, and nothing stops the same element from being listed twice.
	 */
	public void addOwnedElement(ModelElement element) {
		if (element != null) {
			element.setOwner(this);
			this.ownedElements.add(element);
		}
	}

	public void addOwnedElement(ModelElement element, String role) {
		if (element != null) {
			element.setRole(role);
			element.setOwner(this);
			this.ownedElements.add(element);
		}
	}

	/**
	 * Each element is appended in list order and gets the given role and this element as owner; a
	 * null list does nothing.
	 */
	public void addOwnedElements(String role, List<ModelElement> elements) {
		if (elements != null) {
			for (ModelElement elm : elements) {
				elm.setRole(role);
				elm.setOwner(this);
				ownedElements.add(elm);
			}
		}
	}

	/**
	 * Every child holding this role is dropped first, so the list replaces the group instead of
	 * extending it; a null list just empties the role.
	 */
	public void setOwnedElements(String role, List<ModelElement> elements) {
		removeOwnedElements(role);
		if (elements != null) {
			for (ModelElement elm : elements) {
				addOwnedElement(elm, role);
			}
		}
	}

	/**
	 * A null element leaves the role with no children, because addOwnedElement ignores null after
	 * the removal has already run.
	 */
	public void setOwnedElement(String role, ModelElement element) {
		removeOwnedElements(role);
		addOwnedElement(element, role);
	}

	/**
	 * List.remove drops only the first match, using equals, which compares identity here. The
	 * removed child's owner field is not cleared.
	 */
	public void removeOwnedElement(ModelElement elm) {
		if (elm != null) {
			ownedElements.remove(elm);
		}
	}

	/**
	 * Roles match when both are null or when they are equal strings, so a null role removes only
	 * role-less children. The iterator's own remove is used so that the list can shrink during the
	 * walk.
	 */
	public void removeOwnedElements(String role) {
		for (Iterator<ModelElement> itr = ownedElements.iterator(); itr
				.hasNext();) {
			ModelElement elm = itr.next();
			if (elm != null && ((role == null && elm.getRole() == null)
					|| (role != null && role.equals(elm.getRole())))) {
				itr.remove();
			}
		}
	}

	/**
	 * An out-of-range index gives null instead of throwing, which lets replaceOwnedElement(role,
	 * elm, idx) pass size() as an append position.
	 */
	public ModelElement getOwnedElement(int idx) {
		if (idx < 0 || idx >= ownedElements.size()) {
			return null;
		} else {
			return ownedElements.get(idx);
		}
	}

	/**
	 * Nothing happens unless this element is destructable. Association children are unlinked
	 * without being deconstructed, and reference and preserved children stay in place. Every other
	 * child is deconstructed recursively if it allows it, and is then removed even when it does
	 * not.
	 */
	public void deconstruct() {
		if (isDestructable()) {
			for (Iterator<ModelElement> itr = ownedElements.iterator(); itr
					.hasNext();) {
				ModelElement elm = itr.next();
				if (elm != null) {
					if (elm instanceof AssociationElement) {
						itr.remove();
					} else if (elm instanceof ReferenceElement) {
						// Nop
					} else if (elm.isPreserved()) {
						// Nop
					} else {
						if (elm.isDestructable()) {
							elm.deconstruct();
						}
						itr.remove();
					}
				}
			}
		}
	}

	public boolean isDestructable() {
		return destructable;
	}

	public void setDestructable(boolean destructable) {
		this.destructable = destructable;
	}

	public boolean isPreserved() {
		return this.preserved;
	}

	public void setPreserved(boolean preserved) {
		this.preserved = preserved;
	}

	/**
	 * A new list is built on each call, keeping child order. A null role selects only role-less
	 * children, which is how exportXML finds them.
	 */
	public List<ModelElement> getElements(String role) {
		List<ModelElement> ret = new ArrayList<ModelElement>();

		for (ModelElement elm : ownedElements) {
			if (elm != null && ((role == null && elm.getRole() == null)
					|| (role != null && role.equals(elm.getRole())))) {
				ret.add(elm);
			}
		}

		return ret;
	}

	public boolean hasOwnedElement(ModelElement elm) {
		for (ModelElement e : ownedElements) {
			if (e == elm) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Uses the same role matching as removeOwnedElements, so passing null asks whether any child
	 * has no role.
	 */
	public boolean hasOwnedElement(String role) {
		for (ModelElement e : ownedElements) {
			String r = e.getRole();
			if ((role == null && r == null)
					|| (role != null && role.equals(r))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * An index equal to size() appends; any other out-of-range index, or a null element, makes the
	 * call do nothing.
	 */
	public void insertOwnedElementAt(ModelElement elm, String role, int idx) {
		if (elm != null && idx >= 0 && idx <= ownedElements.size()) {
			elm.setRole(role);
			elm.setOwner(this);
			ownedElements.add(idx, elm);
		}
	}

	public boolean isChild(ModelElement elm) {
		boolean ret = false;

		for (ModelElement e : ownedElements) {
			if (e == elm) {
				ret = true;
				break;
			}
		}

		return ret;
	}

	/**
	 * Depth-first search through the whole subtree, comparing by identity, so the cost grows with
	 * the number of descendants.
	 */
	public boolean isDescendant(ModelElement elm) {
		boolean ret = false;

		for (ModelElement e : ownedElements) {
			if (e == elm || e.isDescendant(elm)) {
				ret = true;
				break;
			}
		}

		return ret;
	}

	/**
	 * Climbs the owner chain until it reaches elm (true) or a root with no owner (false). This
	 * asks whether elm lies above this element.
	 */
	public boolean isAncestor(ModelElement elm) {
		if (elm == null) {
			return false;
		} else {
			ModelElement owner = getOwner();
			if (owner == elm) {
				return true;
			} else {
				return owner == null ? false : owner.isAncestor(elm);
			}
		}
	}

	/**
	 * idx stays 0 when dst is null or not owned, so elm is then put at the front. For example,
	 * with [a, b, c] and dst b, idx is 1, b is removed, and elm goes to position 1, giving [a,
	 * elm, c].
	 */
	public void replaceOwnedElement(String role, ModelElement elm,
			ModelElement dst) {
		if (elm != null) {
			int idx = 0;
			if (dst != null && hasOwnedElement(dst)) {
				for (int i = 0; i < ownedElements.size(); i++) {
					if (ownedElements.get(i) == dst) {
						idx = i;
						break;
					}
				}
			}

			removeOwnedElement(dst);
			ownedElements.add(idx, elm);
			elm.setRole(role);
			elm.setOwner(this);
		}
	}

	/**
	 * Every element with this role is removed, and elm goes where the first of them was. If no
	 * owned element holds the role, elm is appended.
	 */
	public void replaceOwnedElement(ModelElement elm, String role) {
		if (elm != null) {
			// -1 marks that no child with the role has been found yet.
			int idx = -1;
			int i = 0;

			for (Iterator<ModelElement> itr = ownedElements
					.iterator(); itr.hasNext(); i++) {
				ModelElement e = itr.next();
				String r = e.getRole();
				if ((role == null && r == null)
						|| (role != null && role.equals(r))) {
					itr.remove();
					// i counts positions in the list as it was before the walk. Only the first
					// match is recorded, and no element before it has been removed, so idx is
					// still valid in the shortened list. For example, [x(r), y, z(r)] yields idx 0
					// and ends as [elm, y].
					if (idx < 0) {
						idx = i;
					}
				}
			}

			ownedElements.add(idx < 0 ? ownedElements.size() : idx, elm);
			elm.setRole(role);
			elm.setOwner(this);
		}
	}

	/**
	 * Skipped if elm is already a child. When idx equals size(), getOwnedElement returns null,
	 * nothing is removed and elm is appended.
	 */
	public void replaceOwnedElement(String role, ModelElement elm, int idx) {
		if (elm != null && idx >= 0 && idx <= ownedElements.size()
				&& !hasOwnedElement(elm)) {
			removeOwnedElement(getOwnedElement(idx));
			insertOwnedElementAt(elm, role, idx);
		}

	}

	/**
	 * Children with no role are left out, so exportXML handles them separately through
	 * getElements(null).
	 */
	public Set<String> getRoleNames() {
		Set<String> ret = new HashSet<String>();
		for (ModelElement elm : ownedElements) {
			if (elm != null && elm.getRole() != null) {
				ret.add(elm.getRole());
			}
		}

		return ret;
	}

	public Set<String> getAllRoleNames() {
		Set<String> ret = new HashSet<String>();
		for (ModelElement elm : ownedElements) {
			if (elm != null) {
				String name = elm.getRole();
				if (name != null) {
					ret.add(name);
				}
			}
		}
		return ret;
	}

	public Object getAttribute(String name) {
		if (name != null) {
			return attributes.get(name);
		} else {
			return null;
		}
	}

	/**
	 * A null value removes the key, so this method never stores a null value. A null name is
	 * ignored.
	 */
	public void setAttribute(String name, Object value) {
		if (name != null) {
			if (value != null) {
				attributes.put(name, value);
			} else {
				attributes.remove(name);
			}
		}
	}

	public void removeAttribute(String name) {
		attributes.remove(name);
	}

	/**
	 * Returns the map's live key set, so removing names from it removes attributes, and changing
	 * attributes while iterating it can throw ConcurrentModificationException.
	 */
	public Set<String> getAllAttirbuteNames() {
		return attributes.keySet();
	}

	/**
	 * A root is level 0 and each owner above adds one; e.g. a grandchild of a root is level 2.
	 */
	public int getLevel() {

		ModelElement owner = getOwner();
		if (owner == null) {
			return 0;
		} else {
			return owner.getLevel() + 1;
		}
	}

	public String getRoleInOwner() {
		return getRole();
	}

	/**
	 * Whatever accept returns for this node is passed as extra to each child, so a visitor can
	 * hand context down the tree. Children are visited in list order.
	 */
	public void visitPreOrder(ModelElementVisitor vistor, Object extra) {
		if (vistor != null) {
			Object n = accept(vistor, extra);
			for (ModelElement elm : ownedElements) {
				elm.visitPreOrder(vistor, n);
			}
		}
	}

	/**
	 * The element itself is always visited, but a child whose showMetaDetail is false is skipped
	 * together with its whole subtree.
	 */
	public void visitPreOrder(ModelElementVisitor vistor, Object extra,
			boolean considerShowMetaDetail) {
		if (!considerShowMetaDetail) {
			visitPreOrder(vistor, extra);
		} else if (vistor != null) {
			Object n = accept(vistor, extra);
			for (ModelElement elm : ownedElements) {
				if (elm.getShowMetaDetail()) {
					elm.visitPreOrder(vistor, n, true);
				}
			}
		}
	}

	/**
	 * Unlike pre-order, children receive the same extra this element got, not a visit result, and
	 * this element is visited after all of them.
	 */
	public void visitPostOrder(ModelElementVisitor vistor, Object extra) {
		if (vistor != null) {
			Object n = extra;
			for (ModelElement elm : ownedElements) {
				elm.visitPostOrder(vistor, n);
			}
			accept(vistor, n);
		}
	}

	public Object accept(ModelElementVisitor visitor, Object extra) {
		if (visitor != null) {
			return visitor.visit(this, extra);
		} else {
			return null;
		}
	}

	/**
	 * The annotations are copied into a new set, so changing the result does not change the
	 * element.
	 */
	public Set<Annotation> getAnnotations() {
		Set<Annotation> ret = new HashSet<Annotation>();
		Collection<Annotation> c = annotations.values();
		if (c != null) {
			for (Annotation a : c) {
				ret.add(a);
			}
		}
		return ret;
	}

	/**
	 * Annotations are keyed by name, so a later one with the same name replaces the earlier one.
	 * An annotation with a null name is dropped.
	 */
	public void addAnnotation(Annotation a) {
		if (a != null) {
			String name = a.getName();
			if (name != null) {
				annotations.put(name, a);

				// Annotation is also used as stereotype
				addStereotype(name);
			}
		}
	}

	public void addAnnotations(List<Annotation> aList) {
		if (aList != null) {
			for (Annotation a : aList) {
				addAnnotation(a);
			}
		}
	}

	public Annotation getAnnotation(String name) {
		if (name != null) {
			return annotations.get(name);
		} else {
			return null;
		}
	}

	public void removeAnnotation(String name) {
		if (name != null) {
			annotations.remove(name);

			// Remove the corresponding stereotype
			removeStereotype(name);
		}
	}

	public Set<Link> getLinks() {
		Set<Link> ret = new HashSet<Link>();
		Collection<Link> c = links.values();
		if (c != null) {
			for (Link link : c) {
				ret.add(link);
			}
		}
		return ret;
	}

	/**
	 * A new link with an existing name replaces the old one.
	 */
	public void addLink(String name, String href) {
		if (name != null) {
			Link link = new Link(name, href);
			links.put(name, link);
		}
	}

	public void addLink(Link link) {
		if (link != null) {
			String name = link.getName();
			if (name != null) {
				links.put(name, link);
			}
		}
	}

	public void addLinks(List<Link> lList) {
		if (lList != null) {
			for (Link link : lList) {
				addLink(link);
			}
		}
	}

	public Link getLink(String name) {
		if (name != null) {
			return links.get(name);
		} else {
			return null;
		}
	}

	public void removeLink(String name) {
		if (name != null) {
			links.remove(name);
		}
	}

	public void removeAllLinks() {
		links.clear();
	}

	public boolean getShowMetaDetail() {
		return showMetaDetail;
	}

	public void setShowMetaDetail(boolean showMetaDetail) {
		this.showMetaDetail = showMetaDetail;
	}

	/**
	 * Debug dump
	 * 
	 * @param pw
	 * @param level
	 */
	public void dump(PrintWriter pw, int level) {
		// level is also the number of spaces used for padding.
		String pad = mkPad(level);
		pw.println(pad + "[" + level + "] Class name: " + getClass().getName());
		dumpAnnotation(pw, level);
	}

	protected void dumpAnnotation(PrintWriter pw, int level) {
		String pad = mkPad(level);
		Collection<Annotation> c = annotations.values();
		if (c != null) {
			for (Annotation a : c) {
				pw.println(pad + a);
			}
		}
	}

	/**
	 * A missing mark counts as empty.
	 */
	public boolean isEmptyMark() {
		if (mark != null) {
			return mark.isEmptyMark();
		} else {
			return true;
		}
	}

	public Set<String> getStereotypes() {
		if (mark != null) {
			return mark.getStereotypes();
		} else {
			return null;
		}
	}

	public void setStereotypes(Set<String> stereotypes) {
		if (mark != null) {
			mark.setStereotypes(stereotypes);
		}
	}

	public void addStereotype(String stereotype) {
		if (mark != null) {
			mark.addStereotype(stereotype);
		}
	}

	public void removeStereotype(String stereotype) {
		if (mark != null) {
			mark.removeStereotype(stereotype);
		}
	}

	public boolean hasStereotype(String stereotype) {
		if (mark != null) {
			return mark.hasStereotype(stereotype);
		} else {
			return false;
		}
	}

	/**
	 * Splits on spaces and commas, skipping empty tokens; e.g. "a, b c" gives {a, b, c}. The cast
	 * on null picks the Set overload instead of recursing into this one.
	 */
	public void setStereotypes(String stereotypes) {
		if (stereotypes != null) {
			Set<String> ret = new HashSet<String>();
			StringTokenizer st = new StringTokenizer(stereotypes, " ,");
			while (st.hasMoreTokens()) {
				ret.add(st.nextToken());
			}
			setStereotypes(ret);
		} else {
			setStereotypes((Set<String>) null);
		}
	}

	/**
	 * Joins in the iteration order of the mark's set with ", ", and gives null for no stereotypes.
	 * The output can be fed back into setStereotypes(String).
	 */
	public String getStereotypeString() {
		Set<String> stereotypes = getStereotypes();
		if (stereotypes != null && !stereotypes.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			boolean isFirst = true;
			for (String s : stereotypes) {
				if (isFirst) {
					isFirst = false;
				} else {
					sb.append(", ");
				}
				sb.append(s);
			}
			return sb.toString();
		} else {
			return null;
		}
	}

	public Map<String, String> getTags() {
		if (mark != null) {
			return mark.getTags();
		} else {
			return null;
		}
	}

	public void setTags(Map<String, String> tags) {
		if (mark != null) {
			mark.setTags(tags);
		}
	}

	public void removeAllTags() {
		if (mark != null) {
			mark.removeAllTags();
		}
	}

	public String getTagValue(String name) {
		if (mark != null) {
			return mark.getTagValue(name);
		} else {
			return null;
		}
	}

	public void setTagValue(String name, String value) {
		if (mark != null) {
			mark.setTagValue(name, value);
		}
	}

	public void removeTag(String name) {
		if (mark != null) {
			mark.removeTag(name);
		}
	}

	public Mark getMark() {
		return mark;
	}

	public void setMark(Mark mark) {
		this.mark = mark;
	}

	/**
	 * Equality is identity, which is what the list removals and identity loops in this class rely
	 * on.
	 */
	public boolean equals(Object obj) {
		return this == obj;
	}

	public int hashCode() {
		return super.hashCode();
	}

	public void exportXML(PrintWriter pw, int level) {
		exportXML(pw, level, null);
	}

	/**
	 * end stays true while the start tag is still open. The first piece of content writes ">" and
	 * clears it; if nothing is written, the tag is self-closed with "/>".
	 */
	public void exportXML(PrintWriter pw, int level, String role) {

		if (pw != null) {
			String pad = "";
			// Only positive levels are padded, because mkPad would throw on a negative size.
			if (level > 0) {
				pad = mkPad(level);
			}
			String name = getElementName();
			pw.print(pad + "<" + name);

			// id
			if (id != null) {
				pw.print(' ' + XMLUtil.getXMLAttributeString("id", id));
			}

			// role
			if (role != null && !role.equalsIgnoreCase(name)) {
				pw.print(' ' + XMLUtil.getXMLAttributeString("role", role));
			}

			Set<String> allAttributes = getAllAttirbuteNames();
			// Attribute
			for (String k : allAttributes) {
				Object v = getAttribute(k);
				// First pass: simple values become XML attributes unless asElement claims them.
				// Null values fail isSimpleType and are not written.
				if (isSimpleType(v) && !asElement(k)) {
					pw.print(' ' + XMLUtil.getXMLAttributeString(k, v));
				}
			}

			boolean end = true;
			// Element
			for (String k : allAttributes) {
				Object v = getAttribute(k);
				if (v == null) {
					continue;
				} else if (!isSimpleType(v) || asElement(k)) {
					if (v instanceof Collection) {
						for (Iterator itr = ((Collection) v).iterator(); itr
								.hasNext();) {
							if (end) {
								pw.println(">");
								end = false;
							}
							String s = itr.next().toString();
							if (s != null && s.length() > 0) {
								pw.println(pad + " <" + k + ">"
										+ XMLUtil.convertXMLEscapeChar(s)
										+ "</" + k + ">");
							}
						}
					} else {
						String s = v.toString();
						if (s == null) {
							continue;
						}
						// Values are trimmed and blank ones skipped. inCDATASection decides
						// between a raw CDATA block and escaped text.
						s = s.trim();
						if (s.length() == 0) {
							continue;
						}
						if (end) {
							pw.println(">");
							end = false;
						}

						pw.print(pad + " <" + k + ">");
						if (inCDATASection(k)) {
							pw.print("<![CDATA[" + s + "]]>");
						} else {
							pw.print(XMLUtil.convertXMLEscapeChar(s));
						}
						pw.println("</" + k + ">");
					}
				}
			}

			// Owned element
			List<ModelElement> elements = getElements(null);
			// Role-less children are written first, without a role attribute, then each role group
			// with its role. Groups follow the HashSet order from getRoleNames, so their order is
			// not fixed.
			if (elements != null && elements.size() > 0) {
				for (Iterator<ModelElement> itr = elements.iterator(); itr
						.hasNext();) {
					if (end) {
						pw.println(">");
						end = false;
					}

					ModelElement oe = itr.next();
					oe.exportXML(pw, level + 1);
				}
			}

			Set<String> allRoleNames = getRoleNames();

			for (String r : allRoleNames) {
				// Role element
				elements = getElements(r);
				if (elements != null && elements.size() > 0) {
					for (Iterator<ModelElement> itr = elements.iterator(); itr
							.hasNext();) {
						if (end) {
							pw.println(">");
							end = false;
						}

						ModelElement oe = itr.next();
						oe.exportXML(pw, level + 1, r);
					}
				}
			}

			// Stereotypes, Tags, Links
			if (mark != null) {
				Set<String> stereotypes = mark.getStereotypes();
				if (stereotypes != null && !stereotypes.isEmpty()) {
					if (end) {
						pw.println(">");
						end = false;
					}

					pw.println(pad + " <" + STEREOTYPES_ELEMENT_NAME + ">");
					for (String s : stereotypes) {
						pw.println(pad + "  <" + STEREOTYPE_ELEMENT_NAME + ' '
								+ XMLUtil.getXMLAttributeString("name", s)
								+ "/>");
					}
					pw.println(pad + " </" + STEREOTYPES_ELEMENT_NAME + ">");
				}
				Map<String, String> tags = mark.getTags();
				if (tags != null && !tags.isEmpty()) {
					if (end) {
						pw.println(">");
						end = false;
					}

					pw.println(pad + " <" + TAGS_ELEMENT_NAME + ">");
					for (Map.Entry<String, String> e : tags.entrySet()) {
						pw.println(pad + "  <" + TAG_ELEMENT_NAME + ' '
								+ XMLUtil.getXMLAttributeString("name", e.getKey())
								+ ' '
								+ XMLUtil.getXMLAttributeString("value", e.getValue())
								+ "/>");
					}
					pw.println(pad + " </" + TAGS_ELEMENT_NAME + ">");
				}
			}

			if (links != null && !links.isEmpty()) {
				if (end) {
					pw.println(">");
					end = false;
				}

				// Every link is written as an empty element with a simple xml:link attribute plus
				// its name and href.
				for (Link link : links.values()) {
					pw.println(pad + "  <" + LINK_ELEMENT_NAME + ' '
							+ XMLUtil.getXMLAttributeString("xml:link", "simple") + ' '
							+ XMLUtil.getXMLAttributeString("name", link.getName()) + ' '
							+ XMLUtil.getXMLAttributeString("href", link.getLink())
							+ "/>");
				}
			}

			if (end) {
				pw.println("/>");
			} else {
				pw.println(pad + "</" + name + ">");
			}
		}
	}

	/**
	 * Hook for subclasses; returning true forces a simple-typed attribute to be written as a child
	 * element.
	 */
	protected boolean asElement(String name) {
		return false;
	}

	/**
	 * Hook for subclasses; returning true writes that element value inside CDATA without escaping.
	 */
	protected boolean inCDATASection(String name) {
		return false;
	}

	/**
	 * null gives false, since instanceof fails on null.
	 */
	protected static boolean isSimpleType(Object elm) {
		if (elm instanceof Boolean || elm instanceof Character
				|| elm instanceof Number || elm instanceof String
				|| elm instanceof java.util.Date || elm instanceof Enum) {
			return true;
		} else
			return false;
	}

	/**
	 * Static and shared by every element. While true, the constructor and clone skip adding
	 * elements to the repository.
	 */
	protected static boolean initMode = false;

	public static void setInitMode(boolean initMode) {
		AbstractModelElement.initMode = initMode;
	}

	public void setId(String id) {
		// Replace the element in the repository
		ModelRepository repo = ModelRepository.getInstance();
		// The removal runs while the old id is still set, and the addition runs after the new id
		// is assigned.
		repo.removeElement(this);
		this.id = id;
		repo.addElement(this);
	}

	public Object clone() throws CloneNotSupportedException {
		AbstractModelElement cloned = (AbstractModelElement) super.clone();
		// super.clone copies fields such as role, id and elementName. The clone gets new, empty
		// children, attributes and annotations, and a fresh empty Mark, so stereotypes and tags
		// are not carried over.
		cloned.ownedElements = new ArrayList<ModelElement>();
		cloned.attributes = new HashMap<String, Object>();
		cloned.annotations = new HashMap<String, Annotation>();
		// Links go into a new map, but the clone shares the same Link objects.
		cloned.links = new HashMap<String, Link>(this.links);
		cloned.mark = new MarkImpl();
		cloned.destructable = this.destructable;
		cloned.preserved = this.preserved;
		cloned.showMetaDetail = this.showMetaDetail;

		// The clone starts as a root even though it keeps the original's role.
		cloned.owner = null;

		if (!initMode) {
			// Add to the repository
			ModelRepository repo = ModelRepository.getInstance();
			repo.addElement(cloned);
		}
		return cloned;
	}

	protected AbstractModelElement() {
		destructable = true;
		preserved = false;

		if (!initMode) {
			// Add to the repository
			ModelRepository repo = ModelRepository.getInstance();
			// The repository receives the element before any subclass constructor has run.
			repo.addElement(this);
		}
	}

	/**
	 * Each child id is preceded by a space; e.g. ids "a" and "b" give " a b".
	 */
	protected String ownedElementsString() {
		StringBuilder sb = new StringBuilder();
		for (ModelElement tmp : ownedElements) {
			sb.append(' ').append(tmp.getId());
		}
		return sb.toString();
	}

	/**
	 * Returns n spaces, e.g. 3 gives "   ". A negative n throws NegativeArraySizeException.
	 */
	public static String mkPad(int n) {
		char[] cs = new char[n];
		for (int i = 0; i < n; i++) {
			cs[i] = ' ';
		}
		return new String(cs);
	}

	/**
	 * Element names that exportXML uses to write the mark's stereotypes and tags and the element's
	 * links.
	 */
	public final static String STEREOTYPES_ELEMENT_NAME = "Stereotypes";
	public final static String STEREOTYPE_ELEMENT_NAME = "Stereotype";
	public final static String TAGS_ELEMENT_NAME = "Tags";
	public final static String TAG_ELEMENT_NAME = "Tag";
	public final static String LINK_ELEMENT_NAME = "Link";

	protected final static boolean debug = false;
}
