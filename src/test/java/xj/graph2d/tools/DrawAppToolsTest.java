/*
 * Draws with each DrawApp tool through Gestures and checks the document after each step. Each step
 * must add one shape, of the expected class, lying over the gesture's start, and filled only for
 * the Filled tools. Poly and orthogonal tools take a poly gesture, Text a click and typed keys,
 * Image a click answered by a file chooser timer, and the other tools a drag. The second test
 * counts the Insert menu items that choose a tool.
 */
package xj.graph2d.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

import javax.imageio.ImageIO;

import org.junit.Test;

import xj.graph2d.DrawShape;
import xj.graph2d.EllipseShape;
import xj.graph2d.LineShape;
import xj.graph2d.RectangleShape;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.TextShape;
import xj.graph2d.app.AppTestSupport;
import xj.graph2d.app.DrawApp;
import xj.graph2d.app.Gestures;
import xj.graph2d.shapes.CircleShape;
import xj.graph2d.shapes.CubicCurveShape;
import xj.graph2d.shapes.ImageShape;
import xj.graph2d.shapes.OrthogonalLineShape;
import xj.graph2d.shapes.PolyCurveShape;
import xj.graph2d.shapes.PolyLineShape;
import xj.graph2d.shapes.PolygonShape;
import xj.graph2d.shapes.QuadCurveShape;
import xj.graph2d.shapes.RoundRectangleShape;
import xj.graph2d.shapes.ScribbleShape;

/**
 * In the DrawApp window: every drawing tool of DrawApp.initToolkit places its shape where
 * it is drawn; the Image tool asks for its picture when the canvas is clicked.
 */
public class DrawAppToolsTest {

	@Test
	public void everyDrawingToolPlacesItsShape() throws Exception {
		DrawApp app = AppTestSupport.startDrawApp();
		Gestures ui = new Gestures(app);
		SimpleDrawDocument doc = app.getDoc();
		File png = new File(AppTestSupport.home, "picture.png");
		// A 30 by 20 picture in the test home directory; the Image tool loads it, and the last
		// assert reads its 30-pixel width back from the shape's ends.
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);

		Object[][] tools = {
				{ "Line", LineShape.class }, { "Rect", RectangleShape.class }, { "Oval", EllipseShape.class },
				{ "Circle", CircleShape.class }, { "Scribble", ScribbleShape.class },
				{ "Polygon", PolygonShape.class }, { "Polyline", PolyLineShape.class },
				{ "FilledRect", RectangleShape.class }, { "FilledOval", EllipseShape.class },
				{ "Text", TextShape.class }, { "RoundRect", RoundRectangleShape.class },
				{ "FilledRoundRect", RoundRectangleShape.class }, { "Arc", QuadCurveShape.class },
				{ "Curve", CubicCurveShape.class }, { "PolyCurve", PolyCurveShape.class },
				{ "OrthogonalLine", OrthogonalLineShape.class }, { "Image", ImageShape.class } };
		for (int i = 0; i < tools.length; i++) {
			String name = (String) tools[i][0];
			// Six columns 75 apart and rows 100 apart; for example, Image at i = 16 starts at x =
			// 40 + 4*75 = 340 and y = 40 + 2*100 = 240.
			int x = 40 + (i % 6) * 75;
			int y = 40 + (i / 6) * 100;
			ui.tool(name);
			// The "Poly" prefix covers Polygon, Polyline and PolyCurve, and "Orth" covers
			// OrthogonalLine.
			if (name.startsWith("Poly") || name.startsWith("Orth")) {
				ui.poly(x, y);
			} else if (name.equals("Text")) {
				ui.click(x, y, 0);
				ui.type("Hi");
			} else if (name.equals("Image")) {
				// The timer answers the file dialog that the click opens; cancel in finally stops
				// it even if the click throws.
				Timer answer = AppTestSupport.chooseFile(png, true, new ArrayList<String>());
				try {
					ui.click(x, y, 0);
				} finally {
					answer.cancel();
				}
			} else {
				ui.drag(x, y, x + 40, y + 50, 0);
			}
			// Shapes are appended in order, so the shape of the tool at index i is doc.get(i).
			assertEquals(name, i + 1, doc.count());
			DrawShape shape = doc.get(i);
			assertSame(name, tools[i][1], shape.getClass());
			// A 4 by 4 square around the gesture's start point must touch the shape's bounds.
			assertTrue(name + " " + shape.getBounds(), shape.getBounds().intersects(x - 2, y - 2, 4, 4));
			assertEquals(name, name.startsWith("Filled"), shape.isFilled());
		}
		// Index 9 is the Text tool's shape and index 16 the Image tool's.
		assertEquals("Hi", ((TextShape) doc.get(9)).getText());
		assertEquals(30, doc.get(16).getEnd2().getX() - doc.get(16).getEnd1().getX(), 0.01);
	}

	@Test
	public void everyEnabledInsertItemChoosesAToolOfDrawApp() throws Exception {
		DrawApp app = AppTestSupport.startDrawApp();
		Gestures ui = new Gestures(app);
		assertEquals(19, ui.chooseEachInsertTool());
	}
}
