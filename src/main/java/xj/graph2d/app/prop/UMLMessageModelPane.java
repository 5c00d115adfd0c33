/*
 * Builds a message's pane: one name row bound to the "message" key, then the basic fields and
 * filler.
 */
package xj.graph2d.app.prop;

import xj.graph2d.app.DrawApp;
import xj.graph2d.app.Main;

public class UMLMessageModelPane extends UMLBasicModelPane {

    protected ModelPropertiesPane.NameField message = new ModelPropertiesPane.NameField("message",
            Main.getResourceString("Message.text"));

    public UMLMessageModelPane(DrawApp app) {
        super(app);
        addRow(message);
        addBasicFields();
        addFiller();
    }
}
