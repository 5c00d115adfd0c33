/*
 * Loads and saves the per-user XML configuration file that holds license data and the list of
 * projects to reopen. processUserConfig and saveUserConfig build the same path: user home (or the
 * working directory), then the application directory, then the configuration directory and file
 * name, so what one writes the other reads. Reading parses the file, passes the License element's
 * keys and text to the LicenseManager singleton, and collects Project paths into initProjects,
 * which getInitProjects exposes afterwards. Saving writes the current LicenseManager values back
 * and lets the ProjectManager write its own project list inside the root element.
 */
package xj.graph2d.app;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import xj.graph2d.util.XMLUtil;
import xj.lang.CodeWriter;
import xj.xml.ErrorMessageHandler;

public class UserProfile {

  /**
   * The reference to the containing object
   */
  protected DrawApp main = null;

  /**
   * the user configuration directory and file
   */
  protected static String userConfigDir = ".avm";
  /**
   * Name of the XML file inside userConfigDir; the read path and the write path both append it
   * after File.separator.
   */
  protected static String userConfigFile = "config.xml";
  /**
   * Stays null until a config file with a non-empty ProjectManager element has been read, so
   * callers of getInitProjects must handle null.
   */
  protected List<String> initProjects = null;

  // debug properties
  public static final boolean debug = false;

  public UserProfile(DrawApp main) {
    this.main = main;
  }

  /**
   * Returns the field itself; the list is empty when the ProjectManager element had children but
   * none of them was a Project element.
   */
  public List<String> getInitProjects() { return initProjects; }

  /**
   * Needs main to answer getAppDir, because the path is built from it. Besides reading the file,
   * it makes sure a Limited LicenseManager that nothing initialized gets a default registration. A
   * rejected or undecodable license ends the application through DrawApp.exitApp.
   */
  public void processUserConfig() {
    String userHome = System.getProperty("user.home");
    if (userHome == null) {
      // The null check below only matters when both user.home and user.dir are missing.
      userHome = System.getProperty("user.dir"); // default to current directory
    }
    String userConfDir = null;
    if (userHome != null) {
      // Example: with home /home/u, an application directory "app" and '/' as separator, this
      // gives /home/u/app/.avm.
      userConfDir = userHome + File.separator + main.getAppDir() + File.separator
        + userConfigDir;
    } else {
      userConfDir = userConfigDir;
    }
    DrawApp.log.info("userConfDir=" + userConfDir);
    File f = new File(userConfDir);
    if (!f.exists()) {
      DrawApp.log.info("userConfDir does not exist, attempt to create");
      // If the directory is still missing afterwards, isDirectory below is false, the whole read
      // is skipped and only the fail-safe registration at the end runs.
      Project.createDir(f);
    }

    if (f.isDirectory()) {
      DrawApp.log.info("userConfDir exists");
      String fileName = userConfDir + File.separator + userConfigFile;
      File file = new File(fileName);
      if (file.exists()) {
        // read XML
        FileInputStream input = null;
        try {
          input = new FileInputStream(file);
          if (input != null) {
            ErrorMessageHandler handler = new ErrorMessageHandler(fileName);
            boolean loadDTD = false;
            Document doc = XMLUtil.parseXMLDocument(input, handler, loadDTD);
            if (handler.hasErrorOrWarning()) {
            }
            if (doc != null) {
              Element elem = doc.getDocumentElement();
              // Done before any child walk; the loops below still test node types, so leftover
              // text or comment nodes are ignored.
              XMLUtil.stripWhiteSpace(elem);
              // process user configuration
              String tag = elem.getLocalName();
              if ("UserConfig".equals(tag) && elem.hasChildNodes()) {
                NodeList nodeList = elem.getChildNodes();
                if (nodeList != null) {
                  int len = nodeList.getLength();
                  for (int i = 0; i < len; i++) {
                    Node node = nodeList.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                      // elem and tag are reused for each child, so past this point they no longer
                      // refer to the root.
                      elem = (Element) node;
                      tag = elem.getLocalName();
                      if ("License".equals(tag)) {
                        // key1 and key2 hold the registration and expiration dates in the form
                        // saveUserConfig writes with encodeLong; key3 is the license text stored
                        // as the element's content.
                        String key1 = elem.getAttribute("key1");
                        String key2 = elem.getAttribute("key2");
                        String key3 = XMLUtil.getTextChildNodeValue(elem);
                        try {
                          // A key that decodeLong cannot parse throws NumberFormatException, which
                          // the catch below turns into an exit.
                          long encodedDOR = LicenseManager.decodeLong(key1);
                          long encodedDOE = LicenseManager.decodeLong(key2);
                          LicenseManager lm = LicenseManager.getInstance();
                          lm.setDateOfRegistration(encodedDOR);
                          lm.setDateOfExpiration(encodedDOE);
                          LicenseManager.LicenseMode licenseMode = lm.getLicenseMode();
                          // With no license text, only the two dates are applied and no
                          // verification is done.
                          if (key3 != null) {
                            if (!LicenseManager.verifyLicense(key3)) {
                              // A failed check does not stop the application when the mode is
                              // Unlimited; the manager stays Unlimited and is marked as an
                              // Evaluation license.
                              if (licenseMode == LicenseManager.LicenseMode.Unlimited) {
                                lm.setLicenseMode(LicenseManager.LicenseMode.Unlimited);
                                lm.setLicenseType(LicenseManager.LicenseType.Evaluation);
                              } else {
                                System.err.println("Invalid license.");
                                DrawApp.log.info("verifiyLicense() failed");
                                DrawApp.hideSplashScreen();
                                String[] options = {"Update license", "Exit"};
                                // Returns 0 for "Update license", 1 for "Exit" and -1 if the
                                // dialog is closed, with Exit as the default button. Every choice
                                // reaches exitApp(1) below; the update path only saves before that
                                // call.
                                int response = JOptionPane.showOptionDialog(main,
                                  DrawApp.resourceManager.getResourceString("InvalidLicense.message"),
                                  DrawApp.resourceManager.getResourceString("InvalidLicenseDialog.title"),
                                  JOptionPane.DEFAULT_OPTION,
                                  JOptionPane.ERROR_MESSAGE, null, options, options[1]);
                                if (response == 0) {
                                  // An update happens only if the action registered as "License"
                                  // also implements LicenseListener; otherwise nothing is saved.
                                  DrawAction license = DrawApp.getDrawAction("License");
                                  if (license instanceof LicenseListener) {
                                    LicenseListener licenseListener = (LicenseListener) license;
                                    // saveUserConfig then rewrites the whole file from the current
                                    // LicenseManager and ProjectManager state, not just the
                                    // License element.
                                    licenseListener.updateLicense();
                                    // save the updated license to XML again
                                    saveUserConfig();
                                  }
                                }
                                DrawApp.exitApp(1);
                              }
                            }
                          }
                        } catch (NumberFormatException nfe) {
                          // Reached when key1 or key2 cannot be decoded; the application exits
                          // just as it does for a rejected license.
                          System.err.println("Invalid license.");
                          DrawApp.log.info("number format exception: license key");
                          DrawApp.exitApp(1);
                        }
                      } else if ("ProjectManager".equals(tag) && elem.hasChildNodes()) {
                        // A new list replaces any earlier one, so if there are several
                        // ProjectManager elements, only the last one's projects remain.
                        initProjects = new ArrayList<String>();
                        NodeList childNodes = elem.getChildNodes();
                        if (childNodes != null) {
                          int clen = childNodes.getLength();
                          for (int ci = 0; ci < clen; ci++) {
                            Node cnode = childNodes.item(ci);
                            if (cnode.getNodeType() == Node.ELEMENT_NODE) {
                              elem = (Element) cnode;
                              tag = elem.getLocalName();
                              if ("Project".equals(tag)) {
                                String projPath = elem.getAttribute("path");
                                // Paths are kept in document order, and duplicates are kept.
                                initProjects.add(projPath);
                              }
                            }
                          }
                        }
                      }
                    } // if node is an Element
                  } // iterate through all elements
                } // if the node list is not empty
              }
            }
          }
        } catch (IOException e) {
          // Read and parse failures are only reported; the method goes on to the fail-safe license
          // check below, and initProjects may still be null.
          System.err.println("Error reading file " + fileName + ": " + e.getMessage());
          DrawApp.log.info("Error reading file " + fileName + ": " + e.getMessage());
        } catch (SAXParseException spe) {
          System.err.println("Error " + fileName + ":" + spe.getMessage());
          DrawApp.log.info("Error " + fileName + ":" + spe.getMessage());
        } catch (SAXException sxe) {
          System.err.println("Error " + fileName + ":" + sxe.getMessage());
          DrawApp.log.info("Error " + fileName + ":" + sxe.getMessage());
        } finally {
          // Closed in finally so that a parse error does not leave the file open; a failure to
          // close is ignored.
          if (input != null) {
            try {
              input.close();
            } catch (IOException ioe) {
            }
          }
        }
      } else {
        DrawApp.log.info("no user config file");
        // With no file, a Limited mode is treated as a first run and given the default
        // registration.
        LicenseManager lm = LicenseManager.getInstance();
        LicenseManager.LicenseMode licenseMode = lm.getLicenseMode();
        if (licenseMode == LicenseManager.LicenseMode.Limited) {
          // first run - default registration
          DrawApp.log.info("New install: default registration");
          lm.registerDefault();
        }
      }
    }

    // validate license
    LicenseManager lm = LicenseManager.getInstance();
    // Runs whether or not the file existed or parsed, so a Limited manager still gets a default
    // registration; it is skipped when the manager already reports that it is initialized.
    LicenseManager.LicenseMode licenseMode = lm.getLicenseMode();
    if (licenseMode == LicenseManager.LicenseMode.Limited && !lm.isInitialized()) {
      // fail-safe default registration
      DrawApp.log.info("Fail-Safe: default registration");
      lm.registerDefault();
    }
  }

  /**
   * Writes the file from scratch each time: the XML declaration, an optional creator comment, then
   * a UserConfig element holding one License element and whatever ProjectManager.save writes.
   * Write errors are only printed, so callers get no signal.
   */
  public void saveUserConfig() {
    String userHome = System.getProperty("user.home");
    if (userHome == null) {
      userHome = System.getProperty("user.dir"); // default to current directory
    }
    String userConfDir = null;
    if (userHome != null) {
      userConfDir = userHome + File.separator + main.getAppDir() + File.separator
        + userConfigDir;
    } else {
      userConfDir = userConfigDir;
    }
    File f = new File(userConfDir);
    if (!f.exists()) {
      // mkdirs also creates missing parent directories; its result is not checked, and the
      // isDirectory test below decides whether anything is written.
      f.mkdirs(); // attempt to create the user config directory
    }
    if (f.isDirectory()) {
      String fileName = userConfDir + File.separator + userConfigFile;
      File file = new File(fileName);
      // Write XML
      try {
        // FileWriter without the append flag truncates an existing file, and UTF-8 matches the
        // encoding named in the declaration written below.
        PrintWriter fout = new PrintWriter(new BufferedWriter(new FileWriter(file, StandardCharsets.UTF_8)));
        CodeWriter code = new CodeWriter(fout);
        code.setIndentSize(1);
        String appName = main.getAppName();
        String namespace = main.getNamespaceURI();
        String nsPrefix = main.getNamespacePrefix();
        // ns_mode 1 picks ns_format[1], which is true, so names get no prefix and a namespace, if
        // any, is declared as the default xmlns; mode 0 would use nsPrefix and declare
        // xmlns:prefix.
        boolean ns_format[] = {false, true}; // true - no prefix
        int ns_mode = 1; // 0 - use qualified form,1 - use default

        // Write XML head part
        code.println("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>");
        if (null != appName) {
          code.println("<!-- Created by " + appName
            + " " + (new Date()) + " -->");
        }

        // Write the user configuration element
        String prefix = ns_format[ns_mode] ? null : nsPrefix;
        String elem_name = "UserConfig";
        String prefixed_name = Project.getPrefixedName(elem_name, prefix);
        // write start element of "UserConfig"
        code.print("<" + prefixed_name);
        // The xmlns attribute is written only for a non-empty namespace URI; with ns_mode 1 the
        // prefix branch is skipped.
        if (namespace != null && namespace.length() > 0) {
          code.print(" xmlns");
          if (ns_mode == 0 && nsPrefix != null && nsPrefix.length() > 0) {
            code.print(":" + nsPrefix);
          }
          code.print("=\"" + namespace + "\"");
        }
        code.println(">");
        // Raises the indentation so that License and the project list nest inside UserConfig;
        // thisIndentDec before the end tag lowers it again.
        code.thisIndentInc();

        {
          // Write license element
          LicenseManager lm = LicenseManager.getInstance();
          prefix = ns_format[ns_mode] ? null : nsPrefix;
          elem_name = "License";
          String license_name = Project.getPrefixedName(elem_name, prefix);
          // encodeLong is the counterpart of the decodeLong that processUserConfig uses on these
          // attributes; the values are quoted with single quotes.
          String key1 = LicenseManager.encodeLong(lm.getDateOfRegistration());
          String key2 = LicenseManager.encodeLong(lm.getDateOfExpiration());
          String key3 = lm.getLicense();

          // write start element of "License"
          code.print("<" + license_name + " key1='" + key1 + "' key2='" + key2 + "'");

          boolean containElem = false; // default: no child element
          // With license text, the element holds it as content; without it, the element is
          // self-closed.
          if (key3 != null) {
            containElem = true;
          }
          if (containElem) {
            code.print(">");
            code.print(key3);
            code.println("</" + license_name + ">");
          } else {
            code.println("/>");
          }
        }

        // Write project list
        ProjectManager projMgr = main.getProjectManager();
        // The project list is written only when a ProjectManager exists, so otherwise the next
        // read leaves initProjects null.
        if (projMgr != null) {
          projMgr.save(code);
        }

        // Write the end element of "UserConfig"
        code.thisIndentDec();
        code.println("</" + prefixed_name + ">");

        code.close(); // PrintWriter of FileWriter
      } catch (IOException e) {
        System.err.println("Error writing file " + fileName + ": " + e.getMessage());
      }
    }
  }

}
