package xj.model.uml;

/**
 * This class represents a model element that can be used as a UML template argument.
 *
 * <p>
 * Attributes:
 * <ul>
 * <li>"value" - Argument value.</li>
 * </ul>
 */

public class TemplateArgument extends NamedElement
{
    protected String value = null;

    /**
     * Create a TemplateArgument.
     */

    public TemplateArgument()
    {
        this(null, null);
    }

    /**
     * Create a TemplateArgument. Template argument elements cannot be destructed or deleted by the user.
     *
     * @param  name      Name of the template argument
     * @param  value     Argument value
     */

    public TemplateArgument(String name, String value)
    {
        super(name);
        setValue(value);
        // These flags are set after setValue and are never reset in this class.
        this.destructable = false;
        this.preserved = true;
    }

    /**
     * Clone this object.
     *
     * @return  Copy of this object
     *
     * @exception  CloneNotSupportedException  Thrown if class does not support the clone method
     */

    public Object clone()
        throws CloneNotSupportedException
    {
        TemplateArgument c = (TemplateArgument) super.clone();
        c.setValue(this.value);
        return c;
    }

    /**
     * Get the argument value.
     *
     * @return  Argument value
     */

    public String getValue()
    {
        return this.value;
    }

    /**
     * Set the argument value.
     *
     * @param  value  Argument value
     */

    public void setValue(String value)
    {
        this.value = value;
        setAttribute("value", this.value);
    }

    /**
     * Get the string representation of this object.
     *
     * @return  String representation
     */

    public String toString()
    {
        return this.name + "->" + this.value;
    }

    /**
     * Check if the given object is equal.
     *
     * @param  obj  Object to compare against
     *
     * @return  True iff equivalent
     */

    public boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        }

        if (obj instanceof TemplateArgument) {
            TemplateArgument that = (TemplateArgument) obj;

            // Names and values are compared null-safely: two nulls match, and null never matches a
            // non-null value.
            if ((this.name == null) && (that.name != null)) {
                return false;
            }
            if ((this.name != null) && (!this.name.equals(that.name))) {
                return false;
            }

            if ((this.value == null) && (that.value != null)) {
                return false;
            }
            if ((this.value != null) && (!this.value.equals(that.value))) {
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Get the hash code for this object.
     *
     * @return  Hash code
     */

    public int hashCode()
    {
        int code = 0;

        if (this.name != null) {
            // The high 16 bits come from the name and the low 16 bits from the value. For example,
            // a name hash of 0x12345678 and a value hash of 0x9ABCDEF0 give 0x12340000 +
            // 0x0000DEF0 = 0x1234DEF0. Equal name and value always give equal codes.
            code += (this.name.hashCode() & 0xFFFF0000);
        }
        if (this.value != null) {
            code += (this.value.hashCode() & 0x0000FFFF);
        }

        return code;
    }
}
