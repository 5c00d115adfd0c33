package xj.graph2d.table;

import java.util.Comparator;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import xj.model.uml.BasicModelElement;

/**
 * Interface for a single entry (row) of a FeatureTable
 * a table entry represents a model element which is realized
 * as a graph2d graphics object
 */
public interface FeatureTableEntry {

  /**
   * The table reads column metadata only from the prototype entry.
   */
  int getColumnCount();

  String getColumnName(int column);

  Object getColumnValue(int columnIndex);

  void setColumnValue(int columnIndex, Object value);

  String getColumnTip(int columnIndex);

  Class getColumnClass(int columnIndex);

  /**
   * Compares whole entries. Returning null makes the column unsortable.
   */
  Comparator getColumnComparator(int columnIndex);

  TableCellEditor getColumnEditor(int columnIndex);

  TableCellRenderer getColumnRenderer(int columnIndex);

  boolean isColumnEditable(int columnIndex);

  /**
   * A value of zero or less keeps the default width.
   */
  int getColumnWidth(int columnIndex);

  boolean isDeleted();

  /**
   * When false, boolean cells of this row render disabled.
   */
  boolean isEditable();

  // get the name of the entry
  String getName();
  
  BasicModelElement getModelElement();
}
