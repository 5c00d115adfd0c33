package xj.graph2d.app.prop;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;

import xj.graph2d.app.Style;
import xj.model.uml.BasicModelElement;
import xj.model.uml.Constraint;

/**
 * Provide interface for editing constraint text and property value
 */
class ConstraintPanel extends JPanel {

  protected BasicModelElement model;
  protected boolean active = false;

  protected JTextArea body;
  protected JComboBox lang, name;  // name and language of constraint


  /** Construct editing panel */
  ConstraintPanel(ConstraintField f) {
    // Register this panel with its field first; a null field is allowed and only skips the
    // registration.
    if (f != null) f.constraintPanel = this;

    setLayout(new BorderLayout());
    body = new JTextArea();
    body.setFont(Style.font);
    body.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

    name = new JComboBox();
    name.setEditable(true);
    name.setBackground(Color.white);
    name.setFont(Style.editorFont);
    name.addItemListener(f);

    lang = new JComboBox();
    lang.addItem("informal");
    lang.addItem("OCL");
    lang.setEditable(true);
    lang.setBackground(Color.white);
    lang.setFont(Style.editorFont);

    JPanel p = new JPanel();
    p.setLayout(new FlowLayout(FlowLayout.LEFT));
    p.add(new JLabel("Name"));
    p.add(name);
    p.add(new JSeparator());
    p.add(new JLabel("Language"));
    p.add(lang);

    this.add(p, BorderLayout.NORTH);
    this.add(body, BorderLayout.CENTER);
  }

  /**
   * Replaces every item with the given names and selects the first one. A null or empty set leaves
   * the combo box empty.
   */
  void setNames(Set<String> names) {
    name.removeAllItems();
    if (names != null) {
      Iterator it = names.iterator();
      while(it.hasNext()) {
        String nm = (String) it.next();
        name.addItem(nm);
      }
      if (names.size() > 0)
        name.setSelectedIndex(0);
    }
  }

  String getConstraintName() {
    if (name != null)
      return (String) name.getSelectedItem();
    return null;
  }

  /**
   * Set constraint name in selection box.
   */
  boolean setConstraintName(String s) {
    boolean found = false;
    if (name != null && s != null) {
      int n = name.getItemCount();
      for (int i = 0; i < n; i++) {
        if (s.equals(name.getItemAt(i))) {
          found = true;
          break;
        }
      }

      // if not found, add as item and select it
      if (!found)
        name.addItem(s);
      name.setSelectedItem(s);
    }
    return found;
  }

  String getConstraintLang() {
    if (lang != null)
      return (String) lang.getSelectedItem();
    return null;
  }

  void setConstraintLang(String s) {
    if (lang != null && s != null)
      lang.setSelectedItem(s);
  }

  String getConstraintBody() {
    if (body != null)
      return body.getText();
    return null;
  }

  void setConstraintBody(String s) {
    if (body != null)
      body.setText(s);
  }

  /**
   * The setters ignore null name and language, so those keep their last selection. Only the body
   * text is cleared.
   */
  void deactivate() {
    setConstraintName(null);
    setConstraintLang(null);
    setConstraintBody(null);
    active = false;
  }

  /**
   * Transfer named constraint from edit field to model.
   */
  void writeConstraint(String selectedName) {
    // Writes only after readConstraint has bound a model. The old constraint is always removed
    // first, so a blank or whitespace-only body deletes it. A body of "  x > 0 \n" is stored as "x
    // > 0".
    if (active && model != null) {

      // First, remove the constraint
      model.removeConstraint(selectedName);

      // Get body from panel and store it in model if not empty
      String body = getConstraintBody();
      if (body != null) {
          body = body.trim();
          if (body.length() > 0) {
              model.setConstraint(selectedName, getConstraintLang(), body);
          }
      }
    }
  }

  /**
   * Start editing a named constraint in a model
   */
  void readConstraint(BasicModelElement model, String selectedName) {
    // The model is bound and the panel filled before active is set, so later writeConstraint calls
    // target this model.
    this.model = model;
    readConstraint(selectedName);
    active = true;
  }


  /**
   * Read constraint from model or set panel to read item in
   * event that that constraint does not exist in model.
   */
  void readConstraint(String selectedName) {

    // With no model bound, the panel is left unchanged. An unknown name is still selected
    // (appended if needed), the language keeps its selection, and the body is cleared.
    if (model != null) {

      Constraint con = model.getConstraint(selectedName);
      if (con != null) {
        setConstraintName(selectedName);
        setConstraintLang(con.getLang());
        setConstraintBody(con.getBody());

      } else {
        setConstraintName(selectedName);
        setConstraintLang(null);
        setConstraintBody(null);
      }
    }
  }
}
