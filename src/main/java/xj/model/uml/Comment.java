package xj.model.uml;

import xj.meta.AbstractModelElement;

/**
 * Comment represents just an annotated comment element.
 */
public class Comment extends AbstractModelElement {

	protected String type;
	protected String text;

	/**
	 * creates a new Comment object.
	 */
	public Comment() {
		this(null, null);
	}

	/**
	 * creates a new Comment object with a text.
	 * @param text
	 */
	public Comment(String text) {
		this(null, text);
	}

	/**
	 * creates a new Comment object with a type and a text.
	 * @param type
	 * @param text
	 */
	public Comment(String type, String text) {
		super();
		this.setType(type);
		this.setText(text);
		// These flags are set after the setters have run.
		destructable = false;
		preserved = true;
	}

	/**
	 * @return the type attribute.
	 */
	public String getType() {
		return type;
	}

	/**
	 * updates the type attribute.
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
		this.setAttribute("type", type);
	}

	/**
	 * @return the text attribute.
	 */
	public String getText() {
		return text;
	}

	/**
	 * updates the text attribute.
	 * @param text
	 */
	public void setText(String text) {
		this.text = text;
		// The attribute key is "Text" with a capital T. asElement matches on exactly this key.
		this.setAttribute("Text", text);
	}

	/**
	 * @see xj.meta.AbstractModelElement#toString()
	 */
	public String toString() {
		return "Comment: type=" + type + " text=" + text;
	}

	/**
	 * Text is the only attribute written as an element and placed in a CDATA section. Type stays a
	 * plain attribute.
	 */
	protected boolean asElement(String name) {
		if (name != null) {
			return name.equals("Text");
		} else {
			return false;
		}
	}

	protected boolean inCDATASection(String name) {
		return asElement(name);
	}

	/**
	 * creates a cloning object.
	 */
	public Object clone() throws CloneNotSupportedException {
		// The setters are run again so the copy's attribute entries are written on the copy
		// itself.
		Comment o = (Comment)super.clone();
		o.setType(this.type);
		o.setText(this.text);
		return o;
	}

}
