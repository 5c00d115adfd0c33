package xj.graph2d.app;

import java.io.File;
import java.io.IOException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import xj.graph2d.Application;
import xj.graph2d.Document;
import xj.graph2d.DocumentException;
import xj.graph2d.DrawShapeBase;
import xj.graph2d.SimpleDrawDocument;
import xj.lang.CodeWriter;
import xj.xml.util.XSLTUtil;

/**
 * ProjectItem is a node in the project tree.
 * This items are not just nodes on the tree, but
 * hold the information about the document.
 */
public class ProjectItem
{
	///////////////////////////////////////////////////////////////////////////
	// instance variables

	/** The name of the item. */
	protected String name;

	/** The author name of the document. */
	protected String author;

	/** The title of the document. */
	protected String title;

	/** The organization of the document. */
	protected String organization;

	/** The description of the document. */
	protected String description;

	/** The DocumentType of the document/item. */
	protected Document.DocumentType type = Document.DocumentType.Generic_Diagram;
	
	/** The parent node on the tree. */		
	protected ProjectFolder parent;

	/** The currently opened document. Can be null for closed items. */
	protected SimpleDrawDocument document = null;

	/** The path of the document file relative to the project working dir.
	 * If the item is saved to a different location, it returns an absolute path.
	 * null to use relative path.
	 */
	protected String documentPath = null;


	///////////////////////////////////////////////////////////////////////////
	// constructors
	
	/**
	 * Construct an empty item node.
	 */
	public ProjectItem()
	{
	}
	
	
	/**
	 * Construct an item node with a name.
	 * @param name The name of the project item.
	 */
	public ProjectItem(String name)
	{
		this.name = name;
	}


	/**
	 * Construct an item node from a document.
	 * Uses the file name of the document as document path.
	 * @param doc The document of the project item.
	 */
	public ProjectItem(SimpleDrawDocument doc)
	{
		// The document's current file name becomes the document path unchanged.
		this(doc, false);
	}


	/**
	 * Construct an item node from a document.
	 * @param doc The document of the project item.
	 * @param fullPath true to derive the document path from the item name
	 */
	public ProjectItem(SimpleDrawDocument doc, boolean fullPath)
	{
		// With a null document the item keeps no name, the default type and no path.
		if (doc != null) {
			document = doc;
			name = doc.getName();
			type = doc.getDocumentType();

			if (fullPath) {
				// The path is the bare file name. For example, name "Class1" with default
				// extension "xml" gives "Class1.xml", and a name already ending in ".xml" is kept.
				// getDocumentFullPath later places it under the parent folder.
				String ext = "." + Document.getDefaultExtension(doc.getDocumentType());
				String docName = name;
				if (!docName.endsWith(ext)) {
					docName += ext;
				}
				setDocumentPath(docName);
			} else {
				documentPath = doc.getFilename();
			}
		}
	}


	///////////////////////////////////////////////////////////////////////////
	// instance methods
	
	/**
	 * Get the name of the item. This may
	 * return null, if this item has 
	 * no name set.
	 * @return the name or null
	 */
	public String getName()
		{ return name; }

	
	/**
	 * Set the name. This also sets the document name.
	 * @param name The name.
	 * @post document != null implies document.getName() == name
	 */
	public void setName(String name)
		{ setName(name, true); }

	
	/**
	 * Set the name. This also sets the document name.
	 * @param name The name.
	 * @param updateDocumentNameAndPath if true update also the
	 *        document file path
	 * @post document != null implies document.getName() == name
	 */
	public void setName(String name, boolean updateDocumentNameAndPath)
	{ 
		this.name = name;
		if (document != null) {
			document.setName(name);
			// With false, the document keeps its old file name. Without a document only the item
			// name changes, and documentPath stays as it was.
			if (updateDocumentNameAndPath) {
				String ext = "." + Document.getDefaultExtension(document.getDocumentType());
				String docName = name;
				if (!docName.endsWith(ext)) {
					docName += ext;
				}
				setDocumentPath(docName);
			}
		}
	}

	
	/**
	 * Get the full name of the item. This returns the
	 * name of the item including the name of all parent items.
	 */
	public String getFullName()
	{
		// For example "Proj:Models:Class1". If the parent's full name or this name is null, only
		// this name is returned.
		String separator = ":";
		if (parent == null) {
			return name;
		} else {
			String parentName = parent.getFullName();
			if (parentName == null || name == null) return name;
			return parentName + separator + name;
		}
	}

	
	/**
	 * Update the name of this item from the
	 * document, if it has a document.
	 */
	public void updateName()
	{
		if (document != null) {
			name = document.getName();
		}
	}

	
	/** 
	 * Get the type of this item. If the document is
	 * not loaded, this returns the type stored on
	 * object creation. The document has its own
	 * type settings, but this may be queried
	 * without loading the document.
	 * @return the DocumentType for this project item.
	 * @post return == document.getDocumentType() || document == null
	 */
	public Document.DocumentType getType()
	{
		// A loaded document's type wins over the stored one.
		if (document != null) {
			return document.getDocumentType();
		} else {
			return type;
		}
	}


	/**
	 * Set the type for this item. Also sets document type
	 * in the document, if it is loaded.
	 * @param type the DocumentType for this project item.
	 * @post document != null implies document.getDocumentType() == type
	 */
	public void setType(Document.DocumentType type)
	{
		this.type = type;
		if (document != null) {
			document.setDocumentType(type);
		}
	}


	/**
	 * Get the author of the document. This may
	 * return null, if the document has 
	 * no author set.
	 * @return the document author or null
	 */
	public String getAuthor()
		{ return author; }

	
	/**
	 * Set the author of the document.
	 * @param author The author of the document.
	 */
	public void setAuthor(String author)
		{ this.author = author; }
	
	
	/**
	 * Get the title of the document. This may
	 * return null, if the document has 
	 * no title set.
	 * @return the document title or null
	 */
	public String getTitle()
		{ return title; }

	
	/**
	 * Set the title of the document.
	 * @param title The title of the document.
	 */
	public void setTitle(String title)
		{ this.title = title; }
	

	/**
	 * Get the description of the document. This may
	 * return null, if the document has 
	 * no description set.
	 * @return the document description or null
	 */
	public String getDescription()
		{ return description; }

	
	/**
	 * Set the description of the document.
	 * @param description The description of the document.
	 */
	public void setDescription(String description)
		{ this.description = description; }
	
	
	/**
	 * Get the organization of the document. This may
	 * return null, if the document has 
	 * no organization set.
	 * @return the document organization or null
	 */
	public String getOrganization()
		{ return organization; }

	
	/**
	 * Set the organization of the document.
	 * @param organization The organization of the document.
	 */
	public void setOrganization(String organization)
		{ this.organization = organization; }
	
	
	/**
	 * Get the parent of this item on the tree.
	 * @return the parent of this item
	 */
	public ProjectFolder getParent()
		{ return parent; }

	
	/**
	 * Sets this item's parent ProjectFolder. This also
	 * changes the document path to reflect the tree
	 * position.
	 * @param parent the parent of this item
	 */
	public void setParent(ProjectFolder parent)
	{ 
		// Must be assigned first, because getOwner and getDocumentFullPath walk up through the new
		// parent. A null parent finds no owner unless this item is itself a Project, so the path
		// stays as it was.
		this.parent = parent;
		Project project = getOwner();
		if (document != null && project != null) {
			String documentFullPath = getDocumentFullPath();
			// Here the file name is made relative to the project's full path, while saveDocument
			// makes it relative to the working dir. Both resolve to the same file because
			// getDocumentFullPath keeps only the last component of a relative path.
			String relativePath = Project.getRelativePath(project.getFullPath(), documentFullPath);
			document.setFilename(relativePath);
			documentPath = document.getFilename();
		}
	}

	
	/**
	 * Return the Project that owns this project item.
	 * The project is the root of the project tree.
	 * @return the owning Project or null
	 */
	public Project getOwner()
	{
		// Starts with this item itself, so a Project is its own owner.
		ProjectItem item = this;
		while (item != null) {
			if (item instanceof Project) {
				return (Project) item;
			}
			item = item.getParent();
		}
		return null;
	}

	
	/**
	 * Check if the current document of this item is
	 * changed.
	 * @return true if the document was changed
	 * @post return == document != null && document.isDocumentChanged()
	 */
	public boolean isChanged()
	{
		if (document != null) {
			return document.isDocumentChanged();
		}
		return false;
	}

	
	/**
	 * Check if the document is loaded.
	 * @return true if the document is loaded
	 * @post return == (document != null)
	 */
	public boolean isOpen()
		{ return (document != null); }

	
	/**
	 * Return the document of this project item.
	 * @return the SimpleDrawDocument or null
	 * @post return == document
	 */
	public SimpleDrawDocument getDocument()
		{ return document; }
		
	
	/**
	 * Set the document of this project item.
	 * @param document the SimpleDrawDocument or null
	 * @post document == this.document
	 */
	public void setDocument(SimpleDrawDocument document)
	{
		this.document = document;
		if (document != null) {
			/* set name and document type */
			this.name = document.getName();
			type = document.getDocumentType();
		}
	}

	
	/**
	 * Get the document path. Even if the document is
	 * not loaded, this return the path of the
	 * document, if any.
	 * @return the path of the document or null
	 * @post return == document.getFilename() || document == null
	 */
	public String getDocumentPath()
	{
		if (document != null) {
			// Refreshes the cached path from the loaded document, so the path is still known after
			// the document is replaced by null.
			documentPath = document.getFilename();
		}
		return documentPath;
	}
	
	
	/**
	 * Set the document path. Can also be used
	 * before the document is loaded.
	 * @param path the path of the document
	 */
	private void setDocumentPath(String path)
	{
		documentPath = path;
		if (document != null) {
			document.setFilename(documentPath);
		}
	}

	
	/**
	 * Get the document file. Even if the document is
	 * not loaded, this returns the file of the
	 * document, if any.
	 * @return the file of the document or null
	 * @see #getDocumentFullPath
	 */
	public File getDocumentFile()
	{
		String path = getDocumentFullPath();
		if (path != null) {
			return new File(path);
		}
		return null;
	}

	
	/**
	 * Get the path of this item within the file system.
	 * @return the path of the item
	 * @post parent is a folder implies return == parent.getFullPath()+File.separator+name
	 * @see #getDocumentFullPath
	 */
	public String getFullPath()
	{
		String path = null;
		
		// Top-level items sit under workingDir/projectName rather than under the parent's path.
		// For example, working dir "/work", project "Proj" and name "A" give "/work/Proj/A".
		// Without an owner the bare name is returned.
		if (parent == null || parent instanceof Project) {
			Project project = getOwner(); 
			if (project != null) {
				path = project.getWorkingDir() + File.separator + project.getName();
			}
		} else {
			path = parent.getFullPath();
		}
		if (path == null) {
			return name;
		}
		return path + File.separator + name;
	}

	
	/**
	 * Get the path of the document of this item within the file system.
	 * An absolute document path is returned unchanged.
	 * @return the path of the document or null
	 * @see #getFullPath
	 */
	public String getDocumentFullPath()
	{
		String path = null;
		
		if (parent == null || parent instanceof Project) {
			Project project = getOwner(); 
			if (project != null) {
				path = project.getWorkingDir() + File.separator + project.getName();
			}
		} else {
			path = parent.getFullPath();
		}

		String docPath = getDocumentPath();
		
		if (documentPath != null) {
			File docPathFile = new File(documentPath);
			// Absolute paths are returned unchanged and ignore the tree position.
			if (docPathFile.isAbsolute()) {
				return docPath;
			}
			// Any directories of a relative path are dropped. Only the file name is kept and
			// placed under the parent folder's path, so "Proj/Models/A.xml" in folder
			// "/work/Proj/Models" gives "/work/Proj/Models/A.xml".
			int pos = docPath.lastIndexOf(File.separator);
			if (pos >= 0) {
				docPath = docPath.substring(pos + 1);
			}
		} else {
			// Without a document path, the item name with no extension is used.
			docPath = name;
		}

		if (path != null) {
			docPath = path + File.separator + docPath;
		}
		
		return docPath;
	}

	
	/**
	 * Loads the document and sets the <code>document</code> property. 
	 * @throws IOException if I/O failed
	 * @throws DocumentException if creating document failed
	 */
	public void loadDocument() 
		throws IOException, DocumentException
	{
		String path = getDocumentFullPath();
		if (path != null) {
			Project owner = getOwner();
			if (owner != null) {
				Application app = owner.getApplication();
				// Does nothing without an owner or when the application is not a DrawApp.
				if (app != null && app instanceof DrawApp) {
					DrawApp drawApp = (DrawApp) app;
					drawApp.loadFile(path, name, type);
					/* this document may not be the document in the DrawApp instance
					 * anymore, so we have to get the document here: */
					document = drawApp.getDoc();
				}
			}
		}

	}


	/**
	 * Writes a XML representation of this object to the CodeWriter.
	 * @param cw the output writer
	 * @param namespace the namespace (prefix) or null
	 */
	public void writeXML(CodeWriter cw, String namespace)
	{
		if (cw != null) {
			String itemTag = Project.getPrefixedName("Item", namespace);
			cw.println("<" + itemTag + " name=\"" + XSLTUtil.filterXMLAttribute(name, false, false, true) + "\"" +
					   " type=\"" + getType() + "\">");
			cw.thisIndentInc();
			String docTag = Project.getPrefixedName("Document", namespace);
			String path = getDocumentPath();
			Project project = getOwner();
			if (project != null) {
				// Paths relative to the working dir begin with the project name. It is stripped so
				// the stored path is relative to the project directory.
				String removePrefix = project.getName() + File.separator;
				if (path != null && path.startsWith(removePrefix)) {
					path = path.substring(removePrefix.length());
				}
			}
			if (path != null && File.separatorChar != '/') {
				// Separators are stored as '/' so the project file reads the same on every
				// platform. loadXML converts them back.
				path = path.replace(File.separatorChar, '/');
			}
			if (path != null) {
				cw.println("<" + docTag + " path=\"" + XSLTUtil.filterXMLAttribute(path, false, false, true) + "\"/>");
			}
			writeItemInfo(cw, namespace);
			cw.thisIndentDec();
			cw.println("</" + itemTag + ">");
		}
	}

	

	/**
	 * Load the item from a XML representation.
	 * @param element the XML element containing the item
	 * @param namespace the namespace (prefix) or null
	 * @throws IOException if I/O failed
	 * @throws DocumentException if creating document failed
	 */
	public void loadXML(Element element, String namespace)
		throws IOException, DocumentException
	{
		if (element != null) {
			String eltNamespace = element.getNamespaceURI();
			String localName = null;
			if (namespace == null ||
					namespace.equals(eltNamespace)) {
				if ("Item".equals(element.getLocalName())) { 
					String nameStr = element.getAttribute("name");
					// This usually runs before any document is loaded, so only the item name
					// changes.
					setName(nameStr);
					String typeStr = element.getAttribute("type");
					setType(Document.toDocumentType(typeStr));
					/* process child nodes */
					if (element.hasChildNodes()) {
						NodeList nodeList = element.getChildNodes();
						if (nodeList != null) {
							Node child;
							Element childElt;
							int n = nodeList.getLength();
							for(int i = 0; i < n; i++) {
								child = nodeList.item(i);
								if (child.getNodeType() == Node.ELEMENT_NODE) {
									childElt = (Element) child; 
									localName = childElt.getLocalName();
									// Child elements are matched by local name only, without the
									// namespace check applied to the Item element.
									if ("Document".equals(localName)) {
										String path = childElt.getAttribute("path");
										if (File.separatorChar != '/') {
											path = path.replace('/',  File.separatorChar);
										}
										setDocumentPath(path);
										// Loads at once, so the item must already be attached to
										// its folder and project for the path to resolve. A file that
										// fails to load is reported by DrawApp; the item's other
										// elements are still read.
										try {
											loadDocument();
										} catch (IOException | DocumentException e) {
										}
									} else {
										loadItemInfo(child, localName);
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
	 * Write the (typical item meta data) info
	 * to a CodeWriter.
	 * @see #loadItemInfo
	 */
	protected void writeItemInfo(CodeWriter cw, String namespace)
	{
		if (cw != null) {
			// Null fields are skipped, so they stay null on reload.
			String str;
			/* author */
			if (author != null) {
				str = DrawShapeBase.getPrefixedName("Author", namespace);
				cw.println("<" + str + ">" + XSLTUtil.filterXMLText(author) + "</" + str + ">");
			}
			/* title */
			if (title != null) {
				str = DrawShapeBase.getPrefixedName("Title", namespace);
				cw.println("<" + str + ">" + XSLTUtil.filterXMLText(title) + "</" + str + ">");
			}
			/* description */
			if (description != null) {
				str = DrawShapeBase.getPrefixedName("Description", namespace);
				cw.println("<" + str + ">" + XSLTUtil.filterXMLText(description) + "</" + str + ">");
			}
			/* organization */
			if (organization != null) {
				str = DrawShapeBase.getPrefixedName("Organization", namespace);
				cw.println("<" + str + ">" + XSLTUtil.filterXMLText(organization) + "</" + str + ">");
			}
		}
	}


	/**
	 * Load the (typical item) info, e.g. from a XML element.
	 * @param child the XML element
	 * @param localName the name of the XML element
	 * @pre localName == child.getLocalName()
	 * @see #writeItemInfo
	 */
	protected void loadItemInfo(Node child, String localName)
	{
		if (child != null && localName != null) {
			/* try to get element value (PCDATA value) */
			Node firstChild = child.getFirstChild();
			String str = null;
			if (firstChild != null) {
				if (firstChild.getNodeType() == Node.TEXT_NODE ||
					firstChild.getNodeType() == Node.CDATA_SECTION_NODE) {
					str = firstChild.getNodeValue();
				}
			}
					 
			// Unknown element names are ignored.
			if ("Author".equals(localName)) {
				author = str;
			} else if ("Title".equals(localName)) {
				title = str;
			} else if ("Description".equals(localName)) {
				description = str;
			} else if ("Organization".equals(localName)) {
				organization = str;
			}
		}
	}


	/**
	 * This method stores the document of this item into the
	 * file system.<br>
	 * This method does nothing when no document is loaded.
	 * @throws IOException if I/O failed
	 * @throws DocumentException if reading document failed
	 */
	public void saveDocument()
		throws IOException, DocumentException
	{
		if (document == null) return;

		Project project = getOwner();

		if (project != null) {
			String path = getDocumentFullPath();
			if (path != null) {
				/* make sure that the destination directory exists */
				File docDir = (new File(path)).getParentFile();
				Project.createDir(docDir);
				int ft = document.getFiletype();
				// Saved with the document's own file type. The document name is then taken from
				// the saved file name.
				document.saveFile(path, ft, false);
				document.setName(SimpleDrawDocument.getNameFromFilename(path));
				/* make path relative to working dir */
				String relPath = Project.getRelativePath(project.getWorkingDir(), path);
				document.setFilename(relPath);
			}
		} else {
			// Without an owner the document is saved to its own file name.
			document.saveFile();
		}
	}

	
	public ProjectItem cloneProjectItem()
	{
		ProjectItem pi = new ProjectItem(name);
		
		pi.setAuthor(author);
		pi.setTitle(title);
		pi.setDescription(description);
		pi.setOrganization(organization);

		if (document == null) {
			// A closed item is loaded from its file, as opening it does, so the clone has a document.
			try {
				loadDocument();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (document != null) {
			// setDocument takes name and type from the cloned document. The following setName
			// restores this item's name and resets the clone's file name to that name plus
			// extension.
			pi.setDocument(document.cloneDocument());
		}
		pi.setName(name);
		
		return pi;
	}
}
