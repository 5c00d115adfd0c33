/*
 * Keeps prototype shapes keyed by a kind name and makes new shapes by cloning them. Static helpers
 * copy any shape and then give the copy drawing attributes taken from a view or from the source
 * shape, including arrow attributes for open shapes. One lazily created instance is reached
 * through getInstance, since the constructor is protected. Icons per kind come from a map supplied
 * through setIconMap.
 */
package xj.graph2d;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

/**
*  <p>Basic <code>DrawShape</code> factory.</p>
*/
public class DrawShapeFactory {

   protected static DrawShapeFactory theInstance = null;
   /**
    * Prototypes are stored by kind name. makeShape hands out copies, while getPrototype exposes
    * the stored object itself.
    */
   protected Map<String, DrawShape> protoMap = new HashMap<>();
   protected Map<String, Icon> iconMap;

   /**
    * Returns a fresh clone of the prototype for kind. It returns null when kind is null or not
    * registered, or when the registered DrawShape is not a DrawShapeBase, which can happen because
    * addPrototype accepts any DrawShape.
    */
   public DrawShapeBase makeShape (String kind) {
      DrawShapeBase shape = null;
      Object obj;
      if (kind != null) {
         obj = (Object) protoMap.get (kind);
         if (obj instanceof DrawShapeBase) {
            shape = (DrawShapeBase) ((DrawShapeBase) obj).clone ();
         }
      }

      return shape;
   }

   /**
    * Returns the registered object itself, not a copy, so changes made to it show up in every
    * later makeShape result.
    */
   public DrawShapeBase getPrototype (String kind) {
      DrawShapeBase obj = null;
      if (kind != null) {
         Object shape = (Object) protoMap.get (kind);
         if (shape instanceof DrawShapeBase) {
            obj = (DrawShapeBase) shape;
         }
      }

      return obj;
   }

    public void addPrototype (String kind, DrawShape shape)
    {
        // Null kinds or shapes are ignored, and registering a second shape under the same kind
        // replaces the first.
        if (kind != null && shape != null) {
            protoMap.put(kind, shape);
        }
    }

    public static DrawShapeBase cloneDrawShape (DrawShape shape, SimpleDrawView view, int attrMode)
    {
        return cloneDrawShape(shape, view, attrMode, true);
    }

    /**
     * Copies the shape with or without its sub-shapes, then assigns attributes according to
     * attrMode; a null shape gives null. The result is cast to DrawShapeBase, so the shape's
     * cloneDrawShape must return that type.
     */
    public static DrawShapeBase cloneDrawShape (DrawShape shape, SimpleDrawView view, int attrMode, boolean cloneSubShapes)
   {
      DrawShapeBase cshape = null;
      if (shape != null) {
         cshape = (DrawShapeBase) shape.cloneDrawShape (cloneSubShapes);
         cloneDrawAttr (shape, cshape, view, attrMode);
      }

      return cshape;
   }

    public static void cloneDrawAttr (DrawShape shape, DrawShape cshape, SimpleDrawView view, int attrMode)
    {
        if (shape != null && cshape != null) {
            DrawAttr attr = null;
            boolean isOpenShape = (shape instanceof OpenShape);
            ArrowAttr headArrow = null;
            ArrowAttr tailArrow = null;
            // System modes take attributes and arrows from the view, and prototype modes take them
            // from the source shape. Any other attrMode, such as NO_DRAW_ATTR, matches no case, so
            // attr stays null and the clone is left as cloneDrawShape produced it.
            switch (attrMode) {
                case DrawShapeConstants.USE_SYSTEM_DRAW_ATTR:
                case DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR:
                    // With a null view, the system modes also leave attr null and change nothing
                    // on the clone.
                    if (view != null) {
                        attr = view.getDrawAttr();
                        if (isOpenShape) {
                            headArrow = view.getHeadArrowAttr();
                            tailArrow = view.getTailArrowAttr();
                        }

                        if (attrMode == DrawShapeConstants.CLONE_SYSTEM_DRAW_ATTR) {
                            if (attr != null) {
                                attr = (DrawAttr) attr.clone();
                            } else {
                                attr = new DrawAttr();
                            }
                        }
                    }
                    break;
                case DrawShapeConstants.USE_PROTOTYPE_DRAW_ATTR:
                case DrawShapeConstants.CLONE_PROTOTYPE_DRAW_ATTR:
                    // In USE_PROTOTYPE_DRAW_ATTR mode the clone and the source end up sharing one
                    // DrawAttr object.
                    attr = shape.getDrawAttr();
                    if (isOpenShape) {
                        OpenShape openShape = (OpenShape)shape;
                        headArrow = openShape.getHeadArrow();
                        tailArrow = openShape.getTailArrow();
                    }

                    if (attrMode == DrawShapeConstants.CLONE_PROTOTYPE_DRAW_ATTR) {
                        if (attr != null) {
                            attr = (DrawAttr) attr.clone();
                        } else {
                            attr = new DrawAttr();
                        }
                    }
                    break;
            }

            if (attr != null) {
                cshape.setDrawAttr(attr);
            }

            // set arrow attrs

            if (isOpenShape && (headArrow != null || tailArrow != null)) {
                OpenShape openShape = (OpenShape)cshape;
                openShape.addArrows(headArrow, tailArrow);
            }

        }
    }

   public Icon getIcon (String kind) {
      Icon icon = null;
      Object obj;
      if (kind != null) {
         // getIcon reads iconMap directly, so setIconMap must be called before any non-null kind
         // is looked up.
         obj = iconMap.get (kind);
         if (obj instanceof Icon) {
            icon = (Icon) obj;
         }
      }

      return icon;
   }

   public void setIconMap (Map<String, Icon> iconMap) {
      this.iconMap = iconMap;
   }

   public static DrawShapeFactory getInstance () {
      if (theInstance == null) {
         theInstance = new DrawShapeFactory ();
      }

      return theInstance;
   }

   protected DrawShapeFactory () {
   }

}
