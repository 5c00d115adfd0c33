package xj.graph2d.tree;

import javax.swing.tree.DefaultMutableTreeNode;

import xj.graph2d.DrawShape;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.Group;
import xj.graph2d.TextShape;
import xj.graph2d.app.Main;
import xj.graph2d.graph.GraphNode;
import xj.graph2d.shapes.BoxLabel;
import xj.gui.TreeNodeToolTips;

/** 
 * A node in the document tree, denoting a single DrawShape. Under the shape,
 * sub-tree nodes may exist (depending on the type of shape, i.e. group and
 * hypergraphs).
 */
@SuppressWarnings("serial") public class DrawShapeTreeNode 
	extends DefaultMutableTreeNode
	implements TreeNodeToolTips 
{
    protected DrawShape shape;
    
    public DrawShapeTreeNode( DrawShape shape ) {
    	super();
    	this.shape = shape;
    }
	
	/**
	 * Label rules: use the display name if set. Otherwise use the template title resource
	 * "template.<name>.title", or failing that the text after the last dot of the template name.
	 * The plain shape name is used only when there is no template name. Returns null for a null
	 * shape.
	 */
	public String toString() {
		if( shape != null ) {
			String name = shape.getDisplayName();
			if( name == null ) {
				String templateName = shape.getTemplateName();
				if( templateName != null ) {
					name = Main.getResourceManager().getResourceString( "template." + templateName + ".title" );
					if( name == null ) {
						// For example, "a.b.Node" gives "Node". A template name with no dot leaves
						// the name null, and it becomes "" below.
						int pos = templateName.lastIndexOf(".");
						if( pos >= 0 ) {
							name = templateName.substring( pos + 1 );
						}
					}
				} else {
					name = shape.getName();
				}
			}
			// Makes the name non-null so the type-specific suffixes below never print "null".
			if( name == null ) name = "";
			if( shape instanceof TextShape ) {
				TextShape textShape = (TextShape)shape;
				String s = textShape.getWholeString();
				if( s == null ) s = "";
				name += " \"" + s + "\"";
				return name;
			} else if( shape instanceof BoxLabel ) {
				return name;
			} else if( shape instanceof Group ) {
				return name;
			} else if( shape instanceof GraphNodeBase ) {
				GraphNodeBase node = (GraphNodeBase)shape;
				String s = node.getNodeDisplayName();
				if( s != null ) {
					s = s.trim();
					if( s.length() > 0 ) {
						name += ": " + s;
					}
				}
				return name;
			} else if( shape instanceof GraphEdgeBase ) {
				GraphEdgeBase edge = (GraphEdgeBase)shape;
				String s = name + ": ";
				String label = edge.getEdgeDisplayName();
				if( label != null ) {
					label = label.trim();
					if( label.length() > 0 ) {
						s += label + " ";
					}
				}
				// "-" marks a missing endpoint. "?" marks an endpoint that is not a GraphNodeBase
				// or has neither a display name nor a template name.
				label = "-";
				GraphNode from = edge.getSource();
				if( from != null ) {
					label = null;
					if( from instanceof GraphNodeBase ) {
						GraphNodeBase node = (GraphNodeBase)from;
						String s2 = node.getNodeDisplayName();
						if( s2 != null ) {
							s2 = s2.trim();
							if( s2.length() > 0 ) {
								label = s2;
							}
						}
						if( label == null ) {
							label = getTemplateDisplayname( node );
						}
					}
					if( label == null ) label = "?";
				}
				// For example, an edge named "Link" labelled "uses" from A to an unnamed node
				// gives "Link: uses (A, ?)".
				name = s + "(" + label;
				name += ", ";
				label = "-";
				GraphNode to = edge.getDestination();
				if( to != null ) {
					label = null;
					if( to instanceof GraphNodeBase ) {
						GraphNodeBase node = (GraphNodeBase)to;
						String s2 = node.getNodeDisplayName();
						if( s2 != null ) {
							s2 = s2.trim();
							if( s2.length() > 0 ) {
								label = s2;
							}
						}
						if( label == null ) {
							label = getTemplateDisplayname( node );
						}
					}
					if( label == null ) label = "?";
				}
				name += label + ")";
				return name;
			} else {
				return name + " " + shape.getBoundsString();
			}
		} else {
			return null;
		}
	}
	
	/**
	 * @return contained DrawShape
	 */
	public DrawShape getShape() {
		return shape;
	}
	
	/**
	 * Tooltips for tree nodes.
	 */
	public String getTip() {
		// A text shape's tip is only its quoted text, without the name prefix toString adds.
		if( shape instanceof TextShape ) {
			TextShape textShape = (TextShape)shape;
			String s = textShape.getString();
			s = "\"" + s + "\"";
			return s;
		} else {
			return toString();
		}
	}
	
	/**
	 * Looks for a resource key "template.X.title" where X is the template
	 * name associated with the provided shape. This String resource is the
	 * template display-name; without it, the last part of the template name
	 * after a dot is used.
	 * @param shape the shape to look-up; can be null.
	 * @return display-name, or null when not available.
	 */
	protected static String getTemplateDisplayname( DrawShape shape ) {
		String name = null;
		if( shape != null ) {
			String templateName = shape.getTemplateName();
			if( templateName != null ) {
				name = Main.getResourceManager().getResourceString( "template." + templateName + ".title" );
				if( name == null ) {
					int pos = templateName.lastIndexOf(".");
					if( pos >= 0 ) {
						name = templateName.substring( pos + 1 );
					}
				}
			}
		}
		return name;
	}
    
}
