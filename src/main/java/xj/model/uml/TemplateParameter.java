package xj.model.uml;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This class represents a model element that can be used as a UML template parameter.
 *
 * <p>
 * Attributes:
 * <ul>
 * <li>"type" - Parameter type (optional).</li>
 * <li>"defaultValue" - Default value for the parameter.</li>
 * </ul>
 */

public class TemplateParameter extends NamedElement
{
    protected String type;
    protected String defaultValue = null;

    public TemplateParameter()
    {
        this(null, null);
    }

    /**
     * Create a generic TemplateParameter
     */

    public TemplateParameter(String name)
    {
        this(name, null);
    }

    /**
     * Create a TemplateParameter. Template parameter elements cannot be destructed or deleted by the user.
     *
     * @param  name      Name of the template parameter
     * @param  type      Actual type e.g. int, double, string, Object
     */

    public TemplateParameter(String name, String type)
    {
        super(name);

        setType(type);

        // These flags are set after setType and are never reset in this class.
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
        TemplateParameter c = (TemplateParameter) super.clone();
        c.setType(this.type);
        c.setDefaultValue(this.defaultValue);
        return c;
    }

    /**
     * Get the parameter type.
     *
     * @return  Parameter Type
     */

    public String getType()
    {
        return this.type;
    }

    /**
     * Set the type of the template parameter.
     *
     * @param  type  Type of the template parameter
     */

    public void setType(String type)
    {
        this.type = type;
        setAttribute("type", this.type);
    }

    /**
     * Get the default value.
     *
     * @return  Default value
     */

    public String getDefaultValue()
    {
        return this.defaultValue;
    }

    /**
     * Set the default value.
     *
     * @param  dflt  Default value
     */

    public void setDefaultValue(String dflt)
    {
        this.defaultValue = dflt;
        setAttribute("defaultValue", this.defaultValue);
    }

    /**
     * Get the string representation of this object.
     *
     * @return  String representation
     */

    public String toString()
    {
        // An empty or null type prints only the name, which may itself be null.
        if ((this.type != null) && (this.type.length() > 0)) {
            return this.type + ' ' + this.name;
        }
        return this.name;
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

        if (obj instanceof TemplateParameter) {
            TemplateParameter that = (TemplateParameter) obj;

            if ((this.name == null) && (that.name != null)) {
                return false;
            }
            if ((this.name != null) && (!this.name.equals(that.name))) {
                return false;
            }

            // equals also compares defaultValue, which hashCode leaves out. Equal parameters still
            // hash the same.
            if ((this.type == null) && (that.type != null)) {
                return false;
            }
            if ((this.type != null) && (!this.type.equals(that.type))) {
                return false;
            }

            if ((this.defaultValue == null) && (that.defaultValue != null)) {
                return false;
            }
            if ((this.defaultValue != null) && (!this.defaultValue.equals(that.defaultValue))) {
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
            // This uses the same split as TemplateArgument: name in the high 16 bits and type in
            // the low 16 bits.
            code += (this.name.hashCode() & 0xFFFF0000);
        }
        if (this.type != null) {
            code += (this.type.hashCode() & 0x0000FFFF);
        }

        return code;
    }

    /**
     * Static function to parse template parameter text. The text is split at '&lt;', '&gt;' and ',', and each entry is
     * split into a leading type token and a following name token. Returns null if the text is null.
     *
     * @param  templateText  Template text
     *
     * @return  List of TemplateParameter objects (the type of the objects may not be known)
     */

    public static List<TemplateParameter> makeParameters(String templateText)
    {
        if (templateText != null) {
            List<TemplateParameter> list = new ArrayList<TemplateParameter>();

            String delim = "<>,";
            // The text is trimmed, then split at each '<', '>' or ','. For example, "<class T, int
            // N>" yields "class T" and " int N", which become (type "class", name "T") and (type
            // "int", name "N").
            StringTokenizer parser = new StringTokenizer(templateText.trim(), delim);
            while (parser.hasMoreTokens()) {
                String typeName = parser.nextToken();
                String type = null;
                String name = null;

                // ---- Try to split "class X" into its components.

                StringTokenizer parts = new StringTokenizer(typeName);
                // A single word, as in "<T>", becomes the type and leaves the name null. A blank
                // entry gives both as null, and any words after the second are ignored.
                if (parts.hasMoreTokens()) {
                    type = parts.nextToken();
                }
                if (parts.hasMoreTokens()) {
                    name = parts.nextToken();
                }

                // ---- Add the template parameter.

                list.add(new TemplateParameter(name, type));
            }

            return list;
        }

        // Null text returns null, while empty text or text made only of delimiters returns an
        // empty list.
        return null;
    }
}
