package xj.graph2d.template;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.Icon;

import xj.graph2d.DrawAttr;
import xj.graph2d.DrawShape;
import xj.graph2d.GraphEdgeBase;
import xj.graph2d.OpenShape;
import xj.graph2d.TextShape;
import xj.graph2d.util.ColorUtil;
import xj.graph2d.util.DrawingUtilities;
import xj.lang.CodeWriter;

/**
 * An application-specific collection of tools and icons that controls the appearance of the
 * toolbars and popup menus.
 */
public abstract class Template implements Serializable {
    // Appearance
    public boolean gradientBackground = true;
    public Color defaultPenColor = Color.black;
    public Color defaultFillColor = Color.white;
    public Color defaultTextColor = Color.black;
    public int defaultBorderWidth = 1;
    public int defaultEdgeWidth = 1;
    public boolean dropShadow = true;
    // name of this template
    protected String name;

    // The tool bar
    protected java.util.List<TemplateToolButton> toolList = new ArrayList<TemplateToolButton>();
    /**
     * Lookups by name return the first entry that matches. Later entries with the same name are
     * kept but never found by getEdgeShapeTemplate.
     */
    protected java.util.List<GraphEdgeTemplate> edgeTemplateList = new ArrayList<GraphEdgeTemplate>();
    protected Map<String,Icon> icons = new HashMap<String,Icon>();

    // Template for diagram or component element?
    protected boolean graphComp = false;

    /**
     * While this is null, getColor returns null and the String-based color setters leave shapes
     * unchanged.
     */
    protected Properties styleOptions = null;

    /**
     * Mapping of <nodeToolName, String[][]>, tool names for the popup toolbar.
     */
    protected static Map<String,String[][]> nodeToolMap = new HashMap<String,String[][]>();

    /**
     * Mapping of <graphFigName, String[]>, lists of shape templates that
     * are valid to be put on a graph figure.
     */
    protected static Map<String,String[]> shapeToolMap = new HashMap<String,String[]>();

    /**
     * Mapping of <nodeFigName, String[]>, lists of edge templates that 
     * are valid to be put on a NodeFigure.
     */
    protected static Map<String,String[]> edgeToolMap = new HashMap<String,String[]>();

	/**
	Empty constructor, used when graphComp is false.
	*/
	public Template() {}

	/**
	@param graphComp set to true to indicate a template made up of graph elements, instead of 
			diagram-specific shapes.
	*/
	public Template(boolean graphComp) {
		this.graphComp = graphComp;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	@return Template name, used in GUI.
	*/
	public String getName() {
		return name;
	}

	/**
	Init static part of the template, eg. popup tools, shape tools, edge tools.
	Default method implementation does nothing.
	*/
	public void initTools() {}

	/**
	Template subclasses override this method to implement their appearance.
	*/
	public abstract void makeTemplate(Map<String,Icon> icons);

	/**
     * To add default stereotypes.
     * Default method implementation does nothing.
	*/
	public void addDefaultStereotypes() {}

	/**
	 * Conviently adds a button to tool bar.
	 @param  button ignored if null.
	 */
	public void add(TemplateToolButton button) {
		// Null buttons are dropped and duplicates are kept. Order of addition is the toolbar
		// order, and name lookups return the earliest match.
		if (button != null) {
			this.toolList.add(button);
		}
	}

	/**
	 * Conviently adds an edge template.
     * @param name edge template name.
     * @param pattern the edge shape used to create a new edge shape during drawing.
	 */
	public void addEdgeShapeTemplate(String name, GraphEdgeBase pattern, int start, int end) {
		// A null name or pattern is silently ignored, so no template is added.
		if (name != null && pattern != null) {
			edgeTemplateList.add(new GraphEdgeTemplate(name,pattern,start,end));
		}
	}

	public GraphEdgeTemplate getEdgeShapeTemplate(String name) {
		if (name != null) {
			for (GraphEdgeTemplate proto : edgeTemplateList) {
				if (name.equals(proto.name)) {
					return proto;
				}
			}
		}
		return null;
	}

	public TemplateToolButton getButton(String name) {
		if (name != null) {
			for (TemplateToolButton button : toolList) {
				if (name.equals(button.name)) { return button; }
			}
		}
		return null;
	}

	/**
	Gets the template pattern of a node shape.
	Both shape button and shape template contain a shape.
	*/
	public DrawShape getPrototype(String name) {
		if (name != null) {
			for (TemplateToolButton b : toolList) {
				// Buttons built with a prototype name instead of a shape have a null shape, so
				// this can return null even when the name matches.
				if (name.equals(b.name)) { return b.shape; }
			}
		}
		return null;
	}

	/**
	  Retrieves the list of buttons of supplied type.
	  Supplied type are TemplateToolButton.TOOL_PANEL_BUTTON, POPUP_BUTTON.
	  @param buttonType type of button, as per the constants defined in TemplateToolButton.
	  @return A java.util.List where each element is a TemplateToolButton.
	  */
	public java.util.List<TemplateToolButton> getButtonList(int buttonType) {
		// Keeps the order of toolList. An unknown buttonType gives an empty list, never null.
		int n = toolList.size();
        java.util.List<TemplateToolButton> buttons = new ArrayList<TemplateToolButton>(n);
		TemplateToolButton button;

		for (int i=0; i < n; i++) {
			button = (TemplateToolButton) toolList.get(i);
			if(button.buttonType == buttonType) {
				buttons.add(button);
			}
		}

		return buttons;
	}

	public void putIcon(String name, Icon icon) {
		if (name != null && icon != null) {
			this.icons.put(name, icon);
		}
	}
	public Icon getIcon(String name) {
		if (name != null) {
			return this.icons.get(name);
		}
		return null;
	}

	public boolean isGraphComponent() {
		return graphComp;
	}

	/**
	 * Sets the graph component flag.
	 * @param value the flag, default is false.
	 */
	public void setGraphComponent(boolean value) {
		this.graphComp = value;
	}

	/**
     * A unified set of style option get/set interface for all elements in the template system.
     * @param options Subclasses are free to use what ever set of options they want.
     */
    public void setStyleOptions(Properties options) {
		this.styleOptions = options;
    }

	/**
     * @return The popup tool names of gap menus.
     */
    public String[][] getGapToolNames() {
        // The base template has no gap menu. Callers must accept null.
        return null;
	}

	public static String[][] getNodeToolNames(String figName) {
		if (figName != null) {
			return (String[][]) nodeToolMap.get(figName);
		}
		return null;
	}

	/**
	 * These maps are static, so every template instance shares them. A second call with the same
	 * figName replaces the first entry.
	 */
	public static void addNodeToolNames(String figName, String[][] toolNames) {
		if (figName != null && toolNames != null) {
			nodeToolMap.put(figName, toolNames);
		}
	}

	public static String[] getEdgeToolNames(String figName) {
		if (figName != null) {
			return (String[]) edgeToolMap.get(figName);
		}
		return null;
	}

	public static void addEdgeToolNames(String figName, String[] toolNames) {
		if (figName != null && toolNames != null) {
			edgeToolMap.put(figName, toolNames);
		}
	}

	public static String[] getShapeToolNames(String figName) {
		if (figName != null) {
			return (String[]) shapeToolMap.get(figName);
		}
		return null;
	}

	public static void addShapeToolNames(String figName, String[] toolNames) {
		if (figName != null && toolNames != null) {
			shapeToolMap.put(figName, toolNames);
		}
	}

	/**
	 * Gets the color optin with supplied colorName string from the style options,
	 * and sets it as the pen color of the supplied shape if both options are non-null.
	 * Note this method does nothing if the infomation is not enough to set pen color.
	 */
	public DrawShape setPenColor(DrawShape shape, String colorName) {
		// Unlike getColor, the option value is passed whole to ColorUtil. A ",alpha" suffix is not
		// split off here.
		if (shape != null && colorName != null && styleOptions != null) {
            Object colorOpt = styleOptions.get(colorName);
        	if (colorOpt instanceof String) {
				Color c = ColorUtil.getColor((String) colorOpt, null);
				if (c != null) {
					DrawAttr attr = shape.getDrawAttr();
					if (attr == null) {
						attr = new DrawAttr();
						shape.setDrawAttr(attr);
					}
					attr.setPenColor(c);
				}
        	}
        }
		return shape;
	}

	/**
	 * Sets drawing attributes of supplied node shape with solid line style
	 * and no fill.
	 * @param shape A node shape.
	 * @return The node shape supplied.
	 */
	public DrawShape setNodeAttr(DrawShape shape) {
		// Line style 0 is the default used by the shorter overloads.
		return setNodeAttr(shape, DrawAttr.SOLID_LINE, false);
	}

	public DrawShape setNodeAttr(DrawShape shape, boolean filled) {
		return setNodeAttr(shape, DrawAttr.SOLID_LINE, filled);
	}

	public DrawShape setNodeAttr(DrawShape shape, int lineStyle) {
		return setNodeAttr(shape, lineStyle, false);
	}

	/**
	 * Sets drawing attributes of supplied node shape, such as line style,
	 * pen size, and escpecially fill style. - Drop shadow attribute is not
	 * set if the supplied shape is an open shape or a text shape.
	 * @param shape A node shape.
	 * @param lineStyle Line style.
	 * @param filled If true, sets node fill color.
	 * @return The node shape supplied.
	 */
	public DrawShape setNodeAttr(DrawShape shape, int lineStyle, boolean filled) {
		if (shape != null) {
			// A new DrawAttr replaces any existing one, so pen and fill colors set earlier are
			// lost. Call this before setNodeColor or setNodeBgColor.
			DrawAttr attr = new DrawAttr();
			attr.setLineStyle(lineStyle);
			attr.setPenSize(this.defaultBorderWidth);

			// Passing false does not clear a filled flag that is already set.
			if(filled) {
				shape.setFilled(true);
				attr.setFillColor(this.defaultFillColor);
			}
			shape.setDrawAttr(attr);

			// Open shapes and text shapes keep their own shadow, rotation and resize settings.
			if ( !(shape instanceof OpenShape) && !(shape instanceof xj.graph2d.TextShape) ) {
				shape.setShadow(this.dropShadow);
				shape.setAllowRotation(false);
				shape.setSymetricResize(false);
			}
		}

		return shape;
	}

	/**
	 * The option value is "color" or "color,alpha". For example "x,128" gives the parsed color
	 * with alpha 128, and "x,abc" or "x,300" gives alpha 255. Returns null when the option is
	 * missing, is not a String, or the color does not resolve.
	 */
	protected Color getColor(String colorName) {
		if (colorName != null && styleOptions != null) {
            Object option = styleOptions.get(colorName);
            if(option instanceof String) {
				String colorValue = (String) option;
				String alpha = null;
				int i = colorValue.indexOf(',');
				// The test is i > 0, so a leading comma is not a separator and the whole string
				// goes to ColorUtil.
				if (i > 0) {
					alpha = colorValue.substring(i+1);
					colorValue = colorValue.substring(0,i);
				}

				Color color = ColorUtil.getColor(colorValue, null);
				if (color != null) {
					if (alpha == null) {
						return color;
					}
					else {
						int a;
						try {
							a = Integer.parseInt(alpha);
						}
						catch(NumberFormatException ex) {
							a = 255;
						}
						if (a > 255 || a < 0) {
							a = 255;
						}
						return new Color(color.getRed(), color.getGreen(), color.getBlue(), a);
					}
				}
            }
        }
		return null;
	}

	public DrawShape setNodeColor(DrawShape shape, String penName, String fillName) {
		return setNodeColor(shape, penName, fillName, true);
	}

	public DrawShape setNodeColor(DrawShape shape, String penName, String fillName, boolean isVertical) {
		if (shape != null && styleOptions != null) {
			// The shape is marked filled before the colors are looked up, even if neither name
			// resolves.
			shape.setFilled(true);

			DrawAttr attr = shape.getDrawAttr();
			if (attr == null) {
				attr = new DrawAttr();
				shape.setDrawAttr(attr);
			}

			setColor(attr, penName, fillName, isVertical);
		}
		return shape;
	}

	public void setColor(DrawAttr attr, String penName, String fillName) {
		setColor(attr,penName,fillName,true);
	}

	public void setColor(DrawAttr attr, String penName, String fillName, boolean isVertical) {
		if (attr != null && styleOptions != null) {
			// pen color
			Color penColor = getColor(penName);
			// An unresolved name leaves the existing color as it is.
			if (penColor != null) {
				attr.setPenColor(penColor);
			}

			// fill color
			Color fillColor = getColor(fillName);
			if (fillColor != null) {
				attr.setFillColor(fillColor);
			}

			if (gradientBackground && fillColor != null) {
				Color startColor = fillColor;
				// The gradient runs from the fill color to a copy darkened by factor 0.7.
				Color endColor = DrawingUtilities.darkerColor(fillColor, 0.7f);
				attr.setGradientColor1(startColor);
				attr.setGradientColor2(endColor);
				// Mode 1 is used for vertical gradients and mode 2 otherwise.
				if (isVertical) {
					attr.setGradientMode(DrawAttr.LINEAR_GRADIENT_LEFT_TO_RIGHT);
				} else {
					attr.setGradientMode(DrawAttr.LINEAR_GRADIENT_TOP_TO_BOTTOM);
				}
			}
        }
	}

	/**
	 * Convenient method to set background style.
	 * @see Template#setNodeBgColor(shape, colorName, false).
	 */
	public DrawShape setNodeBgColor(DrawShape shape, String colorName) {
		return setNodeBgColor(shape, colorName, false);
	}

	/**
	 * Sets fill style and colors of supplied node shape from its cololor group.
	 * @param shape A node shape.
	 * @param colorName Color group name.
	 * @param convex If true, the gradient starts from a lighter color.
	 * @return the same shape.
	 */
	public DrawShape setNodeBgColor(DrawShape shape, String colorName, boolean convex) {
		if (shape != null && colorName != null && styleOptions != null) {
			Color color = getColor(colorName);
			// If the color does not resolve, the shape is left untouched, including its filled
			// flag.
			if (color != null) {
				DrawAttr attr = shape.getDrawAttr();
				if (attr == null) {
					attr = new DrawAttr();
					shape.setDrawAttr(attr);
				}
				shape.setFilled(true);
				attr.setFillColor(color);

				if (gradientBackground) {
					// A convex gradient starts lighter (150) and ends at the base color in mode
					// 16. Otherwise it uses the same darkening scheme as setColor with mode 1.
					if (convex) {
						Color startColor = DrawingUtilities.lighterColor(color, 150);
						Color endColor = color;
						attr.setGradientColor1(startColor);
						attr.setGradientColor2(endColor);
						attr.setGradientMode(DrawAttr.RADIAL_GRADIENT_CENTER);
					} else {
						Color startColor = color;
						Color endColor = DrawingUtilities.darkerColor(color, 0.7f);
						attr.setGradientColor1(startColor);
						attr.setGradientColor2(endColor);
						attr.setGradientMode(DrawAttr.LINEAR_GRADIENT_LEFT_TO_RIGHT);
					}
				}
			}
        }
		return shape;
	}

	public DrawShape setNodeBgColor(DrawShape node, Color fillColor) {
		if (node != null && fillColor != null) {
			DrawAttr attr = node.getDrawAttr();
			if (attr == null) {
				attr = new DrawAttr();
				node.setDrawAttr(attr);
			}

			node.setFilled(true);
			attr.setFillColor(fillColor);

			if (gradientBackground) {
				Color startColor = fillColor;
				Color endColor = DrawingUtilities.darkerColor(fillColor, 0.7f);
				attr.setGradientColor1(startColor);
				attr.setGradientColor2(endColor);
				attr.setGradientMode(DrawAttr.LINEAR_GRADIENT_LEFT_TO_RIGHT);
			}
		}
		return node;
	}

	/**
	 * Writes the template model as XML format.
	 */
	public void write(String xmlFile) throws IOException {
		FileOutputStream fos = new FileOutputStream(xmlFile);
		PrintWriter wr = new PrintWriter(new BufferedWriter(new OutputStreamWriter(fos, "UTF-8")));
		CodeWriter cw = new CodeWriter(wr);
		cw.setIndentSize(2);

		cw.println("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>");
		// The header embeds the current time, so two writes of the same template never give
		// identical files.
		cw.println("<!-- Aesthetic Draw Template " + (new java.util.Date()) + " -->");
		cw.println("<Template version=\"2.0\">");
		cw.thisIndentInc();

		// Only tool buttons are written. Edge templates, icons, style options and appearance
		// fields are not saved, and buttons without a shape are skipped.
		int count = toolList.size();
		for (int i=0; i<count; i++) {
			toolList.get(i).write(cw);
		}

		cw.thisIndentDec();
		cw.println("</Template>");
		cw.close();
	}

}
