package xj.graph2d;

import java.io.Serializable;
import java.util.Map;

/**
 * 抽象ModelListener
 * 
 */
public abstract class AbstractModelListener implements ModelListener, Serializable
{
	/**
	 * 基础DrawShape对应的数据模型
	 */
	protected Object model; // 基础图形对应的数据模型

	protected static boolean debug = false;

	/**
	 * 只允许子类访问
	 */
	protected AbstractModelListener()
	{
	}

	protected AbstractModelListener(Map iconMap)
	{
		this.iconMap = iconMap;
	}

	/**
	 * 只允许子类访问
	 */
	protected AbstractModelListener(Object model, DrawShape shape)
	{
		// The icon map is left null.
		this(model, shape, null);
	}

	protected AbstractModelListener(Object model, DrawShape shape, Map iconMap)
	{
		this.model = model;
		this.shape = shape;
		this.iconMap = iconMap;
	}

	/**
	 * shallow clone
	 */
	public Object clone() throws CloneNotSupportedException
	{
		// This is a shallow copy: the clone shares model, shape and iconMap with this listener.
		return super.clone();
	}

	/**
	 * 基础DrawShape
	 */
	protected DrawShape shape;

	protected Map iconMap;

	/**
	 * @param model 数据模型
	 * @param shape 基础DrawShape
	 */
	public void set(Object model, DrawShape shape)
	{
		// The icon map is left unchanged.
		this.model = model;
		this.shape = shape;
	}

	/**
	 * @param model 数据模型
	 * @param shape 基础DrawShape
	 * @param iconMap 图片
	 */
	public void set(Object model, DrawShape shape, Map iconMap)
	{
		this.model = model;
		this.shape = shape;
		this.iconMap = iconMap;
	}

	/**
	 * 默认空操作，DrawShape初始化好后恢复数据模型的属性，如 “位置”、“大小”、“可见性”
	 */
	public void initModel()
	{
		/*
		 * 等待子类实现
		 */
	}

	/**
	 * 默认空操作，将shape最新数据记录在model中
	 */
	public void updateModel()
	{
		/*
		 * 等待子类实现
		 */
	}

	/**
	 * 默认空操作，将model改动应用到shape上，如 “位置”、“透明度”
	 */
	public void updateShape()
	{
		/*
		 * 等待子类实现
		 */
	}
}
