/*
 * Gives execution occurrences a pane with no property rows, only filler.
 */
package xj.graph2d.app.prop;

import xj.graph2d.app.DrawApp;

public class UMLExecutionOccuranceModelPane extends PropertiesPane {

    public UMLExecutionOccuranceModelPane(DrawApp app) {
        super(app);
        addFiller();
    }
}
