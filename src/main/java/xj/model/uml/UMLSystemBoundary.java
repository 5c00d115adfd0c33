/*
 * Holds the use cases and associations placed inside a system boundary, keeping each in its own
 * set and among the owned elements. add sends a child by type to addUseCase or addUMLAssociation.
 * clone rebuilds both sets from copies of their members.
 */
package xj.model.uml;

import java.util.HashSet;
import java.util.Set;

import xj.meta.ModelElement;

/**
 * SystemBoundary表示系统用例图中的system边界，它定义了一个
 * 系统的边界
 */
public class UMLSystemBoundary extends NamedElement {
    protected Set<UseCase> usecases = new HashSet<UseCase>();
    /**
     * Unlike UMLDiagram, adding an association here does not move notes for notes links.
     */
    protected Set<UMLAssociation> associations = new HashSet<UMLAssociation>();

    public UMLSystemBoundary() { }
    public UMLSystemBoundary(String name) {
        super(name);
    }

    public void addUseCase(UseCase uc) {
        if (uc != null) {
            usecases.add(uc);
            // Use cases are registered under ROLE_USE_CASE, while associations are added without a
            // role.
            addOwnedElement(uc, UMLModelConstants.ROLE_USE_CASE);
        }
    }

    public void removeUseCase(UseCase uc) {
        if (uc != null) {
            usecases.remove(uc);
            removeOwnedElement(uc);
        }
    }

    public Set<UseCase> getUseCases() {
        return usecases;
    }

    /**
     * 添加一个UMLAssociation，表示位于当前Boundary内的一个
     * UMLAssociation
     * @param e UMLAssociation元素
     */
    public void addUMLAssociation(UMLAssociation e) {
        if (e != null) {
            associations.add(e);
            addOwnedElement(e);
        }
    }

    public void removeUMLAssociation(UMLAssociation e) {
        if (e != null) {
            associations.remove(e);
            removeOwnedElement(e);
        }
    }

    public Set<UMLAssociation> getAssociations() {
        return associations;
    }

    /**
     * Empties both sets after the inherited teardown, so the boundary drops its references to
     * them.
     */
    public void deconstruct() {
        super.deconstruct();
        usecases.clear();
        associations.clear();
    }

    /**
     * 将UseCase或UMLAssociation元素加入当前Boundary，
     * 其它类型的元素被忽略
     */
    public void add(ModelElement parent, ModelElement child, Object pos) {
        // parent and pos are not used, and a null child is ignored.
        if (child == null) {
            return;
        }
        if (child instanceof UseCase) {
            addUseCase((UseCase)child);
        }
        else if (child instanceof UMLAssociation) {
            addUMLAssociation((UMLAssociation)child);
        }
    }

    public String toString() {
        return "UMLSystemBoundary: name=" + name;
    }

    public Object clone() throws CloneNotSupportedException {
        UMLSystemBoundary b = (UMLSystemBoundary)super.clone();
        // New sets keep the copy from sharing the original's sets, and re-adding the clones
        // through the add methods also records them as owned elements.
        b.usecases = new HashSet<UseCase>();
        for (UseCase uc : usecases) {
            b.addUseCase((UseCase)uc.clone());
        }
        b.associations = new HashSet<UMLAssociation>();
        for (UMLAssociation a : associations) {
            b.addUMLAssociation((UMLAssociation)a.clone());
        }
        return b;
    }
}
