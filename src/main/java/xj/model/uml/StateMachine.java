package xj.model.uml;

/**
 * This class represents a model entity that can be used to create the "top" state of a UML state machine. It is a
 * <code>HyperState</code> of type <code>State_Machine</code>.
 *
 * @see State
 *
 */

public class StateMachine extends HyperState
{
    /**
     * Create a state machine instance.
     */

    public StateMachine()
    {
        this(null);
    }

    /**
     * Create a state machine instance.
     *
     * @param  name  Name of the state machine
     */

    public StateMachine(String name)
    {
        // The type is always State_Machine, and the no-argument constructor leaves the name null.
        super(name, StateType.State_Machine);
    }
}
