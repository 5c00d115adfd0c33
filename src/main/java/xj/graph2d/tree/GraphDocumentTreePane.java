package xj.graph2d.tree;

import java.util.Iterator;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import xj.graph2d.DrawShape;
import xj.graph2d.Group;
import xj.graph2d.app.GraphApp;
import xj.graph2d.graph.GraphComponent;
import xj.graph2d.graph.GraphEdge;
import xj.graph2d.graph.GraphNode;
import xj.graph2d.graph.HyperGraphNode;

/**
 * A document tree view that groups graph nodes and graph edges in
 * separate sub-trees.
 */
@SuppressWarnings("serial") public class GraphDocumentTreePane 
	extends DocumentTreePane 
{
	protected DefaultMutableTreeNode nodeSet;
	protected DefaultMutableTreeNode edgeSet;
	
	public GraphDocumentTreePane( GraphApp main, Map specialTypeMap )
	{
		super( main, specialTypeMap );
		
		// This view turns the flag off, unlike the plain shape tree.
		showAtomicDeatil = false;
	}
	
	/**
	 * Builds the document tree with the node set and edge set nodes.
	 */
	@Override protected void buildDocumentTree( Map specialTypeMap ) {
		if( doc != null ) {
			super.buildDocumentTree( specialTypeMap );
			// The Nodes and Edges groups exist only after a tree is built with a document; while
			// doc is null they stay null.
			nodeSet = new GraphTreeNode( GraphTreeNode.GRAPH_NODE_SET );
			edgeSet = new GraphTreeNode( GraphTreeNode.GRAPH_EDGE_SET );
			// Indexes 0 and 1 keep the Nodes and Edges groups ahead of every other child of root.
			model.insertNodeInto( nodeSet, root, 0 );
			model.insertNodeInto( edgeSet, root, 1 );
		}
	}
	
	/**
	 * Re-build the tree from scratch.
	 */
	@Override protected void refreshTree() {
		removeAllTreeNodes( root );
		removeAllTreeNodes( nodeSet );
		removeAllTreeNodes( edgeSet );
		root.setDocument( doc );
		// Top-level graph nodes go under Nodes, edges under Edges, and other shapes directly under
		// root. Shapes of the document group are added under root after them.
		for( Iterator iter = doc.iterator(); iter.hasNext(); ) {
			DrawShape shape = (DrawShape)iter.next();
			if( shape != null ) {
				if( shape instanceof GraphNode ) {
					buildTreeNode( nodeSet, shape );
				} else if( shape instanceof GraphEdge ) {
					buildTreeNode( edgeSet, shape );
				} else {
					buildTreeNode( root, shape );
				}
			}
		}
		Group group = doc.getGroup();
		if( group != null ) {
			for( Iterator iter = group.allShapes(); iter.hasNext(); ) {
				DrawShape shape = (DrawShape)iter.next();
				if( shape != null ) {
					buildTreeNode( root, shape );
				}
			}
		}
		TreeNode[] pathNodes = root.getPath();
		TreePath path = new TreePath( pathNodes );
		tree.expandPath( path );
		validate();
	}
	
	/**
	 * Finds tree-node, if any, that corresponds to the specified shape.
	 * @param shape the shape to look-up
	 * @return tree-node, or null if tree-node does not exist.
	 */
	@Override protected DrawShapeTreeNode findTreeNode( DrawShape shape ) {
		// Searches Nodes, then Edges, then root; the first match wins.
		DrawShapeTreeNode node = findTreeNode( nodeSet, shape );
		if( node == null ) {
			node = findTreeNode( edgeSet, shape );
		}
		if( node == null ) {
			node = findTreeNode( root, shape );
		}
		return node;
	}
	
	/**
	 * Occurs when a shape is added to the document.
	 * @param shape the new shape
	 */
	@Override public void shapeAdded( DrawShape shape ) {
		if( shape != null ) {
			DrawShape parent = shape.getParent();
			DrawShapeTreeNode node = null;
			if( shape instanceof GraphComponent ) {
				// Components inside a HyperGraphNode nest under that parent's tree node, not in
				// the Nodes or Edges groups.
				if( parent instanceof HyperGraphNode ) {
					DrawShapeTreeNode parentNode = findTreeNode( parent );
					node = buildTreeNode( parentNode, shape );
				} else if( shape instanceof GraphNode ) {
					node = buildTreeNode( nodeSet, shape );
				} else if( shape instanceof GraphEdge ) {
					node = buildTreeNode( edgeSet, shape );
				} else {
					node = buildTreeNode( root, shape );
				}
			} else {
		      if( parent != null ) {
		        DrawShapeTreeNode parentNode = findTreeNode( parent );
		        node = buildTreeNode( parentNode, shape );
		      } else {
			    node = buildTreeNode( root, shape );
		      }
			}
			// Selects the new tree node. The shape's properties are shown even when no tree node
			// was built.
			if( node != null ) {
				TreeNode[] pathNodes = node.getPath();
				TreePath path = new TreePath( pathNodes );
				tree.setSelectionPath( path );
				validate();
			}
			if( main != null ) {
				main.showShapeProperties( shape );
			}
		}
	}
	
	/**
	 * Clear the tree.
	 */
	@Override public void clear() {
		removeAllTreeNodes( root );
		removeAllTreeNodes( nodeSet );
		removeAllTreeNodes( edgeSet );
		validate();
	}
	
}
