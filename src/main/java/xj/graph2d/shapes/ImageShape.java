package xj.graph2d.shapes;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Element;

import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeBase;
import xj.graph2d.RectangleShape;
import xj.graph2d.util.XMLUtil;
import xj.lang.CodeWriter;

/**
 * Represents an image loaded from a file.   Stored images are not scaled.
 */
public class ImageShape extends RectangleShape implements ShapeConstants
{
    protected BufferedImage image;
    /**
     * draw paints scaledImage, not image. calculateBounds keeps it either equal to image or a copy
     * resized to the shape's current size.
     */
    protected Image scaledImage;
    protected int imageHeight;
    protected int imageWidth;
    protected String filename;              /* The filename of the image, whenused. */

    public ImageShape ()
    {

    }
    
    /**
     * Create an ImageShape by reading an image from the filesystem.
     * Throws IOException if the file can't be loaded.
     * @param filename     The filePath + filename for the image.
     *
     */
    public ImageShape (String filename) throws IOException
    {
        this (filename, false);
    }
    
    /**
     * Create an ImageShape by reading an image from the filesystem.
     * Throws IOException if the file can't be loaded.
     * @param file    The file to load.
     */
    public ImageShape (File file) throws IOException
    {
        this (file, false);
    }
    
    /**
     * Create an ImageShape containing this image.
     */
    public ImageShape (BufferedImage image)
    {
        this (image, false);
    } 
    
    /**
     * Create an ImageShape by reading an image from the filesystem.
     * Throws IOException if the file can't be loaded.
     * @param filename     The filePath + filename for the image.
     *
     */
    public ImageShape (String filename, boolean grouped) throws IOException
    {
        super (false, grouped);
        // Image shapes start with their border hidden.
        showborder = false;
        if (filename != null)
        {
            File file = new File (filename);
            this.filename = filename;
            // filename is set before reading, so it stays set even if the read throws.
            // ImageIO.read returns null for an unreadable format, and setImage then ignores it.
            setImage (ImageIO.read (file));
        }
    }
    
    /**
     * Create an ImageShape by reading an image from the filesystem.
     * Throws IOException if the file can't be loaded.
     * @param file    The file to load.
     */
    public ImageShape (File file, boolean grouped) throws IOException
    {
        super (false, grouped);
        showborder = false;
        if (file != null)
        {
            // Only the last path part is kept here. The String forms keep the path exactly as
            // given.
            filename = file.getName ();
            setImage (ImageIO.read (file));
        }
    }
    
    /**
     * Create an ImageShape containing this image.
     */
    public ImageShape (BufferedImage image, boolean grouped)
    {
        super (false, grouped);
        showborder = false;
        setImage (image);
    } 
    
    /**
     * Create an ImageShape containing this image.
     */
    protected ImageShape (String filename, BufferedImage image, boolean grouped)
    {
        super (false, grouped);
        showborder = false;
        this.filename = filename;
        setImage (image);
    } 
    
        /** 
     * Create a new uninitialised Shape of this type.
     */
    public DrawShape makeInstance ()
    { 
        // The cast picks the BufferedImage overload for the null argument. The new shape is
        // grouped only when this one has a comp.
        return new ImageShape ((BufferedImage) null, comp != null);
    }

    /**
     * Copy this shape's image to the supplied object.
     */
    public void copyTo(DrawShapeBase base)
    {
        super.copyTo (base);
        
        if (base instanceof ImageShape)
        {
            ImageShape shape = (ImageShape) base;
            // The copy keeps the ends copied above and takes the image directly. The BufferedImage
            // object itself is shared.
            shape.image = image;
            shape.imageWidth = imageWidth;
            shape.imageHeight = imageHeight;
            shape.calculateBounds ();
        }   
    } 
    
    /**
     * Return the name of this shape.
     * The name is used in dialogs and elsewhere in the UI.
     */
    public String getName () { return "Image"; }

    /**
     * Return the BufferedImage from which we draw.
     */
    public Image getImage ()
    {
        return image;
    }
    
    /**
     * Set the image for this Shape
     */
    public void setImage (BufferedImage image)
    {
        // A null image is ignored, so the previous image and size remain.
        if (image != null)
        {
            this.image = image;
            imageWidth = image.getWidth (null);
            imageHeight = image.getHeight (null);

            float x = (float) p1.getX ();
            float y = (float) p1.getY ();
            // The shape is reset to the image's natural size at p1. For example, a 200x100 image
            // at (0,0) gives ends (0,0)-(200,100).
            setEnds (x, y, x + imageWidth, y + imageHeight);
        }
    }

    /**
     * Set the image for this Shape
     */
    public void setImage (File file) throws IOException
    {
        if (file != null)
        {
            filename = file.getName ();
            setImage (ImageIO.read (file));
        }
    }

    /**
     * Set the image for this Shape
     */
    public void setImage (String filename) throws IOException
    {
        if (filename != null)
        {
            File file = new File (filename);
            this.filename = filename;
            setImage (ImageIO.read (file));
        }
    }

    /**
     * Return the filename of the image for this Shape.  This is only set when
     * the image is loaded from a file.
     */
    public String getFilename ()
    {
        return filename;
    }
    
    /**
     * Draw the image and, if enabled, its border.
     */
    public void draw (Graphics2D g)
    {
        float  x = (float) Math.min (p1.getX (), p2.getX ());
        float  y = (float) Math.min (p1.getY (), p2.getY ());
        float w = (float) Math.abs (p1.getX () - p2.getX ());
        float h = (float) Math.abs (p1.getY () - p2.getY ());

        // Sizes under one pixel truncate to 0, and nothing is drawn. scaledImage already matches w
        // and h, so it is drawn unscaled here.
        if ((int) w >= 1 && (int) h >= 1)
        {
            g.drawImage (scaledImage, (int) x, (int) y, null);
        }
        
        if (showborder)
            g.draw (new Rectangle2D.Float (x, y, w, h));
    }
    
    /**
     * Recalculate our bounding box.
     */
    public void calculateBounds ()
    {
        super.calculateBounds ();
        
        int   w = (int) Math.abs (p1.getX () - p2.getX ());
        int   h = (int) Math.abs (p1.getY () - p2.getY ());

        // The image is rescaled only when the shape's whole-pixel size differs from its natural
        // size. For example, a 200x100 image in a 100x50 shape is scaled down, but at 200x100 the
        // original is used. A new scaled copy is made on every call that takes this branch.
        if (w >= 1 && h >= 1 && (w != imageWidth || h != imageHeight) && image != null)
        {
            // scale the image to the current size of the shape

            scaledImage = image.getScaledInstance (w, h, Image.SCALE_SMOOTH);
        }
        else
        {
            // Below one pixel or at natural size, the original is used. This is null when no image
            // has been set.
            scaledImage = image;
        }
    }

    /**
     * Write out our data.
     */
    protected void writeXMLElements(CodeWriter writer, int indent, String tag)
    {
        if (writer != null)
        {
            super.writeXMLElements (writer, indent, tag);

            tag = getPrefixedName ("Image", tag);

            writer.print ("<" + tag + ">");

            try
            {        
                // write the image as a PNG to a stream.

                ByteArrayOutputStream stream = new ByteArrayOutputStream (imageHeight * imageWidth);
                // The image is always saved inline as PNG. filename is not written, so a reloaded
                // shape has none.
                ImageIO.write (image, "png", stream);

                // write out the base-64 encoding of this stream

                byte[] bytes = Base64.encodeBase64 (stream.toByteArray ());

                // Base-64 output is pure ASCII, so this conversion loses nothing.
                writer.print (new String (bytes, "US-ASCII"));
            }
            catch (IOException ex)
            {
                // On failure the error is only printed. The closing tag is still written, so the
                // element may be empty or partial.
                System.err.println (ex.getMessage ());
            }
            writer.println ( "</" + tag + ">");
        }
    }

    /**
     * Process a DOM Element.    
     */
    protected void processXMLElement(Element elem, String tag)
    {
        if (elem != null)
        {
            String name = elem.getLocalName ();
            
            if ("Image".equals (name))
            {        
                try
                {
                    String text = XMLUtil.getTextChildNodeValue (elem);
                    if (text != null)
                        text = text.trim ();
                    else
                        return;
        
                    byte[] bytes = Base64.decodeBase64 (text.getBytes ("US-ASCII"));
                    // This is assigned directly, not through setImage, so the shape keeps the ends
                    // it already has. calculateBounds then rescales the image to fit those ends.
                    BufferedImage read = ImageIO.read (new ByteArrayInputStream (bytes));
                    if (read == null)
                        return;
                    image = read;
                    imageWidth = image.getWidth (null);
                    imageHeight = image.getHeight (null);
                    calculateBounds ();
                }
                catch (IOException ex)
                {
                    System.err.println (ex.getMessage ());
                }
            }
            else
            {
                super.processXMLElement (elem, tag);
            }
        }
    }

    /**
     * A shape without an image is treated as zero size.
     */
    public boolean isZeroSize ()
    {
        return super.isZeroSize () || image == null;
    }
}
