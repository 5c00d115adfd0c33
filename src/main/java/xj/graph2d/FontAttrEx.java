package xj.graph2d;

/**
 * Font attributes with an underline flag, as read from the template style options.
 * The flag is not part of the font, so equality is that of FontAttr.
 */
public class FontAttrEx extends FontAttr {

    private static final long serialVersionUID = 1L;

    public boolean underlined;

    public FontAttrEx(String fontName, int fontStyle, int fontSize, boolean underlined) {
        super(fontName, fontStyle, fontSize);
        this.underlined = underlined;
    }
}
