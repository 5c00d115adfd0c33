/*
 * Adds option dialogs for graph shapes to the pointing tool. A right press drops the previous
 * selection, searches the document at the press point and selects the shape hit, while a left
 * double-click uses selectedShape as it stands. showGraphNodePanel then copies the selection into
 * curNode or curEdge and opens the dialog for that kind of shape, which is created once and
 * reused. The inner panels read those fields in setOption and write them back in applyOption, so
 * the fields must be set before a dialog is shown. Drags are passed to the superclass except for
 * LineShape selections.
 */
package xj.graph2d.tools;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Observer;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeSearch;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.LineShape;
import xj.graph2d.shapes.RectangularShape;
import xj.graph2d.shapes.RegularPolygonShape;
import xj.graph2d.shapes.ShapeConstants;
import xj.gui.DialogLayout;
import xj.gui.OptionDialog;
import xj.gui.OptionPanel;

/**
 * グラフのノードと辺の編集用ツールです。
 * <pre>
 * 右クリックまたはダブルクリックで、選択された図形のオプションをダイアログで編集します。
 * </pre>
 */
public class GraphPointTool extends PointTool {
	/**
	 * グラフノード編集用ダイアログ
	 */
	protected OptionDialog graphNodeDialog = null;

	/**
	 * グラフ辺編集用ダイアログ
	 */
	protected OptionDialog graphEdgeDialog = null;

	/**
	 * 現在編集中のノードです。
	 */
	protected GraphNodeBase curNode;

	/**
	 * 現在編集中の辺です。
	 */
	protected GraphEdgeBase curEdge;


	/**
	 * ドラッグ時処理。
	 */
	@Override
	public void mouseDragged(Observer source, Point p, int modifier) {
		// A drag does something only with the button down, a selection and a view. The location is
		// shown for LineShapes too, but their drag is not passed on.
		if (mouseButtonDown && selectedShape != null && view != null) {
			displayLocation(p);
			//図形がLineShapeでないなら一般的な処理
			if (!(selectedShape instanceof LineShape)) {
				super.mouseDragged(source, p, modifier);
			}
		}
	}//mouseDragged()の終り


	/**
	 * 左ボタンが二度押しされた時の処理を記述します。
	 */
	@Override
	public void mouseLButtonDoubleClicked(Observer source, Point p, int modifier) {
		// No search is made here, so the dialog is for whatever selectedShape already holds.
		// Nothing opens when that is neither a node nor an edge.
		start(source);
		showGraphNodePanel();
	}//mouseLButtonDoubleClicked()の終り


	/**
	 * マウスの右ボタンが押された時の処理を記述します。
	 */
	@Override
	public void mouseRButtonPressed(Observer source, Point p, int modifier) {
		//キャンバスに対する描画編集が始まる事を通知
		selectedShape = null;
		// Because selectedShape was cleared first, a press on empty space leaves no selection and
		// opens no dialog.
		start(source);

		//処理対象となるビューが存在する場合
		if (view != null) {
			//サムネイルを隠す
			view.hideThumbNail();

			//開始すべき位置を保持
			prev = view.physicalToVirtual(p);

			//前回選択されていた図形があれば、その再描画を要求する
			DrawShape prevShape = doc.getSelectedShape();
			if (prevShape != null) {
				//選択が無い状態であることを示す
				doc.setSelectedShape(null);
				// The old selection is deselected and repainted before the search, even if the
				// same shape is hit again.
				canvas.repaintShape(prevShape, true);
			}

			//指定位置にある図形を検索します
			DrawShapeSearch.Result shape = doc.search(prev);
			// A result whose position is PointOutside is treated the same as no hit.
			if (shape != null && shape.position != PointOutside) {
				//そこに図形が存在する場合
				selectedShape = shape.shape;

				//選択された図形に対する位置を保持
				pos = shape.position;
				// The dialog opens only on a hit; on a miss selectedShape stays null.
				showGraphNodePanel();
			}
		}
	}//mouseRButtonPressed()の終り


	/**
	 * Picks the dialog by the runtime type of selectedShape, checking GraphNodeBase before
	 * GraphEdgeBase; a null or other shape opens nothing. Each dialog is built on first use with a
	 * single panel and kept in its field, and setOptions runs before every showing.
	 */
	protected void showGraphNodePanel() {
		if (selectedShape instanceof GraphNodeBase) {
			curNode = (GraphNodeBase) selectedShape;
			if (graphNodeDialog == null) {
				OptionPanel[] panels = { new GraphNodePanel("Graph Node") };
				graphNodeDialog = new OptionDialog(null, null, panels);
			}
			graphNodeDialog.setOptions();
			graphNodeDialog.showOptionDialog();
		} else if (selectedShape instanceof GraphEdgeBase) {
			curEdge = (GraphEdgeBase) selectedShape;
			if (graphEdgeDialog == null) {
				OptionPanel[] panels = { new GraphEdgePanel("Graph Edge") };
				graphEdgeDialog = new OptionDialog(null, null, panels);
			}
			graphEdgeDialog.setOptions();
			graphEdgeDialog.showOptionDialog();
		}
	}//showGraphNodePanel()の終り


	/**
	 * グラフ用オプションパネル(GraphNodeBase用)
	 */
	class GraphNodePanel extends OptionPanel {
		/** ノードの名前のボックス。 */
		protected JTextField nameField;
		/** 方向のラベル。 */
		protected JLabel orientationLabel;
		/** 方向を設定するコンボボックス。 */
		protected JComboBox orientationChoice;


		/**
		 * オプション設定パネルを初期化します。
		 */
		public GraphNodePanel(String title) {
			super(title);
			JLabel label0 = new JLabel("Node name: ");
			nameField = new JTextField();
			orientationLabel = new JLabel("Orientation: ");
			// The item order North, East, South, West is the index order that setOption and
			// applyOption convert to and from direction values.
			orientationChoice = new JComboBox();
			orientationChoice.addItem("North");
			orientationChoice.addItem("East");
			orientationChoice.addItem("South");
			orientationChoice.addItem("West");
			mainPanel.setLayout(new DialogLayout());
			addRow(label0, nameField);
			addRow(orientationLabel, orientationChoice);
		}//GraphNodePanel()の終り


		/**
		 * 現在のノードの値をパネルに設定します。
		 */
		@Override
		public void setOption() {
			if (curNode != null) {
				String text = curNode.getName();
				nameField.setText(text);
				if (curNode instanceof RegularPolygonShape) {
					orientationLabel.setEnabled(true);
					orientationChoice.setEnabled(true);
					RegularPolygonShape regShape = (RegularPolygonShape) curNode;
					// The index is the direction minus ShapeConstants.NORTH, and applyOption adds
					// NORTH back, so the two stay inverse: a direction equal to NORTH selects
					// index 0, "North".
					orientationChoice.setSelectedIndex(regShape.getDirection() - ShapeConstants.NORTH);
				} else if (curNode instanceof RectangularShape) {
					orientationLabel.setEnabled(true);
					orientationChoice.setEnabled(true);
					RectangularShape regShape = (RectangularShape) curNode;
					orientationChoice.setSelectedIndex(regShape.getDirection() - ShapeConstants.NORTH);
				} else {
					// Other node types expose only their name. The orientation controls are
					// disabled, and applyOption leaves their direction alone.
					orientationLabel.setEnabled(false);
					orientationChoice.setEnabled(false);
				}
			} else {
				// With no node set, the panel is blanked and the orientation controls are
				// disabled.
				nameField.setText("");
				orientationLabel.setEnabled(false);
				orientationChoice.setEnabled(false);
			}
		}//setOption()の終り


		/**
		 * 現在のオプションを実際の描画に適用します。
		 */
		@Override
		public void applyOption() {
			if (curNode != null) {
				String text = nameField.getText();
				// The name is written back for any node, but the direction only for the two shape
				// types that have one.
				curNode.setName(text);
				if (curNode instanceof RegularPolygonShape) {
					((RegularPolygonShape) curNode).setDirection(orientationChoice.getSelectedIndex() + ShapeConstants.NORTH);
				} else if (curNode instanceof RectangularShape) {
					((RectangularShape) curNode).setDirection(orientationChoice.getSelectedIndex() + ShapeConstants.NORTH);
				}
				canvas.repaintShape(curNode);
			}
		}//applyOption()の終り
	}//GraphNodePanelの終り


	/**
	 * グラフ用オプションパネル(GraphEdgeBase用)
	 */
	class GraphEdgePanel extends OptionPanel {
		/** ラベルの名前の配列 */
		protected String[] labelNames = { "Edge label: ", "Tail label: ", "Tail label 2: ", "Head label: ", "Head label 2: " };
		/** ラベル入力フィールドの配列 */
		protected JTextField[] labelFields = new JTextField[5];
		/** ラベルの配置を選ぶコンボボックス。 */
		protected JComboBox layoutChoice;


		/**
		 * オプション設定パネルを初期化します。
		 */
		public GraphEdgePanel(String title) {
			super(title);
			mainPanel.setLayout(new DialogLayout());
			//各ラベルの設定フィールドを作成
			for (int i = 0; i < labelFields.length; i++) {
				// Index i both picks the caption from labelNames and is the label slot passed to
				// curEdge's getLabel and setLabel. labelNames therefore needs at least as many
				// entries as labelFields.
				labelFields[i] = new JTextField();
				addRow(new JLabel(labelNames[i]), labelFields[i]);
			}
			JLabel label = new JLabel("Label layout: ");
			layoutChoice = new JComboBox();
			layoutChoice.addItem("Default");
			layoutChoice.addItem("Horizontal");
			layoutChoice.addItem("Parallel");
			addRow(label, layoutChoice);
			setPreferredSize(new Dimension(300, 300));
		}//GraphEdgePanel()の終り


		/**
		 * 現在の辺の値をパネルに設定します。
		 */
		@Override
		public void setOption() {
			if (curEdge != null) {
				for (int i = 0; i < labelFields.length; i++) {
					String text = curEdge.getLabel(i);
					labelFields[i].setText(text);
				}
				// The combo index is used directly as the edge layout policy and written back
				// unchanged in applyOption. Index 0, "Default", is also shown when no edge is set.
				layoutChoice.setSelectedIndex(curEdge.getEdgeLayoutPolicy());
			} else {
				for (int i = 0; i < labelFields.length; i++) {
					labelFields[i].setText("");
				}
				layoutChoice.setSelectedIndex(0);
			}
		}//setOption()の終り


		/**
		 * 現在のオプションを実際の描画に適用します。
		 */
		@Override
		public void applyOption() {
			if (curEdge != null) {
				//各ラベルの設定
				for (int i = 0; i < labelFields.length; i++) {
					String text = labelFields[i].getText();
					// Every slot is written, including empty fields, which set an empty string.
					curEdge.setLabel(i, text);
				}
				curEdge.setEdgeLayoutPolicy(layoutChoice.getSelectedIndex());

				//再描画要求
				canvas.repaintShape(curEdge);
			}
		}//applyOption()の終り
	}//GraphEdgePanelの終り
}
