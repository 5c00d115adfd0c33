package xj.graph2d;

import java.util.Iterator;

/**  <p>A document consisting of <code>DrawShape</code> objects.</p>  */

public interface DrawDocument {

   public int count ();    // number of shapes

   public void add (DrawShape shape);
   public void add (int i, DrawShape shape);
   public void remove (int i);
   public void removeAll ();

   public DrawShape get (int i);
   /**
    * Raw Iterator, so callers cast each element to DrawShape.
    */
   public Iterator iterator ();

}
