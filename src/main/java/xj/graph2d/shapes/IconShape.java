package xj.graph2d.shapes;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Element;

import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeBase;
import xj.graph2d.DrawShapeFactory;
import xj.graph2d.RectangleShape;
import xj.graph2d.util.XMLUtil;
import xj.lang.CodeWriter;

/**
 * Draw an Icon.   Icons are displayed at full size, without scaling.
 */
public class IconShape extends RectangleShape implements ShapeConstants
{
    /**
     * Icon to display in boudaries.
     */
    protected Icon icon;
    /**
     * The name of the Icon, when used.
     */
    protected String iconName;
    /**
     * The height of the icon.
     */
    protected int iconHeight;
    /**
     * The width of the icon.
     */
    protected int iconWidth;

    /**
     * Create an empty IconShape.
     */
    public IconShape ()
    {
    }

    /**
     * Create an iconShape containing the specified Icon.
     */
    public IconShape (Icon icon)
    {
        // The icon has no name, so it is saved inline as image data rather than by name.
        this (icon, null, false);
    }

    /**
     * Create an iconShape containing the specified Icon.
     */
    public IconShape (Icon icon, boolean grouped)
    {
        this (icon, null, grouped);
    }

    /**
     * Create an iconShape containing the specified Icon.
     */
    public IconShape (Icon icon, String name, boolean grouped)
    {
        super (false, grouped);
        // The super call runs first, then setIcon sizes the shape to the icon. A null icon leaves
        // the shape with its default ends.
        setIcon (icon, name);
    }

    /**
     * Create an iconShape containing the specified Icon.
     */
    public IconShape (Icon icon, String name)
    {
        this (icon, name, false);
    }

    /** 
     * Create a new uninitialised Shape of this type.
     */
    public DrawShape makeInstance ()
    { 
        // The new shape is grouped only when this one has a comp. It starts without an icon until
        // data is copied or read into it.
        return new IconShape (null, comp != null);
    }

    /**
     * Copy this shape's data to the supplied object.
     */
    public void copyTo(DrawShapeBase base)
    {
        super.copyTo (base);
        
        if (base instanceof IconShape)
        {
            IconShape s = (IconShape) base;

            // The copy shares this Icon object. The stored size is copied as is, not read again
            // from the icon.
            s.icon = icon;
            s.iconName = iconName;
            s.iconHeight = iconHeight;
            s.iconWidth = iconWidth;
        }   
    } 

    /**
     * Return the name of this shape.
     * The name is used in dialogs and elsewhere in the UI.
     */
    public String getName () { return "Icon"; }

    /**
     * Get the name of the Icon, when used.
     */
    public String getIconName () 
    {
        return iconName;
    }

    /**
     * Return the Icon for this shape.
     */
    public Icon getIcon () 
    {
        return icon;
    }

    /**
     * Set the Icon for this IconShape.
     */
    public void setIcon (Icon icon)
    {
        setIcon (icon, null);
    }

    /**
     * Set the Icon for this IconShape.
     */
    public void setIcon (Icon icon, String name)
    {
        this.icon = icon;
        this.iconName = name;

        // A null icon still replaces the old icon and name but leaves the size and ends unchanged.
        // isZeroSize then reports true.
        if (icon != null)
        {
            iconWidth = icon.getIconWidth ();
            iconHeight = icon.getIconHeight ();

            float x = (float) p1.getX ();
            float y = (float) p1.getY ();
            // The top-left stays at p1 and the other end is set from the icon's pixel size. For
            // example, a 32x16 icon at (10,5) gives ends (10,5)-(42,21).
            setEnds (x, y, x + iconWidth, y + iconHeight);
        }
    }

    /**
     * Draw the icon and, if enabled, its border.
     */
    public void draw (Graphics2D g)
    {
        float  x = (float) Math.min (p1.getX (), p2.getX ());
        float  y = (float) Math.min (p1.getY (), p2.getY ());
        float w = (float) Math.abs (p1.getX () - p2.getX ());
        float h = (float) Math.abs (p1.getY () - p2.getY ());

        // Sizes under one pixel truncate to 0, so nothing is painted. Otherwise the icon is
        // painted at its own size from the top-left corner, whatever w and h are.
        if (icon != null && (int) w >= 1 && (int) h >= 1)
        {
            icon.paintIcon (null, g, (int) x, (int) y);
        }

        if (showborder)
            g.draw (new Rectangle2D.Float (x, y, w, h));
            
    }

    /**
     * Recalculate our bounding box.
     */
    public void calculateBounds ()
    {
        float   x = (float) Math.min (p1.getX (), p2.getX ());
        float   y = (float) Math.min (p1.getY (), p2.getY ()); 
        float   w = (float) Math.abs (p1.getX () - p2.getX ());
        float   h = (float) Math.abs (p1.getY () - p2.getY ());

        bounds.setRect (x, y, w, h);
        // The frame is 2 pixels larger on every side. For example, bounds (10,5,32,16) give a
        // frame of (8,3,36,20).
        framebounds.setRect (x - 2, y - 2, w + 4, h + 4);
    }

    /**
     * Called to resize the icon; icons are not resized.
     */ 
    public void adjustBounds ()
    {
    }

    /**
     * Write out our data.
     */
    protected void writeXMLElements(CodeWriter writer, int indent, String tag)
    {
        if (writer != null)
        {
            super.writeXMLElements (writer, indent, tag);

            tag = getPrefixedName ("Icon", tag);

            // A named icon is saved by name only and looked up again when read. An unnamed one is
            // saved inline as base-64 PNG data.
            if (iconName != null)
            {
                writer.println ("<" + tag + ' ' + XMLUtil.getXMLAttributeString ("name", iconName) + "/>");
            }
            else
            {
                writer.print ("<" + tag + ">");

                try
                {        
                    // write the icon as a PNG to a stream.

                    ByteArrayOutputStream stream = new ByteArrayOutputStream (iconHeight * iconWidth);
                    // TYPE_INT_ARGB has an alpha channel, so pixels the icon does not paint
                    // stay transparent.
                    BufferedImage image = new BufferedImage (iconWidth, iconHeight, BufferedImage.TYPE_INT_ARGB);
                    Graphics2D g = image.createGraphics();

                    icon.paintIcon(null, g, 0, 0);
                    g.dispose ();
                    ImageIO.write (image, "png", stream);

                    // write out the base-64 encoding of this stream

                    byte[] bytes = Base64.encodeBase64 (stream.toByteArray ());

                    // Base-64 output is pure ASCII, so this conversion loses nothing.
                    writer.print (new String (bytes, "US-ASCII"));
                }
                catch (IOException ex)
                {
                    // On failure the error is only printed. The closing tag is still written, so
                    // the element may be empty or partial.
                    System.err.println (ex.getMessage ());
                }
                writer.println ( "</" + tag + ">");
            }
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
            
            if ("Icon".equals (name))
            {
                String name2 = elem.getAttribute ("name");
                
                // getAttribute returns an empty string when the attribute is absent
                if (name2 != null && name2.length () > 0)
                {
                    // The name is kept, so an icon loaded by name is saved by name again.
                    setIcon (DrawShapeFactory.getInstance ().getIcon (name2), name2);
                }
                else
                {        
                    try
                    {
                        String text = XMLUtil.getTextChildNodeValue (elem);
                        if (text != null)
                            text = text.trim ();
                        else
                            return;
            
                        // This reverses the write path: ASCII base-64 text is turned back into PNG
                        // bytes.
                        byte[] bytes = Base64.decodeBase64 (text.getBytes ("US-ASCII"));
                        BufferedImage image = ImageIO.read (new ByteArrayInputStream (bytes));
                
                        // No name is set here, so this icon is saved inline again.
                        if (image != null)
                            setIcon (new ImageIcon (image));
                    }
                    catch (IOException ex)
                    {
                        System.err.println (ex.getMessage ());
                    }
                }
            }
            else
            {
                // Elements other than Icon are left to the superclass.
                super.processXMLElement (elem, tag);
            }
        }
    }

    /**
     * A shape without an icon is treated as zero size.
     */
    public boolean isZeroSize ()
    {
        return super.isZeroSize () || icon == null;
    }
}
