/*
 * Reads one XML configuration document, from the classpath or from a file, and applies its
 * sections to the DrawApp instance `main` and to the static maps DrawApp.actions and
 * DrawApp.icons. processSystemConfig loads the style options first, then parses the document and
 * hands each top-level section to its own method in document order. The section methods record
 * version data, layout sizes, the initial project, image encoders, actions, icons, menus,
 * toolbars, templates, stencils, XML input/output options, input devices and font settings. Menus,
 * toolbars and templates look up actions, icons and button groups by name while they are built, so
 * a name that an earlier section has not registered is skipped. Menu items, tool buttons and XML
 * output also read main.view or main.doc, so those must exist before such sections run.
 */
package xj.graph2d.app;

import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuDragMouseListener;
import javax.swing.event.MenuListener;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import xj.graph2d.AbstractEncoder;
import xj.graph2d.DocumentException;
import xj.graph2d.DrawShapeConstants;
import xj.graph2d.DrawTool;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;
import xj.graph2d.device.DualAnalogControlDevice;
import xj.graph2d.graph.AbstractGraphComponent;
import xj.graph2d.template.Template;
import xj.graph2d.tools.SimpleDrawTool;
import xj.graph2d.util.XMLUtil;
import xj.meta.AbstractElement;
import xj.meta.AbstractModelElement;
import xj.util.misc.BASE64Encoder;
import xj.xml.ErrorMessageHandler;

/**
 * <p>Description: a helper class to configure menu, toolbar, etc.</p>
 */
public class ConfigHelper
{
  /**
   * The application that every instance method configures; the constructor sets it once and the
   * config methods write its fields, maps and views.
   */
  protected DrawApp main;

  /**
   * Project information.
   */
  protected DrawApp.ProjectInfo initProjInfo = null;

  /**
   * Toolbar types.
   */
  protected static final int TOOLBAR_TYPE_JTOOLBAR = 0;
  /**
   * toolbarConfig picks this kind when the type attribute is exactly "panel"; any other value,
   * including none, gives the JToolBar kind.
   */
  protected static final int TOOLBAR_TYPE_JPANEL = 1;

  /**
   * Template style options.
   */
  protected Properties styleOptions = new Properties();

  /**
   * Default system config file.
   */
  protected static String systemConfigFile = "/config/draw/VisualModelerConfig.xml";

  /**
   * System configuration file prefix, for template file.
   */
  protected static String systemConfigPrefix = "/config/draw/";

  /**
   * System configuration file's namespace URI.
   */
  protected static String systemConfigNamespaceURI = "http://www.aesthsoft.com/VisualModeler/Config";

  /**
   * Style options file.
   */
  protected static String styleOptionFile =
    "/config/draw/VisualModelerStyle.properties";

  /**
   * Debug flag to output debugging information.
   */
  public static final boolean debug = false;

  /**
   * Creates a config helper for the given application.
   *
   * @param main the application to configure
   */
  public ConfigHelper(DrawApp main)
  {
    // No configuration happens here; processSystemConfig does it later.
    this.main = main;
  }

  /**
   * Sets system config file to be loaded.
   *
   * @param file system config file now.
   */
  public static void setSystemConfigFile(String file)
  {
    // The field is static, so the change applies to every helper, and it only takes effect if made
    // before the no-argument processSystemConfig runs.
    systemConfigFile = file;
  }

  /**
   * Processes the system configuration file.
   */
  protected void processSystemConfig()
  {
    // Uses the static path, which setSystemConfigFile may have replaced.
    processSystemConfig(systemConfigFile);
  }

  /**
   * Processes the system configuration file, which specifies all actions salient to
   * the system.
   *
   * @param configFile configuration file name
   */
  protected void processSystemConfig(String configFile)
  {
    // Style options are loaded before any section so that templatesConfig can pass the filled
    // Properties to each class-based template.
    loadStyleOptions(styleOptionFile);

    DrawApp.logInfo("Loading SystemConfig: " + configFile);
    try {
      InputStream in = null;
      // A null name leaves the stream null, so nothing is parsed and only the version line is
      // logged.
      if (configFile != null) {
        // A leading '/' marks a classpath resource found through DrawApp's class; any other name
        // is opened as a file path. A missing file throws FileNotFoundException, which is caught
        // below as an IOException.
        if ('/' == configFile.charAt(0)) {
          in = DrawApp.class.getResourceAsStream(configFile);
        }
        else {
          in = new FileInputStream(configFile);
        }
      }

      // Read input XML file.
      Document doc = null;
      if (in != null) {
        ErrorMessageHandler errHandler = new ErrorMessageHandler(configFile);
        try {
          // Parse problems are collected by the handler, and the finally block closes the stream
          // even when parsing throws.
          doc = XMLUtil.parseXMLDocument(in, errHandler, false);
        }
        finally {
          in.close();
        }
        // Errors or warnings only print one generic line; if a document was still returned, it is
        // processed anyway.
        if (errHandler.hasErrorOrWarning()) {
          System.err.println("Error in sys config ");
        }
      }

      if (doc != null) {
        // Process the document.
        Element rootNode = doc.getDocumentElement();

        // Strip out white space.
        XMLUtil.stripWhiteSpace(rootNode);

        // Only a root element named Config, in the config namespace and with children, is
        // processed; any other root gives no configuration.
        if ("Config".equals(rootNode.getLocalName()) &&
            systemConfigNamespaceURI.equals(rootNode.getNamespaceURI()) &&
            rootNode.hasChildNodes()) {
          NodeList subNodes = rootNode.getChildNodes();

          if (subNodes != null) {
            int subNodeNum = subNodes.getLength();

            for (int i = 0; i < subNodeNum; i++) {
              // The splash progress runs from 30 to just under 80 and multiplies before the
              // integer division: with 10 child nodes, i = 5 gives 30 + 250 / 10 = 55. Text and
              // comment nodes count toward the total because the count is taken before they are
              // skipped.
              DrawApp.setSplashProgress(30 + 50 * i /subNodeNum);

              Node node = subNodes.item(i);
              if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
              }
              Element elem = (Element)node;
              String uri = elem.getNamespaceURI();
              // Like every walker in this class, this loop skips non-element nodes and any element
              // outside the config namespace, so unqualified or foreign elements are ignored.
              if (!systemConfigNamespaceURI.equals(uri)) {
                continue;
              }
              String localName = elem.getLocalName();
              // Sections run in document order and may repeat. Because later sections look up
              // actions, icons and groups by name as they build, those sections must come first in
              // the file. Unknown section names fall through without effect.
              if ("System".equals(localName)) {
                systemConfig(elem);
              }
              else if ("Layout".equals(localName)) {
                layoutConfig(elem);
              }
              else if ("Project".equals(localName)) {
                projectConfig(elem);
              }
              else if("ImageEncoders".equals(localName)) {
                imageEncoderConfig(elem);
              }
              else if("Actions".equals(localName)) {
                actionConfig(elem);
              }
              else if("Icons".equals(localName)) {
                iconConfig(elem);
              }
              else if ("Menubar".equals(localName)) {
                menubarConfig(elem);
              }
              else if ("Toolbar".equals(localName)) {
                toolbarConfig(elem);
              }
              else if ("Templates".equals(localName)) {
                templatesConfig(elem);
              }
              else if ("Stencils".equals(localName)) {
                stencilsConfig(elem);
              }
              else if ("Fonts".equals(localName)) {
                fontsConfig(elem);
              }
              else if ("Output".equals(localName)) {
                outputConfig(elem);
              }
              else if ("Input".equals(localName)) {
                inputConfig(elem);
              }
              else if ("InputDevices".equals(localName)) {
                inputDevicesConfig(elem);
              }
            }
          }
        }
      }

      // Logs the version fields, which systemConfig fills only while they are null, so values set
      // before loading show up here unchanged.
      DrawApp.logInfo("appName=" + AbstractApplication.appName +
              "; version="      + AbstractApplication.version +
              "; revision="     + AbstractApplication.revision +
              "; releaseDate="  + AbstractApplication.releaseDate);
    }
    catch (IOException ex) {
      // Any I/O or parse failure stops processing at that point; sections already handled keep
      // their effect.
      System.err.println("Error reading file " + configFile + ": " + ex.getMessage());
    }
    catch (org.xml.sax.SAXParseException ex) {
      System.err.println("Error " + configFile + ":" + ex.getMessage());
    }
    catch (org.xml.sax.SAXException ex) {
      System.err.println("Error " + configFile + ":" + ex.getMessage());
    }
  }

  /**
   * Processes the XML system configuration subtree.
   *
   * @param rootNode element node of the subtree.
   */
  protected void systemConfig(Element rootNode)
  {
    // An empty or absent System section changes nothing.
    if (rootNode == null || !rootNode.hasChildNodes()) {
      return;
    }
    NodeList subNodes = rootNode.getChildNodes();
    if (subNodes == null) {
      return;
    }

    int subNodeNum = subNodes.getLength();

    for (int i = 0; i < subNodeNum; i++) {
      Node node = subNodes.item(i);
      if (node.getNodeType() != Node.ELEMENT_NODE) {
        continue;
      }
      Element elem = (Element)node;
      String uri = elem.getNamespaceURI();
      if (!systemConfigNamespaceURI.equals(uri)) {
        continue;
      }
      String localName = elem.getLocalName();
      if ("AppName".equals(localName)) {
        // AppName, Version, Revision and ReleaseDate are each taken only while the field is null,
        // so a value set beforehand, or by an earlier element, wins over later ones.
        if (AbstractApplication.appName == null) {
          String v = XMLUtil.getTextChildNodeValue(elem);
          AbstractApplication.appName = v;
        }
      }
      else if ("Version".equals(localName)) {
        if (AbstractApplication.version == null) {
          String v = XMLUtil.getTextChildNodeValue(elem);
          AbstractApplication.version = v;
        }
        // The evaluation flag is rewritten by every Version element. Boolean.valueOf gives true
        // only for "true" in any letter case, so a missing attribute sets it to false.
        DrawApp.evaluationCopy = Boolean.valueOf(elem.getAttribute("evaluation"));
        String v = elem.getAttribute("test");
        // testingCopy changes only when the attribute is present and non-empty; otherwise it keeps
        // its earlier value.
        if (v != null && v.length() > 0) {
          DrawApp.testingCopy = Boolean.valueOf(v);
        }
      }
      else if ("Revision".equals(localName)) {
        if (AbstractApplication.revision == null) {
          String v = XMLUtil.getTextChildNodeValue(elem);
          AbstractApplication.revision = v;
        }
      }
      else if ("ReleaseDate".equals(localName)) {
        if (AbstractApplication.releaseDate == null) {
          String v = XMLUtil.getTextChildNodeValue(elem);
          AbstractApplication.releaseDate = v;
        }
      }
      else if ("ProjectMode".equals(localName)) {
        String v = XMLUtil.getTextChildNodeValue(elem);
        // A null text value leaves projectMode as it was.
        if (v != null) {
          main.projectMode = Boolean.valueOf(v);
        }
      }
      else if ("DocumentMode".equals(localName)) {
        String v = XMLUtil.getTextChildNodeValue(elem);
        // Only the exact text "single" turns single-document mode on; any other text, or none,
        // turns it off.
        if ("single".equals(v)) {
          main.singleDocumentMode = true;
        }
        else {
          main.singleDocumentMode = false;
        }
      }
      else if ("License".equals(localName)) {
        String v = XMLUtil.getTextChildNodeValue(elem);
        if (v != null) {
          // The license text is trimmed before it is passed to the license manager.
          v = v.trim();
          LicenseManager.getInstance().setLicenseMode(v);
        }
      }
      else if ("Identification".equals(localName)) {
        // The identification has to be stored before makePrefix runs, because the prefix mixes in
        // its hash. The prefix then seeds two further prefixes: model elements get it with "m"
        // appended, and graph components get it unchanged.
        DrawApp.identification = XMLUtil.getTextChildNodeValue(elem);
        DrawApp.prefix = makePrefix("quicksand");
        AbstractElement.setPrefix(DrawApp.prefix + "m");
        AbstractGraphComponent.setPrefix(DrawApp.prefix);
      }
    }
  }

  /**
   * Creates unique prefix for resource file names, etc.
   *
   * @param name seed string mixed into the prefix
   * @return uniq prefix
   */
  protected String makePrefix(String name)
  {
    // The 64-bit seed is a sum of hash codes placed at different shifts. Long addition wraps on
    // overflow, which changes only the bits, never the number of bytes encoded.
    long pre = 0;
    if (name != null) {
      // A null name adds nothing to the seed.
      pre += name.hashCode();
    }
    if (DrawApp.identification != null) {
      // The identification hash is shifted into the upper 32 bits, so it mostly affects the
      // leading bytes.
      pre += (((long)DrawApp.identification.hashCode()) << 32);
    }
    String env = System.getProperty("os.name") +
                 System.getProperty("os.arch") +
                 System.getProperty("os.version") +
                 System.getProperty("java.version");
    // The environment string joins OS name, architecture, OS version and Java version, so
    // different platforms or runtimes shift the seed.
    pre += (((long)env.hashCode()) << 16);
    pre += (((long)System.getProperty("user.name").hashCode()) << 8);
    // The current time divided by 16 is added, so the prefix differs from run to run and cannot be
    // reproduced at a later start.
    pre += (System.currentTimeMillis() >>> 4);

    byte bytes[] = new byte[8];
    // Each pass stores the lowest byte into bytes[i] and then shifts, starting at index 7, so
    // bytes[0] ends up holding the highest byte. For example, pre = 0x0102030405060708 gives bytes
    // {1, 2, 3, 4, 5, 6, 7, 8}.
    for (int i = 7; i >= 0; --i) {
      byte b = (byte)pre;
      bytes[i] = b;
      pre = pre >> 8;
    }

    BASE64Encoder encoder = new BASE64Encoder();
    String value = encoder.encode(bytes);
    int last = value.length() - 1;
    // The encoded text loses its first character and its last two, because the substring ends
    // before index last - 1. For a 12-character encoding, last is 11, so characters 1 through 9
    // remain, 9 in all.
    value = value.substring(1, last - 1);

    return value;
  }

  /**
   * Processes the XML project configuration subtree.
   *
   * @param rootNode element node of the subtree.
   */
  protected void projectConfig(Element rootNode)
  {
    if (rootNode == null) {
      return;
    }

    // The project type is fixed from the Project element's own type attribute before any Item
    // child is read.
    String projName = rootNode.getAttribute("name");
    String projType = rootNode.getAttribute("type");
    ProjectType pt = ProjectType.toProjectType(projType);
    String itemName = null;
    xj.graph2d.Document.DocumentType itemType = null;

    if (rootNode.hasChildNodes()) {
      NodeList props = rootNode.getChildNodes();
      if (props != null) {
        int nodeNum = props.getLength();
        // Only the first Item in the config namespace counts: its name becomes the item name, its
        // type overwrites projType, and the loop stops.
        for (int i = 0; i < nodeNum; ++i) {
          Node node = props.item(i);
          if (node.getNodeType() != Node.ELEMENT_NODE) {
            continue;
          }
          Element elem = (Element)node;
          String uri = elem.getNamespaceURI();
          if (!systemConfigNamespaceURI.equals(uri)) {
            continue;
          }
          String localName = elem.getLocalName();
          if (!"Item".equals(localName)) {
            continue;
          }
          itemName = elem.getAttribute("name");
          projType = elem.getAttribute("type");
          break;
        }
      }
    }
    // The document type comes from the Item's type when an Item exists, and otherwise from the
    // Project's type. For example, <Project type="A"> containing <Item type="B"> gives project
    // type from A and item type from B.
    itemType = xj.graph2d.Document.toDocumentType(projType);
    // A fresh ProjectInfo replaces any earlier one and goes straight to initProjectManager, so a
    // second Project section sets the project up again with its own values.
    initProjInfo = new DrawApp.ProjectInfo();
    initProjInfo.projName = projName;
    initProjInfo.projType = pt;
    initProjInfo.itemName = itemName;
    initProjInfo.itemType = itemType;

    main.initProjectManager(initProjInfo);
  }

  /**
   * Processes the XML layout configuration subtree.
   *
   * @param rootNode element node of the subtree.
   */
  protected void layoutConfig(Element rootNode)
  {
    if (rootNode == null || !rootNode.hasChildNodes()) {
      return;
    }

    NodeList subNodes = rootNode.getChildNodes();
    if (subNodes != null) {
      int subNodeNum = subNodes.getLength();

      for (int i = 0; i < subNodeNum; i++) {
        Node node = subNodes.item(i);
        if (node.getNodeType() != Node.ELEMENT_NODE) {
          continue;
        }
        Element elem = (Element)node;
        String uri = elem.getNamespaceURI();
        if (!systemConfigNamespaceURI.equals(uri)) {
          continue;
        }
        String localName = elem.getLocalName();
        if ("FrameDimension".equals(localName)) {
          // Width and height are parsed separately, so a bad width does not block the height. A
          // missing or non-numeric value makes parseInt throw, and the field keeps its earlier
          // value.
          try {
            String s = elem.getAttribute("width");
            main.frameWidth = Integer.parseInt(s);
          }
          catch (NumberFormatException ex) {
          }
          try {
            String s = elem.getAttribute("height");
            main.frameHeight = Integer.parseInt(s);
          }
          catch (NumberFormatException ex) {
          }
        }
        else if ("CanvasDimension".equals(localName)) {
          // Canvas size follows the same rule: each failed parse leaves that dimension unchanged.
          try {
            String s = elem.getAttribute("width");
            main.canvasWidth = Integer.parseInt(s);
          }
          catch (NumberFormatException ex) {
          }
          try {
            String s = elem.getAttribute("height");
            main.canvasHeight = Integer.parseInt(s);
          }
          catch (NumberFormatException ex) {
          }
        }
        else if ("Panels".equals(localName)) {
          try {
            String s = elem.getAttribute("divider");
            // A missing or non-numeric divider keeps the current divider size.
            main.dividerSize = Integer.parseInt(s);
          }
          catch (NumberFormatException ex) {
          }
          String b = elem.getAttribute("titled");
          // titled and shadow are true only for "true" in any case; a missing attribute sets them
          // to false, overwriting earlier values.
          main.titledPanels = Boolean.valueOf(b);

          b = elem.getAttribute("shadow");
          main.shadowPanels = Boolean.valueOf(b);

          // Each side-panel child is configured through panelConfig with its panel index.
          NodeList subSubNodes = elem.getChildNodes();
          if (subSubNodes == null) {
            continue;
          }
          int subSubNodeNum = subSubNodes.getLength();

          for (int j = 0; j < subSubNodeNum; j++) {
            Node subNode = subSubNodes.item(j);
            if (subNode.getNodeType() != Node.ELEMENT_NODE) {
              continue;
            }
            Element subElem = (Element)subNode;
            uri = subElem.getNamespaceURI();
            if (!systemConfigNamespaceURI.equals(uri)) {
              continue;
            }
            localName = subElem.getLocalName();
            // panel index: 0 = left, 1 = center, 2 = right
            if ("LeftPanel".equals(localName)) {
              panelConfig(subElem, Main.LEFT_PANEL);
            }
            else if ("RightPanel".equals(localName)) {
              panelConfig(subElem, Main.RIGHT_PANEL);
            }
            else if ("CenterPanel".equals(localName)) {
              panelConfig(subElem, Main.CENTER_PANEL);
            }
          }
        }
      }
    }
  }

  /**
   * Processes the panel config subtree.
   *
   * @param rootNode element node of the subtree.
   */
  protected void panelConfig(Element rootNode, int panel)
  {
    // The index selects entries of main.panelWidth and main.upperPanelHeight, so values outside
    // 0..2 are rejected before any array access.
    if (rootNode == null || panel < 0 || panel > 2) {
      return;
    }

    try {
      String s = rootNode.getAttribute("width");
      // A missing or non-numeric width keeps the panel's earlier width.
      main.panelWidth[panel] = Integer.parseInt(s);
    }
    catch (NumberFormatException ex) {
    }

    if (rootNode.hasChildNodes()) {
      NodeList subNodes = rootNode.getChildNodes();

      if (subNodes != null) {
        int subNodeNum = subNodes.getLength();

        for (int j = 0; j < subNodeNum; j++) {
          Node subNode = subNodes.item(j);
          if (subNode.getNodeType() != Node.ELEMENT_NODE) {
            continue;
          }
          Element subElem = (Element)subNode;
          String uri = subElem.getNamespaceURI();
          if (!systemConfigNamespaceURI.equals(uri)) {
            continue;
          }
          String localName = subElem.getLocalName();
          String panelName = null;
          // 0 = top panel, 1 = bottom panel
          int upDown = Main.UPPER_PANEL;

          // Only TopPanel carries a height, stored for this side in upperPanelHeight; BottomPanel
          // gets only a name.
          if ("TopPanel".equals(localName)) {
            try {
              String s = subElem.getAttribute("height");
              main.upperPanelHeight[panel] = Integer.parseInt(s);
            }
            catch (NumberFormatException ex) {
            }
            panelName = subElem.getAttribute("name");
            upDown = Main.UPPER_PANEL;
          }
          else if ("BottomPanel".equals(localName)) {
            panelName = subElem.getAttribute("name");
            upDown = Main.LOWER_PANEL;
          }

          // Child elements other than TopPanel and BottomPanel leave panelName null and are
          // skipped.
          if (panelName == null) {
            continue;
          }
          String b = subElem.getAttribute("visible");
          // Only the exact, case-sensitive value "true" assigns the named panel. The upper part of
          // the center panel is never named from the configuration.
          if ("true".equals(b)) {
            if (!(panel == Main.CENTER_PANEL && upDown == Main.UPPER_PANEL)) {
              main.setPanelName(panelName, upDown, panel);
            }
          }
        }
      }
    }
  }

  /**
   * Processes the image encoder configuration subtree.
   *
   * @param rootNode element node of the subtree.
   */
  protected void imageEncoderConfig(Element rootNode)
  {
    if (rootNode == null || !rootNode.hasChildNodes()) {
      return;
    }

    NodeList subNodes = rootNode.getChildNodes();
    if (subNodes != null) {
      int subNodeNum = subNodes.getLength();

      for (int i = 0; i < subNodeNum; i++) {
        Node node = subNodes.item(i);
        if (node.getNodeType() != Node.ELEMENT_NODE) {
          continue;
        }
        Element elem = (Element)node;
        String uri = elem.getNamespaceURI();
        if (!systemConfigNamespaceURI.equals(uri)) {
          continue;
        }
        String localName = elem.getLocalName();
        if("Encoder".equals(localName)) {
          String encoderName = elem.getAttribute("name");
          String ext = elem.getAttribute("ext");
          String className = elem.getAttribute("class");
          if (encoderName == null ||
              ext == null ||
              className == null) {
            continue;
          }
          // Name, extension and class are trimmed so surrounding whitespace in the XML has no
          // effect.
          encoderName = encoderName.trim();
          ext = ext.trim();
          className = className.trim();
          try {
            // The class is loaded by name and built through its public no-argument constructor. An
            // object that is not an AbstractEncoder is dropped without a message.
            Class cls = Class.forName(className);
            Object obj = cls.newInstance();
            if (obj instanceof AbstractEncoder) {
              AbstractEncoder encoder = (AbstractEncoder)obj;
              encoder.setName(encoderName);
              // The description is looked up under the encoder name plus ".des", and the same
              // extension serves as both file type and image type. For example, name "PNG" with
              // ext "png" reads the key "PNG.des".
              encoder.setFileType(ext, Main.resourceManager.getResourceString(
                                encoderName + ".des"));
              encoder.setImageType(ext);
              // Encoders are added to the application in the order they appear.
              main.addEncoder(encoder);

              DrawApp.logInfo("Instantiate image encoder: name=" + encoderName +
                               " class=" + className);
            }
          }
          catch (ClassNotFoundException ex) {
            // A failing encoder is reported and the loop goes on with the next Encoder element.
            System.err.println("Unable to load class " + className);
            System.err.println(ex.getMessage());
          }
          catch (InstantiationException ex) {
            System.err.println("Unable to instantiate class " + className);
            System.err.println(ex.getMessage());
          }
          catch (IllegalAccessException ex) {
            System.err.println("Unable to instantiate class " + className);
            System.err.println(ex.getMessage());
          }
        }
      }
    }
  }

  /**
   * Processes the icon configuration subtree.
   *
   * @param rootNode element node of the subtree.
   */
  protected void iconConfig(Element rootNode)
  {
    if (rootNode == null || !rootNode.hasChildNodes()) {
      return;
    }

    // Get global icon directory.
    String dir = rootNode.getAttribute("dir");

    NodeList subNodes = rootNode.getChildNodes();

    // The directory is trimmed and given a trailing '/' when it lacks one; a blank value becomes
    // null, meaning no prefix. For example, "images/icons" becomes "images/icons/", and res
    // "open.gif" then resolves as "images/icons/open.gif".
    if (dir != null) {
      dir = dir.trim();

      int len = dir.length();
      if (len > 0) {
        if (dir.charAt(len - 1) != '/') {
          dir = dir + "/";
        }
      }
      else {
        dir = null;
      }
    }

    if (subNodes != null) {
      int subNodeNum = subNodes.getLength();

      for (int i = 0; i < subNodeNum; i++) {
        Node node = subNodes.item(i);
        if (node.getNodeType() != Node.ELEMENT_NODE) {
          continue;
        }
        Element elem = (Element)node;
        String uri = elem.getNamespaceURI();
        if (!systemConfigNamespaceURI.equals(uri)) {
          continue;
        }
        String localName = elem.getLocalName();
        if ("IconSet".equals(localName)) {
          String iconSetName = elem.getAttribute("name");
          // Only an IconSet named ShapeIcon does anything; it loads a whole icon set into the
          // shared icon map.
          if ("ShapeIcon".equals(iconSetName)) {
            // Load shape icons.
            Icons.loadIcons(DrawApp.icons);
          }
        }
        else if("Icon".equals(localName)) {
          String name = elem.getAttribute("name");
          String res = elem.getAttribute("res");
          String className = elem.getAttribute("class");
          if (name == null) {
            continue;
          }
          name = name.trim();
          // A repeated name prints a warning, and the later put replaces the earlier icon.
          if (DrawApp.icons.containsKey(name)) {
            System.err.println("Duplicate icon name: " + name +
                               ". The previous one is overriden.");
          }
          // When both res and class are given, res wins and the class is ignored.
          if (res != null && res.length() > 0) {
            res = res.trim();
            if (dir != null) {
              res = dir + res;
            }
            try {
              // The path is resolved through DrawApp's class: a leading '/' means the classpath
              // root, and any other path is relative to DrawApp's package. Any failure is printed,
              // and the name keeps whatever mapping it had before.
              URL imgURL = DrawApp.class.getResource(res);
              ImageIcon icon = new ImageIcon(imgURL);
              DrawApp.icons.put(name, icon);
            }
            catch (Exception ex) {
              System.err.println("Unable to load icon: " + res);
              System.err.println(ex.getMessage());
            }
          }
          else if (className != null && className.length() > 0) {
            className = className.trim();
            try {
              // The class alternative needs a public no-argument constructor; an object that is
              // not an Icon is dropped without a message.
              Class cls = Class.forName(className);
              Object obj = cls.newInstance();
              if (obj instanceof Icon) {
                Icon icon = (Icon)obj;
                DrawApp.icons.put(name, icon);
              }
            }
            catch (ClassNotFoundException ex) {
              System.err.println("Unable to load class " + className);
              System.err.println(ex.getMessage());
            }
            catch (InstantiationException ex) {
              System.err.println("Unable to instantiate class " + className);
              System.err.println(ex.getMessage());
            }
            catch (IllegalAccessException ex) {
              System.err.println("Unable to instantiate class " + className);
              System.err.println(ex.getMessage());
            }
          }
        }
      }
    }
  }

  /**
   * Processes the action configuration subtree.
   *
   * @param rootNode element node of the subtree.
   */
  protected void actionConfig(Element rootNode)
  {
    if (rootNode == null || !rootNode.hasChildNodes()) {
      return;
    }

    NodeList subNodes = rootNode.getChildNodes();
    if (subNodes != null) {
      int subNodeNum = subNodes.getLength();

      for (int i = 0; i < subNodeNum; i++) {
        Node node = subNodes.item(i);
        if (node.getNodeType() != Node.ELEMENT_NODE) {
          continue;
        }
        Element elem = (Element)node;
        String uri = elem.getNamespaceURI();
        if (!systemConfigNamespaceURI.equals(uri)) {
          continue;
        }
        String localName = elem.getLocalName();
        if("Action".equals(localName)) {
          String name = elem.getAttribute("name");
          String className = elem.getAttribute("class");
          if (name == null || className == null) {
            continue;
          }
          name = name.trim();
          className = className.trim();
          // A repeated name prints a warning, and the later action replaces the earlier one in the
          // map.
          if (DrawApp.actions.containsKey(name)) {
            System.err.println("Duplicate action name: " + name +
                               ". The previous one is overriden.");
          }
          try {
            // Only DrawAction instances are wired to the application and registered; any other
            // object is dropped without a message.
            Class cls = Class.forName(className);
            Object obj = cls.newInstance();
            if (obj instanceof DrawAction) {
              DrawAction action = (DrawAction)obj;
              // The action gets the application before it goes into the map, so any menu or
              // toolbar that later looks it up receives a fully set-up action.
              action.setMain(main);
              DrawApp.actions.put(name, action);

              DrawApp.logInfo("Instantiate action: name=" + name +
                      " class=" + className);
            }
          }
          catch (ClassNotFoundException ex) {
            System.err.println("Unable to load class " + className);
            System.err.println(ex.getMessage());
          }
          catch (InstantiationException ex) {
            System.err.println("Unable to instantiate class " + className);
            System.err.println(ex.getMessage());
          }
          catch (IllegalAccessException ex) {
            System.err.println("Unable to instantiate class " + className);
            System.err.println(ex.getMessage());
          }
          catch (Exception ex) {
            // Any other exception, such as one thrown by the constructor, is also caught with its
            // stack trace, so one bad action does not end the configuration load.
            System.err.println("Unable to instantiate class " + className);
            System.err.println(ex.getMessage());
            ex.printStackTrace(System.err);
          }
        }
      }
    }
  }

  /**
   * Processes the menubar configuration subtree.
   *
   * @param rootNode element node of the subtree.
   */
  protected void menubarConfig(Element rootNode)
  {
    if (rootNode == null || !rootNode.hasChildNodes()) {
      return;
    }

    // Each Menubar section builds a new bar that replaces main.menuBar, so only the last section's
    // bar gets installed.
    main.menuBar = new JMenuBar();
    NodeList subNodes = rootNode.getChildNodes();
    if (subNodes != null) {
      int subNodeNum = subNodes.getLength();

      for (int i = 0; i < subNodeNum; i++) {
        Node node = subNodes.item(i);
        if (node.getNodeType() != Node.ELEMENT_NODE) {
          continue;
        }
        Element elem = (Element)node;
        String uri = elem.getNamespaceURI();
        if (!systemConfigNamespaceURI.equals(uri)) {
          continue;
        }
        String localName = elem.getLocalName();
        if ("Menu".equals(localName)) {
          JMenu menu = makeMenu(elem);
          if (menu != null) {
            main.menuBar.add(menu);
          }
        }
        else if ("HorizontalGlue".equals(localName)) {
          // Glue pushes the menus that follow to the right edge of the bar.
          main.menuBar.add(Box.createHorizontalGlue());
        }
        else if("Group".equals(localName)) {
          // Groups are created when they are reached, so a Group must come before the menus whose
          // items join it.
          groupConfig(elem);
        }
      }
    }
    // The bar is installed only after all its menus have been added.
    main.setJMenuBar(main.menuBar);
  }

  /**
   * Processes the toolbar configuration subtree.
   *
   * @param rootNode element node of the subtree.
   */
  protected void toolbarConfig(Element rootNode)
  {
    if (rootNode == null || !rootNode.hasChildNodes()) {
      return;
    }

    String toolbarName = rootNode.getAttribute("name");
    String toolbarType = rootNode.getAttribute("type");

    int type = TOOLBAR_TYPE_JTOOLBAR;

    // Only the exact value "panel" selects the panel kind.
    if ("panel".equals(toolbarType)) {
      type = TOOLBAR_TYPE_JPANEL;
    }

    // Without a name, nothing is built or registered, and Group children of that toolbar are not
    // processed either.
    if (toolbarName != null && toolbarName.length() > 0) {
      JComponent toolbar = null;

      switch (type) {
      case TOOLBAR_TYPE_JPANEL:
        toolbar = new JPanel();
        // The panel kind lays buttons out left to right and wraps them; the toolbar kind is fixed
        // in place because floating is turned off.
        toolbar.setLayout(new FlowLayout(FlowLayout.LEFT));
        break;
      case TOOLBAR_TYPE_JTOOLBAR:
      default:
        toolbar = new JToolBar();
        ((JToolBar)toolbar).setFloatable(false);
        break;
      }

      NodeList subNodes = rootNode.getChildNodes();
      if (subNodes != null) {
        int subNodeNum = subNodes.getLength();

        for (int i = 0; i < subNodeNum; i++) {
          Node node = subNodes.item(i);
          if (node.getNodeType() != Node.ELEMENT_NODE) {
            continue;
          }
          Element elem = (Element)node;
          String uri = elem.getNamespaceURI();
          if (!systemConfigNamespaceURI.equals(uri)) {
            continue;
          }
          String localName = elem.getLocalName();
          if ("ToolButton".equals(localName)) {
            AbstractButton button = makeToolButton(elem);
            if (button != null) {
              switch (type) {
              case TOOLBAR_TYPE_JPANEL:
              case TOOLBAR_TYPE_JTOOLBAR:
              default:
                // Both kinds add buttons the same way, in document order.
                toolbar.add(button);
                break;
              }
            }
          }
          else if ("Separator".equals(localName)) {
            switch (type) {
            case TOOLBAR_TYPE_JPANEL:
            case TOOLBAR_TYPE_JTOOLBAR:
            default:
              // The separator is a JToolBar.Separator even in the panel kind.
              toolbar.add(new JToolBar.Separator());
              break;
            }
          }
          else if("Group".equals(localName)) {
            groupConfig(elem);
          }
        }
      }
      if (main.toolbars.containsKey(toolbarName)) {
        System.err.println("Duplicate toolbar name: " + toolbarName +
                           ". The previous one is overriden.");
      }
      // Toolbars are stored by name; a repeated name replaces the earlier toolbar after the
      // warning.
      main.toolbars.put(toolbarName, toolbar);
    }
  }

  /**
   * Processes the group configuration subtree.
   *
   * @param rootNode element node of the subtree.
   */
  protected void groupConfig(Element rootNode)
  {
    if (rootNode == null) {
      return;
    }

    // Only the name is read; children are ignored. Declaring a name again puts a new empty group
    // in the map, and buttons already added stay in the old group.
    String groupName = rootNode.getAttribute("name");
    if (groupName != null && groupName.length() > 0) {
      if (main.groups.containsKey(groupName)) {
        System.err.println("Duplicate group name: " + groupName +
                           ". The previous one is overriden.");
      }
      ButtonGroup group = new ButtonGroup();
      main.groups.put(groupName, group);
    }
  }

  /**
   * Processes the template config subtree.
   *
   * @param rootNode element node of the subtree.
   */
  protected void templatesConfig(Element rootNode)
  {
    if (rootNode == null || !rootNode.hasChildNodes()) {
      return;
    }

    // Model-element init mode stays on while templates are built and is switched off at the end.
    AbstractModelElement.setInitMode(true);

    NodeList subNodes = rootNode.getChildNodes();
    if (subNodes != null) {
      int subNodeNum = subNodes.getLength();

      for (int i = 0; i < subNodeNum; i++) {
        Node node = subNodes.item(i);
        if (node.getNodeType() != Node.ELEMENT_NODE) {
          continue;
        }
        Element elem = (Element)node;
        String uri = elem.getNamespaceURI();
        if (!systemConfigNamespaceURI.equals(uri)) {
          continue;
        }
        String localName = elem.getLocalName();
        if("Template".equals(localName)) {
          String name = elem.getAttribute("name");
          String display = elem.getAttribute("display");
          String fileName = elem.getAttribute("file");
          String className = elem.getAttribute("class");
          String actionName = elem.getAttribute("action");
          String groupName = elem.getAttribute("group");
          String graph = elem.getAttribute("graph");

          DrawApp.logInfo("Loading template: name=" + name +
                           " display=" + display +
                           " file=" + fileName +
                           " class=" + className);

          ActionListener action = null;
          // Action and group are looked up before the name check. An unknown name gives null, and
          // the template is still loaded without that action or group.
          if (actionName != null && actionName.length() > 0) {
            Object actionObj = DrawApp.actions.get(actionName);
            if (actionObj instanceof ActionListener) {
              action = (ActionListener)actionObj;
            }
          }
          ButtonGroup group = null;
          if (groupName != null && groupName.length() > 0) {
            Object obj = main.groups.get(groupName);
            if (obj instanceof ButtonGroup) {
              group = (ButtonGroup)obj;
            }
          }
          // A Template without a name is skipped.
          if (name == null) {
            continue;
          }
          ToolPanel panel = null;
          // A file takes precedence over a class. The file name is prefixed with the config
          // directory, so "uml.xml" loads "/config/draw/uml.xml", and the graph flag is true only
          // for "true" in any case.
          if (fileName != null && fileName.length() > 0) {
            panel = ToolPanel.loadTemplate(name,
                                           display,
                                           systemConfigPrefix + fileName,
                                           action, group,
                                           Boolean.valueOf(graph).booleanValue(),
                                           main,
                                           Main.resourceManager,
                                           DrawApp.icons);
          }
          else if (className != null && className.length() > 0) {
            try {
              Class cls = Class.forName(className);
              Object obj = cls.newInstance();
              // Setup runs in a fixed order: name, style options, graph flag, building with the
              // shared icons, default stereotypes, then tools. The template is registered under
              // its name before its panel is made. A class that is not a Template gives no panel.
              if (obj instanceof Template) {
                Template template = (Template)obj;
                template.setName(name);
                template.setStyleOptions(styleOptions);
                if (Boolean.valueOf(graph)) {
                  template.setGraphComponent(true);
                }
                template.makeTemplate(DrawApp.icons);
                template.addDefaultStereotypes();
                template.initTools();
                main.templates.put(name, template);
                panel = ToolPanel.loadTemplate(name, display,
                                               template,
                                               action, group,
                                               main,
                                               Main.resourceManager,
                                               DrawApp.icons);
              }
            }
            catch (ClassNotFoundException ex) {
              System.err.println("Unable to load class " + className);
              System.err.println(ex.getMessage());
            }
            catch (InstantiationException ex) {
              System.err.println("Unable to instantiate class " + className);
              System.err.println(ex.getMessage());
            }
            catch (IllegalAccessException ex) {
              System.err.println("Unable to instantiate class " + className);
              System.err.println(ex.getMessage());
            }
          }
          // Panels are collected in document order; a template whose loading failed adds none.
          if (panel != null) {
            main.templatePanels.add(panel);
          }
        }
      }
    }

    AbstractModelElement.setInitMode(false);
  }

  /**
   * Loads the stencils found in the application directory under the user's home.
   *
   * @param rootNode element node of the subtree.
   */
  protected void stencilsConfig(Element rootNode)
  {
    // The section element is not read; stencils come only from the user's home directory. For
    // example, home "/home/u" with app dir "app" gives "/home/u/app/stencils" on a Unix-like
    // system.
    AbstractModelElement.setInitMode(true);

    String home_dir = System.getProperty("user.home");
    String appDir = main.getAppDir();

    String user_dir = home_dir + File.separator + appDir + File.separator +
                      "stencils";
    File fdir = new File(user_dir);

    // If that directory is missing, no stencils are loaded.
    if (fdir.isDirectory()) {
      DrawApp.logInfo("Loading stencils in " + fdir);

      List projFiles = new ArrayList();
      List imgFiles = new ArrayList();

      // listFiles gives no guaranteed order, so stencils may load in a different order on each
      // system.
      File[] files = fdir.listFiles();
      // Load stencil files
      if (files != null) {
        int fileNum = files.length;
        String projectFile = null;

        for (int i = 0; i < fileNum; ++i) {
          if (files[i] != null && !files[i].isDirectory()) {
            String fileName = files[i].getName();
            int len = fileName.length();

            // Only names ending in ".sml" (case-sensitive) are loaded, and the last four
            // characters are cut for the key, so "flow.sml" becomes "flow".
            if (fileName.endsWith(".sml")) {
              DrawApp.logInfo("Loading stencil file " + fileName);
              projectFile = fileName.substring(0, len-4);

              // The current document and view are saved because initDocView replaces main.doc and
              // main.view with fresh ones for the stencil. The finally block puts them back, so
              // the editing view is unchanged whether loading succeeds or fails.
              SimpleDrawView oldView = main.view;
              SimpleDrawDocument oldDoc = main.doc;

              try {
                main.initDocView();
                SimpleDrawView sdv = main.view;

                main.doc.openFile(files[i].getAbsolutePath(), DrawApp.XML_STENCIL_FILE_TYPE);
                // Each stencil view is fitted to a 400 by 400 canvas, shown at half scale, without
                // ruler or margin, in stencil mode.
                DrawApp.fitCanvas(sdv, 400, 400);
                main.stencils.put(projectFile, main.view);
                sdv.setStencilMode(true);
                sdv.setShowRuler(false);
                sdv.setShowMargin(false);
                sdv.setScaleFactor(0.5f);
              }
              catch (IOException ex) {
                // If opening fails, the stencil is not registered, since the put comes after
                // openFile, and the loop goes on with the next file.
                ex.printStackTrace();
              }
              catch (DocumentException ex) {
                ex.printStackTrace();
              }
              finally {
                main.doc = oldDoc;
                main.view = oldView;
              }
            }
          }
        }
      }
    }

    AbstractModelElement.setInitMode(false);
  }

  /**
   * Processes the output configuration subtree.
   *
   * @param rootNode element node of the subtree.
   */
  protected void outputConfig(Element rootNode)
  {
    if (rootNode == null || !rootNode.hasChildNodes()) {
      return;
    }

    NodeList subNodes = rootNode.getChildNodes();
    if (subNodes != null) {
      int subNodeNum = subNodes.getLength();

      for (int i = 0; i < subNodeNum; i++) {
        Node node = subNodes.item(i);
        if (node.getNodeType() != Node.ELEMENT_NODE) {
          continue;
        }
        Element elem = (Element)node;
        String uri = elem.getNamespaceURI();
        if (!systemConfigNamespaceURI.equals(uri)) {
          continue;
        }
        String localName = elem.getLocalName();
        // Only XML children are handled; other output elements are ignored.
        if ("XML".equals(localName)) {
          XMLOutputConfig(elem);
        }
      }
    }
  }

  /**
   * Processes the XML output configuration subtree.
   *
   * @param rootNode element node of the subtree.
   */
  protected void XMLOutputConfig(Element rootNode)
  {
    if (rootNode == null) {
      return;
    }

    // The write mode is set before the child check, so an XML element with no children still sets
    // it. Any mode other than "template" selects the default mode, and main.doc must already
    // exist.
    String mode = rootNode.getAttribute("mode");

    // 1 = template mode, 0 = default mode
    if ("template".equals(mode)) {
      main.doc.setWriteXMLMode(DrawShapeConstants.WRITE_XML_TEMPLATE);
    }
    else {
      main.doc.setWriteXMLMode(DrawShapeConstants.WRITE_XML_DEFAULT);
    }

    if (!rootNode.hasChildNodes()) {
      return;
    }

    NodeList subNodes = rootNode.getChildNodes();
    if (subNodes != null) {
      int subNodeNum = subNodes.getLength();

      for (int i = 0; i < subNodeNum; i++) {
        Node node = subNodes.item(i);
        if (node.getNodeType() != Node.ELEMENT_NODE) {
          continue;
        }
        Element elem = (Element)node;
        String uri = elem.getNamespaceURI();
        if (!systemConfigNamespaceURI.equals(uri)) {
          continue;
        }
        String localName = elem.getLocalName();
        if("Namespace".equals(localName)) {
          String uriName = elem.getAttribute("uri");
          String uriPrefix = elem.getAttribute("prefix");
          // Each namespace is recorded both on the application and on the current document.
          main.setNamespace(uriName, uriPrefix);
          main.doc.setNamespace(uriName, uriPrefix);
        }
      }
    }
  }

  /**
   * Processes the input configuration subtree.
   *
   * @param rootNode element node of the subtree.
   */
  protected void inputConfig(Element rootNode)
  {
    if (rootNode == null || !rootNode.hasChildNodes()) {
      return;
    }

    NodeList subNodes = rootNode.getChildNodes();
    if (subNodes != null) {
      int subNodeNum = subNodes.getLength();

      for (int i = 0; i < subNodeNum; i++) {
        Node node = subNodes.item(i);
        if (node.getNodeType() != Node.ELEMENT_NODE) {
          continue;
        }
        Element elem = (Element)node;
        String uri = elem.getNamespaceURI();
        if (!systemConfigNamespaceURI.equals(uri)) {
          continue;
        }
        String localName = elem.getLocalName();
        // Only XML children are handled; other input elements are ignored.
        if ("XML".equals(localName)) {
          XMLInputConfig(elem);
        }
      }
    }
  }

  /**
   * Processes the XML configuration subtree.
   *
   * @param rootNode element node of the subtree.
   */
  protected void XMLInputConfig(Element rootNode)
  {
    if (rootNode == null || !rootNode.hasChildNodes()) {
      return;
    }

    NodeList subNodes = rootNode.getChildNodes();
    if (subNodes != null) {
      int subNodeNum = subNodes.getLength();

      for (int i = 0; i < subNodeNum; i++) {
        Node node = subNodes.item(i);
        if (node.getNodeType() != Node.ELEMENT_NODE) {
          continue;
        }
        Element elem = (Element)node;
        String uri = elem.getNamespaceURI();
        if (!systemConfigNamespaceURI.equals(uri)) {
          continue;
        }
        String localName = elem.getLocalName();
        if("Namespace".equals(localName)) {
          String b = elem.getAttribute("strict");
          // strict is true only for "true" in any case, and each Namespace element overwrites the
          // flag, so the last one wins.
          main.doc.setStrictNamespace(Boolean.valueOf(b));
        }
      }
    }
  }

  /**
   * Processes the input device configuration subtree.
   *
   * @param rootNode element node of the subtree.
   */
  protected void inputDevicesConfig(Element rootNode)
  {
    if (rootNode == null || !rootNode.hasChildNodes()) {
      return;
    }

    NodeList subNodes = rootNode.getChildNodes();
    if (subNodes != null) {
      int subNodeNum = subNodes.getLength();

      for (int i = 0; i < subNodeNum; i++) {
        Node node = subNodes.item(i);
        if (node.getNodeType() != Node.ELEMENT_NODE) {
          continue;
        }
        Element elem = (Element)node;
        String uri = elem.getNamespaceURI();
        if (!systemConfigNamespaceURI.equals(uri)) {
          continue;
        }
        String localName = elem.getLocalName();
        if ("Controller".equals(localName)) {
          String deviceName = elem.getAttribute("name");
          String type = elem.getAttribute("type");

          // Only this controller type is recognized; others are ignored. Repeated entries add
          // further devices to the list.
          if ("Dual-Analog-Control".equals(type)) {
            main.devices.add(new DualAnalogControlDevice(deviceName));
          }
        }
      }
    }
  }

  /**
   * Processes the font configuration subtree.
   *
   * @param rootNode element node of the subtree.
   */
  protected void fontsConfig(Element rootNode)
  {
    if (rootNode == null) {
      return;
    }

    String b = rootNode.getAttribute("standardOnly");
    // A missing attribute gives false, which overwrites any earlier setting.
    main.useStandardFontsOnly = Boolean.valueOf(b);
  }

  /**
   * Makes a menu from a config DOM tree.
   *
   * @param rootNode element node of the subtree.
   */
  protected JMenu makeMenu(Element rootNode)
  {
    JMenuItem mi = null;

    String menuName = rootNode.getAttribute("name");
    String imgName = rootNode.getAttribute("icon");
    String mnemonic = rootNode.getAttribute("mnemonic");
    String actionName = rootNode.getAttribute("menuAction");

    // The shown text comes from the name plus ".text", so name "File" reads key "File.text", while
    // the action command keeps the raw name.
    String resourceKey = menuName + ".text";
    String displayText = Main.resourceManager.getResourceString(resourceKey);
    JMenu menu = new JMenu(displayText);

    menu.setActionCommand(menuName);

    // Don't show mnemonics on Mac.
    if (!DrawApp.isMac) {
      // Only the first character of the mnemonic is used, and no mnemonic is set on Mac.
      if (mnemonic != null && mnemonic.length() > 0) {
        char mnemChar = mnemonic.charAt(0);
        if (mnemChar != 0) {
          menu.setMnemonic(mnemChar);
        }
      }
    }
    Object iconObj;

    if (imgName != null && imgName.length() > 0) {
      iconObj = DrawApp.icons.get(imgName);
      if (iconObj instanceof Icon) {
        menu.setIcon((Icon)iconObj);
      }
    }
    // The menuAction must resolve to a MenuListener; a DrawAction also gets this menu as its
    // source. The variable that held the icon is reused here for the action.
    if (actionName != null && actionName.length() > 0) {
      iconObj = DrawApp.actions.get(actionName);
      if (iconObj instanceof MenuListener) {
        MenuListener ml = (MenuListener)iconObj;
        menu.addMenuListener(ml);
        if (iconObj instanceof DrawAction) {
          ((DrawAction)iconObj).setSource(menu);
        }
      }
    }
    // Menus and menu items share main.menus by name, so any later menu or item with the same name
    // replaces this entry. The menu is registered before its children are built.
    main.menus.put(menuName, menu);

    NodeList subNodes = rootNode.getChildNodes();
    if (subNodes != null) {
      int subNodeNum = subNodes.getLength();

      for (int i = 0; i < subNodeNum; i++) {
        Node node = subNodes.item(i);
        if (node.getNodeType() != Node.ELEMENT_NODE) {
          continue;
        }
        Element elem = (Element)node;
        String uri = elem.getNamespaceURI();
        if (!systemConfigNamespaceURI.equals(uri)) {
          continue;
        }
        String localName = elem.getLocalName();
        if ("MenuItem".equals(localName)) {
          JMenuItem tmpItem = makeMenuItem(elem);
          if (tmpItem != null) {
            menu.add(tmpItem);
          }
        }
        else if ("Menu".equals(localName)) {
          // Nested Menu elements recurse, so submenus can nest to any depth.
          JMenu submenu = makeMenu(elem);
          if (submenu != null) {
            menu.add(submenu);
          }
        }
        else if ("Separator".equals(localName)) {
          menu.add(new JSeparator());
        }
      }
    }
    // A menu is returned even when it has no children, so callers' null checks never skip one.
    return menu;
  }

  /**
   * Makes a menu item from a config DOM tree.
   *
   * @param rootNode element node of the subtree.
   */
  protected JMenuItem makeMenuItem(Element rootNode)
  {
    JMenuItem mi = null;

    String itemName   = rootNode.getAttribute("name");
    String imgName    = rootNode.getAttribute("icon");
    String miType     = rootNode.getAttribute("type");
    String mnemonic   = rootNode.getAttribute("mnemonic");
    String accel      = rootNode.getAttribute("accel");
    String mask       = rootNode.getAttribute("mask");
    String selected   = rootNode.getAttribute("selected");
    String enabled    = rootNode.getAttribute("enabled");
    String groupName  = rootNode.getAttribute("group");
    String actionName = rootNode.getAttribute("action");
    String dragActionName = rootNode.getAttribute("dragAction");

    // selected is true only for exactly "true"; an item stays enabled unless enabled is exactly
    // "false".
    boolean selectedValue = "true".equals(selected);
    boolean enabledValue = true;
    if ("false".equals(enabled)) {
      enabledValue = false;
    }

    // Any type other than CheckBox or RadioButton, or none, gives a plain item, and the selected
    // flag is then ignored.
    if (miType != null) {
      if ("CheckBox".equals(miType)) {
        mi = new JCheckBoxMenuItem();
        mi.setSelected(selectedValue);
      }
      else if ("RadioButton".equals(miType)) {
        mi = new JRadioButtonMenuItem();
        mi.setSelected(selectedValue);
      }
    }
    if (mi == null) {
      mi = new JMenuItem();
    }
    mi.setEnabled(enabledValue);

    // As with menus, the text key is the name plus ".text", and the action command is the raw
    // name.
    String resourceKey = itemName + ".text";
    String displayText = Main.resourceManager.getResourceString(resourceKey);
    mi.setText(displayText);
    mi.setActionCommand(itemName);

    Object iconObj;

    // Attach icon.
    if (imgName != null && imgName.length() > 0) {
      iconObj = DrawApp.icons.get(imgName);
      if (iconObj instanceof Icon) {
        mi.setIcon((Icon)iconObj);
      }
    }

    if (!DrawApp.isMac) {
      if (mnemonic != null && mnemonic.length() > 0) {
        char mnemChar = mnemonic.charAt(0);
        if (mnemChar != 0) {
          mi.setMnemonic(mnemChar);
        }
      }
    }
    if (accel != null && accel.length() > 0) {
      char accelChar = 0;
      boolean isFuncKey = false;

      // A single character is used directly: control characters are rejected, and lowercase
      // letters are uppercased, so "s" becomes 'S'.
      if (accel.length() == 1) {
        accelChar = accel.charAt(0);

        // Ignore control keys.
        if (Character.isISOControl(accelChar)) {
          accelChar = 0;
        }
        else if (Character.isLowerCase(accelChar)) {
          accelChar = Character.toUpperCase(accelChar);
        }
      }
      else {
        // Longer names are matched by substring in a fixed order, and the first match wins; for
        // example, "Delete" matches only "delete" and gives VK_DELETE.
        String accel2 = accel.toLowerCase(); // ignore case

        // page-up/page-down are checked before up/down, which they contain
        if (accel2.indexOf("page-up") != -1) {
          accelChar = KeyEvent.VK_PAGE_UP;
        }
        else if (accel2.indexOf("page-down") != -1) {
          accelChar = KeyEvent.VK_PAGE_DOWN;
        }
        else if (accel2.indexOf("up") != -1) {
          accelChar = KeyEvent.VK_UP;
        }
        else if (accel2.indexOf("down") != -1) {
          accelChar = KeyEvent.VK_DOWN;
        }
        else if (accel2.indexOf("left") != -1) {
          accelChar = KeyEvent.VK_LEFT;
        }
        else if (accel2.indexOf("right") != -1) {
          accelChar = KeyEvent.VK_RIGHT;
        }
        else if (accel2.indexOf("home") != -1) {
          accelChar = KeyEvent.VK_HOME;
        }
        else if (accel2.indexOf("end") != -1) {
          accelChar = KeyEvent.VK_END;
        }
        else if (accel2.indexOf("insert") != -1) {
          accelChar = KeyEvent.VK_INSERT;
        }
        else if (accel2.indexOf("delete") != -1) {
          accelChar = KeyEvent.VK_DELETE;
        }
        else if (accel2.indexOf("enter") != -1) {
          accelChar = KeyEvent.VK_ENTER;
        }
        else if (accel2.indexOf("esc") != -1) {
          accelChar = KeyEvent.VK_ESCAPE;
        }
        else if (accel2.indexOf("plus") != -1) {
          accelChar = KeyEvent.VK_PLUS;
        }
        else if (accel2.indexOf("minus") != -1) {
          accelChar = KeyEvent.VK_MINUS;
        }

        // Function keys
        else if (accel2.indexOf("f12") != -1) {
          // F12, F11 and F10 are tested before F1 because "f1" is a substring of each, so "F11"
          // gives VK_F11 rather than VK_F1.
          accelChar = KeyEvent.VK_F12;
          isFuncKey = true;
        }
        else if (accel2.indexOf("f11") != -1) {
          accelChar = KeyEvent.VK_F11;
          isFuncKey = true;
        }
        else if (accel2.indexOf("f10") != -1) {
          accelChar = KeyEvent.VK_F10;
          isFuncKey = true;
        }
        else if (accel2.indexOf("f9") != -1) {
          accelChar = KeyEvent.VK_F9;
          isFuncKey = true;
        }
        else if (accel2.indexOf("f8") != -1) {
          accelChar = KeyEvent.VK_F8;
          isFuncKey = true;
        }
        else if (accel2.indexOf("f7") != -1) {
          accelChar = KeyEvent.VK_F7;
          isFuncKey = true;
        }
        else if (accel2.indexOf("f6") != -1) {
          accelChar = KeyEvent.VK_F6;
          isFuncKey = true;
        }
        else if (accel2.indexOf("f5") != -1) {
          accelChar = KeyEvent.VK_F5;
          isFuncKey = true;
        }
        else if (accel2.indexOf("f4") != -1) {
          accelChar = KeyEvent.VK_F4;
          isFuncKey = true;
        }
        else if (accel2.indexOf("f3") != -1) {
          accelChar = KeyEvent.VK_F3;
          isFuncKey = true;
        }
        else if (accel2.indexOf("f2") != -1) {
          accelChar = KeyEvent.VK_F2;
          isFuncKey = true;
        }
        else if (accel2.indexOf("f1") != -1) {
          accelChar = KeyEvent.VK_F1;
          isFuncKey = true;
        }
      }

      // Finally set accelerator.
      if (accelChar != 0) {
        // Function keys get no modifier at all.
        if (isFuncKey) {
          mi.setAccelerator(KeyStroke.getKeyStroke(accelChar, 0));
        }
        else {
          // Other keys get the platform's menu shortcut modifier, plus Shift or Alt when the mask
          // contains those words in any case. For example, accel "z" with mask "Shift" gives Z
          // with shortcut and Shift.
          int mod = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
          if (mask != null) {
            mask = mask.toLowerCase();
            if (mask.indexOf("shift") != -1) {
              mod |= KeyEvent.SHIFT_MASK;
            }
            if (mask.indexOf("alt") != -1) {
              mod |= KeyEvent.ALT_MASK;
            }
          }
          // accelChar is a char, so this call resolves to getKeyStroke(int, int) and the value
          // acts as a virtual key code; uppercase letters and digits have the same values as VK_A
          // to VK_Z and VK_0 to VK_9.
          mi.setAccelerator(KeyStroke.getKeyStroke(accelChar, mod));
        }
      }
    }

    // Adding the item to a ButtonGroup makes it mutually exclusive with the other items of that
    // group; an unknown group name is ignored.
    if (groupName != null && groupName.length() > 0) {
      Object obj = main.groups.get(groupName);
      if (obj instanceof ButtonGroup) {
        ((ButtonGroup)obj).add(mi);
      }
    }

    if (actionName != null && actionName.length() > 0) {
      Object obj = DrawApp.actions.get(actionName);
      // The action must be an ActionListener; a DrawAction also receives the item as its source.
      if (obj instanceof ActionListener) {
        mi.addActionListener((ActionListener)obj);
        if (obj instanceof DrawAction) {
          ((DrawAction)obj).setSource(mi);
        }
      }
      // The Insert menu serves both programs: an item that chooses a tool (all but Delete) is
      // disabled in a program whose toolkit lacks that tool.
      if (obj instanceof ToolSelectionListener && !"Delete".equals(itemName) &&
          main.view.getTool(itemName) == null) {
        mi.setEnabled(false);
      }
    }
    if (dragActionName != null && dragActionName.length() > 0) {
      Object obj = DrawApp.actions.get(dragActionName);
      // The drag action must be a MenuDragMouseListener; a DrawAction also gets the item as its
      // source, replacing any source set by the action above.
      if (obj instanceof MenuDragMouseListener) {
        mi.addMenuDragMouseListener((MenuDragMouseListener)obj);
        if (obj instanceof DrawAction) {
          ((DrawAction)obj).setSource(mi);
        }
      }
    }

    // The item is registered by name in the map it shares with menus.
    main.menus.put(itemName, mi);
    return mi;
  }

  /**
   * Make a tool button from a config DOM tree.
   * @param rootNode element node of the subtree.
   */
  protected AbstractButton makeToolButton(Element rootNode)
  {
    AbstractButton button = null;

    String command    = rootNode.getAttribute("command");
    String imgName    = rootNode.getAttribute("icon");
    String isToggle   = rootNode.getAttribute("toggle");
    String isSelected = rootNode.getAttribute("selected");
    String isEnabled  = rootNode.getAttribute("enabled");
    String groupName  = rootNode.getAttribute("group");
    String actionName = rootNode.getAttribute("action");
    String changeActionName = rootNode.getAttribute("changeAction");
    Object iconObj;

    // A known icon gives an icon-only button. The button is a toggle button unless toggle is
    // exactly "false".
    if (imgName != null && imgName.length() > 0) {
      iconObj = DrawApp.icons.get(imgName);
      if (iconObj instanceof Icon) {
        if ("false".equals(isToggle)) {
          button = new JButton((Icon)iconObj);
        }
        else {
          button = new JToggleButton((Icon)iconObj);
        }
      }
    }
    // With no icon name, or an unknown one, the button falls back to showing the command as its
    // text, following the same toggle rule.
    if (button == null) {
      if ("false".equals(isToggle)) {
        button = new JButton(command);
      }
      else {
        button = new JToggleButton(command);
      }
    }
    // The command also names the tooltip key and the tool looked up below.
    button.setActionCommand(command);

    boolean selected = "true".equals(isSelected);
    button.setSelected(selected);

    boolean enabled = true;
    if ("false".equals(isEnabled)) {
      enabled = false;
    }
    button.setEnabled(enabled);

    String key = command + ".tip";
    // The tooltip comes from the command plus ".tip"; a null result leaves the button without a
    // tooltip.
    String tip = Main.resourceManager.getResourceString(key);
    if (tip != null) {
      button.setToolTipText(tip);
    }
    if (groupName != null && groupName.length() > 0) {
      Object obj = main.groups.get(groupName);
      if (obj instanceof ButtonGroup) {
        ((ButtonGroup)obj).add(button);
      }
    }
    // The action must be an ActionListener; a DrawAction also gets the button as its source.
    if (actionName != null && actionName.length() > 0) {
      Object obj = DrawApp.actions.get(actionName);
      if (obj instanceof ActionListener) {
        button.addActionListener((ActionListener)obj);
        if (obj instanceof DrawAction) {
          ((DrawAction)obj).setSource(button);
        }
      }
    }
    if (changeActionName != null && changeActionName.length() > 0) {
      Object obj = DrawApp.actions.get(changeActionName);
      // The change action must be a ChangeListener; a DrawAction also gets the button as its
      // source.
      if (obj instanceof ChangeListener) {
        button.addChangeListener((ChangeListener)obj);
        if (obj instanceof DrawAction) {
          ((DrawAction)obj).setSource(button);
        }
      }
    }
    // If the current view has a SimpleDrawTool under the same name as the command, that tool is
    // handed this button; this needs main.view to exist when toolbars are built.
    DrawTool tool = main.view.getTool(command);
    if (tool instanceof SimpleDrawTool) {
      SimpleDrawTool sdt = (SimpleDrawTool)tool;
      sdt.setToolButton(button);
    }
    return button;
  }

  /**
   * Loads style options.
   *
   * @param path option file path.
   */
  protected void loadStyleOptions(String path)
  {
    if (path != null) {
      try {
        // The path is resolved as a classpath resource; if nothing is found there, the stream is
        // null and nothing happens, with no message.
        InputStream in = DrawApp.class.getResourceAsStream(path);
        if (in != null) {
          try {
            // Loading adds to the existing Properties, so a later load overwrites matching keys
            // and keeps the others.
            styleOptions.load(in);
          }
          finally {
            in.close();
          }
        }
      }
      catch (IOException ex) {
        // Reached when reading or closing the resource fails; the options keep whatever was loaded
        // before the error.
        System.out.println("DrawApp: style option file not found: " + path);
      }
    }
  }
}
