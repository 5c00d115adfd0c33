package xj.graph2d.layout;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeBase;
import xj.graph2d.DrawShapeFactory;
import xj.graph2d.GraphDocument;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.GraphHyperNodeBase;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.graph.Cluster;
import xj.graph2d.graph.Graph;
import xj.graph2d.graph.GraphEdge;
import xj.graph2d.graph.GraphNode;
import xj.graph2d.graph.GraphUtilities;
import xj.graph2d.graph.HyperGraphNode;
import xj.graph2d.graph.Subgraph;
import xj.graph2d.shapes.GraphEdgeShape;
import xj.graph2d.shapes.HorizontalCompartmentsShape;
import xj.graph2d.template.UMLTemplate;
import xj.graph2d.template.uml.CompoundStateShape;
import xj.graph2d.template.uml.OrthogonalStateShape;
import xj.graph2d.template.uml.UMLStateUtil;
import xj.graph2d.util.Rectangle2DFloat;
import xj.meta.ModelElement;
import xj.model.uml.State;
import xj.model.uml.Transition;

/**
 * State diagram layout for UML state diagram. Support hierarchical state diagram.
 */
public class StateDiagramLayout extends DiagramLayout {

// -- Configuration --
  
 
  /** Debug mode. */
  protected static final boolean debug = false;
  
  /** Follow edges in the reverse direction when building the hierarchy. */
  protected boolean inverted = false;
  
  /** Edge type used for the hierarchical layout */
  protected int edgeType = UMLTemplate.TRANSITION_EDGE;
  
  /** Vertical layout. */
  protected boolean vertical = true;
  
  /** Radian layout. */
  protected boolean radian = true;
  
  /**
   * When true, subtrees are walked from last to first and the parent aligns with the last subtree
   * instead of the first.
   */
  protected boolean reverse = false;
  
  /** Horizontal padding */
  protected static final float padx = 40;

  /** Vertical padding */
  protected static final float pady = 40;

  /** Horizontal padding between clusters (connected components) */
  protected static final float cpadx = 0;

  /** Vertical padding between clusters (connected components) */
  protected static final float cpady = 0;

  /** Minimum auxiliary padding between clusters (sub components) */
  protected static final float fpadx = 20;

  /** Minimum auxiliary padding between clusters (sub components) */
  protected static final float fpady = 20;

  /** Basic auxiliary padding */
  protected static final float pad = 20;
  
  
// -- Methods --
  
  
	/**
	 * Constructor.
	 * @param graph a graph document
	 */
	public StateDiagramLayout(GraphDocument graph) {
		super(graph);
	}
	
	/**
	 * Constructor.
	 * @param graph a graph document
	 * @param maxWidth maximum layout width
	 */
	public StateDiagramLayout(GraphDocument graph, float maxWidth) {
		super(graph, maxWidth);
	}
	
	/**
	 * Layout diagram. Goes through all connected components, lays out each
	 * separately and stacks them up. Layouts in the top down fashion.
	 */
	@Override
	public void doLayout() {
		if (graph != null) {
			// Null nodes selects the top-level states. pad gives the start offset on both axes.
			doLayout(null, null, pad, pad, maxWidth);
			positionEdges();
			graph.layoutEdges();
		}
	}
	
	/**
	 * Layout given nodes and edges. Separates states into connected components, lays out each
	 * separately and stacks them up. Places back edges after the nodes of a component are placed.
	 * Lays out clusters (connected components) as entities.
	 * @param nodes nodes to be layed out
	 * @param edges edges to be layed out
	 * @param left layout left start x 
	 * @param top layout top start y 
	 * @param maxWidth maximum layout width
	 */
	public void doLayout(Set<GraphNodeBase> nodes, Set<GraphEdgeBase> edges, float left, float top, float maxWidth) {
		if (graph != null) {
			if (nodes == null) {
				nodes = getStates();
			}
			// This must run before makeClusters. It clears marks 10 and 11, and makeClusters is
			// handed mark 11.
			GraphNodeBase initialState = prepareLayout(nodes, edges);
			List components = makeClusters(nodes);
			LayoutParam param = new LayoutParam();
			param.top = top;
			param.left = left;
			// left0 holds the current row's top. Every cluster on a row starts at it.
			float left0 = param.top;
			boolean first = true;
			// The initial state is laid out first from the start position, so its cluster leads
			// the first row. Line 152 skips clusters rooted at it.
			if (initialState != null) {
				System.out.println("StateDiagramLayout.doLayout() @1 param.left=" + param.left);
				layoutStateTopDown(initialState, param, nodes, 0, padx, pady);
				positionBackEdges(nodes, edges);
				param.top = left0;
				param.left += cpadx;
				first = false;
			} 
			if (components != null) {
				int sz = components.size();
				for (int i = 0; i < sz; i++) {
					Cluster cl = (Cluster)components.get(i);
					GraphNode root = cl.getRoot();
					if ((root != initialState) && isState(root)) {
						// The bottom reached so far is saved before the cluster is tried, because
						// it becomes the new row's top if the cluster has to wrap.
						float pleft = param.bottom;
						System.out.println("StateDiagramLayout.doLayout() @2 param.left=" + param.left);
						layoutCluster(cl, edges, param, false, padx, pady);
						// Wrap check. If nothing has been placed on this row yet, the cluster
						// stays where it is and only the next row starts below it. Otherwise the
						// cluster is laid out a second time at the row start.
						if (maxWidth > 0 && param.left + padx >= maxWidth) {
							if (!first) {
								// too wide: redo the cluster at the start of a new row
								unmarkCluster(cl);
								Set clnodes = cl.getNodeSet();
								for (Iterator it = edges == null ? graph.edges() : edges.iterator(); it.hasNext(); ) {
									GraphEdge e = (GraphEdge)it.next();
									if (clnodes.contains(e.getSource()) && clnodes.contains(e.getDestination())) {
										e.setMark(LayoutUtil.LAYOUT, false);
									}
								}
								param.left = left;
								param.top = pleft + pady + cpady;
								left0 = param.top;
								System.out.println("StateDiagramLayout.doLayout() @3 param.left=" + param.left);
								layoutCluster(cl, edges, param, false, padx, pady);
								param.top = left0;
								param.left += cpadx;
								first = false;
								
							} else {
								param.left = left;
								param.top = param.bottom + pady + cpady;
								left0 = param.top;
							}
						} else {
							param.top = left0;
							param.left += cpadx;
							first = false;
						}
					}
				}
			} 
		}
	}

	/**
	 * Layout given nodes and edges. Separates states into connected components, lays out each
	 * separately and stacks them up. Places back edges after the nodes of a component are placed.
	 * Lays out clusters (connected components) as entities, from left to right.
	 * @param nodes nodes to be layed out
	 * @param edges edges to be layed out
	 * @param left layout left start x 
	 * @param top layout top start y 
	 */
	public void doLayoutVertical(Set<GraphNodeBase> nodes, Set<GraphEdgeBase> edges, float left, float top) {
		if (graph != null) {
			GraphNodeBase initialState = prepareLayout(nodes, edges);
			List components = makeClusters(nodes);
			LayoutParam param = new LayoutParam();
			param.top = top;
			param.left = left;
			// top0 holds the start left. Each cluster restarts at it and stacks downward through
			// param.top.
			float top0 = param.left;
			if (initialState != null) {
				layoutStateLeftRight(initialState, param, nodes, 0, padx, pady);
				param.left = top0;
				param.top += cpady;
			} 
			if (components != null) {
				int sz = components.size();
				for (int i = 0; i < sz; i++) {
					Cluster cl = (Cluster)components.get(i);
					GraphNode root = cl.getRoot();
					if ((root != initialState) && isState(root)) {
						layoutCluster(cl, edges, param, true, padx, pady);
						param.left = top0;
						param.top += cpady;
					}
				}
			} 
		}
	}
	
	/**
	 * Layout preparation, marks states and transitions as having no layout.
	 * Hyper nodes are internally recursively marked by going through internal shapes.
	 * @return initial state, or null if there is none
	 */
	protected GraphNodeBase prepareLayout() {
		return prepareLayout(null, null);
	}
	
	/**
	 * Layout preparation, marks states and transitions as having no layout.
	 * Hyper nodes are internally recursively marked by going through internal shapes.
	 * @param nodes subset of nodes to be layed out
	 * @return initial state, or null if there is none
	 */
	protected GraphNodeBase prepareLayout(Set<GraphNodeBase> nodes) {
		return prepareLayout(nodes, null);
	}
	
	/**
	 * Layout preparation, marks states and transitions as having no layout.
	 * Hyper nodes are internally recursively marked by going through internal shapes.
	 * @param nodes subset of nodes to be layed out
	 * @param edges subset of edges to be layed out
	 * @return initial state, or null if there is none
	 */
	protected GraphNodeBase prepareLayout(Set<GraphNodeBase> nodes, Set<GraphEdgeBase> edges) {
		GraphNodeBase initial = null;
		if (nodes == null) {
			nodes = getStates();
		}
		// Falls back to all graph nodes only when getStates found no shape list.
		Iterator it = nodes != null ? nodes.iterator() : graph.nodes();
		while (it.hasNext()) {
			Object o = it.next();
			if (o instanceof GraphNodeBase) {
				GraphNodeBase n = (GraphNodeBase)o;
				n.setMark(LayoutUtil.LAYOUT, false);
				n.setMark(LayoutUtil.CLUSTER, false);
				if (n instanceof GraphHyperNodeBase) {
					prepareHyperNode((GraphHyperNodeBase)n);
				}
				ModelElement model = n.getModel();
				if (model instanceof State) {
					if (((State)model).getType() == State.StateType.Initial_State) {
						initial = n;
					}
				}
			}
		}
		
		// Null edges means every edge of the graph is considered.
		it = edges == null ? graph.edges() : edges.iterator();
		while (it.hasNext()) {
			GraphEdge e = (GraphEdge)it.next();
			GraphNode src = e.getSource();
			GraphNode des = e.getDestination();
			// An edge is reset only when each end is either missing or in the node set.
			if (((src == null) || nodes.contains(src)) &&
				((des == null) || nodes.contains(des))) {
				e.setMark(LayoutUtil.LAYOUT, false);
			}
		}
		
		return initial;
	}
	
	/**
	 * Prepare hyper node by 
	 * recursively going through internal shapes marking 
	 * all nodes and edges having no layout.
	 * @param n hypernode to be prepared
	 */
	protected static void prepareHyperNode(GraphHyperNodeBase n) {
		// Recurses into nested hypernodes. Nested edges get only mark 10 cleared.
		if (n != null) {
			List shapes = n.getShapes();
			if (shapes != null) {
				int nshapes = shapes.size();
				for (int i = 0; i < nshapes; i++) {
					DrawShape s = (DrawShape)shapes.get(i);
					if (s instanceof GraphNodeBase) {
						GraphNodeBase nd = (GraphNodeBase)s;
						nd.setMark(LayoutUtil.LAYOUT, false);
						nd.setMark(LayoutUtil.CLUSTER, false);
						if (nd instanceof GraphHyperNodeBase) {
							prepareHyperNode((GraphHyperNodeBase)nd);
						}
					}
					else if (s instanceof GraphEdgeBase) {
						((GraphEdgeBase)s).setMark(LayoutUtil.LAYOUT, false);
					}
				}
			}
		}
	}
	
	/**
	 * Check whether an object is a node whose model is a (UML) state.
	 * @return true if it is a state
	 */
	protected static boolean isState(Object o) {
		if (o != null) {
			if ((o instanceof GraphNodeBase) && (((GraphNodeBase)o).getModel() instanceof State)) 
				return true;
		}
		return false;
	}

	/**
	 * Check whether an object is an edge whose model is a (UML) transition.
	 * @return true if it is a transition
	 */
	protected static boolean isTransition(Object o) {
		if (o != null) {
			if ((o instanceof GraphEdgeBase) && (((GraphEdgeBase)o).getModel() instanceof Transition)) 
				return true;
		}
		return false;
	}

	/**
	 * Get set of states among the top level shapes of the graph.
	 * @return states set
	 */
	protected Set<GraphNodeBase> getStates() {
		// Only top-level shapes are scanned. Returns null when the graph has no shape list, and an
		// empty set when it has no states.
		if (graph != null) {
			List shapes = graph.getShapes();
			if (shapes != null) {
				int sz = shapes.size();
				Set<GraphNodeBase> nodes = new HashSet<GraphNodeBase>();
				for (int i = 0; i < sz; i++) {
					DrawShape s = (DrawShape)shapes.get(i);
					if (isState(s)) {
						nodes.add((GraphNodeBase)s);
					}
				}
				return nodes;
			}
		}
		return null;
	}

	/**
	 * Unmark all nodes and edges in cluster for redoing the layout
	 * @param cluster cluster to be unmarked
	 */
	protected static void unmarkCluster(Cluster cluster) {
		// Unlike prepareLayout, this clears only mark 10, and it does not touch top-level edges.
		if (cluster != null) {
			for (Iterator it = cluster.iterator(); it.hasNext(); ) {
				GraphNode n = (GraphNode)it.next();
				n.setMark(LayoutUtil.LAYOUT, false);
				if (n instanceof GraphHyperNodeBase) {
					unmarkHyperNode((GraphHyperNodeBase)n);
				}
			}
		}
	}
	
	/**
	 * Unmark hypernode.
	 * @param n hypernode to be unmarked
	 */
	protected static void unmarkHyperNode(GraphHyperNodeBase n) {
		if (n != null) {
			List shapes = n.getShapes();
			if (shapes != null) {
				int nshapes = shapes.size();
				for (int i = 0; i < nshapes; i++) {
					DrawShape s = (DrawShape)shapes.get(i);
					if (s instanceof GraphNodeBase) {
						GraphNodeBase nd = (GraphNodeBase)s;
						nd.setMark(LayoutUtil.LAYOUT, false);
						if (nd instanceof GraphHyperNodeBase) {
							unmarkHyperNode((GraphHyperNodeBase)nd);
						}
					}
					else if (s instanceof GraphEdgeBase) {
						((GraphEdgeBase)s).setMark(LayoutUtil.LAYOUT, false);
					}
				}
			}
		}
	}

	/**
	 * Make clusters. Each cluster is a connected component in the 
	 * graph of inter-component states and transitions induced by the hierarchical connections. 
	 * @return list of clusters 
	 */
	protected List<Cluster> makeClusters() {
		return makeClusters(null);
	}
 
	/**
	 * Make clusters. Each cluster is a connected component in the 
	 * graph of inter-component states and transitions induced by the hierarchical connections. 
	 * @param nodes subset of nodes 
	 * @return list of clusters 
	 */
	protected List<Cluster> makeClusters(Set<GraphNodeBase> nodes) {
		if (nodes == null) {
			nodes = getStates(); 
		}
		List<Cluster> components = GraphUtilities.makeClusters(graph, null, nodes, inverted, LayoutUtil.CLUSTER, edgeType);
		// Sorted in place so clusters are placed in clusterComparator order.
		Collections.sort(components, clusterComparator);
		return components;
	}

	/**
	 * Layout cluster. A cluster is a connected component in the 
	 * graph induced by the states and transitions connected with hierarchical links.  
	 * @param cluster cluster to be layed out
	 * @param edges subset of edges to be layed out
	 * @param param layout parameter to be used
	 * @param rightLeft right left layout
	 * @param padx horizontal padding
	 * @param pady vertical padding
	 */
	protected void layoutCluster(Cluster cluster, Set<GraphEdgeBase> edges, LayoutParam param, boolean rightLeft, float padx, float pady) {
		if ((graph != null) && (cluster != null)) {
			GraphNodeBase root = (GraphNodeBase)cluster.getRoot();
			Set nodes = cluster.getNodeSet();
			if (rightLeft) {
				layoutStateLeftRight(root, param, nodes, 0, padx, pady);
			}
			else {
				layoutStateTopDown(root, param, nodes, 0, padx, pady);
			}
			// Back edges are handled only after every node in the cluster has its final position.
			positionBackEdges(nodes, edges);
		}
	}

	
	/**
	 * Recursively layout state. A state is a node of the state diagram and
	 * a cluster is a set of nodes belonging to a connected component.
	 * Assumes top down layout. The children are positioned below
	 * the parent, with edges laid between.
	 * @param n root state
	 * @param param layout parameter
	 * @param nodes set of nodes to be layed out
	 * @param depth layout depth
	 * @param padx horizontal padding
	 * @param pady vertical padding
	 */
	protected void layoutStateTopDown(GraphNodeBase n, LayoutParam param, Set<GraphNodeBase> nodes, int depth, float padx, float pady) {
		if ((graph != null) && (n != null)) {
			float left0 = param.left;
			float top0 = param.top;
			System.out.println("StateDiagramLayout.layoutStateTopDown() name=" + LayoutUtil.getNodeName(n) + " h=" + n.getHeight() + " count=" + n.getCount());

			// Nested content is laid out first because that may resize the shape, and getSize
			// below must see the final size.
			if (n instanceof OrthogonalStateShape) {
				layoutOrthogonalState((OrthogonalStateShape)n);
			}
			else if (n instanceof CompoundStateShape) {
				layoutCompoundState((CompoundStateShape)n);
			}

			n.setMark(LayoutUtil.LAYOUT, true);
			float top = 0;
			float left = 0;
			Dimension2D dim = n.getSize();
			float dim0 = (float)(dim.getWidth() + 2.0f * padx);
			System.out.println("StateDiagramLayout.layoutStateTopDown() root.dim=" + dim.getWidth() + " " + dim.getHeight());
			// Reset before this node's subtrees are placed; the value left after them widens the
			// cursor below.
			param.adjy = 0;
			param.adjx = 0;
			
			int size = 0;
			GraphNodeBase[] n_sub = LayoutUtil.getSubTrees(graph, n, nodes, inverted, edgeType);
			if (n_sub != null) {
				size = n_sub.length;
			}
			if (size == 0) {
				// Leaf placement. With left 20 and width 80, the centre is at x 60 and the next
				// left is 140 (80 + padx 40 further).
				top = (float)(param.top + dim.getHeight() / 2);
				left = (float)(param.left + dim.getWidth() / 2);
				moveNodeTo(n, left, top);
				top = (float)(param.top + dim.getHeight() + pady);
				if (top > param.bottom) {
					param.bottom = top;
				}
				param.right = (float)(param.left + dim.getWidth());
				param.left += (dim.getWidth() + padx);
			} else {
				LayoutUtil.sortSubTrees(n_sub, treeComparator);				
				// order and place n (middle of n node or middle of first subtree node)
				int nn = reverse ? size - 1 : 0;
				// order and place subtrees
				top = (float)(top0 + dim.getHeight() + pady);
				if (reverse) {
					for (int i = size-1; i >= 0; i--) {
						// When the parent is an initial state or the child is a final state, the
						// child sits pady/2 higher (20 with the default 40).
						if (UMLStateUtil.isInitialState(n) || UMLStateUtil.isFinalState(n_sub[i])) {
							param.top = top - pady / 2;
						} else {
							param.top = top;
						}
						layoutStateTopDown(n_sub[i], param, nodes, depth + 1, padx, pady);
						positionEdgesBetween(n, n_sub[i]);
					}
				} else {
					for (int i = 0; i < size; i++) {
						if (UMLStateUtil.isInitialState(n) || UMLStateUtil.isFinalState(n_sub[i])) {
							param.top = top - pady / 2;
						} else {
							param.top = top;
						}
						layoutStateTopDown(n_sub[i], param, nodes, depth + 1, padx, pady);
						positionEdgesBetween(n, n_sub[i]);
					}
				}
				if (size >= 3 && radian) {
					// Radial mode lifts subtrees from the third onward by growing steps, and the
					// first two stay on the child row. With height 40, pady 40 and four subtrees,
					// the step is 40, so subtree 2 moves up 40 and subtree 3 moves up 80. In
					// reverse mode the same steps run from index size-3 down to 0.
					top = (float)(dim.getHeight() + pady) / (size - 2);
					float topl = -top;
					if (reverse) {
						for (int i = size-3; i >= 0; i--) {
							LayoutUtil.moveSubTree(graph, n_sub[i], param, 0, topl, padx, pady, inverted, edgeType);
							topl -= top;
						}
					} else 	{
						for (int i = 2; i < size; i++) {
							LayoutUtil.moveSubTree(graph, n_sub[i], param, 0, topl, padx, pady, inverted, edgeType);
							topl -= top;
						}
					}
				} 
				// position n's node
				top = (float)(top0 + dim.getHeight() / 2);
				if (size > 0) {
					left = (float)n_sub[nn].getCenter().getX();
				}
				else {
					left = (float)(param.left + dim.getWidth() / 2);
				}
				moveNodeTo(n, left, top);
				// If this node is wider than the span its subtrees took, the subtree is shifted
				// right by half the excess and the cursor advances by the full excess. For
				// example, width 200 over a 120 span gives dim0 = 80, a 40 shift and an 80
				// advance.
				dim0 = (float)(dim.getWidth() - (param.right - left0));
				if (dim0 > 0) {
					LayoutUtil.moveSubTree(graph, n, param, dim0 / 2, 0, padx, pady, inverted, edgeType);
					param.right += dim0;
					param.left += dim0;
					left += dim0 / 2;
				}			
				if (param.adjx > 0) {
					param.right += param.adjx;
					param.left += param.adjx;
				}
			}

			System.out.println("StateDiagramLayout.layoutStateTopDown() @2 param.left=" + param.left);
		}
	}

	
	/**
	 * Recursively layout state. A state is a node of the state diagram and
	 * a cluster is a set of nodes belonging to a connected component.
	 * Assumes left to right layout. Positions children to the right of the parent.
	 * @param n root state node
	 * @param param layout parameter
	 * @param nodes set of nodes to be layed out
	 * @param depth layout depth
	 * @param padx horizontal padding
	 * @param pady vertical padding
	 */
	protected void layoutStateLeftRight(GraphNodeBase n, LayoutParam param, Set<GraphNodeBase> nodes, int depth, float padx, float pady) {
		if ((graph != null) && (n != null)) {
			float left0 = param.left;
			float top0 = param.top;

			if (n instanceof OrthogonalStateShape) {
				layoutOrthogonalState((OrthogonalStateShape)n);
			}
			else if (n instanceof CompoundStateShape) {
				layoutCompoundState((CompoundStateShape)n);
			}
			
			n.setMark(LayoutUtil.LAYOUT, true);
			float top = 0;
			float left = 0;
			Dimension2D dim = n.getSize();
			float dim0 = (float)(dim.getHeight() + 2.0f * padx);
			System.out.println("StateDiagramLayout.layoutStateTopDown() root.dim=" + dim.getWidth() + " " + dim.getHeight());
			param.adjy = 0;
			param.adjx = 0;
			
			int size = 0;
			GraphNodeBase n_sub[] = LayoutUtil.getSubTrees(graph, n, nodes, inverted, edgeType);
			if (n_sub != null) {
				size = n_sub.length;
			}
			if (size == 0) {
				top = (float)(param.top + dim.getHeight() / 2);
				left = (float)(param.left + dim.getWidth() / 2);
				moveNodeTo(n, left, top);
				left = (float)(param.left + dim.getWidth() + padx);
				if (left > param.right) {
					param.right = left;
				}
				param.bottom = (float)(param.top + dim.getHeight());
				param.top += (dim.getHeight() + pady);
			} else {
				LayoutUtil.sortSubTrees(n_sub, treeComparator);				
				// order and place n (middle of n node or middle of first subtree node)
				int nn = reverse ? size - 1 : 0;
				// order and place subtrees
				float left1 = (float)(left0 + dim.getWidth() + padx);
				if (reverse) {
					for (int i = size-1; i >= 0; i--) {
						if (UMLStateUtil.isInitialState(n) || UMLStateUtil.isFinalState(n_sub[i])) {
							param.left = left1 - padx / 2;
						} else {
							param.left = left1;
						}
						layoutStateLeftRight(n_sub[i], param, nodes, depth + 1, padx, pady);
						positionEdgesBetween(n, n_sub[i]);
					}
				} else {
					for (int i = 0; i < size; i++) {
						if (UMLStateUtil.isInitialState(n) || UMLStateUtil.isFinalState(n_sub[i])) {
							param.left = left1 - padx / 2;
						} else {
							param.left = left1;
						}						
						layoutStateLeftRight(n_sub[i], param, nodes, depth + 1, padx, pady);
						positionEdgesBetween(n, n_sub[i]);
					}
				}
				if (size >= 3 && radian) {
					// Mirror of the top-down radial step, using width plus padx. The subtrees from
					// the third onward are moved left instead of up.
					top = (float)(dim.getWidth() + padx) / (size - 2);
					float topl = -top;
					if (reverse) {
						for (int i = size-3; i >= 0; i--) {
							LayoutUtil.moveSubTree(graph, n_sub[i], param, topl, 0, padx, pady, inverted, edgeType);
							topl -= top;
						}
					} else 	{
						for (int i = 2; i < size; i++) {
							LayoutUtil.moveSubTree(graph, n_sub[i], param, topl, 0, padx, pady, inverted, edgeType);
							topl -= top;
						}
					}
				} 
				// position n's node
				left = (float)(left0 + dim.getWidth() / 2);
				if (size > 0) {
					top = (float)n_sub[nn].getCenter().getY();
				}
				else {
					top = (float)(param.top + dim.getHeight() / 2);
				}
				moveNodeTo(n, left, top);
				// Vertical counterpart of the width correction: if the node is taller than its
				// subtrees' span, they move down by half the excess and the cursors advance by the
				// full excess.
				dim0 = (float)(dim.getHeight() - (param.bottom - top0));
				if (dim0 > 0) {
					LayoutUtil.moveSubTree(graph, n, param, 0, dim0 / 2, padx, pady, inverted, edgeType);
					param.top += dim0;
					param.bottom += dim0;
					top += dim0 / 2;
				}			
				if (param.adjy > 0) {
					param.top += param.adjy;
					param.bottom += param.adjy;
				}
			}
		}
	}
	
	/**
	 * Layout compound state. Changes dimensions.
	 * @param cshape compound state shape
	 */
	protected void layoutCompoundState(CompoundStateShape cshape) {
		if (cshape != null) {
			Point2D end1 = cshape.getEnd1();
			// Moves the shape so its first corner is at the origin, so the offsets below start
			// from zero.
			cshape.move((float)-end1.getX(), (float)-end1.getY());
			Set substates = getSubStates(cshape);
			Set subtrans = getSubTransitions(cshape);
			if (substates != null) {
				float left = pad;
				float top = pad;
				float shtitle = 0;
				// Only when the title position is 2 does the title height push the content down.
				if (cshape.getTitlePosition() == CompoundStateShape.UNDER_TOP_LEFT) {
					shtitle = cshape.getTitleShape().getShapeHeight();
				}
				top += shtitle;
        HorizontalCompartmentsShape hcomp = (HorizontalCompartmentsShape)cshape.getMainShape();
				// get dimensions and coords
				float shz1 = hcomp.getShapeWidth();
				float shz2 = hcomp.getShapeHeight();
				float shzd = 0;
				int npart = hcomp.getNumberOfHorizontalCompartments();
				float[] dhz = hcomp.getHorizontalDividers();
				top += (float)hcomp.getEnd1().getY();
				// The first divider is a fraction of the height: height 100 with divider 0.3 puts
				// the first compartment's content 30 lower.
				if (npart > 1) {
					shzd = shz2 * dhz[0];
					top += shzd;
				}
				// maxWidth -1 turns off row wrapping, since doLayout only wraps when maxWidth > 0.
				doLayout(substates, subtrans, left, top, -1);
				// offsets (extra spaces)
        cshape.layoutEdges();
				Rectangle2D bb = getShapeBounds(substates);
				float padx2 = 2.0f * pad;
				float pady2 = 2.0f * pad;
				if (bb != null) {
					padx2 += (float)bb.getWidth();
					pady2 += (float)bb.getHeight();
				}
				float shx = 0;
				float shy = 0;
				// The shape only grows, never shrinks. The growth is the content bounds plus 2*pad
				// minus the current size.
				if (shz1 < padx2) {
					shx = (float)(padx2 - shz1);
				}
				if (shz2 < pady2) {
					shy = (float)(shtitle + pady2 - shz2);
				}
				cshape.moveEnd2(shx, shy);
				// dividers
				if (npart > 1) {
					// Keeps the first compartment's absolute height: with 30 of 100 and 50 extra
					// height, the divider becomes 30/150 = 0.2.
					dhz[0] = shzd / (shz2 + shy);
					hcomp.setHorizontalDividers(dhz);
				}
				Dimension2D dim1 = cshape.getSize(); 
				System.out.println("StateDiagramLayout.layoutCompoundState() dim=" + dim1.getWidth() + " " + dim1.getHeight());
			}
		}
	}
	
	/**
	 * Layout orthogonal state. Changes dimensions.
	 * @param oshape orthogonal state shape
	 */
	protected void layoutOrthogonalState(OrthogonalStateShape oshape) {
		if (oshape != null) {
			Point2D end1 = oshape.getEnd1();
			oshape.move((float)-end1.getX(), (float)-end1.getY());
			int numreg = oshape.getNumberOfRegions();
			Set[] regionsub = new Set[numreg];
			for (int i = 0; i < numreg; i++) {
				regionsub[i] = new HashSet();
			}
			
			Set substates = getSubStates(oshape);
			Set subtrans = getSubTransitions(oshape);
			// sort substates by regions
			if (substates != null) {
				for (Iterator it = substates.iterator(); it.hasNext(); ) {
					GraphNodeBase n = (GraphNodeBase)it.next();
					// Substates whose region index is outside 0..numreg-1 are left out of the
					// region layout.
					int region = oshape.inRegion(n);
					if (region >= 0 && region < numreg) {
						regionsub[region].add(n);
					}
				}
				float[] rhght = new float[numreg];	// orig. and new vertical sizes of regions
				for (int i = 0; i < numreg; i++) {
					rhght[i] = oshape.getRegionHeight(i);
				}
				float shz1 = oshape.getShapeWidth();
				float shz1n = shz1;
				float shx = 0;
				float shy = 0;
				// Regions are stacked top to bottom. Each region starts at the previous top plus
				// that region's final height.
				float top = oshape.getRegionTop(0) + pad;		// top of first region (where to place first internal shape)
				float left = pad;
				for (int i = 0; i < numreg; i++) {
					
					System.out.println("StateDiagramLayout.layoutOrthogonalState() region[" + i + "] " + regionsub[i].size());

					float hght = rhght[i];
					doLayoutVertical(regionsub[i], subtrans, left, top);	// layout region elements
					Rectangle2D bb = getShapeBounds(regionsub[i]);			// get region bounds
					float shz1i = 2.0f * pad;								// inner width
					float shz2i = 2.0f * pad;								// inner height
					if (bb != null) {
						shz1i += (float)bb.getWidth();
						shz2i += (float)bb.getHeight();
					}
					// A region keeps at least its current height. shy adds up only the growth
					// across regions.
					if (shz2i < hght) {										// max(box height, region height)
						shz2i = hght;
					} else {
						shy += (shz2i - hght);								// increase in the height
					}
					rhght[i] = shz2i;										// updte region hight
					top += shz2i;											// update top for the next region
					if (shz1i > shz1n) {									// max region width
						shz1n = shz1i;
					}
				}
				if (shz1n > shz1) {
					shx = shz1n - shz1;										// increase in the width
				}
				// New region heights are set before the shape is resized by shx, shy.
				oshape.setRegionByHeight(rhght);
				oshape.moveEnd2(shx, shy);
				oshape.layoutEdges();
			}
		}
	}
	
	/**
	 * Get states internal to a state.
	 * @param n state node containing substates
	 * @return substate set
	 */
	protected static Set<GraphNodeBase> getSubStates(GraphNodeBase n) {
		if (n != null) {
			List shapes = n.getShapes();
			if (shapes != null) {
				int sz = shapes.size();
				Set<GraphNodeBase> nodes = new HashSet<GraphNodeBase>();
				for (int i = 0; i < sz; i++) {
					DrawShape s = (DrawShape)shapes.get(i);
					if (isState(s)) {
						nodes.add((GraphNodeBase)s);
					}
				}
				return nodes;
			}
		}
		return null;
	}
	
	/**
	 * Get transitions internal to a state.
	 * @param n state node containing subtransitions
	 * @return subtransition set
	 */
	protected static Set<GraphEdgeBase> getSubTransitions(GraphNodeBase n) {
		if (n != null) {
			List shapes = n.getShapes();
			if (shapes != null) {
				int sz = shapes.size();
				Set<GraphEdgeBase> edges = new HashSet<GraphEdgeBase>();
				for (int i = 0; i < sz; i++) {
					DrawShape s = (DrawShape)shapes.get(i);
					if (isTransition(s)) {
						edges.add((GraphEdgeBase)s);
					}
				}
				return edges;
			}
		}
		return null;
	}

	/** Get shape bounding box for a set of nodes
	 * @param nodes set of nodes 
	 * @return bounding box 
	 */
	public Rectangle2D getShapeBounds(Set<GraphNodeBase> nodes) 
	{
		Rectangle2D bb = null;
		// Returns null for a null or empty set. Invisible nodes are ignored. If none is visible,
		// the rectangle is returned without setRect being called.
		if (nodes != null && nodes.size() > 0)
		{
			boolean first = true;
			bb = new Rectangle2DFloat();
			for (GraphNodeBase n : nodes) {
				if (n.isVisible()) {
					Rectangle2D nbb = n.getBounds();
					if (first) {
						bb.setRect((float)nbb.getX(), (float)nbb.getY(), (float)nbb.getWidth(), (float)nbb.getHeight());
						first = false;
					} else {
						Rectangle2D.union(bb, nbb, bb);
					}
				}
			}
		}
		return bb;
	}

	/**
	 * Position all edges between two nodes. Spaces parallel edges. 
	 * Happens when more than one edge connects two nodes.
	 * @param n first node
	 * @param m second node
	 */
	protected void positionEdgesBetween(GraphNodeBase n, GraphNodeBase m) {
		if ((n != null) && (m != null)) {
			Set edges = LayoutUtil.edgesBetween(n, m); 
			if (edges != null) {
				int sz = edges.size();
				if (sz > 0) {
					// Parallel edges are spread evenly across the middle of the node ends. With
					// three edges, s is 0.25 and the offsets are -0.25, 0 and 0.25. A single edge
					// gets offset 0.
					float s = 1.0f / (sz + 1);
					float off = -0.5f + s;
					for (Iterator it = edges.iterator(); it.hasNext(); ) {
						GraphEdgeBase e = (GraphEdgeBase)it.next();
						e.setHeadOffset(off, off);
						e.setTailOffset(off, off);
	          e.setMark(LayoutUtil.LAYOUT, true);
	          off += s;
		          System.out.println("StateDiagramLayout.positionEdgesBetween(): e=" + e.getId() + " LAYOUT=" + e.getMark(LayoutUtil.LAYOUT));
					}
				}
			}
		}
	}

	/**
	 * Position back edges. Edges in the direction from higher to lower levels in
	 * the hierarchical structure.
	 * @param nodes a set of nodes having descendants
	 * @param edges allowed edges
	 */
	protected void positionBackEdges(Set<GraphNodeBase> nodes, Set<GraphEdgeBase> edges) {
		if (nodes != null) {
			for (Iterator it = nodes.iterator(); it.hasNext();) {
				GraphNodeBase node = (GraphNodeBase)it.next();
		    positionBackEdges(node, edges);
			}
		}
	}

	/**
	 * Position back edges. Edges in the direction from higher to lower levels in
	 * the hierarchical structure.
	 * @param node a node having descendants
	 * @param edges allowed edges
	 */
	protected void positionBackEdges(GraphNodeBase node, Set<GraphEdgeBase> edges) {
	  System.out.println("StateDiagramLayout.positionBackEdges()");
		if (node != null) {
		  // Candidate edges are the node's edges of edgeType in the followed direction: leaving
		  // edges normally, arriving edges when inverted.
		  Set alledges = inverted ? graph.arrivingEdges(node, edgeType) : graph.leavingEdges(node, edgeType);
		  for (Iterator t = alledges.iterator(); t.hasNext();) {
		   GraphEdgeBase e2 = (GraphEdgeBase) t.next();
		   System.out.println("StateDiagramLayout.positionBackEdges(): e=" + e2.getId() + " LAYOUT=" + e2.getMark(LayoutUtil.LAYOUT));
		   // Edges already positioned (mark 10) or outside the allowed set are skipped.
		   if (!e2.getMark(LayoutUtil.LAYOUT) && (edges == null || edges.contains(e2))) {
		   	GraphNodeBase n2 = inverted ? (GraphNodeBase)e2.getSource() : (GraphNodeBase)e2.getDestination();
		   	// An edge to the node itself or to a node that is not an ancestor is left alone.
		   	if (n2 != null && n2 != node && isAncestor(graph, n2, node, inverted, edgeType)) {
				  System.out.println("StateDiagramLayout.positionBackEdges(): found back edge");
		   		if (e2 instanceof GraphEdgeShape) {
		   			GraphEdgeShape eshape = (GraphEdgeShape)e2;
		   			replaceEdgeShape(eshape, "UMLStateDiagram.Transition6");
		   			GraphNodeBase n1 = inverted ? n2 : node;
		   			GraphNodeBase n3 = inverted ? node : n2;
		   			Point2D np1 = n1.getCenterPosition();
		   			Point2D np3 = n3.getCenterPosition();
		   			Dimension2D d1 = n1.getSize();
		   			Dimension2D d3 = n3.getSize();
		   			// The control point sits 10 left of the leftmost of the two nodes' left edges,
		   			// halfway between their centres vertically. Its y is passed relative to the
		   			// first node's centre: centres at y 100 and 300 give 200, passed as 100.
		   			float p1x = (float)Math.min(np1.getX() - d1.getWidth() / 2, np3.getX() - d3.getWidth() / 2); 
		   			float p1y = (float)(np1.getY() + np3.getY()) / 2;	    					
		   			eshape.setFirst((float)np1.getX(), (float)np1.getY());
		   			eshape.setLast((float)np3.getX(), (float)np3.getY());
		   			eshape.setPoint(1, p1x - 10, p1y - (float)np1.getY());
			  		// Marked so later back-edge passes skip this edge.
			  		e2.setMark(LayoutUtil.LAYOUT, true);
			  		eshape.adjustEnds();
		   			System.out.println("StateDiagramLaout. replace edge: src=" + np1 + " " + d1 + " des=" + 
		   					np3 + " " + d3 + "\n  edge=" + eshape.detailString() + "\n  e=" + eshape.getEdgeShape().detailString());
		   		}
				}
		   }	
		  }
		}
	}

	/** Position edges in the top level graph. */
	protected void positionEdges() {
		positionEdges(graph);
	}
	
	/** Position all edges in the appropriate subgraph.
	* @param sg sub graph 
	*/
	protected void positionEdges(Subgraph sg) {
	  if (sg != null) {
	    for (Iterator it = sg.edges();it.hasNext();) {
	      GraphEdge e = (GraphEdge)it.next();
	      if (!e.getMark(LayoutUtil.LAYOUT)) {
	      }
	     
	    }
	  }
	  // Edge positioning recurses into every hypernode of the subgraph.
	  for (Iterator it = sg.nodes();it.hasNext();) {
	    GraphNode n = (GraphNode)it.next();
	    if (n instanceof HyperGraphNode) {
	    	positionEdges((HyperGraphNode)n);
	    }
	  }
	}

	/** 
	 * Check if one node is an ancestor of the current node. If it is, then
	 * a back edge is needed.
	 * @param g graph
	 * @param n1 first node to be checked
	 * @param n2 second node to be checked
	 * @param inverted whether edges are followed in the reverse direction
	 * @param marker edge type
	 * @return true if n1 is an ancestor of n2
	 */
	protected static boolean isAncestor(Graph g, GraphNode n1, GraphNode n2, boolean inverted, int marker) {
		boolean ans = false;
    if (g != null && n1 != null && n2 != null) {
      // A node counts as its own ancestor.
      if (n1 == n2) {
        ans = true;
      } else {
      	Set alledges;
      	if (inverted) {
      		alledges = g.leavingEdges(n2, marker);
      	} else {
      		alledges = g.arrivingEdges(n2, marker);
      	}
      	if (alledges != null && alledges.size() > 0) {
		      for (Iterator it = alledges.iterator(); it.hasNext();) {
		     	 GraphEdge e3 = (GraphEdge) it.next();
	   		 	 // Only edges carrying mark 12 are followed. The walk takes the first such edge
	   		 	 // and returns, so it traces a single parent chain. It stops when no marked edge
	   		 	 // arrives, giving false.
	   		 	 if (e3.getMark(LayoutUtil.TREE_EDGE)) {
				   	 GraphNode n3 = inverted ? e3.getDestination() : e3.getSource();
				   	 if (n3 == n1) {
				   		 return true;
				   	 } else {
				    	 return isAncestor(g, n1, n3, inverted, marker);
				   	 }
				 	 }
			 	}
      	}
      }
    }
    return ans;
	}
	
	/**
	 * Replace shape, if possible.
	 * @param eshape graph edge shape to update
	 * @param shapename new shape name
	 */
	protected static void replaceEdgeShape(GraphEdgeShape eshape, String shapename) {
		if (eshape != null && shapename != null) {
			// If the clone is not a GraphEdgeShape, the edge keeps its current shape.
			DrawShapeBase sh = DrawShapeFactory.cloneDrawShape(DrawShapeFactory.getInstance().getPrototype(shapename), null, 18);
			if (sh instanceof GraphEdgeShape) {
				eshape.setEdgeShape(((GraphEdgeShape)sh).getEdgeShape());
			}
		}
	}
	
}
