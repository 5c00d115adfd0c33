package xj.graph2d.app;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import xj.graph2d.Document;
import xj.graph2d.DocumentException;
import xj.lang.CodeWriter;
import xj.xml.util.XSLTUtil;

/**
 * ProjectFolder is a node in the project tree,
 * that groups similar data. Folder nodes can have
 * child nodes which may be folder nodes or project
 * item nodes.
 */
public class ProjectFolder 
extends ProjectItem 
{
	///////////////////////////////////////////////////////////////////////////
	// inner classes
	
	/**
	 * Folder type. Identifies the kind of content of a folder.
	 */
	static public enum Type
	{
		/**
		 * Default is also what toFolderType returns for null, unknown or partial strings, so a
		 * folder type that cannot be parsed loads as Default.
		 */
		Default,					
		/** Folder containing UML model */
		UML_Model,
		/** Folder containing UML package */
		UML_Package,
		/** Folder group containing source code */
		Source_Code,
		/** Folder group containing documentation */
		Documentation,
		/** Folder group containing test files */
		Test,
		/** Folder containing file folders */
		File_Folders;

		/**
		 * Convert a FolderType string to enum element type.
		 * @param typeStr the type string
		 * @return the enum element type, Default if the string is null or unknown
		 */
		public static Type toFolderType(String typeStr)
		{
			if (typeStr != null) {
				// Underscores become spaces and case is ignored, so enum names written by
				// writeXML, such as "Source_Code", map back to themselves. The tests run in order,
				// so a string holding both "source" and "test" gives Source_Code.
				typeStr = typeStr.replaceAll("_", " ").toLowerCase();
				if (typeStr.indexOf("uml") >= 0) {
					// Inside the "uml" branch, "model" and "package" must not start the string. A
					// "uml" string matching neither returns Default without trying the other
					// keywords.
					if (typeStr.indexOf("model") > 0) return UML_Model;
					if (typeStr.indexOf("package") > 0) return UML_Package;
				} else {
					if (typeStr.indexOf("source") >= 0) return Source_Code;
					if (typeStr.indexOf("documentation") >= 0) return Documentation;
					if (typeStr.indexOf("test") >= 0) return Test;
					if (typeStr.indexOf("folders") >= 0) return File_Folders;
				}
			}
			return Default;
		}
	}

	
	///////////////////////////////////////////////////////////////////////////
	// instance variables
	
	/** Type of folder. */
	protected Type folderType;
	
	/** List of valid project items. */
	protected List<ProjectItem> items = new ArrayList<ProjectItem>();
	
	/** Flag indicating if it has changed! */
	protected boolean changed = false;
	
	
	///////////////////////////////////////////////////////////////////////////
	// constructors
	
	/**
	 * Construct a folder node without a name and type.
	 */
	public ProjectFolder()
	{
	}
	
	
	/**
	 * Construct a folder node with a name and the default folder type.
	 */
	public ProjectFolder(String name)
	{
		this(name, Type.Default);
	}

	
	/**
	 * Construct a folder node with a name.
	 * @param name The name of the project item.
	 * @param folderType the folder type
	 */
	public ProjectFolder(String name, Type folderType)
	{
		super(name);
		this.folderType = folderType;
	}

	
	///////////////////////////////////////////////////////////////////////////
	// instance methods
	
	/**
	 * Get the type of folder.
	 * @return the folder type
	 */
	public Type getFolderType()
	{
		return folderType;
	}
	
	
	/**
	 * Set the folder type.
	 * @param folderType the folder type
	 */
	public void setFolderType(Type folderType)
	{
		this.folderType = folderType;
	}
	
	
	/**
	 * Check the changed state of this folder.
	 * @return true if the folder was changed
	 */
	public boolean isChanged()
		{ return changed; }

	
	/**
	 * Set the changed state of this folder.
	 * @param changed true if the folder was changed
	 */
	public void setChanged(boolean changed)
		{ this.changed = changed; }

	
	/**
	 * Adds a project item to this folder.
	 * @param item the project item
	 * @pre item != null
	 */
	public void addItem(ProjectItem item)
	{
		// Null is ignored and duplicates are allowed. setParent re-bases the item's document file
		// name on its new place in the tree.
		if (item != null) {
			items.add(item);
			item.setParent(this);
			changed = true;
		}
	}

	
	/**
	 * Removes a project item from this folder.
	 * @param item the project item
	 * @pre item != null
	 */
	public void removeItem(ProjectItem item)
	{
		if (item != null) {
			// The folder is marked changed and the item loses its parent even when it was not a
			// child.
			items.remove(item);
			item.setParent(null);
			changed = true;
		}
	}

	
	/**
	 * Get the iterator for all child items.
	 * @return the iterator over all child items
	 */
	public Iterator<ProjectItem> allItems()
	{
		return items.iterator();
	}


	/**
	 * Return true if the item in this
	 * folder.
	 * @param itemName the full name of the item to find
	 * @return true if item was found within this item
	 */
	public boolean hasItem(String itemName)
	{
		if (itemName != null) {
			for(ProjectItem item : items) {
				// Only non-folder items are matched, by their plain name. Folder names never
				// match, and subfolders are searched depth first.
				if (item instanceof ProjectFolder) {
					if (((ProjectFolder) item).hasItem(itemName))
							return true;
				} else {
					if (itemName.equals(item.getName()))
						return true;
				}
			}
		}
		return false;
	}


	/**
	 * Return true if the item in this folder has a child
	 * with the specified name. Searches only one level
	 * deep (= only the direct children of this folder).
	 * @param childName The full name of the project item
	 * @return true if item was found within this item
	 */
	public boolean hasChildByName(String childName)
	{
		if (childName != null) {
			// Unlike hasItem, this matches folders as well as items, but only among direct
			// children.
			for(ProjectItem item : items) {
				if (childName.equals(item.getName()))
					return true;
			}
		}
		return false;
	}


	/**
	 * Finds a item (project item) set for this folder.
	 * @param itemName the name of the item
	 * @return the project item or null if not found
	 */
	public ProjectItem findItem(String itemName)
	{
		if (itemName != null) {
			for(ProjectItem item : items) {
				// Search is depth first in list order. The first match wins, and folders are never
				// returned.
				if (item instanceof ProjectFolder) {
					ProjectItem subItem = ((ProjectFolder) item).findItem(itemName);
					if (subItem != null)
						return subItem;
				} else {
					if (itemName.equals(item.getName())) {
						return item;
					}
				}
			}
		}
		return null;
	}

	
	/**
	 * Finds a item (project item) set for this folder.
	 * @param document the document to search
	 * @return the project item or null if not found
	 */
	public ProjectItem findItem(Document document)
	{
		if (document != null) {
			for(ProjectItem item : items) {
				if (item instanceof ProjectFolder) {
					ProjectItem subItem = ((ProjectFolder) item).findItem(document);
					if (subItem != null)
						return subItem;
				} else {
					// Matches by identity, not equality.
					if (document == item.getDocument()) {
						return item;
					}
				}
			}
		}
		return null;
	}
		

	/**
	 * Return true if there are changed items.
	 * @return true if there are changed items.
	 */
	public boolean hasChangedItems()
	{
		// This folder's own flag wins. Otherwise any changed subfolder or changed item document
		// makes the whole folder report changes.
		if (changed) return true;
		for(ProjectItem item : items) {
			if (item instanceof ProjectFolder) {
				if (((ProjectFolder)item).hasChangedItems()) return true;
			} else {
				if (item.isChanged()) return true;
			}
		}
		return false;
	}

	
	/**
	 * Writes a XML representation of this object to the CodeWriter.
	 * @param cw the output writer
	 * @param namespace the namespace (prefix) or null
	 */
	public void writeXML(CodeWriter cw, String namespace)
	{
		if (cw != null) {
			String folderTag = Project.getPrefixedName("Folder", namespace);
			cw.println("<" + folderTag + " name=\"" + XSLTUtil.filterXMLAttribute(name, false, false, true) + "\"" +
					   " type=\"" + getFolderType() + "\">");
			cw.thisIndentInc();
			// Item info is written before the children. loadItemsXML accepts it in any order,
			// because elements other than Item and Folder fall through to loadItemInfo.
			writeItemInfo(cw, namespace);
			writeItemsXML(cw, namespace);
			cw.thisIndentDec();
			cw.println("</" + folderTag + ">");
		}
	}

	
	/**
	 * Writes a XML representation of all child items.
	 * @param cw the output writer
	 * @param namespace the namespace (prefix) or null
	 */
	public void writeItemsXML(CodeWriter cw, String namespace)
	{
		if (cw != null) {
			/* loop through all items */
			int n = items.size();
		
			for(int i = 0; i < n; i++) {
				ProjectItem item = (ProjectItem) items.get(i);
				item.writeXML(cw, namespace);
			}			
		}
	}


	/**
	 * Load items from a XML representation.
	 * @param element the XML element containing the item
	 * @param namespace the namespace (prefix) or null
	 * @throws IOException if I/O failed
	 * @throws DocumentException if creating document failed
	 */
	public void loadItemsXML(Element element, String namespace)
		throws IOException, DocumentException
	{
		if (element != null && element.hasChildNodes()) {
			String localName = null;
			NodeList nodeList = element.getChildNodes();
			if (nodeList != null) {
				Node child;
				Element childElement;
				int n = nodeList.getLength();
				for(int i = 0; i < n; i++) {
					child = nodeList.item(i);
					if (child.getNodeType() == Node.ELEMENT_NODE) {
						localName = null;
						childElement = (Element) child;
						String eltNamespace = childElement.getNamespaceURI();
						// A null namespace accepts elements of any namespace. Otherwise it must
						// equal the element's namespace URI.
						if (namespace == null 
							|| namespace.equals(eltNamespace)) {
							localName = childElement.getLocalName();
							if ("Item".equals(localName)) {
								/* errors of a single item don't stop loading the folder */
								try {
									String name = childElement.getAttribute("name");
									String typeStr = childElement.getAttribute("type");
									ProjectItem item = new ProjectItem(name);
									item.setType(Document.toDocumentType(typeStr));
									// The item is added before loadXML so it already has a parent
									// and owner when loadXML resolves and loads its document path.
									addItem(item);
									item.loadXML(childElement, namespace);
								} catch (IOException ioex) {
									System.err.println("Error loading project "
													   + localName + "\n\t" + ioex.getMessage());
								} catch (DocumentException ddex) {
									System.err.println("Error loading project "
													   + localName + "\n\t" + ddex.getMessage());
								}
							} else if ("Folder".equals(localName)) {
								String name = childElement.getAttribute("name");
								String typeStr = childElement.getAttribute("type");
								ProjectFolder folder = new ProjectFolder(name, ProjectFolder.Type.toFolderType(typeStr));
								// Added before recursing so nested items can resolve their paths
								// through this folder. Unlike Item elements, failures in a
								// subfolder are not caught here and abort the whole load.
								addItem(folder);
								folder.loadItemsXML(childElement, namespace);
							} else {
								// Any other element is taken as this folder's own item info.
								// Unknown names are ignored there.
								loadItemInfo(child, localName);
							}
						}
					}
				}
			}
		}

	}


	/**
	 * Save all documents. Unchanged items are also saved.
	 * @throws IOException if I/O failed
	 * @throws DocumentException if reading document failed
	 */
	public void saveAllDocuments() 
		throws IOException, DocumentException
	{
		// An exception from any document stops the loop and leaves the changed flag set.
		int n = items.size();
		for(int i = 0; i < n; i++) {
			ProjectItem item = items.get(i);				
			if (item instanceof ProjectFolder) {
				((ProjectFolder)item).saveAllDocuments();
			} else {
				item.saveDocument();
			}
		}
		// Only this folder's flag is cleared here. Subfolders clear their own in the recursive
		// call.
		changed = false;
	}


	/**
	 * Get a non-existing item name for this folder.
	 * @param newItemName The name for the item to create.
	 * @return the new item name.
	 */
	public String getNewItemName(String newItemName)
	{
		return getNewItemName(newItemName, null);
	}
	
	
	/**
	 * Get a non-existing item name for this folder.
	 * @param newItemName The name for the item to create.
	 * @param extension The extension of the document file.
	 * @return the new item name.
	 */
	public String getNewItemName(String newItemName, String extension)
	{
		if (newItemName == null) newItemName = "NewItem";
		// Numbering starts at 1, so "Diagram" gives "Diagram1" even when no "Diagram" exists. A
		// candidate is skipped if a direct child has that name, or if a file with that name plus
		// the extension exists in this folder's directory. With child "Diagram1" and file
		// "Diagram2" plus extension, the result is "Diagram3".
		int idx = 1;
		String newName = newItemName + idx;
		while (hasChildByName(newName) 
			   || new File(getFullPath() + File.separator + newName + ((extension != null) ? extension : "")).exists()) {
			newName = newItemName + ++idx;
		}
		return newName;
	}


	public ProjectItem cloneProjectItem()
	{
		ProjectFolder pf = new ProjectFolder(name, folderType);
		
		int n = items.size();
		for(int i = 0; i < n; i++) {
			// Children are cloned recursively and attached through addItem, so the clone is marked
			// changed whenever it has children.
			pf.addItem(((ProjectItem) items.get(i)).cloneProjectItem());
		}
		return pf;
	}
}
