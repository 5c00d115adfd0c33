/*
 * A data type whose equality and hash depend only on the name, so visibility is ignored.
 */
package xj.model.uml;

public class DataType extends NamedElement {

	public DataType() {
		this(null);
	}

	public DataType(String name) {
		super(name);
		destructable = false;
		preserved = true;
	}

	public DataType(String name, Visibility visibility) {
		super(name, visibility);
		destructable = false;
		preserved = true;
	}

	public Object clone() throws CloneNotSupportedException {
		DataType o = (DataType)super.clone();
		o.setName(this.name);
		return o;
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		} else if (o instanceof DataType) {
			DataType u = (DataType)o;
			// Two unnamed data types are equal, and an unnamed one never equals a named one;
			// hashCode gives 0 for a null name, matching this.
			if (this.name == null) {
				return (u.name == null ? true : false);
			} else {
				return (this.name.equals(u.name));
			}
		} else {
			return false;
		}
	}

	public int hashCode() {
		int h = 0;
		if (this.name != null) {
			h += this.name.hashCode();
		}
		return h;
	}
}
