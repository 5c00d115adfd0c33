/*
 * Shows a drawing document's shapes on a canvas and prints them. The constructors and
 * setSimpleDrawDocument bind a document and size a thumbnail from the canvas rectangle.
 * paintCanvas draws the document's group first and then each shape in index order, skipping hidden
 * or off-screen shapes and picking a draw mode from the selection and the outline and print flags.
 * Printing shares lazily built state: doPageSetup creates the PrinterJob, the page format and a
 * PrintManager, which print, doPrintPreview and doPrint then reuse.
 */
package xj.graph2d;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;

public class SimpleDrawView extends View implements DrawShapeConstants {
    protected PrintManager printManager = null;

    /**
     * setSimpleDrawDocument updates this together with the base view's document, so the two are
     * meant to change only through that method.
     */
    protected SimpleDrawDocument sdoc; /// View需要一个Document对象 <<< 
    protected DrawAttr attr; ///< Attribute of drawing
    protected ArrowAttr headArrowAttr; ///< Arrow attribute (Head)
    protected ArrowAttr tailArrowAttr; ///< Arrow attribute (Tail)
    protected int alignment; ///< Alignment of text

    public final int ONE_PAGE = 0; ///< Print one page
    public final int ALL_PAGES = 1; ///< Print all pages
    protected int printMode = ONE_PAGE; ///< Set ONE_PAGE or ALL_PAGES when printing
    /**
     * Both stay null until doPageSetup first runs; the job is then created once and kept for later
     * setups and prints.
     */
    protected PageFormat page = null;
    protected PrinterJob printer = null;

    protected static boolean debug = false; ///< true for debug

    public SimpleDrawView(SimpleDrawDocument sdoc) {
        this(sdoc, null, null, null);
    }

    /**
     * Each null argument is replaced by a new default object, so right after construction none of
     * the three attribute fields is null; the setters below can still store null, which is why the
     * text-style helpers check attr.
     */
    protected SimpleDrawView(SimpleDrawDocument sdoc, DrawAttr attr,
            ArrowAttr headArrowAttr, ArrowAttr tailArrowAttr) {
        super(sdoc);
        this.sdoc = sdoc;
        if (attr != null)
            this.attr = attr;
        else
            this.attr = new DrawAttr();
        if (headArrowAttr != null)
            this.headArrowAttr = headArrowAttr;
        else
            this.headArrowAttr = new ArrowAttr();
        if (tailArrowAttr != null)
            this.tailArrowAttr = tailArrowAttr;
        else
            this.tailArrowAttr = new ArrowAttr();
        // Thumbnail sizing comes after the fields are set and is repeated whenever
        // setSimpleDrawDocument binds another document.
        initThumbNail();
    }

    public void setSimpleDrawDocument(SimpleDrawDocument document) {
        super.setDocument(document);
        this.sdoc = document;
        document.getName();
        initThumbNail();
    }

    @Override
    protected void initThumbNail() {
        // Example: a 1000x300 canvas at scale 0.25 gives 250x75, and the height is raised to the
        // 100 minimum, so the thumbnail is 250x100 while the scale passed on stays 0.25.
        Rectangle2D canvasRect = getVirtualCanvasRectangle();
        float scale = 0.25F;
        int width = (int) Math.max(canvasRect.getWidth() * scale, 100);
        int height = (int) Math.max(canvasRect.getHeight() * scale, 100);
        setThumbNail(width, height, scale);
    }

    public SimpleDrawDocument getSimpleDrawDocument() {
        return sdoc;
    }

    public void paintShape(Graphics2D g2, DrawShape shape) {
        paintShape(g2, shape, false);
    }

    public void paintShape(Graphics2D g2, DrawShape shape, boolean mode) {
        if (shape == null)
            return;
        DrawShape selected = sdoc.getSelectedShape();
        // mode true forces default drawing even for the selected shape; otherwise only the
        // document's selected shape gets DRAW_SELECTED.
        shape.drawShape(g2, (mode || shape != selected) ? DRAW_DEFAULT : DRAW_SELECTED);

    }

    @Override
    public void paintCanvas(Graphics2D g2, Rectangle2D rect, boolean outlineMode,
            boolean printMode) {
        if (debug)
            System.out.println("SimpleDrawView.paintCanvas(): rect=" + rect);
        // With no document bound, nothing is painted at all.
        if (sdoc != null) {
            DrawShape selected = null;
            Group group = sdoc.getGroup();
            if (!outlineMode) {
                selected = sdoc.getSelectedShape();
                // Background and grid appear only on screen, never in outline mode or when
                // printing.
                if (!printMode) {
                    paintBackgroundAndGrid(g2, rect);
                }
                // The group is drawn before the individual shapes, so every shape is painted over
                // it.
                if (group != null){
                    boolean isGroupVisible = group.isVisible();
                    if (isGroupVisible) {
                        group.drawShape(g2, group == selected ? DRAW_SELECTED : DRAW_DEFAULT);
                    }
                }
            }
            else {
                if (group != null){
                    boolean isGroupVisible = group.isVisible();
                    if (isGroupVisible) {
                        group.drawShape(g2, DRAW_DEFAULT);
                    }
                }
            }

            int i, n = sdoc.count();
            if (debug)
                System.out.println("SimpleDrawView.paintCanvas():selected=" + selected);
            if (debug)
                System.out.println("SimpleDrawView.paintCanvas():n=" + n);
            for (i = 0; i < n; i++) {
                DrawShape shape = sdoc.get(i);
                if (debug)
                    System.out.println("SimpleDrawView.paintCanvas(): shape[" + i + "].isVisible=" + shape.isVisible());
                if (shape == null || shape.isVisible() == false)
                    continue;
                boolean viewFlag = true;
                // Culling happens only on screen and only when a clip rectangle is given; when
                // printing, every visible shape is drawn.
                if (viewFlag && !printMode) { // check If rect is out of visible region on screen,
                    //  do not paint the shape
                    if (rect != null) {
                        Rectangle2D rect1 = shape.getFrameBounds();
                        if (debug)
                            System.out.println("SimpleDrawView.paintCanvas(): shape[" + i + "]:" + shape);
                        if (debug)
                            System.out.println(
                                    "SimpleDrawView.paintCanvas(): shape[" + i + "].class=" + shape.getClass().getName());
                        double x = rect1.getX();
                        double y = rect1.getY();
                        double w = rect1.getWidth();
                        double h = rect1.getHeight();
                        // Width and height are widened by 1 so flat frames still hit the clip: a
                        // horizontal line with frame (10,50,80,0) is tested as 81x1. A frame that
                        // is zero in both width and height is always skipped.
                        if ((w == 0 && h == 0) || !rect.intersects(x, y, w + 1, h + 1))
                            viewFlag = false;
                    }
                }
                if (!viewFlag)
                    continue;
                if (debug)
                    System.out.println("SimpleDrawView.paintCanvas(): shape[" + i + "] selected=" + (shape == selected)
                            + " isZeroSize=" + shape.isZeroSize());
                // Outline mode draws every shape plainly with DRAW_PRINT and leaves out zero-size
                // ones; normal mode hands the shape the selection so it decides its own
                // highlighting.
                if (outlineMode) {
                    if (!shape.isZeroSize())
                        shape.drawShape(g2, DRAW_PRINT);
                } else
                    shape.drawShape(g2, selected, sdoc.getSelectionSet());
            }
        }
    }

    ///////// utility methods for drawing attributes ////////////////

    public DrawAttr getDrawAttr() {
        return attr;
    }

    public void setDrawAttr(DrawAttr attr) {
        this.attr = attr;
    }

    public ArrowAttr getHeadArrowAttr() {
        return headArrowAttr;
    }

    public void setHeadArrowAttr(ArrowAttr headArrowAttr) {
        this.headArrowAttr = headArrowAttr;
    }

    public ArrowAttr getTailArrowAttr() {
        return tailArrowAttr;
    }

    public void setTailArrowAttr(ArrowAttr tailArrowAttr) {
        this.tailArrowAttr = tailArrowAttr;
    }

    /**
     * Reports false when no attribute object is set.
     */
    public boolean isUnderlined() {
        if (attr != null)
            return attr.isUnderlined();
        return false;
    }

    public void setUnderlined(boolean mode) {
        if (attr != null)
            attr.setUnderlined(mode);
    }

    public void setBoldFont(boolean mode) {
        if (attr != null)
            attr.setBoldFont(mode);
    }

    public void setItalicFont(boolean mode) {
        if (attr != null)
            attr.setItalicFont(mode);
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int a) {
        alignment = a;
    }

    @Override
    public String toString() {
        // Fixed label that does not depend on the document.
        return "Text Box";
    }

    public String getDocumentName() {
        if (sdoc != null)
            return sdoc.getName();
        return null;
    }
    //////// printable  methods /////////////////

    /**
     * Printing method. This is the method which is actually called when printing is 
     * performed. It is a method of the Printable interface.
     * 
     * @param graphics
     * @param pageFormat
     * @param pageIndex
     * @return int
     */
    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
        // If no page setup has happened yet, the page dialog is opened here; when setup fails the
        // manager stays null and NO_SUCH_PAGE ends the job, otherwise the manager decides whether
        // pageIndex exists.
        int exist = Printable.PAGE_EXISTS; // -- page exists flag

        if (printManager == null) {
            doPageSetup();
        }

        // there is no page to print
        if (printManager == null) {
            exist = Printable.NO_SUCH_PAGE;
        }
        else {
            exist = printManager.printPage(graphics, pageIndex); // -- print the page
        }

        return exist;
    }

    /**
     * Preview the printed page.
     */
    public void doPrintPreview() {
        if (printManager == null) {
            doPageSetup();
        }

        if (printManager != null) {
            printManager.showPreviewDialog();
        }
        // error message
        else {
            // Shown when page setup failed and no print manager exists.
            displayHelpMessage("PreviewFail.message");
        }
    }

    /**
     * Prints the view. Sets up the page first if needed, then shows the
     * print dialog and prints through the print() method.
     */
    public void doPrint() {
        if (printManager == null) {
            doPageSetup();
        }
        if (printManager == null)
            return;
        // The same manager serves preview and printing, so it is reset before each print run.
        printManager.reset();

        // Uses the format chosen in doPageSetup; printDialog returns false on cancel and then
        // nothing is printed.
        printer.setPrintable(this, page); // -- set printable method

        // -- If user does not select to cancel the printing
        if (printer.printDialog()) {
            try {
                printer.print();
            } catch (PrinterException e) {
                JOptionPane.showMessageDialog(this, "ERROR: Printing Failed;",
                        "Print error", JOptionPane.ERROR_MESSAGE);
                e.printStackTrace(System.err);
            }
        }
    }

    /**
     * Setup the page for printing
     */
    public void doPageSetup() {
        try {

            // Later calls reopen the page dialog starting from the last chosen format instead of
            // the default.
            if (printer == null) {
                printer = PrinterJob.getPrinterJob();
                page = printer.defaultPage();
            }

            // pageDialog hands back the format it was given when the user cancels, and a new
            // PrintManager is still built from it.
            page = printer.pageDialog(page);
            printManager = new PrintManager(this, page);
        } catch (PrinterException e) {
            JOptionPane.showMessageDialog(this, "ERROR: Printing Failed;", "Print error",
                    JOptionPane.ERROR_MESSAGE);
            e.printStackTrace(System.err);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "ERROR: Printing Failed;", "Print error",
                    JOptionPane.ERROR_MESSAGE);
            e.printStackTrace(System.err);
        }
    }
}
