/*
 * Handles a toolbar button for line caps. Each press rereads attr from the view's draw attribute,
 * builds a popup of the three cap styles once and shows it under the button. Choosing an item
 * updates the button icon, the view default when updateSystemAttr is set, and the selected shape's
 * DrawAttr, which is first recorded as an undoable SetAttrCommand.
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

public class CapSelectionListener extends AttrListener implements ActionListener {
  protected CapIcon icon = null;
  protected DrawAttr attr = null;
  protected JPopupMenu popup = null;
  protected AbstractButton comp = null;

  public void init(CapIcon icon) {
    this.icon = icon;
    SimpleDrawDocument doc = main.getDoc();
    SimpleDrawView view = main.getView();
    this.attr = view.getDrawAttr();
  }

  /**
   * Do a late bind initialization when the action (button) is used
   */
  protected void init() {
    SimpleDrawDocument doc = main.getDoc();
    SimpleDrawView view = main.getView();
    this.attr = view.getDrawAttr();

    Icon icon = DrawApp.getIcon("capIcon");
    if (icon instanceof CapIcon) {
      this.icon = (CapIcon) icon;
    }
  }

  public void actionPerformed(ActionEvent ev) {
    SimpleDrawDocument doc = main.getDoc();
    SimpleDrawView view = main.getView();
    this.attr = view.getDrawAttr();
    // The popup is built only once a draw attribute is available; while attr is null, pressing the
    // button shows nothing.
    if (this.attr != null && popup == null) {
      initPopup();
    }
    Object obj = ev.getSource();
    if (obj instanceof AbstractButton) {
      comp = (AbstractButton) obj;
    }
    if (popup != null && comp != null) {
      int h = comp.getHeight();
      popup.show(comp, 0, h);
    }
    if (comp != null) {
      // Cleared so a toggle-style button does not stay pressed after opening the popup.
      comp.setSelected(false);
    }
  }

  protected void initPopup() {
    CapAction capAction = new CapAction();

    popup = new JPopupMenu();
    // i runs from 0 to 2, matching BasicStroke's CAP_BUTT (0), CAP_ROUND (1) and CAP_SQUARE (2),
    // so the switch labels each item and the icon stores the value the action later reads back.
    for (int i = 0; i <= 2; i++) {
      CapIcon capIcon = new CapIcon();
      capIcon.setCapType(i);
      String ds = null;
      switch (i) {
        case BasicStroke.CAP_BUTT:
          ds = "Butt cap";
          break;
        case BasicStroke.CAP_ROUND:
          ds = "Round cap";
          break;
        case BasicStroke.CAP_SQUARE:
          ds = "Square cap";
          break;
        default:
          break;
      }
      JMenuItem item = new JMenuItem();
      item.setText(ds);
      item.setIcon(capIcon);
      item.addActionListener(capAction);
      popup.add(item);
    }
  }

  /* inner class */
  class CapAction implements ActionListener {
    public void actionPerformed(ActionEvent ev) {
      Object obj = ev.getSource();
      if (obj instanceof JMenuItem) {
        JMenuItem item = (JMenuItem) obj;
        // Hides the popup that holds the item before applying the change.
        item.getParent().setVisible(false);
        // The chosen cap is read back from the item's own icon, which initPopup set.
        int cap = ((CapIcon) item.getIcon()).getCapType();
        if (icon != null && comp != null) {
          icon.setCapType(cap);
          comp.repaint();
        }
        if (updateSystemAttr) {
          // attr is the draw attribute fetched on the last button press.
          attr.setLineCap(cap);
        }

        // Apply the new cap style to the current selected shape if applicable
        SimpleDrawDocument doc = main.getDoc();
        SimpleDrawView view = main.getView();
        if (doc != null) {
          DrawShape selectedShape = doc.getSelectedShape();
          if (selectedShape != null) {
            DrawAttr drawAttr = selectedShape.getDrawAttr();
            if (drawAttr != null) {
              // record an undoable attribute change
              doc.addCommand(new SetAttrCommand(view, doc, selectedShape));

              drawAttr.setLineCap(cap);
              // Bounds are recalculated because the cap style changes how far the stroke extends,
              // and the repaint then covers the new extent.
              selectedShape.calculateBounds();
              view.getCanvas().repaintShape(selectedShape);
            }
          }
        }
      }
    }
  }
}
