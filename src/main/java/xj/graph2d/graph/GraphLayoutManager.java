package xj.graph2d.graph;

/**
 * GraphLayoutManager speifies layout methods.
 */

public interface GraphLayoutManager {
	/** perform graph layout */
	public void doLayout();

	/** recompute edge drawing coordinates */
	public void layoutEdges();
}
