package xj.graph2d;

import java.io.Serializable;

/**
 * 箭头属性
 */
public class ArrowAttr implements Cloneable, Serializable
{
	/**
	 * 使用箭头时默认的高度和宽度
	 */
	public static final int DEFAULT_ARROW_SIZE = 8;

	private static final long serialVersionUID = -8287069926050262613L;

	/**
	 * 箭头类型，线段的附属属性
	 */
	protected ArrowType type;

	/**
	 * 箭头宽度
	 */
	protected float width;

	/**
	 * 箭头长度
	 */
	protected float height;

	public ArrowAttr()
	{
		// Defaults are no arrow, with width and height of 8.
		type = ArrowType.NoArrow;
		width = DEFAULT_ARROW_SIZE;
		height = DEFAULT_ARROW_SIZE;
	}

	/**
	 * 新对象，非浅拷贝
	 */
	public Object clone()
	{
		ArrowAttr ao = new ArrowAttr();
		ao.type = type;
		ao.width = width;
		ao.height = height;
		return ao;
	}

	/**
	 * 拷贝ArrowAttr
	 * 
	 * @param arrowAttr 要拷贝的ArrowAttr
	 */
	public void copyArrowAttr(ArrowAttr arrowAttr)
	{
		// This copies from this object into the argument, not the reverse. A null argument is
		// ignored.
		if (arrowAttr != null)
		{
			arrowAttr.type = type;
			arrowAttr.width = width;
			arrowAttr.height = height;
		}
	}

	/**
	 * 箭头类型
	 * 
	 */
	public ArrowType getType()
	{
		return type;
	}

	/**
	 * 设置箭头类型
	 * 
	 * @param arrowType 箭头类型
	 */
	public void setType(ArrowType arrowType)
	{
		type = arrowType;
	}

	/**
	 * @return float
	 */
	public float getWidth()
	{
		return width;
	}

	/**
	 * 箭头高度
	 * 
	 */
	public float getHeight()
	{
		return height;
	}

	/**
	 * 设置箭头宽度
	 * 
	 * @param aWidth 宽度
	 */
	public void setWidth(float aWidth)
	{
		width = aWidth;
	}

	/**
	 * 设置箭头高度
	 * 
	 * @param aHeight 高度
	 */
	public void setHeight(float aHeight)
	{
		height = aHeight;
	}

	/**
	 * 设置箭头的高度和宽度
	 * 
	 * @param s 宽度，高度 
	 */
	public void setSize(float s)
	{
		width = height = s;
	}

	/**
	 * 箭头高度（如宽度的话可用getWidth())
	 * 
	 */
	public float getSize()
	{
		// Only the height is returned. After setSize, width and height match.
		return height;
	}

	/**
	 * 箭头类型属性
	 * 
	 */
	public static enum ArrowType
	{
		/**
		 * 没有箭头
		 */
		NoArrow,
		/**
		 * 线箭头
		 */
		LineArrow,
		/**
		 * 空心三角形，class继承
		 */
		HollowTriangle,
		/**
		 * 填充三角形
		 */
		FilledTriangle,
		/**
		 * 空心菱形
		 */
		HollowDiamond,
		/**
		 * 填充菱形
		 */
		FilledDiamond,
		/**
		 * 空心圆点
		 */
		HollowDot,
		/**
		 * 填充圆点
		 */
		FilledDot,
		/**
		 * 半圆形
		 */
		HalfCircle,
		/**
		 * 向左填充月牙形
		 */
		FilledHalfMoon,
		/**
		 * 向左空心月牙形
		 */
		HollowHalfMoon,
		/**
		 * 向右填充月牙形
		 */
		FilledHalfMoon2,
		/**
		 * 向右空心月牙形
		 */
		HollowHalfMoon2,
		/**
		 * 十字圆点
		 */
		CrossDot,
		/**
		 * X形线条
		 */
		XArrow,
		/**
		 * 空心钻石形箭头
		 */
		HollowDiamondArrow,
		/**
		 * 填充钻石形箭头
		 */
		FilledDiamondArrow,
		/**
		 * 空心交叉钻石形箭头
		 */
		HollowDiamondX,
		/**
		 * 填充交叉钻石形箭头
		 */
		FilledDiamondX;

		/**
		 * 根据序号获取箭头类型
		 *
		 * @param n 序号
		 */
		public static ArrowType getArrowType(int n)
		{
			// Maps an ordinal back to its constant. Any n with no match, including a negative one,
			// gives NoArrow. Reordering or inserting constants changes what a stored ordinal
			// means.
			ArrowType[] vals = ArrowType.values();
			for (ArrowType arrowType : vals)
			{
				if (arrowType.ordinal() == n)
				{
					return arrowType;
				}
			}
			return NoArrow;
		}
	}
}
