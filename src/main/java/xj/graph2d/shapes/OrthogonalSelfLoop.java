package xj.graph2d.shapes;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeBase;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.SelfLoop;

/**
 * Self-loop drawn as an orthogonal line.
 * Directions: 1000 up, 1001 right, 1002 down, 1003 left.
 */
public class OrthogonalSelfLoop extends OrthogonalLineShape implements SelfLoop, ShapeConstants {
	/**
	 * Self-loop height
	 */
	protected float height;
	
	/**
	 * Self-loop direction
	 */
	protected int direction;
	
	/**
	 * Self-loop is adjustable
	 */
	protected boolean adjustable = true;
	
	protected final static boolean debug=false;
	public OrthogonalSelfLoop(float x1, float y1, float x2, float y2, float h, int direction) {
		this(x1, y1, x2, y2, h, direction, false);
	}
	
	public OrthogonalSelfLoop(float x1, float y1, float x2, float y2, float h, int direction, boolean composite) {
		// Up and down loops start with a vertical segment; left and right loops start with a
		// horizontal one.
		super(direction == NORTH || direction == SOUTH, x1, y1, composite);
		
		allowSelfLoop = true;
		
		height = h;
		this.direction = direction;
		
		// place the middle point at the given height on the side of the loop
		float xc = (x1+x2) / 2, yc = (y1+y2) / 2;
		// The middle point goes h beyond the outer end on the loop side; with y1 = 50, y2 = 70 and
		// h = 20, an up loop gets yc = 30. Any other direction leaves the middle point between the
		// ends.
		if (direction == NORTH) {
			yc = Math.min(y1, y2) - h;
		}
		else if (direction == SOUTH) {
			yc = Math.max(y2, y1) + h;
		}
		else if (direction == EAST) {
			xc = Math.max(x2, x1) + h;
		}
		else if (direction == WEST) {
			xc = Math.min(x2, x1) - h;
		}
		
		// add middle point
		addPoint(xc, yc);
		// Yields three points: start, middle and end; index 1 is the middle point that
		// adjustSelfLoop moves.
		addPoint(x2, y2);
	}
	
	public OrthogonalSelfLoop(boolean composite) {
		this(20, NORTH, composite);
	}
	/**
	 * Constructor for OrthogonalSelfLoop
	 */
	public OrthogonalSelfLoop(float h, int dir, boolean composite) {
		super(dir == NORTH || dir == SOUTH, composite);
		
		allowSelfLoop = true;
		
		height = h;
		direction = dir;
	}

	public DrawShape makeInstance() {
		return new OrthogonalSelfLoop(height, direction, comp != null);
	}

	public void copyTo(DrawShapeBase ds) {
		if (ds != null) {
			super.copyTo(ds);
			if (ds instanceof OrthogonalSelfLoop) {
				OrthogonalSelfLoop dst = (OrthogonalSelfLoop) ds;
				dst.height = height;
				dst.direction = direction;
			}
		}
	}
	
	/**
	 * Get true if orthogonal shape
	 * 
	 * @return boolean
	 */
	public boolean isOrthogonal() {
		return true;
	}
	
	public boolean isOneSided() {
		return true;
	}
		
	public int getDirection() {
		return direction;
	}
	
	public void setDirection(int v) {
		direction = v;
	}
	
	public float getHeight() {
		return height;
	}
	
	public void setHeight(float h) {
		height = h;
	}
	
	/**
	 * A self-loop has no width; its extent is given by height, and setWidth does nothing.
	 */
	public float getWidth() {
		return 0;
	}
	
	public void setWidth(float w) {}
		
	public boolean isAdjustable() {
		return adjustable;
	}
	
	public void setAdjustable(boolean flag) {
		adjustable = flag;
	}
	
	public void adjustDirection(Rectangle2D area, float x1, float y1, float x2, float y2) {
		if (area != null) {
			float dh = 0, dv;
			float x, y, x3, y3;
			
			x = (float) area.getX();
			y = (float) area.getY();
			x3 = x + (float) area.getWidth();
			y3 = y + (float) area.getHeight();
			
			float cx, cy;
			dh = Math.abs(x1 - x2);
			dv = Math.abs(y1 - y2);
			cx = (x2 + x1) / 2; cy = (y2 + y1) / 2;
			
			// Ends spread more horizontally than vertically put the loop above or below, toward
			// the nearer edge of area. Equal distances pick down or right.
			if (dh >= dv) {
				dh = Math.abs(cy - y);
				dv = Math.abs(cy - y3);
				if (dh < dv)
					direction = NORTH;
				else
					direction = SOUTH;
			}
			else {
				dh = Math.abs(cx - x);
				dv = Math.abs(cx - x3);
				if (dh < dv)
					direction = WEST;
				else
					direction = EAST;
			}
			
			// Keeps the first segment's orientation in line with the new direction.
			setStartVertical(direction == NORTH || direction == SOUTH);
		}
	}

	public void adjustSelfLoop() {
		// re-calculate the position of the middle point
		float x0, y0, x1, y1, xc = 0, yc = 0;
		Point2D p;
		p = getEnd2();
		if (p != null) {
			x0 = getX();
			y0 = getY();
			x1 = (float) p.getX();
			y1 = (float) p.getY();
			xc = (x0 + x1) / 2; 
			yc = (y0 + y1) / 2;
			
			if (direction == NORTH) {
				yc = Math.min(y0, y1) - height;
			}
			else if (direction == SOUTH) {
				yc = Math.max(y0, y1) + height;
			}		
			else if (direction == EAST) {
				xc = Math.max(x0, x1) + height;
			}		
			else if (direction == WEST) {
				xc = Math.min(x0, x1) - height;
			}
			
			setPoint(1, xc, yc);
			adapter.invalidateBounds();
			calculateBounds();
			
		}
	}

	/**
	 * Adjust ends of this edge shape if required in 
	 * case of a move of the edge source or target node
	 * 
	 * @param source
	 * @param target
	 * @param checkOffset
	 */
	public void adjustEnds(GraphNodeBase source, GraphNodeBase target, boolean checkOffset) {
		super.adjustEnds(source, target, checkOffset);
		// Only a loop that is not adjustable gets its middle point recomputed from direction and
		// height after the ends move.
		if (!adjustable)
			adjustSelfLoop();
	}
	
	/**
	 * Get non standard xml attributes of this shape.
	 * 
	 * @return Map  
	 */
	protected Map<String, Object> getXMLAttributes() {
		Map<String, Object> xml_attrs = super.getXMLAttributes();
		if (xml_attrs == null)
			xml_attrs = new HashMap<String, Object>();
		xml_attrs.put("height", Float.valueOf(height));
		xml_attrs.put("direction", Integer.valueOf(direction));
		return xml_attrs;
	}
	
	/**
	 * Extract non-standard attributes of this shape from the given element.
	 * 
	 * @param e the XML element to process
	 */
	protected void processXMLAttributes(Element e) {
		if (e != null) {
			super.processXMLAttributes(e);
			
			String a;
			a = e.getAttribute("height");
			// Unlike the parent, an absent or unparsable value resets to the defaults 20 and 1000
			// (up) instead of keeping the current one.
			try {
				height = Float.parseFloat(a);
			} catch (NumberFormatException nfe) {
				height = 20;
			}
			a = e.getAttribute("direction");
			try {
				direction = Integer.parseInt(a);
			} catch (NumberFormatException nfe) {
				direction = NORTH;
			}
		}
	}
}
