/*
 * Models a use case as a named element with no extra state; instances are non-destructable, and
 * clone only performs the inherited copy.
 */
package xj.model.uml;

/**
 * 用例(UseCase)由一系列动作来描述，包括系统用例，用来确定，
 * 第一，系统的需求，第二，行为者的需求，即该系统向系统提供
 * 的行为，以及该行为的限制等
 */
public class UseCase extends NamedElement {
    public UseCase() {
        this(null);
    }

    public UseCase(String name) {
        super(name);
        destructable = false;
    }

    public String toString() {
        return "UseCase: name=" + name;
    }

    public Object clone() throws CloneNotSupportedException {
        UseCase uc = (UseCase)super.clone();
        return uc;
    }
}
