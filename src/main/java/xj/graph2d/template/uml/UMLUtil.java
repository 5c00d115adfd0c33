/*
 * Static helpers that build and read the header of a UML node: a BoxLabel holding an optional
 * stereotype label and a name label, each tagged with a role constant so it can be found again
 * through findInRole. makeHeader builds the header and initHeader attaches it at a label position.
 * The getters and setters locate the header at that position, which defaults to
 * DrawShape.ROLE_NODE_TITLE_LABEL, and then the child with the matching role. The name is either
 * one TextShape or a box of TextShapes whose texts are joined and split with "/". Every method
 * that takes a node returns null or does nothing when that node is null.
 */
package xj.graph2d.template.uml;

import xj.graph2d.DrawShape;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.Label;
import xj.graph2d.TextShape;
import xj.graph2d.shapes.BoxLabel;

public class UMLUtil {
    /**
     * Role tags placed on the header's children by makeHeader. getNameShape, getStereotypes and
     * setStereotypes find the children again by these values, so the two must stay distinct.
     */
    public static final int HEADER_ROLE_NAME = 90001;
    public static final int HEADER_ROLE_STEREOTYPE = 90002;

    public static BoxLabel makeHeader(Label nameBox, Label stereotypeLabel) {
        BoxLabel header = new BoxLabel(1, 0);
        header.setDisplayName("Header");

        // The stereotype label is added before the name label, so it comes first inside the box.
        // It starts hidden and becomes visible only when setStereotypes is given non-null text.
        if (stereotypeLabel != null) {
            stereotypeLabel.setRole(HEADER_ROLE_STEREOTYPE);
            stereotypeLabel.setDisplayName("Stereotypes");
            stereotypeLabel.setVisible(false);
            stereotypeLabel.setSticky(true);
            header.addShape(stereotypeLabel);
        }

        // Either label may be null and is then simply left out of the header.
        if (nameBox != null) {
            nameBox.setRole(HEADER_ROLE_NAME);
            nameBox.setDisplayName("Name");
            nameBox.setSticky(true);
            header.addShape(nameBox);
        }
        header.setSticky(true);
        header.setDetachable(false);
        header.doLayout();
        return header;
    }

    // 4352 is the label position the header is attached at by default
    public static BoxLabel initHeader(GraphNodeBase node, Label nameBox, Label stereotypeLabel) {
        return initHeader(node, DrawShape.ROLE_NODE_TITLE_LABEL, nameBox, stereotypeLabel);
    }

    public static BoxLabel initHeader(GraphNodeBase node, int labelPosition, Label nameBox, Label stereotypeLabel) {
        // With a null node nothing is built and the labels passed in are not modified. Otherwise
        // the new header is stored at labelPosition through node.setLabel.
        if (node != null) {
            BoxLabel header = UMLUtil.makeHeader(nameBox, stereotypeLabel);
            node.setLabel(labelPosition, header);
            return header;
        }
        return null;
    }

    public static BoxLabel getHeader(GraphNodeBase node) {
        return getHeader(node, DrawShape.ROLE_NODE_TITLE_LABEL);
    }

    public static BoxLabel getHeader(GraphNodeBase node, int labelPosition) {
        if (node != null) {
            // The label at this position must be a BoxLabel or null, or the cast throws
            // ClassCastException. Headers made by initHeader meet this.
            return (BoxLabel) node.getLabelShape(labelPosition);
        }
        return null;
    }

    public static Label getNameShape(GraphNodeBase node) {
        return getNameShape(node, DrawShape.ROLE_NODE_TITLE_LABEL);
    }

    public static Label getNameShape(GraphNodeBase node, int labelPosition) {
        if (node != null) {
            BoxLabel header = getHeader(node, labelPosition);
            if (header != null) {
                // In the same way, the child holding HEADER_ROLE_NAME must be a Label for this
                // cast to succeed.
                return (Label) header.findInRole(UMLUtil.HEADER_ROLE_NAME);
            }
        }
        return null;
    }

    public static String getName(GraphNodeBase node) {
        return getName(node, DrawShape.ROLE_NODE_TITLE_LABEL);
    }

    public static String getName(GraphNodeBase node, int labelPosition) {
        if (node != null) {
            Label nameLabel = getNameShape(node, labelPosition);
            if (nameLabel != null) {
                // A single text label gives its text directly; a box of labels is read by the loop
                // below.
                if (nameLabel instanceof TextShape) {
                    return ((TextShape) nameLabel).getText();
                }
                int shapeCount = nameLabel.getShapeCount();
                String name = "";
                boolean first = true;
                // Joins the text of each TextShape child with "/" and skips children that are not
                // text: children "Order" and "Item" give "Order/Item". With no text children the
                // result is the empty string. null is returned only when the node or its name
                // label is missing.
                for (int i = 0; i < shapeCount; i++) {
                    DrawShape shape = nameLabel.getShape(i);
                    if (shape instanceof TextShape) {
                        TextShape text = (TextShape) shape;
                        if (first) {
                            name = name + text.getText();
                            first = false;
                        } else {
                            name = name + "/" + text.getText();
                        }
                    }
                }
                return name;
            }
        }
        return null;
    }

    public static void setName(GraphNodeBase node, String name) {
        setName(node, DrawShape.ROLE_NODE_TITLE_LABEL, name);
    }

    public static void setName(GraphNodeBase node, int labelPosition, String name) {
        if (node != null) {
            Label nameLabel = getNameShape(node, labelPosition);
            if (nameLabel != null) {
                if (nameLabel instanceof TextShape) {
                    TextShape text = (TextShape) nameLabel;
                    text.setText(name);
                    text.doLayout();
                } else if (nameLabel instanceof BoxLabel) {
                    int shapeCount = nameLabel.getShapeCount();
                    if (name != null) {
                        // Reverses getName's joining. When the number of pieces equals the number
                        // of children, the texts are replaced in place and the existing shapes are
                        // kept; "A/B/C" against two children rebuilds the box with three.
                        // String.split drops trailing empty pieces, so "A/" yields one piece.
                        String[] names = name.split("/");
                        if (names.length == shapeCount) {
                            for (int i = 0; i < shapeCount; i++) {
                                DrawShape shape = nameLabel.getShape(i);
                                // A child that is not text still takes up names[i], so its piece
                                // is dropped.
                                if (shape instanceof TextShape) {
                                    TextShape text = (TextShape) shape;
                                    text.setText(names[i]);
                                    text.doLayout();
                                }
                            }
                        } else {
                            setTextBox((BoxLabel) nameLabel, names);
                        }
                    } else {
                        // A null name rebuilds the box as a single empty text shape.
                        setTextBox((BoxLabel) nameLabel, null);
                    }
                }
                nameLabel.fitComponents();
            }
            // The node is laid out even when no name label was found.
            node.doLayout();
        }
    }

    /**
     * Rebuilds a name box from names. The first TextShape child is saved as a template before
     * removeAllShapes, so its attributes carry over to each new child through clone. Plain
     * TextShapes are made when the box has no text child.
     */
    protected static void setTextBox(BoxLabel nameLabel, String[] names) {
        if (nameLabel != null) {
            int shapeCount = nameLabel.getShapeCount();
            TextShape template = null;
            for (int i = 0; i < shapeCount; i++) {
                DrawShape shape = nameLabel.getShape(i);
                if (shape instanceof TextShape) {
                    template = (TextShape) shape;
                    break;
                }
            }
            nameLabel.removeAllShapes();
            TextShape previous = null;
            // The empty case gives one text with null text that does not allow multiple lines,
            // whereas the named pieces below do allow them.
            if (names == null || names.length <= 0) {
                TextShape text = null;
                if (template != null) {
                    text = (TextShape) template.clone();
                    text.setText(null);
                } else {
                    text = new TextShape();
                }
                text.setAllowMultiLine(false);
                text.setDetachable(false);
                text.setScalable(false);
                text.showCursor(true);
                text.setMovable(true);
                text.setSticky(false);
                text.setAllowRotation(false);
                nameLabel.addShape(text);
            } else {
                for (int i = 0; i < names.length; i++) {
                    TextShape text = null;
                    if (template != null) {
                        text = (TextShape) template.clone();
                    } else {
                        text = new TextShape();
                    }
                    text.setText(names[i]);
                    text.setAllowMultiLine(true);
                    text.setDetachable(false);
                    text.setScalable(false);
                    text.showCursor(true);
                    text.setMovable(true);
                    text.setSticky(false);
                    text.setAllowRotation(false);
                    // Each piece after the first is joined to the one before it with linkAfter, in
                    // the order of names.
                    if (previous != null) {
                        text.linkAfter(previous);
                    }
                    previous = text;
                    nameLabel.addShape(text);
                }
            }
        }
    }

    public static String getStereotypes(GraphNodeBase node) {
        return getStereotypes(node, DrawShape.ROLE_NODE_TITLE_LABEL);
    }

    public static String getStereotypes(GraphNodeBase node, int labelPosition) {
        if (node != null) {
            BoxLabel header = getHeader(node, labelPosition);
            if (header != null) {
                DrawShape shape = header.findInRole(UMLUtil.HEADER_ROLE_STEREOTYPE);
                if (shape instanceof TextShape) {
                    String text = ((TextShape) shape).getText();
                    int n = text.length();
                    // Strips one pair of enclosing guillemets: "«entity»" gives "entity", while
                    // "entity" or a lone "«" is returned unchanged.
                    if (n >= 2 && text.charAt(0) == '«' && text.charAt(n - 1) == '»') {
                        text = text.substring(1, n - 1);
                    }
                    return text;
                }
            }
        }
        return null;
    }

    public static void setStereotypes(GraphNodeBase node, String text) {
        setStereotypes(node, DrawShape.ROLE_NODE_TITLE_LABEL, text);
    }

    public static void setStereotypes(GraphNodeBase node, int labelPosition, String text) {
        if (node != null) {
            BoxLabel header = getHeader(node, labelPosition);
            if (header != null) {
                DrawShape shape = header.findInRole(UMLUtil.HEADER_ROLE_STEREOTYPE);
                if (shape instanceof TextShape) {
                    TextShape t = (TextShape) shape;
                    // The text is stored as given, with no guillemets added. null clears the text
                    // and hides the label, so the header then shows only the name.
                    if (text != null) {
                        t.setText(text);
                        t.setVisible(true);
                    } else {
                        t.setText(null);
                        t.setVisible(false);
                    }
                    // The header is laid out again because the label was just shown or hidden.
                    header.doLayout();
                }
            }
        }
    }
}
