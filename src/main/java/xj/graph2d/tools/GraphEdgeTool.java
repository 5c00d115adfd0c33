/*
 * Edge-drawing tool that keeps TwoEndsDrawTool's behaviour and only switches graph mode on after
 * construction.
 */
package xj.graph2d.tools;

import xj.graph2d.GraphEdgeBase;

/**
 * グラフ用辺({@link GraphEdgeBase})に対する描画ツールです。
 * <pre>
 * 参考：{@link TwoEndsDrawTool}
 * </pre>
 */
public class GraphEdgeTool extends TwoEndsDrawTool {

	public GraphEdgeTool(GraphEdgeBase prototype) {
		// Defaults to system drawing attributes and no display name.
		this(prototype, USE_SYSTEM_DRAW_ATTR, null);
	}//GraphEdgeTool()の終り


	public GraphEdgeTool(GraphEdgeBase prototype, int mode) {
		this(prototype, mode, null);
	}//GraphEdgeTool()の終り


	public GraphEdgeTool(GraphEdgeBase prototype, int mode, String displayName) {
		super(prototype, mode, displayName);
		setGraphMode(true);		//グラフ編集モード
	}//GraphEdgeTool()の終り
}
