package xj.graph2d;

import java.awt.Point;
import java.util.Observer;

/**
 * A DrawTool that ignores every event; tools override only the events they handle.
 */
public abstract class DrawToolAdapter implements DrawTool {

    public void mouseLButtonPressed(Observer observer, Point p, int modifiers) {
    }

    public void mouseLButtonReleased(Observer observer, Point p, int modifiers) {
    }

    public void mouseLButtonDoubleClicked(Observer observer, Point p, int modifiers) {
    }

    public void mouseRButtonPressed(Observer observer, Point p, int modifiers) {
    }

    public void mouseRButtonReleased(Observer observer, Point p, int modifiers) {
    }

    public void mouseRButtonDoubleClicked(Observer observer, Point p, int modifiers) {
    }

    public void mouseMoved(Observer observer, Point p, int modifiers) {
    }

    public void mouseDragged(Observer observer, Point p, int modifiers) {
    }

    public void mouseEntered(Observer observer, Point p, int modifiers) {
    }

    public void mouseExited(Observer observer, Point p, int modifiers) {
    }

    public void popupTriggered(Observer observer, Point p, int modifiers) {
    }

    public void mouseWheelMoved(Observer observer, Point p, int modifiers, int wheelRotation) {
    }

    public void keyPressed(Observer observer, int keyChar, int keyCode, int modifiers) {
    }

    public void activate(Observer observer) {
    }

    public void deactivate(Observer observer) {
    }
}
