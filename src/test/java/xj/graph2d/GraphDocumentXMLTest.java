package xj.graph2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import org.junit.BeforeClass;
import org.junit.Test;

import xj.graph2d.app.AppTestSupport;
import xj.graph2d.app.DrawApp;
import xj.graph2d.graph.GraphEdge;
import xj.graph2d.shapes.CompartmentalRectangleShape;
import xj.lang.CodeWriter;

/**
 * A graph document written by writeXML and read back through
 * DrawShapeXMLBuilder gives the same shapes, bounds and graph.
 */
public class GraphDocumentXMLTest {

	/** The shapes log font look-ups through the program's logger. */
	@BeforeClass
	public static void startLogger() throws Exception {
		AppTestSupport.prepare();
		DrawApp.startLogger();
	}

	@Test
	public void writtenDocumentReadsBackIntoSameShapesAndGraph() throws Exception {
		GraphDocument doc = new GraphDocument();
		RectangleShape node = new RectangleShape(10, 10, 70, 50, false, true);
		EllipseShape ellipse = new EllipseShape(200, 100, 260, 140, false, true);
		doc.addNode(node);
		doc.addNode(ellipse);
		LineShape edge = new LineShape(40, 30, 230, 120, true);
		doc.addEdge(edge, true);
		doc.connectSource(edge, node);
		doc.connectDestination(edge, ellipse);
		TextShape text = new TextShape(100, 300, "hello");
		doc.add(text);
		CompartmentalRectangleShape box = new CompartmentalRectangleShape(300, 300, 80, 60, null);
		box.setNumberOfHorizontalCompartmentsFixed(true);
		doc.add(box);

		File file = new File(AppTestSupport.home, "graph.vml");
		CodeWriter cw = new CodeWriter(new PrintWriter(new OutputStreamWriter(
				new FileOutputStream(file), "UTF-8")));
		doc.writeXML(cw);
		cw.close();

		// The document has no type: its header says type="null", read back as a
		// generic diagram; the shapes and the graph are read all the same.
		GraphDocument back = new GraphDocument();
		assertTrue(back.openXMLFile(file.getPath()));

		assertEquals(doc.count(), back.count());
		for (int i = 0; i < doc.count(); i++) {
			DrawShape s = doc.get(i), r = back.get(i);
			assertSame(s.getClass(), r.getClass());
			assertEquals(s.getBounds(), r.getBounds());
		}
		assertEquals("hello", ((TextShape) back.get(doc.find(text))).getText());
		CompartmentalRectangleShape boxBack = (CompartmentalRectangleShape) back.get(doc.find(box));
		assertTrue(boxBack.isNumberOfHorizontalCompartmentsFixed());
		assertTrue(boxBack.isScaleTopCompartment());
		assertEquals(2, back.getNumberOfNodes());
		assertEquals(1, back.getNumberOfEdges());
		GraphEdge e = (GraphEdge) back.get(doc.find(edge));
		assertSame(back.get(doc.find(node)), e.getSource());
		assertSame(back.get(doc.find(ellipse)), e.getDestination());
	}
}
