package xj.graph2d.encoder;

import java.awt.geom.Rectangle2D;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

import xj.graph2d.AbstractEncoder;
import xj.graph2d.DrawCanvas;
import xj.graph2d.View;

/**
 * Batik SVG encoder.
 */
public class BatikSVGEncoder extends AbstractEncoder {

	// /////////////// constructor /////////////////////////////////////////

	public BatikSVGEncoder() {
		super();
	}

	public BatikSVGEncoder(String type, String desc, String suffix, View view) {
		super(type, desc, suffix, view);
		// Only this constructor clears transparent; the no-argument one keeps the inherited value.
		this.transparent = false;
	}


	/**
	 * Writes canvas view to an image file in the SVG image type.
	 * 
	 * @param fileName Name of the image file to write into.
	 * @exception IOException If file writing fails.
	 */
	@Override
	public void encode(String fileName, Rectangle2D contentBound) throws IOException {

		if (view == null)
			return;

		DrawCanvas canvas = view.getCanvas();

		if (fileName == null || canvas == null || contentBound == null)
			return;

		int marginWidth = (int) view.getMarginWidth();
		int marginHeight = (int) view.getMarginHeight();
		// Same output size as the other encoders: content bounds plus the margin on both sides.
		int width = (int) contentBound.getWidth() + 2 * marginWidth;
		int height = (int) contentBound.getHeight() + 2 * marginHeight;

		// Get a DOMImplementation.
		DOMImplementation domImpl = GenericDOMImplementation.getDOMImplementation();

		// Create an instance of org.w3c.dom.Document.
		Document document = domImpl.createDocument(null, "svg", null);

		// Create an instance of the SVG Generator.
		SVGGraphics2D g2d = new SVGGraphics2D(document);

		// Background and watermark are drawn before the translate, so they span the full output
		// including the margins.
		if (!this.transparent) {
			g2d.setColor(this.view.getBackgroundColor());
			g2d.fillRect(0, 0, width, height);
		}

		drawWaterMark(g2d, 0, 0, width, height);

		g2d.translate(-contentBound.getX() + marginWidth, -contentBound.getY() + marginHeight);
		this.view.paintCanvas(g2d, null, true);

		// Finally, stream out SVG to the file using
		// UTF-8 encoding.
		boolean useCSS = true; // we want to use CSS style attributes
		BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(fileName));
		Writer writer = new OutputStreamWriter(out, "UTF-8");
		// With useCSS set, Batik writes styling as CSS style attributes; the file is written as
		// UTF-8 through the writer.
		try {
			g2d.stream(writer, useCSS);
		} finally {
			writer.close();
		}
	}
}
