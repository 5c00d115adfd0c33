/*
 * Exports the view's canvas through FreeHEP vector graphics, using a numeric type code and a
 * format name that setImageType(String) records together. encode returns early when the name is
 * null. Otherwise it sizes the output as the content bound plus a margin on each side and builds
 * an exporter only for GIF or EPS. It then paints the background, watermark and translated canvas
 * between startExport and endExport. Other recognized types set both fields but write no file.
 */
package xj.graph2d.encoder;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsio.gif.GIFGraphics2D;
import org.freehep.graphicsio.ps.EPSGraphics2D;
import org.freehep.graphicsio.ps.PSGraphics2D;

import xj.graph2d.AbstractEncoder;
import xj.graph2d.DrawCanvas;
import xj.graph2d.View;

/**
 * Image encoder based on FreeHEP.
 * <p>
 * Output is written for the GIF and EPS image types; other types produce no
 * file.
 */
public class FreeHepEncoder extends AbstractEncoder {

	protected int imageType;

	/**
	 * Lower-case format name; null means no recognized name was set, and encode then writes
	 * nothing.
	 */
	protected String imageTypeName;

	// // ///////////////// constructor /////////////////////////////////////////

	public FreeHepEncoder() {

	}

	/**
	 * Sets only the numeric type; imageTypeName stays null, so encode returns early until
	 * setImageType(String) or a subclass sets a name.
	 */
	public FreeHepEncoder(String type, String desc, String suffix, int imageType, View view) {
		super(type, desc, suffix, view);
		this.imageType = imageType;
	}

	// //////// setters and getters ////////////////////////////////////////////////////

	public void setImageType(int imageType) {
		this.imageType = imageType;
	}

	@Override
	public void setImageType(String imageTypeName) {
		// Both "jpg" and "jpeg" map to "jpeg"; an unrecognized name clears the name but leaves the
		// previous numeric type in place.
		if ("jpg".equals(imageTypeName) || "jpeg".equals(imageTypeName)) {
			this.imageTypeName = "jpeg";
			imageType = JPEG;
		} else if ("png".equals(imageTypeName)) {
			this.imageTypeName = "png";
			imageType = PNG;
		} else if ("emf".equals(imageTypeName)) {
			this.imageTypeName = "emf";
			imageType = EMF;
		} else if ("gif".equals(imageTypeName)) {
			this.imageTypeName = "gif";
			imageType = GIF;
		} else if ("pdf".equals(imageTypeName)) {
			this.imageTypeName = "pdf";
			imageType = PDF;
		} else if ("ppm".equals(imageTypeName)) {
			this.imageTypeName = "ppm";
			imageType = PPM;
		} else if ("eps".equals(imageTypeName)) {
			this.imageTypeName = "eps";
			imageType = EPS;
		} else if ("svg".equals(imageTypeName)) {
			this.imageTypeName = "svg";
			imageType = SVG;
		} else if ("swf".equals(imageTypeName)) {
			this.imageTypeName = "swf";
			imageType = SWF;
		} else {
			this.imageTypeName = null;
		}
	}

	// //////// methods //////////////////////////////////////////////////////////////

	/**
	 * Writes canvas view to an image file.
	 * 
	 * @param fileName
	 *            Name of the image file to write into.
	 * @exception IOException
	 *                If file writing fails.
	 */
	@Override
	public void encode(String fileName, Rectangle2D bound) throws IOException {

		if (view == null)
			return;

		DrawCanvas canvas = view.getCanvas();

		if (fileName == null || imageTypeName == null || canvas == null || bound == null)
			return;

		int marginWidth = (int) view.getMarginWidth();
		int marginHeight = (int) view.getMarginHeight();
		// Casts truncate before the margins are added: a bound 200.7 wide with a margin of 10
		// gives 200 + 20 = 220.
		int width = (int) bound.getWidth() + 2 * marginWidth;
		int height = (int) bound.getHeight() + 2 * marginHeight;

		File file = new File(fileName);

		Dimension outSize = new Dimension(width, height);
		Properties props = new Properties();

		VectorGraphics graph2d = null;

		// The GIF exporter also gets the shared rendering hints and fonts; EPS does not.
		if (imageType == GIF) {
			graph2d = new GIFGraphics2D(file, outSize);
			setRenderingHints((Graphics2D) graph2d);

		} else if (imageType == EPS) {
			graph2d = new EPSGraphics2D(file, outSize);
			// EPS output is set to portrait orientation with fit-to-page turned off.
			props.setProperty(PSGraphics2D.ORIENTATION, "Portrait");
			props.setProperty(PSGraphics2D.FIT_TO_PAGE, "false");

		} else if (imageType == SVG || imageType == SWF) {

		}

		if (graph2d != null) {

			// Properties are applied before startExport; for GIF the set is empty.
			graph2d.setProperties(props);
			graph2d.startExport();

			if (!this.transparent) {
				graph2d.setColor(this.view.getBackgroundColor());
				graph2d.fillRect(0, 0, width, height);
			}

			drawWaterMark((Graphics2D) graph2d, 0, 0, width, height);

			// Moves the bound's top-left corner to the margin offset, so a bound at (50, 30) with
			// margins of 10 gives translate(-40, -20).
			graph2d.translate(-bound.getX() + marginWidth, -bound.getY() + marginHeight);
			view.paintCanvas((Graphics2D) graph2d, null, true);

			// Reached only when an exporter was built, so SVG, SWF and the other types create no
			// file.
			graph2d.endExport();
		}
	}

	
}
