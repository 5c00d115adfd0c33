/*
 * Runs breadth-first and depth-first searches, acyclicity testing, topological sorting and
 * connected-component grouping over a Graph. Each search first wraps every node of g in an SNode,
 * which stores itself as the node's aux object, so during the walk an edge's destination is mapped
 * back to its color, times and predecessor through getAux. The depth-first passes share the static
 * timing counter t, reset at the start of each run, and isDAG and topologicalSort are both built
 * on the same DFS routine. main builds a sample graph and prints the result of each working
 * routine.
 */
package xj.graph2d.graph;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * A number of Basic Graph algorithms.
 */
public class GraphAlgorithms {

	/**
	 * Discovery and finish timestamps for DFS; it is static, so every call shares it, and DFS
	 * resets it to 0 before each run.
	 */
	private static int t=0;	// timing counter
    /**
     * Search colors: WHITE not yet reached, GRAY reached but not finished, BLACK finished; the
     * static block sets them to 0, 1 and 2.
     */
    private static int WHITE;
    private static int GRAY;
    private static int BLACK;
	static {
		WHITE = 0;
		GRAY = 1;
		BLACK = 2;
	}

	// Breadth First Search
    public static void breadthFirstSearch(Graph g, NodeAction action) {
        if (g == null)
            return;
        // Starts from whichever node g.nodes() yields first; an empty graph does nothing.
        Iterator nodes = g.nodes();
        if (nodes.hasNext())
			breadthFirstSearch(g, (GraphNode)nodes.next(), action);
	}
    public static void breadthFirstSearch(Graph g, GraphNode n, NodeAction action) {
        if (g == null || n == null)
            return;

		SNode source=null;
		SNode u;
		SNode v;
		// Every node gets a fresh WHITE SNode before the walk, so state from an earlier search is
		// discarded and each edge destination can be cast back from getAux; only the start node n
		// becomes GRAY with distance 0.
		Iterator nodes = g.nodes();
        while (nodes.hasNext()) {
			u = new SNode((GraphNode)nodes.next());
			if (u.node == n) {
				u.color = GRAY; // visited
				u.d = 0;
				source = u;
			}
        }

		// source should not be null
		if (source == null)
			return;

		// The source is reported first and every other node when it is first discovered, so
		// action.visit runs once per node reachable from n and never for unreachable ones.
		if (action != null)
			action.visit(source.node);

		// FIFO queue of GRAY nodes: read at index 0 and removed only after all of its leaving
		// edges have been scanned.
		List q = new LinkedList();
		q.add(source);
		while (q.size() > 0) {
			u = (SNode)q.get(0);
			Set edges = g.leavingEdges(u.node);
			if (edges != null) {
				Iterator iter = edges.iterator();
				while (iter.hasNext()) {
					GraphEdge ge = (GraphEdge)iter.next();
					v = (SNode)ge.getDestination().getAux();
					// Only WHITE destinations are enqueued, which keeps each node in the queue at
					// most once; d becomes the hop count from the source, e.g. a→c→b with no edge
					// a→b gives b a d of 2, and p records the path back.
					if (v.color == WHITE) {
						v.color = GRAY;
						if (action != null)
							action.visit(v.node);
						v.d = u.d+1;
						v.p = u;
						q.add(v);
					}
				}
			}
			u.color = BLACK;	// finished
			q.remove(0);
		}
 	}

	// Depth First Search
	// returns true if there are the back edges (therefore, cycle)
	public static boolean depthFirstSearch(Graph g, NodeAction action) {
		return DFS(g, action, null);
	}

	private static boolean DFS(Graph g, NodeAction action, List linearlist) {
		boolean hasCycle=false;
        if (g == null)
            return false;
		Iterator nodes = g.nodes();
		List svlist = new ArrayList();
		SNode u;
        while (nodes.hasNext()) {
			u = new SNode((GraphNode)nodes.next());
			svlist.add(u);
		}
	
		// Reset here so d and f count from 0 in each run.
		t=0;	// timing counter
		Iterator iter = svlist.iterator();
		while (iter.hasNext()) {
			u = (SNode)iter.next();
			if (u.color == WHITE)
            	hasCycle |= DFSVisit(g, u, action, linearlist);
		}
		return hasCycle;
	}

	private static boolean DFSVisit(Graph g, SNode u, NodeAction action, List linearlist) {
		boolean hasCycle=false;
        if (u == null)
            return false;
		if (action != null)
			action.visit(u.node);
		// d and f come from the same counter, so every node gets d < f and a descendant's interval
		// nests inside its ancestor's.
		u.color = GRAY;	// visited
		u.d = t++;
		Set edges = g.leavingEdges(u.node);
		if (edges != null) {
			SNode v;
			Iterator iter = edges.iterator();
			while (iter.hasNext()) {
				GraphEdge ge = (GraphEdge)iter.next();
				v = (SNode)ge.getDestination().getAux();
				// WHITE destinations become children of u; a GRAY destination is an ancestor still
				// in progress, so the edge closes a cycle; BLACK destinations are already finished
				// and add nothing.
				if (v.color == WHITE) {
					v.p = u;
                	hasCycle |= DFSVisit(g, v, action, linearlist);
				} else if (v.color == GRAY) // got a cycle
					hasCycle = true;
			}
		}
		u.color = BLACK; // finished
		u.f = t++;
		// Prepending at finish time orders nodes by decreasing finish time: for the chain a→c→b
		// the finishes go b, c, a and the list ends as [a, c, b], a topological order when there
		// is no cycle.
		if (linearlist != null)
			linearlist.add(0, u.node);
		return hasCycle;
    }

	// test if DAG
	public static boolean isDAG (Graph g) {
		// A graph is acyclic exactly when the DFS finds no edge into a GRAY node; a null or empty
		// graph counts as a DAG.
		return !depthFirstSearch(g, null);
	}

	// linear topological sort
	public static List<GraphNode> topologicalSort (Graph g) {
		// Returns the DFS finish order; the cycle flag is not returned, so the order is a
		// topological one only when isDAG(g) holds.
		List list = new LinkedList();
        DFS(g, null, list);
		return list;
	}

	public static Set getConnectedComponents(Graph g) {
        if (g != null) {
            // Union-find grouping: every node starts in its own set, then each edge merges the
            // sets of its two ends regardless of direction; a null graph gives null.
            DisjointSetForest disjointForest = new DisjointSetForest();

            Iterator iter = g.nodes();
            while (iter.hasNext()) {
                disjointForest.makeSet((GraphNode)iter.next());
            }
            for (iter = g.edges(); iter.hasNext();) {
                GraphEdge edge = (GraphEdge)iter.next();
                GraphNode n1 = edge.getSource();
                GraphNode n2 = edge.getDestination();
                GraphNode root1 = (GraphNode)disjointForest.findSet(n1);
                GraphNode root2 = (GraphNode)disjointForest.findSet(n2);
                // Roots are compared by identity so sets that are already joined are not merged
                // again.
                if (root1 != root2)
                    disjointForest.union(n1, n2);
            }
            return disjointForest.getTrees();
        }
        return null;
    }

	// Minimum Spanning Tree Kruskal Algorithm
	public static Set getMST_Kruskal (Graph g) {
		return null;
	}

	// Minimum Spanning Tree Prim Algorithm
	public static Set getMST_Prim (Graph g) {
		return null;
	}

	// shortest path Dijkstra Algorithm
	public static List getShortestPath_Dijkstra (Graph g) {
		return null;
	}

    public static void main(String[] args) {
        // Sample graph of ten nodes and seven edges whose components are {a,b,c,d}, {e,f,g}, {h,i}
        // and the isolated {j}; the edges form no directed cycle.
        Graph g = new AbstractGraph();

        // create nodes
        AbstractGraphNode a = new AbstractGraphNode("a");
        AbstractGraphNode b = new AbstractGraphNode("b");
        AbstractGraphNode c = new AbstractGraphNode("c");
        AbstractGraphNode d = new AbstractGraphNode("d");
        AbstractGraphNode e = new AbstractGraphNode("e");
        AbstractGraphNode f = new AbstractGraphNode("f");
        AbstractGraphNode nd_g = new AbstractGraphNode("g");
        AbstractGraphNode h = new AbstractGraphNode("h");
        AbstractGraphNode i = new AbstractGraphNode("i");
        AbstractGraphNode j = new AbstractGraphNode("j");

		// add nodes
        g.addNode(a);
        g.addNode(b);
        g.addNode(c);
        g.addNode(d);
        g.addNode(e);
        g.addNode(f);
        g.addNode(nd_g);
        g.addNode(h);
        g.addNode(i);
        g.addNode(j);

		// create edges
        AbstractGraphEdge ab = new AbstractGraphEdge(a, b);
        AbstractGraphEdge ac = new AbstractGraphEdge(a, c);
        AbstractGraphEdge cb = new AbstractGraphEdge(c, b);
        AbstractGraphEdge db = new AbstractGraphEdge(d, b);
        AbstractGraphEdge ef = new AbstractGraphEdge(e, f);
        AbstractGraphEdge eg = new AbstractGraphEdge(e, nd_g);
        AbstractGraphEdge hi = new AbstractGraphEdge(h, i);

		// add edges
        g.addEdge(ab);
        g.addEdge(ac);
        g.addEdge(cb);
        g.addEdge(db);
        g.addEdge(ef);
        g.addEdge(eg);
        g.addEdge(hi);

        System.out.println("Graph g1:");
        System.out.println(g);
        System.out.println();
        Set set =  GraphAlgorithms.getConnectedComponents(g);
        System.out.println("Connected components of g1");
        // Each element of the result is read as a Set of nodes and printed on one line.
        for (Iterator iter = set.iterator(); iter.hasNext();) {
            set = (Set)iter.next();
            for (Iterator iter2 = set.iterator(); iter2.hasNext();)
                System.out.print(iter2.next() + " ");
            System.out.println();
        }

		// visitor
		NodeAction v = new NodeVisitor();

        System.out.println();
        System.out.println("breadthFirstSearch g1");
        // Searches from a, so only a, b and c, the nodes reachable from it, are printed.
        breadthFirstSearch(g, a, v);

        System.out.println();
        System.out.println("depthFirstSearch g1");
        depthFirstSearch(g, v);

        System.out.println();
        System.out.println("isDag(g1): " + isDAG(g));

        System.out.println();
        System.out.println("toplogical sort g1");
        for (Iterator iter = topologicalSort(g).iterator(); iter.hasNext(); )
            System.out.println(iter.next());
    }

    //// NodeVisitor for Tracing
    ///////////////////////////
    public static class NodeVisitor implements NodeAction {
		/**
		 * The search routines ignore the boolean returned by visit, so returning false does not
		 * stop a traversal.
		 */
		public boolean visit(GraphNode n) {
			System.out.println("visit: " + n);
			return false;
		}
    }

	// temporary search info
	//////////////////////
    private static class SNode {
        /**
         * Per-search record attached to a node through setAux; d is hop distance in BFS but
         * discovery time in DFS, and stays -1 for nodes a BFS never reaches.
         */
        GraphNode node;
        int color;
        int d;  // shortest distance
        int f;  // finish time(DFS)
        SNode p; // predecessor
 		SNode (GraphNode n) {
            node = n;
            color = WHITE; 
            d = -1; 
            f = 0; 
            p = null;
            if (n != null)
                n.setAux(this);
        }
    }
}
