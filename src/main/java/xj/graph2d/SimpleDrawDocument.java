package xj.graph2d;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import xj.graph2d.util.Rectangle2DFloat;
import xj.graph2d.util.XMLUtil;
import xj.lang.CodeWriter;
import xj.xml.util.XSLTUtil;

/**
 * SimpleDrawDocument simply stores all the shapes and provides basic I/O Op.
 * It also maintains shape selection set and interacts with UndoManager.
 */

public class SimpleDrawDocument extends Document
implements DrawDocument, DocumentConstants
{
   protected List<DrawShape> shapes = new ArrayList(); //all shapes
   protected Set<DrawShape> selectionSet = new HashSet(); //elements in selectionSet..encapsulated
   protected DrawShape selected = null; //current selected DrawShape ...
   protected Group group = null;
   protected UndoManager undoManager = new UndoManager();
   protected String author, title, description, organization;
   protected long creationTime, lastModificationTime; // in millisecs
   protected String filename;
   protected int filetype;
   protected int writeXMLMode = DrawShapeConstants.WRITE_XML_DEFAULT;
   protected String namespaceURI = null; // name space URI
   protected String namespacePrefix = null; // name space prefix
   protected boolean strictNamespace = false;
   protected boolean padDocumentBound = false;
   protected  static boolean useDefaultNamespace = true;
   protected static final boolean debug=false;
   protected static final String tempname="temp";

   public SimpleDrawDocument() {
      this(null);
   }

   public SimpleDrawDocument(Application a) {
      super(a);
      creationTime = lastModificationTime = System.currentTimeMillis();
   }
   /**
    * Return a new empty SimpleDrawDocument of exact class as this object
    */
   public SimpleDrawDocument makeDocument() {
      return new SimpleDrawDocument(application);
   }

   public SimpleDrawView makeView() {
      return new SimpleDrawView(this);
   }

   /**
    * Returns the number of shapes in this document ...
    */
   public final int count() {
      return shapes.size();
   }

   /**
    * Add the shape in this document
    */
   public void add(DrawShape shape) {
      add(shape, false);
   }

   public void add(DrawShape shape, boolean selected) {
      shapes.add(shape);
      if(selected) this.selected = shape;
      if(listener != null) listener.shapeAdded(shape); //notify the view
   }

   /**
    * Insert a shape at position. Nothing will be inserted if 'shape' is null.
    */
   public void add(int position, DrawShape shape) {
      if(shape != null) {
         int n = shapes.size();
         if(position<0) position=0;
         if(position>n) position=n;
         shapes.add(position, shape);
         if(listener != null) listener.shapeAdded(shape);
      }
   }
   /**
    * Find a shape
    */
   public int find(DrawShape shape) {
      if(shape != null) {
         int n=shapes.size();
         for(int i=0; i<n; i++) {
            if(shape == shapes.get(i)) return i;
         }
      }
      return -1; //not found
   }
   /**
    * Remove specified shape from the shape list,
    * Notice the group will not be affected.
    */
   public void remove(DrawShape shape) {
      if(shape != null) {
         int n=shapes.size();
         for(int i=0; i<n; i++) {
            if(shape == shapes.get(i)) {
               shapes.remove(i);
               if(listener != null) listener.shapeRemoved(shape);
               return;
            }
         }
      }
   }
   /**
    * @param i index to the shape to be removed
    */
   public void remove(int i) {
      if(listener != null) {
         DrawShape shape = shapes.get(i);
         listener.shapeRemoved(shape);
      }
      shapes.remove(i);
   }
   /**
    * clear all shapes including group
    */
   public void removeAll() {
      shapes.clear();
      group=null;
      if(listener != null) listener.refresh();
   }
   /**
    * Get the shape at the position of the idx in the internal array, 0-based
    * @param idx of the shape to be get
    * @return the shape being queried, null if the idx is out of range
    **/
   public DrawShape get(int idx) {
      if(idx>=0 && idx<shapes.size())
         return shapes.get(idx);
      else
         return null;
   }
   /**
    * Return a list of all the shapes that are still active ...
    */
   public List<DrawShape> getShapes() {
      return shapes;
   }
   /**
    * Return an iterator
    */
   public Iterator<DrawShape> iterator() {
      return shapes.iterator();
   }

   /*
    * methods that interact with view and listener
    */

   public void shapeChanged(DrawShape shape) {
      if(shape != null && listener != null) listener.shapeChanged(shape);
   }

   public void shapeAdded(DrawShape shape) {
      if(shape != null && listener != null) listener.shapeAdded(shape);
   }

   public void shapeRemoved(DrawShape shape) {
      if(shape != null && listener != null) listener.shapeRemoved(shape);
   }

   public void refresh() {
      if(listener != null) listener.refresh();
   }

   /*
    * Selection is a view issue. The controller may set the current selected shape
    */

   /**
    * Returns the current selected DrawShape
    */
   public DrawShape getSelectedShape() {
      return selected;
   }
   /**
    * sets the current selected DrawShape
    */
   public void setSelectedShape(DrawShape shape) {
      setSelectedShape(shape, true); //send notification to the view by default...
   }

   public void setSelectedShape(DrawShape shape, boolean select) {
      selected = shape;
      if(select && listener != null) listener.shapeSelected(selected);//current element will be displayed as selected
   }
   /**
    * Flip the selection status of a shape.
    * If the shape is in the selectionSet, it will be removed from the set.
    * Otherwise, it will be added to the set. Nothing will be done if 'shape' is null.
    */
   public void flipSelection(DrawShape shape) {
      if(shape != null) {
         if(selectionSet.contains(shape))
            selectionSet.remove(shape);
         else
            selectionSet.add(shape);
      }
      if(listener != null) listener.selectionSetUpdated();
   }
   /**
    * Add a shape into the selection set
    */
   public void addSelection(DrawShape shape) {
      if(shape != null)
         selectionSet.add(shape);
      if(listener != null) listener.selectionSetUpdated();
   }
   /**
    * Check if an object is in the selection set...
    */
   public boolean inSelectionSet(DrawShape shape) {
      return selectionSet.contains(shape);
   }
   /**
    * Inform the view selectionset is updated
    */
   public void selectionSetUpdated() {
      if(listener != null) listener.selectionSetUpdated();
   }
   /**
    * Clear all shapes from the selection set
    */
   public void clearSelectionSet() {
      selectionSet.clear();
      if(listener != null) listener.selectionSetUpdated();
   }
   /**
    * Return the internal selection set.
    */
   public Set<DrawShape> getSelectionSet() {
      return selectionSet;
   }

   /*
    * grouping
    */

   public Group getGroup() {
      return group;
   }

   /**
    * Set the group.
    */
   public void setGroup(Group s) {
      setGroup(s, false);
   }
   /**
    * Set a new group
    * @param removeShapes specifies whether the shapes in the group should be removed from the shape array
    */
   public void setGroup(Group s, boolean removeShapes) {
      if(removeShapes) {
         Iterator itr=s.allShapes();
         while(itr.hasNext()) {
            DrawShape shape=(DrawShape)itr.next();
            if(shape != null && shape.isZeroSize() == false) {
               //remove the shape from the array
               int n=shapes.size();
               for(int i=0; i<n; i++) {
                  if(shape == shapes.get(i)) {
                     shapes.remove(i);
                     break;
                  }
               }
            }
         }
      }
      group = s;
      if(listener != null) {
         listener.refresh();
         listener.shapeSelected(group);
      }
   }
   /**
    * Make a group of shapes. Remove the listed shapes from array and
    * add them to the group.
    * @param list arraylist of shapes to make group of
    * @param autosize makes the group fit components snugly
    */
   public void makeGroup(List list, boolean autosize) {
      if(list != null && list.size() > 0) {
         Group shape1 = new RectangularGroup();
         Iterator itr = list.iterator();
         while(itr.hasNext()) {
            DrawShape shape = (DrawShape)itr.next();
            if(shape != null && shape.isZeroSize() == false) {
               //remove the shape from the array
               int n=shapes.size();
               for(int i=0; i<n; i++) {
                  if(shape == shapes.get(i)) {
                     shapes.remove(i);
                     shape.setSearchable(false);
                     shape1.addShape(shape);
                     break;
                  }
               }
            }
         }
         if(autosize) shape1.fitComponents();
         group = shape1;
         if(listener != null) {
            listener.refresh();
            listener.shapeSelected(group);
         }
      }
   }
   /**
    * add all shapes fits the domain of of this new group and remove them from the normal
    * shape array..notice the shape factored in is the first level.
    */
   public void makeGroup(Group s, boolean autosize) {
      if(s != null && s instanceof RectangularGroup) {
         group = s;
         Iterator itr = shapes.iterator(); //test all the shape if it fits in the domain of this composition.
         while(itr.hasNext()) {
            DrawShape shape = (DrawShape)itr.next();
            if(shape != null && shape.isZeroSize() == false && group.contains(shape)) {
               shape.setSearchable(false);
               group.addShape(shape);
               itr.remove();
            }
         }
         if(autosize) group.fitComponents();
         if(listener != null) {
            listener.refresh();
            listener.shapeSelected(group);
         }
      }
   }
   /**
    * Select a group
    */
   public void selectGroup(Group s) {
      if(s != null && listener != null) {
         listener.shapeSelected(s);
      }
   }
   /**
    * Ungroup the group
    */
   public Group ungroup() {
      Group g = group;
      if(g != null) {
         ungroup(g);
         group=null;
         if(listener != null) listener.refresh();
      }
      return g;
   }

   public void ungroup(Group s) {
      ungroup(s, false);
   }
   /*
    * Ungroup a given Group. Its group children will be added to current array.
    * @param removeFromGroup : true if the children are to be removed from the group while ungrouping
    */
   public void ungroup(Group s, boolean removeFromGroup) {
      if(s != null) {
         //add the shape to the shapes array
         Iterator itr=s.allShapes();
         while(itr.hasNext()) {
            DrawShape shape = (DrawShape)itr.next();
            if(shape != null) {
               shape.setSearchable(true);
               shape.setParent(null);
               add(shape);
               if(removeFromGroup) itr.remove();
            }
         }
         s.deactivate();
      }
   }
   /**
    * Get the bounding rectangle of this drawing ...
    * @return rect is the bounding rect of the drawing ...
    */
   public Rectangle2D getBounds() {
      int count = shapes.size(); //get the number of shapes...
      Rectangle2D rect = new Rectangle2DFloat();
      if(count>0) {
         boolean firstTime=true;
         //loop thru all the shape in the array and take the union with previous bounds
         for(int i=0; i<count; i++) {
            Rectangle2D r = shapes.get(i).getBounds();
            if(!Double.isNaN(r.getX()) && !Double.isNaN(r.getY()) && !Double.isNaN(r.getWidth()) && !Double.isNaN(r.getHeight())) {
               if(firstTime) {
                  //use the borderline defined by the first shape
                  rect.setRect((float)r.getX(), (float)r.getY(), (float)r.getWidth(), (float)r.getHeight());
                  firstTime=false;
               }
               else {
                  //take union
                  Rectangle2D.union(rect, r, rect);
               }
            }
         }
      }
      if(rect != null) {
         if(padDocumentBound) {
            float padding = 10f;
            rect.setRect((float) rect.getX()-padding, (float) rect.getY()-padding,
                         (float) rect.getWidth()+ 2.0f*padding+1.0f, (float) rect.getHeight()+ 2.0f*padding+1.0f);
        }
        return rect;
      }
      else return new Rectangle2DFloat();
   }

   public void moveAll(float dx, float dy) {
      int count = shapes.size(); //get the number of shapes
      if(count>0) {
         for(int i=0; i<count; i++) {
            shapes.get(i).move(dx, dy);
         }
      }
   }

   /**
    * Search for a shape containing the point. The group is tried first.
    * For each search result, the result itself or its nearest ancestor that is neither
    * 'skip' nor a descendant of 'skip' is returned.
    * @param point is the point to search
    * @param skip specifies a DrawShape that will be skipped from the search. Useful when trying to find a shape
    * affected by another shape and two will be interchanged
    */
   public DrawShape search(Point2D point, DrawShape skip) {
      // 65536 is the inside status for a point outside the shape
      if(group != null && (group.isInside(point) != DrawShapeConstants.PointOutside) && group != skip) return group;
      //first search in the shape list
      List results = DrawShapeSearch.searchAll(iterator(), point, skip);
      if(results != null) {
         int n = results.size();
         for(int i=0; i<n; i++) {
            //find the shape that is not one of the shape members of 'skip'
            DrawShape s = ((DrawShapeSearch.Result)results.get(i)).shape;
            while(s != null) {
               if(s == skip || s.isDescendantOf(skip)) {
                  //continue to search parents
                  s = s.getParent();
               } else {
                  return s;
               }
            }
         }
      }
      return null; //none of the shapes at level 0 is the ancestor of any of the search result
   }

   /**
    * Returns a search result based on the point, inside status and depth
    */
   public DrawShapeSearch.Result search(Point2D point) {
      if(group != null) {
         int isIn = group.isInside(point);
         if(isIn != DrawShapeConstants.PointOutside) return new DrawShapeSearch.Result(group, isIn);
      }
      return DrawShapeSearch.search(iterator(), point, DrawShapeSearch.BEST_MATCH);
   }

   /**
    * Check if a point lies outside all shapes and the group
    */
   public boolean isOutside(Point2D p) {
      int n = shapes.size();
      for(int i=0; i<n; i++)
         if(shapes.get(i).isOutside(p) == false) return false;
      if(group!=null && group.isOutside(p) == false) return false;
      return true;
   }

   /**
    * Get the UndoManager object ...
    */
   public UndoManager getUndoManager() {
      return undoManager;
   }
   /**
    * Reset the UndoManager, clearing all its commands
    */
   public void resetUndoManager() {
      if(undoManager != null) undoManager.reset();
   }
   /**
    * Add a command to the undo manager.
    *
    * WARNING: normally, you use executeCommand() instead of addCommand()
    */
   public void addCommand(Command o) {
      if(o != null)
         undoManager.addCommand(o);
   }
   public void executeCommand(Command o) {
      if(o != null)
         undoManager.executeCommand(o);
   }

   /**
    * Invoked an undo operation on the last command ...
    */
   public void undoCommand() {
      undoManager.undoCommand();
   }
   /**
    * Invoked an redo operation on the last command ...
    */
   public void redoCommand() {
      undoManager.redoCommand();
   }

   //removes the last command from the undo manager
   public void revokeLastCommand() {
      undoManager.revokeLastCommand();
   }

   /*
    * Methods for loading/saving file
    */

   public void newFile() {
      title = null;
      description = null;
      resetUndoManager();
      setChanged();
      removeAll();
      setCanvasWidth(1000.0f);
      setCanvasHeight(800.0f);
      notifyObservers("canvas dimension");
      clearChanged();
      creationTime = System.currentTimeMillis();
   }

   public void closeFile() {
   }

   /**
    * Parse the filename to extract the core name for the file
    */
   public static String getNameFromFilename(String s) {
      if(s != null) {
         int i = s.lastIndexOf(File.separatorChar);
         if(i >=0) s=s.substring(i+1);
         i = s.lastIndexOf('.');
         if(i >=0) return s.substring(0, i);
      }
      return s;
   }

   //remembers the filename and derives the document name from it
   public void openFile(String filename, int filetype)
   throws IOException, DocumentException
   {
      this.filename = filename;
      this.name = getNameFromFilename(filename);
   }
   //returns true if file saved
   public boolean saveFile()
   throws IOException, DocumentException
   {
      return (filename != null)? saveFile(filename, filetype, false) : false;
   }

   //returns true if file saved
   public boolean saveFile(String filename, int filetype, boolean checkOverwrite)
   throws IOException, DocumentException
   {
      return false;
   }
   //check document changed flag...and save the file into a different name if document has changed
   public void autoSaveFile() {
      if(isDocumentChanged()) {
         try { saveXMLFile(autoSaveFileName()); }
         catch (IOException exception) { }
         catch (DocumentException exception) { }
      }
   }
   //return the filename for auto save
   protected String autoSaveFileName() {
      return (filename != null)? filename + "~" : "autosave.xml~";
   }

   /*
    * General fileIO: open and save files
    */

   public void openSerializedFile(String aFile) throws IOException, ClassNotFoundException {
      ObjectInputStream in = new ObjectInputStream(new FileInputStream(aFile));
      // Only the program's classes and the JDK value classes that a drawing holds are read.
      in.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
            "xj.**;java.lang.*;java.util.*;java.awt.*;java.awt.geom.*;javax.swing.ImageIcon;!*"));
      try {
         shapes = (List)in.readObject();
      }
      finally {
         in.close();
      }
      filename = aFile;
      name = getNameFromFilename(aFile);
      if(listener != null) listener.refresh();
   }

   public void saveSerializedFile(String aFile) throws IOException {
      lastModificationTime = System.currentTimeMillis();
      ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(aFile));
      try {
         out.writeObject(shapes);
      }
      finally {
         out.close();
      }
      System.out.println("Save drawing to "+ aFile);
   }

   public boolean openXMLFile(String filename) throws IOException, DocumentException
   {
      removeAll(); //clear everything
      //get the DOM of the document
      try {
         org.w3c.dom.Document doc = XMLUtil.parseXMLDocument(filename, false);
			if(doc == null) return false;
         String namespace = null;
         if(strictNamespace && namespaceURI != null && namespaceURI.length()>0)
            namespace = namespaceURI;
         Element ele = doc.getDocumentElement();
         String ns = ele.getNamespaceURI();
         if((namespace == null || namespace.equals(ns))&& "Document".equals(ele.getLocalName())) {
            String str = ele.getAttribute("type");
            setDocumentType(toDocumentType(str));
            NodeList children = ele.getChildNodes();
            if(children != null) {
               int size = children.getLength();
               for(int i=0; i<size; i++) {
                  Node node = children.item(i);
                  ns = node.getNamespaceURI();
                  if(namespace == null || namespace.equals(ns)) {
                     if("Properties".equals(node.getLocalName()))
                     {
                        processDocumentProperties(node, namespace);
                     }
                     else if("TimeStamp".equals(node.getLocalName()))
                     {
                        processDocumentTimeStamp(node, namespace);
                     }
                     else if("Settings".equals(node.getLocalName()))
                     {
                        processDocumentSettings(node, namespace);
                     }
                     else if("Shapes".equals(node.getLocalName()))
                     {
                        processDocumentShapes(node, namespace);
                     }
                     else if(node.getNodeType()==Node.ELEMENT_NODE)
                     {
                        processDocumentChild(node, namespace);
                     }
                  }
               }
            }
         }
         this.filename = filename;
         this.name = getNameFromFilename(filename);
         if(listener != null) listener.refresh();
         return true;
      }
      catch(SAXParseException exception) {
         throw new DocumentException("Error in loading file " + filename +": "+ exception.getMessage(), exception);
      }
      catch(SAXException exception) {
         throw new DocumentException("Error in loading file " + filename +": "+ exception.getMessage(), exception);
      }

   }

   //<!-- [document properties (author, title, description, organization)] -->
   protected void processDocumentProperties(Node ele, String namespace) {
      if(ele != null && "Properties".equals(ele.getLocalName())) {
         NodeList children = ele.getChildNodes();
         if(children != null) {
            int count = children.getLength();
            for(int j=0; j<count; j++) {
               Node node = children.item(j);
               String ns = node.getNamespaceURI();
               if(node.getNodeType()==Node.ELEMENT_NODE && (namespace == null || namespace.equals(ns))) {
                  String pName = node.getLocalName();
                  Node node1 = node.getFirstChild();
                  String value = null;
                  if(node1 != null) {
                     int t = node1.getNodeType();
                     if(t==Node.TEXT_NODE || t== Node.CDATA_SECTION_NODE) value=node1.getNodeValue();
                  }
                  if("Author".equals(pName)) {
                     author=value;
                  }
                  else if("Title".equals(pName)) {
                     title=value;
                  }
                  else if("Description".equals(pName)) {
                     description=value;
                  }
                  else if("Organization".equals(pName)) {
                     organization=value;
                  }
               }
            }
         }
      }
   }
   //<!-- [document time stamp] -->
   protected void processDocumentTimeStamp(Node node, String namespace)
   {
      if(node != null && "TimeStamp".equals(node.getLocalName()) && node.getNodeType()==Node.ELEMENT_NODE) {
         Element ele = (Element)node;
         String value1=ele.getAttribute("c");
         String value2=ele.getAttribute("m");
         try {
            creationTime=Long.parseLong(value1);
         }
         catch(NumberFormatException e) { }

         try {

            lastModificationTime=Long.parseLong(value2);
         }
         catch(NumberFormatException e) { }

      }
   }

   protected void processDocumentSettings(Node node, String namespace) {
      if(node != null && "Settings".equals(node.getLocalName())) {
         NodeList children = node.getChildNodes();
         if(children != null) {
            int size = children.getLength();
            for(int i=0; i<size; i++) {
               Node child = children.item(i);
               String ns = child.getNamespaceURI();
               if(child.getNodeType()==Node.ELEMENT_NODE && (namespace == null || namespace.equals(ns))) {
                  String pName = child.getLocalName();
                  Element ele = (Element)child;
                  if("Canvas".equals(pName)) {
                     float w=DEFAULT_CANVAS_WIDTH, h=DEFAULT_CANVAS_HEIGHT;
                     try { w = Float.parseFloat(ele.getAttribute("width")); }
                     catch(NumberFormatException e) { }
                     try { h = Float.parseFloat(ele.getAttribute("height")); }
                     catch(NumberFormatException e) { }
                     int xunit = UNIT_PIXEL;
                     try { xunit= Integer.parseInt(ele.getAttribute("unit")); }
                     catch(NumberFormatException e) { }
                     setUnit(xunit); //unit is set before the canvas dimension
                     setCanvasWidth(w);
                     setCanvasHeight(h);
                     setChanged();
                     notifyObservers("canvas dimension");
                     clearChanged();
                  }
                  else if("Margin".equals(pName)) {
                     try { setMarginWidth(Float.parseFloat(ele.getAttribute("width"))); }
                     catch(NumberFormatException e) { }
                     try { setMarginHeight(Float.parseFloat(ele.getAttribute("height"))); }
                     catch(NumberFormatException e) { }
                  }
               }
            }
         }
      }
   }
   protected void processDocumentShapes(Node node, String namespace) {
      if(node != null && "Shapes".equals(node.getLocalName()))
      {
         NodeList shape_list=node.getChildNodes();
         if(shape_list != null)
         {
            int i, count=shape_list.getLength();
            for(i=0; i<count; i++)
            {
               Node node1=shape_list.item(i);
               String ns = node1.getNamespaceURI();
               if(node1.getNodeType()==Node.ELEMENT_NODE && (namespace == null || namespace.equals(ns)))
               {
                  DrawShapeBase shape = DrawShapeBase.makeShapeFromXML((Element)node1, namespace);
                  if(shape != null)
                     shapes.add(shape);
               }
            }
         }
      }
   }

   protected void processDocumentChild(Node node, String namespace) {
   }

   //returns true if file saved
   public boolean saveSerializedFile(String filename, boolean checkOverwrite) throws IOException
   {
      if(checkOverwrite && checkWriteFile(filename)==false) return false;
      saveSerializedFile(filename);
      return true;
   }

   //returns true if file saved
   public boolean saveXMLFile(String filename, boolean checkOverwrite) throws IOException, DocumentException
   {
      if(checkOverwrite && checkWriteFile(filename)==false) return false;
      saveXMLFile(filename);
      return true;
   }

   protected boolean checkWriteFile(String filename)
   {
      if(filename != null)
      {
         File f = new File(filename ); //if file already exists
         if(f.exists()==true)
         {                    //verify if overwrite
            int response=JOptionPane.showConfirmDialog(null, "The file "+ filename +" already exists.\n" +
             "Do you want to overwrite the existing file?", "Overwrite the existing file?", JOptionPane.YES_NO_OPTION);
            if(response != JOptionPane.YES_OPTION) return false;
         }
      }
      return true;
   }

   public void saveXMLFile(String aFile) throws IOException, DocumentException
   {
      lastModificationTime = System.currentTimeMillis();
      FileOutputStream fileos = new FileOutputStream(aFile );
      PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(fileos, "UTF8")));
      //create a code writer for the file ...
      CodeWriter cw = new CodeWriter(out);
      cw.setIndentSize(1);
      try {
         writeXML(cw);
      }
      finally {
         cw.close();
      }
   }

   public void writeXML(CodeWriter cw) throws IOException, DocumentException {
      writeXML(cw, writeXMLMode);
   }
   //writes the whole document as XML
   public void writeXML(CodeWriter cw, int mode) throws IOException, DocumentException
   {
      if(cw != null) {
         try {
            cw.println("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>");
            writeXMLDocumentHeader(cw);
            writeXMLDocumentProperties(cw);
            writeXMLDocumentShapes(cw, mode, (useDefaultNamespace) ? null : namespacePrefix);
            cw.thisIndentDec();
            writeXMLDocumentFooter(cw);
         }
         catch (Exception e) { throw new DocumentException("Error in saving document", e); }
      }
   }
   //write header ......
   public void writeXMLDocumentHeader(CodeWriter cw) {
      if(cw != null) {
         String str = getAppName();
         if(str != null) cw.println("<!-- Created by "+ str +" "+ new java.util.Date() +" -->");
         String version = getVersion();
         String relDate=getReleaseDate();
         if(version == null) version= "3.1";
         if(relDate != null) version += "/"+ relDate;
         str = DrawShapeBase.getPrefixedName("Document", (useDefaultNamespace) ? null : namespacePrefix);
         cw.print("<"+ str);
         if(namespaceURI != null && namespaceURI.length()>0)
         {
            cw.print(" xmlns");
            if(useDefaultNamespace == false && namespacePrefix != null && namespacePrefix.length()>0) cw.print(":"+namespacePrefix);
            cw.print("=\""+namespaceURI+"\"");
         }
         cw.print(" type=\"" + doctype + "\"");
         cw.println(" version=\"" + version + "\">");
         cw.thisIndentInc();
         str = DrawShapeBase.getPrefixedName("TimeStamp", (useDefaultNamespace) ? null : namespacePrefix);
         cw.println("<"+str+" c=\"" + creationTime +"\" m=\"" + lastModificationTime + "\">");
         cw.thisIndentInc();
         String name=DrawShapeBase.getPrefixedName("Created", (useDefaultNamespace) ? null : namespacePrefix);
         cw.println("<"+name+">"+XSLTUtil.filterXMLText(new java.util.Date(creationTime).toString()) + "</"+name+">");
         name=DrawShapeBase.getPrefixedName("LastModified", (useDefaultNamespace) ? null : namespacePrefix);
         cw.println("<"+name+">" + XSLTUtil.filterXMLText(new java.util.Date(lastModificationTime).toString()) + "</"+name+">");
         cw.thisIndentDec();
         cw.println("</"+str+">");
      }
   }
   //write properties of the document
   public void writeXMLDocumentProperties(CodeWriter cw) {
      if(cw != null) {
         if(author != null || title != null || description != null || organization != null) { //write properties only if one of them is non-null
            String str = DrawShapeBase.getPrefixedName("Properties", (useDefaultNamespace) ? null : namespacePrefix);
            cw.println("<"+ str +">");
            cw.thisIndentInc();
            if(author != null) {
               String name=DrawShapeBase.getPrefixedName("Author", (useDefaultNamespace) ? null : namespacePrefix);
               cw.println("<"+name+">" + XSLTUtil.filterXMLText(author) + "</"+name+">");
            }
            if(title != null) {
               String name=DrawShapeBase.getPrefixedName("Title", (useDefaultNamespace) ? null : namespacePrefix);
               cw.println("<"+name+">" + XSLTUtil.filterXMLText(title) + "</"+name+">");
            }
            if(description != null) {
               String name=DrawShapeBase.getPrefixedName("Description", (useDefaultNamespace) ? null : namespacePrefix);
               cw.println("<"+name+">" + XSLTUtil.filterXMLText(description) + "</"+name+">");
            }
            if(organization != null) {
               String name=DrawShapeBase.getPrefixedName("Organization", (useDefaultNamespace) ? null : namespacePrefix);
               cw.println("<"+name+">" + XSLTUtil.filterXMLText(organization) + "</"+name+">");
            }
            cw.thisIndentDec();
            cw.println("</"+ str +">");
         }
         String str = DrawShapeBase.getPrefixedName("Settings", (useDefaultNamespace) ? null : namespacePrefix);
         cw.println("<"+ str +">");
         cw.thisIndentInc();
         //write the canvas width, height and unit ...
         String name = DrawShapeBase.getPrefixedName("Canvas", (useDefaultNamespace) ? null : namespacePrefix);
         cw.println("<"+name+" unit=\"" + unit + "\" width=\"" + canvasWidth + "\" height=\"" + canvasHeight + "\"/>");
         name = DrawShapeBase.getPrefixedName("Margin", (useDefaultNamespace) ? null : namespacePrefix);
         cw.println("<"+name+" width=\"" + marginWidth+ "\" height=\""+marginHeight+"\"/>");

         cw.thisIndentDec();
         cw.println("</"+ str +">");

      }
   }
   //write footer of the document
   public void writeXMLDocumentFooter(CodeWriter cw) {
      if(cw != null) {
         String str = DrawShapeBase.getPrefixedName("Document", (useDefaultNamespace) ? null : namespacePrefix);
         cw.println("</"+ str +">");
      }
   }
   public void writeXMLDocumentShapes(CodeWriter cw, String namespace) {
      writeXMLDocumentShapes(cw, 0, namespace);
   }
   /**
    * Write xml with specified namespace prefix
    * @param cw CodeWriter to write
    * @param mode is the write mode
    * @param namespace prefix of the namespace to be used. if null, use default namespace (no prefix)
    */
   public void writeXMLDocumentShapes(CodeWriter cw, int mode, String namespace) {
      if(cw != null) {
         String str = DrawShapeBase.getPrefixedName("Shapes", namespace);
         if(shapes != null) {
            cw.println("<"+ str +">");
            cw.thisIndentInc();
            int n = shapes.size();
            for(int i=0; i<n; i++) {
               DrawShape shape = shapes.get(i);
               if(shape != null) {
                  shape.writeXML(cw, mode, namespace);
               }
            }
            if(group != null) {
               //traverse the group and write out its shapes
               Iterator groupItr = group.allShapes(); //get all shapes of the group
               while(groupItr.hasNext()) {
                  DrawShape shape = (DrawShape)groupItr.next();
                  if(shape != null) {
                     shape.writeXML(cw, mode, namespace);
                  }
               }
            }
            cw.thisIndentDec();
            cw.println("</" + str + ">");
         }
         else cw.println("<"+str+"/>"); //print empty tag
      }
   }

   public SimpleDrawDocument cloneDocument() {
      SimpleDrawDocument doc = makeDocument();
      String name = tempname+ System.currentTimeMillis()%10000;
      try {
         saveXMLFile(name); //temporary file named "temp" + time
         doc.openXMLFile(name);
      }
      catch(IOException e) {
         e.printStackTrace();
      }
      catch(DocumentException e) {
         e.printStackTrace();
      }
      new File(name).delete();
      return doc;
   }

   public String getAuthor() { return author; }
   public void setAuthor(String str) { author = str; }
   //document title
   public String getTitle() { return title; }
   public void setTitle(String str) { title = str; }
   //document description
   public String getDescription() { return description; }
   public void setDescription(String str) { description = str; }
   //organization
   public String getOrganization() { return organization; }
   public void setOrganization(String str) { organization = str; }
   //document time stamp ...
   public long getCreationTime() { return creationTime; }
   public long getLastModificationTime() { return lastModificationTime; }
   //filename of the document, may be null
   public void setFilename(String str) { filename = str; }
   public String getFilename() { return filename; }
   //filetype of the document
   public void setFiletype(int type) { filetype=type; }
   public int getFiletype() { return filetype; }
   public void setNamespace(String uri, String prefix) { namespaceURI = uri; namespacePrefix = prefix; }
   public String getNamespaceURI() { return namespaceURI; }
   public String getNamespacePrefix() { return namespacePrefix; }
   public int getWriteXMLMode() { return writeXMLMode; }
   public void setWriteXMLMode(int mode) { writeXMLMode=mode; }

   public boolean isStrictNamespace() { return strictNamespace; }
   public void setStrictNamespace(boolean flag) { strictNamespace=flag; }

   public boolean isDocumentChanged() { return undoManager.isChanged(); }

   public void dump() {
      System.out.println("SimpleDrawDocument shapes dump begin =======");
      int sz = shapes.size();
      for (int i=0; i < sz; i++) {
         dumpShape(shapes.get(i), ""+i);
      }
      System.out.println("SimpleDrawDocument shapes dump end =========");
   }

   public void dumpShape(DrawShape shape, String idx) {
      if (shape != null) {
         System.out.println("shape["+ idx + "]=@" + Integer.toHexString(shape.hashCode()) + " " + shape);
         if (shape.getShapeCount() > 0) {
            int i = 0;
            for (Iterator itr = shape.allShapes(); itr.hasNext(); ) {
               dumpShape((DrawShape)itr.next(), idx+"."+i++);
            }
         }
      }
   }
}
