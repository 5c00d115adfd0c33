/*
 * Gives lifelines a pane with no property rows, only filler.
 */
package xj.graph2d.app.prop;

import xj.graph2d.app.DrawApp;

public class UMLLifeLineModelPane extends PropertiesPane {

    public UMLLifeLineModelPane(DrawApp app) {
        super(app);
        addFiller();
    }

}
