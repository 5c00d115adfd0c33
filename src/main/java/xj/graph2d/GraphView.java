/*
 * Paints a graph document held as a GraphDocument. The painting method optionally draws the
 * background, grid and base canvas first, then the visible nodes, then the visible edges, and
 * finally the selected node so that it lands on top of everything. A non-null clip rectangle
 * limits drawing to shapes whose rectangle meets it.
 */
package xj.graph2d;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

import xj.graph2d.graph.GraphNode;

/**
 * A draw view that displays graph objects.
 */
public class GraphView extends SimpleDrawView 
                            implements DrawShapeConstants {
    /**
     * The default graph document.
     */
    protected GraphDocument graph;
    
    /**
     * Constructs a view for displaying graph objects.
     * @param graph the input/graph document.
     */
    public GraphView(GraphDocument graph) {
        super(graph);
        // Kept as a GraphDocument so the painting method can ask it for nodes, edges, the selected
        // shape and the selected node.
        this.graph = graph;
    }
    
    protected GraphView(GraphDocument graph, DrawAttr attr,
                ArrowAttr startArrowAtt, ArrowAttr endArrowAtt) {
        // The draw and arrow attributes go only to the superclass; this class keeps nothing but
        // the document.
        super(graph, attr, startArrowAtt, endArrowAtt);
        this.graph = graph;
    }

    /**
     * Gets the graph document.
     * @return the graph document.
     */
    public GraphDocument getGraphDocument() {
        return graph;
    }

    /**
     * A null clipRect draws every visible shape, while a non-null one skips shapes outside it.
     */
    public void paintCanvasGraphOnly(Graphics2D g, 
                                     Rectangle2D clipRect, 
                                     boolean ignoreAxis,
                                     boolean ignoreGrid) {
        if (debug) {
            System.out.println("GraphView.paintCanvasGraphOnly(): rect=" + clipRect);
        }
        if (graph != null) {
            // The background, grid and base canvas are drawn only when both flags are false, so
            // ignoreAxis=false with ignoreGrid=true still skips them.
            if (!(ignoreAxis || ignoreGrid)) {
                paintBackgroundAndGrid(g, clipRect);
                super.paintCanvas(g, clipRect, false,false);
            }
            DrawShape selectedShape = graph.getSelectedShape();
            GraphNode selectedNode = graph.getSelectedNode();
            DrawShape shape;
            // draws nodes
            boolean doDraw;
            Rectangle2D rect;
            Iterator nitr = graph.nodes();
            while (nitr.hasNext()) {
                Object obj = nitr.next();
                // The selected node is left out here and drawn after the edges, so edges never
                // cover it.
                if (obj != null && obj != selectedNode && obj instanceof DrawShape) {
                    shape = (DrawShape) obj;
                    if (shape.isVisible()) { 
                        if (clipRect != null) {
                            // Nodes are tested with their repaint rectangle, while edges and the
                            // selected node are tested with their plain bounds.
                            rect = shape.getRepaintRect();
                            doDraw = clipRect.intersects(rect.getX(), rect.getY(), 
                                            rect.getWidth(), rect.getHeight());
                        }
                        else {
                            doDraw = true;
                        }
                        // The second argument is DRAW_SELECTED only for the selected shape, and never when
                        // ignoreAxis is set.
                        if (doDraw)
                            shape.drawShape(g, !ignoreAxis && shape == selectedShape ? DRAW_SELECTED : DRAW_DEFAULT);
                    }
                }
            }
            // draws edges
            Iterator eitr = graph.edges();
            while (eitr.hasNext()) {
                Object obj = eitr.next();
                if (obj != null && obj instanceof DrawShape) {
                    shape = (DrawShape) obj;
                    if (shape.isVisible()) { 
                        if (clipRect != null) {
                            rect = shape.getBounds();
                            // Rectangle2D.intersects is false for a zero width or height, so a
                            // horizontal edge with bounds height 0 is tested with height 1 and is
                            // still drawn.
                            doDraw = clipRect.intersects(rect.getX(), rect.getY(), 
                                            rect.getWidth() + 1, 
                                            rect.getHeight() + 1);
                        }
                        else {
                            doDraw = true;
                        }
                        if (doDraw)
                            shape.drawShape(g, !ignoreAxis && shape == selectedShape ? DRAW_SELECTED : DRAW_DEFAULT);
                    }
                }
            }
            // draws the selected node on top
            if (selectedNode != null && selectedNode instanceof DrawShape
                && ((DrawShape) selectedNode).isVisible()) {
                // Drawn last so it paints over the nodes and edges.
                shape = (DrawShape) selectedNode;
                if (clipRect != null) {
                    rect = shape.getBounds();
                    doDraw = clipRect.intersects(rect.getX(), rect.getY(), 
                                        rect.getWidth(), 
                                        rect.getHeight());
                }
                else {
                    doDraw = true;
                }
                if (doDraw)
                    shape.drawShape(g, !ignoreAxis && shape == selectedShape ? DRAW_SELECTED : DRAW_DEFAULT);
            }
        }
    }
}
