package xj.graph2d;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

import xj.graph2d.util.DrawingUtilities;

/**
   A BoxGroup is a group that arranges its subshapes.
   The orientation is 0 (vertical) or otherwise horizontal; the
   alignment is 0 (centered), 4 (trailing) or otherwise leading.
   The orientation and alignment both affect how subshapes are
   arranged within the BoxGroup when the group is laid out.
*/
public class BoxGroup extends Group {

   /** color of group frame */
   protected Color groupFrameColor = new Color(255, 200, 0, 128);

   /** The orientation of the group (0 vertical, otherwise horizontal). */
   protected int orientation;

   /** The alignment of the group (0 centered, 4 trailing, otherwise leading). */
   protected int alignment;

   /** horizontal padding between shapes */
   protected float xpad = 3;

   /** vertical padding between shapes */
   protected float ypad = 3;

   /** If true, the frame of the group is drawn. */
   protected boolean drawBoxFrame = true;

   /** debug flag */
   protected static final boolean debug = false;

   /** Construct BoxGroup with horizontal orientation (1) and
       leading alignment (2). */
   public BoxGroup()  {
      this(1);
   }

   /**
      Construct Group with given orientation and default alignment.
      @param orientation 0 for vertical, 1 for horizontal
   */
   public BoxGroup(int orientation) {
      // Both defaults give leading alignment. Neither 2 nor 1 is 0 or 4, so either value falls
      // through to the default case in the align methods.
      this(orientation, (orientation == 1) ? 2 : 1);
   }

   /**
      Construct Group with given orientation and alignment.
      @param orientation 0 for vertical, 1 for horizontal
      @param alignment 0 centered, 4 trailing, otherwise leading
   */
   public BoxGroup(int orientation, int alignment) {
      this.orientation = orientation;
      this.alignment  = alignment;
      // Every constructor chains here, so this overrides the field's true initializer. A new
      // BoxGroup draws no frame until drawBoxFrame is set, and copyTo carries the flag across.
      drawBoxFrame = false;
   }

   /** Instantiate group. */
   public DrawShape makeInstance() {
      return new BoxGroup(orientation, alignment);
   }

   /** Clone group properties into group. */
   public void copyTo(DrawShapeBase clone) {
      super.copyTo(clone);
      // The clone may be a plain shape; only a BoxGroup receives padding, orientation, alignment
      // and the frame flag.
      if (clone instanceof BoxGroup) {
         BoxGroup group = (BoxGroup)clone;
         group.setPadding(xpad, ypad);
         group.orientation = orientation;
         group.alignment = alignment;
         group.drawBoxFrame = drawBoxFrame;
      }
   }

   /** Draw group and group frame. */
   public void draw(Graphics2D g2) {
      super.draw(g2);

      if (drawBoxFrame) {
         // The frame is drawn after the subshapes so it lies on top of them.
         DrawingUtilities.drawBoxFrame(g2, bounds, true);
      }
   }

   /** Draw group outline and group frame. */
   public void drawOutline(Graphics2D g2) {
      super.drawOutline(g2);

      if (drawBoxFrame) {
         DrawingUtilities.drawBoxFrame(g2, bounds, false);
      }
   }


   // --- accessors ---    
   
   /** Set padding around shapes. */
   public void setPadding(float xpad, float ypad) {
      this.xpad = xpad;
      this.ypad = ypad;
   }

   // Blur the background of a shape just slightly beyond its shape.
   public void drawFrame(Graphics2D g2) {
      final int blurThickness = 1;

      DrawAttr da = getDrawAttr();
      float connectSize = (da != null) ? da.getPenSize() : 0;

      float framex = (float)bounds.getX();
      float framey = (float)bounds.getY();
      float framew = (float)bounds.getWidth();
      float frameh = (float)bounds.getHeight();
      // The rectangle grows by inflate on every side: bounds (5, 5, 10x20) give (3, 3, 14x24).
      int inflate = blurThickness * 2;
      Rectangle2D boxRect = new Rectangle2D.Float(
         framex - inflate, framey - inflate, framew + inflate * 2, frameh + inflate * 2);

      DrawingUtilities.paintBlurFrame(g2, boxRect);
   }

   /**
      Get the orientation of the group (0 vertical, otherwise horizontal).
      @return the orientation
   */
   public int getOrientation() {
      return orientation;
   }

   /**
      Set the orientation of the group (0 vertical, otherwise horizontal).
      (This setting is not enforced -- it is used by method align.)

      @param orientation
   */
   public void setOrientation(int orientation) {
      this.orientation = orientation;
   }

   /**
      Get the alignment of the group (0 centered, 4 trailing, otherwise leading).
      @return the alignment
   */
   public int getAlignment()  {
      return alignment;
   }

   /**
      Set the alignment of the group.
      @param alignment 0 centered, 4 trailing, otherwise leading
   */
   public void setAlignment(int alignment) {
      this.alignment = alignment;
   }

   public String toString() {
      return "Text Box";
   }

   /** Layout components and recalculate bounds. */
   public void doLayout() {
      // Subshapes move first so that calculateBounds sees their final positions.
      align(true);
      calculateBounds();
   }

   /** Arrange subshapes. */
   public void arrangeShapes() {
      align(true);
   }

   /** Align subshapes. */
   public void align() {
      // Without varying, shapes keep their position along the stacking axis and only line up
      // across it.
      align(false);
   }

   /** Align subshapes. */
   public void align(boolean vary) {
      // Orientation 0 goes to alignVertical, which lines up y extents and, when varying, places
      // shapes left to right. Any other value lines up x extents and stacks shapes top to bottom.
      if (orientation == 0) {
         alignVertical(alignment, vary);

      } else {
         alignHorizontal(alignment, vary);
      }
   }

   /**
      Align subshapes horizontally, optionally varying the vertical position
      of the shapes so they are not totally overlapping.

      @param mode 0 centered, 4 trailing, otherwise leading
      @param vary if true, then vary the vertical positions of subshapes
   */
   public void alignHorizontal(int mode, boolean vary) {
      int size = subshapes.size();

      // With fewer than two subshapes there is nothing to align against.
      if (size <= 1) {
         // if one or no subshapes, nothing to do
         return;
      }

      //
      // align subshapes horizontally
      //

      boolean first = true;
      float width = 0;
      float left = 0;
      float right = 0;
      // Only visible shapes count toward the extents, and only they are moved. Visiting order does
      // not affect min and max. Example: x=10 w=20 and x=40 w=10 give left 10, right 50, center
      // 30.
      for (int i = size - 1; i >= 0; --i) {
         DrawShape ds = subshapes.get(i);
         if (ds.isVisible()) {
            Rectangle2D bounds = ds.getBounds();
            float x = (float)bounds.getX();
            float w = (float)bounds.getWidth();
            if (first) {
               width = w;
               left  = x;
               right = x + w;
               first = false;
            } else {
               width = Math.max(width, w);
               left  = Math.min(left, x);
               right = Math.max(right, x + w);
            }
         }
      }
      float center = (left + right) / 2;

      //
      // adjust subshape positions
      //

      first = true;
      // Stacking starts at the group's own top edge. The loop's local bounds shadows the field,
      // which is why this.bounds is used here.
      float y = (float)this.bounds.getY();

      for (int i = 0; i < size; ++i) {
         DrawShape ds = subshapes.get(i);

         if (ds.isVisible()) {
            Rectangle2D bounds = ds.getBounds();
            float dy = 0;
            float dx;
            float oy = (float)bounds.getY();
            float x = (float)bounds.getX();
            float w = (float)bounds.getWidth();
            float h = (float)bounds.getHeight();
   
            if (vary) {
               if (first) {
                  first = false;
               } else {
                  // Padding goes only between consecutive visible shapes. With group top 100, ypad
                  // 3 and heights 10 and 15, the shapes land at 100 and 113, and y ends at 128.
                  y += ypad;
               }
   
               dy = y - oy;
               y += h;
            }

            switch (mode) {
            case 0: // centered
               // With the example extents, the first shape moves by 30 - 20 = 10 and the second by
               // 30 - 45 = -15.
               dx = center - (x + w / 2);
               break;

            case 4: // trailing
               dx = right - (x + w);
               break;

            default: // leading
               dx = left - x;
               break;
            }          

            ds.move(dx, dy);
         }
      }
   }

   /**
      Align subshapes vertically, optionally varying the horizontal position
      of the shapes so they are not totally overlapping.

      @param mode 0 centered, 4 trailing, otherwise leading
      @param vary if true, then vary the horizontal positions of subshapes
   */
   public void alignVertical(int mode, boolean vary) {
      int size = subshapes.size();

      if (size <= 1) {
         // if one or no subshapes, nothing to do
         return;
      }

      //
      // align subshapes vertically
      //

      boolean first = true;
      float height = 0;
      float top = 0;
      float bottom = 0;
      for (int i = size - 1; i >= 0; --i) {
         DrawShape ds = subshapes.get(i);
         if (ds.isVisible()) {
            Rectangle2D bounds = ds.getBounds();
            float y = (float)bounds.getY();
            float h = (float)bounds.getHeight();
            if (first) {
               height = h;
               top    = y;
               bottom = y + h;
               first = false;
            } else {
               height = Math.max(height, h);
               top    = Math.min(top, y);
               bottom = Math.max(bottom, y + h);
            }
         }
      }
      float center = (top + bottom) / 2;

      //
      // adjust subshape positions
      //

      first = true;
      // Placement starts at the group's left edge. xpad is added only between consecutive visible
      // shapes, mirroring alignHorizontal.
      float x = (float)this.bounds.getX();

      for (int i = 0; i < size; ++i) {
         DrawShape ds = subshapes.get(i);
         if (ds.isVisible()) {
            Rectangle2D bounds = ds.getBounds();
            float dx = 0;
            float dy;
            float oy = (float)bounds.getY();
            float ox = (float)bounds.getX();
            float w = (float)bounds.getWidth();
            float h = (float)bounds.getHeight();
   
            if (vary) {
               if (first) {
                  first = false;
               } else {
                  x += xpad;
               }
   
               dx = x - ox;
               x += w;
            }

            switch (mode) {
            case 0: // centered
               dy = center - (oy + h / 2);
               break;

            case 4: // trailing
               dy = bottom - (oy + h);
               break;

            default: // leading
               dy = top - oy;
               break;
            }          

            ds.move(dx, dy);
         }
      }
   }

   /**
      Link consecutive text shapes in subshape order.
   */
   public void linkTextLines() {
      int size = subshapes.size();
      TextShape prev = null;

      for (int i = 0; i < size; ++i) {
         Object obj = subshapes.get(i);
         // Shapes that are not TextShape are skipped without breaking the chain. Text shapes
         // separated by other shapes are still linked pairwise in list order.
         if (obj instanceof TextShape) {
            TextShape curr = (TextShape)obj;
            if (prev != null) {
               prev.insertAfter(curr);
            }
            prev = curr;
         }
      }
   }


   // --- XML reflection code ---

   /**
      Get map of XML attributes.
      @return the map
   */
   protected Map<String, Object> getXMLAttributes() {
      Map<String, Object> map = super.getXMLAttributes();
      // A null map from the superclass is replaced so the puts below always have a map.
      if (map == null) { map = new HashMap<String, Object>(); }
   
      map.put("orientation", orientation);
      map.put("alignment", alignment);

      return map;
   }

   /**
      Set state of instance given XML element attribute map.
      @param e map of attributes
   */
   protected void processXMLAttributes(Element e) {
      if (e == null) {
         return;
      }

      super.processXMLAttributes(e);

      // An absent or non-numeric attribute leaves the current value unchanged; the same holds for
      // alignment.
      String orientationStr = e.getAttribute("orientation");
      try {
         orientation = Integer.parseInt(orientationStr);

      } catch (NumberFormatException nfe) {
      }

      String alignmentStr = e.getAttribute("alignment");
      try {
         alignment = Integer.parseInt(alignmentStr);

      } catch (NumberFormatException nfe) {
      }
   }

   /**
      Arrange subshapes.
   */
   protected void arrangeSubshapes() {
      // link text shapes
      this.linkTextLines();
   }

}
