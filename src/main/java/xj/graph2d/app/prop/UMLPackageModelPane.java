/*
 * Builds the property pane for a UML package: a name field keyed "name" comes first, then the
 * superclass's basic fields, then a filler, in that row order.
 */
package xj.graph2d.app.prop;

import xj.graph2d.app.DrawApp;
import xj.graph2d.app.Main;

/**
 * UML Package Model Properties Pane.
 */

public class UMLPackageModelPane extends UMLBasicModelPane {

    protected ModelPropertiesPane.NameField packageName;

    /**
     * Constructor
     *
     * @param am
     *            the drawing application.
     */
    public UMLPackageModelPane(DrawApp am) {
        super(am);
        packageName = new ModelPropertiesPane.NameField("name", Main.getResourceString("PackageName.text"));
        addRow(packageName);
        addBasicFields();
        addFiller();
    }
}
