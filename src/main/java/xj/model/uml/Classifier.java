package xj.model.uml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Classifier is the base class of the classes in UML model.
 * Classifier object has a set of TemplateParameter objects defined as template part of the class.
 */
public class Classifier extends NamedElement {

	/**
	 * A list keeps insertion order, and getTemplateString writes the parameters in that order.
	 */
	protected List<TemplateParameter> templates;

	/**
	 * creates a new Classifier object
	 */
	public Classifier() {
		this(null);
	}

	/**
	 * creates a new Classifier object with a name.
	 * @param name
	 */
	public Classifier(String name) {
		super(name);
		templates = new ArrayList<TemplateParameter>();
	}

	/**
	 * creates a cloning object.
	 * @see xj.model.uml.NamedElement#clone()
	 */
	public Object clone() throws CloneNotSupportedException {
		Classifier o = (Classifier)super.clone();
		o.templates = new ArrayList<TemplateParameter>();
		for (TemplateParameter tp : this.templates) {
			o.addTemplate((TemplateParameter)tp.clone());
		}
		return o;
	}

	/**
	 * @return true if the Classifier has template definition.
	 */
	public boolean hasTemplate() {
		return (this.templates != null && this.templates.size() > 0);
	}

	/**
	 * returns the template definition.
	 * @return template definition (a string)
	 */
	public String getTemplates() {
		return getTemplateString();
	}

	/**
	 * sets the template definition.
	 * @param templates
	 */
	public void setTemplates(String templates) {
		// Replaces every existing parameter. The string is split on commas and spaces, and empty
		// tokens are dropped. For example, "K, V" and "K,,V" both give two parameters, "K" and
		// "V". A null string leaves the classifier with no templates.
		this.removeAllTemplates();
		if (templates != null) {
			StringTokenizer st = new StringTokenizer(templates, ", ");
			while (st.hasMoreTokens()) {
				String t = st.nextToken();
				this.addTemplate(new TemplateParameter(t));
			}
		}
	}

	/**
	 * returns the template itself.
	 * @return template string
	 */
	public String getTemplateString() {
		// Parameters are joined with ", ". An empty list gives "".
		StringBuilder buf = new StringBuilder();
		if (this.templates != null) {
			Iterator<TemplateParameter> e = this.templates.iterator();
			boolean first = true;
			while (e.hasNext()) {
				TemplateParameter tp = e.next();
				if (first) {
					first = false;
				} else {
					buf.append(", ");
				}
				buf.append(tp.toString());
			}
		}
		return buf.toString();
	}

	/**
	 * adds a TemplateParameter.
	 * @param tp
	 */
	public void addTemplate(TemplateParameter tp) {
		if (tp != null) {
			this.templates.add(tp);
			this.addOwnedElement(tp, "template");
		}
	}

	/**
	 * removes a TemplateParameter
	 * @param tp
	 */
	public void removeTemplate(TemplateParameter tp) {
		if (tp != null) {
			this.templates.remove(tp);
			removeOwnedElement(tp); 
		}
	}

	/**
	 * sets the template parameters.
	 * @param templates
	 */
	public void setTemplates(List<TemplateParameter> templates) {
		// Replaces every existing parameter. The given parameters are added by reference, not
		// cloned. Null entries are skipped by addTemplate.
		this.removeAllTemplates();
		if (templates != null) {
			int size = templates.size();
			if (size > 0) {
				for (int i = 0; i < size; ++i) {
					this.addTemplate(templates.get(i));
				}
			}
		}
	}

	/**
	 * removes all the TemplateParameter objects from the Classifier.
	 */
	public void removeAllTemplates() {
		// Removes through the iterator so the list can shrink while it is being walked. Each
		// parameter is also dropped from the owned elements.
		Iterator<TemplateParameter> e = this.templates.iterator();
		while (e.hasNext()) {
			TemplateParameter tp = e.next();
			this.removeOwnedElement(tp);
			e.remove();
		}
	}
}
