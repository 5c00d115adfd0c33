package xj.meta.xmi;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.Text;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import xj.meta.AbstractModelElement;
import xj.meta.ModelElement;
import xj.model.uml.ActivityDiagram;
import xj.model.uml.Attribute;
import xj.model.uml.Changeability;
import xj.model.uml.ClassDiagram;
import xj.model.uml.DataTypes;
import xj.model.uml.Multiplicity;
import xj.model.uml.Navigability;
import xj.model.uml.Operation;
import xj.model.uml.Parameter;
import xj.model.uml.SequenceDiagram;
import xj.model.uml.StateDiagram;
import xj.model.uml.UMLAssociation;
import xj.model.uml.UMLAssociation.AssociationType;
import xj.model.uml.UMLAssociationEnd;
import xj.model.uml.UMLClass;
import xj.model.uml.UMLDiagram;
import xj.model.uml.UMLModel;
import xj.model.uml.UMLPackage;
import xj.model.uml.UseCaseDiagram;
import xj.model.uml.Visibility;

public class XMIExporter {

	/**
	 * AndroMDA mode references profile stereotypes and data types by href, and adds the profile
	 * packages to the model.
	 */
	public static enum ExportMode { Default, AndroMDA };

	/**
	 * New exporters default to AndroMDA mode.
	 */
	protected XMIExporter.ExportMode mode = ExportMode.AndroMDA;
	protected boolean requirePackage = true;

	protected final static String defaultModelName = "Model";
	protected final static String defaultPackageName = "component";
	protected Map<String, Element> stereotypeMap = new HashMap<String, Element>();
	protected Map<String, Element> datatypeMap = new HashMap<String, Element>();

	protected ModelElement exportRoot;

	protected AndroMDAProfile andromda = new AndroMDAProfile();

	public XMIExporter() {
	}

	public XMIExporter(ExportMode mode) {
		this.mode = mode;
	}

	/**
	 * Writes the model element in XMI format.
	 *
	 * @param writer     The writer for the XMI output
	 * @param exportRoot The model element to export
	 */
	public void export(PrintWriter writer, ModelElement exportRoot) {
		// The maps are cleared on every call so that ids handed out during an earlier export are
		// never referenced. exportRoot is stored before the null check, so findClassByName always
		// sees the latest root.
		this.exportRoot = exportRoot;
		stereotypeMap.clear();
		datatypeMap.clear();

		if ((writer == null) ||
				(exportRoot == null)) {
			return;
		}

		try {
			//Create the model
			Document doc;

			Element e;
			Element xmi;
			Namespace ns;
			xmi = new Element("XMI");
			ns = Namespace.getNamespace("UML", "org.omg.xmi.namespace.UML");
			xmi.addNamespaceDeclaration(ns);
			xmi.setAttribute("xmi.version", "1.2");
			xmi.setAttribute("timestamp", new Date().toString());

			doc = new Document(xmi);

			//Create the header section of the XMI
			e = new Element("XMI.header");
			xmi.addContent(e);
			//Add some documentation
			Element docs = new Element("XMI.documentation");
			e.addContent(docs);
			docs.addContent(new Element("XMI.exporter").addContent(new Text("XMI Writer")));
			docs.addContent(new Element("XMI.exporterVersion").addContent(new Text("1.0")));

			//Deal with the content section
			Element content = new Element("XMI.content");
			xmi.addContent(content);

			Element currentElement = content;
			//If exportRoot is of kind UMLModel, export as <Model>. Else, export it
			//inside a default <Model>
			if (exportRoot instanceof UMLModel) {
				exportUMLModel((UMLModel)exportRoot, currentElement);
			} else {
				//Add a default <Model>
				Element modelElement;

				e = modelElement = new Element("Model", ns);
				// Synthetic ids for the default Model and Package are taken from the root
				// element's id sequence.
				modelElement.setAttribute("xmi.id", ((AbstractModelElement)exportRoot).getNextId());
				modelElement.setAttribute("name", defaultModelName);
				currentElement.addContent(modelElement);

				e = new Element("Namespace.ownedElement", ns);
				modelElement.addContent(e);
				currentElement = e;
			}

			// When the root is a UMLModel, this is XMI.content itself, so the AndroMDA profile
			// packages become siblings of the Model. For any other root, they go inside the
			// default Model's ownedElement.
			Element modelOwnerElement = currentElement;
			//If necessary, create the package element. That element serves as the containment for
			//all other elements
			if (exportRoot instanceof UMLModel) {
				//A model, also a package, was exported above with its elements
			} else if (exportRoot instanceof UMLPackage) {
				//Export the package 
				exportUMLPackage((UMLPackage)exportRoot, currentElement);
			} else if ((mode == ExportMode.AndroMDA) || requirePackage) {
				Element packageElement = new Element("Package", ns);
				packageElement.setAttribute("xmi.id", ((AbstractModelElement)exportRoot).getNextId());
				packageElement.setAttribute("name", defaultPackageName);
				currentElement.addContent(packageElement);
				Element ownedElement = new Element("Namespace.ownedElement", ns);
				packageElement.addContent(ownedElement);
				currentElement = ownedElement;
			}

			// Only diagram contents are exported here. The contents of a model or package root
			// come from exportPackageElements. A root of any other kind yields only the default
			// Model and Package wrappers.
			if (exportRoot instanceof UMLDiagram) {
				exportUMLDiagram((UMLDiagram)exportRoot, currentElement);
			}

			if ((mode == ExportMode.AndroMDA) && (modelOwnerElement != null)) {
				//Now, we need to output the AndroMDA packages to the model
				andromda.writeProfilePackages(modelOwnerElement);
			}

			//Now, output all collected UMLStereotype elements for this model
			if (stereotypeMap.size() > 0) {
				Iterator it = stereotypeMap.keySet().iterator();
				while (it.hasNext()) {
					content.addContent((Element)stereotypeMap.get((String)it.next()));
				}
			}

			//Now, output all collected DataType elements for this model
			//This includes data types which weren't recognized as AndroMDA types.
			if (datatypeMap.size() > 0) {
				Iterator it = datatypeMap.keySet().iterator();
				while (it.hasNext()) {
					content.addContent((Element)datatypeMap.get((String)it.next()));
				}
			}

			Format format = Format.getPrettyFormat();
			XMLOutputter outputter = new XMLOutputter(format);
			outputter.output(doc, writer);
			if (writer.checkError()) {
				throw new IOException("Error writing XMI output");
			}
		} catch (IOException io) {
			throw new RuntimeException("XMI export failed", io);
		} catch (Exception me) {
			throw new RuntimeException("XMI export failed", me);
		}
	}

	/* Begin the exporter methods for various model elements */
	public void exportUMLModel(UMLModel umlm, Element parent) {
		if ((umlm == null) ||
				(parent == null)) {
			return;
		}

		//The parent is XMI.content, outside the UML namespace
		Namespace ns = Namespace.getNamespace("UML", "org.omg.xmi.namespace.UML");
		Element mdl = new Element("Model", ns);
		mdl.setAttribute("xmi.id", umlm.getId());
		mdl.setAttribute("name", umlm.getName());
		parent.addContent(mdl);
		Element no = new Element("Namespace.ownedElement", ns);
		mdl.addContent(no);
		exportPackageElements(umlm, no);
	}

	public void exportUMLPackage(UMLPackage umlp, Element parent) {
		if ((umlp == null) ||
				(parent == null)) {
			return;
		}

		Namespace ns = parent.getNamespace();
		Element pkg = new Element("Package", ns);
		pkg.setAttribute("xmi.id", umlp.getId());
		pkg.setAttribute("name", umlp.getName());
		parent.addContent(pkg);
		Element no = new Element("Namespace.ownedElement", ns);
		pkg.addContent(no);
		exportPackageElements(umlp, no);
	}

	/**
	 * Export the Diagrams, Packages, and UMLClasses in the package
	 */
	protected void exportPackageElements(UMLPackage umlp, Element parent) {
		if ((umlp == null) ||
				(parent == null)) {
			return;
		}

		//Export the elements in the order:
		//Diagrams, Packages, UMLClasses.

		Set els;
		els = umlp.getDiagrams();

		if ((els != null) &&
				(els.size() > 0)) {
			//Iterate over the set and export each diagram
			Iterator<UMLDiagram> it = els.iterator();
			while (it.hasNext()) {
				exportUMLDiagram(it.next(), parent);
			}
		}

		//Now, the packages
		els = umlp.getPackages();

		if ((els != null) &&
				(els.size() > 0)) {
			//Iterate over the set and export each package
			Iterator<UMLPackage> it = els.iterator();
			while (it.hasNext()) {
				exportUMLPackage(it.next(), parent);
			}
		}

		//Now, the UMLClasses
		els = umlp.getUMLClasses();

		if ((els != null) &&
				(els.size() > 0)) {
			//Iterate over the set and export each class
			Iterator<UMLClass> it = els.iterator();
			while (it.hasNext()) {
				exportUMLClass(it.next(), parent);
			}
		}
	}

	public void exportUMLDiagram(UMLDiagram umld, Element parent) {
		//Determine what type of diagram it is and call the matching export method
      if ((umld == null) ||
          (parent == null)) {
          return;
      }

      // Diagram kinds other than these five are not exported.
      if (umld instanceof ClassDiagram) {
        this.exportClassDiagram((ClassDiagram) umld, parent);
      }else if (umld instanceof ActivityDiagram) {
        this.exportActivityDiagram((ActivityDiagram) umld, parent);
      }else if (umld instanceof SequenceDiagram) {
        this.exportSequenceDiagram((SequenceDiagram) umld, parent);
      }else if (umld instanceof StateDiagram) {
        this.exportStateDiagram((StateDiagram) umld, parent);
      }else if (umld instanceof UseCaseDiagram) {
        this.exportUseCaseDiagram((UseCaseDiagram) umld, parent);
      }
	}

	public void exportClassDiagram(ClassDiagram cd, Element parent) {
		if ((parent == null) ||
				(cd == null)) {
			return;
		}

		Set classes = cd.getClasses();

		if ((classes != null) && (classes.size() > 0)) {
			//Iterate over the set and export each class
			Iterator<UMLClass> it = classes.iterator();
			while (it.hasNext()) {
				exportUMLClass(it.next(), cd, parent);
			}
		}

		Set uPackages = cd.getUMLPackages();

		if ((uPackages != null) && (uPackages.size() > 0)) {
			//Iterate over the set and export each package
			Iterator<UMLPackage> it = uPackages.iterator();
			while (it.hasNext()) {
				exportUMLPackage(it.next(), parent);
			}
		}

		Set uAssociations = cd.getUMLAssociations();

		if ((uAssociations != null) && (uAssociations.size() > 0)) {
			//Iterate over the set and export each association
			Iterator<UMLAssociation> it = uAssociations.iterator();
			while (it.hasNext()) {
				exportUMLAssociation(it.next(), parent);
			}
		}
	}

	//Calls the UMLClass version of exportUmlClass with a null owning diagram.
	public void exportUMLClass(UMLClass umlc, Element parent) {
		exportUMLClass(umlc, null, parent);
	}

	public void exportUMLClass(UMLClass umlc, ClassDiagram cd, Element parent) {
		if ((parent == null) ||
				(umlc == null)) {
			return;
		}

		String id = umlc.getId();
		Visibility v = umlc.getVisibility();
		String visibility;

		if (v == null) {
			visibility = "public";
		} else {
			visibility = v.toString().toLowerCase();
		}

		String name = umlc.getName();
		boolean isAbstract = umlc.isAbstract();
		boolean isActive = umlc.isActive();
		boolean isSpecification = umlc.isInterface();
		boolean isRoot = true;
		boolean isLeaf = true;

		Namespace ns = parent.getNamespace();

		Element cl = new Element("Class", ns);
		cl.setAttribute("xmi.id", id);
		cl.setAttribute("name", name);
		cl.setAttribute("visibility", visibility);
		cl.setAttribute("isSpecification", Boolean.toString(isSpecification));
		cl.setAttribute("isRoot", Boolean.toString(isRoot));
		cl.setAttribute("isLeaf", Boolean.toString(isLeaf));
		cl.setAttribute("isAbstract", Boolean.toString(isAbstract));
		cl.setAttribute("isActive", Boolean.toString(isActive));
		parent.addContent(cl);

		//Deal with any superclasses
		List superClasses = umlc.getSuperClasses();
		Set m = null;

		// Generalizations can only be matched through a diagram. A class exported through
		// exportPackageElements passes a null diagram, so every superclass gets a newly created
		// Generalization.
		if (cd != null) {
			m = cd.findGeneralizationsAsChild(umlc);
		}

		if ((superClasses != null) && (superClasses.size() > 0)) {
			Iterator<String> sc = superClasses.iterator();
			UMLAssociation ua;
			String superClassName;
			String dataType = null;
			String generalizationId = null;
			while (sc.hasNext()) {
				superClassName = sc.next();

				if (superClassName == null) {
					continue;
				}

				if (m != null) {
					//Iterate to look for the generalization of this class to a superClassName
					Iterator<UMLAssociation> it2 = m.iterator();
					boolean foundMatch = false;
					while (it2.hasNext()) {
						ua = (UMLAssociation)it2.next();
						// A superclass whose name matches the right end of one of this class's
						// generalizations reuses that association's id. No Generalization element
						// is written here; exportUMLAssociation writes it when exportClassDiagram
						// reaches the diagram's associations. The right element must be a
						// UMLClass, or the cast throws.
						if (superClassName.equals(((UMLClass)ua.getRightElement()).getName())) {
							foundMatch = true;
							//If true, use this UMLAssociation to map, using our ID as the
							//generalization.child and the parent ID as the generalization.parent
							generalizationId = ua.getId();
							break;
						}
					}
					if (!foundMatch) {
						//If false, create a Generalization to the superclass. Use the added
						//superclass ID as the generalization.parent
						dataType = exportDataType(superClassName, umlc);
						generalizationId = umlc.getNextId();
						Element associationNode = new Element("Generalization", ns);
						associationNode.setAttribute("xmi.id", generalizationId);
						associationNode.setAttribute("isSpecification", "false");
						cl.addContent(associationNode);
						//Add the child
						Element a = new Element("Generalization.child", ns);
						associationNode.addContent(a);
						a.addContent(new Element("Class", ns).setAttribute("xmi.idref", id));
						//Add the parent data type
						a = new Element("Generalization.parent", ns);
						associationNode.addContent(a);
						a.addContent(new Element("DataType", ns).setAttribute("xmi.idref", dataType));
					}
				} else {
					//Do the same thing as creating a new association.
					dataType = exportDataType(superClassName, umlc);
					//Now we need to add this as the parent of a new Generalization.
					generalizationId = umlc.getNextId();
					Element associationNode = new Element("Generalization", ns);
					associationNode.setAttribute("xmi.id", generalizationId);
					associationNode.setAttribute("isSpecification", "false");
					cl.addContent(associationNode);
					//Add the child
					Element a = new Element("Generalization.child", ns);
					associationNode.addContent(a);
					a.addContent(new Element("Class", ns).setAttribute("xmi.idref", id));
					//Add the parent data type
					a = new Element("Generalization.parent", ns);
					associationNode.addContent(a);
					a.addContent(new Element("DataType", ns).setAttribute("xmi.idref", dataType));
				}
				//Now, create the GeneralizableElement.generalization element
				Element gen = new Element("GeneralizableElement.generalization", ns);
				cl.addContent(gen);
				gen.addContent(new Element("Generalization", ns).setAttribute("xmi.idref", generalizationId));
			}
		}

		// Stereotypes are added after the generalization elements and before the features.
		exportStereotypes(umlc, cl);

		//Write the attributes and operations associated with the class as children of
		//the <Class> element with id "id"
		List atts = umlc.getAttributes();
		List ops = umlc.getOperations();
		int numAtts = 0;
		int numOps = 0;

		if (atts != null) {
			numAtts = atts.size();
		}

		if (ops != null) {
			numOps = ops.size();
		}

		//Add the <Classifier.feature> if necessary
		Element f;

		// Classifier.feature is added only when the class has at least one attribute or operation.
		// Attributes are written before operations.
		if ((numAtts + numOps) > 0) {
			f = new Element("Classifier.feature", ns);
			cl.addContent(f);

			if (numAtts > 0) {
				//Iterate over the attributes and write them as children of the newly created
				//feature element
				for (int i = 0; i < numAtts; i++) {
					exportAttribute((Attribute)atts.get(i), f);
				}
			}

			if (numOps > 0) {
				for (int i = 0; i < numOps; i++) {
					exportOperation((Operation)ops.get(i), f);
				}
			}
		}
	}

	/**
	Export the stereotypes associated with an element
	*/
	public void exportStereotypes(AbstractModelElement ame, Element parentelement) {
		if ((ame == null) ||
				(parentelement == null)) {
			return;
		}

		Set stereotypes = ame.getStereotypes();
		Element e;
		if ((stereotypes == null) ||
				(stereotypes.size() < 1)) {
			return;
		}

		Namespace ns = parentelement.getNamespace();
		//Iterate through the set of stereotypes
		//Look for circumstances where a particular stereotype has a different way of being
		//referenced
		Iterator<String> i = stereotypes.iterator();
		String stName;

		while (i.hasNext()) {
			stName = i.next();

			e = new Element("ModelElement.stereotype", ns);
			parentelement.addContent(e);
			Element st = new Element("Stereotype", ns);
			e.addContent(st);

			// Stereotypes defined by the AndroMDA profile are referenced by href and are never
			// added to stereotypeMap. All others are defined once per export, keyed by name, and
			// referenced by id.
			if ((mode == ExportMode.AndroMDA) && andromda.hasStereotype(stName)) {
				//Reference the stereotype defined by the AndroMDA profile
				st.setAttribute("href", andromda.getStereotypeHref(stName));
			} else {
				//This is the standard case for non-special stereotypes.
				//See if we have a relation for this stereotype.
				Element stStereo = (Element)stereotypeMap.get(stName);
				String stStId;

				if (stStereo == null) {
					//This stereotype hasn't been added, add it.
					stStId = ame.getNextId();
					//Create a Stereotype
					stStereo = new Element("Stereotype", ns);
					stStereo.setAttribute("xmi.id", stStId);
					stStereo.setAttribute("name", stName);
					//Add it to our collection of UMLStereotypes to write to the <Content> region
					stereotypeMap.put(stName, stStereo);
				} else {
					//This was already added
					stStId = stStereo.getAttributeValue("xmi.id");
				}

				//Now, write a pointer to this stereotype element
				st.setAttribute("xmi.idref", stStId);
			}
		}
	}

	public void exportAttribute(Attribute att, Element f) {
		if ((att == null) ||
				(f == null)) {
			return;
		}

		Namespace ns = f.getNamespace();
		Element a = new Element("Attribute", ns);
		f.addContent(a);

		String id = att.getId();
		String name = att.getName();
		Visibility v = att.getVisibility();
		String visibility;

		if (v == null) {
			visibility = "protected";
		} else {
			visibility = v.toString().toLowerCase();
		}

		String inActive = "false";
		String ownerScope = att.isStatic() ? "classifier" : "instance";
		//changeability
		Changeability changeFlag = att.getChangeability();
		String changeability = "changeable";

		// Derived and Frozen both map to "frozen". "changeable" is the fallback.
		switch (changeFlag) {
		case AddOnly:
			changeability = "addOnly";
			break;
		case Derived:
		case Frozen:
			changeability = "frozen";
			break;
		case Changeable:
			changeability = "changeable";
		}

		// targetScope follows the same static flag as ownerScope.
		String targetScope = att.isStatic() ? "classifier" : "instance";

		a.setAttribute("xmi.id", id);
		a.setAttribute("name", name);
		a.setAttribute("visibility", visibility);
		a.setAttribute("isSpecification", inActive);
		a.setAttribute("ownerScope", ownerScope);
		a.setAttribute("changeability", changeability);
		a.setAttribute("targetScope", targetScope);

		//Write the type information
		String type = att.getType();

		if (type != null) {
			//Create the StructuralFeature.type element
			Element typeE = new Element("StructuralFeature.type", ns);
			a.addContent(typeE);

			exportDataType(type, att, typeE);
		}

		//Now, write the initial value if possible
		String initVal = att.getInitValue();

		// The initial value is written as an OCL Expression with its own newly generated id, taken
		// from the attribute.
		if (initVal != null) {
			Element e = new Element("Attribute.initialValue", ns);
			a.addContent(e);
			Element expr = new Element("Expression", ns);
			e.addContent(expr);
			String exprId = att.getNextId();
			//Now add the expression
			expr.setAttribute("xmi.id", exprId);
			expr.setAttribute("language", "OCL");
			expr.setAttribute("body", initVal);
		}

		//Write the <Stereotype> tags
		exportStereotypes(att, a);
	}
  
  /**
   *  Returns the UMLClass with the specified name, if the XMI exportRoot is
   * a ClassDiagram.
   */
  protected UMLClass findClassByName(String className) {
    // Class lookup only works when the export root is a ClassDiagram. For any other root, every
    // non-primitive, non-profile type is exported as a DataType.
    if ((className == null) || (exportRoot == null) ||
        !(exportRoot instanceof ClassDiagram)) {
      return null;
    }

    return ((ClassDiagram)exportRoot).findClassByName(className);
  }

	/**
	This method will export a Primitive or DataType based upon the one specified
	*/
	public String exportDataType(String dt, AbstractModelElement ame) {
		return this.exportDataType(dt, ame, null);
	}

	/**
	This method will export a Primitive or DataType based upon the one specified
	*/
	public String exportDataType(String dt, AbstractModelElement ame,

		Element parentelement) {

		// Returns null when dt is null or is an AndroMDA profile type. Returns the class's own id
		// for a known class. Otherwise returns the id of the shared Primitive or DataType entry.
		String dtName = null;

		if (dt != null) {
			Namespace ns = (parentelement != null) ? parentelement.getNamespace() : null;
			Element e;
			// The order of checks matters. An AndroMDA profile type wins over a primitive, and a
			// primitive wins over a class of the same name. Only after those is a class in a
			// ClassDiagram root looked up, and anything still unmatched becomes a generic
			// DataType.
			if ((mode == ExportMode.AndroMDA) &&
					andromda.hasDatatype(dt)) {
				//This is a case where we must reference a predefined data type

				if (parentelement != null) {
					e = new Element("Classifier", ns);
					parentelement.addContent(e);
					e.setAttribute("href", andromda.getDatatypeHref(dt));
				}
			} else if (DataTypes.isPrimitiveType(dt)) {
				//This is the standard case for primitive data types
				//See if we have a relation for this data type.
				Element stDataType = (Element)datatypeMap.get(dt);

				if (stDataType == null) {
					//This data type hasn't been added, add it.
					dtName = ame.getNextId();

					//Create a Data Type
					stDataType = new Element("Primitive", ns);
					stDataType.setAttribute("xmi.id", dtName);
					stDataType.setAttribute("name", dt);

					//Add it to our collection of DataTypes to write to the <Content> region
					datatypeMap.put(dt, stDataType);
				} else {
					//This was already added
					dtName = stDataType.getAttributeValue("xmi.id");
				}

				if (parentelement != null) {
					e = new Element("Primitive", ns);
					parentelement.addContent(e);
					//Now, write a pointer to this data type's element
					e.setAttribute("xmi.idref", dtName);
				}
			} else {
				//Look for a class within the system.
				UMLClass c = findClassByName(dt);
				if (c != null) {
					dtName = c.getId();
					//Export the reference if necessary
					if (parentelement != null) {
						e = new Element("Class", ns);
						parentelement.addContent(e);
						//Now, write a pointer to this data type's element
						e.setAttribute("xmi.idref", dtName);
					}
				} else {
					//This is a case where we must reference a DataType (a generic container or an unknown object)
					//This is left as the "standard" fallback
					//See if we have a relation for this data type.
					Element stDataType = (Element)datatypeMap.get(dt);

					if (stDataType == null) {
						//This data type hasn't been added, add it.
						dtName = ame.getNextId();

						//Create a Data Type
						stDataType = new Element("DataType", ns);
						stDataType.setAttribute("xmi.id", dtName);
						stDataType.setAttribute("name", dt);

						//Add it to our collection of DataTypes to write to the <Content> region
						datatypeMap.put(dt, stDataType);
					} else {
						//This was already added
						dtName = stDataType.getAttributeValue("xmi.id");
					}

					if (parentelement != null) {
						e = new Element("DataType", ns);
						parentelement.addContent(e);
						//Now, write a pointer to this data type's element
						e.setAttribute("xmi.idref", dtName);
					}
				}
			}
		}

		return dtName;
	}

	public void exportOperation(Operation op, Element f) {
		if ((op == null) ||
				(f == null)) {
			return;
		}

		Namespace ns = f.getNamespace();
		Element oe = new Element("Operation", ns);
		f.addContent(oe);
		String id = op.getId();
		String name = op.getName();
		Visibility v = op.getVisibility();
		String visibility;

		// A missing visibility defaults to "protected" for operations and attributes, but to
		// "public" for classes.
		if (v == null) {
			visibility = "protected";
		} else {
			visibility = v.toString().toLowerCase();
		}

		String inActive = "false";
		String ownerScope = op.isStatic() ? "classifier" : "instance";
		boolean isQuery = op.isQuery();
		Operation.Concurrency concur = (op.getConcurrency() != null) ? op.getConcurrency() : Operation.Concurrency.Sequential;
		String concurrency = "sequential";

		switch (concur) {
		case Sequential:
			concurrency = "sequential";
			break;
		case Concurrent:
			concurrency = "concurrent";
			break;
		case Guarded:
			concurrency = "guarded";
		}

		// Operations are always written as non-root and non-leaf, while classes are always written
		// as root and leaf.
		boolean isRoot = false;
		boolean isLeaf = false;
		boolean isAbstract = op.isAbstract();

		oe.setAttribute("xmi.id", id);
		oe.setAttribute("name", name);
		oe.setAttribute("visibility", visibility);
		oe.setAttribute("isSpecification", inActive);
		oe.setAttribute("ownerScope", ownerScope);
		oe.setAttribute("isQuery", Boolean.toString(isQuery));
		oe.setAttribute("concurrency", concurrency);
		oe.setAttribute("isRoot", Boolean.toString(isRoot));
		oe.setAttribute("isLeaf", Boolean.toString(isLeaf));
		oe.setAttribute("isAbstract", Boolean.toString(isAbstract));

		//Write the parameters for the operation.
		Element bf = new Element("BehavioralFeature.parameter", ns);
		oe.addContent(bf);
		List params = op.getParameters();

		if (params != null) {
			//For each parameter, create a <Parameter> element
			for (int i = 0; i < params.size(); i++) {
				Parameter parameter = (Parameter)params.get(i);
				Element pe = new Element("Parameter", ns);
				bf.addContent(pe);
				String pId = parameter.getId();
				String pName = parameter.getName();
				boolean pIsSpec = false;
				Parameter.Direction dir = parameter.getDirection();
				String dirStr = null;

				switch (dir) {
				case In:
					dirStr = "in";
					break;
				case Out:
					dirStr = "out";
					break;
				case InOut:
					dirStr = "inout";
				}

				pe.setAttribute("xmi.id", pId);
				pe.setAttribute("name", pName);
				pe.setAttribute("isSpecification", Boolean.toString(pIsSpec));
				pe.setAttribute("kind", dirStr);

				String pType = parameter.getType();

				if (pType != null) {
					//First, we need the <Parameter.type> element
					Element typeE = new Element("Parameter.type", ns);
					pe.addContent(typeE);

					exportDataType(pType, parameter, typeE);
				}

				//Write the default value if possible
				String inParVal = parameter.getDefaultValue();

				if (inParVal != null) {
					Element e = new Element("Parameter.defaultValue", ns);
					pe.addContent(e);
					Element expr = new Element("Expression", ns);
					e.addContent(expr);
					// Default-value expression ids come from the operation, not the parameter.
					String exprId = op.getNextId();
					//Now add the expression
					expr.setAttribute("xmi.id", exprId);
					expr.setAttribute("language", "OCL");
					expr.setAttribute("body", inParVal);
				}
			}
		}

		//Add the return parameter
		//Store the <Parameter> for the return type
		//Add the <Parameter.type> to the return type <Parameter>
		String t = op.getType();

		if (t != null) {
			//Create the <Parameter> for operation return type
			Element inParE = new Element("Parameter", ns);
			bf.addContent(inParE);

			String inParId = op.getNextId();
			String inParKind = "return";

			inParE.setAttribute("xmi.id", inParId);
			inParE.setAttribute("isSpecification", "false");
			inParE.setAttribute("kind", inParKind);

			//Create the <Parameter.type> element
			Element typeE = new Element("Parameter.type", ns);
			inParE.addContent(typeE);

			exportDataType(t, op, typeE);
		}
	}

	public void exportUMLAssociation(UMLAssociation umla, Element parentelement) {
		if ((umla == null) ||
				(parentelement == null)) {
			return;
		}

		Namespace ns = parentelement.getNamespace();

		AssociationType type = umla.getType();

		ModelElement l = umla.getLeftElement();
		ModelElement r = umla.getRightElement();
		String lId = null;
		String rId = null;

		String id = umla.getId();
		// Both ends must be non-null, because their ids are read before the type is checked.
		lId = l.getId();
		rId = r.getId();

		//Generalizations and realizations are exported as <Generalization>,
		//associations between classes as <AssociationClass>; other kinds are skipped

		if ((type == AssociationType.Generalization) || (type == AssociationType.Realization)) {
			Element gen = new Element("Generalization", ns);
			gen.setAttribute("xmi.id", id);
			gen.setAttribute("isSpecification", "false");
			parentelement.addContent(gen);

			//Add the child
			Element a = new Element("Generalization.child", ns);
			gen.addContent(a);
			a.addContent(new Element("Class", ns).setAttribute("xmi.idref", lId));

			//Add the parent
			a = new Element("Generalization.parent", ns);
			gen.addContent(a);
			a.addContent(new Element("Class", ns).setAttribute("xmi.idref", rId));
		} else if (((type == AssociationType.Association) ||
				(type == AssociationType.Aggregation) || (type == AssociationType.Composition)) &&
				((l instanceof UMLClass) && (r instanceof UMLClass))) {
			//Create the AssociationClass element as a child of the parentelement
			UMLAssociationEnd leftAssociationEnd = umla.getAssociationEndLeft();

			UMLAssociationEnd rightAssociationEnd = umla.getAssociationEndRight();

			Element a = new Element("AssociationClass", ns);
			a.setAttribute("xmi.id", id);

			String assocName = umla.getName();

			if (assocName != null) {
				a.setAttribute("name", assocName);
			}

			//Add the visibility
			a.setAttribute("visibility", "public");

			parentelement.addContent(a);

			Element e = new Element("Association.connection", ns);
			a.addContent(e);

			//Create the left association end
			Element ae = handleAssociationEnd(leftAssociationEnd, ns, l.getId());
			e.addContent(ae);

			//Create the right association end
			Element rightAe = handleAssociationEnd(rightAssociationEnd, ns, r.getId());
			e.addContent(rightAe);

			// The aggregation marker always goes on the left end, and the right end is always
			// "none". For example, a Composition writes left "composite" and right "none".
			if (type == AssociationType.Association) {
				ae.setAttribute("aggregation", "none");
				rightAe.setAttribute("aggregation", "none");
			} else if (type == AssociationType.Aggregation) {
				ae.setAttribute("aggregation", "aggregate");
				rightAe.setAttribute("aggregation", "none");
			} else if (type == AssociationType.Composition) {
				ae.setAttribute("aggregation", "composite");
				rightAe.setAttribute("aggregation", "none");
			}
		}
	}

	protected Element handleAssociationEnd(UMLAssociationEnd ae, Namespace ns, String peId) {
		if (ae == null) {
			return null;
		}

		Element e = new Element("AssociationEnd", ns);

		//Find the name, id, visibility, multiplicity, participant
		if (ae != null) {
			String id = ae.getId();
			e.setAttribute("xmi.id", id);

			String name = ae.getRoleName();

			if (name != null) {
				e.setAttribute("name", name);
			}

			//Currently, visibility is not supported here. It's assumed to be public
			e.setAttribute("visibility", "public");
			e.setAttribute("isSpecification", "false");
			// Any navigability other than NonNavigable counts as navigable.
			e.setAttribute("isNavigable", Boolean.toString(ae.getNavigability() != Navigability.NonNavigable));
			String ordering = ae.isOrdered() ? "ordered" : "unordered";

			e.setAttribute("ordering", ordering);

			//Changeability is also not supported here.
			//It defaults to the default values
			// targetScope=instance, changeability=changeable
			e.setAttribute("targetScope", "instance");
			e.setAttribute("changeability", "changeable");

			//Add the multiplicity, if possible
			//First add the <AssociationEnd.multiplicity> node
			String multiplicity = Multiplicity.toString(ae.getMultiplicity());

			if (multiplicity != null) {
				Multiplicity m = Multiplicity.toMultiplicity(multiplicity);
				Element me = new Element("AssociationEnd.multiplicity", ns);
				e.addContent(me);

				Element mult = new Element("Multiplicity", ns);
				mult.setAttribute("xmi.id", ae.getNextId());
				me.addContent(mult);

				Element range = new Element("Multiplicity.range", ns);
				mult.addContent(range);

				Element r = new Element("MultiplicityRange", ns);
				range.addContent(r);
				r.setAttribute("xmi.id", ae.getNextId());

				int lower = -1;
				int upper = -1;

				if (m != null) {
					lower = m.getLower();
					upper = m.getUpper();
				}

				r.setAttribute("lower", Integer.toString(lower));
				r.setAttribute("upper", Integer.toString(upper));
			}
		}

		// The participant is referenced by the element id passed in, not by anything read from the
		// end itself.
		Element e2 = new Element("AssociationEnd.participant", ns);
		e.addContent(e2);

		Element participant = new Element("Class", ns);
		participant.setAttribute("xmi.idref", peId);
		e2.addContent(participant);

		return e;
	}
  
  public void exportActivityDiagram(ActivityDiagram ad, Element parent) {
  }
  
  public void exportSequenceDiagram(SequenceDiagram sd, Element parent) {
  }
  
  public void exportStateDiagram(StateDiagram sd, Element parent) {
  }
  
  public void exportUseCaseDiagram(UseCaseDiagram ucd, Element parent) {
  }

}
