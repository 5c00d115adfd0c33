/*
 * Opens a dialog for the current document's canvas size, margins and measurement unit. The first
 * action builds the localized unit names and one CanvasOptionPanel inside a TitledDialogPanel,
 * then keeps both for reuse. The panel always stores sizes in pixels and converts them only for
 * display: 72 per inch and 28 per centimetre, shown with three decimals. setOption loads the
 * values from the current view and document. applyOption parses the fields back to pixels and
 * passes them to main, the view and the document.
 */
package xj.graph2d.app;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import xj.graph2d.Document;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;
import xj.graph2d.dialog.DialogPanel;
import xj.graph2d.dialog.TitledDialogPanel;

public class CanvasPropertyListener extends DrawAction implements ActionListener {

    /**
     * Fixed three-decimal pattern used for every inch or centimetre value, e.g. 612 px divided by
     * 72 prints 8.500.
     */
    protected static DecimalFormat f = new DecimalFormat("####0.000");
    /**
     * Static and filled only on the first action; getUnitString and the panel's combo box read it,
     * so it must be set before the panel is built. Index 0 is pixel, 1 inch, 2 cm.
     */
    protected static String[] unitString;
    protected TitledDialogPanel canvasOptionDialog = null;
    protected CanvasOptionPanel canvasOptionPanel = null;
    protected boolean showTitlePane = false;

    /**
     * Any unit other than inch or cm, pixel included, falls back to index 0.
     */
    String getUnitString(int u) {
        switch (u) {
        case Document.UNIT_INCH:
            return unitString[1];
        case Document.UNIT_CM:
            return unitString[2];
        default:
            return unitString[0];
        }
    }

    public void actionPerformed(ActionEvent ae) {
        // The dialog and its panel are created once and reused on later actions.
        if (canvasOptionDialog == null) {
            // These names are filled before the panel is constructed, because its constructor
            // builds unit labels and combo items from them.
            unitString = new String[3];
            unitString[0] = Resources.getResourceString("Unit.pixel.text");
            unitString[1] = Resources.getResourceString("Unit.inch.text");
            unitString[2] = Resources.getResourceString("Unit.cm.text");

            String title = Resources.getResourceString("CanvasPropertyDialog.title");
            String header = Resources.getResourceString("CanvasPropertyDialog.header");
            String[] text = {
                    Resources.getResourceString("CanvasPropertyDialog.text1"),
                    Resources.getResourceString("CanvasPropertyDialog.text2")
            };
            Icon icon = DrawApp.getIcon("PrefWizIcon");

            DialogPanel[] panels = new DialogPanel[1];
            panels[0] = canvasOptionPanel = new CanvasOptionPanel(null);

            canvasOptionDialog = new TitledDialogPanel(main, 2, null, panels);
            canvasOptionDialog.setTitle(Resources.getResourceString("CanvasPropertyDialog.title"));
            // showTitlePane starts false and nothing in this class changes it, so the header, text
            // and icon are used only when a subclass or caller sets it.
            if (showTitlePane) {
                canvasOptionDialog.setTitlePaneText(header, text, icon);
            }
        }

        // Runs on every action, not only the first, before the dialog is shown.
        canvasOptionDialog.setOptions();
        canvasOptionDialog.showOptionDialog();
    }

    /**
     * Form with four size fields, each with a unit label and a Default button, plus a unit combo
     * box. Its four int fields hold pixel values whatever unit is shown, and switching units
     * re-renders the text from them.
     */
    class CanvasOptionPanel extends DialogPanel {
        protected JTextField canvasWidthField;
        protected JTextField canvasHeightField;
        protected JTextField marginWidthField;
        protected JTextField marginHeightField;
        protected JLabel canvasWidthUnit;
        protected JLabel canvasHeightUnit;
        protected JLabel marginWidthUnit;
        protected JLabel marginHeightUnit;
        protected JButton canvasWidthDefault;
        protected JButton canvasHeightDefault;
        protected JButton marginWidthDefault;
        protected JButton marginHeightDefault;
        protected JComboBox unitChoice;
        protected JButton unitDefault;

        // 100 = pixel, 101 = inch, 102 = cm
        protected int unit = Document.UNIT_PIXEL;
        /**
         * Stored in pixels and updated only by setOption and getInputFieldValues, so text typed
         * into a field does not reach them until applyOption runs.
         */
        protected int canvasWidth;
        protected int canvasHeight;
        protected int marginWidth;
        protected int marginHeight;

        public CanvasOptionPanel(String title) {
            super(title);

            JLabel canvasWidthLabel = new JLabel(Resources.getResourceString("CanvasWidth.text") + " ");
            JPanel canvasWidthPanel = new JPanel();
            canvasWidthPanel.setLayout(new BoxLayout(canvasWidthPanel, BoxLayout.X_AXIS));
            canvasWidthField = new JTextField();
            // Built while unit is still pixel, so all four labels start with the pixel name.
            canvasWidthUnit = new JLabel("  " + getUnitString(unit) + "  ");
            canvasWidthPanel.add(canvasWidthField);
            canvasWidthPanel.add(canvasWidthUnit);
            canvasWidthDefault = new JButton(Resources.getResourceString("Default.text"));
            // Each Default button writes the document default converted to the current unit, e.g.
            // a value of 144 shows as 2.000 in inches.
            canvasWidthDefault.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        canvasWidthField.setText(pointsToUnitValue(Document.DEFAULT_CANVAS_WIDTH));
                    }
                });

            JLabel canvasHeightLabel = new JLabel(Resources.getResourceString("CanvasHeight.text") + " ");
            JPanel canvasHeightPanel = new JPanel();
            canvasHeightPanel.setLayout(new BoxLayout(canvasHeightPanel, BoxLayout.X_AXIS));
            canvasHeightField = new JTextField();
            canvasHeightUnit = new JLabel("  " + getUnitString(unit) + "  ");
            canvasHeightPanel.add(canvasHeightField);
            canvasHeightPanel.add(canvasHeightUnit);
            canvasHeightDefault = new JButton(Resources.getResourceString("Default.text"));
            canvasHeightDefault.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        canvasHeightField.setText(pointsToUnitValue(Document.DEFAULT_CANVAS_HEIGHT));
                    }
                });

            JLabel marginWidthLabel = new JLabel(Resources.getResourceString("MarginWidth.text") + " ");
            JPanel marginWidthPanel = new JPanel();
            marginWidthPanel.setLayout(new BoxLayout(marginWidthPanel, BoxLayout.X_AXIS));
            marginWidthField = new JTextField();
            marginWidthUnit = new JLabel("  " + getUnitString(unit) + "  ");
            marginWidthPanel.add(marginWidthField);
            marginWidthPanel.add(marginWidthUnit);
            marginWidthDefault = new JButton(Resources.getResourceString("Default.text"));
            marginWidthDefault.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        marginWidthField.setText(pointsToUnitValue(Document.DEFAULT_MARGIN));
                    }
                });

            JLabel marginHeightLabel = new JLabel(Resources.getResourceString("MarginHeight.text") + " ");
            JPanel marginHeightPanel = new JPanel();
            marginHeightPanel.setLayout(new BoxLayout(marginHeightPanel, BoxLayout.X_AXIS));
            marginHeightField = new JTextField();
            marginHeightUnit = new JLabel("  " + getUnitString(unit) + "  ");
            marginHeightPanel.add(marginHeightField);
            marginHeightPanel.add(marginHeightUnit);
            marginHeightDefault = new JButton(Resources.getResourceString("Default.text"));
            marginHeightDefault.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        marginHeightField.setText(pointsToUnitValue(Document.DEFAULT_MARGIN));
                    }
                });

            JLabel unitLabel = new JLabel(Resources.getResourceString("Units.text") + " ");
            JPanel unitPanel = new JPanel();
            unitPanel.setLayout(new BoxLayout(unitPanel, BoxLayout.X_AXIS));
            unitChoice = new JComboBox();
            unitChoice.addItem(unitString[0]);
            unitChoice.addItem(unitString[1]);
            unitChoice.addItem(unitString[2]);
            // Only SELECTED events act, and the chosen item is matched by equality against
            // unitString, so the three names must differ.
            unitChoice.addItemListener(new ItemListener() {
                    public void itemStateChanged(ItemEvent e) {
                        if (e.getStateChange() == ItemEvent.SELECTED) {
                            Object evt = e.getItem();
                            if (unitString[0].equals(evt)) {
                                setUnit(Document.UNIT_PIXEL);
                            } else if (unitString[1].equals(evt)) {
                                setUnit(Document.UNIT_INCH);
                            } else if (unitString[2].equals(evt)) {
                                setUnit(Document.UNIT_CM);
                            }
                        }
                    }
                });
            unitPanel.add(unitChoice);
            unitPanel.add(Box.createHorizontalStrut(60));
            unitDefault = new JButton(Resources.getResourceString("Default.text"));
            // If index 0 is already selected, no item event fires and the explicit setUnit covers
            // that case; otherwise setUnit finds the unit already pixel and does nothing.
            unitDefault.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        unitChoice.setSelectedIndex(0);
                        setUnit(Document.UNIT_PIXEL);
                    }
                });

            addRow(canvasWidthLabel, canvasWidthPanel, canvasWidthDefault);
            addRow(canvasHeightLabel, canvasHeightPanel, canvasHeightDefault);
            addRow(marginWidthLabel, marginWidthPanel, marginWidthDefault);
            addRow(marginHeightLabel, marginHeightPanel, marginHeightDefault);
            addRow(unitLabel, unitPanel, unitDefault);

            this.setPreferredSize(new Dimension(350, 200));

            // Fills the fields from the live view, so main, its document and its view must exist
            // when the panel is built.
            setOption();
        }

        /**
         * 设置当前的画布属性(取自当前正在绘画的文档)
         */
        public void setOption() {
            SimpleDrawDocument doc = main.getDoc();
            SimpleDrawView view = main.getView();

            // Resetting to pixel first means the fields are written in pixels, and setUnit then
            // converts them only when the document uses another unit.
            unit = Document.UNIT_PIXEL;
            Rectangle2D rr = view.getVirtualCanvasRectangle();
            // The casts truncate fractional sizes, e.g. 612.7 becomes 612.
            canvasWidth = (int) rr.getWidth();
            canvasHeight = (int) rr.getHeight();
            marginWidth = (int) view.getMarginWidth();
            marginHeight = (int) view.getMarginHeight();

            setInputFieldValues();

            setUnit(doc.getUnit());
            // Selecting the combo item may fire the item listener, whose setUnit call then sees no
            // change.
            unitChoice.setSelectedItem(Document.getUnitString(unit));
        }

        /**
         * 设置当前文档的属性(应用到系统)
         */
        public void applyOption() {
            SimpleDrawDocument doc = main.getDoc();
            SimpleDrawView view = main.getView();

            //获取当前输入域的值(并设置适当的初始值)
            getInputFieldValues();

            // The fields are parsed first, so these calls receive pixel values, with a default for
            // any field that failed to parse.
            main.setCanvasDimension(canvasWidth, canvasHeight);
            view.setMarginWidth(marginWidth);
            view.setMarginHeight(marginHeight);
            doc.setUnit(unit);
        }

        /**
         * Converts a pixel count to field text for the current unit: pixels stay whole, inches
         * divide by 72 and centimetres by 28, e.g. 56 in cm gives 2.000. Any other unit leaves the
         * divisor at 1.
         */
        protected String pointsToUnitValue(int n) {
            if (unit == Document.UNIT_PIXEL) {
                return Integer.toString(n);
            }

            float f = 1.0F;

            if (unit == Document.UNIT_INCH) {
                f = 72.0F;
            } else if (unit == Document.UNIT_CM) {
                f = 28.0F;
            }

            return CanvasPropertyListener.f.format((float) n / f);
        }

        /**
         * Inverse of pointsToUnitValue: parses the text, multiplies by the unit factor and
         * truncates toward zero, e.g. 2.9 cm gives 81. Text that cannot be parsed yields 0,
         * whereas getInputFieldValues keeps a default instead.
         */
        protected int unitValueToPoints(String s) {
            if (unit == Document.UNIT_PIXEL) {
                int n = 0;

                try {
                    n = Integer.parseInt(s);
                } catch (NumberFormatException nfe) {
                    n = 0;
                }
                return n;
            }

            float f = 1.0F;

            if (unit == Document.UNIT_INCH) {
                f = 72.0F;
            } else if (unit == Document.UNIT_CM) {
                f = 28.0F;
            }

            float ff = 0.0F;

            try {
                ff = Float.parseFloat(s);
            } catch (NumberFormatException nfe) {
                ff = 0;
            }

            return (int) (ff * f);
        }

        /**
         * 根据当前的属性设置初始化输入域的值
         * 注意：要求unit属性首先设置好
         */
        protected void setInputFieldValues() {
            float f = 1.0F;

            // Pixel mode writes whole numbers; otherwise each pixel value is divided by the
            // factor, e.g. 612 in inches shows 8.500.
            if (unit == Document.UNIT_PIXEL) {
                canvasWidthField.setText(Integer.toString(canvasWidth));
                canvasHeightField.setText(Integer.toString(canvasHeight));
                marginWidthField.setText(Integer.toString(marginWidth));
                marginHeightField.setText(Integer.toString(marginHeight));
            } else {
                if (unit == Document.UNIT_INCH) {
                    f = 72.0F;
                } else if (unit == Document.UNIT_CM) {
                    f = 28.0F;
                }

                canvasWidthField.setText(CanvasPropertyListener.f.format((float) canvasWidth / f));
                canvasHeightField.setText(CanvasPropertyListener.f.format((float) canvasHeight / f));
                marginWidthField.setText(CanvasPropertyListener.f.format((float) marginWidth / f));
                marginHeightField.setText(CanvasPropertyListener.f.format((float) marginHeight / f));
            }
        }

        /**
         * 获取输入域的值, 并设置实际的画布属性
         * 注意：要求unit属性首先设置好
         */
        protected void getInputFieldValues() {
            // 默认值(与用户选择无关)
            canvasWidth = Document.DEFAULT_CANVAS_WIDTH;
            // Every field parses in its own try block, so one bad entry keeps only its own default
            // and the others still apply.
            canvasHeight = Document.DEFAULT_CANVAS_HEIGHT;
            marginWidth = Document.DEFAULT_MARGIN;
            marginHeight = Document.DEFAULT_MARGIN;

            float f = 1.0F;

            if (unit == Document.UNIT_PIXEL) {
                try {
                    // In pixel mode, decimal text such as 10.5 fails Integer.parseInt and leaves
                    // the default.
                    canvasWidth = Integer.parseInt(canvasWidthField.getText());
                } catch (NumberFormatException nfe) {
                }
                try {
                    canvasHeight = Integer.parseInt(canvasHeightField.getText());
                } catch (NumberFormatException nfe) {
                }
                try {
                    marginWidth = Integer.parseInt(marginWidthField.getText());
                } catch (NumberFormatException nfe) {
                }
                try {
                    marginHeight = Integer.parseInt(marginHeightField.getText());
                } catch (NumberFormatException nfe) {
                }
            } else {
                if (unit == Document.UNIT_INCH) {
                    f = 72.0F;
                } else if (unit == Document.UNIT_CM) {
                    f = 28.0F;
                }

                try {
                    // The text is multiplied by the factor and truncated, e.g. 8.500 inches
                    // becomes 612 pixels.
                    canvasWidth = (int) (Float.parseFloat(canvasWidthField.getText()) * f);
                } catch (NumberFormatException nfe) {
                }
                try {
                    canvasHeight = (int) (Float.parseFloat(canvasHeightField.getText()) * f);
                } catch (NumberFormatException nfe) {
                }
                try {
                    marginWidth = (int) (Float.parseFloat(marginWidthField.getText()) * f);
                } catch (NumberFormatException nfe) {
                }
                try {
                    marginHeight = (int) (Float.parseFloat(marginHeightField.getText()) * f);
                } catch (NumberFormatException nfe) {
                }
            }
        }

        protected void setUnit(int u) {
            // Acts only on a real change. The fields are rewritten from the stored pixel values,
            // so any unapplied edits in them are replaced, and then the four unit labels are
            // renamed.
            if (u != unit) {
                unit = u;
                setInputFieldValues();
                canvasWidthUnit.setText("  " + Document.getUnitString(unit) + "  ");
                canvasHeightUnit.setText("  " + Document.getUnitString(unit) + "  ");
                marginWidthUnit.setText("  " + Document.getUnitString(unit) + "  ");
                marginHeightUnit.setText("  " + Document.getUnitString(unit) + "  ");
            }
        }

    }

}
