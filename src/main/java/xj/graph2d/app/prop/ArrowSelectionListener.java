/*
 * Drives a toolbar button that picks the arrow style for either the tail or the head end of lines,
 * as chosen by arrowPos. Each press rereads attr from the view, builds a popup of every ArrowType
 * on first use and shows it under the button. Picking a choice updates the button's icon, the
 * view's default arrow when updateSystemAttr is set, and the selected OpenShape's arrow through an
 * undoable SetArrowsCommand.
 */
package xj.graph2d.app.prop;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

import xj.graph2d.ArrowAttr;
import xj.graph2d.DrawShape;
import xj.graph2d.OpenShape;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;
import xj.graph2d.app.DrawApp;
import xj.graph2d.command.SetArrowsCommand;

public class ArrowSelectionListener extends AttrListener implements ActionListener {
  /**
   * Tail arrow position
   */
  public static final int TAIL_ARROW = 0;
  /**
   * Head arrow position
   */
  public static final int HEAD_ARROW = 1;
  /**
   * Compared only against TAIL_ARROW; any other value is treated as the head end.
   */
  protected int arrowPos = 0; // default: tail arrow
  protected String defaultIconName = null;
  /**
   * Icon shown on the toolbar button; it is set to the chosen type so the button shows the current
   * choice.
   */
  protected ArrowIcon icon = null;
  protected ArrowAttr attr = null;
  protected JPopupMenu popup = null;
  /**
   * Last button that triggered actionPerformed; the popup is anchored to it, and ArrowAction
   * repaints it.
   */
  protected AbstractButton comp = null;

  public ArrowSelectionListener(int pos, String name) {
    arrowPos = pos;
    defaultIconName = name;
  }

  /**
   * Takes the toolbar icon directly, whereas init() looks it up by defaultIconName.
   */
  public void init(ArrowIcon icon) {
    this.icon = icon;
    SimpleDrawDocument doc = main.getDoc();
    SimpleDrawView view = main.getView();
    if (arrowPos == TAIL_ARROW) {
      this.attr = view.getTailArrowAttr();
    } else {
      this.attr = view.getHeadArrowAttr();
    }
  }

  /**
   * Do a late bind initialization when the action (button) is used
   */
  protected void init() {
    SimpleDrawDocument doc = main.getDoc();
    SimpleDrawView view = main.getView();
    if (arrowPos == TAIL_ARROW) {
      this.attr = view.getTailArrowAttr();
    } else {
      this.attr = view.getHeadArrowAttr();
    }
    Icon icon = DrawApp.getIcon(defaultIconName);
    if (icon instanceof ArrowIcon) {
      this.icon = (ArrowIcon) icon;
    }
  }

  /**
   * attr is reread from the view on every press, so the popup choice applies to the view that is
   * current now.
   */
  public void actionPerformed(ActionEvent ev) {
    SimpleDrawDocument doc = main.getDoc();
    SimpleDrawView view = main.getView();
    if (arrowPos == TAIL_ARROW) {
      this.attr = view.getTailArrowAttr();
    } else {
      this.attr = view.getHeadArrowAttr();
    }
    if (popup == null) {
      initPopup();
    }
    Object obj = ev.getSource();
    if (obj instanceof AbstractButton) {
      comp = (AbstractButton) obj;
    }
    if (popup != null && comp != null) {
      int h = comp.getHeight();
      // A y offset equal to the button height puts the popup's top edge at the button's bottom.
      popup.show(comp, 0, h);
    }
    if (comp != null) {
      // Cleared so a toggle-style button does not stay pressed after opening the popup.
      comp.setSelected(false);
    }
  }

  /**
   * Creates one button per ArrowType value in enum order, all sharing one ArrowAction; each
   * button's icon carries its type, which is how ArrowAction learns the choice.
   */
  protected void initPopup() {
    ArrowAction arrowAction = new ArrowAction();
    popup = new JPopupMenu();
    for (ArrowAttr.ArrowType arrowType : ArrowAttr.ArrowType.values()) {
      ArrowIcon arrowIcon;
      if (arrowPos == TAIL_ARROW) {
        arrowIcon = new TailArrowIcon();
      } else { // default: head arrow
        arrowIcon = new HeadArrowIcon();
      }
      arrowIcon.setArrowType(arrowType);
      JButton b = new JButton(arrowIcon);
      b.setMargin(new Insets(0, 0, 0, 0));
      b.addActionListener(arrowAction);
      popup.add(b);
    }
  }

  /* inner class */
  class ArrowAction implements ActionListener {
    public void actionPerformed(ActionEvent ev) {
      Object obj = ev.getSource();
      if (obj instanceof JButton) {
        JButton b = (JButton) obj;
        // Hides the popup that contains the button, because plain buttons in a JPopupMenu do not
        // close it on a click.
        b.getParent().setVisible(false);
        ArrowIcon arrowIcon = (ArrowIcon) b.getIcon();
        ArrowAttr.ArrowType arrowType = arrowIcon.getArrowType();
        if (icon != null && comp != null) {
          icon.setArrowType(arrowType);
          comp.repaint();
        }
        if (updateSystemAttr) {
          attr.setType(arrowType);
        }

        // Apply the new line arrow style to the current selected shapes if applicable
        SimpleDrawDocument doc = main.getDoc();
        SimpleDrawView view = main.getView();
        if (doc != null) {
          DrawShape selectedShape = doc.getSelectedShape();
          if (selectedShape instanceof OpenShape) {
            OpenShape op = (OpenShape) selectedShape;
            // record an undoable arrow change
            doc.addCommand(new SetArrowsCommand(view, doc, selectedShape));
            // With updateSystemAttr the view's attr object itself is passed to the shape.
            // Otherwise the shape's own arrow is changed, or a clone of attr when it has none, so
            // the view default stays untouched.
            ArrowAttr newArrowAttr = null;
            if (updateSystemAttr) {
              newArrowAttr = attr;
            } else {
              // add new arrow style to the current selected shape
              if (arrowPos == TAIL_ARROW) {
                newArrowAttr = op.getTailArrow();
              } else { // default: head arrow
                newArrowAttr = op.getHeadArrow();
              }
              if (newArrowAttr == null) {
                // create arrow attribute instance
                newArrowAttr = (ArrowAttr) attr.clone();
              }
              // update the type of the new arrow attribute
              newArrowAttr.setType(arrowType);
            }
            if (arrowPos == TAIL_ARROW) {
              op.setTailArrow(newArrowAttr);
            } else { // default: head arrow
              op.setHeadArrow(newArrowAttr);
            }
            // Bounds are recalculated before repainting so the repaint covers the new arrowhead.
            selectedShape.calculateBounds();
            view.getCanvas().repaintShape(selectedShape);
          }
        }
      }
    }
  }
}
