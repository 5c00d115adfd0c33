/*
 * Runs Main.main with the flags -0 to -4 to write the sample diagrams as XML files, and with -9 to
 * load a written file and write it again, then compares the element sequences of both files. Other
 * tests build a small association model in the singleton ModelRepository, export it with
 * exportXML, and check the role attributes after swapEnds and that names holding < or & survive
 * parsing. Visibility parsing and text made only of a stereotype are checked directly. Every run
 * and every model clears the shared repository first.
 */
package xj.model.uml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import xj.meta.ModelRepository;

/**
 * The sample models written as XML, and a written file loaded and
 * written again.
 */
public class MainTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * ROOTS[i] and ELEMENTS[i] are the root tag and one element tag that the file written for flag
	 * -i must contain, so their order follows the flags 0 to 4.
	 */
	static final String[] ROOTS = { "ClassDiagram", "UseCaseDiagram", "SequenceDiagram",
			"StateDiagram", "ActivityDiagram" };

	static final String[] ELEMENTS = { "UMLClass", "UseCase", "LifeLine", "State", "ActivityNode" };

	@Test
	public void samplesAreWrittenAndReloadedWithTheSameElements() throws Exception {
		// Both arrays have five entries, so i runs from 0 to 4.
		for (int i = 0; i <= 4; i++) {
			File out = new File(tmp.getRoot(), "m" + i + ".xml");
			File again = new File(tmp.getRoot(), "n" + i + ".xml");
			run("-" + i, out.getPath());
			String xml = read(out);
			assertTrue(xml, xml.contains("<" + ROOTS[i] + " "));
			assertTrue(xml, xml.contains("<" + ELEMENTS[i] + " "));

			// -9 reads the first file and writes the second one; through elements, only tag names
			// and name attributes are compared.
			run("-9", out.getPath(), again.getPath());
			assertEquals(elements(xml), elements(read(again)));
		}
	}

	@Test
	public void useCaseDiagramHoldsItsActorsAndUseCases() throws Exception {
		File out = new File(tmp.getRoot(), "u.xml");
		run("-1", out.getPath());
		String xml = read(out);
		assertEquals(3, count(xml, "<Actor "));
		assertEquals(3, count(xml, "<UseCase "));
		assertTrue(xml, xml.contains("type=\"Use_Case_Diagram\""));
	}

	@Test
	public void visibilityIsParsedFromTextAndSymbols() {
		assertEquals(Visibility.Protected, Visibility.toVisibility("protected"));
		assertEquals(Visibility.Package, Visibility.toVisibility("~"));
		// An empty string maps to Default, whose display string is empty as well.
		assertEquals(Visibility.Default, Visibility.toVisibility(""));
		assertEquals('-', Visibility.Private.toChar());
		assertEquals("", Visibility.Default.toDisplayString());
		Attribute a = new Attribute("x", "int", Visibility.Private);
		assertTrue(a.toString(), a.toString().contains("- x"));
	}

	@Test
	public void textThatIsOnlyAStereotypeIsParsed() {
		// Text made only of a stereotype in guillemets must still give an attribute and an
		// operation carrying that stereotype.
		assertTrue(Attribute.makeAttribute("\u00abid\u00bb").hasStereotype("id"));
		assertTrue(Operation.makeOperation("\u00abid\u00bb").hasStereotype("id"));
	}

	/** A model of classes A and B joined by an association with roles ra and rb. */
	static UMLAssociation association(UMLClass a, UMLClass b) {
		// Clears the shared repository and sets the new model as root, so the export holds only
		// these two classes.
		ModelRepository.getInstance().clearRepository();
		UMLModel model = new UMLModel("M");
		ClassDiagram diagram = new ClassDiagram("D");
		model.addUMLDiagram(diagram);
		diagram.addUMLClass(a);
		diagram.addUMLClass(b);
		UMLAssociation assoc = new UMLAssociation(UMLAssociation.AssociationType.Association, a, b);
		assoc.setLeftRole("ra");
		assoc.setRightRole("rb");
		diagram.addUMLAssociation(assoc);
		ModelRepository.getInstance().setRoot(model);
		return assoc;
	}

	static String export() {
		StringWriter out = new StringWriter();
		PrintWriter pw = new PrintWriter(out);
		ModelRepository.getInstance().exportXML(pw);
		// Flushed before the buffer is read, so all written text is in the StringWriter.
		pw.flush();
		return out.toString();
	}

	@Test
	public void swappedAssociationIsWrittenWithItsEndsSwapped() {
		UMLClass b = new UMLClass("B");
		association(new UMLClass("A"), b).swapEnds();
		String xml = export();
		// After swapEnds, B is the left end: there is exactly one leftRef, it points to B's id,
		// and the left end carries B's role rb.
		assertEquals(xml, 1, count(xml, "role=\"leftRef\""));
		assertTrue(xml, xml.contains("role=\"leftRef\" refid=\"" + b.getId() + "\""));
		assertTrue(xml, xml.contains("role=\"leftEnd\" roleName=\"rb\""));
	}

	@Test
	public void namesWithMarkupCharactersAreWrittenAsWellFormedXml() throws Exception {
		// Passes both classes through XML parsing, where an unescaped < or & would make the parse
		// fail; the names must come back unchanged.
		association(new UMLClass("List<T>"), new UMLClass("A & B"));
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(export())));
		assertEquals("List<T>", ((Element) doc.getElementsByTagName("UMLClass").item(0)).getAttribute("name"));
		assertEquals("A & B", ((Element) doc.getElementsByTagName("UMLClass").item(1)).getAttribute("name"));
	}

	static void run(String... args) throws Exception {
		// The repository is cleared before each run, so one sample does not carry into the next.
		ModelRepository.getInstance().clearRepository();
		Main.main(args);
	}

	public static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	/** The elements of the XML in order, each with its name, ids left out. */
	public static List<String> elements(String xml) {
		List<String> list = new ArrayList<String>();
		// Each start tag gives its name, followed by a space and its name attribute when it has
		// one; other attributes, ids among them, are dropped, so <UMLClass id="3" name="A"> gives
		// "UMLClass A". Closing tags and <?xml ...?> don't match, because / and ? are not word
		// characters.
		Matcher m = Pattern.compile("<(\\w+)([^>]*)>").matcher(xml);
		while (m.find()) {
			Matcher n = Pattern.compile(" name=\"([^\"]*)\"").matcher(m.group(2));
			list.add(m.group(1) + (n.find() ? " " + n.group(1) : ""));
		}
		return list;
	}

	public static int count(String s, String part) {
		// Splitting with limit -1 keeps trailing empty strings, so the number of pieces minus one
		// is the number of occurrences; "a<b<" split on "<" gives "a", "b" and "", which counts 2.
		return s.split(Pattern.quote(part), -1).length - 1;
	}
}
