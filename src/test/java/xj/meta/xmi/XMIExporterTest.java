/*
 * Exports the shared ModelRepository as XMI into a string, parses it with a namespace-aware DOM
 * parser and checks elements in the UML namespace. The first test uses the sample model from
 * Main.makeClassDiagram to check the model, a package and the association ends; the second builds
 * a two-class model to check a generalization's references. Each test clears the singleton
 * repository first, because it keeps its state between tests.
 */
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
import xj.model.uml.ClassDiagram;
import xj.model.uml.Main;
import xj.model.uml.UMLAssociation;
import xj.model.uml.UMLClass;
import xj.model.uml.UMLModel;

/**
 * ModelRepository.exportXMI through XMIExporter for a whole model, the sample
 * class model of xj.model.uml.Main: a model with a diagram, a package and a
 * composition.
 */
public class XMIExporterTest {

	/**
	 * The namespace URI for every lookup; getElementsByTagNameNS finds no element outside it.
	 */
	static final String UML = "org.omg.xmi.namespace.UML";

	@Test
	public void modelIsWrittenOnceWithItsPackagesAndAssociationEnds() throws Exception {
		ModelRepository repos = ModelRepository.getInstance();
		// Cleared first so that elements of another test's model are not counted.
		repos.clearRepository();
		Main.makeClassDiagram(repos);
		Document xmi = exportXMI(repos);
		NodeList models = xmi.getElementsByTagNameNS(UML, "Model");
		assertEquals(1, models.getLength());
		assertEquals("UMLProject1", ((Element) models.item(0)).getAttribute("name"));

		Element pkg = named(xmi.getElementsByTagNameNS(UML, "Package"), "xj.meta");
		assertEquals("MyClass4", ((Element) pkg.getElementsByTagNameNS(UML, "Class").item(0)).getAttribute("name"));

		NodeList ends = xmi.getElementsByTagNameNS(UML, "AssociationEnd");
		// There are two ends, and the first one is composite; its participant is MyClass2, matched
		// by comparing its xmi.idref with that class's xmi.id.
		assertEquals(2, ends.getLength());
		assertEquals("composite", ((Element) ends.item(0)).getAttribute("aggregation"));
		assertEquals("none", ((Element) ends.item(1)).getAttribute("aggregation"));
		String myClass2 = named(xmi.getElementsByTagNameNS(UML, "Class"), "MyClass2").getAttribute("xmi.id");
		Element participant = (Element) ((Element) ends.item(0)).getElementsByTagNameNS(UML, "Class").item(0);
		assertEquals(myClass2, participant.getAttribute("xmi.idref"));
	}

	@Test
	public void generalizationRefersToTheClassesOfTheDiagram() throws Exception {
		ModelRepository repos = ModelRepository.getInstance();
		repos.clearRepository();
		UMLModel model = new UMLModel("UMLProject1");
		ClassDiagram cdia = new ClassDiagram("ClassDiagram1");
		model.addUMLDiagram(cdia);
		UMLClass item = new UMLClass("Item");
		UMLClass product = new UMLClass("Product");
		cdia.addUMLClass(item);
		cdia.addUMLClass(product);
		// Item is passed first and Product second, and the checks expect Item as the child and
		// Product as the parent.
		cdia.addUMLAssociation(new UMLAssociation(UMLAssociation.AssociationType.Generalization, item, product));
		repos.setRoot(model);

		Document xmi = exportXMI(repos);
		NodeList classes = xmi.getElementsByTagNameNS(UML, "Class");
		Element gen = (Element) xmi.getElementsByTagNameNS(UML, "Generalization").item(0);
		assertEquals(named(classes, "Item").getAttribute("xmi.id"), reference(gen, "Generalization.child"));
		assertEquals(named(classes, "Product").getAttribute("xmi.id"), reference(gen, "Generalization.parent"));
	}

	static Document exportXMI(ModelRepository repos) throws Exception {
		StringWriter out = new StringWriter();
		repos.exportXMI(new PrintWriter(out));
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// The ...NS lookups need namespace awareness; without it, elements would not be matched
		// against the UML namespace.
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(new InputSource(new StringReader(out.toString())));
	}

	/** The xmi.idref of the class in that part of the generalization. */
	static String reference(Element gen, String part) {
		// Takes the first element of that part and the first Class inside it; a missing element
		// ends in an exception instead of a value.
		Element e = (Element) gen.getElementsByTagNameNS(UML, part).item(0);
		return ((Element) e.getElementsByTagNameNS(UML, "Class").item(0)).getAttribute("xmi.idref");
	}

	static Element named(NodeList nodes, String name) {
		// Returns the first element whose name attribute matches, and throws AssertionError so the
		// test fails and names what is missing.
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			if (name.equals(e.getAttribute("name"))) {
				return e;
			}
		}
		throw new AssertionError("no " + name);
	}
}
