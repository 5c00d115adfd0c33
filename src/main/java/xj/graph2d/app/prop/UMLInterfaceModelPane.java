/*
 * Builds an interface's pane: one row for the interface name bound to the "name" key, then the
 * basic fields and filler.
 */
package xj.graph2d.app.prop;

import xj.graph2d.app.DrawApp;
import xj.graph2d.app.Main;

public class UMLInterfaceModelPane extends UMLBasicModelPane {

    protected ModelPropertiesPane.NameField infName = new ModelPropertiesPane.NameField("name",
            Main.getResourceString("InterfaceName.text"));

    public UMLInterfaceModelPane(DrawApp app) {
        super(app);
        addRow(infName);
        addBasicFields();
        addFiller();
    }
}
