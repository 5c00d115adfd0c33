package xj.meta;

import java.util.Map;
import java.util.Set;

/**
 * 元素的标记。
 *
 * <p>标记最常见的用途是用于特殊处理不同类型的元素，用于文件导出或绘图等等场合。
 *
 * <p>标记包括：
 *  <ol>
 *  <li>值标签（Tagged Value)：是字符串到字符串的映射，格式为（标签=值）。
 *      举例：tag1=value1，tag2=value2。
 *  <li>构造型：是简单的字符串
 * </ol>
 */
public interface Mark extends Cloneable {

	/**
	 * Returns if this mark contains some marking information.
	 * 
	 * @return true if neither tagged values nor stereotypes are available, 
	 * otherwise false. 
	 */
	public boolean isEmptyMark();
	
	/**
	 * Gets the stereotypes.
	 * 
	 * @return stereotypes
	 */
	public Set<String> getStereotypes();

	/**
	 * Sets the stereotypes.
	 * 
	 * @param stereotypes
	 *            the stereotypes list to set
	 */
	public void setStereotypes(Set<String> stereotypes);

	/**
	 * Adds a stereotype to the stereotype list.
	 * 
	 * @param stereotype
	 *            the stereotype to add
	 */
	public void addStereotype(String stereotype);

	/**
	 * Removes a stereotype from the stereotype list.
	 * 
	 * @param stereotype
	 *            the stereotype to remove
	 */
	public void removeStereotype(String stereotype);

	/**
	 * Checks whether a specified stereotype is contained in the stereotype list.
	 * 
	 * @param stereotype
	 *            the stereotype name to be checked
	 * @return true if the specified stereotype is contained in the stereotype list
	 */
	public boolean hasStereotype(String stereotype);

	/**
	 * Returns all tagged values.
	 * 
	 * @return the current tagged value map
	 */
	public Map<String, String> getTags();

	/**
	 * Sets or replaces the current tag-values map with <code>tags</code>.
	 * 
	 * @param tags
	 *            the tagged values to set
	 */
	public void setTags(Map<String, String> tags);

	/**
	 * Remove all tagged values.
	 */
	public void removeAllTags();

	/**
	 * Returns the tagged value with the specified tag.
	 * 
	 * @param tag
	 *            the tag of the tagged value
	 * @return the corresponding value or null if not found
	 */
	public String getTagValue(String tag);

	/**
	 * Sets a tagged value.
	 * 
	 * @param tag
	 *            the tag of the tagged value
	 * @param value
	 *            the value of the tagged value
	 */
	public void setTagValue(String tag, String value);

	/**
	 * Removes the tagged value with the specified tag.
	 * 
	 * @param tag
	 *            the tag to be removed
	 */
	public void removeTag(String tag);

}
