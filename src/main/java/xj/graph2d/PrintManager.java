/*
 * Splits the document area into a grid of printable page areas and renders each one, for the
 * printer or at half scale in a preview dialog. reset computes the page geometry and grid from the
 * PageFormat and from the document bounds (or the virtual canvas when there are none); printPage
 * and the preview's drawPage read those shared fields, so reset must run before them, as
 * showPreviewDialog does. Each page is drawn by translating the logical region onto the imageable
 * origin, clipping to it and asking the view to paint the canvas.
 */
package xj.graph2d;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** Class for managing printing of the undelying <code>Document</code>
 *  model data. Can be used to give preview of printout and to send
 *  data to the printer.
 */
public class PrintManager {

  protected View view;
  protected PageFormat pf;

  /**
   * Full paper size, from the PageFormat.
   */
  protected int paperWidth;
  protected int paperHeight;

  /**
   * Imageable area size and origin; one grid cell of the document is this size.
   */
  protected int pageWidth;
  protected int pageHeight;

  protected int pageX;
  protected int pageY;

  protected int marginHeight;
  protected int marginWidth;

  /**
   * Document region to print, in view coordinates, grown by the margins when includeMargin is set.
   */
  protected int rectHeight;
  protected int rectWidth;

  protected int rectX;
  protected int rectY;

  /**
   * Grid columns (nX) and rows (nY); pages are numbered row by row.
   */
  protected int nY;
  protected int nX;
  protected int nPages;

  protected boolean includeMargin = true;

  protected PreviewDialog previewDialog = null;

	protected static final boolean drawPageFrame = false;
  protected static final boolean debug = false;
  public PrintManager(View view, PageFormat pf)
		throws PrinterException {
    this.view = view;
    this.pf   = pf;
	}

  public void reset() {
    if (view == null || pf == null) return;

    paperWidth  = (int) pf.getWidth();
    paperHeight = (int) pf.getHeight();

    pageWidth = (int) pf.getImageableWidth();
    pageHeight = (int) pf.getImageableHeight();

    pageX = (int) pf.getImageableX();
    pageY = (int) pf.getImageableY();

    // Document bounds are used when present; otherwise the whole virtual canvas is printed.
    Rectangle2D r = null;
    Document doc = view.getDocument();
    if (doc != null) r = doc.getBounds();
    if (r == null) r = view.getCanvas().getVirtualCanvasRectangle();

    marginWidth  = (int)view.getMarginWidth();
    marginHeight = (int)view.getMarginHeight();

    rectHeight = (int)r.getHeight();
    rectWidth  = (int)r.getWidth();

    rectX = (int)r.getX();
    rectY = (int)r.getY();

    if (includeMargin) {
      rectX      -= marginWidth;
      rectWidth  += 2*marginWidth;
      rectY      -= marginHeight;
      rectHeight += 2*marginHeight;
    }

    // Rounds up so a partial strip gets its own page. Example: region height 1500 and page height
    // 648 give ceil(2.31)=3 rows.
    nY      = (int) Math.ceil((float)rectHeight / (float)pageHeight);
    nX      = (int) Math.ceil((float)rectWidth  / (float)pageWidth);
    nPages  = nX * nY;
  }

  /**
   * The dialog is built once and reused; later calls only refill the page list from the new page
   * count.
   */
  public void showPreviewDialog() {
    reset();

    if (previewDialog == null) {
      previewDialog = new PreviewDialog();
    } else {
      previewDialog.reset();
    }
    previewDialog.showDialog();
  }

  /**
   * Follows the Printable contract: indexes outside 0..nPages-1 return NO_SUCH_PAGE.
   */
  public int printPage(Graphics gg, int pageIndex) {
		if (view == null || pf == null ||
				pageIndex < 0 || pageIndex >= nPages) {
			return Printable.NO_SUCH_PAGE;
		}

    // Row-major split. Example: nX=3 and pageIndex 4 give column 1, row 1 (0-based).
    int xIndex = pageIndex % nX;
    int yIndex = pageIndex / nX;

		Graphics2D g2 = (Graphics2D)gg;
    AffineTransform at = g2.getTransform();
    // Logical top-left of this page's cell; translating by the imageable origin minus this point
    // puts the cell at the printable area.
    int x0 = rectX + xIndex * pageWidth;
    int y0 = rectY + yIndex * pageHeight;
		/* move page so the logical region in printing is in the
			 correct printer coordinates. */
    g2.translate(pageX - x0, pageY - y0);
		/* set current printing region */
		g2.setClip(x0, y0, pageWidth, pageHeight);

    if (View.isWaterMark()) {
			String msg1 = "Visual Modeler 4.0 Evaluation Copy";
			String msg2 = "Evaluation Copy Visual Modeler 4.0";
			int fontSize = 36;
			g2.setColor(DrawShapeConstants.waterMarkColor);
			g2.setFont(new Font("Serif", Font.BOLD | Font.ITALIC, fontSize));
			int n = 0;
			float x = (float) x0;
			float y = (float) y0;
			// Watermark rows sit 44 units apart, each shifted right by the font size, alternating
			// two messages until the page height is filled.
			for (; y < y0 + pageHeight; n++) {
				if (n % 2 == 0) {
					g2.drawString(msg1, x, y + fontSize);
				} else {
					g2.drawString(msg2, x, y + fontSize);
				}
				y += 44.0F;
				x += fontSize;
			}
    }

    view.paintCanvas(g2, null, true);

    // The saved transform is restored so the caller's Graphics is left as it was passed in.
    g2.setTransform(at);

    return Printable.PAGE_EXISTS;
  }

  /**
   * Preview window with one half-scale page image, a page selector and a Close button; it reads
   * the outer manager's grid fields.
   */
  class PreviewDialog
    extends JDialog {

		protected Graphics2D g2;

    protected JLabel message = new JLabel("");
    protected JComboBox pageChoice;

    public PreviewDialog() {
      super((JFrame)null, "Print Preview");

      // The image is half the paper size, matching the 0.5 scale in drawPage.
      int w2 = paperWidth / 2;
      int h2 = paperHeight / 2;

      BufferedImage image = new BufferedImage(w2, h2,
																							BufferedImage.TYPE_3BYTE_BGR);
      g2 = image.createGraphics();
      drawPage(0);

      JLabel label = new JLabel(new ImageIcon(image));
      JScrollPane scrollPane = new JScrollPane(label);
      getContentPane().add(scrollPane, BorderLayout.CENTER);

      JPanel buttonPanel = new JPanel();
      buttonPanel.add(new JLabel("Preview page: "));
      pageChoice = new JComboBox();
      for (int i = 1; i <= nPages; i++)
				pageChoice.addItem(Integer.toString(i));
      buttonPanel.add(pageChoice);
      // Selector items are 1-based labels, so the selected index is the 0-based page index.
      pageChoice.addItemListener(new ItemListener() {
					public void itemStateChanged(ItemEvent e) {
						if (e.getStateChange() == ItemEvent.SELECTED) {
							Object o = e.getSource();
							if (o instanceof JComboBox) {
								JComboBox cb = (JComboBox)o;
								drawPage(cb.getSelectedIndex());
								getContentPane().repaint();
							}
						}
					}
				});
      JButton exit = new JButton("Close");
      exit.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						setVisible(false);
					}
				});
      buttonPanel.add(exit);
      getContentPane().add(buttonPanel, BorderLayout.NORTH);

      getContentPane().add(message, BorderLayout.SOUTH);
		}

		public void reset() {
      pageChoice.removeAllItems();
      for (int i = 1; i <= nPages; i++)
				pageChoice.addItem(Integer.toString(i));
		}

    public void showDialog() {
      pack();
      Dimension screenSize =
				Toolkit.getDefaultToolkit().getScreenSize();
      Dimension frameSize = getSize();
      setLocation(screenSize.width / 2 - frameSize.width / 2,
									screenSize.height / 2 - frameSize.height / 2);
      setVisible(true);
		}

    public void drawPage(int pageIndex) {
			if (g2 == null || pageIndex < 0 || pageIndex >= nPages) {
				return;
			}
      int xIndex = pageIndex % nX;
      int yIndex = pageIndex / nX;
      AffineTransform at = g2.getTransform();
      // Scaling before translating makes the translation work in full-size page units.
      g2.scale(.5, .5);
      int x = rectX + xIndex * pageWidth;
      int y = rectY + yIndex * pageHeight;
      g2.translate(pageX - x, pageY - y);

      // Fills the whole paper, including the area outside the imageable region, with the view
      // background, then frames the imageable region in light gray.
      g2.setColor(view.getBackgroundColor());
      g2.fillRect(x - pageX, y - pageY, paperWidth, paperHeight);

      g2.setColor(Color.lightGray);
      g2.drawRect(x, y, pageWidth, pageHeight);

			g2.setClip(x, y, pageWidth, pageHeight);
      view.paintCanvas(g2, null, true);

      g2.setTransform(at);

      message.setText("Preview page " + (pageIndex + 1) + " of "
											 + nPages + " at row " + (yIndex + 1) + " column "
											 + (xIndex + 1));
		}
	}
}
