/*
 * Common contract for graph nodes and edges: a type and kind tests, an id, membership in a Graph
 * or Subgraph, a string-keyed attribute map, name, label and weight, indexed boolean marks and a
 * single aux object slot.
 */
package xj.graph2d.graph;

/**
 * This interface is for a graph node or edge.
 */
public interface GraphComponent {
	// type
	public int getType ();

    // identifier/label/name/weight
    public String getId();
	public void setId(String id);

    public boolean isNode();    public boolean isEdge();
    public boolean isSubgraph();

    public Graph getGraph ();
    public Subgraph getSubgraph ();
    public void setGraph(Graph g);
    public void setSubgraph(Subgraph sg);

    // attributes
	public void setAttribute (String key, Object value);
	public Object getAttribute (String key);
    public void removeAttribute (String key);
    public boolean hasAttribute (String key);

	public String getName();
	public void setName(String name);

	public String getLabel();
	public void setLabel(String label);

	public double getWeight();
	public void setWeight(double weight);

    // mark/aux data
	public void setMark (int index, boolean flag);
	public boolean getMark (int index);
	/**
	 * GraphAlgorithms stores a per-search record here and reads it back through getAux.
	 */
	public void setAux (Object aux);
	public Object getAux ();
}
