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
import xj.model.uml.Parameter;

/**
 * UML Parameter Entry.
 */

public class UMLParameterEntry implements FeatureTableEntry {

    /**
     * Column indices into columnNames, columnTips, comparators, renderers and columnWidths. Each
     * of these arrays holds five entries in this order, so a new column must be added to all of
     * them.
     */
    public static final int NAME_COLUMN = 0;

    public static final int TYPE_COLUMN = 1;

    public static final int DEFAULT_VALUE_COLUMN = 2;

    public static final int DIRECTION_COLUMN = 3;

    public static final int DELETE_COLUMN = 4;

    public static final String[] columnNames = { "Name", "Type", "Default vaule", "Direction", "Delete" };

    public static final String[] columnTips = { "Name of the parameter", "Type of the parameter",
            "Default value of the parameter (optional)", "Direction of the parameter (optional)",
            "Delete the marked parameter" };

    /**
     * The Delete column has no comparator, so getColumnComparator returns null for it.
     */
    public static final Comparator[] comparators = { new FeatureEntryComparator(NAME_COLUMN), new FeatureEntryComparator(TYPE_COLUMN),
            new FeatureEntryComparator(DEFAULT_VALUE_COLUMN), new FeatureEntryComparator(DIRECTION_COLUMN), null };

    /**
     * The NAME_COLUMN and DELETE_COLUMN slots stay null, so getColumnEditor returns null for them.
     * The filled editors are static and shared by every parameter entry.
     */
    public static TableCellEditor[] editors = new TableCellEditor[5];

    public static TableCellRenderer[] renderers;

    public static final int[] columnWidths;

    protected Parameter parameter;

    protected boolean deleted;

    /**
     * Constructor.
     */
    public UMLParameterEntry(Parameter parameter) {
        // The parameter may be null. Column values then read as null and column writes are
        // ignored.
        this.parameter = parameter;
    }

    static {
        // type combo box editor
        JComboBox typeBox = new JComboBox();
        // Unlike the operation return type list, there is no "void" entry here. The box is made
        // editable below, so other types can be typed.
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
        typeBox.setEditable(true);
        typeBox.setBackground(Color.white);
        typeBox.setFont(Style.editorFont);
        editors[TYPE_COLUMN] = new DefaultCellEditor(typeBox);

        // default value combo box editor
        JComboBox defaultValueBox = new JComboBox();
        // Suggested literals only. The box is editable, so any text can be entered, and it is
        // stored through toString. The third item is the two-character text of an empty string
        // literal.
        defaultValueBox.addItem("0");
        defaultValueBox.addItem("null");
        defaultValueBox.addItem("\"\"");
        defaultValueBox.addItem("false");
        defaultValueBox.addItem("true");
        defaultValueBox.setEditable(true);
        defaultValueBox.setBackground(Color.white);
        defaultValueBox.setFont(Style.editorFont);
        editors[DEFAULT_VALUE_COLUMN] = new DefaultCellEditor(defaultValueBox);

        // direction combo box editor
        JComboBox directionBox = new JComboBox();
        // There is no empty item, and setColumnValue ignores non-Direction values, so a chosen
        // direction cannot be cleared from this editor.
        directionBox.addItem(Parameter.Direction.In);
        directionBox.addItem(Parameter.Direction.Out);
        directionBox.addItem(Parameter.Direction.InOut);
        directionBox.setBackground(Color.white);
        directionBox.setFont(Style.editorFont);
        editors[DIRECTION_COLUMN] = new DefaultCellEditor(directionBox);

        // renderer
        renderers = new TableCellRenderer[] { null, null, null, null, new FeatureTable.GrayBooleanRenderer() };

        // width
        columnWidths = new int[] { 50, 50, 50, 50, 20 };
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
        // Stays null for a missing parameter or an out-of-range column.
        Object value = null;
        if (parameter != null && column >= 0 && column < columnNames.length) {
            switch (column) {
            case NAME_COLUMN:
                value = parameter.getName();
                break;
            case TYPE_COLUMN:
                value = parameter.getType();
                break;
            case DEFAULT_VALUE_COLUMN:
                value = parameter.getDefaultValue();
                break;
            case DIRECTION_COLUMN:
                value = parameter.getDirection();
                break;
            case DELETE_COLUMN:
                // Autoboxed to Boolean for the check box renderer.
                value = deleted;
                break;
            }
        }
        return value;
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
        if (parameter != null && column >= 0 && column < columnNames.length) {
            switch (column) {
            case NAME_COLUMN:
                if (value != null) {
                    parameter.setName(value.toString());
                } else {
                    parameter.setName(null);
                }
                break;
            case TYPE_COLUMN:
                if (value != null) {
                    parameter.setType(value.toString());
                } else {
                    parameter.setType(null);
                }
                break;
            case DEFAULT_VALUE_COLUMN:
                if (value != null) {
                    // Stored as text whatever the editor delivers, because the column class is
                    // Object.
                    parameter.setDefaultValue(value.toString());
                } else {
                    parameter.setDefaultValue(null);
                }
                break;
            case DIRECTION_COLUMN:
                // Any other value, including null, leaves the direction unchanged.
                if (value instanceof Parameter.Direction) {
                    parameter.setDirection((Parameter.Direction) value);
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
        case TYPE_COLUMN:
            return String.class;
        case DEFAULT_VALUE_COLUMN:
            // Object rather than String, matching the free-form default value. The comparator
            // compares the toString forms.
            return Object.class;
        case DIRECTION_COLUMN:
            return Parameter.Direction.class;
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
        // -1 marks a column outside the table.
        return -1;
    }

    /**
     * Get the implemented parameter by the entry.
     *
     * @return the implemented parameter.
     */
    public Parameter getParameter() {
        return parameter;
    }

    /**
     * Get the name of the entry.
     *
     * @return the entry name.
     */
    public String getName() {
        if (parameter != null) {
            return parameter.getName();
        }
        return null;
    }

    /**
     * Get the model element of the entry.
     *
     * @return the model element.
     */
    public BasicModelElement getModelElement() {
        return parameter;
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

        protected int col;

        public FeatureEntryComparator(int col) {
            this.col = col;
        }

        /**
         * Entries of other types, or a null value on either side, compare as equal (0).
         */
        public int compare(Object o1, Object o2) {
            if (o1 instanceof UMLParameterEntry && o2 instanceof UMLParameterEntry) {
                UMLParameterEntry e1 = (UMLParameterEntry) o1;
                UMLParameterEntry e2 = (UMLParameterEntry) o2;
                Object value1 = e1.getColumnValue(col);
                Object value2 = e2.getColumnValue(col);
                if (value1 != null && value2 != null) {
                    switch (col) {
                    case DIRECTION_COLUMN:
                        Parameter.Direction d1 = (Parameter.Direction) value1;
                        Parameter.Direction d2 = (Parameter.Direction) value2;
                        return d1.compareTo(d2);
                    // Compared as text because this column's class is Object rather than String.
                    case DEFAULT_VALUE_COLUMN:
                        return value1.toString().compareTo(value2.toString());
                    // Only the name and type columns reach here, and both hold String values.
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
