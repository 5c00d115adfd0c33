/*
 * Wraps one replaceable inner edge shape (line, curve, polyline, orthogonal line or self-loop)
 * inside a two-ended edge and forwards almost every geometry, label, arrow, drawing and hit-test
 * call to it. After a forwarded call changes the inner shape, adjustOwnerBounds copies the inner
 * shape's end points, bounds and frame bounds back into this wrapper, so code that reads the
 * wrapper sees the same geometry. Calls that only some inner kinds support are checked with
 * instanceof and return a fixed default (null, 0, -1 or false) otherwise. When no inner shape is
 * set, most geometry calls fall back to the base class, while labels, drawing and hit tests do
 * nothing or report nothing. XML reading and writing nest the inner shape inside an EdgeShape
 * element.
 */
package xj.graph2d.shapes;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import xj.graph2d.Arrow;
import xj.graph2d.ArrowAttr;
import xj.graph2d.DrawAttr;
import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeBase;
import xj.graph2d.DrawShapeSearch;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.Label;
import xj.graph2d.LineShape;
import xj.graph2d.SelfLoop;
import xj.graph2d.TwoEndsEdgeShape;
import xj.graph2d.TwoEndsShape;
import xj.lang.CodeWriter;

public class GraphEdgeShape extends TwoEndsEdgeShape
		implements CurveShape, PolyShape, SelfLoop {

	/**
	 * Type codes for the int-type constructor; DEFAULT, LINE and any code not listed here all
	 * produce a straight LineShape.
	 */
	public static final int DEFAULT = 0;
	public static final int LINE = 1;
	public static final int QUAD_CURVE = 2;
	public static final int CUBIC_CURVE = 3;
	public static final int POLY_LINE = 4;
	public static final int ORTHOGONAL_LINE = 5;
	public static final int POLY_CURVE = 6;
	public static final int SELF_LOOP = 7;

	/**
	 * The inner shape that holds the real geometry; it may be null after the boolean-only
	 * constructors or makeInstance, so every forwarding method checks it first.
	 */
	protected GraphEdgeBase edge;

	protected static final boolean debug = false;

	public GraphEdgeShape() {
		this(false);
	}

	public GraphEdgeShape(boolean cache) {
		// Rotation is turned off for the wrapper; setRotationAngle and setToRotation still pass
		// angles on to the inner shape.
		super(cache);
		allowRotation = false;
	}

	public GraphEdgeShape(int type, boolean cache) {
		this(cache);
		// Picks the inner shape from the type code; for example ORTHOGONAL_LINE (5) gives an
		// OrthogonalLineShape, while 0, 1 or an unknown code such as 42 fall to the default branch
		// and give a LineShape.
		switch (type) {
		case QUAD_CURVE:
			edge = new QuadCurveShape(false);
			break;
		case CUBIC_CURVE:
			edge = new CubicCurveShape(false);
			break;
		case POLY_LINE:
			edge = new PolyLineShape(false);
			break;
		case ORTHOGONAL_LINE:
			edge = new OrthogonalLineShape(false);
			break;
		case POLY_CURVE:
			edge = new PolyCurveShape(false);
			break;
		case SELF_LOOP:
			edge = new OrthogonalSelfLoop(false);
			break;
		default:
			edge = new LineShape(false);
			break;
		}
		// The inner shape is made its child first, then the wrapper's self-loop flag is copied
		// from it so both agree from the start.
		edge.setParent(this);
		allowSelfLoop = edge.isAllowSelfLoop();
	}

	public GraphEdgeShape(float x1, float y1, float x2, float y2,
			int type, boolean cache) {
		this(type, cache);
		// Runs this class's setEnds, which now forwards the end points to the inner shape built
		// above as well as storing them on the wrapper.
		setEnds(x1, y1, x2, y2);
	}

	public GraphEdgeShape(float x1, float y1, float x2, float y2) {
		this(x1, y1, x2, y2, LINE, false);
	}

	public GraphEdgeShape(float x1, float y1, float x2, float y2, boolean cache) {
		this(x1, y1, x2, y2, LINE, cache);
	}

	public GraphEdgeShape(float x, float y) {
		this(x, y, false);
	}

	public GraphEdgeShape(float x, float y, boolean cache) {
		this(cache);
		// Starts a polyline edge at the given point; the wrapper's own ends are not set here.
		edge = new PolyLineShape(x, y, false);
		allowSelfLoop = edge.isAllowSelfLoop();
		edge.setParent(this);
	}

	public GraphEdgeShape(boolean b, float x, float y) {
		this(b, x, y, false);
	}

	public GraphEdgeShape(boolean b, float x, float y, boolean cache) {
		this(cache);
		// The boolean is passed unchanged to the orthogonal line's constructor.
		edge = new OrthogonalLineShape(b, x, y, false);
		allowSelfLoop = edge.isAllowSelfLoop();
		edge.setParent(this);
	}

	public GraphEdgeShape(float x1, float y1, float x2, float y2, float cx, float cy) {
		this(x1, y1, x2, y2, cx, cy, false);
	}

	public GraphEdgeShape(float x1, float y1, float x2, float y2, float cx, float cy, boolean cache) {
		this(cache);
		// Stores the ends on the wrapper through the base class; the curve receives the same ends
		// and its control point through its own constructor.
		super.setEnds(x1, y1, x2, y2);
		edge = new QuadCurveShape(x1, y1, x2, y2, cx, cy, false);
		allowSelfLoop = edge.isAllowSelfLoop();
		edge.setParent(this);
	}

	public GraphEdgeShape(float x1, float y1, float x2, float y2, float cx1, float cy1, float cx2, float cy2) {
		this(x1, y1, x2, y2, cx1, cy1, cx2, cy2, false);
	}

	public GraphEdgeShape(float x1, float y1, float x2, float y2, float cx1, float cy1, float cx2, float cy2, boolean cache) {
		this(cache);
		// Same pattern as the quadratic constructor, with two control points for a cubic curve.
		super.setEnds(x1, y1, x2, y2);
		edge = new CubicCurveShape(x1, y1, x2, y2, cx1, cy1, cx2, cy2, false);
		allowSelfLoop = edge.isAllowSelfLoop();
		edge.setParent(this);
	}

	public GraphEdgeShape(boolean orthogonal, boolean oneSidedSelfLoop,
			float x, float y, float x2, float y2, float w, float h, int dir) {
		this(orthogonal, oneSidedSelfLoop, x, y, x2, y2, w, h, dir, false);
	}

	public GraphEdgeShape(boolean orthogonal, boolean oneSidedSelfLoop,
			float x, float y, float x2, float y2, float w, float h, int dir, boolean cache) {
		this(cache);
		// Chooses one of four self-loop kinds from the two flags; the one-sided kinds receive only
		// the height, so w has no effect on them.
		if (orthogonal) {
			if (oneSidedSelfLoop) {
				edge = new OrthogonalSelfLoop(x, y, x2, y2, h, dir, false);
			} else {
				edge = new OrthogonalSelfLoop4(x, y, x2, y2, w, h, dir, false);
			}
		} else {
			if (oneSidedSelfLoop) {
				edge = new CubicCurveSelfLoop(x, y, x2, y2, h, dir, false);
			} else {
				edge = new PolyCurveSelfLoop(x, y, x2, y2, w, h, dir, false);
			}
		}
		edge.setParent(this);
		allowSelfLoop = edge.isAllowSelfLoop();
	}

	public GraphEdgeBase getEdgeShape() {
		return edge;
	}

	/**
	 * Pushes the wrapper's current ends and head and tail offsets into the new inner shape, then
	 * pulls its bounds back; passing null only clears the field and leaves the wrapper's geometry
	 * as it was.
	 */
	public void setEdgeShape(GraphEdgeBase edge) {
		this.edge = edge;
		if (this.edge != null) {
			this.edge.setEnds(p1, p2);
			this.edge.setHeadOffset(headOffset.dx, headOffset.dy);
			this.edge.setTailOffset(tailOffset.dx, tailOffset.dy);
			adjustOwnerBounds();
			this.edge.setParent(this);
		}
	}

	/**
	 * Copies coordinates into the wrapper's existing point and rectangle objects rather than
	 * sharing the inner shape's objects. If either inner end is null it returns early and the
	 * wrapper keeps its previous ends and bounds.
	 */
	protected void adjustOwnerBounds() {
		if (edge != null) {
			Point2D p1 = edge.getEnd1();
			Point2D p2 = edge.getEnd2();
			if (p1 == null || p2 == null)
				return;
			this.p1.setLocation(p1.getX(), p1.getY());
			this.p2.setLocation(p2.getX(), p2.getY());
			Rectangle2D r1 = edge.getBounds();
			Rectangle2D r2 = edge.getFrameBounds();
			bounds.setRect(r1.getX(), r1.getY(), r1.getWidth(), r1.getHeight());
			framebounds.setRect(r2.getX(), r2.getY(), r2.getWidth(),
					r2.getHeight());
		}
	}

	/**
	 * With an inner shape the outline comes from it alone; without one the base class supplies it.
	 */
	public Shape getOutlineShape() {
		if (edge != null) {
			return edge.getOutlineShape();
		}
		return super.getOutlineShape();
	}

	public void layoutComponents() {
		if (edge != null) {
			edge.layoutComponents();
		} else {
			super.layoutComponents();
		}
	}

	/**
	 * The inner shape recomputes its loop, then the wrapper's bounds are refreshed to match.
	 */
	public void adjustSelfLoop() {
		if (edge != null) {
			edge.adjustSelfLoop();
			adjustOwnerBounds();
		} else {
			super.adjustSelfLoop();
		}
	}

	/**
	 * Without an inner shape this does nothing, as there is no base-class fallback here.
	 */
	public void adjustEnds(GraphNodeBase n1, GraphNodeBase n2, boolean b) {
		if (edge != null) {
			edge.adjustEnds(n1, n2, b);
			adjustOwnerBounds();
		}
	}

	public void adjustControlPoints() {
		if (edge != null) {
			edge.adjustControlPoints();
			adjustOwnerBounds();
		} else {
			super.adjustControlPoints();
		}
	}

	/**
	 * Head and tail offsets are kept on both the wrapper and the inner shape so they stay in step;
	 * setEdgeShape relies on the wrapper's copy to seed a new inner shape.
	 */
	public void setHeadOffset(float dx, float dy) {
		super.setHeadOffset(dx, dy);
		if (edge != null) {
			edge.setHeadOffset(dx, dy);
		}
	}

	public void setTailOffset(float dx, float dy) {
		super.setTailOffset(dx, dy);
		if (edge != null) {
			edge.setTailOffset(dx, dy);
		}
	}

	/**
	 * The base class adjusts first, then the inner shape does the same.
	 */
	public void adjustTailOffset() {
		super.adjustTailOffset();
		if (edge != null) {
			edge.adjustTailOffset();
		}
	}

	public void adjustHeadOffset() {
		super.adjustHeadOffset();
		if (edge != null) {
			edge.adjustHeadOffset();
		}
	}

	/**
	 * Policy and self-loop permission are stored on both levels, the wrapper first.
	 */
	public void setEdgeLayoutPolicy(int policy) {
		super.setEdgeLayoutPolicy(policy);
		if (edge != null) {
			edge.setEdgeLayoutPolicy(policy);
		}
	}

	public void setAllowSelfLoop(boolean b) {
		super.setAllowSelfLoop(b);
		if (edge != null) {
			edge.setAllowSelfLoop(b);
		}
	}

	/**
	 * Labels live only on the inner shape; with none set, lookups return null and updates are
	 * silently ignored.
	 */
	public Label removeLabel(int i) {
		if (edge != null) {
			return edge.removeLabel(i);
		}
		return null;
	}

	public void removeLabel(Label label) {
		if (edge != null) {
			edge.removeLabel(label);
		}
	}

	public Label getLabelShape(int i) {
		if (edge != null)
			return edge.getLabelShape(i);
		return null;
	}

	public String getLabel(int i) {
		if (edge != null)
			return edge.getLabel(i);
		return null;
	}

	public void setLabel(int i, String s) {
		if (edge != null)
			edge.setLabel(i, s);
	}

	public void setLabel(int i, Label label, boolean adjust) {
		if (edge != null)
			edge.setLabel(i, label, adjust);
	}

	public void setLabelOffset(int i) {
		if (edge != null)
			edge.setLabelOffset(i);
	}

	public void positionLabel(int i) {
		if (edge != null)
			edge.positionLabel(i);
	}

	/**
	 * Control points exist only for inner shapes that implement CurveShape; other kinds report
	 * null.
	 */
	public Point2D getCtr1() {
		if (edge instanceof CurveShape)
			return ((CurveShape) edge).getCtr1();
		return null;
	}

	public Point2D getCtr2() {
		if (edge instanceof CurveShape)
			return ((CurveShape) edge).getCtr2();
		return null;
	}

	/**
	 * Each curve setter refreshes the wrapper's bounds after the change, because moving a control
	 * point can enlarge the curve's box.
	 */
	public void setCtr1(float cx, float cy) {
		if (edge instanceof CurveShape) {
			((CurveShape) edge).setCtr1(cx, cy);
			adjustOwnerBounds();
		}
	}

	public void setCtr2(float cx, float cy) {
		if (edge instanceof CurveShape) {
			((CurveShape) edge).setCtr2(cx, cy);
			adjustOwnerBounds();
		}
	}

	public void setPoints(float x1, float y1, float x2, float y2) {
		if (edge instanceof CurveShape) {
			((CurveShape) edge).setPoints(x1, y1, x2, y2);
			adjustOwnerBounds();
		}
	}

	public void setPoints(float x1, float y1, float x2, float y2, float cx, float cy) {
		if (edge instanceof CurveShape) {
			((CurveShape) edge).setPoints(x1, y1, x2, y2, cx, cy);
			adjustOwnerBounds();
		}
	}

	public void setPoints(float x1, float y1, float x2, float y2, float cx1, float cy1, float cx2, float cy2) {
		if (edge instanceof CurveShape) {
			((CurveShape) edge).setPoints(x1, y1, x2, y2, cx1, cy1, cx2, cy2);
			adjustOwnerBounds();
		}
	}

	/**
	 * For an inner shape that is not a curve, this falls back to the base-class moveEnd1 directly,
	 * not to this class's override.
	 */
	public void moveEnd1Adj(float dx, float dy) {
		if (edge instanceof CurveShape) {
			((CurveShape) edge).moveEnd1Adj(dx, dy);
			adjustOwnerBounds();
		} else {
			super.moveEnd1(dx, dy);
		}
	}

	public void moveEnd2Adj(float dx, float dy) {
		if (edge instanceof CurveShape) {
			((CurveShape) edge).moveEnd2Adj(dx, dy);
			adjustOwnerBounds();
		} else {
			super.moveEnd2(dx, dy);
		}
	}

	public void moveCtr1(float dx, float dy) {
		if (edge instanceof CurveShape) {
			((CurveShape) edge).moveCtr1(dx, dy);
			adjustOwnerBounds();
		}
	}

	public void moveCtr2(float dx, float dy) {
		if (edge instanceof CurveShape) {
			((CurveShape) edge).moveCtr2(dx, dy);
			adjustOwnerBounds();
		}
	}

	/**
	 * The start flag reaches only curve inner shapes; other kinds take the four-argument
	 * base-class setEndsAdj.
	 */
	public void setEndsAdj(float x1, float y1, float x2, float y2, boolean start) {
		if (edge instanceof CurveShape) {
			((CurveShape) edge).setEndsAdj(x1, y1, x2, y2, start);
			adjustOwnerBounds();
		} else {
			super.setEndsAdj(x1, y1, x2, y2);
		}
	}

	public void scaleControlPoints(float sx, float sy, float sw, float sh) {
		if (edge instanceof CurveShape) {
			((CurveShape) edge).scaleControlPoints(sx, sy, sw, sh);
			adjustOwnerBounds();
		}
	}

	/**
	 * Returns -1 when the inner shape is not a cubic curve, which callers can use to tell that no
	 * curve type applies.
	 */
	public int getCurveType() {
		if (edge instanceof CubicCurveShape) {
			return ((CubicCurveShape) edge).getCurveType();
		}
		return -1;
	}

	public void setCurveType(int i) {
		if (edge instanceof CubicCurveShape) {
			((CubicCurveShape) edge).setCurveType(i);
			adjustOwnerBounds();
		}
	}

	/**
	 * Polyline queries return 0 or null and polyline updates do nothing unless the inner shape is
	 * a PolyShapeBase.
	 */
	public float getX() {
		if (edge instanceof PolyShapeBase) {
			return ((PolyShapeBase) edge).getX();
		}
		return 0;
	}

	public float getY() {
		if (edge instanceof PolyShapeBase) {
			return ((PolyShapeBase) edge).getY();
		}
		return 0;
	}

	public void setFirst(float x, float y) {
		if (edge instanceof PolyShapeBase) {
			((PolyShapeBase) edge).setFirst(x, y);
			adjustOwnerBounds();
		}
	}

	public void setStart(float x, float y) {
		if (edge instanceof PolyShapeBase) {
			((PolyShapeBase) edge).setStart(x, y);
			adjustOwnerBounds();
		}
	}

	/**
	 * Every point-changing call below refreshes the wrapper's bounds, since adding, moving or
	 * removing a vertex can change the box.
	 */
	public void addPoint() {
		if (edge instanceof PolyShapeBase) {
			((PolyShapeBase) edge).addPoint();
			adjustOwnerBounds();
		}
	}

	public void addPoint(float x, float y) {
		if (edge instanceof PolyShapeBase) {
			((PolyShapeBase) edge).addPoint(x, y);
			adjustOwnerBounds();
		}
	}

	public void addPoint(float x, float y, boolean next) {
		if (edge instanceof PolyShapeBase) {
			((PolyShapeBase) edge).addPoint(x, y, next);
			adjustOwnerBounds();
		}
	}

	public void moveStartOnly(float x, float y) {
		if (edge instanceof PolyShapeBase) {
			((PolyShapeBase) edge).moveStartOnly(x, y);
			adjustOwnerBounds();
		}
	}

	public void moveVertex(int i, float dx, float dy) {
		if (edge instanceof PolyShapeBase) {
			((PolyShapeBase) edge).moveVertex(i, dx, dy);
			adjustOwnerBounds();
		}
	}

	public void setPoint(int i, float dx, float dy) {
		if (edge instanceof PolyShapeBase) {
			((PolyShapeBase) edge).setPoint(i, dx, dy);
			adjustOwnerBounds();
		}
	}

	public Point2D getPoint(int i) {
		if (edge instanceof PolyShapeBase) {
			return ((PolyShapeBase) edge).getPoint(i);
		}
		return null;
	}

	/**
	 * Returns whatever list the inner shape returns; any change made to it bypasses
	 * adjustOwnerBounds.
	 */
	public List getPoints() {
		if (edge instanceof PolyShapeBase) {
			return ((PolyShapeBase) edge).getPoints();
		}
		return null;
	}

	public void addPoint(int i, float x, float y) {
		if (edge instanceof PolyShapeBase) {
			((PolyShapeBase) edge).addPoint(i, x, y);
			adjustOwnerBounds();
		}
	}

	public void addPoint(int i, float x, float y, boolean start) {
		if (edge instanceof PolyShapeBase) {
			((PolyShapeBase) edge).addPoint(i, x, y, start);
			adjustOwnerBounds();
		}
	}

	public void removePoint(int i) {
		if (edge instanceof PolyShapeBase) {
			((PolyShapeBase) edge).removePoint(i);
			adjustOwnerBounds();
		}
	}

	public void setLast(float x, float y) {
		if (edge instanceof PolyShapeBase) {
			((PolyShapeBase) edge).setLast(x, y);
			adjustOwnerBounds();
		}
	}

	public Point2D getLast() {
		if (edge instanceof PolyShapeBase) {
			return ((PolyShapeBase) edge).getLast();
		}
		return null;
	}

	public int getNumberOfPoints() {
		if (edge instanceof PolyShapeBase) {
			return ((PolyShapeBase) edge).getNumberOfPoints();
		}
		return 0;
	}

	/**
	 * Bounds are refreshed after copying even though the points flow out to the other shape.
	 */
	public void copyPointsTo(PolyShape shape) {
		if (edge instanceof PolyShapeBase) {
			((PolyShapeBase) edge).copyPointsTo(shape);
			adjustOwnerBounds();
		}
	}

	public void scaleFirstLast(float sx, float sy, float sw, float sh) {
		if (edge instanceof PolyShapeBase) {
			((PolyShapeBase) edge).scaleFirstLast(sx, sy, sw, sh);
			adjustOwnerBounds();
		}
	}

	public void scaleFirstLast(float sx, float sy, float sw, float sh, boolean allpoints) {
		if (edge instanceof PolyShapeBase) {
			((PolyShapeBase) edge).scaleFirstLast(sx, sy, sw, sh, allpoints);
			adjustOwnerBounds();
		}
	}

	/**
	 * Draws only for polyline-type inner shapes and does not touch bounds.
	 */
	public void drawPolyLine(Graphics2D g) {
		if (edge instanceof PolyShapeBase) {
			((PolyShapeBase) edge).drawPolyLine(g);
		}
	}

	/**
	 * Orthogonal line settings apply only to an OrthogonalLineShape; otherwise getters report
	 * false or 0 and setters are ignored.
	 */
	public boolean isStartVertical() {
		if (edge instanceof OrthogonalLineShape) {
			return ((OrthogonalLineShape) edge).isStartVertical();
		}
		return false;
	}

	public void setStartVertical(boolean b) {
		if (edge instanceof OrthogonalLineShape) {
			((OrthogonalLineShape) edge).setStartVertical(b);
			adjustOwnerBounds();
		}
	}

	public boolean isRoundCorner() {
		if (edge instanceof OrthogonalLineShape) {
			return ((OrthogonalLineShape) edge).isRoundCorner();
		}
		return false;
	}

	public void setRoundCorner(boolean b) {
		if (edge instanceof OrthogonalLineShape) {
			((OrthogonalLineShape) edge).setRoundCorner(b);
			adjustOwnerBounds();
		}
	}

	public float getArcWidth() {
		if (edge instanceof OrthogonalLineShape) {
			return ((OrthogonalLineShape) edge).getArcWidth();
		}
		return 0;
	}

	public float getArcHeight() {
		if (edge instanceof OrthogonalLineShape) {
			return ((OrthogonalLineShape) edge).getArcHeight();
		}
		return 0;
	}

	public void setArcWidth(float w) {
		if (edge instanceof OrthogonalLineShape) {
			((OrthogonalLineShape) edge).setArcWidth(w);
			adjustOwnerBounds();
		}
	}

	public void setArcHeight(float h) {
		if (edge instanceof OrthogonalLineShape) {
			((OrthogonalLineShape) edge).setArcHeight(h);
			adjustOwnerBounds();
		}
	}

	/**
	 * Sets both arc sizes in one call and refreshes bounds once.
	 */
	public void setArc(float w, float h) {
		if (edge instanceof OrthogonalLineShape) {
			((OrthogonalLineShape) edge).setArc(w, h);
			adjustOwnerBounds();
		}
	}

	/**
	 * Self-loop properties are read from any inner shape that implements SelfLoop; otherwise they
	 * report false or 0.
	 */
	public boolean isOrthogonal() {
		if (edge instanceof SelfLoop) {
			return ((SelfLoop) edge).isOrthogonal();
		}
		return false;
	}

	public boolean isOneSided() {
		if (edge instanceof SelfLoop) {
			return ((SelfLoop) edge).isOneSided();
		}
		return false;
	}

	public int getDirection() {
		if (edge instanceof SelfLoop) {
			return ((SelfLoop) edge).getDirection();
		}
		return 0;
	}

	/**
	 * The self-loop setters here do not refresh the wrapper's bounds; a later call that runs
	 * adjustOwnerBounds, such as adjustSelfLoop, brings them up to date.
	 */
	public void setDirection(int dir) {
		if (edge instanceof SelfLoop) {
			((SelfLoop) edge).setDirection(dir);
		}
	}

	public float getHeight() {
		if (edge instanceof SelfLoop) {
			return ((SelfLoop) edge).getHeight();
		}
		return 0;
	}

	public void setHeight(float h) {
		if (edge instanceof SelfLoop) {
			((SelfLoop) edge).setHeight(h);
		}
	}

	public float getWidth() {
		if (edge instanceof SelfLoop) {
			return ((SelfLoop) edge).getWidth();
		}
		return 0;
	}

	public void setWidth(float w) {
		if (edge instanceof SelfLoop) {
			((SelfLoop) edge).setWidth(w);
		}
	}

	public boolean isAdjustable() {
		if (edge instanceof SelfLoop) {
			return ((SelfLoop) edge).isAdjustable();
		}
		return false;
	}

	public void setAdjustable(boolean b) {
		if (edge instanceof SelfLoop) {
			((SelfLoop) edge).setAdjustable(b);
		}
	}

	/**
	 * Forwarded only to self-loop inner shapes, and bounds are not refreshed afterwards.
	 */
	public void adjustDirection(Rectangle2D r, float x1, float y1, float x2, float y2) {
		if (edge instanceof SelfLoop) {
			((SelfLoop) edge).adjustDirection(r, x1, y1, x2, y2);
		}
	}

	/**
	 * Creates an empty wrapper whose cache flag is set when comp is non-null; copyTo then supplies
	 * the inner shape.
	 */
	public DrawShape makeInstance() {
		return new GraphEdgeShape(comp != null);
	}

	public void copyTo(DrawShapeBase shape) {
		if (shape == null) return;
		// Base state is copied first; then the inner shape is cloned and re-parented so the copy
		// owns its own inner shape. If this wrapper has none, the target's inner shape is left
		// unchanged.
		super.copyTo(shape);
		if (shape instanceof GraphEdgeShape) {
			GraphEdgeShape sm = (GraphEdgeShape) shape;
			if (edge != null) {
				sm.edge = (GraphEdgeBase) edge.clone();
				sm.edge.setParent(sm);
			}
		}
	}

	/**
	 * Appends the inner shape's name after a colon; an inner shape named Line would give
	 * GraphEdgeShape:Line.
	 */
	public String getName() {
		String s = "GraphEdgeShape";
		if (edge != null) {
			s += ":" + edge.getName();
		}
		return s;
	}

	/**
	 * Clipping and label-cloning flags are kept on both levels.
	 */
	public void setClipSubShapes(boolean b) {
		super.setClipSubShapes(b);
		if (edge != null) {
			edge.setClipSubShapes(b);
		}
	}

	public void setCloneLabel(boolean b) {
		super.setCloneLabel(b);
		if (edge != null) {
			edge.setCloneLabel(b);
		}
	}

	/**
	 * With no TwoEndsShape inner shape, edge sensitivity defaults to false while corner
	 * sensitivity defaults to true.
	 */
	public boolean isEdgeSensitive() {
		if (edge instanceof TwoEndsShape) {
			return ((TwoEndsShape) edge).isEdgeSensitive();
		}
		return false;
	}

	public boolean isCornorSensitive() {
		if (edge instanceof TwoEndsShape) {
			return ((TwoEndsShape) edge).isCornorSensitive();
		}
		return true;
	}

	/**
	 * The same attribute object is given to the wrapper and the inner shape.
	 */
	public void setDrawAttr(DrawAttr attr) {
		super.setDrawAttr(attr);
		if (edge != null) {
			edge.setDrawAttr(attr);
		}
	}

	public void normalize() {
		// do nothing
	}

	/**
	 * Both branches store the ends on the wrapper through the base class; with an inner shape it
	 * is updated first, and the wrapper's bounds come from the base-class setEnds rather than from
	 * adjustOwnerBounds.
	 */
	public void setEnds(float x1, float y1, float x2, float y2) {
		if (edge != null) {
			edge.setEnds(x1, y1, x2, y2);
			super.setEnds(x1, y1, x2, y2);
		} else {
			super.setEnds(x1, y1, x2, y2);
		}
	}

	/**
	 * Most geometry changes below share one pattern: with an inner shape, change it and then copy
	 * its ends and bounds back; without one, let the base class change the wrapper itself.
	 */
	public void setEndsAdj(float x1, float y1, float x2, float y2) {
		if (edge != null) {
			edge.setEndsAdj(x1, y1, x2, y2);
			adjustOwnerBounds();
		} else {
			super.setEndsAdj(x1, y1, x2, y2);
		}
	}

	public void scale(float sx, float sy) {
		if (edge != null) {
			edge.scale(sx, sy);
			adjustOwnerBounds();
		} else {
			super.scale(sx, sy);
		}
	}

	public void scaleEnds(float sx, float sy, float sw, float sh) {
		if (edge != null) {
			edge.scaleEnds(sx, sy, sw, sh);
			adjustOwnerBounds();
		} else {
			super.scaleEnds(sx, sy, sw, sh);
		}
	}

	public void setPosition(float x, float y) {
		if (edge != null) {
			edge.setPosition(x, y);
			adjustOwnerBounds();
		} else {
			super.setPosition(x, y);
		}
	}

	public void setCenterPosition(float x, float y) {
		if (edge != null) {
			edge.setCenterPosition(x, y);
			adjustOwnerBounds();
		} else {
			super.setCenterPosition(x, y);
		}
	}

	/**
	 * Moving shifts the inner shape and then refreshes the wrapper, so a move of (5, 0) shifts
	 * both stored ends and the bounds by 5 along x.
	 */
	public void move(float dx, float dy) {
		if (edge != null) {
			edge.move(dx, dy);
			adjustOwnerBounds();
		} else {
			super.move(dx, dy);
		}
	}

	public void moveNotify(float dx, float dy) {
		if (edge != null) {
			edge.moveNotify(dx, dy);
			adjustOwnerBounds();
		} else {
			super.moveNotify(dx, dy);
		}
	}

	public void setEnd1(float x, float y) {
		if (edge != null) {
			edge.setEnd1(x, y);
			adjustOwnerBounds();
		} else {
			super.setEnd1(x, y);
		}
	}

	public void setEnd2(float x, float y) {
		if (edge != null) {
			edge.setEnd2(x, y);
			adjustOwnerBounds();
		} else {
			super.setEnd2(x, y);
		}
	}

	public void moveEnd1(float dx, float dy) {
		if (edge != null) {
			edge.moveEnd1(dx, dy);
			adjustOwnerBounds();
		} else {
			super.moveEnd1(dx, dy);
		}
	}

	public void moveEnd2(float dx, float dy) {
		if (edge != null) {
			edge.moveEnd2(dx, dy);
			adjustOwnerBounds();
		} else {
			super.moveEnd2(dx, dy);
		}
	}

	public void moveCorner(int i, float dx, float dy) {
		if (edge != null) {
			edge.moveCorner(i, dx, dy);
			adjustOwnerBounds();
		} else {
			super.moveCorner(i, dx, dy);
		}
	}

	public void moveCorner(int i, float dx, float dy, boolean restrictToBounds) {
		if (edge != null) {
			edge.moveCorner(i, dx, dy, restrictToBounds);
			adjustOwnerBounds();
		} else {
			super.moveCorner(i, dx, dy, restrictToBounds);
		}
	}

	public void scaleComponents(float sx, float sy) {
		if (edge != null) {
			edge.scaleComponents(sx, sy);
			adjustOwnerBounds();
		} else {
			super.scaleComponents(sx, sy);
		}
	}

	public void moveEdge(int i, float dx, float dy) {
		if (edge != null) {
			edge.moveEdge(i, dx, dy);
			adjustOwnerBounds();
		} else {
			super.moveEdge(i, dx, dy);
		}
	}

	public void moveEdge(int i, float dx, float dy, boolean restrictToBounds) {
		if (edge != null) {
			edge.moveEdge(i, dx, dy, restrictToBounds);
			adjustOwnerBounds();
		} else {
			super.moveEdge(i, dx, dy, restrictToBounds);
		}
	}

	public void moveCircumference(float dx, float dy) {
		if (edge != null) {
			edge.moveCircumference(dx, dy);
			adjustOwnerBounds();
		} else {
			super.moveCircumference(dx, dy);
		}
	}

	/**
	 * Arrows are set on the wrapper first and then on the inner shape, so both hold the same arrow
	 * objects.
	 */
	public void setHeadArrow(Arrow arr) {
		super.setHeadArrow(arr);
		if (edge != null)
			edge.setHeadArrow(arr);
	}

	public void setTailArrow(Arrow arr) {
		super.setTailArrow(arr);
		if (edge != null)
			edge.setTailArrow(arr);
	}

	public void setArrowPosition() {
		super.setArrowPosition();
		if (edge != null)
			edge.setArrowPosition();
	}

	public void addArrows(ArrowAttr headAttr, ArrowAttr tailAttr) {
		super.addArrows(headAttr, tailAttr);
		if (edge != null)
			edge.addArrows(headAttr, tailAttr);
	}

	/**
	 * The inner shape fits itself to the box, and the wrapper's bounds are taken from the result
	 * rather than from the arguments.
	 */
	public void setBounds(float x, float y, float w, float h) {
		if (edge != null) {
			edge.setBounds(x, y, w, h);
			adjustOwnerBounds();
		} else {
			super.setBounds(x, y, w, h);
		}
	}

	/**
	 * The base class records the angle first; the inner shape then rotates and the wrapper's
	 * bounds are refreshed to match.
	 */
	public void setRotationAngle(float angle) {
		super.setRotationAngle(angle);
		if (edge != null) {
			edge.setRotationAngle(angle);
			adjustOwnerBounds();
		}
	}

	public void setToRotation(float rx, float ry) {
		super.setToRotation(rx, ry);
		if (edge != null) {
			edge.setToRotation(rx, ry);
			adjustOwnerBounds();
		}
	}

	/**
	 * A null point counts as outside.
	 */
	public int isInside(Point2D p) {
		if (p != null)
			return isInside((float) p.getX(), (float) p.getY());
		else
			return PointOutside;
	}

	/**
	 * Only the inner shape is tested; without one every point is reported as PointOutside.
	 */
	public int isInside(float x, float y) {
		int n = PointOutside;
		if (edge != null)
			n = edge.isInside(x, y);
		return n;
	}

	/**
	 * All drawing goes to the inner shape; with none set nothing is drawn.
	 */
	public void drawFrame(Graphics2D g) {
		if (edge != null)
			edge.drawFrame(g);
	}

	public void drawOutline(Graphics2D g, float dx, float dy, float sx, float sy) {
		if (edge != null)
			edge.drawOutline(g, dx, dy, sx, sy);
	}

	public void drawOverHint(Graphics2D g) {
		if (edge != null)
			edge.drawOverHint(g);
	}

	public void draw(Graphics2D g) {
		if (edge != null) {
			edge.draw(g);
		}
	}

	public void drawSubShapes(Graphics2D g, int level, DrawShape parent, Set<DrawShape> drawn) {
		if (edge != null)
			edge.drawSubShapes(g, level, parent, drawn);
	}

	/**
	 * Returns null when there is no inner shape to search.
	 */
	public DrawShapeSearch.Result searchSubShapes(Point2D p, DrawShape gc, boolean b) {
		if (edge != null)
			return edge.searchSubShapes(p, gc, b);
		return null;
	}

	// I/O XML -----------------------------------------------------------------

	protected void writeXMLElements(CodeWriter output, int level, String ns) {
		// Writes the base elements first, then wraps the inner shape's XML in a namespace-prefixed
		// EdgeShape element; the element is written even when the inner shape is null, leaving it
		// empty.
		if (output == null) return;
		super.writeXMLElements(output, level, ns);
		String nps = getPrefixedName("EdgeShape", ns);
		output.indentInc();
		output.println("<" + nps + ">");
		if (edge != null)
			edge.writeXML(output, level, ns);
		output.thisIndentDec();
		output.println("</" + nps + ">");
	}

	protected void processXMLElement(Element elem, String nps) {
		if (elem == null) return;
		// Only the EdgeShape element is handled here; any other element name goes to the base
		// class.
		if ("EdgeShape".equals(elem.getLocalName())) {
			NodeList nl = elem.getChildNodes();
			if (nl != null) {
				int len = nl.getLength();
				for (int i = 0; i < len; i++) {
					Node n = nl.item(i);
					String ns = n.getNamespaceURI();
					// Only element children are used, and when a namespace is given they must
					// match it; with a null namespace any namespace is accepted.
					if (n.getNodeType() == Node.ELEMENT_NODE
							&& (nps == null || nps.equals(ns))) {
						// The first usable child builds the inner shape; if building returns null,
						// the next child tries again. Once an inner shape exists, later children
						// only update its attributes.
						if (edge == null) {
							edge = (GraphEdgeBase) DrawShapeBase.makeShapeFromXML((Element)n, nps);
							if (edge != null) {
								edge.setParent(this);
								allowSelfLoop = edge.isAllowSelfLoop();
							}
						} else
							edge.setAttrFromXML((Element)n, nps);
					}
				}
			}
		} else {
			super.processXMLElement(elem, nps);
		}
	}

	/**
	 * Attributes and base data are read first, then layout runs, and only then are the wrapper's
	 * ends and bounds copied from the loaded inner shape, so the bounds reflect the final layout.
	 */
	public void setAttrFromXML(Element elem, String nps) {
		if (elem == null) return;
		processXMLAttributes(elem);
		setBaseAttrFromXML(elem, nps);
		doLayout();
		adjustOwnerBounds();
	}

}
