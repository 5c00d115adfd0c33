package xj.graph2d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tools of one or more views, kept by index in the order they were added and, when given, by
 * name. One of them is the current tool, to which the views' canvases send their events.
 */
public class DrawToolkit {
    protected List<DrawTool> tools;
    protected Map<String, DrawTool> names = new HashMap<String, DrawTool>();

    protected DrawTool currentTool = null;
    /**
     * The tool that was current before currentTool.
     */
    protected DrawTool lastTool = null;
    /**
     * The view the current tool was activated on; it is passed when the tool is deactivated.
     */
    protected View currentView = null;

    /**
     * @param size the expected number of tools
     */
    public DrawToolkit(int size) {
        tools = new ArrayList<DrawTool>(size);
    }

    /**
     * Adds a tool without a name.
     * @return the index of the tool
     */
    public int addTool(DrawTool tool) {
        tools.add(tool);
        return tools.size() - 1;
    }

    /**
     * Adds a tool under a name; a later tool with the same name replaces it in the name lookup.
     * @return the index of the tool
     */
    public int addTool(String name, DrawTool tool) {
        if (name != null) {
            names.put(name, tool);
        }
        return addTool(tool);
    }

    /**
     * @return the tool of that name, or null
     */
    public DrawTool getTool(String name) {
        return names.get(name);
    }

    public DrawTool getTool(int index) {
        return tools.get(index);
    }

    public int getToolCount() {
        return tools.size();
    }

    public DrawTool getCurrentTool() {
        return currentTool;
    }

    public DrawTool getLastTool() {
        return lastTool;
    }

    /**
     * Makes the tool current on the view: the current tool is deactivated, then the new one is
     * activated. Setting the current tool again re-activates it, e.g. on another view. A null tool
     * (an unknown name) leaves the current tool unchanged.
     */
    public void setCurrentTool(DrawTool tool, View view) {
        if (tool == null) {
            return;
        }
        if (currentTool != null) {
            currentTool.deactivate(currentView);
        }
        if (tool != currentTool) {
            lastTool = currentTool;
            currentTool = tool;
        }
        currentView = view;
        tool.activate(view);
    }

    public void setCurrentTool(String name, View view) {
        setCurrentTool(getTool(name), view);
    }

    public void setCurrentTool(int index, View view) {
        setCurrentTool(getTool(index), view);
    }
}
