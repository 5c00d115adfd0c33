/*
 * Numbers the events of a sequence diagram by their vertical position on the page. setTiming uses
 * collectTNodes to gather a start event and an end event for each execution occurrence and message
 * shape, searching nested shapes as well. It sorts the events top to bottom by TNode's ordering
 * and assigns rising integer stamps. The stamps are then written back through setStart and setEnd
 * on the shapes' models.
 */
package xj.model.uml;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xj.graph2d.DrawShape;
import xj.graph2d.GraphDocument;
import xj.meta.ModelElement;

public class UMLSequenceDiagramUtil {
    /**
     * Event kinds stored in TNode.kind; the values only need to be distinct from one another.
     */
    static final int EXECUTION_START = 100;
    static final int EXECUTION_END = 101;
    static final int MESSAGE_START = 102;
    static final int MESSAGE_END = 103;

    /**
     * 检查时序图中的时序，将所有事件按发生的先后顺序编号。
     * 位于同一纵坐标的事件得到相同的编号，编号通过setStart和setEnd
     * 写入Message、ExecutionOccurance
     */
    public static void setTiming(GraphDocument doc) {
        if (doc == null || !(doc.getModel() instanceof SequenceDiagram)) {
            return ;
        }
        List<DrawShape> shapes = doc.getShapes();
        List<TNode> nodes = new ArrayList<TNode>();
        collectTNodes(shapes, nodes);
        int i, n = nodes.size();
        if (n <= 0) {
            return ;
        }
        // Sorting ascending by y puts the topmost event first, since y grows downward.
        Collections.sort(nodes);
        TNode pre = nodes.get(0);
        TNode p;
        pre.t = 0;
        for (i = 1; i < n; i++) {
            p = nodes.get(i);
            // After sorting, pos can only equal or exceed pre.pos, so events at equal y share a
            // stamp and each new row adds one. Example: y values 10, 10, 25, 40 give stamps 0, 0,
            // 1, 2.
            if (p.pos <= pre.pos) {
                p.t = pre.t;
            }
            else {
                p.t = pre.t + 1;
            }
            pre = p;
        }
        ModelElement model;
        for (i = 0; i < n; i++) {
            p = nodes.get(i);
            model = p.shape.getModel();
            // Events are written back only when the shape's model has the matching type; others
            // are skipped.
            if (p.kind == EXECUTION_START || p.kind == EXECUTION_END) {
                if (model instanceof ExecutionOccurance) {
                    ExecutionOccurance o = (ExecutionOccurance)model;
                    if (p.kind == EXECUTION_START) {
                        o.setStart(p.t);
                    }
                    else {
                        o.setEnd(p.t);
                    }
                }
            }
            else if (p.kind == MESSAGE_START || p.kind == MESSAGE_END) {
                if (model instanceof UMLMessage) {
                    UMLMessage msg = (UMLMessage)model;
                    if (p.kind == MESSAGE_START) {
                        msg.setStart(p.t);
                    }
                    else {
                        msg.setEnd(p.t);
                    }
                }
            }
        }
    }

    static void collectTNodes(List<DrawShape> shapes, List<TNode> nodes) {
        Rectangle2D rect;
        Point2D end1, end2;
        DrawShape shape;
        ModelElement model;
        for (DrawShape s : shapes) {
            shape = s;
            model = shape.getModel();
            if (model instanceof ExecutionOccurance) {
                // An execution occurrence spans its bounds, so its top edge marks the start and
                // its bottom edge the end.
                rect = shape.getBounds();
                nodes.add(new TNode(shape, EXECUTION_START, (float)rect.getY()));
                nodes.add(new TNode(shape, EXECUTION_END, (float)(rect.getY() + rect.getHeight())));
            }
            else if (model instanceof UMLMessage) {
                // A message uses the y of each end point, so a sloped message gets different start
                // and end stamps.
                end1 = shape.getEnd1();
                end2 = shape.getEnd2();
                nodes.add(new TNode(shape, MESSAGE_START, (float)end1.getY()));
                nodes.add(new TNode(shape, MESSAGE_END, (float)end2.getY()));
            }
            // Children are searched whatever the parent's model is, so shapes nested at any depth
            // are numbered.
            if (shape.getShapeCount() > 0) {
                collectTNodes(shape.getShapes(), nodes);
            }
        }
    }

    static class TNode implements Comparable<TNode> {
        DrawShape shape; // shape object
        int kind; // which event this is: EXECUTION_START/END or MESSAGE_START/END
        float pos; // position in time axis
        int t; // when the shape starts or ends, the time stamp

        TNode(DrawShape s, int k, float y) {
            shape = s;
            kind = k;
            pos = y;
        }

        /**
         * 比较两个TNode的大小，按它们在时间轴/Y轴上的坐标，
         * 轴自顶向下增长
         */
        public int compareTo(TNode rhs) {
            int r = 0;
            // A null rhs compares as equal instead of throwing.
            if (rhs == null || pos == rhs.pos)  r = 0;
            else if (pos < rhs.pos)  r = -1;
            else  r = 1;
            return r;
        }
    }
}
