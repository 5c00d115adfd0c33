package xj.model.uml;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import xj.meta.ModelElement;

/**
 * This class represents a UML state diagram. It can contain {@link State}s and {@link Transition}s. {@link State}s may
 * be nested within instances of the following classes: {@link HyperState} or {@link OrthogonalState}.
 *
 */

public class StateDiagram extends UMLDiagram
{
    /**
     * Both are sets, so adding the same state or transition twice leaves one entry.
     */
    protected Set<State> states;
    protected Set<Transition> transitions;

    /**
     * Create a state diagram with no name.
     */

    public StateDiagram()
    {
        this.states = new HashSet<State>();
        this.transitions = new HashSet<Transition>();
        setType(DiagramType.State_Machine_Diagram);
    }

    /**
     * Create a state diagram with the given name.
     *
     * @param  name  Name of the state diagram
     */

    public StateDiagram(String name)
    {
        super(name);
        this.states = new HashSet<State>();
        this.transitions = new HashSet<Transition>();
        setType(DiagramType.State_Machine_Diagram);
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
            if (edge instanceof Transition) {
                return true;
            }
            if (edge instanceof UMLAssociation) {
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
        if ((node != null) && ((node instanceof State) || (node instanceof Note))) {
            return true;
        }
        return false;
    }

    /**
     * Determine if the given child model element should be allowed.
     *
     * @param  parent  Parent of the subnode
     * @param  child   Child to check
     *
     * @return  True iff the child should be allowed
     */

    public boolean checkAllowSubnode(ModelElement parent, ModelElement child)
    {
        if (parent instanceof State) {
            State.StateType parentType = ((State) parent).getType();
            // A State parent accepts a child only when the child is a State and the parent is one
            // of the four container types.
            return ((child instanceof State) &&
                    ((parentType == State.StateType.State_Machine) || (parentType == State.StateType.Hyper_State) ||
                     (parentType == State.StateType.Orthogonal_State) ||
                     (parentType == State.StateType.Orthogonal_Region)));
        }
        else if (parent instanceof StateMachine) {
            return (child instanceof State);
        }
        // Any other parent, including null, rejects the child.
        return false;
    }

    /**
     * Add a State, which may be an instance of one of sub-classes (see State class description).
     *
     * @param  state  State to add
     */

    public void addState(State state)
    {
        if (state != null) {
            this.states.add(state);
            addOwnedElement(state, "state");
        }
    }

    /**
     * Remove a State.
     *
     * @param  state  State to remove
     */

    public void removeState(State state)
    {
        if (state != null) {
            this.states.remove(state);
            removeOwnedElement(state);
        }
    }

    /**
     * Get the set of States contained in this Diagram.
     */

    public Set<State> getStates()
    {
        return this.states;
    }

    /**
     * Add a Transition.
     *
     * @param  t  Transition to add
     */

    public void addTransition(Transition t)
    {
        if (t != null) {
            this.transitions.add(t);
            addOwnedElement(t, "transition");
        }
    }

    /**
     * Remove a Transition.
     *
     * @param  t  Transition to remove
     */

    public void removeTransition(Transition t)
    {
        if (t != null) {
            this.transitions.remove(t);
            removeOwnedElement(t);
        }
    }

    /**
     * Get the set of Transitions contained in this Diagram.
     */

    public Set<Transition> getTransitions()
    {
        return this.transitions;
    }

    /**
     * Deconstruct this diagram.
     */

    public void deconstruct()
    {
        // ---- Call super class.

        super.deconstruct();

        // ---- Clear collections.

        this.states.clear();
        this.transitions.clear();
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

        if (child instanceof State) {
            // HyperState is tested before OrthogonalState; a child whose parent is neither goes to
            // the diagram.
            if (parent instanceof HyperState) {
                ((HyperState) parent).addState((State) child);
            }
            else if (parent instanceof OrthogonalState) {
                // A position that is null or not an Integer puts the state at index 0.
                int pos = 0;
                if (position instanceof Integer) {
                    pos = ((Integer) position).intValue();
                }
                ((OrthogonalState) parent).addState(pos, (State) child);
            }
            else {
                addState((State) child);
            }
        }
        else if (child instanceof Transition) {
            Transition transition = (Transition) child;
            ModelElement element1 = transition.getLeftElement();
            ModelElement element2 = transition.getRightElement();
            // An owner is worked out only when both ends are States; otherwise the caller's parent
            // is used.
            if ((element1 instanceof State) && (element2 instanceof State)) {
                ModelElement owner = null;
                // A self-transition belongs with its state's owner, and a transition between two
                // distinct states belongs with their least common ancestor.
                if (element1 == element2) {
                    owner = element1.getOwner();
                }
                else {
                    owner = findLeastCommonAncestor(element1, element2);
                }
                // ---- Walk up to the nearest hyper state or diagram that can own the transition.
                while ((owner != null) && !(owner instanceof HyperState) && !(owner instanceof UMLDiagram)) {
                    owner = owner.getOwner();
                }
                // If the walk finds no hyper state or diagram, the caller's parent is kept.
                if (owner != null) {
                    parent = owner;
                }
            }
            // If the resolved owner is not a HyperState, the transition is stored in this diagram.
            if (parent instanceof HyperState) {
                ((HyperState) parent).addTransition(transition);
            }
            else {
                addTransition(transition);
            }
        }
        else {
            super.add(parent, child, position);
        }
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
        StateDiagram c = (StateDiagram) super.clone();

        // States and transitions are cloned separately and registered in fresh sets.
        c.states = new HashSet<State>();
        Iterator<State> i1 = this.states.iterator();
        while (i1.hasNext()) {
            c.addState((State) (i1.next()).clone());
        }

        c.transitions = new HashSet<Transition>();
        Iterator<Transition> i2 = this.transitions.iterator();
        while (i2.hasNext()) {
            c.addTransition((Transition) (i2.next()).clone());
        }

        return c;
    }
}
