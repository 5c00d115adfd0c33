package xj.graph2d.template;

import java.awt.Color;
import java.awt.Font;
import java.util.Map;

import javax.swing.Icon;

import xj.graph2d.ArrowAttr;
import xj.graph2d.DrawAttr;
import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeBase;
import xj.graph2d.FontAttrEx;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.Group;
import xj.graph2d.Label;
import xj.graph2d.LineShape;
import xj.graph2d.OpenShape;
import xj.graph2d.RectangleShape;
import xj.graph2d.TextShape;
import xj.graph2d.shapes.BoxLabel;
import xj.graph2d.shapes.GraphEdgeShape;
import xj.graph2d.shapes.IconShape;
import xj.graph2d.shapes.RectangularShape;
import xj.graph2d.shapes.ShapeConstants;
import xj.graph2d.template.uml.UMLAssociationModelListener;
import xj.graph2d.template.uml.UMLDependencyModelListener;
import xj.graph2d.template.uml.UMLNotesModelListener;
import xj.model.uml.Navigability;
import xj.model.uml.Note;
import xj.model.uml.UMLAssociation;
import xj.model.uml.UMLAssociationEnd;

/**
 * This class is the base class of UML diagram template. It provides
 * some utility methods that are useful for most UML diagrams that
 * will be implemented using UMLTemplate.
 */
public abstract class UMLTemplate extends Template {


    // defines a few constants for edge type
    final public static int GENERALIZATION_EDGE = 101;
    final public static int REALIZATION_EDGE = 102;
    final public static int ASSOCIATION_EDGE = 103;
    final public static int TRANSITION_EDGE = 201;

    protected UMLTemplate() {
    }

    protected UMLTemplateStyle templateStyle = new UMLTemplateStyle();
    /**
     * This is static, so the size is shared by every template instance. A change made through one
     * subclass alters association and navigability arrows for all of them.
     */
    protected static int arrowSize = 8;

    protected boolean useIcon = false;

    public String[] getShapeToolNames() {
        return null;
    }

    /**
     * Sets style attributes such as line style, edge 1 arrow and edge 2 arrow
     * for the specified shape.
     */
    public DrawShape setLineAttr(DrawShape shape, int lineStyle, ArrowAttr.ArrowType arrow1, int arrow1Size, ArrowAttr.ArrowType arrow2, int arrow2Size) {
        if (shape != null) {
            // A fresh DrawAttr replaces whatever the shape had, so pen color, font or any other
            // setting made before this call is lost. Every caller here applies setPenColor only
            // after setLineAttr. The pen width always comes from defaultEdgeWidth, not from an
            // earlier setLineWidth.
            DrawAttr da = new DrawAttr();
            shape.setDrawAttr(da);
            da.setLineStyle(lineStyle);
            da.setPenSize(defaultEdgeWidth);
            // Only an OpenShape gets arrows. For any other shape the arrow arguments are ignored
            // and only line style and width are set.
            if (shape instanceof OpenShape) {
                setArrows((OpenShape) shape, arrow1, arrow1Size, arrow2, arrow2Size);
            }
        }
        return shape;
    }

    /**
     * Sets edge 1 arrow for the specified OpenShape.
     */
    public OpenShape setHeadArrow(OpenShape shape, ArrowAttr.ArrowType arrowHead, int arrowSize) {
        if (shape != null) {
            ArrowAttr arrow = null;
            // Both null and NoArrow become a null ArrowAttr for the head, and the size is then
            // ignored.
            if (arrowHead != null && arrowHead != ArrowAttr.ArrowType.NoArrow) {
                arrow = new ArrowAttr();
                arrow.setType(arrowHead);
                arrow.setSize(arrowSize);
            }
            shape.setHeadArrow(arrow);
        }
        return shape;
    }

    /**
     * Sets edge 2 arrow for the specified OpenShape.
     */
    public OpenShape setTailArrow(OpenShape shape, ArrowAttr.ArrowType arrowTail, int arrowSize) {
        if (shape != null) {
            ArrowAttr arrow = null;
            // The tail follows the same rule: null or NoArrow gives a null ArrowAttr.
            if (arrowTail != null && arrowTail != ArrowAttr.ArrowType.NoArrow) {
                arrow = new ArrowAttr();
                arrow.setType(arrowTail);
                arrow.setSize(arrowSize);
            }
            shape.setTailArrow(arrow);
        }
        return shape;
    }

    /**
     * Sets both edge 1 arrow and edge 2 arrow for the specified OpenShape.
     *
     * @param shape the OpenShape to set the arrows.
     * @param arrowHead the arrow for edge 1.
     * @param arrowHeadSize the size of the arrow for edge 1.
     * @param arrowTail the arrow for edge 2.
     * @param arrowTailSize the size of the arrow for edge 2.
     * @return the shape whose arrows have been set.
     */
    public OpenShape setArrows(OpenShape shape, ArrowAttr.ArrowType arrowHead, int arrowHeadSize,
            ArrowAttr.ArrowType arrowTail, int arrowTailSize) {
        if (shape != null) {
            ArrowAttr arrow1 = null;
            ArrowAttr arrow2 = null;
            // Each end is handled on its own. Null or NoArrow gives a null attribute for that end
            // and its size is ignored, and both ends are handed to addArrows together.
            if (arrowHead != null && arrowHead != ArrowAttr.ArrowType.NoArrow) {
                arrow1 = new ArrowAttr();
                arrow1.setType(arrowHead);
                arrow1.setSize(arrowHeadSize);
            }
            if (arrowTail != null && arrowTail != ArrowAttr.ArrowType.NoArrow) {
                arrow2 = new ArrowAttr();
                arrow2.setType(arrowTail);
                arrow2.setSize(arrowTailSize);
            }
            shape.addArrows(arrow1, arrow2);
        }
        return shape;
    }

    /**
     * Sets line width for the specified DrawShape.
     */
    public DrawShape setLineWidth(DrawShape shape, int lineWidth) {
        if (shape != null) {
            // Unlike setLineAttr, this keeps the existing DrawAttr and changes only the pen size.
            // A DrawAttr is created only when the shape has none.
            DrawAttr da = shape.getDrawAttr();
            if (da == null) {
                da = new DrawAttr();
                shape.setDrawAttr(da);
            }
            da.setPenSize(lineWidth);
        }
        return shape;
    }

    /**
     * Sets font attributes for the specified TextShape.
     * The text is not underlined.
     *
     * @param shape the TextShape to set the font attributes.
     * @param fontName the font name.
     * @param fontStyle the font style.
     * @param fontSize the font size.
     * @return the TextShape which have been set.
     */
    public static TextShape setTextAttr(TextShape shape, String fontName, int fontStyle, int fontSize) {
        return setTextAttr(shape, fontName, fontStyle, fontSize, false);
    }

    /**
     * Sets font attributes for the specified TextShape.
     *
     * @param shape - the TextShape to set the font attributes.
     * @param fontName - the font name.
     * @param fontStyle - the font style.
     * @param fontSize - the font size.
     * @param underlined - whether the text is underlined.
     * @return the TextShape which have been set.
     */
    public static TextShape setTextAttr(TextShape shape, String fontName, int fontStyle, int fontSize, boolean underlined) {
        if (shape != null) {
            DrawAttr da = shape.getDrawAttr();
            if (da == null) {
                da = new DrawAttr();
                shape.setDrawAttr(da);
            }
            da.setFont(fontName, fontStyle, fontSize);
            da.setUnderlined(underlined);
        }
        return shape;
    }

    /**
     * Sets font attributes for the specified TextShape. The FontAttrEx is
     * looked up from the styleOptions, then called setTextAttr to set the font
     * attributes.
     *
     * @param shape the TextShape to set the font attributes.
     * @param fontKey the key in the styleOptions to get the FontAttrEx.
     * @return the TextShape which have been set.
     * @see #setTextAttr(xj.graph2d.TextShape, java.lang.String, int, int, boolean)
     */
    public TextShape setTextAttr(TextShape shape, String fontKey) {
        // A null argument, a missing option or a non-String option returns the shape unchanged
        // rather than applying any default font.
        if (shape != null && fontKey != null && styleOptions != null) {
            FontAttrEx fa = getFontAttr(fontKey);
            if (fa != null) {
                return setTextAttr(shape, fa.fontName, fa.fontStyle, fa.fontSize, fa.underlined);
            }
        }
        return shape;
    }

    /**
     * Looks up the font option for the given key in the styleOptions and
     * parses it ("name,style,size") into a FontAttrEx.
     *
     * @param fontKey the key in the styleOptions to get the font option.
     * @return FontAttrEx, or null if there is no such option
     * @see #setTextAttr
     */
    public FontAttrEx getFontAttr(String fontKey) {
        // Returns null only when the key or styleOptions is null or the option is not a String.
        // Any String yields a FontAttrEx, with a null name, PLAIN, size 10 and no underline for
        // the parts it lacks.
        if (null != fontKey && null != styleOptions) {
            Object fontOption = styleOptions.get(fontKey);
            if (fontOption instanceof String) {
                String fontValue = (String) fontOption;
                String fontName = null;
                int fontStyle = Font.PLAIN;
                int fontSize = 10;
                boolean underlined = false;

                // get font name
                int p = fontValue.indexOf(',');
                // A comma at index 0 is not taken as a separator. A value starting with a comma
                // therefore leaves the name null, and because the second search finds the same
                // comma, style and size keep their defaults too. A value with no comma at all,
                // such as "Dialog", also yields a null name.
                if (p > 0) {
                    fontName = fontValue.substring(0, p);
                    fontValue = fontValue.substring(p + 1);
                }

                // get font style and size
                p = fontValue.indexOf(',');
                // Style and size are read only when a second comma follows the name, so all three
                // fields are needed. "Dialog,12" gives name "Dialog" with PLAIN and size 10.
                // "Dialog,bi,14" gives Dialog, BOLD|ITALIC, size 14, not underlined.
                if (p > 0) {
                    String sstyle = fontValue.substring(0, p);
                    String ssize = fontValue.substring(p + 1).trim();

                    // Style letters are matched anywhere in the field and case is ignored, so a
                    // word counts letter by letter. "underline" sets both underlined and ITALIC
                    // because it contains an 'i'. Spaces in this field do no harm; only the size
                    // is trimmed, and the name keeps any surrounding spaces.
                    if (sstyle != null && sstyle.length() > 0) {
                        if (sstyle.indexOf('b') >= 0 || sstyle.indexOf('B') >= 0) {
                            fontStyle |= Font.BOLD;
                        }
                        if (sstyle.indexOf('i') >= 0 || sstyle.indexOf('I') >= 0) {
                            fontStyle |= Font.ITALIC;
                        }
                        if (sstyle.indexOf('u') >= 0 || sstyle.indexOf('U') >= 0) {
                            underlined = true;
                        }
                    }

                    // A size that is not an integer, including an empty field, falls back to 10
                    // rather than failing the lookup.
                    try {
                        fontSize = Integer.parseInt(ssize);
                    } catch (NumberFormatException ne) {
                        fontSize = 10;
                    }
                }

                return new FontAttrEx(fontName, fontStyle, fontSize, underlined);
            }
        }
        return null;
    }

    /**
     * Creates a text with the initial text 'text' for a shape.
     *
     * @see #makeTitleText(java.lang.String, java.lang.String, java.lang.String)
     */
    public TextShape makeTitleText(String text) {
        return makeTitleText(text, null, null);
    }

    /**
     * Creates a text with the initial text 'text' for the
     * title label of a shape.
     *
     * @see #makeTitleText(java.lang.String)
     */
    public TextShape makeTitleText(String text, String fontKey, String colorKey) {
        TextShape title = new TextShape();

        if (text == null) {
            // The argument becomes the prompt, not the text content. A null becomes the prompt
            // "text".
            text = "text";
        }
        title.setPrompt(text);
        title.setRole(DrawShape.ROLE_LABEL);
        title.setAllowMultiLine(false);
        title.setDetachable(false);
        title.setScalable(false);

        title.setSticky(true);
        title.showCursor(true); // set edit cursor to show when mouse over.

        // setTextAttr reuses an existing DrawAttr instead of replacing it, so it does not discard
        // attributes set before it, such as this pen color.
        if (colorKey != null) {
            setPenColor(title, colorKey);
        }

        // If fontKey is given but its option is missing or not a String, setTextAttr leaves the
        // font untouched. The SansSerif bold 12 default applies only when the key itself is null.
        if (fontKey != null) {
            setTextAttr(title, fontKey);
        } else {
            setTextAttr(title, "SansSerif", Font.BOLD, 12);
        }
        return title;
    }

    /**
     * Creates a BoxLabel with the initial text 'text' for the title label of a
     * shape. This label contains the class icon and the title text.
     *
     * @see #makeTitleLabel(java.lang.String, java.util.Map, java.lang.String, java.lang.String, java.lang.String)
     */
    public BoxLabel makeTitleLabel(String text, Map imageCache) {
        return makeTitleLabel(text, imageCache, null, null);
    }

    /**
     * Creates a BoxLabel with the initial text 'text' for the title label of a
     * shape. This label contains the class icon and the title text.
     *
     * @param text the text for the title label
     * @param imageCache the image cache which contains the class icon
     * @param fontKey the key to get font options
     * @param colorKey the key to get color options
     * @return the BoxLabel
     */
    public BoxLabel makeTitleLabel(String text, Map imageCache, String fontKey, String colorKey) {
        return makeTitleLabel(text, imageCache, "classIcon", fontKey, colorKey);
    }

    /**
     * Creates a BoxLabel with the initial text 'text' for the title label of a
     * shape. This label contains an icon and the title text.
     *
     * @param text the text for the title label
     * @param imageCache the image cache which contains the icon
     * @param iconKey the key to get icon from imageCache
     * @param fontKey the key to get font options
     * @param colorKey the key to get color options
     * @return the BoxLabel
     */
    public BoxLabel makeTitleLabel(String text, Map imageCache, String iconKey, String fontKey, String colorKey) {
        TextShape title = makeTitleText(text, fontKey, colorKey);
        // imageCache must not be null here, unlike in makeContentLabel, which then leaves out the
        // icon. A key absent from the cache yields a null icon that is passed to IconShape as is.
        Icon icon = (Icon) imageCache.get(iconKey);
        BoxLabel label = new BoxLabel(new IconShape(icon, iconKey), title);
        label.setRole(DrawShape.ROLE_LABEL);
        label.setDetachable(false);
        label.setScalable(false);
        return label;
    }

    /**
     * Creates a text for setting section name or content.
     *
     * @see #makeContentText(java.lang.String, java.lang.String, java.lang.String, java.lang.String, boolean, java.lang.String, java.lang.String)
     */
    public TextShape makeContentText(String prompt) {
        return makeContentText(null, prompt, false);
    }

    /**
     * Creates a text for setting section name or content.
     *
     * @see #makeContentText(java.lang.String, java.lang.String, java.lang.String, java.lang.String, boolean, java.lang.String, java.lang.String)
     */
    public TextShape makeContentText(String text, String prompt) {
        return makeContentText(text, prompt, false);
    }

    /**
     * Creates a text for setting section name or content.
     *
     * @see #makeContentText(java.lang.String, java.lang.String, java.lang.String, java.lang.String, boolean, java.lang.String, java.lang.String)
     */
    public TextShape makeContentText(String text, String prompt, boolean multiLine) {
        return makeContentText(text, prompt, multiLine, null, null);
    }

    /**
     * Creates a text for setting section name or content.
     *
     * @see #makeContentText(java.lang.String, java.lang.String, java.lang.String, java.lang.String, boolean, java.lang.String, java.lang.String)
     */
    public TextShape makeContentText(String text, String prompt, boolean multiLine, String fontKey, String colorKey) {
        return makeContentText(text, prompt, null, null, multiLine, fontKey, colorKey);
    }

    /**
     * Creates a text for setting section name or content.
     */
    public TextShape makeContentText(String text, String prompt,
            String fontKey, String colorKey, boolean multiLine, String fontKey2, String colorKey2) {
        // The first key pair goes to the TextShape constructor, and the second pair is applied
        // afterwards from styleOptions. The shorter overloads pass null for the first pair and
        // route their fontKey and colorKey into the second.
        TextShape puText = new TextShape(text, fontKey, colorKey);

        if (prompt == null) {
            prompt = "text";
        }
        puText.setPrompt(prompt);

        puText.setAllowMultiLine(multiLine);
        puText.setDetachable(false);
        puText.setScalable(false);

        puText.showCursor(true); // set edit cursor to show when mouse over.

        if (colorKey2 != null) {
            setPenColor(puText, colorKey2);
        }

        // This is the same fallback as in makeTitleText. A missing option leaves the font as the
        // constructor set it, and only a null key gets SansSerif plain 10.
        if (fontKey2 != null) {
            setTextAttr(puText, fontKey2);
        } else {
            setTextAttr(puText, "SansSerif", Font.PLAIN, 10);
        }
        return puText;
    }

    /**
     * Creates a BoxLabel containing a content text.
     *
     * @see #makeTextGroup(java.lang.String, boolean, java.lang.String, java.lang.String)
     */
    public BoxLabel makeTextGroup(String prompt, boolean multiLine) {
        return makeTextGroup(prompt, multiLine, null, null);
    }

    /**
     * Creates a BoxLabel containing a content text.
     */
    public BoxLabel makeTextGroup(String prompt, boolean multiLine, String fontKey, String colorKey) {
        BoxLabel object = new BoxLabel(1, 2);
        object.setPadding(0.0F, 0.0F);
        TextShape taText = makeContentText(null, prompt, multiLine, fontKey, colorKey);
        taText.setDisplayName("");
        object.addShape(taText);
        object.setMovable(false);
        return object;
    }

    /**
     * Creates a Label with the specified text and, if an icon key and an image
     * cache are given, an icon.
     *
     * @see #makeContentLabel(java.lang.String, java.lang.String, java.util.Map, java.lang.String, java.lang.String, java.lang.String)
     */
    public Label makeContentLabel(String prompt, Map imageCache, String iconKey) {
        return makeContentLabel(null, prompt, imageCache, iconKey);
    }

    /**
     * Creates a Label with the specified text and, if an icon key and an image
     * cache are given, an icon.
     *
     * @see #makeContentLabel(java.lang.String, java.lang.String, java.util.Map, java.lang.String, java.lang.String, java.lang.String)
     */
    public Label makeContentLabel(String text, String prompt, Map imageCache, String iconKey) {
        return makeContentLabel(text, prompt, imageCache, iconKey, null, null);
    }

    /**
     * Creates a Label with the specified text and, if an icon key and an image
     * cache are given, an icon.
     */
    public Label makeContentLabel(String text, String prompt, Map imageCache, String iconKey,
            String fontKey, String colorKey) {
        TextShape puText = makeContentText(text, prompt, false, fontKey, colorKey);
        Label label = null;
        // An icon is added only when both the key and the cache are given. Otherwise the bare
        // TextShape is itself returned as the Label.
        if (iconKey != null && imageCache != null) {
            Icon icon = (Icon) imageCache.get(iconKey);
            BoxLabel labelWithIcon = new BoxLabel(new IconShape(icon), puText);
            labelWithIcon.setPadding(0.0F, 0.0F);
            label = labelWithIcon;
        } else {
            label = puText;
        }
        label.setDetachable(false);
        label.setScalable(false);
        return label;
    }

    /**
     * Creates a BoxLabel containing a content label. This label is targeted
     * for section labels.
     *
     * @see #makeContentGroup(java.lang.String, java.util.Map, java.lang.String, java.lang.String, java.lang.String)
     */
    public BoxLabel makeContentGroup(String prompt, Map imageCache, String iconKey) {
        return makeContentGroup(prompt, imageCache, iconKey, null, null);
    }

    /**
     * Creates a BoxLabel containing a content label. This label is targeted
     * for section labels.
     *
     * @see #makeContentLabel(java.lang.String, java.lang.String, java.util.Map, java.lang.String, java.lang.String, java.lang.String)
     */
    public BoxLabel makeContentGroup(String prompt, Map imageCache, String iconKey, String fontKey, String colorKey) {
        BoxLabel group = new BoxLabel(1, 2);
        group.setPadding(0.0F, 0.0F);
        group.addShape(makeContentLabel(null, prompt, imageCache, iconKey, fontKey, colorKey));
        group.setMovable(false);
        return group;
    }

    /**
     * Creates a generic node shape with the specified size for creating
     * template
     */
    public DrawShape makeGenericTemplateShape(float width, float height) {
        RectangleShape rs = new RectangleShape(0f, 0f, width, height);
        setNodeBgColor(rs, Color.white);
        // A DrawAttr is created only when none exists yet, so attributes already on the shape are
        // kept while the line style is set.
        DrawAttr da = rs.getDrawAttr();
        if (da == null) {
            da = new DrawAttr();
            rs.setDrawAttr(da);
        }
        da.setLineStyle(DrawAttr.DASHED_LINE);

        TextShape pntTitle = makeContentText(null, "Template");
        rs.setLabel(DrawShape.ROLE_NODE_LABEL, pntTitle);
        rs.setDisplayName("Template");
        pntTitle.setDisplayName("Name");
        rs.setDetachable(false);
        rs.setScalable(false);
        rs.setAcceptSubshape(false);
        rs.setSymetricResize(false);
        rs.setAllowRotation(false);
        return rs;
    }

    protected void addNotesTemplate(String name) {
        addNotesTemplate(name, false, null);
    }

    protected void addNotesTemplate(String name, boolean linked) {
        addNotesTemplate(name, linked, null);
    }

    /**
     * Adds a Note Element for creating template. Note Element can be used
     * alone in a graph or can be connected to other elements by a link.
     *
     * @param name - a name for this Note Element
     * @param linked - whether this note should be linked to other elements.
     * @param linkName - the name for link.
     */
    @SuppressWarnings("deprecation")
    protected void addNotesTemplate(String name, boolean linked, String linkName) {
        int iconWidth = 36;
        int iconHeight = 30;

        // Two identical 100 by 70 note rectangles are built. This one is only drawn on the tool
        // button. The next one is the shape placed on the diagram and carries the Note model and
        // the text label.
        RectangularShape notesIcon = new RectangularShape(ShapeConstants.NOTES_SHAPE, ShapeConstants.NORTH, 0.0F, 0.0F, 100.0F, 70.0F);
        setNodeAttr(notesIcon);
        setNodeColor(notesIcon, NOTES_FG, NOTES_BG);

        RectangularShape empty = new RectangularShape(ShapeConstants.NOTES_SHAPE, ShapeConstants.NORTH, 0.0F, 0.0F, 100.0F, 70.0F);
        setNodeAttr(empty);
        setNodeColor(empty, NOTES_FG, NOTES_BG);

        // The notes text allows multiple lines and is styled from the NOTES_FONT and NOTES_COLOR
        // options.
        BoxLabel puText = makeTextGroup("notes", true, NOTES_FONT, NOTES_COLOR);
        puText.setDisplayName("Text");
        puText.setDisplayTextMode(BoxLabel.DSIPLAY_TEXT_FIRST_LINE);

        empty.setLabel(DrawShape.ROLE_NODE_LABEL, puText);
        empty.setAcceptSubshape(false);
        empty.setScaleMode(DrawShape.SCALE_EXCLUDE_SUBSHAPE);
        empty.doLayout();

        Note notes = new Note();
        empty.setModel(notes);
        empty.setModelListener(new UMLNotesModelListener());

        LineShape line;
        LineShape link;
        DrawShapeBase graph = null;
        DrawShapeBase icon = null;
        UMLAssociation asso;
        if (linked) {
            // The note is 100 wide and 70 tall, so x = 50 is its horizontal center. The button's
            // stub starts at the note's bottom edge (y = 70), while the real link below starts at
            // its vertical center (y = 35).
            line = new LineShape(50.0F, 70.0F, 50.0F, 100.0F);
            setLineAttr(line, DrawAttr.DOTTED_LINE, ArrowAttr.ArrowType.HollowDot, 5, null, 0);
            setPenColor(line, NOTES_FG);
            Group ntl = new Group();
            ntl.addShape(notesIcon);
            ntl.addShape(line);
            ntl.fitComponents();

            empty.initComponent();
            link = new LineShape(50.0F, 35.0F, 50.0F, 100.0F);
            setLineAttr(link, DrawAttr.DOTTED_LINE,
                    ArrowAttr.ArrowType.HollowDot, 5, null, 0);
            setPenColor(link, NOTES_FG);

            link.initComponent();

            asso = new UMLAssociation(UMLAssociation.AssociationType.Notes_Link);
            asso.setNavigabilityToRight(null);
            asso.setNavigabilityToLeft(null);

            link.setModel(asso);
            link.setModelListener(new UMLAssociationModelListener(this));
            link.setTemplateName(linkName);

            // In the linked variant the tool places the note and its link together as one group,
            // while the button shows the note with a short stub line.
            Group grp = new Group(true);
            grp.addShape(empty);
            grp.addShape(link);

            graph = grp;
            icon = ntl;
            iconHeight = 30;
        } else {
            graph = empty;
            icon = notesIcon;
            // The unlinked button is shorter, 36 by 24, because it shows only the note. The linked
            // one is 36 by 30.
            iconHeight = 24;
        }

        add(new TemplateToolButton(name, graph, icon, iconWidth, iconHeight, false, true));
    }

    /**
     * Add a Notes Link for creating template.
     *
     * @param name - a name for this Notes Link.
     */
    @SuppressWarnings("deprecation")
    protected void addNotesLinkTemplate(String name, GraphEdgeBase model) {
        int iconWidth = 36;
        int iconHeight = 30;
        GraphEdgeBase line = model;
        if (line == null) {
            line = new LineShape(0.0F, 20.0F, 50.0F, 20.0F);
        }
        // The shape passed as model is styled and given a new Notes_Link model in place, not
        // copied. Both navigabilities are null.
        setLineAttr(line, DrawAttr.DOTTED_LINE, ArrowAttr.ArrowType.HollowDot, 5, null, 0);
        setPenColor(line, NOTES_FG);

        UMLAssociation asso = new UMLAssociation(UMLAssociation.AssociationType.Notes_Link);
        asso.setNavigabilityToRight(null);
        asso.setNavigabilityToLeft(null);
        line.setModel(asso);
        line.setModelListener(new UMLAssociationModelListener(this));

        add(new TemplateToolButton(name, line, iconWidth, iconHeight, false, true));
    }

    protected void addDependencyTemplate(String name) {
        addDependencyTemplate(name, null, null);
    }

    protected void addDependencyTemplate(String name, String color) {
        addDependencyTemplate(name, null, color);
    }

    protected void addDependencyTemplate(String name, GraphEdgeBase model) {
        addDependencyTemplate(name, model, null);
    }

    protected void addDependencyTemplate(String name, GraphEdgeBase model, String color) {
        addDependencyTemplate(name, model, null, UMLAssociation.AssociationType.Dependency, color);
    }

    protected void addDependencyTemplate(String name, GraphEdgeBase model, UMLAssociation.AssociationType type, String color) {
        addDependencyTemplate(name, model, null, type, color);
    }

    protected void addDependencyTemplate(String name, GraphEdgeBase model, DrawShape icon, UMLAssociation.AssociationType type, String color) {
        addDependencyTemplate(name, model, icon, type, false, color, 0);
    }

    protected void addDependencyTemplate(String name, GraphEdgeBase model, DrawShape icon, UMLAssociation.AssociationType type, boolean lockRatio, String color, int wrapMode) {
        GraphEdgeBase line = model;
        // With no model supplied, any icon passed in is replaced by a plain LineShape on the same
        // coordinates. A caller's icon is therefore used only together with its own model. The
        // default edge runs 50 units horizontally at y = 20.
        if (line == null) {
            line = new GraphEdgeShape(0.0F, 20.0F, 50.0F, 20.0F);
            icon = new LineShape(0.0F, 20.0F, 50.0F, 20.0F);
        }
        // A dependency gets one LineArrow of size 12 at the head and none at the tail, and its
        // model has navigability cleared on both sides.
        setLineAttr(line, DrawAttr.DOTTED_LINE, ArrowAttr.ArrowType.LineArrow, 12, null, 0);
        if (color != null) {
            setPenColor(line, color);
        }
        UMLAssociation asso = new UMLAssociation(type);
        asso.setNavigabilityToRight(null);
        asso.setNavigabilityToLeft(null);
        line.setModel(asso);
        line.setModelListener(new UMLDependencyModelListener(this));

        if (icon != null) {
            setLineAttr(icon, DrawAttr.DOTTED_LINE,
                    ArrowAttr.ArrowType.LineArrow, 12, null, 0);
            if (color != null) {
                setPenColor(icon, color);
            }
            // This overload always uses a 36 by 24 button, whatever the icon.
            add(new TemplateToolButton(name, line, icon, 36, 24, false, true, TemplateToolButton.DEFAULT_TOOL, lockRatio, wrapMode));
        } else {
            add(new TemplateToolButton(name, line, 36, 24, false, true, TemplateToolButton.DEFAULT_TOOL, lockRatio, wrapMode));
        }
    }

    protected void addDependencyTemplate(String name, String linkName, DrawShape icon, int iconWidth, int iconHeight, boolean lockRatio, String color, int wrapMode) {
        addDependencyTemplate(name, linkName, icon, iconWidth, iconHeight, UMLAssociation.AssociationType.Dependency, lockRatio, color, wrapMode);
    }

    protected void addDependencyTemplate(String name, String linkName, DrawShape icon, int iconWidth, int iconHeight, UMLAssociation.AssociationType type, boolean lockRatio, String color, int wrapMode) {
        if (icon != null) {
            setLineAttr(icon, DrawAttr.DOTTED_LINE,
                    ArrowAttr.ArrowType.LineArrow, 12, null, 0);
            if (color != null) {
                setPenColor(icon, color);
            }
            // Only the icon is styled here. linkName goes to the button as is, and nothing is
            // added when icon is null.
            add(new TemplateToolButton(name, linkName, icon, iconWidth, iconHeight, false, true, TemplateToolButton.DEFAULT_TOOL, lockRatio, wrapMode));
        }
    }

    protected void addLinkTemplate(String name, GraphEdgeBase model) {
        GraphEdgeBase line = model;
        if (line == null) {
            line = new LineShape(0.0F, 20.0F, 50.0F, 20.0F);
        }
        // A link gets no arrow at either end and null navigability on both sides.
        setLineAttr(line, DrawAttr.DOTTED_LINE, null, 0, null, 0);

        UMLAssociation asso = new UMLAssociation(UMLAssociation.AssociationType.Link);
        asso.setNavigabilityToRight(null);
        asso.setNavigabilityToLeft(null);
        line.setModel(asso);
        line.setModelListener(new UMLAssociationModelListener(this));

        add(new TemplateToolButton(name, line, 36, 30, false, true));
    }

    protected void addGeneralizationTemplate(String name, GraphEdgeBase generalizationModel, int iconWidth, int iconHeight, boolean isRealization, String color) {
        addGeneralizationTemplate(name, generalizationModel, null, iconWidth, iconHeight, isRealization, color);
    }

    protected void addGeneralizationTemplate(String name, GraphEdgeBase generalizationModel, DrawShape icon, int iconWidth, int iconHeight, boolean isRealization, String color) {
        addGeneralizationTemplate(name, generalizationModel, icon, iconWidth, iconHeight, isRealization, false, color, 0);
    }

    protected void addGeneralizationTemplate(String name, GraphEdgeBase generalizationModel, DrawShape icon, int iconWidth, int iconHeight, boolean isRealization, String color, int wrapMode) {
        addGeneralizationTemplate(name, generalizationModel, icon, iconWidth, iconHeight, isRealization, false, color, wrapMode);
    }

    protected void addGeneralizationTemplate(String name, GraphEdgeBase generalizationModel, DrawShape icon, int iconWidth, int iconHeight, boolean isRealization, boolean lockRatio, String color, int wrapMode) {
        GraphEdgeBase line = generalizationModel;
        if (line == null) {
            line = new LineShape(0.0F, 20.0F, 50.0F, 20.0F, true);
        }
        // Generalization and realization share the hollow triangle of size 16 at the head. They
        // differ only in line style (1 for realization, 0 otherwise), edge type and model type.
        setLineAttr(line, (isRealization ? DrawAttr.DASHED_LINE : DrawAttr.SOLID_LINE), ArrowAttr.ArrowType.HollowTriangle, 16, null, 0);
        if (color != null) {
            setPenColor(line, color);
        }
        if (isRealization) {
            line.setEdgeType(REALIZATION_EDGE);
        } else {
            line.setEdgeType(GENERALIZATION_EDGE);
        }
        UMLAssociation asso = new UMLAssociation(isRealization ? UMLAssociation.AssociationType.Realization : UMLAssociation.AssociationType.Generalization);
        asso.setNavigabilityToRight(null);
        asso.setNavigabilityToLeft(null);
        line.setModel(asso);
        line.setModelListener(new UMLAssociationModelListener(this));

        if (icon != null) {
            setLineAttr(icon, (isRealization ? DrawAttr.DASHED_LINE : DrawAttr.SOLID_LINE), ArrowAttr.ArrowType.HollowTriangle, 16, null, 0);
            if (color != null) {
                setPenColor(icon, color);
            }
            add(new TemplateToolButton(name, line, icon, iconWidth, iconHeight, false, true, TemplateToolButton.DEFAULT_TOOL, lockRatio, wrapMode));
        } else {
            add(new TemplateToolButton(name, line, iconWidth, iconHeight, false, true, TemplateToolButton.DEFAULT_TOOL, lockRatio, wrapMode));
        }
    }

    protected void addGeneralizationTemplate(String name, String linkName, DrawShape icon, int iconWidth, int iconHeight, boolean isRealization, boolean lockRatio, String color, int wrapMode) {
        // As with dependencies, only the icon is styled and nothing is added without one.
        if (icon != null) {
            setLineAttr(icon, (isRealization ? DrawAttr.DASHED_LINE : DrawAttr.SOLID_LINE), ArrowAttr.ArrowType.HollowTriangle, 16, null, 0);
            if (color != null) {
                setPenColor(icon, color);
            }
            add(new TemplateToolButton(name, linkName, icon, iconWidth, iconHeight, false, true, TemplateToolButton.DEFAULT_TOOL, lockRatio, wrapMode));
        }
    }

    protected void addAssociationTemplate(String swapName, Navigability rightSideNavigability, Navigability leftSideNavigability) {
        addAssociationTemplate(swapName, null, null, rightSideNavigability, leftSideNavigability, null);
    }

    protected void addAssociationTemplate(String swapName, Navigability rightSideNavigability, Navigability leftSideNavigability, String color) {
        addAssociationTemplate(swapName, null, null, rightSideNavigability, leftSideNavigability, color);
    }

    protected void addAssociationTemplate(String swapName, GraphEdgeBase associationModel, Navigability rightSideNavigability, Navigability leftSideNavigability) {
        addAssociationTemplate(swapName, associationModel, null, rightSideNavigability, leftSideNavigability, null);
    }

    protected void addAssociationTemplate(String swapName, GraphEdgeBase associationModel, Navigability rightSideNavigability, Navigability leftSideNavigability, String color) {
        addAssociationTemplate(swapName, associationModel, null, rightSideNavigability, leftSideNavigability, color);
    }

    protected void addAssociationTemplate(String swapName, GraphEdgeBase associationModel, DrawShape icon, Navigability rightSideNavigability, Navigability leftSideNavigability) {
        addAssociationTemplate(swapName, associationModel, icon, rightSideNavigability, leftSideNavigability, null);
    }

    protected void addAssociationTemplate(String swapName, GraphEdgeBase associationModel, DrawShape icon, Navigability rightSideNavigability, Navigability leftSideNavigability, String color) {
        // The default button size for associations is 36 by 24.
        addAssociationTemplate(swapName, associationModel, icon, 36, 24, rightSideNavigability, leftSideNavigability, color, 0);
    }

    protected void addAssociationTemplate(String swapName, GraphEdgeBase associationModel, DrawShape icon, int iconWidth, int iconHeight, Navigability rightSideNavigability, Navigability leftSideNavigability, String color, int wrapMode) {
        addAssociationTemplate(swapName, associationModel, icon, iconWidth, iconHeight, rightSideNavigability, leftSideNavigability, false, color, wrapMode);
    }

    protected void addAssociationTemplate(String swapName, GraphEdgeBase associationModel, DrawShape icon, int iconWidth, int iconHeight, Navigability rightSideNavigability, Navigability leftSideNavigability, boolean lockRatio, String color, int wrapMode) {
        GraphEdgeBase line = associationModel;
        // As with dependencies, a null model also discards the given icon and substitutes a plain
        // LineShape of the same 50-unit horizontal span.
        if (line == null) {
            line = new GraphEdgeShape(0.0F, 20.0F, 50.0F, 20.0F);
            icon = new LineShape(0.0F, 20.0F, 50.0F, 20.0F);
        }
        // The right side's navigability drives the head arrow (edge 1) and the left side's drives
        // the tail (edge 2), the same pairing setNavigabilityArrows uses. Both ends take the
        // shared static arrowSize.
        setLineAttr(line, DrawAttr.SOLID_LINE, getArrowType(rightSideNavigability, null), arrowSize, getArrowType(leftSideNavigability, null), arrowSize);
        if (color != null) {
            setPenColor(line, color);
        }
        // Unlike generalization and dependency edges, the association model keeps both
        // navigabilities instead of null.
        line.setEdgeType(ASSOCIATION_EDGE);
        UMLAssociation asso = new UMLAssociation(UMLAssociation.AssociationType.Association);
        asso.setNavigabilityToRight(rightSideNavigability);
        asso.setNavigabilityToLeft(leftSideNavigability);
        line.setModel(asso);
        line.setModelListener(new UMLAssociationModelListener(this));
        if (icon != null) {
            setLineAttr(icon, DrawAttr.SOLID_LINE, getArrowType(rightSideNavigability, null), arrowSize, getArrowType(leftSideNavigability, null), arrowSize);
            if (color != null) {
                setPenColor(icon, color);
            }
            add(new TemplateToolButton(swapName, line, icon, iconWidth, iconHeight, false, true, TemplateToolButton.DEFAULT_TOOL, lockRatio, wrapMode));
        } else {
            add(new TemplateToolButton(swapName, line, iconWidth, iconHeight, false, true, TemplateToolButton.DEFAULT_TOOL, lockRatio, wrapMode));
        }
    }

    protected void addAssociationTemplate(String swapName, String linkName, DrawShape icon, int iconWidth, int iconHeight, Navigability rightSideNavigability, Navigability leftSideNavigability, boolean lockRatio, String color, int wrapMode) {
        // Only the icon gets the navigability arrows here, and nothing is added when icon is null.
        if (icon != null) {
            setLineAttr(icon, DrawAttr.SOLID_LINE, getArrowType(rightSideNavigability, null), arrowSize, getArrowType(leftSideNavigability, null), arrowSize);
            if (color != null) {
                setPenColor(icon, color);
            }
            add(new TemplateToolButton(swapName, linkName, icon, iconWidth, iconHeight, false, true, TemplateToolButton.DEFAULT_TOOL, lockRatio, wrapMode));
        }
    }

/**
 * Adds an edge shape template with the given tool name; does nothing if the
 * name or the line is null.
 * @param toolDownName	display name of the tool
 * @param line	the line of the Shape
 * @param lineColor	the color of the line
 * @param iconWidth	the width of the icon
 * @param iconHeight the height of the icon
 */
    public void addAssociationShapeTemplate(String toolDownName, GraphEdgeBase line, String lineColor, int iconWidth, int iconHeight) {
        if (toolDownName != null && line != null) {
            // Both arrow types are null, so both ends get a null arrow attribute and the size
            // arguments have no effect.
            setLineAttr(line, DrawAttr.SOLID_LINE, null, arrowSize, null, arrowSize);
            if (lineColor != null) {
                setPenColor(line, lineColor);
            }
            addEdgeShapeTemplate(toolDownName, line, iconWidth, iconHeight);
        }
    }

    /**
     * Set the arrow for the left side and right side of a line.
     */
    public OpenShape setNavigabilityArrows(OpenShape model, Navigability rightSide, Navigability leftSide) {
        return setNavigabilityArrows(model, rightSide, null, leftSide, null);
    }

    public OpenShape setNavigabilityArrows(OpenShape model, Navigability rightSide, UMLAssociationEnd.AggregationKind rightAgg, Navigability leftSide, UMLAssociationEnd.AggregationKind leftAgg) {
        if (model != null) {
            // Right maps to head and left to tail. This matches the model's navigability to right
            // and to left as set in addAssociationTemplate.
            setArrows(model, getArrowType(rightSide, rightAgg), arrowSize, getArrowType(leftSide, leftAgg), arrowSize);
        }
        return model;
    }

    /**
     * Set the arrow for the right side of a line.
     */
    public OpenShape setRightNavigabilityArrow(OpenShape model, Navigability rightSide) {
        return setRightNavigabilityArrow(model, rightSide, null);
    }

    public OpenShape setRightNavigabilityArrow(OpenShape model, Navigability rightSide, UMLAssociationEnd.AggregationKind rightAgg) {
        if (model != null) {
            // The right side is always the head arrow (edge 1).
            setHeadArrow(model, getArrowType(rightSide, rightAgg), arrowSize);
        }
        return model;
    }


    /**
     * Set the arrow for the left side of a line.
     */
    public OpenShape setLeftNavigabilityArrow(OpenShape model, Navigability leftSide) {
        return setLeftNavigabilityArrow(model, leftSide, null);
    }

    public OpenShape setLeftNavigabilityArrow(OpenShape model, Navigability leftSide, UMLAssociationEnd.AggregationKind leftAgg) {
        if (model != null) {
            // The left side is always the tail arrow (edge 2).
            setTailArrow(model, getArrowType(leftSide, leftAgg), arrowSize);
        }
        return model;
    }

    /**
     * For UML to get the ArrowType associated with the given Navigability
     * or AggregationKind. Aggregation takes higher priority over navigability.
     */
    protected ArrowAttr.ArrowType getArrowType(Navigability n, UMLAssociationEnd.AggregationKind aggregationKind) {
        // This combines both inputs rather than choosing one. The aggregation kind picks plain,
        // hollow diamond or filled diamond, and the navigability picks the variant within that
        // family. A null aggregation maps like None and a null navigability like Default.
        // Examples: Shared with NonNavigable gives HollowDiamondX, Composite with null
        // navigability gives FilledDiamond, and null with Navigable gives LineArrow.
        ArrowAttr.ArrowType arrow = ArrowAttr.ArrowType.NoArrow;
        if (aggregationKind != null) {
            switch (aggregationKind) {
                case None: {
                    if (n != null) {
                        switch (n) {
                            case Navigable: {
                                arrow = ArrowAttr.ArrowType.LineArrow;
                                break;
                            }
                            case NonNavigable: {
                                arrow = ArrowAttr.ArrowType.XArrow;
                                break;
                            }
                            case Default: {
                                arrow = ArrowAttr.ArrowType.NoArrow;
                                break;
                            }
                        }
                    } else {
                        arrow = ArrowAttr.ArrowType.NoArrow;
                    }
                    break;
                }
                case Shared: {
                    if (n != null) {
                        switch (n) {
                            case Navigable: {
                                arrow = ArrowAttr.ArrowType.HollowDiamondArrow;
                                break;
                            }
                            case NonNavigable: {
                                arrow = ArrowAttr.ArrowType.HollowDiamondX;
                                break;
                            }
                            case Default: {
                                arrow = ArrowAttr.ArrowType.HollowDiamond;
                                break;
                            }
                        }
                    } else {
                        arrow = ArrowAttr.ArrowType.HollowDiamond;
                    }
                    break;
                }
                case Composite: {
                    if (n != null) {
                        switch (n) {
                            case Navigable: {
                                arrow = ArrowAttr.ArrowType.FilledDiamondArrow;
                                break;
                            }
                            case NonNavigable: {
                                arrow = ArrowAttr.ArrowType.FilledDiamondX;
                                break;
                            }
                            case Default: {
                                arrow = ArrowAttr.ArrowType.FilledDiamond;
                                break;
                            }
                        }
                    } else {
                        arrow = ArrowAttr.ArrowType.FilledDiamond;
                    }
                    break;
                }
            }
        } else {
            if (n != null) {
                switch (n) {
                    case Navigable: {
                        arrow = ArrowAttr.ArrowType.LineArrow;
                        break;
                    }
                    case NonNavigable:
                        arrow = ArrowAttr.ArrowType.XArrow;
                        break;
                    case Default:
                        arrow = ArrowAttr.ArrowType.NoArrow;
                        break;
                }
            } else {
                arrow = ArrowAttr.ArrowType.NoArrow;
            }
        }
        return arrow;
    }

    /**
     * Returns useIconInLabel
     */
    public boolean useIconInLabel() {
        return useIcon;
    }

    /**
     * Sets useIconInLabel
     */
    public void setUseIconInLabel(boolean value) {
        useIcon = value;
    }

    /**
     * Notes Bg key for styleOptions.
     */
    public static final String NOTES_BG = "template.UMLDiagram.Notes.bg";
    /**
     * Notes Fg key for styleOptions.
     */
    public static final String NOTES_FG = "template.UMLDiagram.Notes.fg";
    /**
     * Notes Font key for styleOptions.
     */
    public static final String NOTES_FONT = "template.UMLDiagram.Notes.font";
    /**
     * Notes Color key for styleOptions.
     */
    public static final String NOTES_COLOR = "template.UMLDiagram.Notes.color";
    /**
     * Stereotype Font key for styleOptions.
     */
    public static final String STEREOTYPE_FONT = "template.UMLDiagram.Stereptype.font";
    /**
     * Stereotype Color key for styleOptions.
     */
    public static final String STEREOTYPE_COLOR = "template.UMLDiagram.Stereotype.color";



    protected static final boolean debug = false;
}
