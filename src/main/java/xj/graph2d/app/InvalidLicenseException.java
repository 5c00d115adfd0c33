/*
 * Checked exception for a license that fails validation, carrying an optional message and cause.
 */
package xj.graph2d.app;

/**
* This exception signals an invalid license.
*/
public class InvalidLicenseException extends Exception {

     public InvalidLicenseException() {
          // Passes a null message, so getMessage returns null.
          this(null);
     }

     public InvalidLicenseException(final String message) {
          super(message);
     }

     public InvalidLicenseException(final String message, final Throwable cause) {
          super(message, cause);
     }
}
