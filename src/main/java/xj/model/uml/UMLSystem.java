/*
 * Models a system as a named element with no state of its own, so cloning is only the inherited
 * copy.
 */
package xj.model.uml;

/**
 * UMLSystem用于对UMLSystemBoundary的父容器进行建模
 */
public class UMLSystem extends NamedElement {
    public UMLSystem() { }
    public UMLSystem(String name) {
        super(name);
    }

    public String toString() {
        return "UMLSystem: name=" + name;
    }

    public Object clone() throws CloneNotSupportedException {
        UMLSystem s = (UMLSystem)super.clone();
        return s;
    }
}
