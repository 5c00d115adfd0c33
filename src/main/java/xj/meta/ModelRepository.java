/*
 * Keeps one shared model store of elements keyed by id, partition roots keyed by name and
 * relations keyed by name, plus a root element and namespace settings. A relation must be created
 * with addRelation before addAssociationElement will put pairs into it. loadXMLFile empties
 * elements, relations and root, builds a tree from the parsed file, registers a partition root,
 * then asks each stored ModelReference to resolve its link.
 */
package xj.meta;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;

import xj.graph2d.util.XMLUtil;
import xj.meta.xmi.XMIExporter;

/**
 * ModelRepository：模型库
 * 保存模型元素、分区和关联关系。
 * 提供根元素的获取、元素添加及删除、元素查询、关联关系的添加或删除、关联关系查询等方法。
 * 以单一实例方式使用。
 */
public class ModelRepository {

	/**
	 * root：根元素
	 */
	protected ModelElement root;

	/**
	 * partitions：分区表
	 * <p>name -> partition</p>
	 */
	protected Map<String, PartitionRoot> partitions = new HashMap<>();

	/**
	 * elements：元素映射表
	 * <p>id -> element</p>
	 */
	protected Map<String, ModelElement> elements = new HashMap<>();
	
	/**
	 * relations：全部关联表
	 * relations = <关联名，ModelRelation>
	 */
	protected Map<String, ModelRelation> relations = new HashMap<>();

	/**
	 * namespaceURI：命名空间URI
	 */
	protected String namespaceURI = null;

	/**
	 * namespacePrefix：命名空间前缀
	 */
	protected String namespacePrefix = null;

	/**
	 * strictNamespace：是否严格要求有命名空间
	 */
	protected boolean strictNamespace = false;
	
	/**
	 * theInstance：全局的唯一实例
	 */
	protected static ModelRepository theInstance = null;
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static ModelRepository getInstance() {
		if(theInstance == null) {
			theInstance = new ModelRepository();
		}
		return theInstance;
	}
	
	protected static boolean useDefaultNamespace = true;

	protected static final boolean debug = true;

	protected ModelRepository() {
	}

	public ModelElement getRoot() {
		return root;
	}

	/**
	 * The root also goes into the id map so getElement finds it; a null root is kept here but not
	 * registered, since addElement skips null.
	 */
	public void setRoot(ModelElement root) {
		this.root = root;
		addElement(root);
	}

	/**
	 * addElement：按id添加单个部件
	 * @param element
	 */
	public void addElement(ModelElement element) {
		// The key is the id at the moment of adding, so an element whose id is already present
		// replaces the earlier one.
		if(element != null) {
			elements.put(element.getId(), element);
		}
	}
	
	/**
	 * addAllElements：批量添加部件（忽略null元素）
	 * @param c
	 */
	public void addAllElements(Collection<ModelElement> c) {
		// Skips a null collection and null entries; when two entries share an id, the one later in
		// iteration order stays.
		if(c != null) {
			for(ModelElement element : c) {
				if(element != null) {
					elements.put(element.getId(), element);
				}
			}
		}
	}
	
	/**
	 * removeElement：删除单个部件
	 * @param id
	 */
	public void removeElement(String id) {
		if(id != null) {
			elements.remove(id);
		}
	}

	/**
	 * removeElement：删除单个部件
	 * @param element
	 */
	public void removeElement(ModelElement element) {
		// Removes whatever is stored under this element's current id, which may be another element
		// with the same id.
		if(element != null) {
			elements.remove(element.getId());
		}
	}

	/**
	 * getElement(String)：通过id获取部件
	 * @param id
	 * @return
	 */
	public ModelElement getElement(String id) {
		if(id != null) {
			return elements.get(id);
		}
		return null;
	}

	/**
	 * addPartition：按名称添加分区（名称为null时不添加）
	 * @param partition
	 */
	public void addPartition(PartitionRoot partition) {
		// A partition without a name is not stored; one whose name is already present replaces the
		// earlier partition.
		if(partition != null) {
			String name = partition.getName();
			if(name != null) {
				partitions.put(name, partition);
			}
		}
	}
	
	public PartitionRoot getPartition(String name) {
		if(name != null) {
			return partitions.get(name);
		}
		return null;
	}

	/**
	 * An existing relation is left in place, so calling this again does not discard the pairs it
	 * already holds.
	 */
	public void addRelation(String relationName) {
		if(!relations.containsKey(relationName)) {
			relations.put(relationName, new ModelRelation(relationName));
		}
	}
	
	public void removeRelation(String relationName) {
		if(relations.containsKey(relationName)) {
			relations.remove(relationName);
		}
	}
	
	public ModelRelation getRelation(String relationName) {
		return relations.get(relationName);
	}
	
	public Set<String> getRelationNames() {
		return relations.keySet();
	}
	
	/**
	 * addAssociationElement(String,AssociationElement)
	 * 向指定关联中添加已创建的二元关联
	 * @param relationName
	 * @param associationElement
	 */
	public void addAssociationElement(String relationName, AssociationElement associationElement){
		// The pair is dropped without notice when no relation of that name has been created with
		// addRelation.
		if(relationName != null && associationElement != null){
			ModelRelation relation = relations.get(relationName);
			if(relation != null) {
				relation.add(associationElement);
			}
		}
	}

	/**
	 * addAssociationElement(String,ModelElement,ModelElement)
	 * 向指定关联中添加一条新的二元关联
	 * @param relationName
	 * @param left
	 * @param right
	 */
	public void addAssociationElement(String relationName, ModelElement left, ModelElement right) {
		// Same rule as the overload above: all arguments must be non-null and the relation must
		// already exist.
		if(relationName != null && left != null && right != null) {
			ModelRelation relation = relations.get(relationName);
			if(relation != null) {
				relation.add(left, right);
			}
		}
	}

	public Iterator<ModelElement> elementIterator(){
		return elements.values().iterator();
	}

	public Iterator<ModelRelation> relationIterator(){
		return relations.values().iterator();
	}

	/**
	 * Elements that are not ModelReference instances are passed over; loadXMLFile calls this once
	 * the new tree has been built.
	 */
	public void resolveLinks(){
		Iterator<?> i = elementIterator();
		while(i.hasNext()){
			Object obj = i.next();
			if(obj instanceof ModelReference){
				ModelReference ref = (ModelReference)obj;
				ref.resolveLink();
			}
		}
	}

	/**
	 * clearRepository：清除仓库内容（元素及关联）
	 * （根元素设为null）
	 */
	public void clearRepository() {
		elements.clear();
		relations.clear();
		root = null;
	}

	public void setNamespace(String uri, String prefix){
		this.namespaceURI = uri;
		this.namespacePrefix = prefix;
	}

	public String getNamespaceURI(){
		return namespaceURI;
	}

	public String getNamespacePrefix(){
		return namespacePrefix;
	}

	public boolean isStrictNamespace(){
		return strictNamespace;
	}

	public void setStrictNamespace(boolean strict){
		strictNamespace = strict;
	}

	public void exportXML(PrintWriter writer){
		exportXML(writer, root);
	}

	public void exportXML(PrintWriter writer, ModelElement element){
		// A null writer or element writes nothing; otherwise the declaration comes first, then the
		// element's output, then a flush.
		if(writer != null && element != null){
			writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>");
			element.exportXML(writer, 0);
			writer.flush();
		}
	}

	public void exportXMI(PrintWriter writer){
		exportXMI(writer, root);
	}

	public void exportXMI(PrintWriter writer, ModelElement element){
		// A new exporter is made for each call, and the arguments reach it without the null check
		// that exportXML makes.
		new XMIExporter().export(writer, element);
	}

	/**
	 * loadXMLFile：
	 * （1）先清空仓库中的元素及关联
	 * （2）然后加载XML文件，得到根元素
	 * （3）根元素为分区时加入仓库，并解析引用链接
	 * @param fileName
	 * @return
	 */
	public ModelElement loadXMLFile(String fileName) {
		if(debug) {
			System.out.println("loadXMLFile(): filename=" + fileName);
		}

		clearRepository();

		// If the document cannot be created the method returns null, with the repository already
		// emptied.
		Document doc = XMLUtil.createXMLDocument(fileName, false);

		if(doc != null){
			if(debug) {
				System.out.println("loadXMLFile(): create XML document success");
			}

			// This local root shadows the field, so the repository's root is not set by this
			// method.
			ModelElement root = ModelBuilder.loadElementFromXML(doc.getDocumentElement());

			ModelRepository repo = ModelRepository.getInstance();
			// Only a root that is a PartitionRoot is registered, under its name; any other root is
			// just returned.
			if(root instanceof PartitionRoot){
				repo.addPartition((PartitionRoot) root);
			}

			// 访问全部元素，建立引用链接
			repo.resolveLinks();

			return root;
		}
		else {
			return null;
		}
	}

	/**
	 * Prints elements numbered in map order with their owned elements, then each id key with its
	 * element, then each relation with its pairs as left and right ids.
	 */
	public void dump() {
		System.out.println("==== ModelRepository dump begin ====");

		System.out.println("==== ModelRepository model elements begin ====");
		int i = 0;
		for(Iterator<ModelElement> p = elements.values().iterator(); p.hasNext(); ) {
			ModelElement pp = p.next();
			if(pp != null) {
				System.out.println("[" + i + "]: " + pp.getUUID() + " " + pp.getId() + " " + pp.getElementName());
				// The cast requires every stored element to be an AbstractModelElement; any other
				// implementation throws ClassCastException here.
				System.out.println("\t" + ((AbstractModelElement)pp).ownedElementsString());
				i++;
			}
		}
		System.out.println("==== ModelRepository model elements end ====");

		System.out.println("==== ModelRepository model elements map begin ====");
		for(Iterator<Map.Entry<String, ModelElement>> p = elements.entrySet().iterator(); p.hasNext(); ) {
			Map.Entry<String, ModelElement> pp = p.next();
			if(pp != null) {
				ModelElement pv = pp.getValue();
				System.out.println("[" + pp.getKey() + "]: " + " " + pv.getId() + " " + pv.getElementName());
			}
		}
		System.out.println("==== ModelRepository model elements map end ====");

		System.out.println("==== ModelRepository model relation begin ====");
		int j = 0;
		for (Iterator<ModelRelation> p = relationIterator(); p.hasNext(); ) {
			ModelRelation relation = p.next();
			System.out.println("[" + j + "]: " + relation.getUUID() + " " + relation.getId() + " " + relation.getName());
			for(Iterator<AssociationElement> q = relation.iterator(); q.hasNext(); ) {
				AssociationElement ast = q.next();
				System.out.println("\t(" + ast.getLeftElement().getId() + ", " + ast.getRightElement().getId() + ")");
			}
			j++;
		}
		System.out.println("==== ModelRepository model relation end ====");

		System.out.println("==== ModelRepository dump end ====");
	}

}
