package xj.graph2d;

import java.awt.Adjustable;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

import xj.graph2d.util.Rectangle2DFloat;
import xj.gui.JPanelPopup;

/**
* A general implementation of a view in 2D space.<br>
* A view aggregates a <code>Document</code>(document type/content),
* a <code>DrawToolkit</code>(drawing tool types)
* and a collection of <code>DrawTool</code>s(e.g. drawing instruments).<br>
* A view also encapsulates a <code>DrawCanvas</code>, which is the actual
* drawing surface by showing the graphics using certain scaling and moving
* operations.<br>
* The purpose of a DrawCanvas is to offer a local coordinate system(LCS)
* based on the virtual canvas(VC). In any situations, LCS is hidden or said
* transparent(does not exist anyway). A VC is usually related to a logical
* "page" as used in our everyday life. LCS is just like a coordinate system
* in Windows GDI, and the VC is your real flipchart/notepad at hand.<br>
* The <code>View</code> is also a Observer to its corresponding
* <code>Document</code>.
*/
public class View extends JPanel implements Observer, Printable
{
    /**
     * Dashes of 6 units on and 6 off with miter limit 10; used only by the GRID_DASHED_LINE grid.
     */
    protected static final Stroke dashedGridStroke = new BasicStroke(
    1f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f,
    new float[] { 6, 6 }, 0 );

    /**
     * Only effect here: getGridColor returns gridColorStencil instead of gridColor.
     */
    protected boolean stencilMode = false;

    protected Document document;
    protected DrawToolkit toolkit = null;
    protected DrawTool specialTool = null;

    protected DrawCanvas canvas;
    /**
     * Null until setThumbNail; update and refresh skip repainting it while null.
     */
    protected DrawCanvas thumbnail;
    /**
     * Shared by showThumbNail and hideThumbNail; showThumbNail empties it before adding a new
     * component.
     */
    protected JPanelPopup popup = new JPanelPopup();
    /**
     * Null when the view was built with withScroll false.
     */
    protected ScrollCanvas scrollcanvas;

    /**
     * Set by showPopup and cleared by hidePopup; showThumbNail leaves it unchanged.
     */
    protected boolean isPopupVisible = false;

    /**
	 * The background color, used if no background image is set.
	 */
    protected Color bgcolor = Color.white;

    /**
	 * A special background color for the thumbnail.
	 */
    protected Color thumbnailBgcolor = new Color( 0xff, 0xff, 0xff, 0x80 );

    /**
	 * The background image.
	 */
    protected Image backgroundImage = null;

    /**
	 * Whether to put a watermark on the canvas.
	 */
    protected static boolean waterMark = true;

    /**
	 * The grid will be a dotted grid.
	 */
    public static final int GRID_DOT = 0;

    /**
	 * The grid will be a solid lined grid.
	 */
    public static final int GRID_SOLID_LINE = 1;

    /**
	 * The grid will be a dashed lined grid.
	 */
    public static final int GRID_DASHED_LINE = 2;

    /**
	 * 1x size standard grid.
	 */
    public static final int GRID_LARGE = 100;

    /**
	 * 0.5x size standard grid.
	 */
    public static final int GRID_SMALL = 200;

    /**
	 * Use user given gap.
	 */
    public static final int GRID_CUSTOM = 300;

    /**
	 * Large gap in pixel.
	 */
    public static final int GRID_LARGE_GAP = 20;

    /**
	 * Small gap in pixel.
	 */
    public static final int GRID_SMALL_GAP = 10;

    protected static final boolean debug = false;

    protected boolean gridOn = true; // whether grid is on.
    /**
     * gridSize and gridGap stay in step only through setGridSize; setGridGap changes the gap
     * alone.
     */
    protected int gridSize = GRID_LARGE; // grid size - large or small.
    /**
     * Must stay positive: paintBackgroundAndGrid divides by it and steps its loops by it.
     */
    protected int gridGap = GRID_LARGE_GAP;
    protected int gridType = GRID_SOLID_LINE;
    /**
     * Alpha 0x40 of 0xff keeps the grid faint over the drawing.
     */
    protected Color gridColor = new Color( 0, 0xff, 0xff, 0x40 );
    protected Color gridColorStencil = new Color( 0xff, 0, 0xff, 0x40 );

    /**
	 * Default rectangle of virtual canvas.
	 */
    protected Rectangle2D defaultVirtualCanvasRectangle = new Rectangle2DFloat( 0, 0, 1000, 1000 );

    /**
	 * Global rendering hint.
	 */
    protected boolean useAntialias = true;
    /**
     * Like useAntialias, its setter triggers a repaint so a change shows on the next paint.
     */
    protected boolean fractionalMetrics = true;

    /**
	 * Constructs a normal View.
	 * It has a width of 1000 and a height of 800, and has a scroll bar.
	 * @param doc the document which is to be drawn
	 */
    public View( Document doc )
    {
        this( doc, 1000, 800, true );
    }

    /**
	 * Constructs a normal View, with scroll bar.
	 * @param doc the document which is to be drawn
	 * @param width the width of the DrawCanvas
	 * @param height the height of the DrawCanvas
	 */
    public View( Document doc, int width, int height )
    {
        this( doc, width, height, true );
    }

    /**
	 * Constructs a normal View.
	 * @param doc the document which is to be drawn
	 * @param width the width of the DrawCanvas
	 * @param height the height of the DrawCanvas
	 * @param withScroll whether the canvas is wrapped in a ScrollCanvas
	 */
    protected View( Document doc, int width, int height, boolean withScroll )
    {
        // A null doc is allowed; the view then observes nothing until setDocument.
        if( doc != null ) doc.addObserver( this );
        this.document = doc;
        this.canvas = new DrawCanvas( width, height, this );

        setLayout( new BorderLayout() );
        if( withScroll ) {
            // The canvas is placed inside the ScrollCanvas rather than added directly, so only one
            // of the two holds it.
            scrollcanvas = new ScrollCanvas( 1, canvas );
            setBorder( BorderFactory.createEtchedBorder() );
            add( scrollcanvas, BorderLayout.CENTER );
        } else {
            add( canvas, BorderLayout.CENTER );
        }

        // Runs last, after the canvas and layout exist; field initialisers of a subclass have not
        // yet run when an override is called here.
        initView();
    }

    /**
	 * @return Returns the stencilMode.
	 */
    public boolean isStencilMode()
    {
        return stencilMode;
    }

    /**
	 * @param stencilMode Defines the stencil mode.
	 */
    public void setStencilMode( boolean stencilMode )
    {
        this.stencilMode = stencilMode;
    }

    /**
	 * Stops observing the Document.
	 */
    public void deleteView()
    {
        // The document field is kept, so getDocument still returns it afterwards.
        if( document != null ) document.deleteObserver( this );
    }

    /**
	 * Store a DrawToolkit into this View.
	 * @param dct DrawToolkit: not null.
	 */
    public void setDrawToolkit( DrawToolkit dct )
    {
        this.toolkit = dct;
    }

    /**
	 * Get the DrawToolkit of this View.
	 * @return DrawToolkit
	 */
    public DrawToolkit getDrawToolkit()
    {
        return this.toolkit;
    }

    /**
	 * Add a MouseSensitive object to this View, with a null name.
	 * @param tool DrawTool
	 */
    public void addTool( DrawTool tool )
    {
        addTool( tool, false );
    }

    /**
	 * Add a MouseSensitive object to this View, with a null name.
	 * @param tool DrawTool
	 * @param makeCurrent true if make the new tool as the current active tool.
	 */
    public void addTool( DrawTool tool, boolean makeCurrent )
    {
        // Needs a toolkit set by setDrawToolkit first.
        int idx = toolkit.addTool( tool );
        // The first tool added becomes current even without makeCurrent, so the view has a current
        // tool as soon as it has any.
        if( makeCurrent || toolkit.getToolCount() == 1 ) toolkit.setCurrentTool( idx, this );
    }

    /**
	 * Add a MouseSensitive object and its name to this View.
	 * @param name java.lang.String -- the name of the tool
	 * @param tool DrawTool
	 */
    public void addTool( String name, DrawTool tool )
    {
        addTool( name, tool, false );
    }

    /**
	 * Add a MouseSensitive object and its name to this View.
	 * @param name java.lang.String -- the name of the tool
	 * @param tool DrawTool
	 * @param makeCurrent true if make the new tool as the current active tool.
	 */
    public void addTool( String name, DrawTool tool, boolean makeCurrent )
    {
        int idx = toolkit.addTool( name, tool );
        if( makeCurrent || toolkit.getToolCount() == 1 ) toolkit.setCurrentTool( idx, this );
    }

    /**
	 * Get the time-out active tool of this View.
	 * @return the DrawTool
	 */
    public DrawTool getSpecialTool()
    {
        return this.specialTool;
    }

    /**
	 * Set a time-out active tool to this view. While set, it takes precedence over the toolkit's current tool.
	 * @param specialTool
	 */
    public void setSpecialTool( DrawTool specialTool )
    {
        // Pass null to fall back to the toolkit's current tool.
        this.specialTool = specialTool;
    }

    /**
	 * Set the current tool to one of the tools in the toolkit.
	 * @param toolName the name of the tool.
	 */
    public void setCurrentTool( String toolName )
    {
        toolkit.setCurrentTool( toolName, this );
    }

    /**
	 * Set the current tool to one of the tools in the toolkit.
	 * @param index the index of the tool.
	 */
    public void setCurrentTool( int index )
    {
        toolkit.setCurrentTool( index, this );
    }

    /**
	 * Set the current tool to one of the tools in the toolkit.
	 * @param tool the tool to set current.
	 */
    public void setCurrentTool( DrawTool tool )
    {
        toolkit.setCurrentTool( tool, this );
    }

    /**
	 * Get the current tool of this View.
	 * @return the DrawTool
	 */
    public DrawTool getCurrentTool()
    {
        // specialTool wins over the toolkit; with neither, the result is null.
        if( specialTool != null ) return specialTool;
        if( toolkit != null ) return toolkit.getCurrentTool();
        else return null;
    }

    /**
	 * Get the previous tool of this View.
	 * @return the DrawTool
	 */
    public DrawTool getLastTool()
    {
        return toolkit.getLastTool();
    }

    /**
	 * Get a DrawTool from this view, according to the tool index.
	 * @param index the index of the DrawTool
	 * @return the DrawTool
	 */
    public DrawTool getTool( int index )
    {
        return toolkit.getTool( index );
    }

    /**
	 * Get a DrawTool from this view, according to the tool name.
	 * @param toolName the name of the DrawTool
	 * @return the DrawTool
	 */
    public DrawTool getTool( String toolName )
    {
        return toolkit.getTool( toolName );
    }

    /**
	 * The View always associates with a Document object.
	 * @return Document
	 */
    public Document getDocument()
    {
        return document;
    }

    /**
	 * Get the inner DrawCanvas object of this View.
	 * @return The DrawCanvas object
	 */
    public DrawCanvas getCanvas()
    {
        return this.canvas;
    }

    /**
	 * Get the ScrollCanvas surrounding the DrawCanvas of this View.
	 * @return The ScrollCanvas object
	 */
    public ScrollCanvas getScrollCanvas()
    {
        return this.scrollcanvas;
    }

    /**
	 * Move the scroll bar of the ScrollCanvas with given offsets.
	 * @param dx int
	 * @param dy int
	 */
    public void moveScrollPosition( int dx, int dy )
    {
        // Does nothing for a view built without scrolling.
        if( scrollcanvas != null ) {
            Adjustable vbar = scrollcanvas.getVAdjustable();
            Adjustable hbar = scrollcanvas.getHAdjustable();

            if( vbar != null && hbar != null ) {
                int sy = vbar.getValue() + dy;
                int sx = hbar.getValue() + dx;
                int vmid = vbar.getMinimum();
                int vmad = vbar.getMaximum();
                int hmid = hbar.getMinimum();
                int hmad = hbar.getMaximum();

                // Clamp to the bar range, e.g. value 90 plus dy 30 with maximum 100 gives 100.
                if( sy < vmid ) sy = vmid;
                if( sy > vmad ) sy = vmad;
                if( sx < hmid ) sx = hmid;
                if( sx > hmad ) sx = hmad;
                vbar.setValue( sy );
                hbar.setValue( sx );
            }
        }
    }

    /**
	 * Get the background color of the canvas.
	 */
    public Color getBackgroundColor()
    {
        return this.bgcolor;
    }

    /**
	 * Set the background color of the canvas.
	 * @param color Color the background color to be set to.
	 */
    public void setBackgroundColor( Color color )
    {
        this.bgcolor = color;
    }

    /**
	 * Get the background image of the canvas.
	 */
    public Image getBackgroundImage()
    {
        return this.backgroundImage;
    }

    /**
	 * Set the background image of the canvas.
	 * Only when Image is not null will it be used as the background.
	 * @param image Image the new background image.
	 */
    public void setBackgroundImage( Image image )
    {
        this.backgroundImage = image;
    }

    /**
	 * Get the special background color of the thumbnail.
	 */
    public Color getThumbNailBackgroundColor()
    {
        return this.thumbnailBgcolor;
    }

    /**
	 * Set the special background color of the thumbnail.
	 * @param color Color the background color to be set to.
	 */
    public void setThumbNailBackgroundColor( Color color )
    {
        this.thumbnailBgcolor = color;
    }

    /**
	 * This method is called when this View is activated.
	 */
    public void activateView()
    {
        if( canvas != null ) {
            canvas.repaint();
            // Every activation resets the current tool to index 0, discarding an earlier choice; a
            // toolkit must be set.
            if( toolkit.getToolCount() > 0 ) toolkit.setCurrentTool( 0, this );
        }
    }

    /**
	 * This method is called when this View is deactivated.
	 */
    public void deactivateView()
    {
    }

    /**
	 * This method is called once an observable notifies this View object.
	 * The param <code>arg</code> specifies the notify reason. On "canvas dimension"
	 * the virtual canvas rectangle is resized to the document's canvas size;
	 * in any case the canvas and the thumbnail are repainted.
	 * @param observable the object
	 * @param arg the notify reason, or it can be null.
	 */
    @Override
    public void update( Observable observable, Object arg )
    {
        if( arg != null ) {
            // Only the exact string "canvas dimension" resizes; any other argument only repaints.
            if( arg.equals( "canvas dimension" ) ) {
                // The new rectangle always starts at 0,0 and takes the document's canvas size.
                Rectangle2D newSize = new Rectangle2DFloat( 0, 0, document.getCanvasWidth(), document.getCanvasHeight() );
                // This also calls initThumbNail through setVirtualCanvasRectangle.
                setVirtualCanvasRectangle( newSize );
            }
        }
        // The repaint runs on every notification, including a null argument.
        canvas.repaint();
        if( thumbnail != null ) thumbnail.repaint();
    }

    /**
	 * This method is for the same purpose as the <code>update()</code> method
	 * but needs not use the Observable design pattern.
	 */
    public void refresh()
    {
        canvas.repaint();
        if( thumbnail != null ) thumbnail.repaint();
    }

    /**
	 * Perform the document drawing. The default implementation does nothing.
	 * @param g java.awt.Graphics, note: this is a Graphics2D object.
	 * @param clip the clipping area.
	 * @param thumbnail draw this drawing into a thumbnail canvas
	 * @param transparent apply layer transparency
	 */
    public void paintCanvas( Graphics2D g, Rectangle2D clip, boolean thumbnail, boolean transparent )
    {
    }

    /**
	 * A simplified version of method <code>paintCanvas(Graphics2D g, Rectangle2D clip, boolean thumbnail, boolean transparent)</code>.
	 * It equals <code>paintCanvas(g, clip, thumbnail, false)</code>.
	 * @param g java.awt.Graphics, note: this is a Graphics2D object.
	 * @param clip the clipping area.
	 * @param thumbnail draw this drawing into a thumbnail canvas
	 */
    public void paintCanvas( Graphics2D g, Rectangle2D clip, boolean thumbnail )
    {
        paintCanvas( g, clip, thumbnail, false );
    }

    /**
	 * A simplified version of method <code>paintCanvas(Graphics2D g, Rectangle2D clip, boolean thumbnail, boolean transparent)</code>.
	 * It equals <code>paintCanvas(g, clip, false, false)</code>.
	 * @param g java.awt.Graphics, note: this is a Graphics2D object.
	 * @param clip the clipping area.
	 */
    public void paintCanvas( Graphics2D g, Rectangle2D clip )
    {
        this.paintCanvas( g, clip, false, false );
    }

    /**
	 * A simplified version of method <code>paintCanvas(Graphics2D g, Rectangle2D clip, boolean thumbnail, boolean transparent)</code>.
	 * It equals <code>paintCanvas(g, getViewportRectangle(), thumbnail, transparent)</code>.
	 * @param g java.awt.Graphics, note: this is a Graphics2D object.
	 * @param thumbnail draw this drawing into a thumbnail canvas
	 * @param transparent apply layer transparency
	 */
    public void paintCanvas( Graphics2D g, boolean thumbnail, boolean transparent )
    {
        paintCanvas( g, getViewportRectangle(), thumbnail, transparent );
    }

    /**
	 * A simplified version of method <code>paintCanvas(Graphics2D g, Rectangle2D clip, boolean thumbnail, boolean transparent)</code>.
	 * It equals <code>paintCanvas(g, getViewportRectangle(), false, false)</code>.
	 * @param g java.awt.Graphics, note: this is a Graphics2D object.
	 */
    public void paintCanvas( Graphics2D g )
    {
        this.paintCanvas( g, getViewportRectangle(), false, false );
    }

    /**
	 * Paint the background and grid on the canvas.
	 * @param g2 java.awt.Graphics, note: this is a Graphics2D object.
	 * @param clip the clipping area. If null, the whole virtual canvas is painted.
	 */
    public void paintBackgroundAndGrid( Graphics2D g2, Rectangle2D clip )
    {
        int x1 = 0, x2 = 0, y1 = 0, y2 = 0;
        Rectangle2D virtual = getVirtualCanvasRectangle();
        if( clip == null ) {
            // A null clip means the whole virtual rectangle, e.g. 0,0,1000,1000 gives x1 0 and x2
            // 1000.
            clip = virtual;
            x1 = (int)( clip.getX() );
            y1 = (int)( clip.getY() );
            x2 = x1 + (int)( clip.getWidth() );
            y2 = y1 + (int)( clip.getHeight() );
        } else {
            // Otherwise clip and virtual rectangle are intersected: clip x 900 width 300 against
            // 0..1000 gives x1 900, x2 1000. Without overlap x2 falls below x1 and the fill draws
            // nothing.
            x1 = (int)Math.max( clip.getX(), virtual.getX() );
            y1 = (int)Math.max( clip.getY(), virtual.getY() );
            x2 = (int)Math.min( clip.getX() + clip.getWidth(), virtual.getX() + virtual.getWidth() );
            y2 = (int)Math.min( clip.getY() + clip.getHeight(), virtual.getY() + virtual.getHeight() );
        }

        // 背景图像平铺。
        if( backgroundImage != null ) {
            int iw = backgroundImage.getWidth( this );
            int ih = backgroundImage.getHeight( this );

            Shape oldshape = g2.getClip();
            // The +1 makes x2 and y2 inclusive, the same as the plain fill below.
            g2.setClip( x1, y1, x2 - x1 + 1, y2 - y1 + 1 );

            // 图像尚未载入时尺寸为 -1，此时不平铺。
            if( iw > 0 && ih > 0 ) {
                // Tiles are anchored at virtual 0,0, not at x1; rows and columns lying wholly
                // before x1 or y1 are skipped.
                for( int x = 0; x < x2; x += iw )
                    if( x + iw > x1 ) {
                        for( int y = 0; y < y2; y += ih )
                            if( y + ih > y1 ) g2.drawImage( backgroundImage, x, y, this );
                    }
            }

            // The caller's clip is restored before the grid and border are drawn.
            g2.setClip( oldshape );
        } else {
            g2.setColor( bgcolor );
            g2.fillRect( x1, y1, x2 - x1 + 1, y2 - y1 + 1 );
        }

        // Draw grid
        if( gridOn ) {
            Color gridcolor = getGridColor();
            if( gridcolor != null ) g2.setColor( gridcolor );

            // Rounds a non-negative x1 down to a grid multiple so lines line up with 0: x1 37, gap
            // 20 gives 20.
            int startx = x1 / gridGap * gridGap;
            int starty = y1 / gridGap * gridGap;

            if( gridType == GRID_DOT ) {
                // Each dot is a zero-length line, so its look depends on the current stroke.
                for( int x = startx; x <= x2; x += gridGap )
                    for( int y = starty; y <= y2; y += gridGap ) g2.drawLine( x, y, x, y );
            } else if( gridType == GRID_SOLID_LINE ) {
                for( int x = startx; x <= x2; x += gridGap ) g2.drawLine( x, y1, x, y2 );
                for( int y = starty; y <= y2; y += gridGap ) g2.drawLine( x1, y, x2, y );
            } else if( gridType == GRID_DASHED_LINE ) {
                // The previous stroke is restored so the border below is not dashed.
                Stroke oldstroke = g2.getStroke();
                g2.setStroke( dashedGridStroke );
                for( int x = startx; x <= x2; x += gridGap ) g2.draw( new Line2D.Float( x, y1, x, y2 ) );
                for( int y = starty; y <= y2; y += gridGap ) g2.draw( new Line2D.Float( x1, y, x2, y ) );
                g2.setStroke( oldstroke );
            }

            // The black border around the virtual canvas is drawn only while the grid is on.
            g2.setColor( Color.black );
            g2.draw( virtual );
        }
    }

    /**
	 * Print implementation. This method is a DUMMY method.
	 */
    @Override
    public int print( Graphics g, PageFormat fmt, int pageIndex ) throws PrinterException
    {
        // Always reports no page, so printing this view yields nothing.
        return Printable.NO_SUCH_PAGE;
    }

    /**
	 * An interface for command dispatching. The args are in the form as follows: "cmd-name param1 param2 ...".
	 * This method should be overriden by derived class to support string command.
	 * @param cmd - the command string
	 */
    public boolean onCommand( String cmd )
    {
        // False means the command string was not handled.
        return false;
    }

    /**
	 * Activate this View as the selected View.
	 */
    public void setSelected()
    {
    }

    /**
	 * Close this View.
	 */
    public void setClosed()
    {
    }

    /**
	 * Display current position to whatever is appropriate carrier. This default implementation
	 * does nothing. Override this method to display it on somewhere appropriate.
	 * @param x
	 * @param y
	 */
    public void displayLocation( float x, float y )
    {
    }

    /**
	 * Display current position to whatever is appropriate carrier. This default implementation
	 * does nothing. Override this method to display it on somewhere appropriate.
	 * @param x
	 * @param y
	 */
    public void displayLocation( int x, int y )
    {
    }

    /**
	 * Display a temporary message to any carriers. This default implementation do nothing. Override this method
	 * to display message on somewhere appropriate.
	 * @param msg
	 */
    public void displayMessage( String msg )
    {
    }

    /**
	 * Display a help text to any carriers. This default implementation do nothing. Override this method
	 * to display help messages on somewhere appropriate.
	 * @param msg
	 */
    public void displayHelpMessage( String msg )
    {
    }

    /**
	 * Virtual to physical coordinate transform (via canvas).
	 * @param point a Point2D in VC(virtual canvas) 2D space.
	 * @return a Point object represents the specified point in physical display space.
	 * @see DrawCanvas#virtualToPhysical(Point2D)
	 */
    public Point virtualToPhysical( Point2D point )
    {
        // These coordinate helpers return null when there is no canvas; getScaleFactor returns 1
        // in that case.
        if( canvas != null ) return canvas.virtualToPhysical( point );
        else return null;
    }

    /**
	 * Physical to virtual coordinate transform (via canvas).
	 * @param point a Point object represents in a physical display space.
	 * @return a Point2D in VC(virtual canvas) 2D space.
	 * @see DrawCanvas#physicalToVirtual(Point)
	 */
    public Point2D physicalToVirtual( Point point )
    {
        if( canvas != null ) return canvas.physicalToVirtual( point );
        else return null;
    }

    /**
	 * Virtual to physical coordinate transform (via canvas).
	 * @param rect a Rectangle2D in VC(virtual canvas) 2D space.
	 * @return a Rectangle object represents the specified rectangle in physical display space.
	 * @see DrawCanvas#virtualToPhysical(Rectangle2D)
	 */
    public Rectangle virtualToPhysical( Rectangle2D rect )
    {
        if( canvas != null ) return canvas.virtualToPhysical( rect );
        else return null;
    }

    /**
	 * Physical to local coordinate transform (via canvas).
	 * @param rect a Rectangle object coordinate in a physical display space.
	 * @return a Rectangle2D represents the rect in VC(virtual canvas) 2D space.
	 * @see DrawCanvas#physicalToVirtual(Rectangle)
	 */
    public Rectangle2D physicalToVirtual( Rectangle rect )
    {
        if( canvas != null ) return canvas.physicalToVirtual( rect );
        else return null;
    }

    /**
	 * Get the localated viewport position in VC(Virtual Canvas) coordinate system.
	 * The ViewportLocation means the virtual coordinate @ top-left corner of the viewport.
	 * @return Point2D the current viewport position
	 */
    public Point2D getViewportLocation()
    {
        if( canvas != null ) return canvas.getViewportLocation();
        else return null;
    }

    /**
	 * Set the localated viewport position: the virtual coordinate @ top-left corner of the viewport.
	 * @param x float
	 * @param y float
	 */
    public void setViewportLocation( float x, float y )
    {
        if( canvas != null ) canvas.setViewportLocation( x, y, true );
    }

    /**
	 * Get the localated viewport rectangle in VC(Virtual Canvas) coordinate system.
	 * @return Rectangle2D the current viewport rectangle
	 */
    public Rectangle2D getViewportRectangle()
    {
        if( canvas != null ) return canvas.getViewportRectangle();
        else return null;
    }

    /**
	 * Set the virtual canvas rectangle to a desired size.
	 * @param rect Rectangle2D
	 */
    public void setVirtualCanvasRectangle( Rectangle2D rect )
    {
        if( canvas != null ) {
            canvas.setVirtualCanvasRectangle( rect );
            // The thumbnail hook runs after every call, even when the rectangle is unchanged.
            initThumbNail();
        }
    }

    /**
	 * Get the virtual canvas rectangle.
	 * @return Rectangle2D
	 */
    public Rectangle2D getVirtualCanvasRectangle()
    {
        if( canvas != null ) return canvas.getVirtualCanvasRectangle();
        else return null;
    }

    /**
	 * Get the current scale factor.
	 */
    public float getScaleFactor()
    {
        if( null != canvas ) return canvas.getScaleFactor();
        else return 1;
    }

    /**
	 * Reset the scale factor.
	 * @param scaleFactor
	 */
    public void setScaleFactor( float scaleFactor )
    {
        if( null != canvas ) canvas.setScaleFactor( scaleFactor );
    }

    /**
	 * Set the default virtual canvas rectangle to a desired size. A null rectangle is ignored.
	 * @param rect Rectangle2D
	 */
    public void setDefaultVirtualCanvasRectangle( Rectangle2D rect )
    {
        if( rect != null ) this.defaultVirtualCanvasRectangle = rect;
    }

    /**
	 * Get the default virtual canvas rectangle.
	 * @return Rectangle2D
	 */
    public Rectangle2D getDefaultVirtualCanvasRectangle()
    {
        return this.defaultVirtualCanvasRectangle;
    }

    /**
	 * Get the thumbNail (the inner DrawCanvas object of this view).
	 * @return The DrawCanvas object
	 */
    public DrawCanvas getThumbNail()
    {
        return this.thumbnail;
    }

    /**
	 * Set the thumbNail(the inner DrawCanvas object of this view).
	 * @param width - the width of the thumbnail
	 * @param height - the height of the thumbnail
	 */
    public void setThumbNail( int width, int height )
    {
        // Default thumbnail scale 0.125, one eighth of the canvas size.
        setThumbNail( width, height, 0.125f );
    }

    /**
	 * Set the thumbNail(the inner DrawCanvas object of this view).
	 * @param width - the width of the thumbnail
	 * @param height - the height of the thumbnail
	 * @param scale - the scale factor of the thumbnail
	 */
    public void setThumbNail( int width, int height, float scale )
    {
        // Replaces any earlier thumbnail; the new one is tied to this view and the main canvas.
        this.thumbnail = new DrawCanvas( width, height, this, true, this.canvas );
        thumbnail.setScaleFactor( scale );
    }

    /**
	 * 方法名为 create 是为了使其不影响原 ThumbNail 对象。
	 * @param width int
	 * @param height int
	 * @param scale float 放缩系数。
	 * @return DrawCanvas
	 */
    public DrawCanvas createThumbNail( int width, int height, float scale )
    {
        // A separate canvas; the thumbnail field stays untouched.
        DrawCanvas tn = new DrawCanvas( width, height, this, true, this.canvas );
        tn.drawThumbViewport = false; // 不生成缩图的视窗标识。
        tn.setScaleFactor( scale );
        return tn;
    }

    /**
	 * @param scale float - desired scale
	 * @return DrawCanvas - the canvas of the thumbnail
	 */
    public DrawCanvas createThumbNail( float scale )
    {
        // Size follows the virtual rectangle: 1000 by 1000 at 0.2 gives 200 by 200, fractions
        // truncated.
        Rectangle2D rt = getVirtualCanvasRectangle();
        // 注意：必须保证个数量数据为整数。
        return createThumbNail( (int)( rt.getWidth() * scale ), (int)( rt.getHeight() * scale ), scale );
    }

    /**
     * 方法名为 create 是为了使其不影响原 ThumbNail 对象。
     * @param width int
     * @param height int
     * @return DrawCanvas
     */
    public DrawCanvas createThumbNail(int width, int height) {
        Rectangle2D rt = getVirtualCanvasRectangle();
        // 注意：必须保证个数量数据为整数。
        float scale = Math.min((float)width / (int)rt.getWidth(), (float)height / (int)rt.getHeight());
        return createThumbNail(width, height, scale);
    }

    /**
	 * Whether grid is on.
	 * @return true if grid on.
	 */
    public boolean isGridOn()
    {
        return gridOn;
    }

    /**
	 * Set grid on.
	 * @param newgrid - true if grid is on.
	 */
    public void setGridOn( boolean newgrid )
    {
        gridOn = newgrid;
    }

    /**
	 * Get current grid size.
	 * @return GRID_LARGE - 1x standard size, GRID_SMALL - 0.5x standard size.
	 */
    public int getGridSize()
    {
        return gridSize;
    }

    /**
	 * Set current grid size.
	 * @param newsize - either GRID_LARGE(auto set gridGap to 20) or GRID_SMALL(auto set gridGap to 10).
	 */
    public void setGridSize( int newsize )
    {
        // Any other value, including GRID_CUSTOM, keeps the current gap.
        gridSize = newsize;
        if( GRID_LARGE == newsize ) gridGap = GRID_LARGE_GAP;
        else if( GRID_SMALL == newsize ) gridGap = GRID_SMALL_GAP;
    }

    /**
	 * Get current grid gap.
	 * @return the grid gap in pixel.
	 */
    public int getGridGap()
    {
        return gridGap;
    }

    /**
	 * Set current grid gap.
	 * @param newgap - the new grid gap.
	 */
    public void setGridGap( int newgap )
    {
        // gridSize is left as it is; the gap must stay positive for paintBackgroundAndGrid.
        gridGap = newgap;
    }

    /**
	 * Get current grid type.
	 * @return GRID_DOT, GRID_SOLID_LINE, GRID_DASHED_LINE
	 */
    public int getGridType()
    {
        return gridType;
    }

    /**
	 * Set current grid type.
	 * @param newtype - new grid type, it can be one of the three values: GRID_DOT, GRID_SOLID_LINE, GRID_DASHED_LINE
	 */
    public void setGridType( int newtype )
    {
        // A value other than the three grid types draws no grid lines, only the border.
        gridType = newtype;
    }

    /**
	 * Return currenty active grid color.
	 */
    public Color getGridColor()
    {
        if( this.stencilMode ) return this.gridColorStencil;
        else return this.gridColor;
    }

    /**
	 * Whether the margin lines are to be drawn.
	 * @return true if margin lines should be visible
	 */
    public boolean isShowMargin()
    {
        // Needs a ScrollCanvas, so the view must have been built with scrolling.
        return scrollcanvas.isShowMargin();
    }

    /**
	 * Set whether the margin lines are to be drawn.
	 * @param showMargin true if margin lines are to be drawn
	 */
    public void setShowMargin( boolean showMargin )
    {
        scrollcanvas.setShowMargin( showMargin );
    }

    /**
	 * Whether the ruler is to be drawn.
	 * @return true if the ruler should be visible
	 */
    public boolean isShowRuler()
    {
        return scrollcanvas.isShowRuler();
    }

    /**
	 * Set whether the ruler is to be drawn.
	 * @param showRuler true if ruler is to be drawn
	 */
    public void setShowRuler( boolean showRuler )
    {
        scrollcanvas.setShowRuler( showRuler );
    }

    /**
	 * Whether render hint of antialias is used.
	 */
    public boolean isUseAntialias()
    {
        return this.useAntialias;
    }

    /**
	 * Set whether to use antialias.
	 */
    public void setUseAntialias( boolean antialias )
    {
        this.useAntialias = antialias;
        repaint();
    }

    /**
	 * Whether render hint of fractional metrics is used.
	 */
    public boolean isFractionalMetrics()
    {
        return this.fractionalMetrics;
    }

    /**
	 * Set whether to use fractional metrics.
	 */
    public void setFractionalMetrics( boolean fractionalMetrics )
    {
        this.fractionalMetrics = fractionalMetrics;
        repaint();
    }

    /**
	 * @return Returns the marginWidth.
	 */
    public float getMarginWidth()
    {
        // Margins are stored in the document, so every view of the same document shares them.
        return document.getMarginWidth();
    }

    /**
	 * @param marginWidth the marginWidth to set
	 */
    public void setMarginWidth( float marginWidth )
    {
        document.setMarginWidth( marginWidth );
    }

    /**
	 * @return Returns the marginHeight.
	 */
    public float getMarginHeight()
    {
        return document.getMarginHeight();
    }

    /**
	 * @param marginHeight the marginHeight to set
	 */
    public void setMarginHeight( float marginHeight )
    {
        document.setMarginHeight( marginHeight );
    }

    /**
	 * Display a popup component at a specified location.
	 * @param popup JPanelPopup
	 */
    public void showPopup( JPanelPopup popup, int x, int y )
    {
        if( popup != null ) {
            if( isShowRuler() ) {
                x += 20;
                y += 20;
            }
            popup.setParentLocation( this, x, y );
            popup.showPopup( this );
            isPopupVisible = true;
        }
    }

    /**
	 * Hide a popup component.
	 * @param popup JPanelPopup
	 */
    public void hidePopup( JPanelPopup popup )
    {
        if( popup != null ) popup.hidePopup();
        // Cleared even when popup is null.
        isPopupVisible = false;
    }

    /**
	 * Display a popup canvas showing the thumbnail of the canvas
	 * @param compo JComponent
	 * @param pt Point
	 */
    public void showThumbNail( JComponent compo, Point pt )
    {
        if( compo != null ) {
            // The popup is reused; its old contents are removed before the new component goes in.
            if( popup == null ) popup = new JPanelPopup();
            else popup.removeAll();

            popup.setParentLocation( this, pt.x, pt.y );
            popup.setBorder( BorderFactory.createLineBorder( Color.black ) );
            popup.addComponent( compo, BorderLayout.CENTER );
            popup.pack();
            popup.showPopup( this );
        }
    }

    /**
	 * Display a popup canvas showing the thumbnail of the canvas
	 * @param compo JComponent
	 */
    public void showThumbNail( JComponent compo )
    {
        if( compo != null ) {
            if( popup == null ) popup = new JPanelPopup();
            else popup.removeAll();

            popup.setBorder( BorderFactory.createLineBorder( Color.black ) );
            popup.addComponent( compo, BorderLayout.CENTER );
            popup.pack();

            // pack must come first so getSize returns the packed size.
            Dimension p_size = popup.getSize();
            Dimension c_size = canvas.getSize();
            // Anchors the popup at the canvas's bottom-left: canvas height 600 and popup height
            // 150 give y 450.
            popup.setParentLocation( canvas, 0, c_size.height - p_size.height );
            popup.showPopup( canvas );
        }
    }

    /**
	 * 隐藏缩图
	 */
    public void hideThumbNail()
    {
        if( popup != null ) {
            popup.setBorder( null );
            popup.hidePopup();
        }
    }

    /**
     * Whether to put a mark on a document.
     */
    public static boolean isWaterMark() {
        // Static, so one setting holds for every view.
        return View.waterMark;
    }

    /**
     * Whether to put a mark on a document.
     */
    public static void setWaterMark( boolean isWaterMark ) {
        View.waterMark = isWaterMark;
    }

    // ----------------------------------------------------------------------------
    // The following two methods are for subclasses override.
    // ----------------------------------------------------------------------------

    /**
	 * Initialize the stuff for the thumbnail of the canvas.
	 * The default implementation does nothing.
	 */
    protected void initThumbNail()
    {
    }

    /**
	 * Initialize the view part. Default impl. is automatically called by the View class
	 * constructors, so that this method must be overrided by subclasses.
	 */
    protected void initView()
    {
    }

    /**
	 * Set a new doc to this view.
	 * @param doc xj.graph2d.Document
	 */
    protected void setDocument( Document doc )
    {
        // Detaches from the old document first so it stops notifying this view; a null doc leaves
        // the view observing nothing.
        if( this.document != null ) this.document.deleteObserver( this );
        this.document = doc;
        if( doc != null ) doc.addObserver( this );
        // Repaints at once instead of waiting for a notification from the new document.
        refresh();
    }

}// end of View
