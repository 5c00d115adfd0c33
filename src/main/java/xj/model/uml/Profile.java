/*
 * Keeps a named UML profile as three in-memory collections: stereotype definitions with tag
 * values, data types, and, for each metamodel element name, the stereotype names available on it.
 * The collections are written to and read from a flat XML file. save writes a Profile root with
 * one child per stereotype (with nested Tag elements), one per data type, and one per
 * element/stereotype pair. load reads the same element names back and feeds them through the add
 * methods. So loading merges into whatever the profile already holds, while the profile name is
 * overwritten. The getters return the live collections, so callers that change them change the
 * profile.
 */
package xj.model.uml;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import xj.graph2d.util.XMLUtil;
import xj.meta.Stereotype;
import xj.xml.ErrorMessageHandler;

/**
 * Represents a UML profile.
 */
public class Profile {

   protected String name;

   /**
    * Maps an element name such as Class to its stereotype names. A set is created only when the
    * first name is added, so through the add methods a key never maps to an empty set, and save
    * relies on every value being non-null.
    */
   protected Map<String,Set<String>> availableStereotypes = new HashMap<String,Set<String>> ();
   /**
    * Kept in a HashSet, so whether two data types count as duplicates is decided by DataType's
    * equals and hashCode, and save writes them in no fixed order.
    */
   protected Set<DataType> datatypes = new HashSet<DataType> ();
   /**
    * Also a HashSet, so duplicates follow Stereotype's equals and hashCode, and iteration order
    * during save is unspecified.
    */
   protected Set<Stereotype> stereotypes = new HashSet<Stereotype> ();
   
   /**
    * Fixed at true, so save always prints its failure message to standard output.
    */
   protected final static boolean debug = true;
   
   /**
    * Create a new profile with no name.
    */
   public Profile () {
      // empty
   }

   /**
    * Create a new profile with a name.
    *
    * @param name the profile name.
    */
   public Profile (String name) {
      this.name = name;
   }

   /**
    * Get the profile name.
    *
    * @return the profile name or null if none.
    */
   public String getName () {
      return name;
   }

   /**
    * Set the profile name.
    *
    * @param name the profile name.
    */
   public void setName (String name) {
      this.name = name;
   }

   /**
    * Get the profile data types.
    *
    * @return set of data types defined by this profile.
    */
   public Set<DataType> getDatatypes () {
      return datatypes;
   }

   /**
    * Add a data type.
    *
    * @param datatype a datatype to add.
    */
   public void addDataType (DataType datatype) {
      if (datatype != null)
         datatypes.add(datatype);
   }

   /**
    * Remove a data type.
    *
    * @param datatype a datatype to remove.
    */
   public void removeDataType (DataType datatype) {
      if (datatype != null)
         datatypes.remove(datatype);
   }

   /**
    * Get the stereotypes defined for this profile.
    *
    * @return set of stereotypes defined by this profile.
    */
   public Set<Stereotype> getStereotypes () {
      return stereotypes;
   }

   /**
    * Add a stereotype definition.
    *
    * @param stereotype a stereotype to add.
    */
   public void addStereotype (Stereotype stereotype) {
      if (stereotype != null)
         stereotypes.add(stereotype);
   }

   /**
    * Remove a stereotype definition.
    *
    * @param stereotype a stereotype to remove.
    */
   public void removeStereotype (Stereotype stereotype) {
      if (stereotype != null)
         stereotypes.remove(stereotype);
   }

   /**
    * Get the stereotypes available on the given element type.
    *
    * @param element the name of a metamodel element, e.g. Class, Attribute...
    *
    * @return set of stereotype names (String's).
    */
   public Set<String> getAvailableStereotypes (String element) {
      // Returns null both for a null element and for an element with no entries, so callers must
      // handle null rather than an empty set. A non-null result is the stored set itself.
      if (element != null)
         return availableStereotypes.get(element);
      return null;
   }

   /**
    * Add an available stereotype to the give element.
    *
    * @param element the element name, e.g. Class, Attribute...
    * @param stereotype the name of an available stereotype.
    */
   public void addAvailableStereotype (String element, String stereotype) {
      if (element != null && stereotype != null) {
         // For example, adding ("Class", "entity") and then ("Class", "boundary") creates the set
         // on the first call and finds it on the second, leaving Class mapped to {entity,
         // boundary}.
         Set<String> set = availableStereotypes.get(element);
         if (set != null)
            set.add(stereotype);
         else {
            set = new HashSet<String> ();
            set.add(stereotype);
            availableStereotypes.put(element, set);
         }
      }
   }

   /**
    * Add a set of stereotypes which are available on the given element.
    *
    * @param element the MOF element name, e.g. Class, State...
    * @param stereotypes a set of stereotypes (String's).
    */
   public void addAvailableStereotypes (String element, Set<String> stereotypes) {
      // An empty set is ignored so that no key maps to an empty set.
      if (element != null && stereotypes != null && stereotypes.isEmpty() == false) {
         Set<String> set = availableStereotypes.get(element);
         if (set != null)
            set.addAll(stereotypes);
         else {
            // The names are copied into a new set rather than storing the caller's set, so later
            // changes to the caller's set do not reach the profile.
            set = new HashSet<String> ();
            set.addAll(stereotypes);
            availableStereotypes.put(element, set);
         }
      }
   }

   /**
    * Save this profile to a file.
    *
    * @param filename a filename to save to.
    */
   public void save (String filename) {
      if (filename != null) {
         try {
            // Opens the file for overwrite with UTF-8, which matches the encoding declared in the
            // header written next.
            PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(filename, StandardCharsets.UTF_8)));
            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>");
            // The root carries a name attribute only when the name is non-empty, and it is printed
            // without a newline, so the first child follows on the same line.
            if (name != null && name.length() > 0) out.print("<Profile "+XMLUtil.getXMLAttributeString("name", name)+">");
            else out.print("<Profile>");
            if (stereotypes != null && stereotypes.size() > 0) {
               Iterator<Stereotype> iter = stereotypes.iterator();
               while (iter.hasNext()) {
                  final Stereotype stereotype = iter.next();
                  if (stereotype != null) {
                     String stName = stereotype.getName();
                     // Stereotypes with a null or empty name are skipped. Those with tags get an
                     // open/close pair around one Tag line per tag, and the rest are written as
                     // self-closing elements.
                     if (stName != null && stName.length() > 0) {
                        Map<String,String> tags = stereotype.getTags();
                        if (tags != null && tags.isEmpty() == false) {
                           out.println(" <Stereotype "+XMLUtil.getXMLAttributeString("name", stName)+">");
                           Iterator<String> iterations = tags.keySet().iterator();
                           while (iterations.hasNext()) {
                              String tag = iterations.next();
                              String tagval = tags.get(tag);
                              out.println("  <Tag "+XMLUtil.getXMLAttributeString("name", tag)+XMLUtil.getXMLAttributeString("value", tagval)+"/>");
                           }
                           out.println(" </Stereotype>");
                        }
                        else out.println(" <Stereotype "+XMLUtil.getXMLAttributeString("name", stName)+"/>");
                     }
                  }
               }
            }
            if (datatypes != null && datatypes.size() > 0) {
               Iterator<DataType> iter = datatypes.iterator();
               while (iter.hasNext()) {
                  final DataType datatype = iter.next();
                  if (datatype != null) {
                     String dtName = datatype.getName();
                     if (dtName != null && dtName.length() > 0) {
                        out.println(" <DataType "+XMLUtil.getXMLAttributeString("name", dtName)+"/>");
                     }
                  }
               }
            }
            if (availableStereotypes != null && availableStereotypes.size() > 0) {
               Iterator<String> iter = availableStereotypes.keySet().iterator();
               while (iter.hasNext()) {
                  String element = iter.next();
                  // Writes one line per element/stereotype pair. For example, Class mapped to
                  // {entity, boundary} yields two lines, both with element="Class".
                  Iterator<String> iterations = availableStereotypes.get(element).iterator();
                  while (iterations.hasNext()) {
                     // This local shadows the name field, so inside this loop it holds a
                     // stereotype name, not the profile name.
                     String name = iterations.next();
                     out.println(" <AvailableSteroetype "
                                 +XMLUtil.getXMLAttributeString("element", element)
                                 +XMLUtil.getXMLAttributeString("name", name)
                                 +"/>");
                  }
               }
            }
            out.println("</Profile>");
            out.close();
            // PrintWriter does not throw on write failures, so checkError after close is the only
            // way a failed write surfaces. It is turned into an IOException so the handler below
            // reports it.
            if (out.checkError())
               throw new IOException("Unable to write file: "+filename);
         }
         catch (IOException e) {
            // Write failures are reported on standard output when debug is set, and passed on to
            // the caller.
            if (debug == true) {
               System.out.println("Unable to write file: "+filename);
            }
            // Thrown from inside a catch clause, so the catch (Exception) that follows does not
            // intercept it. Failures to open or write the file reach the caller unchecked.
            throw new RuntimeException("Unable to write file: "+filename, e);
         }
         catch (Exception e) {
            // Any other exception is printed and then swallowed, and save returns normally with
            // the file possibly incomplete.
            if (debug == true) {
               System.out.println("Unable to write file: "+filename);
            }
         }
      }
   }
   
   /**
    * Load the profile from a file.
    *
    * @param filename the filename to load.
    */
   public void load (String filename) {
      if (filename != null) {
         try {
            // A missing or unreadable file throws FileNotFoundException, which is an IOException
            // handled at the end of this method.
            FileInputStream in = null;
            in = new FileInputStream(filename);
            
            Document doc = null;
            
            if (in != null) {
               ErrorMessageHandler errHandler = new ErrorMessageHandler(filename);
               doc = XMLUtil.parseXMLDocument(in, errHandler, false);
               if (errHandler.hasErrorOrWarning() == true) {
               }
            }
            
            if (doc != null) {
               Element docElem = doc.getDocumentElement();
               XMLUtil.stripWhiteSpace(docElem);
               
               // Matching uses getLocalName, which under DOM is null for elements built without
               // namespace support. The parse must therefore yield namespaced nodes for anything
               // to load.
               if ("Profile".equals(docElem.getLocalName())) {
                  // DOM getAttribute returns an empty string rather than null when the attribute
                  // is absent, so a file without a name attribute sets the name to "".
                  name = docElem.getAttribute("name");
                  
                  if (docElem.hasChildNodes()) {
                     NodeList children = docElem.getChildNodes();
                     if (children != null) {
                        final int count = children.getLength();
                        // Only direct children of the root are examined. Element names other than
                        // the three handled here are ignored.
                        for (int i=0; i<count; i++) {
                           Node child = children.item(i);
                           if (child.getNodeType() == Node.ELEMENT_NODE) {
                              Element elem = (Element) child;
                              String fname = elem.getLocalName();
                              if ("AvailableSteroetype".equals(fname)) {
                                 String element = elem.getAttribute("element");
                                 String name    = elem.getAttribute("name");
                                 // getAttribute never returns null, so the length checks are what
                                 // skip entries lacking either attribute.
                                 if (element != null && element.length() > 0
                                     && name != null && name.length() > 0)
                                    addAvailableStereotype(element, name);
                              }
                              if ("Stereotype".equals(fname)) {
                                 String name = elem.getAttribute("name");
                                 if (name != null && name.length() > 0) {
                                    Stereotype stereotype = new Stereotype(name);
                                    if (elem.hasChildNodes()) {
                                       NodeList kiddies = elem.getChildNodes();
                                       if (kiddies != null) {
                                          final int size = kiddies.getLength();
                                          for (int j=0; j<size; j++) {
                                             Node c = kiddies.item(j);
                                             if (c.getNodeType() == Node.ELEMENT_NODE) {
                                                Element tagElem = (Element) c;
                                                if ("Tag".equals(tagElem.getLocalName())) {
                                                   String tag    = tagElem.getAttribute("name");
                                                   String tagVal = tagElem.getAttribute("value");
                                                   // Tags with an empty name are skipped, while a
                                                   // missing value is stored as an empty string.
                                                   if (tag != null && tag.length() > 0)
                                                      stereotype.setTagValue(tag, tagVal);
                                                }
                                             }
                                          }
                                       }
                                    }
                                    // The stereotype is added even when it has no Tag children,
                                    // mirroring the self-closing form that save writes.
                                    addStereotype(stereotype);
                                 }
                              }
                              if ("DataType".equals(fname)) {
                                 String name = elem.getAttribute("name");
                                 if (name != null && name.length() > 0) {
                                    DataType datatype = new DataType(name);
                                    addDataType(datatype);
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
         catch (IOException e) {
            // Read and parse errors are printed to standard error and swallowed, so load returns
            // normally. A parse failure happens before any add call, so the collections are left
            // as they were.
            System.err.println("Error reading file " + filename + ": " + e.getMessage());
            e.printStackTrace(System.err);
         }
         catch (SAXParseException e) {
            // SAXParseException is a subclass of SAXException, so this handler must come before
            // the more general one, or the compiler would reject it as unreachable.
            System.err.println("Error "+filename+":" + e.getMessage());
            e.printStackTrace(System.err);
         }
         catch (SAXException e) {
            System.err.println("Error "+filename+":" + e.getMessage());
            e.printStackTrace(System.err);
         }
      }
   }
   
}
