package xj.xml.util;

/**
 * Character classes of the XML 1.0 specification.
 */
public class XMLChars {

    /**
     * S ::= (#x20 | #x9 | #xD | #xA)+
     */
    public static boolean isSpace(char c) {
        return c == 0x20 || c == 0x9 || c == 0xD || c == 0xA;
    }

    /**
     * Char ::= #x9 | #xA | #xD | [#x20-#xD7FF] | [#xE000-#xFFFD] | [#x10000-#x10FFFF].
     * The characters above #xFFFF arrive as surrogate pairs, so both halves
     * are accepted.
     */
    public static boolean isChar(char c) {
        return c == 0x9 || c == 0xA || c == 0xD
            || (c >= 0x20 && c <= 0xFFFD);
    }
}
