/*
 * Builds an object's pane: the object name bound to "name" and its class name bound to
 * "classname", then the basic fields and filler.
 */
package xj.graph2d.app.prop;

import xj.graph2d.app.DrawApp;
import xj.graph2d.app.Main;

public class UMLObjectModelPane extends UMLBasicModelPane {

    protected ModelPropertiesPane.NameField objectName = new ModelPropertiesPane.NameField("name",
            Main.getResourceString("ObjectName.text"));
    protected ModelPropertiesPane.NameField className;

    public UMLObjectModelPane(DrawApp app) {
        super(app);
        addRow(objectName);

        className = new ModelPropertiesPane.NameField("classname", Main.getResourceString("ClassName.text"));
        addRow(className);

        addBasicFields();
        addFiller();
    }
}
