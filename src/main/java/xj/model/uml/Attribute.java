/*
 * Models a class attribute with an initial value, multiplicity, changeability and ordered/unique
 * flags; each setter mirrors its value into the attribute map. makeAttribute parses a UML
 * attribute line such as "+ count: int = 5 {Frozen}" into these fields. toString and
 * getPropertiesString render them back in the same notation. The collection type is not stored: it
 * is derived from the ordered and unique flags, and only when the multiplicity allows more than
 * one value.
 */
package xj.model.uml;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A typed member of a class
 * 
 */
public class Attribute extends Feature {

    protected String initValue = null;

    protected Multiplicity multiplicity = null;

    protected Changeability changeability = Changeability.Changeable;

    protected boolean ordered = false;

    protected boolean unique = true;

    public Attribute() {
	this(null, null);
    }

    public Attribute(String name, String type) {
	super(name, type);
	destructable = false;
	preserved = true;
    }

    public Attribute(String name, String type, Visibility visibility) {
	super(name, type, visibility);
	destructable = false;
	preserved = true;
    }

    /*
     * Cloneable methods
     */

    public Object clone() throws CloneNotSupportedException {
	Attribute clone = (Attribute) super.clone();

	clone.setInitValue(initValue);
	clone.setChangeability(changeability);
	clone.setMultiplicity(multiplicity);
	clone.setOrdered(ordered);
	clone.setUnique(unique);

	return clone;
    }

    public static Attribute makeAttribute(String value) {
	return makeAttribute(null, value);
    }

    /**
     * A null value returns the given attribute unchanged, even if it is null; otherwise a new
     * Attribute is made when none is given. Trace for "+ count: int = 5 {Frozen}": the "{Frozen}"
     * tail becomes the property list, "+" sets Public, the name is "count", the type "int" and the
     * initial value "5", and the properties then set Frozen.
     */
    public static Attribute makeAttribute(Attribute attribute, String value) {
	if (value != null) {
	    if (attribute == null) {
		attribute = new Attribute();
	    }

	    int index;
	    int length;
	    int stereotypeIndex = -1;
	    char stereotypeEnd = '\u00bb';

	    index = 0;
	    length = 0;
	    String properties = null;

	    value = value.trim();
	    length = value.length();

	    // trailing {...} holds the property list
	    int offset = index + length - 1;
	    // Only a "}" at the very end counts, and the last "{" opens the list. Without any "{" the
	    // text is kept as it is.
	    if (length > 0 && value.charAt(offset) == '}') {
		index = value.lastIndexOf("{");
		if (index >= 0) {
		    properties = value.substring(index + 1, offset);
		    value = value.substring(0, index).trim();
		}
	    }

	    length = value.length();
	    index = 0;
	    if (index < length) {
		char c = value.charAt(index);
		// If no closing guillemet appears at least one character later, stereotypeIndex falls back
		// to 0 and only the opening guillemet is dropped.
		if (c == '\u00ab') {
		    stereotypeIndex = value.indexOf(stereotypeEnd, index + 1);
		    if (stereotypeIndex > index + 1) {
			attribute.setStereotypes(value.substring(index + 1,
				stereotypeIndex));
		    } else {
			stereotypeIndex = index;
		    }

		    value = value.substring(stereotypeIndex + 1).trim();
		    c = value.length() > 0 ? value.charAt(0) : ' ';
		    index = 0;
		}

		// Without a leading visibility character, Default is set and index stays 0, so nothing is
		// cut below.
		Visibility visibility = Visibility.Default;
		switch (c) {
		case '+':
		    visibility = Visibility.Public;
		    index++;
		    break;
		case '#':
		    visibility = Visibility.Protected;
		    index++;
		    break;
		case '-':
		    visibility = Visibility.Private;
		    index++;
		    break;
		case '~':
		    visibility = Visibility.Package;
		    index++;
		    break;
		}
		attribute.setVisibility(visibility);

		// assume type info follows visibility characters, if present
		if (index > 0) {
		    value = value.substring(index).trim();
		}

		// check for field derived
		index = value.indexOf('/');
		if (index >= 0) {
		    attribute.setChangeability(Changeability.Derived);
		    value = value.substring(index + 1).trim();
		}

		// get rest of name and type info
		index = value.indexOf(':');
		// With no colon, the whole remainder becomes the name, and the type and initial value stay
		// unset.
		if (index < 0) {
		    attribute.setName(value);
		} else {
		    String tempType = value.substring(0, index).trim();
		    attribute.setName(tempType);
		    tempType = value.substring(index + 1).trim();

		    index = tempType.indexOf('[');
		    if (index >= 0) {
			attribute.setType(tempType.substring(0, index).trim());
			// For "items: String[0..*]", the type is "String" and "0..*" goes to
			// Multiplicity.toMultiplicity. A missing "]" leaves the multiplicity unset.
			int endIndex = tempType.indexOf(']', index);
			if (endIndex > index) {
			    String genericInfo = tempType.substring(index + 1,
				    endIndex).trim();
			    attribute.setMultiplicity(Multiplicity
				    .toMultiplicity(genericInfo));
			} else {
			    endIndex = index;
			}

			String initInfo = null;

			// The "=" is searched for only after the closing bracket, or after the "[" when there
			// is none, so an "=" inside the brackets is not read as an initial value.
			index = tempType.indexOf('=', endIndex);
			if (index > endIndex) {
			    initInfo = tempType.substring(index + 1).trim();
			    attribute.setInitValue(initInfo);
			}
		    } else {
			index = tempType.indexOf('=');
			if (index < 0) {
			    attribute.setType(tempType);
			} else {
			    attribute
				    .setType(tempType.substring(0, index).trim());
			    String initInfo = tempType.substring(index + 1)
				    .trim();
			    attribute.setInitValue(initInfo);
			}
		    }
		}
	    }

	    if (properties != null && properties.length() > 0) {
		// Enum order decides: the first Changeability name found anywhere in the list wins,
		// checked as Changeable, Frozen, Derived, then AddOnly.
		Changeability[] cvalues = Changeability.values();
		for (Changeability value2 : cvalues) {
		    index = properties.indexOf(value2.toString());
		    if (index >= 0) {
			attribute.setChangeability(value2);
			break;
		    }
		}

		CollectionType[] ctypes = CollectionType.values();
		// In the same way, the first CollectionType whose text appears sets both the ordered and
		// unique flags.
		for (CollectionType ctype : ctypes) {
		    index = properties.indexOf(CollectionType.toString(ctype));
		    if (index >= 0) {
			attribute.setCollectionType(ctype);
			break;
		    }
		}
	    }
	}

	return attribute;
    }

    public String getInitValue() {
	return initValue;
    }

    public void setInitValue(String initialization) {
	this.initValue = initialization;

	// The field keeps the value as given, while the attribute map gets a trimmed copy.
	if (initialization != null) {
	    initialization = initialization.trim();
	}

	setAttribute("initValue", initialization);
    }

    public Changeability getChangeability() {
	return changeability;
    }

    public void setChangeability(Changeability changeability) {
	this.changeability = changeability;
	setAttribute("changeability", changeability);
    }

    public Multiplicity getMultiplicity() {
	return multiplicity;
    }

    public void setMultiplicity(Multiplicity multiplicity) {
	this.multiplicity = multiplicity;
	setAttribute("multiplicity", multiplicity);
    }

    public CollectionType getCollectionType() {
	CollectionType type = null;

	// A null multiplicity, or one that is not more than one, yields null whatever the flags say.
	if (multiplicity != null && multiplicity.isMoreThanOne()) {
	    type = CollectionType.toCollectionType(ordered, unique);
	}

	return type;
    }

    public void setCollectionType(CollectionType type) {
	if (type != null) {
	    setOrdered(CollectionType.isOrdered(type));
	    setUnique(CollectionType.isUnique(type));
	}
    }

    public boolean isOrdered() {
	return ordered;
    }

    public void setOrdered(boolean ordered) {
	this.ordered = ordered;
	setAttribute("ordered", ordered);
    }

    public boolean isUnique() {
	return unique;
    }

    public void setUnique(boolean unique) {
	this.unique = unique;
	setAttribute("unique", unique);
    }

    public String toString() {
	return toString(false, false);
    }

    public String toString(boolean mls) {
	return toString(true, false);
    }

    /**
     * When compartment is true, a guillemet stereotype prefix is added; when mls is true, the
     * property list is appended. Example: Default visibility, Derived, name "total", type "int"
     * and initValue "0" render as "/ total: int = 0".
     */
    public String toString(boolean compartment, boolean mls) {
	StringBuilder buffer = new StringBuilder();
	if (compartment) {
	    Set stereos = getStereotypes();
	    if (stereos != null && stereos.size() > 0) {
		buffer.append("\u00ab").append(
			getStereotypeString());
		buffer.append("\u00bb ");
	    }
	}

	Visibility visibility = getVisibility();
	if (visibility != null && visibility != Visibility.Default) {
	    buffer.append(visibility.toChar());
	    buffer.append(' ');
	}

	if (changeability == Changeability.Derived) {
	    buffer.append("/ ");
	}

	buffer.append(name);

	if (type != null) {
	    buffer.append(": " + type);
	    // Multiplicity One is the implicit default and is left out, as is any multiplicity when
	    // the type is null.
	    if (multiplicity != null && multiplicity != Multiplicity.One) {
		buffer.append("[").append(Multiplicity.toString(multiplicity))
			.append("]");
	    }
	}

	if (initValue != null && initValue.length() > 0) {
	    buffer.append(" = " + initValue);
	}

	if (mls) {
	    String props = getPropertiesString();
	    if (props != null) {
		buffer.append(" ").append(props);
	    }
	}

	return buffer.toString();
    }

    public String getPropertiesString() {
	StringBuilder buffer = new StringBuilder();

	Set props = new HashSet();
	// Changeable and Derived are left out: Changeable is the default, and Derived appears as the
	// "/" prefix in toString.
	if (changeability != null && changeability != Changeability.Changeable
		&& changeability != Changeability.Derived) {
	    props.add(changeability.toString());
	}

	CollectionType type = getCollectionType();
	if (type != null) {
	    props.add(CollectionType.toString(type));
	}

	// HashSet iteration decides the order of entries. The text starts with " {", and null is
	// returned when no property applies.
	int c = props.size();
	if (c > 0) {
	    boolean first = true;
	    Iterator iterator = props.iterator();

	    buffer.append(" {");
	    while (iterator.hasNext()) {
		if (first) {
		    first = false;
		} else {
		    buffer.append(", ");
		}

		buffer.append((String) iterator.next());
	    }
	    buffer.append("}");
	}

	String value = null;
	if (buffer.length() > 0) {
	    value = buffer.toString();
	}

	return value;
    }
}
