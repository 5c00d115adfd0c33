package xj.model.uml;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Represents an operation (method in OO speak).
 */
public class Operation extends Feature {

   /**
    * Concurrency enum type.
    */
   public enum Concurrency { Sequential, Concurrent, Guarded }

   protected List<Parameter> parameters = new ArrayList<Parameter> (); 

   protected boolean abstract_ = false;
   protected boolean query     = false;

   protected Concurrency concurrency = null;

   /**
    * Create a new operation with no name.
    */
   public Operation () {
      this(null, null);
   }   

   /**
    * Create a new operation with a name and type.
    *
    * @param name the operation name.
    * @param type the operation type.
    */
   public Operation (String name, String type) {
      super(name, type);
      // These are assigned after super so they replace whatever the superclass constructor set.
      destructable = false;
      preserved    = true;
   }

   /**
    * Create a new operation with name, type and visibility.
    *
    * @param name the operation name.
    * @param type the operation type.
    * @param visibility the operation visibility.
    */
   public Operation (String name, String type, Visibility visibility) {
      super(name, type, visibility);
      destructable = false;
      preserved    = true;
   }

   /**
    * Implementation of the Feature.clone() method.
    *
    * @return a clone or copy of this feature.
    *
    * @exception CloneNotSupportedException if this feature cannot be cloned.
    */
   public Object clone () throws CloneNotSupportedException {
      Operation oper = (Operation) super.clone();
      oper.setAbstract(abstract_);
      oper.setQuery(query);
      oper.setConcurrency(concurrency);
      // A fresh list is installed before the clones are added, so they never land in a list that
      // super.clone may have left shared with the original.
      oper.parameters = new ArrayList<Parameter> ();
      for (Parameter p : parameters)
         oper.addParameter((Parameter) p.clone());
      return oper;
   }

   /**
    * Is this operation abstract?
    *
    * @return true if this operation is an abstract operation.
    */
   public boolean isAbstract () {
      return abstract_;
   }
   
   /**
    * Set this operation to be abstract or not.
    *
    * @param abstract_ set to true to make abstract, false otherwise.
    */
   public void setAbstract (boolean abstract_) {
      this.abstract_ = abstract_;
      // Getters read the field; the attribute copy is set alongside it, so changes must go through
      // this setter to keep both in step.
      setAttribute("abstract", abstract_);
   }
   
   /**
    * Is this operation a query operation?
    *
    * @return true if this operation is a query operation.
    */
   public boolean isQuery () {
      return query;
   }
   
   /**
    * Set this operation to be a query operation or not.
    *
    * @param query set to true if this operation is a query operation,
    *        false otherwise.
    */
   public void setQuery (boolean query) {
      this.query = query;
      setAttribute("query", query);
   }
   
   /**
    * Get a list of parameters.
    *
    * @return a list of parameters (Parameter's).
    */
   public List<Parameter> getParameters () {
      return parameters;
   }
   
   /**
    * Get the concurrency of this operation.
    *
    * @return the concurrency type.
    */
   public Concurrency getConcurrency () {
      return concurrency;
   }
   
   /**
    * Set the concurrency type of this operation.
    *
    * @param concurrency the concurrency type.
    */
   public void setConcurrency (Concurrency concurrency) {
      this.concurrency = concurrency;
      setAttribute("concurrency", concurrency);
   }
   
   /**
    * Get a string representing the parameters.
    *
    * @return a string representing the parameters.
    */
   public String getParametersString () {
      // This gives "()" with no parameters and "(int count, String text)" for two.
      StringBuilder buffer = new StringBuilder();
      
      buffer.append('(');
      if (parameters != null) {
         boolean first = true;
         for (Parameter p : parameters) {
            if (first == true) first = false;
            else buffer.append(", ");
            buffer.append(p.toString());
         }
      }
      buffer.append(')');
      
      return buffer.toString();
   }

   /**
    * Add a parameter to this operation.
    *
    * @param parameter a parameter to add.
    */
   public void addParameter (Parameter parameter) {
      // The list and the owned elements are kept in step. A null parameter is ignored rather than
      // stored.
      if (parameter != null) {
         parameters.add(parameter);
         addOwnedElement(parameter, "parameter");
      }
   }
   
   /**
    * Remove a parameter from this operation.
    *
    * @param parameter a parameter to remove.
    */
   public void removeParameter (Parameter parameter) {
      if (parameter != null) {
         parameters.remove(parameter);
         removeOwnedElement(parameter);
      }
   }

   /**
    * Set the parameters to use with this operation.
    *
    * @param parameters a list of parameters to use,
    *        any currently defined parameters will be removed.
    */
   public void setParameters (List<Parameter> parameters) {
      // This clears before the argument is read, so the argument must not be the list returned by
      // getParameters. That list would be emptied first, and nothing would be added.
      removeAllParameters();
      if (parameters != null) {
         int s = parameters.size();
         if (s > 0) {
            for (int i=0; i<s; i++)
               addParameter(parameters.get(i));
         }
      }
   }
   
   /**
    * Set the parameters.
    *
    * @param parameters a string containing a comma separated list of parameter
    *        definitions encased in parenthesis.
    *        E.g. (int count, String text).
    */
   public void setParameters (String parameters) {
      if (parameters != null) setParameters(Parameter.makeParameters(null, parameters));
      else removeAllParameters();
   }
   
   /**
    * Update the parameters.
    *
    * @param parameters a string containing a comma separated list of parameter
    *        definitions encased in parenthesis.
    *        E.g. (int count, String text).
    */
   public void updateParameters (String parameters) {
      // Parameters whose names reappear are reused with only their type changed, keeping direction
      // and default value. setParameters(String) replaces every parameter with a new one instead.
      if (parameters != null) setParameters(Parameter.makeParameters(this.parameters, parameters));
      else removeAllParameters();
   }
   
   /**
    * Remove all parameters for this operation.
    */
   public void removeAllParameters () {
      // Removing through the iterator avoids a ConcurrentModificationException. Each parameter is
      // also removed as an owned element, so the list and the ownership stay in step.
      for (Iterator<Parameter> iter = parameters.iterator(); iter.hasNext(); ) {
         Parameter p = iter.next();
         removeOwnedElement(p);
         iter.remove();
      }
   }
   
   /**
    * Implementation of the NamedElement.toString() method.
    *
    * @return the string representation of this element.
    */
   public String toString () {
      return toString(false, false);
   }

   /**
    * Implementation of the NamedElement.toString(boolean) method.
    *
    * @param stereotype ignored, stereotype information is always included.
    *
    * @return the string representation of this element.
    */
   public String toString (boolean stereotype) {
      return toString(true, false);
   }

   /**
    * Return a string representation of this operation.
    *
    * @param stereotype set true to include stereotype information.
    * @param details set true to include additional details such as
    *        flags.
    *
    * @return true a textual representation of this operation.
    */
   public String toString (boolean stereotype, boolean details) {
      StringBuilder buffer = new StringBuilder();
      
      if (stereotype == true) {
         Set<?> stereos = getStereotypes();
         if (stereos != null && stereos.size() > 0)
            buffer.append("\u00ab").append(getStereotypeString()).append("\u00bb ");
      }

      Visibility v = getVisibility();
      // Default visibility prints no marker, matching makeOperation, which reads a missing marker
      // as Default.
      if (v != null && v != Visibility.Default)
         buffer.append(v.toChar()).append(' ');
      buffer.append(name);        
      buffer.append(getParametersString());
      if (type != null) buffer.append(": " + type);
      if (details == true) {
         String s = getPropertiesString();
         if (s != null) buffer.append(" ").append(s);
      }

      return buffer.toString();
   }
   
   /**
    * Get a text representation of this operations's properties.
    *
    * @return a string representation of this operation's property values.
    */
   public String getPropertiesString () {
      StringBuilder buffer = new StringBuilder();
      Set<String>  properties = new HashSet<String> ();

      // The properties are gathered in a HashSet, so the order of entries such as {query, Guarded}
      // is not fixed.
      if (query == true)
         properties.add("query");
      if (concurrency != null) {
         properties.add(concurrency.toString());
      }

      if (properties.size() > 0) {
         boolean first = true;
         Iterator<String> iter = properties.iterator();

         buffer.append("{");
         while (iter.hasNext()) {
            if (first == true) first = false;
            else buffer.append(", ");
            buffer.append(iter.next());
         }
         buffer.append("}");
      }
      // With no query flag and no concurrency this returns null, not "{}" or an empty string;
      // toString checks for that.
      if (buffer.length() > 0) return buffer.toString();

      return null;
   }
   
   /**
    * Create a new operation from the given string in a UML compliant form.
    *
    * @param value a string in the form \u00abstereotype\u00bb visibility name(parameters): type
    *
    * @return a new operation object.
    */
   public static Operation makeOperation (String value) {
      return makeOperation(null, value);
   }

   /**
    * Populate an operation from the given string in a UML compliant form.
    *
    * @param oper a pre-existing operation, or null.
    * @param value a string in the form \u00abstereotype\u00bb visibility name(parameters): type
    *
    * @return a new operation or the given operation updated.
    */
   public static Operation makeOperation (Operation oper, String value) {
      // A null value returns oper unchanged, which may itself be null. Any other value yields an
      // operation, even when the text trims to nothing.
      if (value != null) {
         if (oper == null) oper = new Operation();
         value = value.trim();
         if (value.length() > 0) {
            char lead = value.charAt(0);
                   
            // look for stereotypes
            if (lead == '\u00ab') {
               int pos = 0;
               int m = value.indexOf('\u00bb');
               // m > 1 requires at least one character between the guillemets. Otherwise only the
               // opening guillemet is dropped and no stereotype is set.
               if (m > 1) {
                  oper.setStereotypes(value.substring(1, m));
                  pos = m;
               }
               value = value.substring(pos+1).trim();
               if (value.length() == 0) return oper;
               lead = value.charAt(0);
            }
                   
            int offset = 0;
            Visibility visibility = Visibility.Default;
            switch (lead) {
               case '+': {
                  offset     = 1;
                  visibility = Visibility.Public;
                  break;
               }
               case '-': {
                  offset     = 1;
                  visibility = Visibility.Private;
                  break;
               }
               case '#': {
                  offset     = 1;
                  visibility = Visibility.Protected;
                  break;
               }
               case '~': {
                  offset     = 1;
                  visibility = Visibility.Package;
                  break;
               }
            }                   
            // Visibility is always set, so reparsing text with no marker resets an existing
            // operation to Default.
            oper.setVisibility(visibility);
           
            if (offset > 0) value = value.substring(offset).trim();

            // The type is cut off at the first ':' before the name is read. For "+ get(int i):
            // int" the type becomes "int" and "get(int i)" is left to parse.
            int pos1 = value.indexOf(':');
            if (pos1 >= 0) {
               oper.setType(value.substring(pos1+1).trim());
               value = value.substring(0, pos1).trim();
            }
            
            final int pos2 = value.indexOf('(');

            // Without a '(' the whole remainder becomes the name and the existing parameters stay
            // as they are. With one, updateParameters reuses parameters whose names still appear.
            if (pos2 >= 0) {
               oper.setName(value.substring(0, pos2).trim());
               oper.updateParameters((value.substring(pos2).trim()));
            }
            else oper.setName(value);
         }
      }
      return oper;
   }
   
}
