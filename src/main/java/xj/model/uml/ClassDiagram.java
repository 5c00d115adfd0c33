/*
 * Keeps the classes and packages placed directly on a class diagram, mirroring each into the
 * inherited owned-element registry, and decides which element kinds may be nodes, edges or nested
 * nodes. The lookups scan the inherited associations set, reading the left end of a generalization
 * or realization as the child and the right end as the parent. add routes classes and packages
 * into a parent package or onto the diagram. clone points each copied association at the copied
 * classes.
 */
package xj.model.uml;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import xj.meta.ModelElement;

/**
 * ClassDiagram has a set of the UMLClass and UMLPackage.
 */
public class ClassDiagram extends UMLDiagram {

	/**
	 * Holds only classes added to the diagram itself; a class given to add with a package parent
	 * goes to that package, so findClassByName and getClasses do not see it.
	 */
	protected Set<UMLClass> classes;

	protected Set<UMLPackage> packages;

	/**
	 * creates a new ClassDiagram object.
	 */
	public ClassDiagram() {
		super();
		this.classes = new HashSet<UMLClass>();
		this.packages = new HashSet<UMLPackage>();
		this.setType(DiagramType.Class_Diagram);
	}

	/**
	 * creates a new ClassDiagram object with the name
	 * @param name
	 */
	public ClassDiagram(String name) {
		super(name);
		this.classes = new HashSet<UMLClass>();
		this.packages = new HashSet<UMLPackage>();
		this.setType(DiagramType.Class_Diagram);
	}

	/**
	 * @see xj.model.uml.UMLDiagram#checkAllowedEdge(xj.meta.ModelElement)
	 */
	public boolean checkAllowedEdge(ModelElement element) {
		// Generalizations and realizations are UMLAssociation objects with another type, so they
		// pass this check as edges too.
		if (element != null && element instanceof UMLAssociation) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @see xj.model.uml.UMLDiagram#checkAllowedNode(xj.meta.ModelElement)
	 */
	public boolean checkAllowedNode(ModelElement element) {
		if (element != null && (element instanceof Classifier || element instanceof DataType || 
				element instanceof UMLPackage || element instanceof Note)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @see xj.model.uml.UMLDiagram#checkAllowSubnode(xj.meta.ModelElement, xj.meta.ModelElement)
	 */
	public boolean checkAllowSubnode(ModelElement parent, ModelElement subnode) {
		if (parent instanceof UMLPackage) {
			return (subnode instanceof UMLPackage || subnode instanceof UMLClass);
		} else {
			return false;
		}
	}

	/**
	 * @param umlPackage
	 */
	public void addUMLPackage(UMLPackage umlPackage) {
		if (umlPackage != null) {
			// The set and the owned-element registration change together, so that removeUMLPackage
			// can undo both.
			this.packages.add(umlPackage);
			this.addOwnedElement(umlPackage, "package");
		}
	}

	/**
	 * @param umlPackage
	 */
	public void removeUMLPackage(UMLPackage umlPackage) {
		if (umlPackage != null) {
			this.packages.remove(umlPackage);
			this.removeOwnedElement(umlPackage);
		}
	}

	/**
	 * @return UMLPackage objects
	 */
	public Set<UMLPackage> getUMLPackages() {
		return this.packages;
	}

	/**
	 * @param umlClass
	 */
	public void addUMLClass(UMLClass umlClass) {
		if (umlClass != null) {
			this.classes.add(umlClass);
			this.addOwnedElement(umlClass, "class");
		}
	}

	/**
	 * @param umlClass
	 */
	public void removeUMLClass(UMLClass umlClass) {
		if (umlClass != null) {
			this.classes.remove(umlClass);
			this.removeOwnedElement(umlClass);
		}
	}

	/**
	 * @return the set of UMLClass objects
	 */
	public Set<UMLClass>  getClasses() {
		return this.classes;
	}

	/**
	 * @param name
	 * @return an UMLClass object
	 */
	public UMLClass findClassByName(String name) {
		// Names are compared exactly and case-sensitively, and the first hit in hash order is
		// returned, so with two classes of the same name either may come back; a null name or no
		// match gives null.
		if (name != null) {
			for (UMLClass umlClass : classes) {
				if (name.equals(umlClass.getName())) {
					return umlClass;
				}
			}
		}
		return null;
	}

	/**
	 * @param umlClass
	 * @return UMLAssociation objects
	 */
	public Set<UMLAssociation> findAssociations(UMLClass umlClass) {
		// Returns null when the class is null or the diagram has no associations, but an empty set
		// when associations exist and none touch the class, so callers must handle both.
		if (umlClass != null && this.associations != null 
				&& this.associations.size() > 0) {
			Set<UMLAssociation> list = new HashSet<UMLAssociation>();
			for (UMLAssociation assoc : this.associations) {
				UMLAssociation.AssociationType type = assoc.getType();
				// Only plain associations, aggregations and compositions count, with the class on
				// either end; ends are compared by identity, so an equal but distinct object does
				// not match.
				if ((type == UMLAssociation.AssociationType.Association
						|| type == UMLAssociation.AssociationType.Aggregation
						|| type == UMLAssociation.AssociationType.Composition)
						&& (umlClass == assoc.getLeftElement() 
						|| umlClass == assoc.getRightElement())) {
					list.add(assoc);
				}
			}
			return list;
		}
		return null;
	}

	/**
	 * @param umlClass
	 * @return UMLAssociation objects
	 */
	public Set<UMLAssociation> findGeneralizationsAsChild(UMLClass umlClass) {
		if (umlClass != null && this.associations != null 
				&& this.associations.size() > 0) {
			Set<UMLAssociation> list = new HashSet<UMLAssociation>();
			for (UMLAssociation assoc : this.associations) {
				UMLAssociation.AssociationType type = assoc.getType();
				// The left end is the child side: for a link with left A and right B,
				// findGeneralizationsAsChild(A) and findGeneralizationsAsParent(B) both return it.
				if ((type == UMLAssociation.AssociationType.Generalization
						|| type == UMLAssociation.AssociationType.Realization)
						&& umlClass == assoc.getLeftElement()) {
					list.add(assoc);
				}
			}
			return list;			
		}
		return null;
	}

	/**
	 * @param umlClass
	 * @return UMLAssociation objects
	 */
	public Set<UMLAssociation> findGeneralizationsAsParent(UMLClass umlClass) {
		if (umlClass != null && this.associations != null 
				&& this.associations.size() > 0) {
			Set<UMLAssociation> list = new HashSet<UMLAssociation>();
			for (UMLAssociation assoc : this.associations) {
				UMLAssociation.AssociationType type = assoc.getType();
				if ((type == UMLAssociation.AssociationType.Generalization
						|| type == UMLAssociation.AssociationType.Realization)
						&& umlClass == assoc.getRightElement()) {
					list.add(assoc);
				}
			}
			return list;			
		}
		return null;
	}

	/**
	 * @param umlClass
	 * @return UMLClass objects
	 */
	public Set<UMLClass> findSubclasses(UMLClass umlClass) {
		if (umlClass != null && this.associations != null 
				&& this.associations.size() > 0) {
			Set<UMLClass> list = new HashSet<UMLClass>();
			for (UMLAssociation assoc : this.associations) {
				UMLAssociation.AssociationType type = assoc.getType();
				if ((type == UMLAssociation.AssociationType.Generalization
						|| type == UMLAssociation.AssociationType.Realization)
						&& umlClass == assoc.getRightElement()) {
					// The subclass is the left end of a link whose right end is the given class; a
					// left end that is not a UMLClass is dropped.
					ModelElement element = assoc.getLeftElement() ;
					if (element instanceof UMLClass) {
						list.add((UMLClass)element);
					}
				}
			}
			return list;
		}
		return null;
	}

	/**
	 * @param umlClass
	 * @return UMLClass objects
	 */
	public Set<UMLClass> findSuperclasses(UMLClass umlClass) {
		if (umlClass != null && this.associations != null 
				&& this.associations.size() > 0) {
			Set<UMLClass> list = new HashSet<UMLClass>();
			for (UMLAssociation assoc : this.associations) {
				UMLAssociation.AssociationType type = assoc.getType();
				if ((type == UMLAssociation.AssociationType.Generalization
						|| type == UMLAssociation.AssociationType.Realization)
						&& umlClass == assoc.getLeftElement()) {
					ModelElement element = assoc.getRightElement() ;
					if (element instanceof UMLClass) {
						list.add((UMLClass)element);
					}
				}
			}
			return list;
		}
		return null;
	}
	
	/**
	 * @param classes
	 * @return String objects
	 */
	public static Set<String> getClassNameSet(Set<UMLClass> classes) {
		// Skips null and empty names and merges duplicates, so classes named Order, Order and an
		// unnamed one give {Order}.
		if (classes != null) {
			Set<String> names = new HashSet<String>();
			for (UMLClass c : classes) {
				String n = c.getName();
				if (n != null && n.length() > 0) {
					names.add(n);
				}
			}
			return names;
		}
		return null;
	}

	/**
	 * @see xj.model.uml.UMLDiagram#deconstruct()
	 */
	public void deconstruct() {
		super.deconstruct();

		this.classes.clear();
		this.packages.clear();
	}

	/**
	 * @see xj.model.uml.UMLDiagram#add(xj.meta.ModelElement, xj.meta.ModelElement, java.lang.Object)
	 */
	public void add(ModelElement parent, ModelElement child, Object cons) {
		if (child != null) {
			if (child instanceof UMLClass) {
				// A class or package under a package parent goes only to that package; a
				// non-package or null parent places it on the diagram.
				if (parent instanceof UMLPackage) {
					((UMLPackage)parent).addUMLClass((UMLClass)child);
				} else {
					this.addUMLClass((UMLClass)child);
				}
			} else if (child instanceof UMLPackage) {
				if (parent instanceof UMLPackage) {
					((UMLPackage)parent).addUMLPackage((UMLPackage)child);
				} else {
					this.addUMLPackage((UMLPackage)child);
				}
			} else {
				super.add(parent, child, cons);
			}
		}
	}

	/**
	 * @see xj.model.uml.UMLDiagram#toString()
	 */
	public String toString() {
		return "ClassDiagrm: name=" + name;
	}

	/**
	 * @see xj.model.uml.UMLDiagram#clone()
	 */
	public Object clone() throws CloneNotSupportedException {
		ClassDiagram o = (ClassDiagram)super.clone();
		// Fresh sets replace those carried over by the inherited clone, so the copy never adds
		// into this diagram's sets.
		o.packages = new HashSet<UMLPackage>();
		for (UMLPackage p : this.packages) {
			o.addUMLPackage((UMLPackage)p.clone());
		}
		o.classes = new HashSet<UMLClass>();
		// The copied associations join the copies of the classes they join here.
		Map<ModelElement, ModelElement> copies = new HashMap<ModelElement, ModelElement>();
		for (UMLClass c : this.classes) {
			UMLClass c2 = (UMLClass)c.clone();
			// Each original class is mapped to its copy before any association is copied.
			copies.put(c, c2);
			o.addUMLClass(c2);
		}
		o.associations = new HashSet<UMLAssociation>();
		for (UMLAssociation a : this.associations) {
			UMLAssociation a2 = (UMLAssociation)a.clone();
			// Only ends that are classes held directly in this diagram are remapped; any other
			// end, such as a class inside a package, keeps pointing at the original element.
			if (copies.containsKey(a.getLeftElement())) a2.setLeftElement(copies.get(a.getLeftElement()));
			if (copies.containsKey(a.getRightElement())) a2.setRightElement(copies.get(a.getRightElement()));
			o.addUMLAssociation(a2);
		}
		return o;
	}
}
