package xj.meta;

/**
 * The <code>AssociationElement</code> class 表示一个 ModelElement 对另一个 ModelElement 的引用
 */
public class AssociationElement extends AbstractModelElement implements ModelReference {

	/** 角色名称：关联的左端引用 */
	public static final String	ROLE_LEFT_REF	= "leftRef";
	
	/** 角色名称：关联的右端引用 */
	public static final String	ROLE_RIGHT_REF	= "rightRef";

	/** 关联的左端模型元素 */
	protected ModelElement		left;

	/** 关联的右端模型元素 */
	protected ModelElement		right;

	/** 指向关联的左端模型元素的引用 */
	protected ReferenceElement	refLeft;

	/** 指向关联的右端模型元素的引用 */
	protected ReferenceElement	refRight;

	/**
	 * Default constructor
	 */
	public AssociationElement() {
	}

	/**
	 * Constructor
	 * 
	 * @param tail
	 *            左端模型元素
	 * @param head
	 *            右端模型元素
	 */
	public AssociationElement(ModelElement tail, ModelElement head) {
		setLeftElement(tail);
		setRightElement(head);
	}

	/**
	 * Returns the current left or tail element of this association.
	 * 
	 * @return the left element of this association
	 */
	public ModelElement getLeftElement() {
		return left;
	}

	/**
	 * 设置关联的左端模型元素
	 * 
	 * @param element
	 *            the left element of this association
	 */
	public void setLeftElement(ModelElement element) {
		left = element;

		// Create reference and add to owned element
		if (left != null) {
			// Reusing the existing ReferenceElement keeps the same object under ROLE_LEFT_REF. A
			// null element drops the reference and passes null for that role.
			if (refLeft == null) {
				refLeft = new ReferenceElement(left);
			} else {
				refLeft.setReference(left);
			}

		} else {
			refLeft = null;
		}

		// the owned element will replace the existing owned element with the same role
		setOwnedElement(ROLE_LEFT_REF, refLeft);
	}

	/**
	 * Returns the current right or head element of this association.
	 * 
	 * @return the right element of this association
	 */
	public ModelElement getRightElement() {
		return right;
	}

	/**
	 * Sets the current right or head element of this association.
	 * 
	 * @param element
	 *            the right element of this association
	 */
	public void setRightElement(ModelElement element) {
		right = element;

		// Create reference and add to owned element
		if (right != null) {
			// Same rule as the left end, under ROLE_RIGHT_REF.
			if (refRight == null) {
				refRight = new ReferenceElement(right);
			} else {
				refRight.setReference(right);
			}

		} else {
			refRight = null;
		}

		// the owned element will replace the existing owned element with the same role
		setOwnedElement(ROLE_RIGHT_REF, refRight);
	}

	/**
	 * Adds a reference element for one element in the association.
	 * 
	 * @param ref
	 *            a reference element for one end of the association
	 */
	public void addReferenceElement(ReferenceElement ref) {
		if (ref != null) {
			String role = ref.getRole();

			// Only the two known roles are taken; a reference with any other role is ignored. The
			// element field is not set here; linkLeftElement or linkRightElement looks it up later
			// by refid.
			if (ROLE_RIGHT_REF.equals(role)) {
				refRight = ref;
				setOwnedElement(role, ref);
			} else if (ROLE_LEFT_REF.equals(role)) {
				refLeft = ref;
				setOwnedElement(role, ref);
			}
		}
	}

	/**
	 * Returns the reference to the tail or the source element of this association.
	 * 
	 * @return the model element reference
	 */
	public ReferenceElement getLeftReference() {
		return refLeft;
	}

	/**
	 * Returns the reference to the head or the target element of this association.
	 * 
	 * @return the model element reference
	 */
	public ReferenceElement getRightReference() {
		return refRight;
	}

	/**
	 * Resolve the link to the element in model repository using the ID.
	 */
	public void linkLeftElement() {
		// Only an empty end is filled, so an element set directly is never replaced by the
		// repository lookup.
		if (left == null && refLeft != null) {
			left = ModelRepository.getInstance().getElement(refLeft.getRefid());
		}
	}

	/**
	 * Resolve the link to the element in model repository using the ID.
	 */
	public void linkRightElement() {
		if (right == null && refRight != null) {
			right = ModelRepository.getInstance().getElement(refRight.getRefid());
		}
	}

	/**
	 * Swap the tail(left) element and the head(right) element of the association. 
	 */
	public void swapEnds() {
		// The four fields are exchanged, then the references are owned again under their new roles.
		ModelElement tmp = this.left;
		this.left = this.right;
		this.right = tmp;

		ReferenceElement tmpRef = this.refLeft;
		this.refLeft = this.refRight;
		this.refRight = tmpRef;

		removeOwnedElements(ROLE_LEFT_REF);
		removeOwnedElements(ROLE_RIGHT_REF);
		addOwnedElement(refLeft, ROLE_LEFT_REF);
		addOwnedElement(refRight, ROLE_RIGHT_REF);
	}

	/**
	 * @see xj.meta.ModelReference#resolveLink()
	 */
	@Override
	public void resolveLink() {
		// Called after a model file is loaded, when the referenced elements are in the repository.
		linkLeftElement();
		linkRightElement();
	}

	/**
	 * Returns a copy of this model element.
	 * 
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		AssociationElement cloned = (AssociationElement) super.clone();

		// Clear reference
		cloned.left = null;
		cloned.right = null;
		cloned.refLeft = null;
		cloned.refRight = null;

		// Create new reference and add as owned element for the clone
		cloned.setLeftElement(this.left);
		cloned.setRightElement(this.right);

		return cloned;
	}
	
}
