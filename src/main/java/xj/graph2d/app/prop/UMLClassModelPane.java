/*
 * Builds the property pane for a UML class shape. The constructor adds rows for name, templates,
 * visibility and the interface, abstract and active flags, then three list fields for super
 * classes, attributes and operations, then the basic fields. Each list field copies the model's
 * features into table entries in updateEditorValue. In updateModelValue it clears the model's
 * list, re-adds only the entries with non-blank names, and refreshes its HTML tooltip.
 * getClassName and getClassType build the table titles; the super class field also reads the
 * current class diagram through this pane.
 */
package xj.graph2d.app.prop;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;

import xj.graph2d.app.DrawApp;
import xj.graph2d.app.Main;
import xj.graph2d.table.FeatureTableEntry;
import xj.graph2d.template.uml.ClassShape;
import xj.model.uml.Attribute;
import xj.model.uml.ClassDiagram;
import xj.model.uml.Operation;
import xj.model.uml.UMLClass;
import xj.model.uml.UMLDiagram;
import xj.model.uml.Visibility;

/**
 * Model properties pane for class shape model.
 * 
 */
public class UMLClassModelPane extends UMLBasicModelPane {
    /**
     * Bound to the "name" key and added as the first row in the constructor.
     */
    protected ModelPropertiesPane.NameField className = new ModelPropertiesPane.NameField("name",
            Main.getResourceString("ClassName.text"));

    protected ModelPropertiesPane.ChoiceField visibility;
    protected ModelPropertiesPane.CheckBoxField isInterfaceCB;
    protected ModelPropertiesPane.CheckBoxField isAbstractCB;
    protected ModelPropertiesPane.CheckBoxField isActiveCB;

    protected ModelPropertiesPane.NameField templates;
    protected SuperClassField superClasses;
    protected AttributesField attributes;
    protected OperationsField operations;

    public UMLClassModelPane(DrawApp app) {
        super(app);

        addRow(className);

        templates = new ModelPropertiesPane.NameField("templates", Main.getResourceString("Templates.text"));
        addRow(templates);

        // A class offers only Public and Package visibility here, even though attributes and
        // operations default to Protected and Public.
        Visibility vlist[] = new Visibility[] { Visibility.Public, Visibility.Package };
        visibility = new ModelPropertiesPane.ChoiceField("visibility", Main.getResourceString("Visibility.text"),
                vlist);
        addRow(visibility);

        isInterfaceCB = new ModelPropertiesPane.CheckBoxField("interface", Main.getResourceString("IsInterface.text"));
        addRow(isInterfaceCB);

        isAbstractCB = new ModelPropertiesPane.CheckBoxField("abstract", Main.getResourceString("IsAbstract.text"));
        addRow(isAbstractCB);

        isActiveCB = new ModelPropertiesPane.CheckBoxField("active", Main.getResourceString("IsActive.text"));
        addRow(isActiveCB);

        // Each check box registers the other as excluded, so the pairing is set up from both
        // sides.
        isInterfaceCB.setExclude(isAbstractCB);
        isAbstractCB.setExclude(isInterfaceCB);

        // Gets this pane so it can ask for the current UML diagram when listing ancestors.
        superClasses = new SuperClassField(app, this);
        addRow(superClasses);
        attributes = new AttributesField(app);
        addRow(attributes);
        operations = new OperationsField(app);
        addRow(operations);
        addBasicFields();
        addFiller();
    }

    static class AttributesField extends FeatureListField {
        /**
         * One shared prototype entry with no attribute, returned by getPrototype for every
         * AttributesField.
         */
        static FeatureTableEntry proto = new UMLAttributeEntry(null);

        AttributesField(JFrame frame) {
            super(frame, Main.getResourceString("Attributes.text"), Main.getResourceString("Attributes.dialog.title"),
                    "attribute");
            setDialogSize(700, 600);
        }

        @Override
        FeatureTableEntry getPrototype() {
            return proto;
        }

        @Override
        FeatureTableEntry makeNewEntry() {
            // A new attribute starts with Protected visibility, while OperationsField.makeNewEntry
            // defaults to Public.
            Attribute a = new Attribute();
            a.setVisibility(Visibility.Protected);
            return new UMLAttributeEntry(a);
        }

        @Override
        protected void updateTips() {

            if (editor != null) {

                StringBuilder sb = new StringBuilder();

                // If the model is not a UMLClass or has no attributes, the tip holds only the bold
                // heading.
                if (model instanceof UMLClass) {
                    UMLClass cls = (UMLClass) model;
                    List<Attribute> list = cls.getAttributes();
                    if (list != null) {
                        for (Attribute a : list) {
                            sb.append("&nbsp;&nbsp;"); // indent
                            // Static attributes are underlined; a non-null properties string
                            // follows after a space.
                            if (a.isStatic())
                                sb.append("<u>" + a.toString(true) + "</u>");
                            else
                                sb.append(a.toString(true));
                            String p = a.getPropertiesString();
                            if (p != null)
                                sb.append(" ").append(p);
                            sb.append("<br>");
                        }
                    }
                }

                // For example, one static attribute whose toString(true) is "count : int" gives a
                // body of "&nbsp;&nbsp;<u>count : int</u><br>" after the heading.
                String tip = "<html><body bgcolor='white'><b>Attributes</b><br>" + sb.toString() + "</body></html>";
                editor.setToolTipText(tip);
            }
        }

        @Override
        public void updateEditorValue() {
            if(debug) System.out.println("AttributeField.updateEditorValue()");
            // Rebuilds the table only while the field is active.
            if (isActive()) {
                // The panel's existing list is cleared and refilled, so rows from a previously
                // shown model do not linger; a new list is made only when the panel has none.
                List<FeatureTableEntry> list = featurePanel.getEntries();
                if (list != null)
                    list.clear();
                else
                    list = new ArrayList<FeatureTableEntry>();

                if (model instanceof UMLClass) {
                    UMLClass cls = (UMLClass) model;
                    String clsName = UMLClassModelPane.getClassName(cls);
                    String clsType = UMLClassModelPane.getClassType(cls);
                    // The title combines the trimmed name or "<unnamed>" with the kind, e.g.
                    // "Attributes of", "Foo", " [abstract class]".
                    featurePanel.setTableTitle("Attributes of", clsName, " [" + clsType + "]");

                    List<Attribute> flist = cls.getAttributes();
                    if(debug) System.out.println("AttributeField.updateEditorValue() #attr="+flist.size()+" #ownedElements="+cls.getOwnedElements().size());
                    if (flist != null) {
                        for (Attribute a : flist) {
                            list.add(new UMLAttributeEntry(a));
                        }
                    }
                }
                // An empty class still gets one blank protected row to type into; updateModelValue
                // drops it while its name stays blank.
                if (list.isEmpty())
                    list.add(makeNewEntry());
                featurePanel.setEntries(list);
            }
        }

        @Override
        public void updateModelValue() {
            if(debug) System.out.println("AttributeField.updateModelValue()");
            List<? extends FeatureTableEntry> list = featurePanel.getEntries();
            if (model instanceof UMLClass) {
                UMLClass cls = (UMLClass) model;
                // The model's attributes are replaced wholesale. Even a null entry list leaves the
                // class with no attributes, and entries are re-added in table order.
                cls.removeAllAttributes();
                if (list != null) {
                    for (FeatureTableEntry e : list) {
                        if (e instanceof UMLAttributeEntry) {
                            UMLAttributeEntry ae = (UMLAttributeEntry) e;
                            Attribute a = ae.getAttribute();
                            String s = a.getName();
                            // Null or whitespace-only names are skipped; e.g. table names "x", "
                            // ", "y" leave the class with attributes x and y.
                            if (s != null && s.trim().length() > 0) {
                                cls.addAttribute(a);
                            }
                        }
                    }
                }
                // Refits the class shape's compartments to the new attribute list before the
                // tooltip is rebuilt.
                if(shape instanceof ClassShape) {
                    ((ClassShape) shape).fitCompartments();
                }
                updateTips();
            }
        }

        @Override
        protected String getTextLabel() {
            return "attribute";
        }
    }

    static class OperationsField extends FeatureListField {
        /**
         * Shared prototype entry with no operation, returned by getPrototype.
         */
        static FeatureTableEntry proto = new UMLOperationEntry(null);

        OperationsField(JFrame frame) {
            super(frame, Main.getResourceString("Operations.text"), 
                    Main.getResourceString("Operations.dialog.title"), true, true, "operation");
            setDialogSize(700, 600);
        }

        @Override
        FeatureTableEntry getPrototype() {
            return proto;
        }

        @Override
        FeatureTableEntry makeNewEntry() {
            Operation a = new Operation();
            a.setVisibility(Visibility.Public);
            return new UMLOperationEntry(a);
        }

        @Override
        protected void updateTips() {

            if (editor != null) {

                StringBuilder sb = new StringBuilder();

                if (model instanceof UMLClass) {
                    List<Operation> list = ((UMLClass) model).getOperations();
                    if (list != null) {
                        for (Operation op : list) {
                            sb.append("&nbsp;&nbsp;"); // indent
                            // Static takes precedence: an operation that is both static and
                            // abstract is underlined, not italicised.
                            if (op.isStatic())
                                sb.append("<u>" + op.toString(true) + "</u>");
                            else if (op.isAbstract())
                                sb.append("<i>" + op.toString(true) + "</i>");
                            else
                                sb.append(op.toString(true));

                            String p = op.getPropertiesString();
                            if (p != null)
                                sb.append(" ").append(p);
                            sb.append("<br>");
                        }
                    }
                }

                String tip = "<html><body bgcolor='white'><b>Operations</b><br>" + sb.toString() + "</body></html>";
                editor.setToolTipText(tip);
            }
        }

        @Override
        public void updateEditorValue() {
            // Follows the same clear-and-refill pattern as AttributesField.updateEditorValue,
            // using the class's operations.
            if (isActive()) {
                List<FeatureTableEntry> list = featurePanel.getEntries();
                if (list != null)
                    list.clear();
                else
                    list = new ArrayList<FeatureTableEntry>();

                if (model instanceof UMLClass) {
                    UMLClass cls = (UMLClass) model;
                    String clsName = UMLClassModelPane.getClassName(cls);
                    String clsType = UMLClassModelPane.getClassType(cls);
                    featurePanel.setTableTitle("Operations of", clsName, " [" + clsType + "]");

                    List<Operation> flist = cls.getOperations();
                    if (flist != null) {
                        for (Operation a : flist) {
                            list.add(new UMLOperationEntry(a));
                        }
                    }
                }

                if (list.isEmpty()) { // make sure at least one empty entry
                    list.add(makeNewEntry());
                }

                featurePanel.setEntries(list);
            }
        }

        @Override
        public void updateModelValue() {
            List<? extends FeatureTableEntry> list = featurePanel.getEntries();
            // Unlike the attribute field, a null entry list leaves the model's operations
            // untouched.
            if (list != null && model instanceof UMLClass) {
                UMLClass cls = (UMLClass) model;
                cls.removeAllOperations();
                for (FeatureTableEntry e : list) {
                    if (e instanceof UMLOperationEntry) {
                        Operation a = ((UMLOperationEntry) e).getOperation();
                        String s = a.getName();
                        if (s != null && s.trim().length() > 0) {
                            cls.addOperation(a); // do not allow empty names
                        }
                    }
                }
                // The shape's compartments are refitted so the operation compartment matches the
                // new list.
                if (shape instanceof ClassShape) {
                    ((ClassShape) shape).fitCompartments();
                }
                updateTips();
            }
        }

        @Override
        protected String getTextLabel() {
            return "operation";
        }
    }

    static class SuperClassField extends FeatureListField {
        /**
         * Shared prototype entry with no name, returned by getPrototype.
         */
        static FeatureTableEntry proto = new UMLSuperClassEntry(null);

        /**
         * Source of the current diagram; when null, only names stored on the class itself are
         * listed.
         */
        protected PropertiesPane propPane;

        SuperClassField(final JFrame frame, final PropertiesPane ppp) {

            super(frame, Main.getResourceString("SuperClasses.text"), Main.getResourceString("SuperClasses.dialog.title"),
                    false, false);

            this.propPane = ppp;
            // Uses a smaller dialog than the attribute and operation editors.
            setDialogSize(350, 200);
        }

        @Override
        public void updateEditorValue() {
            if (isActive()) {
                List<FeatureTableEntry> list = featurePanel.getEntries();
                if (list != null)
                    list.clear();
                else
                    list = new ArrayList<FeatureTableEntry>();

                if (model instanceof UMLClass) {
                    UMLClass cls = (UMLClass) model;

                    // Stays null unless the pane has a current diagram that is a ClassDiagram.
                    Set<String> ancestorNames = null;

                    if (propPane != null) {
                        UMLDiagram diagram = propPane.getCurrentUMLDiagram();
                        if (diagram instanceof ClassDiagram) {
                            ClassDiagram cd = (ClassDiagram) diagram;
                            Set<UMLClass> ancestors = cd.findSuperclasses(cls);
                            ancestorNames = ClassDiagram.getClassNameSet(ancestors);
                        }
                    }

                    String clsName = UMLClassModelPane.getClassName(cls);
                    String clsType = UMLClassModelPane.getClassType(cls);
                    featurePanel.setTableTitle("Super class or interface of", clsName, " [" + clsType + "]");

                    // Ancestors found in the diagram come first as read-only rows, with " (defined
                    // in the diagram)" appended to the shown name.
                    if (ancestorNames != null) {
                        for (String cn : ancestorNames) {
                            cn += " (defined in the diagram)";
                            UMLSuperClassEntry e = new UMLSuperClassEntry(cn);
                            e.setEditable(false);
                            list.add(e);
                        }
                    }

                    List<String> flist = cls.getSuperClasses();
                    if (flist != null) {
                        for (String a : flist) {
                            // The check uses the bare ancestor names. Example: diagram ancestor
                            // "Shape" and stored ["Shape", "Serializable"] give a read-only "Shape
                            // (defined in the diagram)" row and an editable "Serializable" row.
                            if (ancestorNames != null && ancestorNames.contains(a))
                                continue; // avoid adding duplicated one
                            UMLSuperClassEntry e = new UMLSuperClassEntry(a);
                            e.setEditable(true);
                            list.add(e);
                        }
                    }
                }
                if (list.isEmpty())
                    list.add(makeNewEntry());
                featurePanel.setEntries(list);
            }
        }

        @Override
        public void updateModelValue() {
            List<? extends FeatureTableEntry> list = featurePanel.getEntries();
            if (list != null && model instanceof UMLClass) {
                UMLClass cls = (UMLClass) model;
                // The class's stored super class list is emptied and rebuilt from the editable
                // rows only.
                cls.getSuperClasses().clear(); // clean up
                for (FeatureTableEntry e : list) {
                    if (e instanceof UMLSuperClassEntry) {
                        UMLSuperClassEntry ue = (UMLSuperClassEntry) e;
                        // Read-only rows come from the diagram, so they are never written back. A
                        // stored name that was hidden because the diagram already shows it is
                        // therefore dropped from the class's own list on save.
                        if (!ue.isEditable()) // skip non-editable
                            continue;
                        String s = ue.getName();
                        if (s != null) {
                            s = s.trim();
                            // Names are trimmed before storing, so " Base " is saved as "Base".
                            if (s.length() > 0) { // do not allow empty or emtpy-space entries
                                cls.addSuperClass(s);
                            }
                        }
                    }
                }
                updateTips();
            }
        }

        @Override
        FeatureTableEntry getPrototype() {
            return proto;
        }

        @Override
        FeatureTableEntry makeNewEntry() {
            // A new row starts with no name.
            return new UMLSuperClassEntry(null);
        }

        @Override
        protected void updateTips() {

            if (editor != null) {

                StringBuilder sb = new StringBuilder();

                if (model instanceof UMLClass) {
                    UMLClass cls = (UMLClass) model;

                    Set<String> ancestorNames = null;

                    if (propPane != null) {
                        UMLDiagram diagram = propPane.getCurrentUMLDiagram();
                        if (diagram instanceof ClassDiagram) {
                            ClassDiagram cd = (ClassDiagram) diagram;
                            Set<UMLClass> ancestors = cd.findSuperclasses(cls);
                            ancestorNames = ClassDiagram.getClassNameSet(ancestors);
                            // Diagram ancestors are listed first, then stored names. A name found
                            // in both places appears twice in the tip, unlike the table.
                            if (ancestorNames != null && !ancestorNames.isEmpty()) {
                                for (String s : ancestorNames) {
                                    sb.append("&nbsp;&nbsp;"); // indent
                                    s += "<br>";
                                    sb.append(s);
                                }
                            }
                        }
                    }

                    List<String> list = cls.getSuperClasses();
                    if (list != null && !list.isEmpty()) {
                        for (String s : list) {
                            sb.append("&nbsp;&nbsp;"); // indent
                            s += "<br>";
                            sb.append(s);
                        }
                    }
                }

                String tip = "<html><body bgcolor='white'><b>Super classes</b><br>" + sb.toString() + "</body></html>";
                editor.setToolTipText(tip);
            }
        }
    }

    // =============== utility functions ================

    protected static String getClassName(UMLClass cls) {
        // Returns the trimmed name, or "<unnamed>" for a null class, a null name or a blank name;
        // e.g. "  Foo " gives "Foo".
        String clsName = "<unnamed>";
        if (cls != null) {
            String s = cls.getName();
            if (s != null) {
                s = s.trim();
                if (s.length() != 0)
                    clsName = s;
            }
        }
        return clsName;
    }

    protected static String getClassType(UMLClass cls) {
        // Interface takes precedence over abstract, and a null class counts as "class".
        String clsType = "class";
        if (cls != null) {
            if (cls.isInterface())
                clsType = "interface";
            else if (cls.isAbstract())
                clsType = "abstract class";
        }
        return clsType;
    }

    // =================== data ==========================

    protected static final boolean debug = false;
}
