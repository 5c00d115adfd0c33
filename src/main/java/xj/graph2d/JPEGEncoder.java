package xj.graph2d;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Exports a region of a view as a JPEG file through the com.sun.image.codec.jpeg encoder.
 */
public class JPEGEncoder extends AbstractEncoder {
    public JPEGEncoder() {
    }
    
    public JPEGEncoder(String homedir, String fileName, String format, View view) {
        super(homedir, fileName, format, view);
    }
    
    /**
     * Writes a portion of the view to a JPEG file.
     *
     * @param aFileName the output file name.
     * @param area the area of the view to write. If it is
     *      <code>null</code>, nothing is written.
     * @exception IOException if an error occurs during image export.
     */
    public void encode(String aFileName, Rectangle2D area) 
    throws IOException {
        if (view != null) {
            DrawCanvas canvas = view.getCanvas();
            if (aFileName != null && canvas != null && area != null) {
                // Margins are truncated to whole pixels and added on both sides. A 400 by 300 area
                // with margins 10 and 5 gives a 420 by 310 image.
                int margin = (int)view.getMarginWidth();
                int marginHeight = (int)view.getMarginHeight();
                // makes an image that can hold everything in the actual size.
                int width = (int)area.getWidth() + 2*margin,
                    height = (int)area.getHeight() + 2*marginHeight;
                // This image type has no alpha channel, and a new image starts out black. With
                // transparent set, the background is therefore black rather than see-through.
                BufferedImage canvasImage =
                    new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
                Graphics2D g2 = canvasImage.createGraphics();
                if (!transparent) {
                    g2.setColor(view.getBackgroundColor());
                    g2.fillRect(0, 0, width, height);
                }
                // Shifts drawing so the area's top-left corner lands at (margin, marginHeight).
                g2.translate(-area.getX()+margin, -area.getY()+marginHeight);

                view.getBackgroundColor();
                // A null clip paints the whole canvas; only what falls inside the image after the
                // translation is kept.
                view.paintCanvas(g2, null, true);

                BufferedOutputStream out = 
                    new BufferedOutputStream(new FileOutputStream(aFileName));
                try {
                JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
                JPEGEncodeParam param =
                    encoder.getDefaultJPEGEncodeParam(canvasImage);
                // Quality 1.0 is the highest setting; false means the baseline format is not
                // forced.
                param.setQuality(1.0f, false);
                encoder.setJPEGEncodeParam(param); 
                encoder.encode(canvasImage);
                } finally {
                    g2.dispose();
                    out.close();
                }
            }
        }
    }
}
