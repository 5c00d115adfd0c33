package xj.model.uml;

/**
 * The Visibility enumeration tells from where a named element may be seen.
 * Default leaves the visibility unspecified.
 */
public enum Visibility {
    Public('+'),
    Protected('#'),
    Private('-'),
    Package('~'),
    Default(' ');

    private final char symbol;

    private Visibility(char symbol) {
	this.symbol = symbol;
    }

    /**
     * The UML notation of the visibility: + # - ~, and a space for Default.
     */
    public char toChar() {
	return symbol;
    }

    /**
     * The name shown in the property tables: public, protected, private,
     * package, and the empty string for Default.
     */
    public String toDisplayString() {
	return this == Default ? "" : name().toLowerCase();
    }

    /**
     * Converts a display string, a constant name or a UML symbol back to a
     * visibility; any other text, including null and "", gives Default.
     */
    public static Visibility toVisibility(String s) {
	if (s != null) {
	    s = s.trim();
	    for (Visibility v : values()) {
		if (v.name().equalsIgnoreCase(s) || 
		    (s.length() == 1 && s.charAt(0) == v.symbol)) {
		    return v;
		}
	    }
	}
	return Default;
    }
}
