package xj.graph2d.util;

/**
 * String helpers for text shown to the user.
 */
public class StringUtils {

  /**
   * Turns an enum constant name into display text: underscores become spaces, so
   * "UML_Class_Diagram" gives "UML Class Diagram". A null string gives null.
   */
  public static String humanize(String s) {
    if (s == null) {
      return null;
    }
    return s.replace('_', ' ');
  }

}
