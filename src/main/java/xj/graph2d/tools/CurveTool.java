/*
 * Curve tool built on TwoEndsDrawTool's two-point gesture. It overrides only adjustShape, which
 * sets the ends of the shape being drawn and then adjusts self-loops. The shorter constructors
 * default to graph mode off, no display name and no scaling.
 */
package xj.graph2d.tools;

import xj.graph2d.DrawShape;
import xj.graph2d.SelfLoop;
import xj.graph2d.shapes.CurveShape;

/**
 * 描画ツール(曲線): マウス操作によって{@link CurveShape}オブジェクトを生成・変更します。
 * <pre>
 * 参考：{@link TwoEndsDrawTool}
 * </pre>
 */
public class CurveTool extends TwoEndsDrawTool {
	/** 終点設定時にスケーリングを行うかどうか */
	protected boolean scale = false;

	/** デフォルトのメッセージキー */
	protected static final String MSGKEY_3 = "Tool.message.3";


	public CurveTool(CurveShape shape) {
		this(shape, USE_SYSTEM_DRAW_ATTR, false, null, false);
	}//CurveTool()の終り


	public CurveTool(CurveShape shape, int mode) {
		this(shape, mode, false, null, false);
	}//CurveTool()の終り


	public CurveTool(CurveShape shape, int mode, String displayName) {
		this(shape, mode, false, displayName, false);
	}//CurveTool()の終り


	public CurveTool(CurveShape shape, int mode, String displayName, boolean scale) {
		this(shape, mode, false, displayName, scale);
	}//CurveTool()の終り


	public CurveTool(CurveShape shape, int mode, boolean graphMode, String displayName, boolean scale) {
		super(shape, mode, graphMode, displayName);
		// When true, adjustShape calls the setEndsAdj overload that takes a trailing true.
		this.scale = scale;
	}//CurveTool()の終り


	//描画中の図形に対し終点を設定する
	@Override
	protected void adjustShape(DrawShape shape, float x0, float y0, float x1, float y1) {
		if (shape instanceof CurveShape) {
			CurveShape line = (CurveShape) shape;
			if (scale) {
				line.setEndsAdj(x0, y0, x1, y1, true);
			} else {
				line.setEndsAdj(x0, y0, x1, y1);
			}
			//一般的な処理
		} else if (shape != null) {
			// Shapes that are not a CurveShape fall back to plain setEnds, and a null shape is
			// skipped.
			shape.setEnds(x0, y0, x1, y1);
		}
		//自己ループの場合は、自己ループとしての調整を実行
		if (shape instanceof SelfLoop) {
			SelfLoop selfLoop = (SelfLoop) shape;
			// Runs after the ends are set, passing src0's bounds when src0 exists and null
			// otherwise.
			selfLoop.adjustDirection(src0 != null ? src0.getBounds() : null, x0, y0, x1, y1);
			selfLoop.adjustSelfLoop();
		}
	}//adjustShape()の終り
}
