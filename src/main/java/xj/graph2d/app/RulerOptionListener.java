/*
 * Turns the ruler on or off to match the state of the check-box menu item that fired the event.
 */
package xj.graph2d.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

/**
 * Ruler Option
 */
public class RulerOptionListener
	extends DrawAction
	implements ActionListener
{
	public RulerOptionListener() {
		super();
	}

	/**
	 * implements java.awt.event.ActionListener interface
	 */
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		// Events from any other kind of source are ignored.
		if (src instanceof JCheckBoxMenuItem) {
			JCheckBoxMenuItem mi = (JCheckBoxMenuItem) src;
			mi.getActionCommand();
			boolean state = mi.getState();

			main.setShowRuler(state);
		}
	}

}
