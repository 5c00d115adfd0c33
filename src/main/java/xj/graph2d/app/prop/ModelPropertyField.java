/*
 * Base for property editors that bind one Swing component to one named JavaBeans property of a
 * model element. Values are read and written reflectively through a PropertyDescriptor built from
 * the field name and the model's class. Subclasses attach the editor and implement
 * updateEditorValue and updateModelValue, while updateShape pushes a change into the drawing.
 * setModel, setShape and setMain must be called before edits take effect.
 */
package xj.graph2d.app.prop;

import java.awt.Insets;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.UIManager;

import xj.graph2d.DrawCanvas;
import xj.graph2d.DrawShape;
import xj.graph2d.DrawTool;
import xj.graph2d.GraphDocument;
import xj.graph2d.ModelListener;
import xj.graph2d.SimpleDrawDocument;
import xj.graph2d.SimpleDrawView;
import xj.graph2d.app.DrawApp;
import xj.graph2d.app.Style;
import xj.graph2d.graph.GraphNode;
import xj.graph2d.tools.MultiPointTool;
import xj.graph2d.tools.PointTool;
import xj.meta.ModelElement;

// ModelPropertyField

public abstract class ModelPropertyField {
    protected String fieldName;
    protected String displayName;
    protected JComponent editor;
    protected ModelElement model;
    protected DrawShape shape;
    protected DrawApp main;
    /**
     * When false, updateShape does nothing, so model writes no longer redraw the shape.
     */
    protected boolean editingMode = true;
    protected static boolean debug = false;
    protected ModelPropertyField() {
        this(null, null, null);
    }
    protected ModelPropertyField(String displayName) {
        this(null, displayName, null);
    }
    protected ModelPropertyField(String fieldName, String displayName) {
        this(fieldName, displayName, null);
    }
    protected ModelPropertyField(String fieldName, String displayName, JComponent editor) {
        this.fieldName = fieldName;
        this.displayName = displayName;
        this.editor = editor;
    }
    public String getFieldName() { return fieldName; }
    public String getDisplayName() { return displayName; }
    public JComponent getEditor() { return editor; }
    public ModelElement getModel() { return model; }
    /**
     * Calls updateTips each time the model changes; that hook is empty here for subclasses to
     * override.
     */
    public void setModel(ModelElement model) {
        this.model = model;
        updateTips();
    }
    public DrawShape getShape() { return shape; }
    public void setShape(DrawShape shape) { this.shape = shape; }
    public void setMain(DrawApp main) { this.main = main; }
    /**
     * Needs both a model and a field name, else returns null. Introspection and invocation
     * failures are printed and yield null.
     */
    public Object getModelValue() {
        if (debug) System.out.println("ModelPropertyField.getModelValue() model=" + model);
        if (model != null && fieldName != null) {
            try {
                Class cls = model.getClass();
                // Looks up the standard accessor pair, for example "name" as getName (or isName
                // for booleans) plus setName; a property lacking either method throws
                // IntrospectionException.
                PropertyDescriptor descr = new PropertyDescriptor(fieldName, cls);
                Method meth = descr.getReadMethod();
                return meth.invoke(model);
            } catch (IntrospectionException e) {
                e.printStackTrace();
                return null;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                return null;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
    /**
     * Does nothing without a model or field name. Checked reflection errors are printed and
     * swallowed, but a value of the wrong type makes invoke throw an unchecked
     * IllegalArgumentException, which propagates.
     */
    public void setModelValue(Object value) {
        if (debug) System.out.println("ModelPropertyField.getModelValue() model=" + model + " value=" + value);
        if (model != null && fieldName != null) {
            try {
                Class cls = model.getClass();
                PropertyDescriptor descr = new PropertyDescriptor(fieldName, cls);
                Method meth = descr.getWriteMethod();
                meth.invoke(model, value);
            } catch (IntrospectionException e) {
                e.printStackTrace();
                return;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                return;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return;
            }
        }
    }
    protected void setEditor(JComponent editor) {
        this.editor = editor;
    }
    protected void updateTips() {
    }
    /**
     * Acts only when a shape is set, editing mode is on and the shape has a model listener. It
     * lets the listener rebuild the shape, lays out edges around a graph node through the current
     * point tool, repaints, then reports the change to the document. main must already be set.
     */
    protected void updateShape() {
        if (debug) System.out.println("ModelPropertyField.updateShape() @1 editingMode=" + editingMode);
        if (shape != null && editingMode) {
            ModelListener modelListener = shape.getModelListener();
            if (modelListener != null) {
                modelListener.updateShape();
                SimpleDrawView view = main.getView();
                DrawCanvas canva = view.getCanvas();
                SimpleDrawDocument doc = main.getDoc();
                // Edge layout runs only for a graph node in a graph document; a multi-point tool
                // delegates to its inner point tool.
                if (doc instanceof GraphDocument && shape instanceof GraphNode) {
                        DrawTool curTool = view.getCurrentTool();
                        if (curTool instanceof PointTool) {
                            ((PointTool)curTool).layoutGraphEdgesAdjacentToCurrentNode();
                        } else if (curTool instanceof MultiPointTool) {
                            ((MultiPointTool)curTool).getPointTool().layoutGraphEdgesAdjacentToCurrentNode();
                        }
                }
                // Repaint comes after the shape update and edge layout, so the canvas shows the
                // final geometry.
                canva.repaint();
                doc.shapeChanged(shape);
            }
        }
        if (debug) System.out.println("ModelPropertyField.updateShape() @2");
    }
    public void setEditingMode(boolean flag) {
        if (debug) System.out.println("ModelPropertyField.setEditingMode() " + flag);
        editingMode = flag;
    }
    /**
     * Subclasses copy the model value into the editor here, and the editor value into the model in
     * updateModelValue.
     */
    public abstract void updateEditorValue();
    public abstract void updateModelValue();
    /**
     * Zero insets keep the button compact; on Mac systems the background is taken from the
     * look-and-feel "button" color.
     */
    protected static JButton makeEditButton(String name) {
        JButton btn = new JButton(name);
        btn.setFont(Style.font);
        btn.setMargin(new Insets(0,0,0,0));
        if (System.getProperty("os.name").toLowerCase().indexOf("mac") != -1)
            btn.setBackground(UIManager.getColor("button"));
        return btn;
    }
} /* class ModelPropertyField */
