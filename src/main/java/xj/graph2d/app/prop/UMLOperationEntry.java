/*
 * Adapts one UML Operation to a row of a feature table with nine columns. The column constants
 * below index the parallel static arrays of names, tips, comparators, editors, renderers and
 * widths. Reads go through getColumnValue, which turns model data into cell values. Edits come
 * back through setColumnValue, which converts each value and writes it into the operation. The
 * Delete column holds no model data; it only sets a per-entry flag that isDeleted reports. Sorting
 * uses the nested comparator, which compares two entries on one column.
 */
package xj.graph2d.app.prop;

import java.awt.Color;
import java.util.Comparator;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import xj.graph2d.app.Style;
import xj.graph2d.table.FeatureTable;
import xj.graph2d.table.FeatureTableEntry;
import xj.model.uml.BasicModelElement;
import xj.model.uml.Operation;
import xj.model.uml.Visibility;

/**
 * UML Operation Entry.
 */

public class UMLOperationEntry implements FeatureTableEntry {

    public static final int NAME_COLUMN = 0;

    public static final int TYPE_COLUMN = 1;

    public static final int PARAMETERS_COLUMN = 2;

    public static final int VISIBILITY_COLUMN = 3;

    public static final int CONCURRENCY_COLUMN = 4;

    public static final int ABSTRACT_COLUMN = 5;

    public static final int QUERY_COLUMN = 6;

    public static final int STATIC_COLUMN = 7;

    public static final int DELETE_COLUMN = 8;

    /**
     * The length of columnNames, 9, is the column count that getColumnCount, getColumnValue,
     * setColumnValue and isColumnEditable check against, so a new column means extending this
     * array and every parallel array in step.
     */
    public static final String[] columnNames = { "Name", "Return Type", "Parameters", "Visibility",
            "Concurrency", "Abstract", "Query", "Static", "Delete" };

    public static final String[] columnTips = { "Name of the operation", "Return type of the operation",
            "Parameters of the operation", "Visibility of the operation", "Concurrency of the operation",
            "Is the operation abstract?", "Is the operation a query?", "Is the operation static?",
            "Delete the marked operation" };

    /**
     * One comparator per column, in column order; the Delete column has none, so
     * getColumnComparator(8) returns null.
     */
    public static final Comparator[] comparators = { new FeatureEntryComparator(NAME_COLUMN), new FeatureEntryComparator(TYPE_COLUMN),
            new FeatureEntryComparator(PARAMETERS_COLUMN), new FeatureEntryComparator(VISIBILITY_COLUMN), new FeatureEntryComparator(CONCURRENCY_COLUMN),
            new FeatureEntryComparator(ABSTRACT_COLUMN), new FeatureEntryComparator(QUERY_COLUMN), new FeatureEntryComparator(STATIC_COLUMN), null };

    /**
     * Only six slots, and the static block fills just Type, Visibility and Concurrency; the other
     * slots stay null, and columns 6 to 8 lie outside the array, so getColumnEditor returns null
     * for them too.
     */
    public static TableCellEditor[] editors = new TableCellEditor[6];

    public static TableCellRenderer[] renderers;

    public static final int[] columnWidths;

    protected Operation operation;

    /**
     * Changed only through the Delete column of setColumnValue; it marks the entry, and nothing in
     * this class removes the operation.
     */
    protected boolean deleted;

    /**
     * Constructor.
     */
    public UMLOperationEntry(Operation operation) {
        this.operation = operation;
    }

    static {
        // type combo box editor
        JComboBox typeBox = new JComboBox();
        typeBox.addItem("void");
        typeBox.addItem("boolean");
        typeBox.addItem("int");
        typeBox.addItem("char");
        typeBox.addItem("byte");
        typeBox.addItem("long");
        typeBox.addItem("short");
        typeBox.addItem("double");
        typeBox.addItem("float");
        typeBox.addItem("Collection");
        typeBox.addItem("List");
        typeBox.addItem("Set");
        typeBox.addItem("Map");
        typeBox.addItem("Object");
        typeBox.addItem("String");
        typeBox.addItem("Date");
        typeBox.addItem("Time");
        // Editable so a type missing from the list can be typed in; the text reaches
        // setColumnValue and is stored via toString.
        typeBox.setEditable(true);
        typeBox.setBackground(Color.white);
        typeBox.setFont(Style.editorFont);
        editors[TYPE_COLUMN] = new DefaultCellEditor(typeBox);

        // visibility editor
        JComboBox visibilityBox = new JComboBox();
        // The empty first item lets the user pick no visibility; setColumnValue hands it to
        // Visibility.toVisibility like any other string.
        visibilityBox.addItem("");
        visibilityBox.addItem("public");
        visibilityBox.addItem("protected");
        visibilityBox.addItem("private");
        visibilityBox.addItem("package");
        visibilityBox.setBackground(Color.white);
        visibilityBox.setFont(Style.editorFont);
        editors[VISIBILITY_COLUMN] = new DefaultCellEditor(visibilityBox);

        // concurrency editor
        JComboBox concurrencyBox = new JComboBox();
        // The empty first item is a String, not a Concurrency, so choosing it makes setColumnValue
        // set the concurrency to null.
        concurrencyBox.addItem("");
        concurrencyBox.addItem(Operation.Concurrency.Sequential);
        concurrencyBox.addItem(Operation.Concurrency.Concurrent);
        concurrencyBox.addItem(Operation.Concurrency.Guarded);
        concurrencyBox.setBackground(Color.white);
        concurrencyBox.setFont(Style.editorFont);
        editors[CONCURRENCY_COLUMN] = new DefaultCellEditor(concurrencyBox);

        // renderer
        renderers = new TableCellRenderer[] { null, null, null, null, null, null, null, null,
                new FeatureTable.GrayBooleanRenderer() };

        // width
        columnWidths = new int[] { 50, 60, 150, 50, 60, 40, 40, 20, 20 };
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
        // A null operation or an out-of-range column yields null; inside the range the switch
        // covers every index.
        if (operation != null && column >= 0 && column < columnNames.length) {
            switch (column) {
            case NAME_COLUMN:
                return operation.getName();
            case TYPE_COLUMN:
                return operation.getType();
            case PARAMETERS_COLUMN:
                return operation.getParametersString();
            case VISIBILITY_COLUMN:
                // Returns the display string rather than the Visibility, which is why
                // getColumnClass reports String here and the comparator reads the Visibility from
                // the operation instead.
                return operation.getVisibility().toDisplayString();
            case CONCURRENCY_COLUMN:
                return operation.getConcurrency();
            case ABSTRACT_COLUMN:
                // The boolean flags are autoboxed, matching the Boolean.class that getColumnClass
                // reports for these columns.
                return operation.isAbstract();
            case QUERY_COLUMN:
                return operation.isQuery();
            case STATIC_COLUMN:
                return operation.isStatic();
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
        // Writes are dropped without notice when there is no operation or the column is out of
        // range.
        if (operation != null && column >= 0 && column < columnNames.length) {
            switch (column) {
            case NAME_COLUMN:
                // Any non-null value is stored by its toString, so a combo box item and typed text
                // both work; null sets the name to null.
                if (value != null) {
                    operation.setName(value.toString());
                } else {
                    operation.setName(null);
                }
                break;
            case TYPE_COLUMN:
                if (value != null) {
                    operation.setType(value.toString());
                } else {
                    operation.setType(null);
                }
                break;
            case PARAMETERS_COLUMN:
                if (value != null) {
                    operation.setParameters(value.toString());
                } else {
                    // The cast passes the null to setParameters as a String, the same form the
                    // text path above uses.
                    operation.setParameters((String) null);
                }
                break;
            case VISIBILITY_COLUMN:
                // Takes a Visibility directly, or a string such as "protected" from the combo box,
                // which Visibility.toVisibility converts; any other value, null included, leaves
                // the visibility as it was.
                if (value instanceof Visibility) {
                    operation.setVisibility((Visibility) value);
                } else if (value instanceof String) {
                    operation.setVisibility(Visibility.toVisibility((String) value));
                }
                break;
            case CONCURRENCY_COLUMN:
                // Anything that is not a Concurrency, such as the empty first combo item or null,
                // sets the concurrency to null.
                if (value instanceof Operation.Concurrency) {
                    operation.setConcurrency((Operation.Concurrency) value);
                } else {
                    operation.setConcurrency(null);
                }
                break;
            case ABSTRACT_COLUMN:
                // Values that are not Boolean are ignored and the flag keeps its value; Query and
                // Static below behave the same.
                if (value instanceof Boolean) {
                    operation.setAbstract(((Boolean) value).booleanValue());
                }
                break;
            case QUERY_COLUMN:
                if (value instanceof Boolean) {
                    operation.setQuery(((Boolean) value).booleanValue());
                }
                break;
            case STATIC_COLUMN:
                if (value instanceof Boolean) {
                    operation.setStatic(((Boolean) value).booleanValue());
                }
                break;
            case DELETE_COLUMN:
                if (value instanceof Boolean) {
                    // Only this entry's flag changes; the operation is not touched.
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
        // Out-of-range columns fall through to String.class rather than null.
        switch (column) {
        case NAME_COLUMN:
            return String.class;
        case TYPE_COLUMN:
            return String.class;
        case PARAMETERS_COLUMN:
            return String.class;
        case VISIBILITY_COLUMN:
            return String.class;
        case CONCURRENCY_COLUMN:
            return Operation.Concurrency.class;
        case ABSTRACT_COLUMN:
            return Boolean.class;
        case QUERY_COLUMN:
            return Boolean.class;
        case STATIC_COLUMN:
            return Boolean.class;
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
        // Checked against editors.length, which is 6, not against the column count, so Query,
        // Static and Delete get null without an index error.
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
        // Every column in range is editable, Delete included, and isEditable always returns true,
        // so no entry-level switch applies here.
        if (column >= 0 && column < columnNames.length) {
            return true;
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
        // -1 tells the caller the column is out of range.
        return -1;
    }

    /**
     * Get the implemented operation of the entry.
     *
     * @return the implemented operation.
     */
    public Operation getOperation() {
        return operation;
    }

    /**
     * Get the name of the entry.
     *
     * @return the entry name.
     */
    public String getName() {
        if (operation != null) {
            return operation.getName();
        }
        return null;
    }

    /**
     * Get the model element of the entry.
     *
     * @return the model element.
     */
    public BasicModelElement getModelElement() {
        // The operation is also the model element, so this returns the same object as
        // getOperation.
        return operation;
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
        return true;
    }

    /**
     * Feature Entry Comparator.
     */
    public static class FeatureEntryComparator implements Comparator {

        /**
         * The column this comparator sorts on, fixed at construction.
         */
        protected int col;

        public FeatureEntryComparator(int col) {
            this.col = col;
        }

        public int compare(Object o1, Object o2) {
            // Anything other than two operation entries, or a null value on either side, compares
            // as equal and returns 0.
            if (o1 instanceof UMLOperationEntry && o2 instanceof UMLOperationEntry) {
                UMLOperationEntry e1 = (UMLOperationEntry) o1;
                UMLOperationEntry e2 = (UMLOperationEntry) o2;
                Object value1 = e1.getColumnValue(col);
                Object value2 = e2.getColumnValue(col);
                if (value1 != null && value2 != null) {
                    switch (col) {
                    // Boolean ordering puts false before true, so unset flags sort first in
                    // ascending order.
                    case ABSTRACT_COLUMN:
                    case QUERY_COLUMN:
                    case STATIC_COLUMN: {
                        Boolean b1 = (Boolean) value1;
                        Boolean b2 = (Boolean) value2;
                        return b1.compareTo(b2);
                    }
                    case VISIBILITY_COLUMN:
                        // the column value is a display string, so compare the visibilities themselves
                        Visibility v1 = e1.getOperation().getVisibility();
                        Visibility v2 = e2.getOperation().getVisibility();
                        return v1.compareTo(v2);
                    // The order is whatever Concurrency's own compareTo defines.
                    case CONCURRENCY_COLUMN:
                        Operation.Concurrency c1 = (Operation.Concurrency) value1;
                        Operation.Concurrency c2 = (Operation.Concurrency) value2;
                        return c1.compareTo(c2);
                    // Name, Type and Parameters, the remaining columns with comparators, compare
                    // as case-sensitive strings, so "Zeta" sorts before "alpha" because uppercase
                    // letters have lower char values.
                    default:
                        String s1 = (String) value1;
                        String s2 = (String) value2;
                        return s1.compareTo(s2);
                    }
                }
            }
            return 0;
        }
    }
}
