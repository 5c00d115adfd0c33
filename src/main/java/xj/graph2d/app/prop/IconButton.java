/*
 * A button sized only by its icon plus the border insets. For example, a 16 by 16 icon with insets
 * of 2 on every side gives 20 by 20 for the preferred size, the minimum size and getSize alike. An
 * icon must be set, or these methods throw a NullPointerException.
 */
package xj.graph2d.app.prop;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Button with only an Icon
 *
 */
class IconButton extends JButton {
	public IconButton(Icon i) {
		super(i);
	}

	/**
	 * Fills the given Dimension, or a new one when it is null, and returns it.
	 */
	public Dimension getSize(Dimension d) {
		if (d == null)
			d = new Dimension(0, 0);

		Icon icon = getIcon();
		Insets ins = getInsets();
		d.width = icon.getIconWidth() + ins.left + ins.right;
		d.height = icon.getIconHeight() + ins.top + ins.bottom;

		return d;
	}

	public Dimension getPreferredSize() {

		Dimension d = new Dimension(0, 0);
		Icon icon = getIcon();
		Insets ins = getInsets();
		d.width = icon.getIconWidth() + ins.left + ins.right;
		d.height = icon.getIconHeight() + ins.top + ins.bottom;

		return d;

	}

	public Dimension getMinimumSize() {

		Dimension d = new Dimension(0, 0);
		Icon icon = getIcon();
		Insets ins = getInsets();
		d.width = icon.getIconWidth() + ins.left + ins.right;
		d.height = icon.getIconHeight() + ins.top + ins.bottom;

		return d;
	}

}
