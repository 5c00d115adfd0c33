package xj.graph2d;

/**  A class that implements this <code>DrawShapeListener</code> 
  interface registers its instance with an event source that
  supports this interface.  */

public interface DrawShapeListener {

   /**
    * Receives the shape the notification is about.
    */
   public void notify (DrawShape shape);

}
