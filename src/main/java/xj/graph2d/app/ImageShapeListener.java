/*
 * Lets the user pick a raster image file and either arms the drawing tool named "ImageTool" to
 * place it or swaps the image of an existing image shape. Both actionPerformed and notify share
 * one JFileChooser, created in the constructor with an image-extension filter and a FilePreviewer
 * accessory that listens for selection changes and draws a thumbnail. Each call clears the old
 * thumbnail and rescans the directory before showing the dialog, and only an approved selection
 * that is a regular file goes on to load.
 */
package xj.graph2d.app;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeConstants;
import xj.graph2d.DrawShapeListener;
import xj.graph2d.SimpleDrawView;
import xj.graph2d.shapes.ImageShape;
import xj.graph2d.tools.OnePointShapeTool;
import xj.graph2d.util.MultiExtensionsFileFilter;

/**
* Adds an image shape to the drawing area.  Displays a file selection dialog to choose
* the image file and image shape.
*/
public class ImageShapeListener extends DrawAction implements ActionListener, DrawShapeListener {

    /**
     * Extensions accepted by the chooser's filter; both "jpeg" and "jpg" are listed.
     */
    protected String[] extensions = {"jpeg", "bmp", "gif", "png", "jpg"};
    protected JFileChooser chooser;
    protected FilePreviewer previewer;

    /**
    * Creates a file chooser with a raster image file filter
    * "Raster image files (.jpg .bmp .gif .png)" and a preview accessory.
    */
    public ImageShapeListener() {
        MultiExtensionsFileFilter executables = new MultiExtensionsFileFilter(extensions, "Raster image files (.jpg .bmp .gif .png)");
        chooser = new JFileChooser();
        chooser.addChoosableFileFilter(executables);

        // The previewer registers itself with the chooser here, so its thumbnail follows the
        // selection from the first time the dialog is shown.
        previewer = new FilePreviewer(chooser);
        chooser.setAccessory(previewer);
    }

    public void setCurrentDirectory(String path) {
        if(null!=path) {
            chooser.setCurrentDirectory(new File(path));
        }
    }

    /**
    * This method is called after clicking the menu item.  A JFileChooser dialog is presented
    * to choose an image shape.
    */
    public void actionPerformed(ActionEvent evt) {
        // Drops the last thumbnail and rescans so the dialog opens without a stale preview and
        // lists files added since it was last shown.
        previewer.loadImage((File)null);
        chooser.rescanCurrentDirectory();
        int returnVal = chooser.showOpenDialog(null);
    	if (returnVal == JFileChooser.APPROVE_OPTION) {
    	    File file = chooser.getSelectedFile();
            if(null!=file && file.isFile()) {
                String filename = chooser.getSelectedFile().getAbsolutePath();
                try {
                    ImageShape is = new ImageShape(filename, true);
                    SimpleDrawView view = main.getView();
                    main.getDoc();
                    // The tool is stored once under "ImageTool" and then reused, with its
                    // prototype replaced, so each chosen image becomes the shape the tool places
                    // next.
                    OnePointShapeTool tool = (OnePointShapeTool)main.getDrawToolkit().getTool("ImageTool");
                    if(null==tool) {
                        tool = new OnePointShapeTool(is, DrawShapeConstants.CLONE_PROTOTYPE_DRAW_ATTR);
                        main.addTool("ImageTool", tool);
                    }
                    else {
                        tool.setPrototype(is);
                    }
                    view.setCurrentTool(tool);
                    // Sends the tool a move to the pointer's current spot on the canvas, with 0 as
                    // the last argument.
                    tool.mouseMoved(view, view.getCanvas().getMousePosition(), 0);
                } catch(IOException e) {
                    System.out.println("Error: reading image file " + e.getMessage());
                }
    		}
    	}
    }
    
    /**
     * Called with a shape; for an ImageShape it reuses the same dialog but replaces that shape's
     * image in place rather than arming a tool, and other shapes are ignored.
     */
    public void notify(DrawShape shape) {
        if(shape instanceof ImageShape) {
            ImageShape is = (ImageShape)shape;
            previewer.loadImage((File)null);
            chooser.rescanCurrentDirectory();
            int returnVal = chooser.showOpenDialog(null);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File file = chooser.getSelectedFile();
                if(null!=file && file.isFile()) {
                    String filename = chooser.getSelectedFile().getAbsolutePath();
                    try {
                        is.setImage(filename);
                    } catch(IOException e) {
                        System.out.println("Error: reading image file " + e.getMessage());
                    }
                }
            }
        }
    }
    
    /**
    * Provides a preview of the image files displayed by the image file chooser.
    */
    class FilePreviewer extends JComponent implements PropertyChangeListener {
        ImageIcon thumbnail = null;

        public FilePreviewer(JFileChooser fc) {
            setPreferredSize(new Dimension(100, 100));
            fc.addPropertyChangeListener(this);
        }

        public void loadImage(File f) {
            if (f == null) {
                thumbnail = null;
            } else {
                ImageIcon tmpIcon = new ImageIcon(f.getPath());
                // Images wider than 90 pixels are scaled to width 90, and the height of -1 keeps
                // the aspect ratio: a 300 by 200 image becomes 90 by 60.
                if (tmpIcon.getIconWidth() > 90) {
                    thumbnail = new ImageIcon(tmpIcon.getImage().
                                   getScaledInstance(90, -1,
                                                     Image.SCALE_DEFAULT));
                } else { //no need to miniaturize
                    thumbnail = tmpIcon;
                }
            }
        }

        public void propertyChange(PropertyChangeEvent e) {
            String prop = e.getPropertyName();

            if(prop == JFileChooser.SELECTED_FILE_CHANGED_PROPERTY) {
                // Skips loading while the accessory is not on screen.
                if(isShowing()) {
                    loadImage((File) e.getNewValue());
                    repaint();
                }
            }
        }

        public void paint(Graphics g) {
            if (thumbnail != null) {
                // Centers the thumbnail: in a 100 by 100 area a 90 by 60 thumbnail gives x = 50 -
                // 45 = 5 and y = 50 - 30 = 20. A 40 by 300 image, not scaled, gives y = -100,
                // clamped to 0 so its top shows; x is never below 5.
                int x = getWidth()/2 - thumbnail.getIconWidth()/2;
                int y = getHeight()/2 - thumbnail.getIconHeight()/2;
                if(y < 0) {
                    y = 0;
                }

                if(x < 5) {
                    x = 5;
                }
                thumbnail.paintIcon(this, g, x, y);
            }
        }
    }

}
