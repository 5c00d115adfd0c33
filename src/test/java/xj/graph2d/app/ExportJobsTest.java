/*
 * Exports the drawing and the model of a running GraphApp through its menu items and checks the
 * written files. Setup draws two classes joined by an association, the first with an attribute and
 * an operation. The export helpers answer the file dialog with a timer and fail if any other
 * dialog appears. Image checks map drawing coordinates to pixels with the first diagram's bounds
 * and the view's margins, so the project test switches back to the first tab afterwards. Exported
 * models are loaded again by a separate JVM and compared element by element.
 */
package xj.graph2d.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static xj.model.uml.MainTest.count;
import static xj.model.uml.MainTest.elements;
import static xj.model.uml.MainTest.read;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.JMenuItem;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;

import xj.graph2d.Document.DocumentType;
import xj.graph2d.DrawShapeFactory;
import xj.graph2d.Encoder;
import xj.graph2d.GraphDocument;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.GraphView;
import xj.graph2d.command.AddEdgeCommand;
import xj.graph2d.command.AddNodeCommand;
import xj.graph2d.template.Template;
import xj.graph2d.template.uml.ClassShape;
import xj.model.uml.Attribute;
import xj.model.uml.Operation;
import xj.model.uml.Visibility;

/**
 * The drawing exported through each configured encoder, the model
 * exported as XML and as XMI, for one document and for the whole project.
 */
public class ExportJobsTest {

	/**
	 * Namespace of the UML elements in the XMI, used for every namespace-aware lookup below.
	 */
	static final String UML_NS = "org.omg.xmi.namespace.UML";

	static GraphApp app;
	/**
	 * Directory that receives every exported file.
	 */
	static File dir;

	@BeforeClass
	public static void start() throws Exception {
		app = AppTestSupport.startGraphApp();
		dir = new File(AppTestSupport.home, "exports");
		dir.mkdirs();
		// The two classes are drawn once, in the first diagram, for all tests.
		drawClasses("Order", "Item");
	}

	// ---- the drawing through each encoder

	@Test
	public void drawingIsExportedThroughEveryEncoderOfTheConfig() throws Exception {
		// Expected size is the drawing's bounds plus a margin on each side: bounds 300 by 100 with
		// margins 20 give 340 by 140.
		final int[] size = new int[2];
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				Rectangle2D b = app.getDoc().getBounds();
				size[0] = (int) b.getWidth() + 2 * (int) app.getView().getMarginWidth();
				size[1] = (int) b.getHeight() + 2 * (int) app.getView().getMarginHeight();
			}
		});
		// Every encoder named here must be configured.
		for (String name : new String[] { "PNG", "JPEG", "TIFF", "GIF", "SVG", "EPS", "PDF" }) {
			Encoder encoder = app.getEncoder(name);
			assertNotNull(name, encoder);
			File file = new File(dir, "drawing." + encoder.getFileExtension());
			exportThroughMenu(name, file);
			assertTrue(name, file.length() > 0);
			if (name.equals("SVG")) {
				String uri = file.toURI().toString();
				// Batik parses the SVG; the root must be svg and a text element must read "Order".
				Document svg = new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName())
						.createSVGDocument(uri);
				assertEquals("svg", svg.getDocumentElement().getLocalName());
				assertTrue(texts(svg.getElementsByTagName("text")).contains("Order"));
			} else if (name.equals("EPS")) {
				String eps = read(file);
				assertTrue(eps.startsWith("%!PS-Adobe-3.0 EPSF-3.0"));
				// Width is urx minus llx and height ury minus lly of the first BoundingBox line.
				Matcher m = Pattern.compile("%%BoundingBox: (\\d+) (\\d+) (\\d+) (\\d+)").matcher(eps);
				assertTrue(m.find());
				assertEquals(size[0], Integer.parseInt(m.group(3)) - Integer.parseInt(m.group(1)));
				assertEquals(size[1], Integer.parseInt(m.group(4)) - Integer.parseInt(m.group(2)));
				assertTrue(eps.contains("%%EOF"));
			} else if (name.equals("PDF")) {
				PdfReader pdf = new PdfReader(file.getPath());
				assertEquals(1, pdf.getNumberOfPages());
				assertEquals(size[0], (int) pdf.getPageSize(1).getWidth());
				assertEquals(size[1], (int) pdf.getPageSize(1).getHeight());
				// The drawing's content stream must show "Order" with the Tj text operator.
				assertTrue(pdfDrawing(pdf).contains("(Order)Tj"));
			} else {
				BufferedImage img = ImageIO.read(file);
				assertNotNull(name, img);
				assertEquals(name, size[0], img.getWidth());
				assertEquals(name, size[1], img.getHeight());
				// inside the box of each class, away from its text, the image is not background
				int bg = img.getRGB(0, 0);
				// Points inside each class box, below its text, must differ from the background.
				assertFalse(name, near(bg, img.getRGB(imageX(190), imageY(205))));
				assertFalse(name, near(bg, img.getRGB(imageX(440), imageY(205))));
			}
		}
	}

	@Test
	public void gifHasTheBackgroundOfTheView() throws Exception {
		File file = new File(dir, "background.gif");
		exportThroughMenu("GIF", file);
		int bg = app.getView().getBackgroundColor().getRGB();
		// The GIF's corner pixel must be close to the view's background colour.
		assertTrue(near(bg, ImageIO.read(file).getRGB(0, 0)));
	}

	@Test
	public void evaluationCopyCarriesTheWatermark() throws Exception {
		assertTrue(DrawApp.isEvaluationCopy()); // licence text null
		Encoder png = app.getEncoder("PNG");
		File marked = new File(dir, "marked.png");
		exportThroughMenu("PNG", marked);
		// Only the watermark reaches the top margin.
		assertTrue(inkInTopMargin(ImageIO.read(marked)));

		png.setWaterMark(false);
		try {
			File plain = new File(dir, "plain.png");
			exportThroughMenu("PNG", plain);
			assertFalse(inkInTopMargin(ImageIO.read(plain)));
		} finally {
			// Restored in finally so the other tests export with the default setting.
			png.setWaterMark(DrawApp.isEvaluationCopy());
		}
	}

	@Test
	public void failedExportsAreReportedInTheStatusBar() throws Exception {
		// The parent directory does not exist, so the write fails and the status bar names the
		// path.
		File unwritable = new File(new File(dir, "missing"), "drawing.png");
		exportThroughMenu("PNG", unwritable);
		assertFalse(unwritable.exists());
		assertTrue(status(), status().contains("Could not write the file " + unwritable.getPath()));

		// a menu item naming no encoder of the config
		AppTestSupport.action(new JMenuItem("BMP"), "ExportFile");
		assertTrue(status(), status().contains("Export failed: BMP"));
	}

	// ---- the model as XML

	@Test
	public void modelIsExportedAsXmlThatMainLoadsAgain() throws Exception {
		File chosen = new File(dir, "model"); // the extension is added
		export("ExportModel", chosen);
		// The chosen name gets ".xml" added.
		File file = new File(dir, "model.xml");
		String xml = read(file);
		assertTrue(xml, xml.contains("<ClassDiagram "));
		// (?s) lets "." cross lines; the attribute must come after the Order class.
		assertTrue(xml, xml.matches("(?s).*<UMLClass [^>]*name=\"Order\".*<Attribute [^>]*name=\"total\".*"));
		assertTrue(xml, xml.matches("(?s).*<Operation [^>]*name=\"pay\".*"));
		assertTrue(xml, xml.contains("<UMLAssociation "));

		File again = new File(dir, "model-again.xml");
		// Main writes the model it loaded; the element lists of both files must match.
		loadWithMain(file, again);
		assertEquals(elements(xml), elements(read(again)));
	}

	// ---- the model as XMI

	@Test
	public void xmiHoldsTheClassesFeaturesAndAssociationsOfTheDiagram() throws Exception {
		export("ExportXMI", new File(dir, "diagram.txt")); // the extension is replaced
		Document xmi = parse(new File(dir, "diagram.xmi"));
		assertEquals("XMI", xmi.getDocumentElement().getTagName());
		Map<String, String> ids = new HashMap<String, String>();
		// Only Class elements with a name are definitions; maps each name to its xmi.id.
		for (Element c : uml(xmi, "Class", "name")) {
			ids.put(c.getAttribute("name"), c.getAttribute("xmi.id"));
		}
		assertEquals(new HashSet<String>(Arrays.asList("Order", "Item")), ids.keySet());
		assertEquals(Arrays.asList("total"), names(uml(xmi, "Attribute", "name")));
		assertEquals(Arrays.asList("pay"), names(uml(xmi, "Operation", "name")));
		// Two ends: Order first, then Item, the association's source and destination.
		List<Element> ends = uml(xmi, "AssociationEnd", null);
		assertEquals(2, ends.size());
		assertEquals(ids.get("Order"), participant(ends.get(0)));
		assertEquals(ids.get("Item"), participant(ends.get(1)));
	}

	// ---- the whole project

	@Test
	public void wholeProjectModelAndXmiHoldEveryDiagramOnce() throws Exception {
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				// A second class diagram becomes the current document, and drawClasses draws into
				// it.
				app.newProjectItem(null, DocumentType.UML_Class_Diagram);
			}
		});
		try {
			drawClasses("Customer", "Account");
			exportProject();
		} finally {
			// back to the first diagram's tab, for the other tests
			AppTestSupport.onEDT(new Runnable() {
				public void run() {
					// Restores the first diagram, which imageX and imageY assume.
					app.tabbedPane.setSelectedIndex(0);
				}
			});
		}
	}

	static void exportProject() throws Exception {
		File xmlFile = new File(dir, "project.xml");
		export("ExportProjectModel", xmlFile);
		export("ExportProjectModel", xmlFile); // again: the diagrams are not added twice
		String xml = read(xmlFile);
		assertTrue(xml, xml.contains("<UMLModel "));
		// Two diagrams, and each class name appears once after two exports.
		assertEquals(2, count(xml, "<ClassDiagram "));
		for (String name : new String[] { "Order", "Item", "Customer", "Account" }) {
			assertEquals(name, 1, count(xml, "name=\"" + name + "\""));
		}
		File again = new File(dir, "project-again.xml");
		loadWithMain(xmlFile, again);
		assertEquals(elements(xml), elements(read(again)));

		File xmiFile = new File(dir, "project.xmi");
		export("ExportProjectXMI", xmiFile);
		Document xmi = parse(xmiFile);
		// One Model with an id, the four classes, and the two associations as AssociationClass
		// elements.
		assertEquals(1, uml(xmi, "Model", "xmi.id").size());
		List<String> classes = names(uml(xmi, "Class", "name"));
		assertEquals(4, classes.size());
		assertTrue(classes.containsAll(Arrays.asList("Order", "Item", "Customer", "Account")));
		assertEquals(2, uml(xmi, "AssociationClass", null).size());
	}

	@Test
	public void cancelledExportsWriteNothing() throws Exception {
		// A null file cancels each chooser; the directory must hold the same number of files
		// afterwards.
		int before = dir.list().length;
		for (String action : new String[] { "ExportModel", "ExportXMI", "ExportProjectModel", "ExportProjectXMI" }) {
			export(action, null);
		}
		exportThroughMenu("PDF", null);
		assertEquals(before, dir.list().length);
	}

	// ---- the window's parts, as the tools and the menu use them

	/**
	 * Two classes of the class template joined by an association, added to the
	 * current document with the commands the node and edge tools execute; the
	 * first class gets an attribute and an operation.
	 */
	static void drawClasses(final String name1, final String name2) throws Exception {
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				GraphDocument doc = (GraphDocument) app.getDoc();
				GraphView view = (GraphView) app.getView();
				Template t = app.getTemplate("UMLClassDiagram");
				ClassShape c1 = addClass(doc, view, t, name1, 150);
				ClassShape c2 = addClass(doc, view, t, name2, 400);
				c1.setAttributes(Arrays.asList(new Attribute("total", "int", Visibility.Private)));
				c1.setOperations(Arrays.asList(new Operation("pay", "void", Visibility.Public)));
				// The edge is cloned from the template and added by command; both ends are
				// connected before its control points and ends are adjusted.
				GraphEdgeBase edge = (GraphEdgeBase) DrawShapeFactory.cloneDrawShape(
						t.getPrototype("Association1"), view, 0);
				doc.executeCommand(new AddEdgeCommand(view, doc, edge));
				doc.connectSource(edge, c1);
				doc.connectDestination(edge, c2);
				edge.adjustControlPoints();
				edge.adjustEnds();
			}
		});
	}

	static ClassShape addClass(GraphDocument doc, GraphView view, Template t, String name, float x) {
		// The class is placed at (x, 150) and named after it is added.
		ClassShape c = (ClassShape) DrawShapeFactory.cloneDrawShape(t.getPrototype("Class1"), view, 0);
		c.setCenterPosition(new Point2D.Float(x, 150));
		doc.executeCommand(new AddNodeCommand(view, doc, c));
		c.setClassName(name);
		return c;
	}

	/** Fires the export menu item of the encoder, choosing the file (null cancels); no other dialog shows. */
	static void exportThroughMenu(String encoder, File file) throws Exception {
		JMenuItem item = app.menus.get(encoder);
		assertNotNull(encoder, item);
		// Collects titles of dialogs other than the file chooser; the check afterwards requires
		// none.
		List<String> otherDialogs = new ArrayList<String>();
		Timer timer = AppTestSupport.chooseFile(file, false, otherDialogs);
		try {
			AppTestSupport.action(item, "ExportFile");
		} finally {
			timer.cancel();
		}
		assertEquals(new ArrayList<String>(), otherDialogs);
	}

	/** Fires the action from its menu item, choosing the file (null cancels); no other dialog shows. */
	static void export(String action, File file) throws Exception {
		List<String> otherDialogs = new ArrayList<String>();
		Timer timer = AppTestSupport.chooseFile(file, false, otherDialogs);
		try {
			AppTestSupport.action(app.menus.get(action), action);
		} finally {
			timer.cancel();
		}
		assertEquals(new ArrayList<String>(), otherDialogs);
	}

	/**
	 * The label is read on the event thread and passed back through a one-element array.
	 */
	static String status() throws Exception {
		final String[] text = new String[1];
		AppTestSupport.onEDT(new Runnable() {
			public void run() {
				text[0] = app.messageLabel.getText();
			}
		});
		return text[0];
	}

	// ---- reading the results

	/** Image coordinate of a drawing coordinate of the first diagram. */
	static int imageX(float x) {
		// Shifts by the drawing's left edge and adds the margin: bounds x 120, margin 20, drawing
		// x 190 gives pixel 90.
		return (int) (x - app.getDoc().getBounds().getX() + app.getView().getMarginWidth());
	}

	static int imageY(float y) {
		return (int) (y - app.getDoc().getBounds().getY() + app.getView().getMarginHeight());
	}

	/**
	 * Sums the absolute differences of the blue, green and red bytes, ignoring alpha; under 30 is
	 * near, so (200,200,200) and (210,205,200) differ by 15 and are near.
	 */
	static boolean near(int rgb1, int rgb2) {
		int d = 0;
		for (int shift = 0; shift <= 16; shift += 8) {
			d += Math.abs(((rgb1 >> shift) & 0xff) - ((rgb2 >> shift) & 0xff));
		}
		return d < 30;
	}

	/** The drawing starts below the margin: only the watermark reaches its top rows. */
	static boolean inkInTopMargin(BufferedImage img) {
		// Scans the rows above the margin height less 4 (margin 20: rows 0 to 15); any pixel
		// unequal to the corner counts as ink.
		int bg = img.getRGB(0, 0);
		for (int y = 0; y < (int) app.getView().getMarginHeight() - 4; y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				if (img.getRGB(x, y) != bg) {
					return true;
				}
			}
		}
		return false;
	}

	static List<String> texts(NodeList nodes) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < nodes.getLength(); i++) {
			// Text content is trimmed before comparison.
			list.add(nodes.item(i).getTextContent().trim());
		}
		return list;
	}

	/** The page draws one form, the drawing: its content. */
	static String pdfDrawing(PdfReader pdf) throws Exception {
		// Takes the first XObject of page 1's resources and decodes its stream as ISO-8859-1, one
		// character per byte.
		PdfDictionary forms = pdf.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
		PdfName form = (PdfName) forms.getKeys().iterator().next();
		PRStream stream = (PRStream) PdfReader.getPdfObject(forms.get(form));
		return new String(PdfReader.getStreamBytes(stream), "ISO-8859-1");
	}

	static Document parse(File file) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed for the getElementsByTagNameNS lookups.
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(file);
	}

	/** The UML elements of that name carrying the attribute (any for null). */
	static List<Element> uml(Document doc, String name, String attr) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = doc.getElementsByTagNameNS(UML_NS, name);
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			// A null attribute takes every element of that name.
			if (attr == null || e.hasAttribute(attr)) {
				list.add(e);
			}
		}
		return list;
	}

	static List<String> names(List<Element> elements) {
		List<String> list = new ArrayList<String>();
		for (Element e : elements) {
			list.add(e.getAttribute("name"));
		}
		return list;
	}

	static String participant(Element end) {
		NodeList refs = end.getElementsByTagNameNS(UML_NS, "Class");
		// The end's participant is the xmi.idref of its first nested Class reference.
		return ((Element) refs.item(0)).getAttribute("xmi.idref");
	}

	/** Runs `xj.model.uml.Main -9 in out` in a JVM of its own. */
	static void loadWithMain(File in, File out) throws Exception {
		// Uses the running JRE's java and the same class path; output and errors go to main.log,
		// and the process must exit with 0 within 120 seconds.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				"xj.model.uml.Main", "-9", in.getPath(), out.getPath())
				.redirectErrorStream(true).redirectOutput(new File(dir, "main.log")).start();
		assertTrue(p.waitFor(120, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
	}
}
