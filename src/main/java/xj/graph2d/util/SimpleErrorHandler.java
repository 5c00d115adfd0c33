/*
 * Reports SAX parse problems for one named file on standard error, printing the file name, line
 * and column, the message and the stack trace. Warnings and recoverable errors are only reported,
 * so parsing goes on, while a fatal error is rethrown after reporting so the parse stops with it.
 */
package xj.graph2d.util;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

class SimpleErrorHandler implements ErrorHandler {
    protected String filename;
    protected static final boolean debug = true;

    public SimpleErrorHandler(String filename) {
        this.filename = filename;
    }

    public void error(SAXParseException e) {
        System.err.println("Error " + this.filename + ": line " + e.getLineNumber() + " column " + e.getColumnNumber());
        System.err.println("     " + e.getMessage());
        e.printStackTrace(System.err);
    }

    public void fatalError(SAXParseException e) throws SAXParseException {
        System.err.println("Fatal error " + this.filename + ": line " + e.getLineNumber() + " column " + e.getColumnNumber());
        System.err.println("     " + e.getMessage());
        e.printStackTrace(System.err);
        throw e;
    }

    public void warning(SAXParseException e) {
        System.err.println("Warning " + this.filename + ": line " + e.getLineNumber() + " column " + e.getColumnNumber());
        System.err.println("     " + e.getMessage());
        e.printStackTrace(System.err);
    }
}
