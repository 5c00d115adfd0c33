package xj.model.uml;

/**
 * This class represents a state within a UML state machine diagram.
 *
 * <p>
 * Attributes:
 * <ul>
 * <li>"type" - This attribute contains the name of the UML state (see {@link StateType} for state types).</li>
 * <li>"entryAction" - String of the text of the entry action.</li>
 * <li>"exitAction" - String of the text of the exit action.</li>
 * <li>"doAction" - String of the text of the do action.</li>
 * </ul>
 *
 * @see StateMachine
 * @see HyperState
 * @see OrthogonalState
 * @see SubmachineState
 *
 */

public class State extends NamedElement
{
    public enum StateType {
        State_Machine,
        Simple_State,
        Initial_State,
        Final_State,
        Shallow_History_State,
        Deep_History_State,
        Decision_State,
        Junction_State,
        Hyper_State,
        Orthogonal_State,
        Orthogonal_Region,
        Submachine_State,
        Entry_Point,
        Exit_Point,
        Terminate_Point
    };

    protected StateType type;
    protected String entryAction;
    protected String exitAction;
    protected String doAction;

    public State()
    {
        // A state with no arguments has a null name and type Simple_State.
        this(null, StateType.Simple_State);
    }

    /**
     * Create a state.
     */

    public State(String name)
    {
        this(name, StateType.Simple_State);
    }

    public State(StateType type)
    {
        this(null, type);
    }

    /**
     * Create a state.
     *
     * @param  name  State name
     * @param  type  State type
     */

    public State(String name, StateType type)
    {
        super(name);
        setType(type);
    }

    /**
     * Get the <code>StateType</code>.
     *
     * @return  State type (<code>StateType</code> enum)
     */

    public StateType getType()
    {
        return this.type;
    }

    /**
     * Set the <code>StateType</code>.
     *
     * @param  type  State type (<code>StateType</code> enum)
     */

    public void setType(StateType type)
    {
        this.type = type;
        setAttribute("type", type);

        // This is recomputed on every type change. Only the four container types (Hyper_State,
        // State_Machine, Orthogonal_State, Orthogonal_Region) are destructable. They are the same
        // four types that StateDiagram.checkAllowSubnode accepts as parents.
        this.destructable = ((type == StateType.Hyper_State) || (type == StateType.State_Machine) ||
                             (type == StateType.Orthogonal_State) || (type == StateType.Orthogonal_Region));
    }

    /**
     * Get the state entry action.
     *
     * @return  State entry action
     */

    public String getEntryAction()
    {
        return this.entryAction;
    }

    /**
     * Set the entry action.
     *
     * @param  name  Action name (can be null)
     */

    public void setEntryAction(String name)
    {
        this.entryAction = name;
        // A null action is stored as is, in the field and in the attribute.
        setAttribute("entryAction", this.entryAction);
    }

    /**
     * Get the state exit action.
     *
     * @return  State exit action
     */

    public String getExitAction()
    {
        return this.exitAction;
    }

    /**
     * Set the exit action.
     *
     * @param  name  Action name (can be null)
     */

    public void setExitAction(String name)
    {
        this.exitAction = name;
        setAttribute("exitAction", this.exitAction);
    }

    /**
     * Get the state's do action.
     *
     * @return  State's do action
     */

    public String getDoAction()
    {
        return this.doAction;
    }

    /**
     * Set the do action.
     *
     * @param  name  Action name (can be null)
     */

    public void setDoAction(String name)
    {
        this.doAction = name;
        setAttribute("doAction", this.doAction);
    }

    /**
     * Return a string representation of this object.
     *
     * @return  String representation of this object
     */

    public String toString()
    {
        return "State: name=" + this.name;
    }

    /**
     * Clone this object.
     *
     * @return  Copy of this object
     *
     * @exception  CloneNotSupportedException  Thrown if class does not support the clone method
     */

    public Object clone()
        throws CloneNotSupportedException
    {
        State c = (State) super.clone();
        // The clone goes through the setters so that its attributes and destructable flag are
        // rebuilt from the copied values.
        c.setType(this.type);
        c.setEntryAction(this.entryAction);
        c.setExitAction(this.exitAction);
        c.setDoAction(this.doAction);
        return c;
    }
}
