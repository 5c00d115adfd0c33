/*
 * Holds an activity diagram's nodes and flows in two local sets and also registers each one as an
 * owned element. Both views stay in step only when callers use the add and remove methods. The
 * generic add() routes activity nodes and flows to those methods and passes everything else to the
 * superclass. checkAllowedEdge accepts only flows or note links, and checkAllowedNode accepts only
 * activity nodes or notes.
 */
package xj.model.uml;

import java.util.HashSet;
import java.util.Set;

import xj.meta.ModelElement;

/**
 * Describe behavior as activity nodes connected by flows
 * 
 */
public class ActivityDiagram extends UMLDiagram {

    protected Set<ActivityNode> nodes = new HashSet<ActivityNode>();

    protected Set<ActivityFlow> flows = new HashSet<ActivityFlow>();

    public ActivityDiagram() {
	setType(DiagramType.Activity_Diagram);
    }

    public ActivityDiagram(String name) {
	super(name);
	setType(DiagramType.Activity_Diagram);
    }

    /**
     * A UMLAssociation counts only when its type is Notes_Link; any other association, and null,
     * is rejected.
     */
    public boolean checkAllowedEdge(ModelElement edge) {
	if (edge != null) {
	    if (edge instanceof ActivityFlow) {
		return true;
	    } else if (edge instanceof UMLAssociation) {
		UMLAssociation association = (UMLAssociation) edge;
		if (association.getType() == UMLAssociation.AssociationType.Notes_Link) {
		    return true;
		}
	    }
	}
	return false;
    }

    public boolean checkAllowedNode(ModelElement node) {
	if (node != null) {
	    if (node instanceof ActivityNode || node instanceof Note) {
		return true;
	    }
	}
	return false;
    }

    /*
     * Model maintenance methods
     */

    public void addActivityNode(ActivityNode node) {
	if (node != null) {
	    nodes.add(node);
	    // Registered under the role "node"; flows use "flow".
	    addOwnedElement(node, "node");
	}
    }

    public void removeActivityNode(ActivityNode node) {
	if (node != null) {
	    nodes.remove(node);
	    removeOwnedElement(node);
	}
    }

    /**
     * Returns the live set. Adding to it directly skips owned-element registration.
     */
    public Set<ActivityNode> getActivityNodes() {
	return nodes;
    }

    public void addActivityFlow(ActivityFlow flow) {
	if (flow != null) {
	    flows.add(flow);
	    addOwnedElement(flow, "flow");
	}
    }

    public void removeActivityFlow(ActivityFlow flow) {
	if (flow != null) {
	    flows.remove(flow);
	    removeOwnedElement(flow);
	}
    }

    public Set<ActivityFlow> getActivityFlows() {
	return flows;
    }

    /*
     * Cloneable methods
     */

    public Object clone() throws CloneNotSupportedException {
	ActivityDiagram diagram = (ActivityDiagram) super.clone();

	// A fresh set is installed before re-adding, so the cloned nodes land in the copy's own set
	// and the original's set is not touched.
	diagram.nodes = new HashSet<ActivityNode>();
	for (ActivityNode node : nodes) {
	    diagram.addActivityNode((ActivityNode) node.clone());
	}

	diagram.flows = new HashSet<ActivityFlow>();
	for (ActivityFlow flow : flows) {
	    diagram.addActivityFlow((ActivityFlow) flow.clone());
	}

	return diagram;
    }

    /*
     * MetaModelElement methods
     */

    public void deconstruct() {
	super.deconstruct();
	nodes.clear();
	flows.clear();
    }

    /*
     * Composite methods
     */
    public void add(ModelElement parent, ModelElement element, Object metadata) {
	// Null elements are dropped here instead of being passed to the superclass.
	if (element != null) {
	    if (element instanceof ActivityNode) {
		addActivityNode((ActivityNode) element);
	    } else if (element instanceof ActivityFlow) {
		addActivityFlow((ActivityFlow) element);
	    } else {
		super.add(parent, element, metadata);
	    }
	}
    }
}
