package xj.graph2d.tools;

import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Observer;

import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeSearch;

/**
  SelectionTool implements a selection tool for SimpleDraw applications.
 */
public class SelectionTool extends SimpleDrawTool  {
  protected static final boolean debug = false;

  public void mouseLButtonPressed(Observer observer, Point p, int modifiers) {
    start(observer);

    if (view == null) return;

    Graphics2D g = canvas.getGraphics2D();
    canvas.setRenderingHints(g);
    canvas.setTransform(g);

    // Modified click: toggle the selection of the clicked shape
    if ((modifiers & 0x40) != 0) {
      DrawShape old = doc.getSelectedShape();
      if (old != null) {
        doc.setSelectedShape(null);
        canvas.repaintShape(old, true);
      }

      prev = view.physicalToVirtual(p);
      DrawShapeSearch.Result result = doc.search(prev);

      // A result whose position is PointOutside counts as a miss, the same as null.
      if (result != null && result.position != PointOutside) {
        DrawShape s = result.shape;

        doc.flipSelection(s);
        canvas.repaintShape(s, true);
      }
      else {
        // Clicked on an empty area.
        // De-select all shapes.
        if (!doc.getSelectionSet().isEmpty()) {
          doc.clearSelectionSet();
          canvas.repaint();
          doc.selectionSetUpdated();
        }
      }
    }

    g.dispose();
  }
}
