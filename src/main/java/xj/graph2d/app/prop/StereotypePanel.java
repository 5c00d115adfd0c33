/*
 * Two-list chooser for stereotypes: the left list holds available names, the right list holds the
 * names chosen for the model, and arrow buttons move entries between them. setStereotypes loads
 * both lists for the owning StereotypeField, and getStereotypes reads the right list back as a
 * set. A text field at the bottom adds new names directly to either list. The panel writes itself
 * into the field's stereotypePanel on construction, which is how the field reaches it.
 */
package xj.graph2d.app.prop;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A panel that allows selection of available stereotypes. The left panel
 * lists available stereotypes and the right panel provides a selection of
 * stereotypes for the current model.
 */
class StereotypePanel extends JPanel implements ListSelectionListener, ActionListener
{
  /**
   * Create the StereotypePanel viewer
   * @param field the StereotypeField that uses this panel
   */
  StereotypePanel(StereotypeField field)
  {
    // Registering here lets StereotypeField call setStereotypes and getStereotypes directly; a
    // null field leaves the panel unlinked.
    if (field != null) field.stereotypePanel = this;
    setLayout(new BorderLayout());

    topPanel = new JPanel();
    GridBagLayout gridbag = new GridBagLayout();
    topPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
    topPanel.setLayout(gridbag);

    JLabel l1 = new JLabel("Availabel Stereotypes");
    JLabel l3 = new JLabel("Selected Stereotypes");
    JLabel l2 = new JLabel();
    // Grid columns are 0 for the available list, 1 for the arrow buttons and 2 for the selected
    // list; the empty label fills the middle header cell of row 0.
    addComp(l1, topPanel, gridbag, 0, 0, 1, 1, 1.0, 0.0);
    addComp(l3, topPanel, gridbag, 2, 0, 1, 1, 1.0, 0.0);
    addComp(l2, topPanel, gridbag, 1, 0, 1, 1, 1.0, 0.0);

    DefaultListModel model1 = new DefaultListModel();
    leftList = new JList(model1);

    leftList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    JScrollPane scrollPane1 = new JScrollPane(leftList);
    leftList.addListSelectionListener(this);
    // Each list spans rows 1 to 5 and carries weighty 1.0, so extra height goes to the lists; the
    // four buttons occupy rows 1 to 4 of column 1 with zero weight.
    addComp(scrollPane1, topPanel, gridbag, 0, 1, 1, 5, 1.0, 1.0);

    DefaultListModel model3 = new DefaultListModel();
    rightList = new JList(model3);
    rightList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    JScrollPane scrollPane3 = new JScrollPane(rightList);
    rightList.addListSelectionListener(this);
    addComp(scrollPane3, topPanel, gridbag, 2, 1, 1, 5, 1.0, 1.0);

    toRightButton = new JButton(">");
    toRightButton.setActionCommand("toRight");
    toRightButton.addActionListener(this);
    addComp(toRightButton, topPanel, gridbag, 1, 1, 1, 1, 0.0, 0.0);

    allToRightButton = new JButton(">>");
    allToRightButton.setActionCommand("allToRight");
    allToRightButton.addActionListener(this);
    addComp(allToRightButton, topPanel, gridbag, 1, 2, 1, 1, 0.0, 0.0);

    toLeftButton = new JButton("<");
    toLeftButton.setActionCommand("toLeft");
    toLeftButton.addActionListener(this);
    addComp(toLeftButton, topPanel, gridbag, 1, 3, 1, 1, 0.0, 0.0);

    allToLeftButton = new JButton("<<");
    allToLeftButton.setActionCommand("allToLeft");
    allToLeftButton.addActionListener(this);
    addComp(allToLeftButton, topPanel, gridbag, 1, 4, 1, 1, 0.0, 0.0);

    add(topPanel, BorderLayout.CENTER);

    bottomPanel = new JPanel();
    bottomPanel.setLayout(new FlowLayout());
    bottomPanel.add(new JLabel("New stereotype"));
    newStereotypeField = new JTextField(10);
    bottomPanel.add(newStereotypeField);

    addButton1 = new JButton("Available");
    addButton1.addActionListener(this);
    bottomPanel.add(addButton1);

    addButton2 = new JButton("Selected");
    addButton2.addActionListener(this);
    bottomPanel.add(addButton2);

    add(bottomPanel, BorderLayout.SOUTH);
  }

  /**
   * Add a component constraed in one cell of a GridBagLayout panel
   */
  protected void addComp(JComponent comp, JPanel panel,
    GridBagLayout gb, int x, int y, int width, int height,
    double weightx, double weighty)
  {
    if (comp != null && panel != null && gb != null)
    {
      // A fresh constraints object per call keeps each component's cell settings separate;
      // setConstraints stores a copy for comp.
      GridBagConstraints c = new GridBagConstraints();
      c.fill = GridBagConstraints.BOTH;
      c.gridx = x;
      c.gridy = y;
      c.gridwidth = width;
      c.gridheight = height;
      c.weightx = weightx;
      c.weighty = weighty;
      panel.add(comp);
      gb.setConstraints(comp, c);
    }
  }

  protected void move(JList from, JList to, boolean all)
  {
    if (from != null && to != null)
    {
      DefaultListModel fromModel = (DefaultListModel) from.getModel();
      DefaultListModel toModel = (DefaultListModel) to.getModel();
      if ( all)
      {
        // In all mode every element is appended in order and the source is then emptied; nothing
        // stops a name already in the target from appearing there twice.
        int size = fromModel.getSize();
        for (int i=0; i<size; i++)
          toModel.addElement(fromModel.getElementAt(i));
        fromModel.clear();
      }
      else
      {
        // Values and indices are captured before the selections are cleared, since clearing would
        // empty what getSelectedValues and getSelectedIndices return.
        Object[] items = from.getSelectedValues();
        int[] indices = from.getSelectedIndices();
        to.clearSelection();
        from.clearSelection();

        int len = items.length;
        for (int i=0; i<len; i++)
        {
          // setSelectedIndex replaces the selection on each pass, so only the last moved item
          // stays selected, while the view scrolls only to the first.
          toModel.addElement(items[i]);
          // Get the last index
          int idx2 = toModel.getSize()-1;
          // Select it. This is now the current index.
          to.setSelectedIndex(idx2);
          // Make sure it's visible
          if (i == 0) to.ensureIndexIsVisible(idx2);
        }
        // Removal runs from the highest index down because getSelectedIndices is ascending; for
        // indices 1 and 3, removing 3 first leaves index 1 intact, whereas removing 1 first would
        // shift the old 3 to 2.
        for (int i=len-1; i>=0; i--)
          fromModel.removeElementAt(indices[i]);
      }
    }
  }

  /**
   * Get the Set of stereotypes in the right list box
   */
  public Set<String> getStereotypes()
  {
    // A HashSet drops duplicate names and list order, so the caller gets each selected name once,
    // in no particular order.
    Set<String> set = new HashSet<String>();
    DefaultListModel model = (DefaultListModel) rightList.getModel();
    int size = model.getSize();

    for (int i=0; i<size; i++)
      set.add((String) model.getElementAt(i));

    return set;
  }

  /**
   * Fill the left list box with the available stereotypes that are not
   * selected and the right list box with the selected stereotypes
   */
  public void setStereotypes(Set<String> options, Set<String> stereotypes)
  {
    DefaultListModel modelSel = (DefaultListModel) rightList.getModel();
    DefaultListModel modelAvail = (DefaultListModel) leftList.getModel();
    modelSel.clear();
    modelAvail.clear();

    // A null options set leaves the left list empty; a null selection set excludes nothing from
    // the left list and leaves the right list empty.
    if (options != null)
    {
      Iterator<String> iter = options.iterator();
      while (iter.hasNext())
      {
        String st = iter.next();
        if (stereotypes == null || !stereotypes.contains(st)) modelAvail.addElement(st);
      }
    }

    if (stereotypes != null)
    {
      Iterator iter = stereotypes.iterator();
      while (iter.hasNext())
        modelSel.addElement(iter.next());
    }
  }

  /**
   * Handle change in list selection
   */
  public void valueChanged(ListSelectionEvent e)
  {
    if (!e.getValueIsAdjusting())
    {

    }
  }

  public void actionPerformed(ActionEvent event)
  {
    Object source = event.getSource();
    // The text is read and trimmed for every button, but only the two add buttons use and clear
    // it; blank or all-space text adds nothing.
    String newStereotype = newStereotypeField.getText();
    if (newStereotype != null) newStereotype = newStereotype.trim();

    if (source == addButton1)
    {
      if (newStereotype != null && newStereotype.length() > 0)
        ((DefaultListModel) leftList.getModel()).addElement(newStereotype);
      newStereotypeField.setText(null);
    }
    else if (source == addButton2)
    {
      // Names are appended without checking either list, so a name can appear in both lists or
      // twice in one.
      if (newStereotype != null && newStereotype.length() > 0)
        ((DefaultListModel) rightList.getModel()).addElement(newStereotype);
      newStereotypeField.setText(null);
    }
    else if (source instanceof JButton)
    {
      String cmd = ((JButton) source).getActionCommand();
      // The arrow buttons are told apart by action command rather than by identity; each command
      // maps to one direction and one mode of move.
      if ("toRight".equals(cmd))
        move(leftList, rightList, false);
      else if ("allToRight".equals(cmd))
        move(leftList, rightList, true);
      else if ("toLeft".equals(cmd))
        move(rightList, leftList, false);
      else if ("allToLeft".equals(cmd))
        move(rightList, leftList, true);
    }
  }

  protected JPanel topPanel;
  protected JPanel bottomPanel;
  protected JTextField newStereotypeField;
  protected JButton addButton1;
  protected JButton addButton2;
  protected JList leftList;
  protected JList rightList;
  protected JButton toLeftButton;
  protected JButton allToLeftButton;
  protected JButton toRightButton;
  protected JButton allToRightButton;
}
