/*
 * Builds and shows a reusable dialog with two panels: line style (width, dash style, cap, join)
 * and arrow heads (head and tail type and size). init pulls the view's current DrawAttr and head
 * and tail ArrowAttr objects, the localized name tables and the toolbar icons into fields that
 * both inner panels share. init must run before the first actionPerformed, because the panel
 * constructors fill their combo boxes from those name arrays and call setOption, which reads the
 * attribute fields. Each panel's setOption copies attribute values into its widgets. Its
 * applyOption writes them back, refreshes the matching toolbar icons and buttons and, if a shape
 * is selected, records an undoable command and then restyles that shape.
 */
package xj.graph2d.app;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import xj.graph2d.ArrowAttr;
import xj.graph2d.DrawAttr;
import xj.graph2d.DrawShape;
import xj.graph2d.OpenShape;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;
import xj.graph2d.app.prop.CapIcon;
import xj.graph2d.app.prop.HeadArrowIcon;
import xj.graph2d.app.prop.JoinIcon;
import xj.graph2d.app.prop.LineWidthIcon;
import xj.graph2d.app.prop.TailArrowIcon;
import xj.graph2d.command.SetArrowsCommand;
import xj.graph2d.command.SetAttrCommand;
import xj.graph2d.dialog.DialogPanel;
import xj.graph2d.dialog.TitledDialogPanel;

/**
 * Holds the state shared by the two inner panel classes, which reach these fields and main
 * directly through the enclosing instance.
 */
public class LineOptionListener extends DrawAction implements ActionListener {
    /**
     * Index order is the line style code: setOption selects the stored style value as a combo
     * index and applyOption stores the selected index, so the five entries must stay in code order
     * 0 to 4.
     */
    protected String[] lineStyleNames;
    protected String[] lineCapNames;
    /**
     * Maps a cap combo index to the cap value written to DrawAttr. setOption uses the stored cap
     * directly as an index, so these values must stay equal to their positions (0, 1, 2) for the
     * round trip to agree.
     */
    protected int[] lineCapValues;
    protected String[] lineJoinNames;
    /**
     * Same index-to-value mapping for joins, with the same rule that each value must equal its
     * position.
     */
    protected int[] lineJoinValues;
    /**
     * Nineteen names whose positions must match ArrowAttr.ArrowType ordinals: setOption selects by
     * ordinal() and applyOption converts the index back with getArrowType.
     */
    protected String[] arrowNames;

    /**
     * Icons shown on the toolbar buttons; applyOption changes their width, style, cap, join or
     * arrow type so the buttons show the current choice after a repaint.
     */
    protected LineWidthIcon lineWidthIcon;
    protected TailArrowIcon tailArrowIcon;
    protected HeadArrowIcon headArrowIcon;
    protected CapIcon capIcon;
    protected JoinIcon joinIcon;
    /**
     * Toolbar buttons looked up on the first actionPerformed; they stay null until then, and
     * applyOption repaints them.
     */
    protected AbstractButton lineWidthButton;
    protected AbstractButton tailArrowButton;
    protected AbstractButton headArrowButton;
    protected AbstractButton capButton;
    protected AbstractButton joinButton;

    /**
     * Created on the first action and kept, so widget state and panels are built only once.
     */
    protected TitledDialogPanel optionDialog = null;

    /**
     * A flag showing if the line style dialog should have a title pane.
     */
    protected boolean showTitlePane = false;
    /**
     * Set by init from the view and changed by applyOption through their setters, not by assigning
     * new objects.
     */
    protected ArrowAttr headArrowAttr = null;
    protected ArrowAttr tailArrowAttr = null;
    protected DrawAttr attr = null;

    /**
     * Reads the view's attributes, builds the localized name and value tables and fetches the
     * toolbar icons, all used later by the panels.
     */
    protected void init() {
        SimpleDrawView view = main.getView();
        headArrowAttr = view.getHeadArrowAttr();
        tailArrowAttr = view.getTailArrowAttr();
        attr = view.getDrawAttr();

        lineStyleNames = new String[]{Resources.getResourceString("Solid.text"),
                Resources.getResourceString("Dashed.text"),
                Resources.getResourceString("DashDot.text"),
                Resources.getResourceString("DashDotDot.text"),
                Resources.getResourceString("Dotted.text")};

        lineCapNames = new String[]{Resources.getResourceString("Butt.text"),
                Resources.getResourceString("Round.text"),
                Resources.getResourceString("Square.text")};

        lineCapValues = new int[]{0, 1, 2};

        lineJoinNames = new String[]{Resources.getResourceString("Miter.text"),
                Resources.getResourceString("Round.text"),
                Resources.getResourceString("Bevel.text")};

        lineJoinValues = new int[]{0, 1, 2};

        arrowNames = new String[]{Resources.getResourceString("NoArrow.text"),
                Resources.getResourceString("LineArrow.text"),
                Resources.getResourceString("HollowTriangle.text"),
                Resources.getResourceString("FilledTriangle.text"),
                Resources.getResourceString("HollowDiamond.text"),
                Resources.getResourceString("FilledDiamond.text"),
                Resources.getResourceString("HollowDot.text"),
                Resources.getResourceString("FilledDot.text"),
                Resources.getResourceString("HalfCircle.text"),
                Resources.getResourceString("FilledHalfMoon.text"),
                Resources.getResourceString("HollowHalfMoon.text"),
                Resources.getResourceString("FilledHalfMoon2.text"),
                Resources.getResourceString("HollowHalfMoon2.text"),
                Resources.getResourceString("CrossDot.text"),
                Resources.getResourceString("XArrow.text"),
                Resources.getResourceString("HollowDiamondArrow.text"),
                Resources.getResourceString("FilledDiamondArrow.text"),
                Resources.getResourceString("HollowDiamondX.text"),
                Resources.getResourceString("FilledDiamondX.text")};

        // Each cast needs the icon registered under that key to be of the named class, or a
        // ClassCastException is thrown here.
        lineWidthIcon = (LineWidthIcon) DrawApp.getIcon("lineWidthIcon");
        tailArrowIcon = (TailArrowIcon) DrawApp.getIcon("tailArrowIcon");
        headArrowIcon = (HeadArrowIcon) DrawApp.getIcon("headArrowIcon");
        capIcon = (CapIcon) DrawApp.getIcon("capIcon");
        joinIcon = (JoinIcon) DrawApp.getIcon("joinIcon");
    }

    /**
     * On the first call, builds both panels, the dialog and the toolbar button references. On
     * every call, refreshes the widgets through setOptions before showing, so the dialog reflects
     * attribute changes made since it was last open.
     */
    public void actionPerformed(ActionEvent e) {
        if (optionDialog == null) {
            String title = Resources.getResourceString("LineStyleDialog.title");
            String header = Resources.getResourceString("LineStyleDialog.header");

            String[] ss = {Resources.getResourceString("LineStyleDialog.text1"),
                    Resources.getResourceString("LineStyleDialog.text2")};

            DialogPanel[] panels = new DialogPanel[2];

            // With showTitlePane false, the panel receives ss[0] as its own description; with it
            // true, null is passed and the same text goes to the title pane below.
            panels[0] = new LineStyleOptionPanel(Resources.getResourceString("LineStyles.title"), showTitlePane ? null : ss[0]);

            panels[1] = new ArrowOptionPanel(Resources.getResourceString("Arrows.title"), showTitlePane ? null : ss[1]);

            optionDialog = new TitledDialogPanel(main, 2, null, panels);

            optionDialog.setTitle(title);

            if (showTitlePane)
                optionDialog.setTitlePaneText(header, ss, null);

            // The buttons are found only after the panels exist; applyOption is what needs them,
            // and it runs only after the dialog has been shown.
            lineWidthButton = (AbstractButton) main.findToolButton("mainToolbar", "LineWidthSelection");
            tailArrowButton = (AbstractButton) main.findToolButton("mainToolbar", "TailArrowSelection");
            headArrowButton = (AbstractButton) main.findToolButton("mainToolbar", "HeadArrowSelection");
            capButton = (AbstractButton) main.findToolButton("mainToolbar", "CapSelection");
            joinButton = (AbstractButton) main.findToolButton("mainToolbar", "JoinSelection");
        }

        optionDialog.setOptions();
        optionDialog.showOptionDialog();
    }

    /**
     * Edits the type and size of the head and tail arrows; combo index equals arrow type ordinal.
     */
    class ArrowOptionPanel extends DialogPanel {
        protected JComboBox headArrow;
        protected JComboBox tailArrow;
        protected SpinnerNumberModel headSizeModel;
        protected SpinnerNumberModel tailSizeModel;
        protected JSpinner headSize;
        protected JSpinner tailSize;
        protected JButton headArrowDefault;
        protected JButton tailArrowDefault;
        protected JButton headSizeDefault;
        protected JButton tailSizeDefault;


        /**
         * Lays out four label, widget and Default button rows, then loads the current attribute
         * values into them.
         */
        public ArrowOptionPanel(String panelTitle, String panelDesciption) {
            super(panelTitle, panelDesciption);

            JLabel headArrowLabel = new JLabel(Resources.getResourceString("HeadArrow.text") + " ");
            headArrow = new JComboBox();

            for (int i = 0; i < arrowNames.length; ++i)
                headArrow.addItem(arrowNames[i]);

            headArrowDefault = new JButton(Resources.getResourceString("Default.text"));
            headArrowDefault.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Index 0 is the first arrowNames entry, the no-arrow type, which is the
                    // default.
                    headArrow.setSelectedIndex(0);
                }
            });

            JLabel headSizeLabel = new JLabel(Resources.getResourceString("HeadSize.text") + " ");
            // Starts at 8, bounded to 4..40 with step 4, so the arrows move through 4, 8, 12 and
            // so on up to 40; the Default button below resets to the same 8.
            headSizeModel = new SpinnerNumberModel(8, 4, 40, 4);
            headSize = new JSpinner(headSizeModel);
            headSizeDefault = new JButton(Resources.getResourceString("Default.text"));

            headSizeDefault.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    headSize.setValue(new Integer(8));
                }
            });

            JLabel tailArrowLabel = new JLabel(Resources.getResourceString("TailArrow.text") + " ");
            tailArrow = new JComboBox();
            for (int i = 0; i < arrowNames.length; ++i)
                tailArrow.addItem(arrowNames[i]);

            tailArrowDefault = new JButton(Resources.getResourceString("Default.text"));
            tailArrowDefault.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    tailArrow.setSelectedIndex(0);
                }
            });

            JLabel tailSizeLabel = new JLabel(Resources.getResourceString("TailSize.text") + " ");
            tailSizeModel = new SpinnerNumberModel(8, 4, 40, 4);
            tailSize = new JSpinner(tailSizeModel);
            tailSizeDefault = new JButton(Resources.getResourceString("Default.text"));
            tailSizeDefault.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    tailSize.setValue(new Integer(8));
                }
            });

            addRow(headArrowLabel, headArrow, headArrowDefault);

            addRow(headSizeLabel, headSize, headSizeDefault);

            addRow(tailArrowLabel, tailArrow, tailArrowDefault);

            addRow(tailSizeLabel, tailSize, tailSizeDefault);

            // Called last, after every widget exists, so the panel opens showing the view's
            // current arrow settings.
            setOption();
        }


        /**
         * Copies both arrow attributes into the widgets. The size is cast to int, so any fraction
         * is dropped before it reaches the spinner, for example 9.6 becomes 9.
         */
        public void setOption() {
            int arrowType = headArrowAttr.getType().ordinal();
            headArrow.setSelectedIndex(arrowType);

            int arrowSize = (int) headArrowAttr.getSize();
            headSizeModel.setValue(new Integer(arrowSize));

            arrowType = tailArrowAttr.getType().ordinal();
            tailArrow.setSelectedIndex(arrowType);

            arrowSize = (int) tailArrowAttr.getSize();
            tailSizeModel.setValue(new Integer(arrowSize));
        }

        /**
         * Writes the chosen type and size into the head and tail attributes and updates the
         * toolbar arrow icons and buttons. It changes the document only when the selected shape is
         * an OpenShape; a null selection fails instanceof and is skipped.
         */
        public void applyOption() {
            int type = headArrow.getSelectedIndex();
            headArrowAttr.setType(ArrowAttr.ArrowType.getArrowType(type));

            int size = headSizeModel.getNumber().intValue();
            headArrowAttr.setSize(size);

            // Updates the icon from the same index, so the toolbar button matches the attribute
            // just set.
            headArrowIcon.setArrowType(ArrowAttr.ArrowType.getArrowType(type));

            type = tailArrow.getSelectedIndex();
            tailArrowAttr.setType(ArrowAttr.ArrowType.getArrowType(type));

            size = tailSizeModel.getNumber().intValue();
            tailArrowAttr.setSize(size);

            tailArrowIcon.setArrowType(ArrowAttr.ArrowType.getArrowType(type));

            tailArrowButton.repaint();
            headArrowButton.repaint();

            SimpleDrawDocument doc = main.getDoc();
            SimpleDrawView view = main.getView();

            if (doc != null) {
                DrawShape shape = doc.getSelectedShape();

                if (shape instanceof OpenShape) {
                    // The command is created and added while the shape still carries its old
                    // arrows, before addArrows changes them.
                    doc.addCommand(new SetArrowsCommand(view, doc, shape));

                    ((OpenShape) shape).addArrows(headArrowAttr, tailArrowAttr);

                    // Arrow size and type can change the shape's extent, so the bounds are
                    // recomputed before the repaint uses them.
                    shape.calculateBounds();

                    view.getCanvas().repaintShape(shape);
                }
            }
        }
    }

    /**
     * Edits pen width, dash style, cap and join. Combo indexes double as stored codes, mapped for
     * caps and joins through the value arrays.
     */
    class LineStyleOptionPanel extends DialogPanel {
        protected SpinnerNumberModel lineWidthModel;
        protected JSpinner lineWidth;
        protected JComboBox lineStyle;
        protected JComboBox lineCap;
        protected JComboBox lineJoin;
        protected JButton widthDefault;
        protected JButton styleDefault;
        protected JButton capDefault;
        protected JButton joinDefault;


        /**
         * Builds four rows, each with a label, an editor and a Default button that resets the
         * editor to index 0 or width 1, then loads the current values.
         */
        public LineStyleOptionPanel(String panelTitle, String panelDesciption) {
            super(panelTitle, panelDesciption);

            JLabel widthLabel = new JLabel(Resources.getResourceString("LineWidth.text") + " ");

            // Width starts at 1 and is limited to 1..10 in steps of 1; the widthDefault button
            // resets to the same value.
            lineWidthModel = new SpinnerNumberModel(1, 1, 10, 1);
            lineWidth = new JSpinner(lineWidthModel);
            widthDefault = new JButton(Resources.getResourceString("Default.text"));

            widthDefault.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    lineWidth.setValue(new Integer(1));
                }
            });

            JLabel styleLabel = new JLabel(Resources.getResourceString("LineStyle.text") + " ");
            lineStyle = new JComboBox();

            for (int i = 0; i < lineStyleNames.length; ++i)
                lineStyle.addItem(lineStyleNames[i]);

            styleDefault = new JButton(Resources.getResourceString("Default.text"));
            styleDefault.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    lineStyle.setSelectedIndex(0);
                }
            });

            JLabel capLabel = new JLabel(Resources.getResourceString("LineCap.text") + " ");
            lineCap = new JComboBox();

            for (int i = 0; i < lineCapNames.length; ++i)
                lineCap.addItem(lineCapNames[i]);

            capDefault = new JButton(Resources.getResourceString("Default.text"));
            capDefault.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    lineCap.setSelectedIndex(0);
                }
            });

            JLabel joinLabel = new JLabel(Resources.getResourceString("LineJoin.text") + " ");
            lineJoin = new JComboBox();

            for (int i = 0; i < lineJoinNames.length; ++i)
                lineJoin.addItem(lineJoinNames[i]);

            joinDefault = new JButton(Resources.getResourceString("Default.text"));
            joinDefault.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    lineJoin.setSelectedIndex(0);
                }
            });

            addRow(widthLabel, lineWidth, widthDefault);
            addRow(styleLabel, lineStyle, styleDefault);
            addRow(capLabel, lineCap, capDefault);
            addRow(joinLabel, lineJoin, joinDefault);

            setPreferredSize(new Dimension(350, 200));

            // Runs after all rows are added, so each editor already exists when setOption selects
            // values.
            setOption();
        }

        /**
         * Does nothing when the view had no DrawAttr. Otherwise the stored ints are used directly
         * as combo indexes, so style must lie in 0..4 and cap and join in 0..2, or
         * JComboBox.setSelectedIndex throws IllegalArgumentException.
         */
        public void setOption() {
            if (attr != null) {
                int width = attr.getPenSize();
                int style = attr.getLineStyle();
                int cap = attr.getLineCap();
                int join = attr.getLineJoin();

                lineWidthModel.setValue(new Integer(width));
                lineStyle.setSelectedIndex(style);
                lineCap.setSelectedIndex(cap);
                lineJoin.setSelectedIndex(join);
            }
        }

        /**
         * Stores the choices in the view attribute and the toolbar icons, repaints the three
         * buttons, then applies the same values to any selected shape that has a DrawAttr.
         * Example: picking the second cap entry gives cap index 1, and lineCapValues[1] = 1 is
         * what both attributes receive.
         */
        public void applyOption() {
            Number n = lineWidthModel.getNumber();
            int width = n.intValue();

            int style = lineStyle.getSelectedIndex();
            int cap = lineCap.getSelectedIndex();
            int join = lineJoin.getSelectedIndex();

            attr.setPenSize(width);
            attr.setLineStyle(style);
            attr.setLineCap(lineCapValues[cap]);
            attr.setLineJoin(lineJoinValues[join]);

            lineWidthIcon.setWidth(width);
            lineWidthIcon.setStyle(style);
            capIcon.setCapType(lineCapValues[cap]);
            joinIcon.setJoinType(lineJoinValues[join]);

            lineWidthButton.repaint();
            capButton.repaint();
            joinButton.repaint();

            SimpleDrawDocument doc = main.getDoc();
            SimpleDrawView view = main.getView();

            if (doc != null) {
                DrawShape shape = doc.getSelectedShape();

                // Unlike the arrow panel, any selected shape qualifies, not only open shapes.
                if (shape != null) {
                    DrawAttr shapeAttr = shape.getDrawAttr();

                    if (shapeAttr != null) {
                        // Added before the four setters run, so the command is built while the
                        // shape still has its old line settings.
                        doc.addCommand(new SetAttrCommand(view, doc, shape));

                        shapeAttr.setPenSize(width);
                        shapeAttr.setLineStyle(style);
                        shapeAttr.setLineCap(lineCapValues[cap]);
                        shapeAttr.setLineJoin(lineJoinValues[join]);

                        // Pen width affects the drawn extent, so bounds are recomputed before the
                        // canvas repaints the shape.
                        shape.calculateBounds();

                        view.getCanvas().repaintShape(shape);
                    }
                }
            }
        }
    }
}
