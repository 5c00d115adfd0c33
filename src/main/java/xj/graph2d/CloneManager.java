package xj.graph2d;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import xj.graph2d.graph.Graph;
import xj.graph2d.graph.Subgraph;
import xj.meta.AssociationElement;
import xj.meta.ModelElement;
import xj.meta.ReferenceElement;

/**
 * <pre>xj.graph2d.CloneManager</pre>
 * <p>
 * Manage cloned shapes.
 * </p>
 */
public class CloneManager {
   // state

   protected static boolean inSession = false;
   /**
    * compIdMap and modelIdMap map an original id to the clone's id. compMap and modelMap map the
    * clone's id to the cloned object. All state is static, so only one session can be in progress
    * at a time.
    */
   protected static Map<String, String> compIdMap;
   protected static Map<String, String> modelIdMap;
   protected static Map<String, GraphNodeBase> compMap;
   protected static Map<String, ModelElement> modelMap;
   protected static Set<GraphEdgeBase> edges;
   protected static Set<GraphNodeBase> nodes;

   static {
      compIdMap  = new HashMap<String, String>();
      modelIdMap = new HashMap<String, String>();
      compMap    = new HashMap<String, GraphNodeBase>();
      modelMap   = new HashMap<String, ModelElement>();
      edges      = new HashSet<GraphEdgeBase>();
      nodes      = new HashSet<GraphNodeBase>();
   }

   // Class methods //

   /**
    * Start clone session.
    */
   public static void startSession() {
      inSession = true;

      // Each session starts empty, so mappings from an earlier session never carry into the next.
      compIdMap.clear();
      modelIdMap.clear();
      compMap.clear();
      modelMap.clear();
      edges.clear();
      nodes.clear();
   }

   /**
    * End clone session.
    * @param doc The document whose cloned references are resolved.
    */
   public static void endSession(GraphDocument doc) {
      // Resolution runs while inSession is still true, because resolveClonedReferences does
      // nothing outside a session.
      resolveClonedReferences(doc);
      inSession = false;
   }

   /**
    * Add a shape's model to the cloned mapping.
    * @param origId ID of original element.
    * @param shape Clone of the original shape.
    */
   public static void addShape(String origId, DrawShape shape) {
      if (inSession) {
         if (origId != null && shape != null) {
            ModelElement model = shape.getModel();
            if (model != null) {
               String modelId = model.getId();
               // resolveClonedReferences looks this map up by a reference's refid. origId must
               // therefore be the id that references to the original carry.
               modelIdMap.put(origId, modelId);
               modelMap.put(modelId, model);
            }
         }
      }
   }

   /**
    * Add a graph node to the cloned mapping.
    * @param origId ID of original element.
    * @param node Graph node that has been cloned.
    */
   public static void addGraphNode(String origId, GraphNodeBase node) {
      if (inSession) {
         if (origId != null && node != null) {
            String nodeId = node.getId();
            compIdMap.put(origId, nodeId);
            compMap.put(nodeId, node);
            // This is a set, so adding the same node twice keeps one entry.
            nodes.add(node);
         }
      }
   }

   /**
    * Add an edge to the list of edges to resolve references.
    * @param edge Edge to resolve references for.
    */
   public static void addGraphEdge(GraphEdgeBase edge) {
      if (inSession) {
         if (edge != null) {
            edges.add(edge);
         }
      }
   }

   /**
    * Add the cloned nodes to their cloned subgraph, the document,
    * or their original subgraph.
    * @param doc The document receiving the cloned nodes.
    */
   public static void addClonedNodes(GraphDocument doc) {

      // endSession does not call this. It must run before endSession, since it also does nothing
      // outside a session.
      if (inSession && doc != null) {

         for (GraphNodeBase node : nodes) {
            if (node != null) {
               Subgraph oldSubgraph = node.getSubgraph();
               // Every registered node must have a subgraph, because it is dereferenced here.
               String oldSubgraphId = oldSubgraph.getId();
               String newSubgraphId = compIdMap.get(oldSubgraphId);
               // If the original subgraph was itself cloned, the node joins that clone. If the
               // mapped clone is not a Subgraph, the node goes to the document. Otherwise it
               // returns to the original subgraph.
               if (newSubgraphId != null) {
                  GraphNodeBase node2 = compMap.get(newSubgraphId);
                  if (node2 instanceof Subgraph) {
                     ((Subgraph)node2).addNode(node);
                  } else {
                     doc.addNode(node);
                  }
               } else {
                  oldSubgraph.addNode(node);
               }
            }
         }
      }
   }

   /**
    * Fix model element and edge connection references.
    * @param doc The document whose cloned references are resolved.
    */
   public static void resolveClonedReferences(GraphDocument doc) {

      if (inSession && doc != null) {

         // Model references are reset only for edges whose model is an AssociationElement; the
         // ends of every edge are moved to the cloned nodes.
         for (GraphEdgeBase edge : edges) {
            if (edge != null) {

               // get model for edge
               ModelElement model = edge.getModel();
               if (model instanceof AssociationElement) {

                  // reset model element references
                  AssociationElement asc = (AssociationElement)model;
                  ReferenceElement refLeft = asc.getLeftReference();
                  if (refLeft != null) {
                     String location = refLeft.getRefid();
                     String mappedLocation = modelIdMap.get(location);
                     // A reference whose target was not cloned is cleared, so the copied edge
                     // keeps no link into elements outside the cloned set.
                     if (mappedLocation != null) {
                        ModelElement newLeft = modelMap.get(mappedLocation);
                        asc.setLeftElement(newLeft);
                     } else {
                        asc.setLeftElement(null);
                     }
                  }
                  ReferenceElement refRight = asc.getRightReference();
                  if (refRight != null) {
                     String location = refRight.getRefid();
                     String mappedLocation = modelIdMap.get(location);
                     if (mappedLocation != null) {
                        ModelElement newRight = modelMap.get(mappedLocation);
                        asc.setRightElement(newRight);
                     } else {
                        asc.setRightElement(null);
                     }
                  }
               }

               // reset edge connection references
               GraphNodeBase src = (GraphNodeBase)edge.getSource();
               GraphNodeBase dst = (GraphNodeBase)edge.getDestination();
               if (src != null) {
                  // The edge still points at the original node here. Its id is mapped to the
                  // cloned node, which is connected through the graph in its place; an unmapped
                  // endpoint is cleared.
                  String edgeSrcId = src.getId();
                  String edgeSrcId2 = compIdMap.get(edgeSrcId);
                  if (edgeSrcId2 != null) {
                     GraphNodeBase src2 = compMap.get(edgeSrcId2);
                     Graph graph = doc.getGraphComponent();
                     graph.disconnectSource(edge);
                     graph.connectSource(edge, src2);
                  } else {
                     edge.setSource(null);
                  }
               }
               if (dst != null) {
                  String edgeDstId = dst.getId();
                  String edgeDstId2 = compIdMap.get(edgeDstId);
                  if (edgeDstId2 != null) {
                     GraphNodeBase dst2 = compMap.get(edgeDstId2);
                     Graph graph = doc.getGraphComponent();
                     graph.disconnectDestination(edge);
                     graph.connectDestination(edge, dst2);
                  } else {
                     edge.setDestination(null);
                  }
               }
            }
         }
      }
   }

   // disallow instantiation
   private CloneManager() {}

}
