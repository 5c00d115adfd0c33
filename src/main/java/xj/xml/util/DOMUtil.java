package xj.xml.util;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Properties;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
   DOM utilities for working with a DOM tree.
 */
public class DOMUtil {

    public DOMUtil() {
    }

    /**
       Retrieve the value of an inherited attribute of a node <br>
       (XPath: ancestor-or-self::*[@attrname][1]/@attrname) <br>
       @param context  search starts with this Node
       @param attrname  attribute's name to search for
       @return the value in context or parent (or grandparent etc.) where attribute is first found,
       null if attribute is not found in any parent
    */
    public static String getInheritedAttribute(Node context, String attrname) {
        // Walks from context up through its ancestors. Non-element nodes such as text or the
        // document are passed over but still climbed through. context must not be null.
        Node node = context;
        Attr attr = null;
        while (true) {
            if (node instanceof Element) {
                Element el = (Element) node;
                attr = el.getAttributeNode(attrname);
                if (attr != null) {
                    // The nearest occurrence wins, even one with an empty value, and outer
                    // ancestors are then not consulted.
                    return attr.getValue();
                }
            }
            node = node.getParentNode();
            if (node == null) {
                break;
            }
        } // while
        return null;
    }

    /**
       Write a DOM Document to PrintWriter <br>
       @param doc  Document to save to disk
       @param fileout  PrintWriter associated with file to which to write
    */
    public static void writeDoc(Document doc, PrintWriter fileout) {
        writeDoc(doc, fileout, false);
    }

    /**
       Write a DOM Document to PrintWriter <br>
       @param doc  Document to save to disk
       @param fileout  PrintWriter associated with file to which to write
       @param indent  if true, new lines+indentation added while writing file
    */
    public static void writeDoc(Document doc, PrintWriter fileout, boolean indent) {

        // A null document or writer makes the call return without output or message.
        if (doc == null || fileout == null) {
            return;
        }

        try {
            // Prepare the DOM document for writing
            DOMSource source = new DOMSource(doc);
            // Prepare the output file
            StreamResult result = new StreamResult(fileout);
            // Write the DOM document to the file
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // Only the output method and the indent flag are set. How much indentation "yes" adds
            // is up to the transformer in use.
            Properties props = new Properties();
            props.put(OutputKeys.METHOD, "xml");
            props.put(OutputKeys.INDENT, (indent ? "yes" : "no"));
            transformer.setOutputProperties(props);
            // The writer is not closed here. The caller owns it and may keep using it.
            transformer.transform(source, result);
        } catch (TransformerConfigurationException e) {
            // Failures are rethrown unchecked, so the caller learns the document was not written.
            throw new RuntimeException("Transformer Configuration Exception: " + e.getMessage(), e);
        } catch (TransformerException e) {
            throw new RuntimeException("Transformer Exception: " + e.getMessage(), e);
        }

    } // writeDoc(Document, PrintWriter, boolean)

    /**
       Write a DOM Document to PrintStream <br>
       @param doc  Document to save to disk
       @param out  PrintStream associated with file to which to write
    */
    public static void writeDoc(Document doc, PrintStream out) {
        writeDoc(doc, out, false);
    }

    /**
       Write a DOM Document to PrintStream <br>
       @param doc  Document to save to disk
       @param out  PrintStream associated with file to which to write
       @param indent  if true, new lines+indentation added while writing file
    */
    public static void writeDoc(Document doc, PrintStream out, boolean indent) {

        // Same behaviour as the PrintWriter overload, for a byte stream. Null arguments return
        // silently.
        if (doc == null || out == null) {
            return;
        }

        try {
            // Prepare the DOM document for writing
            DOMSource source = new DOMSource(doc);
            // Prepare the output file
            StreamResult result = new StreamResult(out);
            // Write the DOM document to the file
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            Properties props = new Properties();
            props.put(OutputKeys.METHOD, "xml");
            props.put(OutputKeys.INDENT, (indent ? "yes" : "no"));
            transformer.setOutputProperties(props);
            transformer.transform(source, result);
        } catch (TransformerConfigurationException e) {
            throw new RuntimeException("Transformer Configuration Exception: " + e.getMessage(), e);
        } catch (TransformerException e) {
            throw new RuntimeException("Transformer Exception: " + e.getMessage(), e);
        }

    } // writeDoc(Document, PrintStream, boolean)

    /**
       Delete text and CDATA nodes that have only whitespace, and optionally comments and PIs;
       recurses on all other children
       @param startNode  start with first child of parent and recurse on all children recursively
       @param stripComments  if true, strip nodes of type Node.COMMENT_NODE
       @param stripPIs  if true, strip nodes of type Node.PROCESSING_INSTRUCTION_NODE
    */
    public static void stripWhiteSpace (Node startNode, boolean stripComments, boolean stripPIs) {
        // recursively strip whitespace text, comment and PI nodes
        if (startNode == null || (! startNode.hasChildNodes())) {
            // startNode itself is never removed, only its descendants.
            return;
        }
        NodeList children = startNode.getChildNodes();
        if (children == null) {
            return;
        }
        // we modify same node list that we are scanning so iterate backwards
        for (int i=children.getLength()-1; i>=0; i--) {
            // Removing item i shifts only the items after it, which were already visited. The
            // lower indices still to be visited stay valid in the live list.
            Node node = children.item(i);
            switch (node.getNodeType()) {
            case Node.CDATA_SECTION_NODE:
            case Node.TEXT_NODE: {     // remove whitespace-only text, CDATA nodes
                String s = node.getNodeValue();
                // An empty text node counts as all whitespace and is removed.
                boolean isAllWhitespace = true;
                for (int j=0, len=s.length(); j<len; j++) {
                    char ch = s.charAt(j);
                    // Whitespace is judged by XMLChars.isSpace, not Character.isWhitespace.
                    if (! XMLChars.isSpace(ch)) {
                        isAllWhitespace = false;
                        break;
                    }
                }
                if (isAllWhitespace) {
                    // This also removes whitespace-only CDATA sections, whose content is then lost
                    // along with the formatting.
                    startNode.removeChild(node);
                }
                break;
            }
            case Node.PROCESSING_INSTRUCTION_NODE: {
                if (stripPIs) {
                    startNode.removeChild(node);
                }
                break;
            }
            case Node.COMMENT_NODE: {
                if (stripComments) {
                    startNode.removeChild(node);
                }
                break;
            }
            default: {    // case Node.ELEMENT_NODE  (and others we don't care about):
                // Elements and all other node types are descended into, so recursion depth follows
                // the depth of the tree.
                stripWhiteSpace(node, stripComments, stripPIs);
                break;
            }
            } // switch
        } // for

    } // stripWhiteSpace(... boolean)

} // class DOMUtil
