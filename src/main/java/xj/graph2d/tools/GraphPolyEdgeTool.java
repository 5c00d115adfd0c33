/*
 * Polyline edge tool that keeps PolyShapeDrawTool's behaviour and only switches graph mode on once
 * the superclass constructor has run.
 */
package xj.graph2d.tools;

import xj.graph2d.shapes.PolyLineShape;

/**
 * グラフ用の複数点で構成される辺に対する描画ツールです。
 * <pre>
 * 参考：{@link PolyShapeDrawTool}
 * </pre>
 */
public class GraphPolyEdgeTool extends PolyShapeDrawTool {


	public GraphPolyEdgeTool(PolyLineShape prototype) {
		// The shorter constructors default to USE_SYSTEM_DRAW_ATTR and a null display name.
		this(prototype, USE_SYSTEM_DRAW_ATTR, null);
	}//GraphPolyEdgeTool()の終り


	public GraphPolyEdgeTool(PolyLineShape prototype, int mode) {
		this(prototype, mode, null);
	}//GraphPolyEdgeTool()の終り


	public GraphPolyEdgeTool(PolyLineShape prototype, int mode, String displayName) {
		super(prototype, mode, displayName);
		setGraphMode(true);		//グラフ編集モード
	}//GraphPolyEdgeTool()の終り
}
