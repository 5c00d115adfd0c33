package xj.meta;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Annotation is to indicate that the language element is to be processed
 * differently. So, it is similar to 'Stereotype' in UML, however, some of the
 * Annotations have additional attributes.
 */
public class Annotation {
	/** name */
	protected String name;

	/** Annotation value */
	protected Object value;

	/** Additional members (name-value pairs) */
	protected Map<String, Object> members;

	/**
	 * value and members start null. members is created only on the first setMemberValue.
	 */
	public Annotation(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Map<String, Object> getMembers() {
		return this.members;
	}

	/**
	 * Returns null, not an empty set, when no member was ever set.
	 */
	public Set<String> getMemberNames() {
		if (this.members != null) {
			return this.members.keySet();
		} else {
			return null;
		}
	}

	public boolean hasMember(String mbm) {
		if (mbm != null && members != null) {
			return members.containsKey(mbm);
		} else {
			return false;
		}
	}

	/**
	 * A null value is stored, so hasMember can be true while the value is null.
	 */
	public void setMemberValue(String name, Object value) {
		if (name != null) {
			if (members == null) {
				members = new HashMap<String, Object>();
			}
			members.put(name, value);
		}
	}

	public Object getMemberValue(String name) {
		if (members != null) {
			return members.get(name);
		} else {
			return null;
		}
	}

	public String toString() {
		StringBuilder sb = new StringBuilder("Annotation: @" + name);
		if (value != null) {
			sb.append("(" + value.toString() + ")");
		} else if (members != null && members.size() > 0) {
			sb.append("(");
			boolean first = true;
			for (Map.Entry<String, Object> e : members.entrySet()) {
				if (first) {
					first = false;
				} else {
					sb.append(", ");
				}
				sb.append(e.getKey()).append("=").append(e.getValue());
			}
			sb.append(")");
		}
		return sb.toString();
	}

}
