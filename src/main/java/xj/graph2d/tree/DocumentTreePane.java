/*
 * Shows the shapes of the application's current document as a JTree and keeps the tree and the
 * document in step in both directions. As the document's change listener, the pane patches the
 * tree when shapes are added, removed or changed, and it mirrors the document's selection onto
 * tree rows. A mouse listener on the tree pushes clicks back to the document as a selection,
 * followed by canvas repaints and property-panel updates. Every tree change goes through the
 * DefaultTreeModel so the JTree is notified. buildDocumentTree, which needs a non-null document,
 * must have run before refresh or any callback, since it creates the root, tree and model those
 * methods use.
 */
package xj.graph2d.tree;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import xj.graph2d.BoxGroup;
import xj.graph2d.CompoundDrawShape;
import xj.graph2d.DocumentChangeListener;
import xj.graph2d.DrawCanvas;
import xj.graph2d.DrawShape;
import xj.graph2d.Group;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;
import xj.graph2d.TextShape;
import xj.graph2d.app.DrawApp;

public class DocumentTreePane extends JPanel
    implements DocumentChangeListener
{
    protected DrawApp main;
    protected SimpleDrawDocument doc;
    protected SimpleDrawView view;
    protected DrawCanvas canvas;
    protected JTree tree;
    protected DocumentTreeNode root;
    protected DefaultTreeModel model;
    protected JScrollPane scroll;
    protected MouseListener treeListener;
    protected TreeNode curNode = null;
    /**
     * When false, the children of atomic shapes are not added to the tree.
     */
    protected boolean showAtomicDeatil = true;
    protected static final boolean debug = false;

    public DocumentTreePane( DrawApp main, Map map )
    {
	super();

	this.main = main;
	// Without an app the panel is left empty, with no layout, tree or listener.
	if (main == null) return;

	doc = main.getDoc();
	view = main.getView();
	if (view != null) {
	    canvas = view.getCanvas();
	}
	if (doc != null) {
	    // Registers this pane as the document's change listener so that edits reach the callbacks
	    // below.
	    doc.setDocumentChangeListener( this );
	}

	setLayout( new BorderLayout() );
	scroll = new JScrollPane();
	add( scroll, BorderLayout.CENTER );
	buildDocumentTree( map );
    }

    protected void buildDocumentTree( Map map )
    {
	if (doc == null) return;

	root = new DocumentTreeNode( doc );
	tree = new JTree( root );
	// A JTree shows tooltips only after it is registered with the tooltip manager; the renderer's
	// setToolTipText supplies the text.
	ToolTipManager.sharedInstance().registerComponent( tree );

	DocumentTreeCellRenderer treeCellRenderer =
	    new DocumentTreeCellRenderer( map );
	tree.setCellRenderer( treeCellRenderer );
	tree.setShowsRootHandles( true );

	treeListener = new TreeListener();
	tree.addMouseListener( treeListener );

	// The JTree(TreeNode) constructor builds a DefaultTreeModel, so this cast holds.
	model = (DefaultTreeModel)tree.getModel();
	scroll.setViewportView( tree );
	validate();
    }

    protected void refreshTree()
    {
	// Rebuilds the tree from scratch: the old shape nodes are dropped, top-level shapes are added
	// in iteration order, and the members of the document's group are appended after them.
	removeAllTreeNodes( root );

	root.setDocument( doc );
	Iterator itor = doc.iterator();
	while (itor.hasNext()) {
	    DrawShape shape = (DrawShape)itor.next();
	    if (shape != null) {
		buildTreeNode( root, shape );
	    }
	}
	Group selset = doc.getGroup();
	if (selset != null) {
	    Iterator itor2 = selset.allShapes();
	    while (itor2.hasNext()) {
		DrawShape shape = (DrawShape)itor2.next();
		if (shape != null) buildTreeNode( root, shape );
	    }
	}
	// Expands the root so the top-level shapes are visible after the rebuild.
	TreeNode[] path = (TreeNode[])root.getPath();
	TreePath treePath = new TreePath( path );
	tree.expandPath( treePath );
	validate();
    }

    protected void removeAllTreeNodes( DefaultMutableTreeNode parent )
    {
	if (parent == null) return;

	// Walks the children from last to first so that removing one does not shift the indices still
	// to be visited. Only DrawShapeTreeNode children are removed; each is detached through the
	// model first, and then its own children are removed the same way.
	for (int i = parent.getChildCount()-1; i >= 0; i--) {
	    Object obj = parent.getChildAt( i );
	    if ( obj instanceof DrawShapeTreeNode ) {
		DrawShapeTreeNode dstn = (DrawShapeTreeNode)obj;
		model.removeNodeFromParent( dstn );
		if (model.isLeaf( dstn ) == false) {
		    removeAllTreeNodes( dstn );
		}
	    }
	}
    }

    protected DrawShapeTreeNode buildTreeNode( DefaultMutableTreeNode parent,
					       DrawShape shape )
    {
	// An index of -1 lets buildTreeNode choose the position itself.
	return buildTreeNode( parent, shape, -1 );
    }

    protected DrawShapeTreeNode buildTreeNode( DefaultMutableTreeNode parent,
					       DrawShape shape, int index )
    {
	DrawShapeTreeNode dstn = null;
	if ((parent == null) || (shape == null)) return dstn;

	// A top-level shape with a negative index goes at the end. A child shape with index -1 goes at
	// its position within its parent shape. Any other given index is used as it is.
	DrawShape shapeParent = shape.getParent();
	if (shapeParent == null) {
	    if (index < 0) {
		index = parent.getChildCount();
	    }
	}
	else {
	    if (index == -1) {
		index = shapeParent.indexOfShape( shape );
	    }
	}

	// Check for valid insert location.
	if ((index < 0) || (index > parent.getChildCount())) {
	    // Out-of-range positions fall back to appending. For example, if a shape's children are an
	    // invisible A and a visible B, A gets no node, so B's index 1 exceeds the node's 0
	    // children and B is appended at 0.
	    index = parent.getChildCount();
	}

	dstn = new DrawShapeTreeNode( shape );
	// The node is inserted before its children are built, so each child's index is checked against
	// the node's actual child count.
	model.insertNodeInto( dstn, parent, index );
	// Children are added recursively by the same rules: invisible children are skipped, and text
	// children appear only when their string is non-empty.
	if (showAtomicDeatil || (shape.isAtomic() == false)) {
	    if (shape.getShapeCount() > 0) {
		Iterator itor = shape.allShapes();
		while (itor.hasNext()) {
		    DrawShape subShape = (DrawShape)itor.next();
		    if (subShape != null) {
			if (subShape.isVisible() == false) {
			    continue;
			}
			else if (subShape instanceof TextShape) {
			    String s = ((TextShape)subShape).getString();
			    if ((s != null) && (s.length() > 0)) {
				buildTreeNode( dstn, subShape );
			    }
			}
			else {
			    buildTreeNode( dstn, subShape );
			}
		    }
		}
	    }
	}

	return dstn;
    }

    protected DrawShapeTreeNode findTreeNode( DrawShape shape )
    {
	return findTreeNode( root, shape );
    }

    /**
     * Searches depth-first, in child order, for the node whose shape is the same object, and
     * returns the first match or null.
     */
    protected DrawShapeTreeNode findTreeNode( DefaultMutableTreeNode parent,
					      DrawShape shape )
    {
	if ((parent == null) || (shape == null)) return null;
	int n = parent.getChildCount();
	for (int i = 0; i < n; i++) {
	    Object child = parent.getChildAt( i );
	    if ( child instanceof DrawShapeTreeNode ) {
		DrawShapeTreeNode dstn = (DrawShapeTreeNode)child;
		if (shape == dstn.getShape()) {
		    return dstn;
		}
		if (dstn.isLeaf() == false) {
		    DrawShapeTreeNode result = findTreeNode( dstn, shape );
		    if (result != null) {
			return result;
		    }
		}
	    }
	}

	return null;
    }

    //*** Begin - DocumentChangeListener methods *********************

    public void shapeChanged( DrawShape shape )
    {
	if (shape == null) return;

	// A changed shape that has a node is rebuilt in place. A shape without a node, such as an
	// empty text or an invisible child, is reached by rebuilding its nearest ancestor that has a
	// node.
	DrawShapeTreeNode dstn = findTreeNode( shape );
	if ( dstn == null ) {
	    DrawShape parent = shape.getParent();
	    // Climbs the parent chain until an ancestor with a tree node is found; if none has one,
	    // the tree is left unchanged.
	    while (parent != null) {
		DrawShapeTreeNode parentNode = findTreeNode( parent );
		if (parentNode == null) {
		    parent = parent.getParent();
		    continue;
		}

		// Remove the old tree node.
		DefaultMutableTreeNode parentTreeNode =
		    (DefaultMutableTreeNode)parentNode.getParent();
		// Saves the ancestor's position so its rebuilt subtree goes back in the same place.
		int index = parentTreeNode.getIndex( parentNode );
		model.removeNodeFromParent( parentNode );

		// Insert an updated tree node.
		DrawShapeTreeNode testNode = buildTreeNode( parentTreeNode,
							    parent, index );
		// After the rebuild the shape may have its own node; if it still has none, the ancestor's
		// node is selected instead.
		DrawShapeTreeNode finalNode = findTreeNode( shape );
		if (finalNode == null) {
		    finalNode = testNode;
		}

		// Highlight changed shape.
		TreeNode[] path = (TreeNode[])finalNode.getPath();
		TreePath treePath = new TreePath( path );
		tree.setSelectionPath( treePath );

		break;
	    }
	}
	else {
	    // Remove the old tree node.
	    DefaultMutableTreeNode parent =
		(DefaultMutableTreeNode)dstn.getParent();
	    // Removing the node and reinserting it at the saved index keeps sibling order while
	    // picking up the shape's new children, visibility and text.
	    int index = parent.getIndex( dstn );
	    model.removeNodeFromParent( dstn );

	    // Insert an updated tree node.
	    DrawShapeTreeNode testNode = buildTreeNode( parent, shape, index );

	    // Highlight changed shape.
	    TreeNode[] path = (TreeNode[])testNode.getPath();
	    TreePath treePath = new TreePath( path );
	    tree.setSelectionPath( treePath );
	}
    }

    public void shapeSelected( DrawShape shape )
    {
	// For a group, the node of each member is selected. The path array has one slot per member,
	// and a slot stays null for a member without a node. The properties panel is cleared rather
	// than showing one member's properties.
	if (shape instanceof Group) {
	    Group group = (Group)shape;
	    int n = group.getShapeCount();
	    TreePath[] selectionPaths = new TreePath[n];
	    for (int i = 0; i < n; i++) {
		DrawShape child = group.getShape( i );
		if (child != null) {
		    DrawShapeTreeNode dstn = findTreeNode( child );
		    if (dstn != null) {
			TreeNode[] path = (TreeNode[])dstn.getPath();
			selectionPaths[i] = new TreePath( path );
		    }
		}
	    }
	    tree.setSelectionPaths( selectionPaths );

	    if (main != null) {
		main.showShapeProperties( null );
	    }
	}
	else {
	    // A single shape selects its node when it has one, and its properties are shown either
	    // way.
	    DrawShapeTreeNode dstn = findTreeNode( shape );
	    if (dstn != null) {
		TreeNode[] path = (TreeNode[])dstn.getPath();
		TreePath treePath = new TreePath( path );
		tree.setSelectionPath( treePath );
	    }

	    if (main != null) {
		main.showShapeProperties( shape );
	    }
	}
    }

    public void shapeAdded( DrawShape shape )
    {
	if (shape == null) return;

	DrawShapeTreeNode dstn = null;
	DrawShape parent = shape.getParent();
	// A child shape is added under its parent's node. If the parent has no node, buildTreeNode
	// gets a null parent and returns null, so nothing is inserted or selected.
	if (parent != null) {
	    DrawShapeTreeNode parentNode = findTreeNode( parent );
	    dstn = buildTreeNode( parentNode, shape );
	}
	else {
	    dstn = buildTreeNode( root, shape );
	}
	if (dstn != null) {
	    TreeNode[] path = (TreeNode[])dstn.getPath();
	    TreePath treePath = new TreePath( path );
	    tree.setSelectionPath( treePath );
	    validate();
	}

	if (main != null) {
	    main.showShapeProperties( shape );
	}
    }

    public void shapeRemoved( DrawShape shape )
    {
	DrawShapeTreeNode dstn = findTreeNode( shape );
	if (dstn != null) {
	    // Removing the node through the model also drops its whole subtree.
	    model.removeNodeFromParent( dstn );
	    validate();

	    // The properties panel is cleared only when the removed shape is the document's selected
	    // shape.
	    if (shape == doc.getSelectedShape()) {
		if (main != null) {
		    main.showShapeProperties( null );
		}
	    }
	}
    }

    public void selectionSetUpdated()
    {
	Set selSet = doc.getSelectionSet();
	int n = selSet.size();
	// The array is sized to the selection set and filled from the front, so shapes without a tree
	// node leave null slots at the end.
	TreePath[] selectionPaths = new TreePath[n];

	n = 0;
	Iterator itor = selSet.iterator();
	while (itor.hasNext()) {
	    DrawShape shape = (DrawShape)itor.next();
	    if (shape != null) {
		DrawShapeTreeNode dstn = findTreeNode( shape );
		if (dstn != null) {
		    TreeNode[] path = (TreeNode[])dstn.getPath();
		    selectionPaths[n++] = new TreePath( path );
		}
	    }
	}
	tree.setSelectionPaths( selectionPaths );

	if (main != null) {
	    main.showShapeProperties( null );
	}
    }

    public void clear()
    {
	removeAllTreeNodes( root );
	validate();
    }

    public void refresh()
    {
	refreshTree();
    }

    public void reset()
    {
	// Re-reads the document, view and canvas from the app and registers as the listener again
	// before rebuilding the tree.
	if (main == null) return;

	doc = main.getDoc();
	view = main.getView();
	if (view != null) canvas = view.getCanvas();
	if (doc != null) doc.setDocumentChangeListener( this );
	refreshTree();
    }

    //*** End - DocumentChangeListener methods ***********************

    JPopupMenu makePopupMenu()
    {
	JPopupMenu popM = new JPopupMenu();
	JMenuItem menuItem;

	// The Delete item is wired to the app's Edit action with the Cut command, so deleting from the
	// tree goes through that action.
	menuItem = new JMenuItem( "Delete" );
	popM.add( menuItem );
	ActionListener menuDelete = DrawApp.getAction( "Edit" );
	menuItem.setActionCommand( "Cut" );
	menuItem.addActionListener( menuDelete );

	return popM;
    }

    //*** Begin - Listeners **************************************

    class TreeListener extends MouseAdapter
    {
	/**
	 * Row and path under the most recent press; the pane's curNode keeps the most recently clicked
	 * node.
	 */
	protected int selRow;
	protected TreePath selPath;

	public void mousePressed( MouseEvent e )
	{
	    int button = e.getButton();
	    // Every press first clears the document's selected shape and selection set and repaints,
	    // so the selection is then rebuilt from the tree.
	    DrawShape selShape = doc.getSelectedShape();
	    if (selShape != null) {
		doc.setSelectedShape( null, false );
		canvas.repaintShape( selShape, true );
	    }
	    Set selectionSet = doc.getSelectionSet();
	    if (selectionSet.isEmpty() == false) {
		doc.clearSelectionSet();
		canvas.repaint();
	    }
	    int x = e.getX(), y = e.getY();
	    selRow = tree.getRowForLocation( x, y );
	    // With Shift held, the shape of every shape node currently selected in the tree is added
	    // to the selection set and repainted; other nodes are skipped.
	    if ((e.getModifiers() & InputEvent.SHIFT_MASK) != 0) {

		// Handle shift-clicking, selecting more than one shape.

		TreePath[] selectionPaths = tree.getSelectionPaths();
		if ((selectionPaths != null) &&
		    (selectionPaths.length > 0))
		{
		    DrawShape shape;
		    for (int i = 0; i < selectionPaths.length; i++) {
			DefaultMutableTreeNode dmtn =
			    (DefaultMutableTreeNode)
			    selectionPaths[i].getLastPathComponent();
			if ( !(dmtn instanceof DrawShapeTreeNode) ) continue;
			shape = ((DrawShapeTreeNode)dmtn).getShape();
			if (shape != null) {
			    selectionSet.add( shape );
			    canvas.repaintShape( shape, true );
			}
		    }
		}
	    }
	    else {

		// Otherwise a single node is selected.

		selPath = tree.getPathForLocation( x, y );
		// A row of -1 means the press hit no row, so nothing is selected.
		if (selRow != -1) {
		    DrawShape shape;
		    DefaultTreeModel treeModel =
			(DefaultTreeModel)tree.getModel();
		    if (selPath.getPathCount() > 0) {
			curNode = (TreeNode)
			    selPath.getLastPathComponent();
			if ( curNode instanceof DrawShapeTreeNode )
			{
			    shape = ((DrawShapeTreeNode)curNode).getShape();
			    DrawShape parent = shape.getParent();

			    // Shapes inside a BoxGroup are selected on their
			    // own; for other groups the whole group is selected.
			    if (parent instanceof BoxGroup) {
				doc.setSelectedShape( shape, false );
				canvas.repaintShape( shape );
				if (main != null) {
				    main.showShapeProperties( shape );
				}
			    }
			    else if (parent instanceof Group) {
				// Selecting the parent group repaints the whole group and clears the properties
				// panel.
				doc.selectGroup( (Group)parent );
				canvas.repaintShape( parent );
				if (main != null) {
				    main.showShapeProperties( null );
				}
			    }
			    else {
				// A shape outside any group is selected itself; a compound shape gets a cleared
				// properties panel rather than its own properties.
				doc.setSelectedShape( shape, false );
				canvas.repaintShape( shape );
				if (main != null) {
				    // Display new shape properties.
				    if ( !(shape instanceof CompoundDrawShape) ){
					main.showShapeProperties( shape );
				    }
				    else {
					main.showShapeProperties( null );
				    }
				}
			    }
			    // The delete popup opens only over shape nodes, on the platform's popup trigger or
			    // on the third button.
			    if (e.isPopupTrigger() ||
				(button == MouseEvent.BUTTON3))
			    {
				JPopupMenu popupMenu = makePopupMenu();
				if (popupMenu != null) {
				    popupMenu.show( tree, e.getX(), e.getY() );
				}
			    }
			}
			else {
			    // Clicking a row that is not a shape, such as the document root, only clears the
			    // properties panel.
			    if (main != null) {
				// Display new shape properties.
				main.showShapeProperties( null );
			    }
			}
		    }
		}
	    }
	}
    }

    //*** End - Listeners ****************************************
}
