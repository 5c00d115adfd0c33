/*
 * Checked exception thrown by document operations such as saveFile, carrying an optional message
 * and an optional cause.
 */
package xj.graph2d;

/**
 * Exception raised by document operations.
 *
 */
public class DocumentException extends Exception {

    public DocumentException() {
        this(null);
    }

    public DocumentException(String desc) {
        super(desc);
    }

    public DocumentException(String desc, Throwable cause) {
        super(desc, cause);
    }
}
