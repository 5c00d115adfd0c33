/*
 * Prints the current document when it is a GraphDocument; for any other document type, or when
 * there is none, the action does nothing.
 */
package xj.graph2d.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import xj.graph2d.GraphDocument;
import xj.graph2d.SimpleDrawDocument;

class PrintGraphListener extends DrawAction implements ActionListener {

    public PrintGraphListener() {}

    /** print */
    public void actionPerformed(ActionEvent e) {
        SimpleDrawDocument doc = main.getDoc();
        if (doc instanceof GraphDocument) {
            ((GraphDocument)doc).print();
        }
    }
}
