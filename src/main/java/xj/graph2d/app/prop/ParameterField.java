package xj.graph2d.app.prop;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

import xj.graph2d.table.FeatureTableEntry;
import xj.model.uml.NamedElement;
import xj.model.uml.Operation;
import xj.model.uml.Parameter;

/**
 * A field for a list of Parameters of a UMLOperation
 */
public class ParameterField extends FeatureListField
{
  public ParameterField()
  {
  }

  public ParameterField(JFrame owner, String title)
  {
    super(owner, title, "Parameters", false, false);
  }

  /**
   * Retrieve the list of parameters of a UMLOperation and update the entries
   * of the feature table.
   */
  public void updateEditorValue()
  {
    // The panel's own list is cleared and refilled in place; a new list is made only when the
    // panel returns none.
    List entries = featurePanel.getEntries();
    if (entries != null) entries.clear();
    else entries = new ArrayList();

    if (model instanceof Operation)
    {
      List parameters = ((Operation) model).getParameters();
      if (parameters != null)
      {
        Iterator iter = parameters.iterator();
        while (iter.hasNext())
        {
          Parameter parameter = (Parameter) iter.next();
          FeatureTableEntry entry = new UMLParameterEntry(parameter);
          entries.add(entry);
        }
      }
    }

    // An operation without parameters, or a model that is not an Operation, still gets one blank
    // entry, so the table always has a row to type into.
    if (entries.isEmpty())
    {
      FeatureTableEntry newEntry = makeNewEntry();
      entries.add(newEntry);
    }

    featurePanel.setEntries(entries);

    if (featureDialog != null && model != null)
    {
      String owner = null;
      String ownerID = null;
      if (model instanceof NamedElement)
        owner = ((NamedElement) model).getName();

      if (owner == null || owner.length() == 0) owner = "<unnamed>";

      ownerID = "[" + model.getElementName() + "]";
      featurePanel.setTableTitle("Parameters of", owner, ownerID);
    }
  }

  /**
   * If the model is a UMLOperation, update the paremeters of the diagram
   * element
   */
  public void updateModelValue()
  {
    List entries = featurePanel.getEntries();
    if (model instanceof Operation)
    {
      Operation operation = (Operation) model;
      // All parameters are removed first, so the operation ends up holding exactly the named table
      // entries, in table order.
      operation.removeAllParameters();
      if (entries != null)
      {
        Iterator iter = entries.iterator();
        while (iter.hasNext())
        {
          Object obj = iter.next();
          if (obj instanceof UMLParameterEntry)
          {
            Parameter parameter = ((UMLParameterEntry) obj).getParameter();
            String name = parameter.getName();
            // Rows whose name is null or only whitespace are dropped, including an untouched blank
            // row added by updateEditorValue().
            if (name != null && name.trim().length() > 0)
              operation.addParameter(parameter);
          }
        }
      }
    }
  }

  /**
   * Get the prototype feature entry
   */
  public FeatureTableEntry getPrototype()
  {
    return proto;
  }

  /**
   * Create a new instance of a feature entry for an empty parameter
   */
  public FeatureTableEntry makeNewEntry()
  {
    Parameter parameter = new Parameter();
    UMLParameterEntry entry = new UMLParameterEntry(parameter);
    return entry;
  }

  /**
   * One prototype is shared by all instances, and it wraps no parameter.
   */
  static FeatureTableEntry proto = new UMLParameterEntry(null);
}
