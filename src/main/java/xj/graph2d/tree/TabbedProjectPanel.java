/*
 * Lays out two tabs: a project pane and a tabbed document tree for the diagram. Every
 * DocumentChangeListener method forwards the event to the pane at index 1, but only when that pane
 * implements the interface. The TabbedDocumentTreePanel built in the constructor does implement
 * it. The project pane receives no document events. The panel never registers itself with a
 * document, so events reach it only from a caller that holds a reference to it.
 */
package xj.graph2d.tree;

import java.awt.BorderLayout;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import xj.graph2d.DocumentChangeListener;
import xj.graph2d.DrawShape;
import xj.graph2d.app.GraphApp;
import xj.graph2d.app.LookAndFeelManager;

/**
 * Tabs for the project pane and the document tree.
 */
@SuppressWarnings("serial") public class TabbedProjectPanel 
	extends JPanel
	implements DocumentChangeListener
{
	/**
	 * These are parallel arrays indexed by tab, where 0 is the project pane and 1 is the diagram
	 * tree. All four must keep the same length for the loop in the constructor to work.
	 */
	protected JPanel[] panes = new JPanel[2];
	protected String[] labels = new String[2];
	/**
	 * Never filled, so addTab receives null icons and the tabs show text only.
	 */
	protected Icon[] tabIcons = new Icon[2];
	protected String[] tabTips = new String[2];
	protected ProjectPane projPane;
	
	public TabbedProjectPanel( GraphApp main, Map specialTypeMap ) {
		super();
		panes[0] = projPane = new ProjectPane( main, specialTypeMap );
		labels[0] = "Project";
		tabTips[0] = "";
		panes[1] = new TabbedDocumentTreePanel( main, specialTypeMap );
		labels[1] = "Diagram";
		tabTips[1] = "";
		final JTabbedPane tabbedPane = new JTabbedPane();
		for( int i=0,n=panes.length; i<n; i++ ) {
			tabbedPane.addTab( labels[i], tabIcons[i], panes[i], tabTips[i] );
		}
		// Tabs sit at the bottom by default. Under the Substance look-and-feel they move to the
		// left, and the vertical orientation client property is set.
		tabbedPane.setTabPlacement( JTabbedPane.BOTTOM );
		if( LookAndFeelManager.getInstance().isSubstanceLnF() ) {
			tabbedPane.setTabPlacement( JTabbedPane.LEFT );
			tabbedPane.putClientProperty( "substancelaf.tabbedpaneverticalOrientation", true );
		}
		setLayout( new BorderLayout() );
		add( tabbedPane, BorderLayout.CENTER );
	}

	/**
	 * @return project-pane component
	 */
	public ProjectPane getProjectPane() {
		return projPane;
	}
	
	// ------------------------ DocumentChangeListener ------------------------
	
	/**
	 * Shape state changed; update the document tree.
	 */
	public void shapeChanged( DrawShape shape ) {
		// The instanceof test also covers a null pane, because instanceof on null is false and the
		// call is then skipped.
		if( panes[1] instanceof DocumentChangeListener ) {
			((DocumentChangeListener)panes[1]).shapeChanged( shape );
		}
	}

	/**
	 * Select tree-node.
	 */
	public void shapeSelected( DrawShape shape ) {
		if( panes[1] instanceof DocumentChangeListener ) {
			((DocumentChangeListener)panes[1]).shapeSelected( shape );
		}
	}
	
	/**
	 * Builds a tree node for the corresponding shape.
	 */
	public void shapeAdded( DrawShape shape ) {
		if( panes[1] instanceof DocumentChangeListener ) {
			((DocumentChangeListener)panes[1]).shapeAdded( shape );
		}
	}

	/**
	 * Removes the tree-node corresponding to the shape.
	 */
	public void shapeRemoved( DrawShape shape ) {
		if( panes[1] instanceof DocumentChangeListener ) {
			((DocumentChangeListener)panes[1]).shapeRemoved( shape );
		}
	}
	
	/**
	 * Update tree highlights.
	 */
	public void selectionSetUpdated() {
		if( panes[1] instanceof DocumentChangeListener ) {
			((DocumentChangeListener)panes[1]).selectionSetUpdated();
		}
	}

	/**
	 * Removes all tree-nodes.
	 */
	public void clear() {
		if( panes[1] instanceof DocumentChangeListener ) {
			((DocumentChangeListener)panes[1]).clear();
		}
	}

	/**
	 * Refreshes the document tree.
	 */
	public void refresh() {
		if( panes[1] instanceof DocumentChangeListener ) {
			((DocumentChangeListener)panes[1]).refresh();
		}
	}

	/**
	 * Resets the document tree.
	 */
	public void reset() {
		if( panes[1] instanceof DocumentChangeListener ) {
			((DocumentChangeListener)panes[1]).reset();
		}
	}
}
