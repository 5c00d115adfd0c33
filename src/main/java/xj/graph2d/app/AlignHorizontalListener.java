/*
 * Handles a horizontal alignment menu command on the current graph document. The menu item's
 * action command is mapped through Alignment.toAlignment, and the size of the selection set picks
 * the target. With no set members it is the single selected edge, with two the pair of nodes, and
 * with more than two every node in the set. With exactly one member nothing is aligned, yet the
 * canvas is still repainted at the end.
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

class AlignHorizontalListener extends DrawAction implements ActionListener {

    public void actionPerformed(ActionEvent event) {
        if (event == null) {
            return;
        }

        Object o = event.getSource();
        // Only menu items supply the command string; events from other sources are ignored.
        if (o == null || !(o instanceof JMenuItem)) {
            return;
        }

        String cmd = ((JMenuItem) o).getActionCommand();

        if (main == null) {
            return;
        }

        SimpleDrawDocument doc = main.getDoc();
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

                // A plain Center is turned into CenterH before it reaches alignEdge; other values
                // pass through unchanged.
                if (alignment == GraphDocument.Alignment.Center) {
                    alignment = GraphDocument.Alignment.CenterH;
                }

                gd.alignEdge((GraphEdgeBase) ds, alignment);
            }
        } else if (size == 2) {
            Iterator iterator = selects.iterator();

            // The two members are taken in the set's iteration order, and nothing happens unless
            // both are nodes.
            DrawShape ds1 = (DrawShape) iterator.next();
            DrawShape ds2 = (DrawShape) iterator.next();

            if (ds1 instanceof GraphNodeBase && ds2 instanceof GraphNodeBase) {
                GraphDocument.Alignment alignment = GraphDocument.Alignment.toAlignment(cmd);
                gd.alignNodes((GraphNodeBase) ds1, (GraphNodeBase) ds2, alignment);
            }
        } else if (size > 2) {
            Set nodes = new HashSet();
            Iterator iterator = selects.iterator();

            while (iterator.hasNext()) {
                DrawShape ds = (DrawShape) iterator.next();
                // Edges and other shapes in a larger selection are skipped, so only nodes are
                // aligned.
                if (ds instanceof GraphNodeBase) {
                    nodes.add((GraphNodeBase) ds);
                }
            }

            GraphDocument.Alignment alignment = GraphDocument.Alignment.toAlignment(cmd);
            gd.alignNodesHorizontal(nodes, alignment);
        }

        SimpleDrawView sdv = main.getView();
        sdv.getCanvas().repaint();
    }
}
