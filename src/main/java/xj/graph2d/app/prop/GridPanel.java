/*
 * Lays out property forms as a table on a GridBagLayout. Each addRow call puts an optional label
 * in the first column, the component after it and a horizontal glue cell after that, on the row
 * given by a shared counter. Every added row and filler advances that counter. One constraints
 * object is reused for all cells of a row, because setConstraints stores a copy for each
 * component. Components stretch across their cell, except a button labelled exactly "Edit", which
 * keeps its natural size.
 */
package xj.graph2d.app.prop;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.JXPanel;

/**
 * GridPanel aligns label and component in a table. The GridPanel layout manager
 * is a GridBagLayout
 */
public class GridPanel extends JXPanel {
	protected GridBagLayout gbl;

	/**
	 * When true, labels and components get a light gray line border, which makes each cell's
	 * extent visible.
	 */
	protected boolean showBorder = false;
	/**
	 * Index of the next free grid row; rows therefore appear in call order.
	 */
	protected int row = 0;

	public GridPanel() {
		this(true);
	}

	public GridPanel(boolean opaque) {
		setOpaque(opaque);
		setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

		setLayout(gbl = new GridBagLayout());
		row = 0;
	}

	void addRow(String label, JComponent c) {
		addRow(label, c, false); // not centered
	}

	void addRow(JComponent label, JComponent c) {
		addRow(label, c, false); // not centered
	}

	void addRow(String label, JComponent c, boolean centered) {
		addRow(label, c, centered ? GridBagConstraints.CENTER : GridBagConstraints.WEST);
	}

	void addRow(JComponent label, JComponent c, boolean centered) {
		addRow(label, c, centered ? GridBagConstraints.CENTER : GridBagConstraints.WEST);
	}

	/**
	 * A null label creates no JLabel, so the component then starts in column 0.
	 */
	void addRow(String label, JComponent c, int placement) {
		JLabel lb = null;
		if (label != null) {
			lb = new JLabel(label);
			if (showBorder)
				lb.setBorder(BorderFactory.createLineBorder(Color.lightGray));
			else
				lb.setBorder(null);
			lb.setVerticalAlignment(SwingConstants.CENTER);
		}
		addRow(lb, c, placement);
	}

	void addRow(JComponent label, JComponent c, int placement) {
		// A null component adds nothing, not even the label, and leaves the row counter unchanged.
		if (c != null) {
			if (showBorder)
				c.setBorder(BorderFactory.createLineBorder(Color.lightGray));

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.anchor = placement;
			gbc.fill = GridBagConstraints.NONE;
			gbc.gridy = row++;

			gbc.gridx = 0;
			gbc.ipadx = 2;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			gbc.insets = new Insets(2, 2, 2, 2);

			if (label != null) {
				this.add(label);
				gbl.setConstraints(label, gbc);
				// With a label, the component moves to column 1; e.g. addRow("Width", field) on
				// row 0 puts the label at (0,0), the field at (1,0) and the glue at (2,0), then
				// row becomes 1.
				gbc.gridx = 1;
			}

			if (!isEditButton(c))
				gbc.fill = GridBagConstraints.HORIZONTAL;

			// The component and the glue both get weight 1, so extra width is split between their
			// columns while the label column keeps its preferred width.
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			this.add(c);
			gbl.setConstraints(c, gbc);

			gbc.gridx++;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			Component hglue = Box.createHorizontalGlue();
			this.add(hglue);
			gbl.setConstraints(hglue, gbc);
		}
	}

	void addRow(JComponent c) {
		addRow(c, false); // not centered
	}

	void addRow(JComponent c, boolean centered) {
		addRow(c, centered ? GridBagConstraints.CENTER : GridBagConstraints.WEST);
	}

	/**
	 * Places one unlabelled component spanning two columns; weighty 1 lets these rows share extra
	 * height with any filler.
	 */
	void addRow(JComponent c, int placement) {
		if (c != null) {
			if (showBorder)
				c.setBorder(BorderFactory.createLineBorder(Color.lightGray));

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.anchor = placement;
			if (!isEditButton(c))
				gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.gridy = row++;

			gbc.gridx = 0;
			gbc.ipadx = 2;
			gbc.gridwidth = 2;
			gbc.weighty = 1.0;
			this.add(c);
			gbl.setConstraints(c, gbc);

			gbc.gridx++;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			Component hglue = Box.createHorizontalGlue();
			this.add(hglue);
			gbl.setConstraints(hglue, gbc);
		}
	}

	void addRow(ModelPropertyField mp) {
		if (mp != null) {
			addRow(mp.getDisplayName(), mp.getEditor(), GridBagConstraints.WEST);
		}
	}

	/**
	 * Adds an empty label across three columns that fills both ways with weighty 1, absorbing
	 * vertical space left below the rows.
	 */
	void addFiller() {
		JLabel glue = new JLabel();

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = row++;
		gbc.gridx = 0;
		gbc.gridwidth = 3;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		this.add(glue);
		gbl.setConstraints(glue, gbc);
	}

	/**
	 * True only for a JButton whose text is exactly "Edit"; such a button gets no fill.
	 */
	boolean isEditButton(JComponent c) {
		if (c instanceof JButton) {
			if ("Edit".equals(((JButton) c).getText()))
				return true;
		}
		return false;
	}

} // end of class
