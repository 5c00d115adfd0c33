package xj.graph2d.app;

import java.util.HashMap;
import java.util.Map;

/**
* Item Type
* <p>
* Item types such as the default type and UML diagrams.
*/
public final class ItemType {
     public static final ItemType Default = new ItemType("Default");
     public static final ItemType UML_Diagram = new ItemType("UML Diagram");
     public static final ItemType UML_Class_Diagram = new ItemType("UML Class Diagram");

     private final String name;

     /**
      * The static block runs after the constants above are assigned, so they are non-null keys;
      * moving it above them would store null keys.
      */
     protected static final Map<ItemType, String> defaultExtension;

     static {
          defaultExtension = new HashMap<ItemType, String>();
          defaultExtension.put(Default, "dml");
          defaultExtension.put(UML_Class_Diagram, "dml");
          defaultExtension.put(UML_Diagram, "dml");
     }

     /**
     * Constructor
     */
     private ItemType(final String name) {
          this.name = name;
     }

     /**
     * Returns: a string representation of this object.
     */
     public String toString() {
          return name;
     }
     /**
     * @return ItemType, given a string.
     */
     public static ItemType toItemType(final String name) {
          // Exact, case-sensitive match on the names; anything else, including null, gives null.
          if("Default".equals(name)) {
               return Default;
          }
          else if("UML Diagram".equals(name)) {
               return UML_Diagram;
          }
          else if("UML Class Diagram".equals(name)) {
               return UML_Class_Diagram;
          }
          return null;
     }
     /**
     * @return default file extension, given a type.
     */
     public static String getDefaultExtension(final ItemType type) {
          // A null type gives null; all three types currently map to "dml".
          return (null!=type) ? defaultExtension.get(type) : null;
     }
}
