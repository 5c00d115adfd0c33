package xj.graph2d.tools;

import xj.graph2d.GraphNodeBase;

/**
 * グラフ用ノード({@link GraphNodeBase})に対する
 * 描画ツールです。
 * <pre>
 * 参考：{@link OnePointShapeTool}
 * </pre>
 */
public class GraphNodeTool extends OnePointShapeTool {

	public GraphNodeTool(GraphNodeBase prototype) {
		this(prototype, USE_SYSTEM_DRAW_ATTR);
	}//GraphNodeTool()の終り


	public GraphNodeTool(GraphNodeBase prototype, int mode) {
		super(prototype, mode);
		// Node tools always run in graph mode, whatever mode is passed.
		setGraphMode(true);	//グラフ編集モード
	}//GraphNodeTool()の終り
}
