/*
 * When the current document is a graph document, rebuilds its model and shows it as a Swing tree
 * in a new window. buildTree walks the model recursively. Each element becomes a node labelled
 * with its role, name, id and owner id. Under it come one leaf per attribute, then one subtree per
 * owned element. Frames are disposed on close, so each action opens its own independent window.
 */
package xj.graph2d.app;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import xj.graph2d.GraphDocument;
import xj.graph2d.SimpleDrawDocument;

/**
 *  Shows the model of the current graph document as a tree.
 */
class ShowModelTreeListener extends DrawAction implements ActionListener
{
    public void actionPerformed( ActionEvent ev )
    {
	SimpleDrawDocument doc = main.getDoc();
	// Other document kinds are ignored and no window opens.
	if ( doc instanceof xj.graph2d.GraphDocument ){
	    GraphDocument gdoc = (GraphDocument)doc;
	    xj.meta.ModelElement model;

	    gdoc.constructModel();
	    model = gdoc.getModel();

	    DefaultMutableTreeNode root = buildTree( model );

	    JTree tree = new JTree( root );
	    tree.setShowsRootHandles( true );

	    JFrame frame = new JFrame( "Show Model Tree" );
	    frame.setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );
	    frame.setSize( 600, 400 );

	    JScrollPane sp = new JScrollPane( tree );
	    frame.getContentPane().add( sp, BorderLayout.CENTER );

	    frame.setVisible( true );
	}
    }

    /**
     * Returns null for a null element. For example, role "attr", name "Class", id 5 and owner id 3
     * give the label "attr : Class [5] owner=3"; with no role the prefix is dropped.
     */
    private DefaultMutableTreeNode buildTree( xj.meta.ModelElement modelElm )
    {
	if ( modelElm != null ){

	    String elmName = modelElm.getElementName();

	    String role = modelElm.getRoleInOwner();
	    if ( role != null ){
		elmName = role + " : " + elmName;
	    }

	    elmName = elmName + " [" + modelElm.getId() + "]";

            xj.meta.ModelElement owner = modelElm.getOwner();
            if ( owner != null ){
        	elmName += " owner=" + owner.getId();
            } else {
        	elmName += " owner=null";
            }

	    DefaultMutableTreeNode node = new DefaultMutableTreeNode( elmName );

            Set attrs = modelElm.getAllAttirbuteNames();
	    // Attribute leaves are added before child subtrees, in the attribute set's iteration
	    // order.
	    for ( Object obj : attrs ){
		String key = (String)obj;
		Object val = modelElm.getAttribute( key );
		DefaultMutableTreeNode child = new DefaultMutableTreeNode( key + " = " + val );
                node.add( child );
	    }

	    List elms = modelElm.getOwnedElements();
            // Recursion depth equals the depth of the ownership chain below the root.
            for ( Object item : elms ){
                xj.meta.ModelElement subelm = (xj.meta.ModelElement)item;
                DefaultMutableTreeNode treenode = buildTree( subelm );
                node.add( treenode );
            }
	    return node;
	}
	return null;
    }


}
