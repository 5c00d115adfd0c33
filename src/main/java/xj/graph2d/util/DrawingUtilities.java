/*
 * Static helpers that paint editing feedback onto a caller's Graphics2D: triangles, outline
 * frames, selection marks around rectangles, three-circle marks on lines, blurred halos and drop
 * shadows, plus colour helpers and a direction-angle routine. Most entry points are overload
 * chains that fill in defaults and pass everything to one worker per family, such as the full
 * drawRectFrame or the LookupOp form of paintBlurFrame. Workers that change the caller's colour or
 * stroke save it first and restore it before returning, so the helpers can be called in any order.
 * The halo and shadow workers render the shape into an offscreen image, clear the shape's own area
 * back to transparent, and draw that image at the shape's bounds.
 */
package xj.graph2d.util;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.LookupOp;
import java.awt.image.ShortLookupTable;

import org.jdesktop.swingx.graphics.ShadowRenderer;

import xj.graph2d.DrawShapeConstants;

public class DrawingUtilities implements DrawShapeConstants {

  /** flag to enable fixed-size drawing of control-points and parts */
  final protected static boolean fixedMarkSize = true;

  /** padding on each side of an image for blur-rectangles (twice this amount is added to width and height, top-left corner of image is offset by this amount) */
  public final static int blurPad = 20;

  //--------------------------------------------------------------------------------------------------------------
  //-------------------------------  generic drawing routines  ---------------------------------------------------
  //--------------------------------------------------------------------------------------------------------------

  public static void drawTriangle(Graphics2D g, float x1, float y1,
      float x2, float y2, float x3, float y3, boolean fill) {
    // The closing lineTo back to the first point makes the outline include all three sides; the
    // path is filled or stroked with the caller's current colour and stroke.
    GeneralPath p = new GeneralPath();
    p.moveTo(x1, y1);
    p.lineTo(x2, y2);
    p.lineTo(x3, y3);
    p.lineTo(x1, y1);
    if (fill)
      g.fill(p);
    else
      g.draw(p);
  } // drawTriangle

  public static void drawTriangle(Graphics2D g, float x1, float y1,
      float x2, float y2, float x3, float y3) {
    drawTriangle(g, x1, y1, x2, y2, x3, y3, false);
  }
  public static void fillTriangle(Graphics2D g, float x1, float y1,
      float x2, float y2, float x3, float y3) {
    drawTriangle(g, x1, y1, x2, y2, x3, y3, true);
  }

  //--------------------------------------------------------------------------------------------------------------
  //-------------------------------  shape or frame drawing routines  --------------------------------------------
  //--------------------------------------------------------------------------------------------------------------

  /** general OVER / FILL feedback frame - fills with overColor and draws the frame in the current color */
  public static void drawOverFrame(Graphics2D g, Rectangle2D irect) {
    // With a null line colour the outline keeps the colour left by the fill step, which here is
    // overColor because fill is true.
    drawFrame(g, irect, null, DrawShapeConstants.overColor, true);
  }

  /** general GROUP frame, covering a Diagram group or high-level semantic structure */
  public static void drawGroupFrame(Graphics2D g, Rectangle2D irect, boolean fill) {
    drawFrame(g, irect, Color.lightGray, DrawShapeConstants.groupColor, fill);
  }

  /**
   * Identical call to drawGroupFrame: light-gray outline, with a groupColor fill only when fill is
   * set.
   */
  public static void drawBoxFrame(Graphics2D g, Rectangle2D irect, boolean fill) {
    drawFrame(g, irect, Color.lightGray, DrawShapeConstants.groupColor, fill);
  }

  public static void drawFrame(Graphics2D g, Rectangle2D irect, Color lineColor, Color fillColor, boolean fill) {
    // A null graphics or rectangle makes the call a no-op; the caller's stroke and colour are
    // saved so both can be put back after the outline is drawn with groupStroke.
    if ((g!=null)&&(irect!=null)) {
      Stroke oldStroke = g.getStroke();
      Color oldColor = g.getColor();
      // With a null fillColor the fill uses the caller's current colour.
      if (fill) {
        if (fillColor!=null)
          g.setColor(fillColor);
        g.fill(irect);
      }
      // A null lineColor leaves the colour from the fill step, or the caller's colour, in place
      // for the outline.
      if (lineColor!=null)
        g.setColor(lineColor);
      g.setStroke(DrawShapeConstants.groupStroke);
      g.draw(irect);
      g.setStroke(oldStroke);
      g.setColor(oldColor);
    }
  }

  //--------------------------------------------------------------------------------------------------------------
  //----------------  rectangle drawing - including standard 8-point frame --------------------------------------
  //--------------------------------------------------------------------------------------------------------------

  public static void drawRectFrame(Graphics2D g, Rectangle2D irect, boolean filled, boolean center, float markSize) {
    // Short form: corner marks on, defaultFrameColor for the marks, and anchorColor for the
    // drag-center handle.
    drawRectFrame(g, irect, filled, true, center, markSize, DrawShapeConstants.defaultFrameColor);
  }

  public static void drawRectFrame(Graphics2D g, Rectangle2D irect, boolean filled, boolean cross, boolean center, float markSize) {
    drawRectFrame(g, irect, filled, cross, center, markSize, DrawShapeConstants.defaultFrameColor);
  }

  /**
   * Always draws corner marks and never the drag-center handle.
   */
  public static void drawRectFrame(Graphics2D g, Rectangle2D irect, boolean filled, float markSize, Color markColor) {
    drawRectFrame(g, irect, filled, true, false, markSize, markColor);
  }

  public static void drawRectFrame(Graphics2D g, Rectangle2D irect, boolean filled, boolean cross, boolean center, float markSize, Color markColor) {
    drawRectFrame(g, irect, filled, cross, center, markSize, markColor, DrawShapeConstants.anchorColor);
  }

  public static void drawRectFrame(Graphics2D g, Rectangle2D irect, boolean filled, boolean cross, boolean center, float markSize, Color markColor, Color ctrColor) {
    if (irect!=null) {
      drawRectFrame(g, (float)irect.getX(), (float)irect.getY(), (float)irect.getWidth(), (float)irect.getHeight(), filled, cross, center, markSize, markColor, ctrColor);
    }
  }

  public static void drawRectFrame(Graphics2D g, Point2D pt1, Point2D pt2, boolean filled, boolean cross, boolean center, float markSize, Color markColor, Color ctrColor) {
    if ((pt1!=null)&&(pt2!=null)) {
      // Two opposite corners in any order are turned into a top-left origin and positive size,
      // e.g. (10,40) and (30,5) give x=10, y=5, w=20, h=35; hollow is passed as true, so the marks
      // are filled.
      drawRectFrame(g, (float)Math.min(pt1.getX(), pt2.getX()), (float)Math.min(pt1.getY(), pt2.getY()), // x,y
          (float)Math.abs(pt1.getX()-pt2.getX()), (float)Math.abs(pt1.getY()-pt2.getY()), // w,h
          filled, cross, center, true, markSize, markColor, ctrColor
      );
    }
  }

  public static void drawRectFrame(Graphics2D g, Point2D pt1, Point2D pt2, boolean filled, boolean cross, boolean center, boolean hollow, float markSize, Color markColor, Color ctrColor) {
    if ((pt1!=null)&&(pt2!=null)) {
      drawRectFrame(g, (float)Math.min(pt1.getX(), pt2.getX()), (float)Math.min(pt1.getY(), pt2.getY()), // x,y
          (float)Math.abs(pt1.getX()-pt2.getX()), (float)Math.abs(pt1.getY()-pt2.getY()), // w,h
          filled, cross, center, hollow, markSize, markColor, ctrColor
      );
    }
  }

  public static void drawRectFrame(Graphics2D g, float x, float y, float w, float h, boolean filled, boolean cross, boolean center, float markSize, Color markColor, Color ctrColor) {
    drawRectFrame(g, x, y, w, h, filled, cross, center, true, markSize, markColor, ctrColor);
  }

  /**
   * Marks sit on a 3x3 grid: xi holds the left, middle and right x values and yi the top, middle
   * and bottom y values, and each mark is a markSize square centered on a grid point.
   */
  public static void drawRectFrame(Graphics2D g, float x, float y, float w, float h, boolean filled, boolean cross, boolean center, boolean hollow, float markSize, Color markColor, Color ctrColor) {
    // compute a 3x3 matrix of sub-rectangles and their centers
    int i,j;
    float[] xi = new float[3];
    float[] yi = new float[3];
    float markRadius = markSize/2.0f;     // mark-size is assumed to be even!
    xi[0] = x; xi[1] = x+w/2.0f; xi[2] = x+w;
    yi[0] = y; yi[1] = y+h/2.0f; yi[2] = y+h;

    Color oldColor = g.getColor();
    g.setColor(markColor);

    // The grid center is skipped; edge midpoints (where i or j is 1) are always marked, and
    // corners only when cross is true, so the frame has 4 or 8 marks.
    for (i=0; i<=2; i++) {
      for (j=0; j<=2; j++) {

        // skip interior point
        if ((i==1)&&(j==1)) continue;

        if (cross||(((i==1))||(j==1))) {
          Rectangle2D.Float squ = new Rectangle2D.Float(xi[i]-markRadius, yi[j]-markRadius, markSize, markSize);
          // When hollow is true the square is filled; otherwise only its outline is stroked.
          if (hollow) g.fill(squ);
          else g.draw(squ);
        }
      }
    }

    // draw drag-center above the top edge
    if ((ctrColor != null)&&center) {
      // The handle is drawn only with a non-null ctrColor and center set, and it sits 20 units
      // above the top-center mark.
      g.setColor(ctrColor);
      // di and dj select the top-middle grid point (xi[1], yi[0]) that the connector line runs to.
      int di = 1; // top
      int dj = 0;
      float cxi = xi[1];
      float cyi = yi[0] - 20.0f;
      Rectangle2D.Float squc = new Rectangle2D.Float(cxi-markRadius, cyi-markRadius, markSize, markSize);
      if (hollow) g.fill(squc);
      else g.draw(squc);

      g.setColor(Color.gray);
      Stroke stroke2 = g.getStroke();
      g.setStroke(DrawShapeConstants.ctrStroke);
      // The gray connector runs from the handle's bottom edge to the top edge of the top-middle
      // mark using ctrStroke; the stroke saved just before is restored right after.
      Line2D.Float line2c = new Line2D.Float(cxi, cyi+markRadius, xi[di], yi[dj]-markRadius);
      g.draw(line2c);

      g.setStroke(stroke2);
    }

    // Restores the caller's colour, which the marks and the handle changed.
    g.setColor(oldColor);

  } // drawRectFrame

  /**
   * Trace: res starts at 1, which is odd, so it becomes 2, and then 4 is added, so every call
   * returns 6.
   */
  static public int getMarkSize(int markSize) {
    int res = 1; // fixed mark size, the parameter is not used
    res += (res % 2 == 0) ? 0 : 1; // turn to an even number
    res += 4;
    return res;
  }


  /** draw the marks of an edge line: source, center and destination circles */
  public static void drawLineFrame(Graphics2D g, Point2D pt1, Point2D pt2, final int markSize) {
    // Defaults: no source or destination highlighting, and showLine and showAnchors are false.
    drawLineFrame(g, pt1, pt2, markSize, false, false, false, false);
  }

  public static void drawLineFrame(Graphics2D g, Point2D pt1, Point2D pt2, final int markSize, boolean isSourceInEdge, boolean isDestInEdge, boolean showLine, boolean showAnchors) {
    if ((pt1!=null)&&(pt2!=null)) {
      // A null endpoint skips drawing entirely.
      drawLineFrame(g, (float)pt1.getX(), (float)pt1.getY(), (float)pt2.getX(), (float)pt2.getY(), markSize, isSourceInEdge, isDestInEdge,showLine,showAnchors);
    }
  }

  public static void drawLineFrame(Graphics2D g, float x1, float y1, float x2, float y2, final int markSize, boolean showLine, boolean showAnchors) {
    drawLineFrame(g,x1,y1,x2,y2,markSize,false,false,showLine,showAnchors);
  }

  public static void drawLineFrame(Graphics2D g, float x1, float y1, float x2, float y2, final int markSize, boolean isSourceInEdge, boolean isDestInEdge, boolean showLine, boolean showAnchors) {
    // Each circle is a markSize ellipse centered on its point, so markRadius is the offset from
    // the point to the ellipse's bounding-box corner.
    float markRadius = markSize/2.0f;     // mark-size is assumed to be even!
    float center_x = (x1+x2)/2.0f;
    float center_y = (y1+y2)/2.0f;
    Color oldColor = g.getColor();

    // The source circle takes edgeSourceColor when isSourceInEdge is set, the midpoint circle
    // always uses defaultFrameColor, and the destination circle takes edgeDestinationColor when
    // isDestInEdge is set.
    if (isSourceInEdge) g.setColor(DrawShapeConstants.edgeSourceColor);
    else g.setColor(DrawShapeConstants.defaultFrameColor);
    g.draw(new Ellipse2D.Float(x1-markRadius,y1-markRadius, markSize,markSize));
    g.setColor(DrawShapeConstants.defaultFrameColor);
    g.draw(new Ellipse2D.Float(center_x-markRadius,center_y-markRadius, markSize,markSize));

    if (isDestInEdge) g.setColor(DrawShapeConstants.edgeDestinationColor);
    else             g.setColor(DrawShapeConstants.defaultFrameColor);
    g.draw(new Ellipse2D.Float(x2-markRadius,y2-markRadius, markSize,markSize));
    // Puts back the caller's colour after the three circles.
    g.setColor(oldColor);
  }


  //--------------------------------------------------------------------------------------------------------------
  //-------------  blur-frames -- uses gaussian image of the outline of the shape  -------------------------------
  //--------------------------------------------------------------------------------------------------------------

  /** *draw a blur-frame* around a shape - based on paint color - the default lookup-op clamps 3 of 4 color channels to provide a bluish tint */
  public static void paintBlurFrame(Graphics2D g, Shape s, boolean filled, Color lookupColor) {
    // A null colour skips drawing rather than using the default table; otherwise the colour's four
    // channels become the constant lookup values.
    if ((g!=null)&&(s!=null)&&(lookupColor!=null))
      paintBlurFrame(g, s, filled, lookupColor.getRed(), lookupColor.getGreen(), lookupColor.getBlue(), lookupColor.getAlpha());
  } // paintBlurFrame

  public static void paintBlurFrame(Graphics2D g, Shape s, boolean filled, int r, int gr, int b, int a) {
    if ((g!=null)&&(s!=null)) paintBlurFrame(g, s, filled, makeLookupOp(r, gr, b, a));
  }

  public static void paintBlurFrame(Graphics2D g, Shape s) {
    // With no lookup given, makeDefaultLookupOp supplies the table and the shape is filled.
    if ((g!=null)&&(s!=null)) paintBlurFrame(g, s, true, (LookupOp)null);
  }

  public static void paintBlurFrame(Graphics2D g, Shape s, boolean filled) {
    if ((g!=null)&&(s!=null)) paintBlurFrame(g, s, filled, (LookupOp)null);
  }

  public static void paintBlurFrame(Graphics2D g, Shape s, boolean filled, LookupOp lookupOp) {
    if ((g!=null)&&(s!=null)) {
      if (lookupOp == null)
        lookupOp = makeDefaultLookupOp();

      // The blur radii are fixed, so only the lookup table varies between callers.
      GaussianBlur op = new GaussianBlur(4.0, 4.0);
      Rectangle2D r = s.getBounds2D();

      // The image is the shape's bounds grown by blurPad on every side, e.g. 30x10 bounds at
      // (100,50) give a 70x50 image, leaving room for the blur to spread past the outline. ARGB
      // keeps the area outside the shape transparent and carries alpha through the lookup and the
      // blur.
      BufferedImage bi = new BufferedImage(
          (int)r.getWidth()+2*blurPad, (int)r.getHeight()+2*blurPad,
          BufferedImage.TYPE_INT_ARGB); // *must* be ARGB

      Graphics2D big = bi.createGraphics();
      big.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
          RenderingHints.VALUE_ANTIALIAS_ON);
      big.setRenderingHint(RenderingHints.KEY_RENDERING,
          RenderingHints.VALUE_RENDER_QUALITY);

      AffineTransform transform = new AffineTransform();
      // Translating by blurPad minus the bounds origin puts the bounds' top-left at (blurPad,
      // blurPad); in the example the shape moves from (100,50) to (20,20).
      transform.setToTranslation(-r.getX()+blurPad, -r.getY()+blurPad);
      Shape s2 = transform.createTransformedShape(s);

      if (filled)
        big.fill(s2);
      else
        big.draw(s2);
      big.dispose();

      // op filter... the gaussian blur AND a lookup for a color / saturation transform
      BufferedImage dest = op.filter(lookupOp.filter(bi,null));

      Graphics2D big2 = dest.createGraphics();
      big2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
          RenderingHints.VALUE_ANTIALIAS_ON);
      big2.setRenderingHint(RenderingHints.KEY_RENDERING,
          RenderingHints.VALUE_RENDER_QUALITY);
      // The CLEAR composite wipes the pixels under the shape to transparent, so for a filled shape
      // only the halo outside its outline remains; s2 is reused in the padded image's coordinates.
      big2.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR));
      big2.setColor(new Color(0,0,0,0));
      big2.fill(s2);
      big2.dispose();

      // Drawing at the bounds origin minus blurPad undoes the earlier translation, at (80,30) in
      // the example, so the halo lines up with the shape on the target.
      g.drawImage(dest, (int)r.getX() - blurPad, (int)r.getY() - blurPad, null);
    }
  } // paintBlurFrame

  /**
   * All 256 entries of each band hold the same value, so every pixel's R, G, B and A become
   * exactly r, gr, b and a whatever their input; the arrays follow the table's band order R, G, B,
   * A.
   */
  public static LookupOp makeLookupOp(int r, int gr, int b, int a) {
    // LookupOp
    short R[] = new short[256];
    short G[] = new short[256];
    short B[] = new short[256];
    short A[] = new short[256];
    for (int i = 0; i < R.length; i++) {
      R[i] = (short) (r);
      G[i] = (short) (gr);
      B[i] = (short) (b);
      A[i] = (short) (a);
    }
    short[][] shortLookup = { R, G, B, A };
    // Offset 0 means each input sample value indexes its band's table directly.
    return new LookupOp(new ShortLookupTable(0, shortLookup), null);
  }

  public static LookupOp makeDefaultLookupOp() {
    // LookupOp
    short JofA[] = new short[256];
    short Ones[] = new short[256];
    short A[] = new short[256];
    // Red and green map to 128 and blue to 255 for every input, while alpha is scaled to three
    // quarters, e.g. 255 becomes 191 and 0 stays 0, so transparent pixels stay transparent.
    for (int i = 0; i < JofA.length; i++) {
      JofA[i] = (128);
      Ones[i] = (255);
      A[i] = (short) (i * 3 / 4);
    }
    short[][] shortLookup = { JofA, JofA, Ones, A }; // R G B A
    return new LookupOp(new ShortLookupTable(0, shortLookup), null);
  }

  //--------------------------------------------------------------------------------------------------------------
  //----------------  drop-shadows using blurred-image "bounce" -  ------------------------------
  //--------------------------------------------------------------------------------------------------------------

  public static void drawDropShadow2(Graphics2D g, Shape s) {
    // Defaults to a pad of 5 and outline mode.
    drawDropShadow2(g, s, 5, false);
  }

  public static void drawDropShadow2(Graphics2D g, Shape s, int pad) {
    drawDropShadow2(g, s, pad, false);
  }

  public static void drawDropShadow2(Graphics2D g, Shape s, int pad, boolean filled) {
    // materialize a *small* drop-shadow around shape outline, by rendering on an image, and then transferring
    if ((g==null)||(s==null)) return;

    double minDist = pad;

    Rectangle2D r = s.getBounds2D();
    // The image is the bounds plus pad in each dimension, which leaves room for the shape shifted
    // pad down and right.
    int padW = ((int)r.getWidth()) + pad;
    int padH = ((int)r.getHeight()) + pad;

    BufferedImage bi = new BufferedImage(padW, padH,
        BufferedImage.TYPE_INT_ARGB_PRE);

    Graphics2D big = bi.createGraphics();
    big.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);
    // The Clear composite with fillRect sets every pixel transparent before anything is drawn.
    big.setComposite(AlphaComposite.Clear);
    big.fillRect(0,0,padW,padH);  // transparent

    // render shape offset by pad from the upper-left

    AffineTransform transform = new AffineTransform();
    // Shifts the shape so its bounds' top-left sits at (pad, pad).
    transform.setToTranslation(-r.getX()+pad, -r.getY()+pad);

    Shape s2 = transform.createTransformedShape(s);

    // fill the shape area with *white*
    big.setComposite(AlphaComposite.Src); // SRC = for alpha-compositing
    // Under Src the white fill writes opaque pixels, marking the shifted shape's area as the only
    // region later paint may touch.
    big.setColor(Color.WHITE);

    big.fill(s2);

    // only paint where the white area was drawn
    big.setComposite(AlphaComposite.SrcAtop);
    // SrcAtop paints only over pixels that already have alpha, so gray lands inside the white area
    // and nowhere else.
    if (filled) {
      big.setColor(Color.lightGray);
      big.fill(s2);
    }
    else { // draw shape drop-shadow
      // Stroke widths run from twice pad down to 2 in steps of 2. With pad 5 they are 10, 8, 6, 4
      // and 2, and blend rises 0.2, 0.4 and so on up to 1.0, so the widest stroke is nearly white
      // and the narrowest is pure light gray.
      int minDistI = (int)((minDist*2.0)+0.5);

      // s3 is the shape without the pad shift, pad up and left of the white area, so SrcAtop keeps
      // only the parts of each stroke that overlap that area.
      transform.setToTranslation(-r.getX(), -r.getY());
      Shape s3 = transform.createTransformedShape(s);

      // outline drawn with strokes of decreasing width, blending from white to light gray
      for (int i=minDistI; i>=2; i-=2) {
        float blend = (float)(minDistI-i+2) / minDistI; // 2 = line width
        big.setColor(getMixedColor(Color.lightGray, blend, Color.white, 1.0f - blend));
        big.setStroke(new BasicStroke(i));
        big.draw(s3);
      }
    } // !filled

    // clear the area covered by the shape itself
    transform.setToTranslation(-pad, -pad);
    // Moving s2 back by pad puts the shape at the image origin, exactly where it lands once the
    // image is drawn at the bounds origin; clearing it leaves only the band of the shifted area
    // that sticks out past the shape.
    Shape s3 = transform.createTransformedShape(s2);

    big.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR));
    big.setColor(new Color(0,0,0,0));

    big.setStroke(g.getStroke());
    big.fill(s3);
    big.dispose();

    g.drawImage(bi, (int)r.getX(), (int)r.getY(), null);
  } // drawDropShadow

  /**
   * Takes a weighted sum of each sRGB component, alpha included; callers must keep the weights
   * summing to 1, as drawDropShadow2 does, so each component stays within 0 to 1 as the float
   * Color constructor requires.
   */
  private static Color getMixedColor(Color c1, float pct1, Color c2, float pct2) {
    float[] clr1 = c1.getComponents(null);
    float[] clr2 = c2.getComponents(null);
    for (int i = 0; i < clr1.length; i++) {
      clr1[i] = (clr1[i] * pct1) + (clr2[i] * pct2);
    }
    return new Color(clr1[0], clr1[1], clr1[2], clr1[3]);
  }

  /**
   * Scales RGB by dim with a floor of 0 and triples alpha with a cap of 255, e.g. alpha 60 gives
   * 180 and 100 gives 255; a dim above 1 can push a channel past 255, which Color rejects. Null
   * gives null.
   */
  public static Color darkerColor(Color clr, float dim) {
    if (clr!=null) {
      return new Color(Math.max((int)(clr.getRed()*dim), 0), Math.max((int)(clr.getGreen()*dim), 0), Math.max((int)(clr.getBlue()*dim), 0), Math.min(clr.getAlpha()*3, 255));
    }
    else return null;
  }

  /**
   * Adds i to each RGB channel with a cap of 255, e.g. 200 plus 80 gives 255, and applies the same
   * tripled, capped alpha as darkerColor; a negative i can take a channel below 0, which Color
   * rejects.
   */
  public static Color lighterColor(Color clr, int i) {
    if (clr!=null) {
      return new Color(Math.min(clr.getRed()+i, 255), Math.min(clr.getGreen()+i, 255), Math.min(clr.getBlue()+i, 255), Math.min(clr.getAlpha()*3, 255));
    }
    else return null;
  }

  //--------------------------------------------------------------------------------------------------------------
  //----------------  drop-shadows using ShadowRenderer -  ------------------------------
  //--------------------------------------------------------------------------------------------------------------

  /** draw an image-based drop-shadow using external ShadowRenderer class */
  public static void drawDropShadow(Graphics2D g, Shape s, boolean filled, int size) {
    if ((g==null)||(s==null)) return;

    Rectangle2D r = s.getBounds2D();
    // The mask image gets 2*size extra width and height, while the shape is moved so its bounds'
    // top-left sits at (0,0).
    int padW = ((int)r.getWidth()) + 2 * size;
    int padH = ((int)r.getHeight()) + 2 * size;

    int x = (int)r.getX();
    int y = (int)r.getY();

    // transform
    AffineTransform transform = new AffineTransform();
    transform.setToTranslation(-x, -y);
    Shape s2 = transform.createTransformedShape(s);

    // render shape as a mask
    BufferedImage bi = new BufferedImage(padW, padH, BufferedImage.TYPE_INT_ARGB_PRE); // bigger

    Graphics2D big = bi.createGraphics();
    big.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);
    // The mask is opaque black; ShadowRenderer builds the shadow image from it with the given
    // size, opacity 0.5 and dark gray.
    big.setColor(Color.black);

    if (filled) {
      big.fill(s2);
    }
    else {
      big.draw(s2);
    }
    big.dispose();

    // image-based shadow
    java.awt.image.BufferedImage shadow =
        new ShadowRenderer(size, 0.5f, java.awt.Color.darkGray).createShadow(bi);

    // clear the shadow inside the original shape
    Graphics2D big2 = shadow.createGraphics();
    big2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);
    // Clearing s2 in the shadow image removes the shadow under the shape itself before it is drawn
    // at the integer bounds origin.
    big2.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR));
    big2.setColor(new Color(0,0,0,0));
    big2.fill(s2);
    big2.dispose();

    g.drawImage(shadow, x, y, null);
  } // drawDropShadow    - Shape, size
  //--------------------------------------------------------------------------------------------------------------
  //----------------  generic rotation angle -  ------------------------------
  //--------------------------------------------------------------------------------------------------------------

  /* arctangent rotation angle of the direction from x1,y1 to x2,y2, in radians [0, 2pi) */
  public static double calculateRotationAngle(float x1, float y1, float x2, float y2) {
    double angle, absAngle, angleIn;

    // 0,2pi t-right, pi/2=t-btm, pi=t-left, 3/2pi = t-top

    if (y2==y1) {
      // Horizontal and vertical directions are handled directly, which avoids dividing by zero;
      // identical points give 0. Because screen y points down, the angle grows clockwise and pi/2
      // means straight down.
      if (x2>=x1)  angle = 0; // = 2pi
      else         angle = Math.PI;
    }
    else if (x2==x1) {
      if (y2>=y1)  angle = Math.PI/2d;
      else    angle = 3*Math.PI/2d;
    }
    else {
      absAngle = Math.abs(x2-x1);
      angleIn  = Math.abs(y2-y1);

      // atan of |dy|/|dx| gives the angle to the x axis, between 0 and pi/2, which the quadrant
      // tests then map onto the full circle.
      angle = Math.atan( angleIn / absAngle );

      if (y2>y1) { // btm-positive =  PI/2d * [0 -- 1]
        if (x2>x1)       angle = angle;   // btm-right
        else             angle = Math.PI - angle;  // btm-left
      }
      else {       // top-positive =  Math.PI + PI/2d * [0 -- 1]
        // Example: (0,0) to (1,-1) points up and right, atan gives pi/4, and the result is 2pi -
        // pi/4 = 7pi/4.
        if (x2>x1)  angle = Math.PI * 2d - angle;  // top-right
        else        angle = Math.PI + angle;  // top-left
      }
    }

    return angle; // angle is absolute
  }
}
