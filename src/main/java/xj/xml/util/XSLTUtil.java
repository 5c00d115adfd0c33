package xj.xml.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
   XSLT utilities for working with a DOM XML tree
   <p>
   Useful code items
   - XSLT number formating
   - filter text for output in XML;
      covers output in: <br>
      literal result element <br>
      xsl:text      <br>
      xsl:comment, xsl:processing-instruction <br>
      xsl:value-of  <br>
      value attribute, select attribute of xsl:variable, xsl:param <br>
      result attributes, return value of xslt:function <br>
   - expand XML Qnames using namespace prefix mapping
*/
public class XSLTUtil {

    protected static final int MAX_INDENT = 20;
    protected static final int INDENT_SIZE = 2;
    /**
     * Entry i holds i*INDENT_SIZE spaces for i in 0..19, so the widest padding is 38 spaces.
     */
    protected static final String[] INDENT_PADDING  = new String[MAX_INDENT];
    /**
     * Units digits 0..9 for toRoman. Entry 0 is empty so exact tens end cleanly, e.g. 10 gives "x"
     * + "".
     */
    public static final String[] roman = {
        "", "i", "ii", "iii", "iv", "v", "vi", "vii", "viii", "ix"
    };

    protected static final boolean debug = false;

    static { // static initializer
        // build array of whitespace for indent if needed
        char[] buf = new char[MAX_INDENT*INDENT_SIZE];
        // The buffer holds 40 spaces, enough for every entry built from it.
        for (int i=0; i<buf.length; i++) { buf[i] = ' '; }
        for (int i=0; i<INDENT_PADDING.length; i++) {
            INDENT_PADDING[i] = new String(buf, 0, i*INDENT_SIZE);
        }
    }

    /**
       Get indentation padding
       @param indent  indentation level
       @return corresponding padding
    */
    public static String getIndentPadding(int indent) {
        // Levels are clamped to 0..19. For example, level 25 yields the same 38 spaces as level
        // 19, and -3 yields "".
        if (indent < 0) {
            indent = 0;
        }
        if (indent >= MAX_INDENT) {
            indent = MAX_INDENT - 1;
        }
        return INDENT_PADDING[indent];
    } // getIndentPadding

    /**
       is sequence null, empty, or all blanks?
       @return true if null, empty, or all blanks
    */
    public static boolean isNullString(String s) {
        // True for null, for "" and for strings made only of XMLChars.isSpace characters. Scan
        // order does not affect the result.
        if (s != null) {
            int len = s.length();
            if (len > 0) {
                for (int i=len-1; i>=0; i--) {
                    char c = s.charAt(i);
                    if (! XMLChars.isSpace(c)) {
                        return false;
                    }
                }
            }
        }
        return true;
    } // isNullString

    /**
       Filter text for use in XML comment
       - a space is added after a '-' that is followed by another '-'
       or that ends the comment
       @param s  comment to filter
       @return  filtered comment
    */
    public static String filterXMLComment(String s) {
        if (s == null) {
            return null;
        }
        // The extra capacity is only a hint. The builder grows when many dashes need spaces.
        StringBuilder sb = new StringBuilder(s.length()+20);
        int len = s.length();
        int i = 0;
        char ch;
        while (i < len) {       // get each character
            ch = s.charAt(i);
            if (ch != '-') {     // common case
                sb.append(ch);
                i++;
                continue;
            }
            // A comment may not end in '-', so a trailing dash gets a space after it, e.g. "a-"
            // becomes "a- ".
            if (i == len-1) { // one last char is '-'
                sb.append(ch);
                sb.append(' '); // append a space
                break;
            }
            // look at next char to see if two '-' in a row
            char nextch = s.charAt(i+1);
            // A dash before any other character is copied together with that character, and both
            // are skipped.
            if (nextch != '-') {
                sb.append(ch);
                sb.append(nextch);
                i += 2;
                continue;
            }
            // write ch, and not twoDash
            sb.append(ch);
            // Each dash that is followed by another dash gets a space after it, so "--" never
            // survives. For example "a--b" becomes "a- -b", and "---" becomes "- - - ".
            sb.append(' '); // append space
            i++;
        } // while more to look at
        return sb.toString();

    } // filterXMLComment(String)

    /**
       Filter text for use in XML processing instruction
       - a space is inserted between '?' and '>'
       - fails if PI ends with '?' char
       (legal XML but need to add a space char between '?' and '?>')
       @param s  PI to filter
       @return  filtered PI
    */
    public static String filterXMLPI(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length()+20);
        int len = s.length();
        int i = 0;
        char ch;
        while (i < len) {       // get each character
            ch = s.charAt(i);
            if (ch != '?') {     // common case
                sb.append(ch);
                i++;
                continue;
            }
            // A trailing '?' is copied unchanged, as the javadoc notes.
            if (i == len-1) { // one last char is '?'
                sb.append(ch);
                break;
            }
            // look at next char to see if '?>' follows
            char nextch = s.charAt(i+1);
            if (nextch != '>') {
                sb.append(ch);
                // Only one character is consumed so that a '?' right before "?>" is still checked.
                // For example "??>" becomes "?? >".
                i++;
            } else {                // write ch, and break up '?>'
                sb.append(ch);
                sb.append(' ');     // append space
                sb.append(nextch);
                // Breaking "?>" into "? >" keeps the text from closing the processing instruction
                // early, e.g. "a?>b" becomes "a? >b".
                i += 2;
            }
        } // while more to look at
        return sb.toString();

    } // filterXMLPI(String)

    /**
       Filter text values for use in an XML attribute
       @param s  string to filter
       @param escapeAP  if true, escape the apostrophe character as &apos;
       @param escapeQuot  if true, escape double quote character as &quot;
       @param keepExpr  if true, characters introducing an XSLT expression, such as '&#123;', are not escaped;
                  this is for use when writing XSLT to a file
       @return  filtered attribute value
    */
    public static String filterXMLAttribute(String s, boolean keepExpr, boolean escapeAP, boolean escapeQuot) {
        // Arguments arrive in the order keepExpr, escapeAP, escapeQuot.
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length()+20);
        for (int i=0, len=s.length(); i<len; i++) {
            char c = s.charAt(i);
            if (c == '\'' && escapeAP) {
                sb.append("&apos;");
            } else if (c == '\"' && escapeQuot) {
                sb.append("&quot;");
            } else if (c == '&') { // if keepExpr, allow &{ sequence as a begin-expression char
                // With keepExpr, "&{" keeps its '&' raw, and the '{' is copied on the next pass.
                // An '&' in the last position is always escaped. For example "a&{b}&c" becomes
                // "a&{b}&amp;c".
                if (keepExpr && (i < len-1)) {
                    if (s.charAt(i+1)=='{') {
                        sb.append(c);
                    } else {
                        sb.append("&amp;");
                    }
                } else { // don't keepExpr or don't have 2 chars left in s, so escape
                    sb.append("&amp;");
                }
            } else if (c == '<') {
                sb.append("&lt;");
            } else if (c >= 0 && c < 127) {
                sb.append(c);   // common case: not 8 bit ASCII
            } else {
                // Characters from 127 upward become decimal references, e.g. 'é' (233) becomes
                // "&#233;".
                sb.append("&#"+Integer.toString(c)+";"); // character reference, eg &#9830;
            }
        }
        return sb.toString();

    } // filterXMLAttribute(String)

    /**
       Filter text for use in XML text or element value <br>
       The shortest correct default escaping of XML text in XSLT is: <br>
         &lt; &gt; &amp;
       @param s  string to filter
       @return  filtered string
    */
    public static String filterXMLText(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length()+40);
        for (int i=0, len=s.length(); i<len; i++) {
            char c = s.charAt(i);
            // Characters rejected by XMLChars.isChar are dropped, not escaped, so the output can
            // hold fewer characters than the input.
            if (! XMLChars.isChar(c)) {
                continue;
            }
            // Quotes and apostrophes pass unchanged in element text. For example "a<b & c" becomes
            // "a&lt;b &amp; c".
            if (c == '<') {
                sb.append("&lt;");
            } else if (c == '>') {
                sb.append("&gt;");
            } else if (c =='&') {
                sb.append("&amp;");
            } else if (c >= 0 && c < 127) {
                sb.append(c);   // common case: not 8 bit ASCII
            } else {
                sb.append("&#"+Integer.toString(c)+";"); // character reference, eg &#9830;
            }
        }
        return sb.toString();

    } // filterXMLText(String)

    /**
       Filter text for use in XML CDATA section
       @param s  string to filter
       @return  filtered string
    */
    public static String filterXMLCDATA(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length()+40);
        // The whole string goes into one CDATA section, and an empty string gives "<![CDATA[]]>".
        sb.append("<![CDATA[");
        int i = 0;
        while (i < s.length()) {
            int n = s.indexOf("]]>", i);
            // indexOf returns either -1 or a position at or after i.
            if (n >= i) {
                sb.append(s.substring(i, n));
                // Each "]]>" is split across two sections: "]]" closes the first and ">" opens the
                // next. For example "a]]>b" becomes "<![CDATA[a]]]]><![CDATA[>b]]>".
                sb.append("]]]]><![CDATA[>");
                // Searching resumes after the three matched characters, so overlapping "]]]>" runs
                // are handled one match at a time.
                i = n+3;        // continue searching
            } else {
                if (i == 0) {
                    sb.append(s);
                } else {
                    sb.append(s.substring(i));
                }
                break;
            }
        }
        sb.append("]]>");
        return sb.toString();

    } // filterXMLCDATA(String)

    //**********************************************************************************
    // Formatting of numbers
    //**********************************************************************************

    /**
       Formatting of numbers, in the manner of xsl:number:<br>
       the format is split into alternating labels (letters or digits) and separators;
       each number is formatted by its label, and numbers beyond the labels reuse the last
       label and the separator before it.

       @param format  string describing desired number format
       @param numbers  array of integers to format
    */
    public static String formatNumber(String format, int[] numbers) {
        return formatNumber(format, numbers, ' ', -1);
    }

    /**
       Formatting of numbers, in the manner of xsl:number:<br>
       the format is split into alternating labels (letters or digits) and separators;
       each number is formatted by its label, and numbers beyond the labels reuse the last
       label and the separator before it.

       @param format  string describing desired number format
       @param numbers  array of integers to format
       @param sepchar  char to insert as a separator for formatting digits, eg ','
       @param grouping  group size in digits (eg 3 by groups of 3 digits), or -1 for infinity
    */
    public static String formatNumber(String format, int[] numbers, char sepchar, int grouping) {

        // Null arguments and an empty format yield null rather than a string.
        if (format == null || numbers == null) {
            return null;  // programmer error
        }
        //!!! need to validate format
        List tokens = new ArrayList(); // tokens as parsed out of format
        String separator = null;
        String separatorLast = null;
        int tokenCount = 0;

        int len = format.length();
        if (len > 0) {
            int tokenBegin = 0;
            char currentChar = format.charAt(tokenBegin);
            // skip leading chars that are not letters or digits
            while (! Character.isLetterOrDigit(currentChar) && ++tokenBegin < len) {
                currentChar = format.charAt(tokenBegin);
            }
            if (tokenBegin == 0) {
                separator = "";
            } else {
                separator = format.substring(0, tokenBegin);
            }
            boolean isWord = true;
            int i = tokenBegin;
            while (i < len) {
                //check if isLetterOrDigit differs from isWord
                while (Character.isLetterOrDigit(currentChar) == isWord && ++i < len) {
                    currentChar = format.charAt(i);
                }
                tokens.add(format.substring(tokenBegin, i));
                tokenBegin = i;
                isWord = !isWord;
            }

            tokenCount = tokens.size();
            if (tokenCount == 0) { // no letter or digit in format: use default label "1"
                tokens.add("1");
                tokenCount = 1;
            }
            // number of labels is half
            int labelCount = (tokenCount % 2==0 ? tokenCount / 2 : tokenCount / 2 + 1);
            String[] labelsArray = new String[labelCount];
            String[] separatorsArray = new String[labelCount];
            // note that saved separator is one before separator saved during output
            for (int j=0; j<labelCount-1; j++) {
                labelsArray[j] = (String)tokens.get(2*j);
                separatorsArray[j]= (String)tokens.get(2*j+1);
            }
            if (tokenCount % 2 == 0) {
                labelsArray[labelCount-1] = (String)tokens.get(2*labelCount-2);
                separatorsArray[labelCount-1] = (String)tokens.get(2*labelCount-1);
            } else {
                labelsArray[labelCount-1] = (String)tokens.get(2*labelCount-2);
                separatorsArray[labelCount-1] = "";
            }
            // keep last separator for ending
            separatorLast = separatorsArray[labelCount-1];

            StringBuilder sb = new StringBuilder();
            int numbersLen = numbers.length;
            for (int k=0; k<numbersLen; k++) {
                if (k < labelCount) {
                    sb.append(separator);
                    String tmpString = formatNumber(labelsArray[k], numbers[k]);
                    if (tmpString != null) {
                        sb.append(tmpString);
                    }
                    separator = separatorsArray[k];
                } else {
                    // apply separatorsArray[labelCount-2], if exist, otherwise use current separatorsArray[labelCount-1]
                    separator = ((labelCount-2>=0) ? separatorsArray[labelCount-2] : separatorsArray[labelCount-1]);
                    sb.append(separator);
                    String tmpString = formatNumber(labelsArray[labelCount-1], numbers[k]);
                    if (tmpString != null) {
                        sb.append(tmpString);
                    }
                }
            }
            sb.append(separatorLast);
            return sb.toString();
        } // if len>0
        return null;
    } // formatNumber(String, int[], char, int)


    /**
       Formatting of a decimal number using a format string; the purpose of the
       format string is to determine the numerical subtype (e.g., numeric, alphanumeric, roman)
       and the minimum string length needed, e.g., "0001" with 3 --> "0003"
       @param x  decimal number to format; if negative, return "" string
       @param format  formatting string
       @return formatted string
    */
    public static String formatNumber(String format, int x) {
        return formatNumber(format, x, ' ', -1);
    }

    /**
       Formatting of a decimal number using a format string; the purpose of the
       format string is to determine the numerical subtype (e.g., numeric, alphanumeric, roman)
       and the minimum string length needed, e.g., "0001" with 3 --> "0003"
       @param x  decimal number to format; if negative, return "" string
       @param format  formatting string
       @param sepchar  char to insert as a separator for formatting digits, eg ','
       @param grouping  group size in digits (eg 3 by groups of 3 digits), or -1 for infinity
       @return formatted string
    */
    public static String formatNumber(String format, int x, char sepchar, int grouping) {
        // Negative values format as "" whatever the format.
        if (x < 0) {
            return "";
        }

        if (format != null) {
            int len = format.length();
            if (len > 0) {
                // Only the last character of format picks the style. For '1', the format's length
                // sets the minimum width, so "001" with 7 gives "007".
                switch (format.charAt(len-1)) {
                case 'a':
                    return alphaFormat(x, false);
                case 'A':
                    return alphaFormat(x, true);
                case 'i':
                    return romanFormat(x, false);
                case 'I':
                    return romanFormat(x, true);
                case '1':
                    return numericFormat(x, len, sepchar, grouping); 
                default:; // treat as numeric
                }
            }
        }
        // A null or empty format, or one ending in any other character, gives plain decimal digits
        // with no padding.
        return Integer.toString(x); // treat as numeric: format = #, 0, (, ), etc.
    } // formatNumber(String, int, char, int)

    /**
       Numeric formatting of positive decimal number, with padding;
       eg numericFormat(3, 4) --> "0003"
       Assumes x > 0
       @param x  decimal number to format
       @param width  width of desired return number, eg numericFormat(3, 4) --> "0003"
       @return numeric string, with initial padding if needed
    */
    public static String numericFormat(int x, int width) {
        String field = Integer.toString(x);
        int len = field.length();
        // Zeros are added on the left only, and a longer number is never cut. For example (3, 4)
        // gives "0003" and (12345, 2) gives "12345".
        if (len < width) {
            int n = width - len;
            char[] a = new char[n];
            for (int i=0; i<n; i++) {
                a[i] = '0';
            }
            return new String(a) + field;
        }
        return field;
    }

    /**
       Numeric formatting of positive decimal number, with padding;
       eg numericFormat(3, 4, ' ', -1) --> "0003"
       Assumes x > 0
       @param x  decimal number to format
       @param width  width of desired return number, eg numericFormat(3, 4, ' ', -1) --> "0003"
       @param sepchar  char to add as number formatting separator
       @param grouping  group size in digits (eg 3); no grouping if not positive
       @return numeric string, with initial padding if needed
    */
    public static String numericFormat(int x, int width, char sepchar, int grouping) {
        String field = Integer.toString(x);
        int len = field.length();

        int padlen = (width > len ? width - len : 0);
        len += padlen;
        // length including separator chars
        int seplen = (grouping > 0 ? len + (len-1)/grouping : len);
        char[] a = new char[seplen];
        int k = 0;
        for (int i=0; i<seplen; i++) {
            // Counting from the right, every (grouping+1)th slot is a separator. For example
            // 1234567 with grouping 3 gives "1,234,567", and 5 with width 4 gives "0,005".
            if (grouping > 0 && (seplen-i) % (grouping+1) == 0) {
                a[i] = sepchar;
            } else if (padlen-- > 0) {
                a[i] = '0';
            } else {
                a[i] = field.charAt(k++);
            }
        }
        return new String(a);
    }

    /**
       Alphabetic formatting of a decimal number: x-1 is converted to base 26 where 0-25
       are represented by a-z; for example,
       decimal 1 is formatted as a,
       decimal 26 is formatted as z, and so on;
       @param x  decimal number to format; if not positive, return "a"
       @param uppercase  it TRUE, formatted string is uppercase
       @return formatted string
    */
    public static String alphaFormat(int x, boolean uppercase) {
        String field;
        if (x > 0) {
            // Radix 26 writes digits as 0-9 then a-p, which translate maps onto a-z. For example 1
            // gives "a", 26 gives "z", 27 gives "ba".
            String field2 = Integer.toString(x-1, 0x1a); // 26 decimal = 1a hex
            field = translate(field2, "0123456789abcdefghijklmnop", "abcdefghijklmnopqrstuvwxyz");
        } else {
            // Zero and negative input give "a". Through formatNumber only zero gets here, since
            // negatives return "" earlier.
            field = "a";
        }
        if (uppercase) {
            field = field.toUpperCase();
        }
        return field;
    }
    
    /**
       Translate each character of s that is found in string x to the corresponding character of y,
       where corresponding pairs are found by position in the strings.
       If y is too short, then s chars beyond its length are just copied;
       @param s  string whose chars are translated
       @param x  find these characters in string s
       @param y  and translate to these characters
    */
    public static String translate(String s, String x, String y) {
        if (s == null || x == null || y == null) {
            return s;
        }
        // Pairs are taken only up to the shorter of x and y. Characters of x beyond that are not
        // translated.
        int len = Math.min(x.length(), y.length());
        char[] xc = new char[len];
        char[] yc = new char[len];
        x.getChars(0, len, xc, 0);
        y.getChars(0, len, yc, 0);

        // build up array of replacement chars
        len = s.length();
        char[] rc = new char[len];
        for (int i=0; i<len; i++) {
            char ch = s.charAt(i);
            // find ch in replaceable chars
            int j = 0;
            // The first match in x wins, so a repeated character in x always maps to its first
            // partner.
            while (j < xc.length && xc[j] != ch) {
                j++;
            }
            if (j < xc.length) {
                rc[i] = yc[j];
            } else {
                rc[i] = ch;
            }
        }
        // The result always has the same length as s.
        return new String(rc);

    } // translate

    /**
       Roman formatting of a decimal number converted to lower case roman string;
       if argument x is not in 1..2999, then the plain decimal string is used instead.
       @param x  decimal number to format
       @param uppercase  it TRUE, formatted string is uppercase
       @return formatted string
    */
    public static String romanFormat(int x, boolean uppercase) {
        String field;
        // Values outside 1..2999 keep their decimal digits, e.g. 0 gives "0" and 3000 gives
        // "3000".
        if (x > 0 && x < 3000) {
            field = toRoman(x);
        } else {
            field = Integer.toString(x);
        }
        if (uppercase) {
            field = field.toUpperCase();
        }
        return field;
    }

    /**
       Converts an integer to a roman numeral string
       @param x  decimal number to format
       @return roman numeral, as lower-case string
    */
    public static String toRoman(int x) {
        // check for straightforward cases
        if (x <= 0) {
            // Zero or below gives "", which also ends the recursion after exact hundreds or
            // thousands.
            return "";
        }
        if (x >= 1000) {
            // Each branch emits one symbol group and recurses on the remainder. For example 1994
            // gives "m" + "cm" + "xc" + "iv" = "mcmxciv".
            return "m" + toRoman(x-1000);
        } else if (x == 999) { // IM, special case
            return "im";
        } else if (x >= 900) {
            return "cm" + toRoman(x-900);
        } else if (x >= 700) {
            return "d" + toRoman(x-500);
        } else if (x >= 500) {
            return "d" + toRoman(x-500);
        } else if (x >= 400) {
            return "cd" + toRoman(x-400);
        } else if (x >= 100) {
            return "c" + toRoman(x-100);
        } else if (x == 99) { // IC, special case
            return "ic";
        } else if (x >= 90) {
            return "xc" + toRoman(x-90);
        } else if (x >= 50) {
            return "l" + toRoman(x-50);
        } else if (x == 49) { // IL, special case
            return "il";
        } else if (x >= 40) {
            return "xl" + toRoman(x-40);
        } else if (x >= 10) {
            // The remainder is now 0..9 and is looked up in roman.
            return "x" + toRoman(x-10);
        }
        // easy case
        return roman[x];

    } // toRoman(int)

    //**********************************************************************************

    /**
       Given Qname and a context, get the expanded Qname using the context to resolve namespace prefix<br>
       eg, in XML element <foo xmlns:xsl="http://www.w3.org/1999/XSL/Transform">, <br>
       given Qname xsl:stylesheet and that context, returns http://www.w3.org/1999/XSL/Transform:stylesheet
       @param context  Node used to match namespace prefix to namespace name, by looking upward for xmlns attributes
       @return expanded name
    */
    public static String getExpandedName(String Qname, Node context) {
        if (Qname == null || context == null) {
            return Qname;
        }
        // Qname can contain a prefix, separate the name
        String name = Qname;
        // Only the first colon splits prefix from local name. A name without a colon is returned
        // unchanged.
        int ncol = name.indexOf(":");
        if (ncol >= 0) {
            String prefix = name.substring(0, ncol);
            String local = name.substring(ncol+1);
            if (prefix != null) {
                // The prefix is trimmed and looked up as an xmlns:prefix attribute on context or
                // its nearest ancestor that declares it.
                String url = DOMUtil.getInheritedAttribute(context, "xmlns:" + prefix.trim());
                // An undeclared prefix leaves the QName unchanged.
                if (url != null) {
                    name = url + ":" + local;
                }
            }
        }
        return name;
    }

    /**
       Retrieve the inherited xml:base of a node <br>
       @param context  search starts with this Node
       @return the value in context or parent where attribute is first found,
       else defaultBase is returned if no xml:base attribute is found
    */
    public static String getBaseURI(Node context, String defaultBase) {
        if (context == null) {
            return defaultBase;
        }
        Node node = context;
        // Non-element nodes defer to their parent, and a node without a parent yields defaultBase.
        if (node.getNodeType() != Node.ELEMENT_NODE) {
            return getBaseURI(node.getParentNode(), defaultBase);
        }
        // The nearest xml:base value is returned as written, not combined with outer ones.
        String base = DOMUtil.getInheritedAttribute(node, "xml:base");
        if (base != null) {
            return base;
        }
        return defaultBase;
    }

    /**
       Given a URI and a base URI, attempt to resolve a file URI
       @param href  a URI
       @param baseURI  a base URI, typically derived as the one to associate with the href
       @return null if href is null
    */
    public static File resolveURI(String href, String baseURI)
    throws IOException {
        if (href == null) {
            return null;
        }
        // given dir baseURI and filename href, create File object
        return new File(baseURI, href);

    } // resolveURI(String, String)

    // unit test main()
    public static void main (String[] args) {

        // Prints sample inputs and their filtered forms for checking by eye. Nothing is asserted.
        System.out.println("Test filtering");

        // filterXMLComment()
        String s = "comment -- comment ---- comment --";
        System.out.println("XML Comment in: " + s);
        System.out.println("XML Comment filtered: <!--" + filterXMLComment(s) + "-->" );

        s = "--comment--comment----comment-";
        System.out.println("XML Comment in: " + s);
        System.out.println("XML Comment filtered: <!--" + filterXMLComment(s) + "-->" );

        s = "comment comment comment";
        System.out.println("XML Comment in: " + s);
        System.out.println("XML Comment filtered: <!--" + filterXMLComment(s) + "-->" );

        // filterXMLPI()
        s = "pi pi ?>---?>";
        System.out.println("XML PI in: " + s);
        System.out.println("XML PI filtered: <?pi " + filterXMLPI(s) + "?>" );

        s = "pi pi ---";
        System.out.println("XML PI in: " + s);
        System.out.println("XML PI filtered: <?pi " + filterXMLPI(s) + "?>" );

        // filterXMLText()
        s = "text <<<example>>> \"\"''  \"";
        System.out.println("XML text in: " + s);
        System.out.println("XML text filtered: " + filterXMLText(s) );

        s = "text example";
        System.out.println("XML text in: " + s);
        System.out.println("XML text filtered: " + filterXMLText(s) );

        // filterXMLCDATA()
        s = "<foo>";
        System.out.println("XML cdata in: " + s);
        System.out.println("XML cdata filtered: " + filterXMLCDATA(s) );

        s = "]]>";
        System.out.println("XML cdata in: " + s);
        System.out.println("XML cdata filtered: " + filterXMLCDATA(s) );

        s = "cdata ]]]]> cdata ]]]]> cdata";
        System.out.println("XML cdata in: " + s);
        System.out.println("XML cdata filtered: " + filterXMLCDATA(s) );

    } // main(String[])


} // class XSLTUtil
