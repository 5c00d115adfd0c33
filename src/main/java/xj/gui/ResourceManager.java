package xj.gui;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * ResourceManager handles resources of a JavaApplication.
 *
 */
 public class ResourceManager {
  private ResourceBundle resources;

  /**
   * Loads the resource bundle for the default locale.
   */
  public ResourceManager (String baseName) {
    this(baseName, null);
	}

  public ResourceManager (String baseName, Locale locale) {
    if (locale == null) {
      // A null locale means the JVM default locale.
      locale = Locale.getDefault();
    }
    // a missing bundle terminates the program
    try {
      this.resources = ResourceBundle.getBundle(baseName, locale);
    }
    catch (MissingResourceException mre) {
      System.err.println("Resources for " + baseName + "_" +
			 locale + " not found");
     // A missing bundle ends the whole JVM with status 1, so a constructed manager always holds a
     // bundle.
     System.exit(1);
    }
  }

  public String getResourceString(String key) {
    String value;

		try {
			value = this.resources.getString(key);
		}
    catch (MissingResourceException e) {
			// A missing key gives null instead of an exception, so callers must check for null.
			value = null;
		}
    return value;
  } /* getResourceString */

} /* class ResourceManager */
