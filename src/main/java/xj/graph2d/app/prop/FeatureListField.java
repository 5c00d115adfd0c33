package xj.graph2d.app.prop;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;

import xj.graph2d.app.Main;
import xj.graph2d.table.FeatureTableEntry;

/**
 * Provide a modal dialog for managing a list of presumably only one type of
 * feature such as actions.
 */
public abstract class FeatureListField extends ModelPropertyField {

  protected FeatureListDialog featureDialog;
  protected FeatureListPanel featurePanel;
  protected boolean active = false;

  /**
   * Construct a field for editing a list of features of the same type.
   */
  public FeatureListField() {}

  /**
   * Defaults: properties child panel shown, no Parameters tab, default button labels.
   */
  public FeatureListField(JFrame parent, String ttl, String prop) {
    this(parent, ttl, prop, true, false, null);
  }

  public FeatureListField(JFrame parent, String ttl, String prop, String listType) {
    this(parent, ttl, prop, true, false, listType);
  }

  public FeatureListField(JFrame parent, String ttl, String prop,
    boolean addChildPanel, boolean wrap) {
    this(parent, ttl, prop, addChildPanel, wrap, null);
  }

  public FeatureListField(JFrame parent, String ttl, String prop,
    boolean addChildPanel, boolean wrap, String listType) {
    // The dialog and panel are built here, and they call getPrototype() and getTextLabel() before
    // a subclass constructor body runs. Those overrides must not rely on subclass instance fields.
    super(prop);

    JButton but = makeEditButton(Main.getResourceString("Edit.text"));

    // Create dialog for editing list of features
    featureDialog = new FeatureListDialog(parent, ttl, this, addChildPanel, wrap, listType);


    // The dialog is modal, so values must be loaded into the editor before showDialog blocks.
    but.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {

        // Inform field that it is being edited...
        setActive(true);

        // then load the current values into the editor
        updateEditorValue();

        // and present dialog
        featureDialog.showDialog();
      }
    });
    setEditor(but);
  }

  public void setDialogSize(int w, int h) {
    if (featureDialog != null)
      featureDialog.setSize(w, h);
  }

  // these are needed and should be supplied by derived classes
  abstract FeatureTableEntry getPrototype();
  /**
   * Called by the Add button to create each new table row.
   */
  abstract FeatureTableEntry makeNewEntry();

  // default label which can be changed in subclass
  protected String getTextLabel() { return "feature"; }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean f) {
    active = f;
  }

};
