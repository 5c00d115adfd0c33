/*
 * Shows the projects held by the application's project manager as a Swing tree inside a scroll
 * pane, and keeps the tree, the project manager and the document view tabs in step. Edits made
 * through the pane's public methods first change the project manager, passing false as the last
 * argument, and then update the tree model directly. The ProjectListener callbacks update the tree
 * for changes made elsewhere. A mouse listener on the tree sets the current item and project,
 * opens and shows documents, and builds context menus whose inner action classes call back into
 * these methods. Move and copy take two steps: a menu action records the source node in a shared
 * field, then later mouse motion over the tree offers a "here" popup for the node under the
 * pointer.
 */
package xj.graph2d.tree;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import xj.graph2d.Document;
import xj.graph2d.DocumentException;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.app.DrawApp;
import xj.graph2d.app.EditProjectItemListener;
import xj.graph2d.app.Main;
import xj.graph2d.app.Project;
import xj.graph2d.app.ProjectException;
import xj.graph2d.app.ProjectFolder;
import xj.graph2d.app.ProjectFolderPropertiesListener;
import xj.graph2d.app.ProjectItem;
import xj.graph2d.app.ProjectItemPropertiesListener;
import xj.graph2d.app.ProjectListener;
import xj.graph2d.app.ProjectManager;
import xj.gui.ResourceManager;

/**
 * Implements ProjectListener so that project changes made outside the pane reach the tree; nothing
 * is built unless a non-null application is passed in.
 */
public class ProjectPane extends JPanel implements ProjectListener {

    /**
     * Application window; every view-tab, dialog and document call goes through it. When it is
     * null the constructor builds nothing, so tree, model and scroll stay null.
     */
    protected DrawApp main;

    /**
     * Source of the projects shown; edits made in this pane are written to it before the tree
     * model changes.
     */
    protected ProjectManager projectManager;

    protected JTree tree;

    /**
     * Top node of the tree, built as a ProjectTreeNode with no item; project nodes are its direct
     * children.
     */
    protected DefaultMutableTreeNode root;

    /**
     * Node of the project the manager reports as default, set by refreshTree; projectItemAdded
     * puts items without a parent folder under it.
     */
    protected DefaultMutableTreeNode defaultProject;

    /**
     * Model taken from the tree; every insert and removal goes through it so the JTree receives
     * change events.
     */
    protected DefaultTreeModel model;

    protected JScrollPane scroll;

    protected TreeListener treeListener;

    /** get current selected node. */
    protected TreeNode curNode = null;

    /**
     * documentMap is used only by the cell renderer. The scroll pane must exist before
     * buildProjectTree runs, because that method sets the tree as its viewport view.
     */
    public ProjectPane(DrawApp main, Map documentMap) {
	this.main = main;

	if (main != null) {

	    projectManager = main.getProjectManager();

	    setLayout(new BorderLayout());

	    scroll = new JScrollPane();
	    add(scroll, BorderLayout.CENTER);

	    buildProjectTree(documentMap);
	}
    }

    /** Set a shared project manager. */
    public void setProjectManager(ProjectManager pm) {
	// Rebuilding after the swap makes the tree show the new manager's projects; it needs the tree
	// and model built by the constructor.
	projectManager = pm;
	refreshTree();
    }

    /** Build project tree structure. */
    protected void buildProjectTree(Map documentMap) {

	// The root is created before the JTree so the tree's default model wraps it; the cast of
	// getModel() below relies on that default model being a DefaultTreeModel.
	root = new ProjectTreeNode();
	tree = new JTree(root);
	// Tooltips appear only on components registered with the shared tooltip manager, so the
	// renderer's tooltips need this registration.
	ToolTipManager.sharedInstance().registerComponent(tree);
	tree.setCellRenderer(new DocumentTreeCellRenderer(documentMap));
	tree.setShowsRootHandles(true);

	// One listener handles both presses and motion; motion drives the move and copy popups.
	treeListener = new TreeListener();
	tree.addMouseListener(treeListener);
	tree.addMouseMotionListener(treeListener);

	model = (DefaultTreeModel) tree.getModel();

	scroll.setViewportView(tree);

	refreshTree();
    }

    /** Remove all tree nodes nested under this node. */
    protected void removeAllTreeNodes(DefaultMutableTreeNode curNode) {
	// Walks children from last to first so that removing one does not shift the indexes still to
	// visit. Only children that are DrawShapeTreeNode instances are removed; other children stay
	// in place. After a node is detached, its own subtree is cleared the same way.
	if (curNode != null) {
	    for (int index = curNode.getChildCount() - 1; index >= 0; index--) {
		TreeNode child = curNode.getChildAt(index);
		if (child instanceof DrawShapeTreeNode) {
		    DrawShapeTreeNode childNode = (DrawShapeTreeNode) child;
		    model.removeNodeFromParent(childNode);
		    if (!model.isLeaf(childNode)) {
			removeAllTreeNodes(childNode);
		    }
		}
	    }
	}
    }

    /** Set all project items. */
    protected void refreshTree() {
	// Old nodes are cleared through removeAllTreeNodes before the manager's projects are added
	// again.
	removeAllTreeNodes(root);

	if (projectManager != null) {
	    // index counts only non-null projects, so projects A, null, B go to root positions 0 and
	    // 1, ahead of any node still left under root.
	    int index = 0;
	    for (Iterator iter = projectManager.allProjects(); iter.hasNext(); ) {
		Project p = (Project) iter.next();
		if (p != null) {
		    ProjectTreeNode projectNode = buildTreeNode(root, p, index++);

		    // defaultProject changes only when a default project is found; otherwise it keeps the
		    // node from an earlier build.
		    if (projectManager.isDefaultProject(p)) {
			defaultProject = projectNode;
		    }
		}
	    }

	    // Expanding the root path makes the project nodes visible without a click.
	    TreeNode[] paths = root.getPath();
	    TreePath treePath = new TreePath(paths);
	    tree.expandPath(treePath);
	}

	// validate() lays out the panel again after its tree contents changed.
	validate();
    }

    /** Convert project item to a tree node. */
    protected ProjectTreeNode buildTreeNode(
	DefaultMutableTreeNode parentNode, ProjectItem projectItem) {
	// An index of -1 tells the three-argument overload to append after the parent's current
	// children.
	return buildTreeNode(parentNode, projectItem, -1);
    }

    /** Convert project item to a tree node. */
    protected ProjectTreeNode buildTreeNode(
	DefaultMutableTreeNode parentNode, ProjectItem projectItem, int index) {

	// Returns null when either argument is null, and in that case nothing is inserted.
	ProjectTreeNode curNode = null;

	if (parentNode != null && projectItem != null) {
	    curNode = new ProjectTreeNode(projectItem);
	    // A negative index means append: a parent with 4 children gets the new node at position 4.
	    if (index < 0) {
		index = parentNode.getChildCount();
	    }
	    // The node is attached through the model before its children are built, so each child
	    // insert is reported for a node already in the tree.
	    model.insertNodeInto(curNode, parentNode, index);

	    // Folders are built recursively, with children numbered from 0 in the folder's iteration
	    // order; null entries are skipped without using up an index.
	    if (projectItem instanceof ProjectFolder) {
		ProjectFolder folder = (ProjectFolder) projectItem;
		int fIndex = 0;
		for (Iterator iter = folder.allItems(); iter.hasNext(); ) {
		    ProjectItem item = (ProjectItem) iter.next();
		    if (item != null) {
			buildTreeNode(curNode, item, fIndex++);
		    }
		}
	    }
	}

	return curNode;
    }

    /** Get project tree node from project item. */
    protected ProjectTreeNode findTreeNode(ProjectItem item) {
	return findTreeNode(root, item);
    }

    /** Get project tree node from project item. */
    protected ProjectTreeNode findTreeNode(
	DefaultMutableTreeNode parentNode, ProjectItem projectItem) {

	// Depth-first search that matches by reference (==), not equals; the first match in child
	// order wins. Children that are not ProjectTreeNode are neither matched nor searched.
	if (parentNode != null && projectItem != null) {
	    int n = parentNode.getChildCount();
	    for (int i=0; i<n; i++) {
		TreeNode childNode = parentNode.getChildAt(i);
		if (childNode instanceof ProjectTreeNode) {
		    ProjectTreeNode curNode = (ProjectTreeNode) childNode;

		    if (projectItem == curNode.getProjectItem()) {
			return curNode;
		    } else if (!curNode.isLeaf()) {
			ProjectTreeNode projectNode = findTreeNode(curNode, projectItem);
			if (projectNode != null) {
			    return projectNode;
			}
		    }
		}
	    }
	}

	return null;
    }

    /** Get project tree node from document. */
    protected ProjectTreeNode findTreeNode(SimpleDrawDocument doc) {
	return findTreeNode(root, doc);
    }

    /** Get project tree node from document. */
    protected ProjectTreeNode findTreeNode(DefaultMutableTreeNode parentNode, SimpleDrawDocument doc) {

	// Same depth-first walk as the item search, but compares doc with each item's document by
	// reference; a node with no item cannot match, yet its children are still searched.
	if (parentNode != null && doc != null) {
	    int n = parentNode.getChildCount();
	    for (int i=0; i<n; i++) {
		TreeNode childNode = parentNode.getChildAt(i);
		if (childNode instanceof ProjectTreeNode) {
		    ProjectTreeNode curNode = (ProjectTreeNode) childNode;
		    ProjectItem projectItem = curNode.getProjectItem();
		    if (projectItem != null && doc == projectItem.getDocument()) {
			return curNode;
		    } else if(!curNode.isLeaf()) {
			ProjectTreeNode projectNode = findTreeNode(curNode, doc);
			if (projectNode != null) {
			    return projectNode;
			}
		    }
		}
	    }
	}

	return null;
    }

    /** Find project node. */
    protected ProjectTreeNode findProjectTreeNode(Project project) {
	// Looks only at the root's direct children, where project nodes sit; folders below them are
	// not searched.
	if (project != null) {
	    int n = root.getChildCount();
	    for (int i=0; i<n; i++) {
		TreeNode curNode = root.getChildAt(i);
		if (curNode instanceof ProjectTreeNode) {
		    ProjectTreeNode projectNode = (ProjectTreeNode) curNode;
		    if (project == projectNode.getProjectItem()) {
			return projectNode;
		    }
		}
	    }
	}

	return null;
    }

    /** Add a new project. */
    public void addProject(Project project) {
	// The manager is told first, then a single node is appended under root. The project's folders
	// and items get no nodes here, unlike projectAdded, which builds the whole subtree through
	// buildTreeNode.
	if (project != null) {
	    projectManager.addProject(project, false);

	    /* Convert project to a tree node and add it into root node. */
	    ProjectTreeNode projectNode = new ProjectTreeNode(project);
	    int index = root.getChildCount();
	    model.insertNodeInto(projectNode, root, index);

	    /* Set the selection path to project. */
	    TreeNode[] paths = projectNode.getPath();
	    TreePath treePath = new TreePath(paths);
	    tree.setSelectionPath(treePath);

	    validate();
	}
    }

    /** Load project from path. */
    public void loadProject(String path) {
	if (path != null) {
	    // A failure of any of the three kinds is reported only on standard error together with the
	    // path; the project is then not added, and nothing is thrown to the caller.
	    try {
		Project project = new Project(main);
		project.loadProjectFromPath(path);
		addProject(project);
	    } catch (IOException ex) {
		System.err.println("Load project failed: " + path);
		System.err.println(ex.getMessage());
	    } catch (ProjectException ex) {
		System.err.println("Load project failed: " + path);
		System.err.println(ex.getMessage());
	    } catch (DocumentException ex) {
		System.err.println("Load project failed: " + path);
		System.err.println(ex.getMessage());
	    }
	}
    }

    /** Remove project. */
    public void removeProject(ProjectTreeNode projectNode, Project project) {
	// Both arguments must be non-null. The manager drops the project first, then the view tabs of
	// its documents close, then the node leaves the tree.
	if (projectNode != null && project != null) {

	    projectManager.removeProject(project, false);

	    removeProjectItemView(project);

	    /* Remove it from tree. */
	    model.removeNodeFromParent(projectNode);

	    validate();
	}
    }

    /** Remove tab view for project item. */
    protected void removeProjectItemView(ProjectItem item) {

	// Folders recurse into their items; any other item closes the tab found for its document, but
	// only when findViewTab returns a non-negative index.
	if (item != null) {
	    if (item instanceof ProjectFolder) {
		for (Iterator iter = ((ProjectFolder) item).allItems(); iter.hasNext(); ) {
		    removeProjectItemView((ProjectItem) iter.next());
		}
	    }
	    else {
		SimpleDrawDocument doc = item.getDocument();
		int index = main.findViewTab(doc);
		if (index >= 0) {
		    main.removeViewTabAt(index);
		}
	    }
	}
    }

    /** Add a new folder. */
    public void addProjectFolder(ProjectTreeNode parentNode, String name, ProjectFolder.Type type) {
	// The parent node's item is cast to ProjectFolder, so it must hold one. The new folder is
	// appended as the parent's last child node and then selected.
	if (parentNode != null && name != null) {

	    /* Create a new folder with name. */
	    ProjectFolder folder = new ProjectFolder(name, type);

	    /* Add it into its parent. */
	    ProjectFolder parentFoler = (ProjectFolder) parentNode.getProjectItem();
	    projectManager.addProjectItem(folder, parentFoler, false);

	    /* Convert folder to a tree node and add it into parent node. */
	    ProjectTreeNode folderNode = new ProjectTreeNode(folder);
	    int index = parentNode.getChildCount();
	    model.insertNodeInto(folderNode, parentNode, index);

	    /* Set the selection path to folder. */
	    TreeNode[] paths = folderNode.getPath();
	    TreePath treePath = new TreePath(paths);
	    tree.setSelectionPath(treePath);

	    validate();
	}
    }

    /** Add a project item. */
    public void addProjectItem(ProjectTreeNode parentNode, ProjectItem item) {
	// As with folders, the parent node must hold a ProjectFolder; the item's node is appended as
	// the last child and then selected.
	if (parentNode != null && item != null) {

	    /* Add it into its parent. */
	    ProjectFolder parentFoler = (ProjectFolder) parentNode.getProjectItem();
	    projectManager.addProjectItem(item, parentFoler, false);

	    /* Convert item to a tree node and add it into parent node. */
	    ProjectTreeNode itemNode = new ProjectTreeNode(item);
	    int index = parentNode.getChildCount();
	    model.insertNodeInto(itemNode, parentNode, index);

	    /* Set the selection path to item. */
	    TreeNode[] paths = itemNode.getPath();
	    TreePath treePath = new TreePath(paths);
	    tree.setSelectionPath(treePath);

	    validate();
	}
    }

    /** Remove a project item. */
    public void removeProjectItem(ProjectTreeNode itemNode) {

	// Tabs are closed last, after the node is gone; removeProjectItemView still works at that
	// point because it reads only the item and its document.
	if (itemNode != null) {

	    ProjectItem projectItem = itemNode.getProjectItem();

	    /* Remove it from project. */
	    projectManager.removeProjectItem(projectItem, false);

	    /* Remove it from tree. */
	    model.removeNodeFromParent(itemNode);

	    validate();

	    removeProjectItemView(projectItem);
	}
    }

    /** Move a project item. */
    public void moveProjectItem(ProjectTreeNode sourceNode, ProjectTreeNode targetNode) {

	// Target resolution: a folder target receives the item at its end; for a non-folder target,
	// the item goes into the target's parent at the target's own position. Dropping on the third
	// item of a folder gives index 2, so the moved node lands just before that item.
	if (sourceNode != null && targetNode != null) {

	    ProjectItem sourceItem = sourceNode.getProjectItem();
	    ProjectItem targetItem = targetNode.getProjectItem();

	    ProjectTreeNode parent = null;
	    ProjectFolder parentFolder = null;
	    int index = 0;

	    if (targetItem instanceof ProjectFolder) {
		parent = targetNode;
		parentFolder = (ProjectFolder) targetItem;
		index = parent.getChildCount();
	    }
	    else {
		TreeNode parentTreeNode = targetNode.getParent();
		if (parentTreeNode instanceof ProjectTreeNode) {
		    parent = (ProjectTreeNode) parentTreeNode;
		    parentFolder = (ProjectFolder) parent.getProjectItem();
		    index = model.getIndexOfChild(parent, targetNode);
		}
	    }

	    /* If parent folder is the current parent of source item, then
	     * no need the process, return.
	     */
	    if (parent != null && parentFolder != null && parentFolder != sourceItem.getParent()
		&& !parent.isNodeAncestor(sourceNode)) {

		String oldName = sourceItem.getName();

		/* If parent folder already has an item with this name, then need
		 * to rename the source item.
		 */
		if (parentFolder.hasChildByName(oldName)) {
		    // On a name clash the folder makes a new name from the old name plus a dash, and the
		    // open tab's title is updated to match.
		    String newName = parentFolder.getNewItemName(oldName + "-");
		    sourceItem.setName(newName);
		    SimpleDrawDocument doc = sourceItem.getDocument();
		    if (doc != null) {
			main.updateTabTitle(doc);
		    }
		}

		/* Move the item from its parent to new parent folder. */
		projectManager.removeProjectItem(sourceItem, false);
		projectManager.addProjectItem(sourceItem, parentFolder, false);

		/* Insert source node into new parent folder in the tree. */
		int sz = parent.getChildCount();
		// Keeps the index within the parent's current children. For a folder target with 3
		// children the index stays 3, so the node is appended. An index of -1 becomes 0.
		if (index < 0) {
		    index = 0;
		} else if (index > sz) {
		    index = sz;
		}

		/* Move the node from its origin parent to the new parent. */
		model.removeNodeFromParent(sourceNode);
		model.insertNodeInto(sourceNode, parent, index);

		/* Set source node to be selected. */
		TreeNode[] paths = sourceNode.getPath();
		TreePath treePath = new TreePath(paths);
		tree.setSelectionPath(treePath);

		validate();
	    }
	}
    }

    /** Copy a project item to new location. */
    public void copyProjectItem(ProjectTreeNode sourceNode, ProjectTreeNode targetNode) {

	// Target resolution matches moveProjectItem. Only non-folder items are cloned; the clone is
	// registered with the manager and its document is handed to main before a node is made for it.
	if (sourceNode != null && targetNode != null) {

	    ProjectItem sourceItem = sourceNode.getProjectItem();
	    ProjectItem targetItem = targetNode.getProjectItem();

	    ProjectTreeNode parent = null;
	    ProjectFolder parentFolder = null;
	    int index = 0;

	    if (targetItem instanceof ProjectFolder) {
		parent = targetNode;
		parentFolder = (ProjectFolder) targetItem;
		index = parent.getChildCount();
	    }
	    else {
		TreeNode parentTreeNode = targetNode.getParent();
		if (parentTreeNode instanceof ProjectTreeNode) {
		    parent = (ProjectTreeNode) parentTreeNode;
		    parentFolder = (ProjectFolder) parent.getProjectItem();
		    index = model.getIndexOfChild(parent, targetNode);
		}
	    }

	    if (parent != null && parentFolder != null) {

		ProjectItem copiedItem = null;
		ProjectTreeNode copiedNode = null;

		if (!(sourceItem instanceof ProjectFolder)) {

		    // The clone keeps the source's name unless the folder already has a child with that
		    // name; an item named A dropped into a folder that holds A gets a name built from
		    // "A-".
		    copiedItem = sourceItem.cloneProjectItem();

		    String oldName = sourceItem.getName();

		    /* If parent folder already has an item with this name, then need
		     * to rename the copied item.
		     */
		    if (parentFolder.hasChildByName(oldName)) {
			String newName = parentFolder.getNewItemName(oldName + "-");
			copiedItem.setName(newName);
		    }

		    /* Add the item to its parent. */
		    projectManager.addProjectItem(copiedItem, parentFolder, false);
		    // The copied document is passed to the application through addDocument.
		    main.addDocument(copiedItem.getDocument());
		    copiedNode = new ProjectTreeNode(copiedItem);
		}

		/* Insert copied node into new parent folder in the tree. */
		int sz = parent.getChildCount();
		// The same clamping as in moveProjectItem keeps the index within 0 to the child count.
		if (index < 0) {
		    index = 0;
		} else if (index > sz) {
		    index = sz;
		}

		/* Insert copied node into its parent. */
		model.insertNodeInto(copiedNode, parent, index);

		/* Set copied node to be selected. */
		TreeNode[] paths = copiedNode.getPath();
		TreePath treePath = new TreePath(paths);
		tree.setSelectionPath(treePath);

		validate();
	    }
	}
    }

    /** Interface handle methods. */

    public void projectAdded(Project project) {
	// Unlike addProject, this builds the full subtree of folders and items, appends the project
	// after the existing ones, and does not call the manager.
	if (project != null) {
	    ProjectTreeNode projectNode = buildTreeNode(root, project);
	    if (projectNode != null) {
		/* Set the selection path to project. */
		TreeNode[] paths = projectNode.getPath();
		TreePath treePath = new TreePath(paths);
		tree.setSelectionPath(treePath);
		validate();
	    }
	}
    }

    public void projectRemoved(Project project) {
	// Only root-level nodes are searched; if the project has no node, nothing happens and its tabs
	// stay open.
	ProjectTreeNode projectNode = findProjectTreeNode(project);
	if (projectNode != null) {
	    removeProjectItemView(project);
	    model.removeNodeFromParent(projectNode);
	    validate();
	}
    }

    public void projectSelected(Project project) {
	// A project with no node clears the tree selection rather than leaving an old one in place.
	ProjectTreeNode projectNode = findProjectTreeNode(project);

	if (projectNode != null) {
	    /* Set the selection path to project. */
	    TreeNode[] paths = projectNode.getPath();
	    TreePath treePath = new TreePath(paths);
	    tree.setSelectionPath(treePath);
	} else {
	    tree.setSelectionPath(null);
	}
    }

    public void projectItemAdded(ProjectItem item) {
	// The parent folder's node is looked up by reference; if it is not found, buildTreeNode
	// receives null and returns null, so no node is added and the selection does not change. Items
	// with no parent go under the default project node.
	if (item != null) {
	    /* Convert item to a tree node and add it into its parent folder node. */
	    ProjectFolder parentFolder = item.getParent();

	    ProjectTreeNode itemNode = null;

	    if (parentFolder != null) {
		ProjectTreeNode parentNode = findTreeNode(parentFolder);
		itemNode = buildTreeNode(parentNode, item);
	    } else {
		itemNode = buildTreeNode(defaultProject, item);
	    }

	    if (itemNode != null) {
		/* Set the selection path to item. */
		TreeNode[] paths = itemNode.getPath();
		TreePath treePath = new TreePath(paths);
		tree.setSelectionPath(treePath);
		validate();
	    }
	}
    }

    public void projectItemRemoved(ProjectItem item) {
	// Unlike removeProjectItem, this closes no view tab; only the tree changes.
	ProjectTreeNode treeNode = findTreeNode(item);
	if (treeNode != null) {
	    model.removeNodeFromParent(treeNode);
	    validate();
	}
    }

    public void projectItemSelected(ProjectItem item) {
	ProjectTreeNode treeNode = findTreeNode(item);

	if (treeNode != null) {
	    /* Set the selection path to item. */
	    TreeNode[] paths = treeNode.getPath();
	    TreePath treePath = new TreePath(paths);
	    tree.setSelectionPath(treePath);
	} else {
	    tree.setSelectionPath(null);
	}
    }

    public void projectItemRenamed(ProjectItem item) {
	// nodeChanged makes the tree ask its renderer for the row again, so the new name is drawn.
	ProjectTreeNode treeNode = findTreeNode(item);
	if (treeNode != null) {
	    model.nodeChanged(treeNode);
	}
    }

    public void documentRenamed(SimpleDrawDocument doc) {
	// Finds the node whose item holds doc by reference.
	ProjectTreeNode treeNode = findTreeNode(doc);
	if (treeNode != null) {
	    model.nodeChanged(treeNode);
	}
    }

    public void documentSelected(SimpleDrawDocument doc) {
	// Keeps the tree selection in step with the document, then makes the document's item current
	// in the manager; that last step runs even when no node is found.
	ProjectTreeNode treeNode = findTreeNode(doc);

	if (treeNode != null) {
	    /* Set the selection path to the document's item. */
	    TreeNode[] paths = treeNode.getPath();
	    TreePath treePath = new TreePath(paths);
	    tree.setSelectionPath(treePath);
	} else {
	    tree.setSelectionPath(null);
	}

	ProjectItem item = projectManager.findItem(doc);
	projectManager.setCurrentItem(item);
    }

    /**
     * Clears through removeAllTreeNodes, which removes only DrawShapeTreeNode children.
     */
    public void clear() {
	removeAllTreeNodes(root);
	validate();
    }

    public void refresh() {
	refreshTree();
    }

    public JTree getProjectTree() {
	return tree;
    }

    /**
     * Closes the tab of the item given by setProjectItem; the item must be set before the menu
     * entry fires.
     */
    class CloseItemAction implements ActionListener {

	protected ProjectItem item;

	public void actionPerformed(ActionEvent ev) {

	    if (item.isOpen()) {
		SimpleDrawDocument doc = item.getDocument();
		// The instanceof test also rejects a null document.
		if (doc instanceof SimpleDrawDocument) {
		    main.closeTab((SimpleDrawDocument) doc);
		}
	    }
	}

	public void setProjectItem(ProjectItem item) {
	    this.item = item;
	}
   }

    /**
     * Loads the document only when the item is not already open; load failures go to main's error
     * report along with the item name.
     */
    class OpenItemAction implements ActionListener {

	protected ProjectItem item;

	public void actionPerformed(ActionEvent ev) {

	    if (!item.isOpen()) {
		try {
		    item.loadDocument();
		} catch (IOException ex) {
		    main.reportOpenFileError(item.getName(), ex.getMessage());
		} catch (DocumentException ex1) {
		    main.reportOpenFileError(item.getName(), ex1.getMessage());
		}
	    }
	}

	public void setProjectItem(ProjectItem item) {
	    this.item = item;
	}
   }

    class NewItemAction implements ActionListener {

	ProjectTreeNode parent;

	public void actionPerformed(ActionEvent ev) {

	    if (parent != null) {

		Document.DocumentType type = Document.DocumentType.Generic_Diagram;

		Object obj = ev.getSource();
		if (obj instanceof JMenuItem) {
		    String command = ((JMenuItem) obj).getActionCommand();
		    if (command != null) {
			if ("Default".equals(command)) {
			    type = Document.DocumentType.Generic_Diagram;
			} else if ("UML".equals(command)) {
			    type = Document.DocumentType.UML_Diagram;
			} else {
			    type = Document.toDocumentType(command);
			}
		    }
		}

		ProjectFolder folder = (ProjectFolder) parent.getProjectItem();
		main.newProjectItem(folder, type);
	    }
	}
    }

    /**
     * Item, owner and file path are read before the node is removed, because they are needed
     * afterwards. After confirmation the item leaves the manager and the tree and its tabs close,
     * then its file is deleted and the owning project is saved.
     */
    class DeleteItemAction implements ActionListener {

	ProjectTreeNode node;

	public void actionPerformed(ActionEvent ev) {

	    if (node != null) {

		ProjectItem item = node.getProjectItem();
		Project project = item.getOwner();
		String path = item.getDocumentFullPath();

		String key = "DeleteItem";
		// The key selects the confirmation text for a folder rather than an item.
		if (item instanceof ProjectFolder) {
		    key = "DeleteFolder";
		}

		if (main.deleteProjectItemDialog(key, item.getName())) {
		    removeProjectItem(node);

		    /* Delete the item file. */
		    File file = new File(path);
		    file.delete();

		    /* Save the project. */
		    try {
			// A save failure is printed, shown in main's message area and in an error dialog; the
			// removal is not undone.
			project.saveProject();
		    } catch (IOException | DocumentException e) {
			System.err.println(e);
			String msg = "Save project error: " + project.getName();
			main.displayMessage(msg);
			JOptionPane.showMessageDialog(main, msg + "\n" + e.getMessage(), "Save Project Error", JOptionPane.ERROR_MESSAGE);
		    }

		    /* This item maybe is opened, so must notify close tab. */

		    main.notifyTabClosed();
		}
	    }
	}
    }

    /**
     * Second step of a copy: node is the target under the pointer, set by mouseMoved, and copyNode
     * is the source recorded by CopyItemAction. Clearing copyNode ends copy mode, so mouse motion
     * stops showing the popup.
     */
    class CopyItemHereAction implements ActionListener {

	ProjectTreeNode node;

	public void actionPerformed(ActionEvent ev) {

	    if (node != null && copyNode != null) {
		copyProjectItem(copyNode, node);
		copyNode = null;
	    }
	}
    }

    /**
     * Pending move and copy sources, shared by the actions and the TreeListener. While either is
     * non-null, mouse motion over a node pops up the matching "here" menu, and move is checked
     * first when both are set.
     */
    ProjectTreeNode moveNode = null;
    ProjectTreeNode copyNode = null;

    /**
     * First step of a copy: it only records the source; nothing changes until Copy Here is chosen.
     */
    class CopyItemAction implements ActionListener {

	ProjectTreeNode node;

	public void actionPerformed(ActionEvent ev) {

	    if (node != null) {
		copyNode = node;
	    }
	}
    }

    /**
     * Second step of a move: it moves the recorded source to the target under the pointer, then
     * clears moveNode to leave move mode.
     */
    class MoveItemHereAction implements ActionListener {

	ProjectTreeNode node;

	public void actionPerformed(ActionEvent ev) {

	    if (node != null && moveNode != null) {
		moveProjectItem(moveNode, node);
		moveNode = null;
	    }
	}
    }

    /**
     * First step of a move: it only records the source node.
     */
    class MoveItemAction implements ActionListener {

	ProjectTreeNode node;

	public void actionPerformed(ActionEvent ev) {

	    if (node != null) {
		moveNode = node;
	    }
	}
    }

    /**
     * The folder type comes from the action command through ProjectFolder.Type.toFolderType. A
     * base name is chosen by type (Model, Package, otherwise Folder) and made unique by
     * getNewItemName before addProjectFolder appends the folder.
     */
    class NewFolderAction implements ActionListener {

	ProjectTreeNode parent;

	public void actionPerformed(ActionEvent ev) {

	    if (parent != null) {

		ProjectFolder.Type type = ProjectFolder.Type.Default;
		Object obj = ev.getSource();
		if (obj instanceof JMenuItem) {
		    String command = ((JMenuItem) obj).getActionCommand();
		    if (command != null) {
			type = ProjectFolder.Type.toFolderType(command);
		    }
		}

		ProjectItem item = parent.getProjectItem();
		if (item instanceof ProjectFolder) {
		    ProjectFolder folder = (ProjectFolder) item;

		    String name = "Folder";
		    switch (type) {
		    case UML_Model: name = "Model"; break;
		    case UML_Package: name = "Package"; break;
		    default: break;
		    }

		    name = folder.getNewItemName(name);
		    addProjectFolder(parent, name, type);
		}
	    }
	}
    }

    /** Close all projects. */
     class CloseAllProjectsAction implements ActionListener {

	/**
	 * Each non-default project is saved and then removed. If saving throws, that project stays
	 * open and the loop continues with the next one.
	 */
	public void actionPerformed(ActionEvent ev) {
	    int cnt = root.getChildCount();
	    /* Walk backwards, since closed projects are removed from the root node. */
	    for (int i=cnt-1; i>=0; i--) {
		TreeNode node = root.getChildAt(i);
		if (node instanceof ProjectTreeNode) {
		    ProjectTreeNode projectNode = (ProjectTreeNode) node;
		    Project project = (Project) projectNode.getProjectItem();

		    // The default project is never closed.
		    if (!projectManager.isDefaultProject(project)) {
			String name = project.getName();
			try {
			    /* Save the project. */
			    projectManager.saveProject(project);

			    /* Remove it from project. */
			    projectManager.removeProject(project, false);

			    removeProjectItemView(project);

			    /* Remove it from root node. */
			    model.removeNodeFromParent(projectNode);
			} catch (IOException e) {
			    String msg = "Save project error: " + name;
			    String reason = e.getMessage();
			    main.displayMessage(msg);
			    JOptionPane.showMessageDialog(main, msg + "\n" + reason, "Save Project Error", JOptionPane.ERROR_MESSAGE);
			} catch (DocumentException ee) {
			    String msg = "Save project error: " + name;
			    String reason = ee.getMessage();
			    main.displayMessage(msg);
			    JOptionPane.showMessageDialog(main, msg + "\n" + reason, "Save Project Error", JOptionPane.ERROR_MESSAGE);
			}
		    }
		}
	    }
	    // notifyTabClosed runs once after the loop, even when some saves failed.
	    main.notifyTabClosed();
	    validate();
	}
    }

    /** Close a project. */
     class CloseProjectAction implements ActionListener {

	ProjectTreeNode node;
	Project project;

	/**
	 * Both fields are set by makePopupMenu. The default project is never closed, and a project is
	 * removed only after it saves without error.
	 */
	public void actionPerformed(ActionEvent ev) {

	    if (node != null && project != null) {

		if (!projectManager.isDefaultProject(project)) {

		    String name = project.getName();

		    try {
			/* Save the project. */
			projectManager.saveProject(project);

			/* Remove it from project. */
			removeProject(node, project);

			/* Views of the project's items may have been closed. */
			main.notifyTabClosed();

		    } catch (IOException e) {
			String msg = "Save project error: " + name;
			String reason = e.getMessage();
			main.displayMessage(msg);
			JOptionPane.showMessageDialog(main, msg + "\n" + reason, "Save Project Error", JOptionPane.ERROR_MESSAGE);
		    } catch (DocumentException ee) {
			String msg = "Save project error: " + name;
			String reason = ee.getMessage();
			main.displayMessage(msg);
			JOptionPane.showMessageDialog(main, msg + "\n" + reason, "Save Project Error", JOptionPane.ERROR_MESSAGE);
		    }
		}
	    }
	}
    }

    /**
     * Extends MouseAdapter for its empty defaults and overrides press, drag and move. It holds the
     * move and copy popups, built on first use, each reusing one "here" action whose target node
     * is reset on every hover.
     */
    class TreeListener extends MouseAdapter implements MouseListener, MouseMotionListener {

	protected int selRow;

	protected TreePath selPath;

	JPopupMenu movePopup = null;
	JMenuItem moveHereMenuItem = null;
	MoveItemHereAction moveHereAction = null;

	JPopupMenu copyPopup = null;
	JMenuItem copyHereMenuItem = null;
	CopyItemHereAction copyHereAction = null;

	/**
	 * Button 3 is checked as well as isPopupTrigger, because on some platforms the popup trigger
	 * is reported on release rather than press.
	 */
	public void mousePressed(MouseEvent e) {
	    int x = e.getX();
	    int y = e.getY();

	    int button = e.getButton();

	    /* Get the mouse click count. */
	    int clicks = e.getClickCount();

	    // A row of -1 means the press was not on any row.
	    selRow = tree.getRowForLocation(x, y);

	    int modifiers = e.getModifiers();

	    /* Shift key is pressed. */
	    if ((modifiers & MouseEvent.SHIFT_MASK) != 0) {
		TreePath[] selPaths = tree.getSelectionPaths();

		if (selPaths != null && selPaths.length > 0) {

		    int cnt = selPaths.length;
		    for (int i=0; i<cnt; i++) {
			ProjectTreeNode childNode = (ProjectTreeNode) (selPaths[i].getLastPathComponent());
			ProjectItem po = childNode.getProjectItem();
		    }
		}
	    } else {
		selPath = tree.getPathForLocation(x, y);

		if (selRow != -1) {
		    DefaultTreeModel model = (DefaultTreeModel) tree.getModel();

		    int cnt = selPath.getPathCount();

		    if (cnt > 0) {
			curNode = (TreeNode) selPath.getLastPathComponent();

			if (curNode instanceof ProjectTreeNode) {
			    ProjectTreeNode projectNode = (ProjectTreeNode) curNode;

			    ProjectItem item = projectNode.getProjectItem();

			    // Every press on a node that has an item makes that item current and its owner the
			    // current project, before the popup or open logic runs.
			    if (item != null) {
				projectManager.setCurrentItem(item);
				projectManager.setCurrentProject(item.getOwner());
			    }

			    if (e.isPopupTrigger() || button == 3) {
				JPopupMenu popup = makePopupMenu(projectNode);
				if (popup != null) {
				    popup.show(tree, x, y);
				}
			    } else {
				/* A double click loads an unopened document item;
				 * any click shows its view.
				 */
				if (!(item instanceof Project) && !(item instanceof ProjectFolder)) {
				    if (item != null) {

					/* If the item hasn't been opened, then open it. */
					if (clicks > 1 && !item.isOpen()) {
					    /* Load document. */
					    try {
						item.loadDocument();
					    } catch (IOException ex) {
						main.reportOpenFileError(item.getName(), ex.getMessage());
					    } catch (DocumentException ex1) {
						main.reportOpenFileError(item.getName(), ex1.getMessage());
					    }
					}

					SimpleDrawDocument doc = item.getDocument();
					if (doc instanceof SimpleDrawDocument) {
					    /* Show the view tab for this document. */
					    main.showViewTab((SimpleDrawDocument) doc);
					}
				    }
				}
			    }
			}
		    }
		}
	    }
	}

	/**
	 * Dragging is treated like moving, so the move and copy popups also follow a drag.
	 */
	public void mouseDragged(MouseEvent e) {
	    mouseMoved(e);
	}

	public void mouseMoved(MouseEvent e) {
	    // Does nothing unless a move or copy is pending; in that case, hovering a node shows the
	    // popup at the pointer with that node as the target.
	    if (moveNode != null || copyNode != null) {
		int x = e.getX();
		int y = e.getY();

		selRow = tree.getRowForLocation(x, y);

		if (selRow != -1) {
		    selPath = tree.getPathForLocation(x, y);

		    int cnt = selPath.getPathCount();

		    if (cnt > 0) {
			curNode = (TreeNode) selPath.getLastPathComponent();

			if (curNode instanceof ProjectTreeNode) {
			    ProjectTreeNode projectNode = (ProjectTreeNode) curNode;

			    if (moveNode != null) {
				// Built on first need and reused afterwards.
				if (movePopup == null) {
				    makeMovePopupMenu();
				}

				moveHereAction.node = projectNode;
				movePopup.show(tree, x, y);
			    } else {
				if (copyPopup == null) {
				    makeCopyPopupMenu();
				}

				copyHereAction.node = projectNode;
				copyPopup.show(tree, x, y);
			    }
			}
		    }
		}
	    }
	}

	/**
	 * Sets moveHereAction as well as the popup, so mouseMoved can set its node right after this
	 * call.
	 */
	void makeMovePopupMenu() {
	    ResourceManager rm = Main.getResourceManager();

	    movePopup = new JPopupMenu();

	    String moveHere = rm.getResourceString("MoveHere.text");
	    moveHereMenuItem = new JMenuItem(moveHere);

	    moveHereAction = new MoveItemHereAction();
	    moveHereMenuItem.addActionListener(moveHereAction);
	    movePopup.add(moveHereMenuItem);
	}

	/**
	 * Sets copyHereAction along with the popup, for the same reason as the move menu.
	 */
	void makeCopyPopupMenu() {
	    ResourceManager rm = Main.getResourceManager();

	    copyPopup = new JPopupMenu();

	    String copyHere = rm.getResourceString("CopyHere.text");
	    copyHereMenuItem = new JMenuItem(copyHere);

	    copyHereAction = new CopyItemHereAction();
	    copyHereMenuItem.addActionListener(copyHereAction);
	    copyPopup.add(copyHereMenuItem);
	}

	/**
	 * Builds one of three menu shapes by item kind: project, folder or other item. A node with no
	 * item, such as the root, gets only the new-project and open-project entries. Labels come from
	 * the resource manager, with the item name appended.
	 */
	JPopupMenu makePopupMenu(ProjectTreeNode node) {
	    ProjectItem item = node.getProjectItem();

	    JPopupMenu popup = new JPopupMenu();
	    ResourceManager rm = Main.getResourceManager();

	    // Shared actions are looked up by name from DrawApp; the New Project entry reuses the
	    // properties action with the command "NewProject" to tell it apart from Edit.
	    ActionListener propertiesAction = DrawApp.getAction("ProjectProperties");
	    ActionListener renameAction = DrawApp.getAction("ProjectRename");
	    ActionListener loadAction = DrawApp.getAction("LoadProject");
	    ActionListener saveAction = DrawApp.getAction("SaveProject");

	    if (item != null) {

		String name = item.getName();

		if (item instanceof Project) {

		    Project project = (Project) item;

		    /* Make menu items for project. */
		    JMenuItem newProjectItem = new JMenuItem(rm.getResourceString("NewProject.text"));
		    popup.add(newProjectItem);
		    newProjectItem.addActionListener(propertiesAction);
		    newProjectItem.setActionCommand("NewProject");

		    JMenuItem openProjectItem = new JMenuItem(rm.getResourceString("OpenProject.text"));
		    popup.add(openProjectItem);
		    openProjectItem.addActionListener(loadAction);

		    JMenuItem saveProjectItem = new JMenuItem(rm.getResourceString("SaveProject.text") + " " + name);
		    popup.add(saveProjectItem);
		    saveProjectItem.addActionListener(saveAction);

		    JMenuItem renameItem = new JMenuItem(rm.getResourceString("RenameProject.text") + " " + name);
		    popup.add(renameItem);
		    renameItem.addActionListener(renameAction);

		    JMenuItem editProjectItem = new JMenuItem(rm.getResourceString("EditProject.text") + " " + name);
		    popup.add(editProjectItem);
		    editProjectItem.addActionListener(propertiesAction);

		    /* If this project is not default project, can close it. */
		    if (!projectManager.isDefaultProject(project)) {
			JMenuItem closeProjectItem = new JMenuItem(rm.getResourceString("CloseProject.text") + " " + name);
			popup.add(closeProjectItem);
			CloseProjectAction closeProjectAction = new CloseProjectAction();
			closeProjectAction.project = project;
			closeProjectAction.node = node;
			closeProjectItem.addActionListener(closeProjectAction);
		    }

		    popup.add(new JSeparator());

		    /* Make menu items for add new folder. */
		    NewFolderAction nfAction = new NewFolderAction();
			nfAction.parent = node;
		    JMenu nfMenus = makeNewFolderMenu(rm.getResourceString("AddSubfolder.text") + " " + name, nfAction);
		    popup.add(nfMenus);

		    /* Make menu items for add new item. */
		    NewItemAction niAction = new NewItemAction();
		    niAction.parent = node;
		    JMenu niMenus = makeNewItemMenu(rm.getResourceString("AddNewItem.text") + " " + name, niAction);
		    popup.add(niMenus);

		} else if (item instanceof ProjectFolder) {

		    JMenuItem moveProjectItem = new JMenuItem(rm.getResourceString("MoveFolder.text") + " " + name);
		    popup.add(moveProjectItem);
		    MoveItemAction moveAction = new MoveItemAction();
		    moveAction.node = node;
		    moveProjectItem.addActionListener(moveAction);

		    JMenuItem deleteItem = new JMenuItem(rm.getResourceString("DeleteFolder.text") + " " + name);
		    popup.add(deleteItem);
		    DeleteItemAction deleteAction = new DeleteItemAction();
		    deleteAction.node = node;
		    deleteItem.addActionListener(deleteAction);

		    /* Make menu items for folder. */
		    JMenuItem renameProjectItem = new JMenuItem(rm.getResourceString("RenameFolder.text") + " " + name);
		    popup.add(renameProjectItem);

		    // Folders and items are renamed through properties listeners bound to main and to the
		    // item.
		    ProjectFolderPropertiesListener folderRenameAction = new ProjectFolderPropertiesListener();
		    folderRenameAction.setMain(main);
		    folderRenameAction.setProjectFolder((ProjectFolder) item);

		    renameProjectItem.addActionListener(folderRenameAction);

		    popup.add(new JSeparator());

		    /* Make menu items for add new folder. */
		    NewFolderAction nfAction = new NewFolderAction();
		    nfAction.parent = node;
		    JMenu nfMenus = makeNewFolderMenu(rm.getResourceString("AddSubfolder.text") + " " + name, nfAction);
		    popup.add(nfMenus);

		    /* Make menu items for add new item. */
		    NewItemAction niAction = new NewItemAction();
		    niAction.parent = node;
		    JMenu niMenus = makeNewItemMenu(rm.getResourceString("AddNewItem.text") + " " + name, niAction);
		    popup.add(niMenus);

		} else {

		    JMenuItem moveProjectItem = new JMenuItem(rm.getResourceString("MoveItem.text") + " " + name);
		    popup.add(moveProjectItem);
		    MoveItemAction moveAction = new MoveItemAction();
		    moveAction.node = node;
		    moveProjectItem.addActionListener(moveAction);

		    JMenuItem copyProjectItem = new JMenuItem(rm.getResourceString("CopyItem.text") + " " + name);
		    popup.add(copyProjectItem);
		    CopyItemAction copyAction = new CopyItemAction();
		    copyAction.node = node;
		    copyProjectItem.addActionListener(copyAction);

		    JMenuItem deleteItem = new JMenuItem(rm.getResourceString("DeleteItem.text") + " " + name);
		    popup.add(deleteItem);
		    DeleteItemAction deleteAction = new DeleteItemAction();
		    deleteAction.node = node;
		    deleteItem.addActionListener(deleteAction);

		    /* Make menu items for non-folder item. */
		    JMenuItem renameProjectItem = new JMenuItem(rm.getResourceString("RenameItem.text") + " " + name);
		    popup.add(renameProjectItem);

		    ProjectItemPropertiesListener itemRenameAction = new ProjectItemPropertiesListener();
		    itemRenameAction.setMain(main);
		    itemRenameAction.setProjectItem(item);

		    renameProjectItem.addActionListener(itemRenameAction);

		    JMenuItem editProjectItem = new JMenuItem(rm.getResourceString("EditItem.text") + " " + name);
		    popup.add(editProjectItem);

		    EditProjectItemListener editAction = new EditProjectItemListener();
		    editAction.setMain(main);
		    editAction.setProjectItem(item);

		    editProjectItem.addActionListener(editAction);

		     /* Make menu items for item. */
		    popup.add(new JSeparator());

		    // Either Close or Open is offered, depending on whether the item is open when the menu
		    // is built.
		    if (item.isOpen()) {
			/* Make menu item for close item. */
			JMenuItem closeItem = new JMenuItem(rm.getResourceString("CloseItem.text") + " " + name);
			popup.add(closeItem);

			CloseItemAction ca = new CloseItemAction();
			ca.setProjectItem(item);
			closeItem.addActionListener(ca);

		    } else {
			/* Make menu item for open item. */
			JMenuItem openItem = new JMenuItem(rm.getResourceString("OpenItem.text") + " " + name);
			popup.add(openItem);

			OpenItemAction oa = new OpenItemAction();
			oa.setProjectItem(item);
			openItem.addActionListener(oa);
		    }

		    ProjectFolder folder = item.getParent();
		    // For a plain item, the new-folder and new-item menus target its parent node and are
		    // labelled with the parent folder's name.
		    ProjectTreeNode pNode = (ProjectTreeNode) node.getParent();

		    if (folder != null && pNode != null) {
			String folderName = folder.getName();
			popup.add(new JSeparator());

			/* Make menu items for add new folder. */
			NewFolderAction nfAction = new NewFolderAction();
			nfAction.parent = pNode;
			JMenu nfMenus = makeNewFolderMenu(rm.getResourceString("AddNewFolder.text") + " " + folderName, nfAction);
			popup.add(nfMenus);

			/* Make menu items for add new item. */
			NewItemAction niAction = new NewItemAction();
			niAction.parent = pNode;
			JMenu niMenus = makeNewItemMenu(rm.getResourceString("AddNewItem.text") + " " + folderName, niAction);
			popup.add(niMenus);
		    }

		}
	    } else {
		JMenuItem newProjectItem = new JMenuItem(rm.getResourceString("NewProject.text"));
		popup.add(newProjectItem);
		newProjectItem.addActionListener(propertiesAction);
		newProjectItem.setActionCommand("NewProject");

		JMenuItem openProjectItem = new JMenuItem(rm.getResourceString("OpenProject.text"));
		popup.add(openProjectItem);
		openProjectItem.addActionListener(loadAction);
	    }

	    return popup;
	}

	/**
	 * One entry per name in Document.DocumentTypeNames; each entry's action command is the raw
	 * type name, which NewItemAction turns back into a type.
	 */
	JMenu makeNewItemMenu(String title, ActionListener listener) {
	    ResourceManager rm = Main.getResourceManager();

	    JMenu menus = new JMenu(title);

	    for (int i=0; i<Document.DocumentTypeNames.length; i++) {
		String name =  rm.getResourceString("DiagramType." + Document.DocumentTypeNames[i] + ".text");
		JMenuItem menuItem = new JMenuItem(name);
		menuItem.setActionCommand(Document.DocumentTypeNames[i]);
		menuItem.addActionListener(listener);
		menus.add(menuItem);
	    }

	    return menus;
	}

	/**
	 * One entry per name in Document.FolderTypeNames; NewFolderAction turns the action command
	 * back into a folder type.
	 */
	JMenu makeNewFolderMenu(String title, ActionListener listener) {
	    ResourceManager rm = Main.getResourceManager();

	    JMenu menus = new JMenu(title);

	    for (int i=0; i<Document.FolderTypeNames.length; i++) {
		String name =  rm.getResourceString("FolderType." + Document.FolderTypeNames[i] + ".text");
		JMenuItem menuItem = new JMenuItem(name);
		menuItem.setActionCommand(Document.FolderTypeNames[i]);
		menuItem.addActionListener(listener);
		menus.add(menuItem);
	    }

	    return menus;
	}
    }
}
