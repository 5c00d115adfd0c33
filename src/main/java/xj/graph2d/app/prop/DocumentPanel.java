/*
 * An empty public Swing panel type with no members or behavior of its own.
 */
package xj.graph2d.app.prop;

import javax.swing.JPanel;

public class DocumentPanel extends JPanel {

}
