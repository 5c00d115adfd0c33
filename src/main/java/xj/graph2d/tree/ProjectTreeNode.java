/*
 * Wraps a project item as a Swing tree node and derives its label, tooltip and node kind from the
 * item's runtime type. Both toString and getNodeType test the item against Project, ProjectFolder
 * and ProjectItem in that order. A null item falls through every test, giving the label "Projects"
 * and the kind PROJECT_ROOT.
 */
package xj.graph2d.tree;

import javax.swing.tree.DefaultMutableTreeNode;

import xj.graph2d.Document;
import xj.graph2d.app.Project;
import xj.graph2d.app.ProjectFolder;
import xj.graph2d.app.ProjectItem;
import xj.graph2d.app.ProjectType;
import xj.graph2d.util.StringUtils;
import xj.gui.TreeNodeToolTips;

/**
 * A node in the project tree, denoting a project, a project folder, a
 * project item, or the root of all projects.
 */
@SuppressWarnings("serial") public class ProjectTreeNode 
	extends DefaultMutableTreeNode 
	implements TreeNodeToolTips 
{
    /**
     * These are the values returned by getNodeType. UML_PROJECT lies outside the 0 to 3 range and
     * is returned instead of PROJECT when the project type is UML.
     */
    public static final int PROJECT_ROOT = 0;
    public static final int PROJECT = 1;
    public static final int PROJECT_FOLDER = 2;
    public static final int PROJECT_ITEM = 3;
    /**
     * UML project root.
     */
    public static final int UML_PROJECT = 10;
    
	protected ProjectItem item;
	
	/**
	 * Leaves the item null, so this node acts as the root of all projects.
	 */
	public ProjectTreeNode() {
		super();
	}
	
	public ProjectTreeNode( ProjectItem item ) {
		super();
		this.item = item;
	}
	
	/**
	 * @return contained project item
	 */
	public ProjectItem getProjectItem() {
		return item;
	}
	
	public void setProjectItem( ProjectItem item ) {
		this.item = item;
	}
	
	/**
	 * Labels take the form "name [humanized type]" and fall back to the bare name when the type is
	 * null. The order of the instanceof checks decides which type is shown for an item that
	 * matches more than one.
	 */
	public String toString() {
		if( item instanceof Project ) {
			Project p = (Project)item;
			ProjectType type = p.getProjectType();
			if( type == null ) return item.getName();
			String s = StringUtils.humanize( type.toString() ); 
			return item.getName() + " [" + s + "]";
		}
		if( item instanceof ProjectFolder ) {
			ProjectFolder f = (ProjectFolder)item;
			ProjectFolder.Type type = f.getFolderType();
			if( type == null ) return item.getName();
			String s = StringUtils.humanize( type.toString() ); 
			return item.getName() + " [" + s + "]";
		}
		if( item instanceof ProjectItem ) {
			ProjectItem i = (ProjectItem)item;
			Document.DocumentType type = i.getType();
			if( type == null ) return item.getName();
			String s = StringUtils.humanize( type.toString() ); 
			return item.getName() + " [" + s + "]";
		}
		else return "Projects";
	}
	
	/**
	 * Follows the same test order as toString, so an item's kind always agrees with the type shown
	 * in its label.
	 */
	public int getNodeType() {
		if( item instanceof Project ) {
			Project p = (Project)item;
			if( p.getProjectType() == ProjectType.UML ) {
				return ProjectTreeNode.UML_PROJECT;
			} else {
				return ProjectTreeNode.PROJECT;
			}
		} else if( item instanceof ProjectFolder) {
			return ProjectTreeNode.PROJECT_FOLDER;
		} else if( item instanceof ProjectItem) {
			return ProjectTreeNode.PROJECT_ITEM;
		} else {
			return ProjectTreeNode.PROJECT_ROOT;
		}
	}
		
	/**
	 * Tooltips for tree nodes.
	 */
	public String getTip() {
		return toString();
	}
	
}
