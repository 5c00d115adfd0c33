/*
 * Handles the line width button with a popup holding six width samples and five style samples. The
 * first press builds the popup from the shared status icon's width and style; later presses
 * refresh the same sample icons instead. Choosing a sample writes both its width and its style to
 * the status icon, optionally to the view's default attributes, and to the selected shape. A
 * SetAttrCommand is recorded before the shape changes, and postAction is called last.
 */
package xj.graph2d.app.prop;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

import xj.graph2d.DrawAttr;
import xj.graph2d.DrawShape;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;
import xj.graph2d.app.DrawApp;
import xj.graph2d.command.SetAttrCommand;

/**
 * Listening to the width selection button, and pop up of width options
 */
public class LineWidthSelectionListener extends AttrListener implements ActionListener {
	/**
	 * Pen widths offered in the popup, in display order; e.g. index 2 offers 4 pixels.
	 */
	protected static int widthSelection[] = { 1, 2, 4, 6, 8, 10 };

	protected LineWidthIcon icon = null;
	protected DrawAttr attr = null;
	protected JPopupMenu popup = null;
	protected AbstractButton comp = null;

	/**
	 * These arrays are kept so resetPopup can update the icons already shown in the popup buttons.
	 */
	protected LineWidthIcon[] widthIcons;
	protected LineWidthIcon[] styleIcons;

	public LineWidthSelectionListener() {
	}

	public void init(LineWidthIcon icon) {
		this.icon = icon;
		SimpleDrawDocument doc = main.getDoc();
		this.attr = main.getView().getDrawAttr();
	}

	protected void init() {
		SimpleDrawDocument doc = main.getDoc();
		this.attr = main.getView().getDrawAttr();

		// get the icon of width in the information bar
		Icon icon = DrawApp.getIcon("lineWidthIcon");
		if (icon instanceof LineWidthIcon) {
			this.icon = (LineWidthIcon) icon;
		}

		return;
	}

	public void actionPerformed(ActionEvent ae) {
		SimpleDrawDocument doc = main.getDoc();
		this.attr = main.getView().getDrawAttr();
		// Without attributes nothing happens: no popup is built or shown, and the button is not
		// deselected.
		if (attr == null) {
			return;
		}

		// Both initPopup and resetPopup read this.icon, so init must have set it first.
		if (popup == null)
			initPopup();
		else
			resetPopup();

		Object obj = ae.getSource();
		if (obj instanceof AbstractButton)
			this.comp = (AbstractButton) obj;

		if (popup != null && comp != null) {
			int mh = comp.getHeight();
			popup.show(comp, 0, mh);
		}

		if (comp != null)
			comp.setSelected(false);
	}

	/**
	 * Called after every sample choice; it is empty here and can be overridden by subclasses.
	 */
	protected void postAction() {
	}

	/**
	 * Initialize popup menu when user clicks the comp
	 */
	protected void initPopup() {
		LineWidthAction pa = new LineWidthAction();
		popup = new JPopupMenu();

		// width selection
		widthIcons = new LineWidthIcon[widthSelection.length];
		// Each width sample uses the current style, so the popup previews widths in the style
		// already chosen.
		int curr_style = this.icon.getStyle();
		for (int i = 0; i < widthSelection.length; i++) {
			LineWidthIcon wicon = new LineWidthIcon();
			wicon.setWidth(widthSelection[i]);
			wicon.setStyle(curr_style);
			widthIcons[i] = wicon;
			JButton jb = new JButton(wicon);
			jb.setMargin(new Insets(0, 0, 0, 0));
			jb.addActionListener(pa);
			popup.add(jb);
		}

		popup.add(new JSeparator());

		// style selection
		styleIcons = new LineWidthIcon[5];
		int curr_width = this.icon.getWidth();
		for (int i = 0; i < 5; i++) {
			LineWidthIcon wicon = new LineWidthIcon();
			wicon.setWidth(curr_width);
			wicon.setStyle(i);
			styleIcons[i] = wicon;
			JButton jb = new JButton(wicon);
			jb.setMargin(new Insets(0, 0, 0, 0));
			jb.addActionListener(pa);
			popup.add(jb);
		}
	}

	/**
	 * Mutates the sample icons in place; the buttons hold these same icon objects, so they show
	 * the new values when repainted.
	 */
	protected void resetPopup() {
		int curr_style = this.icon.getStyle();
		for (int i = 0; i < widthIcons.length; i++) {
			LineWidthIcon wicon = widthIcons[i];
			wicon.setWidth(widthSelection[i]);
			wicon.setStyle(curr_style);
		}

		int curr_width = this.icon.getWidth();
		for (int i = 0; i < styleIcons.length; i++) {
			LineWidthIcon wicon = styleIcons[i];
			wicon.setWidth(curr_width);
			wicon.setStyle(i);
		}
	}

	class LineWidthAction implements ActionListener {
		public void actionPerformed(ActionEvent ae) {

			Object obj = ae.getSource();
			if (obj instanceof JButton) {
				JButton jb = (JButton) obj;
				jb.getParent().setVisible(false);
				LineWidthIcon icon = (LineWidthIcon) jb.getIcon();
				// A width sample carries the current style and a style sample carries the current
				// width, so each choice sets both. For example, with width 4 and style 2, picking
				// style sample 3 yields width 4 and style 3.
				int wd = icon.getWidth();
				int sty = icon.getStyle();

				// set the selected icon
				if (LineWidthSelectionListener.this.icon != null && LineWidthSelectionListener.this.comp != null) {
					LineWidthSelectionListener.this.icon.setWidth(wd);
					LineWidthSelectionListener.this.icon.setStyle(sty);
					LineWidthSelectionListener.this.comp.repaint();
				}

				if (LineWidthSelectionListener.this.updateSystemAttr) {
					LineWidthSelectionListener.this.attr.setPenSize(wd);
					LineWidthSelectionListener.this.attr.setLineStyle(sty);
				}

				// get selected shape's draw attribute
				SimpleDrawDocument doc = LineWidthSelectionListener.this.main.getDoc();
				SimpleDrawView view = LineWidthSelectionListener.this.main.getView();

				if (doc != null) {
					DrawShape ds = doc.getSelectedShape();
					if (ds != null) {
						DrawAttr attr = ds.getDrawAttr();
						if (attr != null) {
							// The command is created before setPenSize and setLineStyle change the
							// shape's attributes.
							doc.addCommand(new SetAttrCommand(view, doc, ds));
							attr.setPenSize(wd);
							attr.setLineStyle(sty);
							ds.calculateBounds();
							view.getCanvas().repaintShape(ds);
						}
					}
				}
				LineWidthSelectionListener.this.postAction();
			}
		}
	}

} // end of class
