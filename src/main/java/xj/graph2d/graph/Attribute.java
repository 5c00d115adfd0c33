package xj.graph2d.graph;

import java.io.Serializable;

/**
 * A named attribute value of a graph component, as held in {@link Attributes}.
 */
public class Attribute implements Serializable {

	/** Type of the component the attribute belongs to (node, edge, subgraph). */
	protected int type;

	protected String name;

	protected Object value;

	public Attribute(int type, String name, Object value) {
		this.type = type;
		this.name = name;
		this.value = value;
	}

	public String getName() { return name; }

	public Object getValue() { return value; }
}
