package xj.graph2d.app;

/** Exception raised in project loading,
  *  unloading and saving.
  */
public class ProjectException extends Exception {

   /**
    * Passes null explicitly, so getMessage returns null.
    */
   public ProjectException() {
      this( null);
   }

   public ProjectException(String message) {
      super(message);
   }

   public ProjectException(String message, Throwable cause) {
      super(message, cause);
   }
}
