package xj.graph2d.encoder;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.freehep.graphicsio.gif.GIFGraphics2D;

import xj.graph2d.DrawCanvas;
import xj.graph2d.View;

/**
 * A class for Gif (gif) image encoding using FreeHEP graphics library.
 * <p>
 * The export works in two passes. First the canvas is painted into an image
 * in memory, then that image is written out with the FreeHEP GIF exporter.
 * 
 */
public class FreeHepGifEncoder extends FreeHepEncoder {

	// /////////////// constructors //////////////////////////////////////////

	public FreeHepGifEncoder() {
		super();
	}

	public FreeHepGifEncoder(String type, String desc, String suffix, View view) {
		super(type, desc, suffix, GIF, view);
		this.imageTypeName = "gif";

	}

	// //////// methods /////////////////////////////////////////////////////////////

	/**
	 * Writes canvas view to an image file in GIF format.
	 * 
	 * @param fileName
	 *            File name to write into.
	 * @param contentBound
	 *            The bound of the image to encode.
	 * @exception IOException
	 *                If file or image write error.
	 */
	@Override
	public void encode(String fileName, Rectangle2D contentBound) throws IOException {

		if (view == null)
			return;

		DrawCanvas canvas = view.getCanvas();

		// Also requires code 105. Calling setImageType with another name changes imageType and
		// turns this encoder's output off.
		if (fileName == null || imageTypeName == null || imageType != GIF || canvas == null
				|| contentBound == null)
			return;

		int marginWidth = (int) view.getMarginWidth();
		int marginHeight = (int) view.getMarginHeight();
		int width = (int) contentBound.getWidth() + 2 * marginWidth;
		int height = (int) contentBound.getHeight() + 2 * marginHeight;

		// TYPE_INT_RGB has no alpha channel, so the background is filled regardless of
		// transparent, as in ImageEncoder.
		BufferedImage gifImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = (Graphics2D) gifImage.getGraphics();

		setRenderingHints(g); // set rendering hints, fonts

		g.setColor(view.getBackgroundColor());
		g.fillRect(0, 0, width, height);

		drawWaterMark(g, 0, 0, width, height);

		// The translate comes after the background and watermark, so only the canvas content is
		// offset by the margins.
		g.translate(-contentBound.getX() + marginWidth, -contentBound.getY() + marginHeight);
		view.paintCanvas(g, null, true);

		encodeImage(fileName, gifImage);
	}

	/**
	 * Writes image to a GIF image file.
	 * 
	 * @param fileName
	 *            File name to write into.
	 * @param image
	 *            The image to write.
	 * @exception IOException
	 *                If file or image write error.
	 */
	public void encodeImage(String fileName, Image image) throws IOException {

		if (image != null) {

			// A BufferedImage reports its size at once; other Image kinds can report -1 while
			// still loading.
			int width = image.getWidth(null);
			int height = image.getHeight(null);

			// Create GIF Graphics2D instance
			File file = new File(fileName);
			Dimension outSize = new Dimension(width, height);
			Properties props = new Properties();

			GIFGraphics2D graph2d = null;

			// Only code 105 produces output. For any other code nothing is written, and no error
			// is raised.
			if (imageType == GIF) {
				graph2d = new GIFGraphics2D(file, outSize);
			}

			if (graph2d != null) {

				graph2d.setProperties(props);
				graph2d.startExport();

				// The image is drawn at its own size, so the GIF is a one-to-one copy of the
				// painted pixels.
				graph2d.drawImage(image, 0, 0, width, height, null);
				graph2d.endExport();
			}

		}
	}

	
}
