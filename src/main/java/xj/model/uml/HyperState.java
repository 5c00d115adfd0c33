/*
 * A state that contains nested states and transitions. Each child is held in its own typed set and
 * also registered as an owned element under the role "state" or "transition". The add and remove
 * methods keep the set and the owned elements in step. The getters return the live sets, so
 * changes made through them skip that bookkeeping. Cloning rebuilds both sets from copies of every
 * child.
 */
package xj.model.uml;

import java.util.HashSet;
import java.util.Set;

public class HyperState extends State {
    protected Set<State> states = new HashSet<State>();
    protected Set<Transition> transitions = new HashSet<Transition>();

    public HyperState() {
        this(null);
    }

    public HyperState(String name) {
        super(name, StateType.Hyper_State);
    }

    protected HyperState(String name, StateType type) {
        super(name, type);
    }

    public void addState(State state) {
        if (state != null) {
            states.add(state);
            addOwnedElement(state, "state");
        }
    }

    public void removeState(State state) {
        if (state != null) {
            states.remove(state);
            removeOwnedElement(state);
        }
    }

    public Set<State> getStates() {
        return states;
    }

    /**
     * Scans for the first child whose name equals the argument. If names repeat, which child is
     * found depends on hash set order. A null name or no match gives null.
     */
    public State getState(String name) {
        if (name != null) {
            for (State state : states) {
                if (name.equals(state.getName())) {
                    return state;
                }
            }
        }
        return null;
    }

    public void addTransition(Transition transition) {
        if (transition != null) {
            transitions.add(transition);
            addOwnedElement(transition, "transition");
        }
    }

    public void removeTransition(Transition transition) {
        if (transition != null) {
            transitions.remove(transition);
            removeOwnedElement(transition);
        }
    }

    public Set<Transition> getTransitions() {
        return transitions;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        HyperState state = (HyperState) super.clone();
        // New sets keep the copy from sharing this object's sets. Re-adding through addState and
        // addTransition also registers each copied child as an owned element of the copy.
        state.states = new HashSet<State>();
        for (State s : states) {
            state.addState((State) s.clone());
        }
        state.transitions = new HashSet<Transition>();
        for (Transition t : transitions) {
            state.addTransition((Transition) t.clone());
        }
        return state;
    }
}
