/*
 * Extends an association element with sets of constraints, comments and notes, each mirrored into
 * the owned-element registry under its own tag by the add and remove methods. The string setters
 * wrap text in a new Constraint or Comment and add it, and the string getters read back one entry.
 * clone deep copies all three sets.
 */
package xj.model.uml;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import xj.meta.AssociationElement;
import xj.meta.ModelElement;

public abstract class ConstrainedAssociationElement extends AssociationElement {
	
	protected Set<Constraint> constraints;
	protected Set<Comment> comments;
	protected Set<Note> notes;

	public ConstrainedAssociationElement() {
		super();
		constraints = new HashSet<Constraint>();
		comments = new HashSet<Comment>();
		notes = new HashSet<Note>();
	}

	public ConstrainedAssociationElement(ModelElement left, ModelElement right) {
		super(left, right);
		constraints = new HashSet<Constraint>();
		comments = new HashSet<Comment>();
		notes = new HashSet<Note>();
	}

	public Object clone() throws CloneNotSupportedException {
		ConstrainedAssociationElement o = (ConstrainedAssociationElement)super.clone();
		// Each set is rebuilt through the add methods, so the copy owns fresh elements registered
		// in its own owned-element entries rather than sharing this instance's.
		o.notes = new HashSet<Note>();
		for (Note n : this.notes) {
			o.addNote((Note)n.clone());
		}
		o.constraints = new HashSet<Constraint>();
		for (Constraint c : this.constraints) {
			o.addConstraint((Constraint)c.clone());
		}
		o.comments = new HashSet<Comment>();
		for (Comment c : this.comments) {
			o.addComment((Comment)c.clone());
		}
		return o;
	}

	public Set<Constraint> getConstraints() {
		return this.constraints;
	}

	public void addConstraint(Constraint constraint) {
		if (constraint != null) {
			this.constraints.add(constraint);
			this.addOwnedElement(constraint, "constraint");
		}
	}

	public void removeConstraint(Constraint constraint) {
		if (constraint != null) {
			this.constraints.remove(constraint);
			this.removeOwnedElement(constraint);
		}
	}

	/**
	 * Adds another constraint rather than replacing the current one, so calling it twice leaves
	 * two constraints.
	 */
	public void setConstraint(String body) {
		this.addConstraint(new Constraint(body));
	}

	/**
	 * @return the body of the first constraint, or null if there is none
	 */
	public String getConstraint() {
		// With several constraints, which body is returned depends on hash-set iteration order,
		// not on which was added first; an empty set gives null.
		if (this.constraints != null) {
			Iterator<Constraint> f = this.constraints.iterator();
			if (f.hasNext()) {
				return ((Constraint)f.next()).getBody();
			}
		}
		return null;
	}

	public Set<Comment> getComments() {
		return this.comments;
	}

	public void addComment(Comment comment) {
		if (comment != null) {
			this.comments.add(comment);
			this.addOwnedElement(comment, "comment");
		}
	}

	public void removeComment(Comment comment) {
		if (comment != null) {
			this.comments.remove(comment);
			this.removeOwnedElement(comment);
		}
	}

	public void setComment(String text) {
		this.addComment(new Comment(text));
	}

	/**
	 * Same as getConstraint: with several comments, which text comes back depends on hash-set
	 * order.
	 */
	public String getComment() {
		if (this.comments != null) {
			Iterator<Comment> f = this.comments.iterator();
			if (f.hasNext()) {
				return ((Comment)f.next()).getText();
			}
		}
		return null;
	}

	public Set<Note> getNotes() {
		return this.notes;
	}

	public void addNote(Note note) {
		if (note != null) {
			this.notes.add(note);
			this.addOwnedElement(note, "note");
		}
	}

	public void removeNote(Note note) {
		if (note != null) {
			this.notes.remove(note);
			this.removeOwnedElement(note);
		}
	}

	protected boolean inCDATASection(String name) {
		return asElement(name);
	}
}
