package xj.graph2d;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import xj.graph2d.util.XMLUtil;

/**
 * Builds shapes from the XML that DrawShapeBase.writeXML writes; DrawShapeBase.makeShapeFromXML
 * hands every element to the shared instance.
 *
 * The element name is the simple class name of the shape. A shape that was placed from a
 * template (it has a Template child) is cloned from the template's prototype in the
 * DrawShapeFactory, so it gets back what the XML does not hold: its model listener, its extra
 * draw attributes and, for atomic shapes, its subshapes. Any other shape is made from its class.
 * The shape then reads its own attributes and children through setAttrFromXML, which calls
 * makeShapeFromXML again for its subshapes. Graph nodes and edges are linked afterwards by the
 * document, from the Graph section and the ids of the GraphComponent elements.
 */
public class DrawShapeXMLBuilder {

    /**
     * Packages of the shape classes, searched in this order for the class named by an element.
     */
    protected static final String[] SHAPE_PACKAGES = {
        "xj.graph2d", "xj.graph2d.shapes", "xj.graph2d.template.uml"
    };

    /**
     * Shape classes found so far, by element name.
     */
    protected Map<String, Class<? extends DrawShapeBase>> classMap =
        new HashMap<String, Class<? extends DrawShapeBase>>();

    public DrawShapeXMLBuilder() {
    }

    /**
     * Creates a shape from its element and restores it.
     *
     * @param elem the shape element
     * @param ns null reads child elements of any namespace, otherwise only those of this one
     * @return the shape, or null when the element names no shape class that can be made
     */
    public DrawShapeBase buildShape(Element elem, String ns) {
        if (elem == null) return null;
        String elementName = elem.getLocalName();
        String templateName = XMLUtil.getTextChildNodeValue(getChild(elem, "Template", ns));
        DrawShapeBase shape = null;
        if (templateName != null) {
            shape = makeFromTemplate(elementName, templateName, elem, ns);
        }
        boolean fromTemplate = (shape != null);
        if (shape == null) {
            shape = makeFromClass(elementName, elem, ns);
        }
        if (shape != null) {
            shape.setAttrFromXML(elem, ns);
            // The template name is set only after reading when there is no prototype, so that
            // an atomic shape keeps the subshapes stored with it.
            if (!fromTemplate) {
                shape.setTemplateName(templateName);
            }
        }
        return shape;
    }

    /**
     * Clones the factory prototype registered under the template name, when it is of the
     * element's class. The clone carries the template name, so an atomic clone keeps its own
     * subshapes and ignores the stored ones. A clone that is not atomic reads the stored
     * subshapes, so the subshapes they would duplicate are removed first: those without a role
     * and those in a stored role. Labels of a graph component stay, since setBaseAttrFromXML
     * replaces them by role, and until then processXMLAttributes may still use them (ClassShape
     * takes its hidden compartments out).
     */
    protected DrawShapeBase makeFromTemplate(String elementName, String templateName,
                                             Element elem, String ns) {
        DrawShapeFactory factory = DrawShapeFactory.getInstance();
        DrawShapeBase proto = factory.getPrototype(templateName);
        if (proto == null || !proto.getClass().getSimpleName().equals(elementName)) {
            return null;
        }
        DrawShapeBase shape = factory.makeShape(templateName);
        if (shape != null && !shape.isAtomic()) {
            Element subShapes = getChild(elem, "SubShapes", ns);
            List<DrawShape> list = shape.getShapes();
            if (subShapes != null && list != null) {
                Set<Integer> storedRoles = new HashSet<Integer>();
                for (Node n = subShapes.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (isElement(n, null, ns)) {
                        storedRoles.add(getRole((Element) n, ns));
                    }
                }
                boolean labelsByRole = (shape instanceof GraphComponentShape);
                for (DrawShape s : new ArrayList<DrawShape>(list)) {
                    int role = s.getRole();
                    if (role < 0 ||
                        (storedRoles.contains(role) && !(labelsByRole && s instanceof Label))) {
                        shape.removeShape(s);
                    }
                }
            }
        }
        return shape;
    }

    /**
     * Makes a new shape of the class the element names, with its no-argument constructor.
     * Classes without one (the self loops) are made with their boolean constructor, which tells
     * whether the shape is a graph component.
     */
    protected DrawShapeBase makeFromClass(String elementName, Element elem, String ns) {
        Class<? extends DrawShapeBase> cls = findShapeClass(elementName);
        if (cls == null) {
            System.err.println("DrawShapeXMLBuilder: no shape class for element " + elementName);
            return null;
        }
        try {
            try {
                return cls.getConstructor().newInstance();
            }
            catch (NoSuchMethodException ex) {
                boolean comp = (getChild(elem, "GraphComponent", ns) != null);
                return cls.getConstructor(boolean.class).newInstance(comp);
            }
        }
        catch (ReflectiveOperationException ex) {
            System.err.println("DrawShapeXMLBuilder: unable to instantiate " + cls.getName() + ": " + ex);
            return null;
        }
    }

    /**
     * @return the concrete DrawShapeBase subclass of that simple name, or null
     */
    protected Class<? extends DrawShapeBase> findShapeClass(String elementName) {
        Class<? extends DrawShapeBase> cls = classMap.get(elementName);
        if (cls == null && elementName != null) {
            for (String pkg : SHAPE_PACKAGES) {
                try {
                    Class<?> c = Class.forName(pkg + '.' + elementName);
                    if (DrawShapeBase.class.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers())) {
                        cls = c.asSubclass(DrawShapeBase.class);
                        classMap.put(elementName, cls);
                        break;
                    }
                }
                catch (ClassNotFoundException ex) { }
            }
        }
        return cls;
    }

    /**
     * @return the role stored in the shape element's Role child, or -1 for none, as
     * setBaseAttrFromXML reads it
     */
    protected static int getRole(Element elem, String ns) {
        Element roleElem = getChild(elem, "Role", ns);
        if (roleElem != null) {
            try {
                int role = Integer.parseInt(roleElem.getAttribute("role"));
                if (role >= 0) return role;
            }
            catch (NumberFormatException ex) { }
        }
        return -1;
    }

    /**
     * @return the first child element of that local name, matching the namespace the way
     * setBaseAttrFromXML does, or null
     */
    protected static Element getChild(Element elem, String localName, String ns) {
        for (Node n = elem.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (isElement(n, localName, ns)) {
                return (Element) n;
            }
        }
        return null;
    }

    /**
     * A null localName matches any element; a null ns matches any namespace.
     */
    protected static boolean isElement(Node n, String localName, String ns) {
        return n.getNodeType() == Node.ELEMENT_NODE &&
            (localName == null || localName.equals(n.getLocalName())) &&
            (ns == null || ns.equals(n.getNamespaceURI()));
    }
}
