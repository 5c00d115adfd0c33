package xj.graph2d.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter for several file extensions, given without the dot.
 */
public class MultiExtensionsFileFilter extends FileFilter {

  protected String[] extensions;
  protected String description;

  public MultiExtensionsFileFilter(String[] extensions, String description) {
    this.extensions = extensions;
    this.description = description;
  }

  /**
   * Accepts directories, so the chooser can browse, and files whose name ends with "." and one of
   * the extensions, ignoring case.
   */
  public boolean accept(File f) {
    if (f == null) {
      return false;
    }
    if (f.isDirectory()) {
      return true;
    }
    String name = f.getName().toLowerCase();
    for (String ext : extensions) {
      if (name.endsWith("." + ext.toLowerCase())) {
        return true;
      }
    }
    return false;
  }

  public String getDescription() {
    return description;
  }

}
