package xj.model.uml;

/**
 * This class represents a submachine state within a UML state machine diagram.
 *
 * @see State
 * @see State.StateType#Submachine_State
 * @see StateMachine
 *
 */

public class SubmachineState extends State
{
    /**
     * Stored under the attribute key "smname".
     */
    protected String submachineName;

    /**
     * Create a state instance.
     */

    public SubmachineState()
    {
        // This constructor leaves the submachine name null and sets no "smname" attribute.
        super(StateType.Submachine_State);
    }

    /**
     * Create a state with the given name and submachine name.
     *
     * @param  name             State name
     * @param  submachineName   Name of the submachine
     */

    public SubmachineState(String name, String submachineName)
    {
        super(name, StateType.Submachine_State);
        setSubmachineName(submachineName);
    }

    /**
     * Get the submachine name.
     *
     * @return  Submachine name
     */

    public String getSubmachineName()
    {
        return this.submachineName;
    }

    /**
     * Set the submachine name.
     *
     * @param  submachineName  Submachine name
     */

    public void setSubmachineName(String submachineName)
    {
        this.submachineName = submachineName;
        setAttribute("smname", this.submachineName);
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
        SubmachineState c = (SubmachineState) super.clone();
        // Going through the setter refreshes the "smname" attribute on the copy.
        c.setSubmachineName(this.submachineName);
        return c;
    }
}
