/*
 * Keeps a UMLClass model and a ClassShape in step. updateModel copies the shape's name, interface,
 * abstract and active flags, stereotypes and template signature into the model, and replaces the
 * attribute and operation lists only for compartments the shape shows. updateShape does the
 * reverse, first creating a template-signature shape when the class has a non-empty signature and
 * the shape lacks one. Both methods act only when the shape is a ClassShape and the model is a
 * UMLClass.
 */
package xj.graph2d.template.uml;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import xj.graph2d.DrawShape;
import xj.graph2d.template.UMLTemplate;
import xj.model.uml.Attribute;
import xj.model.uml.Operation;
import xj.model.uml.UMLClass;

/**
 * Listener class that links a UMLClass object to a ClassShape.
 */
public class UMLClassModelListener extends UMLAbstractModelListener {

    // ------------------------------------------------------------------------------------------

    protected static final boolean debug = false;

    // ------------------------------------------------------------------------------------------

    /** Constructor */
    public UMLClassModelListener(Map context, UMLTemplate template) {
        // Starts with no model or shape. The context map and template are passed on to
        // UMLAbstractModelListener.
        this(null, null, context, template);
    }

    /** Constructor */
    public UMLClassModelListener(Object model, DrawShape shape, Map context, UMLTemplate template) {
        super(model, shape, context, template);
    }

    // ------------------------------------------------

    /** Update the model based on the contents of the shape objects. */
    @Override
    public void updateModel() {
        if (shape instanceof ClassShape && model instanceof UMLClass) {
            ClassShape classshape = (ClassShape) shape;
            UMLClass classobj = (UMLClass) model;

            String name = classshape.getClassName();
            classobj.setInterface(classshape.isInterface());
            classobj.setAbstract(classshape.isAbstract());
            classobj.setActive(classshape.isActive());

            String classstereotypes = classshape.getClassStereotypes();
            // A null name keeps the model's current name. Stereotypes and templates, however, are
            // set even when null.
            if (name != null) {
                classobj.setName(name);
            }
            classobj.setStereotypes(classstereotypes);

            // Associate template signature
            String strtemplate = classshape.getTemplates();
            classobj.setTemplates(strtemplate);

            // When a compartment is hidden, the model's list is left as it is, so hiding a
            // compartment never erases model data. When it is shown, the model's list is cleared
            // and refilled in the shape's order. A null list from the shape leaves the model with
            // no attributes.
            if (classshape.isShowAttributeCompartment()) {
                // Update the list of attributes
                classobj.removeAllAttributes();
                List attributes = classshape.getAttributes();
                if (attributes != null) {
                    Iterator iter = attributes.iterator();
                    while (iter.hasNext()) {
                        // Every element must be an Attribute, otherwise the cast throws
                        // ClassCastException. The same holds for Operation in the loop below.
                        classobj.addAttribute((Attribute) iter.next());
                    }
                }
            }

            if (classshape.isShowOperationCompartment()) {
                // Update the list of operations
                classobj.removeAllOperations();
                List operations = classshape.getOperations();
                if (operations != null) {
                    Iterator iter = operations.iterator();
                    while (iter.hasNext()) {
                        classobj.addOperation((Operation) iter.next());
                    }
                }
            }
        }

        // debug is a constant false, so this print never runs unless the constant is changed.
        if (debug) {
            System.out.println("ClassModelListener: Updated model to be: " + model);
        }
    }

    // ------------------------------------------------

    /** Update the shape with the contents of the model objects. */
    @Override
    public void updateShape() {
        if (shape instanceof ClassShape && model instanceof UMLClass) {
            ClassShape classshape = (ClassShape) shape;
            UMLClass classobj = (UMLClass) model;

            String value = classobj.getName();

            classshape.setActive(classobj.isActive());
            classshape.setClassName(value, classobj.isInterface(), classobj.isAbstract());
            classshape.setClassStereotypes(classobj.getStereotypeString());

            // ---- Render template signature
            String styperoot = classobj.getTemplates();
            // A template shape of 60 by 20 is made only when the signature is non-empty and none
            // exists yet. This path needs a non-null template.
            if (styperoot != null && styperoot.length() > 0) {
                if (classshape.findTemplateShape() == null) {
                    classshape.setTemplateShape(template.makeGenericTemplateShape(60.0f, 20.0f));
                }
            }
            // Called even for a null or empty signature, so the shape always reflects the model's
            // value.
            classshape.setTemplates(styperoot);

            // ---- Update attribute section
            if (classshape.isShowAttributeCompartment()) {
                // As in updateModel, hidden compartments are not touched.
                classshape.setAttributes(classobj.getAttributes());
            }

            // ---- Update operation section
            if (classshape.isShowOperationCompartment()) {
                classshape.setOperations(classobj.getOperations());
            }
        }

        if (debug) {
            System.out.println("ClassModelListener: Updated shape to be: " + shape);
        }
    }

}
