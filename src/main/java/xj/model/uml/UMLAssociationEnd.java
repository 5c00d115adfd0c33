/*
 * Holds one side of a UMLAssociation: role name, multiplicity, changeability, aggregation kind,
 * navigability, and the ordered and unique flags. Each setter stores the field and passes the same
 * value to setAttribute under the field's name, and clone reapplies every field through those
 * setters. The collection type is never stored; it is computed from the multiplicity together with
 * the ordered and unique flags.
 */
package xj.model.uml;

public class UMLAssociationEnd
  extends BasicModelElement
  
{

    public enum AggregationKind {
          None       //plain association
        , Shared     //has a or open association, hollow diamond
        , Composite  //contains or whole/part association, solid diamond
    }

    protected String roleName;
    protected Multiplicity multiplicity;
    protected Changeability changeability;
    protected AggregationKind aggregation;
    protected Navigability navigability;
    protected boolean ordered;
    protected boolean unique;

    public UMLAssociationEnd()
    {
        this(null, null, null);
    }

    public UMLAssociationEnd(String role, Multiplicity attr)
    {
        this(role, attr, null);
    }

    /**
     * Defaults are assigned first, then the arguments are applied. Navigability starts as Default,
     * but setNavigability(nav) overwrites it, so the two shorter constructors, which pass null,
     * leave it null.
     */
    public UMLAssociationEnd(String role, Multiplicity attr, Navigability nav)
    {
        roleName = null;
        multiplicity = null;
        changeability = Changeability.Changeable;
        aggregation = null;
        navigability = Navigability.Default;
        ordered = false;
        // New ends are unordered and unique unless changed, so a Many end with default flags
        // yields toCollectionType(false, true).
        unique = true;

        setRole(role);
        setMultiplicity(attr);
        setNavigability(nav);
        destructable = false;
        preserved = true;
    }

    public String getRoleName()
    {
        return roleName;
    }

    public void setRoleName(String roleName)
    {
        this.roleName = roleName;
        setAttribute("roleName", roleName);
    }

    public Multiplicity getMultiplicity()
    {
        return multiplicity;
    }

    public void setMultiplicity(Multiplicity multiplicity)
    {
        this.multiplicity = multiplicity;
        setAttribute("multiplicity", multiplicity);
    }

    /**
     * Only OneToMany and Many multiplicities produce a type; any other multiplicity, or null,
     * gives null whatever the flags say.
     */
    public CollectionType getCollectionType()
    {
        if ( (multiplicity == Multiplicity.OneToMany)
           || (multiplicity == Multiplicity.Many)) {
            return CollectionType.toCollectionType(ordered, unique);
        }
        return null;
    }

    /**
     * A null type leaves both flags untouched; otherwise the flags are set from the type, so a
     * later getCollectionType on a many-valued end maps them back through toCollectionType.
     */
    public void setCollectionType(CollectionType t)
    {
        if (t != null) {
            setOrdered(CollectionType.isOrdered(t));
            setUnique(CollectionType.isUnique(t));
        }
    }

    public Navigability getNavigability()
    {
        return navigability;
    }

    public void setNavigability(Navigability navigability)
    {
        this.navigability = navigability;
        setAttribute("navigability", navigability);
    }

    public Changeability getChangeability()
    {
        return changeability;
    }

    public void setChangeability(Changeability changeability)
    {
        this.changeability = changeability;
        setAttribute("changeability", changeability);
    }

    public AggregationKind getAggregation()
    {
        return aggregation;
    }

    public void setAggregation(AggregationKind aggregation)
    {
        this.aggregation = aggregation;
        setAttribute("aggregation", aggregation);
    }

    public boolean isOrdered()
    {
        return ordered;
    }

    public void setOrdered(boolean ordered)
    {
        this.ordered = ordered;
        setAttribute("ordered", ordered);
    }

    public boolean isUnique()
    {
        return unique;
    }

    public void setUnique(boolean unique)
    {
        this.unique = unique;
        setAttribute("unique", unique);
    }


    public String toString()
    {
        return "UMLAssociationEnd: role="+role
            +" multiplicity="+multiplicity
            +" aggregation="+aggregation
            +" navigability="+navigability;
    }

    public Object clone() throws CloneNotSupportedException
    {
        // The setters are used rather than plain field copies so the clone's attribute entries
        // also receive each value.
        UMLAssociationEnd cloned = (UMLAssociationEnd)super.clone();
        cloned.setRoleName(roleName);
        cloned.setMultiplicity(multiplicity);
        cloned.setAggregation(aggregation);
        cloned.setNavigability(navigability);
        cloned.setChangeability(changeability);
        cloned.setOrdered(ordered);
        cloned.setUnique(unique);
        return cloned;
    }
} // public class UMLAssociationEnd
