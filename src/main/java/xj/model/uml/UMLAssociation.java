/*
 * Models a UML relationship between two model elements, with its kind given by AssociationType.
 * Each side can have a UMLAssociationEnd holding the role name, multiplicity, aggregation,
 * navigability, ordering and uniqueness. Only Aggregation, Composition and Association get end
 * objects, as decided by hasEnds. The per-side accessors forward to the left or right end and
 * create it on first write for those kinds; for any other kind, writes do nothing and reads return
 * null or false. Ends and the optional association class are owned elements: each replacement
 * removes the old one before adding the new one under its key.
 */
package xj.model.uml;

import xj.meta.ModelElement;

public class UMLAssociation 
  extends ConstrainedAssociationElement
{
    
    /**
     * The kind chosen here decides whether end objects exist at all; see hasEnds.
     */
    public enum AssociationType {
        Default			// (No) line
	,Generalization
	,Realization		// line with dashed triangle
	,Aggregation
	,Composition    	// line with solid diamond
	,Association    	// line with arrow
	,Dependency 		// line with dashed open arrow
	,RequiredInterface
	,ProvidedInterface
	,UseCaseDependency
	,Link
	,Notes_Link
	;
    } // public enum AssociationType
    
    /**
     * Set only through setType, so the attribute copy stays in step; every per-side setter reads
     * it to decide whether to create a missing end.
     */
    protected AssociationType type;
    protected String name;
    /**
     * Owned end for the left element; it is null for kinds without ends, or after
     * setAssociationEndLeft(null).
     */
    protected UMLAssociationEnd leftEnd;
    protected UMLAssociationEnd rightEnd;
    protected String subtype;

    /**
     * Optional class attached to the association, owned under the key "associationClass".
     */
    protected UMLClass associationClass = null;

    protected final static boolean debug = false;

    public UMLAssociation()
    {
        // Default kind with no ends and no connected elements, so the per-side setters do nothing
        // until setType picks a kind that has ends.
        this(null, AssociationType.Default, null, null, null, null);
    }

    public UMLAssociation(AssociationType t)
    {
        // Fresh ends are made only when hasEnds(t) is true; the connected elements stay null.
        this(null, t, null, hasEnds(t)?new UMLAssociationEnd():null, null, hasEnds(t)?new UMLAssociationEnd():null);
    }

    public UMLAssociation(AssociationType t, ModelElement left, ModelElement right)
    {
        this(null, t, left, right);
    }

    public UMLAssociation(String n, AssociationType t, ModelElement left, ModelElement right)
    {
        super(left, right);
        setName(n);
        setType(t);
        // The ends are created before the aggregation is set, so setLeftAggregation finds an
        // existing left end.
        setAssociationEndLeft( hasEnds(t)? new UMLAssociationEnd(): null);
        setAssociationEndRight( hasEnds(t)? new UMLAssociationEnd(): null);
        // Composition and Aggregation mark only the left end, as Composite or Shared; the right
        // end keeps its default null aggregation, e.g. new UMLAssociation(Composition, a, b) gives
        // getLeftAggregation()==Composite and getRightAggregation()==null.
        if (t == AssociationType.Composition) {
            setLeftAggregation(UMLAssociationEnd.AggregationKind.Composite);
        } else if (t == AssociationType.Aggregation) {
            setLeftAggregation(UMLAssociationEnd.AggregationKind.Shared);
        }
    }

    public UMLAssociation(String n, AssociationType t, ModelElement left, UMLAssociationEnd role1, ModelElement right, UMLAssociationEnd role2)
    {
        super(left, right);
        setName(n);
        setType(t);
        // The given ends are used as passed, even for kinds without ends; a null left end stays
        // null, except that for Composition or Aggregation the next step creates one on demand.
        setAssociationEndLeft( role1);
        setAssociationEndRight( role2);
        if (t == AssociationType.Composition) {
            setLeftAggregation(UMLAssociationEnd.AggregationKind.Composite);
        } else if (t == AssociationType.Aggregation) {
            setLeftAggregation(UMLAssociationEnd.AggregationKind.Shared);
        }
    }

    public AssociationType getType()
    {
        return type;
    }

    public void setType(AssociationType type)
    {
        this.type = type;
        setAttribute("type", type);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
        setAttribute("name", name);
    }

    public String getSubtype()
    {
        return subtype;
    }

    public void setSubtype(String subtype)
    {
        this.subtype = subtype;
        setAttribute("subtype", subtype);
    }

    public UMLAssociationEnd getAssociationEndLeft()
    {
        return leftEnd;
    }

    /**
     * Removes the old end from the owned elements before adding the new one under "leftEnd", so at
     * most one left end is owned; passing null just detaches the current one.
     */
    public void setAssociationEndLeft(UMLAssociationEnd end)
    {
        if (leftEnd != null) {
            removeOwnedElement(leftEnd);
        }
        leftEnd = end;
        if (end != null) {
            addOwnedElement(end, "leftEnd");
        }
    }

    public UMLAssociationEnd getAssociationEndRight()
    {
        return rightEnd;
    }

    /**
     * Same replace-then-own rule as the left side, under the key "rightEnd".
     */
    public void setAssociationEndRight(UMLAssociationEnd end)
    {
        if (rightEnd != null) {
            removeOwnedElement(rightEnd);
        }
        rightEnd = end;
        if (end != null) {
            addOwnedElement(end, "rightEnd");
        }
    }


    /**
     * Routes an end by its role string: "rightEnd" or "leftEnd" picks the side, and any other
     * role, or null, is ignored without error.
     */
    public void addUMLAssociationEnd(UMLAssociationEnd end)
    {
        if (end != null) {
            String role = end.getRole();
            if ("rightEnd".equals(role)) {
                setAssociationEndRight(end);
            } else if ("leftEnd".equals(role)) {
                setAssociationEndLeft(end);
            }
        }
    }

    public String getLeftRole()
    {
        return leftEnd==null? null: leftEnd.getRoleName();
    }

    /**
     * Pattern shared by every per-side setter: create the end lazily only if the current kind has
     * ends, then write to it; for kinds such as Dependency the value is silently dropped and the
     * matching getter keeps returning null.
     */
    public void setLeftRole(String role)
    {
        if (leftEnd == null && hasEnds(type)) {
            setAssociationEndLeft(new UMLAssociationEnd());
        }

        if (leftEnd!=null) {
            leftEnd.setRoleName(role);
        }
    }

    public String getRightRole()
    {
        return rightEnd==null? null: rightEnd.getRoleName();
    }

    public void setRightRole(String role)
    {
        if (rightEnd == null && hasEnds(type)) {
            setAssociationEndRight(new UMLAssociationEnd());
        }

        if (rightEnd!=null) {
            rightEnd.setRoleName(role);
        }
    }

    public Multiplicity getLeftMultiplicity()
    {
        return leftEnd==null? null: leftEnd.getMultiplicity();
    }

    public void setLeftMultiplicity(Multiplicity a)
    {
        if (leftEnd == null && hasEnds(type)) {
            setAssociationEndLeft(new UMLAssociationEnd());
        }

        if (leftEnd!=null) {
            leftEnd.setMultiplicity(a);
        }
    }

    public Multiplicity getRightMultiplicity()
    {
        return rightEnd==null? null: rightEnd.getMultiplicity();
    }

    public void setRightMultiplicity(Multiplicity a)
    {
        if (rightEnd == null && hasEnds(type)) {
            setAssociationEndRight(new UMLAssociationEnd());
        }

        if (rightEnd!=null) {
            rightEnd.setMultiplicity(a);
        }
    }


    /**
     * Derived from the end's multiplicity and ordered/unique flags, so it can read null even right
     * after setLeftCollectionType.
     */
    public CollectionType getLeftCollectionType()
    {
        return leftEnd==null? null: leftEnd.getCollectionType();
    }

    public void setLeftCollectionType(CollectionType a)
    {
        if (leftEnd == null && hasEnds(type)) {
            setAssociationEndLeft(new UMLAssociationEnd());
        }

        if (leftEnd!=null) {
            leftEnd.setCollectionType(a);
        }
    }

    public CollectionType getRightCollectionType()
    {
        return rightEnd==null? null: rightEnd.getCollectionType();
    }

    public void setRightCollectionType(CollectionType a)
    {
        if (rightEnd == null && hasEnds(type)) {
            setAssociationEndRight(new UMLAssociationEnd());
        }

        if (rightEnd!=null) {
            rightEnd.setCollectionType(a);
        }
    }

    public Changeability getLeftChangeability()
    {
        return leftEnd==null? null: leftEnd.getChangeability();
    }

    public void setLeftChangeability(Changeability changeability)
    {
        if (leftEnd == null && hasEnds(type)) {
            setAssociationEndLeft(new UMLAssociationEnd());
        }

        if (leftEnd!=null) {
            leftEnd.setChangeability(changeability);
        }
    }

    public Changeability getRightChangeability()
    {
        return rightEnd==null? null: rightEnd.getChangeability();
    }

    public void setRightChangeability(Changeability changeability)
    {
        if (rightEnd == null && hasEnds(type)) {
            setAssociationEndRight(new UMLAssociationEnd());
        }

        if (rightEnd!=null) {
            rightEnd.setChangeability(changeability);
        }
    }

    public UMLAssociationEnd.AggregationKind getLeftAggregation() {
        return leftEnd==null? null: leftEnd.getAggregation();
    }

    public void setLeftAggregation(UMLAssociationEnd.AggregationKind aggr) {
        if (leftEnd == null && hasEnds(type)) {
            setAssociationEndLeft(new UMLAssociationEnd());
        }

        if (leftEnd!=null) {
            leftEnd.setAggregation(aggr);
        }
    }

    public UMLAssociationEnd.AggregationKind getRightAggregation() {
        return rightEnd==null? null: rightEnd.getAggregation();
    }

    public void setRightAggregation(UMLAssociationEnd.AggregationKind aggr) {
        if (rightEnd == null && hasEnds(type)) {
            setAssociationEndRight(new UMLAssociationEnd());
        }

        if (rightEnd!=null) {
            rightEnd.setAggregation(aggr);
        }
    }

    public Navigability getNavigabilityToLeft() {
        return leftEnd==null? null: leftEnd.getNavigability();
    }

    public void setNavigabilityToLeft(Navigability n) {
        if (leftEnd == null && hasEnds(type)) {
            setAssociationEndLeft(new UMLAssociationEnd());
        }

        if (leftEnd!=null) {
            leftEnd.setNavigability(n);
        }
    }

    public Navigability getNavigabilityToRight() {
        return rightEnd==null? null: rightEnd.getNavigability();
    }

    public void setNavigabilityToRight(Navigability n) {
        if (rightEnd == null && hasEnds(type)) {
            setAssociationEndRight(new UMLAssociationEnd());
        }

        if (rightEnd!=null) {
            rightEnd.setNavigability(n);
        }
    }

    /**
     * Returns false when there is no end, which cannot be told apart from an end whose ordered
     * flag is false.
     */
    public boolean isOrderedLeft()
    {
        return leftEnd==null? false: leftEnd.isOrdered();
    }

    public void setOrderedLeft(boolean value)
    {
        if (leftEnd == null && hasEnds(type)) {
            setAssociationEndLeft(new UMLAssociationEnd());
        }

        if (leftEnd!=null) {
            leftEnd.setOrdered(value);
        }
    }

    public boolean isOrderedRight()
    {
        return rightEnd==null? false: rightEnd.isOrdered();
    }

    public void setOrderedRight(boolean value)
    {
        if (rightEnd == null && hasEnds(type)) {
            setAssociationEndRight(new UMLAssociationEnd());
        }

        if (rightEnd!=null) {
            rightEnd.setOrdered(value);
        }
    }

    /**
     * Returns false with no end, although a freshly created end reports true, since ends start out
     * unique.
     */
    public boolean isUniqueLeft()
    {
        return leftEnd==null? false: leftEnd.isUnique();
    }

    public void setUniqueLeft(boolean value)
    {
        if (leftEnd == null && hasEnds(type)) {
            setAssociationEndLeft(new UMLAssociationEnd());
        }

        if (leftEnd!=null) {
            leftEnd.setUnique(value);
        }
    }

    public boolean isUniqueRight()
    {
        return rightEnd==null? false: rightEnd.isUnique();
    }

    public void setUniqueRight(boolean value)
    {
        if (rightEnd == null && hasEnds(type)) {
            setAssociationEndRight(new UMLAssociationEnd());
        }

        if (rightEnd!=null) {
            rightEnd.setUnique(value);
        }
    }

    public UMLClass getAssociationClass()
    {
        return associationClass;
    }

    /**
     * Same replace pattern as the ends: detach the previous class, then own the new one under
     * "associationClass"; null just detaches it.
     */
    public void setAssociationClass(UMLClass associationClass)
    {
        if (this.associationClass != null) {
            removeOwnedElement(this.associationClass);
        }
        this.associationClass = associationClass;
        if (associationClass != null) {
            addOwnedElement(associationClass, "associationClass");
        }
    }


    public void swapEnds()
    {
        super.swapEnds();

        // swap the ends UMLAssociationEnd objects
        UMLAssociationEnd temp = leftEnd;
        UMLAssociationEnd other = rightEnd;
        // Both sides are cleared before reassigning. Calling setAssociationEndLeft(other) directly
        // would remove the old left end and own other; setAssociationEndRight(temp) would then
        // remove the current rightEnd, which is still other, undoing the end just placed on the
        // left.
        setAssociationEndLeft(null);
        setAssociationEndRight(null);
        setAssociationEndLeft(other);
        setAssociationEndRight(temp);
    }

    public String toString()
    {
        return "UMLAssociation name="+name+" type="+type
            +" right="+getAssociationEndRight()
            +" left="+getAssociationEndLeft();
    }

    /**
     * super.clone leaves the copy sharing this object's end references, so each end is replaced
     * with its own clone through the setters; type and name are reapplied so the copy's attributes
     * carry them.
     */
    public Object clone() throws CloneNotSupportedException
    {
        UMLAssociation cloned = (UMLAssociation)super.clone();
        cloned.setType(type);
        cloned.setName(name);
        cloned.setAssociationEndLeft( leftEnd!=null? (UMLAssociationEnd)leftEnd.clone(): null);
        cloned.setAssociationEndRight( rightEnd!=null? (UMLAssociationEnd)rightEnd.clone(): null);
        return cloned;
    }


    /**
     * The only three kinds that carry end objects; every lazy end creation in this class depends
     * on this test.
     */
    protected static boolean hasEnds(AssociationType t) {
           return t==AssociationType.Aggregation
               || t==AssociationType.Composition
               || t==AssociationType.Association;
    }

} // public class UMLAssociation
