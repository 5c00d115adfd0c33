/*
 * Shows eight gradient buttons in a 2 by 4 grid; a ButtonGroup lets only one be selected at a
 * time, and each reports to the given listener when it is not null.
 */
package xj.graph2d.app.prop;

import java.awt.ComponentOrientation;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;

import xj.graph2d.DrawAttr;

/**
 * LinearGradientPanel shows the linear gradient selection.
 */
class LinearGradientPanel extends GPanel {
	static final int[] gradientModes = new int[] { DrawAttr.LINEAR_GRADIENT_LEFT_TO_RIGHT, DrawAttr.LINEAR_GRADIENT_TOP_TO_BOTTOM,
			DrawAttr.LINEAR_GRADIENT_DIAGNAL_DOWN, DrawAttr.LINEAR_GRADIENT_DIAGNAL_UP };

	LinearGradientPanel(ActionListener al) {
		// Left-to-right orientation makes buttons 0 to 3 fill the first row in order.
		setComponentOrientation(java.awt.ComponentOrientation.LEFT_TO_RIGHT);
		setLayout(new GridLayout(2, 4));
		buttons = new GradientButton[8];

		ButtonGroup group = new ButtonGroup();
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = new GradientButton();
			group.add(buttons[i]);
			add(buttons[i]);
			// The four modes repeat on each row; e.g. button 5 gets LINEAR_GRADIENT_TOP_TO_BOTTOM
			// with reflection on.
			buttons[i].attr.setGradientMode(gradientModes[i % 4]);
			// the second row shows the reflected gradients
			buttons[i].attr.setGradientReflect(i >= 4);
			if (al != null)
				buttons[i].addActionListener(al);
		}
	}
} // end of class
