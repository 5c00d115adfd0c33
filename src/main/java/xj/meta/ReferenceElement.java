/*
 * Models an element that points to another element, held both as a direct reference and as a refid
 * string mirrored into the refid attribute. It cannot own children: every owned-element mutator
 * here throws UnsupportedOperationException.
 */
package xj.meta;

import java.util.List;

/**
 * 
 * 引用（指向）其他部件的元素。
 * 不能拥有子部件。
 *
 */
public class ReferenceElement extends AbstractModelElement {

	public static final String ATTR_REFID = "refid";

    /**
     * refid：引用对象的id
     */
    protected String refid;
    
	/**
	 * ref：被引用的部件
	 */
	protected ModelElement ref;

    public ReferenceElement() {
    }

	/**
	 * Goes through setReference, so refid and the attribute are filled from the target's id.
	 */
	public ReferenceElement(ModelElement ref){
		this.setReference(ref);
	}

	public String getRefid(){
		return refid;
	}

	/**
	 * Sets only the id and leaves ref as it was, so ref and refid can name different elements
	 * until setReference is called.
	 */
	public void setRefid(String id){
		this.refid = id;
		setAttribute(ATTR_REFID, id);
	}

	/**
	 * getReference：获取被引用的部件
	 * @return
	 */
	public ModelElement getReference(){
		return ref;
	}

	/**
	 * setReference：设置被引用的部件，并同步更新 refid
	 * @param element
	 */
	public void setReference(ModelElement element) {
		// Clearing refid first means a null element leaves both null; the id is copied now, so a
		// later change to the target's id is not reflected in refid or the attribute.
		this.ref = element;
		this.refid = null;
		if(element != null) {
			this.refid = element.getId();
		}
		setAttribute(ATTR_REFID, this.refid);
	}


    /**
     * 引用元素不拥有子部件，以下修改子部件的方法均抛出 UnsupportedOperationException。
     */
	public void addOwnedElement(ModelElement element) {
		throw new UnsupportedOperationException("addOwnedElement not supported in ReferenceElement");
	}
    
	@Override
	public void addOwnedElement(ModelElement element, String role) {
		throw new UnsupportedOperationException("addOwnedElement not supported in ReferenceElement");
		
	}
	
	@Override
	public void setOwnedElements(String role, List<ModelElement> l) {
		throw new UnsupportedOperationException("setOwnedElements not supported in ReferenceElement");
	}

	@Override
	public void setOwnedElement(String role, ModelElement e) {
		throw new UnsupportedOperationException("setOwnedElement not supported in ReferenceElement");
	}
	
	@Override
	public void removeOwnedElement(ModelElement element) {
		throw new UnsupportedOperationException("removeOwnedElement not supported in ReferenceElement");
	}

	@Override
	public void removeOwnedElements(String role) {
		throw new UnsupportedOperationException("removeOwnedElements not supported in ReferenceElement");	
	}

}
