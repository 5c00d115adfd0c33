/*
 * Keeps State models in step with either a StateShape or a plain GraphNodeBase. initModel gives an
 * OrthogonalState as many regions as its OrthogonalStateShape reports. With a StateShape,
 * updateModel and updateShape exchange the name, stereotypes and actions, and a SubmachineState's
 * name is kept in the label as "name : submachine". With a plain node, only the name travels
 * through the node label. Nothing happens when the model is not a State.
 */
package xj.graph2d.template.uml;

import xj.graph2d.DrawShape;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.Label;
import xj.graph2d.template.UMLTemplate;
import xj.model.uml.OrthogonalState;
import xj.model.uml.State;
import xj.model.uml.SubmachineState;

/**
 * Listener class that links a State-based object to a StateShape or node shape and vice-versa.
 */
public class UMLStateModelListener extends UMLAbstractModelListener {

    // ------------------------------------------------------------------------------------------

    /** Constructor */
    public UMLStateModelListener() {
        super();
    }

    /** Constructor */
    public UMLStateModelListener(Object model, DrawShape shape, UMLTemplate template) {
        super(model, shape, template);
    }

    // ------------------------------------------------------------------------------------------

    /** Initialize the model based on requests from the shape object as the model is added to the diagram. */
    @Override
    public void initModel() {
        // Only orthogonal states need this step. Other combinations of model and shape are
        // ignored.
        if (shape instanceof OrthogonalStateShape && model instanceof OrthogonalState) {
            ((OrthogonalState) model).makeRegions(((OrthogonalStateShape) shape).getNumberOfRegions());
        }
    }

    /** Update the model based on the contents of the shape objects. */
    @Override
    public void updateModel() {
        // Only the model type is checked first; the shape's type then picks which branch runs.
        if (model instanceof State) {
            if(debug) System.out.println("UMLStateModelLisener.updateModel(): shape="+shape);
            State state = (State) model;

            if (shape instanceof StateShape) {
                StateShape stateshape = (StateShape) shape;
                String name = stateshape.getStateName();
                if (name != null) {
                    if ( model instanceof SubmachineState ) {
                        // The name has the form "name : submachine"
                        SubmachineState ss = (SubmachineState) model;
                        String subname = null;
                        // The text is split at the first colon. "s1 : Sub" gives name "s1" and
                        // submachine "Sub". Text without a colon gives a null submachine name,
                        // which clears any earlier one.
                        int index = name.indexOf(':');
                        if ( index >= 0 ) {
                            subname = name.substring(index+1).trim();
                            name = name.substring(0, index).trim();
                        }
                        ss.setName(name);
                        ss.setSubmachineName(subname);
                    } else {
                        ((State)model).setName(name);
                    }
                }

                // Set even when null, overwriting the model's stereotypes.
                String stereotypes = stateshape.getStateStereotypes();
                ((State) model).setStereotypes(stereotypes);

                stateshape.getActions(state);
            } else if (shape instanceof GraphNodeBase) {
                String value = ((GraphNodeBase) shape).getLabel();
                // A null label keeps the state's current name.
                if (value != null) {
                    state.setName(value);
                }
            }
        }
    }

    /** Update the shape with the contents of the model objects. */
    @Override
    public void updateShape() {
        if (model instanceof State) {
            if(debug) System.out.println("UMLStateModelLisener.updateShape(): shape="+shape);
            State state = (State) model;

            if (shape instanceof StateShape) {
                StateShape stateshape = (StateShape) shape;

                String name = state.getName();
                if (model instanceof SubmachineState) {
                    String subname = ((SubmachineState) model).getSubmachineName();
                    // Name "s1" with submachine "Sub" shows "s1 : Sub". A null name shows " :
                    // Sub", which updateModel reads back as name "". A null or empty submachine
                    // shows the name alone.
                    if (subname != null && subname.length() > 0) {
                        name = (name != null ? name : "") + " : " + subname;
                    }
                    stateshape.setStateName(name);
                } else {
                    stateshape.setStateName(name);
                }

                String stereotypes = state.getStereotypeString();
                stateshape.setStateStereotypes(stereotypes);

                stateshape.setActions(state);
            } else if (shape instanceof GraphNodeBase) {
                GraphNodeBase node = (GraphNodeBase) shape;

                String value = state.getName();
                // A null name leaves the node label as it is. Otherwise the label is set, and its
                // shape, fetched right after, is made non-detachable and named "Name".
                if (value != null) {
                    node.setLabel(value);

                    Label lbl = node.getLabelShape();
                    lbl.setDetachable(false);
                    lbl.setDisplayName("Name");
                }
            }
        }
    }

}
