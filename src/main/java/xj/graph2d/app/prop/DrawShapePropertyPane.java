/*
 * A Swing side panel that shows and edits the drawing attributes of one selected DrawShape. The
 * constructor builds one labelled row per ATTR_ index, each with an icon button, spinner or check
 * box, and stores the label and editor in parallel arrays so rows can be enabled or disabled by
 * index. show() loads a shape's values into the editors, enables every row, then disables the rows
 * that do not apply to that shape's type. The inner listeners share curShape with the panel: they
 * write edits back to the shape, recompute its bounds, repaint it, and push a command onto the
 * document.
 */
package xj.graph2d.app.prop;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import xj.graph2d.Arrow;
import xj.graph2d.ArrowAttr;
import xj.graph2d.DrawAttr;
import xj.graph2d.DrawShape;
import xj.graph2d.FontAttr;
import xj.graph2d.Group;
import xj.graph2d.OpenShape;
import xj.graph2d.Rotatable;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;
import xj.graph2d.TextShape;
import xj.graph2d.app.DrawApp;
import xj.graph2d.app.Main;
import xj.graph2d.command.SetAttrCommand;
import xj.graph2d.command.SetBooleanCommand;
import xj.graph2d.shapes.BoxLabel;
import xj.graph2d.shapes.RoundRectangleShape;
import xj.util.swing.ColoredSquare;

/**
 * This class represents the attributes of the current DrawShape.
 * This panel does not override the setBounds(...) method, and it is used with
 * BorderLayout.
 */
public class DrawShapePropertyPane extends JPanel {
    /**
     * Each index is a row's slot in attrNames and attrValues and also its order in the grid.
     * show() disables rows by contiguous ranges (PEN_COLOR..LINE_WIDTH, LINE_STYLE..BLURED,
     * TAIL_ARROW..HEAD_SIZE), and CheckBoxListener derives command codes from FILLED..BLURED being
     * consecutive. Renumbering or reordering these constants changes which rows those loops touch.
     */
    protected static final int ATTR_PEN_COLOR   =  0;
    protected static final int ATTR_FILL_COLOR  =  1;
    protected static final int ATTR_LINE_STYLE  =  2;
    protected static final int ATTR_LINE_WIDTH  =  3;
    protected static final int ATTR_TAIL_ARROW  =  4;
    protected static final int ATTR_TAIL_SIZE   =  5;
    protected static final int ATTR_HEAD_ARROW  =  6;
    protected static final int ATTR_HEAD_SIZE   =  7;
    protected static final int ATTR_CAP_STYLE   =  8;
    protected static final int ATTR_JOIN_STYLE  =  9;
    protected static final int ATTR_FILLED      = 10;
    protected static final int ATTR_SHOW_BORDER = 11;
    protected static final int ATTR_SHADOW      = 12;
    protected static final int ATTR_BLURED      = 13;
    protected static final int ATTR_FONT        = 14;
    protected static final int ATTR_ROTATION    = 15;
    protected static final int ATTR_ARC_WIDTH   = 16;
    protected static final int ATTR_ARC_HEIGHT  = 17;
    /**
     * Sizes both row arrays and bounds the loop in setEnabledAll, so it must equal the highest
     * index above.
     */
    protected static final int ATTR_LAST        = ATTR_ARC_HEIGHT;

    /**
     * Label texts are static, so they are shared by every instance; they are loaded from resources
     * when the first pane is constructed.
     */
    protected static String TEXT_PEN_COLOR;
    protected static String TEXT_FILL_COLOR;
    protected static String TEXT_LINE_STYLE;
    protected static String TEXT_LINE_WIDTH;
    protected static String TEXT_TAIL_ARROW;
    protected static String TEXT_TAIL_SIZE;
    protected static String TEXT_HEAD_ARROW;
    protected static String TEXT_HEAD_SIZE;
    protected static String TEXT_CAP_STYLE;
    protected static String TEXT_JOIN_STYLE;
    protected static String TEXT_FILLED;
    protected static String TEXT_SHOW_BORDER;
    protected static String TEXT_SHADOW;
    protected static String TEXT_BLURED;
    protected static String TEXT_FONT;
    protected static String TEXT_ROTATION;
    protected static String TEXT_ARC_WIDTH;
    protected static String TEXT_ARC_HEIGHT;
    
    /**
     * Set by the first constructor call so that the resource lookups below run only once per class
     * load.
     */
    protected static boolean staticInit = false;
    
    //
    // data members
    //

    protected DrawApp main;                // the main window
    /**
     * The shape whose values the rows show; every listener reads it at event time and does nothing
     * while it is null.
     */
    protected DrawShape curShape;          // current shape
    /**
     * Parallel arrays indexed by the ATTR_ constants and filled by addRow, holding each row's
     * label and its editor component.
     */
    protected JLabel[]     attrNames  = new JLabel[ATTR_LAST + 1];
    protected JComponent[] attrValues = new JComponent[ATTR_LAST + 1];
    protected JLabel title;
    protected GridPanel    mainPanel;

    protected ColoredSquare         penColorIcon;
    protected FillIcon              fillIcon;
    protected JSpinner              lineWidthSpinner;
    protected JSpinner              headSize;
    protected JSpinner              tailSize;
    protected JSpinner              rotation;
    protected JSpinner              arcWidth;
    protected JSpinner              arcHeight;
    protected LineWidthIcon         lineIcon;
    protected TailArrowIcon         tailIcon;
    protected HeadArrowIcon         headIcon;
    protected CapIcon               capIcon;
    protected JoinIcon              joinIcon;
    protected FontIcon              fontIcon;
    protected JCheckBox             filledCheckBox;
    protected JCheckBox             showBorderCheckBox;
    protected JCheckBox             shadowCheckBox;
    protected JCheckBox             bluredCheckBox;
    protected JButton               okButton;
    protected FontListener          fontListener;
    protected GradientListener      gradientListener;

    //
    //  public constructor
    //
    public DrawShapePropertyPane(DrawApp app) {
        this(app, "Attributes", false);
    }

    /**
     * The order of the rows added below follows the ATTR_ order. Every row starts disabled and
     * stays that way until show() receives a non-null shape.
     */
    public DrawShapePropertyPane(DrawApp app, String titleString, boolean border) {
        main = app;

        if (!staticInit) {
            staticInit = true;
            TEXT_PEN_COLOR   = Main.getResourceString("PenColor.text");
            TEXT_FILL_COLOR  = Main.getResourceString("FillColor.text");
            TEXT_LINE_STYLE  = Main.getResourceString("LineStyle.text");
            TEXT_LINE_WIDTH  = Main.getResourceString("LineWidth.text");
            TEXT_TAIL_ARROW  = Main.getResourceString("TailArrow.text");
            TEXT_TAIL_SIZE   = Main.getResourceString("TailSize.text");
            TEXT_HEAD_ARROW  = Main.getResourceString("HeadArrow.text");
            TEXT_HEAD_SIZE   = Main.getResourceString("HeadSize.text");
            TEXT_CAP_STYLE   = Main.getResourceString("CapStyle.text");
            TEXT_JOIN_STYLE  = Main.getResourceString("JoinStyle.text");
            TEXT_FILLED      = Main.getResourceString("Filled.text");
            TEXT_SHOW_BORDER = Main.getResourceString("ShowBorder.text");
            TEXT_SHADOW      = Main.getResourceString("Shadow.text");
            TEXT_BLURED      = Main.getResourceString("Blured.text");
            TEXT_FONT        = Main.getResourceString("Font.text");
            TEXT_ROTATION    = Main.getResourceString("Rotation.text");
            TEXT_ARC_WIDTH   = Main.getResourceString("ArcWidth.text");
            TEXT_ARC_HEIGHT  = Main.getResourceString("ArcHeight.text");
        }

        setLayout(new BorderLayout());
        if (border) {
            setBorder(BorderFactory.createEtchedBorder());
        }
        // titleString field
        title = new JLabel();
        add(title, BorderLayout.NORTH);
        if (titleString != null) {
            // A null titleString leaves the label empty; show() overwrites the title anyway.
            title.setText(titleString);
        }

        // main attr panel
        mainPanel = new GridPanel();
        add(new JScrollPane(mainPanel), BorderLayout.CENTER);

        // Pen color
        penColorIcon = new ColoredSquare(DrawAttr.defaultPenColor, 32, 16);
        JButton penColorButton = new IconButton(penColorIcon);
        penColorButton.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        penColorButton.setVerticalAlignment(SwingConstants.CENTER);
        penColorButton.addActionListener(new ColorListener(penColorIcon));
        addRow(ATTR_PEN_COLOR, TEXT_PEN_COLOR, penColorButton);

        // Fill color
        // the gradientListener works on a FillIcon which holds a DrawAttr,
        // so here we create a FillIcon and pass it to the gradientListener.
        fillIcon = new FillIcon(32, 16);
        fillIcon.getDrawShape();
        JButton fillColorButton = new IconButton(fillIcon);
        fillColorButton.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        fillColorButton.setVerticalAlignment(SwingConstants.CENTER);
        gradientListener = new GradientListener();
        gradientListener.setUpdateSystemAttr(false);
        gradientListener.setMain(app);
        gradientListener.setFillIcon(fillIcon);
        gradientListener.setSource(fillColorButton);
        fillColorButton.addActionListener(gradientListener);
        addRow(ATTR_FILL_COLOR,     TEXT_FILL_COLOR, fillColorButton);

        // line style
        lineIcon = new LineWidthIcon(32, 20);
        JButton lineStyleButton = new IconButton(lineIcon);
        lineStyleButton.setBorder(null);
        lineStyleButton.setVerticalAlignment(SwingConstants.CENTER);
        // LineStyleListener is this file's subclass; after a selection it copies the icon's width
        // into the line width spinner.
        LineWidthSelectionListener lwsl = new LineStyleListener();
        lwsl.setUpdateSystemAttr(false);
        lwsl.setMain(app);
        lwsl.init(lineIcon);
        lineStyleButton.addActionListener(lwsl);
        addRow(ATTR_LINE_STYLE,     TEXT_LINE_STYLE, lineStyleButton);

        // line width
        SpinnerNumberModel spinnerModel;
        // Spinner models (initial, min, max, step): line width 1,1..10,1; arrow sizes 8,4..40,4;
        // rotation 0,0..360,5 degrees; arc sizes 10,0..999,2. Each SpinnerListener reads its own
        // model, so a spinner's range also limits the values it can write to the shape.
        spinnerModel = new SpinnerNumberModel(1, 1, 10, 1);
        lineWidthSpinner = new JSpinner(spinnerModel);
        lineWidthSpinner.addChangeListener(new SpinnerListener(ATTR_LINE_WIDTH,
                spinnerModel));
        addRow(ATTR_LINE_WIDTH,     TEXT_LINE_WIDTH, lineWidthSpinner);

        // tail arrow
        tailIcon = new TailArrowIcon();
        JButton tailArrowButton = new IconButton(tailIcon);
        tailArrowButton.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        ArrowSelectionListener asl = new TailArrowSelectionListener();
        asl.setUpdateSystemAttr(false);
        asl.setMain(app);
        asl.init(tailIcon);
        tailArrowButton.addActionListener(asl);
        addRow(ATTR_TAIL_ARROW,     TEXT_TAIL_ARROW, tailArrowButton);

        // tail size
        spinnerModel = new SpinnerNumberModel(8, 4, 40, 4);
        tailSize = new JSpinner(spinnerModel);
        tailSize.addChangeListener(new SpinnerListener(ATTR_TAIL_SIZE,
                spinnerModel));
        addRow(ATTR_TAIL_SIZE,      TEXT_TAIL_SIZE, tailSize);

        // head arrow
        headIcon = new HeadArrowIcon();
        JButton headArrowButton = new IconButton(headIcon);
        headArrowButton.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        asl = new HeadArrowSelectionListener();
        asl.setUpdateSystemAttr(false);
        asl.setMain(app);
        asl.init(headIcon);
        headArrowButton.addActionListener(asl);
        addRow(ATTR_HEAD_ARROW,     TEXT_HEAD_ARROW, headArrowButton);

        // head size
        spinnerModel = new SpinnerNumberModel(8, 4, 40, 4);
        headSize = new JSpinner(spinnerModel);
        headSize.addChangeListener(new SpinnerListener(ATTR_HEAD_SIZE,
                spinnerModel));
        addRow(ATTR_HEAD_SIZE,      TEXT_HEAD_SIZE, headSize);

        // graphic Line Cap
        capIcon = new CapIcon();
        JButton capButton = new IconButton(capIcon);
        capButton.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        CapSelectionListener csl = new CapSelectionListener();
        csl.setUpdateSystemAttr(false);
        csl.setMain(app);
        csl.init(capIcon);
        capButton.addActionListener(csl);
        addRow(ATTR_CAP_STYLE,  TEXT_CAP_STYLE, capButton);

        // graphic Line Join
        joinIcon = new JoinIcon();
        JButton joinButton = new IconButton(joinIcon);
        joinButton.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        JoinSelectionListener jsl = new JoinSelectionListener();
        jsl.setUpdateSystemAttr(false);
        jsl.setMain(app);
        jsl.init(joinIcon);
        joinButton.addActionListener(jsl);
        addRow(ATTR_JOIN_STYLE, TEXT_JOIN_STYLE, joinButton);

        // isFilled field
        filledCheckBox = new JCheckBox("");
        filledCheckBox.setBackground(Color.white);
        filledCheckBox.addActionListener(new CheckBoxListener(ATTR_FILLED,
                filledCheckBox));
        addRow(ATTR_FILLED,         TEXT_FILLED, filledCheckBox);

        // showBorder field
        showBorderCheckBox = new JCheckBox("");
        showBorderCheckBox.setBackground(Color.white);
        showBorderCheckBox.addActionListener(new CheckBoxListener(ATTR_SHOW_BORDER,
                showBorderCheckBox));
        addRow(ATTR_SHOW_BORDER,    TEXT_SHOW_BORDER, showBorderCheckBox);

        // shadow field
        shadowCheckBox = new JCheckBox("");
        shadowCheckBox.setBackground(Color.white);
        shadowCheckBox.addActionListener(new CheckBoxListener(ATTR_SHADOW,
                shadowCheckBox));
        addRow(ATTR_SHADOW,         TEXT_SHADOW, shadowCheckBox);

        // blur field
        bluredCheckBox = new JCheckBox("");
        bluredCheckBox.setBackground(Color.white);
        bluredCheckBox.addActionListener(new CheckBoxListener(ATTR_BLURED,
                bluredCheckBox));
        addRow(ATTR_BLURED,         TEXT_BLURED, bluredCheckBox);

        // Font attribute
        // font icon and font button
        fontIcon = new FontIcon();
        JButton fontButton = new IconButton(fontIcon);
        fontButton.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        fontListener = new FontListener(false, false);
        fontListener.setUpdateSystemAttr(false);
        fontListener.setMain(app);
        fontListener.init(fontIcon);
        fontListener.setSource(fontButton);
        fontButton.addActionListener(fontListener);
        addRow(ATTR_FONT,           TEXT_FONT, fontButton);

        // Rotation attribute
        spinnerModel = new SpinnerNumberModel(0, 0, 360, 5);
        rotation = new JSpinner(spinnerModel);
        rotation.addChangeListener(new SpinnerListener(ATTR_ROTATION,
                spinnerModel));
        addRow(ATTR_ROTATION,           TEXT_ROTATION, rotation);

        // Arc width
        spinnerModel = new SpinnerNumberModel(10, 0, 999, 2);
        arcWidth = new JSpinner(spinnerModel);
        arcWidth.addChangeListener(new SpinnerListener(ATTR_ARC_WIDTH,
                spinnerModel));
        addRow(ATTR_ARC_WIDTH,           TEXT_ARC_WIDTH, arcWidth);
        // Arc height
        spinnerModel = new SpinnerNumberModel(10, 0, 999, 2);
        arcHeight = new JSpinner(spinnerModel);
        arcHeight.addChangeListener(new SpinnerListener(ATTR_ARC_HEIGHT,
                spinnerModel));
        addRow(ATTR_ARC_HEIGHT,           TEXT_ARC_HEIGHT, arcHeight);
        
        // The rows start disabled because no shape is selected yet.
        disableAll();
    }

    /**
     * Adds a row to the grid panel.
     */
    protected void addRow(int attrIndex, String text, JComponent comp) {
        // A null text or component leaves the slot empty. setEnabledAll and show() dereference
        // every slot from 0 to ATTR_LAST, so every index must be filled here.
        if (text != null && comp != null) {
            JLabel label = new JLabel(text);
            mainPanel.addRow(label, comp);
            attrNames[attrIndex] = label;
            attrValues[attrIndex] = comp;
        }
    }

    protected void disableAll() {
        setEnabledAll(false);
    }
    
    /**
     * Applies the same enabled state to every label and editor in index order.
     */
    protected void setEnabledAll(boolean enabled) {
        for (int i = 0; i <= ATTR_LAST; i++) {
            attrNames[i].setEnabled(enabled);
            attrValues[i].setEnabled(enabled);
        }
    }

    /**
     * make sure this panel is updated.
     */
    public void updateAttributes() {
        // Re-reads every value from the current shape. With no shape it clears the title and
        // disables all rows.
        show(curShape);
    }

    /**
     * This method shows the current shape with corresponding attributes.
     */
    public void show(DrawShape shape) {
        // Rows are first all enabled, then the branches below disable the groups the shape type
        // does not use. The final enabled set therefore depends on the order of these steps.
        // JSpinner fires a change event when setValue gets a different value, so loading values
        // here can also reach SpinnerListener for the current shape.
        curShape = shape;

        if (curShape != null) {
            title.setText(getShapeDisplayString(curShape));
            // update drawing attributes
            setEnabledAll(true);
            DrawAttr attr = curShape.getDrawAttr();
            if (attr != null) {
                penColorIcon.setColor(attr.getPenColor());
                fillIcon.setDrawAttr(curShape.isFilled(), attr);
                gradientListener.setAttr(curShape.isFilled(), attr);
                lineIcon.setStyle(attr.getLineStyle());
                lineIcon.setWidth(attr.getPenSize());
                lineWidthSpinner.setValue(new Integer(attr.getPenSize()));
                capIcon.setCapType(attr.getLineCap());
                joinIcon.setJoinType(attr.getLineJoin());
                // For a TextShape the rows from line style to blur are disabled (indices 2 to 13),
                // which includes both arrow rows and cap and join. The font row is loaded from the
                // shape's FontAttr, which this code reads without a null check.
                if (curShape instanceof TextShape) {
                    for (int i = ATTR_LINE_STYLE; i <= ATTR_BLURED; i++) {
                        attrNames[i].setEnabled(false);
                        attrValues[i].setEnabled(false);
                    }
                    FontAttr fontAttr = attr.getFontAttr();
                    fontIcon.setFontName(fontAttr.getFontName());
                    fontIcon.setFontStyle(fontAttr.getFontStyle());
                    fontListener.setAttr(fontAttr);
                } else {
                    attrNames[ATTR_FONT].setEnabled(false);
                    attrValues[ATTR_FONT].setEnabled(false);
                }
            } else {
                // Without a DrawAttr only pen color, fill, line style and line width are disabled.
                // The font row is not touched in this branch, so it stays enabled.
                for (int i = ATTR_PEN_COLOR; i <= ATTR_LINE_WIDTH; i++) {
                    attrNames[i].setEnabled(false);
                    attrValues[i].setEnabled(false);
                }
            }
            // The check boxes are updated for every shape, even when their rows were disabled
            // above.
            filledCheckBox.setSelected(curShape.isFilled());
            showBorderCheckBox.setSelected(curShape.isShowBorder());
            shadowCheckBox.setSelected(curShape.isShadow());
            bluredCheckBox.setSelected(curShape.isBlured());
            // head and tail arrows
            if (curShape instanceof OpenShape) {
                OpenShape openShape = (OpenShape) curShape;
                // A missing arrow is shown as NoArrow with size 8, which matches the initial value
                // of both arrow spinners. The arrow size is truncated to int, so 12.7 shows as 12.
                int size = 8;
                ArrowAttr.ArrowType type = ArrowAttr.ArrowType.NoArrow;
                Arrow headArrow = openShape.getHeadArrow();
                if (headArrow != null) {
                    size = (int) headArrow.getSize();
                    type = headArrow.getType();
                }
                headSize.setValue(new Integer(size));
                headIcon.setArrowType(type);
                size = 8;
                type = ArrowAttr.ArrowType.NoArrow;
                Arrow tailArrow = openShape.getTailArrow();
                if (tailArrow != null) {
                    size = (int) tailArrow.getSize();
                    type = tailArrow.getType();
                }
                tailSize.setValue(new Integer(size));
                tailIcon.setArrowType(type);
            } else {
                // Shapes that are not OpenShape have no arrows, so rows 4 to 7 (both arrows and
                // both sizes) are disabled.
                for (int i = ATTR_TAIL_ARROW; i <= ATTR_HEAD_SIZE; i++) {
                    attrNames[i].setEnabled(false);
                    attrValues[i].setEnabled(false);
                }
            }
            // Rotation, shown in degrees
            if (curShape instanceof Rotatable && curShape.isAllowRotation()) {
                // The angle is stored in radians and shown in whole degrees, truncated. For
                // example 1.5708 / 6.2831855 × 360 gives 90, and 0.05 radians gives about 2.86,
                // which shows as 2.
                float angle = curShape.getRotationAngle();
                rotation.setValue(new Integer((int) (
                        (angle/6.2831855f)*360.0f)));
            } else {
                attrNames[ATTR_ROTATION].setEnabled(false);
                attrValues[ATTR_ROTATION].setEnabled(false);
            }
            // Arc width and height
            if (curShape instanceof RoundRectangleShape) {
                RoundRectangleShape roundShape = (RoundRectangleShape) curShape;
                arcWidth.setValue(new Integer((int) roundShape.getArcWidth()));
                arcHeight.setValue(new Integer((int) roundShape.getArcHeight()));
            } else {
                attrNames[ATTR_ARC_WIDTH].setEnabled(false);
                attrValues[ATTR_ARC_WIDTH].setEnabled(false);
                attrNames[ATTR_ARC_HEIGHT].setEnabled(false);
                attrValues[ATTR_ARC_HEIGHT].setEnabled(false);
            }
        } else {
            title.setText("");
            disableAll();
        }
        // Lays out the grid again and repaints so that the enabled state and the new values appear
        // together.
        mainPanel.doLayout();
        repaint();
    }

    /**
     * get the string used to be displayed.
     */
    protected String getShapeDisplayString(DrawShape shape) {
        // The prefix comes from the first source that gives one: the display name if it is
        // non-empty, else a resource string for "template.<name>.title", else the text after the
        // last dot of the template name. For example "a.b.Node" gives "Node". A shape with no
        // template name uses getName(). A null result becomes "", and a null shape returns null.
        if (shape != null) {
            String prefix = shape.getDisplayName();

            if (prefix == null || prefix.length() == 0) {
                String tempName = shape.getTemplateName();
                if (tempName != null) {
                    prefix = Main.getResourceString("template."
                            + tempName + ".title");
                    // A template name with no dot leaves prefix null here, and the check below
                    // turns it into "".
                    if (prefix == null) {
                        // extract out the last portion of the template name
                        int index = tempName.lastIndexOf(".");
                        if (index >= 0) {
                            prefix = tempName.substring(index + 1);
                        }
                    }
                } else {
                    prefix = shape.getName();
                }
            }

            if (prefix == null) {
                prefix = "";
            }
            // A text shape also shows its content in quotes. For example prefix Text and content
            // Hi give: Text "Hi". Every other branch returns the bare prefix.
            if (shape instanceof TextShape) {
                String text = ((TextShape) shape).getWholeString();
                return prefix + " \"" + (text!=null? text : "") + "\"";
            } else if (shape instanceof BoxLabel) {
                return prefix;
            } else if (shape instanceof Group) {
                return prefix;
            } else {
                return prefix;
            }
        }
        return null;
    }

    //
    // The Listener classes
    //
    class CheckBoxListener implements ActionListener {
        protected int attrType;
        protected JCheckBox checkBox;

        CheckBoxListener(int attrType, JCheckBox checkBox) {
            this.attrType = attrType;
            this.checkBox = checkBox;
        }

        /**
         * Acts only when the box disagrees with the shape, so clicks that leave the value as it
         * was add no command. The value is changed first, then the bounds are recomputed and the
         * shape repainted, and only then is the SetBooleanCommand added.
         */
        public void actionPerformed(ActionEvent event) {
            SimpleDrawDocument doc = main.getDoc();
            SimpleDrawView view = main.getView();
            if (curShape != null) {
                boolean oldState = false;
                switch (attrType) {
                    case ATTR_FILLED:
                        oldState = curShape.isFilled();
                        break;
                    case ATTR_SHOW_BORDER:
                        oldState = curShape.isShowBorder();
                        break;
                    case ATTR_SHADOW:
                        oldState = curShape.isShadow();
                        break;
                    case ATTR_BLURED:
                        oldState = curShape.isBlured();
                        break;
                }
                boolean newState = checkBox.isSelected();
                if (newState != oldState) {
                    switch (attrType) {
                        case ATTR_FILLED:
                            curShape.setFilled(newState);
                            break;
                        case ATTR_SHOW_BORDER:
                            curShape.showBorder(newState);
                            break;
                        case ATTR_SHADOW:
                            curShape.setShadow(newState);
                            break;
                        case ATTR_BLURED:
                            curShape.setBlured(newState);
                            break;
                    }
                    curShape.calculateBounds();
                    view.getCanvas().repaintShape(curShape);
                    // The code is the attribute's position from ATTR_FILLED: filled 10 gives 1,
                    // show border 11 gives 2, shadow 12 gives 3, blured 13 gives 4.
                    doc.addCommand(new SetBooleanCommand(view, doc, curShape,
                                   attrType - ATTR_FILLED + 1));
                }
            }
        }
    }

    /**
     * Shared by all six spinners. attrType selects which property of curShape the model's current
     * value is written to.
     */
    class SpinnerListener implements ChangeListener {
        protected int attrType;
        protected SpinnerNumberModel spinnerModel;

        SpinnerListener(int attrType, SpinnerNumberModel spinnerModel) {
            this.attrType = attrType;
            this.spinnerModel = spinnerModel;
        }

        public void stateChanged(ChangeEvent evt) {
            SimpleDrawDocument doc = main.getDoc();
            SimpleDrawView view = main.getView();

            if (curShape != null) {
                // The SetAttrCommand is added before the switch changes anything, and it is added
                // even when the shape type does not match any case below.
                doc.addCommand(new SetAttrCommand(view, doc, curShape));
                int value = spinnerModel.getNumber().intValue();
                switch (attrType) {
                    case ATTR_LINE_WIDTH:
                        DrawAttr attr = curShape.getDrawAttr();
                        if (attr != null) {
                            attr.setPenSize(value);
                            lineIcon.setWidth(value);
                            // the line icon sits in a button; repaint the button
                            attrValues[ATTR_LINE_STYLE].repaint();
                        }
                        break;
                    case ATTR_TAIL_SIZE:
                        if (curShape instanceof OpenShape) {
                            OpenShape openShape = (OpenShape) curShape;
                            ArrowAttr tailArrow = openShape.getTailArrow();
                            // A shape without a tail arrow gets a clone of the view's tail arrow
                            // attributes, resized and attached. Because it is a clone, the view's
                            // own attributes are not changed. Changing the size can therefore add
                            // an arrow to a shape that showed NoArrow.
                            if (tailArrow == null) {
                                tailArrow = (ArrowAttr) view
                                    .getTailArrowAttr().clone();
                            }
                            tailArrow.setSize(value);
                            openShape.setTailArrow(tailArrow);
                        }
                        break;
                    case ATTR_HEAD_SIZE:
                        if (curShape instanceof OpenShape) {
                            OpenShape openShape = (OpenShape) curShape;
                            ArrowAttr headArrow = openShape.getHeadArrow();
                            if (headArrow == null) {
                                headArrow = (ArrowAttr) view
                                    .getHeadArrowAttr().clone();
                            }
                            headArrow.setSize(value);
                            openShape.setHeadArrow(headArrow);
                        }
                        break;
                    case ATTR_ROTATION:
                        if (curShape instanceof Rotatable
                                && curShape.isAllowRotation()) {
                            // Negative values become 0 and values over 360 wrap, so 370 becomes
                            // 10. Exactly 360 is kept and gives 2π radians. Degrees become radians
                            // by the fraction of a full turn: 90 / 360 × 6.2831855 ≈ 1.5708.
                            if (value < 0) {
                                value = 0;
                            } else if (value > 360) {
                                value = value % 360;
                            }
                            // degrees to radians
                            curShape.setRotationAngle(
                                    (value/360.0f)*6.2831855f);
                        }
                        break;
                    case ATTR_ARC_WIDTH:
                        if (curShape instanceof RoundRectangleShape) {
                            RoundRectangleShape roundShape =
                                    (RoundRectangleShape) curShape;
                            roundShape.setArcWidth(value);
                        }
                        break;
                    case ATTR_ARC_HEIGHT:
                        if (curShape instanceof RoundRectangleShape) {
                            RoundRectangleShape roundShape =
                                    (RoundRectangleShape) curShape;
                            roundShape.setArcHeight(value);
                        }
                        break;
                }
                // Every spinner change recomputes the bounds and repaints, even when no case
                // matched the shape.
                curShape.calculateBounds();
                view.getCanvas().repaintShape(curShape);
            }
        }
    }

    /**
     * Edits the pen color of curShape through a modal color dialog, keeping the row's swatch icon
     * in step.
     */
    class ColorListener implements ActionListener {
        protected ColoredSquare     icon   = null;
        /**
         * Created on the first click and reused after that; each later click resets it to the
         * shape's current pen color.
         */
        protected ColorSelectionPanel dialog = null;

        ColorListener(ColoredSquare icon) {
            this.icon = icon;
        }

        public void actionPerformed(ActionEvent evt) {
            SimpleDrawDocument doc = main.getDoc();
            SimpleDrawView view = main.getView();

            if (curShape != null) {
                DrawAttr attr = curShape.getDrawAttr();
                if (attr != null) {
                    if (dialog == null) {
                        dialog = new ColorSelectionPanel(main,
                                Main.getResourceString("ColorDialog.title"),
                                attr.getPenColor());
                    } else {
                        dialog.setColor(attr.getPenColor());
                    }
                    // Nothing changes if the dialog is dismissed. On confirm the swatch is updated
                    // and the button that raised the event is repainted. A SetAttrCommand is then
                    // added before the pen color is set on the shape.
                    if (dialog.showOptionDialog()) {
                        if (icon != null) {
                            icon.setColor(dialog.getColor());
                            Object obj = evt.getSource();
                            if (obj instanceof JComponent) {
                                ((JComponent) obj).repaint();
                            }
                        }
                        doc.addCommand(new SetAttrCommand(view, doc, curShape));
                        attr.setPenColor(dialog.getColor());
                        curShape.calculateBounds();
                        view.getCanvas().repaintShape(curShape);
                    }
                }
            }
        }
    }

    /**
     * Keeps the line width spinner in step with the line style icon.
     */
    class LineStyleListener extends LineWidthSelectionListener {
        /**
         * Copying the icon's width into the spinner fires its change event when the value differs.
         * SpinnerListener then writes that width to the shape's pen size as well.
         */
        protected void postAction() {
            lineWidthSpinner.setValue(new Integer(lineIcon.getWidth()));
            lineWidthSpinner.repaint();
        }
    }

}
