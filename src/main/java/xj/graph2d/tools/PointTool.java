/*
 * Implements the select-and-point tool for a drawing canvas. A left press searches the document
 * under the pointer, picks the hit shape and hit position, and climbs to the shape that should
 * actually move. Each drag step then reshapes or moves that shape according to its category and
 * the part that was hit, and the release reparents shapes, reattaches labels and edge ends, and
 * records one undoable command. Moving the mouse without a button only updates help messages,
 * cursors and hover hints. The handlers share state through fields (selection, split hit position,
 * graph-editing flags, pending command and its aux actions), so a press must come before the drag
 * and release that rely on it.
 */
package xj.graph2d.tools;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observer;
import java.util.Set;

import xj.graph2d.Command;
import xj.graph2d.Document;
import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeSearch;
import xj.graph2d.GraphComponentShape;
import xj.graph2d.GraphDocument;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.GraphHyperNodeBase;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.Group;
import xj.graph2d.Label;
import xj.graph2d.LineShape;
import xj.graph2d.Rotatable;
import xj.graph2d.SelfLoop;
import xj.graph2d.TextShape;
import xj.graph2d.TwoEndsShape;
import xj.graph2d.command.AddVertexCommand;
import xj.graph2d.command.DeltaCommand;
import xj.graph2d.command.EdgeAuxAction;
import xj.graph2d.command.LabelAuxAction;
import xj.graph2d.command.MoveCircumferenceCommand;
import xj.graph2d.command.MoveCommand;
import xj.graph2d.command.MoveCornerCommand;
import xj.graph2d.command.MoveCurveCommand;
import xj.graph2d.command.MoveEdgeCommand;
import xj.graph2d.command.MoveLineEndCommand;
import xj.graph2d.command.MoveVertexCommand;
import xj.graph2d.command.NodeMoveAuxAction;
import xj.graph2d.command.RemoveShapeCommand;
import xj.graph2d.command.RemoveVertexCommand;
import xj.graph2d.command.RotationCommand;
import xj.graph2d.command.SubshapeAuxAction;
import xj.graph2d.graph.GraphNode;
import xj.graph2d.shapes.CurveShape;
import xj.graph2d.shapes.GraphEdgeShape;
import xj.graph2d.shapes.HorizontalCompartments;
import xj.graph2d.shapes.OrthogonalLineShape;
import xj.graph2d.shapes.PolyCurveShape;
import xj.graph2d.shapes.PolyLineShape;
import xj.graph2d.shapes.PolyShape;
import xj.graph2d.shapes.VerticalCompartments;

/**
 * PointTool performs tasks relevant to mouse selection and pointing.
 *
 */

public class PointTool extends SimpleDrawTool
{
	/**
	 * Categories returned by getMoveShapeCategory that pick the branch handleMouseDrag takes;
	 * CAT_DEFAULT leads to the generic corner, edge, circumference, rotation, divider and move
	 * handling.
	 */
	protected static final int CAT_DEFAULT = 0;

	protected static final int CAT_POLY_LINE_SHAPE = 1;
	protected static final int CAT_TEXT_SHAPE = 2;
	protected static final int CAT_CURVE_SHAPE = 3;
	protected static final int CAT_LINE_SHAPE = 4;

	/**
	 * selectedShape is the shape the search hit; moveShape is the shape actually dragged, which
	 * setSelectedShape derives by climbing out of enclosing Groups and past immovable or sticky
	 * ancestors.
	 */
	protected DrawShape selectedShape, moveShape;
	/**
	 * overShape is the shape under the pointer at the latest mouseMoved search; lastOverShape
	 * holds the previous one and is compared against it to know when a drawn hover hint must be
	 * erased.
	 */
	protected DrawShape overShape, lastOverShape;
	protected DrawShape hotspotShape;
	/**
	 * pos is the full hit code from the shape search; pos1 is its HIGH_MASK part, naming the kind
	 * of hit (corner, vertex, end, divider...), and pos2 its LOW_MASK part, holding an index such
	 * as a vertex number or end 0 or 1.
	 */
	protected int pos, pos1, pos2;
	/**
	 * Set once a drag moves a curve or poly-curve control point; every adjustEnds call receives
	 * its negation, so edge ends are not readjusted after control points were moved by hand.
	 */
	protected boolean moveCtrPoints;

	/**
	 * Last physical pointer position; mouseDragged keeps the previous value to scroll the view by
	 * the pointer movement when nothing is selected.
	 */
	protected Point mousePosition;
	/**
	 * Pointer in virtual document coordinates, refreshed by each mouse handler and used for
	 * searches, drop targets and drag deltas.
	 */
	protected Point2D cur;

	/**
	 * Graph-editing context filled by prepareEditingGraph from moveShape: the graph document, the
	 * dragged node, edge or label, and the edge's end nodes, where src or des stays null for a
	 * dangling end.
	 */
	protected GraphDocument graph;
	protected GraphNodeBase node;
	protected GraphEdgeBase edge;
	protected GraphNodeBase src, des;
	protected Label label;

	/**
	 * Edges whose layout is recomputed while a node or edge is dragged and again on release; for
	 * an edge drag the dragged edge itself is taken out of this set.
	 */
	protected Set<GraphEdgeBase> adjacentEdges;

	/**
	 * Flags describing the current gesture, cleared by unsetSelection and prepareEditingGraph;
	 * prepareEditingGraph sets at most one of movingLabel, movingNode and movingEdge, and for an
	 * edge prepareEditingGraphEdge sets at most one of the source, destination and both-ends
	 * flags.
	 */
	protected boolean editingGraph = false;
	protected boolean movingLabel = false;
	protected boolean movingNode = false;
	protected boolean movingEdge = false;
	protected boolean movingEdgeBothEnds = false;
	protected boolean movingEdgeSource = false;
	protected boolean movingEdgeDestination = false;

	/**
	 * Saved clip-subshapes settings of the parents of moveShape, src and des; the press turns
	 * clipping off so dragged shapes stay visible outside their containers, and the release writes
	 * these values back.
	 */
	protected boolean pclip = false;
	protected boolean srcpclip = false;
	protected boolean despclip = false;
	
	/**
	 * Graphics context fetched from the canvas in each mouseMoved, with the canvas rendering hints
	 * and transform applied, to draw hover hints directly.
	 */
	protected Graphics2D g2;
	
	/**
	 * Optional text tool: a press on a TextShape starts it editing that shape, and key presses on
	 * a selected editable text shape are forwarded to it.
	 */
	protected TextTool textTool;
	
	// hover hint state
	protected boolean showOverHint = false;
	/**
	 * True while a hover hint is drawn for lastOverShape and not yet erased, so the hint is drawn
	 * once per shape rather than on every move.
	 */
	protected boolean overHintOn = false;

	// used to control whether to use virtual rubberband selection outline
	protected boolean dragOutline = false;

	/**
	 * Side effects of one press-drag-release gesture (edge connects and disconnects, reparenting,
	 * label moves, end-node moves); on release they are attached to the drag command so one undo
	 * reverts them together, and each new press clears the list.
	 */
	protected  List<Command.AuxAction> auxActions = new ArrayList<Command.AuxAction>();
	
	/**
	 * Resource keys of the help messages shown in the view; mouseMoved and displayMessage choose
	 * the key from the hit shape type and pos1.
	 */
	protected static final String MSGKEY_1 = "PointTool.message.1";
	protected static final String MSGKEY_2 = "PointTool.message.2";
	protected static final String MSGKEY_3 = "PointTool.message.3";
	protected static final String MSGKEY_4 = "PointTool.message.4";
	protected static final String MSGKEY_5 = "PointTool.message.5";
	protected static final String MSGKEY_6 = "PointTool.message.6";
	protected static final String MSGKEY_7 = "PointTool.message.7";
	protected static final String MSGKEY_8 = "PointTool.message.8";
	protected static final String MSGKEY_9 = "PointTool.message.9";
	protected static final String MSGKEY_10 = "PointTool.message.10";
	protected static final String MSGKEY_11 = "PointTool.message.11";
	protected static final String MSGKEY_12 = "PointTool.message.12";
	protected static final String MSGKEY_13 = "PointTool.message.13";
	protected static final String MSGKEY_14 = "PointTool.message.14";
	protected static final String MSGKEY_15 = "PointTool.message.15";
	protected static final String MSGKEY_16 = "PointTool.message.16";
	protected static final String MSGKEY_17 = "PointTool.message.17";
	protected static final String MSGKEY_18 = "PointTool.message.18";

	/**
	 * Undoable command for the current drag: created by handleMouseDrag on the first drag step
	 * that has a matching branch, given every delta in mouseDragged, and handed to the document on
	 * release, after which it is null again.
	 */
	protected DeltaCommand command = null;

	public PointTool()
	{
	}

	/**
	 * Runs the base start, then, if the document is a graph document, keeps it in graph and turns
	 * on graph editing unless the document type is a generic diagram.
	 */
	@Override
	public void start(Observer organizer)
	{
		super.start(organizer);
		if(doc instanceof GraphDocument)
		{
			graph = (GraphDocument) doc;
			editingGraph = (doc.getDocumentType() != Document.DocumentType.Generic_Diagram);
		}
	}

	/**
	 * Starts a gesture: clears the previous selection and drag state, restarts the tool, searches
	 * under the pointer and prepares the chosen shape for dragging. When one end of a graph edge
	 * is grabbed, that end is disconnected now so it can follow the pointer, and the disconnection
	 * is recorded as an aux action; when the whole edge moves, the parents of both end nodes stop
	 * clipping for the drag.
	 */
	@Override
	public void mouseLButtonPressed(Observer organizer, Point mouse, int keyMods)
	{
		// do not show defaultHotspot temporarily
		mousePosition = mouse;
		if(showOverHint)
			overShape = null;
		// A hotspot hint left from a previous label drag is forgotten here; clearRepaintShapes
		// below removes it from the canvas.
		hotspotShape = null;

		mouseButtonDown = true;

		// Must come before start, because unsetSelection nulls graph and editingGraph and start
		// sets them again from the document.
		unsetSelection();

		start(organizer);
		auxActions.clear();
		if(view != null)
		{
			displayLocation(mouse);		
			// cur must be set before setSelection, which searches at cur and copies it into prev,
			// the reference point for the first drag delta.
			cur = view.physicalToVirtual(mouse);

			hidePopup();
	
			setSelection(keyMods);
	
			// Both must be set; a press on empty space leaves them null and the following drag
			// scrolls the view instead.
			if(selectedShape != null && moveShape != null)
			{
				doc.setSelectedShape(selectedShape);
	
				DrawShape parent = moveShape.getParent();
				if(parent != null)
				{
					pclip = parent.isClipSubShapes();
					// Clipping is switched off so the shape remains drawn while dragged outside
					// its parent; pclip keeps the old value for the release.
					parent.setClipSubShapes(false);
				}

				// Node drags need no preparation here; their adjacent edges are relaid out during
				// the drag.
				if(editingGraph && !movingNode)
				{
					if(movingEdge)
					{
						if(movingEdgeSource)
						{
							// src still holds the old source node after the disconnect, so the aux
							// action can reconnect it on undo.
							graph.disconnectSource(edge);
							auxActions.add(new EdgeAuxAction(graph, edge, src, EdgeAuxAction.EDGE_SOURCE, EdgeAuxAction.EDGE_DISCONNECTION));
						}
						else if(movingEdgeDestination)
						{
							graph.disconnectDestination(edge);
							auxActions.add(new EdgeAuxAction(graph, edge, des, EdgeAuxAction.EDGE_DESTINATION, EdgeAuxAction.EDGE_DISCONNECTION));
						}
						else if(movingEdgeBothEnds)
						{
							// src or des is null when that end was already dangling at the press.
							if(src != null)
							{
								parent = src.getParent();
								if(parent != null)
								{
									srcpclip = parent.isClipSubShapes();
									parent.setClipSubShapes(false);
								}
							}
							if(des != null)
							{
								parent = des.getParent();
								if(parent != null)
								{
									despclip = parent.isClipSubShapes();
									parent.setClipSubShapes(false);
								}
							}
						}
					}
				}
	
				// prev is the virtual press point that setSelection just stored, passed so the
				// text tool can place its caret.
				if(selectedShape instanceof TextShape && textTool != null)
				{
					textTool.start(organizer);
					textTool.editTextShape((TextShape)selectedShape, prev);
				}
			}

			// Clears repaint registrations such as a hotspot hint before the full repaint.
			canvas.clearRepaintShapes();
			canvas.repaint();
		}
	}

	/**
	 * Maps a shape to a CAT_ constant by testing PolyShape, TextShape, CurveShape and LineShape in
	 * that order, so the first match wins: a shape that is both a PolyShape and a LineShape gets
	 * CAT_POLY_LINE_SHAPE; anything else gets CAT_DEFAULT.
	 */
	protected int getMoveShapeCategory(DrawShape shape)
	{
		int category = CAT_DEFAULT;
		if(shape instanceof PolyShape)
			category = CAT_POLY_LINE_SHAPE;
		else if(shape instanceof TextShape)
			category = CAT_TEXT_SHAPE;
		else if(shape instanceof CurveShape)
			category = CAT_CURVE_SHAPE;
		else if(shape instanceof LineShape)
			category = CAT_LINE_SHAPE;
		
		return category;
	}

	/**
	 * Each drag step converts the pointer to virtual coordinates and takes the delta from prev;
	 * for example prev (10,20) and cur (14,17) give deltaX 4 and deltaY -3. With a selection the
	 * step goes to handleMouseDrag, graph neighbours are relaid out and the command accumulates
	 * the delta; without one the view scrolls.
	 */
	@Override
	public void mouseDragged(Observer organizer, Point mouse, int keyMods)
	{
		Point oldPos = mousePosition;
		mousePosition = mouse;
		if(view != null)
		{
			displayLocation(mouse);

			cur = view.physicalToVirtual(mouse);

			hidePopup();

			if(mouseButtonDown)
			{
				float curX = (float) cur.getX();
				float curY = (float) cur.getY();

				float deltaX = (float) (curX - prev.getX());
				float deltaY = (float) (curY - prev.getY());
				
				// ALT is handed to handleMouseDrag as specialKey, which reaches moveCorner and
				// moveEdge and their commands.
				boolean specialKey = (keyMods & InputEvent.ALT_DOWN_MASK) != 0;
				
				if(selectedShape != null && moveShape != null)
				{
					int cat = -1;

					// While a detachable label is dragged, the edge hotspot under the pointer is
					// registered with the canvas as a hint of where the label would attach;
					// hotspotShape keeps only one edge registered at a time.
					if(editingGraph && movingLabel)
					{
						if(label.isDetachable())
						{
							// search for graph hotspots
							GraphEdgeBase edge = graph.searchEdgeHotSpot(cur);
	
							if(edge != null)
							{
								if(hotspotShape != edge)
								{
									if(hotspotShape != null)
										canvas.removeRepaintShape(hotspotShape);
									hotspotShape = edge;
									canvas.addRepaintShape(hotspotShape, DRAW_HOTSPOT_HINT);
								}
							}
							else
							{
								if(hotspotShape != null)
									canvas.removeRepaintShape(hotspotShape);
								hotspotShape = null;
							}
						}
					}
					// A wrapped edge is classified by its inner edge shape, so its geometry
					// decides which drag rules apply.
					if(moveShape instanceof GraphEdgeShape)
						cat = getMoveShapeCategory(((GraphEdgeShape)moveShape).getEdgeShape());
					else 
						cat = getMoveShapeCategory(moveShape);
					
					// moveShape here is the field; handleMouseDrag receives it as a parameter of
					// the same name.
					handleMouseDrag(moveShape, cat, curX, curY, deltaX, deltaY, specialKey);
	
					if(editingGraph)
					{
						// Self-loops on the dragged node are translated by the same delta before
						// the other adjacent edges are laid out again.
						if(movingNode)
						{
							if(adjacentEdges != null)
							{
								moveSlefLoop(node, deltaX, deltaY);
								GraphDocument.layoutEdges(adjacentEdges);
							}
						}
						else if(movingEdge)
						{
							if(movingEdgeBothEnds)
							{
								// An end node nested inside the other end is not notified, and
								// when both ends are the same node it is notified once through
								// src.
								if(src != null && !src.isDescendantOf(des))
								{
									src.moveNotify(deltaX, deltaY);
									moveSlefLoop(src, deltaX, deltaY);
								}
								if(des != null && des != src && !des.isDescendantOf(src))
								{
									des.moveNotify(deltaX, deltaY);
									moveSlefLoop(des, deltaX, deltaY);
								}
							}
	
							if(adjacentEdges != null)
								GraphDocument.layoutEdges(adjacentEdges);
	
							// Ends are readjusted to the nodes unless control points were moved,
							// then the edge's own components are laid out.
							edge.adjustEnds(!moveCtrPoints);
							edge.layoutComponents(); 
						}
					}
					// The command adds up the delta of every step so the whole drag can be undone
					// as one move.
					if(command != null)
						command.move(deltaX, deltaY);
				}
				else
				{
					// Scrolls by the physical pointer movement: dragging 5 pixels to the right
					// gives an x argument of -5.
					view.moveScrollPosition(oldPos.x - mousePosition.x, oldPos.y - mousePosition.y);
				}
				
				// prev advances only while the button is down, so each delta is measured from the
				// previous drag step.
				prev = cur;
			}
			canvas.repaint();
		}
	}

	/**
	 * Applies one drag step to moveShape according to its category and the hit kind pos1, and
	 * creates the matching command on the first step, naming the vertex, end, corner or edge being
	 * changed. Hits that match no branch leave the shape unchanged and create no command; divider
	 * moves change the shape but also create none.
	 */
	protected void handleMouseDrag(DrawShape moveShape, int category, float curX, float curY, float deltaX, float deltaY, boolean specialKey)
	{
		if(category == CAT_POLY_LINE_SHAPE)
		{
			PolyShape ashape = (PolyShape)moveShape;

			// pos2 is the vertex index taken from the press hit.
			if(pos1 == PointOnPolyShapeVertex)
			{
				ashape.moveVertex(pos2, deltaX, deltaY);

				if(command == null)
				{
					command = new MoveVertexCommand(view, doc, ashape, pos2);
				}
			}
			else if(pos1 == PointOnPolyCurveCtrPoint && ashape instanceof PolyCurveShape)
			{
				moveCtrPoints = true;				
				// Control points are addressed by the negated index, so control point 3 is passed
				// as -3 both to moveVertex and to the command.
				ashape.moveVertex(-pos2, deltaX, deltaY);

				if(command == null)
				{
					command = new MoveVertexCommand(view, doc, ashape, -pos2);
				}
			}
			else if(pos1 == PointOnPolyShapeEdge)
			{
				moveShape.move(deltaX, deltaY);

				if(command == null)
				{
					command = new MoveCommand(view, doc, moveShape);
				}	
			}
			else 
			{
				// Hits whose full position is PointOutside or PointInBounds never move the shape.
				if(!(pos == PointOutside || pos == PointInBounds))
				{
					if(moveShape.isMovable())
					{
						moveShape.move(deltaX, deltaY);

						if(command == null)
						{
							command = new MoveCommand(view, doc, moveShape);
						}					
					}
				}
			}
		}
		else if(category == CAT_TEXT_SHAPE)
		{
			// Rotation follows the absolute pointer position rather than the delta; the command is
			// built before the first rotation step.
			if(pos1 == PointOnStringBaselineEnd && moveShape instanceof Rotatable && moveShape.isAllowRotation())
			{
				TextShape textShape = (TextShape)moveShape;

				if(command == null)
				{
					command = new RotationCommand(view, doc, textShape);
				}					

				textShape.setToRotation(curX, curY);					
			}
			else if(!(pos == PointOutside || pos == PointInBounds))
			{
				if(moveShape.isMovable())
				{
					// canMoveX and canMoveY let a shape restrict the delta, for example to one
					// axis, before it is applied.
					moveShape.move(moveShape.canMoveX(deltaX), moveShape.canMoveY(deltaY));

					if(command == null)
					{
						command = new MoveCommand(view, doc, moveShape);
					}					
				}
			}
		}
		else if(category == CAT_CURVE_SHAPE)
		{
			CurveShape curve = (CurveShape)moveShape;

			// pos2 0 is the curve's first end and 1 its second; any other index moves nothing.
			if(pos1 == PointOnCurveEndPoint)
			{
				if(pos2 == 0)
				{
					curve.moveEnd1Adj(deltaX, deltaY);
					if(command == null)
					{
						command = new MoveCurveCommand(view, doc, curve, MoveCurveCommand.CURVE_END_1);
					}	
				}
				else if(pos2 == 1) 
				{
					curve.moveEnd2Adj(deltaX, deltaY);
					if(command == null)
					{
						command = new MoveCurveCommand(view, doc, curve, MoveCurveCommand.CURVE_END_2);
					}	
				}
			}
			else if(pos1 == PointOnCurveCtrPoint)
			{
				// Moving a curve control point stops later adjustEnds calls from recomputing the
				// edge ends.
				moveCtrPoints = true;				

				if(pos2 == 0)
				{
					curve.moveCtr1(deltaX, deltaY);
					if(command == null)
					{
						command = new MoveCurveCommand(view, doc, curve, MoveCurveCommand.CURVE_CTR_1);
					}	
				}
				else if(pos2 == 1) 
				{
					curve.moveCtr2(deltaX, deltaY);
					if(command == null)
					{
						command = new MoveCurveCommand(view, doc, curve, MoveCurveCommand.CURVE_CTR_2);
					}	
				}
			}
			else if(pos1 == PointOnCurve)
			{
				moveShape.move(deltaX, deltaY);
				if(command == null)
				{
					command = new MoveCommand(view, doc, moveShape);
				}	
			}
		}
		else if(category == CAT_LINE_SHAPE)
		{
			// For line shapes pos2 picks end 1 (0) or end 2 (1); a PointInside hit moves the whole
			// line.
			if(pos1 == PointOnEnd)
			{
				if(pos2 == 0)
				{
					moveShape.moveEnd1(deltaX, deltaY);
					if(command == null)
					{
						command = new MoveLineEndCommand(view, doc, moveShape, MoveLineEndCommand.LINE_END_1);
					}	
				}
				else if(pos2 == 1) 
				{
					moveShape.moveEnd2(deltaX, deltaY);
					if(command == null)
					{
						command = new MoveLineEndCommand(view, doc, moveShape, MoveLineEndCommand.LINE_END_2);
					}	
				}
			}
			else if(pos1 == PointInside)
			{
				moveShape.move(deltaX, deltaY);
				if(command == null)
				{
					command = new MoveCommand(view, doc, moveShape);
				}	
			}
		}
		else if((pos1 == PointNECorner || pos1 == PointNWCorner 
				|| pos1 == PointSECorner || pos1 == PointSWCorner)
				&& moveShape.isCornorSensitive())
		{
			// Fixed-ratio shapes get equal delta magnitudes: when they differ both become their
			// mean with signs kept, so deltaX 6 and deltaY -2 give a = 4, deltaX 4 and deltaY -4.
			if(moveShape.isFixedRatio())
			{
				float ax = Math.abs(deltaX);
				float ay = Math.abs(deltaY);
				if(ax != ay)
				{
					float a = (ax + ay)/2;
					deltaX = deltaX >= 0 ? a : -a;
					deltaY = deltaY >= 0 ? a : -a;
				}
			}
			
			moveShape.moveCorner(pos1, deltaX, deltaY, specialKey);

			if(command == null)
			{
				command = new MoveCornerCommand(view, doc, moveShape, pos1, specialKey);
			}	
		}
		else if((pos1 == PointNorthEdge || pos1 == PointSouthEdge 
				|| pos1 == PointEastEdge || pos1 == PointWestEdge) && 
				!moveShape.isFixedRatio() && moveShape.isEdgeSensitive())
		{
			moveShape.moveEdge(pos1, deltaX, deltaY, specialKey);

			if(command == null)
			{
				command = new MoveEdgeCommand(view, doc, moveShape, pos1, specialKey);
			}	
		}
		else if(pos1 == PointOnCircumference && moveShape.isResizable())
		{
			// Circumference resizing, like rotation, takes the absolute pointer position, and the
			// command is created before the first change.
			if(command == null)
			{
				command = new MoveCircumferenceCommand(view, doc, moveShape, curX, curY);
			}	
			
			moveShape.moveCircumference(curX, curY);
		}
		else if(pos1 == PointOnRotationHandle && moveShape instanceof Rotatable && moveShape.isAllowRotation())
		{
			if(command == null)
			{
				command = new RotationCommand(view, doc, moveShape);
			}	
			moveShape.setToRotation(curX, curY);				
		}
		else if(pos1 == PointOnHorizontalDivider)
		{
			// pos2 names the divider; a horizontal divider only moves vertically, so only deltaY
			// is passed.
			if(moveShape instanceof HorizontalCompartments)
			{
				((HorizontalCompartments)moveShape).moveHorizontalDivider(pos2, deltaY);
			}
		}
		else if(pos1 == PointOnVerticalDivider)
		{
			if(moveShape instanceof VerticalCompartments)
			{
				((VerticalCompartments)moveShape).moveVerticalDivider(pos2, deltaX);
			}
		}
		else 
		{
			// Generic move of the whole shape; hits coded PointOutside or PointInBounds never move
			// it.
			if(!(pos == PointOutside || pos == PointInBounds))
			{
				if(moveShape.isMovable())
				{
					moveShape.move(moveShape.canMoveX(deltaX), moveShape.canMoveY(deltaY));

					if(command == null)
					{
						command = new MoveCommand(view, doc, moveShape);
					}	
				}
			}
		}
	}
	
	/**
	 * Finishes a gesture only if the press selected a shape: normalizes the dragged shape,
	 * restores parent clipping, reparents the shape by the drop point, reattaches labels or edge
	 * ends in graphs, then bundles all aux actions into the drag command and adds it to the
	 * document. mouseButtonDown is cleared in every case.
	 */
	@Override
	public void mouseLButtonReleased(Observer organizer, Point mouse, int keyMods)
	{
		mousePosition = mouse;
		if(mouseButtonDown && selectedShape != null && moveShape != null && view != null)
		{
			hidePopup();

			// the move shape has finished being dragged, do some normalization
			// to ensure there are valid values
			moveShape.normalize();
						
			// A graph node or edge lays itself out again after the drag.
			if(editingGraph && (node != null || edge != null))
				selectedShape.doLayout();

			// Label and edge drags restore only the parent clipping; their reparenting is done in
			// the graph branch below.
			if((movingLabel || movingEdge) && moveShape.getParent() != null)
				moveShape.getParent().setClipSubShapes(pclip);

			if(!(movingLabel || movingEdge))
			{
				DrawShape parent = moveShape.getParent();
				// Drop target under the release point; the cases below attach a top-level shape to
				// an accepting target, keep a shape moved within its own parent, move a detachable
				// shape to a new accepting target or to the top level, and move it to the top
				// level when released over nothing.
				DrawShape parentShape = doc.search(cur, moveShape);
				
				if(parent != null)
				{
					parent.setClipSubShapes(pclip);
				}
	
				// if on a shape, do the acceptance test
				if(parentShape != null)
				{					
					if(parent == null)	// moveShape's previous parent is on screen (doc)
					{
						if(parentShape.isAcceptSubshape(moveShape))
						{
							boolean accept = true;
							// In a graph, node-inside-node nesting must also pass the graph's own
							// check besides the target's isAcceptSubshape.
							if(editingGraph && graph != null && 
								parentShape instanceof GraphNodeBase && moveShape instanceof GraphNodeBase)
								accept = graph.checkAcceptSubnode((GraphNodeBase)parentShape, (GraphNodeBase)moveShape);
							
							if(accept)	
							{
								// moveShape can now be in 2 places simultaneously (graph/doc AND parentShape)
								// so we need remove it from graph/doc
								if(graph != null)
									graph.remove(moveShape, false);
								else
									doc.remove(moveShape);

								// The document is notified after addShape so it can register the
								// shape under its new parent.
								parentShape.addShape(moveShape);
								doc.shapeAdded(moveShape);

								auxActions.add(new SubshapeAuxAction(doc, null, parentShape, moveShape, SubshapeAuxAction.ATTACH_SUBSHAPE));
							}
						}
					}
					// a move within the parent, no need for further operations
					else if(parentShape == parent)
					{
						
					}
					else if(moveShape.isDetachable())
					{
						// moveShape's previous parent is now gone (graph/doc) by removing from parent
						if(parent instanceof GraphHyperNodeBase)
							((GraphHyperNodeBase)parent).removeShape(moveShape, false);
						else
							parent.removeShape(moveShape);
	
						// The document is told of the removal before the shape gets its new home,
						// matched by a shapeAdded or add call in both branches below.
						doc.shapeRemoved(moveShape);
	
						// the shape has been totally removed for graph/doc (not dangling there as 
						// the case where both has it as subshape), so it needs to be dealt with 
						// its new parent first
						if(parentShape.isAcceptSubshape(moveShape))	// moveShape is accepted as a subshape of parentShape
						{	
							parentShape.addShape(moveShape);

							doc.shapeAdded(moveShape);
	
							auxActions.add(new SubshapeAuxAction(doc, parent, parentShape, moveShape, SubshapeAuxAction.DETACH_ATTACH_SUBSHAPE));
						}						
						else 
						{
							doc.add(moveShape);

							auxActions.add(new SubshapeAuxAction(doc, parent, null, moveShape, SubshapeAuxAction.DETACH_SUBSHAPE));
						}
					}
				}
				else
				{
					// Released over nothing: a detachable child leaves its parent and becomes a
					// top-level document shape; a shape that is not detachable stays where it is.
					if(parent != null && moveShape.isDetachable())
					{
						if(parent instanceof GraphHyperNodeBase)
							((GraphHyperNodeBase)parent).removeShape(moveShape, false);
						else
							parent.removeShape(moveShape);
						
						doc.shapeRemoved(moveShape);
						doc.add(moveShape);
						auxActions.add(new SubshapeAuxAction(doc, parent, null, moveShape, SubshapeAuxAction.DETACH_SUBSHAPE));
					}
				}
			}

			if(editingGraph)
			{
				if(movingLabel)
				{
					// A label that has a parent and is not detachable keeps its parent and role;
					// otherwise the graph hotspot under the release point chooses the new parent,
					// and the hotspot kind hit gives the role.
					DrawShape parent = label.getParent();
					GraphComponentShape parentOld = null;
					if(parent instanceof GraphComponentShape) 
						parentOld = (GraphComponentShape)parent;
					
					GraphComponentShape parentNew = null;
					int labelNewRole = 0;
					
					if(parent != null && !label.isDetachable())
					{
						parentNew = parentOld;
						labelNewRole = label.getRole();
					}
					else
					{
						parentNew = graph.searchHotSpot(cur);
						if(parentNew != null)
							labelNewRole = GraphComponentShape.hotspotToRole(parentNew.isOnHotSpot(cur));
					}
					
					if(parentNew != null)
					{
						// The label was top-level: it is taken out of the document and attached
						// only if the target slot is empty or holds a detachable label, which it
						// then replaces and which is reported as removed.
						if(parent == null)
						{
							doc.remove(label);

							// by now a possible label should have been removed
							Label newParentLabel = parentNew.getLabelShape(labelNewRole);
							if(newParentLabel == null || newParentLabel.isDetachable())
							{
								parentNew.setLabel(labelNewRole, label);

								if(newParentLabel != null)
									doc.shapeRemoved(newParentLabel);
								
								doc.shapeAdded(label);
								
								auxActions.add(new LabelAuxAction(doc, null, parentNew, label, 
									newParentLabel, -1, labelNewRole, LabelAuxAction.ATTACH_LABEL));
							}						
						}
						else 
						{
							int oldRole = label.getRole();
							
							// Dropped back on the same parent and role: only the label offset is
							// updated from its new position.
							if(parentNew == parent && labelNewRole == oldRole)
							{
								if(parentOld != null && label.getRole() == labelNewRole)
								{
									parentOld.setLabelOffset(labelNewRole);
								}
							}
							else
							{
								// Stays true unless the old parent keeps a non-detachable label,
								// which only has its offset reset and is not reattached elsewhere.
								boolean removedOld = true;
								if(parentOld != null)
								{
									if(label.isDetachable())
										parentOld.removeLabel(oldRole);
									else 
									{
										parentOld.setLabelOffset(oldRole);
										removedOld = false;
									}
								}
								else parent.removeShape(label);
								
								if(removedOld)
								{
									doc.shapeRemoved(label);
	
									// by now a possible label should have been removed
									Label newParentLabel = parentNew.getLabelShape(labelNewRole);
									if(newParentLabel == null || newParentLabel.isDetachable())
									{
										parentNew.setLabel(labelNewRole, label);

										if(newParentLabel != null)
											doc.shapeRemoved(newParentLabel);
										
										doc.shapeAdded(label);
										
										auxActions.add(new LabelAuxAction(doc, parentOld, parentNew, label, 
											newParentLabel, oldRole, labelNewRole, LabelAuxAction.DETACH_ATTACH_LABEL));
									}
								}
							}
						}	
					}
					else 
					{
						// Released over no hotspot: a detachable label leaves its parent and
						// becomes a top-level document shape; a non-detachable one stays and only
						// its offset is updated.
						if(parentOld != null)
						{
							if(label.isDetachable())
							{
								int oldRole = label.getRole();
								
								parentOld.removeLabel(oldRole);

								doc.shapeRemoved(label);
								doc.add(label);
	
								auxActions.add(new LabelAuxAction(doc, parentOld, null, label, 
									null, oldRole, -1, LabelAuxAction.DETACH_LABEL));
							}
							else 
							{
								parentOld.setLabelOffset(label.getRole());
							}
						}
					}
				}
				else if(movingNode)
				{
					// Edges with a dangling end inside the node's new place are connected first,
					// then the node is positioned within its parent node, if it has one.
					connectNodeToDanglingEdges(node);
					// the node itself may have moved to a new parent or to graph
					DrawShape parent = node.getParent();

					if(parent instanceof GraphNodeBase)
					{
						GraphNodeBase parentNode = (GraphNodeBase)parent;

						if(node.isOnBoundary())
						{
							parentNode.positionNodeOnBoundary(node);
						}
						else
						{
							// A child node with role ROLE_NODE_TEMPLATE makes the parent reposition its template
							// shape. Other children are positioned as sub-nodes.
							if(node.getRole() == ROLE_NODE_TEMPLATE)
							{
								parentNode.positionTemplateShape();
							}
							else 
							{
								// parentNode is a node, we position its sub-node (child)
								parentNode.positionSubNode(node);
							}
						}
					}
					if(adjacentEdges != null)
						GraphDocument.layoutEdges(adjacentEdges);
				}
				else if(movingEdge)
				{
					if(movingEdgeBothEnds)
					{
						// A null src means the source end was dangling during the drag; it is
						// connected to a node found at the edge's first end point, if any.
						if(src == null)
						{
							Point2D end1 = moveShape.getEnd1();
							GraphNode srcNode = graph.searchNode(end1);
							if(srcNode != null)
							{
								graph.connectSource(edge, srcNode);
								
								auxActions.add(new EdgeAuxAction(graph, edge, srcNode, EdgeAuxAction.EDGE_SOURCE, EdgeAuxAction.EDGE_CONNECTION));	
							}
						}
						else
						{
							// The end nodes were moved with moveNotify during the drag rather than
							// through the command, so an aux action carrying the command's getX
							// and getY values is recorded for each end node.
							if(command != null)
								auxActions.add(new NodeMoveAuxAction(graph, src, command.getX(), command.getY()));

							connectNodeToDanglingEdges(src);
							DrawShape parent = src.getParent();
							if(parent != null)
							{
								parent.setClipSubShapes(srcpclip);

								if(parent instanceof GraphNodeBase)
								{
									GraphNodeBase parentNode = (GraphNodeBase)parent;

									if(src.isOnBoundary())
									{
										parentNode.positionNodeOnBoundary(src);
									}
									else
									{
										// parentNode is a node, we position its sub-node (child)
										parentNode.positionSubNode(src);
									}
								}
							}
						}
						
						if(des == null)
						{
							Point2D end2 = moveShape.getEnd2();
							GraphNode desNode = graph.searchNode(end2);
							if(desNode != null)
							{
								graph.connectDestination(edge, desNode);
								
								auxActions.add(new EdgeAuxAction(graph, edge, desNode, EdgeAuxAction.EDGE_DESTINATION, EdgeAuxAction.EDGE_CONNECTION));	
							}
						}
						else if(des != src)
						{
							if(command != null)
								auxActions.add(new NodeMoveAuxAction(graph, des, command.getX(), command.getY()));

							connectNodeToDanglingEdges(des);

							DrawShape parent = des.getParent();
							if(parent != null)
							{
								parent.setClipSubShapes(despclip);

								if(parent instanceof GraphNodeBase)
								{
									GraphNodeBase parentNode = (GraphNodeBase)parent;

									if(des.isOnBoundary())
									{
										parentNode.positionNodeOnBoundary(des);
									}
									else
									{
										// parentNode is a node, we position its sub-node (child)
										parentNode.positionSubNode(des);
									}
								}
							}
						}
					}
					else if(movingEdgeSource || movingEdgeDestination)
					{
						// For a single grabbed end, the node under the release point receives it;
						// with no node there the end stays disconnected, as the press left it.
						GraphNode node = graph.searchNode(cur);
						if(node != null)
						{
							if(movingEdgeSource)
							{
								graph.connectSource(edge, node);

								auxActions.add(new EdgeAuxAction(graph, edge, node, EdgeAuxAction.EDGE_SOURCE, EdgeAuxAction.EDGE_CONNECTION));
							}
							else
							{
								graph.connectDestination(edge, node);

								auxActions.add(new EdgeAuxAction(graph, edge, node, EdgeAuxAction.EDGE_DESTINATION, EdgeAuxAction.EDGE_CONNECTION));
							}
						}
					}
					// Adjacent edges and the edge itself are laid out again after any
					// reconnection.
					if(adjacentEdges != null)
						GraphDocument.layoutEdges(adjacentEdges);						
					edge.adjustEnds(!moveCtrPoints);
					edge.layoutComponents();
				}
			}

			canvas.repaint();

			// The aux actions go into the command so undo reverts them with the drag; command is
			// then nulled so the next gesture builds a new one.
			if(command != null)
			{
				command.addAuxActions(auxActions);
				auxActions.clear();
				doc.addCommand(command);
				command = null;
			}
		}
		mouseButtonDown = false;
	}

	/**
	 * Scans every edge in the graph. Any end with no node whose end point lies in the node
	 * (isInside not PointOutside) is connected to it. Both ends of one edge can attach to the same node.
	 */
	protected void connectNodeToDanglingEdges(GraphNodeBase parent)
	{
		if(parent != null)
		{
			Iterator<?> it = graph.edges();
			while(it.hasNext())
			{
				Object o = it.next();
				if(o instanceof GraphEdgeBase)
				{
					GraphEdgeBase anEdge = (GraphEdgeBase)o;
					if(anEdge.getSource() == null)
					{
						// Any hit code other than PointOutside counts, so an end lying on the
						// node's boundary or handles is connected too.
						if(parent.isInside(anEdge.getEnd1()) != PointOutside)
						{
							graph.connectSource(anEdge, parent);

							auxActions.add(new EdgeAuxAction(graph, anEdge, parent, EdgeAuxAction.EDGE_SOURCE, EdgeAuxAction.EDGE_CONNECTION));
							// The edge's ends are adjusted right after connecting, with control
							// points kept if they were moved by hand.
							anEdge.adjustEnds(!moveCtrPoints);
						}
					}
					if(anEdge.getDestination() == null)
					{
						if(parent.isInside(anEdge.getEnd2()) != PointOutside)
						{
							graph.connectDestination(anEdge, parent);
							
							auxActions.add(new EdgeAuxAction(graph, anEdge, parent, EdgeAuxAction.EDGE_DESTINATION, EdgeAuxAction.EDGE_CONNECTION));
							anEdge.adjustEnds(!moveCtrPoints);
						}
					}
				}
			}
		}
	}

	/**
	 * Relies on the selection and pos1/pos2 recorded by the press that starts the double click: on
	 * a poly shape it adds or removes a vertex, on horizontal compartments it adds or removes a
	 * divider.
	 */
	@Override
	public void mouseLButtonDoubleClicked(Observer source, Point mouse, int keyMods)
	{
		mousePosition = mouse;
		if(view != null)
		{
			displayLocation(mouse);
			
			cur = view.physicalToVirtual(mouse);

			hidePopup();

			if(selectedShape != null)
			{
				if(moveShape instanceof PolyShape)
				{
					handleAddRemoveVertex((PolyShape)moveShape);
				}		
				else if(moveShape instanceof HorizontalCompartments)
				{
					handleAddRemoveCompartment((HorizontalCompartments)moveShape);
				}		
			}
		}
		mouseButtonDown = false;
	}

	/**
	 * Called after a structural edit: normalizes moveShape, makes it visible, selects it again in
	 * the document, then relays adjacent edges of a dragged node or resets the label offset of a
	 * label whose parent is a node, and repaints.
	 */
	protected void refreshMoveShape()
	{
		if(moveShape != null)
		{
			moveShape.normalize();
			moveShape.setVisible(true);
			doc.setSelectedShape(selectedShape);
	
			if(editingGraph)
			{
				if(movingNode)
				{
					if(adjacentEdges != null)
						GraphDocument.layoutEdges(adjacentEdges);
				}
				else if(movingLabel)
				{
					DrawShape parent = label.getParent();
					if(parent != null && parent instanceof GraphNodeBase)
					{
						GraphNodeBase parentNode = (GraphNodeBase)parent;
						parentNode.resetLabelOffset();
					}
				}
			}
		}
		canvas.repaint();
	}

	/**
	 * A wrapped graph edge is replaced by its inner edge shape when that is a PolyShape, otherwise
	 * nothing is done; self-loops are never edited. The vertex or point change is applied first
	 * and then recorded with doc.addCommand, so the command is added without being executed again.
	 */
	protected void handleAddRemoveVertex(PolyShape shape)
	{
		if(shape instanceof GraphEdgeShape)
		{
			GraphEdgeBase edgeShape = ((GraphEdgeShape) shape).getEdgeShape();
			if(edgeShape instanceof PolyShape)
				shape = (PolyShape) edgeShape;
			else shape = null;
		}
		// self-loops are ignored
		if(shape != null && !(shape instanceof SelfLoop))
		{
			// A vertex hit with pos2 other than 0 removes point pos2-1, and only while the shape
			// has more than two points; for example pos2 3 removes the point at index 2, and the
			// command keeps its coordinates for undo.
			if(pos1 == PointOnPolyShapeVertex && pos2 != 0 && shape.getNumberOfPoints() > 2)
			{
				Point2D pt = shape.getPoint(pos2-1);
				if(pt != null)
				{
					shape.removePoint(pos2-1);
	
					RemoveVertexCommand remCommand = new RemoveVertexCommand(view, doc, shape, 
															pos2-1, (float) pt.getX(), (float) pt.getY());
					doc.addCommand(remCommand);
				}
			}
			else if(pos1 == PointOnPolyShapeEdge)
			{
				// On an orthogonal line a hit on the segment index equal to the last point index
				// is moved one back: with 4 points, pos2 3 inserts at index 2.
				if(shape instanceof OrthogonalLineShape)
				{
					int nSize = shape.getNumberOfPoints();
					if(pos2 == nSize-1)
						pos2--;
				}

				float curX = (float) cur.getX();
				float curY = (float) cur.getY();
	
				shape.addPoint(pos2, curX, curY);
				
				AddVertexCommand addCommand = new AddVertexCommand(view, doc, shape, 
														pos2, curX, curY);
				doc.addCommand(addCommand);
			}
			refreshMoveShape();
		}
	}

	/**
	 * Only shapes whose compartment count is not fixed are changed: a divider hit removes divider
	 * pos2, a compartment hit adds a divider at pos2 with 0.0F. The shape is refreshed in either
	 * case, and no command is recorded.
	 */
	protected void handleAddRemoveCompartment(HorizontalCompartments shape)
	{
		if(shape != null)
		{
			if(!shape.isNumberOfHorizontalCompartmentsFixed())
			{
				if(pos1 == PointOnHorizontalDivider)
				{
					shape.removeHorizontalDivider(pos2);
				}
				else if(pos1 == PointInHorizontalCompartment)
				{
					shape.addHorizontalDivider(pos2, 0.0F);
				}
			}
			refreshMoveShape();
		}
	}

	@Override
	public void mouseRButtonDoubleClicked(Observer source, Point mouse, int keyMods)
	{
		mousePosition = mouse;
	}

	/**
	 * Hover handling: searches at the pointer, stores the split hit position and overShape, erases
	 * a hint drawn for the previous shape when the pointer moves off it, shows a help message and
	 * cursor, then draws a new hint unless a subclass hover popup handled the shape. lastOverShape
	 * is updated at the end even when there is no view.
	 */
	@Override
	public void mouseMoved(Observer organizer, Point mouse, int keyMods)
	{
		mousePosition = mouse;
		// A tool that has not yet been started has no view, so it is started here from the
		// organizer.
		if(view == null)
			start(organizer);
		if(view != null)
		{
			g2 = canvas.getGraphics2D();
			canvas.setRenderingHints(g2);
			canvas.setTransform(g2);
			
			displayLocation(mouse);
			
			cur = view.physicalToVirtual(mouse);

			// Only the thumbnail is hidden; help is passed false.
			hidePopup(true, false);

			DrawShapeSearch.Result searchResult = doc.search(cur);

			if(searchResult != null)
			{
				pos = searchResult.position;
				pos1 = pos&HIGH_MASK;
				pos2 = pos&LOW_MASK;

				if(searchResult.shape != null)
					overShape = searchResult.shape;
				else
					overShape = null;
			}
			else overShape = null;

			// if on shape, do the following
			if(searchResult != null && searchResult.shape != null && 
				DrawShapeSearch.isInterior(searchResult.position))
			{
				// Moving from one interior shape to another erases the hint drawn for the previous
				// one.
				if(overShape != lastOverShape)
				{
					if(showOverHint)
					{
						if(overHintOn && lastOverShape != null)
						{
							// the true meant there was an old shape which needs repainting
							canvas.repaintShape(lastOverShape, true);
							overHintOn = false;
						}
					}
				}
			}
			else
			{
				if(showOverHint)
				{
					if(overHintOn && lastOverShape != null)
					{
						// the true meant there was an old shape which needs repainting
						canvas.repaintShape(lastOverShape, true);
					}
				}
				overHintOn = false;
			}
			// Display some instructional text.
			if((searchResult != null) && (searchResult.position != PointOutside))
			{
				if(pos1 == PointInside)
				{
					if(searchResult.shape instanceof Label && 
							searchResult.shape.isSticky())
						view.displayHelpMessage(MSGKEY_18);
					else view.displayHelpMessage(MSGKEY_1);
					canvas.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
				}
				else if(searchResult.shape instanceof GraphEdgeShape)
				{
					displayMessage(((GraphEdgeShape) searchResult.shape).getEdgeShape());
				}
				else
				{
					displayMessage(searchResult.shape);
				}
			}
			else
			{
				view.displayHelpMessage(MSGKEY_14);
				canvas.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}		
			
			if(!handleHoverPopup(overShape, (keyMods & InputEvent.ALT_DOWN_MASK) != 0))
			{
				// overHintOn keeps the hint from being drawn again on every move over the same
				// shape.
				if(showOverHint && overShape != null && !overHintOn)
				{
					// Graph documents use the graph hint style.
					int how = (doc instanceof GraphDocument) ? DRAW_GRAPH_OVER_HINT : DRAW_OVER_HINT;
					overShape.drawShape(g2, how);
					overHintOn = true;
				}	
			}
		}
		lastOverShape = overShape;
	}
	
	// hook for subclasses; no hover popup by default
	protected boolean handleHoverPopup(DrawShape shape, boolean ctrl)
	{
		return false;
	}

	protected void hidePopup()
	{
		hidePopup(true, true);
	}

	/**
	 * Hides the view's thumbnail when thumbNail is true; the no-argument form passes true for both
	 * flags.
	 */
	protected void hidePopup(boolean thumbNail, boolean help)
	{
		if(thumbNail)
		{
			view.hideThumbNail();
		}
	}

	/**
	 * Chooses a help message and cursor from the shape type and pos1. Resize messages for edges
	 * and corners need a TwoEndsShape that reports edge or corner sensitivity; for any other shape
	 * such hits set no message and leave the cursor unchanged.
	 */
	protected void displayMessage(DrawShape shape)
	{
		if(shape instanceof LineShape)
		{
			if(pos1 == PointOnEnd)
			{
				view.displayHelpMessage(MSGKEY_2);
				canvas.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));									
			}
			else if(pos1 == PointInside)
			{
				view.displayHelpMessage(MSGKEY_1);
				canvas.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));									
			}
		}
		else if(shape instanceof PolyShape)
		{
			if(pos1 == PointOnPolyShapeVertex)
			{
				// Vertex 0 gets its own message, MSGKEY_3; every other vertex gets MSGKEY_4.
				if((pos&LOW_MASK) == 0)
				{
					view.displayHelpMessage(MSGKEY_3);
					canvas.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));									
				}
				else
				{
					view.displayHelpMessage(MSGKEY_4);
					canvas.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));									
				}
			}
			else if(pos1 == PointOnPolyShapeEdge)
			{
				view.displayHelpMessage(MSGKEY_5);
				canvas.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));									
			}
			else if(pos1 == PointOnPolyCurveCtrPoint)
			{
				view.displayHelpMessage(MSGKEY_17);
				canvas.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));									
			}
		}
		else if(shape instanceof TextShape)
		{
			// A sticky text shape only shows MSGKEY_18, and the cursor is left as it was.
			if(shape.isSticky())
				view.displayHelpMessage(MSGKEY_18);
			else if(pos1 == PointOnStringBaselineEnd)
			{
				view.displayHelpMessage(MSGKEY_6);
				canvas.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
			else if(pos1 == PointOnStringBaselineStart)
			{
				view.displayHelpMessage(MSGKEY_7);
				canvas.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
			}
		}
		else if(shape instanceof CurveShape)
		{
			if(pos1 == PointOnCurveEndPoint)
			{
				view.displayHelpMessage(MSGKEY_8);
				canvas.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));									
			}
			else if(pos1 == PointOnCurveCtrPoint)
			{
				view.displayHelpMessage(MSGKEY_9);
				canvas.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));									
			}
			else if(pos1 == PointOnCurve)
			{
				view.displayHelpMessage(MSGKEY_10);
				canvas.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));									
			}
		}
		else 
		{
			boolean cul = false, ce = false;
			if(shape instanceof TwoEndsShape)
			{
				TwoEndsShape as = (TwoEndsShape)shape;
				cul = as.isCornorSensitive();
				ce = as.isEdgeSensitive();
			}

			if(ce && pos1 == PointNorthEdge)
			{
				view.displayHelpMessage(MSGKEY_12);
				canvas.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
			}
			else if(ce && pos1 == PointSouthEdge)
			{
				view.displayHelpMessage(MSGKEY_12);
				canvas.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
			}
			else if(ce && pos1 == PointEastEdge)
			{
				view.displayHelpMessage(MSGKEY_12);
				canvas.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
			}
			else if(ce && pos1 == PointWestEdge)
			{
				view.displayHelpMessage(MSGKEY_12);
				canvas.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
			}
			else if(cul && pos1 == PointNECorner)
			{
				view.displayHelpMessage(MSGKEY_11);
				canvas.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
			}
			else if(cul && pos1 == PointNWCorner)
			{
				view.displayHelpMessage(MSGKEY_11);
				canvas.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
			}
			else if(cul && pos1 == PointSECorner)
			{
				view.displayHelpMessage(MSGKEY_11);
				canvas.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
			}
			else if(cul && pos1 == PointSWCorner)
			{
				view.displayHelpMessage(MSGKEY_11);
				canvas.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
			}
			else if(pos1 == PointOnCircumference)
			{
				view.displayHelpMessage(MSGKEY_13);
				canvas.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
			else if(pos1 == PointOnRotationHandle)
			{
				view.displayHelpMessage(MSGKEY_14);
				canvas.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
			else if(pos1 == PointOnHorizontalDivider)
			{
				if(shape instanceof HorizontalCompartments)
				{
					view.displayHelpMessage(MSGKEY_15);
					canvas.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
				}
			}
			else if(pos1 == PointOnVerticalDivider)
			{
				if(shape instanceof VerticalCompartments)
				{
					view.displayHelpMessage(MSGKEY_16);
					canvas.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
				}
			}
			else if(pos1 == PointInHorizontalCompartment || pos1 == PointInVerticalCompartment)
			{
				view.displayHelpMessage(MSGKEY_1);
				canvas.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
			}
		}
	}

	@Override
	public void mouseRButtonPressed(Observer source, Point mouse, int keyMods)
	{
		mousePosition = mouse;
	}

	@Override
	public void mouseRButtonReleased(Observer source, Point mouse, int keyMods)
	{
		mousePosition = mouse;
		if(!mouseButtonDown && view != null)
		{
		}
	}

	/**
	 * Restarts the tool, then treats the pointer as inside when it lies more than 5 pixels from
	 * every canvas edge; in a 400-pixel-wide canvas that means x from 6 to 394. Only a pointer in
	 * that border band updates the position and hides the popup.
	 */
	@Override
	public void mouseEntered(Observer source, Point mouse, int keyMods)
	{
		start(source);

		Dimension windowSize = canvas.getSize();

		if(mouse.x > 5 && mouse.x < windowSize.width - 5 && mouse.y > 5 && mouse.y < windowSize.height - 5)
		{
			// inside the window, nothing to do
		}
		else
		{
			mousePosition = mouse;
			if(view != null)
			{
				// outside window, do some processing
				cur = view.physicalToVirtual(mouse);
				hidePopup();
			}
		}
	}

	/**
	 * Uses the same 5-pixel border test as mouseEntered; an exit point in the border band also
	 * restores the default cursor.
	 */
	@Override
	public void mouseExited(Observer source, Point mouse, int keyMods)
	{
		Dimension windowSize = canvas.getSize();

		if(mouse.x > 5 && mouse.x < windowSize.width - 5 && mouse.y > 5 && mouse.y < windowSize.height - 5)
		{
			// inside the window, nothing to do
		}
		else
		{
			mousePosition = mouse;
			if(view != null)
			{
				// outside window, do some processing
				cur = view.physicalToVirtual(mouse);
				hidePopup();
				canvas.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}

	/**
	 * The wheel only restarts the tool and updates the stored pointer position.
	 */
	@Override
	public void mouseWheelMoved(Observer source, Point mouse, int keyMods, int wheelRotateAmount)
	{
		mousePosition = mouse;
		start(source);

		if(view != null)
			cur = view.physicalToVirtual(mouse);
	}

	@Override
	public void keyPressed(Observer source, int keyChar, int keyCode, int keyMods)
	{
		// A paste or an undo changes the document's selection without this tool: follow it.
		if(doc != null && doc.getSelectedShape() != selectedShape)
		{
			unsetSelection();
			// Hotspot 0 clears pos, pos1 and pos2, and ctrl false makes sticky shapes resolve to
			// their parent.
			setSelectedShape(doc.getSelectedShape(), 0, false);
		}
		// Only editable selections react. Shift+Delete removes a text shape; other keys on text go
		// to the text tool. Delete on any other shape removes moveShape, which can be the
		// enclosing group or parent rather than the shape hit.
		if(selectedShape != null && selectedShape.isEditable())
		{
			if(selectedShape instanceof TextShape)
			{
				if(keyCode == KeyEvent.VK_DELETE && (keyMods & InputEvent.SHIFT_DOWN_MASK) != 0)
				{
					// shift+delete removes the whole text shape
					RemoveShapeCommand command = new RemoveShapeCommand(view, doc, selectedShape);
					doc.executeCommand(command);
				}
				else
				{
					if(textTool != null)
					{
						textTool.keyPressed(source, keyChar, keyCode, keyMods);
					}										
				}
			}
			else if(keyCode == KeyEvent.VK_DELETE)
			{
				RemoveShapeCommand command = new RemoveShapeCommand(view, doc, moveShape);
				doc.executeCommand(command);
			}
		}
	}

	public TextTool getTextTool()
	{
		return textTool;
	}
	public void setTextTool(TextTool textTool)
	{
		this.textTool = textTool;
	}

	/**
	 * Relays the edges recorded for the node of the current selection and repaints; nothing
	 * happens unless a node drag context exists.
	 */
	public void layoutGraphEdgesAdjacentToCurrentNode()
	{
		if(node != null)
		{
			if(adjacentEdges != null)
			{
				GraphDocument.layoutEdges(adjacentEdges);
				canvas.repaint();
			}
		}
	}
	
	/**
	 * Returns the shape under the physical point and records the split hit position, but only for
	 * hits other than PointOutside; otherwise it returns null and leaves pos unchanged.
	 */
	protected DrawShape search(Point mouse)
	{
		if(view != null)
		{
			Point2D c = view.physicalToVirtual(mouse);
	
			DrawShapeSearch.Result searchShape = doc.search(c);
	
			if((searchShape != null) && (searchShape.position != PointOutside))
			{
				pos = searchShape.position;
				pos1 = pos&HIGH_MASK;
				pos2 = pos&LOW_MASK;
		
				return searchShape.shape;
			}
		}
		return null;
	}

	/**
	 * Resets the graph context, then classifies moveShape as a label, node or edge in a
	 * non-generic graph document and fills the matching fields, flags and adjacent edge set.
	 */
	protected void prepareEditingGraph()
	{
		graph = null;
		label = null;
		node = null;
		edge = null;
		src = null;
		des = null;

		editingGraph = false;
		movingNode = false;
		movingLabel = false;
		movingEdge = false;
		movingEdgeBothEnds = false;
		movingEdgeSource = false;
		movingEdgeDestination = false;
		
		if(moveShape != null)
		{
			editingGraph = doc instanceof GraphDocument && 
					(doc.getDocumentType() != Document.DocumentType.Generic_Diagram);
			if(editingGraph)
			{
				graph = (GraphDocument) doc;

				if(moveShape instanceof Label)
				{
					label = (Label)moveShape;

					// A label is dragged as a label only if its role has the ROLE_LABEL bit set. Otherwise
					// the label field is cleared and no label handling happens.
					if(label.isLabel() && (moveShape.getRole()&ROLE_LABEL) != 0)
					{
						movingLabel = true;
					}
					else 
					{
						label = null;
						movingLabel = false;
					}
				}
				else if(moveShape instanceof GraphNodeBase)
				{
					node = (GraphNodeBase) moveShape;
					// Passing null starts a new set of the node's adjacent edges.
					adjacentEdges = GraphDocument.allAdjacentEdges(node, null);
					movingNode = true;
				}
				else if(moveShape instanceof GraphEdgeBase)
				{
					edge = (GraphEdgeBase) moveShape;
					movingEdge = true;

					GraphNode srcNode = edge.getSource();
					GraphNode desNode = edge.getDestination();
					if(srcNode instanceof GraphNodeBase)
						src = (GraphNodeBase) srcNode;
					if(desNode instanceof GraphNodeBase)
						des = (GraphNodeBase) desNode;

					// A wrapped edge is classified by its inner shape; for example, a wrapped poly
					// line grabbed at its first vertex marks movingEdgeSource.
					GraphEdgeBase theEdge = edge;
					if(edge instanceof GraphEdgeShape)
						theEdge = ((GraphEdgeShape) edge).getEdgeShape();
					prepareEditingGraphEdge(theEdge, pos1, pos2);
					
					adjacentEdges = null;
					// When the whole edge moves, the edges of both end nodes and all edges between
					// them are relaid out; otherwise only edges adjacent to the edge itself. In
					// both cases the dragged edge is removed from the set.
					if(movingEdgeBothEnds)
					{
						if(src != null)
							adjacentEdges = GraphDocument.allAdjacentEdges(src, adjacentEdges);
						if(des != null && des != src)
							adjacentEdges = GraphDocument.allAdjacentEdges(des, adjacentEdges);

						Set<GraphEdgeBase> setOfEdgesBetween = GraphDocument.edgesBetween(src, des);
						if(setOfEdgesBetween != null)
						{
							if(adjacentEdges != null)
								adjacentEdges.addAll(setOfEdgesBetween);
							else adjacentEdges = setOfEdgesBetween;
						}
					}
					else
					{
						adjacentEdges = GraphDocument.allAdjacentEdges(edge, adjacentEdges);
					}
					if(adjacentEdges != null)
						adjacentEdges.remove(edge);
				}
			}
		}
	}

	/**
	 * Decides which edge ends follow the drag. On a poly line vertex 0 is the source and the last
	 * vertex the destination, so with 4 points pos2 3 marks the destination; an inner vertex sets
	 * no flag, and a segment hit moves both ends. Curves and lines use end 0 or 1, and a body hit
	 * moves both ends only if the edge is movable.
	 */
	protected void prepareEditingGraphEdge(GraphEdgeBase edge, int pos1, int pos2)
	{
		if(edge instanceof PolyLineShape)
		{
			PolyLineShape ashape = (PolyLineShape)edge; 

			int nsize = ashape.getNumberOfPoints();

			if(pos1 == PointOnPolyShapeVertex)
			{
				if(pos2 == 0)
					movingEdgeSource = true;
				else if(pos2 == nsize-1)
					movingEdgeDestination = true;
			}
			else if(pos1 == PointOnPolyShapeEdge)
			{
				movingEdgeBothEnds = true;
			}
		}
		else if(edge instanceof CurveShape)
		{
			if(pos1 == PointOnCurveEndPoint)
			{
				if(pos2 == 0)
					movingEdgeSource = true;
				else if(pos2 == 1) 
					movingEdgeDestination = true;
			}
			else if(pos1 == PointOnCurve && edge.isMovable())
			{
				movingEdgeBothEnds = true;
			}
		}
		else if(edge instanceof LineShape)
		{
			if(pos1 == PointOnEnd)
			{
				if(pos2 == 0)
					movingEdgeSource = true;
				else if(pos2 == 1) 
					movingEdgeDestination = true;
			}
			else if(pos1 == PointInside && edge.isMovable())
			{
				movingEdgeBothEnds = true;
			}
		}
		else if((pos1 == PointNECorner || pos1 == PointNWCorner 
				|| pos1 == PointSECorner || pos1 == PointSWCorner))
		{
			// For other edge shapes a corner hit maps pos2 0 and 1 to source and destination, only
			// if the edge is corner-sensitive.
			if(edge.isCornorSensitive())
			{
				if(pos2 == 0)
					movingEdgeSource = true;
				else if(pos2 == 1) 
					movingEdgeDestination = true;
			}
		}
		else if(pos1 == PointInside && edge.isMovable())
		{
			movingEdgeBothEnds = true;
		}
	}
	
	/**
	 * Clears the document's selected shape, repainting its area, and empties the selection set,
	 * notifying listeners only when it held shapes.
	 */
	protected void unselectShape()
	{
		DrawShape selectedShape = doc.getSelectedShape();
		if(selectedShape != null)
		{
			doc.setSelectedShape(null);
			
			canvas.repaintShape(selectedShape, true);
		}

		if(!doc.getSelectionSet().isEmpty())
		{
			doc.clearSelectionSet();
			canvas.repaint();
			doc.selectionSetUpdated();
		}
	}

	/**
	 * Records the hit and picks moveShape by climbing first out of every enclosing Group, then
	 * past ancestors while the current shape is not movable or is sticky without ctrl, stopping at
	 * a shape with no parent. For example, a sticky label inside a node moves the node unless ALT
	 * was held at the press.
	 */
	protected void setSelectedShape(DrawShape shape, int hotspot, boolean ctrl)
	{
		if(shape != null)
		{

			selectedShape = shape;
			pos = hotspot;
			pos1 = pos&HIGH_MASK;
			pos2 = pos&LOW_MASK;

			moveShape = selectedShape;

			DrawShape parent = moveShape.getParent();
			while(parent instanceof Group)
			{
				moveShape = parent;
				parent = moveShape.getParent();
			}

			while(moveShape != null && parent != null && 
				(!moveShape.isMovable() || (moveShape.isSticky() && !ctrl)))
			{
				moveShape = parent;
				parent = moveShape.getParent();
			}

			prepareEditingGraph();
		}
	}
	
	/**
	 * Clears every selection, selects the shape at cur if the hit is not PointOutside, and sets
	 * prev to cur in either case, so drags and scrolling measure from the press point.
	 */
	protected void setSelection(int keyMods)
	{
		if(view != null)
		{
			unselectShape();

			DrawShapeSearch.Result searchResult = doc.search(cur);

			if(searchResult != null && searchResult.position != PointOutside)
			{
				setSelectedShape(searchResult.shape, searchResult.position, (keyMods & InputEvent.ALT_DOWN_MASK) != 0);
			}			
			prev = cur;
		}
	}
	
	/**
	 * Resets the hit position, both shapes, the control-point flag, the graph context, all gesture
	 * flags and the saved clipping of moveShape's parent.
	 */
	protected void unsetSelection()
	{
		pos = pos1 = pos2 = 0;
		selectedShape = moveShape = null;
		moveCtrPoints = false;
		graph = null;
		label = null;
		adjacentEdges = null;
		node = null;
		edge = null;
		src = null;
		des = null;

		editingGraph = false;
		movingLabel = false;
		movingNode = false;
		movingEdge = false;
		movingEdgeBothEnds = false;
		movingEdgeSource = false;
		movingEdgeDestination = false;
		pclip = false;
	}

	/**
	 * Looks through a GraphEdgeShape wrapper to its inner edge shape; a null edge is not a
	 * self-loop.
	 */
	protected static boolean isSelfLoop(GraphEdgeBase edge)
	{
		boolean selfLoop = false;
		if(edge != null)
		{
			if(edge instanceof GraphEdgeShape)
			{
				selfLoop = ((GraphEdgeShape) edge).getEdgeShape() instanceof SelfLoop;
			}
			else selfLoop = edge instanceof SelfLoop;
		}
		return selfLoop;
	}

	/**
	 * Translates every self-loop adjacent to the node by the drag delta; other adjacent edges are
	 * left to layoutEdges.
	 */
	protected static void moveSlefLoop(GraphNodeBase node, float deltaX, float deltaY)
	{
		if(node != null)
		{
			Set<GraphEdgeBase> edges = GraphDocument.allAdjacentEdges(node);
			for(GraphEdgeBase edge : edges)
			{
				if(isSelfLoop(edge))
					edge.move(deltaX, deltaY);
			}
		}
	}

	protected static final boolean debug = false;
}
