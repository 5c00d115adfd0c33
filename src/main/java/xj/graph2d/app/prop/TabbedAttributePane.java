/*
 * Tabbed container pairing a model properties pane with a visual attribute pane, in that order.
 * The visual pane's attributes are refreshed each time its tab becomes selected, and the model
 * pane is given this container as its owner.
 */
package xj.graph2d.app.prop;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import xj.graph2d.app.LookAndFeelManager;

/**
 * A tabbed pane to hold and present visual attribute property panes, if
 * appropriate. In this case, the TabbedAttributePane is the main property pane.
 */
public class TabbedAttributePane extends JPanel
{
  /**
   * These ids double as tab indices, since the tabs are added in array order.
   */
  public static final int MODEL_PANE = 0;
  public static final int VISUAL_PANE = 1;

  public TabbedAttributePane(ModelPropertiesPane modelPane, DrawShapePropertyPane visualPane)
  {
    panels[MODEL_PANE] = modelPane;
    labels[MODEL_PANE] = "Model";
    panels[VISUAL_PANE] = visualPane;
    labels[VISUAL_PANE] = "Visual";
    int count = 2;
    
    tabbedPane = new JTabbedPane();
    for (int i = 0; i < count; i++)
      tabbedPane.add(labels[i], panels[i]);
    
    if (LookAndFeelManager.getInstance().isSubstanceLnF())
    {
      tabbedPane.setTabPlacement(JTabbedPane.LEFT);
      // Under the Substance look and feel the tabs move to the left edge, and this client property
      // asks for vertical tab orientation.
      tabbedPane.putClientProperty("substancelaf.tabbedpaneverticalOrientation", true);
    }
    
    setLayout(new BorderLayout());
    add(tabbedPane, BorderLayout.CENTER);

    if (modelPane != null) modelPane.setOwner(this);
    
    tabbedPane.addChangeListener(
      new ChangeListener()
      {
        public void stateChanged(ChangeEvent e)
        {
          Component c = tabbedPane.getSelectedComponent();
          if (c instanceof DrawShapePropertyPane)
            ((DrawShapePropertyPane) c).updateAttributes();
        }
      }
    );
  }

  public void show(int id)
  {
    // Ids outside 0 to 1 are ignored rather than passed to setSelectedIndex.
    if (id >= 0 && id <= 1) tabbedPane.setSelectedIndex(id);
  }

  protected JPanel panels[] = new JPanel[2];
  protected String labels[] = new String[2];
  protected JTabbedPane tabbedPane;
}
