/*
 * Gathers SAX parse problems for one named file into per-kind counts and a text report. The parser
 * calls error, warning or fatalError for each problem, and each call appends a two-line entry
 * giving the file, line and column, then the indented message. Callers read the counts or
 * getMessage once parsing ends. Nothing is ever reset, so a reused instance keeps adding to
 * earlier counts and text.
 */
package xj.xml;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/** an ErrorHandler that stores errors, warnings in a message
    for getMessage() */
public class ErrorMessageHandler implements ErrorHandler {

    protected String filename;
    protected int errorCount;
    protected int fatalErrorCount;
    protected int warningCount;
    protected StringBuilder msg = new StringBuilder();

    protected static final boolean debug = false;

    public ErrorMessageHandler (String filename) {
        this.filename = filename;
    }

    @Override
    public void error(SAXParseException e) {
        errorCount++;
        msg.append("Error "+filename+": line "+e.getLineNumber()+ " column "+e.getColumnNumber()+ "\n");
        msg.append("     "+e.getMessage()+"\n");
    }
    @Override
    public void fatalError(SAXParseException e) throws SAXParseException {
        fatalErrorCount++;
        msg.append("Fatal error "+filename+": line "+e.getLineNumber()+ " column "+e.getColumnNumber()+ "\n");
        msg.append("     "+e.getMessage()+"\n");
        // The entry is recorded before the rethrow, so getMessage still reports the failure that
        // aborted the parse.
        throw e;
    }
    @Override
    public void warning(SAXParseException e) {
        warningCount++;
        msg.append("Warning "+filename+": line "+e.getLineNumber()+ " column "+e.getColumnNumber()+ "\n");
        msg.append("     "+e.getMessage()+"\n");
    }

    /** @return true if there is any message */
    public boolean hasErrorOrWarning() {
        return (errorCount>0 || fatalErrorCount>0 || warningCount>0);
    }

    /** @return error count */
    public int getErrorCount() {
        return errorCount;
    }
    /** @return fatal error count */
    public int getFatalErrorCount() {
        return fatalErrorCount;
    }
    /** @return warning count */
    public int getWarningCount() {
        return warningCount;
    }
    /** @return the message describing errors/warnings */
    public String getMessage() {
        // Returns null rather than empty text when no problem was recorded.
        if (msg.length() > 0) { return msg.toString(); }
        else { return null; }
    }
}
