/*
 * Declares one method, makeTitleDeco, which returns a JComponent that implementations supply.
 */
package xj.graph2d.app;

import javax.swing.JComponent;

public interface DecoratedComponent {
    public JComponent makeTitleDeco();
}
