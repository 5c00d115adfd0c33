/*
 * A sequence-diagram lifeline, modelled as an execution occurrence that also carries a terminate
 * flag and an ordered list of nested execution occurrences. addExecutionOccurance puts each child
 * both in the list and in the owned elements under the role "execution". getExecutionOccurances
 * returns the live list. Cloning copies each child in list order.
 */
package xj.model.uml;

import java.util.ArrayList;
import java.util.List;

public class LifeLine extends ExecutionOccurance {
    protected boolean terminate;
    protected List<ExecutionOccurance> executions;

    public LifeLine() {
        this(null, null);
    }

    public LifeLine(String name) {
        this(name, null);
    }

    public LifeLine(UMLObject object) {
        this(null, object);
    }

    public LifeLine(String name, UMLObject object) {
        super(name);
        // The no-argument and name-only constructors pass a null object straight to setUMLObject.
        executions = new ArrayList<ExecutionOccurance>();
        setUMLObject(object);
    }

    public boolean isTerminate() {
        return terminate;
    }

    public void setTerminate(boolean terminate) {
        this.terminate = terminate;
        // Keeps the field and the element attribute "terminate" equal.
        setAttribute("terminate", this.terminate);
    }

    @Override
    public List<ExecutionOccurance> getExecutionOccurances() {
        return executions;
    }

    @Override
    public void addExecutionOccurance(ExecutionOccurance executionOccurance) {
        if (executionOccurance != null) {
            executions.add(executionOccurance);
            addOwnedElement(executionOccurance, "execution");
        }
    }

    @Override
    public void removeExecutionOccurance(ExecutionOccurance executionOccurance) {
        if (executionOccurance != null) {
            executions.remove(executionOccurance);
            removeOwnedElement(executionOccurance);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        LifeLine line = (LifeLine) super.clone();
        // Children are re-added through addExecutionOccurance so the copy owns its own copies.
        line.executions = new ArrayList<ExecutionOccurance>();
        for (ExecutionOccurance o : executions) {
            line.addExecutionOccurance((ExecutionOccurance) o.clone());
        }
        return line;
    }
}
