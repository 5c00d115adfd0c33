/*
 * Shows the model properties of the selected drawing shape, one form per kind of UML model
 * element, stacked in a CardLayout under a title label. show(shape) climbs from the shape to the
 * nearest ancestor whose model has a form. It builds the title from the shape's template name,
 * then picks a card by the model's class and its type enum and hands the shape to that card. The
 * nested field classes bind a Swing editor (combo box, check box, text area or text field) to one
 * bean property of the model through ModelPropertyField.
 */
package xj.graph2d.app.prop;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import xj.graph2d.DrawShape;
import xj.graph2d.app.DrawApp;
import xj.graph2d.app.Main;
import xj.meta.ModelElement;
import xj.model.uml.Action;
import xj.model.uml.ActivityDiagram;
import xj.model.uml.ActivityFlow;
import xj.model.uml.ActivityNode;
import xj.model.uml.Actor;
import xj.model.uml.ClassDiagram;
import xj.model.uml.ExecutionOccurance;
import xj.model.uml.HyperState;
import xj.model.uml.LifeLine;
import xj.model.uml.Note;
import xj.model.uml.OrthogonalState;
import xj.model.uml.SequenceDiagram;
import xj.model.uml.State;
import xj.model.uml.StateDiagram;
import xj.model.uml.SubmachineState;
import xj.model.uml.Transition;
import xj.model.uml.UMLAssociation;
import xj.model.uml.UMLClass;
import xj.model.uml.UMLInterface;
import xj.model.uml.UMLMessage;
import xj.model.uml.UMLObject;
import xj.model.uml.UMLPackage;
import xj.model.uml.UMLSystem;
import xj.model.uml.UMLSystemBoundary;
import xj.model.uml.UseCase;
import xj.model.uml.UseCaseDiagram;

public class ModelPropertiesPane extends JPanel {

    /**
     * Each index is also a position in the names and panels arrays filled by initPanels, so a new
     * panel needs a constant whose value matches its slot there.
     */
    protected static final int BLANK_PANEL       =  0;
    protected static final int PACKAGE_PANEL     =  1; // Package
    protected static final int CLASS_PANEL       =  2; // Class
    protected static final int NOTE_PANEL        =  3; // Note
    protected static final int ASSOCIATION_PANEL =  4; // Association / Aggregation / Composition
    protected static final int DEPENDENCY_PANEL  =  5; // Dependency
    protected static final int USE_CASE_DEPENDENCY_PANEL =  6; // UseCaseDependency: include / extend
    protected static final int USE_CASE_PANEL    =  7; // UseCase
    protected static final int ACTOR_PANEL       =  8; // Actor
    protected static final int SYSTEM_BOUNDARY_PANEL =  9; // SystemBoundary
    protected static final int SYSTEM_PANEL      = 10; // System
    protected static final int OBJECT_PANEL      = 11; // Object
    protected static final int MESSAGE_PANEL     = 12; // Message
    protected static final int SIMPLE_STATE_PANEL = 13; // SimpleState
    protected static final int STATE_MACHINE_PANEL = 14; // StateMachine
    protected static final int SUBMACHINE_PANEL  = 15; // Submachine (Submachine_State)
    protected static final int STATE_PANEL       = 16; // State (Entry_Point / Exit_Point)
    protected static final int TRANSITION_PANEL  = 17; // Transition
    protected static final int ACTIVITY_NODE_PANEL = 18; // Computation / Object / DataStore / Accept_Event / Send_Event
    protected static final int ACTIVITY_FLOW_PANEL = 19; // ActivityFlow
    protected static final int INTERFACE_PANEL = 20; // Interface

    /**
     * Card names are the CardLayout keys that showPanel and show use to pick a card; each must be
     * unique or one card would hide another.
     */
    protected static final String TEXT_BLANK               = "Blank";
    protected static final String TEXT_PACKAGE             = "Package";
    protected static final String TEXT_CLASS               = "Class";
    protected static final String TEXT_NOTES               = "Notes";
    protected static final String TEXT_ASSOCIATION         = "Association";
    protected static final String TEXT_DEPENDENCY          = "Dependency";
    protected static final String TEXT_USE_CASE_DEPENDENCY = "UseCaseDependency";
    protected static final String TEXT_USE_CASE            = "UseCase";
    protected static final String TEXT_ACTOR               = "Actor";
    protected static final String TEXT_SYSTEM_BOUNDARY     = "SystemBoundary";
    protected static final String TEXT_SYSTEM              = "System";
    protected static final String TEXT_OBJECT              = "Object";
    protected static final String TEXT_MESSAGE             = "Message";
    protected static final String TEXT_SIMPLE_STATE        = "SimpleState";
    protected static final String TEXT_STATE_MACHINE       = "StateMachine";
    protected static final String TEXT_SUBMACHINE          = "Submachine";
    protected static final String TEXT_STATE               = "State";
    protected static final String TEXT_TRANSITION          = "Transition";
    protected static final String TEXT_ACTIVITY_NODE       = "ActivityNode";
    protected static final String TEXT_ACTIVITY_FLOW       = "ActivityFlow";
    protected static final String TEXT_INTERFACE           = "Interface";

    /**
     * Parallel arrays: names[i] is the card key for panels[i], both indexed by the *_PANEL
     * constants.
     */
    protected String[] names;
    protected JPanel[] panels;

    /**
     * The "(default)" entry shows that label in the combo box but writes null to the model; the
     * plain strings are written to the model as they are.
     */
    protected static final Object[] dependencyTypes = { new ChoiceValue("(default)", null), "import", "merge" };
    protected static final Object[] useCaseDependencyTypes = { new ChoiceValue("(default)", null), "include", "extend" };

    protected DrawApp main;
    protected TabbedAttributePane owner;
    /**
     * The shape passed to the last show call, kept before show climbs to an ancestor, so it can
     * differ from the shape whose form is visible.
     */
    protected DrawShape curShape;
    protected JLabel title;
    protected JPanel panel;
    protected CardLayout cards;

    protected static final boolean debug = false;

    /**
     * initPanels must run before the card panel is built, because the loop below reads names and
     * panels to register every card.
     */
    public ModelPropertiesPane(DrawApp main) {
        this.main = main;
        setLayout(new BorderLayout());
        title = new JLabel();
        add(title, BorderLayout.NORTH);
        initPanels();
        panel = new JPanel();
        panel.setLayout(cards = new CardLayout());
        int n = names.length;
        for (int i=0; i<n; i++)
            panel.add(names[i], panels[i]);
        add(panel, BorderLayout.CENTER);
    }
    protected void initPanels() {
        // Must equal the number of assignments below (indices 0 to 20); a larger value would leave
        // null entries that the constructor would pass to panel.add.
        final int n = 21;
        names = new String[n];
        panels = new JPanel[n];
        // Plain empty panel used as the card for BLANK_PANEL; being no PropertiesPane, showPanel
        // never hands it a shape.
        JPanel dummy = new JPanel();
        int i=0;
        names[i] = TEXT_BLANK;               panels[i++] = dummy;
        names[i] = TEXT_PACKAGE;             panels[i++] = new UMLPackageModelPane(main);
        names[i] = TEXT_CLASS;               panels[i++] = new UMLClassModelPane(main);
        names[i] = TEXT_NOTES;               panels[i++] = new UMLNotesModelPane(main);
        names[i] = TEXT_ASSOCIATION;         panels[i++] = new UMLAssociationModelPane(main);
        // The dependency and use-case dependency cards share one pane class and differ only in the
        // choice list given to it.
        names[i] = TEXT_DEPENDENCY;          panels[i++] = new UMLDependencyModelPane(main, dependencyTypes);
        names[i] = TEXT_USE_CASE_DEPENDENCY; panels[i++] = new UMLDependencyModelPane(main, useCaseDependencyTypes);
        names[i] = TEXT_USE_CASE;            panels[i++] = new UMLUseCaseModelPane(main);
        names[i] = TEXT_ACTOR;               panels[i++] = new UMLActorModelPane(main);
        names[i] = TEXT_SYSTEM_BOUNDARY;     panels[i++] = new UMLSystemBoundaryModelPane(main);
        names[i] = TEXT_SYSTEM;              panels[i++] = new UMLSystemModelPane(main);
        names[i] = TEXT_OBJECT;              panels[i++] = new UMLObjectModelPane(main);
        names[i] = TEXT_MESSAGE;             panels[i++] = new UMLMessageModelPane(main);
        // Three state cards are fixed to one state type each; the STATE card gets null and serves
        // entry and exit points.
        names[i] = TEXT_SIMPLE_STATE;        panels[i++] = new UMLStateModelPane(main, State.StateType.Simple_State);
        names[i] = TEXT_STATE_MACHINE;       panels[i++] = new UMLStateModelPane(main, State.StateType.State_Machine);
        names[i] = TEXT_SUBMACHINE;          panels[i++] = new UMLStateModelPane(main, State.StateType.Submachine_State);
        names[i] = TEXT_STATE;               panels[i++] = new UMLStateModelPane(main, null);
        names[i] = TEXT_TRANSITION;          panels[i++] = new UMLTransitionModelPane(main);
        names[i] = TEXT_ACTIVITY_NODE;       panels[i++] = new UMLActivityNodeModelPane(main);
        names[i] = TEXT_ACTIVITY_FLOW;       panels[i++] = new UMLActivityFlowModelPane(main);
        names[i] = TEXT_INTERFACE;           panels[i++] = new UMLInterfaceModelPane(main);
    }

    public void setOwner(TabbedAttributePane owner) {
        this.owner = owner;
    }

    /**
     * Records the shape, picks and fills a card, sets the title, and finally tells the owner, if
     * set, whether anything is shown (1 when empty, 0 otherwise). A null shape clears the title
     * and shows the blank card.
     */
    public void show(DrawShape shape) {
        this.curShape = shape;
        boolean empty = true;
        if (curShape != null) {
            boolean hasModelPane = false;
            ModelElement model = shape.getModel();
            // walk up to the nearest ancestor whose model has a properties panel
            while (shape != null && !hasModelPanel(model)) {
                DrawShape prnt = shape.getParent();
                if (prnt == null) break;
                shape = prnt;
                model = shape.getModel();
            }
            String titleName = null;
            // The title key is the template name after its first dot: "a.b.c" gives "b.c". A
            // leading dot (j == 0) or no dot keeps the whole name.
            String templateName = shape.getTemplateName();
            String titleKey = templateName;
            if (templateName != null) {
                final int j = templateName.indexOf('.');
                if (j > 0) {
                    titleKey = templateName.substring(j+1);
                }
            }
            // A resource title for the full template name wins; otherwise the stripped key is
            // used, and an empty key leaves titleName null.
            String useName = Main.getResourceString("template." + templateName + ".title");
            if (useName != null)
                titleName = useName;
            else if (titleKey != null && titleKey.length() > 0)
                titleName = titleKey;
            title.setText(titleName);
            // Class checks go first, then the element's type enum picks among sibling cards; a
            // type with no card sets hasModelPane back to false so the blank card is shown.
            if (model != null) {
                hasModelPane = true;
                if (model instanceof UMLPackage) {
                    showPanel(PACKAGE_PANEL, shape);
                } else if (model instanceof UMLClass) {
                    showPanel(CLASS_PANEL, shape);
                } else if (model instanceof Note) {
                    showPanel(NOTE_PANEL, shape);
                } else if (model instanceof UMLAssociation) {
                    // Association, aggregation and composition share one card; dependency and
                    // use-case dependency each get their own choice list.
                    UMLAssociation.AssociationType assoc = ((UMLAssociation) model).getType();
                    switch (assoc) {
                        case Association:
                        case Aggregation:
                        case Composition:
                            showPanel(ASSOCIATION_PANEL, shape);
                            break;
                        case Dependency:
                            showPanel(DEPENDENCY_PANEL, shape);
                            break;
                        case UseCaseDependency:
                            showPanel(USE_CASE_DEPENDENCY_PANEL, shape);
                            break;
                        default:
                            hasModelPane = false;
                            break;
                    }
                } else if (model instanceof UseCase) {
                    showPanel(USE_CASE_PANEL, shape);
                } else if (model instanceof Actor) {
                    showPanel(ACTOR_PANEL, shape);
                } else if (model instanceof UMLSystemBoundary) {
                    showPanel(SYSTEM_BOUNDARY_PANEL, shape);
                } else if (model instanceof UMLSystem) {
                    showPanel(SYSTEM_PANEL, shape);
                } else if (model instanceof UMLObject) {
                    showPanel(OBJECT_PANEL, shape);
                } else if (model instanceof UMLMessage) {
                    showPanel(MESSAGE_PANEL, shape);
                } else if (model instanceof State) {
                    State sta = (State) model;
                    // Simple, hyper and orthogonal states all use the simple-state card.
                    switch (sta.getType()) {
                        case Simple_State:
                        case Hyper_State:
                        case Orthogonal_State:
                            showPanel(SIMPLE_STATE_PANEL, shape);
                            break;
                        case State_Machine:
                            showPanel(STATE_MACHINE_PANEL, shape);
                            break;
                        case Submachine_State:
                            showPanel(SUBMACHINE_PANEL, shape);
                            break;
                        case Entry_Point:
                        case Exit_Point:
                            showPanel(STATE_PANEL, shape);
                            break;
                        default:
                            hasModelPane = false;
                            break;
                    }
                } else if (model instanceof Transition) {
                    showPanel(TRANSITION_PANEL, shape);
                } else if (model instanceof ActivityNode) {
                    ActivityNode node = (ActivityNode)model;
                    // Only these five node types have a card in this dispatch.
                    switch (node.getType()) {
                        case Computation:
                        case Object:
                        case DataStore:
                        case Accept_Event:
                        case Send_Event:
                            showPanel(ACTIVITY_NODE_PANEL, shape);
                            break;
                        default:
                            hasModelPane = false;
                            break;
                    }
                } else if (model instanceof ActivityFlow) {
                    showPanel(ACTIVITY_FLOW_PANEL, shape);
                } else if (model instanceof UMLInterface) {
                    showPanel(INTERFACE_PANEL, shape);
                } else if (model instanceof LifeLine) {
                    hasModelPane = false;
                } else if (model instanceof ExecutionOccurance) {
                    hasModelPane = false;
                } else if (model instanceof HyperState) {
                    hasModelPane = false;
                } else if (model instanceof OrthogonalState) {
                    hasModelPane = false;
                } else if (model instanceof SubmachineState) {
                    hasModelPane = false;
                } else if (model instanceof Action) {
                    hasModelPane = false;
                } else if (model instanceof ActivityDiagram) {
                    hasModelPane = false;
                } else if (model instanceof ClassDiagram) {
                    hasModelPane = false;
                } else if (model instanceof SequenceDiagram) {
                    hasModelPane = false;
                } else if (model instanceof StateDiagram) {
                    hasModelPane = false;
                } else if (model instanceof UseCaseDiagram) {
                    hasModelPane = false;
                } else {
                    hasModelPane = false;
                }
            }
            // With no card, the pane still counts as non-empty when a title was found, so a shape
            // with only a title keeps the pane in view.
            if (hasModelPane) {
                empty = false;
            } else {
                cards.show(panel, names[BLANK_PANEL]);
                if (titleName != null) {
                    empty = false;
                }
            }
            repaint();
        } else { // shape == null
            // Passing a null shape only flips to the blank card, because showPanel hands a shape
            // to a form only when it is non-null.
            showPanel(BLANK_PANEL, shape);
            title.setText("");
        }

        if (owner != null) {
            owner.show(empty ? 1 : 0);
        }
    }

    /**
     * Decides where the upward walk in show stops: true for the plain element classes, and for
     * associations, states and activity nodes only when their type is one of those listed. A null
     * model gives false, so the walk continues past shapes without a model.
     */
    protected boolean hasModelPanel(ModelElement model) {
        if (model != null) {
            if (model instanceof UMLPackage ||
                model instanceof UMLClass ||
                model instanceof Note ||
                model instanceof UseCase ||
                model instanceof Actor ||
                model instanceof UMLSystemBoundary ||
                model instanceof UMLSystem ||
                model instanceof UMLObject ||
                model instanceof UMLMessage ||
                model instanceof Transition ||
                model instanceof ActivityFlow ||
                model instanceof UMLInterface) {
                return true;
            } else if (model instanceof UMLAssociation) {
                UMLAssociation.AssociationType assoc = ((UMLAssociation) model).getType();
                // Types not listed fall out of the switch to the final return false.
                switch (assoc) {
                    case Association:
                    case Aggregation:
                    case Composition:
                    case Dependency:
                    case UseCaseDependency:
                        return true;
                }
            } else if (model instanceof State) {
                State sta = (State) model;
                switch (sta.getType()) {
                    case Simple_State:
                    case Hyper_State:
                    case Orthogonal_State:
                    case State_Machine:
                    case Submachine_State:
                    case Entry_Point:
                    case Exit_Point:
                        return true;
                }
            } else if (model instanceof ActivityNode) {
                ActivityNode node = (ActivityNode)model;
                switch (node.getType()) {
                    case Computation:
                    case Object:
                    case DataStore:
                    case Accept_Event:
                    case Send_Event:
                    case Decision:
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Out-of-range indices do nothing. Otherwise the card is flipped first, then a PropertiesPane
     * card is bound to the shape and the app so its fields read the new model.
     */
    protected void showPanel(int panelIndex, DrawShape shape) {
        if (panelIndex >= 0 && panelIndex < names.length) {
            cards.show(panel, names[panelIndex]);
            if (shape != null && panels[panelIndex] instanceof PropertiesPane) {
                ((PropertiesPane)(panels[panelIndex])).setDrawShape(shape, main);
            }
        }
    }

    /**
     * Edits a property from a fixed list of values. A ChoiceValue item writes its wrapped value,
     * any other item is written as itself, and no selection writes null.
     */
    static class ChoiceField extends ModelPropertyField {
        protected JComboBox cbox;
        ChoiceField(String name, String displayName, Object[] values) {
            super(name, displayName);
            cbox = new JComboBox();
            if (values != null) {
                int n = values.length;
                for (int i=0; i<n; i++) {
                    cbox.addItem(values[i]);
                }
            }
            // Each user selection writes the model and then asks the shape to refresh itself.
            cbox.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        if (cbox.getSelectedIndex() < 0) {
                            setModelValue(null);
                        } else {
                            Object obj = cbox.getSelectedItem();
                            if (obj instanceof ChoiceValue) {
                                ChoiceValue valu = (ChoiceValue) obj;
                                setModelValue(valu.value);
                            } else {
                                setModelValue(obj);
                            }
                        }
                        updateShape();
                    }
                });
            setEditor(cbox);
        }
        /**
         * A non-null model value selects the equal item, such as the string "import"; a null value
         * selects index 0, which in both dependency lists is "(default)", whose own value is null.
         */
        public void updateEditorValue() {
            Object obj = getModelValue();
            if (obj != null)
                cbox.setSelectedItem(obj);
            else
                cbox.setSelectedIndex(0);
        }
        /**
         * Same mapping as the action listener, but without updating the shape.
         */
        public void updateModelValue() {
            if (cbox.getSelectedIndex() < 0) {
                setModelValue(null);
            } else {
                Object obj = cbox.getSelectedItem();
                if (obj instanceof ChoiceValue) {
                    setModelValue(((ChoiceValue) obj).value);
                } else {
                    setModelValue(obj);
                }
            }
        }
    } // class ChoiceField

    /**
     * Pairs a label for the combo box with the value stored in the model; toString supplies the
     * label that JComboBox renders.
     */
    static class ChoiceValue {
        String displayName;
        Object value;
        ChoiceValue(String name, Object obj) {
            displayName = name;
            value = obj;
        }
        public String toString() { return displayName; }
    }

    /**
     * Multi-line editor: a 10-row, 30-column text area with a lowered bevel border.
     */
    static class TextField extends TextComponentField {
        TextField(String name) {
            this(name, null);
        }
        TextField(String name, String displayName) {
            super(name, displayName);
        }
        protected void initTextComponent() {
            text = new JTextArea(10,30);
            text.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        }
    } // class TextField

    /**
     * Edits a boolean property. The optional exclude partner is unchecked and set to false
     * whenever this box becomes checked, so the two cannot both be true; the link is one-way
     * unless set on both fields.
     */
    static class CheckBoxField extends ModelPropertyField {
        protected JCheckBox cbox;
        protected CheckBoxField exclude;
        CheckBoxField(String name, String displayName) {
            super(name, displayName);
            cbox = new JCheckBox();
            cbox.addItemListener(
                new ItemListener() {
                    public void itemStateChanged(ItemEvent e) {
                        boolean value = cbox.isSelected();
                        // Runs on both check and uncheck, since the listener fires on every item
                        // state change.
                        setModelValue(new Boolean(value));
                        if (exclude != null) {
                            if (cbox.isSelected()) {
                                exclude.cbox.setSelected(false);
                                exclude.setModelValue(false);
                            }
                        }
                        updateShape();
                    }
                });
            setEditor(cbox);
        }
        public void setExclude(CheckBoxField exclude) {
            this.exclude = exclude;
        }
        /**
         * Non-Boolean values, including null, leave the check box as it is.
         */
        public void updateEditorValue() {
            Object obj = getModelValue();
            if (obj instanceof Boolean) {
                cbox.setSelected(((Boolean)obj).booleanValue());
            }
        }
        public void updateModelValue() {
            boolean value = cbox.isSelected();
            setModelValue(new Boolean(value));
        }
    } // class CheckBoxField

    /**
     * Single-line editor: a 10-column text field.
     */
    static class NameField extends TextComponentField {
        NameField(String name, String displayName) {
            super(name, displayName);
        }
        protected void initTextComponent() {
            text = new JTextField(10);
        }
    } // class NameField

    /**
     * Binds a text component to a string property. Every insert or remove writes the whole text to
     * the model and updates the shape, so the model follows each keystroke.
     */
    static abstract class TextComponentField extends ModelPropertyField {
        protected JTextComponent text;
        protected DocumentListener listener;
        TextComponentField(String name, String displayName) {
        super(name, displayName);
        // Runs before any subclass fields are initialised, so subclasses only assign the inherited
        // text field here.
        initTextComponent();
        if (text != null) {
                listener = new DocumentListener() {
                        public void insertUpdate(DocumentEvent e) {
                            textChanged();
                        }
                        public void removeUpdate(DocumentEvent e) {
                            textChanged();
                        }
                        public void changedUpdate(DocumentEvent e) {
                            textChanged();
                        }
                        private void textChanged() {
                            setModelValue(text.getText());
                            updateShape();
                        }
                };
                text.getDocument().addDocumentListener(listener);
                setEditor(text);
        }
        }
        protected abstract void initTextComponent();
        /**
         * The listener is removed while the text is set from the model, so loading a value does
         * not write it straight back and trigger a shape update; it is re-added afterwards.
         */
        public void updateEditorValue() {
            text.getDocument().removeDocumentListener(listener);
            Object obj = getModelValue();
            // Null clears the editor; a value that is not a String leaves the current text
            // unchanged.
            if (obj == null) {
                text.setText(null);
            } else if (obj instanceof String) {
                text.setText((String) obj);
            }
            text.getDocument().addDocumentListener(listener);
        }
        public void updateModelValue() {
            setModelValue(text.getText());
        }
    } // class TextComponentField

} // ModelPropertiesPane
