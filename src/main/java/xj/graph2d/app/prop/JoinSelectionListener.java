/*
 * Handles the join button. The first press builds a popup menu with one item per join type, and
 * each press shows that popup under the button. Choosing an item updates the shared join icon,
 * optionally the view's default drawing attributes, and the selected shape, recording a
 * SetAttrCommand first. The main and updateSystemAttr members come from AttrListener.
 */
package xj.graph2d.app.prop;

import java.awt.BasicStroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import xj.graph2d.DrawAttr;
import xj.graph2d.DrawShape;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;
import xj.graph2d.app.DrawApp;
import xj.graph2d.command.SetAttrCommand;

/**
 * Listening to the join selection button, and pop up of join options
 */
public class JoinSelectionListener extends AttrListener implements ActionListener {

	protected JoinIcon icon = null;
	protected DrawAttr attr = null;
	protected JPopupMenu popup = null;
	protected AbstractButton comp = null;

	public JoinSelectionListener() {
	}

	public void init(JoinIcon icon) {
		this.icon = icon;
		SimpleDrawDocument doc = main.getDoc();
		this.attr = main.getView().getDrawAttr();
	}

	protected void init() {
		SimpleDrawDocument doc = main.getDoc();
		this.attr = main.getView().getDrawAttr();

		// Get the join icon in the info status bar
		Icon icon = DrawApp.getIcon("joinIcon");
		// The registered icon is adopted only when it is a JoinIcon; otherwise the field keeps its
		// value.
		if (icon instanceof JoinIcon)
			this.icon = (JoinIcon) icon;

		return;
	}

	public void actionPerformed(ActionEvent ae) {
		SimpleDrawDocument doc = main.getDoc();
		// Attributes are read again on each press, so the view's current attributes are the ones
		// changed.
		this.attr = main.getView().getDrawAttr();

		// The popup is built once, and only when attributes are available; until then a press
		// shows nothing.
		if (attr != null && popup == null)
			initPopup();

		Object obj = ae.getSource();
		if (obj instanceof AbstractButton)
			this.comp = (AbstractButton) obj;

		// Shown at the button's height, so the popup opens just below it.
		if (popup != null && comp != null) {
			int mh = comp.getHeight();
			popup.show(comp, 0, mh);
		}

		// Clearing the selection stops the button from staying pressed after the popup opens.
		if (comp != null)
			comp.setSelected(false);

		return;
	}

	/**
	 * Initialize popup menu when user clicks the comp
	 */
	protected void initPopup() {
		JMenuItem mi;
		JoinAction ja = new JoinAction();
		popup = new JPopupMenu();

		// JOIN_MITER, JOIN_ROUND and JOIN_BEVEL are 0, 1 and 2 in BasicStroke, so this yields
		// three items in that order; each item's icon carries its join value for JoinAction to
		// read back.
		for (int i = BasicStroke.JOIN_MITER; i <= BasicStroke.JOIN_BEVEL; i++) {
			JoinIcon jicon = new JoinIcon();
			jicon.setJoinType(i);

			String label = null;
			switch (i) {
			case BasicStroke.JOIN_MITER:
				label = "Miter join";
				break;
			case BasicStroke.JOIN_ROUND:
				label = "Round join";
				break;
			case BasicStroke.JOIN_BEVEL:
				label = "Bevel join";
				break;
			default:
				break;
			}
			mi = new JMenuItem();
			mi.setText(label);
			mi.setIcon(jicon);
			mi.addActionListener(ja);
			popup.add(mi);
		}
	}

	class JoinAction implements ActionListener {

		public void actionPerformed(ActionEvent ae) {

			Object obj = ae.getSource();
			if (obj instanceof JMenuItem) {
				JMenuItem mi = (JMenuItem) obj;
				// The item's parent is the popup, which is hidden before the change is applied.
				mi.getParent().setVisible(false);
				JoinIcon icon = (JoinIcon) mi.getIcon();
				int join = icon.getJoinType();

				// set the selected icon
				if (JoinSelectionListener.this.icon != null && JoinSelectionListener.this.comp != null) {
					JoinSelectionListener.this.icon.setJoinType(join);
					JoinSelectionListener.this.comp.repaint();
				}

				// updateSystemAttr decides whether the choice also becomes the default for new
				// drawing.
				if (JoinSelectionListener.this.updateSystemAttr) {
					JoinSelectionListener.this.attr.setLineJoin(join);
				}

				// get selected shape's draw attribute
				SimpleDrawDocument doc = JoinSelectionListener.this.main.getDoc();
				SimpleDrawView view = JoinSelectionListener.this.main.getView();

				if (doc != null) {
					DrawShape ds = doc.getSelectedShape();
					if (ds != null) {
						DrawAttr attr = ds.getDrawAttr();
						if (attr != null) {
							// The command is created while the shape still holds its old join,
							// before setLineJoin changes it.
							doc.addCommand(new SetAttrCommand(view, doc, ds));
							attr.setLineJoin(join);
							// Bounds are recomputed because the join changes how corners of the
							// outline are drawn.
							ds.calculateBounds();
							view.getCanvas().repaintShape(ds);
						}
					}
				}
			}
		}
	}

} // end of class
