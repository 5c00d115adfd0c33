package xj.model.uml;

/**
 * Feature is the base class of the features of UMLClass.
 * Feature has visibility, and a flog indicating the feature is static.
 */
public abstract class Feature extends NamedElement {

	protected String type;
	/**
	 * Named with a trailing underscore because static is a Java keyword.
	 */
	protected boolean static_;

	/**
	 * returns type.
	 * @return type of the feature
	 */
	public String getType() {
		return type;
	}

	/**
	 * sets type.
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
		this.setAttribute("type", type);
	}

	/**
	 * @return true if the feature is static
	 */
	public boolean isStatic() {
		return static_;
	}

	/**
	 * updates the static attribute.
	 * @param value
	 */
	public void setStatic(boolean value) {
		this.static_ = value;
		this.setAttribute("static", value);
	}

	/**
	 * @see xj.meta.AbstractModelElement#toString()
	 */
	public String toString() {
		return "Feature name=" + name + " type=" + type;
	}

	/**
	 * creates a new clone object.
	 * @see xj.model.uml.NamedElement#clone()
	 */
	public Object clone() throws CloneNotSupportedException {
		Feature o = (Feature)super.clone();
		// The setters are run again so the copy's attribute entries are written on the copy
		// itself.
		o.setVisibility(this.getVisibility());
		o.setType(this.type);
		o.setStatic(this.static_);
		return o;
	}

	/**
	 * @see xj.model.uml.NamedElement#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// The runtime classes must match exactly. Features of different subclasses never compare
		// equal, even with the same name and type.
		if (o == null || this.getClass() != o.getClass()) {
			return false;
		}
		if (o instanceof Feature) {
			Feature f = (Feature)o;
			// Equality uses name, type and visibility only. The static flag does not take part.
			if ((this.name == null && f.name != null) || 
					(this.name != null && !this.name.equals(f.name))) {
				return false;
			}
			if ((this.type == null && f.type != null) || 
					(this.type != null && !this.type.equals(f.type))) {
				return false;
			}
			if (this.getVisibility() != f.getVisibility()) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @see xj.model.uml.NamedElement#hashCode()
	 */
	public int hashCode() {
		int h = 0;
		if (this.name != null) {
			// The name fills the upper 16 bits and the type the lower 16 bits, and the visibility
			// hash is added on top. For example, a name hash of 0x12345678 contributes 0x12340000,
			// and a type hash of 0x9ABCDEF0 contributes 0xDEF0. The sum may wrap around, and since
			// static is left out it stays consistent with equals.
			h += (this.name.hashCode() & 0xffff0000);
		}
		if (this.type != null) {
			h += (this.type.hashCode() & 0x0000ffff);
		}
		if (this.getVisibility() != null) {
			h += this.getVisibility().hashCode();
		}
		return h;
	}

	/**
	 * returns the feature as a string with/without stereotype of the feature.
	 * @param withStereotype
	 * @return the feature as a string
	 */
	public String toString(boolean withStereotype) {
		String main = toString();
		if (withStereotype) {
			String stereotype = this.getStereotypeString();
			if (stereotype != null) {
				// The stereotype is wrapped in guillemets, as in «stereotype» name. Without a
				// stereotype, the plain toString is returned.
				return "\u00ab" + stereotype + "\u00bb" + " " + main;
			}
		}
		return main;
	}

	protected Feature() {
		super();
	}

	protected Feature(String name) {
		super(name);
	}

	protected Feature(String name, String type) {
		super(name);
		this.setType(type);
	}

	protected Feature(String name, String type, Visibility visibility) {
		super(name, visibility);
		this.setType(type);
	}
}
