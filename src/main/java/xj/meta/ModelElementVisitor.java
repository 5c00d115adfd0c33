package xj.meta;

/**
 * Model visitor interface
 */
public interface ModelElementVisitor {

	/**
	 * Visit a model element with an optional context object.
	 * 
	 * @param element the model element to be visited
	 * @param context the context object or null if not used 
	 * @return a result object or null if not needed
	 */
	public Object visit(ModelElement element, Object context);

}
