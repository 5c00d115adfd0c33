package xj.graph2d.encoder;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import xj.graph2d.AbstractEncoder;
import xj.graph2d.DrawCanvas;
import xj.graph2d.View;

/**
 * Utility class to help create various images representing current canvas view.
 * 
 */
public class ImageEncoder extends AbstractEncoder {

	/**
	 * Format name handed to ImageIO; null means encode writes nothing.
	 */
	protected String imageTypeName;

	protected int imageType;

	// / ////////////// constuctor(s) //////////////////////////////////////////

	public ImageEncoder() {

	}

	public ImageEncoder(String type, String desc, String suffix, int imageType, View view) {
		super(type, desc, suffix, view);
		this.imageType = imageType;
	}

	// / ////////////// setters and getters //////////////////////////////////////////

	public void setImageType(int imageType) {
		this.imageType = imageType;
	}

	@Override
	public void setImageType(String imageTypeName) {
		// Only JPEG and PNG are accepted. Any other name clears imageTypeName, so encode writes
		// nothing, and imageType keeps its previous value.
		if ("jpg".equals(imageTypeName) || "jpeg".equals(imageTypeName)) {
			this.imageTypeName = "jpeg";
			imageType = JPEG;
		} else if ("png".equals(imageTypeName)) {
			this.imageTypeName = "png";
			imageType = PNG;
		} else {
			this.imageTypeName = null;
		}
	}

	// / ////////////// methods //////////////////////////////////////////

	/**
	 * Writes canvas view to an image of given image type in the given file.
	 * 
	 * @param fileName Name of the image file to write into.
	 * @param contentBound The bound of the image to be encoded.
	 * @exception IOException If file writing fails.
	 */
	@Override
	public void encode(String fileName, Rectangle2D contentBound) throws IOException {
		if (view == null)
			return;

		DrawCanvas canvas = view.getCanvas();

		if (fileName == null || imageTypeName == null || canvas == null || contentBound == null)
			return;

		int marginWidth = (int) view.getMarginWidth();
		int marginHeight = (int) view.getMarginHeight();
		int width = (int) contentBound.getWidth() + 2 * marginWidth;
		int height = (int) contentBound.getHeight() + 2 * marginHeight;

		// TYPE_INT_RGB has no alpha channel, so the output is always opaque.
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = (Graphics2D) img.getGraphics();

		setRenderingHints(g); // set rendering hints, fonts

		// The background is filled regardless of transparent, because the image cannot hold
		// transparency.
		g.setColor(view.getBackgroundColor());
		g.fillRect(0, 0, width, height);

		drawWaterMark(g, 0, 0, width, height);

		g.translate(-contentBound.getX() + marginWidth, -contentBound.getY() + marginHeight);
		this.view.paintCanvas(g, null, true);

		File file = new File(fileName);

		// ImageIO.write reports a missing writer for the format by returning false, not by
		// throwing.
		ImageIO.write(img, imageTypeName, file);

	}
}
