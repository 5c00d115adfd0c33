/*
 * Builds the property pane for a UML state, choosing its rows from the state type passed to the
 * constructor. Every branch first adds a name field keyed "name". Submachine states add a
 * submachine name, and simple, hyper and orthogonal states add entry, exit and do action fields.
 * Only state machines and a null type label the name with Name.text instead of StateName.text. The
 * basic fields and a filler always come after these rows.
 */
package xj.graph2d.app.prop;

import xj.graph2d.app.DrawApp;
import xj.graph2d.app.Main;
import xj.model.uml.State;

/**
 * UML State Model Properties Pane.
 */

public class UMLStateModelPane extends UMLBasicModelPane {

    protected ModelPropertiesPane.NameField stateName;

    /**
     * Created only for submachine states and stays null for every other type.
     */
    protected ModelPropertiesPane.NameField submachineName;

    /**
     * This field and the two below are created only for simple, hyper and orthogonal states and
     * stay null otherwise.
     */
    protected ModelPropertiesPane.NameField entryAction;

    protected ModelPropertiesPane.NameField exitAction;

    protected ModelPropertiesPane.NameField doAction;

    /**
     * Constructor
     *
     * @param am
     *            the drawing application.
     * @param type
     *            the state type.
     */
    public UMLStateModelPane(DrawApp am, State.StateType type) {
        super(am);
        // A null type is not rejected; the final else gives it a single name row.
        if (type != null) {
            if (type == State.StateType.State_Machine) {
                // state machine
                stateName = new ModelPropertiesPane.NameField("name", Main.getResourceString("Name.text"));
                addRow(stateName);
            } else if (type == State.StateType.Submachine_State) {
                // submachine state
                stateName = new ModelPropertiesPane.NameField("name", Main.getResourceString("StateName.text"));
                addRow(stateName);
                submachineName = new ModelPropertiesPane.NameField("submachineName", Main
                        .getResourceString("SubmachineName.text"));
                addRow(submachineName);
            } else if (type == State.StateType.Simple_State || type == State.StateType.Hyper_State
                    || type == State.StateType.Orthogonal_State) {

                // state with entry, exit and do actions
                stateName = new ModelPropertiesPane.NameField("name", Main.getResourceString("StateName.text"));
                addRow(stateName);
                entryAction = new ModelPropertiesPane.NameField("entryAction", Main
                        .getResourceString("EntryAction.text"));
                addRow(entryAction);
                exitAction = new ModelPropertiesPane.NameField("exitAction", Main.getResourceString("ExitAction.text"));
                addRow(exitAction);
                doAction = new ModelPropertiesPane.NameField("doAction", Main.getResourceString("DoAction.text"));
                addRow(doAction);
            } else {
                // other state types only have a name
                stateName = new ModelPropertiesPane.NameField("name", Main.getResourceString("StateName.text"));
                addRow(stateName);
            }
        } else {
            // no state type given, only a name
            stateName = new ModelPropertiesPane.NameField("name", Main.getResourceString("Name.text"));
            addRow(stateName);
        }

        addBasicFields();
        addFiller();
    }
}
