/*
 * Undoable drag of one point of a CurveShape. pos picks end 1 or 2 (101, 102), which move through
 * the adjusted end methods, or control point 1 or 2 (201, 202). Forward moves that point by the
 * inherited x, y offset, and backward moves it by the negated offset. A pos matching none of the
 * four codes leaves the curve unchanged in both directions.
 */
package xj.graph2d.command;

import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;
import xj.graph2d.shapes.CurveShape;

// 移动曲线端点和控制点
public class MoveCurveCommand extends DeltaCommand {
	public final static int CURVE_END_1 = 101;
	public final static int CURVE_END_2 = 102;
	public final static int CURVE_CTR_1 = 201;
	public final static int CURVE_CTR_2 = 202;

	protected int pos;

	public MoveCurveCommand(SimpleDrawView view, SimpleDrawDocument doc, CurveShape shape, int pos) {
		super(view, doc, shape);
		this.pos = pos;
	}

	protected void forward() {
		// The constructor only accepts a CurveShape, so this cast matches the shape that was
		// passed in.
		CurveShape cs = (CurveShape) shape;
		switch (pos) {
			case CURVE_END_1:
				cs.moveEnd1Adj(x, y);
				break;
			case CURVE_END_2:
				cs.moveEnd2Adj(x, y);
				break;
			case CURVE_CTR_1:
				cs.moveCtr1(x, y);
				break;
			case CURVE_CTR_2:
				cs.moveCtr2(x, y);
				break;
		}
	}

	protected void backward() {
		CurveShape cs = (CurveShape) shape;
		switch (pos) {
			case CURVE_END_1:
				cs.moveEnd1Adj(-x, -y);
				break;
			case CURVE_END_2:
				cs.moveEnd2Adj(-x, -y);
				break;
			case CURVE_CTR_1:
				cs.moveCtr1(-x, -y);
				break;
			case CURVE_CTR_2:
				cs.moveCtr2(-x, -y);
				break;
		}
	}
}
