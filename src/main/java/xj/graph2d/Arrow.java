/*
 * Runtime arrowhead attached to one end of a line shape. Besides the type and size inherited from
 * ArrowAttr, it keeps the end point in canvas coordinates, a direction angle, and a rotation
 * transform that setAngle keeps in step with that angle. draw paints the head in a local frame
 * whose tip is at the origin and which extends along +x, then maps it to the canvas by translation
 * and rotation. getTailPosition maps the point where the line should join through the same
 * rotation. writeXML and setAttrFromXML save and restore type, position, size and angle as one
 * Arrow element.
 */
package xj.graph2d;

import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.Serializable;

import xj.graph2d.util.Point2DFloat;
import xj.graph2d.util.XMLUtil;
import xj.lang.CodeWriter;

/**
 * 线头箭头，运行时有效
 */
public class Arrow extends ArrowAttr implements Cloneable, Serializable
{
	private static final long serialVersionUID = 1880576745012791421L;

	/**
	 * 箭头是依附在线段一端的
	 */
	protected DrawShape owner;

	/**
	 * 线段一端的位置
	 */
	protected Point2D pos; // position of owner end, in canvas coordinate space

	/**
	 * 箭头方向
	 */
	protected float angle; // direction of the arrow

	/**
	 * 箭头方向的旋转变换
	 */
	protected AffineTransform at = null;

	public Arrow()
	{
		pos = new Point2DFloat();
		at = new AffineTransform();
	}

	/**
	 * A null attr keeps the defaults set by ArrowAttr's constructor: NoArrow, with both sizes
	 * equal to DEFAULT_ARROW_SIZE.
	 */
	public Arrow(ArrowAttr arrowAttr)
	{
		pos = new Point2DFloat();
		at = new AffineTransform();
		if (arrowAttr != null)
		{
			type = arrowAttr.getType();
			width = arrowAttr.getWidth();
			height = arrowAttr.getHeight();
		}
	}

	public Arrow(ArrowType arrowType, int a_width, int a_height)
	{
		pos = new Point2DFloat();
		at = new AffineTransform();
		type = arrowType;
		width = a_width;
		height = a_height;
	}

	/**
	 * 新对象，非浅拷贝
	 */
	public Object clone()
	{
		// The copy gets its own point and transform through setPosition and setAngle, so moving or
		// turning it leaves this arrow alone. The owner is not copied, so the clone draws with a
		// one-unit stroke until setOwner is called.
		Arrow arrow = new Arrow();
		arrow.setPosition((float) pos.getX(), (float) pos.getY());
		arrow.setAngle(angle);
		arrow.type = type;
		arrow.width = width;
		arrow.height = height;
		return arrow;
	}

	/**
	 * 绘制箭头
	 */
	public void draw(Graphics2D g2)
	{
		if (type == ArrowType.NoArrow)
		{
			return;
		}
		
		AffineTransform rat = g2.getTransform();
		Stroke oldStroke = g2.getStroke();
		Stroke newStroke = null;
		// set stroke
		StrokeMap smap = StrokeMap.getInstance();
		// The stroke follows the owner's pen size, cap and join; without an owner or its DrawAttr,
		// a width-1 stroke is used.
		if (owner != null)
		{
			DrawAttr da = owner.getDrawAttr();
			if (da != null)
			{
				newStroke = smap.findStroke(da.getPenSize(), da.getLineCap(),
						da.getLineJoin());
			}
		}
		if (newStroke == null)
		{
			newStroke = smap.findStroke(1);
		}
		g2.setStroke(newStroke);

		// Translation comes first and rotation second, so the shape is rotated about the tip and
		// then placed at pos. The int casts truncate toward zero, e.g. pos (10.7, 5.2) puts the
		// tip at (10, 5).
		g2.translate((int) pos.getX(), (int) pos.getY());
		g2.transform(at);

		GeneralPath gp = new GeneralPath();
		switch (type)
		{
			case LineArrow:
				gp.moveTo(width, height / 2.f);
				gp.lineTo(0.f, 0.f);
				gp.lineTo(width, -height / 2.f);
				g2.draw(gp);
				break;
			case HollowTriangle:
			case FilledTriangle:
				gp.moveTo(width, 0.f);
				gp.lineTo(width, height / 2.f);
				gp.lineTo(0.f, 0.f);
				gp.lineTo(width, -height / 2.f);
				gp.lineTo(width, 0.f);
				if (type == ArrowType.HollowTriangle)
				{
					g2.draw(gp);
				}
				else
				{
					g2.fill(gp);
				}
				break;
			case HollowDiamond:
			case FilledDiamond:
				gp.moveTo(width, 0.f);
				gp.lineTo(width / 2.f, height / 2.f);
				gp.lineTo(0.f, 0.f);
				gp.lineTo(width / 2.f, -height / 2.f);
				gp.lineTo(width, 0.f);
				if (type == ArrowType.HollowDiamond)
				{
					g2.draw(gp);
				}
				else
				{
					g2.fill(gp);
				}
				break;
			case HollowDot:
				g2.draw(new Ellipse2D.Float(0, -height / 2.f, width, height));
				break;
			case FilledDot:
				g2.fill(new Ellipse2D.Float(0, -height / 2.f, width, height));
				break;
			// Half of an ellipse centred on the tip: the 180° arc starting at -90° lies on the +x
			// side, so it reaches x = width/2.
			case HalfCircle:
				g2.draw(new Arc2D.Float(-width / 2.f, -height / 2.f, width,
						height, -90.f, 180.f, Arc2D.OPEN));
				break;
			case FilledHalfMoon:
				g2.fill(new Arc2D.Float(-width / 2.f, -height / 2.f, width,
						height, -90.f, 180.f, Arc2D.CHORD));
				break;
			case HollowHalfMoon:
				g2.draw(new Arc2D.Float(-width / 2.f, -height / 2.f, width,
						height, -90.f, 180.f, Arc2D.CHORD));
				break;
			// The ellipse box runs from 0 to width, and starting at 90° takes the half nearer the
			// tip, closed by a chord at x = width/2.
			case FilledHalfMoon2:
				g2.fill(new Arc2D.Float(0, -height / 2.f, width, height, 90.f,
						180.f, Arc2D.CHORD));
				break;
			case HollowHalfMoon2:
				g2.draw(new Arc2D.Float(0, -height / 2.f, width, height, 90.f,
						180.f, Arc2D.CHORD));
				break;
			case CrossDot:
				g2.draw(new Ellipse2D.Float(0, -height / 2.f, width, height));
				gp.moveTo(width, 0.f);
				gp.lineTo(0.f, 0.f);
				gp.moveTo(width / 2.f, height / 2.f);
				gp.lineTo(width / 2.f, -height / 2.f);
				g2.draw(gp);
				break;
			case XArrow:
				g2.draw(new Line2D.Float(0, -height / 2.f, width, height / 2.f));
				g2
						.draw(new Line2D.Float(0, height / 2.f, width,
								-height / 2.f));
				break;
			case HollowDiamondArrow:
			case FilledDiamondArrow:
				float w = width, h = height;
				gp.moveTo(w, 0.f);
				gp.lineTo(w / 2.f, h / 2.f);
				gp.lineTo(0.f, 0.f);
				gp.lineTo(w / 2.f, -h / 2.f);
				gp.lineTo(w, 0.f);
				if (type == ArrowType.HollowDiamondArrow)
				{
					g2.draw(gp);
				}
				else
				{
					g2.fill(gp);
				}
				// arrow part
				g2.draw(new Line2D.Float(w, 0.f, w * 2, h / 2.f));
				g2.draw(new Line2D.Float(w, 0.f, w * 2, -h / 2.f));
				break;
			case HollowDiamondX:
			case FilledDiamondX:
				w = width;
				h = height;
				gp.moveTo(w, 0.f);
				gp.lineTo(w / 2.f, h / 2.f);
				gp.lineTo(0.f, 0.f);
				gp.lineTo(w / 2.f, -h / 2.f);
				gp.lineTo(w, 0.f);
				if (type == ArrowType.HollowDiamondX)
				{
					g2.draw(gp);
				}
				else
				{
					g2.fill(gp);
				}
				// cross part
				g2.draw(new Line2D.Float(w, -h / 2.f, w * 2, h / 2.f));
				g2.draw(new Line2D.Float(w, h / 2.f, w * 2, -h / 2.f));
				break;
		}
		// Restoring both the saved stroke and the saved transform keeps this arrow's translation
		// and rotation out of later drawing on the same Graphics2D.
		g2.setStroke(oldStroke);
		g2.setTransform(rat);
	}

	/**
	 * 箭头所属线段
	 */
	public DrawShape getOwner()
	{
		return owner;
	}

	/**
	 * 设置箭头依附在线段一端的
	 */
	public void setOwner(DrawShape owner)
	{
		this.owner = owner;
	}

	/**
	 * 获取箭头要的位置，方向由setAngle()控制
	 */
	public Point2D getPosition()
	{
		// Returns the live point, not a copy, so changing it moves the arrow.
		return pos;
	}

	public void setPosition(float x, float y)
	{
		pos.setLocation(x, y);
	}

	public float getAngle()
	{
		return angle;
	}

	/**
	 * 箭头方向，设定后马上更新影响变换参数at
	 */
	public void setAngle(float ang)
	{
		angle = ang;
		// The angle is in radians, as setToRotation expects. Assigning the angle field directly
		// would leave at stale, and draw would keep the old direction.
		at.setToRotation(ang);
	}

	public ArrowType getType()
	{
		return type;
	}

	/**
	 * @param arrowType 
	 */
	public void setType(ArrowType arrowType)
	{
		type = arrowType;
	}

	/**
	 * 获取箭头线段连接处箭头的位置
	 */
	public Point2D getTailPosition()
	{
		// get at-untransformed pt
		Point2D pt = pos;
		// This is the local join point before rotation. It is (width, 0) for heads whose back edge
		// is at x = width, including the diamond back corner of the diamond-arrow and diamond-X
		// types, and (width/2, 0) for the half-circle and half-moon types. Example: width 8, pos
		// (100, 50) and angle 0 give (108, 50), while angle π gives (92, 50).
		float[] f = null;
		switch (type)
		{
			case HollowTriangle:
			case FilledTriangle:
			case HollowDiamond:
			case FilledDiamond:
			case HollowDot:
			case FilledDot:
			case CrossDot:
				f = new float[]
				{ width, 0.f };
				break;
			case HalfCircle:
			case FilledHalfMoon:
			case HollowHalfMoon:
			case FilledHalfMoon2:
			case HollowHalfMoon2:
				f = new float[]
				{ width / 2.f, 0.f };
				break;
			case HollowDiamondArrow:
			case FilledDiamondArrow:
			case HollowDiamondX:
			case FilledDiamondX:
				f = new float[]
				{ width, 0.f };
				break;
			default:
				break;
		}
		// LineArrow, XArrow and NoArrow leave f null and return pos itself, the same object
		// getPosition returns. Unlike draw, the result is not truncated to ints.
		if (f != null)
		{
			float[] dst = new float[2];
			at.transform(f, 0, dst, 0, 1);
			pt = new Point2DFloat(dst[0] + (float) pos.getX(), dst[1]
					+ (float) pos.getY());
		}
		return pt;
	}

	public void writeXML(CodeWriter cw, String nsPrefix)
	{
		if (cw != null)
		{
			StringBuffer sbuf = new StringBuffer();
			// Writes one self-closing element, where a is the angle in radians and x, y are the
			// canvas position.
			sbuf.append('<').append(DrawShapeBase.getPrefixedName("Arrow", nsPrefix));
			sbuf.append(' ');
			sbuf.append(XMLUtil.getXMLAttributeString("type", type));
			sbuf.append(' ');
			sbuf.append(XMLUtil.getXMLAttributeString("x", new Double(pos.getX())));
			sbuf.append(' ');
			sbuf.append(XMLUtil.getXMLAttributeString("y", new Double(pos.getY())));
			sbuf.append(' ');
			sbuf.append(XMLUtil.getXMLAttributeString("w", new Float(width)));
			sbuf.append(' ');
			sbuf.append(XMLUtil.getXMLAttributeString("h", new Float(height)));
			sbuf.append(' ');
			sbuf.append(XMLUtil.getXMLAttributeString("a", new Float(angle)));
			sbuf.append("/>");

			cw.println(sbuf.toString());
		}
	}

	public void setAttrFromXML(org.w3c.dom.Element firstEle)
	{
		setAttrFromXML(firstEle, null);
	}

	public void setAttrFromXML(org.w3c.dom.Element firstEle, String nsURI)
	{
		// A null nsURI accepts the element whatever its namespace, and any element not named Arrow
		// is ignored.
		if (firstEle != null && firstEle.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE)
		{
			org.w3c.dom.Element node = firstEle;
			String eleName = node.getLocalName();
			String uri = node.getNamespaceURI();
			if (nsURI == null || nsURI.equals(uri))
			{
				if ("Arrow".equals(eleName))
				{
					String atype = node.getAttribute("type");
					String sx = node.getAttribute("x");
					String sy = node.getAttribute("y");
					String sw = node.getAttribute("w");
					String sh = node.getAttribute("h");
					String sa = node.getAttribute("a");
					
					// 箭头类型
					try
					{
						// An unknown or missing type name falls back to NoArrow; for a missing
						// name, getAttribute gives an empty string.
						type = Enum.valueOf(ArrowType.class, atype);
					}
					catch (IllegalArgumentException e)
					{
						type = ArrowType.NoArrow;
					}
					
					try
					{
						// All five numbers are parsed before any is stored. One bad or missing
						// value therefore leaves position, angle and size unchanged, while the
						// type above has already been set.
						float x = Float.parseFloat(sx);
						float y = Float.parseFloat(sy);
						float w = Float.parseFloat(sw);
						float h = Float.parseFloat(sh);
						float a = Float.parseFloat(sa);
						setPosition(x, y);
						setAngle(a);
						width = w;
						height = h;
					}
					catch (NumberFormatException e)
					{
					}
				}
			}
		}
	}

}
