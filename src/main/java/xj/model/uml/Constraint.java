/*
 * Holds a named constraint with a language and a body, each setter mirroring its field into the
 * inherited attribute map under the same key.
 */
package xj.model.uml;

import xj.meta.AbstractModelElement;

public class Constraint extends AbstractModelElement {

	protected String name;
	protected String lang;
	protected String body;

	public Constraint() {
		this(null, null, null);
	}

	public Constraint(String body) {
		this(null, null, body);
	}

	public Constraint(String name, String lang, String body) {
		super();
		this.setName(name);
		this.setLang(lang);
		this.setBody(body);
		destructable = false;
		preserved = true;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		this.setAttribute("name", name);
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
		this.setAttribute("lang", lang);
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
		this.setAttribute("body", body);
	}

	public String toString() {
		return "Constraint: name=" + name + " lang=" + lang + " body=" + body;
	}

	/**
	 * Only body passes this test, and inCDATASection reuses it, so body alone is flagged both for
	 * element form and for a CDATA section.
	 */
	protected boolean asElement(String name) {
		if (name != null) {
			return name.equals("body");
		} else {
			return false;
		}
	}

	protected boolean inCDATASection(String name) {
		return asElement(name);
	}

	public Object clone() throws CloneNotSupportedException {
		// The setters are re-run on the copy so its attribute map holds the same name, lang and
		// body as its fields.
		Constraint o = (Constraint)super.clone();
		o.setName(this.name);
		o.setLang(this.lang);
		o.setBody(this.body);
		return o;
	}
}
