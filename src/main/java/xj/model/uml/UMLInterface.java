/*
 * Models an interface as a named element; instances are non-destructable, and clone adds nothing
 * beyond the inherited copy.
 */
package xj.model.uml;

/**
 * Interface是UML::Class的特化，它具有Class的所有性质但无实现
 */
public class UMLInterface extends NamedElement {
    public UMLInterface() {
        this (null);
    }

    public UMLInterface(String name) {
        super(name);
        destructable = false;
    }

    public String toString() {
        return "Interface: name=" + name;
    }

    public Object clone() throws CloneNotSupportedException {
        UMLInterface intf = (UMLInterface)super.clone();
        return intf;
    }
}
