/*
 * Builds the property pane for a UML association: an association-name row, then two matching
 * groups of fields (role, multiplicity, collection type, changeability, aggregation,
 * navigability), one group per association end, each held in its own GridPanel. The constructor
 * flag picks the layout. Without titled borders, both groups go into a tabbed panel that this pane
 * adds itself, followed by the basic UML fields and a filler. With titled borders, each group is
 * wrapped in a bordered JXPanel that this pane does not add, so the caller must fetch and place
 * them through the getters. The nested combo-box fields write a selection into the model and
 * redraw the shape, and they show the model value back as its string form.
 */
package xj.graph2d.app.prop;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;

import org.jdesktop.swingx.JXPanel;

import xj.graph2d.app.DrawApp;
import xj.graph2d.app.Main;
import xj.model.uml.Changeability;
import xj.model.uml.CollectionType;
import xj.model.uml.Multiplicity;
import xj.model.uml.Navigability;
import xj.model.uml.UMLAssociationEnd;

/**
 * The pane to display the properties of a UML association model object.
 * It extends the UMLBasicModelPane class and contains fields for the
 * association name and for both association ends.
 */
public class UMLAssociationModelPane extends UMLBasicModelPane
{
    /**
     * Bound to the model property "name" and added as the pane's first row; unlike the end fields,
     * it is not passed to addModelPropertyFields.
     */
    protected ModelPropertiesPane.NameField associationName
        = new ModelPropertiesPane.NameField("name",
                                             Main.getResourceString("AssociationName.text"));
    /**
     * Fields for end 1; their property names all start with "left", except navigability, which
     * uses "navigabilityToLeft".
     */
    protected ModelPropertiesPane.NameField leftRole;
    protected MultiplicityField leftMultiplicity;
    protected ModelPropertiesPane.ChoiceField leftChangeability;
    protected ModelPropertiesPane.ChoiceField leftAggregation;
    protected ModelPropertiesPane.ChoiceField navLeft;
    protected CollectionTypeField leftCollection;
    /**
     * Fields for end 2, mirroring the left ones with "right" property names and
     * "navigabilityToRight".
     */
    protected ModelPropertiesPane.NameField rightRole;
    protected MultiplicityField rightMultiplicity;
    protected ModelPropertiesPane.ChoiceField rightChangeability;
    protected ModelPropertiesPane.ChoiceField rightAggregation;
    protected ModelPropertiesPane.ChoiceField navRight;
    protected CollectionTypeField rightCollection;

    /**
     * Hold the rows of each end; the constructor fills them and later places them either in tabs
     * or in the titled panels.
     */
    protected GridPanel leftPanel;
    protected GridPanel rightPanel;

    /**
     * Assigned only when the pane is built with useTitledBorder true; otherwise they stay null.
     */
    protected JXPanel leftTitlePanel;
    protected JXPanel rightTitlePanel;

    public UMLAssociationModelPane(DrawApp main)
    {
        // Defaults to the tabbed layout.
        this(main, false);
    }

    public UMLAssociationModelPane(DrawApp main, boolean useTitledBorder)
    {
        super(main);

        // Added before any end panel, so the name row stays above the ends in both layouts.
        addRow(associationName);

        // This array and the two below are shared by the matching left and right fields, so both
        // ends offer the same choices in the same order.
        Changeability[] chgs = {
            Changeability.Changeable,
            Changeability.Frozen,
            Changeability.Derived,
            Changeability.AddOnly
        };

        UMLAssociationEnd.AggregationKind[] aggs = {
            UMLAssociationEnd.AggregationKind.None,
            UMLAssociationEnd.AggregationKind.Shared,
            UMLAssociationEnd.AggregationKind.Composite
        };

        Navigability[] navs = {
            Navigability.Default,
            Navigability.Navigable,
            Navigability.NonNavigable
        };

        // Each GridPanel receives the negated flag, so the tabbed layout passes true and the
        // titled layout passes false.
        this.leftPanel = new GridPanel(!useTitledBorder);
        this.rightPanel = new GridPanel(!useTitledBorder);

        leftRole = new ModelPropertiesPane.NameField("leftRole", Main.getResourceString("RoleName.text"));
        leftPanel.addRow(leftRole);

        leftMultiplicity = new MultiplicityField("leftMultiplicity", Main.getResourceString("Multiplicity.text"));
        leftPanel.addRow(leftMultiplicity);

        leftCollection = new CollectionTypeField("leftCollectionType", Main.getResourceString("Collection.text"));
        leftPanel.addRow(leftCollection);

        leftChangeability = new ModelPropertiesPane.ChoiceField("leftChangeability", Main.getResourceString("Changeability.text"), chgs);
        leftPanel.addRow(leftChangeability);

        leftAggregation = new ModelPropertiesPane.ChoiceField("leftAggregation", Main.getResourceString("Aggregation.text"), aggs);
        leftPanel.addRow(leftAggregation);

        navLeft = new ModelPropertiesPane.ChoiceField("navigabilityToLeft", Main.getResourceString("Navigability.text"), navs);
        leftPanel.addRow(navLeft);

        rightRole = new ModelPropertiesPane.NameField("rightRole", Main.getResourceString("RoleName.text"));
        rightPanel.addRow(rightRole);

        rightMultiplicity = new MultiplicityField("rightMultiplicity", Main.getResourceString("Multiplicity.text"));
        rightPanel.addRow(rightMultiplicity);

        rightCollection = new CollectionTypeField("rightCollectionType", Main.getResourceString("Collection.text"));
        rightPanel.addRow(rightCollection);

        rightChangeability = new ModelPropertiesPane.ChoiceField("rightChangeability", Main.getResourceString("Changeability.text"), chgs);
        rightPanel.addRow(rightChangeability);

        rightAggregation = new ModelPropertiesPane.ChoiceField("rightAggregation", Main.getResourceString("Aggregation.text"), aggs);
        rightPanel.addRow(rightAggregation);

        navRight = new ModelPropertiesPane.ChoiceField("navigabilityToRight", Main.getResourceString("Navigability.text"), navs);
        rightPanel.addRow(navRight);

        // Registers all twelve end fields, six per end; associationName is not in this array.
        addModelPropertyFields(new ModelPropertyField[]{
            leftRole,
            leftMultiplicity,
            leftCollection,
            leftChangeability,
            leftAggregation,
            navLeft,
            rightRole,
            rightMultiplicity,
            rightCollection,
            rightChangeability,
            rightAggregation,
            navRight
        });

        // Tabbed layout: one etched panel with a heading label on top and a tab per end below it.
        if (!useTitledBorder)  // both ends in a tabbed pane
        {
            JPanel endsPanel = new JPanel();
            Border roundBorder = BorderFactory.createEtchedBorder();
            endsPanel.setBorder(roundBorder);
            endsPanel.setLayout(new BorderLayout());
            JLabel label = new JLabel(Main.getResourceString("AssociationEnds.text"));
            endsPanel.add(label, BorderLayout.NORTH);

            JTabbedPane tabs = new JTabbedPane();
            // Tab titles come from the "End.text" resource plus " 1" or " 2", so end 1 is the left
            // end and end 2 is the right end.
            tabs.add(leftPanel, Main.getResourceString("End.text") + " 1");
            tabs.add(rightPanel, Main.getResourceString("End.text") + " 2");

            endsPanel.add(tabs, BorderLayout.CENTER);
            addRow(endsPanel);

            // The basic UML fields and the filler are added only in this branch, after the ends
            // panel; in the titled layout addBasicFields is not called, so the inherited
            // stereotype, tag, constraint, comment and link fields remain null.
            addBasicFields();
            addFiller();
        }
        else  // each end in its own titled panel
        {
            // Titled layout: the two bordered panels are built here but not added to this pane.
            Border leftBorder = BorderFactory.createEtchedBorder();
            leftTitlePanel = new JXPanel();
            leftTitlePanel.setBorder(leftBorder);
            leftTitlePanel.setLayout(new BorderLayout());
            JLabel label1 = new JLabel(Main.getResourceString("AssociationEnd.text") + " 1");
            leftTitlePanel.add(label1, BorderLayout.NORTH);
            leftTitlePanel.add(leftPanel, BorderLayout.CENTER);

            Border rightBorder = BorderFactory.createEtchedBorder();
            rightTitlePanel = new JXPanel();
            rightTitlePanel.setBorder(rightBorder);
            rightTitlePanel.setLayout(new BorderLayout());
            JLabel label2 = new JLabel(Main.getResourceString("AssociationEnd.text") + " 2");
            rightTitlePanel.add(label2, BorderLayout.NORTH);
            rightTitlePanel.add(rightPanel, BorderLayout.CENTER);
        }
    }

    /**
     * Returns the same GridPanel in both layouts.
     */
    public GridPanel getLeftPanel()
    {
        return leftPanel;
    }

    public GridPanel getRightPanel()
    {
        return rightPanel;
    }

    /**
     * Returns null unless the pane was built with useTitledBorder true.
     */
    public JXPanel getLeftTitlePanel()
    {
        return leftTitlePanel;
    }

    public JXPanel getRightTitlePanel()
    {
        return rightTitlePanel;
    }

    /**
     * Non-editable combo field for an end's collection type: an empty entry followed by four
     * collection-type strings.
     */
    static class CollectionTypeField extends ModelPropertyField
    {
        protected JComboBox cbox;

        CollectionTypeField(String propName, String dispName)
        {
            super(propName, dispName);
            cbox = new JComboBox();
            // The empty entry is what updateEditorValue selects when the model value is not a
            // CollectionType, null included.
            cbox.addItem("");
            cbox.addItem(CollectionType.toString(CollectionType.Set));
            cbox.addItem(CollectionType.toString(CollectionType.Bag));
            cbox.addItem(CollectionType.toString(CollectionType.List));
            cbox.addItem(CollectionType.toString(CollectionType.OrderedSet));
            cbox.setBackground(Color.white);

            // Swing sends DESELECTED for the old item as well as SELECTED for the new one, so
            // acting only on SELECTED writes the model once per change.
            cbox.addItemListener(new ItemListener()
            {
                @Override
                public void itemStateChanged(ItemEvent e)
                {
                    if (e.getStateChange() == ItemEvent.SELECTED)
                    {
                        // The model is written before updateShape runs, so the redraw sees the new
                        // value.
                        updateModelValue(); //update the model object
                        updateShape();
                    }
                }
            });

            this.setEditor(cbox);
        }

        @Override
        public void updateEditorValue()
        {
            Object value = this.getModelValue();

            if (value instanceof CollectionType)
            {
                // The combo items are strings, so the enum is converted with
                // CollectionType.toString before selecting it.
                cbox.setSelectedItem(CollectionType.toString((CollectionType) value));
            }
            else
            {
                cbox.setSelectedItem("");
            }
        }

        @Override
        public void updateModelValue()
        {
            // Converts the selected string back into a CollectionType and stores it in the model.
            this.setModelValue(CollectionType.toCollectionType((String) cbox.getSelectedItem()));
        }
    }

    /**
     * Works the same way as CollectionTypeField, but the combo box is editable, so a typed
     * multiplicity outside the four listed ones also reaches Multiplicity.toMultiplicity.
     */
    static class MultiplicityField extends ModelPropertyField
    {
        protected JComboBox cbox;

        MultiplicityField(String propName, String dispName)
        {
            super(propName, dispName);
            cbox = new JComboBox();
            cbox.addItem("");
            cbox.addItem(Multiplicity.toString(Multiplicity.One));
            cbox.addItem(Multiplicity.toString(Multiplicity.ZeroOrOne));
            cbox.addItem(Multiplicity.toString(Multiplicity.OneToMany));
            cbox.addItem(Multiplicity.toString(Multiplicity.Many));
            // Makes the combo box editable, which is what allows free text to be entered.
            cbox.setEditable(true);
            cbox.setBackground(Color.white);

            cbox.addItemListener(new ItemListener()
            {
                @Override
                public void itemStateChanged(ItemEvent e)
                {
                    if (e.getStateChange() == ItemEvent.SELECTED)
                    {
                        updateModelValue(); //update the model object
                        updateShape();
                    }
                }
            });

            this.setEditor(cbox);
        }

        @Override
        public void updateEditorValue()
        {
            Object value = this.getModelValue();

            if (value instanceof Multiplicity)
            {
                // Selects the item by its string form; in an editable box, a string with no
                // matching item is shown as text.
                cbox.setSelectedItem(Multiplicity.toString((Multiplicity) value));
            }
            else
            {
                cbox.setSelectedItem("");
            }
        }

        @Override
        public void updateModelValue()
        {
            // In an editable box the selected item may be text the user typed, which is why it is
            // parsed instead of looked up.
            this.setModelValue(Multiplicity.toMultiplicity((String) cbox.getSelectedItem()));
        }
    }
}
