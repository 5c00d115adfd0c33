/*
 * Models a UML class with a name, public visibility by default, interface, abstract and active
 * flags, a list of superclass names, and owned attributes and operations. Adding or removing an
 * attribute or operation updates both its list and the owned elements, and the removeAll methods
 * do the same for each entry. The superclass list is registered under "SuperClass" once at
 * construction, and addSuperClass and removeSuperClass change that list without calling
 * setAttribute again. clone gives the copy its own lists, filled with clones of every attribute
 * and operation.
 */
package xj.model.uml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UMLClass
    extends Classifier
{

    protected ArrayList<String> superClasses;
    protected ArrayList<Attribute> attributes;
    protected ArrayList<Operation> operations;
    protected boolean interface_ = false;
    protected boolean abstract_ = false;
    protected boolean active = false;

    public UMLClass()
    {
        this(null);
    }

    /**
     * Creates an instance of UMLClass.
     */
    public UMLClass(String n)
    {
        super(n);
        destructable = true;

        setVisibility(Visibility.Public);

        // Created and registered before any addSuperClass call, so the "SuperClass" attribute
        // refers to the list that later edits change.
        superClasses = new ArrayList<String>();
        setAttribute("SuperClass", superClasses);

        attributes = new ArrayList<Attribute>();
        operations = new ArrayList<Operation>();
    }

    public Object clone()
        throws CloneNotSupportedException
    {
        // super.clone leaves the copy pointing at this object's lists, so each one is replaced
        // below; attributes and operations are re-added through addAttribute and addOperation so
        // their clones become owned by the copy, in the same order.
        UMLClass umlc = (UMLClass)super.clone();

        // clone attributes
        umlc.setInterface(interface_);
        umlc.setAbstract(abstract_);
        umlc.setActive(active);

        // The copied name list is registered again so the copy's "SuperClass" attribute refers to
        // its own list rather than this one.
        umlc.superClasses = (ArrayList<String>)superClasses.clone();
        umlc.setAttribute("SuperClass", umlc.superClasses);

        umlc.attributes = new ArrayList<Attribute>();
        for (Attribute a : attributes) {
            umlc.addAttribute((Attribute)a.clone());
        }

        umlc.operations = new ArrayList<Operation>();
        for (Operation o : operations) {
            umlc.addOperation((Operation)o.clone());
        }

        return umlc;
    }

    public boolean isInterface()
    {
        return interface_;
    }

    public void setInterface(boolean interface_)
    {
        this.interface_ = interface_;
        setAttribute("interface", interface_);
    }

    public boolean isAbstract()
    {
        return abstract_;
    }

    public void setAbstract(boolean abstract_)
    {
        this.abstract_ = abstract_;
        setAttribute("abstract", abstract_);
    }

    public boolean isActive()
    {
        return active;
    }

    public void setActive(boolean active)
    {
        this.active = active;
        setAttribute("active", active);
    }


    public List<String> getSuperClasses()
    {
        return superClasses;
    }

    /**
     * Null, empty and already present names are ignored, so a list filled only through this method
     * holds distinct, non-empty names.
     */
    public void addSuperClass(String superClass)
    {
        if (superClass != null && superClass.length() > 0) {
            if (!superClasses.contains(superClass)) {
                superClasses.add(superClass);
            }
        }
    }

    public void removeSuperClass(String superClass)
    {
        if (superClass != null) {
            superClasses.remove(superClass);
        }
    }

    /**
     * Returns the live list; adding to it directly skips addOwnedElement.
     */
    public List<Attribute> getAttributes()
    {
        return (List<Attribute>) attributes;
    }

    public void addAttribute(Attribute attr)
    {
        if (attr != null) {
            attributes.add(attr);
            addOwnedElement( attr, "attribute");
        }
    }

    public void removeAttribute(Attribute attr)
    {
        if (attr != null) {
            attributes.remove(attr);
            removeOwnedElement(attr);
        }
    }

    /**
     * Uses the iterator's remove so the list can shrink while it is walked; each attribute is
     * detached from the owned elements before it leaves the list.
     */
    public void removeAllAttributes()
    {
       for (Iterator itr = attributes.iterator(); itr.hasNext(); ) {
           Attribute attr = (Attribute)itr.next();
           removeOwnedElement(attr);
           itr.remove();
       }
    }

    /**
     * Returns the first attribute whose name equals the argument; a null name gives null, and
     * attributes with null names never match.
     */
    public Attribute findAttribute(String name)
    {
        if (name != null) {
            Iterator itr = attributes.iterator();

            while (itr.hasNext()) {
                Attribute attr = (Attribute) itr.next();

                if (name.equals(attr.getName())) {
                    return attr;
                }
            }
        }
        return null;
    }

    public List<Operation> getOperations()
    {
        return (List<Operation>) operations;
    }

    public void addOperation(Operation op)
    {
        if (op != null) {
            operations.add(op);
            addOwnedElement( op, "operation");
        }
    }

    public void removeOperation(Operation op)
    {
        if (op != null) {
            operations.remove(op);
            removeOwnedElement( op);
        }
    }

    /**
     * Same first-match rule as findAttribute, applied to operations.
     */
    public Operation findOperation(String name)
    {
        if (name != null) {
            Iterator itr = operations.iterator();

            while (itr.hasNext()) {
                Operation op = (Operation) itr.next();

                if (name.equals(op.getName())) {
                    return op;
                }
            }
        }
        return null;
    }

    /**
     * Same walk as removeAllAttributes: each operation is detached from the owned elements, then
     * removed through the iterator.
     */
    public void removeAllOperations()
    {
       for (Iterator itr = operations.iterator(); itr.hasNext(); ) {
           Operation op = (Operation)itr.next();
           removeOwnedElement(op);
           itr.remove();
       }
    }

    public String toString()
    {
        return "UMLClass name=" + name;
    }

}
