/*
 * Base for model elements that have a name and a visibility. Each setter stores the value in a
 * field and also writes it to the element attribute "name" or "visibility". Qualified names are
 * built by prefixing the name of an enclosing package.
 */
package xj.model.uml;

import xj.meta.ModelElement;

public abstract class NamedElement extends BasicModelElement {
    public static final String PACKAGE_SEPARATOR = ".";

    protected String name;
    private Visibility visibility;

    protected NamedElement() {
    }

    protected NamedElement(String name) {
        setName(name);
    }

    protected NamedElement(String name, Visibility visibility) {
        setName(name);
        setVisibility(visibility);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        setAttribute("name", name);
    }

    /**
     * If the owner is a package with a non-null qualified name, that name and a dot are prefixed.
     * In every other case, including a null name, the plain name is returned. For example,
     * MyClass4 owned by a package whose qualified name is xj.meta gives xj.meta.MyClass4.
     */
    public String getQualifiedName() {
        if (name != null) {
            ModelElement owner = getOwner();
            if (owner instanceof UMLPackage) {
                String prefix = ((UMLPackage)owner).getQualifiedName();
                if (prefix != null) {
                    return prefix + PACKAGE_SEPARATOR + name;
                }
            }
        }

        return name;
    }

    public Visibility getVisibility() {
        return visibility;
    }

    public void setVisibility(Visibility visibility) {
        this.visibility = visibility;
        setAttribute("visibility", visibility);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        NamedElement c = (NamedElement)super.clone();
        // Going through the setters sets the copy's attribute entries by the same path as its
        // fields.
        c.setName(name);
        c.setVisibility(visibility);
        return c;
    }
}
