/*
 * Gives model elements three owned collections: constraints, comments and notes. Each is kept in a
 * local set and registered through addOwnedElement under a role name, so changes must go through
 * the add and remove methods to keep both in step. Constraints are looked up by trimmed name, with
 * null treated as the empty name. The single-valued comment and constraint accessors work on
 * whichever element the set's iterator yields first.
 */
package xj.model.uml;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import xj.meta.AbstractModelElement;

/*
 * A ModelElement with support for notes and constraints
 */
public abstract class BasicModelElement extends AbstractModelElement {

    /*
     * A constraint represents a condition that must be true at all times
     */
    protected Set<Constraint> constraints = new HashSet<Constraint>();

    protected Set<Comment> comments = new HashSet<Comment>();

    /*
     * A note designates an arbitrary comment about a model element
     */
    protected Set<Note> notes = new HashSet<Note>();

    protected BasicModelElement() {
    }

    /*
     * Cloneable methods
     */
    public Object clone() throws CloneNotSupportedException {
	BasicModelElement clone = (BasicModelElement) super.clone();

	// Each set is replaced before re-adding the clones, so the copy gets its own sets and the
	// cloned members are registered as its owned elements.
	clone.notes = new HashSet<Note>();
	for (Note note : notes) {
	    clone.addNote((Note) note.clone());
	}

	clone.constraints = new HashSet<Constraint>();
	for (Constraint constraint : constraints) {
	    clone.addConstraint((Constraint) constraint.clone());
	}

	clone.comments = new HashSet<Comment>();
	for (Comment comment : comments) {
	    clone.addComment((Comment) comment.clone());
	}

	return clone;
    }

    /*
     * Constraint model management
     */

    public Set<Constraint> getConstraints() {
	return constraints;
    }

    public Set<String> getConstraintNames() {
	Set<String> names = new HashSet<String>();
	if (constraints != null) {
	    for (Constraint constraint : constraints) {
		String name = constraint.getName();
		if (name == null) {
		    // Null and padded names collapse, so " a" and "a" count once and an unnamed constraint
		    // shows up as "".
		    name = "";
		} else {
		    name = name.trim();
		}

		names.add(name);
	    }
	}

	return names;
    }

    public void addConstraint(Constraint constraint) {
	if (constraint != null) {
	    constraints.add(constraint);
	    addOwnedElement(constraint, "constraint");
	}
    }

    public void removeConstraint(Constraint constraint) {
	if (constraint != null) {
	    constraints.remove(constraint);
	    removeOwnedElement(constraint);
	}
    }

    public void removeConstraint(String name) {
	if (constraints != null) {
	    if (name == null) {
		name = "";
	    } else {
		name = name.trim();
	    }

	    // The iterator's own remove lets matches be dropped mid-loop without
	    // ConcurrentModificationException. Every constraint with that name is removed, not just
	    // the first.
	    for (Iterator iter = constraints.iterator(); iter.hasNext();) {
		Constraint constraint = (Constraint) iter.next();
		if (name.equals(constraint.getName())) {
		    iter.remove();
		    removeOwnedElement(constraint);
		}
	    }
	}
    }

    /**
     * Used for setting existing constraint and setting unnamed constraint when
     * constraint does not exist. Name and language are assumed blank.
     */
    public void setConstraint(String body) {
	setConstraint(null, null, body);
    }

    /**
     * Acts as an upsert keyed on the trimmed name. For example, setConstraint(" inv ", lang, body)
     * updates the constraint named "inv" if one exists, and otherwise adds a new one named "inv".
     */
    public void setConstraint(String name, String lang, String body) {
	if (name == null) {
	    name = "";
	} else {
	    name = name.trim();
	}

	Constraint constraint = getConstraint(name);
	if (constraint != null) {
	    constraint.setLang(lang);
	    constraint.setBody(body);

	} else {
	    constraint = new Constraint(name, lang, body);
	    addConstraint(constraint);
	}
    }

    public String getConstraintBody() {
	String body = null;

	Constraint constraint = getConstraint();
	if (constraint != null) {
	    body = constraint.getBody();
	}

	return body;
    }

    /* returns the first constraint if one exists, null otherwise */
    public Constraint getConstraint() {
	Constraint constraint = null;
	// HashSet order is not insertion order, so when there are several constraints, which one is
	// returned is not fixed.
	if (constraints != null && (constraints.iterator().hasNext())) {
	    constraint = (Constraint) constraints.iterator().next();
	}

	return constraint;
    }

    public Constraint getConstraint(String name) {
	Constraint constraint = null;
	if (constraints != null) {
	    if (name == null) {
		name = "";
	    } else {
		name = name.trim();
	    }

	    for (Constraint child : constraints) {
		// Stored names are compared untrimmed against the trimmed query.
		if (name.equals(child.getName())) {
		    constraint = child;
		    break;
		}
	    }
	}

	return constraint;
    }

    /*
     * Comments model management
     */
    public Set<Comment> getComments() {
	return comments;
    }

    public void addComment(Comment comment) {
	if (comment != null) {
	    comments.add(comment);
	    addOwnedElement(comment, "comment");
	}
    }

    public void removeComment(Comment comment) {
	if (comment != null) {
	    comments.remove(comment);
	    removeOwnedElement(comment);
	}
    }

    public void setComment(String text) {
	// Reuses the first comment the iterator yields and replaces its text; a new Comment is added
	// only when there is none.
	Comment comment = getComment();
	if (comment != null) {
	    comment.setText(text);
	} else {
	    addComment(new Comment(text));
	}
    }

    public void setComment(String type, String text) {
	Comment comment = getComment();
	if (comment != null) {
	    comment.setType(type);
	    comment.setText(text);
	} else {
	    addComment(new Comment(type, text));
	}
    }

    public String getCommentText() {
	String text = null;
	Comment comment = getComment();
	if (comment != null) {
	    text = comment.getText();
	}

	return text;
    }

    public Comment getComment() {
	Comment comment = null;
	if (comments != null) {
	    Iterator it = comments.iterator();
	    if (it.hasNext()) {
		comment = (Comment) it.next();
	    }
	}

	return comment;
    }

    /*
     * Note management
     */
    public Set<Note> getNotes() {
	return notes;
    }

    public void addNote(Note note) {
	if (note != null) {
	    // Registered under the role "note". getNotes returns the live set, and changing that set
	    // directly skips this registration.
	    notes.add(note);
	    addOwnedElement(note, "note");
	}
    }

    public void removeNote(Note note) {
	if (note != null) {
	    notes.remove(note);
	    removeOwnedElement(note);
	}
    }

    /*
     * MetaModelElement methods
     */

    public void deconstruct() {
	super.deconstruct();

	notes.clear();
    }

    protected boolean asElement(String name) {
	// True only for the names Text, Event and Guard; null and any other name give false.
	if (name != null) {
	    if (name.equals("Text")) {
		return true;
	    } else if (name.equals("Event")) {
		return true;
	    } else if (name.equals("Guard")) {
		return true;
	    }
	}
	return false;
    }

    protected boolean inCDATASection(String name) {
	// Uses the same three names as asElement.
	return asElement(name);
    }
}
