/*
 * Shows a list of FeatureTableEntry rows in a Swing table whose columns are all described by one
 * prototype entry. ListTableModel takes the column count, names, classes, tips, comparators,
 * editors, renderers and widths from the prototype, and takes cell values and row editability from
 * the entries. FeatureTable applies the renderers, editors and widths once, at construction.
 * Clicking a header sorts the backing list with that column's comparator. Finishing a cell edit is
 * passed on to a single FeatureTableListener, and GrayBooleanRenderer draws check boxes disabled
 * for entries that are not editable.
 */
package xj.graph2d.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * A JTable for grapheditable features
 */
public class FeatureTable extends JTable {

  /**
   * Field initializers run after super(...) returns, so dataModel already holds the ListTableModel
   * built in the constructor; the delegates below go through this reference rather than
   * getModel().
   */
  protected ListTableModel model = (ListTableModel) dataModel;
  /**
   * Only one listener is kept; addFeatureTableListener replaces any earlier one.
   */
  protected FeatureTableListener listener;

  /**
   *  creates an initially empty table for the given prototype entry
   */
  public FeatureTable(FeatureTableEntry prototype) {
    // The prototype only describes the columns, so the model starts with no entry list and
    // addEntry has no effect until setTableEntries supplies one.
    super(new ListTableModel(prototype));
    initTable();
  }

  /**
   *  creates a table with given entries
   */
  public FeatureTable(List<FeatureTableEntry> entries) {
    // The first entry becomes the column prototype; a null or empty list, or a null first element,
    // gives a table with no columns and no rows.
    super(new ListTableModel(entries));
    initTable();
  }

  /**
   * The column loop reads the column model that JTable built from the model, so this runs only
   * after super(...) has installed it.
   */
  protected void initTable() {
    // add listener for sorting
    //------------------------
    JTableHeader tableHeader = this.getTableHeader();
    tableHeader.addMouseListener(
        new MouseAdapter() {
          @Override
          public void mousePressed(MouseEvent me) {
            Point p = me.getPoint();
            JTableHeader header = (JTableHeader) me.getSource();
            // A click outside any column gives -1, which convertColumnIndexToModel passes through
            // unchanged and sort rejects with its range check.
            int col = convertColumnIndexToModel(header.columnAtPoint(p));
            // Sorting reorders the entry list in place, so row indices now point at other entries;
            // the selection is cleared and the UI rebuilt to show the new order.
            if (model.sort(col)) {
              FeatureTable.this.clearSelection();
              FeatureTable.this.updateUI();
            }
          }
        });

    setRowSelectionAllowed(false);
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // set columns and column properties
    //------------------------
    int n = model.getColumnCount();
    // At construction the view and model column indexes still coincide, so i indexes both.
    for (int i = 0; i < n; i++) {
      TableColumn column = this.getColumnModel().getColumn(i);
      TableCellRenderer renderer = model.getColumnRenderer(i);
      // A null renderer or editor keeps JTable's default for the column class.
      if (renderer != null) column.setCellRenderer(renderer);
      TableCellEditor editor = model.getColumnEditor(i);
      if (editor != null) column.setCellEditor(editor);
      int width = model.getColumnWidth(i);
      // Widths of zero or less, such as the -1 returned when there is no prototype, keep the
      // default width.
      if (width > 0) {
        column.setPreferredWidth(width);
      }
    }
  }

  @Override
  public void editingStopped(ChangeEvent e) {
    // The superclass stores the edited value in the entry through setValueAt before the listener
    // is told, so the listener already sees the new value.
    super.editingStopped(e);
    if (listener != null) listener.editingStopped(e);
  }

  //----------------------------------
  // delegates

  public void addEntry(FeatureTableEntry entry) {
    if (model != null) {
      // Ignored while the model has no entry list; updateUI refreshes the view because the model
      // fires no change event.
      model.addEntry(entry);
      this.updateUI();
    }
  }

  public void setTableEntries(List<FeatureTableEntry> entries) {
    if (model != null) {
      // The list is kept by reference, so header sorts and later addEntry calls change the
      // caller's list.
      model.setData(entries);
      this.updateUI();
    }
  }

  public void addListSelectionListener(ListSelectionListener listener) {
    // A null listener is skipped; others go on the table's selection model.
    if (listener != null) {
      ListSelectionModel selmod = this.getSelectionModel();
      if (selmod != null) selmod.addListSelectionListener(listener);
    }
  }

  public void addFeatureTableListener(FeatureTableListener listener) {
    this.listener = listener;
  }

  /**
   * Stop editing of the currently selected cell, if any.
   */
  public void stopEditing() {
    // Only the editor of the selected cell is stopped, so with no selected row or column nothing
    // is committed.
    if (!isEditing()) return;
    int nCol = getColumnCount();
    int row = getSelectedRow();
    int col = getSelectedColumn();
    if (row >= 0 && col >= 0) {
      TableCellEditor editor = this.getCellEditor(row, col);
      if (editor != null) editor.stopCellEditing();
    }
  }

  /**
   * another customization, implementing JComponent method
   */
  @Override
  public String getToolTipText(MouseEvent e) {
    String tip = null;
    java.awt.Point p = e.getPoint();
    int column = convertColumnIndexToModel(columnAtPoint(p));
    // Tips are looked up by model column from the prototype; when there is none, the table-wide
    // tip set with setToolTipText is used.
    if (column != -1) tip = model.getColumnTip(column);
    if (tip == null) tip = this.getToolTipText();
    return tip;
  }

  /**
   * This inner class renders a JCheckBox grayed out
   * standing in a cell for a boolean value
   */
  public static class GrayBooleanRenderer extends JCheckBox implements TableCellRenderer {
    /**
     * Empty one-pixel border for unfocused cells, used in place of the focus highlight border.
     */
    private static final Border noFocusBorder = new EmptyBorder(1,1,1,1);

    public GrayBooleanRenderer() {
      super();
      setHorizontalAlignment(JLabel.CENTER);
      setBorderPainted(true);
    }

    /**
     * One component is reused for every cell, so each call resets colours, check state, enabled
     * state and border.
     */
    public Component getTableCellRendererComponent(
      JTable table,
      Object value,
      boolean isSelected,
      boolean hasFocus,
      int row,
      int column) {
      if (isSelected) {
        setForeground(table.getSelectionForeground());
        super.setBackground(table.getSelectionBackground());
      } else {
        setForeground(table.getForeground());
        setBackground(Color.orange);
      }
      // Values must be Boolean or null: null draws an unchecked box, and any other type fails the
      // cast.
      setSelected((value != null && ((Boolean) value).booleanValue()));

      TableModel model = table.getModel();
      if (model instanceof ListTableModel) {
        FeatureTableEntry entry = ((ListTableModel) model).getFeatureTableEntry(row);
        // Rows whose entry is not editable draw a disabled box; a row with no entry (out of range)
        // is drawn enabled.
        if (entry != null && !entry.isEditable()) {
          setEnabled(false);
        } else {
          setEnabled(true);
        }
      }


      if (hasFocus) {
        setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
      } else {
        setBorder(noFocusBorder);
      }
      return this;
    }
  }

  /**
   * Helper class for JTable
   */
  static class ListTableModel extends AbstractTableModel {
    /**
     * Supplies all column metadata; without one the table has zero columns.
     */
    protected FeatureTableEntry prototype;
    /**
     * Row data, one entry per row; null until setData or the list constructor sets it.
     */
    protected List<FeatureTableEntry> entries;

    /*
     * construct with a list of entries, 
     * or null if not yet available
     */
    public ListTableModel(List<FeatureTableEntry> entries) {
      // The first element is taken as prototype; if it is null nothing is stored, not even the
      // list.
      if (entries != null && entries.size() > 0) {
        Object o = entries.get(0);
        if (o != null && (o instanceof FeatureTableEntry)) {
          this.prototype = (FeatureTableEntry) o;
          this.setData(entries);
        }
      }
    }

    public ListTableModel(FeatureTableEntry prototype) {
      this.prototype = prototype;
    }

    public int getColumnCount() {
      if (prototype != null) return prototype.getColumnCount();
      else return 0;
    }

    public int getRowCount() {
      if (entries != null) return entries.size();
      else return 0;
    }

    public String getColumnName(int col) {
      if (prototype != null) return prototype.getColumnName(col);
      else return null;
    }

    public Object getValueAt(int row, int col) {
      if (entries != null) {
        FeatureTableEntry entry = getFeatureTableEntry(row);
        if (entry != null) return entry.getColumnValue(col);
      }
      return null;
    }

    public Class getColumnClass(int col) {
      // Falls back to String.class when there is no prototype.
      if (prototype != null) return prototype.getColumnClass(col);
      else return String.class;
    }

    public String getColumnTip(int col) {
      if (prototype != null) return prototype.getColumnTip(col);
      else return null;
    }

    public Comparator getColumnComparator(int col) {
      if (prototype != null) return prototype.getColumnComparator(col);
      else return null;
    }

    public TableCellEditor getColumnEditor(int col) {
      if (prototype != null) return prototype.getColumnEditor(col);
      else return null;
    }

    public TableCellRenderer getColumnRenderer(int col) {
      if (prototype != null) return prototype.getColumnRenderer(col);
      else return null;
    }

    public int getColumnWidth(int col) {
      if (prototype != null) return prototype.getColumnWidth(col);
      else return -1;
    }

    public boolean isCellEditable(int row, int col) {
      // Editability is asked of the row's own entry; a row outside the list falls back to the
      // prototype's rule for that column.
      if (entries != null) {
        FeatureTableEntry entry = getFeatureTableEntry(row);
        if (entry != null) return entry.isColumnEditable(col);
      }
      if (prototype != null) return prototype.isColumnEditable(col);
      else return false;
    }

    public void setValueAt(Object value, int row, int col) {
      if (entries != null) {
        FeatureTableEntry entry = getFeatureTableEntry(row);
        // Rows outside the list are silently ignored.
        if (entry != null) entry.setColumnValue(col, value);
      }
    }

    public void clearData() {
      entries = null;
    }

    public void setData(List<FeatureTableEntry> entries) {
      this.entries = entries;
    }

    public void addEntry(FeatureTableEntry entry) {
      if (entries != null && entry != null) entries.add(entry);
    }

    /**
     * Returns true only when an entry list exists, the index is in range and the prototype gives a
     * comparator for the column. Repeated clicks apply the same comparator, so the order does not
     * flip, and the stable Collections.sort keeps equal rows in their current order.
     */
    public boolean sort(int columnIndex) {
      if (entries != null && columnIndex >= 0 && columnIndex < this.getColumnCount()) {
        Comparator comparator = this.getColumnComparator(columnIndex);
        if (comparator != null) {
          Collections.sort(entries, comparator);
          return true;
        }
      }
      return false;
    }

    public FeatureTableEntry getFeatureTableEntry(int row) {
      // An out-of-range row, such as row 3 in a three-entry list, gives null instead of an
      // exception.
      if (entries != null && row >= 0 && row < entries.size()) return entries.get(row);
      else return null;
    }
  }
}
