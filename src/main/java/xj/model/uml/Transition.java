package xj.model.uml;

/**
 * This class represents a transition within a UML state machine diagram.
 *
 * @see State
 * @see StateDiagram
 *
 */

public class Transition extends ConstrainedAssociationElement
{
    protected String event;
    protected String guard;
    protected String action;

    public Transition()
    {
        // Both ends start null.
        this(null, null);
    }

    /**
     * Create a transition.
     */

    public Transition(State left, State right)
    {
        super(left, right);
    }

    /**
     * Get the event name.
     *
     * @return  Event name
     */

    public String getEvent()
    {
        return this.event;
    }

    /**
     * Set the event name.
     *
     * @param  name  Event name (can be null)
     */

    public void setEvent(String name)
    {
        this.event = name;
        // The attribute keys are "Event", "Guard" and "action" with exactly this case. They must
        // match the names tested in asElement.
        setAttribute("Event", this.event);
    }

    /**
     * Get the guard.
     *
     * @return  Guard
     */

    public String getGuard()
    {
        return this.guard;
    }

    /**
     * Set the guard.
     *
     * @param  name  Guard (can be null)
     */

    public void setGuard(String name)
    {
        this.guard = name;
        setAttribute("Guard", this.guard);
    }

    /**
     * Get the action.
     *
     * @return  Action
     */

    public String getAction()
    {
        return this.action;
    }

    /**
     * Set the action.
     *
     * @param  action  Action (can be null)
     */

    public void setAction(String action)
    {
        this.action = action;
        setAttribute("action", this.action);
    }

    /**
     * Determine if the given element name should be treated as an element name in the import/export synchronizer.
     *
     * @param  elementName  Element name
     *
     * @return  True if the element name is treated as an element name, False if it is treated as an attribute name
     */

    protected boolean asElement(String elementName)
    {
        if (elementName != null) {
            // The match is case-sensitive. "Comment" and "Constraint" are also written as
            // elements, not attributes.
            return ((elementName.equals("action")) || (elementName.equals("Event")) || (elementName.equals("Guard")) ||
                    (elementName.equals("Comment")) || (elementName.equals("Constraint")));
        }
        return false;
    }

    /**
     * Determine if this element is expected to be stored in a CDATA section.
     *
     * @param  elementName  Element name
     *
     * @return  True iff <code>elementName</code> should be contained in a CDATA section, False otherwise
     */

    protected boolean inCDATASection(String elementName)
    {
        // Every name written as an element is also placed in a CDATA section.
        return asElement(elementName);
    }

    /**
     * Clone this object.
     *
     * @return  Copy of this object
     *
     * @exception  CloneNotSupportedException
     */

    public Object clone()
        throws CloneNotSupportedException
    {
        Transition c = (Transition) super.clone();
        // The clone goes through the setters so that its attributes are rewritten from the copied
        // values.
        c.setEvent(this.event);
        c.setGuard(this.guard);
        c.setAction(this.action);
        return c;
    }
}
