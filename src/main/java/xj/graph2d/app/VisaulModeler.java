package xj.graph2d.app;

import javax.swing.JFrame;

/**
 * Shows an empty frame titled Visual Modeler and prints the same name.
 */
public class VisaulModeler {
    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
       System.out.println("Visual Modeler");
       JFrame frame = new JFrame("Visual Modeler");
       frame.setVisible(true);
    }
}
