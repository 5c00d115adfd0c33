package xj.graph2d;

import java.awt.Point;
import java.util.Observer;

/**
 * A drawing instrument of a View. The DrawCanvas of a view hands its mouse and key events to the
 * view's current tool; the observer passed is that view. Points are in physical (canvas pixel)
 * coordinates and modifiers are the extended modifiers of the event (InputEvent.*_DOWN_MASK).
 */
public interface DrawTool {

    public void mouseLButtonPressed(Observer observer, Point p, int modifiers);

    public void mouseLButtonReleased(Observer observer, Point p, int modifiers);

    public void mouseLButtonDoubleClicked(Observer observer, Point p, int modifiers);

    public void mouseRButtonPressed(Observer observer, Point p, int modifiers);

    public void mouseRButtonReleased(Observer observer, Point p, int modifiers);

    public void mouseRButtonDoubleClicked(Observer observer, Point p, int modifiers);

    public void mouseMoved(Observer observer, Point p, int modifiers);

    public void mouseDragged(Observer observer, Point p, int modifiers);

    public void mouseEntered(Observer observer, Point p, int modifiers);

    public void mouseExited(Observer observer, Point p, int modifiers);

    /**
     * The popup menu trigger of the platform; sent instead of the button press or release that
     * carries it.
     */
    public void popupTriggered(Observer observer, Point p, int modifiers);

    /**
     * @param wheelRotation the number of notches, negative when turned up
     */
    public void mouseWheelMoved(Observer observer, Point p, int modifiers, int wheelRotation);

    public void keyPressed(Observer observer, int keyChar, int keyCode, int modifiers);

    /**
     * Called when the tool becomes the current tool of the view's toolkit.
     */
    public void activate(Observer observer);

    /**
     * Called when the tool stops being the current tool of the toolkit.
     */
    public void deactivate(Observer observer);
}
