/*
 * Keeps the application's list of open projects, tracks the current project and current item, and
 * passes project and item additions and removals to one ProjectListener. The constructor creates
 * and adds a default project before any listener can be set, so that first addition produces no
 * notification. Lookups by name or document scan the list in insertion order and return the first
 * match. The class also generates unused project names by checking both the open projects and the
 * default directory on disk, hands out numbered default item names, and writes an XML element
 * listing each project's name and file path.
 */
package xj.graph2d.app;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

import xj.graph2d.Application;
import xj.graph2d.Document;
import xj.graph2d.Document.DocumentType;
import xj.graph2d.DocumentException;
import xj.lang.CodeWriter;
import xj.xml.util.XSLTUtil;

public class ProjectManager {
    /******************************************************
     * protected variables 
     ******************************************************/
    protected Application app;
    /**
     * At most one listener; while it is null, every notify step is skipped.
     */
    protected ProjectListener listener;
    /**
     * Each addProject makes the newly added project current; when this is null, getCurrentProject
     * falls back to the first project in the list.
     */
    protected Project currentProject;
    protected Project defaultProject;
    protected ProjectItem currentItem;
    /**
     * Static, so the numbering is shared by every ProjectManager; it starts at 1 and grows by one
     * per getNewDefaultItemName call.
     */
    protected static int defaultItemNameCounter = 1;
    /**
     * No duplicate check on add; removeProject removes the first equal entry only.
     */
    protected List<Project> projects = new ArrayList<>();

    protected String defaultProjectName = "Project1";
    protected ProjectType defaultProjectType = ProjectType.UML;
    protected String defaultItemName = "ClassDiagram";
    protected DocumentType defaultItemType = DocumentType.UML_Class_Diagram;

    /******************************************************
     * public methods 
     ******************************************************/
    /** public ProjectManager(Application app) 
     *******************************************************/
    public ProjectManager(Application app) {
       // Delegates with the name "Default" and ProjectType.Default.
       this(app, "Default", ProjectType.Default);
    }

    /** public ProjectManager(Application app, String name, ProjectType type)
     *******************************************************/
    public ProjectManager(Application app, String name, ProjectType type) {
       this.app = app;
       // The listener is still null here, so the addProject call below adds the default project
       // without notifying anyone.
       defaultProject = new Project(app, name, type);
       currentProject = defaultProject;
       addProject(currentProject);
       // Replaces the field's initial "Project1" and UML values with the constructor's arguments.
       defaultProjectName = name;
       defaultProjectType = type;
    }

    /** public ProjectListener getProjectListener()
     *******************************************************/
    public ProjectListener getProjectListener() {
        return listener;
    }

    /** public void setProjectListener(ProjectListener l) 
     *******************************************************/
    public void setProjectListener(ProjectListener l) {
        listener = l;
    }

    /** public void addProject(Project p) 
     *******************************************************/
    public void addProject(Project p) {
        addProject(p, true);
    }

    /** public void addProject(Project p, boolean notify) 
     *******************************************************/
    public void addProject(Project p, boolean notify) {
        // Null is ignored; otherwise the project is appended and becomes current even when notify
        // is false.
        if (p != null) {
            projects.add(p);
            currentProject = p;
            if (notify) {
                if (listener != null) {
                    listener.projectAdded(p);
                }
            }
        }
    }

    /** public void removeProject(Project p) 
     *******************************************************/
    public void removeProject(Project p) {
        removeProject(p, true);
    }

    /** public void removeProject(Project p, boolean notify) 
     *******************************************************/
    public void removeProject(Project p, boolean notify) {
        // currentProject is left unchanged, even when p is the current project.
        if (p != null) {
           projects.remove(p);
           if (notify) {
               if (listener != null) {
                   listener.projectRemoved(p);
               }
           }
        }
    }

    /** public boolean isDefaultProject(Project p) 
     *******************************************************/
    public boolean isDefaultProject(Project p) {
        // Identity comparison, so an equal but distinct Project object does not count as the
        // default.
        return ((p != null) && (p == defaultProject));
    }

    /** public Project getDefaultProject()
     *******************************************************/
    public Project getDefaultProject() {
        return defaultProject;
    }

    /** public Project getCurrentProject()
     *******************************************************/
    public Project getCurrentProject() {
        // Lazy fallback: with no current project but a non-empty list, the first project becomes
        // current and stays so.
        if ((currentProject == null) && 
            (projects.size() > 0)) {
            currentProject = projects.get(0);
        }
        return currentProject;
    }

    /** public void setCurrentProject(Project p) 
     *******************************************************/
    public void setCurrentProject(Project p) {
        currentProject = p;
    }

    /** public void saveCurrentProject() throws IOException, DocumentException 
     *******************************************************/
    public void saveCurrentProject() throws IOException, DocumentException {
        // With no current project this does nothing and throws nothing.
        if (currentProject != null) {
            currentProject.saveProject();
        }
    }

    /** public ProjectItem getCurrentItem() 
     *******************************************************/
    public ProjectItem getCurrentItem() {
        return currentItem;
    }

    /** public void setCurrentItem(ProjectItem i) 
     *******************************************************/
    public void setCurrentItem(ProjectItem i) {
        currentItem = i;
    }

    /** public Iterator<Project> allProjects() 
     *******************************************************/
    public Iterator<Project> allProjects() {
        // Iterates the live list; adding or removing projects while iterating makes the ArrayList
        // iterator throw ConcurrentModificationException.
        return projects.iterator();
    }

    /** public void addProjectItem(ProjectItem i, ProjectFolder p) 
     *******************************************************/
    public void addProjectItem(ProjectItem i, ProjectFolder p) {
        addProjectItem(i, p, true);
    }

    /** public void addProjectItem(ProjectItem i, ProjectFolder p, boolean notify) 
     *******************************************************/
    public void addProjectItem(ProjectItem i, ProjectFolder p, boolean notify) {
        // Both the item and the folder must be non-null, otherwise nothing is added and no
        // listener is notified.
        if ((i != null) && (p != null)) {
            p.addItem(i);
            if (notify) {
                if (listener != null) {
                    listener.projectItemAdded(i);
                }
            } 
        }
    }

    /** public void removeProjectItem(ProjectItem i)
     *******************************************************/
    public void removeProjectItem(ProjectItem i) {
        removeProjectItem(i, true);
    }


    /** public void removeProjectItem(ProjectItem i, boolean notify)
     *******************************************************/
    public void removeProjectItem(ProjectItem i, boolean notify) {
        if (i != null) {
            // The folder comes from the item itself, so an item without a parent is neither
            // removed nor reported.
            ProjectFolder p = i.getParent();
            if (p != null) {
                p.removeItem(i);
                if (notify) {
                    if (listener != null) {
                        listener.projectItemRemoved(i);
                    }
                }
            }
        }
    }

    public void saveProject(Project p) throws IOException, DocumentException {
        if (p != null) {
            p.saveProject();
        }
    }

    /** public void saveAllProjects() throws IOException, DocumentException 
     *******************************************************/
    public void saveAllProjects() throws IOException, DocumentException {
        // Saves in list order and stops at the first exception, leaving later projects unsaved.
        for (Project p : projects) {
            p.saveProject();
        }
    }

    /** public boolean hasProject(String name) 
     *******************************************************/
    public boolean hasProject(String name) {
        // Exact, case-sensitive match; a null name always gives false.
        if (name != null) {
            for (Project p : projects) {
                if (name.equals(p.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** public boolean containsProject(Project p) 
     *******************************************************/
    public boolean containsProject(Project p) {
        if (p != null) {
            return projects.contains(p);
        }
        return false;
    }

    /** public Project findProject(String name) 
     *******************************************************/
    public Project findProject(String name) {
        if (name != null) {
            for (Project p : projects) {
                if (name.equals(p.getName())) {
                    return p;
                }
            }
        }
        return null;
    }

    /** public ProjectItem findItem(String owner, Document doc) 
     *******************************************************/
    public ProjectItem findItem(String owner, Document doc) {
        // A null owner searches every project; a named owner that is not found gives null without
        // falling back to the full search.
        if (owner != null) {
            Project proj = findProject(owner);
            if (proj != null) {
                return proj.findItem(doc);
            }
            return null;
        }
        return findItem(doc);
    }

     /** public ProjectItem findItem(Document doc) 
      *******************************************************/
     public ProjectItem findItem(Document doc) {
         // Returns the match from the earliest project in list order.
         if (doc != null) {
            for (Project p : projects) {
                ProjectItem item = p.findItem(doc);
                if (item != null) {
                    return item;
                }
            }
        }
        return null;
     }

    /** public boolean hasChangedProjects() 
     *******************************************************/
    public boolean hasChangedProjects() {
       // True as soon as any project reports changed items; an empty list gives false.
       for (Project p : projects) {
           if (p.hasChangedItems()) {
               return true;
           }
        }
        return false;
    }

    /** public String getNewProjectName(String name)
     *******************************************************/
    public String getNewProjectName(String name)
    {
        // Tries name+1, name+2 and so on until the candidate is free. Example: with name null and
        // an open project "Project1", or an existing dir/Project1 or dir/Project1.vmp, the result
        // moves on to "Project2". The loop has no upper bound.
        if (name == null) {
            name = "Project";
        }

        int count = 1;
        String dir = app.getDefaultDir();
        String projectName = name+count;
        while (true) {
            if (!hasProject(projectName)) {
                // With no default directory the candidate paths are relative, so they resolve
                // against the process's current directory.
                String dirName = (dir != null) ? dir+File.separator+projectName : projectName;
                File file = new File(dirName);//check the directory
                if (!file.exists()) {
                    file = new File(dirName+"."+"vmp");//check the project file
                    if (!file.exists()) {
                        return projectName;
                    }
                }
            }
            count++;
            projectName = name+count;
        }
    }

    /** public int getNumOfProjects() 
     *******************************************************/
    public int getNumOfProjects() {
        return projects.size();
    }

    /**
     * Writes a ProjectManager element with one child per project, in list order; a null writer
     * writes nothing.
     */
    public void save(CodeWriter out) {
        if (out != null) {
            out.println("<ProjectManager>");
            out.thisIndentInc();
            for (Project p : projects) {
                // One empty Project element per project, recording its name and full project file path.
                out.println("<Project name='"+XSLTUtil.filterXMLAttribute(p.getName(), false, true, false)+"' path='"+XSLTUtil.filterXMLAttribute(new File(p.getWorkingDir(), p.getProjectFilename()).toString(), false, true, false)+"'/>");
            }
            out.thisIndentDec();
            out.println("</ProjectManager>");
        }
    }

    public void load(Element elem)
    {
    }



    /** public void setDefaultItemNameType(String name, DocumentType type) {
     *******************************************************/
    public void setDefaultItemNameType(String name, DocumentType type) {
        // A null argument leaves the current default unchanged, so either value can be updated
        // alone.
        if (name != null) {
            defaultItemName = name;
        }
        if (type != null) {
            defaultItemType = type;
        }
    }

    /** public String getDefaultItemName() {
     *******************************************************/
    public String getDefaultItemName() {
        return defaultItemName;
    }

    /** public String getNewDefaultItemName() {
     *******************************************************/
    public String getNewDefaultItemName() {
        // Post-increment: with "ClassDiagram" and the counter at 1 this returns "ClassDiagram1"
        // and leaves the counter at 2.
        return defaultItemName + defaultItemNameCounter++;
    }

    /** public DocumentType getDefaultItemType() {
     *******************************************************/
    public DocumentType getDefaultItemType() {
        return defaultItemType;
    }


    /** protected void testDefaulProject() 
     *******************************************************/
    protected void testDefaulProject() {
        ProjectFolder folder1 = new ProjectFolder("Folder1");
        ProjectFolder folder2 = new ProjectFolder("Folder2");
        ProjectFolder folder3 = new ProjectFolder("Folder3");
        ProjectFolder folder4 = new ProjectFolder("Folder4");
        ProjectItem  item01 = new ProjectItem("Item01");
        ProjectItem  item02 = new ProjectItem("Item02");
        ProjectItem  item03 = new ProjectItem("Item03");
        ProjectItem  item1 = new ProjectItem("Item1");
        ProjectItem  item2 = new ProjectItem("Item2");
        ProjectItem  item3 = new ProjectItem("Item3");
        ProjectItem  item4 = new ProjectItem("Item4");
        ProjectItem  item5 = new ProjectItem("Item5");

        folder1.addItem(folder2);
        folder1.addItem(item1);
        folder2.addItem(item2);
        folder3.addItem(item3);
        folder4.addItem(item4);
        folder4.addItem(item5);

        currentProject.addItem(item01);
        currentProject.addItem(item02);
        currentProject.addItem(item03);
        currentProject.addItem(folder1);
        currentProject.addItem(folder3);
        currentProject.addItem(folder4);
    }

}
