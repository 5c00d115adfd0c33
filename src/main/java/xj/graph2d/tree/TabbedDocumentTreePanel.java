package xj.graph2d.tree;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import xj.graph2d.DocumentChangeListener;
import xj.graph2d.DrawShape;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.app.GraphApp;

/**
 * Tabbed view onto the document tree. Contains a graph tree and a plain
 * shape tree of the same document.
 */
@SuppressWarnings("serial") public class TabbedDocumentTreePanel 
extends JPanel
implements DocumentChangeListener
{
	/**
	 * trees and labels are parallel arrays; index i is tab i.
	 */
	protected DocumentTreePane[] trees;
	protected String[] labels;
	protected GraphApp main;
	
	public TabbedDocumentTreePanel( GraphApp main, Map specialTypeMap ) {
		super();
		this.main = main;
		trees = new DocumentTreePane[2];
		labels = new String[2];
		// The graph view is tab 0 and the plain shape view is tab 1.
		trees[0] = new GraphDocumentTreePane( main, specialTypeMap );
		labels[0] = "graph";
		trees[1] = new DocumentTreePane( main, specialTypeMap );
		labels[1] = "shapes";
		JTabbedPane tabbedPane = new JTabbedPane();
		for( int i=0,n=trees.length; i<n; i++ ) {
			tabbedPane.add( labels[i], trees[i] );
		}
		setLayout( new BorderLayout() );
		add(tabbedPane, BorderLayout.CENTER);
		// Registering here sends document events to both trees through the methods below.
		SimpleDrawDocument doc = main.getDoc();
		if( doc != null ) {
			doc.setDocumentChangeListener( this );
		}
	}
	
	/**
	 * Shape state changed; update the trees.
	 */
	public void shapeChanged( DrawShape shape ) {
		// Each event goes to every tree in array order; null entries are skipped.
		for( int i=0,n=trees.length; i<n; i++ ) {
			if( trees[i] != null ) {
				trees[i].shapeChanged( shape );
			}
		}
	}

	/**
	 * Select tree-node.
	 */
	public void shapeSelected( DrawShape shape ) {
		for( int i=0,n=trees.length; i<n; i++ ) {
			if( trees[i] != null ) {
				trees[i].shapeSelected( shape );
			}
		}
	}
	
	/**
	 * Builds a tree node for the corresponding shape.
	 */
	public void shapeAdded( DrawShape shape ) {
		for( int i=0,n=trees.length; i<n; i++ ) {
			if( trees[i] != null ) {
				trees[i].shapeAdded( shape );
			}
		}
	}
	
	/**
	 * Removes the tree-node corresponding to the shape.
	 */
	public void shapeRemoved( DrawShape shape ) {
		for( int i=0,n=trees.length; i<n; i++ ) {
			if( trees[i] != null ) {
				trees[i].shapeRemoved( shape );
			}
		}
	}
	
	/**
	 * Update tree highlights.
	 */
	public void selectionSetUpdated() {
		for( int i=0,n=trees.length; i<n; i++ ) {
			if( trees[i] != null ) {
				trees[i].selectionSetUpdated();
			}
		}
	}

	/**
	 * Removes all tree-nodes.
	 */
	public void clear() {
		for( int i=0,n=trees.length; i<n; i++ ) {
			if( trees[i] != null ) {
				trees[i].clear();
			}
		}
	}

	/**
	 * Refreshes all trees.
	 */
	public void refresh() {
		for( int i=0,n=trees.length; i<n; i++ ) {
			if( trees[i] != null ) {
				trees[i].refresh();
			}
		}
	}

	/**
	 * Resets all trees and registers this panel again as the change
	 * listener of the current document.
	 */
	public void reset() {
		// The trees are reset first. The panel then registers with the document the application
		// holds now, which may differ from the one at construction.
		for( int i=0,n=trees.length; i<n; i++ ) {
			if( trees[i] != null ) {
				trees[i].reset();
			}
		}
		if( main != null ) {
			SimpleDrawDocument doc = main.getDoc();
			if( doc != null ) {
				doc.setDocumentChangeListener( this );
			}
		}
	}
}
