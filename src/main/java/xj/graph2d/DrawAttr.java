package xj.graph2d;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.w3c.dom.Element;

import xj.graph2d.util.XMLUtil;
import xj.lang.CodeWriter;

/**
 * DrawAttr stores color and font attributes used for drawing DrawShape.
 */
public final class DrawAttr implements Cloneable, Serializable {

    public static final Color defaultPenColor = new Color(25, 25, 112);
    public static final Color defaultFillColor = Color.lightGray;
    public static final float preferedPenSize = 1.0f;
    public static final int preferedFontSize = 12;
    // line cap types
    public static final int LINE_CAP_BUTT = 0;
    static public final int LINE_CAP_ROUND = 1;
    static public final int LINE_CAP_SQUARE = 2;
    // line join types
    public static final int LINE_JOIN_MITER = 0;
    static public final int LINE_JOIN_ROUND = 1;
    static public final int LINE_JOIN_BEVEL = 2;
    // line style
    static public final int SOLID_LINE = 0;
    static public final int DASHED_LINE = 1;
    static public final int DASH_DOT_LINE = 2;
    static public final int DASH_DOT_DOT_LINE = 3;
    static public final int DOTTED_LINE = 4;
    // gradient modes for linear gradient
    public static final int DEFAULT_GRADIENT = 0;
    public static final int LINEAR_GRADIENT_LEFT_TO_RIGHT = 1;
    public static final int LINEAR_GRADIENT_TOP_TO_BOTTOM = 2;
    public static final int LINEAR_GRADIENT_DIAGNAL_DOWN = 3;
    public static final int LINEAR_GRADIENT_DIAGNAL_UP = 4;
    // gradient modes for radial gradient
    public static final int RADIAL_GRADIENT_CENTER = 16;
    public static final int RADIAL_GRADIENT_UPPER_LEFT = 17;
    public static final int RADIAL_GRADIENT_UPPER_RIGHT = 18;
    public static final int RADIAL_GRADIENT_LOWER_LEFT = 19;
    public static final int RADIAL_GRADIENT_LOWER_RIGHT = 20;
    protected static int defaultFont;
    protected static FontMap fontmap = FontMap.getInstance();
    static {
        // This relies on fontmap being initialized above. Static initializers run in textual
        // order, so moving this block before that field would make fontmap null here.
        defaultFont = fontmap.findFont("SansSerif", Font.PLAIN, preferedFontSize);
    }
    /**
     * Instance defaults are taken at construction. setDefaultFont only affects DrawAttr objects
     * created after the call.
     */
    protected Color penColor = defaultPenColor;
    protected Color fillColor = defaultFillColor;
    // gradient
    protected Color gradientColor1 = null;
    protected Color gradientColor2 = null;
    protected int gradientMode = DEFAULT_GRADIENT;
    protected boolean gradientReflect = false;
    // line attributes
    protected int penSize = 1;
    protected int lineCap = LINE_CAP_BUTT;
    protected int lineJoin = LINE_JOIN_MITER;
    protected int lineStyle = SOLID_LINE;
    // font
    transient int font = defaultFont; // don't serialize as int
    protected boolean underlined = false;
    protected static final boolean debug = false;

    /**
     * Constructs DrawAttr with default values.
     */
    public DrawAttr() {
    }

    /**
     * Constructs DrawAttr with pencolor.
     */
    public DrawAttr(Color pencolor) {
        this.penColor = pencolor;
    }

    /**
     * Constructs DrawAttr with fontId.
     */
    public DrawAttr(int fontId) {
        this.font = fontId;
    }

    /**
     * static method to set default
     */
    static public void setDefaultFont(String family, int style, int size) {
        defaultFont = fontmap.findFont(family, style, size);
    }

    /**
     * Returns a shallow copy of this DrawAttr.
     */
    @Override
    public Object clone() {
        DrawAttr drawAttr;
        try {
            drawAttr = (DrawAttr) super.clone();
        } catch (CloneNotSupportedException e) {
            drawAttr = new DrawAttr(); // just make up something
        }
        // Colors are shared with the copy, not duplicated. Only the font id is copied, so both
        // objects refer to the same shared fontmap entry. Any new instance field must also be
        // added here and in copyDrawAttr.
        drawAttr.penColor = this.penColor;
        drawAttr.fillColor = this.fillColor;
        drawAttr.gradientColor1 = this.gradientColor1;
        drawAttr.gradientColor2 = this.gradientColor2;
        drawAttr.gradientMode = this.gradientMode;
        drawAttr.gradientReflect = this.gradientReflect;
        drawAttr.penSize = this.penSize;
        drawAttr.font = this.font;
        drawAttr.underlined = this.underlined;
        drawAttr.lineCap = this.lineCap;
        drawAttr.lineJoin = this.lineJoin;
        drawAttr.lineStyle = this.lineStyle;
        return drawAttr;
    }

    /**
     * Copies to given destination.
     */
    public void copyDrawAttr(DrawAttr attr) {
        // A null destination is ignored. Every instance field, including the font id, is
        // overwritten in the destination.
        if (attr != null) {
            attr.penColor = penColor;
            attr.fillColor = this.fillColor;
            attr.gradientColor1 = this.gradientColor1;
            attr.gradientColor2 = this.gradientColor2;
            attr.gradientMode = this.gradientMode;
            attr.gradientReflect = this.gradientReflect;
            attr.penSize = this.penSize;
            attr.font = this.font;
            attr.underlined = this.underlined;
            attr.lineCap = this.lineCap;
            attr.lineJoin = this.lineJoin;
            attr.lineStyle = this.lineStyle;
        }
    }

    /**
     * Sets PenColor
     */
    public void setPenColor(Color color) {
        this.penColor = color;
    }

    /**
     * Gets PenColor
     */
    public Color getPenColor() {
        return penColor;
    }

    /**
     * Sets FillColor
     */
    public void setFillColor(Color color) {
        this.fillColor = color;
    }

    /**
     * Gets FillColor
     */
    public Color getFillColor() {
        return fillColor;
    }

    public Color getGradientColor1() {
        return gradientColor1;
    }

    public void setGradientColor1(Color gradientColor1) {
        this.gradientColor1 = gradientColor1;
    }

    public Color getGradientColor2() {
        return gradientColor2;
    }

    public void setGradientColor2(Color gradientColor2) {
        this.gradientColor2 = gradientColor2;
    }

    public int getGradientMode() {
        return gradientMode;
    }

    public void setGradientMode(int gradientMode) {
        this.gradientMode = gradientMode;
    }

    /**
     * Modes 1 to 15 count as linear, 16 and above as radial, and 0 as neither. New linear modes
     * must stay below RADIAL_GRADIENT_CENTER, or they will be classified as radial.
     */
    public boolean isLinearGradientMode() {
        return gradientMode > DEFAULT_GRADIENT && gradientMode < RADIAL_GRADIENT_CENTER;
    }

    public boolean isRadialGradientMode() {
        return gradientMode >= RADIAL_GRADIENT_CENTER;
    }

    public boolean isGradientReflect() {
        return gradientReflect;
    }

    public void setGradientReflect(boolean gradientReflect) {
        this.gradientReflect = gradientReflect;
    }

    /**
     * Get the initial stroke color.
     *
     * @return The defaultPenColor value
     */
    public static Color getDefaultPenColor() {
        return defaultPenColor;
    }

    /**
     * Get the initial fill color.
     *
     * @return The defaultFillColor value
     */
    public static Color getDefaultFillColor() {
        return defaultFillColor;
    }

    /**
     * Gets the penSize attribute of the DrawAttr object
     *
     * @return The penSize value
     */
    public int getPenSize() {
        return penSize;
    }

    /**
     * Sets the penSize attribute of the DrawAttr object
     *
     * @param penSize Pen size
     */
    public void setPenSize(int penSize) {
        this.penSize = penSize;
    }

    /**
     * Gets the lineCap attribute of the DrawAttr object
     *
     * @return The cap value
     */
    public int getLineCap() {
        return lineCap;
    }

    /**
     * Sets the lineCap attribute of the DrawAttr object
     *
     * @param cap Line cap type
     */
    public void setLineCap(int cap) {
        this.lineCap = cap;
    }

    /**
     * Gets the lineJoin attribute of the DrawAttr object
     *
     * @return The join value
     */
    public int getLineJoin() {
        return lineJoin;
    }

    /**
     * Sets the lineJoin attribute of the DrawAttr object
     *
     * @param join Line join type
     */
    public void setLineJoin(int join) {
        this.lineJoin = join;
    }

    /**
     * Gets the lineStyle attribute of the DrawAttr object
     *
     * @return The style value
     */
    public int getLineStyle() {
        return lineStyle;
    }

    /**
     * Sets the lineStyle attribute of the DrawAttr object
     *
     * @param style Line style
     */
    public void setLineStyle(int style) {
        this.lineStyle = style;
    }

    /**
     * Change the font name, style and size.
     * Note: this involves map lookup, should not be called often.
     */
    public final void setFont(String fontName, int fontStyle, int fontSize) {
        // Sizes below 2 are raised to 2 before the lookup. For example, 0 becomes 2.
        if (fontSize < 2) {
            fontSize = 2;
        }
        font = fontmap.findFont(fontName, fontStyle, fontSize);
    }

    /**
     * Change font name by keeping the style and size.
     * Note: This involves a map lookup, should not be called often.
     */
    public final void setFontName(String fontName) {
        // A null name is ignored. The lookup is skipped when the name is unchanged, which keeps
        // the current id.
        FontAttr fontAttr = fontmap.getFontAttr(font); // current font
        if (fontName != null && !fontName.equals((fontAttr.fontName))) {
            font = fontmap.findFont(fontName, fontAttr.fontStyle, fontAttr.fontSize);
        }
    }

    /**
     * Change the font style keeping the name and size.
     * Note: This involves a map lookup, should not be called often.
     */
    public final void setFontStyle(int fontStyle) {
        FontAttr fontAttr = fontmap.getFontAttr(font); // current font
        if (fontStyle != fontAttr.fontStyle) {
            font = fontmap.findFont(fontAttr.fontName, fontStyle, fontAttr.fontSize);
        }
    }

    /**
     * Change the font size, keeping the name and style.
     * Note: This involves a map lookup, should not be called often.
     */
    public final void setFontSize(int fontSize) {
        FontAttr fontAttr = fontmap.getFontAttr(font); // current font attributes
        // Same lower bound of 2 as setFont. Asking for 1 gives 2, and no lookup happens if the
        // font is already size 2.
        if (fontSize < 2) {
            fontSize = 2;
        }
        if (fontSize != fontAttr.fontSize) {
            font = fontmap.findFont(fontAttr.fontName, fontAttr.fontStyle, fontSize);
        }
    }

    /**
     * Scale the font size, keeping the name and style.
     * Note: This involves a map lookup, should not be called often.
     */
    public final void scaleFontSize(float scale) {
        FontAttr fontAttr = fontmap.getFontAttr(font); // current font
        // The size is rounded and then raised to at least 6, a higher floor than setFontSize uses.
        // For example, 12 * 1.25 = 15, and 12 * 0.4 = 4.8 rounds to 5 and becomes 6. A size 4 font
        // scaled by 1.0 also becomes 6.
        int size = Math.round(fontAttr.fontSize * scale);
        if (size < 6) {
            size = 6;
        }
        if (size != fontAttr.fontSize) {
            font = fontmap.findFont(fontAttr.fontName, fontAttr.fontStyle, size);
        }
    }

    /**
     * Sets font as bold or plain.
     */
    public void setBoldFont(boolean bold) {
        FontAttr fontAttr = fontmap.getFontAttr(font); // current font attributes
        // Only the BOLD bit is changed, so ITALIC is kept. For example, BOLD|ITALIC (3) with bold
        // false becomes ITALIC (2). No lookup happens when the bit already matches.
        if (((fontAttr.fontStyle & Font.BOLD) != 0) != bold) {
            int style;
            if (bold) {
                style = fontAttr.fontStyle | Font.BOLD;
            } else {
                style = fontAttr.fontStyle & (~Font.BOLD);
            }
            font = fontmap.findFont(fontAttr.fontName, style, fontAttr.fontSize);
        }
    }

    /**
     * Sets font as italic or plain.
     */
    public void setItalicFont(boolean italic) {
        FontAttr fontAttr = fontmap.getFontAttr(font); // current font attributes
        // Only the ITALIC bit is changed, so BOLD is kept. For example, BOLD (1) with italic true
        // becomes BOLD|ITALIC (3).
        if (((fontAttr.fontStyle & Font.ITALIC) != 0) != italic) {
            int style;
            if (italic) {
                style = fontAttr.fontStyle | Font.ITALIC;
            } else {
                style = fontAttr.fontStyle & (~Font.ITALIC);
            }
            font = fontmap.findFont(fontAttr.fontName, style, fontAttr.fontSize);
        }
    }

    /**
     * Returns whether the text is underlined.
     */
    public boolean isUnderlined() {
        return underlined;
    }

    /**
     * Sets whether text is underlined.
     */
    public void setUnderlined(boolean underlined) {
        this.underlined = underlined;
    }

    /**
     * Sets fontId.  If the font is not already in the shared fontmap, you may need to enter the font name, style, and size into the shared fontmap before calling setFont().
     *
     * @param fontId font id number.
     */
    public final void setFont(int fontId) {
        // The id is stored without any check against the font map.
        this.font = fontId;
    }

    /**
     * Returns the fontId.
     */
    public final int getFontId() {
        return font;
    }

    /**
     * Returns the font corresponding to the fontId for this DrawAttr.
     */
    public final Font getFont() {
        return fontmap.getFont(font);
    }

    /**
     * Returns the FontAttr corresponding to the fontId for this DrawAttr.
     */
    public final FontAttr getFontAttr() {
        return fontmap.getFontAttr(font);
    }

    /**
     * Returns FontMetrics.
     */
    public final FontMetrics getFontMetrics() {
        return FontMap.getInstance().getFontMetrics(font);
    }

    /**
     * Returns default FontMetrics.
     */
    public final static FontMetrics getDefaultFontMetrics() {
        return FontMap.getInstance().getFontMetrics(defaultFont);
    }

    /**
     * Returns default font.
     */
    public final static Font getDefaultFont() {
        return fontmap.getFont(defaultFont);
    }

    /**
     * Returns default fontId.  Note: fontId is not guaranteed to be the same between program runs for preservation. Use getDefaultFont() instead.
     */
    public final static int getDefaultFontId() {
        return defaultFont;
    }

    /**
     * Returns a string representation of this DrawAttr.
     */
    @Override
    public String toString() {
        return "[penColor=" + penColor + " fillColor=" + fillColor + " penSize=" + penSize + " font=" + font + "]";
    }

    /**
     * Writes XML text for this DrawAttribute.
     */
    public void writeXML(CodeWriter xml) {
        writeXML(xml, null);
    }

    /**
     * Writes XML text for this DrawAttribute.
     */
    public void writeXML(CodeWriter xml, String nsPrefix) {
        // The font is not written here. writeXMLFont writes it separately. The element names
        // written here are the tags that setAttrFromXML recognizes.
        if (xml != null) {
            // colors
            writeXMLColor(xml, penColor, "Color", nsPrefix);
            writeXMLColor(xml, fillColor, "FillColor", nsPrefix);
            // Gradient colors are written only when set. A missing element leaves the reader's
            // gradient color unchanged.
            if (gradientColor1 != null) {
                writeXMLColor(xml, gradientColor1, "GradientColor1", nsPrefix);
            }
            if (gradientColor2 != null) {
                writeXMLColor(xml, gradientColor2, "GradientColor2", nsPrefix);
            }
            // write fill properties, e.g. gradient
            String name = DrawShapeBase.getPrefixedName("Gradient", nsPrefix);
            xml.println("<" + name + ' '
                + XMLUtil.getXMLAttributeString("mode", gradientMode) + ' '
                + XMLUtil.getXMLAttributeString("reflect", gradientReflect)
                + "/>");
            // write line styles
            name = DrawShapeBase.getPrefixedName("Line", nsPrefix);
            xml.println("<" + name + ' '
                + XMLUtil.getXMLAttributeString("width", penSize) + ' '
                + XMLUtil.getXMLAttributeString("cap", lineCap) + ' '
                + XMLUtil.getXMLAttributeString("join", lineJoin) + ' '
                + XMLUtil.getXMLAttributeString("style", lineStyle)
                + "/>");
        }
    }

    /**
     * Write color content in XML
     */
    protected void writeXMLColor(CodeWriter xml, Color color, String tag, String nsPrefix) {
        // A null color writes nothing, so the reader keeps its current value for that tag.
        if (color != null) {
            String name = DrawShapeBase.getPrefixedName(tag, nsPrefix);
            xml.println("<" + name + ' '
                + XMLUtil.getXMLAttributeString("r", color.getRed()) + ' '
                + XMLUtil.getXMLAttributeString("g", color.getGreen()) + ' '
                + XMLUtil.getXMLAttributeString("b", color.getBlue()) + ' '
                + XMLUtil.getXMLAttributeString("a", color.getAlpha())
                + "/>");
        }
    }

    /**
     * Writes font XML text for this DrawAttr.
     */
    public void writeXMLFont(CodeWriter xml) {
        writeXMLFont(xml, null);
    }

    /**
     * Writes font XML text for this DrawAttr.
     */
    public void writeXMLFont(CodeWriter xml, String nsPrefix) {
        if (xml != null) {
            FontAttr fontAttr = FontMap.getInstance().getFontAttr(font);
            String name = DrawShapeBase.getPrefixedName("Font", nsPrefix);
            xml.println("<" + name + ' '
                + XMLUtil.getXMLAttributeString("name", fontAttr.fontName) + ' '
                + XMLUtil.getXMLAttributeString("size", fontAttr.fontSize) + ' '
                + XMLUtil.getXMLAttributeString("style", fontAttr.fontStyle) + ' '
                + XMLUtil.getXMLAttributeString("underlined", underlined) + "/>");
        }
    }

    /**
     * Sets drawing attributes from xml.
     */
    public void setAttrFromXML(Element element) {
        setAttrFromXML(element, null);
    }

    /**
     * Sets drawing attributes from xml.
     */
    public void setAttrFromXML(Element element, String nsPrefix) {
        if (element != null) {
            // The local name is matched, so any prefix on the element name does not matter.
            // Elements built without namespace support have a null local name and match no tag.
            String tag = element.getLocalName();
            String namespaceURI = element.getNamespaceURI();
            // With a non-null nsPrefix, the element's namespace URI must equal it exactly. With
            // null, elements from any namespace are accepted.
            if (nsPrefix != null && !nsPrefix.equals(namespaceURI)) {
                return; // wrong namespace
            }

            if ("Color".equals(tag)) {
                // A color element with a missing or non-numeric component sets the color to null
                // rather than keeping the old one.
                setPenColor(readColorFromXML(element));
            } else if ("FillColor".equals(tag)) {
                setFillColor(readColorFromXML(element));
            } else if ("GradientColor1".equals(tag)) {
                setGradientColor1(readColorFromXML(element));
            } else if ("GradientColor2".equals(tag)) {
                setGradientColor2(readColorFromXML(element));
            } else if ("Gradient".equals(tag)) {
                String modeStr = element.getAttribute("mode");
                String reflectStr = element.getAttribute("reflect");
                try {
                    // A missing or non-numeric mode keeps the current mode. The reflect flag is
                    // still applied.
                    setGradientMode(Integer.parseInt(modeStr));
                } catch (NumberFormatException e) {
                    // ignore mode
                }
                // Anything other than "true" in any letter case, including a missing attribute,
                // gives false.
                setGradientReflect(Boolean.valueOf(reflectStr).booleanValue());
            } else if ("Line".equals(tag)) {
                String widthStr = element.getAttribute("width");
                String lineCapStr = element.getAttribute("cap");
                String lineJoinStr = element.getAttribute("join");
                String lineStyleStr = element.getAttribute("style");
                // All four values must parse before any is applied. One bad attribute leaves all
                // line settings unchanged.
                try {
                    int width = Integer.parseInt(widthStr);
                    int lineCap = Integer.parseInt(lineCapStr);
                    int lineJoin = Integer.parseInt(lineJoinStr);
                    int lineStyle = Integer.parseInt(lineStyleStr);
                    setPenSize(width);
                    setLineCap(lineCap);
                    setLineJoin(lineJoin);
                    setLineStyle(lineStyle);
                } catch (NumberFormatException e) {
                    // ignore line attributes
                }
            } else if ("Font".equals(tag)) {
                String fontName = element.getAttribute("name");
                String fontSizeStr = element.getAttribute("size");
                String fontStyleStr = element.getAttribute("style");
                String underlinedStr = element.getAttribute("underlined");
                try {
                    // Size and style must both parse. Otherwise the font and the underline flag
                    // both keep their current values. A size below 2 is raised to 2 by setFont.
                    int fontSize = Integer.parseInt(fontSizeStr);
                    int fontStyle = Integer.parseInt(fontStyleStr);
                    setFont(fontName, fontStyle, fontSize);
                    underlined = Boolean.valueOf(underlinedStr).booleanValue();
                } catch (NumberFormatException e) {
                    // ignore font attributes
                }
            }
        }
    }

    /**
     * Read a Color from  color xml element
     */
    protected Color readColorFromXML(Element colorElement) {
        if (colorElement != null) {
            String rStr = colorElement.getAttribute("r");
            String gStr = colorElement.getAttribute("g");
            String bStr = colorElement.getAttribute("b");
            String aStr = colorElement.getAttribute("a");
            // Absent attributes read as empty strings, which fail to parse, so the method returns
            // null. Components must be in 0 to 255. Other values make the Color constructor throw
            // IllegalArgumentException, which is not caught here.
            try {
                int r = Integer.parseInt(rStr);
                int g = Integer.parseInt(gStr);
                int b = Integer.parseInt(bStr);
                int a = Integer.parseInt(aStr);
                return new Color(r, g, b, a);
            } catch (NumberFormatException e) {
            }
        }
        return null;
    }

    private void writeObject(ObjectOutputStream out)
        throws IOException {
        // The FontAttr must be written after the default fields, in the same order that readObject
        // reads them back. The font id is transient because ids are not guaranteed to be the same
        // between runs.
        out.defaultWriteObject();
        // write Font attributes so we can deserialize independent of fontmap if necessary
        FontAttr fontAttr = FontMap.getInstance().getFontAttr(font);
        out.writeObject(fontAttr);
    }

    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // defaultReadObject leaves the transient font id at 0, because field initializers are not
        // run when deserializing. It is then resolved from the FontAttr that writeObject appended,
        // so the id matches this run's font map. If the extra object is not a FontAttr, font stays
        // 0 rather than the default font.
        Object obj = in.readObject();
        if (obj instanceof FontAttr) {
            FontAttr fontAttr = (FontAttr) obj;
            // get fontId
            font = FontMap.getInstance().findFont(fontAttr);
        }

    }
}
