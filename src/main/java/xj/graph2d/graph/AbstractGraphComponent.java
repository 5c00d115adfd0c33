package xj.graph2d.graph;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Iterator;

/**
 * Common base of graph nodes, edges and subgraphs: id, name, the containing graph and subgraph,
 * attributes, weight, marks and aux data.
 */
public abstract class AbstractGraphComponent implements GraphComponent, GraphConstants, Serializable {

	/**
	 * Put before the default id of every component made afterwards; null for none.
	 */
	protected static String prefix;

	/**
	 * Kind of the component: 1 node, 2 edge, 4 hyper node, 8 subgraph.
	 */
	protected int type;

	/**
	 * The given name; null for an anonymous component.
	 */
	protected String name;

	/**
	 * Unique id, made from getDefaultNamePrefix() and getNextId() when the component is created.
	 */
	protected String id;

	/** Not serialised: a graph document reading the shapes sets graph and subgraph again. */
	protected transient Graph graph;

	protected transient Subgraph subgraph;

	/**
	 * Attribute store; the label is kept here under the key "label".
	 */
	protected Attributes attributes;

	protected double weight = 1.0;

	protected BitSet marks = new BitSet();

	protected Object aux;

	/**
	 * Creates an anonymous component.
	 */
	protected AbstractGraphComponent(int type) {
		this(type, null, null);
	}

	/**
	 * Creates a component with the given name.
	 */
	protected AbstractGraphComponent(int type, String name) {
		this(type, null, name);
	}

	/**
	 * Creates an anonymous component in the given subgraph.
	 */
	protected AbstractGraphComponent(int type, Subgraph subgraph) {
		this(type, subgraph, null);
	}

	/**
	 * Creates a component with the given name in the given subgraph. The subgraph is only
	 * recorded; the component is not added to it.
	 */
	protected AbstractGraphComponent(int type, Subgraph subgraph, String name) {
		this.type = type;
		this.subgraph = subgraph;
		this.name = name;
		attributes = new Attributes(type);
		id = getDefaultNamePrefix() + getNextId();
	}

	/**
	 * Sets the prefix of the default ids; ids already made keep their old prefix.
	 */
	public static void setPrefix(String p) {
		prefix = p;
	}

	/**
	 * The start of the default ids of this kind of component, with prefix before it if set.
	 */
	protected abstract String getDefaultNamePrefix();

	/**
	 * The number that follows the default name prefix in a new id.
	 */
	protected abstract int getNextId();

	public int getType() { return type; }

	// a hyper node is both a node and a subgraph
	public boolean isNode() { return (type & (NODE | HYPERNODE)) != 0; }

	public boolean isEdge() { return (type & EDGE) != 0; }

	public boolean isSubgraph() { return (type & (SUBGRAPH | HYPERNODE)) != 0; }

	public String getId() { return id; }

	public void setId(String id) { this.id = id; }

	public Graph getGraph() { return graph; }

	public void setGraph(Graph g) { graph = g; }

	public Subgraph getSubgraph() { return subgraph; }

	public void setSubgraph(Subgraph sg) { subgraph = sg; }

	public void setAttribute(String key, Object value) {
		attributes.setAttribute(key, value);
	}

	public Object getAttribute(String key) {
		return attributes.getAttributeValue(key);
	}

	public void removeAttribute(String key) {
		attributes.removeAttribute(key);
	}

	public boolean hasAttribute(String key) {
		return attributes.hasAttributeForKey(key);
	}

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	public String getLabel() {
		Object label = getAttribute("label");
		return (label != null ? label.toString() : null);
	}

	public void setLabel(String label) {
		setAttribute("label", label);
	}

	public double getWeight() { return weight; }

	public void setWeight(double weight) { this.weight = weight; }

	public void setMark(int index, boolean flag) { marks.set(index, flag); }

	public boolean getMark(int index) { return marks.get(index); }

	public void setAux(Object aux) { this.aux = aux; }

	public Object getAux() { return aux; }

	/**
	 * The name, or the id of an anonymous component, as a DOT id (quoted where needed).
	 */
	@Override
	public String toString() {
		return GraphUtilities.canonString(name != null ? name : id);
	}

	/**
	 * Writes this component as one DOT statement: the graph's current indent, toString(), the
	 * attributes that have a value in brackets, and a semicolon. A component without a graph
	 * takes the graph of its subgraph; with neither it is written without indent.
	 */
	protected void printElement(PrintWriter pw) {
		Graph g = graph;
		if (g == null && subgraph != null)
			g = subgraph.getGraph();
		StringBuilder sb = new StringBuilder();
		if (g != null)
			sb.append(g.getIndent());
		sb.append(toString());
		boolean first = true;
		Iterator<Attribute> iter = attributes.iterator();
		while (iter != null && iter.hasNext()) {
			Attribute a = iter.next();
			if (a.getValue() == null)
				continue;
			sb.append(first ? " [" : ", ");
			sb.append(GraphUtilities.canonString(a.getName())).append('=');
			sb.append(GraphUtilities.canonString(a.getValue().toString()));
			first = false;
		}
		if (!first)
			sb.append(']');
		sb.append(';');
		pw.println(sb.toString());
	}
}
