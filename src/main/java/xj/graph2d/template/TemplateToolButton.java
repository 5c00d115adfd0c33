/*
 * Holds what the tool bar and popup menus need to build one tool: a name, the shape drawn on the
 * canvas, an optional separate icon shape, size, state flags, a tool kind and a button kind. Every
 * shorter constructor chains to the shape-based ten-argument one and fills what it omits with the
 * drawn shape as icon shape, unselected, enabled, DEFAULT_TOOL, ends not reversed and
 * TOOL_PANEL_BUTTON. A second ten-argument constructor takes a prototype name instead and leaves
 * shape null. Template.getButtonList filters buttons by buttonType, and write emits a ShapeButton
 * element only when a shape is present.
 */
package xj.graph2d.template;

import java.io.Serializable;

import xj.graph2d.DrawShape;
import xj.lang.CodeWriter;

/**
<p>A toolbar button wrapper of a shape.
</p>
*/
public class TemplateToolButton implements Serializable {
	/**
	 * Values for buttonType; Template.getButtonList compares against them to split tool-panel
	 * buttons from popup buttons.
	 */
	public static final int TOOL_PANEL_BUTTON = 0;
	public static final int POPUP_BUTTON = 1;

	/**
	 * Values for toolType; this class only stores the chosen value and never interprets it.
	 */
	public static final int DEFAULT_TOOL =   0;
	public static final int SCALE_TOOL =     1;
	public static final int ONE_POINT_TOOL = 2;

	public String name;
	/**
	 * Set only by the constructor that takes a prototype name; the shape-based constructors leave
	 * it null.
	 */
	public String protoName;
	/**
	 * Shape to be drawn on screen.
	 */
	public DrawShape shape;
	/**
	 * Shape to be put on icon.
	 */
	public DrawShape iconShape;

	public int width;
	public int height;

	public boolean selected;
	public boolean enabled;

	public int toolType;

	public boolean reverseEnds;

	/**
	 * The initializer is overwritten in every case, since both full constructors assign buttonType
	 * and all others chain to one of them.
	 */
	public int buttonType=TOOL_PANEL_BUTTON;

	/**
	 * Uses a 24-by-24 size; the other short forms take width and height from the caller.
	 */
	public TemplateToolButton(String buttonName, DrawShape shape) {
		this(buttonName, shape, shape, 24, 24, false, true, DEFAULT_TOOL, false, TOOL_PANEL_BUTTON);
	}

	public TemplateToolButton(String buttonName, DrawShape shape, int width, int height) {
		this(buttonName, shape, shape, width, height, false, true, DEFAULT_TOOL, false, TOOL_PANEL_BUTTON);
	}

	public TemplateToolButton(String buttonName, DrawShape shape, int width, int height, boolean selected) {
		this(buttonName, shape, shape, width, height, selected, true, DEFAULT_TOOL, false, TOOL_PANEL_BUTTON);
	}

	public TemplateToolButton(String buttonName, DrawShape shape, int width, int height, boolean selected, boolean enabled) {
		this(buttonName, shape, shape, width, height, selected, enabled, DEFAULT_TOOL, false, TOOL_PANEL_BUTTON);
	}

	public TemplateToolButton(String buttonName, DrawShape shape, DrawShape iconShape, int width, int height, boolean selected, boolean enabled) {
		this(buttonName, shape, iconShape, width, height, selected, enabled, DEFAULT_TOOL, false, TOOL_PANEL_BUTTON);
	}

	public TemplateToolButton(String buttonName, DrawShape shape, int width, int height, boolean selected,
								boolean enabled, int toolType) {
		this(buttonName, shape, shape, width, height, selected, enabled, toolType, false, TOOL_PANEL_BUTTON);
	}

	public TemplateToolButton(String buttonName, DrawShape shape, int width, int height, boolean selected,
								boolean enabled, int toolType, int buttonType) {
		this(buttonName, shape, shape, width, height, selected, enabled, toolType, false, buttonType);
	}

	public TemplateToolButton(String buttonName, DrawShape shape, int width, int height, boolean selected,
								boolean enabled, int toolType, boolean reverseEnds, int buttonType) {
		this(buttonName, shape, shape, width, height, selected, enabled, toolType, reverseEnds, buttonType);
	}

	public TemplateToolButton(String buttonName, DrawShape shape, DrawShape iconShape, int width, int height, boolean selected,
								boolean enabled, int toolType) {
		this(buttonName, shape, iconShape, width, height, selected, enabled, toolType, false, TOOL_PANEL_BUTTON);
	}

   	public TemplateToolButton(String buttonName, DrawShape shape, DrawShape iconShape, int width, int height, boolean selected,
								boolean enabled, int toolType, int buttonType) {
		this(buttonName, shape, iconShape, width, height, selected, enabled, toolType, false, buttonType);
	}

    public TemplateToolButton(String buttonName, DrawShape shape, DrawShape iconShape, int width, int height, boolean selected,
								boolean enabled, int toolType, boolean reverseEnds, int buttonType) {
		this.name = buttonName;
		this.shape = shape;
		this.iconShape = iconShape;
		this.width = width;
		this.height = height;
		this.selected = selected;
		this.enabled = enabled;
		this.toolType = toolType;
		this.reverseEnds = reverseEnds;

		this.buttonType = buttonType;
    }

    /**
     * Leaves shape null, so write outputs nothing for this button, and Template.getPrototype
     * returns null when this is the first button with the given name.
     */
    public TemplateToolButton(String buttonName, String protoName, DrawShape iconShape, int width, int height, boolean selected,
								boolean enabled, int toolType, boolean reverseEnds, int buttonType) {
		this.name = buttonName;
		this.protoName = protoName;
		this.iconShape = iconShape;
		this.width = width;
		this.height = height;
		this.selected = selected;
		this.enabled = enabled;
		this.toolType = toolType;
		this.reverseEnds = reverseEnds;

		this.buttonType = buttonType;
    }

	/**
	 * Does nothing if the writer or the shape is null; the name and flags are inserted into the
	 * attributes exactly as they are.
	 */
	public void write(CodeWriter cw) {
		if (cw != null && shape != null) {

			cw.println("<ShapeButton name=\"" + name + "\" width=\"" +  width
                + "\" height=\"" + height + "\" selected=\"" + selected
                + "\" enabled=\"" + enabled + "\">");

			// The increment and decrement must stay paired so the closing tag lines up with the
			// opening one and later siblings keep their indent.
			cw.thisIndentInc();
			shape.writeXML(cw,0,null);
			cw.thisIndentDec();

			cw.println("</ShapeButton>");
		}
	}

}
