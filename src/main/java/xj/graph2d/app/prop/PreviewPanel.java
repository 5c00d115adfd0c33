package xj.graph2d.app.prop;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import xj.graph2d.DrawAttr;
import xj.graph2d.DrawShape;
import xj.graph2d.app.Resources;

/**
 *  A panel that shows a visual preview for the calling component
 */
class PreviewPanel extends JPanel
{
  /**
   * Create a preview panel for a gradient fill.
   */
  PreviewPanel()
  {
    setBorder(BorderFactory.createEtchedBorder());
    setLayout(new BorderLayout());

    JLabel l1 = new JLabel(Resources.getResourceString("GradientPreview.text"));
    l1.setHorizontalAlignment(JLabel.CENTER);
    add(l1, BorderLayout.NORTH);

    // get a fill icon of uniform size
    FillIcon fillIcon = new FillIcon(100, 80);
    // The shape and attributes belong to the fill icon, so changes made through getDrawShape() or
    // getDrawAttr() show on the next repaint of the label.
    DrawShape shape = fillIcon.getDrawShape();
    previewShape = shape;
    attr = fillIcon.getDrawAttr();

    // create the preview icon
    preview = new JLabel(fillIcon);
    add(preview, BorderLayout.CENTER);
  }

  /**
   * Get the DrawAttr object that contains the properties for preview.
   * A component that links the preview to itself can modify the properties
   * of this DrawAttr object.
   * @return a DrawAttr object
   */
  public DrawAttr getDrawAttr()
  {
    return attr;
  }

  /**
   * Get the DrawShape object that is shown in the preview.
   * A component that links the preview to itself can modify the properties
   * of this shape.
   * @return a DrawShape object
   */
  public DrawShape getDrawShape()
  {
    return previewShape;
  }

  /**
   * Updates the preview of the currently shown drawing properties.
   */
  public void updatePreview()
  {
    // This only repaints, so callers change the shared DrawAttr or DrawShape first.
    preview.repaint();
  }

  protected JLabel preview;

  protected DrawShape previewShape;

  protected DrawAttr attr;
}
