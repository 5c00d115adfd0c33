package xj.graph2d;

import java.awt.BorderLayout;
import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JInternalFrame;

/**
 * A draw frame displayed in an internal frame.
 */
public class InternalDrawFrame extends JInternalFrame implements DrawFrame {
    /**
     * The view shown in this frame.
     */
    protected View view;

    /**
     * Constructs an internal draw frame.
     * @param aName the name for the window
     * @param aView the view shown in this frame.
     */
    public InternalDrawFrame( 
            String aName, View aView) {
        // The flags make the frame resizable, closable, maximizable and iconifiable, in that
        // order.
        super(aName, true, true, true, true);
        setBackground(Color.lightGray);
        getContentPane().setLayout(new BorderLayout());
        view = aView;
        addPropertyChangeListener(new InternalFramePropertyChangeListener());

        if (view != null) {
            getContentPane().add("Center", view);
        }
    }
    
    /**
     * Shows the draw frame.
     */
    public void showDrawFrame() {
        setVisible(true);
    }
    
    /**
     * Checks if this frame is focusable. This method
     * returns false.
     */
    public boolean isFocusable() {
        return false;
    }

    protected void exitDrawFrame() {}

    /*
     * Listener for property change events of this frame.
     */
    class InternalFramePropertyChangeListener implements PropertyChangeListener {
        /**
         * Handles property change events.
         */
        public void propertyChange(PropertyChangeEvent e) {
            String propName = e.getPropertyName();
            // Every property change is printed to standard output, including ones not handled
            // below.
            System.out.println(
                "InternalFramePropertyChangeListener: " + propName);

            if (view != null) {
                // Runs when the selected property changes and the frame gains
                // selection.
                if (propName.equals(JInternalFrame.IS_SELECTED_PROPERTY)
                        && Boolean.TRUE.equals(e.getNewValue())) {
                    view.setSelected();
                } 
                else  {
                    if (propName.equals(JInternalFrame.IS_CLOSED_PROPERTY)) {
                        view.setClosed();
                    }
                }
            }
        }
    }
}
