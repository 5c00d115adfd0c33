package xj.graph2d.app;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;

import org.jvnet.lafwidget.LafWidgetUtilities;
import org.jvnet.lafwidget.tabbed.DefaultTabPreviewPainter;
import org.jvnet.substance.SubstanceLookAndFeel;
import org.jvnet.substance.api.tabbed.VetoableTabCloseListener;

import xj.graph2d.ArrowAttr;
import xj.graph2d.BoxGroup;
import xj.graph2d.CompoundDrawShape;
import xj.graph2d.Document;
import xj.graph2d.Document.DocumentType;
import xj.graph2d.DocumentChangeListener;
import xj.graph2d.DocumentConstants;
import xj.graph2d.DocumentException;
import xj.graph2d.DrawAttr;
import xj.graph2d.DrawCanvas;
import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeConstants;
import xj.graph2d.DrawShapeFactory;
import xj.graph2d.DrawToolkit;
import xj.graph2d.EllipseShape;
import xj.graph2d.Encoder;
import xj.graph2d.GraphDocument;
import xj.graph2d.Group;
import xj.graph2d.LineShape;
import xj.graph2d.RectangleShape;
import xj.graph2d.RectangularGroup;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;
import xj.graph2d.TextShape;
import xj.graph2d.UndoManager;
import xj.graph2d.View;
import xj.graph2d.app.prop.DrawShapePropertyPane;
import xj.graph2d.app.prop.ModelPropertiesPane;
import xj.graph2d.app.prop.TabbedAttributePane;
import xj.graph2d.device.InputDevice;
import xj.graph2d.shapes.CircleShape;
import xj.graph2d.shapes.CompartmentalRectangleShape;
import xj.graph2d.shapes.CompartmentalRoundRectangleShape;
import xj.graph2d.shapes.CubicCurveShape;
import xj.graph2d.shapes.DisjointGroup;
import xj.graph2d.shapes.ImageShape;
import xj.graph2d.shapes.OrthogonalLineShape;
import xj.graph2d.shapes.PolyCurveShape;
import xj.graph2d.shapes.PolyLineShape;
import xj.graph2d.shapes.PolygonShape;
import xj.graph2d.shapes.QuadCurveShape;
import xj.graph2d.shapes.RectangularShape;
import xj.graph2d.shapes.RegularPolygonShape;
import xj.graph2d.shapes.RotatableCompoundDrawShape;
import xj.graph2d.shapes.RoundRectangleShape;
import xj.graph2d.shapes.ScalableCompoundDrawShape;
import xj.graph2d.shapes.ScribbleShape;
import xj.graph2d.shapes.TitledShape;
import xj.graph2d.template.Template;
import xj.graph2d.tools.CircleDrawTool;
import xj.graph2d.tools.CurveTool;
import xj.graph2d.tools.GroupTool;
import xj.graph2d.tools.HoverPopupManager;
import xj.graph2d.tools.MultiPointTool;
import xj.graph2d.tools.OnePointShapeTool;
import xj.graph2d.tools.PolyShapeDrawTool;
import xj.graph2d.tools.ScribbleTool;
import xj.graph2d.tools.TextTool;
import xj.graph2d.tools.TwoEndsDrawTool;
import xj.graph2d.tree.DocumentTreePane;
import xj.graph2d.tree.GraphDocumentTreePane;
import xj.graph2d.tree.ProjectPane;
import xj.graph2d.tree.TabbedDocumentTreePanel;
import xj.graph2d.tree.TabbedProjectPanel;
import xj.graph2d.util.ExtensionFileFilter;
import xj.graph2d.util.Rectangle2DFloat;
import xj.graph2d.util.StringUtils;
import xj.gui.ResourceLoader;
import xj.gui.SplashScreen;
import xj.gui.Utilities;
import xj.meta.ModelRepository;
import xj.meta.PartitionRoot;
import xj.meta.PartitionRootImpl;
import xj.model.uml.UMLModel;

/**
 * Drawing application: coordinates the GUI with the draw documents and views.
 */
public class DrawApp extends Main implements DocumentConstants {

	protected JLabel changeLabel;
	protected final static String modifiedString = "Modified";
	protected final static String unmodifiedString = "Unmodified";
	protected final static Color modifiedColor = Color.yellow;
	protected final static Color unmodifiedColor = Color.blue;

	protected Icon modifiedIcon;
	protected Icon unmodifiedIcon;

	/**
	 * List of standard zooming steps.
	 */
	protected List<Integer> zoomSteps = new ArrayList<Integer>();

	public static final String defaultFileExtension = "dml";
	public static final String serializationFileExtension = "dse";
	public static final String xmlFileExtension = "xml";
	public static final String stencilFileExtension = "sml";

	public static final String defaultFileDescription = "Draw files (*."
			+ defaultFileExtension + ")";
	public static final String serializationFileDescription = "Draw serialization files (*."
			+ serializationFileExtension + ")";
	public static final String xmlFileDescription = "XML files (*."
			+ xmlFileExtension + ")";
	public static final String stencilFileDescription = "Visual Modeler stencil files (*."
			+ stencilFileExtension + ")";

	/**
	 * The third constructor argument is the file-type code that getFiletype returns for the same
	 * extension.
	 */
	public static final ExtensionFileFilter defaultFileFilter = new ExtensionFileFilter(
			defaultFileExtension, defaultFileDescription, DEFAULT_FILE_TYPE);
	public static final ExtensionFileFilter serializationFileFilter = new ExtensionFileFilter(
			serializationFileExtension, serializationFileDescription, SERIALIZATION_FILE_TYPE);
	public static final ExtensionFileFilter xmlFileFilter = new ExtensionFileFilter(
			xmlFileExtension, xmlFileDescription, XML_FILE_TYPE);
	public static final ExtensionFileFilter projectFileFilter = new ExtensionFileFilter(
			"vmp", "Visual modeler project files (*.vmp)");
	public static final ExtensionFileFilter projectArchiveFileFilter = new ExtensionFileFilter(
			"par", "Visual modeler project archive files (*.par)");

	// For opening files
	protected static final FileFilter[] defaultFileFilters = { defaultFileFilter };

	protected static final FileFilter[] testFileFilters = { xmlFileFilter,
			serializationFileFilter };

	protected UserProfile userProfile;

	protected SimpleDrawDocument doc;

	protected SimpleDrawView view;

	/**
	 * Default width of the canvas.
	 */
	protected int canvasWidth = 1000;

	/**
	 * Default height of the canvas.
	 */
	protected int canvasHeight = 800;

	protected boolean showRuler = true;

	/**
	 * Panel listening to document changes.
	 */
	protected DocumentChangeListener docChangeListener = null;

	/**
	 * Property sheet of the application.
	 */
	protected DrawShapePropertyPane propPane = null;

	/**
	 * Model property sheet of the application, similar to the draw shape
	 * property sheet.
	 */
	protected ModelPropertiesPane modelPropPane = null;

	/**
	 * Project action listener listening to project-related actions.
	 */
	protected ProjectListener projectListener = null;

	/**
	 * Project Pane.
	 */
	protected ProjectPane projectPane = null;

	/**
	 * Project tree panel.
	 */
	protected TabbedProjectPanel tabbedProjectPanel;

	/**
	 * Zooming combo box: to set the scale factor of the current view.
	 */
	protected JComboBox zoomBox;

	protected TemplatePanel templatePanel = null;

	protected StencilPanel stencilPanel = null;

	/**
	 * Flag that indicates whether we should use standard JVM fonts only.
	 * Standard JVM fonts include: Dialog, SansSerif, Serif and Monospaced.
	 */
	protected boolean useStandardFontsOnly = false;

	/**
	 * Flag that indicates if we should use the tabbed pane.
	 */
	protected boolean useTabbedPane = false;

	/**
	 * Drawing actions.
	 */
	protected static Map<String, DrawAction> actions = new HashMap<String, DrawAction>();

	/**
	 * Icons used to display drawing shapes.
	 */
	protected static Map<String, Icon> icons = new HashMap<String, Icon>();

	/**
	 * Button groups.
	 */
	protected Map<String, ButtonGroup> groups = new HashMap<String, ButtonGroup>();

	/**
	 * Tool bars of the application. One case is the main tool bar.
	 */
	protected Map<String, JComponent> toolbars = new HashMap<String, JComponent>();

	protected Map<String, JMenuItem> menus = new HashMap<String, JMenuItem>();

	/**
	 * List of input devices.
	 */
	protected List<InputDevice> devices = new ArrayList<InputDevice>(8);

	protected List<ToolPanel> templatePanels = new ArrayList<ToolPanel>(8);

	protected Map<String, Template> templates = new HashMap<String, Template>();

	protected Map<String, View> stencils = new HashMap<String, View>();

	protected Map<String, Encoder> encoderMap = new HashMap<String, Encoder>();

	protected String currentFilename = null;

	protected int currentFiletype = DEFAULT_FILE_TYPE;

	protected EditManager editManager;

	protected UndoChangeListener undoChangeListener;

	protected ProjectManager projectManager = null;

	protected HoverPopupManager hoverPopupManager = null;

	protected DrawAttr drawattr = new DrawAttr();

	protected ArrowAttr headArrowAttr = new ArrowAttr();

	protected ArrowAttr tailArrowAttr = new ArrowAttr();

	protected JMenu recentlyOpenedFilesMenu;

	protected OpenRecentFileListener recentlyOpenedFilesAction;

	protected JMenu recentlyOpenedProjectsMenu;

	protected OpenRecentProjectListener recentlyOpenedProjectsAction;

	protected static int untitledCount = 1;

	public static final boolean debug = false;

	public static final boolean testing = false;

	public static final Image drawFrameIcon = ResourceLoader
			.loadImage("graph/draw24");

	/**
	 * Flag that indicates if the app is an evaluation copy.
	 */
	protected static boolean evaluationCopy = true;

	/**
	 * Flag that indicates if the app is a testing copy.
	 */
	protected static boolean testingCopy = false;

	protected static String identification;

	protected static String prefix;

	/**
	 * Flag that indicates whether the app is running on MAC OS.
	 */
	protected static boolean isMac = false;

	/**
	 * Flag that indicates whether the app is running on Linux OS.
	 */
	protected static boolean isLinux = false;

	/**
	 * Flag that indicates whether the app is running on Windows OS.
	 */
	protected static boolean isWindows = false;

	/**
	 * Flag that indicates whether the app is running on Windows Vista OS.
	 */
	protected static boolean isWindowsVista = false;

	protected static Properties sysprop = new Properties();

	protected static String defaultDir = ".";

	protected static Map<String, FileEntry> recentlyOpenedFiles = new HashMap<String, FileEntry>();

	protected static Map<String, String> recentlyOpenedProjects = new HashMap<String, String>();

	protected static Map<String, Locale> localeMap = null;
	static {
		localeMap = new HashMap<String, Locale>();
		localeMap.put("default", Locale.getDefault());
		localeMap.put("US", Locale.US);
		localeMap.put("EN", Locale.ENGLISH);
		// "CN" and "ZH" both select simplified Chinese.
		localeMap.put("CN", Locale.SIMPLIFIED_CHINESE);
		localeMap.put("ZH", Locale.SIMPLIFIED_CHINESE);
		localeMap.put("FR", Locale.FRENCH);
	}

	protected static SplashScreen splashScreen = null;

	/**
	 * Java logging framework.
	 */
	protected static Handler xmlHandler = null;
	protected static Handler simpleHandler = null;
	protected static Logger log = null;
	protected final static String LOG_DIR = "logs";
	protected final static String STENCIL_DIR = "stencils";
	protected final static String LOG_FILE = "avmlog";
	protected final static String LOG_VERSION = "1.0";

	protected static LookAndFeelManager lookAndFeelManager;

	protected static AutoSave auto;

	/**
	 * Listener to the application.
	 */
	protected static AppListener appListener = null;

	private static DrawApp app;

	protected static List<DrawApp> frames = new ArrayList<DrawApp>(8);

	protected JMenuBar menuBar = null;

	public DrawApp() {
		this(null);
	}

	public DrawApp(DrawApp viewSource) {
		if (viewSource != null) {
			// Copies the 2x3 panel-name layout from the source frame, except slot [0][1], which
			// keeps this frame's own value.
			for (int i = 0; i <= LOWER_PANEL; i++) {
				for (int j = 0; j <= RIGHT_PANEL; j++) {
					if (!((i == UPPER_PANEL) && (j == CENTER_PANEL))) {
						panelNames[i][j] = viewSource.panelNames[i][j];
					}
				}
			}
		}
		setIconImage(drawFrameIcon);
		initDocView();

		initToolkit();

		// Splash progress advances 30, 80, 85, 90 through construction, and main sets 100
		// afterwards. Frames built without a splash screen skip it.
		setSplashProgress(30);
		// untitledCount is static, so "Untitled" numbering continues across every frame and new
		// tab in the process.
		String filename = "Untitled" + (untitledCount++);
		setCurrentFilename(filename);
		doc.setFilename(filename);
		doc.setName(filename);

		/**
		 * Processes the system configuration.
		 */
		new ConfigHelper(this).processSystemConfig();

		userProfile = new UserProfile(this);
		userProfile.processUserConfig();

		setSplashProgress(80);

		/**
		 * Validates the license.
		 */
		LicenseManager licenseManager = LicenseManager.getInstance();
		log.info("License: mode=" + licenseManager.getLicenseMode() + " DOR="
				+ new Date(licenseManager.getDateOfRegistration()) + " DOE="
				+ new Date(licenseManager.getDateOfExpiration()));
		// With an invalid license the app always exits with code 1, even after the user picks
		// "Update license". The updated license and profile are only saved for the next start.
		if (!licenseManager.isLicenseValid()) {
			System.out.println("Invalid license");
			log.info("License expired");
			hideSplashScreen();
			// Expired license
			String[] options = { "Update license", "Exit" };
			int answer = JOptionPane.showOptionDialog(this,
					getResourceString("ExpiredLicense.message"),
					getResourceString("InvalidLicenseDialog.title"),
					JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE,
					null, options, options[1]);
			if (answer == 0) {
				DrawAction listener = actions.get("License");
				if (listener instanceof LicenseListener) {
					((LicenseListener) listener).updateLicense();
					userProfile.saveUserConfig();
				}
			}
			exitApp(1);
		}

		setSplashProgress(85);

		useTabbedPane = !isSingleDocumentMode();
		view.setAlignment(2);

		/**
		 * For evaluation copy, the water mark "Evaluation Copy" should be drawn
		 * on top of the drawing canvas of each document.
		 */
		View.setWaterMark(isEvaluationCopy());

		Iterator<Encoder> it = getAllEncoders();
		while (it.hasNext()) {
			Encoder encoder = it.next();
			encoder.setWaterMark(isEvaluationCopy());
		}

		DrawShapeFactory shapeFactory = DrawShapeFactory.getInstance();
		shapeFactory.setIconMap(icons);

		editManager = new EditManager(this);
		JMenuItem undoItem = menus.get("Undo");
		JMenuItem redoItem = menus.get("Redo");
		undoChangeListener = new UndoChangeListener(undoItem, redoItem);
		undoChangeListener.setMain(this);
		UndoManager undoManager = doc.getUndoManager();
		if (undoManager != null) {
			undoManager.setChangeListener(undoChangeListener);
		}

		recentlyOpenedFilesMenu = (JMenu) menus.get("OpenRecent");
		Object action = actions.get("OpenRecentFile");
		if (action instanceof OpenRecentFileListener) {
			recentlyOpenedFilesAction = (OpenRecentFileListener) action;
		}
		recentlyOpenedProjectsMenu = (JMenu) menus.get("OpenRecentProject");
		action = actions.get("OpenRecentProject");
		if (action instanceof OpenRecentProjectListener) {
			recentlyOpenedProjectsAction = (OpenRecentProjectListener) action;
		}

		setSplashProgress(90);
		// A non-positive configured canvas size falls back to 1000x800, the same as the field
		// defaults.
		float cw = (canvasWidth > 0) ? canvasWidth : 1000;
		float ch = (canvasHeight > 0) ? canvasHeight : 800;
		view.setVirtualCanvasRectangle(new Rectangle2D.Float(0, 0, cw, ch));

		displayMessage(getResourceString("System") + " version "
				+ getResourceString("Version"));
		String toolbarName = "mainToolbar";
		JComponent tb = getToolBar(toolbarName);
		if (tb instanceof JToolBar) {
			toolbar = (JToolBar) tb;
		}
		makeZoomPanel();
		makeLocationLabel();
		createStatusBar();
		setUpContentPane(view, useTabbedPane);

		hoverPopupManager = new HoverPopupManager(this);

		loadInitialProjects();

		setFrameTitle();
	}

	/**
	 * Gets the current simple draw document.
	 * 
	 * @return the current simple draw document
	 */
	public SimpleDrawDocument getDoc() {
		return doc;
	}

	/**
	 * Gets the current simple draw view associated with the document.
	 * 
	 * @return the current simple draw view
	 */
	public SimpleDrawView getView() {
		return view;
	}

	/**
	 * Gets the project manager.
	 * 
	 * @return the project manager
	 */
	public ProjectManager getProjectManager() {
		return projectManager;
	}

	/**
	 * Gets the manager of hover pop-up dialog of DrawShape.
	 * 
	 * @return the manager of DrawShape hover pop-ups
	 */
	public HoverPopupManager getHoverPopupManager() {
		return hoverPopupManager;
	}

	/**
	 * Gets the default width of the virtual canvas.
	 * 
	 * @return the default width of the virtual canvas
	 */
	public int getCanvasWidth() {
		return canvasWidth;
	}

	/**
	 * Gets the default height of the virtual canvas.
	 * 
	 * @return the default height of the virtual canvas
	 */
	public int getCanvasHeight() {
		return canvasHeight;
	}

	/**
	 * Gets the action with the given action command.
	 * 
	 * @param command
	 *            the action command
	 * @return the action associated with the given action command
	 */
	public static DrawAction getDrawAction(String command) {
		return (command != null) ? actions.get(command) : null;
	}

	/**
	 * Gets the listener of the action with the given action command.
	 * 
	 * @param command
	 *            the action command
	 * @return the listener of the action with the given action command
	 */
	public static ActionListener getAction(String command) {
		if (command != null) {
			Object action = actions.get(command);
			if (action instanceof ActionListener) {
				return (ActionListener) action;
			}
		}
		return null;
	}

	/**
	 * Gets a map of icons.
	 * 
	 * @return a map of icons keyed by strings
	 */
	public static Map<String, Icon> getIcons() {
		return icons;
	}

	/**
	 * Adds a new icon in to the icon map.
	 * 
	 * @param key
	 *            the key
	 * @param icon
	 *            the icon
	 */
	public static void addIcon(String key, Icon icon) {
		if (key != null && icon != null) {
			icons.put(key, icon);
		}
	}

	/**
	 * Gets the icon with the given key.
	 * 
	 * @param key
	 *            the key
	 * @return the icon with the given key
	 */
	public static Icon getIcon(String key) {
		return (key != null) ? icons.get(key) : null;
	}

	/**
	 * Find the template with the given name.
	 * 
	 * @param name
	 *            the template name
	 * @return the template with the given name
	 */
	public Template getTemplate(String name) {
		return (name != null) ? templates.get(name) : null;
	}

	/**
	 * Gets the current tool panel.
	 * 
	 * @return the current tool panel
	 */
	public ToolPanel getCurrentToolPanel() {
		if (templatePanel != null) {
			return templatePanel.getCurrentToolPanel();
		}
		return null;
	}

	/**
	 * Find the current template.
	 * 
	 * @return the current template
	 */
	public Template getCurrentTemplate() {
		if (templatePanel != null) {
			ToolPanel panel = templatePanel.getCurrentToolPanel();
			if (panel != null) {
				String name = panel.getTemplateName();
				return templates.get(name);
			}
		}
		return null;
	}

	/**
	 * Gets the component that represents the tool bar specified by the given
	 * name.
	 * 
	 * @param name
	 *            the tool bar name
	 * @return the component that represents the tool bar speified by the name,
	 *         if not exists, return null
	 */
	public JComponent getToolBar(String name) {
		if (name != null) {
			Object toolbar = toolbars.get(name);
			if (toolbar instanceof JComponent) {
				return (JComponent) toolbar;
			}
		}
		return null;
	}

	/**
	 * Find a button in the toolbar specified by its name that has the given
	 * command name.
	 * 
	 * @param toolbarName
	 *            the toolbar name
	 * @param command
	 *            the command name
	 * @return the button that generates the command
	 */
	public JComponent findToolButton(String toolbarName, String command) {
		if (toolbarName != null && command != null) {
			JComponent toolbar = toolbars.get(toolbarName);
			if (toolbar instanceof JToolBar) {
				JToolBar jToolbar = (JToolBar) toolbar;
				int numComps = jToolbar.getComponentCount();
				for (int i = 0; i < numComps; i++) {
					Component comp = jToolbar.getComponent(i);
					if (comp instanceof AbstractButton) {
						AbstractButton button = (AbstractButton) comp;
						if (command.equals(button.getActionCommand())) {
							return button;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Adds an encoder.
	 * 
	 * @param encoder
	 *            the encoder to be added
	 */
	public void addEncoder(Encoder encoder) {
		if (encoder != null) {
			String name = encoder.getName();
			if (name != null) {
				encoderMap.put(name, encoder);
			}
		}
	}

	/**
	 * Gets the encoder with the given name.
	 * 
	 * @param name
	 *            the encoder name
	 * @return the encoder with the given name
	 */
	public Encoder getEncoder(String name) {
		return (name != null) ? encoderMap.get(name) : null;
	}

	/**
	 * Gets all the encoders.
	 * 
	 * @return all the encoders
	 */
	public Iterator<Encoder> getAllEncoders() {
		return encoderMap.values().iterator();
	}

	/**
	 * Sets the view of the encoder.
	 * 
	 * @param encoder
	 *            the encoder
	 */
	public void setEncoderView(Encoder encoder) {
		if (encoder != null) {
			encoder.setView(view);
		}
	}

	/**
	 * Gets the document change listener.
	 * 
	 * @return the document change listener
	 */
	public DocumentChangeListener getDocumentChangeListener() {
		return docChangeListener;
	}

	public DrawShapePropertyPane getDrawShapePropertyPane() {
		return propPane;
	}

	/**
	 * Gets the model properties pane.
	 * 
	 * @return the model properties pane
	 */
	public ModelPropertiesPane getModelPropertiesPane() {
		return modelPropPane;
	}

	/**
	 * Sets the visual properties of selected shapes in this view.
	 */
	public void updateShapeVisualProperties() {
		if (propPane != null) {
			propPane.updateAttributes();
		}
	}

	/**
	 * Shows the property sheet of the draw shape.
	 * 
	 * @param shape
	 *            the draw shape
	 */
	public void showShapeProperties(DrawShape shape) {
		if (propPane != null) {
			// Compound shapes clear the visual property sheet, while the model pane still receives
			// the shape.
			if (!(shape instanceof CompoundDrawShape)) {
				propPane.show(shape);
			} else {
				propPane.show(null);
			}
		}

		if (modelPropPane != null) {
			modelPropPane.show(shape);
		}
	}

	// Getters and setters

	/**
	 * Checks if the application should use the standard JVM fonts only.
	 * 
	 * @return true if the application should use the standard JVM fonts only,
	 *         false otherwise
	 */
	public boolean isUseStandardFontsOnly() {
		return useStandardFontsOnly;
	}

	/**
	 * Sets if the application should use the standard JVM fonts only.
	 * 
	 * @param flag
	 *            true if the application should use the standard JVM fonts
	 *            only, false otherwise
	 */
	public void setUseStandardFontsOnly(boolean flag) {
		this.useStandardFontsOnly = flag;
	}

	/**
	 * Checks if the view is showing the ruler.
	 * 
	 * @return true if the view is showing the ruler, false otherwise
	 */
	public boolean isShowRuler() {
		return showRuler;
	}

	/**
	 * Sets if the view should show the ruler.
	 * 
	 * @param showRuler
	 *            true if the view should show the ruler, false otherwise
	 */
	public void setShowRuler(boolean showRuler) {
		this.showRuler = showRuler;
		if (view != null) {
			view.setShowRuler(showRuler);
		}
	}

	/**
	 * Gets the current drawing attributes.
	 * 
	 * @return the current drawing attributes
	 */
	public DrawAttr getDrawAttr() {
		return drawattr;
	}

	/**
	 * Gets the template panel.
	 * 
	 * @return the template panel
	 */
	public TemplatePanel getTemplatePanel() {
		return templatePanel;
	}

	public DrawCanvas getCanvas() {
		return view.getCanvas();
	}

	/**
	 * Gets the projects tree.
	 * 
	 * @return the projects tree
	 */
	public JTree getProjectTree() {
		return projectPane.getProjectTree();
	}

	/**
	 * Creates a new document and its view.
	 */
	protected void initDocView() {
		doc = new DrawAppDocument(this);
		view = new DrawAppView(this, doc);
		view.setShowRuler(showRuler);
		View.setWaterMark(isEvaluationCopy());
	}

	/**
	 * Initializes document and view.
	 * 
	 * @param doc
	 *            the simple draw document
	 */
	protected void initDocView(SimpleDrawDocument doc) {
		if (doc != null) {
			this.doc = doc;
			this.view = doc.makeView();
			view.setShowRuler(showRuler);
			View.setWaterMark(isEvaluationCopy());
		} else {
			initDocView();
		}
	}

	/**
	 * Sets the current document and view. This method is called every time the
	 * current tab is switched by the user.
	 * 
	 * @param doc
	 *            the draw document
	 * @param view
	 *            the draw view
	 */
	protected void setDocView(SimpleDrawDocument doc, SimpleDrawView view) {
		// Called on every tab switch. Re-binding the undo listener and posting a change event
		// refreshes the Undo and Redo items for the new document.
		this.doc = doc;
		this.view = view;
		if (doc != null) {
			currentFilename = doc.getFilename();
			currentFiletype = doc.getFiletype();

			UndoManager undoManager = doc.getUndoManager();
			if (undoManager != null) {
				undoManager.setChangeListener(undoChangeListener);
				undoManager.postChangeEvent();
			}
			editManager.resetDocView();
		}
	}

	/**
	 * Initializes a partition model for the given project.
	 */
	protected void initProjectModel(Project project) {
		if (project != null) {
			String name = project.getName();
			PartitionRoot pr = null;
			// UML projects get a UMLModel and all others get a PartitionRootImpl. Either way the
			// root is registered with the model repository before it is attached to the project.
			if (project.getProjectType() == ProjectType.UML) {
				pr = new UMLModel(name);
			} else {
				pr = new PartitionRootImpl(name);
			}

			ModelRepository mr = ModelRepository.getInstance();
			mr.addPartition(pr);

			project.setModel(pr);
		}
	}

	protected void initDrawShapeFactory(DrawShapeFactory shapeFactory) {
		if (shapeFactory != null) {
			shapeFactory.addPrototype("LineShape", new LineShape());
			shapeFactory.addPrototype("RectangleShape", new RectangleShape());
			shapeFactory.addPrototype("FilledRectangleShape", new RectangleShape(true));
			shapeFactory.addPrototype("RoundRectangleShape", new RoundRectangleShape());
			shapeFactory.addPrototype("FilledRoundRectangleShape", new RoundRectangleShape(true));
			shapeFactory.addPrototype("EllipseShape", new EllipseShape());
			shapeFactory.addPrototype("FilledEllipseShape", new EllipseShape(true));
			shapeFactory.addPrototype("CircleShape", new CircleShape());
			shapeFactory.addPrototype("ScribbleShape", new ScribbleShape());
			shapeFactory.addPrototype("PolygonShape", new PolygonShape());
			shapeFactory.addPrototype("PolyLineShape", new PolyLineShape());
			shapeFactory.addPrototype("QuadCurveShape", new QuadCurveShape());
			shapeFactory.addPrototype("CubicCurveShape", new CubicCurveShape());
			shapeFactory.addPrototype("PolyCurveShape", new PolyCurveShape());
			shapeFactory.addPrototype("OrthogonalLineShape", new OrthogonalLineShape());
			shapeFactory.addPrototype("CompartmentalRectangleShape", new CompartmentalRectangleShape());
			shapeFactory.addPrototype("CompartmentalRoundRectangleShape", new CompartmentalRoundRectangleShape());
			shapeFactory.addPrototype("TitledShape", new TitledShape());

			TextShape textShape;
			shapeFactory.addPrototype("TextShape", textShape = new TextShape());
			// The text prototype shows a cursor, so text shapes created from it start in an
			// editable state.
			textShape.showCursor(true);

			shapeFactory.addPrototype("TextBox", new BoxGroup());
			shapeFactory.addPrototype("ImageShape", new ImageShape());
			shapeFactory.addPrototype("RectangularShape", new RectangularShape());
			shapeFactory.addPrototype("RegularPolygonShape", new RegularPolygonShape());
			shapeFactory.addPrototype("CompoundDrawShape", new CompoundDrawShape());
			shapeFactory.addPrototype("Group", new Group());
			shapeFactory.addPrototype("BoxGroup", new BoxGroup());
			shapeFactory.addPrototype("RectangularGroup", new RectangularGroup());
			shapeFactory.addPrototype("DisjointGroup", new DisjointGroup());
			shapeFactory.addPrototype("ScalableCompoundDrawShape", new ScalableCompoundDrawShape());
			shapeFactory.addPrototype("RotatableCompoundDrawShape", new RotatableCompoundDrawShape());

			shapeFactory.addPrototype("LineEdge", new LineShape(true));
			// A 20x30 rectangle at the origin. The flags differ from the plain rectangle
			// prototype.
			shapeFactory.addPrototype("RectNode", new RectangleShape(0.0f, 0.0f, 20.0f, 30.0f, false, true));
		}
	}

	/**
	 * Initializes the drawing toolkit.
	 */
	protected void initToolkit() {
		toolkit = new DrawToolkit(512);
		DrawShapeFactory shapeFactory = DrawShapeFactory.getInstance();
		// Prototypes must be registered before the tools are built, because every tool below casts
		// a prototype looked up by name. A renamed or retyped prototype fails here.
		initDrawShapeFactory(shapeFactory);

		addTool("Line", new TwoEndsDrawTool((LineShape) shapeFactory.getPrototype("LineShape"), DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR, "Line"));
		addTool("Rect", new TwoEndsDrawTool((RectangleShape) shapeFactory.getPrototype("RectangleShape"), DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR, "Rect"));
		addTool("Oval", new TwoEndsDrawTool((EllipseShape) shapeFactory.getPrototype("EllipseShape"), DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR, "Oval"));
		addTool("Circle", new CircleDrawTool((CircleShape) shapeFactory.getPrototype("CircleShape"), DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR));
		addTool("Scribble", new ScribbleTool((ScribbleShape) shapeFactory.getPrototype("ScribbleShape"), DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR));
		addTool("Point", new MultiPointTool());
		addTool("Group", new GroupTool());

		addTool("Polygon", new PolyShapeDrawTool((PolygonShape) shapeFactory.getPrototype("PolygonShape"), DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR, "Polygon"));
		addTool("Polyline", new PolyShapeDrawTool((PolyLineShape) shapeFactory.getPrototype("PolyLineShape"), DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR, "Polyline"));
		addTool("FilledRect", new TwoEndsDrawTool((RectangleShape) shapeFactory.getPrototype("FilledRectangleShape"), DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR, "FilledRect"));
		addTool("FilledOval", new TwoEndsDrawTool((EllipseShape) shapeFactory.getPrototype("FilledEllipseShape"), DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR, "FilledOval"));
		addTool("Text", new TextTool(DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR));
		addTool("RoundRect", new TwoEndsDrawTool((RoundRectangleShape) shapeFactory.getPrototype("RoundRectangleShape"), DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR, "RoundRect"));
		addTool("FilledRoundRect", new TwoEndsDrawTool((RoundRectangleShape) shapeFactory.getPrototype("FilledRoundRectangleShape"), DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR, "FilledRoundRect"));
		addTool("Arc", new CurveTool((QuadCurveShape) shapeFactory.getPrototype("QuadCurveShape"), DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR, "Arc"));
		addTool("Curve", new CurveTool((CubicCurveShape) shapeFactory.getPrototype("CubicCurveShape"), DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR, "Curve"));
		addTool("PolyCurve", new PolyShapeDrawTool((PolyCurveShape) shapeFactory.getPrototype("PolyCurveShape"), DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR, "PolyCurve"));
		addTool("OrthogonalLine", new PolyShapeDrawTool((OrthogonalLineShape) shapeFactory.getPrototype("OrthogonalLineShape"), DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR, "OrthogonalLine"));

		ImageShapeListener imgListener = new ImageShapeListener();
		String dir = defaultDir;
		imgListener.setCurrentDirectory(dir);
		addTool("Image", new OnePointShapeTool((ImageShape) shapeFactory.getPrototype("ImageShape"), imgListener, DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR));

		view.setDrawToolkit(toolkit);
		// The selection tool ("Point") is active at start.
		toolkit.setCurrentTool("Point", view);
	}

	protected void initProjectManager(ProjectInfo projInfo) {
		if (projInfo != null) { // New project
			projectMode = true;

			projectManager = new ProjectManager(this, projInfo.projName, projInfo.projType);
			projectManager.setDefaultItemNameType(projInfo.itemName, projInfo.itemType);
			doc.setDocumentType(projInfo.itemType);
			ProjectItem projectItem = new ProjectItem(doc);
			projectItem.setName(projectManager.getNewDefaultItemName());
			setCurrentFilename(doc.getFilename());
			Project dp = projectManager.getDefaultProject();
			dp.setDefaultDir(getDefaultDir());
			dp.setWorkingDir(getDefaultDir());

			// UML projects place the first item inside a "Model" folder. Other project types place
			// it directly under the project.
			if (projInfo.projType == ProjectType.UML) {
				ProjectFolder pf = new ProjectFolder("Model", ProjectFolder.Type.UML_Model);
				projectManager.addProjectItem(pf, dp, false);
				projectManager.addProjectItem(projectItem, pf, false);
			} else {
				projectManager.addProjectItem(projectItem, dp, false);
			}
			projectManager.setCurrentItem(projectItem);

			initProjectModel(dp);

			if (projectListener != null) {
				projectListener.refresh();
			}
		}
	}

	protected void setProjectListener(ProjectPane pane) {
		// Creates a default project manager the first time, holding the current document, and
		// hands it to the pane.
		if (projectManager == null) {
			projectMode = true;

			projectManager = new ProjectManager(this);
			ProjectItem projectItem = new ProjectItem(doc);
			Project dp = projectManager.getDefaultProject();
			projectManager.addProjectItem(projectItem, dp, false);

			initProjectModel(dp);

			if (pane != null) {
				pane.setProjectManager(projectManager);
			}
		}
		projectManager.setProjectListener(pane);
	}

	public ProjectListener getProjectListener() {
		return projectListener;
	}

	protected void loadInitialProjects() {
		List<String> projlist = userProfile.getInitProjects();
		// Projects that fail to load are skipped without any message.
		if (projlist != null && projlist.size() > 0) {
			Project dp = projectManager.getDefaultProject();
			Iterator<String> it = projlist.iterator();
			while (it.hasNext()) {
				try {
					String filename = it.next();
					loadProject(filename, true);
				} catch (IOException ex1) {
				} catch (ProjectException ex) {
				} catch (DocumentException ex2) {
				}
			}

			/**
			 * The default project is dropped once other projects are loaded;
			 * otherwise its current document is reopened.
			 */
			if (dp != null && projectManager.containsProject(dp)) {
				if (projectManager.getNumOfProjects() > 1) {
					projectManager.removeProject(dp);
				} else { // Only one project and this is the default project
					ProjectItem projitem = projectManager.getCurrentItem();
					if (projitem != null) {
						try {
							// The default project's current item is reopened from the default
							// project's working directory as an XML (type 2) file.
							String filename = dp.getWorkingDir() + File.separator + projitem.getDocumentPath();
							doc.openFile(filename, XML_FILE_TYPE);
						} catch (IOException ex3) {
						} catch (DocumentException ex4) {
						}
					}
				}
			}
		}
	}

	/**
	 * Creates a scratch pad.
	 */
	protected void createScratchPad() {
		initDocView();
		doc.setName("*Scratch*");
		doc.setDocumentType(DocumentType.Generic_Diagram);
		addViewTab(view);
	}

	protected JMenu createTestMenu() {
		return null;
	}

	/**
	 * Shows the drawing frame.
	 */
	public void showDrawFrame() {
		setVisible(true);
	}

	/**
	 * Hides the drawing frame.
	 */
	public void hideDrawFrame() {
		setVisible(false);
	}

	/**
	 * Sets the dimension of the editable virtual canvas.
	 * 
	 * @param w
	 *            the width of the virtual canvas in pixels
	 * @param h
	 *            the height of the virtual canvas in pixels
	 */
	public void setCanvasDimension(float w, float h) {
		// Also stores the size on the document, along with the view.
		view.setVirtualCanvasRectangle(new Rectangle2DFloat(0, 0, w, h));
		doc.setCanvasWidth(w);
		doc.setCanvasHeight(h);
	}

	public static void fitCanvas(SimpleDrawView view) {
		fitCanvas(view, 0, 0);
	}

	public static void fitCanvas(SimpleDrawView view, float defaultWidth,
			float defaultHeight) {
		if (view != null) {
			float w = defaultWidth;
			float h = defaultHeight;
			SimpleDrawDocument doc = view.getSimpleDrawDocument();

			// Shifts every shape so the drawing's bounds start at (ep, ep), then sizes the canvas
			// to the bounds plus ep on each side. Bounds at x=100, y=50 with size 300x200 move by
			// (-80, -30), giving a 340x240 canvas. With defaults of 1000x800 the canvas stays
			// 1000x800.
			float ep = 20.0f;
			Rectangle2D rect = doc.getBounds();
			doc.moveAll(ep - (float) rect.getX(), ep - (float) rect.getY());

			w = (float) rect.getWidth() + ep * 2;
			h = (float) rect.getHeight() + ep * 2;

			// The defaults act only as a minimum. With the (0, 0) defaults from the one-argument
			// overload, the canvas fits the drawing plus the margin.
			if (w < defaultWidth) {
				w = defaultWidth;
			}
			if (h < defaultHeight) {
				h = defaultHeight;
			}

			doc.setCanvasWidth(w);
			doc.setCanvasHeight(h);
			view.setVirtualCanvasRectangle(new Rectangle2DFloat(0, 0, w, h));
		}
	}

	/**
	 * Shows a dialog asking if the current document should be saved.
	 * 
	 * @param messageKey
	 *            the message key
	 */
	protected boolean saveCurrentFileDialog(String messageKey) {
		return saveFileDialog(doc, messageKey);
	}

	/**
	 * Shows a dialog asking if the specified document should be saved.
	 * 
	 * @param doc
	 *            the simple draw document
	 * @param messageKey
	 *            the message key
	 */
	protected boolean saveFileDialog(SimpleDrawDocument doc, String messageKey) {
		// A null document has nothing to save, so the caller may always proceed.
		if (doc == null) {
			return true;
		}
		boolean canProceed = false;
		if (doc.isDocumentChanged()) {
			int option = JOptionPane.showConfirmDialog(this,
					getResourceString(messageKey + ".message"),
					getResourceString(messageKey + ".title"),
					JOptionPane.YES_NO_CANCEL_OPTION);

			// After Yes, the caller may proceed whether or not the save succeeded, because save
			// failures are only reported in a dialog. Cancel, or closing the dialog, returns
			// false.
			if (option == JOptionPane.YES_OPTION) {
				if (doc != this.doc && tabbedPane != null) {
					int index = findViewTab(doc);
					if (index >= 0) {
						tabbedPane.setSelectedIndex(index);
						tabbedViewChanged(getViewTabAt(index));
					}
				}
				try {
					// A name still starting with "Untitled" has never been given a real file name,
					// so it goes through Save As instead.
					if (currentFilename != null
							&& !currentFilename.startsWith("Untitled")) {
						saveFile();
					} else { // Untitled
						saveAsFile();
					}
				} catch (IOException ex) { // Library exception
					String mesg = "Save file error: " + currentFilename;
					String content = ex.getMessage();
					displayMessage(mesg);
					JOptionPane.showMessageDialog(this, mesg + "\n" + content,
							"Save File Error", JOptionPane.ERROR_MESSAGE);
				} catch (DocumentException ex2) {
					String mesg = "Save file error: " + currentFilename;
					String content = ex2.getMessage();
					displayMessage(mesg);
					JOptionPane.showMessageDialog(this, mesg + "\n" + content,
							"Save File Error", JOptionPane.ERROR_MESSAGE);
				}
				canProceed = true;
			} else if (option == JOptionPane.NO_OPTION) {
				canProceed = true;
			}
		} else {
			canProceed = true;
		}
		return canProceed;
	}

	/**
	 * Shows a dialog asking if the changed projects should be saved.
	 * 
	 * @param messageKey
	 *            the message key
	 */
	protected boolean saveProjectItemsDialog(String messageKey) {
		boolean canProceed = false;

		// Without a project manager, or with no changed projects, this returns true and no dialog
		// is shown.
		if (projectManager != null && projectManager.hasChangedProjects()) {
			int option = JOptionPane.showConfirmDialog(this,
					getResourceString(messageKey + ".message"),
					getResourceString(messageKey + ".title"),
					JOptionPane.YES_NO_CANCEL_OPTION);

			if (option == JOptionPane.YES_OPTION) {
				try {
					projectManager.saveAllProjects();
				} catch (IOException ex) { // Library exception
					String mesg = "Save project error";
					String content = ex.getMessage();
					displayMessage(mesg);
					JOptionPane.showMessageDialog(this, mesg + "\n" + content,
							"Save Project Error", JOptionPane.ERROR_MESSAGE);
				} catch (DocumentException ex2) {
					String mesg = "Save project error";
					String content = ex2.getMessage();
					displayMessage(mesg);
					JOptionPane.showMessageDialog(this, mesg + "\n" + content,
							"Save Project Error", JOptionPane.ERROR_MESSAGE);
				}
				canProceed = true;
			} else if (option == JOptionPane.NO_OPTION) {
				canProceed = true;
			}
		} else {
			canProceed = true;
		}
		return canProceed;
	}

	public boolean deleteProjectItemDialog(String messageKey, String itemName) {
		boolean deleteOK = false;
		String title = getResourceString(messageKey + ".title");
		String message = MessageFormat.format(
				getResourceString(messageKey + ".message"), itemName);

		int option = JOptionPane.showConfirmDialog(this, message, title,
				JOptionPane.YES_NO_OPTION);
		if (option == JOptionPane.YES_OPTION) {
			deleteOK = true;
		}
		return deleteOK;
	}

	/**
	 * Exits the drawing frame. If the current document has been changed it asks
	 * if the document should be saved.
	 */
	protected void exitDrawFrame() {
		int exitcode = 1;
		boolean canProceed = false;

		if (projectManager != null) {
			canProceed = saveProjectItemsDialog("ExitProjectDialog");
		} else {
			canProceed = saveCurrentFileDialog("ExitDialog");
		}

		if (canProceed) {
			// Only the last open frame saves the user profile and ends the JVM. Any other frame
			// just hides and disposes itself.
			frames.remove(this);
			if (frames.size() > 0) {
				setVisible(false);
				dispose();
			} else {
				userProfile.saveUserConfig();
				exitApp(0);
			}
		}
	}

	/**
	 * Actions to perform when the current view (tab) is changed. Subclasses
	 * could override this method to perform application-specific actions.
	 * 
	 * @param view
	 *            the new view
	 */
	protected void tabbedViewChanged(SimpleDrawView view) {
		if (view != null) {
			SimpleDrawDocument doc = view.getSimpleDrawDocument();

			setDocView(doc, view);
			view.setDrawToolkit(toolkit);
			view.activateView();

			if (docChangeListener != null) {
				docChangeListener.reset();
			}

			currentFilename = doc.getFilename();
			currentFiletype = doc.getFiletype();

			// Update zoomBox
			int step = findZoomStep((int) (view.getScaleFactor() * 100));
			zoomBox.setSelectedIndex(step);

			// Update template panel: update the active template and
			// the ToolPanel
			if (templatePanel != null) {
				DocumentType type = doc.getDocumentType();
				String key = null;
				// Several UML diagram types have no template of their own and use "UML - Class".
				// Any other type leaves the selected template unchanged.
				if (DocumentType.Generic_Diagram == type) {
					key = "Generic Diagram";
				} else if (DocumentType.Flow_Chart_Diagram == type) {
					key = "Flow Chart";
				} else if (DocumentType.UML_Diagram == type) {
					key = "UML - Class";
				} else if (DocumentType.UML_Class_Diagram == type) {
					key = "UML - Class";
				} else if (DocumentType.UML_Activity_Diagram == type) {
					key = "UML - Activity";
				} else if (DocumentType.UML_Communication_Diagram == type) {
					key = "UML - Class";
				} else if (DocumentType.UML_Component_Diagram == type) {
					key = "UML - Class";
				} else if (DocumentType.UML_Composite_Diagram == type) {
					key = "UML - Class";
				} else if (DocumentType.UML_Deployment_Diagram == type) {
					key = "UML - Class";
				} else if (DocumentType.UML_Interaction_Diagram == type) {
					key = "UML - Class";
				} else if (DocumentType.UML_Object_Diagram == type) {
					key = "UML - Class";
				} else if (DocumentType.UML_Package_Diagram == type) {
					key = "UML - Package";
				} else if (DocumentType.UML_Sequence_Diagram == type) {
					key = "UML - Sequence";
				} else if (DocumentType.UML_State_Diagram == type) {
					key = "UML - State";
				} else if (DocumentType.UML_Timimg_Diagram == type) {
					key = "UML - Class";
				} else if (DocumentType.UML_Use_Case_Diagram == type) {
					key = "UML - Use Case";
				}

				if (key != null) {
					templatePanel.selectTemplate(key);
				}
			}

			if (projectMode && projectListener != null) {
				projectListener.documentSelected(doc);
			}
			setFrameTitle();
		}
	}

	public void updateDocumentTitle(SimpleDrawDocument doc) {
		if (doc != null) {
			setCurrentFilename(doc.getFilename());
			updateTabTitle(doc);
		}
	}

	public void newStencil() {
		Object listener = actions.get("NewStencil");
		if (listener instanceof NewStencilListener) {
			((NewStencilListener) listener).actionPerformed(null);
		}
	}

	/**
	 * Creates a new stencil.
	 * 
	 * @param filename
	 *            the file name
	 */
	public void newStencil(String name, String filename, DocumentType documentType) {
		if (filename != null) {
			if (name == null) {
				name = SimpleDrawDocument.getNameFromFilename(filename);
			}
			setCurrentFilename(filename);
			initDocView();
			doc.setFilename(filename);
			doc.setName(name);
			doc.setNamespace(namespaceURI, namespacePrefix);
			doc.setDocumentType(documentType);
			// Code 10 marks the document as a stencil, which getExtension maps to the sml
			// extension.
			doc.setFiletype(XML_STENCIL_FILE_TYPE);
			view.setStencilMode(true);
			if (doc instanceof GraphDocument) {
				((GraphDocument) doc).initModel();
			}
			addViewTab(view, getIcon("Stencil"));
		}
	}

	/**
	 * Creates a new project item through the new project item action.
	 */
	public void newProjectItem(ProjectFolder folder) {
		Object listener = actions.get("NewProjectItem");
		if (listener instanceof NewProjectItemListener) {
			NewProjectItemListener npl = (NewProjectItemListener) listener;
			npl.setParent(folder);
			npl.actionPerformed(null);
		}
	}

	public void newProjectItem(ProjectFolder folder, DocumentType docType) {
		newProjectItem(folder, null, docType);
	}

	/**
	 * Creates a new project item with a new document.
	 * 
	 * @param folder
	 *            the parent project folder
	 * @param filename
	 *            the filename
	 * @param docType
	 *            the document type
	 */
	public void newProjectItem(ProjectFolder folder, String filename,
			DocumentType docType) {
		String docName;

		// With no folder given: a selected folder is used, else the selected item's parent, else
		// the current project. This requires a project manager.
		if (folder == null) {
			ProjectItem pi = projectManager.getCurrentItem();
			if (pi != null) {
				if (pi instanceof ProjectFolder) {
					folder = (ProjectFolder) pi;
				} else {
					folder = pi.getParent();
				}
			}
			if (folder == null) {
				folder = projectManager.getCurrentProject();
			}
		}

		String docExt = "." + getDocumentExtension(docType);

		// An empty name gets the folder's next default item name. A given name gets the type's
		// extension appended when it is missing.
		if (filename == null || filename.length() == 0) {
			docName = folder.getNewItemName(Document.getDefaultFilename(docType));
			filename = docName + docExt;
		} else {
			docName = SimpleDrawDocument.getNameFromFilename(filename);
			if (!filename.endsWith(docExt)) {
				filename = filename + docExt;
			}
		}

		setCurrentFilename(filename);
		initDocView();

		doc.setFilename(filename);
		doc.setName(docName);
		doc.setNamespace(namespaceURI, namespacePrefix);
		doc.setDocumentType(docType);

		if (doc instanceof GraphDocument) {
			((GraphDocument) doc).initModel();
		}

		ProjectItem projectItem = new ProjectItem(doc);
		projectManager.addProjectItem(projectItem, folder);
		addViewTab(view, getDocumentIcon(docType));
	}

	protected Icon getDocumentIcon(Document doc) {
		if (doc != null) {
			return getDocumentIcon(doc.getDocumentType());
		}
		return null;
	}

	/**
	 * Only the listed UML types have an icon; any other type gets null.
	 */
	public Icon getDocumentIcon(DocumentType docType) {
		if (docType != null) {
			switch (docType) {
			case UML_Class_Diagram:
				return icons.get("UMLClassDiagram.Class1");
			case UML_Activity_Diagram:
				return icons.get("UMLActivityDiagram.SendEvent");
			case UML_Package_Diagram:
				return icons.get("UMLPackageDiagram.Package1");
			case UML_Sequence_Diagram:
				return icons.get("UMLSequenceDiagram.Object");
			case UML_State_Diagram:
				return icons.get("UMLStateDiagram.StateMachine");
			case UML_Use_Case_Diagram:
				return icons.get("UMLUseCaseDiagram.UseCase");
			}
		}
		return null;
	}

	public void addDocument(SimpleDrawDocument doc) {
		initDocView(doc);
		addViewTab(view, getDocumentIcon(doc.getDocumentType()));
	}

	public String getDocumentFilename(String title, DocumentType docType) {
		if (title != null) {
			String docExt = "." + getDocumentExtension(docType);
			// Appends the type's extension unless the title already ends with it. A null title
			// gives null.
			if (!title.endsWith(docExt)) {
				return title + docExt;
			} else {
				return title;
			}
		}
		return null;
	}

	/**
	 * Autosaves every tab that holds a draw view. Other tab contents are skipped.
	 */
	public void autoSaveAllDocuments() {
		if (tabbedPane != null) {
			int count = tabbedPane.getTabCount();
			for (int i = 0; i < count; i++) {
				Component comp = tabbedPane.getComponentAt(i);
				if (comp instanceof SimpleDrawView) {
					SimpleDrawView view = (SimpleDrawView) comp;
					SimpleDrawDocument doc = view.getSimpleDrawDocument();
					ProjectItem item = (projectManager != null) ? projectManager.findItem(doc) : null;
					if (item == null) {
						doc.autoSaveFile();
					} else if (doc.isDocumentChanged()) {
						// A project document's filename is relative to the project, so the copy goes beside its full path.
						try { doc.saveXMLFile(item.getDocumentFullPath() + "~"); }
						catch (IOException exception) { }
						catch (DocumentException exception) { }
					}
				}
			}
		}
	}

	/**
	 * Creates a new file in the current tab.
	 */
	protected void newFile() {
		// In project mode this creates a new project item in a new tab. Otherwise the current
		// document is cleared and renamed in place.
		if (projectMode) {
			newProjectItem(null);
		} else {
			String name = "Untitled" + (untitledCount++);
			String defaultExt = getDocumentExtension(null);
			String filename = name + "." + defaultExt;
			setCurrentFilename(filename);

			doc.newFile();
			setChanged(false);

			doc.setFilename(filename);
			doc.setName(name);
			doc.setNamespace(namespaceURI, namespacePrefix);
		}
		view.refresh();
	}

	/**
	 * Creates a new file in a new tab.
	 */
	protected void newTab() {
		initDocView();
		String name = "Untitled" + (untitledCount++);
		String defaultExt = getDocumentExtension(null);
		String filename = name + "." + defaultExt;
		setCurrentFilename(filename);

		doc.setFilename(filename);
		doc.setName(name);
		doc.setNamespace(namespaceURI, namespacePrefix);

		addViewTab(view, getDocumentIcon(doc.getDocumentType()));
	}

	/**
	 * Loads the file with the given name.
	 * 
	 * @param filename
	 *            the file name
	 */
	public void loadFile(String filename, String docName) throws IOException,
			DocumentException {
		openFile(filename, docName, XML_FILE_TYPE, DocumentType.Generic_Diagram, null, false);
	}

	/**
	 * Loads the file with the given name and type.
	 * 
	 * @param filename
	 *            the file name
	 * @param fileType
	 *            the file type
	 */
	public void loadFile(String filename, String docName, int fileType)
			throws IOException, DocumentException {
		System.out.println("DrawApp.loadFile() " + filename);
		openFile(filename, docName, fileType, DocumentType.Generic_Diagram, null, false);
	}

	public void loadFile(String filename, String docName, DocumentType docType)
			throws IOException, DocumentException {
		// A serialised (.dse) item is read as such; any other is read as XML.
		int filetype = filename.toLowerCase().endsWith("." + serializationFileExtension) ? SERIALIZATION_FILE_TYPE : XML_FILE_TYPE;
		openFile(filename, docName, filetype, docType, null, false);
	}

	protected void openFile(String filename, int filetype) throws IOException,
			DocumentException {
		openFile(filename, null, filetype, DocumentType.Generic_Diagram, null, projectMode);
	}

	protected void openFile(String filename, int filetype, ProjectFolder folder)
			throws IOException, DocumentException {
		openFile(filename, null, filetype, DocumentType.Generic_Diagram, folder, projectMode);
	}

	protected void openFile(String filename, int filetype,
			ProjectFolder folder, boolean addToProject) throws IOException,
			DocumentException {
		openFile(filename, null, filetype, DocumentType.Generic_Diagram, folder, addToProject);
	}

	/**
	 * Loads the file with the given name.
	 * 
	 * @param filename
	 *            the file name
	 * @param filetype
	 *            the file type
	 * @param folder
	 *            the project folder
	 */
	protected void openFile(String filename, String docName, int filetype,
			DocumentType docType, ProjectFolder folder, boolean addToProject)
			throws IOException, DocumentException {
		String docTitle;

		setCurrentFilename(filename);
		if (docName != null) {
			docTitle = docName;
		} else {
			docTitle = SimpleDrawDocument.getNameFromFilename(filename);
		}

		currentFiletype = filetype;

		if (addToProject && projectManager != null) {
			Project proj = projectManager.getCurrentProject();
			// An item with this title whose document is open gets only a status message, with no
			// second tab; a closed one is opened again, as the project tree's Open does.
			ProjectItem item = proj.findItem(docTitle);
			if (item == null) {
				initDocView();
				doc.setDocumentType(docType);
				try {
					doc.openFile(filename, filetype);
				} catch (IOException | DocumentException e) {
					// The new document is in no tab: go back to the selected tab's diagram.
					if (getTabbedPane() != null) {
						tabbedViewChanged((SimpleDrawView) getTabbedPane().getSelectedComponent());
					}
					throw e;
				}
				doc.setNamespace(namespaceURI, namespacePrefix);
				doc.setFilename(filename); // may be a relative file
				doc.setFiletype(filetype);
				doc.setName(docTitle);

				// Folder fallback order: the current item's parent, then the current project, then
				// the project's "Model" folder if it has one.
				if (folder == null) {
					ProjectItem projitem = projectManager.getCurrentItem();
					if (projitem != null) {
						folder = projitem.getParent();
					}

					if (folder == null) {
						folder = projectManager.getCurrentProject();
						ProjectItem model = folder.findItem("Model");
						if (model != null && model instanceof ProjectFolder) {
							folder = (ProjectFolder) model;
						}
					}
				}
				ProjectItem projectItem = new ProjectItem(doc);
				projectManager.addProjectItem(projectItem, folder);
				addViewTab(view, getDocumentIcon(doc.getDocumentType()));
				addFileEntry(filename, filetype);
				displayMessage(getResourceString("FileOpened.message") + " "
						+ filename);
			} else if (!item.isOpen()) {
				item.loadDocument();
			} else {
				displayMessage(getResourceString("FileAlreadyOpened.message")
						+ " " + filename);
			}
		} else {
			initDocView();
			if (projectManager != null) {
				// Clears the project selection, so the new standalone tab is not tied to a project
				// item.
				projectManager.setCurrentItem(null);
				if (projectListener != null) {
					projectListener.projectItemSelected(null);
				}
			}
			doc.setDocumentType(docType);
			// Outside a project, load errors are printed to stderr and passed to the caller, and
			// no tab is added for the document.
			try {
				doc.openFile(filename, filetype);
			} catch (IOException | DocumentException ex) {
				System.err.println("Error loading document " + filename + "\n\t" + ex.getMessage());
				if (getTabbedPane() != null) {
					tabbedViewChanged((SimpleDrawView) getTabbedPane().getSelectedComponent());
				}
				throw ex;
			}

			doc.setNamespace(namespaceURI, namespacePrefix);
			doc.setFilename(filename); // may be a relative file
			doc.setFiletype(filetype);
			doc.setName(docTitle);

			Icon icon = null;
			// Type 10 (stencil) opens in stencil mode with the stencil icon, whatever docType was
			// passed in.
			if (filetype == XML_STENCIL_FILE_TYPE) {
				view.setStencilMode(true);
				icon = getIcon("Stencil");
			} else {
				icon = getDocumentIcon(docType);
			}

			addViewTab(view, icon);
			addFileEntry(filename, filetype);
			displayMessage(getResourceString("FileOpened.message") + " " + filename);
		}
		view.refresh();
	}

	/**
	 * Recent files are keyed by base name without the path. Two files with the same base name
	 * share one entry, and the later one wins.
	 */
	protected void addFileEntry(String filename, int filetype) {
		FileEntry entry = new FileEntry(filename, filetype);
		String name = SimpleDrawDocument.getNameFromFilename(filename);
		recentlyOpenedFiles.put(name, entry);
		addRecentItem(recentlyOpenedFilesMenu, name, "NoFile", recentlyOpenedFilesAction);
	}

	/**
	 * Puts the item of that name at the top of a recent menu (recent files or projects).
	 */
	protected static void addRecentItem(JMenu menu, String name, String placeholder,
			ActionListener action) {
		if (menu != null) {
			int n = menu.getItemCount();
			JMenuItem item = null;
			for (int i = 0; i < n; i++) {
				JMenuItem menuItem = menu.getItem(i);
				String menuName = menuItem.getText();
				String actionCommand = menuItem.getActionCommand();
				// An existing menu entry for this name is moved to the top instead of duplicated,
				// and the placeholder ("NoFile", "NoProject") is removed. A new item uses the name
				// as its action command.
				if (name.equals(menuName)) {
					menu.remove(i);
					item = menuItem;
					break;
				} else if (placeholder.equals(actionCommand)) {
					menu.remove(i);
				}
			}

			if (item == null) {
				item = new JMenuItem();
				item.setText(name);
				item.setActionCommand(name);
				if (action != null) {
					item.addActionListener(action);
				}
			}
			menu.insert(item, 0);
		}
	}

	/**
	 * Loads the project with the given filename.
	 */
	protected void loadProject(String filename) throws IOException,
			ProjectException, DocumentException {
		loadProject(filename, false);
	}

	protected void loadProject(String filename, boolean replace)
			throws IOException, ProjectException, DocumentException {
		if (filename != null) {
			Project proj = new Project(this);
			initProjectModel(proj);

			proj.setDefaultDir(getDefaultDir());
			File file = new File(filename);
			String workingDir = null;
			// The working directory is the parent of an absolute project path. For a relative path
			// it is the default directory.
			if (file.isAbsolute()) {
				workingDir = file.getParent();
			}
			if (workingDir == null) {
				workingDir = getDefaultDir();
			}
			proj.setWorkingDir(workingDir);
			proj.loadProjectFromPath(filename);
			String projName = proj.getName();

			if (projectManager.hasProject(projName) && !replace) {
				displayMessage(getResourceString("ProjectAlreadyOpened.message") + " " + projName);
			} else {
				// With replace set, an open project with the same name is removed before the new
				// one is added. Without it, the newly loaded project is discarded.
				if (replace) {
					Project old = projectManager.findProject(projName);
					projectManager.removeProject(old);
				}
				projectManager.addProject(proj);
				addProjectEntry(filename);
				displayMessage(getResourceString("ProjectOpened.message") + " " + projName);
			}

			// Resets current project item
			if (projectManager != null) {
				ProjectItem projitem = projectManager.findItem(doc);
				if (projitem != null) {
					projectManager.setCurrentItem(projitem);
				}
			}
		}
	}

	/**
	 * Recent projects are kept as recent files are (see addFileEntry), keyed by the project name.
	 */
	protected void addProjectEntry(String filename) {
		String name = SimpleDrawDocument.getNameFromFilename(filename);
		recentlyOpenedProjects.put(name, filename);
		addRecentItem(recentlyOpenedProjectsMenu, name, "NoProject", recentlyOpenedProjectsAction);
	}

	/**
	 * Saves the current project to the file.
	 */
	protected void saveProject() {
		if (projectManager != null) {
			Project proj = projectManager.getCurrentProject();
			if (proj != null) {
				String projName = proj.getName();
				try {
					projectManager.saveCurrentProject();
					displayMessage(getResourceString("ProjectSaved.message") + " " + projName);
				} catch (IOException ex) { // Library exception
					String mesg = "Save project error: " + projName;
					String content = ex.getMessage();
					displayMessage(mesg);
					JOptionPane.showMessageDialog(this, mesg + "\n" + content,
							"Save Project Error", JOptionPane.ERROR_MESSAGE);
				} catch (DocumentException ex2) {
					String mesg = "Save project error: " + projName;
					String content = ex2.getMessage();
					displayMessage(mesg);
					JOptionPane.showMessageDialog(this, mesg + "\n" + content,
							"Save Project Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	/**
	 * Saves the current project to the file.
	 * 
	 * @param filename
	 *            the project file name
	 */
	protected void saveProjectAs(String filename) {
		if (projectManager != null) {
			Project proj = projectManager.getCurrentProject();
			if (proj != null) {
				// The chosen file's base name becomes the project's name and file
				proj.setProjectPath(filename);
				proj.setName(SimpleDrawDocument.getNameFromFilename(filename));
				getProjectListener().projectItemRenamed(proj);
				String projName = proj.getName();
				try {
					proj.saveProject();
					displayMessage(getResourceString("ProjectSaved.message") + " " + projName);
				} catch (IOException ex) { // Library exception
					String mesg = "Save project error: " + projName;
					String content = ex.getMessage();
					displayMessage(mesg);
					JOptionPane.showMessageDialog(this, mesg + "\n" + content,
							"Save Project Error", JOptionPane.ERROR_MESSAGE);
				} catch (DocumentException ex2) {
					String mesg = "Save project error: " + projName;
					String content = ex2.getMessage();
					displayMessage(mesg);
					JOptionPane.showMessageDialog(this, mesg + "\n" + content,
							"Save Project Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	/**
	 * Loads the project archive with the given filename.
	 */
	protected void loadProjectArchive(String filename) throws IOException,
			ProjectException, DocumentException {
		loadProjectArchive(filename, false);
	}

	protected void loadProjectArchive(String filename, boolean replace)
			throws IOException, ProjectException, DocumentException {
		if (filename != null) {
			Project proj = new Project(this);
			initProjectModel(proj);

			proj.setDefaultDir(getDefaultDir());
			File file = new File(filename);
			String workingDir = null;
			if (file.isAbsolute()) {
				workingDir = file.getParent();
			}
			if (workingDir == null) {
				workingDir = getDefaultDir();
			}
			proj.setWorkingDir(workingDir);
			proj.loadProjectArchive(filename);
			String projName = proj.getName();

			if (projectManager.hasProject(projName) && !replace) {
				displayMessage(getResourceString("ProjectAlreadyOpened.message") + " " + projName);
			} else {
				if (replace) {
					Project old = projectManager.findProject(projName);
					projectManager.removeProject(old);
				}
				projectManager.addProject(proj);
				displayMessage(getResourceString("ProjectOpened.message") + " " + projName);
			}

			// Resets current project item
			if (projectManager != null) {
				ProjectItem projitem = projectManager.findItem(doc);
				if (projitem != null) {
					projectManager.setCurrentItem(projitem);
				}
			}
		}
	}

	/**
	 * Saves the current project to the archive file.
	 */
	protected void saveProjectArchive(String filename) {
		if (projectManager != null) {
			Project proj = projectManager.getCurrentProject();
			if (proj != null) {
				String projName = proj.getName();
				try {
					proj.saveProjectArchive(filename);
					displayMessage(getResourceString("ProjectArchiveSaved.message") + " " + projName);
				} catch (IOException ex) { // Library exception
					String mesg = "Save project archive error: " + projName;
					String content = ex.getMessage();
					displayMessage(mesg);
					JOptionPane.showMessageDialog(this, mesg + "\n" + content,
							"Save Project Archive Error",
							JOptionPane.ERROR_MESSAGE);
				} catch (DocumentException ex2) {
					String mesg = "Save project archive error: " + projName;
					String content = ex2.getMessage();
					displayMessage(mesg);
					JOptionPane.showMessageDialog(this, mesg + "\n" + content,
							"Save Project Archive Error",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	public void closeTab(SimpleDrawDocument doc) {
		if (doc != null) {
			int index = findViewTab(doc);
			if (index >= 0) {
				SimpleDrawView view = getViewTabAt(index);
				boolean closeOK = closeTabView(view);
				if (closeOK) {
					removeView(view);
				}
			}
		}
	}

	/*
	 * Common actions to perform when a tab is about to be closed.
	 */
	protected boolean closeTabView(SimpleDrawView view) {
		SimpleDrawDocument doc;
		if (view != null) {
			if (tabbedPane != null) {
				int numOfTabs = tabbedPane.getTabCount();
				// Only one tab remains
				if (numOfTabs <= 1) {
					return false;
				}
			}

			doc = view.getSimpleDrawDocument();
			if (doc.isDocumentChanged()) {
				// return false if user really wants to cancel
				if (!saveFileDialog(doc, "CloseTabDialog")) {
					return false;
				}
			}

			if (projectManager != null) {
				ProjectItem projitem = projectManager.findItem(doc);
				if (projitem != null) {
					// Detaches the document from its project item, so the item no longer holds the
					// closed document. The item first takes the document's path (a Save As may
					// have changed it), which its Open reads again.
					projitem.getDocumentPath();
					projitem.setDocument(null);
				}
			}

			// A stencil tab must also end its editing session in the stencil panel. This assumes
			// stencilPanel was built.
			if (view.isStencilMode()) {
				stencilPanel.closeStencilEditing(doc.getName());
			}
		}
		return true;
	}

	protected void closeCurrentProject() {
		if (projectManager != null) {
			Project proj = projectManager.getCurrentProject();
			if (proj != null) {
				String projName = proj.getName();
				// The project is removed only after it saves. On a save error it stays open and
				// the error is shown.
				try {
					projectManager.saveProject(proj);
					projectManager.removeProject(proj);
				} catch (IOException ex) { // Library exception
					String mesg = "Save project error: " + projName;
					String content = ex.getMessage();
					displayMessage(mesg);
					JOptionPane.showMessageDialog(this, mesg + "\n" + content,
							"Save Project Error", JOptionPane.ERROR_MESSAGE);
				} catch (DocumentException ex2) {
					String mesg = "Save project error: " + projName;
					String content = ex2.getMessage();
					displayMessage(mesg);
					JOptionPane.showMessageDialog(this, mesg + "\n" + content,
							"Save Project Error", JOptionPane.ERROR_MESSAGE);
				}
			}
			notifyTabClosed();
		}
	}

	public void notifyTabClosed() {
		if (tabbedPane != null) {
			int count = tabbedPane.getTabCount();
			// When no tab remains, a scratch pad is created, so the pane always keeps a view.
			if (count == 0) {
				createScratchPad();
			}
		}
	}

	/**
	 * Saves the file of the current document.
	 */
	protected void saveFile() throws IOException, DocumentException {
		// In project mode a non-stencil document is saved through its current project item when
		// there is one. Stencils and documents outside a project are written directly.
		if (projectManager != null && !view.isStencilMode()) {
			ProjectItem projitem = projectManager.getCurrentItem();
			if (projitem != null) {
				projitem.saveDocument();
			} else { // projitem == null
				saveFile(doc, false);
			}
		} else {
			saveFile(doc, view.isStencilMode());
		}
	}

	protected void saveFile(SimpleDrawDocument doc) throws IOException,
			DocumentException {
		saveFile(doc, false);
	}

	/**
	 * Saves the file of the specified document.
	 * 
	 * @param doc
	 *            the draw document
	 */
	protected void saveFile(SimpleDrawDocument doc, boolean isStencil) throws IOException,
			DocumentException {
		String workingDir;

		// A document without a file name takes currentFilename. If that is also null, it gets a
		// fresh "Untitled" name with no extension.
		String filename = doc.getFilename();
		int filetype = doc.getFiletype();
		if (filename == null) {
			filename = currentFilename;
			if (currentFilename == null) {
				filename = "Untitled" + (untitledCount++);
				setCurrentFilename(filename);
			}
			doc.setFiletype(currentFiletype);
			filetype = currentFiletype;
			doc.setFilename(filename);
			String docName = SimpleDrawDocument.getNameFromFilename(filename);
			doc.setName(docName);
		}

		workingDir = null;
		if (projectMode && projectManager != null) {
			Project project = projectManager.getCurrentProject();
			if (project != null) {
				workingDir = project.getWorkingDir();
			}
		}

		File file = new File(filename);
		// A relative name is resolved against the current project's working directory in project
		// mode. Outside project mode it is used as given.
		if (!file.isAbsolute() && workingDir != null) {
			filename = workingDir + File.separator + filename;
		}

		// Creates any missing parent directories before writing.
		Project.createDir(new File(filename).getParentFile());

		doc.saveFile(filename, filetype, false);

		// The document may change the name while saving, so the recent-files entry and the display
		// name use the name reported afterwards.
		String actualName = doc.getFilename(); // the real filename
		addFileEntry(actualName, filetype);
		doc.setName(SimpleDrawDocument.getNameFromFilename(actualName));

		// The stored file name is made relative to the working directory again with
		// Project.getRelativePath, so the project keeps relative paths.
		filename = Project.getRelativePath(workingDir, actualName);
		doc.setFilename(filename);
		
		// Reloads the saved stencil so the stencil panel shows its saved contents.
		if (isStencil && stencilPanel != null) {
			stencilPanel.loadStencil(doc.getName());
		}
		
		displayMessage(getResourceString("FileSaved.message") + " " + filename);
	}

	/**
	 * Saves the current file with the given name.
	 * 
	 * @param fullFilename
	 *            the file name
	 * @param filetype
	 *            the file type
	 */
	protected void saveFileAs(String fullFilename, int filetype)
			throws IOException, DocumentException {
		// Unlike saveFile, the given name is used as is, without joining a working directory. The
		// stored name is still made relative afterwards.
		currentFilename = fullFilename;
		doc.setFiletype(filetype);
		doc.saveFile(fullFilename, filetype, true);
		String filename = doc.getFilename(); // the real filename
		String docName = SimpleDrawDocument.getNameFromFilename(filename);
		doc.setName(docName);
		addFileEntry(filename, filetype);

		updateTabTitle(doc);

		String workingDir = null;
		if (projectMode && projectManager != null) {
			Project project = projectManager.getCurrentProject();
			if (project != null) {
				workingDir = project.getWorkingDir();
			}

			ProjectItem projitem = projectManager.findItem(doc);
			if (projitem != null) {
				projitem.updateName();
				if (projectListener != null) {
					projectListener.projectItemRenamed(projitem);
				}
			}
		}

		String filename2 = Project.getRelativePath(workingDir, filename);
		doc.setFilename(filename2);

		displayMessage(getResourceString("FileSaved.message") + " " + filename2);
	}

	protected String normalizeFilename(String filename) {
		return normalizeFilename(filename, getExtension(currentFiletype));
	}

	protected String normalizeFilename(String filename, String extension) {
		String fn = filename;
		if (filename != null) {
			String fileext = null;
			int pos = filename.lastIndexOf('.');
			// A dot counts as an extension separator only when it is neither the first nor the
			// last character. "a.xml" is kept as is, while ".profile" becomes ".profile.dml" for
			// type 1. A name that already has an extension keeps it, even when that extension
			// differs from the requested one.
			if ((pos > 0) && (pos < filename.length() - 1)) {
				fileext = filename.substring(pos + 1).toLowerCase();
			}

			if (extension != null && fileext == null) {
				fn = filename + "." + extension;
			}
			return fn;
		}
		return null;
	}

	/**
	 * Saves the file with a new name specified by the user.
	 */
	protected void saveAsFile() {
		Object listener = actions.get("SaveAsFile");
		if (listener instanceof SaveAsFileListener) {
			((SaveAsFileListener) listener).saveAs();
		}
	}

	/**
	 * Performs the page setup.
	 */
	protected void doPageSetup() {
		view.doPageSetup();
	}

	/**
	 * Performs print preview.
	 */
	protected void doPrintPreview() {
		view.doPrintPreview();
	}

	/**
	 * Performs the print.
	 */
	protected void doPrint() {
		view.doPrint();
	}

	/**
	 * Performs the undo command on the current document.
	 */
	protected void undoCommand() {
		doc.undoCommand();
	}

	/**
	 * Performs the redo command on the current document.
	 */
	protected void redoCommand() {
		doc.redoCommand();
	}

	/**
	 * Performs the cut command on the current document.
	 */
	protected void cut() {
		editManager.cut();
	}

	/**
	 * Performs the copy command on the current document.
	 */
	protected void copy() {
		editManager.copy();
	}

	/**
	 * Performs the paste command on the current document.
	 */
	protected void paste() {
		editManager.paste();
	}

	/**
	 * Changes the status of the application according to whether the current
	 * document has been changed.
	 */
	protected void setChanged(boolean flag) {
		changeLabel.setIcon(flag ? modifiedIcon : unmodifiedIcon);
		changeLabel.setToolTipText(flag ? modifiedString : unmodifiedString);
		// The Substance "windowModified" flag is set on the selected tab's component, so only the
		// current tab is marked.
		if (tabbedPane != null && LookAndFeelManager.getInstance().isSubstanceLnF()) {
			Component view = tabbedPane.getSelectedComponent();
			if (view instanceof JComponent) {
				((JComponent) view).putClientProperty("windowModified",
						flag ? Boolean.TRUE : Boolean.FALSE);
			}
		}
	}

	// / Initialize components

	/**
	 * Initializes and returns components that are put on the left panel.
	 * 
	 * @param panelName
	 *            the panel name
	 * @return the component to put on the panel
	 */
	protected JComponent initPanel(String panelName) {
		JComponent panel = null;

		// Returns null for an unknown name, or when the panel's condition is not met (the tree and
		// project panels need a GraphApp). docChangeListener ends up as the last tree-type panel
		// created.
		if ("Tree".equals(panelName)) {
			DocumentTreePane docTreePane = new DocumentTreePane(this, icons);
			panel = docTreePane;
			docChangeListener = docTreePane;
		} else if ("GraphTree".equals(panelName)) {
			if (this instanceof GraphApp) {
				GraphDocumentTreePane graphTreePane = new GraphDocumentTreePane((GraphApp) this, icons);
				panel = graphTreePane;
				docChangeListener = graphTreePane;
			}
		} else if ("ProjectTree".equals(panelName)) {
			// The project tree is built only in project mode. Building it also creates the project
			// manager when none exists.
			if (this instanceof GraphApp && isProjectMode()) {
				tabbedProjectPanel = new TabbedProjectPanel((GraphApp) this, icons);
				projectPane = tabbedProjectPanel.getProjectPane();
				panel = tabbedProjectPanel;
				docChangeListener = tabbedProjectPanel;

				projectListener = projectPane;
				setProjectListener(projectPane);
			} else if (!(this instanceof GraphApp)) {
				// DrawApp has no projects: its shape tree takes the slot and hands the selection on
				// to the Attributes panel.
				panel = initPanel("Tree");
			}
		} else if ("TabbedTree".equals(panelName)) {
			if (this instanceof GraphApp) {
				TabbedDocumentTreePanel tabbedGraphTreePane = new TabbedDocumentTreePanel((GraphApp) this, icons);

				panel = tabbedGraphTreePane;
				docChangeListener = tabbedGraphTreePane;
			}
		} else if ("Attributes".equals(panelName)) {
			if (this instanceof GraphApp) {
				propPane = new DrawShapePropertyPane(this, null, false);
				modelPropPane = new ModelPropertiesPane(this);
				TabbedAttributePane tabAttrPane = new TabbedAttributePane(modelPropPane, propPane);
				panel = tabAttrPane;
			} else {
				propPane = new DrawShapePropertyPane(this);
				panel = propPane;
			}
		} else if ("Templates".equals(panelName)) {
			panel = makeTemplatePanel();
		} else if ("Stencils".equals(panelName)) {
			panel = makeStencilPanel();
		}

		return panel;
	}

	/**
	 * Zooms the current view in or out.
	 * 
	 * @param zoomIn
	 *            true if the view should be zoomed in, false to be zoomed out.
	 */
	public void zoom(boolean zoomIn) {
		int index = findZoomStep((int) (view.getScaleFactor() * 100));
		int newIndex = index;
		if (zoomIn) {
			if (index < zoomSteps.size() - 1) {
				newIndex = index + 1;
			}
		} else {
			if (index > 0) {
				newIndex = index - 1;
			}
		}
		if (newIndex != index) {
			// Changing the selected index fires ZoomListener, which applies the scale. When
			// already at the first or last step nothing is selected, so zooming past either end
			// does nothing.
			zoomBox.setSelectedIndex(newIndex);
		}
	}

	/**
	 * Picks the zoom-box index for a scale given in percent. A step within 5 points wins at once.
	 * Otherwise the nearest step other than 100 wins, and 100 is used only if no other step
	 * exists. With steps 50, 100, 200: 103 gives the index of 100, and 150 gives the index of 200
	 * (difference 50 against 100 for the 50% step).
	 */
	protected int findZoomStep(int factor) {
		int defaultStep = 0;
		int minStep = -1;
		int curMinDiffer = -1;
		for (int i = 0; i < zoomSteps.size(); i++) {
			int step = zoomSteps.get(i).intValue();
			int differ = Math.abs(factor - step);
			// The first step within tolerance is returned, so list order decides between two steps
			// that are both within 5 points.
			if (differ <= 5) {
				return i;
			} else if (step == 100) {
				defaultStep = i;
			} else if (curMinDiffer < 0 || differ < curMinDiffer) {
				curMinDiffer = differ;
				minStep = i;
			}
		}
		if (minStep > -1) {
			return minStep;
		}
		return defaultStep;
	}

	// Make status bar components
	protected void makeZoomPanel() {
		// Zoom.list holds whitespace-separated tokens, and each one becomes a box entry with "%"
		// appended. A token that does not parse as an integer still gets a box entry but no
		// zoomSteps entry. So box indexes match zoomSteps indexes only if every token is an
		// integer.
		JComponent[] items = new JComponent[5];
		items[0] = new JLabel("  " + getResourceString("Zoom.text") + "  ");
		zoomBox = new JComboBox<String>();
		String zoomList = getResourceString("Zoom.list");
		StringTokenizer st = new StringTokenizer(zoomList);
		while (st.hasMoreTokens()) {
			String item = st.nextToken();
			zoomBox.addItem(item + "%");
			try {
				zoomSteps.add(Integer.parseInt(item));
			} catch (NumberFormatException ignore) {
			}
		}
		// The initial "100%" selection is made before the ItemListener is attached, so it does not
		// trigger a scale change on the view.
		zoomBox.setSelectedItem("100%");
		zoomBox.addItemListener(new ZoomListener());
		items[1] = zoomBox;
		changeLabel = new JLabel();
		modifiedIcon = icons.get("editedIcon");
		unmodifiedIcon = icons.get("uneditedIcon");
		// changeLabel and both icons must exist before setChanged runs, because setChanged
		// dereferences changeLabel.
		setChanged(false);
		items[2] = changeLabel;
		Icon infoIcon = icons.get("jdeInfoIcon");
		Icon photoIcon = icons.get("jdePhotoIcon");
		JLabel info = new JLabel(infoIcon);
		JLabel photo = new JLabel(photoIcon);
		info.addMouseListener(new DocInfoListener());
		photo.addMouseListener(new ThumbnailListener());
		items[3] = info;
		items[4] = photo;
		statusBarLeft = items;
	}

	protected void makeLocationLabel() {
		locationLabel = new JLabel("   (0, 0)   ");
		statusBarRight = locationLabel;
	}

	protected JComponent makeTemplatePanel() {
		TemplatePanel temp = new TemplatePanel();
		for (ToolPanel panel : templatePanels) {
			temp.addTemplate(panel);
		}
		templatePanel = temp;
		return templatePanel;
	}

	protected JComponent makeStencilPanel() {
		stencilPanel = new StencilPanel(this);
		if (stencils.isEmpty()) {
			stencilPanel.initStencil();
		} else {
			for (String key : stencils.keySet()) {
				View view = stencils.get(key);
				stencilPanel.addStencil(key, view);
			}
		}

		stencilPanel.activateView();
		return stencilPanel;
	}

	/**
	 * The file-type codes are 1 = dml, 2 = xml, 3 = dse, 10 = stencil (sml), and 0 = unknown. They
	 * match the ids given to the file filters above.
	 */
	public static int getFiletype(String ext) {
		if (ext != null) {
			if (defaultFileExtension.equals(ext)) {
				return DEFAULT_FILE_TYPE;
			} else if (xmlFileExtension.equals(ext)) {
				return XML_FILE_TYPE;
			} else if (serializationFileExtension.equals(ext)) {
				return SERIALIZATION_FILE_TYPE;
			} else if (stencilFileExtension.equals(ext)) {
				return XML_STENCIL_FILE_TYPE;
			}
		}
		return UNKNOWN_FILE_TYPE;
	}

	/**
	 * This is the inverse of getFiletype. Any other code, including 0, returns null.
	 */
	public static String getExtension(int type) {
		if (type == DEFAULT_FILE_TYPE) {
			return defaultFileExtension;
		} else if (type == XML_FILE_TYPE) {
			return xmlFileExtension;
		} else if (type == SERIALIZATION_FILE_TYPE) {
			return serializationFileExtension;
		} else if (type == XML_STENCIL_FILE_TYPE) {
			return stencilFileExtension;
		}
		return null;
	}

	public String getDocumentExtension(DocumentType docType) {
		return defaultFileExtension;
	}

	/**
	 * evaluationCopy starts as true, so the build counts as an evaluation copy unless the flag is
	 * cleared. Only then does the license manager decide.
	 */
	public static boolean isEvaluationCopy() {
		if (!evaluationCopy) {
			LicenseManager licenseManager = LicenseManager.getInstance();
			return licenseManager.isEvaluation();
		}
		return true;
	}

	public static boolean isTestingCopy() {
		return testingCopy;
	}

	protected void setFrameTitle() {
		String title = getResourceString("Title");

		if (isEvaluationCopy()) {
			title += " (Evaluation Copy)";
		}

		ProjectItem projectItem = null;
		if (projectManager != null) {
			projectItem = projectManager.getCurrentItem();
		}
		if (projectItem != null) {
			// set title using project and file name
			String filename = projectItem.getFullName();
			DocumentType docType = projectItem.getType();

			if (docType != null) {
				title += " [" + filename + " -- "
						+ StringUtils.humanize(docType.toString()) + "]";
			} else {
				title += " [" + filename + "]";
			}
		} else {
			// set title using filename
			if (currentFilename != null) {
				title += " [" + currentFilename + "]";
			} else {
				title += " [" + "Untitled" + "]";
			}
		}
		setTitle(title);
	}

	/**
	 * Every file-name change also rebuilds the frame title.
	 */
	protected void setCurrentFilename(String filename) {
		currentFilename = filename;
		setFrameTitle();
	}

	protected String getCurrentFilename() {
		return currentFilename;
	}

	protected String getCurrentProjectFilename() {
		if (projectManager != null) {
			// Requires a current project whenever a project manager exists.
			return projectManager.getCurrentProject().getProjectFilename();
		}
		return null;
	}

	/**
	 * Reports error message if an exception occurs when opening the file.
	 * 
	 * @param filename
	 *            the name of the document file
	 * @param ex
	 *            the error message
	 */
	public void reportOpenFileError(String filename, String ex) {
		String message = "Load file failed: " + filename;
		displayMessage(message);

		JOptionPane.showMessageDialog(this, message + "\n" + ex,
				"Open File Error", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Reports error message if an exception occurs when opening the project.
	 * 
	 * @param filename
	 *            the name of the project file
	 * @param ex
	 *            the error message
	 */
	public void reportOpenProjectError(String filename, String ex) {
		String message = "Load project failed: " + filename;
		displayMessage(message);

		JOptionPane.showMessageDialog(this, message + "\n" + ex,
				"Load Project Error", JOptionPane.ERROR_MESSAGE);
	}

	protected FileFilter[] getSupportedFileFilters() {
		return defaultFileFilters;
	}

	/**
	 * Checks if the app is running on a MAC OS.
	 * 
	 * @return true if the app is running on a MAC OS, false otherwise
	 */
	public static boolean isMacOS() {
		return isMac;
	}

	/**
	 * Checks if the app is running on a Linux OS.
	 * 
	 * @return true if the app is running on a Linux OS, false otherwise
	 */
	public static boolean isLinuxOS() {
		return isLinux;
	}

	/**
	 * Checks if the app is running on a Windows OS.
	 * 
	 * @return true if the app is running on a Windows OS, false otherwise
	 */
	public static boolean isWindowsOS() {
		return isWindows;
	}

	/**
	 * Checks if the app is running on a Windows Vista OS.
	 * 
	 * @return true if the app is running on a Windows Vista OS, false otherwise
	 */
	public static boolean isWindowsVistaOS() {
		return isWindowsVista;
	}

	/**
	 * Creates and shows the splash screen.
	 */
	public static void createSplashScreen() {
		splashScreen = SplashScreen.getSplashScreen();
		splashScreen.startSplash(appName, Utilities.getIcon("/icons/graph/splashDraw.jpg", DrawApp.class));
		splashScreen.setProgress(10);
		splashScreen.setText("Initializing " + appName + " ...");
	}

	/**
	 * Advances the splash screen's progress bar, if a splash screen is shown.
	 */
	public static void setSplashProgress(int n) {
		if (splashScreen != null) {
			splashScreen.setProgress(n);
		}
	}

	/**
	 * Hides the splash screen.
	 */
	public static void hideSplashScreen() {
		// Clears the field, so repeated calls do nothing.
		if (splashScreen != null) {
			splashScreen.dispose();
			splashScreen = null;
		}
	}

	/**
	 * Initialize logging.
	 */
	public static void startLogger() {
		/**
		 * Initialize version information.
		 */
		try {
			InputStream inputStream = DrawApp.class.getResourceAsStream("/resources/graph2d/app/version.properties");
			sysprop.load(inputStream);
			inputStream.close();
		} catch (IOException ex) {
			ex.printStackTrace(System.err);
		}

		appName = sysprop.getProperty("APPNAME");
		version = sysprop.getProperty("VERSION");
		revision = sysprop.getProperty("REVISION");
		build = sysprop.getProperty("BUILD");
		releaseDate = sysprop.getProperty("RELEASEDATE");

		// Application directory name: name and version without spaces
		String appAndVersion = appName + version;
		// Builds the per-user directory name from the app name and version with all spaces
		// removed: "My App" with "1.2" gives "MyApp1.2".
		StringBuilder buf = new StringBuilder();
		for (int i = 0, n = appAndVersion.length(); i < n; i++) {
			char ch = appAndVersion.charAt(i);
			if (ch != ' ') {
				buf.append(ch);
			}
		}
		appDir = buf.toString();

		try {
			String userHome = System.getProperty("user.home");
			String logDir = userHome + File.separator + appDir
					+ File.separator + LOG_DIR;
			String logFileBase = logDir + File.separator + LOG_FILE;

			File file = new File(logDir);
			if (!file.exists()) {
				Project.createDir(file);
			}

			// FileHandler keeps its default XML formatter, so the .xml file gets XML records. The
			// .log file is switched to plain text.
			xmlHandler = new FileHandler(logFileBase + ".xml");
			simpleHandler = new FileHandler(logFileBase + ".log");
			simpleHandler.setFormatter(new SimpleFormatter());
		} catch (IOException ex) {
			ex.printStackTrace(System.err);
			simpleHandler = new ConsoleHandler();
		}

		log = Logger.getLogger("global");
		// Stops records from also reaching the root logger's console handler, so each record is
		// written only by the handlers added here.
		log.setUseParentHandlers(false);
		if (xmlHandler != null) {
			log.addHandler(xmlHandler);
		}
		if (simpleHandler != null) {
			log.addHandler(simpleHandler);
		}

		log.info("Start log [version " + LOG_VERSION + "]: " + new Date());
		log.info("AppName: " + appName + "  version: " + version
				+ "  revision: " + revision + "  build: " + build
				+ "  release date: " + releaseDate);
	}

	/**
	 * Logs the given message as an information message.
	 * 
	 * @param message
	 *            the message to be logged
	 */
	public static void logInfo(String message) {
		log.info(message);
	}

	/**
	 * Close logging.
	 */
	public static void closeLogger() {
		log.info("Close log: " + new Date());
		if (xmlHandler != null) {
			xmlHandler.close();
		}
		if (simpleHandler != null) {
			simpleHandler.close();
		}
	}

	public static LookAndFeelManager getLookAndFeelManager() {
		return lookAndFeelManager;
	}

	/**
	 * Starts the application. Calls to the default implementation are necessary
	 * when overriding this method.
	 * 
	 * @param args
	 *            the system arguments
	 */
	public static void startApp(String[] args) {
		startApp(args, true);
	}

	public static void startApp(String[] args, boolean splash) {

		// Variables for logging
		String osName, jvmVersion, jvmVendor, jvmName;
		String userName, userHome, userDir;

		// startLogger must run before startApp, because log is null until then. main keeps this
		// order.
		log.info("Start AVM " + new Date());

		/**
		 * Default configuration file
		 */
		String configFile = "/config/draw/VisualModelerConfig.xml";
		Locale lc = null;
		String defaultLAF = null;
		int i = 0;
		// Each recognised flag consumes the following argument as its value. Unrecognised flags
		// and arguments not starting with "-" are skipped.
		while (i < args.length) {
			String arg = args[i].trim();
			if (arg.length() > 0 && arg.startsWith("-")) {
				if ("-locale".equals(arg)) {
					i++;
					String localeName = args[i];
					// Keys come from localeMap. An unknown key leaves lc null and prints a notice.
					Object item = localeMap.get(localeName);
					if (item instanceof Locale) {
						lc = (Locale) item;
					} else {
						System.err
								.println("Locale "
										+ localeName
										+ " is not supported. Use the default locale instead.");
					}
				} else if ("-config".equals(arg)) {
					i++;
					configFile = args[i];
				} else if ("-look-and-feel".equals(arg)) {
					i++;
					defaultLAF = args[i];
				}
			}
			i++;
		}

		// Java Runtime Environment version
		String version = System.getProperty("java.version");
		String vendor = System.getProperty("java.vendor");
		String home = System.getProperty("java.home");
		log.info("Java:  version=" + version + "  vendor=" + vendor + "  home=" + home);

		// Virtual Machine implementation version
		jvmVersion = System.getProperty("java.vm.version");
		// Virtual Machine implementation vendor
		jvmVendor = System.getProperty("java.vm.vendor");
		// Virtual Machine implementation name
		jvmName = System.getProperty("java.vm.name");
		log.info("JVM: version=" + jvmVersion + "  vendor=" + jvmVendor + "  name=" + jvmName);

		osName = System.getProperty("os.name").toLowerCase();
		String arch = System.getProperty("os.arch");
		String osVersion = System.getProperty("os.version");
		log.info("OS: name=" + osName + "  arch=" + arch + "  version=" + osVersion);

		// User's account name
		userName = System.getProperty("user.name");
		// User's home directory
		userHome = System.getProperty("user.home");
		// User's current working directory
		userDir = System.getProperty("user.dir");
		log.info("User: name=" + userName + "  home=" + userHome + "  dir="
				+ userDir);

		isMac = false;
		isLinux = false;
		isWindows = false;
		isWindowsVista = false;
		// osName is already lower-cased. Only one OS flag is set, and the Vista flag is set only
		// together with the Windows flag.
		if (osName.indexOf("mac") != -1) {
			isMac = true;
		} else if (osName.indexOf("linux") != -1) {
			isLinux = true;
		} else if (osName.indexOf("windows") != -1) {
			isWindows = true;
			if (osName.indexOf("windows vista") != -1) {
				isWindowsVista = true;
			}
		}

		// These flags affect only frames and dialogs created afterwards, so they must be set
		// before the splash screen and the first DrawApp are built.
		JDialog.setDefaultLookAndFeelDecorated(true);
		JFrame.setDefaultLookAndFeelDecorated(true);

		lookAndFeelManager = LookAndFeelManager.getInstance();

		/**
		 * Get the command line to see if any look-and-feel is specified
		 */
		LookAndFeelManager.LookAndFeel lnf = lookAndFeelManager.findLookAndFeel(defaultLAF);
		// A look-and-feel given on the command line wins. Otherwise macOS keeps the native look
		// and every other OS gets the manager's default.
		if (lnf != null) {
			lookAndFeelManager.setLookAndFeel(lnf);
		} else { // defaultLAF == null
			if (!isMac) {
				lookAndFeelManager.setDefaultLookAndFeel();
			} else {
				log.info("Use Mac native look and feel");
			}
		}

		if (splash) {
			createSplashScreen();
		}
		setSplashProgress(20);
		ConfigHelper.setSystemConfigFile(configFile);

		setResourceName("resources.graph2d.app.DrawApp");

		setViewLocale(lc); // change application and view locales

	}

	protected void initTabbedPaneUI(JTabbedPane tab) {
		if (tab != null) {
			if (LookAndFeelManager.getInstance().isSubstanceLnF()) {
				tab.putClientProperty(
						"substancelaf.tabbedpanehasclosebuttons",
						Boolean.TRUE);
				SubstanceLookAndFeel.registerTabCloseChangeListener(tab,
						new VetoableTabCloseListener() {
							@Override
							public void tabClosing(JTabbedPane pane,
									Component component) {
							}

							@Override
							public void tabClosed(JTabbedPane pane,
									Component component) {
							}

							@Override
							public boolean vetoTabClosing(JTabbedPane pane,
									Component component) {
								// Returning true vetoes the close. The last remaining tab can
								// never be closed, and a tab stays open when the user cancels the
								// save prompt in closeTabView.
								if (pane.getTabCount() == 1) {
									return true;
								}
								if (component instanceof SimpleDrawView) {
									if (!closeTabView((SimpleDrawView) component)) {
										return true;
									}
								}
								return false;
							}
						});

				tab.putClientProperty(
						"lafwidgets.tabbedpanePreviewPainter",
						new DefaultTabPreviewPainter() {
							@Override
							public void previewTab(JTabbedPane tabbed,
									int index, Graphics g, int width, int height,
									int tabPreviewWidth, int tabPreviewHeight) {
								Component component = tabbed
										.getComponentAt(index);
								if (component == null) {
									return;
								}

								int w = component.getWidth();
								int h = component.getHeight();
								// Draws on a copy of the graphics context, so the semi-transparent
								// composite does not leak into the caller's context. The copy is
								// disposed at the end.
								Graphics2D g2d = (Graphics2D) g.create();

								if (!tabbed.isEnabledAt(index)) {
									// make disabled tabs semi-transparent
									g2d.setComposite(AlphaComposite.getInstance(
											AlphaComposite.SRC_OVER, 0.5f));
								}

								if (component instanceof View) {
									View view = (View) component;
									BufferedImage tabPreview = new BufferedImage(
											tabPreviewWidth, tabPreviewHeight,
											BufferedImage.TYPE_INT_ARGB);
									Graphics ig = tabPreview.getGraphics();
									view.createThumbNail(tabPreviewWidth,
											tabPreviewHeight)
											.paintComponent(ig);
									g2d.drawImage(tabPreview, 0, 0, null);
								} else {
									// A component with zero width or height draws nothing, because
									// the image size and the scale would be invalid.
									if (w > 0 && h > 0) {
										// Scales the component down to fit the preview, keeping
										// its aspect ratio, and centres it; it is never scaled up.
										// An 800x600 component in a 200x100 preview gives s = 1/6
										// and a 133x100 image at offset (33, 0).
										float sx = (float) tabPreviewWidth / w;
										float sy = (float) tabPreviewHeight / h;

										float s = Math.min(sx, sy);

										BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
										component.paint(image.getGraphics());

										if (s < 1.0) {
											int imageWidth = (int) (s * w);
											int imageHeight = (int) (s * h);
											int offx = (tabPreviewWidth - imageWidth) / 2;
											int offy = (tabPreviewHeight - imageHeight) / 2;
											Image scaled = LafWidgetUtilities.createThumbnail(image, imageWidth);
											g2d.drawImage(scaled, offx, offy,
													null);
										} else {
											g2d.drawImage(image, 0, 0, null);
										}
									}
								}
								g2d.dispose();
							}
						});
			}
		}
	}

	/**
	 * Exits the application with the given exit code.
	 * 
	 * @param exitcode
	 *            the exit code
	 */
	protected static void exitApp(int exitcode) {
		// Autosave stops before the logger closes, then the app listener runs, and System.exit
		// ends the JVM. Nothing after this call runs.
		stopAutoSave();
		closeLogger();
		if (appListener != null) {
			appListener.exitApp();
		}
		System.exit(exitcode);
	}

	public static void setAppListener(AppListener al) {
		appListener = al;
	}

	/**
	 * Starts the automatic save process.
	 */
	public static void startAutoSave(DrawApp app) {
		// Only one AutoSave exists per process, so extra frames passed in later are ignored.
		if (auto == null) {
			auto = new AutoSave(app);
		}
	}

	public static void stopAutoSave() {
		if (auto != null) {
			// Interrupting the thread and clearing the field lets a later startAutoSave create a
			// new AutoSave.
			auto.interrupt();
			auto = null;
		}
	}

	/**
	 * Starts a drawing application.
	 * 
	 * @param args
	 *            the system arguments
	 */
	public static void main(String[] args) throws Exception {
		startLogger();

		startApp(args);

		// The frame is built on the event dispatch thread, where the file choosers that it makes
		// load their folders.
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				app = new DrawApp();
			}
		});

		splashScreen.setProgress(100);

		startAutoSave(app);

		// The frame is sized and shown on the event dispatch thread, while the splash screen is
		// hidden from the calling thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				app.setFrame();
			}
		});

		hideSplashScreen();
	}

	/**
	 * Creates and shows a new draw frame.
	 */
	protected static void newFrame() {
		DrawApp app = new DrawApp();
		app.setFrame();
	}

	protected void setFrame() {
		int width = getFrameWidth();
		int height = getFrameHeight();

		setSize(width, height);

		// Each new frame is offset from the screen center
		int n = frames.size();
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Each frame is centred on the screen and then offset by 20 pixels per frame already open:
		// the third frame (n = 2) sits 40 pixels right of and below centre.
		setLocation((d.width / 2 - width / 2) + 20 * n,
				(d.height / 2 - height / 2) + 20 * n);

		// Closing the window does not hide or dispose it. Closing must go through application code
		// such as exitDrawFrame, so unsaved work can be prompted for.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		showDrawFrame();

		// The frame is registered only after it is shown, so n above counts the frames opened
		// before this one.
		frames.add(this);
	}

	/**
	 * Same sizing, placement and registration as setFrame, but the frame is not shown.
	 */
	protected void initializeFrame() {
		int width = getFrameWidth();
		int height = getFrameHeight();

		setSize(width, height);

		int n = frames.size();
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((d.width / 2 - width / 2) + 20 * n,
				(d.height / 2 - height / 2) + 20 * n);

		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frames.add(this);
	}

	protected JMenuBar getDrawMenuBar() {
		return menuBar;
	}

	/**
	 * Applies the zoom step selected in the zoom box.
	 */
	class ZoomListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				Object item = e.getItem();
				if (item instanceof String) {
					String selected = (String) item;
					// Strips the "%" suffix, then divides by 100: "150%" sets a scale factor of
					// 1.5. Text that does not parse is ignored, and the scale is left unchanged.
					int pos = selected.indexOf('%');
					if (pos > 0) {
						selected = selected.substring(0, pos);
					}
					try {
						float factor = Float.parseFloat(selected);
						view.setScaleFactor(factor / 100);
						view.repaint();
					} catch (NumberFormatException ex) {
					}
				}
			}
		}
	}

	class DocInfoListener extends MouseAdapter {
		JPanel info = null;
		JLabel mainLine;
		JLabel fileLine;
		JLabel typeLine;
		JLabel titleLine;
		JLabel authorLine;
		JLabel orgLine;
		JLabel objectLine;
		JLabel createdLine;
		JLabel modifiedLine;

		public void mouseEntered(MouseEvent event) {
			// The panel is built once on the first hover. The labels are refilled on every hover
			// from the current document.
			if (info == null) {
				info = new JPanel();
				info.setOpaque(true);
				info.setForeground(new Color(0, 0, 128));
				info.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
				info.setLayout(new BoxLayout(info, BoxLayout.Y_AXIS));
				mainLine = new JLabel(getResourceString("Document.Info.text"));
				mainLine.setOpaque(true);
				mainLine.setForeground(new Color(0, 0, 128));
				Font font = mainLine.getFont();
				mainLine.setFont(font.deriveFont(Font.BOLD, 12.0f));
				info.add(mainLine);

				fileLine = new JLabel();
				info.add(fileLine);
				fileLine.setOpaque(true);
				typeLine = new JLabel();
				info.add(typeLine);
				typeLine.setOpaque(true);
				titleLine = new JLabel();
				info.add(titleLine);
				titleLine.setOpaque(true);
				authorLine = new JLabel();
				info.add(authorLine);
				authorLine.setOpaque(true);
				orgLine = new JLabel();
				info.add(orgLine);
				orgLine.setOpaque(true);
				objectLine = new JLabel();
				info.add(objectLine);
				objectLine.setOpaque(true);
				createdLine = new JLabel();
				info.add(createdLine);
				createdLine.setOpaque(true);
				modifiedLine = new JLabel();
				info.add(modifiedLine);
				modifiedLine.setOpaque(true);
			}
			fileLine.setText(getResourceString("Filename.text") + ": "
					+ doc.getFilename());
			typeLine.setText(getResourceString("DiagramType.text") + ": "
					+ Document.getDocumentTypeString(doc.getDocumentType()));
			String title = doc.getTitle();
			if (title == null) {
				title = "";
			}
			titleLine.setText(getResourceString("Title.text") + ": " + title);
			String author = doc.getAuthor();
			if (author == null) {
				author = "";
			}
			authorLine.setText(getResourceString("Author.text") + ": " + author);
			String org = doc.getOrganization();
			if (org == null) {
				org = "";
			}
			orgLine.setText(getResourceString("Organization.text") + ": "
					+ org);
			objectLine.setText(getResourceString("Objects.text") + ": "
					+ doc.count());
			long created = doc.getCreationTime();
			createdLine.setText(getResourceString("Create.text") + ": "
					+ new Date(created).toString());
			long modified = doc.getLastModificationTime();
			modifiedLine.setText(getResourceString("LastModified.text") + ": "
					+ new Date(modified).toString());
			view.showThumbNail(info);
		}

		public void mouseExited(MouseEvent event) {
			view.hideThumbNail();
		}
	}

	class ThumbnailListener extends MouseAdapter {
		public void mouseEntered(MouseEvent event) {
			view.showThumbNail(view.getThumbNail());
		}

		public void mouseExited(MouseEvent event) {
			view.hideThumbNail();
		}
	}

	protected static class ProjectInfo {
		String projName;
		ProjectType projType;
		String itemName;
		DocumentType itemType;
	}
}
