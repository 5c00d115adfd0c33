/*
 * Builds DOM documents with JAXP from a file or a stream and offers small helpers for reading,
 * cleaning, printing and writing XML. Each parse call creates a fresh DocumentBuilderFactory,
 * applies the namespace, comment, whitespace and validation switches, turns off external general
 * entities, then parses; the short overloads pass true for the three middle switches.
 * parseXMLDocument lets IO and SAX exceptions reach the caller, while createXMLDocument catches
 * them, prints a message and returns null. The string helpers build attribute text whose value is
 * escaped for the chosen quote character.
 */
package xj.graph2d.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import xj.xml.util.XMLChars;

public class XMLUtil {
    protected static final boolean debug = false;

    public static Document parseXMLDocument(String filename, boolean validating)
    /* throws exceptions if io problems */
    throws IOException, SAXParseException, SAXException {
        return parseXMLDocument(filename, validating, true, true, true);
    }

    public static Document parseXMLDocument(String filename, boolean validating,
            boolean namespaceAware, boolean ignoringComments,
            boolean ignoringWhitespace)
            /* throws exceptions if io problems */
            throws IOException, SAXParseException, SAXException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(namespaceAware);
            factory.setIgnoringComments(ignoringComments);
            // JAXP drops only whitespace it can tell is ignorable from the DTD content model,
            // which needs validation; with validating false, whitespace text nodes stay in the
            // tree, and stripWhiteSpace can remove them afterwards.
            factory.setIgnoringElementContentWhitespace(ignoringWhitespace);
            factory.setValidating(validating);
            // do not resolve external general entities
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);

            // setFeature throws ParserConfigurationException when the factory does not know the
            // feature; that, like a failure of newDocumentBuilder, ends in the catch below with a
            // null result, while IO and SAX exceptions from parse pass to the caller.
            DocumentBuilder builder = factory.newDocumentBuilder();
            // The handler labels reports with the file name, and its fatalError rethrows, so a
            // malformed file surfaces as a SAXParseException thrown out of parse.
            SimpleErrorHandler seh = new SimpleErrorHandler(filename);
            builder.setErrorHandler(seh);

            Document doc = builder.parse(new File(filename));
            return doc;
        } catch (ParserConfigurationException pce) {
            System.err.println("Parser configuration exception: "
                + pce.getMessage());
            return null;
        }
    }

    public static Document parseXMLDocument(InputStream is, ErrorHandler eh,
            boolean validating)
            /* throws exceptions if io problems */
            throws IOException, SAXParseException, SAXException {
        return parseXMLDocument(is, eh, validating, true, true, true);
    }

    public static Document parseXMLDocument(InputStream is, ErrorHandler eh,
            boolean validating,
            boolean namespaceAware, boolean ignoringComments,
            boolean ignoringWhitespace)
            /* throws exceptions if io problems */
            throws IOException, SAXParseException, SAXException {
        // A null stream returns null at once, the same result as a configuration failure below.
        if (is != null) {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(namespaceAware);
                factory.setIgnoringComments(ignoringComments);
                factory.setIgnoringElementContentWhitespace(ignoringWhitespace);
                factory.setValidating(validating);
                // do not resolve external general entities
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);

                DocumentBuilder builder = factory.newDocumentBuilder();
                // With no handler given, the builder keeps its default error handling.
                if (eh != null) {
                    builder.setErrorHandler(eh);
                }

                Document doc = builder.parse(is);
                return doc;
            } catch (ParserConfigurationException pce) {
                System.err.println("Parser configuration exception: "
                    + pce.getMessage());
                return null;
            }
        } else {
            return null;
        }
    }

    public static Document createXMLDocument(String filename, boolean validating) {
        return createXMLDocument(filename, validating, true, true, true);
    }

    /**
     * Follows the same steps as the file-based parseXMLDocument, but every failure ends as null
     * after a message on standard error, so callers test the result instead of catching.
     */
    public static Document createXMLDocument(String filename, boolean validating,
            boolean namespaceAware, boolean ignoringComments,
            boolean ignoringWhitespace) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(namespaceAware);
            factory.setIgnoringComments(ignoringComments);
            factory.setIgnoringElementContentWhitespace(ignoringWhitespace);
            factory.setValidating(validating);
            // do not resolve external general entities
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);

            DocumentBuilder builder = factory.newDocumentBuilder();
            SimpleErrorHandler seh = new SimpleErrorHandler(filename);
            builder.setErrorHandler(seh);

            Document doc = builder.parse(new File(filename));
            return doc;
        } catch (ParserConfigurationException pce) {
            System.err.println("Parser configuration exception: "
                + pce.getMessage());
            return null;
        } catch (java.io.IOException ioe) {
            System.err.println("Error reading file " + filename
                + ": " + ioe.getMessage());
            return null;
        } catch (SAXParseException spe) {
            // ok, already output by error handler
            return null;
        } catch (SAXException se) {
            // SAXParseException extends SAXException, so its catch has to come before this one;
            // only SAX failures without a parse position reach here.
            System.err.println("Error " + filename + ":"
                + se.getMessage());
            return null;
        }
    }

    /**
     * Only the first child is looked at: <a>x</a> yields "x", but <a><b/>x</a> yields null
     * although text follows, and text split over several nodes yields only its first piece. A null
     * node, a non-element node or an element with no children gives null.
     */
    public static String getTextChildNodeValue(Node node) {
        String result = null;
        if ((node != null) && (node.getNodeType() == Node.ELEMENT_NODE)) {
            Node child = node.getFirstChild();
            if ((child != null) &&
                (child.getNodeType() == Node.TEXT_NODE
                 || child.getNodeType() == Node.CDATA_SECTION_NODE)) {
                result = child.getNodeValue();
            }
        }
        return result;
    }

    /**
     * True as soon as any child is an element; text, comment and other children are passed over.
     * Scanning from the last child back does not change the answer.
     */
    public static boolean hasElementChild(Node el) {
        boolean result = false;
        if (el != null && el.hasChildNodes()) {
            NodeList nl = el.getChildNodes();
            if (nl != null) {
                int len = nl.getLength();
                for (int i = len - 1; i >= 0; i--) {
                    if (nl.item(i).getNodeType() == Node.ELEMENT_NODE) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Removes, at every depth below node, each text child made only of characters XMLChars.isSpace
     * accepts; an empty text node counts as all whitespace and is removed too. CDATA sections are
     * not TEXT_NODE and are kept, and every non-text child is walked recursively.
     */
    public static void stripWhiteSpace(Node node) {
        if ((node != null) && (node.hasChildNodes())) {
            NodeList nl = node.getChildNodes();
            if (nl != null) {
                int len = nl.getLength();
                // The NodeList is live, so removing a child shifts later ones down; counting from
                // the end means a removal only moves nodes already visited.
                for (int i = len - 1; i >= 0; i--) {
                    Node child = nl.item(i);
                    if (child.getNodeType() == Node.TEXT_NODE) {
                        String val = child.getNodeValue();
                        boolean allWhitespace = true;
                        int slen = val.length();
                        for (int j = 0; j < slen; j++) {
                            if (!XMLChars.isSpace(val.charAt(j))) {
                                allWhitespace = false;
                                break;
                            }
                        }
                        if (allWhitespace) {
                            node.removeChild(child);
                        }
                    } else {
                        stripWhiteSpace(child);
                    }
                }
            }
        }
    }

    /**
     * Prints node and its subtree to standard output, one line per node with its type, name,
     * namespace URI, prefix, local name and quoted value, indented one space per level; a negative
     * depth is treated as 0. Attribute lines follow their element's line, and children are printed
     * at depth + 1.
     */
    public static void indentWalk(Node node, int depth) {
        if (node != null) {
            if (depth < 0) {
                depth = 0;
            }
            String nname;
            String uri;
            String prefix;
            String lname;
            String type = getNodeTypeString(node.getNodeType());
            String name = node.getNodeName();
            String value = node.getNodeValue();
            uri = node.getNamespaceURI();
            prefix = node.getPrefix();
            lname = node.getLocalName();
            String pad = mkPad(depth);
            System.out.print(pad + depth + ". ["
                + type + "]: "
                + "name=" + name
                + " uri=" + uri
                + " prefix=" + prefix
                + " localname=" + lname
                + " value=");
            if (value == null) {
                System.out.println("null");
            } else {
                System.out.println("\"" + value + "\"");
            }
            NamedNodeMap attrs = node.getAttributes();
            if (attrs != null) {
                int alen = attrs.getLength();
                for (int i = 0; i < alen; i++) {
                    // getAttributes is non-null only for elements, whose map holds Attr nodes, so
                    // the cast holds.
                    Attr a = (Attr) attrs.item(i);
                    nname = a.getNodeName();
                    // Any name starting with "xml" is skipped, which covers xmlns declarations but
                    // also names such as xml:lang.
                    if (!nname.startsWith("xml")) { // ignore namespace defs
                        System.out.println(pad + " Attribute: " + nname + " = " +
                            a.getNodeValue());
                    }
                }
            }
            if (node.hasChildNodes()) {
                NodeList nl = node.getChildNodes();
                if (nl != null) {
                    int len = nl.getLength();
                    for (int i = 0; i < len; i++) {
                        indentWalk(nl.item(i), depth + 1);
                    }
                }
            }
        }
    }

    /**
     * Maps a DOM node-type code to the label indentWalk prints; a code with no case gives
     * "Unknown".
     */
    public static String getNodeTypeString(short type) {
        String t = "Unknown";
        switch (type) {
            case Node.ATTRIBUTE_NODE:
                t = "Attr";
                break;
            case Node.CDATA_SECTION_NODE:
                t = " CDATASection";
                break;
            case Node.COMMENT_NODE:
                t = "Comment";
                break;
            case Node.DOCUMENT_FRAGMENT_NODE:
                t = "DocumentFragment";
                break;
            case Node.DOCUMENT_NODE:
                t = "Document";
                break;
            case Node.DOCUMENT_TYPE_NODE:
                t = "DocumentType";
                break;
            case Node.ELEMENT_NODE:
                t = "Element";
                break;
            case Node.ENTITY_NODE:
                t = "Entity";
                break;
            case Node.ENTITY_REFERENCE_NODE:
                t = "EntityReference";
                break;
            case Node.NOTATION_NODE:
                t = "Notation";
                break;
            case Node.PROCESSING_INSTRUCTION_NODE:
                t = "ProcessingInstruction";
                break;
            case Node.TEXT_NODE:
                t = "Text";
                break;
        }
        return t;
    }

    /**
     * Returns level spaces, so level 0 gives a zero-length string; a negative level throws
     * NegativeArraySizeException, which indentWalk avoids by clamping depth.
     */
    public static String mkPad(int level) {
        char s[] = new char[level];
        for (int i = 0; i < level; i++) {
            s[i] = ' ';
        }
        return new String(s);
    }

    public static String getXMLAttributeString(String name, Object value) {
        return getXMLAttributeString(name, value, false);
    }

    /**
     * Builds name, '=', the quote, the escaped value and the quote again. For example ("w", 3,
     * false) gives w="3" and ("t", "a'b", true) gives t='a&apos;b'. A null value falls to the last
     * branch and gives t=""; a null name gives null.
     */
    public static String getXMLAttributeString(String name, Object value, boolean singleQuotes) {
        if (name != null) {
            // Held as an int and cast back to char when appended, since appending the int itself
            // would add its digits.
            int quoteChar = singleQuotes ? '\'' : '"'; // quote char
            if (value instanceof Number) {
                return name + "=" + (char) quoteChar + (value != null ? convertXMLQuoteChar(value.toString(), singleQuotes) : "0") +
                    (char) quoteChar;
            } else if (value instanceof Boolean) {
                return name + "=" + (char) quoteChar + (value != null ? convertXMLQuoteChar(value.toString(), singleQuotes) : "false") +
                    (char) quoteChar;
            } else {
                return name + "=" + (char) quoteChar + (value != null ? convertXMLQuoteChar(value.toString(), singleQuotes) : "") +
                    (char) quoteChar;
            }
        } else {
            return null;
        }
    }

    /**
     * & must be replaced first; otherwise the & of the &lt; and &gt; added later would become
     * &amp;lt; and &amp;gt;. For example "a<b&c" becomes "a&lt;b&amp;c". Quotes are left as they
     * are.
     */
    public static String convertXMLEscapeChar(String s) {
        // A null string is returned as null. replaceAll reads its first argument as a regex, but
        // &, < and > have no special meaning there, so each matches literally.
        if (s != null) {
            // ampersands
            s = s.replaceAll("&", "&amp;");

            // less than
            s = s.replaceAll("<", "&lt;");

            // greater than
            s = s.replaceAll(">", "&gt;");

        }
        return s;
    }

    /**
     * Escapes & and <, and the quote that delimits the value: ' becomes &apos; or " becomes
     * &quot;. The other quote stays literal.
     */
    public static String convertXMLQuoteChar(String s, boolean singleQuotes) {
        // convert quotes to entities
        if (s != null) {
            String quote, quoteEntity;
            if (singleQuotes) {
                quote = "'";
                quoteEntity = "&apos;";
            } else {
                quote = "\"";
                quoteEntity = "&quot;";
            }
            // As in convertXMLEscapeChar, & goes first so the entities added next are not escaped
            // again. With double quotes, a"b<c&d becomes a&quot;b&lt;c&amp;d.
            s = s.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(quote, quoteEntity);
        }
        return s;
    }
}
