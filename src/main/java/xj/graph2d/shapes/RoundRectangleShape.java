/*
 * Draws a rounded rectangle spanning corner points p1 and p2, with corner arcs of arcWidth by
 * arcHeight. Resizing through setEndsAdj scales the arcs by the same ratios as the box, with a
 * minimum of 4, while setEndsInit keeps the stored arcs. draw, drawOutline and getOutlineShape
 * each build a RoundRectangle2D from the normalised box. intersect finds where a line toward the
 * centre meets the border: it first uses the straight-sided rectangle, then refines the point with
 * a corner ellipse. The XML attributes carry the fill, border and arc sizes.
 */
package xj.graph2d.shapes;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.RoundRectangle2D;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

import xj.graph2d.DrawAttr;
import xj.graph2d.DrawShape;
import xj.graph2d.Rotatable;
import xj.graph2d.TwoEndsNodeShape;
import xj.graph2d.graph.Geometry;

/**
 * 圆角矩形图形，可以任意旋转
 */
public class RoundRectangleShape extends TwoEndsNodeShape implements Rotatable
{
    public static final float DEFAULT_ARC_HEIGHT = 10.0f;
    public static final float DEFAULT_ARC_WIDTH = 10.0f;
    public static final float MINIMUM_ARC_HEIGHT = 4.0f;
    public static final float MINIMUM_ARC_WIDTH = 4.0f;

    protected float arcHeight = DEFAULT_ARC_HEIGHT;
    protected float arcWidth = DEFAULT_ARC_WIDTH;

    protected static final boolean debug = false;

    public RoundRectangleShape()
    {
        this(false);
    }
    public RoundRectangleShape(boolean fill)
    {
        super();
        needFrameRect = false;
        filled = fill;
    }
    public RoundRectangleShape(boolean fill, boolean comp)
    {
        super(comp);
        needFrameRect = false;
        filled = fill;
    }

    public RoundRectangleShape(float aw, float ah, boolean fill)
    {
        super();
        needFrameRect = false;
        filled = fill;
        arcWidth = aw;
        arcHeight = ah;
    }
    public RoundRectangleShape(float aw, float ah, boolean fill, boolean comp)
    {
        super(comp);
        needFrameRect = false;
        filled = fill;
        arcWidth = aw;
        arcHeight = ah;
    }

    public RoundRectangleShape(float x1, float y1, float x2, float y2)
    {
        this(x1, y1, x2, y2, false);
    }
    public RoundRectangleShape(float x1, float y1, float x2, float y2, boolean fill)
    {
        super();
        filled = fill;
        needFrameRect = false;
        setEnds(x1, y1, x2, y2);
    }
    public RoundRectangleShape(float x1, float y1, float x2, float y2, boolean fill, boolean comp)
    {
        super(comp);
        filled = fill;
        needFrameRect = false;
        setEnds(x1, y1, x2, y2);
    }
    public RoundRectangleShape(float x1, float y1, float x2, float y2, float aw, float ah)
    {
        this(x1, y1, x2, y2, aw, ah, false);
    }
    public RoundRectangleShape(float x1, float y1, float x2, float y2, float aw, float ah, boolean fill)
    {
        super();
        filled = fill;
        needFrameRect = false;
        setEnds(x1, y1, x2, y2);
        arcWidth = aw; arcHeight = ah;
    }
    public RoundRectangleShape(float x1, float y1, float x2, float y2, float aw, float ah, boolean fill, boolean comp)
    {
        super(comp);
        filled = fill;
        needFrameRect = false;
        setEnds(x1, y1, x2, y2);
        arcWidth = aw; arcHeight = ah;
    }

    /**
     * 返回同一类型图形，只是线型等属性未被复制
     */
    public DrawShape makeInstance()
    {
        // The new instance copies the arc sizes, the fill flag and whether comp exists, but not
        // the corner points.
        return new RoundRectangleShape(arcWidth, arcHeight, filled, comp != null);
    }

    public String getName()
    {
        return "Round rectangle";
    }

    public float getArcWidth()	{	return arcWidth;	}
    public float getArcHeight()	{	return arcHeight;	}
    public void setArcWidth(float a)	{	arcWidth = a;	}
    public void setArcHeight(float a)	{	arcHeight = a;	}
    public void setArc(float aw, float ah)
    {
        arcWidth = aw;
        arcHeight = ah;
    }

    // 覆盖父类方法，添加椭圆角形状参数缩放
    public void setEndsAdj(float x1, float y1, float x2, float y2)
    {
        setEndsAdj(x1, y1, x2, y2, true);
    }
    public void setEndsAdj(float x1, float y1, float x2, float y2, boolean scaleArcHw)
    {
        float minX, minY, maxX, maxY;
        float xScale = 1f, yScale = 1f;		// 新矩形大小与原始矩形大小之比

        // The old box has to be measured before super.setEndsAdj moves p1 and p2; otherwise the
        // ratios would compare the new box with itself.
        minX = (float) Math.min(p1.getX(), p2.getX());
        minY = (float) Math.min(p1.getY(), p2.getY());
        maxX = (float) Math.max(p1.getX(), p2.getX());
        maxY = (float) Math.max(p1.getY(), p2.getY());

        // A new box collapsed to a point gives scale 0, so both arcs fall back to the minimum of
        // 4.
        if(x1 == x2 && y1 == y2)
        {
            xScale = 0f;
            yScale = 0f;
        }
        else
        {
            // A zero old extent leaves the scale at 1, which avoids dividing by zero.
            if(maxX != minX)
                xScale = Math.abs(x2 - x1) / (maxX - minX);
            if(maxY != minY)
                yScale = Math.abs(y2 - y1) / (maxY - minY);
        }
        // 调整图形
        super.setEndsAdj(x1, y1, x2, y2);
        if(scaleArcHw)
        {
            // 调整arcWidth,arcHeight，不能小于4，否则出现直角形状
            arcWidth *= xScale;
            arcHeight *= yScale;
            if(arcWidth < MINIMUM_ARC_WIDTH)
                arcWidth = MINIMUM_ARC_WIDTH;
            if(arcHeight < MINIMUM_ARC_HEIGHT)
                arcHeight = MINIMUM_ARC_HEIGHT;
        }
    }

    // 读取初始化数据时，不调整arcWidth,arcHeight
    public void setEndsInit(float x1, float y1, float x2, float y2)
    {
        // Passes false, so arcs read from saved data are not rescaled when the ends are restored.
        setEndsAdj(x1, y1, x2, y2, false);
    }
    
    // 圆角矩形不做额外缩放处理
    protected void scaleEx(float dx, float dy)
    {
    }

    // 画圆角矩形
    public void draw(Graphics2D g2D)
    {
        // 图形主矩形尺寸
        float x = (float) Math.min(p1.getX(), p2.getX());
        float y = (float) Math.min(p1.getY(), p2.getY());
        float w = (float) Math.abs(p1.getX() - p2.getX());
        float h = (float) Math.abs(p1.getY() - p2.getY());
        // 画实际椭圆角矩形
        RoundRectangle2D.Float rect = new RoundRectangle2D.Float(x, y, w, h, arcWidth, arcHeight);
        // A filled shape paints its background and adds the border only when showborder is set; an
        // unfilled shape always draws the outline.
        if(filled)
        {
            fillBackground(g2D, x, y, w, h, rect);
            if(showborder)
                g2D.draw(rect);
        }
        else
        {
            g2D.draw(rect);
        }
    }

    // 画直边形轮廓，用椭圆角形状替代
    public void drawOutline(Graphics2D g2d, float x1, float y1, float x2, float y2)
    {
        // 取得属性中颜色
        DrawAttr da = getDrawAttr();
        // Uses the pen colour from the shape's attributes, or the default pen colour when it has
        // none.
        if(da != null)
            g2d.setColor(da.getPenColor());
        else
            g2d.setColor(DrawAttr.getDefaultPenColor());

        float xNew = Math.min(x1, x2);		// 新矩形起点
        float yNew = Math.min(y1, y2);
        float w = Math.abs(x1 - x2);			// 尺寸
        float h = Math.abs(y1 - y2);

        // 画轮廓
        g2d.draw(new RoundRectangle2D.Float(xNew, yNew, w, h, arcWidth, arcHeight));
    }

    /**
     * 返回包络主图形的圆角矩形形状
     */
    public Shape getOutlineShape()
    {
        // 图形主矩形尺寸
        float x = (float) Math.min(p1.getX(), p2.getX());
        float y = (float) Math.min(p1.getY(), p2.getY());
        float w = (float) Math.abs(p1.getX() - p2.getX());
        float h = (float) Math.abs(p1.getY() - p2.getY());
        return new RoundRectangle2D.Float(x, y, w, h, arcWidth, arcHeight);
    }

    //  计算给定坐标点p与当前椭圆角矩形边相交点
    public Point2D intersect(Point2D p, float fromx, float fromy)
    {
        if(p == null)
            return null;
        float ptx = (float) p.getX();
        float pty = (float) p.getY();
        // 包络图形的矩形尺寸
        float x = (float) Math.min(p1.getX(), p2.getX());
        float y = (float) Math.min(p1.getY(), p2.getY());
        float w = (float) Math.abs(p1.getX() - p2.getX());
        float h = (float) Math.abs(p1.getY() - p2.getY());
        // 矩形中点
        float cx = x + w / 2 + fromx;
        float cy = y + h / 2 + fromy;
        // 视仅含直线边的矩形，计算交点
        Point2D pInter = Geometry.intersectionRectLine(x, y, x + w, y + h, ptx, pty, cx, cy);
        if(pInter == null)
            return null;
        float interx = (float) pInter.getX();
        float intery = (float) pInter.getY();
        // Half of each arc size is the corner radius along that axis.
        float arw = arcWidth / 2, arh = arcHeight / 2;	// 半径
        Point2D pTmp = null;

        // 确定正确矩形中点（65536 表示点在图形内）
        if(isInside(p) != PointOutside)
        {
            // When p is not outside the shape, p and the centre swap places before the ellipse
            // tests below; the rectangle point above is computed before the swap.
            float tmp;
            tmp = ptx;	ptx = cx;	cx = tmp;
            tmp = pty;	pty = cy;	cy = tmp;
        }

        // A point on the straight stretch of an edge needs no corner correction: with x=0, w=100
        // and arcWidth=10, arw is 5 and any interx in [5,95] returns here.
        if(interx >= (x + arw)	&& interx <= (x + w - arw) ||
                intery >= (y + arh)	&& intery <= (y + h - arh))
        {

            return pInter;
        }

        // 交点在圆角范围内，继续计算与椭圆交点
        if(interx < (x + arw))
        {
            if(intery < (y + arh))  		// 左上角
            {
                // Each corner ellipse is bounded by a 2*arw by 2*arh box in that corner; with
                // arw=arh=5 the top-left one spans (0,0) to (10,10).
                pTmp = Geometry.intersectionEllipseLine(x, y, x + 2 * arw,  y + 2 * arh, ptx, pty, cx, cy);
            }
            else if(intery > (y + h - arh))	// 左下角
            {
                pTmp = Geometry.intersectionEllipseLine(x, y + h - 2 * arh,  x + 2 * arw, y + h, ptx, pty, cx, cy);
            }
        }
        else if(interx > (x + w - arw))
        {
            if(intery < (y + arh))  		// 右上角
            {
                pTmp = Geometry.intersectionEllipseLine(x + w - 2 * arw, y, x + w, y + 2 * arh, ptx, pty, cx, cy);
            }
            else if(intery > (y + h - arh))	// 右下角
            {
                pTmp = Geometry.intersectionEllipseLine(x + w - 2 * arw, y + h - 2 * arh, x + w, y + h,ptx, pty, cx, cy);
            }
        }
        // If no ellipse test ran, or it found no point, the straight-rectangle point is returned.
        if(pTmp != null)
            return pTmp;
        else
            return pInter;
    }

    //	 ---- XML 属性读写
    protected Map<String, Object> getXMLAttributes()
    {
        Map<String, Object> attrs = super.getXMLAttributes();
        if(attrs == null) attrs = new HashMap<String, Object>();
        attrs.put("filled", filled);
        attrs.put("showBorder", showborder);
        // The arcs are stored under the short keys "arch" and "arcw", which processXMLAttributes
        // reads back.
        attrs.put("arch", arcHeight);
        attrs.put("arcw", arcWidth);
        return  attrs;
    }
    protected void processXMLAttributes(Element e)
    {
        if(e == null) return;
        super.processXMLAttributes(e);
        String fill = e.getAttribute("filled");
        // Only the text "true" (in any case) sets the flag; a missing attribute clears it.
        filled = Boolean.valueOf(fill);
        // showborder
        String showborder = e.getAttribute("showBorder");
        this.showborder = Boolean.valueOf(showborder);
        
        // arch
        String arch = e.getAttribute("arch");

        try
        {
            // A missing or malformed value keeps the current arc size.
            arcHeight = Float.parseFloat(arch);
        }
        catch(NumberFormatException nfe)
        {
        }
        // arcw
        String arcw = e.getAttribute("arcw");
        try
        {
            arcWidth = Float.parseFloat(arcw);
        }
        catch(NumberFormatException nfe)
        {
        }
    }
}
