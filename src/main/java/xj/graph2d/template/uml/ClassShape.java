package xj.graph2d.template.uml;

import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import org.w3c.dom.Element;

import xj.graph2d.BoxGroup;
import xj.graph2d.DrawAttr;
import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeBase;
import xj.graph2d.FontAttrEx;
import xj.graph2d.Label;
import xj.graph2d.RectangleShape;
import xj.graph2d.TextShape;
import xj.graph2d.shapes.BoxLabel;
import xj.graph2d.shapes.CompartmentalRectangleShape;
import xj.graph2d.shapes.IconShape;
import xj.graph2d.template.UMLClassDiagramTemplate;
import xj.meta.ModelElement;
import xj.model.uml.Attribute;
import xj.model.uml.Operation;
import xj.model.uml.UMLClass;
import xj.model.uml.Visibility;

/**
 * ClassShape in UML Class Diagram
 */
public class ClassShape extends CompartmentalRectangleShape {

	/** If the ClassShape is shown in the interface format.
	 */
	protected boolean _interface;

	/** If the ClassShape is shown in the abstracted class format.
	 */
	protected boolean _abstract;

	/** If the ClassShape is shown in the active class format.
	 */
	protected boolean _active;

	/** a ClassShape should show attribute compartment.
	 */
	protected boolean showAttributeCompartment = true;

	/** a ClassShape should show operation compartment.
	 */
	protected boolean showOperationCompartment = true;

	/**
	 * the compartment on a ClassShape that contains
	 * shapes of attributes.
	 */
	protected BoxLabel attrBox;

	/**
	 * the compartment on a ClassShape that contains
	 * shapes of operations.
	 */
	protected BoxLabel operBox;

	/**
	 * Basic DrawAttr of a regular class shape.
	 */
	protected DrawAttr attrClass;

	/**
	 * Basic DrawAttr of an active class shape.
	 */
	protected DrawAttr attrActiveClass;

	/**
	 * Basic DrawAttr of an abstract class shape.
	 */
	protected DrawAttr attrAbstractClass;

	/**
	 * Basic DrawAttr of an interface shape.
	 */
	protected DrawAttr attrInterface;

	/** Whether the static icons and fonts have been initialized by
	 * {@link #initStyle(Map, UMLClassDiagramTemplate)}.
	 */
	protected static boolean styleInitialized = false;

	/**
	 * Shared by all ClassShapes and replaced on every initStyle call. setAttributes and
	 * setOperations depend on it.
	 */
	protected static UMLClassDiagramTemplate template = null;

    /**
     * Default Icon of a regular class box.
     */
    protected static Icon classIcon;

    /**
     * Default Icon of a abstract class box.
     */
    protected static Icon absClassIcon;

    /**
     * Default Icon of a interface box.
     */
    protected static Icon interfaceIcon;

    /**
     * Default Icon of a public attribute
     */
    protected static Icon publicAttributeIcon;
    /**
     * Default Icon of a protected attribute
     */
    protected static Icon protectedAttributeIcon;
    /**
     * Default Icon of a private attribute
     */
    protected static Icon privateAttributeIcon;

    /**
     * Default Icon of an attribute
     */
    protected static Icon defaultAttributeIcon;

    /**
     * Default Icon of a public operation
     */
    protected static Icon publicOperationIcon;
    /**
     * Default Icon of a protected operation
     */
    protected static Icon protectedOperationIcon;
    /**
     * Default Icon of a private operation
     */
    protected static Icon privateOperationIcon;
    /**
     * Default Icon of an operation
     */
    protected static Icon defaultOperationIcon;

    /**
     * The font of regular class name label.
     */
    protected static FontAttrEx classNameFont;

    /**
     * The font of abstract class name label.
     */
    protected static FontAttrEx abstractClassNameFont;

    /**
     * The font of interface name label.
     */
    protected static FontAttrEx interfaceNameFont;

    /**
     * The font of attribute label.
     */
    protected static FontAttrEx attributeFont;

    /**
     * The font of static attribute label.
     */
    protected static FontAttrEx staticAttributeFont;

    /**
     * The font of operation label.
     */
    protected static FontAttrEx operationFont;

    /**
     * The font of static operation label.
     */
    protected static FontAttrEx staticOperationFont;

    /**
     * The font of abstract operation label.
     */
    protected static FontAttrEx abstractOperationFont;


	/** Create a UML Class Shape. */
    public ClassShape() {
    	super();
		adapter.setNumberOfHorizontalCompartmentsFixed(true);
		adapter.setScaleTopCompartment(false);
		initDrawAttr();
    }

	/** Create a UML Class Shape.
	 @param filled - if this shape is filled
	 */
    public ClassShape(boolean filled) {
    	super(filled);
		adapter.setNumberOfHorizontalCompartmentsFixed(true);
		adapter.setScaleTopCompartment(false);
		initDrawAttr();
    }

	/** Create a UML Class Shape.
	 * @param compartY - the relative offsets of the compartment lines
	 * from the top. Use <code>null</code> if no compartment is
	 * required for this shape.
	 * @param filled - if this shape is filled
	 */
    public ClassShape(float[] compartY, boolean filled, boolean gutter) {
    	super(compartY, filled, gutter);
		adapter.setNumberOfHorizontalCompartmentsFixed(true);
		adapter.setScaleTopCompartment(false);
		// Fewer than two divider offsets means no attribute or operation compartments, and both
		// flags follow that one decision.
		if (compartY!=null && compartY.length>1) {
			showAttributeCompartment = true;
			showOperationCompartment = true;
		}
		else {
			showAttributeCompartment = false;
			showOperationCompartment = false;
		}
		initDrawAttr();
	}

	/** Create a UML Class Shape.
	 * @param x: x offset of top left
	 * @param y: y offset of top left
	 * @param w: width of shape
	 * @param h: height of shape
	 */
	public ClassShape (float x, float y, float w, float h) {
		this(x, y, w, h, null);
	}

	/** Create a UML Class Shape.
	 * @param x: x offset of top left
	 * @param y: y offset of top left
	 * @param w: width of shape
	 * @param h: height of shape
	 * @param compartY - the relative offsets of the compartment lines
	 * from the top. Use <code>null</code> if no compartment is
	 * required for this shape.
	 */
	public ClassShape (float x, float y, float w, float h, float[] compartY) {
		super(x, y, w, h, compartY);
		adapter.setNumberOfHorizontalCompartmentsFixed(true);
		adapter.setScaleTopCompartment(false);
		if (compartY!=null && compartY.length>1) {
			showAttributeCompartment = true;
			showOperationCompartment = true;
		}
		else {
			showAttributeCompartment = false;
			showOperationCompartment = false;
		}
		initDrawAttr();
	}

	/** Inits the four "presentation" DrawAttrs of this shape with some basic values.
	 */
	protected void initDrawAttr() {
		// This runs after the superclass constructor, so every ClassShape ends up filled whatever
		// the filled argument was.
		setFilled(true);
		this.attrClass = new DrawAttr();
		this.attrActiveClass = new DrawAttr();
		this.attrAbstractClass = new DrawAttr();
		this.attrInterface = new DrawAttr();
		// All flags are false at construction, so attr starts as attrClass.
		setDrawAttr();
	}

	/** Set the DrawAttr basic presentation style of this shape, based on
	 * one of the four DrawAttrs created by {@link #initDrawAttr()}.
	 */
	protected void setDrawAttr() {
		// Precedence is interface, then abstract, then active, then plain class. copyTo and
		// setDrawAttr(DrawAttr) use the same order.
		if (this._interface) {
			this.attr = this.attrInterface;
		} else if (this._abstract) {
			this.attr = this.attrAbstractClass;
		} else if (this._active) {
			this.attr = this.attrActiveClass;
		} else {
			this.attr = this.attrClass;
		}
	}

	public DrawShape makeInstance() {
		// A null compartY starts the copy with both compartment flags false. copyTo then
		// overwrites them from the source. The third argument is whether comp is non-null.
		return new ClassShape(null, this.filled, this.comp != null);
	}

	public void copyTo(DrawShapeBase s) {
		super.copyTo(s);
		if (s instanceof ClassShape) {
			ClassShape cs = (ClassShape) s;
			cs._interface = _interface;
			cs._abstract = _abstract;
			cs._active = _active;
			cs.showAttributeCompartment = showAttributeCompartment;
			cs.showOperationCompartment = showOperationCompartment;
			if (attrClass!=null) {
				cs.attrClass = (DrawAttr) attrClass.clone();
			}
			if (attrInterface!=null) {
				cs.attrInterface = (DrawAttr) attrInterface.clone();
			}
			if (attrAbstractClass!=null) {
				cs.attrAbstractClass = (DrawAttr) attrAbstractClass.clone();
			}
			if (attrActiveClass!=null) {
				cs.attrActiveClass = (DrawAttr) attrActiveClass.clone();
			}
			// The copy's attr is picked from its own cloned DrawAttrs, so the copy shares no
			// presentation object with the source.
			if (cs._interface) {
				cs.attr = cs.attrInterface;
			}
			else if (cs._abstract) {
				cs.attr = cs.attrAbstractClass;
			}
			else if (cs._active) {
				cs.attr = cs.attrActiveClass;
			}
			else {
				cs.attr = cs.attrClass;
			}
		}
	}

	@Override
	protected void cloneSubshapes(DrawShapeBase s, boolean autocreate) {
		super.cloneSubshapes(s, autocreate);
		if (s instanceof ClassShape) {
			ClassShape cs = (ClassShape) s;
			// After cloning, the box references are rebound to the copy's own compartments so they
			// do not point at the source's boxes. Compartments 1 and 2 must hold BoxLabels or
			// null.
			cs.attrBox = (BoxLabel) cs.getShapeInCompartment(1);
			cs.operBox = (BoxLabel) cs.getShapeInCompartment(2);
		}
	}

	public String getNodeDisplayName() {
		return getClassName();
	}

	public String getClassName() {
		return UMLUtil.getName(this);
	}

	public void setClassName(String name) {
		setClassName(name, false, false);
	}

	/**
	 * The interface and abstract flags are set before the label is updated, and the active flag is
	 * left as it is.
	 */
	public void setClassName(String name, boolean interfaceFormat, boolean abstractFormat) {
		UMLUtil.setName(this, name);
		setInterface(interfaceFormat);
		setAbstract(abstractFormat);
		Label label = UMLUtil.getNameShape(this);
		if (label != null) {
			if (label instanceof BoxLabel) {
				BoxLabel blab = (BoxLabel) label;
				blab.getTextShape();
				// An icon is replaced only when the matching static icon is non-null. Otherwise
				// the label keeps whatever icon it had.
				if (interfaceFormat) {
					if (interfaceIcon != null) {
						blab.setIcon(interfaceIcon, "intfIcon");
					}
				} else if (abstractFormat) {
					if (absClassIcon != null) {
						blab.setIcon(absClassIcon, "classAbsIcon");
					}
				} else {
					if (classIcon != null) {
						blab.setIcon(classIcon, "classIcon");
					}
				}
				if (interfaceFormat || abstractFormat) {
					blab.setTextFontStyle(Font.BOLD | Font.ITALIC); // for interfaces and abstract classes
				} else {
					blab.setTextFontStyle(Font.BOLD);
				}
			} else if (label instanceof TextShape) {
				DrawAttr tattr = ((TextShape) label).getDrawAttr();
				if (interfaceFormat || abstractFormat) {
					tattr.setFontStyle(Font.BOLD | Font.ITALIC); // for interfaces and abstract classes
				} else {
					tattr.setFontStyle(Font.BOLD);
				}
			}
			doLayout();
		}
	}

	/**
	 * Get the stereotype of this class shape.
	 *
	 * @see #setClassStereotypes(String)
	 */
	public String getClassStereotypes() {
		return UMLUtil.getStereotypes(this);
	}

	/**
	 * Set the stereotype of this class shape.
	 *
	 * @see #getClassStereotypes()
	 */
	public void setClassStereotypes(String s) {
		UMLUtil.setStereotypes(this, s);
	}

	/**
	 * Returns null when there is no template rectangle or its text is null. Otherwise the text is
	 * returned trimmed.
	 */
	public String getTemplates() {
		DrawShape templs = findTemplateShape();
		String teps = null;
		if (templs instanceof RectangleShape) {
			TextShape ts = (TextShape) ((RectangleShape) templs).getLabelShape();
			teps = ts.getText();
			if (teps != null) {
				teps = teps.trim();
			}
		}
		return teps;
	}

	public void setTemplates(String s) {
		TextShape ts = null;
		DrawShape templs = findTemplateShape();
		if (templs instanceof RectangleShape) {
			ts = (TextShape) ((RectangleShape) templs).getLabelShape();
			if (ts != null) {
				ts.setText(s);
				ts.doLayout();
				templs.doLayout();
				templs.setVisible(true);
			}
			// A null or empty string clears the text and hides the template box that was just made
			// visible above.
			if (s == null || s.length() == 0) {
				ts.setText(null);
				templs.setVisible(false);
			}
			doLayout();
		}
	}

	/** Gets a list of the attributes in the shape.
	 */
	public List<Attribute> getAttributes() {
		// Returns null when compartment 1 is not a BoxLabel, and an empty list when it has no
		// non-blank entries. An entry that already carries an Attribute model is re-parsed into
		// that model. An entry whose parse yields null is dropped.
		DrawShape attrs = this.getShapeInCompartment(1);
		if (attrs instanceof BoxLabel) {
			List<Attribute> list = new ArrayList<Attribute>();
			for (Iterator iter = ((BoxLabel) attrs).allShapes(); iter.hasNext(); ) {
				Object _item = iter.next();
				if (_item instanceof Label) {
					Label labelshape = (Label) _item;
					String entry = labelshape.getText();
					if (entry != null && entry.length() > 0) {
						Attribute model = null;
						ModelElement modelEl = ((DrawShape) _item).getModel();
						if (modelEl instanceof Attribute) {
							model = (Attribute) modelEl;
						}
						if (model == null) {
							model = Attribute.makeAttribute(entry);
						}
						else {
							model = Attribute.makeAttribute(model, entry);
						}
						if (model != null) {
							list.add(model);
						}
					}
				}
				else if (_item instanceof TextShape) {
				}
			}
			return list;
		}
		return null;
	}

	/** Gets a list of the operations in the shape.
	 */
	public List<Operation> getOperations () {
		// Same rules as getAttributes, applied to compartment 2 and Operation models.
		DrawShape opers = this.getShapeInCompartment(2);
		if (opers instanceof BoxLabel) {
			List<Operation> list = new ArrayList<Operation>();
			for (Iterator iter = ((BoxLabel) opers).allShapes(); iter.hasNext(); ) {
				Object _item = iter.next();
				if (_item instanceof Label) {
					Label labelshape = (Label) _item;
					String entry = labelshape.getText();
					if (entry != null && entry.length() > 0) {
						Operation o = null;
						ModelElement modelEl = ((DrawShape) _item).getModel();
						if (modelEl instanceof Operation) {
							o = (Operation) modelEl;
						}
						if (o == null) {
							o = Operation.makeOperation(entry);
						}
						else {
							o = Operation.makeOperation(o, entry);
						}
						if (o != null) {
							list.add(o);
						}
					}
				}
				else if (_item instanceof TextShape) {
				}
			}
			return list;
		}
		return null;
	}

	/** Sets the UML attributes in the compartments.
	 * @param attrs a List of Attributes describing the shape
	 */
	public void setAttributes (List<Attribute> attrs) {
		// The static template must have been set through initStyle before this runs. Old entries
		// are always removed first, so repeated calls do not accumulate.
		DrawShape shape1 = this.getShapeInCompartment(1);
		BoxLabel attrshape = null;
		if (shape1 instanceof BoxGroup) {
			BoxGroup attrgroup = (BoxGroup) shape1;
			attrgroup.removeAllShapes(); // remove old contents
			if (attrs != null && attrs.size() > 0) { // replace shapes based on attrs list
				for (Iterator<Attribute> i = attrs.iterator(); i.hasNext(); ) {
					Attribute a = i.next();
					String fontKey = "template.UMLClassDiagram.Attribute.font";
					String colorKey = "template.UMLClassDiagram.Attribute.color";
					// Static attributes take their font and color from the StaticAttribute keys.
					if (a.isStatic()) {
						fontKey = "template.UMLClassDiagram.StaticAttribute.font";
						colorKey = "template.UMLClassDiagram.StaticAttribute.color";
					}
					TextShape astr = template.makeContentText(a.toString(true, true), "attribute", false, fontKey, colorKey);
					astr.setDisplayName("Attribute");
					BoxLabel itemShape = null;
					Icon icon = null;
					String loc = null;

					Visibility vi = a.getVisibility();
					// Icons are used only when the visibility is known and the template asks for
					// icons. The model then goes on the BoxLabel wrapper, otherwise on the text
					// itself. An icon may be null if the style map lacked it.
					if (vi!=null && template.useIconInLabel()) {
						switch (vi) {
							case Private:
								icon = privateAttributeIcon;
								loc = "privateAttributeIcon";
								break;
							case Protected:
								icon = protectedAttributeIcon;
								loc = "protectedAttributeIcon";
								break;
							case Public:
								icon = publicAttributeIcon;
								loc = "publicAttributeIcon";
								break;
							default:
								icon = defaultAttributeIcon;
								loc = "defaultAttributeIcon";
								break;
						}
						itemShape = new BoxLabel(new IconShape(icon, loc), astr);
						itemShape.setDetachable(false);
						itemShape.setScalable(false);
						itemShape.setMovable(false);
						itemShape.setModel(a);
						attrgroup.addShape(itemShape);
					}
					else {
						astr.setModel(a);
						attrgroup.addShape(astr);
					}
				}
			} else // pass in a default text shape which is empty
			{
				TextShape blanktext = template.makeContentText(null, "attribute", false,
					"template.UMLClassDiagram.Attribute.font", "template.UMLClassDiagram.Attribute.color");
				if (template.useIconInLabel()) {
					Icon icon = defaultAttributeIcon;
					String loc = "defaultAttributeIcon";
					attrshape = new BoxLabel(new IconShape(icon, loc), blanktext);
					attrshape.setDetachable(false);
					attrshape.setScalable(false);
					attrshape.setMovable(false);
					attrgroup.addShape(attrshape);
				}
				else {
					attrgroup.addShape(blanktext);
				}
			}
			attrgroup.doLayout();
		}
		doLayout();
	}

	/** Sets the UML operations in the compartments.
	 * @param opers a List of Operations describing the shape
	 */
	public void setOperations (List<Operation> opers) {
		DrawShape shape2 = this.getShapeInCompartment(2);
		BoxLabel operSh = null;
		if (shape2 instanceof BoxGroup) {
			BoxGroup operGroup = (BoxGroup) shape2;
			operGroup.removeAllShapes(); // remove old contents
			if (opers != null && opers.size() > 0) {
				for (Iterator<Operation> i = opers.iterator(); i.hasNext(); ) {
					Operation o = i.next();
					String fontKey = "template.UMLClassDiagram.Operation.font";
					String colorKey = "template.UMLClassDiagram.Operation.color";
					// Static takes precedence over abstract when choosing the font and color keys.
					if (o.isStatic()) {
						fontKey = "template.UMLClassDiagram.StaticOperation.font";
						colorKey = "template.UMLClassDiagram.StaticOperation.color";
					} else if (o.isAbstract()) {
						fontKey = "template.UMLClassDiagram.AbstractOperation.font";
						colorKey = "template.UMLClassDiagram.AbstractOperation.color";
					}
					TextShape ts = template.makeContentText(o.toString(true), "operation", false, fontKey, colorKey);
					ts.setDisplayName("Operation");
					BoxLabel itemShape = null;
					Icon icon = null;
					String loc = null;

					Visibility vi = o.getVisibility();
					if (vi!=null && template.useIconInLabel()) {
						switch (vi) {
							case Private:
								icon = privateOperationIcon;
								loc = "privateOperationIcon";
								break;
							case Protected:
								icon = protectedOperationIcon;
								loc = "protectedOperationIcon";
								break;
							case Public:
								icon = publicOperationIcon;
								loc = "publicOperationIcon";
								break;
							default:
								icon = defaultOperationIcon;
								loc = "defaultOperationIcon";
								break;
						}
						itemShape = new BoxLabel(new IconShape(icon, loc), ts);
						itemShape.setDetachable(false);
						itemShape.setScalable(false);
						itemShape.setMovable(false);
						itemShape.setModel(o);
						operGroup.addShape(itemShape);
					}
					else {
						ts.setModel(o);
						operGroup.addShape(ts);
					}
				}
			} else {
				TextShape blanktext = template.makeContentText(null, "operation", false,
					"template.UMLClassDiagram.Operation.font", "template.UMLClassDiagram.Operation.color");
				if (template.useIconInLabel()) {
					Icon icon = defaultOperationIcon;
					String loc = "defaultOperationIcon";
					operSh = new BoxLabel(new IconShape(icon, loc), blanktext);
					operSh.setDetachable(false);
					operSh.setScalable(false);
					operSh.setMovable(false);
					operGroup.addShape(operSh);
				}
				else {
					operGroup.addShape(blanktext);
				}
			}
			operGroup.doLayout();
		}
		doLayout();
	}

	/** Initializes a class shape's header compartment.
	 */
	public void initClassHeader(Label labshape, Label stereShape) {
		UMLUtil.initHeader(this, labshape, stereShape);

	}

	/** Initializes a class shape's attribute and operation compartments.
	 * @param newattr - a box label, or null
	 * @param newoper - a box label, or null
	 */
	public void initAttributeOperation(BoxLabel newattr, BoxLabel newoper) {
		// Either box may be null. Only non-null boxes are placed, and each one's visibility
		// follows its compartment flag.
		attrBox = newattr;
		operBox = newoper;
		getNumberOfHorizontalCompartments();
		if (attrBox != null) {
			attrBox.setDisplayName("Attributes");
			setShapeInCompartment(attrBox, 1);
			attrBox.setVisible(showAttributeCompartment);
		}
		if (operBox != null) {
			operBox.setDisplayName("Operations");
			setShapeInCompartment(operBox, 2);
			operBox.setVisible(showOperationCompartment);
		}
		doLayout();
	}

	// -- Compartment functions.
	public void showAttributeOperationCompartments() {
		// Layout changes only when the shape has just the header compartment, but both flags are
		// set to true either way.
		int c = getNumberOfHorizontalCompartments();
		if (c == 1) {
			float h =  getShapeHeight();
			float[] compartY = null;
			if (attrBox != null && operBox != null) {
				attrBox.setVisible(true);
				operBox.setVisible(true);
				float attrh = attrBox.getShapeHeight() + 10; // 10 gives some margin
				float operh = operBox.getShapeHeight() + 10;

				float totalh = h + attrh + operh;
				// The header keeps its current height h while the shape grows by attrh + operh.
				// For example, h = 30 with box heights 40 and 20 gives attrh = 50, operh = 30 and
				// totalh = 110, so the dividers are 30/110 ≈ 0.27 and 50/110 ≈ 0.45.
				compartY = new float[]{h / totalh, attrh / totalh}; // makes height "explicit", pct of total h
				moveEnd2(0, attrh + operh);
			} else {
				// With no boxes to measure, the height becomes 5h (grown by h*4), so the first
				// divider at 0.2 still leaves the header h tall. For example, h = 20 gives a total
				// of 100 with the divider at 20.
				compartY = new float[]{0.2f, 0.4f}; // makes height "explicit", pct of total h
				moveEnd2(0, h*4);
			}
			setHorizontalDividers(compartY);
			if (attrBox != null) {
				setShapeInCompartment(attrBox, 1);
			}
			if (operBox != null) {
				setShapeInCompartment(operBox, 2);
			}
			fitCompartments();
			doLayout();
		}
		showAttributeCompartment = true;
		showOperationCompartment = true;
	}

	/**
	 * Shifts the end pt of the main shape to accomodate
	 * the size change that may be exhibited accomodating the
	 * actual x and y sizes of the compartments, if the current size
	 * of the main shape allows them to be shown.
	 * @see #fitCompartments(boolean)
	 */
	public void fitCompartments() {
		fitCompartments(true);
	}

	/**
	 * Shifts the end pt of the main shape to accomodate
	 * the size change that may be exhibited accomodating the
	 * actual x and y sizes of the compartments, if the current size
	 * of the main shape allows them to be shown.
	 * @param allowShrinkX true if we can shrink the shape horizontal width on fit
	 */
	public void fitCompartments(boolean allowShrinkX) {
		// get sizes of compartments
		// adjust compartments as necessary, for example, for box labels
		// shift value accordingly.
		arrangeShapes();
		int c = getNumberOfHorizontalCompartments();
		float origh = getShapeHeight();
		float totalh = origh;
		float totalw = getShapeWidth();
		float header_y = 10;
		float attr_y = 10;
		float oper_y = 10;
		float max_x = 10;
		float min_x = totalw;
		BoxLabel header = (BoxLabel) getLabelShape(ROLE_NODE_TITLE_LABEL);
		if (header != null) {
			header_y = header.getShapeHeight() + 10;
			max_x = header.getShapeWidth() + 10; // 10 gives some margin
		}
		// With only the header compartment, the height collapses to the header height plus margin.
		if (c == 1) {
			min_x = max_x;
			totalh = header_y;
		} else if (c == 3) {
			if (attrBox != null && operBox != null) {
				// Both compartments are rebuilt from the UMLClass model on every fit. Any text
				// typed into the boxes is replaced by the model's current attributes and
				// operations.
				ModelElement me = getModel();
				if (me instanceof UMLClass) {
					UMLClass umlc = (UMLClass) me;
					this.setAttributes(umlc.getAttributes());
					this.setOperations(umlc.getOperations());
				}
				attr_y = attrBox.getShapeHeight() + 10; // 10 gives some margin
				float attr_x = attrBox.getShapeWidth() + 10;
				oper_y = operBox.getShapeHeight() + 10;
				float oper_x = operBox.getShapeWidth() + 10;
				totalh = header_y + attr_y + oper_y;
				min_x = max_x;
				min_x = Math.max(min_x, attr_x);
				min_x = Math.max(min_x, oper_x);
			}
			// Both dividers are fractions of the new total height. For example, header 30,
			// attributes 50 and operations 30, each plus the 10 margin, give totalh = 140 and
			// dividers 40/140 ≈ 0.29 and 60/140 ≈ 0.43. Without both boxes, totalh stays at the
			// original height and the 10 defaults are divided by it.
			float h = header_y / totalh;
			attr_y = attr_y / totalh;
			setHorizontalDividers(new float[]{h, attr_y});
		}
		// The gutter is counted on both sides, so the minimum width grows by twice its width.
		if (showVerticalGutter) {
			min_x += (float) (gutterWidth * 2);
		}
		// When allowShrinkX is true, a negative difference is dropped so the width only grows.
		// When it is false, the width is set to min_x even if that is narrower.
		float xdiff = min_x - totalw;
		if (allowShrinkX && xdiff < 0) {
			xdiff = 0.0f;
		}
		moveEnd2(xdiff, totalh - origh);
		doLayout();
	}

	public void hideAttributeOperationCompartments() {
		int c = getNumberOfHorizontalCompartments();
		if (c > 1) {
			// The removed boxes are kept in attrBox and operBox so
			// showAttributeOperationCompartments can put them back. Both compartments must hold
			// BoxLabels here, or the cast and setVisible calls fail.
			attrBox = (BoxLabel) removeShapeInCompartment(1);
			operBox = (BoxLabel) removeShapeInCompartment(2);
			attrBox.setVisible(false);
			operBox.setVisible(false);
			// Height is cut back to the header only. For example, h = 100 with the first divider
			// at 0.3 shrinks by 70, leaving 30.
			float h = getShapeHeight();
			float[] compartMap = getHorizontalDividers();
			float diff = 0.0f;
			if (compartMap != null) {
				diff = -h * (1.0f - compartMap[0]);
			}
			setHorizontalDividers(null);
			moveEnd2(0, diff);
			doLayout();
		}
		showAttributeCompartment = false;
		showOperationCompartment = false;
	}

	/** Whether the attribute compartment is set to be shown.
	 *
	 * @return boolean true if the attribute compartment is shown
	 */
	public boolean isShowAttributeCompartment() {
		return showAttributeCompartment;
	}

	/** Whether the operation compartment is set to be shown.
	 *
	 * @return boolean true if the operation compartment is shown
	 */
	public boolean isShowOperationCompartment() {
		return showOperationCompartment;
	}

	public String toString() {
		return "ClassShape " + getClassName();
	}

	@Override
	protected Map<String, Object> getXMLAttributes() {
		Map<String, Object> m = super.getXMLAttributes();
		if (m == null) {
			m = new HashMap<String, Object>();
		}
		// Both flags are written so processXMLAttributes can restore them.
		m.put("showAttribute", showAttributeCompartment);
		m.put("showOperation", showOperationCompartment);
		return m;
	}

	@Override
	protected void processXMLAttributes(Element e) {
		// A null element returns before the superclass reads anything.
		if (e == null) {
			return;
		}
		super.processXMLAttributes(e);
		// Boolean.valueOf reads any value other than "true", ignoring case, as false.
		showAttributeCompartment = Boolean.valueOf(e.getAttribute("showAttribute"));
		showOperationCompartment = Boolean.valueOf(e.getAttribute("showOperation"));
		// Only the attribute flag is tested, and both boxes are removed when it is off.
		if (!showAttributeCompartment) {
			attrBox = (BoxLabel) removeShapeInCompartment(1);
			operBox = (BoxLabel) removeShapeInCompartment(2);
			attrBox.setVisible(false);
			operBox.setVisible(false);
		}
	}

	/** Refreshes the attribute and operation box references
	 *  from the compartments that are shown.
	 */
	public void arrangeShapes() {
		// Only boxes in shown compartments are refreshed. Hidden boxes keep the references saved
		// when they were removed.
		if (this.showAttributeCompartment) {
			attrBox = (BoxLabel) this.getShapeInCompartment(1);
		}
		if (this.showOperationCompartment) {
			operBox = (BoxLabel) this.getShapeInCompartment(2);
		}
	}

	public boolean isInterface() {
		return this._interface;
	}

	public void setInterface(boolean intface) {
		this._interface = intface;
		setDrawAttr(); // note this may change presentation but nothing more
	}

	public boolean isAbstract() {
		return this._abstract;
	}

	public void setAbstract(boolean abs) {
		this._abstract = abs;
		setDrawAttr(); // note this may change presentation but nothing more
	}

	public boolean isActive() {
		return this._active;
	}

	public void setActive(boolean active) {
		this._active = active;
		// The active format also switches the vertical gutter on or off.
		this.setShowVerticalGutter(active);
		setDrawAttr(); // note this may change presentation but nothing more
	}

	/** We override to keep the DrawAttr of the current
	 * presentation format in sync with the attr object.
	 */
	public void setDrawAttr(DrawAttr dattr) {
		// The given DrawAttr is stored in the slot for the current format, so switching formats
		// away and back returns to it.
		this.attr = dattr;
		if (this._interface) {
			attrInterface = dattr;
		} else if (this._abstract) {
			attrAbstractClass = dattr;
		} else if (this._active) {
			attrActiveClass = dattr;
		} else {
			attrClass = dattr;
		}
	}

	/**
	 * @return Returns the attrClass.
	 */
	public DrawAttr getDrawAttrClass() {
		return attrClass;
	}

	/**
	 * @param attrWhenClass The attrClass to set.
	 */
	public void setDrawAttrClass(DrawAttr attrWhenClass) {
		// This does not update attr. The new value takes effect at the next format change through
		// setDrawAttr().
		this.attrClass = attrWhenClass;
	}

	/**
	 * @return Returns the attrActiveClass.
	 */
	public DrawAttr getDrawAttrActiveClass() {
		return attrActiveClass;
	}

	/**
	 * @param attrWhenActiveClass The attrActiveClass to set.
	 */
	public void setDrawAttrActiveClass(DrawAttr attrWhenActiveClass) {
		this.attrActiveClass = attrWhenActiveClass;
	}

	/**
	 * @return Returns the attrAbstractClass.
	 */
	public DrawAttr getDrawAttrAbstractClass() {
		return attrAbstractClass;
	}

	/**
	 * @param attrWhenAbstractClass The attrAbstractClass to set.
	 */
	public void setDrawAttrAbstractClass(DrawAttr attrWhenAbstractClass) {
		this.attrAbstractClass = attrWhenAbstractClass;
	}

	/**
	 * @return Returns the attrInterface.
	 */
	public DrawAttr getDrawAttrInterface() {
		return attrInterface;
	}

	/**
	 * @param attrInterface The attrInterface to set.
	 */
	public void setDrawAttInterfacer(DrawAttr attrInterface) {
		this.attrInterface = attrInterface;
	}

	/**
	 * Initializes the static icons and fonts of this class via the given style map.
	 * @param style - the given style map of icons, can be null
	 * @param t - the template given to control the default fonts and styles
	 */
	public static void initStyle(Map style, UMLClassDiagramTemplate t) {
		// The template is replaced on every call, but icons and fonts load only on the first call,
		// and later style maps are ignored. Keys missing from the map leave their icons null. The
		// flag is set even when both arguments are null.
		template = t;
		if (!styleInitialized) {
			if (style != null) {
				classIcon = (Icon) style.get("classIcon");
				absClassIcon = (Icon) style.get("classAbsIcon");
				interfaceIcon = (Icon) style.get("intfIcon");
				publicAttributeIcon = (Icon) style.get("publicAttributeIcon");
				protectedAttributeIcon = (Icon) style.get("protectedAttributeIcon");
				privateAttributeIcon = (Icon) style.get("privateAttributeIcon");
				defaultAttributeIcon = (Icon) style.get("defaultAttributeIcon");
				publicOperationIcon = (Icon) style.get("publicOperationIcon");
				protectedOperationIcon = (Icon) style.get("protectedOperationIcon");
				privateOperationIcon = (Icon) style.get("privateOperationIcon");
				defaultOperationIcon = (Icon) style.get("defaultOperationIcon");
			}
			if (t != null) {
				classNameFont = t.getFontAttr("template.UMLClassDiagram.ClassName.font");
				abstractClassNameFont = t.getFontAttr("template.UMLClassDiagram.AbstractClassName.font");
				interfaceNameFont = t.getFontAttr("template.UMLClassDiagram.InterfaceName.font");
				attributeFont = t.getFontAttr("template.UMLClassDiagram.Attribute.font");
				staticAttributeFont = t.getFontAttr("template.UMLClassDiagram.StaticAttribute.font");
				operationFont = t.getFontAttr("template.UMLClassDiagram.Operation.font");
				staticOperationFont = t.getFontAttr("template.UMLClassDiagram.StaticOperation.font");
				abstractOperationFont = t.getFontAttr("template.UMLClassDiagram.AbstractOperation.font");
			}
			styleInitialized = true;
		}
	}
}
