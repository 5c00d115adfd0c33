package xj.graph2d.graph;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** 

A GraphNode for a graphical ASV.

*/

public class AbstractGraphNode
	extends AbstractGraphComponent 
	implements GraphNode, GraphConstants
	{

/**
 * A tag used when writing elements in XGMML format.
 */
 public String xgmmlLabel = "node";

/**
 * Creates an anonymous node.
 */
 public AbstractGraphNode() {
  // Every constructor passes 1 to the superclass, the same value getType() returns.
  super(NODE);
 }

/**
 * Creates an AbstractGraphNode with the specified name.
 * @see #nodeType
 */
 public AbstractGraphNode(String name) {
  super(NODE, name);
 }

/**
 * Creates an AbstractGraphNode with the specified <code>name</code> and type <code>nodeType</code>
 */
 public AbstractGraphNode(String name, int nodeType) {
  super(NODE, name);
  this.nodeType = nodeType;
 }

/**
 * Creates an anonymous AbstractGraphNode in subgraph <code>subgraph</code>.
 */
 public AbstractGraphNode(Subgraph subgraph) {
  super(NODE, subgraph);
 }
 
/**
 * Creates an AbstractGraphNode with the specified <code>name</code> in subgraph <code>subgraph</code>.
 */
 public AbstractGraphNode(Subgraph subgraph, String name) {
  super(NODE, subgraph, name);
 }

/**
 * Creates an AbstractGraphNode with the specified <code>name</code> and type <code>nodeType</code>.
 */
 public AbstractGraphNode(Subgraph subgraph, String name, int nodeType) {
  super(NODE, subgraph, name);
  this.nodeType = nodeType;
 }

/**
 * Nodes with equal names share a hash, and every unnamed node hashes to 0.
 */
@Override
public int hashCode() {
 if(name != null)
  return name.hashCode();
 return 0;
}

@Override
public int getType() { return NODE; }

@Override
public boolean isNode() { return true; }

@Override
public Point2D getULCorner() {
 // p is the centre, so the corner is p minus half the size: centre (10,10) and size 4x2 give
 // (8,9). Without a size, the stored centre object itself is returned.
 if(p != null) {
  if(d != null)
   return new Point2D.Float((float)(p.getX()-d.getWidth()/2),(float)(p.getY()-d.getHeight()/2));
  else return p;
 }
 return null;
}

@Override
public Point2D getLRCorner() {
 // Centre (10,10) and size 4x2 give (12,11). Without a size, the stored centre object itself is
 // returned.
 if(p != null) {
  if(d != null)
   return new Point2D.Float((float)(p.getX()+d.getWidth()/2),(float)(p.getY()+d.getHeight()/2));
  else return p;
 }
 return null;
}

@Override
public Point2D getCenter() { return p; }

@Override
public void setLocation(Point2D p) { 
 // Copies the coordinates into the existing point, so references earlier returned by getCenter()
 // see the move. Otherwise the caller's object is kept as is, and a null argument clears the
 // location.
 if(this.p != null && p != null)
  this.p.setLocation(p);
 else this.p = p;
}

@Override
public void setLocation(double x, double y) {
 // Coordinates are stored as floats, so double precision is lost.
 if(p != null)
  p.setLocation(x,y);
 else p = new Point2D.Float((float)x,(float)y);
}

@Override
public int isInside(Point2D point) {
 // Returns 65536 whenever the point, location or size is missing.
 if(point == null || p == null || d == null)
  return PointOutside;
 double locX = p.getX();
 double locY = p.getY();
 double curX = point.getX();
 double curY = point.getY();
 double sizeX = d.getWidth();
 double sizeY = d.getHeight();
 
 // The box is half-open: centre (10,10) and size 4x2 accept x in [8,12) and y in [9,11), so a
 // point on the right or bottom edge is outside.
 if(curX >= locX-sizeX/2 && curX < locX+sizeX/2 && curY >= locY-sizeY/2 && curY < locY+sizeY/2)
  return PointInside;
 return PointOutside;
}
 
@Override
public Dimension2D getSize() { return d; }

@Override
public void setSize(double width, double height) {
 // Setting a size for the first time stores it as floats.
 if(d != null) 
  d.setSize(width,height);
 else d = new Dimension2DFloat((float)width,(float)height);
}

@Override
public boolean isMovable() { return movable; }

@Override
public void setMovable(boolean b) { movable = b; }

/**
 * Moves this node by dx, dy if it is movable.
 * @see #getULCorner()
 * @see #getLRCorner()
 */
 @Override
 public void move(double dx, double dy) {
  // Does nothing until setMovable(true) is called, because movable defaults to false, or while no
  // location is set.
  if(!movable || p == null) return;
  p.setLocation(p.getX()+dx,p.getY()+dy);
 }

@Override
public int getNodeType() { return nodeType; }

@Override
public void setNodeType(int nodeType) { this.nodeType = nodeType; }

/**
 * Returns the value of count.
 * @see #count
 */
 @Override
 public int getCount() { return count; }
 
/**
 * Sets the value of count.
 * @see #count
 */
 @Override
 public void setCount(int count) { this.count = count; }
 
/**
 * Returns the value of height.
 * @see #height
 */
 @Override
 public int getHeight() { return height; }
 
/**
 * Sets the value of height.
 * @see #height
 */
 @Override
 public void setHeight(int h) { this.height = h; }
 
/**
 * Returns the set of {@link Connector Connectors}, if any, attached to this node.
 * @see #connectors
 */
 @Override
 public Set<Connector> getConnectors() { return connectors; }
 
/**
 * Adds a {@link Connector} to the set of {@link Connector Connectors} attached to this node.
 * @see #connectors
 */
 @Override
 public void addConnector(Connector connector) {
  // connectors is never assigned in this class, so adds and removes are silently dropped until it
  // is set.
  if(connectors != null && connector != null)
   connectors.add(connector);
 }

/**
 * Removes a {@link Connector} from the set of {@link Connector Connectors} attached to this node.
 * @see #connectors
 */
 @Override
 public void removeConnector(Connector connector) {
  if(connectors != null && connector != null)
   connectors.remove(connector);
 }

@Override
public Set<GraphEdge> leavingEdges() { return leavingEdgeSet; }

@Override
public Set<GraphEdge> arrivingEdges() { return arrivingEdgeSet; }

/**
 * Sum of the two set sizes, so an edge held in both sets counts twice.
 */
@Override
public int getDegree() { return getInDegree() + getOutDegree(); }

@Override
public int getInDegree() {
 if(arrivingEdgeSet != null)
  return arrivingEdgeSet.size();
 return 0;
}

@Override
public int getOutDegree() { 
 if(leavingEdgeSet != null)
  return leavingEdgeSet.size();
 return 0;
}

@Override
public void printNode(PrintWriter pw) { printElement(pw); }

/**
 * Gets a tag used when writing elements in XGMML format.
 * @see #xgmmlLabel
 */
 public String getXGMMLLabel() { return xgmmlLabel; }

/**
 * Add a node element to an XGMML graph element.
 */
 public Element createXGMMLElement(Element e, Document document, int id) {
  // The tag is always "node"; getXGMMLLabel() only supplies the label attribute.
  Element node = document.createElement("node");
  node.setAttribute("id",new Integer(id).toString());
  node.setAttribute("name",this.getName());
  node.setAttribute("label",this.getXGMMLLabel());
  // Returns the parent element, not the new child.
  e.appendChild(node);
  return e;
 }

/**
 * Returns the default component name prefix, "n", preceded by prefix if one is set.
 */
 @Override
 protected String getDefaultNamePrefix() { 
  // A prefix "x" gives "xn".
  if(prefix != null) return prefix + "n";
  else return "n";
 }

/**
 * Returns the value of {@link #_id} and increments {@link #_id}.
 * @see #_id
 */
 @Override
 protected int getNextId() { return _id++; }

/**
 * ID used in assigning a unique, internal name.
 * @see #getNextId()
 */
 protected static int _id = 1;

/**
 * A counter used for any purpose.
 * @see #getCount()
 * @see #setCount(int)
 */
 protected int count;
 
/**
 * A type (not ID) assigned to this node.
 */
 protected int nodeType;
 
/**
 * A height value for this node.
 * @see #getHeight()
 * @see #setHeight(int)
 */
 protected int height;
 
protected Point2D p;

protected Dimension2D d;

/**
 * A set of {@link Connector Connectors} that are attached to this Node, if any.
 * @see #getConnectors()
 */
 protected Set<Connector> connectors;

/**
 * A {@link Set} of edges that leave this Node, i.e. edges that start at this Node.
 */
 protected Set<GraphEdge> leavingEdgeSet = new HashSet<GraphEdge>();

/**
 * A {@link Set} of edges that enter this Node, i.e. edges that end at this Node.
 */
 protected Set<GraphEdge> arrivingEdgeSet = new HashSet<GraphEdge>();
  
/**
 * A flag to indicate whether the node can be moved or not. The default is false.
 */
 protected boolean movable;
 
}
