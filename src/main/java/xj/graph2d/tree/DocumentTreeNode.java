/*
 * Root node of the shape tree, labelled and tooltipped with its document's name.
 */
package xj.graph2d.tree;

import javax.swing.tree.DefaultMutableTreeNode;

import xj.graph2d.SimpleDrawDocument;
import xj.gui.TreeNodeToolTips;

public class DocumentTreeNode extends DefaultMutableTreeNode
    implements TreeNodeToolTips
{
    protected SimpleDrawDocument doc;

    public DocumentTreeNode( SimpleDrawDocument doc )
    {
	this.doc = doc;
    }

    /**
     * Lets the root be pointed at another document without rebuilding the tree.
     */
    public void setDocument( SimpleDrawDocument doc )
    {
	this.doc = doc;
    }

    /**
     * Returns null when no document is set.
     */
    public String toString()
    {
	String name = null;
	if (doc != null) {
	    name = doc.getName();
	}

	return name;
    }

    public String getTip()
    {
	return toString();
    }
}
