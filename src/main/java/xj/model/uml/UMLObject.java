/*
 * Models an object instance that records the name of its class as text. The class name is kept
 * both in a field and as the ATTR_CLASS_NAME attribute, and clone re-applies it to the copy;
 * objects are non-destructable.
 */
package xj.model.uml;

/**
 * 对象是，从概念上，它是系统运行时在现实生活的某类系统中的
 * 某个具体实体
 */
public class UMLObject extends NamedElement {
    protected String className;

    public UMLObject() {
        this(null, null);
    }

    public UMLObject(String name) {
        this(name, null);
    }

    public UMLObject(String name, String classname) {
        super(name);
        setClassname(classname);
        destructable = false;
    }

    public String getClassname() {
        return className;
    }

    public void setClassname(String cn) {
        className = cn;
        setAttribute(UMLModelConstants.ATTR_CLASS_NAME, className);
    }

    public Object clone() throws CloneNotSupportedException {
        UMLObject o = (UMLObject)super.clone();
        o.setClassname(className);
        return o;
    }
}
