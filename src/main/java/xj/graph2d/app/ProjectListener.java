/*
 * Callback set that a project view implements to learn when projects and items are added, removed,
 * selected or renamed, when documents are selected or renamed, and when to clear or refresh.
 */
package xj.graph2d.app;

import xj.graph2d.SimpleDrawDocument;

public interface ProjectListener {
    public void projectAdded(Project project);
    public void projectRemoved(Project project);
    public void projectSelected(Project project);
    public void projectItemAdded(ProjectItem item);
    public void projectItemRemoved(ProjectItem item);
    public void projectItemSelected(ProjectItem item);
    public void projectItemRenamed(ProjectItem item);
    public void documentSelected(SimpleDrawDocument doc);
    public void documentRenamed(SimpleDrawDocument doc);
    public void clear();
    public void refresh();
}
