/*
 * Implements a named partition root whose name is kept both in a field and as the name attribute,
 * with equality and hashing decided by the name alone.
 */
package xj.meta;

/**
 * PartitionRootImpl：分区根元素的实现
 * 名称同时保存为 name 属性；相等性及散列值只取决于名称。
 */
public class PartitionRootImpl extends AbstractModelElement implements PartitionRoot {
	
	protected String name;

	public static final String ATTR_NAME = "name";

	public PartitionRootImpl() {
	}
	
	public PartitionRootImpl(String name) {
		this.setName(name);
	}

	public String getName(){
		return name;
	}

	/**
	 * The constructor and clone both go through here, so the field and the attribute hold the same
	 * name.
	 */
	public void setName(String name){
		this.name = name;
		setAttribute(ATTR_NAME, name);
	}
	
    public Object clone() throws CloneNotSupportedException {
    	PartitionRoot partition = (PartitionRoot) super.clone();
    	
    	partition.setName(name);
    	
    	return partition;
    }
    
	/**
	 * Matches any PartitionRoot by name, not just this class; two unnamed partitions are equal.
	 */
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}
		
		if(obj instanceof PartitionRoot) {
			String objName = ((PartitionRoot) obj).getName();
			if(this.name == null) {
				return objName == null;
			}
			else {
				return this.name.equals(objName);
			}
		}
		else {
			return false;
		}
	}
	
	/**
	 * An unnamed partition hashes to 0, which keeps this consistent with equals.
	 */
	public int hashCode() {	
		int hash = 0;
		
		if(name != null) {
			hash += name.hashCode();
		}
		
		return hash;
	}
	
}
