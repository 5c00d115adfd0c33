package xj.graph2d.util;

import java.awt.Color;
import java.lang.reflect.Field;

/**
 * Reads colors from option strings.
 */
public class ColorUtil {

  /**
   * Parses a color value: a number as read by Color.decode ("#ff8000", "0xff8000", "16744448"),
   * or the name of a Color constant ("orange", "lightGray", "LIGHT_GRAY"). Surrounding blanks are
   * ignored. Returns dflt when the value is null or is neither.
   */
  public static Color getColor(String value, Color dflt) {
    if (value == null) {
      return dflt;
    }
    String s = value.trim();
    try {
      return Color.decode(s);
    } catch (NumberFormatException e) {
      // not a number, try a name
    }
    try {
      Field f = Color.class.getField(s);
      if (f.getType() == Color.class) {
        return (Color) f.get(null);
      }
    } catch (Exception e) {
      // unknown name
    }
    return dflt;
  }

}
