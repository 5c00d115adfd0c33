/*
 * Routes print menu commands to the main window. The action command of the button that fired the
 * event chooses page setup, print preview or printing. Other commands, and events that do not come
 * from buttons, are ignored.
 */
package xj.graph2d.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
  Listener for print menu items
  */
class PrintListener extends DrawAction implements ActionListener {

   public void actionPerformed(ActionEvent e) {
     if (e != null) {
        Object source = e.getSource();
        if (source != null && source instanceof AbstractButton) {
           String cmd = ((AbstractButton)source).getActionCommand();
           // The literal is compared first, so a null action command simply matches no branch.
           if ("PageSetup".equals(cmd)) {
              main.doPageSetup();
           }
           else if ("PrintPreview".equals(cmd)) {
              main.doPrintPreview();
           }
           else if ("Print".equals(cmd)) {
              main.doPrint();
           }
        }
     }
   }
}
