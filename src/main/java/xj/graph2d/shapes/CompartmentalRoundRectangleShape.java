/*
 * Draws a round rectangle split horizontally into stacked compartments and keeps child shapes, the
 * label and the divider lines laid out inside them. Divider data, divider styling, highlighting
 * and divider hit-testing live in a HorizontalCompartmentsAdapter that each three-argument or full
 * constructor creates, and most interface methods here forward to it, returning fixed defaults
 * when it is null. A child belongs to compartment i when its role equals i: setShapeInCompartment
 * assigns that role, and drawSubShapes and positionCompartmentContent find children by it. Adding,
 * moving or removing a divider, or a vertical drag of a corner or edge, is followed by doLayout,
 * which repositions the template shape, label, boundary nodes and compartment contents.
 */
package xj.graph2d.shapes;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;
import java.util.Set;

import org.w3c.dom.Element;

import xj.graph2d.BoxGroup;
import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeBase;
import xj.graph2d.Label;
import xj.graph2d.util.Rectangle2DFloat;
import xj.lang.CodeWriter;

// 多室圆角矩形类
public class CompartmentalRoundRectangleShape extends RoundRectangleShape implements HorizontalCompartmentsShape {


	// 横向隔室拥有者
	protected HorizontalCompartmentsAdapter adapter;

	
	public CompartmentalRoundRectangleShape() 
	{
		// Passes null dividers, so the shape starts with no divider lines until
		// setHorizontalDividers or XML reading supplies them.
		this(null, false, false);
	}
		
	public CompartmentalRoundRectangleShape(boolean withComponent) 
	{
		this(null, false, withComponent);
	}
	
	public CompartmentalRoundRectangleShape(float[] dividers) 
	{
		this(dividers, false);
	}

	public CompartmentalRoundRectangleShape(float[] dividers, boolean filled) 
	{
		this(dividers, filled, false);
	}
	
	public CompartmentalRoundRectangleShape(float[] dividers, boolean filled, boolean withComponent) 
	{
		super(filled, withComponent);
		// The adapter is bound to this shape and highlighting is switched on, so fillBackground
		// takes its per-compartment branch by default.
		adapter = new HorizontalCompartmentsAdapter(this);
		adapter.setHorizontalDividers(dividers);
		adapter.setHighLightCompartments(true);
	}

	public CompartmentalRoundRectangleShape(float left, float top, float right, float bottom, float[] dividers) 
	{
		this(left, top, right, bottom, dividers, false);
	}

	public CompartmentalRoundRectangleShape(float left, float top, float right, float bottom, float[] dividers, boolean filled) 
	{
		this(left, top, right, bottom, dividers, filled, false);
	}

	public CompartmentalRoundRectangleShape(float left, float top, float right, float bottom, float[] dividers, boolean filled, boolean withComponent) 
	{
		super(left, top, right, bottom, filled, withComponent);
		// Same adapter setup as the other full constructor: bound to this shape, dividers applied,
		// highlighting on.
		adapter = new HorizontalCompartmentsAdapter(this);
		adapter.setHorizontalDividers(dividers);
		adapter.setHighLightCompartments(true);
	}

	public CompartmentalRoundRectangleShape(float left, float top, float right, float bottom, float arcw, float arch, float[] dividers) 
	{
		this(left, top, right, bottom, arcw, arch, dividers, false);
	}

	public CompartmentalRoundRectangleShape(float left, float top, float right, float bottom, float arcw, float arch, float[] dividers, boolean filled) 
	{
		this(left, top, right, bottom, arcw, arch, dividers, filled, false);
	}

	public CompartmentalRoundRectangleShape(float left, float top, float right, float bottom, float arcw, float arch, float[] dividers, boolean filled, boolean withComponent) 
	{
		super(left, top, right, bottom, arcw, arch, filled, withComponent);
		// Same adapter setup again, here after the parent has stored the arc width and height.
		adapter = new HorizontalCompartmentsAdapter(this);
		adapter.setHorizontalDividers(dividers);
		adapter.setHighLightCompartments(true);
	}

	
	/**
	 * <p>生成类实例：创建一个同类型的新图形</p>
	 * @see xj.graph2d.shapes.RoundRectangleShape#makeInstance()
	 */
	@Override
	public DrawShape makeInstance() 
	{
		// The new instance keeps only the fill flag and whether a component exists; it starts
		// without dividers, which copyTo carries over separately.
		DrawShape shape = new CompartmentalRoundRectangleShape(null, this.filled, comp != null);
		return shape;
	}

	/**
	 * <p>复制到目标图形：先调用父类的复制逻辑，再复制隔栏线信息</p>
	 * @param d 目标图形
	 */
	@Override
	public void copyTo(DrawShapeBase d) 
	{
		// 先调用父类的克隆逻辑
		super.copyTo(d);
		// 添加自己的克隆逻辑
		if(d instanceof CompartmentalRoundRectangleShape)
		{
			// Only a target of this same class has an adapter to receive dividers; other
			// DrawShapeBase targets get just the parent's copy.
			CompartmentalRoundRectangleShape crrd = (CompartmentalRoundRectangleShape)d;
			if(this.adapter != null)
			{
				this.adapter.copyDividers(crrd.adapter);
				crrd.adapter.lineMode = this.adapter.lineMode;
				crrd.adapter.lineStyle = this.adapter.lineStyle;
			}
		}
	}
	
	/**
	 * <p>绘制图形</p>
	 * @see xj.graph2d.shapes.RoundRectangleShape#draw(java.awt.Graphics2D)
	 */
	@Override
	public void draw(Graphics2D g) 
	{
		// The parent draws the body first, so the divider lines land on top of the fill and frame.
		super.draw(g);
		
		// 绘制横向隔栏线
		if(adapter != null)
		{
			adapter.drawHorizontalDividers(g);
		}
	}
	
	/**
	 * <p>填充背景</p>
	 */
	protected void fillBackground(Graphics2D g, float x, float y, float w, float h)
	{
		// The caller's colour is saved here and restored at the end so the fill colour does not
		// leak into later drawing.
		Color oc = g.getColor();

		if(adapter != null && adapter.isHighLightCompartments())
		{
			// 高亮隔栏绘制
			Color c = oc;
			// Without attributes the highlight falls back to the graphics' current colour.
			if(this.attr != null)
			{
				c = this.attr.getFillColor();
			}
			// 单独设置裁切形状
			Shape oldClipShape = g.getClip();
			// The clip is narrowed to the outline shape so the compartment fills do not spill past
			// the rounded corners; the previous clip is put back right after.
			Shape clipShape = getOutlineShape();
			if(clipShape != null)
			{
				g.setClip(clipShape);// 裁切掉图形以外的部分
			}
			adapter.drawHighLightCompartments(g, c, x, y, w, h);
			g.setClip(oldClipShape);
		}
		else
		{
			// 普通填充
			if(this.attr != null)
			{
				g.setColor(this.attr.getFillColor());
			}
			
			// The plain fill uses the same arc sizes as the outline so it matches the rounded
			// border.
			g.fill(new RoundRectangle2D.Float(x, y, w, h, arcWidth, arcHeight));
		}
		
		g.setColor(oc);
	}

	/**
	 * <p>绘制子图形：在多室矩形中，隔室序号视为子图形的<b>role</b>。</p>
	 */
	@Override
	public void drawSubShapes(Graphics2D g, int status, DrawShape exShape, Set<DrawShape> drawSelf)
	{
		float[] divderY = getHorizontalDividers();
		if(divderY == null)
		{
			// 没有隔栏线，则按默认处理
			super.drawSubShapes(g, status, exShape, drawSelf);
		}
		else
		{
			if(subshapes != null)
			{
				int len = subshapes.size();
				int len1 = divderY.length;
				// Dividers are fractions of the total height; n dividers give n+1 bands, hence the
				// loop below runs to len1 inclusive.
				if(len1 >= 1)
				{
					// 绘制隔室内子图形：必须根据子图形的role匹配判断
					float x = (float)Math.min(p1.getX(), p2.getX());
					float y = (float)Math.min(p1.getY(), p2.getY());
					float h = (float)Math.abs(p1.getY() - p2.getY());
					float w = (float)Math.abs(p1.getX() - p2.getX());
					float ypos = 0.0f;
					// Example: h = 200 and dividers {0.2, 0.3} give bands of 40, 60 and the
					// remaining 100, starting at offsets 0, 40 and 100.
					for(int i = 0; i <= len1; i++)
					{
						float hh = 0.0f;
						if(i < len1)
						{
							hh = divderY[i] * h;
						}
						else
						{
							// 最后一个隔室，补齐剩余尺寸
							hh = h - ypos;
						}

						// The child is found by role, so compartment i draws the one shape
						// findInRole returns for role i, clipped to its band.
						DrawShape child = getShapeInCompartment(i);
						if(child != null && child.isVisible())
						{
							// 单独设置裁切形状
							Shape clipShape = new Rectangle2DFloat(x, y + ypos, w, hh);
							g.setClip(clipShape);
							child.drawShape(g, status, exShape, drawSelf);
						}
						
						// 累加Y坐标
						ypos += hh;
					}
				}
				
				// 剔除隔室中的子图形，绘制剔除后的子图形
				if(clipSubshapes)
				{
					// This replaces the clip left by the last compartment band, either with the
					// end rectangle or with no clip at all.
					g.setClip(getEndRect());// 子图形的外接矩形
				}
				else
				{
					g.setClip(null);
				}
				for(int i = 0; i < len; i++)
				{
					DrawShape child = subshapes.get(i);
					if(child.isVisible())
					{
						int role = child.getRole();
						// Roles below zero or above the divider count mark children outside every
						// compartment; roles 0 to len1 were already drawn in the loop above.
						if(role < 0 || role > 0 + len1)
						{
							// 不处于隔室中的子图形
							if(clipSubshapes)
							{
								// With clipping on, this pass draws only children that
								// isSubShapeClipped accepts, under the end-rectangle clip.
								if(isSubShapeClipped(child))
								{
									child.drawShape(g, status, exShape, drawSelf);
								}
							}
							else
							{
								child.drawShape(g, status, exShape, drawSelf);
							}
						}
					}
				}
				// A second pass with the clip cleared draws the non-compartment children the
				// clipped pass skipped, so they are not left out.
				if(clipSubshapes)
				{
					g.setClip(null);
					// 补齐未被裁切绘制的子图形
					for(int i = 0; i < len; i++)
					{
						DrawShape child = subshapes.get(i);
						if(child.isVisible())
						{
							int role = child.getRole();
							if(role < 0 || role > 0 + len1)
							{
								// 不处于隔室中的子图形
								if(!isSubShapeClipped(child))
								{
									child.drawShape(g, status, exShape, drawSelf);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * <p>绘制多室矩形的轮廓</p>
	 * @see xj.graph2d.shapes.RoundRectangleShape#drawOutline(java.awt.Graphics2D, float, float, float, float)
	 */
	@Override
	public void drawOutline(Graphics2D g, float x1, float y1, float x2, float y2) 
	{
		// 绘制轮廓矩形
		super.drawOutline(g, x1, y1, x2, y2);
		
		// 绘制横向隔栏线
		if(adapter != null)
		{
			// The box is normalized, so the divider fractions apply the same way whatever order
			// the two corner points come in.
			float x = Math.min(x1, x2);
			float y = Math.min(y1, y2);
			float h = Math.abs(y1 - y2);
			float w = Math.abs(x1 - x2);
			adapter.drawHorizontalDividers(g, x, y, w, h);
		}
	}

	//--------------------------------------------------
	// 框绘制
	//--------------------------------------------------

	// 绘制边框
	@Override
	public void drawFrameEx(Graphics2D g, float frameWidth, boolean dash, Color frameColor)
	{
		if(adapter != null)
		{
			// The frame is drawn only by the adapter; the parent's frame drawing is not called,
			// and without an adapter nothing is drawn.
			adapter.drawFrame(g, frameWidth, dash, frameColor);
		}
	}

	//--------------------------------------------------
	// 横向隔室控制
	//--------------------------------------------------
	
	/**
	 * <p>返回每个横向隔室的百分比高度数组</p>
	 * @return
	 */
	@Override
	public float[] getHorizontalDividers()
	{
		if(adapter != null)
		{
			return adapter.getHorizontalDividers();
		}
		return null;
	}
	
	/**
	 * <p>设置每个横向隔室的百分比高度数组，null表示没有隔室线</p>
	 * @param divider
	 */
	@Override
	public void setHorizontalDividers(float[] divider)
	{
		if(adapter != null)
		{
			adapter.setHorizontalDividers(divider);
		}
	}
	
	/**
	 * <p>返回横向隔室数</p>
	 * @return
	 */
	@Override
	public int getNumberOfHorizontalCompartments()
	{
		if(adapter != null)
		{
			return adapter.getNumberOfHorizontalCompartments();
		}
		// Without an adapter the shape counts as one undivided compartment.
		return 1;
	}
	
	/**
	 * <p>返回指定横向隔室的高度</p>
	 * @param idx 隔室序号，从零开始计数
	 * @return
	 */
	@Override
	public float getHorizontalCompartmentHeight(int idx)
	{
		if(adapter != null)
		{
			return adapter.getHorizontalCompartmentHeight(idx);
		}
		return 0.0f;
	}
	
	/**
	 * <p>返回指定横向隔室的顶部位置（纵向）</p>
	 * @param idx 隔室序号，从零开始计数
	 * @return
	 */
	@Override
	public float getHorizontalCompartmentTop(int idx)
	{
		if(adapter != null)
		{
			return adapter.getHorizontalCompartmentTop(idx);
		}
		return 0.0f;
	}
	
	/**
	 * <p>横向隔室数量是否固定，不可移动、增加、删除</p>
	 * @return
	 */
	@Override
	public boolean isNumberOfHorizontalCompartmentsFixed()
	{
		if(adapter != null)
		{
			return adapter.isNumberOfHorizontalCompartmentsFixed();
		}
		return false;
	}
	
	/**
	 * <p>设置横向隔室数据是否固定</p>
	 * @param b
	 */
	@Override
	public void setNumberOfHorizontalCompartmentsFixed(boolean b)
	{
		if(adapter != null)
		{
			adapter.setNumberOfHorizontalCompartmentsFixed(b);
		}
	}
	
	/**
	 * <p>顶部隔室可缩放吗？<br>
	 * 顶部隔室线缩放时，其它隔室的高度是否会按比例变化
	 * </p>
	 * @return
	 */
	@Override
	public boolean isScaleTopCompartment()
	{
		if(adapter != null)
		{
			return adapter.isScaleTopCompartment();
		}
		// Top-compartment scaling defaults to true when there is no adapter.
		return true;// 默认是可缩放的
	}
	
	/**
	 * <p>设置顶部隔室是否可缩放</p>
	 * @param b
	 */
	@Override
	public void setScaleTopCompartment(boolean b)
	{
		if(adapter != null)
		{
			adapter.setScaleTopCompartment(b);
		}
	}
	
	/**
	 * <p>指定子图形处于哪个横向隔室内</p>
	 * @param sub 子图形
	 * @return 当子图形处于隔室内时，返回其索引（从零开始），否则返回负数。
	 */
	@Override
	public int inHorizontalCompartment(DrawShape sub)
	{
		if(adapter != null)
		{
			return adapter.inHorizontalCompartment(sub);
		}
		// -1 means the child is in no compartment.
		return -1;
	}
	

	/**
	 * <p>移动横向隔栏线，并重新布局</p>
	 * @param idx 隔栏线序号
	 * @param offset 隔栏的移动偏移量：大于零表示向下移动。
	 */
	@Override
	public void moveHorizontalDivider(int idx, float offset)
	{
		if(adapter != null)
		{
			adapter.moveHorizontalDivider(idx, offset);
			// Layout follows the divider change so compartment contents and the title label move
			// with it.
			doLayout();
		}
	}

	/**
	 * <p>添加横向隔栏线，并重新布局</p>
	 * @param idx 隔栏线序号
	 * @param yPos 隔栏的Y坐标位置
	 */
	@Override
	public void addHorizontalDivider(int idx, float yPos)
	{
		if(adapter != null)
		{
			adapter.addHorizontalDivider(idx, yPos);
			doLayout();
		}
	}

	/**
	 * <p>删除横向隔栏线，并重新布局</p>
	 * @param idx 隔栏线序号
	 */
	@Override
	public void removeHorizontalDivider(int idx)
	{
		if(adapter != null)
		{
			adapter.removeHorizontalDivider(idx);
			doLayout();
		}
	}

	/**
	 * <p>调整横向隔室的尺寸，通常用于多室矩形容器本身尺寸缩放时调整其隔室的高度</p>
	 * @param deltaH 当前容器的尺寸高度变化量，大于零表示变大，小于零表示变小
	 * @param top 顶部第一隔室发生缩放吗？true=表示顶部第一隔室上边发生了缩放；false=表示底部最后一个隔室发生了缩放
	 */
	@Override
	public void adjustHorizontalDividers(float deltaH, boolean top)
	{
		if(adapter != null)
		{
			// Unlike the divider edit methods this does not lay out; moveCorner and moveEdge call
			// doLayout themselves right after it.
			adapter.adjustHorizontalDividers(deltaH, top);
		}
	}
	
	/**
	 * <p>【顶点】当移动顶点时，需要重新调整隔室线</p>
	 */
	@Override
	public void moveCorner(int corner, float offsetX, float offsetY, boolean toScale) 
	{
		super.moveCorner(corner, offsetX, offsetY, toScale);
		// Only a vertical offset changes compartment heights; a purely horizontal drag leaves the
		// dividers as they are.
		if(adapter != null && offsetY != 0.0f)
		{
			// 顶部的两个顶点被移动时，顶部隔室发生缩放
			adjustHorizontalDividers(offsetY, corner == PointNWCorner || corner == PointNECorner);
			doLayout();
		}
	}
	
	/**
	 * <p>【边】当移动边时，需要重新调整隔室线</p>
	 */
	@Override
	public void moveEdge(int edge, float offsetX, float offsetY, boolean toScale) 
	{
		super.moveEdge(edge, offsetX, offsetY, toScale);
		if(adapter != null && offsetY != 0.0f)
		{
			// 顶边被移动时，顶部隔室发生缩放
			adjustHorizontalDividers(offsetY, edge == PointNorthEdge);
			doLayout();
		}
	}

	/**
	 * <p>设置隔栏线样式</p>
	 * @param mode 隔栏线模式
	 * @param lineStyle 线样式
	 */
	@Override
	public void setDividerStyle(Compartments.DividerLineMode mode, int lineStyle)
	{
		if(adapter != null)
		{
			adapter.setDividerStyle(mode, lineStyle);
		}
	}
	
	/**
	 * <p>设置高亮隔室</p>
	 * @param b
	 */
	@Override
	public void setHighLightCompartments(boolean b)
	{
		if(adapter != null)
		{
			adapter.setHighLightCompartments(b);
		}
	}

	/**
	 * <p>设置放置在隔室中的子图形</p>
	 * @param sub 放置在隔室中的子图形；为null则是移除隔室序号指定的子图形。
	 * @param idx 隔室序号，从零开始计数
	 */
	@Override
	public void setShapeInCompartment(DrawShape sub, int idx)
	{
		// 确定被设置子图形的role
		int mRole = 0 + idx;

		// 先移除已存在的子图形
		DrawShape old = this.findInRole(mRole);
		// Any child already holding this role is removed first, so a compartment holds one child
		// at a time.
		if(old != null)
		{
			removeShape(old);
		}
		
		// 在添加新图形到隔室中
		if(sub != null)
		{
			// 1、设置role
			sub.setRole(mRole);
			// 2、添加子图形
			addShape(sub);
			// 3、布局
			positionCompartmentContent(idx);
		}
	}
	
	/**
	 * <p>移除隔室中的子图形</p>
	 * 
	 * @param idx
	 * @return 移除后的子图形
	 */
	@Override
	public DrawShape removeShapeInCompartment(int idx)
	{
		// 确定被设置子图形的role
		int mRole = 0 + idx;
		DrawShape old = this.findInRole(mRole);
		if(old != null)
		{
			removeShape(old);
		}
		// Returns null when the compartment held no child.
		return old;
	}

	
	/**
	 * <p>返回指定隔室中的子图形，可用于查询和修改</p>
	 * @param idx
	 * @return
	 */
	@Override
	public DrawShape getShapeInCompartment(int idx)
	{
		// 确定被设置子图形的role
		int mRole = 0 + idx;
		return this.findInRole(mRole);
	}

	/**
	 * <p>获取指定位置处的控制点：覆盖父类的方法，在横向隔栏分割线上返回不同的类型</p>
	 * <p>点在图形内部且位于横向隔栏线上时，返回隔栏线的编号；否则返回父类的结果。</p>
	 * @param x
	 * @param y
	 * @return
	 */
	@Override
	public int isInside(float x, float y) 
	{
		// Only points the parent reports as inside are tested against the dividers; on a hit the
		// result becomes the divider index instead of the parent's point code.
		int in = super.isInside(x, y);
		if(in == PointInside && adapter != null)
		{
			// 在内部，则判断是否在横向隔栏线上
			int divIdx = adapter.onHorizontalDivider(x, y); 
			if(divIdx != -1)
			{
				in = divIdx;// 在横向隔栏线上
			}
		}
		return in;
	}

	
	/**
	 * <p>设置标签相对偏移坐标</p>
	 */
	@Override
	public void setLabelOffset() 
	{
		Label label = this.findLabel();
		if(label != null)
		{
			// A title label is offset within the first compartment's band, e.g. bounds height 200
			// with first divider 0.25 gives a 50-high band at the top; without dividers no offset
			// is set for it.
			if(label.getRole() == ROLE_NODE_TITLE_LABEL)
			{
				float[] divderY = adapter.getHorizontalDividers();
				if(divderY != null && divderY.length > 0)
				{
					float x = (float)bounds.getX();
					float y = (float)bounds.getY();
					float w = (float)bounds.getWidth();
					float h = (float)bounds.getHeight();
					// 标签在第一个隔室中
					setLabelOffset(x, y, w, divderY[0] * h);
				}
			}
			else if(label.getRole() == ROLE_NODE_LABEL)
			{
				// Node labels and labels of any other role are offset against the whole bounds.
				setLabelOffset(bounds);
			}
			else
			{
				setLabelOffset(bounds);
			}
		}
	}

	/**
	 * <p>定位标签</p>
	 */
	@Override
	protected void positionLabel() 
	{
		Label label = this.findLabel();
		if(label != null)
		{
			if(label.getRole() == ROLE_NODE_TITLE_LABEL)
			{
				float[] divderY = adapter.getHorizontalDividers();
				// Positioning uses the end points p1 and p2, normalized, rather than bounds as
				// setLabelOffset does.
				float x = (float)Math.min(p1.getX(), p2.getX());
				float y = (float)Math.min(p1.getY(), p2.getY());
				float w = (float)Math.abs(p1.getX() - p2.getX());
				float h = (float)Math.abs(p1.getY() - p2.getY());
				// 标签在第一个隔室中
				if(divderY != null && divderY.length > 0)
				{
					positionLabel(x, y, w, divderY[0] * h);
				}
				else
				{
					// 没有隔室，按普通矩形处理
					positionLabel(x, y, w, h);
				}
			}
			else if(label.getRole() == ROLE_NODE_LABEL)
			{
				positionLabel(bounds);
			}
			else
			{
				positionLabel(bounds);// 标签居中
			}
		}

	}

	/**
	 * <p>定位指定隔室中的内容</p>
	 * @param idx 隔室序号，从零开始
	 */
	protected void positionCompartmentContent(int idx)
	{
		float[] divderY = adapter.getHorizontalDividers();
		if(divderY != null)
		{
			int divderN = divderY.length;
			// idx may equal the divider count because n dividers make n+1 compartments; with no
			// dividers nothing is positioned.
			if(divderN > 0 && idx >= 0 && idx <= divderN)
			{
				// 指定序号隔室中的子图形
				DrawShape shape = getShapeInCompartment(idx);
				if(shape != null)
				{
					float x = (float)Math.min(p1.getX(), p2.getX());
					float y = (float)Math.min(p1.getY(), p2.getY());
					float w = (float)Math.abs(p1.getX() - p2.getX());
					float h = (float)Math.abs(p1.getY() - p2.getY());
					float ypos = 0.0f;
					float yend = h;
					// The top of compartment idx is the sum of the bands above it, and only the
					// last compartment runs to the full height; with h = 200 and {0.2, 0.3}, idx 1
					// spans 40 to 100 and idx 2 spans 100 to 200.
					for(int i = 0; i < idx; i++)
					{
						ypos += divderY[i] * h;
					}
					if(idx < divderN)
					{
						yend = ypos + divderY[idx] * h;
					}

					// 缩进
					float leftI = 5.0f;// 左缩进
					float topI = 5.0f;// 顶部缩进
					float rightI = 5.0f;// 右缩进
					float bottomI = 5.0f;// 底部缩进
					// Each 5-unit inset is applied only when the band exceeds both insets
					// together, so a small band keeps its full size; a 60-high band becomes a
					// 50-high area starting 5 below its top.
					if(w > leftI + rightI)
					{
						x += leftI;
						w -= (leftI + rightI);
					}
					y += ypos;
					h = yend - ypos;
					if(h > topI + bottomI)
					{
						y += topI;
						h -= (topI + bottomI);
					}
					// A BoxGroup lays out its own children before positionShape places it inside
					// the inset band.
					if(shape instanceof BoxGroup)
					{
						// 先布局盒图形内部，再按隔室尺寸定位
						((BoxGroup)shape).doLayout();// 先自动布局自己
						positionShape(shape, x, y, w, h, 1, 2);
					}
					else
					{
						positionShape(shape, x, y, w, h);
					}
				}
			}
		}
	}
	

	/**
	 * <p>容器内布局：子类重写方法进行子图形布局</p>
	 */
	@Override
	public void doLayout()
	{
		positionTemplateShape();// 模板子图形
		positionLabel();// 标签
		positionBoundaryNodes();// 边界结点

		// The loop includes index hnum; positionCompartmentContent skips any index above the
		// divider count, so such passes do nothing.
		int hnum = adapter.getNumberOfHorizontalCompartments();
		for(int i = 0; i <= hnum; i++)
		{
			// 指定序号隔室中的子图形定位
			positionCompartmentContent(i);
		}
	}

	//--------------------------------------------------
	// XML管理 
	//--------------------------------------------------
	

	/**
	 * <p>XML写处理</p>
	 */
	@Override
	protected void writeXMLElements(CodeWriter out, int level, String ns) 
	{
		if(out != null)
		{
			// 调用父类写入，设置由自己决定
			super.writeXMLElements(out, level, ns);
			
			// 写入隔室分隔线信息
			if(adapter != null)
			{
				// Divider data follows the parent's elements; processXMLElement hands an element
				// named Dividers back to the adapter.
				adapter.writeXML(out, ns);
			}
		}
	}

	/**
	 * <p>XML读取处理</p>
	 */
	@Override
	protected void processXMLElement(Element ele, String ns) 
	{
		if(ele != null)
		{
			// Matching on the local name means the namespace prefix is not checked; every other
			// element goes to the parent reader.
			String uri = ele.getLocalName();// 这里只读取一个节点，所以用 节点名代替 命名空间
			if("Dividers".equals(uri))
			{
				if(adapter != null)
				{
					adapter.setAttrFromXML(ele, ns);
				}				
			}
			else
			{
				super.processXMLElement(ele, ns);
			}
		}
	}

	
}
