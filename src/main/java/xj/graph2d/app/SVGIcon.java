/*
 * Holds SVG document bytes and paints them as a Swing icon by rasterizing them with Batik. The
 * bytes are read once at construction, optionally through gzip, or are taken as given. They are
 * rendered into a BufferedImage lazily on the first paint, and again whenever setDimension changes
 * the size. The nested transcoder keeps the image Batik produces instead of writing it out, and
 * renderSVG then adopts that image's real width and height.
 */
package xj.graph2d.app;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import javax.swing.Icon;

import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.ImageTranscoder;

public class SVGIcon
	implements Icon
{
	protected int width, height;
	protected BufferedImage bufferedImage;
	/**
	 * Raw SVG bytes; null when construction got a null stream or reading failed, and in that case
	 * the icon never draws.
	 */
	protected byte[] svgBytes;

	/**************************************************
	 * constructor methods
	 **************************************************/

	/**
	 * the file is not a ".svgz" file
	 */
	public SVGIcon(InputStream is, Dimension dim) {
		this(is, false, dim);
	}

	/**
	 * the "isGZipped" flag is true only if the file is a ".svgz" file
	 */
	public SVGIcon(InputStream is, boolean isGZipped, Dimension dim) {
		width = dim.width;
		height = dim.height;

		if (is != null) {
			try {
				// Only .svgz content is gzip-compressed, so the decompressing wrapper is added
				// just when the caller asks for it.
				if (isGZipped) {
					is = new GZIPInputStream(is);
				}

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int br = 0;
				// Reads in 1 KB chunks until read returns -1; the stream is not closed here, so
				// closing it is the caller's job.
				while ((br = is.read(buf)) >= 0) {
					baos.write(buf, 0, br);
				}
				svgBytes = baos.toByteArray();
			}
			catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}


	public SVGIcon(byte[] iconBytes, Dimension dim) {
		width = dim.width;
		height = dim.height;

		// The array is kept by reference, so later changes by the caller show up in the next
		// render.
		this.svgBytes = iconBytes;
	}

	/**************************************************
	 * Icon interface
	 **************************************************/

	public int getIconWidth() {
		return width;
	}

	public int getIconHeight() {
		return height;
	}

	/**************************************************
	 * public methods
	 **************************************************/

	public void setDimension(Dimension dim) {
		// Renders again only on a real size change, so repeated calls with the same size do not
		// transcode again.
		if (width != dim.width || height != dim.height) {
			width = dim.width;
			height = dim.height;
			bufferedImage = null;
			renderSVG();
		}
	}

	public byte[] getSvgBytes()						{ return svgBytes; }

	public void paintIcon(Component c, Graphics g, int x0, int y0) {
		// Rendering is put off until the icon is first painted.
		if (bufferedImage == null) {
			renderSVG();
		}

		// Still null when there are no bytes, the size is zero or transcoding failed, and then
		// nothing is drawn.
		if (bufferedImage != null) {
			g.drawImage(bufferedImage, x0, y0, null);
		}
	}

	/**************************************************
	 * protected methods
	 **************************************************/


	protected void renderSVG() {
		if (svgBytes != null && width != 0 && height != 0) {
			BufferedImageTranscoder t = new BufferedImageTranscoder();
			t.setDimensions(width, height);

			try {
				ByteArrayInputStream bais = new ByteArrayInputStream(svgBytes);
				TranscoderInput ti = new TranscoderInput(bais);
				// The output argument can be null because the nested transcoder's writeImage
				// ignores it and only keeps the image.
				t.transcode(ti, null);
				bufferedImage = t.getBufferedImage();
				// get the width and height from the rendered SVG
				width = bufferedImage.getWidth();
				height = bufferedImage.getHeight();
			}
			catch (TranscoderException ex) {
				ex.printStackTrace();
			}
		}
	}


	/**
	 * Decompresses the whole gzip stream into memory in 2 KB chunks and returns the result as a
	 * new in-memory stream.
	 */
	protected static InputStream constructFromZipStream(InputStream stream) throws IOException {
		InputStream in = new GZIPInputStream(stream);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] data = new byte[2048];
		int chars;
		while ((chars = in.read(data)) != -1) {
			bos.write(data, 0, chars);
		}
		return new ByteArrayInputStream(bos.toByteArray());
	}

	/**
	 * Batik transcoder that hands back the rendered image through getBufferedImage instead of
	 * writing it to an output.
	 */
	static public class BufferedImageTranscoder
		extends ImageTranscoder
	{
		protected BufferedImage bufferedImage;

		public BufferedImage createImage(int w, int h) { // Simply creates the buffered image with correct type.
			return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		}

		public void writeImage(BufferedImage bi,
													 TranscoderOutput output) throws TranscoderException { // Stores the created image... we can access it later.
			bufferedImage = bi;
		}


		public BufferedImage getBufferedImage() { // Returns the created image.
			return bufferedImage;
		}

		/**
		 * Sets Batik's width and height hints, as Float values, which the next transcode uses.
		 */
		public void setDimensions(int width, int height) {
			hints.put(ImageTranscoder.KEY_WIDTH, new Float(width));
			hints.put(ImageTranscoder.KEY_HEIGHT, new Float(height));
		}
	}
}
