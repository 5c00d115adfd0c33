/*
 * Keeps a UMLAssociation model and an edge shape in step in both directions. updateModel reads the
 * five edge labels into the model, treating the tail end as the left end and the head end as the
 * right end, and works out each end's navigability and aggregation from the head and tail arrow
 * types. updateShape writes the same labels back through setLabel, and hands the model's
 * navigability and aggregation to the template so it can pick the arrows. setLabel creates,
 * updates or removes the label in a given role. Both update methods do nothing unless the shape is
 * a GraphEdgeBase and the model is a UMLAssociation.
 */
package xj.graph2d.template.uml;

import xj.graph2d.AbstractModelListener;
import xj.graph2d.Arrow;
import xj.graph2d.DrawShape;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.Label;
import xj.graph2d.OpenShape;
import xj.graph2d.TextShape;
import xj.graph2d.template.UMLTemplate;
import xj.model.uml.Multiplicity;
import xj.model.uml.Navigability;
import xj.model.uml.UMLAssociation;
import xj.model.uml.UMLAssociationEnd;

/**
 * Listener class that links a UMLAssociation model to an edge shape.
 */
public class UMLAssociationModelListener extends AbstractModelListener {
    // ------------------------------------------------------------------------------------------

    protected UMLTemplate template;
    protected static final boolean debug = false;

    // ------------------------------------------------------------------------------------------

    /** Constructor */
    public UMLAssociationModelListener() {
    }

    /** Constructor */
    public UMLAssociationModelListener(UMLTemplate template) {
        // Model and shape stay null here, so both update methods are no-ops until they are
        // assigned, because their instanceof checks fail on null.
        this(null, null, template);
    }

    /**
     * Constructor
     */
    public UMLAssociationModelListener(Object model, DrawShape shape, UMLTemplate template) {
        super(model, shape);
        // The template may be null. In that case updateShape leaves the arrows alone and setLabel
        // builds plain TextShape labels.
        this.template = template;
    }

    // ------------------------------------------------

    /** Update the model based on the contents of the shape objects. */
    @Override
    public void updateModel() {
        if (shape instanceof GraphEdgeBase && model instanceof UMLAssociation) {
            GraphEdgeBase edge = (GraphEdgeBase) shape;
            UMLAssociation assoc = (UMLAssociation) model;

            // Tail labels feed the left end and head labels the right end. The LABEL2 roles hold
            // multiplicity text, which Multiplicity.toMultiplicity turns into a model value.
            assoc.setName(edge.getLabel(DrawShape.ROLE_EDGE_LABEL));
            assoc.setLeftRole(edge.getLabel(DrawShape.ROLE_EDGE_TAIL_LABEL));
            assoc.setLeftMultiplicity(Multiplicity.toMultiplicity(edge.getLabel(DrawShape.ROLE_EDGE_TAIL_LABEL2)));
            assoc.setRightRole(edge.getLabel(DrawShape.ROLE_EDGE_HEAD_LABEL));
            assoc.setRightMultiplicity(Multiplicity.toMultiplicity(edge.getLabel(DrawShape.ROLE_EDGE_HEAD_LABEL2)));

            // These defaults are written back whenever no arrow is read: the shape is not an
            // OpenShape, the type is not one of the three handled ones, an arrow is missing or
            // untyped, or its type has no case. Any earlier navigability or aggregation in the
            // model is then reset to Default and None.
            Navigability navigabilityToRight = Navigability.Default;
            Navigability navigabilityToLeft = Navigability.Default;
            UMLAssociationEnd.AggregationKind aggregationOfRight = UMLAssociationEnd.AggregationKind.None;
            UMLAssociationEnd.AggregationKind aggregationOfLeft = UMLAssociationEnd.AggregationKind.None;

            if (shape instanceof OpenShape) {
                // Other association types keep the Default and None values set above, whatever
                // arrows the edge draws.
                if (assoc.getType() == UMLAssociation.AssociationType.Association
                        || assoc.getType() == UMLAssociation.AssociationType.Aggregation
                        || assoc.getType() == UMLAssociation.AssociationType.Composition) {
                    // Only generate these when the type is an association
                    OpenShape openshape = (OpenShape) shape;
                    Arrow headArrow = openshape.getHeadArrow();
                    if (headArrow != null && headArrow.getType() != null) {
                        // A Line arrow makes the end Navigable and an X makes it NonNavigable.
                        // Hollow diamonds give Shared aggregation and filled diamonds give
                        // Composite. For the diamonds, an Arrow suffix also sets Navigable, an X
                        // suffix sets NonNavigable, and a bare diamond leaves navigability at
                        // Default. For example, HollowDiamondArrow sets Navigable and then falls
                        // through into HollowDiamond, which gives Shared.
                        switch (headArrow.getType()) {
                            case LineArrow:
                                navigabilityToRight = Navigability.Navigable;
                                break;
                            case XArrow:
                                navigabilityToRight = Navigability.NonNavigable;
                                break;
                            case HollowDiamondArrow:
                                navigabilityToRight = Navigability.Navigable;
                                // fall through
                            case HollowDiamond:
                                aggregationOfRight = UMLAssociationEnd.AggregationKind.Shared;
                                break;
                            case HollowDiamondX:
                                navigabilityToRight = Navigability.NonNavigable;
                                aggregationOfRight = UMLAssociationEnd.AggregationKind.Shared;
                                break;
                            case FilledDiamondArrow:
                                navigabilityToRight = Navigability.Navigable;
                                // fall through
                            case FilledDiamond:
                                aggregationOfRight = UMLAssociationEnd.AggregationKind.Composite;
                                break;
                            case FilledDiamondX:
                                navigabilityToRight = Navigability.NonNavigable;
                                aggregationOfRight = UMLAssociationEnd.AggregationKind.Composite;
                                break;
                        }
                    }
                    Arrow tailArrow = openshape.getTailArrow();
                    if (tailArrow != null && tailArrow.getType() != null) {
                        // Mirrors the head switch case for case, but writes the left-end values.
                        switch (tailArrow.getType()) {
                            case LineArrow:
                                navigabilityToLeft = Navigability.Navigable;
                                break;
                            case XArrow:
                                navigabilityToLeft = Navigability.NonNavigable;
                                break;
                            case HollowDiamondArrow:
                                navigabilityToLeft = Navigability.Navigable;
                                // fall through
                            case HollowDiamond:
                                aggregationOfLeft = UMLAssociationEnd.AggregationKind.Shared;
                                break;
                            case HollowDiamondX:
                                navigabilityToLeft = Navigability.NonNavigable;
                                aggregationOfLeft = UMLAssociationEnd.AggregationKind.Shared;
                                break;
                            case FilledDiamondArrow:
                                navigabilityToLeft = Navigability.Navigable;
                                // fall through
                            case FilledDiamond:
                                aggregationOfLeft = UMLAssociationEnd.AggregationKind.Composite;
                                break;
                            case FilledDiamondX:
                                navigabilityToLeft = Navigability.NonNavigable;
                                aggregationOfLeft = UMLAssociationEnd.AggregationKind.Composite;
                                break;
                        }
                    }
                }
            }

            // All four are always set, even when nothing was read from the arrows.
            assoc.setNavigabilityToRight(navigabilityToRight);
            assoc.setNavigabilityToLeft(navigabilityToLeft);
            assoc.setRightAggregation(aggregationOfRight);
            assoc.setLeftAggregation(aggregationOfLeft);
        }
    }

    // ------------------------------------------------

    /** Update the shape with the contents of the model objects. */
    @Override
    public void updateShape() {
        if (shape instanceof GraphEdgeBase && model instanceof UMLAssociation) {
            GraphEdgeBase edge = (GraphEdgeBase) shape;
            UMLAssociation model = (UMLAssociation) this.model;
            String value;

            // ---- Update the strings displayed
            if ((value = model.getName()) != null) {
                // A null model value skips the call and keeps any existing label. An empty string
                // reaches setLabel, which removes the label. "End 1" is the tail or left end and
                // "End 2" is the head or right end.
                setLabel(edge, DrawShape.ROLE_EDGE_LABEL, value, "Name");
            }
            if ((value = model.getLeftRole()) != null) {
                setLabel(edge, DrawShape.ROLE_EDGE_TAIL_LABEL, value, "End 1 role");
            }
            // The string comes from Multiplicity.toString. If it is null, the multiplicity label
            // is left unchanged.
            if ((value = Multiplicity.toString(model.getLeftMultiplicity())) != null) {
                setLabel(edge, DrawShape.ROLE_EDGE_TAIL_LABEL2, value, "End 1 multiplicity");
            }
            if ((value = model.getRightRole()) != null) {
                setLabel(edge, DrawShape.ROLE_EDGE_HEAD_LABEL, value, "End 2 role");
            }
            if ((value = Multiplicity.toString(model.getRightMultiplicity())) != null) {
                setLabel(edge, DrawShape.ROLE_EDGE_HEAD_LABEL2, value, "End 2 multiplicity");
            }

            // ---- Update the kind of arrows shown
            if (shape instanceof OpenShape && template != null) {
                OpenShape openshape = (OpenShape) shape;
                Navigability navigabilityToRight = model.getNavigabilityToRight();
                Navigability navigabilityToLeft = model.getNavigabilityToLeft();
                UMLAssociationEnd.AggregationKind aggregationOfRight = model.getRightAggregation();
                UMLAssociationEnd.AggregationKind aggregationOfLeft = model.getLeftAggregation();
                // The right end's pair is passed before the left end's pair, matching the
                // template's parameter order.
                template.setNavigabilityArrows(openshape, navigabilityToRight, aggregationOfRight, navigabilityToLeft,
                        aggregationOfLeft);
            }

        }
    }

    // ------------------------------------------------

    protected void setLabel(GraphEdgeBase edge, int whichlabel, String value) {
        // Same as the four-argument form, except that no display name is set.
        setLabel(edge, whichlabel, value, null);
    }

    /**
     * Finds whether a label is already attached to the edge, and either removes it, or updates its value and name.
     */
    protected void setLabel(GraphEdgeBase edge, int whichlabel, String value, String name) {
        // Finds the label already attached in the given role. If there is one, a non-empty value
        // replaces its text, and its display name too when a name is given. A null or empty value
        // detaches it.
        if (edge != null) {
            Label label = edge.getLabelShape(whichlabel);
            if (label != null) {
                if (value != null && value.length() > 0) {
                    label.setText(value);
                    if (name != null) {
                        label.setDisplayName(name);
                    }
                } else {
                    // remove the label
                    edge.removeLabel(label);
                }
            } else {
                // With no existing label, a null or empty value creates nothing, so the edge stays
                // without that label.
                if (value != null && value.length() > 0) {
                    // ROLE_EDGE_LABEL keeps the "association" prompt and multi-line text. Role
                    // labels get the "role" prompt. Multiplicity labels get the "multiplicity"
                    // prompt and are single-line. Any other role keeps the defaults.
                    String prompt = "association";
                    boolean multiline = true;
                    switch (whichlabel) {
                        case DrawShape.ROLE_EDGE_LABEL:
                            break;
                        case DrawShape.ROLE_EDGE_TAIL_LABEL:
                        case DrawShape.ROLE_EDGE_HEAD_LABEL:
                            prompt = "role";
                            break;
                        case DrawShape.ROLE_EDGE_TAIL_LABEL2:
                        case DrawShape.ROLE_EDGE_HEAD_LABEL2:
                            multiline = false;
                            prompt = "multiplicity";
                            break;
                    }

                    // Create the label. If we have a template, use it to style the text
                    TextShape text;
                    // The template builds the text using the class-diagram association label font
                    // and colour keys.
                    if (template != null) {
                        text = template.makeContentText(value, prompt, multiline, "template.UMLClassDiagram.AssociationLabel.font",
                                "template.UMLClassDiagram.AssociationLabel.color");
                    } else {
                        // The fallback text is not detachable, not scalable and shows a cursor.
                        text = new TextShape(value);
                        text.setPrompt(prompt != null ? prompt : "text");
                        text.setAllowMultiLine(multiline);
                        text.setDetachable(false);
                        text.setScalable(false);
                        text.showCursor(true);
                    }
                    // Applies to labels from either branch.
                    text.setMovable(true);
                    text.setSticky(false);
                    if (name != null) {
                        text.setDisplayName(name);
                    }
                    // Attach the new label to the edge
                    edge.setLabel(whichlabel, text);
                }
            }
        }
    }

}
