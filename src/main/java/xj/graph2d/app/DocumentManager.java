package xj.graph2d.app;

import java.util.ArrayList;
import java.util.List;

import xj.graph2d.Document;

/**
 * The DocumentManager class maintains the opened documents.
 */
public class DocumentManager {
    protected DrawApp main;
    protected List<Document> documents = new ArrayList<>();
    protected Document curDocument = null;
    protected int curIndex = -1;

    public DocumentManager(DrawApp m) {
        main = m;
    }

    /**
     * Appends the document and makes it current. A null document is ignored and leaves the current
     * selection unchanged.
     */
    public void add(Document doc) {
        if (doc != null) {
            // The size before the add is the index the new document will get; with two documents
            // open it gets index 2.
            curIndex = documents.size();
            curDocument = doc;
            documents.add(doc);
            showDocument(doc);
        }
    }

    /**
     * Out-of-range indexes and null entries are ignored, and the current document stays as it was.
     */
    public void showDocument(int index) {
        if (index >= 0 && index < documents.size()) {
            Document doc = documents.get(index);
            if (doc != null) {
                curIndex = index;
                curDocument = doc;
                showDocument(doc);
            }
        }
    }

    /**
     * Close the current document.
     */
    public void closeDocument() {}

    /**
     * Get current shown document.
     */
    public Document getCurrentDocument() {return curDocument;}

    /**
     * Find a document with the given name.
     * @return the index of the document or -1 if the document is not found.
     */
    public int findDocument(String name) {
        // Returns the first match in list order. A null name never matches, and neither does a
        // document whose name is null.
        int result = -1;
        if (name != null) {
            for (int i = 0, n = documents.size(); i < n; i++) {
                Document doc = documents.get(i);
                if (doc != null && name.equals(doc.getName())) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Show this document in the frame.
     */
    protected void showDocument(Document doc){}
}
