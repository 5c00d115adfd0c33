package xj.model.uml;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import xj.meta.ModelElement;

/**
 * This class represents a UML Sequence Diagram.
 *
 * @see UMLObject
 * @see LifeLine
 * @see ExecutionOccurance
 * @see UMLMessage
 *
 */

public class SequenceDiagram extends UMLDiagram
{
    /**
     * Each add/remove method below keeps these typed collections in step with the diagram's owned
     * elements, so both must change together.
     */
    protected List<UMLObject> objects;
    protected List<LifeLine> executions;
    protected List<UMLMessage> messages;
    /**
     * Unlike the lists, this set has no order and keeps only one copy of an element that is added
     * twice.
     */
    protected Set<SequenceNode> nodes;

    public SequenceDiagram()
    {
        this.objects = new ArrayList<UMLObject>();
        this.executions = new ArrayList<LifeLine>();
        this.messages = new ArrayList<UMLMessage>();
        this.nodes = new HashSet<SequenceNode>();
        // The type is set after the collections exist, in both constructors.
        setType(DiagramType.Sequence_Diagram);
    }

    /**
     * Create a sequence diagram with the given name.
     *
     * @param  name  Name of the sequence diagram
     */

    public SequenceDiagram(String name)
    {
        super(name);
        this.objects = new ArrayList<UMLObject>();
        this.executions = new ArrayList<LifeLine>();
        this.messages = new ArrayList<UMLMessage>();
        this.nodes = new HashSet<SequenceNode>();
        setType(DiagramType.Sequence_Diagram);
    }

    /**
     * Check if the given model element is a valid edge. If the element is an edge type that can be owned by this
     * diagram, then true should be returned; otherwise false should be returned.
     *
     * @param  edge  Edge to check
     *
     * @return  True iff OK
     */

    public boolean checkAllowedEdge(ModelElement edge)
    {
        if (edge != null) {
            // Lifelines count as edges here, not nodes.
            if ((edge instanceof LifeLine) || (edge instanceof UMLMessage)) {
                return true;
            }

            if (edge instanceof UMLAssociation) {
                // The only association accepted is a Notes_Link.
                if (((UMLAssociation) edge).getType() == UMLAssociation.AssociationType.Notes_Link) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Check if the given model element is a valid node. If the element is an node type that can be owned by this
     * diagram, then true should be returned; otherwise false should be returned.
     *
     * @param  node  Node to check
     *
     * @return  True iff OK
     */

    public boolean checkAllowedNode(ModelElement node)
    {
        // Execution occurrences pass this check, but add() attaches them to a parent rather than
        // storing them in this diagram.
        if ((node != null) &&
            ((node instanceof UMLObject) || (node instanceof ExecutionOccurance) ||
             (node instanceof SequenceNode) || (node instanceof Note))) {
        return true;
        }

        return false;
    }

    /**
     * Add a UML object.
     *
     * @param  uo  Object to add
     */

    public void addUMLObject(UMLObject uo)
    {
        if (uo != null) {
            // The role strings "object", "lifeline", "message" and "seqnode" are passed to
            // addOwnedElement together with each element.
            this.objects.add(uo);
            addOwnedElement(uo, "object");
        }
    }

    /**
     * Remove a UML object.
     *
     * @param  uo  Object to remove
     */

    public void removeUMLObject(UMLObject uo)
    {
        if (uo != null) {
            // List.remove drops only the first match, so a UML object added twice stays listed
            // once.
            this.objects.remove(uo);
            removeOwnedElement(uo);
        }
    }

    /**
     * Get the list of UML objects.
     */

    public List<UMLObject> getUMLObjects()
    {
        // This returns the live list, so changes made through it skip addOwnedElement and
        // removeOwnedElement.
        return this.objects;
    }

    /**
     * Add a life line.
     *
     * @param  ll  Life line to add
     */

    public void addLifeLine(LifeLine ll)
    {
        if (ll != null) {
            this.executions.add(ll);
            addOwnedElement(ll, "lifeline");
        }
    }

    /**
     * Remove a LifeLine.
     *
     * @param  ll  Lifeline to remove
     */

    public void removeLifeLine(LifeLine ll)
    {
        if (ll != null) {
            this.executions.remove(ll);
            removeOwnedElement(ll);
        }
    }

    /**
     * Get the list of LifeLines.
     */

    public List<LifeLine> getLifeLines()
    {
        return this.executions;
    }

    /**
     * Add a UML message.
     *
     * @param  um  Message to add
     */

    public void addUMLMessage(UMLMessage um)
    {
        if (um != null) {
            this.messages.add(um);
            addOwnedElement(um, "message");
        }
    }

    /**
     * Remove a UML message.
     *
     * @param  um  Message to remove
     */

    public void removeUMLMessage(UMLMessage um)
    {
        if(um != null){
            this.messages.remove(um);
            removeOwnedElement(um);
        }
    }

    /**
     * Get the list of UML messages.
     */

    public List<UMLMessage> getUMLMessages()
    {
        return this.messages;
    }

    /**
     * Add a Sequence Diagram Node.
     *
     * @param  sn  Sequence Diagram Node in question.
     */

    public void addSequenceNode(SequenceNode sn)
    {
        if (sn != null) {
            this.nodes.add(sn);
            addOwnedElement(sn, "seqnode");
        }
    }

    /**
     * Remove a Sequence Diagram Node.
     *
     * @param  sn  Sequence Diagram Node in question.
     */

    public void removeSequenceNode(SequenceNode sn)
    {
        if (sn != null) {
            this.nodes.remove(sn);
            removeOwnedElement(sn);
        }
    }

    /**
     * Get the set of Sequence Diagram Nodes.
     */

    public Set<SequenceNode> getSequenceNodes()
    {
        return this.nodes;
    }

    /**
     * Deconstruct this diagram.
     */

    public void deconstruct()
    {
        // ---- Call super class.

        super.deconstruct();

        // ---- Clear collections.

        this.objects.clear();
        // The collections are cleared after super.deconstruct(), so they are still filled while
        // the superclass runs.
        this.executions.clear();
        this.messages.clear();
        this.nodes.clear();
    }

    /**
     * Add a child to a parent. The parent is the owner or container of the child. Classes that override this function
     * are required to call super.add().
     *
     * @param  parent    Parent model element
     * @param  child     Child model element
     * @param  position  Position of the child within parent (can be null)
     */

    public void add(ModelElement parent, ModelElement child, Object position)
    {
        if (child == null) return;

        // The first matching type wins; the checks are tested in this order.
        if (child instanceof UMLObject) {
            addUMLObject((UMLObject) child);
        }
        else if (child instanceof UMLMessage) {
            addUMLMessage((UMLMessage) child);
        }
        else if (child instanceof LifeLine) {
            addLifeLine((LifeLine) child);
        }
        else if (child instanceof ExecutionOccurance) {
            // An execution occurrence whose parent is neither a LifeLine nor an ExecutionOccurance
            // is not added anywhere.
            if (parent instanceof LifeLine) {
                ((LifeLine) parent).addExecutionOccurance((ExecutionOccurance) child);
            }
            else if (parent instanceof ExecutionOccurance) {
                ((ExecutionOccurance) parent).addExecutionOccurance((ExecutionOccurance) child);
            }
        }
        else if (child instanceof SequenceNode) {
            addSequenceNode((SequenceNode) child);
        }
        else {
            // Other children, such as notes, are handled by the superclass.
            super.add(parent, child, position);
        }
    }

    /**
     * Clone this object.
     *
     * @return  Copy of this object
     *
     * @throws  CloneNotSupportedException  Thrown
     */

    public Object clone()
        throws CloneNotSupportedException
    {
        SequenceDiagram c = (SequenceDiagram) super.clone();

        // The copy gets fresh collections so it shares none with this diagram. Each element is
        // cloned and re-registered through the add methods so that the copy owns it.
        c.objects = new ArrayList<UMLObject>();
        Iterator<UMLObject> i1 = this.objects.iterator();
        while (i1.hasNext()) {
            c.addUMLObject((UMLObject) (i1.next()).clone());
        }

        c.executions = new ArrayList<LifeLine>();
        Iterator<LifeLine> i2 = this.executions.iterator();
        while (i2.hasNext()) {
            c.addLifeLine((LifeLine) (i2.next()).clone());
        }

        c.messages = new ArrayList<UMLMessage>();
        Iterator<UMLMessage> i3 = this.messages.iterator();
        while (i3.hasNext()) {
            c.addUMLMessage((UMLMessage) (i3.next()).clone());
        }

        c.nodes = new HashSet<SequenceNode>();
        Iterator<SequenceNode> i4 = this.nodes.iterator();
        while (i4.hasNext()) {
            c.addSequenceNode((SequenceNode) (i4.next()).clone());
        }

        return c;
    }
}
