package xj.graph2d;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import xj.lang.CodeWriter;

/**
   DrawShape that is the parent of many subordinate shapes (some of which
   may also be compound shapes).
*/
public class CompoundDrawShape extends DrawShapeBase {

   /** If true, moving a component moves the whole compound shape. */
   protected boolean fitted = false;

   /** debug flag */
   protected static final boolean debug = false;

   public CompoundDrawShape() {
      // Not atomic, so search descends into subshapes.
      atomic        = false;
      allowRotation = false;
      subshapes     = new ArrayList<DrawShape>();
   }

   public DrawShape makeInstance() {
      return new CompoundDrawShape();
   }

   public void copyTo(DrawShapeBase clone) {
      // The clone is cast without a check, so it must be a CompoundDrawShape.
      super.copyTo(clone);
      ((CompoundDrawShape)clone).fitted = fitted;
   }

   public boolean isCompound() {
      return true;
   }

   public boolean isFitted() {
      return fitted;
   }

   public void setFitted(boolean fitted) {
      this.fitted = fitted;
   }


   // --- subshape methods --- 

   /**
      Add a list of shapes.
      @param list List of shapes to add
   */
   public void addShapes(List<DrawShape> list) {
      if (list != null) {
         int size = list.size();
         for (int i = 0; i < size; ++i) {
            DrawShape ds = list.get(i);
            addShape(ds);
         }
      }
   }

   /**
      Add shape at end of list (top of listing).
      @return index of new item
   */
   public int addShapeTop(DrawShape ds, boolean select) {
      if (ds != null) {
         // The end of the list is the top. search walks from the end, so this shape is found
         // before earlier ones. A null shape returns -1.
         subshapes.add(ds);
         // The parent is set before the attribute check and calculateBounds below.
         ds.setParent(this);

         if (ds.getThisDrawAttr() == null && getDrawAttr() != null) {
            ds.calculateBounds();
         }

         if (select) {
            setSelectedSubShape(ds);
         }

         int index = subshapes.size() - 1;
         return index;
      }
      return -1;
   }

   /**
      Add shape at front of list (bottom of listing).
   */
   public void addShapeBottom(DrawShape ds, boolean select) {
      insertShapeAt(ds, 0, select);
   }

   /**
      Set selected shape; this method also calls deselectShape() to
      de-select anything previously selected.

      @see CompoundDrawShape#deselectShape
   */
   public void setSelectedSubShape(DrawShape subshape) {
      // deselectShape also clears selections inside a selected compound shape, recursively.
      deselectShape();
      this.selectedSubshape = subshape;
   }

   /**
      Deselect selected subshape.
   */
   public void deselectShape() {
      if (selectedSubshape != null) {
         if (selectedSubshape instanceof CompoundDrawShape) {
            CompoundDrawShape cds = (CompoundDrawShape)selectedSubshape;
            cds.deselectShape();
         }
      }

      selectedSubshape = null;
   }

   /**
      Search all subordinate shapes for the given point and return the
      one that the point falls within. If the DrawShape found is a
      compound shape, then recursively search that shape.
   */
   public DrawShapeSearch.Result search(Point2D p) {
      // isInside() result meaning the point is outside the shape
      final int notInside = PointOutside;

      DrawShapeSearch.Result mRes = null;
      if (p != null) {
         // The walk runs from the end so the topmost shape wins, and it stops at the first hit. A
         // null point or no hit returns null.
         for (int i = subshapes.size() - 1; i >= 0; --i) {
            DrawShape ds = subshapes.get(i);

            if (ds != null && ds.isSearchable()) {
               int type = ds.isInside(p);
               if (type != notInside) {
                  // A non-atomic compound is searched recursively. If none of its subshapes
                  // contains the point, the compound itself becomes the result.
                  if (ds instanceof CompoundDrawShape && !ds.isAtomic()) {
                     CompoundDrawShape cds = (CompoundDrawShape)ds;
                     mRes = cds.search(p);
                  }

                  if (mRes == null) {
                     mRes = new DrawShapeSearch.Result(ds, type);
                  }

                  break;
               }
            }
         }
      }

      return mRes;
   }

   /**
      Draw the shape.
   */
   public void draw(Graphics2D g2) {
   }

   public void adjustBounds() {
   }

   /**
      Fit the subordinate shapes and set the frame bounds
      slightly outside this shape's bounds.
   */
   public void calculateBounds() {
      // The frame extends 2 beyond bounds on every side: bounds (10, 10, 50x30) give a frame of
      // (8, 8, 54x34).
      fitComponents();

      // set bounds of shape frame
      framebounds.setRect(bounds.getX() - 2,
                          bounds.getY() - 2,
                          bounds.getWidth() + 4,
                          bounds.getHeight() + 4);
   }

   public String toString() {
      StringBuilder tos = new StringBuilder();
      int size = subshapes.size();
      for (int i = 0; i < size; ++i) {
         DrawShape ds = subshapes.get(i);
         tos.append("["+i+"] "+ds.toString()+"\n");
      }

      return super.toString()+"\n"+
             "  Compound size="+size+" fitted="+fitted+"\n"+tos;
   }

   // --- Compound Shape Overridables ---

   /**
    * Layout shapes so that the compound shape is sized appropriately.
    */
   public void layoutComponents() {
      fitComponents();
   }

   /**
    * Component is moving, give compound shape an opportunity to update
    * itself. If fitted, all the other components are moved too.
    */
   public void componentMoved(DrawShape dshape, float dx, float dy) {
      // dshape has already moved itself. When fitted, every other child, p1, p2 and the bounds
      // follow by the same offset. The parent is then told, with this as the moved component, so
      // it moves this shape's siblings. Propagation stops at the first non-fitted or non-compound
      // ancestor.
      if (fitted) {
         int size = subshapes.size();
         for (int i = 0; i < size; ++i) {
            DrawShape child = subshapes.get(i);
            if (child != dshape) {
               child.move(dx, dy);
            }
         }
   
         p1.setLocation((float)p1.getX()+dx, (float)p1.getY()+dy);
         p2.setLocation((float)p2.getX()+dx, (float)p2.getY()+dy);
         calculateBounds();
   
         if (parent instanceof CompoundDrawShape) {
            CompoundDrawShape pCompShape = (CompoundDrawShape)parent;
            pCompShape.componentMoved(this, dx, dy);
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
      if (map == null) { map = new HashMap<String, Object>(); }

      // Both are written so processXMLAttributes can restore them.
      map.put("fitted", fitted);
      map.put("atomic", atomic);

      return map;
   }

   /**
      Generate XML elements for reflected class members.
      @param writer Emit output to this writer.
      @param fieldMask Field mask determines what fields are emitted to
                       XML.
      @param namespacePrefix Namespace prefix, or null for none.
   */
   protected void writeXMLElements(CodeWriter writer, int fieldMask, String namespacePrefix) {
      if (writer == null) {
         return;
      }

      super.writeXMLElements(writer, fieldMask, namespacePrefix);

      // subordinate shapes are skipped only for mask 1 on an atomic shape
      if (fieldMask != WRITE_XML_TEMPLATE || !isAtomic()) {
         // write out subordinate shapes
         writeXMLSubShapes(writer, fieldMask, namespacePrefix);
      }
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

      String fittedStr = e.getAttribute("fitted");
      // Boolean.valueOf yields false for an absent value or anything other than "true". A missing
      // attribute therefore resets fitted and atomic to false rather than keeping them.
      fitted = Boolean.valueOf(fittedStr);

      String atomicStr = e.getAttribute("atomic");
      atomic = Boolean.valueOf(atomicStr);
   }

}
