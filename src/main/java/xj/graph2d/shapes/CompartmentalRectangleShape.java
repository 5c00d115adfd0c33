package xj.graph2d.shapes;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Set;

import org.w3c.dom.Element;

import xj.graph2d.BoxGroup;
import xj.graph2d.DrawAttr;
import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeBase;
import xj.graph2d.Label;
import xj.graph2d.RectangleShape;
import xj.graph2d.util.Rectangle2DFloat;
import xj.lang.CodeWriter;

/**
 * A rectangle shape that maintains horizontal compartments and supports
 * manipulation of horizontal dividers
 *
 */
public class CompartmentalRectangleShape extends RectangleShape implements HorizontalCompartmentsShape {
	/**
	 * Role of the first compartment's shape; the shape of compartment i has this role plus i, as
	 * in CompartmentalRoundRectangleShape.
	 */
	protected static final int SHAPE_IN_COMPONENT_ROLE = 0;

	/**
	 * Compartments adapter
	 */
	protected HorizontalCompartmentsAdapter adapter = new HorizontalCompartmentsAdapter(this);
	
	/**
	 * Default constructor
	 */
	public CompartmentalRectangleShape() {
		// No dividers and no compartment content; highlighting of compartments is still switched
		// on by the full constructor.
		this(null, false, false);
	}
	
	/**
	 * Construct an empty unfilled shape 
	 * @param hasComp
	 */
	public CompartmentalRectangleShape(boolean hasComp) {
		this(null, false, hasComp);
	}
	
	public CompartmentalRectangleShape(float[] dividers) {
		this(dividers, false, false);
	}
	
	/**
	 * Construct an empty filled/unfilled shape 
	 * @param dividers
	 * @param filled
	 */
	public CompartmentalRectangleShape(float[] dividers, boolean filled) {
		this(dividers, filled, false);
	}
	
	/**
	 * Full constructor
	 * @param dividers
	 * @param filled
	 * @param hasComp
	 */
	public CompartmentalRectangleShape(float[] dividers, boolean filled, boolean hasComp) {
		// The superclass is built first, so the adapter, created at field initialization, already
		// exists when the dividers are set. A null array means no dividers, and drawSubShapes then
		// falls back to the plain rectangle behaviour.
		super(filled, hasComp);
		adapter.setHorizontalDividers(dividers);
		adapter.setHighLightCompartments(true);
	}

	/**
	 * Construct an empty unfilled shape with dividers
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param dividers
	 */
	public CompartmentalRectangleShape(float x, float y, float width, float height, float[] dividers) {
		this(x, y, width, height, dividers, false, false);
	}
	
	/**
	 * Construct an empty unfilled/filled shape with dividers
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param dividers
	 * @param filled
	 */
	public CompartmentalRectangleShape(float x, float y, float width, float height, float[] dividers, boolean filled) {
		this(x, y, width, height, dividers, filled, false);
	}
	
	
	/**
	 * Full constructor
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param dividers
	 * @param filled
	 * @param hasComp
	 */
	public CompartmentalRectangleShape(float x, float y, float width, float height, float[] dividers, boolean filled, boolean hasComp) {
		super(x, y, width, height, filled, hasComp);
		adapter.setHorizontalDividers(dividers);
		adapter.setHighLightCompartments(true);
	}

	/** 
	 * @see DrawShape#makeInstance()
	 */
	@Override
	public DrawShape makeInstance() {
		// The new instance starts with no dividers; copyTo is what carries the divider values
		// across.
		return new CompartmentalRectangleShape(null, filled, (comp != null));
	}
	
	/**
	 * @see DrawShapeBase#copyTo(DrawShapeBase)
	 */
	@Override
	public void copyTo(DrawShapeBase obj) {
		// Dividers are copied only when the target is also a compartmental rectangle, after the
		// base state has been copied.
		super.copyTo(obj);
		if (obj instanceof CompartmentalRectangleShape) {
			CompartmentalRectangleShape des = (CompartmentalRectangleShape) obj;
			if (adapter != null)
				adapter.copyDividers(des.adapter);				
		}
	}
	
	/**
	 * @see DrawShape#draw(Graphics2D)
	 */
	@Override
	public void draw(Graphics2D g2d) {		
		super.draw(g2d);
		if (adapter != null)
			adapter.drawHorizontalDividers(g2d);
	}	
	
	/**
	 * Fill the rectangle background.
	 * 
	 * @param g2d
	 * @param rx
	 * @param ry
	 * @param rwidth
	 * @param rheight
	 */
	protected void fillBackground(Graphics2D g2d, float rx, float ry, float rwidth, float rheight) {
		Color savedColor = g2d.getColor();
		// fill the background
		if (adapter != null && adapter.isHighLightCompartments()) {
			Color fillColor = savedColor;
			if (attr != null)
				fillColor = attr.getFillColor();
	        // The caller's clip is saved and put back, so the compartment highlights stay inside
	        // the outline without clipping whatever is drawn next.
	        Shape reg = g2d.getClip();
	        Shape clip = getOutlineShape();
	        if (clip != null)
	        	g2d.setClip(clip);
	        adapter.drawHighLightCompartments(g2d, fillColor, rx, ry, rwidth, rheight);
	        g2d.setClip(reg);
		} else {
			if (attr != null) {
				g2d.setColor(attr.getFillColor());
			}
			g2d.fill(new Rectangle2D.Float(rx, ry, rwidth, rheight));			
		}
		// The caller's colour is restored on both paths.
		g2d.setColor(savedColor);		
	}
	
	/**
	 * Draw all the visible sub shape.
	 * 
	 * @param g2d
	 * @param mode
	 * @param root
	 * @param except
	 */
	public void drawSubShapes(Graphics2D g2d, int mode, DrawShape root, Set<DrawShape> except) {
		// Divider values are fractions of the current height. For height 100 and dividers {0.2,
		// 0.3}, the compartments are 20, 30 and 50 tall, with the last one taking whatever height
		// remains.
		float edividers[] = getHorizontalDividers();
		if (edividers == null) {
			super.drawSubShapes(g2d, mode, root, except);
		} else if (subshapes != null) {
			Shape clip = null;
			int numsub = subshapes.size();
			int numhc = edividers.length;

			// draw compartments
			if (numhc >= 1) {
				float cx = (float) Math.min(p1.getX(), p2.getX());
				float cy = (float) Math.min(p1.getY(), p2.getY());
				float cheight = (float) Math.abs(p1.getY() - p2.getY());
				float cwidth = (float) Math.abs(p1.getX() - p2.getX());
				float top = 0;
				float ht;
				// The loop runs numhc + 1 times because n dividers make n + 1 compartments.
				for (int i = 0; i <= numhc; i++) {
					if (i < numhc) {
						ht = edividers[i] * cheight;				
					} else {
						ht = cheight - top;
					}
					DrawShape shape = getShapeInCompartment(i);
					if (shape != null && shape.isVisible()) {					
						// Each compartment's content is clipped to its own band so it cannot spill
						// into a neighbour.
						clip = new Rectangle2DFloat(cx, cy + top, cwidth, ht);
						g2d.setClip(clip);	
						shape.drawShape(g2d, mode, root, except);
					}
					top += ht;
				}				
			}
			
			// The clip left by the last compartment is replaced before the remaining sub shapes
			// are drawn.
			if (clipSubshapes) {
				clip = getEndRect();
				g2d.setClip(clip);
			} else {
				g2d.setClip(null);		
			}
			
			// draw sub shapes not in compartment
			for (int i = 0; i < numsub; i++) {
				DrawShape shape = (DrawShape) subshapes.get(i);
				if (shape.isVisible()) {			
					int role = shape.getRole();
					// Roles from 0 to SHAPE_IN_COMPONENT_ROLE + numhc are skipped here, which
					// keeps compartment contents from being drawn a second time.
					if ((role < 0 || role > SHAPE_IN_COMPONENT_ROLE + numhc) && (!clipSubshapes || isSubShapeClipped(shape)) ) {			
						shape.drawShape(g2d, mode, root, except); 
					}
				}
			}
			
			// This second pass, without a clip, draws the unclipped shapes after everything else
			// so they end up on top.
			if (clipSubshapes) {
    			// draw non-clipped shapes as top layer to keep them visible
    			g2d.setClip(null);
				for (int i = 0; i < numsub; i++) {
					DrawShape shape = (DrawShape) subshapes.get(i);
					if (shape.isVisible()) {			
						int role = shape.getRole();
						if ( (role < 0 || role > SHAPE_IN_COMPONENT_ROLE + numhc) && !isSubShapeClipped(shape)) {							
							shape.drawShape(g2d, mode, root, except); 
						}					
					}					
				}
			}
		}
	}

	/**
	 * @see DrawShapeBase#drawOutline(Graphics2D)
	 */
	public void drawOutline(Graphics2D g2d) {
		DrawAttr attr = getDrawAttr();
		if (attr != null)
			g2d.setColor(attr.getPenColor());
		else
			g2d.setColor(DrawAttr.getDefaultPenColor());

		float rx = (float) Math.min(p1.getX(), p2.getX());
		float ry = (float) Math.min(p1.getY(), p2.getY());
		float rwidth = (float) Math.abs(p1.getX() - p2.getX());
		float rheight = (float) Math.abs(p1.getY() - p2.getY());
		
		// The frame is drawn first, then the gutters and dividers over it.
		g2d.draw(new Rectangle2D.Float(rx, ry, rwidth, rheight));
		
		// vertical gutter
		if (showVerticalGutter && rwidth > gutterWidth * 2) {
			g2d.draw(new Line2D.Float(rx + gutterWidth, ry, rx + gutterWidth, ry + rheight));
			g2d.draw(new Line2D.Float(rx + rwidth - gutterWidth, ry, rx + rwidth - gutterWidth, ry + rheight));
		}
		
		// draw the horizontal dividers
		if (adapter != null)
			adapter.drawHorizontalDividers(g2d);
		
		// draw sub shapes
		drawSubShapesOutline(g2d);
	}
	
	/**
	 * Method drawOutline.
	 * 
	 * @param g2d
	 * @param bx
	 * @param by
	 * @param ex
	 * @param ey
	 */
	public void drawOutline(Graphics2D g2d, float bx, float by, float ex, float ey) {
		// The dividers are scaled to the rectangle passed in, not to the shape's stored corners.
		super.drawOutline(g2d, bx, by, ex, ey);
		
		if (adapter != null) {
			float rx = Math.min(bx, ex);
			float ry = Math.min(by, ey);
			float rheight = Math.abs(by - ey);
			float rwidth = Math.abs(bx - ex);			
			adapter.drawHorizontalDividers(g2d, rx, ry, rwidth, rheight);
		}
	}
	
	/**
	 * @see DrawShapeBase#drawFrameEx(Graphics2D, float, boolean, Color)
	 */
	@Override
	public void drawFrameEx(Graphics2D g2d, float scale, boolean dashed, Color drawColor) {
		// draw the horizontal dividers
		if (adapter != null)
			adapter.drawFrame(g2d, scale, dashed, drawColor);
	}
	
	/**
	 * @see HorizontalCompartments#getHorizontalDividers()
	 */
	public float[] getHorizontalDividers() {
		if (adapter != null)
			return adapter.getHorizontalDividers();
		return null; 
	}
	
	/**
	 * Set the horizontal dividers
	 * 
	 * @param dividers 
	 */
	public void setHorizontalDividers(float[] dividers) {
		if (adapter != null)
			adapter.setHorizontalDividers(dividers);
	}
	
	/**
	 * @see HorizontalCompartments#getNumberOfHorizontalCompartments()
	 */
	public int getNumberOfHorizontalCompartments() {
		if (adapter != null)
			return adapter.getNumberOfHorizontalCompartments();
		return 1;
	}

	/**
	 * @see HorizontalCompartments#getHorizontalCompartmentHeight(int)
	 */
	public float getHorizontalCompartmentHeight(int row) {
		if (adapter != null)
			return adapter.getHorizontalCompartmentHeight(row);
		return 0;
	}
	
	/**
	 * @see HorizontalCompartments#getHorizontalCompartmentTop(int)
	 */
	public float getHorizontalCompartmentTop(int row) {
		if (adapter != null)
			return adapter.getHorizontalCompartmentTop(row);
		return 0;
	}	
	
	/**
	 * @see HorizontalCompartments#isNumberOfHorizontalCompartmentsFixed()
	 */
	public boolean isNumberOfHorizontalCompartmentsFixed() {
		if (adapter != null)
			return adapter.isNumberOfHorizontalCompartmentsFixed();
		return false;
	}
	
	/**
	 * @see HorizontalCompartments#setNumberOfHorizontalCompartmentsFixed(boolean)
	 */
	public void setNumberOfHorizontalCompartmentsFixed(boolean flag) {
		if (adapter != null)
			adapter.setNumberOfHorizontalCompartmentsFixed(flag);
	}
	
	/**
	 * @see HorizontalCompartments#isScaleTopCompartment()
	 */
	public boolean isScaleTopCompartment() {
		if (adapter != null)
			return adapter.isScaleTopCompartment();
		return true;
	}
	
	/**
	 * @see HorizontalCompartments#setScaleTopCompartment(boolean)
	 */
	public void setScaleTopCompartment(boolean flag) {
		if (adapter != null)
			adapter.setScaleTopCompartment(flag);
	}
	
	/**
	 * which horizontal compartment is a shape in
	 * 
	 * @param shape
	 * @return -1 if not in any horizontal compartment. >= 0 if in i'th compartment 
	 */
	public int inHorizontalCompartment(DrawShape shape) {
		if (adapter != null)
			return adapter.inHorizontalCompartment(shape);
		return -1;
	}	
	
	/**
	 * Move divider i by value pos
	 *  
	 * @param i
	 * @param pos
	 */
	public void moveHorizontalDivider(int i, float pos) {
		if (adapter != null) {
			adapter.moveHorizontalDivider(i, pos);
			doLayout();
		}
	}
	
	/**
	 * Add a divider at the given index and y 
	 * @param index
	 * @param y
	 */
	public void addHorizontalDivider(int index, float y) {
		if (adapter != null) {
			adapter.addHorizontalDivider(index, y);
			doLayout();
		}
	}
	
	/**
	 * Remove the nth divider
	 * 
	 * @param n
	 */
	public void removeHorizontalDivider(int n) {
		if (adapter != null) {
			adapter.removeHorizontalDivider(n);
			doLayout();
		}
	}
	
	/**
	 * adjust dividers by a scale factor
	 * 
	 * @param scale
	 * @param top
	 */
	public void adjustHorizontalDividers(float scale, boolean top) {
		if (adapter != null)
			adapter.adjustHorizontalDividers(scale, top);
	}
	
	/**
	 * @see RectangleShape#moveCorner(int, float, float, boolean)
	 */
	@Override
	public void moveCorner(int corner, float dx, float dy, boolean shift) {
		super.moveCorner(corner, dx, dy, shift);
		// Only vertical movement changes the divider positions, so a horizontal-only drag skips
		// the adjustment and re-layout.
		if (adapter != null && dy != 0) {
			adjustHorizontalDividers(dy, corner == PointNWCorner || corner == PointNECorner);
			doLayout();		
		}
	}
	
	/**
	 * @see RectangleShape#moveEdge(int, float, float, boolean)
	 */
	@Override
	public void moveEdge(int edge, float dx, float dy, boolean shift) {
		super.moveEdge(edge, dx, dy, shift);
		if (adapter != null && dy != 0) {
			adjustHorizontalDividers(dy, edge == PointNorthEdge);
			doLayout();		
		}
	}
	
	/**
	 * @see Compartments#setDividerStyle(Compartments.DividerLineMode, int)
	 */
	public void setDividerStyle(Compartments.DividerLineMode mode, int style) {
		if (adapter != null)
			adapter.setDividerStyle(mode, style);
	}
	
	/**
	 * @see HorizontalCompartments#setHighLightCompartments(boolean)
	 */
	public void setHighLightCompartments(boolean flag) {
		if (adapter != null)
			adapter.setHighLightCompartments(flag);
	}
	
	/**
	 * Add a shape to be contain in the compartment.
	 * 
	 * @param shape
	 * @param compartment
	 */
	public void setShapeInCompartment(DrawShape shape, int compartment) {
		// A compartment holds at most one shape, found by the role SHAPE_IN_COMPONENT_ROLE +
		// compartment. Any occupant is removed first, and passing null only clears the
		// compartment.
		int role = SHAPE_IN_COMPONENT_ROLE + compartment;
		// remove existing shape in compartment
		DrawShape exist = findInRole(role);
		if (exist != null)
			removeShape(exist);
		// set new shape in compartment
		if (shape != null) {
			shape.setRole(role);
			addShape(shape);			
			positionCompartmentContent(compartment);
		}
	}
	
	/**
	 * Remove a shape in the compartment.
	 * 
	 * @param compartment
	 * @return the removed shape, or null
	 */
	public DrawShape removeShapeInCompartment(int compartment) {
		int role = SHAPE_IN_COMPONENT_ROLE + compartment;
		// remove existing shape in compartment
		DrawShape exist = findInRole(role);
		// Returns null when the compartment is empty.
		if (exist != null)
			removeShape(exist);		
		return exist;
	}
	
	/**
	 * Method getShapeInCompartment.
	 * 
	 * @param compartment
	 * 
	 * @return DrawShape
	 */
	public DrawShape getShapeInCompartment(int compartment) {
		int role = SHAPE_IN_COMPONENT_ROLE + compartment;
		return findInRole(role);
	}	
		
	/**
	 * @see RectangleShape#isInside(float, float)
	 */
	@Override
	public int isInside(float x, float y) {
		int methodReturn = super.isInside(x, y);
		
		// if inside, correct it with dividers
		if (methodReturn == PointInside && adapter != null) {			
			int cindex = adapter.onHorizontalDivider(x, y);
			if (cindex != -1) {
				methodReturn = cindex;
			}
		}
		
		return methodReturn;
	}
	
	/**
	 * @see RectangleShape#setLabelOffset()
	 */
	@Override
	public void setLabelOffset() {
		Label label = findLabel();
		if (label != null) {
			int labrole = label.getRole();
			if (labrole == ROLE_NODE_TITLE_LABEL && adapter != null) {
				float[] dividers = adapter.getHorizontalDividers();
				if (dividers != null && dividers.length > 0) {
					float top = (float) bounds.getX();
					float left = (float) bounds.getY();
					float width = (float) bounds.getWidth();
					float height = (float) bounds.getHeight();
					float labelLeft = dividers[0] * height;
					setLabelOffset(top, left, width, labelLeft);
				}
			} else if (labrole == ROLE_NODE_LABEL) {
				setLabelOffset(bounds);
			} else {
				setLabelOffset(bounds);
			}
		}		
	}
	
	/**
	 * set label position, special handling for upper compartment
	 */
	protected void positionLabel() {
		Label label = findLabel();
		if (label != null) {
			int labrole = label.getRole();
			if (labrole == ROLE_NODE_TITLE_LABEL) {
				// bounds				
				float top = (float) Math.min(p1.getX(), p2.getX());
				float left = (float) Math.min(p1.getY(), p2.getY());
				float width = (float) Math.abs(p1.getX() - p2.getX());
				float height = (float) Math.abs(p1.getY() - p2.getY());				
				float[] dividers = adapter.getHorizontalDividers();
				float shift = 0;
				
				// if upper compartment has a template shape, then puts the label below it
				DrawShape temp = findTemplateShape();
				// When the label's right edge reaches past the template's left edge, the label is
				// pushed down below the template.
				if (temp != null) {
					Rectangle2D lrect = label.getBounds();
					Rectangle2D srect = temp.getBounds();
					float stop = (float) srect.getY();
					float sleft = (float) srect.getX();
					float sheight = (float) srect.getHeight();
					if ((float) lrect.getX() + (float) lrect.getWidth() > sleft) {
						shift = (stop + sheight) - left;
					}
				}
				if (dividers != null && dividers.length > 0) {
					float labelheight = dividers[0] * height;
					// A shift that is negative or taller than the top compartment is dropped, so
					// the height given to the label never goes negative. For example, with height
					// 100, divider 0.2 and a shift of 30, the shift becomes 0.
					if (shift < 0 || shift > labelheight)
						shift = 0;	
					positionLabel(top, left + shift, width, labelheight - shift);
				} else {
					if (shift < 0 || shift > height)
						shift = 0;	
					positionLabel(top, left + shift, width, height - shift);
				}				
			} else if (labrole == ROLE_NODE_LABEL) {
				positionLabel(bounds);			
			} else {
				positionLabel(bounds);				
			}
		}		
	}
	
	/**
	 * Position the shape in a compartment
	 * 
	 * @param compartment
	 */
	protected void positionCompartmentContent(int compartment) {
		float dividers[] = adapter.getHorizontalDividers();
		if (dividers == null) 
			return;
		int size = dividers.length;
		// The value compartment == size is accepted. It is the last compartment, below the final
		// divider, and it extends to the bottom edge.
		if (size <= 0 || compartment < 0 || compartment > size)
			return;	
		
		DrawShape shape = getShapeInCompartment(compartment);
		if (shape == null)
			return;
			
		float x = (float) Math.min(p1.getX(), p2.getX());
		float y = (float) Math.min(p1.getY(), p2.getY());
		float w = (float) Math.abs(p1.getX() - p2.getX());
		float h = (float) Math.abs(p1.getY() - p2.getY());		
		
		// compute y1 and y2
		float y1 = 0;
		float y2 = h;
		
		// y1 is the sum of the fractions of the earlier compartments. With h = 100 and dividers
		// {0.2, 0.3}, compartment 1 spans 20 to 50 and compartment 2 spans 50 to 100.
		for (int i = 0; i < compartment; i++) {
			y1 += dividers[i] * h;
		}
		if (compartment < size)
			y2 = y1 + dividers[compartment] * h;
		
		int gap = 0;
		// keep the content out of the vertical gutters
		if (isShowVerticalGutter()) {
			float gutterGap = getGutterWidth();
			x = x + gutterGap;
			w = w - 2 * gutterGap;
		}
		
		float gapT = gap + 0;
		float gapB = gap + 0;
		
		// horizontal margin
		if (w > 10) {
			x = x + 5;
			w = w - 5 * 2;		
		}

		// vertical margin
		y = y + y1;
		h = y2 - y1;
		if (h > 10) {
			y = y + 5;
			h = h - 5 * 2;
		}
		
		// A BoxGroup is laid out first so that its own size is current before it is placed.
		if (shape instanceof BoxGroup) {
			((BoxGroup) shape).doLayout();
			positionShape(shape, x, y, w, h, 1, 2);
		} else {
			positionShape(shape, x, y, w, h);			
		}
	}

	/**
	 * @see DrawShape#doLayout()
	 */
	public void doLayout() {
		// position the template shape properly
		positionTemplateShape();
		// position the label
		positionLabel();
		// position the boundary nodes
		positionBoundaryNodes();
		// position shapes in the compartment
		int cmpSize = adapter.getNumberOfHorizontalCompartments();
		// Indices past the last compartment are rejected by the range check in
		// positionCompartmentContent.
		for (int i = 0; i <= cmpSize; i++) {
			positionCompartmentContent(i);
		}
	}
	
	/**
	 * write this shapes internal structure and information out to XML format.
	 * 
	 * @param writer The writer to write XML data
	 * @param level
	 * @param ns The namespace used for the XML elements
	 */
	@Override
	protected void writeXMLElements(CodeWriter writer, int level, String ns) {
		if (writer == null)
			return;
		// Base elements are written first and the divider element after them. processXMLElement
		// reads that element back by its "Dividers" name.
		super.writeXMLElements(writer, level, ns);
		if (adapter != null) {
			adapter.writeXML(writer, ns);
		}
	}

	/**
	 * construct its own internal structure and with the information reconstructed
	 * from the XML element. 
	 * 
	 * @param element The XML element in DOM
	 * @param ns The namespace prefix for this XML element
	 */
	@Override
	protected void processXMLElement(Element element, String ns) {
		if (element == null)
			return;
		String name = element.getLocalName();
		// Only the "Dividers" element goes to the adapter; every other element is handled by the
		// superclass.
		if ("Dividers".equals(name)) {
			if (adapter != null)
				adapter.setAttrFromXML(element, ns);
		} else {
			super.processXMLElement(element, ns);
		}
	}
}
