/*
 * Lets the user pick an .svg or .svgz file and turns it into the prototype of a one-point drawing
 * tool, which then becomes the view's current tool. The file chooser carries a 100 by 100
 * previewer accessory that listens for selection changes and shows the chosen file as an SVGIcon.
 * The tool is registered under the name SVGTool on the first import; later imports find it and
 * only swap in a new prototype.
 */
package xj.graph2d.app;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JComponent;
import javax.swing.JFileChooser;

import xj.graph2d.DrawShapeConstants;
import xj.graph2d.SimpleDrawView;
import xj.graph2d.shapes.SVGShape;
import xj.graph2d.tools.OnePointShapeTool;
import xj.graph2d.util.MultiExtensionsFileFilter;

public class SVGShapeListener
	extends DrawAction
	implements ActionListener
{
	protected String[] extensions = {"svg", "svgz"};
	protected JFileChooser chooser;
	protected FilePreviewer previewer;

	/**
	 * The previewer registers itself as a property listener on the chooser it is given, so the
	 * chooser must exist first.
	 */
	public SVGShapeListener() {
		MultiExtensionsFileFilter filter =
			new MultiExtensionsFileFilter(extensions, "SVG files (.svg .svgz)");
		chooser = new JFileChooser();
		chooser.addChoosableFileFilter(filter);
		previewer = new FilePreviewer(chooser);
		chooser.setAccessory(previewer);
	}

	public void setCurrentDirectory(String path) {
		if (path != null) {
			chooser.setCurrentDirectory(new File(path));
		}
	}



	public void actionPerformed(ActionEvent e) {
		// clears the image picked up
		previewer.loadImage(null);
		// Now let the user select the image
		chooser.rescanCurrentDirectory();
		int status = chooser.showOpenDialog(null);
		if (status == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			// Nothing is loaded when no file is chosen or the choice is not a regular file.
			if (file == null || !file.isFile()) {
				return;
			}
			String path = chooser.getSelectedFile().getAbsolutePath();

			try {
				SVGShape svgshape = new SVGShape(new File(path), true);

				SimpleDrawView view = main.getView();
				main.getDoc();
				// Looking the tool up by name lets repeated imports share one tool instance and
				// only replace its prototype.
				OnePointShapeTool tool = (OnePointShapeTool)
					main.getDrawToolkit().getTool("SVGTool");
				if (tool == null) {
					tool = new OnePointShapeTool(svgshape, DrawShapeConstants.CLONE_PROTOTYPE_DRAW_ATTR);
					main.addTool("SVGTool", tool);
				}
				else {
					tool.setPrototype(svgshape);
				}
				view.setCurrentTool(tool);
				tool.mouseMoved(view,
												view.getCanvas().getMousePosition(),
												0);
			}
			catch (IOException ex) {
				// If the SVGShape cannot be built, the current tool is left as it was and the
				// error only goes to standard output.
				System.out.println("Error: reading SVG file " + ex.getMessage());
			}
		}
	}

	class FilePreviewer
		extends JComponent
		implements PropertyChangeListener
	{
		SVGIcon icon;

		public FilePreviewer(JFileChooser fc) {
			setPreferredSize(new Dimension(100, 100));
			fc.addPropertyChangeListener(this);
		}

		/**
		 * A null file clears the preview; otherwise the file's bytes are read into a new SVGIcon
		 * sized 100 by 100.
		 */
		public void loadImage(File f) {
			if (f == null) {
				icon = null;
			}
			else {
				String fileName = f.getName();
				InputStream is = null;
				// Gzip handling is chosen only by the lower-case .svgz suffix.
				boolean isGZipped = fileName.endsWith(".svgz");
				try {
					is = new FileInputStream(f);
					Dimension dim = new Dimension(100, 100);
					icon = new SVGIcon(is, isGZipped, dim);
				}
				catch (IOException ex) {
					ex.printStackTrace();
				}
				finally {
					// Closing here is fine because the SVGIcon constructor has already read the
					// whole stream into memory.
					if (is != null) {
						try {
							is.close();
						}
						catch (IOException ex) {
							ex.printStackTrace();
						}
					}
				}
			}
		}

		public void propertyChange(PropertyChangeEvent e) {
			String prop = e.getPropertyName();
			//If the directory changed, don't show an image.
			if (prop == JFileChooser.SELECTED_FILE_CHANGED_PROPERTY) {
				//If a file became selected, find out which one.
				if (isShowing()) {
					File f = (File) e.getNewValue();
					loadImage(f);
					repaint();
				}
			}
		}

		public void paint(Graphics g) {
			if (icon != null) {
				// Centres the icon but never left of 5 or above 0; a 100 by 100 icon in a 100 by
				// 100 previewer lands at x 5, y 0.
				int x = getWidth() / 2 - icon.getIconWidth() / 2;
				int y = getHeight() / 2 - icon.getIconHeight() / 2;
				if (y < 0) {
					y = 0;
				}

				if (x < 5) {
					x = 5;
				}

				icon.paintIcon(this, g, x, y);
			}
		}
	}

	static int id = 1;
}
