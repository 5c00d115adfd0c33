/*
 * Lets the user pick an image file for an ImageShape through a file chooser limited to common
 * image extensions. The chooser and its preview accessory are built once in the constructor and
 * reused on every notify call, so the current directory carries over from one pick to the next.
 * When the user approves a regular file, its absolute path goes to ImageShape.setImage, which
 * reads the image and sizes the shape to it. The inner previewer listens to the chooser's property
 * changes and shows a thumbnail of the selected file.
 */
package xj.graph2d.shapes;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeListener;
import xj.graph2d.util.MultiExtensionsFileFilter;

/**
 * A DrawShapeListener used to let the user select an image.
 */
public class ImageShapeListener implements DrawShapeListener
{
    protected String[] extensions = {"jpeg", "bmp", "gif", "png", "jpg"};
    protected JFileChooser chooser;
    protected FilePreviewer previewer;

    /**
     * Create a ImageShapeListener.
     */
    public ImageShapeListener ()
    {
        MultiExtensionsFileFilter filter = new MultiExtensionsFileFilter (extensions, "Image files");

        chooser = new JFileChooser ();
        chooser.addChoosableFileFilter (filter);
        previewer = new FilePreviewer (chooser);
        chooser.setAccessory (previewer);
    }

    /**
     * Set the current directory of the file chooser.
     */
    public void setCurrentDirectory (String dir)
    {
        if (dir != null)
        {
            chooser.setCurrentDirectory (new File (dir));
        }
    }

    /**
     * Show a file-chooser so the user can select the image file to use.
     * If the user fails to choose a file, the shape will be unchanged.
     */
    public void notify (DrawShape shape)
    {
        if (shape instanceof ImageShape)
        {
            ImageShape ishape = (ImageShape) shape;
            int returnVal;
            
            // Clears any thumbnail left from the previous dialog before the chooser is shown
            // again.
            previewer.loadImage (null);
            // Rescans so that files created since the last opening are listed.
            chooser.rescanCurrentDirectory ();
            returnVal = chooser.showOpenDialog (null);
                        
            if(returnVal == JFileChooser.APPROVE_OPTION) 
            {
                File selected = chooser.getSelectedFile ();
                
                // isFile rejects directories and paths that do not exist.
                if (selected != null && selected.isFile ())
                {
                    String filename = chooser.getSelectedFile ().getAbsolutePath ();
        
                    try
                    {
                        // If the file is not an image ImageIO can decode, ImageIO.read returns
                        // null and setImage(BufferedImage) ignores it, so the old image stays; a
                        // read failure lands in the catch below.
                        ishape.setImage (filename);
                    }
                    catch (IOException ex)
                    {
                        System.out.println ("Error: reading image file " + ex.getMessage ());
                    }
                }
            }
        }
    }

    /**
     * Inner class to display an image preview in a JFileChooser.
     */
    class FilePreviewer extends JComponent implements PropertyChangeListener
    {
        ImageIcon thumbnail = null;
        
        public FilePreviewer (JFileChooser fc)
        {
            setPreferredSize (new Dimension (100, 100));
            fc.addPropertyChangeListener (this);
        }
        
        public void loadImage (File f)
        {
            if (f == null)
            {
                thumbnail = null;
            } 
            else
            {
                ImageIcon tmpIcon = new ImageIcon (f.getPath ());
                if (tmpIcon.getIconWidth () > 90)
                {
                    // A height of -1 keeps the aspect ratio, so a 180x120 image becomes a 90x60
                    // thumbnail that fits the 100x100 preferred size.
                    thumbnail = new ImageIcon (tmpIcon.getImage ().getScaledInstance (90, -1, Image.SCALE_DEFAULT));
                }
                else
                { 
                    thumbnail = tmpIcon;
                }
            }
        }
        
        public void propertyChange (PropertyChangeEvent e)
        {
            String prop = e.getPropertyName ();
        
            if (prop == JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)
            {
                // Only reloads while the accessory is on screen.
                if (isShowing ())
                {
                    loadImage ((File) e.getNewValue ());
                    repaint ();
                }
            }
        }
        
        public void paint (Graphics g)
        {
            if (thumbnail != null)
            {
                // Centres the thumbnail: for 90x60 in 100x100, x = 50 - 45 = 5 and y = 50 - 30 =
                // 20. The clamps below keep it at least 5 pixels from the left edge and never
                // above the top.
                int x = getWidth ()/2 - thumbnail.getIconWidth ()/2;
                int y = getHeight ()/2 - thumbnail.getIconHeight ()/2;
                if (y < 0)   y = 0;
                if (x < 5)  x = 5;
                
                thumbnail.paintIcon (this, g, x, y);
            }
        }
    }
}
