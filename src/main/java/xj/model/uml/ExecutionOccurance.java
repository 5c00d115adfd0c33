/*
 * Records an execution span from start to end on a UMLObject, with nested executions as owned
 * children. The object is kept both directly and as a ReferenceElement in the owned slot
 * objectRef. When only the reference is known, as after addReferenceElement, linkObject looks the
 * object up in the ModelRepository by the reference's id.
 */
package xj.model.uml;

import java.util.ArrayList;
import java.util.List;

import xj.meta.ModelElement;
import xj.meta.ModelReference;
import xj.meta.ModelRepository;
import xj.meta.ReferenceElement;

public class ExecutionOccurance extends NamedElement implements ModelReference, MessageNode {
	
	protected UMLObject object;
	protected ReferenceElement objRef;
	protected int start;
	protected int end;
	protected List<ExecutionOccurance> executions;

	public ExecutionOccurance() {
		this(null, null);
	}

	public ExecutionOccurance(String name) {
		this(name, null);
	}

	public ExecutionOccurance(UMLObject object) {
		this(null, object);
	}

	public ExecutionOccurance(String name, UMLObject object) {
		super(name);
		executions = new ArrayList<ExecutionOccurance>();
		this.setUMLObject(object);
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
		this.setAttribute("start", start);
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
		this.setAttribute("end", end);
	}

	public void setInterval(int start,int end){
		this.setStart(start);
		this.setEnd(end);
	}

	public UMLObject getUMLObject() {
		return object;
	}

	public void setUMLObject(UMLObject object) {
		this.object = object;
		if (object != null) {
			// An existing reference is retargeted instead of replaced, and a null object clears
			// both the field and the objectRef slot.
			if (objRef == null) {
				objRef = new ReferenceElement(object);
			} else {
				objRef.setReference(object);
			}
		} else {
			objRef = null;
		}
		this.setOwnedElement("objectRef", objRef);
	}

	public ReferenceElement getObjectReference() {
		return objRef;
	}

	public void addReferenceElement(ReferenceElement objRef) {
		if (objRef != null) {
			this.objRef = objRef;
			this.setOwnedElement("objectRef", objRef);
		}
	}

	public void linkObject() {
		// Does nothing once an object is set; if the repository returns something other than a
		// UMLObject, object stays null.
		if (object == null && objRef != null) {
			ModelRepository mr = ModelRepository.getInstance();
			ModelElement o = mr.getElement(objRef.getRefid());
			if (o instanceof UMLObject) {
				object = (UMLObject)o;
			}
		}
	}

	public void resolveLink() {
		linkObject();
	}

	public List<ExecutionOccurance> getExecutionOccurances() {
		return executions;
	}

	public void addExecutionOccurance(ExecutionOccurance bar){
		if (bar != null) {
			executions.add(bar);
			addOwnedElement(bar, "execution");
		}
	}

	public void removeExecutionOccurance(ExecutionOccurance bar) {
		if (bar != null) {
			executions.remove(bar);
			removeOwnedElement(bar);
		}
	}

	public Object clone() throws CloneNotSupportedException {
		ExecutionOccurance o = (ExecutionOccurance)super.clone();
		// Clearing objRef first makes setUMLObject build a new ReferenceElement rather than
		// retarget one the copy might share with this instance.
		o.objRef = null;
		o.setUMLObject(this.object);
		o.setStart(this.start);
		o.setEnd(this.end);
		o.executions = new ArrayList<ExecutionOccurance>();
		// Nested executions are cloned recursively, so the copy's tree shares no execution objects
		// with this one.
		for (ExecutionOccurance eo : this.executions) {
			o.addExecutionOccurance((ExecutionOccurance)eo.clone());
		}
		return o;
	}
}
