package xj.graph2d;

import java.awt.geom.Rectangle2D;

import org.w3c.dom.Element;

import xj.graph2d.graph.AbstractGraphComponent;
import xj.graph2d.graph.AbstractGraphEdge;
import xj.graph2d.graph.AbstractGraphNode;
import xj.graph2d.graph.AbstractHyperGraphNode;
import xj.graph2d.graph.AbstractSubgraph;
import xj.graph2d.graph.Graph;
import xj.graph2d.graph.GraphComponent;
import xj.graph2d.graph.GraphConstants;
import xj.graph2d.graph.Subgraph;
import xj.graph2d.util.XMLUtil;
import xj.lang.CodeWriter;

/**
 * abstarct basic graph component shape: Node, Edge or Subgraph.
 */
public abstract class GraphComponentShape extends DrawShapeBase implements
		GraphComponent, GraphOptionsConstants {

	/**
	 * the Graph component (Node, Edge or Subgraph) instance
	 */
	protected AbstractGraphComponent comp;

	/**
	 * Clone Manager full-clone mode.
	 */
	protected boolean fullCloneMode = true;

	/**
	 * accept Label
	 */
	protected boolean acceptLabel = true;

	/**
	 * Constructor.
	 */
	protected GraphComponentShape() {
		// initComponent() dispatches to the abstract initComponent(String) before the subclass
		// constructor has run, so overriding code cannot rely on subclass field initializers.
		super();
		initComponent();
		atomic = false;
	}

	/**
	 * Constructor.
	 */
	protected GraphComponentShape(int kind) {
		super();
		// The component is chosen by kind code; a kind outside 1, 2, 4 and 8 leaves comp null.
		initComponent(kind);
		atomic = false;
	}

	/**
	 * initialize GraphComponent by kind code: 1 node, 4 hypernode, 2 edge,
	 * 8 subgraph, anything else none.
	 */
	protected void initComponent(int kind) {
		if (kind == GraphConstants.NODE) {
			comp = new AbstractGraphNode();
		} else if (kind == GraphConstants.HYPERNODE) {
			comp = new AbstractHyperGraphNode();
		} else if (kind == GraphConstants.EDGE) {
			comp = new AbstractGraphEdge();
		} else if (kind == GraphConstants.SUBGRAPH) {
			comp = new AbstractSubgraph();
		} else {
			// With comp null, every delegating accessor below does nothing or answers null, false
			// or 0, and no GraphComponent element is written to XML.
			comp = null;
		}
	}

	/**
	 * initialize Component. called by the default constructor.
	 */
	public void initComponent() {
		initComponent(null);
	}

	/**
	 * initialize Component with the given id.
	 */
	public abstract void initComponent(String id);

	/**
	 * copy data into the other shape
	 */
	public void copyTo(DrawShapeBase dst) {
		// Base fields are copied first; the graph parts below apply only when dst is also a
		// GraphComponentShape.
		super.copyTo(dst);
		if (dst instanceof GraphComponentShape) {
			final GraphComponentShape dstgc = (GraphComponentShape) dst;
			// The copy joins this shape's subgraph, but only if the copy already has a component.
			dstgc.setSubgraph(getSubgraph());
			dstgc.acceptLabel = acceptLabel;
			// register the copy with the clone manager if it is an Edge or a Node
			if (dst instanceof GraphEdgeBase) {
				// Edges are tested first and are registered without an id.
				CloneManager.addGraphEdge((GraphEdgeBase) dst);
			} else if (dst instanceof GraphNodeBase) {
				// Nodes are registered under this source shape's id, not the copy's; that id is
				// null when this shape has no component.
				CloneManager.addGraphNode(this.getId(), (GraphNodeBase) dst);
			}
		}
	}

	/*****************************************************************
	 * attributes
	 *****************************************************************
	 */

	/**
	 * get Graph Component
	 */
	public AbstractGraphComponent getGraphComponent() {
		return comp;
	}

	/**
	 * translates a role from hotspot; unknown hotspots give 0
	 */
	public static int hotspotToRole(int hotspot) {
		// Fixed table; any hotspot not listed gives 0.
		switch (hotspot) {
		case HOTSPOT_NODE_LABEL:
			return ROLE_NODE_LABEL;
		case HOTSPOT_EDGE_LABEL:
			return ROLE_EDGE_LABEL;
		case HOTSPOT_EDGE_TAIL_LABEL:
			return ROLE_EDGE_TAIL_LABEL;
		case HOTSPOT_EDGE_HEAD_LABEL:
			return ROLE_EDGE_HEAD_LABEL;
		default:
			return ROLE_DEFAULT;
		}
	}

	/*****************************************************************
	 * label
	 *****************************************************************
	 */

	/**
	 * get Label by role
	 */
	protected Label findLabel(int role) {
		DrawShape shape = findInRole(role);
		if (shape instanceof Label)
			return (Label) shape;
		else
			return null;
	}

	/**
	 * get Label by role
	 */
	public Label getLabelShape(int role) {
		return findLabel(role);
	}

	/**
	 * set label shape
	 */
	public void setLabel(int role, Label label) {
		setLabel(role, label, false);
	}

	/**
	 * set label shape with offset
	 */
	public void setLabelOffset(int role, Label label) {
		setLabel(role, label, true);
	}

	/**
	 * set label shape, either keeping its offset or positioning it
	 */
	public void setLabel(int role, Label label, boolean offsetUsed) {
		// A null label is ignored and any existing label in that role stays.
		if (label != null) {
			// remove old label
			removeLabel(role);
			// add new label
			label.setRole(role);
			// Removal comes before adding, so the role ends up holding only the new label.
			addShape(label);
			// With offsetUsed the label keeps its offset through setLabelOffset; otherwise
			// positionLabel places it.
			if (offsetUsed) {
				setLabelOffset(role);
			} else {
				positionLabel(role);
			}
		}
	}

	/**
	 * get label String
	 */
	public String getLabel(int role) {
		final Label label = findLabel(role);
		if (label != null)
			return label.getText();
		return null;
	}

	/**
	 * get Label
	 */
	public abstract Label getLabelShape();

	/**
	 * set label
	 */
	public abstract void setLabel(Label label);

	/**
	 * remove Label by role
	 */
	public abstract Label removeLabel(int role);

	/**
	 * set label offset by role
	 */
	public abstract void setLabelOffset(int role);

	/**
	 * position label by role
	 */
	public abstract void positionLabel(int role);

	/**
	 * get repaint rectangle
	 */
	public java.awt.geom.Rectangle2D getRepaintRect() {
		// Returns the framebounds object itself, so a caller that modifies it changes this shape's
		// bounds.
		return framebounds;
	}

	/*****************************************************************
	 * XML persistence
	 *****************************************************************
	 */

	/**
	 * write XML
	 */
	protected void writeXMLBase(CodeWriter writer, int indentLevel,
			String namespace, boolean childOnly) {
		// A null writer writes nothing, not even the base content.
		if (writer != null) {
			if (comp != null) {
				// The component id is written before the base content; processXMLElement reads it
				// back and passes it to initComponent.
				final String tag = getPrefixedName("GraphComponent", namespace);
				String attrs;
				attrs = XMLUtil.getXMLAttributeString("id", comp
						.getId());
				writer.println("<" + tag + ' ' + attrs + "/>");
			}
			super.writeXMLBase(writer, indentLevel, namespace, childOnly);
		}
	}

	/**
	 * process XML element derived classes can override this method to process
	 * their own element.
	 */
	protected void processXMLElement(Element element, String namespace) {
		// A null element is ignored.
		if (element == null) {
			// no op
		} else if ("GraphComponent".equals(element.getLocalName())) {
			// Matched by local name, so any namespace prefix on the element is accepted.
			String id = element.getAttribute("id");
			initComponent(id);
		} else {
			super.processXMLElement(element, namespace);
		}
	}

	/*****************************************************************
	 * GraphComponent: utilities
	 *****************************************************************
	 */

	/**
	 * whether or not this shape has a graph component.
	 */
	public boolean isGraphComponent() {
		return (comp != null);
	}

	/**
	 * whether or not this component is a Node.
	 */
	public boolean isNode() {
		// The base class answers false; isGraphComponent, not these methods, tells whether a
		// component exists.
		return false;
	}

	/**
	 * whether or not this component is a Edge.
	 */
	public boolean isEdge() {
		return false;
	}

	/**
	 * whether or not this component is a Subgraph.
	 */
	public boolean isSubgraph() {
		return false;
	}

	/**
	 * get Graph
	 */
	public Graph getGraph() {
		if (comp != null)
			return comp.getGraph();
		else
			return null;
	}

	/**
	 * get Subgraph
	 */
	public Subgraph getSubgraph() {
		if (comp != null)
			return comp.getSubgraph();
		else
			return null;
	}

	/**
	 * set Graph
	 */
	public void setGraph(Graph graph) {
		if (comp != null)
			comp.setGraph(graph);
	}

	/**
	 * set Subgraph
	 */
	public void setSubgraph(Subgraph subgraph) {
		if (comp != null)
			comp.setSubgraph(subgraph);
	}

	/**
	 * set the value of the specified GraphComponent attribute.
	 */
	public void setAttribute(String key, Object val) {
		if (comp != null)
			comp.setAttribute(key, val);
	}

	/**
	 * remove the specified GraphComponent attribute.
	 */
	public void removeAttribute(String key) {
		if (comp != null)
			comp.removeAttribute(key);
	}

	/**
	 * get the value of the specified GraphComponent attribute.
	 */
	public Object getAttribute(String key) {
		if (comp != null)
			return comp.getAttribute(key);
		else
			return null;
	}

	/**
	 * whether the specified GraphComponent attribute is set.
	 */
	public boolean hasAttribute(String key) {
		if (comp != null)
			return comp.hasAttribute(key);
		else
			return false;
	}

	/**
	 * get label
	 */
	public String getCompLabel() {
		if (comp != null)
			return comp.getLabel();
		else
			return null;
	}

	/**
	 * set label
	 */
	public void setCompLabel(String label) {
		if (comp != null)
			comp.setLabel(label);
	}

	/**
	 * get name
	 */
	public String getCompName() {
		if (comp != null)
			return comp.getName();
		else
			return null;
	}

	/**
	 * set name
	 */
	public void setCompName(String name) {
		if (comp != null)
			comp.setName(name);
	}

	/**
	 * get value
	 */
	public double getWeight() {
		// A shape without a component reports weight 0, the same as a component whose weight is 0.
		if (comp != null)
			return comp.getWeight();
		else
			return 0;
	}

	/**
	 * set value
	 */
	public void setWeight(double value) {
		if (comp != null)
			comp.setWeight(value);
	}

	/**
	 * mark this component.
	 */
	public void setMark(int kind, boolean flag) {
		if (comp != null)
			comp.setMark(kind, flag);
	}

	/**
	 * get the specified mark.
	 */
	public boolean getMark(int kind) {
		if (comp != null)
			return comp.getMark(kind);
		else
			return false;
	}

	/**
	 * set auxiliary data.
	 */
	public void setAux(Object aux) {
		if (comp != null)
			comp.setAux(aux);
	}

	/**
	 * get auxiliary data.
	 */
	public Object getAux() {
		if (comp != null)
			return comp.getAux();
		else
			return null;
	}

	/**
	 * set id
	 */
	public void setId(String id) {
		if (comp != null)
			comp.setId(id);
	}

	/**
	 * get id
	 */
	public String getId() {
		if (comp != null)
			return comp.getId();
		else
			return null;
	}

	/**
	 * is full-clone mode.
	 */
	public boolean isFullCloneMode() {
		return this.fullCloneMode;
	}

	/**
	 * set full-clone mode
	 */
	public void setFullCloneMode(boolean fullCloneMode) {
		this.fullCloneMode = fullCloneMode;
	}

	/**
	 * is Accept Label
	 */
	public boolean isAcceptLabel() {
		return this.acceptLabel;
	}

	/**
	 * set Accept Label
	 */
	public void setAcceptLabel(boolean acceptLabel) {
		this.acceptLabel = acceptLabel;
	}

} // GraphComponentShape
