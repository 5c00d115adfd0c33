/*
 * Holds a package's diagrams, subpackages and classes in three sets, each mirrored in the owned
 * elements under a role name. Adding registers the child under ROLE_DIAGRAM, ROLE_PACKAGE or
 * ROLE_CLASS, and removal drops it from both places. clone rebuilds all three sets from copies of
 * their members.
 */
package xj.model.uml;

import java.util.HashSet;
import java.util.Set;

public class UMLPackage extends NamedElement {
    protected Set<UMLDiagram> diagrams = new HashSet<UMLDiagram>();
    protected Set<UMLPackage> packages = new HashSet<UMLPackage>();
    protected Set<UMLClass> classes = new HashSet<UMLClass>();

    public UMLPackage() {
        this(null);
    }

    public UMLPackage(String name) {
        super(name);
    }

    public void addUMLDiagram(UMLDiagram d) {
        if (d != null) {
            diagrams.add(d);
            addOwnedElement(d, UMLModelConstants.ROLE_DIAGRAM);
        }
    }

    public void removeUMLDiagram(UMLDiagram d) {
        if (d != null) {
            diagrams.remove(d);
            removeOwnedElement(d);
        }
    }

    /**
     * Returns the set itself rather than a copy, so changing it directly skips the owned-element
     * bookkeeping.
     */
    public Set<UMLDiagram> getDiagrams() {
        return diagrams;
    }

    public void addUMLPackage(UMLPackage p) {
        if (p != null) {
            packages.add(p);
            addOwnedElement(p, UMLModelConstants.ROLE_PACKAGE);
        }
    }

    public void removeUMLPackage(UMLPackage p) {
        if (p != null) {
            packages.remove(p);
            removeOwnedElement(p);
        }
    }

    public Set<UMLPackage> getPackages() {
        return packages;
    }

    public void addUMLClass(UMLClass c) {
        if (c != null) {
            classes.add(c);
            addOwnedElement(c, UMLModelConstants.ROLE_CLASS);
        }
    }

    public void removeUMLClass(UMLClass c) {
        if (c != null) {
            classes.remove(c);
            removeOwnedElement(c);
        }
    }

    public Set<UMLClass> getUMLClasses() {
        return classes;
    }

    /**
     * Linear search by exact, case-sensitive name. If several classes share a name, which one is
     * returned depends on set iteration order. A null name returns null.
     */
    public UMLClass findClassByName(String className) {
        if (className != null) {
            for (UMLClass c : classes) {
                if (className.equals(c.getName())) {
                    return c;
                }
            }
        }
        return null;
    }

    public String toString() {
        return "UMLPackage: name=" + name;
    }

    public Object clone() throws CloneNotSupportedException {
        UMLPackage p = (UMLPackage)super.clone();
        // Fresh sets keep the copy from sharing the original's sets, and each child is cloned and
        // added through the add methods so its role is recorded too.
        p.diagrams = new HashSet<UMLDiagram>();
        for (UMLDiagram d : diagrams) {
            p.addUMLDiagram((UMLDiagram)d.clone());
        }
        p.packages = new HashSet<UMLPackage>();
        for (UMLPackage q : packages) {
            p.addUMLPackage((UMLPackage) q.clone());
        }
        p.classes = new HashSet<UMLClass>();
        for (UMLClass c : classes) {
            p.addUMLClass((UMLClass)c.clone());
        }
        return p;
    }
}
