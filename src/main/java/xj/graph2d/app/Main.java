/*
 * Builds the main window of a drawing application: a 2×3 grid of panel slots around a central
 * canvas, plus a toolbar, a status bar and optional tabs that hold one drawing view per document.
 * Subclasses name slots with setPanelName and supply their contents through initPanel, then call
 * setUpContentPane. That method fills the slots, wraps them in titled or shadowed panels when
 * those flags are on, and has makeTopPane nest split panes into top. The tab methods find, select,
 * add and remove views, and report each change to the abstract hooks tabbedViewChanged, setDocView
 * and setFrameTitle. Static members hold one resource bundle name, one locale and a lazily built
 * ResourceManager, which the panel titles and help messages read.
 */
package xj.graph2d.app;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.JXStatusBar;
import org.jdesktop.swingx.JXTitledPanel;
import org.jdesktop.swingx.border.DropShadowBorder;
import org.jdesktop.swingx.plaf.basic.BasicStatusBarUI;

import xj.graph2d.Application;
import xj.graph2d.Document;
import xj.graph2d.DrawFrame;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;
import xj.gui.ResourceManager;

/**
 * アプリケーションのメインフレームのクラスです。通常はこのクラスのサブクラスを使います。
 */
public abstract class Main extends AbstractApplication implements DrawFrame,
		Application {

	/** パネル配置の上段パネル。 */
	protected final static int UPPER_PANEL = 0;
	/** パネル配置の下段パネル。 */
	protected final static int LOWER_PANEL = 1;
	/** パネル配置の左側パネル。 */
	protected final static int LEFT_PANEL = 0;
	/** パネル配置の中央パネル。 */
	protected final static int CENTER_PANEL = 1;
	/** パネル配置の右側パネル。 */
	protected final static int RIGHT_PANEL = 2;

	/** 通常の座標表示用です。 */
	protected static DecimalFormat f = new DecimalFormat("####0.00");
	/** 現在のヘルプメッセージのキーです。重複表示を回避する為の一時変数です。 */
	protected String lastHelpKey = null;
	/** ヘルプメッセージの表示について、有効か無効かのフラグです。 */
	protected boolean helpMessageEnabled = true;

	/** 最上位のパネルです。 */
	protected JComponent top;
	/** ステータスバーに相当する表示パネルです。 */
	protected JComponent statusBar = null;
	/** ステータスバーの左側に表示するコンポーネント群です。 */
	protected Component[] statusBarLeft = null;
	/** ステータスバーの右側に表示するコンポーネントです。 */
	protected JComponent statusBarRight = null;
	/** メッセージ表示用のラベルです。 */
	protected JLabel messageLabel = null;
	/** 座標表示用のラベルです。 */
	protected JLabel locationLabel = null;

	/** マルチコンテキスト(文書）用のタブブックです。 */
	protected JTabbedPane tabbedPane = null;
	/** ツールバーです。 */
	protected JToolBar toolbar = null;

	/** 対象文書のパネルを配置補助に使う為に二次元配列を使います。 */
	protected JComponent[][] panels = new JComponent[2][3];
	/** 表示パネルの名称です。 */
	protected String[][] panelNames = new String[2][3];
	/** アプリケーションのタイトル付きパネルを特定名と組みにしておきます。 */
	protected Map<String, JXTitledPanel> titledPanelMap = new HashMap<String, JXTitledPanel>();
	/** 分割ペインの区切り線の幅の初期値。 */
	protected int dividerSize = 4;
	/** タイトル付きパネル。 */
	protected boolean titledPanels = false;
	/** シャドウ付きパネル。 */
	protected boolean shadowPanels = false;

	/** フレームサイズ。 */
	protected int frameWidth = 800;
	protected int frameHeight = 600;
	/** 左中右の表示サイズです。区切りより、左と中央、中央と右の境界の幅です。 */
	protected int[] panelWidth = { 150, 500, 150 };
	/** 上段パネルの高さです。左、中央、右の三つです。 */
	protected int[] upperPanelHeight = { 400, 400, 400 };

	/** resourceバンドルの名前。 */
	protected static String resourceName = "application";
	/** resourceバンドルに指定するロケール。 */
	protected static Locale locale = null;
	/** リソースバンドルのマネージャです。 */
	protected static ResourceManager resourceManager = null;

	/**
	 * 表示パネルの初期化の為にサブクラスでオーバライドするメソッドです。
	 * 
	 * @return デフォルトはnullです。パネルは設定されません。
	 */
	protected JComponent initPanel(String key) {
		// setUpContentPane calls this once for each named slot other than upper-center, passing
		// the slot's name. Without titledPanels a null result leaves that slot empty; with
		// titledPanels it becomes the titled panel's content.
		return null;
	}

	/**
	 * アプリケーションの初期化です。
	 * 
	 * @param view
	 *            メインとなる描画ビューです。
	 * @param workAreaTabbed
	 *            描画ビューが複数の場合にタブで表示するかのフラグです。
	 */
	protected void setUpContentPane(SimpleDrawView view, boolean workAreaTabbed) {
		// Walks every slot row by row. The upper-center slot is skipped because the canvas is
		// placed there later, and slots with no name keep whatever setPanel stored.
		for (int i = 0; i <= LOWER_PANEL; i++) {
			for (int j = 0; j <= RIGHT_PANEL; j++) {
				if ((i != UPPER_PANEL || j != CENTER_PANEL)
						&& panelNames[i][j] != null) {
					if (titledPanels) {
						/*
						 * リソースの指定により、タイトル毎に自由にテキスト指定ができるようにする。
						 */
						String title = getResourceString(panelNames[i][j]
								+ ".Panel.title");
						// With no resource under "<name>.Panel.title" the slot name itself is
						// used, so a slot named "Tree" with no entry is titled "Tree".
						if (title == null) {
							title = panelNames[i][j];
						}
						JXTitledPanel jxTitledPanel = new JXTitledPanel(title);
						// Keyed by slot name so getTitledPanel can find the wrapper later; a
						// second slot with the same name replaces the earlier map entry.
						titledPanelMap.put(panelNames[i][j], jxTitledPanel);
						JComponent panel = initPanel(panelNames[i][j]);
						jxTitledPanel.setContentContainer(panel);
						// A content panel that implements DecoratedComponent may supply a
						// component for the right end of the title bar; a null decoration is left
						// out.
						if (panel instanceof DecoratedComponent) {
							DecoratedComponent decoratedComponent = (DecoratedComponent) panel;
							JComponent titleDeco = decoratedComponent
									.makeTitleDeco();
							if (titleDeco != null) {
								jxTitledPanel.setRightDecoration(titleDeco);
							}
						}
						/*
						 * パネルに影をつける。
						 */
						if (shadowPanels) {
							DropShadowBorder sb = new DropShadowBorder();
							jxTitledPanel.setBorder(sb);
						}
						panels[i][j] = jxTitledPanel;
					} else {
						panels[i][j] = initPanel(panelNames[i][j]);
					}
				}
			}
		}
		setBackground(Color.lightGray);
		getContentPane().setLayout(new BorderLayout());
		// With a null view no top pane is built, so only the toolbar and status bar are added.
		if (view != null) {
			JComponent component = null;
			// In tabbed mode the first view becomes tab 0, and initTabbedPaneUI runs before that
			// tab is added.
			if (workAreaTabbed) {
				tabbedPane = new JTabbedPane(SwingConstants.TOP);
				initTabbedPaneUI(tabbedPane);
				tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
				tabbedPane.addChangeListener(new TabbedPaneListener());
				tabbedPane.addTab(view.getDocumentName(),
						getDocumentIcon(view.getDocument()), view);
				component = tabbedPane;
			} else {
				component = view;
			}
			// The canvas must be in its slot before makeTopPane, which uses it as the innermost
			// center of every split.
			panels[UPPER_PANEL][CENTER_PANEL] = makeCanvasPanel(component);
			makeTopPane();
			getContentPane().add(top, BorderLayout.CENTER);
		}
		// The toolbar and status bar are added only if they already exist, so they must be created
		// before this method runs.
		if (toolbar != null) {
			getContentPane().add(toolbar, BorderLayout.NORTH);
		}
		if (statusBar != null) {
			getContentPane().add(statusBar, BorderLayout.SOUTH);
		}
		// Closing the window calls the subclass's exitDrawFrame.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exitDrawFrame();
			}
		});
	}

	/**
	 * 文書に対応するアイコンを取得する為に、サブクラスでオーバーライドします。
	 * 
	 * @param document
	 *            文書アイテムです。
	 * @return 一般的にはnullを戻します。（概ね以下の様な実装になります。） <BR>
	 *         public Icon getDocumentIcon(Document document){ <BR>
	 *         switch(document.getType()){ <BR>
	 *         case 0 : <BR>
	 *         return favoriteIcon; <BR>
	 *         default : <BR>
	 *         return null; <BR>
	 *         } <BR>
	 *         }
	 */
	protected Icon getDocumentIcon(Document document) {
		return null;
	}

	/**
	 * タイトル付きパネル(JXTitledPanelです）を取得するメソッドです。汎用的なパネル機能のインデックスに相当します。
	 * 
	 * @param title
	 *            指定名です。
	 * @return パネルを戻します。null値は未定義です。
	 */
	protected JXTitledPanel getTitledPanel(String title) {
		// Looks up by slot name as stored in setUpContentPane; returns null when titledPanels was
		// off or no slot has that name.
		return titledPanelMap.get(title);
	}

	/**
	 * 表示パネルのレイアウトをまとめるメソッドです。
	 */
	protected void makeTopPane() {
		// Nests split panes from the inside out: the center column first, then center|right, then
		// left|(that). For example, with only upper-left, upper-center and lower-center filled,
		// top is a horizontal split at 150 whose right side is a vertical split at 400.
		JComponent centerPane = panels[UPPER_PANEL][CENTER_PANEL];
		if (panels[LOWER_PANEL][CENTER_PANEL] != null) {
			JSplitPane content = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
			content.setTopComponent(panels[UPPER_PANEL][CENTER_PANEL]);
			content.setBottomComponent(panels[LOWER_PANEL][CENTER_PANEL]);
			// A resize weight of 1.0 gives all extra height to the canvas, so the lower-center
			// panel keeps its height when the window grows.
			content.setResizeWeight(1.0);
			content.setDividerLocation(upperPanelHeight[CENTER_PANEL]);
			if (dividerSize > 0) {
				content.setDividerSize(dividerSize);
			}
			centerPane = content;
		}

		JComponent topPane = centerPane;
		boolean haveRightPane = !(panels[UPPER_PANEL][RIGHT_PANEL] == null && panels[LOWER_PANEL][RIGHT_PANEL] == null);
		if (haveRightPane) {
			// A column that holds only a lower panel has it moved into the upper slot. This
			// changes the panels array, and the code below relies on the upper slot being filled.
			if (panels[UPPER_PANEL][RIGHT_PANEL] == null) {
				panels[UPPER_PANEL][RIGHT_PANEL] = panels[LOWER_PANEL][RIGHT_PANEL];
				panels[LOWER_PANEL][RIGHT_PANEL] = null;
			}
			JComponent rightPane = panels[UPPER_PANEL][RIGHT_PANEL];
			if (panels[LOWER_PANEL][RIGHT_PANEL] != null) {
				JSplitPane rightContent = new JSplitPane(
						JSplitPane.VERTICAL_SPLIT);
				rightContent.setTopComponent(panels[UPPER_PANEL][RIGHT_PANEL]);
				rightContent
						.setBottomComponent(panels[LOWER_PANEL][RIGHT_PANEL]);
				// A weight of 0.5 shares extra height equally between the two side panels.
				rightContent.setResizeWeight(0.5);
				rightContent.setDividerLocation(upperPanelHeight[RIGHT_PANEL]);
				if (dividerSize > 0) {
					rightContent.setDividerSize(dividerSize);
				}
				rightPane = rightContent;
			}
			JSplitPane content = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			// Extra width goes to the center side, so the right column keeps its width; the
			// divider starts at panelWidth[CENTER_PANEL], 500 by default.
			content.setResizeWeight(1.0);
			content.setLeftComponent(centerPane);
			content.setRightComponent(rightPane);
			content.setDividerLocation(panelWidth[CENTER_PANEL]);
			if (dividerSize > 0) {
				content.setDividerSize(dividerSize);
			}
			topPane = content;
		}
		// top is set here as well so that it holds the right value when there is no left column.
		top = topPane;
		boolean haveLeftPane = !(panels[UPPER_PANEL][LEFT_PANEL] == null && panels[LOWER_PANEL][LEFT_PANEL] == null);
		if (haveLeftPane) {
			if (panels[UPPER_PANEL][LEFT_PANEL] == null) {
				panels[UPPER_PANEL][LEFT_PANEL] = panels[LOWER_PANEL][LEFT_PANEL];
				panels[LOWER_PANEL][LEFT_PANEL] = null;
			}
			JComponent leftPane = panels[UPPER_PANEL][LEFT_PANEL];
			if (panels[LOWER_PANEL][LEFT_PANEL] != null) {
				JSplitPane leftContent = new JSplitPane(
						JSplitPane.VERTICAL_SPLIT);
				leftContent.setTopComponent(panels[UPPER_PANEL][LEFT_PANEL]);
				leftContent.setBottomComponent(panels[LOWER_PANEL][LEFT_PANEL]);
				leftContent.setResizeWeight(0.5);
				leftContent.setDividerLocation(upperPanelHeight[LEFT_PANEL]);
				if (dividerSize > 0) {
					leftContent.setDividerSize(dividerSize);
				}
				leftPane = leftContent;
			}
			// No resize weight is set, so JSplitPane's default of 0 gives extra width to the right
			// side and the left column stays at panelWidth[LEFT_PANEL], 150 by default.
			JSplitPane content = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			content.setRightComponent(topPane);
			content.setLeftComponent(leftPane);
			content.setDividerLocation(panelWidth[LEFT_PANEL]);
			if (dividerSize > 0) {
				content.setDividerSize(dividerSize);
			}
			top = content;
		}
	}

	/**
	 * タブブックのUIを変更する為に、サブクラスでオーバーライドします。
	 * 
	 * @param tabbedPane
	 *            タブブックです。サブクラスではUIManagerなどで修正します。
	 */
	protected void initTabbedPaneUI(JTabbedPane tabbedPane) {
	}

	/**
	 * ステータスバーの生成です。 汎用的なパターンは以下の様な記述になります。 <BR>
	 * JToolBar statusBarLeft = getToolBar(); <BR>
	 * if(statusBarLeft != null){ <BR>
	 * this.statusBarLeft = statusBarLeft.getComponents(); <BR>
	 * } <BR>
	 * messageLabel = new JLabel(); <BR>
	 * locationLabel = new JLabel(); <BR>
	 * createStatusBar();
	 */
	public void createStatusBar() {
		// Each call builds a new status bar. Setting AUTO_ADD_SEPARATOR to false stops JXStatusBar
		// from inserting its own separators, because this method places them itself.
		statusBar = new JXStatusBar();
		statusBar.putClientProperty(BasicStatusBarUI.AUTO_ADD_SEPARATOR, false);
		// Each left component is followed by a 6-pixel gap, and one vertical separator closes the
		// group.
		if (statusBarLeft != null && statusBarLeft.length > 0) {
			for (int i = 0; i < statusBarLeft.length; i++) {
				statusBar.add(statusBarLeft[i]);
				statusBar.add(Box.createHorizontalStrut(6));
			}
			statusBar.add(new JSeparator(SwingConstants.VERTICAL));
			statusBar.add(Box.createHorizontalStrut(6));
		}
		// A new messageLabel replaces any earlier one, so displayMessage writes to this bar.
		// locationLabel is not created here.
		messageLabel = new JLabel();
		JXStatusBar.Constraint constraint = new JXStatusBar.Constraint(
				JXStatusBar.Constraint.ResizeBehavior.FILL);
		// FILL makes the message label stretch across the width the other items leave.
		statusBar.add(messageLabel, constraint);
		statusBar.add(Box.createHorizontalGlue());
		if (statusBarRight != null) {
			statusBar.add(Box.createHorizontalStrut(6));
			statusBar.add(new JSeparator(SwingConstants.VERTICAL));
			statusBar.add(Box.createHorizontalStrut(6));
			JXStatusBar.Constraint constraint2 = new JXStatusBar.Constraint();
			// The right component is held at a fixed 100 pixels wide.
			constraint2.setFixedWidth(100);
			statusBar.add(statusBarRight, constraint2);
		}
	}

	/**
	 * パネルを設定するメソッドです。
	 * 
	 * @param panel
	 *            パネルです。nullは許容しません。
	 * @param row
	 *            行番号です。
	 * @param col
	 *            列番号です。
	 */
	public void setPanel(JComponent panel, int row, int col) {
		// A null panel, or a row outside 0..1 or a column outside 0..2, is ignored without error.
		if (panel == null)
			return;
		if (row >= UPPER_PANEL && row <= LOWER_PANEL) {
			if (col >= LEFT_PANEL && col <= RIGHT_PANEL) {
				// If this slot also has a name, setUpContentPane later overwrites it with
				// initPanel's result.
				panels[row][col] = panel;
			}
		}
	}

	/**
	 * パネル名を設定するメソッドです。
	 * 
	 * @param name
	 *            パネル名です。
	 * @param row
	 *            行番号です。
	 * @param col
	 *            列番号です。
	 */
	public void setPanelName(String name, int row, int col) {
		// A name takes effect only if it is set before setUpContentPane. A null name clears the
		// slot's name, and an out-of-range row or column is ignored.
		if (row >= UPPER_PANEL && row <= LOWER_PANEL) {
			if (col >= LEFT_PANEL && col <= RIGHT_PANEL) {
				panelNames[row][col] = name;
			}
		}
	}

	/**
	 * キャンバスパネルの生成メソッドです。
	 * 
	 * @param component
	 *            このコンポーネントをパネルに格納します。
	 * @return 指定されたコンポーネントを格納したパネルを戻します。タイトル付きパネルかどうかの判定でインスタンス(型）が異なります。
	 */
	protected JComponent makeCanvasPanel(JComponent component) {
		// The component is wrapped only when titledPanels is on; the title comes from
		// "Canvas.Panel.title", or "Canvas" if that resource is missing. A null component is
		// returned as is.
		JComponent canvasPanel = component;
		if (component != null && titledPanels) {
			String title = getResourceString("Canvas.Panel.title");
			if (title == null) {
				title = "Canvas";
			}
			JXTitledPanel jxTitledPanel = new JXTitledPanel(title, component);
			if (shadowPanels) {
				jxTitledPanel.setBorder(new DropShadowBorder());
			}
			canvasPanel = jxTitledPanel;
		}
		return canvasPanel;
	}

	/**
	 * マルチコンテキスト(文書)で、新しいタブを追加するメソッドです。
	 * 
	 * @param view
	 *            ビューです。
	 */
	public void addViewTab(SimpleDrawView view) {
		addViewTab(view, null);
	}

	/**
	 * マルチコンテキスト(文書)で、新しいタブを追加するメソッドです。
	 * 
	 * @param view
	 *            ビューです。
	 * @param icon
	 *            文書に添付するアイコンです。
	 */
	public void addViewTab(SimpleDrawView view, Icon icon) {
		if (view == null)
			return;
		// The work area is the upper-center content with any titled wrapper removed, so it equals
		// tabbedPane only when the tabs are already on screen.
		JComponent workArea = getWorkArea();
		if (tabbedPane == null || workArea != tabbedPane) {
			// This switches from a single view to tabs: a tabbed pane is created if needed, the
			// current view moves into the first tab, and the new view follows it.
			if (tabbedPane == null) {
				tabbedPane = new JTabbedPane(SwingConstants.TOP);
				tabbedPane.addChangeListener(new TabbedPaneListener());
			}
			if (workArea instanceof SimpleDrawView) {
				SimpleDrawView preView = (SimpleDrawView) workArea;
				tabbedPane.add(preView.getDocumentName(), preView);
			}
			tabbedPane.addTab(view.getDocumentName(), icon, view);
			JComponent canvasPanel = makeCanvasPanel(tabbedPane);
			panels[UPPER_PANEL][CENTER_PANEL] = canvasPanel;
			JComponent newCenterPanel = panels[UPPER_PANEL][CENTER_PANEL];
			// The old top must come off the content pane before makeTopPane builds the new one and
			// it is added back.
			if (top != null)
				getContentPane().remove(top);
			makeTopPane();
			getContentPane().add(top, BorderLayout.CENTER);
			getContentPane().doLayout();
		} else {
			tabbedPane.addTab(view.getDocumentName(), icon, view);
		}
		// Selecting the new tab fires TabbedPaneListener when the selection changes; the view then
		// gets the frame's toolkit and is activated.
		tabbedPane.setSelectedComponent(view);
		view.setDrawToolkit(toolkit);
		view.activateView();
	}

	/**
	 * 文書を特定するタブ番号を取得するメソッドです。
	 * 
	 * @param title
	 *            文書タイトルです。
	 * @return タブ番号を戻します。
	 */
	public int findViewTab(String title) {
		// Returns the first tab whose title equals the text exactly, so duplicate titles resolve
		// to the lowest index. Returns -1 when nothing matches or there is no tabbed pane.
		if (title == null || tabbedPane == null)
			return -1;
		int tabCount = tabbedPane.getTabCount();
		for (int i = 0; i < tabCount; i++) {
			if (title.equals(tabbedPane.getTitleAt(i)))
				return i;
		}
		return -1;
	}

	/**
	 * 文書を特定するタブ番号を取得するメソッドです。
	 * 
	 * @param document
	 *            文書自身です。
	 * @return タブ番号を戻します。
	 */
	public int findViewTab(SimpleDrawDocument document) {
		if (document == null || tabbedPane == null)
			return -1;
		int tabCount = tabbedPane.getTabCount();
		for (int i = 0; i < tabCount; i++) {
			// Compares the document by object identity, not equals, and checks only tabs that hold
			// a SimpleDrawView.
			Component comp = tabbedPane.getComponentAt(i);
			if (comp instanceof SimpleDrawView) {
				SimpleDrawView view = (SimpleDrawView) comp;
				if (document == view.getSimpleDrawDocument())
					return i;
			}
		}
		return -1;
	}

	/**
	 * タイトルを設定するメソッドです。
	 */
	protected abstract void setFrameTitle();

	/**
	 * タブを選択するメソッドです。(name版)
	 * 
	 * @param name
	 *            ファイル名です。
	 */
	public void showViewTab(String name) {
		if (tabbedPane == null)
			return;
		int index = findViewTab(name);
		if (index >= 0)
			showViewTab(index);
	}

	/**
	 * タブを選択するメソッドです。
	 * 
	 * @param number
	 *            インデックスです。
	 */
	public void showViewTab(int number) {
		if (tabbedPane == null)
			return;
		// Out-of-range indexes, and tabs that do not hold a SimpleDrawView, are ignored.
		if (number < 0 || number >= tabbedPane.getTabCount())
			return;
		Component comp = tabbedPane.getComponentAt(number);
		if (comp instanceof SimpleDrawView) {
			// If the index changes, JTabbedPane fires TabbedPaneListener here, so
			// tabbedViewChanged runs before setDocView below.
			tabbedPane.setSelectedIndex(number);
			SimpleDrawView view = (SimpleDrawView) comp;
			setDocView(view.getSimpleDrawDocument(), view);
			view.setDrawToolkit(toolkit);
			view.activateView();
			setFrameTitle();
		}
	}

	/**
	 * タブを選択するメソッドです。
	 * 
	 * @param document
	 *            文書アイテムです。
	 */
	public void showViewTab(SimpleDrawDocument document) {
		int number = findViewTab(document);
		if (number >= 0)
			showViewTab(number);
	}

	/**
	 * 番号を指定して、タブの描画ビューを取得するメソッドです。
	 * 
	 * @param number
	 *            インデックスです。
	 * @return 描画ビューを戻します。
	 */
	public SimpleDrawView getViewTabAt(int number) {
		if (tabbedPane != null) {
			Component comp = tabbedPane.getComponentAt(number);
			if (comp instanceof SimpleDrawView) {
				SimpleDrawView view = (SimpleDrawView) comp;
				return view;
			}
		}
		return null;
	}

	/**
	 * タブの名称を変更するメソッドです。
	 * 
	 * @param document
	 *            文書アイテムです。
	 */
	public void updateTabTitle(SimpleDrawDocument document) {
		if (document != null) {
			// findViewTab returns -1 when tabbedPane is null, so setTitleAt is reached only when
			// tabs exist.
			int id = findViewTab(document);
			if (id >= 0) {
				tabbedPane.setTitleAt(id, document.getName());
			}
		}
	}

	/**
	 * タブ番号を指定して、アイコンを設定するメソッドです。
	 * 
	 * @param id
	 *            タブ番号です。
	 * @param icon
	 *            アイコンです。
	 */
	public void setTabIcon(int id, Icon icon) {
		if (tabbedPane != null) {
			System.out.println("Main.setTabIcon() icon=" + icon);
			tabbedPane.setIconAt(id, icon);
		}
	}

	/**
	 * 文書とビューを設定する処理です。
	 */
	protected abstract void setDocView(SimpleDrawDocument doc, SimpleDrawView view);

	/**
	 * 描画ビューを削除するメソッドです。
	 * 
	 * @param simpleDrawView
	 *            描画ビューです。
	 */
	public void removeView(SimpleDrawView simpleDrawView) {
		if (simpleDrawView != null && tabbedPane != null) {
			// After the removal, the tab now selected is reported to tabbedViewChanged if it holds
			// a view; when no tabs are left nothing is reported.
			tabbedPane.remove(simpleDrawView);
			Component comp = tabbedPane.getSelectedComponent();
			if (comp instanceof SimpleDrawView) {
				SimpleDrawView view = (SimpleDrawView) comp;
				tabbedViewChanged(view);
			}
		}
	}

	/**
	 * タブを削除するメソッドです。
	 * 
	 * @param indexOfTab
	 *            id番号です。
	 */
	public void removeViewTabAt(int indexOfTab) {
		if (tabbedPane != null) {
			// Follows up as removeView does: the view now selected, if any, goes to
			// tabbedViewChanged.
			tabbedPane.removeTabAt(indexOfTab);
			Component comp = tabbedPane.getSelectedComponent();
			if (comp instanceof SimpleDrawView) {
				SimpleDrawView view = (SimpleDrawView) comp;
				tabbedViewChanged(view);
			}
		}
	}

	/**
	 * フレームの幅を取得するメソッドです。
	 * 
	 * @return 幅を戻します。
	 */
	public int getFrameWidth() {
		return frameWidth;
	}

	/**
	 * フレームの高さを取得するメソッドです。
	 * 
	 * @return 高さを戻します。
	 */
	public int getFrameHeight() {
		return frameHeight;
	}

	/**
	 * アプリケーションを終了するメソッドです。
	 */
	protected abstract void exitDrawFrame();

	/**
	 * メッセージの表示です。
	 * 
	 * @param message
	 *            表示するテキストです。
	 */
	public void displayMessage(String message) {
		// Does nothing until createStatusBar has made messageLabel. The text gets one leading
		// space, and null clears the label.
		if (messageLabel == null)
			return;
		if (message != null) {
			messageLabel.setText(" " + message);
		} else {
			messageLabel.setText("");
		}
	}

	/**
	 * 座標表示です。(書式指定)
	 * 
	 * @param x
	 *            x座標です。
	 * @param y
	 *            y座標です。
	 */
	public void displayLocation(float x, float y) {
		if (locationLabel == null)
			return;
		// Each value is formatted with "####0.00", two decimals, so (3.14159, 12.5) shows as "
		// (3.14, 12.50)  ".
		locationLabel.setText("  (" + f.format(x) + ", "
				+ f.format(y) + ")  ");
	}

	/**
	 * 座標表示です。
	 * 
	 * @param x
	 *            x座標です。
	 * @param y
	 *            y座標です。
	 */
	public void displayLocation(int x, int y) {
		if (locationLabel == null)
			return;
		// Whole numbers are shown as they are, with the same padding, for example "  (10, 20)  ".
		locationLabel.setText("  (" + x + ", " + y + ")  ");
	}

	/**
	 * ステータスバーのヘルプメッセージの表示有無について指定します。
	 * 
	 * @param flag
	 *            有効性のブールフラグです。
	 */
	public void enableHelpMessage(boolean flag) {
		helpMessageEnabled = flag;
	}

	/**
	 * ヘルプメッセージを表示します。同じ表示の繰り返しを避ける為に重複チェックをしています。
	 * 
	 * @param data
	 *            ヘルプキーです。
	 */
	public void displayHelpMessage(String data) {
		// The key is compared by reference with lastHelpKey, which is updated only when a message
		// is shown; the text shown is the key's resource string.
		if (helpMessageEnabled && data != null && data != lastHelpKey) {
			displayMessage(getResourceString(data));
			lastHelpKey = data;
		}
	}

	/**
	 * メインとなる編集エリア(ワークエリア)のパネルです。
	 */
	public JComponent getWorkArea() {
		// Unwraps the titled panel that makeCanvasPanel may add, so callers get the tabbed pane or
		// the single view itself.
		JComponent component = panels[UPPER_PANEL][CENTER_PANEL];
		if (component instanceof JXTitledPanel) {
			JXTitledPanel jxTitledPanel = (JXTitledPanel) component;
			return (JComponent) jxTitledPanel.getContentContainer();
		}
		return component;
	}

	/**
	 * タブブックの選択肢が変更された時です。
	 * 
	 * @param view
	 *            描画ビューです。
	 */
	protected abstract void tabbedViewChanged(SimpleDrawView view);

	/**
	 * メインビューのパネルを取得するメソッドです。
	 * 
	 * @return 中央のメインとなる区画です。
	 */
	public JComponent getCenterComponent() {
		return top;
	}

	/**
	 * ツールバーを取得するメソッドです。
	 * 
	 * @return ツールバーを戻します。
	 */
	public JToolBar getToolBar() {
		return toolbar;
	}

	/**
	 * ステータスバーを取得するメソッドです。
	 * 
	 * @return ステータスバーを戻します。
	 */
	public JComponent getStatusBar() {
		return statusBar;
	}

	/**
	 * マルチタブパネルです。
	 * 
	 * @return タブブックを戻します。
	 */
	public JTabbedPane getTabbedPane() {
		return tabbedPane;
	}

	/**
	 * Returns the bundle name that getResourceManager and setViewLocale use when they build a
	 * ResourceManager.
	 */
	public static String getResourceName() {
		return resourceName;
	}

	/**
	 * リソースの名前を設定します。(初期値はapplication)サブクラスの初期設定に使用します。
	 * 
	 * @param name
	 *            リソースバンドルの名前です。
	 */
	public static void setResourceName(String name) {
		Main.resourceName = name;
	}

	/**
	 * リソースのロケールを取得するメソッドです。
	 * 
	 * @return ロケールを戻します。
	 */
	public static Locale getViewLocale() {
		return locale;
	}

	/**
	 * リソースのロケールを設定するメソッドです。
	 * 
	 * @param l
	 *            設定したいロケールです。
	 */
	public static void setViewLocale(Locale l) {
		// The manager is rebuilt when none exists or a different Locale object is passed; null
		// means the JVM default locale. resourceName is read at that moment, so setResourceName
		// must come first to take effect.
		if (resourceManager == null || locale != l) {
			locale = l;
			if (locale == null) {
				resourceManager = new ResourceManager(resourceName,
						Locale.getDefault());
			} else {
				resourceManager = new ResourceManager(resourceName, locale);
			}
		}
	}

	/**
	 * リソースマネージャーを取得するメソッドです。
	 * 
	 * @return マネージャーを戻します。
	 */
	public static ResourceManager getResourceManager() {
		// Built lazily on first use, with the stored locale or, when none is set, the default
		// locale.
		if (resourceManager == null) {
			if (locale == null) {
				resourceManager = new ResourceManager(resourceName,
						Locale.getDefault());
			} else {
				resourceManager = new ResourceManager(resourceName, locale);
			}
		}
		return resourceManager;
	}

	/**
	 * 文字列リソースの取得です。
	 * 
	 * @param key
	 *            キーです。
	 * @return key に対応する文字列。
	 */
	public static String getResourceString(String key) {
		// A null key returns null without creating the manager.
		if (key != null) {
			if (resourceManager == null) {
				getResourceManager();
			}
			return resourceManager.getResourceString(key);
		}
		return null;
	}

	/**
	 * タブの変更通知のリスナークラスです。
	 */
	class TabbedPaneListener implements ChangeListener {
		public void stateChanged(ChangeEvent evt) {
			// Runs on every selection change, including those made by showViewTab and addViewTab;
			// tabs that do not hold a view are ignored.
			Component component = tabbedPane.getSelectedComponent();
			if (component instanceof SimpleDrawView) {
				SimpleDrawView view = (SimpleDrawView) component;
				tabbedViewChanged(view);
			}
		}
	}

}
