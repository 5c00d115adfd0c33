/*
 * Represents one row of a three-column link table (name, reference and a delete mark) behind the
 * FeatureTableEntry interface. Column metadata (titles, tips, comparators, editors, renderers,
 * widths) lives in static arrays shared by every instance and indexed by the column constants.
 * Each per-column getter returns null, false or -1 when the index falls outside its array. Only
 * the three instance fields vary per row; they are read and written by column number through
 * getColumnValue and setColumnValue. The nested comparator sorts rows by the text of one column.
 */
package xj.graph2d.app.prop;

import java.util.Comparator;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import xj.graph2d.table.FeatureTable;
import xj.graph2d.table.FeatureTableEntry;
import xj.model.uml.BasicModelElement;

class LinkEntry
    implements FeatureTableEntry
{
    // column numbers
    public static final int NAME_COLUMN = 0;
    /**
     * These indices select from every static per-column array below, so each array must keep its
     * values in name, reference, delete order.
     */
    public static final int REFERENCE_COLUMN = 1;
    public static final int DELETE_COLUMN = 2;

    // most of these are static, constant across all instances
    public static final String columnNames[] = {"Name", "Reference", "Delete"};
    public static final String columnTips[] = {
	"Name of the link",
	"Reference of the link",
	"Delete the marked link"
    };
    // null == no comparator
    public static final Comparator comparators[] = {
	new FeatureEntryComparator(NAME_COLUMN),
	new FeatureEntryComparator(REFERENCE_COLUMN),
	null,
    };
    // default provided by the table
    public static TableCellEditor editors[] = {
	null,			// name
	null,			// reference
	null,			// delete
    };
    // default provided by the table
    public static TableCellRenderer renderers[] = {
	null,			// name
	null,			// reference
	new FeatureTable.GrayBooleanRenderer(),	// delete
    };
    /**
     * A null entry in editors or renderers is returned as is, leaving the table to use its default
     * for that column.
     */
    public static final int columnWidths[] = {
	50,			// name
	50,			// reference
	 20,			// delete
    };
    protected String name;
    protected String reference;
    /**
     * The mark only flags the row and is shown as a check box by the gray boolean renderer; it
     * starts false.
     */
    protected boolean deleted;

    /** new empty entry */
    public LinkEntry() {
    }

    /** new filled entry */
    public LinkEntry(String name, String reference) {
	// The delete mark stays false for a filled entry.
	this.name = name;
	this.reference = reference;
    }

    public int getColumnCount() {
	return columnNames.length;
    }

    public String getColumnName(int col) {
	if (col >= columnNames.length || col < 0)
	    return null;
	else 
	    return columnNames[col];
    }

    public Object getColumnValue(int col) {
	if (col >= columnNames.length || col < 0)
	    return null;
	else switch (col) {
	case NAME_COLUMN:
	    return name;
	case REFERENCE_COLUMN:
	    return reference;
	case DELETE_COLUMN:
	    // The flag is boxed so the table's Boolean column receives an object.
	    return Boolean.valueOf(deleted);
	}
	return null;
    }

    public void setColumnValue(int col, Object value) {
	if (col >= columnNames.length || col < 0)
	    return;
	else switch (col) {
	case NAME_COLUMN:
	    // A null clears the name; any other object is stored as its toString text.
	    if (value != null)
		name = value.toString();
	    else
		name = null;
	    break;
	case REFERENCE_COLUMN:
	    if (value != null)
		reference = value.toString();
	    else
		reference = null;
	    break;
	case DELETE_COLUMN:
	    // Values that are not Boolean are ignored, so the previous mark stays in place.
	    if (value instanceof Boolean)
		deleted = ((Boolean)value).booleanValue();
	    break;
	}
    }

    public String getColumnTip(int col) {
	if (col >= columnTips.length || col < 0)
	    return null;
	else 
	    return columnTips[col];
    }

    public Class getColumnClass(int col) {
	switch (col) {
	case REFERENCE_COLUMN:
	    return String.class;
	case NAME_COLUMN:
	    return String.class;
	case DELETE_COLUMN:
	    return Boolean.class;
	// Unlike the other getters, an unknown column is reported as String rather than null.
	default:
	    return String.class;
	}
    }


    public Comparator getColumnComparator(int col) {
	if (col >= comparators.length || col < 0)
	    return null;
	else 
	    return comparators[col];
    }

    public TableCellEditor getColumnEditor(int col) {
	if (col >= editors.length || col < 0)
	    return null;
	else 
	    return editors[col];
    }
    /**
     * All three columns are editable, so the name and reference can be typed in and the delete box
     * ticked.
     */
    public boolean isColumnEditable(int col) {
	if (col >= columnNames.length || col < 0)
	    return false;
	else
	    return true;
    }

    public TableCellRenderer getColumnRenderer(int col) {
	if (col >= renderers.length || col < 0)
	    return null;
	else 
	    return renderers[col];
    }

    public int getColumnWidth(int col) {
	// A width of -1 marks an index that is out of range.
	if (col >= columnWidths.length || col < 0)
	    return -1;
	else 
	    return columnWidths[col];
    }

    public String getName() {
	return name;
    }
    public String getReference() {
	return reference;
    }
      

    public BasicModelElement getModelElement() {
	// this field is never attached to a model element
	return null;
    }

    // is the link marked for deleting?
    public boolean isDeleted() {
	return deleted;
    }

    public boolean isEditable() {
	return true;
    }

    public static class FeatureEntryComparator
	implements Comparator
    {
	protected int col;

	public FeatureEntryComparator(int col) {
	    this.col = col;
	}
	/**
	 * Reads the chosen column from both rows and orders them by text: for the name column, rows
	 * named "b" and "a" give a positive result, so "a" sorts first.
	 */
	public int compare(Object o1, Object o2) {
	    if (o1 instanceof LinkEntry && o2 instanceof LinkEntry) {
		LinkEntry f1 = (LinkEntry)o1;
		LinkEntry f2 = (LinkEntry)o2;
		Object s1 = f1.getColumnValue(col);
		Object s2 = f2.getColumnValue(col);

		// A null value on either side, or an argument that is not a LinkEntry, counts as equal.
		if (s1 == null || s2 == null)
		    return 0;
		switch (col) {
		case NAME_COLUMN:
		case REFERENCE_COLUMN:
		    return s1.toString().compareTo(s2.toString());
		default:
		    return ((String)s1).compareTo((String)s2);
		}
	    }
	    return 0;
	}

    } // end FeatureEntryComparator
}
