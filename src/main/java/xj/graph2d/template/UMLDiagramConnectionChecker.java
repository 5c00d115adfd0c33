/*
 * Decides whether an edge may attach to a node as its source or destination, and whether one node
 * may be nested inside another, by passing the models of the shapes to a UMLDiagram. The two
 * connect checks allow the connection when any argument is null or when the diagram is not a
 * UMLDiagram. The nesting check does the opposite and refuses in those cases. The document type is
 * only used in the null guards of the public connect methods.
 */
package xj.graph2d.template;

import xj.graph2d.Document;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.GraphNodeBase;
import xj.meta.ModelElement;
import xj.model.uml.UMLDiagram;

public class UMLDiagramConnectionChecker
{
    public static boolean checkConnectSource(Document.DocumentType documentType, ModelElement umlDiagram,
                                             GraphEdgeBase edge, GraphNodeBase node)
    {
        if (documentType == null || umlDiagram == null || edge == null || node == null)
        {
            return true;
        }

        // The flag true asks the diagram about the edge's source end. checkConnectDestination
        // passes false for the other end.
        boolean ret = checkConnect(documentType, umlDiagram, edge, node, true);

        return ret;
    }

    public static boolean checkConnectDestination(Document.DocumentType documentType, ModelElement umlDiagram,
                                                  GraphEdgeBase edge, GraphNodeBase node)
    {
        if (documentType == null || umlDiagram == null || edge == null || node == null)
        {
            return true;
        }

        boolean ret = checkConnect(documentType, umlDiagram, edge, node, false);

        return ret;
    }

    protected static boolean checkConnect(Document.DocumentType documentType, ModelElement umlDiagram,
                                          GraphEdgeBase edge, GraphNodeBase node, boolean isSource)
    {
        // The document type is not checked here, so a protected caller may pass null and still
        // reach the diagram.
        if (umlDiagram == null || edge == null || node == null)
        {
            return true;
        }

        ModelElement edgeModel = edge.getModel();
        ModelElement nodeModel = node.getModel();

        boolean ret = true;
        if (umlDiagram instanceof UMLDiagram)
        {
            // The verdict is whatever the diagram's rule gives for the pair of models. Those
            // models may themselves be null if a shape carries none.
            ret = ((UMLDiagram) umlDiagram).checkConnect(edgeModel, nodeModel, isSource);
        }

        return ret;
    }

    public static boolean checkAcceptSubnode(Document.DocumentType documentType, ModelElement umlDiagram,
                                             GraphNodeBase parent, GraphNodeBase child)
    {
        // A null document type is allowed here. Nesting is refused only when a diagram, parent or
        // child is missing.
        if (umlDiagram == null || parent == null || child == null)
        {
            return false;
        }

        ModelElement parentModel = parent.getModel();
        ModelElement childModel = child.getModel();

        boolean ret = false;
        if (umlDiagram instanceof UMLDiagram)
        {
            ret = ((UMLDiagram) umlDiagram).checkAllowSubnode(parentModel, childModel);
        }

        return ret;
    }
}
