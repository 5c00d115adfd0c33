package xj.meta;

/**
 * The <code>ModelReference</code> interface declares a method used in resolving its references with other elements.
 * For example, after loading the model, <code>AssociationElement</code>'s <code>resolveLink</code> method should be called to initialize its association end references.
 */
public interface ModelReference {

	/**
	 * Resolves its references with other elements if it has some.
	 */
	public void resolveLink();

}
