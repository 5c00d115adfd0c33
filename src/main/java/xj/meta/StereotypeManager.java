/*
 * Keeps one shared registry of the stereotype names each element type may use, and of the
 * Stereotype objects defined. A type's name set is created on its first addition and merged into
 * afterwards; the Stereotype set is filled by add, replace or remove calls.
 */
package xj.meta;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 
 * 原型管理器（单一实例）。<br>
 * 管理各元素类型可用的原型名称以及原型集合。
 *
 */
public class StereotypeManager {

	/**
	 * 
	 * 各元素类型可以使用的所有原型名称
	 */
	protected Map<String, Set<String>> availableStereotypes;			// < element type, set<stereotypes> >


	/**
	 * 
	 * 原型集合
	 */
	protected Set<Stereotype> stereotypes;

	/**
	 * theInstance：全局的唯一实例
	 */
	protected static StereotypeManager theInstance = null;

	/**
	 * Creates the manager on the first call and returns that same object afterwards.
	 */
	public static StereotypeManager getInstance() {
		if(theInstance == null) {
			theInstance = new StereotypeManager();
		}
		return theInstance;
	}


	protected StereotypeManager() {
		availableStereotypes = new HashMap<String, Set<String>>();
		stereotypes = new HashSet<Stereotype>();
	}

	/**
	 * 根据元素类型获取可用的原型名称集合
	 * @param elementType
	 * @return		可用的原型名称集合
	 */
	public Set<String> getAvailableStereotypes(String elementType) {
		// Returns the stored set itself, so adding to it changes the registry; a type with no
		// entry yields null.
		if(elementType != null) {
			return availableStereotypes.get(elementType);
		}

		return null;
	}

	/**
	 * 
	 * 为元素类型增加一个可用原型
	 * 
	 * @param elementType		元素类型
	 * @param stereotype		原型名称
	 */
	public void addAvailableStereotype(String elementType, String stereotype) {
		if(elementType != null && stereotype != null) {
			Set<String> as = availableStereotypes.get(elementType);
			if(as != null) {
				as.add(stereotype);
			}
			else {
				as = new HashSet<String>();
				as.add(stereotype);
				availableStereotypes.put(elementType, as);
			}
		}
	}

	/**
	 * 为元素类型增加若干可用原型
	 * @param elementType		元素类型
	 * @param stereotypes		原型名称集合
	 */
	public void addAvailableStereotypes(String elementType, Set<String> stereotypes) {
		// Null or empty input creates no entry, so such a type still yields null from
		// getAvailableStereotypes.
		if(elementType != null && stereotypes != null && !stereotypes.isEmpty()) {
			Set<String> as = availableStereotypes.get(elementType);
			if(as != null) {
				as.addAll(stereotypes);
			}
			else {
				as = new HashSet<String>();
				as.addAll(stereotypes);
				availableStereotypes.put(elementType, as);
			}
		}
	}


	public Set<Stereotype> getStereotypes() {
		return stereotypes;
	}

	public void setStereotypes(Set<Stereotype> stereotypes) {
		// Copies the items into the existing set rather than keeping the argument, so a set
		// returned earlier by getStereotypes stays current.
		this.stereotypes.clear();

		if(stereotypes != null) {
			this.stereotypes.addAll(stereotypes);
		}
	}

	public void addStereotype(Stereotype stereotype) {
		if(stereotype != null) {
			stereotypes.add(stereotype);
		}
	}

	public void removeStereotype(Stereotype stereotype) {
		if(stereotype != null) {
			stereotypes.remove(stereotype);
		}
	}

	/**
	 * Stereotype does not override equals or hashCode, so only the very same instance counts as
	 * contained.
	 */
	public boolean hasStereotype(Stereotype stereotype) {
		if(stereotype != null) {
			return stereotypes.contains(stereotype);
		}

		return false;
	}


}
