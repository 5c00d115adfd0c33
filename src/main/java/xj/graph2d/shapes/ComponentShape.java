/*
 * Shows a Swing JComponent as a rectangular drawing element by painting it into a sub-graphics
 * sized to the shape's box, or draws a plain rectangle outline when there is no component. A shape
 * built from a component takes its initial size from the component's preferred size. Cloning
 * builds a new component through cloneComponent, which handles buttons and text fields and returns
 * null otherwise. XML persistence stores only the component's class name, and reading creates a
 * fresh instance of that class through its no-argument constructor.
 */
package xj.graph2d.shapes;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.w3c.dom.Element;

import xj.graph2d.DrawShape;
import xj.graph2d.RectangleShape;
import xj.graph2d.util.XMLUtil;
import xj.lang.CodeWriter;

/** 
 * <p>组件类：有<i>JSwing</i>的<b>JComponent</b>创建的组件所构造的独立图形元素。
 * </p>
 * @see javax.swing.JComponent
 */
public class ComponentShape extends RectangleShape
{
	
	// 组件的代理类
	protected JComponent comp;

	// 构造函数
	public ComponentShape()
	{
		super();
		// 不需要绘制矩形边框
		this.needFrameRect = false;
	}

	/**
	 * <p>构造函数：构建组件</p>
	 * @param comp Swing组件
	 */
	public ComponentShape(JComponent comp)
	{
		super();

		this.comp =  comp;
		// 不需要绘制矩形边框
		this.needFrameRect = false;
		
		// 按组件的大小建立图形
		if(comp != null)
		{
			// The shape is placed at the origin with the component's preferred width and height.
			Dimension d = comp.getPreferredSize();
			this.setEnds(0, 0, d.width, d.height);
		}
	}

	/**
	 * <p>生成类实例：创建一个同类型的新图形</p>
	 * @see xj.graph2d.RectangleShape#makeInstance()
	 */
	@Override
	public DrawShape makeInstance() 
	{
		// The new instance has no component; clone is the path that builds one for the copy.
		DrawShape shape = new ComponentShape();
		return shape;
	}

	/**
	 * <p>【模板】子类重写方法进行克隆：实现<i>Object</i>的接口，生成类对象<br>
	 * </p> 
	 * @return 克隆后的对象
	 */
	@Override
	public Object clone() 
	{
		ComponentShape out = null;
		if(comp != null)
		{
			// The copy gets a component from cloneComponent rather than the original's; a null
			// result leaves the copy without one.
			out = new ComponentShape(cloneComponent(comp));
		}
		else
		{
			out = new ComponentShape();
		}
		copyTo(out);
		return out;
	}
	
	/**
	 * <p>图形元素类型名称</p>
	 * @see xj.graph2d.RectangleShape#getName()
	 */
	@Override
	public String getName() 
	{
		return "Component";
	}	
	
	/**
	 * <p>绘制图形</p>
	 */
	@Override
	public void drawShape(Graphics2D g) 
	{
		draw(g);
	}
	
	/**
	 * <p>绘制组件</p>
	 * @see xj.graph2d.RectangleShape#draw(java.awt.Graphics2D)
	 */
	@Override
	public void draw(Graphics2D g) 
	{
		float x = (float)Math.min(p1.getX(), p2.getX());
		float y = (float)Math.min(p1.getY(), p2.getY());
		float w = (float)Math.abs(p1.getX() - p2.getX());
		float h = (float)Math.abs(p1.getY() - p2.getY());
		if(comp != null)
		{
			// The component is resized to the shape's box on every draw, truncating the float size
			// to whole pixels.
			comp.setSize((int)w, (int)h);
			// 在图形所在区域的子画布上绘制组件
			Graphics g1 = g.create((int)x, (int)y, (int)w, (int)h);
			try 
			{
				comp.paint(g1);
			} 
			finally 
			{
				g1.dispose();
			}
		}
		else
		{
			Shape sp = new Rectangle2D.Float(x, y, w, h);
			g.draw(sp);
		}

	}

	/**
	 * <p>返回关联的组件</p>
	 * @return 返回 component.
	 */
	public JComponent getComponent() 
	{
		return comp;
	}

	/**
	 * <p>设置关联的组件</p>
	 * @param component 要设置的 component.
	 */
	public void setComponent(JComponent component) 
	{
		this.comp = component;
	}
	

	//--------------------------------------------------
	// XML管理 
	//--------------------------------------------------
	
	/**
	 * <p>子类重写 XML写处理</p>
	 * @see xj.graph2d.RectangleShape#writeXMLElements(xj.lang.CodeWriter, int, java.lang.String)
	 */
	@Override
	protected void writeXMLElements(CodeWriter out, int level, String ns)
	{
		if(out != null)
		{
			super.writeXMLElements(out, level, ns);
			
			// 写入组件的类名
			if(comp != null)
			{
				// Only the class name is written, as an empty element with a class attribute; the
				// component's text and other state are not stored.
				String ename = getPrefixedName("Component", ns);

				StringBuffer buf = new StringBuffer();
				buf.append('<').append(ename).append(' ');
				String attr = XMLUtil.getXMLAttributeString("class", comp.getClass().getName());
				buf.append(attr);
				buf.append("/>");

				out.println(buf.toString());
			}
		}
	}

	/**
	 * <p>子类重写 XML读取处理</p>
	 * @see xj.graph2d.RectangleShape#processXMLElement(org.w3c.dom.Element, java.lang.String)
	 */
	@Override
	protected void processXMLElement(Element ele, String ns) 
	{
		if(ele != null)
		{
			String uri = ele.getLocalName();// 这里只读取一个节点，所以用 节点名代替 命名空间
			if("Component".equals(uri))
			{
				String cls = ele.getAttribute("class");
				try 
				{
					// The class is loaded without initialization and instantiated only if it is a
					// JComponent subclass; a missing class or failed instantiation leaves comp
					// unchanged.
					Class<?> c = Class.forName(cls, false, ComponentShape.class.getClassLoader());
					if(JComponent.class.isAssignableFrom(c))
					{
						comp = c.asSubclass(JComponent.class).newInstance();
					}
				} 
				catch (ClassNotFoundException e) 
				{
				} 
				catch (InstantiationException e)
				{
				} 
				catch (IllegalAccessException e)
				{
				}
			}
			else
			{
				super.processXMLElement(ele, ns);
			}
		}
	}
	
	//--------------------------------------------------
	// 辅助工具
	//--------------------------------------------------

	/**
	 * <p>组件克隆：根据需要子类重写该方法</p>
	 * @param component
	 * @return
	 */
	protected JComponent cloneComponent(JComponent component)
	{
		if(component != null)
		{
			if(component instanceof JButton)
			{
				JButton button = (JButton)component;
				// Only the button's text is carried over to the new button.
				JButton buttonCopy = new JButton(button.getText());
				return buttonCopy;
			}
			else if(component instanceof JTextField)
			{
				JTextField field = (JTextField)component;
				// The copied text field is created 30 columns wide and then given the original's
				// text.
				JTextField fieldCopy = new JTextField(30);
				fieldCopy.setText(field.getText());
				return fieldCopy;
			}
			// Any other component type yields null, so clone produces a shape with no component.
			return null;
		}
		else
		{
			return null;
		}
	}
}
