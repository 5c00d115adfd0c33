package xj.graph2d.app.prop;

import java.util.Comparator;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import xj.graph2d.table.FeatureTable;
import xj.graph2d.table.FeatureTableEntry;
import xj.model.uml.BasicModelElement;

/**
 * UML Super Class Entry.
 */

public class UMLSuperClassEntry implements FeatureTableEntry {

    /**
     * Column indices into the five per-column arrays below, each of which holds two entries in
     * this order.
     */
    public static final int NAME_COLUMN = 0;

    public static final int DELETE_COLUMN = 1;

    public static final String[] columnNames = { "Super Class Name", "Delete" };

    public static final String[] columnTips = { "Name of the super class", "Delete the marked super class" };

    public static final Comparator[] comparators = { new FeatureEntryComparator(0), null };

    /**
     * Both slots stay null, so getColumnEditor never returns an editor for this entry.
     */
    public static TableCellEditor[] editors = new TableCellEditor[2];

    /**
     * Only the Delete column gets the gray check box renderer. The name column's slot is null.
     */
    public static TableCellRenderer[] renderers = { null, new FeatureTable.GrayBooleanRenderer() };

    public static final int[] columnWidths = { 50, 20 };

    /**
     * The entry holds only a super class name and no model element.
     */
    protected String name;

    protected boolean deleted = false;

    /**
     * Defaults to true. setEditable(false) makes every column read-only, including Delete.
     */
    protected boolean editable = true;

    /**
     * Constructor.
     *
     * @param name
     *            the super class name.
     */
    public UMLSuperClassEntry(String name) {
        this.name = name;
    }

    /**
     * Get the column count.
     *
     * @return the count of columns.
     */
    public int getColumnCount() {
        return columnNames.length;
    }

    /**
     * Get the column name.
     *
     * @param column
     *            the column index.
     * @return the column name.
     */
    public String getColumnName(int column) {
        if (column >= 0 && column < columnNames.length) {
            return columnNames[column];
        }
        return null;
    }

    /**
     * Get the column value.
     *
     * @param column
     *            the column index.
     * @return the column value.
     */
    public Object getColumnValue(int column) {
        // Values come from this entry's own fields, so no model element is needed.
        if (column >= 0 && column < columnNames.length) {
            switch (column) {
            case NAME_COLUMN:
                return name;
            case DELETE_COLUMN:
                return deleted;
            }
        }
        return null;
    }

    /**
     * Set the column value
     *
     * @param column
     *            the column index.
     * @param value
     *            the column value.
     */
    public void setColumnValue(int column, Object value) {
        // A write changes only the stored name or flag; nothing else is updated here.
        if (column >= 0 && column < columnNames.length) {
            switch (column) {
            case NAME_COLUMN:
                if (value != null) {
                    name = value.toString();
                } else {
                    name = null;
                }
                break;
            case DELETE_COLUMN:
                if (value instanceof Boolean) {
                    deleted = ((Boolean) value).booleanValue();
                }
                break;
            }
        }
    }

    /**
     * Get the column tip.
     *
     * @param column
     *            the column index.
     * @return the tip string.
     */
    public String getColumnTip(int column) {
        if (column >= 0 && column < columnTips.length) {
            return columnTips[column];
        }
        return null;
    }

    /**
     * Get the column class type.
     *
     * @param column
     *            the column index.
     * @return the column class type.
     */
    public Class getColumnClass(int column) {
        switch (column) {
        case NAME_COLUMN:
            return String.class;
        case DELETE_COLUMN:
            return Boolean.class;
        }
        return String.class;
    }

    /**
     * Get the column comparator.
     *
     * @param column
     *            the column index.
     * @return the column comparator.
     */
    public Comparator getColumnComparator(int column) {
        if (column >= 0 && column < comparators.length) {
            return comparators[column];
        }
        return null;
    }

    /**
     * Get the column cell editor.
     *
     * @param column
     *            the column index.
     * @return the cell editor.
     */
    public TableCellEditor getColumnEditor(int column) {
        if (column >= 0 && column < editors.length) {
            return editors[column];
        }
        return null;
    }

    /**
     * Test if the column is editable.
     *
     * @param column
     *            the column index.
     * @return true if the column is editable.
     */
    public boolean isColumnEditable(int column) {
        // A column is editable only when the entry flag is set and the column is in range.
        if (editable) {
            if (column >= 0 && column < columnNames.length) {
                return editable;
            }
        }

        return false;
    }

    /**
     * Get the column cell renderer.
     *
     * @param column
     *            the column index.
     * @return the cell renderer.
     */
    public TableCellRenderer getColumnRenderer(int column) {
        if (column >= 0 && column < renderers.length) {
            return renderers[column];
        }
        return null;
    }

    /**
     * Get the column width.
     *
     * @param column
     *            the column index.
     * @return the column width.
     */
    public int getColumnWidth(int column) {
        if (column >= 0 && column < columnWidths.length) {
            return columnWidths[column];
        }
        // -1 marks a column outside the table.
        return -1;
    }

    /**
     * Get the name of the entry.
     *
     * @return the entry name.
     */
    public String getName() {
        return name;
    }

    /**
     * Get the model element of the entry.
     *
     * @return the model element.
     */
    public BasicModelElement getModelElement() {
        // Super classes are kept by name only, so there is no model element to return.
        return null;
    }

    /**
     * Test if the entry is deleted.
     *
     * @return true if the entry is deleted.
     */
    public boolean isDeleted() {
        return deleted;
    }

    /**
     * Test if the entry is editable.
     *
     * @return true if the entry is editable.
     */
    public boolean isEditable() {
        return editable;
    }

    /**
     * Set the entry editable.
     *
     * @param editable
     *            the editable value.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Feature Entry Comparator.
     */
    public static class FeatureEntryComparator implements Comparator {

        protected int col;

        public FeatureEntryComparator(int col) {
            this.col = col;
        }

        /**
         * Entries of other types, or a null value on either side, compare as equal (0).
         */
        public int compare(Object o1, Object o2) {
            if (o1 instanceof UMLSuperClassEntry && o2 instanceof UMLSuperClassEntry) {
                UMLSuperClassEntry e1 = (UMLSuperClassEntry) o1;
                UMLSuperClassEntry e2 = (UMLSuperClassEntry) o2;
                Object value1 = e1.getColumnValue(col);
                Object value2 = e2.getColumnValue(col);
                if (value1 != null && value2 != null) {
                    switch (col) {
                    // Only NAME_COLUMN has a comparator, so the String cast holds. DELETE_COLUMN
                    // values are Booleans and are never compared here.
                    default: {
                        String s1 = (String) value1;
                        String s2 = (String) value2;
                        return s1.compareTo(s2);
                    }
                    }
                }
            }
            return 0;
        }
    }
}
