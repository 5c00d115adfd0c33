/*
 * Shows the property dialog of DocumentPropertyListener for a project item's document instead of
 * the app's current one, by overriding getDocument.
 */
package xj.graph2d.app;

import xj.graph2d.Document;
import xj.graph2d.SimpleDrawDocument;

/**
 * <p>Title: Edit Project Item Listener</p>
 * <p>Description: Edit Project Item Listener</p>
 */

public class EditProjectItemListener
    extends DocumentPropertyListener {

    protected ProjectItem item;

    /**
     * The constructor.
     */
    public EditProjectItemListener() {
        super();
    }

    public void setProjectItem(ProjectItem item) {this.item = item;}

    /**
     * Returns null when the item's document is not a SimpleDrawDocument, so the panel neither
     * fills nor applies; setProjectItem must come before the dialog is first built.
     */
    public SimpleDrawDocument getDocument() {
        Document doc = item.getDocument();
        if (doc instanceof SimpleDrawDocument) {
            return (SimpleDrawDocument) doc;
        }else{
            return null;
        }
    }
}
