/*
 * Adapts one UML Attribute to a row of a feature table with nine columns: name, type, initial
 * value, visibility, changeability, multiplicity, collection, static and delete. Static arrays
 * indexed by the column constants supply the headers, tips, comparators, cell editors, renderers
 * and widths; each getter checks the index and returns null, or -1 for the width, when it is out
 * of range. getColumnValue turns attribute properties into cell values, and setColumnValue parses
 * edited values back, ignoring values of an unexpected type. The delete column is kept in this
 * entry's own flag, not in the attribute. FeatureEntryComparator sorts entries by one column
 * through getColumnValue.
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
import xj.model.uml.Attribute;
import xj.model.uml.BasicModelElement;
import xj.model.uml.Changeability;
import xj.model.uml.CollectionType;
import xj.model.uml.Multiplicity;
import xj.model.uml.Visibility;

/**
 * This class encapsulates information of UML Attributes. It implements the
 * FeatureTableEntry interface and provides information required by a FeatureTable
 * instance. In addition, the class also provides access to the contained
 * Attribute object.
 */
public class UMLAttributeEntry implements FeatureTableEntry
{
    // The column indices of the feature-table
    public static final int NAME_COLUMN = 0;
    /**
     * Every static array below is indexed by these constants, so their order must match the array
     * entries; moving a column means reordering all of those arrays.
     */
    public static final int TYPE_COLUMN = 1;
    public static final int INIT_VALUE_COLUMN = 2;
    public static final int VISIBILITY_COLUMN = 3;
    public static final int CHANGEABILITY_COLUMN = 4;
    public static final int MULTIPLICITY_COLUMN = 5;
    public static final int COLLECTION_COLUMN = 6;
    public static final int STATIC_COLUMN = 7;
    public static final int DELETE_COLUMN = 8;

    /**
     * Its length, 9, is the column count and the bound checked by getColumnValue, setColumnValue
     * and isColumnEditable.
     */
    public static final String[] columnNames = {
        "Name", "Type", "Init vaule", "Visibility", "Changeability",
        "Multiplicity", "Collection", "Static", "Delete"
    };

    /**
     * One tip per column, in the same order as columnNames.
     */
    public static final String[] columnTips = {
        "Name of the attribute",
        "Type of the attribute",
        "Initial value of the attribute (optional)",
        "Visibility of the attribute",
        "Changeability of the attribute",
        "Multiplicity of the attribute",
        "Collection type of the attribute",
        "Is the attribute static?",
        "Delete the marked attribute"
    };

    /**
     * One comparator per column, each reading values through getColumnValue; the delete column has
     * none, so getColumnComparator returns null for index 8.
     */
    public static final Comparator[] comparators = new Comparator[]
    {
        new FeatureEntryComparator(NAME_COLUMN),
        new FeatureEntryComparator(TYPE_COLUMN),
        new FeatureEntryComparator(INIT_VALUE_COLUMN),
        new FeatureEntryComparator(VISIBILITY_COLUMN),
        new FeatureEntryComparator(CHANGEABILITY_COLUMN),
        new FeatureEntryComparator(MULTIPLICITY_COLUMN),
        new FeatureEntryComparator(COLLECTION_COLUMN),
        new FeatureEntryComparator(STATIC_COLUMN),
        null
    };

    /**
     * Sized for all nine columns, but the static block fills only the type, init-value,
     * visibility, changeability, multiplicity and collection slots; name, static and delete stay
     * null, which the getter passes on so the client falls back to a default editor.
     */
    public static TableCellEditor[] editors = new TableCellEditor[9];

    static
    {
        // Editable, so the listed types are suggestions and any other type name can be typed.
        JComboBox typeBox = new JComboBox();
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

        // The editors are static, so every entry and every table using this class shares these
        // same combo boxes.
        editors[TYPE_COLUMN] = new DefaultCellEditor(typeBox);

        // Editable suggestions for the initial value; whatever is chosen or typed is stored
        // through toString in setColumnValue.
        JComboBox initValueBox = new JComboBox();
        initValueBox.addItem("0");
        initValueBox.addItem("null");
        initValueBox.addItem("\"\"");
        initValueBox.addItem("false");
        initValueBox.addItem("true");
        initValueBox.setEditable(true);
        initValueBox.setBackground(Color.white);
        initValueBox.setFont(Style.editorFont);

        editors[INIT_VALUE_COLUMN] = new DefaultCellEditor(initValueBox);

        // Non-editable list of visibility strings, including an empty one; setColumnValue turns
        // the chosen string into a Visibility with Visibility.toVisibility.
        JComboBox visibilityBox = new JComboBox();
        visibilityBox.addItem("");
        visibilityBox.addItem("public");
        visibilityBox.addItem("protected");
        visibilityBox.addItem("private");
        visibilityBox.addItem("package");
        visibilityBox.setBackground(Color.white);
        visibilityBox.setFont(Style.editorFont);
        editors[VISIBILITY_COLUMN] = new DefaultCellEditor(visibilityBox);

        // Unlike the other boxes, this one holds Changeability objects instead of strings, which
        // matches getColumnClass and the instanceof Changeability check in setColumnValue.
        JComboBox changeabilityBox = new JComboBox();
        changeabilityBox.addItem(Changeability.Changeable);
        changeabilityBox.addItem(Changeability.Frozen);
        changeabilityBox.addItem(Changeability.Derived);
        changeabilityBox.addItem(Changeability.AddOnly);
        changeabilityBox.setBackground(Color.white);
        changeabilityBox.setFont(Style.editorFont);
        editors[CHANGEABILITY_COLUMN] = new DefaultCellEditor(changeabilityBox);

        // Holds multiplicity strings and is editable; setColumnValue accepts only String values
        // for this column and parses them.
        JComboBox multiplicityBox = new JComboBox();
        multiplicityBox.addItem("");
        multiplicityBox.addItem(Multiplicity.toString(Multiplicity.One));
        multiplicityBox.addItem(Multiplicity.toString(Multiplicity.ZeroOrOne));
        multiplicityBox.addItem(Multiplicity.toString(Multiplicity.OneToMany));
        multiplicityBox.addItem(Multiplicity.toString(Multiplicity.Many));
        multiplicityBox.setEditable(true);
        multiplicityBox.setBackground(Color.white);
        multiplicityBox.setFont(Style.editorFont);
        editors[MULTIPLICITY_COLUMN] = new DefaultCellEditor(multiplicityBox);

        // Non-editable; the strings are the same ones CollectionType.toString produces in
        // getColumnValue, so the current value matches an item.
        JComboBox collectionBox = new JComboBox();
        collectionBox.addItem("");
        collectionBox.addItem(CollectionType.toString(CollectionType.Set));
        collectionBox.addItem(CollectionType.toString(CollectionType.Bag));
        collectionBox.addItem(CollectionType.toString(CollectionType.List));
        collectionBox.addItem(CollectionType.toString(CollectionType.OrderedSet));
        collectionBox.setBackground(Color.white);
        collectionBox.setFont(Style.editorFont);
        editors[COLLECTION_COLUMN] = new DefaultCellEditor(collectionBox);
    }

    /**
     * Only the delete column, index 8, gets a custom renderer; the null entries leave the default
     * renderer in place.
     */
    public static TableCellRenderer[] renderers = new TableCellRenderer[]
    {
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        new FeatureTable.GrayBooleanRenderer()
    };

    /**
     * Preferred widths per column; the static and delete checkbox columns get 20, every other
     * column 50.
     */
    public static final int[] columnWidths = new int[]
    {
        50, 50, 50, 50, 50, 50, 50, 20, 20
    };

    /**
     * The wrapped attribute may be null, in which case the column getters return null and
     * setColumnValue does nothing.
     */
    protected Attribute attribute;
    /**
     * Set only through the delete column and read by isDeleted; it starts as false.
     */
    protected boolean deleted;

    public UMLAttributeEntry(Attribute attribute)
    {
        this.attribute = attribute;
    }

    /**
     * Gets the number of columns of this FeatureEntry instance.
     */
    public int getColumnCount()
    {
        return columnNames.length;
    }

    /**
     * Gets the column names of this FeatureEntry object. This implementation
     * gets the names from the static field String[] columnNames of this class.
     *
     * @return the column names of a FeatureEntry instance.
     */
    public String getColumnName(int column)
    {
        // A column outside 0..8 has no name and yields null.
        if ((column >= 0) && (column < columnNames.length))
        {
            return columnNames[column];
        }
        else
        {
            return null;
        }
    }

    /*
     * Return the column value of the given column
     */
    public Object getColumnValue(int column)
    {
        // Guards against a missing attribute and an out-of-range column before the switch; both
        // cases yield null.
        if ((attribute == null)
            || (column < 0)
            || (column >= columnNames.length))
        {
            return null;
        }

        switch (column)
        {
            case NAME_COLUMN:
            {
                return attribute.getName();
            }

            case TYPE_COLUMN:
            {
                return attribute.getType();
            }

            case INIT_VALUE_COLUMN:
            {
                return attribute.getInitValue();
            }

            case VISIBILITY_COLUMN:
            {
                // Converted to its display string, so the visibility combo's string items and the
                // string comparison in the comparator both apply.
                return attribute.getVisibility().toDisplayString();
            }

            case CHANGEABILITY_COLUMN:
            {
                // Returned as a Changeability object, matching the objects held by the
                // changeability editor.
                return attribute.getChangeability();
            }

            case MULTIPLICITY_COLUMN:
            {
                // Returned as a string so it can match the multiplicity combo items.
                return Multiplicity.toString(attribute.getMultiplicity());
            }

            case STATIC_COLUMN:
            {
                // Autoboxed to Boolean, which getColumnClass declares for this column.
                return attribute.isStatic();
            }

            case COLLECTION_COLUMN:
            {
                return CollectionType.toString(attribute.getCollectionType());
            }

            case DELETE_COLUMN:
            {
                // Comes from this entry rather than the attribute, so marking a row for deletion
                // leaves the model unchanged.
                return deleted;
            }

            default:
            {
                return null;
            }
        }
    }

    /*
     * Set the column value of the given column
     */
    public void setColumnValue(int column, Object value)
    {
        // Same guard as getColumnValue; an invalid column or a missing attribute makes the call a
        // no-op.
        if ((attribute == null)
            || (column < 0)
            || (column >= columnNames.length))
        {
            return;
        }

        switch (column)
        {
            case NAME_COLUMN:
            {
                // A null value clears the name; any other object is stored through toString, so a
                // non-String value from the editor is still accepted.
                if (value != null)
                {
                    attribute.setName(value.toString());
                }
                else
                {
                    attribute.setName(null);
                }

                break;
            }

            case TYPE_COLUMN:
            {
                if (value != null)
                {
                    attribute.setType(value.toString());
                }
                else
                {
                    attribute.setType(null);
                }

                break;
            }

            case INIT_VALUE_COLUMN:
            {
                if (value != null)
                {
                    attribute.setInitValue(value.toString());
                }
                else
                {
                    attribute.setInitValue(null);
                }

                break;
            }

            case VISIBILITY_COLUMN:
            {
                // Accepts either a Visibility object or a string from the combo box; any other
                // value type leaves the visibility unchanged.
                if (value instanceof Visibility)
                {
                    attribute.setVisibility((Visibility) value);
                }
                else if (value instanceof String)
                {
                    attribute.setVisibility(Visibility.toVisibility((String) value));
                }

                break;
            }

            case CHANGEABILITY_COLUMN:
            {
                // Only Changeability objects are stored, matching the enum items in the
                // changeability editor; a string is ignored.
                if (value instanceof Changeability)
                {
                    attribute.setChangeability((Changeability) value);
                }

                break;
            }

            case MULTIPLICITY_COLUMN:
            {
                // Only strings are accepted; both chosen and typed text from the editable combo
                // arrive as strings and are parsed.
                if (value instanceof String)
                {
                    attribute.setMultiplicity(Multiplicity.toMultiplicity((String) value));
                }

                break;
            }

            case COLLECTION_COLUMN:
            {
                // The non-editable collection box yields one of its strings, which
                // toCollectionType parses back.
                if (value instanceof String)
                {
                    attribute.setCollectionType(CollectionType.toCollectionType((String) value));
                }

                break;
            }

            case STATIC_COLUMN:
            {
                if (value instanceof Boolean)
                {
                    // A Boolean from the checkbox is unboxed; values of any other type are
                    // ignored.
                    attribute.setStatic((Boolean) value);
                }

                break;
            }

            case DELETE_COLUMN:
            {
                if (value instanceof Boolean)
                {
                    // Changes only the entry's delete mark, not the attribute.
                    this.deleted = ((Boolean) value).booleanValue();
                }

                break;
            }
        }
    }

    /**
     * Gets the tool tips of the headers of the columns of this FeatureEntry
     * instance.
     */
    public String getColumnTip(int column)
    {
        if ((column >= 0) && (column < columnTips.length))
        {
            return columnTips[column];
        }
        else
        {
            return null;
        }
    }

    /*
     * Get the class of a column
     */
    public Class getColumnClass(int column)
    {
        // Init value is declared Object because its editable box may return any item;
        // Changeability is declared as its own class; the static and delete columns are Boolean;
        // any other index falls back to String.class.
        switch (column)
        {
            case NAME_COLUMN:
                return String.class;

            case TYPE_COLUMN:
                return String.class;

            case INIT_VALUE_COLUMN:
                return Object.class;

            case VISIBILITY_COLUMN:
                return String.class;

            case CHANGEABILITY_COLUMN:
                return Changeability.class;

            case MULTIPLICITY_COLUMN:
                return String.class;

            case STATIC_COLUMN:
                return Boolean.class;

            case COLLECTION_COLUMN:
                return String.class;

            case DELETE_COLUMN:
                return Boolean.class;

            default:
                return String.class;

        }
    }

    /**
     * Gets the Comparator of a given column of this FeatureTableEntry instance.
     * This method can be used by clients to sort the rows in the table of
     * this FeatureTableEntry object.
     *
     * @return the comparator of the given column. null, if there is no Comparator
     *         for the column.
     */
    public Comparator getColumnComparator(int column)
    {
        // Returns null both for an invalid index and for the delete column, whose slot is null.
        if ((column >= 0) && (column < comparators.length))
        {
            return comparators[column];
        }
        else
        {
            return null;
        }
    }

    /**
     * Gets the TableCellEditor of a given column of this FeatureTableEntry instance.
     * This method can be called by clients to replace the default editor.
     *
     * @return the TableCellEditor of the given column. null, if there is no
     *         TableCellEditor for the column  and the client will use a default editor
     *         for the column.
     */
    public TableCellEditor getColumnEditor(int column)
    {
        if ((column >= 0) && (column < editors.length))
        {
            return editors[column];
        }
        else
        {
            return null;
        }
    }

    /**
     * Check if a given column is editable.
     *
     * @return true, if the given column can be edited after the user double-clicks
     *         on the cell. false, if the table cannot be edited for the given column.
     */
    public boolean isColumnEditable(int column)
    {
        // Every valid column, including delete, is editable; an index outside 0..8 is not.
        if ((column >= 0) && (column < columnNames.length))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Gets the TableCellRenderer of a given column of this FeatureTableEntry instance.
     * This method can be called by clients to replace the default renderer.
     *
     * @return the TableCellRenderer of the given column. null, if there is no
     *         TableCellRenderer for the column  and the FeatureTable will use a default renderer
     *         for the column.
     */
    public TableCellRenderer getColumnRenderer(int column)
    {
        // Non-null only for the delete column.
        if ((column >= 0) && (column < renderers.length))
        {
            return renderers[column];
        }
        else
        {
            return null;
        }
    }

    /**
     * Gets the preferred width of a column.
     */
    public int getColumnWidth(int column)
    {
        // -1 signals that no width is defined for an out-of-range column.
        if ((column >= 0) && (column < columnWidths.length))
        {
            return columnWidths[column];
        }
        else
        {
            return -1;
        }
    }

    public Attribute getAttribute()
    {
        return attribute;
    }

    @Override
    public String getName()
    {
        if (attribute != null)
        {
            return attribute.getName();
        }
        else
        {
            return null;
        }
    }

    @Override
    public BasicModelElement getModelElement()
    {
        // Returns the same object as getAttribute, typed as a BasicModelElement.
        return attribute;
    }

    /*
     * Whether the entry has been marked for deletion in the delete column
     */
    public boolean isDeleted()
    {
        return deleted;
    }

    @Override
    public boolean isEditable()
    {
        // Always true, independent of any column.
        return true;
    }

    /**
     * Sorts entries by the column given at construction, comparing the values returned by
     * getColumnValue.
     */
    public static class FeatureEntryComparator implements Comparator
    {
        protected int col;

        public FeatureEntryComparator(int column)
        {
            this.col = column;
        }

        @Override
        public int compare(Object o1, Object o2)
        {
            // Anything that is not a UMLAttributeEntry compares as equal, returning 0.
            if ((o1 instanceof UMLAttributeEntry) && (o2 instanceof UMLAttributeEntry))
            {
                UMLAttributeEntry elem1 = (UMLAttributeEntry) o1;
                UMLAttributeEntry elem2 = (UMLAttributeEntry) o2;

                Object v1 = elem1.getColumnValue(col);
                Object v2 = elem2.getColumnValue(col);

                // If either value is null, for example an unnamed attribute, the pair compares as
                // equal instead of ordering nulls first or last.
                if ((v1 != null) && (v2 != null))
                {
                    switch (col)
                    {
                        // These columns are compared by their string forms, so multiplicities are
                        // ordered as text rather than by size.
                        case (INIT_VALUE_COLUMN):
                        case (MULTIPLICITY_COLUMN):
                        case (COLLECTION_COLUMN):
                        {
                            // use string comparison
                            return v1.toString().compareTo(v2.toString());
                        }

                        // The cast relies on getColumnValue returning a Changeability object for
                        // this column; the order is whatever Changeability.compareTo defines.
                        case (CHANGEABILITY_COLUMN):
                        {
                            Changeability cv1 = (Changeability) v1;
                            Changeability cv2 = (Changeability) v2;
                            return cv1.compareTo(cv2);
                        }

                        case VISIBILITY_COLUMN:
                        {
                            // the column value is the display string of the visibility
                            return v1.toString().compareTo(v2.toString());
                        }

                        case (STATIC_COLUMN):
                        {
                            // Boolean ordering puts false before true, so non-static attributes
                            // come first in ascending order.
                            return ((Boolean) v1).compareTo((Boolean) v2);
                        }

                        // Covers the name and type columns, whose values are strings; the
                        // comparison is case-sensitive, so "Name" sorts before "age" because 'N'
                        // is 78 and 'a' is 97.
                        default:
                        {
                            String s1 = (String) v1;
                            String s2 = (String) v2;
                            return s1.compareTo(s2);
                        }
                    }
                }
            }

            // Also reached when either value is null or an entry is missing.
            return 0;
        }
        // compare
    }
}
