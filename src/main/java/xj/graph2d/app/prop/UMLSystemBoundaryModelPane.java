package xj.graph2d.app.prop;

import xj.graph2d.app.DrawApp;
import xj.graph2d.app.Main;

/**
 * UML System Boundary Model Properties Pane.
 */

public class UMLSystemBoundaryModelPane extends UMLBasicModelPane {

    protected ModelPropertiesPane.NameField systemName;

    /**
     * Constructor
     *
     * @param am
     *            the drawing application.
     */
    public UMLSystemBoundaryModelPane(DrawApp am) {
        super(am);
        // The field edits the "name" property. The basic fields follow it, and the filler is added
        // last.
        systemName = new ModelPropertiesPane.NameField("name", Main.getResourceString("SystemName.text"));
        addRow(systemName);
        addBasicFields();
        addFiller();
    }
}
