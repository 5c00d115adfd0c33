/*
 * Holds the elements of one UML diagram and decides which connections between them are allowed.
 * Elements come in through add, which sends notes to an owner's note list and associations to
 * addUMLAssociation. That method keeps the associations set and the owned elements in step, and
 * for a notes link it moves the linked note under the element at the other end. checkConnect
 * combines the overridable checkAllowedEdge and checkAllowedNode. The static path helpers walk
 * owner chains up to the enclosing diagram to find a shared ancestor.
 */
package xj.model.uml;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import xj.meta.ModelElement;

/**
 * UMLDiagram表示一个UML图，它是用例、类、对象等建模元素的
 * 容器
 */
public abstract class UMLDiagram extends NamedElement {
    public enum DiagramType {
        Activity_Diagram,
        Class_Diagram,
        Communication_Diagram,
        Component_Diagram,
        Composite_Structure_Diagram,
        Deployment_Diagram,
        Interaction_Diagram,
        Object_Diagram,
        Package_Diagram,
        Sequence_Diagram,
        State_Machine_Diagram,
        Timing_Diagram,
        Use_Case_Diagram,
    }

    protected DiagramType type;
    /**
     * Each association here is also an owned element, so removing one must go through
     * removeUMLAssociation to keep both in step.
     */
    protected Set<UMLAssociation> associations = new HashSet<UMLAssociation>();

    public void add(ModelElement parent, ModelElement child) {
        add(parent, child, null);
    }

    /**
     * Only notes and associations are stored; any other child is ignored and pos is not used. A
     * note goes to parent's notes when parent is a BasicModelElement, otherwise to this diagram's,
     * so a null parent attaches it to the diagram.
     */
    public void add(ModelElement parent, ModelElement child, Object pos) {
        if (child == null) {
            return;
        }
        if (child instanceof Note) {
            ModelElement owner = null;
            if (parent instanceof BasicModelElement) {
                owner = (BasicModelElement)parent;
            }
            else {
                owner = this;
            }
            ((BasicModelElement)owner).addNote((Note)child);
        }
        else if (child instanceof UMLAssociation) {
            addUMLAssociation((UMLAssociation)child);
        }
    }

    public void add(ModelElement element) {
        add(null, element);
    }

    /**
     * 处理两个元素之间的notes link。如果两端分别是一个注解和一个
     * BasicModelElement，则将注解从原拥有者中删除（原拥有者可能为null），
     * 然后添加到另一端的元素中
     * @param e UMLAssociation指定的notes link，它连接了left和right
     */
    public void handleNotesLink(UMLAssociation e) {
        if (e == null || e.getType() != UMLAssociation.AssociationType.Notes_Link) {
            return;
        }
        // Which end is which does not matter: the two branches below try both orders, so a note on
        // either end is found.
        ModelElement left = e.getRightElement();
        ModelElement right = e.getLeftElement();
        Note note = null;
        BasicModelElement newOwnerElement = null;
        if (right instanceof Note && left instanceof BasicModelElement) {
            note = (Note)right;
            newOwnerElement = (BasicModelElement)left;
        }
        else if (left instanceof Note && right instanceof BasicModelElement) {
            note = (Note)left;
            newOwnerElement = (BasicModelElement)right;
        }
        // Nothing happens when neither end is a note or the other end is not a BasicModelElement.
        if (note != null && newOwnerElement != null) {
            // Detaching from the old owner first leaves the note owned by one element; a note with
            // no owner skips this step.
            BasicModelElement oldOwner = (BasicModelElement)note.getOwner();
            if (oldOwner != null) {
                oldOwner.removeOwnedElement(note);
            }
            newOwnerElement.addOwnedElement(note);
        }
    }

    public void addUMLAssociation(UMLAssociation e) {
        if (e != null) {
            associations.add(e);
            addOwnedElement(e);
            // Adding a notes link moves its note at once, so the link's ends must already be set
            // before it is added.
            if (e.getType() == UMLAssociation.AssociationType.Notes_Link) {
                handleNotesLink(e);
            }
        }
    }

    public void removeUMLAssociation(UMLAssociation e) {
        if (e != null) {
            associations.remove(e);
            removeOwnedElement(e);
        }
    }

    public Set<UMLAssociation> getUMLAssociations() {
        return associations;
    }

    public String toString() {
        return "UMLDiagrm: name=" + name + " type=" + type;
    }

    public Object clone() throws CloneNotSupportedException {
        // The copy gets its own set, and each cloned association is re-added through
        // addUMLAssociation, so cloned notes links also pass through handleNotesLink.
        UMLDiagram d = (UMLDiagram)super.clone();
        d.setType(type);
        d.associations = new HashSet<UMLAssociation>();
        for (UMLAssociation e : associations) {
            d.addUMLAssociation((UMLAssociation)e.clone());
        }
        return d;
    }

    public DiagramType getType() {
        return type;
    }

    public void setType(DiagramType t) {
        type = t;
        setAttribute(UMLModelConstants.ATTR_DIAGRAM_TYPE, type);
    }

    /**
     * 检查在指定的start和end ModelElement之间是否可以连接(或是否可以
     * 连接指定类型的线)，这个方法提供给GraphEdge检查是否可以连接
     * @param start 连接的始端ModelElement
     * @param end 连接的终端ModelElement
     * @param isUndirectedEdge 如果连接是一条无向的边则为true，否则false
     * @return 如果允许相连则为true，否则false
     */
    public boolean checkConnect(ModelElement start, ModelElement end, boolean isUndirectedEdge) {
        // Both checks run first, but a Note at the end overrides them, because only a notes link
        // may end on a note. Example: a UMLMessage ending on a Note returns false even though both
        // checks pass. A null start or end fails its check.
        boolean checkStart = checkAllowedEdge(start);
        boolean checkEnd = checkAllowedNode(end);
        if (end instanceof Note) {
            if (start instanceof UMLAssociation
                && ((UMLAssociation)start).getType() == UMLAssociation.AssociationType.Notes_Link) {
                return true;
            }
            else {
                return false;
            }
        }
        return (checkStart && checkEnd) ? true : false;
    }

    /**
     * 这个方法提供给checkConnect来检查连接start是否是UML允许的，
     * 派生自UMLDiagram的类应该重载这个方法来检测其真正的类型以实现
     * 特定diagram的特殊规则
     * @param start 连接的起始ModeElement
     * @return 在某类UML图中允许连接则为true，否则为false
     */
    public boolean checkAllowedEdge(ModelElement start) {
        if (start == null) {
            return false;
        }
        else if (start instanceof UMLAssociation
            || start instanceof ActivityFlow || start instanceof Transition
            || start instanceof LifeLine || start instanceof UMLMessage) {
            return true;
        }
        return false;
    }

    /**
     * 这个方法提供给checkConnect来检查连接end是否是UML允许的，
     * 派生自UMLDiagram的类应该重载这个方法来检测其真正的类型以实现
     * 特定diagram的特殊规则
     * @param end 连接的终止的ModeElement
     * @return 在某类UML图中允许连接则为true，否则为false
     */
    public boolean checkAllowedNode(ModelElement end) {
        if (end == null) {
            return false;
        }
        else if (end instanceof ActivityNode
            || end instanceof Actor
            || end instanceof Classifier
            || end instanceof UMLClass
            || end instanceof DataType
            || end instanceof MessageNode
            || end instanceof State
            || end instanceof UMLInterface
            || end instanceof UMLObject
            || end instanceof UMLPackage
            || end instanceof UMLSystem
            || end instanceof UMLSystemBoundary
            || end instanceof UseCase
            || end instanceof SequenceNode
            || end instanceof Note) {
            return true;
        }
        return false;
    }

    /**
     * 在UML里的图中的元素应该总是按指定的树结构组织的，派生自
     * UMLDiagram的类应该重载这方法来检测元素的结构约束。需要检查的应是
     * root，而不是elem的直接parent
     * @param root 要连接(作为子节点)到的目标节点
     * @param elem 要连接的节点
     * @return 如果允许连接则为true，否则为false
     */
    public boolean checkAllowSubnode(ModelElement root, ModelElement elem) {
        return true;
    }

    /**
     * 在UML里的图中的元素应该总是按指定的树结构组织的，派生自
     * UMLDiagram的类应该重载这方法来检测元素的结构约束。需要检查的应是
     * root自身，而不是其子节点
     * @return 如果符合约束则为true，否则为false
     */
    public boolean checkStructure() {
        return true;
    }

    public void deconstruct() {
        super.deconstruct();
        associations.clear();
    }

    protected UMLDiagram() { }
    protected UMLDiagram(String name) {
        super(name);
    }
    protected UMLDiagram(String name, DiagramType t) {
        super(name);
        setType(t);
    }

    /**
     * Collects e's owners from the outermost one below the diagram down to e's direct owner,
     * leaving out e and the diagram. Example: e owned by A, A by B, and B by the diagram gives [B,
     * A]. A direct child of the diagram yields an empty list, and a chain without a diagram runs
     * to the root.
     */
    protected static List<ModelElement> getPathToDiagram(ModelElement e) {
        if (e == null) {
            return null;
        }
        List<ModelElement> path = new ArrayList<ModelElement>();
        ModelElement parent = e.getOwner();
        while (parent != null && !(parent instanceof UMLDiagram)) {
            path.add(0, parent);
            parent = parent.getOwner();
        }
        return path;
    }

    /**
     * Compares the two owner paths from the top and keeps the last element they share. Example:
     * [B, A] and [B, C] give B, while [B, A] and [D] give null. Only owners are compared, so if e2
     * is owned by e1 the result is e1's direct owner.
     */
    protected static ModelElement findLeastCommonAncestor(ModelElement e1, ModelElement e2) {
        if (e1 == null || e2 == null) {
            return null;
        }
        if (e1 == e2) {
            return e1;
        }
        List<ModelElement> path1 = getPathToDiagram(e1);
        List<ModelElement> path2 = getPathToDiagram(e2);
        if (path1 == null || path2 == null) {
            return null;
        }
        int i, len1 = path1.size(), len2 = path2.size();
        // An element sitting directly in the diagram has an empty path, so the result is null
        // rather than the diagram.
        if (len1 <= 0 || len2 <= 0) {
            return null;
        }
        ModelElement lca = null;
        int len = Math.min(len1, len2);
        for (i = 0; i < len; i++) {
            ModelElement p1 = path1.get(i);
            ModelElement p2 = path2.get(i);
            if (p1 == p2) {
                lca = p1;
            }
            else {
                break;
            }
        }
        return lca;
    }
}
