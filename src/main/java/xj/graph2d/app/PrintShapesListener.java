package xj.graph2d.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
  Print out shapes in the document
  */
class PrintShapesListener extends DrawAction implements ActionListener {
   public void actionPerformed(ActionEvent e){
       // Throws NullPointerException if getDoc returns null.
       main.getDoc().dump();
   }
}
