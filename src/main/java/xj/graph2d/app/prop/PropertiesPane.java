package xj.graph2d.app.prop;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import xj.graph2d.DrawShape;
import xj.graph2d.GraphDocument;
import xj.graph2d.ModelListener;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.app.DrawApp;
import xj.meta.ModelElement;
import xj.model.uml.UMLDiagram;

/**
 *  Abstract class for a main properties pane
 */
public abstract class PropertiesPane extends JPanel
{
  /**
   * Construct a PropertyPane with the default capacity.
   */
  public PropertiesPane(DrawApp theMain)
  {
    // A capacity of 0 makes the other constructor use the default ArrayList size.
    this(0, theMain);
  }

  /**
   * Construct a PropertyPane.
   * @param capacity the estimated capacity of entries
   */
  public PropertiesPane(int capacity, DrawApp theMain)
  {
    main = theMain;
    if (capacity > 0) propEntries = new ArrayList(capacity);
    else propEntries = new ArrayList();

    setLayout(new BorderLayout());
    mainPanel = new GridPanel();
    add(new JScrollPane(mainPanel), BorderLayout.CENTER);
  }

  /**
   * Add a row to this property pane and associate a ModelPropetyField
   * with it. The latter is responsible to update the corresponding
   * model value if that changes. For example, changes to a filed for
   * a ColorIcon would update the ColorIcon.
   * @param name  the displayed name of the property
   * @param value the editable property value
   * @param field the ModelPropertyField associated with the row
   * @param justify the justification of the row
   */
  protected void addRow(String name, JComponent value,
    ModelPropertyField field, int justify)
  {

    // A row without an editor component is skipped entirely: nothing is shown and the field is not
    // registered for updates.
    boolean b = (value != null && propEntries != null);
    if (b)
    {
      mainPanel.addRow(name, value, justify);
      propEntries.add(new PropertyEntry(name, value, field));
    }
  }

  /**
   * Add a component without associating with a ModelPropertyField and produce
   * visually pleasing spaces across the component.
   * @param value the component to be added
   */
  public void addRow(JComponent value)
  {
    addRow(value, null);
  }

  /**
   * Add a component and associate it with one or more ModelPropertyFields.
   * @param value the component to be added, can be a multiline text area
   * @param fields an array of ModelPropertyFields, can be null
   */
  public void addRow(JComponent value, ModelPropertyField[] fields)
  {
    if (value != null)
    {
      mainPanel.addRow(value, 10);
      // The component is shown, but only the given fields go into propEntries, so they are updated
      // without a labelled row of their own.
      if (fields != null) addModelPropertyFields(fields);
    }
  }

  /**
   * Add a ModelPropertyField to the properties pane and display its name
   * and editor in a grid row.
   * @param field the ModelPropertyField to be added
   */
  public void addRow(ModelPropertyField field)
  {
    if (field != null)
      addRow(field.getDisplayName(), field.getEditor(), field, 17);
  }

  /**
   * Add a filler component to fill out the grid pane.
   */
  public void addFiller()
  {
    mainPanel.addFiller();
  }

  /**
   * Add one of more model property fields to the properties pane but do not
   * display a label or its editor.
   * @param fields an array of ModelPropertyFields
   */
  public void addModelPropertyFields(ModelPropertyField[] fields)
  {
    if (fields != null)
    {
      int len = fields.length;
      for (int i = 0; i < len; i++)
      {
        ModelPropertyField field = fields[i];
        // Fields are registered for updates only and mainPanel is not touched; null array slots
        // are skipped.
        if (field != null)
          propEntries.add(new PropertyEntry(field.getDisplayName(),
                                          field.getEditor(),
                                          field));
      }
    }
  }

  /**
   * Set the current drawing element and initialize components of the pane
   */
  public void setDrawShape(DrawShape shape, DrawApp theMain)
  {
    if (debug)
      System.out.println("PropertiesPane.setDrawShape() @1");

    // A null shape leaves the current shape, application and model unchanged.
    if (shape != null)
    {
      curShape = shape;
      main = theMain;

      // If the diagram element has a model listener, call its updateModel()
      // method first so visual attributes are copied to the model. Then the
      // propert views get the updated model values.
      ModelListener listener = shape.getModelListener();
      if (listener != null)
      {
        if (debug)
          System.out.println(
          "PropertiesPane.setDrawShape() modelListener != null");
        listener.updateModel();
      }
      if (debug)
        System.out.println("PropertiesPane.setDrawShape() @2");

      model = shape.getModel();
      // A shape without a model sets model to null, and the editors keep their previous values.
      if (model != null) setValues();
    }
    if (debug)
      System.out.println("PropertiesPane.setDrawShape() @3");
  }

  /**
   * Set component values of this PropertiesPane.
   * Loops through all entries in the property entry list, passes the current
   * model, shape and application to their fields and updates the editors.
   */
  public void setValues()
  {
    // Editing mode is off while editors are loaded from the model and is switched on again at the
    // end, even when nothing was loaded.
    setEditingMode(false);
    if (model != null && propEntries != null)
    {

      int size = propEntries.size();
      for (int i = 0; i < size; i++)
      {
        PropertyEntry entry = (PropertyEntry) propEntries.get(i);

        if (entry != null)
        {
          ModelPropertyField field = entry.field;
          if (field != null)
          {
            // Model, shape and application are handed over before updateEditorValue(), which may
            // read any of them.
            field.setModel(model);
            field.setShape(curShape);
            field.setMain(main);
            field.updateEditorValue();
          }
        }
      }
    }
    setEditingMode(true);
  }

  /**
   * Toggle the editing modes of all model property fields between true and false.
   * @param b the boolean value to set model property fields into editing mode
   */
  protected void setEditingMode(Boolean b)
  {
    // With no model, the editing mode of the fields is left unchanged.
    if (model != null && propEntries != null)
    {
      int size = propEntries.size();
      for (int i = 0; i < size; i++)
      {
        PropertyEntry entry = (PropertyEntry) propEntries.get(i);
        if (entry != null && entry.field != null)
          entry.field.setEditingMode(b);
      }
    }
  }

  /**
   * Get the UML model from the drawing document.
   * @return the UML Model of this drawaing document
   */
  public UMLDiagram getCurrentUMLDiagram()
  {
    // Returns null if there is no application, the document is not a GraphDocument, or its model
    // is not a UMLDiagram.
    if (main != null)
    {
      SimpleDrawDocument doc = main.getDoc();
      if (doc instanceof GraphDocument)
      {
        ModelElement model = ((GraphDocument) doc).getModel();
        if (model instanceof UMLDiagram)
          return (UMLDiagram) model;
      }
    }
    return null;
  }

  /**
   * A PropertyEntry of a PropertyPane.
   */
  static class PropertyEntry
  {
    PropertyEntry(JComponent v)
    {
      this(null, v, null);
    }

    PropertyEntry(String n, JComponent v)
    {
      this(n, v, null);
    }

    /**
     * Pairs a displayed name and editor with the field that updates the model; each of the three
     * may be null.
     */
    PropertyEntry(String n, JComponent v, ModelPropertyField f)
    {
      name = n;
      value = v;
      field = f;
    }

    protected String name;
    protected JComponent value;
    protected ModelPropertyField field;
  }

  protected GridPanel mainPanel;
  protected List<PropertyEntry> propEntries;
  protected DrawShape curShape;
  protected ModelElement model;
  protected DrawApp main;

  /**
   * Set to true to trace setDrawShape() on standard output.
   */
  protected static boolean debug = false;
}
