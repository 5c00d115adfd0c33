package xj.meta.xmi;

import static org.junit.Assert.assertEquals;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import xj.meta.ModelRepository;
import xj.model.uml.Main;

/**
 * ModelRepository.exportXMI through XMIExporter for a whole model, the sample
 * class model of xj.model.uml.Main: a model with a diagram, a package and a
 * composition.
 */
public class XMIExporterTest {

	static final String UML = "org.omg.xmi.namespace.UML";

	@Test
	public void modelIsWrittenOnceWithItsPackagesAndAssociationEnds() throws Exception {
		ModelRepository repos = ModelRepository.getInstance();
		repos.clearRepository();
		Main.makeClassDiagram(repos);
		StringWriter out = new StringWriter();
		repos.exportXMI(new PrintWriter(out));

		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Document xmi = f.newDocumentBuilder().parse(new InputSource(new StringReader(out.toString())));
		NodeList models = xmi.getElementsByTagNameNS(UML, "Model");
		assertEquals(1, models.getLength());
		assertEquals("UMLProject1", ((Element) models.item(0)).getAttribute("name"));

		Element pkg = named(xmi.getElementsByTagNameNS(UML, "Package"), "xj.meta");
		assertEquals("MyClass4", ((Element) pkg.getElementsByTagNameNS(UML, "Class").item(0)).getAttribute("name"));

		NodeList ends = xmi.getElementsByTagNameNS(UML, "AssociationEnd");
		assertEquals(2, ends.getLength());
		assertEquals("composite", ((Element) ends.item(0)).getAttribute("aggregation"));
		assertEquals("none", ((Element) ends.item(1)).getAttribute("aggregation"));
		String myClass2 = named(xmi.getElementsByTagNameNS(UML, "Class"), "MyClass2").getAttribute("xmi.id");
		Element participant = (Element) ((Element) ends.item(0)).getElementsByTagNameNS(UML, "Class").item(0);
		assertEquals(myClass2, participant.getAttribute("xmi.idref"));
	}

	static Element named(NodeList nodes, String name) {
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			if (name.equals(e.getAttribute("name"))) {
				return e;
			}
		}
		throw new AssertionError("no " + name);
	}
}
