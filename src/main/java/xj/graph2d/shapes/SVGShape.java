/*
 * Shows an SVG image scaled to fill its rectangle, and keeps the raw SVG bytes in svgBytes so that
 * copies, new instances and XML output can rebuild the icon. setSVG(File) reads a plain or .svgz
 * file and then resets the box to 100 by 100 at p1. setSVG(byte[]) builds the icon at the current
 * box size. draw resizes the icon to the box on every paint. The XML form writes the bytes as
 * Base64 inside an SVGImage element, and reading it back goes through setSVG(byte[]).
 */
package xj.graph2d.shapes;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Element;

import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeBase;
import xj.graph2d.RectangleShape;
import xj.graph2d.app.SVGIcon;
import xj.graph2d.util.XMLUtil;
import xj.lang.CodeWriter;

/**
 * SVGShape是带有SVG图片对象的封闭图形。
 */

public class SVGShape extends RectangleShape implements ShapeConstants
{
    protected SVGIcon icon;
    protected byte[] svgBytes;			// 支持保存、复制
    protected Dimension defaultDim = new Dimension(100, 100);

    protected static int svgCount = 1;

    public SVGShape()
    {
        super();
        showborder = false;
        icon = null;
    }
    // file为普通svg文件或svgz文件
    public SVGShape(File file) throws IOException
    {
        this(file, false);
    }

    public SVGShape(File file, boolean comp) throws IOException
    {
        super(false, comp);
        showborder = false;
        setSVG(file);
    }
    // SVG数据
    public SVGShape(byte[] bytes, boolean comp)
    {
        super(false, comp);
        showborder = false;
        setSVG(bytes);
    }
    
    /**
     * 返回同一类型图形，只是线型等属性未被复制
     */
    public DrawShape makeInstance()
    {
        // The new shape is built from the same svgBytes, so it shows the same image at its own box
        // size.
        return new SVGShape(svgBytes, comp != null);
    }

    // 重载，使之同时复制SVG数据
    public void copyTo(DrawShapeBase di)
    {
        super.copyTo(di);
        // The SVG data is applied after the superclass copy, so the target's icon is rebuilt at
        // the box that was just copied.
        if(di instanceof SVGShape)
            ((SVGShape) di).setSVG(svgBytes);
    }
    public String getName()
    {
        return "SVGImage";
    }

    /**
     * 通过已知的完整的SVG图片文件构造对象
     */
    public void setSVG(File svgFile ) throws IOException
    {
        if(svgFile != null)
        {
            // Only a name ending in ".svgz" (lower case) selects compressed reading.
            boolean compressed = svgFile.getName().endsWith(".svgz");
            try(FileInputStream inputStream = new FileInputStream(svgFile))
            {
                Dimension dim = new Dimension(100, 100);
                icon = new SVGIcon(inputStream, compressed, dim);
                svgBytes = icon.getSvgBytes();  // 保存
            }
            catch(IOException ex)
            {
                // On failure the trace is printed and the previous icon and data stay; the box is
                // still reset below. With no previous icon the exception is passed on.
                ex.printStackTrace();
                if(icon == null)
                    throw ex;
            }
            // Whatever the previous size, the box becomes 100 by 100 anchored at p1.
            float x = (float)p1.getX(), y = (float) p1.getY();
            setEnds(x, y, x + 100, y + 100);
        }
    }
    // 在给定数据基础上生成SVG图形
    public void setSVG(byte[] bytes)
    {
        svgBytes = bytes;
        // The icon is sized to the current box, with each extent truncated to int: a width of
        // 120.7 becomes 120.
        float x = (float) Math.min(p1.getX(), p2.getX());
        float y = (float) Math.min(p1.getY(), p2.getY());
        float w = (float) Math.abs(p1.getX() - p2.getX());
        float h = (float) Math.abs(p1.getY() - p2.getY());
        Dimension dim = new Dimension((int) w, (int) h);
        icon = new SVGIcon(bytes, dim);
        setEnds(x, y, x + w, y + h);
    }

    public void draw(Graphics2D g2D)
    {
        // 图形尺寸
        float x = (float) Math.min(p1.getX(), p2.getX());
        float y = (float) Math.min(p1.getY(), p2.getY());
        float w = (float) Math.abs(p1.getX() - p2.getX());
        float h = (float) Math.abs(p1.getY() - p2.getY());
        // 画SVG图标
        if((int) w >= 1 && (int) h >= 1)
        {
            icon.setDimension(new Dimension((int) w, (int) h));
            icon.paintIcon(null, g2D, (int) x, (int) y);
        }
        // 画外框线
        if(showborder)
        {
            g2D.draw(new Rectangle2D.Float(x, y, w, h));
        }
    }

    //	 ---- 实现 I/O 接口
    protected void writeXMLElements(CodeWriter writer, int indentLevel, String prefix)
    {
        if(writer == null) return;
        super.writeXMLElements(writer, indentLevel, prefix);
        // 写 SVG
        String elementName = getPrefixedName("SVGImage", prefix);
        writer.print("<" + elementName + ">");
        // 对SVG byte[]编码存储
        try
        {
            // Base64 output is pure ASCII, so decoding it as US-ASCII gives the element text
            // unchanged.
            byte[] bs = Base64.encodeBase64(svgBytes);
            writer.print(new String(bs, "US-ASCII"));
        }
        catch(IOException ex)
        {
            System.err.println(ex.getMessage());
        }
        writer.println("</" + elementName + ">");
    }
    // ---- 实现 I/O 接口
    protected void processXMLElement(Element e, String prefix)
    {
        if(e == null) return;
        // Only the SVGImage element is handled here; every other element goes to the superclass.
        if("SVGImage".equals(e.getLocalName()))
        {
            String nodeString = XMLUtil.getTextChildNodeValue(e);
            if(nodeString != null)
            {
                // Trimming removes whitespace around the encoded text before it is decoded.
                nodeString = nodeString.trim();
                // 字符解码
                try
                {
                    setSVG(Base64.decodeBase64(nodeString.getBytes("US-ASCII")));
                }
                catch(IOException ex)
                {
                    System.err.println(ex.getMessage());
                }
            }
        }
        else
        {
            super.processXMLElement(e, prefix);
        }
    }
}
