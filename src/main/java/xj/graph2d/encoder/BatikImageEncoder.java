package xj.graph2d.encoder;

import java.awt.geom.Rectangle2D;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.batik.dom.svg.SVGDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.batik.transcoder.Transcoder;
import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.JPEGTranscoder;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.apache.batik.transcoder.image.TIFFTranscoder;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import xj.graph2d.AbstractEncoder;
import xj.graph2d.DrawCanvas;
import xj.graph2d.View;

/**
 * Renders the view into an SVG document with Batik, then transcodes that document into a raster
 * file whose format is chosen by imageType.
 */
public class BatikImageEncoder extends AbstractEncoder {

	protected int imageType;

	// ///////////////// constructors /////////////////////////////////////

	public BatikImageEncoder() {
		super();
		this.transparent = false;
	}

	public BatikImageEncoder(String type, String desc, String suffix, int imageType, View view) {
		super(type, desc, suffix, view);
		this.imageType = imageType;
		this.transparent = false;
	}

	// ////////////////////// setters and getters ///////////////////////////////////////////////

	public void setImageType(int imageType) {
		this.imageType = imageType;
	}

	@Override
	public void setImageType(String imageTypeName) {
		// Unrecognised names leave imageType unchanged. The codes match the switch in encode: 101
		// gives PNG, 102 JPEG and 103 TIFF.
		if ("jpg".equals(imageTypeName) || "jpeg".equals(imageTypeName))
			imageType = JPEG;
		else if ("png".equals(imageTypeName))
			imageType = PNG;
		else if ("tiff".equals(imageTypeName) || "tif".equals(imageTypeName))
			imageType = TIFF;
		
	}

	// ///////////// methods //////////////////////////////////////////////////////////

	/**
	 * Writes canvas view to an image file of the current image type (JPEG,
	 * TIFF, or PNG otherwise).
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
		// Output size is the content size plus a margin on each side; content 200x100 with margins
		// 10 and 5 gives 220x110. The casts truncate fractional sizes.
		int width = (int) contentBound.getWidth() + 2 * marginWidth;
		int height = (int) contentBound.getHeight() + 2 * marginHeight;

		// Get a DOMImplementation.
		DOMImplementation domImpl = SVGDOMImplementation.getDOMImplementation();

		// Create an instance of org.w3c.dom.Document.
		String svgNS = "http://www.w3.org/2000/svg";
		Document document = domImpl.createDocument(svgNS, "svg", null);
		Element originalRoot = document.getDocumentElement();

		SVGGraphics2D g2d = new SVGGraphics2D(document);

		setRenderingHints(g2d); // set rendering hints, fonts

		if (!this.transparent) {
			g2d.setColor(this.view.getBackgroundColor());
			g2d.fillRect(0, 0, width, height);
		}

		drawWaterMark(g2d, 0, 0, width, height);

		// Background and watermark are drawn before this shift, so they cover the whole output
		// including the margins. The shift places the content's top-left corner at the margin
		// offset.
		g2d.translate(-contentBound.getX() + marginWidth, -contentBound.getY() + marginHeight);
		this.view.paintCanvas(g2d, null, true);

		// -- get the generated root element and give it width and height.
		Element root = g2d.getRoot();

		// -- replace the document's root element with the generated one.
		document.replaceChild(root, originalRoot);

		// The generated root has replaced the original one, so the size is set on the element the
		// transcoder will read.
		root.setAttributeNS(null, "width", Integer.toString(width));
		root.setAttributeNS(null, "height", Integer.toString(height));

		// -- convert
		Transcoder t = null;
		// Any code other than 102 or 103 falls through to PNG, including 0 from the no-argument
		// constructor.
		switch (this.imageType) {
		case JPEG:
			t = new JPEGTranscoder();
			break;
		case TIFF:
			t = new TIFFTranscoder();
			break;
		case PNG:
		default:
			t = new PNGTranscoder();
		}

		TranscoderInput input = new TranscoderInput(document);
		// Setup output
		BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(fileName));
		TranscoderOutput output = new TranscoderOutput(out);

		// Do the transformation

		try {
			t.transcode(input, output);

		} catch (TranscoderException e) {
			// A transcoding failure is printed, the stream is closed, and the failure is passed on
			// to the caller as an IOException.
			e.printStackTrace();
			out.close();
			throw new IOException(e);
		}

		out.flush();
		out.close();
	}

	
}
