/*
 * Builds a panel of toggle buttons for drawing shapes, taking the button list either from a
 * Template object or from an XML resource whose root element is Template and whose ShapeButton
 * children each wrap a shape element. Every button goes through makeShapeButton, which forms an
 * action command (template name, ".", button name), registers the shape as a DrawShapeFactory
 * prototype, optionally records a 16x16 icon, builds a drawing tool through makeShapeTool and
 * registers that tool with the Application. The action command is the one key shared by the
 * factory, the icon map, the tool table and the button. doLayout stacks the visible buttons in one
 * column.
 */
package xj.graph2d.app;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import xj.graph2d.Application;
import xj.graph2d.DrawShape;
import xj.graph2d.DrawShapeBase;
import xj.graph2d.DrawShapeConstants;
import xj.graph2d.DrawShapeFactory;
import xj.graph2d.DrawTool;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.GraphNodeBase;
import xj.graph2d.Group;
import xj.graph2d.OpenShape;
import xj.graph2d.TextShape;
import xj.graph2d.TwoEndsShape;
import xj.graph2d.shapes.CurveShape;
import xj.graph2d.shapes.GraphEdgeShape;
import xj.graph2d.shapes.PolyLineShape;
import xj.graph2d.shapes.PolyShape;
import xj.graph2d.shapes.ShapeIcon;
import xj.graph2d.template.Template;
import xj.graph2d.template.TemplateToolButton;
import xj.graph2d.tools.CurveTool;
import xj.graph2d.tools.OnePointShapeTool;
import xj.graph2d.tools.SimpleDrawTool;
import xj.graph2d.tools.TwoEndsDrawTool;
import xj.graph2d.tools.TwoEndsPolyLineDrawTool;
import xj.graph2d.util.XMLUtil;
import xj.gui.ResourceManager;
import xj.xml.ErrorMessageHandler;

public class ToolPanel extends JPanel
{

	/**
	 * Uses the default preferred width of 150 pixels.
	 */
	public ToolPanel(String name, String title)
	{
		this(name, title, 150);
	}

	/**
	 * The preferred height starts at 0; doLayout2 later replaces the whole preferred size from the
	 * stacked buttons.
	 */
	public ToolPanel(String name, String title, int width)
	{
		templateName = name;
		displayName = title;

		preferredWidth = width;
		setMinimumSize(new Dimension(50, 0));
		setPreferredSize(new Dimension(width, 0));
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public void setDisplayName(String name)
	{
		displayName = name;
	}

	public String getTemplateName()
	{
		return templateName;
	}

	public void setTemplateName(String name)
	{
		templateName = name;
	}


	/**
	 * Returns null when template is null; only the buttons of group 0 are built. When no
	 * ButtonGroup is passed, a local one still makes the buttons mutually exclusive.
	 */
	public static ToolPanel loadTemplate(String templateName, String displayName, Template template, ActionListener listener, ButtonGroup buttonGroup, Application application, ResourceManager resourceManager, Map iconMap)
	{
		ToolPanel panel = null;

		if(template != null)
		{
			panel = new ToolPanel(templateName, displayName);

			if(buttonGroup == null)
			{
				buttonGroup = new ButtonGroup();
			}

			int groupId = 0;
			List buttons = template.getButtonList(groupId);
			int size = buttons.size();

			for(int i=0; i<size; i++)
			{
				panel.add(makeShapeButton(templateName, (TemplateToolButton)buttons.get(i), listener, buttonGroup, template.isGraphComponent(), application, resourceManager, iconMap));
			}
		}

		return panel;
	}

	/**
	 * The resource is read through Class.getResourceAsStream, so a path without a leading "/" is
	 * resolved against this class's package. Returns null when path is null, the resource is
	 * missing or parsing fails; parse and read errors are printed to standard error instead of
	 * thrown.
	 */
	public static ToolPanel loadTemplate(String templateName, String displayName, String path, ActionListener listener, ButtonGroup buttonGroup, boolean graphComponent, Application application, ResourceManager resourceManager, Map iconMap)
	{
		ToolPanel panel = null;

		if(path != null)
		{
			InputStream is = ToolPanel.class.getResourceAsStream(path);
			Document document = null;
			if(is != null)
			{
				try
				{
					ErrorMessageHandler errorHandler = new ErrorMessageHandler(path);
					document = XMLUtil.parseXMLDocument(is, errorHandler, false);
					if(errorHandler.hasErrorOrWarning())
					{
					}
				}
				catch(IOException e)
				{
					System.err.println("Error reading file " + path + ": " + e.getMessage());
				}
				catch(SAXParseException e)
				{
					System.err.println("Error " + path + ":" + e.getMessage());
				}
				catch(SAXException e)
				{
					System.err.println("Error " + path + ":" + e.getMessage());
				}
				finally
				{
					// The stream is closed whether parsing succeeded or not, and a failure on
					// close is ignored.
					try
					{
						is.close();
					}
					catch(IOException e)
					{
					}
				}
			}
			if(document != null)
			{
				Element rootElement = document.getDocumentElement();
				// The element overload of makeShapeButton looks only at the first child of each
				// ShapeButton and returns null unless that child is an element, so whitespace text
				// must be gone first.
				XMLUtil.stripWhiteSpace(rootElement);
				// Once a document has parsed, a panel is returned even if the root is not
				// Template; it is then empty.
				panel = new ToolPanel(templateName, displayName);

				if(buttonGroup == null)
				{
					buttonGroup = new ButtonGroup();
				}

				if("Template".equals(rootElement.getLocalName()))
				{
					if(rootElement.hasChildNodes())
					{
						NodeList list = rootElement.getChildNodes();
						if(list != null)
						{
							int size = list.getLength();
							for(int i=0; i<size; i++)
							{
								Node node = list.item(i);
								// Only element children named ShapeButton become buttons; all
								// other children are skipped.
								if(node.getNodeType() == Node.ELEMENT_NODE)
								{
									Element element = (Element)node;
									if("ShapeButton".equals(element.getLocalName()))
									{
										panel.add(makeShapeButton(templateName, element, listener, buttonGroup, graphComponent, application, resourceManager, iconMap));
									}
								}
							}
						}
					}
				}
			}
		}
		return panel;
	}

	/**
	 * Null in gives null out; otherwise the button's fields are passed on unchanged.
	 */
	protected static JToggleButton makeShapeButton(String templateName, TemplateToolButton templateToolButton, ActionListener listener, ButtonGroup buttonGroup, boolean graphComponent, Application application, ResourceManager resourceManager, Map iconMap)
	{
		if(templateToolButton != null)
		{
			return makeShapeButton(templateName, templateToolButton.shape, templateToolButton.iconShape, templateToolButton.name, templateToolButton.width, templateToolButton.height, templateToolButton.selected, templateToolButton.enabled, templateToolButton.toolType, templateToolButton.reverseEnds, listener, buttonGroup, graphComponent, application, resourceManager, iconMap);
		}
		return null;
	}

	/**
	 * Requires a non-null shape and application. For example template "UML" and name "Class" give
	 * the action command "UML.Class"; with a null template name the command is just the button
	 * name.
	 */
	protected static JToggleButton makeShapeButton(String templateName, DrawShape shape, DrawShape iconShape, String name, int width, int height, boolean selected, boolean enabled, int toolType, boolean reverseEnds, ActionListener listener, ButtonGroup buttonGroup, boolean graphComponent, Application application, ResourceManager resourceManager, Map iconMap)
	{
		String actionCommand;
		if(templateName == null)
		{
			actionCommand = name;
		}
		else
		{
			actionCommand = templateName + "." + name;
		}
		shape.setTemplateName(actionCommand);

		// Group children that already carry a template name get the panel's prefix, so "Port"
		// becomes "UML.Port"; children with no name, or an empty one, keep it.
		if(templateName != null)
		{
			if(shape instanceof Group)
			{
				Group group = (Group)shape;
				List shapes = group.getShapes();

				for(int j=0; j<shapes.size(); j++)
				{
					DrawShape currentShape = (DrawShape)shapes.get(j);
					if(currentShape != null)
					{
						String currentTemplateName = currentShape.getTemplateName();
						if(currentTemplateName != null && currentTemplateName.length() > 0)
						{
							currentShape.setTemplateName(templateName + "." + currentTemplateName);
						}
					}
				}
			}
		}

		// The prototype is stored under the same key that the button will fire and under which the
		// tool is registered.
		DrawShapeFactory.getInstance().addPrototype(actionCommand, shape);
		if(iconShape == null)
		{
			iconShape = shape;
		}
		if(iconMap != null)
		{
			// The icon map always gets a 16x16 icon, whatever width and height the button itself
			// uses.
			iconMap.put(actionCommand, new ShapeIcon(iconShape, 16, 16));
		}
		ShapeIcon icon = new ShapeIcon(iconShape, width, height);

		JToggleButton button = new JToggleButton(icon);
		button.putClientProperty(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		// Only under the Substance look and feel is the classic button shaper requested.
		if(LookAndFeelManager.getInstance().isSubstanceLnF())
		{
			button.putClientProperty("substancelaf.buttonShaper", "org.jvnet.substance.button.ClassicButtonShaper");
		}

		// showButtonName is static, so this text layout applies to every panel: 10 point plain
		// text to the right of the icon, left aligned.
		if(showButtonName && name!=null)
		{
			button.setFont(button.getFont().deriveFont(Font.PLAIN, 10.0f));
			button.setVerticalTextPosition(SwingConstants.CENTER);
			button.setHorizontalTextPosition(SwingConstants.RIGHT);
			button.setVerticalAlignment(SwingConstants.CENTER);
			button.setHorizontalAlignment(SwingConstants.LEFT);

			// Looks up resource keys such as "template.UML.Class.text", ".tip" and ".display"; a
			// missing or empty text falls back to the raw name, and the tooltip and shape display
			// name are set only when present.
			if(resourceManager != null)
			{
				String text = resourceManager.getResourceString("template." + actionCommand + ".text");
				String tip = resourceManager.getResourceString("template." + actionCommand + ".tip");
				String displayName = resourceManager.getResourceString("template." + actionCommand + ".display");

				if(text != null && text.length() > 0)
				{
					button.setText(text);
				}
				else
				{
					button.setText(name);
				}

				if(tip != null && tip.length() > 0)
				{
					button.setToolTipText(tip);
				}

				if(displayName != null && displayName.length() > 0)
				{
					shape.setDisplayName(displayName);
				}
			}
			else
			{
				button.setText(name);
			}
		}

		button.setActionCommand(actionCommand);
		// The button joins the group before setSelected, so selecting it clears any button
		// selected earlier in that group.
		if(buttonGroup != null)
		{
			buttonGroup.add(button);
		}
		button.setSelected(selected);
		button.setEnabled(enabled);

		// The tool is linked back to its button and registered under the action command, the same
		// string ToolSelectionListener hands to the view's setCurrentTool.
		SimpleDrawTool tool = makeShapeTool(shape, graphComponent, toolType, reverseEnds, actionCommand, application);

		tool.setToolButton(button);
		application.addTool(actionCommand, tool);
		if(listener != null)
		{
			button.addActionListener(listener);
		}
		return button;
	}

	/**
	 * Graph mode on, tool type 0 and ends not reversed.
	 */
	public static SimpleDrawTool makeShapeTool(DrawShape shape, String templateName, Application application)
	{
		return makeShapeTool(shape, true, 0, false, templateName, application);
	}

	public static SimpleDrawTool makeShapeTool(DrawShape shape, boolean reverseEnds, String templateName, Application application)
	{
		return makeShapeTool(shape, true, 0, reverseEnds, templateName, application);
	}

	public static SimpleDrawTool makeShapeTool(DrawShape shape, boolean graphMode, int toolType, String templateName, Application application)
	{
		return makeShapeTool(shape, graphMode, toolType, false, templateName, application);
	}

	/**
	 * This method creates a SimpleDrawTool according to the specified parameters.
	 * @param shape The DrawShape the tool creates.
	 * @param graphMode <code>true</code> if the shape is to be initialized as a graph component, <code>false</code> otherwise.
	 * @param toolType The type of the tool to be created. This field is relevant only if the tool is for CurveShape.
	 * 0 and 1 select the two CurveTool variants; any other value gives a OnePointShapeTool.
	 * @param reverseEnds Passed on to the edge tools.
	 * @param templateName The template name of the shape.
	 * @param application The Application used to look up the "Point" tool.
	 * @return The created SimpleDrawTool, or <code>null</code> if <code>application</code> is <code>null</code>.
	 */
	public static SimpleDrawTool makeShapeTool(DrawShape shape, boolean graphMode, int toolType, boolean reverseEnds, String templateName, Application application)
	{
		if(application != null)
		{
			// The "Point" tool becomes the new tool's switch tool only if it is a SimpleDrawTool.
			DrawTool pointTool = application.getTool("Point");
			SimpleDrawTool shapeTool = null;
			// OpenShape is tested first, so an open shape always takes the edge route even if it
			// is also a text shape or graph node.
			if(shape instanceof OpenShape)
			{
				if(shape instanceof GraphEdgeBase && graphMode)
				{
					((GraphEdgeBase)shape).initComponent();
				}

				int edgeType;
				// For a GraphEdgeShape the wrapped shape from getEdgeShape decides the edge type,
				// while the outer shape is still what the tool draws.
				if(shape instanceof GraphEdgeShape)
				{
					edgeType = getGraphEdgeType(((GraphEdgeShape)shape).getEdgeShape());
				}
				else
				{
					edgeType = getGraphEdgeType(shape);
				}
				shapeTool = getGraphEdgeTool(shape, edgeType, toolType, reverseEnds, templateName);
			}
			else if(shape instanceof TextShape)
			{
				shapeTool = new OnePointShapeTool(shape, DrawShapeConstants.CLONE_PROTOTYPE_DRAW_ATTR);
			}
			else if(shape instanceof GraphNodeBase)
			{
				// Nodes get their graph mode from the flag; text and other shapes keep the tool's
				// own default.
				if(graphMode)
				{
					((GraphNodeBase)shape).initComponent();
				}
				shapeTool = new OnePointShapeTool(shape, DrawShapeConstants.CLONE_PROTOTYPE_DRAW_ATTR);
				shapeTool.setGraphMode(graphMode);
			}
			else
			{
				shapeTool = new OnePointShapeTool(shape, DrawShapeConstants.CLONE_PROTOTYPE_DRAW_ATTR);
			}

			if(pointTool instanceof SimpleDrawTool)
			{
				shapeTool.setSwitchTool((SimpleDrawTool)pointTool);
			}
			return shapeTool;
		}
		else
		{
			return null;
		}
	}

	/**
	 * TwoEndsShape is checked before PolyLineShape and CurveShape, so a shape of more than one
	 * kind counts as two-ends; null and unmatched shapes give OTHER_TYPE.
	 */
	protected static int getGraphEdgeType(DrawShape shape)
	{
		int edgeType = OTHER_TYPE;
		if(shape != null)
		{
			if(shape instanceof TwoEndsShape)
			{
				edgeType = TWO_ENDS_EDGE_TYPE;
			}
			else if(shape instanceof PolyLineShape)
			{
				edgeType = POLYLINE_EDGE_TYPE;
			}
			else if(shape instanceof CurveShape)
			{
				edgeType = CURVE_EDGE_TYPE;
			}
		}
		return edgeType;
	}

	/**
	 * Two-ends and polyline tools use the prototype's drawing attributes directly, while curve and
	 * fallback tools clone them. Every known edge type forces graph mode on whatever the caller's
	 * flag; OTHER_TYPE gets a plain OnePointShapeTool. reverseEnds does not reach the polyline
	 * tool.
	 */
	protected static SimpleDrawTool getGraphEdgeTool(DrawShape shape, int edgeType, int toolType, boolean reverseEnds, String templateName)
	{
		TwoEndsDrawTool twoEndsEdgeTool;
		SimpleDrawTool shapeTool;
		if(edgeType == TWO_ENDS_EDGE_TYPE)
		{
			twoEndsEdgeTool = new TwoEndsDrawTool(shape, DrawShapeConstants.USE_PROTOTYPE_DRAW_ATTR, reverseEnds, templateName);
			shapeTool = twoEndsEdgeTool;
			shapeTool.setGraphMode(true);
		}
		else if(edgeType == POLYLINE_EDGE_TYPE)
		{
			TwoEndsPolyLineDrawTool polyLineEdgeTool = new TwoEndsPolyLineDrawTool((PolyShape)shape, DrawShapeConstants.USE_PROTOTYPE_DRAW_ATTR, templateName);
			shapeTool = polyLineEdgeTool;
			shapeTool.setGraphMode(true);
		}
		else if(edgeType == CURVE_EDGE_TYPE)
		{
			// Tool type 0 and 1 differ only in the last CurveTool argument; any other value gives
			// a OnePointShapeTool.
			if(toolType == 0)
			{
				shapeTool = new CurveTool((CurveShape)shape, DrawShapeConstants.CLONE_PROTOTYPE_DRAW_ATTR, reverseEnds, templateName, false);
			}
			else if(toolType == 1)
			{
				shapeTool = new CurveTool((CurveShape)shape, DrawShapeConstants.CLONE_PROTOTYPE_DRAW_ATTR, reverseEnds, templateName, true);
			}
			else
			{
				shapeTool = new OnePointShapeTool(shape, DrawShapeConstants.CLONE_PROTOTYPE_DRAW_ATTR);
			}
			shapeTool.setGraphMode(true);
		}
		else
		{
			shapeTool = new OnePointShapeTool(shape, DrawShapeConstants.CLONE_PROTOTYPE_DRAW_ATTR);
		}
		return shapeTool;
	}

	/**
	 * Width and height default to 16 when the attribute is missing or not an integer, since
	 * getAttribute then returns "" or text that parseInt rejects; width="abc" gives 16. The button
	 * starts selected only for exactly "true" and is disabled only for exactly "false". The shape
	 * doubles as its own icon, with tool type 0 and ends not reversed.
	 */
	protected static JToggleButton makeShapeButton(String templateName, Element shapeButtonElement, ActionListener listener, ButtonGroup buttonGroup, boolean graphComponent, Application application, ResourceManager resourceManager, Map iconMap)
	{
		DrawShapeBase shape;
		String name;
		String widthValue, heightValue;
		String selectedValue;
		String enabledValue;
		int width = 16;
		int height = 16;
		boolean selected;
		boolean enabled = true;
		if(shapeButtonElement != null)
		{
			if(shapeButtonElement.hasChildNodes())
			{
				Node shapeNode = shapeButtonElement.getFirstChild();
				if(shapeNode.getNodeType() == Node.ELEMENT_NODE)
				{
					shape = DrawShapeBase.makeShapeFromXML((Element)shapeNode);
					if(shape != null)
					{
						name = shapeButtonElement.getAttribute("name");
						widthValue = shapeButtonElement.getAttribute("width");
						heightValue = shapeButtonElement.getAttribute("height");
						selectedValue = shapeButtonElement.getAttribute("selected");
						enabledValue = shapeButtonElement.getAttribute("enabled");
						try
						{
							width = Integer.parseInt(widthValue);
						}
						catch (NumberFormatException e) {}
						try
						{
							height = Integer.parseInt(heightValue);
						}
						catch (NumberFormatException e) {}
						selected = "true".equals(selectedValue);
						if("false".equals(enabledValue))
						{
							enabled = false;
						}

						return makeShapeButton(templateName, shape, shape, name, width, height, selected, enabled, 0, false, listener, buttonGroup, graphComponent, application, resourceManager, iconMap);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Every layout pass goes through doLayout2, so the single-column arrangement decides
	 * placement.
	 */
	public void doLayout()
	{
	    doLayout2();
    }

	/**
	 * Two-column flow of fixed 100x36 buttons wrapping at 200+3*hgap; with hgap and insets at 0
	 * the first two buttons sit at x 0 and 100 and the third wraps to x 0 one row down.
	 */
	private void doLayout1()
	{
		Insets insets = getInsets();
		int width = 100;
		int height = 36;
		int currentRight = width;
		int maxWidth = width*2+hgap*3;
		int componentCount = getComponentCount();
		int x, y;
		int currentLeft;
		int rowHeight;
		boolean firstInRow;

		currentLeft = insets.left;
		y = insets.top+vgap;
		rowHeight = height;
		firstInRow = true;
		for(int i=0; i<componentCount; i++)
		{
			Component component = getComponent(i);
			component.setSize(width, height);
			if(component.isVisible())
			{
				if(!firstInRow && currentRight+hgap+width>maxWidth)
				{
					x = insets.left+hgap;
					y += vgap + rowHeight;
				}
				else
				{
					// Place next to the previous component in the current row
					x = currentLeft+hgap;
					firstInRow = false;
				}

				component.setLocation(x, y);
				currentLeft = x + width;
				currentRight = x + width;
			}
		}

		setPreferredSize(new Dimension(maxWidth, y+rowHeight+vgap+insets.bottom));
	}

	/**
	 * Each child is sized to the inner width less 2*hgap and 36 pixels high, and each visible one
	 * takes a row. With a 150 pixel panel and no insets or gaps, three visible buttons are 150x36
	 * each and the preferred height becomes 108; hidden children are resized but take no row.
	 */
	private void doLayout2()
	{
		Dimension dimension = getSize();
		Insets insets = getInsets();
		int width = dimension.width-insets.left-insets.right-hgap*2;
		int height = 36;
		int currentRight = width;
		int maxWidth = width+hgap*2+insets.left+insets.right;
		int componentCount = getComponentCount();
		int x, y;
		int currentLeft;
		int rowHeight;
		boolean firstInRow;

		currentLeft = insets.left;
		y = insets.top+vgap;
		rowHeight = height;
		firstInRow = true;
		for(int i=0; i<componentCount; i++)
		{
			Component component = getComponent(i);
			component.setSize(width, height);
			if(component.isVisible())
			{
				x = insets.left+hgap;

				component.setLocation(x, y);
				y += vgap + rowHeight;
			}
		}

		// The preferred width stays the current width, and the height follows the number of
		// visible buttons.
		setPreferredSize(new Dimension(maxWidth, y+insets.bottom));
	}

	protected String templateName;
	protected String displayName;

	protected int preferredWidth = 150;

	/**
	 * Pixel gaps read by both layouts; both are 0.
	 */
	int hgap = 0;
	int vgap = 0;

	/**
	 * Results of getGraphEdgeType, read by getGraphEdgeTool to choose the tool class.
	 */
	protected static final int TWO_ENDS_EDGE_TYPE = 1;
	protected static final int POLYLINE_EDGE_TYPE = 2;
	protected static final int CURVE_EDGE_TYPE = 3;
	protected static final int OTHER_TYPE = 0;


	/**
	 * Static, so it controls button text for every panel at once.
	 */
	protected static boolean showButtonName = true;

	protected static final boolean debug = false;
}
