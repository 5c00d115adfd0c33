/*
 * Creates and edits text shapes with clicks and keys. A left press first ends any open edit. It
 * then either places the caret in a TextShape under the point, recording a TextEditCommand, or
 * adds a new TextShape through an AddShapeCommand, cloned from proto when one is set. A press that
 * ends an edit without hitting text hands the click to switchTool instead. keyPressed edits the
 * field shape only while it is the document's selected shape. With multi-line support it treats
 * neighbouring TextShapes as lines: Enter splits, Backspace or Delete at an edge merges, and
 * arrows move between lines. postProcess, run on the next press and on deactivate, undoes the last
 * command when the edited text is empty and has no prompt.
 */
package xj.graph2d.tools;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.util.Observer;

import xj.graph2d.BoxGroup;
import xj.graph2d.DrawAttr;
import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeFactory;
import xj.graph2d.DrawShapeSearch;
import xj.graph2d.GraphComponentShape;
import xj.graph2d.TextShape;
import xj.graph2d.command.AddGroupCommand;
import xj.graph2d.command.AddShapeCommand;
import xj.graph2d.command.TextEditCommand;
import xj.graph2d.shapes.BoxLabel;
import xj.graph2d.util.Point2DFloat;

public class TextTool extends SimpleDrawTool {

  /** The position at which to insert */
  protected Point2D pos;
  /** The shape being created or edited */
  protected TextShape shape;
  /** The prototype of shape to be inserted */
  protected TextShape proto;

  /** Determines whether multiple lines of text may be entered into the same TextShape.  Default is true. */
  protected boolean supportMultiLineText = true;
  /** Determines whether multiple lines of text should be put in a BoxGroup. */
  protected boolean addMultiLineTextToBox = true;

  /**
   * Help message keys for the view: key 2 while pressing or typing, and keys 1 or 3 on mouse moves
   * depending on stateMask bit 0x40.
   */
  protected static final String
      MSGKEY_1 = "TextTool.message.1",
      MSGKEY_2 = "TextTool.message.2",
      MSGKEY_3 = "TextTool.message.3";

  /** For debugging. */
  public static final boolean debug = false;

  // ----------------------------------------------------------------

  public TextTool() {
    // No prototype, with draw attributes taken as USE_SYSTEM_DRAW_ATTR.
    this(null, USE_SYSTEM_DRAW_ATTR);
  }

  public TextTool(TextShape proto) {
    this(proto, USE_SYSTEM_DRAW_ATTR);
  }

  public TextTool(int cloneDrawAttrMode) {
    this(null, cloneDrawAttrMode);
  }

  public TextTool(TextShape proto, int cloneDrawAttrMode) {
    // The mode is read again when proto is cloned, when a fresh shape gets its attributes, and
    // when Enter creates a new line.
    super(cloneDrawAttrMode);
    this.proto = proto;
  }


  /** Creates and inserts new TextShape. */
  public void mouseLButtonPressed(Observer source, Point p, int stateMask) {
    start(source);
    if (view != null) {
      view.displayHelpMessage(MSGKEY_2);
      boolean resuming = false;
      // A non-null shape means an edit is still open. resuming records that this press only closes
      // it, so a miss below creates nothing.
      if (shape != null) {
        postProcess();
        resuming = true;
      }
      shape = null;
      DrawShape lastSelectedShape = doc.getSelectedShape();
      doc.setSelectedShape(null); // remove the selection
      canvas.repaintShape(lastSelectedShape);
      // The press point is kept in virtual coordinates; it becomes the base position of a new
      // shape or the caret target in an existing one.
      pos = view.physicalToVirtual(p);
      DrawShapeSearch.Result result = doc.search(pos);
      if (result != null && result.position != PointOutside) {
        DrawShape previousSelectedShape = doc.getSelectedShape();
        doc.setSelectedShape(null); // remove the selection
        canvas.repaintShape(previousSelectedShape, true);
        // Only TextShape hits start editing; any other shape leaves shape null, so the press falls
        // through to creation or switching below.
        DrawShape shapeAtP = result.shape;
        if (shapeAtP instanceof TextShape) {
          editTextShape((TextShape)shapeAtP, pos);
          doc.setSelectedShape(shape);
          canvas.repaintShape(shape); // make sure that the cursor is drawn
        }
      }
      if (shape == null) {
        // With no edit open, new text starts at pos. Otherwise the press only closed the previous
        // edit and is replayed to switchTool as a press and release with stateMask 0.
        if (resuming == false) {
          if (proto != null) {
            // The prototype is cloned so each press gets its own shape.
            shape = (TextShape)DrawShapeFactory.cloneDrawShape(proto, view, cloneDrawAttrMode);
          } else {
            shape = new TextShape();
            shape.showCursor(true);
            DrawAttr drawAttr = view.getDrawAttr();
            // The view's attributes are copied only in CLONE_SYSTEM_DRAW_ATTR mode; in other modes
            // the new shape gets the view's own DrawAttr object.
            if (drawAttr != null && cloneDrawAttrMode == CLONE_SYSTEM_DRAW_ATTR) {
              drawAttr = (DrawAttr)drawAttr.clone();
            }
            shape.setDrawAttr(drawAttr);
          }
          // Adding through an executed command lets postProcess's revokeLastCommand take the shape
          // back out if it stays empty.
          AddShapeCommand command = new AddShapeCommand(view, doc, shape);
          doc.executeCommand(command);
          shape.setBasePosition(pos);
          doc.setSelectedShape(shape);
          canvas.repaintShape(shape); // make sure that the cursor is drawn
        } else {
          // switch to another tool
          if (switchTool != null) {
            switchTool();
            switchTool.mouseLButtonPressed(source, p, /*stateMask*/0);
            switchTool.mouseLButtonReleased(source, p, /*stateMask*/0);
          }
          // Pending per-shape repaints are dropped and the whole canvas is repainted instead.
          canvas.clearRepaintShapes();
          canvas.repaint();
        }
      }
    }
  }

  /** Prepares to update this TextShape.<br>
      Called from mouseLButtonPressed() when an existing TextShape is clicked.
   */
  public void editTextShape(TextShape shape, Point2D pos) {
    if (shape != null) {
      this.shape = shape;
      // caret position
      int i = this.shape.findPosition(pos);
      this.shape.setCursor(i);
      TextEditCommand command = new TextEditCommand(view, doc, this.shape);
      // Recorded with addCommand rather than executed, so it is the command postProcess revokes if
      // the text ends empty.
      doc.addCommand(command);
    }
  }


  /** Responds to KeyBoard events for backspace and any other key.
      <br>Overriding definition must take care of other keys. */
  public void keyPressed(Observer source, int keyChar,
                         int keyCode, int stateMask) {
    if (shape != null && view != null) {

      // ignore keys pressed with the 0x80 modifier held
      if ((stateMask & 0x80) != 0x0) {
        return;
      }

      view.displayHelpMessage(MSGKEY_2);
      DrawShape lastSelectedShape = doc.getSelectedShape();
      DrawShape parent = shape.getParent();
      boolean changed = false;
      // Keys are ignored, apart from the help message, once another shape or nothing is selected.
      if (lastSelectedShape == shape) {
        canvas.repaintShape(shape);

        switch(keyCode) {

          case KeyEvent.VK_BACK_SPACE:
            // Backspace at caret 0 joins this line onto the previous one. The caret is moved to
            // the previous line's end before the merge, the current line is removed from its
            // parent, and the previous line becomes the shape being edited.
            if (supportMultiLineText && shape.getCursor() <= 0) {
              TextShape prevLine = shape.getPrevLine();
              if (prevLine != null) {
                prevLine.setCursorRightEnd();
                prevLine.merge(shape);
                prevLine.setPosition(prevLine.getEnd1(), /*true*/true);
                doc.setSelectedShape(prevLine);
                parent.removeShape(shape);
                doc.shapeRemoved(shape);
                pos = prevLine.getPosition();
                shape = prevLine;
              }
            } else {
              shape.backspace();
            }
            // Each ancestor is laid out up to the root, so size changes propagate upward. parent
            // ends at the root, which is the shape repainted.
            if (parent != null) {
              while (parent != null) {
                parent.doLayout();
                if (parent.getParent() == null) break;
                parent = parent.getParent();
              }
              canvas.repaintShape(parent);
            } else {
              canvas.repaintShape(shape);
            }
            changed = true;
            doc.shapeChanged(shape);
            break;

          case KeyEvent.VK_ENTER:
            // split the line at the cursor into a new TextShape below it
            if (supportMultiLineText && shape.isAllowMultiLine()) {
              // The new line sits directly below this one. For example, end1 (10,20) with height
              // 15 gives (10,35).
              Point2D end1 = shape.getEnd1();
              Point2DFloat newPos = new Point2DFloat((float) end1.getX(),
                  (float) end1.getY() + shape.getHeight());
              TextShape newLine = shape.split();
              DrawAttr attr = null;
              // Prototype mode copies this line's attributes, system mode copies the view's, and
              // any other mode leaves the new line's attributes null. A non-null choice is cloned
              // so the two lines do not share one object.
              if (cloneDrawAttrMode == CLONE_PROTOTYPE_DRAW_ATTR) {
                attr = shape.getDrawAttr();
              } else if (cloneDrawAttrMode == CLONE_SYSTEM_DRAW_ATTR) {
                attr = view.getDrawAttr();
              }
              if (attr != null) {
                attr = (DrawAttr) attr.clone();
              }
              newLine.setDrawAttr(attr);
              shape.insertAfter(newLine);
              newLine.setPosition(newPos, true);
              // A top-level line is wrapped in a BoxGroup when addMultiLineTextToBox is set. The
              // BoxGroup is a clone of the shape's box prototype, or a new one using the view's
              // alignment. Inside a GraphComponentShape the line is wrapped in a BoxLabel carrying
              // the shape's role instead. In both cases parent becomes the wrapper.
              if (parent == null) {
                if (addMultiLineTextToBox) {
                  BoxGroup boxPrototype = shape.getBoxPrototype();
                  BoxGroup group;
                  if (boxPrototype != null) {
                    group = (BoxGroup) boxPrototype.clone();
                  } else {
                    group = new BoxGroup();
                    group.setDisplayName("Text box");
                    group.setAlignment(view.getAlignment());
                  }
                  AddGroupCommand groupCommand = new AddGroupCommand(view, doc, group, parent, shape);
                  doc.executeCommand(groupCommand);
                  parent = group;
                }
              } else if (parent instanceof GraphComponentShape) {
                BoxLabel label = new BoxLabel(1, 0);
                label.setRole(shape.getRole());
                AddGroupCommand groupCommand = new AddGroupCommand(view, doc, label, parent, shape);
                doc.executeCommand(groupCommand);
                parent = label;
              }
              // The new line goes right after the current one in its parent.
              int index = parent.indexOfShape(shape);
              AddShapeCommand addCommand = new AddShapeCommand(view, doc, parent, newLine, index + 1);
              doc.executeCommand(addCommand);
              doc.setSelectedShape(newLine);
              changed = true;
              if (parent != null) {
                while (parent != null) {
                  parent.doLayout();
                  if (parent.getParent() == null) break;
                  parent = parent.getParent();
                }
                canvas.repaintShape(parent);
              } else {
                canvas.repaintShape(shape);
                canvas.repaintShape(newLine);
              }
              // The caret follows to the new line, so typing continues there.
              shape = newLine;
              pos = newPos;
            }
            break;

          // keys that neither move the cursor nor edit the text
          case KeyEvent.VK_SHIFT:
          case KeyEvent.VK_ALT:
          case KeyEvent.VK_PAUSE:
          case KeyEvent.VK_CAPS_LOCK:
          case KeyEvent.VK_PAGE_UP:
          case KeyEvent.VK_PAGE_DOWN:
          case KeyEvent.VK_NUMPAD0:
          case KeyEvent.VK_NUMPAD1:
          case KeyEvent.VK_NUMPAD2:
          case KeyEvent.VK_NUMPAD3:
          case KeyEvent.VK_NUMPAD4:
          case KeyEvent.VK_NUMPAD5:
          case KeyEvent.VK_NUMPAD6:
          case KeyEvent.VK_NUMPAD7:
          case KeyEvent.VK_NUMPAD8:
          case KeyEvent.VK_NUMPAD9:
          case KeyEvent.VK_F1:
          case KeyEvent.VK_F2:
          case KeyEvent.VK_F3:
          case KeyEvent.VK_F4:
          case KeyEvent.VK_F5:
          case KeyEvent.VK_F6:
          case KeyEvent.VK_F7:
          case KeyEvent.VK_F8:
          case KeyEvent.VK_F9:
          case KeyEvent.VK_F10:
          case KeyEvent.VK_F11:
          case KeyEvent.VK_F12:
          case KeyEvent.VK_NUM_LOCK:
          case KeyEvent.VK_SCROLL_LOCK:
          case KeyEvent.VK_PRINTSCREEN:
          case KeyEvent.VK_INSERT:
          case KeyEvent.VK_F13:
          case KeyEvent.VK_F14:
          case KeyEvent.VK_F15:
          case KeyEvent.VK_F16:
          case KeyEvent.VK_F17:
          case KeyEvent.VK_F18:
          case KeyEvent.VK_F19:
          case KeyEvent.VK_F20:
          case KeyEvent.VK_F21:
          case KeyEvent.VK_F22:
          case KeyEvent.VK_F23:
          case KeyEvent.VK_F24:
            // changed stays false, so no label change is fired for these keys.
            break;

          case KeyEvent.VK_DELETE:
            // Delete at the end of a line pulls the next line into this one and removes it from
            // the parent; otherwise one character is deleted.
            if (supportMultiLineText && shape.getCursor() >= shape.length()) {
              TextShape nextLine = shape.getNextLine();
              if (nextLine != null) {
                shape.merge(nextLine);
                parent.removeShape(nextLine);
                doc.shapeRemoved(nextLine);
                shape.setPosition(shape.getEnd1(), /*true*/true);
              }
            } else {
              shape.deleteChar();
            }
            if (parent != null) {
              while (parent != null) {
                parent.doLayout();
                if (parent.getParent() == null) break;
                parent = parent.getParent();
              }
              canvas.repaintShape(parent);
            } else {
              canvas.repaintShape(shape);
            }
            changed = true;
            doc.shapeChanged(shape);
            break;

          case KeyEvent.VK_LEFT:
            // Left at the start of a line moves the caret to the end of the previous line and
            // makes that line the edited shape.
            if (supportMultiLineText && shape.getCursor() <= 0) {
              TextShape prevLine = shape.getPrevLine();
              if (prevLine != null) {
                prevLine.setCursorRightEnd();
                doc.setSelectedShape(prevLine);
                canvas.repaintShape(shape);
                canvas.repaintShape(prevLine);
                pos = prevLine.getPosition();
                shape = prevLine;
              }
            } else {
              shape.decCursor();
              canvas.repaintShape(shape);
            }
            break;

          case KeyEvent.VK_RIGHT:
            // Right at the end of a line moves the caret to the start of the next line.
            if (supportMultiLineText && shape.getCursor() >= shape.length()) {
              TextShape nextLine = shape.getNextLine();
              if (nextLine != null) {
                nextLine.setCursor(0);
                doc.setSelectedShape(nextLine);
                canvas.repaintShape(shape);
                canvas.repaintShape(nextLine);
                pos = nextLine.getPosition();
                shape = nextLine;
              }
            } else {
              shape.incCursor();
              canvas.repaintShape(shape);
            }
            break;

          case KeyEvent.VK_DOWN:
          case KeyEvent.VK_UP:
            // Up and Down move to the adjacent line and copy the caret index unchanged, whatever
            // the caret position.
            if (supportMultiLineText) {
              TextShape otherLine;
              if (keyCode == KeyEvent.VK_UP) {
                otherLine = shape.getPrevLine();
              } else {
                otherLine = shape.getNextLine();
              }
              if (otherLine != null) {
                otherLine.setCursor(shape.getCursor());
                doc.setSelectedShape(otherLine);
                canvas.repaintShape(shape);
                canvas.repaintShape(otherLine);
                pos = otherLine.getPosition();
                shape = otherLine;
              }
            }
            break;

          case KeyEvent.VK_HOME:
            shape.setCursorLeftEnd();
            canvas.repaintShape(shape);
            break;

          case KeyEvent.VK_END:
            shape.setCursorRightEnd();
            canvas.repaintShape(shape);
            break;

          default:
            // Printable characters are inserted. Control characters are not inserted but still
            // trigger relayout and a change notification below.
            if ( !Character.isISOControl( (char) keyChar ) ) {
              shape.insert((char)keyChar);
            }
            if (parent != null) {
              while (parent != null) {
                parent.doLayout();
                if (parent.getParent() == null) break;
                parent = parent.getParent();
              }
              canvas.repaintShape(parent);
            } else {
              canvas.repaintShape(shape);
            }
            changed = true;
            doc.shapeChanged(shape);
           break;

        }
      }

      // Fired once per key that changed text; Home, End, arrows and the ignored keys do not fire
      // it.
      if (changed) {
        shape.fireLabelChanged();
      }

    }
  }


  /** Displays the cursor location and one of two help messages. */
  public void mouseMoved(Observer source, Point p, int stateMask) {
    if (view != null) {
      displayLocation(p);
      // Bit 0x40 of stateMask selects message 3 instead of message 1.
      if ((stateMask & 0x40) != 0) {
        view.displayHelpMessage(MSGKEY_3);
      } else {
        view.displayHelpMessage(MSGKEY_1);
      }
    }
  }


  /** Finishes this editing session. */
  public void deactivate(Observer source) {
    // Leaving the tool ends editing, so a new empty text is undone and the next click starts new
    // text.
    postProcess();
    shape = null;
  }

  protected void postProcess() {
    // Text that is empty and has no prompt is discarded by revoking the document's last command,
    // and shape is cleared so no edit stays open.
    if (shape != null && shape.getPrompt() == null && shape.length() == 0) {
      doc.revokeLastCommand();
      shape = null;
    }
  }

  // ----------------------------------------------------------------

  public TextShape getProto() {
    return proto;
  }

  public void setProto(TextShape proto) {
    // Only shapes created by later presses use the new prototype.
    this.proto = proto;
  }

}
