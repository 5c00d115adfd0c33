package xj.graph2d.tools;

/**
	Marker interface for draw tools that draw a shape with a single
	point.
*/

public interface OnePointTool {
}
