/*
 * Loads two bundled XML tables when constructed and answers name lookups against them. The
 * constructor parses the datatype file into name-to-id pairs and the persistence file into
 * name-to-href pairs, each in its own try block, so a failure in one still lets the other load.
 * After construction the maps are only read. writeProfilePackages is static and appends two
 * Package elements to a caller-supplied root.
 */
package xj.meta.xmi;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

class AndroMDAProfile {

    /**
     * Prepended to each stereotype id at load time, so stereotypeMap values are already complete
     * hrefs.
     */
    final static String persistencePrefix = "andromda-profile-persistence-3.1.xml.zip|";

    /**
     * Prepended only on lookup in getDatatypeHref; datatypeMap keeps bare ids.
     */
    final static String datatypePrefix = "andromda-profile-datatype-3.1.xml.zip|";

    final static String datatypeFile = "/config/draw/andromda-datatype.xml";

    final static String persistenceFile = "/config/draw/andromda-persistence.xml";

    protected Map<String, String> stereotypeMap = new HashMap<String, String>();

    protected Map<String, String> datatypeMap = new HashMap<String, String>();

    AndroMDAProfile() {
	try {
	    // Built from the resource's URL, so the parser opens and closes the stream itself.
	    Document doc = new SAXBuilder(false).build(AndroMDAProfile.class
		    .getResource(datatypeFile));
	    Element root = doc.getRootElement();
	    // Only direct DataType children of the root are read; a later entry with the same name
	    // replaces an earlier one in the map.
	    List<Element> children = (List<Element>) root.getChildren("DataType");
	    for (Element child : children) {
		String name = child.getAttributeValue("name");
		String id = child.getAttributeValue("xmi.id");
		datatypeMap.put(name, id);
	    }
	} catch (IOException e) {
	    // A missing or malformed file is only printed. The map stays empty or partly filled, and
	    // the constructor still completes.
	    e.printStackTrace();
	} catch (JDOMException e) {
	    e.printStackTrace();
	}

	try {
	    // Built from the resource's URL, so the parser opens and closes the stream itself.
	    Document doc = new SAXBuilder(false).build(AndroMDAProfile.class
		    .getResource(persistenceFile));
	    Element root = doc.getRootElement();
	    List<Element> children = (List<Element>) root
		    .getChildren("Stereotype");
	    for (Element child : children) {
		String name = child.getAttributeValue("name");
		String id = child.getAttributeValue("xmi.id");
		stereotypeMap.put(name, persistencePrefix + id);
	    }
	} catch (IOException e) {
	    e.printStackTrace();
	} catch (JDOMException e) {
	    e.printStackTrace();
	}
    }

    boolean hasStereotype(String name) {
	return stereotypeMap.containsKey(name);
    }

    String getStereotypeHref(String name) {
	return stereotypeMap.get(name);
    }

    boolean hasDatatype(String name) {
	return datatypeMap.containsKey(name);
    }

    String getDatatypeHref(String name) {
	String href = null;
	href = datatypeMap.get(name);
	// Unknown names return null rather than the prefix joined to "null".
	if (href != null)
	    href = datatypePrefix + href;
	return href;
    }

    public static void writeProfilePackages(Element root) {
	// A null root is ignored. Each call appends both elements again, so two calls produce
	// duplicates.
	if (root != null) {
	    Namespace ns = root.getNamespace();
	    // Uses the root's namespace so the new elements serialize in the same namespace as their
	    // parent.
	    Element packElem = new Element("Package", ns);
	    packElem.setAttribute("href",
		    "andromda-profile-3.1.xml.zip|_8a70287_1078771814628_224704_589");
	    root.addContent(packElem);
	    packElem = new Element("Package", ns);
	    packElem.setAttribute("xmi.id", "_9_0_2_12ab03bf_1125323139546_169312_1");
	    packElem.setAttribute("name", "Data types");
	    root.addContent(packElem);
	}
    }
}
