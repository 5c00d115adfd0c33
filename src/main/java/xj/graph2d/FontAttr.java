package xj.graph2d;

import java.io.Serializable;

/**
 * The (name, style, size) triple that identifies a font in the FontMap.
 * DrawAttr serializes it in place of its font handle.
 */
public class FontAttr implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Logical or family name; may be null. */
    public String fontName;

    /** java.awt.Font style bits: PLAIN, BOLD, ITALIC. */
    public int fontStyle;

    /** Point size. */
    public int fontSize;

    public FontAttr(String fontName, int fontStyle, int fontSize) {
        this.fontName = fontName;
        this.fontStyle = fontStyle;
        this.fontSize = fontSize;
    }

    public String getFontName() {
        return fontName;
    }

    public int getFontStyle() {
        return fontStyle;
    }

    public int getFontSize() {
        return fontSize;
    }

    /**
     * Two attributes are equal when name, style and size are equal, so FontMap finds an existing
     * entry for a new FontAttr with the same values.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof FontAttr) {
            FontAttr a = (FontAttr) obj;
            return fontStyle == a.fontStyle && fontSize == a.fontSize
                && (fontName == null ? a.fontName == null : fontName.equals(a.fontName));
        }
        return false;
    }

    @Override
    public int hashCode() {
        return ((fontName == null ? 0 : fontName.hashCode()) * 31 + fontStyle) * 31 + fontSize;
    }

    @Override
    public String toString() {
        return fontName + "," + fontStyle + "," + fontSize;
    }
}
