package xj.model.uml;

/**
 * The Changeability enumeration indicates the changeability of an AssociationEnd
 * or Attribute.
 * 
 * 
 */
public enum Changeability {

    /**
     * no restriction.
     */
    Changeable,
    /** The value may not be changed after the object is created. */
    Frozen,

    /**
     * Not a persistent value, but changes when other values change.
     */
    Derived,
    /** May only add values to a collection. */
    AddOnly
}
