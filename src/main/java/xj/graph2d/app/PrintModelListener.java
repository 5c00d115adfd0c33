/*
 * Prints a trace line and then dumps the object model of the open document, but only when that
 * document is a graph document.
 */
package xj.graph2d.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import xj.graph2d.GraphDocument;
import xj.graph2d.SimpleDrawDocument;

class PrintModelListener extends DrawAction implements ActionListener {
   public void actionPerformed(ActionEvent e){
      System.out.println("PrintModelListener.actionPerformed()");
      SimpleDrawDocument doc = main.getDoc();
      if (doc instanceof GraphDocument) {
         GraphDocument gdoc = (GraphDocument)doc;
         gdoc.dumpModel();
      }
   }
}
