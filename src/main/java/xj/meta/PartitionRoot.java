/*
 * Declares a model element that carries a settable name.
 */
package xj.meta;

/**
 * PartitionRoot：分区根元素
 * 带有一个名称。
 */
public interface PartitionRoot extends ModelElement {

	public String getName();
	
	public void setName(String name);
	
}
