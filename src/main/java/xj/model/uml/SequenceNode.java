package xj.model.uml;

/**
 * This class represents a "node" within a UML sequence diagram, marking where a message is sent or received, or
 * where an object's lifeline terminates.
 *
 */

public class SequenceNode extends BasicModelElement implements MessageNode
{
    public enum SequenceNodeType {
        Receive_Message,
        Send_Message,
        Terminate
    }

    protected SequenceNodeType type;

    public SequenceNode()
    {
        // A node with no type given starts as Receive_Message.
        this(SequenceNodeType.Receive_Message);
    }

    /**
     * Create a sequence diagram node.
     */

    public SequenceNode(SequenceNodeType type)
    {
        super();

        setType(type);
        // This is set after setType, so sequence nodes are never destructable, whatever their
        // type.
        this.destructable = false;
    }

    /**
     * Get the sequence diagram node type.
     */

    public SequenceNodeType getType()
    {
        return this.type;
    }

    /**
     * Set the sequence diagram node type.
     *
     * @param  type  Node type
     */

    public void setType(SequenceNodeType type)
    {
        this.type = type;
        // The type is mirrored into the "type" attribute, so change it only through this setter.
        setAttribute("type", type);
    }

    /**
     * Return a string representation of this object.
     */

    public String toString()
    {
        return "SequenceNode: type=" + this.type;
    }

    /**
     * Clone this object.
     *
     * @return  Copy of this object
     *
     * @exception  CloneNotSupportedException  Thrown
     */

    public Object clone()
        throws CloneNotSupportedException
    {
        SequenceNode c = (SequenceNode) super.clone();
        // Calling setType again rewrites the "type" attribute on the copy.
        c.setType(this.type);
        return c;
    }
}
