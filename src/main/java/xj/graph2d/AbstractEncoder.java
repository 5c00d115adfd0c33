/*
 * Base for exporters that write a view's drawing to a file in one of the image or document formats
 * named by the integer codes. It holds the exporter's name, file extension, description and a
 * file-chooser filter built from the extension, plus flags for watermark, transparency,
 * antialiasing and fractional font metrics. Subclasses implement encode(String, Rectangle2D), and
 * the one-argument encode picks the region from the view and passes it on. While rendering, a
 * subclass can call setRenderingHints to apply the antialias and metrics flags to its Graphics2D,
 * and drawWaterMark to overlay tiled text when the watermark flag is on.
 */
package xj.graph2d;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

import javax.swing.filechooser.FileFilter;

import xj.graph2d.util.ExtensionFileFilter;

/**
 * 抽象的图片编码模块
 */
public abstract class AbstractEncoder implements Encoder
{
	// 各种格式
	/**
	 * 可移植的网络图形
	 */
	public static final int PNG = 101;
	/**
	 * JPEG文件标准
	 */
	public static final int JPEG = 102;
	/**
	 * 标志图像文件格式 ，英文全称Tag Image File Format或Tagged Image File Format，文件扩展名为TIFF或TIF。
	 */
	public static final int TIFF = 103;
	/**
	 * 便携式图像格式
	 */
	public static final int PPM = 104;
	/**
	 * 图像交换格式 (GIF) 位于因特网 (Internet) 上主机的一种图像文件格式，现在它的应用范围极其广泛，区域包括：因特网 (Internet)、光盘、印刷品和电影等等。
	 */
	public static final int GIF = 105;
	// ---------
	
	/**
	 * 可移植的文档格式，PDF (Portable Document Format)
	 */
	public static final int PDF = 201;
	/**
	 * EPS（Encapsulated PostScript）
	 */
	public static final int EPS = 202;
	/**
	 * 可缩放矢量图形 (Scalable Vector Graphics, SVG)
	 */
	public static final int SVG = 203;
	/**
	 * 计算机图形元文件 (Computer Graphic Metafile (CGM)是一种适用于矢量式或点阵式的图形文件封装格式，由国际标准化组织（ISO）制定为国际标准。
	 */
	public static final int CGM = 204;
	/**
	 * Enhanced MetaFile 格式 ，Windows图形规范
	 */
	public static final int EMF = 205;
	/**
	 * Macromedia的FLASH单帧。
	 */
	public static final int SWF = 206;
	// --------------

	public static final String WATER_MARK_STRING1 = "Visual Modeler 4.0";

	public static final String WATER_MARK_STRING2 = "Evaluation Copy";

	/** 导出编码器的名称 */
	protected String name;

	/**
	 * 文件默认后缀名
	 */
	protected String fileExtension;

	/**
	 * 文件类型描述字符串
	 */
	protected String fileDescription;

	/**
	 * 过滤器
	 */
	protected FileFilter fileFilter;

	/**
	 * 是否绘制水印
	 */
	protected boolean waterMark = false;

	/**
	 * 透明
	 */
	protected boolean transparent = true;

	/**
	 * 是不是用噢反走样绘制
	 */
	protected boolean useAntialias = true;

	/**
	 * 是否使用小数字体度量
	 */
	protected boolean fractionalMetrics = true;

	/** 获取导出编码器的名称 */
	public String getName()
	{
		return name;
	}

	public String getFileExtension()
	{
		return fileExtension;
	}

	public String getFileDescription()
	{
		return fileDescription;
	}

	public FileFilter getFileFilter()
	{
		return fileFilter;
	}

	/**
	 * Exports the whole drawing. It uses the document's bounds when the view has a document that
	 * reports them, and otherwise the canvas's virtual rectangle. With no view set nothing is
	 * written and no exception is raised, so setView or the four-argument constructor must run
	 * first.
	 */
	public void encode(String filename) throws IOException
	{
		Rectangle2D bound = null;
		if (view != null)
		{
			Document document = view.getDocument();
			if (document != null)
			{
				bound = document.getBounds();
			}
			/*
			 * 还是用canvas矩形算了。
			 */
			if (bound == null)
			{
				bound = view.getCanvas().getVirtualCanvasRectangle();
			}
			encode(filename, bound);
		}
	}

	/**
	 * 设置是否绘制水印
	 * 
	 * @param isWaterMark
	 *            为水印设置布尔值
	 */
	public void setWaterMark(boolean isWaterMark)
	{
		this.waterMark = isWaterMark;
	}

	/**
	 * 用噢反走样绘制
	 */
	public boolean isUseAntialias()
	{
		return useAntialias;
	}

	/**
	 * 设置是不是用噢反走样绘制
	 */
	public void setUseAntialias(boolean useAntialias)
	{
		this.useAntialias = useAntialias;
	}

	public boolean isFractionalMetrics()
	{
		return fractionalMetrics;
	}

	public void setFractionalMetrics(boolean fractionalMetrics)
	{
		this.fractionalMetrics = fractionalMetrics;
	}

	/**
	 * 是否透明
	 * 
	 */
	public boolean isTransparent()
	{
		return transparent;
	}

	/**
	 * 设置透明
	 */
	public void setTransparent(boolean transparent)
	{
		this.transparent = transparent;
	}

	/**
	 * 导出图片
	 * 
	 * @param fileName
	 *            文件名
	 * @param bound
	 *            导出区域
	 */
	public abstract void encode(String fileName, Rectangle2D bound)
			throws IOException;

	protected AbstractEncoder()
	{
	}

	protected AbstractEncoder(String name, String fileExtension,
			String fileDescription, View view)
	{
		this.name = name;
		this.fileExtension = fileExtension;
		this.fileDescription = fileDescription;
		this.view = view;
		// A filter is created only when an extension is given; with a null extension fileFilter
		// stays null and getFileFilter returns null.
		if (fileExtension != null)
		{
			// A missing description is derived from the extension for the filter, e.g. "png"
			// yields "pngfiles (*.png)"; this derived text is passed only to the filter.
			if (fileDescription == null)
			{
				fileDescription = fileExtension + "files" + " (*."
						+ fileExtension + ")";
			}
			// 默认生成完整的filter
			this.fileFilter = new ExtensionFileFilter(fileExtension,
					fileDescription);
		}
	}

	/**
	 * view
	 */
	protected View view;

	/**
	 * 设置导出编码器的名称
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	public void setView(View view)
	{
		this.view = view;
	}

	/**
	 * Follows the same rules as the constructor: a new filter replaces the old one only when the
	 * extension is non-null, and with a null extension the previous filter is kept.
	 */
	public void setFileType(String fileExtension, String fileDescription)
	{
		this.fileExtension = fileExtension;
		this.fileDescription = fileDescription;
		if (fileExtension != null)
		{
			if (fileDescription == null)
			{
				fileDescription = fileExtension + "files" + " (*."
						+ fileExtension + ")";
			}
			// 默认生成完整的filter
			this.fileFilter = new ExtensionFileFilter(fileExtension,
					fileDescription);
		}
	}

	public void setImageType(String imageType)
	{
	}

	/**
	 * 绘制水印
	 */
	protected void drawWaterMark(Graphics2D g2, float x, float y, float width,
			float height)
	{
		// Tiles the two message strings, alternating line by line, in a 36-point bold italic serif
		// font. Each line starts 44 units below and 36 units right of the previous one, and its
		// baseline sits 36 below its top. Example: y = 0 and height = 100 give tops 0, 44 and 88
		// (baselines 36, 80 and 124) starting at x, x+36 and x+72. The loop stops once a top
		// reaches y + height, so the last line can extend below the region.
		if (waterMark)
		{
			// 水印字符串
			String msg1 = WATER_MARK_STRING1 + " " + WATER_MARK_STRING2;
			String msg2 = WATER_MARK_STRING2 + " " + WATER_MARK_STRING1;
			float startx = x, starty = y;
			int n = 0;
			g2.setColor(DrawShapeConstants.waterMarkColor);
			g2.setFont(new Font("Serif", Font.BOLD | Font.ITALIC, 36));
			while (starty < y + height)
			{
				if (n % 2 == 0)
				{
					g2.drawString(msg1, startx, starty + 36);
				}
				else
				{
					g2.drawString(msg2, startx, starty + 36);
				}
				starty += 44;
				startx += 36;
				n++;
			}
		}
	}

	/**
	 * 设置绘图引擎
	 */
	protected void setRenderingHints(Graphics2D g2d)
	{
		// Reads the flags through the getters, so a subclass that overrides isUseAntialias or
		// isFractionalMetrics changes the hints. Each branch sets shape and text antialiasing
		// explicitly on or off together, overwriting whatever earlier code left on the Graphics2D.
		if (isUseAntialias())
		{
			// 打开噢反走样
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}
		else
		{
			// 关闭噢反走样
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_OFF);
		}
		if (isFractionalMetrics())
		{
			g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
					RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		}
		else
		{
			g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
					RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
		}
	}
}
