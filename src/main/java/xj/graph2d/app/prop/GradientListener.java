package xj.graph2d.app.prop;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import xj.graph2d.DrawAttr;
import xj.graph2d.DrawShape;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;
import xj.graph2d.app.DrawApp;
import xj.graph2d.app.Resources;
import xj.graph2d.command.SetAttrCommand;
import xj.graph2d.dialog.OptionDialogPanel;
import xj.util.swing.ColoredSquare;

/**
 * <code>GradientListener</code> is an action listener for gradient.
 * When the user chooses gradient menu item, it displays a gradient dialog.
 *
 * @see xj.graph2d.app.DrawApp
 */
public class GradientListener extends AttrListener
  implements ActionListener {

  /**
   * A dialog to choose gradient.
   */
  GradientPanel gradientPanel = null;

  /**
   * An icon of a fill button.
   */
  FillIcon fillIcon = null;

  /**
   * A flag to specify whether the fill checkbox is chosen.
   */
  boolean filled = false;

  /**
   * A draw attribute.
   */
  DrawAttr attr = null;

  /**
   * Constructs a gradient listener.
   */
  public GradientListener() { }

  /**
   * Constructs a gradient listener.
   *
   * @param fillIcon icon for fill button
   */
  public GradientListener(FillIcon fillIcon) {
    this.fillIcon = fillIcon;
  }

  /**
   * Initializes the listener.
   */
  protected void init() {
    Icon icon = DrawApp.getIcon("fillIcon");
    // Any other icon type leaves fillIcon as it was, possibly null.
    if (icon instanceof FillIcon) {
      fillIcon = (FillIcon)icon;
    }
  }

  /**
   * Sets the fill icon.
   *
   * @param icon the fill icon to be set
   */
  public void setFillIcon(FillIcon icon) {
    fillIcon = icon;
  }

  /**
   * Sets the specified draw attribute and filled
   * into the gradient panel.
   *
   * @param filled draw shape is filled
   * @param attr the draw attribute
   */
  public void setAttr(boolean filled, DrawAttr attr) {
    this.filled = filled;
    this.attr = attr;
  }

  /**
   * Handles the gradient action and
   * opens the gradient dialog.
   *
   * @param e the action event
   */
  public void actionPerformed(ActionEvent e) {
    // The dialog is built once and reused; setOption refreshes it from the current attributes
    // before every show.
    if (gradientPanel == null) {
      gradientPanel = new GradientPanel(main,
        Resources.getResourceString("GradientDialog.title"));
    }
    gradientPanel.setOption();
    gradientPanel.showOptionDialog();
    // The triggering button is repainted so that its icon shows the new fill.
    if (source instanceof AbstractButton) {
      ((AbstractButton)source).repaint();
    }
  }

  /**
   * A panel to show preview and enables to choose attributes.
   */
  class GradientPanel extends OptionDialogPanel
    implements ChangeListener {

    /**
     * The <code>DrawApp</code> main.
     */
    protected DrawApp main;

    /**
     * A constant to represent draw shape is not filled.
     */
    protected static final int NO_FILL = 0;

    /**
     * A constant to represent draw shape is filled
     * with solid colors.
     */
    protected static final int FILL_SOLID = 1;

    /**
     * A constant to represent draw shape is filled
     * with linear gradient colors.
     */
    protected static final int FILL_LINEAR_GRADIENT = 2;

    /**
     * A constant to represent draw shape is filled
     * with radial gradient colors.
     */
    protected static final int FILL_RADIAL_GRADIENT = 3;

    /**
     * Current fill state.
     */
    protected int curState = NO_FILL;

    /**
     * The first color pattern for gradient fill.
     *
     * @see #color2
     */
    protected Color color1 = new Color(148, 255, 94);

    /**
     * The second color pattern for gradient fill.
     *
     * @see #color1
     */
    protected Color color2 = new Color(100, 200, 255);

    /**
     * An icon to represent a color 1.
     */
    protected ColoredSquare colorIcon1;

    /**
     * An icon to represent a color 2.
     */
    protected ColoredSquare colorIcon2;

    /**
     * A button to set a custom color 1.
     */
    protected JButton colorButton1;

    /**
     * A button to set a custom color 2.
     */
    protected JButton colorButton2;

    /**
     * A button to swap the colors.
     */
    protected JButton swapButton;

    /**
     * A panel to check and set fill type.
     */
    protected JPanel leftPanel;

    /**
     * A checkbox to specify fill.
     */
    protected JCheckBox fillCheckbox;

    /**
     * A button to specify solid fill.
     */
    protected JRadioButton solidButton;

    /**
     * A button to specify linear gradient fill.
     */
    protected JRadioButton linearButton;

    /**
     * A button to specify radial gradient fill.
     */
    protected JRadioButton radialButton;

    /**
     * A panel to contain left and center panels.
     */
    protected JPanel topPanel;

    /**
     * A panel to contain a color panel, label and middle panel.
     */
    protected JPanel centerPanel;

    /**
     * A panel to set color.
     */
    protected JPanel colorPanel;

    /**
     * A panel to choose pattern.
     */
    protected JPanel middlePanel;

    /**
     * A label for color panel.
     */
    protected JLabel colorPanelLabel;

    /**
     * A label for middle panel to choose fill pattern.
     */
    protected JLabel middlePanelLabel;

    /**
     * An array of panels of solid color, linear and radial gradient patterns.
     */
    protected GPanel[] gradientPanels = new GPanel[3];

    /**
     * A preview panel to show draw shape.
     */
    protected PreviewPanel previewPanel;

    /**
     * A layout for fill patterns.
     */
    protected CardLayout centerPanelLayout;

    /**
     * A panel to set the transparency.
     */
    protected TransparencyPanel transPanel;

    /**
     * Constructs a gradient panel for specified title.
     * @param main the <code>DrawApp</code> main
     * @param title the title
     */
    GradientPanel(DrawApp main, String title) {
      super(main, 2, title);
      this.main = main;
      setLayout(new BorderLayout());

      topPanel = new JPanel(new BorderLayout());
      add(topPanel, BorderLayout.NORTH);

      // create a fill panel
      leftPanel = new JPanel();
      leftPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));

      fillCheckbox = new JCheckBox(
        Resources.getResourceString("Gradient.Fill.text"));
      solidButton = new JRadioButton(
        Resources.getResourceString("Gradient.Solid.text"));
      linearButton = new JRadioButton(
        Resources.getResourceString("Gradient.Linear.text"));
      radialButton = new JRadioButton(
        Resources.getResourceString("Gradient.Radial.text"));
      // The group keeps exactly one of the three fill kinds selected, which getState relies on.
      ButtonGroup group = new ButtonGroup();
      group.add(solidButton);
      group.add(linearButton);
      group.add(radialButton);

      JPanel fillPanel = new JPanel();
      fillPanel.setLayout(new BoxLayout(fillPanel, BoxLayout.X_AXIS));
      fillPanel.add(fillCheckbox);
      fillPanel.add(Box.createHorizontalGlue());
      leftPanel.add(fillPanel);

      JPanel solidPanel = new JPanel();
      solidPanel.setLayout(new BoxLayout(solidPanel, BoxLayout.X_AXIS));
      solidPanel.add(Box.createRigidArea(new Dimension(10, 0)));
      solidPanel.add(solidButton);
      solidPanel.add(Box.createHorizontalGlue());
      leftPanel.add(solidPanel);

      JPanel linearPanel = new JPanel();
      linearPanel.setLayout(new BoxLayout(linearPanel, BoxLayout.X_AXIS));
      linearPanel.add(Box.createRigidArea(new Dimension(10, 0)));
      linearPanel.add(linearButton);
      linearPanel.add(Box.createHorizontalGlue());
      leftPanel.add(linearPanel);

      JPanel radialPanel = new JPanel();
      radialPanel.setLayout(new BoxLayout(radialPanel, BoxLayout.X_AXIS));
      radialPanel.add(Box.createRigidArea(new Dimension(10, 0)));
      radialPanel.add(radialButton);
      radialPanel.add(Box.createHorizontalGlue());
      leftPanel.add(radialPanel);

      leftPanel.add(Box.createVerticalGlue());

      topPanel.add(leftPanel, BorderLayout.WEST);

      // action to choose gradient mode
      ActionListener listener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          Object source = e.getSource();
          if (source instanceof GradientButton) {
            GradientButton button = (GradientButton)source;
            DrawAttr attr = previewPanel.getDrawAttr();
            // Only mode and reflect are copied from the pressed pattern button; the colors stay
            // those chosen in the color panel.
            attr.setGradientMode(button.attr.getGradientMode());
            attr.setGradientReflect(button.attr.isGradientReflect());
            previewPanel.updatePreview();
          }
        }
      };
     
      // create a preview panel
      previewPanel = new PreviewPanel();
      add(previewPanel, BorderLayout.CENTER);

      // create a color panel
      colorPanel = new JPanel();
      colorPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      colorPanelLabel = new JLabel();
      colorPanelLabel.setHorizontalAlignment(SwingConstants.LEFT);
      colorPanelLabel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
      colorPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
      colorPanel.setLayout(new BoxLayout(colorPanel, BoxLayout.X_AXIS));

      // color 1 button
      colorIcon1 = new ColoredSquare(color1, 25, 25);
      colorButton1 = new JButton(colorIcon1);
      colorButton1.setAlignmentY(JComponent.CENTER_ALIGNMENT);
      colorPanel.add(colorButton1);
      colorPanel.add(Box.createRigidArea(new Dimension(10, 30)));

      // swap button
      swapButton = new JButton(DrawApp.getIcon("flipHorizontalIcon"));
      swapButton.setAlignmentY(JComponent.CENTER_ALIGNMENT);
      colorPanel.add(swapButton);
      colorPanel.add(Box.createRigidArea(new Dimension(10, 30)));

      // color 2 button
      colorIcon2 = new ColoredSquare(color2, 25, 25);
      colorButton2 = new JButton(colorIcon2);
      colorButton2.setAlignmentY(JComponent.CENTER_ALIGNMENT);
      colorPanel.add(colorButton2);

      colorPanel.add(Box.createHorizontalGlue());

      // create a transparence slider panel
      transPanel = new TransparencyPanel();
      // Moving the transparency slider rebuilds the panels and preview through stateChanged.
      transPanel.addChangeListener(this);
      topPanel.add(transPanel, BorderLayout.SOUTH);

      // create a center panel wich consists of a color label,
      // color panel, gradient label and gradient panel.
      centerPanel = new JPanel();
      centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
      centerPanel.add(colorPanelLabel); // color label
      centerPanel.add(Box.createVerticalStrut(3));
      centerPanel.add(colorPanel); // color panel
      centerPanel.add(Box.createVerticalStrut(3));

      // create gradient panels
      gradientPanels[0] = new GPanel();
      gradientPanels[1] = new LinearGradientPanel(listener);
      gradientPanels[2] = new RadialGradientPanel(listener);

      // create a middle panel to choose gradient pattern
      middlePanel = new JPanel(
        centerPanelLayout = new CardLayout());
      middlePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      middlePanelLabel = new JLabel();
      middlePanelLabel.setHorizontalAlignment(SwingConstants.LEFT);
      middlePanelLabel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
      middlePanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);

      // These card names must match the names passed to centerPanelLayout.show.
      middlePanel.add(gradientPanels[0], "solid");
      middlePanel.add(gradientPanels[1], "linear");
      middlePanel.add(gradientPanels[2], "radial");

      centerPanel.add(middlePanelLabel); // pattern label
      centerPanel.add(Box.createVerticalStrut(3));
      centerPanel.add(middlePanel); // pattern panel
      centerPanel.add(Box.createVerticalStrut(3));

      topPanel.add(centerPanel, BorderLayout.CENTER); // center panel

      // default layout
      fillCheckbox.setSelected(false);
      // Solid is preselected so that checking fill alone yields FILL_SOLID; the buttons stay
      // disabled until fill is checked.
      solidButton.setSelected(true);
      solidButton.setEnabled(false);
      linearButton.setSelected(false);
      linearButton.setEnabled(false);
      radialButton.setSelected(false);
      radialButton.setEnabled(false);
      // curState must match this default layout, or the first toggle of the checkbox would not be
      // seen as a change.
      curState = NO_FILL;
      centerPanelLayout.show(middlePanel, "solid");
      colorButton1.setVisible(false);
      colorButton2.setVisible(false);
      swapButton.setVisible(false);
      transPanel.setVisible(false);

      // action to set color for preview panel
      ActionListener colorListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          Object source = e.getSource();
          ColoredSquare icon = null;
          JButton button = null;
          if (source == colorButton1) {
            icon = colorIcon1;
            button = colorButton1;
          } else if (source == colorButton2) {
            icon = colorIcon2;
            button = colorButton2;
          }
          // Events from any other source do nothing.
          if (icon != null) {
            Color color = JColorChooser.showDialog(null,
              Resources.getResourceString("ColorChooser.title"),
              icon.getColor());
            // A null result means the chooser was cancelled, and nothing changes.
            if (color != null) {
              icon.setColor(color);
              button.repaint();
              DrawAttr attr = previewPanel.getDrawAttr();
              // The fill color always follows color 1; the gradient colors change only in a
              // gradient mode.
              attr.setFillColor(withTrans(colorIcon1.getColor()));
              if (!solidButton.isSelected()) {
                attr.setGradientColor1(withTrans(colorIcon1.getColor()));
                attr.setGradientColor2(withTrans(colorIcon2.getColor()));
              }
              previewPanel.updatePreview();
              updateGradientPanels();
            }
          }
        }
      };
      colorButton1.addActionListener(colorListener);
      colorButton2.addActionListener(colorListener);

      // a listener to switch colors for gradient color panels
      ActionListener swapColorListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          Color color1 = colorIcon1.getColor();
          Color color2 = colorIcon2.getColor();
          colorIcon1.setColor(color2);
          colorIcon2.setColor(color1);
          colorButton1.repaint();
          colorButton2.repaint();
          DrawAttr attr = previewPanel.getDrawAttr();
          // After the swap the old color 2 is first, so it becomes the fill color.
          attr.setFillColor(withTrans(color2));
          if (!solidButton.isSelected()) {
            attr.setGradientColor1(withTrans(color2));
            attr.setGradientColor2(withTrans(color1));
          }
          previewPanel.updatePreview();
          updateGradientPanels();
        }
      };
      // action to swap the colors for preview panel
      swapButton.addActionListener(swapColorListener);

      // a listener to depict the draw shape for given state
      ChangeListener stateListener = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          int state = getState();
          // Radio buttons and the checkbox fire change events for rollover and press too; only a
          // change in the computed state does any work.
          if (state != curState) {
            // attr is the outer listener's field and stays null until setAttr or setOption sets
            // it; then the icons keep their current colors.
            if (attr != null) {
              Color fillColor = attr.getFillColor();
              Color gradientColor1 = attr.getGradientColor1();
              Color gradientColor2 = attr.getGradientColor2();
     
              if (state == FILL_SOLID) {
                if (fillColor == null) {
                  // A solid fill with no fill color yet falls back to the DrawAttr default.
                  fillColor = DrawAttr.defaultFillColor;
                }
                colorIcon1.setColor(fillColor);
              } else if (
                state == FILL_LINEAR_GRADIENT ||
                state == FILL_RADIAL_GRADIENT
              ) {
                if (gradientColor1 == null) {
                  // Missing gradient colors fall back to this panel's default pair.
                  gradientColor1 = color1;
                }
                if (gradientColor2 == null) {
                  gradientColor2 = color2;
                }
                colorIcon1.setColor(gradientColor1);
                colorIcon2.setColor(gradientColor2);
              }
            }
            updatePanels();
            // curState is updated only after updatePanels, so it always holds the state the panels
            // were last built for.
            curState = state;
          }
        }
      };
      fillCheckbox.addChangeListener(stateListener);
      solidButton.addChangeListener(stateListener);
      linearButton.addChangeListener(stateListener);
      radialButton.addChangeListener(stateListener);

      setPreferredSize(new Dimension(350, 300));
    }

    /**
     * Updates the panels.
     * 
     * @param e a change event
     */
    public void stateChanged(ChangeEvent e) {
      // This is called for transparency changes; fill-state changes go through stateListener
      // instead.
      updatePanels();
    }

    private Color withTrans(Color c) {
      int trans = transPanel.getValue();
      return trans < 255 ? new Color(c.getRed(), c.getGreen(), c.getBlue(), trans) : c;
    }

    /**
     * Sets the option into the option panel.
     */
    public void setOption() {
      if (updateSystemAttr) {
        SimpleDrawView view = main.getView();
        // This assigns the outer listener's attr field, which stateListener reads later for
        // fallback colors.
        attr = view.getDrawAttr();
        // The one-argument form leaves the fill checkbox as it was.
        setAttr(attr);
      } else {
        // This resolves to the panel's own two-argument setAttr, fed with the outer listener's
        // filled flag and attr; it sets the checkbox first and then the colors.
        setAttr(filled, attr);
      }
    }

    /**
     * Shows the specified fill and draw attribute.
     * Updates the fill check box and color
     * of draw shape.
     * @param fill the fill flag.
     * @param attr the draw attribute
     */
    public void setAttr(boolean fill, DrawAttr attr) {
      fillCheckbox.setSelected(fill);
      setAttr(attr);
    }

    /**
     * Shows the specified draw attribute.
     * Updates the color of draw shape.
     * @param attr the draw attribute
     */
    public void setAttr(DrawAttr attr) {
      // A null attribute leaves the panel and preview unchanged.
      if (attr != null) {
        Color fillColor = attr.getFillColor();
        Color gradientColor1 = attr.getGradientColor1();
        Color gradientColor2 = attr.getGradientColor2();
        // An attribute counts as solid only when both gradient colors are null; a single non-null
        // gradient color selects gradient mode.
        boolean solid = gradientColor1 == null && gradientColor2 == null;

        DrawAttr nattr = previewPanel.getDrawAttr();
        nattr.setFillColor(fillColor);
        nattr.setGradientColor1(gradientColor1);
        nattr.setGradientColor2(gradientColor2);
        nattr.setGradientMode(attr.getGradientMode());
        nattr.setGradientReflect(attr.isGradientReflect());

        if (solid) {
          solidButton.setSelected(true);
          colorIcon1.setColor(fillColor);
        } else {
          // Any mode that is not linear is shown as radial.
          if (attr.isLinearGradientMode()) {
            linearButton.setSelected(true);
          } else {
            radialButton.setSelected(true);
          }
          colorIcon1.setColor(gradientColor1);
          colorIcon2.setColor(gradientColor2);
        }
        updatePanels();
      }
    }

    /**
     * This method is called to apply the options.
     */
    public void applyOptions() {
      // With updateSystemAttr set, the shape is always marked filled, whatever the checkbox shows.
      boolean fill = updateSystemAttr || fillCheckbox.isSelected();
      Color color1 = colorIcon1.getColor();
      Color color2 = colorIcon2.getColor();

      // A transparency value below 255 replaces the alpha of both colors, e.g. trans 128 turns
      // (148, 255, 94) into (148, 255, 94, 128); at 255 the colors are used as chosen.
      int trans = transPanel.getValue();
      if (trans < 255) {
        color1 = new Color(color1.getRed(), color1.getGreen(),
          color1.getBlue(), trans);
        color2 = new Color(color2.getRed(), color2.getGreen(),
          color2.getBlue(), trans);
      }

      // fillIcon may be null, e.g. after the no-argument constructor; the icon update is then
      // skipped.
      if (fillIcon != null) {
        DrawAttr attr = fillIcon.getDrawAttr();
        fillIcon.getDrawShape().setFilled(fill);
        if (attr != null) {
          attr.setFillColor(color1);
          // A solid fill clears both gradient colors, and applyOptions applies this same rule to
          // the icon, the view and the shape.
          if (solidButton.isSelected()) {
            attr.setGradientColor1(null);
            attr.setGradientColor2(null);
          } else {
            attr.setGradientColor1(color1);
            attr.setGradientColor2(color2);
            attr.setGradientMode(
              previewPanel.getDrawAttr().getGradientMode());
            attr.setGradientReflect(
              previewPanel.getDrawAttr().isGradientReflect());
          }
        }
      }

      SimpleDrawDocument doc = main.getDoc();
      SimpleDrawView view = main.getView();
      DrawAttr attr = view.getDrawAttr();

      // The view's own attribute is changed only when updateSystemAttr is set.
      if (updateSystemAttr && attr != null) {
        attr.setFillColor(color1);
        if (solidButton.isSelected()) {
          attr.setGradientColor1(null);
          attr.setGradientColor2(null);
        } else {
          attr.setGradientColor1(color1);
          attr.setGradientColor2(color2);
          attr.setGradientMode(
            previewPanel.getDrawAttr().getGradientMode());
          attr.setGradientReflect(
            previewPanel.getDrawAttr().isGradientReflect());
        }
      }

      if (doc != null) {
        DrawShape shape = doc.getSelectedShape();
        if (shape != null) {
          shape.setFilled(fill);
          DrawAttr sattr = shape.getDrawAttr();
          if (sattr != null) {
            // The command is created while sattr still holds the old colors, before any setter
            // below runs; keep it ahead of them.
            doc.addCommand(new SetAttrCommand(view, doc, shape));
            sattr.setFillColor(color1);
            if (solidButton.isSelected()) {
              sattr.setGradientColor1(null);
              sattr.setGradientColor2(null);
            } else {
              sattr.setGradientColor1(color1);
              sattr.setGradientColor2(color2);
              sattr.setGradientMode(
                previewPanel.getDrawAttr().getGradientMode());
              sattr.setGradientReflect(
                previewPanel.getDrawAttr().isGradientReflect());
            }
            view.getCanvas().repaintShape(shape);
          }
        }
      }
    }

    /**
     * Returns a current fill state.
     * @return the current fill state
     */
    protected int getState() {
      if (fillCheckbox.isSelected()) {
        if (solidButton.isSelected()) {
          return FILL_SOLID;
        } else if (linearButton.isSelected()) {
          return FILL_LINEAR_GRADIENT;
        } else {
          // Radial is the fallback when neither solid nor linear is selected.
          return FILL_RADIAL_GRADIENT;
        }
      }
      // Without the fill checkbox the radio selection is ignored.
      return NO_FILL;
    }

    /**
     * Updates panels for current fill state.
     */
    protected void updatePanels() {
      DrawShape shape = previewPanel.getDrawShape();
      DrawAttr attr = previewPanel.getDrawAttr();
      Color color1 = colorIcon1.getColor();
      Color color2 = colorIcon2.getColor();

      // The same alpha rule as in applyOptions, so the preview matches what is applied.
      int trans = transPanel.getValue();
      if (trans < 255) {
        color1 = new Color(color1.getRed(), color1.getGreen(),
          color1.getBlue(), trans);
        color2 = new Color(color2.getRed(), color2.getGreen(),
          color2.getBlue(), trans);
      }
      // As in the listeners, the fill color is color 1 with the transparency applied.
      attr.setFillColor(color1); // fill color

      if (solidButton.isSelected()) {
        // no gradient colors
        attr.setGradientColor1(null);
        attr.setGradientColor2(null);
      } else {
        // color 1
        attr.setGradientColor1(color1);
        // color 2
        attr.setGradientColor2(color2);

      }
      // The radio buttons and the transparency slider are usable only while fill is checked.
      if (fillCheckbox.isSelected()) {
        // fill shape
        shape.setFilled(true);
        // set enabled
        solidButton.setEnabled(true);
        linearButton.setEnabled(true);
        radialButton.setEnabled(true);
        transPanel.setVisible(true);

        if (solidButton.isSelected()) {
          // show a solid color panel
          centerPanelLayout.show(middlePanel, "solid");
          colorButton1.setVisible(true);
          // Solid fill needs a single color, so the second color and the swap button are hidden.
          colorButton2.setVisible(false);
          swapButton.setVisible(false);
          colorPanelLabel.setText(
            Resources.getResourceString("SelectFillColor.text"));
          colorPanel.setBorder(BorderFactory.createEtchedBorder());
          middlePanelLabel.setText("");
          middlePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        } else if (linearButton.isSelected()) {
          // show a linear gradient panel
          centerPanelLayout.show(middlePanel, "linear");
          colorButton1.setVisible(true);
          colorButton2.setVisible(true);
          swapButton.setVisible(true);
          colorPanelLabel.setText(
            Resources.getResourceString("SelectGradientColors.text"));
          colorPanel.setBorder(BorderFactory.createEtchedBorder());
          middlePanelLabel.setText(
            Resources.getResourceString("Gradient.Pattern.text"));
          middlePanel.setBorder(BorderFactory.createEtchedBorder());
        } else {
          // show a radial gradient panel
          centerPanelLayout.show(middlePanel, "radial");
          colorButton1.setVisible(true);
          colorButton2.setVisible(true);
          swapButton.setVisible(true);
          colorPanelLabel.setText(
            Resources.getResourceString("SelectGradientColors.text"));
          colorPanel.setBorder(BorderFactory.createEtchedBorder());
          middlePanelLabel.setText(
            Resources.getResourceString("Gradient.Pattern.text"));
         middlePanel.setBorder(BorderFactory.createEtchedBorder());
        }
      } else {
        // not fill shape
        shape.setFilled(false);
        // set disabled
        solidButton.setEnabled(false);
        linearButton.setEnabled(false);
        radialButton.setEnabled(false);
        // color panel to solid
        centerPanelLayout.show(middlePanel, "solid");
        colorButton1.setVisible(false);
        colorButton2.setVisible(false);
        swapButton.setVisible(false);

        // With no fill, the borders return to the empty 10-pixel border set in the constructor.
        colorPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        middlePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        colorPanelLabel.setText("");
        middlePanelLabel.setText("");
        transPanel.setVisible(false);
      }

      // update preview panel
      previewPanel.updatePreview();
      updateGradientPanels();
      // Components were shown or hidden above, so the layout is redone.
      doLayout();
    }

    /**
     * Updates the gradient panels on the center panel.
     */
    protected void updateGradientPanels() {
      // The pattern previews get the same colors and transparency as the preview panel.
      boolean fill = fillCheckbox.isSelected();
      boolean solid = solidButton.isSelected();
      Color color1 = colorIcon1.getColor();
      Color color2 = colorIcon2.getColor();
      int trans = transPanel.getValue();
      if (trans < 255) {
        color1 = new Color(color1.getRed(), color1.getGreen(),
          color1.getBlue(), trans);
        color2 = new Color(color2.getRed(), color2.getGreen(),
          color2.getBlue(), trans);
      }

      // Index 1 is the linear card, since FILL_LINEAR_GRADIENT is 2 and slot 0 holds the solid
      // panel; slot 0 never receives colors here.
      gradientPanels[FILL_LINEAR_GRADIENT - 1].setAttribute(
        fill, solid, color1, color2);
      // Index 2 is the radial card (FILL_RADIAL_GRADIENT is 3). Reordering the FILL_ constants or
      // gradientPanels would break this mapping.
      gradientPanels[FILL_RADIAL_GRADIENT - 1].setAttribute(
        fill, solid, color1, color2);
    }
  }
}
