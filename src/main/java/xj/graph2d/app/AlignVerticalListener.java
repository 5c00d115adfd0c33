/*
 * Handles a vertical alignment menu command on the current graph document. The menu item's command
 * string becomes an Alignment through toAlignment, and the selection-set size chooses what moves.
 * An empty set means the single selected edge, two members means that node pair, and more than two
 * means all nodes among them. With exactly one member no alignment runs, but the repaint at the
 * end still happens.
 */
package xj.graph2d.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JMenuItem;

import xj.graph2d.DrawShape;
import xj.graph2d.GraphDocument;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;

class AlignVerticalListener extends DrawAction implements ActionListener {

    public void actionPerformed(ActionEvent event) {
        if (event == null) {
            return;
        }

        Object o = event.getSource();
        // Sources other than menu items carry no command here, so such events return early.
        if (o == null || !(o instanceof JMenuItem)) {
            return;
        }

        String cmd = ((JMenuItem) o).getActionCommand();

        if (main == null) {
            return;
        }

        SimpleDrawDocument doc = main.getDoc();
        // Alignment runs only on a GraphDocument; other document types are left alone.
        if (!(doc instanceof GraphDocument)) {
            return;
        }

        GraphDocument gd = (GraphDocument) doc;

        Set selects = gd.getSelectionSet();
        int size = selects.size();

        if (size == 0) {
            DrawShape ds = gd.getSelectedShape();
            if (ds instanceof GraphEdgeBase) {
                GraphDocument.Alignment alignment = GraphDocument.Alignment.toAlignment(cmd);
                // For an edge, a plain Center becomes CenterV; every other alignment is passed on
                // as parsed.
                if (alignment == GraphDocument.Alignment.Center) {
                    alignment = GraphDocument.Alignment.CenterV;
                }

                gd.alignEdge((GraphEdgeBase) ds, alignment);
            }
        } else if (size == 2) {
            Iterator iterator = selects.iterator();

            DrawShape ds1 = (DrawShape) iterator.next();
            DrawShape ds2 = (DrawShape) iterator.next();

            // If either of the two members is not a node, the pair is not aligned.
            if (ds1 instanceof GraphNodeBase && ds2 instanceof GraphNodeBase) {
                GraphDocument.Alignment alignment = GraphDocument.Alignment.toAlignment(cmd);
                gd.alignNodes((GraphNodeBase) ds1, (GraphNodeBase) ds2, alignment);
            }
        } else if (size > 2) {
            Set nodes = new HashSet();
            Iterator iterator = selects.iterator();

            while (iterator.hasNext()) {
                DrawShape ds = (DrawShape) iterator.next();
                if (ds instanceof GraphNodeBase) {
                    nodes.add((GraphNodeBase) ds);
                }
            }

            GraphDocument.Alignment alignment = GraphDocument.Alignment.toAlignment(cmd);

            gd.alignNodesVertical(nodes, alignment);
        }

        SimpleDrawView sdv = main.getView();
        sdv.getCanvas().repaint();
    }
}
