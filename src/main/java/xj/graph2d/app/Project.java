package xj.graph2d.app;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Iterator;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import xj.graph2d.Application;
import xj.graph2d.DocumentException;
import xj.graph2d.util.XMLUtil;
import xj.lang.CodeWriter;
import xj.xml.ErrorMessageHandler;
import xj.xml.util.XSLTUtil;

/**
  Project model in Visual Modeler application
  A project is usually associated with a project file 
  and a project directory containing all 
  files used in the project.

  A project consists of a long creation time and 
  a project name. See <code>ProjectItem</code> for
  additional parameters associated with a project.

  */
public class Project extends ProjectFolder {

   // Project extensions
   public static final String PROJECT_FILE_SUFFIX = "vmp";
   public static final String PROJECT_FILE_DESCRIPTION = "Visual modeler project files (*." + PROJECT_FILE_SUFFIX + ")";

   public static final String PROJECT_ARCHIVE_SUFFIX = "par";
   public static final String PROJECT_ARCHIVE_DESCRIPTION = "Visual modeler project archive files (*." + PROJECT_ARCHIVE_SUFFIX + ")";

   // XML Export
   protected static final String TAG_NAME_PROJECT = "Project";
   protected static final String TAG_NAME_PROJECT_ITEM = "Item";
   protected static final String TAG_NAME_PROJECT_FOLDER = "Folder";
   protected static final String TAG_NAME_DOCUMENT = "Document";
   protected static final String TAG_NAME_TIMESTAMP = "TimeStamp";

   /**
    * When true, elements are written without a prefix and the namespace URI is declared as the
    * default namespace.
    */
   protected static boolean useDefaultNamespace = true;

   // Application controlling project behavior
   protected Application app;

   protected Object model; //object model built for whole project

   // Project type
   protected ProjectType projectType = ProjectType.Default;
   
   
   /**
    * Set when the object is constructed, so it is the time of this session.
    */
   protected long creationTime;

   // Working dir and default dir
   // may be different. The default dir is the
   // directory used when no working dir is specified in the
   // project.
   protected String workingDir = null; // absolute working directory path without trailing file separator
   protected String defaultDir = null; // absolute default directory path without trailing file separator

   // Path of the project file
   // absolute or relative to the working dir
   protected String projectPath = null;

   // Whether the modification has been made
   // since the project is read or last saved
   protected boolean modified;

   // Current item in the project
   protected ProjectItem currentItem;

   protected static final boolean debug = false;

   // Constructors

   /** Constructor
     *@param app    Application to which the project belongs
     */
   public Project(Application app) {
      this.creationTime = System.currentTimeMillis();
      this.app = app;
   }

   /** Constructor
     *@param name   Project name
     *@param app    Application to which the project belongs
     */
   public Project(Application app, String name) {
      this(app, name, ProjectType.Default);
   }

   /** Constructor
     *@param name   Project name
     *@param app    Application to which the project belongs
     *@param type   Project type
     */
   public Project(Application app, String name, ProjectType type) {
      super(name);
      this.creationTime = System.currentTimeMillis();
      this.app = app;
      // A null type falls back to Default rather than being stored.
      if (type == null) {
         type = ProjectType.Default;
      }
      setProjectType(type);
   }

   /**
     * Returns the currrent application
     */
   public Application getApplication() {
      return app;
   }

   /**
     * Returns the current type of the project, either UML or default
     */
   public ProjectType getProjectType() {
      return projectType;
   }
   /**
     * Sets the current type of the project, either UML or default
     */
   public void setProjectType(ProjectType projectType) {
      this.projectType = projectType;
   }

   /**
    * Gets the model associated with this project
    */
   public Object getModel() {
      return model;
   }

   /**
    * Sets the model associated with this project
    */
   public void setModel(Object model) {
      this.model = model;
   }

   /**
     * Gets the working directory of the project
     * @return absolute working directory without trailing file separator
     */
   public String getWorkingDir() {
      return workingDir;
   }

   /**
     * Sets the working directory of the project
     * @param workingDir  working directory without trailing file separator
     */
   public void setWorkingDir(String workingDir) {
      this.workingDir = workingDir;
   }

   /**
     * Gets the default directory of the project
     * @return absolute default directory without trailing file separator
     */
   public String getDefaultDir() {
      return defaultDir;
   }

   /**
     * Sets the default directory of the project
     * @param defaultDir  default directory without trailing file separator
     */
   public void setDefaultDir(String defaultDir) {
      this.defaultDir = defaultDir;
   }

   /**
     * Sets the default directory from the application
     */
   public void setDefaultDir() {
      if (app != null) {
         defaultDir = app.getDefaultDir();
      }
   }

   /**
     * Gets the project directory, which holds the items of the project
     * @return the working directory joined with the project name, e.g. "/work/Proj"
     */
   public String getFullPath() {
      return workingDir + File.separator + name;
   }

   /**
     * Returns the path of the project
     */
   public String getProjectPath() {
      return projectPath;
   }
   /**
     * Sets the path of the project
     * The path may be absolute or relative.
     */
   public void setProjectPath(String path) {
      this.projectPath = path;

      // Parse the project path to extract the working dir

      if (path != null) {
         // Splits the path at the last separator: "a/b/demo.vmp" gives workingDir "a/b" and
         // projectPath "demo.vmp". With no separator, the whole path is kept and workingDir is
         // unchanged.
         int index = path.lastIndexOf(File.separator);
         // Set the project path to the last file path segment
         if (index >= 0) {
            workingDir = path.substring(0, index);
            projectPath = path.substring(index + 1);
         }
      }
   }

   /**
     * Returns the current item in the project
     */
   public ProjectItem getCurrentItem() {
      return currentItem;
   }

   /**
     * Sets the current item in the project
     */
   public void setCurrentItem(ProjectItem item) {
      this.currentItem = item;
   }

   /**
     * Gets the creation time of the project in milliseconds since January 1, 1970, 00:00:00 GMT.
     *@return Time of creation of the project object for this session
     */
   public long getCreationTime() {
      return creationTime;
   }

   /**
     * Saves the current project
     * @exception IOException
     * @exception DocumentException
     */
   public void saveProject() throws IOException, DocumentException {
      // Without an application nothing is saved. Documents are saved before the project file that
      // lists them.
      if (app != null) {
         saveAllDocuments();       // save all documents belonging to the project

         try {
            if (this.name != null) {
               File file = getProjectFile(this.name);
               createDir(file.getParentFile());

               // IOExceptions from here on are printed and passed on to the caller.
               PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(file, StandardCharsets.UTF_8)));
               CodeWriter writer = new CodeWriter(out);
               writer.setIndentSize(1);
               String appName = app.getAppName();        // null is allowed
               String version = app.getVersion();        // null is allowed
               String releaseDate = app.getReleaseDate();// null is allowed
               String namespaceURI = app.getNamespaceURI();
               String namespacePrefix = app.getNamespacePrefix();


               writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>");

               if (appName != null) {
                  writer.println("<!-- Created by " + appName + " " + (new Date()) + " -->");
               }

               String name = getPrefixedName(TAG_NAME_PROJECT, useDefaultNamespace?null:namespacePrefix);

               // With version null and release date "R", the attribute becomes "3.0/R".
               if (version == null)      version = "3.0";
               if (releaseDate != null)  version += "/" + releaseDate;

               //Expand root element
               writer.print("<" + name);
               // The namespace is declared only for a non-empty URI. The prefix is added only when
               // the default namespace is off.
               if (namespaceURI != null && namespaceURI.length() > 0) {

                  writer.print(" xmlns");
                  if (!useDefaultNamespace
                     && namespacePrefix != null && namespacePrefix.length() > 0) {

                     writer.print(":" + namespacePrefix);
                  }
                  writer.print("=\"" + namespaceURI + "\"");
               }
               writer.println(" version=\"" + version + "\"");
               writer.println("      type=\"" + projectType + "\">");
               writer.thisIndentInc();
               // Output export timestamp
               long time = System.currentTimeMillis();
               String tsname = getPrefixedName(TAG_NAME_TIMESTAMP, useDefaultNamespace?null:namespacePrefix);
               // The t attribute holds milliseconds for parsing. The element text is a readable
               // date, escaped for XML.
               writer.print("<" + tsname + " t=\"" + time + "\">");
               writer.print(XSLTUtil.filterXMLText((new Date(time)).toString()));
               writer.println("</" + tsname + ">");

               // The prefix is null in default namespace mode, so nested elements stay unprefixed
               // too.
               writeItemInfo(writer, useDefaultNamespace?null:namespacePrefix);
               writeItemsXML(writer, useDefaultNamespace?null:namespacePrefix);
               writer.thisIndentDec();
               writer.println("</" + name + ">");
               writer.close();
               if (out.checkError()) {
                  throw new IOException(file.toString());
               }
            }

            // Cleared even when name is null and no file was written.
            changed = false; // project saved

         } catch (IOException e) {
            System.err.println(e.getMessage());
            throw e;
         }
      }
   }

   /**
    * Example: prefix "vm" and name "Project" give "vm:Project". A null or empty prefix returns the
    * name unchanged.
    */
   public static String getPrefixedName(String name, String prefix) {
      if (prefix != null && prefix.length() > 0) {
         return (prefix + ":" + name);
      }
      else {
         return  name;
      }
   }

   /**
    * A null directory, or one that already exists, is left alone.
    */
   public static void createDir(File dir) {
      if (dir != null) {
         if (!dir.exists()) {
            dir.mkdirs();
         }
      }
   }

   /** Gets the path relative to a directory
     * @param dir If the path doesn't start with that directory, the path is returned unchanged
     */
   public static String getRelativePath (String dir, String path) {
      // Example with separator '/': dir "a/b" and path "a/b/c.xml" give "c.xml". Appending the
      // separator keeps "a/bc.xml" from matching. A null dir or path returns path.
      if (dir != null && path != null) {
         if (!dir.endsWith(File.separator)) {
            dir += File.separator;
         }
         if (path.startsWith(dir)) {
            return path.substring(dir.length());
         }
      }
      return path;
   }

   /**
     * Loads the project from the working dir
     */
   public void loadProject(String name) throws IOException, ProjectException, DocumentException {
      if (name != null) {
         // getProjectFile may adopt the default directory as workingDir as a side effect.
         File file = getProjectFile(name);
         loadProject(new FileInputStream(file));
      }
   }


   /**
     * Loads the project from the project path
     * which may be relative to the working directory of this name
     */
   public void loadProjectFromPath(String path) throws IOException, ProjectException, DocumentException {
      if (path != null) {
         File file = new File(path);
         // Example: path "demo.vmp" with workingDir "w" is opened as "w/demo.vmp", and the project
         // name becomes "demo". A path without '.' is used whole as the name, directories
         // included.
         if (!file.isAbsolute() && workingDir != null) {
            path = workingDir + File.separator + path;
         }

         // Get the project name
         String name = path;
         int index = name.lastIndexOf('.');
         if (index >= 0) {
            name = name.substring(0, index);
            index = name.lastIndexOf(File.separator);
            if (index >= 0) {
               name = name.substring(index + 1);
            }
         }
         this.setName(name);


         loadProject(new FileInputStream(path));
         // Runs only after loading succeeds. It moves the directory part into workingDir.
         setProjectPath(path);
      }
   }

   /**
     * Loads the project document from the given input stream
     * @exception IOException Unable to load the project
     * @exception ProjectException Error in parsing the XML document of the project
     * @exception DocumentException Error in parsing the content of the XML document
     */
   public void loadProject(InputStream in) throws ProjectException, IOException, DocumentException {
      if (in != null) {
         try {
            Document document = XMLUtil.parseXMLDocument(in, new ErrorMessageHandler(this.name), false);
            if (document != null) {
               Element rootElement = document.getDocumentElement();

               XMLUtil.stripWhiteSpace(rootElement);

               // app and its namespace URI must be non-null here, or this throws
               // NullPointerException.
               String namespaceURI = app.getNamespaceURI();

               // The root must be a "Project" element in the application's namespace. This relies
               // on the parser reporting namespaces, since getLocalName needs that.
               if (!TAG_NAME_PROJECT.equals(rootElement.getLocalName())
                   || !namespaceURI.equals(rootElement.getNamespaceURI())) {

                  throw new ProjectException("Error in loading project " + name + ": wrong namespace");
               }
               // getAttribute returns an empty string when the type attribute is absent.
               String type = rootElement.getAttribute("type");
               this.projectType = ProjectType.toProjectType(type);

               loadItemsXML(rootElement, namespaceURI);
            }
         }
         catch (IOException e)       { throw new ProjectException("Unable to load project " + name +": " + e.getMessage(), e); }
         catch (SAXParseException e) { throw new ProjectException("Error in loading project " + name +": " + e.getMessage(), e); }
         catch (SAXException e)      { throw new ProjectException("Error in loading project " + name +":" + e.getMessage(), e); }
      }
   }

   /** Saves the project as an archive file.
     * The project file is stored as the first entry,
     * followed by the documents of all items.
     * @param name  Archive file name, absolute or relative to the working directory;
     * the project name is used if null
     */
   public void saveProjectArchive(String name) throws IOException, DocumentException {
      // Saving first makes the copied project file match the current state.
      saveProject(); //save the project first
      try {
         if (name == null) {
            name = this.name;
         }
         File file = getProjectArchiveFile(name);
         FileOutputStream fileOut = new FileOutputStream(file);
         JarOutputStream out = null;
         try {
         out = new JarOutputStream(fileOut);

         getProjectFilename();

         // The entry name is always "Project.vmp", whatever the project name. Loading finds it by
         // suffix alone.
         JarEntry entry = new JarEntry(TAG_NAME_PROJECT + "." + PROJECT_FILE_SUFFIX);
         out.putNextEntry(entry);

         // Open the project file as the input stream
         file = getProjectFile(this.name);

         BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
         int temp;
         while ((temp = in.read()) != -1) {
            out.write(temp);
         }
         in.close();
         out.closeEntry();

         // Folders are expanded recursively by archive, so only document files become entries.
         Iterator items = this.allItems(); // ignore project folder names
         while (items.hasNext()) {
            ProjectItem item = (ProjectItem)items.next();
            archive(item, out);
         }

         out.close();
         } finally {
            if (out != null) {
               out.close();
            }
            else {
               fileOut.close();
            }
         }
      } catch (IOException e) {
         System.err.println(e.getMessage());
         throw e;
      }
   }

   /**
    * Folders are recursed into. Documents whose getDocumentFile is null get no entry.
    */
   protected void archive(ProjectItem item, JarOutputStream out) throws IOException {
      if (item != null && out != null) {
         if (item instanceof ProjectFolder) {
            ProjectFolder folder = (ProjectFolder) item;
            Iterator items = folder.allItems();
            while (items.hasNext()) {
               item = (ProjectItem)items.next();
               archive(item, out);
            }
         }
         else { // save the document in the archive
            File file = item.getDocumentFile();
            if (file != null) {
               BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
               try {
               // Create a new entry with the relative path

               String relPath = item.getDocumentPath();
               // Remove the root folder name
               int index = relPath.indexOf(File.separator);
               if (index > 0) {
                  relPath = relPath.substring(index+1);
               }
               // Jar entry names always use '/', whatever the platform separator.
               relPath = relPath.replace(File.separatorChar, '/'); //all entry names use / as file separator
               JarEntry entry = new JarEntry(relPath);

               out.putNextEntry(entry);
               int temp;
               while ((temp = in.read()) != -1) {
                  out.write(temp);
               }
               in.close();
               out.closeEntry();
               } finally {
                  in.close();
               }
            }
         }
      }
   }

   /** Loads the project archive file, either relative or absolute path.
     * An absolute path overrides the working directory.
     * A relative path is relative to the working directory.
     */
   public void loadProjectArchive(String archiveFilename) throws IOException, ProjectException, DocumentException {
      if (archiveFilename != null) {
         File file = new File(archiveFilename);
         String dir = null;
         // The extraction directory is chosen in this order: the parent of an absolute archive
         // path, then workingDir, then defaultDir. It may stay null.
         if (file.isAbsolute()) {
            dir = file.getParentFile().toString();
         }
         else if (workingDir != null) {
            dir = workingDir;
         }
         else if (defaultDir != null) {
            dir = defaultDir;
         }

         // Get the project name, i.e. the archive filename
         // without extension or directory
         String name = archiveFilename;
         // Example: "x/demo.par" gives the project name "demo".
         int index = name.lastIndexOf('.');
         if (index >= 0) {
            name = name.substring(0, index);
            index = name.lastIndexOf(File.separator);
            if (index >= 0) {
               name = name.substring(index+1);
            }
         }

         // Project filename (without directory)
         String archivePath = null;

         // Load the documents in the archive
         FileInputStream fin = new FileInputStream(file.isAbsolute() ? file : new File(dir, archiveFilename));
         JarInputStream jin = null;
         try {
         jin = new JarInputStream(new BufferedInputStream(fin));
         JarEntry entry;
         while ((entry = jin.getNextJarEntry()) != null) {
            String filename = entry.getName();
            filename = filename.replace('/', File.separatorChar);

            // Extract the entry to a file
            String path = null;

            // Any ".vmp" entry is written as "<name>.vmp" directly in dir, whatever its name in
            // the archive. If there are several, the last one is loaded.
            if (filename.endsWith("." +PROJECT_FILE_SUFFIX)) {
               // Store the project file under the project name

               path = name + "." + PROJECT_FILE_SUFFIX;
               archivePath = path;

               if (dir != null) {
                  path = dir + File.separator + path;
               }
            }
            else {
               // Other entries are written under a folder named after the project:
               // dir/demo/diagrams/a.xml.
               if (dir != null) {
                  // For each project entry, creates a folder
                  // with the project name under the directory
                  // to store the entry.
                  path = dir + File.separator + name + File.separator + filename;
               }
               else { // No working directory is available
                  path = filename;
               }
               // Entries that resolve outside the base folder, for example through "..", abort the
               // whole load. The stream is closed before throwing. With no dir, the base is the
               // current directory.
               File base = (dir != null) ? new File(dir + File.separator + name) : new File(".");
               if (!isInsideDir(base, new File(path))) {
                  jin.close();
                  throw new IOException("Invalid archive entry: " + entry.getName());
               }
            }
            createDir((new File(path)).getParentFile());

            BufferedOutputStream bout = new BufferedOutputStream(new FileOutputStream(path));
            try {
            int temp;
            while ((temp = jin.read()) != -1) {
               bout.write(temp);
            }
            bout.close();
            } finally {
               bout.close();
            }
         }
         jin.close();
         } finally {
            if (jin != null) {
               jin.close();
            }
            else {
               fin.close();
            }
         }

         // archivePath is a bare filename, so it is joined with the extraction directory before
         // loading.
         // If there is no project entry, files are extracted and only the name is set.
         this.setName(name);
         if (archivePath != null) {
            loadProjectFromPath(dir != null ? new File(dir, archivePath).getAbsolutePath() : archivePath);
         }
      }
   }

   // Implementation

   /**
     * Checks whether the target file lies within the base directory
     */
   private static boolean isInsideDir(File base, File target) throws IOException {
      // Canonical paths resolve ".." and links before comparing. The trailing separator keeps base
      // "t/demo" from accepting "t/demo2/x".
      String basePath = base.getCanonicalPath();
      if (!basePath.endsWith(File.separator)) {
         basePath += File.separator;
      }
      return target.getCanonicalPath().startsWith(basePath);
   }

   /**
     * Returns the name of the project file
     * @return the project path without the directory
     */
   public String getProjectFilename() {
      String filename = null;
      // An explicit project path wins. Otherwise the name plus ".vmp" is used, e.g. "demo.vmp".
      if (this.projectPath != null) {
         filename = this.projectPath;
      }
      else {
         filename = this.name + "." + PROJECT_FILE_SUFFIX; 
      }
      return filename;
   }


   /**
     * Gets a project filename based on the name of the project.
     * If no working directory is defined,
     * the default directory is used.
     */
   protected File getProjectFile(String name) throws IOException {
      File file = null;

      if (name != null) {
         String path = null;
         // When workingDir is unset, the default directory becomes the working directory, so later
         // calls resolve against the same place. A null name returns null. With no directory at
         // all, the bare filename is relative to the process's current directory.
         if (workingDir != null) {
            path = workingDir;
         }
         else { // workingDir is not defined
            if (defaultDir == null) {
               setDefaultDir();
            }
            if (defaultDir != null) {
               workingDir = defaultDir;
               path = defaultDir;
               // Used the default directory
               // to make it constant in the project
            }
         }

         String filename = name + "." + PROJECT_FILE_SUFFIX;
         if (path != null) {
            path += File.separator + filename;
         }
         else {
            path = filename;
         }
         file = new File(path);
      }
      return file;
   }
   /** Gets the archive file associated to the current project.
     * An absolute name is used as is; otherwise the name is
     * resolved against the working or default directory.
     */
   protected File getProjectArchiveFile(String name) throws IOException {
      File file = null;
      if (name != null) {
         file = new File(name);
         // An absolute name is returned as is and does not set workingDir.
         if (file.isAbsolute()) {
            return file;
         }
         String path = null;
         if (workingDir != null) {
            path = workingDir;
         }
         else { // workingDir is not defined
            if (defaultDir == null) {
               setDefaultDir();
            }
            if (defaultDir != null) {
               workingDir = defaultDir;
               path = defaultDir;
               // Used the default directory
               // to make it constant in the project
            }
         }

         String filename = name;
         // ".par" is added only if it is missing: "demo" becomes "demo.par", and "demo.par" stays
         // unchanged.
         if (!filename.endsWith("." + PROJECT_ARCHIVE_SUFFIX)) {
            filename += "." + PROJECT_ARCHIVE_SUFFIX;
         }
         if (path != null) {
            path += File.separator + filename;
         }
         else {
            path = filename;
         }
         file = new File(path);
      }
      return file;
   }

   /** Gets document extension from the application */
   public String getDocumentExtension(xj.graph2d.Document.DocumentType type) {
      // Applications other than DrawApp always get "xml".
      if (app instanceof DrawApp) {
         return ((DrawApp) app).getDocumentExtension(type);
      }
      return "xml";
 }
}
