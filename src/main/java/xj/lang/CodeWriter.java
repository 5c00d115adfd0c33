package xj.lang;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * CodeWriter advanced functions PrintWriter.
 * 
 * @see java.io.PrintWriter
 */
public class CodeWriter {
  /**
   * Get a file-based CodeWriter.
   * 
   * @param fileName
   *          Name of the file the writer writes to.
   * @return The CodeWriter writing to the named file.
   */
  public static CodeWriter getCodeWriter(String fileName) {
    // A null name, or a file that cannot be opened, yields null, so callers must check the result.
    if (fileName != null) {
      File outFile = new File(fileName);
      try {
        // FileWriter without append replaces any existing file contents.
        return new CodeWriter(new PrintWriter(new BufferedWriter(
            new FileWriter(outFile))));
      } catch (IOException ioex) {
        ioex.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Create a CodeWriter wrapping a given PrintWriter.
   * 
   * @param out
   *          The PrintWriter to be wrapped.
   * @see java.io.PrintWriter
   */
  public CodeWriter(PrintWriter out) {
    this.out = out;
  }

  /**
   * Get a reference to the PrintWriter wrapped in this CodeWriter.
   * 
   * @return The internal PrintWriter.
   */
  public PrintWriter getPrintWriter() {
    return out;
  }

  /**
   * Print a string in current line.
   * 
   * @param s
   *          The string to print.
   */
  public void print(String s) {
    if (s != null) {
      line.add(s);
      lineLength += stringLength(s);
    }
  }

  /**
   * Print a string followed by a "linebreak" in the end so that the output
   * cursor will advance to the beginning of the next line. Note that an
   * indentation will be made.
   * 
   * @param s
   *          The string to print.
   */
  public void println(String s) {
    // A null string prints nothing and does not break the line, unlike println().
    if (s != null) {
      CodeWriter.this.print(s);
      linebreak();
    }
  }

  /**
   * Advance the output to the next line. Note that an indentation will be made.
   */
  public void println() {
    linebreak();
  }

  /**
   * Make no indent for the current line. The next linebreak() will reset
   * 'curIndent'.
   */
  public void noIndent() {
    // Affects only the current line; linebreak() sets curIndent back to indentLevel.
    curIndent = 0;
  }

  /**
   * A line break in the code writing. It is more reasonable to call "xxxln".
   */
  public void linebreak() {
    // The line must be flushed before curIndent is reset so that it keeps its own indent.
    // Afterwards lineLength starts at the indent width, e.g. level 3 with size 2 gives 6.
    flushLine();
    curIndent = indentLevel;
    lineLength = indentLevel * indentSize;
  }

  /**
   * Advance the output position inside the current line.
   */
  public void space() {
    space(0);
  }

  /**
   * Advance the output position inside the current line.
   * 
   * @param glue
   *          Glue factor of the space.
   */
  public void space(int glue) {
    // Every space counts as one column whatever its glue value.
    line.add(new Space(glue));
    lineLength++;
  }

  /**
   * Close the internal PrintWriter.
   */
  public void close() {
    // Only lines already ended by a linebreak are written. Items still held in the current line
    // are not printed by close().
    out.flush();
    out.close();
  }

  /**
   * Increase indentation level for geting silghtly indented code. It is more
   * reasonable to call this function before writing a block code.
   */
  public void indentInc() {
    if (indentLevel < maxIndentLevel) {
      indentLevel++;
    }
  }

  /**
   * Decrease indentation level for geting further sliger indented code.It is
   * more reasonable to call this function after writing a block code.
   */
  public void indentDec() {
    if (indentLevel > 0) {
      indentLevel--;
    }
  }

  /**
   * Increase indentation level of the current line and the following lines.
   * This method is useful when writting multi-line statements.
   */
  public void thisIndentInc() {
    // Changes both the current line and later lines. The cap is checked against curIndent, not
    // indentLevel.
    if (curIndent < maxIndentLevel) {
      curIndent++;
      indentLevel++;
      lineLength += indentSize;
    }
  }

  /**
   * Decrease indentation level of the current line and the following lines.
   * This method is useful when writting multi-line statements.
   */
  public void thisIndentDec() {
    if (curIndent > 0) {
      curIndent--;
      indentLevel--;
      lineLength -= indentSize;
    }
  }

  /**
   * Amount of a single indentation; i.e., number of white spaces.
   * 
   * @returns Amount of a single indentation.
   */
  public int getIndentSize() {
    return indentSize;
  }

  /**
   * Highest possible indent level. When indent level reaches this value, the
   * call to indentInc() will have no effects.
   */
  public int getMaxIndentLevel() {
    return maxIndentLevel;
  }

  /**
   * Tab size; i.e., number of white spaces.
   * 
   * @see #setTabSize(int)
   */
  public int getTabSize() {
    return tabSize;
  }

  /**
   * Set amount of a single indentation; i.e., number of white spaces.
   * 
   * @param indentSize
   *          Amount of a single indentation. Valid from 0 to 8. To changes the
   *          value if it is invalid.
   */
  public void setIndentSize(int indentSize) {
    // Values are clamped to 0..8. maxIndentLevel is not recomputed here.
    if (indentSize < 0) {
      indentSize = 0;
    }
    if (indentSize > 8) {
      indentSize = 8;
    }
    this.indentSize = indentSize;
  }

  /**
   * Set highest possible indent level. When indent level reaches this value,
   * the call to indentInc() will have no effects.
   * 
   * @param level
   *          Highest possible indent level.
   */
  public void setMaxIndentLevel(int level) {
    if (level < 1) {
      level = 1;
    }
    // Uses the current indentSize, so call this after setIndentSize. With the defaults 80 / 2 =
    // 40, a request for 50 becomes 40.
    int lineBasedLevel = (indentSize > 0) ? maxLineLength / indentSize : level;
    maxIndentLevel = (level > lineBasedLevel) ? lineBasedLevel : level;
  }

  /**
   * Set tab size; i.e., number of white spaces.
   * 
   * @param tabSize
   *          Tab size. Valid from 0 to 8. This method change it if it is
   *          invalid.
   */
  public void setTabSize(int tabSize) {
    if (tabSize < 0) {
      tabSize = 0;
    }
    if (tabSize > 8) {
      tabSize = 8;
    }
    this.tabSize = tabSize;
  }

  /**
   * The current indent level.
   * 
   * @returns The current indent level.
   */
  public int getIndentLevel() {
    return indentLevel;
  }

  protected void flushLine() {
    // Uses curIndent, so noIndent() and thisIndentInc/Dec apply only to this line.
    if (curIndent > 0) {
      out.print(makeSpace(curIndent * indentSize));
    }
    Object obj;
    for (int i = 0; i < line.size(); i++) {
      obj = line.get(i);
      // Space items print through toString() as a single blank.
      out.print(obj);
    }
    out.println();
    line.clear();
    lineLength = 0;
  }

  protected int stringLength(String s) {
    int strLen = 0;
    int length = s.length();
    char ch;

    for (int i = 0; i < length; i++) {
      ch = s.charAt(i);
      switch (ch) {
      case '\t':
        // a tab advances to the next tab stop
        do {
          strLen++;
        } while (tabSize > 0 && strLen % tabSize != 0);
        break;
      default:
        strLen++;
        break;
      }
    }
    return strLen;
  }

  /**
   * Maximum line length.
   */
  protected int maxLineLength = 80;

  /**
   * The current indentation level.
   */
  protected int indentLevel = 0;

  /**
   * A single indentation level. It shows the number of white spaces it
   * indented.
   */
  protected int indentSize = 2;

  /**
   * The highest possible indentation level the output advanced to.
   */
  protected int maxIndentLevel = 20;

  /**
   * Tab size; i.e., number of white spaces.
   */
  protected int tabSize = 8;

  /**
   * Strings to be printed in the current line
   */
  protected List<Object> line;

  /**
   * The indent of the current line.
   */
  protected int curIndent;

  /**
   * Current line length including all white spaces.
   */
  protected int lineLength;

  protected PrintWriter out;

  {
    // The instance initializer runs before the constructor body, so the buffer exists from the
    // start.
    line = new ArrayList<Object>();
    curIndent = 0;
    lineLength = 0;
  }

  protected String makeSpace(int count) {
    String space = "";
    char[] chars;
    // A count of zero or less gives an empty string.
    if (count > 0) {
      chars = new char[count];
      for (int i = 0; i < count; i++) {
        chars[i] = ' ';
      }
      space = new String(chars);
    }
    return space;
  }
}
