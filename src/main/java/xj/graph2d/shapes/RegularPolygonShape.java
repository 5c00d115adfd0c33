/*
 * Builds a polygon from the table points[sType], whose entries are vertex coordinates relative to
 * a box, optionally reoriented to face SOUTH, EAST or WEST, and scaled into that box. Each
 * constructor turns two corner points into a top-left origin plus width and height, then calls
 * setShape. setShape rebuilds the vertex list through setStart and addPoint and then recomputes
 * the bounds. setDirection and setShapeType rebuild from the current bounds, and only when the
 * value actually changes. The XML attributes store the type, direction, fill and border flags.
 */
package xj.graph2d.shapes;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

import xj.graph2d.TwoEndsShape;

/**
 * 规则多边形图形，有固定顶点数
 */
public class RegularPolygonShape extends PolygonShape implements TwoEndsShape, ShapeConstants
{
    protected int shapeType;		// 多边形类型
    protected int direction;

    protected static final int defaultWidth = 40;
    protected static final int defaultHeight = 30;

    // 方向 1000 为默认方向，不做变换
    public RegularPolygonShape()
    {
        this(0f, 0f, 0f, 0f, BOX_SHAPE, NORTH, false);
    }

    public RegularPolygonShape(float x1, float y1, float x2, float y2, int sType)
    {
        this(x1, y1, x2, y2, sType, NORTH, false);
    }

    public RegularPolygonShape(float x1, float y1, float x2, float y2, int sType, boolean fill)
    {
        this(x1, y1, x2, y2, sType, NORTH, fill);
    }

    public RegularPolygonShape(float x1, float y1, float x2, float y2, int sType, int dir)
    {
        this(x1, y1, x2, y2, sType, dir, false);
    }

    public RegularPolygonShape(float x1, float y1, float x2, float y2, int sType, int dir, boolean fill)
    {
        super(fill);
        // An out-of-range type returns before any field is set, so shapeType and direction stay 0
        // and no vertices are added.
        if(sType < 0 || sType >= points.length)
            return;

        // The corners may come in any order: for (50,40) and (10,20) the result is w=40, h=20,
        // with the start at (10,20).
        float w = Math.abs(x1 - x2);
        float h = Math.abs(y1 - y2);
        float xSP = Math.min(x1, x2);	// 起点
        float ySP = Math.min(y1, y2);

        shapeType = sType;
        direction = dir;

        // 根据当前矩形选择位和类型生成参与变换顶点
        setShape(xSP, ySP, w, h, sType, direction);
    }

    // ----- 实现 TwoEndsShape 接口
    public boolean isEdgeSensitive()
    {
        return true;
    }
    public boolean isCornorSensitive()
    {
        return true;
    }

    /**
     * 根据已知参与变换顶点，重新生成多边形，可产生方向变化效果
     */
    protected void setShape(int sType, int dir)
    {
        // Reuses the current bounds, so a rebuild keeps the shape's position and size and only
        // changes its outline; this depends on calculateBounds having run.
        Rectangle2D r = getBounds();
        setShape((float) r.getX(), (float) r.getY(), (float) r.getWidth(), (float) r.getHeight(), sType, dir);
    }

    /**
     * 在指定位置生成几何图形
     * @param x 起点x坐标
     * @param y 起点y坐标
     * @param w 起点与对角点间宽度
     * @param h 起点与对角点间高度
     * @param sType 生成多边形样式
     * @param dir 方向选择
     */
    protected void setShape(float x, float y, float w, float h, int sType, int dir)
    {
        // Each row holds flattened x,y pairs, so the length is twice the vertex count and the loop
        // steps by 2.
        int length = points[sType].length;
        float xt, yt, tmp;

        for(int i = 0; i < length; i += 2)
        {
            xt = points[sType][i];
            yt = points[sType][i + 1];
            // 方向改变后的几何变换
            if(dir == SOUTH)
            {
                // For example, a vertex at yt=0.2 moves to 0.8, which mirrors the shape about the
                // box's horizontal centre line.
                yt = 1 - yt;	// 上下翻转
            }
            else if(dir == EAST || dir == WEST)
            {
                // Swapping x and y turns the shape on its side: vertex (0.5, 0) becomes (0, 0.5)
                // for WEST, and EAST then mirrors it to (1, 0.5); any other direction, NORTH
                // included, leaves the vertex unchanged.
                tmp = xt;
                xt = yt;
                yt = tmp;
                if(dir == EAST)
                {
                    xt = 1 - xt;	// 左右翻转
                }
            }

            // Maps the relative coordinate into the box, e.g. x=10, w=40, xt=0.25 gives 20.
            xt = x + w * xt;
            yt = y + h * yt;

            // The first pair starts the path and every later pair is appended to it.
            if(i == 0)
                setStart(xt, yt);
            else
                addPoint(xt, yt, true);
        }
        // 计算绑定矩形
        calculateBounds();
    }

    public int getDirection()
    {
        return direction;
    }
    public int getShapeType()
    {
        return shapeType;
    }

    public void setDirection(int dir)
    {
        // Assigning the same value skips the rebuild.
        if(dir != direction)
        {
            direction = dir;
            setShape(shapeType, direction);
        }
    }
    public void setShapeType(int sType)
    {
        if(sType != shapeType)
        {
            shapeType = sType;
            setShape(shapeType, direction);
        }
    }

    // ---- XML 属性读写
    protected Map<String, Object> getXMLAttributes()
    {
        Map<String, Object> attrs = super.getXMLAttributes();
        if(attrs == null) attrs = new HashMap<String, Object>();
        attrs.put("type", shapeType);
        attrs.put("direction", direction);
        attrs.put("filled", filled);
        attrs.put("showBorder", showborder);
        return  attrs;
    }
    protected void processXMLAttributes(Element e)
    {
        if(e == null) return;
        super.processXMLAttributes(e);
        // shapeType
        String stype = e.getAttribute("type");
        try
        {
            // An absent attribute yields an empty string and a non-numeric one fails to parse;
            // either way the current value is kept, and the vertices are not rebuilt here.
            shapeType = Integer.parseInt(stype);
        }
        catch(NumberFormatException nfe)
        {
        }
        // direction
        String dir = e.getAttribute("direction");
        try
        {
            direction = Integer.parseInt(dir);
        }
        catch(NumberFormatException nfe)
        {
        }

        // fill
        String fill = e.getAttribute("filled");
        // Boolean.valueOf gives true only for the text "true" (in any case), so a missing
        // attribute reads as false.
        filled = Boolean.valueOf(fill);
        
        // showborder
        String showborder = e.getAttribute("showBorder");
        this.showborder = Boolean.valueOf(showborder);
    }
}
