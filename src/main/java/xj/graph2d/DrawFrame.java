package xj.graph2d;

/**  <p>A frame in which drawings are shown.</p>  */

public interface DrawFrame {

   public void showDrawFrame ();
     // shows the frame

}
