package xj.graph2d.tree;

import javax.swing.tree.DefaultMutableTreeNode;

import xj.gui.TreeNodeToolTips;

/**
 * A node in a document-tree grouping either the graph nodes or the
 * graph edges.
 */
@SuppressWarnings("serial") public class GraphTreeNode
	extends DefaultMutableTreeNode
	implements TreeNodeToolTips
{
	/**
	 * Any other type makes toString and getTip return null.
	 */
	public static final int GRAPH_NODE_SET = 0;
	public static final int GRAPH_EDGE_SET = 1;
	protected int nodetype;

	public GraphTreeNode( int nodetype ) {
		super();
		this.nodetype = nodetype;
	}

	/**
	 * Return either "Nodes" or "Edges", or null for an unknown type.
	 */
	public String toString() {
		if( nodetype == GRAPH_NODE_SET ) {
			return "Nodes";
		} else if( nodetype == GRAPH_EDGE_SET ) {
			return "Edges";
		} else {
			return null;
		}
	}

	/**
	 * Tooltips for nodes.
	 */
	public String getTip() {
		return toString();
	}

}
