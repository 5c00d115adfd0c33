/*
 * Builds a dependency's property pane: a "subtype" choice whose options are the caller-supplied
 * subtypes, followed by the basic fields and filler.
 */
package xj.graph2d.app.prop;

import xj.graph2d.app.DrawApp;
import xj.graph2d.app.Main;

public class UMLDependencyModelPane extends UMLBasicModelPane {

    protected ModelPropertiesPane.ChoiceField dependencyType;

    public UMLDependencyModelPane(DrawApp app, Object subtypes[]) {
        super(app);

        dependencyType = new ModelPropertiesPane.ChoiceField("subtype",
                Main.getResourceString("DependencyType.text"), subtypes);
        addRow(dependencyType);

        addBasicFields();
        addFiller();
    }
}
