package xj.model.uml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Represents a parameter of an operation.
 */
public class Parameter extends NamedElement {

   public enum Direction {In, InOut, Out}

   protected String type;
   protected Direction direction;
   protected String defaultValue;
   
   /**
    * Create a parameter.
    */
   public Parameter () {
      this(null, null);
   }
   
   /**
    * Create a new parameter.
    *
    * @param name the parameter name.
    * @param type the parameter type.
    */
   public Parameter (String name, String type) {
      super(name);
      // Direction starts as In. setType is used so that the type attribute is set along with the
      // field.
      direction    = Direction.In;
      defaultValue = null;
      setType(type);
      destructable = false;
      preserved    = true;
   }

   /**
    * Implementation of the NamedElement.clone() method.
    *
    * @return a clone or copy of this parameter.
    *
    * @exception CloneNotSupportedException if this parameter cannot be cloned.
    */
   public Object clone () throws CloneNotSupportedException {
      Parameter param = (Parameter) super.clone();
      // The setters are called so the clone's attributes are assigned along with its fields.
      param.setType(type);
      param.setDirection(direction);
      param.setDefaultValue(defaultValue);
      return param;
   }

   public String getType () {
      return type;
   }

   public void setType (String type) {
      this.type = type;
      setAttribute("type", type);
   }

   public Direction getDirection () {
      return direction;
   }

   public void setDirection (Direction direction) {
      this.direction = direction;
      setAttribute("direction", direction);
   }

   public String getDefaultValue () {
      return defaultValue;
   }

   public void setDefaultValue (String defaultValue) {
      this.defaultValue = defaultValue;
      setAttribute("defaultValue", defaultValue);
   }

   /**
    * Return a text representation of this parameter.
    *
    * @return the parameter's text representation.
    */
   public String toString () {
      return type+" "+name;
   }

   /**
    * Compare this parameter with the supplied object for equality.
    *
    * @param o an object to compare.
    *
    * @return true if the given object is equal to this one, false otherwise.
    */
   public boolean equals (Object o) {
      if (this == o) return true;
      if (o instanceof Parameter) {
         final Parameter p = (Parameter) o;
         if ((name == null && p.name != null) || (name != null && name.equals(p.name) == false))
            return false;
         if ((type == null && p.type != null) || (type != null && type.equals(p.type) == false))
            return false;
         if ((direction == null && p.direction != null) || (direction != null && direction.equals(p.direction) == false))
            return false;
         if ((defaultValue == null && p.defaultValue != null) || (defaultValue != null && defaultValue.equals(p.defaultValue) == false))
            return false;
         return true;
      }
      return false;
   }
   
   public int hashCode () {
      int hash = 0;
      if (name != null) {
         // The upper half comes from the name hash and the lower half from the type hash. A name
         // hash of 0x12345678 and a type hash of 0x9ABCDEF0 give 0x1234DEF0. Equal parameters
         // share name and type, so they share this value.
         hash += name.hashCode() & 0xFFFF0000;
      }
      if (type != null) { 
         hash += type.hashCode() & 0x0000FFFF;
      }
      return hash;
   }

   /**
    * Make a list of parameters from the given string.
    *
    * @param parameters some pre-existing parameters, or null.
    * @param str a string containing parameter definitions, comma separated,
    *        and encased in balanced parenthesis.
    *        e.g. (int count, String text).
    *
    * @return a list of parameters.
    */
   public static List<Parameter> makeParameters (List<Parameter> parameters, String str) {
      if (str != null) {
         List<Parameter> list = new ArrayList<Parameter> ();
         // Splitting on '(', ')' and ',' turns "(int count, String text)" into "int count" and "
         // String text". Within each piece the first word is the type and the second the name; any
         // further words are ignored.
         StringTokenizer tok1 = new StringTokenizer(str.trim(), "(),");
         while (tok1.hasMoreTokens()) {
            final String t = tok1.nextToken();
            String name   = null;
            String type   = null;
            StringTokenizer tok2 = new StringTokenizer(t);
            if (tok2.hasMoreTokens()) type = tok2.nextToken();
            if (tok2.hasMoreTokens()) name = tok2.nextToken();
            // A piece with fewer than two words has no name and is dropped, so "()" or "(int)"
            // yields an empty list.
            if (name != null && name.length() > 0) {
               Parameter p = null;
               if (parameters != null) {
                  for (Iterator<Parameter> iter = parameters.iterator(); iter.hasNext(); ) {
                     Parameter param = iter.next();
                     if (name.equals(param.getName())) {
                        p = param;
                        break;
                     }
                  }
               }
               // A parameter matched by name keeps its identity, direction and default value; only
               // its type changes.
               if (p != null) p.setType(type);
               else p = new Parameter(name, type);
               list.add(p);
            }
         }
         return list;
      }
      // Only a null string gives null. Any other string gives a list, possibly empty.
      return null;
   }
   
}
