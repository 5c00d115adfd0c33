package xj.graph2d.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter for one file extension, given without the dot. It also carries the
 * application's file-type code for that extension, 0 when none is given.
 */
public class ExtensionFileFilter extends FileFilter {

  protected String extension;
  protected String description;
  protected int fileType;

  public ExtensionFileFilter(String extension, String description) {
    this(extension, description, 0);
  }

  public ExtensionFileFilter(String extension, String description, int fileType) {
    this.extension = extension;
    this.description = description;
    this.fileType = fileType;
  }

  /**
   * Accepts directories, so the chooser can browse, and files whose name ends with "." and the
   * extension, ignoring case.
   */
  public boolean accept(File f) {
    if (f == null) {
      return false;
    }
    if (f.isDirectory()) {
      return true;
    }
    return f.getName().toLowerCase().endsWith("." + extension.toLowerCase());
  }

  public String getDescription() {
    return description;
  }

  public int getFileType() {
    return fileType;
  }

  public String getExtension() {
    return extension;
  }

}
