/*
 * Tree layout with configurable direction: defaults are top-down and not inverted, stored in the
 * inherited topdown and inverted fields.
 */
package xj.graph2d.graph;

public class GraphSemiTreeLayout extends GraphTreeLayout {

    public GraphSemiTreeLayout(Graph g) {
		this(g, true);
	} 

    public GraphSemiTreeLayout(Graph g, boolean topdown) {
		this(g, topdown, false);
	} 

    public GraphSemiTreeLayout(Graph g, boolean topdown, boolean inverted) {
        super(g);
		this.topdown = topdown;
		this.inverted = inverted;
    }
}
