/*
 * Abstract base for drawable graph edges. It forwards graph-model queries such as source,
 * destination, ports, connectors, edge type, weight and direction to the `comp` object, which
 * initComponent sets to an AbstractGraphEdge; without a suitable comp, the getters return fixed
 * defaults. doLayout calls adjustEnds, which clips the line between the two nodes' offset centres
 * to each node's outline and passes the result to setEnds. setEnds then repositions every label
 * through adjustLabels. Each label's place is the offset from calculateLabelOffset, which depends
 * on edgeLayoutPolicy and the edge angle, plus the user offset stored on the label; setLabelOffset
 * turns a dragged position back into that user offset. The layout flags and head/tail offsets are
 * written to XML and read back under the same element names.
 */
package xj.graph2d;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.PrintWriter;

import org.w3c.dom.Element;

import xj.graph2d.graph.AbstractGraphEdge;
import xj.graph2d.graph.Connector;
import xj.graph2d.graph.Geometry;
import xj.graph2d.graph.GraphConstants;
import xj.graph2d.graph.GraphEdge;
import xj.graph2d.graph.GraphNode;
import xj.graph2d.util.DrawingUtilities;
import xj.graph2d.util.Point2DFloat;
import xj.graph2d.util.XMLUtil;
import xj.lang.CodeWriter;

public abstract class GraphEdgeBase extends GraphComponentShape
    implements GraphEdge
{
	/**
	 * Radius within which isNearEnd1 and isNearEnd2 count a point as touching an end; it is not
	 * final, so it can be changed at run time.
	 */
	static double NEAR_END_DISTANCE = 20.0;

	/**
	 * Policies that select a branch of calculateLabelOffset: default offsets, horizontal text with
	 * side placement, or text rotated parallel to the edge.
	 */
	public static final int EDGE_LABEL_DEFAULT_LAYOUT = 0;
	public static final int EDGE_LABEL_HORIZONTAL_LAYOUT = 1;
	public static final int EDGE_LABEL_PARALLEL_LAYOUT = 2;

	/**
	 * Attach-point shift from a node's centre, as fractions of the node's width and height,
	 * clamped to [-0.5, 0.5] by the setters; for example, a dx of 0.5 on an 80-wide node moves the
	 * target 40 right, onto its right side. copyTo and the XML code both allow these to be null.
	 */
	protected Offset headOffset = new Offset();
	protected Offset tailOffset = new Offset();

	protected boolean allowSelfLoop = false;
	protected boolean allowDangling = true;

	protected boolean showHotSpot = false;

	protected int edgeLayoutPolicy = EDGE_LABEL_DEFAULT_LAYOUT;

	protected static final boolean debug = false;

	/**
	 * Passing false gives the superclass -1 instead of GraphConstants.EDGE.
	 */
	protected GraphEdgeBase(boolean hasEnds)
	{
		super(hasEnds ? GraphConstants.EDGE : -1);
		setSymetricResize(false);
	}
	protected GraphEdgeBase()
	{
		super(GraphConstants.EDGE);
		setSymetricResize(false);
	}
	/**
	 * Endpoints go through the forwarding setters, so they are stored only if comp is already a
	 * GraphEdge when these run.
	 */
	protected GraphEdgeBase(GraphNode source, GraphNode destination)
	{
		super(GraphConstants.EDGE);
		setSource(source);
		setDestination(destination);
		setSymetricResize(false);
	}
	protected GraphEdgeBase(GraphNode source, GraphNode destination, int edgeType)
	{
		super(GraphConstants.EDGE);
		setSource(source);
		setDestination(destination);
		setEdgeType(edgeType);
		setSymetricResize(false);
	}

	/**
	 * A null id leaves whatever id the new AbstractGraphEdge already has.
	 */
	public void initComponent(String id)
	{
		comp = new AbstractGraphEdge();

		if (id != null)
			comp.setId(id);
	}

	/**
	 * The endpoint nodes are shared with the copy, not duplicated, while the offsets get fresh
	 * Offset objects so that editing one edge's offsets cannot move the other's ends; a null
	 * offset stays null.
	 */
	public void copyTo(DrawShapeBase copy)
	{
		super.copyTo(copy);
		if (copy instanceof GraphEdgeBase)
		{
			GraphEdgeBase that = (GraphEdgeBase) copy;

			that.setSource(getSource());
			that.setDestination(getDestination());

			if (this.headOffset != null)
				that.headOffset = new Offset(this.headOffset);
			else
				that.headOffset = null;

			if (this.tailOffset != null)
				that.tailOffset = new Offset(this.tailOffset);
			else
				that.tailOffset = null;

			that.showHotSpot = this.showHotSpot;

			that.allowSelfLoop = this.allowSelfLoop;
			that.allowDangling = this.allowDangling;

			that.edgeLayoutPolicy = this.edgeLayoutPolicy;

			that.setEdgeType(getEdgeType());
		}
	}


	public int getType()
	{
		return 2;
	}


	public boolean isEdge()
	{
		return true;
	}

	/**
	 * This and the similar accessors below forward to comp only when it is a GraphEdge; otherwise
	 * getters return null and setters do nothing.
	 */
	public GraphNode getSource()
	{
		if (comp instanceof GraphEdge)
			return ((GraphEdge)comp).getSource();
		return null;
	}

	public GraphNode getDestination()
	{
		if (comp instanceof GraphEdge)
			return ((GraphEdge)comp).getDestination();
		return null;
	}

	public void setSource(GraphNode source)
	{
		if (comp instanceof GraphEdge)
			((GraphEdge)comp).setSource(source);
	}

	public void setDestination(GraphNode destination)
	{
		if (comp instanceof GraphEdge)
			((GraphEdge)comp).setDestination(destination);
	}

	public String getSourcePort()
	{
		if (comp instanceof GraphEdge)
			return ((GraphEdge)comp).getSourcePort();
		return null;
	}

	public String getDestinationPort()
	{
		if (comp instanceof GraphEdge)
			return ((GraphEdge)comp).getDestinationPort();
		return null;
	}

	public void setSourcePort(String port)
	{
		if (comp instanceof GraphEdge)
			((GraphEdge)comp).setSourcePort(port);
	}

	public void setDestinationPort(String port)
	{
		if (comp instanceof GraphEdge)
			((GraphEdge)comp).setDestinationPort(port);
	}

	public void setSourceConnector(Connector source)
	{
		if (comp instanceof GraphEdge)
			((GraphEdge)comp).setSourceConnector(source);
	}
	public Connector getSourceConnector()
	{
		if (comp instanceof GraphEdge)
			return ((GraphEdge)comp).getSourceConnector();
		return null;
	}

	public void setDestinationConnector(Connector dest)
	{
		if (comp instanceof GraphEdge)
			((GraphEdge)comp).setDestinationConnector(dest);
	}
	public Connector getDestinationConnector()
	{
		if (comp instanceof GraphEdge)
			return ((GraphEdge)comp).getDestinationConnector();
		return null;
	}

	public boolean isHyperEdge()
	{
		return comp instanceof GraphEdge && ((GraphEdge)comp).isHyperEdge();
	}

	/**
	 * Reads 0 when comp is not a GraphEdge.
	 */
	public int getEdgeType()
	{
		if (comp instanceof GraphEdge)
			return ((GraphEdge)comp).getEdgeType();
		return 0;
	}
	public void setEdgeType(int edgeType)
	{
		if (comp instanceof GraphEdge)
			((GraphEdge)comp).setEdgeType(edgeType);
	}

	/**
	 * Weight checks comp only for null, not for GraphEdge; without a comp the weight reads 1.0 and
	 * setWeight is ignored.
	 */
	public double getWeight()
	{
		if (comp != null)
			return comp.getWeight();
		return 1.0;
	}
	public void setWeight(double weight)
	{
		if (comp != null)
			comp.setWeight(weight);
	}

	/**
	 * With no GraphEdge comp the edge counts as directed.
	 */
	public boolean isDirected()
	{
		if (comp instanceof GraphEdge)
			return ((GraphEdge)comp).isDirected();
		return true;
	}
	public void setDirected(boolean val)
	{
		if (comp instanceof GraphEdge)
			((GraphEdge)comp).setDirected(val);
	}

	public String getEdgeString()
	{
		if (comp instanceof GraphEdge)
			return ((GraphEdge)comp).getEdgeString();
		return null;
	}

	/**
	 * These return the superclass's p1 and p2 references directly.
	 */
	public Point2D getEnd1()
	{
		return p1;
	}
	public Point2D getEnd2()
	{
		return p2;
	}

	/**
	 * The test is inclusive: with end 1 at (0,0), the point (12,16) is exactly 20 away and counts
	 * as near. A null end is never near.
	 */
	public boolean isNearEnd1(float x, float y)
	{
		if (p1 != null)
		{
			if (Geometry.distance(p1.getX(), p1.getY(), x, y) <= NEAR_END_DISTANCE)
				return true;
		}

		return false;
	}
	public boolean isNearEnd2(float x, float y)
	{
		if (p2 != null)
		{
			if (Geometry.distance(p2.getX(), p2.getY(), x, y) <= NEAR_END_DISTANCE)
				return true;
		}

		return false;
	}

	/**
	 * Uses identity, not equals; a missing source is never a self loop, even when the destination
	 * is missing too.
	 */
	public boolean isSelfLoop()
	{
		GraphNode u = getSource();
		GraphNode v = getDestination();
		return (u != null && u == v);
	}

	/**
	 * Ends must be settled before labels, because label positions are computed from p1 and p2.
	 * layoutComponents also runs when adjustEnds leaves the ends unchanged because an end point is
	 * missing.
	 */
	public void doLayout()
	{
		adjustEnds();
		layoutComponents();
	}
	public void layoutComponents()
	{
		adjustLabels();
	}

	public boolean isAllowSelfLoop()
	{
		return allowSelfLoop;
	}
	public void setAllowSelfLoop(boolean val)
	{
		allowSelfLoop = val;
	}

	public void adjustSelfLoop()
	{
	}

	public boolean isAllowDangling()
	{
		return allowDangling;
	}
	public void setAllowDangling(boolean val)
	{
		allowDangling = val;
	}

	public void adjustEnds()
	{
		adjustEnds(true);
	}
	/**
	 * Only endpoints that are GraphNodeBase take part in clipping; any other node is handled like
	 * a dangling end.
	 */
	public void adjustEnds(boolean updateShapes)
	{
		GraphNode u = getSource();
		GraphNode v = getDestination();
		GraphNodeBase uShape = null;
		GraphNodeBase vShape = null;
		if (u instanceof GraphNodeBase)
			uShape = (GraphNodeBase) u;
		if (v instanceof GraphNodeBase)
			vShape = (GraphNodeBase) v;
		adjustEnds(uShape, vShape, updateShapes);
	}
	/**
	 * Offsets are scaled by node size only when that node allows edge offsets; for example,
	 * headOffset (0.25, -0.5) on a 100x40 destination gives (25, -20).
	 */
	public void adjustEnds(GraphNodeBase uShape, GraphNodeBase vShape, boolean updateShapes)
	{
		float u2xoff=0, u2yoff=0, u1xoff=0, u1yoff=0;
		if (vShape != null)
		{
			if (vShape.isAllowEdgeOffset())
			{
				u2xoff = headOffset.dx * vShape.getShapeWidth();
				u2yoff = headOffset.dy * vShape.getShapeHeight();
			}
		}
		if (uShape != null)
		{
			if (uShape.isAllowEdgeOffset())
			{
				u1xoff = tailOffset.dx * uShape.getShapeWidth();
				u1yoff = tailOffset.dy * uShape.getShapeHeight();
			}
		}

		// straight line between nodes
		Point2D p1 = null;
		Point2D p2 = null;
		Point2D u1 = null;
		Point2D u2 = null;
		// The tail is clipped to the source outline along a line toward the head target: the
		// destination's offset centre, or the current p2 when the edge dangles.
		if (uShape != null)
		{
			if (vShape != null)
			{
				u2 = vShape.getCenter();
				p2 = new Point2DFloat((float) u2.getX() + u2xoff, (float) u2.getY()+u2yoff);
			}
			else // dangling edge
				p2 = this.p2;
			p1 = uShape.intersect(p2, u1xoff, u1yoff);
		}
		else // dangling edge
			p1 = this.p1;

		// The head is aimed at the source's offset centre rather than at the clipped p1, so both
		// ends point between the same two offset centres.
		if (vShape != null)
		{
			Point2D target;
			if (uShape != null)
			{
				u1 = uShape.getCenter();
				target = new Point2DFloat((float) u1.getX() + u1xoff, (float) u1.getY() + u1yoff);
			}
			else // dangling edge
				target = this.p1;
			p2 = vShape.intersect(target, u2xoff, u2yoff);
		}
		else // dangling edge
			p2 = this.p2;

		// When a dangling side has no previous end point, the ends stay as they were.
		if (p1 != null && p2 != null)
		{
			setEnds((float) p1.getX(), (float) p1.getY(),
					(float) p2.getX(), (float) p2.getY());
		}
	}

	/**
	 * Returns the removed label, or null if no label has that role.
	 */
	public Label removeLabel(int role)
	{
		Label label = findLabel(role);
		if (label != null)
			removeLabel(label);
		return label;
	}

	public String getEdgeDisplayName()
	{
		return getLabel();
	}

	/**
	 * The user offset is reset first, so a label added back later starts at its computed position.
	 */
	public void removeLabel(Label label)
	{
		if (label != null)
		{
			label.setOffset(0,0);
			removeShape(label);
		}
	}

	public String getLabel()
	{
		return getLabel(ROLE_EDGE_LABEL);
	}
	public Label getLabelShape()
	{
		return getLabelShape(ROLE_EDGE_LABEL);
	}
	public void setLabel(String text)
	{
		setLabel(ROLE_EDGE_LABEL, text);
	}

	public void setLabel(Label label)
	{
		setLabel(ROLE_EDGE_LABEL, label);
	}

	/**
	 * The first call for a role creates a TextShape child; later calls only change its text. Both
	 * paths reposition it.
	 */
	public void setLabel(int role, String text)
	{
		Label label = findLabel(role);
		if (label == null)
		{
			label = new TextShape(text);
			label.setRole(role);
			addShape(label);
		}
		else
			label.setText(text);

		positionLabel(role);
	}

	/**
	 * Returns null when no label exists for the role.
	 */
	protected Offset calculateLabelOffset(int role)
	{
		Label label = findLabel(role);
		if (label != null)
			return calculateLabelOffset(role, label);
		return null;
	}

	/**
	 * Gives the displacement of a label from its anchor point, which positionLabel then uses. It
	 * reads p1 and p2, so both must be set. With no label, a 0-wide, 10-high box is assumed, which
	 * is what the hotspot code relies on.
	 */
	protected Offset calculateLabelOffset(int role, Label label)
	{
		float x = (float) bounds.getX();
		float y = (float) bounds.getY();
		float w = (float) bounds.getWidth();
		float h = (float) bounds.getHeight();

		float x1 = (float) p1.getX();
		float y1 = (float) p1.getY();

		float x2 = (float) p2.getX();
		float y2 = (float) p2.getY();

		float labelwidth=0, labelheight=10, gap=3;
		if (label != null)
		{
			labelwidth = label.getWidth();
			labelheight = label.getHeight();
		}
		float offx = 0, offy = 0;
		float dx=0, dy=0;

		// Keeps text from reading upside down: angles strictly between pi/2 and 3pi/2 are turned
		// by pi, so 2.0 becomes about 5.14 and 4.0 becomes about 0.86.
		double angle = DrawingUtilities.calculateRotationAngle(x1,y1,x2,y2);
		// About 17 degrees either side of horizontal or vertical counts as horizontal or vertical
		// in the horizontal policy.
		double RIGHT = 0.3; // tolerance in radians
		if (angle > Math.PI/2 && angle < 3*Math.PI/2) // left to right only
		{
			if (angle > Math.PI)
				angle -= Math.PI;
			else // angle <= PI
				angle += Math.PI;
		}
		switch (edgeLayoutPolicy)
		{
			case EDGE_LABEL_DEFAULT_LAYOUT:
			{
				if (label != null)
					label.setRotationAngle(0.0f);
				// simple offset
				// leave one gap between label box and edge and one between
				// label box and label.
				switch (role)
				{
					case ROLE_EDGE_LABEL: dx = 0.0f;
													 dy = -labelheight/2 - gap; break;
					case ROLE_EDGE_TAIL_LABEL: dx = (x1 <= x2) ? labelwidth/2 + labelheight/2 : -labelwidth/2 - labelheight/2;
															 dy = -labelheight/2 - gap; break;
					case ROLE_EDGE_TAIL_LABEL2: dx = (x1<=x2) ? labelwidth/2 + labelheight/2 : -labelwidth/2 - labelheight/2;
															 dy = labelheight/2; break;
					case ROLE_EDGE_HEAD_LABEL: dx = (x2<=x1) ? labelwidth/2 + labelheight/2 : -labelwidth/2 - labelheight/2;
														 dy = -labelheight/2 - gap; break;
					case ROLE_EDGE_HEAD_LABEL2: dx = (x2 <= x1) ? labelwidth/2 + labelheight/2 : -labelwidth/2 - labelheight/2;
														 dy = labelheight/2; break;
				}
				break;
			}
			case EDGE_LABEL_HORIZONTAL_LAYOUT:
			{
				if (label != null)
					label.setRotationAngle(0.0f);
				if (role == ROLE_EDGE_LABEL)
				{
					// Near-horizontal edges put the main label one label height above the
					// midpoint.
					if (angle <= RIGHT || (angle <= Math.PI+RIGHT && angle >=Math.PI-RIGHT) ||
						   angle >= 2*Math.PI-RIGHT)
					{
						dx = 0.0f;
						dy = -labelheight;
					}
					else if (((angle > 0) && (angle <= Math.PI/2)) ||
						((angle > Math.PI) && (angle < 3*Math.PI/2)))
					{
						dx = labelwidth/2 + labelheight;
						dy = 0.0f;
					}
					else // pi/2 < angle < pi or 3*pi/2 < angle < 2*pi;
					{
						dx = -labelwidth/2 - labelheight;
						dy = 0.0f;
					}
				} else // end labels
				{
					if (angle <= RIGHT || (angle <= Math.PI+RIGHT && angle >=Math.PI-RIGHT) ||
						   angle >= 2*Math.PI-RIGHT)
					{
						switch (role)
						{
							case ROLE_EDGE_TAIL_LABEL:
								dx = (x1 <= x2) ? labelwidth/2 + labelheight
									: -labelwidth/2 - labelheight;
								dy = -labelheight; break;
							case ROLE_EDGE_TAIL_LABEL2:
								dx = (x1 <= x2) ? labelwidth/2 + labelheight
									: -labelwidth/2 - labelheight;
								dy = labelheight; break;
							case ROLE_EDGE_HEAD_LABEL:
								dx = (x2 <= x1) ? labelwidth/2 + labelheight
									: -labelwidth/2 - labelheight;
								dy = -labelheight; break;
							case ROLE_EDGE_HEAD_LABEL2:
								dx = (x2 <= x1) ? labelwidth/2 + labelheight
									: -labelwidth/2 - labelheight;
								dy = labelheight; break;
						}
					}
					else if ((angle <= Math.PI/2+RIGHT && angle >= Math.PI/2-RIGHT) ||
							 (angle <= 3*Math.PI/2+RIGHT && angle >= 3*Math.PI/2-RIGHT))
					{
						switch (role)
						{
							case ROLE_EDGE_TAIL_LABEL:
								dx = labelwidth/2 + labelheight;
								dy = (y2<=y1) ? -labelheight : labelheight; break;
							case ROLE_EDGE_TAIL_LABEL2:
								dx = -labelwidth/2 - labelheight;
								dy = (y2<=y1) ? -labelheight : labelheight; break;
							case ROLE_EDGE_HEAD_LABEL:
								dx = labelwidth/2 + labelheight;
								dy = (y2<=y1) ? labelheight : -labelheight; break;
							case ROLE_EDGE_HEAD_LABEL2:
								dx = -labelwidth/2 - labelheight;
								dy = (y2<=y1) ? labelheight : -labelheight; break;
						}
					}
					else // any other angle
					{
						// The idea applied here is to rotate end labels
						// according to the edge direction
						switch (role)
						{
							case ROLE_EDGE_TAIL_LABEL:
								offx = (x1 <= x2) ? labelwidth/2 + labelheight
									: -labelwidth/2 - labelheight;
								offy = -labelheight; break;
							case ROLE_EDGE_TAIL_LABEL2:
								offx = (x1 <= x2) ? labelwidth/2 + labelheight
									: -labelwidth/2 - labelheight;
								offy = labelheight; break;
							case ROLE_EDGE_HEAD_LABEL:
								offx = (x2 <= x1) ? labelwidth/2 + labelheight
									: -labelwidth/2 - labelheight;
								offy = -labelheight; break;
							case ROLE_EDGE_HEAD_LABEL2:
								offx = (x2 <= x1) ? labelwidth/2 + labelheight
									: -labelwidth/2 - labelheight;
								offy = labelheight; break;
						}
						// Standard 2D rotation of (offx, offy) by the angle; for example, at pi/2,
						// (25, -5) becomes dx = 5, dy = 25.
						float sinval = (float) Math.sin(angle);
						float cosval = (float) Math.cos(angle);
						dx = -offy*sinval + offx*cosval;
						dy = offy*cosval + offx*sinval;
					}
				}
				break;
			}
			case EDGE_LABEL_PARALLEL_LAYOUT:
			{
				// The label itself is turned by the normalised angle so its text runs along the
				// edge.
				if (label != null)
					label.setRotationAngle((float) angle);
				// parallel labels and edges
				// The idea here is to get offx and offy the offset assuming
				// a horizontal label and then rotate this (dx, dy) offset
				// according to the angle the edge is at.

				// the angle looks normal (not upside down)
				switch (role)
				{
					case ROLE_EDGE_LABEL: offx = 0.0f;
													  offy = -labelheight/2; break;
					case ROLE_EDGE_TAIL_LABEL: offx = (x1 <= x2) ? labelwidth/2 + labelheight/2
												: -labelwidth/2 - labelheight/2;
									offy = -labelheight/2; break;
					case ROLE_EDGE_TAIL_LABEL2: offx = (x1<=x2) ? labelwidth/2 + labelheight/2
												: -labelwidth/2 - labelheight/2;
									offy = labelheight/2; break;
					case ROLE_EDGE_HEAD_LABEL: offx = (x2<=x1) ? labelwidth/2 + labelheight/2
												: -labelwidth/2 - labelheight/2;
								   offy = -labelheight/2; break;
					case ROLE_EDGE_HEAD_LABEL2: offx = (x2 <= x1) ? labelwidth/2 + labelheight/2
												: -labelwidth/2 - labelheight/2;
								   offy = labelheight/2; break;
				}

				// Same rotation as above, applied here to every role, including the main label.
				float sinval = (float) Math.sin(angle);
				float cosval = (float) Math.cos(angle);
				dx = -offy*sinval + offx*cosval;
				dy = offy*cosval + offx*sinval;
				break;
			}
		}

		return new Offset(dx, dy);
	}

	/**
	 * The anchor is the centre of the p1-p2 box for the main label, or the matching end point for
	 * end labels. The label's top-left corner becomes the anchor minus half the label size, plus
	 * the computed offset, plus the user offset. For p1 (0,0), p2 (100,0) and a 40x10 label under
	 * the default policy, that gives (30, -13).
	 */
	public void positionLabel(int role)
	{
		Label label = findLabel(role);
		if (label != null)
		{
			float x1 = (float) p1.getX();
			float y1 = (float) p1.getY();
			float x2 = (float) p2.getX();
			float y2 = (float) p2.getY();

			float x = Math.min(x1,x2);
			float y = Math.min(y1,y2);

			float w = Math.abs(x2-x1);
			float h = Math.abs(y2-y1);
			float labelwidth=label.getWidth();
			float labelheight=label.getHeight();

			Offset dlt = calculateLabelOffset(role);
			float dx=0;
			float dy=0;
			if (dlt != null)
			{
				dx = dlt.dx;
				dy = dlt.dy;
			}
			// A label with no stored user offset is treated as having (0, 0).
			float Udx = 0.0f;
			float Udy = 0.0f;
			Offset Ulabel = label.getOffset();
			if (Ulabel != null)
			{
				Udx = Ulabel.dx;
				Udy = Ulabel.dy;
			}
			switch (role)
			{
				case ROLE_EDGE_LABEL:
					label.setPosition(x + (w-labelwidth)/2 + dx + Udx,
											y + (h-labelheight)/2 + dy + Udy);
					break;

				case ROLE_EDGE_TAIL_LABEL:
				case ROLE_EDGE_TAIL_LABEL2:
					label.setPosition(x1-labelwidth/2 + dx + Udx, y1-labelheight/2 + dy + Udy);
					break;

				case ROLE_EDGE_HEAD_LABEL:
				case ROLE_EDGE_HEAD_LABEL2:
					label.setPosition(x2-labelwidth/2 + dx + Udx, y2-labelheight/2 + dy + Udy);
					break;
			}
		}
	}

	public boolean isShowHotSpot()
	{
		return showHotSpot;
	}
	public void setShowHotSpot(boolean val)
	{
		showHotSpot = val;
	}

	/**
	 * Fills 40-unit circles with g's current paint: one at the midpoint and one at each end,
	 * shifted by the offset computed for a 0-wide label. Only the main, tail and head roles get a
	 * circle.
	 */
	protected void drawHotSpots(Graphics2D g)
	{
		if (!showHotSpot) return;

		// draw the offset handles.
		float x1 = (float) p1.getX();
		float y1 = (float) p1.getY();
		float x2 = (float) p2.getX();
		float y2 = (float) p2.getY();

		float x = (x1+x2)/2;
		float y = (y1+y2)/2;

		int n = GraphEdgeBase.EDGE_LABEL_ROLES.length;
		for (int i=0; i<n; i++)
		{
			int role = GraphEdgeBase.EDGE_LABEL_ROLES[i];
			Offset off = calculateLabelOffset(role, null);

			switch (role)
			{
				case ROLE_EDGE_LABEL:
				{
					g.fill(new Ellipse2D.Float(x-20, y-20, 40, 40));
					break;
				}
				case ROLE_EDGE_TAIL_LABEL:
				{
					g.fill(new Ellipse2D.Float(x1+off.dx-20, y1+off.dy-20, 40, 40));
					break;
				}

				case ROLE_EDGE_HEAD_LABEL:
				{
					g.fill(new Ellipse2D.Float(x2+off.dx-20, y2+off.dy-20, 40, 40));
					break;
				}
			}
		}
	}


	/**
	 * Returns HOTSPOT_NONE whenever labels are not accepted. Within each role's pass, the checks
	 * run midpoint, then head, then tail through switch fall-through, and the first hit is
	 * returned; roles outside those three test nothing.
	 */
	public int isOnHotSpot(float x, float y)
	{
		if (!acceptLabel)
			return HOTSPOT_NONE;

		float x1 = (float) p1.getX();
		float y1 = (float) p1.getY();
		float x2 = (float) p2.getX();
		float y2 = (float) p2.getY();

		float cx = (x1+x2)/2;
		float cy = (y1+y2)/2;

		int n = GraphEdgeBase.EDGE_LABEL_ROLES.length;
		for (int i=0; i<n; i++)
		{
			int role = GraphEdgeBase.EDGE_LABEL_ROLES[i];
			Offset off = calculateLabelOffset(role, null);

			switch (role)
			{
				case ROLE_EDGE_LABEL:
				{
					if (isNearHotSpot(x, y, cx, cy))
					{
						return HOTSPOT_EDGE_LABEL;
					}
				}
				// falls through to the end and start checks
				case ROLE_EDGE_HEAD_LABEL:
				{
					if (isNearHotSpot(x, y, x2+off.dx, y2+off.dy))
					{
						return HOTSPOT_EDGE_HEAD_LABEL;
					}
				}
				// falls through to the start check
				case ROLE_EDGE_TAIL_LABEL:
				{
					if (isNearHotSpot(x, y, x1+off.dx, y1+off.dy))
					{
						return HOTSPOT_EDGE_TAIL_LABEL;
					}
					break;
				}
			}
		}

		return HOTSPOT_NONE;
	}

	public void adjustControlPoints()
	{
	}


	/**
	 * Bounds are recalculated after all labels move.
	 */
	public void adjustLabels()
	{
		int n = EDGE_LABEL_ROLES.length;
		for (int i=0; i<n; i++)
			positionLabel(EDGE_LABEL_ROLES[i]);

		calculateBounds();
	}

	/**
	 * Every change of ends also repositions the labels.
	 */
	public void setEnds(float x1, float y1,
							  float x2, float y2)
	{
		super.setEnds(x1, y1, x2, y2);
		adjustLabels();
	}

	/**
	 * The inverse of positionLabel: it stores the label's current position minus its computed
	 * position as the user offset, so the next layout leaves a dragged label where it was dropped.
	 */
	public void setLabelOffset(int role)
	{
		Label label = findLabel(role);
		if (label != null)
		{
			float x1 = (float) p1.getX();
			float y1 = (float) p1.getY();
			float x2 = (float) p2.getX();
			float y2 = (float) p2.getY();

			float x = Math.min(x1,x2);
			float y = Math.min(y1,y2);

			float w = Math.abs(x2-x1);
			float h = Math.abs(y2-y1);

			Point2D p = label.getPosition();
			float lx = (float) p.getX();
			float ly = (float) p.getY();

			float labelwidth=label.getWidth();
			float labelheight=label.getHeight();
			float dx=0, dy=0;

			Offset dlt = calculateLabelOffset(role);

			switch (role)
			{
				case ROLE_EDGE_LABEL:
					dx = lx - (x + (w-labelwidth)/2 + dlt.dx);
					dy = ly - (y + (h-labelheight)/2 + dlt.dy);
					break;

				case ROLE_EDGE_TAIL_LABEL:
				case ROLE_EDGE_TAIL_LABEL2:
					dx = lx - (x1-labelwidth/2 + dlt.dx);
					dy = ly - (y1-labelheight/2 + dlt.dy);
					break;

				case ROLE_EDGE_HEAD_LABEL:
				case ROLE_EDGE_HEAD_LABEL2:
					dx = lx - (x2-labelwidth/2 + dlt.dx);
					dy = ly - (y2-labelheight/2 + dlt.dy);
					break;
			}

			label.setOffset(dx, dy);
		}
	}

	public void setLabelOffset(int role,
									  float ofx, float ofy)
	{
		Label label = findLabel(role);
		if (label != null)
		{
			label.setOffset(ofx, ofy);
		}
	}

	/**
	 * Clamping keeps the target point inside the node's box; for example, (0.8, -0.7) is stored as
	 * (0.5, -0.5).
	 */
	public void setHeadOffset(float dx, float dy)
	{
		if (dx > 0.5f) dx = 0.5f;
		else if (dx < -0.5f) dx = -0.5f;
		if (dy > 0.5f) dy = 0.5f;
		else if (dy < -0.5f) dy = -0.5f;

		headOffset.set(dx, dy);
	}
	public void setTailOffset(float dx, float dy)
	{
		if (dx > 0.5f) dx = 0.5f;
		else if (dx < -0.5f) dx = -0.5f;
		if (dy > 0.5f) dy = 0.5f;
		else if (dy < -0.5f) dy = -0.5f;

		tailOffset.set(dx, dy);
	}
	/**
	 * Derives the tail offset from where p1 now lies: with the source centre at (50,50) and size
	 * 100x40, a p1 of (100,40) gives (0.5, -0.25).
	 */
	public void adjustTailOffset()
	{
		GraphNode source = getSource();
		if (source instanceof GraphNodeBase)
		{
			GraphNodeBase node = (GraphNodeBase) source;
			Point2D center = node.getCenter();

			setTailOffset(
				(float) (p1.getX() - center.getX()) / node.getShapeWidth(),
				(float) (p1.getY() - center.getY()) / node.getShapeHeight());
		}
	}
	public void adjustHeadOffset()
	{
		GraphNode destination = getDestination();
		if (destination instanceof GraphNodeBase)
		{
			GraphNodeBase node = (GraphNodeBase) destination;
			Point2D center = node.getCenter();

			setHeadOffset(
				(float) (p2.getX() - center.getX()) / node.getShapeWidth(),
				(float) (p2.getY() - center.getY()) / node.getShapeHeight());
		}
	}

	public void setEdgeLayoutPolicy(int edgeLayoutPolicy)
	{
		this.edgeLayoutPolicy = edgeLayoutPolicy;
	}
	public int getEdgeLayoutPolicy()
	{
		return edgeLayoutPolicy;
	}

	/**
	 * The outline is just the straight segment between the ends.
	 */
	public Shape getOutlineShape()
	{
		return new Line2D.Float(p1,p2);
	}

	//--------- strings -----------------

	public String toString()
	{
		// With a comp, the edge prints as its source and destination pair.
		if (comp != null)
		{
			GraphNode u = getSource();
			GraphNode v = getDestination();
			return "("+u+","+v+")";
		}
		return super.toString();
	}

	public String detailString()
	{
		return ""+
			getClass().getName()+
			" p1="+p1+
			" p2="+p2+
			" headOffset="+headOffset+
			" tailOffset="+tailOffset;
	}

	/**
	 * Writes one GraphEdge element carrying the flags, then one Offset element, tagged head or
	 * tail, for each offset that is not null; processXMLElement reads back these same names.
	 */
	protected void writeXMLElements(CodeWriter out, int indentLevel, String tagnsprefix)
	{
		if (out==null) return;
		super.writeXMLElements(out, indentLevel, tagnsprefix);
		String s;
		String GraphEdge = "GraphEdge";
		String GraphEdge_Tag = getPrefixedName(GraphEdge, tagnsprefix);
		out.println("<"+GraphEdge_Tag+" "+
					XMLUtil.getXMLAttributeString("label", Boolean.valueOf(acceptLabel))+" "+
					XMLUtil.getXMLAttributeString("selfloop", Boolean.valueOf(allowSelfLoop))+" "+
					XMLUtil.getXMLAttributeString("dangle", Boolean.valueOf(allowDangling))+" "+
					XMLUtil.getXMLAttributeString("layout", Integer.valueOf(edgeLayoutPolicy))+" "+
					XMLUtil.getXMLAttributeString("hotspot", Boolean.valueOf(showHotSpot))+"/>");

		String Offset = "Offset";
		String Offset_Tag = getPrefixedName(Offset, tagnsprefix);
		if (headOffset != null)
		{
			s = "<"+Offset_Tag+" "+
					   XMLUtil.getXMLAttributeString("pos", "head")+" "+
					   XMLUtil.getXMLAttributeString("dx", Float.valueOf(headOffset.dx))+" "+
					   XMLUtil.getXMLAttributeString("dy", Float.valueOf(headOffset.dy))+"/>";
			out.println(s);
		}
		if (tailOffset != null)
		{
			s = "<"+Offset_Tag+" "+
					   XMLUtil.getXMLAttributeString("pos", "tail")+" "+
					   XMLUtil.getXMLAttributeString("dx", Float.valueOf(tailOffset.dx))+" "+
					   XMLUtil.getXMLAttributeString("dy", Float.valueOf(tailOffset.dy))+"/>";
			out.println(s);
		}
	}

	/**
	 * Elements are matched by local name, and any other element is passed to the superclass.
	 */
	protected void processXMLElement(Element elem, String tagns)
	{
		if (elem==null) return;
		String layName = elem.getLocalName();

		String s;
		if ("GraphEdge".equals(layName))
		{
			// Values other than "true" (case-insensitive) read as false.
			acceptLabel = Boolean.valueOf(elem.getAttribute("label")).booleanValue();

			s = elem.getAttribute("selfloop");
			if (s != null) allowSelfLoop = Boolean.valueOf(s).booleanValue();
			s = elem.getAttribute("dangle");
			if (s != null) allowDangling = Boolean.valueOf(s).booleanValue();

			String layout = elem.getAttribute("layout");
			String shotspot = elem.getAttribute("hotspot");
			// An unparseable layout value leaves the current policy unchanged.
			try {
				edgeLayoutPolicy = Integer.parseInt(layout);
			}
			catch (NumberFormatException e)
			{
			}
			showHotSpot = Boolean.valueOf(shotspot).booleanValue();
		}
		else if ("Offset".equals(layName))
		{
			s = elem.getAttribute("pos");
			String sdx = elem.getAttribute("dx");
			String sdy = elem.getAttribute("dy");
			float dx = 0.0f;
			float dy = 0.0f;
			try {
				dx = Float.parseFloat(sdx);
				dy = Float.parseFloat(sdy);
				// Any pos other than "head" is applied to the tail. The offset is assigned only
				// after both numbers parse, so a bad dy leaves both offsets unchanged. Values read
				// here are not clamped the way the setters clamp them.
				if ("head".equals(s))
				{
					if (headOffset == null)
						headOffset = new Offset(dx, dy);
					else
						headOffset.set(dx, dy);
				}
				else
				{
					if (tailOffset == null)
						tailOffset = new Offset(dx, dy);
					else
						tailOffset.set(dx, dy);
				}
			} catch (NumberFormatException e)
			{
			}
		}
		else
			super.processXMLElement(elem, tagns);
	}

	/**
	 * Printing is done by comp, and nothing is printed when comp is not a GraphEdge.
	 */
	public void printEdge(PrintWriter out)
	{
		if (comp instanceof GraphEdge)
			((GraphEdge)comp).printEdge(out);
	}
}
