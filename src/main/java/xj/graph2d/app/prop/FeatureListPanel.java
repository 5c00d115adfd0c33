package xj.graph2d.app.prop;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import xj.graph2d.app.Main;
import xj.graph2d.table.FeatureTable;
import xj.graph2d.table.FeatureTableEntry;
import xj.graph2d.table.FeatureTableListener;
import xj.meta.ModelElement;
import xj.model.uml.BasicModelElement;
import xj.model.uml.UMLClass;

/**
 * Provide panel for managing a list of related features
 * (e.g., actions or attributes, etc.)
 * such as actions, ports, or parameter lists.
 */
class FeatureListPanel extends JPanel
  implements ActionListener
{

  protected FeatureListDialog dialog;
  protected FeatureListField field;

  /** List of supported actions */
  protected JButton okButton, cancelButton, addButton, delButton;

  /** Table of feature entries */
  protected FeatureTable table;

  /** Top level table panel */
  protected JPanel tablePanel;

  /** Panel Title */
  protected TitleComponent tableTitle;

  /** Lower panel for managing parameters of selected entry */
  protected JPanel bottomPanel;

  /** Title for bottom panel */
  protected TitleComponent bottomTitle;

  /** Set of option panels to appear in a tabbed pane */
  protected JTabbedPane tabbedPane;

  /** Indicate that bottom Panel should be displayed */
  protected boolean showBottomPanel;

  /* Set of view components for features */
  protected ConstraintPanel constraintPanel;
  protected ConstraintField constraintField;
  protected CommentPanel commentPanel;
  protected CommentField commentField;
  protected StereotypePanel stereotypePanel;
  protected StereotypeField stereotypeField;
  protected FeatureListPanel tagPanel;
  protected TagField tagField;
  protected FeatureListPanel parameterPanel;
  protected ParameterField parameterField;

  /* Nested FeatureListPanels have a parent */
  protected FeatureListPanel parent;

  /** List of action panel entries */
  protected List<FeatureTableEntry> entries;

  /** Current row selected in table */
  protected FeatureTableEntry curEntry = null;

  /**
   * Construct table from specified row entries with
   * separate panel for providing parameters and
   * constraints these features.
   * This provides display space for all the features
   * of a model element, such as parameter, constraints,
   * comments.
   *
   */
  public FeatureListPanel(FeatureListDialog dialog,
    FeatureListField field) {
    this(dialog, field, true, false, null, null);
  }

  public FeatureListPanel(FeatureListDialog dialog,
    FeatureListField field, boolean addChildPanel,
     boolean wrap) {
    this(dialog, field, addChildPanel, wrap, null, null);
  }

  public FeatureListPanel(FeatureListDialog dialog,
    FeatureListField field,
    boolean addChildPanel, boolean wrap, String listType) {
    this(dialog, field, addChildPanel, wrap, null, listType);
  }

  public FeatureListPanel(FeatureListDialog dialog,
    FeatureListField field, boolean addChildPanel,
    boolean wrap, FeatureListPanel parent) {
    this(dialog, field, addChildPanel, wrap, parent, null);
  }

  /**
   * field is required: its prototype defines the table columns. showBottomPanel mirrors
   * addChildPanel and gates every read and write of the child property fields.
   */
  public FeatureListPanel(FeatureListDialog dialog,
    FeatureListField field, boolean addChildPanel,
    boolean wrap, FeatureListPanel parent, String listType) {

    this.dialog = dialog;
    this.field = field;
    this.showBottomPanel = addChildPanel;
    this.parent = parent;

    setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    setLayout(new BorderLayout());
    if (field != null) field.featurePanel = this;

    tablePanel = new JPanel();

    tableTitle = new TitleComponent();
    tableTitle.setNameStyle(2);
    tableTitle.setNameColor(new Color(0, 0, 128));
    tableTitle.setElementColor(new Color(0, 128, 0));

    tablePanel.setLayout(new BorderLayout());
    table = new FeatureTable(field.getPrototype());
    tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);
    tablePanel.add(tableTitle, BorderLayout.NORTH);

    // Top-level mode: both a row selection change and the end of a cell edit refresh the property
    // tabs below the table.
    if (addChildPanel) {

      table.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          updatePropertiesPanel();
        }
      } );
      table.addFeatureTableListener(new FeatureTableListener() {
        public void editingStopped(ChangeEvent e) {
          updatePropertiesPanel();
        }
      });

      // Construct the immediate child panel to provide
      // for editing properties of model elements.

      constraintField = new ConstraintField();
      constraintPanel = new ConstraintPanel(constraintField);

      commentField = new CommentField();
      commentPanel = new CommentPanel(commentField);

      stereotypeField = new StereotypeField();
      stereotypePanel = new StereotypePanel(stereotypeField);

      tagField = new TagField();
      // Nested panels get no dialog and no child panel, so they show a single OK button. Their
      // selection changes are pushed back into this panel.
      tagPanel = new FeatureListPanel(null, tagField, false, false, this);

      tabbedPane = new JTabbedPane();
      // wrap adds a Parameters tab, placed before the other tabs.
      if (wrap) {
        parameterField = new ParameterField();
        parameterPanel = new FeatureListPanel(null, parameterField, false, false, this, "parameter");
        tabbedPane.add(Main.getResourceString("Parameters.text"), parameterPanel);
      }
      tabbedPane.add(Main.getResourceString("Constraints.text"), constraintPanel);
      tabbedPane.add(Main.getResourceString("Comments.text"), commentPanel);
      tabbedPane.add(Main.getResourceString("Stereotypes.text"), stereotypePanel);
      tabbedPane.add(Main.getResourceString("TaggedValues.text"), tagPanel);

      bottomPanel = new JPanel();
      bottomTitle = new TitleComponent(true);
      bottomTitle.setNameStyle(2);
      bottomTitle.setNameColor(new Color(0, 0, 128));
      bottomTitle.setEntryStyle(2);
      bottomTitle.setEntryColor(new Color(128, 128, 0));
      bottomTitle.setElementColor(new Color(0, 128, 0));

      bottomPanel.setLayout(new BorderLayout());
      bottomPanel.add(tabbedPane, BorderLayout.CENTER);
      bottomPanel.add(bottomTitle, BorderLayout.NORTH);
      setBottomTitle(field, Main.getResourceString("PropertiesOf.text") + " " + field.getTextLabel(), null);



      // Use grid panel to join vertically the top row title
      JPanel editPanel = new JPanel();
		editPanel.setBackground(Color.white);
      // Two equal rows: the table gets half the height and the property tabs the other half.
      editPanel.setLayout(new GridLayout(2, 1));
      editPanel.add(tablePanel);
      editPanel.add(bottomPanel);

      add(editPanel, BorderLayout.CENTER);

    } else {
      add(tablePanel, BorderLayout.CENTER);

      // Nested mode: on selection change, first write this list into the entry's model, then let
      // the parent copy its fields into its current entry and repaint it.
      table.addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          if (FeatureListPanel.this.parent != null) {

            // pick up changes in current model element (update table)
            if (FeatureListPanel.this.field != null) {
              FeatureListPanel.this.field.updateModelValue();
            }
            // then update properties on parent (local model copy)
            FeatureListPanel.this.parent.writeToCurrentEntry();
            FeatureListPanel.this.parent.table.repaint();
          }
        }
      } );

    }


    JPanel p = new JPanel();
    p.setLayout(new FlowLayout(FlowLayout.RIGHT));

    // set names for buttons
    String addText, delText;
    // listType picks specific resource keys, e.g. "parameter" gives "Add.parameter.text" and
    // "Delete.parameter.text".
    if (listType == null) {
      addText = Main.getResourceString("Add.text");
      delText = Main.getResourceString("Delete.text");
    } else {
      addText = Main.getResourceString("Add." + listType + ".text");
      delText = Main.getResourceString("Delete." + listType + ".text");
    }


    addButton = new JButton(addText);
    addButton.addActionListener(this);
    p.add(addButton);

    delButton = new JButton(delText);
    delButton.addActionListener(this);
    p.add(delButton);

	 // In a dialog, Cancel and Done are offered. Embedded panels get only OK, which applies
	 // changes without closing anything.
	 if (dialog != null) {

      cancelButton = new JButton(Main.getResourceString("Cancel.text"));
      cancelButton.addActionListener(this);
      p.add(cancelButton);

      okButton = new JButton(Main.getResourceString("Done.text"));
      okButton.addActionListener(this);
      p.add(okButton);

    } else {

      okButton = new JButton(Main.getResourceString("OK.text"));
      okButton.addActionListener(this);
      p.add(okButton);

    }
    add(p, BorderLayout.SOUTH);
  }

  /**
   * Refresh the bottom panel for the selected row.
   * Also needs to track changes to the bottom panel before it gets updated.
   */
  protected void updatePropertiesPanel() {
    // entries must be set before any selection event, since it is read here. A selection of -1 or
    // past the end maps to no entry.
    FeatureTableEntry rowEntry = null;
    int rowindex = table.getSelectedRow();
    if (rowindex >= 0 && rowindex < entries.size()) {
      rowEntry = entries.get(rowindex);
    }
    // If new row selected, write values back to the previous entry,
    // then remember which row is selected now.
    if (curEntry != rowEntry) {
      // Flush nested lists and the property fields into the previous entry before curEntry moves
      // on. Otherwise edits would be lost or land on the newly selected row.
      finishBottomPanel();
      writeToCurrentEntry();
    }
    curEntry = rowEntry;

    // now fill in bottom panel with feature list from curEntry table entry
    readFromCurrentEntry();
  }


  /**
   * With no entry or no model, the fields keep their old contents and only the title is reset.
   */
  protected void readFromCurrentEntry() {
    if (showBottomPanel) {

      String entryName = null;
      BasicModelElement featureModel = null;
      if (curEntry != null) {
        entryName = curEntry.getName();
        featureModel = curEntry.getModelElement();
        if (featureModel != null) {

          // Now initialized appropriate fields with entry data
          if (parameterField != null) {
            parameterField.setModel(featureModel);
            parameterField.updateEditorValue();
          }

          if (constraintField != null) {
            constraintField.setModel(featureModel);
            constraintField.updateEditorValue();
          }

          if (commentField != null) {
            commentField.setModel(featureModel);
            commentField.updateEditorValue();
          }

          if (stereotypeField != null) {
            stereotypeField.setModel(featureModel);
            stereotypeField.updateEditorValue();
          }

          if (tagField != null) {
            tagField.setModel(featureModel);
            tagField.updateEditorValue();
          }
        }
      }
      setBottomTitle(field, "Properties of " + field.getTextLabel(), entryName);
    }
  }

  /**
   * The same field objects serve every row, so each is rebound to this entry's model before
   * writing back.
   */
  protected void writeToCurrentEntry() {

    if (showBottomPanel && curEntry != null) {
      BasicModelElement featureModel = curEntry.getModelElement();
      if (featureModel != null) {

        // Write field values back to the entry's model
        if (parameterField != null) {
          parameterField.setModel(featureModel);
          parameterField.updateModelValue();
        }

        if (constraintField != null) {
          constraintField.setModel(featureModel);
          constraintField.updateModelValue();
        }

        if (commentField != null) {
          commentField.setModel(featureModel);
          commentField.updateModelValue();
        }

        if (stereotypeField != null) {
          stereotypeField.setModel(featureModel);
          stereotypeField.updateModelValue();
        }

        if (tagField != null) {
          tagField.setModel(featureModel);
          tagField.updateModelValue();
        }
      }
    }
  }

  public void setTableTitle(String s, String mName, String eName) {
    if (tablePanel != null && tableTitle != null) {
      tableTitle.setTitle(s, mName, eName);
    }
  }


  /**
   * Set title for buttom panel.
   * @param eName should identify row selected in table
   */
  public void setBottomTitle(FeatureListField fld, String s, String eName) {
    // An empty or null entry name is shown as "<unnamed>". Only a UMLClass model gets its real
    // name in the title.
    if (bottomPanel != null && bottomTitle != null && fld != null) {
      if (eName == null || eName.length() == 0)
        eName = "<unnamed>";

      String mName;
      ModelElement mdlEl = fld.getModel();
      if (mdlEl instanceof UMLClass) {
        mName = UMLClassModelPane.getClassName((UMLClass) mdlEl);
      } else {
        mName = "<unnamed>";
      }

      bottomTitle.setEntry(eName);
      bottomTitle.setTitle(s, mName, null);
    }
  }

  /** Specify list of entries to be present in the table */
  public void setEntries(List<FeatureTableEntry> l) {
    // curEntry is set to row 0 before that row is selected. If the selection listener fires, it
    // sees no change and does not write stale field values into the new first entry. A null list
    // leaves the property tabs untouched.
    entries = l;
    table.setTableEntries(entries);
    curEntry = null;
    if (entries != null) {
      if (entries.size() > 0) {
        curEntry = entries.get(0);
        // Need to display this in bottom panel
        table.setRowSelectionInterval(0,0);
      }
      readFromCurrentEntry();
    }
  }

  /** Return list of entries */
  public List<FeatureTableEntry> getEntries() { return entries; }

  /**
   * Stop cell editing so the pending edit reaches the entries. Clearing a non-empty selection
   * fires the selection listener, which flushes the current row before the model update.
   */
  public void finish() {
    table.stopEditing();
    table.clearSelection();
    finishBottomPanel();

    if (field != null) field.updateModelValue();
    if (field != null) field.updateShape();
    if (parent != null) {  // keep entry values in sync with model and table
      parent.writeToCurrentEntry();
      parent.readFromCurrentEntry();
      parent.table.repaint();
    }

  }

  /**
   * Nested lists finish first so their entries reach the model before the parent entry is written.
   */
  protected void finishBottomPanel() {
    if (showBottomPanel) {
      if (tagPanel != null) tagPanel.finish();
      if (parameterPanel != null) parameterPanel.finish();
    }
  }

  /** Provides response for OK, Add, Delete or Cancel */
  public void actionPerformed(ActionEvent e) {
    Object src = e.getSource();

    // Embedded panels stay visible after OK. Only a dialog is hidden and its field deactivated.
    if (src == okButton) {
		finish();
      if (dialog != null) {
        dialog.setVisible(false);
        field.setActive(false);
      }
    } else if (src == addButton) {
      FeatureTableEntry b = field.makeNewEntry();
      table.addEntry(b);

    } else if (src == delButton) {

      // Removes every entry flagged as deleted, not the selected row, then pushes the result to
      // the model. Nothing happens without an entry list.
      if (entries != null) {
        Iterator<FeatureTableEntry> it = entries.iterator();
        while (it.hasNext()) {
          FeatureTableEntry f = it.next();
          if (f.isDeleted()) it.remove();
        }
        table.repaint();
        finish();
      }
    } else {
      // Cancel hides the dialog without calling finish, so the model is not updated from the
      // table.
      if (dialog != null) {
        dialog.setVisible(false);
        field.setActive(false);
      }
    }
  }
}
