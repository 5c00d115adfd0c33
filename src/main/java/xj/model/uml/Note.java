/*
 * A free-text note whose text is kept both in a field and in the attribute "Text". Both overridden
 * hooks, asElement and inCDATASection, answer true only for that attribute name, and false for
 * null.
 */
package xj.model.uml;

import xj.meta.AbstractModelElement;

public class Note extends AbstractModelElement {
    protected String text;

    public Note() {
        this(null);
    }

    public Note(String text) {
        setText(text);
        // Set after setText, so every note ends up with the inherited destructable flag false.
        destructable = false;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        setAttribute("Text", text);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append("Note: text=");
        buffer.append(text);

        return buffer.toString();
    }

    @Override
    protected boolean asElement(String attribute) {
        if (attribute != null) {
            return attribute.equals("Text");
        } else {
            return false;
        }
    }

    @Override
    protected boolean inCDATASection(String attribute) {
        return asElement(attribute);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Note note = (Note)super.clone();
        // setText also writes the text to the clone's "Text" attribute.
        note.setText(text);
        return note;
    }
}
