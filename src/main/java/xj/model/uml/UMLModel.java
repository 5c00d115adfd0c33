/*
 * A package that also acts as a PartitionRoot; it adds no state and relies on UMLPackage for its
 * contents and cloning.
 */
package xj.model.uml;

import xj.meta.PartitionRoot;

public class UMLModel extends UMLPackage implements PartitionRoot {
    public UMLModel() { }
    public UMLModel(String name) {
        super(name);
    }

    public String toString() {
        return "UMLModel: name=" + name;
    }

    public Object clone() throws CloneNotSupportedException {
        UMLModel model = (UMLModel)super.clone();
        return model;
    }
}
