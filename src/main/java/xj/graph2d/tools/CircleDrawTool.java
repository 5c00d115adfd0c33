/*
 * Lets the user drag out a circle. A left press clears the selection, records the start point,
 * takes a shape from the prototype through DrawShapeFactory.cloneDrawShape and draws an XOR
 * outline. Each drag erases the outline ending at prev and draws one to the pointer. The release
 * fixes the circle from start to the release point and adds it through an AddShapeCommand. start,
 * prev, shape and mouseButtonDown carry state between these handlers, while right presses only
 * drop the selection and plain moves report the location.
 */
package xj.graph2d.tools;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Observer;

import xj.graph2d.DrawCanvas;
import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeFactory;
import xj.graph2d.command.AddShapeCommand;
import xj.graph2d.shapes.CircleShape;
import xj.graph2d.util.Point2DFloat;

/**
 * Circle-drawing tool.
 * <pre>
 * 描画ツール(円): マウス操作によって{@link CircleShape}オブジェクトを生成します。
 * 生成される円はプロトタイプ(proto)の複製として作られます。
 * </pre>
 */
public class CircleDrawTool extends SimpleDrawTool {
	/** デフォルトのメッセージキー(移動時) */
	protected static final String MSGKEY_1 = "CircleTool.message.1";
	/** デフォルトのメッセージキー(ドラッグ時) */
	protected static final String MSGKEY_2 = "CircleTool.message.2";

	/** 始点 */
	protected Point2D start;

	/** 生成中の円形 */
	protected CircleShape shape;

	/** 円形のプロトタイプ */
	protected CircleShape proto;


	/**
	 * 描画ツールを構築します。
	 */
	public CircleDrawTool() {
		// Without a prototype, the four-argument constructor creates a default CircleShape.
		this(null, USE_SYSTEM_DRAW_ATTR);
	}//CircleDrawTool()の終り


	/**
	 * 動作を指定して描画ツールを構築します。
	 */
	public CircleDrawTool(int mode) {
		this(null, mode);
	}//CircleDrawTool()の終り


	/**
	 * プロトタイプを指定して描画ツールを構築します。
	 */
	public CircleDrawTool(CircleShape proto) {
		this(proto, USE_SYSTEM_DRAW_ATTR);
	}//CircleDrawTool()の終り


	/**
	 * プロトタイプと動作を指定して描画ツールを構築します。
	 */
	public CircleDrawTool(CircleShape p, int mode) {
		super(mode);
		//プロトタイプが指定されている場合は、それを使用
		if (p != null) {
			// The same proto serves every gesture; each press derives the shape being drawn from
			// it.
			proto = p;
			//指定されていない場合は、デフォルトのプロトタイプを生成
		} else {
			proto = new CircleShape();
		}
	}//CircleDrawTool()の終り


	/**
	 * マウス押し下げ(左ボタン)処理。
	 */
	@Override
	public void mouseLButtonPressed(Observer source, Point p, int modifier) {
		// The release handler checks this flag, so a release with no preceding press does nothing.
		mouseButtonDown = true;

		//描画編集の始まりを通知
		start(source);

		//処理対象となるビューが存在する場合
		if (view != null) {
			Graphics2D g = canvas.getGraphics2D();

			//選択されている図形を解除
			doc.getSelectedShape();
			doc.setSelectedShape(null);

			//再描画
			canvas.repaint();

			//編集モードに設定
			canvas.setEditingMode(true);

			//開始すべき位置を保持(以降ドラッグするたびに更新される)
			prev = view.physicalToVirtual(p);

			//float座標に変換
			float x = (float) prev.getX();
			float y = (float) prev.getY();
			// start stays fixed for the whole gesture while prev follows the pointer, and outlines
			// always span from start to prev.
			start = new Point2DFloat(x, y);

			//アウトラインを消去できるようXORモードで描画
			g.setXORMode(view.getBackgroundColor());

			//変換情報を設定する
			canvas.setTransform(g);

			//生成すべき図形のクローンを生成
			shape = (CircleShape) DrawShapeFactory.cloneDrawShape(proto, view, cloneDrawAttrMode);

			//現状のアウトラインを表示
			shape.drawOutline(g, x, y, x, y);

			// The outline drawn on the press has zero size at the start point, and the first drag
			// erases it by drawing the same outline again. Each handler disposes the Graphics2D it
			// took from the canvas.
			g.dispose();
		}
	}//mouseLButtonPressed()の終り


	/**
	 * マウス開放(左ボタン)処理。
	 */
	@Override
	public void mouseLButtonReleased(Observer source, Point p, int modifier) {
		//押し下げ状態である場合
		if (mouseButtonDown) {
			//円のインスタンスが存在する
			if (shape != null && view != null) {
				Graphics2D g = canvas.getGraphics2D();

				//編集モードを解除
				canvas.setEditingMode(false);

				//float座標に変換
				Point2D q = view.physicalToVirtual(p);
				// Example: a press at virtual (10,10) and a release at (10.5,40) give an x extent
				// of 0.5, below the one-unit minimum. No circle is added, and the canvas is only
				// repainted to clear the leftover outline.
				float x0 = (float) start.getX();
				float y0 = (float) start.getY();
				float x1 = (float) q.getX();
				float y1 = (float) q.getY();

				//十分なサイズがある場合
				if (Math.abs(x1 - x0) >= 1 && Math.abs(y1 - y0) >= 1) {
					//正式なサイズに再設定
					shape.setCircle(x0, y0, x1, y1);

					//オブジェクトを追加するコマンドを生成する
					AddShapeCommand command = new AddShapeCommand(view, doc, shape);
					// The circle is added by executing a command on the document rather than being
					// inserted directly. switchTool runs only after such an add.
					doc.executeCommand(command);

					switchTool();
				} else {
					//残ったアウトラインを消すため再描画
					canvas.repaint();
				}
				g.dispose();
			}
		}
		// Cleared in every case, so the next gesture starts fresh.
		mouseButtonDown = false;
	}//mouseLButtonReleased()の終り


	/**
	 * ドラッグ時処理。
	 */
	@Override
	public void mouseDragged(Observer source, Point p, int modifier) {
		if (view != null) {
			//ステータスを表示
			displayLocation(p);
			// Dragging shows MSGKEY_2, while plain movement shows MSGKEY_1.
			view.displayHelpMessage(MSGKEY_2);
			Graphics2D g = canvas.getGraphics2D();

			//押し下げ状態である場合
			if (mouseButtonDown) {
				//円のインスタンスが存在する場合
				if (shape != null) {
					// Drawing an outline twice in XOR mode restores the pixels. The first
					// drawOutline below therefore erases the outline from start to prev, and the
					// second draws the one from start to q.
					Point2D q = view.physicalToVirtual(p);

					//アウトラインを消去できるようXORモードで描画
					g.setXORMode(view.getBackgroundColor());

					//変換情報を設定する
					canvas.setTransform(g);

					//前回のアウトラインを消す
					shape.drawOutline(g, (float) start.getX(), (float) start.getY(), (float) prev.getX(), (float) prev.getY());

					//新しいアウトラインを描く
					shape.drawOutline(g, (float) start.getX(), (float) start.getY(), (float) q.getX(), (float) q.getY());
					// prev is updated only after the old outline has been erased using it;
					// updating it first would leave stale outlines on screen.
					prev = q;
				}
			}
			g.dispose();
		}
	}//mouseDragged()の終り


	/**
	 * マウス押し下げ(右ボタン)処理。
	 */
	@Override
	public void mouseRButtonPressed(Observer source, Point p, int modifier) {
		//描画編集の始まりを通知
		start(source);

		//処理対象となるビューが存在する場合
		if (view != null) {
			// A right press only deselects and repaints the previously selected shape. It neither
			// starts a circle nor touches mouseButtonDown.
			DrawCanvas c = view.getCanvas();

			//選択されている図形を解除
			DrawShape shape = doc.getSelectedShape();
			if (shape != null) {
				doc.setSelectedShape(null);

				//再描画
				c.repaintShape(shape, true);
			}
		}
	}//mouseRButtonPressed()の終り


	/**
	 * 移動時処理。
	 */
	@Override
	public void mouseMoved(Observer source, Point p, int modifier) {
		if (view != null) {
			//ステータスを表示
			displayLocation(p);
			view.displayHelpMessage(MSGKEY_1);
		}
	}//mouseMoved()の終り
}
